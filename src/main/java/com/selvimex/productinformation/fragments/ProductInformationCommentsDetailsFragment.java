/*
 * Shows the comments of a product record in two lists, external and internal, inside the product
 * information screen, and lets the user move to the neighbouring sections. onCreateView inflates
 * the layout, sets up the host activity's action bar, loads the record first from the view
 * activity's singleton and then from JSON arguments, splits its comments by type into the two
 * lists, and wires the arrow buttons and the section dropdown. The static flag
 * ProductInfoConstatns.IS_RELATED_VIEW_MODE is read throughout to choose between a four-section
 * flow on the related activity and a six-section flow on the view activity. Tapping a comment
 * opens a description fragment, and the internal list is shown only to company users.
 */
package com.selvimex.productinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationCommentsListAdapter;
import com.selvimex.productinformation.common.ProductInformationInternalCommentsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductInformationCommentsDetailsFragment extends Fragment {

	private ActionbarSpinner tv_spinner;
	private ListView listViewExternal;
	private ListView listViewInternal;
	/**
	 * Comments whose type is "External", filled by displayCommnetDetails; list positions are also
	 * used by the click handler to find the tapped comment, so they must stay in step with the
	 * adapter built from this list.
	 */
	List<EntityComment> externalList;
	/**
	 * Comments whose type is "Internal", filled and used the same way as externalList.
	 */
	List<EntityComment> internalList;
	LinearLayout layoutInternal,layoutExternal;

	private ProductInformationCommentsListAdapter commentsExternalAdapter;
	private ProductInformationInternalCommentsListAdapter commentsInternalAdapter;
	/**
	 * Section titles for the dropdown, set by setUpActionBarData; the index of each title is the
	 * position passed to the navigation switch, so order matters.
	 */
	String[] dropDownItems;

	private TextView leftArrow,rightArrow,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5,registrationInfoHeaderTxt;
	TextView tv_cc_home_section_name;
	/**
	 * Dropdown positions for the six-entry list used outside related mode; they match the indices
	 * of dropDownItems in that list, 0 to 5.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	/**
	 * Record read from the view activity or from the "PROD_REG_OBJ" argument; used as the comment
	 * source when the feature check in displayCommnetDetails passes.
	 */
	private ProductRegistration productRegistration;
	/**
	 * Created empty here and not reassigned in this class, so every "registration_form" bundle
	 * built below carries the JSON of a default-constructed ProductRegistration.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Record read from the view activity or from the "PROD_SERIAL_OBJ" argument; used as the
	 * comment source when the feature check fails.
	 */
	private ProductSerial productSerial;
	/**
	 * Backing list for the section dropdown adapter; rebuilt from dropDownItems each time the
	 * spinner is set up.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	private boolean showInwebView=true;


	@Override
	public View onCreateView(LayoutInflater inflater ,
			ViewGroup container, Bundle savedInstanceState) {
		// The two lists are created fresh before displayCommnetDetails appends to them, so a
		// recreated view does not show each comment twice.
		View view=inflater.inflate(R.layout.product_info_view_commetns_detail, container, false);
		internalList = new ArrayList<>();
		externalList = new ArrayList<>();
		// Must run before addingRegistrationChildSpinner because it sets dropDownItems, which that
		// method reads.
		setUpActionBarData();
		// Binds the arrows and list views; it must come before the typeface calls below and before
		// displayCommnetDetails, which use those fields.
		initializeViews(view);
		// The arrows and the five dot indicators are drawn as glyphs of an icon font loaded from
		// the app assets, so each one gets the same typeface.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(tf);
		rightArrow.setTypeface(tf);
		circle_Indicator1=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(tf);
		circle_Indicator2=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(tf);
		circle_Indicator3=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(tf);
		circle_Indicator4=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(tf);
		circle_Indicator5=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(tf);
		// In related mode the page counter label is swapped for the related flow's text; otherwise
		// the layout's own text stays.
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
			tv_cc_home_section_name.setText(R.string.REGISTRATION_PAGE_LABEL_NO_3_OF_4);
		// Any exception here, such as from a missing activity instance, is swallowed and leaves
		// both records null, so the arguments below are the only remaining source.
		try {
			productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
			productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
		} catch (Exception e) {
		}
		// Arguments win over the activity values when present; if getArguments() returns null,
		// containsKey throws, the catch swallows it and the activity values are kept.
		try {
			if(getArguments().containsKey("PROD_REG_OBJ")) {
				Gson gson = new Gson();
				String registrationdata = getArguments().getString("PROD_REG_OBJ");
				productRegistration = gson.fromJson(registrationdata, ProductRegistration.class);
			}
			if(getArguments().containsKey("PROD_SERIAL_OBJ")) {
				Gson gson = new Gson();
				String serialdata = getArguments().getString("PROD_SERIAL_OBJ");
				productSerial = gson.fromJson(serialdata, ProductSerial.class);
			}
		}
		catch (Exception e) {

		}

		// Needs the records loaded above and the list views bound in initializeViews; on no data
		// it leaves both lists without adapters.
		displayCommnetDetails();
		addingRegistrationChildSpinner(view);

		// The previous arrow goes to the section before comments: registration details in the
		// four-section related flow, purchase location contact in the six-section flow.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){
					ProductInformationDetailsFragment registrationInfoFragment = new ProductInformationDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
							registrationInfoFragment);
				}else{
					ProductInformationPurchaseLocationContactFragment productInfoFragment = new ProductInformationPurchaseLocationContactFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
							productInfoFragment);
				}
			}
		});


		// The next arrow always goes to attachments, which follows comments in both dropdown
		// orders.
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationAttachmentDetails productInfoAttachmentFragment = new ProductInformationAttachmentDetails();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoAttachmentFragment);
			}
		});
		setHasOptionsMenu(true);
		displayLocaleLabels(view);
		// Unlike the record lookup above, this call is not wrapped in a try block.
		ProductInformationViewActivity.getInstance().setSpinnerVisibility();
		// Runs last, after initializeViews has bound layoutInternal.
		checkPrivilegeToShowComments();
		return view;
	}

	/**
	 * <p>
	 * checkPrivilegeToShowComments shows the internal comments section only when the business type
	 * of the session user is Company; otherwise the internal comments section is hidden.
	 * </p>
	 */
	private void checkPrivilegeToShowComments(){

		// The session info is looked up twice; only the session itself is null-checked, and the
		// type code matches "company" in any letter case, such as "Company" or "COMPANY".
		if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().toString().equalsIgnoreCase("company")){
			layoutInternal.setVisibility(View.VISIBLE);
		}else{
			layoutInternal.setVisibility(View.GONE);
		}
	}


	/**
	 * Writes straight into static views held by the host activity classes, so it changes that
	 * activity's shared action bar, not views owned by this fragment.
	 */
	private void setUpActionBarData() {
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){
			ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			// The record id shown in the bar comes from the intent's "regRelBundle" extra; if that
			// extra is absent, getBundleExtra returns null and this line throws.
			String regId = getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId");
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(regId);

			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// Back from this screen returns to ProductInformationViewFragment in both modes.
			ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInformationViewFragment relatedFragment = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
							relatedFragment);

				}
			});

			// Tapping anywhere on the title opens the activity's dropdown by forwarding the click
			// to its spinner.
			ProductInformationRelatedActivity.titleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
			// Four entries, so positions 0 to 3 are handled by goToRelatedChildFragments.
			dropDownItems = new String[]{"PRODUCT Information", "Registration Information","Comments" ,"Attachments"};
		}else{
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
			// Outside related mode the record id comes from the "productNumber" key of the
			// "regViewBundle" extra.
			String regId = getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber");
			ProductInformationViewActivity.text_actionbar_Record_id.setText(regId);
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInformationViewFragment relatedFragment = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
							relatedFragment);

				}
			});
			ProductInformationViewActivity.titleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
			// Six entries whose indices equal the CHILD_POSITION constants, e.g. "Comments" is
			// index 4, matching CHILD_POSITION_COMMENTS.
			dropDownItems = new String[]{"PRODUCT Information", "Registration Information", "Additional Information","Purchase Location Contact","Comments" ,"Attachments"};
		}
	}

	private void addingRegistrationChildSpinner(View view) {
		// Clearing first keeps the adapter from holding duplicate titles if this method runs again
		// on the same fragment.
		filteredData.clear();
		for(int i=0; i < dropDownItems.length; i++){
			filteredData.add(dropDownItems[i]);
		}
		registrationInfoHeaderTxt= (TextView) view.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner) view.findViewById(R.id.spinner_prod_info_dropdown);
		// The section header text works as a second trigger for the dropdown.
		registrationInfoHeaderTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();

			}
		});



		ProductInformationActionBarChildSpinnerAdapter adapter = new ProductInformationActionBarChildSpinnerAdapter(getActivity(),filteredData);
		tv_spinner.setAdapter(adapter);

		// The listener goes through ActionbarSpinner's own registration method; the selected index
		// is routed by mode, e.g. "Comments" in related mode gives i = 2 and opens a new comments
		// fragment.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
					goToRelatedChildFragments(i);
				else
					goToChildFragments(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	// The related view's dropdown has only four entries: product, registration, comments, attachments.
	private void goToRelatedChildFragments(int position) {
		Bundle bundle = new Bundle();
		// Positions follow the related list, so cases 2 and 3 mean comments and attachments here
		// even though the constants with those values name other sections; an index outside 0 to 3
		// does nothing.
		switch (position){
			case CHILD_POSITION_PRODUCTINFORMATION :
				ProductInformationProductDetailsFragment productInfoFragment = new ProductInformationProductDetailsFragment();
				// Each destination gets the serialized form both through setArguments and as the
				// bundle passed to the navigation handler.
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productInfoFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoFragment,bundle);
				break;
			case CHILD_POSITION_REGISTRATIONINFORMATION :
				ProductInformationDetailsFragment registrationInfoFragment = new ProductInformationDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationInfoFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						registrationInfoFragment,bundle);
				break;
			case 2 :
				ProductInformationCommentsDetailsFragment productCommentsFragment = new ProductInformationCommentsDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productCommentsFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productCommentsFragment,bundle);
				break;
			case 3 :
				ProductInformationAttachmentDetails productInfoAttachmentFragment = new ProductInformationAttachmentDetails();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productInfoAttachmentFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoAttachmentFragment,bundle);
				break;
		}
	}

	private void goToChildFragments(int position) {
		Bundle bundle = new Bundle();
		// Any position outside 0 to 5 matches no case and leaves the current screen as it is.
		switch (position){
			case CHILD_POSITION_PRODUCTINFORMATION :
				ProductInformationProductDetailsFragment productInfoFragment = new ProductInformationProductDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productInfoFragment.setArguments(bundle);

				// The explicit outer-class reference returns the same fragment manager as the
				// plain getFragmentManager() calls in the other cases.
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, ProductInformationCommentsDetailsFragment.this.getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoFragment,bundle);


				break;
			case CHILD_POSITION_REGISTRATIONINFORMATION :
				ProductInformationDetailsFragment registrationInfoFragment = new ProductInformationDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationInfoFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						registrationInfoFragment,bundle);
				break;
			case CHILD_POSITION_COMMENTS :
				ProductInformationCommentsDetailsFragment productCommentsFragment = new ProductInformationCommentsDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productCommentsFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productCommentsFragment,bundle);
				break;
			case  CHILD_POSITION_ADDITIONALINFORMATION :
				ProductInformationAdditionalInfoFragment productInfoAdditionalFragment = new ProductInformationAdditionalInfoFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productInfoAdditionalFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoAdditionalFragment,bundle);
				break;
			case CHILD_POSITION_PURCHASE_LOC_CONTACT :
				// This destination is the only one opened without a "registration_form" bundle.
				ProductInformationPurchaseLocationContactFragment productInfoPurchaseFragment = new ProductInformationPurchaseLocationContactFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoPurchaseFragment);
				break;
			case  CHILD_POSITION_ATTACHMENTS :
				ProductInformationAttachmentDetails productInfoAttachmentFragment = new ProductInformationAttachmentDetails();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productInfoAttachmentFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
						productInfoAttachmentFragment,bundle);
				break;
		}
	}

	/**
	 * <p>
	 * displayCommnetDetails method provide the functionality of to display the comments of Product.
	 * </p>
	 */
	private void displayCommnetDetails(){

		try {
			// The feature check picks the comment source: productRegistration when the feature is
			// included, productSerial otherwise; any exception in this method, such as a null
			// comment list or a host activity that is not an AppCompatActivity, is printed and
			// leaves the lists as they are.
			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
				if(productRegistration!=null){
					// An empty comment list skips everything below, so neither list view gets an
					// adapter or click listener.
					if(productRegistration.getComments().size()>0){
						System.out.println("Comments:::"+productRegistration.getComments());

						// Comment types are matched ignoring case. A type that is neither
						// "External" nor "Internal", including a missing type, is dropped.
						for(int i=0; i<productRegistration.getComments().size();i++){

							if("External".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
								externalList.add(productRegistration.getComments().get(i));
							}
							if("Internal".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
								internalList.add(productRegistration.getComments().get(i));
							}

						}
						System.out.println("Internal and External List size :::"+internalList.size()+"External List"+externalList.size());
						// Each adapter is built over the same list object that the click handlers
						// index into, so a tapped position maps directly to its comment.
						commentsExternalAdapter = new ProductInformationCommentsListAdapter((AppCompatActivity) getActivity(), externalList);
						commentsInternalAdapter = new ProductInformationInternalCommentsListAdapter((AppCompatActivity) getActivity(), internalList);
						listViewInternal.setAdapter(commentsInternalAdapter);
						listViewExternal.setAdapter(commentsExternalAdapter);

						// A tap opens the description fragment with the comment's id, text,
						// creation date, last updater and list position in the bundle; a failure
						// is printed and the screen stays put.
						listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {

								try {
									Bundle sentData = new Bundle();
									sentData.putString("Id", externalList.get(position).getId());
									sentData.putString("commentDesc",externalList.get(position).getComments());
									sentData.putString("commentDate", externalList.get(position).getCreatedDate());
									sentData.putString("commentBy", externalList.get(position).getUpdatedByUser());
									sentData.putInt("selectedPOsition", position);
									ProductInformationCommentDescriptionFragment prodInfoCommentsDescriptionFrag = new ProductInformationCommentDescriptionFragment();
									NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
											prodInfoCommentsDescriptionFrag,sentData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Same as the external handler, but reads from internalList.
						listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {

								try {
									Bundle sentData = new Bundle();
									sentData.putString("Id", internalList.get(position).getId());
									sentData.putString("commentDesc",internalList.get(position).getComments());
									sentData.putString("commentDate", internalList.get(position).getCreatedDate());
									sentData.putString("commentBy", internalList.get(position).getUpdatedByUser());
									sentData.putInt("selectedPOsition", position);
									ProductInformationCommentDescriptionFragment prodInfoCommentsDescriptionFrag = new ProductInformationCommentDescriptionFragment();
									NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
											prodInfoCommentsDescriptionFrag,sentData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				}
			}else{
				// Serial branch repeats the registration branch step for step, differing only in
				// the record the comments come from.
				if(productSerial!=null){
					if(productSerial.getComments().size()>0){
						System.out.println("Comments:::"+productSerial.getComments());

						// Example: types "external", "Internal" and "Note" put one comment in each
						// list and drop the third, since matching ignores case.
						for(int i=0; i<productSerial.getComments().size();i++){

							if("External".equalsIgnoreCase(productSerial.getComments().get(i).getCommentType())){
								externalList.add(productSerial.getComments().get(i));
							}
							if("Internal".equalsIgnoreCase(productSerial.getComments().get(i).getCommentType())){
								internalList.add(productSerial.getComments().get(i));
							}

						}
						System.out.println("Internal and External List size :::"+internalList.size()+"External List"+externalList.size());
						commentsExternalAdapter = new ProductInformationCommentsListAdapter((AppCompatActivity) getActivity(), externalList);
						commentsInternalAdapter = new ProductInformationInternalCommentsListAdapter((AppCompatActivity) getActivity(), internalList);
						listViewInternal.setAdapter(commentsInternalAdapter);
						listViewExternal.setAdapter(commentsExternalAdapter);

						// Same tap handling as the registration branch, indexing externalList.
						listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {

								try {
									Bundle sentData = new Bundle();
									sentData.putString("Id", externalList.get(position).getId());
									sentData.putString("commentDesc",externalList.get(position).getComments());
									sentData.putString("commentDate", externalList.get(position).getCreatedDate());
									sentData.putString("commentBy", externalList.get(position).getUpdatedByUser());
									sentData.putInt("selectedPOsition", position);
									ProductInformationCommentDescriptionFragment prodInfoCommentsDescriptionFrag = new ProductInformationCommentDescriptionFragment();
									NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
											prodInfoCommentsDescriptionFrag,sentData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Same tap handling as the registration branch, indexing internalList.
						listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {

								try {
									Bundle sentData = new Bundle();
									sentData.putString("Id", internalList.get(position).getId());
									sentData.putString("commentDesc",internalList.get(position).getComments());
									sentData.putString("commentDate", internalList.get(position).getCreatedDate());
									sentData.putString("commentBy", internalList.get(position).getUpdatedByUser());
									sentData.putInt("selectedPOsition", position);
									ProductInformationCommentDescriptionFragment prodInfoCommentsDescriptionFrag = new ProductInformationCommentDescriptionFragment();
									NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(),
											prodInfoCommentsDescriptionFrag,sentData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * <p>
	 * initializeViews binds the views of the inflated layout.
	 * </p>
	 */
	private void initializeViews(View view){
		// The arrows are TextViews because they show icon-font glyphs, not images.
		leftArrow =(TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.prod_info_image_arrow_next);
		listViewExternal=(ListView) view.findViewById(R.id.listViewExternal);
		listViewInternal=(ListView) view.findViewById(R.id.listViewInternal);
		// layoutInternal is the container that checkPrivilegeToShowComments shows or hides.
		layoutInternal=(LinearLayout) view.findViewById(R.id.layoutInternal);
		layoutExternal=(LinearLayout) view.findViewById(R.id.layoutExternal);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
	}


	/**
	 * Public so callers can relabel a view; each label is replaced only when the localization
	 * helper returns a value, otherwise the layout's default text stays.
	 */
	public void displayLocaleLabels(View view) {
		TextView textTitle = (TextView) view.findViewById(R.id.prod_info_txt_reg_info_header);
		TextView textExternalTitle = (TextView) view.findViewById(R.id.txtExternal);
		// The same lookup runs twice, once for the null check and once to set the text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null){
			textTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)) != null){
			textExternalTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)));
		}

	}
}
