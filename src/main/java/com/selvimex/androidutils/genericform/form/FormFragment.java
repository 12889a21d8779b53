/*
 * Builds a dynamic Android form inside a fragment from a list of Field definitions. init stores
 * the fields, form, target layouts and status; getCatalogs downloads catalog choices on a
 * background thread, and its handler then calls loadForm to render. generateForm turns each field
 * into a FormWidget through getWidget, expands fieldGroup fields through generateFieldGroup, and
 * stacks the widget views in a vertical layout inside a ScrollView. Catalog choices are kept in
 * the static catalogs map and the instance catalogEntrys map, both keyed by the Field object, so
 * they must be filled before widgets are built. Widgets that toggle others report through
 * FormWidgetToggleHandler to updateToggles, which shows or hides widgets found in _map by field
 * id.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so a concrete subclass is what gets attached. Many fields below are static and so are
 * shared by every instance: a second fragment's init or setCatalogs overwrites what the first one
 * sees.
 */
public abstract class FormFragment extends Fragment {
    /**
     * Static even though init assigns it through this, so it holds the layout from the latest
     * init; loadForm clears it and refills it.
     */
    public static LinearLayout _mainLayout;

    protected Context _context;
    /**
     * Top-level fields in display order; fieldGroup entries carry their children in getFieldList.
     */
    protected List<Field> _fieldData;
    public Form _form;
    protected LinearLayout _container;
    protected LinearLayout _fieldGroupsLayout;

    protected ScrollView _viewport;
    protected LinearLayout _layout;
    protected LinearLayout _fieldGroupLayout;
    /**
     * Top-level widgets in the order generateForm added them; generateForm rebuilds the list on
     * each call.
     */
    protected ArrayList<FormWidget> _widgets;
    /**
     * Children of the group built most recently; generateFieldGroup replaces this list on each
     * call, and each FormFieldGroup is given the list it was built with.
     */
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    /**
     * Read by loadForm to decide whether to lock the form, and passed on to attachment widgets; it
     * must be non-null before loadForm runs.
     */
    public  String _inspFormStatus;
    /**
     * May be null; loadForm dismisses it only once the form is in place.
     */
    private ProgressDialog _progressBar;

    /**
     * One shared params instance, set on both the outer container and the inner vertical layout.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Keyed by String.valueOf of the field id. Only top-level widgets are put here, so
     * updateToggles cannot reach widgets inside a field group.
     */
    protected Map<String, FormWidget> _map;

    /**
     * Static, so filled catalogs outlive the fragment and are seen by every instance. Keys are
     * Field objects; values map entry code to entry name, with "0" mapped to an empty placeholder.
     */
    public static HashMap<Field, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
    /**
     * _groupIndex and _childIndex are stored by init and handed unchanged to each
     * FormAttachmentsView.
     */
    private int _groupIndex;
    private int _childIndex;

    public static Map<Integer, ImageView> imgViewAttach = new HashMap<Integer, ImageView>();
    public static Map<Integer, TextView> validationLabels = new HashMap<Integer, TextView>();

    public static Map<Integer, LinearLayout> resultCodeLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> resultLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> attachmentLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> NumericFieldLayout = new HashMap<Integer, LinearLayout>();

    public static Map<Integer, EditText> NumericLayout = new HashMap<Integer, EditText>();

    public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<Integer, LinearLayout>();

    public static int noOfFieldGroups;
    /**
     * Static index into _fieldData, set by init. In single-question mode generateForm shows only
     * the field at this index, and only when that field is a fieldGroup.
     */
    public static int mFieldGroupIndex = 0;

    /**
     * Starts empty and is replaced by getAppMessages when the validation response carries app
     * error messages; every widget receives this map.
     */
    public Map<String, String> appMesagesMap = new HashMap<String, String>();


    public static String temp_fileName;
    public static int imgIndex;
    public static Uri mPhotoURL;

    /**
     * Reads a whole asset into a String. The buffer is sized from available() and filled by one
     * read, and the bytes are decoded with the platform default charset. Returns null on
     * IOException, so callers must check the result before using it.
     */
    public static String parseFileToString(Context context, String file) {
        String data = "";
        try {
            InputStream stream = context.getAssets().open(file);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            data = new String(buffer);
        } catch (IOException e) {
            Log.i("MakeMachine", "IOException: " + e.getMessage());
            return null;
        }

        return data;
    }
    protected int indexCatalog = 0;


