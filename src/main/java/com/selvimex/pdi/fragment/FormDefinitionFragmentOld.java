/*
 * Shows one section of an inspection form at a time and lets the user move between section groups,
 * sections and, in single-question mode, single questions, while saving, submitting and changing
 * the form's status from the options menu. The position lives in groupIndex, childIndex and
 * fieldGroupIndex, which index both ExpandableListFragment.sectionGroup and mForm; setQuestions
 * fills the question spinner and setFields draws the chosen fields through a FormFragment.
 * saveForm and saveForm1 serialize MainActivity's InspectionForm and post it when the network
 * allows, otherwise they only store it locally. Server replies reach
 * handleSaveFormDefinitionResult, from the post task's callback or, for the "kcma" tenant, from a
 * broadcast, and that method updates the status, the menus, the header and the local database.
 * Menu visibility depends on the tenant code, the "TYPECODE" user type, the form status, role data
 * and connectivity.
 */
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
import com.selvimex.domain.form.Section;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import org.json.JSONObject;
import org.json.JSONException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.InspConstants;
import android.content.IntentFilter;
import android.os.Handler;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.form.Intl;
import android.app.Activity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;


public class FormDefinitionFragmentOld extends Fragment {

    /**
     * Form definition whose section groups, sections or top-level fields are drawn; refreshed from
     * MainActivity's current form in onCreateView, onResume and after a successful save reply.
     */
    protected Form mForm;

    /**
     * Not Applicable toggle for the current section; checkForNotApplicableBtn shows it only when
     * the section's canskiprules is "Y", and its click handler writes the section's skip rules.
     */
    public ToggleButton notApplyBtn;

	/**
	 * Container that setFields empties and hands to FormFragment.init, so it holds only the fields
	 * of the current position.
	 */
	private LinearLayout mainLayout;

	protected String mID;

    /**
     * tvSpinner shows the "n of total" question count; tapping it or tvSpinnerArrow swaps the
     * count bar for the question spinner and opens it.
     */
    public TextView tvSpinner, tvSpinnerArrow;
    /**
     * Set by submit, approve, reject, need-info and reopen before changeStatus; it picks the
     * submit wording in showAppMsgError and showSuccessAlert, makes the try-again dialog resubmit,
     * and selects the post-submit cleanup in the result handlers, which clear it.
     */
    protected boolean isButtonSubmit = false;

    /**
     * fieldGroupTextLayout is the count bar shown only in single-question mode; fieldGroupsLayout
     * holds the spinner while a question is being picked.
     */
    public LinearLayout fieldGroupTextLayout, fieldGroupsLayout;
    public TextView fieldGroupSpinnerArrow, textTitle, subTitle, imgLeftArrowIcon, imgRightArrowIcon;
    private MySpinner fieldGroupSpinner;
    public SpinnerAdapter adapter;

    /**
     * fieldGroupIndex is the current question within the section in single-question mode; it
     * indexes both the section's top-level fields and listItems, which hold one entry per
     * top-level field.
     */
    public int fieldGroupIndex = 0, quesIndex = 0;

	private LinearLayout resultLayout;

