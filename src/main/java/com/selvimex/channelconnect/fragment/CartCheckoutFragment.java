/*
 * Builds a cart checkout screen where the user picks a record type from a catalog-backed spinner,
 * may look up an existing record by its number, and then either opens that record or starts a new
 * one. The spinner listener sets selectedSB, entityName and masterStatusValue, and lookupForRecord
 * turns them into a SearchRequest sent as JSON to a lookup activity. That activity's result comes
 * back through onActivityResult into setRecordNo, which fills the lookup field. The save button's
 * tag, changed by the text watcher and by setRecordNo, decides between saveToRecord and
 * openNewRecord. Rental shows start and end date rows, which the static DatePickerFragment fills
 * through the static calendar and selectedView fields it shares with this class.
 */
package com.selvimex.channelconnect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.SBNavUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps its widgets in fields so that the listeners set up in onCreateView and the later callbacks
 * all read and change the same views.
 */
public class CartCheckoutFragment extends Fragment {

    private EditText recordLookup;
    private TextView recordLookupName;
    private Spinner typeSpinner;
    private TextView cart_txt_sr_no,recordLookupSearchIcon,cartStartDateCalanderIcon,cartEndDateCalanderIcon;
    private TextView cart_search_close;
    private EditText et_cartStartDate,et_cartEndDate;
    private LinearLayout ll_sr_no,ll_start_date,ll_end_date;

    /**
     * selectedSB is the entry code of the chosen spinner row, or null while position 0 is
     * selected. entityName and masterStatusValue are the entity to search and the statuses to
     * exclude for that type. They stay null until a type that matches a branch in the spinner
     * listener is picked.
     */
    private String selectedSB, masterStatusValue, entityName;
    private Button save;
    /**
     * Spinner rows in adapter order, including whatever entries addEmptyValues adds, so a spinner
     * position indexes straight into this list.
     */
    private ArrayList<CatalogEntryCaches> typeCatalogEntryCaches;

