package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

public class FormDefinitionFragmentOld extends Fragment {

    protected Form mForm;

    public ToggleButton notApplyBtn;

	private LinearLayout mainLayout;

	protected String mID;

    public TextView tvSpinner, tvSpinnerArrow;
    protected boolean isButtonSubmit = false;

    public LinearLayout fieldGroupTextLayout, fieldGroupsLayout;
    public TextView fieldGroupSpinnerArrow, textTitle, subTitle, imgLeftArrowIcon, imgRightArrowIcon;
    private MySpinner fieldGroupSpinner;
    public SpinnerAdapter adapter;

    public int fieldGroupIndex = 0, quesIndex = 0;

	private LinearLayout resultLayout;

    protected boolean mOverwrite = true;

    /**
     * Handles two broadcasts: the connectivity result, and the save-form result, which is acted on
     * here only for one tenant code.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // A connectivity change while the camera is open does not switch to online mode
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }
            }
            // Save results reach this receiver only when the branding tenant code matches,
            // compared case-insensitively. For other tenants the result is handled by the async
            // task's own onPostExecute in saveForm.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")
                    && intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false),
                        intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
            }
        }
    };

	public LinearLayout mainFormLayout;
    static Button btnDate;

    public MZBrandCommon mzBrandCommon = new MZBrandCommon();

    private String loginUser;
    public int groupIndex,childIndex;

    InspectionForm inspectionForm;
    public final String STATUS_REOPEN = "ReOpen", KCMADEALER = "dealer", STATUS_REJECTED = "Rejected", STATUS_APPROVED = "Approved", STATUS_DRAFT = "Draft", STATUS_NEED_INFO = "NeedInfo", STATUS_NEED_INFO1 = "Need Info", STATUS_PENDING = "Pending", STATUS_SUBMITTED = "Submitted", STATUS_DELETED = "Deleted", STATUS_IN_REVIEW = "InReview";

    public AlertDialog alertDialog;

    public static String master_status = "";
    public String master_id;
    public String master_InspectionCode;
    public String inspFormStatus;
    public String inspFormStatusName;

    private MenuItem mApproveMenu;
    public MenuItem mCompletedMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mReOpenMenu;
    private MenuItem mRejectMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;

    Typeface typeface;

    public int currQuestion = 0;
    public int totalQuestions = 0;
    public int completedCount, totalCount;
    public Map<Integer, List<Field>> quesMap = new HashMap<Integer, List<Field>>();
    public List<List<Field>> listItems = new ArrayList<List<Field>>();
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    private FormLookupSearch curLookupClassObj;
    private FormSignatureViewInsp currentSignView;
    private FormFragment activity = new FormFragment() {
    };
    public final String REJECT="Reject", NEED_INFO="Need Info",NOT_COMPLETED = "Not Completed",COMPLETED="Completed";
    public int OPTION_RIGHT=0,OPTION_LEFT=1;
    public ProgressDialog progressBar;


    public final String NEW_INSPECTION="NEW_INSPECTION",WORK_QUEUE="WORK_QUEUE",DOWNLOADS="DOWNLOADS";
    private LinearLayout imgLeftArrow, imgRightArrow;
    private AlertDialog device_block_alertDialog;

    public static FormDefinitionFragmentOld instance;

    public static FormDefinitionFragmentOld getInstance() {

        return instance;
    }

    /**
     * @param mCurrentSignView the mCurrentSignView to set
     */
    public void setCurrentSignView(FormSignatureViewInsp mCurrentSignView) {
        this.currentSignView = mCurrentSignView;
    }

