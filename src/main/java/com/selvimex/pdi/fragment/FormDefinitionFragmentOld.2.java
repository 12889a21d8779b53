package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;

import java.util.ArrayList;

import org.json.JSONObject;

public class FormDefinitionFragmentOld extends Fragment {

    public int totalCount, completedCount;
    public int groupIndex, childIndex;
    protected Form mForm;
    InspectionForm inspectionForm;
    public String inspFormStatus;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mApproveMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    private String loginUser;
    protected boolean isButtonSubmit = false;

    public static String master_status = "";

    public void setTotalCount(int c) {
        totalCount = c;
    }

    public void setCompletedCount(int c) {
        completedCount = c;
    }

    /**
     * Recomputes totals from the current inspection form, overwriting totalCount and
     * completedCount on every call, and returns the completion percentage rounded down.
     */
    protected double getOfflineFormProgress() {
        int completed = 0;
        setTotalCount(0);
        setCompletedCount(0);

        FormProgressRules ru = new FormProgressRules(getActivity());

        // Each link of the chain is checked so that a form without a definition or section groups
        // yields zero totals instead of throwing; the percentage below still divides by that zero
        // total.
        if (inspectionForm != null
                && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null
                && inspectionForm.getFormInstance().getFormDefinition().getForm() != null
                && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {

            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

                FormProgressResponse formResponse = ru.getSectionGroupCount((SectionGroup) inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));

                // The value returned here is discarded, so a section group marked NA adds nothing
                // to the completed count in this method; only per-section field counts are summed.
                if (formResponse.isCheckSectionGroupNA()) {
                    formResponse.getTotalCompletedSectionGroups();
                }

                for (int k = 0; k < ((SectionGroup) inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i)).getSections().size(); k++) {
                    // A failure while counting one section is logged and skipped, so that section
                    // adds to neither total nor completed and the remaining sections are still
                    // counted.
                    try {
                        FormProgressResponse resp = ru
                                .getFieldsCount((Section) ((SectionGroup) inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i)).getSections().get(k));

                        setTotalCount(getTotalCount() + resp.getTotalFields());
                        completed += resp.getCompletedFields();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setCompletedCount(completed);
        // If no fields were counted, total is 0 and this divides by zero; with a non-zero
        // completed count the result is Infinity, with zero completed it is NaN, and Math.floor
        // passes both through unchanged. Example: 7 completed of 9 total gives 77.77..., floored
        // to 77.0.
        double sss = ((double) getCompletedCount() * 100) / ((double) getTotalCount());
        return Math.floor(sss);


    }

    /**
     * Same percentage as getOfflineFormProgress, but counts are taken from the
     * ExpandableListFragment section groups while the loop bounds come from inspectionForm, so
     * both lists must have the same size and order. The inspectionForm chain is not null-checked
     * here.
     */
    protected double getOfflineFormProgress1() {
        setTotalCount(0);
        setCompletedCount(0);

        int tot = 0,tot2 = 0;

        FormProgressRules ru = new FormProgressRules(InspectionFormActivity.getInstance());

        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

            // The group count for NA groups replaces the per-field completed counts of that group
            // in tot; for other groups the field counts are added instead.
            FormProgressResponse formResponse = ru.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));

            if(formResponse.isCheckSectionGroupNA()){
                tot+=formResponse.getTotalCompletedSectionGroups();
            }

