package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;

import java.util.ArrayList;
import java.util.List;

public class FormDefinitionFragmentOld extends Fragment {

    protected boolean isButtonSubmit = false;

    public static FormDefinitionFragmentOld instance;

    InspectionForm inspectionForm;
    public MenuItem mCompletedMenu;
    private MenuItem mSaveMenu, mSubmitMenu, mApproveMenu, mNeedInfoMenu, mRejectMenu, mReOpenMenu;
    public String master_id;
    private String loginUser;

    public ToggleButton notApplyBtn;
    public int groupIndex;
    public int childIndex;

    private FormLookupSearch curLookupClassObj;
    private FormSignatureViewInsp currentSignView;


    /**
     * Opens the lookup screen for active StandardJob records whose search text contains queryText.
     * The result comes back in onActivityResult under request code 3567, so the two codes must
     * stay equal.
     */
    public void handleLookup(String queryText) {
        try {
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchRequestAttributeArrayList = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(queryText);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributeArrayList.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttributeEntityStatus = new SearchRequestAttribute();
            searchRequestAttributeEntityStatus.setName("master_EntityStatus");
            searchRequestAttributeEntityStatus.setValue("Active");
            searchRequestAttributeEntityStatus.setCondition("EQ");
            searchRequestAttributeArrayList.add(searchRequestAttributeEntityStatus);

            searchRequest.setAttributes(searchRequestAttributeArrayList);
            searchRequest.setEntityName("StandardJob");

            Intent loadLookup = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");

            Gson gson = new Gson();
            String searchRequestStr = gson.toJson(searchRequest);

            bundle.putString("search_request", searchRequestStr);
            bundle.putString("dbName", "insp_lookup.db");
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "insp_standard_job_list.json"));

            // Both branches use the same image font and differ only in the display name.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }

