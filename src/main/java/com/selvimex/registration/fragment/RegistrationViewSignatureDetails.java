/*
 * Shows the dealer and customer signature images of the current product registration as one
 * read-only section of a registration view screen. onCreateView runs in a set order: it sets up
 * the shared action bar, finds views, builds the section header with arrows and a section spinner,
 * loads both signatures through Glide, and then applies branding. Navigation to other sections and
 * the back action go through RegistrationActionHandler and NavigationHandler. The registration
 * itself comes from the ProductRegistrationDetails singleton, and the action bar views are static
 * fields on RegistrationViewActivity or RegistrationRelatedActivity, picked by the global
 * IS_RELATED_VIEW_MODE flag.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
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

import java.util.List;

public class RegistrationViewSignatureDetails extends Fragment implements RegConstants {
	
	private RegistrationHelper registrationHelper;
	private ActionBarSpinner tv_spinner;
	/**
	 * Header for the whole registration information group; its summary items feed both the action
	 * bar title choice and the section spinner entries.
	 */
	private RegistrationSummeryItem actionBarInfo;
	private TextView leftArrow;

	private ProductRegistration productRegistration;
    private ImageView imgDlrSignaure;
    private ImageView imgcstmrSignaure;

    private LinearLayout ll_header_reg_view_attachment_details;
	private TextView rightArrow;
	private TextView attachmentDetailsHeaderTxt;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	/**
	 * Header for the signatures section alone; it supplies the section title, the page indicator
	 * text and the screen codes the left and right arrows open.
	 */
	private RegistrationSummeryItem sectionHeader;
	TextView txt_reg_section_page_indicator;
	/**
	 * Starts as an empty object and is replaced in initBrandPropertiesObject, so applyBranding can
	 * read it without a null check on the object.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	ProductRegistration registrationFormObj = new ProductRegistration();
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_view_signatures, container, false);
		registrationHelper = new RegistrationHelper();
		// Both headers must exist before setUpActionBar and setUpSectionHeader run, because both
		// read them.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "signatures");
		setHasOptionsMenu(true);
		// Setting up action bar data//
		setUpActionBar();
		// initializeViews must run before setUpSectionHeader, which adds the inflated header into
		// the container found here.
		initializeViews(rootView);
		setUpSectionHeader();
        // Must be assigned before the two signature loads, which read its attachment list.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        setSignatureFromDomain(imgDlrSignaure, "DealerSignature");
        setSignatureFromDomain(imgcstmrSignaure, "CustomerSignature");
        // Branding is loaded and applied after setUpSectionHeader so that the arrows and header
        // text it styles come from the inflated section layout.
        initBrandPropertiesObject();
		/* Apply branding  */
		applyBranding();
		//** Apply locale ***//
		displayLocaleLabels(rootView);
		return rootView;
	}

    // Loads the first attachment of the given type into the image view //
    private void setSignatureFromDomain(ImageView imageView, String type) {
        // A null or empty list leaves the image view unchanged, and so does a list in which no
        // attachment type matches.
        List<EntityAttachment> attachmentResponseObj = productRegistration.getAttachments();

        if (attachmentResponseObj != null && attachmentResponseObj.size() > 0 ){
            for (int i = 0 ; i < attachmentResponseObj.size(); i++){
                // Matching ignores case and stops at the first hit. For example, with types
                // ["Photo", "dealersignature"] and type "DealerSignature", index 1 matches and any
                // later match is ignored.
                if (type != null && !type.trim().isEmpty() && attachmentResponseObj.get(i) != null &&
                        attachmentResponseObj.get(i).getType() != null && attachmentResponseObj.get(i).getType().equalsIgnoreCase(type)){
                    String fileName = attachmentResponseObj.get(i).getName();
                    // The request sends the attachment name as fileName and the attachment's
                    // stored URL value as generatedFileName. Both are encoded and appended to the
                    // base URL.
                    String imageURL = CommonUtilities.getInstance().getBaseURL(RegistrationSpecs.getInstance().getActivityInstance())
                                + "/attachment/file?fileName=" + Uri.encode(attachmentResponseObj.get(i).getName())
                                + "&generatedFileName=" + Uri.encode(attachmentResponseObj.get(i).getUrl());
                    // Glide loads the image asynchronously, bound to the activity instance held by
                    // RegistrationSpecs.
                    Glide.with(RegistrationSpecs.getInstance().getActivityInstance())
                            .load(imageURL)
                            .into(imageView);
                    break;

                }
            }

        }
    }

    private void setUpActionBarData() {
        String titleText = "";
        // The group title is used when the group has summary items, and the section title is used
        // otherwise, so the bar still has a title when there is no spinner content.
        if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            titleText = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            titleText = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        // The related view and the normal view keep separate static action bar widgets, so each
        // branch must set every widget it shows.
        if (RegistrationConstants.IS_RELATED_VIEW_MODE){


            // Reads the record id from the "regViewBundle" extra of the launching intent. The
            // normal branch reads the "productNumber" key from the same bundle instead of
            // "relatedId".
            RegistrationRelatedActivity.text_actionbar_Record_id
                    .setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("relatedId"));

            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back action always builds a fresh RegistrationViewFragment in the shared
                    // container rather than popping the back stack.
                    Fragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            RegistrationViewSignatureDetails.this.getFragmentManager(),
                            RegistrationViewSignatureDetails.this.getFragmentManager().beginTransaction(), registrationViewFragment);


                }
            });

            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setText(titleText);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // Tapping anywhere on the title area opens the action bar spinner dropdown, as if the
            // spinner itself were tapped.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        } else {

            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            // The title goes through the activity's displayLocaleLabels helper here, whereas the
            // related branch sets the text directly.
            RegistrationViewActivity.displayLocaleLabels(titleText);


            RegistrationViewActivity.text_actionbar_Record_id
                    .setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),
                            RegistrationViewSignatureDetails.this.getFragmentManager(),
                            RegistrationViewSignatureDetails.this.getFragmentManager().beginTransaction(), registrationViewFragment);

                }
            });

            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }

       
    }

	/**
	 * Builds the in-page section spinner from the group's summary items and routes each selection
	 * to the screen code of the chosen item.
	 */
	private void addingRegistrationChildSpinner() {
		// The header text acts as the spinner trigger, so attachmentDetailsHeaderTxt and
		// tv_spinner must already be found, which setUpSectionHeader does before calling this.
		attachmentDetailsHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		RegistrationActionBarChildSpinnerAdapter regAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs
				.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(regAdapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

				// Items with no code are ignored, so choosing such an entry does not navigate.
				if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().
						get(position) != null && actionBarInfo.getSummeryItems().
						get(position).getCode() != null) {
					RegistrationActionHandler.getInstance().
							goToFragment(actionBarInfo.getSummeryItems().
									get(position).getCode(), true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the four menu actions runs only when the loaded registration has an id, and the
		// id is passed on as a string.
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String deleteId = String.valueOf(productRegistration.
						getId());

				RegistrationActionHandler.getInstance().confirmDelete(deleteId);
			}
			// Delete, edit and copy report the item as handled even when there is no id. Transfer
			// returns true only when an id exists and otherwise falls through to false.
			return true;
		} else if (item.getItemId() == R.id.register_edit) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// The global edit flag is set before opening, so screens created by openInEditMode
				// can read it.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String updateId = String.valueOf(productRegistration.
						getId());
				RegistrationActionHandler.getInstance().openInEditMode(updateId, 12);
			}
			return true;
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String updateId = String.valueOf(productRegistration.
						getId());
				RegistrationActionHandler.getInstance().openInCopyMode(updateId);
			}
			return true;
		}else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// The feature flag chooses which value is passed to
				// changeStatusToTransferFromView: 6 when the feature is included and 5 when it is
				// not.
				if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
						"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
					RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 6);
				} else {
					RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 5);
				}
				return true;
			}
		}
		return false;
	}


	// initialize all View components //
	private void initializeViews(View view) {
		leftArrow = (TextView) view
				.findViewById(R.id.registration_image_arrow_prev);
		rightArrow = (TextView) view
				.findViewById(R.id.registration_image_arrow_next);

		imgDlrSignaure = (ImageView) view.findViewById(R.id.imgDlrSignaure);
		imgcstmrSignaure = (ImageView) view.findViewById(R.id.imgcstmrSignaure);
		ll_header_reg_view_attachment_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_attachment_details);
	}
	private void initBrandPropertiesObject(){
		// The brand manager is looked up by the fully qualified class name of the properties type.
		// A null result is replaced by an empty instance.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if(mzRegistrationBrandProps == null){
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}
	/* This method is used to apply branding properties */
	public void applyBranding(){
		if( mzRegistrationBrandProps != null){
		if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
		}
		if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
			// One color and one size value style both arrows, while the icon glyphs are set
			// separately for left and right.
			leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
		}
		if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
			leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
		}
		if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
		}
         if(mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")){
			 attachmentDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
         }
         if(mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")){
			 attachmentDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
         }




	}
		
		
	}
	public void displayLocaleLabels(View rootView){
		TextView reference = (TextView) rootView.findViewById(R.id.reference);
	}
	// Sets the action bar title and the spinner visibility //
	private void setUpActionBar() {
		setUpActionBarData();
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}
	private void setUpSectionHeader() {

		// Loads the icon font from assets; the arrow and dot text views render their glyphs with
		// it.
		Typeface menuIconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		LayoutInflater inflater = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater();
		// Inflated with no parent and attached manually at the end, so layout parameters from the
		// container are not applied at inflate time.
		View view = inflater.inflate(R.layout.registration_section_layout, null);

		leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

		// The arrows move to the neighbouring sections by reading the left and right screen codes
		// from sectionHeader when tapped.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
			}
		});

		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		
		attachmentDetailsHeaderTxt = (TextView) view.findViewById(R.id.txt_reg_section_header);
		attachmentDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator = (TextView) view.findViewById(R.id.txt_reg_section_page_indicator);
		// The screen number is set as a text value directly.
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		
		tv_spinner = (ActionBarSpinner) view.findViewById(
				R.id.spinner_reg_section_dropdown);

		leftArrow.setTypeface(menuIconFont);
		rightArrow.setTypeface(menuIconFont);
		circle_Indicator1.setTypeface(menuIconFont);
		circle_Indicator2.setTypeface(menuIconFont);
		circle_Indicator3.setTypeface(menuIconFont);
		circle_Indicator4.setTypeface(menuIconFont);
		circle_Indicator5.setTypeface(menuIconFont);
		// The spinner wiring needs the header text and spinner found above, so it runs only after
		// they are assigned.
		addingRegistrationChildSpinner();
		// Adding the header last means it appears in the container only once it is fully wired.
		ll_header_reg_view_attachment_details.addView(view);
	}
}
