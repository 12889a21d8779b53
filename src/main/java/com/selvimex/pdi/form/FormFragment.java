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

public abstract class FormFragment extends Fragment
{
	/**
	 * Shared by every fragment instance; set only by the init overloads that take a complete field
	 * list.
	 */
	protected static List<Field> completeFieldData;
	private static List<String> strSourceMappingArray;

	protected Context _context;
	protected LinearLayout _container;
	protected LinearLayout _fieldGroupLayout;
	public static LinearLayout _mainLayout;
	protected LinearLayout _layout;
	protected LinearLayout _fieldGroupsLayout;
	protected ArrayList<FormWidget> _fieldGroupWidgets;
	protected List<Field> _fieldData;
	protected Map<String, FormWidget> _map;

	public static Form _form;
	protected ScrollView _viewport;
	public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private HashMap<String, String> spinnerArray = new HashMap<String, String>();

	protected int indexCatalog = 0;
	public String _inspFormStatus;
	/**
	 * Static caches outlive any single fragment; the catalog loaders skip downloads for ids or
	 * entries already present here.
	 */
	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
	public static int dataTableColumnTitlePosition = 0;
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
	/**
	 * Keyed by an integer index rather than a field id, unlike the other view maps.
	 */
	public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<Integer, LinearLayout>();

	protected Map<Integer, FormWidget> widgetsMap;
	protected ArrayList<FormWidget> _widgets;
	public static HashMap<String,List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
	private static int sectionGroupIndex = 0;
	public Map<String, String> appMesagesMap;

	private ProgressDialog _progressBar;

	public static Uri mPhotoURL;

	public static int imgIndex;
	public static int position;

	public static int noOfFieldGroups;
	public static int mFieldGroupIndex = 0;
	public static String temp_fileName;
	public static boolean _isDisplayLabelEnabled;
    public static String _tableType, _prevTableType;
    static boolean isPrevDynamicEnabled = false;
    static int selectedSectionPosition = -1;
    public static boolean isPrevDynamicEnabledTable = false;
    public static boolean isInstanceRowSelected = false;
    private int _childIndex;
    private int _groupIndex;
    public static TextView tv_progress_count;
	public static ProgressBar progressBarCount;
	public  static boolean _isOnCreateViewCalled = false;
	private boolean isFailureForm=false;

	/**
	 * Every init overload stores into static fields (_form, _mainLayout, mFieldGroupIndex,
	 * position, table types), so the most recent fragment initialised overwrites the values seen
	 * by all instances. It also clears _isOnCreateViewCalled and registers this fragment with
	 * NavigationHandler.
	 */
	public void init(Context context, List<Field> fieldData, Form form,
                     LinearLayout parentLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int groupIndex, int childIndex, int
                     fieldGroupIndex){
			_context = context;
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
            NavigationHandler.getInstance().setCurrentFragment(this);
	}

