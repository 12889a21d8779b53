/*
 * Lists ticket entries stored in the current service entity's extension list and opens a detail
 * fragment for the tapped row. onCreateView reads the shared service entity and loads a header
 * descriptor for the ticket-details sub-screen and an action bar descriptor for the whole
 * "resolution" section. It then wires the views, header, action bar, arrows and menu before
 * binding the list. The detail fragment receives only the row position under SELECTED_POSITION,
 * not the entry itself.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportSalesForceTicketListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewRemedySalesForceDetailsFragment extends Fragment {

    /**
     * headerTitle shows the sub-screen title, and tv_cc_home_section_name shows its screen number.
     */
    private TextView headerTitle;
    private TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;
    private SupportHelper supportHelper;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    private ListView salesForceTicketList;
    private SupportSalesForceTicketListAdapter adapter;
    TextView leftArrowIcon, rightArrowIcon;
    boolean isTRIMBLE_Client = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_view_remedy_salesforce_details, container, false);

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // The header descriptor is keyed to the sub-screen, so title, number and arrow targets
        // belong to it. The action bar descriptor is keyed to the section alone, so spinner items
        // and the bar title cover all of "resolution".
        sectionHeader = supportHelper.getSectionHeaderObject("resolution", "remedy_salesforce_ticket_details");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        // Must run first: setUpSectionHeader, initializeActionBar and the arrow listeners all
        // dereference fields set here.
        initializeViews(view);
        setUpSectionHeader(view);
        initializeActionBar();
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow taps navigate only while the section-header navigation feature is enabled.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }
            }
        });
        // Needed for this fragment's onOptionsItemSelected to receive menu clicks.
        setHasOptionsMenu(true);
        displayInformation();
        return view;
    }

    /**
     * The title-to-spinner tap forwarding is attached before the feature check, so it is set
     * whether or not the feature is on. The rest runs only with the feature: the spinner shows
     * when there are summary items, and otherwise it is hidden and the title's drawables are
     * cleared.
     */
    public void setUpSectionHeader(View view) {
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter mAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(mAdapter);

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Position n navigates to the code of summary item n, the same list the
                        // adapter was built from.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    /**
     * Writes to static views of SupportViewActivity, which must already exist. The bar title is
     * set only with the feature on. The record id shows the entity code when present and otherwise
     * keeps whatever text it had.
     */
    private void initializeActionBar() {

        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);


        // The back arrow replaces this screen with a new SupportViewFragment in the container from
        // SupportSpecs.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                fragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
            }
        });

        // Tapping the title area opens the activity's action bar dropdown.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
        }
        if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
            SupportViewActivity.text_actionbar_Record_id.setText(serviceEntity.getEntityCode());
        }
    }


    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.su_view_remedysales_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.su_new_remedysales_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown_remedysalesforce);
        headerTitle = (TextView) view.findViewById(R.id.remedySaledforceInfoHeader);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name_remedysalesforce);
        salesForceTicketList = (ListView) view.findViewById(R.id.salesForceTicketList);
    }

    /**
     * An adapter is set only for a non-empty extension list, and any exception while building it
     * is printed and swallowed. The click listener is attached either way, so an empty list simply
     * has no rows to tap.
     */
    private void displayInformation() {
        //setting data to the views
        try{
            if(serviceEntity!=null&&serviceEntity.getExtensionList()!=null&&serviceEntity.getExtensionList().size()!=0)
            {
                 adapter = new SupportSalesForceTicketListAdapter(SupportSpecs.getInstance().getActivityInstance(),serviceEntity.getExtensionList());
                salesForceTicketList.setAdapter(adapter);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        salesForceTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment;
                Bundle bun = new Bundle();
                // Only the index is passed on; the detail fragment gets no entry data from here.
                bun.putInt("SELECTED_POSITION",position);
                fragment = new SupportViewSalesForceTicketDescFragment();
                fragment.setArguments(bun);
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(), getFragmentManager().beginTransaction(), fragment);

            }
        });




    }


    /**
     * Edit sets the static edit-mode flag and opens the editor on this sub-screen's key. Edit and
     * copy return true. Delete confirms and then falls through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if(item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("remedy_salesforce_ticket_details");
            return true;
        }
      else    if (item.getItemId() == R.id.support_copy)
        {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }
      else    if(item.getItemId()==R.id.support_delete)
        {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

}
