/*
 * Shows the attachments of the product registration that is currently open, as one section of a
 * multi-screen registration view. onCreateView builds the action bar and the section header, then
 * reads the registration from the shared ProductRegistrationDetails singleton and starts a
 * background download when it has attachments. Each downloaded file's bytes go into mMapImages on
 * the worker thread. After the task finishes, the UI thread reads that map and adds an attachments
 * layout to the page. Branding is applied after the header exists, because it styles the header's
 * arrows and title. Menu items hand delete, edit, copy and transfer to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Implements RegConstants, so constants declared there can be used here without a prefix.
 */
public class RegistrationViewAttachmentDetails extends Fragment implements
		RegConstants {
	LinearLayout llmainLayout;
	TextView txt_reg_section_page_indicator;
	private BitmapManager bitmapManager;
	private ActionBarSpinner tv_spinner;    
	/**
	 * Replaced in initBrandPropertiesObject by the branding manager's instance, or by a fresh
	 * default when the manager returns null.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	ProductRegistration registrationFormObj = new ProductRegistration();
	private ImageView imgPreview;
	private LinearLayout imagesLayout;
	private HorizontalScrollView hscrollView;
	private RegistrationSummeryItem actionBarInfo, sectionHeader;
	private TextView leftArrow, rightArrow,
			circle_Indicator1, circle_Indicator2, circle_Indicator3,circle_Indicator4,circle_Indicator5,attachmentDetailsHeaderTxt;

	private RegistrationHelper registrationHelper;
	private LinearLayout mainLayout,ll_header_reg_view_attachment_details;

	/**
	 * Taken from the ProductRegistrationDetails singleton in onCreateView. It is null until then,
	 * so the menu handlers and the download task depend on that step having run.
	 */
	private ProductRegistration productRegistration;  

	/**
	 * Maps a downloaded file's name to its bytes. A second attachment with the same file name
	 * overwrites the first. HashMap iteration order is not the attachment list order.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The call order below matters. setUpSectionHeader needs the header container found by
		// initializeViews. applyBranding needs the arrows and title that setUpSectionHeader
		// creates.
		View view = inflater.inflate(R.layout.registration_view_attachments,
				container, false);
		registrationHelper = new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"registration_information_group", "attachments");
		// Lets this fragment receive onOptionsItemSelected for the delete, edit, copy and transfer
		// items.
		setHasOptionsMenu(true);
		setUpActionBar();
		initializeViews(view);
		// Reassigns leftArrow and rightArrow to the arrows of the inflated section header. The
		// references found in initializeViews are then no longer used by branding.
		setUpSectionHeader();
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		// Only starts the asynchronous download. The images appear later, when the task's
		// onPostExecute runs.
		displayAttachmentDetails();
		initBrandPropertiesObject();
		applyBranding();
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * Picks the title and wires the activity's shared static action-bar views. If actionBarInfo
	 * has at least one summary item, its localized title is used. Otherwise the title of the
	 * attachments section header is used.
	 */
	private void setUpActionBarData() {
		String sectionHeaderName = "";
		if(actionBarInfo != null&&actionBarInfo.getSummeryItems()!=null&&actionBarInfo.getSummeryItems().size()>0 )
		 sectionHeaderName=LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
		else
			sectionHeaderName=LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
		// The related view and the normal view have separate activities with their own static
		// widgets, so each branch writes only to its own activity.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			// The record id shown in related mode is the "relatedId" string from the
			// "regViewBundle" extra. The normal branch shows "productNumber" instead. The bundle
			// extra must exist, or getString is called on null.
			RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("relatedId"));
				
				RegistrationRelatedActivity.text_back_arrow_img
						.setText(R.string.icon_left_arrow);
				RegistrationRelatedActivity.text_back_arrow_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Back navigation replaces this screen with a new
								// RegistrationViewFragment in the container that RegistrationSpecs
								// supplies.
								RegistrationViewFragment fragment = new RegistrationViewFragment();
								NavigationHandler.getInstance().navigateToFragment(
										RegistrationSpecs.getInstance()
												.getContainerID(), getFragmentManager(),
										getFragmentManager().beginTransaction(), fragment);
							}
						});
				RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_actionbar_title
						.setText(sectionHeaderName);
				RegistrationRelatedActivity.text_up_spinner_img
						.setVisibility(View.VISIBLE);
				
				// Tapping the title area opens the activity's action-bar dropdown, so the whole
				// title acts as the spinner trigger.
				RegistrationRelatedActivity.titleLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
					}
				});
		} else {
			
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id
			.setVisibility(View.VISIBLE);
			// In the normal view the title text goes through the activity's displayLocaleLabels
			// rather than being set directly.
			RegistrationViewActivity.displayLocaleLabels(sectionHeaderName);
			RegistrationViewActivity.text_actionbar_Record_id
					.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			
			RegistrationViewActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewFragment fragment = new RegistrationViewFragment();
							NavigationHandler.getInstance().navigateToFragment(
									RegistrationSpecs.getInstance()
											.getContainerID(), getFragmentManager(),
									getFragmentManager().beginTransaction(), fragment);
						}
					});

			RegistrationViewActivity.titleLayout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		}
	}
	/**
	 * Fills the section dropdown with actionBarInfo's summary items. Choosing one navigates to the
	 * screen named by that item's code. Tapping the header title opens the same dropdown.
	 * actionBarInfo must be non-null here, because it is dereferenced without a check.
	 */
	private void addingRegistrationChildSpinner() {
		attachmentDetailsHeaderTxt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tv_spinner.performClick();
						}
					});

		RegistrationActionBarChildSpinnerAdapter registrationActionBarChildSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(),
				this.actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(registrationActionBarChildSpinnerAdapter);
		
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 // Navigation happens only when the selected item and its code are non-null. A
				 // null code leaves the current screen in place.
				 if(actionBarInfo.getSummeryItems()!= null && actionBarInfo.getSummeryItems().get(position)!= null && actionBarInfo.getSummeryItems().get(position).getCode()!=null){
					RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
				
		}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});	 
	}

	/**
	 * Each known item needs the loaded registration to have an id. Without an id, delete, edit and
	 * copy still report the item as handled, and transfer falls through to return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item); 
		// The registration id is passed as a String; for example, an id of 42 becomes "42".
		if (item.getItemId()==R.id.register_delete) {
						if(productRegistration!= null && productRegistration.getId()!=null)
				{
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id); 
						}
					
				return true;
			
		}
		else if (item.getItemId() == R.id.register_edit) {

			if(productRegistration!= null && productRegistration.getId()!=null)
			{
			// Sets the shared static edit-mode flag before opening the editor, so later screens
			// see it.
			RegistrationConstants.IS_IN_EDIT_MODE = true;
			String id = String.valueOf(productRegistration.getId());
			
			 // Passes 6 to openInEditMode when the feature flag for a separate purchase-location
			 // contact screen is on, and 5 otherwise. The flag check is repeated the same way for
			 // transfer below.
			 if(AccessControlManager.getInstance().isFeatureIncluded(
					 RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN"))
		       {
				 RegistrationActionHandler.getInstance().openInEditMode(id, 6 );
		       }
		       else
		       {
		    	   RegistrationActionHandler.getInstance().openInEditMode(id, 5 );
		       }
			
			}
			return true;
		}
		else if (item.getItemId() == R.id.register_copy) {

			if(productRegistration!= null && productRegistration.getId()!=null)
			{
			String id = String.valueOf(productRegistration.getId());
			RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
			return true;
		}
		else if (item.getItemId() == R.id.register_transfer) {

			if(productRegistration!= null && productRegistration.getId()!=null)
			{
				if(AccessControlManager.getInstance().isFeatureIncluded(
						 RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN"))
					 {
					 	RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration,6 );
				     }
				       else
				     {
				    	    RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration,5 );
				     }
				return true;
			}
		}
		// Reached for unrecognized items and for a transfer without an id.
		return false;
	}

	/**
	 * Nothing happens when there is no registration or its attachment list is null or empty. With
	 * attachments but no network, an info dialog with the network message is shown and no download
	 * runs.
	 */
	private void displayAttachmentDetails() {
		if (productRegistration != null
				&& productRegistration.getAttachments() != null && productRegistration.getAttachments().size()>0) {

			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {

				downloadAttachments();

			} else {

				CommonUtilities
						.getInstance()
						.showDialog(
								RegistrationSpecs.getInstance().getActivityInstance(),
								"",
								"Info" ,
								RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
								RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

			}

		}
	}

	private void initializeViews(View view) {
		leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		// Created here because downloadAttachment runs later on a worker thread and uses it to
		// fetch each file.
		bitmapManager = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
		ll_header_reg_view_attachment_details=(LinearLayout) view.findViewById(R.id.ll_header_reg_view_attachment_details);

	}

	private void downloadAttachments() {

		DownloadAttachment downloadAttachment = new DownloadAttachment();
		// Runs on MizeAsyncTask's shared THREAD_POOL, so this download can run at the same time as
		// other tasks using that pool.
		downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}

	/**
	 * Called from the background thread, once per attachment. It stores a file only if
	 * downloadBitmap returns a non-null result. Any exception is printed and swallowed, so one
	 * failed file does not stop the rest.
	 */
	public void downloadAttachment(String url, String fileName) {
		try{
		FileAttachment file = bitmapManager.downloadBitmap(url, fileName);
		if(file != null)
		mMapImages.put( file.getFileName(), file.getInputStream());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the UI thread after all downloads finish. It passes an iterator over the downloaded
	 * entries, together with the registration's attachment list, to AttachmentsView.
	 */
	public void displayAttachments() {
		
		try{	
			
			Set<Entry<String, byte[]>> set = mMapImages.entrySet();
			Iterator<Entry<String, byte[]>> i = set.iterator();
			
			AttachmentsView attachmentsView = new AttachmentsView();
			RelativeLayout attachmentsLayout = attachmentsView.getAttachmentsLayout((AppCompatActivity) getActivity(), i, productRegistration.getAttachments());
			
			// The layout is added only when at least one file was downloaded, so a complete
			// failure leaves the section empty. Exceptions here, for example a null
			// productRegistration, are printed and swallowed.
			if(mMapImages.size() > 0)
				llmainLayout.addView(attachmentsLayout);
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable progress dialog and downloads the attachments in order on a worker
	 * thread. It then dismisses the dialog and renders the images on the UI thread.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable (the true and false arguments), so the user waits
			// until the task ends. Its content is replaced by the custom progress layout.
			progress = ProgressDialog.show(RegistrationSpecs.getInstance().getActivityInstance(), null,
					null, true, false);
			progress.setContentView(R.layout.progress);
			TextView proLabel = (TextView) progress
					.findViewById(R.id.txtLoading);
			progress.show();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before rendering, so the dialog goes away even if displayAttachments fails
			// inside its own catch.
			progress.dismiss();
			System.out.println("Map Images ::::" + mMapImages.size());
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reads the attachment list again on each pass. An exception thrown by the loop
				// itself ends the remaining downloads, while a failure inside downloadAttachment
				// skips only that file.
				for (int i = 0; i < productRegistration
						.getAttachments().size(); i++) {
					downloadAttachment(
							productRegistration.getAttachments()
									.get(i).getUrl(),
							productRegistration.getAttachments()
									.get(i).getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Loads the registration branding properties, falling back to defaults
	 */
	private void initBrandPropertiesObject() {

		// Looks up the properties by the fully qualified class name and casts the result. A
		// returned object of another type would throw ClassCastException.
		mzRegistrationBrandProps = ((MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties"));

		if (mzRegistrationBrandProps == null)
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	}

	/**
	 * Applies the branding properties to the arrows and the section header
	 */
	public void applyBranding() {
		// Each property is applied only when it is non-null and non-empty, so an unset value keeps
		// the layout's default. Colors go through Color.parseColor, which throws
		// IllegalArgumentException for strings it cannot parse. Sizes go through Float.parseFloat,
		// which throws NumberFormatException.
		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !(mzRegistrationBrandProps.getLeftArrowFontImg()
							.equals("")))
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !(mzRegistrationBrandProps.getArrowFontImgColor()
							.equals(""))) {

				// One color is shared by both arrows; for example, "#FF0000" makes both red.
				leftArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
				rightArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}

			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !(mzRegistrationBrandProps.getArrowFontImgSize()
							.equals(""))) {
				// setTextSize(float) uses scaled pixels, so "18" gives both arrows 18sp.
				leftArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
				rightArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));

			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !(mzRegistrationBrandProps.getRightArrowFontImg()
							.equals("")))
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());

			if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null
					&& !(mzRegistrationBrandProps.getInformationHeaderTextColor()
							.equals(""))) {
				attachmentDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInformationHeaderTextColor()));
			}
			
			if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
					&& !(mzRegistrationBrandProps.getInformationHeaderTextSize()
							.equals(""))) {
				attachmentDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getInformationHeaderTextSize()));
			}
			
		
			}

	}
	
