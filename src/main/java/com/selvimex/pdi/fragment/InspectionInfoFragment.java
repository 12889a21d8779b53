/*
 * Shows and edits the header of one inspection form: inspection details, dealer contact, equipment
 * serial, and the equipment owner (customer) with address, country, state and phones. onCreateView
 * binds the views, applies branding, takes the current InspectionForm from MainActivity, fills the
 * catalog-backed spinners and then copies the form into the fields. Country, state and
 * customer-detail lookups run as async posts whose results come back as broadcasts, handled by a
 * receiver that is registered in onResume and unregistered in onPause. Serial, customer-number and
 * reference searches open list fragments with this fragment as their target and request code 1, 2
 * or 3, and onResume reads the chosen row back from static lists in those fragments. saveInfo
 * writes the fields back into the shared form and then either posts it or stores it locally.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that a field records itself in lastTouchedField when
 * touched, and a later text change clears the validation label that belongs to that field.
 */
public class InspectionInfoFragment extends Fragment implements View.OnTouchListener, TextWatcher {
    /**
     * Root header layout whose direct children controlsHandler disables, recursively, when the
     * user type and inspection status make the form read-only.
     */
    protected LinearLayout mainLayout;
    private TextView inspectionLocationTextView;
    private TextView inspectionLocationNumberTextView;
    private TextView inspectionLocationNameTextView;
    private TextView brandTextView;
    private TextView categoryTextView;
    private TextView modelTextView;
    /**
     * Filled from the form's first equipment, from a serial picked in SerialListFragment, from a
     * barcode stored in preferences, or from AsyncProcessTask.Serialvalue in updateResults.
     */
    private EditText productSerailEditText;
    private TextView typeTextView;
    private TextView formTextView;
    private TextView inspectionDateTextView;
    private EditText inspectedByEditText;
    private EditText dealerContactTextView;
    private EditText dealerMailTextView;
    private ListView phoneListView;
    private TextView prodInfoTitle;
    private TextView inspecDetailsTitle;
    private TextView locationInfoTitle;
    private TextView dealerInfoTitle;
    private TextView customerInfoTitle;
    private TextView customerAddressTitle;
    private TextView inspectionLocationType;
    private TextView inspectionLocationCode;
    private TextView brandTitle;
    private TextView modelTitle;
    private TextView categoryTitle;
    private TextView productSerialTitle;
    private TextView typeTitle;
    private TextView inpsectionFormTitle;
    private TextView inspectionDateTitle;
    private TextView inspectedByTitle;
    private TextView dealerContactTitle;
    private TextView dealerMailTitle;
    private TextView customerTypeTitle;
    private TextView customerNumberTitle;
    private TextView refNumberTitle;
    private TextView customerEmailTitle;
    private TextView subTypeTitle;
    private TextView customerNameTitle;
    private TextView addressTypeTitle;
    private TextView addressLine1Title;
    private TextView addressLine2Title;
    private TextView addressLine3Title;
    private TextView cityTitle;
    private TextView zipCodeTitle;
    private TextView countryTitle;
    private Spinner countrySpinner;
    private LinearLayout countryLayout;
    private EditText countryEditText;
    private TextView stateTitle;
    private Spinner stateSpinner;
    private LinearLayout stateLayout;
    private EditText stateEditText;
    private Spinner customerTypeSpinner;
    private Spinner subTypeSpinner;
    private Spinner addressTypeSpinner;
    private EditText customerNumEditText;
    private EditText refNumEditText;
    private EditText customerNameEditText;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;
    private EditText cityEditText;
    private EditText zipCodeEditText;
    private EditText customerEmailEditText;
    private AlertDialog device_block_alertDialog;
    public static boolean isScanned = false;

    /**
     * Set on request code 0 in onActivityResult and then read by perform_crop as the image to
     * crop.
     */
    private Uri imageFileUri;

    /**
     * Builds a fixed image.jpg path in a subfolder of the public Pictures directory, so every
     * capture reuses the same file name. Returns null when the folder is missing and mkdirs cannot
     * create it.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = null;

        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trimble");

        if (!mediaStorageDir.exists()) {if (!mediaStorageDir.mkdirs()) {return null; } }

        return new File(mediaStorageDir.getPath() + File.separator + "image.jpg");
    }

    // Return the output URI
    private static Uri getOutputMediaFileUri() {
        // Builds a file-scheme URI from getOutputMediaFile, so it always points at the same
        // image.jpg path.
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Holds the field touched last: 1 serial, 2 inspection date, 3 inspected by, 4 dealer phone, 5
     * dealer email, 6 customer number or reference, 0 none yet. onTextChanged uses it to pick the
     * validation label to clear.
     */
    private int lastTouchedField = 0;
    private String imageFilePath = null;
    /**
     * Output file of the crop activity, set in perform_crop and read back when request code 2
     * returns.
     */
    private Uri mCropImagedUri;
    /**
     * Name of the file AsyncProcessTask writes to. onActivityResult deletes any earlier copy from
     * the app's private files before each new run.
     */
    private String resultUrl = "result.txt";

    /**
     * Ignores outfilePath and copies the serial from the static AsyncProcessTask.Serialvalue into
     * the serial field.
     */
    public void updateResults(String outfilePath) {
        productSerailEditText.setText(AsyncProcessTask.Serialvalue);
    }

    /**
     * Root view inflated in onCreateView; getComponents and getErrorLabelView look up every child
     * view through it.
     */
    public View v;
    private String loginUser;
    /**
     * Maps a validation field key to its message text, taken from MainActivity's ValidateResponse.
     * displayValidationMessages reads it.
     */
    public Map<String, String> appMesagesMap;
    private InspectionForm inspectionForm;
    public String master_InspectionCode;
    /**
     * Default branding, replaced in setBrandingToInspectionInfo by the activity's brand manager
     * properties when they exist.
     */
    private MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
    private String loggerTag = this.getClass().getName();

    /**
     * The name and code arrays below run in parallel: index i of a spinner's names matches index i
     * of its codes. Index 0 is always a blank entry, so selecting position 0 saves an empty code.
     */
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    /**
     * Filled from the countries broadcast. Index 0 is blank, so getStates skips the lookup while
     * nothing is chosen.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * Starts true, so the first onCreateView of this instance fetches countries. It is then set
     * false, so a later onCreateView of the same instance only rebinds the arrays it already has.
     */
    private boolean isCountriesListAvailable = true;
    private String[] stateNames;
    private String[] stateCodes;
    /**
     * Type code and code of the form's requestor, set in setHeaderInformation. getCustomerRef and
     * getCustomerDetails send them as the related business entity.
     */
    private String mTypeCode = "";
    private String mCode = "";
    /**
     * State code of a customer loaded through updateCustomerInfo. It is kept until the states list
     * for the newly selected country arrives, because the state spinner cannot be set before then.
     */
    private String stateCode = "";
    /**
     * Set when a customer is picked from a list. setAdapterForStatesSpinner then applies stateCode
     * once and clears the flag, so later country changes fall back to the form's own state.
     */
    private boolean isCusSelected = false;

    /**
     * Read by getEntityAddressPhones: the outer key is a phone row, and the inner keys are 0 for
     * the phone-type spinner, 1 for the number field and 2 for the extension field.
     */
    public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<Integer, HashMap<Integer, View>>();

    /**
     * Status of the current form. controlsHandler uses it to decide on read-only mode and
     * showOrHideSaveButton uses it to decide on the save menu.
     */
    private String inspectionStatus;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view must be inflated before any other step, because every later lookup goes
        // through it.
        v = inflater.inflate(R.layout.inspection_form_info, container, false);
        // Branding is loaded before getComponents because getComponents reads the serial-scan icon
        // name from these properties.
        setBrandingToInspectionInfo();
        // User type from preferences. showOrHideSaveButton compares it with "dealer".
        loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        // Starts with no menu; showOrHideSaveButton turns the menu on for editable statuses.
        setHasOptionsMenu(false);
        mainLayout = (LinearLayout) v.findViewById(R.id.mainHeaderLayout);
        getComponents();
        applyBrandingToInspectInfo();

        if (this.getArguments() != null) {
            master_InspectionCode = this.getArguments().getString("master_InspectionCode");
        }

