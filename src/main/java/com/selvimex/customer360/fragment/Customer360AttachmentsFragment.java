/*
 * Downloads the business entity's attachments in the background and appends them to this page as
 * one layout. onCreateView wires the arrows and calls displayAttachmentDetails, which starts
 * DownloadAttachment when there are attachments and the network is up, or shows an info dialog
 * otherwise. The task's worker thread calls downloadAttachment for each attachment, filling
 * mMapImages; onPostExecute then calls displayAttachments on the UI thread, which reads that map.
 * The map is the state the two threads share, and the UI step reads it only after every download
 * has ended.
 */
package com.selvimex.customer360.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Customer360AttachmentsFragment extends Fragment{
	
	private TextView leftArrow;
	private TextView rightArrow;
	Typeface typeFace;
	private TextView screenCount; 
	LinearLayout llmainLayout;
	BusinessEntity businessEntityObj;
	private BitmapManager bitmapManager;
	/**
	 * Keyed by the file name the download returns, so two attachments with the same file name
	 * leave only the later bytes.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.customer360_attachments_details, container, false);
		// custom font
		typeFace=Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");	
		businessEntityObj=Customer360ViewActivity.getInstance().getBusinessEntityObj();
		
		initializeViews(viewLayout);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToPrev();
			}
		});	
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToNext();
			}
		});	
		
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
		
		// display attachment details
		displayAttachmentDetails();
		
		displayLocaleLabels(viewLayout);
		
		return viewLayout;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
		
	}

	/**
	 * initialize all the UI Elements
	 * @param viewLayout
	 */
	private void initializeViews(View viewLayout) {
		leftArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_prev);
		rightArrow = (TextView)viewLayout.findViewById(R.id.cust_info_image_arrow_next);
		screenCount=(TextView)viewLayout.findViewById(R.id.tv_cc_home_section_name);
		// Created with the views, before displayAttachmentDetails can start any download that uses
		// it.
		bitmapManager = new BitmapManager(Customer360ViewActivity.getInstance());
		llmainLayout=(LinearLayout)viewLayout.findViewById(R.id.main_attach_layout);		
	}
	
	/**
	 * display attachment details
	 */
	private void displayAttachmentDetails() {
		try {
			if(businessEntityObj!=null && businessEntityObj.getAttachments()!=null && businessEntityObj.getAttachments().size()>0)
			{
				// With no attachments nothing is downloaded and no dialog appears; the offline
				// dialog is shown only when attachments exist.
				if(ConnectionManager.getInstance().isInternetAvailable(Customer360ViewActivity.getInstance()))
				{
					downloadAttachments();
				}
				else
				{
					CommonUtilities.getInstance().showDialog(Customer360ViewActivity.getInstance(), null,Customer360ViewActivity.getInstance().getString(R.string.MSG_INFO),
							Customer360ViewActivity.getInstance().getString(R.string.MSG_NETWORK_INFO), Customer360ViewActivity.getInstance().getString(R.string.MSG_OK));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadAttachments() {
		// Runs on MizeAsyncTask.THREAD_POOL instead of the default serial executor that execute()
		// would use.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Runs on the task's worker thread; a null result or an exception skips only this attachment,
	 * so the loop goes on to the next one.
	 */
	public void downloadAttachment(String imageURL, String name) {
		try {
			FileAttachment fileAttachment= bitmapManager.downloadBitmap(imageURL, name);
			if(fileAttachment!=null)
			{
				mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the layout from the downloaded bytes plus the full attachment list, but adds it only
	 * when at least one download succeeded; if every download failed the page shows no attachments
	 * and no message.
	 */
	public void displayAttachments(){
		try {
			
			Iterator<Map.Entry<String, byte[]>> itr = mMapImages.entrySet().iterator();
			AttachmentsView attachView=new AttachmentsView();
			
			RelativeLayout relativeLayout = attachView.getAttachmentsLayout(Customer360ViewActivity.getInstance(), 
					itr, businessEntityObj.getAttachments());
			if(mMapImages.size() > 0)
			{
				llmainLayout.addView(relativeLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Shows a modal, non-cancellable progress dialog while the downloads run, then dismisses it
	 * and renders on the UI thread, unless the page's activity was destroyed meanwhile.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>{

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			
			// The custom layout set next replaces the dialog's default content.
			progress=ProgressDialog.show(getActivity(), null, null, true,false);
			progress.setContentView(R.layout.progress_bar_layout);
			TextView progressMsgText = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Rotated or closed while downloading: the dialog's window and this layout went with the activity.
			if (getActivity() == null)
				return;
			progress.dismiss();
			displayAttachments();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Attachments download one after another on this single worker thread; the outer
				// catch ends the loop early only if reading the list itself fails.
				for(int i=0;i<businessEntityObj.getAttachments().size();i++)
				{
					downloadAttachment(businessEntityObj.getAttachments().get(i).getUrl(),
						businessEntityObj.getAttachments().get(i).getName());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	private void displayLocaleLabels(View view) {
		TextView textLocaleLabel = (TextView) view.findViewById(R.id.cust_info_txt_header);
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ATTACHMENTS))!= null)
		{
			textLocaleLabel.setText(LocalizationHelper.getInstance().
					getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ATTACHMENTS)));
		}
	}
}