/**
 * Looks up the reference TextView but does not change it.
 */
public void displayLocaleLabels(View view)
{
		
		
		TextView txt = (TextView)view.findViewById(R.id.reference);

	}

	/**
	 * The action bar must be set up before the section header, because it needs only actionBarInfo
	 * and sectionHeader, which are set just before this call.
	 */
	private void setUpActionBar() {
		setUpActionBarData();
		// Uses the RegistrationViewActivity instance even when the related-view branch above was
		// taken.
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}
	
	/**
	 * Inflates the section header (arrows, five page dots, title, page indicator and dropdown) and
	 * adds it to the header container. initializeViews must have run first, or that container is
	 * null.
	 */
	private void setUpSectionHeader()
	{
		
		// The icon font is loaded from assets on each call. The arrows and dots show glyphs from
		// this font instead of images.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		LayoutInflater mInflater = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater(); 
        // Inflated without a parent, so the root's layout parameters are not applied until addView
        // attaches it at the end.
        View viewSectionRegistration = mInflater.inflate(R.layout.registration_section_layout, null);
        leftArrow = (TextView)viewSectionRegistration.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)viewSectionRegistration.findViewById(R.id.txt_reg_section_rightarrow);
        
        leftArrow.setOnClickListener(new OnClickListener() {
           	 
       	 	@Override
       	 		public void onClick(View view) {
       	 		// The arrows move to the neighbouring screens whose codes come from sectionHeader,
       	 		// so which screen is previous or next is set in that data, not here.
       	 		RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
     
       	 		}
       	 			
       	 		});
        
        rightArrow.setOnClickListener(new OnClickListener() {
       	 
       	 	@Override
       	 		public void onClick(View view) {
	    	   
       	 		RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
     
       	 		}
       	 			
       	 		});
			
        
        
        circle_Indicator1 = (TextView)viewSectionRegistration.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)viewSectionRegistration.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)viewSectionRegistration.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)viewSectionRegistration.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)viewSectionRegistration.findViewById(R.id.tv_cc_home_section_name_dot_5);
				
        attachmentDetailsHeaderTxt =(TextView)viewSectionRegistration.findViewById(R.id.txt_reg_section_header);
        attachmentDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
        
        txt_reg_section_page_indicator = (TextView)viewSectionRegistration.findViewById(R.id.txt_reg_section_page_indicator);
        // Shows this section's position among the registration screens, as given by sectionHeader.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        
        tv_spinner = (ActionBarSpinner)viewSectionRegistration.findViewById(R.id.spinner_reg_section_dropdown);		
		
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);
        circle_Indicator1.setTypeface(font);
        circle_Indicator2.setTypeface(font);
        circle_Indicator3.setTypeface(font);
        circle_Indicator4.setTypeface(font);
        circle_Indicator5.setTypeface(font);
        
        // Must come after tv_spinner and attachmentDetailsHeaderTxt are looked up above, because
        // it uses both.
        addingRegistrationChildSpinner();
        ll_header_reg_view_attachment_details.addView(viewSectionRegistration);
        
	}

}