    /**
     * Copies the server's app messages into the shared validation response, then shows one
     * outcome. SAVE_NOT_ALLOWED takes priority over every other message code.
     */
    protected void showAppMsgError(Meta meta, String result, boolean mSuccess) {

        boolean displayError = false;
        ValidateResponse validateResp = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String,String> errorTab = validateResp.getAppErrorMessages();
        if (meta.getAppMessages() != null) {
            for (int i = 0; i <meta.getAppMessages().size(); i++) {
                // Keys are the field key plus "", so a null field key is stored under "null". A
                // later message with the same key replaces the earlier one.
                errorTab.put(meta.getAppMessages().get(i).getFieldKey() + "", meta.getAppMessages().get(i).getShortDesc());
            }
            validateResp.setAppErrorMessages(errorTab);
            validateResp.setAppMessages(meta.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(validateResp);
        }

        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (meta != null && meta.getAppMessages() != null) {
            String toastmsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                // A submit shows a fixed text in place of the server's description, so the user is
                // told submit was refused and not just save.
                if (meta.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
                    if (isButtonSubmit) {
                        toastmsg = "Validation errors exist. Submit is not allowed. Please review and make changes.";

                    } else {
                        toastmsg = meta.getAppMessages().get(i).getShortDesc().toString();
                    }
                    MainActivity.isTryAgainPressed = false;
                    displayError = true;
                    break;
                }
            }


            // Just a hack to see if not already displaying something.
            if (toastmsg.equals("")) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    // Each branch except the last one breaks, so only the first message that
                    // matches decides the dialog. The success branch does not break, so it shows
                    // its dialog once for every message that reaches it.
                    if (!mSuccess
                            && meta.getAppMessages().get(i).getMessageType().getType() != null
                            && meta.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
                        toastmsg = meta.getAppMessages().get(i).getShortDesc().toString();
                        displayError = true;
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getMessageType().getType() != null && meta.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        handleDeviceBlock(result);
                        break;
                    } else if (!mSuccess) {

                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        break;
                    } else {
                        if (isButtonSubmit) {
                            // isButtonSubmit is cleared here so a later plain save reports "Saved"
                            // rather than "Submitted".
                            isButtonSubmit = false;
                            MizeUtil.showDialog(MainActivity.getInstance(), "Submitted Successfully");

                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), "Saved Successfully");

                        }
                    }
                }
            }

            // Errors are shown only after the loops finish, and the submit flag is reset so a
            // retry starts as a plain save.
            if (displayError) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), toastmsg);
            }
        } else {
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }
    }

    /**
     * Parses the raw JSON into a Meta. If parsing fails, meta stays null and nothing is shown.
     */
    public void handleDeviceBlock(String jsonData){
        Meta meta = null;
        try {
            Gson gson = new Gson();
            meta = gson.fromJson(jsonData, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (meta != null) {
            // Only the first app message is looked at, and it must have a short description before
            // anything is displayed.
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {

                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    showTryAgainDialog(MainActivity.getInstance());
                } else {

                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
                }
            }
        }
    }

    /**
     * The null check on the field keeps at most one blocked-device dialog open. Later calls do
     * nothing while it exists.
     */
    public void showTryAgainDialog(AppCompatActivity activity){

        if (device_block_alertDialog == null) {
            device_block_alertDialog = new AlertDialog.Builder(activity).create();
            String device_block_dialog_title = activity.getResources().getString(R.string.deactivation_title);
            // Each label falls back to the bundled string resource when no localized value is
            // returned.
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title))!= null){
                device_block_dialog_title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            device_block_alertDialog.setTitle(device_block_dialog_title);
            String device_block_dialog_msg = activity.getResources().getString(R.string.deactivation_msg);
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg))!= null){
                device_block_dialog_msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            device_block_alertDialog.setMessage(device_block_dialog_msg);
            // The dialog can't be dismissed by back or by an outside touch, so the only way out is
            // the retry button.
            device_block_alertDialog.setCancelable(false);
            device_block_alertDialog.setCanceledOnTouchOutside(false);
            String try_again_ok_title = activity.getResources().getString(R.string.Label_TRYAGAIN);
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN))!= null){
                try_again_ok_title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN));
            }
            device_block_alertDialog.setButton2(try_again_ok_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            device_block_alertDialog.dismiss();
                            // The field is nulled so a later block can build a fresh dialog.
                            device_block_alertDialog = null;
                            // The retry repeats the action that was blocked: a submit is sent
                            // again with status Pending, and anything else becomes saveForm(0).
                            if(isButtonSubmit){
                                handleSubmitButton();
                            }else{
                                saveForm(0);
                            }
                        }
                    });
            if(device_block_alertDialog != null) {
                device_block_alertDialog.show();
            }
        }
    }

    public void handleSubmitButton() {
        // The flag must be set before changeStatus, because saveForm and the response handling
        // read it to tell a submit from a save.
        isButtonSubmit = true;
        changeStatus(STATUS_PENDING);
    }

    protected void handleApproveButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_APPROVED);
    }

    /**
     * With no inspection form loaded, the status is left unchanged but the save with sync action 1
     * still runs.
     */
    protected void changeStatus(String status) {
        if (inspectionForm != null)
            inspectionForm.setInspectionStatus(status);
        saveForm(1);
    }

    /**
     * Prepares the form data to be saved to server and passes the json to AsyncTaskPost.
     *
     * @param syncAction
     *            command to execute on the form
     */
    public void saveForm1(int syncAction) {
        if(isButtonSubmit){
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(STATUS_PENDING);
        }
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String jsonObject = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());

        // && binds tighter than ||, so the post is made only when connected and either on Wi-Fi,
        // or cellular use needs a notification and downloading over cellular has been allowed.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() || !NetworkDetector.isWifi && !(NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular)) {
            ExpandableListFragment.isEdited = false;

            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(
                    R.string.Msg_Form_Saved_Success)) != null
                    && !LocalizationHelper.getMessageDisplayValue(
                    getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(
                        MainActivity.getInstance(),
                        LocalizationHelper.getMessageDisplayValue(getResources()
                                .getString(R.string.Msg_Form_Saved_Success)),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            String formattedJson = MainActivity.getMainActivityInstance().getSupportedJson(jsonObject);
            new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), formattedJson, syncAction)
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

        saveFormData(inspectionForm);
    }

    /**
     * Stamps the session locale on the form, posts it when the network allows, and always saves it
     * locally afterwards.
     */
    public void saveForm(int syncAction) {
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs specs = InspectionSpecs.getInstance();
        UserSessionInfo userSessionInfo =   commonUtilities.getUserSessionInfo(specs.getActivityInstance());
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null){
            if(MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
                // A transient locale, when the session has one, takes the place of the session's
                // normal locale.
                if (userSessionInfo != null && userSessionInfo.getTransientLocale() != null) {
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getTransientLocale().getId());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getTransientLocale().getName());
                } else {
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getLocale().getId());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
                    MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getLocale().getName());
                }
            }
        }

            // On this feature a submit forces the status to Pending, even when the form's current
            // status is something else.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && isButtonSubmit) {
                MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(STATUS_PENDING);
            }

            // Uses the same online rule as saveForm1: connected, and either Wi-Fi or permitted
            // cellular.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isWifi || NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular)) {

                InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
                if (MainActivity.getMainActivityInstance().isCouchEnabled) {
                    CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
                    String callpath = InspectionSpecs.getInstance().selectedSrc;
                    Document doc2 = couchbaseHandler.getDocumentIfExist(String.valueOf(inspectionForm1.getId()), callpath);
                    // A stored document marked isNewForm has its id cleared before posting, so the
                    // server receives it as a new form.
                    if (doc2 != null && doc2.getProperty("isNewForm") != null && (boolean) doc2.getProperty("isNewForm")) {
                        inspectionForm1.setId(null);
                    }
                }
                String formattedJson = MainActivity.getMainActivityInstance().getSupportedJson(new Gson().toJson(inspectionForm1));
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                InspectionSpecs specs1 = InspectionSpecs.getInstance();
                // The second availability check can fail even after the first passed. In that case
                // nothing is posted, but the local save below still runs.
                if (connectionManager.isInternetAvailable(specs1.getActivityInstance())) {
                    ExpandableListFragment.isEdited = false;
                    InspectionSpecs specs2 = InspectionSpecs.getInstance();
                    AppCompatActivity activityInstance = specs2.getActivityInstance();
                    new NewSaveFormDefinitionAsyncTaskPost(activityInstance, formattedJson, syncAction) {
                        @Override
                        public void onPostExecute(String result) {
                            progress.dismiss();

                            // Both outcomes go to the same handler, which picks the message from
                            // mSuccess and the returned string.
                            if (checkForSuccess()) {
                                handleSaveFormDefinitionResult(mSuccess, mReturnString);
                            } else {
                                handleSaveFormDefinitionResult(mSuccess, mReturnString);
                            }
                        }
                    }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                }
            } else {
                ExpandableListFragment.isEdited = false;

                if (LocalizationHelper.getMessageDisplayValue(getResources().getString(
                        R.string.Msg_Form_Saved_Success)) != null
                        && !LocalizationHelper.getMessageDisplayValue(
                        getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                    Toast.makeText(
                            MainActivity.getInstance(),
                            LocalizationHelper.getMessageDisplayValue(getResources()
                                    .getString(R.string.Msg_Form_Saved_Success)),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success),
                            Toast.LENGTH_LONG).show();
                }
            }
            // This uses the fragment's inspectionForm field, not the activity's copy that was
            // posted above.
            inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

            saveFormData(inspectionForm);
        }

        /**
         * Writes to the local database only when the form already exists there and overwriting is
         * enabled. The sync flag is plain connectivity.
         */
        private void saveFormData1(InspectionForm inspectionForm) {
            InspectionForm[] newInspectionForms = {inspectionForm};
            boolean connected = MainActivity.getMainActivityInstance().connectedToInternet();
            if (MainActivity.getMainActivityInstance().getForm(inspectionForm.getId().toString()) != null && mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(newInspectionForms, connected);
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(newInspectionForms,
                            MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }

        private void saveFormData(InspectionForm inspectionForm){
            InspectionForm[] newInspectionForms = new InspectionForm[1];
            newInspectionForms[0] = inspectionForm;

        boolean isSyncRequired = false;
        // Offline on the new-inspection or work-queue screens, the form goes to the offline table
        // under master_id.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() && (ExpandableListFragment.getInstance().mScreenName.equals(NEW_INSPECTION) || ExpandableListFragment.getInstance().mScreenName.equals(WORK_QUEUE))) {
            // A nonzero stored sync status means the record still has to be sent, so it stays
            // marked for sync.
            if (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) != 0) {
                isSyncRequired = true;
            }
            MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, newInspectionForms, true, isSyncRequired);

        } else {
            // The sync flag uses the same rule as a server post, so a form saved while on
            // unpermitted cellular is not marked as synced.
            boolean syncFlag = MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isWifi || NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) ? true : false;
            // Forms that are not already in the local database, or any form when mOverwrite is
            // false, are not written here.
            if (MainActivity.getMainActivityInstance().getForm(newInspectionForms[0].getId().toString()) != null && mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(newInspectionForms, syncFlag);
                System.out.println("saveformtodb --> saveFormData");

                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(newInspectionForms,
                            MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }
    }

}
