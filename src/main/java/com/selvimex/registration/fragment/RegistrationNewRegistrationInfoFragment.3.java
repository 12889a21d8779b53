package com.selvimex.registration.fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.asynctaskpost.RegValidateSalesRepTask;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration-info step of the new-registration flow. Which optional rows appear and which are
 * editable comes from the branding screen data, and the action bar is wired to whichever
 * registration activity is active.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    private LinearLayout regi_sales_rep_Layout;
    private LinearLayout registrationUsageLayout;
    private LinearLayout regi_reference_no_layout;
    private LinearLayout regi_sales_person_layout;
    private LinearLayout regi_application_layout;
    private LinearLayout reg_crtDate_layout;
    private LinearLayout reg_updDate_layout;
    private LinearLayout reg_type_layout;
    private LinearLayout layout_warStartdate;
    private LinearLayout layout_regDate;
    ProductRegistration productRegistration;

    private LinearLayout purhaseLocationName;
    private LinearLayout purhaseLocationType;
    private LinearLayout purchasePrice;
    private LinearLayout purchaseOrderNo;
    private LinearLayout purhaseLocationNo;
    private LinearLayout ll_purchase_location_contact_address;
    private LinearLayout regi_comments_layout;
    private LinearLayout regi_attachments_layout;
    private LinearLayout regi_industry_layout;
    private LinearLayout llregrelStatusTxt;
    private LinearLayout layout_cust_del_date;
    private LinearLayout registarion_newstatus_ll;
    private RegistrationSummeryItem sectionHeader;
    private RegistrationSummeryItem actionBarInfo;
    private Spinner registrationTypesSpinner;
    private TextView registrationDateImageView;
    private TextView registrationTpyesImageView;
    private EditText registrationDateEditText;
    private EditText purchaseOrderValue;

    private TextView purchaseDateCalanderIcon;
    private TextView createdDateValue;
    private TextView updatedDateValue;
    private EditText purchaseDate;
    private EditText registration_edittxt_sales_rep;
    private TextView txt_sales_rep_search_icon;
    private TextView registrationSalesRep;

    //Sales Rep Validation Started
    public void validateSalesRep(String userText){
        Bundle bundle = new Bundle();
        // Start and progress callbacks are intentionally empty. Only completion changes the UI.
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int count) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // A null response or null meta leaves the validation message in whatever state it
                // was already in.
                if(response != null&&response.getMeta()!=null){
                    Gson gson = new Gson();
                    String json = null;
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(response.getItems()!=null) {
                            json = gson.toJson(response.getItems());
                            if(json != null) {
                                BusinessEntity[] businessObj = gson.fromJson(json, BusinessEntity[].class);
                                handleSalesRepResponse(businessObj);
                            }
                        }
                        // Any SUCCESS status hides the message, even when items are null or empty.
                        registrationSalesRep.setVisibility(View.GONE);
                    } else {
                        // The meta is serialized and handed over as the failure reason, but the
                        // message shown is always the generic "valid sales rep required" text.
                        String salesRepFailReason = gson.toJson(response.getMeta());
                        handleFailureSalesRep(salesRepFailReason);
                    }
                }
            }
        };
        // The endpoint comes from the registration service properties under BE_BASIC_INFO. The
        // task runs against the shared activity instance rather than this fragment's host.
        bundle.putString("SERVICE_URL", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BE_BASIC_INFO"));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("code", userText);
        requestMap.put("typeCode", "salesrep");
        RegValidateSalesRepTask task = new RegValidateSalesRepTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle, taskListener, requestMap);
        task.execute();
    }

    private void handleFailureSalesRep(String salesRepFailReason) {
        registrationSalesRep.setVisibility(View.VISIBLE);
        // The localized label is preferred. The bundled string resource is used only when the
        // localization helper returns null for that key.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required))!=null){
            registrationSalesRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required)));
        }else {
            registrationSalesRep.setText(getResources().getString(R.string.message_valid_sales_rep_required));
        }
    }

    private void handleSalesRepResponse(BusinessEntity[] businessObj) {
        // Only the first returned entity is looked at. A null or empty array is ignored.
        if(null != businessObj && businessObj.length>0){
            BusinessEntity businessEntityResponse = businessObj[0];
            String code = businessEntityResponse.getCode();

        }
    }

    //Sales Rep Validation Ended

    /**
     * Sets the current system date as the created date,
     * in the date format that relates to the locale.
     */
    protected void setCurrentDate() {
        // Wall-clock time in epoch milliseconds, formatted with the locale-specific date format of
        // the shared activity instance.
        long milliseconds = System.currentTimeMillis();
        String dateString = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance).format(milliseconds);
        createdDateValue.setText(dateString);
    }

    /**
     * This method will display below fields based on screenData JSON
     * based on SB_Registration tag
     */
    private void showFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                // Every optional row is hidden first, and only labels listed in
                // Screen_RegistrationInfo make rows visible again. An empty array leaves all of
                // these rows hidden. When there is no screen data at all, this block is skipped
                // and the layout's own visibility is kept.
                reg_type_layout.setVisibility(View.GONE);
                layout_regDate.setVisibility(View.GONE);
                purhaseLocationName.setVisibility(View.GONE);
                purchaseOrderNo.setVisibility(View.GONE);
                layout_warStartdate.setVisibility(View.GONE);
                regi_sales_rep_Layout.setVisibility(View.GONE);
                registrationUsageLayout.setVisibility(View.GONE);
                regi_comments_layout.setVisibility(View.GONE);
                regi_attachments_layout.setVisibility(View.GONE);
                regi_industry_layout.setVisibility(View.GONE);
                llregrelStatusTxt.setVisibility(View.GONE);
                registarion_newstatus_ll.setVisibility(View.GONE);
                purhaseLocationType.setVisibility(View.GONE);
                purhaseLocationNo.setVisibility(View.GONE);
                ll_purchase_location_contact_address.setVisibility(View.GONE);
                purchasePrice.setVisibility(View.GONE);
                layout_cust_del_date.setVisibility(View.GONE);
                regi_reference_no_layout.setVisibility(View.GONE);
                regi_sales_person_layout.setVisibility(View.GONE);
                regi_application_layout.setVisibility(View.GONE);

                reg_updDate_layout.setVisibility(View.GONE);
                reg_crtDate_layout.setVisibility(View.GONE);

                RegistrationSpecs registrationSpecs = RegistrationSpecs.getInstance();

                JSONObject jsonScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());

                // JSONObject.getString throws JSONException instead of returning null when the key
                // is absent. A screen-data JSON without "SB_Registration" therefore lands in the
                // catch below, and every row hidden above stays hidden.
                if(jsonScreenData.getString("SB_Registration") != null) {

                    JSONObject jsonObject = new JSONObject(jsonScreenData.getString("SB_Registration"));

                    if (jsonObject.getJSONArray("Screen_RegistrationInfo") != null) {

                        JSONArray jsonArray = jsonObject.getJSONArray("Screen_RegistrationInfo");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null && object.get("labelCode") != null) {
                                    // Label codes not matched below are ignored, so their rows
                                    // stay hidden. If a code appears twice, the later entry's
                                    // editability decides the final enabled state.
                                    switch (object.get("labelCode").toString()) {

                                        case "CREATED_DATE":
                                            // Created and updated dates only ever get the disabled
                                            // text colour here. They are shown for reading and are
                                            // never made editable.
                                            createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_crtDate_layout.setVisibility(View.VISIBLE);
                                            break;

                                        case "UPDATED_DATE":
                                            updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_updDate_layout.setVisibility(View.VISIBLE);
                                            break;

                                        case "REGISTRATION_TYPE":
                                            reg_type_layout.setVisibility(View.VISIBLE);
                                            // When editable, the spinner and its picker icon are
                                            // both enabled and shown. When read-only, the current
                                            // value stays visible but disabled and the icon is
                                            // hidden, so it cannot be opened.
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registrationTypesSpinner.setEnabled(true);
                                                registrationTpyesImageView.setEnabled(true);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.VISIBLE);
                                            }else {
                                                registrationTypesSpinner.setEnabled(false);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.GONE);
                                            }
                                            break;

                                        case "REGISTRATION_DATE":
                                            layout_regDate.setVisibility(View.VISIBLE);
                                            // Uses the same editable / read-only pattern as the
                                            // registration type: in read-only mode the date text
                                            // stays visible and the calendar trigger is removed.
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registrationDateImageView.setEnabled(true);
                                                registrationDateEditText.setEnabled(true);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.VISIBLE);
                                            }else {
                                                registrationDateEditText.setEnabled(false);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.GONE);
                                            }
                                            break;

                                        case "PURCHASE_LOCATION_NAME":
                                            purhaseLocationName.setVisibility(View.VISIBLE);
                                            break;

                                        case "PURCHASE_ORDER":
                                            purchaseOrderNo.setVisibility(View.VISIBLE);
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                purchaseOrderValue.setEnabled(true);
                                                purchaseOrderValue.setVisibility(View.VISIBLE);
                                            }else {
                                                // In read-only mode the purchase order field is only
                                                // disabled. Its visibility is left as the layout
                                                // defines it.
                                                purchaseOrderValue.setEnabled(false);
                                            }
                                            break;

                                        case "PURCHASE_DATE":
                                            layout_warStartdate.setVisibility(View.VISIBLE);
                                            // In read-only mode the purchase date stays visible
                                            // but disabled, and the calendar icon is hidden so no
                                            // date picker can be opened.
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                purchaseDate.setEnabled(true);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setEnabled(true);
                                            }else {

                                            purchaseDate.setEnabled(false);
                                            purchaseDate.setVisibility(View.VISIBLE);
                                            purchaseDateCalanderIcon.setVisibility(View.GONE);
                                        }
                                            break;

                                        case "CSM_SAL_REP":
                                            regi_sales_rep_Layout.setVisibility(View.VISIBLE);
                                            // In read-only mode the sales rep text stays visible
                                            // but disabled, and the search icon is hidden so no
                                            // validation lookup can be started.
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registration_edittxt_sales_rep.setEnabled(true);
                                                txt_sales_rep_search_icon.setEnabled(true);
                                                 registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                 txt_sales_rep_search_icon.setVisibility(View.VISIBLE);
                                            }else {
                                                 registration_edittxt_sales_rep.setEnabled(false);
                                                 registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                 txt_sales_rep_search_icon.setVisibility(View.GONE);
                                        }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to set up Action Bar.
     */
    private void setUpActionBar() {
        String sectionTitle = "";
        // The title comes from actionBarInfo only when it has at least one summary item. Otherwise
        // it comes from sectionHeader, which must then be non-null.
        if ((actionBarInfo != null) && (actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
            sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        // The related-registration modes are checked before copy mode. If both a related flag and
        // IS_IN_COPY_MODE are set, the related activity's action bar is the one configured.
        if( RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE == true || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE == true || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM == true) {
            // Only the new-form related modes switch to the drop-down spinner and hide the up
            // layout. Related edit-edit mode leaves those views as they were.
            if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM == true || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);

            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(sectionTitle);

            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entered data is saved before moving to the summary, so the summary fragment
                    // reads the current input. The same order is used in every branch below.
                    saveRegistrationData();
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                }
            });


            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title opens the action-bar spinner's drop-down, so the whole
                    // title area acts as the spinner trigger.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }else {

            if (RegistrationConstants.IS_IN_COPY_MODE == true) {
                // Copy mode drives the copy activity's static views. Otherwise the
                // new-registration activity is used, and both branches give the back arrow the
                // same save-then-summary behaviour.
                RegistrationCopyActivity.getInstance().setSpinnerVisibility();
                RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationCopyActivity.displayLocaleLabels(sectionTitle);

                RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRegistrationData();

                        NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                    }
                });
            } else {
                RegistrationNewActivity.getInstance().setSpinnerVisibility();
                RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationNewActivity.displayLocaleLabels(sectionTitle);

                RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRegistrationData();
                        NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                    }
                });
            }
      }
    }
}
