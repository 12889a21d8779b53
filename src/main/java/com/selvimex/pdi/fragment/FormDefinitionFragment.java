package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.pdi.form.MySpinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;
import com.couchbase.lite.Document;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.Section;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import models.UserSessionInfo;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import org.json.JSONObject;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.os.AsyncTask;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import org.json.JSONException;
import android.os.Handler;
import com.selvimex.common.FloatingMenuHelper;
import android.content.IntentFilter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bumptech.glide.Glide;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import android.view.ContextThemeWrapper;
import com.selvimex.deviceintegrations.seek_thermal.SeekThermalCapture;


/**
 * Fragment that shows an inspection form and handles its save, submit and approve actions.
 */
@SuppressWarnings("unused")
public class FormDefinitionFragment extends Fragment {

    /**
     * Inspection id taken from the "master_id" argument. When it is null, checkPrivilegesForPDI
     * and checkPrivilegesForInspection hide copy and delete, and the default menu hides approve.
     * saveFormData passes it to the offline sync lookup, and formCompletion passes it to the
     * offline save.
     */
    public String master_id;
    /**
     * Host activity, refreshed in onCreateView and onResume. It launches the OTP and signature
     * screens and hosts the feedback dialog. When it is a FormTableViewActivity, that activity
     * starts them itself, so their results reach that activity rather than this fragment's
     * onActivityResult.
     */
    public AppCompatActivity activityInstanceFroOTP;
    public String master_InspectionCode;
    /**
     * Static, so it is shared by every instance. handleSaveFormDefinitionResult stores the status
     * name here, and onResume stores the status code for the kcma tenant.
     * handleSaveFormDefinitionResult1 compares the returned status with it and treats an unchanged
     * status after a status action as a failed submit.
     */
    public static String master_status = "";
    /**
     * Static index that is reset to -1 whenever this fragment's view is created.
     */
    public static int sectionGroupIndex = -1;
    /**
     * Last value reported by the feedback rating bar, or 0 after the clear link. The feedback
     * Complete button rejects 0, and a valid rating is stored through a long cast, so 4.5 stars is
     * saved as 4.
     */
    private float starRating;
    /**
     * Lookup field that waits for the result of handleLookup. onActivityResult writes the chosen
     * entity code into it and then clears it, so each lookup result goes to the field that asked
     * for it.
     */
    private FormLookupSearch curLookupClassObj;
    /**
     * Not-applicable toggle for the current section. checkForNotApplicableBtn shows it only for
     * sections that allow skipping, and its click writes "Y" or "N" into the section's skip rule.
     */
    public ToggleButton notApplyBtn;
    public TextView subTitle;
    private LinearLayout imgRightArrow, imgLeftArrow;
    public TextView imgLeftArrowIcon, imgRightArrowIcon;
    /**
     * Last fragment whose view was created. onCreateView sets it, getInstance returns it, and the
     * failure-summary result calls onResume on it.
     */
    public static FormDefinitionFragment instance;
    /**
     * Status code handed to FormFragment.init whenever fields are rendered. It comes from the
     * arguments, is then overwritten by the form's own status in onCreateView and onResume, and is
     * refreshed from each save reply.
     */
    public String inspFormStatus;
    /**
     * Value of the TYPECODE preference. The menu helpers branch on it and give the "dealer" value
     * a reduced set of actions.
     */
    private String loginUser;
    public String inspFormStatusName;
    /**
     * Working copy of the form. onCreateView and onResume reload it from MainActivity, and a
     * successful save reply replaces it with the server's version, so a reference taken before a
     * save may be outdated after it.
     */
    InspectionForm inspectionForm;
    private FormSignatureViewInsp currentSignView;
    private Typeface typeFace;
    Typeface typeface;
    public LinearLayout mainFormLayout;
    private LinearLayout topLayout;
    private LinearLayout resultLayout;
    private LinearLayout mainLayout;
            public LinearLayout fieldGroupTextLayout;
    public LinearLayout fieldGroupsLayout;
    public TextView fieldGroupSpinnerArrow;
    /**
     * Set by submit, approve, reject, need info and reopen, and false for a plain save. It selects
     * submit wording in messages, forces the Pending status under one feature flag, and triggers
     * the post-submit cleanup. The reply handlers and the error paths reset it.
     */
    protected boolean isButtonSubmit = false;
    public TextView textTitle;
    static Button btnDate;
    /**
     * Index of the current section group, used both in ExpandableListFragment.sectionGroup and in
     * mForm's section groups. The arrow handlers move it.
     */
    public int groupIndex;
    public MenuItem mCompletedMenu;
    private ImageView imgSignature;
    /**
     * Form definition being rendered. setFields and setQuestions do nothing while it is null.
     */
    protected Form mForm;
    protected String mID;
    /**
     * Loading dialog that onCreateView creates and passes to FormFragment.init. The arrow handlers
     * post a show call for it before each re-render.
     */
    public ProgressDialog progressBar;
    /**
     * Number of completed fields from the last progress calculation. Both progress methods reset
     * it to 0 before counting.
     */
    public int completedCount;
    /**
     * Number of all fields from the last progress calculation, reset to 0 at the start of each
     * calculation.
     */
    public int totalCount;
    /**
     * Zero-based index of the question shown in the spinner label. setQuestionsCount copies it
     * from fieldGroupIndex.
     */
    public int currQuestion = 0;
    /**
     * Number of spinner entries in the current section, taken from the adapter that setQuestions
     * builds.
     */
    public int totalQuestions = 0;
    public Map<Integer, List<Field>> quesMap = new HashMap<>();
    /**
     * One single-field list per field of the current section, rebuilt by setQuestionsList. In
     * single-question mode setFields renders listItems.get(fieldGroupIndex).
     */
    public List<List<Field>> listItems = new ArrayList<>();
    /**
     * Spinner labels, one per field of the current section, filled by setQuestions in the same
     * order as questionStatus.
     */
    public List<String> questionArray = new ArrayList<>();
    /**
     * Parallel to questionArray: "true" where the field or one of its sub-fields has a validation
     * error, "false" otherwise. SpinnerAdapter receives both lists as arrays.
     */
    public List<String> questionStatus = new ArrayList<>();
    /**
     * Direction codes passed to checkAttachement and showTwoButtonDialog. Any other value makes
     * checkAttachement finish its scan without moving.
     */
    public int OPTION_RIGHT = 0;
    public int OPTION_LEFT = 1;

    public final String STATUS_REOPEN = "ReOpen";
    public final String KCMADEALER = "dealer";
    public final String STATUS_REJECTED = "Rejected";
    public final String STATUS_APPROVED = "Approved";
    public final String STATUS_DRAFT = "Draft";
    public final String STATUS_NEED_INFO = "NeedInfo";
    public final String STATUS_NEED_INFO1 = "Need Info";
    public final String STATUS_PENDING = "Pending";
    public final String STATUS_SUBMITTED = "Submitted";
    public final String STATUS_DELETED = "Deleted";
    public final String STATUS_IN_REVIEW = "InReview";
    public final String REJECT = "Reject";
    public final String NEED_INFO = "Need Info";
    public final String NOT_COMPLETED = "Not Completed";
    public final String COMPLETED = "Completed";
    public final String NEW_INSPECTION = "NEW_INSPECTION";
    public final String WORK_QUEUE = "WORK_QUEUE";
    public final String DOWNLOADS = "DOWNLOADS";

    /**
     * Handles the network connectivity result and, for the kcma tenant, the save form definition result.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity reply refreshes the menu through gotoOnline unless a camera capture
            // was just started. The camera flag is cleared on both paths, so only the first reply
            // after a capture is skipped.
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }

            }
            // The save reply is handled only for the kcma tenant, because only that tenant's
            // filter in registerBR adds the save action. A missing success extra counts as a
            // failure.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null){
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                        handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false),
                                intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
                    }
                }
            }
        }
    };
    /**
     * tvSpinner shows the "k of n" question label. Tapping it or tvSpinnerArrow swaps the label
     * for the real spinner and opens it.
     */
    public TextView tvSpinnerArrow, tvSpinner;
    private BitmapManager bitmapManager;
    /**
     * Menu items bound in onCreateOptionsMenu. They stay null until the menu is created, which is
     * why several visibility helpers check mSaveMenu before using them.
     */
    private MenuItem mSaveMenu, mRejectMenu, mApproveMenu, mNeedInfoMenu, mSubmitMenu, mReOpenMenu;
    public static boolean isLeftMenuCalled;
    public MZBrandCommon mzBrandCommon = new MZBrandCommon();
    /**
     * Spinner that lists the current section's questions. setFragment ties it back to this
     * fragment.
     */
    private MySpinner fieldGroupSpinner;
    /**
     * Adapter replaced by every setQuestions call. The label and arrow click handlers reattach the
     * latest adapter before opening the spinner.
     */
    public SpinnerAdapter adapter;

    /**
     * Returns the instance saved in onCreateView, or null before any view has been created.
     */
    public static FormDefinitionFragment getInstance(){
        return instance;
    }

    /**
     * Renderer for the current fields. setFields clears mainLayout, calls init with the fields and
     * the position, and then loads catalogs through it.
     */
    private FormFragment activity = new FormFragment() {};
    /**
     * Listener passed in by addSubFormToTemplateField. onActivityResult hands device-capture
     * results to it, or null when a capture is cancelled.
     */
    DeviceSelectionListener deviceSelectionListener;
    private AlertDialog exitConfirmationDialog;
    private Dialog feedbackAlertDialog;
    public AlertDialog alertDialog;
    /**
     * Device-blocked dialog. It stays non-null while shown, so a second blocked reply does not
     * stack another dialog; its button sets it back to null.
     */
    private AlertDialog device_block_alertDialog;