            loadLookup.putExtras(bundle);
            // Any failure while building the intent is only logged, so no lookup screen opens.
            startActivityForResult(loadLookup, 3567);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Sets the lookup field that receives the next 3567 result; onActivityResult clears it after
     * use.
     */
    public void setCurLookupClassObj(FormLookupSearch curLookupClassObj) {
        this.curLookupClassObj = curLookupClassObj;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 3567 is the lookup, 1947 the signature, 1948 a refresh of the current
        // group and child, and 1950 a resume. Every other code is handed on to
        // ExpandableListFragment.
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Gson gson = new Gson();
                    HomeList homeListItem = gson.fromJson(
                            data.getStringExtra("item_selected"), HomeList.class);
                    if (homeListItem != null && curLookupClassObj != null) {
                        String selectedValue = null;
                        Attributes[] attributesArray = homeListItem.getAttributes();
                        // If several attributes are named master_EntityCode, the last one wins; a
                        // result without one leaves the field unchanged.
                        for (int i = 0; i < attributesArray.length; i++) {
                            String attributeName = attributesArray[i].getName();
                            String attributeValue = attributesArray[i].getValue();
                            switch (attributeName) {
                                case "master_EntityCode":
                                    selectedValue = attributeValue;
                                    break;
                            }
                        }
                        if (selectedValue != null)
                            curLookupClassObj.setValue(selectedValue);
                        // Cleared even when no value was found, so a stale target never receives a
                        // later result.
                        curLookupClassObj = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 1947) {
            if (resultCode == Activity.RESULT_OK) {
                // The signature view is only told about a successful result; a cancelled one
                // leaves currentSignView set.
                if (currentSignView != null) {
                    currentSignView.onActivityResult(requestCode, resultCode, data);
                    currentSignView = null;
                }
            }
        } else if (requestCode == 1948) {
            try {
                // Reloads questions and then fields for the section held in groupIndex and
                // childIndex before the activity was started.
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1950) {
            try {
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when getNextAttachment finds any named attachment that has no URL yet.
     */
    public static boolean attachmentsInQueue(InspectionForm ifObj) {
        return getNextAttachment(ifObj) >= 0;

    }

    /**
     * Returns a non-negative value when some field in any section of the form still has an
     * attachment with a name but no URL, and -1 when none does or when a section's fields cannot
     * be walked. The positive value is 1 for a direct field attachment, or the sub-field index m
     * for a nested one, so callers should test only for >= 0 and not use the number as a position.
     */
    public static int getNextAttachment(InspectionForm ifObj) {


        for (int j = 0; j < ifObj.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); j++) {

            for (int i = 0; i < ((SectionGroup) ifObj.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(j)).getSections().size(); i++) {
                List<Field> fieldList = ((Section) ((SectionGroup) ifObj
                        .getFormInstance()
                        .getFormDefinition()
                        .getForm()
                        .getSectionGroups().get(j)).getSections().get(i))
                        .getFields();


                // Any exception inside a section, such as a null attachment list on a sub-field,
                // ends the whole search with -1, so later sections are never checked and
                // attachmentsInQueue reports false.
                try {

                    // The outer x loop repeats the inner walk once per field, so each field's
                    // direct attachments are checked fieldList.size() times; the first pending one
                    // still returns 1 on the first pass.
                    for (int x = 0; x < fieldList.size(); x++) {

                        for (Field field : fieldList) {

                            if (field.getAttachments() != null && !field.getAttachments().isEmpty()) {
                                for (Attachments attachment : field.getAttachments()) {
                                    if (attachment.getName() != null
                                            && attachment.getUrl() == null) {
                                        return 1;
                                    }
                                }
                            }

                            // The nested sub-field walk uses fieldList.get(x), not the loop
                            // variable field, so for a section with 3 fields each sub-field list
                            // is read 3 times per x.
                            for (int m = 0; m < fieldList.get(x).getFieldList().size(); m++) {
                                for (int q = 0; q < ((Field) fieldList.get(x).getFieldList().get(m)).getAttachments()
                                        .size(); q++) {
                                    if (((Attachments) ((Field) fieldList.get(x).getFieldList().get(m)).getAttachments().get(q))
                                            .getUrl() == null) {

                                        String imageName = ((Attachments) ((Field) fieldList.get(x).getFieldList().get(m))
                                                .getAttachments().get(q)).getName();

                                        System.out.println("Offline Image" + imageName);

                                        // An attachment with neither URL nor name is passed over
                                        // here, in the same way as on the direct attachments
                                        // above.
                                        if (imageName != null)
                                            return m;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exc) {
                    return -1;
                }

            }
        }

        return -1; // no pending attachments found
    }


    /**
     * Sets menu visibility from the login type and form status, with one rule set for the kcma
     * tenant and another for all others. The menu fields must already be set, or the resulting
     * exception is only logged. A status that is not listed hides every action.
     */
    protected void showOrHideMenu() {
        try {

            String selectedOptionValue;
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                String formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                // Dealers may only save and submit, and only while the form is still editable by
                // them.
                if (loginUser.equals("dealer")) {
                    if (formStatus.equals("Draft") || formStatus.equals("NeedInfo")
                            || formStatus.equals("Need Info") || formStatus.equals("ReOpen")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);

                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);

                    }

                } else {
                    if (formStatus.equals("Draft")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else if (formStatus.equals("NeedInfo") || formStatus.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else if (formStatus.equals("Pending")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                        mReOpenMenu.setVisible(false);
                    } else if (formStatus.equals("Approved")) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(true);
                    } else if (formStatus.equals("ReOpen")) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }

                }
                // For kcma, going offline hides every server action but leaves Save as it was;
                // Completed is hidden in both cases.
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    mCompletedMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                } else {
                    mCompletedMenu.setVisible(false);
                }

            } else {

                // Outside kcma, the loaded form's own inspection status takes priority over the
                // activity's form status.
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null
                        && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                    selectedOptionValue = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    selectedOptionValue = MainActivity.getMainActivityInstance().getFormStatus();
                }
                if (loginUser.equals("dealer")) {
                    if (selectedOptionValue.equals("Draft") || selectedOptionValue.equals("NeedInfo") || selectedOptionValue.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }

                } else {
                    if (selectedOptionValue.equals("Draft")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else if (selectedOptionValue.equals("NeedInfo") || selectedOptionValue.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else if (selectedOptionValue.equals("Pending")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }

                }

                // Server actions are kept only when online and cellular use is allowed or not
                // required; otherwise Completed is shown so the form can be marked for later sync.
                if (MainActivity.getMainActivityInstance().connectedToInternet()
                        && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)) {
                    mCompletedMenu.setVisible(false);
                } else {

                    mCompletedMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before Reject or Need Info. Any other type shows an empty message, and
     * its Yes button does nothing.
     */
    protected void showConfirmationDialog(String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.getInstance()).create();

        String msg = "";
        String yesString = getResources().getString(R.string.yes);
        String noString = getResources().getString(R.string.no);

        if (type.equals("Reject")) {
            // Each text uses the localized label when one exists and falls back to the bundled
            // string resource.
            msg = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Reject_Confirmation)) != null
                    ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Reject_Confirmation)) : getResources().getString(R.string.dialog_confirm_reject));
        } else if (type.equals("Need Info")) {
            msg = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_NeedInfo_Confirmation)) != null
                    ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_NeedInfo_Confirmation)) : getResources().getString(R.string.dialog_confirm_needinfo));
        }

        yesString = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null
                ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : yesString);
        noString = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null
                ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) : noString);


        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                yesString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        alertDialog.dismiss();
                        if (type.equals("Reject")) {
                            handleRejectButton();
                        } else if (type.equals("Need Info")) {
                            handleNeedInfoButton();
                        }

                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                noString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        alertDialog.dismiss();

                    }
                });

        alertDialog.show();

    }

    /**
     * isButtonSubmit is set before the status change so the change is treated as a button-driven
     * submit.
     */
    protected void handleRejectButton() {
        isButtonSubmit = true;
        changeStatus("Rejected");
    }

    protected void handleNeedInfoButton() {
        isButtonSubmit = true;
        changeStatus("NeedInfo");
    }

    private void handleReOpenButton() {
        isButtonSubmit = true;
        changeStatus("ReOpen");

    }

    /**
     * Toggles the menu title between Completed and Not Completed and saves the form offline.
     * Choosing Completed stores isCompleted as true; a title in any other language takes the
     * not-completed path.
     */
    protected void formCompletion(MenuItem item) {

        boolean isCompleted = false;
        InspectionForm[] forms = {this.inspectionForm};
        if (item.getTitle().equals("Completed")) {
            item.setTitle("Not Completed");
            isCompleted = true;
        } else {
            item.setTitle("Completed");
        }

        MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, forms, true, isCompleted);
    }

    /**
     * Asks whether to save changes on back. Either choice clears the edited flag first so the
     * prompt does not appear again.
     */
    public void showDialogOnBackPress() {

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        final String dialog_modified_title = getResources().getString(R.string.frm_modified);
        String dialog_modified_message = getResources().getString(R.string.wntToSave);
        String yesString = getResources().getString(R.string.yes);
        String cancelString = getResources().getString(R.string.cancel);

        String title = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Modified)) != null ?
                LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Modified)) : dialog_modified_title;
        dialog_modified_message = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_WntToSave)) != null ?
                LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_WntToSave)) : dialog_modified_message;
        yesString = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null ?
                LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : yesString);
        cancelString = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) != null ?
                LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) : cancelString);
        alertDialog.setTitle(title);
        alertDialog.setMessage(dialog_modified_message);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                ExpandableListFragment.isEdited = false;
                saveForm(0);

            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    alertDialog.dismiss();

                    ExpandableListFragment.isEdited = false;

                    // When an entity lock token is held, the lock operation is run instead of
                    // closing the screen directly.
                    if (MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                        InspectionFormActivity.getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);


                    } else {
                        InspectionFormActivity.getInstance().finish();
                        InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        alertDialog.show();

    }

    /*
    Shows the Not Applicable toggle only when the current section allows skip rules ('Y');
    the toggle is checked when the section's skip rules are already 'Y'.
    Otherwise the toggle is hidden.
     */
    private void checkForNotApplicableBtn() {
        // Relies on groupIndex and childIndex being valid positions in
        // ExpandableListFragment.sectionGroup; otherwise this throws.
        if (((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getCanskiprules() != null
                && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getCanskiprules().equals("Y")) {
            notApplyBtn.setVisibility(View.VISIBLE);
            // Reset to unchecked first so a value from the previous section does not remain.
            notApplyBtn.setChecked(false);
            if (((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getSkiprules() != null
                    && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getSkiprules().equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Collects only the sub-fields of each field in the section, in order; the top-level fields
     * themselves are not added.
     */
    public List<Field> getAllSectionFields(Section sec) {
        List<Field> fieldListObj = new ArrayList<>();
        for (int fInx = 0; fInx < sec.getFields().size(); fInx++) {
            for (int subINx = 0; subINx < ((Field) sec.getFields().get(fInx)).getFieldList().size(); subINx++) {
                fieldListObj.add((Field) ((Field) sec.getFields().get(fInx)).getFieldList().get(subINx));
            }
        }
        return fieldListObj;
    }

    public void navigateToLandingScreen() {
    }
}
