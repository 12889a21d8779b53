/*
 * Builds an Android form screen from a tree of Field definitions: each field type is mapped to a
 * FormWidget, and the shared static state those widgets read is kept here. A caller runs one of
 * the init overloads, then getCatalogs; its background thread fills the static catalog caches and
 * posts to catalogHandler, which resets the hidden-field registries and runs loadForm. loadForm
 * builds the view tree through generateForm or generateFailureForm, then locks it for read-only
 * statuses. The static helpers further down resolve field values by alias for formulas and
 * evaluate show/hide rules. They also copy values into and out of the inspection form JSON, and
 * clone dynamic sections under DYN_ prefixed aliases.
 */
package com.selvimex.pdi.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import java.util.LinkedHashMap;
import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import android.widget.Spinner;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.EntityMapping;
import com.selvimex.domain.form.FieldMapping;
import com.selvimex.domain.inspection.InspectionForm;
import java.util.Arrays;
import org.json.JSONArray;
import android.content.Intent;
import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.squareup.duktape.Duktape;
import java.util.StringTokenizer;
import android.os.Bundle;
import com.selvimex.common.ValidationHelper;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import java.text.NumberFormat;
import java.util.Comparator;


public abstract class FormFragment extends Fragment
{
	/**
	 * Flattened field list that the static alias lookups (getAliasKeyValue and getAliasValue) fall
	 * back to. Only the two init overloads that take a complete list assign it. Because it is
	 * static, the last such init wins for every fragment instance.
	 */
	protected static List<Field> completeFieldData;
	/**
	 * Scratch path segments for setTargetValueMapping. It is filled from the dot-separated field
	 * path, and array segments are rewritten in place as "key[n]". It is joined back into a key
	 * and then set to null after each mapping.
	 */
	private static List<String> strSourceMappingArray;

	protected Context _context;
	protected LinearLayout _container;
	protected LinearLayout _fieldGroupLayout;
	/**
	 * Parent layout handed to init. loadForm empties it (except on the failure path) and adds the
	 * generated container. It is static, so the most recent init decides where every instance
	 * draws.
	 */
	public static LinearLayout _mainLayout;
	protected LinearLayout _layout;
	protected LinearLayout _fieldGroupsLayout;
	/**
	 * Scratch list of child widgets. Each generate* helper replaces it with a new list, fills it,
	 * then hands it to MainActivity.getFormFieldGroup to be wrapped in one group widget.
	 */
	protected ArrayList<FormWidget> _fieldGroupWidgets;
	/**
	 * Fields this fragment renders, in display order. Indexes into it are the pageIndex values
	 * passed to getWidget and the generate* helpers, and those helpers read _fieldData.get(index)
	 * back as the group's source field.
	 */
	protected List<Field> _fieldData;
	/**
	 * Widgets keyed by the string form of their field id. generateForm and generateFailureForm
	 * rebuild it, and updateToggles resolves toggle targets through it. Ids missing from it are
	 * silently ignored.
	 */
	protected Map<String, FormWidget> _map;

	/**
	 * Form definition from the latest init. getWidget checks its flat field list to decide whether
	 * an "add"-enabled field group becomes a nested group widget, and getHeadingLayout searches
	 * its section groups.
	 */
	public static Form _form;
	protected ScrollView _viewport;
	/**
	 * One shared params object: full width, height wrapping content. It is reused for several
	 * containers in this class.
	 */
	public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Entry code to entry name map built by setCatalogsOld. It is replaced with a new map on each
	 * call, and downloadCatalogs(String,…) then stores that map in catalogs.
	 */
	private HashMap<String, String> spinnerArray = new HashMap<String, String>();

	protected int indexCatalog = 0;
	/**
	 * Inspection status string. loadForm compares it by exact case against status names such as
	 * "Approved" or "Submitted" to decide whether to lock the form. It is also passed into nested
	 * group, table and attachment widgets.
	 */
	public String _inspFormStatus;
	/**
	 * Catalog name mapped to (entry code → entry name). Every map built here starts with the
	 * placeholder "0" → "". Widgets look it up by a field's "groupname" attribute.
	 */
	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
	public static int dataTableColumnTitlePosition = 0;
	/**
	 * Registries of widget views keyed by field alias or id. initFieldHiddenList replaces these
	 * with empty maps. hideOrShowFields and disableOrEnableFields look up six of the layout maps
	 * by alias to change visibility or enabled state.
	 */
	public static Map<String, ImageView> imgViewAttach = new HashMap<String, ImageView>();
	public static Map<String, TextView> validationLabels = new HashMap<String, TextView>();
	public static Map<String, LinearLayout> resultCodeLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> resultLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> attachmentLayout = new HashMap<String, LinearLayout>();
	public static Map<String,LinearLayout> NumericFieldLayout = new HashMap<String,LinearLayout>();
	public static Map<String,EditText> NumericLayout = new HashMap<String,EditText>();
	public static Map<String,LinearLayout> checkBoxLayout = new HashMap<String,LinearLayout>();
	public static Map<String,LinearLayout> nestedFieldGroupLayout = new HashMap<String,LinearLayout>();
	public static Map<String,LinearLayout> tableViewLayout = new HashMap<String,LinearLayout>();

	/**
	 * Hide registries, one per widget kind. hideField adds field ids or aliases here according to
	 * the field type string. initFieldHiddenList resets eight of these sets; the table view, field
	 * group view and numeric view sets are not reset there.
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
	public static Set<String> hideNumericViewField = new HashSet<String>();
	public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<Integer, LinearLayout>();

	/**
	 * Failure-form widgets keyed by field id. generateFailureForm creates it as a LinkedHashMap so
	 * that insertion order, and so display order, follows _fieldData.
	 */
	protected Map<Integer, FormWidget> widgetsMap;
	protected ArrayList<FormWidget> _widgets;
	/**
	 * Catalog name mapped to the raw entry list from the server or the offline cache. It is passed
	 * to FormSpinner next to the code → name map, and setCatalogs keeps both maps in step.
	 */
	public static HashMap<String,List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
	/**
	 * Section group number parsed from an existing instance alias by getUpdatedCount. It is used
	 * in the "DYN_<group>_<id>_<count>_" prefix when isPrevDynamicEnabled is set.
	 */
	private static int sectionGroupIndex = 0;
	/**
	 * Field key mapped to a message text, built by getAppMessages from the last validation
	 * response. It is handed to most widgets. It stays null if no validation response was ever
	 * present.
	 */
	public Map<String, String> appMesagesMap;

	/**
	 * Dialog shown while catalogs load. loadForm dismisses it after building, and on exceptions
	 * too; the catalog thread dismisses it when a form download is in progress.
	 */
	private ProgressDialog _progressBar;

	public static Uri mPhotoURL;

	public static int imgIndex;
	/**
	 * Pager page index for paged table rows. Init overloads that take a position set it, and the
	 * generate* helpers multiply it by the fields-per-row count to find the slice of children to
	 * build.
	 */
	public static int position;

	public static int noOfFieldGroups;
	/**
	 * Index into _fieldData of the single field group drawn when single-question mode is on. Every
	 * init overload sets it.
	 */
	public static int mFieldGroupIndex = 0;
	public static String temp_fileName;
	/**
	 * Whether labels are shown for cells in table mode. Only the init overload taking
	 * isDisplayLabelEnabled sets it; both getTitle methods return "" for table cells while it is
	 * false.
	 */
	public static boolean _isDisplayLabelEnabled;
    /**
     * Table mode of the current fragment and of its enclosing table. "dataTable" makes rows come
     * from instances, a null _tableType allows header and footer widgets, and "footer" under a
     * "dataTable" blanks cell titles.
     */
    public static String _tableType, _prevTableType;
    /**
     * Recursion state for getSelectedInstancePosition, which sets it while searching inside a
     * dynamic section. addSectionField also reads it to choose between the two DYN_ prefix shapes.
     * Callers reset it before each search.
     */
    static boolean isPrevDynamicEnabled = false;
    /**
     * Instance index found by getSelectedInstancePosition inside a dynamic section; -1 when none.
     * Callers reset it to -1 before searching.
     */
    static int selectedSectionPosition = -1;
    /**
     * Guard that lets getAliasValue descend into the instances of only one dynamic-enabled field
     * at a time. Public entry points clear it before a search.
     */
    public static boolean isPrevDynamicEnabledTable = false;
    /**
     * Guard that lets getAliasValue search the instances of only one dataTable row at a time.
     * Cleared with isPrevDynamicEnabledTable before a search.
     */
    public static boolean isInstanceRowSelected = false;
    /**
     * Position indexes handed through to nested group, table and attachment widgets. They are set
     * only by init.
     */
    private int _childIndex = -1;

    private int _groupIndex = -1;
    /**
     * Progress header views found in the customer info layout inflated by generateForm. The count
     * listener and posted runnables update them with "done/total" values.
     */
    public static TextView tv_progress_count;
	public static ProgressBar progressBarCount;
	/**
	 * Cleared by every init and set by onViewCreated, so it reports whether the current form's
	 * view has been created yet.
	 */
	public  static boolean _isOnCreateViewCalled = false;
	/**
	 * Chooses generateFailureForm in loadForm. Only the init overload with the isFailureForm
	 * argument sets it; the other overloads leave the instance value as it was.
	 */
	private boolean isFailureForm=false;

	/**
	 * Stores the rendering inputs in instance and static fields and registers this fragment with
	 * NavigationHandler. It must run before getCatalogs or loadForm, which read _fieldData, _form
	 * and _mainLayout. This overload leaves _tableType, position, completeFieldData and the label
	 * flag at whatever an earlier call left in those static fields.
	 */
	public void init(Context context, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                     fieldGroupIndex){
			_context = context;
			// Cleared so that onViewCreated can mark the view built for this new data.
			_isOnCreateViewCalled = false;
			_fieldData = fieldData;
			_form = form;
			_mainLayout = parentLayout;
            _fieldGroupsLayout = fieldGroupsLayout;
            _inspFormStatus = inspFormStatus;
            _progressBar = progressBar;
            _groupIndex = groupIndex;
            _childIndex = childIndex;
            mFieldGroupIndex = fieldGroupIndex;
            // NavigationHandler keeps this as the current fragment; onViewCreated later asks it
            // for that fragment when a refresh is due.
            NavigationHandler.getInstance().setCurrentFragment(this);
	}

