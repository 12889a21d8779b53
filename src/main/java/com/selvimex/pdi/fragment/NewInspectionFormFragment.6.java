package com.selvimex.pdi.fragment;

import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment for starting a new inspection. It holds two parallel sets of views, an online set and
 * an offline set, and acts as its own selection, touch and text-change listener.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private ListView phoneListView;
    private EditText locationEditText;
    private EditText dealerContactEditText;
    private EditText dealerContactEditTextOffline;
    private EditText dealerEmailEditText;
    private EditText dealerEmailEditTextOffline;
    private EditText modelEditText;
    private EditText modelEditTextOffline;
    private EditText customerNumEditText;
    private EditText customerNumEditTextOffline;
    private EditText refNumEditText;
    private EditText refNumEditTextOffline;
    private EditText customerNameEditText;
    private EditText customerNameEditTextOffline;
    private EditText addressLine1EditText;
    private EditText addressLine1EditTextOffline;
    private EditText zipCodeEditText;
    private EditText zipCodeEditTextOffline;
    private EditText addressLine2EditText;
    private EditText addressLine2EditTextOffline;
    private EditText addressLine3EditText;
    private EditText addressLine3EditTextOffline;
    private EditText cityEditText;
    private EditText cityEditTextOffline;
    private EditText customerEmailEditText;
    private EditText customerEmailEditTextOffline;
    private EditText stateEditTextOffline;
    private EditText productSerailEditText;
    private EditText inspectedByEditText;
    private EditText inspectedByEditTextOffline;
    private EditText countryEditTextOffline;
    private Spinner categorySpinner;
    private Spinner brandSpinner;
    private Spinner typeSpinner;
    private Spinner inspectionFormSpinner;
    private Spinner inspectionTypeSpinneroffline;
    private Spinner inspectionFormSpinnerOffline;
    private Spinner customerTypeSpinnerOffline;
    private Spinner customerTypeSpinner;
    private Spinner subTypeSpinnerOffline;
    private Spinner subTypeSpinner;
    private Spinner addressTypeSpinnerOffline;
    private Spinner addressTypeSpinner;
    private Spinner inspectionLocationSpinner;
    private Spinner inspectionLocationSpinnerOffline;
    private Spinner inspectionLocationNumberSpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private LinearLayout inspectonLocationLayout;
    private LinearLayout inspectonLocationLayoutOffline;
    private LinearLayout inspectionLocationNumberLayout;
    private TextView inspectionLocationView;
    private TextView inspectionLocationViewOffline;
    private TextView userLocationNameTextView;
    private TextView inspectionLocationType;
    private TextView inspectionLocationCode;

    private TextView inspectionLocationTypeOffline;
    private TextView inspectionLocationCodeOffline;
    private TextView prodInfoTitle;
    private TextView prodInfoTitleOffline;
    private TextView locationInfoTitle;
    private TextView locationInfoTitleOffline;
    private TextView dealerInfoTitle;
    private TextView dealerInfoTitleOffline;
    private TextView inspecDetailsTitle;
    private TextView inspecDetailsTitleOffline;
    private TextView brandTitle;
    private TextView brandTitleOffline;
    private TextView categoryTitle;
    private TextView categoryTitleOffline;
    private TextView modelTitle;
    private TextView modelTitleOffline;
    private TextView productSerialTitle;
    private TextView productSerialTitleOffline;
    private TextView typeTitle;
    private TextView typeTitleOffline;
    private TextView inpsectionFormTitle;
    private TextView inpsectionFormTitleOffline;
    private TextView inspectionDateTitle;
    private TextView inspectionDateTitleOffline;
    private TextView inspectedByTitle;
    private TextView inspectedByTitleOffline;
    private TextView dealerContactTitle;
    private TextView dealerContactTitleOffline;
    private TextView dealerMailTitle;
    private TextView dealerMailTitleOffline;
    private TextView customerInfoTitle;
    private TextView customerInfoTitleOffline;
    private TextView customerAddressTitle;
    private TextView customerAddressTitleOffline;
    private TextView customerTypeTitle;
    private TextView customerTypeTitleOffline;
    private TextView customerNumberTitle;
    private TextView customerNumberTitleOffline;
    private TextView refNumberTitle;
    private TextView refNumberTitleOffline;
    private TextView customerEmailTitle;
    private TextView customerEmailTitleOffline;
    private TextView subTypeTitle;
    private TextView subTypeTitleOffline;
    private TextView customerNameTitle;
    private TextView customerNameTitleOffline;
    private TextView addressTypeTitle;
    private TextView addressTypeTitleOffline;
    private TextView addressLine1Title;
    private TextView addressLine1TitleOffline;
    private TextView addressLine2Title;
    private TextView addressLine2TitleOffline;
    private TextView addressLine3Title;
    private TextView addressLine3TitleOffline;
    private TextView cityTitle;
    private TextView cityTitleOffline;
    private TextView stateTitle;
    private TextView stateTitleOffline;
    private TextView zipCodeTitle;
    private TextView zipCodeTitleOffline;
    private TextView countryTitle;
    private TextView countryTitleOffline;
    private TextView phoneTitleOffline;

    /**
     * The form names shown in the offline spinner are built by getFormNames and passed straight to
     * the adapter. This field is not assigned by that path.
     */
    private String[] formNames;
    protected String loginUserName;
    protected String loginUserEmail;

    /**
     * Binds every field of both form variants from one root view. Each id must exist in the
     * inflated layout, because a missing id leaves its field null and that only fails later on
     * first use. Most online fields have an "Offline" twin bound in the second block, and the two
     * sets are filled separately.
     */
    private void initViews(View rootView) {

        locationEditText = rootView.findViewById(R.id.inspectionLocationNumber);
        inspectionLocationNumberLayout = rootView.findViewById(R.id.inspectionLocationNumberLayout);
        inspectionLocationNumberSpinner = rootView.findViewById(R.id.inspectionLocationNumberSpinner);
        inspectionLocationView = (TextView) rootView.findViewById(R.id.inspecLocationView);
        userLocationNameTextView = (TextView) rootView.findViewById(R.id.addr_City);
        inspectonLocationLayout = rootView.findViewById(R.id.inspecLocationLayout);
        brandSpinner = rootView.findViewById(R.id.brandSpinner);
        categorySpinner = rootView.findViewById(R.id.categorySpinner);
        inspectionFormSpinner = rootView.findViewById(R.id.inspectionFormSpinner);
        dealerContactEditTextOffline = rootView.findViewById(R.id.dealerContactEditTextOffline);
        dealerEmailEditTextOffline = rootView.findViewById(R.id.dealerEmailEditTextOffline);
        modelEditTextOffline = rootView.findViewById(R.id.modelEditTextOffline);
        inspectionFormSpinnerOffline = rootView.findViewById(R.id.inspectionFormSpinnerOffline);
        dealerContactEditText = rootView.findViewById(R.id.dealerContactEditText);
        dealerEmailEditText = rootView.findViewById(R.id.dealerEmailEditText);
        inspectionLocationViewOffline = rootView.findViewById(R.id.inspecLocationViewOffline);
        inspectonLocationLayoutOffline = rootView.findViewById(R.id.inspecLocationLayoutOffline);
        inspectedByEditTextOffline = rootView.findViewById(R.id.inspectedByEditTextOffline);
        inspectionLocationSpinnerOffline = rootView.findViewById(R.id.inspectionLocationSpinnerOffline);
        inspectionTypeSpinneroffline = rootView.findViewById(R.id.typeSpinnerOffline);
        productSerailEditText = rootView.findViewById(R.id.serialNumber);
        customerTypeSpinnerOffline = rootView.findViewById(R.id.customerTypeSpinnerOffline);
        subTypeSpinnerOffline = rootView.findViewById(R.id.subTypeSpinnerOffline);
        addressTypeSpinnerOffline = rootView.findViewById(R.id.addressTypeSpinnerOffline);
        customerNumEditTextOffline = rootView.findViewById(R.id.customerNumEditTextOffline);
        refNumEditTextOffline = rootView.findViewById(R.id.refNumEditTextOffline);
        customerNameEditTextOffline = rootView.findViewById(R.id.customerNameEditTextOffline);
        addressLine1EditTextOffline = rootView.findViewById(R.id.addressLine1EditTextOffline);
        addressLine2EditTextOffline = rootView.findViewById(R.id.addressLine2EditTextOffline);
        addressLine3EditTextOffline = rootView.findViewById(R.id.addressLine3EditTextOffline);
        cityEditTextOffline = rootView.findViewById(R.id.cityEditTextOffline);
        zipCodeEditTextOffline = rootView.findViewById(R.id.zipCodeEditTextOffline);
        customerEmailEditTextOffline = rootView.findViewById(R.id.customerEmailEditTextOffline);
        stateEditTextOffline = rootView.findViewById(R.id.stateEditTextOffline);
        countryEditTextOffline = rootView.findViewById(R.id.countryEditTextOffline);
        inspectionLocationSpinner = rootView.findViewById(R.id.inspectionLocationSpinner);
        inspectedByEditText = rootView.findViewById(R.id.inspectedByEditText);
        customerTypeSpinner = rootView.findViewById(R.id.customerTypeSpinner);
        subTypeSpinner = rootView.findViewById(R.id.subTypeSpinner);
        addressTypeSpinner = rootView.findViewById(R.id.addressTypeSpinner);
        countrySpinner = rootView.findViewById(R.id.countrySpinner);
        stateSpinner = rootView.findViewById(R.id.stateSpinner);
        modelEditText = rootView.findViewById(R.id.modelEditText);
        typeSpinner = rootView.findViewById(R.id.typeSpinner);
        customerNumEditText = rootView.findViewById(R.id.customerNumEditText);
        refNumEditText = rootView.findViewById(R.id.refNumEditText);
        customerNameEditText = rootView.findViewById(R.id.customerNameEditText);
        addressLine1EditText = rootView.findViewById(R.id.addressLine1EditText);
        addressLine2EditText = rootView.findViewById(R.id.addressLine2EditText);
        addressLine3EditText = rootView.findViewById(R.id.addressLine3EditText);
        cityEditText = rootView.findViewById(R.id.cityEditText);
        zipCodeEditText = rootView.findViewById(R.id.zipCodeEditText);
        customerEmailEditText = rootView.findViewById(R.id.customerEmailEditText);
        phoneListView = rootView.findViewById(R.id.phone_list);
        prodInfoTitle = rootView.findViewById(R.id.prodInfoTitle);
        locationInfoTitle = rootView.findViewById(R.id.locationInfoTitle);
        dealerInfoTitle = rootView.findViewById(R.id.dealerInfoTitle);
        inspecDetailsTitle = rootView.findViewById(R.id.inspecDetailsTitle);
        inspectionLocationType = rootView.findViewById(R.id.inspectionLocationType);
        inspectionLocationCode = rootView.findViewById(R.id.inspectionLocationCode);
        brandTitle = rootView.findViewById(R.id.brandTitle);
        categoryTitle = rootView.findViewById(R.id.categoryTitle);
        modelTitle = rootView.findViewById(R.id.modelTitle);
        productSerialTitle = rootView.findViewById(R.id.productSerialTitle);
        typeTitle = rootView.findViewById(R.id.typeTitle);
        inpsectionFormTitle = rootView.findViewById(R.id.inpsectionFormTitle);
        inspectionDateTitle = rootView.findViewById(R.id.inspectionDateTitle);
        inspectedByTitle = rootView.findViewById(R.id.inspectedByTitle);
        dealerContactTitle = rootView.findViewById(R.id.dealerContactTitle);
        dealerMailTitle = rootView.findViewById(R.id.dealerMailTitle);
        customerInfoTitle = rootView.findViewById(R.id.customerInfoTitle);
        customerAddressTitle = rootView.findViewById(R.id.customerAddressTitle);
        customerTypeTitle = rootView.findViewById(R.id.customerTypeTitle);
        customerNumberTitle = rootView.findViewById(R.id.customerNumberTitle);
        refNumberTitle = rootView.findViewById(R.id.refNumberTitle);
        customerEmailTitle = rootView.findViewById(R.id.customerEmailTitle);
        subTypeTitle = rootView.findViewById(R.id.subTypeTitle);
        customerNameTitle = rootView.findViewById(R.id.customerNameTitle);
        addressTypeTitle = rootView.findViewById(R.id.addressTypeTitle);
        addressLine1Title = rootView.findViewById(R.id.addressLine1Title);
        addressLine2Title = rootView.findViewById(R.id.addressLine2Title);
        addressLine3Title = rootView.findViewById(R.id.addressLine3Title);
        cityTitle = rootView.findViewById(R.id.cityTitle);
        zipCodeTitle = rootView.findViewById(R.id.zipCodeTitle);
        countryTitle = rootView.findViewById(R.id.countryTitle);
        stateTitle = rootView.findViewById(R.id.stateTitle);

        prodInfoTitleOffline = rootView.findViewById(R.id.prodInfoTitleOffline);
        locationInfoTitleOffline = rootView.findViewById(R.id.locationInfoTitleOffline);
        dealerInfoTitleOffline = rootView.findViewById(R.id.dealerInfoTitleOffline);
        inspecDetailsTitleOffline = rootView.findViewById(R.id.inspecDetailsTitleOffline);
        inspectionLocationTypeOffline = rootView.findViewById(R.id.inspectionLocationTypeOffline);
        inspectionLocationCodeOffline = rootView.findViewById(R.id.inspectionLocationCodeOffline);
        brandTitleOffline = rootView.findViewById(R.id.brandTitleOffline);
        categoryTitleOffline = rootView.findViewById(R.id.categoryTitleOffline);
        modelTitleOffline = rootView.findViewById(R.id.modelTitleOffline);
        productSerialTitleOffline = rootView.findViewById(R.id.productSerialTitleOffline);
        typeTitleOffline = rootView.findViewById(R.id.typeTitleOffline);
        inpsectionFormTitleOffline = rootView.findViewById(R.id.inpsectionFormTitleOffline);
        inspectionDateTitleOffline = rootView.findViewById(R.id.inspectionDateTitleOffline);
        inspectedByTitleOffline = rootView.findViewById(R.id.inspectedByTitleOffline);
        dealerContactTitleOffline = rootView.findViewById(R.id.dealerContactTitleOffline);
        dealerMailTitleOffline = rootView.findViewById(R.id.dealerMailTitleOffline);
        customerInfoTitleOffline = rootView.findViewById(R.id.customerInfoTitleOffline);
        customerAddressTitleOffline = rootView.findViewById(R.id.customerAddressTitleOffline);
        customerTypeTitleOffline = rootView.findViewById(R.id.customerTypeTitleOffline);
        customerNumberTitleOffline = rootView.findViewById(R.id.customerNumberTitleOffline);
        refNumberTitleOffline = rootView.findViewById(R.id.refNumberTitleOffline);
        customerEmailTitleOffline = rootView.findViewById(R.id.customerEmailTitleOffline);
        subTypeTitleOffline = rootView.findViewById(R.id.subTypeTitleOffline);
        customerNameTitleOffline = rootView.findViewById(R.id.customerNameTitleOffline);
        addressTypeTitleOffline = rootView.findViewById(R.id.addressTypeTitleOffline);
        addressLine1TitleOffline = rootView.findViewById(R.id.addressLine1TitleOffline);
        addressLine2TitleOffline = rootView.findViewById(R.id.addressLine2TitleOffline);
        addressLine3TitleOffline = rootView.findViewById(R.id.addressLine3TitleOffline);
        cityTitleOffline = rootView.findViewById(R.id.cityTitleOffline);
        zipCodeTitleOffline = rootView.findViewById(R.id.zipCodeTitleOffline);
        countryTitleOffline = rootView.findViewById(R.id.countryTitleOffline);
        stateTitleOffline = rootView.findViewById(R.id.stateTitleOffline);
        phoneTitleOffline = rootView.findViewById(R.id.phoneTitleOffline);

    }

    /**
     * Sets up the offline form views: inspector, location, date, form and type pickers.
     */
    private void loadOfflineView(View rootView) {

        // All three values come from MainActivity's stored preferences. The MainActivity instance
        // must exist when this view is built.
        loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
        typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
        // The inspector field is filled only when a logged-in user name is stored. Otherwise it
        // keeps whatever text the layout gives it.
        if (loginUserName != null) {
            inspectedByEditTextOffline.setText(loginUserName);
        }
        // typeCode is read from preferences just above and is dereferenced here without a null
        // check. The "TYPECODE" preference must be set before this view loads. Dealers get a fixed
        // "Dealer" label in place of the location picker. Every other type code gets the
        // selectable location spinner.
        if (typeCode.equals("dealer")) {
            inspectionLocationViewOffline.setVisibility(View.VISIBLE);
            inspectionLocationViewOffline.setText("Dealer");
            inspectonLocationLayoutOffline.setVisibility(View.GONE);
        } else {
            inspectonLocationLayoutOffline.setVisibility(View.VISIBLE);
            inspectionLocationViewOffline.setVisibility(View.GONE);
            Button inspectionLocationSpinnerArrowOffline = rootView.findViewById(R.id.inspecLocationSpinnerArrowOffline);
            // The arrow button is a separate view beside the spinner. Forwarding its click with
            // performClick opens the same dropdown as tapping the spinner itself.
            inspectionLocationSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inspectionLocationSpinnerOffline.performClick();
                }
            });
            // The location types are rebuilt only once after the flag is raised. The flag is then
            // cleared, so later loads of this view only reattach the spinner adapter and do not
            // rebuild the list again.
            if (isLocationTypesAvailable) {
                updateInspectionLocationTypes();
                isLocationTypesAvailable = false;
            } else {
                setAdapterForInspectionLocationSpinner();
            }
        }
        TextView sampleText = rootView.findViewById(R.id.inspectionDateTextOffline);
        // The pattern gives a zero-padded month, then day, then a four-digit year, joined by
        // hyphens. It is formatted in the device's default time zone and locale. The label starts
        // with today's date, and tapping it opens the date picker.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String currentDateandTime = sdf.format(new Date());
        sampleText.setText(currentDateandTime);
        sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });
        Button inspecLocationSpinnerArrowOffline = rootView.findViewById(R.id.inspectionFormSpinnerArrowOffline);
        // Forwards the form arrow's click to the offline inspection form spinner, so the arrow
        // opens that form list.
        inspecLocationSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspectionFormSpinnerOffline.performClick();
            }
        });
        // Works the same way as the location types: inspection types are rebuilt once while the
        // flag is set. After that, the adapter is only reattached.
        if (isInspectionTypesAvailable) {
            updateInspectionTypes();
            isInspectionTypesAvailable = false;
        } else {
            setAdapterForInspectionTypeSpinner();
        }
        Button typeSpinnerArrowOffline = rootView.findViewById(R.id.typeSpinnerArrowOffline);
        // Forwards the type arrow's click to the offline type spinner.
        typeSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspectionTypeSpinneroffline.performClick();
            }
        });
        inspectionTypeSpinneroffline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        LinearLayout typeLayoutOffline = rootView.findViewById(R.id.typeLayoutOffline);
        // Touching anywhere on the type row opens the type spinner. Returning false leaves the
        // event unconsumed, so the row's normal touch handling still runs after the dropdown is
        // requested.
        typeLayoutOffline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                inspectionTypeSpinneroffline.performClick();
                return false;
            }
        });

        // The form names must be loaded into MainActivity before this runs. The spinner shows
        // exactly the array from getFormNames, including the placeholder rule for a single
        // template.
        String[] formNames = getFormNames();
        // The adapter is created with the context from MainActivity.getInstance(), not the
        // fragment's own context. The spinner rows use the medium spinner item layout.
        ArrayAdapter formNameAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, formNames);
        inspectionFormSpinnerOffline.setAdapter(formNameAdapter);
        //Set the address type options in the Address Type Spinner
        setAddressTypeSpinnerValues();
        //Set the customer type options in the CustomerType Spinner
        setCustomerTypeSpinnerValues();
        //Set the Sub Type spinner values
        setSubTypeSpinnerValues();

    }

    /**
     * Builds the entries for the offline inspection form spinner from the templates held by
     * MainActivity. Normally index 0 is the "Select" placeholder and template i sits at index i +
     * 1, so spinner positions are shifted by one against the template list. For example, three
     * templates give an array of length 4: "Select" and then the three names. An empty template
     * list gives just "Select".
     */
    private String[] getFormNames() {
        ArrayList<InspectionFormTemplate> inspectionFormsList = MainActivity.getMainActivityInstance().getFormTemplateList();
        // The extra slot holds the placeholder at index 0.
        String[] formNames = new String[inspectionFormsList.size() + 1];
        formNames[0] = "Select";
        for (int i = 0; i < inspectionFormsList.size(); i++) {
            // A template with no name becomes an empty string, so it keeps its slot. This keeps
            // array positions lined up with template list positions.
            if (inspectionFormsList.get(i).getInspectionFormName() != null) {
                formNames[i + 1] = inspectionFormsList.get(i).getInspectionFormName();
            } else
                formNames[i + 1] = "";
        }
        // A single form is offered without the "Select" placeholder
        if (inspectionFormsList.size() == 1) {
            formNames = new String[inspectionFormsList.size()];
            formNames[0] = inspectionFormsList.get(0).getInspectionFormName();
        }
        return formNames;
    }

}