    /**
     * Stores the signature view that waits for a request code 1947 result. onActivityResult
     * forwards that result to it once and then clears it.
     */
    public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
        this.currentSignView = currentSignView;
    }

    /**
     * Default constructor
     */
    public FormDefinitionFragment() {
    }

    /**
     * Turns the app messages of a save reply into dialogs and into the shared validation response.
     * Each message is first stored under its field key in the error map, where the question
     * spinner and checkAttachement read it. The method then chooses what to show: the summary
     * ("SMRY") lines, a save-not-allowed message, or the first validation, application or
     * device-blocked message. response is the success flag of the reply, and it decides whether a
     * plain message is shown as a failure or as the success text.
     */
    protected void showAppMsgError(Meta meta, String body, boolean response) {
        // The error map is extended in place, so earlier errors stay unless the same key is
        // written again.
        ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMsgSaveNotAllowed = validateResponse.getAppErrorMessages();

        if (meta != null && meta.getAppMessages() != null) {
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                // A key that contains dashes keeps only its last part, so "7-12-305" becomes
                // "305". That is the form isErrorExists compares with
                // String.valueOf(field.getId()).
                String fieldkey = meta.getAppMessages().get(i).getFieldKey();
                if (meta.getAppMessages().get(i).getFieldKey() != null && meta.getAppMessages().get(i).getFieldKey().contains("-")) {

                    String[] separated = meta.getAppMessages().get(i).getFieldKey().split("-");
                    fieldkey = separated[separated.length - 1];

                }

                // Writing the same key twice keeps the later message. A null key is stored as the
                // string "null" because of the concatenation.
                appMsgSaveNotAllowed.put(fieldkey + "", meta.getAppMessages().get(i).getShortDesc());
            }


            // The full message list is stored beside the per-field map, and the updated response
            // is handed back to MainActivity.
            validateResponse.setAppErrorMessages(appMsgSaveNotAllowed);
            validateResponse.setAppMessages(meta.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

        }

        String message = "";
        boolean isError = false;

        // Reloads the working copy so the code below sees MainActivity's current form.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (meta != null && meta.getAppMessages() != null) {

            // Each message whose field is "SMRY" adds its short description as one line of the
            // dialog text.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                if (meta.getAppMessages().get(i).getField() != null &&
                        meta.getAppMessages().get(i).getField().equalsIgnoreCase("SMRY")) {
                    message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
            }
            // The first save-not-allowed message turns the dialog into an error. During a status
            // action the fixed review text replaces the server's description. Either text is
            // appended after any summary lines, and the scan stops there.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                if (meta.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
                    if (isButtonSubmit) {
                        message += "Validation errors exist. Submit is not allowed. Please review and make changes.";
                    } else {
                        message += meta.getAppMessages().get(i).getShortDesc().toString();
                    }
                    isError = true;
                    // isTryAgainPressed is cleared whenever an error or an application message is
                    // shown, and again on every successful reply.
                    MainActivity.isTryAgainPressed = false;
                    break;
                }
            }
            // Only when nothing was collected above does the method look, in list order, for a
            // single message to act on.
            if (message.equals("")) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    // A validation message counts as an error only when the save failed. It
                    // replaces the text and stops the scan.
                    if (!response && meta.getAppMessages().get(i).getMessageType().getType() != null &&
                            meta.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
                        message = meta.getAppMessages().get(i).getShortDesc().toString();
                        isError = true;
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getMessageType().getType() != null &&
                            meta.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
                        // An application message is shown at once and ends the scan without
                        // setting isError.
                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        // A device-blocked code hands the raw reply body to handleDeviceBlock,
                        // which parses it again and offers a retry.
                        handleDeviceBlock(body);
                        break;
                    } else if (!response) {

                        // After a failed save, any other message is shown as it is and ends the
                        // scan.
                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        break;
                    } else {
                        // After a successful save, a message that matches none of the cases above
                        // shows the success text. This branch does not break, so the loop goes on
                        // with the next message. The flag is cleared on the first pass, so later
                        // messages in the same loop show the saved text.
                        if (isButtonSubmit) {
                            isButtonSubmit = false;
                            MizeUtil.showDialog(MainActivity.getInstance(), "Submitted Successfully");
                        } else
                            MizeUtil.showDialog(MainActivity.getInstance(), "Saved Successfully");
                    }

                }
            }

            // Errors found above are shown in one dialog. The status-action flag is cleared so
            // that the next plain save uses save wording.
            if (isError) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), message);
            }

        } else {
            // With no meta, or no message list, a fixed text is shown.
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }

    }

    /**
     * The body, or its meta key when present, is parsed again as a Meta. Bad JSON leaves meta null and shows nothing. Only the
     * first app message counts, and it must have a short description before any dialog appears.
     */
    public void handleDeviceBlock(String body) {
        Meta meta = null;
        try {
            JSONObject root = new JSONObject(body);
            meta = new Gson().fromJson(root.has("meta") ? root.get("meta").toString() : body, Meta.class);
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getShortDesc() != null) {
                // A device-blocked code opens the retry dialog. Any other code shows its short
                // description.
                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED") ) {
                   showTryAgainDialog(MainActivity.getInstance());
                } else
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Shows a dialog whose only button retries the last action. Each text is looked up through
     * LocalizationHelper and falls back to the string resource when no localised value exists.
     * While a dialog is already on screen, a further call does nothing.
     */
    public void showTryAgainDialog(AppCompatActivity activity){
            if (device_block_alertDialog == null) {
                device_block_alertDialog = new AlertDialog.Builder(activity).create();

                String titleText = "";
                titleText = activity.getResources().getString(R.string.deactivation_title);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_Device_Blocked_Title)) != null) {
                    titleText = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_Device_Blocked_Title));
                }
                device_block_alertDialog.setTitle(titleText);

                String messageText = "";
                messageText = activity.getResources().getString(R.string.deactivation_msg);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_Device_Blocked_Msg)) != null) {
                    messageText = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_Device_Blocked_Msg));
                }
                device_block_alertDialog.setMessage(messageText);

                // Neither back nor a touch outside can close it, so the only way out is the retry
                // button.
                device_block_alertDialog.setCancelable(false);
                device_block_alertDialog.setCanceledOnTouchOutside(false);


                String btnMessage = "";
                btnMessage = activity.getResources().getString(R.string.Label_TRYAGAIN);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_TRYAGAIN)) != null) {
                    btnMessage = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_TRYAGAIN));
                }

                // setButton2 places the retry button. Dismissing the dialog and clearing the field
                // first lets a later blocked reply show a fresh dialog. A retried status action
                // always goes through handleSubmitButton, so its status becomes Pending whatever
                // action was first attempted.
                device_block_alertDialog.setButton2(btnMessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        device_block_alertDialog.dismiss();
                        device_block_alertDialog = null;


                        if (isButtonSubmit) {
                            handleSubmitButton();
                        } else
                        saveForm(0);
                    }
                });
                if (device_block_alertDialog != null) {
                    device_block_alertDialog.show();
                }
            }

    }
    /**
     * Whether the form may be written to the local database after a save. It starts true, but
     * onCreateView reads it from the "overwrite" argument with false as default. A fragment opened
     * without that argument therefore skips the local write in saveFormData, except in the offline
     * new-inspection and work-queue case.
     */
    protected boolean mOverwrite = true;
    /**
     * Running id counter used when repeatable instances are renumbered. setFields seeds it with
     * the last id in the form, and getUpdatedFieldIds increments it once per renumbered field.
     */
    public int instanceStartRepeatableId = 0;
    public int quesIndex = 0;
    public int childIndex;
    /**
     * Index of the field shown within the current section in single-question mode; 0 is the first
     * field.
     */
    public int fieldGroupIndex = 0;

    /**
     * Submit marks a status action and asks changeStatus for Pending, which saves with action type
     * 1.
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    /**
     * Approve. For the client checked here, approval waits for the OTP screen. Its OK result
     * (request code 24449) opens the feedback screen, and that screen's Complete button finally
     * calls changeStatus("Approved"). Other clients change the status at once.
     */
    protected void handleApproveButton() {

        isButtonSubmit = true;
        if(Utils.getInstance().isAClient("bluestar")){
            //We will show OTP here.
            startOTPActivity();
        }else {
            changeStatus("Approved");
        }
    }

    /**
     * Collects up to two owner phone numbers, main then alternate, each normalised by
     * updatedMobileNumber. The list is empty when the form, the owner or the contact is missing,
     * and a missing number is skipped rather than added as null.
     */
    private ArrayList<String> getCustomerPhoneNumbers(){
        ArrayList<String> tempList = new ArrayList<>();
        if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null &&
                inspectionForm.getEquipmentOwner().getOwnerContact() != null){
            if(inspectionForm.getEquipmentOwner().getOwnerContact().getPhone() != null) {
                tempList.add(CommonUtilities.getInstance().updatedMobileNumber(
                        inspectionForm.getEquipmentOwner().getOwnerContact().getPhone()));
            }
            if(inspectionForm.getEquipmentOwner().getOwnerContact().getAlternatePhone() != null) {
                tempList.add(CommonUtilities.getInstance().updatedMobileNumber(inspectionForm.getEquipmentOwner().getOwnerContact()
                        .getAlternatePhone()));
            }
        }
        return tempList;

    }

    /**
     * Starts OTP verification for completing this inspection's checklist. The bundle carries the
     * phone list, the function code, the form id and the entity name. Request code 24449 brings
     * the result back to onActivityResult, where RESULT_OK opens the feedback screen.
     */
    public void startOTPActivity(){

        Bundle bun = new Bundle();
        bun.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        bun.putString("functionCode", "ChecklistComplete");
        bun.putLong("entityId", MainActivity.getMainActivityInstance().getInspectionForm().getId());
        bun.putString("entityName", "InspectionForm");

        Intent intent = new Intent(activityInstanceFroOTP, OTPNewActivity.class);
        intent.putExtras(bun);
        if(activityInstanceFroOTP instanceof FormTableViewActivity)
            activityInstanceFroOTP.startActivityForResult(intent, 24449);
        else
            startActivityForResult(intent, 24449);
    }

    /**
     * Writes the new status into both the working copy and MainActivity's form before saving,
     * because saveForm serialises MainActivity's form. Approval for the client checked here uses
     * action type 2, and every other status uses 1. The type reaches showSuccessAlert, where 2
     * selects the completed text and 1 the submitted text.
     */
    protected void changeStatus(String status) {
        if(inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(status);
        }


        if(Utils.getInstance().isAClient("bluestar") && status.equalsIgnoreCase("Approved")){
            // Bluestar approvals use their own save action
            saveForm(2);
        }else {
            saveForm(1);
        }
    }

    /**
     * show user feedback screen.
     */
    private void showUserFeedbackScreen() {
        // show custom user_feedback_dialog.
        if (feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
            // An older dialog still on screen is closed first, so only one feedback dialog exists
            // at a time.
            feedbackAlertDialog.dismiss();
        }
        feedbackAlertDialog = null;
        feedbackAlertDialog = new Dialog(activityInstanceFroOTP, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = activityInstanceFroOTP.getLayoutInflater();
        View layout = inflater.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, null);
        // The close and signature-edit labels are drawn with the ccmize font from the app's
        // assets.
        typeFace = Typeface.createFromAsset(activityInstanceFroOTP.getAssets(), "fonts/ccmize.ttf");
        TextView dialogCloseIcon = layout.findViewById(R.id.dialogCloseIcon_user_fb);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getActivity().getResources().getString(R.string.icon_back_arrow_title));
        // set onclick listener for close
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });
        //init views
        TextView txtHeading = layout.findViewById(R.id.txtHeading_user_fb);
        TextView txtSignEdit = layout.findViewById(R.id.txt_sign_edit_user_fb);
        TextView txtRatingClear = layout.findViewById(R.id.txt_rating_clear);
        TextView txtSignerror = layout.findViewById(R.id.txt_sign_error);
        txtSignEdit.setTypeface(typeFace);
        EditText etEmployeeId = layout.findViewById(R.id.et_employeeId_value_user_fb);
        EditText etEmployeeName = layout.findViewById(R.id.et_employeeName_value_user_fb);
        TextView txtRatingError = layout.findViewById(R.id.txt_rating_error);
        RatingBar rdRating = layout.findViewById(R.id.rt_rating_user_fb);
        EditText etRemarks = layout.findViewById(R.id.et_remarks);
        Button btnSave = layout.findViewById(R.id.btn_save_user_fb);
        LinearLayout llEmployeeDetails = layout.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);
        LinearLayout ll_remarks = layout.findViewById(com.selvimex.androidutils.R.id.ll_remarks);
        ll_remarks.setVisibility(View.VISIBLE);
        llEmployeeDetails.setVisibility(View.VISIBLE);
        imgSignature = layout.findViewById(R.id.iv_sign_label_user_fb);
        txtHeading.setText("Thank You");
        btnSave.setText("Complete");


        // onclick click listener
        txtSignEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent signIntent = new Intent(activityInstanceFroOTP, MZSignatureActivity.class);
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.startActivityForResult(signIntent, 2017);
                } else {
                    startActivityForResult(signIntent, 2017);
                }
            }
        });

        // Clearing resets both the bar and starRating, so Complete then reports the missing
        // rating.
        txtRatingClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdRating.setRating(0.0f);
                starRating = 0.0f;
            }
        });
        rdRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starRating = rating;
            }
        });

        // Checks the rating, the signature and the remarks in that order and joins the errors with
        // line breaks; a screen with no rating and no remarks shows "Rating is required" and then
        // "Remarks required". Only when all three pass are the details written into the form
        // extension and the approval saved. The dialog itself is closed later by
        // handleSaveFormDefinitionResult.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String remarks = etRemarks.getText().toString();
                    boolean invalidFields = false;
                    StringBuilder builderError = new StringBuilder();
                    if (starRating == 0.0f) {
                        invalidFields = true;
                        builderError.append("Rating is required");
                    }
                    // The signature test reads the form's attachment list, which the upload in
                    // onActivityResult extends.
                    if (!CommonUtilities.getInstance().isSignatureAttached(inspectionForm.getAttachments())){
                        invalidFields = true;
                        if (builderError.toString().trim().isEmpty()) {
                            builderError.append("Signature cannot be empty");
                        } else {
                            builderError.append("\nSignature cannot be empty");
                        }
                    }
                    if (remarks == null || remarks != null && remarks.isEmpty()) {
                        invalidFields = true;
                        if (builderError.toString().trim().isEmpty()) {
                            builderError.append("Remarks required");
                        } else {
                            builderError.append("\nRemarks required");
                        }
                    }

                    if (!invalidFields) {
                        // A form without an extension gets a new one, so the values below always
                        // have somewhere to go.
                        EntityExtension entityExtension = inspectionForm.getExtension();
                        if (entityExtension == null) {
                            entityExtension = new EntityExtension();
                        }
                        // Employee name, employee id, rating (as a long) and remarks go into
                        // extension slots 06, 05, 01 and 09.
                        entityExtension.setExtn06Code(etEmployeeName.getText().toString());
                        entityExtension.setExtn05Code(etEmployeeId.getText().toString());
                        entityExtension.setExtn01Long((long) starRating);
                        entityExtension.setExtn09Code(remarks);
                        inspectionForm.setExtension(entityExtension);
                        // isButtonSubmit is still true from handleApproveButton, so the reply is
                        // handled as a status action.
                        changeStatus("Approved");
                    } else {
                        if (!builderError.toString().isEmpty()) {
                            CommonUtilities.getInstance().showDialog(activityInstanceFroOTP, null, "Error..!", builderError.toString().trim(), "Ok");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Back closes the dialog even though setCancelable(false) below blocks normal cancelling.
        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();//dismiss when press back button
                    return true;
                }
                return false;
            }
        });
        // With cancelling and outside touches off, the dialog closes only through the close icon,
        // back, or a completed save.
        feedbackAlertDialog.setContentView(layout);
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();
    }


    /**
     * Saves MainActivity's form. It copies the session locale into the form, posts the form when
     * connected, and always writes it locally with a freshly computed progress value. actionType
     * only reaches the success path of the reply, where it selects the alert text; a failed reply
     * is handled as type 0. Without a connection the save is local only, and the success toast is
     * shown at once.
     */
    public void saveForm(final int actionType) {

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
        // The transient session locale wins over the user's default locale. The form's locale
        // object is updated field by field, and only when it already exists.
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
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
        // Under the feature flag checked here, a status action always posts as Pending, whatever
        // status changeStatus set.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            if (isButtonSubmit) {
                MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
            }
        }
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            InspectionForm Form = MainActivity.getMainActivityInstance().getInspectionForm();
            // A missing or empty inspector name is filled with the session user's name. The test
            // reads MainActivity's form, but the name is written to the working copy.
            if (Form.getInspectedBy() == null) {
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            } else if (Form.getInspectedBy() != null && Form.getInspectedBy().isEmpty()) {
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            }

            // When the local Couchbase document for this id is marked isNewForm, the id is removed
            // from the form before it is serialised, so the post carries no id.
            if (MainActivity.getMainActivityInstance().isCouchEnabled) {
                if (Form.getId() != null) {
                    Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(Form.getId()), InspectionSpecs.getInstance().selectedSrc);
                    if (doc != null) {
                        if (doc.getProperty("isNewForm") != null) {
                            boolean isNewForm = (boolean) doc.getProperty("isNewForm");
                            if (isNewForm) {
                                Form.setId(null);
                            }
                        }
                    }
                }
            }

            // Gson serialises MainActivity's form as it stands, including the locale, status and
            // inspector changes above.
            final String postParams = new Gson().toJson(Form);

            // The serialised form passes through getSupportedJson, and the post sends what that
            // returns.
            String appSupportedJson = MainActivity.getMainActivityInstance().getSupportedJson(postParams);

            // Check if network available..
            if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance())) {
                // A second connectivity test, through ConnectionManager, decides whether the post
                // starts. If it fails, nothing is posted and no toast appears, but the local save
                // below still runs.
                ExpandableListFragment.isEdited = false;

                // The listener treats only a meta status of "SUCCESS" as success. Any other reply,
                // including a null one, is passed on as a failure with the whole response as JSON.
                AsyncTaskListener cc_Listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse result) {

                        String jsonStr = new Gson().toJson(result);

                        if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            handleSaveFormDefinitionResult(true, jsonStr.toString(), actionType);

                        } else {
                            handleSaveFormDefinitionResult(false, jsonStr);
                        }
                    }
                };

                // The post runs in the background, and the local save below does not wait for it.
                NewSaveFormDefinitionAsyncTaskPost newSaveFormDefinitionAsyncTaskPost = new NewSaveFormDefinitionAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), appSupportedJson, cc_Listener);
                newSaveFormDefinitionAsyncTaskPost.execute();
            }

        } else {
            // Offline, the edit flag is cleared and the localised saved message is shown. The
            // resource text is used when the localised one is missing or empty.
            ExpandableListFragment.isEdited = false;
            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null &&
                    !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

        // Progress is set after postParams was serialised, so it is not part of this post's body.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());

    }

    /**
     * Save path for the kcma branch of onOptionsItemSelected. It pushes the working copy into
     * MainActivity, posts it with SaveFormDefinitionAsyncTaskPost, and gets the reply as a
     * broadcast that the receiver hands to handleSaveFormDefinitionResult. As in saveForm, the
     * local save runs right after the post is queued.
     */
    public void saveForm1(final int actionType) {

        // A status action posts as Pending, whatever status changeStatus set.
        if (isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String postParams = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());
        // Posting needs a connection and either Wi-Fi, no cellular notification required, or the
        // user's cellular consent. Otherwise the form is only saved locally and a success toast is shown.
        if (MainActivity.getMainActivityInstance().connectedToInternet() && ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
            String appSupportedJson = MainActivity.getMainActivityInstance().getSupportedJson(postParams);
            // async task.
            SaveFormDefinitionAsyncTaskPost saveFormDefAsyncTaskPost = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), appSupportedJson, actionType);
            // The post runs on MizeAsyncTask's shared thread pool rather than the default serial
            // executor.
            saveFormDefAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
            ExpandableListFragment.isEdited = false;

            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null &&
                    !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());

        //save form data locally.
        saveFormData(inspectionForm);
    }

      /**
     * saves the formdata to database.
     */
    private void saveFormData1(InspectionForm inspectionForm) {
        final InspectionForm[] inspFormArr = new InspectionForm[1];

        inspFormArr[0] = inspectionForm;
        // The flag passed as isOfflineSave is true exactly when the app is connected.
        boolean isOfflineSave = MainActivity.getMainActivityInstance().connectedToInternet();
        InspectionForm[] curForm = MainActivity.getMainActivityInstance().getForm(inspFormArr[0].getId().toString());
        // Writes only when a local record for this id already exists and mOverwrite is set, and
        // stores the validation response beside the form when there is one.
        if (curForm != null) {
            if (mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(inspFormArr, MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }
    }

     /**
     * saves the formdata to database.
     */
    private void saveFormData(InspectionForm inspectionForm) {
        final InspectionForm[] inspFormArr = new InspectionForm[1];

        inspFormArr[0] = inspectionForm;
        boolean isOfflineSave = false;
        // Offline, on the new-inspection or work-queue screen, the form is always written with the
        // offline flag and mOverwrite is ignored. The result of the sync-status lookup is not used
        // here.
        if (!MainActivity.getMainActivityInstance().connectedToInternet()
                && (ExpandableListFragment.getInstance().mScreenName.equals("NEW_INSPECTION")
                || ExpandableListFragment.getInstance().mScreenName.equals("WORK_QUEUE"))) {

            MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id);
            isOfflineSave = true;
            MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);

        } else {
            // Otherwise the flag follows the same network rule as posting: connected, and either
            // on Wi-Fi or allowed to use cellular data.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
                isOfflineSave = true;
            } else {
                isOfflineSave = false;
            }
            // A form without an id is not written on this path.
            if (inspFormArr[0].getId() != null) {
                if (mOverwrite) {
                    MainActivity.getMainActivityInstance().saveFormToDB(inspFormArr, isOfflineSave);
                    System.out.println("saveformtodb --> saveFormData");
                    if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                        MainActivity.getMainActivityInstance().saveValidationResponseToDB(inspFormArr, MainActivity.getMainActivityInstance().getValidationResponse());
                    }
                }
            }
        }
    }


    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @param completedCount the completedCount to set
     */
    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    /**
     * Counts fields across every section of every section group with FormProgressRules and returns
     * the completed share as a whole percentage. Both counters are reset first and hold the totals
     * afterwards, so getTotalCount and getCompletedCount reflect the last call. A form without
     * section groups gives 0.
     */
    protected double getOfflineFormProgress() {
        double formProgress = 0;
        double completedCount = 0;

        setTotalCount(0);
        setCompletedCount(0);
        FormProgressRules formProgressRules = new FormProgressRules(getActivity());
        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition()!=null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {

                FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));

                // For a not-applicable section group, the completed-section-group count is read
                // but not added, so such groups count only through their fields below.
                if (formProgressResponse.isCheckSectionGroupNA() == true) {
                    formProgressResponse.getTotalCompletedSectionGroups();
                }
                for (int j = 0; j < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                    // A failure in one section skips only that section's counts.
                    try {
                        FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(j));
                        setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());

                        completedCount += formProgressResponse2.getCompletedFields();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setCompletedCount((int) completedCount);
        // Math.floor keeps progress from rounding up to 100 before every field is done. For
        // example, 7 of 9 fields gives 77.77..., stored as 77.0. With no fields counted, the
        // progress is 0.
        formProgress = getTotalCount() == 0 ? 0 : Math.floor(getCompletedCount() * 100.0 / getTotalCount());

        return formProgress;
    }


    /**
     * Variant that takes field counts from ExpandableListFragment.sectionGroups and the loop
     * bounds from the form. Outside the kcma tenant, a not-applicable section group adds its
     * completed section groups instead of its fields' completions, so its fields still raise the
     * total but not the completed count; a group with 5 fields and 2 completed section groups adds
     * 5 and 2. For kcma, every section's completed fields are added.
     */
    protected double getOfflineFormProgress1() {
        double formProgress = 0;
        double completedCount = 0;
        double completedCount1 = 0;
        setTotalCount(0);
        setCompletedCount(0);
        FormProgressRules formProgressRules = new FormProgressRules(InspectionFormActivity.getInstance());
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            // section groups marked NA count their completed section groups toward the total
            FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));

            if (formProgressResponse.isCheckSectionGroupNA() == true) {
                completedCount += formProgressResponse.getTotalCompletedSectionGroups();
            }

            for (int j = 0; j < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                try {
                    FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(j));
                    setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                        completedCount1 += formProgressResponse2.getCompletedFields();
                    }else if (formProgressResponse.isCheckSectionGroupNA() == false) {
                        completedCount += formProgressResponse2.getCompletedFields();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println( "total:" + i + " :" + (int) completedCount);
        }
        // kcma keeps its own sum, so the not-applicable rule above does not apply to it.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            setCompletedCount((int) completedCount1);
        }else{
            setCompletedCount((int) completedCount);
        }

        System.out.println("getCompletedCount(): " + getCompletedCount());
        System.out.println("getTotalCount()(): " + getTotalCount());
        // The share is floored, so 5 of 8 fields gives 62.0.
        formProgress = Math.floor(getCompletedCount() * 100.0 / getTotalCount());

        return formProgress;
    }

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @return the completedCount
     */
    public int getCompletedCount() {
        return completedCount;
    }



    /**
     * Handles a reply with action type 0, which leads to the saved text in the success alert.
     */
    public void handleSaveFormDefinitionResult(boolean success, String message) {
        this.handleSaveFormDefinitionResult(success,message,0);
    }


    /**
     * Applies a save reply. On success, the server's form replaces the working copy and
     * MainActivity's form, and its status and status name update the header and menu. The local
     * record and its meta are rewritten when a local record exists, and the validation response is
     * rebuilt from the reply's messages. A status action deletes the local copy, and the current
     * position is rendered again. On failure, the server's status is restored and the messages go
     * to showAppMsgError. message is the reply JSON with "items" and "meta"; alertDialog is the
     * action type from saveForm. Any exception is printed and ends the handling.
     */
    public void handleSaveFormDefinitionResult(boolean success, String message, int alertDialog) {
        try {
            if (success) {
                MainActivity.isTryAgainPressed = false;
                JSONObject jsonObject_forForms = new JSONObject(message);
                Gson gson_forForms = new Gson();
                InspectionForm[] insForms = gson_forForms.fromJson(jsonObject_forForms.get("items").toString(), InspectionForm[].class);
                MainActivity.getMainActivityInstance().setFormStatus(insForms[0].getInspectionStatus());

                // A missing status name, or the text "null", falls back to the localised label of
                // the status code, or to the code itself.
                if(insForms[0].getInspectionStatusName() != null && !insForms[0].getInspectionStatusName().equals("null")) {
                    MainActivity.getMainActivityInstance().setFormStatusName(insForms[0].getInspectionStatusName());
                }else{
                    String mast_status = insForms[0].getInspectionStatus();
                    if(LocalizationHelper.getLabelDisplayValue(mast_status) != null) {
                        mast_status = LocalizationHelper.getLabelDisplayValue(mast_status);
                    }
                    MainActivity.getMainActivityInstance().setFormStatusName(mast_status);

                }
                inspectionForm = (insForms[0]);
                if(insForms[0].getFormInstance() != null) {
                    if (insForms[0].getFormInstance().getFormDefinition() != null) {
                    // The returned definition's form code and version number are copied into its
                    // temp fields.
                    if (insForms[0].getFormInstance().getFormDefinition().getFormCode() != null ){
                       insForms[0].getFormInstance().getFormDefinition().setTempFormCode(insForms[0].getFormInstance().getFormDefinition().getFormCode());
                    }
                    if (insForms[0].getFormInstance().getFormDefinition().getVersionNumber() != null ){
                       insForms[0].getFormInstance().getFormDefinition().setTempVersionNumber(insForms[0].getFormInstance().getFormDefinition().getVersionNumber());
                    }}}
                if(insForms != null && insForms.length > 0 ) {
                    // A copy of the form instance, made by a Gson round trip, goes to
                    // InspectionActionHandler, so later edits to the form do not reach that copy.
                    InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(insForms[0].getFormInstance()), FormInstance.class));
                }

                // master_status keeps the display name here, not the status code.
                master_status =  MainActivity.getMainActivityInstance().getFormStatusName();


                inspFormStatus = insForms[0].getInspectionStatus();
                ExpandableListFragment.getInstance().mast_stat=insForms[0].getInspectionStatusName();
                ExpandableListFragment.master_InspectionCode=insForms[0].getInspectionCode();
                // The header is built from the status just stored, and then the menu is adjusted
                // to it.
                showHeader(displayActionBarTitle());

                showOrHideSubmitButton();
                MainActivity.getMainActivityInstance().setInspectionForm(insForms[0]);

                // The reply is written back, together with its meta, only when a local record for
                // this id exists.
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
                JSONObject json=new JSONObject(message);
                Gson gson = new Gson();
                Meta meta=gson.fromJson(json.get("meta").toString(),Meta.class);
                // A new error map replaces the old one only when the reply carries a message list.
                // A reply without one leaves the previous validation response in place.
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

                        errorMessages.put(""+convertKey, meta.getAppMessages().get(i).getShortDesc());
                    }
                    validateResponse.setAppErrorMessages(errorMessages);
                    validateResponse.setAppMessages(meta.getAppMessages());
                    MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

                }
                // After a status action the local copy is deleted and both activities rebuild
                // their menus. The flag is cleared before showSuccessAlert runs, so the alert's
                // submitted wording then depends only on alertDialog being 1.
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    showHeader(displayActionBarTitle());
                    ExpandableListFragment.isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    MainActivity.getMainActivityInstance().deleteFormFromDB(insForms[0].getId().toString());
                    InspectionFormActivity.getInstance().invalidateOptionsMenu();
                    InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                } else {
                    ExpandableListFragment.isEdited = false;
                }
                showSuccessAlert(alertDialog);
                inspFormStatus = insForms[0].getInspectionStatus();

                // The new status is stored in the arguments of the current navigation fragment,
                // which onResume sets to this fragment. A nested field-group activity reloads that
                // fragment; otherwise the current position is redrawn here.
                if (insForms != null && insForms[0] != null && insForms[0].getInspectionStatus() != null) {
                    Bundle bundle = NavigationHandler.getInstance().getCurrentFragment().getArguments();
                    if (bundle != null) {
                        bundle.putString("FORM_STATUS", inspFormStatus);
                    }
                    if (InspectionSpecs.getActivityInstance() != null && InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity) {

                        NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getSupportFragmentManager(), InspectionSpecs.getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }else
                    {
                        inspFormStatus = insForms[0].getInspectionStatus();
                        // setQuestions runs before setFields, so the spinner matches the fields
                        // drawn.
                        setQuestions(groupIndex, childIndex);
                        setFields(groupIndex, childIndex);
                    }

                }

            } else {
                // On failure, if any item came back, its status becomes MainActivity's status and
                // is written to MainActivity's form.
                JSONObject json = new JSONObject(message);
                Gson gson = new Gson();
                Meta meta = gson.fromJson(json.get("meta").toString(), Meta.class);

                InspectionForm[] insForms = gson.fromJson(json.get("items").toString(), InspectionForm[].class);
                if (insForms != null && insForms.length > 0 ) {
                    MainActivity.getMainActivityInstance().setFormStatus(insForms[0].getInspectionStatus());
                    MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus((insForms[0].getInspectionStatus()));
                }
                // The working copy then takes MainActivity's status, which is the previous one
                // when no item came back.
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                ExpandableListFragment.getInstance().mast_stat=inspectionForm.getInspectionStatusName();

                // The whole reply is passed as the body, so a device-blocked code can be parsed
                // again.
                showAppMsgError(meta, message, success);
            }

            // A feedback dialog still open when the reply arrives is closed, and a table-view host
            // activity is finished with it.
            if(feedbackAlertDialog!=null && feedbackAlertDialog.isShowing()) {
                feedbackAlertDialog.dismiss();
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.finish();
                }
            }
            InspectionSpecs.getInstance();
            InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Alternative reply handler. When a status action gets messages back, they are shown and the
     * working copy returns to master_status. Otherwise the server's form replaces MainActivity's,
     * and the local record and meta are refreshed. An unchanged status after a status action is
     * reported as a failed submit. Otherwise the header, menu and current position are redrawn; a
     * status action then deletes the local copy and removes the options menu, and a plain save
     * shows the success alert. Exceptions are swallowed without output.
     */
    public void handleSaveFormDefinitionResult1(boolean success, String message) {
        try {
            if (success) {
                JSONObject jsonObject_forForms = new JSONObject(message);
                Gson gson_forForms = new Gson();
                JSONObject json=new JSONObject(message);
                Gson gson = new Gson();
                Meta meta=gson.fromJson(json.get("meta").toString(),Meta.class);
                // The meta is stored in MainActivity before either branch runs.
                MainActivity.getMainActivityInstance().setMetaData(meta);
                if(isButtonSubmit && meta.getAppMessages() != null && meta.getAppMessages().size()>0) {
                    isButtonSubmit = false;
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
                        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                .getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                .getString(R.string.Msg_Submit_Failed)).equals("")) {
                            MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                                    .getString(R.string.Msg_Submit_Failed)));
                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(R.string.submit_failed));
                        }
                        // A failed submit returns before the header, the menu and the fields are
                        // refreshed.
                        return;
                    }
                    inspFormStatus = insForms[0].getInspectionStatus();
                    master_status = inspFormStatus;
                    showHeader(displayActionBarTitle());

                    showOrHideSubmitButton();

                    // The definition is reloaded from the new form and the catalog cache is
                    // cleared before the position is redrawn.
                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
                    FormFragment.catalogs.clear();
                    setQuestions(groupIndex, childIndex);
                    setFields(groupIndex, childIndex);

                    if (isButtonSubmit) {
                        isButtonSubmit = false;
                        showHeader(displayActionBarTitle());
                        ExpandableListFragment.isEdited = false;
                        NewInspectionFormFragment.isNewFormCreated = true;
                        MainActivity.getMainActivityInstance().setFormStatus(master_status);
                        // After a status action this fragment stops offering an options menu.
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
                        showSuccessAlert();
                    }
                }

            } else {
                // On failure this handler parses the whole reply as a Meta, not its "meta" key,
                // and then restores master_status on the working copy.
                JSONObject json = new JSONObject(message);
                Gson gson = new Gson();
                Meta meta=gson.fromJson(json.toString(),Meta.class);
                inspectionForm.setInspectionStatus(master_status);

                // Every stored form with the same id is rewritten with MainActivity's status, so
                // the local list matches the restored status.
                ArrayList<InspectionForm[]> forms = MainActivity.getMainActivityInstance().getForms();
                if(forms != null && forms.size() > 0) {
                    for (int i = 0; i < forms.size(); i++) {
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
     * Sets the visibility of save, submit, approve, need info and reject from the form status and
     * the user type; for kcma it defers to showOrHideMenu. The status comes from MainActivity's
     * form, or from MainActivity's stored status when the form has none. Draft and both need-info
     * spellings give save and submit. Pending gives save and the review actions to users other
     * than dealers. Other statuses hide all five.
     */
    public void showOrHideSubmitButton() {
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
                showOrHideMenu();
            }else {

                String formStatus;
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null &&
                        MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                    formStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                }


                if (loginUser.equals("dealer")) {

                    if (formStatus.equals("Draft") || formStatus.equals("NeedInfo") || formStatus.equals("Need Info"))
                    {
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


                // Without a connection, every action except save is hidden.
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


    /**
     * Older visibility rule that reads inspFormStatus and touches only save and submit. Draft and
     * need-info give save and submit to everyone, and users other than dealers also keep save in
     * Pending. Exceptions are swallowed.
     */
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
            // Submit is hidden offline, and also when cellular use needs a consent that has not
            // been given.
            if(!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)){
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Works like showOrHideSubmitButton1, but it reloads the user type first and accepts only the
     * "NeedInfo" spelling, not "Need Info".
     */
    protected void showOrHideMenu1() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");

            if (loginUser.equals("dealer")) {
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

    /**
     * Shows the alert for action type 0.
     */
    protected void showSuccessAlert() {
        showSuccessAlert(0);
    }

    /**
     * Picks the alert text. The submitted text is used when a status action is still flagged or
     * the type is 1, the completed text when the type is 2 for the client checked here, and the
     * saved text otherwise. Each text prefers its localised message and falls back to the resource
     * when the localised one is missing or empty. The alert cannot be cancelled, and OK calls
     * navigateToLandingScreen.
     */
    protected void showSuccessAlert(int alertDialog) {
        InspectionSpecs.getInstance();
        AppCompatActivity activity = InspectionSpecs.getActivityInstance();
        final AlertDialog alertDialog_ = new AlertDialog.Builder(activity).create();
        String alertDialogButtonName = getActivity().getResources().getString(R.string.ok);
        alertDialog_.setTitle("Info");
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





    /**
     * Only the kcma tenant refreshes its menu when connectivity changes.
     */
    public void gotoOnline(){
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
            showOrHideMenu();
        }
    }



    /**
     * Clearing the flag here makes the next onResume reload the form from MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FormAttachmentsView.isOnActivityResultCalled = false;
    }

	/**
	 * Builds the form screen. It records itself as instance and as the activity's form fragment,
	 * reads the position and ids from the arguments, binds the header, arrows, spinner and
	 * not-applicable toggle, and shows the loading dialog. For section-group forms, arrow
	 * visibility is set from the position. Forms with only fields hide the navigation bar, and a
	 * form with nothing to show gets a toast and no menu. Fields are not drawn here; onResume
	 * renders them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.pdi_form_definitiont, container, false);
		instance = this;
		activityInstanceFroOTP = (AppCompatActivity) getActivity();
		FormAttachmentsView.isCameraSelected = false;
		sectionGroupIndex = -1;
		InspectionFormActivity.getInstance().formDefinitionFragment = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "ccmize.ttf");
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(), null);

		try {

			// A failure while reading the arguments is printed and leaves the remaining values
			// unset. The form's own status below overrides the argument status either way.
			if (getArguments() != null) {
				try {
					this.groupIndex = getArguments().getInt("groupPosition");
					this.childIndex = getArguments().getInt("childPosition");
					mOverwrite = getArguments().getBoolean("overwrite", false);
					mID = getArguments().getString("id");
					master_id = getArguments().getString("master_id");
					inspFormStatus = getArguments().getString("inspFormStatus");
					inspFormStatusName = getArguments().getString("inspFormStatusName");
					master_InspectionCode = getArguments().getString("master_InspectionCode");
					mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// inspFormStatus follows the form, not the argument. A null form throws here, and the
			// outer catch then dismisses the loading dialog.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
			mainFormLayout = (LinearLayout) view.findViewById(R.id.mainFormLayout);
			imgLeftArrowIcon = (TextView) view.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);
			imgRightArrowIcon = (TextView) view.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);
			// Forms opened from the form builder get no options menu.
			if(InspectionFormActivity.getInstance().isFromFormBuilder) {
				setHasOptionsMenu(false);
			} else {
				setHasOptionsMenu(true);
			}

			textTitle = (TextView) view.findViewById(R.id.textTitle);
			subTitle = (TextView) view.findViewById(R.id.subTitle);
			imgLeftArrow = (LinearLayout) view.findViewById(R.id.imgleftArrow);

			topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
			imgRightArrow = (LinearLayout) view.findViewById(R.id.imgRightArrow);
			fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) view.findViewById(R.id.fieldGroupSpinner);
			fieldGroupSpinner.setFragment(this);
			fieldGroupSpinnerArrow = (TextView) view.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
			notApplyBtn = (ToggleButton) view.findViewById(R.id.notApplyBtn);
			tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);
			// Tapping the label swaps it for the spinner, rebuilds the question list and opens the
			// drop-down.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});

			tvSpinnerArrow = (TextView) view.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);

			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});


			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fieldGroupSpinner.performClick();
				}
			});

			// Choosing the question already shown only refreshes the list and the label. Choosing
			// another one moves fieldGroupIndex there, updates the arrows and renders that field.
			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(fieldGroupIndex == position) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					} else {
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

			// On release the list and label are refreshed, and returning true consumes the
			// release; other touch actions return false and pass through.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						return true;
					}
					return false;
				}
			});


			if (progressBar != null) {
				progressBar = null;
			}

			// The dialog is shown at once, indeterminate and not cancellable, with the localised
			// loading text when one exists.
			progressBar = ProgressDialog.show(getContext(), null, null, true, false);
			progressBar.setContentView(R.layout.progress);
			TextView loadingText = (TextView) progressBar.findViewById(R.id.txtLoading);
			if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!= null) {
				loadingText.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
			}

			if( inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null
					 &&  inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

				// Despite their names, these hold the number of section groups, the number of
				// sections in the current group, and the number of fields in the current section.
				int mSectionGroups = ExpandableListFragment.sectionGroup.size();
				int sectionGroups = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
				int sections = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();

				// The right arrow is hidden at the last field of the last section of the last
				// group; with 3 groups, that is group 2, its last section, and the last field of
				// that section.
				if((groupIndex == mSectionGroups -1) && childIndex == sectionGroups-1 && fieldGroupIndex == sections-1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}

				// When single-question mode is off, reaching the last section of the last group
				// hides the right arrow whatever field is shown.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false") && (groupIndex == mSectionGroups-1) && childIndex == sectionGroups-1) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}

				// The left arrow is hidden at the first section of the first group.
				if (groupIndex == 0 && childIndex == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}

				// Both arrows check for blocking attachment errors before moving.
				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkAttachement(OPTION_RIGHT);
					}
				});


			} else if (inspectionForm != null && inspectionForm.getFormInstance() != null &&
					inspectionForm.getFormInstance().getFormDefinition() != null  &&
			        inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() !=null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
				// A form made only of fields has no sections to step through, so the navigation
				// bar is hidden.
				topLayout.setVisibility(View.GONE);
			} else if (inspectionForm != null && inspectionForm.getFormInstance() != null &&
					inspectionForm.getFormInstance().getFormDefinition() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getForm().getSections() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() > 0) {


			} else {
				// With nothing to show, the loading dialog closes, the menu and arrows are hidden,
				// and a toast says so.
				if (progressBar != null && !MainActivity.getInstance().isFinishing() && progressBar.isShowing()) {
					progressBar.dismiss();
				}
				setHasOptionsMenu(false);;
				imgLeftArrow.setVisibility(View.INVISIBLE);
				imgRightArrow.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.getInstance(),"No Form Available",Toast.LENGTH_SHORT).show();
			}


			// Toggling not-applicable marks the form as edited and writes "Y" or "N" into the
			// current section's skip rule. It then validates the section's sub-fields with the
			// helper for the feature in use, refreshes the list progress, and updates the NA flags
			// that checkAttachement reads.
			notApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExpandableListFragment.isEdited = true;

					if (notApplyBtn.isChecked()) {

						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
					} else {
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
					}

					List<Field> listFields = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));

					if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, listFields);
					} else {
						ValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, listFields);
					}

					ExpandableListFragment.getInstance().showProgress();
					setNAFlagStatus(mForm, groupIndex, childIndex);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (progressBar != null && !MainActivity.getInstance().isFinishing() && progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
		// Allow downloads over cellular data for these clients
		if(Utils.getInstance().isAClient("bluestar")) {
			MainActivity.isDownloadOKWithCellular = true;
		}
		if(Utils.getInstance().isAClient("lp")) {
			MainActivity.isDownloadOKWithCellular = true;
		}
 		return view;
	}

	/**
	 * Warns when a visible attachment of the current section still has a validation error;
	 * otherwise moves to the next or previous section.
	 */
	public void checkAttachement(final int i) {
		boolean isMandotoryNotFilled = false;
		try {
			Map errorMesageList = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			// Attachment errors do not block moving while the section or its group is marked not
			// applicable.
			if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
				// FormFragment.attachmentLayout holds each attachment view under its field's alias.
				// The label lets the break leave both loops as soon as one blocking attachment is
				// found.
				sectionFields:
				for (int k = 0; k < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); k++) {

					for (int l = 0; l < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().size(); l++) {
						// A sub-field blocks only if its id has an error message, its type is
						// "attachment", and its attachment view is currently visible.
						if (
								errorMesageList.get("" + ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().get(l).getId()) != null
										&& ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().get(l).getType().toLowerCase().equals("attachment")) {
							String alias = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(k).getFieldList().get(l).getAlias();
							if (FormFragment.attachmentLayout.get(alias) != null) {
								if (FormFragment.attachmentLayout.get(alias).getVisibility() == View.VISIBLE) {

									isMandotoryNotFilled = true;
									break sectionFields;
								}

							}

						}
					}
				}
			}
			// When a blocking attachment is found, a dialog lets the user move anyway or stay.
			if(isMandotoryNotFilled) {
				showTwoButtonDialog(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The move runs in finally, so it also happens when the scan throws, unless a blocking
			// attachment was already found.
			if(!isMandotoryNotFilled) {
				if(i == OPTION_RIGHT) {
					handleRightArrow();
				} else {
					if(i == OPTION_LEFT) {
						handleLeftArrow();
					}
				}
			}
		}
	}

	/**
	 * Warns about a required attachment before moving. The button that moves depends on the
	 * direction. Moving right, the positive "next" button moves and the negative "ok" button
	 * stays. Moving left, the negative "previous" button moves and the positive "ok" button stays.
	 * Labels use localised values with resource fallbacks.
	 */
	private void showTwoButtonDialog(final int i) {
		AlertDialog myDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
		String okLabel = "";
		String nextLabel = "";
		if(i == OPTION_RIGHT) {
			nextLabel =  LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NEXT)):getActivity().getResources().getString(R.string.next);
			okLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK)):getActivity().getResources().getString(R.string.ok);
		} else {
			if(i == OPTION_LEFT) {
				okLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PREV)):getActivity().getResources().getString(R.string.previous);
				nextLabel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK)):getActivity().getResources().getString(R.string.ok);
			}
		}
		String title = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN)):MainActivity.getInstance().getResources().getString(R.string.attachment_man_title);
		String info = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)):MainActivity.getInstance().getResources().getString(R.string.attachment_man_info);
		myDialog.setTitle(title);
		myDialog.setMessage(info);
		myDialog.setButton(DialogInterface.BUTTON_POSITIVE, nextLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						if(i == OPTION_RIGHT) {
							handleRightArrow();
						} else {
							if(i == OPTION_LEFT) {
								myDialog.dismiss();
							}
						}
					}
				});
		myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, okLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if(i == OPTION_RIGHT) {
								myDialog.dismiss();
							} else {
								if(i == OPTION_LEFT) {
									handleLeftArrow();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		myDialog.show();
	}


    /**
     * Sets arrow visibility for the current position. The left arrow hides only at the first
     * section of the first group, and only when the section has a single step or the first one is
     * shown. Because lastInx == lastInx always holds, the right-arrow test reduces to being in the
     * last section of the last group, where the arrow hides at that section's last field.
     */
    public void updateLeftRightArrows() {

        int lastInx = getFieldGroupLength();
        int total_sections = ExpandableListFragment.sectionGroup.size();
        int total_child_sections = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
        int total_child_section_fields = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
        if (!(( groupIndex==0 && childIndex==0)  && (lastInx == 1 || fieldGroupIndex == 0))) {
            imgLeftArrow.setVisibility(View.VISIBLE);
        } else {
            imgLeftArrow.setVisibility(View.INVISIBLE);
        }
        if ((groupIndex==total_sections-1 && childIndex==total_child_sections-1)  && (lastInx==lastInx || fieldGroupIndex == lastInx)) {
            if (fieldGroupIndex ==total_child_section_fields-1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            } else {
                imgRightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            imgRightArrow.setVisibility(View.VISIBLE);
        }


    }





    /**
     * Writes fieldGroupIndex into the label as a one-based count, so index 2 of 5 shows "3 of 5".
     * With no questions counted, the label shows the index over 1. The label row is visible only
     * in single-question mode, and the spinner row is hidden again.
     */
    public void setQuestionsCount() {

        currQuestion = fieldGroupIndex;
        if (totalQuestions > 0)
            tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
        else
            tvSpinner.setText(currQuestion + 1 + " of " + 1);

        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
            fieldGroupTextLayout.setVisibility(View.GONE);
        } else {
            fieldGroupTextLayout.setVisibility(View.VISIBLE);
        }

        fieldGroupsLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the options menu in one of three ways: a client menu with its own rules, the kcma
     * menu driven by showOrHideMenu, or the default menu. The default menu is driven by role
     * functions or privileges, the print and create options, approve access and the entity lock.
     * Rules after those branches apply to the kcma and default menus: offline hides server
     * actions, an unsaved form hides create and submit, and two client checks make their own
     * changes at the end.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        if(Utils.getInstance().isAClient("bluestar")){
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.bs_insp_menu, menu);
            enableBlueStarMenuOptions(menu);

        } else {

            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                // For kcma, the review actions start hidden and the labels are localised.
                // showOrHideMenu sets the actions once the user type and status are known.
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

                if (loginUser != null && inspFormStatus != null) {
                    showOrHideMenu();
                }

                // Submit is hidden offline, and whenever cellular use needs a consent prompt.
                if (!MainActivity.getMainActivityInstance().connectedToInternet() ||
                        NetworkDetector.isCellularNetworkNotificationRequired()) {
                    mSubmitMenu.setVisible(false);
                }

                setReadyToSyncStatus(mCompletedMenu);
            } else {
                menu.clear();
                // The menu is cleared before the default menu is inflated, so no items from an
                // earlier menu remain.
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
                mSaveMenu = menu.findItem(R.id.saveItem);
                // For the client checked here, an extra help action opens a fixed web page in the
                // browser.
                if (Utils.getInstance().isAClient("hp")) {
                    MenuItem instantHelpItem = menu.findItem(R.id.item_menu_instant_help);
                    instantHelpItem.setVisible(true);
                    TextView textView = (TextView) instantHelpItem.getActionView();
                    textView.setText(getActivity().getResources().getString(R.string.instnt_help_icon));
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    textView.setTypeface(InspectionSpecs.getInstance().typeFace);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.team-help.example/open/team_page"));
                            startActivity(browserIntent);
                        }
                    });
                }
                final MenuItem overFlowItem = menu.findItem(R.id.item_overflow_menu_icon);
                CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getActivityInstance(), overFlowItem);
                final MenuItem inspectItem = menu.findItem(R.id.inspectItem);
                inspectItem.setVisible(false);


                // When a menu-options roles JSON exists, visibility comes from role functions per
                // status. Otherwise it comes from feature flags and access-control privileges.
                if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getActivityInstance()) != null) {
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        enablePDIOptionMenusBasedOnFunctions(menu);
                    } else {
                        enableInspOptionMenusBasedOnFunctions(menu);
                    }

                } else {
                    // Under the feature flag checked here, inspect, copy and delete stay hidden.
                    // Otherwise copy and delete follow the PDI or the inspection privileges.
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        MenuItem copyMenu = menu.findItem(R.id.copy);
                        MenuItem deleteMenu = menu.findItem(R.id.delete);
                        inspectItem.setVisible(false);
                        copyMenu.setVisible(false);
                        deleteMenu.setVisible(false);
                    } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        checkPrivilegesForPDI(menu);
                    } else {
                        checkPrivilegesForInspection(menu);
                    }

                    final MenuItem downloadMenu = menu.findItem(R.id.download);
                    final MenuItem printFilterFormMenu = menu.findItem(R.id.printFilterForm);
                    final MenuItem printFullFormMenu = menu.findItem(R.id.printFullForm);
                    final MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
                    final MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
                    final MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);
                    final MenuItem createSOMenu = menu.findItem(R.id.createSO);
                    final MenuItem createClaimMenu = menu.findItem(R.id.createClaim);
                    final MenuItem deleteMenu = menu.findItem(R.id.delete);
                    final MenuItem copyMenu = menu.findItem(R.id.copy);
                    final MenuItem rejectMenu = menu.findItem(R.id.reject);
                    final MenuItem needInfoMenu = menu.findItem(R.id.needInfo);

                    // PDF printing is offered only for a saved form and only with the print
                    // feature. The download item is hidden in every case.
                    if ((MainActivity.getMainActivityInstance().getInspectionForm() != null) && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null)) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
                            downloadMenu.setVisible(false);
                            printPdfMenu.setVisible(true);
                            printBlankPdfMenu.setVisible(true);
                        } else {
                            downloadMenu.setVisible(false);
                            printPdfMenu.setVisible(false);
                            printBlankPdfMenu.setVisible(false);
                        }
                    } else {
                        downloadMenu.setVisible(false);
                        printPdfMenu.setVisible(false);
                        printBlankPdfMenu.setVisible(false);
                    }

                    // For inspections, create quote, sales order and claim are offered when no
                    // tenant code is configured. The known tenant codes hide them, along with
                    // other items.
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {

                        if (CXBranding.getInstance().getCxCloudConfigSource() == null ||
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null) {
                            createQuoteMenu.setVisible(true);
                            createSOMenu.setVisible(true);
                            createClaimMenu.setVisible(true);
                        } else {
                            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("hp")) {
                                createQuoteMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                copyMenu.setVisible(false);
                                deleteMenu.setVisible(false);
                                printFilterFormMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                                deleteMenu.setVisible(false);
                                downloadMenu.setVisible(false);
                                copyMenu.setVisible(false);
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                                printBlankPdfMenu.setVisible(false);
                                printFilterFormMenu.setVisible(false);
                                rejectMenu.setVisible(false);
                                needInfoMenu.setVisible(false);
                            }
                        }

                        /**
                         * Show the print options only if the form is saved
                         * **/

                        if ((MainActivity.getMainActivityInstance().getInspectionForm() != null)
                                && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null)) {
                            if (Utils.getInstance().isAClient("hp")) {
                                printFilterFormMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                            } else {
                                printFilterFormMenu.setVisible(true);
                                printFullFormMenu.setVisible(true);
                            }
                        }

                    } else {
                        createQuoteMenu.setVisible(false);
                        createSOMenu.setVisible(false);
                        createClaimMenu.setVisible(false);
                    }


                    // The fields are bound again after the visibility changes above, so the
                    // helpers below work on this menu's items.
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

                    /**
                     * Show Approve button only if approving is allowed in the current status
                     */

                    if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                        // Approve appears only for an existing inspection whose status the
                        // INSP_APPROVE privilege allows. This overrides what showOrHideMenu chose.
                        if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                            mApproveMenu.setVisible(true);
                        } else {
                            mApproveMenu.setVisible(false);
                        }

                    } else {
                        mApproveMenu.setVisible(false);
                    }


                    /**
                     * Hide Save and Submit menu if the form is outside the entity lock
                     */

                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {

                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);

                    }



                    // The completed item always ends up hidden in this menu.
                    setReadyToSyncStatus(mCompletedMenu);
                }

            }

            // Offline, the save item is forced visible and every item that needs the server is
            // hidden.
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                mSaveMenu.setVisible(true);
                menu.findItem(R.id.download).setVisible(false);
                menu.findItem(R.id.printFilterForm).setVisible(false);
                menu.findItem(R.id.printFullForm).setVisible(false);
                menu.findItem(R.id.printPdf).setVisible(false);
                menu.findItem(R.id.printBlankPdf).setVisible(false);
                menu.findItem(R.id.createQuote).setVisible(false);
                menu.findItem(R.id.createSO).setVisible(false);
                menu.findItem(R.id.createClaim).setVisible(false);
                menu.findItem(R.id.copy).setVisible(false);
                menu.findItem(R.id.delete).setVisible(false);
            }


            // hide print full form for LP
            if (Utils.getInstance().isAClient("lp")) {
                menu.findItem(R.id.printFullForm).setVisible(false);
            }

            /**
             * Hide the create and submit menu options if the form is not saved...
             */

            if (inspectionForm != null && inspectionForm.getId() == null) {
                menu.findItem(R.id.createQuote).setVisible(false);
                menu.findItem(R.id.createSO).setVisible(false);
                menu.findItem(R.id.createClaim).setVisible(false);
                mSubmitMenu.setVisible(false);
            }

            // For the client checked here, the new-form item switches between the two form types:
            // an SDS form offers a Competitor form, and any other form offers SDS. The save and
            // submit action views get icon text and their own click handlers, and submit asks for
            // confirmation before approving.
            if (Utils.getInstance().isAClient("weber")) {
                final MenuItem overFlowItem = menu.findItem(R.id.item_overflow_menu_icon);
                overFlowItem.setVisible(false);
                final MenuItem newMenu = menu.findItem(R.id.new_form);
                if (inspectionForm != null && inspectionForm.getInspectionType().contains("SDS")) {
                    newMenu.setTitle("Competitor");
                } else {
                    newMenu.setTitle("SDS");
                }
                // The click reads the item's current title, creates that form type and rebuilds
                // the menu. Returning false leaves the click unconsumed.
                newMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().contains("SDS")) {
                            createNewForm("SDS");
                        } else {
                            createNewForm("Competitor");
                        }
                        InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                        return false;
                    }
                });
                final MenuItem mSaveMenu = menu.findItem(R.id.saveItem);
                View view = mSaveMenu.getActionView();
                TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
                btnSave.setTypeface(typeface);
                btnSave.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_save));
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandableListFragment.isNewInspect = false;
                        saveForm(0);
                    }
                });
                final MenuItem mSubmitMenu = menu.findItem(R.id.submit);
                View submitView = mSubmitMenu.getActionView();
                TextView tvsubmit = (TextView) submitView.findViewById(R.id.btn_save);
                tvsubmit.setTypeface(typeface);
                tvsubmit.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_submit));
                tvsubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), null, "Info", "Do want to Submit the Form..?",
                                "Yes", "No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        handleApproveButton();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                    }
                });

                if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                    // An approved form can be neither saved nor submitted again from these action
                    // views.
                    if (inspectionForm.getInspectionStatus().equalsIgnoreCase("Approved")) {
                        mSubmitMenu.setVisible(false);
                        mSaveMenu.setVisible(false);
                    }
                }
                overFlowItem.setVisible(true);
            }
            // && binds tighter than ||, so this block runs for the tenant code tested in the first
            // three conditions or for the client tested last. It hides most items, and it shows
            // PDF printing only for a saved form of that client while online.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR") ||
                    Utils.getInstance().isAClient("weber")) {
                final MenuItem downloadMenu = menu.findItem(R.id.download);
                final MenuItem printFilterFormMenu = menu.findItem(R.id.printFilterForm);
                final MenuItem printFullFormMenu = menu.findItem(R.id.printFullForm);
                final MenuItem inspectItem = menu.findItem(R.id.inspectItem);
                final MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
                final MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);
                final MenuItem createSOMenu = menu.findItem(R.id.createSO);
                final MenuItem createClaimMenu = menu.findItem(R.id.createClaim);
                final MenuItem deleteMenu = menu.findItem(R.id.delete);
                final MenuItem copyMenu = menu.findItem(R.id.copy);
                final MenuItem rejectMenu = menu.findItem(R.id.reject);
                final MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
                final MenuItem needInfoMenu = menu.findItem(R.id.needInfo);

                deleteMenu.setVisible(false);
                downloadMenu.setVisible(false);
                copyMenu.setVisible(false);
                createQuoteMenu.setVisible(false);
                createSOMenu.setVisible(false);
                createClaimMenu.setVisible(false);
                printFullFormMenu.setVisible(false);
                printBlankPdfMenu.setVisible(false);
                printFilterFormMenu.setVisible(false);
                rejectMenu.setVisible(false);
                needInfoMenu.setVisible(false);
                inspectItem.setVisible(false);

                if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getActivityInstance())) {
                    if (Utils.getInstance().isAClient("weber")) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                            printBlankPdfMenu.setVisible(true);
                            printPdfMenu.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a new form of formType from the current one. An approved form opens it at once.
     * Otherwise the user is asked to submit first: Yes approves when online and only saves when
     * offline, and No opens the new form without submitting.
     */
    private void createNewForm(String formType) {
        final AppCompatActivity activity;

        if (InspectionSpecs.getActivityInstance() instanceof InspectionFormActivity) {
            activity = InspectionSpecs.getActivityInstance();
        } else if (InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity) {
            activity = InspectionSpecs.getActivityInstance();
        } else {
            // The new form is launched from the inspection or nested activity when one of them is
            // current, and from this fragment's host otherwise.
            activity = (AppCompatActivity) getActivity();
        }
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
                inspectionForm.getInspectionStatus().equalsIgnoreCase("approved")) {
            openNewForm(activity, formType);
        } else {
            CommonUtilities.getInstance().showDialog(activity, null, getString(R.string.info), "Do you want to Submit the Form?",
                    "Yes", "No", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonUtilities.getInstance().isInternetAvailable(getActivity())) {
                                handleApproveButton();
                            } else {
                                saveForm(0);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openNewForm(activity, formType);
                        }
                    });
        }
    }


    /**
     * Online, the current entity lock is released first with holdLock "Y", and the new form opens
     * only after the release reply, whatever that reply says; without a lock token it opens
     * directly. Offline, a cached form definition is looked up by requestor code and form type,
     * and without one the user is told the form is not applicable.
     */
    private void openNewForm(final AppCompatActivity activity ,String formType){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            // Entity Lock Release Section
            if (MainActivity.getMainActivityInstance().entityLockedToken != null) {
                Bundle bundle = new Bundle();
                JSONObject postJsonObj = new JSONObject();
                try {
                    // The release request names the form by id, category and code and passes the
                    // current lock token.
                    postJsonObj.put("entityId", inspectionForm.getId());
                    postJsonObj.put("entityType", inspectionForm.getFormCategory());
                    postJsonObj.put("entityCode", inspectionForm.getInspectionCode() + "");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("holdLock", "Y");
                    postJsonObj.put("entityLockInfo", jsonObject);
                    postJsonObj.put("lockToken", MainActivity.getMainActivityInstance().entityLockedToken);
                    bundle.putString("URL", "/entitylock/release");

                    EntityLockAsyncTaskPost releaseLock = new EntityLockAsyncTaskPost(MainActivity.getInstance(), postJsonObj.toString(), bundle,
                            new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskInProgress(int percentage) {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse response) {
                                    // The lock state is cleared before moving, so the new form
                                    // does not start with it.
                                    MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                    MainActivity.getMainActivityInstance().entityLockedToken = null;
                                    MainActivity.getMainActivityInstance().entityLockInfo = null;
                                    moveToNewForm(activity,formType);
                                }
                            });
                    releaseLock.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            } else {
                moveToNewForm(activity,formType);
            }
        }else {
            // The offline document id joins the requestor code and the form type with an
            // underscore, for example "R100_SDS".
            Document document = CouchbaseHandler.getInstance().getDocumentIfExist(inspectionForm.getRequestor().getCode()+"_"+formType,
                    "channelpartner_forms");
            if(document != null){
                Bundle bundle = new Bundle();
                String formDefinition = (String) document.getProperty("entityData");
                bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
                // MainActivity's form is cleared, the new activity opens with the cached
                // definition, and the current activity is finished.
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                bundle.putString("InspectionForm", formDefinition);
                new SBNavUtils().openNewActivity((AppCompatActivity) getActivity(),
                        "SB_INSPECTION", bundle);
                InspectionSpecs.getInstance().getActivityInstance().finish();
            }else {
                CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(),null,"Info",
                        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleMessageString(
                                InspectionSpecs.getInstance().getActivityInstance().getResources().
                                        getString(R.string.msg_label_form_not_applicable),
                         "Form not applicable"), "ok");
            }
        }
    }
    /**
     * Builds a Draft request of the given type. The request carries the requestor's type and code
     * and extension codes 01 and 02 from the current form. It then opens the inspection screen
     * with that request as the post body for the applicable-form service, and finishes the current
     * activity. Nothing happens when the form is null or the type is null or empty.
     */
    private void moveToNewForm(AppCompatActivity activity, String formType) {
        if(inspectionForm != null && formType != null && !formType.isEmpty()) {
            InspectionForm obj = new InspectionForm();
            obj.setFormInstance(new FormInstance());
            obj.setFormCategory("InspectionForm");
            obj.setInspectionStatus("Draft");
            obj.setInspectionType(formType);
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            requestor.setCode(inspectionForm.getRequestor().getCode());
            obj.setRequestor(requestor);
            EntityExtension extension = new EntityExtension();
            extension.setExtn02Code(inspectionForm.getExtension().getExtn02Code());
            extension.setExtn01Code(inspectionForm.getExtension().getExtn01Code());
            obj.setExtension(extension);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
            bundle.putString("URL", "/inspectionForm/applicableForm");
            Gson gson = new Gson();
            bundle.putString("postString", gson.toJson(obj));
            MainActivity.getMainActivityInstance().setInspectionForm(null);
            new SBNavUtils().openNewActivity(activity, "SB_INSPECTION", bundle);
            activity.finish();
        }
    }

    /**
     * Menu rules for the client menu. Draft gives save and submit. Pending gives approve, and save
     * as well for the company group. Both cases require that the form is not outside the entity
     * lock. PDF printing shows whenever the status is known.
     */
    private void  enableBlueStarMenuOptions(Menu menu) {
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        if(inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft")){
                saveMenuItem.setVisible(true);
                submitMenuItem.setVisible(true);
            }
            if (!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                if(isAdmin()) {
                    saveMenuItem.setVisible(true);
                }
                approveMenuItem.setVisible(true);
            }
            printPdfItem.setVisible(true);
        }
    }
    /**
     * These three compare the user's group for the inspection source with a fixed name, ignoring
     * case.
     */
    private boolean isTechnician(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("technician");
    }
    private boolean isDealer(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("dealer");
    }
    private boolean isAdmin(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company");
    }
    /**
     * The form is editable when it is not outside the entity lock and its status is Draft or
     * NeedInfo, or Pending for the company group.
     */
    private boolean isInEditMode() {
        return (!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus() != null
                && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") || inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")
                || (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company")
                && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))));
    }
    /**
     * Sets the PDI menu from role functions for the current status. Everything starts hidden.
     * Actions on an existing form (id above 0) each need the matching function, and most also need
     * a connection and a form that is not read-only. Save needs SAVE, or full access on a Pending
     * form. Completed shows only offline.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm obj = MainActivity.getMainActivityInstance().getInspectionForm();

        boolean online = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());

        String menuOptionsRolesList = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());

        // Full access is the IS_ADMIN function for the status. Read-only and save are worked out
        // from the same roles JSON.
        boolean isFullAccess = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "PDI", "IS_ADMIN",
                obj.getInspectionStatus());

        boolean isReadOnly = determineIsViewOnly(menuOptionsRolesList, obj.getInspectionStatus(), isFullAccess);

        boolean isSave = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "PDI", "SAVE", obj.getInspectionStatus());

        /*get menu objects */
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem copyMenuItem = menu.findItem(R.id.copy);
        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem needInfoMenuItem = menu.findItem(R.id.needInfo);
        MenuItem rejectMenuItem = menu.findItem(R.id.reject);
        MenuItem completedMenuItem = menu.findItem(R.id.completed);
        MenuItem downLoadMenuItem = menu.findItem(R.id.download);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        MenuItem blankPrintPdfItem = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenuItem = menu.findItem(R.id.createQuote);
        MenuItem createSOItem = menu.findItem(R.id.createSO);
        MenuItem createClaimItem= menu.findItem(R.id.createClaim);

        createSOItem.setVisible(false);
        createClaimItem.setVisible(false);
        /*hiding all menu*/
        saveMenuItem.setVisible(false);
        submitMenuItem.setVisible(false);
        copyMenuItem.setVisible(false);
        deleteMenuItem.setVisible(false);
        downLoadMenuItem.setVisible(false);
        printPdfItem.setVisible(false);
        blankPrintPdfItem.setVisible(false);
        createQuoteMenuItem.setVisible(false);
        approveMenuItem.setVisible(false);
        needInfoMenuItem.setVisible(false);
        rejectMenuItem.setVisible(false);
        completedMenuItem.setVisible(false);

        if (obj != null && obj.getInspectionStatus() != null) {

            // Copy, create quote and printing need a connection but not edit rights. Need info,
            // reject, delete, approve and submit need both.
            if (obj.getId() != null && obj.getId() > 0) {

                if (online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "COPY", obj.getInspectionStatus())) {
                    copyMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "NEED_INFO", obj.getInspectionStatus())) {
                    needInfoMenuItem.setVisible(true);
                }

                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "RJCT", obj.getInspectionStatus())) {
                    rejectMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "DELETE", obj.getInspectionStatus())) {
                    deleteMenuItem.setVisible(true);
                }
                if (online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "CREATE_QUOTE", obj.getInspectionStatus())) {
                    createQuoteMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "APPR", obj.getInspectionStatus())) {
                    approveMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "SUBMIT", obj.getInspectionStatus())) {
                    submitMenuItem.setVisible(true);
                }
                if (online) {
                    downLoadMenuItem.setVisible(false);
                    printPdfItem.setVisible(true);
                    blankPrintPdfItem.setVisible(true);
                }
            }
            // Save does not need a saved id, so a new form can be saved.
            if (!isReadOnly) {
                if (isSave || (isFullAccess && obj.getInspectionStatus().equalsIgnoreCase("Pending"))) {
                    saveMenuItem.setVisible(true);
                }
            }
            if (!online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                    menuOptionsRolesList, "PDI", "CMPLTD", obj.getInspectionStatus())) {
                completedMenuItem.setVisible(true);
            }
        }
    }
    /**
     * Same rules as the PDI version, under the Inspection module, with three differences. Copy
     * does not need a connection, filter printing appears for any saved form, and create quote is
     * finally decided by edit mode and tenant. Tenant-specific hides run last.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm obj = MainActivity.getMainActivityInstance().getInspectionForm();

        boolean online = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());

        String menuOptionsRolesList = Utils.getInstance().getMenuOptionsRolesJson(MainActivity.getInstance());

        boolean isFullAccess = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                menuOptionsRolesList, "Inspection", "IS_ADMIN",
                obj.getInspectionStatus());

        boolean isReadOnly = determineIsViewOnly(menuOptionsRolesList, obj.getInspectionStatus(), isFullAccess);

        boolean isSave = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                menuOptionsRolesList, "Inspection", "SAVE", obj.getInspectionStatus());

        /*get menu objects */
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem copyMenuItem = menu.findItem(R.id.copy);
        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem needInfoMenuItem = menu.findItem(R.id.needInfo);
        MenuItem rejectMenuItem = menu.findItem(R.id.reject);
        MenuItem completedMenuItem = menu.findItem(R.id.completed);
        MenuItem downLoadMenuItem = menu.findItem(R.id.download);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        MenuItem blankPrintPdfItem = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenuItem = menu.findItem(R.id.createQuote);
        MenuItem createSOItem = menu.findItem(R.id.createSO);
        MenuItem createClaimItem= menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.printFullForm);

        createSOItem.setVisible(false);
        createClaimItem.setVisible(false);
        printFilterForm.setVisible(false);
        /*hiding all menu*/
        saveMenuItem.setVisible(false);
        submitMenuItem.setVisible(false);
        copyMenuItem.setVisible(false);
        deleteMenuItem.setVisible(false);
        downLoadMenuItem.setVisible(false);
        printPdfItem.setVisible(false);
        blankPrintPdfItem.setVisible(false);
        createQuoteMenuItem.setVisible(false);
        approveMenuItem.setVisible(false);
        needInfoMenuItem.setVisible(false);
        rejectMenuItem.setVisible(false);
        completedMenuItem.setVisible(false);

        if (obj != null && obj.getInspectionStatus() != null) {

            if (obj.getId() != null && obj.getId() > 0) {
                if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null){
                    printFilterForm.setVisible(true);
                }
                if (Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "COPY", obj.getInspectionStatus())) {
                    copyMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "NEED_INFO", obj.getInspectionStatus())) {
                    needInfoMenuItem.setVisible(true);
                }

                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "RJCT", obj.getInspectionStatus())) {
                    rejectMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "DELETE", obj.getInspectionStatus())) {
                    deleteMenuItem.setVisible(true);
                }
                if (online && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "CREATE_QUOTE", obj.getInspectionStatus())) {
                    createQuoteMenuItem.setVisible(true);
                }
                // In edit mode, inspections show create quote unless the tenant is csmd; outside
                // edit mode it is hidden. This overrides the role check above.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") &&
                        InspConstants.IS_IT_IN_EDIT_MODE) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                                .equalsIgnoreCase("csmd")) {
                            createQuoteMenuItem.setVisible(false);
                        } else {
                            createQuoteMenuItem.setVisible(true);
                        }
                    } else {
                        createQuoteMenuItem.setVisible(true);
                    }
                }else {
                    createQuoteMenuItem.setVisible(false);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "APPR", obj.getInspectionStatus())) {
                    approveMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "SUBMIT", obj.getInspectionStatus())) {
                    submitMenuItem.setVisible(true);
                }
                if (online) {
                    downLoadMenuItem.setVisible(false);
                    printPdfItem.setVisible(true);
                    blankPrintPdfItem.setVisible(true);
                }
            }
            if (!isReadOnly) {
                if (isSave || (isFullAccess && obj.getInspectionStatus().equalsIgnoreCase("Pending"))) {
                    saveMenuItem.setVisible(true);
                }
            }
            if (!online && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                    menuOptionsRolesList, "Inspection", "CMPLTD", obj.getInspectionStatus())) {
                completedMenuItem.setVisible(true);
            }

            if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                    copyMenuItem.setVisible(false);
                    deleteMenuItem.setVisible(false);
                }else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                    deleteMenuItem.setVisible(false);
                    downLoadMenuItem.setVisible(false);
                    copyMenuItem.setVisible(false);
                    createQuoteMenuItem.setVisible(false);
                    createSOItem.setVisible(false);
                    createClaimItem.setVisible(false);
                    printFullForm.setVisible(false);
                    blankPrintPdfItem.setVisible(false);
                    printFilterForm.setVisible(false);
                    rejectMenuItem.setVisible(false);
                    needInfoMenuItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Read-only when the status is Approved, Deleted or Rejected; when the user has IS_USER and
     * the status is neither NeedInfo nor Draft; or when the user has neither full access nor
     * IS_USER. An IS_USER user on a Pending form is therefore read-only, while a full-access user
     * without IS_USER on the same form is not. IS_USER is always checked under the Inspection
     * module.
     */
    private boolean determineIsViewOnly(String menuOptionsRolesList, String status, boolean isAccess){

        boolean user = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "Inspection", "IS_USER", status);
        return (status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")
                || (user && !status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Draft"))
                || (!isAccess && !user));
    }
    /**
     * Copy and delete for PDI each need an inspection id, a known status and the matching PDI
     * privilege for that status; otherwise they are hidden.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", this.inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }
        } else {
            copyItem.setVisible(false);
        }
        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", this.inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
        } else {
            deleteItem.setVisible(false);
        }
    }

    /**
     * Same copy and delete rule with the inspection privileges, followed by tenant-specific hides.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem downloadItem = menu.findItem(R.id.download);
        MenuItem printFilterItem = menu.findItem(R.id.printFilterForm);
        MenuItem printFullItem = menu.findItem(R.id.printFullForm);
        menu.findItem(R.id.printPdf);
        MenuItem printPdfItemBlank = menu.findItem(R.id.printBlankPdf);
        MenuItem printQuote = menu.findItem(R.id.createQuote);
        MenuItem printSO = menu.findItem(R.id.createSO);
        MenuItem printClaim = menu.findItem(R.id.createClaim);

        menu.findItem(R.id.saveItem);
        menu.findItem(R.id.submit);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem copyItem = menu.findItem(R.id.copy);

        menu.findItem(R.id.inspectItem);

        MenuItem rejectItem = menu.findItem(R.id.reject);
        MenuItem needInfoItem = menu.findItem(R.id.needInfo);

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", this.inspectionForm.getInspectionStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }
        } else {
            copyItem.setVisible(false);
        }

        if (this.master_id != null) {
            if (this.inspectionForm != null && this.inspectionForm.getInspectionStatus() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", this.inspectionForm.getInspectionStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
        } else {
            deleteItem.setVisible(false);
        }

        // hide actions for specific tenants
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null) {
            if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                copyItem.setVisible(false);
                deleteItem.setVisible(false);
            } else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                deleteItem.setVisible(false);
                downloadItem.setVisible(false);
                copyItem.setVisible(false);
                printQuote.setVisible(false);
                printSO.setVisible(false);
                printClaim.setVisible(false);
                printFullItem.setVisible(false);
                printPdfItemBlank.setVisible(false);
                printFilterItem.setVisible(false);
                rejectItem.setVisible(false);
                needInfoItem.setVisible(false);
            }
        }


    }


    /**
     * Dispatches menu actions. For kcma, only save (through saveForm1) and submit are handled
     * here. Elsewhere it handles save, submit, approve, reject, need info, completed, reopen,
     * copy, delete, download, the four PDF prints and the three create actions, and the prints and
     * create actions act only when the form has an id. It returns true for those and false for
     * anything else.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if(item.getItemId() == R.id.saveItem){
                FloatingMenuHelper.closeNavigationDrawer();
                saveForm1(0);
                return true;
            }
            if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }

        }else {
            if (item.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            }

            if (item.getItemId() == R.id.submit){
                // For the client checked here, Submit approves directly.
                if (Utils.getInstance().isAClient("weber")){
                    handleApproveButton();
                } else{
                    handleSubmitButton();
                }
                return true;
            }

            if (item.getItemId() == R.id.approve){
                handleApproveButton();
                return true;
            }

            if (item.getItemId() == R.id.reject){
                // Reject and need info ask for confirmation first. The strings passed here must
                // match the ones showConfirmationDialog compares.
                showConfirmationDialog("Reject");
                return true;
            }

            if (item.getItemId() == R.id.needInfo){
                showConfirmationDialog("Need Info");
                return true;
            }

            if (item.getItemId() == R.id.completed){
                formCompletion(item);
                return true;
            }

            if (item.getItemId() == R.id.reopen){
                handleReOpenButton();
                return true;
            }

            if(item.getItemId() == R.id.copy){
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            }

            if(item.getItemId() == R.id.delete){
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            }

            if(item.getItemId() == R.id.download){
                InspectionActionHandler.getInstance().
                        downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
                return true;
            }

            // The four print items use the same PDF service, and the flags in the bundle choose
            // blank, filtered or full output.
            if(item.getItemId() == R.id.printPdf){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf( InspectionSpecs.getActivityInstance(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printBlankPdf){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printFilterForm){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",false);
                    printPdfArgs.putBoolean("filterPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), printPdfArgs, false);
                }
                return true;
            }

            if(item.getItemId() == R.id.printFullForm){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    Bundle printPdfArgs = new Bundle();
                    printPdfArgs.putString("formId", String.valueOf(this.inspectionForm.getId()));
                    printPdfArgs.putString("serviceUrl", "/inspectionForm/generatePdf");
                    printPdfArgs.putBoolean("printBlankPdf",false);
                    printPdfArgs.putBoolean("filterPdf",false);
                    printPdfArgs.putBoolean("fullPdf",true);
                    InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), printPdfArgs, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createQuote){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createQuote(this.inspectionForm);
                }
                return true;
            }
            if(item.getItemId() == R.id.createSO){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createSO(this.inspectionForm, false);
                }
                return true;
            }
            if(item.getItemId() == R.id.createClaim){
                if(this.inspectionForm!= null && this.inspectionForm.getId()!=null) {
                    InspectionActionHandler.getInstance().createClaim(this.inspectionForm, false);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Hides the completed menu field; the item passed in is not used.
     */
    public void setReadyToSyncStatus(MenuItem item){

        mCompletedMenu.setVisible(false);

    }

    /**
     * Only the save and submit titles are localised. Without a localised value, the inflated
     * titles stay.
     */
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }


    }

    /**
     * Steps one position back and renders it. In single-question mode it moves one field back,
     * crossing into the previous section's last field and then into the previous group's last
     * section; at the very first field it stays. Otherwise it moves one section back, across
     * groups. The left arrow hides at the start.
     */
    private void handleLeftArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                if (fieldGroupIndex > 0) {
                    fieldGroupIndex = fieldGroupIndex - 1;
                } else if (fieldGroupIndex == 0 && childIndex > 0) {
                    childIndex = childIndex - 1;
                    // The length is read after childIndex has moved but while fieldGroupIndex is
                    // still 0, so the type of the first field in the new section decides how it is
                    // counted.
                    fieldGroupIndex = getFieldGroupLength() - 1;
                } else if (fieldGroupIndex == 0 && childIndex == 0) {
                    if (groupIndex > 0) {
                        groupIndex = groupIndex - 1;
                        childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;


                        fieldGroupIndex = getFieldGroupLength() - 1;
                    }
                }
                int fieldGroupLength = getFieldGroupLength();

                setQuestions(groupIndex, childIndex);

                // If the spinner reports this selection, its listener finds fieldGroupIndex
                // already equal to it and only refreshes the list and label.
                fieldGroupSpinner.setSelection(fieldGroupIndex);


                setQuestionsCount();
                if (groupIndex == 0 && childIndex == 0) {
                    if (fieldGroupLength == 1 || fieldGroupIndex == 0) {
                        imgLeftArrow.setVisibility(View.INVISIBLE);
                    }
                }


            } else {
                if (childIndex > 0) {
                    childIndex = childIndex - 1;
                } else {
                    if (groupIndex > 0) {
                        groupIndex = groupIndex - 1;
                        childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                    }
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The show call is posted to the main thread, so the loading dialog appears only after
        // setFields below has returned.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Steps one position forward and renders it, mirroring handleLeftArrow. With two groups of
     * three sections, the last section of group 0 moves to section 0 of group 1, and in
     * single-question mode to its field 0. At the last position nothing moves and the right arrow
     * hides.
     */
    private void handleRightArrow() {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        int contentGroupLength;
        int sectionGroupLength;
        int fieldGroupLength;
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            contentGroupLength = ExpandableListFragment.sectionGroup.size();
            sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();

            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                fieldGroupLength = getFieldGroupLength();
                if (fieldGroupIndex < fieldGroupLength - 1) {
                    fieldGroupIndex = fieldGroupIndex + 1;
                } else if (childIndex < sectionGroupLength - 1) {
                    childIndex = childIndex + 1;
                    fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                } else if (groupIndex < contentGroupLength - 1) {
                    groupIndex = groupIndex + 1;
                    sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;

                    fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;

                }
                setQuestions(groupIndex, childIndex);

                fieldGroupSpinner.setSelection(fieldGroupIndex);

                setQuestionsCount();
                // The hide test uses the field count of the section now shown, which the branches
                // above update.
                if (groupIndex == contentGroupLength - 1 && childIndex == sectionGroupLength - 1) {
                    if (fieldGroupIndex == fieldGroupLength - 1) {
                        imgRightArrow.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                if (childIndex < sectionGroupLength - 1) {
                    childIndex = childIndex + 1;

                } else if (groupIndex < contentGroupLength - 1) {
                    groupIndex = groupIndex + 1;
                    sectionGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                }
                if (groupIndex == contentGroupLength - 1 && childIndex == sectionGroupLength - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }

        }

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Reports whether a previous position exists, using the same first-position rule as
     * handleLeftArrow.
     */
    public boolean movePreviousScreen() {
        boolean hasPreviousScreen = true;
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
            int fieldGroupLength = getFieldGroupLength();
            if (groupIndex == 0 && childIndex == 0) {
                if (fieldGroupLength == 1 || fieldGroupIndex == 0) {
                    hasPreviousScreen = false;
                }
            }
        } else {
            if (groupIndex == 0 && childIndex == 0) {
                hasPreviousScreen = false;
            }
        }
        return hasPreviousScreen;
    }


    /**
     * Returns the number of steps in the current section. If the field shown is a fieldGroup, it
     * counts the section's fields. Otherwise it rebuilds listItems, one entry per field, and
     * counts those, which gives the same number when mForm holds this section. When
     * ExpandableListFragment has no section groups, only listItems is used.
     */
    private int getFieldGroupLength() {
        int fieldGroupLength;
        if ((ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null)) {
            if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
                fieldGroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
            } else {
                setQuestionsList(groupIndex, childIndex);
                fieldGroupLength = listItems.size();
            }
        } else {
            setQuestionsList(groupIndex, childIndex);
            fieldGroupLength = listItems.size();
        }
        return fieldGroupLength;
    }

	/**
	 * Reloads the form unless the screen is returning from an attachment result, resets the shared
	 * layout maps of FormFragment and FormAttachmentsView, and re-renders the current position. It
	 * then registers the receiver, refreshes the header, and for kcma resets master_status and the
	 * menu.
	 */
	@Override
	public void onResume() {
		super.onResume();
		activityInstanceFroOTP=(AppCompatActivity)getActivity();

		// While the attachment-result flag is set, the working copy and the layout are left as
		// they are. The flag is cleared below.
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		}
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			if (inspectionForm != null && inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

				if (inspectionForm.getInspectionStatus() != null) {
					inspFormStatus = inspectionForm.getInspectionStatus();
				}
				// The shared view maps are replaced before rendering, so views from an earlier
				// render are not reused.
				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;
				mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

				setQuestions(groupIndex, childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			} else if (!FormAttachmentsView.isOnActivityResultCalled && inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0
			){

				if (inspectionForm.getInspectionStatus() != null) {
					inspFormStatus = inspectionForm.getInspectionStatus();
				}
				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;
				mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

				setQuestions(groupIndex, childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			}
		}
		FormAttachmentsView.isOnActivityResultCalled = false;
		ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
		// Registering as the current fragment lets handleSaveFormDefinitionResult store the new
		// status in this fragment's arguments.
		NavigationHandler.getInstance().setCurrentFragment(this);
		showHeader(displayActionBarTitle());
		// The receiver is registered here and unregistered in onPause, so it is only active while
		// the fragment is visible. For kcma its filter also takes the save reply.
		registerBR();
		inspectionForm =  MainActivity.getMainActivityInstance().getInspectionForm();
		// For the csmd client, the not-applicable toggle is disabled on Pending forms.
		if(Utils.getInstance().isAClient("csmd")){
			if(inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
				notApplyBtn.setEnabled(false);
			}
		}
		try {
			// The inspection template JSON is loaded from assets when MainActivity has no field
			// mapping yet.
			if(MainActivity.getMainActivityInstance().getJsonObjectInspectionFormFieldMapping() == null) {
				final String str = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "inspection_template_domain.json");
				MainActivity.getMainActivityInstance().setStrInspectionFormTemplate(str);
				MainActivity.getMainActivityInstance().setJsonObjInspectionFormTemplate(new JSONObject(str));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			// kcma keeps the current status as master_status, for comparison after a submit.
			master_status = inspectionForm.getInspectionStatus();
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else{
				setHasOptionsMenu(true);
			}
		}
	}


	/**
	 * Sets the activity title. kcma shows the app name, ExpandableListFragment.mast_id and the
	 * status name, writes "NeedInfo" as "Need Info", and ignores title. Other tenants show title,
	 * the inspection code and the catalog name of the status, or the raw status when the catalog
	 * has no name for it.
	 */
	public void showHeader(String title) {


		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
				InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) + " # " +ExpandableListFragment.mast_id+ " Need Info");
			}else {
				InspectionFormActivity.getInstance().setActionBarTitle(getActivity().getResources().getString(R.string.kcma_app_name) + " # " + ExpandableListFragment.mast_id + " " + MainActivity.getMainActivityInstance().getFormStatusName());
			}
		}
		else if(inspectionForm != null && inspectionForm.getInspectionStatus() != null ){
			String inspectionStatus = CatalogUtils.getInstance().getNameFromCatalog(InspectionFormActivity.getInstance(), "InspectionStatus", inspectionForm.getInspectionStatus());
			if(inspectionStatus != null) {
				InspectionFormActivity.getInstance().setActionBarTitle( title + " # " +ExpandableListFragment.master_InspectionCode+ " " + inspectionStatus );
			}else{
				InspectionFormActivity.getInstance().setActionBarTitle( title + " # " +ExpandableListFragment.master_InspectionCode+ " " +  inspectionForm.getInspectionStatus());
			}
		}
	}

	/**
	 * Title for the current source: the PDI label for SB_FORMS and the inspection label for
	 * SB_INSPECTION, each with a resource fallback. Any other source gets an empty string.
	 */
	public String displayActionBarTitle() {
		String strActionBarTitle = "";

		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			strActionBarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PDI)) : MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
		} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			strActionBarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)) : MainActivity.getInstance().getResources().getString(R.string.app_name);
		}

		return strActionBarTitle;
	}


	/**
	 * Leaving the screen hides the keyboard and stops the receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance();
		CommonUtilities.hideSoftKeyboard(InspectionFormActivity.getInstance());
		unregisterBR();
	}

	/**
	 * Unregistering first keeps the receiver from being registered twice. The error raised when
	 * nothing is registered yet is caught in unregisterBR.
	 */
	private void registerBR() {

		unregisterBR();
		IntentFilter filter = new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent");
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			filter.addAction("com.selvimex.pdi.save_form_definition_return_intent");
		// The receiver is registered on MainActivity, and unregisterBR removes it from the same
		// activity.
		MainActivity.getInstance().registerReceiver(receiver, filter);

	}

	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Moves resultLayout into the slot at position in mainLayout.
	 */
	public void updateList(int position) {
		mainLayout.removeViewAt(position);
		resultLayout.setVisibility(View.VISIBLE);
		mainLayout.addView(resultLayout, position);
	}

	/**
	 * Renders the current position into mainLayout through FormFragment. For section-group forms,
	 * the fields are the whole section, or in single-question mode one field from listItems unless
	 * the field shown is a fieldGroup; the titles come from the first localised label of the group
	 * and of the section. For field-only forms, each dynamic or Add field is replaced by its
	 * instances, and in normal mode section-group instances are first matched to the inspection
	 * equipments. The arguments select the fields from mForm, while FormFragment.init and the
	 * field-type test use this fragment's own indices.
	 */
	public void setFields(int groupIndex, int childIndex) {
		List<Field> fields = null;

		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				// The type test reads ExpandableListFragment's copy of the section, while the
				// fields come from mForm.
				if(ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(fieldGroupIndex).getType() != null && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
					fields = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
				}else {
					setQuestionsList(groupIndex, childIndex);
					fields = listItems.get(fieldGroupIndex);
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
			}

			if(mForm.getSectionGroups().get(groupIndex).getLabel() != null && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName() != null ){
				textTitle.setText(mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName().toString());
			}else{
				textTitle.setText("");
			}

			if(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel() != null && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName() != null ){
				subTitle.setText(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName().toString());
			}else{
				subTitle.setText("");
			}
			// The NA flags and the toggle are updated before rendering, so checkAttachement sees
			// this section's flags.
			setNAFlagStatus(mForm,groupIndex,childIndex);
			checkForNotApplicableBtn();
			mainLayout.removeAllViews();
			activity.init(MainActivity.getInstance(), fields, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, this.groupIndex, this.childIndex, fieldGroupIndex);
			activity.getCatalogs();
		} else if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				fields = mForm.getFields();
				if(mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<>();
					for(int i = 0; i < mForm.getFields().size(); i++) {
						// Tables and fields without attributes go in as they are. Fields flagged
						// isdynamic or Add contribute their instances instead of themselves.
						if(mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")) {
							if (isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())) {
								fields.addAll(mForm.getFields().get(i).getInstance());
							} else {
								fields.add(mForm.getFields().get(i));
							}
						} else{
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getFields();
				if(mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<>();
					for (int i = 0; i < mForm.getFields().size(); i++) {
						if (mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")) {
							if (isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())) {
								Field field = mForm.getFields().get(i);
								// Only section-group fields flagged isdynamic that already have
								// instances, on a form with equipments, are matched to the
								// equipments.
								if (field.getType().equalsIgnoreCase("sectiongroup") && isDynamicEnabled(field.getAttrs()) && (field.getInstance() != null && field.getInstance().size() > 0)) {
									if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size() > 0) {
										// Drop instances whose equipment is gone, re-adding the ones after a removal
										boolean isDeleted = false;
										// The loop removes while it walks; j-- keeps the index on
										// the element that slid into the removed slot.
										for (int j = 0; j < field.getInstance().size(); j++) {
											Field removedField = field.getInstance().get(j);
											boolean isExist = isInstanceExist(removedField.getMapKey());
											// Re-added instances use their position j. For LP the
											// label is "SKU# " plus j + 1, so j = 2 gives "SKU#
											// 3". For other clients the serial of the equipment at
											// j serves as both label and map key.
											if (isDeleted && isExist) {
												if(Utils.getInstance().isAClient("LP")){
													String equipmentSerial = "SKU# " + (j+1);
													String mapKey = mForm.getFields().get(i).getInstance().get(j).getMapKey();
													FormFragment.addSectionGroupField(mForm, field,equipmentSerial,mapKey,j);
												}else {

													String equipmentSerial = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial();
													FormFragment.addSectionGroupField(mForm, field,equipmentSerial,equipmentSerial,j);
												}
											}
											// An instance whose map key matches no equipment
											// serial is removed. An instance with a null key
											// stays.
											if (!isExist) {
												if (removedField.getMapKey() != null) {
													field.getInstance().remove(removedField);
													j--;
													isDeleted = true;
												}
											}
										}

										// Each equipment beyond the surviving instances gets a new
										// instance, appended with index -1.
										int sections = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();

										// Add one instance for each equipment that has none yet
										for (int j = field.getInstance().size(); j < sections; j++) {
											if(Utils.getInstance().isAClient("LP")){
												String equipmentSerial = "SKU# " + (j+1);
												String mapKey = "";
												// For the LP client, the new map key is the previous
												// instance's key plus one, so a previous key of "4"
												// gives "5". It assumes the key parses as an
												// integer; a non-numeric key makes parseInt throw.
												// On the first pass j - 1 is the last surviving
												// instance, so the guard at 270 that instance size
												// is above zero keeps that index valid on entry. If
												// every instance was removed above, the list is
												// empty and the key is taken from j + 1 instead.
												if( j == 0 || mForm.getFields().get(i).getInstance().get(j-1).getMapKey() != null) {
													mapKey = "" + (j == 0 ? j + 1 : Integer.parseInt(mForm.getFields().get(i).getInstance().get(j - 1).getMapKey()) + 1);

													if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j) != null)
														MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).setEquipmentSerial(mapKey);

												}

												FormFragment.addSectionGroupField(mForm, field, equipmentSerial,mapKey,-1);

											}else {

												String equipmentSerial = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial();
												FormFragment.addSectionGroupField(mForm, field, equipmentSerial,equipmentSerial,-1);
											}
										}

										// New ids start after the deepest last id of the form's
										// last top-level field, and every instance of this field
										// is renumbered from there.
										instanceStartRepeatableId = getLastFieldIdFromFormFields(mForm.getFields().get(mForm.getFields().size() - 1));
										getUpdatedFieldIds(mForm.getFields().get(i).getInstance(), instanceStartRepeatableId);
									}
								}

								fields.addAll(mForm.getFields().get(i).getInstance());
							} else {
								fields.add(mForm.getFields().get(i));
							}
						}else if(mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")&& isFieldAddEnabled(mForm.getFields().get(i).getAttrs())){
							fields.addAll(mForm.getFields().get(i).getInstance());
						} else{
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			}
			mainLayout.removeAllViews();
			activity.init(InspectionSpecs.getActivityInstance(), fields, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, this.groupIndex, this.childIndex, fieldGroupIndex);
			activity.getCatalogs();
			InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
		}
	}

	/**
	 * True when an equipment serial equals the key, ignoring case. A null or empty value on either
	 * side never matches.
	 */
	public boolean isInstanceExist(String equipmentSerial) {
		boolean isExist = false;
		for (InspectionFormEquipment inspEquipment : MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()) {
			if (inspEquipment.getEquipmentSerial() != null && !inspEquipment.getEquipmentSerial().isEmpty() && equipmentSerial != null && !equipmentSerial.isEmpty() && equipmentSerial.equalsIgnoreCase(inspEquipment.getEquipmentSerial())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}


	/**
	 * True when an attribute named isdynamic or Add, ignoring case, has the value Y, also ignoring
	 * case.
	 */
	private boolean isDynamicAddEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("isdynamic") && fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))
					|| (fieldAttrs.get(i).getName().equalsIgnoreCase("Add") && fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}
	/**
	 * Same test, limited to isdynamic.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("isdynamic")) && (fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}

	/**
	 * Same test, limited to Add.
	 */
	private boolean isFieldAddEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("Add")) && (fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}

	/**
	 * Rebuilds listItems as one single-field list per field of the section, in order. It stays
	 * empty when the form has no section groups or the section has no fields.
	 */
	private void setQuestionsList(int groupIndex, int childIndex) {
		listItems = new ArrayList<>();
		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0 && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields() != null && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size() > 0) {
			List<Field> list = new ArrayList<>();
			for(int i = 0; i < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
				list.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(i));
				listItems.add(list);
				list = new ArrayList<>();
			}
		}
	}


    /**
     * Rebuilds the question spinner for one section of a section-group form, for the fields of a
     * field-only form, or for one section of a sections-only form. Each entry is the field's first
     * localised label name, or an empty string, and is flagged "true" when it has a validation
     * error; for instructions and field groups, an error on any sub-field counts. The adapter,
     * totalQuestions and the label are replaced only when at least one entry exists.
     */
    public void setQuestions(int sgIndex, int sIndex){
        questionArray.clear();
        questionStatus.clear();
        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
            boolean hasErrors;
            for (int i = 0; i < mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().size(); i++) {
                hasErrors = false;
                if (mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getType().equals("instruction")
                        || mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getType().equals("fieldGroup")) {
                    if(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    for (int j = 0; j < mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getFieldList().size(); j++) {
                        if (isErrorExists(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String questionTexts[] = new String[questionArray.size()];
                String questionStatuses[] = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    questionTexts[i] = (String) questionItems[i];
                    questionStatuses[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), questionTexts, questionStatuses);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                // The label uses currQuestion, which setQuestionsCount updates from
                // fieldGroupIndex.
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        } else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
            boolean hasErrors;
            for (int i = 0; i < mForm.getFields().size(); i++) {
                hasErrors = false;
                if (mForm.getFields().get(i).getType().equals("instruction")
                        || mForm.getFields().get(i).getType().equals("fieldGroup")) {
                    if(mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null && mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    for(int j=0;j<mForm.getFields().get(i).getFieldList().size();j++){
                        if (isErrorExists(mForm.getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null && mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String questionTexts[] = new String[questionArray.size()];
                String questionStatuses[] = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    questionTexts[i] = (String) questionItems[i];
                    questionStatuses[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), questionTexts, questionStatuses);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        } else if (mForm != null && mForm.getSections() != null && mForm.getSections().size() > 0) {
            boolean hasErrors;
            // A sections-only form uses sIndex alone and ignores sgIndex.
            for (int i = 0; i < mForm.getSections().get(sIndex).getFields().size(); i++) {
                hasErrors = false;
                if (mForm.getSections().get(sIndex).getFields().get(i).getType().equals("instruction")
                        || mForm.getSections().get(sIndex).getFields().get(i).getType().equals("fieldGroup")) {
                    if(mForm.getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    for (int j = 0; j < mForm.getSections().get(sIndex).getFields().get(i).getFieldList().size(); j++) {
                        if (isErrorExists(mForm.getSections().get(sIndex).getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getSections().get(sIndex).getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            if (questionArray.size() > 0) {
                Object[] questionItems = questionArray.toArray();
                Object[] statusItems = questionStatus.toArray();
                String questionTexts[] = new String[questionArray.size()];
                String questionStatuses[] = new String[questionStatus.size()];
                for (int i = 0; i < questionItems.length; i++) {
                    questionTexts[i] = (String) questionItems[i];
                    questionStatuses[i] = (String) statusItems[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), questionTexts, questionStatuses);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        }
    }

    /**
     * Decides whether field j of sec is answered by looking at its sub-fields in order. It returns
     * true at the first sub-field that settles it: the field or the sub-field is skipped, a
     * checkbox is "Y", or a non-empty catalog or text value is followed by a sub-field that has no
     * error or has attachments. Otherwise the last sub-field checked sets false, and a field
     * without sub-fields returns isSectionValid unchanged.
     */
    protected boolean getValidateData(Section sec, int j, boolean isSectionValid) {
        for (int k = 0; k < sec.getFields().get(j).getFieldList().size(); k++) {
            Field fl = sec.getFields().get(j).getFieldList().get(k);
            if (sec.getFields().get(j).getSkiprules() != null && sec.getFields().get(j).getSkiprules().equals("Y")) {
                isSectionValid = true;
                break;
            } else if (fl.getValue() != null) {
                if (fl.getType().equals("checkbox") && fl.getValue().equals("Y")) {
                    isSectionValid = true;
                    break;
                } else if (fl.getType().equals("catalog") && !fl.getValue().equals("") && sec.getFields().get(j).getFieldList().size() > k + 1 && (isErrorField(sec.getFields().get(j).getFieldList().get(k + 1)) || (sec.getFields().get(j).getFieldList().get(k + 1).getAttachments() != null && sec.getFields().get(j).getFieldList().get(k + 1).getAttachments().size() > 0))) {
                    isSectionValid = true;
                    break;
                } else if (fl.getType().equals("text") && !fl.getValue().equals("") && sec.getFields().get(j).getFieldList().size() > k + 1 && (isErrorField(sec.getFields().get(j).getFieldList().get(k + 1)) || (sec.getFields().get(j).getFieldList().get(k + 1).getAttachments() != null && sec.getFields().get(j).getFieldList().get(k + 1).getAttachments().size() > 0))) {
                    isSectionValid = true;
                    break;
                } else {
                    isSectionValid = false;
                }
            } else if (fl.getSkiprules() != null && fl.getSkiprules().equals("Y")) {
                isSectionValid = true;
                break;
            } else
                isSectionValid = false;
        }
        return isSectionValid;
    }

    // False when the field has an app error message, true otherwise.
    protected boolean isErrorField(Field fl) {
        for (Map.Entry<String, String> e : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            String key = e.getKey();
            if (String.valueOf(fl.getId()).equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the field's id, as a string, is a key of the error map. False when there is no
     * validation response or no map.
     */
    private boolean isErrorExists(Field field) {
        boolean isError = false;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry<String, String> e : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String key = e.getKey();
                if (String.valueOf(field.getId()).equals(key)) {
                    isError = true;
                }
            }
        }
        return isError;
    }
    /**
     * Copies the group's and the section's skip rules into MainActivity's parent and section NA
     * flags. Any value other than "Y" clears them.
     */
    private void setNAFlagStatus(Form form, int sgIndex, int sIndex){
        if(form.getSectionGroups().get(sgIndex).getSkiprules() != null && form.getSectionGroups().get(sgIndex).getSkiprules().equals("Y")){
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        }
        else
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        if(form.getSectionGroups().get(sgIndex).getSections().get(sIndex).getSkiprules() != null && form.getSectionGroups().get(sgIndex).getSections().get(sIndex).getSkiprules().equals("Y")){
            MainActivity.getMainActivityInstance().setNAFlag(true);
        }
        else
            MainActivity.getMainActivityInstance().setNAFlag(false);
    }
    /**
     * Opens the lookup screen for active StandardJob entries whose text contains search, using the
     * bundled list JSON and the lookup database. The host activity starts it with request code
     * 3567, and onActivityResult writes the selected entry's master_EntityCode into
     * curLookupClassObj.
     */
    public void handleLookup(String search) {
        try {
            SearchRequest sr = new SearchRequest();
            List<SearchRequestAttribute> sra = new ArrayList<>();

            SearchRequestAttribute sr1 = new SearchRequestAttribute();
            sr1.setName("search_text");
            sr1.setValue(search);
            sr1.setCondition("CONTAINS");
            sra.add(sr1);

            SearchRequestAttribute sr2 = new SearchRequestAttribute();
            sr2.setName("master_EntityStatus");
            sr2.setValue("Active");
            sr2.setCondition("EQ");
            sra.add(sr2);
            sr.setAttributes(sra);
            sr.setEntityName("StandardJob");
            InspectionSpecs.getInstance();
            Intent lookupSearch = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            String searchRequest = new Gson().toJson(sr);
            extras.putString("search_request", searchRequest);

            extras.putString("dbName", "insp_lookup.db");

            InspectionSpecs.getInstance();
            extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "insp_standard_job_list.json"));

            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                InspectionSpecs.getInstance();
                extras.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                InspectionSpecs.getInstance();
                extras.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                InspectionSpecs.getInstance();
                extras.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                InspectionSpecs.getInstance();
                extras.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }

            lookupSearch.putExtras(extras);
            InspectionSpecs.getInstance();
            InspectionSpecs.getActivityInstance().startActivityForResult(lookupSearch, 3567);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurLookupClassObj(FormLookupSearch cur){
        curLookupClassObj = cur;
    }
    /**
     * Asks the user to confirm reject or need info. Yes dismisses the dialog and runs the matching
     * status action; No only dismisses. Any other option shows an empty message and does nothing
     * on Yes.
     */
    protected void showConfirmationDialog(final String option) {

        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String alertMsg = "";
        String yesLabel = this.getActivity().getResources().getString(R.string.yes);
        String noLabel = this.getActivity().getResources().getString(R.string.no);
        if (option.equals("Reject")) {
            alertMsg = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Reject_Confirmation)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Reject_Confirmation)) : getActivity().getResources().getString(R.string.dialog_confirm_reject);
        } else if (option.equals("Need Info")) {
            alertMsg = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation)) : getActivity().getResources().getString(R.string.dialog_confirm_needinfo);
        }
        yesLabel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES)) != null ? (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES))) : yesLabel;
        noLabel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO)) != null ? (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO))) : noLabel;
        // Set Dialog Title
        alertDialog.setTitle("");

        // Set Dialog Message
        alertDialog.setMessage(alertMsg);

        // Set positive OK Button (Yes)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        alertDialog.dismiss();
                        if (option.equals("Reject")) {
                            handleRejectButton();
                        } else if (option.equals("Need Info")) {
                            handleNeedInfoButton();
                        }
                    }
                });

        // Set negative Button (No)
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        // Show Alert Message dialog box
        alertDialog.show();
    }

    /**
     * Reject, need info and reopen each mark a status action and save the new status through
     * changeStatus.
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
     * Routes activity results by request code: lookup selection, signature view, nested field
     * group, failure summary, OTP, customer signature and device captures. Any other code goes to
     * ExpandableListFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Gson gson = new Gson();
                    String itemObj = result.getStringExtra("item_selected");
                    HomeList item = gson.fromJson(itemObj,HomeList.class);
                    if(item !=null && curLookupClassObj !=null) {
                        String masterValue = null;
                        Attributes[] attributes = item.getAttributes();
                        // Only the master_EntityCode attribute is used, and when several are
                        // present the last one wins.
                        for(int i=0;i<attributes.length;i++){
                            String name = attributes[i].getName();
                            String value = attributes[i].getValue();
                            switch(name) {
                                case "master_EntityCode" :
                                    masterValue = value;
                                    break;
                            }
                        }
                        if(masterValue !=null ) {
                            curLookupClassObj.setValue(masterValue);

                        }
                        // The target is cleared even when no code was found.
                        curLookupClassObj =null;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 1947) {
            if(resultCode == Activity.RESULT_OK) {
                if(currentSignView != null) {
                    currentSignView.onActivityResult(requestCode, resultCode, result);
                    currentSignView = null;
                }
            }
        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP) {
            // Returning from a nested field group redraws the question list and the fields.
            try {
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_FAILURE_SUMMARY) {
            try {
                // The failure-summary result reruns onResume on the saved instance, which reloads
                // the form.
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 24449) {
            if(resultCode == Activity.RESULT_OK) {
                try {
                    showUserFeedbackScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            if(result != null) {
                // The signature is shown at once from the returned bytes and then uploaded. Only a
                // SUCCESS reply with items adds the CustomerSignature attachment, caches the bytes
                // under the encoded generated name, and loads the server copy into imgSignature.
                byte[] byteArray = result.getByteArrayExtra("imageBytes");
                bitmapManager = new BitmapManager(activityInstanceFroOTP);
                updateSignature(byteArray);
                List<EntityAttachment> attachmentList = new ArrayList<>();
                bitmapManager.uploadBitmap(activityInstanceFroOTP, byteArray, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                        Gson gson = new Gson();
                        if(result != null) {
                            try {
                                if((result!=null && result.getMeta() !=null) && (result.getMeta().getStatus()!=null)) {
                                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if(result.getItems() !=null) {
                                            String data = gson.toJson(result.getItems());
                                            JSONArray jsonArray = new JSONArray(data);
                                            String json = jsonArray.getJSONObject(0).toString();
                                            MZUploadFile mzUploadFile = gson.fromJson(json, MZUploadFile.class);
                                            EntityAttachment entityAttachment = new EntityAttachment();
                                            entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                            entityAttachment.setName("CustomerSignatureImage" + "." + FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName()));
                                            entityAttachment.setType("CustomerSignature");
                                            attachmentList.add(entityAttachment);
                                            // The attachment is appended to the existing list, or
                                            // a new list holding it is set on the form.
                                            if(inspectionForm.getAttachments() != null) {
                                                inspectionForm.getAttachments().add(entityAttachment);
                                            } else {
                                                inspectionForm.setAttachments(attachmentList);
                                            }
                                            String encodedGeneratedFileName = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                            bitmapManager.copyInputStreamToFile(activityInstanceFroOTP, byteArray, encodedGeneratedFileName);

                                            // The display URL passes the attachment name through
                                            // Uri.encode and appends the generated name, which is
                                            // already encoded.
                                            String baseCxUrl = CommonUtilities.getInstance().getBaseURL(activityInstanceFroOTP);
                                            String fileUrl = baseCxUrl + "/attachment/file?fileName=" + Uri.encode(entityAttachment.getName()) + "&generatedFileName=" + encodedGeneratedFileName;
                                            Glide.with(activityInstanceFroOTP).load(fileUrl).into(imgSignature);

                                        }
                                    } else {
                                        Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else if(requestCode == 20021 && resultCode == Activity.RESULT_OK) {
            if(result != null) {
                // Thermal capture results go to the device listener when one is set.
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(result);
                System.out.println(" seek on activity result   spot : " + result.getStringExtra("spottemp") +" |max temp : " + result.getStringExtra("maxtemp") + " |min temp : " +result.getStringExtra("mintemp") + " |path :" + result.getStringExtra("thermal_attachment"));
            }
        } else if(requestCode == 8991) {
            // Device readings: a cancelled reading is reported as null
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8993) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8994) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else if(requestCode == 8992) {
            if(resultCode == Activity.RESULT_OK) {
                if(result != null) {
                    DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                    if(deviceSelectionListener != null)
                        deviceSelectionListener.OnResponseUpdate(result);
                }
            } else {
                DeviceSelectionListener deviceSelectionListener = this.deviceSelectionListener;
                if(deviceSelectionListener != null)
                    deviceSelectionListener.OnResponseUpdate(null);
            }

        } else {
            // Unhandled codes are forwarded to ExpandableListFragment.
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, result);
        }
    }
    /**
     * Once imgSignature has been laid out, the decoded image is scaled to its measured size.
     * Before that, the image is set at its own size.
     */
    private void updateSignature(byte[] imageBytes) {

        Bitmap signBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if(imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(signBitmap,imgSignature.getMeasuredWidth(),imgSignature.getMeasuredHeight(), false);
            imgSignature.setImageBitmap(scaled);
        } else {
            imgSignature.setImageBitmap(signBitmap);
        }
    }
    /**
     * True when getNextAttachment finds an attachment with a name but no URL.
     */
    public static boolean attachmentsInQueue(InspectionForm insForm) {
        int next_attachment_groupIndex = getNextAttachment(insForm);

        if (next_attachment_groupIndex >= 0)
            return true;
        else
            return false;
    }

    /**
     * Scans every section for an attachment that has a name but no URL. An attachment on the field
     * itself returns 1, and one on a sub-field returns that sub-field's index a, which may be 0.
     * -1 means none was found, or a section's fields could not be scanned.
     */
    public static int getNextAttachment(InspectionForm insForm) {
        for (int g = 0; g < insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++) {
            for (int s = 0; s < insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); s++) {
                List<Field> fields = insForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(s).getFields();
                try {
                    for (int q = 0; q < fields.size(); q++) {
                        for (Field field : fields) {
                            if (field.getAttachments() != null) {
                                for (Attachments fieldImageattachment : field.getAttachments()) {
                                    if ((fieldImageattachment.getName() != null) && (fieldImageattachment.getUrl() == null))
                                        return 1;
                                }
                            }
                            // Only the field at q has its sub-field list scanned here, once per
                            // pass of the enclosing loop; a null field list throws and is turned
                            // into -1 by the catch below, a null attachments list is skipped.
                            for (int a = 0; a < fields.get(q).getFieldList().size(); a++) {


                                // The loop condition tests for a null attachment list on every
                                // step, so a sub-field without attachments is passed over.
                                for (int c = 0; fields.get(q).getFieldList().get(a).getAttachments() != null
                                        && c < fields.get(q).getFieldList().get(a).getAttachments().size(); c++) {

                                    if ((fields.get(q).getFieldList().get(a).getAttachments().get(c).getUrl() == null)) {

                                        String offlineImage = fields.get(q).getFieldList().get(a).getAttachments().get(c).getName();
                                        System.out.println("Offline Image"+offlineImage);
                                        if(offlineImage != null)
                                            return a;

                                    }

                                }

                            }


                        }

                    }

                } catch (Exception e) {

                    return -1;
                }

            }

        }
        return -1;
    }
    /**
     * Sets the visibility of save, submit, approve, need info, reject, reopen and completed. For
     * kcma, MainActivity's stored status decides. Dealers get save and submit in Draft, need-info
     * and ReOpen. Others get a set per status, where Approved offers need info and reopen and
     * ReOpen offers approve. Offline keeps only save, and completed stays hidden. For other
     * tenants the form status decides as in showOrHideSubmitButton, LP overrides save and approve
     * with privileges, and offline shows completed while hiding the review actions.
     */
    protected void showOrHideMenu(){
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                String formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                if (loginUser.equals("dealer")) {
                    if (formStatus.equals("Draft") || formStatus.equals("NeedInfo") || formStatus.equals("Need Info") || formStatus.equals("ReOpen")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                    else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                } else {
                    if (formStatus.equals("Draft"))  {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else if(formStatus.equals("NeedInfo") || formStatus.equals("Need Info")){
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }else if (formStatus.equals("Pending")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                        mReOpenMenu.setVisible(false);
                    }else if (formStatus.equals("Approved")) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(true);
                    }else if (formStatus.equals("ReOpen")) {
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

                if(!MainActivity.getMainActivityInstance().connectedToInternet()){
                    mCompletedMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                }else{
                    mCompletedMenu.setVisible(false);
                }
            }else {
                String status="";
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()!= null) {
                     status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    status = MainActivity.getMainActivityInstance().getFormStatus();
                }
                if (loginUser.equals("dealer")) {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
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
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else if (status.equals("Pending")) {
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
                // For LP, save needs the INSP_SAVE privilege for the status, or the company group
                // on a Pending form. Approve needs a saved form and the INSP_APPROVE privilege.
                if(Utils.getInstance().isAClient("lp")){
                    if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus()))
                        mSaveMenu.setVisible(true);
                    else if(Utils.getInstance().getGroupName(InspectionSpecs.getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))
                        mSaveMenu.setVisible(true);
                    else
                        mSaveMenu.setVisible(false);

                    if(inspectionForm.getId() != null){
                        if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus()))
                            mApproveMenu.setVisible(true);
                        else
                            mApproveMenu.setVisible(false);
                    }else
                        mApproveMenu.setVisible(false);

                }
                // Offline, the completed item replaces the actions that need the server.
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    mCompletedMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                } else {
                    mCompletedMenu.setVisible(false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles the completed title and records the state offline. A title of "Completed" before the
     * click marks the form completed and changes to "Not Completed"; any other title changes back
     * to "Completed" and clears the mark.
     */
    protected void formCompletion(MenuItem item) {
        InspectionForm[] inspectionForms = {inspectionForm};
        boolean isCompleted = false;
        if (item.getTitle().equals("Completed")) {
            item.setTitle("Not Completed");
            isCompleted = true;
        } else {
            item.setTitle("Completed");
        }
        MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspectionForms, true, isCompleted);
    }

    /**
     * Asks whether to save unsaved changes before leaving. Yes saves the form. No discards the
     * changes: with the summary feature it updates the summary and finishes, with a lock token it
     * releases the lock through performEntityLockOperation, and otherwise it finishes with a
     * slide. A neutral Cancel button and a themed dialog are added only for the client checked
     * here.
     */
    public void showDialogOnBackPress() {
        if (Utils.getInstance().isAClient("HP"))
            exitConfirmationDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getInstance(), R.style.customizedDailouge)).create();
        else
            exitConfirmationDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();


        String title = getActivity().getResources().getString(R.string.frm_modified);
        String message = getActivity().getResources().getString(R.string.wntToSave);
        String yes = getActivity().getResources().getString(R.string.yes);
        String cancel = getActivity().getResources().getString(R.string.cancel);
        String no = getActivity().getResources().getString(R.string.No);
        if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified)) != null)
            title = LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified));
        if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave)) != null)
            message = LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES)) != null)
            yes = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel)) != null)
            cancel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No)) != null)
            no = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No));


        exitConfirmationDialog.setTitle(title);
        exitConfirmationDialog.setMessage(message);

        exitConfirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        exitConfirmationDialog.dismiss();
                        ExpandableListFragment.isEdited = false;

                        saveForm(0);

                    }
                });

        exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {

                            exitConfirmationDialog.dismiss();
                            ExpandableListFragment.isEdited = false;
                            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {

                                InspectionFormActivity.getInstance().updateSummeryFormObject();
                                InspectionFormActivity.getInstance().finish();
                                InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            } else {
                                if (MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                                    InspectionFormActivity.getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);
                                } else {
                                    InspectionFormActivity.getInstance().finish();
                                    InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
        if (Utils.getInstance().isAClient("HP")) {
            exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            exitConfirmationDialog.dismiss();

                        }
                    });
        }
        exitConfirmationDialog.show();
    }

    /**
     * The toggle shows only for sections whose canskiprules is "Y", and it is checked when the
     * section's skip rule is "Y".
     */
    private void checkForNotApplicableBtn() {
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() > 0
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getCanskiprules() != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getCanskiprules().equals("Y")) {

            notApplyBtn.setVisibility(View.VISIBLE);
            // It is reset to unchecked first, so a previous section's state does not carry over.
            notApplyBtn.setChecked(false);
            if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getSkiprules() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getSkiprules().equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }

    }


    /**
     * Flattens one level: the sub-fields of every field, in order. The fields themselves are not
     * included.
     */
    public List<Field> getAllSectionFields(Section sec) {
        List<Field> sectionFields = new ArrayList<>();

        for (int indexField = 0; indexField < sec.getFields().size(); indexField++) {
            for (int indexSubField = 0; indexSubField < sec.getFields().get(indexField).getFieldList().size(); indexSubField++) {
                sectionFields.add(sec.getFields().get(indexField).getFieldList().get(indexSubField));
            }
        }
        return sectionFields;
    }

    /**
     * Stores the device listener and, for the client checked here, starts the capture that matches
     * typeToInspect with its own request code. onActivityResult sends the reading, or null, back
     * through the listener. For other clients only the listener is stored.
     */
    public void addSubFormToTemplateField(final Field field, final List<Field> dataFields, String typeToInspect, AppCompatActivity activity, Form form, DeviceSelectionListener deviceSelectionListener) {
        this.deviceSelectionListener = deviceSelectionListener;
        if (Utils.getInstance().isAClient("HP")) {
            if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seekThermal")) {
                Intent intent = new Intent(activity, SeekThermalCapture.class);
                activity.startActivityForResult(intent, 20021);
            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seAirQuality")) {

                Intent intent = new Intent();
                // The measurement screens are reached by package and action rather than by class.
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.airquality");
                activity.startActivityForResult(intent, 8991);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seNoiseMeter")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.noisemeter");
                activity.startActivityForResult(intent, 8993);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seVibrationMeter")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.vibrationtest");
                activity.startActivityForResult(intent, 8994);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seEnvironmental")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.environment");
                activity.startActivityForResult(intent, 8992);

            }
        }
    }

    /**
     * Returns the id of the deepest last field under field, or field's own id when it has no
     * sub-fields, and -1 when field is null. A field whose last sub-field's last sub-field has id
     * 57 gives 57.
     */
    private int getLastFieldIdFromFormFields(Field field) {
        int lastFieldId = -1;
        if (field != null && field.getFieldList() != null && field.getFieldList().size() > 0)
            lastFieldId = getLastFieldIdFields(field.getFieldList());
        else if (field != null && field.getId() != -1)
            lastFieldId = field.getId();
        return lastFieldId;
    }

    /**
     * Follows the last element at each level down to a leaf and returns that leaf's id.
     */
    private int getLastFieldIdFields(List<Field> fieldList) {
        int lastFieldId = -1;
        if (fieldList != null && fieldList.size() > 0) {
            if (fieldList.get(fieldList.size() - 1) != null && fieldList.get(fieldList.size() - 1).getFieldList() != null && fieldList.get(fieldList.size() - 1).getFieldList().size() > 0)
                lastFieldId = getLastFieldIdFields(fieldList.get(fieldList.size() - 1).getFieldList());
            else
                lastFieldId = fieldList.get(fieldList.size() - 1).getId();
        }
        return lastFieldId;
    }


    /**
     * Gives every field in the tree a new id in pre-order, each one more than the last, continuing
     * from instanceStartRepeatableId; starting at 100, two fields with one sub-field each become
     * 101, 102, 103 and 104. A data table continues in the row-aware variant. fieldId is passed
     * along unchanged.
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int fieldId) {
        if (fieldList != null && fieldList.size() > 0) {
            for (Field field : fieldList) {
                if (field != null) {
                    // A table whose type from FormFragment.getTableType is dataTable numbers its
                    // children with the row-aware variant.
                    if (field.getType().equalsIgnoreCase("table") && FormFragment.getTableType(field.getAttrs()).equalsIgnoreCase("dataTable")) {
                        instanceStartRepeatableId++;
                        field.setId(instanceStartRepeatableId);
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId, "dataTable");
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId, "dataTable");
                    } else {
                        instanceStartRepeatableId++;

                        field.setId(instanceStartRepeatableId);
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId);
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId);
                    }
                }
            }
        }
    }

    /**
     * Inside a data table, a row with instances takes the next global id and recurses. Plain rows
     * are numbered 1, 2 and so on in order, and other fields take global ids.
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int fieldId, String fieldType) {
        if (fieldList != null && fieldList.size() > 0) {
            int rowID = 1;
            for (Field field : fieldList) {
                if (field != null) {
                    if (field.getType().equalsIgnoreCase("row")) {
                        if (field.getInstance() != null && field.getInstance().size() > 0) {
                            instanceStartRepeatableId++;
                            field.setId(instanceStartRepeatableId);
                            if (field.getFieldList() != null && field.getFieldList().size() > 0)
                                getUpdatedFieldIds(field.getFieldList(), fieldId, "dataTable");
                            this.getUpdatedFieldIds(field.getInstance(), fieldId, "dataTable");

                        } else {
                            // Plain rows are numbered from 1, and their cells from 1 within each row
                            field.setId(rowID);
                            rowID++;
                            this.getUpdatedRowFieldIds(field.getFieldList(), 1);
                        }
                    } else {
                        instanceStartRepeatableId++;
                        field.setId(instanceStartRepeatableId);
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId);
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId);
                    }
                }
            }
        }
    }


    /**
     * Numbers the cells upward from fieldId. A null entry is skipped and does not use a number.
     */
    private void getUpdatedRowFieldIds(List<Field> fieldList, int fieldId) {
        if (fieldList != null && fieldList.size() > 0) {
            for (Field field : fieldList) {
                if (field != null) {
                    field.setId(fieldId);
                    fieldId++;
                }
            }
        }
    }


    /**
     * Has an empty body; the OK button of the success alert calls it.
     */
    public void navigateToLandingScreen() {
    }

}