    /**
     * Same as the first overload, plus the failure-form flag that makes loadForm build
     * generateFailureForm instead of the normal layout.
     */
    public void init(Context context, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                     fieldGroupIndex, boolean isFailureForm){
        _context = context;
        _fieldData = fieldData;
        _form = form;
        _isOnCreateViewCalled = false;
        _mainLayout = parentLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _progressBar = progressBar;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        mFieldGroupIndex = fieldGroupIndex;
        this.isFailureForm = isFailureForm;
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

	/**
	 * Overload for table pages. It also sets the static table type, the pager position and the
	 * label flag used by getTitle, but not completeFieldData or _prevTableType.
	 */
	public void init(Context context, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                     fieldGroupIndex, int position, String tableType,boolean isDisplayLabelEnabled)
	{
		_context = context;
        _fieldData = fieldData;
        _form = form;
		_isOnCreateViewCalled = false;
        _mainLayout = parentLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _tableType = tableType;
        _progressBar = progressBar;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        _isDisplayLabelEnabled = isDisplayLabelEnabled;
        mFieldGroupIndex = fieldGroupIndex;
        // The position is static, so every fragment built afterwards slices rows by this page
        // until another init changes it.
        FormFragment.position = position;
        NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Overload for table pages that also sets the static completeFieldData list read by the alias
	 * lookups. _isDisplayLabelEnabled and _prevTableType keep their earlier values.
	 */
	public void init(Context context, List<Field> completeFieldData, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                             fieldGroupIndex, int position, String tableType)
	{
		_context = context;
        _fieldData = fieldData;
		_isOnCreateViewCalled = false;
        FormFragment.completeFieldData = completeFieldData;
        _form = form;
        _mainLayout = parentLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _tableType = tableType;
        _progressBar = progressBar;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        mFieldGroupIndex = fieldGroupIndex;
        FormFragment.position = position;
        NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Overload that also records the enclosing table's type in _prevTableType. getTitle uses it to
	 * blank footer titles under a data table, and the alias lookups use it to pick row instances.
	 */
	public void init(Context context, List<Field> completeFieldData, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                             fieldGroupIndex, int position, String tableType, String prevTableType)
	{
		_context = context;
        _fieldData = fieldData;
        FormFragment.completeFieldData = completeFieldData;
        _form = form;
		_mainLayout = parentLayout;
		_isOnCreateViewCalled = false;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _tableType = tableType;
        _prevTableType = prevTableType;
        _progressBar = progressBar;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        mFieldGroupIndex = fieldGroupIndex;
        FormFragment.position = position;
        NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Names collected by getCatalogFieldsList. It is only appended to; getAllCatalogNameList
	 * copies all of it into its result.
	 */
	List<String> catalogNameListFields = new ArrayList<>();
	/**
	 * Lists the "groupname" of every catalog field in the form, trimmed, in form order, for the
	 * bulk catalog request. Duplicates are kept, so two catalog fields sharing a group name put it
	 * in the list twice.
	 */
	private List<String> getAllCatalogNameList(){
		List<String> catalogNameList = new ArrayList<>();
		// Section-group forms are walked group → section → field, looking one level into field
		// groups. Forms without section groups use the recursive walk over _form.getFields()
		// instead.
		List<SectionGroup> sectionGroups = _form.getSectionGroups();
		if(sectionGroups != null && sectionGroups.size() > 0){
			for(int i=0; i< sectionGroups.size(); i++){
				List<Section> sections = sectionGroups.get(i).getSections();
				for(int j=0; j< sections.size(); j++){
					List<Field> fields = sections.get(j).getFields();
					for(int k=0; k< fields.size(); k++){
						// Field types must be non-null here, because equalsIgnoreCase is called on
						// them directly. Fields with no "groupname" attribute are skipped.
						if(fields.get(k).getType().equalsIgnoreCase("fieldgroup") &&
								fields.get(k).getFieldList()!= null && fields.get(k).getFieldList().size() > 0){
							List<Field> fgList = fields.get(k).getFieldList();
							for(int l=0; l< fgList.size(); l++){
								if(fgList.get(l)!=null && fgList.get(l).getType().equalsIgnoreCase("catalog") ){
									// getGroupName is evaluated twice: once for the null test and
									// once for the value.
									if(getGroupName(fgList, l)  != null) {
										catalogNameList.add(getGroupName(fgList, l).trim());
									}
								}
							}
						}else if(fields.get(k).getType().equalsIgnoreCase("catalog") ){
							if(getGroupName(fields, k)  != null) {
								catalogNameList.add(getGroupName(fields, k).trim());
							}
						}
					}
				}
			}
		}else if(_form.getFields() != null && _form.getFields().size() > 0){
			// The recursive walk appends to catalogNameListFields, which is then copied whole into
			// the result.
			getCatalogFieldsList(_form.getFields(), false);
			catalogNameList.addAll(catalogNameListFields);
		}
		return catalogNameList;
	}

	/**
	 * Recursively appends the trimmed group names of catalog fields in a field tree. A
	 * dynamic-enabled, non-table field is searched through its instances only, and that subtree is
	 * marked so that dynamic fields nested inside it are searched through both fieldList and
	 * instances. Null or empty lists end the recursion.
	 */
	private void getCatalogFieldsList(List<Field> fields, boolean isDynamicFieldGroup){
		if(fields != null && fields.size() > 0){
			for(int i=0; i< fields.size() ; i++){
				if(fields.get(i) != null){
					// Type comparison ignores case here, so "Catalog" also counts as a catalog
					// field.
					if(fields.get(i).getType()!= null && fields.get(i).getType().equalsIgnoreCase("catalog") ){
						if(getGroupName(fields, i)  != null) {
							catalogNameListFields.add(getGroupName(fields, i).trim());
						}
					}else {
						if(!isDynamicFieldGroup  && fields.get(i).getType()!= null && !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null
								&& isDynamicEnabled(fields.get(i).getAttrs())){
							// Only the instance copies of a dynamic field are scanned, not its
							// template field list.
							getCatalogFieldsList(fields.get(i).getInstance(), true);
						}else {
							// Non-dynamic containers are scanned through both their child list and
							// their instance list, carrying the dynamic flag down unchanged.
							getCatalogFieldsList(fields.get(i).getFieldList(), isDynamicFieldGroup);
							getCatalogFieldsList(fields.get(i).getInstance(), isDynamicFieldGroup);
						}
					}
				}
			}
		}
	}


	/**
	 * True when any attribute named "isdynamic" (any case) has the value "Y" (any case). The list
	 * and every attribute's name must be non-null, and a matching name needs a non-null value.
	 */
	public static boolean isDynamicEnabled(List<FieldProperties> fieldProperties) {
		boolean isDynamicEnabled = false;
		for (int i = 0; i < fieldProperties.size(); i++) {
				if (fieldProperties.get(i).getName().equalsIgnoreCase("isdynamic"))
				{
					if(fieldProperties.get(i).getValue().equalsIgnoreCase("Y")) {
						isDynamicEnabled = true;
						break;
					}
				}
			}
		return isDynamicEnabled;
	}

	/**
	 * Same test as isDynamicEnabled, for an attribute named "preview" whose value is "Y".
	 */
	public static boolean isPreviewEnabled(List<FieldProperties> fieldProperties) {
		boolean isDynamicEnabled = false;
		for (int i = 0; i < fieldProperties.size(); i++) {
			if (fieldProperties.get(i).getName().equalsIgnoreCase("preview"))
			{
				if(fieldProperties.get(i).getValue().equalsIgnoreCase("Y")) {
					isDynamicEnabled = true;
					break;
				}
			}
		}
		return isDynamicEnabled;
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the fragment. The catalog threads send message 0 to it so that the form is
	 * built on that thread.
	 */
	public Handler catalogHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Hidden-field registries are reset (at most once per MainActivity flag) before
			// loadForm builds widgets that read them.
			initFieldHiddenList();
			loadForm();
		}
	};

	/**
	 * Entry list of the most recent single-catalog response, kept between setCatalogsOld calls.
	 */
	private List<CatalogEntryCaches> catalogEntryCache =  null;

 	/**
 	 * Per-field catalog loading on a background thread. In single-question mode ("true") it
 	 * downloads only while catalogs is empty. When the mode is "false" it downloads on every call,
 	 * and any other value downloads nothing. Either way it then signals catalogHandler, unless a
 	 * form download is running.
 	 */
 	public void getCatalogsOld()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// isSingleQuestion must be non-null; it is lower-cased before comparing.
				if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true"))
				{
					if( catalogs.size() ==0 ){
						getFormCatalogs();
					}
				}
				else if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false"))
				{
					getFormCatalogs();
				}

				// During a form download the form is not built; only the progress dialog is
				// dismissed.
				if (!SyncHelper.IS_FORMDOWNLOAD)
				{
					catalogHandler.sendEmptyMessage(0);
				}
				else
				{
					if (_progressBar != null)
						_progressBar.dismiss();

				}
			}

			// Walks _fieldData three ways: direct catalog fields, catalog children of "fieldGroup"
			// fields, and catalog cells inside "row" children of tables. Type matching here is
			// case-sensitive except for "row". The index arguments tell downloadCatalogs where the
			// field sits, with -1 for unused levels.
			private void getFormCatalogs()
			{
				for (int i = 0; i < _fieldData.size(); i++)
				{

					if (_fieldData.get(i).getType().equals("catalog"))
					{
						// The cache test looks up the field's id in catalogs; downloading goes
						// ahead when catalogs is empty or has no such key.
						if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(_fieldData.get(i).getId())) {
							downloadCatalogs(getGroupName(_fieldData, i), i, -1, -1);
						}
					}
					else if (_fieldData.get(i).getType().equals("fieldGroup"))
					{
						// Field groups must have a non-null child list; each child with a null
						// type is skipped.
						List<Field> lstFields = _fieldData.get(i).getFieldList();
						for (int j = 0; j < lstFields.size(); j++)
						{
							if (lstFields.get(j).getType() != null && lstFields.get(j).getType().equals("catalog"))
							{
								if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(lstFields.get(j).getId())) {
									downloadCatalogs(getGroupName(lstFields, j), j, i, -1);
								}
							}
						}
					}
					else if (_fieldData.get(i).getType().equals("table"))
					{
						// Table children other than "row" are ignored, and each row's children are
						// scanned for catalog cells.
						List<Field> tlstFields = _fieldData.get(i).getFieldList();
						int tlstFieldsSize = tlstFields.size();
						for (int j = 0; j < tlstFieldsSize; j++)
						{
							if (tlstFields.get(j).getType().equalsIgnoreCase("row"))
							{
								for (int k = 0; k < tlstFields.get(j).getFieldList().size(); k++)
								{
									if (tlstFields.get(j).getFieldList().get(k).getType() != null && tlstFields.get(j).getFieldList().get(k).getType().equals("catalog"))
									{
										if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(tlstFields.get(j).getFieldList().get(k).getId())) {
											downloadCatalogs(getGroupName(tlstFields.get(j).getFieldList(), k), k, i, j);
										}
									}
								}
							}
						}
					}
				}
			}
		}).start();
	}


	/**
	 * Bulk catalog loading on a background thread. Every catalog the form names is fetched in one
	 * request, but only while the static catalogEntrys cache is empty. Later fragments therefore
	 * reuse the cached maps until that cache is cleared. The thread then signals catalogHandler,
	 * or dismisses the dialog during a form download.
	 */
	public void getCatalogs()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// A non-empty catalogEntrys means an earlier fragment already filled both static
				// caches, so no request is made.
				if(catalogEntrys == null || catalogEntrys.size()<=0 ) {
					downloadCatalogs();
				}

				if (!SyncHelper.IS_FORMDOWNLOAD)
				{
					catalogHandler.sendEmptyMessage(0);
				}
				else
				{
					if (_progressBar != null)
						_progressBar.dismiss();

				}
			}

			private void getFormCatalogs()
			{
				for (int i = 0; i < _fieldData.size(); i++)
				{

					if (_fieldData.get(i).getType().equals("catalog"))
					{
						if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(_fieldData.get(i).getId())) {
							downloadCatalogs(getGroupName(_fieldData, i), i, -1, -1);
						}
					}
					else if (_fieldData.get(i).getType().equals("fieldGroup"))
					{
						List<Field> lstFields = _fieldData.get(i).getFieldList();
						for (int j = 0; j < lstFields.size(); j++)
						{
							if (lstFields.get(j).getType() != null && lstFields.get(j).getType().equals("catalog"))
							{
								if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(lstFields.get(j).getId())) {
									downloadCatalogs(getGroupName(lstFields, j), j, i, -1);
								}
							}
						}
					}
					else if (_fieldData.get(i).getType().equals("table"))
					{
						List<Field> tlstFields = _fieldData.get(i).getFieldList();
						int tlstFieldsSize = tlstFields.size();
						for (int j = 0; j < tlstFieldsSize; j++)
						{
							if (tlstFields.get(j).getType().equalsIgnoreCase("row"))
							{
								for (int k = 0; k < tlstFields.get(j).getFieldList().size(); k++)
								{
									if (tlstFields.get(j).getFieldList().get(k).getType() != null && tlstFields.get(j).getFieldList().get(k).getType().equals("catalog"))
									{
										if(catalogs == null || catalogs.size()<=0 || !catalogs.containsKey(tlstFields.get(j).getFieldList().get(k).getId())) {
											downloadCatalogs(getGroupName(tlstFields.get(j).getFieldList(), k), k, i, j);
										}
									}
								}
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Returns the value of the first attribute of list[i] whose name is exactly "groupname", with
	 * a null value turned into "". It returns null when no such attribute exists. The attribute
	 * list must be non-null. Example: attributes [{name:"groupname", value:"Colors"}] give
	 * "Colors".
	 */
	public String getGroupName(List<Field> list, int i)
	{
		String groupName = null;
		for (int index = 0; index < list.get(i).getAttrs().size(); index++)
		{
			// Case-sensitive: "GroupName" does not match.
			if (list.get(i).getAttrs().get(index).getName().equals("groupname"))

			{
				groupName = list.get(i).getAttrs().get(index).getValue();

				if (groupName == null)
					groupName = "";

				break;
			}
		}
		return groupName;
	}

	/**
	 * Same lookup as getGroupName(List, int), for a single field. Widgets use its result as the
	 * key into catalogs and catalogEntrys.
	 */
	public String getGroupName(Field list)
	{
		String groupName = null;
		for (int index = 0; index < list.getAttrs().size(); index++)
		{
			if (list.getAttrs().get(index).getName().equals("groupname"))
			{
				groupName = list.getAttrs().get(index).getValue();

				if (groupName == null)
					groupName = "";

				break;
			}
		}
		return groupName;
	}

	/**
	 * Builds the form view into _mainLayout and then, depending on user type and status, disables
	 * every child. The failure form is appended without clearing _mainLayout, while the normal
	 * form replaces its contents. The progress dialog is dismissed both on success and when the
	 * locking step throws; after an exception the built form stays as it is.
	 */
	public void loadForm()
	{
		if (isFailureForm)
			_mainLayout.addView(generateFailureForm());
		else {
			// Old views are removed so that a rebuild does not stack a second copy of the form.
			_mainLayout.removeAllViews();
			_mainLayout.addView(generateForm());
		}
		try{
			// Dealers (TYPECODE preference "dealer") get a locked form for Pending, Approved,
			// Submitted or InReview. A dealer's Rejected form falls through to the general rule
			// below, which also locks it.
			if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") &&
					(_inspFormStatus.equals("Pending") || _inspFormStatus.equals("Approved") ||
									_inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview")) ){
				for(int i = 0 ; i < _mainLayout.getChildCount() ; i++){
					enableDisableView(_mainLayout.getChildAt(i),false);
				}
			}else if(_inspFormStatus.equals("Approved") || _inspFormStatus.equals("Rejected")
					|| _inspFormStatus.equals("Deleted") || _inspFormStatus.equals("Submitted") || _inspFormStatus.equals(
					"InReview")){
				for(int i = 0 ; i < _mainLayout.getChildCount() ; i++)
				{
					enableDisableView(_mainLayout.getChildAt(i), false);
				}
			}
			else if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK")
					&& MainActivity.getMainActivityInstance().isOutsideEntityLock && MainActivity.getMainActivityInstance().connectedToInternet() ){
				// With the entity lock feature on, the form is locked only when the user is
				// outside the lock and the device is online; offline, it stays editable under this
				// rule.
				for(int i = 0 ; i < _mainLayout.getChildCount() ; i++)
				{
					enableDisableView(_mainLayout.getChildAt(i), false);
				}
			}
			// The dialog is dismissed only if it is still showing, so a dialog already closed
			// elsewhere is left alone.
			if(_progressBar != null && _progressBar.isShowing())
				_progressBar.dismiss();
		}catch (Exception ex){
			if(_progressBar != null && _progressBar.isShowing())
				_progressBar.dismiss();
			ex.printStackTrace();
		}
	}

	// Views tagged TABLE, URL or NESTED_FIELD_GROUP keep their state; their children are still visited.
	private void enableDisableView(View view, boolean enabled) {
		// Tags are compared with equals on the tag object; views whose tag is any other value, or
		// null, are changed.
		if(view.getTag() == null || !(view.getTag().equals("TABLE") || view.getTag().equals("URL") || view.getTag().equals("NESTED_FIELD_GROUP"))){
			view.setEnabled(enabled);
			if ( view instanceof EditText){
				EditText editText=(EditText)view;
				editText.setFocusable(false);
				editText.setClickable(false);
				editText.setFocusableInTouchMode(false);
				editText.setEnabled(false);
				// With the key listener removed, the field cannot take typed input even if it is
				// enabled again later.
				editText.setKeyListener(null);
				editText.setVerticalScrollBarEnabled(true);
				editText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				editText.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}
		}
		// Children of a tagged table, URL or nested group are still walked, so their own untagged
		// descendants are changed.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				enableDisableView(group.getChildAt(i), enabled);
			}
		}
	}

	// Disables the view and its children, leaving tables, URLs and nested field groups untouched
	private static void enableDisableView(View view, boolean enabled,
			boolean flag) {

		if (view.getTag() != null
				&& (view.getTag().equals("TABLE")
						|| view.getTag().equals("URL") || view.getTag().equals(
						"NESTED_FIELD_GROUP"))) {
		} else {
			view.setEnabled(enabled);
			if (view instanceof EditText) {
				EditText edtView = (EditText) view;
				edtView.setFocusable(false);
				edtView.setClickable(false);
				edtView.setFocusableInTouchMode(false);

				edtView.setEnabled(false);

				edtView.setKeyListener(null);
				edtView.setVerticalScrollBarEnabled(true);
				edtView.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				edtView.setTextColor(InspectionSpecs.getActivityInstance()
						.getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			} else if (view instanceof CheckBox) {
				view.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}
		}

		// Recursion passes enabled in both boolean positions.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled, enabled);
			}
		}
	}


	/**
	 * Loads one catalog by name, online or from the offline store, and caches its code → name map
	 * in catalogs under the name as passed. The request and storage key differ from the cache key:
	 * spaces become "%20" and an empty or null name becomes "%20". Example: "Engine Types" is
	 * requested and saved as "Engine%20Types" but cached as "Engine Types".
	 */
	public void downloadCatalogs(String catName, int groupIdx, int fol, int num) {

		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		MizeResponse output = null;
		// The unencoded name is kept as the key for catalogs, because catName is rewritten below.
		String catalogKey = catName;
		
		if(catName==null)
			catName = "";
		
		
		// Only spaces are encoded; other characters go into the request as they are.
		if (catName.contains(" ")) {
			catName= catName.replace(" ", "%20");
		}else if(catName.equals("")){
			catName = "%20";
		}
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			
			String jsonData = null;
			// A null body (if building it threw) means nothing is fetched or saved, and output
			// stays null.
			jsonData = postCatalogRequest(catName);

			if (jsonData != null) {
				
				output = mzpdiManager.getCatalog(jsonData);
				// Saved under the encoded name, which is the same key the offline branch reads
				// back.
				MainActivity.getMainActivityInstance().saveCatalog1(catName,
						output);
			}
		} else {
			// Offline, the previously saved response is used; if none exists, setCatalogsOld
			// receives null and produces only the "0" → "" placeholder.
			output = MainActivity.getMainActivityInstance().getCatalog1(
					catName);
		}
		// The fifth argument 0 becomes setCatalogsOld's count when the response holds no entries;
		// the row index fills the last parameter.
		setCatalogsOld(catName, groupIdx, fol, output, 0, num);
		// spinnerArray now refers to the map that setCatalogsOld just created, so each catalog key
		// keeps its own map.
		catalogs.put(catalogKey, spinnerArray);
	
	}
	
	/**
	 * Fetches every catalog the form names in one request, or reads each one from the offline
	 * store, and passes the results to setCatalogs to fill both static caches. When the online
	 * request cannot be built (null body), neither cache is touched. A response whose status is
	 * not "SUCCESS" (any case) leaves them unchanged too.
	 */
	public void downloadCatalogs() {

		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		List<CatalogItem> catalogItems = new ArrayList<CatalogItem>();
		// The network branch depends on MainActivity's connectivity check at this moment; there is
		// no fallback to the offline store when an online request fails.
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			
			String jsonData = null;
			jsonData = postCatalogRequest(getAllCatalogNameList());

			if (jsonData != null) {
				Gson gson = new Gson();
				System.out.println("Catalog PostData...."+jsonData);
				MizeResponse output = mzpdiManager.getCatalog(jsonData);
				if(output!=null && output.getMeta()!=null && output.getMeta().getStatus()!=null && output.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){
					
					// Gson round trip that turns the untyped response items into a typed
					// CatalogItem array.
					CatalogItem catalogForms[] = gson.fromJson(gson.toJson(output.getItems()), CatalogItem[].class);
					if(catalogForms!=null && catalogForms.length>0){
						for (int i = 0; i < catalogForms.length; i++) {
							// Each catalog is saved under its trimmed name, which is what the
							// offline branch looks up, since getAllCatalogNameList trims names as
							// well.
							MainActivity.getMainActivityInstance().saveCatalog(catalogForms[i].getCatalogName().trim(), catalogForms[i]);
							catalogItems.add(catalogForms[i]);
						}
					}
				}
			
				
				// Called even when the status check failed; with an empty list, setCatalogs
				// changes nothing.
				setCatalogs(catalogItems);
				
			}
		} else {
			// Catalogs missing from the offline store are skipped, so widgets for them get the
			// empty fallback map.
			List<String> catName_list = getAllCatalogNameList();
			CatalogItem cataLogITem = null;
			if(catName_list!=null && catName_list.size()>0){
				for (int i = 0; i < catName_list.size(); i++) {
					cataLogITem = MainActivity.getMainActivityInstance().getCatalog(catName_list.get(i));
					if(cataLogITem!=null){
						catalogItems.add(cataLogITem);
					}
				}
			}
			setCatalogs(catalogItems);
		}

	}
	
	
	/**
	 * Builds the JSON request body for one catalog: its trimmed name plus a single entry whose
	 * single localization carries the LANG_CODE and COUNTRY_CODE preferences. Any exception, such
	 * as a null name reaching trim, is printed and gives null, which the caller treats as "nothing
	 * to request".
	 */
	private String postCatalogRequest(String catalogName) {
		String output = null;
		try {

			CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
			List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();
			CatalogNames catalogName_obj = null;;
			Locale locale = null;
			CatalogEntryIntl catalogEntryIntl = null;
			List<CatalogEntryIntl> catalogEntryIntl_list = null;
			CatalogEntry catalogEntry = null;
			List<CatalogEntry> CatalogEntry_list = null;

			catalogName_obj = new CatalogNames();
			

			// Locale values come from stored preferences read through _context, so init must have
			// set the context.
			locale = new Locale();
			locale.setLanguageCode(CommonUtilities
					.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities
					.getInstance().getPreference(_context, "COUNTRY_CODE"));

			catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);

			catalogEntryIntl_list = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntl_list.add(catalogEntryIntl);

			// Nesting is catalog name → entry list → entry → localization list → locale, with one
			// element at each level.
			catalogEntry = new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntl_list);
			CatalogEntry_list = new ArrayList<CatalogEntry>();
			CatalogEntry_list.add(catalogEntry);

			catalogName_obj.setCatalogName(catalogName.trim());
			
			catalogName_obj.setCatalogEntry(CatalogEntry_list);

			catalogNamesList.add(catalogName_obj);

			catalogNamesArray.setCatalogNames(catalogNamesList);
			Gson gson = new Gson();
			// Gson serializes the whole request object; the body is also printed to standard
			// output.
			output = gson.toJson(catalogNamesArray);
			System.out.println("CatalogNamesArray post data : " + output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Bulk variant of postCatalogRequest: one CatalogNames element per name, each trimmed and all
	 * sharing the same single localized entry list. A null or empty name list still produces a
	 * body, with an empty name list in it.
	 */
	private String postCatalogRequest(List<String> catalogNames) {
		String output = null;
		try {

			CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
			List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();
			CatalogNames catalogName_obj = null;;
			Locale locale = null;
			CatalogEntryIntl catalogEntryIntl = null;
			List<CatalogEntryIntl> catalogEntryIntl_list = null;
			CatalogEntry catalogEntry = null;
			List<CatalogEntry> CatalogEntry_list = null;

			
			locale = new Locale();
			locale.setLanguageCode(CommonUtilities
					.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities
					.getInstance().getPreference(_context, "COUNTRY_CODE"));

			catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);

			catalogEntryIntl_list = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntl_list.add(catalogEntryIntl);

			catalogEntry = new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntl_list);
			CatalogEntry_list = new ArrayList<CatalogEntry>();
			CatalogEntry_list.add(catalogEntry);

			if(catalogNames!=null && catalogNames.size()>0){
				for (int i = 0; i < catalogNames.size(); i++) {
					catalogName_obj = new CatalogNames();
					catalogName_obj.setCatalogName(catalogNames.get(i).trim());
					// Every element points at the same CatalogEntry_list object; Gson writes it
					// out once per element.
					catalogName_obj.setCatalogEntry(CatalogEntry_list);

					catalogNamesList.add(catalogName_obj);
				}
			}
			

			catalogNamesArray.setCatalogNames(catalogNamesList);
			Gson gson = new Gson();
			output = gson.toJson(catalogNamesArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Turns a single-catalog response into spinnerArray: code → name pairs from the first returned
	 * item, under the placeholder "0" → "". Example: entries [{A1,Red},{B2,Blue}] give {"0":"",
	 * "A1":"Red", "B2":"Blue"}. A later duplicate code overwrites an earlier one.
	 */
	private void setCatalogsOld(String catName, int groupIdx, int fol,
			MizeResponse output, int num, int i) {

		// Only status "SUCCESS" in exact case is accepted here, unlike the case-insensitive check
		// in downloadCatalogs. Each catalog gets a new spinnerArray.
		spinnerArray = new HashMap<String, String>();
		// Any other status, a null meta block or a null response goes to the else branch and
		// leaves only the placeholder.
		if (catName != null && output != null && output.getMeta() != null && "SUCCESS".equals(output.getMeta().getStatus())) {
			Gson gson1 = new Gson();
			String catalog_items = gson1.toJson(output.getItems());
			CatalogItem catalog[] = gson1.fromJson(catalog_items,
					CatalogItem[].class);
			// If there is no item or the first has no entry list, num keeps the passed value (0
			// from downloadCatalogs) and the loop adds nothing.
			if (catalog != null && catalog.length > 0 && catalog[0].getCatalogEntryCaches() != null) {
				// Only the first catalog item is read; further items in the response are ignored.
				catalogEntryCache = catalog[0].getCatalogEntryCaches();
				num = catalogEntryCache.size();
			}
			// The placeholder goes in before the entries, so an entry whose code is "0" replaces
			// it.
			spinnerArray.put("0", "");
			for (int index = 1; index <= num; index++) {
				spinnerArray.put(catalogEntryCache.get(index - 1)
						.getEntryCode(), catalogEntryCache.get(index - 1)
						.getEntryName());

			}
		} else {
			// On failure the shared entry cache is also cleared.
			spinnerArray.put("0", "");
			catalogEntryCache = null;
		}

	}
	
	/**
	 * Fills both static caches from catalog items: catalogs gets "0" → "" plus code → name pairs,
	 * and catalogEntrys gets the raw entry list, both keyed by the item's catalog name exactly as
	 * returned. Existing keys are overwritten. A null or empty list leaves both caches unchanged.
	 */
	private void setCatalogs(List<CatalogItem> catalogItems) {
		
		if (catalogItems != null && catalogItems.size() > 0) {
			
			for (int i = 0; i < catalogItems.size(); i++) {
				
				// A fresh local map per catalog, so catalogs never shares one map between two
				// names.
				HashMap<String, String> spinnerArray = new HashMap<String, String>();
				spinnerArray.put("0", "");
				List<CatalogEntryCaches> catalogEntryCache = null;
				catalogEntryCache = catalogItems.get(i).getCatalogEntryCaches();
				// A null entry list still stores the placeholder-only map in catalogs and null in
				// catalogEntrys.
				for (int j = 1; catalogEntryCache != null && j <= catalogEntryCache.size(); j++) {
					spinnerArray.put(catalogEntryCache.get(j - 1).getEntryCode(),
							catalogEntryCache.get(j - 1).getEntryName());
				}
				
				catalogs.put(catalogItems.get(i).getCatalogName(), spinnerArray);
				catalogEntrys.put(catalogItems.get(i).getCatalogName(), catalogEntryCache);
			}
			
			
		}

	}

	/**
	 * Creates a widget for each field (or only the selected field group in single-question mode)
	 * and stacks their views in _container → optional customer header → ScrollView → CardView →
	 * _layout. Null widgets are skipped. An exception while building widgets is printed and the
	 * widgets made so far are still shown. It also triggers the first left-menu load for an
	 * InspectionFormActivity.
	 */
	public LinearLayout generateForm() {
		// Both the widget list and the id map are rebuilt on every call, so toggles act only on
		// widgets of the latest build.
		_widgets = new ArrayList<FormWidget>();
		this._map = new HashMap<String, FormWidget>();

		FormWidget widget;
		try {
			// Messages are loaded first because every widget constructor below receives
			// appMesagesMap.
			getAppMessages();

			// Single-question mode shows only the field group at mFieldGroupIndex, when that index
			// is in range and the field's type is exactly "fieldGroup"; otherwise it falls back to
			// drawing every field.
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				if (this._fieldData.size() > mFieldGroupIndex
						&& this._fieldData.get(mFieldGroupIndex).getType() != null
						&& this._fieldData.get(mFieldGroupIndex).getType()
								.equals("fieldGroup")) {

					widget = this.getWidget(this._context,
							this._fieldData.get(mFieldGroupIndex),
							mFieldGroupIndex);

					if (null != widget) {
						this._widgets.add(widget);
						// Every widget is stored under its field id, so toggle rules can find it.
						this._map.put("" + this._fieldData.get(mFieldGroupIndex).getId(), widget);
					}

				} else {

					for (int index = 0; index < this._fieldData.size(); index++) {
						widget = this.getWidget(this._context,
								this._fieldData.get(index), index);

						if (null != widget) {
							this._widgets.add(widget);
							this._map.put("" + this._fieldData.get(index).getId(), widget);
						}
					}
				}
			} else {
				// Outside single-question mode the field-group navigation layout is hidden; init
				// must have supplied a non-null one.
				this._fieldGroupsLayout.setVisibility(View.GONE);
				for (int index = 0; index < this._fieldData.size(); index++) {
					widget = this.getWidget(this._context,
							this._fieldData.get(index), index);

					if (null != widget) {
						this._widgets.add(widget);
						this._map.put("" + this._fieldData.get(index).getId(), widget);
					}
				}
			}
		} catch (Exception e) {
			// Widget build errors do not stop the layout; only the message is printed.
			System.out.println("MakeMachine" + e.getMessage());
		}

		// Area for the widgets

		_container = new LinearLayout(this._context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);

		// The widgets scroll inside this ScrollView, which wraps the card below.
		this._viewport = new ScrollView(this._context);

		this._viewport.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this._layout = new LinearLayout(this._context);
		this._layout.setOrientation(LinearLayout.VERTICAL);
		this._layout.setLayoutParams(this.defaultLayoutParams);


		// Card styling: corner radius 9, elevation 5, maximum elevation 15, with the form card
		// colour.
		CardView cardView2 = new CardView(this._context);// CardView
		cardView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView2.setRadius(9);
		cardView2.setCardBackgroundColor(this._context.getResources().getColor(
				com.selvimex.pdi.R.color.form_card_view_color));
		cardView2.setMaxCardElevation(15);
		cardView2.setCardElevation(5);

		// The customer header needs an owner address on the current inspection form. It must
		// format to a non-empty string. The form definition fragment must be visible, the context
		// must be an InspectionFormActivity, and Utils.isAClient must accept the client code
		// given.
		if (MainActivity.getMainActivityInstance().getInspectionForm() != null && 
				MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner() != null && 
						MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getOwnerAddress() != null) {
			
			String atrAddress = CommonUtilities.getInstance()
					.getEntityAddressAsString(
							MainActivity.getMainActivityInstance().getInspectionForm()
									.getEquipmentOwner().getOwnerAddress());
			
			// A final copy, so that the click listener below can read the address.
			final String atrAddress1 = atrAddress;
			if (atrAddress != null && atrAddress.length() > 0) {
				
				if (((FormDefinitionFragment.getInstance().isVisible()) 
						&& ((AppCompatActivity)this._context instanceof InspectionFormActivity)
						&& Utils.getInstance().isAClient("hp")
						)) {
					
					// The header is inflated from a layout resource with no parent, so it takes
					// its size from this container when added below.
					LayoutInflater inflater = ((AppCompatActivity) _context)
							.getLayoutInflater();
					View view = inflater.inflate(
							com.selvimex.pdi.R.layout.hp_customer_info_layout_in_forms, null);
					TextView customerNameHeatherTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_customer_name);
					final TextView inspectionAddressTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_customer_info);
					inspectionAddressTxtView
							.setTypeface(InspectionSpecs.getInstance().typeFace);
					TextView customerNameTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_customer_name);
					TextView customerAddressTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_customer_address);
	
					TextView inspStatusTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_status);
					
					// These static references are shared with the count listener and the posted
					// runnables below, so the latest generateForm's views receive progress
					// updates.
					tv_progress_count = (TextView) view.findViewById(com.selvimex.pdi.R.id.tv_progress_count);
					progressBarCount = (ProgressBar) view.findViewById(com.selvimex.pdi.R.id.progressBar1);
					
					// Tapping the short address opens a modal dialog with the full trimmed
					// address. It closes only through its OK button and is shown only while the
					// activity is not finishing.
					inspectionAddressTxtView
							.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									final AlertDialog dialog = new AlertDialog.Builder(
											_context)
											.create();
									// Neither touching outside nor pressing back closes the
									// dialog.
									dialog.setCanceledOnTouchOutside(false);
									dialog.setCancelable(false);
									dialog.setMessage(atrAddress1.trim());
									dialog.setButton("OK",
											new DialogInterface.OnClickListener() {
	
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													if (dialog != null
															&& dialog.isShowing()) {
														dialog.dismiss();
													}
	
												}
											});
	
									// The message view exists only after show(), so centering and
									// colouring come after it; a failure there is printed and the
									// dialog stays open.
									if (dialog != null
											&& !dialog.isShowing()
											&& !((AppCompatActivity) _context)
													.isFinishing()) {
										try {
											dialog.show();
											TextView textView = (TextView) dialog
													.findViewById(android.R.id.message);
											textView.setGravity(Gravity.CENTER);
											textView.setTextColor(_context
													.getResources()
													.getColor(
															com.selvimex.pdi.R.color.insp_new_fieldValue_text_color));
										} catch (Exception e) {
											e.printStackTrace();
										}
	
									}
								}
							});
	
					//retrieving inspection percentage count
					if (FormLeftNavigationHelper.getInstance().sectionStatus !=  null && 
							FormLeftNavigationHelper.getInstance().sectionStatus.getText() != null) 
					{
						// After an edit, the left menu is rebuilt and the progress is read when
						// its listener fires. Otherwise the current "done/total" text of the
						// section status is read straight away. Example: "7/20" gives progress 7
						// of maximum 20, with the label "7/20".
						if(ExpandableListFragment.isEdited)
						{
							
							// The listener reads the text only when the rebuilt menu reports an
							// update, so the values come from the refreshed section status.
							CountUpdateListener listener = new CountUpdateListener() 
							{
								@Override
								public void onUpdate(){
									String counts = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
									// Text without "/" updates only the label; both parts must
									// parse as integers for the bar update to succeed.
									final String[] countArray = counts.split("/");
									if(countArray.length > 1)
									{
										// The bar update is posted to the message queue of the
										// thread running onUpdate, so it runs on a later turn of
										// that loop.
										Handler handler = new Handler();
									handler.post(new Runnable() 
									{
										
										@Override
										public void run() {
											progressBarCount.setMax(Integer.parseInt(countArray[1]));
											progressBarCount.setProgress(Integer.parseInt(countArray[0]));
										}
									});
									}
									tv_progress_count.setText(counts);
								}

								
							};
							
							 FormLeftNavigationHelper.getInstance().loadNewLeftMenu
								(InspectionSpecs.getActivityInstance(), 
									InspectionFormActivity.getInstance().findViewById(
										com.selvimex.pdi.R.id.content_frame_form).getRootView(),
											listener);
						}
						else
						{
							// Same "done/total" parsing as the listener, applied to the text as it
							// stands now.
							String counts = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
							final String[] countArray = counts.split("/");
							if(countArray.length > 1)
							{
								Handler handler = new Handler();
								handler.post(new Runnable() 
								{
									
									@Override
									public void run() 
									{
										progressBarCount.setMax(Integer.parseInt(countArray[1]));
										progressBarCount.setProgress(Integer.parseInt(countArray[0]));
									}
								});
							}
							tv_progress_count.setText(counts);
						}
					}
					
					// Without an owner name, both name labels keep the text from the layout.
					if (MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner()
							.getName() != null) {
	
						customerNameTxtView.setText(MainActivity.getMainActivityInstance()
								.getInspectionForm().getEquipmentOwner().getName());
	
						customerNameHeatherTxtView
								.setText(MainActivity.getMainActivityInstance()
										.getInspectionForm().getEquipmentOwner()
										.getName());
	
					}
	
					// The status label in this header is the fixed text "Scheduled", whatever
					// _inspFormStatus holds.
					inspStatusTxtView.setText("Scheduled");
	
					customerAddressTxtView.setText(atrAddress.trim());
					_container.addView(view);
				}
				
			}
		}

		// Widget views are stacked in the order in which generateForm built them, which is
		// _fieldData order.
		for (int index = 0; index < this._widgets.size(); index++) {
			this._layout.addView(this._widgets.get(index).getView());
		}

		// The card holds the widget column and sits inside the scroll viewport.
		cardView2.addView(this._layout);
		this._viewport.addView(cardView2);
		this._container.addView(this._viewport);

		// FormDefinitionFragment.isLeftMenuCalled is static and is set before loading, so only the
		// first build in an InspectionFormActivity loads the left menu until something resets that
		// flag.
		if(!FormDefinitionFragment.isLeftMenuCalled && _context!=null && _context instanceof InspectionFormActivity){
			FormDefinitionFragment.isLeftMenuCalled = true;
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(
				InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(),null);
		}
		return this._container;
	}

	/**
	 * Alternate layout for failure forms: every field's widget, each preceded by a group/section
	 * heading when the field is found in the form's section groups. It has no customer header and
	 * no left-menu load. _widgets stays empty on this path; widgets live in widgetsMap and _map.
	 */
	public LinearLayout generateFailureForm() {
		_widgets = new ArrayList<FormWidget>();
		this._map = new HashMap<String, FormWidget>();
		// Insertion-ordered map, so headings and widgets follow _fieldData order. If two fields
		// share an id, the later widget replaces the earlier one at the first position.
		widgetsMap = new LinkedHashMap<Integer, FormWidget>();

		FormWidget widget;
		try {
			getAppMessages();

			// The field-group navigation layout is hidden here too, and must be non-null.
			this._fieldGroupsLayout.setVisibility(View.GONE);
			for (int index = 0; index < this._fieldData.size(); index++) {
				widget = this.getWidget(this._context,
						this._fieldData.get(index), index);

				if (null != widget) {
					widgetsMap.put(this._fieldData.get(index).getId(), widget);

					this._map.put("" + this._fieldData.get(index).getId(), widget);
				}
			}

		} catch (Exception e) {
			System.out.println("MakeMachine" + e.getMessage());
		}

		// Area for the widgets

		_container = new LinearLayout(this._context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);

		this._viewport = new ScrollView(this._context);

		this._viewport.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// An extra vertical wrapper sits between the card and the ScrollView on this path.
		LinearLayout linearLayout = new LinearLayout(this._context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(this.defaultLayoutParams);

		this._layout = new LinearLayout(this._context);
		this._layout.setOrientation(LinearLayout.VERTICAL);
		this._layout.setLayoutParams(this.defaultLayoutParams);

		CardView cardView2 = new CardView(this._context);
		cardView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView2.setRadius(9);
		cardView2.setCardBackgroundColor(this._context.getResources().getColor(
				com.selvimex.pdi.R.color.form_card_view_color));

		cardView2.setMaxCardElevation(15);
		cardView2.setCardElevation(5);

		// Each key is a field id, so getHeadingLayout can find where that field sits in the form.
		for (Map.Entry<Integer, FormWidget> entry : widgetsMap.entrySet()) {

			// Null means the id is not a direct field of any section, and the widget is added
			// without a heading.
			View heading = getHeadingLayout(entry.getKey());

			if (heading != null) {

				this._layout.addView(heading);
			}
			this._layout.addView(entry.getValue().getView());
		}

		cardView2.addView(this._layout);
		linearLayout.addView(cardView2);
		this._viewport.addView(linearLayout);

		this._container.addView(this._viewport);
		return this._container;
	}

  /**
   * Handed to toggling widgets via setToggleHandler; toggle forwards to the enclosing fragment's
   * updateToggles, so targets resolve against that fragment's current _map.
   */
  class FormWidgetToggleHandler {
    public void toggle(FormWidget widget) {
      FormFragment.this.updateToggles(widget);
    }
  }

	/**
	 * Returns the heading layout (group and section name) based on the field
	 * id.
	 */
	private View getHeadingLayout(int fieldId) {
		// The heading shows the group label, then the section label, from the first localization
		// of each. Only direct section fields are compared, and the first match across groups and
		// sections wins. A missing label makes the lookup throw; the exception is printed and null
		// is returned, so no heading is drawn.
		LinearLayout headingLayout = new LinearLayout(_context);
		List<SectionGroup> sectionGroupList = _form.getSectionGroups();
		int sectionIndex = -1;
		int groupIndex = -1;
		String groupName = "";
		String sectionName = "";
		try {
			if (sectionGroupList != null && sectionGroupList.size() > 0) {
				boolean found = false;
				for (int j = 0; j < sectionGroupList.size(); j++) {
					List<Section> section = sectionGroupList.get(j).getSections();
					List<Field> fields;
					for (int i = 0; i < section.size(); i++) {
						fields = section.get(i).getFields();
						for (int k = 0; k < fields.size(); k++) {
							if (fields.get(k).getId() == fieldId) {
								sectionIndex = i;
								groupIndex = j;
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
			// Both indexes stay -1 when the id is not found or the form has no section groups.
			if (groupIndex != -1 && sectionIndex != -1) {
				groupName = sectionGroupList.get(groupIndex).getLabel().getIntl().get(0).getName();
				sectionName = sectionGroupList.get(groupIndex).getSections().get(sectionIndex).getLabel().getIntl()
						.get(0).getName();
				headingLayout.setOrientation(LinearLayout.VERTICAL);
				headingLayout.setLayoutParams(defaultLayoutParams);
				headingLayout.setBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.lightgrey));
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView groupTextView = new TextView(_context);
				groupTextView.setMaxLines(2);
				groupTextView.setEllipsize(TextUtils.TruncateAt.END);
				groupTextView.setLayoutParams(layoutparams);
				groupTextView.setPadding(20, 5, 0, 0);
				groupTextView.setText(groupName);
				TextView sectionTextView = new TextView(_context);
				sectionTextView.setLayoutParams(layoutparams);
				sectionTextView.setMaxLines(2);
				sectionTextView.setEllipsize(TextUtils.TruncateAt.END);
				sectionTextView.setPadding(20, 5, 0, 5);
				sectionTextView.setText(sectionName);
				headingLayout.addView(groupTextView);
				headingLayout.addView(sectionTextView);
				return headingLayout;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills appMesagesMap from MainActivity's validation response. When error messages are
	 * present, that map object itself is used. Otherwise app messages are added under the last "-"
	 * segment of their field key, e.g. "grp-12-345" is stored as "345". With neither, the map
	 * becomes empty. A null response leaves appMesagesMap as it was.
	 */
	private void getAppMessages() {
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			// Error messages take precedence: when the error list is non-empty, the app message
			// list is not read at all.
			if (MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() == null
					|| MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().size() <= 0) {
				if (MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages() != null
						&& MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages()
								.size() > 0) {
					for (int i = 0; i < MainActivity.getMainActivityInstance().getValidationResponse()
							.getAppMessages().size(); i++) {
						String appMesageKey = MainActivity.getMainActivityInstance().getValidationResponse()
								.getAppMessages().get(i).getFieldKey();
						if (MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i)
								.getFieldKey() != null
								&& MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i)
										.getFieldKey().contains("-")) {

							String[] str = MainActivity.getMainActivityInstance().getValidationResponse()
									.getAppMessages().get(i).getFieldKey().split("-");
							// Only the text after the final "-" is kept, so keys from different
							// groups that share that tail land on the same entry, and the later
							// one wins.
							appMesageKey = str[str.length - 1];
						}

						if (appMesagesMap == null) {
							appMesagesMap = new HashMap<>();
						}
						// A null field key is stored under the string "null", because of the
						// string concatenation. Entries from earlier calls stay in the map unless
						// overwritten.
						appMesagesMap.put(appMesageKey + "", MainActivity.getMainActivityInstance()
								.getValidationResponse().getAppMessages().get(i).getShortDesc());
					}
				} else {
					// No messages at all: a new empty map replaces whatever was there before.
					appMesagesMap = new HashMap<>();
				}
			} else {
				// The response's own map object is stored, not a copy.
				appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			}
		}
	}

	/**
	 * Updates which fields to show or hide
	 *
	 * @param fieldWidget
	 *            the form widget which was interacted with
	 */
	protected void updateToggles(FormWidget fieldWidget) {
		// Targets shown in this call are remembered, so an id that appears in both lists ends up
		// visible. Example: on ["5"], off ["5","6"] leaves 5 visible and hides 6.
		List<FormWidget> toggledOnList = new ArrayList<>();
		ArrayList<String> listOfToggledOnIds = fieldWidget.getToggledOn();
		for (int x = 0; x < listOfToggledOnIds.size(); x++) {
			String key = listOfToggledOnIds.get(x);
			if (_map.get(key) != null) {
				FormWidget toggleOn = _map.get(key);
				toggledOnList.add(toggleOn);
				toggleOn.setVisibility(View.VISIBLE);
			}
		}
		// Ids that are not in _map, such as fields drawn by another fragment, are ignored.
		ArrayList<String> listOfToggledOffIds = fieldWidget.getToggledOff();
		for (int y = 0; y < listOfToggledOffIds.size(); y++) {
			String key = listOfToggledOffIds.get(y);
			if (_map.get(key) != null) {
				FormWidget toggleOff = _map.get(key);
				if (!toggledOnList.contains(toggleOff)) {
					toggleOff.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Maps one field to its widget by its exact, case-sensitive type string; unknown types give
	 * null, which the callers skip. Widgets that take a field list receive getAllFields(), the
	 * one-level flattening of _fieldData, as their context for rules and formulas. A null type is
	 * first set to "text" on the field itself.
	 */
	protected FormWidget getWidget(Context context, Field field, int pageIndex) {
		FormWidget formWidget = null;
		if (field.getType() == null) {
			field.setType("text");
		}
		Object message = null;
		switch (field.getType()) {
		case "fieldGroup":
			// The type passed in is "fieldGroup", which isFieldGroupAddEnabled compares
			// case-insensitively against "fieldgroup". Groups that allow adding, in forms with a
			// flat field list, become expandable nested groups.
			if (_form != null && _form.getFields() != null && _form.getFields().size() > 0
					&& isFieldGroupAddEnabled(field.getAttrs(), field.getType())) {
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
				break;
			}
			// falls through
		case "row":
			// Field groups without "add", and "row" fields, are laid out inline by
			// generateFieldGroup.
			formWidget = generateFieldGroup("fieldGroup", context, field, pageIndex);
			break;
		// Tables get a FormTableView over the whole table field, whatever the current _tableType.
		case "table":
			FormTableView formNestedTableView = new FormTableView(getAllFields(), _form, context, field, getTitle(field),
					getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex,
					_childIndex, _inspFormStatus);
			formWidget = formNestedTableView;
			break;
		case "sectiongroup":
			formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
					_inspFormStatus);
			break;
		case "section":
			// A dynamic section with at least one instance gets one new instance for each
			// inspection equipment beyond the current instance count, labelled with that
			// equipment's serial. Example: 2 instances and 5 equipments add three, from the
			// serials at indexes 2, 3 and 4.
			if (isDynamicEnabled(field.getAttrs()) && field.getInstance() != null && field.getInstance().size() > 0 ) {
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!= null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size() > 0 ) {
					// The bound is read on each pass, but addSectionField grows only
					// field.getInstance(), so the loop adds exactly the difference.
					for (int j = field.getInstance().size(); j < MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size(); j++) {
						addSectionField(_form, field, MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial());
					}
				}

			}
			formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
					_inspFormStatus);
			break;
		case "catalog":
			message = new JSONObject();
			// The spinner's map is looked up by the field's "groupname"; a catalog never loaded
			// gives an empty map, and catalogEntrys gives null for it.
			HashMap<String, String> catalog = catalogs.get(getGroupName(field));
			if (catalog == null) {
				catalog = new HashMap<>();
			}
			for (int i = 0; i < catalog.size(); i++) {
				try {
					((JSONObject) message).put(i + "", catalog.get((Integer) i));
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
			final FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field), catalog,
					getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),
					catalogEntrys.get(getGroupName(field)));
			// Spinners, checkboxes and radios get a toggle handler, so a selection can show or
			// hide other widgets in _map.
			formSpinner.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formSpinner;
			break;
		case "checkbox":
			FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", getAllFields(), _form,
					context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formCheckBox;
			break;
		case "template":
			// A template with a real value (not empty, not "undefined") and at least one instance
			// is drawn as a group built from its instances. Otherwise it is dropped when
			// Utils.isAClient accepts the client code given, or drawn as a plain text box.
			if (field.getValue() != null && !field.getValue().isEmpty()
					&& !field.getValue().equalsIgnoreCase("undefined")
					&& field.getInstance() != null && field.getInstance().size() > 0 ) {
				// For the client code checked here, the three template values listed get fixed
				// layouts from generateTemplateFieldGroupHP; every other value uses the general
				// instance builder.
				if ( Utils.getInstance().isAClient("Hp") && (field.getValue() != null  && ( field.getValue().equalsIgnoreCase("seEnvironmental") || field.getValue().equalsIgnoreCase("seVibrationMeter") || field.getValue().equalsIgnoreCase("seNoiseMeter")) ) ) {
					formWidget = generateTemplateFieldGroupHP("fieldGroup", context, field, pageIndex);
				} else {
					formWidget = generateTemplateFieldGroup("fieldGroup", context, field, pageIndex);
				}
			} else {
				// Return null for hp client
				if(Utils.getInstance().isAClient("Hp")){
					formWidget = null;
				} else {
					formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules());
				}
			}
			break;
		// "attachment" and "document" both use FormAttachmentsView; documents add a trailing true
		// flag.
		case "attachment":
			formWidget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
			break;
		// "decimal" and "numeric" share FormNumeric, and "text" and "currency" share FormEditText.
		case "decimal":
			 formWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules());
			 break;
		case "document":
			formWidget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex,
					true);
			break;
		case "date":
			formWidget = new FormDate(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		// Instruction, URL, row title and signature widgets are given the raw field id and take no
		// messages or skip rules.
		case "instruction":
			final FormTextView formTextView = new FormTextView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = formTextView;
			break;
		// Headers and footers are drawn only outside table mode; with any _tableType set they give
		// null, and no widget is added.
		case "header":
			if(_tableType == null ){
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
			} else {
				formWidget = null;
			}
			break;
		case "footer":
			if(_tableType == null ){
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
			} else {
				formWidget = null;
			}
			break;
		case "text":
			formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules());
			break;
		case "currency":
			formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		case "numeric":
			formWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		case "textarea":
			formWidget = new FormTextArea(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());

			break;
		case "radio":
			final FormRadio formRadio = new FormRadio(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formRadio.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formRadio;
			break;
		case "radioGroup":
			final FormRadioGroup formRadioGroup = new FormRadioGroup(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formRadioGroup;
			break;
		case "url":
			final FormUrlView formUrlView = new FormUrlView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = formUrlView;
			break;
		case "rowtitle":
			final RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = rowTitleView;
			break;
		case "signature":
			final FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, getAllFields(), context,
					getTitle(field), field.getId(), field.getAlias(), 4);
			formWidget = formSignatureViewInsp;
			break;
		case "lookup":
			final FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field),
					getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
			formWidget = formLookupSearch;
			break;
		case "rating":
			FormRating formRating = new FormRating(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getAttrs());
			formWidget = formRating;
			break;
		case "graph":
			FormGraph formGraph = new FormGraph(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getAttrs());
			formWidget = formGraph;
			break;
		}
		return formWidget;
	}

	/*
	Overloaded method that builds the widget against the given list of fields
	 */
	protected FormWidget getWidget(Context context, Field field, int pageIndex, boolean isnested,
								   List<Field> nestedfields) {
		// Variant used for column cells. Widgets that take a field list receive the column's own
		// fields instead of getAllFields(), so their rules resolve against the column siblings.
		// Here "row" goes to generateRowFields and "fieldGroup" never falls through to it.
		// Sections add no equipment instances. A template with a real value becomes a nested group
		// without any instance check.
		FormWidget formWidget = null;
		if (field.getType() == null) {
			field.setType("text");
		}
		Object message = null;
		switch (field.getType()) {
			case "fieldGroup":
				if (_form != null && _form.getFields() != null && _form.getFields().size() > 0
						&& isFieldGroupAddEnabled(field.getAttrs(), field.getType())) {
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
					break;
				}
				// A field group without "add" is laid out by generateFieldGroup; it does not fall
				// through to the "row" case.
				formWidget = generateFieldGroup("fieldGroup", context, field, pageIndex);
				break;
			// Rows in a column are built by generateRowFields, which pages through them by pager
			// position.
			case "row":
				formWidget = generateRowFields("fieldGroup", context, field, pageIndex);
				break;
			case "table":
				FormTableView formNestedTableView = new FormTableView(getAllFields(), _form, context, field, getTitle(field),
						getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex,
						_childIndex, _inspFormStatus);
				formWidget = formNestedTableView;
				break;
			case "sectiongroup":
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
				break;
			case "section":
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
				break;
			case "catalog":
				message = new JSONObject();
				HashMap<String, String> catalog = catalogs.get(getGroupName(field));
				if (catalog == null) {
					catalog = new HashMap<>();
				}
				for (int i = 0; i < catalog.size(); i++) {
					try {
						((JSONObject) message).put(i + "", catalog.get((Integer) i));
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				}
				// Spinner rules see the column's fields, not the fragment-wide list.
				final FormSpinner formSpinner = new FormSpinner(nestedfields, _form, context, getTitle(field), catalog,
						getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),
						catalogEntrys.get(getGroupName(field)));
				formSpinner.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formSpinner;
				break;
			case "checkbox":

				FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", nestedfields, _form,
						context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formCheckBox;
				break;
			case "template":
				// Unlike the top-level variant, instances are not required and the special
				// template layouts are not used here.
				if (field.getValue() != null && !field.getValue().isEmpty()
						&& !field.getValue().equalsIgnoreCase("undefined")) {
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					// Return null for hp client
					if(Utils.getInstance().isAClient("Hp")){
						formWidget = null;
					} else {
						formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
								field.getAlias(), appMesagesMap, field.getSkiprules());
					}
				}
				break;
			case "attachment":
				formWidget = new FormAttachmentsView(_form, nestedfields, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
				break;
			case "decimal":
				formWidget = new FormNumeric(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules());
				break;
			case "document":
				formWidget = new FormAttachmentsView(_form, nestedfields, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex,
						true);
				break;
			case "date":
				formWidget = new FormDate(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "instruction":
				final FormTextView formTextView = new FormTextView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = formTextView;
				break;
			case "header":
				if(_tableType == null ){
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					formWidget = null;
				}
				break;
			case "footer":
				if(_tableType == null ){
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					formWidget = null;
				}
				break;
			case "text":
				// From here on, input widgets are bound to nestedfields; nested groups, header,
				// footer and templates still use getAllFields().
				formWidget = new FormEditText(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules());
				break;
			case "currency":
				formWidget = new FormEditText(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "numeric":
				formWidget = new FormNumeric(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "textarea":
				formWidget = new FormTextArea(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());

				break;
			case "radio":
				final FormRadio formRadio = new FormRadio(field, nestedfields, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formRadio.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formRadio;
				break;
			case "radioGroup":
				final FormRadioGroup formRadioGroup = new FormRadioGroup(field, nestedfields, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formRadioGroup;
				break;
			case "url":
				final FormUrlView formUrlView = new FormUrlView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = formUrlView;
				break;
			case "rowtitle":
				final RowTitleView rowTitleView = new RowTitleView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = rowTitleView;
				break;
			case "signature":
				final FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, nestedfields, context,
						getTitle(field), field.getId(), field.getAlias(), 4);
				formWidget = formSignatureViewInsp;
				break;
			case "lookup":
				final FormLookupSearch formLookupSearch = new FormLookupSearch(nestedfields, _form, context, getTitle(field),
						getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
				formWidget = formLookupSearch;
				break;
			case "rating":
				FormRating formRating = new FormRating(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getAttrs());
				formWidget = formRating;
				break;
			case "graph":
				FormGraph formGraph = new FormGraph(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getAttrs());
				formWidget = formGraph;
				break;
		}
		return formWidget;
	}

    /**
     * Builds one widget for each child of a group or row and wraps them in a single group widget
     * labelled with the field's first localized name. An empty child list gives null. In a data
     * table every child is built. In other modes a "row" builds only the current pager page: per =
     * getTotalFieldsInRow(alias), children [position*per, position*per+per). Example: per 3,
     * position 2 builds children 6, 7 and 8.
     */
    private FormWidget generateFieldGroup(String fieldGroupTitle, Context context, Field nestedFieldData, int index) {
        int size = 0;
        int startIndex = 0;
        // getFieldList() must be non-null here; an empty list ends the build with no widget.
        if (nestedFieldData.getFieldList().size() > 0) {
            size = nestedFieldData.getFieldList().size();
        } else {
            return null;
        }

        // Data tables supply one page per fragment already, so all children are built from index
        // 0.
        if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
            if (nestedFieldData.getType().trim().equalsIgnoreCase("row") && nestedFieldData.getFieldList() != null) {
                size = nestedFieldData.getFieldList().size();

                if (size != -1 && size > 0) {
                    System.out.println("ViewPagerIndex position : " + position);
                    startIndex = 0;
                }
            }
        } else {
            if (nestedFieldData.getType().trim().equalsIgnoreCase("row")) {
                // -1 (no matching header or row) keeps the full range 0..size.
                int getTotalFieldsInRow = this.getTotalFieldsInRow(nestedFieldData.getAlias());
                if (getTotalFieldsInRow != -1) {
                    startIndex = this.position * getTotalFieldsInRow;
                    System.out.println("ViewPagerIndex position : " + position);
                    size = startIndex + getTotalFieldsInRow;
                }
            }
        }


        // Replaced for every group, so this list holds only this group's children when it is
        // wrapped below.
        _fieldGroupWidgets = new ArrayList<FormWidget>();

        for (int i = startIndex; i < size; i++) {
            // Guards the page end: a last page with fewer children than per just stops early.
            if ((nestedFieldData.getFieldList() != null) && (nestedFieldData.getFieldList().size() > i)) {
                // A child with a null type is set to "text" on the field itself before dispatch.
                if ((nestedFieldData.getFieldList().get(i)).getType() == null) {
                    nestedFieldData.getFieldList().get(i).setType("text");
                }
                String fieldType = nestedFieldData.getFieldList().get(i).getType();
                switch (fieldType) {
                    // Checkbox children take their title from the child's own label (one-argument
                    // getTitle), not from the data-table header column.
                    case "checkbox":
                        FormCheckBox box = MainActivity.getMainActivityInstance().
                                getFormCheckBox(nestedFieldData.getFieldList().get(i),
                                        fieldGroupTitle, getAllFields(), _form, context,
                                        getTitle((nestedFieldData)
                                                .getFieldList().get(i)), getId(((
                                                nestedFieldData).getFieldList().get(i))), appMesagesMap,
                                        nestedFieldData.getSkiprules()
                                );
                        box.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(box);
                        break;
                    // Three-argument getTitle: in a data-table row the title comes from the header
                    // cell at the same index in _fieldData.get(0).
                    case "date":
                        FormDate date = new FormDate(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(date);
                        break;
                    case "text":
                        FormEditText text = new FormEditText(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(text);
                        break;
                    case "textarea":
                        FormTextArea textarea = new FormTextArea(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(textarea);
                        break;
                    case "numeric":
                        FormNumeric numericText = new FormNumeric(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(numericText);
                        break;
                    case "decimal":
                        FormNumeric decimalText = new FormNumeric(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(decimalText);
                        break;
                    // Radio groups use the child's own label, not the header-based title.
                    case "radioGroup":
                        FormRadioGroup formRadioGroup = new FormRadioGroup(nestedFieldData.
                                getFieldList().get(i), getAllFields(), _form, context
                                , getTitle(nestedFieldData.getFieldList().get(i)), getId(
                                nestedFieldData.getFieldList().get(i)), appMesagesMap, nestedFieldData.getSkiprules());
                        formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadioGroup);
                        break;
                    // Radios are bound to _fieldData rather than the flattened getAllFields()
                    // list.
                    case "radio":
                        FormRadio formRadio = new FormRadio(nestedFieldData.
                                getFieldList().get(i), _fieldData, _form, context
                                , getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData.getFieldList().get(i)), appMesagesMap, nestedFieldData.getSkiprules());
                        formRadio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadio);
                        break;
                    case "catalog":
                        JSONObject jsonObject = new JSONObject();
                        FormSpinner formSpinner = null;
                        HashMap<String, String> catalogMap = null;
                        Field nestedChildFieldData = nestedFieldData.
                                getFieldList().get(i);
                        // Catalog children with no loaded catalog get a map holding one empty
                        // entry ("" → ""), so the spinner has a blank choice.
                        catalogMap = catalogs.get(getGroupName(nestedChildFieldData));
                        if (catalogMap != null) {
                            for (int j = 0; j < catalogMap.size(); j++) {
                                try {
                                    jsonObject.put("" + j, catalogMap.get(Integer.valueOf(j)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            catalogMap = new HashMap<>();
                            catalogMap.put("", "");
                        }
                        formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), catalogMap, getId(
                                nestedFieldData
                                        .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap, nestedFieldData.getSkiprules(),
                                catalogEntrys.get(getGroupName(nestedChildFieldData)));
                        formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formSpinner);
                        break;
                    case "url":
                        FormUrlView formUrlView = new FormUrlView(_form, getAllFields(),
                                context, getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias());
                        _fieldGroupWidgets.add(formUrlView);
                        break;
                    case "attachment":
                        FormAttachmentsView attachView = new FormAttachmentsView(_form, getAllFields(),
                                context, getTitle(nestedFieldData
                                .getFieldList().get(i)), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(attachView);
                        break;
                    // Nested field groups and templates pass the loop index i as their index
                    // argument; sections, headers, footers and section groups pass the child's id
                    // there.
                    case "fieldGroup":
                        FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getSkiprules(), i, _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(formNestedFieldGroup);
                        break;
                    // Sections, headers, footers and section groups use the child's own skip
                    // rules; most other children use the parent's.
                    case "section":
                        FormNestedFieldGroup section = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle(nestedFieldData
                                .getFieldList().get(i)), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getFieldList().get(i).getSkiprules(),
                                getId(nestedFieldData.getFieldList().get(i)), _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(section);
                        break;
                    // The template test uses the child's own value here, unlike
                    // generateTemplateFieldGroup, which tests the parent's value.
                    case "template":
                        if (nestedFieldData.getFieldList().get(i).getValue() != null &&
                                !nestedFieldData.getFieldList().get(i).getValue().isEmpty() &&
                                !nestedFieldData.getFieldList().get(i).getValue().equalsIgnoreCase("undefined"))
                        {
                            FormNestedFieldGroup template = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle(nestedFieldData
                                    .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData
                                    .getFieldList().get(i)), (nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    nestedFieldData.getSkiprules(), i, _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(template);
                        } else {
                            // Template without a value is shown as plain text, except for one client
                            if (!Utils.getInstance().isAClient("Hp")) {
                                FormEditText templateEt = new FormEditText(getAllFields(), _form, context,
                                        getTitle(nestedFieldData.
                                                getFieldList().get(i), nestedFieldData, i), getId(
                                                nestedFieldData.getFieldList().get(i)),
                                        nestedFieldData.getFieldList().get(i).
                                                getAlias(), appMesagesMap, nestedFieldData.getSkiprules());
                                _fieldGroupWidgets.add(templateEt);
                            }
                        }
                        break;
                    // Headers and footers are dropped in table mode, as in getWidget.
                    case "header":
                        if (_tableType == null) {
                            FormNestedFieldGroup header = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle(nestedFieldData
                                    .getFieldList().get(i)), getId(nestedFieldData
                                    .getFieldList().get(i)), (nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    nestedFieldData.getFieldList().get(i).getSkiprules(),
                                    getId(nestedFieldData.getFieldList().get(i)),
                                    _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(header);
                        }

                        break;
                    case "sectiongroup":
                        FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle(nestedFieldData
                                .getFieldList().get(i)), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getFieldList().get(i).getSkiprules(),
                                getId(nestedFieldData.getFieldList().get(i)),
                                _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(sectionGroup);
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormNestedFieldGroup footer = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle(nestedFieldData
                                    .getFieldList().get(i)), getId(nestedFieldData
                                    .getFieldList().get(i)), (nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    nestedFieldData.getFieldList().get(i).getSkiprules(),
                                    getId(nestedFieldData.getFieldList().get(i)),
                                    _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(footer);
                        }
                        break;
                    // A column builds its widget from its first child, with the column's children
                    // as the rule context. An empty column adds nothing.
                    case "column":
                        if (nestedFieldData.getFieldList().get(i).
                                getFieldList() != null && (nestedFieldData.getFieldList().get(i))
                                .getFieldList().size() > 0) {
                            FormWidget column = getWidget(context, ((nestedFieldData
                                    .getFieldList().get(i)).getFieldList().get(0)), index,
                                    true, nestedFieldData.getFieldList().get(i).getFieldList());

                            _fieldGroupWidgets.add(column);
                        }
                        break;
                    case "lookup":
                        FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form,
                                context, getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getSkiprules());
                        _fieldGroupWidgets.add(formLookupSearch);
                        break;
                    // Currency fields use _fieldData and the child's own skip rules, and take
                    // their title from the child's own label.
                    case "currency":
                        FormEditText editText = new FormEditText(_fieldData, _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i)), getId(nestedFieldData.
                                getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getFieldList().get(i).getSkiprules());

                        _fieldGroupWidgets.add(editText);
                        break;
                    case "instruction":
                        FormTextView formTextView = new FormTextView(_form, getAllFields(), context
                                , getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData.
                                getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(formTextView);
                        break;
                    // Signature widgets receive the raw id and a fixed last argument of 4.
                    case "signature":
                        FormSignatureViewInsp signatureView = new FormSignatureViewInsp(_form, getAllFields()
                                , context, getTitle(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getId(), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), 4);
                        _fieldGroupWidgets.add(signatureView);
                        break;
                    case "document":
                        FormAttachmentsView documentAttachView = new FormAttachmentsView(_form, getAllFields(),
                                context, getTitle(nestedFieldData
                                .getFieldList().get(i)), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                nestedFieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                        _fieldGroupWidgets.add(documentAttachView);
                        break;
                    case "rowtitle":
                        RowTitleView title = new RowTitleView(_form, getAllFields(),
                                context, getTitle(nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId(nestedFieldData
                                .getFieldList().get(i)), (nestedFieldData
                                .getFieldList().get(i)).getAlias());
                        _fieldGroupWidgets.add(title);
                        break;
                    case "rating":
                        FormRating rating = new FormRating(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getFieldList().get(i).getAttrs());
                        _fieldGroupWidgets.add(rating);
                        break;
                    case "graph":
                        FormGraph graph = new FormGraph(getAllFields(), _form, context,
                                getTitle(nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId(
                                        nestedFieldData.getFieldList().get(i)),
                                nestedFieldData.getFieldList().get(i).getAlias(), appMesagesMap, nestedFieldData.getFieldList().get(i).getAttrs());
                        _fieldGroupWidgets.add(graph);
                        break;
                    // Other types, including "table" and "graph" variants not listed, add no
                    // widget.
                    default:
                        break;
                }
            }
        }

        // The label needs a non-null getLabel(); a missing localization list, an empty one or a
        // null name gives the title "". _fieldData.get(index) must exist, so index must be a
        // position in _fieldData.
        if ((nestedFieldData.getLabel().getIntl() != null) && nestedFieldData.getLabel().getIntl().size() > 0 && (nestedFieldData.getLabel().getIntl().get(0).getName() != null)) {
            return MainActivity.getMainActivityInstance().getFormFieldGroup
                    (_form, _fieldData, _fieldData.get(index), nestedFieldData.getLabel().getIntl().get(0).getName(), context
                            , _fieldGroupWidgets, index);
        } else {
            return MainActivity.getMainActivityInstance().getFormFieldGroup
                    (_form, _fieldData, _fieldData.get(index), "", context
                            , _fieldGroupWidgets, index);
        }
    }


    /**
     * Row builder used by the column variant of getWidget: the same paging as generateFieldGroup
     * (all cells in a data table, otherwise the pager's slice of a "row"), then one group widget.
     * Cell types are dispatched case-sensitively; unknown ones are skipped. An empty row gives
     * null.
     */
    private  FormWidget generateRowFields(String rowTag,Context context, Field currentField, int i) {

        int rowCount=0;



        // getFieldList() must be non-null; an empty list returns null.
        if(currentField.getFieldList().size()<=0){

            return  null;

        }

        rowCount=currentField.getFieldList().size();

        int initialValue=0;



        // Data-table rows arrive one page per fragment, so all cells from 0 are built.
        if(_tableType!=null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){

            if (currentField.getType().trim().equalsIgnoreCase("row")) {
                if (currentField.getFieldList() != null) {
                    rowCount = currentField.getFieldList().size();
                    if (rowCount != -1 && rowCount>0) {
                        initialValue=0;
                        System.out.println("ViewPagerIndex position : "+position);

                    }

                }
            }

        }else{
            // Example: a row of 12 cells with a 4-cell header gives rowPosition 3; pager position
            // 1 then builds cells 3, 4 and 5.
            if (currentField.getType().trim().equalsIgnoreCase("row")) {

                // only the fields of the row page selected by the pager position are built
                int rowPosition = getTotalFieldsInRow(currentField.getAlias());

                if (rowPosition != -1) {
                    initialValue =rowPosition *  position;
                    System.out.println("ViewPagerIndex position : "+position);
                    rowCount = initialValue+rowPosition;
                }

            }
        }

        // Fresh list per row, handed to getFormFieldGroup at the end.
        _fieldGroupWidgets= new ArrayList<>();

        // Cells beyond the list end are skipped by the bounds check below.
        for(int j=initialValue;j<rowCount;j++){

            if(currentField.getFieldList() != null && currentField.getFieldList().size() > j) {
                if(currentField.getFieldList().get(j).getType()==null){
                    currentField.getFieldList().get(j).setType("text");
                }

                // A null type is defaulted to "text" on the field before this switch.
                switch (currentField.getFieldList().get(j).getType()) {
                    case "text": {

                        FormWidget w = new FormEditText(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    // Radio groups take their title from their own label, not the header column.
                    case "radioGroup": {
                        FormRadioGroup w = new FormRadioGroup(currentField.getFieldList().get(j), getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    // Radios use _fieldData as their context list.
                    case "radio": {

                        FormRadio w = new FormRadio(currentField.getFieldList().get(j), _fieldData, _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "date": {
                        FormDate w = new FormDate(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "textarea": {
                        FormWidget w = new FormTextArea(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // The spinner's choices come from the catalog named by the cell's "groupname";
                    // the cell id is not used to find the map.
                    case "catalog": {
                        FormWidget w;
                        JSONObject json = new JSONObject();
                        HashMap<String, String> localCatalog;
                        String groupName;
                        Field field = currentField.getFieldList().get(j);

                        if(catalogs==null||catalogs.get(field.getId())==null){
                            localCatalog = new HashMap<>();
                        }

                        groupName = getGroupName(field);

                        // This lookup decides the map; the id-based lookup above does not affect
                        // the result.
                        localCatalog = catalogs.get(groupName);

                        if (localCatalog != null) {

                            for (int k = 0; k < localCatalog.size(); k++) {
                                try {
                                    json.put(k + "", localCatalog.get(k));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // No catalog loaded: one blank choice ("" → "").
                            localCatalog = new HashMap<>();
                            localCatalog.put("", "");
                        }
                        w = new FormSpinner(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField,j), localCatalog, getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(), catalogEntrys.get(getGroupName(currentField.getFieldList().get(j))));
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "lookup": {

                        FormLookupSearch w = new FormLookupSearch(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "url": {
                        FormUrlView w = new FormUrlView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // Checkboxes receive rowTag as their group tag and take their title from their
                    // own label.
                    case "checkbox": {

                        MainActivity mainActivity = MainActivity.getMainActivityInstance();
                        FormCheckBox w = mainActivity.getFormCheckBox(currentField.getFieldList().get(j),rowTag,getAllFields(),_form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // Columns nested in a row build their first child with the column's children
                    // as context, and pass the row's page index i.
                    case "column": {
                        if(currentField.getFieldList().get(j).getFieldList()!=null && currentField.getFieldList().get(j).getFieldList().size()>0){
                            FormWidget w = getWidget(context,currentField.getFieldList().get(j).getFieldList().get(0),i,true,currentField.getFieldList().get(j).getFieldList());
                            _fieldGroupWidgets.add(w);
                        }

                        break;
                    }

                    case "rowtitle": {
                        RowTitleView w = new RowTitleView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "signature": {
                        FormSignatureViewInsp w = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getId(), currentField.getFieldList().get(j).getAlias(),4);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // Currency cells use _fieldData and their own skip rules.
                    case "currency": {
                        FormEditText w = new FormEditText(_fieldData, _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "numeric": {
                        FormNumeric w = new FormNumeric(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "decimal": {
                        FormNumeric w = new FormNumeric(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "document": {
                        FormAttachmentsView w = new FormAttachmentsView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "attachment": {
                        FormAttachmentsView w = new FormAttachmentsView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "instruction": {
                        FormTextView w = new FormTextView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "rating": {
                        FormRating w = new FormRating(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getAttrs());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "section": {
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "sectiongroup": {
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "header": {

                        if(_tableType==null){
                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(w);
                        }
                        break;
                    }
                    case "footer": {
                        if(_tableType==null) {

                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);

                            _fieldGroupWidgets.add(w);
                        }
                        break;
                    }
                    // A template with a real value becomes a nested group indexed by j. Without
                    // one it becomes a text box unless Utils.isAClient accepts the client code
                    // given.
                    case "template": {

                        Field field = currentField.getFieldList().get(j);
                        if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),j, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(w);

                        } else if (!Utils.getInstance().isAClient("Hp")) {
                            FormEditText w = new FormEditText(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap, currentField.getSkiprules());
                            _fieldGroupWidgets.add(w);
                        }

                        break;
                    }
                    // Nested field groups are passed the cell index j.
                    case "fieldGroup": {
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),j, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }


                    case "graph": {
                        FormGraph w = new FormGraph(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getAttrs());

                        _fieldGroupWidgets.add(w);
                        break;
                    }

                }


            }
        }


        // _fieldData.get(i) must exist; the label falls back to "" when the row has no localized
        // name.
        return MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(i), (currentField.getLabel().getIntl()!=null && currentField.getLabel().getIntl().size()>0 && currentField.getLabel().getIntl().get(0).getName()!=null) ? currentField.getLabel().getIntl().get(0).getName():"", context, _fieldGroupWidgets, i);

    }

  // Builds a widget for each instance of the given field and wraps them in a field group widget.
  private FormWidget generateTemplateFieldGroup(final String fieldState
      , final Context context, final Field field, final int groupIndex) {

    // Let's check to see there are fields in this group
    if ( field.getInstance().size() <= 0 ) {
      // getInstance() must be non-null; an empty instance list gives no widget.
      return null;
    }

    // Check if you are generating children fields row wise using datatable datagrid
    int fieldInstanceSizeFrom = 0;
    // The default range covers all instances.
    int fieldInstanceSizeTill = field.getInstance().size();
    // Data tables build every instance.
    if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
      if(field.getType().trim().equalsIgnoreCase("row") && field.getInstance() != null) {
        int fieldInstanceSize =  field.getInstance().size();
        if(fieldInstanceSize != -1 && fieldInstanceSize > 0) {
          fieldInstanceSizeTill = fieldInstanceSize;
          System.out.println("ViewPagerIndex position : " + position);
        }
      }
    }else {
      // Paged rows build [position*per, position*per+per); the instance list must be at least that
      // long, because this loop has no bounds check.
      if (field.getType().trim().equalsIgnoreCase("row")) {
        int fieldInstanceSize = getTotalFieldsInRow(field.getAlias());
        if (fieldInstanceSize != -1) {
          fieldInstanceSizeFrom = position * fieldInstanceSize;
          fieldInstanceSizeTill = fieldInstanceSize + fieldInstanceSizeFrom;
          System.out.println("ViewPagerIndex position : " + position);
        }
      }
    }

    // Fresh list, wrapped into one group widget at the end.
    _fieldGroupWidgets = new ArrayList<FormWidget>();


    for (int i = fieldInstanceSizeFrom; i < fieldInstanceSizeTill; i++) {
      // A null instance type is set to "text" on the instance itself.
      if(field.getInstance().get(i).getType() == null){
        field.getInstance().get(i).setType("text");

      }

      // Not a group, add it to the list of fields
      switch (field.getInstance().get(i).getType()) {
        // Text instances take the header-based three-argument title and the parent's skip rules.
        case "text":
          FormEditText formEditText = new FormEditText(getAllFields(), _form, context,
               getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                  , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formEditText);
          break;
        // Currency instances use _fieldData, their own label and their own skip rules.
        case "currency":
          FormEditText formCurrencyFiled = new FormEditText(_fieldData, _form, context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
              , appMesagesMap, field.getInstance().get(i).getSkiprules());
          _fieldGroupWidgets.add(formCurrencyFiled);
          break;
        // The widget is built through MainActivity and cast so that a toggle handler can be
        // attached.
        case "checkbox":
          FormWidget check = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(i), fieldState, getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
          ((FormCheckBox)check).setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(check);
          break;
        // Choices come from the catalog named by the instance's "groupname"; a missing catalog
        // gives one blank choice.
        case "catalog":
          JSONObject jsonObject = new JSONObject();
          Field field1 = field.getInstance().get(i);
          HashMap<String, String> hashMap = null;
          if (catalogs == null || catalogs.get(field1.getId()) == null) {
            hashMap = new HashMap<String, String>();
          }

          HashMap<String, String> hashMap3 = catalogs.get(getGroupName(field1));
          if (hashMap3 != null) {
            for (int m = 0; m < hashMap3.size(); m++) {
              try {
                jsonObject.put("" + m, hashMap3.get(m));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          } else {
            HashMap hashMap1 = new HashMap();
            hashMap1.put("", "");
            hashMap3 = hashMap1;
          }
          FormWidget spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
              hashMap3, getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),appMesagesMap,field.getSkiprules(),
              catalogEntrys.get(getGroupName(field1)));
          spinner.setToggleHandler(new FormWidgetToggleHandler());

          _fieldGroupWidgets.add(spinner);
          break;
        // Radio groups use the instance's own label as their title.
        case "radioGroup":
          FormRadioGroup radioGroup = new FormRadioGroup(field.getInstance().get(i), getAllFields(), _form, context
              , getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap,
              field.getSkiprules());
          radioGroup.setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(radioGroup);
          break;
        // Radios are bound to _fieldData.
        case "radio":
          FormRadio radio = new FormRadio(field.getInstance().get(i), _fieldData, _form, context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
          radio.setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(radio);
          break;
        case "textarea":
          FormTextArea formEditText2 = new FormTextArea(getAllFields(), _form, context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
              , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formEditText2);
          break;
        // Signatures use _fieldData, the raw instance id and a fixed last argument of 4.
        case "signature":
          FormSignatureViewInsp formSignature = new FormSignatureViewInsp(_form, _fieldData, context,
              getTitle(field.getInstance().get(i)), field.getInstance().get(i).getId(), field.getInstance().get(i).getAlias(),
              4);
          _fieldGroupWidgets.add(formSignature);
          break;
        // "decimal" falls into the "numeric" case, so both build FormNumeric.
        case "decimal":
        case "numeric":
          FormNumeric formNumeric = new FormNumeric(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formNumeric);
          break;
        case "date":
          FormDate formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)),
              field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formDate);
          break;
        case "instruction":
          FormTextView formTextView = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(formTextView);
          break;

        case "url":
          FormUrlView formUrlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(formUrlView);
          break;

        // Headers and footers appear only outside table mode.
        case "header":
          if(_tableType == null){
            FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldGroup);
          }
          break;
        case "footer":
          if(_tableType == null){
            FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldGroup);
          }
          break;
        case "section":
          FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form
              , context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formNestedFieldGroup);
          break;

        case "document":
          FormAttachmentsView formAttachmentsViewNew = new FormAttachmentsView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
          _fieldGroupWidgets.add(formAttachmentsViewNew);
          break;

        case "attachment":
          FormAttachmentsView formAttachmentsView = new FormAttachmentsView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
          _fieldGroupWidgets.add(formAttachmentsView);
          break;

        // Tables inside a template get their own FormTableView, with _fieldData as context.
        case "table":
          FormTableView formTableView = new FormTableView(_fieldData, _form, context,
              field.getInstance().get(i), getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap,
              field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formTableView);
          break;

        // Nested groups here are passed the instance index i.
        case "fieldGroup":
          FormNestedFieldGroup formNestedFieldFroup1 = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formNestedFieldFroup1);
          break;

        // This case tests the parent template's value, not the instance's: with a real value it
        // adds a nested group, otherwise a text box unless Utils.isAClient accepts the client code
        // given.
        case "template":
          if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
            FormNestedFieldGroup formNestedFieldFroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldFroup);
          }else {
            if (!Utils.getInstance().isAClient("Hp")) {
              FormEditText formEditTextNew = new FormEditText(getAllFields(), _form, context,
                  getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                  , appMesagesMap, field.getSkiprules());
              _fieldGroupWidgets.add(formEditTextNew);
            }
          }
          break;

        case "column": // a column builds its widget from the first field of its field list
          Field column = field.getInstance().get(i);
          if(field.getInstance().get(i).getFieldList() != null
              && field.getInstance().get(i).getFieldList().size() > 0) {
            FormWidget fw = getWidget(context, field.getInstance().get(i).getFieldList().get(0),
                groupIndex, true, column.getFieldList());
            _fieldGroupWidgets.add(fw);
          }
          break;

        case "graph":
          FormGraph graph = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(i)
                  , field, i),
             getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
          _fieldGroupWidgets.add(graph);
          break;

        case "sectiongroup":
          FormNestedFieldGroup nestedFieldGroupTwo = new FormNestedFieldGroup(getAllFields(), _form, context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(nestedFieldGroupTwo);
          break;

        case "lookup":
          FormLookupSearch lookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
              getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(lookupSearch);
          break;

        case "rating":
          FormRating rating = new FormRating(getAllFields(),  _form,
              context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
          _fieldGroupWidgets.add(rating);
          break;

        case "rowtitle":
          RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(rowTitleView);
          break;

        default:
          // we do nothing for other type of fields in the group
          break;
      }

    }

    // The group is labelled with the first localized name, except that a field whose type is
    // "template" always gets "", as does a missing name.
    FormWidget fieldGroup = null;
    // getLabel() must be non-null.
    if(field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0).getName() != null && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {

      fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), field.getLabel().getIntl().get(0).getName()
          , context, _fieldGroupWidgets, groupIndex);
    }else {
      fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), ""
          , context, _fieldGroupWidgets, groupIndex);
    }

    return fieldGroup;

  }

    /**
     * Fixed layouts for three template values when Utils.isAClient accepts the client code checked
     * by getWidget. Each value builds a set list of widgets from known positions in the template's
     * instances or their table rows. Any other value leaves the group empty. The group is then
     * wrapped like the other builders, with an empty title for template-typed fields.
     */
    private FormWidget generateTemplateFieldGroupHP(String templateAlias, Context context, Field field, int index) {
        int fieldIndex=0;
        // No instances, no widget.
        if (field.getInstance().size()<=0) return null;

        if(_tableType!=null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
            if(field.getType().trim().equalsIgnoreCase("row") && field.getInstance()!=null) {
                int fieldCount = field.getInstance().size();
                if(fieldCount!=-1){
                    if(fieldCount>0) {
                        fieldIndex = 0;
                        System.out.println("ViewPagerIndex position : "+position);

                    }

                }
            }
        }
        else {
            if (field.getType().trim().equalsIgnoreCase("row")) {
                int fieldCount = getTotalFieldsInRow(field.getAlias());
                if (fieldCount != -1) {
                    fieldIndex = fieldCount * position;
                    System.out.println("ViewPagerIndex position : " + position);

                }

            }
        }
        FormWidget formWidget=null;

        _fieldGroupWidgets = new ArrayList<FormWidget>();
        List<Field> fieldData = null;

        // Values are compared ignoring case.
        if (field != null && field.getValue() != null) {
            if (field.getValue().equalsIgnoreCase("seEnvironmental")) {
                // The first instance's row cells are flattened with getTableRowFields, and the
                // cell at index 5 becomes the reading text box; that row data must hold at least
                // six cells.
                fieldData = getTableRowFields(field.getInstance().get(0));
                // The static view is given the flattened cells, an empty title, the template alias
                // and the two index arguments 0 and 4.
                FormSECameraStaticView cameraStaticView = new FormSECameraStaticView(_form, fieldData, context, "", field.getAlias(), 0, 4);
                _fieldGroupWidgets.add(cameraStaticView);
                FormEditText currentReadingEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(5)), getId(fieldData.get(5)), fieldData.get(5).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
            } else if (field.getValue().equalsIgnoreCase("seVibrationMeter")) {
                // Cells come from the second instance's rows and must number at least nine,
                // because indexes 7 and 8 are read below; the graph uses the first instance.
                fieldData = getTableRowFields(field.getInstance().get(1));
                FormGraph formGraph = new FormGraph(field.getInstance(), _form, context, getTitle(field.getInstance().get(0)), getId(field.getInstance().get(0)), field.getInstance().get(0).getAlias(), appMesagesMap, field.getInstance().get(0).getAttrs());
                _fieldGroupWidgets.add(formGraph);
                // The static view is given the flattened cells, the index arguments 0 and 6, and a
                // fixed title string.
                FormSEVibrationStaticView formSEVibrationStaticView = new FormSEVibrationStaticView(_form, fieldData, context, "", field.getAlias(), 0, 6,"Smart\u00A0Edge\u00A0\u2013\u00A0Vibration\u00A0Meter");
                _fieldGroupWidgets.add(formSEVibrationStaticView);
                // Text boxes for the cells at indexes 7 and 8 of the flattened rows.
                FormEditText velocityEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(7)), getId(fieldData.get(7)), fieldData.get(7).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(velocityEditText);
                FormEditText accelerationEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(8)), getId(fieldData.get(8)), fieldData.get(8).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(accelerationEditText);
            } else if (field.getValue().equalsIgnoreCase("seNoiseMeter")) {
                // This value reads the instance list directly, using positions 0, 1, 5 and 6, so
                // at least seven instances are needed.
                FormEditText currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(0)), getId(field.getInstance().get(0)), field.getInstance().get(0).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
                FormGraph formGraph = new FormGraph(field.getInstance(), _form, context, getTitle(field.getInstance().get(1)), getId(field.getInstance().get(1)), field.getInstance().get(1).getAlias(), appMesagesMap, field.getInstance().get(1).getAttrs());
                _fieldGroupWidgets.add(formGraph);
                // The static view covers the instance list from index 2 with a count argument of 4
                // and a fixed title string.
                FormSEVibrationStaticView formSEVibrationStaticView=new FormSEVibrationStaticView(_form, field.getInstance(), context, "", field.getAlias(), 2, 4,"Smart\u00A0Edge\u00A0\u2013\u00A0Noise\u00A0Meter");
                _fieldGroupWidgets.add(formSEVibrationStaticView);
                currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(5)), getId(field.getInstance().get(5)), field.getInstance().get(5).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
                currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(6)), getId(field.getInstance().get(6)), field.getInstance().get(6).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
            }
        }

        for (; fieldIndex < 0; fieldIndex++) {

            if (field.getInstance().get(fieldIndex).getType() == null)
                field.getInstance().get(fieldIndex).setType("text");

            switch (field.getInstance().get(fieldIndex).getType()) {
                case "text":

                    FormEditText textWidget = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(textWidget);
                    break;

                case "textarea":

                    FormTextArea textareaWidget = new FormTextArea(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(textareaWidget);

                    break;

                case "checkbox":

                    FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(fieldIndex), templateAlias, getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formCheckBox);

                    break;

                case "numeric":

                    FormNumeric numericWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(numericWidget);

                    break;

                case "date":

                    FormDate dateWidget = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(dateWidget);

                    break;

                case "currency":

                    FormEditText currencyWidget = new FormEditText(_fieldData, _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules());
                    _fieldGroupWidgets.add(currencyWidget);

                    break;

                case "radio":

                    FormRadio radioWidget = new FormRadio(field.getInstance().get(fieldIndex), _fieldData, _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    radioWidget.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radioWidget);

                    break;

                case "table":

                    FormTableView tableView = new FormTableView(_fieldData, _form, context, field.getInstance().get(fieldIndex), getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(),getId(field.getInstance().get(fieldIndex)),_groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(tableView);

                    // no break: falls through to "radioGroup"

                case "radioGroup":

                    FormRadioGroup formRadioGroup = new FormRadioGroup(field.getInstance().get(fieldIndex), getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formRadioGroup);

                    break;

                case "header":
                    if(_tableType==null) {
                        FormNestedFieldGroup headerGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(headerGroup);
                    }
                    break;
                case "footer":
                    if(_tableType==null) {
                        FormNestedFieldGroup footerGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(footerGroup);
                    }
                    break;
                case "section":

                    FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(sectionGroup);

                    break;

                case "fieldGroup":

                    FormNestedFieldGroup fieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), fieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(fieldGroup);

                    break;
                case "sectiongroup":

                    FormNestedFieldGroup sectionGroup_ = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(sectionGroup_);

                    break;

                case "template":

                    if (field.getValue() == null || field.getValue().isEmpty() || field.getValue().equalsIgnoreCase("undefined")) {
                        if (Utils.getInstance().isAClient("Hp")) break;
                        FormEditText templateEditText = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(templateEditText);
                    } else {

                        FormNestedFieldGroup nestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), fieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(nestedFieldGroup);
                    }
                    break;

                case "rating":

                    FormRating ratingWidget = new FormRating(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getAttrs());
                    _fieldGroupWidgets.add(ratingWidget);

                    break;

                case "document":

                    FormAttachmentsView attachmentsView = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                    _fieldGroupWidgets.add(attachmentsView);

                    break;

                case "attachment":

                    FormAttachmentsView attachmentsView_ = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(attachmentsView_);

                    break;

                case "signature":

                    FormSignatureViewInsp signatureViewInsp = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getId(), field.getInstance().get(fieldIndex).getAlias(), 4);
                    _fieldGroupWidgets.add(signatureViewInsp);

                    break;

                case "instruction":
                    FormTextView instructionView = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(instructionView);
                    break;

                case "url":

                    FormUrlView urlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(urlView);
                    break;

                case "catalog":

                   JSONObject json = new JSONObject();

                    Field catField = field.getInstance().get(fieldIndex);
                    HashMap<String,String> catalog = new HashMap<>();
                    if(catalogs!=null) {
                        if (catalogs.get(catField.getId()) != null)
                            catalog = catalogs.get(catField.getId());
                    }

                    HashMap<String, String> catalogHashMap = catalogs.get(getGroupName(catField));

                    if (catalogHashMap != null) {

                        for (int u = 0; u < catalogHashMap.size(); u++) {
                            try {
                                json.put(u + "", catalogHashMap.get(u));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        catalogHashMap = new HashMap<>();
                        catalogHashMap.put("", "");
                    }
                    FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), catalogHashMap, getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),
                            catalogEntrys.get(getGroupName(catField)));
                    formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formSpinner);

                    break;


                case "lookup":

                    FormLookupSearch lookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(lookupSearch);

                    break;

                case "decimal":

                    FormNumeric decimalWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(decimalWidget);

                    break;

                case "rowtitle":

                    RowTitleView rowTitlewidget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(rowTitlewidget);

                    break;

                case "graph":

                    FormGraph graphWidget = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getAttrs());
                    _fieldGroupWidgets.add(graphWidget);
                    break;

                case "column":
                    if (field.getInstance().get(fieldIndex).getFieldList() != null &&
                            field.getInstance().get(fieldIndex).getFieldList().size() > 0) {
                        FormWidget widget = getWidget(context,
                                field.getInstance().get(fieldIndex).getFieldList().get(0),
                                index,
                                true, field.getInstance().get(fieldIndex).getFieldList());
                        _fieldGroupWidgets.add(widget);
                    }
                    break;

            }
        }
        // Same labelling rule as generateTemplateFieldGroup: "template" fields and missing names
        // get "".
        if (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0).getName() != null
                && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {
            formWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
        } else {
            formWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
        }
        return formWidget;
    }

    /**
     * Builds a group widget from every child of a field, with no paging, and wraps it with
     * _fieldData.get(index) as the source. Children are dispatched by exact type like the other
     * builders; unknown types are skipped.
     */
    private FormWidget generateFooterColumnValue(String checkBoxValue, Context context, Field field, int index) {
        FormWidget gWidget = null;
        // getFieldList() must be non-null; empty gives null.
        if(field.getFieldList().size()<=0)
            return null;
        int fLength = field.getFieldList().size();
        _fieldGroupWidgets = new ArrayList<>();

        for (int i = 0; i < fLength; i++) {
            if(field.getFieldList().get(i).getType()==null){
                field.getFieldList().get(i).setType("text");
            }
            switch (field.getFieldList().get(i).getType()) {
                // Choices come from the catalog named by the child's "groupname"; missing ones
                // give one blank choice.
                case "catalog":
                    JSONObject catalogJson = new JSONObject();
                    Field catalogField = field.getFieldList().get(i);
                    if(catalogs==null || catalogs.get(catalogField.getId())==null){
                        new HashMap<String, String>();
                    }
                    HashMap<String, String> catalogMap = catalogs.get(getGroupName(catalogField));
                    if(catalogMap!=null){
                        for (int j = 0; j < catalogMap.size(); j++) {
                            try {
                                catalogJson.put("" + j, catalogMap.get(Integer.valueOf(j)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        catalogMap = new HashMap<>();
                        catalogMap.put("", "");
                    }
                    FormWidget spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), catalogMap, getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),catalogEntrys.get(getGroupName(catalogField)));
                    spinner.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(spinner);
                    break;
                case "text":
                    FormEditText editText1 = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(editText1);
                    break;
                case "currency":
                    FormEditText currencyText = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules());
                    _fieldGroupWidgets.add(currencyText);
                    break;
                // This radio group takes its title and id from the parent field, while its field
                // argument is the child.
                case "radioGroup":
                    FormRadioGroup radioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                    radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radioGroup);
                    break;
                case "radio":
                    FormRadio radio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                    radio.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radio);
                    break;
                case "date":
                    FormDate formDate1 = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formDate1);
                    break;
                // The checkbox is built from the parent field with checkBoxValue as its group tag,
                // and titled from the child.
                case "checkbox":
                    MainActivity appState = MainActivity.getMainActivityInstance();
                    FormCheckBox formCheckBox1 = appState.getFormCheckBox(field, checkBoxValue, getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))),getId(field.getFieldList().get(i)), appMesagesMap,field.getSkiprules());
                    formCheckBox1.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formCheckBox1);
                    break;
                case "lookup":
                    FormLookupSearch formLookupSearch1 = new FormLookupSearch(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formLookupSearch1);
                    break;
                case "numeric":
                    FormNumeric formNumeric1 = new FormNumeric(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formNumeric1);
                    break;
                case "url":
                    FormUrlView formUrlView_ = new FormUrlView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(formUrlView_);
                    break;
                // "textarea" children are drawn as FormEditText here, not FormTextArea.
                case "textarea":
                    FormEditText editText_ = new FormEditText(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(editText_);
                    break;
                case "attachment":
                    FormAttachmentsView formAttachmentsView = new FormAttachmentsView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(formAttachmentsView);
                    break;
                case "instruction":
                    FormTextView formTextView = new FormTextView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(formTextView);
                    break;
                case "fieldGroup":
                    FormNestedFieldGroup cAccordian = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),i,_groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cAccordian);
                    break;
                case "section":
                    FormNestedFieldGroup cSection = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cSection);
                    break;
                case "sectiongroup":
                    FormNestedFieldGroup cSectionGP = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cSectionGP);
                    break;
                case "header":
                    if(_tableType==null){
                        FormNestedFieldGroup cSectionHeader = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(cSectionHeader);
                    }
                    break;
                case "footer":
                    if(_tableType==null){
                        FormNestedFieldGroup cSectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(cSectionFooter);
                    }
                    break;
                case "document":
                    FormAttachmentsView attachmentsViewDocument = new FormAttachmentsView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                    _fieldGroupWidgets.add(attachmentsViewDocument);
                    break;
                case "rowtitle":
                    RowTitleView titleView = new RowTitleView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i),field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(titleView);
                    break;
                case "signature":
                    // Signatures use _fieldData, the raw child id and a fixed last argument of 4.
                    FormSignatureViewInsp formSignatureView_ = new FormSignatureViewInsp(_form, _fieldData, context, (getTitle(field.getFieldList().get(i))),field.getFieldList().get(i).getId(),field.getFieldList().get(i).getAlias(),4);
                    _fieldGroupWidgets.add(formSignatureView_);
                    break;
                case "decimal":
                    FormNumeric decimal = new FormNumeric(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(decimal);
                    break;
                case "rating":
                    FormRating rating = new FormRating(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getAttrs());
                    _fieldGroupWidgets.add(rating);
                    break;
                case "graph":
                    FormGraph graph = new FormGraph(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getAttrs());
                    _fieldGroupWidgets.add(graph);
                    break;
            }
        }
        // The group title is the first localized name of the field; this needs a non-null label.
        // A missing or empty list, or a null name, gives "".
        if (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0).getName() != null) {
            gWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
        } else {
            gWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
        }
        return gWidget;
    }

    /**
     * Flattens _fieldData one level into the context list most widgets receive. Outside tables
     * each field is added, followed by its instances if it is a template or its children
     * otherwise. Example: [A(text), G(fieldGroup with X, Y)] gives [A, G, X, Y]. In data-table
     * mode, row, column and header containers are left out, but their children are kept.
     */
    private List<Field> getAllFields(){
        List<Field> allFields=new ArrayList<>();
        for (int index=0; index<_fieldData.size(); index++){
            // Fields with children are expanded; a null entry falls to the else branch below.
            if(_fieldData.get(index)!=null && _fieldData.get(index).getFieldList()!=null && _fieldData.get(index).getFieldList().size()>0){
                if(_tableType!=null && _tableType.equalsIgnoreCase("dataTable")){
                    // A null-typed container is kept, as is any container other than row, column
                    // or header.
                    if(_fieldData.get(index).getType()==null || (!_fieldData.get(index).getType().equalsIgnoreCase("row") && !_fieldData.get(index).getType().equalsIgnoreCase("column") && !_fieldData.get(index).getType().equalsIgnoreCase("header") )){
                        allFields.add(_fieldData.get(index));
                    }
                    // Templates contribute their instances, which must be non-null, instead of
                    // their children.
                    if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                        allFields.addAll(_fieldData.get(index).getInstance());
                    }else{
                        allFields.addAll(_fieldData.get(index).getFieldList());
                    }
                }else{
                    if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                        allFields.add(_fieldData.get(index));
                        allFields.addAll(_fieldData.get(index).getInstance());
                    }else{
                        allFields.add(_fieldData.get(index));
                        allFields.addAll(_fieldData.get(index).getFieldList());
                    }
                }
            }else{
                // Childless fields, templates included, are added themselves, and a template also
                // adds its instances. The entry must be non-null here.
                if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                    allFields.add(_fieldData.get(index));
                    allFields.addAll(_fieldData.get(index).getInstance());
                }else{
                    allFields.add(_fieldData.get(index));
                }
            }
        }
        return allFields;
    }
    /**
     * Collects the cells of every "row" child of field, in order. Example: rows R1(a, b) and R2(c)
     * give [a, b, c]. Children that are not rows, and rows without cells, contribute nothing.
     * field.getFieldList() must be non-null.
     */
    private List<Field> getTableRowFields(Field field){
        List<Field> rowAllFields=new ArrayList<>();
        List<Field> rowFields=field.getFieldList();
        for (int index=0; index<rowFields.size(); index++){
            if(rowFields.get(index)!=null && rowFields.get(index).getFieldList()!=null && rowFields.get(index).getFieldList().size()>0){
                if(rowFields.get(index).getType()!=null && rowFields.get(index).getType().equalsIgnoreCase("row")){
                    if(rowFields.get(index).getFieldList()!=null && rowFields.get(index).getFieldList().size()>0){
                        rowAllFields.addAll(rowFields.get(index).getFieldList());
                    }
                }
            }
        }
        return rowAllFields;
    }
    private String getTitle(Field field){
        // footer cells below a data table show no label, except row titles
        if(field!=null && field.getType()!=null && !field.getType().equalsIgnoreCase("rowtitle")
                && _tableType!=null && _tableType.equalsIgnoreCase("footer") && _prevTableType!=null && _prevTableType.equalsIgnoreCase("dataTable")){
            return "";
        }
        // Outside the footer rule, the first localization's name is used, with the literal
        // "&nbsp;" removed.
        if(field!=null && field.getLabel()!=null && field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0){

            // In any table mode, labels are shown only when _isDisplayLabelEnabled is set, and a
            // null name gives "".
            if(_tableType!=null && !_tableType.isEmpty()){
                if(_isDisplayLabelEnabled){
                    if(field.getLabel().getIntl().get(0).getName()!=null ){
                        // The literal "&nbsp;" entity is removed from every label this class
                        // returns.
                        return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                    }else{
                        return "";
                    }
                }else{
                    return "";
                }
            }else{
                // Outside tables, a field with a null name borrows the label of the field its
                // instanceAlias names, through getParentLabel.
                if(field.getLabel().getIntl().get(0).getName()!=null ){
                    return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                }else if(field.getInstanceAlias()!=null && !field.getInstanceAlias().isEmpty()){
                    return getParentLabel(field.getInstanceAlias()).replace("&nbsp;","");
                }else{
                    return "";
                }
            }
        }else{
            return "";
        }
    }
    /**
     * Returns "" when the alias is not in allFieldsMap or that field has no label entry or
     * that entry's name is null.
     */
    private String getParentLabel(String instanceAlias){
        // Looked up by exact key in MainActivity.allFieldsMap; only the first localization's name
        // is read.
        String label="";
        if(MainActivity.getMainActivityInstance().allFieldsMap!=null && MainActivity.getMainActivityInstance().allFieldsMap.size()>0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)){
            Field field=MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            if(field!=null && field.getLabel()!=null && field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0 && field.getLabel().getIntl().get(0)!=null){
                label=field.getLabel().getIntl().get(0).getName();
            }
        }
        return label != null ? label : "";
    }
    /**
     * Title for a cell at a known index. In a data table whose parent is a "row", the title is the
     * header cell at the same index: _fieldData.get(0).getFieldList().get(index). Example: index 2
     * reads the third header cell. Otherwise the field's own first localized name is used, subject
     * to the table-mode label flag.
     */
    private String getTitle(Field field,Field parField,int index){
        if(_tableType!=null && _tableType.equalsIgnoreCase("dataTable") && parField!=null && parField.getType()!=null && parField.getType().equalsIgnoreCase("row")){
            // The index must be within the header's cell list; get(index) is called before its
            // null check.
            if(_fieldData!=null && _fieldData.size()>0 && _fieldData.get(0)!=null && _fieldData.get(0).getFieldList()!=null && _fieldData.get(0).getFieldList().get(index)!=null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl()!=null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().size()>0 && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName()!=null){
                return _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName().replace("&nbsp;","");
            }else{
                return "";
            }
        }else if(field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0){


            // In table mode with labels on, the name must be non-null, because replace is called
            // on it directly.
            if(_tableType!=null && !_tableType.isEmpty()){
                if(_isDisplayLabelEnabled)
                    return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                else
                    return "";
            }else
                return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
        }else{
            return "";
        }
    }
    /**
     * Plain accessor used by the widget builders.
     */
    private int getId(Field f) {
        return f.getId();
    }
    /**
     * Reads an asset file as a string with the platform default charset. It returns null on
     * IOException, after logging it. It relies on available() reporting the whole file and one
     * read() filling the buffer.
     */
    public static String parseFileToString(Context ctx,String fileName) {
        String json = null;
        int size = 0;
        try {
            InputStream is=ctx.getAssets().open(fileName);
            // A zero from available() gives an empty string.
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
            return json;
        } catch (IOException ex) {
            Log.i("MakeMachine", "IOException: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Resets the hide sets and widget layout registries once per MainActivity flag; calls made
     * while the flag is set leave the existing registries in place. catalogHandler calls it before
     * every loadForm.
     */
    public void initFieldHiddenList() {
        if (!MainActivity.getMainActivityInstance().isHiddenFieldsInitCalled()) {
            // The flag is set before the reset, so a later call does nothing until MainActivity
            // clears it.
            MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(true);
            FormFragment.hideSpinnerField = new HashSet<String>();
            FormFragment.hideAttachmentField = new HashSet<String>();
            FormFragment.hideTextAreaField = new HashSet<String>();
            FormFragment.hideEditTextField = new HashSet<String>();
            FormFragment.hideCheckboxField = new HashSet<String>();
            FormFragment.hideNestedFieldGroupField = new HashSet<String>();
            FormFragment.hideRadioGroupViewField = new HashSet<String>();
            FormFragment.hideDocumentViewField = new HashSet<String>();
            FormFragment.imgViewAttach = new HashMap<>();
            FormFragment.validationLabels = new HashMap<>();
            FormFragment.resultCodeLayout = new HashMap<>();
            FormFragment.resultLayout = new HashMap<>();
            FormFragment.attachmentLayout = new HashMap<>();
            FormFragment.nestedFieldGroupLayout = new HashMap<>();
            FormFragment.NumericFieldLayout = new HashMap<>();
            FormFragment.NumericLayout = new HashMap<>();
            FormFragment.checkBoxLayout = new HashMap<>();
            FormFragment.tableViewLayout = new HashMap<>();
        }
    }

    /**
     * Records a field id as hidden in the set for its type. "numeric" goes into
     * FormNumeric.hiddenMap instead. Type matching is exact, and other types, such as "date" or
     * "radio", are not recorded.
     */
    public static void hideField(String str, int fieldId) {
        switch (str) {
            case "catalog":
                FormFragment.hideSpinnerField.add("" + fieldId);
                break;
            case "radioGroup":
                FormFragment.hideRadioGroupViewField.add("" + fieldId);
                break;
            case "text":
                FormFragment.hideEditTextField.add("" + fieldId);
                break;
            case "numeric":
                FormNumeric.hiddenMap.put("" + fieldId, true);
                break;
            case "attachment":
                FormFragment.hideAttachmentField.add("" + fieldId);
                break;
            case "checkbox":
                FormFragment.hideCheckboxField.add("" + fieldId);
                break;
            case "fieldGroup":
                FormFragment.hideNestedFieldGroupField.add("" + fieldId);
                break;
            case "document":
                FormFragment.hideDocumentViewField.add("" + fieldId);
                break;
            case "textarea":
                FormFragment.hideTextAreaField.add("" + fieldId);
                break;
        }
    }

    /**
     * Alias-keyed twin of hideField(String, int); hideOrShowFields uses this one.
     */
    public static void hideField(String str, String fieldAlias) {
        switch (str) {
            case "catalog":
                FormFragment.hideSpinnerField.add("" + fieldAlias);
                break;
            case "radioGroup":
                FormFragment.hideRadioGroupViewField.add("" + fieldAlias);
                break;
            case "text":
                FormFragment.hideEditTextField.add("" + fieldAlias);
                break;
            case "numeric":
                FormNumeric.hiddenMap.put("" + fieldAlias, true);
                break;
            case "attachment":
                FormFragment.hideAttachmentField.add("" + fieldAlias);
                break;
            case "checkbox":
                FormFragment.hideCheckboxField.add("" + fieldAlias);
                break;
            case "fieldGroup":
                FormFragment.hideNestedFieldGroupField.add("" + fieldAlias);
                break;
            case "document":
                FormFragment.hideDocumentViewField.add("" + fieldAlias);
                break;
            case "textarea":
                FormFragment.hideTextAreaField.add("" + fieldAlias);
                break;
        }
    }

    /**
     * Returns the children of the first "header" child of a table field; that list may itself be
     * null. With no header, or on an exception such as a null child type, it returns an empty
     * list.
     */
    private List<Field> getTableHeaderList(Field field) {
        List<Field> fieldList = new ArrayList<Field>();
        try {
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i).getType().trim().equalsIgnoreCase("header")) {
                        return (field.getFieldList().get(i).getFieldList());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldList;
    }

    /**
     * Integer ratio of the first row's cell count to the cell count of the last header seen before
     * it. It is -1 when either is missing. Example: header of 4 cells, row of 12 cells gives 3. A
     * header with no cells makes the division throw, and the exception is caught, so the result is
     * -1.
     */
    public int getTotalFieldsInRow() {
        int totalFieldInRow = -1;
        int totalHeaderField = -1;
        int totalRowField = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                // Types must be non-null; a null type throws, and the exception is caught, giving
                // -1.
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    totalHeaderField = _fieldData.get(i).getFieldList().size();
                }
                // The scan stops at the first row, so a header placed after it is not counted.
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row")) {
                    totalRowField = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }
            if (totalHeaderField != -1 && totalRowField != -1) {
                totalFieldInRow = totalRowField / totalHeaderField;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + totalFieldInRow);
        return totalFieldInRow;
    }

    /**
     * Same ratio, but the row must also have an alias equal (ignoring case) to tableViewAlias; a
     * null alias never matches, giving -1 unless an exception occurs.
     */
    public int getTotalFieldsInRow(String tableViewAlias) {
        int totalFieldInRow = -1;
        int totalHeaderField = -1;
        int totalRowField = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    totalHeaderField = _fieldData.get(i).getFieldList().size();
                }
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row") && tableViewAlias != null
                        && tableViewAlias.equalsIgnoreCase(_fieldData.get(i).getAlias())) {
                    totalRowField = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }
            if (totalHeaderField != -1 && totalRowField != -1) {
                totalFieldInRow = totalRowField / totalHeaderField;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + totalFieldInRow);
        return totalFieldInRow;
    }

    /**
     * Fills an EditText or CheckBox from the inspection form when the field has a source mapping.
     * It uses the first mapping's first path, and the entity type must be InspectionForm or PDI
     * (any case). The dot path is walked through a JSON copy of the inspection form; for example
     * "equipmentOwner.name" reads the owner's name. Without a source mapping, the field's own
     * value is used. Exceptions are printed and the view is left as it is.
     */
    public static void setValueMapping(Form formData, Field field, View imgView) {

        try {
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0) {

                if (field.getSourceMapping().get(0).getFieldMapping() != null
                        && field.getSourceMapping().get(0).getFieldMapping().size() > 0) {
                    if (field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                        String strSourceMapping = field.getSourceMapping().get(0).getFieldMapping().get(0)
                                .getFieldPath();
                        // A mapping with another entity type, or with no path, leaves the view
                        // untouched.
                        if (strSourceMapping != null && field.getSourceMapping().get(0).getEntityType() != null
                                && (field.getSourceMapping().get(0).getEntityType()
                                .equalsIgnoreCase("InspectionForm")
                                || field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                            String[] strSourceMappingArray = strSourceMapping.split("\\.");
                            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                            Gson gson = new Gson();
                            // Gson serializes the current inspection form, so the walk sees its
                            // state at this moment; that JSON is also stored back on MainActivity.
                            String strInspectionForm = gson.toJson(inspectionForm);
                            JSONObject jsonObj = new JSONObject(strInspectionForm);
                            MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObj);
                            String value = "";
                            if (strSourceMappingArray.length > 0) {
                                // Segments missing from the current object are skipped, and the
                                // walk goes on at the same level.
                                for (int idx = 0; idx < strSourceMappingArray.length; idx++) {
                                    if (jsonObj.has(strSourceMappingArray[idx]) && jsonObj.get(strSourceMappingArray[idx]) != null) {
                                        // Objects are descended into; arrays are replaced by one
                                        // element; a scalar is read as a string and becomes the
                                        // value.
                                        if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONObject) {
                                            jsonObj = jsonObj.getJSONObject(strSourceMappingArray[idx]);
                                        } else if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONArray) {
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            // Both static search flags are reset first, because
                                            // getSelectedInstancePosition keeps its state in them.
                                            // When no instance is found, the first array element
                                            // is used.
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            if (selectedInstance != -1) {
                                                jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(selectedInstance);
                                            } else {
                                                jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(0);
                                            }
                                        } else {
                                            value = jsonObj.getString(strSourceMappingArray[idx]);
                                        }
                                    }
                                }
                            } else {
                                value = jsonObj.getString(strSourceMapping);
                            }
                            // CheckBoxes are ticked only for "Y" (any case); other views are
                            // ignored.
                            if (imgView instanceof EditText) {
                                ((EditText) imgView).setText(value);
                            } else if (imgView instanceof CheckBox) {
                                if (value != null && value.equalsIgnoreCase("Y")) {
                                    ((CheckBox) imgView).setChecked(true);
                                } else {
                                    ((CheckBox) imgView).setChecked(false);
                                }
                            }
                        }

                    }
                }
            } else {
                // No mapping: the field's stored value is shown; a null value clears the text or
                // unticks the box.
                if (field.getValue() != null) {
                    if (imgView instanceof EditText) {
                        ((EditText) imgView).setText(field.getValue());
                    } else if (imgView instanceof CheckBox) {
                        if (field.getValue() != null && field.getValue().equalsIgnoreCase("Y")) {
                            ((CheckBox) imgView).setChecked(true);
                        } else {
                            ((CheckBox) imgView).setChecked(false);
                        }
                    }
                } else {
                    if (imgView instanceof EditText) {
                        ((EditText) imgView).setText("");
                    } else if (imgView instanceof CheckBox) {
                        ((CheckBox) imgView).setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Spinner version of setValueMapping. The mapped value is compared with spinValues by exact
     * equality, and the first match is selected. A value that is not in the list is shown
     * read-only in the custom TextView, while the spinner and its header are hidden and disabled.
     * Without a valid mapping nothing changes; the field's own value is not used here.
     */
    public static void setValueMapping(Form formData, Field field, Spinner spinner, String[] spinValues,
                                       TextView custom, LinearLayout layout, TextView spinnerHeader) {
        try {

            // Every level of the mapping must exist and be non-null, or the method does nothing.
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0
                    && field.getSourceMapping().get(0).getFieldMapping() != null
                    && field.getSourceMapping().get(0).getFieldMapping().size() > 0
                    && field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {

                String strSourceMapping = field.getSourceMapping().get(0).getFieldMapping().get(0)
                        .getFieldPath();
                if (strSourceMapping != null && field.getSourceMapping().get(0).getEntityType() != null
                        && (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm")
                        || field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                    String[] strSourceMappingArray = strSourceMapping.split("\\.");
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    Gson gson = new Gson();
                    String strInspectionForm = gson.toJson(inspectionForm);
                    JSONObject jsonObj = new JSONObject(strInspectionForm);
                    MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObj);
                    String value = "";
                    // Set when the value matches a spinner choice; otherwise the read-only display
                    // below is used.
                    boolean isPickListValue = false;
                    if (strSourceMappingArray.length > 0) {
                        for (int idx = 0; idx < strSourceMappingArray.length; idx++) {
                            if (jsonObj.has(strSourceMappingArray[idx]) && jsonObj.get(strSourceMappingArray[idx]) != null) {
                                if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONObject) {
                                    jsonObj = jsonObj.getJSONObject(strSourceMappingArray[idx]);
                                } else if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONArray) {
                                    FormFragment.isPrevDynamicEnabled = false;
                                    FormFragment.selectedSectionPosition = -1;
                                    int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                    if (selectedInstance != -1) {
                                        jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(selectedInstance);
                                    } else {
                                        jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(0);
                                    }
                                } else {
                                    value = jsonObj.getString(strSourceMappingArray[idx]);
                                }
                            }
                        }
                    } else {
                        value = jsonObj.getString(strSourceMapping);
                    }
                    // value starts as "", so a path that never reaches a scalar takes this branch
                    // with an empty string.
                    if (value != null) {
                        if (spinValues != null && spinValues.length > 0) {
                            // spinValues entries must be non-null, because equals is called on
                            // them.
                            for (int i = 0; i < spinValues.length; i++) {
                                if (spinValues[i].equals(value)) {
                                    spinner.setSelection(i);
                                    isPickListValue = true;
                                    break;
                                }
                            }
                        }

                        // Value not in the pick list: show it read-only instead of the spinner
                        if (!isPickListValue) {
                            custom.setVisibility(View.VISIBLE);
                            custom.setText(value);
                            custom.setEnabled(false);
                            spinner.setSelection(0);
                            layout.setEnabled(false);
                            spinnerHeader.setEnabled(false);
                            spinnerHeader.setVisibility(View.GONE);
                            spinner.setEnabled(false);
                            layout.setBackground(null);
                            layout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources()
                                    .getColor(com.selvimex.pdi.R.color.light_grey_fill));
                            spinner.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Walks the field tree looking for fieldId; inside a dynamic section it records the matching instance index in selectedSectionPosition
    private static int getSelectedInstancePosition(List<Field> fldList, boolean isInstanceField, int fieldId) {
        // Returns 1 for a direct match in this list. Inside a dynamic section it returns the
        // instance index recorded in selectedSectionPosition. Example: field 42 inside the third
        // instance (index 2) of a dynamic section makes the instance loop store 2 and return 1,
        // and the outer level then returns 2. A match reached through non-dynamic nesting returns
        // selectedSectionPosition, which callers reset to -1 beforehand.
        if (fldList != null && fldList.size() > 0) {
            for (int i = 0; i < fldList.size(); i++) {
                if (fldList.get(i) != null) {
                    if (fldList.get(i).getId() == fieldId) {
                        return 1;
                    } else {
                        // Only the first dynamic, non-table field reached while not already inside
                        // one is searched through its instances; isPrevDynamicEnabled marks that
                        // search.
                        if (!FormFragment.isPrevDynamicEnabled && !isInstanceField && fldList.get(i).getType() != null
                                && !fldList.get(i).getType().equalsIgnoreCase("table")
                                && fldList.get(i).getAttrs() != null
                                && FormFragment.isDynamicEnabled(fldList.get(i).getAttrs())) {
                            // Set before recursing so that the instance list is handled by the
                            // branch that records positions.
                            FormFragment.isPrevDynamicEnabled = true;
                            int pos = FormFragment.getSelectedInstancePosition(fldList.get(i).getInstance(), true, fieldId);
                            if (pos != -1) {
                                return FormFragment.selectedSectionPosition;
                            } else {
                                // Cleared when this dynamic field holds no match, so a later
                                // dynamic sibling can be searched.
                                FormFragment.isPrevDynamicEnabled = false;
                            }
                        } else if (FormFragment.isPrevDynamicEnabled) {
                            // Each instance is searched through its child list; the first instance
                            // that holds the field gives its index.
                            if (FormFragment.getSelectedInstancePosition(fldList.get(i).getFieldList(), false, fieldId) == 1) {
                                FormFragment.selectedSectionPosition = i;
                                return 1;
                            }
                        } else {
                            // Non-dynamic containers are searched through their children with the
                            // flag left as it is.
                            int pos = FormFragment.getSelectedInstancePosition(fldList.get(i).getFieldList(), false, fieldId);
                            if (pos == 1) {
                                return FormFragment.selectedSectionPosition;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Writes a user's input into the inspection form at each target mapping path, then stores the
     * updated form on MainActivity in four places. Array segments are resolved to the selected
     * instance and rewritten, e.g. "inspectionEquipments.equipmentSerial" becomes
     * "inspectionEquipments[1].equipmentSerial". The final write goes through
     * MZDomainUtils.setValueAndRetUpdateJSON. Exceptions are printed, and MainActivity keeps
     * whatever was stored before the failing step.
     */
    public static void setTargetValueMapping(Context context, Form formData, Field field, String userInputValue) {

        try {
            Gson gson = new Gson();

            // Only the first target mapping is read, but every field path inside it is written.
            if (field.getTargetMapping() != null && field.getTargetMapping().size() > 0
                    && field.getTargetMapping().get(0) != null
                    && field.getTargetMapping().get(0).getFieldMapping() != null
                    && field.getTargetMapping().get(0).getFieldMapping().size() > 0) {

                for (int idx = 0; idx < field.getTargetMapping().get(0).getFieldMapping().size(); idx++) {

                    if (field.getTargetMapping().get(0).getFieldMapping() != null
                            && field.getTargetMapping().get(0).getFieldMapping().size() > 0
                            && field.getTargetMapping().get(0).getFieldMapping().get(idx) != null) {
                        String strSourceMapping = field.getTargetMapping().get(0)
                                .getFieldMapping().get(idx).getFieldPath();
                        if (strSourceMapping != null) {
                            // Arrays.asList gives a fixed-size list; set() below may replace
                            // segments but none can be added.
                            strSourceMappingArray = Arrays.asList(strSourceMapping.split("\\."));
                            String strInspectionForm = gson.toJson(MainActivity.getMainActivityInstance().getInspectionForm());

                            // The walk runs over a JSON copy of the form and over MainActivity's
                            // template JSON in step.
                            JSONObject inspectionFormTemp = new JSONObject(strInspectionForm);
                            JSONObject jsonObjInspectionFormTemplate = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
                            int arrayLen = strSourceMappingArray.size();
                            JSONArray jsonArrPrevObj = new JSONArray();
                            if (arrayLen > 0) {
                                for (int idx1 = 0; idx1 < arrayLen; idx1++) {
                                    String keyStr = strSourceMappingArray.get(idx1);

                                    // opt returns null for a missing key, which sends the walk to
                                    // the template branch.
                                    if (inspectionFormTemp.opt(keyStr) != null) {
                                        if (inspectionFormTemp.get(keyStr) instanceof JSONObject) {
                                            inspectionFormTemp = inspectionFormTemp.getJSONObject(keyStr);
                                            jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONObject(keyStr);
                                        } else if (inspectionFormTemp.get(keyStr) instanceof JSONArray) {
                                            // Static search flags are reset before locating the
                                            // instance that holds this field.
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            if (selectedInstance != -1) {
                                                inspectionFormTemp = inspectionFormTemp.getJSONArray(keyStr).getJSONObject(selectedInstance);
                                                jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONArray(keyStr).getJSONObject(0);
                                                // The template always moves to its first element,
                                                // while the form moves to the selected one.
                                                strSourceMappingArray.set(idx1, keyStr + "[" + selectedInstance + "]");
                                            } else {
                                                inspectionFormTemp = inspectionFormTemp.getJSONArray(keyStr).getJSONObject(0);
                                                jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONArray(keyStr).getJSONObject(0);
                                                strSourceMappingArray.set(idx1, keyStr + "[" + 0 + "]");
                                            }
                                        } else {
                                            // A scalar at this segment is overwritten with the
                                            // input value.
                                            inspectionFormTemp.put(keyStr, userInputValue);
                                        }
                                        // Nodes reached are kept in jsonArrPrevObj, except at the
                                        // next-to-last segment; the template branch drops the
                                        // entry for the previous step when it revisits.
                                        if (idx1 != strSourceMappingArray.size() - 2) {
                                            jsonArrPrevObj.put(inspectionFormTemp);
                                        }
                                    } else if (jsonObjInspectionFormTemplate.has(keyStr)) {
                                        // Missing in the form: copy the node from the template, then revisit this key
                                        if (jsonObjInspectionFormTemplate.get(keyStr) instanceof JSONObject) {
                                            inspectionFormTemp.put(keyStr, jsonObjInspectionFormTemplate.get(keyStr));
                                        } else if (jsonObjInspectionFormTemplate.get(keyStr) instanceof JSONArray) {
                                            // A missing array is created with the template's first
                                            // element copied to the selected position (0 when none
                                            // is selected).
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            JSONArray templateArr = jsonObjInspectionFormTemplate.getJSONArray(keyStr);
                                            JSONArray jsonArr = new JSONArray();
                                            if (templateArr.length() > 0 && templateArr.getJSONObject(0) != null) {
                                                // Writes a copy of the template's first element at
                                                // selectedInstance, or at 0 when none is selected;
                                                // JSONArray.put(index, value) pads with nulls when
                                                // index is beyond the current length.
                                                jsonArr.put(selectedInstance != -1 ? selectedInstance : 0, new JSONObject(templateArr.getJSONObject(0).toString()));
                                            } else {
                                                jsonArr.put(0, new JSONObject());
                                            }
                                            inspectionFormTemp.put(keyStr, jsonArr);
                                        } else {
                                            // A missing scalar is written with the input value.
                                            inspectionFormTemp.put(keyStr, userInputValue);
                                        }
                                        int prevIdx = idx1 - 1;
                                        if (prevIdx >= 0 && jsonArrPrevObj.length() > 0 && jsonArrPrevObj.length() > prevIdx) {
                                            if (jsonArrPrevObj.get(prevIdx) != null) {
                                                jsonArrPrevObj.remove(prevIdx);
                                            }
                                        }
                                        // Stepping back one index makes the loop process this
                                        // segment again, now that it exists in the form.
                                        idx1 -= 1;
                                    }
                                }
                            } else {
                                inspectionFormTemp.put(strSourceMapping, userInputValue);
                            }
                            // A new copy of the form JSON and the template are handed to
                            // MZDomainUtils for the actual write.
                            JSONObject jsonObjInspectionFormTemplate_new = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
                            JSONObject inspectionFormTempNew = new JSONObject(strInspectionForm);
                            JSONObject strFieldMapping = null;
                            // Segments are joined back with dots, carrying any "[n]" suffixes,
                            // e.g. "a.b[2].c".
                            if (FormFragment.strSourceMappingArray != null && FormFragment.strSourceMappingArray.size() > 0) {
                                //Map values to array of path strings in inspectionform and update in inspectionform template and inspection form
                                String strSourceMappingKey = TextUtils.join(".", FormFragment.strSourceMappingArray);
                                strFieldMapping = MZDomainUtils.getInstance().setValueAndRetUpdateJSON(strSourceMappingKey, userInputValue, inspectionFormTempNew, jsonObjInspectionFormTemplate_new);


                                String strInspectionFormTemp = strFieldMapping.toString();
                                // The updated JSON is converted back into an InspectionForm with
                                // Gson and set as both the current and the temporary form.
                                InspectionForm inspectionFormTemplate = gson.fromJson(strInspectionFormTemp, InspectionForm.class);
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strInspectionFormTemp);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strInspectionFormTemp));
                                MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormTemplate);
                                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionFormTemplate);
                            } else {
                                String strInspectionFormTemp = new Gson().toJson(inspectionFormTemp);
                                InspectionForm inspectionFormTemplate = gson.fromJson(strInspectionFormTemp, InspectionForm.class);
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strInspectionFormTemp);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strInspectionFormTemp));
                                MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormTemplate);
                                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionFormTemplate);
                            }
                            // The static scratch list is cleared before the next field path.
                            FormFragment.strSourceMappingArray = null;
                            gson = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search by alias (ignoring case) through child lists, dynamic instances and
     * data-table row instances. A numeric or decimal match with a null or empty value gives "0".
     * Any other match returns its raw value, and a null returned this way lets the search go on in
     * the caller's loop. Aliases must be non-null, because equalsIgnoreCase is called on them
     * directly.
     */
    private static String getAliasValue(List<Field> field, boolean isFromDynamic, String requiredKey, String tableType)
    {
        if(field != null && field.size() > 0) {
            for (int i = 0; i < field.size(); i++) {
                if (field.get(i) != null) {
                    if (field.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        // Example: a "numeric" field with value "" returns "0", while a "text"
                        // field with value "" returns "".
                        if(field.get(i).getType() != null && (field.get(i).getType().equalsIgnoreCase("numeric") || field.get(i).getType().equalsIgnoreCase("decimal"))) {
                            if (field.get(i).getValue() == null) {
                                return "0";
                            } else {
                                if (field.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return field.get(i).getValue();
                            }
                        }
                        else
                            return field.get(i).getValue();
                    } else if(isFromDynamic == false && isPrevDynamicEnabledTable == false && (field.get(i).getType() != null && !field.get(i).getType().equalsIgnoreCase("table")) && (field.get(i).getAttrs() != null && isDynamicEnabled(field.get(i).getAttrs()))) {
                        // The flag is static and set before recursing, so dynamic-enabled fields
                        // inside this one fall through to the other branches; it is cleared again
                        // when this one gives no match, letting a later one be searched.
                        isPrevDynamicEnabledTable = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), true, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isPrevDynamicEnabledTable=false;
                        }
                    } else if (isInstanceRowSelected == false && field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        // Only the first data-table row reached searches its instances; the static
                        // flag is cleared again when that search finds nothing.
                        isInstanceRowSelected = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), false, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isInstanceRowSelected = false;
                        }
                    } else {
                        // All other fields are searched through their children; a null child list
                        // returns null at once.
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                }
            }
        }
        return null;
    }

    //In order to load footer with values and other elements.
    private static String getAliasValue(List<Field> field, boolean isFromDynamic, String requiredKey, String tableType, boolean isFooter)
    {
        // Same search as getAliasValue with four arguments, plus footers: in any table mode a
        // "footer" field is searched with isFooter true. Rows inside a footer are then walked
        // through their child lists rather than their instances.
        if(field != null && field.size() > 0) {
            for (int i = 0; i < field.size(); i++) {
                if (field.get(i) != null) {
                    if (field.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if(field.get(i).getType() != null && (field.get(i).getType().equalsIgnoreCase("numeric") || field.get(i).getType().equalsIgnoreCase("decimal"))) {
                            if (field.get(i).getValue() == null) {
                                return "0";
                            } else {
                                if (field.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return field.get(i).getValue();
                            }
                        }
                        else
                            return field.get(i).getValue();
                    }
                    else if(isFromDynamic == false && isPrevDynamicEnabledTable == false && (field.get(i).getType() != null && !field.get(i).getType().equalsIgnoreCase("table")) && (field.get(i).getAttrs() != null && isDynamicEnabled(field.get(i).getAttrs()))) {
                        // Instance searches always pass isFooter false.
                        isPrevDynamicEnabledTable = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), true, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isPrevDynamicEnabledTable=false;
                        }
                    }
                    else if (isInstanceRowSelected == false && isFooter == false && field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        isInstanceRowSelected = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), false, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isInstanceRowSelected = false;
                        }
                    }
                    else if(tableType != null && !tableType.isEmpty() && (field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("footer"))) {
                        // Footer children are searched with isFooter true, so a data-table row
                        // inside a footer is not expanded into instances.
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType, true);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                    else {
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves a formula variable. For plain formulas (starting with "{" or containing no "["),
     * the top-level fields are searched first, then each table's own fields, then
     * completeFieldData. For aggregate formulas in table mode, the column's values from every
     * data-table row are returned, joined by ",". Example: column values "3", "" and "5" give
     * "3,0,5". A null or empty formula returns null.
     */
    public static String getAliasKeyValue(List<Field> fields, String requiredKey, String formula) {
        if (formula != null && !formula.isEmpty()) {
            // A formula that starts with "{" takes the plain path even if it also contains "[".
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    // A top-level match returns its value, or "0" when the value is null or empty.
                    // Entries must be non-null, because the table check below calls getType on
                    // them.
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                    else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                        // A table is searched with its own tableType attribute (default
                        // "blockTable").
                        String retrieveRowData = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                        if (retrieveRowData != null)
                            return retrieveRowData;
                    }
                }

                // The static search guards are cleared before the whole-form fallback.
                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                return getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
            }
            else {
                // Aggregates are recognised by these exact prefixes or by a "[" anywhere; other
                // formulas, or a null _tableType, return null.
                if ((formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("[")) && _tableType != null) {
                    // The column index is taken from the first row of completeFieldData.
                    int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                    if (columnPosition != -1 && (_tableType.equalsIgnoreCase("dataTable") || "dataTable".equalsIgnoreCase(_prevTableType))) {
                        ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData);
                        if (retrieveRowData != null && retrieveRowData.size() > 0)
                            return TextUtils.join(",", retrieveRowData);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Variant of getAliasKeyValue that joins column values with "#". On the plain path it falls
     * back to completeFieldData only when that list is non-empty and _tableType is set. Aggregates
     * are resolved only for table, numeric or decimal field types. Otherwise, and for other field
     * types, the top-level list is searched, and a matching data-table column becomes the joined
     * value.
     */
    public static String getAliasKeyValue(List<Field> fields, String requiredKey, String formula, String fieldType)
    {
        String value = null;
        if (formula != null && !formula.isEmpty()) {
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                    else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                        value = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                        if (value != null)
                            return value;
                    }
                }

                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                // Without completeFieldData or a table type, the result stays null, or whatever a
                // table search returned.
                if(completeFieldData != null && _tableType != null && completeFieldData.size() > 0)
                    value = getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
            }
            else {
                //For Numeric and Decimal fields(Supports Formula).
                if(fieldType != null && (fieldType.equalsIgnoreCase("table") || fieldType.equalsIgnoreCase("numeric") || fieldType.equalsIgnoreCase("decimal"))) {
                    if (formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("[")) {
                        // In table mode the column values are returned, or null; the top-level
                        // list is not searched then.
                        if (_tableType != null &&  completeFieldData != null && completeFieldData.size() > 0) {
                            int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                            if (columnPosition != -1 && (_tableType.equalsIgnoreCase("dataTable") || "dataTable".equalsIgnoreCase(_prevTableType))) {
                                ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData);
                                if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                    return TextUtils.join("#", retrieveRowData);
                                }
                            }
                            // Returning here keeps the table-mode result from being replaced by
                            // the top-level search below.
                            return null;
                        }
                        // Outside table mode, a direct alias match returns at once, while a table
                        // column match only sets value and the loop goes on, so a later table with
                        // the same column replaces it.
                        for (int i = 0; i < fields.size(); i++) {
                            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                                if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return fields.get(i).getValue();
                            }
                            else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                                // Example: a data table whose first row has "qty" at index 1, with
                                // rows holding 4, "" and 6, gives "4#0#6".
                                int columnPosition = getColumnPosition(fields.get(i).getFieldList(), requiredKey);
                                if (columnPosition != -1 && getTableType(fields.get(i).getAttrs()).equalsIgnoreCase("dataTable")) {
                                    ArrayList<String> retrieveRowData = getRowValues(columnPosition, fields.get(i).getFieldList(), "dataTable");
                                    if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                        value = TextUtils.join("#", retrieveRowData);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Non-numeric field types get the same top-level and table-column search.
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                            if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                                return "0";
                            else
                                return fields.get(i).getValue();
                        }
                        else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                            int columnPosition = getColumnPosition(fields.get(i).getFieldList(), requiredKey);
                            if (columnPosition != -1 && getTableType(fields.get(i).getAttrs()).equalsIgnoreCase("dataTable")) {
                                ArrayList<String> retrieveRowData = getRowValues(columnPosition, fields.get(i).getFieldList(), "dataTable");
                                if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                    value = TextUtils.join("#", retrieveRowData);
                                }
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Variant with the complete list and the table type passed in: a top-level alias match first,
     * then a search of completeFieldData. Aggregates are resolved only in "dataTable" mode, joined
     * by "#". Tables in the top-level list are not searched separately here.
     */
    public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> fields, String requiredKey, String formula, String tableType)
    {
        if (formula != null && !formula.isEmpty()) {
            // Same plain/aggregate split as the other getAliasKeyValue variants.
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                }
                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                // The search uses the tableType given, not the static one.
                return getAliasValue(completeFieldData, false, requiredKey, tableType, false);
            }
            else {
                if((formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("["))  && tableType != null) {
                    int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                    if (columnPosition != -1 && tableType.equalsIgnoreCase("dataTable")) {
                        ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData, tableType);
                        if (retrieveRowData != null && retrieveRowData.size() > 0) {
                            return TextUtils.join("#", retrieveRowData);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a field's value from MainActivity.allFieldsMap by exact alias, for substitution into
     * formulas. A null or empty value gives "0" for numeric and decimal fields and "" otherwise.
     * Other values have every single and double quote removed, so the result can sit inside a '…'
     * literal; e.g. 4'5" becomes 45. It returns null when the map is empty or the alias is absent.
     */
    public static String getAliasKeyValueFromMap(String requiredKey) {
        if(MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
            Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(requiredKey);
            if(field != null) {
                if (field.getValue() == null || field.getValue().isEmpty()) {
                    String value = field.getValue() == null ? "" : field.getValue();
                    if(field.getType() != null && (field.getType().equalsIgnoreCase("numeric") || field.getType().equalsIgnoreCase("decimal")))
                        value = "0";
                    return value;
                }
                else {
                    String value = field.getValue();
                    // Quotes are removed from value cumulatively, so a value holding both kinds
                    // loses both.
                    if (field.getValue().contains("'")) {
                        value = value.replace("'", "");
                    }
                    if (field.getValue().contains("\"")) {
                        value = value.replace("\"", "");
                    }
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Finds a value by alias: first a direct match in fields, then each table's own fields, then
     * completeFieldData under _prevTableType when set, otherwise _tableType. A direct match
     * returns its value with quotes removed. An empty value gives "0" for numeric or decimal
     * fields and "" otherwise, and a null value gives null. Entries must be non-null for the table
     * check.
     */
    public static String getAliasKeyValue(List<Field> fields, String requiredKey) {
        String value = null;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                if (fields.get(i).getValue() != null) {
                    if (fields.get(i).getValue().isEmpty()) {
                        value = fields.get(i).getValue();
                        if (fields.get(i).getType() != null && (fields.get(i).getType().equalsIgnoreCase("numeric") || fields.get(i).getType().equalsIgnoreCase("decimal")))
                            value = "0";
                    }
                    else {
                        value = fields.get(i).getValue();
                        if (fields.get(i).getValue().contains("'")) {
                            value = value.replace("'", "");
                        }
                        if (fields.get(i).getValue().contains("\"")) {
                            value = value.replace("\"", "");
                        }
                    }
                }
                return value;
            }
            else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                // A table is searched by its own tableType attribute.
                value = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                if (value != null)
                    return value;
            }
        }
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;

        // The enclosing table's type takes precedence, so a footer under a data table searches row
        // instances.
        if(_prevTableType == null)
            return getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
        else
            return getAliasValue(completeFieldData, false, requiredKey, _prevTableType, false);
    }

    /**
     * Searches one table's fields by alias with the table's type, after clearing the static
     * guards; footers inside are handled as in the five-argument getAliasValue.
     */
    public static String getAliasKeyValueTable(List<Field> fields, String requiredKey, String tableType)
    {
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        return getAliasValue(fields, false, requiredKey, tableType, false);
    }

    /**
     * Alias lookup that stops at a direct match: a non-empty value is returned with quotes
     * removed; an empty numeric or decimal value gives "0"; anything else gives null. Only when no
     * top-level field matches is completeFieldData searched, with _prevTableType preferred over
     * tableType.
     */
    public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> fields, String requiredKey, String tableType)
    {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                if (fields.get(i).getValue() != null) {
                    if (!fields.get(i).getValue().isEmpty()) {
                        String value = fields.get(i).getValue();
                        if (fields.get(i).getValue().contains("'")) {
                            value = value.replace("'", "");
                        }
                        if (fields.get(i).getValue().contains("\"")) {
                            value = value.replace("\"", "");
                        }
                        return value;
                    }
                    if (fields.get(i).getType() != null && (fields.get(i).getType().equalsIgnoreCase("numeric") || fields.get(i).getType().equalsIgnoreCase("decimal")))
                        return "0";
                }
                return null;
            }
        }
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;

        if(_prevTableType == null)
            return getAliasValue(completeFieldData, false, requiredKey, tableType, false);
        else
            return getAliasValue(completeFieldData, false, requiredKey, _prevTableType, false);
    }

    /**
     * Index of the first field whose alias equals requiredKey, ignoring case; -1 when none, or
     * when the list is null or empty. updateRowFieldFormulaWithIndex turns it into a 1-based
     * column number.
     */
    public static int getPositionOfAliasKey(List<Field> fields, String requiredKey)
    {
        if(fields != null && fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                if ((fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects one column's values from every "row" field in fieldData. In data-table mode
     * (current or enclosing) it reads each row instance's cell at columnPosition; otherwise each
     * row child's cell there. Null values are skipped and empty ones become "0". Example:
     * instances holding "10", "" and null give ["10", "0"].
     */
    private static ArrayList<String> getRowValues(int columnPosition, List<Field> fieldData)
    {
        ArrayList<String> retrieveData = new ArrayList<>();
        for(Field field : fieldData) {
            if(field != null && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                // When _tableType is not "dataTable", _prevTableType must be non-null here.
                if((_tableType != null && _tableType.equalsIgnoreCase("dataTable")) || _prevTableType.equalsIgnoreCase("dataTable")) {
                    for (int j = 0; j < field.getInstance().size(); j++) {
                        if (field.getInstance().get(j) != null && field.getInstance().get(j).getFieldList() != null) {
                            // Every instance's cell list must reach columnPosition, because get is
                            // called before the null test.
                            if (field.getInstance().get(j).getFieldList().get(columnPosition) != null && field.getInstance().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getInstance().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getInstance().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
                else {
                    // Block-table rows hold their cells one level further down, in each child's
                    // own list.
                    for (int j = 0; j < field.getFieldList().size(); j++) {
                        if (field.getFieldList().get(j) != null && field.getFieldList().get(j).getFieldList() != null) {
                            if (field.getFieldList().get(j).getFieldList().get(columnPosition) != null && field.getFieldList().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getFieldList().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getFieldList().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
            }
        }
        return retrieveData;
    }

    /**
     * Same collection as getRowValues with two arguments, but the mode comes from the tableType
     * argument instead of the static fields.
     */
    private static ArrayList<String> getRowValues(int columnPosition, List<Field> fieldData, String tableType)
    {
        ArrayList<String> retrieveData = new ArrayList<>();
        for(Field field : fieldData) {
            if(field != null && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                    for (int j = 0; j < field.getInstance().size(); j++) {
                        if (field.getInstance().get(j) != null && field.getInstance().get(j).getFieldList() != null) {
                            if (field.getInstance().get(j).getFieldList().get(columnPosition) != null && field.getInstance().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getInstance().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getInstance().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
                else {
                    for (int j = 0; j < field.getFieldList().size(); j++) {
                        if (field.getFieldList().get(j) != null && field.getFieldList().get(j).getFieldList() != null) {
                            if (field.getFieldList().get(j).getFieldList().get(columnPosition) != null && field.getFieldList().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getFieldList().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getFieldList().get(j).getFieldList().get(columnPosition).getValue());
                            }
                        }
                    }
                }
            }
        }
        return retrieveData;
    }

    // Only the first row is searched for the column alias.
    private static int getColumnPosition(List<Field> fieldData, String requiredKey)
    {
        // Only the first "row" is searched for the column alias.
        if(fieldData != null && fieldData.size() > 0) {
            if(requiredKey != null && !requiredKey.isEmpty()) {
                for (int i = 0; i < fieldData.size(); i++) {
                    if (fieldData.get(i) != null && fieldData.get(i).getType() != null && fieldData.get(i).getType().equalsIgnoreCase("row")) {
                        if (fieldData.get(i).getFieldList() != null && fieldData.get(i).getFieldList().size() > 0) {
                            // Returns the 0-based cell index, e.g. "qty" as the second cell of the
                            // first row gives 1.
                            for (int j = 0; j < fieldData.get(i).getFieldList().size(); j++) {
                                if ((fieldData.get(i).getFieldList().get(j) != null && fieldData.get(i).getFieldList().get(j).getAlias() != null && fieldData.get(i).getFieldList().get(j).getAlias().equalsIgnoreCase(requiredKey))) {
                                    return j;
                                }
                            }
                        }
                        // Stops after the first row whether or not a match was found.
                        break;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides whether a field is hidden from a one-comparison formula against the value at
     * fieldList[position]. The formula states when to hide: with "==" a match hides, and with "!="
     * a mismatch hides. A formula with neither operator leaves the field shown.
     */
    public static boolean processFormula(String formula, List<Field> fieldList, int position){
        String hidden;
        boolean isHidden = true;
        // "!=" is tested first.
        if(formula.contains("!=")){
            // StringTokenizer treats each character of the argument as a delimiter, so
            // nextToken("!=") returns the text before the first '!' or '=' and switches the
            // delimiters to those two characters.
            StringTokenizer tokenizer = new StringTokenizer(formula);
            // skips the left-hand operand and sets the delimiters
            tokenizer.nextToken("!=");
            // The next token is the text after the operator, up to any further '!' or '=',
            // trimmed. Example: "{x} != 'Y'" gives "'Y'".
            String value = tokenizer.nextToken().trim();
            // position must be a valid index; a null field value never equals the compared text.
            String fVal = fieldList.get(position).getValue();

            // Checkbox comparisons accept 'Y', "Y", 'N' or "N", written with either kind of quote,
            // and match them against the stored Y/N value.
            if(fieldList.get(position).getType()!=null && fieldList.get(position).getType().equalsIgnoreCase("checkbox")) {   //Y & N
                String ifValue;

                if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                    ifValue = "Y";
                else if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                    ifValue = "N";
                else
                    ifValue = value;


                // Equal means the "!=" condition is false, so the field stays shown.
                if (ifValue.equals(fVal)) {
                    hidden = "false";
                } else {
                    hidden = "true";
                }
            }else{
                // For other types, a quoted literal matches only if the text inside the quotes
                // equals the field value. Example: field value "Open" with "'Open'" matches.
                String ifValue = value;
                if(ifValue.equals("'" + fVal + "'") || ifValue.equals("\"" + fVal + "\""))
                    ifValue = fVal;

                if (ifValue.equals(fVal)) {
                    hidden = "false";
                } else {
                    hidden = "true";
                }
            }
        } else if(formula.contains("==")) {
            // Same tokenizing for "==".
            StringTokenizer tokenizer = new StringTokenizer(formula);
            // skips the left-hand operand and sets the delimiters
            tokenizer.nextToken("==");
            String value = tokenizer.nextToken().trim();
            String fVal = fieldList.get(position).getValue();

            if(fieldList.get(position).getType()!=null && fieldList.get(position).getType().equalsIgnoreCase("checkbox")) {
                String ifValue;

                if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                    ifValue = "Y";
                else if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                    ifValue = "N";
                else
                    ifValue = value;

                // Equal means the "==" condition holds, so the field is hidden.
                if (ifValue.equals(fVal)) {
                    hidden = "true";
                } else {
                    hidden = "false";
                }
            }else{
                String ifValue = value;
                if(ifValue.equals("'" + fVal + "'") || ifValue.equals("\"" + fVal + "\""))
                    ifValue = fVal;

                if (ifValue.equals(fVal)) {
                    hidden = "true";
                } else {
                    hidden = "false";
                }
            }
        } else {
            hidden = "false";
        }

        // The hidden string is turned into the boolean result.
        if (hidden.equalsIgnoreCase("true")) {
            isHidden = true;
        } else {
            isHidden = false;
        }

        return isHidden;
    }

    //hidden or show the layout
    public static void hideOrShowFields(List<Field> fieldList, int formListPosition, String hidden) {
        // "true" records the alias as hidden for its type, raises the class-wide isHidden flags of
        // six widget classes, and hides the alias's registered layouts. "false" clears those flags
        // and shows the layouts again, but leaves the alias in the hide sets. Any other string
        // does nothing.
        if (hidden.equalsIgnoreCase("true")) {
            hideField(fieldList.get(formListPosition).getType(),fieldList.get(formListPosition).getAlias());

            // These flags are static on each widget class, so they hold the state of the last
            // field processed, for every widget of that class.
            FormSpinner.isHidden = true;
            FormAttachmentsView.isHidden = true;
            FormEditText.isHidden = true;
            FormTextArea.isHidden = true;
            FormTableView.isHidden = true;
            FormNestedFieldGroup.isHidden = true;

            // Only the layouts that a widget registered under this alias are affected; a missing
            // entry is skipped.
            if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultCodeLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                checkBoxLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                attachmentLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                tableViewLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);

        } else if (hidden.equalsIgnoreCase("false")) {
            FormSpinner.isHidden = false;
            FormAttachmentsView.isHidden = false;
            FormEditText.isHidden = false;
            FormTextArea.isHidden = false;
            FormTableView.isHidden = false;
            FormNestedFieldGroup.isHidden = false;
            if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultCodeLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                checkBoxLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                attachmentLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                tableViewLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the static enableDisableView over each direct child, with isReadOnly as the enabled
     * argument. Any EditText reached is locked either way.
     */
    public static void disableOrEnableFields(LinearLayout layout, boolean isReadOnly) {

        for (int index = 0; index < layout.getChildCount(); index++) {
            View nextChild = layout.getChildAt(index);
            enableDisableView(nextChild, isReadOnly, isReadOnly);
        }
    }

    //disabled or enable the layout
    public static void disableOrEnableFields(List<Field> fieldList, int formListPosition, String readOnly) {
        // Any string other than "true" or "false" counts as false.
        boolean isReadOnly = false;
        if (readOnly.equalsIgnoreCase("true")) {
            isReadOnly = true;
        } else if (readOnly.equalsIgnoreCase("false")) {
            isReadOnly = false;
        }

        // Applied to each registered layout for the field's alias in the six layout maps.
        if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(resultCodeLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(resultLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(checkBoxLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(attachmentLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(tableViewLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);

    }

    /**
     * Counts occurrences of one character; the formula helpers use it to require as many '{' as
     * '}' before parsing. Example: getCountOf("{a}+{b}", '{') is 2.
     */
    public static int getCountOf(String searchString, char value) {

        int count = 0;
        for (int index = 0; index < searchString.length(); index++) {
            if (searchString.charAt(index) == value) {
                count++;
            }
        }

        return count;
    }

    /**
     * Evaluates JavaScript text with a new JsEvaluator and passes the result or error text to the
     * listener when the evaluator calls back; nothing is returned here.
     */
    public static void JSEvaluateString(final Context context, final String formula, final EvalListener listener)
    {
        final JsEvaluator jsEvaluator = new JsEvaluator(context);
        jsEvaluator.evaluate(formula, new JsCallback() {
            @Override
            public void onResult(String result) {
                System.out.println("kim JSEvaluateString onResult: " + result);
                listener.onResult(result);
            }

            @Override
            public void onError(String errorMessage) {
                System.out.println("kim JSEvaluateString onError: " + errorMessage);
                listener.onError(errorMessage);
            }
        });
    }

    /**
     * Renames a repeated group's fields in place: the field at position itr gets alias
     * formAlias_(itr+1)_alias, and its "{key}" formula references get the same prefix. Example:
     * formAlias "F", second field "qty" with formula "{price}*{qty}" becomes "F_2_qty" with
     * "{F_2_price}*{F_2_qty}". Descendants get the same numbered prefix. The list entries must be
     * non-null for the child check.
     */
    public static List<Field> getAliasUpdatedFieldList(List<Field> fieldList, String formAlias, Field field) {

        for (int itr = 0; itr < fieldList.size(); itr++) {
            // Map keys of the renamed fields are set to the id of the field argument.
            if(fieldList.get(itr)!=null)
                fieldList.set(itr, getAliasUpdatedField(fieldList.get(itr), formAlias + "_" + (itr + 1), field));

            if(fieldList.get(itr).getFieldList()!=null&&fieldList.get(itr).getFieldList().size()>0){
                List<Field> fieldList1 = fieldList.get(itr).getFieldList();
                // Children reuse their parent's numbered prefix instead of getting numbers of
                // their own.
                fieldList1 = getAliasUpdatedFieldList(fieldList1, formAlias + "_" + (itr + 1), itr+1, field);
                fieldList.get(itr).setFieldList(fieldList1);
            }
        }

        return fieldList;
    }

    /**
     * Descendant pass of getAliasUpdatedFieldList: every field gets the same formAlias prefix,
     * recursively.
     */
    public static List<Field> getAliasUpdatedFieldList(List<Field> fieldList, String formAlias, int parentFld_Id, Field field) {

        for (int itr = 0; itr < fieldList.size(); itr++) {
            if(fieldList.get(itr)!=null)
                fieldList.set(itr, getAliasUpdatedField(fieldList.get(itr), formAlias, field));

            if(fieldList.get(itr).getFieldList()!=null&&fieldList.get(itr).getFieldList().size()>0){
                List<Field> fieldList1 = fieldList.get(itr).getFieldList();
                fieldList1 = getAliasUpdatedFieldList(fieldList1, formAlias, fieldList.get(itr).getId(), field);
                fieldList.get(itr).setFieldList(fieldList1);
            }
        }

        return fieldList;
    }

    /**
     * Rewrites formulas first, then prefixes the alias with formAlias_ and sets the map key to
     * field's id.
     */
    private static Field getAliasUpdatedField(Field parentField, String formAlias, Field field) {

        Field retField = updateFieldFormula(parentField, formAlias, field);
        retField.setAlias(formAlias + "_" + retField.getAlias());
        retField.setMapKey(field.getId() + "");
        return retField;
    }

    /**
     * Prefixes each brace-wrapped key in the field's formula, and in every attribute formula, with
     * formAlias_. Keys that contain a space are left as they are. A formula is rewritten only when
     * it has as many '{' as '}'. A key repeated right after itself is handled once.
     */
    private static Field updateFieldFormula(Field field, String formAlias, Field field_Type) {

        if (field != null) {
            // (1) Updating formula
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    // Unbalanced or brace-free formulas are left unchanged.
                    if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        int beginIndex = 0;
                        int endIndex = 0;
                        String prevKey = "";
                        for (int i = 0; i < countOfParenthesis; i++) {
                            // The next search starts from the end of the previous key, so the keys
                            // are visited from left to right.
                            beginIndex = formula.indexOf('{', endIndex) + 1;
                            endIndex = formula.indexOf('}', beginIndex);

                            String key = formula.substring(beginIndex, endIndex);

                            if(!prevKey.equalsIgnoreCase(key)) {
                                if(key.indexOf(' ') == -1) {
                                    // replace changes every occurrence of the key text in the
                                    // formula.
                                    formula = formula.replace(key, formAlias + "_" + key);
                                    prevKey = key;
                                } else {
                                    prevKey = key;
                                }
                            }
                        }

                        field.setFormula(formula);
                    }
                }
            }

            // (2) Updating field attr data
            if(field.getAttrs()!=null&&field.getAttrs().size()>0) {
                // Attribute formulas (for example on "hidden") get the same rewrite.
                for (int attrsItr = 0; attrsItr < field.getAttrs().size(); attrsItr++) {

                    if (field.getAttrs().get(attrsItr) != null && field.getAttrs().get(attrsItr).getFormula() != null && !field.getAttrs().get(attrsItr).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrsItr).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                            int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                            int beginIndex = 0;
                            int endIndex = 0;
                            String prevKey = "";
                            for (int i = 0; i < countOfParenthesis; i++) {
                                beginIndex = formula.indexOf('{', endIndex) + 1;
                                endIndex = formula.indexOf('}', beginIndex);

                                String key = formula.substring(beginIndex, endIndex);

                                if(!prevKey.equalsIgnoreCase(key)) {
                                    if(key.indexOf(' ') == -1) {
                                        formula = formula.replace(key, formAlias + "_" + key);
                                        prevKey = key;
                                    } else {
                                        prevKey = key;
                                    }
                                }
                            }

                            field.getAttrs().get(attrsItr).setFormula(formula);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Same rewrite as the three-argument updateFieldFormula, but only for formulas that begin with
     * "{".
     */
    private static Field updateFieldFormula(Field field, String formAlias) {

        if (field != null) {
            // (1) Updating formula
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    if (formula != null && formula.startsWith("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        int beginIndex = 0;
                        int endIndex = 0;
                        String prevKey = "";
                        for (int i = 0; i < countOfParenthesis; i++) {
                            beginIndex = formula.indexOf('{', endIndex) + 1;
                            endIndex = formula.indexOf('}', beginIndex);

                            String key = formula.substring(beginIndex, endIndex);

                            if(!prevKey.equalsIgnoreCase(key)) {
                                if(key.indexOf(' ') == -1) {
                                    formula = formula.replace(key, formAlias + "_" + key);
                                    prevKey = key;
                                } else {
                                    prevKey = key;
                                }
                            }
                        }

                        field.setFormula(formula);
                    }
                }
            }

            // (2) Updating field attr data
            if(field.getAttrs()!=null&&field.getAttrs().size()>0) {
                for (int attrsItr = 0; attrsItr < field.getAttrs().size(); attrsItr++) {

                    if (field.getAttrs().get(attrsItr) != null && field.getAttrs().get(attrsItr).getFormula() != null && !field.getAttrs().get(attrsItr).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrsItr).getFormula();
                        if (formula != null && formula.startsWith("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                            int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                            int beginIndex = 0;
                            int endIndex = 0;
                            String prevKey = "";
                            for (int i = 0; i < countOfParenthesis; i++) {
                                beginIndex = formula.indexOf('{', endIndex) + 1;
                                endIndex = formula.indexOf('}', beginIndex);

                                String key = formula.substring(beginIndex, endIndex);

                                if(!prevKey.equalsIgnoreCase(key)) {
                                    if(key.indexOf(' ') == -1) {
                                        formula = formula.replace(key, formAlias + "_" + key);
                                        prevKey = key;
                                    } else {
                                        prevKey = key;
                                    }
                                }
                            }

                            field.getAttrs().get(attrsItr).setFormula(formula);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * True when type is "section" (any case) and an attribute "add" has the value "Y"; attribute
     * names and values must be non-null.
     */
    public static boolean isSectionAddEnabled(List<FieldProperties> attrs, String type) {

        boolean retValue = false;

        if(type.equalsIgnoreCase("section")) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase("add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * Same test as isSectionAddEnabled, for "fieldgroup" (any case); getWidget uses it to choose
     * an expandable nested group.
     */
    public static boolean isFieldGroupAddEnabled(List<FieldProperties> attrs, String type) {

        boolean retValue = false;

        if(type.equalsIgnoreCase("fieldgroup")) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase("add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * False for Approved, Rejected, Deleted, Submitted or InReview, and when the entity lock
     * feature is on and the user is outside the lock; true otherwise, including for a null status.
     * Unlike loadForm, connectivity is not checked here.
     */
    public static boolean enableOrDisableFields(Context context ,String approvalStatus)
    {
        if(approvalStatus!=null && (approvalStatus.equals("Approved") || approvalStatus.equals("Rejected")||approvalStatus.equals("Deleted")||approvalStatus.equals("Submitted") || approvalStatus.equals("InReview")))
            return false;

        if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock )
            return false;
        return true;
    }

    /**
     * True when any attribute is named exactly "countable" with the value exactly "Y"; attrs must
     * be non-null.
     */
    public static boolean isFieldCountable(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("countable") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    /**
     * True for an attribute "hidden" with the value "Y", exact case, whatever its formula says.
     */
    public static boolean isFieldHidden(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("hidden") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    /**
     * True only for an explicit "displayonly" = "N"; a field without that attribute counts as not
     * editable.
     */
    public static boolean isFieldEditable(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("displayonly") && attrs.get(i).getValue().equals("N"))
                return true;
        }

        return false;
    }

    /**
     * Edit rule by user type and inspection status. Dealers are locked out of Pending, Approved,
     * Submitted and InReview; an admin may edit Pending. Everyone is locked out of Approved,
     * Rejected, Deleted, Submitted, Pending and InReview, and when outside an entity lock.
     * Example: admin + Pending → true, admin + Approved → false, dealer + Rejected → false.
     */
    public static boolean isFieldsEnabled(Context context)
    {
        String inspectionStatus=MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
        String userType= MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        // The TYPECODE preference must be non-null.
        if(userType.equals("dealer")) { //Dealer
            if (inspectionStatus != null && (inspectionStatus.equals("Pending") || inspectionStatus.equals("Approved") || inspectionStatus.equals("Submitted") || inspectionStatus.equals("InReview")))
                return false;
        }
        // The admin check runs before the general Pending lock, which is what lets admins through.
        if(userType.equals("admin")) //Admin can edit pending inspection
        {
            if (inspectionStatus!=null && inspectionStatus.equals("Pending"))
                return true;
        }
        if(inspectionStatus!=null && (inspectionStatus.equals("Approved") || inspectionStatus.equals("Rejected")||inspectionStatus.equals("Deleted")||inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending")||inspectionStatus.equals("InReview")))
            return false;

        if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock )
            return false;

        return true;
    }

    /**
     * True for an attribute named exactly "isMultiSelect" with the value exactly "Y".
     */
    public static boolean isMultiSelectEnabled(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("isMultiSelect") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    /**
     * Returns the value of the first "tableType" attribute (name compared ignoring case) that has
     * a non-null value, or "blockTable". attrs must be non-null.
     */
    public static String getTableType(List<FieldProperties> attrs) {

        String strTableType = "blockTable";
        for(int i = 0; i < attrs.size(); i++) {
            if(attrs.get(i).getName().equalsIgnoreCase("tableType") && attrs.get(i).getValue()!=null) {
                strTableType = attrs.get(i).getValue();
                break;
            }
        }

        return strTableType;
    }

    /**
     * Decided by the first "hidden" = "Y" attribute. Without a formula the section is hidden. A
     * formula with balanced braces gets each {alias} replaced by its quoted, escaped value from
     * allFieldsMap and is evaluated by MZDomainUtils; other formulas leave the section shown.
     * Example: "{status}=='Closed'" with status "Open" becomes "'Open'=='Closed'".
     */
    public static boolean isSectionHidden(Context context, Field f, List<Field> fieldList) {

        List<FieldProperties> attrs = f.getAttrs();
        for(int i = 0; i < attrs.size(); i++) {
            if(attrs.get(i).getName().equalsIgnoreCase("hidden") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {

                if(attrs.get(i).getFormula()!=null && !attrs.get(i).getFormula().isEmpty()) {
                    String formula = attrs.get(i).getFormula();

                    if(formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        int searchFrom = 0;
                        for (int count = 0; count < countOfParenthesis; count++) {
                            // Each search starts after the pair handled last, so a key that is
                            // left in place is not found again.
                            int beginIndex = formula.indexOf('{', searchFrom);
                            int endIndex = formula.indexOf('}', beginIndex + 1);

                            if (beginIndex != -1) {
                                // '{' and '}' counts are equal, so a closing brace is found after
                                // each opening one.
                                String key = formula.substring(beginIndex + 1, endIndex);
                                searchFrom = endIndex + 1;
                                if (key.indexOf(' ') == -1) {
                                    // A missing alias gives null, which String.valueOf turns into
                                    // the text "null" inside the quotes.
                                    String value = getAliasKeyValueFromMap(key);
                                    formula = formula.replace("{" + key + "}", "'" + EvaluateExp.escapeJs(String.valueOf(value)) + "'");
                                    // The next search starts just past the inserted closing quote.
                                    // Example: "{a}=='x'" with a = "x" becomes "'x'=='x'", and the
                                    // search resumes at index 3.
                                    searchFrom = beginIndex + EvaluateExp.escapeJs(String.valueOf(value)).length() + 2;
                                }
                            }
                        }

                        // The boolean result of the evaluation is the hidden flag.
                        return MZDomainUtils.getInstance("").evalFormulaForNonMeta(context, formula);
                    }
                    // A hidden formula without usable placeholders leaves the section shown.
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * True when any field's formula contains field1's alias as a substring, so changing field1
     * means dependent values must be recomputed. A plain substring test also matches longer names,
     * e.g. "qty" inside "{qty2}".
     */
    public static boolean isRefreshRequired(Field field1, List<Field> fieldList) {
        boolean retValue = false;

        if(field1!=null && field1.getAlias()!=null && !field1.getAlias().isEmpty()) {
            for (int itr = 0; itr < fieldList.size(); itr++) {
                if (fieldList.get(itr) != null && fieldList.get(itr).getFormula() != null && fieldList.get(itr).getFormula().contains(field1.getAlias())) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * Evaluates an expression in a new Duktape context and returns its text result. Every double
     * quote becomes a single quote. "NaN" is returned as "0". Errors, including a null result,
     * give null. A null expression returns "". The context is closed in finally on every path.
     */
    public static String getEvaluatedExpressionValue(String expn) {

        Duktape duktape = Duktape.create();
        try {
            if(expn == null)
                return "";

            if(expn.contains("")) {
                expn = expn.replaceAll("\"", "'");
            }

            // A single comparison is split into its two sides.
            if(expn.contains("!=")||expn.contains("==")) {
                String[] expn_values = null;
                String delimiter = "";
                if(expn.contains("!=")) {
                    expn_values = expn.split("!=");
                    delimiter = "!=";
                }
                else if(expn.contains("==")) {
                    expn_values = expn.split("==");
                    delimiter = "==";
                }

                if(expn_values!=null&&expn_values.length==2) {
                    for (int i = 0; i < expn_values.length; i++) {
                        // Only the right-hand side is changed: it is wrapped in single quotes
                        // unless it already starts with one or holds && or ||. Example: "'A'==B"
                        // becomes "'A'=='B'".
                        if ((i % 2) == 1) {
                            if (expn_values[i] != null && !expn_values[i].startsWith("'")&&!expn_values[i].contains("&&")&&!expn_values[i].contains("||")) {
                                expn_values[i] = "'" + expn_values[i];
                                if (!expn_values[i].endsWith("'")) {
                                    expn_values[i] = expn_values[i] + "'";
                                }
                            }
                        }
                    }

                    // The sides are joined back with the same operator; splits that give other
                    // than exactly two parts are left as they are.
                    expn = TextUtils.join(delimiter, expn_values);
                }
            }

            // toString on a null evaluation result throws, which the catch turns into null.
            String result = duktape.evaluate(expn).toString();
            if(result!=null&&result.equalsIgnoreCase("NaN")) {
                result = "0";
            }

            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally
        {
            duktape.close();
        }
    }

    /**
     * Visibility from the first "hidden" = "Y" attribute that decides. With no formula, or a
     * single-space formula, the field is hidden. With a brace formula, placeholders are filled
     * from allFieldsMap and the expression is evaluated: "true" hides, anything else shows.
     * Example: "{status}=='Closed'" with status "Closed" evaluates true, so the field is hidden. A
     * formula without braces is skipped and the next attribute is checked.
     */
    public static boolean isFieldVisible(Field field) {
        if(field.getAttrs() != null && field.getAttrs().size() > 0) {
            for(int i = 0; i < field.getAttrs().size(); i++) {
                if(field.getAttrs().get(i).getName().equalsIgnoreCase("hidden")
                        && field.getAttrs().get(i).getValue() != null
                        && field.getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                    if(field.getAttrs().get(i).getFormula() == null || field.getAttrs().get(i).getFormula().equalsIgnoreCase(" "))
                        return false;
                    String formula = field.getAttrs().get(i).getFormula();
                    if(formula != null && formula.contains("{") && getCountOf(formula, '{') > 0
                            && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                        int count = getCountOf(formula, '{');
                        // Replace each {alias} placeholder with the quoted value stored for that alias
                        int searchFrom = 0;
                        for(int j = 0; j < count; j++) {
                            // The search for '}' starts after start, and the next pass starts
                            // after this pair.
                            int start = formula.indexOf('{', searchFrom);
                            int end = formula.indexOf('}', start + 1);
                            if(start != -1) {
                                String key = formula.substring(start + 1, end);
                                searchFrom = end + 1;
                                // A key holding a space is left untouched, and the next pass
                                // looks past it.
                                if(key.indexOf(' ') == -1) {
                                    // A missing alias leaves the placeholder in place, and the
                                    // evaluation then sees the raw braces.
                                    String value = getAliasKeyValueFromMap(key);
                                    if(value != null) {
                                        formula = formula.replace("{" + key + "}", "'" + EvaluateExp.escapeJs(value) + "'");
                                        searchFrom = start + EvaluateExp.escapeJs(value).length() + 2;
                                    }
                                }
                            }
                        }
                        // getEvaluatedExpressionValue may return null or other text; both leave
                        // the field visible.
                        String result = getEvaluatedExpressionValue(formula);
                        if(result != null && result.equalsIgnoreCase("true"))
                            return false;
                        if(result != null && result.equalsIgnoreCase("false"))
                            return true;
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same rule as isFieldVisible(Field), applied to a bare attribute list.
     */
    public static boolean isFieldVisible(List<FieldProperties> list) {
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).getName().equalsIgnoreCase("hidden")
                        && list.get(i).getValue() != null
                        && list.get(i).getValue().equalsIgnoreCase("Y")) {
                    if(list.get(i).getFormula() == null || list.get(i).getFormula().equalsIgnoreCase(" "))
                        return false;
                    String formula = list.get(i).getFormula();
                    if(formula != null && formula.contains("{") && getCountOf(formula, '{') > 0
                            && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                        int count = getCountOf(formula, '{');
                        // Replace each {alias} placeholder with the quoted value stored for that alias
                        int searchFrom = 0;
                        for(int j = 0; j < count; j++) {
                            int start = formula.indexOf('{', searchFrom);
                            int end = formula.indexOf('}', start + 1);
                            if(start != -1) {
                                String key = formula.substring(start + 1, end);
                                searchFrom = end + 1;
                                if(key.indexOf(' ') == -1) {
                                    // Found values are quoted and escaped; missing ones leave the
                                    // placeholder.
                                    String value = getAliasKeyValueFromMap(key);
                                    if(value != null) {
                                        formula = formula.replace("{" + key + "}", "'" + EvaluateExp.escapeJs(value) + "'");
                                        searchFrom = start + EvaluateExp.escapeJs(value).length() + 2;
                                    }
                                }
                            }
                        }
                        String result = getEvaluatedExpressionValue(formula);
                        if(result != null && result.equalsIgnoreCase("true"))
                            return false;
                        if(result != null && result.equalsIgnoreCase("false"))
                            return true;
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks that the view for the latest init now exists.
        _isOnCreateViewCalled = true;
        // When MainActivity requests an update that has not yet been applied, this view creation
        // applies it once and returns. Any other view creation clears _isFormUpdated, so a later
        // creation refreshes again while _isFormUpdateRequired stays set.
        if(MainActivity.getMainActivityInstance()._isFormUpdateRequired && !MainActivity.getMainActivityInstance()._isFormUpdated){
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            // In the table pager, the adapter rebuilds the current page through its stored
            // fragment for that position.
            if(_context instanceof FormTableViewActivity) {
                if (((FormTableViewActivity) _context).formTableViewPagerAdapter != null) {
                    ((FormTableViewActivity) _context).formTableViewPagerAdapter.getView(((FormTableViewActivity) _context).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _context).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _context).tableViewPager.getCurrentItem());
                }
            } else if(_context instanceof FormNestedFieldGroupActivity) {
                // In the nested group screen, the current fragment is refreshed through
                // NavigationHandler.
                NavigationHandler.getInstance().refreshFragment(((AppCompatActivity) _context).getSupportFragmentManager(),((AppCompatActivity) _context).getSupportFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
            }
            return;
        }
        MainActivity.getMainActivityInstance()._isFormUpdated = false;
    }


    /**
     * Appends a deep copy of a section's template (its own field list) as a new instance. The
     * copy's aliases and formula keys get a DYN_ prefix with the next number, its label and map
     * key become name, and its instances are emptied. Then the instance ids are renumbered 1..n
     * and the section value becomes the instance count. Example: section 7 whose last instance
     * alias is "DYN_7_2_sec" gets prefix "DYN_7_3_".
     */
    public static void addSectionField(Form form, Field selectedField, String name) {
        if(selectedField != null && selectedField.getFieldList() != null && selectedField.getFieldList().size() > 0) {
            // A Gson round trip makes an independent copy, so edits to the copy do not reach the
            // template.
            String dataJsonString = new Gson().toJson(selectedField);
            Field field = new Gson().fromJson(dataJsonString, Field.class);
            if(field.getInstance() != null) {
                // -1 when there are no instances yet, giving 0 after the increment below.
                int updatedCount = getUpdatedCount(selectedField);
                updatedCount+=1;
                String prefix = "";
                // isPrevDynamicEnabled is static and left over from the last instance search; when
                // set, the section group number is added to the prefix.
                if(isPrevDynamicEnabled)
                    prefix = "DYN_" + sectionGroupIndex + "_" + selectedField.getId() + "_" + updatedCount + "_";
                else
                    prefix = "DYN_" + selectedField.getId() + "_" + updatedCount + "_";
                // Formulas are rewritten before aliases are prefixed.
                field = updateFieldAliasIds(updateFieldFormula(field, field.getId(), updatedCount, name), prefix);
                // The new instance carries no instances of its own.
                field.setInstance(new ArrayList<>());
                selectedField.getInstance().add(field);
                // The value holds the instance count as text, e.g. "3".
                selectedField.setValue("" + selectedField.getInstance().size());
                // Ids are renumbered after every add, so instance ids always run 1..n.
                for(int i = 0; i < selectedField.getInstance().size(); i++)
                    selectedField.getInstance().get(i).setId(i + 1);
                // The form and the alias map are updated so that widgets and formulas can see the
                // new fields.
                ValidationHelper.getUpdatedForm(form, selectedField, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(selectedField.getInstance());
            }
        }
    }

    /**
     * Adds or renumbers an instance of a section group. With index -1 it appends a Gson copy,
     * prefixed "DYN_<n>_" where n is one more than the number in the last instance alias (e.g.
     * "DYN_2_grp" gives "DYN_3_"). With index ≥ 0 it reworks the existing instance at that index,
     * replacing "DYN_<index+1>_" by "DYN_<index>_" in aliases and formulas. Example: index 2 turns
     * "DYN_3_qty" into "DYN_2_qty". The value and the ids are not renumbered here.
     */
    public static void addSectionGroupField(Form form, Field selectedField, String name, String mapKey, int index) {
        if(selectedField != null && selectedField.getFieldList() != null && selectedField.getFieldList().size() > 0) {
            String dataJsonString = new Gson().toJson(selectedField);
            Field field;
            // Renumbering works on the stored instance itself, not on a copy.
            if(index != -1)
                field = selectedField.getInstance().get(index);
            else
                field = new Gson().fromJson(dataJsonString, Field.class);
            if(field.getInstance() != null || index != -1) {
                String prefix = "";
                // For renumbering, the prefix and the formula index are both the target index.
                if(index != -1) {
                    prefix = "DYN_" + index + "_";
                    field = updateFieldFormulaSG(field, field.getId(), index, name, mapKey, index);
                } else {
                    // -1 with no instances, so the first copy is numbered 0.
                    int updatedCount = getUpdatedCountSG(selectedField);
                    updatedCount += 1;
                    prefix = "DYN_" + updatedCount + "_";
                    field = updateFieldFormulaSG(field, field.getId(), updatedCount, name, mapKey, -1);
                }
                // Aliases are updated after formulas, so formula rewriting sees the old names.
                field = updateFieldAliasIdsSG(field, prefix, index);
                field.setInstance(new ArrayList<>());
                // A renumbered instance is put back at its index; a new one is appended.
                if(index != -1)
                    selectedField.getInstance().set(index, field);
                else
                    selectedField.getInstance().add(field);
                ValidationHelper.getUpdatedForm(form, selectedField, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(selectedField.getInstance());
            }
        }
    }

    /**
     * Prefixes the alias of the field and of all its descendants. Children that are data tables
     * pass "dataTable" down, so their rows' instances get row-specific prefixes.
     */
    private static Field updateFieldAliasIds(Field field, String prefix) {
        if(prefix != null) {
            field.setAlias(prefix + field.getAlias());
            String tableType = null;
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if(field.getFieldList().get(i) != null) {
                        // Each child's own tableType is read, with "blockTable" as the default.
                        tableType = getTableType(field.getFieldList().get(i).getAttrs());
                        if(field.getFieldList().get(i).getType() != null
                                && field.getFieldList().get(i).getType().equalsIgnoreCase("table")
                                && tableType != null
                                && tableType.equalsIgnoreCase("dataTable")) {
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));
                        }
                        else
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, null));
                    }
                }
            }
        }
        return field;
    }

    /**
     * Section-group alias pass. Appending (index -1) saves each original alias in instanceAlias
     * and prepends the prefix. Renumbering replaces "DYN_<index+1>_" with the prefix instead.
     */
    private static Field updateFieldAliasIdsSG(Field field, String prefix, int index) {
        if(prefix != null) {
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            String tableType = null;
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if(field.getFieldList().get(i) != null) {
                        tableType = getTableType(field.getFieldList().get(i).getAttrs());
                        if(field.getFieldList().get(i).getType() != null
                                && field.getFieldList().get(i).getType().equalsIgnoreCase("table")
                                && tableType != null
                                && tableType.equalsIgnoreCase("dataTable")) {
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                        }
                        else
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, null, index));
                    }
                }
            }
        }
        return field;
    }

    /**
     * Recursive alias prefixing below the top field. A data-table row gives each instance the
     * prefix + "<rowId>_<n>_" with n from 1; e.g. prefix "DYN_7_3_", row 12, second instance gives
     * "DYN_7_3_12_2_". A row without instances prefixes its cells directly. Other fields pass the
     * prefix to their children, and a nested table switches to its own tableType.
     */
    private static Field updateInnerFieldAliasIds(Field field, String prefix, String tableType) {
        if(prefix != null) {
            field.setAlias(prefix + field.getAlias());
            if(tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(field.getInstance() != null && field.getInstance().size() > 0) {
                    for(int i = 0; i < field.getInstance().size(); i++) {
                        if(field.getInstance().get(i) != null)
                            field.getInstance().set(i, updateInnerFieldAliasIds(field.getInstance().get(i), prefix + field.getId() + "_" + (i + 1) + "_", tableType));
                    }
                } else {
                    // Cells of a row with no instances get the same prefix as the row.
                    if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                        for(int i = 0; i < field.getFieldList().size(); i++) {
                            if (field.getFieldList().get(i) != null)
                                field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));                        }
                    }
                }
            } else {
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    // Non-row fields with children must have a non-null type here.
                    if(field.getType().equalsIgnoreCase("table"))
                        tableType = getTableType(field.getAttrs());
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if(field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));
                    }
                }
            }
        }
        return field;
    }

    /**
     * Section-group version of updateInnerFieldAliasIds. Data-table rows send each instance
     * through updateRowFieldAliasIdsSG, then also rename the row's own cells. Dynamic sections
     * reached inside get their instance lists emptied.
     */
    private static Field updateInnerFieldAliasIdsSG(Field field, String prefix, String tableType, int index) {
        if(prefix != null) {
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            if(tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(field.getInstance() != null && field.getInstance().size() > 0) {
                    for(int i = 0; i < field.getInstance().size(); i++) {
                        if(field.getInstance().get(i) != null) {
                            // When renumbering, row instances keep the same prefix and pass row
                            // index 0; when appending, each gets "<rowId>_<n>_" and its 1-based
                            // row number.
                            if(index != -1) {
                                field.getInstance().set(i, updateRowFieldAliasIdsSG(field.getInstance().get(i), prefix, tableType, index, 0, 0));
                            } else
                                field.getInstance().set(i, updateRowFieldAliasIdsSG(field.getInstance().get(i), prefix + field.getId() + "_" + (i + 1) + "_", tableType, index, i + 1, 0));
                        }
                    }
                }
                // Unlike the non-SG pass, a data-table row's own cells are renamed as well as its
                // instances.
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                    }
                }
            } else {
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    if(field.getType().equalsIgnoreCase("table"))
                        tableType = getTableType(field.getAttrs());
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if(field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                    }
                }
                // Nested dynamic sections in a new copy start with no instances.
                if(field.getType().equalsIgnoreCase("section") && isDynamicEnabled(field.getAttrs())) {
                    field.setInstance(new ArrayList<>());
                }
            }
        }
        return field;
    }

    /**
     * Renames one data-table row instance and its cells. When appending, the instance alias gets
     * the prefix, and each cell becomes prefix + alias + "_row<r>col<c>" with c counted from 1.
     * Example: prefix "DYN_3_12_2_", cell "temp" in column 1, row 2 gives
     * "DYN_3_12_2_temp_row2col1". When renumbering, "DYN_<index+1>_" is replaced in both.
     */
    private static Field updateRowFieldAliasIdsSG(Field field, String prefix, String tableType, int index, int rowIndex, int colIndex) {
        if(prefix != null) {
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i) != null) {
                        if(index != -1)
                            field.getFieldList().get(i).setAlias(field.getFieldList().get(i).getAlias().replace("DYN_" + (index + 1) + "_", prefix));
                        else {
                            field.getFieldList().get(i).setInstanceAlias("" + field.getFieldList().get(i).getAlias());
                            // The pre-rename alias is kept in instanceAlias, which getTitle can
                            // use to find a parent label.
                            field.getFieldList().get(i).setAlias(prefix + field.getFieldList().get(i).getAlias() + "_row" + rowIndex + "col" + (i + 1));
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Reads the number in the last instance's alias, split on "_". The segment position depends on
     * whether the DYN_ prefix carries a section group number and on isTable. With the group number
     * it also stores segment 1 in sectionGroupIndex. It returns 0 when there are no instances or
     * the alias is null, and also when a number fails to parse.
     */
    private int getUpdatedCount(Field selectedField, boolean isTable) {
        int index = 0;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                // The static flag decides which alias layout is assumed.
                if(isPrevDynamicEnabled) {
                    if(isTable) {
                        if(aliasArray.length > 6 && aliasArray[6] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[6]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    } else {
                        if(aliasArray.length > 4 && aliasArray[4] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[4]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                        if(aliasArray.length > 1 && aliasArray[1] != null) {
                            try {
                                sectionGroupIndex = Integer.parseInt(aliasArray[1]);
                            } catch (Exception e) {
                                sectionGroupIndex = 0;
                            }
                        }
                    }
                } else {
                    // Without the group number, tables read segment 4 and sections segment 2.
                    if(isTable) {
                        if(aliasArray.length > 4 && aliasArray[4] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[4]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    } else {
                        if(aliasArray.length > 2 && aliasArray[2] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[2]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Number of the last dynamic instance, from its alias split on "_". Example: "DYN_7_2_sec"
     * gives 2. With a section group prefix, "DYN_1_7_3_sec" gives 3 and also sets
     * sectionGroupIndex to 1. It returns -1 with no instances or a null alias, and 0 when the
     * number does not parse.
     */
    private static int getUpdatedCount(Field selectedField) {
        int index = -1;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                // This layout has the count in segment 3, read when there are more than four
                // segments.
                if(isPrevDynamicEnabled) {
                    if(aliasArray.length > 4 && aliasArray[4] != null) {
                        try {
                            index = Integer.parseInt(aliasArray[3]);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                    if(aliasArray.length > 1 && aliasArray[1] != null) {
                        try {
                            sectionGroupIndex = Integer.parseInt(aliasArray[1]);
                        } catch (Exception e) {
                            sectionGroupIndex = 0;
                        }
                    }
                } else {
                    // Plain layout: "DYN_<id>_<count>_…", with the count in segment 2.
                    if(aliasArray.length > 2 && aliasArray[2] != null) {
                        try {
                            index = Integer.parseInt(aliasArray[2]);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Reads segment 1 of the last instance alias ("DYN_<n>_…"). It returns -1 without instances
     * and 0 when the segment does not parse.
     */
    private static int getUpdatedCountSG(Field selectedField) {
        int index = -1;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                if(aliasArray.length > 1 && aliasArray[1] != null) {
                    try {
                        return Integer.parseInt(aliasArray[1]);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
        return index;
    }

    /**
     * For a new dynamic section copy numbered count, sets its map key and first label name to
     * mapKey. Every child then gets its formula keys prefixed with "DYN_<id>_<count>_", or
     * "DYN_<group>_<id>_<count>_". With count 0 (a section that had no instances), the copy is
     * returned unchanged.
     */
    private static Field updateFieldFormula(Field field, int parentFieldId, int count,
                                            String mapKey) {
        if(field != null) {
            if(count > 0) {
                // The passed mapKey here is the label text supplied by addSectionField, such as an
                // equipment serial.
                field.setMapKey(mapKey+"");
                if(field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null)
                    field.getLabel().getIntl().get(0).setName(mapKey);
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null) {
                            String prefix = "";
                            // The prefix uses the same shape as the alias prefix in
                            // addSectionField, so formula keys match the renamed aliases.
                            if(isPrevDynamicEnabled)
                                prefix = "DYN_" + sectionGroupIndex + "_" + parentFieldId + "_" + count + "_";
                            else
                                prefix = "DYN_" + parentFieldId + "_" + count + "_";
                            field.getFieldList().set(i, getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, parentFieldId + "", null, -1));
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Section-group version: for count 0 or more, it sets the map key and the label name, then
     * rewrites each child's formulas with "DYN_<count>_". When index is not -1, children renumber
     * "DYN_<index+1>_" references to "DYN_<index>_" instead.
     */
    private static Field updateFieldFormulaSG(Field field, int parentFieldId, int count,
                                              String name, String mapKey, int index) {
        if(field != null) {
            if(count >= 0) {
                field.setMapKey(mapKey + "");
                if(field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null)
                    field.getLabel().getIntl().get(0).setName(name);
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null) {
                            String prefix = "DYN_" + count + "_";
                            // The parent id goes in as the children's map key, and mapKey goes in
                            // the slot used for the client checked by isAClient.
                            field.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, parentFieldId + "", mapKey, index));
                        }
                    }
                }
            }
        }
        return field;
    }

	/**
	 * Sets the map key and rewrites one field's formulas with the prefix, then recurses.
	 * Data-table children go through the seven-argument SG pass with the table's default row
	 * count; other children go through this method. When Utils.isAClient accepts the client code
	 * given, the map key is lpMapKey instead of mapKey.
	 */
	private static Field getUpdatedFieldGroupFormulas(Field field, String prefix, String mapKey, String lpMapKey, int dynIndex) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		// updateFieldFormula returns at once when this field's own child list is null, so such
		// fields keep their formulas.
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			// defaultRows must parse as an integer when present; the default is 1.
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey, dynIndex);

						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Same steps as getUpdatedFieldGroupFormulas; the section-group pass uses it for direct
	 * children.
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field field, String prefix, String mapKey, String lpMapKey, int dynIndex) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey, dynIndex);

						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Handles a child of a data table. A row with an empty instance list first gets defaultRows
	 * Gson copies of itself as instances, and its value becomes that count. Example: defaultRows 2
	 * with prefix "DYN_3_" and row 12 gives instance prefixes "DYN_3_12_1_" and "DYN_3_12_2_".
	 * Each instance is then rewritten with row and column suffixes.
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field field, String prefix, String mapKey, String tableType, int defaultRows, String lpMapKey, int dynIndex) {
		// The prefix as received is kept for footers and renumbering, which do not extend it.
		String oldPrefix = prefix;
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		field = updateFieldFormula(field.getFieldList(), field, prefix, dynIndex);
		if (field.getType() != null && field.getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			// A data table row without instances gets the default number of empty row copies
			if (field.getInstance() != null && field.getInstance().size() == 0) {
				List<Field> instanceList = new ArrayList<>();
				Gson gson = new Gson();
				// Each copy gets an empty instance list, so copies do not nest.
				for (int x = 0; x < defaultRows; x++) {
					Field clonedField = gson.fromJson(gson.toJson(field), Field.class);
					instanceList.add(clonedField);
					if (instanceList.get(x) != null) {
						instanceList.get(x).setInstance(new ArrayList<Field>());
					}
				}
				field.setInstance(instanceList);

				String value = (defaultRows + "");
				field.setValue(value);
			}

			// Instances are rewritten with their 1-based row number; when renumbering (dynIndex
			// set) the prefix is not extended.
			if (field.getInstance() != null && field.getInstance().size() > 0) {
				for (int i = 0; i < field.getInstance().size(); i++) {
					if (field.getInstance().get(i) != null) {
						String rowPrefix;
						if (dynIndex != -1) {
							rowPrefix = oldPrefix;
						} else {
							rowPrefix = prefix + (field.getId() + "_" + (i + 1) + "_");
						}
						Field gotField = getUpdatedRowFieldFormulas(field.getInstance(), field.getInstance().get(i), rowPrefix, mapKey, lpMapKey, dynIndex, (i + 1));
						field.getInstance().set(i, gotField);
					}
				}
			}

			// The row's template cells are passed a null sibling list, so their formulas keep
			// their text and only their map keys change.
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedRowFieldFormulas(null, field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex, (i + 1));
						field.getFieldList().set(i, gotField);
					}
				}
			}

		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					String childPrefix;
					// Footer children, and children while renumbering, keep the same prefix; other
					// containers add "<id>_".
					if (field.getType().equalsIgnoreCase("footer")) {
						childPrefix = oldPrefix;
					} else if (dynIndex != -1) {
						childPrefix = oldPrefix;
					} else {
						childPrefix = prefix + (field.getId() + "_");
					}

					Field gotField = getUpdatedFieldGroupFormulas(field.getFieldList().get(i), childPrefix, mapKey, lpMapKey, dynIndex);
					field.getFieldList().set(i, gotField);
				}
			}
		}

		return field;
	}

	/**
	 * Sets the map key, rewrites one row cell's formula with the row and column suffix, and
	 * recurses. A nested data table goes through the seven-argument SG pass; other children use
	 * this method with their own sibling list and the same row number.
	 */
	private static Field getUpdatedRowFieldFormulas(List<Field> fieldList, Field field, String prefix, String mapKey,
                                                    String lpMapKey, int dynIndex, int rowno) {
		if (Utils.getInstance().isAClient("lp")) {
			field.setMapKey(lpMapKey);
		} else {
			field.setMapKey(mapKey);
		}
		// The sibling list gives each referenced key's column number.
		field = updateRowFieldFormulaWithIndex(fieldList, field, prefix, dynIndex, rowno);

		String tableType = getTableType(field.getAttrs());
		if (field.getType() != null && field.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRows = getDefaultRowsCount(field.getAttrs());
			if (field.getFieldList() != null && field.getFieldList().size() > 0) {
				for (int i = 0; i < field.getFieldList().size(); i++) {
					if (field.getFieldList().get(i) != null) {
						Field gotField = getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, mapKey, tableType, defaultRows, lpMapKey,dynIndex);
						field.getFieldList().set(i, gotField);
					}
				}
			}
		} else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
			for (int i = 0; i < field.getFieldList().size(); i++) {
				if (field.getFieldList().get(i) != null) {
					Field gotField = getUpdatedRowFieldFormulas(field.getFieldList(), field.getFieldList().get(i), prefix, mapKey, lpMapKey, dynIndex, rowno);
					field.getFieldList().set(i, gotField);
				}
			}
		}
		return field;
	}

	/**
	 * Rewrites brace keys in the field's formula and attribute formulas. With dynIndex -1, each
	 * space-free key gets the prefix, e.g. prefix "DYN_3_" turns "{a}*2" into "{DYN_3_a}*2". With
	 * dynIndex set, every "DYN_<dynIndex+1>_" is replaced by "DYN_<dynIndex>_". A null list or
	 * field returns the field unchanged.
	 */
	private static Field updateFieldFormula(List<Field> fieldList, Field field, String prefix, int dynIndex){
		if ((fieldList == null || field == null) ) {
			return field;
		}

		String formula = null;
		String actualVariable = null;
		int startIndex = 0;
		int endIndex = 0;
		String lastActualVariable = "";

		if ((field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty())) {
			formula = field.getFormula();

			// Only formulas with balanced braces are rewritten.
			if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
				int variableCounts = getCountOf(formula, '{');

				for (int i = 0; i < variableCounts; i++) {
					startIndex = formula.indexOf('{', endIndex) + 1;
					endIndex = formula.indexOf('}', startIndex);
					actualVariable = formula.substring(startIndex, endIndex);

					// Only a key that differs from the one just handled is rewritten.
					if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
						if(actualVariable.indexOf(' ') == -1) {
							// Inside a repeating group the dynamic index in references is shifted down by one
							if(dynIndex != -1) {
								// Renumbering needs no per-key prefix: the first pass replaces
								// every occurrence of the old number at once.
								prefix = "DYN_";
								String value = "DYN_" + (dynIndex + 1) + "_";
								String newValue = prefix + dynIndex + "_";
								formula = formula.replace(value, newValue);
								lastActualVariable = actualVariable;
							}
							else {
								formula = formula.replace(actualVariable, prefix + actualVariable);
								lastActualVariable = actualVariable;
							}
						} else {
							lastActualVariable = actualVariable;
						}
					}
				}

				field.setFormula(formula);
			}
		}

		if (field.getAttrs() != null && field.getAttrs().size() > 0) {
			for (int i = 0; i < field.getAttrs().size(); i++) {
				if (field.getAttrs().get(i) != null && field.getAttrs().get(i).getFormula() != null && !field.getAttrs().get(i).getFormula().isEmpty()) {
					formula = field.getAttrs().get(i).getFormula();

					if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
						int variableCount = getCountOf(formula, '{');
						startIndex = 0;
						endIndex = 0;

						// Attribute keys are read from an unchanged copy, so search positions are
						// not shifted by earlier replacements.
						String originalFormula = new String(formula);
						List<String> actualVariables = new ArrayList<>();
						lastActualVariable = "";

						for (int j = 0; j < variableCount; j++) {
							startIndex = originalFormula.indexOf('{', endIndex) + 1;
							endIndex = originalFormula.indexOf('}', startIndex);
							actualVariable = originalFormula.substring(startIndex, endIndex);

							if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
								// Each distinct key in an attribute formula is handled once.
								if (!actualVariables.contains(actualVariable)) {
									actualVariables.add(actualVariable);
									if(actualVariable.indexOf(' ') == -1) {
										if(dynIndex != -1) {
											prefix = "DYN_";
											String value = "DYN_" + (dynIndex + 1) + "_";
											String newValue = prefix + dynIndex + "_";
											formula = formula.replace(value, newValue);
											lastActualVariable = actualVariable;
										}
										else {
											formula = formula.replace(actualVariable, prefix + actualVariable);
											lastActualVariable = actualVariable;
										}
									} else {
										lastActualVariable = actualVariable;
									}
								}
							}
						}

						field.getAttrs().get(i).setFormula(formula);
					}
				}
			}
		}

		return field;
	}

	/**
	 * Row-cell variant of the formula rewrite. Main formula keys become prefix + key +
	 * "_row<r>col<c>", where c is the key's 1-based position in the sibling list (0 when absent).
	 * Example: siblings [temp, pressure], row 2, prefix "DYN_3_12_2_" turn "{pressure}>5" into
	 * "{DYN_3_12_2_pressure_row2col2}>5". Attribute formulas get only the prefix.
	 */
	private static Field updateRowFieldFormulaWithIndex(List<Field> fieldList, Field field, String prefix, int dynIndex, int rowno){
		if ((fieldList == null || field == null) ) {
			return field;
		}

		String formula = null;
		String actualVariable = null;
		int startIndex = 0;
		int endIndex = 0;
		String lastActualVariable = "";

		if ((field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty())) {
			formula = field.getFormula();

			if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
				int variableCounts = getCountOf(formula, '{');

				for (int i = 0; i < variableCounts; i++) {
					startIndex = formula.indexOf('{', endIndex) + 1;
					endIndex = formula.indexOf('}', startIndex);
					actualVariable = formula.substring(startIndex, endIndex);

					if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
						if(actualVariable.indexOf(' ') == -1) {
							if(dynIndex != -1) {
								prefix = "DYN_";
								String value = "DYN_" + (dynIndex + 1) + "_";
								String newValue = prefix + dynIndex + "_";
								formula = formula.replace(value, newValue);
								lastActualVariable = actualVariable;
							}
							else {
								// getPositionOfAliasKey returns -1 for keys outside this row, and
								// the increment turns that into column 0.
								int colNo = getPositionOfAliasKey(fieldList, actualVariable);
								colNo++;
								formula = formula.replace(actualVariable, prefix + actualVariable + "_row" + rowno + "col" + colNo );
								lastActualVariable = actualVariable;
							}
						} else {
							lastActualVariable = actualVariable;
						}
					}
				}

				field.setFormula(formula);
			}
		}

		if (field.getAttrs() != null && field.getAttrs().size() > 0) {
			for (int i = 0; i < field.getAttrs().size(); i++) {
				if (field.getAttrs().get(i) != null && field.getAttrs().get(i).getFormula() != null && !field.getAttrs().get(i).getFormula().isEmpty()) {
					formula = field.getAttrs().get(i).getFormula();

					if (formula != null && formula.contains("{") && getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
						int variableCount = getCountOf(formula, '{');
						startIndex = 0;
						endIndex = 0;

						String originalFormula = new String(formula);
						List<String> actualVariables = new ArrayList<>();
						lastActualVariable = "";

						for (int j = 0; j < variableCount; j++) {
							startIndex = originalFormula.indexOf('{', endIndex) + 1;
							endIndex = originalFormula.indexOf('}', startIndex);
							actualVariable = originalFormula.substring(startIndex, endIndex);

							if (!lastActualVariable.equalsIgnoreCase(actualVariable)) {
								if (!actualVariables.contains(actualVariable)) {
									actualVariables.add(actualVariable);
									if(actualVariable.indexOf(' ') == -1) {
										if(dynIndex != -1) {
											prefix = "DYN_";
											String value = "DYN_" + (dynIndex + 1) + "_";
											String newValue = prefix + dynIndex + "_";
											formula = formula.replace(value, newValue);
											lastActualVariable = actualVariable;
										}
										else {
											// Attribute formulas get no row/column suffix, unlike
											// the main formula above.
											formula = formula.replace(actualVariable, prefix + actualVariable);
											lastActualVariable = actualVariable;
										}
									} else {
										lastActualVariable = actualVariable;
									}
								}
							}
						}

						field.getAttrs().get(i).setFormula(formula);
					}
				}
			}
		}

		return field;
	}

	/**
	 * Returns the first "defaultRows" attribute value (name compared ignoring case) as an int, or
	 * 1 when absent. A value that is not an integer throws NumberFormatException to the caller.
	 */
	private static int getDefaultRowsCount(List<FieldProperties> attrs) {
		int defaultRows = 1;
		for (int i = 0; i < attrs.size(); i++) {
			FieldProperties attr = attrs.get(i);
			if (attr.getName().equalsIgnoreCase("defaultRows") && attr.getValue() != null) {
				defaultRows = Integer.parseInt(attr.getValue());
				break;
			}
		}

		return defaultRows;
	}
	/**
	 * Converts a number typed in the session language into the format of java.util.Locale("eng"),
	 * with at most two fraction digits. The value is returned unchanged when the language is "eng"
	 * (any case) or missing, and also on a parse error. Example: with language "fr", "3,5" parses
	 * as 3.5 before it is reformatted.
	 */
	public static String getEngConvertedDecimalValue(Context context, String entryValue) {
		try {

			if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    entryValue != null && !CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().
					getLanguageCode().equalsIgnoreCase("eng")) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance(new java.util.Locale(
                        CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode()));
				// NumberFormat.parse reads the longest valid prefix, so trailing text after the
				// number is ignored.
				double number = numberFormat.parse(entryValue).doubleValue();
				numberFormat = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
				numberFormat.setMaximumFractionDigits(2);
				entryValue = numberFormat.format(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entryValue;
	}
	/**
	 * Reverse of getEngConvertedDecimalValue: it parses with the Locale("eng") format and formats
	 * with the session language, keeping at most two fraction digits. The value is unchanged for
	 * "eng", a missing session locale or a parse error.
	 */
	public static String getFranceConvertedDecimalValue(Context context, String value) {
		try {
			if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    value != null && !CommonUtilities.getInstance().getUserSessionInfo(context).
					getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
				double number = numberFormat.parse(value).doubleValue();
				numberFormat = NumberFormat.getNumberInstance(new java.util.Locale(CommonUtilities.getInstance().
                        getUserSessionInfo(context).getLocale().getLanguageCode()));
				numberFormat.setMaximumFractionDigits(2);
				value = numberFormat.format(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Orders widgets by getPriority, lowest first.
	 */
	class PriorityComparison implements Comparator<FormWidget> {

		@Override
		public int compare(FormWidget lhs, FormWidget rhs) {
			if (lhs.getPriority() > rhs.getPriority()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	public static void hideOrShowFields(boolean showFields) {
	}
}
