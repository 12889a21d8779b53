package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    public View v;
    public AppCompatActivity _activity;
    public AlertDialog alertDialog;
    Dialog dialog;
    public Spinner inspectionTypeSpinner, formNameSpinner,
            unitOfMeasureSpinner, machineTypeSpinner;
    public EditText tvContactValue, tvEmailValue,
            tvMachineUsageValue, tvPDIInspectorValue;
    public EditText tvEngineSerialNumberValue,
            tvSerialNumberValue;
    public TextView tvComments,
            tvVersionNumberValue, tvRegionValue,
            tvPhoneNumberValue, tvDealerCodeValue, tvDealerAddressValue,
            tvModelNumberValue, tvDateOfManufacturingValue,
            tvManufacturingLocationValue, tvPdiNumberValue;
    private TextView tvImageName;
    public ImageView imgScanBarcode;
    public Button btnRelatedInspection, unitOfMeasureSpinnerArrow;
    private MenuItem mSubmitMenu, mNeedInfoMenu, mSaveMenu, mRejectMenu, mApproveMenu;
    public static TextView tvInspectionDateValue;
    public LinearLayout layoutPdiNumber, layoutVersionNo;
    public LinearLayout layoutErrSerialReportSubmitted;
    public TextView tvErrorSerialReportSubmittedIcon, tvErrorSerialReportPending, tvErrorSerialReportSubmitted;
    public MenuItem mCompletedMenu;
    private String mTypeCatalogEntryNames[], mTypeCatalogEntryCodes[];

    private InspectionForm inspectionForm;
    private String inspectionStatus;

    private String imageFilePath = null;
    private Uri imageFileUri;

    private String resultUrl = "result.txt";
    private Uri mCropImagedUri;
    public static boolean flag_ocr = false;
    private static SimpleDateFormat outputFormat;

    private ModelDomain[] modelDomain = null;
    private String manufactureLocationCode = "";
    public AlertDialog device_block_alertDialog = null;
    private boolean isSave = false;
    protected boolean isButtonSubmit = false;
    private CategoryItem[] pdiList = null;
    private String mMachineTypeCode = null, loginUser;
    private String[] uomCodes = null, uomNames = null;
    private boolean isBackPressed = false;
    private String formStatus = "";
    public boolean isSerial = false;
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
    public String homeListsString = null;
    public MZUploadFile uploadFile = null;
    private String tempSerialNumber = null;

    // Handles the results broadcast back for model lookup, form save, connectivity and category requests
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the model-lookup success and failure paths first pass the raw return object to
            // enableDisableOFMissingSerialErrorMsg, so the missing-serial message is updated
            // before the fields are filled or cleared.
            if (intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
                enableDisableOFMissingSerialErrorMsg(returnObject);
                if (success) {
                    manufactureLocationCode = "";
                    updateData(returnObject);
                } else {
                    tvModelNumberValue.setText("");
                    tvManufacturingLocationValue.setText("");
                    tvDateOfManufacturingValue.setText("");
                    checkForRelatedInspection(null);
                    handleDeviceBlock(returnObject);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
                handleSaveFormDefinitionResult(success, returnObject);
            } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                loadScreen();
            } else if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
                // The category list is stored under MACHINE_TYPES before parsing, so a later
                // screen can read it back without asking again. The machine type spinner is filled
                // but stays disabled, and setInfo runs only after its adapter exists.
                if (success) {
                    MainActivity.getMainActivityInstance().savePreference("MACHINE_TYPES", returnObject);
                    pdiList = new Gson().fromJson(returnObject, CategoryItem[].class);
                    ArrayAdapter<String> adapter = getMachineTypeAdapter();
                    machineTypeSpinner.setAdapter(adapter);
                    machineTypeSpinner.setEnabled(false);
                    setInfo();
                } else {
                    handleDeviceBlock(returnObject);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                loadScreen();
            }
        }
    };

    // Disables the form's views when the inspection can no longer be edited
    public Handler controlsHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Views are disabled for a dealer on a Pending inspection, and for any user once the
            // status is Approved, Rejected, Deleted, Submitted or InReview. A null status or
            // preference raises an exception here, which is caught and only printed, so the views
            // stay as they were.
            try {
                if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer")
                        && inspectionStatus.equals("Pending")) {
                    for (int i = 0; i < mainLayout.getChildCount(); i++) {
                        View child = mainLayout.getChildAt(i);
                        enableDisableView(child, false);
                    }
                } else if (inspectionStatus.equals("Approved")
                        || inspectionStatus.equals("Rejected")
                        || inspectionStatus.equals("Deleted")
                        || inspectionStatus.equals("Submitted")
                        || inspectionStatus.equals("InReview")) {
                    for (int i = 0; i < mainLayout.getChildCount(); i++) {
                        View child = mainLayout.getChildAt(i);
                        enableDisableView(child, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Map<String, TextView> errorLabelMap = new HashMap<>();

    /**
     * Processes the reply to a form save or submit. On success the reply holds "meta" and an
     * "items" array, and only the first item is used. The form status is pushed to MainActivity
     * before any check on the array, so an empty items array throws at once, and the catch below
     * drops the error without any message.
     */
    public void handleSaveFormDefinitionResult(boolean returnSuccess, String returnObject) {
        try {
            if (returnSuccess) {

                JSONObject object = new JSONObject(returnObject);
                Meta meta = new Gson().fromJson(object.get("meta").toString(), Meta.class);
                InspectionForm[] tempFormDefinition = new Gson().fromJson(new JSONObject(returnObject).get("items").toString(), InspectionForm[].class);
                MainActivity.getMainActivityInstance().setFormStatus(tempFormDefinition[0].getInspectionStatus());

                int eq_size = 0;
                if (tempFormDefinition != null && tempFormDefinition.length > 0) {
                    if (tempFormDefinition[0].getInspectionEquipments() != null) {
                        eq_size = tempFormDefinition[0].getInspectionEquipments().size();
                    }
                }
                if (tempFormDefinition[0].getInspectionStatusName() != null && !tempFormDefinition[0].getInspectionStatusName().equals("null")) {
                    MainActivity.getMainActivityInstance().setFormStatusName(tempFormDefinition[0].getInspectionStatusName());
                } else {
                    String label_name = LocalizationHelper.getLabelDisplayValue(tempFormDefinition[0].getInspectionStatus()) == null ?
                            tempFormDefinition[0].getInspectionStatus() : LocalizationHelper.getLabelDisplayValue(
                            tempFormDefinition[0].getInspectionStatus());

                    MainActivity.getMainActivityInstance().setFormStatusName(label_name);
                }
                // formStatus keeps the status returned by the server. Submit-failure and
                // save-failure paths later restore the form to this value.
                formStatus = tempFormDefinition[0].getInspectionStatus();

                if (tempFormDefinition[0] != null) {
                    MainActivity.getMainActivityInstance().setInspectionForm(tempFormDefinition[0]);
                    InspectionForm temporaryForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    if (temporaryForm != null) {
                        saveFormData(temporaryForm);
                    }
                }

                String statusCode = "";
                if (tempFormDefinition != null && tempFormDefinition.length > 0) {
                    if (tempFormDefinition[0].getInspectionStatus() != null) {
                        statusCode = tempFormDefinition[0].getInspectionStatus();
                    }
                }

                // A submit that returns app messages is treated as a validation failure, unless
                // the server has already moved the form to InReview. isButtonSubmit is cleared
                // first so a later plain save is not taken for a submit.
                if (isButtonSubmit && (meta.getAppMessages() != null) && meta.getAppMessages().size() > 0 && !(statusCode.trim().equalsIgnoreCase("InReview"))) {
                    isButtonSubmit = false;
                    retrieveAppMessages();
                    showAppMsgError(meta, new JSONObject(returnObject).get("meta").toString());
                    // Puts back the status the screen had before the submit attempt, because the
                    // submit did not go through.
                    inspectionForm.setInspectionStatus(this.inspectionStatus);

                } else {
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // A submit whose returned status equals the status held before the submit
                    // means the server did not advance the form. This is reported as a failed
                    // submit, with the localized text when it exists and is not empty.
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(this.inspectionStatus) && isButtonSubmit) {
                        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null &&
                                !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals("")) {

                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    getResources().getString(R.string.submit_failed),
                                    LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));
                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    getResources().getString(R.string.submit_failed));
                        }

                        inspectionForm.setInspectionStatus(formStatus);
                        MainActivity.getMainActivityInstance().setFormStatus(formStatus);
                    } else {
                        // Save or submit accepted: the new server status becomes the screen
                        // status, and the title and menu are refreshed to match.
                        this.inspectionStatus = tempFormDefinition[0].getInspectionStatus();
                        MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                        displayActionBarTitle(this.inspectionStatus);

                        showOrHideSubmitButton();

                        MainActivity.getMainActivityInstance().setMetaData(meta);
                        retrieveAppMessages();
                        if (isButtonSubmit) {
                            isButtonSubmit = false;

                            displayActionBarTitle(this.inspectionStatus);
                            ExpandableListFragment.isEdited = false;
                            NewInspectionFormFragment.isNewFormCreated = true;

                            MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                            FormDefinitionFragment.master_status = this.inspectionStatus;
                            MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                            setHasOptionsMenu(false);
                            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null) {

                                MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
                            } else {
                                MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));
                            }
                            // After a successful submit the local database copy is deleted. For
                            // Submitted, Pending or InReview the fields are locked, the menu is
                            // hidden and the PDI number is shown.
                            MainActivity.getMainActivityInstance().deleteFormFromDB(tempFormDefinition[0].getId().toString());
                            if ((this.inspectionStatus != null) && (this.inspectionStatus.equals("Submitted")
                                    || this.inspectionStatus.equals("Pending") || this.inspectionStatus.equals("InReview"))) {
                                setDisableFields(v);
                                setHasOptionsMenu(false);

                                showPdiNumber();
                            }

                        } else {
                            // Plain save: the New, Inspect and Save actions are hidden before the
                            // success alert is shown.
                            ExpandableListFragment.isEdited = false;
                            MainActivity.getMainActivityInstance().setMetaData(meta);
                            retrieveAppMessages();
                            MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
                            MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
                            MainActivity.getMainActivityInstance().fields.mShowSave = false;
                            showSuccessAlert();
                        }
                    }

                }
            } else {
                // On failure the whole return object is parsed as Meta, not only its "meta" key.
                JSONObject object = new JSONObject(returnObject);
                Meta meta = new Gson().fromJson(object.toString(), Meta.class);

                isButtonSubmit = false;
                inspectionForm.setInspectionStatus(formStatus);
                MainActivity.getMainActivityInstance().setFormStatus(formStatus);

                // Every locally stored form with the same id, compared without case, is re-saved
                // with the restored status. This keeps the offline copy in line with the screen
                // after a failed save.
                ArrayList<InspectionForm[]> formList = MainActivity.getMainActivityInstance().getForms();
                if ((formList != null) && formList.size() > 0) {

                    for (int i = 0; i < formList.size(); i++) {

                        InspectionForm[] obj = formList.get(i);
                        if (obj[0].getId() != null && inspectionForm.getId() != null && obj[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())) {
                            formList.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                            MainActivity.getMainActivityInstance().saveFormToDB(formList.get(i), true);
                        }
                    }
                }
                showAppMsgError(meta, returnObject);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Copies each app message into the validation error map, keyed by field key. A null field key
     * becomes the text "null". The messages are shown through retrieveAppMessages. meta must not
     * be null, because it is read before the null check below.
     */
    protected void showAppMsgError(Meta meta, String returnObject) {

        ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
        // Getting fields and corresponding message from response object and set to the validateResponse object
        Map<String, String> errorMap = validateResponse.getAppErrorMessages();
        for (Integer i = 0; i < meta.getAppMessages().size(); i++) {
            errorMap.put(meta.getAppMessages().get(i).getFieldKey() + "", meta.getAppMessages().get(i).getShortDesc());
        }
        validateResponse.setAppErrorMessages(errorMap);
        validateResponse.setAppMessages(meta.getAppMessages());
        MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

        retrieveAppMessages();
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean flag = false;
        String errorMsg = "";
        if (meta != null && meta.getAppMessages() != null) {
            // A SAVE_NOT_ALLOWED message is shown ahead of any other message. Otherwise only the
            // first message decides the result: a Validation type shows a dialog, an Application
            // type shows a dialog, and any other type is handled as a possible device block.
            for (int msgCode = 0; msgCode < meta.getAppMessages().size(); msgCode++) {
                if (meta.getAppMessages().get(msgCode).getCode().equals("SAVE_NOT_ALLOWED")) {
                    errorMsg = meta.getAppMessages().get(msgCode).getShortDesc().toString();
                    flag = true;
                    break;
                }
            }
            if (errorMsg.equals("") && meta.getAppMessages().size() > 0) {
                if ((meta.getAppMessages().get(0).getMessageType().getType()) != null && ((meta.getAppMessages().get(0).getMessageType().getType()).equals("Validation"))) {
                    errorMsg = meta.getAppMessages().get(0).getShortDesc().toString();
                    flag = true;
                } else if ((meta.getAppMessages().get(0).getMessageType().getType()) != null && ((meta.getAppMessages().get(0).getMessageType().getType()).equals("Application"))) {
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc().toString());
                } else {
                    handleDeviceBlock(returnObject);
                }
            }

            if (flag) {
                MizeUtil.showDialog(MainActivity.getInstance(), errorMsg);
            }
        }
    }

    /**
     * Rebuilds the validation messages without the ones coded INVALID_MODEL, and drops messages
     * with a null code. Existing errorMap entries are kept, including any earlier INVALID_MODEL
     * entry; only new entries are added. Entries from remaining messages overwrite older ones that
     * share a field key.
     */
    public void modifyAppMessage() {
        try {
            ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
            List<AppMessage> appMessageList = new ArrayList<AppMessage>();
            if (validateResponse != null) {
                Map<String, String> errorMap = validateResponse.getAppErrorMessages();
                for (int i = 0; i < validateResponse.getAppMessages().size(); i++) {
                    if (validateResponse.getAppMessages().get(i).getCode() != null) {
                        if (!validateResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_MODEL")) {
                            errorMap.put(validateResponse.getAppMessages().get(i).getFieldKey() + "", validateResponse.getAppMessages().get(i).getShortDesc());
                            appMessageList.add(validateResponse.getAppMessages().get(i));
                        }
                    }
                }
                validateResponse.setAppErrorMessages(errorMap);
                validateResponse.setAppMessages(appMessageList);
                MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
                retrieveAppMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayActionBarTitle(String status) {
        showHeader(
                MainActivity.getInstance().getResources().getString(
                        R.string.app_name), getHeaderStatus(status));
    }

    /**
     * Maps a status code to its header text. A catalog display value is used first. Without one,
     * "pending" in any case becomes "Submitted", and "InReview" becomes "Submitted-InReview". Any
     * other code is returned unchanged. The first two lookups in this method discard their
     * results.
     */
    public String getHeaderStatus(String status) {
        MainActivity.getInstance().getResources().getString(R.string.app_name);
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null) {
            LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection));
        }
        if (status != null && LocalizationHelper.getCatalogDisplayValue(status) != null) {
            status = LocalizationHelper.getCatalogDisplayValue(status);
        } else if (status != null && LocalizationHelper.getCatalogDisplayValue(status) == null) {
            if (status.toLowerCase().equals("pending"))
                status = "Submitted";
            else if ((status.equalsIgnoreCase("InReview"))) {
                status = "Submitted-InReview";
            }
        }

        return status;
    }

    /**
     * Applies the same catalog and fallback mapping again to the status it is given. The title is
     * the inspection code, a space, then the mapped status.
     */
    public void showHeader(String view_name, String status) {

        if (status != null && LocalizationHelper.getCatalogDisplayValue(status) != null) {
            status = LocalizationHelper.getCatalogDisplayValue(status);
        } else if (status != null && LocalizationHelper.getCatalogDisplayValue(status) == null) {
            if (status.toLowerCase().equals("pending"))
                status = "Submitted";
            else if (status.trim().equalsIgnoreCase("InReview")) {
                status = "Submitted-InReview";
            }
        }

        MainActivity.getInstance().setTitle(master_InspectionCode + " " + status);

    }

    /**
     * Save and Submit are shown only for Draft, NeedInfo or "Need Info". A non-dealer also gets
     * Save, but not Submit, on Pending. When offline, Submit is always hidden. If the menu items
     * are not yet created, or the status is null, the exception is ignored and visibility stays as
     * it was.
     */
    public void showOrHideSubmitButton() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (loginUser.equals("dealer")) {
                if (inspectionStatus.equals("Draft") ||
                        inspectionStatus.equals("NeedInfo") || inspectionStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            } else {
                if (inspectionStatus.equals("Draft") ||
                        inspectionStatus.equals("NeedInfo") || inspectionStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else if (inspectionStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            }

            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {
        }
    }
}