    /**
     * Defaults to true, but onCreateView replaces it with the "overwrite" argument, which defaults
     * to false when arguments exist; saveFormData writes to the forms database only while it is
     * true.
     */
    protected boolean mOverwrite = true;

    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while this fragment is
     * in front.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity change leads to gotoOnline, which refreshes the menus only for the
            // "kcma" tenant.
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // A connectivity change while the camera is open does not switch to online mode
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                // Both tests read the same flag, so whichever branch ran, the flag is false once
                // the broadcast has been handled.
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }
            }
            // Only the "kcma" tenant registers for the save action (see registerBR), and its menu
            // save goes through saveForm1, whose post task gets no result callback in this class,
            // so the reply is handled here.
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

    /**
     * The "TYPECODE" preference; the value "dealer" selects the narrower dealer menu rules. It is
     * read in onCreateView, on "kcma" resumes and at the start of showOrHideMenu.
     */
    private String loginUser;
    /**
     * Current section group and section; changed by the arrow handlers and read by setQuestions,
     * setFields, the Not Applicable toggle and checkAttachement.
     */
    public int groupIndex,childIndex;

    /**
     * This fragment's reference to MainActivity's current form, reloaded in onCreateView,
     * onResume, showAppMsgError and the result handlers; saveForm computes progress from it and
     * stores it locally.
     */
    InspectionForm inspectionForm;
    /**
     * STATUS_PENDING and STATUS_APPROVED feed changeStatus; the other status checks in this class
     * compare string literals with the same spellings, including both "NeedInfo" and "Need Info".
     */
    public final String STATUS_REOPEN = "ReOpen", KCMADEALER = "dealer", STATUS_REJECTED = "Rejected", STATUS_APPROVED = "Approved", STATUS_DRAFT = "Draft", STATUS_NEED_INFO = "NeedInfo", STATUS_NEED_INFO1 = "Need Info", STATUS_PENDING = "Pending", STATUS_SUBMITTED = "Submitted", STATUS_DELETED = "Deleted", STATUS_IN_REVIEW = "InReview";

    public AlertDialog alertDialog;

    /**
     * Static, so it is shared by every instance. Failed saves copy it back onto the form,
     * handleSaveFormDefinitionResult1 stores the status code in it, and
     * handleSaveFormDefinitionResult stores the status display name.
     */
    public static String master_status = "";
    /**
     * From the "master_id" argument; it keys offline storage in saveFormData and formCompletion,
     * and copy, delete and approve stay hidden while it is null.
     */
    public String master_id;
    public String master_InspectionCode;
    /**
     * Status handed to FormFragment.init; onCreateView and onResume overwrite the argument value
     * with the form's own status.
     */
    public String inspFormStatus;
    public String inspFormStatusName;

    /**
     * Menu items are looked up in onCreateOptionsMenu and stay null until then, which is why the
     * visibility methods test mSaveMenu or catch exceptions before touching them.
     */
    private MenuItem mApproveMenu;
    public MenuItem mCompletedMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mReOpenMenu;
    private MenuItem mRejectMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;

    Typeface typeface;

    /**
     * Copied from fieldGroupIndex in setQuestionsCount and used for the first number of the "n of
     * total" text.
     */
    public int currQuestion = 0;
    public int totalQuestions = 0;
    public int completedCount, totalCount;
    public Map<Integer, List<Field>> quesMap = new HashMap<Integer, List<Field>>();
    /**
     * Filled by setQuestionsList with one single-field list per top-level field of the section, so
     * listItems.get(i) is question i in single-question mode.
     */
    public List<List<Field>> listItems = new ArrayList<List<Field>>();
    /**
     * questionArray and questionStatus run in parallel: the label and an error flag ("true" or
     * "false") for each top-level field, rebuilt by setQuestions for the spinner adapter.
     */
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    /**
     * Lookup widget waiting for the result of request 3567; onActivityResult sets its value and
     * then clears this reference.
     */
    private FormLookupSearch curLookupClassObj;
    /**
     * Signature view waiting for request 1947; it gets that result only on RESULT_OK, after which
     * the reference is cleared.
     */
    private FormSignatureViewInsp currentSignView;
    /**
     * Not an Android activity: an empty anonymous FormFragment subclass that setFields uses to
     * draw the chosen fields into mainLayout and to load their catalogs.
     */
    private FormFragment activity = new FormFragment() {
    };
    public final String REJECT="Reject", NEED_INFO="Need Info",NOT_COMPLETED = "Not Completed",COMPLETED="Completed";
    /**
     * Direction codes passed through checkAttachement and showTwoButtonDialog to choose
     * handleRightArrow or handleLeftArrow.
     */
    public int OPTION_RIGHT=0,OPTION_LEFT=1;
    /**
     * Created and shown in onCreateView, shown again by the arrow handlers and passed to
     * FormFragment.init together with the fields to draw.
     */
    public ProgressDialog progressBar;


    /**
     * Screen names compared with ExpandableListFragment's mScreenName; offline saves from
     * NEW_INSPECTION or WORK_QUEUE go to the offline inspection table.
     */
    public final String NEW_INSPECTION="NEW_INSPECTION",WORK_QUEUE="WORK_QUEUE",DOWNLOADS="DOWNLOADS";
    private LinearLayout imgLeftArrow, imgRightArrow;
    /**
     * Non-null while the device-blocked dialog exists, so showTryAgainDialog builds at most one;
     * the Try Again button clears it.
     */
    private AlertDialog device_block_alertDialog;

    /**
     * Static handle set in onCreateView; onActivityResult uses it to rerun onResume after the
     * failure summary.
     */
    public static FormDefinitionFragmentOld instance;

    /**
     * Returns the fragment whose view was created most recently, or null if none has been created
     * yet.
     */
    public static FormDefinitionFragmentOld getInstance() {

        return instance;
    }

    /**
     * @param mCurrentSignView the mCurrentSignView to set
     */
    public void setCurrentSignView(FormSignatureViewInsp mCurrentSignView) {
        // Registers the signature view that onActivityResult will feed with the result of request
        // 1947.
        this.currentSignView = mCurrentSignView;
    }

    /**
     * Merges the reply's app messages into MainActivity's validation response, keyed by field key,
     * then picks what to show. A SAVE_NOT_ALLOWED message anywhere in the list wins; otherwise the
     * messages are examined in order, and a validation error on failure, an application message,
     * DEVICE_BLOCKED or any failure message each show one dialog and stop. When no meta messages
     * exist the fixed text "SAVE NOT ALLOWED" is shown.
     */
    protected void showAppMsgError(Meta meta, String result, boolean mSuccess) {

        boolean displayError = false;
        ValidateResponse validateResp = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String,String> errorTab = validateResp.getAppErrorMessages();
        if (meta.getAppMessages() != null) {
            for (int i = 0; i <meta.getAppMessages().size(); i++) {
                // String concatenation turns a null field key into the key "null"; isErrorExists
                // later matches these keys against String.valueOf(field id) to flag questions with
                // errors.
                errorTab.put(meta.getAppMessages().get(i).getFieldKey() + "", meta.getAppMessages().get(i).getShortDesc());
            }
            // Writing the map and the message list back into the validation response keeps the
            // errors visible to setQuestions and checkAttachement, and saveFormData stores that
            // response with the form.
            validateResp.setAppErrorMessages(errorTab);
            validateResp.setAppMessages(meta.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(validateResp);
        }

        // Reloaded so the error handling works on MainActivity's current form rather than an older
        // reference.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (meta != null && meta.getAppMessages() != null) {
            String toastmsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                // This scan covers every message before any other handling; on a submit the server
                // text is replaced with a fixed sentence telling the user that validation errors
                // block submission.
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
                // The success branch has no break, so on a successful reply each remaining message
                // is examined too, and each success message shows its own dialog unless a later
                // one stops the loop.
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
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
                        // The raw reply is handed over so handleDeviceBlock can parse it again and
                        // show the retryable dialog.
                        handleDeviceBlock(result);
                        break;
                    } else if (!mSuccess) {

                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        break;
                    } else {
                        if (isButtonSubmit) {
                            isButtonSubmit = false;
                            MizeUtil.showDialog(MainActivity.getInstance(), "Submitted Successfully");

                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), "Saved Successfully");

                        }
                    }
                }
            }

            // Shows the one message chosen above and clears the submit flag, so the next save is
            // treated as a plain save.
            if (displayError) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), toastmsg);
            }
        } else {
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }
    }

    /**
     * Parses the raw JSON, or its meta key when present, into a Meta. If parsing fails, meta stays null and nothing is shown.
     */
    public void handleDeviceBlock(String jsonData){
        Meta meta = null;
        try {
            Gson gson = new Gson();
            JSONObject root = new JSONObject(jsonData);
            meta = gson.fromJson(root.has("meta") ? root.get("meta").toString() : jsonData, Meta.class);
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }
        if (meta != null) {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {

                // Only the first message is examined; DEVICE_BLOCKED opens the retry dialog, and
                // any other code shows that message's short description.
                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    showTryAgainDialog(MainActivity.getInstance());
                } else {

                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
                }
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose title, message and button use localized labels when
     * LocalizationHelper returns them and resource strings otherwise. Try Again repeats the last
     * request: handleSubmitButton when isButtonSubmit is set, otherwise saveForm(0).
     */
    public void showTryAgainDialog(AppCompatActivity activity){

        if (device_block_alertDialog == null) {
            device_block_alertDialog = new AlertDialog.Builder(activity).create();
            String device_block_dialog_title = activity.getResources().getString(R.string.deactivation_title);
            // A localized label, when present, replaces the resource text; the same override
            // pattern is used for the message and the button.
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title))!= null){
                device_block_dialog_title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            device_block_alertDialog.setTitle(device_block_dialog_title);
            String device_block_dialog_msg = activity.getResources().getString(R.string.deactivation_msg);
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg))!= null){
                device_block_dialog_msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            device_block_alertDialog.setMessage(device_block_dialog_msg);
            device_block_alertDialog.setCancelable(false);
            device_block_alertDialog.setCanceledOnTouchOutside(false);
            String try_again_ok_title = activity.getResources().getString(R.string.Label_TRYAGAIN);
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN))!= null){
                try_again_ok_title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN));
            }
            // The dialog is dismissed and the field nulled before retrying, so a second
            // DEVICE_BLOCKED reply can open a fresh dialog.
            device_block_alertDialog.setButton2(try_again_ok_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            device_block_alertDialog.dismiss();
                            device_block_alertDialog = null;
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

    /**
     * Marks the request as a submit, then sets Pending and saves with syncAction 1 through
     * changeStatus.
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_PENDING);
    }

    /**
     * Same as a submit but with the Approved status.
     */
    protected void handleApproveButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_APPROVED);
    }

    /**
     * Sets the status on the fragment's form reference, skipped when it is null, then saves with
     * syncAction 1; plain saves pass 0, and both values go only to the post task. saveForm
     * serializes MainActivity's form, which onResume reloads into this reference.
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
        // On a submit, MainActivity's current form is forced to Pending before the fragment's
        // reference replaces it on the next line.
        if(isButtonSubmit){
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(STATUS_PENDING);
        }
        // MainActivity's form is replaced by this fragment's reference, so the fragment's copy is
        // the one serialized and posted.
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String jsonObject = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());

        // && binds tighter than ||, so the post is made only when connected and either on Wi-Fi,
        // or cellular use needs no notification, or downloading over cellular has been allowed.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() || !NetworkDetector.isWifi && NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
            // Offline or disallowed-network branch: nothing is posted, the form is marked unedited
            // and only a saved toast is shown; the local write happens in saveFormData below.
            ExpandableListFragment.isEdited = false;

            // The localized message is used only when it is non-null and non-empty; otherwise the
            // resource string is shown.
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
            // No completion callback is attached here; for the "kcma" tenant the reply is handled
            // when the save broadcast reaches the receiver.
            String formattedJson = MainActivity.getMainActivityInstance().getSupportedJson(jsonObject);
            new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), formattedJson, syncAction)
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

        // Progress is recomputed in both branches so the locally stored copy carries the current
        // percentage.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

        saveFormData(inspectionForm);
    }

    /**
     * Copies the session locale onto the form, then, when the network allows, posts the form with
     * a task whose onPostExecute passes the reply to handleSaveFormDefinitionResult; otherwise it
     * only shows a saved toast. Either way the form's progress is refreshed and saveFormData
     * writes the local copy.
     */
    public void saveForm(int syncAction) {
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs specs = InspectionSpecs.getInstance();
        UserSessionInfo userSessionInfo =   commonUtilities.getUserSessionInfo(specs.getActivityInstance());
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null){
            if(MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
                // The transient locale, when set, takes precedence over the session's regular
                // locale; its id, language, country and name are copied onto the form's existing
                // locale object, which must already exist.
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

            // With the "FEATURE_AGCO_CLIENT" feature a submit forces Pending here; for other
            // clients the status was already set by changeStatus.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && isButtonSubmit) {
                MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(STATUS_PENDING);
            }

            // Same network rule as saveForm1 in positive form: connected, and either on Wi-Fi, or
            // cellular use needs no notification, or cellular downloads have been allowed.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isWifi || !NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)) {

                InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
                if (MainActivity.getMainActivityInstance().isCouchEnabled) {
                    CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
                    String callpath = InspectionSpecs.getInstance().selectedSrc;
                    Document doc2 = couchbaseHandler.getDocumentIfExist(String.valueOf(inspectionForm1.getId()), callpath);
                    // A stored document marked isNewForm is posted as a copy with its id cleared, so
                    // the server receives it as a new form.
                    if (doc2 != null && doc2.getProperty("isNewForm") != null && (boolean) doc2.getProperty("isNewForm")) {
                        // Serializing and parsing with Gson gives an independent copy, so clearing
                        // its id does not change MainActivity's form or the stored one.
                        inspectionForm1 = new Gson().fromJson(new Gson().toJson(inspectionForm1), InspectionForm.class);
                        inspectionForm1.setId(null);
                    }
                }
                String formattedJson = MainActivity.getMainActivityInstance().getSupportedJson(new Gson().toJson(inspectionForm1));
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                InspectionSpecs specs1 = InspectionSpecs.getInstance();
                // A second check through ConnectionManager; if it reports no internet nothing is
                // posted and no toast appears, although progress and the local save below still
                // run.
                if (connectionManager.isInternetAvailable(specs1.getActivityInstance())) {
                    ExpandableListFragment.isEdited = false;
                    InspectionSpecs specs2 = InspectionSpecs.getInstance();
                    AppCompatActivity activityInstance = specs2.getActivityInstance();
                    // The anonymous task overrides onPostExecute to dismiss its progress dialog
                    // and route the reply here; progress, mSuccess and mReturnString are fields of
                    // the task class.
                    new NewSaveFormDefinitionAsyncTaskPost(activityInstance, formattedJson, syncAction) {
                        @Override
                        public void onPostExecute(String result) {
                            progress.dismiss();

                            // checkForSuccess is still called, but both branches pass the same
                            // mSuccess and mReturnString to the handler.
                            if (checkForSuccess()) {
                                handleSaveFormDefinitionResult(mSuccess, mReturnString);
                            } else {
                                handleSaveFormDefinitionResult(mSuccess, mReturnString);
                            }
                        }
                    }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                }
            } else {
                // Offline or disallowed-network branch: no post is made and the save is reported
                // as done locally.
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
            // Progress and the local write use the fragment's inspectionForm, so a copy with a
            // cleared id is only ever posted, never stored.
            inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

            saveFormData(inspectionForm);
        }

        /**
         * Overwrites the locally stored form only if one with the same id is already stored and
         * mOverwrite is set, passing the connection state as the sync flag, and stores the
         * validation response with it.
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

        /**
         * Offline saves from the new-inspection or work-queue screens go to the offline inspection
         * table under master_id; all other saves overwrite an already stored form in the forms
         * table, along with its validation response. The form's id must be non-null because it is
         * turned into a string.
         */
        private void saveFormData(InspectionForm inspectionForm){
            InspectionForm[] newInspectionForms = new InspectionForm[1];
            newInspectionForms[0] = inspectionForm;

        boolean isSyncRequired = false;
        // ExpandableListFragment.getInstance() and its mScreenName must be non-null whenever the
        // device is offline.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() && (ExpandableListFragment.getInstance().mScreenName.equals(NEW_INSPECTION) || ExpandableListFragment.getInstance().mScreenName.equals(WORK_QUEUE))) {
            // A non-zero stored sync status is kept as "sync required", so a new offline save does
            // not drop a pending sync.
            if (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) != 0) {
                isSyncRequired = true;
            }
            MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, newInspectionForms, true, isSyncRequired);

        } else {
            // The flag is true only under the same network rule used for posting, marking the
            // stored copy as matching what was sent.
            boolean syncFlag = MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isWifi || !NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) ? true : false;
            // Only forms already present locally are overwritten; a form without a local copy is
            // not added here.
            if (MainActivity.getMainActivityInstance().getForm(newInspectionForms[0].getId().toString()) != null && mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(newInspectionForms, syncFlag);
                System.out.println("saveformtodb --> saveFormData");

                // The validation response is stored next to the form so its errors come back with
                // the form.
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(newInspectionForms,
                            MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }
    }

    public void setTotalCount(int c) {
        totalCount = c;
    }

    public void setCompletedCount(int c) {
        completedCount = c;
    }

    /**
     * Returns the floored percentage of completed fields over all sections of all section groups,
     * using FormProgressRules per section; totalCount and completedCount are left holding the
     * sums.
     */
    protected double getOfflineFormProgress() {
        int completed = 0;
        setTotalCount(0);
        setCompletedCount(0);

        // The rules object is built from the host activity and counts fields section by section.
        FormProgressRules ru = new FormProgressRules(getActivity());

        // Each link of the chain is checked so that a form without a definition or section groups
        // yields zero totals instead of throwing.
        if (inspectionForm != null
                && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null
                && inspectionForm.getFormInstance().getFormDefinition().getForm() != null
                && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {

            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

                FormProgressResponse formResponse = ru.getSectionGroupCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));

                if (formResponse.isCheckSectionGroupNA()) {
                    formResponse.getTotalCompletedSectionGroups();
                }

                for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {
                    // A failing section is skipped on its own, so the others still add to the
                    // totals.
                    try {
                        FormProgressResponse resp = ru
                                .getFieldsCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(k));

                        // The total accumulates through the setter while the completed count stays
                        // local until the loop ends.
                        setTotalCount(getTotalCount() + resp.getTotalFields());
                        completed += resp.getCompletedFields();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setCompletedCount(completed);
        // If no fields were counted, total is 0 and the progress is 0. Example: 7 completed of 9
        // total gives 77.77..., floored to 77.0.
        double percentage = getTotalCount() > 0 ? ((double) getCompletedCount() * 100) / ((double) getTotalCount()) : 0;
        return Math.floor(percentage);


    }

    /**
     * Counts like getOfflineFormProgress, but takes the section groups from ExpandableListFragment
     * while the loop bounds come from the form, so both lists must line up index by index. For
     * "kcma" the completed count is every section's completed fields; otherwise an N/A group adds
     * its completed-group count and other groups add their completed fields, so a group reporting
     * 4 plus sections completing 2 and 3 gives 9.
     */
    protected double getOfflineFormProgress1() {
        setTotalCount(0);
        setCompletedCount(0);

        int tot = 0,tot2 = 0;

        FormProgressRules ru = new FormProgressRules(InspectionFormActivity.getInstance());

        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

            FormProgressResponse formResponse = ru.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));

            if(formResponse.isCheckSectionGroupNA()){
                tot+=formResponse.getTotalCompletedSectionGroups();
            }

            for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {

                try {

                    FormProgressResponse resp = ru.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(k));

                    setTotalCount(getTotalCount() + resp.getTotalFields());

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
        if (CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
            setCompletedCount(tot2);
        else  setCompletedCount(tot);
        System.out.println("getCompletedCount(): "+getCompletedCount());
        System.out.println("getTotalCount()(): "+getTotalCount());

        double percentage = ((double) getCompletedCount() * 100) / ((double) getTotalCount());
        return Math.floor(percentage);


    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * On success, parses the reply's meta, returns early after showing errors when a submit
     * produced messages, and otherwise adopts the returned form, stores it, and then either
     * reports a failed submit, finishes a submit or shows the save alert. On failure the whole
     * reply is parsed as Meta, the status is restored and stored copies are updated. Any exception
     * is silently ignored.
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
                // A submit reply that carries any app message is treated as rejected: the messages
                // are shown and the previous status is put back on the form.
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

                MainActivity.getMainActivityInstance().setInspectionForm(inspForm[0]);
                //To set status
                MainActivity.getMainActivityInstance().setFormStatus(inspForm[0].getInspectionStatus());
                // A missing or "null" status name falls back to the label for the status code,
                // then to the code itself; a status of "NeedInfo" with no name and no label shows
                // as "NeedInfo".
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

                // Only forms that already have a local copy are rewritten, together with the
                // reply's meta.
                if (inspForm != null && inspForm[0] !=null && MainActivity.getMainActivityInstance().getForm(inspForm[0].getId().toString()) != null) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspForm, true);
                    Meta responseMeta = gson.fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if (responseMeta != null) {
                        if (inspForm[0].getId() != null)
                            MainActivity.getMainActivityInstance().saveMetaToDB(responseMeta, inspForm[0].getId().toString());
                    }
                }

                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                // An unchanged status after a submit means the server did not move the form; with
                // master_status "Draft" and a reply of "Draft", the submit-failed dialog is shown
                // and the redraw below is skipped.
                if (inspectionForm.getInspectionStatus().equals(FormDefinitionFragmentOld.master_status) && isButtonSubmit) {
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals(""))
                        MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed),
                                LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));
                    else
                        MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed));
                    return;
                }
                inspFormStatus = inspForm[0].getInspectionStatus();
                // master_status holds the status code in this method.
                FormDefinitionFragmentOld.master_status = inspFormStatus;
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();

                mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                // Cached catalogs are cleared so FormFragment reloads them when the fields are
                // redrawn below.
                FormFragment.catalogs.clear();
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragmentOld.master_status);
                    // After a submit the options menu is removed and the local copy is deleted,
                    // since the server now holds the form.
                    setHasOptionsMenu(false);
                    if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success))!= null)
                        MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
                    else
                        MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));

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
                // The failure path parses the whole reply as Meta rather than its "meta" key.
                meta = gson.fromJson(obj_root.toString(), Meta.class);
                inspectionForm.setInspectionStatus(FormDefinitionFragmentOld.master_status);

                ArrayList<InspectionForm[]> inspForms = MainActivity.getMainActivityInstance().getForms();

                if (inspForms != null && inspForms.size() > 0) {
                    for (int i = 0; i < inspForms.size(); i++) {
                        // Ids are compared as strings; each stored form with the same id gets
                        // MainActivity's status and is rewritten.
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
     * Handles a save reply. On success it adopts the first form in "items", updates the status
     * code and name, the header and the menus, stores the form and its meta when a local copy
     * exists, shows the success alert and, after a submit, deletes the local copy and redraws the
     * menu. On failure it parses "meta", puts MainActivity's status back on the form and shows the
     * messages; exceptions are printed.
     */
    public void handleSaveFormDefinitionResult(boolean status, String result) {
        String jsonString = null;

        if (status == true) {
            // A successful reply ends any device-block retry cycle.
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
                // master_status here receives the status display name set just above, not the
                // status code.
                FormDefinitionFragmentOld.master_status = MainActivity.getMainActivityInstance().getFormStatusName();
                ExpandableListFragment.getInstance().mast_stat = inspForm1[0].getInspectionStatusName();
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();

                // The returned form replaces MainActivity's form before the local write, so the
                // stored copy is the server's version.
                MainActivity.getMainActivityInstance().setInspectionForm(inspForm1[0]);
                if (inspForm1 != null && inspForm1[0] !=null && MainActivity.getMainActivityInstance().getForm(inspForm1[0].getId().toString()) != null) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspForm1, true);
                    System.out.println("saveformtodb --> handleSaveFormDefinitionResult");
                    // The meta is parsed again from the same reply and stored against the form's
                    // id.
                    Meta meta = gson.fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if (meta != null && inspForm1[0].getId() != null)
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, inspForm1[0].getId().toString());
                }
                // showSuccessAlert runs before the submit flag is cleared, so a submit shows the
                // submit message.
                showSuccessAlert();
                // Submit cleanup: the local copy is deleted because the server now holds the form,
                // and the activity's menu is rebuilt for the new status.
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    MainActivity.getMainActivityInstance().deleteFormFromDB(inspForm1[0].getId().toString());
                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                } else
                    ExpandableListFragment.isEdited = false;
                // Any status other than "Draft" triggers a redraw, so FormFragment receives the
                // new inspFormStatus; a Draft reply keeps the current view.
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
                // The form's status is reset to the status MainActivity holds, and the list
                // fragment's status text follows the form's status name.
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                ExpandableListFragment.getInstance().mast_stat = inspectionForm.getInspectionStatusName();

                showAppMsgError(meta, result, status);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Shows an "Info" dialog whose message is the localized submit or save success text, chosen by
     * isButtonSubmit, falling back to resource strings; OK dismisses it and calls
     * navigateToLandingScreen.
     */
    protected void showSuccessAlert() {

        final AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
        String ok = getResources().getString(R.string.ok);

        alertDialog.setTitle("Info");

        if (isButtonSubmit) {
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
     * Dealers see save and submit only in Draft or Need Info; other users also see save alone in
     * Pending. Submit is then hidden offline or when cellular use needs notice and was not
     * allowed. Any exception, such as a null menu item before the menu exists, is swallowed.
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
     * "kcma" delegates to showOrHideMenu; other tenants read the status from MainActivity's form,
     * or MainActivity's stored status when the form or its status is null, and apply the dealer or
     * reviewer rules below, hiding status actions offline.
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

                // Dealers get save and submit only while the form is editable (Draft or Need
                // Info); every other status hides all actions.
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
                    // Draft, or Need Info with menus present, takes the else branch with save and
                    // submit. Other statuses take this branch: Pending shows save, approve, need
                    // info and reject, and anything else hides all. Need Info with no menu yet
                    // also lands here, where both inner tests fail and nothing changes.
                    if (!pFormStatus.equals("Draft") && (!pFormStatus.equals("NeedInfo") && !pFormStatus.equals("Need Info")
                            || mSaveMenu == null)) {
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
                // Offline, only save may remain visible.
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
     * Same rules as showOrHideSubmitButton1 but reloads loginUser first and checks only the
     * "NeedInfo" spelling of the status.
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
     * Called by the receiver on connectivity changes; only the "kcma" tenant reevaluates its
     * menus, since the other tenants' menus are rebuilt on invalidation instead.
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

	/**
	 * Inflates the view, publishes this fragment to getInstance, InspectionFormActivity and
	 * MySpinner, reads the position and status arguments, wires the count bar, spinner, arrows and
	 * Not Applicable toggle, and shows a loading dialog. For section-group forms it sets arrow
	 * visibility from the position; for forms with no fields and no sections it removes the menu
	 * and shows "No Form Available". Setup failures dismiss the loading dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.pdi_form_definitiont, container,
				false);
		
		instance = this;
		// Resetting the camera flag lets the next connectivity broadcast reach gotoOnline.
		FormAttachmentsView.isCameraSelected = false;
		InspectionFormActivity.getInstance().formDefinitionFragmentOld = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		// Icon font used for the arrow glyphs in the text views below.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(
				InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(),
				null);


		try {
			if (getArguments() != null) {
				// The inner catch keeps whatever arguments were already read if the form chain is
				// incomplete, and setup continues.
				try {
					
				groupIndex = getArguments().getInt("groupPosition");
				childIndex = getArguments().getInt("childPosition");
				// An absent "overwrite" argument gives false, replacing the field's default of
				// true.
				mOverwrite = getArguments().getBoolean("overwrite", false);
				mID = getArguments().getString("id");
				master_id = getArguments().getString("master_id");
				inspFormStatus = getArguments().getString("inspFormStatus");
				inspFormStatusName = getArguments().getString("inspFormStatusName");
				master_InspectionCode = getArguments().getString(
						"master_InspectionCode");
				mForm = MainActivity.getMainActivityInstance()
						.getInspectionForm().getFormInstance()
						.getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// The form's own status replaces the "inspFormStatus" argument read above.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
			
			mainFormLayout = (LinearLayout) v.findViewById(R.id.mainFormLayout);

			imgLeftArrowIcon = (TextView) v
					.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);
			
			imgRightArrowIcon = (TextView) v
					.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);
			

			setHasOptionsMenu(true);
			textTitle = (TextView) v.findViewById(R.id.textTitle);
			subTitle = (TextView) v.findViewById(R.id.subTitle);
			
			imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
			imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
			
			fieldGroupsLayout = (LinearLayout) v.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) v.findViewById(R.id.fieldGroupSpinner);
			
			fieldGroupSpinner.setFragmentOld(this);
							
			fieldGroupSpinnerArrow = (TextView) v.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			
			fieldGroupTextLayout = (LinearLayout) v.findViewById(R.id.fieldGroupTextLayout);
			
			notApplyBtn = (ToggleButton) v.findViewById(R.id.notApplyBtn);
			
			
			tvSpinner =  (TextView) v.findViewById(R.id.tvSpinner);
			// Rebuilding the questions before opening refreshes the spinner's labels and error
			// markers for the current section.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
					
				}
			});
			
			tvSpinnerArrow =  (TextView) v.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);
			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				
					 fieldGroupTextLayout.setVisibility(View.GONE);
					 fieldGroupsLayout.setVisibility(View.VISIBLE);
					 fieldGroupSpinner.setAdapter(adapter);
					 setQuestions(groupIndex, childIndex);
					 fieldGroupSpinner.performClick();					
				}
			}); 
			 
			 
			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
				
					 // The arrow opens the spinner directly without rebuilding the list first.
					 fieldGroupSpinner.performClick();
					 
				}
			}); 
			 
								
			// Picking the current question again only refreshes the list and count; picking
			// another one moves fieldGroupIndex, updates the arrows and redraws the fields for
			// that question.
			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,	View view, int position, long id) {
					
					 if(fieldGroupIndex == position){					
							setQuestions(groupIndex, childIndex);
							setQuestionsCount();					
					}
					else{
						fieldGroupIndex = position;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
						 						
					}																			
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					setQuestions(groupIndex, childIndex);
					setQuestionsCount();
				}
			}); 
			
			// ACTION_UP rebuilds the list and count and returns true, which consumes the event so
			// the spinner's own touch handling does not receive it.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						return true;
					}
					return false;
				}
			});
				
			 			
			if(progressBar!=null)
			{
				progressBar = null;
			}					
				// A non-cancelable indeterminate dialog is shown while the fields load;
				// FormFragment receives it through setFields.
				progressBar = ProgressDialog.show(MainActivity.getInstance(), null,null, true, false);
				progressBar.setContentView(R.layout.progress);
				TextView progressBarMessage = (TextView) progressBar.findViewById(R.id.txtLoading);
					
				// The localized "please wait" text replaces the layout's default when available.
				if(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
				.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
				{
					progressBarMessage.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
						.getResources().getString(R.string.Label_LoadingPlsWait)));
				}
			
			
			// Section-group forms: the sizes come from ExpandableListFragment.sectionGroup, so it
			// must have the same structure as the form and contain groupIndex and childIndex.
			if ((inspectionForm != null && inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0 )) {
				
				int groupSize = ExpandableListFragment.sectionGroup.size();
				int sectionSize = ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().size();
				int fieldsSize = ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().size();
				
				
				
				
				// With 3 groups, at group 2, the last section and the last field, there is nothing
				// to move right to, so the right arrow is hidden.
				if (groupIndex == groupSize - 1  && childIndex == sectionSize - 1 && fieldGroupIndex == fieldsSize - 1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
				
				// In multi-question mode a whole section is one page, so the last section of the
				// last group hides the right arrow whatever fieldGroupIndex is.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false" )){
					if(groupIndex == groupSize - 1  && childIndex == sectionSize - 1 ) {
						imgRightArrow.setVisibility(View.INVISIBLE);
					}
				}

				// The first section of the first group has no previous page.
				if (groupIndex == 0 && childIndex == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}
			
				
				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						
						// Arrow taps go through checkAttachement so an attachment field with a
						// pending error can stop the move.
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						
						checkAttachement(OPTION_RIGHT);
					}
				});
				

				}else if ((inspectionForm == null || inspectionForm.getFormInstance() == null
					|| inspectionForm.getFormInstance().getFormDefinition() == null 
					|| inspectionForm.getFormInstance().getFormDefinition().getForm() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size()<= 0 )
					&& (inspectionForm == null || inspectionForm.getFormInstance() == null
					|| inspectionForm.getFormInstance().getFormDefinition() == null 
					|| inspectionForm.getFormInstance().getFormDefinition().getForm() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getSections() == null
					|| inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() <= 0 )) {
				
					
					 if(progressBar!=null){
						 progressBar.dismiss();
					    }
					 
					 setHasOptionsMenu(false);
					 imgLeftArrow.setVisibility(View.INVISIBLE);
					 imgRightArrow.setVisibility(View.INVISIBLE);
					 
				
					 Toast.makeText(MainActivity.getInstance(),"No Form Available",Toast.LENGTH_SHORT).show();
				
				}
			
				 notApplyBtn.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// Toggling N/A writes "Y" or "N" to the section's skip rules, revalidates
						// every sub-field of the section with the client-specific helper, shows
						// the list fragment's progress and refreshes MainActivity's N/A flags.
						ExpandableListFragment.isEdited = true;
		    			 if(notApplyBtn.isChecked()){
		    				 ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
		    			 }else{
		    				 ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
		    			 }
		    			 
		    			 List<Field> stdFields  = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));
						 // Clients with "FEATURE_AGCO_CLIENT" use their own validation helper; all
						 // others use ValidationHelper.
						 if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
								AgcoValidationHelper .validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, stdFields);
				           } else {
				        	   ValidationHelper  .validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, stdFields);
				           }
						 
		    			 ExpandableListFragment.getInstance().showProgress();
		 					setNAFlagStatus(mForm, groupIndex,childIndex);
		    		 }
	    		 });
			 
		} catch (Exception e) {
			e.printStackTrace();
			
			// Dismisses the loading dialog so a failed setup does not leave it on screen.
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
		return v;
	}
	
	// Warns about a visible attachment field that still has a validation error instead of navigating.
	public void checkAttachement(int option){
		
		boolean isError = false;
		try{
			Map errorMessages = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			// When the section or its parent group is marked N/A the check is skipped and
			// navigation goes ahead.
			if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()){
				// FormFragment.attachmentLayout holds each attachment view under its sub-field's alias.
					for (int i = 0; i < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
						for (int j = 0; j < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().size(); j++) {
							
								// Only sub-fields with an error entry under their id and of type
								// attachment, compared case-insensitively, can stop the move.
								if(errorMessages.get(""+ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getId()) == null){
									continue;
								}
								if(!ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getType().toLowerCase().equals("attachment")){
									continue;
								}
								String alias = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getAlias();
								// The warning is shown only when that attachment view is actually
								// visible; the return still runs the finally block, but isError is
								// true so no navigation happens there.
								if(FormFragment.attachmentLayout.get(alias) != null && FormFragment.attachmentLayout.get(alias).getVisibility() == View.VISIBLE){
									
									isError = true;
									showTwoButtonDialog(option);
									return;
								}
							
						}
					}
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// The finally block also runs after an exception, so a failed check still navigates
			// unless the warning dialog was shown.
			if(!isError){
				if(option == OPTION_RIGHT){
					handleRightArrow();
				}else if(option == OPTION_LEFT){
					handleLeftArrow();
				}
			}
		}
	}
	
	/**
	 * For a right move the positive button is Next and continues while the negative OK stays; for
	 * a left move the negative Previous continues while the positive OK stays. Labels come from
	 * LocalizationHelper with resource fallbacks, as do the attachment title and message.
	 */
	private void showTwoButtonDialog(final int option) {
	
			 final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

		        String positiveButton = "";
		        String negativeButton = "";
		        
		        if(option == OPTION_RIGHT){
		        	positiveButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) : getResources().getString(R.string.next);
		        	negativeButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		        }else if(option == OPTION_LEFT){
		        	negativeButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) : getResources().getString(R.string.previous);
		        	positiveButton = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) : getResources().getString(R.string.ok);
		        }

				String title = LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN)) != null ? LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN))
						: MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.attachment_man_title);
				String message = LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN_INFO)) != null ? LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_ATTACHMENT_MAN_INFO))
						: MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.attachment_man_info);

				alertDialog.setTitle(title);
				alertDialog.setMessage(message);

		        
		        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface dialog, int which) {
		        		
		        		
		        		// AlertDialog buttons dismiss the dialog on click, so only the continue
		        		// action needs code here.
		        		if(option == OPTION_RIGHT){
		        			handleRightArrow();
		        		}else if(option == OPTION_LEFT){
		        			alertDialog.dismiss();
		        		}
		   
		        	}
		         });

		        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, new DialogInterface.OnClickListener() {
		          @Override
					public void onClick(DialogInterface dialog, int which) {
		        	  try{

		        		 
		        		  if(option == OPTION_RIGHT){
		        			  alertDialog.dismiss();
		        		  }else if(option == OPTION_LEFT){
		        			  handleLeftArrow();
		        		  }
		        		 
		        	  	}catch(Exception e){
		        	  		e.printStackTrace();
		        	  	}
		   
		        	}
		        });
		        alertDialog.show();
	}
	
    /**
     * Left is hidden only at the very first question: group 0, section 0, and either one question
     * or fieldGroupIndex 0. Right is hidden only at the last section of the last group when
     * fieldGroupIndex is that section's last top-level field; in a section with 4 fields, index 3
     * hides it and index 2 shows it.
     */
    public void updateLeftRightArrows(){
    	
		int fieldSize = getFieldGroupLength();
		int groupSize = ExpandableListFragment.sectionGroup.size();
		int sectionSize = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
		int sectionFieldSize =  ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
		
		if ((groupIndex == 0 && childIndex == 0) && (fieldSize==1 || fieldGroupIndex==0)) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		}else{
			imgLeftArrow.setVisibility(View.VISIBLE);
		}
		
		if (groupIndex==groupSize-1 && childIndex==sectionSize-1 && (fieldSize==fieldSize || fieldGroupIndex==fieldSize)) {
			if(fieldGroupIndex==sectionFieldSize-1){
				imgRightArrow.setVisibility(View.INVISIBLE);
			}else{
				imgRightArrow.setVisibility(View.VISIBLE);
			}

		}else{
			imgRightArrow.setVisibility(View.VISIBLE);
		}
    
    }


    /**
     * With fieldGroupIndex 2 and 5 questions the text reads "3 of 5"; when no questions were
     * counted the total shows as 1. The count bar is shown only in single-question mode and the
     * spinner layout is always hidden.
     */
    public void setQuestionsCount() {
        currQuestion = fieldGroupIndex;
        if(totalQuestions > 0 ) {
            tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
        } else {
            tvSpinner.setText((currQuestion + 1) + " of " + 1);
        }
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
            fieldGroupTextLayout.setVisibility(View.GONE);
        } else {
            fieldGroupTextLayout.setVisibility(View.VISIBLE);
        }
        fieldGroupsLayout.setVisibility(View.GONE);

    }


    /**
     * "kcma" inflates save_menu_new and applies status rules through showOrHideMenu; other tenants
     * inflate inspection_save_menu and apply role-based rules when role JSON exists, or feature
     * and privilege checks otherwise. The offline block at the end runs for every tenant and
     * overrides earlier choices.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu_new, menu);

            mSaveMenu = menu.findItem(R.id.saveItem);
            mSubmitMenu = menu.findItem(R.id.submit);
            mCompletedMenu = menu.findItem(R.id.completed);
            mApproveMenu = menu.findItem(R.id.approve);
            mApproveMenu.setVisible(false);
            mRejectMenu = menu.findItem(R.id.reject);
            mRejectMenu.setVisible(false);
            mNeedInfoMenu = menu.findItem(R.id.needInfo);
            mNeedInfoMenu.setVisible(false);
            mReOpenMenu = menu.findItem(R.id.reopen);
            mReOpenMenu.setVisible(false);
            displayLocaleLabels();
            // showOrHideMenu reads the user type and status, so it is skipped until both are
            // known.
            if(loginUser != null && inspFormStatus != null) {
                showOrHideMenu();
            }
            if(!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
                mSubmitMenu.setVisible(false);
            }

            // setReadyToSyncStatus hides the Completed item whatever item is passed.
            setReadyToSyncStatus(mCompletedMenu);
        } else {
            // Clearing first drops items already in the menu, so only this fragment's items
            // remain.
            menu.clear();
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
            mSaveMenu = menu.findItem(R.id.saveItem);
            MenuItem overFlowMenuIcon = menu.findItem(R.id.item_overflow_menu_icon);
            CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getInstance().getActivityInstance(), overFlowMenuIcon);
            MenuItem inspectIcon = menu.findItem(R.id.inspectItem);
            inspectIcon.setVisible(false);
            // Role JSON present: visibility follows the enabled functions for the current status,
            // split by source ("SB_FORMS" is the PDI module).
            if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance())!=null) {
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    enablePDIOptionMenusBasedOnFunctions(menu);
                } else {
                    enableInspOptionMenusBasedOnFunctions(menu);
                }
            } else {
                // "FEATURE_AGCO_CLIENT" hides copy and delete; other clients check copy and delete
                // privileges by source.
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                    MenuItem copy = menu.findItem(R.id.copy);
                    MenuItem delete = menu.findItem(R.id.delete);
                    inspectIcon.setVisible(false);
                    copy.setVisible(false);
                    delete.setVisible(false);
                } else {
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        checkPrivilegesForPDI(menu);
                    } else {
                        checkPrivilegesForInspection(menu);
                    }
                }
                MenuItem download = menu.findItem(R.id.download);
                MenuItem printPdf = menu.findItem(R.id.printPdf);
                MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
                MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
                MenuItem createQuote = menu.findItem(R.id.createQuote);
                MenuItem createSO = menu.findItem(R.id.createSO);
                MenuItem createClaim = menu.findItem(R.id.createClaim);
                // Print items need a form with an id and the "FEATURE_PRINT_PDF" feature.
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_PRINT_PDF")) {
                        download.setVisible(false);
                        printPdf.setVisible(true);
                        printBlankPdf.setVisible(true);
                    } else {
                        download.setVisible(false);
                        printPdf.setVisible(false);
                        printBlankPdf.setVisible(false);
                    }
                } else {
                    download.setVisible(false);
                    printPdf.setVisible(false);
                    printBlankPdf.setVisible(false);
                }
                // Quote, sales order and claim items appear only for the "SB_INSPECTION" source
                // and stay hidden for the "csmd" tenant; the filtered print needs a form id.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        createQuote.setVisible(false);
                        createSO.setVisible(false);
                        createClaim.setVisible(false);
                    } else {
                        createQuote.setVisible(true);
                        createSO.setVisible(true);
                        createClaim.setVisible(true);
                    }
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                        printFilterForm.setVisible(true);
                    }
                } else {
                    createQuote.setVisible(false);
                    createSO.setVisible(false);
                    createClaim.setVisible(false);
                }

                // The fields are looked up again because showOrHideMenu and displayLocaleLabels
                // need them.
                mSaveMenu = menu.findItem(R.id.saveItem);
                mSubmitMenu = menu.findItem(R.id.submit);
                mApproveMenu = menu.findItem(R.id.approve);
                mRejectMenu = menu.findItem(R.id.reject);
                mNeedInfoMenu = menu.findItem(R.id.needInfo);
                mCompletedMenu = menu.findItem(R.id.completed);
                displayLocaleLabels();
                if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
                    showOrHideMenu();
                }

                // Runs after showOrHideMenu, so the INSP_APPROVE privilege for the current status
                // decides approve regardless of the status rules.
                if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                    if (AccessControlManager.getInstance()
                            .isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                        mApproveMenu.setVisible(true);
                    } else {
                        mApproveMenu.setVisible(false);
                    }
                } else {
                    mApproveMenu.setVisible(false);
                }
                // With entity locking enabled, a form held by another session cannot be saved or
                // submitted.
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")
                        && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
                setReadyToSyncStatus(mCompletedMenu);
            }
        }
        // Offline, save stays reachable for local saves while every item that needs the server is
        // hidden.
        if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
            mSaveMenu.setVisible(true);
            menu.findItem(R.id.download).setVisible(false);
            menu.findItem(R.id.printFilterForm).setVisible(false);
            menu.findItem(R.id.printPdf).setVisible(false);
            menu.findItem(R.id.printBlankPdf).setVisible(false);
            menu.findItem(R.id.createQuote).setVisible(false);
            menu.findItem(R.id.createSO).setVisible(false);
            menu.findItem(R.id.createClaim).setVisible(false);
            menu.findItem(R.id.copy).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
        }
    }

    /**
     * Hides every item, then shows each one that the role JSON enables for module "PDI" and the
     * current status. Status actions need connectivity and an editable form; copy and quote need
     * only connectivity; print needs connectivity; all of these need a positive form id. Save
     * needs an editable form and either the SAVE function or an admin on Pending; Completed
     * appears only offline.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isConnectedToInternet = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());
        String menuOptionsRoles = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
        boolean isUserAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "IS_ADMIN", inspForm.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(menuOptionsRoles, inspForm.getInspectionStatus(), isUserAdmin);
        boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "SAVE", inspForm.getInspectionStatus());

        MenuItem save = menu.findItem(R.id.saveItem);
        MenuItem submit = menu.findItem(R.id.submit);
        MenuItem copy = menu.findItem(R.id.copy);
        MenuItem delete = menu.findItem(R.id.delete);
        MenuItem approve = menu.findItem(R.id.approve);
        MenuItem needInfo = menu.findItem(R.id.needInfo);
        MenuItem reject = menu.findItem(R.id.reject);
        MenuItem completed = menu.findItem(R.id.completed);

        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuote = menu.findItem(R.id.createQuote);

        MenuItem createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);
        createSO.setVisible(false);
        createClaim.setVisible(false);

        save.setVisible(false);
        submit.setVisible(false);
        copy.setVisible(false);
        delete.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuote.setVisible(false);
        approve.setVisible(false);
        needInfo.setVisible(false);
        reject.setVisible(false);
        completed.setVisible(false);

        if (inspForm == null || inspForm.getInspectionStatus() == null) return;

        // Only forms with a positive id get copy, status, delete, quote and print items.
        if (inspForm.getId() != null && inspForm.getId() > 0) {
            if (isConnectedToInternet) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "COPY", inspForm.getInspectionStatus())) {
                    copy.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "NEED_INFO", inspForm.getInspectionStatus())) {
                    needInfo.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "RJCT", inspForm.getInspectionStatus())) {
                    reject.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "DELETE", inspForm.getInspectionStatus())) {
                    delete.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "CREATE_QUOTE", inspForm.getInspectionStatus())) {
                    createQuote.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "APPR", inspForm.getInspectionStatus())) {
                    approve.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "SUBMIT", inspForm.getInspectionStatus())) {
                    submit.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                download.setVisible(false);
                printPdf.setVisible(true);
                printBlankPdf.setVisible(true);
            }
        }
        // An admin on a Pending form with SAVE disabled and an editable form still gets save.
        if (!isViewOnly && (isSaveEnabled || (isUserAdmin && inspForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
            save.setVisible(true);
        }
        // Completed is offered only offline.
        if (!isConnectedToInternet) {
            if (Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "PDI", "CMPLTD", inspForm.getInspectionStatus())) {
                completed.setVisible(true);
            }
        }
    }


    /**
     * Same scheme as the PDI variant under module "Inspection", with differences: copy does not
     * need connectivity, the filtered print appears for any form with an id, and the quote rule is
     * replaced by the edit-mode check below.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        boolean isConnectedToInternet = connectionManager.isInternetAvailable(MainActivity.getInstance());
        Utils utils = Utils.getInstance();
        String menuOptionsRoles = utils.getMenuOptionsRolesJson(MainActivity.getInstance());
        boolean isUserAdmin = utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "IS_ADMIN", inspForm.getInspectionStatus());
        boolean isViewOnly = (determineIsViewOnly(menuOptionsRoles, inspForm.getInspectionStatus(), isUserAdmin));
        boolean isSaveEnabled = utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "SAVE", inspForm.getInspectionStatus());

        MenuItem save = menu.findItem(R.id.saveItem);
        MenuItem submit = menu.findItem(R.id.submit);
        MenuItem copy = menu.findItem(R.id.copy);
        MenuItem delete = menu.findItem(R.id.delete);
        MenuItem approve = menu.findItem(R.id.approve);
        MenuItem needInfo = menu.findItem(R.id.needInfo);
        MenuItem reject = menu.findItem(R.id.reject);
        MenuItem completed = menu.findItem(R.id.completed);

        MenuItem download = menu.findItem(R.id.download);
        MenuItem printPdf = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuote = menu.findItem(R.id.createQuote);
        MenuItem createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);

        createSO.setVisible(false);
        createClaim.setVisible(false);


        save.setVisible(false);
        submit.setVisible(false);
        copy.setVisible(false);
        delete.setVisible(false);
        download.setVisible(false);
        printPdf.setVisible(false);
        printBlankPdf.setVisible(false);
        createQuote.setVisible(false);
        approve.setVisible(false);
        needInfo.setVisible(false);
        reject.setVisible(false);
        completed.setVisible(false);
        printFilterForm.setVisible(false);

        if (inspForm == null || inspForm.getInspectionStatus() == null) return;

        if (inspForm.getId() != null && inspForm.getId() > 0) {
            if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
                printFilterForm.setVisible(true);
            }
            if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "COPY", inspForm.getInspectionStatus())) {
                copy.setVisible(true);
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "NEED_INFO", inspForm.getInspectionStatus())) {
                    needInfo.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "RJCT", inspForm.getInspectionStatus())) {
                    reject.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "DELETE", inspForm.getInspectionStatus())) {
                    delete.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "CREATE_QUOTE", inspForm.getInspectionStatus())) {
                    createQuote.setVisible(true);
                }
            }
            // Overrides the CREATE_QUOTE result: the quote item shows only for "SB_INSPECTION" in
            // edit mode and never for the "csmd" tenant.
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE){
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                    createQuote.setVisible(false);
                } else {
                    createQuote.setVisible(true);
                }
            }else{
                createQuote.setVisible(false);
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "APPR", inspForm.getInspectionStatus())) {
                    approve.setVisible(true);
                }
            }
            if (isConnectedToInternet && !isViewOnly) {
                if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "SUBMIT", inspForm.getInspectionStatus())) {
                    submit.setVisible(true);
                }
            }
            if (isConnectedToInternet) {
                download.setVisible(false);
                printPdf.setVisible(true);
                printBlankPdf.setVisible(true);
            }
        }
        if (!isViewOnly && (isSaveEnabled || (isUserAdmin && inspForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
            save.setVisible(true);
        }
        if (!isConnectedToInternet) {
            if (utils.isMenuOptionEnabled(MainActivity.getInstance(), menuOptionsRoles, "Inspection", "CMPLTD", inspForm.getInspectionStatus())) {
                completed.setVisible(true);
            }
        }
    }


    // A form is view-only when it is closed, when a plain user sees it outside NeedInfo/Draft,
    // or when the user has neither the admin nor the user role.
    private boolean determineIsViewOnly(String menuOptionsRoles, String inspFormStatus, boolean isUserAdmin) {
        Utils utils = Utils.getInstance();
        // The user role is checked under module "Inspection" for both callers. A user-only role on
        // a Pending form is view-only; an admin-only role on Pending is not.
        boolean isUser = utils.isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), menuOptionsRoles, "Inspection", "IS_USER", inspFormStatus);
        return (inspFormStatus.equalsIgnoreCase("Approved")
                || inspFormStatus.equalsIgnoreCase("Deleted")
                || inspFormStatus.equalsIgnoreCase("Rejected")
                || (isUser && !(inspFormStatus.equalsIgnoreCase("NeedInfo") || inspFormStatus.equalsIgnoreCase("Draft")))
                || (!(isUserAdmin || isUser)));
    }

    /**
     * Copy and delete each need master_id, a form status and the PDI privilege for that status;
     * otherwise they are hidden.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_Copy = menu.findItem(R.id.copy);
        MenuItem item_Delete = menu.findItem(R.id.delete);

        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus())){
                item_Copy.setVisible(true);
            }
            else{
                item_Copy.setVisible(false);
            }
        } else {
            item_Copy.setVisible(false);
        }
        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())){
                item_Delete.setVisible(true);
            }
            else{
                item_Delete.setVisible(false);
            }
        } else {
            item_Delete.setVisible(false);
        }
    }

    /**
     * Same as checkPrivilegesForPDI with the INSP privilege keys.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_Copy = menu.findItem(R.id.copy);
        MenuItem item_Delete = menu.findItem(R.id.delete);

        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                item_Copy.setVisible(true);
            } else {
                item_Copy.setVisible(false);
            }
        } else {
            item_Copy.setVisible(false);
        }
        if (master_id != null  && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_Delete.setVisible(true);
            } else {
                item_Delete.setVisible(false);
            }
        } else {
            item_Delete.setVisible(false);
        }
    }

    /**
     * "kcma" handles only save, through saveForm1, and submit; other tenants handle the full set.
     * Unhandled items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if(CXBranding.getInstance().getCxCloudConfigSource()!= null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            // Handle item selection
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                saveForm1(0);
                return true;
            }
            if(item.getItemId()== R.id.submit){
                handleSubmitButton();
                return true;
            }
        } else {

            // Handle item selection
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                // Clearing the new-inspection flag before saving marks the form as no longer
                // freshly created.
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            }
            if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }
            if (item.getItemId() == R.id.approve) {
                handleApproveButton();
                return true;
            }
            if (item.getItemId() == R.id.reject) {
                // Reject and Need Info ask for confirmation before the status is changed and
                // saved.
                showConfirmationDialog("Reject");
                return true;
            }
            if (item.getItemId() == R.id.needInfo) {
                showConfirmationDialog("Need Info");
                return true;
            }
            if (item.getItemId() == R.id.completed) {
                formCompletion(item);
                return true;
            }
            if (item.getItemId() == R.id.reopen) {
                handleReOpenButton();
                return true;
            }
            if (item.getItemId() == R.id.copy) {
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            }
            if (item.getItemId() == R.id.delete) {
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            }
            if (item.getItemId() == R.id.download) {
                InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
                return true;
            }
            // Each print item sends the form id and the generatePdf service path; the blank print
            // adds printBlankPdf and the filtered print adds filterPdf. Nothing happens for a form
            // without an id.
            if (item.getItemId() == R.id.printPdf) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            if (item.getItemId() == R.id.printBlankPdf) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            if (item.getItemId() == R.id.printFilterForm) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
                }
                return true;
            }
            if (item.getItemId() == R.id.createQuote) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createQuote(inspectionForm);
                }
                return true;
            }
            if (item.getItemId() == R.id.createSO) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createSO(inspectionForm, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createClaim) {
                if(inspectionForm!=null && inspectionForm.getId()!=null){
                    InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores its argument and always hides mCompletedMenu.
     */
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }


    /**
     * Uses localized titles for save and submit when present; mSaveMenu and mSubmitMenu must
     * already be set.
     */
    protected void displayLocaleLabels() {

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }
    }


    /**
     * In single-question mode it steps back one question, or to the last question of the previous
     * section, or to the last section's last question of the previous group. In multi-question
     * mode it steps back one section or to the previous group's last section. The fields are then
     * redrawn and the loading dialog shown.
     */
    private void handleLeftArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);

        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0) {
            final int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
                questionArray.clear();
                if (fieldGroupIndex > 0) {
                    /**decrease fieldGroupIndex*/
                    fieldGroupIndex = (fieldGroupIndex - 1);
                }else if(fieldGroupIndex == 0 && childIndex>0){
                    childIndex = (childIndex -1);
                    // childIndex changes before getFieldGroupLength is called, so the length is
                    // that of the section being entered; moving into a section with 4 questions
                    // gives fieldGroupIndex 3.
                    fieldGroupIndex = getFieldGroupLength()-1;
                }else if(fieldGroupIndex == 0 && childIndex == 0 && groupIndex>0){
                    groupIndex = (groupIndex -1);
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                    fieldGroupIndex = getFieldGroupLength()-1;
                }
                int fieldGroupCount = getFieldGroupLength();
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                // The count is measured after the move, so arriving at the very first question
                // hides the left arrow.
                if (groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                if (childIndex > 0) {
                    /**decrease childIndex*/
                    childIndex = (childIndex - 1);
                } else if (groupIndex > 0) {
                    /**decrease groupIndex*/
                    groupIndex = (groupIndex - 1);
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Posting defers showing the dialog until the current UI work ends, after setFields has
        // started drawing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });

        setFields(groupIndex, childIndex);
    }

    /**
     * Mirror of handleLeftArrow: in single-question mode it moves to the next question, then the
     * next section's first question, then the next group's first section. At the end nothing moves
     * and the page is redrawn in place.
     */
    private void handleRightArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);

        final int parentCount = ExpandableListFragment.sectionGroup.size();
        int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            questionArray.clear();
            int fieldGroupCount = getFieldGroupLength();
            if (fieldGroupIndex < fieldGroupCount - 1) {
                /**increase fieldGroupIndex*/
                fieldGroupIndex = (fieldGroupIndex + 1);
            } else if (childIndex < childCount - 1) {
                /**increase childIndex*/
                childIndex = (childIndex + 1);
                // The count is reset to the new section's top-level field count for the
                // end-of-form test below.
                fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                fieldGroupIndex = 0;
            } else if (groupIndex < parentCount - 1) {
                /**increase groupIndex*/
                groupIndex = (groupIndex + 1);
                childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                childIndex = 0;
                fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                fieldGroupIndex = 0;
            }
            setQuestions(groupIndex, childIndex);
            fieldGroupSpinner.setSelection(fieldGroupIndex);

            setQuestionsCount();

            // The right arrow hides at the last question of the last section of the last group.
            if (groupIndex == parentCount - 1 && childIndex == childCount - 1 && fieldGroupIndex == fieldGroupCount - 1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            }
        }else {

            if (childIndex < childCount - 1) {
                /**increase childIndex*/
                childIndex = (childIndex + 1);
            } else if (groupIndex < parentCount - 1) {
                /**increase groupIndex*/
                groupIndex = (groupIndex + 1);
                childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                childIndex = 0;
            }

            // Multi-question mode hides the right arrow at the last section of the last group.
            if (groupIndex == parentCount - 1 && childIndex == childCount - 1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            }
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });
        /***Setting the questions in each field*/
        setFields(groupIndex, childIndex);
    }

    /**
     * Returns false only at the first page, using the same test that hides the left arrow, so a
     * caller can tell whether a previous page exists.
     */
    public boolean movePreviousScreen(){
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            int fieldGroupCount = getFieldGroupLength();
            if (groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                return false;
            }else{
                return true;
            }
        }else{
            if (groupIndex == 0 && childIndex == 0) {
                return false;
            }else{
                return true;
            }
        }
    }

    /**
     * Both branches give the number of top-level fields in the current section, because
     * setQuestionsList builds one list per field; the else branch also refreshes listItems. The
     * type check reads ExpandableListFragment.sectionGroup while setQuestionsList reads mForm.
     */
    private int getFieldGroupLength() {
        int size = 0;
        if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
            size = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
        } else {
            setQuestionsList(groupIndex, childIndex);
            size = listItems.size();
        }
        return size;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After returning from an attachment activity the redraw is skipped, which keeps the views
        // that hold the new attachment.
        if (!FormAttachmentsView.isOnActivityResultCalled) {
            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

                if (inspectionForm.getInspectionStatus() != null) {
                    inspFormStatus = inspectionForm.getInspectionStatus();
                }
                // Fresh maps drop the image and attachment views of the previous draw;
                // checkAttachement reads attachmentLayout.
                FormFragment.imagesLayout = new HashMap<>();
                FormFragment.attachmentLayout = new HashMap<String, LinearLayout>();
                FormAttachmentsView.sectionImagesLayout = new HashMap<>();
                FormAttachmentsView.isRemoveAllWidgets = true;
                mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                setQuestions(groupIndex, childIndex);

                /***Setting the questions in each field*/
                setFields(groupIndex, childIndex);
                InspectionFormActivity.getInstance().invalidateOptionsMenu();
            } else if (!FormAttachmentsView.isOnActivityResultCalled) {

                // Forms made of top-level fields are redrawn the same way.
                if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
                    if (inspectionForm.getInspectionStatus() != null) {
                        inspFormStatus = inspectionForm.getInspectionStatus();
                    }
                    FormFragment.imagesLayout = new HashMap<>();
                    FormFragment.attachmentLayout = new HashMap<String, LinearLayout>();
                    FormAttachmentsView.sectionImagesLayout = new HashMap<>();
                    FormAttachmentsView.isRemoveAllWidgets = true;
                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

                    setQuestions(groupIndex, childIndex);

                    /***Setting the questions in each field*/
                    setFields(groupIndex, childIndex);

                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                }
            }
        }
        // Reset so the next resume without an activity result redraws normally.
        FormAttachmentsView.isOnActivityResultCalled = false;
        ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
        NavigationHandler.getInstance().setCurrentFragment(this);
        showHeader(displayActionBarTitle());
        // Paired with unregisterBR in onPause.
        registerBR();
        this.inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // For "kcma" the remembered status is reset to the current form's status on every
            // resume, and the options menu is requested again.
            master_status= inspectionForm.getInspectionStatus();
            setHasOptionsMenu(true);
        }
    }

    /**
     * "kcma" titles use the app name, mast_id and the status name, writing "NeedInfo" as "Need
     * Info", and ignore the argument. Others use the argument, mast_id and the catalog value of
     * the status, or the raw status; "Inspection", 42 and Draft with no catalog value give
     * "Inspection # 42 Draft".
     */
    public void showHeader(String actionbartitle) {
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
                InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) +" # "+ExpandableListFragment.mast_id +" "+"Need Info");
            }else{
                InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) +" # "+ExpandableListFragment.mast_id +" "+MainActivity.getMainActivityInstance().getFormStatusName());
            }
        }else {
            if(LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus())!= null){
                InspectionFormActivity.getInstance().setActionBarTitle(actionbartitle + " # "+ ExpandableListFragment.mast_id +" "+ LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus()));
            }else{
                InspectionFormActivity.getInstance().setActionBarTitle(actionbartitle + " # "+ ExpandableListFragment.mast_id +" "+ inspectionForm.getInspectionStatus());
            }
        }
    }

    /**
     * "SB_FORMS" gives the PDI label and "SB_INSPECTION" the inspection label, each localized when
     * available; any other source gives an empty title.
     */
    public String displayActionBarTitle() {
        String actionbarTitle = "";
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            actionbarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) : MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
        } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
            actionbarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) : MainActivity.getInstance().getResources().getString(R.string.app_name);
        }
        return actionbarTitle;
    }

    @Override
    public void onPause() {
        super.onPause();
        /***broadcast unregistered*/
        unregisterBR();
    }

    /**
     * The "kcma" tenant listens for the save-definition and network-connectivity return intents.
     * All others listen for the network-connectivity return intent only.
     */
    private void registerBR() {
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            IntentFilter filter = new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent");
            filter.addAction("com.selvimex.pdi.get_network_connectivity_return_intent");
            MainActivity.getInstance().registerReceiver(receiver, filter);
        }else {
            // Non-"kcma" tenants handle save replies through the post task's callback, so they
            // need only connectivity broadcasts.
            MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
        }
    }

    private void unregisterBR() {
        try {
            // unregisterReceiver throws when the receiver is not registered, which is caught and
            // printed.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the child at position with resultLayout made visible; position must be a valid
     * index in mainLayout.
     */
    public void updateList(int position) {
        mainLayout.removeViewAt(position);
        resultLayout.setVisibility(View.VISIBLE);
        mainLayout.addView(resultLayout, position);
    }

    /**
     * In single-question mode it draws the whole section when the current field is a fieldGroup,
     * or just the current question from listItems; in multi-question mode it draws the whole
     * section. Titles come from the first localized name of the group and section. The parameters
     * shadow the fields, and the type check uses the fields, so callers pass the current indices.
     */
    public void setFields(int groupIndex, int childIndex) {
        List<Field> items;

        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                fieldGroupTextLayout.setVisibility(View.VISIBLE);
                if (ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                        this.fieldGroupIndex).getType() != null
                        && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                        this.fieldGroupIndex).getType().equals("fieldGroup")) {
                    items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
                } else {
                    setQuestionsList(groupIndex, childIndex);
                    items = listItems.get(this.fieldGroupIndex);
                }
            } else {
                fieldGroupTextLayout.setVisibility(View.GONE);
                items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
            }

            // Only the first Intl entry is used; a missing label gives an empty title.
            if (mForm.getSectionGroups().get(groupIndex).getLabel() != null
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl() != null
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().size() > 0
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName() != null) {
                textTitle.setText(mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName().toString());
            } else {
                textTitle.setText("");
            }

            if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel() != null
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl() != null
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().size() > 0
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName() != null) {
                subTitle.setText(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName().toString());
            } else {
                subTitle.setText("");
            }

            // N/A flags and the toggle are updated before drawing, since FormFragment and
            // checkAttachement read the flags.
            setNAFlagStatus(mForm, groupIndex, childIndex);
            checkForNotApplicableBtn();
            mainLayout.removeAllViews();
            activity.init(MainActivity.getInstance(), items, mForm, mainLayout, fieldGroupsLayout,
                    inspFormStatus, progressBar, this.groupIndex, this.childIndex, this.fieldGroupIndex);
            activity.getCatalogs();
        } else {

            // Forms without section groups but with top-level fields draw all of mForm.getFields()
            // in multi-question mode.
            if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {

                if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                    fieldGroupTextLayout.setVisibility(View.VISIBLE);
                    if (ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                            this.fieldGroupIndex).getType() != null
                            && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                            this.fieldGroupIndex).getType().equals("fieldGroup")) {
                        items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
                    } else {
                        setQuestionsList(groupIndex, childIndex);
                        items = listItems.get(this.fieldGroupIndex);
                    }
                } else {
                    fieldGroupTextLayout.setVisibility(View.GONE);
                    items = mForm.getFields();
                }

                mainLayout.removeAllViews();
                activity.init(MainActivity.getInstance(), items, mForm, mainLayout, fieldGroupsLayout, inspFormStatus,
                        progressBar, this.groupIndex, this.childIndex, this.fieldGroupIndex);
                activity.getCatalogs();
            }
        }
    }

    /**
     * Fields A, B and C in a section become [[A], [B], [C]]; a section with no fields leaves
     * listItems empty.
     */
    private void setQuestionsList(int groupIndex, int childIndex) {
        listItems = new ArrayList<>();
        if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields() != null
                && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size() > 0) {
            List<Field> fArray = new ArrayList<>();
            for (int i = 0; i < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
                fArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(i));
                listItems.add(fArray);
                fArray = new ArrayList<>();
            }
        }
    }

    /**
     * Lists a label and an error flag for each top-level field of the current section, in one of
     * three layouts: section groups, top-level fields, or sections indexed by childIndex only.
     * instruction and fieldGroup fields are flagged when any sub-field has an error, others when
     * the field itself does. A new adapter is set only when at least one question exists, and
     * totalQuestions follows its count.
     */
    public void setQuestions(int groupIndex, int childIndex) {
        questionArray.clear();
        questionStatus.clear();

        if (mForm != null && mForm.getSectionGroups() != null
                && mForm.getSectionGroups().size() > 0) {
            for (int m = 0; m < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); m++) {
                // Every top-level field needs a non-null type, since equals is called on it.
                if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getType().equals("instruction")
                        || mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getType().equals("fieldGroup")) {

                    boolean flag = false;

                    if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getFieldList().get(j);

                        // One sub-field with an error is enough to flag the question.
                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }

                } else {
                    boolean flag = false;

                    if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            // The lists are copied into arrays of equal length so label i and flag i belong to the
            // same question in SpinnerAdapter.
            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    qArray[i] = (String) questionItems[i];
                    sArray[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                // The current number comes from currQuestion, which only setQuestionsCount
                // updates.
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getFields() != null
                && mForm.getFields().size() > 0) {
            for (int m = 0; m < mForm.getFields().size(); m++) {
                if (mForm.getFields().get(m).getType().equals("instruction")
                        || mForm.getFields().get(m).getType().equals("fieldGroup")) {
                    boolean flag = false;

                    if (mForm.getFields().get(m).getLabel() != null
                            && mForm.getFields().get(m).getLabel().getIntl() != null
                            && mForm.getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getFields().get(m).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                } else {
                    boolean flag = false;

                    if (mForm.getFields().get(m).getLabel() != null
                            && mForm.getFields().get(m).getLabel().getIntl() != null
                            && mForm.getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    qArray[i] = (String) questionItems[i];
                    sArray[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getSections() != null
                && mForm.getSections().size() > 0) {
            // This layout has no groups, so childIndex picks a top-level section directly.
            for (int m = 0; m < mForm.getSections().get(childIndex).getFields().size(); m++) {
                if (mForm.getSections().get(childIndex).getFields().get(m).getType().equals("instruction")
                        || mForm.getSections().get(childIndex).getFields().get(m).getType().equals("fieldGroup")) {
                    boolean flag = false;

                    if (mForm.getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getSections().get(childIndex).getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getSections().get(childIndex).getFields().get(m).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                } else {
                    boolean flag = false;

                    if (mForm.getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSections().get(childIndex).getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    qArray[i] = (String) questionItems[i];
                    sArray[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        }
    }

    /**
     * Returns true when field j is skipped, any sub-field is a checked checkbox or marked skip, or
     * a non-empty catalog or text sub-field is followed by one that has no error entry or holds
     * attachments; a text "ok" followed by a photo field with one attachment gives true. Otherwise
     * data is reset each pass and false is returned. A field with no sub-fields returns the passed
     * value.
     */
    protected boolean getValidateData(Section section, int j, boolean data) {

        int size = section.getFields().get(j).getFieldList().size();

        for (int i = 0; i < size; i++) {
            Field fieldData = section.getFields().get(j).getFieldList().get(i);

            if (section.getFields().get(j).getSkiprules() != null) {
                if (section.getFields().get(j).getSkiprules().equals("Y")) {
                    return true;
                }
            }

            if (fieldData.getValue() != null) {
                if (fieldData.getType().equals("checkbox") && fieldData.getValue().equals("Y")) {
                    return true;
                } else if (fieldData.getType().equals("catalog") && !fieldData.getValue().equals("")) {
                    if (section.getFields().get(j).getFieldList().size() > i + 1) {
                        Field cField = section.getFields().get(j).getFieldList().get(i + 1);
                        if (isErrorField(cField) || (cField.getAttachments() != null && cField.getAttachments().size() > 0)) {
                            data = true;
                            break;
                        }
                    }
                } else if (fieldData.getType().equals("text") && !fieldData.getValue().equals("")) {
                    if (section.getFields().get(j).getFieldList().size() > i + 1) {
                        Field cField = section.getFields().get(j).getFieldList().get(i + 1);
                        if (isErrorField(cField) || (cField.getAttachments() != null && cField.getAttachments().size() > 0)) {
                            data = true;
                            break;
                        }
                    }
                }
            } else if (fieldData.getSkiprules() != null) {
                if (fieldData.getSkiprules().equals("Y")) {
                    return true;
                }
            }
            data = false;
        }
        return data;
    }

    /**
     * Returns true when the field has no error entry (an empty map also gives true) and false when
     * its id is a key; with errors keyed "15", field 15 gives false.
     */
    protected boolean isErrorField(Field f) {

        boolean data = true;

        for (Map.Entry entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {

            String key = (String) entry.getKey();

            if (String.valueOf(f.getId()).equals(key)) {
                data = false;
                break;
            }
            data = true;
        }
        return data;
    }

    /**
     * Returns true when the field's id, as String.valueOf, is a key in the error map; a missing
     * response or map gives false, and a null id matches only a "null" key.
     */
    private boolean isErrorExists(Field mField) {
        boolean flag = false;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null
                && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {

                String key = (String) entry.getKey();

                if (String.valueOf(mField.getId()).equals(key)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Copies the group's and section's skip rules ("Y" means N/A) into MainActivity's parent and
     * section flags, which checkAttachement reads.
     */
    private void setNAFlagStatus(Form mForm, int groupIndex, int childIndex) {
        if (mForm.getSectionGroups().get(groupIndex).getSkiprules() != null
                && mForm.getSectionGroups().get(groupIndex).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        }
        if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getSkiprules() != null
                && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setNAFlag(false);
        }
    }


    /**
     * Builds a search for entity "StandardJob" matching search_text by CONTAINS and only Active
     * entities, and opens the lookup screen with request 3567; onActivityResult applies the chosen
     * code to curLookupClassObj.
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
            // json_name carries what CommonUtilities returns for the standard-job list asset.
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "insp_standard_job_list.json"));

            // Both sources use the same icon font string; only the displayed name differs.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }

            loadLookup.putExtras(bundle);
            startActivityForResult(loadLookup, 3567);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void setCurLookupClassObj(FormLookupSearch curLookupClassObj) {
        this.curLookupClassObj = curLookupClassObj;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3567 is the lookup request from handleLookup and 1947 the signature request; the nested
        // field-group request redraws, the failure-summary request reruns onResume, and any other
        // code goes to ExpandableListFragment.
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Gson gson = new Gson();
                    HomeList homeListItem = gson.fromJson(
                            data.getStringExtra("item_selected"), HomeList.class);
                    if (homeListItem != null && curLookupClassObj != null) {
                        String selectedValue = null;
                        Attributes[] attributesArray = homeListItem.getAttributes();
                        // The last "master_EntityCode" attribute wins; with none the widget keeps
                        // its value but is still released.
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
                        curLookupClassObj = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 1947) {
            if (resultCode == Activity.RESULT_OK) {
                // A canceled signature keeps currentSignView, so a later result can still reach
                // it.
                if (currentSignView != null) {
                    currentSignView.onActivityResult(requestCode, resultCode, data);
                    currentSignView = null;
                }
            }
        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP) {
            try {
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_FAILURE_SUMMARY) {
            try {
                // onResume is called on the static instance to redraw and refresh the header and
                // menus.
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when getNextAttachment finds any attachment without a URL; only the sign of the result
     * matters.
     */
    public static boolean attachmentsInQueue(InspectionForm ifObj) {
        return getNextAttachment(ifObj) >= 0;

    }

    /**
     * Returns 1 when a top-level field holds an attachment with a name and no URL, or the
     * sub-field index m when a sub-field's attachment has no URL and a name, otherwise -1. A match
     * in sub-field 0 returns 0, which attachmentsInQueue still counts as queued.
     */
    public static int getNextAttachment(InspectionForm ifObj) {


        for (int j = 0; j < ifObj.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); j++) {

            for (int i = 0; i < ifObj.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(j).getSections().size(); i++) {
                List<Field> fieldList = ((ifObj
                        .getFormInstance()
                        .getFormDefinition()
                        .getForm()
                        .getSectionGroups().get(j)).getSections().get(i))
                        .getFields();


                // Any exception inside a section ends the whole search with -1, so later sections
                // are never checked and attachmentsInQueue reports false.
                try {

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

                            for (int m = 0; m < fieldList.get(x).getFieldList().size(); m++) {
                                for (int q = 0; fieldList.get(x).getFieldList().get(m).getAttachments() != null
                                        && q < fieldList.get(x).getFieldList().get(m).getAttachments().size(); q++) {
                                    if ((fieldList.get(x).getFieldList().get(m).getAttachments().get(q))
                                            .getUrl() == null) {

                                        String imageName = ((fieldList.get(x).getFieldList().get(m))
                                                .getAttachments().get(q)).getName();

                                        System.out.println("Offline Image" + imageName);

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
     * "kcma" reads MainActivity's status: dealers edit in Draft, Need Info or ReOpen, others
     * follow the table below, offline hides every status action, and Completed is always hidden.
     * Other tenants read the form's status, apply dealer or reviewer rules, and show Completed
     * with status actions hidden unless the network rule allows posting.
     */
    protected void showOrHideMenu() {
        try {

            String selectedOptionValue;
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                String formStatus = MainActivity.getMainActivityInstance().getFormStatus();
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
                        // For "kcma" reviewers, Need Info can be saved, submitted or approved.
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
                // Completed is hidden in both cases for "kcma"; offline only save may stay.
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

                // This branch never touches mReOpenMenu, which only the "kcma" menu sets.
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

                // Online on cellular that needs notice without permission shows Completed and
                // hides status actions, as offline does.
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
     * type must be "Reject" or "Need Info"; any other value shows an empty message and Yes does
     * nothing. Message and button labels are localized when available.
     */
    protected void showConfirmationDialog(String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.getInstance()).create();

        String msg = "";
        String yesString = getResources().getString(R.string.yes);
        String noString = getResources().getString(R.string.no);

        if (type.equals("Reject")) {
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
     * Same flow as submit with status "Rejected".
     */
    protected void handleRejectButton() {
        isButtonSubmit = true;
        changeStatus("Rejected");
    }

    /**
     * Same flow as submit with status "NeedInfo".
     */
    protected void handleNeedInfoButton() {
        isButtonSubmit = true;
        changeStatus("NeedInfo");
    }

    /**
     * Same flow as submit with status "ReOpen".
     */
    private void handleReOpenButton() {
        isButtonSubmit = true;
        changeStatus("ReOpen");

    }

    /**
     * Toggles the item title between "Completed" and "Not Completed"; isCompleted is true when the
     * title read "Completed" before the toggle. The form is stored offline under master_id with
     * isCompleted as the argument saveFormData uses for sync-required.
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
     * Yes saves with syncAction 0. Cancel discards the edits and leaves: a held entity-lock token
     * is released through performEntityLockOperation, otherwise the activity finishes with a slide
     * animation.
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
        if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getCanskiprules() != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getCanskiprules().equals("Y")) {
            notApplyBtn.setVisibility(View.VISIBLE);
            // Unchecked first so a toggle left checked from the previous section does not carry
            // over.
            notApplyBtn.setChecked(false);
            if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getSkiprules() != null
                    && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getSkiprules().equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens sub-fields in order: fields [A(a1, a2), B(b1)] give [a1, a2, b1]; a top-level field
     * with no sub-fields adds nothing.
     */
    public List<Field> getAllSectionFields(Section sec) {
        List<Field> fieldListObj = new ArrayList<>();
        for (int fInx = 0; fInx < sec.getFields().size(); fInx++) {
            for (int subINx = 0; subINx < sec.getFields().get(fInx).getFieldList().size(); subINx++) {
                fieldListObj.add(sec.getFields().get(fInx).getFieldList().get(subINx));
            }
        }
        return fieldListObj;
    }

    /**
     * Called by the success alert's OK button after the dialog is dismissed.
     */
    public void navigateToLandingScreen() {
    }

}
