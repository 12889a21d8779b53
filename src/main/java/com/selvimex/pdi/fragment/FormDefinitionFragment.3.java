package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class FormDefinitionFragment extends Fragment {

    public static String master_status = "";
    public String inspFormStatus;

    public int groupIndex;

    public int childIndex;

    private MenuItem mSubmitMenu;

    private MenuItem mSaveMenu;
    private MenuItem mApproveMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mRejectMenu;
    protected Form mForm;


    private String loginUser;
    InspectionForm inspectionForm;


    private Dialog feedbackAlertDialog;
    public AppCompatActivity activityInstanceFroOTP;


    protected boolean isButtonSubmit = false;



    public void handleSaveFormDefinitionResult(boolean success, String message) {
        this.handleSaveFormDefinitionResult(success,message,0);
    }


    public void handleSaveFormDefinitionResult(boolean success, String message, int alertDialog) {
        try {
            if (success) {
                MainActivity.isTryAgainPressed = false;
                JSONObject jsonObject_forForms = new JSONObject(message);
                Gson gson_forForms = new Gson();
                // Only the first element of "items" is used; an empty array makes insForms[0]
                // throw, which the outer catch swallows so nothing after this point runs.
                InspectionForm[] insForms = gson_forForms.fromJson(jsonObject_forForms.get("items").toString(), InspectionForm[].class);
                MainActivity.getMainActivityInstance().setFormStatus(insForms[0].getInspectionStatus());

                // The server can send the literal text "null" as a status name, so it is treated
                // the same as a missing name and the localized status code is shown instead.
                if(insForms[0].getInspectionStatusName() != null && !insForms[0].getInspectionStatusName().equals("null")) {
                    MainActivity.getMainActivityInstance().setFormStatusName(insForms[0].getInspectionStatusName());
                }else{
                    String mast_status = insForms[0].getInspectionStatus();
                    // When no localized label exists, the raw status code is kept as the display
                    // name.
                    if(LocalizationHelper.getLabelDisplayValue(mast_status) != null) {
                        mast_status = LocalizationHelper.getLabelDisplayValue(mast_status);
                    }
                    MainActivity.getMainActivityInstance().setFormStatusName(mast_status);

                }
                inspectionForm = (insForms[0]);
                if(insForms[0].getFormInstance() != null) {
                    if (insForms[0].getFormInstance().getFormDefinition() != null) {
                    // The current form code and version are copied into the temp fields so later
                    // saves can still send them.
                    if (insForms[0].getFormInstance().getFormDefinition().getFormCode() != null ){
                       insForms[0].getFormInstance().getFormDefinition().setTempFormCode(insForms[0].getFormInstance().getFormDefinition().getFormCode());
                    }
                    if (insForms[0].getFormInstance().getFormDefinition().getVersionNumber() != null ){
                       insForms[0].getFormInstance().getFormDefinition().setTempVersionNumber(insForms[0].getFormInstance().getFormDefinition().getVersionNumber());
                    }}}
                if(insForms != null && insForms.length > 0 ) {
                    // The instance is round-tripped through Gson to give the action handler its
                    // own copy, so later edits to insForms[0] do not leak into the stored existing
                    // instance.
                    InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(insForms[0].getFormInstance()), FormInstance.class));
                }

                // master_status is static and shared by every instance of this fragment; it holds
                // the display name here but the raw status in handleSaveFormDefinitionResult1.
                master_status =  MainActivity.getMainActivityInstance().getFormStatusName();


                inspFormStatus = insForms[0].getInspectionStatus();
                ExpandableListFragment.getInstance().mast_stat=insForms[0].getInspectionStatusName();
                ExpandableListFragment.master_InspectionCode=insForms[0].getInspectionCode();
                // The header is redrawn before the menu so both reflect the status just received.
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();
                MainActivity.getMainActivityInstance().setInspectionForm(insForms[0]);

                // The form is written to the local database only if it is already stored there, so
                // a response never adds a new local record.
                if(insForms != null && insForms[0] != null && MainActivity.getMainActivityInstance().getForm(insForms[0].getId().toString()) != null){
                    MainActivity.getMainActivityInstance().saveFormToDB(insForms, true);
                    System.out.println("saveformtodb --> handleSaveFormDefinitionResult");
                    JSONObject json=new JSONObject(message);
                    Gson gson = new Gson();
                    Meta meta = gson.fromJson(json.get("meta").toString(),Meta.class);
                    if(meta!=null && insForms[0].getId() != null) {
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, insForms[0].getId().toString());
                    }
                }
                // Meta is parsed again whether or not the local copy was updated; a response
                // without "meta" throws here and skips everything below.
                JSONObject json=new JSONObject(message);
                Gson gson = new Gson();
                Meta meta=gson.fromJson(json.get("meta").toString(),Meta.class);
                ValidateResponse validateResponse = new ValidateResponse();
                Map<String,String> errorMessages = new HashMap<>();

                if(meta.getAppMessages()!=null)
                {
                    for(int i=0; i<meta.getAppMessages().size(); i++)
                    {
                        String convertKey = meta.getAppMessages().get(i).getFieldKey();
                        // A dashed field key is reduced to its last segment
                        if(meta.getAppMessages().get(i).getFieldKey()!=null && meta.getAppMessages().get(i).getFieldKey().contains("-"))
                        {
                            String rightSubStr = meta.getAppMessages().get(i).getFieldKey();
                            String arr[] = rightSubStr.split("-");

                            convertKey = arr[arr.length-1];
                        }

                        // The empty-string prefix turns a null key into the key "null" instead of
                        // a null map key; later messages with the same key replace earlier ones.
                        errorMessages.put(""+convertKey, meta.getAppMessages().get(i).getShortDesc());
                    }
                    validateResponse.setAppErrorMessages(errorMessages);
                    validateResponse.setAppMessages(meta.getAppMessages());
                    MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

                }
                // After a submit the flag is cleared before anything else, so the success alert
                // below shows the saved text unless alertDialog is 1.
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    // A submitted form is dropped from the local database; a plain save keeps it.
                    MainActivity.getMainActivityInstance().deleteFormFromDB(insForms[0].getId().toString());
                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                    InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                } else {
                    ExpandableListFragment.isEdited = false;
                }
                showSuccessAlert(alertDialog);
                inspFormStatus = insForms[0].getInspectionStatus();

                if (insForms != null && insForms[0] != null && insForms[0].getInspectionStatus() != null) {
                    // The new status is written into the current fragment's arguments so a
                    // recreated or refreshed fragment reads it.
                    Bundle bundle = NavigationHandler.getInstance().getCurrentFragment().getArguments();
                    if (bundle != null) {
                        bundle.putString("FORM_STATUS", inspFormStatus);
                    }
                    // In the nested field group screen the whole fragment is refreshed; elsewhere
                    // only the questions and fields at the current indexes are rebuilt.
                    if (InspectionSpecs.getActivityInstance() != null && InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity) {

                        NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }else
                    {
                        inspFormStatus = insForms[0].getInspectionStatus();
                        setQuestions(groupIndex, childIndex);
                        setFields(groupIndex, childIndex);
                    }

                }

            } else {
                JSONObject json = new JSONObject(message);
                Gson gson = new Gson();
                Meta meta = gson.fromJson(json.get("meta").toString(), Meta.class);

                // On failure the status from the response, when one is present, replaces the
                // status held by MainActivity before the error is shown.
                InspectionForm[] insForms = gson.fromJson(json.get("items").toString(), InspectionForm[].class);
                if (insForms != null && insForms.length > 0 ) {
                    MainActivity.getMainActivityInstance().setFormStatus(insForms[0].getInspectionStatus());
                    MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus((insForms[0].getInspectionStatus()));
                }
                // inspectionForm must already be set by an earlier successful call, or this line
                // throws and the error is never shown.
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                ExpandableListFragment.getInstance().mast_stat=inspectionForm.getInspectionStatusName();

                showAppMsgError(meta, message, success);
            }

            // A feedback dialog still open is closed after either outcome, and a table view screen
            // behind it is finished too.
            if(feedbackAlertDialog!=null && feedbackAlertDialog.isShowing()) {
                feedbackAlertDialog.dismiss();
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.finish();
                }
            }
            InspectionSpecs.getInstance();
            // Options menus are rebuilt last so they reflect the final status and submit flag.
            InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Variant used by save and submit that first checks for app messages before applying the
     * returned form.
     */
    public void handleSaveFormDefinitionResult1(boolean success, String message) {
        try {
            if (success) {
                JSONObject jsonObject_forForms = new JSONObject(message);
                Gson gson_forForms = new Gson();
                JSONObject json=new JSONObject(message);
                Gson gson = new Gson();
                Meta meta=gson.fromJson(json.get("meta").toString(),Meta.class);
                MainActivity.getMainActivityInstance().setMetaData(meta);
                // A submit that comes back with app messages is treated as rejected: the errors
                // are shown and the local form goes back to the last known status.
                if(isButtonSubmit && meta.getAppMessages() != null && meta.getAppMessages().size()>0) {
                    isButtonSubmit = false;
                    // Unlike the other calls to showAppMsgError, this one passes only the "meta"
                    // object as the message text.
                    showAppMsgError(meta, new JSONObject(message).get("meta").toString(), success);
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    inspectionForm.setInspectionStatus(master_status);
                }else{
                    InspectionForm[] insForms = gson_forForms.fromJson(jsonObject_forForms.get("items").toString(), InspectionForm[].class);
                    MainActivity.getMainActivityInstance().setInspectionForm(insForms[0]);
                    MainActivity.getMainActivityInstance().setFormStatus(insForms[0].getInspectionStatus());

                    if(insForms[0].getInspectionStatusName() != null && !insForms[0].getInspectionStatusName().equals("null")) {
                        MainActivity.getMainActivityInstance().setFormStatusName(insForms[0].getInspectionStatusName());
                    }else {
                        String mast_status = insForms[0].getInspectionStatus();
                        if(LocalizationHelper.getLabelDisplayValue(mast_status) != null ) {
                            mast_status = LocalizationHelper.getLabelDisplayValue(mast_status);
                        }
                        MainActivity.getMainActivityInstance().setFormStatusName(mast_status);
                    }

                    // As in handleSaveFormDefinitionResult, only a form already in the local
                    // database is updated.
                    if(insForms != null && insForms[0] != null && MainActivity.getMainActivityInstance().getForm(insForms[0].getId().toString()) != null){
                        MainActivity.getMainActivityInstance().saveFormToDB(insForms, true);
                        Gson gson1 = new Gson();
                        Meta meta1=gson1.fromJson(new JSONObject(message).get("meta").toString(),Meta.class);
                        if(meta1!=null && insForms[0].getId()!=null) {
                            MainActivity.getMainActivityInstance().saveMetaToDB(meta1, insForms[0].getId().toString());
                        }

                    }
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // An unchanged status after a submit means the submit failed
                    if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(master_status) && isButtonSubmit) {
                        // The localized failure text is used only when it is non-null and
                        // non-empty; otherwise the dialog shows just the title string.
                        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                .getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                .getString(R.string.Msg_Submit_Failed)).equals("")) {
                            MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                    .getString(R.string.Msg_Submit_Failed)));
                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(R.string.submit_failed));
                        }
                        return;
                    }
                    inspFormStatus = insForms[0].getInspectionStatus();
                    // master_status now holds the raw status code, which is what the submit check
                    // above compares against.
                    master_status = inspFormStatus;
                    showHeader(displayActionBarTitle());

                    showOrHideSubmitButton();

                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
                    // Catalogs are cleared so the rebuilt questions and fields load them again for
                    // the new form definition.
                    FormFragment.catalogs.clear();
                    setQuestions(groupIndex, childIndex);
                    setFields(groupIndex, childIndex);

                    if (isButtonSubmit) {
                        isButtonSubmit = false;
                        showHeader(displayActionBarTitle());
                        ExpandableListFragment.isEdited = false;
                        NewInspectionFormFragment.isNewFormCreated = true;
                        MainActivity.getMainActivityInstance().setFormStatus(master_status);
                        // After a submit the fragment stops contributing menu items, so save and
                        // submit can no longer be reached from here.
                        setHasOptionsMenu(false);
                        if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                                .getString(R.string.Msg_Form_Submit_Success)) != null) {
                            MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                                    .getString(R.string.Msg_Form_Submit_Success)));

                        } else {
                            MizeUtil.showToast(MainActivity.getInstance(), getActivity().getResources().getString(R.string.submitted_success));
                        }
                        MainActivity.getMainActivityInstance().deleteFormFromDB(insForms[0].getId().toString());
                        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
                    } else {
                        ExpandableListFragment.isEdited = false;
                        // A plain save shows the saved alert, whose OK button goes back to the
                        // landing screen.
                        showSuccessAlert();
                    }
                }

            } else {
                JSONObject json = new JSONObject(message);
                Gson gson = new Gson();
                // Here Meta is read from the whole message rather than its "meta" member.
                Meta meta=gson.fromJson(json.toString(),Meta.class);
                // The form goes back to the last known status so a failed action does not leave a
                // changed status on screen.
                inspectionForm.setInspectionStatus(master_status);

                ArrayList<InspectionForm[]> forms = MainActivity.getMainActivityInstance().getForms();
                if(forms != null && forms.size() > 0) {
                    for (int i = 0; i < forms.size(); i++) {
                        // Each stored copy whose first form has the same id, compared without
                        // case, gets the MainActivity status and is saved again.
                        if(forms.get(i)[0].getId() != null && inspectionForm.getId() != null
                                && forms.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())){
                            forms.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                            MainActivity.getMainActivityInstance().saveFormToDB(forms.get(i),true);
                        }
                    }
                }
                showAppMsgError(meta, message, success);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sets the visibility of save, submit, approve, need-info and reject from the login type and
     * form status; the "kcma" tenant uses showOrHideMenu instead.
     */
    public void showOrHideSubmitButton() {
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
                showOrHideMenu();
            }else {

                String formStatus;
                // The status on the inspection form is used first; MainActivity's own status is
                // only a fallback.
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null &&
                        MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                    formStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                }


                // loginUser must already be set, or this throws and the catch leaves every menu
                // item as it was.
                if (loginUser.equals("dealer")) {

                    // Both "NeedInfo" and "Need Info" spellings are accepted for the need-info
                    // status.
                    if (formStatus.equals("Draft") || formStatus.equals("NeedInfo") || formStatus.equals("Need Info"))
                    {
                        if (mSaveMenu != null) {
                            mSaveMenu.setVisible(true);
                            // The other four items are assumed to exist whenever mSaveMenu does.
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
                    // The null check covers only the need-info case; a "Draft" status with no menu
                    // yet throws here and the catch leaves the menu unchanged.
                    if ((formStatus.equals("Draft")) || ((formStatus.equals("NeedInfo")  || formStatus.equals("Need Info")) && mSaveMenu != null)) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }

                    else if (formStatus.equals("Pending")) {
                        if (mSaveMenu != null) {
                            mSaveMenu.setVisible(true);
                            mSubmitMenu.setVisible(false);
                            mApproveMenu.setVisible(true);
                            mNeedInfoMenu.setVisible(true);
                            mRejectMenu.setVisible(true);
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
                }


                // Without a connection only save can stay visible; every action that needs the
                // server is hidden.
                if (!MainActivity.getMainActivityInstance().connectedToInternet() && mSaveMenu != null) {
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


    public void showOrHideSubmitButton1() {
        try {

            if (loginUser.equals("dealer")) {

                if ((inspFormStatus.equals("Draft")) || (inspFormStatus.equals("NeedInfo")  || inspFormStatus.equals("Need Info"))) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }

            } else {
                if ((inspFormStatus.equals("Draft")) || (inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info"))) {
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
            // Submit is also hidden when cellular use needs confirmation and has not been allowed.
            if(!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)){
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {

        }
    }


    protected void showOrHideMenu1() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");

            if (loginUser.equals("dealer")) {
                // Unlike showOrHideSubmitButton1, only the "NeedInfo" spelling is matched here.
                if ((inspFormStatus.equals("Draft")) || (inspFormStatus.equals("NeedInfo"))) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }

            } else {
                if ((inspFormStatus.equals("Draft")) || (inspFormStatus.equals("NeedInfo"))) {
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

            if(!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)){
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {

        }
    }

    protected void showSuccessAlert() {
        showSuccessAlert(0);
    }

    /**
     * alertDialog 1 forces the submit message, 2 gives the completed message for the "bluestar"
     * client, and 0 chooses between submit and save from isButtonSubmit.
     */
    protected void showSuccessAlert(int alertDialog) {
        InspectionSpecs.getInstance();
        AppCompatActivity activity = InspectionSpecs.getActivityInstance();
        // The dialog is built on the InspectionSpecs activity, while its text comes from this
        // fragment's activity, so both must be live.
        final AlertDialog alertDialog_ = new AlertDialog.Builder(activity).create();
        String alertDialogButtonName = getActivity().getResources().getString(R.string.ok);
        alertDialog_.setTitle("Info");
        // The dialog cannot be cancelled, so OK is the only way out and it always goes to the
        // landing screen.
        alertDialog_.setCancelable(false);
        if (isButtonSubmit || alertDialog == 1) {
            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                    .getString(R.string.Msg_Form_Submit_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                    .getString(R.string.Msg_Form_Submit_Success)).equals("")) {
                alertDialog_.setMessage(LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                        .getString(R.string.Msg_Form_Submit_Success)));
            } else {
                alertDialog_.setMessage(getActivity().getResources().getString(R.string.submitted_success));
            }

        } else {
            if (alertDialog == 2 && Utils.getInstance().isAClient("bluestar")) {
                alertDialog_.setMessage(getActivity().getResources().getString(R.string.completed_success));
            } else {
                if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                        .getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                        .getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                    alertDialog_.setMessage(LocalizationHelper.getMessageDisplayValue(getActivity().getResources()
                            .getString(R.string.Msg_Form_Saved_Success)));
                } else {
                    alertDialog_.setMessage(getActivity().getResources().getString(R.string.save_success));
                }

            }
        }


        alertDialog_.setButton(DialogInterface.BUTTON_POSITIVE, alertDialogButtonName, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialog_.dismiss();
                navigateToLandingScreen();
            }
        });
        alertDialog_.show();


    }





    public void gotoOnline(){
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
            showOrHideMenu();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is reset on every attach so a result from an earlier attachment picker is not
        // taken as new.
        FormAttachmentsView.isOnActivityResultCalled = false;
    }
}
