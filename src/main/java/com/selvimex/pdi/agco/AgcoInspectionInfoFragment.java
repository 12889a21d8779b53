/*
 * Shows and edits the header part of one inspection (requestor and dealer details, equipment
 * serial, model, manufacturing location and date, usage, contact, inspector and comment) and saves
 * or submits the whole form. onCreateView inflates the layout, picks the date format and wires the
 * views through init, and onResume then fills the fields from the cached form through setInfo,
 * fetching machine categories first when none are cached. Serial edits, scans and lookup
 * selections all end in getModel, whose reply comes back as a broadcast and is applied by
 * updateData and the missing-serial indicator logic. Save and submit go through saveAgcoInfo,
 * which rebuilds the form from the fields and either posts it, with the reply handled by
 * handleSaveFormDefinitionResult, or stores it locally. The fragment's inspectionForm and the
 * activity's current form, status and validation response are the shared state these steps read
 * and write.
 */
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
import androidx.core.content.ContextCompat;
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
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.ActionBar;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.view.KeyEvent;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.DatePicker;
import androidx.fragment.app.DialogFragment;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import java.text.DecimalFormat;
import java.util.Calendar;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import java.text.ParseException;
import java.util.Date;
import models.UserSessionInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.home.Attributes;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;


public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    /**
     * Root view inflated in onCreateView; init, the error-label lookups and clearAllErrorLabels
     * all search inside it, so none of them may run before it is set.
     */
    public View v;
    /**
     * Activity captured in onCreateView; the attachment upload and the missing-serial report run
     * against it.
     */
    public AppCompatActivity _activity;
    /**
     * Offline notice built by loadScreen; while it is non-null no second notice is built, and only
     * the online branch of loadScreen dismisses it and sets it back to null.
     */
    public AlertDialog alertDialog;
    /**
     * Attachment dialog built by showAddAttachmentDialog; doReportMissingSerialCall dismisses it
     * after a successful reply, so the dialog must exist before that call is made.
     */
    Dialog dialog;
    /**
     * The inspection type, form name and machine type spinners each get a display-only adapter and
     * are disabled once filled; the unit-of-measure spinner stays selectable and its position
     * indexes uomCodes when the form is saved.
     */
    public Spinner inspectionTypeSpinner, formNameSpinner,
            unitOfMeasureSpinner, machineTypeSpinner;
    /**
     * Editable inputs that saveAgcoInfo copies into the form; setDisableFields turns them off once
     * the inspection is submitted, pending or in review.
     */
    public EditText tvContactValue, tvEmailValue,
            tvMachineUsageValue, tvPDIInspectorValue;
    /**
     * The serial field drives every model lookup: focus loss, the keyboard action, the text
     * watcher and lookup results all read its text.
     */
    public EditText tvEngineSerialNumberValue,
            tvSerialNumberValue;
    /**
     * Display-only values filled by setInfo and by the model lookup; saveAgcoInfo reads the model,
     * the date of manufacture and the comments back from their text.
     */
    public TextView tvComments,
            tvVersionNumberValue, tvRegionValue,
            tvPhoneNumberValue, tvDealerCodeValue, tvDealerAddressValue,
            tvModelNumberValue, tvDateOfManufacturingValue,
            tvManufacturingLocationValue, tvPdiNumberValue;
    /**
     * File-name label inside the attachment dialog, bound each time the dialog is built; upload
     * results write to it, so an upload must follow showAddAttachmentDialog.
     */
    private TextView tvImageName;
    /**
     * Scan icon; tapping it while online opens the product serial lookup screen.
     */
    public ImageView imgScanBarcode;
    public Button btnRelatedInspection, unitOfMeasureSpinnerArrow;
    /**
     * Menu items bound in onCreateOptionsMenu and null until then; the visibility methods wrap
     * their work in try blocks, so a call made before the menu exists changes nothing.
     */
    private MenuItem mSubmitMenu, mNeedInfoMenu, mSaveMenu, mRejectMenu, mApproveMenu;
    /**
     * Static so the static DatePickerFragment can write the picked date into it; init rebinds it
     * to the current view on every build.
     */
    public static TextView tvInspectionDateValue;
    /**
     * The PDI number row is shown by showPdiNumber only for pending or submitted forms that carry
     * a reference; init makes the version row visible.
     */
    public LinearLayout layoutPdiNumber, layoutVersionNo;
    /**
     * Missing-serial indicators: the pending text is an underlined link that opens the attachment
     * dialog, and the submitted layout holds an icon and a label; every place that sets them shows
     * at most one of the two.
     */
    public LinearLayout layoutErrSerialReportSubmitted;
    public TextView tvErrorSerialReportSubmittedIcon, tvErrorSerialReportPending, tvErrorSerialReportSubmitted;
    /**
     * Completed item, always hidden by setReadyToSyncStatus.
     */
    public MenuItem mCompletedMenu;
    /**
     * Parallel arrays for the inspection type spinner, with a name and its code at the same index;
     * the online fill puts an empty entry at index 0.
     */
    private String mTypeCatalogEntryNames[], mTypeCatalogEntryCodes[];

    /**
     * Working copy of the inspection; it is reassigned from the activity's form after saves and
     * lookups, and saveAgcoInfo rewrites it from the fields before sending.
     */
    private InspectionForm inspectionForm;
    /**
     * Status as loaded or as last accepted from the server; menu visibility, field disabling and
     * the submit-failure test all read it, and a submit leaves it unchanged until the reply
     * arrives.
     */
    private String inspectionStatus;

    /**
     * Paths of the captured and the cropped image, used by the camera and crop steps in
     * onActivityResult.
     */
    private String imageFilePath = null;
    private Uri imageFileUri;

    /**
     * Name of the app file handed to the image processing task; it is deleted before each run.
     */
    private String resultUrl = "result.txt";
    private Uri mCropImagedUri;
    public static boolean flag_ocr = false;
    /**
     * Locale date format chosen in onCreateView; static because the static getDate formats with
     * it, so getDate depends on onCreateView having run first.
     */
    private static SimpleDateFormat outputFormat;

    /**
     * Items of the last successful model lookup, parsed in updateData.
     */
    private ModelDomain[] modelDomain = null;
    /**
     * Manufacturing location catalog code from the last lookup or from the form; saveAgcoInfo
     * stores it as the mfgLocationCode attribute, and it is reset to empty before each successful
     * lookup is applied.
     */
    private String manufactureLocationCode = "";
    public AlertDialog device_block_alertDialog = null;
    private boolean isSave = false;
    /**
     * True from a submit press until its reply is handled; it makes saveAgcoInfo send status
     * Pending and turns the save reply into submit handling, and each normal outcome of that
     * handling clears it.
     */
    protected boolean isButtonSubmit = false;
    /**
     * Machine categories parsed from the MACHINE_TYPES preference or from the categories reply.
     */
    private CategoryItem[] pdiList = null;
    /**
     * mMachineTypeCode is the category code that getMachineTypeAdapter matched to the form's
     * equipment, sent with lookups and saves only when non-null; loginUser is the TYPECODE
     * preference, read before menu decisions.
     */
    private String mMachineTypeCode = null, loginUser;
    /**
     * Parallel arrays for the unit-of-measure spinner, indexed by its position; when the catalog
     * is present index 0 is an empty entry.
     */
    private String[] uomCodes = null, uomNames = null;
    /**
     * Set by onPause so the save it triggers only hands the form to the activity instead of
     * posting or storing it; onResume clears it again.
     */
    private boolean isBackPressed = false;
    /**
     * Status to fall back on when a save or submit fails; saveAgcoInfo captures it from the
     * activity before sending, and a successful reply overwrites it with the server's status.
     */
    private String formStatus = "";
    /**
     * Set when the scan icon opens the serial lookup.
     */
    public boolean isSerial = false;
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
    /**
     * JSON list of related inspections from the last successful related-inspection search, or null
     * when that search did not succeed; the related button's click branches on it.
     */
    public String homeListsString = null;
    /**
     * Server record of the last uploaded attachment, null after a failed upload; the dialog's
     * Submit does nothing until it holds a generated file name.
     */
    public MZUploadFile uploadFile = null;
    private String tempSerialNumber = null;

    // Handles the results broadcast back for model lookup, form save, connectivity and category requests
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Model lookup reply: the missing-serial indicators are updated from the raw reply
            // whether or not it succeeded. On success the old location code is cleared first, so a
            // reply without an mfgLocationCode attribute leaves it empty.
            if (intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
                enableDisableOFMissingSerialErrorMsg(returnObject);
                if (success) {
                    manufactureLocationCode = "";
                    updateData(returnObject);
                } else {
                    // On failure the looked-up values are blanked, and
                    // checkForRelatedInspection(null) also clears the model and location in the
                    // form, keeping the form equal to what is shown.
                    tvModelNumberValue.setText("");
                    tvManufacturingLocationValue.setText("");
                    tvDateOfManufacturingValue.setText("");
                    checkForRelatedInspection(null);
                    handleDeviceBlock(returnObject);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                // Save and submit replies to the post made by saveAgcoInfo.
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
                handleSaveFormDefinitionResult(success, returnObject);
            } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // A connectivity change re-runs loadScreen, which either restores the online state
                // or shows the offline notice.
                loadScreen();
            } else if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
                if (success) {
                    // The categories reply is cached as the MACHINE_TYPES preference, so the next
                    // getAgcoCategories uses it without fetching; setInfo fills the fields only
                    // after the spinner has its adapter.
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
            try {
                // Dealers lose every control while the status is Pending, and for all users the
                // Approved, Rejected, Deleted, Submitted and InReview statuses lock the form too.
                // enableDisableView walks each child of mainLayout recursively. A null status or
                // type preference ends in the catch with nothing disabled.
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

    /**
     * Maps "R.id." plus a validation field key to the error label under that field;
     * getErrorLabelView refills it on each lookup.
     */
    Map<String, TextView> errorLabelMap = new HashMap<>();

    /**
     * Applies the reply to saveAgcoInfo's post. On success the returned first item becomes the
     * activity's form and is stored locally, then one of three outcomes follows: a submit rejected
     * with messages, a submit the server left in its old status, or an accepted save or submit. On
     * failure the status captured before sending is restored in the fragment, the activity and any
     * cached copy with the same id, and the messages are shown. An exception stops processing with
     * nothing shown.
     */
    public void handleSaveFormDefinitionResult(boolean returnSuccess, String returnObject) {
        try {
            if (returnSuccess) {

                JSONObject object = new JSONObject(returnObject);
                Meta meta = new Gson().fromJson(object.get("meta").toString(), Meta.class);
                InspectionForm[] tempFormDefinition = new Gson().fromJson(new JSONObject(returnObject).get("items").toString(), InspectionForm[].class);
                // The returned status becomes the activity's form status at once, while
                // this.inspectionStatus still holds the status from before the save; the
                // comparisons below rely on that difference.
                MainActivity.getMainActivityInstance().setFormStatus(tempFormDefinition[0].getInspectionStatus());

                int eq_size = 0;
                if (tempFormDefinition != null && tempFormDefinition.length > 0) {
                    if (tempFormDefinition[0].getInspectionEquipments() != null) {
                        eq_size = tempFormDefinition[0].getInspectionEquipments().size();
                    }
                }
                // Status label: the server's name unless it is null or the text "null"; otherwise
                // the localized label for the status code, or the code itself when no label
                // exists, so a Draft status with no label shows "Draft".
                if (tempFormDefinition[0].getInspectionStatusName() != null && !tempFormDefinition[0].getInspectionStatusName().equals("null")) {
                    MainActivity.getMainActivityInstance().setFormStatusName(tempFormDefinition[0].getInspectionStatusName());
                } else {
                    String label_name = LocalizationHelper.getLabelDisplayValue(tempFormDefinition[0].getInspectionStatus()) == null ?
                            tempFormDefinition[0].getInspectionStatus() : LocalizationHelper.getLabelDisplayValue(
                            tempFormDefinition[0].getInspectionStatus());

                    MainActivity.getMainActivityInstance().setFormStatusName(label_name);
                }
                // Remembered as the fallback status for later failures.
                formStatus = tempFormDefinition[0].getInspectionStatus();

                if (tempFormDefinition[0] != null) {
                    // The server copy replaces the activity's form before saveFormData runs, so
                    // the local store holds exactly what the server returned.
                    MainActivity.getMainActivityInstance().setInspectionForm(tempFormDefinition[0]);
                    InspectionActionHandler.getInstance().updateMainFormCodeValue(); // the form now answered, which the summary's close puts back
                    InspectionForm temporaryForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    if (temporaryForm != null) {
                        saveFormData(temporaryForm);
                    }
                }

                // Defaults to empty so the InReview test below needs no null check.
                String statusCode = "";
                if (tempFormDefinition != null && tempFormDefinition.length > 0) {
                    if (tempFormDefinition[0].getInspectionStatus() != null) {
                        statusCode = tempFormDefinition[0].getInspectionStatus();
                    }
                }

                // A submit answered with messages is treated as rejected unless the server moved
                // the form to InReview: the messages are shown and the form's status goes back to
                // the pre-submit value. For example a Draft form submitted and answered with a
                // validation message shows that message and stays Draft.
                if (isButtonSubmit && (meta.getAppMessages() != null) && meta.getAppMessages().size() > 0 && !(statusCode.trim().equalsIgnoreCase("InReview"))) {
                    isButtonSubmit = false;
                    retrieveAppMessages();
                    showAppMsgError(meta, new JSONObject(returnObject).get("meta").toString());
                    inspectionForm.setInspectionStatus(this.inspectionStatus);

                } else {
                    // From here on the fragment works on the server copy.
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // A submit whose reply still carries the pre-submit status counts as failed; a
                    // Draft submitted and returned as Draft shows the failure dialog, using the
                    // localized message when it is non-empty and the built-in text otherwise.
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

                        // Form and activity both take the status the reply carried.
                        inspectionForm.setInspectionStatus(formStatus);
                        MainActivity.getMainActivityInstance().setFormStatus(formStatus);
                        isButtonSubmit = false;
                    } else {
                        // Accepted: the server's status is adopted, and the title and menu items
                        // follow it.
                        this.inspectionStatus = tempFormDefinition[0].getInspectionStatus();
                        MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                        displayActionBarTitle(this.inspectionStatus);

                        showOrHideSubmitButton();

                        MainActivity.getMainActivityInstance().setMetaData(meta);
                        retrieveAppMessages();
                        if (isButtonSubmit) {
                            isButtonSubmit = false;

                            displayActionBarTitle(this.inspectionStatus);
                            // After a successful submit the form is no longer marked edited and
                            // the static new-form flag is set.
                            ExpandableListFragment.isEdited = false;
                            NewInspectionFormFragment.isNewFormCreated = true;

                            MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                            FormDefinitionFragment.master_status = this.inspectionStatus;
                            MainActivity.getMainActivityInstance().setFormStatus(this.inspectionStatus);
                            // The options menu is removed and a success toast shown, localized
                            // when a message exists.
                            setHasOptionsMenu(false);
                            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null) {

                                MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
                            } else {
                                MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));
                            }
                            // Once the submit is accepted the local copy is deleted by the server
                            // id.
                            MainActivity.getMainActivityInstance().deleteFormFromDB(tempFormDefinition[0].getId().toString());
                            // Submitted, Pending and InReview forms become read-only and show
                            // their PDI number.
                            if ((this.inspectionStatus != null) && (this.inspectionStatus.equals("Submitted")
                                    || this.inspectionStatus.equals("Pending") || this.inspectionStatus.equals("InReview"))) {
                                setDisableFields(v);
                                setHasOptionsMenu(false);

                                showPdiNumber();
                            }

                        } else {
                            // A plain save: the error labels are refreshed, the New, Inspect and
                            // Save action flags are turned off and the success alert is shown.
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
                // A failure reply is parsed as Meta from the whole body, not from a meta member as
                // in the success branch.
                JSONObject object = new JSONObject(returnObject);
                Meta meta = new Gson().fromJson(object.toString(), Meta.class);

                isButtonSubmit = false;
                // formStatus still holds the activity status captured in saveAgcoInfo before
                // sending, so the form and the activity return to it.
                inspectionForm.setInspectionStatus(formStatus);
                MainActivity.getMainActivityInstance().setFormStatus(formStatus);

                // Cached forms with the same id, compared as strings ignoring case, take the
                // restored status and are written back to the database, so a reload does not show
                // the failed status.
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
     * Merges the reply's messages into the activity's validation response, redraws the error
     * labels, then shows at most one dialog: the first SAVE_NOT_ALLOWED message wherever it sits;
     * otherwise the first message when its type is Validation or Application; any other type goes
     * to handleDeviceBlock with the raw reply. The activity must already hold a validation
     * response.
     */
    protected void showAppMsgError(Meta meta, String returnObject) {

        ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
        // Getting fields and corresponding message from response object and set to the validateResponse object
        Map<String, String> errorMap = validateResponse.getAppErrorMessages();
        // Keys are the field key turned into text, so a message without a key is stored under
        // "null", and a later message with the same key replaces an earlier one.
        for (Integer i = 0; i < meta.getAppMessages().size(); i++) {
            errorMap.put(meta.getAppMessages().get(i).getFieldKey() + "", meta.getAppMessages().get(i).getShortDesc());
        }
        validateResponse.setAppErrorMessages(errorMap);
        validateResponse.setAppMessages(meta.getAppMessages());
        MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);

        retrieveAppMessages();
        // Re-read so the fragment works on the activity's current form.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean flag = false;
        String errorMsg = "";
        if (meta != null && meta.getAppMessages() != null) {
            for (int msgCode = 0; msgCode < meta.getAppMessages().size(); msgCode++) {
                if (meta.getAppMessages().get(msgCode).getCode().equals("SAVE_NOT_ALLOWED")) {
                    errorMsg = meta.getAppMessages().get(msgCode).getShortDesc().toString();
                    flag = true;
                    break;
                }
            }
            // Reached only without a SAVE_NOT_ALLOWED message; the type of the first message then
            // decides.
            if (errorMsg.equals("") && meta.getAppMessages().size() > 0) {
                if ((meta.getAppMessages().get(0).getMessageType().getType()) != null && ((meta.getAppMessages().get(0).getMessageType().getType()).equals("Validation"))) {
                    errorMsg = meta.getAppMessages().get(0).getShortDesc().toString();
                    flag = true;
                } else if ((meta.getAppMessages().get(0).getMessageType().getType()) != null && ((meta.getAppMessages().get(0).getMessageType().getType()).equals("Application"))) {
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc().toString());
                } else {
                    // Covers a blocked device, which handleDeviceBlock recognises by the first
                    // message's code.
                    handleDeviceBlock(returnObject);
                }
            }

            if (flag) {
                MizeUtil.showDialog(MainActivity.getInstance(), errorMsg);
            }
        }
    }

    /**
     * Removes every INVALID_MODEL message from the activity's validation response and redraws the
     * labels; messages with a null code are dropped too. The error map keeps its older entries,
     * but since labels are cleared before each redraw and only listed messages are drawn, a
     * removed message's label ends up hidden.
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

    /**
     * The title is the inspection code plus the mapped status; showHeader applies the same mapping
     * again to what getHeaderStatus returns.
     */
    public void displayActionBarTitle(String status) {
        showHeader(
                MainActivity.getInstance().getResources().getString(
                        R.string.app_name), getHeaderStatus(status));
    }

    public String getHeaderStatus(String status) {
        MainActivity.getInstance().getResources().getString(R.string.app_name);
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null) {
            LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection));
        }
        // A catalog translation wins; without one, Pending shows as "Submitted" and InReview in
        // any case as "Submitted-InReview", other codes pass through unchanged and null stays
        // null.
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

    public void showHeader(String view_name, String status) {

        // Same mapping as getHeaderStatus, here trimming before the InReview test; a value that
        // was already mapped is looked up in the catalog once more.
        if (status != null && LocalizationHelper.getCatalogDisplayValue(status) != null) {
            status = LocalizationHelper.getCatalogDisplayValue(status);
        } else if (status != null && LocalizationHelper.getCatalogDisplayValue(status) == null) {
            if (status.toLowerCase().equals("pending"))
                status = "Submitted";
            else if (status.trim().equalsIgnoreCase("InReview")) {
                status = "Submitted-InReview";
            }
        }

        // For example a code with status Pending and no catalog entry shows the code followed by "
        // Submitted".
        MainActivity.getInstance().setTitle(master_InspectionCode + " " + status);

    }

    /**
     * Dealers get Save and Submit only in Draft or NeedInfo, in either spelling; other users also
     * keep Save while Pending. Submit is hidden whenever offline. Before the menu exists, or with
     * a null status or preference, the try block absorbs the error and nothing changes.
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

    /**
     * Online: drops any offline notice, restores the menu and scan icon and repeats the model
     * lookup for the serial on screen. Offline: hides Submit and, unless the download screen is
     * showing, raises one non-cancelable notice whose OK leaves for the landing screen.
     */
    public void loadScreen() {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            if(alertDialog != null){
                alertDialog.dismiss();
                alertDialog=null;
            }
            showOrHideSubmitButton();
            imgScanBarcode.setVisibility(View.VISIBLE);
            getModel(tvSerialNumberValue.getText().toString());
        }else{
            // The connectivity check runs again here; unless it now passes with cellular use
            // allowed, Submit is hidden when the menu exists.
            if(MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)){
                //nothing
            }else if(mSubmitMenu != null){
                mSubmitMenu.setVisible(false);
            }
            // alertDialog is cleared only by the online branch, so after this notice is dismissed
            // with OK no new notice appears until a connection has been seen.
            if(!MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen") && alertDialog == null){
                alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

                String str_ok= getResources().getString(R.string.ok);
                alertDialog.setTitle("Info");
                alertDialog.setCancelable(false);
                // The localized no-connection message is used when it is non-empty, the built-in
                // text otherwise.
                if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null
                        && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals("")){
                    alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                }else{
                    alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                }
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE ,str_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                imgScanBarcode.setVisibility(View.VISIBLE);
                                // OK switches the action bar to standard navigation and leaves for
                                // the landing fragment.
                                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                                AgcoLandingFragment landingFragment = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(landingFragment);
                            }
                        }
                );

                alertDialog.show();
            }
        }
    }

    /**
     * Parses the whole reply as Meta; malformed JSON is only logged and nothing is shown. Only the
     * first message counts, and only when it has a short description: code DEVICE_BLOCKED in any
     * case opens the try-again dialog, any other code shows the description in a dialog.
     */
    public void handleDeviceBlock(String result){
        Meta meta = null;
        try{
            Gson gson = new Gson();
            meta = gson.fromJson(result, Meta.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0
                && meta.getAppMessages().get(0).getShortDesc() != null){
            AppMessage msg = meta.getAppMessages().get(0);
            if("DEVICE_BLOCKED".equalsIgnoreCase(msg.getCode())){
                showTryAgainDialog(MainActivity.getInstance(),meta);
            }else{
                //show error in dialog
                MizeUtil.showDialog(MainActivity.getInstance(), msg.getShortDesc());
            }

        }
    }

    /**
     * Returns without effect unless the activity, the meta and a described first message all
     * exist. Title, message and button text come from localized labels when present, else from
     * resources.
     */
    public void showTryAgainDialog(AppCompatActivity activity, Meta meta){
        if(activity == null || meta== null || meta.getAppMessages() == null || meta.getAppMessages().size() <= 0
                || meta.getAppMessages().get(0).getShortDesc() == null) return;

		CommonUtilities utility = CommonUtilities.getInstance();
		String shortDesc = meta.getAppMessages().get(0).getShortDesc();
		String title = activity.getResources().getString(R.string.deactivation_title);
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
			title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
		}
		String msg = activity.getResources().getString(R.string.deactivation_msg);
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
			msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
		}
		String okBtn = activity.getResources().getString(R.string.Label_OK);
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null){
		    okBtn = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
		}

        // The shown text is the device-blocked message, a line break, then the server's
        // description; it is passed both as the second and as the fourth argument.
        shortDesc = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();

        utility.showDeviceBlockAlert(MainActivity.getInstance(), shortDesc, title, shortDesc, okBtn);
    }

    /**
     * Builds the screen: localized captions, the date format, the view bindings, then state taken
     * from the activity's form, such as a serial picked on the serial list, the missing-serial
     * indicator, read-only fields for locked statuses and the related-inspection button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _activity = MainActivity.getInstance();
        v = inflater.inflate(R.layout.agco_new_inspection, container, false);
        System.out.println("jack....onCreateView");
        displayLocalizationLabels(v);
        String temp_patter=null;
        String localeId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
        List datePatternList = MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
        final ArrayList datePattern = new ArrayList(datePatternList);
        if (datePattern.size() > 0){
            for (int i = 0; i < datePattern.size(); i++) {
                // Entries are matched by locale id compared as text and by format type Date; the
                // loop does not stop at a match, so the last matching entry wins.
                if(("" + ((DateFormat)datePattern.get(i)).getLocale().getId()).equals(localeId)){
                    if(((DateFormat)datePattern.get(i)).getFormatType() != null &&
                            ((DateFormat)datePattern.get(i)).getFormatType().equalsIgnoreCase("Date")){
                        temp_patter=((DateFormat)datePattern.get(i)).getFormatValue();
                    }
                }
            }
        }

        // For example a matched pattern "dd/MM/yyyy" becomes the display format; no match or an
        // empty pattern falls back to "MM-dd-yyyy".
        if(temp_patter!=null&&!temp_patter.equals("")){
            outputFormat = new SimpleDateFormat(temp_patter);
        }else{
            outputFormat = new SimpleDateFormat("MM-dd-yyyy");
        }

        // init binds the views used below, so it must come before any field access.
        init();
        setMandatoryFields(v);
        // Loaded before the serial lookup below because getModel reads the form's inspection type.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // An index of 0 or more means a serial was picked on the serial list, and its attribute at
        // index 1 holds the serial that is shown and looked up; resetting the index to -1 makes
        // the pick apply only once.
        if(AgcoNewInspectionFormFragment.mSelectedSerialIndex >= 0){
            if(AgcoSerialNumberFragment.mSerialList != null &&
                    AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue() != null){
                tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue());
                getModel(tvSerialNumberValue.getText().toString());
            }
            AgcoNewInspectionFormFragment.mSelectedSerialIndex = -1;
        }

        if(inspectionForm != null){
            this.inspectionStatus = inspectionForm.getInspectionStatus();
            // Extn04 records the missing-serial report: "N" shows the report link; "Y" shows the
            // submitted indicator and remembers the equipment serial in the activity, which the
            // lookup reply later compares with the serial on screen.
            if(inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null){
                if(inspectionForm.getExtension().getExtn04Value().trim().equals("N")){
                    tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                }else{
                    if(inspectionForm.getExtension().getExtn04Value().trim().equals("Y")){
                        tvErrorSerialReportPending.setVisibility(View.GONE);
                        layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);
                        if(inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null)
                        {
                            MainActivity.getMainActivityInstance().tempSerialNumber = inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim();
                        }
                    }

                }
            }else if(inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                    && inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null
                    && inspectionForm.getInspectionEquipments().get(0).getEquipmentModel().trim().length() > 0){
                // No Extn04 value and model number is not blank: hide both indicators
                tvErrorSerialReportPending.setVisibility(View.GONE);
                layoutErrSerialReportSubmitted.setVisibility(View.GONE);
            }else{
                // No report flag and no model: the report link is offered.
                tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                layoutErrSerialReportSubmitted.setVisibility(View.GONE);
            }
        }
        // Submitted, Pending and InReview forms open read-only and without an options menu.
        if(inspectionStatus != null && (inspectionStatus.equals("Submitted") ||
                inspectionStatus.equals("Pending") ||
                inspectionStatus.equals("InReview"))){
            setDisableFields(v);
            setHasOptionsMenu(false);
        }
        // Runs after the lines above and leaves the menu on only for Draft.
        showOrHideSaveButton();
        retrieveAppMessages();
        // The message is queued rather than handled at once, so controlsHandler's disabling runs
        // later on the handler's thread.
        controlsHandler.sendEmptyMessage(0);


        // Look for the other inspection type when the equipment has a serial number
        if(inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().length() > 0){
            // With the two-part inspection feature, a form that already has a serial searches for
            // its related inspection at once.
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
                checkForOtherInspectionType(inspectionForm);
            }
        }else{
            btnRelatedInspection.setVisibility(View.GONE);
        }

        // btnRelatedInspection on_click shows the related inspection list if there is one, else opens a new other inspection
        btnRelatedInspection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(homeListsString != null){
                    // The list first gets a placeholder for the other inspection type if it holds
                    // none, then goes to the related list screen through the shared data handler.
                    homeListsString = addOtherInspectionToList(homeListsString);
                    RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("JSON_STRING", homeListsString);
                    NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
                }else{
                    // get current form
                    InspectionForm currentForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // With no current form an empty one is used, so the copy below always exists.
                    if(currentForm == null){
                        currentForm = new InspectionForm();
                    }

                    // convert currentForm value to json string
                    Gson gson = new Gson();
                    String json = gson.toJson(currentForm); //InspectionForm object to JSON string

                    // create inspectionForm object for adding new inspection from currentForm
                    InspectionForm lastUpdatedForm = gson.fromJson(json,InspectionForm.class);
                    // The copy becomes the other half of the pair: CUSTOMER_DELIVERY turns into
                    // ARRIVAL_CONDITION and back, and any other type is kept.
                    if(lastUpdatedForm.getInspectionType() != null && lastUpdatedForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY")){
                        lastUpdatedForm.setInspectionType("ARRIVAL_CONDITION");
                    }else if(lastUpdatedForm.getInspectionType() != null && lastUpdatedForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION")){
                        lastUpdatedForm.setInspectionType("CUSTOMER_DELIVERY");
                    }
                    // reset form status, id and codes
                    lastUpdatedForm.setInspectionStatus("Draft");
                    lastUpdatedForm.setId(null);
                    lastUpdatedForm.setInspectionCode(null);
                    // Form instance and definition are created when missing so the form code can
                    // be cleared, leaving the new inspection without the current form's code.
                    if(lastUpdatedForm.getFormInstance() == null){
                        lastUpdatedForm.setFormInstance(new FormInstance());
                    }
                    if(lastUpdatedForm.getFormInstance().getFormDefinition() == null){
                        lastUpdatedForm.getFormInstance().setFormDefinition(new FormDefinition());
                    }
                    lastUpdatedForm.getFormInstance().getFormDefinition().setFormCode(null);

                    // convert the new form back to a json string for adding other inspection
                    json = gson.toJson(lastUpdatedForm);
                    NewInspectionFormFragment newInspectionFormFragment =  MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_OTHER_INSPECTION",true);
                    bundle.putString("JSON_STRING", json);
                    NewInspectionDataHandler.getInstance().setBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newInspectionFormFragment);
                }
            }
        });

        // The missing-serial link opens the attachment dialog used to report it.
        tvErrorSerialReportPending.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddAttachmentDialog();
            }
        });

        // This last check decides the button's visibility: with the feature it is shown even when
        // no serial exists, without it the button is hidden.
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
            btnRelatedInspection.setVisibility(View.VISIBLE);
        }else{
            btnRelatedInspection.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Sets the flag on the view, then recursively on every descendant when the view is a group, so
     * one call locks or unlocks a whole subtree.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled );
            }
        }
    }

	/**
	 * Each caption takes its localized label plus a colon when one exists; otherwise the layout's
	 * own text stays. The dealer code caption shows the inspection location label and the dealer
	 * address caption the dealer name label.
	 */
	public void displayLocalizationLabels(View view) {
		TextView tvDealerCode = (TextView) view.findViewById(R.id.tvDealerCode);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_InspLocation)) != null)
			tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_InspLocation))
					+ ":");

		TextView tvDealerAddress = (TextView) view.findViewById(R.id.tvDealerAddress);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Dealer_Name)) != null)
			tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Dealer_Name))
					+ ":");

		TextView tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Phone)) != null)
			tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Phone)) + ":");

		TextView tvRegion = (TextView) view.findViewById(R.id.tvRegion);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Region)) != null)
			tvRegion.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Region)) + ":");
		TextView tvPdiNumber = (TextView) view.findViewById(R.id.tvPdiNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_PDI_Number)) != null)
			tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_PDI_Number)) + ":");

		TextView tvInspectionType = (TextView) view.findViewById(R.id.tvInspectionType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_FormType)) != null)
			tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_FormType)) + ":");
		
		TextView tvMachineType = (TextView) view.findViewById(R.id.tvMachineType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Category)) != null)
			tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Category)) + ":");
		TextView tvInspectionDate = (TextView) view.findViewById(R.id.tvInspectionDate);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_InspectionDate)) != null)
			tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectionDate)) + ":");
		TextView tvFormName = (TextView) view.findViewById(R.id.tvFormName);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Form_Name)) != null)
			tvFormName.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Form_Name)) + ":");

		TextView tvSerialNumber = (TextView) view.findViewById(R.id.tvSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_ProductSerial)) != null)
			tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ProductSerial)) + ":");

		TextView tvModel = (TextView) view.findViewById(R.id.tvModelNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Model)) != null)
			tvModel.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Model)) + ":");

		TextView tvEngineSerialNumber = (TextView) view
				.findViewById(R.id.tvEngineSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Engine_Serial_Number)) != null)
			tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Engine_Serial_Number))
					+ ":");

		TextView tvManufacturingLocation = (TextView) view
				.findViewById(R.id.tvManufacturingLocation);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Manufacture_Location)) != null)
			tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Manufacture_Location))
					+ ":");
		TextView tvDateOfManufacture = (TextView) view.findViewById(R.id.tvDateOfManufacturing);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Date_of_Manufacture)) != null)
			tvDateOfManufacture.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Date_of_Manufacture)) + ":");

		TextView tvUnitOfMeasure = (TextView) view.findViewById(R.id.tvUnitOfMeasure);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Unit_of_Measure)) != null)
			tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Unit_of_Measure)) + ":");

		TextView tvMachineUsage = (TextView) view.findViewById(R.id.tvMachineUsage);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Machine_Usage)) != null)
			tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Machine_Usage)) + ":");
		TextView tvContact = (TextView) view.findViewById(R.id.tvContact);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null)
			tvContact.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerContact)) + ":");

		TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null)
			tvEmail.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerMail)) + ":");

		TextView tvPDIInspector = (TextView) view.findViewById(R.id.tvPDIInspector);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null)
			tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectedBy)) + ":");
		TextView tvComment = (TextView) view.findViewById(R.id.textComments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_External_Comments)) != null)
			tvComment.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_External_Comments)) + ":");
		
		TextView tvVersionNumber = (TextView) view.findViewById(R.id.tvVersionNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Version)) != null)
			tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Version)) + ":");
		

	}


	
    /**
     * Appends a red asterisk to the inspection type, machine type and form name captions by
     * re-reading their current text, so it must run after the captions are localized and only once
     * per view; the three arrow buttons are hidden, matching the display-only spinners.
     */
    public void setMandatoryFields(View llformInfo) {
		
    	TextView inspectionDate = (TextView) llformInfo.findViewById(R.id.tvInspectionDate);
		
		TextView inspectionType = (TextView) llformInfo.findViewById(R.id.tvInspectionType);
		inspectionType.setText(Html.fromHtml(inspectionType.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		TextView machineType = (TextView) llformInfo.findViewById(R.id.tvMachineType);
		machineType.setText(Html.fromHtml(machineType.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		TextView formName = (TextView) llformInfo.findViewById(R.id.tvFormName);
		formName.setText(Html.fromHtml(formName.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		
	
		Button inspectionTypeBtn = (Button) llformInfo.findViewById(R.id.inspectionTypeSpinnerArrow);
		inspectionTypeBtn.setVisibility(View.GONE);
		
		Button machineTypeBtn = (Button) llformInfo.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeBtn.setVisibility(View.GONE);
		
		Button formNameBtn = (Button) llformInfo.findViewById(R.id.formNameSpinnerArrow);
		formNameBtn.setVisibility(View.GONE);
		
			
	}
    
    /**
     * Besides the fields listed below, the serial field, scan icon, inspector field and unit arrow
     * are turned off and the arrow is hidden; the disabled date field no longer opens the picker.
     */
    public void setDisableFields(View llformInfo) {
    	//Inspection Date, Engine Serial Number, Unit of Measure, Machine Usage Reading, Contact, Email, Customer Comments
    	
    	tvInspectionDateValue.setEnabled(false);
    	tvEngineSerialNumberValue.setEnabled(false);
    	unitOfMeasureSpinner.setEnabled(false);
    	tvMachineUsageValue.setEnabled(false);
    	tvContactValue.setEnabled(false);
    	tvEmailValue.setEnabled(false);
    	tvComments.setEnabled(false);
    	tvSerialNumberValue.setEnabled(false);
    	imgScanBarcode.setEnabled(false);
    	unitOfMeasureSpinnerArrow.setEnabled(false);
    	tvPDIInspectorValue.setEnabled(false);
    	unitOfMeasureSpinnerArrow.setVisibility(View.GONE);
	}

	

	/**
	 * Writes the serial held in the processing task's static field into the serial input found
	 * through the activity.
	 */
	@Override
	public void updateResults(String Serialvalue) {
		EditText serialText=(EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
		serialText.setText(AgcoAsyncProcessTask.Serialvalue);
	}


	
	/**
	 * Binds every field view from v, so it needs onCreateView's inflation first, then attaches the
	 * serial listeners and the scan action; the icon font is read from the app's assets for the
	 * submitted indicator.
	 */
	public void init(){
		Typeface font = Typeface.createFromAsset(MainActivity.getInstance()
				.getAssets(), "fonts/ccmize.ttf");
		layoutPdiNumber = (LinearLayout) v.findViewById(R.id.layoutPdiNumber);
		tvPdiNumberValue = (TextView) v.findViewById(R.id.tvPdiNumberValue);
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvInspectionDateValue = (TextView) v.findViewById(R.id.tvInspectionDateValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);
		
		
		tvErrorSerialReportPending = (TextView) v.findViewById(R.id.tvErrorReportPending);
		// Underlined so the pending text reads as a link; its click opens the attachment dialog.
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvErrorSerialReportSubmitted = (TextView) v.findViewById(R.id.tvErrorReportSubmitted);
		tvErrorSerialReportSubmittedIcon = (TextView) v.findViewById(R.id.tvErrorReportSubmittedIcon);
		tvErrorSerialReportSubmittedIcon.setTypeface(font);
		layoutErrSerialReportSubmitted = (LinearLayout) v.findViewById(R.id.layoutErrorReportSubmitted);
		
		layoutVersionNo = (LinearLayout) v.findViewById(R.id.layoutVersionNo);
		layoutVersionNo.setVisibility(View.VISIBLE);
		tvVersionNumberValue = (TextView) v.findViewById(R.id.tvVersionNumberValue);
		
		
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);
		unitOfMeasureSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		 // The arrow button opens the unit spinner as if the spinner itself were tapped.
		 unitOfMeasureSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unitOfMeasureSpinner.performClick();
					}
			});
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);
		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		tvComments=(TextView)v.findViewById(R.id.tvComments);
		btnRelatedInspection=(Button) v.findViewById(R.id.btnRelatedInspection);
		 // Localized texts replace the layout's defaults only when a label exists.
		 if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
					R.string.Label_Report_Missing_Serial_No)) != null)
		tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Report_Missing_Serial_No))); 
		
		 if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
					R.string.Label_Reported_Missing_Serial)) != null)
		tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Reported_Missing_Serial)));
		
	 	tvSerialNumberValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// This runs only when the field loses focus. The lookup is held back only when the
			// field is empty, when the app is offline, or when the text matches the first
			// equipment's serial.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					return;

				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					String serial = ((TextView) v).getText().toString();
					{
						if(null != tvSerialNumberValue.getText()
								&& tvSerialNumberValue.getText()
										.toString().length() != 0) {
							MainActivity.getMainActivityInstance()
									.hideSoftKeyboard(R.id.tvSerialNumberValue);
							
							// only look the model up again when the serial differs from the form's first equipment
					    	if(null != inspectionForm && null != inspectionForm.getInspectionEquipments()
									&& inspectionForm.getInspectionEquipments().size() > 0
									&& null != inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()) {
								
								if(!inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().equals(serial.trim()))
								getModel(serial);
							} else
								getModel(serial);
							
						}
					} 
				}

			}

		});

		// The keyboard action looks the serial up whenever the app is online and the field is
		// non-empty, without comparing it with the stored serial; it reports the action handled
		// only when online, so offline the default action applies.
		tvSerialNumberValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					String serial = v.getText().toString();
					
					if(tvSerialNumberValue.getText().toString().length() != 0) {
						MainActivity.getMainActivityInstance()
								.hideSoftKeyboard(R.id.tvSerialNumberValue);
						getModel(serial);
					}
					
					handled = true;
				}

				return handled;
			}
		});

		// Each change reported with a non-empty value while online hides the keyboard and starts a
		// lookup, unless the value equals the first equipment's stored serial after trimming.
		new EditTextWatcher(
				MainActivity.getInstance(), tvSerialNumberValue,
				new EditTextChangeListener() {

					public void OnEditTextChanged(String serial) {
						
						if (serial.length() != 0) {
							if (MainActivity.getMainActivityInstance().connectedToInternet()) {
								MainActivity.getMainActivityInstance()
										.hideSoftKeyboard(R.id.tvSerialNumberValue);

								if(null != inspectionForm && null != inspectionForm.getInspectionEquipments()
										&& inspectionForm.getInspectionEquipments().size() > 0
										&& null != inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()) {
									
									if(!inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().equals(serial.trim()))
									getModel(serial);
								} else
									getModel(serial);
							}
						}
					}

				}, 1500, false);
	 
		imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
		CommonUtilities.showWith(imgScanBarcode, ((ViewGroup) imgScanBarcode.getParent()).getChildAt(1)); // its scan symbol comes and goes with it
		
		
		// The scan icon is offered only when a connection exists at build time; loadScreen shows
		// it again when connectivity returns.
		if (ConnectionManager.getInstance().isInternetAvailable(
				MainActivity.getInstance())) {
			imgScanBarcode.setVisibility(View.VISIBLE);
		} else {
			imgScanBarcode.setVisibility(View.INVISIBLE);
		}
		imgScanBarcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline taps do nothing; online the serial lookup screen opens and reports back
				// with request code 1004.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					Bundle args = new Bundle();
					if (tvSerialNumberValue.getText().toString() != null) {
						args.putString("SERIAL", tvSerialNumberValue.getText()
								.toString());
					} else {
						args.putString("SERIAL", "");
					}
					
					isSerial = true;
					getProductSerialNumber(1);
				}

				}
		});
	}
 
 /**
  * Posts a model lookup for one equipment: the form's inspection type, the serial currently in the
  * field, a fixed brand, the category code when known, and blank placeholders for the other
  * equipment, attribute and owner fields. The reply arrives as the model broadcast handled by the
  * receiver. inspectionForm must be set.
  */
 private void getModel(String serial)
 {
  final String inspectionType = inspectionForm.getInspectionType();
  JsonObject jsonObject = new JsonObject();
  jsonObject.addProperty("inspectionType", inspectionType);
  
  JsonArray jsonArray = new JsonArray();
  JsonObject jsonObject2 = new JsonObject();
  jsonObject2.addProperty("equipmentSerial",
   tvSerialNumberValue.getText().toString());
  jsonObject2.addProperty("equipmentModel", "");
  jsonObject2.addProperty("equipmentBrand", "AGCO");
  jsonObject2.addProperty("equipmentName", "");
  
  // The category is sent only after getMachineTypeAdapter has matched one.
  if (mMachineTypeCode != null)
  {
   jsonObject2.addProperty("equipmentCategory", mMachineTypeCode);
  }
  jsonObject2.addProperty("engineSerial", "");
  jsonObject2.addProperty("usage", "");
  jsonObject2.addProperty("uom", "");
  
  JsonArray attributes = new JsonArray();
  JsonObject attributesObject1 = new JsonObject();
  attributesObject1.addProperty("attributeCode", "");
  attributesObject1.addProperty("attributeValue", "");
  JsonObject attributesObject2 = new JsonObject();
  attributesObject2.addProperty("attributeCode", "");
  attributesObject2.addProperty("attributeValue", "");
  JsonObject attributesObject3 = new JsonObject();
  attributesObject3.addProperty("attributeCode", "");
  attributesObject3.addProperty("attributeValue", "");
  attributes.add(attributesObject1);
  attributes.add(attributesObject2);
  attributes.add(attributesObject3);
  
  JsonObject owner = new JsonObject();
  owner.addProperty("code", "");
  owner.addProperty("typeCode", "");
  owner.addProperty("name", "");
  
  JsonObject ownerAddress = new JsonObject();
  ownerAddress.addProperty("type", "");
  ownerAddress.addProperty("address1", "");
  ownerAddress.addProperty("address2", "");
  ownerAddress.addProperty("address3", "");
  ownerAddress.addProperty("city", "");
  ownerAddress.addProperty("zip", "");
  JsonObject state = new JsonObject();
  state.addProperty("name", "");
  state.addProperty("code", "");
  JsonObject country = new JsonObject();
  country.addProperty("code", "");
  country.addProperty("name", "");
  country.addProperty("code3", "");
  ownerAddress.add("state", state);
  ownerAddress.add("country", country);
  
  owner.add("ownerAddress", ownerAddress);
  jsonObject2.add("equipmentAttributes", attributes);
  jsonObject2.add("equipmentOwner", owner);
  
  jsonArray.add(jsonObject2);
  jsonObject.add("inspectionEquipments", jsonArray);
  
  System.out.println("main object" + jsonObject);
  // Runs on the shared thread pool, so lookups started by focus loss, typing and the keyboard
  // action can overlap.
  GetModelAsyncTaskPost _asyncTaskPost = new GetModelAsyncTaskPost(
   MainActivity.getInstance(), jsonObject.toString());
  _asyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
   (Void[]) null);
 }
 
 /**
  * Expects a response whose first item has at least one inspection equipment; a missing index or
  * any parse error is caught, leaving the model blank unless the reply gave one, clearing the
  * location and date fields and showing any server messages; the related-inspection check is
  * skipped.
  */
 private void updateData(String result)
 {
  String dateOfManufacturing = null;
  try
  {
   // Cleared first so a reply without a model leaves the field empty.
   tvModelNumberValue.setText("");
   JSONObject json = new JSONObject(result);
   Gson gson = new Gson();
   modelDomain = gson.fromJson(json.get("items").toString(),
    ModelDomain[].class);
   if (modelDomain[0]
    .getInspectionEquipments()[0]
    .getEquipmentSerial() != null)
   {
    modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()
     .equals("null");
   }
   
   System.out.println("result: "
    + modelDomain[0].getMfgLocationName());
   
   // The model is shown unless it is null or the text "null".
   if (modelDomain[0]
    .getInspectionEquipments()[0]
    .getEquipmentModel() != null)
   {
    if (!modelDomain[0].getInspectionEquipments()[0].getEquipmentModel()
     .equals("null"))
    {
     tvModelNumberValue.setText(modelDomain[0]
      .getInspectionEquipments()[0].getEquipmentModel());
    }
    else
    {
     tvModelNumberValue.setText("");
    }
   }
   else
   {
    tvModelNumberValue.setText("");
   }
   
   // The first attribute coded dateOfMFG gives the date of manufacture, shown as returned without
   // reformatting.
   for (int i = 0; i < modelDomain[0]
    .getInspectionEquipments()[0].getEquipmentAttributes().length; i++)
   {
    if (modelDomain[0].getInspectionEquipments()[0]
     .getEquipmentAttributes()[i].getAttributeCode()
     .equals("dateOfMFG"))
    {
     dateOfManufacturing = modelDomain[0]
      .getInspectionEquipments()[0]
      .getEquipmentAttributes()[i].getAttributeValue();
     break;
    }
   }
   // The first attribute coded mfgLocationCode gives the location code kept for saving.
   for (int i = 0; i < modelDomain[0]
    .getInspectionEquipments()[0].getEquipmentAttributes().length; i++)
   {
    if (modelDomain[0].getInspectionEquipments()[0]
     .getEquipmentAttributes()[i].getAttributeCode()
     .equals("mfgLocationCode"))
    {
     manufactureLocationCode = modelDomain[0]
      .getInspectionEquipments()[0]
      .getEquipmentAttributes()[i].getAttributeValue();
     break;
    }
   }
   
   // The code is turned into a name through the ManufactLocation catalog; each non-matching entry
   // blanks the field until a match, so an unknown code shows nothing, and with no catalog the
   // field keeps its previous text.
   if ((manufactureLocationCode != null)
    && !manufactureLocationCode.equals(""))
   {
    List<CatalogItem> manufactuteLocationList = MainActivity
     .getMainActivityInstance().fields.datasource
     .getCatalogs(MainActivity.getInstance(),
      "ManufactLocation");
    
    int size;
    if (manufactuteLocationList != null
     && manufactuteLocationList.size() > 0)
    {
     size = manufactuteLocationList.get(0)
      .getCatalogEntryCaches().size();
     for (int i = 0; i < size; i++)
     {
      if ((manufactuteLocationList.get(0)
       .getCatalogEntryCaches().get(i)).getEntryCode()
       .equals(manufactureLocationCode))
      {
       tvManufacturingLocationValue
        .setText((manufactuteLocationList.get(0)
         .getCatalogEntryCaches().get(i)).getEntryName());
       break;
      }
      else
      {
       tvManufacturingLocationValue.setText("");
      }
      
     }
    }
   }
   else
   {
    tvManufacturingLocationValue.setText("");
   }
   
   // set date of manufacture
   if (dateOfManufacturing != null)
   {
    tvDateOfManufacturingValue.setText(dateOfManufacturing);
   }
   else
   {
    tvDateOfManufacturingValue.setText("");
   }
   
   // Copies the lookup into the form and searches for related inspections, then shows any messages
   // that came with the successful reply.
   checkForRelatedInspection(modelDomain);
   showDialog(result);
  }
  catch (Exception e)
  {
   e.printStackTrace();
   tvManufacturingLocationValue.setText("");
   tvDateOfManufacturingValue.setText("");
   showDialog(result);
  }
  
 }
 
 /**
  * Shows every message in the reply's meta in one info dialog, one description per line with a
  * trailing line break, so "A" and "B" give "A\nB\n". No messages means no dialog, and bad JSON is
  * only logged.
  */
 public void showDialog(String result)
 {
  try
  {
   JSONObject json = new JSONObject(result);
   Meta meta;
   Gson gson = new Gson();
   meta = gson.fromJson(json.get("meta").toString(), Meta.class);
   if (meta != null && meta.getAppMessages() != null
    && meta.getAppMessages().size() > 0)
   {
    String toShow = "";
    for (int i = 0; i < meta.getAppMessages().size(); i++)
    {
     toShow += meta.getAppMessages().get(i).getShortDesc() + "\n";
    }
    CommonUtilities.getInstance()
     .showDialog(
      InspectionSpecs.getInstance().getActivityInstance(),
      null,
      InspectionSpecs.getInstance().getActivityInstance()
       .getString(R.string.info), toShow,
      InspectionSpecs.getInstance().getActivityInstance()
       .getString(R.string.ok));
    
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }
 
 /**
  * Decides the missing-serial indicators from a lookup reply. The first INVALID_PRODUCT_SERIAL
  * message settles them and ends the method; messages with other codes before it hide both
  * indicators. A reply with no messages clears the Extn04 flag and hides both. A null reply
  * changes nothing, and bad JSON is only logged.
  */
 public void enableDisableOFMissingSerialErrorMsg(String result)

 {
  if (result != null)
  {
   try
   {
    JSONObject json = new JSONObject(result);
    Meta meta;
    Gson gson = new Gson();
    meta = gson.fromJson(json.get("meta").toString(), Meta.class);
    if (meta != null && meta.getAppMessages() != null
     && meta.getAppMessages().size() > 0)
    {
     for (int i = 0; i < meta.getAppMessages().size(); i++)
     {
      if (meta.getAppMessages().get(i).getCode() != null
       && meta.getAppMessages().get(i).getCode()
        .equalsIgnoreCase("INVALID_PRODUCT_SERIAL"))
      {
       // With a report flag of "N" or "Y" the outcome is the same: the serial already reported,
       // kept in the activity, is compared with the field, trimmed and ignoring case. Reported
       // "ab12" and field "AB12 " match, so the submitted indicator shows and the flag becomes
       // "Y"; a different serial offers the report link with flag "N". Other flag values change
       // nothing.
       if (inspectionForm != null
        && inspectionForm.getExtension() != null
        && inspectionForm.getExtension().getExtn04Value() != null)
       {
        if (inspectionForm.getExtension().getExtn04Value()
         .trim().equals("N"))
        {
         String serialNumber = tvSerialNumberValue.getText() != null
          ? tvSerialNumberValue.getText().toString() : "";
         if (MainActivity.getMainActivityInstance().tempSerialNumber != null
          && MainActivity.getMainActivityInstance().tempSerialNumber
           .trim().equalsIgnoreCase(serialNumber.trim()))
         {
          tvErrorSerialReportPending.setVisibility(View.GONE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.VISIBLE);
          setExtensionVal("Y");
         }
         else
         {
          tvErrorSerialReportPending.setVisibility(View.VISIBLE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.GONE);
          setExtensionVal("N");
         }
        }
        else if (inspectionForm.getExtension()
         .getExtn04Value().trim().equals("Y"))
        {
         String serialNumber = tvSerialNumberValue.getText() != null
          ? tvSerialNumberValue.getText().toString() : "";
         MainActivity.getMainActivityInstance().getInspectionForm();
         if (MainActivity.getMainActivityInstance().tempSerialNumber != null
          && MainActivity.getMainActivityInstance().tempSerialNumber
           .trim().equalsIgnoreCase(serialNumber.trim()))
         {
          tvErrorSerialReportPending.setVisibility(View.GONE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.VISIBLE);
          setExtensionVal("Y");
         }
         else
         {
          tvErrorSerialReportPending.setVisibility(View.VISIBLE);
          layoutErrSerialReportSubmitted
           .setVisibility(View.GONE);
          setExtensionVal("N");
         }
        }
       }
       else
       {
        // No report flag yet: the serial is invalid and unreported, so the link is offered.
        setExtensionVal("N");
        tvErrorSerialReportPending.setVisibility(View.VISIBLE);
        layoutErrSerialReportSubmitted
         .setVisibility(View.GONE);
       }
       return;
      }
      else
      {
       tvErrorSerialReportPending.setVisibility(View.GONE);
       layoutErrSerialReportSubmitted.setVisibility(View.GONE);
      }
     }
    }
    else
    {
     setExtensionVal(null);
     tvErrorSerialReportPending.setVisibility(View.GONE);
     layoutErrSerialReportSubmitted.setVisibility(View.GONE);
    }
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
  }
 }
 
 /**
  * Writes the missing-serial flag into Extn04 of the form's extension, creating the extension when
  * missing; the flag travels with the form on the next save. Without a form nothing happens.
  */
 public void setExtensionVal(String value)
 {
  if (inspectionForm != null)
  {
   EntityExtension extension;
   if (inspectionForm.getExtension() != null)
   {
    extension = inspectionForm.getExtension();
   }
   else
   {
    extension = new EntityExtension();
   }
   extension.setExtn04Value(value);
   inspectionForm.setExtension(extension);
  }
 }
 
 /** Create a file Uri for saving an image */
 private static Uri getOutputMediaFileUri()
 {
  return Uri.fromFile(getOutputMediaFile());
 }
 
 /** Create a File for saving an image */
 public static File getOutputMediaFile()
 {
  // Always the same image.jpg in a fixed subfolder of the public Pictures directory, so each
  // capture overwrites the last one; null is returned when the folder cannot be created.
  File mediaStorageDir = new File(
   Environment
    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
   "Trimble");
  
  // Create the storage directory if it does not exist
  if (!mediaStorageDir.exists())
  {
   if (!mediaStorageDir.mkdirs())
   {
    return null;
   }
  }
  
  File mediaFile;
  mediaFile = new File(mediaStorageDir.getPath() + File.separator
   + "image.jpg");
  return mediaFile;
 }
 
 /**
  * Handles four request codes: the camera capture and its crop, the serial lookup (1004) and the
  * attachment picker (10001).
  */
 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data)
 {
  // Code 0 is the camera capture, which goes straight to cropping the shared image file; code 2 is
  // the crop result. Both go on only when the result is OK.
  if (requestCode == 0 && resultCode == Activity.RESULT_OK)
  {
   // The capture is read back from the same fixed file and handed to the crop step.
   imageFileUri = getOutputMediaFileUri();
   perform_crop(imageFileUri);
  }
  else if (requestCode == 2 && resultCode == Activity.RESULT_OK)
  {
   // Crop result: the previous output file is removed from app storage, with any error ignored,
   // before the processing task is started on the cropped image.
   imageFilePath = mCropImagedUri.getPath();
   
   try
   {
    MainActivity.getInstance().deleteFile(resultUrl);
   }
   catch (Exception e)
   {
   }
   
   new AgcoAsyncProcessTask(this, "Edit").execute(imageFilePath,
    resultUrl);
   
  }
  
  // Serial lookup result: OK with the web-service feature copies the picked serial into the field
  // and form and looks its model up, while OK without the feature does nothing; a cancel repeats
  // the lookup for a non-empty field.
  if (requestCode == 1004)
  {
   if (resultCode == Activity.RESULT_OK)
   {
    HomeList contents = new Gson().fromJson(
     data.getStringExtra("item_selected"), HomeList.class);
    
    if (AccessControlManager.getInstance().isFeatureIncluded(
     InspectionSpecs.getInstance().getActivityInstance(),
     "FEATURE_AGCO_CLIENT"))
    {
     setSerialSelectionUpdateForWebServiceLookup(contents);
     getModel(tvSerialNumberValue.getText().toString());
    }
    
   }
   if (resultCode == Activity.RESULT_CANCELED)
   {
    if (tvSerialNumberValue.getText() != null
     && tvSerialNumberValue.getText().toString().trim()
      .length() > 0)
    {
     getModel(tvSerialNumberValue.getText().toString());
    }
   }
  }
  
  // attachment picked from a file or taken with the camera
  if (requestCode == 10001)
  {
   if (resultCode == Activity.RESULT_OK)
   {
    // With intent data the file was picked; without it the camera wrote to the manager's photo
    // URI.
    if (data != null)
    {
     AttachmentManager.getInstance().fetchAttachment(
      MainActivity.getInstance(), data,
      new AttachmentListener()
      {
       @Override
       public void onAttachmentFetchingStarted()
       {
       }
       
       @Override
       public void onAttachmentFetchingCompleted(
        AttachmentDetails attachmentDetails)
       {
        // Only attachments whose reported size is below 50.0 are uploaded; larger ones get the
        // size warning instead.
        if (attachmentDetails.getFileSize() < 50.0F)
        {
         uploadAttachment(
          attachmentDetails.getFile_path(),
          attachmentDetails.getBytes(),
          attachmentDetails.getFileName(),
          attachmentDetails
           .getFileExtension());
         
        }
        else
        {
         Utils.getInstance()
          .showAttachmentSizeWarning(
           MainActivity.getInstance(),
           attachmentDetails.getFileSize());
        }
       }
      });
    }
    else
    {
     AttachmentManager.getInstance().fetchAttachment(
      MainActivity.getInstance(),
      AttachmentManager.getInstance().getMakePhotoUri(),
      new AttachmentListener()
      {
       
       @Override
       public void onAttachmentFetchingStarted()
       {
       }
       
       @Override
       public void onAttachmentFetchingCompleted(
        AttachmentDetails attachmentDetails)
       {
        if (attachmentDetails.getFileSize() < 50.0F)
        {
         uploadAttachment(
          attachmentDetails.getFile_path(),
          attachmentDetails.getBytes(),
          attachmentDetails.getFileName(),
          attachmentDetails
           .getFileExtension());
         
        }
        else
        {
         Utils.getInstance()
          .showAttachmentSizeWarning(
           MainActivity.getInstance(),
           attachmentDetails.getFileSize());
        }
       }
      });
    }
   }
   
  }
 }
 
 /**
  * Uploads the file and updates the dialog from the reply: on SUCCESS the first item becomes
  * uploadFile and the label shows the chosen name with the server file's extension, so "photo"
  * with a generated "x.jpg" shows "photo.jpg". A non-success status clears both and goes to the
  * failure handler, a reply without status clears them with a toast, and a null reply changes
  * nothing.
  */
 public void uploadAttachment(final String canonicalPath,
  final byte[] bytes, final String currentFileName,
  final String fileExtension)
 {
  BitmapUploadListener bitmapListener = new BitmapUploadListener()
  {
   @Override
   public void OnBitmapUploadTaskCompleted(MizeResponse response)
   {
    try
    {
     Gson gson = new Gson();
     if (response != null)
     {
      if (response.getMeta() != null
       && response.getMeta().getStatus() != null)
      {
       if (response.getMeta().getStatus()
        .equalsIgnoreCase("SUCCESS"))
       {
        if (response.getItems() != null)
        {
         String items = gson.toJson(response.getItems());
         JSONArray jsonArray = new JSONArray(items);
         JSONObject jsonObject = jsonArray.getJSONObject(0);
         String uploadFileJson = jsonObject.toString();
         uploadFile = new Gson().fromJson(uploadFileJson,
          MZUploadFile.class);
         String extension = FilenameUtils
          .getExtension(uploadFile
           .getGeneratedFileName());
         tvImageName.setText(currentFileName + "."
          + extension);
        }
       }
       else
       {
        tvImageName.setText("");
        uploadFile = null;
        InspectionActionHandler.getInstance()
         .handleFailureData(response.getMeta());
       }
       
      }
      else
      {
       tvImageName.setText("");
       uploadFile = null;
       
       Toast.makeText(
        InspectionSpecs.getInstance().getActivityInstance(),
        R.string.FILE_UPLOAD_FAILURE_MSG,
        Toast.LENGTH_LONG).show();
      }
      
     }
    }
    catch (Exception e)
    {
     tvImageName.setText("");
     uploadFile = null;
     e.printStackTrace();
    }
    
   }
   
   @Override
   public void onBitmapUploadTaskStarted()
   {
   }
  };
  
  new BitmapManager(_activity).uploadBitmap(_activity, canonicalPath,
   currentFileName, fileExtension, bitmapListener);
  
 }
 
 /**
  * Posts the form, serialized and encoded, as the missing-serial report. On SUCCESS the first
  * returned form replaces both the fragment's and the activity's copy, a confirmation dialog shows
  * with localized text when present, the attachment dialog closes and the fragment is refreshed.
  * Other statuses go to the failure handler, and a null form sends nothing.
  */
 public void doReportMissingSerialCall(InspectionForm inspectionForm)
 {
  try
  {
   AsyncTaskListener customTaskListener = new AsyncTaskListener()
   {
    
    @Override
    public void OnTaskStarted()
    {
    }
    
    @Override
    public void OnTaskInProgress(int progress)
    {
    }
    
    @Override
    public void OnTaskCompleted(MizeResponse response)
    {
     String toShow = "";
     if (response != null && response.getMeta() != null
      && response.getMeta().getStatus() != null)
     {
      if (response.getMeta().getStatus()
       .equalsIgnoreCase("SUCCESS"))
      {
       
       Gson gson = new Gson();
       try
       {
        if (response.getItems() != null)
        {
         String items = gson.toJson(response.getItems());
         InspectionForm[] inspectionForms = gson.fromJson(
          items, InspectionForm[].class);
         
         if (inspectionForms != null
          && inspectionForms.length > 0)
         {
          AgcoInspectionInfoFragment.this.inspectionForm = inspectionForms[0];
          MainActivity.getMainActivityInstance()
           .setInspectionForm(inspectionForms[0]);
         }
         if (com.selvimex.common.LocalizationHelper
          .getLabelDisplayValue(getResources()
           .getString(
            R.string.Label_Missing_Serial_Report_Sent)) != null)
         {
          toShow = com.selvimex.common.LocalizationHelper
           .getLabelDisplayValue(getResources()
            .getString(
             R.string.Label_Missing_Serial_Report_Sent));
         }
         else
         {
          toShow = "Missing Serial Report Mail sent successfully";
         }
         
         CommonUtilities
          .getInstance()
          .showDialog(
           InspectionSpecs.getInstance().getActivityInstance(),
           toShow,
           InspectionSpecs.getInstance().getActivityInstance()
            .getResources().getString(R.string.info),
           toShow,
           InspectionSpecs.getInstance().getActivityInstance()
            .getResources().getString(R.string.ok));
         
         dialog.dismiss();
         NavigationHandler.getInstance().refreshFragment(
          getFragmentManager(),
          getFragmentManager().beginTransaction());
        }
       }
       catch (Exception e)
       {
        e.printStackTrace();
       }
       
      }
      else
      {
       InspectionActionHandler.getInstance()
        .handleFailureData(response.getMeta());
      }
     }
    }
   };
   
   if (inspectionForm != null)
   {
    String inspectionFormJson = new Gson()
     .toJson(inspectionForm);
    String encodedJsonData = CommonUtilities.getInstance()
     .getEncodedJson(inspectionFormJson);
    Bundle bundle = new Bundle();
    bundle.putString("INSPECTION_FORM_OBJ",
     encodedJsonData);
    ReportMissingSerialAsyncTaskPost _dataCallTask = new ReportMissingSerialAsyncTaskPost(
     _activity, bundle, customTaskListener);
    
    _dataCallTask
     .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }
 
 /**
  * Starts the system crop action on imageFileUri, writing the result into a new file whose URI is
  * kept for the request-code-2 result. Returns true once started; returns false when no capture
  * URI exists or when starting fails, the latter also showing a toast.
  */
 @Override
 public boolean perform_crop(Uri picUri)
 {
  // take care of exceptions
  try
  {
   if (imageFileUri != null)
   {
    // call the standard crop action intent (the user device
    // may not support it)
    Intent cropIntent = new Intent("com.android.camera.action.CROP");
    
    // indicate image type and Uri
    cropIntent.setDataAndType(imageFileUri, "image/*");
    
    // set crop properties
    cropIntent.putExtra("crop", "true");
    // indicate aspect of desired crop
    cropIntent.putExtra("aspectX", 1);
    cropIntent.putExtra("aspectY", 1);
    
    cropIntent.putExtra("scale", true);
    
    // indicate output X and Y
    cropIntent.putExtra("outputX", 200);
    cropIntent.putExtra("outputY", 100);
    
    cropIntent.putExtra("return-data", false);
    
    File resultFile = createNewFile("CROP_");
    
    try
    {
     resultFile.createNewFile();
    }
    catch (IOException e)
    {
     Log.e("io", String.valueOf(e.getMessage()));
    }
    
    mCropImagedUri = Uri.fromFile(resultFile);
    
    cropIntent.putExtra("output", mCropImagedUri);
    
    // start the activity
    startActivityForResult(cropIntent, 2);
    return true;
   }
  }
  catch (Exception anfe)
  {
   // display an error message
   String errorMessage = "Whoops - your device doesn't support the crop action!";
   Toast toast = Toast.makeText(MainActivity.getInstance(),
    errorMessage, Toast.LENGTH_SHORT);
   toast.show();
  }
  return false;
 }
	/**
	 * Makes a new file in the mypics folder of external storage, named prefix plus current
	 * milliseconds plus ".jpg", so "CROP_" gives CROP_<millis>.jpg; a null or empty prefix becomes
	 * "IMG_". An existing file with that name is deleted and recreated empty.
	 */
	private
	File createNewFile(String prefix){
		if(prefix==null || "".equalsIgnoreCase(prefix)){
			prefix = "IMG_";
		}
		File directory = new File(Environment.getExternalStorageDirectory()+"/mypics/");

		// create this directory if not already created
		if(!directory.exists())
			if(directory.mkdir())
				Log.d( MainActivity.getInstance().getClass().getName(), directory.getAbsolutePath() + " directory created");

		File file = new File(directory, prefix+System.currentTimeMillis() +".jpg");
		if(file.exists()){
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}


    /**
     * Picker for the inspection date; being static, it reaches the screen only through the static
     * date field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Opens on today's date.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Pads to two digits, so day 3 becomes "03".
            DecimalFormat formatter = new DecimalFormat("00");
            formatter.format(Double.valueOf(year));

            /**
             * month + 1 .. as month is returning 0 .. thats why
             */
            String stringMonth = formatter.format(Double.valueOf(Integer.toString(month + 1)));
            String stringDay = formatter.format(Double.valueOf(Integer.toString(day)));
            // Built as MM-dd-yyyy, the pattern getDate parses, then converted to the locale
            // format; month index 0 and day 9 give "01-09-" followed by the year.
            String date = stringMonth + "-" + stringDay + "-" + Integer.toString(year);
            date = getDate(date);
            tvInspectionDateValue.setText(date);


        }

    }

	/**
	 * Sets requested Info
	 */
	public void
	setInfo() {
		// Fills every field from the form. The requestor and at least one equipment with an
		// attribute list are required, and the first equipment supplies all equipment values; it
		// finishes with the type, form name and unit spinners and the PDI number.
		if (inspectionForm != null) {

			tvDealerCodeValue.setText(inspectionForm.getRequestor().getCode());
			SpannableStringBuilder builder
			= new SpannableStringBuilder();
			String headerText = null;
			String addrText = null;
			// The name line is red and ends in a line break; a null or "null" name leaves only the
			// break.
			if (inspectionForm != null  && inspectionForm.getRequestor() != null) {
				headerText = inspectionForm.getRequestor().getName();
				if (headerText == null || headerText.trim().equals("null"))
					headerText = "";
				headerText += "\n";
				SpannableString redSpannable
				= new SpannableString(headerText);
				redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, headerText.length(), 0);

				builder.append(redSpannable);
			}
			if (inspectionForm!=null && inspectionForm.getRequestor()!=null
			&&inspectionForm.getRequestor().getRequestorAddress() != null) {
				if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null)
					addrText = inspectionForm.getRequestor().getRequestorAddress().getAddress1();
				else
					addrText = "";
				// When address1 is null, addrText starts empty, so the concatenation does not
				// yield the text "null"; only an address equal to exactly "null" is blanked further
				// down.
				if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null)
					addrText = addrText + "\n" +
					inspectionForm.getRequestor().getRequestorAddress().getAddress2();
				// Address parts are joined: "Street 1", no second line, city "Town", state
				// "North", zip "12345" and country "Land" give "Street 1\nTown, North,
				// 12345\nLand".
				if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null)
					addrText = addrText + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCity();
				if (inspectionForm.getRequestor().getRequestorAddress().getState() != null
				&& inspectionForm.getRequestor().getRequestorAddress().getState().getName() != null)
					addrText = addrText + ", " + inspectionForm.getRequestor().getRequestorAddress().getState().getName();
				if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null)
					addrText = addrText + ", " + inspectionForm.getRequestor().getRequestorAddress().getZip();
				if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null
				&& inspectionForm.getRequestor().getRequestorAddress().getCountry().getName() != null) {
					addrText = addrText + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();
				}
				// Only the first phone is shown.
				if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0) {
					tvPhoneNumberValue.setText(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
				}

				// The region code is shown by its Region catalog name; with no match the field
				// keeps its text, and without a business entity or region it is blanked.
				if(inspectionForm.getRequestor().getBusinessEntity()!=null
				&& inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion()!=null){
					List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
						MainActivity.getInstance(), "Region");
					if(catalogs!=null && catalogs.size()>0){
						int size = catalogs.get(0).getCatalogEntryCaches().size();
						for(int i=0;i<size;i++){
							if(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion())){
								tvRegionValue.setText(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
								break;
							}
						}
					}
				}
				else{
					tvRegionValue.setText("");
				}
			}
			// The red name and the black address go into the dealer field as one styled text.
			if (addrText != null || headerText != null) {
				if(addrText==null || addrText.equals("null"))
					addrText = "";
				SpannableString blackSpannable = new SpannableString(addrText);
				blackSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, addrText.length(), 0);
				builder.append(blackSpannable);
				tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
			}
			tvInspectionDateValue.setText(inspectionForm.getInspectionDate());

			// Tapping the date opens the picker, which writes back through the static date field.
			tvInspectionDateValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getFragmentManager(), "timePicker");


				}
			});
			tvModelNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());
			// The form's location code overwrites manufactureLocationCode only when an
			// mfgLocationCode attribute exists.
			for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
				if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
					manufactureLocationCode = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}
			// When the code has no catalog match the location field keeps its previous text.
			if(manufactureLocationCode!=null && !manufactureLocationCode.equals("")){
				List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
					MainActivity.getInstance(), "ManufactLocation");
				if(catalogs!=null && catalogs.size()>0){
					int size = catalogs.get(0).getCatalogEntryCaches().size();
					for(int i=0;i<size;i++){
						if(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)){
							tvManufacturingLocationValue.setText(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
							break;
						}
					}
				}
			}
			else{
				tvManufacturingLocationValue.setText("");
			}
			tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
			if (inspectionForm.getInspectionEquipments().get(0) != null && inspectionForm.getInspectionEquipments().get(0).getExtension() != null
			&& inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value() != null) {
				tvEngineSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
			}
			tvMachineUsageValue.setText((inspectionForm.getInspectionEquipments().get(0).getUsage()));

			if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
			&& inspectionForm.getRequestor().getRequestorContact().getContactName() != null) {
				tvContactValue.setText(inspectionForm.getRequestor().getRequestorContact().getContactName());
			}

			if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
			&& inspectionForm.getRequestor().getRequestorContact().getEmail() != null) {
				tvEmailValue.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
			}

			if (inspectionForm.getInspectedBy() != null) {
				tvPDIInspectorValue.setText(inspectionForm.getInspectedBy());
			}


			// The date of manufacture comes from the dateOfMFG attribute; an absent attribute
			// blanks the field, while a null value leaves it unchanged.
			String machineDate = "";
			for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
				if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG")) {
					machineDate = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}
			if (machineDate != null)
				tvDateOfManufacturingValue.setText(machineDate);
			// Online this starts the form type request and the spinner fills when the reply
			// arrives; offline it fills at once from the form.
			getFormTypeBasedonFormCategory();
			// Offline the machine type spinner is filled here; online, getAgcoCategories or the
			// categories reply has filled it before setInfo runs.
			if (!NetworkDetector.isOnline
			|| !MainActivity.getMainActivityInstance().connectedToInternet()) {
				ArrayAdapter<String> machineCategoryArrayAdp = getMachineTypeAdapter();
				machineTypeSpinner.setAdapter(machineCategoryArrayAdp);
				machineTypeSpinner.setEnabled(false);
			}

			ArrayAdapter<String> formNameArrayAdp = getFormNameAdapter();
			formNameSpinner.setAdapter(formNameArrayAdp);
			formNameSpinner.setEnabled(false);

			ArrayAdapter<String> uomAdp = getUOMAdapter();
			unitOfMeasureSpinner.setAdapter(uomAdp);
			// Each unit code equal to the equipment's unit is selected, so codes "", "HRS", "KM"
			// with unit "KM" select position 2; no match leaves position 0.
			if (uomAdp != null && uomAdp.getCount() > 0) {
				for (int i = 0; i < uomAdp.getCount(); i++) {
					if (inspectionForm.getInspectionEquipments().get(0).getUom()!=null
					&& inspectionForm.getInspectionEquipments().get(0).getUom().equals(uomCodes[i])) {
						unitOfMeasureSpinner.setSelection(i);
					}
				}
			}
			// Show the most recent comment
			if (inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0
					&& inspectionForm.getComments().get(inspectionForm.getComments().size()-1).getComments() != null) {
				tvComments.setText(inspectionForm.getComments().get(inspectionForm.getComments().size()-1).getComments());
			}
			if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null
			&& inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null) {
				tvVersionNumberValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
			}

			showPdiNumber();
		}
	}

	/**
	 * Only Pending and Submitted forms, in any case, touch the PDI row: it is shown with the
	 * reference when the helper reports one present and hidden otherwise. Other statuses leave the
	 * row as it was.
	 */
	private void showPdiNumber(){
		if (inspectionForm.getInspectionStatus() != null && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending") ||
				inspectionForm.getInspectionStatus().equalsIgnoreCase("Submitted"))) {
			if (MizeUtil.isNotNull(inspectionForm.getInspectionReference())) {
				tvPdiNumberValue.setText(inspectionForm.getInspectionReference());
				layoutPdiNumber.setVisibility(View.VISIBLE);
			} else {
				layoutPdiNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes the activity's validation response, caches its error map in appMesagesMap for the
	 * label lookup and redraws the labels; with no response nothing is cleared or drawn.
	 */
	private void
	retrieveAppMessages() {
		ValidateResponse validateResponse = null;
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
			appMesagesMap = validateResponse.getAppErrorMessages();
		}
		displayValidationMessages(validateResponse);
	}

	/**
	 * Clears every error label, then for each message aimed at the inspection tab puts the map's
	 * text for its field key under the matching field; a label with no text in the map stays
	 * hidden, and keys with no label on this screen are skipped.
	 */
	private void
	displayValidationMessages(ValidateResponse validateResponse) {
		if (validateResponse != null) {
			clearAllErrorLabels();
			if (validateResponse.getAppMessages() != null) {
				for (int i = 0; validateResponse.getAppMessages() != null && i < validateResponse.getAppMessages().size(); i++) {
					if (isInspectionTab(validateResponse, i)) {
						String fieldKey = validateResponse.getAppMessages().get(i).getFieldKey();
						TextView errorLabelView = getErrorLabelView(fieldKey);
						String errorMessage = appMesagesMap.get(fieldKey);
						if (errorLabelView != null && errorMessage != null) {
							errorLabelView.setText(errorMessage);
							errorLabelView.setVisibility(View.VISIBLE);
						} else if (errorLabelView != null) {
							errorLabelView.setText("");
							errorLabelView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * True only for messages whose field is "inspectionTab", ignoring case.
	 */
	private boolean isInspectionTab(ValidateResponse validateResponse, int i) {
		if (validateResponse.getAppMessages().get(i).getField() != null) {
			return validateResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
		} else {
			return false;
		}
	}

	/**
	 * Refills the map with its 14 known keys on each call with a non-null key, then looks up
	 * "R.id." plus the key, so "inspectedBy" gives the inspector's error label. A null key skips
	 * the refill and looks up "R.id.null".
	 */
	private TextView getErrorLabelView(String fieldKey) {
		if (fieldKey != null) {
			errorLabelMap.put("R.id.inspectionType", (TextView) v.findViewById(R.id.tvErrorInspectionType));
			errorLabelMap.put("R.id.inspectionDate", (TextView) v.findViewById(R.id.tvErrorInspectionDate));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", (TextView) v.findViewById(R.id.tvErrorMachineType));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode", (TextView) v.findViewById(R.id.tvErrorFormName));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", (TextView) v.findViewById(R.id.tvErrorSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel", (TextView) v.findViewById(R.id.tvErrorModelNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_engineSerial", (TextView) v.findViewById(R.id.tvErrorEngineSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageUOM1", (TextView) v.findViewById(R.id.tvErrorUnitOfMeasure));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageValue1", (TextView) v.findViewById(R.id.tvErrorMachineUsage));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_1_attributeValue", (TextView) v.findViewById(R.id.tvErrorManufactureLocation));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_2_attributeValue", (TextView) v.findViewById(R.id.tvErrorManufactureDate));
			errorLabelMap.put("R.id.requestor_requestorContact_contactName", (TextView) v.findViewById(R.id.tvErrorContact));
			errorLabelMap.put("R.id.requestor_requestorContact_email", (TextView) v.findViewById(R.id.tvErrorEmail));
			errorLabelMap.put("R.id.inspectedBy", (TextView) v.findViewById(R.id.tvErrorPDIInspectorValue));
		}
		return errorLabelMap.get("R.id." + fieldKey);
	}

	/**
	 * Clears All Error Labels
	 */
	public void
	clearAllErrorLabels() {
		clearView((TextView) v.findViewById(R.id.tvErrorInspectionType));
		clearView((TextView) v.findViewById(R.id.tvErrorInspectionDate));
		clearView((TextView) v.findViewById(R.id.tvErrorMachineType));
		clearView((TextView) v.findViewById(R.id.tvErrorFormName));
		clearView((TextView) v.findViewById(R.id.tvErrorSerialNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorModelNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorEngineSerialNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorUnitOfMeasure));
		clearView((TextView) v.findViewById(R.id.tvErrorMachineUsage));
		clearView((TextView) v.findViewById(R.id.tvErrorManufactureLocation));
		clearView((TextView) v.findViewById(R.id.tvErrorManufactureDate));
		clearView((TextView) v.findViewById(R.id.tvErrorContact));
		clearView((TextView) v.findViewById(R.id.tvErrorEmail));
		clearView((TextView) v.findViewById(R.id.tvErrorPDIInspectorValue));
	}

	/**
	 * Makes the text label empty and hides it
	 *
	 * @param textView the label to clear
	 */
	public void
	clearView(TextView textView) {
		textView.setText("");
		textView.setVisibility(View.GONE);
	}



	/**
	 * One-entry adapter showing the InspectionType catalog name of the form's type; no type, no
	 * catalog or no match gives an empty entry.
	 */
	private ArrayAdapter<String> getInspectionTypeAdapter() {
		String[] spinnerArray = new String[1];
		if (inspectionForm.getInspectionType() != null) {
			List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
				MainActivity.getInstance(), "InspectionType");
			if (catalogs != null && catalogs.size() > 0) {
				int size = catalogs.get(0).getCatalogEntryCaches().size();
				for (int i = 0; i < size; i++) {
					if (catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(inspectionForm.getInspectionType())) {
						spinnerArray[0] = catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName();
						break;
					}
				}
			}
		} else {
			spinnerArray[0] = "";
		}
		if(spinnerArray[0] == null)
			spinnerArray[0] = "";
		return new ArrayAdapter<>(MainActivity.getInstance(),
			R.layout.simple_spinner_item_small, spinnerArray);
	}

    /**
     * Fills the inspection type spinner. Online it requests the active FormType cross-references
     * for the user's locale, the form category (AdvancedInspection for the advanced inspection
     * source, else PDI) and the organization type, and selects the form's type when the reply
     * arrives. Offline the spinner holds only the form's type code, shown as its own name.
     */
    @SuppressWarnings("Convert2Diamond")
    private void getFormTypeBasedonFormCategory() {
        if (NetworkDetector.isOnline && MainActivity.getMainActivityInstance().connectedToInternet()) {
            EntityXRefRequest entityXRefRequest = new EntityXRefRequest();
            entityXRefRequest.setType("FormType");
            entityXRefRequest.setIsActive("Y");
            // Language and country codes come from the USER_PREF preferences; missing values are
            // sent as empty strings.
            SharedPreferences sp = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String languageCode = sp.getString("LANG_CODE", "");
            String countryCode = sp.getString("COUNTRY_CODE", "");
            Locale locale = new Locale();
            locale.setLanguageCode(languageCode);
            locale.setCountryCode(countryCode);
            entityXRefRequest.setLocale(locale);
            CriteriaList[] list = new CriteriaList[2];
            CriteriaList CriteriaList = new CriteriaList();
            CriteriaList.setType("FormCategory");
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                CriteriaList.setValue("AdvancedInspection");
            } else {
                CriteriaList.setValue("PDI");
            }
            list[0] = CriteriaList;
            CriteriaList CriteriaList2 = new CriteriaList();
            CriteriaList2.setType("UserOrganizationType");
            // The organization type is left unset when TYPECODE is absent.
            if (MainActivity.getMainActivityInstance().getPreference("TYPECODE") != null) {
                CriteriaList2.setValue(MainActivity.getMainActivityInstance().getPreference("TYPECODE"));
            }
            list[1] = CriteriaList2;
            entityXRefRequest.setCriteriaList(list);
            String postParams = new Gson().toJson(entityXRefRequest);
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                GetFormTypeAsyncTaskPost getFormTypeAsyncTaskPost = new GetFormTypeAsyncTaskPost(MainActivity.getInstance(), postParams) {
                    public void onPostExecute(String result) {
                        String mReturnString = this.mReturnString;
                        if (checkForSuccess()) {
                            try {
                                // The progress dialog is dismissed on success here and on
                                // failure before handleDeviceBlock.
                                progress.dismiss();
                                JSONObject json = new JSONObject(mReturnString);
                                String items = json.get("items").toString();
                                Gson gson = new Gson();
                                EntityXRefResultList[] xRefResultLists = gson.fromJson(items, EntityXRefResultList[].class);
                                String jsonCatalog = new Gson().toJson(xRefResultLists[0].getResultList());
                                if (jsonCatalog != null && jsonCatalog.length() > 0) {
                                    // Names and codes get an empty entry at index 0, so results
                                    // (A, "Arrival") and (C, "Customer") give names "", "Arrival",
                                    // "Customer", and a form of type C selects position 2.
                                    int listCount = xRefResultLists[0].getResultList().length;
                                    mTypeCatalogEntryNames = new String[listCount + 1];
                                    mTypeCatalogEntryCodes = new String[listCount + 1];
                                    mTypeCatalogEntryNames[0] = "";
                                    mTypeCatalogEntryCodes[0] = "";
                                    for (int i = 0; i < listCount; i++) {
                                        mTypeCatalogEntryNames[i + 1] = xRefResultLists[0].getResultList()[i].getName();
                                        mTypeCatalogEntryCodes[i + 1] = xRefResultLists[0].getResultList()[i].getCode();
                                    }
                                    setAdapterForInspectionTypeSpinner();
                                    if (inspectionForm != null && inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0) {
                                        for (int i = 0; i < mTypeCatalogEntryCodes.length; i++) {
                                            if (mTypeCatalogEntryCodes[i] != null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())) {
                                                inspectionTypeSpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    // The spinner only displays the type and stays disabled.
                                    inspectionTypeSpinner.setEnabled(false);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            progress.dismiss();
                            handleDeviceBlock(mReturnString);
                        }
                    }
                };
                getFormTypeAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            if (inspectionForm != null && inspectionForm.getInspectionType() != null) {
                mTypeCatalogEntryCodes = new String[1];
                mTypeCatalogEntryNames = new String[1];
                mTypeCatalogEntryCodes[0] = inspectionForm.getInspectionType();
                mTypeCatalogEntryNames[0] = inspectionForm.getInspectionType();
                setAdapterForInspectionTypeSpinner();
                inspectionTypeSpinner.setSelection(0);
                inspectionTypeSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing until the names array exists.
     */
    private void setAdapterForInspectionTypeSpinner() {
        if (mTypeCatalogEntryNames != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                    mTypeCatalogEntryNames);
            adapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
            inspectionTypeSpinner.setAdapter(adapter);
        }
    }

    /**
     * Reads the cached MACHINE_TYPES categories and looks for the one whose code equals the first
     * equipment's category, ignoring case. Its first localized name is shown, and a category whose
     * name is empty but whose description is not shows its code instead. The last match wins and
     * sets mMachineTypeCode; no match shows an empty entry and leaves mMachineTypeCode as it was.
     */
    private ArrayAdapter<String> getMachineTypeAdapter() {
        String[] machineTypes = {null};
        String lstRole = MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
        Gson gson = new Gson();
        pdiList = gson.fromJson(lstRole, CategoryItem[].class);
        if (pdiList != null) {
            for (int i = 0; i < pdiList.length; i++) {
                if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getName() != null && !pdiList[i].getIntls()[0].getName().equals("")) {
                    if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 &&
                            inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode())) {
                        machineTypes[0] = pdiList[i].getIntls()[0].getName();
                        mMachineTypeCode = pdiList[i].getCategoryCode();
                    }
                } else if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getDescription() != null && !pdiList[i].getIntls()[0].getDescription().equals("")) {
                    if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 &&
                            inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode())) {
                        machineTypes[0] = pdiList[i].getCategoryCode();
                        mMachineTypeCode = pdiList[i].getCategoryCode();
                    }
                }

            }
        }
        if (machineTypes[0] == null) {
            machineTypes[0] = "";
        }
        return new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                machineTypes);
    }


    /**
     * Shows the form definition's name for the user's locale, comparing locale ids as text after
     * an integer round trip, so a preference of "07" matches id "7"; without one it falls back to
     * locale id "1", and with neither the entry is null. A non-numeric LOCALE_ID throws.
     */
    private ArrayAdapter<String> getFormNameAdapter() {
        String[] formNames = new String[1];
        String localId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
        int LocId = Integer.parseInt(localId);
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
            if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0
                    && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(LocId))) {
                formNames[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();

                break;
            }
        }
        if (formNames[0] == null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
                if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0
                        && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(1))) {
                    formNames[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();

                    break;
                }
            }
        }

        return new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                formNames);
    }

    /**
     * With the UOM_Odometer catalog the units are an empty entry followed by every catalog entry
     * in order; without it the only entry is the equipment's own unit code, which then also serves
     * as its name.
     */
    private ArrayAdapter<String> getUOMAdapter() {
        List<CatalogItem> uomCatalogItemList =
                MainActivity.getMainActivityInstance().fields.datasource.
                        getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
        if (uomCatalogItemList != null && uomCatalogItemList.size() > 0) {

            int uomEntries = uomCatalogItemList.get(0).getCatalogEntryCaches().size();

            uomCodes = new String[uomEntries + 1];
            uomNames = new String[uomEntries + 1];
            uomCodes[0] = "";
            uomNames[0] = "";
            for (int i = 0; i < uomEntries; i++) {
                uomCodes[i + 1] = uomCatalogItemList.get(0).getCatalogEntryCaches().get(i).getEntryCode();
                uomNames[i + 1] = uomCatalogItemList.get(0).getCatalogEntryCaches().get(i).getEntryName();
            }
        }else {
            uomCodes = new String[1];
            uomNames = new String[1];
            uomCodes[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
            uomNames[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
        }
    return new ArrayAdapter<>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, uomNames);
    }

    @Override
    public void onResume() {
        // super.onResume() registers the receivers, by this class's registerBR, before the
        // categories request below, so the categories broadcast reaches this fragment; registered
        // once, each result (a save's success message too) is handled once.
        super.onResume();
        // Clears the flag set by onPause, so saves from here on post or store the form again.
        isBackPressed = false;
        System.out.println("jack....onResume");
        NavigationHandler.getInstance().setCurrentFragment(this);
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        // The title uses the activity's status name.
        displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatusName());
        if (tvSerialNumberValue != null && tvSerialNumberValue.getText().toString() != null && !tvSerialNumberValue.getText().toString().equals("")) {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        }
        // Both offline checks must agree before the fields are filled straight from the form;
        // otherwise the categories path runs, which also ends in setInfo.
        if (!NetworkDetector.isOnline && !MainActivity.getMainActivityInstance().connectedToInternet()) {
            setInfo();
        } else {
            getAgcoCategories();
        }
    }

    /**
     * Uses the cached categories when present, filling the spinner before setInfo; otherwise
     * requests page 0 and leaves caching and setInfo to the receiver.
     */
    private void getAgcoCategories() {
        String machineTypes = MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
        if (machineTypes != null && !machineTypes.equals("")) {
            ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
            machineTypeSpinner.setAdapter(machineTypeAdapter);
            machineTypeSpinner.setEnabled(false);
            setInfo();
        } else {
            String pageIndex = "0";
            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pageIndex);
            CategoriesAsyncTaskPost categoriesAsyncTaskPost = new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle);
            categoriesAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);

        }
    }


    /**
     * After the superclass's own handling, the options menu is kept only for Draft forms.
     */
    public void showOrHideSaveButton() {
        super.showOrHideSaveButton();
        if (inspectionStatus!=null && inspectionStatus.equals("Draft")) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    /**
     * One receiver is registered four times, once per reply action, without export; the single
     * unregisterReceiver call in unregisterBR removes all four filters together.
     */
    @Override
    public void registerBR() {
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregistering a receiver that is not registered throws; the exception is only logged.
     */
    @Override
    public void unregisterBR() {
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A scanned barcode waiting in the preferences fills the serial field and is removed from both
     * stores at once. Without one, an unscanned screen shows the first equipment's stored serial;
     * for an unscanned screen the field is cleared first in either case.
     */
    public void checkBarcode() {
        if (!isScanned)
            tvSerialNumberValue.setText("");
        String barcode;
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF_1", Context.MODE_PRIVATE);
        barcode = prefs.getString("barcode", "");
        //delete barcode from shared preference, so that when going back to this form again, do not show old scanned barcode.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("barcode", null);
        editor.commit();
        MainActivity.getMainActivityInstance().savePreference("barcode", null);
        if (barcode != null && barcode.length() > 0) {
            tvSerialNumberValue.setText(barcode);
        } else if (!isScanned && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null) {
            tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
        }
    }

    /**
     * Unregisters this class's and the superclass's receivers, hides the keyboard for the inputs
     * and saves with isBackPressed set, so the rebuilt form only goes to the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
        super.unregisterBR();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEngineSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvMachineUsageValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvContactValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEmailValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvComments);
        isBackPressed = true;
        saveAgcoInfo(0);
    }

    /**
     * Inflates the save menu, hides the actions this screen does not offer, hides Submit when
     * offline or on cellular without permission, shows the PDF items only with the print feature,
     * then applies the status rules once loginUser and the status are known. Completed is always
     * hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
        mSaveMenu = menu.findItem(R.id.saveItem);
        mSubmitMenu = menu.findItem(R.id.submit);
        MenuItem inspectItem = menu.findItem(R.id.inspectItem);
        MenuItem copyMenu = menu.findItem(R.id.copy);
        MenuItem deleteMenu = menu.findItem(R.id.delete);
        MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
        MenuItem createqoute = menu.findItem(R.id.createQuote);

        inspectItem.setVisible(false);
        copyMenu.setVisible(false);
        deleteMenu.setVisible(false);
        createqoute.setVisible(false);

        if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
            mSubmitMenu.setVisible(false);
        }
        mCompletedMenu = menu.findItem(R.id.completed);
        mApproveMenu = menu.findItem(R.id.approve);
        mApproveMenu.setVisible(false);
        mRejectMenu = menu.findItem(R.id.reject);
        mRejectMenu.setVisible(false);
        mNeedInfoMenu = menu.findItem(R.id.needInfo);
        mNeedInfoMenu.setVisible(false);
        AccessControlManager aclManager = AccessControlManager.getInstance();
        InspectionSpecs.getInstance();
        if (aclManager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
            printPdfMenu.setVisible(true);
            printBlankPdfMenu.setVisible(true);
        } else {
            printPdfMenu.setVisible(false);
            printBlankPdfMenu.setVisible(false);
        }

        displayLocaleLabels();
        // loginUser is set by showOrHideSubmitButton or showOrHideMenu, so on a menu built before
        // either has run the status rules are skipped.
        if (loginUser != null && inspectionStatus != null)
            showOrHideMenu();
        setReadyToSyncStatus(mCompletedMenu);
    }

    /**
     * Hides the completed item.
     */
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }

    /**
     * Same rules as showOrHideSubmitButton, except that only the "NeedInfo" spelling counts here.
     */
    protected void showOrHideMenu() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            if (loginUser.equals("dealer")) {
                if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            } else {
                if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")) {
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

    /**
     * Localized titles for Save and Submit when labels exist.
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
     * Save closes the drawer and saves, Submit starts a submit, and the two PDF items request the
     * form's PDF, filled or blank, for a form that has an id and do nothing otherwise. Those four
     * count as handled; anything else returns false after the superclass has seen it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            saveAgcoInfo(0);
            return true;
        }
        if (item.getItemId() == R.id.submit) {
            handleSubmitButton();
            return true;
        }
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
                bundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the status change so saveAgcoInfo sends Pending and the reply is
     * handled as a submit.
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    /**
     * Sets the status on the working form and saves as a submit; saveAgcoInfo then overwrites the
     * status with its own choice.
     */
    protected void changeStatus(String status) {
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);

        }
        saveAgcoInfo(1);
    }

    // formSaveType: 0 = save, 1 = submit
    private void saveAgcoInfo(int formSaveType) {

        // The stored status is sent, except for a submit, which sends Pending; a Draft form saves
        // as Draft but submits as Pending, while inspectionStatus stays Draft until the reply.
        String status = inspectionStatus;
        if (isButtonSubmit && formSaveType == 1) status = "Pending";

        String formCode = "";
        String versionNumber = "";
        // The form code and version come from the form's own definition.
        int numOfForms = formNameSpinner.getSelectedItemPosition();
        if (inspectionForm != null) {
            if (0 != numOfForms && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().equals("")) {
                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                versionNumber =  inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            } else {
                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                versionNumber =  inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            }
        }


        //Prepare the form
        String brand = "";
        // The brand is kept from the first equipment when present.
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null) {
            brand = inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand();
        }

        // The date is sent as displayed, in the locale display format.
        String inspectionDate = tvInspectionDateValue.getText().toString();
        inspectionForm.setInspectionType(inspectionForm.getInspectionType());
        // The category is always sent as PDI.
        inspectionForm.setFormCategory("PDI");
        inspectionForm.setInspectionStatus(status);
        inspectionForm.setId(inspectionForm.getId());
        inspectionForm.setInspectionDate(inspectionDate);
        if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
            inspectionForm.setInspectedBy(tvPDIInspectorValue.getText().toString());
        } else {
            inspectionForm.setInspectedBy("");
        }

        FormInstance formInstance = new FormInstance();
        FormDefinition formDefinition=new FormDefinition();
        formDefinition.setFormCode(formCode);
        Form temp_form=new Form();
        temp_form.setId(inspectionForm.getFormInstance().getFormDefinition().getForm().getId());
        temp_form.setSectionGroups(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups());
        formDefinition.setForm(temp_form);
        formDefinition.setVersionNumber(versionNumber);
        formInstance.setFormDefinition(formDefinition);

        inspectionForm.setFormInstance(inspectionForm.getFormInstance());


        // The requestor is rebuilt: for a TYPECODE containing "dealer" in any case, code, type and
        // name are copied; contact name and email come from the fields, trimmed and only when
        // non-empty; the address is copied field by field with only the first phone, and left out
        // when the form has none.
        InspectionFormRequestor requestor = new InspectionFormRequestor();

        String typeCodes = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        if(typeCodes.toLowerCase().contains("dealer") ) {

            requestor.setCode(inspectionForm.getRequestor().getCode());

            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());



            requestor.setName(inspectionForm.getRequestor().getName());


        }

        EntityContact entityContact = new EntityContact();

        if (tvEmailValue.getText().toString().length() > 0) {
            entityContact.setEmail(tvEmailValue.getText().toString().trim());
        }
        if (tvContactValue.getText().toString().length() > 0) {
            entityContact.setContactName(tvContactValue.getText().toString().trim());
        }

        requestor.setRequestorContact(entityContact);


        EntityAddress requestorAddress = new EntityAddress();
        requestorAddress.setType("");

        if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorAddress() != null) {

            if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null) {
                requestorAddress.setAddress1(inspectionForm.getRequestor().getRequestorAddress().getAddress1());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null) {
                requestorAddress.setAddress2(inspectionForm.getRequestor().getRequestorAddress().getAddress2());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null) {
                requestorAddress.setZip(inspectionForm.getRequestor().getRequestorAddress().getZip());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null) {
                requestorAddress.setCity(inspectionForm.getRequestor().getRequestorAddress().getCity());
            }
            Country country = new Country();
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setCode(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setName(inspectionForm.getRequestor().getRequestorAddress().getCountry().getName());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setCode3(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode3());
            }
            requestorAddress.setCountry(country);

            if (inspectionForm.getRequestor().getRequestorAddress().getState() != null) {
                State state = new State();
                state.setName(inspectionForm.getRequestor().getRequestorAddress().getState().getName());
                state.setCode(inspectionForm.getRequestor().getRequestorAddress().getState().getCode());
                requestorAddress.setState(state);
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0 &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0) != null &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue() != null) {

                List<EntityAddressPhone> addressPhoneList = new ArrayList<>();
                EntityAddressPhone addressPhone = new EntityAddressPhone();
                addressPhone.setPhoneValue(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                addressPhoneList.add(addressPhone);
                requestorAddress.setAddressPhones(addressPhoneList);
            }
            requestor.setRequestorAddress(requestorAddress);
        }
        inspectionForm.setRequestor(requestor);


        // The equipment list is replaced by one equipment built from the screen, so attributes
        // other than the three set below are dropped.
        List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
        InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
        inspectionFormEquipment.setEquipmentBrand(brand);
        if (mMachineTypeCode != null) {
            inspectionFormEquipment.setEquipmentCategory(mMachineTypeCode);
        }
        inspectionFormEquipment.setEquipmentModel(tvModelNumberValue.getText().toString());
        inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());

        //Set the Engine Serial Number in Extentions of Inspection Form Equipment Entity
        Extension extension = new Extension();
        // The engine serial travels in Extn01 of the equipment extension.
        extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());
        inspectionFormEquipment.setExtension(extension);

        // The spinner position indexes the unit codes; position 0 in the catalog case sends the
        // empty code.
        inspectionFormEquipment.setUom(uomCodes[unitOfMeasureSpinner.getSelectedItemPosition()]);
        inspectionFormEquipment.setUsage(tvMachineUsageValue.getText().toString());
        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributes = new ArrayList<>();
        // Three attributes: the model text as warrantyModelCode, the location code, and the date
        // of manufacture as shown.
        InspectionFormEquipmentAttribute attribute1 = new InspectionFormEquipmentAttribute();
        attribute1.setAttributeCode("warrantyModelCode");
        attribute1.setAttributeValue(tvModelNumberValue.getText().toString());
        InspectionFormEquipmentAttribute attribute2 = new InspectionFormEquipmentAttribute();
        attribute2.setAttributeCode("mfgLocationCode");
        attribute2.setAttributeValue(manufactureLocationCode);
        InspectionFormEquipmentAttribute attribute3 = new InspectionFormEquipmentAttribute();
        attribute3.setAttributeCode("dateOfMFG");
        attribute3.setAttributeValue(tvDateOfManufacturingValue.getText().toString());
        inspectionFormEquipmentAttributes.add(attribute1);
        inspectionFormEquipmentAttributes.add(attribute2);
        inspectionFormEquipmentAttributes.add(attribute3);
        inspectionFormEquipment.setEquipmentAttributes(inspectionFormEquipmentAttributes);
        inspectionFormEquipments.add(inspectionFormEquipment);
        inspectionForm.setInspectionEquipments(inspectionFormEquipments);

        // Comments are replaced by one External comment holding the field text.
        List<EntityComment> comments = new ArrayList<>();
        EntityComment entityComment = new EntityComment();
        entityComment.setCommentType("External");
        entityComment.setComments(tvComments.getText().toString());
        comments.add(entityComment);
        inspectionForm.setComments(comments);
        Gson gson = new Gson();
        gson.toJson(inspectionForm);

        // Captured before sending, so a failed reply can restore it.
        this.formStatus = MainActivity.getMainActivityInstance().getFormStatus();
        /* For getting current user locale from user session preferences */
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.activityInstance);
        // A transient locale, when set, overrides the session locale; the form's locale object
        // must already exist.
        if (userSessionInfo.getTransientLocale() != null) {
            inspectionForm.getLocale().setId(userSessionInfo.getTransientLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getTransientLocale().getName());
        } else {
            inspectionForm.getLocale().setId(userSessionInfo.getLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getLocale().getName());
        }


        // From onPause the form only goes to the activity, without posting or storing.
        if(!isBackPressed){

            // Upload only when online and either on Wi-Fi, on a cellular network that needs no
            // prompt, or on one the user has allowed for downloads; otherwise the form is kept
            // locally and the user is told it was saved.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (
                    (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)||NetworkDetector.isWifi)) {
                //Send it to server and save the form
                SaveFormDefinitionAsyncTaskPost runner = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), gson.toJson(inspectionForm), formSaveType);
                // The save type travels with the post, and the reply comes back as the save
                // broadcast.
                runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                // Otherwise the form is stored locally with a success toast, localized when a
                // message exists.
                saveFormData(inspectionForm);
                if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
                    Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        }
    }

    @Override
    public void saveFormData(InspectionForm inspectionForm) {
        super.saveFormData(inspectionForm);

    }

    /**
     * Parses MM-dd-yyyy and reformats with the locale format chosen in onCreateView, so "01-09-"
     * plus a year becomes "09/01/" plus that year under "dd/MM/yyyy". An unparseable value is
     * logged and null is returned.
     */
    public static String getDate(String time) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Opens the serial lookup screen with request code 1004. With the web-service feature the
     * request holds 11 attributes (the typed serial, requestor type PDI, the rest blank or null)
     * and uses the web-service entity name. The bundle carries the request, the local database and
     * layout file names, an optional result cap and the sidebar name and icon for the current
     * source.
     */
    private void getProductSerialNumber(int searchType) {
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("serialNumber");
            attribute1.setValue(this.tvSerialNumberValue.getText().toString());
            searchRequestAttributes.add(attribute1);
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("regionCode");
            attribute2.setValue("");
            searchRequestAttributes.add(attribute2);
            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("contractCode");
            attribute3.setValue("");
            searchRequestAttributes.add(attribute3);
            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("dealerCode");
            attribute4.setValue(null);
            searchRequestAttributes.add(attribute4);
            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("warrantyProductCode");
            attribute5.setValue(null);
            searchRequestAttributes.add(attribute5);
            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("warrantyModelCode");
            attribute6.setValue(null);
            searchRequestAttributes.add(attribute6);
            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("customerName");
            attribute7.setValue(null);
            searchRequestAttributes.add(attribute7);
            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerCity");
            attribute8.setValue(null);
            searchRequestAttributes.add(attribute8);
            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("customerState");
            attribute9.setValue(null);
            searchRequestAttributes.add(attribute9);
            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("requestorTypeX0020");
            attribute10.setValue("PDI");
            searchRequestAttributes.add(attribute10);
            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            attribute11.setName("supportLocation");
            attribute11.setValue("");
            searchRequestAttributes.add(attribute11);
        }

        searchRequest.setAttributes(searchRequestAttributes);
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
            searchRequest.setEntityName("ProductSerialLookup");
        } else {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        AppCompatActivity instance = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(instance, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            bundle.putString("totalCountRestricted", "50");
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            bundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("dbName", "support.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));
        bundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
            bundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            bundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        } else {
            bundle.putString("sb_name", getResources().getString(R.string.PDI));
            bundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

    /**
     * Takes the serialNumber attribute of the picked row (the last one if repeated, empty if
     * absent), puts it in the field and, trimmed, into the first equipment.
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList Home) {
        Attributes[] attributes = Home.getAttributes();
        String _serial = "";

        for (int a = 0; a < attributes.length; a++) {
            String _attributeName = attributes[a].getName();
            String _attributeValue = attributes[a].getValue();
            switch (_attributeName) {
                case "contractCodeDescription": {
                    break;
                }
                case "serialNumber": {
                    _serial = _attributeValue;
                    break;
                }
                case "warrantyModelCode": {
                    break;
                }
            }
        }
        tvSerialNumberValue.setText(_serial);
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
        }
    }


    /**
     * Searches for other inspections of the same equipment: model, serial and manufacturing
     * location name must match, with the form's own id sent under master_Id with condition EQN.
     * Success keeps the item list and shows its count on the button, such as "Related Inspection
     * (2)"; otherwise the list is dropped and the button names the other inspection type from the
     * catalog. The request goes out only when online and the form has a first equipment.
     */
    private void checkForOtherInspectionType(InspectionForm inspectionForm) {

        AsyncTaskListener checkForOtherInspection = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _response) {
                if (_response != null && _response.getMeta() != null && _response.getMeta().getStatus() != null) {
                    if (_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        homeListsString = new Gson().toJson(_response.getItems());
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                            btnRelatedInspection.setVisibility(View.VISIBLE);
                            btnRelatedInspection.setText("Related Inspection (" + _response.getMeta().getTotalRecords() + ")");
                        }

                    } else {
                        homeListsString = null;
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                        if (inspectionForm.getInspectionType() != null) {
                            List<CatalogItem> inspectionTypeCatalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                            if (inspectionTypeCatalogs != null && inspectionTypeCatalogs.size() > 0) {
                                int inspectionTypeCount = inspectionTypeCatalogs.get(0).getCatalogEntryCaches().size();
                                for (int i = 0; i < inspectionTypeCount; i++) {
                                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && inspectionTypeCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                                        btnRelatedInspection.setText("Related Inspection - " + inspectionTypeCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && inspectionTypeCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                                        btnRelatedInspection.setText("Related Inspection - " + inspectionTypeCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    }
                                }
                            }

                        }
                    }


                }


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        String jsonRequest = null;

        if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            InspectionFormEquipment inspectionFormEquipment = inspectionForm.getInspectionEquipments().get(0);
            try {
                // The search entity name comes from the current form category.
                String jobName = ApplicationContext.formCategory;
                JSONObject jObject = new JSONObject();

                JSONArray jArr = new JSONArray();


                JSONObject job1 = new JSONObject();
                job1.put("name", "equipment_equipmentModel");
                job1.put("value", inspectionFormEquipment.getEquipmentModel());
                job1.put("type", "STRING");
                job1.put("condition", "EQ");
                job1.put("criteriaCondition", "and");
                jArr.put(job1);

                JSONObject job2 = new JSONObject();
                job2.put("name", "equipment_equipmentSerial");
                job2.put("value", inspectionFormEquipment.getEquipmentSerial());
                job2.put("type", "STRING");
                job2.put("condition", "EQ");
                job2.put("criteriaCondition", "and");
                jArr.put(job2);

                String mfgLocationCode = null;
                for(int g =0; g<inspectionFormEquipment.getEquipmentAttributes().size() ; g++){
                    if(inspectionFormEquipment.getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        mfgLocationCode = inspectionFormEquipment.getEquipmentAttributes().get(g).getAttributeValue();
                        break;
                    }
                }

                String mfgLocationName = null;
                // The location is matched by name, so the code is turned into its catalog name; an
                // unknown or empty code sends an empty name.
                if(mfgLocationCode != null && !mfgLocationCode.trim().equals("")) {
                    List<CatalogItem> mfgLocationCatalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");

                    if (mfgLocationCatalogs != null && mfgLocationCatalogs.size() > 0) {
                        int mfgLocationCount = mfgLocationCatalogs.get(0).getCatalogEntryCaches().size();
                        for (int i = 0; i < mfgLocationCount; i++) {
                            if (mfgLocationCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(mfgLocationCode)) {
                                mfgLocationName = mfgLocationCatalogs.get(0).getCatalogEntryCaches().get(i).getEntryName();
                                break;
                            }
                        }
                    }
                }


                JSONObject job3 = new JSONObject();
                job3.put("name", "equipment_MFGLocationName");
                if(mfgLocationName != null) {
                    job3.put("value", mfgLocationName);
                }else{
                    job3.put("value", "");
                }
                job3.put("type", "STRING");
                job3.put("condition", "EQ");
                job3.put("criteriaCondition", "and");
                jArr.put(job3);

                JSONObject job4 = new JSONObject();
                job4.put("name", "master_Id");
                job4.put("value", inspectionForm.getId());
                job4.put("type", "");
                job4.put("condition", "EQN");
                job4.put("criteriaCondition", "and");
                jArr.put(job4);

                jObject.put("entityName", jobName);
                jObject.put("pageIndex", 1);
                jObject.put("pageSize", 0);
                jObject.put("attributes", jArr);
                jsonRequest = jObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request passes through the activity's supported-JSON conversion before posting.
            String supportedJson = MainActivity.getMainActivityInstance().getSupportedJson(jsonRequest);

            if (MainActivity.getMainActivityInstance().connectedToInternet()) {

                Bundle postData = new Bundle();
                postData.putString("JSON_STRING", supportedJson);

                GetInspectionTypeAsyncTaskPost postTask = new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), postData, checkForOtherInspection);
                postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        }

    }

    /**
     * Returns the related list with a placeholder for the other inspection type added when no
     * entry differs in type from the current form; a CUSTOMER_DELIVERY form whose list holds only
     * CUSTOMER_DELIVERY entries, or none, gets an ARRIVAL_CONDITION entry named from the catalog.
     * For other types the placeholder carries null values. On a parse failure the input string
     * comes back unchanged.
     */
    public String addOtherInspectionToList(String _homeList) {
        try {
            Gson _gson = new Gson();
            HomeList HomeListArray[] = _gson.fromJson(_homeList, HomeList[].class);
            List<HomeList> HomeList = new ArrayList<HomeList>();
            if (HomeListArray != null && HomeListArray.length > 0) {
                for (int h = 0; h < HomeListArray.length; h++) {
                    HomeList.add(HomeListArray[h]);
                }

            }

            boolean _containsOtherInspection = false;

            for (int l = 0; l < HomeList.size(); l++) {
                Attributes[] a = HomeList.get(l).getAttributes();
                String _InspectionTypeValue = "";
                for (int b = 0; b < a.length; b++) {
                    String _attributeName = a[b].getName();
                    String _attributeValue = a[b].getValue();
                    switch (_attributeName) {
                        case "master_InspectionType": {
                            _InspectionTypeValue = _attributeValue;
                            break;
                        }
                        case "master_InspectionTypeName": {
                            break;
                        }
                    }
                }
                // An entry of a different type than the current one means the other inspection is already listed
                if (!inspectionForm.getInspectionType().equalsIgnoreCase(_InspectionTypeValue)) {
                    _containsOtherInspection = true;
                    break;
                }
            }


            if (!_containsOtherInspection) {
                List<CatalogEntryCaches> listCatalogEntries = new ArrayList<>();
                List<CatalogItem> inspectionTypeCatalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                if (inspectionTypeCatalogs != null && inspectionTypeCatalogs.size() != 0) {
                    listCatalogEntries.addAll(inspectionTypeCatalogs.get(0).getCatalogEntryCaches());
                }

                HomeList _otherHomeListItem = new HomeList();
                Attributes[] _attributes = new Attributes[2];
                Attributes _Attributes1 = new Attributes();
                Attributes _Attributes2 = new Attributes();

                _Attributes1.setName("master_InspectionType");
                _Attributes2.setName("master_InspectionTypeName");


                int iC = listCatalogEntries.size();


                for (int k = 0; k < iC; k++) {
                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && listCatalogEntries.get(k).getEntryCode().equals("ARRIVAL_CONDITION")) {
                        _Attributes1.setValue("ARRIVAL_CONDITION");
                        _Attributes2.setValue(listCatalogEntries.get(k).getEntryName());
                        break;
                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && listCatalogEntries.get(k).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                        _Attributes1.setValue("CUSTOMER_DELIVERY");
                        _Attributes2.setValue(listCatalogEntries.get(k).getEntryName());
                        break;
                    }
                }

                _attributes[0] = _Attributes1;
                _attributes[1] = _Attributes2;

                _otherHomeListItem.setAttributes(_attributes);
                HomeList.add(_otherHomeListItem);
            }
            _homeList = _gson.toJson(HomeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _homeList;
    }


    /**
     * Copies a lookup into the form's first equipment, then with the two-part feature searches for
     * related inspections. A null lookup keeps the typed serial and blanks model and location
     * code; a lookup sets serial and model from the reply and the location from
     * manufactureLocationCode, creating the first equipment if needed; with no form a new one
     * holding only the serial is made. Errors are logged.
     */
    public void checkForRelatedInspection(ModelDomain[] _modelNumbers) {
        try {


            if (_modelNumbers == null) {
                inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
            
                inspectionForm.getInspectionEquipments().get(0).setEquipmentModel("");
                	for(int g =0; g<inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() ; g++){
                    if(inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).setAttributeValue("");
                        break;
                    }
                }

            }else if (this.inspectionForm!=null) {
            
                if(	inspectionForm.getInspectionEquipments() ==null){
                    this.inspectionForm.setInspectionEquipments(new ArrayList<InspectionFormEquipment>());
                }
                if(	this.inspectionForm.getInspectionEquipments().isEmpty()){
                    this.inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
                } else if(	this.inspectionForm.getInspectionEquipments().get(0)==null){
                    this.inspectionForm.getInspectionEquipments().set(0, new InspectionFormEquipment());
                }
                this.inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(_modelNumbers[0].getInspectionEquipments()[0].getEquipmentSerial());
		        this.inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(_modelNumbers[0].getInspectionEquipments()[0].getEquipmentModel());
            	        for(int g =0; g<inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() ; g++){
                    if(inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).setAttributeValue(manufactureLocationCode);
                        break;
                    }
                }
            } else {
                inspectionForm = new InspectionForm();
                List<InspectionFormEquipment> se = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment i = new InspectionFormEquipment();
                i.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                se.add(i);
                inspectionForm.setInspectionEquipments(se);
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                checkForOtherInspectionType(inspectionForm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the missing-serial dialog: Browse picks an image with request code 10001, whose
     * upload fills tvImageName and uploadFile; Submit, once an upload has a generated name, marks
     * the form with Extn04 "Y" and that name in Extn05 and sends the report. Back closes the
     * dialog, a touch outside does not.
     */
    public void showAddAttachmentDialog() {
        dialog = new Dialog(MainActivity.getInstance());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.add_attachment_layout);
        Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        TextView dialogCloseIcon = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
        dialogCloseIcon.setTypeface(typeFace);

        Button btnFindAttachment = (Button) dialog.findViewById(R.id.btnFindAttachment);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        tvImageName = (TextView) dialog.findViewById(R.id.tvImageName);
        final TextView txtSearchHint = (TextView) dialog.findViewById(R.id.txtSearchHint);
        TextView tvAttachmentLabel = (TextView) dialog.findViewById(R.id.insp_edit_attachments);


        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)) != null) {
            txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)) != null) {
            tvAttachmentLabel.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)) != null) {
            btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)) != null) {
            btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
        }


        btnFindAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AttachmentManager.getInstance().getImageAttachment(_activity, false);
                startActivityForResult(intent, 10001);
            }

        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectionForm != null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
                    EntityExtension extension = null;
                    if (inspectionForm.getExtension() != null) {
                        extension = inspectionForm.getExtension();
                    } else {
                        extension = new EntityExtension();
                    }
                    extension.setExtn04Value("Y");
                    extension.setExtn05Value(uploadFile.getGeneratedFileName().trim());
                    inspectionForm.setExtension(extension);
                    doReportMissingSerialCall(inspectionForm);
                }

            }

        });
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    @Override
    public void getCountries() {

    }

    public void updateUI() {

    }
}