    /**
     * Static so that the static DatePickerFragment can tell which field its date goes to. The
     * calendar icon listeners set it to startDate or endDate just before they show the picker.
     */
    private static String selectedView="";
    /**
     * Shared by every picker. onDateSet writes the chosen date here to format it, then resets it
     * to today, so the next picker opens on the current date.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Name of the asset file whose contents are loaded and passed to the lookup activity as
     * json_name.
     */
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON="cart_checkout_lookup.json";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.cart_checkout_layout, viewGroup, false);

        et_cartStartDate = view.findViewById(R.id.et_cartStartDate);
        et_cartEndDate = view.findViewById(R.id.et_cartEndDate);
        recordLookup = (EditText) view.findViewById(R.id.cart_lookup);
        recordLookupName = (TextView) view.findViewById(R.id.cart_lookup_name);
        cart_search_close = (TextView) view.findViewById(R.id.cart_search_close);
        ll_start_date =view. findViewById(R.id.ll_start_date);
        ll_sr_no = (LinearLayout) view.findViewById(R.id.ll_sr_no);
        ll_end_date = view.findViewById(R.id.ll_end_date);
        cart_txt_sr_no = (TextView) view.findViewById(R.id.cart_txt_sr_no);
        recordLookupSearchIcon = (TextView) view.findViewById(R.id.cart_search);
        cartStartDateCalanderIcon =  view.findViewById(R.id.cartStartDateCalanderIcon);
        cartEndDateCalanderIcon = view.findViewById(R.id.cartEndDateCalanderIcon);


        // These text views show glyphs from the activity's icon typeface instead of images.
        recordLookupSearchIcon.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        cart_search_close.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        cartEndDateCalanderIcon.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        cartStartDateCalanderIcon.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        recordLookupSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lookupForRecord(selectedSB);
            }
        });

        // The close view clears recordLookup, and any change to its text reaches the watcher
        // below, which sets the button back to New.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(recordLookup,
                cart_search_close, ChannelConnectActivity.getInstance().typeface_images);

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The keyboard's search action runs the same lookup as the search icon, after it hides the
        // keyboard. Returning false leaves the default handling of the action in place.
        recordLookup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(recordLookup.getWindowToken(), 0);
                    lookupForRecord(selectedSB);
                }
                return false;
            }
        });

        // Both calendar icons show the same picker and differ only in the value written to
        // selectedView. setTargetFragment lets the picker find this fragment again so it can write
        // the chosen date.
        cartStartDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = "startDate";
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setTargetFragment(CartCheckoutFragment.this, 0);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        cartEndDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = "endDate";
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setTargetFragment(CartCheckoutFragment.this, 0);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // Keeps the button's label and tag in step with the lookup text: empty text gives New and
        // hides the SR number row, and any text gives Save. onTextChanged tests count, which is
        // the number of characters just inserted, so a pure deletion also gives New. For example,
        // deleting the 2 from "12" sets New there, then afterTextChanged sees length 1 and sets
        // Save again.
        recordLookup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    save.setText("New");
                    save.setTag("New");
                    ll_sr_no.setVisibility(View.GONE);
                } else {
                    save.setText("Save");
                    save.setTag("save");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    save.setText("New");
                    save.setTag("New");
                    ll_sr_no.setVisibility(View.GONE);
                } else {
                    save.setText("Save");
                    save.setTag("save");
                }
            }
        });



        typeSpinner = (Spinner) view.findViewById(R.id.cart_type_spinner);
        // save is assigned here, after the text watcher was added. The watcher only runs on later
        // text changes, and by then save is set.
        save = (Button) view.findViewById(R.id.cart_btn_new);
        save.setTag("new");
        save.setText("New");
        // Only the tag save opens the typed record. Any other tag, New or new, opens a blank form
        // for the type. In both cases the activity then checks its home fragment instance. With no
        // type selected, the click only shows a toast.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedSB != null) {
                    if (v.getTag().equals("save")) {
                        saveToRecord();
                    } else {
                        openNewRecord();
                    }
                    ChannelConnectActivity.getInstance().checkHomeFragmentInstance(NavigationHandler.getInstance());
                } else {
                    Toast.makeText(getActivity(), "please select a type", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        setSpinnerAdapter();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 counts as no type: it shows a toast and sets selectedSB to null. Any
                // other position takes that row's entry code and sets the label, the date rows,
                // the lookup entity and the excluded statuses.
                if (arg2 > 0) {
                    if (typeCatalogEntryCaches != null && typeCatalogEntryCaches.size() > 0) {
                        selectedSB = typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode();

                        // Purchase and Rental both search PurchaseOrder, and only Rental shows the
                        // date rows. Codes are compared ignoring case, so RENTAL takes the Rental
                        // branch. A code that matches no branch keeps the previous entityName and
                        // masterStatusValue.
                        if (selectedSB.equalsIgnoreCase("purchase") || selectedSB.equalsIgnoreCase("Rental")) {
                            if (selectedSB.equalsIgnoreCase("Rental"))
                            {
                                ll_end_date.setVisibility(View.VISIBLE);
                                ll_start_date.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                hideDateViews();
                            }
                            ll_sr_no.setVisibility(View.GONE);
                            entityName = "PurchaseOrder";
                            masterStatusValue = "Draft,NeedInfo";
                            recordLookupName.setText("Order #");
                        } else if (selectedSB.equalsIgnoreCase("claim")) {
                            masterStatusValue = "Draft,NeedInfo";
                            entityName = "ClaimWithSRLookUp";
                            hideDateViews();
                            recordLookupName.setText("Claim #");
                        }
                        else if (selectedSB.equalsIgnoreCase("serviceorder")) {
                            masterStatusValue = "Cancelled,Completed,Deleted,Resolved,Closed";
                            entityName = "ServiceOrderWithSRLookUp";
                            recordLookupName.setText("SO #");
                            ll_sr_no.setVisibility(View.GONE);
                            hideDateViews();
                        }
                    }
                    // Each type change clears both dates, even for types whose date rows are
                    // hidden.
                    et_cartStartDate.setText("");
                    et_cartEndDate.setText("");
                } else {
                    Toast.makeText(getActivity(), "please select a type", Toast.LENGTH_SHORT).show();
                    selectedSB = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        return view;
    }



    private void hideDateViews()
    {
        ll_end_date.setVisibility(View.GONE);
        ll_start_date.setVisibility(View.GONE);
    }

    /**
     * Opens the typed record number in the area for the chosen type through SBNavUtils, passing
     * the fragment's arguments. The input is trimmed first, so "  SO-12 " becomes "SO-12", and
     * blank input or no type does nothing. For claim and service order, the SR number on screen is
     * first put into the same arguments bundle as CART_SR_NO, so it travels with the call.
     */
    private void saveToRecord() {
        String no = recordLookup.getText().toString().trim();
        Bundle bundle = getArguments();
        if (selectedSB != null && !selectedSB.isEmpty() && no != null && no.length() > 0) {
            SBNavUtils sbNavUtils = new SBNavUtils();
            // The code is lower-cased, so Purchase, purchase and PURCHASE all match. Rental opens
            // the parts order area just as purchase does.
            switch (selectedSB.toLowerCase()) {
                case "purchase":
                    sbNavUtils.openItemFromSB((AppCompatActivity)getActivity(), "SB_PARTS_ORDER", no,
                            4, "", getArguments());
                    break;
                case "serviceorder":
                    bundle.putString("CART_SR_NO",cart_txt_sr_no.getText().toString());
                    sbNavUtils.openItemFromSB((AppCompatActivity)getActivity(), "SB_SERVICE_ORDER", no,
                            4, "", getArguments());
                    break;
                case "rental":
                    sbNavUtils.openItemFromSB((AppCompatActivity)getActivity(), "SB_PARTS_ORDER", no,
                            4, "", getArguments());
                    break;
                case "claim":
                    bundle.putString("CART_SR_NO",cart_txt_sr_no.getText().toString());
                    sbNavUtils.openItemFromSB((AppCompatActivity)getActivity(), "SB_WARRANTY", no,
                            4, "", getArguments());
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the activity title each time the fragment resumes. Both the LABEL_CART and
        // string_cart strings are handed to the localization helper.
        getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(
                getString(R.string.LABEL_CART), getString(R.string.string_cart)));
    }

    /**
     * Starts a blank record for the chosen type: it sets up that area's specs in content_frame
     * with the shared drawer, its list and the fragment's arguments, then marks the matching menu
     * item as selected. Rental shares the parts order path with purchase. A code that matches no
     * case does nothing.
     */
    private void openNewRecord() {
        if (selectedSB != null && !selectedSB.isEmpty()) {

            switch (selectedSB.toLowerCase()) {
                case "purchase":
                    PartsOrderSpecs.getInstance().initPartsOrderSpecs(ChannelConnectActivity.getInstance(),R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, getArguments());
                    NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_ORDER",LocalizationHelper.getInstance().getLocaleString(
                            ChannelConnectActivity.getInstance(),
                            R.string.Label_Parts_order, R.string.PARTS_ORDER));
                    break;
                case "serviceorder":
                    ServiceOrderSpecs.getInstance().initServiceOrderSpecs(ChannelConnectActivity.getInstance(),R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, getArguments());
                    NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER",LocalizationHelper.getInstance().getLocaleString(
                            ChannelConnectActivity.getInstance(),
                            R.string.LOCALE_LABEL_SERVICE_ORDER, R.string.SERVICE_ORDER));
                    break;
                case "rental":
                    PartsOrderSpecs.getInstance().initPartsOrderSpecs(ChannelConnectActivity.getInstance(),R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, getArguments());
                    NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_ORDER",LocalizationHelper.getInstance().getLocaleString(
                            ChannelConnectActivity.getInstance(),
                            R.string.Label_Parts_order, R.string.PARTS_ORDER));
                    break;
                case "claim":
                    WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(),R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, getArguments());
                    NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY",LocalizationHelper.getInstance().getLocaleString(
                            ChannelConnectActivity.getInstance(),
                            R.string.LABEL_WARRANTY, R.string.STRING_WARRANTY));
                    break;
            }
        }
    }

    /**
     * Loads the ShoppingCartPurchaseType catalog and uses only the entries of its first catalog.
     * When the catalog is null or empty, the list holds only what addEmptyValues adds. The spinner
     * starts at the position returned by getDefaultCatalogPosition.
     */
    private void setSpinnerAdapter() {

        List<CatalogItem> types = null;

        types = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "ShoppingCartPurchaseType");
        typeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();

        if (types != null && types.size() != 0) {
            typeCatalogEntryCaches.addAll(types.get(0).getCatalogEntryCaches());
        }
        typeCatalogEntryCaches = CatalogUtils.getInstance().
                addEmptyValues(typeCatalogEntryCaches);

        if(typeCatalogEntryCaches != null) {

            CatalogAdapter typeDataAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), typeCatalogEntryCaches);
            typeSpinner.setAdapter(typeDataAdapter);
            typeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(typeCatalogEntryCaches));
        }
    }

    /**
     * Builds a search on the current entityName with two conditions: search_text CONTAINS the
     * typed text, and master_EntityStatus NIN masterStatusValue, which leaves out records in those
     * statuses. For purchase and rental it also adds master_Type NIN the selected entry code. The
     * request goes to LookupSearchResultDisplayActivity as JSON under request code 1017, which
     * onActivityResult checks for. If selectedSB is null the comparison throws, the catch prints
     * the stack trace, and no activity opens.
     */
    protected void lookupForRecord(String type_of_sb) {

        SearchRequest searchRequest = null;
        try {
            searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute_searchText = new SearchRequestAttribute();
            searchRequest.setEntityName(entityName);

            searchRequestAttribute_searchText.setName("search_text");
            searchRequestAttribute_searchText.setValue(recordLookup.getText().toString());
            searchRequestAttribute_searchText.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute_searchText);

            SearchRequestAttribute searchRequestAttribute_status = new SearchRequestAttribute();
            searchRequestAttribute_status.setName("master_EntityStatus");
            searchRequestAttribute_status.setValue(masterStatusValue);
            searchRequestAttribute_status.setCondition("NIN");
            searchRequestAttributes.add(searchRequestAttribute_status);

            if (selectedSB.equalsIgnoreCase("purchase") || selectedSB.equalsIgnoreCase("Rental")) {
                SearchRequestAttribute searchRequestAttribute_type = new SearchRequestAttribute();
                searchRequestAttribute_type.setName("master_Type");
                // The type value is read at the spinner's current position, the same row
                // selectedSB was taken from.
                if (typeCatalogEntryCaches != null && typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()) != null) {
                    searchRequestAttribute_type.setValue(typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode());
                }
                searchRequestAttribute_type.setCondition("NIN");
                searchRequestAttributes.add(searchRequestAttribute_type);
            }

            searchRequest.setAttributes(searchRequestAttributes);

            Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            // The lookup layout is read from the assets on each lookup and passed along as a
            // string.
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));
            bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.SQUARE_IMAGE));
            bundle.putString("sb_name", type_of_sb);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1017);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1017 with RESULT_OK is handled. The chosen item comes back as HomeList JSON
        // under item_selected.
        switch (requestCode) {
            case 1017:
                // Look up selected
                if (resultCode == Activity.RESULT_OK) {
                    HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    setRecordNo(homeList);
                }
            default:
                break;
        }
    }

    /**
     * Scans every attribute: master_Number or master_EntityCode gives the record number, and
     * service_RequestCode gives the SR number. If several attributes match, the last one wins.
     * Putting the record number into recordLookup fires the text watcher, and afterwards the tag
     * is set to save so the next tap opens this record. Any exception, for example from a HomeList
     * without an attributes array, is caught and printed.
     */
    public void setRecordNo(HomeList homeList) {
        try {

            String recordNo = "";
            String sr_no="";
            Attributes[] attributes = homeList.getAttributes();
            int attributeCount = attributes.length;
            for (int i = 0; i < attributeCount; i++) {
                switch (attributes[i].getName()) {
                    case "master_Number":
                    case "master_EntityCode":
                        recordNo = attributes[i].getValue();
                        break;
                    case "service_RequestCode":
                        sr_no = attributes[i].getValue();
                        break;
                }
            }

            recordLookup.setText(recordNo);
            // The SR number row is shown only for claim and service order; otherwise it is
            // cleared and hidden.
            if (!sr_no.isEmpty() && sr_no!=null && (selectedSB.equalsIgnoreCase("Claim") || selectedSB.equalsIgnoreCase("Serviceorder")) ) {
                cart_txt_sr_no.setText(sr_no);
                ll_sr_no.setVisibility(View.VISIBLE);
            } else {
                cart_txt_sr_no.setText("");
                ll_sr_no.setVisibility(View.GONE);
            }
            save.setTag("save");
            save.setText("save");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static nested class that writes to the date fields of its target fragment, so the system
     * can recreate it after a configuration change.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        /**
         * Opens on the date held in the shared calendar, which setCurrentDate sets back to today
         * after each pick. Calendar.MONTH is zero-based, as DatePickerDialog expects, so no
         * adjustment is needed.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Writes the chosen date into the shared calendar, formats it with the locale's date
         * format, and puts it into the field that selectedView names. A selectedView other than
         * startDate or endDate writes nothing. The cast depends on the target fragment set by the
         * icon listeners.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            final String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).
                    format(calendar.getTime());

            CartCheckoutFragment target = (CartCheckoutFragment) getTargetFragment();
            if(selectedView.equalsIgnoreCase("startDate"))
                target.et_cartStartDate.setText(dateString);
            else if(selectedView.equalsIgnoreCase("endDate"))
                target.et_cartEndDate.setText(dateString);

            setCurrentDate();
        }

        /**
         * Resets only year, month and day to today's values. The time of day in the shared
         * calendar keeps whatever it held before.
         */
        private void setCurrentDate(){
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }
}
