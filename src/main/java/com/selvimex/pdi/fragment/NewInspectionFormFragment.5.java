package com.selvimex.pdi.fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.SerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {
    private TextView lastReportedMachineHoursValue;
    private Spinner dealerSpinner;
    private boolean dealerDetailsFlag = false;
    private boolean locationDetailsFlag = false;
    private boolean productDetailsFlag = false;
    private boolean formDetailsFlag = false;
    private boolean commentsFlag = false;
    private ImageView dealerDetailsExpandImageView;
    private ImageView locationDetailsExpandImageView;
    private ImageView productDetailsExpandImageView;
    private ImageView formDetailsExpandImageView;
    private ImageView commentsExpandImageView;
    private LinearLayout dealerDetailsDefinitionLayout;
    private LinearLayout locationDetailsDefinitionLayout;
    private LinearLayout productDetailsDefinitionLayout;
    private LinearLayout productDetailsDefinitionLayout2;
    private LinearLayout formDetailsDefinitionLayout;
    private LinearLayout commentsDefinitionLayout;
    private Spinner countrySpinner;
    private Spinner brandSpinner;
    private Spinner versionSpinner;
    public static ArrayList<HomeList> mModelList;
    private boolean isDealersAvailable = true;
    private String selcetedFormCode = "";
    private ImageView machineSerialSearch;
    private TextView dealerNameValue;
    private ImageView dealerCodeSearch;
    private Spinner stateSpinner;
    private Spinner modelSpinner;
    private Spinner categorySpinner;
    private EditText machineSerialValue;
    private EditText dealerCodeEditText;
    private EditText internalCommentsEditText;
    private EditText referenceEditText;
    private EditText externalCommentsEditText;
    private EditText customerNameValue;
    private EditText customerEmailAddressValue;
    private EditText dealerContactNameValue;
    private EditText userEmailValue;
    private TextView versionValue;
    private TextView version;
    private LinearLayout versionLayout;

    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;
    private EditText cityEditText;
    private EditText zipCodeEditText;
    private TextView formStatusTextView;
    private EditText createdByEditText;

    private EditText createdDateValue;
    private TextView submittedDateValue;
    private EditText machineStatusValue;
    private EditText machineApplicationValue;
    private EditText currentHoursValue;
    private EditText machineLocationValue;
    private EditText engineSerialValue;
    private EditText pinValue;
    private EditText warrantyStartDateValue;
    private LinearLayout countryLayout;
    private LinearLayout stateLayout;
    private LinearLayout brandLayout;
    private LinearLayout seriesLayout;
    private LinearLayout modelLayout;
    private LinearLayout formTypeLayout;
    private CheckBox naOfLocation;
    private CheckBox outOfTerritory;
    private Button dealerSpinnerArrow;
    private Button countrySpinnerArrow;
    private Button stateSpinnerArrow;
    private Button brandSpinnerArrow;
    private Button seriesSpinnerArrow;
    private Button modelSpinnerArrow;
    private Button formTypeSpinnerArrow;
    private EditText edittextOfflineCountryValue;
    private EditText editttextOfflineDealerNameValue;
    private EditText edittextOfflineStateValue;
    private EditText edittextOfflineBrandValue;
    private boolean isCountriesListAvailable;
    private EditText edittextOfflineSeriesValue;
    private EditText edittext_offline_model_value;
    private TextView textViewOfflineFormTypeValue;
    private LinearLayout offlineLayout;
    private LinearLayout onlineLayout;
    protected String typeCode;
    protected String loginUserEmail;
    protected String loginUserName;
    protected String code;
    private LinearLayout dealerSpinnerLayout;
    private LinearLayout dealerEditTextLayout;
    private Spinner formTypeSpinner;
    private TextView formTypeValue;
    private TextView internalTitle;
    private Map<String, List<String>> versionNumbers;
    private TextView preFormNameAndVersion;
    private TextView preFormNameAndVersionValue;
    private String formSelected;
    private boolean isBrandsAvailable;
    protected boolean isCategoriesAvailable;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    private int index = 1;
    public boolean isKCMANewFragment = true;
    public boolean isChecked;
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    public boolean isDealer;
    private String inspectionStatus;
    private InspectionForm inspectionForm;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;
    private String loginUser;
    private String userLocationName;
    private String currentHours;
    public Handler controlsHandler;
    private View v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CXBranding cxBranding = CXBranding.getInstance();
        // The "kcma" tenant, matched case-insensitively, gets its own layout and wiring. Every
        // other tenant, or a missing config source or tenant code, falls through to the generic
        // layout.
        if (cxBranding.getCxCloudConfigSource() != null
                && cxBranding.getCxCloudConfigSource().getTenantCode() != null
                && cxBranding.getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            v = inflater.inflate(R.layout.kcma_new_inspection, container, false);
            brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
            createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
            dealerSpinner = (Spinner) v.findViewById(R.id.dealerSpinnerK);
            versionSpinner = (Spinner) v.findViewById(R.id.versionSpinner);
            countrySpinner = (Spinner) v.findViewById(R.id.countrySpinnerK);
            stateSpinner = (Spinner) v.findViewById(R.id.stateSpinnerK);
            formTypeSpinner = (Spinner) v.findViewById(R.id.formTypeSpinner);
            categorySpinner = (Spinner) v.findViewById(R.id.seriesSpinner);
            modelSpinner = (Spinner) v.findViewById(R.id.modelSpinner);
            mModelList = new ArrayList<>();
            productDetailsDefinitionLayout2 = (LinearLayout) v.findViewById(R.id.productDetailsDefinitionLayout2);
            // The inspection form may be null for a new inspection. Only the status read just
            // below is guarded, so code that dereferences inspectionForm further down runs only on
            // the expandable-screen path.
            inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            currentHours = getCurrentHours();
            if (inspectionForm != null) {
                inspectionStatus = inspectionForm.getInspectionStatus();
            }
            // loginUser and typeCode both read the "TYPECODE" preference. typeCode is later
            // compared to "dealer" with equals, so that preference must be present when this
            // layout is used.
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
            code = MainActivity.getMainActivityInstance().getPreference("CODE");
            loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
            userLocationName = MainActivity.getMainActivityInstance().getPreference("USER_LOCATION_NAME");
            initNewInspectBrandObject();
            // Each of these availability flags is reset before its fetch, so the fetch starts at
            // most once per true value. If the flag is already false, the spinner is filled from
            // data already held.
            if (isBrandsAvailable) {
                isBrandsAvailable = false;
                getBrands();
            }
            if (isCategoriesAvailable) {
                isCategoriesAvailable = false;
                getCategories();
            }
            setHasOptionsMenu(true);
            dealerDetailsExpandImageView = (ImageView) v.findViewById(R.id.dealerDetailsExpandImageView);
            // All section headers start with the minus icon, matching their expanded starting
            // state. The flags begin false and are flipped by handleExpandIconAction on each tap.
            BrandingHelper.changeBrandIcon(dealerDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            dealerDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.dealerDetailsDefinitionLayout);
            dealerDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealerDetailsFlag = handleExpandIconAction(dealerDetailsFlag, dealerDetailsExpandImageView, dealerDetailsDefinitionLayout);
                }
            });
            naOfLocation = (CheckBox) v.findViewById(R.id.naOfLocation);
            locationDetailsExpandImageView = (ImageView) v.findViewById(R.id.locationDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(locationDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            locationDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.LocationDetailsDefinitionLayout);
            locationDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDetailsFlag = handleExpandIconAction(locationDetailsFlag, locationDetailsExpandImageView, locationDetailsDefinitionLayout);
                }
            });
            productDetailsExpandImageView = (ImageView) v.findViewById(R.id.productDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(productDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            productDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.productDetailsDefinitionLayout);
            productDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productDetailsFlag = handleExpandIconAction(productDetailsFlag, productDetailsExpandImageView, productDetailsDefinitionLayout);
                }
            });
            formDetailsExpandImageView = (ImageView) v.findViewById(R.id.formDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(formDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            formDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.formDetailsDefinitionLayout);
            formDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formDetailsFlag = handleExpandIconAction(formDetailsFlag, formDetailsExpandImageView, formDetailsDefinitionLayout);
                }
            });
            commentsExpandImageView = (ImageView) v.findViewById(R.id.commentsExpandImageView);
            BrandingHelper.changeBrandIcon(commentsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            commentsDefinitionLayout = (LinearLayout) v.findViewById(R.id.commentsDefinitionLayout);
            commentsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsFlag = handleExpandIconAction(commentsFlag, commentsExpandImageView, commentsDefinitionLayout);
                }
            });
            internalCommentsEditText = (EditText) v.findViewById(R.id.internalValue);
            externalCommentsEditText = (EditText) v.findViewById(R.id.externalValue);
            // Both comment fields share a touch listener from getTouchListener.
            externalCommentsEditText.setOnTouchListener(getTouchListener());
            internalCommentsEditText.setOnTouchListener(getTouchListener());
            dealerSpinnerLayout = (LinearLayout) v.findViewById(R.id.dealerSpinnerLayout);
            dealerCodeEditText = (EditText) v.findViewById(R.id.dealerCodeValue);
            dealerCodeSearch = (ImageView) v.findViewById(R.id.dealerCodeSearch);
            dealerEditTextLayout = (LinearLayout) v.findViewById(R.id.dealerEditTextLayout);
            dealerContactNameValue = (EditText) v.findViewById(R.id.dealerContactNameValue);
            userEmailValue = (EditText) v.findViewById(R.id.userEmailValue);
            referenceEditText = (EditText) v.findViewById(R.id.referenceValue);
            version = (TextView) v.findViewById(R.id.version);
            versionValue = (TextView) v.findViewById(R.id.versionValue);
            preFormNameAndVersion = (TextView) v.findViewById(R.id.preFormNameAndVersion);
            preFormNameAndVersionValue = (TextView) v.findViewById(R.id.preFormNameAndVersionValue);

            formTypeValue = (TextView) v.findViewById(R.id.formTypeValue);
            versionLayout = (LinearLayout) v.findViewById(R.id.versionLayout);
            // Dealer users pick from a spinner of their dealers and have their contact name and
            // email prefilled. Other users type a dealer code into the edit text instead.
            if (typeCode.equals("dealer")) {
                dealerSpinnerLayout.setVisibility(View.VISIBLE);
                dealerEditTextLayout.setVisibility(View.GONE);
                // Dealers are fetched only the first time. Later view creations reuse the loaded
                // list through setAdapterForDealerSpinner, because the flag is an instance field
                // that outlives the view.
                if (isDealersAvailable) {
                    getDealers();
                    isDealersAvailable = false;
                } else {
                    setAdapterForDealerSpinner();
                }
                dealerContactNameValue.setText(loginUserName);
                userEmailValue.setText(loginUserEmail);
            }
            dealerCodeSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form type and state are resolved before the dealer lookup, because the
                    // lookup may depend on the current selections.
                    findSelectedFormType();
                    findState();
                    String code = dealerCodeEditText.getText().toString();
                    getDealersForAdmin(code);
                }
            });
            // Pressing Done in the dealer code field resolves the inspection location as a dealer.
            // It marks isDealer so later handling knows the location came from a dealer code.
            dealerCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        isDealer = true;
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        Bundle extras = new Bundle();
                        extras.putString("code", dealerCodeEditText.getText().toString().trim());
                        extras.putString("typeCode", "dealer");
                        getInspectionLocation(dealerCodeEditText.getText().toString().trim(), "dealer");
                        handled = true;

                    }
                    return handled;
                }
            });
            dealerNameValue = (TextView) v.findViewById(R.id.dealerNameValue);
            // Countries follow the same load-once rule as dealers: fetch on the first pass, then
            // rebind the adapter from cached data.
            if (isCountriesListAvailable) {
                getCountriesList();
                isCountriesListAvailable = false;
            } else {
                setAdapterForCountriesSpinner();
            }
            // Every country selection reloads the state list, including the automatic first
            // selection made when the adapter is set.
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    getStates();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            customerNameValue = (EditText) v.findViewById(R.id.customerNameValue);
            customerNameValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The customer search runs from the keyboard's Search action only. The form
                    // type is resolved first, as for the other lookups.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.customerNameValue);
                        findSelectedFormType();
                        String name = v.getText().toString();
                        getCustomerDetails(name);
                        handled = true;
                    }
                    return handled;
                }
            });

            // Each of these spinners may be absent from the layout, so its adapter and selection
            // handling are wired only when findViewById returned a view.
            if (null != brandSpinner) {
                setAdapterForBrandSpinner();
                performOnSelectBrandSpinner(brandSpinner);
            }
            if (null != categorySpinner) {
                setAdapterForCategorySpinner();
                perfomrOnSelectCateogySpinner(categorySpinner);
            }

            if (null != modelSpinner) {
                setModel();
                performOnSelectModelSpinner(modelSpinner);
            }

            formStatusTextView = (TextView) v.findViewById(R.id.formStatusValue);
            // A newly built form always starts with the status shown as "Draft" and the creator
            // shown as the logged-in user name.
            formStatusTextView.setText("Draft");

            createdByEditText = (EditText) v.findViewById(R.id.createdByValue);
            createdByEditText.setText(loginUserName);
            customerEmailAddressValue = (EditText) v.findViewById(R.id.customerEmailAddressValue);

            addressLine1EditText = (EditText) v.findViewById(R.id.addressLine1Value);
            addressLine2EditText = (EditText) v.findViewById(R.id.addressLine2Value);
            addressLine3EditText = (EditText) v.findViewById(R.id.addressLine3Value);
            cityEditText = (EditText) v.findViewById(R.id.cityValue);
            zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeValue);

            countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
            stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
            brandLayout = (LinearLayout) v.findViewById(R.id.brandLayout);
            seriesLayout = (LinearLayout) v.findViewById(R.id.seriesLayout);
            modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
            formTypeLayout = (LinearLayout) v.findViewById(R.id.formTypeLayout);
            dealerSpinnerArrow = (Button) v.findViewById(R.id.dealerSpinnerArrow);
            countrySpinnerArrow = (Button) v.findViewById(R.id.countrySpinnerArrow);
            stateSpinnerArrow = (Button) v.findViewById(R.id.stateSpinnerArrow);
            brandSpinnerArrow = (Button) v.findViewById(R.id.brandSpinnerArrow);
            seriesSpinnerArrow = (Button) v.findViewById(R.id.seriesSpinnerArrow);
            modelSpinnerArrow = (Button) v.findViewById(R.id.modelSpinnerArrow);
            formTypeSpinnerArrow = (Button) v.findViewById(R.id.formTypeSpinnerArrow);
            performClickForSpinnerArrow();
            // When offline, the spinner rows for country, state, brand, series and form type are
            // hidden, and free-text fields take their place. Dealer users also get a text field
            // instead of the dealer spinner.
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                edittextOfflineCountryValue = (EditText) v.findViewById(R.id.edittext_offline_country_value);
                edittextOfflineStateValue = (EditText) v.findViewById(R.id.edittext_offline_state_value);
                edittextOfflineBrandValue = (EditText) v.findViewById(R.id.edittext_offline_brand_value);
                edittextOfflineSeriesValue = (EditText) v.findViewById(R.id.edittext_offline_series_value);
                edittext_offline_model_value = (EditText) v.findViewById(R.id.edittext_offline_model_value);
                textViewOfflineFormTypeValue = (TextView) v.findViewById(R.id.textview_offline_formtype_value);

                editttextOfflineDealerNameValue = (EditText) v.findViewById(R.id.edittext_offline_dealerNameValue);
                edittextOfflineCountryValue.setVisibility(View.VISIBLE);
                edittextOfflineStateValue.setVisibility(View.VISIBLE);
                edittextOfflineBrandValue.setVisibility(View.VISIBLE);
                edittextOfflineSeriesValue.setVisibility(View.VISIBLE);
                textViewOfflineFormTypeValue.setVisibility(View.VISIBLE);
                countryLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                seriesLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);
                formTypeLayout.setVisibility(View.GONE);
                if (typeCode.equals("dealer")) {
                    editttextOfflineDealerNameValue.setVisibility(View.VISIBLE);
                    dealerSpinnerLayout.setVisibility(View.GONE);
                }
            }
            formTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    findSelectedFormCode();
                    findSelectedFormType();
                    // The version UI is touched only once both a form code and a form type have
                    // been resolved by the two finders above. Both are compared against the empty
                    // string they start as.
                    if (selcetedFormCode != "" && formSelected != "") {
                        List<String> versionList = versionNumbers.get(selcetedFormCode);
                        // One version is shown as plain text and the version spinner is hidden.
                        // Two or more versions swap to the spinner. An empty list shows neither
                        // and leaves the previous version widgets as they were.
                        if (versionList.size() == 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.VISIBLE);
                            versionValue.setText(versionList.get(0));
                            versionLayout.setVisibility(View.GONE);
                        } else if (versionList.size() > 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.GONE);
                            versionLayout.setVisibility(View.VISIBLE);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, versionList);
                            versionSpinner.setAdapter(adapter);
                            // With several versions, the last entry in the list is preselected.
                            // This relies on the list order coming from versionNumbers.
                            versionSpinner.setSelection(versionList.size() - 1);
                            versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // When editing a form opened from the expandable screen, the
                                    // previous form name and version line appears only while the
                                    // chosen code or version differs from the stored form
                                    // definition. Picking the stored pair back hides it again.
                                    if (ExpandableListFragment.isFromExpandableScreen) {
                                        if (versionSpinner.getSelectedItem().toString().equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()) &&
                                                (selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode()))) {
                                            preFormNameAndVersion.setVisibility(View.GONE);
                                            preFormNameAndVersionValue.setVisibility(View.GONE);
                                        } else {
                                            // The previous-form line is shown only if the stored
                                            // form code still maps to a known form name. Otherwise
                                            // the line keeps whatever visibility it had.
                                            if (getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) != null) {
                                                preFormNameAndVersion.setVisibility(View.VISIBLE);
                                                preFormNameAndVersionValue.setVisibility(View.VISIBLE);
                                                preFormNameAndVersionValue.setText(getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) + " & " + inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                        // Only a form still in "Draft" status lets the user change the form type
                        // through the spinner. Any other status shows the type as read-only text.
                        if (ExpandableListFragment.isFromExpandableScreen) {
                            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                                formTypeLayout.setVisibility(View.VISIBLE);
                                formTypeValue.setVisibility(View.GONE);
                            } else {
                                formTypeLayout.setVisibility(View.GONE);
                                formTypeValue.setVisibility(View.VISIBLE);
                            }
                            if (!selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                                if (getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) != null) {
                                    preFormNameAndVersion.setVisibility(View.VISIBLE);
                                    preFormNameAndVersionValue.setVisibility(View.VISIBLE);
                                    preFormNameAndVersionValue.setText(getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) + " & " + inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                                }
                            } else {
                                preFormNameAndVersion.setVisibility(View.GONE);
                                preFormNameAndVersionValue.setVisibility(View.GONE);
                            }
                        }
                        // A valid selection clears the validation message keyed to the form
                        // definition code. The key is passed as this literal string, not as a
                        // resource id.
                        removeValidationMessage("R.id.formInstance_formDefinition_formCode");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            machineSerialValue = (EditText) v.findViewById(R.id.machineSerialValue);
            machineSerialSearch = (ImageView) v.findViewById(R.id.machineSerialSearch);
            machineSerialSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.machineSerialValue);
                    findSelectedFormType();
                    findState();
                    String serialNumber = machineSerialValue.getText().toString();
                    getMachineSerialValue(serialNumber);
                }
            });

            outOfTerritory = (CheckBox) v.findViewById(R.id.outOfTerritory);
            outOfTerritory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the checkbox state into the public isChecked field on every click.
                    boolean checked = ((CheckBox) view).isChecked();
                    if (checked) {
                        isChecked = true;
                    } else {
                        isChecked = false;
                    }
                }
            });
            machineSerialValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.machineSerialValue);
                        // Pressing Done on the serial field posts the trimmed serial on the shared
                        // thread pool. The search icon instead goes through getMachineSerialValue
                        // with the untrimmed text.
                        new SerialNumberAsyncTaskPost(MainActivity.getInstance(), machineSerialValue.getText().toString().trim()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                        handled = true;

                    }
                    return handled;
                }
            });

            pinValue = (EditText) v.findViewById(R.id.pinValue);
            engineSerialValue = (EditText) v.findViewById(R.id.engineSerialValue);
            lastReportedMachineHoursValue = (TextView) v.findViewById(R.id.lastReportedMachineHoursValue);
            machineLocationValue = (EditText) v.findViewById(R.id.machineLocationValue);
            currentHoursValue = (EditText) v.findViewById(R.id.currentHoursValue);
            machineStatusValue = (EditText) v.findViewById(R.id.machineStatusValue);
            warrantyStartDateValue = (EditText) v.findViewById(R.id.warrantyStartDateValue);
            machineApplicationValue = (EditText) v.findViewById(R.id.machineApplicationValue);
            createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
            // The created date is set to today before its picker listener is attached. Tapping the
            // field then lets the user override it.
            setCurrentDate();
            submittedDateValue = (TextView) v.findViewById(R.id.submittedDateValue);
            createdDateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerFragment newFragment = new DatePickerFragment() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker reports months from zero, so one is added before display.
                            // Picking month 0, day 5 shows "1-5-" followed by the four-digit year,
                            // in month-day-year order with no zero padding.
                            createdDateValue.setText((month + 1) + "-" + day + "-" + year);
                        }
                    };
                    newFragment.show(MainActivity.getInstance().getSupportFragmentManager(), "datePicker");
                }
            });
            // The header fields for an existing inspection are filled before touch and text
            // listeners are attached. Otherwise, populating the fields would itself fire
            // afterTextChanged on this fragment.
            if (ExpandableListFragment.isFromExpandableScreen) {
                populateInspectionHeaderFields();
                // controlsHandler must have been assigned by this point, because a message is sent
                // to it unconditionally on this path.
                controlsHandler.sendEmptyMessage(0);
                retrieveAppMessages(MainActivity.getMainActivityInstance().getValidationResponse());
                machineSerialValue.setOnTouchListener(this);
                machineLocationValue.setOnTouchListener(this);
                currentHoursValue.setOnTouchListener(this);
                customerNameValue.setOnTouchListener(this);
                machineSerialValue.addTextChangedListener(this);
                machineLocationValue.addTextChangedListener(this);
                currentHoursValue.addTextChangedListener(this);
                customerNameValue.addTextChangedListener(this);
            }

            // Coming back from the sections screen rebuilds the attachment rows from saved dynamic
            // fields. The flag is cleared here so the rebuild happens once.
            if (ExpandableListFragment.isFromSectionsScreen) {
                MainActivity.modelEditList = new ArrayList<>();
                MainActivity.serialEditList = new ArrayList<>();
                populateDynamicFieldAttachementViews();
                ExpandableListFragment.isFromSectionsScreen = false;
                isKCMANewFragment = false;
            } else if (isKCMANewFragment) {
                MainActivity.modelEditList = new ArrayList<>();
                MainActivity.serialEditList = new ArrayList<>();
                addDynamicFieldAttachmentView(index, "", "");
                isKCMANewFragment = false;
            } else {
                addLayouts(linearLayouts);
            }
            applyBrandingToKCMANewInspect();
            // Dealer users never see the internal comments field or its title. internalTitle must
            // have been bound before this line.
            if (typeCode.equals("dealer")) {
                internalCommentsEditText.setVisibility(View.GONE);
                internalTitle.setVisibility(View.GONE);
            }
        } else {
            v = inflater.inflate(R.layout.new_inspection_form, container, false);
            /*
                Initializing Branding Object for New Inspection Online & Offline Views
             */
            initNewInspectBrandObject();

            /*
            * Initialize the widgets
            */
            initViews(v);
            setHasOptionsMenu(true);

            onlineLayout = (LinearLayout) v.findViewById(R.id.onlineLayout);
            offlineLayout = (LinearLayout) v.findViewById(R.id.offlineLayout);
            // The generic layout picks its online or offline panel from NetworkDetector.isOnline.
            // The kcma branch instead asks MainActivity.connectedToInternet.
            if (NetworkDetector.isOnline) {
                onlineLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.GONE);
                applyBrandingToNewInspect();
                loadView(v);
            } else {
                onlineLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.VISIBLE);
                applyBrandingToNewInspectOffline();
                loadOfflineView(v);
            }
            // Locale labels are applied after either panel has been loaded, so they cover
            // whichever panel is visible.
            displayLocaleLabels(v);
        }
        return v;
    }

}
