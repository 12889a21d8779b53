/*
 * Shows one stock item in read-only form. onCreateView binds the views, sets the localized title
 * and labels, and starts a GET to "/stockItem/retrieve" with the "master_Id" argument as the id
 * parameter. It then disables every input before returning. When the task reports SUCCESS with at
 * least one item, the first item becomes a StockItem and displayValue fills the text fields. Each
 * catalog-backed spinner is then loaded from a local catalog and moved to the entry whose code
 * matches the item's value. The spinner helpers share the reqTypeCatalogEntryCacheses list, so
 * each matching step must run straight after its own list is built.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.domain.stockitem.StockItem;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.StockItemRecordViewActivity;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartRelatedStackITemViewFragment extends Fragment {


    private TextView txtparttype, txtitemcode, txtitemname, txtlocationType, locationcode,
            txtlocationName, txtavailqty, txtuom, txtstaratdate, txtenddate, txtitemstatus,
            txtbinlocation;

    /**
     * Shared by every spinner helper. Each getspinner... method replaces it with its own catalog
     * list, so at any moment it holds only the list built most recently.
     */
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    /**
     * Loaded from the app assets in onCreateView and applied to the icon TextViews, so they render
     * with that font rather than the default one.
     */
    private Typeface typeFace;
    private Button btn_save;
    private Spinner spinneritemtype;

    private LinearLayout layout_partytype, layout_partcode, purLocSearchLayout, layout_type, layout_locationcode,
            layout_locationname, layout_uom;
    /**
     * Replaced by each spinner helper. After setup it refers only to the adapter of the last
     * spinner filled.
     */
    CatalogAdapter catalogAdapter;
    private TextView spinneritemtypeIcon, spinneritemstatusicon, txtitemcodesearchimg,
            spinnerlocaTypeIcon, spinnerLocationCodeIcon, spinneruomicon, startdateicon, enddateicon;
    private Spinner spinneritemstatusType, spinnerlocationcodeType, spinneruomType, spinnerloactionType;

    private EditText edtitenddate, edtitstartdate;

    private EditText edtitemname, edtitbinlocation;
    private EditText edtlocationName;

    private EditText edtitavailqty;
    private EditText edititemcode;
    StockItemRecordViewActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_item_view, container, false);
        // The font must be loaded before intializeViews, which applies typeFace to the icon views;
        // called in the other order, they would receive a null typeface.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        intializeViews(view);
        // Writes into a static title view held by PartInformationActivity, so that view must
        // already exist when this fragment is created.
        setUpActionBarData();
        // Runs after intializeViews because it sets text on the label views bound there.
        displayLocaleLabels();

        // Only the completion callback has work to do; start and progress events are ignored.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse objectAsyncTaskResult) {

                // A null response or one without meta is ignored, and the fields keep only their
                // labels and empty inputs.
                if (objectAsyncTaskResult != null && objectAsyncTaskResult.getMeta() != null) {
                    Gson gson = new Gson();

                    // The status comparison ignores case, so "success" also passes. Any other
                    // status, or a null or empty item list, leaves the form unfilled.
                    if (objectAsyncTaskResult.getMeta().getStatus().
                            equalsIgnoreCase("SUCCESS") && objectAsyncTaskResult.
                            getItems() != null && !objectAsyncTaskResult.getItems().isEmpty()) {
                        // Only the first returned item is shown; any further items are ignored.
                        Object object = objectAsyncTaskResult.getItems().get(0);
                        // The item arrives untyped, so it is written back to JSON and read again
                        // as a StockItem to get typed getters.
                        String jsonObject = gson.toJson(object);
                        if (jsonObject != null) {
                            StockItem stackITem = gson.fromJson(jsonObject, StockItem.class);
                            if (stackITem != null) {
                                displayValue(stackITem);
                            }
                        }
                    }
                }
            }
        };

        // The fragment's own argument bundle doubles as the request bundle. URL and REQUEST_TYPE
        // are added to it before it is handed to GenericAsyncTask.
        Bundle bundle = getArguments();
        // With no arguments, cacheId stays null and the request carries a null id.
        String cacheId = getArguments() != null ? getArguments().
                getString("master_Id") : null;
        bundle.putString("URL", "/stockItem/retrieve");
        bundle.putString("REQUEST_TYPE", "GET");
        Map<String, String> urlParam = new HashMap<>();
        urlParam.put("id", cacheId);
        // Runs on AsyncTaskManager.THREAD_POOL, so the result arrives later through
        // asyncTaskListener and not before this method returns.
        new GenericAsyncTask((AppCompatActivity) getActivity(),
                bundle, urlParam, asyncTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        // Runs right after the request starts, so inputs are disabled before any data arrives.
        // Later setText calls from displayValue still change their text, because disabling only
        // blocks user input.
        viewModeOnly();

        return view;


    }

    /**
     * Each helper locks one field in the same way: it disables the input, gives it the grey filled
     * background and hides its icon. The save button is hidden instead.
     */
    private void viewModeOnly() {
        nonEditableItemType();
        nonEditableItemCode();
        nonEditableLocationType();
        nonEditableLocationCode();


        nonEditableITemName();
        nonEditableUOM();
        nonEditableLocationname();
        nonEditableItemStatuType();
        nonEditableStartDate();
        nonEditableEndDate();
        nonEditableBinLocation();
        nonEditableSaveButton();
        nonEditablAvailbelQty();
    }

    private void nonEditablAvailbelQty() {
        edtitavailqty.setEnabled(false);
        edtitavailqty.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
    }

    private void nonEditableITemName() {
        edtitemname.setEnabled(false);
        edtitemname.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
    }

    private void nonEditableLocationname() {
        edtlocationName.setEnabled(false);
        edtlocationName.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
    }

    /**
     * Besides disabling the input, it hides the start-date icon so no date action stays reachable.
     */
    private void nonEditableStartDate() {

        edtitstartdate.setEnabled(false);
        edtitstartdate.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        startdateicon.setVisibility(View.GONE);
    }

    /**
     * Same treatment as the start date: the input is disabled and its icon hidden.
     */
    private void nonEditableEndDate() {

        edtitenddate.setEnabled(false);
        enddateicon.setVisibility(View.GONE);
        edtitenddate.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
    }

    private void nonEditableBinLocation() {
        edtitbinlocation.setEnabled(false);
        edtitbinlocation.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
    }

    /**
     * The button is removed from the layout with GONE rather than disabled, so it takes no space
     * in view mode.
     */
    private void nonEditableSaveButton() {
        btn_save.setVisibility(View.GONE);
    }

    private void nonEditableItemStatuType() {

        spinneritemstatusType.setEnabled(false);
        spinneritemstatusType.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        spinneritemstatusicon.setVisibility(View.GONE);
    }

    private void nonEditableUOM() {

        spinneruomType.setEnabled(false);
        spinneruomType.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        spinneruomicon.setVisibility(View.GONE);
    }

    private void nonEditableLocationCode() {

        spinnerlocationcodeType.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        spinnerlocationcodeType.setEnabled(false);
        spinnerLocationCodeIcon.setVisibility(View.GONE);
    }

    private void nonEditableLocationType() {

        spinnerloactionType.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        spinnerloactionType.setEnabled(false);
        spinnerlocaTypeIcon.setVisibility(View.GONE);

    }

    /**
     * The hint is cleared as well, so an item without a code shows a blank grey box instead of
     * placeholder text.
     */
    private void nonEditableItemCode() {

        edititemcode.setEnabled(false);
        edititemcode.setHint("");
        edititemcode.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        txtitemcodesearchimg.setVisibility(View.GONE);
    }

    /**
     * Hiding spinneritemtypeIcon also removes the only view whose click opens this spinner.
     */
    private void nonEditableItemType() {

        spinneritemtype.setEnabled(false);
        spinneritemtype.setBackground(getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        spinneritemtypeIcon.setVisibility(View.GONE);

    }

    /**
     * Binds every view this fragment touches. It must run before displayLocaleLabels, viewModeOnly
     * and displayValue, which all use these fields.
     */
    private void intializeViews(View view) {

        btn_save = view.findViewById(R.id.btn_save);

        txtparttype = view.findViewById(R.id.txtparttype);
        txtitemcode = view.findViewById(R.id.txtitemcode);
        txtitemname = view.findViewById(R.id.txtitemname);
        txtlocationType = view.findViewById(R.id.txtlocationType);
        locationcode = view.findViewById(R.id.locationcode);
        txtlocationName = view.findViewById(R.id.txtlocationName);
        txtavailqty = view.findViewById(R.id.txtavailqty);
        txtuom = view.findViewById(R.id.txtuom);
        txtstaratdate = view.findViewById(R.id.txtstaratdate);
        txtenddate = view.findViewById(R.id.txtenddate);
        txtitemstatus = view.findViewById(R.id.txtitemstatus);
        txtbinlocation = view.findViewById(R.id.txtbinlocation);


        spinneritemtypeIcon = view.findViewById(R.id.spinneritemtypeIcon);
        txtitemcodesearchimg = view.findViewById(R.id.txtitemcodesearchimg);
        spinnerlocaTypeIcon = view.findViewById(R.id.spinnerlocaTypeIcon);
        spinnerLocationCodeIcon = view.findViewById(R.id.spinnerLocationCodeIcon);
        spinneruomicon = view.findViewById(R.id.spinneruomicon);
        startdateicon = view.findViewById(R.id.startdateicon);
        enddateicon = view.findViewById(R.id.enddateicon);
        spinneritemstatusicon = view.findViewById(R.id.spinneritemstatusicon);

        // Every icon TextView gets the asset font loaded in onCreateView.
        spinneritemtypeIcon.setTypeface(typeFace);
        spinneritemstatusicon.setTypeface(typeFace);


        txtitemcodesearchimg.setTypeface(typeFace);
        spinnerlocaTypeIcon.setTypeface(typeFace);
        spinnerLocationCodeIcon.setTypeface(typeFace);
        spinneruomicon.setTypeface(typeFace);
        startdateicon.setTypeface(typeFace);
        enddateicon.setTypeface(typeFace);
        spinneritemstatusicon.setTypeface(typeFace);

        edititemcode = view.findViewById(R.id.edititemcode);
        edtitemname = view.findViewById(R.id.edtitemname);

        edtitavailqty = view.findViewById(R.id.edtitavailqty);
        edtitstartdate = view.findViewById(R.id.edtitstartdate);
        edtitenddate = view.findViewById(R.id.edtitenddate);
        edtitbinlocation = view.findViewById(R.id.edtitbinlocation);
        // The location-name input is bound to the txtlocationValue id.
        edtlocationName = view.findViewById(R.id.txtlocationValue);


        spinneritemtype = view.findViewById(R.id.spinneritemtype);
        spinnerloactionType = view.findViewById(R.id.spinnerloactionType);
        spinnerlocationcodeType = view.findViewById(R.id.spinnerlocationcodeType);
        spinneruomType = view.findViewById(R.id.spinneruomType);
        spinneritemstatusType = view.findViewById(R.id.spinneritemstatusType);


        layout_partytype = view.findViewById(R.id.layout_partytype);
        layout_partcode = view.findViewById(R.id.layout_partcode);
        purLocSearchLayout = view.findViewById(R.id.purLocSearchLayout);
        layout_type = view.findViewById(R.id.layout_type);
        layout_locationcode = view.findViewById(R.id.layout_locationcode);
        layout_locationname = view.findViewById(R.id.layout_locationname);
        layout_uom = view.findViewById(R.id.layout_uom);


        // Only the location-name row is given a white background here; the other layouts keep
        // their layout defaults.
        layout_locationname.setBackgroundColor(getResources().getColor(R.color.white));


        // A tap on the icon opens the spinner's dropdown. nonEditableItemType hides this icon, so
        // in view mode the tap cannot happen.
        spinneritemtypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinneritemtype.performClick();
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The title text is resolved through LocalizationHelper from a pair of string resources, using
     * the activity returned by PartsCatalogSpecs.
     */
    private void setUpActionBarData() {

        PartInformationActivity.txt_actionbar_title.setText(LocalizationHelper.getInstance().
                getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclpartserial, R.string.partserial));


    }

    /**
     * Each label is resolved through LocalizationHelper from two string resource ids against the
     * activity from PartsCatalogSpecs.
     */
    private void displayLocaleLabels() {


        txtparttype.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.itemtype));

        txtitemcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lcliitemcode, R.string.itemcode));
        txtitemname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lcliitemname, R.string.itemname));

        txtlocationType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclilocation, R.string.locationtype));
        locationcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lcllocationcode, R.string.locationcode));

        txtlocationName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.locationname));
        txtavailqty.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.availqty));

        txtuom.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                getActivityInstance(), R.string.lcluom, R.string.uom));

        txtstaratdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.stockItemStartDate));

        txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.stockItemEndDate));

        txtitemstatus.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.itemstatus));

        txtbinlocation.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().
                        getActivityInstance(), R.string.lclitemtype, R.string.binlocation));
    }

    /**
     * Only non-null values are written, so a missing value leaves its field empty. The
     * bin-location field is written twice: first with LocationBEName and then with BinLocation.
     * When both are present, BinLocation is what remains. LocationBEName also fills the
     * location-name field.
     */
    private void displayValue(StockItem object) {
        if (object != null) {
            if (object.getItemCode() != null) {
                edititemcode.setText(object.getItemCode());
            }
            if (object.getItemName() != null) {
                edtitemname.setText(object.getItemName());
            }
            if (object.getLocationBEName() != null) {
                edtitbinlocation.setText(object.getLocationBEName());
            }
            if (object.getAvailableQty() != null) {
                edtitavailqty.setText(object.getAvailableQty());
            }
            if (object.getItemStartDate() != null) {
                edtitstartdate.setText(object.getItemStartDate());
            }
            if (object.getItemEndDate() != null) {
                edtitenddate.setText(object.getItemEndDate());
            }
            if (object.getLocationBEName() != null) {
                edtlocationName.setText(object.getLocationBEName());
            }
            if (object.getBinLocation() != null) {
                edtitbinlocation.setText(object.getBinLocation());
            }

        }

        // Called even when object is null; setRequestorTypeSpinnerValues then does nothing.
        setRequestorTypeSpinnerValues(object);

    }

    /**
     * The calls run one after another because each pair of load and match steps shares
     * reqTypeCatalogEntryCacheses. Reordering inside a helper, so that matching runs after another
     * helper's load, would compare against the wrong catalog.
     */
    private void setRequestorTypeSpinnerValues(StockItem object) {

        if (object != null) {
            getspinneritemType(object);
            getspinnerloactionType(object);
            getpinnerlocationcodeType(object);
            getspinneruomType(object);
            getspinneritemstatusType(object);
        }



    }

    /**
     * Loads the "StockItemType" catalog from the local database and shows its entries in
     * spinneritemtype. It picks the default position first and then tries to select the entry
     * matching the item type.
     */
    private void getspinneritemType(StockItem object) {


        activity = new StockItemRecordViewActivity();

        reqTypeCatalogEntryCacheses = new ArrayList<>();

        List<CatalogItem> catalogtypes = CatalogUtils.getInstance().getCatalogsFromDB("StockItemType",
                PartsSpecs.getInstance().
                        getActivityInstance());

        // Only the entries of the first CatalogItem are used. A null or empty result leaves the
        // list empty before addEmptyValues runs.
        if (catalogtypes != null && catalogtypes.size() != 0) {
            reqTypeCatalogEntryCacheses.addAll(catalogtypes.get(0).getCatalogEntryCaches());
        }

        // The list returned by addEmptyValues replaces the field, and the adapter and later
        // matching both use that returned list.
        reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);
        catalogAdapter = new CatalogAdapter(PartsSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses);
        spinneritemtype.setAdapter(catalogAdapter);
        // The default position stays selected whenever setResponceSpinnerValue finds no matching
        // code.
        spinneritemtype.setSelection((CatalogUtils.getInstance().
                getDefaultCatalogPosition(reqTypeCatalogEntryCacheses)));


        // Must run right after this helper builds its list, because the matching reads the shared
        // field.
        setResponceSpinnerValue(object);

    }

    /**
     * Same steps as getspinneritemType, but reads the "StockLocationType" catalog into
     * spinnerloactionType and matches the item's location type.
     */
    private void getspinnerloactionType(StockItem object) {

        activity = new StockItemRecordViewActivity();

        reqTypeCatalogEntryCacheses = new ArrayList<>();

        List<CatalogItem> catalogtypes = CatalogUtils.getInstance().getCatalogsFromDB("StockLocationType",
                PartsSpecs.getInstance().
                        getActivityInstance());

        if (catalogtypes != null && catalogtypes.size() != 0) {
            reqTypeCatalogEntryCacheses.addAll(catalogtypes.get(0).getCatalogEntryCaches());
        }

        reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);
        catalogAdapter = new CatalogAdapter(PartsSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses);
        spinnerloactionType.setAdapter(catalogAdapter);
        spinnerloactionType.setSelection((CatalogUtils.getInstance().
                getDefaultCatalogPosition(reqTypeCatalogEntryCacheses)));

        setResponceSpinnerLocationType(object);

    }

    private void getpinnerlocationcodeType(StockItem object) {

    }

    /**
     * Same steps as getspinneritemType, but reads the "StockUOM" catalog into spinneruomType and
     * matches the item's unit of measure.
     */
    private void getspinneruomType(StockItem object) {

        activity = new StockItemRecordViewActivity();

        reqTypeCatalogEntryCacheses = new ArrayList<>();

        List<CatalogItem> catalogtypes = CatalogUtils.getInstance().getCatalogsFromDB("StockUOM",
                PartsSpecs.getInstance().
                        getActivityInstance());

        if (catalogtypes != null && catalogtypes.size() != 0) {
            reqTypeCatalogEntryCacheses.addAll(catalogtypes.get(0).getCatalogEntryCaches());
        }

        reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);
        catalogAdapter = new CatalogAdapter(PartsSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses);
        spinneruomType.setAdapter(catalogAdapter);
        spinneruomType.setSelection((CatalogUtils.getInstance().
                getDefaultCatalogPosition(reqTypeCatalogEntryCacheses)));

        setResponceUOMSpinner(object);

    }

    /**
     * Same steps as getspinneritemType, but reads the "ItemStatus" catalog into
     * spinneritemstatusType and matches the item status. It is the last helper called, so its list
     * is what the shared field holds afterwards.
     */
    private void getspinneritemstatusType(StockItem object) {

        activity = new StockItemRecordViewActivity();

        reqTypeCatalogEntryCacheses = new ArrayList<>();

        List<CatalogItem> catalogtypes = CatalogUtils.getInstance().getCatalogsFromDB("ItemStatus",
                PartsSpecs.getInstance().
                        getActivityInstance());

        if (catalogtypes != null && catalogtypes.size() != 0) {
            reqTypeCatalogEntryCacheses.addAll(catalogtypes.get(0).getCatalogEntryCaches());
        }

        reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);
        catalogAdapter = new CatalogAdapter(PartsSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses);
        spinneritemstatusType.setAdapter(catalogAdapter);
        spinneritemstatusType.setSelection((CatalogUtils.getInstance().
                getDefaultCatalogPosition(reqTypeCatalogEntryCacheses)));

        setResponceSpinnerItemStatusType(object);

    }


    /**
     * Scans the current shared list from index 1, so position 0 is never matched. It compares
     * entry codes to the item type without regard to case and selects the first hit. For example,
     * with codes [x, "A", "B"] and item type "b", i=1 fails, i=2 matches and the spinner moves to
     * 2. Entries that are null or have a null code are skipped.
     */
    private void setResponceSpinnerValue(StockItem stockItem) {
        if (stockItem != null && stockItem.getItemType() != null) {
            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                // Stops at the first match, so when two entries share a code, the lower index
                // wins.
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (reqTypeCatalogEntryCacheses.get(i) != null
                            && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null
                            && stockItem.getItemType().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i)
                            .getEntryCode())) {
                        spinneritemtype.setSelection(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Same matching as setResponceSpinnerValue, using getItemStatus against the "ItemStatus" list
     * built just before. With no match, the default position set earlier remains.
     */
    private void setResponceSpinnerItemStatusType(StockItem stockItem) {
        if (stockItem != null && stockItem.getItemStatus() != null) {
            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (reqTypeCatalogEntryCacheses.get(i) != null
                            && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null
                            && stockItem.getItemStatus().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i)
                            .getEntryCode())) {
                        spinneritemstatusType.setSelection(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Same matching rule, using getLocationType against the "StockLocationType" list. A null
     * location type leaves the default selection.
     */
    private void setResponceSpinnerLocationType(StockItem stockItem) {
        if (stockItem != null && stockItem.getLocationType() != null) {
            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (reqTypeCatalogEntryCacheses.get(i) != null
                            && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null
                            && stockItem.getLocationType().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i)
                            .getEntryCode())) {
                        spinnerloactionType.setSelection(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Same matching rule, using getItemUOM against the "StockUOM" list. Comparison ignores case,
     * so "ea" and "EA" match.
     */
    private void setResponceUOMSpinner(StockItem stockItem) {
        if (stockItem != null && stockItem.getItemUOM() != null) {
            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (reqTypeCatalogEntryCacheses.get(i) != null
                            && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null
                            && stockItem.getItemUOM().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i)
                            .getEntryCode())) {
                        spinneruomType.setSelection(i);
                        return;
                    }
                }
            }
        }

    }


    private void displayItemStackInformation(PartSerial object) {
    }
}
