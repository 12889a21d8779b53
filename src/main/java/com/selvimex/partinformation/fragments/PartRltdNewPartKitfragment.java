/*
 * Runs the first page of a part-kit editor: a form for part code, kit type, price method and start
 * and end dates, which reads from and writes to one PartKit taken from the
 * PartRelatedPartKitDetails holder. onCreateView binds the views, fills both spinners from local
 * catalogs, copies the kit's stored values into the form and then shows any client validation
 * errors already recorded. The part code can be picked through a lookup search activity; its
 * result starts a network fetch whose response sets the code text. Saving and the right section
 * arrow copy the form back into the same PartKit. Dates are chosen in a static nested dialog that
 * writes into the field named by a static flag shared with this fragment.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartKitfragment extends Fragment {
    private TextView txtpartcode,partkittype,txtpricemethod,txtstartdate,txtenddate,txtstartdateIcon,txtenddateIcon
            ;
    /**
     * Parallel arrays: index 0 holds a blank entry, and catalog entry i is stored at index i + 1.
     * The spinners are bound only to the names arrays, so the selected display name, not the code,
     * is what setToPartKitObject writes into the PartKit.
     */
    private String[] partKitTypeCodes,priceMethodCodes,partKitTypeNames,priceMethodNames;
    private Spinner spinnerpartkittype,spinnerpricemethod;
    private TextView spinnerpartkittypeIcon,spinnerpricemethodIcon,part_code,txtparttypeerr,txterrprcmethod,
            txterrstartdt,txterrenddt,circle_Indicator1,circle_Indicator2,
            circle_Indicator3,circle_Indicator4,circle_Indicator5,leftArrow,rightArrow,prodInfoHeaderTxt,txtpartsearchimg;
    private Button btn_save;
    private EditText edtstartdateValue,enddateValue,editpartcode;
    private Typeface typeFace;
    private LinearLayout purLocSearchLayout,ll_header,layout_partcode,layout_partytype,layout_pricemethod,layout_regDate,layout_endate;
    private View viewtype,viewstartdate,viewenddate;
    /**
     * Read from PartRelatedPartKitDetails in onCreateView, edited in place by setToPartKitObject,
     * and passed back to that holder in onPause.
     */
    PartKit partKit;
    /**
     * Static so the static DatePickerFragment can read which field the picker targets. The date
     * icon handlers set it to START_DATE_FLAG or END_DATE_FLAG, and onDateSet resets it to 0.
     * Being static, it is shared by every instance of this fragment.
     */
    private static int DATE_FLAG = 0;
    private static final int START_DATE_FLAG = 1;
    private static final int END_DATE_FLAG = 2;
    /**
     * Asset file name; its contents are loaded through CommonUtilities and handed to the lookup
     * search screen under the key "json_name".
     */
    public  final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON="lookupsearch_partcode.json";

    /**
     * One static Calendar used by the date picker. It supplies the dialog's starting date and
     * holds the picked date while that date is formatted. setCurrentDate moves it back to today
     * after each pick, so the next dialog opens on today's date.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * The order of steps matters. The typeface is loaded before initializeViews, which applies it
     * to the icon views. Both spinners are filled before prePopulateData, which selects entries by
     * matching names in their arrays. The error check runs last, once every error TextView is
     * bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_part_rltd_new_part_kitfragment, container,false);

        // The kit may be null. prePopulateData, savePartKitData and onPause each skip their work
        // when it is.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

        // This font draws the icon glyphs (search, spinner arrows, date icons, section arrows and
        // dots). It must be loaded before initializeViews applies it.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initializeViews(rootView);
        setHasOptionsMenu(true);
        setUpSectionHeader();
        // Tapping the search icon opens the lookup search, using the current text of the part code
        // field as a CONTAINS filter.
        txtpartsearchimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPartCodes();
            }
        });
        setPartKitTypeSpinnerValues();
        setPriceMethodSpinnerValues();
        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePartKitData();
            }
        });

        // Each date icon sets the static flag before it shows the dialog, so onDateSet knows which
        // EditText to fill. Both icons use the same "datePicker" tag.
        txtstartdateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DATE_FLAG = START_DATE_FLAG;
                DialogFragment startdate = new DatePickerFragment();
                startdate.show(getFragmentManager(),"datePicker");
            }
        });

        txtenddateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DATE_FLAG = END_DATE_FLAG;
                DialogFragment startdate = new DatePickerFragment();
                startdate.show(getFragmentManager(),"datePicker");
            }
        });
        prePopulateData();
        displayLocaleLabels();
        // txtcrossimg is a static view of the host activity. Here it becomes a back arrow whose
        // click swaps the container to the kit summary fragment. setOnClickListener replaces any
        // listener set on that view earlier.
        PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);

        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PartRltdPartKitNewSummaryFragment partRltdPartKitNewSummaryFragment = new PartRltdPartKitNewSummaryFragment();
                navigationHandler.navigateToFragment(R.id.partkitnew_container, getActivity().getSupportFragmentManager(), ft, partRltdPartKitNewSummaryFragment);
            }
        });
        // Shows client errors that ValidationsMap already holds when the view is built, then
        // registers this page's part code error view for server validation.
        checkForFieldErrors();
        return rootView;
    }

    /**
     * Binds each view by id and gives the icon views the custom font. The save button is coloured
     * through CXBranding using the host activity's singleton instance.
     */
    private void initializeViews(View rootView) {
        ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
        layout_partcode = (LinearLayout) rootView.findViewById(R.id.layout_partcode);
        txtpartcode = (TextView) rootView.findViewById(R.id.txtpartcode);
        purLocSearchLayout = (LinearLayout) rootView.findViewById(R.id.purLocSearchLayout);
        editpartcode = (EditText) rootView.findViewById(R.id.editpartcode);
        txtpartsearchimg = (TextView) rootView.findViewById(R.id.txtpartsearchimg);
        txtpartsearchimg.setTypeface(typeFace);
        partkittype = (TextView) rootView.findViewById(R.id.partkittype);
        layout_partytype = (LinearLayout) rootView.findViewById(R.id.layout_partytype);
        spinnerpartkittype = (Spinner) rootView.findViewById(R.id.spinnerpartkittype);
        spinnerpartkittypeIcon = (TextView) rootView.findViewById(R.id.spinnerpartkittypeIcon);
        spinnerpartkittypeIcon.setTypeface(typeFace);
        txtpricemethod = (TextView) rootView.findViewById(R.id.txtpricemethod);
        layout_pricemethod = (LinearLayout) rootView.findViewById(R.id.layout_pricemethod);
        spinnerpricemethod = (Spinner) rootView.findViewById(R.id.spinnerpricemethod);
        spinnerpricemethodIcon = (TextView) rootView.findViewById(R.id.spinnerpricemethodIcon);
        spinnerpricemethodIcon.setTypeface(typeFace);
        viewtype = rootView.findViewById(R.id.viewtype);
        txtstartdate = (TextView) rootView.findViewById(R.id.txtstartdate);
        layout_regDate = (LinearLayout) rootView.findViewById(R.id.layout_regDate);
        edtstartdateValue = (EditText) rootView.findViewById(R.id.edtstartdateValue);
        txtstartdateIcon = (TextView) rootView.findViewById(R.id.txtstartdateIcon);
        txtstartdateIcon.setTypeface(typeFace);
        viewstartdate = rootView.findViewById(R.id.viewstartdate);
        txtenddate = (TextView) rootView.findViewById(R.id.txtenddate);
        layout_endate = (LinearLayout) rootView.findViewById(R.id.layout_endate);
        enddateValue = (EditText) rootView.findViewById(R.id.enddateValue);
        txtenddateIcon = (TextView) rootView.findViewById(R.id.txtenddateIcon);
        txterrstartdt = (TextView) rootView.findViewById(R.id.txterrstartdt);
        txterrenddt = (TextView) rootView.findViewById(R.id.txterrenddt);
        txterrprcmethod = (TextView) rootView.findViewById(R.id.txterrprcmethod);
        part_code = (TextView) rootView.findViewById(R.id.part_code);
        txtparttypeerr = (TextView) rootView.findViewById(R.id.txtparttypeerr);
        txtenddateIcon.setTypeface(typeFace);
        viewenddate = rootView.findViewById(R.id.viewenddate);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(), btn_save);
    }

    /**
     * Only the part code error view goes into serverErrMap, under the key "part_code". The other
     * four error views are reached only through the client error map. The finished map is handed
     * to PartActionHandler.
     */
    private void checkForFieldErrors()
    {
        showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        serverErrMap.put("part_code", part_code);
        PartActionHandler.getInstance().setServerValidateMap(serverErrMap);
    }

    /**
     * Each key in errMap names an error TextView. When a key is present, that view's text is set
     * and the view is made visible. Unknown keys are ignored. A null or empty map changes nothing,
     * so views that are hidden stay hidden; clearFieldErrors does the hiding.
     */
    private void showFieldLevelErrors(HashMap<String, String>errMap)
    {
        if (errMap != null && errMap.size() > 0) {
            if (errMap.containsKey("part_code")) {
                part_code.setText(errMap.get("part_code"));
                part_code.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txtparttypeerr")) {
                txtparttypeerr.setText(errMap.get("txtparttypeerr"));
                txtparttypeerr.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrprcmethod")) {
                txterrprcmethod.setText(errMap.get("txterrprcmethod"));
                txterrprcmethod.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrstartdt")) {
                txterrstartdt.setText(errMap.get("txterrstartdt"));
                txterrstartdt.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrenddt")) {
                txterrenddt.setText(errMap.get("txterrenddt"));
                txterrenddt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps an error key to the TextView that shows it. It is created with the fragment, so it
     * already exists when checkForFieldErrors fills it.
     */
    HashMap<String, TextView> serverErrMap = new HashMap<>();

    /**
     * Inflates the section header (left and right arrows, five dot indicators and a title) and
     * appends it to ll_header. Because it is inflated with a null parent, its root layout params
     * come from addView, not from ll_header.
     */
    private void setUpSectionHeader() {

        View viewlayout = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) viewlayout.findViewById(R.id.txt_reg_section_leftarrow);

        rightArrow = (TextView) viewlayout.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        // The right arrow moves to the kit item page. The form is copied into partKit first, so
        // the newly created item fragment works with the current values.
        rightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                setToPartKitObject();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                PartRltdNewPartKitItemFragment partRltdNewPartKitItemFragment = new PartRltdNewPartKitItemFragment();
                navigationHandler.navigateToFragment(R.id.partkitnew_container,
                        PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(), ft, partRltdNewPartKitItemFragment);
            }
        });

        circle_Indicator1 = (TextView) viewlayout.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) viewlayout.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) viewlayout.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) viewlayout.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) viewlayout.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) viewlayout.findViewById(R.id.txt_section_header);

        // The arrows and dots are font glyphs, so they need the icon typeface to show as icons.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // The title uses getLocaleString with two string ids, the lcl-prefixed one first, the same
        // pattern as displayLocaleLabels.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit));

        // addView appends, so the header is added once for each onCreateView call on a fresh root
        // view.
        ll_header.addView(viewlayout);
    }

    /**
     * Builds a SearchRequest for entity "Part" with a single attribute, search_text CONTAINS the
     * typed text. It serializes the request with Gson and passes it to
     * LookupSearchResultDisplayActivity, along with the database name, the lookup JSON and the
     * label "Part#". An empty field sends a CONTAINS filter with an empty value.
     */
    private void getPartCodes() {
        SearchRequest srchRequestvalue = new SearchRequest();
        List<SearchRequestAttribute> searchReqattrlist = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(editpartcode.getText().toString());
        searchReqattrlist.add(searchRequestAttribute);
        srchRequestvalue.setAttributes(searchReqattrlist);
        srchRequestvalue.setEntityName("Part");



        Intent intent = new Intent(PartRltdPartKitNewActivity.activityinstance, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(srchRequestvalue));
        bundle.putString("dbName","partsinfo.db");
        bundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartRltdPartKitNewActivity.activityinstance,LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        bundle.putString("sb_img_font", PartRltdPartKitNewActivity.activityinstance.getResources().getString(
                R.string.PARTS_CATALOG_SQUARE_IMAGE));
        bundle.putString("sb_name", "Part#");
        intent.putExtras(bundle);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult. 3639 is the request code checked there, and the two values must stay
        // equal.
        startActivityForResult(intent, 3639);



    }
    /**
     * Results other than RESULT_OK are ignored, so cancelling leaves the typed text as it was. The
     * selected item's JSON is parsed into a HomeList, and its attributes are scanned for the exact
     * name "master_Code" (the string switch is case-sensitive). If several match, the last one
     * wins. If none match, code stays "" and is still passed on. Example: attributes [{name
     * "master_Code", value "A1"}] give code "A1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3639) {
            if (resultCode == Activity.RESULT_OK) {
                String code = "";
                String strJson = data.getStringExtra("item_selected");
                Gson gson = new Gson();
                HomeList homeList = gson.fromJson(strJson, HomeList.class);
                Attributes[] attributesArr = homeList.getAttributes();
                for (int i = 0; i < attributesArr.length; i++) {
                    String attrName = attributesArr[i].getName();
                    String attrValue = attributesArr[i].getValue();
                    switch (attrName) {
                        case "master_Code":
                            code = attrValue;
                            break;

                    }
                }
                updatePartDetails(code);
            }
        }
    }

    /**
     * Fetches the part by code with GetPartInfoAsyncPost on the shared thread pool when a
     * connection is available; otherwise it shows a no-network dialog. The listener writes the
     * returned part's code into editpartcode. So the field changes only after a successful fetch,
     * not straight from the lookup result.
     */
    private void updatePartDetails(String partcode)
    {
        AsyncTaskListener readWarrantyListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse responseObject) {
                if (responseObject != null) {

                    if (responseObject.getMeta() != null) {
                        Gson gson = new Gson();
                        String status = responseObject.getMeta().getStatus();
                        // Only a status equal to "SUCCESS", ignoring case, updates the field. Any
                        // other status, a null meta or null items leaves the field unchanged.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            if (responseObject.getItems() != null) {
                                try {
                                    // The first item is converted to JSON and back with Gson to
                                    // turn the generic item into a Part. An empty list throws
                                    // here; the exception is caught and printed, and the field
                                    // keeps its text.
                                    String partCode = gson.toJson(responseObject.getItems().get(0));
                                    Part part = new Gson().fromJson(partCode, Part.class);
                                    if(part != null && part.getCode() != null)
                                    {
                                        editpartcode.setText(part.getCode());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {

            }
        };


        Bundle bundle = new Bundle();
        bundle.putString("code", partcode);
        bundle.putBoolean("ISPARTS",true);
        boolean isInternet = ConnectionManager.getInstance().isInternetAvailable(PartRltdPartKitNewActivity.activityinstance);
        if (isInternet) {
            GetPartInfoAsyncPost getPartAsyncPost = new GetPartInfoAsyncPost(
                    PartRltdPartKitNewActivity.activityinstance, bundle, readWarrantyListener);
            getPartAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null,
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO),
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));

        }
    }


    /**
     * Reads the first item of the "PartType" catalog, builds the code and name arrays with a blank
     * first slot, and binds the names to the spinner. Example: entries (A, Alpha) and (B, Beta)
     * give codes ["", "A", "B"] and names ["", "Alpha", "Beta"], so spinner position 2 shows Beta.
     * Other catalog items in the list are ignored.
     */
    private void setPartKitTypeSpinnerValues() {

        try {
            int i=0;
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(PartRltdPartKitNewActivity.activityinstance, "PartType");
            List<CatalogEntryCaches> catalogEntryCaches = null;
            if (catalogItems != null && catalogItems.size() != 0) {
                catalogEntryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }


            // If the "PartType" catalog is missing or empty, catalogEntryCaches is still null
            // here. The NullPointerException is then caught below, and both arrays stay null.
            // setAdapterForPartKitType still runs in that case and gives the spinner a blank item.
            partKitTypeCodes = new String[catalogEntryCaches.size() + 1];
            partKitTypeNames = new String[catalogEntryCaches.size() + 1];
            partKitTypeCodes[0] = "";
            partKitTypeNames[0] = "";

            while (i < catalogEntryCaches.size()) {
                partKitTypeCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                partKitTypeNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
                i++;
            }

            setAdapterForPartKitType();

        } catch (Exception e) {
            e.printStackTrace();
            setAdapterForPartKitType();
        }


    }

    /**
     * Uses a one-element blank array when names is null or empty, so setSelection(0) has an item
     * to select. Each row uses the part_custom_spinner layout.
     */
    private void setAdapterForPartKitType() {
        try {
            if(partKitTypeNames == null || partKitTypeNames.length == 0)
            {
                partKitTypeNames = new String[1];
                partKitTypeNames[0] = "";
            }
            ArrayAdapter<String> spinAdapterPartKitType = new ArrayAdapter<String>(getActivity(),
                    R.layout.part_custom_spinner, partKitTypeNames);
            spinnerpartkittype.setAdapter(spinAdapterPartKitType);
            spinnerpartkittype.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows setPartKitTypeSpinnerValues, but for the "PartKitPriceMethod" catalog: index 0 is
     * blank and entry i lands at i + 1.
     */
    private void setPriceMethodSpinnerValues() {
        try {
            int i=0;
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(PartRltdPartKitNewActivity.activityinstance, "PartKitPriceMethod");
            List<CatalogEntryCaches> catalogEntryCaches = null;
            if (catalogItems != null && catalogItems.size() != 0) {
                catalogEntryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }


            priceMethodCodes = new String[catalogEntryCaches.size() + 1];
            priceMethodNames = new String[catalogEntryCaches.size() + 1];
            priceMethodCodes[0] = "";
            priceMethodNames[0] = "";

            while (i < catalogEntryCaches.size()) {
                priceMethodCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                priceMethodNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
                i++;
            }

            setAdapterForPriceMethodSpinner();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same blank fallback as the kit type adapter. The adapter is bound to
     * priceMethodNames, so a spinner position equals an index into both price method arrays.
     */
    private void setAdapterForPriceMethodSpinner() {
        try {
            if(priceMethodNames == null || priceMethodNames.length == 0)
            {
                priceMethodNames = new String[1];
                priceMethodNames[0] = "";
            }
            ArrayAdapter<String> spinAdapterPartKitType = new ArrayAdapter<String>(getActivity(),
                    R.layout.part_custom_spinner, priceMethodNames);
            spinnerpricemethod.setAdapter(spinAdapterPartKitType);
            spinnerpricemethod.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Copies the form into partKit. The dates are stored as typed text. The selected spinner
     * display names become the price method and type, so a blank selection stores "". The part
     * code goes into the kit's Part. Example: with the type spinner at position 2 of ["", "Alpha",
     * "Beta"], the type becomes "Beta".
     */
    private void setToPartKitObject()
    {
        if(enddateValue.getText()!= null && enddateValue.getText().toString() != null)
        {
            partKit.setEndDate(enddateValue.getText().toString());
        }
        if(edtstartdateValue.getText()!= null && edtstartdateValue.getText().toString() != null)
        {
            partKit.setStartDate(edtstartdateValue.getText().toString());
        }

        if(spinnerpricemethod.getSelectedItem() != null && spinnerpricemethod.getSelectedItem().toString()!=null)
        {
            partKit.setPriceMethod(spinnerpricemethod.getSelectedItem().toString());
        }
        if(spinnerpartkittype.getSelectedItem() != null && spinnerpartkittype.getSelectedItem().toString()!=null)
        {
            partKit.setType(spinnerpartkittype.getSelectedItem().toString());
        }
        // The Part is created before the code is written. Without it, the check below would skip
        // the code on a kit that has no Part yet, and the typed code would be lost.
        if(partKit.getPart() == null)
        {
            Part part = new Part();
            partKit.setPart(part);
        }
        if(partKit!=null && partKit.getPart()!=null &&editpartcode.getText()!= null&&editpartcode.getText().toString()!= null)
        {
            partKit.getPart().setCode(editpartcode.getText().toString());
        }
    }
    /**
     * Loads the values stored in partKit into the form. When the kit already has a part code, edit
     * mode locks the code field and hides the search icon, while copy mode keeps both usable. In
     * every case with a code, the text is drawn in the disabled colour.
     */
    private void prePopulateData()
    {
        if(partKit!=null)
        {
            if(partKit.getPart() != null && partKit.getPart().getCode()!=null)
            {
                editpartcode.setText(partKit.getPart().getCode());
                if(PartInfoConstants.IS_EDIT_MODE) {
                    editpartcode.setEnabled(false);
                    txtpartsearchimg.setVisibility(View.GONE);
                }
                else if(PartInfoConstants.IS_IN_COPYMODE)
                {
                    editpartcode.setEnabled(true);
                    txtpartsearchimg.setVisibility(View.VISIBLE);
                }
                editpartcode.setTextColor(Utils.getInstance().getColor((PartsCatalogSpecs.getInstance().getActivityInstance()), R.color.new_text_disabled));
            }
            // This loop is skipped if the names array was never filled; the
            // filling happens in setPartKitTypeSpinnerValues, which runs before this in
            // onCreateView. The match ignores case and stops at the first hit. The spinner holds
            // names, not codes, because setToPartKitObject stores the selected display text as the
            // type.
            if(partKit.getType()!= null && partKitTypeNames != null && partKitTypeNames.length>0)
            {
                for(int i=0;i<partKitTypeNames.length;i++)
                {
                    if(partKitTypeNames[i].equalsIgnoreCase(partKit.getType()))
                    {
                        spinnerpartkittype.setSelection(i);
                        break;
                    }
                }
            }
            // As with the kit type, a stored value that matches no name leaves the spinner on the
            // blank position 0 chosen by its adapter method.
            if(partKit.getPriceMethod()!= null && priceMethodNames.length>0)
            {
                for(int i=0;i<priceMethodNames.length;i++)
                {
                    if(priceMethodNames[i].equalsIgnoreCase(partKit.getPriceMethod()))
                    {
                        spinnerpricemethod.setSelection(i);
                        break;
                    }
                }
            }
            // Dates are shown as the stored strings without reparsing. The picker writes
            // locale-formatted text, so the same string goes back out through setToPartKitObject.
            if(partKit.getStartDate()!= null)
            {
                edtstartdateValue.setText(partKit.getStartDate());
            }
            if(partKit.getEndDate()!= null)
            {
                enddateValue.setText(partKit.getEndDate());
            }
        }
    }

    /**
     * Hides the earlier errors, copies the form into partKit, asks PartActionHandler to save it,
     * then shows whatever client errors ValidationsMap holds after that call returns. Clearing
     * first means an error that was fixed does not stay on screen.
     */
    private void savePartKitData()
    {
        clearFieldErrors();
        if(partKit!=null) {
            setToPartKitObject();
            PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity)getActivity());
            showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        }
    }
    /**
     * Hides all five error views but leaves their text; showFieldLevelErrors replaces the text
     * before showing a view again.
     */
    private void clearFieldErrors() {
        part_code.setVisibility(View.GONE);
        txterrenddt.setVisibility(View.GONE);
        txterrstartdt.setVisibility(View.GONE);
        txterrprcmethod.setVisibility(View.GONE);
        txtparttypeerr.setVisibility(View.GONE);
    }
    /**
     * Passes the kit back to the shared holder. It does not copy the form first, so edits reach
     * the kit only through setToPartKitObject.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(partKit!=null)
        {
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
    }

    /**
     * Delete and copy act only on a kit with a non-null id; delete sends that id as text with the
     * path "/part/kit". Delete and save return true even when they do nothing. Copy returns true
     * only when it acts; otherwise it falls through to false, leaving the item to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.delete)
        {
            if(partKit !=null && partKit.getId()!=null)
            {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()),(AppCompatActivity)getActivity(),"/part/kit");
            }
            return true;
        }
        else if(item.getItemId() == R.id.save)
        {
            if(partKit!=null)
            {
                savePartKitData();
            }
            return true;
        }
        else if(item.getItemId() == R.id.copy)
        {
            if(partKit!=null && partKit.getId()!=null)
            {
                PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity)getActivity(),partKit);
                return true;
            }
        }
        return false;

    }

    /**
     * Static nested, as the framework requires for recreating a fragment. It holds no reference to
     * the outer fragment, so it finds the target field by id in the host activity and chooses it
     * through the static DATE_FLAG.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //Use the current date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            //Create a new DatePickerDialog instance and return it
            return new DatePickerDialog(PartRltdPartKitNewActivity.activityinstance,this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, like Calendar.MONTH, so it is stored directly:
            // picking 5 March sets MONTH to 2. The date is then formatted in the locale date
            // format. DATE_FLAG is reset to 0 so a later callback without a fresh icon tap writes
            // to neither field, and the calendar returns to today.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String strDate = DateFormatManager.getDateFormatForLocale(PartRltdPartKitNewActivity.activityinstance).format(calendar.getTime());
            if (DATE_FLAG == START_DATE_FLAG)
                ((EditText)getActivity().findViewById(R.id.edtstartdateValue)).setText(strDate);
            else if (DATE_FLAG == END_DATE_FLAG)
                ((EditText)getActivity().findViewById(R.id.enddateValue)).setText(strDate);

            DATE_FLAG = 0;
            setCurrentDate();

        }
        /**
         * Resets only year, month and day, reading each from a new Calendar instance. The time of
         * day is left unchanged.
         */
        private void setCurrentDate() {
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Sets the five field labels through getLocaleString, passing the lcl-prefixed string id first
     * and the plain id second, the same as for the header title.
     */
    private void displayLocaleLabels()
    {
        txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartcode, R.string.partcode));

        partkittype.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartkittype, R.string.partkittype));

        txtpricemethod.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpricemethod, R.string.pricemethod));

        txtstartdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclstartdate, R.string.startdate));

        txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclenddate, R.string.enddate));
    }

}
