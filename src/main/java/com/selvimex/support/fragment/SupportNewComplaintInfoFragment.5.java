package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

/**
 * Complaint-info step of the support request flow. It wires the host activity's shared action-bar
 * views: title, back arrow, section spinner and the knowledge-object search button.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

    Spinner complaintSpinner;
    EditText complaintDescEditTxt;
    Spinner reasonForRepairSpinner;
    Spinner causeSpinner;
    private String[] mComplaintNames;
    private String[] mCauseNames;
    /**
     * Starts false and is only read in the code shown here. When true, the legacy title uses the
     * localized incident label instead of the service title.
     */
    private boolean isAAGCO_Client = false;

    /**
     * Indexed by reasonForRepairSpinner's selected position, so it must stay in the same order as
     * that spinner's items.
     */
    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
    private String selected_complaint;
    private String selected_reason;
    private String selected_cause;
    private SupportSummaryDomain actionBarInfo;

    private SupportSummaryDomain sectionHeader;
    private ServiceEntity serviceEntity;


    /**
     * Two layouts are chosen by a feature flag. With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE,
     * the title comes from summary or section-header data and back returns to "summery" through
     * SupportActionHandler. Without it, the title comes from fixed string resources and back
     * pushes a fresh SupportNewSummeryFragment. Each layout then splits on copy mode, because copy
     * and new activities expose separate static views.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String sectionTitle;
            // actionBarInfo supplies the title only when it has at least one summary item.
            // Otherwise sectionHeader is used, and it must then be non-null.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // IS_IN_COPY_MODE is a static flag. It picks which activity's static action-bar fields
            // get wired, so it must match the activity actually hosting this fragment.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(sectionTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Tapping the title opens the section spinner, as if the spinner itself
                        // were tapped.
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(sectionTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
                // In header-object mode only the new-request activity gets a knowledge-object
                // listener. The copy branch above leaves that button's listener untouched.
                SupportNewActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Current selections and the typed description are saved before the search
                        // screen starts, so they are stored by the time the next activity reads
                        // them.
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        // Marks the smart panel as sliding on every launch, whatever the feature
                        // flags below decide.
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";

                        // A spinner reports -1 when nothing is selected, hence the >= 0 check. The
                        // position is used directly as an array index, so mComplaintNames must
                        // have the same order and length as the spinner's items.
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        String selectedSubCategoryaCode = "";

                        // The null check on the element covers a selected position whose catalog
                        // entry is missing. The list must still contain at least position + 1
                        // elements, or get() throws.
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        // Null array entries are skipped, so the cause extra stays an empty string
                        // rather than null.
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        // Requires at least one service request whose product list is non-empty.
                        // The sub-category code is always taken from the first product of the
                        // first request, regardless of the spinners.
                        ServiceEntityRequestProduct product = (ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0);
                        selectedSubCategoryaCode = product.getSubCategoryCode();
                        extras.putString("LABEL_TYPE_SUB_CATGORY_VALUE", selectedSubCategoryaCode);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        // Fallback search text is whatever the smart panel last searched for.
                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        // The typed description becomes the search text only when the sliding
                        // result screen is enabled and the smart-panel wizard is not. Any other
                        // flag combination reuses the smart panel's last search.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }

                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        // overridePendingTransition must be called right after startActivity to
                        // affect this launch. The slide animation is applied only with the sliding
                        // result screen feature.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });
            }
        } else {
            // Legacy layout: the title comes from string resources, not from summary data.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    // An incident label with no localized display value falls back to
                    // SUPPORT_REQUEST. Non-AAGCO clients always see SUPPORT_SERVICE.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                    }
                } else
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Back pushes a new summary fragment into the container from SupportSpecs
                        // rather than returning to an existing one. It needs getActivity() to be
                        // non-null when tapped.
                        Fragment newfragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(((SupportSpecs.getInstance().getContainer_ID())), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), newfragment);
                    }
                });

                // In legacy copy mode the knowledge-object button is wired, unlike copy mode in
                // header-object layout.
                SupportCopyActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        // This copy-mode launch sends no LABEL_TYPE_SUB_CATGORY_VALUE, so it never
                        // reads serviceEntity and has no requirement on its request or product
                        // lists.
                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        // Same flag rule as the other launches: typed description only with
                        // sliding result screen on and wizard off.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }
                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                    }
                } else
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Same as the copy branch: a fresh summary fragment is navigated to on
                        // each back tap.
                        Fragment newfragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(((SupportSpecs.getInstance().getContainer_ID())), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), newfragment);
                    }
                });
                SupportNewActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        String selectedSubCategoryaCode = "";
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        // As in the header-object branch, the first product of the first service
                        // request must exist here.
                        ServiceEntityRequestProduct product = (ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0);
                        selectedSubCategoryaCode = product.getSubCategoryCode();
                        extras.putString("LABEL_TYPE_SUB_CATGORY_VALUE", selectedSubCategoryaCode);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }

                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current on every resume, including returns from the search
        // screen, so later navigation calls act on it. Server-side validation messages are then
        // shown again.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }


}
