package com.selvimex.pdi.fragment;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private Spinner categorySpinner;
    protected String typeCode;
    private TextView userLocationNameTextView;
    private LinearLayout inspectonLocationLayout;
    private ListView phoneListView;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;
    protected String code;
    private Button brandSpinnerArrow;
    protected boolean isCategoriesAvailable;
    protected boolean isCategorySelected;
    private InspectionFormItem[] pdiFormList;
    private Spinner typeSpinner;
    private boolean isLocationTypesAvailable;
    private boolean isInspectionTypesAvailable;
    private Spinner inspectionFormSpinner;
    private String formSelected;
    private LinearLayout inspectionLocationNumberLayout;
    private TextView inspectionLocationView;
    private EditText customerNumEditText;
    private EditText refNumEditText;
    private Spinner inspectionLocationNumberSpinner;
    private int inspectionLocationSelectedIndex;
    private EditText locationEditText;
    private EditText modelEditText, machineSerialValue;
    private EditText productSerailEditText;
    private Spinner brandSpinner;
    private EditText inspectedByEditText;
    private String serialValue;
    public SerialDomain serialDomain;
    protected String loginUserName;
    protected String loginUserEmail;
    private boolean isBrandsAvailable;
    protected Meta meta;
    private String userLocationName;
    private String mLocationName;
    private String location;
    private boolean isBrandSelected;
    private Spinner inspectionLocationSpinner;
    private boolean isLocationNumberClicked;
    private boolean isInspectionNumbersAvailable;
    private String masterTypeCode;
    private String masterCode;
    private Spinner countrySpinner;
    private boolean isCountriesListAvailable;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

    /**
     * Date picker dialog that writes the chosen date into the online or offline inspection date field.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog always opens on today's date, not on the date already shown in the field.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so one is added: picking March 7, 2024 arrives as
            // month 2 and is written as "3-7-2024". Day and month are not zero-padded.
            String date = Integer.toString(month + 1) + "-" + Integer.toString(day) + "-" + Integer.toString(year);
            // The chosen date goes to whichever date field matches the current connectivity, so
            // the view looked up by id must exist in the activity's current layout or findViewById
            // returns null.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                ((TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText)).setText(date);
            } else {
                ((TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateTextOffline)).setText(date);
            }
        }
    }

    /**
     * Load view for this fragment.
     */
    private void loadView(final View rootView) {

        typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
        code = MainActivity.getMainActivityInstance().getPreference("CODE");
        loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
        userLocationName = MainActivity.getMainActivityInstance().getPreference("USER_LOCATION_NAME");
        // Spinner adapters are set only when the spinner field is already assigned; on the first
        // load these fields may still be null.
        if (brandSpinner != null)
            setAdapterForBrandSpinner();
        if (categorySpinner != null) {
            setAdapterForCategorySpinner();
        }
        ImageView imgScan = rootView.findViewById(R.id.imgScanBarcode);
        imgScan.setImageResource(R.drawable.icon_scan);
        BrandingHelper.changeBrandIcon(imgScan,
                mzNewInspectBrandProperties.getSerialScanImgName());
        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
                startActivity(intent);
            }
        });

        // typeCode comes from saved preferences and must not be null, or equals() throws here.
        // Dealers see a fixed "Dealer" label instead of the location type picker.
        if (typeCode.equals("dealer")) {
            inspectionLocationView.setVisibility(View.VISIBLE);
            inspectionLocationView.setText("Dealer");
            userLocationNameTextView.setText(mLocationName);
            location = userLocationName;
            inspectonLocationLayout.setVisibility(View.GONE);
        } else {
            inspectonLocationLayout.setVisibility(View.VISIBLE);
            inspectionLocationView.setVisibility(View.GONE);
            Button inspecLocationSpinnerArrow = rootView.findViewById(R.id.inspecLocationSpinnerArrow);
            inspecLocationSpinnerArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inspectionLocationSpinner != null)
                        inspectionLocationSpinner.performClick();
                }
            });
            // The "available" flags mark fresh data still waiting to be loaded. The first load
            // fetches it and clears the flag, and later view rebuilds reuse the adapter that is
            // already filled. The same pattern is used for location numbers, inspection types and
            // countries.
            if (isLocationTypesAvailable) {
                updateInspectionLocationTypes();
                isLocationTypesAvailable = false;
            } else {
                setAdapterForInspectionLocationSpinner();
            }
        }

        inspectedByEditText.setText(loginUserName);

        Button btn_ocr = rootView.findViewById(R.id.btn_ocr);

        btn_ocr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());
                startActivityForResult(intent, 0);
            }
        });

        if (typeCode.equals("dealer")) {
            locationEditText.setVisibility(View.GONE);
            inspectionLocationNumberLayout.setVisibility(View.VISIBLE);

            if (isInspectionNumbersAvailable) {
                getInspectionLocationNumbers();
                isInspectionNumbersAvailable = false;
            } else {
                setAdapterForInspectionLocationNumberSpinner();
            }
            // The touch flag separates a real user choice from the selection callbacks that
            // Android fires when the adapter is set or the view is restored. Returning false lets
            // the spinner still handle the touch.
            inspectionLocationNumberSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isLocationNumberClicked = true;
                    return false;
                }
            });

            inspectionLocationNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is cleared after use so that programmatic selection changes later
                    // do not trigger getLocationName again.
                    if (isLocationNumberClicked) {
                        getLocationName(position);
                        inspectionLocationSelectedIndex = inspectionLocationNumberSpinner.getSelectedItemPosition();
                        isLocationNumberClicked = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } else {
            locationEditText.setVisibility(View.VISIBLE);
            inspectionLocationNumberLayout.setVisibility(View.GONE);
            locationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The selected form is captured before the search. The bounds check guards
                        // against the form spinner pointing past the current form list after that
                        // list is replaced.
                        if (pdiFormList != null && pdiFormList.length != 0 &&
                                inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                            formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                        }
                        String t = v.getText().toString();
                        getInspectionLocation(t);
                        handled = true;
                    }
                    return handled;
                }
            });
        }


        modelEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String t = v.getText().toString();
                    getModel(t);
                    handled = true;
                }
                return handled;
            }
        });

        productSerailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String t = v.getText().toString();
                    getProductSerial(t);
                    handled = true;
                }
                return handled;
            }
        });

        if (isInspectionTypesAvailable) {
            updateInspectionTypes();
            isInspectionTypesAvailable = false;
        } else {
            setAdapterForInspectionTypeSpinner();
        }
        Button typeSpinnerArrow = rootView.findViewById(R.id.typeSpinnerArrow);
        typeSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSpinner != null)
                    typeSpinner.performClick();
            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is skipped, so the first entry of the type spinner never triggers a
                // form load.
                if (i != 0) {
                    getInspectionForms();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        LinearLayout typeLayout = rootView.findViewById(R.id.typeLayout);
        // Touching anywhere in the type row opens the spinner. Returning false lets the touch also
        // reach the child views.
        typeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeSpinner.performClick();
                return false;
            }
        });

        TextView inspectionDateText = rootView.findViewById(R.id.inspectionDateText);

        // SimpleDateFormat uses the default locale and time zone; the "MM-dd-yyyy" pattern gives
        // zero-padded output such as "03-07-2024", while the date picker writes unpadded
        // "3-7-2024", so both forms can appear in this field.
        String dateStr = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
        inspectionDateText.setText(dateStr);
        inspectionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");

            }
        });

        // The flag is cleared before the fetch, so a reload that runs during getBrands will not
        // start a second fetch.
        if (isBrandsAvailable) {
            isBrandsAvailable = false;
            getBrands();
        }
        if (isCategoriesAvailable) {
            isCategoriesAvailable = false;
            getCategories();
        }

        Button brandSpinnerArrow = rootView.findViewById(R.id.brandSpinnerArrow);
        brandSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the spinner through the arrow button sets the same flag as touching the
                // spinner, so the next selection is treated as a user choice.
                isBrandSelected = true;
                if (brandSpinner != null) {
                    brandSpinner.performClick();
                }
            }
        });
        // These helpers dereference the spinner, so brandSpinner and categorySpinner must be
        // non-null by this point.
        performOnSelectBrandSpinner(brandSpinner);
        Button categorySpinnerArrow = rootView.findViewById(R.id.categorySpinnerArrow);
        categorySpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCategorySelected = true;
                if (categorySpinner != null) {
                    categorySpinner.performClick();
                }

            }
        });
        perfomrOnSelectCateogySpinner(categorySpinner);


        Button inspectionFormSpinnerArrow = rootView.findViewById(R.id.inspectionFormSpinnerArrow);
        inspectionFormSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inspectionFormSpinner != null) {
                    inspectionFormSpinner.performClick();
                }

            }
        });

        setCustomerTypeSpinnerValues();
        setSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();

        if (isCountriesListAvailable) {
            getCountries();
            isCountriesListAvailable = false;
        } else {
            setAdapterForCountriesSpinner();
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Every country selection reloads the states, including the one Android fires when
                // the adapter is first set.
                getStates();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        customerNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The serial number is captured together with the form at the moment of the
                    // search, so later edits to the serial field do not change this request.
                    serialValue = productSerailEditText.getText().toString();
                    if (pdiFormList != null && pdiFormList.length != 0 &&
                            inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String t = v.getText().toString();
                    getCustomerNumbers(t);
                    handled = true;
                }
                return handled;
            }
        });
        refNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    serialValue = productSerailEditText.getText().toString();
                    if (pdiFormList != null && pdiFormList.length != 0 &&
                            inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String t = v.getText().toString();
                    getCustomerRef(t);
                    handled = true;
                }
                return handled;
            }
        });

        // The phone list keeps its adapter across view recreation; it is reattached here and
        // resized because the new ListView starts out with no adapter and default height.
        if(adapter != null){
            phoneListView.setAdapter(adapter);
            setListViewHeightBasedOnChildren(phoneListView);
        }

    }

    /**
     * Wires the category spinner so that only user-started selections act on it; selections set in
     * code are ignored through the isCategorySelected flag.
     */
    protected void perfomrOnSelectCateogySpinner(Spinner categorySpinner) {
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isCategorySelected = true;
                return false;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The "kcma" tenant resets the serial and reloads models instead of loading forms.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    // Clearing serialDomain and the machine serial text before updateSerialData
                    // keeps a serial from the old category from staying on screen. getModel("")
                    // then reloads the models with no filter text.
                    if (isCategorySelected) {
                        serialDomain = null;
                        machineSerialValue.setText("");
                        updateSerialData();
                        getModel("");
                        isCategorySelected = false;
                    }
                } else {
                    if (isCategorySelected) {
                        getInspectionForms();
                        isCategorySelected = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same scheme as the category spinner: a brand change reloads the inspection forms only after
     * the user touches the spinner or its arrow button.
     */
    protected void performOnSelectBrandSpinner(Spinner brandSpinner) {
        brandSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isBrandSelected = true;
                return false;
            }
        });
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isBrandSelected) {
                    getInspectionForms();
                    isBrandSelected = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sizes the ListView to the full height of all its rows so it can sit inside a scrolling
     * parent without scrolling itself. It does nothing when no adapter is set. The adapter must be
     * filled before this call, or the height will be stale.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The width spec uses UNSPECIFIED mode, so the rows are measured without a width limit and
        // the ListView's own width is only a hint.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView so the adapter can reuse one
            // view while measuring every row.
            view = listAdapter.getView(i, view, listView);
            // Only the first row gets layout params; reused views keep them, and some adapters
            // return views without params, which measure() cannot handle.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights. Three rows of 40px
        // with a 2px divider give 120 + 4 = 124. With an empty adapter the count is zero, the
        // total is 0 and the divider term becomes negative.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Builds a paged search for active relational business entities whose text contains t, and
     * passes it as JSON to CustomerRefFragment, which runs it. The search is sent as JSON so it
     * can travel through a Bundle.
     */
    protected void getCustomerRef(String t) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> listSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(t);
            searchRequestAttribute.setCondition("CONTAINS");
            listSearchRequestAttribute.add(searchRequestAttribute);
            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_IsActive");
            searchRequestAttribute.setValue("Y");
            searchRequestAttribute.setCondition("CONTAINS");
            listSearchRequestAttribute.add(searchRequestAttribute);

            String masterCode = "";
            String masterTypeCode = "";

            // Dealers never filter by a parent entity. Other users filter only when both master
            // codes are non-empty. Fields that are null here would make equals() throw, and that
            // throw is outside the try block.
            if (!typeCode.equals("dealer")) {
                masterCode = this.masterCode;
                masterTypeCode = this.masterTypeCode;
            }

            if (!masterTypeCode.equals("") && !masterCode.equals("")) {
                searchRequestAttribute = new SearchRequestAttribute();
                searchRequestAttribute.setName("rel_BeCode");
                searchRequestAttribute.setValue(masterCode);
                searchRequestAttribute.setCondition("EQ");
                listSearchRequestAttribute.add(searchRequestAttribute);
                searchRequestAttribute = new SearchRequestAttribute();
                searchRequestAttribute.setName("rel_BeTypeCode");
                searchRequestAttribute.setValue(masterTypeCode);
                searchRequestAttribute.setCondition("EQ");
                listSearchRequestAttribute.add(searchRequestAttribute);
            }

            searchRequest.setAttributes(listSearchRequestAttribute);
            searchRequest.setEntityName("RelationalBusinessEntity");
            // Only the first page of 20 results is requested. The empty result attribute list is
            // still set so the serialized request carries a result definition.
            searchRequest.setPageIndex(0L);
            searchRequest.setPageSize(20);
            SearchMeta searchMeta = new SearchMeta();
            ArrayList<String> arrayList = new ArrayList<>();
            searchMeta.setAttributes(arrayList);
            searchRequest.setResultDefn(searchMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        String searchRequestStr = gson.toJson(searchRequest);


        CustomerRefFragment newFragment = new CustomerRefFragment();
        Bundle args = new Bundle();
        args.putString("com.selvimex.pdi.get_customer_ref_return_object", searchRequestStr);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, args);
    }

}