        // The form is shared with MainActivity. This fragment edits that object in place and
        // saveInfo posts or stores it.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(inspectionForm != null) {
        	inspectionStatus = inspectionForm.getInspectionStatus();
        }		       
      
        // Queued on the handler rather than run now, so the read-only pass runs after onCreateView
        // finishes. That lets it override the fields that editInfo enables a few lines below.
        controlsHandler.sendEmptyMessage(0);
        
        // Needs inspectionStatus, so it must come after the form is read. A null form leaves the
        // status null, and the catch inside only logs the exception.
        showOrHideSaveButton();
        retrieveAppMessages();
        editInfo();
        // The spinner arrays must exist before setHeaderInformation, which searches them to select
        // the form's saved codes.
        setCustomerTypeSpinnerValues();
        setSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();
        // Pressing the keyboard search action on the customer number hides the keyboard and opens
        // CustomerListFragment with the typed text. Other editor actions are left for default
        // handling.
        customerNumEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.customerNumEditText);
                    String searchValue = v.getText().toString();
                    getCustomerNumbers(searchValue);
                    handled = true;
                }
                return handled;

            }
        });

        // The same search pattern for the reference number, which opens CustomerRefFragment
        // filtered by the requestor.
        refNumEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.refNumEditText);
                    String searchValue = v.getText().toString();
                    getCustomerRef(searchValue);
                    handled = true;
                }
                return handled;

            }
        });
        if(isCountriesListAvailable) {
            // When offline no countries are fetched. checkForNetwork has already swapped the
            // spinners for free-text country and state fields in that case.
            if(NetworkDetector.isOnline) { // only fetch countries when online
                getCountries(); // fetch the list of supported countries
            }
            isCountriesListAvailable = false;
        } else {
            // Reuses countryNames and countryCodes from an earlier fetch by this instance.
            setAdapterForCountriesSpinner();
        }

        // Every reported selection asks for that country's states, including selections made in
        // code by setAdapterForCountriesSpinner, updateCountry and updateCustomerInfo. getStates
        // does nothing for the blank entry.
        countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        setHeaderInformation();
        
        return v;
    }
    
    /**
     * Disables every view under mainLayout when a dealer opens a Pending form, or when any user
     * opens an Approved, Rejected or Deleted form. A null status throws inside the try, is only
     * printed, and leaves the fields enabled.
     */
    public Handler controlsHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		try {
		    	if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && inspectionStatus.equals("Pending")){
					int childCount = mainLayout.getChildCount();
					for (int a = 0; a < childCount; a++)
					{
					    View childView = mainLayout.getChildAt(a);
					    enableDisableView(childView, false);
					}
				}else if((inspectionStatus.equals("Approved")) || (inspectionStatus.equals("Rejected")) || (inspectionStatus.equals("Deleted"))){
					int childCount = mainLayout.getChildCount();
					for (int a = 0; a < childCount; a++)
					{
					    View childView = mainLayout.getChildAt(a);
					    enableDisableView(childView, false);
					}
				}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    };

    /**
     * Uses the localized OK label and save message when the lookups return non-empty text.
     * Otherwise it falls back to the bundled string resources.
     */
    protected void showSuccessAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        String strOK = getResources().getString(R.string.Label_OK);
        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null) {
            if (!LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)).equals("")) {
                strOK = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK));
            }
        }

        alertDialog.setTitle("Info");
        if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
            if (!LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
            }else {
                alertDialog.setMessage(getResources().getString(R.string.save_success));
            }
        }else {
            alertDialog.setMessage(getResources().getString(R.string.save_success));
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * One receiver serves every action registered in registerBR and tells them apart by the intent
     * action. Each handler first reads a success flag and then a payload string.
     */
    private BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(
                        Context context, Intent intent){

                    // getAction is read without a null check, so each delivered intent is expected
                    // to carry one of the registered actions.
                    if (intent.getAction().equals
                            ("com.selvimex.pdi.save_form_definition_return_intent")) {
                        boolean isSuccess = intent
                                .getBooleanExtra(
                                        "com.selvimex.pdi.save_form_definition_success_value", false);
                        String mObj = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
                        if (isSuccess) {
                            try {
                                JSONObject jI = new JSONObject(mObj);
                                Gson gson = new Gson();
                                // The save response wraps forms in an "items" array. The first
                                // form replaces MainActivity's current form, so the next save
                                // builds on the server's copy.
                                InspectionForm[] forms = gson.fromJson(jI.get("items").toString(), InspectionForm[].class);
                                if(forms[0] != null) {
                                    MainActivity.getMainActivityInstance().setInspectionForm(forms[0]);
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The alert is shown even when parsing failed, because the parse
                            // exceptions are only printed. The three flags then hide the new,
                            // inspect and save actions.
                            showSuccessAlert();
                            MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
                            MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
                            MainActivity.getMainActivityInstance().fields.mShowSave = false;

                        } else {
                            // A failed save with no payload shows nothing; a payload is read as
                            // Meta messages.
                            if (mObj != null) {
                                // interpreting the failure messages
                                displayFailureMessage(mObj);
                            }
                        }
                    } else if (intent.getAction().equals
                            ("com.selvimex.pdi.get_countries_return_intent")) {
                        boolean isSuccess = intent
                                .getBooleanExtra(
                                        "com.selvimex.pdi.get_countries_success_value", false);
                        String mObj = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
                        if(isSuccess) {
                            Gson gson = new Gson();
                            // Builds arrays one longer than the response, with a blank first
                            // entry. For example, two countries give names ["", first, second] and
                            // their code3 values at indexes 1 and 2.
                            Country[] data = gson.fromJson(mObj, Country[].class);
                            countryNames = new String[data.length + 1];
                            countryCodes = new String[data.length + 1];
                            countryNames[0] = "";
                            countryCodes[0] = "";
                            for (int i = 0; i < data.length; i++) {
                                countryNames[i + 1] = data[i].getName();
                                countryCodes[i + 1] = data[i].getCode3();
                            }
                            // Rebinding the spinner selects the blank entry and then the form's
                            // country, and each selection leads to a states request.
                            setAdapterForCountriesSpinner();
                        } else {
                            if (mObj != null) {
                                // interpreting the failure messages
                                displayFailureMessage(mObj);
                            }
                        }
                    } else if (intent.getAction().equals
                            ("com.selvimex.pdi.get_states_return_intent")) {
                        boolean isSuccess = intent
                                .getBooleanExtra(
                                        "com.selvimex.pdi.get_states_success_value", false);
                        String mObj = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
                        if(isSuccess) {
                            Gson gson = new Gson();
                            // Same layout as the countries branch: a blank entry at index 0, then
                            // the name and code of each state.
                            State[] data = gson.fromJson(mObj, State[].class);
                            stateNames = new String[data.length + 1];
                            stateCodes = new String[data.length + 1];
                            stateNames[0] = "";
                            stateCodes[0] = "";
                            for (int i = 0; i < data.length; i++) {
                                stateNames[i + 1] = data[i].getName();
                                stateCodes[i + 1] = data[i].getCode();
                            }
                            setAdapterForStatesSpinner();
                        } else {
                            // Unlike the countries branch, a failure without a payload here shows
                            // the generic network error.
                            if(mObj != null) {
                                // interpreting the failure messages
                                displayFailureMessage(mObj);
                            } else {
                                MizeUtil.displayNetworkError(MainActivity.getInstance());
                            }
                        }
                    } else if (intent.getAction().equals
                            ("com.selvimex.pdi.get_customer_details_return_intent")) {
                        boolean isSuccess = intent
                                .getBooleanExtra(
                                        "com.selvimex.pdi.get_customer_details_success_value", false);
                        String mObj = intent.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");
                        if(isSuccess) {
                            Gson gson = new Gson();
                            // Only the first business entity returned is applied to the form
                            // fields. An empty or null array changes nothing.
                            BusinessEntity[] data = gson.fromJson(mObj, BusinessEntity[].class);
                            if(data != null && data.length != 0) {
                                updateCustomerInfo(data[0]);
                            }
                        } else {
                            if(mObj != null) {
                                displayFailureMessage(mObj);
                            } else {
                                MizeUtil.displayNetworkError(MainActivity.getInstance());
                            }
                        }
                    }


                }
            };

    // to show the alert dialog or any failure messages

    private void displayFailureMessage(String mObj) {
        // Reads the payload as Meta. If the first app message has the code DEVICE_BLOCKED, the
        // device-block alert is shown. Otherwise all short descriptions are joined, each followed
        // by a newline, for example "A\nB\n" for two messages, and shown in one dialog. An empty
        // message list shows nothing.
        Gson gson = new Gson();
        Meta metaObj = gson.fromJson(mObj, Meta.class);
        if (metaObj.getAppMessages() != null && metaObj.getAppMessages().size() > 0) {
            if(metaObj.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                handleDeviceBlock(metaObj);
            } else {
                String errorText = "";
                for(int i = 0; i < metaObj.getAppMessages().size(); i++) {
                    errorText = errorText + metaObj.getAppMessages().get(i).getShortDesc() + "\n";
                }
                // Resets MainActivity's try-again flag before the error dialog is shown.
                MainActivity.isTryAgainPressed = false;

                MizeUtil.showDialog(MainActivity.getInstance(),errorText);
            }
        }
    }

    /**
     * Builds the device-blocked alert from localized title, message and OK labels, using the
     * bundled resources when a lookup returns null. The server's first short description is
     * appended to the message.
     */
    private void handleDeviceBlock(Meta metaObj) {
        if (metaObj != null && metaObj.getAppMessages().size()>0&& metaObj.getAppMessages().get(0).getShortDesc()!=null) {
            if (metaObj.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                if( metaObj.getAppMessages()!=null && metaObj.getAppMessages().size()>0 && metaObj.getAppMessages().get(0).getShortDesc()!=null) {
                    String deactivation_title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                    if (LocalizationHelper.getLabelDisplayValue
                            (MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
                        deactivation_title = LocalizationHelper.getLabelDisplayValue
                                (MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
                    }

                    String deactivation_msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                    if (LocalizationHelper.getLabelDisplayValue
                            (MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
                        deactivation_msg = LocalizationHelper.getLabelDisplayValue
                                (MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
                    }

                    String deactivation_ok = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null) {
                        deactivation_ok = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
                    }
                    // For example, a message text M and a description D give "M\nD". The same text
                    // is passed twice to showDeviceBlockAlert.
                    String subMsg = deactivation_msg + "\n" + metaObj.getAppMessages().get(0).getShortDesc();
                    CommonUtilities.getInstance().showDeviceBlockAlert
                            (MainActivity.getInstance(), subMsg, deactivation_title, subMsg, deactivation_ok);
                }
            }else {
                // Only reached when the first message code is not DEVICE_BLOCKED. The shown caller
                // already filters those out.
                MizeUtil.showDialog(MainActivity.getInstance(), metaObj.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Fetches the activity's InspectionInfoFragment and navigates to it again.
     */
    protected void reOpenInspectionInfoPage() {
        InspectionInfoFragment inspectionInfoFragment = MainActivity.getMainActivityInstance().getInspectionInfoFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(inspectionInfoFragment);
    }

    /**
     * Copies one business entity from the customer-details response into the customer and address
     * fields. Each code is matched against the parallel code arrays, and if no entry matches, the
     * spinner keeps its current selection. A null code selects the blank entry.
     */
    private void updateCustomerInfo(BusinessEntity customer) {
        customerNumEditText.setText(customer.getCode());
        String typeCode = customer.getTypeCode();
        if(typeCode != null) {
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (typeCode.equals(mCustomerTypeEntryCodes[i])) {
                    customerTypeSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            customerTypeSpinner.setSelection(0);
        }
        // The reference number comes from the first related entity, and only when it has one.
        // Otherwise the field keeps its text.
        if(customer.getRelatedEntities() != null && customer.getRelatedEntities().size() != 0) {
            if(customer.getRelatedEntities().get(0).getReferenceNumber() != null) {
                refNumEditText.setText(customer.getRelatedEntities().get(0).getReferenceNumber());
            }
        }
        String subTypeCode = customer.getSubTypeCode();
        if(subTypeCode != null) {
            for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
                if (subTypeCode.equals(mCustomerSubTypeEntryCodes[i])) {
                    subTypeSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            subTypeSpinner.setSelection(0);
        }
        // Only the first address is used. When there is no usable address, the else branch below
        // clears the address fields and the pending state code.
        List<BusinessEntityAddress> address = customer.getAddresses();
        if(address != null && address.size() != 0 && address.get(0) != null && address.get(0).getEntityAddress() != null) {
            String addressTypeCode = address.get(0).getEntityAddress().getType();
            if(addressTypeCode != null) {
                for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
                    if (addressTypeCode.equals(mAddressTypeEntryCodes[i])) {
                        addressTypeSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                addressTypeSpinner.setSelection(0);
            }
            customerEmailEditText.setText(address.get(0).getEntityAddress().getEmail());
            addressLine1EditText.setText(address.get(0).getEntityAddress().getAddress1());
            addressLine2EditText.setText(address.get(0).getEntityAddress().getAddress2());
            addressLine3EditText.setText(address.get(0).getEntityAddress().getAddress3());
            cityEditText.setText(address.get(0).getEntityAddress().getCity());
            zipCodeEditText.setText(address.get(0).getEntityAddress().getZip());
            // Selecting the country starts a states request through the spinner listener. The
            // state is applied only when that list returns, which is why stateCode is stored here
            // instead of being selected now.
            if(address.get(0).getEntityAddress().getCountry()  != null) {
                String countryCode = address.get(0).getEntityAddress().getCountry().getCode3();
                if(countryCode != null) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (countryCode.equals(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                } else {
                    countrySpinner.setSelection(0);
                }
            }
            if(address.get(0).getEntityAddress().getState() != null) {
                stateCode = address.get(0).getEntityAddress().getState().getCode();
            }
        }  else {
            customerEmailEditText.setText("");
            stateCode = "";
            addressTypeSpinner.setSelection(0);
            addressLine1EditText.setText("");
            addressLine2EditText.setText("");
            addressLine3EditText.setText("");
            cityEditText.setText("");
            zipCodeEditText.setText("");
            countrySpinner.setSelection(0);
        }
        // The customer name comes from the first localized entry, and only when it is present.
        List<BusinessEntityIntl> intlList = customer.getIntl();
        if(intlList != null && intlList.size() != 0) {
            if(intlList.get(0) != null) {
                customerNameEditText.setText(intlList.get(0).getName());
            }
        }

    }

    /**
     * Asks for the country list in the user's language and country from USER_PREF, with empty
     * strings when either is missing. The reply arrives as get_countries_return_intent on the
     * receiver.
     */
    public void getCountries() {
        SharedPreferences sharedPreferences = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String languageCode = (sharedPreferences.getString("LANG_CODE", ""));
        String countryCode = (sharedPreferences.getString("COUNTRY_CODE", ""));

        String json = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + languageCode + "\",\"countryCode\":\"" + countryCode + "\"}}]}";
        GetCountriesAsyncTaskPost getCountriesAsyncTaskPost = new GetCountriesAsyncTaskPost(MainActivity.getInstance(),
                json);
        getCountriesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

    }

    /**
     * Makes sure both arrays hold at least one blank entry, so the adapter and the index lookups
     * in getStates and saveInfo always have position 0. It then selects that blank entry before
     * updateCountry reselects the form's saved country.
     */
    private void setAdapterForCountriesSpinner() {
        if(countryNames == null || countryNames.length == 0 ) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if(countryCodes == null || countryCodes.length == 0 ) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, countryNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(dataAdapter);
        countrySpinner.setSelection(0);
        updateCountry();
    }

    /**
     * Selects the owner's saved country by its code3 value. If the code is not in countryCodes,
     * the blank selection stays.
     */
    private void updateCountry() {
        if(inspectionForm != null) {
            InspectionFormEquipmentOwner customer = inspectionForm.getEquipmentOwner();
            if(customer != null && customer.getOwnerAddress() != null && customer.getOwnerAddress().getCountry() != null) {
                String code = customer.getOwnerAddress().getCountry().getCode3();
                if(code != null) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (code.equals(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the code at the country spinner's position. Position 0 gives "" and no request is
     * sent. For any other position, the JSON carries that code3 together with the user's locale,
     * and the reply arrives as get_states_return_intent.
     */
    private void getStates() {
        SharedPreferences sharedPreferences = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String languageCode = (sharedPreferences.getString("LANG_CODE", ""));
        String countryCode = (sharedPreferences.getString("COUNTRY_CODE", ""));
        String currentCounryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
        String json = "{\"code3\":\"" + currentCounryCode + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + languageCode + "\",\"countryCode\":\"" + countryCode + "\"}}]}";
        if(!currentCounryCode.equals("")) {
            GetStatesAsyncTaskPost getStatesAsyncTaskPost = new GetStatesAsyncTaskPost(MainActivity.getInstance(),
                    json);
            getStatesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }

    }

    /**
     * Binds the states and selects the form's saved state first. If a customer was just picked,
     * its stateCode then overrides that choice. The flag is cleared afterwards, so this override
     * happens only once per customer pick.
     */
    protected void setAdapterForStatesSpinner() {
        if(stateNames == null ) {
            stateNames = new String[1];
            stateNames[0] = "";
        }
        // stateNames gets no empty-array check, but the states broadcast always builds it with at
        // least the blank entry.
        if(stateCodes == null || stateCodes.length == 0) {
            stateCodes = new String[1];
            stateCodes[0] = "";
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, stateNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(dataAdapter);
        stateSpinner.setSelection(0);
        updateState();
        if(!stateCode.equals("") && isCusSelected) {
            for (int i = 0; i < stateCodes.length; i++) {
                if (stateCode.equals(stateCodes[i])) {
                    stateSpinner.setSelection(i);
                    break;
                }
            }
        }
        isCusSelected = false;
    }

    private void updateState() {
        if(inspectionForm != null) {
            InspectionFormEquipmentOwner customer = inspectionForm.getEquipmentOwner();
            if(customer != null && customer.getOwnerAddress() != null && customer.getOwnerAddress().getState() != null) {
                String code = customer.getOwnerAddress().getState().getCode();
                if(code != null) {
                    for (int i = 0; i < stateCodes.length; i++) {
                        if (code.equals(stateCodes[i])) {
                            stateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a RelationalBusinessEntity search: the typed text (CONTAINS), active records only,
     * and exact matches on the requestor's code and type code. Page 0 with 20 rows. The serialized
     * request goes to CustomerRefFragment, with this fragment as target and request code 3.
     */
    protected void getCustomerRef(String refNum) {
        SearchRequest searchRequestObj = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(refNum);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_IsActive");
            searchRequestAttribute.setValue("Y");
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);
            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("rel_BeCode");
            searchRequestAttribute.setValue(mCode);
            searchRequestAttribute.setCondition("EQ");
            searchRequestAttributes.add(searchRequestAttribute);
        	searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("rel_BeTypeCode");
            searchRequestAttribute.setValue(mTypeCode);
            searchRequestAttribute.setCondition("EQ");
            searchRequestAttributes.add(searchRequestAttribute);
            searchRequestObj.setAttributes(searchRequestAttributes);
            searchRequestObj.setEntityName("RelationalBusinessEntity");
            searchRequestObj.setPageIndex(0L);
            searchRequestObj.setPageSize(20);

            SearchMeta searchMetaObj = new SearchMeta();
            searchMetaObj.setAttributes(new ArrayList<>());

            searchRequestObj.setResultDefn(searchMetaObj);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        Gson gson = new Gson();
        String dataSearchRequestString = gson.toJson(searchRequestObj);

        CustomerRefFragment customerRefFragment = new CustomerRefFragment();
        customerRefFragment.setTargetFragment(this, 3);
        Bundle bundle = new Bundle();
        bundle.putString("com.selvimex.pdi.get_customer_ref_return_object", dataSearchRequestString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(customerRefFragment, bundle);
    }

    /**
     * Builds a BusinessEntity search from the typed text and the selected customer type code,
     * using IN. Position 0 sends a blank type. The serialized request goes to CustomerListFragment
     * with request code 2.
     */
    protected void getCustomerNumbers(String refNum) {
        SearchRequest searchRequestObj = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(refNum);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_TypeCode");
            // Throws if the customer type arrays were never built. The catch then logs it, and the
            // request is sent without attributes.
            searchRequestAttribute.setValue(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            searchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestObj.setAttributes(searchRequestAttributes);
            searchRequestObj.setEntityName("BusinessEntity");
            searchRequestObj.setFilterCriteria("NONE");
            searchRequestObj.setPageIndex(0L);
            searchRequestObj.setPageSize(20);

            SearchMeta searchMetaObj = new SearchMeta();
            searchMetaObj.setAttributes(new ArrayList<>());

            searchRequestObj.setResultDefn(searchMetaObj);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        Gson gson = new Gson();
        String dataSearchRequestString = gson.toJson(searchRequestObj);

        CustomerListFragment customerListFragment = new CustomerListFragment();
        customerListFragment.setTargetFragment(this, 2);
        Bundle bundle = new Bundle();
        bundle.putString("com.selvimex.pdi.get_customers_return_object", dataSearchRequestString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(customerListFragment, bundle);
    }



    /**
     * Reads the AddressType catalog and uses only the first catalog item's entries. With no
     * catalog, caches stays null, the size call throws, the exception is logged and the arrays
     * stay null. For example, entries (H, Home) and (W, Work) give codes ["", "H", "W"].
     */
    private void setAddressTypeSpinnerValues() {
        List<CatalogEntryCaches> caches = null;
        try {
            List<CatalogItem> catalogItemArray = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "AddressType");
            if (catalogItemArray != null && catalogItemArray.size() != 0) {
                for (CatalogItem catalog : catalogItemArray) {
                    caches = catalog.getCatalogEntryCaches();
                    break;
                }
            }
            mAddressTypeEntryCodes = new String[caches.size() + 1];
            mAddressTypeEntryNames = new String[caches.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            for (int i = 0; i < caches.size(); i++) {
                mAddressTypeEntryCodes[i + 1] = caches.get(i).getEntryCode();
                mAddressTypeEntryNames[i + 1] = caches.get(i).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
        } catch(Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }

    }

    /**
     * Shows the address type names and selects the blank entry.
     */
    private void setAdapterForAddressTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mAddressTypeEntryNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addressTypeSpinner.setAdapter(dataAdapter);

            addressTypeSpinner.setSelection(0);
        } catch (Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }
    }
    /**
     * The same catalog-to-array pattern as above, for the CustomerSubType catalog.
     */
    private void setSubTypeSpinnerValues() {
        List<CatalogEntryCaches> caches = null;
        try {
            List<CatalogItem> catalogItemArray = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "CustomerSubType");
            if (catalogItemArray != null && catalogItemArray.size() != 0) {
                for (CatalogItem catalog : catalogItemArray) {
                    caches = catalog.getCatalogEntryCaches();
                    break;
                }
            }
            mCustomerSubTypeEntryCodes = new String[caches.size() + 1];
            mCustomerSubTypeEntryNames = new String[caches.size() + 1];
            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";
            for (int i = 0; i < caches.size(); i++) {
                mCustomerSubTypeEntryCodes[i + 1] = caches.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[i + 1] = caches.get(i).getEntryName();
            }
            setAdapterForCustomerSubTypeSpinner();
        } catch(Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }

    }

    /**
     * The same pattern for the InspectionFormCustomerType catalog. These codes are also sent in
     * customer-number searches.
     */
    private void setCustomerTypeSpinnerValues() {
        List<CatalogEntryCaches> caches = null;
        try {
            List<CatalogItem> catalogItemArray = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionFormCustomerType");
            if (catalogItemArray != null && catalogItemArray.size() != 0) {
                for (CatalogItem catalog : catalogItemArray) {
                    caches = catalog.getCatalogEntryCaches();
                    break;
                }
            }
            mCustomerTypeEntryCodes = new String[caches.size() + 1];
            mCustomerTypeEntryNames = new String[caches.size() + 1];
            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";
            for (int i = 0; i < caches.size(); i++) {
                mCustomerTypeEntryCodes[i + 1] = caches.get(i).getEntryCode();
                mCustomerTypeEntryNames[i + 1] = caches.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();
        } catch(Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }

    }

    private void setAdapterForCustomerSubTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerSubTypeEntryNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subTypeSpinner.setAdapter(dataAdapter);

            subTypeSpinner.setSelection(0);
        } catch (Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }
    }

    /**
     * Binds the customer type names. The spinner starts on the first entry, the blank one.
     */
    private void setAdapterForCustomerTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerTypeEntryNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            customerTypeSpinner.setAdapter(dataAdapter);

        } catch (Exception exp) {
            Log.e(loggerTag, exp.getMessage(), exp);
        }
    }
    
    /**
     * Dealers get the save menu only for Draft, NeedInfo or "Need Info" forms. Other users also
     * get it for Pending forms. A null user type or status throws, is logged, and leaves the menu
     * as it was.
     */
    public void showOrHideSaveButton() {
    try
    {
        if(loginUser.equals("dealer")){
    		if((inspectionStatus.equals("Draft")) || (inspectionStatus.equals("NeedInfo")) || (inspectionStatus.equals("Need Info"))){
        		setHasOptionsMenu(true);
        	}else{
        		setHasOptionsMenu(false);
        	}
    	}else{
    		if((inspectionStatus.equals("Draft")) || (inspectionStatus.equals("NeedInfo")) || (inspectionStatus.equals("Need Info"))){
        		setHasOptionsMenu(true);
        	}else if((inspectionStatus.equals("Pending"))){
   				setHasOptionsMenu(true);
   			}else{
   				setHasOptionsMenu(false);
   			}
    	}
           }catch(Exception exp)
            {
                Log.e(loggerTag, exp.getMessage(), exp);
            }
    	
    }

    /**
     * Binds every view from the inflated root, then sets up the field listeners. Serial search and
     * the scan icon are wired only when online.
     */
    private void getComponents() {
        customerInfoTitle = (TextView) v.findViewById(R.id.customerInfoTitle);
        customerAddressTitle = (TextView) v.findViewById(R.id.customerAddressTitle);

        phoneListView = (ListView) v.findViewById(R.id.phone_list);

        inspectionLocationTextView = (TextView) v.findViewById(R.id.inspectionLocationTextView);
        inspectionLocationNumberTextView = (TextView) v.findViewById(R.id.inspectionLocationNumberTextView);
        inspectionLocationNameTextView = (TextView) v.findViewById(R.id.addr_City);
        brandTextView = (TextView) v.findViewById(R.id.brandTextView);
        categoryTextView = (TextView) v.findViewById(R.id.categoryTextView);
        modelTextView = (TextView) v.findViewById(R.id.modelTextView);
        productSerailEditText = (EditText) v.findViewById(R.id.serialNumberEditText);
        typeTextView = (TextView) v.findViewById(R.id.typeTextView);
        formTextView = (TextView) v.findViewById(R.id.formTextView);
        inspectionDateTextView = (TextView) v.findViewById(R.id.inspectionDateText);
        inspectedByEditText = (EditText) v.findViewById(R.id.inspectedByEditText);
        dealerContactTextView = (EditText) v.findViewById(R.id.dealerContactEditText);
        dealerMailTextView = (EditText)v.findViewById(R.id.dealerMailEditText);

        prodInfoTitle = (TextView)v.findViewById(R.id.prodInfoTitle);
        inspecDetailsTitle = (TextView)v.findViewById(R.id.inspecDetailsTitle);
        locationInfoTitle = (TextView)v.findViewById(R.id.locationInfoTitle);
        dealerInfoTitle = (TextView)v.findViewById(R.id.dealerInfoTitle);

        inspectionLocationType = (TextView)v.findViewById(R.id.inspectionLocationType);
        inspectionLocationCode = (TextView)v.findViewById(R.id.inspectionLocationCode);
        brandTitle = (TextView)v.findViewById(R.id.brandTitle);
        categoryTitle = (TextView)v.findViewById(R.id.categoryTitle);
        modelTitle = (TextView)v.findViewById(R.id.modelTitle);
        productSerialTitle = (TextView)v.findViewById(R.id.productSerialTitle);
        typeTitle = (TextView)v.findViewById(R.id.typeTitle);
        inpsectionFormTitle = (TextView)v.findViewById(R.id.inpsectionFormTitle);
        inspectionDateTitle = (TextView)v.findViewById(R.id.inspectionDateTitle);
        inspectedByTitle = (TextView)v.findViewById(R.id.inspectedByTitle);
        dealerContactTitle = (TextView)v.findViewById(R.id.dealerContactTitle);
        dealerMailTitle = (TextView)v.findViewById(R.id.dealerMailTitle);


        customerTypeTitle = (TextView)v.findViewById(R.id.customerTypeTitle);
        customerNumberTitle = (TextView)v.findViewById(R.id.customerNumberTitle);
        refNumberTitle = (TextView)v.findViewById(R.id.refNumberTitle);
        customerEmailTitle = (TextView)v.findViewById(R.id.customerEmailTitle);
        subTypeTitle = (TextView)v.findViewById(R.id.subTypeTitle);
        customerNameTitle = (TextView)v.findViewById(R.id.customerNameTitle);
        addressTypeTitle = (TextView)v.findViewById(R.id.addressTypeTitle);
        addressLine1Title = (TextView)v.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView)v.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView)v.findViewById(R.id.addressLine3Title);
        cityTitle = (TextView)v.findViewById(R.id.cityTitle);
        zipCodeTitle = (TextView)v.findViewById(R.id.zipCodeTitle);
        countryTitle = (TextView)v.findViewById(R.id.countryTitle);
        stateTitle = (TextView)v.findViewById(R.id.stateTitle);
        customerTypeSpinner = (Spinner)v.findViewById(R.id.customerTypeSpinner);
        subTypeSpinner = (Spinner)v.findViewById(R.id.subTypeSpinner);
        addressTypeSpinner = (Spinner)v.findViewById(R.id.addressTypeSpinner);
        customerNumEditText = (EditText)v.findViewById(R.id.customerNumEditText);
        refNumEditText = (EditText)v.findViewById(R.id.refNumEditText);
        customerNameEditText = (EditText)v.findViewById(R.id.customerNameEditText);
        addressLine1EditText = (EditText)v.findViewById(R.id.addressLine1EditText);
        addressLine2EditText = (EditText)v.findViewById(R.id.addressLine2EditText);
        addressLine3EditText = (EditText)v.findViewById(R.id.addressLine3EditText);
        cityEditText = (EditText)v.findViewById(R.id.cityEditText);
        zipCodeEditText = (EditText)v.findViewById(R.id.zipCodeEditText);
        customerEmailEditText = (EditText)v.findViewById(R.id.customerEmailEditText);

        countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
        countrySpinner = (Spinner)v.findViewById(R.id.countrySpinner);
        countryEditText = (EditText)v.findViewById(R.id.countryEditText);
        stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
        stateSpinner = (Spinner)v.findViewById(R.id.stateSpinner);
        stateEditText = (EditText)v.findViewById(R.id.stateEditText);

        ImageView cam_serial = (ImageView) v.findViewById(R.id.imgScanBarcode);


        // Decides between spinners and free-text fields for country and state before anything else
        // uses them.
        checkForNetwork();
        // Touch listeners set lastTouchedField. The watchers clear a label from lastTouchedField,
        // not from the view whose text changed, so any change in a watched field clears the label
        // of whichever field was touched last.
        inspectionDateTextView.setOnTouchListener(this);
        inspectedByEditText.setOnTouchListener(this);
        dealerContactTextView.setOnTouchListener(this);
        dealerMailTextView.setOnTouchListener(this);
        // The customer number and reference fields only record touches; they have no text watcher
        // here.
        customerNumEditText.setOnTouchListener(this);
        refNumEditText.setOnTouchListener(this);
        inspectionDateTextView.addTextChangedListener(this);
        inspectedByEditText.addTextChangedListener(this);
        dealerContactTextView.addTextChangedListener(this);
        dealerMailTextView.addTextChangedListener(this);

        if (NetworkDetector.isOnline) {
            productSerailEditText.setOnTouchListener(this);
            productSerailEditText.addTextChangedListener(this);
            // Serial search is offered only when online. The search action opens
            // SerialListFragment with the typed value.
            productSerailEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            productSerailEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String searchValue = v.getText().toString();
                        getProductSerial(searchValue);
                        handled = true;
                    }
                    return handled;

                }
            });
            // The scan icon is shown only when online and uses the branded icon name.
            cam_serial.setVisibility(View.VISIBLE);

            BrandingHelper.changeBrandIcon(cam_serial, mzNewInspectBrandProperties.getSerialScanImgName());

            cam_serial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the barcode scanner. checkBarcode picks up the scanned serial from
                    // preferences when this fragment resumes.
                    Intent cameraTestIntent = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
                    startActivity(cameraTestIntent);
                }
            });

        }
        else
            cam_serial.setVisibility(View.GONE);

    }

    /**
     * Online shows the country and state spinners. Offline shows free-text fields instead, and
     * saveInfo then reads those fields.
     */
    private void checkForNetwork() {
        if (NetworkDetector.isOnline) {
            countryLayout.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.VISIBLE);
            countryEditText.setVisibility(View.GONE);
            stateEditText.setVisibility(View.GONE);
        }
        else {
            countryLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.GONE);
            countryEditText.setVisibility(View.VISIBLE);
            stateEditText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Gives the six section titles the branded group-title color and font size.
     */
    private void applyBrandingToInspectInfo() {
        BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
    }


    /**
     * Takes the validation response and its message map from MainActivity.
     * displayValidationMessages handles a null response by doing nothing.
     */
    private void retrieveAppMessages()
    {
        ValidateResponse validationResponse = null;
        if(MainActivity.getMainActivityInstance().getValidationResponse() != null)
        {
            validationResponse = MainActivity.getMainActivityInstance().getValidationResponse();
            appMesagesMap = validationResponse.getAppErrorMessages();

        }

        displayValidationMessages(validationResponse);
    }


    /**
     * For each validation message that belongs to "inspectionTab", finds its label by field key.
     * The label shows the mapped text, or is hidden when there is no text. Messages for other tabs
     * and keys without a label are skipped.
     */
    private void displayValidationMessages(ValidateResponse validationResponse)
    {
        if(validationResponse != null)
        {
            for (int i = 0; validationResponse.getAppMessages() != null && i < validationResponse.getAppMessages().size(); i++) {

                if (isInspectionTab(validationResponse, i)) {
                    String fieldKey = validationResponse.getAppMessages().get(i).getFieldKey();
                    TextView errorLabel = getErrorLabelView(fieldKey);
                    String validationMsgs = appMesagesMap.get(fieldKey);

                    if (errorLabel != null && validationMsgs != null) {
                        errorLabel.setText(validationMsgs);
                        errorLabel.setVisibility(View.VISIBLE);
                    } else if (errorLabel != null) {
                        errorLabel.setText("");
                        errorLabel.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Compares the message's field name with "inspectionTab", ignoring case. A null field name
     * means the message does not belong here.
     */
    private boolean isInspectionTab(ValidateResponse validationResponse, int i)
    {
        boolean result = false;
        if(validationResponse.getAppMessages().get(i).getField() != null)
            result = validationResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
        return result;
    }

    /**
     * Keys are "R.id." plus a field key. The map is filled only inside getErrorLabelView, so
     * removeValidationMessage can clear a label only after at least one validation message has
     * been displayed.
     */
    Map<String, TextView> errorLabelMap = new HashMap<>();

    /**
     * Refills the map on each call with a non-null key and returns the label for "R.id." +
     * fieldKey. For example, "inspectedBy" finds the label stored under "R.id.inspectedBy". A null
     * key looks up "R.id.null", which is never stored, so null comes back.
     */
    private TextView getErrorLabelView(String fieldKey) {
        if (fieldKey != null) {
            errorLabelMap.put("R.id.requestor_typeCode", (TextView) v.findViewById(R.id.requestor_typeCode));
            errorLabelMap.put("R.id.requestor_code", (TextView) v.findViewById(R.id.requestor_code));
            errorLabelMap.put("R.id.inspectionType", (TextView) v.findViewById(R.id.inspectionType));
            errorLabelMap.put("R.id.formInstance_formDefinition_formCode", (TextView) v.findViewById(R.id.formInstance_formDefinition_formCode));
            errorLabelMap.put("R.id.inspectionDate", (TextView) v.findViewById(R.id.inspectionDate));
            errorLabelMap.put("R.id.inspectedBy", (TextView) v.findViewById(R.id.inspectedBy));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentBrand", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentBrand));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentCategory));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentModel));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentSerial));
            errorLabelMap.put("R.id.requestor_requestorContact_phone", (TextView) v.findViewById(R.id.requestor_requestorContact_phone));
            errorLabelMap.put("R.id.requestor_requestorContact_email", (TextView) v.findViewById(R.id.requestor_requestorContact_email));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentOwner_code));
        }
        return errorLabelMap.get("R.id." + fieldKey);
    }

    /**
     * Called only while setHasOptionsMenu(true) is in effect. It inflates the save menu and styles
     * its action-view button with white, localized text. A click runs saveInfo(0).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_header_menu, menu);

        MenuItem item = menu.findItem(R.id.saveItem);

        View actionView = item.getActionView();

        TextView Save = (TextView) actionView.findViewById(R.id.btn_save);

        Save.setTextColor(getResources().getColor(R.color.white));
        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            Save.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), Save);

        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                saveInfo(0);

            }
        });


    }

    /**
     * Sets the enabled state on the view and, for a ViewGroup, on every descendant through
     * recursion.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;
            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Hides the keyboard for the four fields, then writes every field into the shared
     * inspectionForm in place. The form and its requestor must be non-null, because the requestor
     * is used without a check. isTransmit is passed unchanged to the save post.
     */
    public void saveInfo(int isTransmit) {
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.serialNumberEditText);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerContactEditText);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerMailEditText);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.inspectedByEditText);

        String user_inspectionDate = inspectionDateTextView.getText().toString();
        inspectionForm.setInspectionDate(user_inspectionDate);
        String user_inspectedBy = inspectedByEditText.getText().toString();
        String user_dealerPhone = dealerContactTextView.getText().toString();
        String user_dealerEmail = dealerMailTextView.getText().toString();
        inspectionForm.setInspectedBy(user_inspectedBy);
        InspectionFormRequestor requestor = inspectionForm.getRequestor();
        EntityContact entityContact = requestor.getRequestorContact();
        if(entityContact == null) {
            entityContact = new EntityContact();
        }
        entityContact.setEmail(user_dealerEmail);
        entityContact.setPhone(user_dealerPhone);

        requestor.setRequestorContact(entityContact);
        inspectionForm.setRequestor(requestor);

        // Only the first equipment entry receives the serial. When the list is empty, a new entry
        // gets it instead.
        List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
        if(inspectionFormEquipments == null) {
            inspectionFormEquipments = new ArrayList<>();
        }
        InspectionFormEquipment inspectionFormEquipment = null;
        if(inspectionFormEquipments.size() != 0) {
            inspectionFormEquipment = inspectionFormEquipments.get(0);
        } else {
            inspectionFormEquipment = new InspectionFormEquipment();
        }
        String user_productSerial = productSerailEditText.getText().toString();
        inspectionFormEquipment.setEquipmentSerial(user_productSerial);
        InspectionFormEquipmentOwner customer = inspectionForm.getEquipmentOwner();
        if(customer == null) {
            customer = new InspectionFormEquipmentOwner();
        }
        customer.setCode(customerNumEditText.getText().toString());
        // Spinner positions index the parallel code arrays, so position 0 stores "" as the type,
        // subtype or address type code.
        customer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
        customer.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner.getSelectedItemPosition()]);
        customer.setName(customerNameEditText.getText().toString());
        customer.setOwnerReference(refNumEditText.getText().toString());

        EntityAddress customerAddress = customer.getOwnerAddress();
        if(customerAddress == null) {
            customerAddress = new EntityAddress();
        }
        customerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
        customerAddress.setAddress1(addressLine1EditText.getText().toString());
        customerAddress.setAddress2(addressLine2EditText.getText().toString());
        customerAddress.setAddress3(addressLine3EditText.getText().toString());
        customerAddress.setCity(cityEditText.getText().toString());
        customerAddress.setZip(zipCodeEditText.getText().toString());
        customerAddress.setEmail(customerEmailEditText.getText().toString());

        State state = customerAddress.getState();
        if(state == null) {
            state = new State();
        }
        // With the free-text fields shown, typed text is used when present. Otherwise the country
        // and state codes are set only once their lists exist. Any code already on the address is
        // kept in the other cases.
        if(stateEditText.getVisibility() == View.VISIBLE) {
            if(stateEditText.getText().length() > 0) {
                state.setCode(stateEditText.getText().toString());
            }
        } else if(stateCodes != null) {
            state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
        }
        customerAddress.setState(state);

        Country country = customerAddress.getCountry();
        if(country == null) {
            country = new Country();
        }
        if(countryEditText.getVisibility() == View.VISIBLE) {
            if(countryEditText.getText().length() > 0) {
                country.setCode3(countryEditText.getText().toString());
            }
        } else if(countryCodes != null) {
            country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
        }
        customerAddress.setCountry(country);

        // Rebuilds the phone list from the phone rows, replacing any phones the address had
        // before.
        customerAddress.setAddressPhones(getEntityAddressPhones());

        customer.setOwnerAddress(customerAddress);
        inspectionForm.setEquipmentOwner(customer);

        // The form's locale takes the session's transient locale when one is set, and otherwise
        // the session's normal locale. Id, language, country and name are copied one by one into
        // the form's existing locale object.
        UserSessionInfo userInfoObj = CommonUtilities.getInstance()
                .getUserSessionInfo(InspectionSpecs.getInstance().activityInstance);
        if (userInfoObj.getTransientLocale() != null) {
            inspectionForm.getLocale().setId(userInfoObj.getTransientLocale().getId());
            inspectionForm.getLocale().setLanguageCode(
                    userInfoObj.getTransientLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(
                    userInfoObj.getTransientLocale().getCountryCode());
            inspectionForm.getLocale().setName(
                    userInfoObj.getTransientLocale().getName());
        } else {
            inspectionForm.getLocale().setId(userInfoObj.getLocale().getId());
            inspectionForm.getLocale().setLanguageCode(
                    userInfoObj.getLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(
                    userInfoObj.getLocale().getCountryCode());
            inspectionForm.getLocale().setName(
                    userInfoObj.getLocale().getName());
        }
        // When connected, the form is posted and the save broadcast later shows the result.
        // Otherwise it is stored locally and a toast confirms the save at once.
        if(MainActivity.getMainActivityInstance().connectedToInternet()) {
            Gson gson = new Gson();
            // The serialized form is passed through MainActivity.getSupportedJson before the post.
            String json = MainActivity.getMainActivityInstance().getSupportedJson(gson.toJson(inspectionForm));
            SaveFormDefinitionAsyncTaskPost saveFormDefinitionAsyncTaskPost = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(),
                    json, isTransmit);
            saveFormDefinitionAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

        } else {
            saveFormData(inspectionForm);
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
                if (!LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                    Toast.makeText(MainActivity.getInstance(),
                            LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Marks the form as not synced and, only when connected, as synced. It is written to the
     * database only if a form with the same id already exists there. The id must be non-null,
     * because its toString is called.
     */
    public void saveFormData(InspectionForm mResultObj) {
        InspectionForm[] objarr = new InspectionForm[1];
        mResultObj.setSyncStatus(false);
        boolean success = false;
        if(MainActivity.getMainActivityInstance().connectedToInternet()) {
            mResultObj.setSyncStatus(true);
            success = true;
        }

        objarr[0] = mResultObj;
        InspectionForm[] model= MainActivity.getMainActivityInstance().getForm(mResultObj.getId().toString());
        if(model!=null)
            MainActivity.getMainActivityInstance().saveFormToDB(objarr, success);

    }

    /**
     * Turns on the save action in MainActivity's flags and refreshes the menu. It then enables the
     * serial, inspected-by and dealer contact fields and attaches the date picker to the date
     * field.
     */
    public void editInfo() {
        MainActivity.getMainActivityInstance().fields.mShowEdit = false;
        MainActivity.getMainActivityInstance().fields.mShowSave = true;
        MainActivity.getInstance().invalidateOptionsMenu();

        productSerailEditText.setEnabled(true);
        productSerailEditText.setCursorVisible(true);
        productSerailEditText.setClickable(true);
        productSerailEditText.setFocusable(true);
        productSerailEditText.setFocusableInTouchMode(true);

        inspectedByEditText.setEnabled(true);
        inspectedByEditText.setCursorVisible(true);
        inspectedByEditText.setClickable(true);
        inspectedByEditText.setFocusable(true);
        inspectedByEditText.setFocusableInTouchMode(true);

        dealerContactTextView.setEnabled(true);
        dealerContactTextView.setCursorVisible(true);
        dealerContactTextView.setClickable(true);
        dealerContactTextView.setFocusable(true);
        dealerContactTextView.setFocusableInTouchMode(true);

        dealerMailTextView.setEnabled(true);
        dealerMailTextView.setCursorVisible(true);
        dealerMailTextView.setClickable(true);
        dealerMailTextView.setFocusable(true);
        dealerMailTextView.setFocusableInTouchMode(true);

        inspectionDateTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog shown here is the outer instance, so its date handling comes from
                // DatePickerFragment itself. The inner instance, which writes the date, is created
                // only when something calls the outer instance's onClick.
                NewInspectionFormFragment.DatePickerFragment datePicker = new NewInspectionFormFragment.DatePickerFragment() {

                    public void onClick(View v) {
                        NewInspectionFormFragment.DatePickerFragment currentDate = new NewInspectionFormFragment.DatePickerFragment() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months start at 0, so one is added. The int sum is
                                // computed before the string concatenation, so month 0 and day 9
                                // give text starting "1-9-".
                                String date = month + 1 + "-" + day + "-" + year;
                                inspectionDateTextView.setText(date);
                                // Set after setText, so the watcher triggered by that setText
                                // still sees the previously touched field.
                                lastTouchedField = 2;
                            }

                        };
                        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                        currentDate.show(fm, "datePicker");
                    }

                };
                FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                datePicker.show(fm, "datePicker");
            }
        });

    }

    /**
     * Copies the form into the fields and does nothing if no form exists. The form instance must
     * be non-null and the equipment list must have at least one entry, because both are read
     * without checks.
     */
    private void setHeaderInformation() {
        if (inspectionForm != null) {
            displayLocaleLabels();
            String inspectionDate = inspectionForm.getInspectionDate();
            inspectionDateTextView.setText(inspectionDate);
            inspectionDateTextView.setEnabled(true);
            String inspectedBy = inspectionForm.getInspectedBy();
            inspectedByEditText.setText(inspectedBy);

            String type = inspectionForm.getInspectionType();
            typeTextView.setText(type);

            if(inspectionForm.getFormInstance().getFormDefinition() != null) {
                String formName = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                formTextView.setText(formName);
            }

            List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
            InspectionFormEquipment inspectionFormEquipment = inspectionFormEquipments.get(0);
            if (inspectionFormEquipment != null) {
                String brand = inspectionFormEquipment.getEquipmentBrand();
                brandTextView.setText(brand);
                String category = inspectionFormEquipment.getEquipmentCategory();
                categoryTextView.setText(category);
                String model = inspectionFormEquipment.getEquipmentModel();
                modelTextView.setText(model);

                String serialNum = inspectionFormEquipment.getEquipmentSerial();
                productSerailEditText.setText(serialNum);
            }

            InspectionFormEquipmentOwner customer = inspectionForm.getEquipmentOwner();
            if(customer != null ) {
                String typeCode = customer.getTypeCode();
                if(typeCode != null) {
                    // Only the customer type lookup checks its array. The address type and subtype
                    // loops below need their arrays to have been built.
                    if(mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
                        for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                            if (typeCode.equals(mCustomerTypeEntryCodes[i])) {
                                customerTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                customerNumEditText.setText(customer.getCode());
                refNumEditText.setText(customer.getOwnerReference());

                if(customer.getOwnerAddress() != null) {
                    customerEmailEditText.setText(customer.getOwnerAddress().getEmail());

                    String addressTypeCode = customer.getOwnerAddress().getType();

                    if(addressTypeCode != null) {
                        for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
                            if (addressTypeCode.equals(mAddressTypeEntryCodes[i])) {
                                addressTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    addressLine1EditText.setText(customer.getOwnerAddress().getAddress1());
                    addressLine2EditText.setText(customer.getOwnerAddress().getAddress2());
                    addressLine3EditText.setText(customer.getOwnerAddress().getAddress3());
                    cityEditText.setText(customer.getOwnerAddress().getCity());
                    zipCodeEditText.setText(customer.getOwnerAddress().getZip());
                    if (customer.getOwnerAddress().getAddressPhones() != null) {
                        // Phones appear only when the address has a phone list. The adapter gets
                        // this fragment and the "info" mode, and the list height is then fitted to
                        // its rows.
                        PhoneNumbersAdapter adapter = new PhoneNumbersAdapter(MainActivity.getInstance(), this, "info", customer.getOwnerAddress().getAddressPhones());

                        phoneListView.setAdapter(adapter);
                        NewInspectionFormFragment.setListViewHeightBasedOnChildren(phoneListView);
                    }
                }
                String subTypeCode = customer.getSubTypeCode();
                if(subTypeCode != null) {
                    for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
                        if (subTypeCode.equals(mCustomerSubTypeEntryCodes[i])) {
                            subTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                customerNameEditText.setText(customer.getName());

            }

            InspectionFormRequestor requestorObj = inspectionForm.getRequestor();
            if (requestorObj != null) {
                // An empty or missing requestor name hides the location name view.
                if(requestorObj.getName() != null && !requestorObj.getName().equals("")) {
                    inspectionLocationNameTextView.setText(requestorObj.getName());
                } else {
                    inspectionLocationNameTextView.setVisibility(View.GONE);
                }
                // Kept for later customer searches and detail requests, which send them as the
                // related entity.
                mTypeCode = requestorObj.getTypeCode();
                mCode = requestorObj.getCode();
                String catName = "";
                CatalogUtils catalogObj = CatalogUtils.getInstance();
                // Shows the catalog name for the requestor's location type code, not the raw code.
                catName = catalogObj.getNameFromCatalog(MainActivity.getInstance(),
                        "InspectionLocationType", requestorObj.getTypeCode());
                inspectionLocationTextView.setText(catName);
                inspectionLocationNumberTextView.setText(requestorObj.getCode());
                if (requestorObj.getRequestorContact() != null) {
                    dealerContactTextView.setText(requestorObj.getRequestorContact().getPhone());
                    dealerMailTextView.setText(requestorObj.getRequestorContact().getEmail());
                }
            }
        }
    }

    /**
     * Runs only when the locale label map has entries. Each title is replaced only when its
     * localized lookup returns non-null, so the layout text stays otherwise. Label_Type is used
     * for both the product type and the customer type titles.
     */
    private void displayLocaleLabels() {
        if (ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0){
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo)) != null) {
                prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_PrdInfo)));
            }

            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails)) != null) {
                inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspDetails)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType)) != null) {
                inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspLocationType)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null) {
                inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspLocation)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null) {
                brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Brand)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null) {
                modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Model)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null) {
                categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Category)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null) {
                productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_ProductSerial)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Type)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                inpsectionFormTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspectionForm)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null) {
                inspectionDateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspectionDate)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null) {
                inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_InspectedBy)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null) {
                dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_DealerContact)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null) {
                dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_DealerMail)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info)) != null) {
                customerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Customer_Info)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address)) != null) {
                customerAddressTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Customer_Address)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Type)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num)) != null) {
                customerNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Customer_Num)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref)) != null) {
                refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Ref)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
                customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Email)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type)) != null) {
                subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Sub_Type)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name)) != null) {
                customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Name)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type)) != null) {
                addressTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Address_Type)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1)) != null) {
                addressLine1Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Address_Line1)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2)) != null) {
                addressLine2Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Address_Line2)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3)) != null) {
                addressLine3Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Address_Line3)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City)) != null) {
                cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_City)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code)) != null) {
                zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_ZIP_Code)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country)) != null) {
                countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_Country)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State)) != null) {
                stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                        .getString(R.string.Label_State)));
            }
        }
    }

    /**
     * Applies any scanned barcode, hides the activity's new, inspect and save actions, handles a
     * pending list-fragment result, and registers the receiver again.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkBarcode();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
        MainActivity.getMainActivityInstance().fields.mShowSave = false;
        MainActivity.getInstance().invalidateOptionsMenu();

        Fragment callerFragment = getTargetFragment();

        // When a target fragment is set, its request code selects the handler: 1 serial, 2
        // customer number, 3 reference. This fragment's own target request code is passed as the
        // list index.
        if (callerFragment != null) {
            if (callerFragment.getTargetRequestCode() == 1) {

                onProductSerialResult(getTargetRequestCode());

            }
            if (callerFragment.getTargetRequestCode() == 2) {

                onCustomerNumberResult(getTargetRequestCode());

            }
            if (callerFragment.getTargetRequestCode() == 3) {

                onCustomerRefResult(getTargetRequestCode());

            }
            // Clears the target, so the same result is not applied again on the next resume.
            setTargetFragment(null, 0);
        }

        // Registered on every resume and removed in onPause, so broadcasts are handled only while
        // the fragment is in the foreground.
        registerBR();


    }

    /**
     * Reads the chosen row from CustomerRefFragment's static list. If an attribute name appears
     * more than once, the last master_Code, master_TypeName and rel_BeReference values win. The
     * type spinner is matched by display name, skipping the blank entry. The type name, not a
     * code, is then sent as the business entity type in the details request.
     */
    private void onCustomerRefResult(int index) {
        isCusSelected = true;
        try {
            // An index outside the list throws. The catch below logs it and leaves the fields
            // unchanged.
            if (CustomerRefFragment.mCustomerRefList.get(index) != null) {
                Attributes attributes[] = CustomerRefFragment.mCustomerRefList.get(index).getAttributes();
                String accNo = "";
                for (int k = 0; k < attributes.length; k++) {
                    String attName = attributes[k].getName();
                    String attValue = attributes[k].getValue();
                    switch (attName) {
                        case "master_Code":
                            accNo = attValue;
                            break;
                    }
                }

                String custTypeName = "";
                for (int k = 0; k < attributes.length; k++) {
                    String attName = attributes[k].getName();
                    String attValue = attributes[k].getValue();
                    switch (attName) {
                        case "master_TypeName":
                            custTypeName = attValue;
                            break;
                    }
                }
                for(int i = 1 ; i < mCustomerTypeEntryNames.length ; i++) {
                    if(custTypeName.equals(mCustomerTypeEntryNames[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }

                String refNumber = "";
                for (int k = 0; k < attributes.length; k++) {
                    String attName = attributes[k].getName();
                    String attValue = attributes[k].getValue();
                    switch (attName) {
                        case "rel_BeReference":
                            refNumber = attValue;
                            break;
                    }
                }

                customerNumEditText.setText(accNo);
                refNumEditText.setText(refNumber);
                getCustomerDetails(custTypeName, accNo, refNumber);


            }

        } catch (Exception exp) {

            // handle exceptions during parsing the data

            Log.e(loggerTag, exp.getMessage(), exp);

        }

    }


    /**
     * Removes the receiver before the fragment leaves the foreground and hides the same actions as
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
        MainActivity.getMainActivityInstance().fields.mShowSave = false;
        MainActivity.getInstance().invalidateOptionsMenu();
    }

    /**
     * Registers the single receiver once for each of five actions, all as not exported. The
     * product-serial action has no branch in the receiver, so such broadcasts are ignored.
     */
    public void registerBR() {
        ContextCompat.registerReceiver(MainActivity.getInstance(),
                        receiver,
                        new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(),
                        receiver,
                        new IntentFilter("com.selvimex.pdi.get_product_serial_return_intent"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(),
                        receiver,
                        new IntentFilter("com.selvimex.pdi.get_countries_return_intent"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(),
                        receiver,
                        new IntentFilter("com.selvimex.pdi.get_states_return_intent"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(),
                        receiver,
                        new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // UNREGISTER BROADCAST/INTENT

    public void unregisterBR() {
        // One unregister call removes all five registrations of the receiver. If it was not
        // registered, the thrown exception is caught and printed.
        try {
            if (receiver != null) {
                MainActivity.getInstance().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, so the touch still reaches the view's normal handling, such as focus and the
     * date field's click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if(id == R.id.serialNumberEditText) {
            lastTouchedField = 1;
        } else if(id == R.id.inspectionDateText) {
            lastTouchedField = 2;
        } else if(id == R.id.inspectedByEditText) {
            lastTouchedField = 3;
        } else if(id == R.id.dealerContactEditText) {
            lastTouchedField = 4;
        } else if(id == R.id.dealerMailEditText) {
            lastTouchedField = 5;
        } else if(id == R.id.customerNumEditText || id == R.id.refNumEditText) {
            lastTouchedField = 6;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Clears the validation label for lastTouchedField on every change, including changes made by
     * setText in code. Value 0 clears nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(lastTouchedField == 1) {
            removeValidationMessage("R.id.inspectionEquipments_0_equipmentSerial");
        }
        if(lastTouchedField == 2) {
            removeValidationMessage("R.id.inspectionDate");
        }
        if(lastTouchedField == 3) {
            removeValidationMessage("R.id.inspectedBy");
        }
        if(lastTouchedField == 4) {
            removeValidationMessage("R.id.requestor_requestorContact_phone");
        }
        if(lastTouchedField == 5) {
            removeValidationMessage("R.id.requestor_requestorContact_email");
        }
        if(lastTouchedField == 6) {
            removeValidationMessage("R.id.inspectionEquipments_0_equipmentOwner_code");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Clears and hides a label stored under this key. Keys that are not yet in errorLabelMap are
     * ignored.
     */
    private void removeValidationMessage(String eId) {
        TextView errorLabel = errorLabelMap.get(eId);
        if (errorLabel != null) {
            errorLabel.setText("");
            errorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Works like onCustomerRefResult but reads CustomerListFragment's static list and sends an
     * empty reference number with the details request.
     */
    private void onCustomerNumberResult(int index) {
        isCusSelected = true;
        try {
            if (CustomerListFragment.mCustomersList.get(index) != null) {
                Attributes attributes[] = CustomerListFragment.mCustomersList.get(index).getAttributes();
                String accNo = "";
                for (int k = 0; k < attributes.length; k++) {
                    String attName = attributes[k].getName();
                    String attValue = attributes[k].getValue();
                    switch (attName) {
                        case "master_Code":
                            accNo = attValue;
                            break;
                    }
                }

                String custTypeName = "";
                for (int k = 0; k < attributes.length; k++) {
                    String attName = attributes[k].getName();
                    String attValue = attributes[k].getValue();
                    switch (attName) {
                        case "master_TypeName":
                            custTypeName = attValue;
                            break;
                    }
                }
                for(int i = 1 ; i < mCustomerTypeEntryNames.length ; i++) {
                    if(custTypeName.equals(mCustomerTypeEntryNames[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }
                customerNumEditText.setText(accNo);
                getCustomerDetails(custTypeName, accNo, "");


            }

        } catch (Exception exp) {

            // handle exceptions during parsing the data

            Log.e(loggerTag, exp.getMessage(), exp);

        }

    }

    /**
     * Builds the details request by string concatenation. For example, type T, number 42 and an
     * empty reference give a JSON with businessEntity code "42", referenceNumber "" and the
     * requestor as relatedBusinessEntity. The reply arrives as get_customer_details_return_intent
     * and ends in updateCustomerInfo.
     */
    private void getCustomerDetails(String customerTypeCode, String customerNum, String customerRef) {
        String json = "{\"businessEntity\":{\"typeCode\":\"" + customerTypeCode + "\",\"code\":\"" + customerNum + "\"},\"relatedBusinessEntity\":{\"typeCode\":\""
                + mTypeCode + "\",\"code\":\"" + mCode + "\"},\"referenceNumber\":\"" + customerRef + "\",\"source\":\"ProductRegistration\"}";
        CustomerDetailAsyncTaskPost asyncTaskPost = new CustomerDetailAsyncTaskPost(MainActivity.getInstance(),
                json);
        asyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

    }

    /**
     * Builds a ProductSerial search from the typed text (CONTAINS) plus the brand and model
     * currently shown (IN). Page 0 with 20 rows. It opens SerialListFragment with this fragment as
     * target and request code 1.
     */
    private void getProductSerial(String serialNum) {
        SearchRequest searchRequestObj = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(serialNum);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BrandName");
            searchRequestAttribute.setValue(brandTextView.getText().toString());
            searchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_Model");
            searchRequestAttribute.setValue(modelTextView.getText().toString());
            searchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequestObj.setAttributes(searchRequestAttributes);
            searchRequestObj.setEntityName("ProductSerial");
            searchRequestObj.setPageIndex(0L);
            searchRequestObj.setPageSize(20);

            SearchMeta searchMetaObj = new SearchMeta();
            searchMetaObj.setAttributes(new ArrayList<>());

            searchRequestObj.setResultDefn(searchMetaObj);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        Gson gson = new Gson();
        String dataSearchRequestString = gson.toJson(searchRequestObj);

        // Produces the same string again from the unchanged request.
        dataSearchRequestString = gson.toJson(searchRequestObj);

        SerialListFragment serialListFragment = new SerialListFragment();
        Bundle bundle = new Bundle();
        serialListFragment.setTargetFragment(this, 1);
        bundle.putString("com.selvimex.pdi.get_product_serial_return_object", dataSearchRequestString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(serialListFragment, bundle);
    }

    /**
     * A negative index is skipped. Otherwise the serial field takes the last master_ProductSerial
     * attribute of that row in SerialListFragment's static list.
     */
    public void onProductSerialResult(int index) {
        if(index >= 0) {
            Attributes attributes[] = SerialListFragment.mSerialList.get(index).getAttributes();
            for (int k = 0; k < attributes.length; k++) {
                String attName = attributes[k].getName();
                String attValue = attributes[k].getValue();
                switch (attName) {
                    case "master_ProductSerial":
                        productSerailEditText.setText(attValue);
                        break;
                }
            }
        }
    }


    // Check barcode using preferences
    private void checkBarcode() {

        // reading product serial number from shared preferences, in case it exists added by barcode scan feature
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        // The scanned value is read and then removed from preferences (putString with null removes
        // the key), so each scan is applied only once. MainActivity's own copy is cleared as well.
        String productSerial = prefs.getString("barcode", "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("barcode", null);
        editor.commit();
        MainActivity.getMainActivityInstance().savePreference("barcode", null);

        // If barcode scan returns not empty string, then put the value to serial number edit text control
        if (productSerial != null && productSerial.length() > 0)
            productSerailEditText.setText(productSerial);

    }

    /**
     * Makes one phone for each row in the view map and reads each inner view by its key. For
     * example, a row with type position 2, number "1234" and an empty extension gives type
     * PhoneNumbersAdapter.mPhoneTypeEntryCodes[2], value "1234" and extension "". Every row is
     * also printed to standard output.
     */
    private List<EntityAddressPhone> getEntityAddressPhones() {
        List<EntityAddressPhone> entityAddressPhones = new ArrayList<>();
        if(getViewMap() != null) {
            for (Map.Entry<Integer, HashMap<Integer, View>> entry : getViewMap().entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                EntityAddressPhone addressPhone = new EntityAddressPhone();
                for (Map.Entry<Integer, View> viewEntry : entry.getValue().entrySet()) {
                    if(viewEntry.getKey() == 0) {
                        Spinner phoneType = (Spinner) viewEntry.getValue();
                        addressPhone.setPhoneType(PhoneNumbersAdapter.mPhoneTypeEntryCodes[phoneType.getSelectedItemPosition()]);
                    }
                    if(viewEntry.getKey() == 1) {
                        EditText phoneNum = (EditText) viewEntry.getValue();
                        addressPhone.setPhoneValue(phoneNum.getText().toString());
                    }
                    if(viewEntry.getKey() == 2) {
                        EditText phoneExt = (EditText) viewEntry.getValue();
                        addressPhone.setPhoneExt(phoneExt.getText().toString());
                    }
                }
                entityAddressPhones.add(addressPhone);
            }
        }
        return entityAddressPhones;
    }


    /**
     * These request codes belong to startActivityForResult, separate from the target-fragment
     * codes. Results other than RESULT_OK are ignored. Code 0 leads into cropping, and code 2
     * sends the cropped image to AsyncProcessTask.
     */
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 0) {

            // The URI is rebuilt from the fixed output path rather than taken from the returned
            // intent.
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);
        }

        if (requestCode == 2) {

            // Uses the crop output path that perform_crop stored before it started the crop
            // activity.
            imageFilePath = mCropImagedUri.getPath();
            try{
                // Removes any earlier result file. A failure here is ignored, so processing still
                // starts.
                MainActivity.getInstance().deleteFile(resultUrl);
            }
            catch(Exception e){}
            EditText serialNumberEditText = (EditText)MainActivity.getInstance().findViewById(R.id.serialNumber);
            // Processes the cropped image in the background, with this fragment and "Edit" as its
            // context, writing to resultUrl.
            AsyncProcessTask asyncProcessTask = new AsyncProcessTask(this,"Edit");
            asyncProcessTask.execute(imageFilePath, resultUrl);

        }
    }

    /**
     * Crops the image in the imageFileUri field; the picUri argument is not read. Returns true
     * once the crop activity is started. Returns false when imageFileUri is null or when starting
     * fails, and in the failure case it also shows a toast.
     */
    public boolean perform_crop(Uri picUri) {
        try {
            if (imageFileUri != null)     {
                //Start Crop Activity
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                // indicate image type and Uri
                cropIntent.setDataAndType(imageFileUri, "image/*");
                // set crop properties
                cropIntent.putExtra("crop", "true");

                // indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);

                // retrieve data on return
                cropIntent.putExtra("scale", true);
                // Requests a 200 by 100 pixel output and an output written to a file instead of
                // data returned in the intent.
                cropIntent.putExtra("outputX", 200);
                cropIntent.putExtra("outputY", 100);
                cropIntent.putExtra("return-data", false);

                // Creates a CROP_ file for the crop result. An IOException while creating it is
                // logged, and the URI is still built.
                File f = createNewFile("CROP_");
                try {
                    f.createNewFile();
                } catch (IOException ex) {
                    Log.e("io", String.valueOf(ex.getMessage()));
                }

                // Stored in a field because the result for request code 2 needs this path later.
                mCropImagedUri = Uri.fromFile(f);


                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);

                // Request code 2 matches the crop branch in onActivityResult.
                startActivityForResult(cropIntent, 2);
                return true;
            }
        }
        catch (Exception anfe) {
            // display an error message
            Toast toast = Toast
                    .makeText(MainActivity.getInstance(), "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return false;
    }

    /**
     * Returns a file named prefix plus the current time in milliseconds plus ".jpg" inside a
     * mypics folder at the external storage root. A null or empty prefix becomes "IMG_". mkdir
     * creates only that one folder level, and an existing file with the same name is deleted and
     * created again empty.
     */
    private File createNewFile(String prefix) {
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newDirectory = new File(Environment.getExternalStorageDirectory() + "/mypics/");
        if (!newDirectory.exists()) {
            if (newDirectory.mkdir()) {
                Log.d(MainActivity.getInstance().getClass().getName(), newDirectory.getAbsolutePath() + " directory created");
            }
        }
        File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));
        if (file.exists()) {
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
     * Takes the inspection brand properties from the activity's brand manager and keeps a default
     * instance when none are configured, so later branding calls always have an object.
     */
    public void setBrandingToInspectionInfo() {
        mzNewInspectBrandProperties =(MZNewInspectBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZNewInspectBrandProperties");
        if(mzNewInspectBrandProperties == null) {
            mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
        }
    }

    /**
     * Returns the live phone-row view map, not a copy, for getEntityAddressPhones.
     */
    public HashMap<Integer, HashMap<Integer, View>> getViewMap()
    {
        return adapterViewMap;
    }
}
