/*
 * Runs the form for creating, editing or copying one part serial: part type, part code, serial
 * number, supplier type, supplier number and supplier name. onCreateView takes the record from the
 * shared PartRelatedPartSerialDetails holder, fills both spinners from catalogs, then fills the
 * form according to the static mode flags in PartInfoConstants. The two lookup icons open
 * LookupSearchResultDisplayActivity, and onActivityResult fetches the chosen part or supplier to
 * fill the fields. Saving, from the button or the menu, copies the form into the record with
 * setPartSerialData and then hands it to PartActionHandler. Field errors come from the shared
 * ValidationsMap and show in three error TextViews, which are also registered with
 * PartActionHandler for server errors.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partinformation.common.PartSerialListener;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdPartSerialNewEditFragment extends Fragment {

    /**
     * Error TextViews under the part code, part type and serial number fields, hidden until an
     * error is shown.
     */
    private TextView part_code, txtparttypeerr, serialNumber;
    private Spinner spinnerparttype, spinnerSupplierType;
    private Button btnSave;
    /**
     * Maps a server field key to the TextView that shows its error; filled in checkForFieldErrors
     * and handed to PartActionHandler.
     */
    HashMap<String, TextView> serverErrFieldMap = new HashMap<String, TextView>();
    PartSerialListener partSerialListener;
    /**
     * The record being edited, shared through PartRelatedPartSerialDetails; setPartSerialData
     * writes the form into it before each save.
     */
    PartSerial partSerial;
    /**
     * Working part for the record; setPartSerialData reuses it across saves while the part code is
     * unchanged.
     */
    Part part;
    /**
     * Working supplier for the record; setPartSerialData reuses it across saves while the supplier
     * number is unchanged.
     */
    BusinessEntity supplier;

    private LinearLayout layout_partytype, layout_partcode, purLocSearchLayout, layout_type, layout_suppliernum, suppliernumLayout, layout_supplierName;
    private TextView txtparttype, spinnerTypeIcon, spinnerparttypeIcon, txtpartcode, txtpartsearchimg, txtType, txtsupplier, txtSupplierName, txtSupplierNameValue, txtsuppliernumsearchimg, txtserialNumber;

    private EditText editpartcode, edtsuppliernum, edtserialnumber;
    private View viewtype, viewserial, viewsuppliernum;
    /**
     * Parallel arrays behind the spinners: index 0 is a blank entry and index i+1 holds catalog
     * entry i, so a spinner position indexes both the name and the code arrays directly.
     */
    private String[] partTypeCodes, partSupplierTypeCodes, partTypeNames, partSupplierTypeNames;

    private Typeface typeFace;
    private TextView prodInfoHeaderTxt;

    private TextView leftArrow, rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;

    /**
     * Asset names of the lookup layout JSON, loaded through CommonUtilities and sent to the lookup
     * screen as json_name.
     */
    public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
    public final String LABEL_LOOKUP_SEARCH_SUPPLIER_CODE_JSON = "lookupsearch_suppliercode.json";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_part_rltd_part_serial_new_edit, container, false);
        // The font is loaded before intializeViews, which applies it to the icon views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        intializeViews(rootView);

        // The record must be read before checkForEditMode, which fills the form from it.
        partSerial = PartRelatedPartSerialDetails.getInstance().getPartSerial();


        txtpartsearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPartCodes();
            }
        });
        txtsuppliernumsearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSupplierCodes();

            }
        });
        // The spinners are filled before checkForEditMode, because filling them resets the
        // selection to 0 and the mode check then selects the record's types by matching these
        // arrays.
        setPartTypeSpinnerValues();
        setPartSupplierTypeSpinnerValues();
        setHasOptionsMenu(true);
        // Runs after the spinners exist so that a record's part type and supplier type can be
        // selected.
        checkForEditMode();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is copied into the record first, so the save sends what is on screen.
                setPartSerialData();
                savePartSerial();

            }
        });

        displayLocaleLabels();
        // Gives the root view focus so the back key handler receives key events.
        addBackKeyListener(rootView);

        // Needs the error views bound, so it runs after intializeViews.
        checkForFieldErrors();
        return rootView;

    }


    /**
     * Binds every form view from the inflated layout; typeFace must already be set, since the
     * lookup and spinner icons use it.
     */
    private void intializeViews(View v) {
        txtparttype = (TextView) v.findViewById(R.id.txtparttype);


        layout_partytype = (LinearLayout) v.findViewById(R.id.layout_partytype);
        spinnerparttype = (Spinner) v.findViewById(R.id.spinnerparttype);
        spinnerparttypeIcon = (TextView) v.findViewById(R.id.spinnerparttypeIcon);

        layout_partcode = (LinearLayout) v.findViewById(R.id.layout_partcode);
        txtpartcode = (TextView) v.findViewById(R.id.txtpartcode);

        purLocSearchLayout = (LinearLayout) v.findViewById(R.id.purLocSearchLayout);

        editpartcode = (EditText) v.findViewById(R.id.editpartcode);


        txtpartsearchimg = (TextView) v.findViewById(R.id.txtpartsearchimg);
        txtpartsearchimg.setTypeface(typeFace);

        txtserialNumber = (TextView) v.findViewById(R.id.txtserialNumber);
        edtserialnumber = (EditText) v.findViewById(R.id.edtserialnumber);

        viewserial = v.findViewById(R.id.viewserial);

        txtType = (TextView) v.findViewById(R.id.txtType);


        layout_type = (LinearLayout) v.findViewById(R.id.layout_type);
        // The supplier type spinner has the layout id spinnerType.
        spinnerSupplierType = (Spinner) v.findViewById(R.id.spinnerType);
        spinnerTypeIcon = (TextView) v.findViewById(R.id.spinnerTypeIcon);
        spinnerTypeIcon.setTypeface(typeFace);
        spinnerparttypeIcon.setTypeface(typeFace);

        viewtype = v.findViewById(R.id.viewtype);

        layout_suppliernum = (LinearLayout) v.findViewById(R.id.layout_suppliernum);
        txtsupplier = (TextView) v.findViewById(R.id.txtsupplier);

        suppliernumLayout = (LinearLayout) v.findViewById(R.id.suppliernumLayout);
        edtsuppliernum = (EditText) v.findViewById(R.id.edtsuppliernum);
        txtsuppliernumsearchimg = (TextView) v.findViewById(R.id.txtsuppliernumsearchimg);
        txtsuppliernumsearchimg.setTypeface(typeFace);

        viewsuppliernum = v.findViewById(R.id.viewsuppliernum);

        layout_supplierName = (LinearLayout) v.findViewById(R.id.layout_supplierName);
        txtSupplierName = (TextView) v.findViewById(R.id.txtSupplierName);
        txtSupplierNameValue = (TextView) v.findViewById(R.id.txtSupplierNameValue);

        serialNumber = (TextView) v.findViewById(R.id.serialNumber);
        part_code = (TextView) v.findViewById(R.id.part_code);

        txtparttypeerr = (TextView) v.findViewById(R.id.txtparttypeerr);

        btnSave = (Button) v.findViewById(R.id.btn_save);
        // Applies the branding colour to the Save button.
        CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
    }

    private void setUpSectionHeader() {
        Activity activity = (Activity) getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) layout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) layout.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        circle_Indicator1 = (TextView) layout.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) layout.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) layout.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) layout.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) layout.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView) layout.findViewById(R.id.txt_section_header);


        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);

        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial));

    }


    @Override
    public void onResume() {
        // Errors still held in the shared client map are shown again when the screen resumes, for
        // example after returning from a lookup screen.
        super.onResume();
        if ((ValidationsMap.getInstance().getClientErrorMap() != null) && (ValidationsMap.getInstance().getClientErrorMap().size() > 0)) {
            showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows any client errors already held when the view is built, then registers the three error
     * views under their field keys so PartActionHandler can show server errors in them.
     */
    private void checkForFieldErrors() {
        if ((ValidationsMap.getInstance().getClientErrorMap() != null) && (ValidationsMap.getInstance().getClientErrorMap().size() > 0)) {
            showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        }
        serverErrFieldMap.put("part_code", part_code);
        serverErrFieldMap.put("txtparttypeerr", txtparttypeerr);
        serverErrFieldMap.put("serialNumber", serialNumber);

        PartActionHandler.getInstance().setServerValidateMap(serverErrFieldMap);

    }


    /**
     * Shows the message for each of the three known keys; other keys are ignored and views whose
     * key is absent are left as they are, so hiding is done only by clearClientFieldErrors.
     * errorMap must not be null, since containsKey is called on it.
     */
    private void showFieldLevelErrors(HashMap<String, String> errorMap) {

        if (errorMap.containsKey("part_code")) {
            part_code.setText(errorMap.get("part_code"));
            part_code.setVisibility(View.VISIBLE);
        }

        if (errorMap.containsKey("serialNumber")) {
            serialNumber.setText(errorMap.get("serialNumber"));
            serialNumber.setVisibility(View.VISIBLE);
        }

        if (errorMap.containsKey("txtparttypeerr")) {
            txtparttypeerr.setText(errorMap.get("txtparttypeerr"));
            txtparttypeerr.setVisibility(View.VISIBLE);
        }

    }

    private void clearClientFieldErrors() {
        // The part type error is hidden only when a real type is chosen; position 0 is the blank
        // entry, so with no type the error stays.
        if (spinnerparttype.getSelectedItemPosition() > 0) {
            txtparttypeerr.setVisibility(View.GONE);
        }

        // The part code and serial number errors are always hidden before a save; savePartSerial
        // then shows whatever errors the client map holds.
        part_code.setVisibility(View.GONE);
        serialNumber.setVisibility(View.GONE);

    }


    /**
     * Builds a Part search from the typed part code (CONTAINS) and the selected part type, sends
     * it to the lookup screen as Gson JSON, and waits for the result under request code 3639.
     */
    private void getPartCodes() {

        SearchRequest request = new SearchRequest();

        List<SearchRequestAttribute> attributeList = new ArrayList<>();
        SearchRequestAttribute attr1 = new SearchRequestAttribute();
        attr1.setCondition("CONTAINS");
        attr1.setName("search_text");
        attr1.setValue(editpartcode.getText().toString());

        attributeList.add(attr1);

        SearchRequestAttribute attr2 = new SearchRequestAttribute();
        attr2.setCondition("EQ");
        attr2.setName("master_Type");

        // The part type is matched by its display name, the spinner's item text, not by its code;
        // the blank entry sends an empty value.
        if (spinnerparttype.getSelectedItem() != null && spinnerparttype.getSelectedItem().toString() != null) {
            attr2.setValue(spinnerparttype.getSelectedItem().toString());
        } else {
            attr2.setValue("");
        }
        attributeList.add(attr2);
        request.setAttributes(attributeList);
        request.setEntityName("Part");

        // The intent is built on the host activity taken from the static getActivityInstance,
        // while startActivityForResult on the fragment routes the result back to onActivityResult
        // here.
        final Intent lookupSearch = new Intent(PartRltdPartSerialNewEditActivity.getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(request));
        b.putString("dbName", "partsinfo.db");
        b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartRltdPartSerialNewEditActivity.getActivityInstance(), LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        b.putString("sb_img_font", PartRltdPartSerialNewEditActivity.getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        b.putString("sb_name", "Part #");
        lookupSearch.putExtras(b);
        startActivityForResult(lookupSearch, 3639);
    }

    /**
     * Builds a BusinessEntityLookup search from the typed supplier number and the selected
     * supplier type, and opens the lookup screen under request code 3640.
     */
    private void getSupplierCodes() {
        SearchRequest request = new SearchRequest();
        List<SearchRequestAttribute> attributeList = new ArrayList<>();
        SearchRequestAttribute attr1 = new SearchRequestAttribute();
        attr1.setCondition("CONTAINS");
        attr1.setName("search_text");

        attr1.setValue(edtsuppliernum.getText().toString());

        attributeList.add(attr1);
        SearchRequestAttribute attr2 = new SearchRequestAttribute();
        // The supplier type is sent with the IN condition, using the code of the selected type, or
        // an empty value when nothing is selected.
        attr2.setCondition("IN");
        attr2.setName("master_TypeCode");

        if (spinnerSupplierType.getSelectedItem() != null && spinnerSupplierType.getSelectedItem().toString() != null) {
            // The selected position indexes the parallel code array; position 2, for example,
            // sends the code of the second catalog entry, and position 0 sends the blank code.
            attr2.setValue(partSupplierTypeCodes[spinnerSupplierType.getSelectedItemPosition()]);
        } else {
            attr2.setValue("");
        }
        attributeList.add(attr2);


        request.setAttributes(attributeList);
        request.setEntityName("BusinessEntityLookup");
        final Intent lookupSearch = new Intent(PartRltdPartSerialNewEditActivity.getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(request));
        b.putString("dbName", "partsinfo.db");
        b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartRltdPartSerialNewEditActivity.getActivityInstance(), LABEL_LOOKUP_SEARCH_SUPPLIER_CODE_JSON));
        b.putString("sb_img_font", PartRltdPartSerialNewEditActivity.getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        b.putString("sb_name", "Supplier #");
        lookupSearch.putExtras(b);
        startActivityForResult(lookupSearch, 3640);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Gson gson = new Gson();
        // 3639: part code lookup, 3640: supplier lookup
        if ((requestCode == 3639) && (resultCode == Activity.RESULT_OK)) {
            // The chosen row arrives as JSON in item_selected; only master_Code is read, and a
            // missing attribute leaves an empty code. If the attribute repeats, the last one wins.
            HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            Attributes[] attributes = homeList.getAttributes();
            String partCode = "";
            for (int index = 0; index < attributes.length; index++) {
                String name = attributes[index].getName();
                String value = attributes[index].getValue();
                switch (name) {
                    case "master_Code":
                        partCode = value;
                        break;
                }

            }
            // Only the code comes from the lookup; updatePartDetails fetches the full part to fill
            // the code and type.
            updatePartDetails(partCode);
        }
        // Results that are cancelled or have other request codes are ignored by both branches.
        if ((requestCode == 3640) && (resultCode == Activity.RESULT_OK)) {
            HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            Attributes[] attributes = homeList.getAttributes();
            String supplierMasterType = "";
            String supplierCode = "";
            for (int index = 0; index < attributes.length; index++) {
                String name = attributes[index].getName();
                String value = attributes[index].getValue();
                switch (name) {
                    case "master_TypeCode":
                        supplierMasterType = value;
                        break;
                    case "master_Code":
                        supplierCode = value;
                        break;
                }

            }
            // The supplier type code and the supplier code both come from the row; if either is
            // missing, an empty string is passed on.
            updateSupplier(supplierCode, supplierMasterType);
        }
    }

    /**
     * Loads the PartType catalog and uses only the first catalog's entries. Two entries give
     * arrays of length 3: a blank at index 0, then the entries in catalog order.
     */
    private void setPartTypeSpinnerValues() {
        try {
            List<CatalogItem> codeTables = LocalizationHelper.getInstance().datasource.getCatalogs(PartRltdPartSerialNewEditActivity.getActivityInstance(), "PartType");
            List<CatalogEntryCaches> catalogEntryCaches = null;
            if (codeTables != null && codeTables.size() != 0) {
                // When no catalog is found this list stays null, so the size call below throws;
                // the catch prints it and no adapter is attached.
                catalogEntryCaches = codeTables.get(0).getCatalogEntryCaches();
            }
            this.partTypeCodes = new String[catalogEntryCaches.size() + 1];
            partTypeNames = new String[catalogEntryCaches.size() + 1];
            this.partTypeCodes[0] = "";
            partTypeNames[0] = "";
            for (int i = 0; i < catalogEntryCaches.size(); i++) {
                this.partTypeCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                partTypeNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
            }
            setAdapterForPartType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAdapterForPartType() {
        try {
            // A missing names array is replaced by a single blank entry so the adapter still has
            // an item.
            if (partTypeNames == null || partTypeNames.length == 0) {
                partTypeNames = new String[1];
                partTypeNames[0] = "";
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.part_custom_spinner, partTypeNames);
            spinnerparttype.setAdapter(dataAdapter);
            // Starts on the blank entry; edit, copy and lookup results change it afterwards.
            spinnerparttype.setSelection(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the part type loading, for the PartSupplier catalog; here the code array is what
     * searches and saves use.
     */
    private void setPartSupplierTypeSpinnerValues() {
        try {
            List<CatalogItem> codeTables = LocalizationHelper.getInstance().datasource.getCatalogs(PartRltdPartSerialNewEditActivity.getActivityInstance(), "PartSupplier");
            List<CatalogEntryCaches> catalogEntryCaches = null;
            if (codeTables != null && codeTables.size() != 0) {
                catalogEntryCaches = codeTables.get(0).getCatalogEntryCaches();
            }
            this.partSupplierTypeCodes = new String[catalogEntryCaches.size() + 1];
            partSupplierTypeNames = new String[catalogEntryCaches.size() + 1];
            this.partSupplierTypeCodes[0] = "";
            partSupplierTypeNames[0] = "";
            for (int i = 0; i < catalogEntryCaches.size(); i++) {
                this.partSupplierTypeCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                partSupplierTypeNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
            }
            setAdapterForSupplierType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attaches the supplier type names, or a single blank entry when there are none, and selects
     * the blank entry.
     */
    private void setAdapterForSupplierType() {
        try {
            if (partSupplierTypeNames == null || partSupplierTypeNames.length == 0) {
                partSupplierTypeNames = new String[1];
                partSupplierTypeNames[0] = "";
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.part_custom_spinner, partSupplierTypeNames);
            spinnerSupplierType.setAdapter(dataAdapter);
            spinnerSupplierType.setSelection(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the given view focusable so it receives key events. Back finishes the host activity on
     * key release and consumes the event; every other key is passed on. It fires only while this
     * view has focus.
     */
    public void addBackKeyListener(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the supplier by code and type code through RetrieveBusinessEntity with the ISPARTS
     * flag, and fills the supplier number and name from the reply. The fetched entity is only
     * shown; the supplier field is not replaced here.
     */
    private void updateSupplier(String suppCode, String typeCode) {
        try {
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {
                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                // The reply items are turned back into JSON and read as a
                                // BusinessEntity array, so generic items become typed entities;
                                // only the first entity is used.
                                String result = gson.toJson(mizeResponse.getItems());
                                if (result != null) {
                                    BusinessEntity[] businessEntities = gson.fromJson(result, BusinessEntity[].class);
                                    if (businessEntities.length > 0) {
                                        if (businessEntities[0].getCode() != null) {
                                            edtsuppliernum.setText(businessEntities[0].getCode());
                                        }
                                        // The supplier name is the first localized entry's name,
                                        // set only when that entry and its name exist.
                                        if (businessEntities[0].getIntl() != null && !businessEntities[0].getIntl().isEmpty() &&
                                                businessEntities[0].getIntl().get(0).getName() != null) {
                                            txtSupplierNameValue.setText(businessEntities[0].getIntl().get(0).getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };

            if (typeCode != null && suppCode != null) {
                Bundle bundleRequest = new Bundle();
                bundleRequest.putString("code", suppCode);
                bundleRequest.putString("typeCode", typeCode);
                bundleRequest.putBoolean("ISPARTS", true);
                new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity(PartRltdPartSerialNewEditActivity.getActivityInstance(), bundleRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the part for the given code with GetPartInfoAsyncPost when the device is online;
     * offline, an info dialog is shown and the form is left unchanged.
     */
    private void updatePartDetails(String code) {
        AsyncTaskListener asyncListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    String result;
                    // This local shadows the part field, so the fetched part only fills the form
                    // and is not kept for saving.
                    Part part;

                    if ((mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) && mizeResponse.getItems() != null) {
                        try {
                            // Only the first item is read; an empty list throws inside the try and
                            // is printed.
                            result = gson.toJson(mizeResponse.getItems().get(0));
                            part = new Gson().fromJson(result, Part.class);
                            if (part != null) {
                                if (part.getCode() != null) {
                                    editpartcode.setText(part.getCode());
                                }
                                if (part.getType() != null && partTypeNames != null && partTypeNames.length > 0) {
                                    // Starts at 1 to skip the blank entry and matches the part
                                    // type by display name, ignoring case. partTypeCodes has the
                                    // same length as partTypeNames, so the bound covers every
                                    // name.
                                    for (int i = 1; i < partTypeCodes.length; i++) {
                                        if (part.getType().equalsIgnoreCase(partTypeNames[i])) {
                                            spinnerparttype.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };

        Bundle bundleRequest = new Bundle();
        bundleRequest.putString("code", code);
        bundleRequest.putBoolean("ISPARTS", true);

        if (ConnectionManager.getInstance().isInternetAvailable(PartsCatalogSpecs.getInstance().getActivityInstance()))
            new GetPartInfoAsyncPost(PartsCatalogSpecs.getInstance().getActivityInstance(), bundleRequest, asyncListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        else
            CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
    }

    /**
     * Copies the form into partSerial. The record's part and supplier are kept, with the fields that
     * are not on the form, while the form shows their codes; a changed code starts a new object.
     */
    private void setPartSerialData() {
        // A part kept by an earlier save comes before the record's own part, so repeated saves
        // keep working on the same object.
        Part storedPart = part != null ? part : partSerial.getPart();
        // Example: if the stored part's code is C1 and the field still reads C1, that part is kept
        // with all its other fields; if the field reads C2, a new empty Part gets only the type
        // and code below.
        part = storedPart != null && editpartcode.getText().toString().equals(storedPart.getCode()) ? storedPart : new Part();

        BusinessEntity storedSupplier = supplier != null ? supplier : partSerial.getSupplier();
        supplier = storedSupplier != null && edtsuppliernum.getText().toString().equals(storedSupplier.getCode()) ? storedSupplier : new BusinessEntity();

        if (spinnerparttype.getSelectedItem() != null && spinnerparttype.getSelectedItem().toString() != null) {
            // The part type is stored as its display name, while the supplier type below is stored
            // as its code.
            part.setType(spinnerparttype.getSelectedItem().toString());
        }
        if (editpartcode.getText() != null && editpartcode.getText().toString() != null) {
            part.setCode(editpartcode.getText().toString());
        }
        if (spinnerSupplierType.getSelectedItem() != null && spinnerSupplierType.getSelectedItem().toString() != null) {
            // The selected position indexes the code array; the blank entry at position 0 stores
            // an empty type code.
            supplier.setTypeCode(partSupplierTypeCodes[spinnerSupplierType.getSelectedItemPosition()]);
        }
        if (edtsuppliernum.getText() != null && edtsuppliernum.getText().toString() != null) {
            supplier.setCode(edtsuppliernum.getText().toString());
        }
        partSerial.setPart(part);
        partSerial.setSupplier(supplier);

        // toString never returns null, so the serial number is always overwritten, with an empty
        // string when the field is blank.
        if (edtserialnumber.getText().toString() != null) {
            partSerial.setSerialNumber(edtserialnumber.getText().toString());
        }

    }

    /**
     * Hides old client errors, passes the record to PartActionHandler, then shows whatever client
     * errors ValidationsMap holds after that call.
     */
    private void savePartSerial() {
        clearClientFieldErrors();
        if (partSerial != null) {
            PartActionHandler.getInstance().savePartSerial(partSerial, new PartSerialListener() {
                @Override
                public void onPartSerialSaveListner(PartSerial partSerial) {
                    // After a save the part code is locked, and the form is filled from the record
                    // passed to the listener.
                    editpartcode.setEnabled(false);
                    setUpdatedPartSerialData(partSerial);
                }
            });
        }
        showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());

    }

    /**
     * Fills the form from a record and greys out the part code and supplier name. Nothing is
     * filled unless the record has a part with a type.
     */
    private void setUpdatedPartSerialData(PartSerial partSerial) {
        if (partSerial != null && partSerial.getPart() != null && partSerial.getPart().getType() != null) {
            if (partTypeNames != null && partTypeNames.length > 0) {
                // The part type is matched by display name from index 1, ignoring case; with no
                // match the current selection stays.
                for (int i = 1; i < partTypeNames.length; i++) {
                    if (partSerial.getPart().getType().equalsIgnoreCase(partTypeNames[i])) {
                        spinnerparttype.setSelection(i);
                        break;
                    }
                }
            }
            if (partSerial.getPart().getCode() != null) {
                editpartcode.setText(partSerial.getPart().getCode());
            }
            if (partSerial.getSerialNumber() != null) {
                edtserialnumber.setText(partSerial.getSerialNumber());
            }

            if (partSerial.getSupplier() != null) {
                if (partSupplierTypeNames != null && partSupplierTypeNames.length > 0) {
                    for (int i = 1; i < partSupplierTypeNames.length; i++) {
                        // The supplier type is matched by code, not by name, ignoring case, again
                        // skipping the blank entry at 0.
                        if (partSerial.getSupplier().getTypeCode() != null && partSerial.getSupplier().getTypeCode().equalsIgnoreCase(partSupplierTypeCodes[i])) {
                            spinnerSupplierType.setSelection(i);
                            break;
                        }
                    }
                }
                if (partSerial.getSupplier().getCode() != null) {
                    edtsuppliernum.setText(partSerial.getSupplier().getCode());
                }
                if (partSerial.getSupplier().getIntl() != null && !partSerial.getSupplier().getIntl().isEmpty() &&
                        partSerial.getSupplier().getIntl().get(0).getName() != null) {
                    txtSupplierNameValue.setText(partSerial.getSupplier().getIntl().get(0).getName());
                }
            }

            // Only the colours change and the part lookup icon is hidden here; the part code field
            // itself is disabled only after a save.
            editpartcode.setTextColor(Utils.getInstance().getColor(PartsCatalogSpecs.getInstance().getActivityInstance(), R.color.new_text_disabled));
            txtpartsearchimg.setVisibility(View.GONE);
            txtSupplierNameValue.setTextColor(Utils.getInstance().getColor(PartsCatalogSpecs.getInstance().getActivityInstance(), R.color.new_text_disabled));
        }

    }


    /**
     * Edit is checked first, then new, then copy, so only the first flag that is set acts; with
     * none set the form keeps its blank defaults.
     */
    private void checkForEditMode() {
        if (PartInfoConstants.IS_EDIT_MODE) {
            if (partSerial != null) {
                setUpdatedPartSerialData(partSerial);
            }
        } else if (PartInfoConstants.IS_NEW_MODE) {
            // In new mode fresh objects are made only where the record lacks a part or supplier,
            // so setPartSerialData has objects to fill.
            if (partSerial != null && partSerial.getPart() == null) {
                part = new Part();
            }
            if (partSerial != null && partSerial.getSupplier() == null) {
                supplier = new BusinessEntity();
            }
        } else if(PartInfoConstants.IS_IN_COPYMODE){
            if (partSerial != null) {
                setUpdatedPartSerialData(partSerial);
            }
        }

    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // The save menu item reads the form into partSerial before sending it, like the Save
        // button.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.save) {
            if (partSerial != null) {
                setPartSerialData();
                savePartSerial();
            }
            return true;
        } else if (item.getItemId() == R.id.delete) {
            // Delete needs a saved record id; the id goes to PartActionHandler as a string with
            // the /partSerial path.
            if (partSerial != null && partSerial.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSerial.getId()), (AppCompatActivity) getActivity(), "/partSerial");
            }
            return true;
        }else if(item.getItemId() == R.id.copy){
            if(partSerial != null){
                // Opens the current record in copy mode through PartActionHandler.
                PartActionHandler.getInstance().openPartSerialInCopyMode((AppCompatActivity) getActivity(),partSerial);
            }
            return true;
        }
        // Items other than save, delete and copy are not handled; those three return true even
        // when no record is set.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mode flags are static and shared, so they are cleared here so that the next screen
        // does not start in an old mode; a screen recreated after rotation keeps them.
        if (getActivity() != null && getActivity().isChangingConfigurations())
            return;
        PartInfoConstants.IS_IN_COPYMODE = false;
        PartInfoConstants.IS_EDIT_MODE = false;
        PartInfoConstants.IS_NEW_MODE = false;
    }
    /**
     * Sets each field label through LocalizationHelper, passing a pair of string resources for
     * each label.
     */
    private void displayLocaleLabels() {
        txtparttype.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclparttype, R.string.parttype));
        txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
        txtserialNumber.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclserialnumber, R.string.serialnumber));
        txtType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcltype, R.string.type));
        txtsupplier.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclsuppliernum, R.string.suppliernum));
        txtSupplierName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclsuppliername, R.string.suppliername));
    }

}