    /**
     * Must run before getCatalogs, loadForm or generateForm, which all read these fields. value
     * goes to the static mFieldGroupIndex and layout to the static _mainLayout, so both affect
     * every instance. The fragment also registers itself as NavigationHandler's current fragment.
     */
    public void init(Context context, List<Field> fieldData, Form form, LinearLayout layout, LinearLayout groupLayout,
                     String status, ProgressDialog progressBar,int groupIndex, int childIndex, int value) {
        this._context = context;
        this._fieldData = fieldData;
        this._form = form;
        this._mainLayout = layout;
        this._fieldGroupsLayout = groupLayout;
        this._inspFormStatus = status;
        this._progressBar = progressBar;
        this._groupIndex = groupIndex;
        this._childIndex = childIndex;
        this.mFieldGroupIndex = value;
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Rebuilt by every setCatalogs call. The map just built is the one stored in catalogs, so each
     * field keeps a map of its own.
     */
    private HashMap<String, String> spinnerMap = new HashMap<String, String>();
    /**
     * Entry list from the latest catalog response. setCatalogs resets it on each call and stores
     * it per field in catalogEntrys, where null means no entries.
     */
    private List<CatalogEntryCaches> catalogEntryCache = null;
    /**
     * Per instance, unlike the static catalogs map; setCatalogs fills it alongside catalogs using
     * the same Field keys.
     */
    private HashMap<Field, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();

    /**
     * Builds the JSON body for one catalog: a CatalogNamesArray holding one CatalogNames with the
     * trimmed name, plus one CatalogEntry whose single CatalogEntryIntl carries the user's
     * language and country codes. Any exception, such as missing session info, is printed and null
     * is returned; downloadCatalogs then skips the network call.
     */
    private String postCatalogRequest(String name) {
        String requestData = null;
        try {
            CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
            List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();
            CatalogNames catalogNames = new CatalogNames();

            Locale locale = new Locale();
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            locale.setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
            locale.setCountryCode(userSessionInfo.getLocale().getCountryCode());
            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
            catalogEntryIntlList.add(catalogEntryIntl);


            CatalogEntry catalogEntry = new CatalogEntry();
            catalogEntry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
            catalogEntryList.add(catalogEntry);

            catalogNames.setCatalogName(name.trim());
            catalogNames.setCatalogEntry(catalogEntryList);

            catalogNamesList.add(catalogNames);
            catalogNamesArray.setCatalogNames(catalogNamesList);
            Gson gson = new Gson();
            requestData = gson.toJson(catalogNamesArray);
            System.out.println("CatalogNamesArray post data : " + requestData);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }


    /**
     * The downloads run on a new thread, and each getCatalog call returns its response before the
     * next one starts. In single-question mode catalogs are downloaded only while the static
     * catalogs map is empty, so later fragments reuse the first fill; with "false" they are
     * downloaded every time. The handler message is sent in every case, including other flag
     * values, so the form is always drawn.
     */
    public void getCatalogs() {


        new Thread(new Runnable() {
            public void run() {
                if(VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true") &&
                        FormFragment.catalogs.size()==0){
                    getFormCatalogs();
                }else if(VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")){
                    getFormCatalogs();
                }
                // Sent only after every download in the loop has finished; the handler then runs
                // loadForm on its own looper thread.
                catalogHandler.sendEmptyMessage(0);
            }

            // Watch the index order in the nested case. downloadCatalogs gets the child index
            // first and the group index second, and setCatalogs reads them back as position i of
            // group j's field list. Top-level catalogs pass -1 as the group index.
            private void getFormCatalogs() {
                for (int i = 0; i < _fieldData.size(); i++) {
                    // getType may be null here; the constant-first comparisons treat such a
                    // top-level field as neither type.
                    if ("catalog".equals(_fieldData.get(i).getType())) {
                        downloadCatalogs(getGroupName(_fieldData, i), i, -1);
                    } else if ("fieldGroup".equals(_fieldData.get(i).getType())) {
                        List<Field> filedGroup = _fieldData.get(i).getFieldList();
                        for (int j = 0; j < filedGroup.size(); j++) {

                            if (filedGroup.get(j).getType() != null && filedGroup.get(j).getType().equals("catalog")) {
                                downloadCatalogs(getGroupName(filedGroup, j), j, i);
                            }

                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Scans the field's attrs in order for the first attr named exactly "groupname"; its value is
     * the catalog name to download. Returns null when none matches, and downloadCatalogs turns
     * that into an empty name. Every attr must have a non-null name.
     */
    public String getGroupName(List<Field> _fieldData, int i) {

        for (int j = 0; j < _fieldData.get(i).getAttrs().size(); j++) {

            if (_fieldData.get(i).getAttrs().get(j).getName().equals("groupname")) {
                return _fieldData.get(i).getAttrs().get(j).getValue();
            }

        }
        return null;
    }

    /**
     * Created with the no-argument Handler constructor in a field initializer, so it posts to the
     * looper of the thread that constructs the fragment. The message content is ignored.
     */
    public Handler catalogHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            loadForm();
        }
    };


    /**
     * Replaces everything in the shared _mainLayout with a freshly generated form. For any of the
     * five statuses checked below, each child is disabled recursively, which makes the form
     * read-only; the status match is case-sensitive. The progress dialog is dismissed last, after
     * the form is in place.
     */
    public void loadForm() {
        _mainLayout.removeAllViews();
        _mainLayout.addView(generateForm());
        VOCMainActivity.getMainActivityInstance().getPreference("TYPECODE");

        if (_inspFormStatus.equals("Approved") ||
                _inspFormStatus.equals("Rejected") ||
                _inspFormStatus.equals("Deleted") ||
                _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview")) {
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                enableDisableView(_mainLayout.getChildAt(i), false);
            }
        }
        if(_progressBar != null)
        _progressBar.dismiss();
    }

    /**
     * Depth-first walk that sets the enabled state on a view and all of its descendants. The test
     * compares the exact class name, so plain TextView labels are left alone, while subclasses
     * such as EditText and Button are still switched.
     */
    private void enableDisableView(View view, boolean b) {
        if (!view.getClass().getName().equals("android.widget.TextView")) {
            view.setEnabled(b);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), b);
            }
        }
    }


    /**
     * Fetches one catalog and stores its choices for the field at (i, j). When connected, a null
     * request body skips getCatalog and leaves response null; when offline, response is null too.
     * In both null cases setCatalogs still stores a map holding only the "0" placeholder, so the
     * field gets an entry either way. Example: "Fruit List" goes into the body trimmed, and goes
     * to the params and setCatalogs as "Fruit%20List".
     */
    public void downloadCatalogs(String name, final int i, final int j) {

        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        Map<String, String> params = new HashMap<String, String>();
        // A null group name is treated as empty, and an empty name is put in the params as a
        // single encoded space.
        if (name == null) name = "";
        final String catalogName = name;
        // Spaces are percent-encoded here for the params; the request body gets the name as
        // given, trimmed by postCatalogRequest.
        if (name.contains(" ")) {
            name = name.replace(" ", "%20");
        } else if (name.equals("")) {
            name = "%20";
        }
        params.put("catalogName", name);
        // Reachability is checked with the main activity instance as the context.
        boolean isConnected =
                ConnectionManager.getInstance().isInternetAvailable(VOCMainActivity.getInstance());
        MizeResponse response = null;

        if (isConnected) {
            String requestData = postCatalogRequest(catalogName);
            if (requestData != null) {
                response = mzpdiManager.getCatalog(requestData);
            }
            setCatalogs(name, i, j, response, 0);
        } else {
            setCatalogs(name, i, j, null, 0);
        }
    }

    /**
     * Turns a catalog response into a code-to-name map for the spinner, plus the raw entry list.
     * Entries are read only from a response whose meta status equals "SUCCESS"; every other case
     * stores just the placeholder. Example: entries (RED, Red) and (BLU, Blue) give {"0":"",
     * "RED":"Red", "BLU":"Blue"}. A repeated entry code keeps the later name, because HashMap.put
     * overwrites.
     */
    private void setCatalogs(String name, final int i, final int j, MizeResponse response, int count) {
        spinnerMap = new HashMap<String, String>();
        if (name != null && response != null && response.getMeta() != null &&
                response.getMeta().getStatus().equals("SUCCESS")) {
            Gson gson = new Gson();
            String json = gson.toJson(response.getItems());
            // Gson turns the response items back into JSON and parses that into a CatalogItem
            // array; only the first item is read, and an empty items list reads nothing.
            CatalogItem[] _items = gson.fromJson(json, CatalogItem[].class);
            // When there is no first item or it has no entry caches, count stays at the value
            // passed in (0 from downloadCatalogs) and catalogEntryCache is null.
            catalogEntryCache = null;
            if (_items != null && _items.length > 0 && _items[0].getCatalogEntryCaches() != null) {
                catalogEntryCache = _items[0].getCatalogEntryCaches();
                count = catalogEntryCache.size();
            }
            // Put before the entries, so an entry whose code is "0" replaces the blank
            // placeholder.
            spinnerMap.put("0", "");
            // c runs from 1 to count and reads index c - 1, so every cache entry is covered in
            // order.
            for (int c = 1; c <= count; c++) {
                spinnerMap.put(catalogEntryCache.get(c - 1).getEntryCode(), catalogEntryCache.get(c - 1).getEntryName());
            }
        } else {
            spinnerMap.put("0", "");
            catalogEntryCache =null;
        }
        // j == -1 marks a top-level field at index i; otherwise i is a child of the group at index
        // j.
        if (j == -1) {
            // Each call builds a new spinnerMap, so every field gets a map of its own entries.
            catalogs.put(_fieldData.get(i), spinnerMap);
            catalogEntrys.put( _fieldData.get(i), catalogEntryCache);
        } else {
            catalogs.put(_fieldData.get(j).getFieldList().get(i), spinnerMap);
            catalogEntrys.put( _fieldData.get(j).getFieldList().get(i), catalogEntryCache);
        }
    }
    /************************ Form Generate *************************/
    public LinearLayout generateForm() {
        // Builds the widget list and the id map, then puts the widgets' views, in order, in a
        // vertical layout inside a ScrollView inside a vertical container, and returns the
        // container for loadForm to attach. Both collections are rebuilt on each call, so toggles
        // see only widgets from the latest form.
        _widgets = new ArrayList<FormWidget>();
        _map = new HashMap<String, FormWidget>();


        // Any exception while building widgets is printed and ends the loop, so the form shows
        // only the widgets built before it.
        try {
            // Loaded first so that every widget built below receives the current error messages.
            getAppMessages();
            FormWidget widget = null;


            // In single-question mode, if the index points at a fieldGroup, only that group is
            // shown; otherwise all fields are shown. Both branches store every widget in _map
            // under its field id.
            if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true") ) {

                // The size check keeps mFieldGroupIndex in range. An index past the end, or one
                // that points to a non-group field, falls through to showing all fields.
                if (_fieldData.size() > mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null
                        && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")) {

                    widget = getWidget(_context, _fieldData.get(mFieldGroupIndex), mFieldGroupIndex);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put(String.valueOf(getId(_fieldData.get(mFieldGroupIndex))), widget);
                    }
                } else {
                    for (int i = 0; i < _fieldData.size(); i++) {
                        widget = getWidget(_context, _fieldData.get(i), i);
                        if (widget != null) {
                            _widgets.add(widget);
                            _map.put(String.valueOf(getId(_fieldData.get(i))), widget);
                        }
                    }
                }
            }else {
                // Outside single-question mode the group layout is hidden; in single-question mode
                // it is left as it is.
                _fieldGroupsLayout.setVisibility(View.GONE);

                for (int i = 0; i < _fieldData.size(); i++) {
                    widget = getWidget(_context, _fieldData.get(i), i);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put(String.valueOf(getId(_fieldData.get(i))), widget);
                    }
                }

            }



        } catch (Exception e) {
            System.out.println("MakeMachine" + e.getMessage());
        }
        _container = new LinearLayout(_context);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(defaultLayoutParams);

        _viewport = new ScrollView(_context);
        _viewport.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);

