package com.selvimex.support.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen section for entering a new complaint: it applies brand styling and localized labels to
 * its views and fetches the request-type catalog. When isAAGCO_Client is true, several labels
 * switch to a different wording set.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
    Button btnSave, btnSubmit;
    EditText complaintDescEditTxt, reasonForRepairDescEditTxt, causeDescEditTxt;
    TextView mandatoryFieldTxt, complaintInfoHeader, complaintTxt, reasonForRepairTxt, causeTxt, reasonForReturnTxt,
            complaintDescTxt, reasonForRepairDescTxt, causeDescTxt, linkMTPCaseInfo, steps_taken_toverify_the_failure_field;
    TextView leftArrowIcon, rightArrowIcon, complaintTypeSpinnerIcon,
            reasonForRepairSpinnerIcon, causeSpinnerIcon, tv_cc_home_section_name, tv_complaint_priorityTxt;
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Switches which localized labels displayLocaleLabels uses for the header, the cause label and
     * the three description labels. It must be set before displayLocaleLabels runs to take effect.
     */
    private boolean isAAGCO_Client = false;

    /**
     * Each brand property is applied only when it is non-null and non-empty; otherwise the view
     * keeps its layout default. Colors must be strings Color.parseColor accepts, such as
     * "#RRGGBB". Sizes must parse with Float.parseFloat and are used as the TextView's default
     * unit, so "14" means 14sp. A malformed value throws and stops the rest of the branding.
     */
    private void applyBranding(View view) {
        // Changing LeftArrow Icon
        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing arrow icon color
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            // One color property drives both arrows, so the left and right arrows always share a
            // color and size.
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        //Changing the arrow icon size
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Changing RightArrow Icon
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing the arrow icon color
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        //Changing the arrow icon size
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Changing Complaint Info Header Text Color
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
        {
            complaintInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        // Changing Complaint Info Header Text Size
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
        {
            complaintInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        // Changing Mandatory Field Text Color
        TextView mandatoryFieldTxtTextView = view.findViewById(R.id.mandatoryFieldTxt);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
        {
            mandatoryFieldTxtTextView.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        // Changing Mandatory Field Text Size
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
        {
            mandatoryFieldTxtTextView.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }

        //Changing the section name text color
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
        {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        //Changing the section name text size
        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
        {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }

        //Complaint Info Text Color
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            // One label color is applied to all six complaint, repair and cause captions. To style
            // them apart, they would need separate properties.
            complaintTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            complaintDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            reasonForRepairTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            reasonForRepairDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            causeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            causeDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        //Complaint Info Text Size
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            complaintTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            complaintDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            reasonForRepairTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            reasonForRepairDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            causeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            causeDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        //Changing the Text color of the Complaint, ReasonForRepair, Cause Descriptions
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            // Only the three editable description fields get the value color. No value text size
            // is applied here.
            complaintDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            reasonForRepairDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            causeDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }

        //Changing the spinner downarrow image selection
        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals(""))
        {
            // The same dropdown glyph is used for all three spinner icons.
            BrandingHelper.getInstance().changeBrandIcon(complaintTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(reasonForRepairSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(causeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing the spinner downarrow image color
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals(""))
        {
            // The FontImgColor property only decides whether to recolor. The color itself comes
            // from the spinner_dropdown_color resource, not from the property's value.
            complaintTypeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
            reasonForRepairSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
            causeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
        }

        //Changing the spinner downarrow image size
        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals(""))
        {
            complaintTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            reasonForRepairSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            causeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }

        //Save Button Text Color
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

        //Save Button Text Size
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        //Change Save & Submit Button Color
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

    /**
     * Localized labels override the layout text only when the lookup returns non-null; otherwise
     * the layout's text stays. getLocaleString takes a lookup key plus a fallback resource, so
     * those four labels are always reset. Order matters: the AAGCO description overrides must come
     * after the default description texts so that they win.
     */
    public void displayLocaleLabels(View view) {
        TextView incidentTypeTxtView = view.findViewById(R.id.incidentTypeTxt);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)) != null) {
            complaintTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)) != null) {
            reasonForRepairTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));

            // For AAGCO the cause caption reuses the reason-for-repair text. That happens only
            // when the repair label resolves, and then the cause label branch below is skipped.
            if (isAAGCO_Client) {
                causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
            }
        }
        // The cause label is applied only for non-AAGCO clients, so the AAGCO reuse above is never
        // overwritten.
        if (!isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)) != null) {
                causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
            }
        }

        complaintDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN,
                R.string.SUPPORT_COMPLAINT_DESCRIPTION));

        steps_taken_toverify_the_failure_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC,
                R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));


        reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION,
                R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));

        causeDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION,
                R.string.SUPPORT_CAUSE_DESCRIPTION));

        // Overrides the three description captions set just above, each only when its
        // AAGCO-specific label exists. If a label is missing, the default description text stays.
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)) != null) {
                complaintDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)) != null) {
                reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)) != null) {
                causeDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));
            }
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
            incidentTypeTxtView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)) != null) {
            tv_complaint_priorityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));

        }
        // The header uses the incident label for AAGCO and the complaint-info label otherwise. If
        // the chosen label is missing, the layout text stays, and the other label is not tried.
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
            }
        } else {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)) != null) {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));
            }
        }
        reasonForReturnTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_REASON_FOR_RETURN,
                R.string.SUPPORT_REASON_FOR_RETURN));

        linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.Local_Label_Link_MTP_Case_Info,
                R.string.Link_MTP_Case_Info));

    }

    /**
     * Queries the cross-reference service for ServiceRequestType values that match the configured
     * ServiceEntity request type. If the "serviceRequests_0_requestType" property is absent, the
     * criterion is sent with no value set. Results arrive asynchronously through the listener and
     * are passed to setRequestTypesList.
     */
    public void getRequestTypeCatalogValues() {
        EntityXRef entity = new EntityXRef();
        entity.setType("ServiceRequestType");
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("ServiceEntity");
        if (SupportSpecs.getInstance().support_entities_properties != null
                && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null) {
            criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
        }
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        criteriaList.add(criteria);
        entity.setCriteriaList(criteriaList);
        // Sends an empty result list rather than leaving it unset. The response carries the filled
        // list.
        entity.setResultList(new ArrayList<>());
        Bundle paramBundle = new Bundle();
        // The task reads the request body from this bundle key, serialized as JSON.
        paramBundle.putString("entityXRef", new Gson().toJson(entity));

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null result, meta or status is dropped without any callback or error handling.
                // Only an explicit non-SUCCESS status goes to handleFailureData.
                if (result != null) {
                    if (result.getMeta() != null) {
                        if (result.getMeta().getStatus() != null) {
                            // The status check ignores case, so "success" also counts.
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {
                                    // The items are re-serialized and parsed as JSON so the first
                                    // element can be rebuilt as an EntityXRef, whatever type Gson
                                    // gave it.
                                    String jsonArrayStr = new Gson().toJson(result.getItems());
                                    JSONArray jsonArray;
                                    if (jsonArrayStr != null) {
                                        try {
                                            jsonArray = new JSONArray(jsonArrayStr);
                                            // Only the first item is used and any others are
                                            // ignored. An empty array leaves the request types
                                            // unchanged.
                                            if (jsonArray.length() > 0) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                if (jsonObject != null) {
                                                    EntityXRef entityXRef = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                                    setRequestTypesList(entityXRef);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Parsing or conversion failures are only logged, and
                                            // the request types stay unchanged.
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {
                                SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {

            }
        };
        SupportEntityXRefAsyncTaskPost xRefAsyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), paramBundle, listener);
        // Runs on the shared THREAD_POOL executor, so the request is not queued behind other tasks
        // on the serial default executor.
        xRefAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

}
