/*
 * Edits one equipment line of the inspection form held by MainActivity: either a new line, or the
 * existing line at the position passed in the arguments. onCreateView fills two catalog spinners,
 * loads a Gson clone of the chosen equipment into the fields and wires the listeners. Lookup
 * screens and barcode scans report back through onActivityResult, whose handlers write into both
 * the fields and the working object tempInspectionFormEquipment. A changed serial posts a copy of
 * the form to the server and reloads the equipment it returns. Add copies the fields into the
 * working object, stores it in the shared form and returns to InspNewProductInfoFragment.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on activity singletons reached through InspectionSpecs, InspectionNewActivity and
 * MainActivity. Each must already be set when the fragment is constructed and when its view is
 * created, because the constructor and onCreateView read them directly.
 */
public class InspItemInformationDetailedFragment extends Fragment {

    private Spinner equipmentType_value_Spinner;
    private EditText equipmentCode_value_et,equipmentSerial_value_et,equipmentUsage_value_et,equipmentName_value_et;
    private Spinner usage_uomAdapterSpinner;
    private Button btnAddItem;
    /**
     * Entries behind the item-type spinner, in the adapter's order, so a spinner position indexes
     * this list directly. The list is rebuilt by doProcessEquipmentTypeSpinnerValues, and its
     * entry codes Part, Product and Other decide which lookups, scans and editable fields are
     * offered.
     */
    ArrayList<CatalogEntryCaches> entityTypeCatalogEntryCaches;
    /**
     * Entries behind the usage unit spinner, indexed by spinner position in the same way. Only an
     * entry at a position above 0 is ever copied into the equipment.
     */
    ArrayList<CatalogEntryCaches> usageUOMCatalogEntryCaches;
    /**
     * Passed by value to both CatalogAdapter instances together with the colour code below. Each
     * adapter keeps the values these fields held when it was built, so a later change to the
     * fields does not reach existing adapters.
     */
    private boolean isentityTypeNonEditable;
    private int nonEditableentityTypeColorCode;
    private TextView equipmentCode_value_et_close_btn,equipmentSerial_value_et_close_btn,equipmentUsage_value_et_close_btn,equipmentName_value_et_close_btn,equipmentCode_value_SearchIcon,equipmentSerial_value_SearchIcon,equipmentType_value_spinner_icon,equipmentSerial_prd_360_info_Icon,equipmentUsage_uom_spinner_icon,txt_item_no_prd_info_Icon;
    private TextView equipmentType_field,equipmentCode_field,equipmentSerial_field,equipmentUsage_uom_field,equipmentUsage_field,equipmentName_field;
    private TextView itemNoScanIcon, itemSerialNoScanIcon;
    private TextView equipmentTypeDescIcon;
    private TextView equipmentCodeDescIcon;
    private TextView equipmentSerialDescIcon;
    private TextView equipmentUsageUOMDescIcon;
    private TextView equipmentUsageDescIcon;
    private TextView equipmentNameDescIcon;
    LinearLayout itemInfoMainLayout;
    private InspectionForm inspectionForm;
    Bundle passedArguments;
    LinearLayout equipmentType_ll,equipmentCode_ll,equipmentSerial_ll,equipmentUsage_ll,equipmentUsage_uom_ll,equipmentName_ll;
    /**
     * True when the arguments ask for a new line. Add then appends instead of replacing, and the
     * line number becomes one past the current count of lines.
     */
    boolean isNewItemCreating;
    /**
     * Index of the edited equipment in the form's list. The constructor sets -1, meaning no
     * existing line. When arguments exist but lack a POSITION key, Bundle.getInt returns 0, so the
     * first line is edited.
     */
    int selectedPosition;
    /**
     * Set from the item-type spinner's entry code, and at most one of them is true at a time. All
     * four search icons refuse to open a lookup while both are false. The flags also choose the
     * lookup entity, the filter attribute names and how lookup rows are mapped into fields.
     */
    private boolean isPartSelected,isProductSelected;
    TextView equipmentSerial3_value_et_close_btn, equipmentSerial3_value_SearchIcon, itemSerialNo3ScanIcon,equipmentSerial2_value_et_close_btn, equipmentSerial2_value_SearchIcon, itemSerialNo2ScanIcon ;
    LinearLayout equipmentSerial3_ll, equipmentSerial2_ll ;
    EditText equipmentSerial3_value_et, equipmentSerial2_value_et ;
    private TextView equipmentType_value_validation,equipmentCode_value_validation,equipmentSerial_value_validation,equipmentUsage_value_validation,equipmentUsage_uom_validation,equipmentName_value_validation;
    TextView equipmentSerial3_value_validation,equipmentSerial2_value_validation;
    /**
     * Maps server validation keys to the TextViews that show their messages. It is filled only for
     * an existing line and handed to InspectionActionHandler, which onResume asks to display
     * field-level errors.
     */
    HashMap<String,TextView> validateMap;
    /**
     * Obtained in the constructor from the InspectionSpecs activity, so constructing the fragment
     * needs that activity already registered. Add uses it to close the keyboard.
     */
    InputMethodManager imm;
    /**
     * Asset file names whose contents CommonUtilities reads and passes to the lookup screen as
     * json_name. The code and serial lookups each pick the product or the part variant from the
     * item-type flags.
     */
    public final String LABEL_LOOKUP_EQUIPMENT_CODE_JSON = "insp_equipment_entity_code_lookup_search.json";
    public final String LABEL_LOOKUP_EQUIPMENT_PART_CODE_JSON = "insp_part_quipment_entity_code_lookup_search.json";
    public final String LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON ="insp_equipment_entity_serial_lookup_search.json";
    public final String LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON ="insp_part_equipment_entity_serial_lookup_search.json";



    /**
     * Fields start in the existing-line state with no position; onCreateView overrides them from
     * the arguments when arguments are present.
     */
    public InspItemInformationDetailedFragment() {
        isNewItemCreating = false;
        selectedPosition = -1;
        imm = (InputMethodManager) InspectionSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Registering for options-menu callbacks makes onPrepareOptionsMenu run for this fragment.
     * That method empties the menu, so no activity menu items show while an item is edited.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insp_item_information_detail,container,false);
        // A fresh map per created view, filled below only when an existing line is loaded.
        validateMap = new HashMap<>();
        initializeViews(view);
        /**
         * set up action bar
         */
        setUpActionBar();

        /**
         * set up header layout
         */
        setUpHeaderLayout();

        /**
         * set up equipment type spinner
         */
        doProcessEquipmentTypeSpinnerValues();
        /**
         * set up usage uom spinner
         */
        doProcessUsageUOMSpinnerValues();

        // This is the shared form itself, not a copy. Only Add writes into it, through
        // assignTempInspectionFormEquipmentToGlobalReference.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        passedArguments = getArguments();
        if(passedArguments!=null) {
            isNewItemCreating = passedArguments.getBoolean("IS_NEW_ITEM_CREATING",false);
            selectedPosition = passedArguments.getInt("POSITION");
        }

        // Editing an existing line: the equipment is cloned by a Gson round trip, so field edits
        // and lookups change only the clone. The shared form keeps its old values until Add, and
        // the close button drops the clone unsaved.
        if(!isNewItemCreating&& selectedPosition>-1){
            if(inspectionForm!=null) {
                if(inspectionForm.getInspectionEquipments()!=null && inspectionForm.getInspectionEquipments().size()>0) {
                    if (inspectionForm.getInspectionEquipments().get(selectedPosition) != null) {
                        tempInspectionFormEquipment = new Gson().fromJson(new Gson().toJson(inspectionForm.getInspectionEquipments().get(selectedPosition)), InspectionFormEquipment.class);
                        // Keys follow the form path of the line, so server errors for that line
                        // land under the matching field. For example, position 2 gives
                        // inspectionEquipments_2_equipmentCode.
                        validateMap.put("inspectionEquipments_"+selectedPosition+"_equipmentCode",equipmentCode_value_validation);
                        validateMap.put("inspectionEquipments_"+selectedPosition+"_equipmentSerial",equipmentSerial_value_validation);
                        validateMap.put("inspectionEquipments_"+selectedPosition+"_equipmentType",equipmentType_value_validation);
                        InspectionActionHandler.getInstance().setValidationMap(validateMap);
                        setData();
                    }
                }
            }
        }

