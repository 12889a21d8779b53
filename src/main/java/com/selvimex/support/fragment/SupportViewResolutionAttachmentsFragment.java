/*
 * Shows the attachments of a support request's resolution and lets the user move to neighbouring
 * screens. onCreateView reads the shared service entity, builds header data through SupportHelper,
 * wires the views, action bar and child spinner, then starts a download of resolution attachments
 * on a thread pool. A successful download calls displayAttachments, which reads the image map back
 * from DownloadImageHelper and adds an attachments layout to the main layout. The feature
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" switches navigation between screen codes from the
 * section header objects and direct fragment swaps or the shared child-items map.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportDownloadAttachmentsAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment for the resolution attachments screen; it reads and writes static views on
 * SupportViewActivity, so it expects that activity to be the host.
 */
public class SupportViewResolutionAttachmentsFragment extends Fragment
                                                implements Constants
{
	/**
	 * Previous and next arrows; their text is an icon glyph drawn with the shared typeface.
	 */
	private TextView leftArrow, rightArrow;
	/**
	 * Header text above the attachments; it is found in addingSupportRequestChildSpinner, so
	 * applyBranding must run after that method.
	 */
	private TextView prodInfoHeaderTxt;
    private TextView tv_cc_home_section_name;
	/**
	 * Child spinner on this screen; tapping the header text opens it.
	 */
	private ActionBarSpinner tv_spinner;
	LinearLayout llmainLayout;
	/**
	 * Image bytes keyed by name. The same map object is handed to DownloadImageHelper before the
	 * download, and displayAttachments replaces this reference with whatever map the helper then
	 * holds.
	 */
	Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	/**
	 * Taken from SupportProductDetails in onCreateView and may be null; the download only starts
	 * when it and its service requests are non-null.
	 */
	ServiceEntity serviceEntity;
    /**
     * Header data for the "resolution_attachments" child of "resolution": supplies the left and
     * right screen codes, the localized title and the screen number.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Header data for the "resolution" section itself: supplies the action bar title and the
     * summary items that fill the child spinner.
     */
    private SupportSummaryDomain actionBarInfo;
    Typeface typeFace;
    private SupportHelper supportHelper;
    //BRANDING
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Set in onCreateView from the "FEATURE_TRIMBLE_CLIENT" feature check.
     */
    private boolean isTRIMBLE_Client =false;
	
	/**
	 * Android needs a public no-argument constructor to recreate a fragment after process or
	 * configuration changes.
	 */
	public SupportViewResolutionAttachmentsFragment()
	{
		
	}

	/**
	 * Setup order matters: initializeViews must run before addingSupportRequestChildSpinner, which
	 * writes tv_cc_home_section_name, and both must run before applyBranding, which styles the
	 * arrows and header text.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		
		View supportView = inflater.inflate(
				R.layout.support_view_resolution_attachments,
				container,
				false);
		
		// Read before initializeViews because the arrows get this typeface there.
		typeFace = SupportSpecs.getInstance().typeFace;

        isTRIMBLE_Client = 	AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance()
											.getServiceEntity();

        supportHelper = new SupportHelper();
        // These header objects are read by the click listeners and action bar code below, so they
        // must exist before those are set up.
        sectionHeader = supportHelper.getSectionHeaderObject("resolution", "resolution_attachments");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);

		initializeViews(supportView);
        initializeActionBar();

		// Without this the fragment does not take part in the options menu, and
		// onOptionsItemSelected is never called.
		setHasOptionsMenu(true);
		addingSupportRequestChildSpinner(supportView);
		

		// With the feature on, the left arrow goes to the screen code from the section header;
		// otherwise it always swaps in the resolution info fragment directly.
		leftArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance()
                            .goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
                else{
                    SupportViewResolutionInfoFragment resolution_info =
                            new SupportViewResolutionInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                        .getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(), resolution_info);
                    }

			}
		});
		
		// The right arrow only navigates when the feature is on; with it off, a click does
		// nothing.
		rightArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance()
                            .goToFragment(sectionHeader.getRightScreenCode()
                                    , true);
                }

			}
		});
		// Starts the asynchronous attachment download; the attachments appear later from the
		// completion callback, not before this method returns.
		displayInitializedViewValues();
		// Brand properties must be loaded before applyBranding reads them.
		initBrandPropertiesObject();
	    applyBranding(supportView);		
	    displayLocaleLabels(supportView);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return supportView;
	}

    /**
     * Sets up the shared action bar on SupportViewActivity for this screen; the listeners set here
     * replace any set by an earlier screen.
     */
    private void initializeActionBar()
    {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

        SupportViewActivity.getInstance()
                .setActionBarTitleAndSubTitle(getResources()
                        .getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        if(AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            // Only with the feature on is the title overwritten with the localized title from the
            // "resolution" header, using its locale code and default title.
            SupportViewActivity.text_actionbar_title.setText
                    (LocalizationHelper.getInstance()
                                        .getLocaleString(actionBarInfo.getLocaleCodeForTitle()
                                                ,actionBarInfo.getTitle()));
        }
        // Back always returns to a new SupportViewFragment, whatever screen came before.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Fragment prevFragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                .getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), prevFragment);
            }
        });


        // A tap anywhere on the title area is forwarded as a click to the action bar spinner so
        // its dropdown opens.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SupportViewActivity.spinnerDropdownActionbar.performClick();

            }
        });


    }
	
	private void initializeViews(View curListView)
	{
                leftArrow = (TextView) curListView.findViewById(R.id.support_request_resolution_arrow2_prev);
                leftArrow.setTypeface(typeFace);
                // Raises each arrow in its parent's drawing order so it stays visible and
                // clickable above overlapping siblings.
                leftArrow.bringToFront();

                rightArrow = (TextView) curListView.findViewById(R.id.support_resolution_image_arrow2_next);
                rightArrow.setTypeface(typeFace);
                rightArrow.bringToFront();

				llmainLayout = (LinearLayout) curListView.findViewById(R.id.support_resolut_main);
                tv_cc_home_section_name = (TextView) curListView.
                        findViewById(R.id.tv_cc_home_section_name);
		
	}

	/**
	 * Finds the header text and child spinner, then fills the spinner from one of two sources
	 * depending on the feature flag.
	 */
	private void addingSupportRequestChildSpinner(View curListView)
	{

		prodInfoHeaderTxt = (TextView) curListView.findViewById(R.id.txt_support_resolution_attach_header);

        tv_spinner = (ActionBarSpinner) curListView.findViewById(R.id.spinner_sup_resolutionDropdown);
	
			// The header text acts as the spinner's visible trigger.
			prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v)
				{
		            tv_spinner.performClick();
				}
			});

        if(AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            prodInfoHeaderTxt.setText
                    (LocalizationHelper
                            .getInstance()
                            .getLocaleString(sectionHeader
                                    .getLocaleCodeForTitle(), sectionHeader.getTitle()));
            // Shows the screen number from the section header in the home section label set up by
            // initializeViews.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // The spinner is shown only when the "resolution" header has at least one summary
            // item; a null or empty list hides it.
            if(actionBarInfo.getSummeryItems() != null &&
                    actionBarInfo.getSummeryItems().size() > 0)
            {
                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter resolChildSpinnerAdapter =
                        new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(resolChildSpinnerAdapter);

                // This listener fires even when the same position is selected again, so choosing
                // the current entry still navigates. The position indexes the same summary list
                // the adapter was built from, e.g. position 2 goes to the third item's code.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {

                        SupportActionHandler.getInstance()
                                .goToFragment(actionBarInfo.getSummeryItems()
                                        .get(position).getCode(), true);

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
            }
            else
            {
                tv_spinner.setVisibility(View.GONE);
                // Clears the header text's compound drawables when the spinner is hidden.
                prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            }

        }
        else
        {
            // Without the feature, items come from the child-items map under "resolution"; the
            // adapter is set only when the map is non-empty and has that key.
            if(SupportActionHandler.getInstance().getChildItemsMap() != null &&
                    SupportActionHandler.getInstance().getChildItemsMap().size()> 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("resolution")!=null )
            {
                SupportActionBarChildSpinnerAdapter resolChildSpinnerAdapter =
                        new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                SupportActionHandler.getInstance().getChildItemsMap().get("resolution"));


                tv_spinner.setAdapter(resolChildSpinnerAdapter);

            }
            // Position indexes the "resolution" list from the child-items map, the same list given
            // to the adapter above.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {

                    SupportActionHandler.getInstance()
                            .goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("resolution")
                                    .get(position).getCode(), true);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }


	}

	
	 /**
	  * Edit and copy return true to mark the item handled; every other item, delete included, ends
	  * by returning false.
	  */
	 @Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			super.onOptionsItemSelected(item);
			if(item.getItemId() == R.id.support_edit )
			{
				// The global edit flag is set before the new activity starts, so that activity
				// opens in edit mode at the "resolution_attachments" section.
				SupportConstants.IS_IN_EDIT_MODE = true; 
				SupportActionHandler.getInstance()
													   .moveToSupportNewActivity("resolution_attachments");
				return true;
			}
            else if(item.getItemId() == R.id.support_copy )
			{
				SupportActionHandler.getInstance().openInCopyMode();
				return true;
			}
            else if(item.getItemId() == R.id.support_delete)
			{
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			return false;
		}

	 @Override
	public void onResume()
	{
		super.onResume();
		// Registers this fragment as the current one on every resume, including returns from other
		// screens or activities.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance()
				   			.text_spinner_img
				   			.setVisibility(View.VISIBLE);

	}

	 
	 /**
	  * Starts the download only when the service entity and its service requests are present;
	  * otherwise nothing is shown and no task runs.
	  */
	 private void displayInitializedViewValues()
	{
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null)
		{
			// Hands this fragment's map to the helper before the task starts; displayAttachments
			// later reads the helper's map back.
			DownloadImageHelper.getInstance().setmMapImages(mMapImages);

			Bundle bundle = new Bundle();
			// Tells the download task which kind of attachments to fetch.
			bundle.putString("typeOfAttachment", "SRResolution");
		 
			( new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance()
								   									 .getActivityInstance(), 
								   									bundle, 
								   				  new AsyncTaskListener()
								   				   {
														
														@Override
														public void OnTaskStarted()
														{
															
														}
														
														@Override
														public void OnTaskInProgress(int progress)
														{
															
														}
														
														@Override
														public void OnTaskCompleted(MizeResponse mizeResponse)
														{
															// Success needs a non-null response, meta and
															// status, with the status equal to "SUCCESS"
															// ignoring case. A null at any level, or any other
															// status, takes the failure path.
															if ((mizeResponse != null) 
																&& (mizeResponse.getMeta() != null) 
																&& (mizeResponse.getMeta().getStatus() != null) 
																&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
															{
																 handleSuccessfuleDownloadedAttachments(mizeResponse);
															}
															else
															{			
																handleFailureeDownloadedAttachments(mizeResponse);
															}

														}
													}
									)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	 }

	/**
	 * Failure only writes a debug log; the screen stays without attachments.
	 */
	private void handleFailureeDownloadedAttachments(MizeResponse mizeResponse)
	{
		
		Log.d("CC#" + SupportViewResolutionAttachmentsFragment.class," No Attachments Found ");
	}

	private void handleSuccessfuleDownloadedAttachments(
			MizeResponse mizeResponse)
	{
		displayAttachments();
		
	}
    
	/**
	 * Builds the attachments view from the images in the helper's map and the entity's attachment
	 * list. It runs only from the success path, where serviceEntity is non-null.
	 */
	public void displayAttachments() 
	 {

		try
		 {
		 	// Reads the map back from the helper instead of relying on the field.
		 	mMapImages = DownloadImageHelper.getInstance().getmMapImages();
			Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
			
			AttachmentsView custAttachView = new AttachmentsView();
			
			// The layout is built even when the map is empty, but it is added only when there is
			// at least one image.
			RelativeLayout rlAttach = custAttachView.getAttachmentsLayout(
															(AppCompatActivity)getActivity(),
															iterator, 
															serviceEntity.getAttachments());
			
			if (mMapImages.size() > 0)
			{
				llmainLayout.addView(rlAttach);
			}
	
		} catch (Exception e) 
		{
			// Any exception, such as a failed cast of the host to AppCompatActivity, is printed
			// and leaves the main layout unchanged.
			e.printStackTrace();
		}

	}
	 
	 private void initBrandPropertiesObject()
	    {
	        // Looks up brand properties by the class's full name; a null result is replaced with a
	        // default instance, so applyBranding always has an object.
	        mzSupportBrandProps = (MZSupportBrandProperties)SupportSpecs.getInstance()
	                                                                        .brandManager
	                                                                        .getBrandingProperties(
	                                                                                "com.selvimex.domain.branding.MZSupportBrandProperties");

	        if(mzSupportBrandProps == null)
	        {
	            mzSupportBrandProps = new MZSupportBrandProperties();
	        }
	    }

	    /**
	     * Each brand value is applied only when it is non-null and non-empty; missing values leave
	     * the layout's own styling.
	     */
	    public void applyBranding(View supportView)
	    {
	        if(mzSupportBrandProps !=null )
	        {
	            if(mzSupportBrandProps.getLeftArrowFontImg() != null &&
	                    ! (mzSupportBrandProps.getLeftArrowFontImg().equals("")))
	            {
	                BrandingHelper.getInstance().changeBrandIcon(leftArrow,
	                        mzSupportBrandProps.getLeftArrowFontImg(),SupportSpecs.getInstance()
	                                .getActivityInstance());
	            }
	            if(mzSupportBrandProps.getArrowFontImgColor() != null &&
	                    !(mzSupportBrandProps.getArrowFontImgColor().equals("")))
	            {
	                // Color strings must be in a format Color.parseColor accepts, such as
	                // "#RRGGBB", or it throws IllegalArgumentException.
	                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
	            }
	            if(mzSupportBrandProps.getArrowFontImgSize() != null &&
	                    !(mzSupportBrandProps.getArrowFontImgSize().equals("")))
	            {
	                // Sizes are parsed as floats and applied in scaled pixels, e.g. "18" gives
	                // 18sp; a non-numeric string throws NumberFormatException.
	                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
	            }
	            if(mzSupportBrandProps.getRightArrowFontImg() != null &&
	                    ! (mzSupportBrandProps.getRightArrowFontImg().equals("")))
	            {
	                BrandingHelper.getInstance().changeBrandIcon(rightArrow,
	                                                        mzSupportBrandProps.getRightArrowFontImg(),SupportSpecs.getInstance()
	                                                                .getActivityInstance());
	            }
	            if(mzSupportBrandProps.getDeactiveArrowFontImgColor() != null &&
	                    !(mzSupportBrandProps.getDeactiveArrowFontImgColor().equals("")))
	            {
	                // The right arrow takes its color from the deactive arrow color, while the
	                // left arrow takes the normal arrow color.
	                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getDeactiveArrowFontImgColor()));
	            }
	            if(mzSupportBrandProps.getArrowFontImgSize() != null &&
	                    !(mzSupportBrandProps.getArrowFontImgSize().equals("")))
	            {
	                // Both arrows share the one arrow size value.
	                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
	            }
	            if(mzSupportBrandProps.getInformationHeaderTextColor()!= null &&
	                    !(mzSupportBrandProps.getInformationHeaderTextColor().equals("")))
	            {
	                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
	            }
	            if(mzSupportBrandProps.getInformationHeaderTextSize() != null &&
	                    !(mzSupportBrandProps.getInformationHeaderTextSize().equals("")))
	            {
	                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
	            }
	           
	        }

	    }

        public void displayLocaleLabels(View curListView)
        {

        }

}