        // Views are added in _fieldData order; a field whose getWidget returned null simply gets
        // no row.
        for (int i = 0; i < _widgets.size(); i++) {
            _layout.addView(_widgets.get(i).getView());
        }
        _viewport.addView(_layout);
        _container.addView(_viewport);
        return _container;
    }

    /**
     * Swaps in the validation response's app error messages only when both the response and its
     * map are non-null. Otherwise the map from the last call, or the initial empty map, is kept.
     */
    private void getAppMessages() {
        if(VOCMainActivity.getMainActivityInstance().getValidationResponse()!=null &&
                VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages()!=null){
            appMesagesMap= VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
        }
    }

    /**
     * Updates the appearance of FormWidgets based upon inter-widget dependencies
     *
     * @param formWidget who's triggering the update
     */
    protected void updateToggles(FormWidget formWidget) {
        // An id in the trigger's toggled-on list wins over the same id in its toggled-off list.
        // Example: on = ["5"] and off = ["5", "7"] leave 5 VISIBLE and set 7 GONE. Ids with no
        // entry in _map are ignored, and widgets named in neither list keep their visibility.
        ArrayList<FormWidget> shownWidgets = new ArrayList<FormWidget>();
        ArrayList<String> toggledOn = formWidget.getToggledOn();
        for (String id : toggledOn) {
            // Collect the widget for the id
            if (_map.get(id) != null) {
                FormWidget toggledOnWidget = _map.get(id);
                shownWidgets.add(toggledOnWidget);
                toggledOnWidget.setVisibility(View.VISIBLE);
            }
        }

        ArrayList<String> toggleOff = formWidget.getToggledOff();
        for (String id : toggleOff) {
            if (_map.get(id) != null) {
                // Collect the widget for the id
                FormWidget toggledOffWidget = _map.get(id);
                // shownWidgets holds only the widgets turned on by this same trigger, not widgets
                // shown earlier.
                if (!shownWidgets.contains(toggledOffWidget)) {
                    toggledOffWidget.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates a widget based upon the field's type
     *
     * @return widget to be added to the layout
     */
    protected FormWidget getWidget(Context context, Field field, int index) {
        // A null type is written back to the field as "text", so the field itself changes and any
        // later pass sees "text".
        if (field.getType() == null) {
            field.setType("text");
        }

        FormWidget widget = null;
        // Types that are not listed fall to default and return null, which generateForm skips.
        // "lookup" is handled only inside field groups, while "rating" and "fieldGroup" are
        // handled only here, so a group nested inside a group is not drawn.
        switch (field.getType()) {
            case "checkbox":
                // Checkbox, radio, radioGroup and catalog widgets each get a
                // FormWidgetToggleHandler, so their changes reach updateToggles.
                widget = new FormCheckBox(field, "checkbox", _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormCheckBox) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "radio":
                widget = new FormRadio(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormRadio) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "radioGroup":
                widget = new FormRadioGroup(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormRadioGroup) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "instruction":
            case "document":

                // Instruction and document fields share one view type, built without skip rules or
                // messages.
                widget = new FormTextView(_form, _fieldData, context, getTitle(field), field.getId());

                break;
            case "catalog":
                JSONObject object = new JSONObject();
                // Reads the map that setCatalogs stored for this exact Field object. Unlike the
                // group case, there is no fallback map when none was stored.
                HashMap<String, String> stringJSONObjectMap = catalogs.get(field);
                for (int i = 0; i < stringJSONObjectMap.size(); i++) {
                    try {
                        object.put("" + i, stringJSONObjectMap.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner gets the code-to-name map and the raw entry list stored for the same
                // field; the list is null when the catalog had no entries.
                widget = new FormSpinner(_fieldData, _form, context, getTitle(field), stringJSONObjectMap, getId(field), appMesagesMap, field.getSkiprules(), catalogEntrys.get(field), VOCFormActivity.mode);
                ((FormSpinner) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "fieldGroup":
                // index is the field's position in _fieldData; generateFieldGroup uses it to pick
                // the group field passed to FormFieldGroup.
                widget = generateFieldGroup("fieldGroup", context, field,index);
                break;

            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                break;
            case "signature":

                widget = new FormSignatureView(_form, _fieldData, context, getTitle(field), field.getId(), VOCFormActivity.mode);

                break;
            case "rowtitle":

                widget = new RowTitleView(_form, _fieldData, context, getTitle(field), field.getId());
                break;

            case "url":

                widget = new FormUrlView(_form, _fieldData, context, getTitle(field), field.getId());
                break;
            case "currency":

                // Currency reuses the plain text widget, and decimal below reuses the numeric one.
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "rating":
                // Rating is the only type given the alias and the raw attrs, and it gets no skip
                // rules or mode.
                widget = new FormRating(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getAttrs());
                break;
            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;


            default:
                break;

        }
        return widget;
    }


    /**
     * Builds one widget per child of a fieldGroup and wraps them in a FormFieldGroup. An empty
     * child list returns null, so no group row is drawn. Most children get the flattened list from
     * getAllFields as their field list, while radio children get _fieldData; every child receives
     * field.getSkiprules(), the group's skip rules.
     */
    private FormWidget generateFieldGroup(String widgetType, Context context, Field field,int groupIndex) {

        FormWidget groupWidget = null;

        if (field.getFieldList().size()<=0)
            return null;

        // Replaced on each call, so each group gets only its own children.
        _fieldGroupWidgets = new ArrayList<>();

        FormWidget widget = null;

        for (int i = 0; i < field.getFieldList().size(); i++) {

            if (field.getFieldList().get(i).getType() == null) {
                field.getFieldList().get(i).setType("text");
            }
            switch (field.getFieldList().get(i).getType()) {
                case "checkbox":
                    widget = new FormCheckBox(field, widgetType, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    ((FormCheckBox) widget).setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;
                case "text":
                    widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "radio":
                    widget = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    ((FormRadio) widget).setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;
                case "date":
                    widget = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "numeric":
                    widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "textarea":
                    widget = new FormTextArea(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "instruction":
                case "document":

                    widget = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                    _fieldGroupWidgets.add(widget);
                    break;
                case "catalog":

                    // Unlike a top-level catalog, a child with no stored map gets a one-entry map
                    // of two empty strings, so the spinner can still be built.
                    widget = null;
                    JSONObject object = new JSONObject();
                    Field field1 = field.getFieldList().get(i);
                    HashMap<String, String> stringJSONObjectMap = catalogs.get(field1);
                    if(stringJSONObjectMap!=null) {
                        for (int j = 0; j < stringJSONObjectMap.size(); j++) {
                            try {
                                object.put("" + j, stringJSONObjectMap.get(j));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        stringJSONObjectMap = new HashMap<String, String>();
                        stringJSONObjectMap.put("","");
                    }
                    widget = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), stringJSONObjectMap, getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), catalogEntrys.get(field1), VOCFormActivity.mode);
                    ((FormSpinner) widget).setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;


                case "attachment":
                    widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), _inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "signature":
                    widget = new FormSignatureView(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;
                case "rowtitle":
                    widget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                    _fieldGroupWidgets.add(widget);
                    break;

                case "url":
                    widget = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                    _fieldGroupWidgets.add(widget);
                    break;
                case "currency":
                    widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "decimal":
                    widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "lookup":
                    widget = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    _fieldGroupWidgets.add(widget);
                    break;
                case "radioGroup":
                    widget = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                    ((FormRadioGroup) widget).setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;

                default:
                    break;
            }
        }

        // The group title is the first localized name; getIntl is checked for null and for
        // being empty.
        if(field.getLabel().getIntl() !=null && field.getLabel().getIntl().size() > 0 &&field.getLabel().getIntl().get(0).getName()!=null)
            groupWidget = new FormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, groupIndex);
        else
            groupWidget = new FormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), "", context, _fieldGroupWidgets, groupIndex);

        return groupWidget;

    }

    /**
     * Flattens the children of every top-level field, in order, into a new list; the top-level
     * fields themselves are not included. Every top-level field must return a non-null
     * getFieldList here. Example: a text field with no children followed by a group with children
     * A and B yields [A, B].
     */
    private List<Field> getAllFields() {
        List<Field> fields = new ArrayList<>();
        for (int i = 0; i < _fieldData.size(); i++) {
            for (int j = 0; j < _fieldData.get(i).getFieldList().size(); j++) {
                fields.add(_fieldData.get(i).getFieldList().get(j));
            }
        }
        return fields;
    }

    //Helper Methods
    private String getTitle(com.selvimex.domain.form.Field filed) {
        // Uses the first localized label name, or "" when the label has no localized names.
        // getLabel must be non-null, and a null first name is returned as null.
        String title = "";
        if (filed.getLabel().getIntl() != null && filed.getLabel().getIntl().size() > 0) {
            title = filed.getLabel().getIntl().get(0).getName();
        }
        return title;
    }

    /**
     * The returned id is also the key, as a string, under which generateForm stores the widget in
     * _map.
     */
    private int getId(com.selvimex.domain.form.Field filed) {
        int id = 0;
        id = filed.getId();
        return id;
    }



    /**
     * Simple class to handle widget interdependencies
     */
    class FormWidgetToggleHandler {
        /**
         * Updates all the widgets to acc'd for interdependencies
         */
        public void toggle(FormWidget widget) {
            // Each toggling widget gets its own handler instance, but all of them call
            // updateToggles on this fragment and so share its _map.
            updateToggles(widget);
        }

        ;
    }

    class PriorityComparison implements Comparator<FormWidget> {
        /**
         * Orders widgets by ascending getPriority.
         */
        public int compare(FormWidget c1, FormWidget c2) {
            return c1.getPriority() > c2.getPriority() ? 1 : -1;
        }
    }
}
