/*
 * Builds a form's Android view tree from a list of Field definitions and keeps the catalog option
 * lists that its dropdown fields read. After one of the init overloads stores the context, fields,
 * form, layouts and status, getCatalogs fetches catalogs on a background thread into the static
 * maps catalogs and catalogEntrys. It then messages catalogHandler, which resets the static
 * hidden-field sets and view maps and calls loadForm. loadForm builds widgets through getWidget
 * and generateFieldGroup, then disables the views when the user type, status or entity lock calls
 * for it. Widget toggles come back through updateToggles, which shows or hides widgets by field
 * id.
 */
package com.selvimex.pdi.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicFormFragment extends FormFragment {

    /**
     * Code-to-name map for the catalog most recently handled by setCatalogsOld.
     * downloadCatalogs(String, ...) stores this exact object in catalogs, and the next
     * setCatalogsOld call assigns a new map to the field, so each catalog name keeps its own map.
     */
    private HashMap<String, String> spinnerArray = new HashMap<>();

    /**
     * Top-level widgets in display order, rebuilt by generateForm. generateFailureForm resets it
     * but fills widgetsMap instead, so it stays empty on the failure path.
     */
    protected ArrayList<FormWidget> _widgets;
    /**
     * Widgets keyed by the string form of their field id, e.g. field 42 under "42". updateToggles
     * resolves ids only through this map, so only widgets built directly by generateForm or
     * generateFailureForm can be toggled.
     */
    protected Map<String, FormWidget> _map;
    /**
     * _container is the view that generateForm and generateFailureForm return, and _layout is the
     * vertical list of widget views inside the card. _fieldGroupsLayout comes from init and is
     * hidden outside single-question mode and on the failure path.
     */
    protected LinearLayout _layout, _container,_fieldGroupsLayout;
    protected ScrollView _viewport;
    protected LinearLayout _fieldGroupLayout;
    protected Context _context;
    /**
     * The fields to render, exactly as passed to init; getAllFields flattens one level of it for
     * widgets that need every field.
     */
    protected List<Field> _fieldData;

    /**
     * Child widgets of the group most recently built; each generateFieldGroup call replaces the
     * list before handing it to getFormFieldGroup.
     */
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    protected int indexCatalog =0;
    //All Catalogs
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
    /**
     * Entries of the last catalog processed by setCatalogsOld; it is set to null when a response
     * is missing or not successful.
     */
    private List<CatalogEntryCaches> catalogEntryCache = null;


    public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
    /**
     * Together with _childIndex, taken from init and passed unchanged to attachment, document and
     * nested group widgets.
     */
    private int _groupIndex;
    private int _childIndex;

    /**
     * Error messages from the validation response, passed to most widget constructors;
     * getAppMessages replaces it only when the response carries messages, otherwise the previous
     * value stays.
     */
    public Map<String, String> appMesagesMap;

    public static Uri mPhotoURL;
    public static int imgIndex;
    public static String temp_fileName;


    /**
     * Static like most view state here, so it is shared by every instance of every subclass.
     */
    public static int noOfFieldGroups;
    /**
     * Static and overwritten by every init call, so loadForm adds views to the layout of whichever
     * fragment was initialized last.
     */
    public static LinearLayout _mainLayout;

    /**
     * Compared in loadForm against literal status names with case-sensitive equals, so "approved"
     * would not lock the form while "Approved" would.
     */
    public String _inspFormStatus;
    /**
     * Row page number, set only by the init overload that takes a position; generateFieldGroup
     * multiplies it by the fields per row to pick which slice of a row to render.
     */
    public int position;
    /**
     * Set only by the init overload that takes it; when true, loadForm uses generateFailureForm
     * and appends to _mainLayout without clearing it.
     */
    private boolean isFailureForm = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages sent from the catalog thread run initFieldHiddenList and loadForm on that thread.
     * The order matters: the view maps must be fresh before the widgets that fill them are built.
     */
    public Handler catalogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initFieldHiddenList();
            loadForm();
        }

    };

    /**
     * These static Integer-keyed view maps are shared across fragments; initFieldHiddenList
     * replaces most of them with new maps before each load, but tableViewLayout and imagesLayout
     * are not among those it resets.
     */
    public static Map<Integer, ImageView> imgViewAttach = new HashMap<>();
    public static Map<Integer, TextView> validationLabels = new HashMap<>();
    public static Map<Integer, LinearLayout> resultCodeLayout = new HashMap<>();

    public static Map<Integer, LinearLayout> resultLayout = new HashMap<>();

    public static Map<Integer, LinearLayout> attachmentLayout = new HashMap<>();

    public static Map<Integer, LinearLayout> NumericFieldLayout = new HashMap<>();
    public static Map<Integer, EditText> NumericLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> checkBoxLayout = new HashMap<>();
    /**
     * Insertion-ordered in generateFailureForm, so headings and widgets appear in field order; a
     * repeated id keeps its first position but holds the widget built last.
     */
    protected Map<Integer,FormWidget> widgetsMap;
    public static Map<Integer, LinearLayout> nestedFieldGroupLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> tableViewLayout = new HashMap<>();
    /**
     * Dismissed by loadForm once views are built, or by the catalog thread when
     * SyncHelper.IS_FORMDOWNLOAD is true and no form is shown.
     */
    private ProgressDialog _progressBar;

    /**
     * Each set holds field indexes as strings, added by hideField; initFieldHiddenList clears all
     * of them except hideTableViewField and hideFieldGroupViewField.
     */
    public static Set<String> hideEditTextField = new HashSet<String>();
    public static Set<String> hideTextAreaField = new HashSet<String>();
    public static Set<String> hideAttachmentField = new HashSet<String>();
    public static Set<String> hideSpinnerField = new HashSet<String>();
    public static Set<String> hideCheckboxField = new HashSet<String>();
    public static Set<String> hideNestedFieldGroupField = new HashSet<String>();
    public static Set<String> hideTableViewField = new HashSet<String>();
    public static Set<String> hideFieldGroupViewField = new HashSet<String>();
    public static Set<String> hideRadioGroupViewField = new HashSet<String>();
    public static Set<String> hideDocumentViewField = new HashSet<String>();

    public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<>();
    /**
     * Catalog name to raw entry list, filled by setCatalogs. getCatalogs downloads only while this
     * map is empty, so once any fragment has filled it, later fragments reuse what is cached.
     */
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();
    public Form _form;

    /**
     * Static and set by every init; in single-question mode generateForm renders only the field at
     * this index when it is a fieldGroup.
     */
    public static int mFieldGroupIndex = 0;

    /**
     * One shared params object (full width, height wrapping content) assigned to several views;
     * changing it in place would affect every view that holds it.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



    @Override
    public void init(Context context, List<Field> data, Form form,
                     LinearLayout mainlayout, LinearLayout fieldGroupsLayout, String status,ProgressDialog _pd,int groupIndex,int childIndex, int fieldGroupindex, boolean isFailureForm) {
        // Overload used for the failure form: the only init that sets isFailureForm. It leaves
        // position unchanged.
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainlayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = status;
        _progressBar=_pd;
        _groupIndex=groupIndex;
        _childIndex=childIndex;
        mFieldGroupIndex = fieldGroupindex;
        this.isFailureForm = isFailureForm;
    }

    @Override
    public void init(Context context, List<Field> data, Form form,
                     LinearLayout mainlayout, LinearLayout fieldGroupsLayout, String status,ProgressDialog _pd,int groupIndex,int childIndex, int fieldGroupindex) {
        // Leaves isFailureForm and position unchanged, so a reused instance keeps the values from
        // an earlier call.
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainlayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = status;
        _progressBar=_pd;
        _groupIndex=groupIndex;
        _childIndex=childIndex;
        mFieldGroupIndex = fieldGroupindex;
    }

    public void init(Context context, List<Field> data, Form form,
                     LinearLayout mainlayout, LinearLayout fieldGroupsLayout, String status,ProgressDialog _pd,int groupIndex,int childIndex, int fieldGroupindex, int position) {
        // Only overload that sets position, which generateFieldGroup needs to page through table
        // rows; isFailureForm is left unchanged.
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainlayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = status;
        _progressBar = _pd;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        this.position = position;
        mFieldGroupIndex = fieldGroupindex;
    }



    private List<String> getAllCatalogNameList() {
        // Walks every section group and section of _form, not just _fieldData, and collects the
        // groupname of each catalog field placed directly in a section or one level down inside a
        // fieldgroup. Type checks ignore case. Names are trimmed, duplicates are kept and catalogs
        // without a groupname attribute are skipped. Example: a section holding a catalog named "
        // Colors " and a fieldgroup whose child catalog is "Sizes" yields ["Colors", "Sizes"]. A
        // form without section groups yields an empty list.
        String groupName = "";
        List<String> groupNames = new ArrayList<>();
        List<SectionGroup> sectionGroupList = _form.getSectionGroups();
        if (sectionGroupList != null && sectionGroupList.size() > 0){
            for (int i=0;i<sectionGroupList.size();i++) {
                List<Section> sections = sectionGroupList.get(i).getSections();
                for (int j=0;j<sections.size();j++) {
                    List<Field> fieldData = sections.get(j).getFields();
                    for (int k=0;k<fieldData.size();k++) {
                        if (fieldData.get(k).getType().equalsIgnoreCase("fieldgroup") &&
                                fieldData.get(k).getFieldList() != null && fieldData.get(k).getFieldList().size() > 0) {
                            List<Field> fieldGroupChildFields = fieldData.get(k).getFieldList();
                            for (int l=0;l< fieldGroupChildFields.size();l++) {
                                if (fieldGroupChildFields.get(l) != null && fieldGroupChildFields.get(l).getType().equalsIgnoreCase("catalog")) {
                                    groupName = getGroupName(fieldGroupChildFields,l);
                                    // Calls getGroupName a second time rather than testing
                                    // groupName, which gives the same result; only non-null names
                                    // reach trim().
                                    if(getGroupName(fieldGroupChildFields,l) != null){
                                        groupNames.add(groupName.trim());
                                    }
                                }
                            }
                        } else if (fieldData.get(k).getType().equalsIgnoreCase("catalog")) {
                            groupName = getGroupName(fieldData,k);
                            if(getGroupName(fieldData,k) != null){
                                groupNames.add(groupName.trim());
                            }
                        }
                    }
                }
            }
        }
        return groupNames;
    }

    @Override
    public void getCatalogsOld(){
        // Per-field variant: downloads each catalog separately on a new thread instead of issuing
        // one batched request.
        new Thread(
                new Runnable() {
                    public void run() {
                        // isSingleQuestion is compared as lowercase text. "true" downloads only
                        // while no catalog is cached yet, "false" downloads every time, and any
                        // other value skips downloading but still runs the step below.
                        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true") && catalogs.size()==0) {
                            getFormCatalogs();
                        } else {
                            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
                                getFormCatalogs();
                            }
                        }
                        // Building views must wait until the downloads above finish, so the
                        // handler message is sent only after they return. When
                        // SyncHelper.IS_FORMDOWNLOAD is true no form is shown and only the
                        // progress dialog is closed.
                        if (SyncHelper.IS_FORMDOWNLOAD == false) {
                            catalogHandler.sendEmptyMessage(0);
                        } else if(_progressBar != null) {
                            _progressBar.dismiss();
                        }
                    }

                    private void getFormCatalogs() {
                        // Visits the fields of _fieldData with exact, case-sensitive types:
                        // "catalog" fields directly, "fieldGroup" children, and the children of
                        // each "row" inside a "table". A field is skipped when its id is already a
                        // key of catalogs. The last three arguments tell downloadCatalogs the
                        // child index, the parent index and the row index, with -1 where a level
                        // does not apply.
                        for (int i = 0; i < _fieldData.size(); i++) {
                            if (_fieldData.get(i).getType().equals("catalog")) {
                                if (catalogs == null || catalogs.size() <= 0 ||
                                        !catalogs.containsKey(_fieldData.get(i).getId())) {
                                    downloadCatalogs(getGroupName(_fieldData, i), i , -1 , -1);
                                }
                            } else if (_fieldData.get(i).getType().equals("fieldGroup")) {
                                List<Field> fieldGroupData = _fieldData.get(i).getFieldList();
                                for (int j = 0; j < fieldGroupData.size(); j++) {
                                    if (fieldGroupData.get(j).getType() != null &&
                                            fieldGroupData.get(j).getType().equals("catalog")
                                            && (catalogs == null || catalogs.size() <= 0 ||
                                            !catalogs.containsKey(fieldGroupData.get(j).getId()))) {
                                        downloadCatalogs(getGroupName(fieldGroupData, j),
                                                j, i, -1);
                                    }
                                }
                            } else if (_fieldData.get(i).getType().equals("table")) {
                                List<Field> rowData = _fieldData.get(i).getFieldList();
                                int rowDataCount = rowData.size();
                                for (int iRowIndex = 0; iRowIndex < rowDataCount; iRowIndex++) {
                                    if (rowData.get(iRowIndex).getType().equalsIgnoreCase("row")) {
                                        for (int j = 0; j < rowData.get(iRowIndex).getFieldList().size(); j++) {
                                            if (rowData.get(iRowIndex).getFieldList().get(j).getType() != null &&
                                                    rowData.get(iRowIndex).getFieldList().get(j).getType()
                                                            .equals("catalog")
                                                    && (catalogs == null || catalogs.size() <= 0 ||
                                                    !catalogs.containsKey(rowData.get(iRowIndex).getFieldList().get(j).getId()))) {
                                                downloadCatalogs(getGroupName(rowData.get(iRowIndex).getFieldList(), j),
                                                        j, i, iRowIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        ).start();
    }

    @Override
    public void getCatalogs(){
        // Batched variant: one request covers every catalog named in the form (see
        // downloadCatalogs()), and it is sent only while catalogEntrys is empty.
        new Thread(
                new Runnable() {
                    public void run() {

                        if(catalogEntrys == null || catalogEntrys.size() <= 0 ) {
                            downloadCatalogs();
                        }
                        // As in getCatalogsOld, the handler is messaged only after downloading
                        // completes, so catalogs and catalogEntrys are filled before getWidget
                        // reads them.
                        if (SyncHelper.IS_FORMDOWNLOAD == false) {
                            catalogHandler.sendEmptyMessage(0);
                        } else if(_progressBar != null) {
                            _progressBar.dismiss();
                        }
                    }

                    private void getFormCatalogs() {
                        for (int i = 0; i < _fieldData.size(); i++) {
                            if (_fieldData.get(i).getType().equals("catalog")) {
                                if (catalogs == null || catalogs.size() <= 0 ||
                                        !catalogs.containsKey(_fieldData.get(i).getId())) {
                                    downloadCatalogs(getGroupName(_fieldData, i), i , -1 , -1);
                                }
                            } else if (_fieldData.get(i).getType().equals("fieldGroup")) {
                                List<Field> fieldGroupData = _fieldData.get(i).getFieldList();
                                for (int j = 0; j < fieldGroupData.size(); j++) {
                                    if (fieldGroupData.get(j).getType() != null &&
                                            fieldGroupData.get(j).getType().equals("catalog")
                                            && (catalogs == null || catalogs.size() <= 0 ||
                                            !catalogs.containsKey(fieldGroupData.get(j).getId()))) {
                                        downloadCatalogs(getGroupName(fieldGroupData, j),
                                                j, i, -1);
                                    }
                                }
                            } else if (_fieldData.get(i).getType().equals("table")) {
                                List<Field> rowData = _fieldData.get(i).getFieldList();
                                int rowDataCount = rowData.size();
                                for (int iRowIndex = 0; iRowIndex < rowDataCount; iRowIndex++) {
                                    if (rowData.get(iRowIndex).getType().equalsIgnoreCase("row")) {
                                        for (int j = 0; j < rowData.get(iRowIndex).getFieldList().size(); j++) {
                                            if (rowData.get(iRowIndex).getFieldList().get(j).getType() != null &&
                                                    rowData.get(iRowIndex).getFieldList().get(j).getType()
                                                            .equals("catalog")
                                                    && (catalogs == null || catalogs.size() <= 0 ||
                                                    !catalogs.containsKey(rowData.get(iRowIndex).getFieldList().get(j).getId()))) {
                                                downloadCatalogs(getGroupName(rowData.get(iRowIndex).getFieldList(), j),
                                                        j, i, iRowIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        ).start();
    }

    @Override
    public String getGroupName(List<Field> fieldList, int index) {
        // Returns the value of the first attribute named exactly "groupname" (case-sensitive). A
        // matching attribute with a null value gives "", and no matching attribute gives null,
        // which callers treat as having no catalog. Example: attrs [type=x, groupname="Paint
        // Codes"] returns "Paint Codes". The index must be within fieldList.
        String groupName = null;
        for (int i = 0; i < fieldList.get(index).getAttrs().size(); i++) {
            if (fieldList.get(index).getAttrs().get(i).getName().equals("groupname")) {
                groupName = fieldList.get(index).getAttrs().get(i).getValue();
                if (groupName == null){
                    groupName = "";
                }
                return  groupName;
            }
        }
        return groupName;
    }

    @Override
    public String getGroupName(Field field) {
        // Same lookup as the list overload but on a single field: the first "groupname"
        // attribute's value, "" when that value is null, null when absent.
        String groupName = null;
        for (int i = 0; i < field.getAttrs().size(); i++) {
            if (field.getAttrs().get(i).getName().equals("groupname")) {
                groupName = field.getAttrs().get(i).getValue();
                if (groupName == null){
                    groupName = "";
                }
                return  groupName;
            }
        }
        return groupName;
    }

    @Override
    public void loadForm(){
        // The failure form is appended without removing existing children, while the normal form
        // replaces whatever _mainLayout held.
        if(isFailureForm){
            _mainLayout.addView(generateFailureForm());
        } else{
            _mainLayout.removeAllViews();
            _mainLayout.addView(generateForm());
        }

        // The first branch applies to dealer users when the status is Pending, Approved, Submitted
        // or InReview. The second locks Approved, Rejected, Deleted, Submitted and InReview for
        // any user, so a dealer with "Rejected" is still locked there. The third locks when the
        // ENABLE_ENTITY_LOCK feature is on and the activity reports being outside the entity lock.
        // Example: a non-dealer with "Pending" stays editable unless the entity lock applies.
        if (MainActivity.getMainActivityInstance().getPreference(
                "TYPECODE").equals("dealer")
                && (_inspFormStatus.equals("Pending") || _inspFormStatus.equals("Approved") || _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview"))) {
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View childView = _mainLayout.getChildAt(i);
                enableDisableView(childView, false);
            }
        } else if(_inspFormStatus.equals("Approved") || _inspFormStatus.equals("Rejected") || _inspFormStatus.equals("Deleted") || _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview")){

            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View childView = _mainLayout.getChildAt(i);
                enableDisableView(childView, false);
            }
        } else if(AccessControlManager.getInstance().isFeatureIncluded(
                InspectionSpecs.getActivityInstance(),
                "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View childView = _mainLayout.getChildAt(i);
                enableDisableView(childView, false);
            }
        }
        // Closed after the views are built and any locking is applied, so the dialog covers the
        // whole load.
        if (_progressBar != null) {
            _progressBar.dismiss();
        }

    }

    /**
     * This method is used to disable views..
     */
    private void enableDisableView(View childView, boolean enable) {

        // Views tagged TABLE, URL or NESTED_FIELD_GROUP keep their own enabled state, but the
        // recursion below still visits their children, so the fields inside a table are still
        // disabled.
        if (childView.getTag() != null && (childView.getTag().equals("TABLE") || childView.getTag().equals("URL") || childView.getTag().equals("NESTED_FIELD_GROUP"))) {

        } else {
            childView.setEnabled(enable);
            // EditText views are locked regardless of the enable argument: they become
            // non-focusable and non-clickable and lose their key listener, and a later call with
            // true does not restore these.
            if (childView instanceof EditText){
                EditText text = (EditText)childView;
                text.setFocusable(false);
                text.setClickable(false);
                text.setFocusableInTouchMode(false);
                text.setEnabled(false);
                text.setKeyListener(null);
                text.setVerticalScrollBarEnabled(true);
            }
        }

        // Recurses depth-first through every ViewGroup, so one call on a top-level child covers
        // its whole subtree.
        if (childView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) childView).getChildCount(); i++) {
                View childView1 = ((ViewGroup) childView).getChildAt(i);
                enableDisableView(childView1, enable);
            }
        }
    }

    @Override
    public void downloadCatalogs(String catNames, int index, int fieldGroupindex, int rowIndex) {

        // Single-catalog download used by getCatalogsOld. The result lands in the static catalogs
        // map under the raw name passed in.
        MizeResponse<CatalogItem> catalogResponse;
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        String catalogName=catNames;
        if (catalogName == null){
            catalogName = "";
        }
        // Spaces are encoded as %20 and a null or empty name becomes "%20". Example: "Paint Codes"
        // becomes "Paint%20Codes", and that encoded form is the name sent in the request and used
        // as the saved key.
        if(catalogName.contains(" ")){
            catalogName = catalogName.replace(" ","%20");
        } else if (catalogName.equals("")){
            catalogName = "%20";
        }

        // Online, the response is saved through the activity before it is used, whatever its
        // status; offline, the copy saved under the same encoded name is read back and may be
        // null.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            //Internet connected
            String jsonData = postCatalogRequest(catalogName);
            // A null request body means building it failed; the response is then treated as
            // missing and setCatalogsOld leaves only the blank option.
            if (jsonData != null) {
                catalogResponse = mzpdiManager.getCatalog(jsonData);
                MainActivity.getMainActivityInstance().saveCatalog1(catalogName, catalogResponse);
            } else {
                catalogResponse = null;
            }
        } else {
            catalogResponse =  MainActivity.getMainActivityInstance().getCatalog1(catalogName);
        }
        // setCatalogsOld replaces spinnerArray, so it must run before the put below, which stores
        // the new map under the unencoded name.
        setCatalogsOld(catalogName, index, fieldGroupindex, catalogResponse, 0, rowIndex);
        catalogs.put(catNames, spinnerArray);
    }

    @Override
    public void downloadCatalogs(){
        // Fetches every catalog named in the form in one request and hands the collected items to
        // setCatalogs, which fills catalogs and catalogEntrys.
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        List<CatalogItem> metaCatalogItems = new ArrayList<>();

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            //Internet connected
            String jsonData = postCatalogRequest(getAllCatalogNameList());
            if (jsonData != null) {
                Gson gsonObject = new Gson();
                System.out.println("Catalog PostData...."+jsonData);
                MizeResponse<CatalogItem> response = mzpdiManager.getCatalog(jsonData);

                // Items are used only when the meta status equals "SUCCESS" ignoring case. On any
                // failure nothing is added, catalogEntrys stays empty, and the next getCatalogs
                // call tries again.
                if (response != null && response.getMeta() != null &&
                        response.getMeta().getStatus() != null &&
                        response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // Serializing the items and parsing them back with Gson turns whatever
                    // getItems returns into a typed CatalogItem array.
                    String jsonresponse = gsonObject.toJson(response.getItems());
                    Gson gson1 = new Gson();
                    CatalogItem[] modelList = gson1.fromJson(jsonresponse, CatalogItem[].class);
                    if (modelList != null && modelList.length > 0){
                        for (int i = 0 ; i < modelList.length ; i++) {
                            // Each item is saved under its trimmed catalog name, matching the
                            // trimmed names that the offline branch looks up.
                            MainActivity.getMainActivityInstance().saveCatalog(modelList[i].getCatalogName().trim(),modelList[i]);
                            metaCatalogItems.add(modelList[i]);
                        }
                    }
                }
            }
        } else {
            // Offline, each name is read back from the activity's saved copies; names with no
            // saved copy are skipped, so their fields get no options.
            List<String> catalogNames = getAllCatalogNameList();
            if (catalogNames != null && catalogNames.size() > 0){
                for (int i = 0 ; i < catalogNames.size() ; i++) {
                    CatalogItem response =  MainActivity.getMainActivityInstance().getCatalog(catalogNames.get(i));
                    if (response != null){
                        metaCatalogItems.add(response);
                    }
                }
            }
        }
        setCatalogs(metaCatalogItems);
    }

    private String postCatalogRequest(String catalogName){
        // Builds the JSON body for a single catalog: one name, trimmed, with one entry whose only
        // intl locale comes from the LANG_CODE and COUNTRY_CODE preferences. Any exception is
        // printed and null is returned, which downloadCatalogs treats as no response.
        String jsonString = null;
        try {
            CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<>();
            CatalogNames catalogName1 = new CatalogNames();
            Locale locale = new Locale();
            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntls = new ArrayList<>();
            catalogEntryIntls.add(catalogEntryIntl);
            CatalogEntry catalogEntry = new CatalogEntry();
            catalogEntry.setCatalogEntryIntl(catalogEntryIntls);
            List<CatalogEntry> catalogEntries = new ArrayList<>();
            catalogEntries.add(catalogEntry);
            catalogName1.setCatalogName(catalogName.trim());
            catalogName1.setCatalogEntry(catalogEntries);
            catalogNames.add(catalogName1);
            catalogNamesArray.setCatalogNames(catalogNames);
            Gson catalogNamesArrayGson = new Gson();
            jsonString = catalogNamesArrayGson.toJson(catalogNamesArray);
            System.out.println("CatalogNamesArray post data : "+jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private String postCatalogRequest(List<String> catalogNamesReqData){
        // Batched form of the request body: one CatalogNames element per name, trimmed, each
        // referring to the same entry list with the single preference-based locale. A null or
        // empty list still gives a body with an empty names list. Returns null if building or
        // serializing throws.
        String jsonString = null;
        try {
            CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<>();
            Locale locale = new Locale();
            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntls = new ArrayList<>();
            catalogEntryIntls.add(catalogEntryIntl);
            CatalogEntry catalogEntry = new CatalogEntry();
            catalogEntry.setCatalogEntryIntl(catalogEntryIntls);
            List<CatalogEntry> catalogEntries = new ArrayList<>();
            catalogEntries.add(catalogEntry);
            if (catalogNamesReqData != null && catalogNamesReqData.size() > 0) {
                for (int i = 0; i < catalogNamesReqData.size(); i++) {
                    CatalogNames catalogName1 = new CatalogNames();
                    catalogName1.setCatalogName(catalogNamesReqData.get(i).trim());
                    catalogName1.setCatalogEntry(catalogEntries);
                    catalogNames.add(catalogName1);
                }
            }
            catalogNamesArray.setCatalogNames(catalogNames);
            Gson catalogNamesArrayGson = new Gson();
            jsonString = catalogNamesArrayGson.toJson(catalogNamesArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private void setCatalogsOld(String catalogName, int index, int fieldGroupindex, MizeResponse<CatalogItem> catalogResponse,int inspectionSize, int rowIndex){
        // Each catalog gets a new spinnerArray; on a missing response or a non-SUCCESS status it
        // keeps only the blank entry, and the previous cache is dropped.
        spinnerArray = new HashMap<>();
        // The caller passes inspectionSize as 0; it stays 0 when the response has no usable first
        // item, so the loop below adds nothing.
        if (catalogName == null || catalogResponse == null || catalogResponse.getMeta() == null || !"SUCCESS".equals(catalogResponse.getMeta().getStatus())) {
            spinnerArray.put("0","");
            catalogEntryCache = null;
            return;
        }
        String jsonresponse = new Gson().toJson(catalogResponse.getItems());
        Gson gson1 = new Gson();
        CatalogItem[] modelList = gson1.fromJson(jsonresponse, CatalogItem[].class);
        // Only the first catalog item in the response is used; an empty items array leaves
        // only the blank entry.
        if(modelList != null && modelList.length > 0 && modelList[0].getCatalogEntryCaches() != null){
            catalogEntryCache = modelList[0].getCatalogEntryCaches();
            inspectionSize = catalogEntryCache.size();
        }
        // Entries are added after the blank "0" option; an entry whose code is "0" would replace
        // that blank.
        spinnerArray.put("0","");
        // k runs from 1 to the entry count and reads index k-1. Example: entries (A1, Red) and
        // (B2, Blue) give {"0":"", "A1":"Red", "B2":"Blue"}.
        for (int k = 1; k<= inspectionSize;k++) {
            spinnerArray.put(catalogEntryCache.get(k-1).getEntryCode(), catalogEntryCache.get(k-1).getEntryName());
        }
    }

    private void setCatalogs(List<CatalogItem> catalogs1) {
        // For each item, builds a fresh map starting with the blank "0" option and adds
        // code-to-name pairs. A null entry list gives a map holding only the blank option and
        // stores null in catalogEntrys. Items with the same catalog name overwrite earlier ones.
        if (catalogs1 != null && catalogs1.size() > 0) {
            for (int i = 0; i < catalogs1.size(); i++) {
                HashMap<String, String> spinnerArray = new HashMap<>();
                spinnerArray.put("0","");
                List<CatalogEntryCaches> catalogEntryCaches = catalogs1.get(i).getCatalogEntryCaches();
                for (int k = 1; catalogEntryCaches != null && k<= catalogEntryCaches.size();k++) {
                    spinnerArray.put(catalogEntryCaches.get(k-1).getEntryCode(), catalogEntryCaches.get(k-1).getEntryName());
                }
                // Keyed by getCatalogName as returned, without trimming, while getWidget looks
                // catalogs up by the field's groupname.
                catalogs.put(catalogs1.get(i).getCatalogName(),spinnerArray);
                catalogEntrys.put(catalogs1.get(i).getCatalogName(), catalogEntryCaches);
            }
        }
    }

    @Override
    public LinearLayout generateForm() {
        // Fresh widget list and id map for each build; the previous ones are discarded, so toggles
        // only reach widgets of the current build.
        _widgets = new ArrayList<FormWidget>();
        _map = new HashMap<String, FormWidget>();

        try {
            getAppMessages();
            // In single-question mode with a valid index pointing at a fieldGroup, only that one
            // group is rendered; otherwise every field is. Example: mFieldGroupIndex 2 with
            // _fieldData[2] of type fieldGroup renders just that group.
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                if (_fieldData.size() > mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")) {
                    FormWidget widget = getWidget(_context, _fieldData.get(mFieldGroupIndex),mFieldGroupIndex);
                    if (widget != null) {
                        _widgets.add(widget);
                        // Every widget is stored under its field id, so toggle rules can find it.
                        _map.put("" + _fieldData.get(mFieldGroupIndex).getId(), widget);
                    }
                } else {
                    for (int i = 0; i < _fieldData.size(); i++) {
                        FormWidget widget = getWidget(_context, _fieldData.get(i), i);
                        if (widget != null) {
                            _widgets.add(widget);
                            _map.put("" + _fieldData.get(i).getId(), widget);
                        }
                    }
                }
            } else {
                // Outside single-question mode the separate field-groups layout is hidden and
                // every field is rendered in order.
                _fieldGroupsLayout.setVisibility(View.GONE);
                for (int i = 0; i < _fieldData.size(); i++) {
                    FormWidget widget = getWidget(_context, _fieldData.get(i), i);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put("" + _fieldData.get(i).getId(), widget);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops widget creation partway, but the widgets built so far are still
            // laid out below.
            System.out.println("MakeMachine"+e.getMessage());
        }

        // Resulting hierarchy: _container, then a ScrollView, then a CardView, then _layout
        // holding each widget's view in order.
        _container = new LinearLayout(_context);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(defaultLayoutParams);

        _viewport = new ScrollView(_context);
        _viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);
        CardView cardView = new CardView(_context);
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Radius and elevation values are in pixels, not density-independent units.
        cardView.setRadius(9);
        cardView.setCardBackgroundColor(_context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);
        for (int i = 0; i < _widgets.size(); i++) {
            _layout.addView(_widgets.get(i).getView());

        }
        cardView.addView(_layout);
        _viewport.addView(cardView);

        _container.addView(_viewport);
        return _container;
    }

    @Override
    public LinearLayout generateFailureForm() {
        // Failure layout: each widget is preceded by a heading with its section group and section
        // titles, and widgets are tracked in widgetsMap instead of _widgets.
        _widgets = new ArrayList<FormWidget>();
        _map = new HashMap<String, FormWidget>();
        widgetsMap = new LinkedHashMap<Integer, FormWidget>();
        try {

            getAppMessages();
            // Hidden on this path regardless of single-question mode.
            _fieldGroupsLayout.setVisibility(View.GONE);
            for (int i = 0; i < _fieldData.size(); i++) {
                FormWidget widget = getWidget(_context,_fieldData.get(i),i);
                if(widget != null){
                    widgetsMap.put(_fieldData.get(i).getId(),widget);
                    _map.put("" + _fieldData.get(i).getId(), widget);
                }
            }

        } catch (Exception e) {
            System.out.println("MakeMachine"+e.getMessage());
        }

        _container = new LinearLayout(_context);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(defaultLayoutParams);

        _viewport = new ScrollView(_context);
        _viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Unlike generateForm, an extra vertical LinearLayout sits between the ScrollView and the
        // card.
        LinearLayout scrollViewLayout = new LinearLayout(_context);
        scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
        scrollViewLayout.setLayoutParams(defaultLayoutParams);

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);
        CardView cardView = new CardView(_context);
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.setRadius(9);
        cardView.setCardBackgroundColor(_context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);
        for(Map.Entry<Integer,FormWidget> entry : widgetsMap.entrySet()){
            // Every widget gets its own heading, so consecutive fields from the same section
            // repeat the same titles; fields found in no section get none.
            View view = getHeadingLayout(entry.getKey());
            if(view != null){
                _layout.addView(view);
            }
            _layout.addView(entry.getValue().getView());

        }

        cardView.addView(_layout);
        scrollViewLayout.addView(cardView);
        _viewport.addView(scrollViewLayout);

        _container.addView(_viewport);
        return _container;
    }

    /**
     * Finds the first section group and section whose direct fields contain the id; fields nested
     * inside a group's field list are not searched. Returns a grey block with the first localized
     * name of the section group and of the section, or null if nothing is found or reading a label
     * throws.
     */
    private View getHeadingLayout(int id) {
        LinearLayout linearLayout = new LinearLayout(_context);
        List<SectionGroup> sectionGroups = _form.getSectionGroups();

        try {
            int mSectionGroupIndex = -1;
            int mSectionIndex = -1;
            if (sectionGroups != null && sectionGroups.size() > 0) {
                boolean isFoundParentFields = false;

                for (int i = 0; i < sectionGroups.size(); i++) {
                    List<Section> sections = sectionGroups.get(i).getSections();
                    for (int j = 0; j < sections.size(); j++) {
                        List<Field> fieldList = sections.get(j).getFields();
                        for (int k = 0; k < fieldList.size(); k++) {
                            if (fieldList.get(k).getId() == id) {
                                isFoundParentFields = true;
                                mSectionGroupIndex = i;
                                mSectionIndex = j;
                                break;
                            }

                        }
                        // The flag lets the match exit both outer loops too, so the first match in
                        // form order wins.
                        if (isFoundParentFields)
                            break;
                    }
                    if (isFoundParentFields)
                        break;
                }
            }
            if (mSectionGroupIndex != -1 && mSectionIndex != -1) {
                String sectionGroupTitle = sectionGroups.get(mSectionGroupIndex).getLabel().getIntl().get(0).getName();
                String sectionTitle = sectionGroups.get(mSectionGroupIndex).getSections().get(mSectionIndex).getLabel().getIntl().get(0).getName();
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(defaultLayoutParams);
                linearLayout.setBackgroundColor(_context.getResources()
                        .getColor(R.color.lightgrey));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                TextView sectionGroupTitleTextView = new TextView(_context);
                // Each title is capped at two lines and ellipsized at the end.
                sectionGroupTitleTextView.setMaxLines(2);
                sectionGroupTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                sectionGroupTitleTextView.setLayoutParams(params);
                sectionGroupTitleTextView.setPadding(20, 5, 0, 0);
                sectionGroupTitleTextView.setText(sectionGroupTitle);

                TextView sectionTitleTextView = new TextView(_context);
                sectionTitleTextView.setLayoutParams(params);
                sectionTitleTextView.setMaxLines(2);
                sectionTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                sectionTitleTextView.setPadding(20, 5, 0, 5);
                sectionTitleTextView.setText(sectionTitle);
                linearLayout.addView(sectionGroupTitleTextView);
                linearLayout.addView(sectionTitleTextView);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return linearLayout;
    }

    private void getAppMessages() {
        // Reads messages only when both the validation response and its message map exist.
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null){
            appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
        }
    }

    @Override
    protected void updateToggles(FormWidget source) {
        // find widgets to toggle on and off
        ArrayList<FormWidget> highlight = new ArrayList<FormWidget>();
        // Example: on ["12"] and off ["12","15"] leave widget 12 visible and hide 15, because a
        // widget switched on in this call is never switched off in the same call. Ids not in _map
        // are ignored.
        ArrayList<String> on = source.getToggledOn();
        for (int i = 0; i < on.size(); i++) {
            String key = on.get(i);
            if (_map.get(key) != null) {
                FormWidget w = _map.get(key);
                highlight.add(w);
                w.setVisibility(View.VISIBLE); // this one should be explicitly
                // set to be visible
            }
        }
        ArrayList<String> off = source.getToggledOff();
        for (int i = 0; i < off.size(); i++) {
            String key = off.get(i);
            if (_map.get(key) != null) {
                FormWidget w = _map.get(key);
                if (highlight.contains(w) == false) {
                    w.setVisibility(View.GONE); // this one should be explicitly
                    // set to be invisible
                }
            }
        }
    }


    @Override
    protected FormWidget getWidget(Context context, Field fieldItem, int i) {
        FormWidget widget = null;
        // A null type is written back into the field as "text", so the default persists in the
        // model.
        if (fieldItem.getType() == null)
            fieldItem.setType("text");
        // Types are matched case-sensitively; an unknown type returns null, and the callers skip
        // null widgets.
        switch (fieldItem.getType()) {

            case "document":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                break;

            // "numeric" and "decimal" both build a FormNumeric widget, just as "text" and
            // "currency" both build FormEditText below.
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "signature":
                widget = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(fieldItem), fieldItem.getId(), fieldItem.getAlias(), 4);
                break;

            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "currency":
                widget = new FormEditText(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;
            // Only radioGroup, radio, checkbox and catalog widgets get a toggle handler, so only
            // they can show or hide other widgets.
            case "radioGroup":
                widget = new FormRadioGroup(fieldItem,_fieldData,_form, context, getTitle(fieldItem), getId(fieldItem),appMesagesMap,fieldItem.getSkiprules());
                widget.setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "radio":
                widget = new FormRadio(fieldItem,_fieldData,_form, context, getTitle(fieldItem), getId(fieldItem),appMesagesMap,fieldItem.getSkiprules());
                widget.setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(
                        fieldItem, "checkbox", _fieldData, _form, context,
                        getTitle(fieldItem), getId(fieldItem),appMesagesMap,fieldItem.getSkiprules());
                widget = checkBox;
                widget.setToggleHandler(new FormWidgetToggleHandler());
                break;

            // Options are looked up by the field's groupname; with no cached catalog the spinner
            // gets an empty map. The matching entry list from catalogEntrys may be null.
            case "catalog":

                JSONObject json1 = new JSONObject();
                HashMap<String, String> spinOpt = catalogs.get(getGroupName(fieldItem));
                if(spinOpt==null){
                    spinOpt = new HashMap<String, String>();
                }
                for (int j = 0; j < spinOpt.size(); j++) {
                    try {
                        json1.put("" + j, spinOpt.get(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                FormSpinner spinner = new FormSpinner(_fieldData,_form, context,
                        getTitle(fieldItem), spinOpt, getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules(),catalogEntrys.get(getGroupName(fieldItem)));
                spinner.setToggleHandler(new FormWidgetToggleHandler());
                widget = spinner;
                break;

            case "url":
                widget = new FormUrlView(_form, _fieldData, context,
                        getTitle(fieldItem), fieldItem.getId(), fieldItem.getAlias());
                break;

            case "instruction":
                widget = new FormTextView(_form, _fieldData, context,
                        getTitle(fieldItem), fieldItem.getId(), fieldItem.getAlias());
                break;
            case "rowtitle":
                widget = new RowTitleView(_form, _fieldData, context,
                        getTitle(fieldItem), fieldItem.getId(), fieldItem.getAlias());
                break;
            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(), appMesagesMap, fieldItem.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                break;

            // When the form has top-level fields, a nested group widget gets the flattened field
            // list; otherwise the group is built from its children by generateFieldGroup.
            case "fieldGroup":
                if (_form != null && _form.getFields() != null && _form.getFields().size() > 0) {
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex, _inspFormStatus);
                    break;
                } else {
                    return generateFieldGroup("fieldGroup", context, fieldItem, i);
                }
            // Rows always go through generateFieldGroup, which renders only the page of cells
            // selected by position.
            case "row":
                return generateFieldGroup("fieldGroup", context, fieldItem, i);

            case "sectiongroup":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex, _inspFormStatus);
                break;

            case "section":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldItem), getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex, _inspFormStatus);
                break;

            case "table":
                widget = new FormTableView(getAllFields(),_form, context, fieldItem, getTitle(fieldItem), getId(fieldItem),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex, _inspFormStatus);
                break;

            case "lookup":
                widget = new FormLookupSearch(_fieldData,_form, context, getTitle(fieldItem), getId(fieldItem),fieldItem.getAlias(),appMesagesMap,fieldItem.getSkiprules());
                break;

            case "rating":
                widget = new FormRating(_fieldData,_form,context, getTitle(fieldItem),getId(fieldItem), fieldItem.getAlias(),appMesagesMap,fieldItem.getAttrs());
                break;

            default:
                break;
        }
        return widget;
    }

    /**
     * Turns a group's or row's children into widgets and wraps them through the activity's
     * getFormFieldGroup. An empty child list returns null, which the callers skip. The index i
     * must point at this group in _fieldData, because that element is what gets passed on.
     */
    private FormWidget generateFieldGroup(String type, Context context, Field fieldItem, int i) {
        FormWidget widget;
        if (fieldItem.getFieldList().size() <= 0) {
            return null;
        }

        int index = 0;
        int fieldListSize = fieldItem.getFieldList().size();
        // For a row, only one page of cells is rendered. Example: a header with 3 columns and a
        // row with 12 fields give 4 fields per page; position 2 renders indexes 8 to 11. position
        // must keep index plus the page size within the row's field list. When the size is -1 the
        // whole list is rendered.
        if (fieldItem != null && fieldItem.getType().trim().equalsIgnoreCase("row")) {
            int totalFields = getTotalFieldsInRow();
            if (totalFields != -1) {
                index = position * totalFields;
                System.out.println("ViewPagerIndex position : "+position);
                fieldListSize = index + totalFields;
            }
        }

        _fieldGroupWidgets = new ArrayList<FormWidget>();
        for (int j = index; j < fieldListSize; j++) {
            if (fieldItem.getFieldList().get(j).getType() == null)
                fieldItem.getFieldList().get(j).setType("text");
            // Child types are matched case-sensitively with no default case, so unknown types add
            // nothing.
            switch (fieldItem.getFieldList().get(j).getType()) {

                case "numeric":
                    widget = new FormNumeric(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "decimal":
                    widget = new FormNumeric(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                // The signature case uses the group's own title and id rather than the child's,
                // unlike the other cases.
                case "signature":
                    // The signature case uses the group's own title and id rather than the
                    // child's, unlike the other cases.
                    widget = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(fieldItem), fieldItem.getId(), fieldItem.getAlias(), 4);
                    _fieldGroupWidgets.add(widget);
                    break;

                case "document":
                    widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                    _fieldGroupWidgets.add(widget);
                    break;

                case "textarea":
                    widget = new FormTextArea(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "text":
                    widget = new FormEditText(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "currency":
                    widget = new FormEditText(_fieldData,_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getFieldList().get(j).getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "catalog":
                    JSONObject json1 = new JSONObject();
                    Field fItem = fieldItem.getFieldList().get(j);
                    HashMap<String, String> spinOpt1;
                    // The id check has no lasting effect because the next line reassigns the
                    // variable; the groupname lookup decides the options.
                    if (catalogs == null || catalogs.get(fItem.getId()) == null) {
                        spinOpt1 = new HashMap<String, String>();
                    }
                    spinOpt1 = catalogs.get(getGroupName(fItem));
                    if (spinOpt1 != null) {
                        for (int k = 0; k < spinOpt1.size(); k++) {
                            try {
                                json1.put("" + k, spinOpt1.get(k));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Here a missing catalog yields a map with a single empty option, whereas
                        // getWidget passes an empty map in the same situation.
                        spinOpt1 = new HashMap<String, String>();
                        spinOpt1.put("", "");
                    }
                    FormWidget spinner = new FormSpinner(getAllFields(), _form,
                            context, getTitle(fieldItem.getFieldList().get(j)), spinOpt1,
                            getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),catalogEntrys.get(getGroupName(fItem)));
                    spinner.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(spinner);
                    break;

                case "radioGroup":
                    widget = new FormRadioGroup(fieldItem.getFieldList().get(j),getAllFields(),_form, context, getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),appMesagesMap,fieldItem.getSkiprules());
                    widget.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;
                case "radio":
                    widget = new FormRadio(fieldItem.getFieldList().get(j),_fieldData,_form, context, getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),appMesagesMap,fieldItem.getSkiprules());
                    widget.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "date":
                    widget = new FormDate(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "checkbox":
                    // The checkbox factory gets the group field and the type string "fieldGroup",
                    // with the child's title and id.
                    FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(
                            fieldItem, type, getAllFields(), _form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),appMesagesMap,fieldItem.getSkiprules());
                    checkBox.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(checkBox);
                    break;

                case "url":
                    widget = new FormUrlView(_form, getAllFields(), context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "instruction":
                    widget = new FormTextView(_form, getAllFields(), context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias());
                    _fieldGroupWidgets.add(widget);
                    break;

                case "attachment":
                    widget = new FormAttachmentsView(_form, getAllFields(), context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(widget);
                    break;

                case "lookup":
                    widget = new FormLookupSearch(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)),getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules());
                    _fieldGroupWidgets.add(widget);
                    break;
                case "rowtitle":
                    widget =  new RowTitleView(_form, getAllFields(), context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias());
                    _fieldGroupWidgets.add(widget);
                    break;

                // Section and section-group children are built with the group's title and id but
                // the child's alias.
                case "sectiongroup":
                    widget = new FormNestedFieldGroup(getAllFields(),_form, context,
                            getTitle(fieldItem), getId(fieldItem),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(widget);
                    break;

                case "section":
                    widget = new FormNestedFieldGroup(getAllFields(),_form, context,
                            getTitle(fieldItem), getId(fieldItem),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),getId(fieldItem), _groupIndex, _childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(widget);
                    break;

                // A nested fieldGroup child passes j, its position in the parent's list, where the
                // other constructions pass an id.
                case "fieldGroup":
                    widget = new FormNestedFieldGroup(getAllFields(),_form, context,
                            getTitle(fieldItem.getFieldList().get(j)), getId(fieldItem.getFieldList().get(j)),
                            fieldItem.getFieldList().get(j).getAlias(),appMesagesMap,fieldItem.getSkiprules(),j, _groupIndex, _childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(widget);
                    break;

                case "rating":
                    widget = new FormRating(getAllFields(),_form,context, getTitle(fieldItem.getFieldList().get(j)),getId(fieldItem.getFieldList().get(j)), fieldItem.getFieldList()
                            .get(j).getAlias(),appMesagesMap, fieldItem.getFieldList()
                            .get(j).getAttrs());
                    _fieldGroupWidgets.add(widget);
                    break;
            }
        }
        // The first localized label becomes the group title; an empty intl list falls back
        // to "".
        if (fieldItem.getLabel().getIntl() != null && fieldItem.getLabel().getIntl().size() > 0 && fieldItem.getLabel().getIntl().get(0).getName() != null)
            return MainActivity.getMainActivityInstance().getFormFieldGroup(
                    _form,
                    getAllFields(),_fieldData.get(i),
                    fieldItem.getLabel().getIntl().get(0).getName(), context,
                    _fieldGroupWidgets, i);
        else
            return MainActivity.getMainActivityInstance().getFormFieldGroup(
                    _form,
                    getAllFields(),_fieldData.get(i),
                    "", context,
                    _fieldGroupWidgets,i);
    }


    /**
     * Flattens one level: a field with a non-empty field list is replaced by its children, any
     * other field is kept. Example: [A, G{B, C}, D] gives [A, B, C, D]. The group itself is not
     * included and deeper levels are not expanded. A new list is built on every call.
     */
    private List<Field> getAllFields() {
        List<Field> fields = new ArrayList<>();
        for(int i=0;i<_fieldData.size();i++){
            if(_fieldData.get(i).getFieldList() != null && _fieldData.get(i).getFieldList().size() > 0){
                for(int j=0;j<_fieldData.get(i).getFieldList().size();j++){
                    fields.add(_fieldData.get(i).getFieldList().get(j));
                }
            } else{
                fields.add(_fieldData.get(i));
            }
        }
        return fields;
    }

    /**
     * Uses the first localized name, or "" when the intl list is null or empty; the label itself
     * must not be null.
     */
    private String getTitle(Field item) {
        if (item.getLabel().getIntl() != null && item.getLabel().getIntl().size() > 0)
            return item.getLabel().getIntl().get(0).getName();
        else
            return "";
    }

    private int getId(Field item) {
        return item.getId();
    }

    /**
     * Reads an asset into a buffer sized by available(), using one read call, and decodes it with
     * the platform default charset. An IOException is logged and null is returned.
     */
    public static String parseFileToString(Context ctx, String path) {
        String content = null;
        try {
            InputStream input = ctx.getAssets().open(path);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            content = new String(buffer);
        } catch (IOException e) {
            Log.i("MakeMachine", "IOException: " + e.getMessage());
        }
        return content;
    }

    /**
     * Runs from catalogHandler just before loadForm so that the widgets built next register in
     * empty maps and sets instead of ones left over from a previous form.
     */
    @Override
    public void initFieldHiddenList() {
        hideSpinnerField = new HashSet<>();
        hideAttachmentField = new HashSet<>();
        hideTextAreaField = new HashSet<>();
        hideEditTextField = new HashSet<>();
        hideCheckboxField = new HashSet<>();
        hideNestedFieldGroupField = new HashSet<>();
        hideRadioGroupViewField = new HashSet<>();
        hideDocumentViewField = new HashSet<>();

        imgViewAttach = new HashMap<>();
        validationLabels = new HashMap<>();
        resultCodeLayout = new HashMap<>();
        resultLayout = new HashMap<>();
        attachmentLayout = new HashMap<>();
        nestedFieldGroupLayout = new HashMap<>();
        NumericFieldLayout = new HashMap<>();
        NumericLayout = new HashMap<>();
        checkBoxLayout = new HashMap<>();
    }

    /**
     * Records a field index as hidden in the set for its type. Types without a case, such as
     * "numeric" or "date", are ignored. The sets are static, so the record lasts until
     * initFieldHiddenList runs again.
     */
    public static void hideField(String fieldType, int index) {
        switch (fieldType) {
            case "catalog":
                hideSpinnerField.add("" + index);
                break;
            case "attachment":
                hideAttachmentField.add("" + index);
                break;
            case "textarea":
                hideTextAreaField.add("" + index);
                break;
            case "text":
                hideEditTextField.add("" + index);
                break;
            case "checkbox":
                hideCheckboxField.add("" + index);
                break;
            case "fieldGroup":
                hideNestedFieldGroupField.add("" + index);
                break;
            case "radioGroup":
                hideRadioGroupViewField.add("" + index);
                break;
            case "document":
                hideDocumentViewField.add("" + index);
                break;
        }
    }

    /**
     * Returns the child list of the first child whose trimmed type is "header", ignoring case.
     * With no header the result is an empty list; a header with a null list gives null. Exceptions
     * are printed and the list found so far is returned.
     */
    private List<Field> getTableHeaderList(Field item) {
        List<Field> headerList = new ArrayList<>();
        try {
            if (item.getFieldList() != null && item.getFieldList().size() > 0) {
                for (int r = 0; r < item.getFieldList().size(); r++) {
                    if (item.getFieldList().get(r).getType().trim().equalsIgnoreCase("header")) {
                        headerList = item.getFieldList().get(r).getFieldList();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerList;
    }

    /**
     * Computes how many cells make up one row page: the row's field count divided by the header's
     * column count. The header must come before the first row, since the scan stops at that row.
     * Example: 12 row fields and 3 headers give 4. With either missing, or a header with no
     * fields, where the division throws and is caught, the result is -1.
     */
    @Override
    public int getTotalFieldsInRow(){
        int totalFields = -1;
        int headerCount = -1;
        int rowFieldsCount = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    headerCount = _fieldData.get(i).getFieldList().size();
                }
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row")) {
                    rowFieldsCount = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }

            if(headerCount != -1 && rowFieldsCount != -1){
                totalFields = rowFieldsCount / headerCount;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + totalFields);
        return totalFields;
    }

    /**
     * Sends each widget's toggle to updateToggles of the fragment that created it, so ids resolve
     * against that fragment's _map.
     */
    class FormWidgetToggleHandler extends FormFragment.FormWidgetToggleHandler {

        public void toggle(FormWidget w) {
            updateToggles(w);
        }
    }

    /**
     * Sorts widgets by ascending getPriority().
     */
    class PriorityComparison implements Comparator<FormWidget> {

        @Override
        public int compare(FormWidget o1, FormWidget o2) {
            return (o1.getPriority() > o2.getPriority()) ? 1 : -1;
        }
    }
}
