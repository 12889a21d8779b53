/*
 * Shows the "other charges" of the current service entity in read-only form. The entity comes from
 * the SupportProductDetails singleton, and its first service request's charges go into a ListView
 * with a totals footer. A feature flag, SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, picks between
 * two navigation modes. In one mode, arrows, spinner and titles come from section-header objects
 * built by SupportHelper. In the other, fixed fragments and the handler's child-item map are used.
 * The footer's validation TextView is registered with SupportActionHandler so that server-side
 * errors can be shown under the total when the fragment resumes.
 */
package com.selvimex.support.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewOthersAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

/**
 * Most state is built in onCreateView and lives only as long as the fragment's view; the footer
 * TextViews are filled from the footer layout, not from the root layout.
 */
public class SupportViewOtherFragment extends Fragment implements
        Constants {

    /**
     * Dropdown in the section header; filled and wired in setUpSectionHeader, opened by a tap on
     * headerTitle.
     */
    private ActionBarSpinner tv_spinner;
    private TextView headerTitle;
    TextView leftArrowIcon, rightArrowIcon;
    ListView listViewOthersResults;
    TextView tv_cc_home_section_name;
    SupportNewOthersAdapter supportNewOthersAdapter;
    TextView tv_more,tv_more_detail,tv_other_totalamount,tv_totalamount_text,tv_travel_charge_txt,tv_travel_charge_value;
    TextView tv_allowance_txt,tv_allowance_value,tv_less_txt, tv_requester_extension_extn06Decimal_value;
    private LinearLayout ll_other_details,ll_travel_charges,ll_allowance,ll_more, ll_requester_extension_extn06Decimal;
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * sectionHeader is the "expenses"/"other" object (title, screen number, left and right screen
     * codes); actionBarInfo is the "expenses" object whose summary items feed the spinner and
     * action-bar title.
     */
    private SupportSummaryDomain sectionHeader,actionBarInfo;
    TextView txtothertotalrefresh;
    /**
     * Field key to the TextView that shows that field's server-side validation message; handed to
     * SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    private TextView toalOtherAmtValidation;
    private LinearLayout ll_other_view_exclude_header;
    /**
     * Set once per view creation from the FEATURE_TRIMBLE_CLIENT feature check.
     */
    private boolean isTRIMBLE_Client = false;
    /**
     * The call order matters. Views must be found before the header and action bar are set up.
     * addFooterToList must run before addServerSideValidationFieldsToMap, setFooterData and
     * applyLocalization, because the TextViews they touch come from the footer. It must also run
     * before setData, since ListView only accepted footers before setAdapter on older platform
     * versions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView =inflater.inflate(
                R.layout.support_view_other, container, false);
        // A new map is created on each view creation, so entries from an earlier view are not
        // carried over.
        validateMap = new HashMap<String, TextView>();
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // May be null; every method below that reads it checks for null first.
        serviceEntity=SupportProductDetails.getInstance().getServiceEntity();
        supportHelper=new SupportHelper();
        sectionHeader=supportHelper.getSectionHeaderObject("expenses","other");
        // A null sub-section asks for the "expenses" object as a whole, whose summary items list
        // the sibling screens.
        actionBarInfo =  supportHelper.getSectionHeaderObject("expenses",null);
        initializeViews(rootView);
        initializeActionBar();
        setHasOptionsMenu(true);
        setUpSectionHeader(rootView);
        addFooterToList();
        addServerSideValidationFieldsToMap();
        setFooterData();
        setData();
        // With the flag on, the target comes from the section header's left screen code; without
        // it, the labor screen is always the previous page.
        leftArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);

                }else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance()
                                    .getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewLaborFragment());
                }

            }
        });

        // Same rule as the left arrow, but uses the right screen code or falls back to the expense
        // summary screen.
        rightArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);

                }else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance()
                                    .getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewExpenseSummaryFragment());
                }

            }
        });
        // The footer is added as not selectable, so it does not reach this listener. No header
        // views are added, so position counts from the first adapter row; the third row, for
        // example, is sent as the string "2".
        listViewOthersResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedposition, long id) {
                Bundle bundle=new Bundle();
                // The index is passed as a String, so the details fragment has to read it with
                // getString and parse it.
                bundle.putString("SELECTED_POSITION",""+selectedposition);
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                        new SupportViewOtherDetailsFragment(),bundle);
            }
        });
        applyLocalization();
        return rootView;
    }

   /**
    * Does something only for the DealerWarrantyClaimRequest category. A Draft entity gets the
    * SUPPORT_INNER_PAGE_LABEL_NO_3_OF_4 label, and any other status gets
    * SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3. The title is SUPPORT_EXPENSES either way. When the status
    * is null, the labels are left alone and an empty title is still sent to the action bar.
    */
   public void setUpTrimbleHeader() {
        switch (serviceEntity.getEntityCategory()) {
            case "DealerWarrantyClaimRequest":
                String title="";
                if( serviceEntity!=null &&serviceEntity.getEntityStatus()!=null){

                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_4));
                        title = getString(R.string.SUPPORT_EXPENSES);

                    }else{
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
                        title = getString(R.string.SUPPORT_EXPENSES);
                    }

                }
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
                break;
        }
    }

    /**
     * The adapter is set only when the first service request exists and its first charge is
     * non-null; otherwise the list has no adapter and shows no rows.
     */
    private void setData() {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(0) != null ) {
            // The adapter gets the request's whole otherCharges list, not just the first entry
            // that was checked.
            supportNewOthersAdapter = new SupportNewOthersAdapter(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getServiceRequests().get(0).getOtherCharges(),SupportSpecs.getInstance().typeFace);
            listViewOthersResults.setAdapter(supportNewOthersAdapter);
        }
    }




    /**
     * The footer is always inflated and its views always looked up, even when it is attached
     * nowhere. This lets setFooterData, applyLocalization and the validation map use non-null
     * views in every case. Inflating with a null parent means no parent layout params are applied
     * until the footer is added.
     */
    private void addFooterToList() {
        LayoutInflater  inflater = (LayoutInflater) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView =  inflater.inflate(R.layout.supportnew_others_footer_layout,null,false);
        // With charges the footer goes under the list; otherwise it is only shown when the feature allows it
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {
            // Passing false as isSelectable keeps the footer from being highlighted or sent to the
            // item-click listener.
            listViewOthersResults.addFooterView(footerView,null,false);
        }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW")) {
            ll_other_view_exclude_header.addView(footerView);
        }
        tv_more=(TextView) footerView.findViewById(R.id.tv_more);
        tv_more_detail=(TextView) footerView.findViewById(R.id.tv_more_detail);
        tv_other_totalamount=(TextView) footerView.findViewById(R.id.tv_other_totalamount);
        tv_totalamount_text=(TextView) footerView.findViewById(R.id.tv_totalamount_text);
        tv_travel_charge_txt=(TextView) footerView.findViewById(R.id.tv_travel_charge_txt);
        tv_travel_charge_value=(TextView) footerView.findViewById(R.id.tv_travel_charge_value);
        tv_allowance_txt=(TextView) footerView.findViewById(R.id.tv_allowance_txt);
        tv_allowance_value=(TextView) footerView.findViewById(R.id.tv_allowance_value);
        tv_less_txt=(TextView) footerView.findViewById(R.id.tv_less_txt);
        ll_other_details=(LinearLayout)footerView.findViewById(R.id.ll_other_details);
        ll_travel_charges=(LinearLayout)footerView.findViewById(R.id.ll_travel_charges);
        ll_allowance=(LinearLayout)footerView.findViewById(R.id.ll_allowance);
        ll_more=(LinearLayout)footerView.findViewById(R.id.ll_more);
        txtothertotalrefresh=(TextView)footerView.findViewById(R.id.txtothertotalrefresh);
        toalOtherAmtValidation=(TextView) footerView.findViewById(R.id.toalOtherAmtValidation);
        txtothertotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_requester_extension_extn06Decimal_value = (TextView) footerView.findViewById(R.id.tv_requester_extension_extn06Decimal_value);
        ll_requester_extension_extn06Decimal = (LinearLayout) footerView.findViewById(R.id.ll_requester_extension_extn06Decimal);
        // The admin-level row is only ever made visible here; without access it keeps whatever
        // visibility the footer layout gives it.
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)){
            ll_requester_extension_extn06Decimal.setVisibility(View.VISIBLE);
        }
        // A missing entity, other-amount object or total falls back to the literal "0.00";
        // otherwise the total's own toString is shown as is.
        if(serviceEntity!=null&&serviceEntity.getOtherAmount()!=null&& serviceEntity.getOtherAmount().getTotalAmount()!=null){
            tv_other_totalamount.setText(serviceEntity.getOtherAmount().getTotalAmount().toString());
        }else{
            tv_other_totalamount.setText("0.00");
        }
        // "More" and "less" swap the same two containers, so exactly one of ll_more and
        // ll_other_details is shown after either tap.
        tv_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.GONE);
                ll_other_details.setVisibility(View.VISIBLE);

            }
        });
        tv_less_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_other_details.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);

            }
        });
    }



    /**
     * Every call passes a localized-label resource and a default resource to LocalizationHelper.
     * It must run after addFooterToList, since these three TextViews are footer views.
     */
    private void applyLocalization() {
        tv_more.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE,R.string.SUPPORT_OTHER_DETAIL_MORE));
        tv_more_detail.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL,R.string.SUPPORT_OTHER_DETAIL_MOREDETAIL));
        tv_totalamount_text.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT,R.string.SUPPORT_OTHER_DETAIL_TOTALAMOUNT));
    }

    /**
     * Each requester-extension decimal is shown with a ": " prefix. A value that prints as 12.5
     * shows as ": 12.5". A null value leaves that TextView with its layout text. Extn05 feeds the
     * travel-charge row, Extn06 the admin-level row, and Extn07 the allowance row.
     */
    private void setFooterData() {
        if(serviceEntity!=null&&serviceEntity.getRequester()!=null&&serviceEntity.getRequester().getExtension()!=null){
            if(serviceEntity.getRequester().getExtension().getExtn05Decimal()!=null){
                tv_travel_charge_value.setText(": " + serviceEntity.getRequester().getExtension().getExtn05Decimal());

            }
            if (serviceEntity.getRequester().getExtension().getExtn06Decimal() != null) {

                tv_requester_extension_extn06Decimal_value.setText(": " + serviceEntity.getRequester().getExtension().getExtn06Decimal());
            }
            if(serviceEntity.getRequester().getExtension().getExtn07Decimal()!=null){
                tv_allowance_value.setText(": " + serviceEntity.getRequester().getExtension().getExtn07Decimal());

            }
        }

    }

    /**
     * With the flag on, title and screen number come from sectionHeader, and the spinner appears
     * only when actionBarInfo has summary items. With the flag off, the screen label is fixed and
     * spinner items come from the handler's "expenses" child list.
     */
    private void setUpSectionHeader(View rootView) {
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
                tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                    tv_spinner.setVisibility(View.VISIBLE);
                    headerTitle.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Tapping the title opens the spinner's dropdown, so the title behaves
                            // as the dropdown's trigger.
                            tv_spinner.performClick();
                        }
                    });
                    SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),  actionBarInfo.getSummeryItems());
                    tv_spinner.setAdapter(adapter);
                    // Fires even when the already-selected entry is chosen again. Each pick goes
                    // to the fragment whose code sits at that position in the summary items.
                    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);

                        }
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else {
                    tv_spinner.setVisibility(View.GONE);
                    // With no items to choose from, the spinner is hidden and all compound
                    // drawables are removed from the title.
                    headerTitle.setCompoundDrawables(null,null,null,null);

                }
            }else {
                headerTitle.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        tv_spinner.performClick();

                    }
                });
                tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_4));

                // The adapter is set only when the map holds an "expenses" entry; otherwise the
                // spinner keeps no adapter and offers nothing to select.
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0) {
                    if(SupportActionHandler.getInstance().getChildItemsMap().get("expenses")!=null) {
                        SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("expenses"));
                        tv_spinner.setAdapter(adapter);
                    }
                }

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The map is read again at selection time, so the codes come from whatever
                        // "expenses" list the handler holds when the user picks.
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("expenses").get(position).getCode(), true);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


    }

    /**
     * Works on static views of SupportViewActivity, so it changes the host activity's shared
     * action bar for whichever fragment is showing. Tapping the title layout opens the activity's
     * dropdown spinner.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();

            }
        });
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = "";

            // The "expenses" title is used when it has summary items to list; otherwise the
            // narrower "other" section title is used.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            SupportViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the flag on, back always goes to the "summery" screen code, not to the
                    // previous fragment.
                    SupportActionHandler.getInstance().goToFragment("summery", true);
                }
            });
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
        }else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_OTHER));
            SupportViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getActivity() is called when the tap happens, so it relies on the fragment
                    // still being attached at that moment.
                    SupportViewFragment fragTwo = new SupportViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportViewOtherFragment.this.getActivity().getSupportFragmentManager(),
                            SupportViewOtherFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), fragTwo);
                }
            });
        }






    }

    /**
     * Edit and copy return true, marking the item as handled. Delete only asks
     * SupportActionHandler to confirm deletion of the current entity, then reaches the final
     * return false. Any other item also returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitm) {
        super.onOptionsItemSelected(menuitm);
        if (menuitm.getItemId() == (R.id.support_edit)) {
            // The edit-mode flag is a shared static and is set before the switch, so the screen
            // opened with the "other" code starts in edit mode.
            SupportConstants.IS_IN_EDIT_MODE=true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("other");
            return true;
        } else if (menuitm.getItemId() == (R.id.support_copy)) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (menuitm.getItemId() == (R.id.support_delete)) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }


    /**
     * Only views from the root layout are found here; the footer's views are found in
     * addFooterToList. Both arrow icons use the shared typeface from SupportSpecs.
     */
    private void initializeViews(View rootView) {
        leftArrowIcon = (TextView) rootView.findViewById(R.id.su_view_other_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) rootView.findViewById(R.id.su_view_other_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_spinner =(ActionBarSpinner) rootView.findViewById(R.id.spinner_dropdown_view);
        headerTitle=(TextView)rootView.findViewById(R.id.otherInfoHeader_view);
        tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_view);
        listViewOthersResults = (ListView) rootView.findViewById(R.id.listViewOthers_view);
        ll_other_view_exclude_header= (LinearLayout) rootView.findViewById(R.id.ll_other_view_exclude_header);

    }

    /**
     * onResume runs after onCreateView, so the validation map from
     * addServerSideValidationFieldsToMap is already registered when validations are displayed.
     */
    @Override
    public void onResume() {
        super.onResume();
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    private void addServerSideValidationFieldsToMap() {
        // The "serviceRequests_otherCharges" key sends the server's message for other charges to
        // the footer's total-validation TextView.
        validateMap.put("serviceRequests_otherCharges", toalOtherAmtValidation);
        // Replaces the handler's map with this fragment's map, so later validation display targets
        // these views.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
    }
}
