package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the additional-info part of a support claim. It shows or hides fields from screen
 * data and a feature flag, fills the claim-type spinner from the catalog, and saves or submits the
 * held service entity.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {
    private Spinner claimTypeSpinner, productOriginSpinner;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches, productOriginCatalogEntryCaches;

    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    private LinearLayout ll_accessories_list, ll_save_submit, ll_base_save_layout;
    TextView tv_selected_accessaries_values;

    Button btnSave, btnSubmit;
    SupportHelper supportHelper;

    private ServiceEntity serviceEntity;

    private boolean isNonEditableForClaimTypeSpinner;
    int nonEditableColorCode;
    TextView createdDaeTxt, updatedDateTxt, createdDateValue, updatedDateValue;
    private LinearLayout llCreatedDate, llUpdatedDate;

    /**
     * Date rows are hidden whenever screen data exists and are shown only for entries whose
     * labelCode is UPDATED_DATE or CREATED_DATE. Without screen data the current visibility is
     * kept. Any parse error or missing key ends the loop, leaves the rows already handled as they
     * are, and is only printed.
     */
    private void showFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                llCreatedDate.setVisibility(View.GONE);
                llUpdatedDate.setVisibility(View.GONE);
                JSONObject mainObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString never returns null, so this check always passes. A missing
                // "SB_Support" makes getString throw into the catch. The same holds for
                // getJSONArray and get below.
                if (mainObj.optString("SB_Support") != null) {
                    JSONObject subObj = new JSONObject(mainObj.getString("SB_Support"));
                    if (subObj.getJSONArray("Screen_AdditionalInfo") != null) {
                        JSONArray JSON_ARRAY = subObj.getJSONArray("Screen_AdditionalInfo");
                        if (JSON_ARRAY != null) {
                            for (int i = 0; i < JSON_ARRAY.length(); i++) {
                                JSONObject jsonobject1 = JSON_ARRAY.getJSONObject(i);
                                if (jsonobject1 != null && jsonobject1.get("labelCode") != null) {
                                    switch (jsonobject1.get("labelCode").toString()) {
                                        case "UPDATED_DATE":
                                            llUpdatedDate.setVisibility(View.VISIBLE);
                                            // A field that is not editable for this entity's
                                            // status and code keeps its row visible, but the title
                                            // and value are greyed and the value is disabled.
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonobject1, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                updatedDateValue.setEnabled(false);
                                            }
                                            break;
                                        case "CREATED_DATE":
                                            llCreatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonobject1, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                createdDateValue.setEnabled(false);
                                            }
                                            break;

                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSaveSubmitLayout() {
        // The feature flag picks one of two button layouts, never both. The listeners are attached
        // whether or not their layout is visible.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied to the shared entity before validation, so the check and the
                // save use what is on screen. If validation fails, nothing is sent and only the
                // messages are shown. The refresh flag is set before the call so the saved screen
                // reloads afterwards.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }

            }
        });
    }

    private void removeCleanAndCalFromOtherCharges() {
        ServiceEntityRequestOther otherObj = null;
        if (serviceEntity != null) {
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (ServiceEntityRequestOther requestOtherObj : serviceEntity.getServiceRequests().get(0).getOtherCharges()) {
                        if (requestOtherObj != null && requestOtherObj.getChargeType() != null) {
                            if (requestOtherObj.getChargeType().equalsIgnoreCase("Clean & Cal")) {
                                otherObj = requestOtherObj;
                                // The list is changed inside the for-each, which is only valid
                                // because the loop breaks right after the first removal. Only the
                                // first "Clean & Cal" charge on the first service request is
                                // dropped, and amounts are recalculated only when something was
                                // removed.
                                serviceEntity.getServiceRequests().get(0).getOtherCharges().remove(otherObj);
                                refreshOtherAmounts();
                                break;
                            }
                        }
                    }


                }
            }
        }
    }

    private void refreshOtherAmounts() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResult) {
                try {
                    if (serviceResult != null && serviceResult.getMeta() != null && serviceResult.getMeta().getStatus() != null
                            && serviceResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (serviceResult.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = (gson.toJson(serviceResult.getItems()));
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            // The entity is re-read from SupportProductDetails after the response
                            // JSON is stored, so this field points at the refreshed object and not
                            // at the one the call started from.
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        }
                    } else {
                        // This branch is also reached when serviceResult or its meta is null. Then
                        // getMeta() throws, and the catch below swallows it, so no failure
                        // handling happens.
                        SupportActionHandler.getInstance().handleFailureData(serviceResult.getMeta());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int pogress) {

            }
        };
        new SupportHelper().doCalculateAmountsServiceCall(asyncTaskListener);

    }

    private void setDefaultValueForNewDefectivePartClaimType(int position) {
        // Only the claim-type code "New Defective Parts" (any case) selects a product origin. The
        // first origin whose code is "New Defective Service Parts" is chosen. Without such an
        // entry the origin is left unchanged. An out-of-range position throws here.
        if (claimTypeCatalogEntryCaches.get(position) != null && claimTypeCatalogEntryCaches.get(position).getEntryCode() != null
                && claimTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("New Defective Parts")) {
            if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > 0) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && productOriginCatalogEntryCaches.get(i).getEntryCode() != null) {
                        if (productOriginCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("New Defective Service Parts")) {
                            productOriginSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void setClaimTypeSpinnerValues() {
        try {
            claimTypeCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("TClaimType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0)
                claimTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());

            // Adding the empty values shifts every catalog entry down, so positions used later
            // refer to this padded list and not to the raw catalog.
            claimTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(claimTypeCatalogEntryCaches);
            CatalogAdapter adapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(),
                    claimTypeCatalogEntryCaches, isNonEditableForClaimTypeSpinner, nonEditableColorCode);
            claimTypeSpinner.setAdapter(adapter);
            // The catalog default is applied first. It stays selected when there is no service
            // entity, no first request, or no request type matching an entry.
            int defaultServiceTypePosition = CatalogUtils.getInstance().getDefaultCatalogPosition(claimTypeCatalogEntryCaches);
            claimTypeSpinner.setTag(defaultServiceTypePosition);
            claimTypeSpinner.setSelection(defaultServiceTypePosition);

            if (serviceEntity != null) {
                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                    // The loop starts at 1 because the list now carries a leading empty value, so
                    // the blank entry is never matched against the request type. The match is
                    // case-insensitive and only the first service request is consulted. The
                    // position is stored both as the tag and as the selection, so the tag keeps
                    // the chosen index.
                    for (int i = 1; i < claimTypeCatalogEntryCaches.size(); i++) {
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                claimTypeSpinner.setTag(i);
                                claimTypeSpinner.setSelection(i);
                                break;
                            }


                        }

                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void enableAccessariesList() {
        // The selected-values row replaces the add list only when some text has already been
        // chosen. Empty or null text shows the list instead.
        if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() && tv_selected_accessaries_values.getText().length() > 0) {
            ll_accessories_list.setVisibility(View.GONE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        } else {
            ll_accessories_list.setVisibility(View.VISIBLE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
        }
    }

    private void retrieveAllowanceChargesInfo() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResult) {
                try {
                    if (serviceResult != null && serviceResult.getMeta() != null && serviceResult.getMeta().getStatus() != null
                            && serviceResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (serviceResult.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = (gson.toJson(serviceResult.getItems()));
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            // After the entity is replaced, the screen is filled again and the
                            // amounts are recalculated from the new data. This is the order in
                            // which the two calls are made.
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                            refreshOtherAmounts();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(serviceResult.getMeta());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int pogress) {

            }
        };
        // Current field values are written back before the request, so the allowance lookup works
        // on what the user has entered.
        assignValuesToGlobalReference();
        supportHelper.getAllowanceChargesInfo(asyncTaskListener);
    }
}
