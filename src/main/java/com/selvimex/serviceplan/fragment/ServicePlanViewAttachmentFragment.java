/*
 * Shows the downloaded attachments of the current service plan as one page in a set of service
 * plan pages. onCreateView sets up the action bar views that ServicePlanViewActivity holds
 * statically. It wires the back arrow, the previous and next arrows and the section spinner to
 * navigation through NavigationHandler. Last, it starts the download when the plan has attachments
 * and the device is online. DownloadAttachment fetches every attachment on a pool thread into
 * mMapImages, then on the UI thread builds one attachments layout and adds it to llmainLayout. The
 * static instance points at whichever copy of this fragment last created its view.
 */
package com.selvimex.serviceplan.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Used to view the attached documents of a service plan.
 */
public class ServicePlanViewAttachmentFragment extends Fragment {

	private BitmapManager bitmapManager;
	private ServicePlan servicePlan;
	/**
	 * Keyed by the file name of each downloaded FileAttachment, not by the attachment name passed
	 * in, so two downloads with the same file name leave one entry. It is filled on the background
	 * thread and read in onPostExecute after the downloads finish.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	LinearLayout llmainLayout;
	private TextView leftArrow, rightArrow;
	/**
	 * Backs the section spinner adapter; it is cleared before refilling so a second setup does not
	 * double the entries.
	 */
	ArrayList<String> filteredData=new ArrayList<String>();
	private TextView attachmentsHeaderTxt;
	/**
	 * Each position must match the index of its label in dropDownItems, e.g. 5 is "Comments" and 6
	 * is "Attachments"; reordering one without the other sends the spinner to the wrong page.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION=0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION=1;
	final int CHILD_POSITION_PLANINFORMATION = 2;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT=4;
	final int CHILD_POSITION_COMMENTS=5;
	final int CHILD_POSITION_ATTACHMENTS=6;
	
	private ActionBarSpinner tv_spinner;
	String[] dropDownItems;
	
	/**
	 * Null until the first onCreateView, and replaced by each new copy of this fragment.
	 */
	public static ServicePlanViewAttachmentFragment instance; 
   
	
	public static ServicePlanViewAttachmentFragment getInstance()
    {
        return instance;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set first so callers of getInstance reach this copy as soon as its view is being built.
		instance=this;
		Typeface font= Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		View rootView = inflater.inflate(
				R.layout.service_plan_view_attachments, container, false);

		
            // These action bar views are shared by every page of the activity; this page makes the
            // title, plan number and spinner visible again. The plan number comes from the
            // activity intent's "spViewBundle" extra, under the key "planNumber".
            ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
			ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle")
					.getString("planNumber"));
			ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        	
            // Each page replaces the shared back arrow listener; from here it goes to the summary
            // page.
            ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                    Fragment productInfoFragment=new ServicePlanViewSummaryFragment();
                    NavigationHandler navigationhandlerInstance=NavigationHandler.getInstance();
                    navigationhandlerInstance.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(),getFragmentManager().beginTransaction(),productInfoFragment); 
    				
           }
       });

    	
    	// Lets a tap anywhere on the title open the activity's action bar dropdown.
    	ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
    		}
    	});
    	
        /*populate spinner data*/
        dropDownItems = new String[] {"Product Information","Registration Information","Plan Information","Additional Information",
                "Purchase Location Contact", "Comments", "Attachments"};
        /*populate spinner data ends*/
    	
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		// Must run before the typeface lines, because it is what assigns leftArrow and rightArrow.
		initializeViews(rootView);
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);
		addingRegistrationChildSpinner(rootView);
		// The previous arrow leads to the comments page and the next arrow to the customer info
		// page.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final Fragment fragment = new ServicePlanViewCommentsFragment();
				NavigationHandler navigationhandlerInstance=NavigationHandler.getInstance();
				navigationhandlerInstance.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),getFragmentManager().beginTransaction(), fragment);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Fragment fragment = new ServicePlanViewCustomerInfoFragment();
				final FragmentManager fm = getFragmentManager();
				NavigationHandler navigationhandlerInstance=NavigationHandler.getInstance();
				navigationhandlerInstance.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						fm,fm.beginTransaction(), fragment);
			}
		});
		setHasOptionsMenu(true);
		// Runs last, after bitmapManager and llmainLayout are assigned, because the download and
		// display steps use both.
		displayAttachmentDetails();
		return rootView;
	}
	/**
	 * Copies every label into filteredData and gives the spinner its adapter. A tap on the
	 * attachments header opens the spinner, and each selection passes its position to
	 * goToChildFragments.
	 */
	private void addingRegistrationChildSpinner(View rootView){
        filteredData.clear();
        for (int i=0;i<dropDownItems.length;i++){
        	filteredData.add(dropDownItems[i]);	
        } 
        attachmentsHeaderTxt = (TextView) rootView.findViewById(R.id.sp_txt_attachments_info_header);
        tv_spinner=(ActionBarSpinner)rootView.findViewById(R.id.spinner_reg_dropdown);
        attachmentsHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
		
		ServicePlanActionBarChildSpinnerAdapter customSpinnerAdapter=new ServicePlanActionBarChildSpinnerAdapter(getActivity(),filteredData);
		tv_spinner.setAdapter(customSpinnerAdapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				goToChildFragments(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/**
	 * Turns a spinner position into a new section fragment and navigates to it with an empty
	 * Bundle. For example, position 3 opens the additional information page. Position 6 builds a
	 * fresh attachment fragment, which downloads again. A position outside 0 to 6 matches no case
	 * and does nothing.
	 */
	private void goToChildFragments(int arrindex) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch (arrindex) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			fragment = new ServicePlanViewProductInfoFragment();
			NavigationHandler navigationhandlerInstance=NavigationHandler.getInstance();
			navigationhandlerInstance.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			fragment = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler navigationhandlerInstance1=NavigationHandler.getInstance();
			navigationhandlerInstance1.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);
			break;
		case CHILD_POSITION_PLANINFORMATION:
			fragment = new ServicePlanViewPlanInfoFragment();
			NavigationHandler navigationhandlerInstance2=NavigationHandler.getInstance();
			navigationhandlerInstance2.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			fragment = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler navigationhandlerInstance3=NavigationHandler.getInstance();
			navigationhandlerInstance3.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);
			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			fragment=new ServicePlanViewPurchaseLocFragment();
			NavigationHandler navigationhandlerInstance31=NavigationHandler.getInstance();
            navigationhandlerInstance31.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
			getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);
			break;
		case CHILD_POSITION_COMMENTS:
			fragment = new ServicePlanViewCommentsFragment();
			NavigationHandler navigationhandlerInstance5=NavigationHandler.getInstance();
            navigationhandlerInstance5.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
			getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);	
			break;
		case CHILD_POSITION_ATTACHMENTS:
			fragment = new ServicePlanViewAttachmentFragment();
	        NavigationHandler navigationhandlerInstance6=NavigationHandler.getInstance();
	        navigationhandlerInstance6.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
			getFragmentManager(),getFragmentManager().beginTransaction(), fragment,bundle);	
	               break;
		}
	}

    private void initializeViews(View rootView) {
		leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		// Built with the activity held by ServicePlanSpecs rather than getActivity().
		bitmapManager = new BitmapManager(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		llmainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
	}

	/**
	 * Does nothing when there is no plan or its attachment list is null or empty. When offline it
	 * shows an info dialog with an OK button and does not download. Any exception is printed and
	 * swallowed.
	 */
	private void displayAttachmentDetails() {
		try {
			if (servicePlan != null && null != servicePlan) {
				if (null != servicePlan.getAttachments()
						&& servicePlan.getAttachments().size() > 0) {
					if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
						downloadAttachments();
					} else {
						CommonUtilities.getInstance().showDialog( ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), null, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_NETWORK_MSG), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void downloadAttachments() {
		DownloadAttachment downloadAttachment = new DownloadAttachment();
		// Runs on the MizeAsyncTask.THREAD_POOL executor rather than AsyncTask's default one.
		downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// The dialog is shown as indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it; its content is then swapped for the custom loading
			// layout.
			progress = ProgressDialog.show(getActivity(), null, null, true, false);
			progress.setContentView(R.layout.service_plan_progress);
			TextView textLoading = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Downloads run one after another in list order. downloadAttachment catches its
				// own exceptions, so one failed file does not stop the rest.
				for (int i = 0; i < servicePlan.getAttachments().size(); i++) {
					downloadAttachment(servicePlan.getAttachments().get(i).getUrl(), servicePlan.getAttachments().get(i).getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the views can be changed here; the dialog is dismissed
			// before the layout is built.
			super.onPostExecute(result);
			progress.dismiss();
			displayAttachments();
		}
	}

	/**
	 * A null result from downloadBitmap is skipped, so failed downloads leave no entry in the map.
	 */
	public void downloadAttachment(String attachUrl, String attachId) {
		try {
			final FileAttachment attachment = bitmapManager.downloadBitmap(
					attachUrl, attachId);
			if (attachment != null)
				mMapImages.put(attachment.getFileName(),
						attachment.getInputStream());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gives AttachmentsView an iterator over the downloaded entries together with the plan's full
	 * attachment list. The layout is added only when at least one download succeeded, so with no
	 * successful downloads the page stays empty.
	 */
	public void displayAttachments() {
		try {
			Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet()
					.iterator();
			AttachmentsView attachView = new AttachmentsView();
			RelativeLayout topLayout = attachView.getAttachmentsLayout(
					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
					it, servicePlan.getAttachments());
			if (mMapImages.size() > 0)
				llmainLayout.addView(topLayout);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