        // The type spinner's listener is not attached yet, so the Part/Product flags and the
        // serial info icon are derived here. They come from the selection left by setData or by
        // the catalog default. The icon shows only when a serial is already present.
        if(entityTypeCatalogEntryCaches!=null &&entityTypeCatalogEntryCaches.size()>0){
            if(equipmentType_value_Spinner!=null){
                if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                        entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
                    if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Part")){
                        isPartSelected = true ;
                    }else if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Product")){
                        isProductSelected = true ;
                        if(equipmentSerial_value_et!=null && equipmentSerial_value_et.getText()!=null &&
                                equipmentSerial_value_et.getText().toString()!=null && equipmentSerial_value_et.getText().toString().trim().length()>0){
                            equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                        }else{
                            equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
        // The four search icons share one rule. With no item type chosen they show a toast and
        // open nothing; otherwise each builds its own lookup request.
        equipmentCode_value_SearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPartSelected && !isProductSelected){
                    Toast.makeText(InspectionSpecs.getActivityInstance(),"Please select Item Type",Toast.LENGTH_SHORT).show();
                }else {
                    doProcessforEquipmentCodeSearchResults();
                }
            }
        });


        equipmentSerial_value_SearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPartSelected && !isProductSelected){
                    Toast.makeText(InspectionSpecs.getActivityInstance(),"Please select Item Type",Toast.LENGTH_SHORT).show();
                }else {
                    doProcessforEquipmentSerialSearchResults();
                }


            }
        });

        equipmentSerial2_value_SearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPartSelected && !isProductSelected){
                    Toast.makeText(InspectionSpecs.getActivityInstance(),"Please select Item Type",Toast.LENGTH_SHORT).show();
                }else {
                    doProcessforEquipmentSerial2SearchResults();
                }

            }
        });

        equipmentSerial3_value_SearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPartSelected && !isProductSelected){
                    Toast.makeText(InspectionSpecs.getActivityInstance(),"Please select Item Type",Toast.LENGTH_SHORT).show();
                }else {
                    doProcessforEquipmentSerial3SearchResults();
                }

            }
        });

        equipmentType_value_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equipmentType_value_Spinner.performClick();
            }
        });

        equipmentUsage_uom_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usage_uomAdapterSpinner.performClick();
            }
        });

        // Opens the product information view for the typed serial and item code. The ProductSerial
        // is handed over through DataController and the serial through the regViewBundle extra.
        // The intent action comes from a configured property and is limited to this app's package.
        // A blank serial does nothing.
        equipmentSerial_prd_360_info_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(equipmentSerial_value_et.getText() != null
                        && equipmentSerial_value_et.getText().toString().trim().length()>0  ){
                    ProductSerial productSerial = new ProductSerial();
                    productSerial.setSerialNumber(equipmentSerial_value_et.getText().toString());
                    productSerial.setModel(equipmentCode_value_et.getText().toString());
                    String productSerialJson = new Gson().toJson(productSerial);
                    Bundle bundle = new Bundle();
                    DataController.getInstance().setProductSerial(productSerial);
                    bundle.putString("Serial",equipmentSerial_value_et.getText().toString());
                    bundle.putBoolean("RETRIEVE_PRODUCT_DETAILS_FROM_SERIAL",true);
                    final String viewAction = Utils.getInstance().getIntentProperty(
                            InspectionSpecs.getActivityInstance(),
                            "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                    Intent productInfoViewIntent = new Intent(viewAction);
                    productInfoViewIntent.setPackage(InspectionSpecs.getActivityInstance().getPackageName());
                    productInfoViewIntent.putExtra("regViewBundle", bundle);
                    startActivity(productInfoViewIntent);
                }
            }
        });

        // Fetches product details for the item code under the session's tenant. It is skipped when
        // the session, the tenant, the tenant code or the item code is missing or blank.
        txt_item_no_prd_info_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
                if(userSessionInfo!=null && userSessionInfo.getTenant()!=null && userSessionInfo.getTenant().getCode()!=null
                        && equipmentCode_value_et.getText()!=null && equipmentCode_value_et.getText().toString().trim().length()>0 ){
                    launchProductInfo(userSessionInfo.getTenant().getCode(),equipmentCode_value_et.getText().toString());
                }
            }
        });

        // Runs when the serial text changes, as EditTextWatcher reports with the given arguments.
        // It posts a detail request only when the text differs, ignoring case, from the working
        // object's serial. After a reply, setData writes that same serial back into the field, so
        // the comparison finds them equal and no second request follows. Example: working serial
        // AB12 and typed ab12 send no request.
        EditTextWatcher equipmentSerialWatcher= new EditTextWatcher(InspectionSpecs.getActivityInstance(), equipmentSerial_value_et, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String searchString) {
                // Stays empty when there is no working object or it has no serial. In that case
                // any non-empty text triggers a request, and clearing the field triggers none.
                String initialSerial = "";
                if(initialSerial.isEmpty() && inspectionForm!=null && tempInspectionFormEquipment!=null && tempInspectionFormEquipment.getEquipmentSerial()!=null){
                    initialSerial = tempInspectionFormEquipment.getEquipmentSerial();
                }
                if(equipmentSerial_value_et!=null && equipmentSerial_value_et.getText()!=null && !equipmentSerial_value_et.getText().toString().equalsIgnoreCase(initialSerial)){
                    getEquipmentDetails(equipmentSerial_value_et.getText().toString());
                }
                // The serial info icon follows the product flag and a non-blank serial on every
                // change.
                if(isProductSelected && equipmentSerial_value_et != null && equipmentSerial_value_et.getText() != null
                        && equipmentSerial_value_et.getText().toString() != null
                        && equipmentSerial_value_et.getText().toString().trim().length()>0  ){
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                }else{
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                }

            }
        },1000,false);

        // Applies the chosen item type only while the form status is editable; otherwise every
        // main field is locked. Part and Product turn the code and serial into lookup fields and
        // lock the name. Other turns code, serial and name into free text with no lookups and no
        // scans.
        equipmentType_value_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(entityTypeCatalogEntryCaches!=null && entityTypeCatalogEntryCaches.get(position)!=null &&
                        entityTypeCatalogEntryCaches.get(position).getEntryCode()!=null &&
                        InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())){
                    // Both flags are cleared before the switch, so moving from Part to Other
                    // leaves neither set.
                    isPartSelected = false;
                    isProductSelected = false;
                    // The switch compares with exact case. An entry code that differs only in case
                    // falls to default, leaving both flags false after the reset above.
                    switch (entityTypeCatalogEntryCaches.get(position).getEntryCode()){
                        case "Part":
                        case "Product":
                            if(entityTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("Part")){
                                isPartSelected = true;
                            }else{
                                isPartSelected = false;
                            }
                            if(entityTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("Product")){
                                isProductSelected = true;
                            }else{
                                isProductSelected = false;
                            }
                            // The code field gets a search hint and icon only when it is still
                            // enabled, so a code field already locked by mode or screen data keeps
                            // its locked look.
                            if(equipmentCode_value_et.isEnabled()){
                                equipmentCode_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_SEARCH_HINT));
                                equipmentCode_value_SearchIcon.setVisibility(View.VISIBLE);
                            }

                            equipmentSerial_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_SEARCH_HINT));
                            equipmentSerial_value_SearchIcon.setVisibility(View.VISIBLE);
                            // For Part and Product the name is not typed; the code and serial
                            // lookup handlers write it.
                            equipmentName_value_et.setEnabled(false);
                            equipmentName_value_et.setHint("");
                            itemNoScanIcon.setVisibility(View.GONE);
                            itemSerialNoScanIcon.setVisibility(View.VISIBLE);
                            break;
                        case "Other":
                            // Other clears both lookup icons and both scan icons and unlocks the
                            // name, so code, serial and name are all entered by hand.
                            equipmentCode_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentCode_value_SearchIcon.setVisibility(View.GONE);

                            equipmentSerial_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentSerial_value_SearchIcon.setVisibility(View.GONE);
                            equipmentName_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentName_value_et.setEnabled(true);
                            itemNoScanIcon.setVisibility(View.GONE);
                            itemSerialNoScanIcon.setVisibility(View.GONE);

                            break;
                        default:
                            break;
                    }
                }else{
                    // A non-editable status locks every main field on each selection, including
                    // the first one the spinner reports.
                    handleFieldsNonEditableMode();
                }
                // The product info icons depend only on the entry code, not on editability, so a
                // locked product line can still open product information.
                if(entityTypeCatalogEntryCaches!=null && entityTypeCatalogEntryCaches.get(position)!=null &&
                        entityTypeCatalogEntryCaches.get(position).getEntryCode()!=null &&
                        entityTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("Product")){
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                    txt_item_no_prd_info_Icon.setVisibility(View.VISIBLE);
                }else{
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                    txt_item_no_prd_info_Icon.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A new line starts from an empty working object, which the lookup handlers and Add write
        // into.
        if(isNewItemCreating){
            tempInspectionFormEquipment = new InspectionFormEquipment();
        }

        // Each scan icon opens the barcode camera activity with its own request code.
        // onActivityResult maps 198 to the item code, 199 to the serial, 789 to the second serial
        // and 799 to the third serial.
        itemNoScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,198);
            }
        });
        itemSerialNoScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,199);
            }
        });
        itemSerialNo2ScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,789);
            }
        });
        itemSerialNo3ScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,799);
            }
        });

        // Add closes the keyboard for the four main fields and requires a non-blank item code or
        // serial. Otherwise a toast names both fields by their current labels. Usage, unit and
        // name may stay empty.
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(equipmentCode_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentSerial_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentUsage_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentName_value_et.getWindowToken(), 0);
                if(((equipmentCode_value_et.getText().toString().trim().length() > 0) ||
                        (equipmentSerial_value_et.getText().toString().trim().length() > 0))){

                    assignValueToEquipmentObject();
                }else{
                    Toast.makeText(InspectionSpecs.getActivityInstance(),"Please enter "+equipmentCode_field.getText().toString()+ " or "+equipmentSerial_field.getText().toString(),Toast.LENGTH_SHORT).show();
                }

            }
        });

        // showFieldsBasedOnScreenData runs after checkModeAndDisplay, so for fields listed in the
        // screen data its own editable decision is the one left in place. displayLocaleLabels runs
        // last and overwrites the labels set during view binding.
        checkModeAndDisplay();
        showFieldsBasedOnScreenData(view);
        displayLocaleLabels();

        return view;
    }

    /**
     * Posts the model and tenant code on the shared thread pool. On a SUCCESS status, the first
     * returned item is serialized again and opened in the product details activity with isFromSO
     * set. Any other status, an empty item list or a parsing exception ends without feedback to
     * the user; the exception is only printed.
     */
    private void launchProductInfo(String tenantCode, String model) {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response!=null && response.getMeta()!=null &&
                        response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    if(response.getItems()!=null){
                        try {
                            // The items are turned back into JSON so that the first one can be
                            // forwarded as a string, whatever object type Gson produced for them.
                            String responseStr = new Gson().toJson(response.getItems());
                            if(responseStr!=null){
                                JSONArray jsonArray = new JSONArray(responseStr);
                                if(jsonArray.length()>0){
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if(jsonObject!=null){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", jsonObject.toString());
                                        bundle.putBoolean("isFromSO",true);
                                        final String viewAction = Utils.getInstance().getIntentProperty(
                                                InspectionSpecs.getInstance().getActivityInstance(),
                                                "ACTIVITY_PRODUCT_DETAILS");
                                        Intent productDetailsViewIntent = new Intent(viewAction);
                                        productDetailsViewIntent.setPackage(InspectionSpecs.getInstance().getActivityInstance().getPackageName());
                                        productDetailsViewIntent.putExtras(bundle);
                                        startActivity(productDetailsViewIntent);
                                    }
                                }
                            }

                        }catch (Exception e){e.printStackTrace();}

                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        Bundle postData = new Bundle() ;
        // The two keys are the post parameters GetProductInfoAsyncTaskPost receives; the model is
        // the item code text as typed.
        postData.putString("model", model);
        postData.putString("tenantCode", tenantCode);
        GetProductInfoAsyncTaskPost getProductInfoAsyncTaskPost =
                new GetProductInfoAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), postData, asyncTaskListener);
        getProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Sends the form to the configured equipment-details URL, with the current line marked
     * modified Y and carrying the given serial, the item code field and, when chosen, the item
     * type. The reply is itself a form. Its matching equipment becomes the working object and
     * refills the fields. Without a shared form nothing is sent.
     */
    private void getEquipmentDetails(String assetSerial) {
        InspectionForm inspForm=null;
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // A SUCCESS reply with at least one item is read as an InspectionForm. Any other
                // status goes to InspectionActionHandler's failure handling, and a reply with no
                // meta or no status is ignored.
                if(response!=null && response.getMeta()!=null && response.getMeta().getStatus() != null){
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(response.getItems()!=null && response.getItems().size()>0 && response.getItems().get(0)!=null){
                            String itemString = new Gson().toJson(response.getItems());

                            try {
                                JSONArray jsonArray = new JSONArray(itemString);
                                if(jsonArray.length()>0){
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if(jsonObject!=null){
                                        InspectionForm tempInspectionForm = new Gson().fromJson(jsonObject.toString(),InspectionForm.class);

                                        if(tempInspectionForm!=null && tempInspectionForm.getInspectionEquipments()!=null &&
                                                tempInspectionForm.getInspectionEquipments().size()>0){
                                            // The returned equipment is picked by the edited
                                            // line's position, or as the last line for a new one,
                                            // matching where the request placed the changed line.
                                            if(!isNewItemCreating && selectedPosition>-1){
                                                if(tempInspectionForm.getInspectionEquipments().get(selectedPosition)!=null){
                                                    tempInspectionFormEquipment = tempInspectionForm.getInspectionEquipments().get(selectedPosition);
                                                }
                                            }else{
                                                if(tempInspectionForm.getInspectionEquipments().get(tempInspectionForm.getInspectionEquipments().size()-1)!=null){
                                                    tempInspectionFormEquipment =  tempInspectionForm.getInspectionEquipments().get(tempInspectionForm.getInspectionEquipments().size()-1);
                                                }
                                            }
                                        }
                                        // The one-argument setData refreshes type, code, serials
                                        // and name but not usage or unit, so those keep what the
                                        // user entered. It also runs when the reply holds no
                                        // equipment, and then refills from the current working
                                        // object.
                                        setData(tempInspectionFormEquipment);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }else {
                        InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        // The form is cloned through Gson, so the request carries the changed line without
        // altering the shared form.
        if(inspectionForm!=null) {
            String inspectionFormJson = new Gson().toJson(inspectionForm);
            inspForm=new Gson().fromJson(inspectionFormJson,InspectionForm.class);

            // For an existing line, the clone's entry at selectedPosition is updated in place.
            // When the clone has no equipments, nothing is changed and the clone is posted as it
            // is.
            if(!isNewItemCreating && selectedPosition>-1){
                if(inspForm.getInspectionEquipments()!=null && inspForm.getInspectionEquipments().size()>0){
                    inspForm.getInspectionEquipments().get(selectedPosition).setEquipmentSerial(assetSerial);
                    if(equipmentCode_value_et.getText()!=null){
                        inspForm.getInspectionEquipments().get(selectedPosition).setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }
                    inspForm.getInspectionEquipments().get(selectedPosition).setModified("Y");
                    // Position 0 of the type spinner is never written, so an unselected type keeps
                    // whatever the line already had.
                    if(equipmentType_value_Spinner!=null && entityTypeCatalogEntryCaches!=null &&
                            equipmentType_value_Spinner.getSelectedItemPosition()>0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
                        inspForm.getInspectionEquipments().get(selectedPosition).setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                }

            }else{
                if(inspForm.getInspectionEquipments()!=null && inspForm.getInspectionEquipments().size()>0){
                    List<InspectionFormEquipment> inspectionFormEquipmentList = inspForm.getInspectionEquipments();
                    // This local shadows the field of the same name, so the working object is
                    // untouched until the reply arrives.
                    InspectionFormEquipment tempInspectionFormEquipment = new InspectionFormEquipment();
                    tempInspectionFormEquipment.setEquipmentSerial(assetSerial);
                    if(equipmentCode_value_et.getText()!=null){
                        tempInspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }
                    tempInspectionFormEquipment.setModified("Y");
                    if(isNewItemCreating){
                        // The line number is one past the current count, the same rule Add applies
                        // later; for example, 3 existing lines give "4".
                        int lineNumber = 1;
                        if(inspForm!=null && inspForm.getInspectionEquipments()!=null){
                            lineNumber=1+inspForm.getInspectionEquipments().size();
                        }
                        tempInspectionFormEquipment.setLineNumber(""+lineNumber);
                    }
                    if(equipmentType_value_Spinner!=null && entityTypeCatalogEntryCaches!=null &&
                            equipmentType_value_Spinner.getSelectedItemPosition()>0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
                        tempInspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    // Inserting at index size places the new line last, which is where the reply
                    // handler looks for it.
                    inspectionFormEquipmentList.add(inspForm.getInspectionEquipments().size(), tempInspectionFormEquipment);
                    tempObjAdded = true;
                    inspForm.setInspectionEquipments(inspectionFormEquipmentList);
                }else{
                    // With no equipments, the new line becomes the only entry. Its line number
                    // works out to 1 whether the list was null or empty.
                    List<InspectionFormEquipment> inspectionFormEquipmentList = new ArrayList<>();
                    InspectionFormEquipment tempInspectionFormEquipment = new InspectionFormEquipment();
                    tempObjAdded = true;
                    tempInspectionFormEquipment.setEquipmentSerial(assetSerial);
                    if(equipmentCode_value_et.getText()!=null){
                        tempInspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }
                    tempInspectionFormEquipment.setModified("Y");
                    if(isNewItemCreating){
                        int lineNumber = 1;
                        if(inspForm!=null && inspForm.getInspectionEquipments()!=null){
                            lineNumber=1+inspForm.getInspectionEquipments().size();
                        }
                        tempInspectionFormEquipment.setLineNumber(""+lineNumber);
                    }
                    if(equipmentType_value_Spinner!=null && entityTypeCatalogEntryCaches!=null &&
                            equipmentType_value_Spinner.getSelectedItemPosition()>0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
                        tempInspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    inspectionFormEquipmentList.add(0, tempInspectionFormEquipment);
                    inspForm.setInspectionEquipments(inspectionFormEquipmentList);
                }
            }

            String postString = new Gson().toJson(inspForm);
            // The JSON passes through CommonUtilities.getEncodedJson before posting. The URL is
            // read from the inspection service properties under the key
            // get.inspectionform.equipmentDetials, spelled exactly as used here.
            String finalPostString = CommonUtilities.getInstance().getEncodedJson(postString);
            Bundle postData = new Bundle() ;
            String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("get.inspectionform.equipmentDetials");
            postData.putString("postString", finalPostString);
            postData.putString("URL",url);
            GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost =
                    new GenericPostDataAsyncTaskPost(InspectionSpecs.getInstance().getActivityInstance(), postData, asyncTaskListener);
            genericPostDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        }
    }

    /**
     * Fills every field from the working object, usage and unit included. A catalog value that
     * matches no spinner entry gives a negative position, which leaves the spinner's selection as
     * it was. The third serial is written only when the extension holds a value.
     */
    private void setData() {
        if(tempInspectionFormEquipment!=null) {
            // This local is a catalog position and hides the field of the same name within this
            // method.
            int selectedPosition = CatalogUtils.getInstance().getSlectdPositionFromCatalog(entityTypeCatalogEntryCaches, tempInspectionFormEquipment.getEquipmentType());
            if (selectedPosition >= 0) {
                equipmentType_value_Spinner.setSelection(selectedPosition);
            }
            equipmentCode_value_et.setText(tempInspectionFormEquipment.getEquipmentCode());
            equipmentSerial_value_et.setText(tempInspectionFormEquipment.getEquipmentSerial());
            equipmentSerial2_value_et.setText(tempInspectionFormEquipment.getEquipmentParentSerial());
            if(tempInspectionFormEquipment.getExtension() != null && tempInspectionFormEquipment.getExtension().getExtn01Value() != null)
                equipmentSerial3_value_et.setText(tempInspectionFormEquipment.getExtension().getExtn01Value());
            equipmentUsage_value_et.setText(tempInspectionFormEquipment.getUsage());
            int selectedUsageUomPosition = CatalogUtils.getInstance().getSlectdPositionFromCatalog(usageUOMCatalogEntryCaches,tempInspectionFormEquipment.getUsageUOM1());
            if(selectedUsageUomPosition>=0){
                usage_uomAdapterSpinner.setSelection(selectedUsageUomPosition);
            }
            equipmentName_value_et.setText(tempInspectionFormEquipment.getEquipmentName());
        }
    }

    /**
     * Same as setData() but for a given equipment and leaving usage and unit alone; replies from
     * getEquipmentDetails arrive here.
     */
    private void setData(InspectionFormEquipment inspectionFormEquipment) {
        if(inspectionFormEquipment!=null) {
            int selectedPosition = CatalogUtils.getInstance().getSlectdPositionFromCatalog(entityTypeCatalogEntryCaches, inspectionFormEquipment.getEquipmentType());
            if (selectedPosition >= 0) {
                equipmentType_value_Spinner.setSelection(selectedPosition);
            }
            equipmentCode_value_et.setText(inspectionFormEquipment.getEquipmentCode());
            equipmentSerial_value_et.setText(inspectionFormEquipment.getEquipmentSerial());
            equipmentSerial2_value_et.setText(inspectionFormEquipment.getEquipmentParentSerial());
            if(inspectionFormEquipment.getExtension() != null &&inspectionFormEquipment.getExtension().getExtn01Value() != null)
                equipmentSerial3_value_et.setText(inspectionFormEquipment.getExtension().getExtn01Value());
            equipmentName_value_et.setText(inspectionFormEquipment.getEquipmentName());
        }
    }

    /**
     * Working object of the edited line. It holds a clone of the shared entry, an empty object for
     * a new line, or the equipment from the latest detail reply. Lookups, scans and Add write into
     * it.
     */
    InspectionFormEquipment tempInspectionFormEquipment;
    /**
     * Set when getEquipmentDetails adds a new line to the copy it posts.
     */
    private boolean tempObjAdded;

    /**
     * Copies every field into the working object. A missing Extension is created first, so the
     * third serial has a place in Extn01Value. Spinner values are copied only for positions above
     * 0, so blank choices keep earlier values. A new line gets a number one past the shared form's
     * count; for example, 2 lines give "3". Modified is set to N before storing.
     */
    private void assignValueToEquipmentObject() {

        if(equipmentCode_value_et.getText()!=null) {
            tempInspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
        }
        if(equipmentSerial_value_et.getText()!=null) {
            tempInspectionFormEquipment.setEquipmentSerial(equipmentSerial_value_et.getText().toString());
        }
        if(equipmentSerial2_value_et.getText()!=null){
            tempInspectionFormEquipment.setEquipmentParentSerial(equipmentSerial2_value_et.getText().toString());
        }
        if(equipmentSerial3_value_et.getText() != null){
            if(tempInspectionFormEquipment.getExtension() == null){
                Extension e = new Extension();
                tempInspectionFormEquipment.setExtension(e);
            }
            tempInspectionFormEquipment.getExtension().setExtn01Value(equipmentSerial3_value_et.getText().toString());

        }
        if(equipmentName_value_et.getText()!=null) {
            tempInspectionFormEquipment.setEquipmentName(equipmentName_value_et.getText().toString());
        }
        if(equipmentUsage_value_et.getText()!=null) {
            tempInspectionFormEquipment.setUsage(equipmentUsage_value_et.getText().toString());
        }
        if(usage_uomAdapterSpinner!=null && usageUOMCatalogEntryCaches!=null &&
                usage_uomAdapterSpinner.getSelectedItemPosition()>0 &&
                usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition())!=null &&
                usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition()).getEntryCode()!=null){
            tempInspectionFormEquipment.setUsageUOM1(usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition()).getEntryCode());
        }
        if(equipmentType_value_Spinner!=null && entityTypeCatalogEntryCaches!=null &&
                equipmentType_value_Spinner.getSelectedItemPosition()>0 &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
            tempInspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
        }
        if(isNewItemCreating){
            int lineNumber = 1;
            if(inspectionForm!=null && inspectionForm.getInspectionEquipments()!=null){
                lineNumber=1+inspectionForm.getInspectionEquipments().size();
            }
            tempInspectionFormEquipment.setLineNumber(""+lineNumber);
        }
        tempInspectionFormEquipment.setModified("N");
        assignTempInspectionFormEquipmentToGlobalReference();


    }

    /**
     * A new line is appended to the shared list, while an existing one replaces the entry at
     * selectedPosition, so the clone taken in onCreateView becomes the stored object. The list is
     * created when null and set back on the form, the form is set on MainActivity, and the view
     * returns to InspNewProductInfoFragment. With no shared form, nothing is stored and the screen
     * stays open.
     */
    private void assignTempInspectionFormEquipmentToGlobalReference() {
        if(inspectionForm!=null) {
            List<InspectionFormEquipment> tempInspectionFormEquipmentList = inspectionForm.getInspectionEquipments();
            if (tempInspectionFormEquipmentList == null) {
                tempInspectionFormEquipmentList = new ArrayList<>();
            }
            if(isNewItemCreating){
                // Appending puts the new line last, consistent with the line number computed in
                // assignValueToEquipmentObject.
                tempInspectionFormEquipmentList.add(tempInspectionFormEquipment);
            }else if(!isNewItemCreating){
                if(selectedPosition>-1){
                    tempInspectionFormEquipmentList.set(selectedPosition,tempInspectionFormEquipment);
                }
            }
            inspectionForm.setInspectionEquipments(tempInspectionFormEquipmentList);
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
            NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),getActivity().getSupportFragmentManager(),getActivity().getSupportFragmentManager().beginTransaction(),new InspNewProductInfoFragment());
        }
    }

    /**
     * Lookup results arrive as a JSON HomeList under item_selected. 1004 from the serial lookup
     * fills all serial fields, fetches details and sets InspectionActionHandler's
     * isOnactivityResultCalled flag. 1003 from the item code lookup fills code and name. 1020 and
     * 9087, from the second and third serial lookups, both fill all serial fields without
     * fetching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            InspectionActionHandler.getInstance().isOnactivityResultCalled = true;
            setEquipmentEntityProductSerial(homeList);
        }
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEquipmentEntityCode(homeList);
        }
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEquipmentEntitySerial(homeList);
        }
        if (requestCode == 9087 && resultCode == Activity.RESULT_OK) {
            HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEquipmentEntitySerial(homeList);
        }
        // Scan branches need a result intent. A success writes barcodeString into its field, and a
        // cancel shows the failure extra as a toast.
        if(requestCode==198&&data!=null){
            if(resultCode==Activity.RESULT_OK){
                String barcodeString= data.getStringExtra("barcodeString");
                equipmentCode_value_et.setText(barcodeString);
            }else if(resultCode==Activity.RESULT_CANCELED){
                String cancelMessage = data.getStringExtra("failure");
                Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),cancelMessage,Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode==199&&data!=null){
            if(resultCode==Activity.RESULT_OK){
                String barcodeString= data.getStringExtra("barcodeString");
                equipmentSerial_value_et.setText(barcodeString);
            }else if(resultCode==Activity.RESULT_CANCELED){
                String cancelMessage = data.getStringExtra("failure");
                Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),cancelMessage,Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode==789&&data!=null){
            if(resultCode==Activity.RESULT_OK){
                String barcodeString= data.getStringExtra("barcodeString");
                equipmentSerial2_value_et.setText(barcodeString);
            }else if(resultCode==Activity.RESULT_CANCELED){
                String cancelMessage = data.getStringExtra("failure");
                Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),cancelMessage,Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode==799&&data!=null){
            if(resultCode==Activity.RESULT_OK){
                String barcodeString= data.getStringExtra("barcodeString");
                equipmentSerial3_value_et.setText(barcodeString);
            }else if(resultCode==Activity.RESULT_CANCELED){
                String cancelMessage = data.getStringExtra("failure");
                Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),cancelMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads name/value pairs from the chosen lookup row. For Product it takes master_Model as the
     * code and intl_Name as the name, and stores brand and category on the working object; for
     * other types it takes master_Code and intl_Name. Missing attributes leave an empty string,
     * which clears the field. Example: master_Model A1 with intl_Name Pump gives code A1 and name
     * Pump.
     */
    private void setEquipmentEntityCode(HomeList homeList) {
        if(homeList!=null){
            if(homeList.getAttributes()!=null){
                Attributes[] attributes = homeList.getAttributes();
                String entityName = "";
                String categoryCode = "";
                String brandCode = "";
                String equipmentCode = "";
                if(attributes!=null && attributes.length>0){
                    for (int i=0;i<attributes.length;i++){
                        String name = attributes[i].getName();
                        String value = attributes[i].getValue();
                        if(isProductSelected){
                            switch (name){
                                case "master_Model":
                                    equipmentCode = value;
                                    break;
                                case "intl_Name":
                                    entityName = value;
                                    break;
                                case "master_CategoryCode":
                                    categoryCode = value;
                                    break;
                                case "master_BrandCode":
                                    brandCode = value;
                                    break;
                                default:
                                    break;
                            }
                            // Written on each pass of the loop, so brand and category end as the
                            // values found in the whole row, or as empty strings when the row
                            // lacks them.
                            tempInspectionFormEquipment.setEquipmentBrand(brandCode);
                            tempInspectionFormEquipment.setEquipmentCategory(categoryCode);
                        }else{
                            switch (name){
                                case "master_Code":
                                    equipmentCode = value;
                                    break;
                                case "intl_Name":
                                    entityName = value;
                                    break;
                                default:
                                    break;
                            }

                        }}}
                // Code and name go both into the fields and into the working object, so they
                // survive even if Add is reached without further edits.
                equipmentName_value_et.setText(entityName);
                tempInspectionFormEquipment.setEquipmentName(entityName);
                equipmentCode_value_et.setText(equipmentCode);
                tempInspectionFormEquipment.setEquipmentCode(equipmentCode);
            }
        }

    }

    /**
     * Serves the second and third serial lookups. It fills serial, parent serial, the third serial
     * from master_Serial_Extn08Value, and the name. The item code field and model get master_Model
     * for Product or master_PartNumber for Part. Only the model and name go onto the working
     * object; the serials reach it when Add copies the fields.
     */
    private void setEquipmentEntitySerial(HomeList homeList) {
        if(homeList!=null){
            if(homeList.getAttributes()!=null){
                Attributes[] attributes = homeList.getAttributes();
                String model = "";
                String serialNumber = "";
                String parentSerialNumber = "";
                String productName = "";
                String extnValue = "" ;
                if(attributes!=null && attributes.length>0){
                    for (int i=0;i<attributes.length;i++){
                        String name = attributes[i].getName();
                        String value = attributes[i].getValue();
                        if(isProductSelected){
                            switch (name){
                                case "master_ProductSerialNumber":
                                    serialNumber = value;
                                    break;
                                case "master_ParentSerialNumber":
                                    parentSerialNumber = value;
                                    break;
                                case "master_Model":
                                    model = value;
                                    break;
                                case "master_ProductName":
                                    productName = value;
                                    break;
                                case "master_Serial_Extn08Value":
                                    extnValue = value;
                                    break;
                                default:
                                    break;
                            }
                            // Written on each pass of the loop, so once the whole row is read the
                            // code field holds the row's model, or empty text when there is none.
                            equipmentCode_value_et.setText(model);
                            tempInspectionFormEquipment.setEquipmentModel(model);
                        }else{
                            switch (name){
                                case "master_SerialNumber":
                                    serialNumber = value;
                                    break;
                                // for parts the part number also serves as the item name
                                case "master_PartNumber":
                                    productName = value;
                                    break;
                                case "master_ParentSerialNumber":
                                    parentSerialNumber = value;
                                    break;
                                case "master_Serial_Extn08Value":
                                    extnValue = value;
                                    break;
                                default:
                                    break;
                            }
                            equipmentCode_value_et.setText(productName);
                            tempInspectionFormEquipment.setEquipmentModel(productName);
                        }}}
                equipmentSerial_value_et.setText(serialNumber);
                equipmentSerial2_value_et.setText(parentSerialNumber);
                equipmentSerial3_value_et.setText(extnValue);
                equipmentName_value_et.setText(productName);
                tempInspectionFormEquipment.setEquipmentName(productName);
            }
        }
    }

    /**
     * Same mapping as setEquipmentEntitySerial, used for the main serial lookup. It also stores
     * the serial on the working object and, for a non-empty serial, requests equipment details for
     * it.
     */
    private void setEquipmentEntityProductSerial(HomeList homeList) {
		if (homeList != null) {
			if (homeList.getAttributes() != null) {
				Attributes[] attributes = homeList.getAttributes();
				String model = "";
				String serialNumber = "";
				String parentSerialNumber = "";
				String productName = "";
				String extnValue = "";
				if (attributes != null && attributes.length > 0) {
					for (int i = 0; i < attributes.length; i++) {
						String name = attributes[i].getName();
						String value = attributes[i].getValue();
						if (isProductSelected) {
							switch (name) {
							case "master_ProductSerialNumber":
								serialNumber = value;
								break;
							case "master_ParentSerialNumber":
								parentSerialNumber = value;
								break;
							case "master_Model":
								model = value;
								break;
							case "master_ProductName":
								productName = value;
								break;
							case "master_Serial_Extn08Value":
								extnValue = value;
								break;
							default:
								break;
							}
							equipmentCode_value_et.setText(model);
							tempInspectionFormEquipment.setEquipmentModel(model);
						} else {
							switch (name) {
							case "master_SerialNumber":
								serialNumber = value;
								break;
							// for parts the part number also serves as the item name
							case "master_PartNumber":
								productName = value;
								break;
							case "master_ParentSerialNumber":
								parentSerialNumber = value;
								break;
							case "master_Serial_Extn08Value":
								extnValue = value;
								break;
							default:
								break;
							}
							equipmentCode_value_et.setText(productName);
							tempInspectionFormEquipment.setEquipmentModel(productName);
						}
					}
				}
				equipmentSerial_value_et.setText(serialNumber);
				equipmentSerial2_value_et.setText(parentSerialNumber);
				equipmentSerial3_value_et.setText(extnValue);
				equipmentName_value_et.setText(productName);
				tempInspectionFormEquipment.setEquipmentSerial(serialNumber);
				tempInspectionFormEquipment.setEquipmentName(productName);
				// An empty serial skips the detail request, and the fields simply keep the values
				// from the row.
				if(serialNumber != null && !serialNumber.isEmpty()) {
					getEquipmentDetails(serialNumber);
				}
			}
		}

	}


    /**
     * Builds a lookup over the local insp_lookup.db with one search_text CONTAINS attribute taken
     * from the item code field. The entity is Part or ProductCatalogLookup, from the spinner's
     * entry code. The display definition comes from the part or product asset, and the result
     * returns with request code 1003.
     */
    private void doProcessforEquipmentCodeSearchResults() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute recordCode = new SearchRequestAttribute();
        recordCode.setName("search_text");
        recordCode.setValue(equipmentCode_value_et.getText().toString());
        recordCode.setCondition("CONTAINS");
        searchRequestAttributeList.add(recordCode);
        searchRequest.setAttributes(searchRequestAttributeList);
        if(entityTypeCatalogEntryCaches!=null && entityTypeCatalogEntryCaches.size()>0){
            if(equipmentType_value_Spinner!=null){
                if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition())!=null &&
                        entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode()!=null){
                    if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Part")){
                        searchRequest.setEntityName("Part");
                    }else if(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Product")){
                        searchRequest.setEntityName("ProductCatalogLookup");
                    }
                }
            }

        }
        // type_of_search, search_request, dbName, json_name and the two side-bar strings form the
        // bundle the lookup activity receives.
        Intent lookUpResultActivityIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        String searchRequestJsonString = new Gson().toJson(searchRequest);
        bundle.putString("search_request", searchRequestJsonString);
        bundle.putString("dbName", "insp_lookup.db");
        if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_PART_CODE_JSON));
        }else if(isProductSelected){
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_CODE_JSON));
        }
		// Both branches use the same icon string; only the side-bar name differs, the pdi text for
		// SB_FORMS sources and the inspection text otherwise.
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
		}else {
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
		}
        lookUpResultActivityIntent.putExtras(bundle);
        startActivityForResult(lookUpResultActivityIntent, 1003);
    }

    /**
     * Adds to the free-text serial search an IN filter on the item code, named master_PartNumber
     * for parts or master_Model for products, so results stay within the entered item. Example:
     * product code A1 with serial 12 sends search_text CONTAINS 12 and master_Model IN A1. Results
     * return with 1004.
     */
    private void doProcessforEquipmentSerialSearchResults() {

		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute recordCode = new SearchRequestAttribute();
		recordCode.setName("search_text");
		recordCode.setValue(equipmentSerial_value_et.getText().toString());
		recordCode.setCondition("CONTAINS");
		searchRequestAttributeList.add(recordCode);
		SearchRequestAttribute itemcode = new SearchRequestAttribute();
		if (isPartSelected) {
			itemcode.setName("master_PartNumber");
		}else if (isProductSelected) {
			itemcode.setName("master_Model");
		}
		itemcode.setValue(equipmentCode_value_et.getText().toString());
		itemcode.setCondition("IN");
		searchRequestAttributeList.add(itemcode);
		searchRequest.setAttributes(searchRequestAttributeList);
		if (isPartSelected) {
			searchRequest.setEntityName("PartSerial");
		}else if (isProductSelected) {
			searchRequest.setEntityName("ProductSerialLookup");
		}
		Intent lookUpResultActivityIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		String searchRequestJsonString = new Gson().toJson(searchRequest);
		bundle.putString("search_request", searchRequestJsonString);
		bundle.putString("dbName", "insp_lookup.db");
		if (isProductSelected) {
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
		}else if (isPartSelected) {
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));
		}
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
		}else {
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
		}
		lookUpResultActivityIntent.putExtras(bundle);
		startActivityForResult(lookUpResultActivityIntent, 1004);
    }

    /**
     * Like the main serial lookup, but for parts and products alike it also filters
     * master_ProductSerialNumber IN the main serial field. Results return with 1020.
     */
    private void doProcessforEquipmentSerial2SearchResults() {

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute recordCode = new SearchRequestAttribute();
        recordCode.setName("search_text");
        recordCode.setValue(equipmentSerial2_value_et.getText().toString());
        recordCode.setCondition("CONTAINS");
        searchRequestAttributeList.add(recordCode);
        SearchRequestAttribute itemcode = new SearchRequestAttribute();
        if (isPartSelected) {
            itemcode.setName("master_PartNumber");
        }else if (isProductSelected) {
            itemcode.setName("master_Model");
        }
        itemcode.setValue(equipmentCode_value_et.getText().toString());
        itemcode.setCondition("IN");
        searchRequestAttributeList.add(itemcode);
        SearchRequestAttribute serialNumber = new SearchRequestAttribute();
        serialNumber.setName("master_ProductSerialNumber");
        serialNumber.setValue(equipmentSerial_value_et.getText().toString());
        serialNumber.setCondition("IN");
        searchRequestAttributeList.add(serialNumber);
        searchRequest.setAttributes(searchRequestAttributeList);
        if (isPartSelected) {
            searchRequest.setEntityName("PartSerial");
        }else if (isProductSelected) {
            searchRequest.setEntityName("ProductSerialLookup");
        }
        Intent lookUpResultActivityIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        String searchRequestJsonString = new Gson().toJson(searchRequest);
        bundle.putString("search_request", searchRequestJsonString);
        bundle.putString("dbName", "insp_lookup.db");
        if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
        }else if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));
        }
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
		}else {
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
		}
        lookUpResultActivityIntent.putExtras(bundle);
        startActivityForResult(lookUpResultActivityIntent, 1020);
    }

    /**
     * Matches master_Serial_Extn08Value CONTAINS the third serial text instead of search_text, and
     * narrows by item code, main serial and parent serial. Results return with 9087. The chosen
     * value lands in the third serial field, which Add stores as the extension's Extn01Value.
     */
    private void doProcessforEquipmentSerial3SearchResults() {

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute recordCode = new SearchRequestAttribute();
        recordCode.setName("master_Serial_Extn08Value");
        recordCode.setValue(equipmentSerial3_value_et.getText().toString());
        recordCode.setCondition("CONTAINS");
        searchRequestAttributeList.add(recordCode);
        SearchRequestAttribute itemcode = new SearchRequestAttribute();
        if (isPartSelected) {
            itemcode.setName("master_PartNumber");
        }else if (isProductSelected) {
            itemcode.setName("master_Model");
        }
        itemcode.setValue(equipmentCode_value_et.getText().toString());
        itemcode.setCondition("IN");
        searchRequestAttributeList.add(itemcode);
        SearchRequestAttribute serialNumber = new SearchRequestAttribute();
        serialNumber.setName("master_ProductSerialNumber");
        serialNumber.setValue(equipmentSerial_value_et.getText().toString());
        serialNumber.setCondition("IN");
        searchRequestAttributeList.add(serialNumber);
        SearchRequestAttribute parentSerial = new SearchRequestAttribute();
        parentSerial.setName("master_ParentSerialNumber");
        parentSerial.setValue(equipmentSerial2_value_et.getText().toString());
        parentSerial.setCondition("IN");
        searchRequestAttributeList.add(parentSerial);
        searchRequest.setAttributes(searchRequestAttributeList);
        if (isPartSelected) {
            searchRequest.setEntityName("PartSerial");
        }else if (isProductSelected) {
            searchRequest.setEntityName("ProductSerialLookup");
        }
        Intent lookUpResultActivityIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        String searchRequestJsonString = new Gson().toJson(searchRequest);
        bundle.putString("search_request", searchRequestJsonString);
        bundle.putString("dbName", "insp_lookup.db");
        if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
        }else if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));
        }
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
		}else {
			bundle.putString("sb_img_font",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
			bundle.putString("sb_name",InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
		}
        lookUpResultActivityIntent.putExtras(bundle);
        startActivityForResult(lookUpResultActivityIntent, 9087);
    }

    /**
     * Loads the UsageUOM catalog from the local database, taking only the entries of its first
     * catalog item. It adds the empty entries and selects the catalog's default position. Any
     * exception is printed, and the spinner keeps whatever the steps before the failure gave it.
     */
    private void doProcessUsageUOMSpinnerValues() {
        try{
            usageUOMCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> usageUOMCatalogItemList= CatalogUtils.getInstance().getCatalogsFromDB("UsageUOM", InspectionSpecs.getActivityInstance());
            if(usageUOMCatalogItemList!=null && usageUOMCatalogItemList.size()!=0) {
                usageUOMCatalogEntryCaches.addAll(usageUOMCatalogItemList.get(0).getCatalogEntryCaches());
            }
            // addEmptyValues returns the list used from here on, so spinner positions index the
            // returned list rather than the one filled above.
            usageUOMCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(usageUOMCatalogEntryCaches);
            CatalogAdapter usageUOMListAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), usageUOMCatalogEntryCaches,isentityTypeNonEditable,nonEditableentityTypeColorCode);
            usage_uomAdapterSpinner.setAdapter(usageUOMListAdapter);
            usage_uomAdapterSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(usageUOMCatalogEntryCaches));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow for the InspectionEquipmentType catalog; the Part, Product and Other checks
     * elsewhere compare against its entry codes.
     */
    private void doProcessEquipmentTypeSpinnerValues() {
        try{
            entityTypeCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> entityTypeCatalogItemList= CatalogUtils.getInstance().getCatalogsFromDB("InspectionEquipmentType", InspectionSpecs.getActivityInstance());
            if(entityTypeCatalogItemList!=null && entityTypeCatalogItemList.size()!=0) {
                entityTypeCatalogEntryCaches.addAll(entityTypeCatalogItemList.get(0).getCatalogEntryCaches());
            }
            entityTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(entityTypeCatalogEntryCaches);
            CatalogAdapter entityTypeAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), entityTypeCatalogEntryCaches,isentityTypeNonEditable,nonEditableentityTypeColorCode);
            equipmentType_value_Spinner.setAdapter(entityTypeAdapter);
            equipmentType_value_Spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(entityTypeCatalogEntryCaches));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With screen data present, all eight rows are hidden first. Only rows whose labelCode appears
     * in SB_Inspection.Item_Information are shown again, each made editable or locked by
     * CommonUtilities.isFieldEditable for the form's status and id. Without screen data, the
     * layout defaults stay. Example: a list holding only ITEM_SRL shows only the serial row.
     */
    private void showFieldsBasedOnScreenData(View layout) {
        try {
            if(CXBranding.getInstance().getScreenDataJson()!=null){
                equipmentType_ll.setVisibility(View.GONE);
                equipmentCode_ll.setVisibility(View.GONE);
                equipmentSerial_ll.setVisibility(View.GONE);
                equipmentUsage_ll.setVisibility(View.GONE);
                equipmentUsage_uom_ll.setVisibility(View.GONE);
                equipmentName_ll.setVisibility(View.GONE);
                equipmentSerial2_ll.setVisibility(View.GONE);
                equipmentSerial3_ll.setVisibility(View.GONE);
                JSONObject defaultObject = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString never returns null, so a missing SB_Inspection key reaches getString,
                // which throws. The catch below then leaves all rows hidden.
                if(defaultObject.optString("SB_Inspection")!=null) {
                    JSONObject sbInspectionObject = new JSONObject(defaultObject.getString("SB_Inspection"));
                    if (sbInspectionObject.getJSONArray("Item_Information") != null) {
                        JSONArray itemInfoArray = sbInspectionObject.getJSONArray("Item_Information");
                        if(itemInfoArray!=null) {
                            for (int i = 0; i < itemInfoArray.length(); i++) {
                                JSONObject itemInfoObject = itemInfoArray.getJSONObject(i);
                                if(itemInfoObject!=null && itemInfoObject.get("labelCode")!=null) {
                                    // Label codes not handled here are ignored, and a code listed
                                    // twice is simply applied twice.
                                    switch (itemInfoObject.get("labelCode").toString()) {
                                        case "ITM_TYP":
                                            equipmentType_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentType_value_spinner_icon.setVisibility(View.VISIBLE);
                                                equipmentType_value_Spinner.setEnabled(true);
                                            }else{
                                                nonEditableTypeSpinner();
                                            }
                                            break;
                                        case "ITEM_NO":
                                            equipmentCode_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentCode_value_et.setEnabled(true);
                                                equipmentCode_value_SearchIcon.setVisibility(View.VISIBLE);
                                                // An editable item code shows its search icon but
                                                // keeps its scan icon hidden, unlike the serial
                                                // rows.
                                                itemNoScanIcon.setVisibility(View.GONE);
                                            }else{
                                                nonEditableEquipmentCode();

                                            }
                                            break;
                                        case "ITEM_SRL":
                                            equipmentSerial_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentSerial_value_et.setEnabled(true);
                                                equipmentSerial_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNoScanIcon.setVisibility(View.VISIBLE);
                                            }else{
                                                nonEditableEquipmentSerial();

                                            }
                                            break;
                                        case "ITEM_SRL2":
                                            equipmentSerial2_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentSerial2_value_et.setEnabled(true);
                                                equipmentSerial2_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNo2ScanIcon.setVisibility(View.VISIBLE);
                                            }else{
                                                nonEditableEquipmentSerial2();

                                            }
                                            break;
                                        case "ITEM_SRL3":
                                            equipmentSerial3_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentSerial3_value_et.setEnabled(true);
                                                equipmentSerial3_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNo3ScanIcon.setVisibility(View.VISIBLE);
                                            }else{
                                                nonEditableEquipmentSerial3();

                                            }
                                            break;
                                        case "ITEM_USAGE":
                                            equipmentUsage_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentUsage_value_et.setEnabled(true);
                                            }else{
                                                nonEditableEquipmentUsage();

                                            }
                                            break;
                                        case "ITEM_UOM":
                                            equipmentUsage_uom_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                usage_uomAdapterSpinner.setEnabled(true);
                                            }else{
                                                nonEditableEquipmentUOM();

                                            }
                                            break;
                                        case "ITEM_NAME":
                                            equipmentName_ll.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getInstance().getActivityInstance(),itemInfoObject,inspectionForm.getInspectionStatus(),String.valueOf(inspectionForm.getId()))){
                                                equipmentName_value_et.setEnabled(true);
                                            }else{
                                                nonEditableEquipmentName();

                                            }
                                            break;

                                    }
                                }
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setUpHeaderLayout() {
        // The common inspection header is hidden while a single item is shown.
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.GONE);
    }

    /**
     * Turns the shared action bar into this screen's bar. The spinner area is shown with a click
     * handler that does nothing, the back arrow becomes a close icon, and the record id slot shows
     * the localized item label. Close returns to InspNewProductInfoFragment without storing the
     * working object, so unsaved edits are dropped.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_CLOSE);
        InspectionNewActivity.getInstance().text_actionbar_title.setVisibility(View.GONE);
        InspectionNewActivity.getInstance().text_Record_id.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.locale_insp_item,R.string.insp_item));
        InspectionNewActivity.getInstance().actionBarSpinnerIcon.setVisibility(View.GONE);
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),getActivity().getSupportFragmentManager(),getActivity().getSupportFragmentManager().beginTransaction(),new InspNewProductInfoFragment());
            }
        });

    }

    /**
     * Binds every view, so it must run before anything else in onCreateView touches a field. Icon
     * TextViews get the shared InspectionSpecs typeface. Clear buttons are attached for code,
     * serial, usage and name only, and both product info icons start hidden.
     */
    private void initializeViews(View view) {
        itemInfoMainLayout = (LinearLayout) view.findViewById(R.id.itemInfoMainLayout);
        equipmentType_field = (TextView)view.findViewById(R.id.equipmentType_field);
        equipmentSerial_prd_360_info_Icon = (TextView)view.findViewById(R.id.equipmentSerial_prd_360_info_Icon);
        equipmentSerial_prd_360_info_Icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
        txt_item_no_prd_info_Icon = (TextView)view.findViewById(R.id.txt_item_no_prd_info_Icon);
        txt_item_no_prd_info_Icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_item_no_prd_info_Icon.setVisibility(View.GONE);
        equipmentType_value_Spinner = (Spinner)view.findViewById(R.id.equipmentType_value_Spinner);
        equipmentType_value_spinner_icon = (TextView)view.findViewById(R.id.equipmentType_value_spinner_icon);
        equipmentType_value_spinner_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentCode_field = (TextView)view.findViewById(R.id.equipmentCode_field);
        equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ITEM_NO, R.string.insp_item_code));
        equipmentCode_value_et= (EditText)view.findViewById(R.id.equipmentCode_value_et);
        equipmentCode_value_SearchIcon = (TextView)view.findViewById(R.id.equipmentCode_value_SearchIcon);
        equipmentCode_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentCode_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentCode_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentCode_value_et,equipmentCode_value_et_close_btn,InspectionSpecs.getInstance().typeFace);
        equipmentCode_value_validation = (TextView)view.findViewById(R.id.equipmentCode_value_validation);
        equipmentType_value_validation = (TextView)view.findViewById(R.id.equipmentType_value_validation);
        equipmentSerial_field = (TextView)view.findViewById(R.id.equipmentSerial_field);
        equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ITEM_SRL, R.string.insp_item_serial));
        equipmentSerial_value_et= (EditText)view.findViewById(R.id.equipmentSerial_value_et);
        equipmentSerial_value_SearchIcon = (TextView)view.findViewById(R.id.equipmentSerial_value_SearchIcon);
        equipmentSerial_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentSerial_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentSerial_value_et,equipmentSerial_value_et_close_btn,InspectionSpecs.getInstance().typeFace);
        equipmentSerial_value_validation = (TextView)view.findViewById(R.id.equipmentSerial_value_validation);
        equipmentUsage_field = (TextView)view.findViewById(R.id.equipmentUsage_field);
        equipmentUsage_value_et= (EditText)view.findViewById(R.id.equipmentUsage_value_et);
        equipmentUsage_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentUsage_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentUsage_value_et,equipmentUsage_value_et_close_btn,InspectionSpecs.getInstance().typeFace);
        equipmentUsage_uom_field = (TextView)view.findViewById(R.id.equipmentUsage_uom_field);
        usage_uomAdapterSpinner = (Spinner)view.findViewById(R.id.usage_uomAdapterSpinner);
        equipmentUsage_uom_spinner_icon = (TextView)view.findViewById(R.id.equipmentUsage_uom_spinner_icon);
        equipmentUsage_uom_spinner_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentName_field = (TextView)view.findViewById(R.id.equipmentName_field);
        equipmentName_value_et= (EditText)view.findViewById(R.id.equipmentName_value_et);
        equipmentName_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentName_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentName_value_et,equipmentName_value_et_close_btn,InspectionSpecs.getInstance().typeFace);
        btnAddItem = (Button)view.findViewById(R.id.btnAddItem);
        itemNoScanIcon= (TextView)view.findViewById(R.id.itemNoScanIcon);
        itemNoScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNoScanIcon= (TextView)view.findViewById(R.id.itemSerialNoScanIcon);
        itemSerialNoScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentType_ll= (LinearLayout)view.findViewById(R.id.equipmentType_ll);
        equipmentCode_ll= (LinearLayout)view.findViewById(R.id.equipmentCode_ll);
        equipmentSerial_ll= (LinearLayout)view.findViewById(R.id.equipmentSerial_ll);
        equipmentUsage_ll= (LinearLayout)view.findViewById(R.id.equipmentUsage_ll);
        equipmentUsage_uom_ll= (LinearLayout)view.findViewById(R.id.equipmentUsage_uom_ll);
        equipmentName_ll= (LinearLayout)view.findViewById(R.id.equipmentName_ll);
        equipmentTypeDescIcon = (TextView)view.findViewById(R.id.equipmentTypeDescIcon);
        equipmentTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentCodeDescIcon= (TextView)view.findViewById(R.id.equipmentCodeDescIcon);
        equipmentCodeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerialDescIcon= (TextView)view.findViewById(R.id.equipmentSerialDescIcon);
        equipmentSerialDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentUsageDescIcon= (TextView)view.findViewById(R.id.equipmentUsageDescIcon);
        equipmentUsageDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentUsageUOMDescIcon= (TextView)view.findViewById(R.id.equipmentUsageUOMDescIcon);
        equipmentUsageUOMDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentNameDescIcon= (TextView)view.findViewById(R.id.equipmentNameDescIcon);
        equipmentSerial3_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentSerial3_value_et_close_btn);
        equipmentSerial3_value_SearchIcon = (TextView) view.findViewById(R.id.equipmentSerial3_value_SearchIcon);
        equipmentSerial3_value_validation = (TextView)view.findViewById(R.id.equipmentSerial3_value_validation);
        itemSerialNo3ScanIcon= (TextView)view.findViewById(R.id.itemSerialNo3ScanIcon);
        equipmentSerial2_value_et_close_btn = (TextView)view.findViewById(R.id.equipmentSerial2_value_et_close_btn);
        equipmentSerial2_value_SearchIcon = (TextView) view.findViewById(R.id.equipmentSerial2_value_SearchIcon);
        equipmentSerial2_value_validation = (TextView)view.findViewById(R.id.equipmentSerial2_value_validation);
        itemSerialNo2ScanIcon= (TextView)view.findViewById(R.id.itemSerialNo2ScanIcon);
        equipmentSerial3_ll= (LinearLayout)view.findViewById(R.id.equipmentSerial3_ll);
        equipmentSerial2_ll= (LinearLayout)view.findViewById(R.id.equipmentSerial2_ll);
        equipmentSerial3_value_et = (EditText)view.findViewById(R.id.equipmentSerial3_value_et);
        equipmentSerial2_value_et = (EditText)view.findViewById(R.id.equipmentSerial2_value_et);
        equipmentNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial3_value_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial3_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNo3ScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial2_value_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial2_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNo2ScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

    }

    /**
     * Replaces the labels with localized text, passing each field's description icon and the main
     * layout to LocalizationHelper. For one tenant code, compared ignoring case, the item code and
     * serial labels switch to the model and ISN texts.
     */
    private void displayLocaleLabels() {
        equipmentType_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_TYPE, R.string.insp_item_type,equipmentTypeDescIcon,itemInfoMainLayout));
        equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ITEM_NO, R.string.insp_item_code,equipmentCodeDescIcon,itemInfoMainLayout));
        equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ITEM_SRL, R.string.insp_item_serial,equipmentSerialDescIcon,itemInfoMainLayout));
        equipmentUsage_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.Label_Machine_Usage, R.string.insp_item_usage,equipmentUsageDescIcon,itemInfoMainLayout));
        equipmentUsage_uom_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.Label_Unit_of_Measure, R.string.insp_item_uom,equipmentUsageUOMDescIcon,itemInfoMainLayout));
        equipmentName_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ITEM_NAME, R.string.insp_item_name,equipmentNameDescIcon,itemInfoMainLayout));
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
            equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.Label_Model, R.string.model,equipmentCodeDescIcon,itemInfoMainLayout));
            equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,R.string.LOCAL_LABEL_ISN, R.string.isn_number,equipmentSerialDescIcon,itemInfoMainLayout));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows server validation messages on every resume using the map registered in
        // onCreateView, so they appear again after returning from a lookup or a scan.
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Locks the main fields when the form status is not editable. It locks them again when the
     * entity lock feature is enabled and MainActivity reports the form outside the lock; either
     * condition alone is enough.
     */
    private void checkModeAndDisplay(){
        if(inspectionForm!=null && inspectionForm.getInspectionStatus()!=null){
            if(!InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())){
                handleFieldsNonEditableMode();
            }
        }
        // The entity-lock check applies only to a form that already has an id.
        if(inspectionForm!=null && inspectionForm.getId()!=null && String.valueOf(inspectionForm.getId()) !=null){
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK")){
                if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
                    handleFieldsNonEditableMode();
                }
            }
        }
    }
    /**
     * Locks type, code, serial, usage, unit and name, and hides Add. The second and third serial
     * fields are locked only through the screen-data path.
     */
    private void handleFieldsNonEditableMode() {
        nonEditableTypeSpinner();
        nonEditableEquipmentCode();
        nonEditableEquipmentSerial();
        nonEditableEquipmentUsage();
        nonEditableEquipmentUOM();
        nonEditableEquipmentName();
        btnAddItem.setVisibility(View.GONE);
    }

    /**
     * Each nonEditable helper disables its input. Text fields also lose their hint, so an empty
     * locked field shows nothing, and lookup and scan icons are hidden where the field has them.
     */
    private void nonEditableEquipmentName() {
        equipmentName_value_et.setEnabled(false);
        equipmentName_value_et.setHint("");
    }

    private void nonEditableEquipmentUOM() {
        equipmentUsage_uom_spinner_icon.setVisibility(View.GONE);
        usage_uomAdapterSpinner.setEnabled(false);
    }

    private void nonEditableEquipmentUsage() {
        equipmentUsage_value_et.setEnabled(false);
        equipmentUsage_value_et.setHint("");
    }

    private void nonEditableEquipmentSerial() {
        equipmentSerial_value_et.setEnabled(false);
        equipmentSerial_value_et.setHint("");
        equipmentSerial_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNoScanIcon.setVisibility(View.GONE);
    }

    /**
     * The second and third serial locks are reached only from showFieldsBasedOnScreenData.
     */
    private void nonEditableEquipmentSerial2() {
        equipmentSerial2_value_et.setEnabled(false);
        equipmentSerial2_value_et.setHint("");
        equipmentSerial2_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNo2ScanIcon.setVisibility(View.GONE);
    }
    private void nonEditableEquipmentSerial3() {
        equipmentSerial3_value_et.setEnabled(false);
        equipmentSerial3_value_et.setHint("");
        equipmentSerial3_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNo3ScanIcon.setVisibility(View.GONE);
    }

    /**
     * Locking the item code also hides its scan icon, so no scan result can reach the locked
     * field.
     */
    private void nonEditableEquipmentCode() {
        equipmentCode_value_et.setEnabled(false);
        equipmentCode_value_et.setHint("");
        equipmentCode_value_SearchIcon.setVisibility(View.GONE);
        itemNoScanIcon.setVisibility(View.GONE);
    }

    private void nonEditableTypeSpinner() {
        equipmentType_value_spinner_icon.setVisibility(View.GONE);
        equipmentType_value_Spinner.setEnabled(false);
    }
}
