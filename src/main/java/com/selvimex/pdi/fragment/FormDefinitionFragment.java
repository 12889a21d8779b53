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

/**
 * Fragment that shows an inspection form and handles its save, submit and approve actions.
 */
@SuppressWarnings("unused")
public class FormDefinitionFragment extends Fragment {

    public String master_id;
    public AppCompatActivity activityInstanceFroOTP;
    public String master_InspectionCode;
    public static String master_status = "";
    public static int sectionGroupIndex = -1;
    private float starRating;
    private FormLookupSearch curLookupClassObj;
    public ToggleButton notApplyBtn;
    public TextView subTitle;
    private LinearLayout imgRightArrow, imgLeftArrow;
    public TextView imgLeftArrowIcon, imgRightArrowIcon;
    public static FormDefinitionFragment instance;
    public String inspFormStatus;
    private String loginUser;
    public String inspFormStatusName;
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
    protected boolean isButtonSubmit = false;
    public TextView textTitle;
    static Button btnDate;
    public int groupIndex;
    public MenuItem mCompletedMenu;
    private ImageView imgSignature;
    protected Form mForm;
    protected String mID;
    public ProgressDialog progressBar;
    public int completedCount;
    public int totalCount;
    public int currQuestion = 0;
    public int totalQuestions = 0;
    public Map<Integer, List<Field>> quesMap = new HashMap<>();
    public List<List<Field>> listItems = new ArrayList<>();
    public List<String> questionArray = new ArrayList<>();
    public List<String> questionStatus = new ArrayList<>();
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
            // getAction() is used without a null check, so every intent delivered here must carry
            // an action.
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // When the camera flag is set, the connectivity result is ignored once and the
                // flag is reset. When it is not set, the screen goes online. Either way the flag
                // ends up false.
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }

            }
            // The save-definition result is handled only for the kcma tenant, compared ignoring
            // case. For other tenants this receiver reacts only to the connectivity action.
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
    public TextView tvSpinnerArrow, tvSpinner;
    private BitmapManager bitmapManager;
    private MenuItem mSaveMenu, mRejectMenu, mApproveMenu, mNeedInfoMenu, mSubmitMenu, mReOpenMenu;
    public static boolean isLeftMenuCalled;
    public MZBrandCommon mzBrandCommon = new MZBrandCommon();
    private MySpinner fieldGroupSpinner;
    public SpinnerAdapter adapter;

    public static FormDefinitionFragment getInstance(){
        return instance;
    }

    private FormFragment activity = new FormFragment() {};
    DeviceSelectionListener deviceSelectionListener;
    private AlertDialog exitConfirmationDialog;
    private Dialog feedbackAlertDialog;
    public AlertDialog alertDialog;
    private AlertDialog device_block_alertDialog;

    public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
        this.currentSignView = currentSignView;
    }

    /**
     * Default constructor
     */
    public FormDefinitionFragment() {
    }

    protected void showAppMsgError(Meta meta, String body, boolean response) {
        ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMsgSaveNotAllowed = validateResponse.getAppErrorMessages();

        // Each app message is copied into the shared validation response's error map. The key is
        // the field key, or, when it contains "-", only the text after the last "-": "grp-sec-12"
        // becomes "12". A later message with the same key overwrites the earlier one. A null key
        // is stored as the string "null".
        if (meta != null && meta.getAppMessages() != null) {
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                String fieldkey = meta.getAppMessages().get(i).getFieldKey();
                if (meta.getAppMessages().get(i).getFieldKey() != null && meta.getAppMessages().get(i).getFieldKey().contains("-")) {

                    String[] separated = meta.getAppMessages().get(i).getFieldKey().split("-");
                    fieldkey = separated[separated.length - 1];

                }

                appMsgSaveNotAllowed.put(fieldkey + "", meta.getAppMessages().get(i).getShortDesc());
            }


            validateResponse.setAppErrorMessages(appMsgSaveNotAllowed);
            validateResponse.setAppMessages(meta.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

        }

        String message = "";
        boolean isError = false;

        // The form is re-read from MainActivity on every call, so the form changeStatus later
        // modifies is the one held there.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (meta != null && meta.getAppMessages() != null) {

            // Summary messages, those whose field is "SMRY" in any case, are gathered first, one
            // per line. Any SAVE_NOT_ALLOWED text is added after them.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                if (meta.getAppMessages().get(i).getField() != null &&
                        meta.getAppMessages().get(i).getField().equalsIgnoreCase("SMRY")) {
                    message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
            }
            // The first SAVE_NOT_ALLOWED message marks an error. A submit gets a fixed text in its
            // place, so its own description is dropped. getCode() is called with no null check, so
            // every message needs a code.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                if (meta.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
                    if (isButtonSubmit) {
                        message += "Validation errors exist. Submit is not allowed. Please review and make changes.";
                    } else {
                        message += meta.getAppMessages().get(i).getShortDesc().toString();
                    }
                    isError = true;
                    MainActivity.isTryAgainPressed = false;
                    break;
                }
            }
            // This branch runs only when no summary or save-blocking text was collected. The loop
            // stops at the first message that leads to a dialog. A success response keeps looping
            // and shows a success dialog for every message whose type is neither Validation nor
            // Application and whose code is not DEVICE_BLOCKED.
            if (message.equals("")) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    // A Validation message is treated as an error only when the call failed. On
                    // success, the same message falls through to the later branches.
                    if (!response && meta.getAppMessages().get(i).getMessageType().getType() != null &&
                            meta.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
                        message = meta.getAppMessages().get(i).getShortDesc().toString();
                        isError = true;
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getMessageType().getType() != null &&
                            meta.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        handleDeviceBlock(body);
                        break;
                    } else if (!response) {

                        MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(i).getShortDesc().toString());
                        break;
                    } else {
                        // isButtonSubmit is cleared after the first success dialog, so any later
                        // messages in the same loop report "Saved Successfully".
                        if (isButtonSubmit) {
                            isButtonSubmit = false;
                            MizeUtil.showDialog(MainActivity.getInstance(), "Submitted Successfully");
                        } else
                            MizeUtil.showDialog(MainActivity.getInstance(), "Saved Successfully");
                    }

                }
            }

            // All errors are shown in one dialog holding the combined message. Clearing
            // isButtonSubmit here means a retry is treated as a plain save.
            if (isError) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), message);
            }

        } else {
            // A null meta, or one with no messages, is always reported as a blocked save.
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }

    }

    /**
     * The body is parsed again as a Meta. Bad JSON leaves meta null and shows nothing. Only the
     * first app message counts, and it must have a short description before any dialog appears.
     */
    public void handleDeviceBlock(String body) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(body, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getShortDesc() != null) {
                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED") ) {
                   showTryAgainDialog(MainActivity.getInstance());
                } else
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Only one blocked-device dialog exists at a time: the field is non-null while it is showing,
     * so repeated calls do nothing. The dialog cannot be cancelled, so the only way out is the
     * retry button.
     */
    public void showTryAgainDialog(AppCompatActivity activity){
            if (device_block_alertDialog == null) {
                device_block_alertDialog = new AlertDialog.Builder(activity).create();

                String message = "";
                // Each text starts from the packaged string resource and is replaced by the
                // localized label whenever a label exists.
                message = activity.getResources().getString(R.string.deactivation_title);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_Device_Blocked_Title)) != null) {
                    message = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_Device_Blocked_Title));
                }
                device_block_alertDialog.setTitle(message);

                String message1 = "";
                message1 = activity.getResources().getString(R.string.deactivation_msg);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_Device_Blocked_Msg)) != null) {
                    message1 = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_Device_Blocked_Msg));
                }
                device_block_alertDialog.setMessage(message1);

                device_block_alertDialog.setCancelable(false);
                device_block_alertDialog.setCanceledOnTouchOutside(false);


                String btnMessage = "";
                btnMessage = activity.getResources().getString(R.string.Label_TRYAGAIN);
                if (LocalizationHelper.getLabelDisplayValue(activity.getResources().
                        getString(R.string.Label_TRYAGAIN)) != null) {
                    btnMessage = LocalizationHelper.getLabelDisplayValue(activity.getResources().
                            getString(R.string.Label_TRYAGAIN));
                }

                // The field is cleared on retry so that a later block can build a fresh dialog.
                // The retry repeats whichever action was blocked: submit if isButtonSubmit is
                // still set, otherwise a save with mode 0.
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
    protected boolean mOverwrite = true;
    public int instanceStartRepeatableId = 0;
    public int quesIndex = 0;
    public int childIndex;
    public int fieldGroupIndex = 0;

    /**
     * Submitting sets the "Pending" status. isButtonSubmit must be set first, because the save
     * result and retry paths read it to choose their messages and their retry action.
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    /**
     * For the bluestar client, approval waits for OTP confirmation instead of changing the status
     * directly.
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
     * The list holds at most two entries: the owner's phone and alternate phone, each passed
     * through updatedMobileNumber. It is empty when no owner contact is known.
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
     * Request code 24449 is used in both cases, so whichever component receives the result must
     * check that code. getInspectionForm() is dereferenced with no null check, so a form must be
     * loaded.
     */
    public void startOTPActivity(){

        Bundle bun = new Bundle();
        bun.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        bun.putString("functionCode", "ChecklistComplete");
        bun.putLong("entityId", MainActivity.getMainActivityInstance().getInspectionForm().getId());
        bun.putString("entityName", "InspectionForm");

        Intent intent = new Intent(activityInstanceFroOTP, OTPNewActivity.class);
        intent.putExtras(bun);
        // When the host is a FormTableViewActivity, the activity starts the OTP screen, so the
        // result goes to that activity rather than to this fragment.
        if(activityInstanceFroOTP instanceof FormTableViewActivity)
            activityInstanceFroOTP.startActivityForResult(intent, 24449);
        else
            startActivityForResult(intent, 24449);
    }

    /**
     * The status is written both to the local form reference and to MainActivity's form, so they
     * stay in sync even if they are different objects. If the local form is null, only the save
     * runs.
     */
    protected void changeStatus(String status) {
        if(inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(status);
        }


        // The save mode comes from the status and client: 2 for a bluestar approval, 1 for every
        // other status change. Mode 0 is used only by the device-block retry.
        if(Utils.getInstance().isAClient("bluestar") && status.equalsIgnoreCase("Approved")){
            // Bluestar approvals use their own save action
            saveForm(2);
        }else {
            saveForm(1);
        }
    }

}
