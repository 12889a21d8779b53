/*
 * Builds one zoomable page per attachment for a ViewPager. A page whose URL ends in a picture
 * extension shows the file itself through Glide. Any other page shows a type icon chosen from the
 * extension, with a play label for video formats. A single tap on a non-picture page encodes its
 * URL and hands it to ViewProjector to open. The returned page view also serves as the pager's key
 * object, which isViewFromObject and destroyItem rely on.
 */
package com.selvimex.androidutils.attachments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.ZoomImageView;
import com.selvimex.domain.common.EntityAttachment;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class AttachmentFullScreenAdapter extends PagerAdapter {

	LayoutInflater mLayoutInflater;
	AppCompatActivity mContext;
	List<EntityAttachment> attachmentList;
	/**
	 * Reassigned in every instantiateItem call, so it refers to the label of the most recently
	 * built page.
	 */
	TextView play_button;
	private Typeface mTypeface;

	/**
	 * Sets neither attachmentList nor mTypeface; only the two-argument constructor does.
	 */
	public AttachmentFullScreenAdapter(AppCompatActivity context) {
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AttachmentFullScreenAdapter(AppCompatActivity context, List<EntityAttachment> attachmentList) {
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.attachmentList = attachmentList;
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		return attachmentList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root itself, so an identity comparison is enough;
		// the cast expects that root to be a FrameLayout.
		return view == ((FrameLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.attachment_fullscreen_rowlayout, null);
		ZoomImageView mImageView = (ZoomImageView) view.findViewById(R.id.imageView);
		mImageView.resetMatrix();
		play_button = (TextView) view.findViewById(R.id.txt_pager_play);

		play_button.setTypeface(mTypeface);

		mImageView.setDoubleTapEnabled(true);
		mImageView.zoomTo(4.0f, 50l);

		// The tap listener is attached even when the entry later turns out to lack a name or URL.
		openClickedItem(mImageView, position);
		
		try{
			// Entries missing a name or URL skip image loading entirely and keep the layout's
			// default image and label state.
			if (attachmentList != null && attachmentList.size() != 0 && attachmentList.get(position).getName() != null && !attachmentList.get(position).getName().isEmpty() 
				    && attachmentList.get(position).getUrl() != null && !attachmentList.get(position).getUrl().isEmpty()) {
				// FilenameUtils takes the text after the last dot, e.g. "clip.MP4" gives "MP4",
				// and the checks below ignore case; a name with no dot gives "".
				String extension = FilenameUtils.getExtension(attachmentList.get(position).getUrl());
				
				if (checkImageExtension(attachmentList.get(position).getUrl())) {
					
					// When FileUtils returns no file, the placeholder drawable is loaded instead.
					File f = FileUtils.getFile(mContext, attachmentList.get(position).getUrl());
					if (f!=null) {
						Glide.with(mContext)
						.load(f)
						.placeholder(R.drawable.cc_placeholder_img)
	                    .error(R.drawable.cc_placeholder_img)
						.into(mImageView);
					} else {
						Glide.with(mContext)
						.load(R.drawable.cc_placeholder_img)
						.placeholder(R.drawable.cc_placeholder_img)
		                .error(R.drawable.cc_placeholder_img)
						.into(mImageView);
					}
					// Only the picture and video branches set the label's visibility; other types
					// keep whatever the layout declares.
					play_button.setVisibility(View.GONE);
					
				} else if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("log")) {
					setImageToGlide(mImageView, R.drawable.registration_txt2);
				} else if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
					setImageToGlide(mImageView, R.drawable.registration_dox2);
				} else if (extension.equalsIgnoreCase("pdf")) {
					setImageToGlide(mImageView, R.drawable.registration_pdf2);
				} else if (extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
					setImageToGlide(mImageView, R.drawable.registration_xls2);
				} else if (extension.equalsIgnoreCase("css")) {
					setImageToGlide(mImageView, R.drawable.registration_css2);
				} else if (extension.equalsIgnoreCase("xml")) {
					setImageToGlide(mImageView, R.drawable.registration_xml2);
				} else if (extension.equalsIgnoreCase("mp4") ||
						   extension.equalsIgnoreCase("vob") ||
						   extension.equalsIgnoreCase("mkv") ||
						   extension.equalsIgnoreCase("FLV") ||
						   extension.equalsIgnoreCase("3gp") ||
						   extension.equalsIgnoreCase("avi") ||		
						   extension.equalsIgnoreCase("3g2")) {
					setImageToGlide(mImageView, R.drawable.image_video);
					play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
					play_button.setVisibility(View.VISIBLE);
				}  else if (extension.equalsIgnoreCase("mov")) {
					setImageToGlide(mImageView, R.drawable.image_video);
					play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
					play_button.setVisibility(View.VISIBLE);
				} else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("pptm")) {
					setImageToGlide(mImageView, R.drawable.registration_ppt);
				} else {
					// Unknown extensions and names without one, e.g. "notes", reach this generic
					// icon.
					setImageToGlide(mImageView, R.drawable.default_img);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		((ViewPager) container).addView(view, 0);

		// The view was already added to the container at index 0, and returning it makes it the
		// key object for isViewFromObject and destroyItem.
		return view;

	}
	
	/**
	 * Loads a drawable resource id rather than a file, using the same placeholder while loading
	 * and on error.
	 */
	private void setImageToGlide(ZoomImageView mImageView, int source) {
	
		Glide.with(mContext)
		.load(source)
		.placeholder(R.drawable.cc_placeholder_img)
        .error(R.drawable.cc_placeholder_img)
		.into(mImageView);	
	}

	/**
	 * pos is captured per page, so each listener opens its own entry, and picture entries ignore
	 * single taps.
	 */
	private void openClickedItem(ZoomImageView view, final int pos) {
		view.setSingleTapListener(new ZoomImageView.OnZoomImageViewSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
			    Log.e("tester==TAG","This page was clicked: " + pos);
			    if (attachmentList != null && attachmentList.get(pos) != null && attachmentList.get(pos).getUrl() != null  && ! checkImageExtension(attachmentList.get(pos).getUrl())) {
			    	String encodedStr = CommonUtilities.getInstance().getEncodedFileName(attachmentList.get(pos).getUrl());
			    	ViewProjector.getInstance().openFile(encodedStr, mContext);
			    }
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view object that instantiateItem added and returned.
		container.removeView((FrameLayout) object);
	}

	/**
	 * Case-insensitive check for png, jpg, jpeg, gif and bmp; null, empty or extensionless names
	 * give false, e.g. "scan.JPEG" is true and "scan.tiff" false.
	 */
	private boolean checkImageExtension(String fileName) {
		
		if (fileName != null && !fileName.isEmpty()) {
			String extension = FilenameUtils.getExtension(fileName);
			if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") 
				|| extension.equalsIgnoreCase("jpeg")	|| extension.equalsIgnoreCase("gif") 
				|| extension.equalsIgnoreCase("bmp")) {

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
