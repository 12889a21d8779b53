/*
 * Shows the comments of the current product registration as two lists, External and Internal, and
 * opens a description screen when an entry is tapped, passing that comment's text, date and author
 * in a Bundle. onCreateView runs a fixed sequence. It builds the header objects, then writes the
 * title, record id and back arrow into the host activity's static action-bar views. It then
 * inflates a section header with prev/next arrows and a section dropdown, splits the
 * registration's comments by type, and applies branding and a localized label. The order matters
 * because later steps read views that earlier steps assign. The options menu forwards delete,
 * edit, copy and transfer to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.adapter.RegistrationViewCommentsListAdapter;
import com.selvimex.registration.adapter.RegistrationViewInternalCommentsListAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the registration comments details view.
 */


public class RegistrationViewCommentsDetailsFragment extends Fragment implements  RegConstants
{
	/**
	 * The "comments" entry of the registration information group; supplies the header title,
	 * screen number and the screen codes the arrows jump to.
	 */
	private RegistrationSummeryItem sectionHeader;
	/**
	 * First bound to views in the fragment layout, then rebound by setUpSectionHeader to the
	 * arrows of the inflated section header, so branding and click handling act on the header's
	 * arrows.
	 */
	private TextView leftArrow, rightArrow;
	/**
	 * The five dot indicators only receive the icon typeface here; nothing else is set on them.
	 */
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;

	/**
	 * Assigned in setUpSectionHeader, so it is null until that runs; applyBranding and
	 * addingRegistrationChildSpinner depend on it.
	 */
	private TextView commenstDetailsHeaderTxt;
    TextView txt_reg_section_page_indicator;
    /**
     * Dropdown listing the sibling sections of the information group; opened by tapping the header
     * text.
     */
    private ActionBarSpinner tv_spinner;
    private boolean showInwebView=true;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**
	 * Group-level header whose summary items fill the section dropdown and, when present, provide
	 * the action-bar title.
	 */
	private RegistrationSummeryItem actionBarInfo;
	private LinearLayout ll_header_reg_view_comment_details;
	private RegistrationViewCommentsListAdapter commentsExternalAdapter;
	private RegistrationViewInternalCommentsListAdapter commentsInternalAdapter;
	private ListView listViewExternal;
	private ListView listViewInternal;
	LinearLayout layoutExternal,layoutInternal;

	/**
	 * Read from the ProductRegistrationDetails singleton; every use checks it for null first.
	 */
	private ProductRegistration productRegistration;