            for (int k = 0; k < ((SectionGroup) inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i)).getSections().size(); k++) {

                try {

                    FormProgressResponse resp = ru.getFieldsCount((Section) ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(k));

                    setTotalCount(getTotalCount() + resp.getTotalFields());

                    // For the "kcma" tenant, completed fields are always summed into tot2 and the
                    // NA group counts kept in tot are not used for the result.
                    if (CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
                        tot2 +=resp.getCompletedFields();
                    else if(!formResponse.isCheckSectionGroupNA())
                        tot +=resp.getCompletedFields();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("total:"+i+" :"+tot);
        }
        // The tenant test must match the one inside the loop, otherwise the completed count is
        // taken from a total that was not accumulated for this tenant.
        if (CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
            setCompletedCount(tot2);
        else  setCompletedCount(tot);
        System.out.println("getCompletedCount(): "+getCompletedCount());
        System.out.println("getTotalCount()(): "+getTotalCount());

        // Division by a zero total gives Infinity or NaN rather than an exception, because both
        // operands are doubles.
        double sss = ((double) getCompletedCount() * 100) / ((double) getTotalCount());
        return Math.floor(sss);


    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * Handles a save or submit response. On success with app messages during a submit, it shows
     * the messages and rolls the local status back to master_status without applying the returned
     * form. Any exception, including a missing "meta" or "items" key or an empty items array, is
     * swallowed silently.
     */
    public void handleSaveFormDefinitionResult1(boolean status, String result) {
        String jsonString = null;
        try {

            if (status == true) {
                Meta meta;

                Gson gson = new Gson();
                JSONObject obj_root = new JSONObject(result);
                jsonString = obj_root.get("meta").toString();
                meta = gson.fromJson(jsonString, Meta.class);

                MainActivity.getMainActivityInstance().setMetaData(meta);
                // This check must run before the items are applied, so that a rejected submit
                // leaves the stored form and status untouched.
                if(isButtonSubmit && meta.getAppMessages() != null && meta.getAppMessages().size() >0){
                    isButtonSubmit = false;
                    showAppMsgError(meta, obj_root.get("meta").toString(), status);
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    inspectionForm.setInspectionStatus(FormDefinitionFragmentOld.master_status);
                    return;
                }


                JSONObject obj_root2 = new JSONObject(result);
                jsonString = obj_root2.get("items").toString();
                InspectionForm[] inspForm = gson.fromJson(jsonString, InspectionForm[].class);

                // Only the first returned form is used; an empty items array throws and ends the
                // handler through the silent catch.
                MainActivity.getMainActivityInstance().setInspectionForm(inspForm[0]);
                //To set status
                MainActivity.getMainActivityInstance().setFormStatus(inspForm[0].getInspectionStatus());
                // A status name of the literal text "null" is treated as missing, and the
                // localized label for the status code is used; if there is no label, the raw code
                // is shown.
                if(inspForm[0].getInspectionStatusName() != null && ! inspForm[0].getInspectionStatusName().equals("null"))
                    MainActivity.getMainActivityInstance().setFormStatusName(inspForm[0].getInspectionStatusName());
                else{
                    String labelKey = inspForm[0].getInspectionStatus();
                    String inspFormName = LocalizationHelper.getLabelDisplayValue(labelKey);

                    if ( inspFormName != null ){
                        MainActivity.getMainActivityInstance().setFormStatusName(inspFormName);
                    } else {
                        MainActivity.getMainActivityInstance().setFormStatusName(labelKey);
                    }
                }

                // The form is saved locally only when a copy with the same id already exists, so
                // this path updates records but never creates new ones.
                if (inspForm != null && inspForm[0] !=null && MainActivity.getMainActivityInstance().getForm(inspForm[0].getId().toString()) != null) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspForm, true);
                    Meta metaMaju = gson.fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if (metaMaju != null) {
                        if (inspForm[0].getId() != null)
                            MainActivity.getMainActivityInstance().saveMetaToDB(metaMaju, inspForm[0].getId().toString());
                    }
                }

                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                // If a submit returns the same status the form had before, the submit is treated
                // as failed and the screen is not refreshed.
                if (inspectionForm.getInspectionStatus().equals(FormDefinitionFragmentOld.master_status) && isButtonSubmit) {
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals(""))
                        MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed),
                                LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));
                    else
                        MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed));
                    return;
                }
                inspFormStatus = inspForm[0].getInspectionStatus();
                // master_status is static and shared by all instances, and it is the value
                // restored when a later save or submit fails.
                FormDefinitionFragmentOld.master_status = inspFormStatus;
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();

                mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                // The shared catalog cache is cleared before the questions and fields are rebuilt
                // for the current group and child position.
                FormFragment.catalogs.clear();
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragmentOld.master_status);
                    setHasOptionsMenu(false);
                    if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success))!= null)
                        MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
                    else
                        MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));

                    // After a successful submit, the local draft copy is removed, so later reads
                    // come from the activity's in-memory form.
                    MainActivity.getMainActivityInstance().deleteFormFromDB(inspForm[0].getId().toString());
                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                } else {
                    ExpandableListFragment.isEdited = false;
                    showSuccessAlert();
                }

            } else {
                Meta meta;
                Gson gson = new Gson();
                JSONObject obj_root = new JSONObject(result);
                meta = gson.fromJson(obj_root.toString(), Meta.class);
                // On failure, the status is reset to master_status and written back to every
                // cached form with the same id (compared ignoring case), and only then is the
                // error shown.
                inspectionForm.setInspectionStatus(FormDefinitionFragmentOld.master_status);

                ArrayList<InspectionForm[]> inspForms = MainActivity.getMainActivityInstance().getForms();

                if (inspForms != null && inspForms.size() > 0) {
                    for (int i = 0; i < inspForms.size(); i++) {
                        if (inspForms.get(i)[0].getId() != null && inspectionForm.getId() != null && inspForms.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())) {
                            inspForms.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                            MainActivity.getMainActivityInstance().saveFormToDB(inspForms.get(i), true);
                        }
                    }
                }
                showAppMsgError(meta, result, status);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Current save handler. Unlike handleSaveFormDefinitionResult1, it sets master_status to the
     * status display name rather than the status code, and shows the success alert for both save
     * and submit.
     */
    public void handleSaveFormDefinitionResult(boolean status, String result) {
        String jsonString = null;

        if (status == true) {
            MainActivity.isTryAgainPressed = false;
            try {
                Gson gson = new Gson();
                JSONObject json_obj = new JSONObject(result);
                jsonString = json_obj.get("items").toString();
                InspectionForm[] inspForm1 = gson.fromJson(jsonString, InspectionForm[].class);

                MainActivity.getMainActivityInstance().setFormStatus(inspForm1[0].getInspectionStatus());
                if(inspForm1[0].getInspectionStatusName() != null && ! inspForm1[0].getInspectionStatusName().equals("null"))
                    MainActivity.getMainActivityInstance().setFormStatusName(inspForm1[0].getInspectionStatusName());
                else{
                    String labelKey = inspForm1[0].getInspectionStatus();
                    String inspFormName = LocalizationHelper.getLabelDisplayValue(labelKey);
                    if (inspFormName != null) {
                        MainActivity.getMainActivityInstance().setFormStatusName(inspFormName);
                    } else {
                        MainActivity.getMainActivityInstance().setFormStatusName(labelKey);
                    }
                }
                // Runs after the status name has been set above, so it picks up the localized or
                // fallback name.
                FormDefinitionFragmentOld.master_status = MainActivity.getMainActivityInstance().getFormStatusName();
                ExpandableListFragment.getInstance().mast_stat = inspForm1[0].getInspectionStatusName();
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();

                MainActivity.getMainActivityInstance().setInspectionForm(inspForm1[0]);
                // Stores the form only when a local copy with this id already exists; the response
                // meta is kept against the same id.
                if (inspForm1 != null && inspForm1[0] !=null && MainActivity.getMainActivityInstance().getForm(inspForm1[0].getId().toString()) != null) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspForm1, true);
                    System.out.println("saveformtodb --> handleSaveFormDefinitionResult");
                    Meta meta = gson.fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if (meta != null && inspForm1[0].getId() != null)
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, inspForm1[0].getId().toString());
                }
                // The submit flag is cleared before showSuccessAlert runs, so the alert always
                // shows the save message on this path.
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    MainActivity.getMainActivityInstance().deleteFormFromDB(inspForm1[0].getId().toString());
                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                } else
                    ExpandableListFragment.isEdited = false;
                showSuccessAlert();
                // Questions and fields are rebuilt only when the status has moved out of "Draft"
                // (compared ignoring case).
                if (inspForm1 != null && inspForm1[0] != null && inspForm1[0].getInspectionStatus() != null && !inspForm1[0].getInspectionStatus().equalsIgnoreCase("Draft")) {
                    inspFormStatus = inspForm1[0].getInspectionStatus();
                    setQuestions(groupIndex, childIndex);
                    setFields(groupIndex, childIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Meta meta;
                Gson gson = new Gson();
                JSONObject obj_root = new JSONObject(result);
                jsonString = obj_root.get("meta").toString();
                meta = gson.fromJson(jsonString, Meta.class);
                // On failure, the status is restored from the activity's stored status rather than
                // from master_status.
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                ExpandableListFragment.getInstance().mast_stat = inspectionForm.getInspectionStatusName();

                showAppMsgError(meta, result, status);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the alert on the activity held by InspectionSpecs instead of this fragment's host, so
     * it can be shown even when the fragment is not attached. Pressing OK goes to the landing
     * screen.
     */
    protected void showSuccessAlert() {

        final AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
        String ok = getResources().getString(R.string.ok);

        alertDialog.setTitle("Info");

        if (isButtonSubmit) {
            // Localized text is used only when it is present and not empty; otherwise the bundled
            // string resource is used.
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)).equals(""))
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
            else
                alertDialog.setMessage(getResources().getString(R.string.submitted_success));
        } else {
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals(""))
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
            else
                alertDialog.setMessage(getResources().getString(R.string.save_success));
        }

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                FormDefinitionFragmentOld.this.navigateToLandingScreen();
            }
        });

        alertDialog.show();

    }


    /**
     * Dealers can save and submit only in Draft or Need Info. Other users may also save in
     * Pending. Submit is hidden when offline, or on cellular when cellular downloads are not
     * allowed. A null menu item or user type causes a silent exit.
     */
    public void showOrHideSubmitButton1() {
        try {
            if (loginUser.equals("dealer")) {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {

                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {

                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            } else {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {

                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else if (inspFormStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            }
            if ((MainActivity.getMainActivityInstance().connectedToInternet() == false) || (NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular == false)) {
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * For the "kcma" tenant, visibility is delegated to showOrHideMenu. Otherwise the form's own
     * status is preferred over the activity's stored status. Any exception, including a null login
     * user or status, is logged.
     */
    public void showOrHideSubmitButton() {
        try {
            String pFormStatus = null;
            if (CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                showOrHideMenu();
            } else {
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null)
                    pFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                else
                    pFormStatus = MainActivity.getMainActivityInstance().getFormStatus();

                if (loginUser.equals("dealer")) {
                    if (pFormStatus.equals("Draft") || pFormStatus.equals("NeedInfo") ||
                            pFormStatus.equals("Need Info")) {
                        if (mSaveMenu != null) {
                            mSaveMenu.setVisible(true);
                            mSubmitMenu.setVisible(true);
                            mApproveMenu.setVisible(false);
                            mNeedInfoMenu.setVisible(false);
                            mRejectMenu.setVisible(false);
                        }
                    } else {
                        if (mSaveMenu != null) {
                            mSaveMenu.setVisible(false);
                            mSubmitMenu.setVisible(false);
                            mApproveMenu.setVisible(false);
                            mNeedInfoMenu.setVisible(false);
                            mRejectMenu.setVisible(false);
                        }
                    }
                } else {
                    // This condition only holds for statuses other than Draft, NeedInfo and Need
                    // Info when mSaveMenu is non-null; if mSaveMenu is null, a Draft or Need Info
                    // status reaches the else branch and throws, and the exception is logged.
                    if (!pFormStatus.equals("Draft") && (!pFormStatus.equals("NeedInfo") && !pFormStatus.equals("Need Info")
                            || mSaveMenu == null)) {
                        // Non-dealer users in Pending can save and use approve, need-info and
                        // reject, but cannot submit.
                        if (pFormStatus.equals("Pending") && mSaveMenu != null) {
                            mSaveMenu.setVisible(true);
                            mSubmitMenu.setVisible(false);
                            mApproveMenu.setVisible(true);
                            mNeedInfoMenu.setVisible(true);
                            mRejectMenu.setVisible(true);
                        } else if (mSaveMenu != null) {
                            mSaveMenu.setVisible(false);
                            mSubmitMenu.setVisible(false);
                            mApproveMenu.setVisible(false);
                            mNeedInfoMenu.setVisible(false);
                            mRejectMenu.setVisible(false);
                        }
                    } else {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                }
                // When offline, only Save stays as set; every server action is hidden.
                if ((MainActivity.getMainActivityInstance().connectedToInternet() == false)) {
                    if (mSaveMenu != null) {
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as showOrHideSubmitButton1, but the user type is read fresh from preferences, and
     * the spaced "Need Info" status is not accepted.
     */
    protected void showOrHideMenu1() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (loginUser.equals("dealer")) {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            } else {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else if (inspFormStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            }

            if ((MainActivity.getMainActivityInstance().connectedToInternet() == false) || (NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular == false)) {
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only the "kcma" tenant refreshes the menu when connectivity returns.
     */
    public void gotoOnline() {
        if (CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            showOrHideMenu();
        }
    }

    @SuppressWarnings("deprecation")
    public void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
    }
}