    /**
     * Same as the first overload, but a true isFailureForm makes loadForm build the failure form.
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
        FormFragment.position = position;
        NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Also replaces the static completeFieldData shared by all form fragments.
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

	List<String> catalogNameListFields = new ArrayList<>();
	/**
	 * Collects "groupname" values of every catalog field. With section groups, only top-level
	 * fields and one level of fieldgroup children are scanned; without them the flat field list is
	 * walked recursively. Null names are skipped and the rest trimmed.
	 */
	private List<String> getAllCatalogNameList(){
		List<String> catalogNameList = new ArrayList<>();
		List<SectionGroup> sectionGroups = _form.getSectionGroups();
		if(sectionGroups != null && sectionGroups.size() > 0){
			for(int i=0; i< sectionGroups.size(); i++){
				List<Section> sections = sectionGroups.get(i).getSections();
				for(int j=0; j< sections.size(); j++){
					List<Field> fields = sections.get(j).getFields();
					for(int k=0; k< fields.size(); k++){
						if(fields.get(k).getType().equalsIgnoreCase("fieldgroup") &&
								fields.get(k).getFieldList()!= null && fields.get(k).getFieldList().size() > 0){
							List<Field> fgList = fields.get(k).getFieldList();
							for(int l=0; l< fgList.size(); l++){
								if(fgList.get(l)!=null && fgList.get(l).getType().equalsIgnoreCase("catalog") ){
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
			// catalogNameListFields is an instance list that is never cleared, so repeated calls
			// add duplicates.
			getCatalogFieldsList(_form.getFields(), false);
			catalogNameList.addAll(catalogNameListFields);
		}
		return catalogNameList;
	}

	/**
	 * Recurses into both getFieldList and getInstance. A non-table dynamic field at the top level
	 * only has its instances walked, and inside those the dynamic check is skipped so nesting
	 * stays one dynamic level deep.
	 */
	private void getCatalogFieldsList(List<Field> fields, boolean isDynamicFieldGroup){
		if(fields != null && fields.size() > 0){
			for(int i=0; i< fields.size() ; i++){
				if(fields.get(i) != null){
					if(fields.get(i).getType()!= null && fields.get(i).getType().equalsIgnoreCase("catalog") ){
						if(getGroupName(fields, i)  != null) {
							catalogNameListFields.add(getGroupName(fields, i).trim());
						}
					}else {
						if(!isDynamicFieldGroup  && fields.get(i).getType()!= null && !fields.get(i).getType().equalsIgnoreCase("table") && fields.get(i).getAttrs() != null
								&& isDynamicEnabled(fields.get(i).getAttrs())){
							getCatalogFieldsList(fields.get(i).getInstance(), true);
						}else {
							getCatalogFieldsList(fields.get(i).getFieldList(), isDynamicFieldGroup);
							getCatalogFieldsList(fields.get(i).getInstance(), isDynamicFieldGroup);
						}
					}
				}
			}
		}
	}


	/**
	 * True only if an "isdynamic" attribute has value "Y", both compared case-insensitively; an
	 * empty list gives false. A null name or value throws.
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
	 * Same rule as isDynamicEnabled but for the "preview" attribute.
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
	 * Runs on the thread whose Looper was current when the fragment was created (normally the UI
	 * thread), so the hidden-field lists and the form are rebuilt there after the catalog thread
	 * finishes.
	 */
	public Handler catalogHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			initFieldHiddenList();
			loadForm();
		}
	};

	private List<CatalogEntryCaches> catalogEntryCache =  null;

 	/**
 	 * In single-question mode catalogs are fetched only when the static cache is empty; in
 	 * multi-question mode every call scans the fields again, still skipping ids already cached.
 	 * Any other isSingleQuestion value downloads nothing.
 	 */
 	public void getCatalogsOld()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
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
				// downloadCatalogs receives (field index, fieldGroup index, row index), with -1
				// for levels that do not apply, e.g. a catalog at position 2 of row 1 in table 4
				// gives (2, 4, 1). Type matches here are case-sensitive ("fieldGroup").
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
	 * Downloads catalogs on a background thread only when the shared catalogEntrys cache is empty,
	 * then either builds the form or, while a form download sync is running, just dismisses the
	 * progress dialog.
	 */
	public void getCatalogs()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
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

			// Not called from run(); per-field catalog loading is done by getCatalogsOld.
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
	 * Returns the value of the first attribute named exactly "groupname", "" when that value is
	 * null, and null when no such attribute exists; callers rely on null to skip the field.
	 */
	public String getGroupName(List<Field> list, int i)
	{
		String groupName = null;
		for (int index = 0; index < list.get(i).getAttrs().size(); index++)
		{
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

	public void loadForm()
	{
		if (isFailureForm)
			_mainLayout.addView(generateFailureForm());
		else {
			_mainLayout.removeAllViews();
			// The failure form is appended without clearing _mainLayout, while the normal form
			// first removes all existing views so only the freshly generated form remains.
			_mainLayout.addView(generateForm());
		}
		try{
			// Dealers lose editing for Pending as well as Approved, Submitted and InReview forms;
			// every other user keeps Pending editable. A null preference or null _inspFormStatus
			// throws here, and the catch below still dismisses the progress dialog.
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
				for(int i = 0 ; i < _mainLayout.getChildCount() ; i++)
				{
					enableDisableView(_mainLayout.getChildAt(i), false);
				}
			}
			// The progress dialog is dismissed on both the normal and the exception path so a
			// failed lock check never leaves it showing.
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
		if(view.getTag() == null || !(view.getTag().equals("TABLE") || view.getTag().equals("URL") || view.getTag().equals("NESTED_FIELD_GROUP"))){
			view.setEnabled(enabled);
			// An EditText is made read-only beyond setEnabled: focus, clicks and the key listener
			// are removed and a grey style is applied. This is not undone when enabled is true, so
			// the method cannot re-enable a text field.
			if ( view instanceof EditText){
				EditText editText=(EditText)view;
				editText.setFocusable(false);
				editText.setClickable(false);
				editText.setFocusableInTouchMode(false);
				editText.setEnabled(false);
				editText.setKeyListener(null);
				editText.setVerticalScrollBarEnabled(true);
				editText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				editText.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}
		}
		// Recursion runs for every ViewGroup, including the tagged ones, so their children are
		// still disabled.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				enableDisableView(group.getChildAt(i), enabled);
			}
		}
	}
}