	ProductRegistration registrationFormObj = new ProductRegistration();
	private RegistrationHelper registrationHelper;
	/**
	 * Both lists are replaced with new empty lists in onCreateView, so recreating the view does
	 * not append the same comments twice.
	 */
	List<EntityComment> internalList = null;
	List<EntityComment> externalList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.registration_view_commetns_detail, container, false);

        registrationHelper = new RegistrationHelper();
        // Passing null as the second code yields the group-level item; passing "comments" on the
        // next line yields this section's own entry.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "comments");
        internalList =new ArrayList<EntityComment>();
        externalList =new ArrayList<EntityComment>();
        // Must follow the two header lookups, since the action-bar title is taken from
        // actionBarInfo or sectionHeader.
        setUpActionBar();
		// initializeViews has to come before setUpSectionHeader, which adds the inflated header
		// into ll_header_reg_view_comment_details found here.
		initializeViews(view);
        setUpSectionHeader();
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		// Needs both ListViews from initializeViews and productRegistration from the line above.
		displayCommentDetails();
		// Without this the fragment does not receive menu clicks in onOptionsItemSelected.
		setHasOptionsMenu(true);
		// Branding runs after setUpSectionHeader so the header text and the rebound arrows already
		// exist.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
        return view;
    }

	//*****************Actionbar Setup Start...*********************//
	private void setUpActionBar(){
		setUpActionBarData();
		// Called on RegistrationViewActivity whichever mode is active.
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}

	private void setUpActionBarData(){

		String actionBarTitle = "";
		// The group title is used only when the group has at least one summary item; otherwise the
		// comments section's own title fills the action bar.
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {

			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
		} else{
			actionBarTitle =LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());

		}

		// The global flag selects which activity's static views are written; the two branches
		// differ only in that class and in the record-id key.
		if(RegistrationConstants.IS_RELATED_VIEW_MODE){
			//setUp title's of actionbar.
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			// Requires the launching intent to carry a "regViewBundle" extra; in related mode its
			// "relatedId" string becomes the record id.
			RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("relatedId"));

			//setUp leftArrow for navigate to registration simple view screen
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back arrow replaces this screen with a new RegistrationViewFragment in
					// the shared container.
					Fragment fragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							fragment);
				}
			});

			//Title click opens the actionbar dropdown
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the title forwards the tap to the action-bar dropdown so it opens.
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
		else{
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			// In view mode the title is set through the activity's displayLocaleLabels helper
			// instead of setText.
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			// In view mode the record id comes from the "productNumber" key of the same bundle.
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));

			//setUp leftArrow for navigate to registration simple view screen
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Fragment fragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							fragment);
				}
			});

			//Title click opens the actionbar dropdown
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
    }

	/**
	 * Wires the section dropdown. The header-text click listener is installed even when there are
	 * no items to show.
	 */
	private void addingRegistrationChildSpinner() {
		//Clicking the section header opens the summery items dropdown
		commenstDetailsHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		// With no group header or no items the dropdown keeps no adapter, so tapping the header
		// shows nothing.
		if (actionBarInfo == null || actionBarInfo.getSummeryItems() == null) {
			return;
		}
		RegistrationActionBarChildSpinnerAdapter spinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(spinnerAdapter);
        // Registered through ActionBarSpinner's own listener method; a selection navigates to the
        // chosen section's screen code.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same summary list the adapter was built from; items or
                // codes that are null are ignored.
                if (actionBarInfo.getSummeryItems() != null
                        && actionBarInfo.getSummeryItems().get(i) != null
                        && actionBarInfo.getSummeryItems().get(i).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(i).getCode(), true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
	}

	//*****************Actionbar Setup End*********************//

	private void displayCommentDetails(){
		try
		{
			// Runs only when a registration exists and has at least one comment; otherwise no
			// adapter is set and both lists stay empty. An exception here, such as a null comments
			// list, ends in the catch at the bottom.
			if(productRegistration!=null && productRegistration.getComments().size()>0){
				System.out.println("Comments:::"+productRegistration.getComments());
				for(int i=0;i<productRegistration.getComments().size();i++){
					// The match ignores case, so "external" and "EXTERNAL" both count. Example:
					// types External, internal and Note give one external entry and one internal
					// entry, and Note lands in neither list.
					if("External".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
						externalList.add(productRegistration.getComments().get(i));
					}
					if("Internal".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
						internalList.add(productRegistration.getComments().get(i));
					}
				}
				System.out.println("Internal and External List size :::"+internalList.size()+"External List"+externalList.size());
				// Each adapter holds the same list object that its click handler indexes, so a
				// tapped position maps to the matching comment.
				commentsExternalAdapter = new RegistrationViewCommentsListAdapter((AppCompatActivity) getActivity(), externalList);
				commentsInternalAdapter = new RegistrationViewInternalCommentsListAdapter((AppCompatActivity) getActivity(), internalList);
				// Both click listeners are set only inside this branch, so with no comments
				// tapping does nothing.
				listViewInternal.setAdapter(commentsInternalAdapter);
				listViewExternal.setAdapter(commentsExternalAdapter);

				listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id)
					{
					try {
						Bundle bundle=new Bundle();
						// These keys, together with "comment_type", form the Bundle passed to
						// RegistrationViewCommentDescriptionFragment; the type label is a fixed
						// English string.
						bundle.putString("commentDesc", externalList.get(position).getComments());
						bundle.putString("commentDate", externalList.get(position).getCreatedDate());
						bundle.putString("commentBy", externalList.get(position).getCreatedByUser());
						bundle.putString("comment_type", "External Comments");
						Fragment fragment = new RegistrationViewCommentDescriptionFragment();
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								fragment,bundle);
					}catch (Exception e){
						e.printStackTrace();
					}
					}
				});

				listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id)
					{
						try {
							Bundle bundle=new Bundle();
							// Same Bundle as the external handler, but read from internalList and
							// labelled "Internal Comments".
							bundle.putString("commentDesc", internalList.get(position).getComments());
							bundle.putString("commentDate", internalList.get(position).getCreatedDate());
							bundle.putString("commentBy", internalList.get(position).getCreatedByUser());
							bundle.putString("comment_type", "Internal Comments");
							Fragment fragment = new RegistrationViewCommentDescriptionFragment();
							NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									fragment,bundle);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the superclass call is ignored; each branch below decides the return
		// value.
		super.onOptionsItemSelected(item);
		// Delete, edit and copy return true even when there is no registration id. Transfer
		// returns true only when an id exists; otherwise control falls through to false.
		if (item.getItemId() == R.id.register_delete) {
			if(productRegistration!=null && productRegistration.getId()!=null){
				// The id is converted to a String because the handler methods take it in that
				// form.
				String id=String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);
			}
			return true;
		}
		else  if (item.getItemId() == R.id.register_edit) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// Sets the global edit flag before the editor is opened.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String id = String.valueOf(productRegistration.getId());
				// The feature check picks the second argument: 5 when the feature is included for
				// the activity, 4 otherwise. The transfer branch uses the same rule.
				if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
					RegistrationActionHandler.getInstance().openInEditMode(id, 5);
				} else {
					RegistrationActionHandler.getInstance().openInEditMode(id, 4);
				}
			}
			return true;
		}
		else if (item.getItemId() == R.id.register_copy) {
			if(productRegistration!=null && productRegistration.getId()!=null){
				String id=String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
			return true;
		}
		else if (item.getItemId() == R.id.register_transfer) {
			if(productRegistration!=null && productRegistration.getId()!=null){
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
								"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
					// Unlike the other actions, transfer passes the whole registration object
					// rather than its id.
					RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 5);
				} else {
					RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 4);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * The arrows found here are later replaced by the header arrows in setUpSectionHeader.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		listViewExternal =(ListView) view.findViewById(R.id.listViewExternal);
		listViewInternal =(ListView) view.findViewById(R.id.listViewInternal);
		layoutInternal =(LinearLayout)view.findViewById(R.id.layoutInternal);
		layoutExternal =(LinearLayout)view.findViewById(R.id.layoutExternal);
		ll_header_reg_view_comment_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_comment_details);
	}

	private void initBrandPropertiesObject() {
		// Properties are looked up by fully qualified class name and cast to the expected type.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		// Falls back to an empty properties object, so applyBranding can call getters without a
		// null receiver.
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Each property is applied only when it is neither null nor empty. Colors go through
	 * Color.parseColor, which accepts forms like "#FF0000" and throws IllegalArgumentException for
	 * unknown ones. Sizes go through Float.parseFloat, and TextView.setTextSize(float) treats the
	 * value as sp, so "18" gives 18sp.
	 */
	public void applyBranding(View view) {
		if (mzRegistrationBrandProps != null) {

			// LEFT ARROW FONT IMAGE
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			//ARROW IMAGES COLOR
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				// One color property styles both arrows, and the same holds for the size property
				// below.
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}

			//ARROW IMAGES SIZE
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			// RIGHT ARROW FONT IMAGE
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}
			//For application of branding on section header title
			if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
				// Header branding requires setUpSectionHeader to have run, since
				// commenstDetailsHeaderTxt is null before that.
				commenstDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
				commenstDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}
			// Only the External label in the fragment layout is branded here.
			TextView txt_External = (TextView) view.findViewById(R.id.txtExternal);
			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
				txt_External.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
				txt_External.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
			}
		}
	}

	/**
	 * The label is looked up by the resource string as key, and the layout text is kept when the
	 * lookup returns null.
	 */
	public void displayLocaleLabels(View view){
		TextView txt_External = (TextView) view.findViewById(R.id.txtExternal);
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL))!=null){
			txt_External.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)));
		}
	}

	/**
	 * Builds the section header and adds it to the fragment: title, page indicator, prev/next
	 * arrows, dot indicators and the section dropdown.
	 */
	private void setUpSectionHeader() {

		// The asset font supplies the icon glyphs shown by the arrows and dots; it is loaded on
		// every call.
		Typeface tp = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// The inflater comes from the activity held by RegistrationSpecs, not from onCreateView's
		// inflater.
		LayoutInflater sectionLayoutInflater = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater();
		// With a null parent the root's layout_ attributes are not applied, and addView at the end
		// uses default layout parameters.
		View view =sectionLayoutInflater.inflate(R.layout.registration_section_layout, null);


		leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow navigates to the neighbouring section's screen code from
				// sectionHeader.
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
		commenstDetailsHeaderTxt = (TextView) view.findViewById(R.id.txt_reg_section_header);
		commenstDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

		txt_reg_section_page_indicator = (TextView) view.findViewById(R.id.txt_reg_section_page_indicator);
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

        // Assigned before addingRegistrationChildSpinner, which sets its adapter and opens it from
        // the header text.
        tv_spinner =  (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);

		leftArrow.setTypeface(tp);
		rightArrow.setTypeface(tp);
		circle_Indicator1.setTypeface(tp);
		circle_Indicator2.setTypeface(tp);
		circle_Indicator3.setTypeface(tp);
		circle_Indicator4.setTypeface(tp);
		circle_Indicator5.setTypeface(tp);

		// Must follow the assignments of tv_spinner and commenstDetailsHeaderTxt above, since the
		// method uses both.
		addingRegistrationChildSpinner();

		// Places the finished header into the container found in initializeViews.
		ll_header_reg_view_comment_details.addView(view);
	}

}
