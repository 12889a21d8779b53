package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import com.selvimex.CommonUtilities;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import android.app.Activity;
import android.widget.ArrayAdapter;
import com.selvimex.domain.common.EntityAddressPhone;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import com.selvimex.common.BrandingHelper;
import com.selvimex.pdi.web.SerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import android.view.MotionEvent;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import androidx.fragment.app.DialogFragment;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import java.util.Calendar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.common.ApplicationContext;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import org.json.JSONArray;
import android.os.Environment;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.web.BrandsAsyncTaskPost;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import com.selvimex.pdi.web.KCMAModelAsyncTaskPost;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.form.ResultList;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.common.SyncHelper;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;


/**
 * Fragment for the header of a new inspection form. It is its own listener for spinner item
 * selection, touch and text changes, so one callback set serves every view it is registered on and
 * must tell the views apart.
 */
public class NewInspectionFormFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    /**
     * Static, like the other static fields here: one value shared by every instance of this
     * fragment. It stays for the life of the process and is not reset when the fragment is
     * destroyed and recreated, so a new form can see values left by a previous one unless they are
     * cleared.
     */
    public static ArrayList<HomeList> mModelList;
    /**
     * Static, so it is visible to other classes without a reference to the fragment.
     */
    public static boolean isNewFormCreated;
    /**
     * Static and mutable; starts as "HEADER" and keeps whatever value was last assigned, across
     * instances.
     */
    public static String screenName = "HEADER";
    /**
     * One logger for the whole class, shared by all instances.
     */
    private static Logger logger = LoggerFactory
            .getLogger(NewInspectionFormFragment.class);
    /**
     * Private but static, so a form type change on one instance is seen by every later instance.
     */
    private static boolean isFormTypeChanged = false;
    /**
     * The selection indexes below start at -1, which is outside the 0-based range of any list or
     * spinner position. A value of 0 or more can therefore be taken as a real selection.
     */
    public static int mSelectedDealerID = -1;
    public static int mSelectedIndex = -1;
    public static int mSelectedSerialIndex = -1;

    public static int mSelectedModelIndex = -1;
    public static int mSelectedCustomerIndex = -1;
    public static int mSelectedCustomerRefIndex = -1;
    /**
     * Static, so a scan result flag from one form stays set for the next one until it is cleared.
     */
    public static boolean isScanned = false;
    /**
     * Created eagerly, so it is never null when the instance is constructed. Its key type is
     * String and its value type is TextView.
     */
    Map<String, TextView> errorLabelMap = new HashMap<String, TextView>();
	private final int edit_model_add = 1001;
	private final int edit_serial_add = 1002;
    public Map<String, String> appMesagesMap;
    public boolean isKCMANewFragment = true;

	public FormDefinition[] selinspectionForm = new FormDefinition[1];
    public boolean isDealer;
    public boolean isMachineSerialSearch;
    /**
     * Starts at 0, unlike the static selection fields, which start at -1.
     */
    public int mSelectedLocationID = 0;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();

	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<>();

	private boolean isLocationTypesAvailable = true;
	private boolean isInspectionTypesAvailable = true;
	private boolean isInspectionNumbersAvailable = true;
	private boolean isBrandsAvailable = true;
    private boolean isBrandSelected;
    public boolean isChecked;
    public boolean isNAChecked;
	private boolean isCountriesListAvailable = true;
    public SerialDomain serialDomain;
    /**
     * The adapter is typed to this fragment class.
     */
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    protected String code;
    protected String typeCode;
    protected boolean isModelSelected;
    protected boolean isCategorySelected;
    protected String[] mCategoryNames;
    protected String[] mCategoryCodes;
	protected boolean isCategoriesAvailable = true;
    protected Meta meta;
    protected String loginUserName;
    protected String[] brandCodes;
    protected String[] brandNames;
    private String loginUser;
    private String[] formCodes;
    protected String[] stateCodes;
    private String[] formNames;
    protected String[] stateNames;
    protected String[] countryCodes;
    protected String[] countryNames;
    protected String loginUserEmail;
    private Uri imageFileUri;
    private Uri mCropImagedUri;
    private LinearLayout versionLayout;
    private TextView version;
    private Spinner versionSpinner;
    private TextView versionValue;
    private MizeUtil.NavigateToTabFragmentListener mCallback;

	private String mScreenName = "NEW_INSPECTION";
    /**
     * Starts true, unlike most of the other boolean flags, which default to false.
     */
    private boolean isDealerSpinnerClicked = true;
    private LinearLayout dealerSpinnerLayout;
    private Button dealerSpinnerArrow;
    private String[] mTypeCatalogEntryCodes;
    private String[] mTypeCatalogEntryNames;
    private String[] mDealerCodes;
    private String[] mDealerTypeCodes;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before any
     * dealer is chosen. The same holds for the two fields after it and for selcetedFormCode.
     */
    private String dealerCode = "";
    private String dealerTypeCode = "";
    private String customerTypeCode = "";
    private String dealerName;
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    private String[] mLocationCatalogEntryCodes;
    private String[] mLocationCatalogEntryNames;
    /**
     * Starts true. The other availability flags default to false.
     */
    private boolean isDealersAvailable = true;
    /**
     * Starts at 0, the first position. The static selection indexes start at -1.
     */
    private int dealerSelectedIndex = 0;
    private String imageFilePath;
    private Map<String, List<String>> versionNumbers;
    private String selcetedFormCode = "";
    /**
     * Held as an int, not a boolean, so it can take more than two values.
     */
    private int lastTouchedField = 0;
    private LinearLayout onlineLayout;
    private LinearLayout offlineLayout;
    private InspectionForm inspectionForm;
    /**
     * Created eagerly, so it is empty, not null, before any layout is added.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();

    private String[] mCodes;
    private String[] mTypeCodes;
    private InspectionFormItem[] pdiFormList;
    /**
     * Starts at 1, not 0.
     */
    private int index = 1;

    /**
     * Public static flags, shared across instances and writable from any class.
     */
    public static boolean flag_asynctask = false;
    public static boolean flag_ocr = false;

    /**
     * Per-section flags for dealer, location, product, form details and comments. All start false.
     */
    private boolean dealerDetailsFlag = false;
    private boolean locationDetailsFlag = false;
    private boolean productDetailsFlag = false;
    private boolean formDetailsFlag = false;
    private boolean commentsFlag = false;
    private LinearLayout inspectonLocationLayout;
    private TextView inpsectionFormTitle, inpsectionFormTitleOffline;
    private TextView inspecDetailsTitle, inspecDetailsTitleOffline;
    private TextView dealerInfoTitle, dealerInfoTitleOffline;
    private TextView prodInfoTitle, prodInfoTitleOffline;
    private TextView locationInfoTitle, locationInfoTitleOffline;
    private TextView customerInfoTitle, customerInfoTitleOffline;
    private TextView customerAddressTitle, customerAddressTitleOffline;
    private TextView phoneTitleOffline;
    private TextView formStatusTitle;
    private TextView formStatusTextView;
    private TextView inspectionDateTitle, inspectionDateTitleOffline, lastReportedMachineHoursTitle,
            lastReportedMachineHoursValue, submittedDateTitle, submittedDateValue;
    private String inspectionStatus;
    private TextView inspectionLocationType, inspectionLocationTypeOffline, inspectionLocationView,
            inspectionLocationViewOffline;
    private Spinner inspectionTypeSpinneroffline;
    private Spinner typeSpinner;
    private String location;
    private String locationName;
    private int locationPosition;
	private int inspectionLocationSelectedIndex = 0;
    private TextView inspectionLocationCode, inspectionLocationCodeOffline;
    private Spinner inspectionLocationSpinner, inspectionLocationSpinnerOffline, inspectionLocationNumberSpinner;
    private LinearLayout inspectionLocationNumberLayout;
	private boolean isLocationNumberClicked = true;
    private LinearLayout seriesLayout;
    private LinearLayout modelLayout;
    private LinearLayout brandLayout;
    private Button seriesSpinnerArrow, modelSpinnerArrow, brandSpinnerArrow;
    private Spinner modelSpinner, brandSpinner;
    private EditText edittextOfflineSeriesValue, edittext_offline_model_value, edittextOfflineBrandValue;
    private EditText customerNumEditText;
    private String serialValue;
    private EditText customerNumEditTextOffline;
    private TextView customerNumberTitle, customerNumberTitleOffline;
    private EditText customerNameEditText;
    private EditText customerNameEditTextOffline;
    private EditText editttextOfflineDealerNameValue;
    private TextView formDetailsTitle;
    private LinearLayout formDetailsDefinitionLayout;
    private ImageView formDetailsExpandImageView;
    private LinearLayout formDetailsHeaderLayout;
    private TextView referenceTitle;
    private EditText referenceEditText;
    private EditText zipCodeEditText;
    private EditText stateEditTextOffline;
    private EditText edittextOfflineStateValue;
    private Button stateSpinnerArrow;
    private Spinner stateSpinner;
	private String stateCode = "";
	private String masterTypeCode = "";
	private String masterCode = "";
	private String formSelected = "";
    private Spinner inspectionFormSpinner, inspectionFormSpinnerOffline;
    private AlertDialog device_block_alertDialog;
    private String[] modelNames;
    private LinearLayout locationDetailsDefinitionLayout;
    private EditText pinValue;
    private ImageView locationDetailsExpandImageView;
    private LinearLayout locationDetailsHeaderLayout;
    private TextView locationDetailsTitle;
    private EditText modelEditText, modelEditTextOffline;
    private EditText edittextOfflineCountryValue, countryEditTextOffline;
    private EditText locationEditText;
    private ImageView machineSerialSearch;
    private TextView machineStatusTitle;
    private TextView machineSerialTitle;
    private EditText machineSerialValue;
    private EditText machineStatusValue;
    private TextView userEmailTitle;
    private EditText userEmailValue;
    private TextView pinTitle;
    private TextView warrantyStartDateTitle;
    private EditText warrantyStartDateValue;
    private TextView createdByTitle;
    private EditText createdByEditText;
    private EditText machineApplicationValue;
    private TextView createdDateTitle;
    private EditText createdDateValue;
    private TextView machineModelTitle;
    private String currentHours;
    private TextView currentHoursTitle;
    private EditText currentHoursValue;
    private EditText engineSerialValue;
    private TextView engineSerialTitle;
    private TextView machineLocationTitle;
    private EditText machineLocationValue;
    private EditText customerNameValue;
    private TextView customerNameTitle, customerNameTitleOffline;
    private EditText zipCodeEditTextOffline;
    private EditText cityEditTextOffline;
    private TextView customerEmailTitle;
    private TextView customerEmailAddressTitle;
    private TextView customerEmailTitleOffline;
    private EditText customerEmailAddressValue;
    private EditText customerEmailEditText;
    private EditText customerEmailEditTextOffline;
    private TextView userLocationNameTextView;
    private String userLocationName;
    private TextView dealerNameTitle;
    private TextView dealerNameValue;
    private LinearLayout dealerDetailsDefinitionLayout;
    private Spinner dealerSpinner;
    private EditText dealerEmailEditText;
    private EditText dealerEmailEditTextOffline;
    private LinearLayout dealerEditTextLayout;
    private TextView dealerCodeTitle;
    private EditText dealerCodeEditText;
    private EditText dealerContactEditText;
    private EditText dealerContactEditTextOffline;
    private ImageView commentsExpandImageView;
    private ImageView dealerCodeSearch;
    private TextView commentsTitle;
    private TextView internalTitle;
    private TextView externalTitle;
    private LinearLayout commentsHeaderLayout;
    private LinearLayout commentsDefinitionLayout;
    private EditText internalCommentsEditText;
    private EditText externalCommentsEditText;
    private ImageView dealerDetailsExpandImageView;
    private LinearLayout dealerDetailsHeaderLayout;
    private TextView dealerDetailsTitle;
    private CheckBox outOfTerritory;

	private String loggerTag = getClass().getName();
    private CheckBox naOfLocation;
    private TextView dealerContactNameTitle;
    private EditText dealerContactNameValue;
    private LinearLayout inspectonLocationLayoutOffline;
    private ImageView productDetailsExpandImageView;
    private LinearLayout productDetailsHeaderLayout;
    private TextView productDetailsTitle;
    private TextView machineApplicationTitle;
    private EditText productSerailEditText;
    private LinearLayout productDetailsDefinitionLayout;
    private LinearLayout productDetailsDefinitionLayout2;
    private TextView productSerialTitle, productSerialTitleOffline;
    private TextView textViewOfflineFormTypeValue;
    private TextView dealerContactTitle, dealerContactTitleOffline;
    private TextView dealerMailTitle, dealerMailTitleOffline;
    private TextView zipCodeTitle, zipCodeTitleOffline;
    private TextView stateTitle, stateTitleOffline;
    private TextView countryTitle, countryTitleOffline;
    private TextView cityTitle, cityTitleOffline;
    private TextView addressLine1Title, addressLine1TitleOffline;
    private TextView addressLine1title;
    private EditText addressLine1EditText, addressLine1EditTextOffline;
    private TextView addressLine2Title, addressLine2TitleOffline;
    private EditText addressLine2EditText, addressLine2EditTextOffline;
    private TextView addressLine3Title, addressLine3TitleOffline;
    private EditText addressLine3EditText, addressLine3EditTextOffline;
    private TextView refNumberTitle, refNumberTitleOffline,inspectedByTitleOffline;
    private EditText refNumEditText, refNumEditTextOffline;
    private EditText cityEditText;
    private TextView preFormNameAndVersion;
    private TextView preFormNameAndVersionValue;
    private LinearLayout stateLayout;
    private LinearLayout countryLayout;
    private Spinner countrySpinner;
    private Button countrySpinnerArrow;
    private ListView phoneListView;
    private TextView typeTitle, typeTitleOffline;
    private TextView subTypeTitle, subTypeTitleOffline;
    private TextView modelTitle, modelTitleOffline;
    private Spinner categorySpinner;
    private TextView categoryTitle, categoryTitleOffline;
    private TextView addressTypeTitle, addressTypeTitleOffline;

    private Spinner subTypeSpinner, subTypeSpinnerOffline;
    private TextView customerTypeTitle, customerTypeTitleOffline;
    private Spinner customerTypeSpinner, customerTypeSpinnerOffline;
    private Spinner addressTypeSpinner, addressTypeSpinnerOffline;
    private TextView inspectedByTitle;
    private EditText inspectedByEditText, inspectedByEditTextOffline;

    private TextView brandTitle, brandTitleOffline, seriesTitle;
    private TextView formTypeTitle;
    private TextView formTypeValue;
    private Button formTypeSpinnerArrow;
    private Spinner formTypeSpinner;

    private LinearLayout formTypeLayout;
    private View v;
    private String mLocationName;
    private String mLocationNumber;
	private String resultUrl = "result.txt";
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only the tenant code "kcma" gets the actions below; every other tenant, and any
				// action not listed here, goes to onRecieve. Each action is matched with equals,
				// so an intent with a null action throws and ends up in the catch at the bottom.
				if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
					if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
						boolean isSaveFormSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
						String returnFormValue = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
						if (isSaveFormSuccess) {
							InspectionForm[] inspectionFormArray = null;
							try{
								// The reply is parsed twice, once for "items" and once for "meta".
								// If either key is missing the JSONException is only logged, and
								// the success dialog below is still shown.
								inspectionFormArray = new Gson().fromJson(new JSONObject(returnFormValue).get("items").toString(), InspectionForm[].class);
								meta = new Gson().fromJson(new JSONObject(returnFormValue).get("meta").toString(),Meta.class);
								MainActivity.getMainActivityInstance().setMetaData(meta);
								// If "items" is an empty array this index throws
								// ArrayIndexOutOfBoundsException. That is not one of the two
								// exception types caught here, so it goes to the outer catch.
								if(inspectionFormArray[0] != null){
									MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormArray[0]);
								}
							} catch (JsonSyntaxException | JSONException e) {
								e.printStackTrace();
							}

							MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
							MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
							MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
							MainActivity.getMainActivityInstance().fields.mShowSave = false;

							// The flag is static, so it is shared by every instance of this
							// fragment. It is cleared before navigating, so the jump to the
							// expandable list happens once per form type change. The code reads
							// inspectionFormArray[0] again, which fails if the parsing above
							// failed.
							if (isFormTypeChanged){
								isFormTypeChanged = false;
								Bundle args = new Bundle();
								args.putString("product_id", inspectionFormArray[0].getInspectionCode());
								args.putString("item_status_name", inspectionFormArray[0].getInspectionStatusName());
								args.putString("screenName", "");
								args.putString("master_UpdatedDate", inspectionFormArray[0].getUpdatedDate());
								args.putBoolean("isCompleted_required", false);
								MainActivity.getMainActivityInstance().setFormStatus(inspectionFormArray[0].getInspectionStatus());
								// The form status name is set from getInspectionStatus, not
								// getInspectionStatusName, so it holds the same value as the
								// status.
								MainActivity.getMainActivityInstance().setFormStatusName(inspectionFormArray[0].getInspectionStatus());
								FormDefinitionFragment.master_status = inspectionFormArray[0].getInspectionStatus();
								ExpandableListFragment expFrag = MainActivity.getMainActivityInstance()
										.getExpandableListFragment();
								MainActivity.getMainActivityInstance().navigateToTabFragment(
										expFrag, args);
							}
						}
						else{
							setCurrentHours();
							try{
								Meta metaObj = new Meta();
								JSONObject metaObjectFetch = new JSONObject(returnFormValue);
								String metaString = "";
								// A failure reply may wrap the messages in a "meta" object, or it
								// may be the Meta object itself. Both forms are accepted.
								if(metaObjectFetch.has("meta")){
									metaString = metaObjectFetch.get("meta").toString();
									metaObj = new Gson().fromJson(metaString,Meta.class);
								}
								else{
									metaObj = new Gson().fromJson(metaObjectFetch.toString(),Meta.class);
								}
								if(metaObj != null && metaObj.getAppMessages() != null){
									for(int i = 0 ; i < metaObj.getAppMessages().size() ; i ++){
										// Only the first message whose type is null, "Application"
										// or "Validation" is shown as a dialog. Messages of other
										// types still reach the field error map below.
										if(metaObj.getAppMessages().get(i).getMsgType() == null || (metaObj.getAppMessages().get(i).getMsgType() != null && (metaObj.getAppMessages().get(i).getMsgType().equals("Application") || metaObj.getAppMessages().get(i).getMsgType().equals("Validation")))){
											MizeUtil.showDialog(MainActivity.getInstance(), metaObj.getAppMessages().get(i).getShortDesc());
											break;
										}
									}
									ValidateResponse validateResponse = new ValidateResponse();

									String vrsFieldKey;
									Map<String,String> vrsFieldKeyErrorMsg = new HashMap<>();
									for(int i = 0 ; i < metaObj.getAppMessages().size() ; i ++){
										vrsFieldKey = metaObj.getAppMessages().get(i).getFieldKey();
										// Field keys that contain a dash are reduced to the last
										// segment. For example, "section-row-serialNo" becomes
										// "serialNo". If two keys share a last segment, the later
										// message wins in the map. A null key is stored as the
										// string "null".
										if(metaObj.getAppMessages().get(i).getFieldKey() != null && metaObj.getAppMessages().get(i).getFieldKey().contains("-")){
											String[] messageKey = metaObj.getAppMessages().get(i).getFieldKey().split("-");
											vrsFieldKey = messageKey[messageKey.length - 1];
										}
										vrsFieldKeyErrorMsg.put(vrsFieldKey + "", metaObj.getAppMessages().get(i).getShortDesc());
									}
									validateResponse.setAppErrorMessages(vrsFieldKeyErrorMsg);
									validateResponse.setAppMessages(metaObj.getAppMessages());
									retrieveAppMessages(validateResponse);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.kcma.get_dealer_details_return_intent")) {
						boolean isSaveFormSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_dealer_details_success_value", false);
						String returnFormValue = intent.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
						if (isSaveFormSuccess) {
							try{
								HomeList[] homeListArray = new Gson().fromJson(returnFormValue, HomeList[].class);
								if(homeListArray != null && homeListArray.length != 0){
									setDealerInfo(homeListArray[0]);
								}
							}
							catch (Exception e){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}
						else{
							Meta metaObj = new Gson().fromJson(returnFormValue,Meta.class);
							// If the dealer lookup fails with app messages, nothing is shown here.
							// Only an empty or unreadable reply shows the network error.
							if(metaObj == null || metaObj.getAppMessages() == null || metaObj.getAppMessages().size() <= 0){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent")) {
						// The success flag and payload of the model lookup are read but not used.
						intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value", false);
						intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
					}
					else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
						boolean isGetInspectionLocationNameSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value", false);
						String returnInspectionLocationNameValue = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
						if (isGetInspectionLocationNameSuccess) {
							BusinessEntity[] businessEntityArray = new Gson().fromJson(returnInspectionLocationNameValue, BusinessEntity[].class);
							// isDealer is set to true before a dealer code lookup. It tells this
							// reply to fill the dealer fields instead of the location fields, and
							// it is reset in both outcomes so the next reply is treated as a
							// location.
							if(isDealer){
								isDealer = false;
								dealerCodeEditText.setText(businessEntityArray[0].getCode());
								dealerNameValue.setText(businessEntityArray[0].getName());
								dealerContactNameValue.setText(loginUserName);
								userEmailValue.setText(loginUserEmail);
							}
							else{
								// The loop starts at 1 because index 0 of countryCodes is skipped,
								// so it is never matched. The country from the first address is
								// compared against both its two-letter code and its three-letter
								// code. If it matches more than one entry, getStates runs once per
								// match and the last match stays selected.
								for (int i = 1; i < countryCodes.length; i++) {
									if (countryCodes[i].equals(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) ||
											countryCodes[i].equals(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3())) {
										countrySpinner.setSelection(i);
										if(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null)
											stateCode = businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState().getCode();
										getStates();
									}
								}
							}
							// This runs for both dealer and location replies, after the spinners
							// are set.
							updateLocationDetails(businessEntityArray[0]);
						}
						else{
							if(isDealer){
								isDealer = false;
								dealerNameValue.setText("");
								dealerCode = "";
								dealerTypeCode = "";
							}
							else{
								// A failed location lookup unchecks the N/A box, keeping
								// isNAChecked in step with the checkbox.
								naOfLocation.setChecked(false);
								isNAChecked = false;
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.kcma.get_serial_return_intent")) {
						boolean isGetSerialSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_serial_success_value", false);
						String returnSerialValue = intent.getStringExtra("com.selvimex.kcma.get_serial_return_object");
						if (isGetSerialSuccess) {
							serialDomain = new Gson().fromJson(returnSerialValue, SerialDomain.class);
							if(serialDomain.getEquipmentCategory() != null){
								// Index 0 of mCategoryCodes is skipped. The spinner is moved to
								// the category that matches the serial's equipment category, and
								// the models for it are loaded.
								for (int i = 1; i < mCategoryCodes.length; i++) {
									if (mCategoryCodes[i].equals(serialDomain.getEquipmentCategory())) {
										categorySpinner.setSelection(i);
										getModel(serialDomain.getEquipmentCategory());
									}
								}
							}
						}
						else{
							serialDomain = null;
							MizeUtil.showDialog(MainActivity.getInstance(), "The serial number is not valid.");
						}
						// This runs for both outcomes. After a failed lookup, serialDomain is
						// null.
						updateSerialData();
					}
					else{
						onRecieve(intent);
					}
				}
				else{
					onRecieve(intent);
				}
			} catch (Exception ex) {
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}
		}
	};

	public Handler controlsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Dealers with a "Pending" form, and any user with an "Approved", "Rejected" or
				// "Deleted" form, get all five sections passed to enableDisableLayout. Other
				// states leave the layouts unchanged. If loginUser or inspectionStatus is null,
				// the exception is only logged.
				if (loginUser.equals("dealer") && inspectionStatus.equals("Pending")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				} else if (inspectionStatus.equals("Approved") ||
						inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

    // Dispatches the result broadcasts of the background network calls
    private void onRecieve(Intent intent) {
        // getAction() is dereferenced without a null check, so every intent routed here must carry
        // an action.
        if (intent.getAction().equals("com.selvimex.pdi.inspection_form_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.inspection_form_success_value", false);
            final String responseJson = intent.getStringExtra("com.selvimex.pdi.inspection_form_return_object");
            if (isSuccess) {
                // Set before the cellular prompt is answered, so a later "No" still leaves the
                // form counted as created.
                isNewFormCreated = true;
                // On a cellular connection the user must choose first: "Yes" opens the form
                // definition, and "No" keeps the response for offline use instead.
                if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    LocalizationHelper helper = new LocalizationHelper();
                    alertDialog.setTitle(helper.getLocaleString(
                            getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),
                            getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
                    alertDialog.setMessage(helper.getLocaleString(
                            getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),
                            getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            helper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),
                                    getActivity().getResources().getString(R.string.yes)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stored in the static MainActivity flag, so the choice
                                    // applies beyond this dialog.
                                    MainActivity.isDownloadOKWithCellular = true;
                                    NewInspectionFormFragment.this.goToFormDefinition(responseJson, 0L);
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            helper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),
                                    getActivity().getResources().getString(R.string.no)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing both flags makes a later download on cellular ask
                                    // again instead of assuming consent.
                                    MainActivity.is3GAlreadyAccepted = false;
                                    MainActivity.isDownloadOKWithCellular = false;
                                    NewInspectionFormFragment.this.saveForOffline(responseJson);
                                    // Only the negative path dismisses the dialog explicitly.
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    goToFormDefinition(responseJson, 0L);
                }
                // Runs right after the branch above and does not wait for the cellular dialog. The
                // success dialog can therefore appear together with it.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success))
                        != null) {
                    MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success),
                            LocalizationHelper.getLabelDisplayValue(
                                    getResources().getString(R.string.Msg_Form_Saved_Success)));
                }
            } else if (responseJson != null) {
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_brands_return_intent")) {
            // For the brands result, the extra checked here is the categories network-call success
            // key, not a brands-specific one.
            if (intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false)) {
                boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_brands_success_value", false);
                String responseJson = intent.getStringExtra("com.selvimex.pdi.get_brands_return_object");
                if (isSuccess) {
                    MainActivity.isTryAgainPressed = false;
                    updateBrandsList(responseJson);
                } else if (responseJson != null) {
                    displayFailureMessage(responseJson);
                }
            } else {
                // A failed network call goes to the generic network error, whatever the payload
                // holds.
                MizeUtil.displayNetworkError(MainActivity.getInstance());
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
            if (!intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false)) {
                MizeUtil.displayNetworkError(MainActivity.getInstance());
                return;
            }
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
            if (isSuccess) {
                updateCategoriesList(responseJson);
                // Forms are requested only after categories load successfully, so a categories
                // failure leaves the forms list unloaded.
                getInspectionForms();
            } else if (responseJson != null) {
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_forms_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_forms_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_inspection_forms_return_object");
            if (isSuccess) {
                updateFormsList(responseJson);
            } else {
                // The forms spinner is reset on every failure, even when no error payload arrived.
                handleFormsSpinnerInFailureCase();
                if (responseJson != null) {
                    displayFailureMessage(responseJson);
                }
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_numbers_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra(
                    "com.selvimex.pdi.get_inspection_location_numbers_success_value", false);
            String responseJson = intent.getStringExtra(
                    "com.selvimex.pdi.get_inspection_location_numbers_return_values");
            if (isSuccess) {
                updateInspectionLocationNumbers(responseJson);
            } else {
                // A failure with no payload is treated as a connectivity problem. A failure with a
                // payload is a server-reported error.
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
            if (isSuccess) {
                // Gson returns null for a null or empty JSON string, and countries.length would
                // then throw.
                Country[] countries = new Gson().fromJson(responseJson, Country[].class);
                // Index 0 is reserved, so position n in the spinner matches countries[n-1]. For
                // example, 3 countries give arrays of length 4.
                this.countryNames = new String[countries.length + 1];
                this.countryCodes = new String[countries.length + 1];
                // first entry stays empty for "no selection"
                this.countryNames[0] = "";
                this.countryCodes[0] = "";
                for (int counter = 0; counter < countries.length; counter++) {
                    this.countryNames[counter + 1] = countries[counter].getName();
                    // The code3 value is stored and later matched in getCountrySpinnerIndex, so
                    // both sides must use the same code form.
                    this.countryCodes[counter + 1] = countries[counter].getCode3();
                }
                setAdapterForCountriesSpinner();
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
            if (isSuccess) {
                State[] states = new Gson().fromJson(responseJson, State[].class);
                // Same layout as the countries arrays: one reserved leading slot, so spinner
                // position = state index + 1.
                this.stateNames = new String[states.length + 1];
                this.stateCodes = new String[states.length + 1];
                // first entry stays empty for "no selection"
                this.stateNames[0] = "";
                this.stateCodes[0] = "";
                for (int counter = 0; counter < states.length; counter++) {
                    this.stateNames[counter + 1] = states[counter].getName();
                    this.stateCodes[counter + 1] = states[counter].getCode();
                }
                setAdapterForStatesSpinner();
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra(
                    "com.selvimex.pdi.get_inspection_location_name_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
            if (isSuccess) {
                updateInspectionLocationName(responseJson);
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
                // After a failed location-name lookup, the dealer fields are cleared so no earlier
                // dealer's data stays on screen.
                setEmptyDealerInfo();
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_customer_details_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_customer_details_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");
            if (isSuccess) {
                BusinessEntity[] customers = new Gson().fromJson(responseJson, BusinessEntity[].class);
                // Only the first customer returned is used. An empty array leaves the form
                // unchanged.
                if (customers != null && customers.length != 0) {
                    updateCustomerInfo(customers[0]);
                }
            } else {
                if (responseJson == null) {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    return;
                }
                displayFailureMessage(responseJson);
            }
        } else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
            boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
            String responseJson = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
            if (isSuccess) {
                // Both a JSON parse failure and a missing "items" key end up in the catch and are
                // only printed. The user sees no error message, and a failed pdi-details call has
                // no else branch at all.
                try {
                    downloadFormData(responseJson, new Gson().fromJson(
                            new JSONObject(responseJson).get("items").toString(), InspectionForm[].class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the server error as Meta and shows messages from it. getAppMessages() is
     * null-checked, but fromJson returning null would still throw.
     */
    private void displayFailureMessage(String errorMsg) {
        Meta responseMeta;
        responseMeta = new Gson().fromJson(errorMsg, Meta.class);
        if (responseMeta.getAppMessages() != null) {
            if (responseMeta.getAppMessages().size() > 0) {

                // Only the first message decides the device-block path. getCode() must be non-null
                // here.
                if (responseMeta.getAppMessages().get(0).getCode()
                        .equalsIgnoreCase("DEVICE_BLOCKED")) {
                    handleDeviceBlock(responseMeta);
                } else {
                    String displayErrorMsg = "";

                    for (int counter = 0; counter < responseMeta.getAppMessages().size(); counter++) {

                        // Only messages whose field is "inspectionTab" are shown. If none match,
                        // an empty dialog is shown.
                        if (responseMeta.getAppMessages().get(counter).getField() != null
                                && responseMeta.getAppMessages().get(counter).getField()
                                .equals("inspectionTab")) {

                            displayErrorMsg += responseMeta.getAppMessages().get(counter).getShortDesc() + "\n";

                        }

                    }
                    // Reset here so a retry that failed counts as finished.
                    MainActivity.isTryAgainPressed = false;

                    MizeUtil.showDialog(MainActivity.getInstance(), displayErrorMsg);
                }

            }

        }
    }


    /**
     * Shows the device-block alert when the first message code is DEVICE_BLOCKED, and otherwise a
     * plain dialog with its short description. Nothing is shown when that description is null.
     */
    private void handleDeviceBlock(Meta responseMeta) {
        if (responseMeta == null) {
            return;
        }
        // getAppMessages() is dereferenced before the null check inside, so a Meta with no message
        // list throws here.
        if (responseMeta.getAppMessages().size() > 0
                && responseMeta.getAppMessages().get(0).getShortDesc() != null) {
            if (responseMeta.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {

                if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0
                        && responseMeta.getAppMessages().get(0).getShortDesc() != null) {


                    // Each localized label falls back to the bundled string resource when
                    // LocalizationHelper returns null.
                    String deactivationTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                    String tempString = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
                    if (tempString != null) {
                        deactivationTitle = tempString;
                    }

                    String defaultShortMsg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                    String shortMsg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
                    if (shortMsg == null) {
                        shortMsg = defaultShortMsg;
                    }
                    String longMsg = responseMeta.getAppMessages().get(0).getShortDesc();
                    String defaultMessage = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                    String actionText = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
                    if (actionText == null) {
                        actionText = defaultMessage;
                    }


                    // The localized short message goes first and the server's description goes on
                    // the next line. The combined text is passed as both message arguments below.
                    longMsg = shortMsg + "\n" + longMsg;

                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), longMsg, deactivationTitle, longMsg, actionText);
                }

            } else {
                MizeUtil.showDialog(MainActivity.getInstance(), responseMeta.getAppMessages().get(0).getShortDesc());

            }

        }
    }

    /**
     * Navigates back to the activity's own NewInspectionFormFragment instance, which is not
     * necessarily this one.
     */
    protected void reOpenNewInspectionFormPage() {
        NewInspectionFormFragment fragment = MainActivity.getMainActivityInstance()
                .getNewInspectionFormFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(fragment);
    }


    /**
     * The two tenant layouts use different dealer fields, so each branch clears only the views
     * that exist in its layout.
     */
    protected void setEmptyDealerInfo() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            this.dealerContactNameValue.setText("");
            this.userEmailValue.setText("");

        } else {
            this.userLocationNameTextView.setText("");
            this.dealerContactEditText.setText("");
            this.dealerEmailEditText.setText("");
        }
    }

    /**
     * Copies the customer into the form. For tenant "kcma" only the name field is filled from the
     * code. All other tenants get type, reference number, subtype, address type, email and phones.
     * The address lines and country are filled for both.
     */
    protected void updateCustomerInfo(BusinessEntity customer) {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            if (customer.getCode() != null) {

                this.customerNameValue.setText(customer.getCode());
            } else {

                this.customerNameValue.setText("");
            }

        } else {

            if (customer.getCode() != null) {

                this.customerNumEditText.setText(customer.getCode());
            } else {

                this.customerNumEditText.setText("");
            }
            if (customer.getTypeCode() != null) {
                String type = customer.getTypeCode();
                // If the type code matches no entry, the spinner keeps its previous selection
                // rather than going back to 0.
                for (int counter = 0; counter < this.mCustomerTypeEntryCodes.length; counter++) {
                    if (type.equals(this.mCustomerTypeEntryCodes[counter])) {
                        this.customerTypeSpinner.setSelection(counter);
                        break;
                    }
                }
            } else {
                this.customerTypeSpinner.setSelection(0);
            }


            // Only the first related entity supplies the reference number.
            if (customer.getRelatedEntities() != null && customer.getRelatedEntities().size() != 0) {
                if (customer.getRelatedEntities().get(0).getReferenceNumber() != null) {

                    this.refNumEditText.setText(customer.getRelatedEntities().get(0).getReferenceNumber());
                } else {

                    this.refNumEditText.setText("");
                }
            } else {

                this.refNumEditText.setText("");
            }

            if (customer.getSubTypeCode() != null) {
                String subTypeCode = customer.getSubTypeCode();
                int index = getSubTypeSpinnerIndex(subTypeCode);
                this.subTypeSpinner.setSelection(index);
            } else {
                this.subTypeSpinner.setSelection(0);
            }
        }

        // Only the first address is used, and it must carry an entity address. Otherwise the
        // address fields are reset.
        List<BusinessEntityAddress> customerAddressList = customer.getAddresses();
        if (customerAddressList != null && customerAddressList.size() != 0 && customerAddressList.get(0) != null
                && customerAddressList.get(0).getEntityAddress() != null) {

                    if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                            !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        if (customerAddressList.get(0).getEntityAddress().getType() != null) {
                            String type = customerAddressList.get(0).getEntityAddress().getType();

                            this.addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(type));
                        } else {
                            this.addressTypeSpinner.setSelection(0);
                        }


                        if (customerAddressList.get(0).getEntityAddress().getEmail() != null) {

                            this.customerEmailEditText.setText(customerAddressList.get(0).getEntityAddress().getEmail());
                        } else {

                            this.customerEmailEditText.setText("");
                        }
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress1() != null) {

                        this.addressLine1EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress1());
                    } else {

                        this.addressLine1EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress2() != null) {

                        this.addressLine2EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress2());
                    } else {

                        this.addressLine2EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getAddress3() != null) {

                        this.addressLine3EditText.setText(customerAddressList.get(0).getEntityAddress().getAddress3());
                    } else {

                        this.addressLine3EditText.setText("");
                    }
                    if (customerAddressList.get(0).getEntityAddress().getCity() != null) {

                        this.cityEditText.setText(customerAddressList.get(0).getEntityAddress().getCity());
                    } else {

                        this.cityEditText.setText("");
                    }

                    if (customerAddressList.get(0).getEntityAddress().getZip() != null) {

                        this.zipCodeEditText.setText(customerAddressList.get(0).getEntityAddress().getZip());
                    } else {

                        this.zipCodeEditText.setText("");
                    }

                    // A null country leaves the spinner as it was, while a country with a null
                    // code3 resets it to the empty first entry.
                    if (customerAddressList.get(0).getEntityAddress().getCountry() != null) {
                        String countryName = customerAddressList.get(0).getEntityAddress().getCountry().getCode3();
                        if (countryName != null) {
                            this.countrySpinner.setSelection(getCountrySpinnerIndex(countryName));
                        } else {
                            this.countrySpinner.setSelection(0);
                        }

                    }

                    if (customerAddressList.get(0).getEntityAddress().getState() != null) {

                        // Only the code is stored. The state spinner is not set here, because the
                        // state list may arrive later through the states broadcast.
                        this.stateCode = customerAddressList.get(0).getEntityAddress().getState().getCode();
                    }

                    if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                            !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                        if (customerAddressList.get(0).getEntityAddress().getAddressPhones() != null) {
                            // The adapter is replaced only when phones are present. Otherwise the
                            // previous customer's phone list stays visible.
                            this.adapter = new PhoneNumbersAdapter<NewInspectionFormFragment>(
                                    MainActivity.getInstance(), this, "new",
                                    customerAddressList.get(0).getEntityAddress().getAddressPhones());

                            this.phoneListView.setAdapter(this.adapter);
                            // Resizes the list view to fit all rows after the new adapter is set.
                            setListViewHeightBasedOnChildren(phoneListView);

                        }
                    }

        } else {

            // These resets also run for tenant "kcma", where subtype and address type are not
            // otherwise filled.
            this.subTypeSpinner.setSelection(0);
            this.addressTypeSpinner.setSelection(0);
            this.addressLine1EditText.setText("");
            this.addressLine2EditText.setText("");
            this.addressLine3EditText.setText("");
            this.cityEditText.setText("");

            this.zipCodeEditText.setText("");

            this.countrySpinner.setSelection(0);

        }

        //set customer name value
        if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            List<BusinessEntityIntl> businessIntlList = customer.getIntl();
            // Only the first intl entry's name is used.
            if (businessIntlList != null && businessIntlList.size() != 0 && businessIntlList.get(0) != null) {
                this.customerNameEditText.setText(businessIntlList.get(0).getName());
            } else {

                this.customerNameEditText.setText("");
            }
        }
    }

    /**
     * Case-insensitive match against the address type codes. An unknown type falls back to index
     * 0.
     */
    private int getAdressTypeSpinnerIndex(String addressType) {

        int index = 0;
        for (int counter = 0; counter < this.mAddressTypeEntryCodes.length; counter++) {

            if (addressType.equalsIgnoreCase(this.mAddressTypeEntryCodes[counter])) {

                index = counter;
                break;
            }
        }
        return index;

    }

	/**
	 * On a failed load, the form type spinner gets formNames for the kcma tenant; every other
	 * tenant gets the inspection form spinner reset to a single blank entry.
	 */
	protected void handleFormsSpinnerInFailureCase(){
		String[] emptyNames = { "" };
		// only the kcma tenant uses the form type spinner
		if( ( CXBranding.getInstance().getCxCloudConfigSource() != null )
				&& (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null )
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
			ArrayAdapter<String> formAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
			formTypeSpinner.setAdapter(formAdapter);
			formTypeSpinner.setSelection(0);
		} else {
			ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, emptyNames);
			inspectionFormSpinner.setAdapter(modelAdapter);
			inspectionFormSpinner.setSelection(0);
		}
	}

	/**
	 * Replaces modelNames with one blank entry so the spinner still has an item at position 0 to
	 * select.
	 */
	protected void handleModelInFailureCase(){
		modelNames = new String[1];
		modelNames[0] = "";
		ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
		modelSpinner.setAdapter(modelAdapter);
		modelSpinner.setSelection(0);
	}

    /**
     * Returns the first case-insensitive match in countryCodes, or 0 when none matches; code must
     * not be null.
     */
    private int getCountrySpinnerIndex(String code) {
        int index = 0;
        for (int i=0; i<countryCodes.length; i++) {
            if(code.equalsIgnoreCase(countryCodes[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the position of the first entry matching code, ignoring case; falls back to 0 when
     * stateCodes is null or nothing matches, so the spinner shows its first item.
     */
    private int getStateSpinnerIndex(String code) {
        if(stateCodes != null) {
            for (int i = 0; i < stateCodes.length; i++) {
                if (code.equalsIgnoreCase(stateCodes[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

	/**
	 * Same lookup over mCustomerSubTypeEntryCodes: first case-insensitive match, else 0.
	 */
	private int getSubTypeSpinnerIndex(String code) {
		int index = 0;
		for (int i=0; i<mCustomerSubTypeEntryCodes.length; i++) {
			if(code.equalsIgnoreCase(mCustomerSubTypeEntryCodes[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Builds one EntityAddressPhone per outer viewMap entry; returns an empty list when
	 * getViewMap() is null.
	 */
	private List<EntityAddressPhone> getEntityAddressPhones() {
	    List<EntityAddressPhone> entityAddrPhones = new ArrayList<>();
        if(getViewMap() != null) {
            // iterating viewMap and setting phone#, ext, type
            for (HashMap.Entry<Integer, HashMap<Integer, View>> entry : getViewMap().entrySet()) {
                System.out.println("Key = " + entry.getKey() +
                        ", Value = " + entry.getValue());
                EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                HashMap<Integer, View> subMap = entry.getValue();

                for (HashMap.Entry<Integer, View> idViewEntry : (subMap).entrySet()) {
                    // Inner keys mark the field: 0 is the type spinner, 1 the number, 2 the
                    // extension; other keys are ignored and an absent key leaves that field unset.
                    if (idViewEntry.getKey().intValue() == 0) {
                        Spinner phoneTypeSpinner = (Spinner) idViewEntry.getValue();
                        // The selected position indexes the shared mPhoneTypeEntryCodes, so the
                        // spinner's items must line up with that array.
                        entityAddressPhone.setPhoneType(PhoneNumbersAdapter.mPhoneTypeEntryCodes[phoneTypeSpinner.getSelectedItemPosition()]);
                    }
                    if (idViewEntry.getKey().intValue() == 1) {
                        entityAddressPhone.setPhoneValue(((EditText) idViewEntry.getValue()).getText().toString());
                    }
                    if (idViewEntry.getKey().intValue() == 2) {
                        entityAddressPhone.setPhoneExt(((EditText) idViewEntry.getValue()).getText().toString());
                    }
                }

                entityAddrPhones.add(entityAddressPhone);
            }
        }
        return entityAddrPhones;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The ClassCastException is rethrown with the activity's name added to its message.
		try {
			mCallback = MainActivity.getMainActivityInstance();

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}

	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CXBranding cxBranding = CXBranding.getInstance();
        // The "kcma" tenant, matched case-insensitively, gets its own layout and wiring. Every
        // other tenant, or a missing config source or tenant code, falls through to the generic
        // layout.
        if (cxBranding.getCxCloudConfigSource() != null
                && cxBranding.getCxCloudConfigSource().getTenantCode() != null
                && cxBranding.getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            v = inflater.inflate(R.layout.kcma_new_inspection, container, false);
            brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
            createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
            dealerSpinner = (Spinner) v.findViewById(R.id.dealerSpinnerK);
            versionSpinner = (Spinner) v.findViewById(R.id.versionSpinner);
            countrySpinner = (Spinner) v.findViewById(R.id.countrySpinnerK);
            stateSpinner = (Spinner) v.findViewById(R.id.stateSpinnerK);
            formTypeSpinner = (Spinner) v.findViewById(R.id.formTypeSpinner);
            categorySpinner = (Spinner) v.findViewById(R.id.seriesSpinner);
            modelSpinner = (Spinner) v.findViewById(R.id.modelSpinner);
            mModelList = new ArrayList<>();
            productDetailsDefinitionLayout2 = (LinearLayout) v.findViewById(R.id.productDetailsDefinitionLayout2);
            // The inspection form may be null for a new inspection. Only the status read just
            // below is guarded, so code that dereferences inspectionForm further down runs only on
            // the expandable-screen path.
            inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            currentHours = getCurrentHours();
            if (inspectionForm != null) {
                inspectionStatus = inspectionForm.getInspectionStatus();
            }
            // loginUser and typeCode both read the "TYPECODE" preference. typeCode is later
            // compared to "dealer" with equals, so that preference must be present when this
            // layout is used.
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
            code = MainActivity.getMainActivityInstance().getPreference("CODE");
            loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
            userLocationName = MainActivity.getMainActivityInstance().getPreference("USER_LOCATION_NAME");
            initNewInspectBrandObject();
            // Each of these availability flags is reset before its fetch, so the fetch starts at
            // most once per true value. If the flag is already false, the spinner is filled from
            // data already held.
            if (isBrandsAvailable) {
                isBrandsAvailable = false;
                getBrands();
            }
            if (isCategoriesAvailable) {
                isCategoriesAvailable = false;
                getCategories();
            }
            setHasOptionsMenu(true);
            dealerDetailsExpandImageView = (ImageView) v.findViewById(R.id.dealerDetailsExpandImageView);
            // All section headers start with the minus icon, matching their expanded starting
            // state. The flags begin false and are flipped by handleExpandIconAction on each tap.
            BrandingHelper.changeBrandIcon(dealerDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            dealerDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.dealerDetailsDefinitionLayout);
            dealerDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealerDetailsFlag = handleExpandIconAction(dealerDetailsFlag, dealerDetailsExpandImageView, dealerDetailsDefinitionLayout);
                }
            });
            naOfLocation = (CheckBox) v.findViewById(R.id.naOfLocation);
            locationDetailsExpandImageView = (ImageView) v.findViewById(R.id.locationDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(locationDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            locationDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.LocationDetailsDefinitionLayout);
            locationDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDetailsFlag = handleExpandIconAction(locationDetailsFlag, locationDetailsExpandImageView, locationDetailsDefinitionLayout);
                }
            });
            productDetailsExpandImageView = (ImageView) v.findViewById(R.id.productDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(productDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            productDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.productDetailsDefinitionLayout);
            productDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productDetailsFlag = handleExpandIconAction(productDetailsFlag, productDetailsExpandImageView, productDetailsDefinitionLayout);
                }
            });
            formDetailsExpandImageView = (ImageView) v.findViewById(R.id.formDetailsExpandImageView);
            BrandingHelper.changeBrandIcon(formDetailsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            formDetailsDefinitionLayout = (LinearLayout) v.findViewById(R.id.formDetailsDefinitionLayout);
            formDetailsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formDetailsFlag = handleExpandIconAction(formDetailsFlag, formDetailsExpandImageView, formDetailsDefinitionLayout);
                }
            });
            commentsExpandImageView = (ImageView) v.findViewById(R.id.commentsExpandImageView);
            BrandingHelper.changeBrandIcon(commentsExpandImageView, mzNewInspectBrandProperties.getMinusImgName());
            commentsDefinitionLayout = (LinearLayout) v.findViewById(R.id.commentsDefinitionLayout);
            commentsExpandImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsFlag = handleExpandIconAction(commentsFlag, commentsExpandImageView, commentsDefinitionLayout);
                }
            });
            internalCommentsEditText = (EditText) v.findViewById(R.id.internalValue);
            externalCommentsEditText = (EditText) v.findViewById(R.id.externalValue);
            // Both comment fields share a touch listener from getTouchListener.
            externalCommentsEditText.setOnTouchListener(getTouchListener());
            internalCommentsEditText.setOnTouchListener(getTouchListener());
            dealerSpinnerLayout = (LinearLayout) v.findViewById(R.id.dealerSpinnerLayout);
            dealerCodeEditText = (EditText) v.findViewById(R.id.dealerCodeValue);
            dealerCodeSearch = (ImageView) v.findViewById(R.id.dealerCodeSearch);
            dealerEditTextLayout = (LinearLayout) v.findViewById(R.id.dealerEditTextLayout);
            dealerContactNameValue = (EditText) v.findViewById(R.id.dealerContactNameValue);
            userEmailValue = (EditText) v.findViewById(R.id.userEmailValue);
            referenceEditText = (EditText) v.findViewById(R.id.referenceValue);
            version = (TextView) v.findViewById(R.id.version);
            versionValue = (TextView) v.findViewById(R.id.versionValue);
            preFormNameAndVersion = (TextView) v.findViewById(R.id.preFormNameAndVersion);
            preFormNameAndVersionValue = (TextView) v.findViewById(R.id.preFormNameAndVersionValue);

            formTypeValue = (TextView) v.findViewById(R.id.formTypeValue);
            versionLayout = (LinearLayout) v.findViewById(R.id.versionLayout);
            // Dealer users pick from a spinner of their dealers and have their contact name and
            // email prefilled. Other users type a dealer code into the edit text instead.
            if (typeCode.equals("dealer")) {
                dealerSpinnerLayout.setVisibility(View.VISIBLE);
                dealerEditTextLayout.setVisibility(View.GONE);
                // Dealers are fetched only the first time. Later view creations reuse the loaded
                // list through setAdapterForDealerSpinner, because the flag is an instance field
                // that outlives the view.
                if (isDealersAvailable) {
                    getDealers();
                    isDealersAvailable = false;
                } else {
                    setAdapterForDealerSpinner();
                }
                dealerContactNameValue.setText(loginUserName);
                userEmailValue.setText(loginUserEmail);
            }
            dealerCodeSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form type and state are resolved before the dealer lookup, because the
                    // lookup may depend on the current selections.
                    findSelectedFormType();
                    findState();
                    String code = dealerCodeEditText.getText().toString();
                    getDealersForAdmin(code);
                }
            });
            // Pressing Done in the dealer code field resolves the inspection location as a dealer.
            // It marks isDealer so later handling knows the location came from a dealer code.
            dealerCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        isDealer = true;
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        Bundle extras = new Bundle();
                        extras.putString("code", dealerCodeEditText.getText().toString().trim());
                        extras.putString("typeCode", "dealer");
                        getInspectionLocation(dealerCodeEditText.getText().toString().trim(), "dealer");
                        handled = true;

                    }
                    return handled;
                }
            });
            dealerNameValue = (TextView) v.findViewById(R.id.dealerNameValue);
            // Countries follow the same load-once rule as dealers: fetch on the first pass, then
            // rebind the adapter from cached data.
            if (isCountriesListAvailable) {
                getCountriesList();
                isCountriesListAvailable = false;
            } else {
                setAdapterForCountriesSpinner();
            }
            // Every country selection reloads the state list, including the automatic first
            // selection made when the adapter is set.
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    getStates();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            customerNameValue = (EditText) v.findViewById(R.id.customerNameValue);
            customerNameValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The customer search runs from the keyboard's Search action only. The form
                    // type is resolved first, as for the other lookups.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.customerNameValue);
                        findSelectedFormType();
                        String name = v.getText().toString();
                        getCustomerDetails(name);
                        handled = true;
                    }
                    return handled;
                }
            });

            // Each of these spinners may be absent from the layout, so its adapter and selection
            // handling are wired only when findViewById returned a view.
            if (null != brandSpinner) {
                setAdapterForBrandSpinner();
                performOnSelectBrandSpinner(brandSpinner);
            }
            if (null != categorySpinner) {
                setAdapterForCategorySpinner();
                perfomrOnSelectCateogySpinner(categorySpinner);
            }

            if (null != modelSpinner) {
                setModel();
                performOnSelectModelSpinner(modelSpinner);
            }

            formStatusTextView = (TextView) v.findViewById(R.id.formStatusValue);
            // A newly built form always starts with the status shown as "Draft" and the creator
            // shown as the logged-in user name.
            formStatusTextView.setText("Draft");

            createdByEditText = (EditText) v.findViewById(R.id.createdByValue);
            createdByEditText.setText(loginUserName);
            customerEmailAddressValue = (EditText) v.findViewById(R.id.customerEmailAddressValue);

            addressLine1EditText = (EditText) v.findViewById(R.id.addressLine1Value);
            addressLine2EditText = (EditText) v.findViewById(R.id.addressLine2Value);
            addressLine3EditText = (EditText) v.findViewById(R.id.addressLine3Value);
            cityEditText = (EditText) v.findViewById(R.id.cityValue);
            zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeValue);

            countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
            stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
            brandLayout = (LinearLayout) v.findViewById(R.id.brandLayout);
            seriesLayout = (LinearLayout) v.findViewById(R.id.seriesLayout);
            modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
            formTypeLayout = (LinearLayout) v.findViewById(R.id.formTypeLayout);
            dealerSpinnerArrow = (Button) v.findViewById(R.id.dealerSpinnerArrow);
            countrySpinnerArrow = (Button) v.findViewById(R.id.countrySpinnerArrow);
            stateSpinnerArrow = (Button) v.findViewById(R.id.stateSpinnerArrow);
            brandSpinnerArrow = (Button) v.findViewById(R.id.brandSpinnerArrow);
            seriesSpinnerArrow = (Button) v.findViewById(R.id.seriesSpinnerArrow);
            modelSpinnerArrow = (Button) v.findViewById(R.id.modelSpinnerArrow);
            formTypeSpinnerArrow = (Button) v.findViewById(R.id.formTypeSpinnerArrow);
            performClickForSpinnerArrow();
            // When offline, the spinner rows for country, state, brand, series and form type are
            // hidden, and free-text fields take their place. Dealer users also get a text field
            // instead of the dealer spinner.
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                edittextOfflineCountryValue = (EditText) v.findViewById(R.id.edittext_offline_country_value);
                edittextOfflineStateValue = (EditText) v.findViewById(R.id.edittext_offline_state_value);
                edittextOfflineBrandValue = (EditText) v.findViewById(R.id.edittext_offline_brand_value);
                edittextOfflineSeriesValue = (EditText) v.findViewById(R.id.edittext_offline_series_value);
                edittext_offline_model_value = (EditText) v.findViewById(R.id.edittext_offline_model_value);
                textViewOfflineFormTypeValue = (TextView) v.findViewById(R.id.textview_offline_formtype_value);

                editttextOfflineDealerNameValue = (EditText) v.findViewById(R.id.edittext_offline_dealerNameValue);
                edittextOfflineCountryValue.setVisibility(View.VISIBLE);
                edittextOfflineStateValue.setVisibility(View.VISIBLE);
                edittextOfflineBrandValue.setVisibility(View.VISIBLE);
                edittextOfflineSeriesValue.setVisibility(View.VISIBLE);
                textViewOfflineFormTypeValue.setVisibility(View.VISIBLE);
                countryLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                seriesLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);
                formTypeLayout.setVisibility(View.GONE);
                if (typeCode.equals("dealer")) {
                    editttextOfflineDealerNameValue.setVisibility(View.VISIBLE);
                    dealerSpinnerLayout.setVisibility(View.GONE);
                }
            }
            formTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    findSelectedFormCode();
                    findSelectedFormType();
                    // The version UI is touched only once both a form code and a form type have
                    // been resolved by the two finders above. Both are compared against the empty
                    // string they start as.
                    if (selcetedFormCode != "" && formSelected != "") {
                        List<String> versionList = versionNumbers.get(selcetedFormCode);
                        // One version is shown as plain text and the version spinner is hidden.
                        // Two or more versions swap to the spinner. An empty list shows neither
                        // and leaves the previous version widgets as they were.
                        if (versionList.size() == 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.VISIBLE);
                            versionValue.setText(versionList.get(0));
                            versionLayout.setVisibility(View.GONE);
                        } else if (versionList.size() > 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.GONE);
                            versionLayout.setVisibility(View.VISIBLE);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, versionList);
                            versionSpinner.setAdapter(adapter);
                            // With several versions, the last entry in the list is preselected.
                            // This relies on the list order coming from versionNumbers.
                            versionSpinner.setSelection(versionList.size() - 1);
                            versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // When editing a form opened from the expandable screen, the
                                    // previous form name and version line appears only while the
                                    // chosen code or version differs from the stored form
                                    // definition. Picking the stored pair back hides it again.
                                    if (ExpandableListFragment.isFromExpandableScreen) {
                                        if (versionSpinner.getSelectedItem().toString().equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()) &&
                                                (selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode()))) {
                                            preFormNameAndVersion.setVisibility(View.GONE);
                                            preFormNameAndVersionValue.setVisibility(View.GONE);
                                        } else {
                                            // The previous-form line is shown only if the stored
                                            // form code still maps to a known form name. Otherwise
                                            // the line keeps whatever visibility it had.
                                            if (getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) != null) {
                                                preFormNameAndVersion.setVisibility(View.VISIBLE);
                                                preFormNameAndVersionValue.setVisibility(View.VISIBLE);
                                                preFormNameAndVersionValue.setText(getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) + " & " + inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                        // Only a form still in "Draft" status lets the user change the form type
                        // through the spinner. Any other status shows the type as read-only text.
                        if (ExpandableListFragment.isFromExpandableScreen) {
                            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                                formTypeLayout.setVisibility(View.VISIBLE);
                                formTypeValue.setVisibility(View.GONE);
                            } else {
                                formTypeLayout.setVisibility(View.GONE);
                                formTypeValue.setVisibility(View.VISIBLE);
                            }
                            if (!selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                                if (getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) != null) {
                                    preFormNameAndVersion.setVisibility(View.VISIBLE);
                                    preFormNameAndVersionValue.setVisibility(View.VISIBLE);
                                    preFormNameAndVersionValue.setText(getSelectedFormName(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) + " & " + inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                                }
                            } else {
                                preFormNameAndVersion.setVisibility(View.GONE);
                                preFormNameAndVersionValue.setVisibility(View.GONE);
                            }
                        }
                        // A valid selection clears the validation message keyed to the form
                        // definition code. The key is passed as this literal string, not as a
                        // resource id.
                        removeValidationMessage("R.id.formInstance_formDefinition_formCode");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            machineSerialValue = (EditText) v.findViewById(R.id.machineSerialValue);
            machineSerialSearch = (ImageView) v.findViewById(R.id.machineSerialSearch);
            machineSerialSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.machineSerialValue);
                    findSelectedFormType();
                    findState();
                    String serialNumber = machineSerialValue.getText().toString();
                    getMachineSerialValue(serialNumber);
                }
            });

            outOfTerritory = (CheckBox) v.findViewById(R.id.outOfTerritory);
            outOfTerritory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the checkbox state into the public isChecked field on every click.
                    boolean checked = ((CheckBox) view).isChecked();
                    if (checked) {
                        isChecked = true;
                    } else {
                        isChecked = false;
                    }
                }
            });
            machineSerialValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.machineSerialValue);
                        // Pressing Done on the serial field posts the trimmed serial on the shared
                        // thread pool. The search icon instead goes through getMachineSerialValue
                        // with the untrimmed text.
                        new SerialNumberAsyncTaskPost(MainActivity.getInstance(), machineSerialValue.getText().toString().trim()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                        handled = true;

                    }
                    return handled;
                }
            });

            pinValue = (EditText) v.findViewById(R.id.pinValue);
            engineSerialValue = (EditText) v.findViewById(R.id.engineSerialValue);
            lastReportedMachineHoursValue = (TextView) v.findViewById(R.id.lastReportedMachineHoursValue);
            machineLocationValue = (EditText) v.findViewById(R.id.machineLocationValue);
            currentHoursValue = (EditText) v.findViewById(R.id.currentHoursValue);
            machineStatusValue = (EditText) v.findViewById(R.id.machineStatusValue);
            warrantyStartDateValue = (EditText) v.findViewById(R.id.warrantyStartDateValue);
            machineApplicationValue = (EditText) v.findViewById(R.id.machineApplicationValue);
            createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
            // The created date is set to today before its picker listener is attached. Tapping the
            // field then lets the user override it.
            setCurrentDate();
            submittedDateValue = (TextView) v.findViewById(R.id.submittedDateValue);
            createdDateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerFragment newFragment = new DatePickerFragment() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker reports months from zero, so one is added before display.
                            // Picking month 0, day 5 shows "1-5-" followed by the four-digit year,
                            // in month-day-year order with no zero padding.
                            createdDateValue.setText((month + 1) + "-" + day + "-" + year);
                        }
                    };
                    newFragment.show(MainActivity.getInstance().getSupportFragmentManager(), "datePicker");
                }
            });
            // The header fields for an existing inspection are filled before touch and text
            // listeners are attached. Otherwise, populating the fields would itself fire
            // afterTextChanged on this fragment.
            if (ExpandableListFragment.isFromExpandableScreen) {
                populateInspectionHeaderFields();
                // controlsHandler must have been assigned by this point, because a message is sent
                // to it unconditionally on this path.
                controlsHandler.sendEmptyMessage(0);
                retrieveAppMessages(MainActivity.getMainActivityInstance().getValidationResponse());
                machineSerialValue.setOnTouchListener(this);
                machineLocationValue.setOnTouchListener(this);
                currentHoursValue.setOnTouchListener(this);
                customerNameValue.setOnTouchListener(this);
                machineSerialValue.addTextChangedListener(this);
                machineLocationValue.addTextChangedListener(this);
                currentHoursValue.addTextChangedListener(this);
                customerNameValue.addTextChangedListener(this);
            }

            // Coming back from the sections screen rebuilds the attachment rows from saved dynamic
            // fields. The flag is cleared here so the rebuild happens once.
            if (ExpandableListFragment.isFromSectionsScreen) {
                MainActivity.modelEditList = new ArrayList<>();
                MainActivity.serialEditList = new ArrayList<>();
                populateDynamicFieldAttachementViews();
                ExpandableListFragment.isFromSectionsScreen = false;
                isKCMANewFragment = false;
            } else if (isKCMANewFragment) {
                MainActivity.modelEditList = new ArrayList<>();
                MainActivity.serialEditList = new ArrayList<>();
                addDynamicFieldAttachmentView(index, "", "");
                isKCMANewFragment = false;
            } else {
                addLayouts(linearLayouts);
            }
            applyBrandingToKCMANewInspect();
            // Dealer users never see the internal comments field or its title. internalTitle must
            // have been bound before this line.
            if (typeCode.equals("dealer")) {
                internalCommentsEditText.setVisibility(View.GONE);
                internalTitle.setVisibility(View.GONE);
            }
        } else {
            v = inflater.inflate(R.layout.new_inspection_form, container, false);
            /*
                Initializing Branding Object for New Inspection Online & Offline Views
             */
            initNewInspectBrandObject();

            /*
            * Initialize the widgets
            */
            initViews(v);
            setHasOptionsMenu(true);

            onlineLayout = (LinearLayout) v.findViewById(R.id.onlineLayout);
            offlineLayout = (LinearLayout) v.findViewById(R.id.offlineLayout);
            // The generic layout picks its online or offline panel from NetworkDetector.isOnline.
            // The kcma branch instead asks MainActivity.connectedToInternet.
            if (NetworkDetector.isOnline) {
                onlineLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.GONE);
                applyBrandingToNewInspect();
                loadView(v);
            } else {
                onlineLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.VISIBLE);
                applyBrandingToNewInspectOffline();
                loadOfflineView(v);
            }
            // Locale labels are applied after either panel has been loaded, so they cover
            // whichever panel is visible.
            displayLocaleLabels(v);
        }
        return v;
    }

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

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it

            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The date is built as month-day-year without zero padding; for example, 5 March 2024
            // becomes "3-5-2024". The month is zero-based in the picker, which is why 1 is added.
            String location = Integer.toString(month + 1) + "-" + Integer.toString(day) + "-" + Integer.toString(year);
            // The online and offline layouts use different date views, so the target view is
            // chosen from connectivity at the moment the date is set.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                TextView locationTextView = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
                locationTextView.setText(location);
            } else {
                TextView locationTextView = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateTextOffline);
                locationTextView.setText(location);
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
                        // The selected form is captured before the search as the entry the spinner
                        // shows, which updateFormsList preselects again when the list is reloaded.
                        if (inspectionFormSpinner.getSelectedItem() != null) {
                            formSelected = inspectionFormSpinner.getSelectedItem().toString();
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
                    if (inspectionFormSpinner.getSelectedItem() != null) {
                        formSelected = inspectionFormSpinner.getSelectedItem().toString();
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
                    if (inspectionFormSpinner.getSelectedItem() != null) {
                        formSelected = inspectionFormSpinner.getSelectedItem().toString();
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
            List<SearchResponseAttribute> arrayList = new ArrayList<>();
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



    /**
     * Builds a first-page search (page 0, 20 rows) for business entities whose search text
     * contains the given string and whose type code matches the selected customer type, then opens
     * the customer list tab with it.
     */
    protected void getCustomerNumbers(String searchString) {
        SearchRequest searchRequestObj= new SearchRequest();
        try {
            List<SearchRequestAttribute> list=new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchRequestAttributeObj4=new SearchRequestAttribute();
            searchRequestAttributeObj4.setName("search_text");
            searchRequestAttributeObj4.setValue(searchString);
            searchRequestAttributeObj4.setCondition("CONTAINS");
            list.add(searchRequestAttributeObj4);
            SearchRequestAttribute searchRequestAttributeObj3=new SearchRequestAttribute();
            searchRequestAttributeObj3.setName("master_TypeCode");
            // The code is looked up by the customer-type spinner position; the catalog loaders put
            // a blank entry at index 0, so position 0 sends an empty code with the IN condition.
            searchRequestAttributeObj3.setValue(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            searchRequestAttributeObj3.setCondition("IN");
            list.add(searchRequestAttributeObj3);
            searchRequestObj.setAttributes(list);
            searchRequestObj.setEntityName("BusinessEntity");
            searchRequestObj.setFilterCriteria("NONE");
            searchRequestObj.setPageIndex(0L);
            searchRequestObj.setPageSize(20);
            SearchMeta searchMetaObj = new SearchMeta();
            searchMetaObj.setAttributes(new ArrayList<>());

            searchRequestObj.setResultDefn(searchMetaObj);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The request travels as a JSON string in the bundle under this key, so
        // CustomerListFragment must read it back with the same key and a matching type.
        Gson gsonCustomer = new Gson();
        String searchRequestJson=gsonCustomer.toJson(searchRequestObj);
        CustomerListFragment cf = new CustomerListFragment();
        Bundle b1 = new Bundle();
        b1.putString("com.selvimex.pdi.get_customers_return_object",searchRequestJson);
        MainActivity.getMainActivityInstance().navigateToTabFragment(cf, b1);
    }



    /**
     * Fills the country spinner. A null or empty name or code array becomes a one-element array
     * holding "", so the adapter always has one row and index 0 is valid in both arrays.
     */
    public void setAdapterForCountriesSpinner() {
        if (countryNames == null || countryNames.length == 0) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }

        ArrayAdapter<String> adapter1;
        adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, countryNames);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter1);
        // For the "kcma" tenant, the selection is driven from the saved form's owner country only
        // when arriving from the expandable screen; for every other tenant the first row is
        // selected.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setCountryForHeader();
            }
        } else {
            //default
            countrySpinner.setSelection(0);
        }

    }
    private void setCountryForHeader()
    {
        if (inspectionForm != null) {
            InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
            if (equipmentOwner != null && equipmentOwner.getOwnerAddress() != null && equipmentOwner.getOwnerAddress().getCountry() != null) {
                // Starts at 1 because index 0 is the blank placeholder. There is no break, so if
                // codes repeat, the last match wins. If nothing matches, the current selection
                // stays.
                for (int i = 1; i < countryCodes.length; i++) {
                    // Compares against the three-letter country code, so countryCodes must hold
                    // code3 values in the same order as countryNames.
                    if (countryCodes[i].equals(equipmentOwner.getOwnerAddress().getCountry().getCode3())) {
                        countrySpinner.setSelection(i);
                    }
                }
            }
        }
    }
    /**
     * Builds the address-type arrays with a blank entry at index 0 and the catalog entries shifted
     * by one, for example three catalog entries give arrays of length 4.
     */
    private void setAddressTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "AddressType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            // If the catalog is missing or empty, list is still null here. The resulting exception
            // is caught and logged, and the arrays and spinner keep their previous state.
            mAddressTypeEntryCodes = new String[list.size() + 1];
            mAddressTypeEntryNames = new String[list.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mAddressTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mAddressTypeEntryNames[i + 1] = list.get(i).getEntryName();
            }

            setAdapterForAddressTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setAdapterForAddressTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mAddressTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter goes to either the online or the offline spinner, depending on
            // connectivity at this moment. The other spinner is left without this adapter.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                addressTypeSpinner.setAdapter(adapter1);
                addressTypeSpinner.setSelection(0);
            } else {
                addressTypeSpinnerOffline.setAdapter(adapter1);
                addressTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Same layout as the address types: a blank at index 0, then the catalog entries at i + 1. A
     * missing catalog ends in a caught exception before any array is assigned.
     */
    private void setSubTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "CustomerSubType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            mCustomerSubTypeEntryCodes = new String[list.size() + 1];
            mCustomerSubTypeEntryNames = new String[list.size() + 1];
            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mCustomerSubTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[i + 1] = list.get(i).getEntryName();

            }
            setAdapterForCustomerSubTypeSpinner();

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerSubTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1;
            adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerSubTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                subTypeSpinner.setAdapter(adapter1);
                subTypeSpinner.setSelection(0);
            } else {
                subTypeSpinnerOffline.setAdapter(adapter1);
                subTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Loads the customer types. getCustomerNumbers reads mCustomerTypeEntryCodes by spinner
     * position, so these arrays must stay index-aligned with the spinner's names.
     */
    private void setCustomerTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionFormCustomerType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            mCustomerTypeEntryCodes = new String[list.size() + 1];
            mCustomerTypeEntryNames = new String[list.size() + 1];
            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mCustomerTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mCustomerTypeEntryNames[i + 1] = list.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setAdapterForCustomerTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1;
            adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                customerTypeSpinner.setAdapter(adapter1);
                // Selects index 1, the first real catalog entry, rather than the blank. If the
                // catalog was empty, the array has length 1, and the exception raised here is
                // caught and logged.
                customerTypeSpinner.setSelection(1);
            } else {
                customerTypeSpinnerOffline.setAdapter(adapter1);
                customerTypeSpinnerOffline.setSelection(1);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Sets up the action-bar button. The "kcma" tenant arriving from the expandable screen gets a
     * Save action that posts the form. Other "kcma" entries, and all other tenants, get an inspect
     * button that runs the online or offline inspection.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (MainActivity.getInstance() != MainActivity.getMainActivityInstance()) // hosted by the portal, whose menu has no inspection items
            MainActivity.getMainActivityInstance().addInspectionMenu(menu, inflater, true);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
        {
            if (ExpandableListFragment.isFromExpandableScreen) {
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_header_menu, menu);
                // Only the save item is used in this mode. showOrHideSaveButton may hide it too,
                // depending on the user and the form status.
                menu.findItem(R.id.inspect).setVisible(false);
                showOrHideSaveButton(menu);

                RelativeLayout saveLayout = null;
                View saveView = null;
                // Assumes save_header_menu defines saveItem with an action view that contains
                // btn_save and saveLayout.
                saveView = menu.findItem(R.id.saveItem).getActionView();
                TextView saveButton = saveView.findViewById(R.id.btn_save);
                saveLayout = saveView.findViewById(R.id.saveLayout);
                if (CXBranding.getInstance().getBrandingObj() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    saveLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5));
                    saveLayout.setPadding(6, 4, 6, 4);
                }
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    saveButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), saveButton);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Passes 0 as the startActivity flag to the save task.
                        saveInfo(0);
                    }
                });
            } else {
                View trueView = menu.findItem(R.id.inspect).getActionView();
                TextView tv = (TextView) trueView.findViewById(R.id.menuButtonText);
                RelativeLayout lLayout = (RelativeLayout) trueView.findViewById(R.id.inspectButton);
                if (CXBranding.getInstance().getBrandingObj() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    lLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5));
                    lLayout.setPadding(6, 4, 6, 4);
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv);
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                } else {
                    tv.setText(getResources().getString(R.string.Save));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Connectivity is read here from NetworkDetector.isOnline, while saveInfo
                        // asks MainActivity.connectedToInternet().
                        if (NetworkDetector.isOnline) {
                            doInspection();
                        } else {
                            doInspectionOffline();
                        }
                    }
                });
            }
        } else {
            MenuItem inspect = menu.findItem(R.id.inspect);

            View trueView = inspect.getActionView();

            TextView tv = (TextView) trueView.findViewById(R.id.menuButtonText);
            if (CXBranding.getInstance().getBrandingObj() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                tv.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 1, 5));
                tv.setPadding(6, 5, 6, 5);
            }
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)) != null) {
                tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (NetworkDetector.isOnline) {
                        doInspection();
                    } else {
                        doInspectionOffline();
                    }
                }
            });
        }

    }

    /**
     * Posts the form when online, but only if the mandatory fields are filled; otherwise nothing
     * is sent. When offline, it stores the form locally and shows a success toast. Nothing happens
     * when inspectionForm is null, and errors are only logged.
     */
    protected void saveInfo(int startActivity) {
        try {
            if (inspectionForm != null) {
                // Copies the screen fields into inspectionForm first, so the JSON below reflects
                // the current input.
                saveData();
                Gson gson = new Gson();
                String s = gson.toJson(inspectionForm);
                logger.info("my response: " + s);
                if ((MainActivity.getMainActivityInstance().connectedToInternet())) {
                    if(isMandatoryFieldsFilledOrNot()){
                        new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), s, startActivity).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }

                } else {
                    saveFormData(inspectionForm);
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Marks the form as synced only when online. It writes to the database only if a form with the
     * same id already exists there, so a new form is never inserted by this method. A null id
     * throws.
     */
    public void saveFormData(InspectionForm inspectionFormSave) {
        InspectionForm[] inspectionForms = new InspectionForm[1];
        Boolean syncStatus = false;
        inspectionFormSave.setSyncStatus(false);
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            syncStatus = true;
            inspectionFormSave.setSyncStatus(true);
        }
        inspectionForms[0] = inspectionFormSave;
        InspectionForm[] inspectionForm = MainActivity.getMainActivityInstance().getForm(inspectionFormSave.getId().toString());
        if (inspectionForm != null) {
            MainActivity.getMainActivityInstance().saveFormToDB(inspectionForms, syncStatus);
        }
    }

    /**
     * A dealer cannot save forms that are Pending, Approved, Rejected or Deleted; other users can
     * still save Pending ones. A null loginUser or inspectionStatus throws, which is caught, and
     * the save item stays visible.
     */
    public void showOrHideSaveButton(Menu menu) {

        try {
            if (loginUser.equals("dealer")) {

                if (inspectionStatus.equals("Pending") || inspectionStatus.equals("Approved") ||
                        inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }

            } else {
                if (inspectionStatus.equals("Approved") || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Applies the model picked in ModelListFragment. mSelectedModelIndex must point into
     * mModelList; the default of -1 throws from get(), which is caught and logged.
     */
    public void setModelSelectionUpdate() {

        try {
            String selectedBrandName = "";
            String selectedCategoryName = "";
            String selectedModelName = "";
            if (ModelListFragment.mModelList.get(mSelectedModelIndex) != null) {
                Attributes[] attributes = ModelListFragment.mModelList.get(mSelectedModelIndex).getAttributes();
                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();

                    String valueCode = attributes[i].getValue();
                    // "kcma" models carry brand and category codes under different attribute
                    // names, so for that tenant brandNames and mCategoryNames must hold codes for
                    // the matches below to succeed.
                    if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        switch (nameCode) {
                            case "master_BrandCode":
                                selectedBrandName = valueCode;
                                break;
                        }
                    }
                    else {
                        switch (nameCode) {
                            case "master_BrandName":
                                selectedBrandName = valueCode;
                                break;
                        }
                    }
                }
                // Index 0 of the brand and category arrays is skipped as the blank entry. The
                // first match wins, and no match leaves the spinner unchanged.
                for (int i = 1; i < brandNames.length; i++) {
                    if (selectedBrandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();
                    String valueCode = attributes[i].getValue();
                    if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
                    {
                        switch (nameCode) {
                            case "category_Code":
                                selectedCategoryName = valueCode;
                                break;


                        }

                    } else {
                        switch (nameCode) {
                            case "master_CategoryName":
                                selectedCategoryName = valueCode;
                                break;

                        }
                    }
                }


                for (int i = 1; i < mCategoryNames.length; i++) {
                    if (selectedCategoryName.equals(mCategoryNames[i])) {
                        categorySpinner.setSelection(i);
                        break;
                    }
                }


                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();
                    String valueCode = attributes[i].getValue();
                    switch (nameCode) {
                        case "master_Model":
                            selectedModelName = valueCode;
                            break;
                    }
                }

                if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
                {
                    // The index is reset to -1 on both branches, so a later call without a new
                    // pick fails instead of reapplying a stale model. "kcma" reloads the
                    // inspection forms instead of filling the model field.
                    mSelectedModelIndex = -1;
                    getInspectionForms();

                } else {
                    modelEditText.setText(selectedModelName);
                    mSelectedModelIndex = -1;
                    userLocationNameTextView.setText(location);

                }

            }

        }
        catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


    // Fills the section titles with localized labels, using the online or the offline set of views
    // depending on network state.
    private void displayLocaleLabels(View rootView) {
        try {

            // Labels are applied only when the localized label map holds at least one entry. If
            // the map is null or empty, every title keeps whatever text the layout gave it.
            if (ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0) {
                // Exactly one of the two view sets is filled on each call, chosen by the network
                // flag at call time. The other set keeps its previous text, so this method has to
                // run again after the flag changes for that set to be localized.
                if (NetworkDetector.isOnline) {

                    //region set online Screen Labels
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Loc_Info)) != null) {
                        // A key with no display value leaves the view's current text unchanged and
                        // does not clear it. The same key must be used in the check and in the
                        // setText call, or a label could be set from a lookup that was never
                        // checked.
                        this.locationInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Loc_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo)) != null) {
                        this.prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_PrdInfo)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails)) != null) {
                        this.inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspDetails)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Info)) != null) {
                        this.dealerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Dealer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType)) != null) {
                        this.inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocationType)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null) {
                        this.inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocation)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null) {
                        this.brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Brand)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null) {
                        this.modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Model)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null) {
                        this.categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Category)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null) {
                        this.productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ProductSerial)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }


                    // These form header titles (form, date, inspector, dealer contact and mail)
                    // come after the section and product titles. Their order does not matter,
                    // since each assignment is independent.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                        this.inpsectionFormTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null) {
                        this.inspectionDateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionDate)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null) {
                        this.inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectedBy)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null) {
                        this.dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerContact)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null) {
                        this.dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerMail)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info)) != null) {
                        this.customerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address)) != null) {
                        this.customerAddressTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Address)));
                    }

                    // The customer type title uses the same Label_Type key as the product type
                    // title, so both always show the same wording.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num)) != null) {
                        this.customerNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Num)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref)) != null) {
                        this.refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Ref)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
                        this.customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type)) != null) {
                        this.subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Sub_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name)) != null) {
                        this.customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Name)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type)) != null) {
                        this.addressTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1)) != null) {
                        this.addressLine1Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2)) != null) {
                        this.addressLine2Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3)) != null) {
                        this.addressLine3Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City)) != null) {
                        this.cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code)) != null) {
                        this.zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country)) != null) {
                        this.countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State)) != null) {
                        this.stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));
                    }
                    //endregion

                } else {

                    //region Set Offline Screen Labels

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Loc_Info)) != null) {
                        // The offline branch repeats the online sequence key for key. A key added
                        // to one branch should be added to the other so both layouts stay
                        // localized alike.
                        this.locationInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Loc_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo)) != null) {
                        this.prodInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_PrdInfo)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails)) != null) {
                        this.inspecDetailsTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspDetails)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Info)) != null) {
                        this.dealerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Dealer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType)) != null) {
                        this.inspectionLocationTypeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocationType)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null) {
                        this.inspectionLocationCodeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocation)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null) {
                        this.brandTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Brand)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null) {
                        this.modelTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Model)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null) {
                        this.categoryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Category)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null) {
                        this.productSerialTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ProductSerial)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        // The product type title and the customer type title below both read
                        // Label_Type, the same as in the online branch.
                        this.typeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                        this.inpsectionFormTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null) {
                        this.inspectionDateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionDate)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null) {
                        this.inspectedByTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectedBy)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null) {
                        this.dealerContactTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerContact)));
                    }
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null) {
                        this.dealerMailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerMail)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info)) != null) {
                        this.customerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Info)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address)) != null) {
                        this.customerAddressTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Address)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type)) != null) {
                        this.customerTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num)) != null) {
                        this.customerNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Num)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref)) != null) {
                        this.refNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Ref)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
                        this.customerEmailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type)) != null) {
                        this.subTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Sub_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name)) != null) {
                        this.customerNameTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Name)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type)) != null) {
                        this.addressTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1)) != null) {
                        this.addressLine1TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2)) != null) {
                        this.addressLine2TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3)) != null) {
                        this.addressLine3TitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City)) != null) {
                        this.cityTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));
                    }


                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code)) != null) {
                        this.zipCodeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country)) != null) {
                        this.countryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
                    }

                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State)) != null) {
                        this.stateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));
                    }

                    // Only the offline set has a phone title. The online branch has no matching
                    // view, so adding one there also needs a new field.
                    if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null) {
                        this.phoneTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Phone)));
                    }

                    //endregion
                }
            }

        } catch (Exception e) {
        }
    }

    protected void applyBrandingToNewInspect() {
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

        } else {
            BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

            BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        }
    }

    private void applyBrandingToNewInspectOffline() {
        BrandingHelper.setTextColorToTextViewText(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

    }


    @Override
    public void onResume() {
        super.onResume();
        // The UI is refreshed before the pending selections below are applied, so the values
        // picked on other screens are written over the refreshed fields.
        updateUI();
        checkBarcode();
        try {
            // If the options menu is not built yet, this returns before any label, selection or
            // back-key handling runs, so none of the pending selections are applied on this
            // resume.
            if (null == MainActivity.getMainActivityInstance().fields.mOptionsMenu) {
                return;
            }
            showRightActionItems();

        diaplayLocaleLabels();

        MainActivity.getInstance().invalidateOptionsMenu();
        registerBR();

        // Online only. The location update runs before the customer updates because it sets
        // masterCode and masterTypeCode, which getCustomerDetails sends for non-dealer locations.
        if (NetworkDetector.isOnline) {
            // The static indices are -1 when nothing is pending. Each update method resets its
            // index to -1, so a selection is applied only once.
            if (mSelectedModelIndex >= 0) {
                setModelSelectionUpdate();
            }
            if (mSelectedSerialIndex >= 0) {
                setProductSerialSelectionUpdate();
            }
            if (mSelectedIndex >= 0) {
                setLocationNumbersSelectionUpdate();
            }
            if (mSelectedCustomerIndex >= 0) {
                setCustomerSelectionUpdate();
            }
            if (mSelectedCustomerRefIndex >= 0) {
                setCustomerRefSelectionUpdate();
            }
            if ((serialValue != null) && (!serialValue.equals(""))) {
                productSerailEditText.setText(serialValue);
            }
        }

        // For the tenant code "kcma" the back key gets its own handling, and the dealer, model,
        // customer and serial selections are applied here whether or not the device is online.
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is consumed. Returning true keeps the default back
                    // navigation from running, so the two-button dialog decides what happens.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        showTwoButtonDialog();
                        return true;
                    }
                    return false;
                }
            });
            if (mSelectedDealerID >= 0) {
                setDealerSelectionUpdate();
            }
            if (mSelectedModelIndex >= 0) {
                setModelSelectionUpdate();
            }
            if (mSelectedCustomerIndex >= 0) {
                setCustomerSelectionUpdate();
            }
            // The model and category flags are cleared before the serial update runs, so that
            // update starts with no model or category marked as selected.
            if (mSelectedSerialIndex >= 0) {
                isModelSelected = false;
                isCategorySelected = false;
                setMachineSerialSelectionUpdate();
            }
            dealerNameValue.setText(dealerName);
            if (formNames != null) {
                setAdapterForFormTypeSpinner();
            }
            // formSelected must not be null here, or the NullPointerException ends the rest of
            // this block. The search starts at index 1, so entry 0 of formNames is never matched.
            if (!formSelected.equals("")) {
                for (int i = 1; i < formNames.length; i++) {
                    if (formSelected.equals(formNames[i])) {
                        formTypeSpinner.setSelection(i);
                        break;
                    }
                }
                if (ExpandableListFragment.isFromExpandableScreen) {
                    // The Draft status label is shown only when arriving from the expandable list.
                    // The status check ignores case.
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                        formTypeValue.setText(formSelected);
                    }
                }
            }
            // stateCode must be non-null. Its first exact match in stateCodes picks the spinner
            // row, starting at 0.
            if (!stateCode.equals("")) {
                for (int i = 0; i < stateCodes.length; i++) {
                    if (stateCode.equals(stateCodes[i])) {
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Give focus back to the field belonging to the screen we returned from
            int value = -1;
            // This maps the screen just returned from to a field code: dealer search is 0, machine
            // serial is 1, model search is 2 and customer name stays -1. Only codes 0 and 1
            // request focus.
            switch (screenName) {
                case "DEALER_SEARCH":
                    value = 0;
                    break;
                case "MODEL_SEARCH":
                    value = 2;
                    break;
                case "MACHINE_SERIAL":
                    value = 1;
                    break;
                case "CUSTOMER_NAME":
                    break;
            }
            switch (value) {
                case 0:
                    dealerNameValue.requestFocus();
                    break;
                case 1:
                    machineSerialValue.requestFocus();
                    break;
                case 2:
                    break;
            }

            // Resetting to "HEADER" makes the focus restore happen once. A later resume with no
            // new screen name requests no focus.
            screenName = "HEADER";
            registerBR();
        }

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    protected void showRightActionItems() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = true;
    }

    private void setCustomerRefSelectionUpdate() {
        try {
            // A list index out of range makes get throw. The catch below logs it, and the index is
            // not reset because the reset comes later in the method.
            if (CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex) != null) {
                Attributes[] locationNumberAttributes = CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex).getAttributes();
                String customerCode = "";
                // Each scan keeps the value of the last attribute with a matching name. Any name
                // that never appears leaves the value as "".
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            customerCode = equalizeValue;
                            break;
                    }
                }

                String customerType = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeName":
                            customerType = equalizeValue;
                            break;
                    }
                }

                // The type is matched by display name against mCustomerTypeEntryNames from index 1
                // on. An unmatched or empty type leaves the spinner where it was.
                for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                    if (customerType.equals(mCustomerTypeEntryNames[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }


                String customerRef = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "rel_BeReference":
                            customerRef = equalizeValue;
                            break;
                    }
                }

                customerNumEditText.setText(customerCode);
                refNumEditText.setText(customerRef);
                mSelectedCustomerRefIndex = -1;
                userLocationNameTextView.setText(location);
                // The reference number from rel_BeReference is sent with the lookup, unlike the
                // plain customer selection, which sends "".
                getCustomerDetails(customerType, customerCode,customerRef);

            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

    private void setCustomerSelectionUpdate() {
        try {
            if (CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex) != null) {
                Attributes[] locationNumberAttributes = CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex).getAttributes();
                String customerCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            customerCode = equalizeValue;
                            break;
                    }
                }
                // For "kcma" only the type code is read, not the type name. The customer-number
                // field and the spinner are not set here; the lookup result or the fallback in
                // getCustomerDetails fills the name.
                if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    customerNameValue.requestFocus();
                    for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                        final String equalizeName = locationNumberAttributes[snk].getName();
                        final String equalizeValue = locationNumberAttributes[snk].getValue();

                        switch (equalizeName) {
                            case "master_TypeCode":
                                // customerTypeCode is a field, so a type code from an earlier
                                // selection stays if this customer has no master_TypeCode
                                // attribute.
                                customerTypeCode = equalizeValue;
                                break;
                        }
                    }
                    mSelectedCustomerIndex = -1;
                    getCustomerDetails(customerTypeCode, customerCode,"");
                } else {
                    String customerType = "";
                    for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                        final String equalizeName = locationNumberAttributes[snk].getName();
                        final String equalizeValue = locationNumberAttributes[snk].getValue();

                        switch (equalizeName) {
                            case "master_TypeName":
                                customerType = equalizeValue;
                                break;
                        }
                    }

                    for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                        if (customerType.equals(mCustomerTypeEntryNames[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                    customerNumEditText.setText(customerCode);
                    mSelectedCustomerIndex = -1;
                    userLocationNameTextView.setText(location);
                    getCustomerDetails(customerType, customerCode,"");
                }
            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

    /**
     * customerType is a type code under "kcma" and a type display name otherwise, depending on the
     * caller.
     */
    protected void getCustomerDetails(String customerType, String customerCode, final String customerRef) {
        String appendCustomerTypeCode, appendCustomerCode;
        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            appendCustomerTypeCode = dealerTypeCode;
            appendCustomerCode = dealerCode;
        } else {
            // typeCode must be non-null. For "dealer", inspectionLocationSelectedIndex must be a
            // valid index into both mTypeCodes and mCodes.
            if (typeCode.equals("dealer")) {
                appendCustomerTypeCode = mTypeCodes[inspectionLocationSelectedIndex];
                appendCustomerCode = mCodes[inspectionLocationSelectedIndex];
            } else {
                appendCustomerTypeCode = masterTypeCode;
                appendCustomerCode = masterCode;
            }
        }
        // Values are placed in the JSON text as they are. For example, type "C", code "42",
        // related "D"/"7" and ref "" give
        // {"businessEntity":{"typeCode":"C","code":"42"},"relatedBusinessEntity":{"typeCode":"D","code":"7"},"referenceNumber":"","source":"ProductRegistration"}.
        String json = "{\"businessEntity\":{\"typeCode\":\"" + customerType + "\",\"code\":\"" + customerCode + "\"},\"relatedBusinessEntity\":" + "{\"typeCode\":\"" + appendCustomerTypeCode + "\",\"code\":\"" + appendCustomerCode + "\"},\"referenceNumber\":\"" + customerRef + "\",\"source\":\"ProductRegistration\"}";
        // The request is sent only when both related codes are non-empty. Otherwise no lookup
        // happens, and under "kcma" the customer code is shown as the name instead.
        if (appendCustomerTypeCode.equals("") || appendCustomerCode.equals("")) {
            if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                customerNameValue.setText(customerCode);
            }
        } else {
            // The lookup runs on the shared MizeAsyncTask pool. Its result is handled by the task,
            // not by this method.
            new CustomerDetailAsyncTaskPost(MainActivity.getInstance(), json).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    protected void diaplayLocaleLabels() {

        if (((CXBranding.getInstance().getCxCloudConfigSource() != null)) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if(ExpandableListFragment.isFromExpandableScreen){
                updateAppName();
            } else {
                // The localized label is looked up twice: once to test for null and once to set
                // it. Under "kcma" a null label falls back to "Inspection Form", while other
                // tenants keep the current title.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                    MainActivity.getMainActivityInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                } else {
                    MainActivity.getMainActivityInstance().setTitle("Inspection Form");
                }
            }
        } else {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm)) != null) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
            }
        }
    }

    private void updateAppName() {
        // "NeedInfo" is shown as "Need Info", and other status names are shown as they are. For
        // example, code 123 gives "<app name> # 123 Need Info".
        if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name) + " # " + inspectionForm.getInspectionCode() +" Need Info");
        } else{
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name) + " # " + inspectionForm.getInspectionCode() +" "+ MainActivity.getMainActivityInstance().getFormStatusName());
        }
    }

    private void setLocationNumbersSelectionUpdate() {
        try {
            if (InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex) != null) {
                Attributes[] locationNumberAttributes = InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex).getAttributes();
                String userLocationCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_Code":
                            userLocationCode = equalizeValue;
                            break;
                    }
                }
                // masterCode and masterTypeCode are kept for getCustomerDetails when the
                // inspection location is not a dealer.
                masterCode = userLocationCode;
                locationEditText.setText(userLocationCode);

                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeCode":
                            masterTypeCode = equalizeValue;
                            break;
                    }
                }

                String userLocationName = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "intl_Name":
                            userLocationName = equalizeValue;
                            break;
                    }
                }
                // The name is stored in location so the customer updates can restore it in
                // userLocationNameTextView.
                location = userLocationName;
                userLocationNameTextView.setText(userLocationName);

                String contactEmail = "", contactPhone = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "cnt_Phone":
                            contactPhone = equalizeValue;
                            break;
                    }
                }

                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "cnt_Email":
                            contactEmail = equalizeValue;
                            break;
                    }
                }
                dealerContactEditText.setText(contactPhone);
                dealerEmailEditText.setText(contactEmail);

                String locationTypeCode = "";
                for (int snk = 0; snk < locationNumberAttributes.length; snk++) {
                    final String equalizeName = locationNumberAttributes[snk].getName();
                    final String equalizeValue = locationNumberAttributes[snk].getValue();

                    switch (equalizeName) {
                        case "master_TypeCode":
                            locationTypeCode = equalizeValue;
                            break;
                    }
                }
                // Unlike the customer-type search, this one starts at index 0. Any null entry in
                // mLocationCatalogEntryCodes throws and is caught below.
                for (int i = 0; i < mLocationCatalogEntryCodes.length; i++) {
                    if (mLocationCatalogEntryCodes[i].equals(locationTypeCode)) {
                        inspectionLocationSpinner.setSelection(i);
                        break;
                    }
                }
                // The index is reset only after every field is set. An exception before this line
                // leaves it pending for the next resume.
                mSelectedIndex = -1;

            }
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }


	public void setAdapterForStatesSpinner() {
		if (stateNames == null) {
			stateNames = new String[1];
			stateNames[0] = "";
		}
		// Unlike stateNames, an empty stateCodes array is also replaced, so stateCodes always has
		// at least one entry.
		if (stateCodes == null || stateCodes.length == 0) {
			stateCodes = new String[1];
			stateCodes[0] = "";
		}
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
				MainActivity.getInstance(),
				android.R.layout.simple_spinner_dropdown_item, stateNames);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);
		stateSpinner.setSelection(0);
		// For the kcma tenant, the owner's state is matched first and then stateCode. If stateCode
		// matches, its selection replaces the header one.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			//Set state for form header if state is present
			if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null){
				setStateForHeader();
			}

			// stateCode must be non-null here, or this line throws NullPointerException.
			if (!stateCode.equals("")) {
				for (int stateNameIterator = 0; stateNameIterator < stateCodes.length; stateNameIterator++) {
					if (stateCode.equals(stateCodes[stateNameIterator])) {
						stateSpinner.setSelection(stateNameIterator);
						break;
					}
				}

			}


		}else{
			if (!stateCode.equals("")) {
				stateSpinner.setSelection(getStateSpinnerIndex(stateCode));
			}
		}

	}

	/**
	 * Sets the state for header. Loops the state codes and selects the one
	 * matching the state of the equipment owner's address.
	 */
	
	private void setStateForHeader() {

		if (inspectionForm != null) {
			InspectionFormEquipmentOwner inspectionFormEquipmentOwner = inspectionForm
					.getEquipmentOwner();
			if (inspectionFormEquipmentOwner != null) {
				if ((inspectionFormEquipmentOwner.getOwnerAddress() != null)) {
					if (inspectionFormEquipmentOwner.getOwnerAddress()
							.getState() != null) {
							// Starts at 1 to skip the blank first entry. There is no break, so if
							// a code repeats, the last match is selected.
							for(int index =1; index<stateCodes.length; index++)
							 {
								 String code = stateCodes[index];
				if (code
										.equals(inspectionFormEquipmentOwner
												.getOwnerAddress().getState()
												.getCode())) {
									stateSpinner.setSelection(index);
								
								 }
							}
					}
				}
			}
		}
	}

	/**
	 * Sets the selected product serial number on the header item fields..
	 */
	private void setProductSerialSelectionUpdate() {
		try {
			// Each attribute array is scanned once per wanted name; when a name repeats, the last
			// match wins, and a missing name leaves the value as "".
			Attributes[] inspectionEquipments_data = null;
			// Throws IndexOutOfBoundsException while mSelectedSerialIndex is still -1; the catch
			// below logs it and the form is left unchanged.
			if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				inspectionEquipments_data = SerialListFragment.mSerialList
						.get(mSelectedSerialIndex).getAttributes();

				String productSerial = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_ProductSerialNumber":
						productSerial = attValue;
						break;

					}
				}
				// The serial is kept in serialValue as well as shown, so it is still there once
				// mSelectedSerialIndex is reset below.
				serialValue=productSerial;
				productSerailEditText.setText(productSerial);
				        String brandName = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_BrandName":
						brandName = attValue;
						break;

					}
				}
				// Starts at 1 because index 0 holds the blank entry that updateBrandsList puts
				// first. Matching is by display name, not by code.
				for (int brandIterator = 1; brandIterator < brandNames.length; brandIterator++) {
					String brand = brandNames[brandIterator];
					if (brandName.equals(brand)) {
						brandSpinner.setSelection(brandIterator);
						break;
					}
				}

					String model = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_Model":
						model = attValue;
						break;

					}
				}
				modelEditText.setText(model);
				// clearing index
						mSelectedSerialIndex = -1 ;
						// set default location
						userLocationNameTextView.setText(location);

						// The owner lookup by serial runs only when FEATURE_AGCO_CLIENT is not
						// granted.
						if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"FEATURE_AGCO_CLIENT")) {
							getCustomerDetailsWithProductSerial(productSerial, model, brandName);
						}

			}

		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	//Get customer details through product serial search
	private void getCustomerDetailsWithProductSerial(String productSerial, String model, String brandName) {
		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
		inspectionFormEquipment.setEquipmentBrand(brandName);
		inspectionFormEquipment.setEquipmentSerial(productSerial);
		inspectionFormEquipment.setEquipmentModel(model);

		try {
			// JSONObject.quote escapes each value. String.valueOf turns a null into the text
			// "null" before quoting.
			String finalText = "{\"inspectionEquipments\":[{\"equipmentSerial\":"+JSONObject.quote(String.valueOf(productSerial))+",\"equipmentModel\":"+JSONObject.quote(String.valueOf(model))+",\"equipmentBrand\":"+JSONObject.quote(String.valueOf(brandName))+"}]}";
			AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					// The reply is ignored unless its meta status equals "SUCCESS", case ignored;
					// failures leave the fields as they are.
					if (response != null && response.getMeta() != null
							&& response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// The items are serialized back to JSON so displayCustomerDetails can read
						// them with org.json.
						String jsonTxt = new Gson().toJson(response.getItems());
						displayCustomerDetails(jsonTxt);
					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("INSPECTION_EQUIPMENT_DETAILS", finalText);
			InspectionEquipmentsAysncTask inspectionEquipmentsAysncTask = new InspectionEquipmentsAysncTask(
					MainActivity.getInstance(), bundle, listener);
			inspectionEquipmentsAysncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Display customer details after successful search
	private void displayCustomerDetails(String jsonTxt) {
		try {
			if (jsonTxt != null) {
				JSONArray jsonArray = new JSONArray(jsonTxt);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						// Only the first equipment of the first item is read; it is parsed as an
						// owner record.
						JSONArray equipMentArray = jsonObject.getJSONArray("inspectionEquipments");
						if (equipMentArray.length() > 0) {
							JSONObject object = equipMentArray.getJSONObject(0);
							InspectionFormEquipmentOwner formEquipmentOwner = new Gson().fromJson(object.toString(), InspectionFormEquipmentOwner.class);
							if (formEquipmentOwner != null) {
								customerNumEditText.setText(formEquipmentOwner.getCode());
								refNumEditText.setText(formEquipmentOwner.getOwnerReference());
								subTypeSpinner.setSelection(getSubTypeSpinnerIndex(formEquipmentOwner.getSubTypeCode()));
								customerNameEditText.setText(formEquipmentOwner.getName());
								if (formEquipmentOwner.getOwnerAddress() != null) {
									customerEmailEditText.setText(formEquipmentOwner.getOwnerAddress().getEmail());
									addressLine1EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress1());
									addressLine2EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress2());
									addressLine3EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress3());
									// getCity, getCountry and getState are called without null
									// checks. A NullPointerException here is not a JSONException,
									// so it is not caught in this method.
									cityEditText.setText(formEquipmentOwner.getOwnerAddress().getCity().toString());
									zipCodeEditText.setText(formEquipmentOwner.getOwnerAddress().getZip());
									addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(formEquipmentOwner.getOwnerAddress().getType()));
									countrySpinner.setSelection(getCountrySpinnerIndex(formEquipmentOwner.getOwnerAddress().getCountry().getCode3()));
									// stateCode is only stored here. The state spinner does not
									// change until setAdapterForStatesSpinner runs again.
									stateCode = formEquipmentOwner.getOwnerAddress().getState().getCode();
								}

							}
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Returns early while the options menu is missing, so unregisterBR and the kcma save are
		// skipped as well.
		if (MainActivity.getMainActivityInstance().fields.mOptionsMenu == null)
			return;
		MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
		MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.inspectionLocationNumber);
		unregisterBR();
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			// For kcma, unregisterBR runs a second time right after the first call above.
			unregisterBR();
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
			//set as edited and save data when not search by serial
			if(!isMachineSerialSearch) {
				ExpandableListFragment.isEdited = true;
				saveData();

				//set data till expandable handlers loaded
				MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
			}
		}
	}

	public void saveForOffline(String jsonStringData) {
		String productId = "";
		// Only the first FormItem gives the id. An empty array "[]" throws
		// ArrayIndexOutOfBoundsException, which nothing here catches.
		if (jsonStringData != null && jsonStringData.length() > 0) {
			FormItem[] inspectionFormDatas = new Gson().fromJson(jsonStringData, FormItem[].class);
			productId = inspectionFormDatas[0].getId() + "";
		}
		String requestType ="download_type";
		// Offline, nothing is downloaded and no result is reported.
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			PdiDetailsAsyncTaskPost mAsyncTask = new PdiDetailsAsyncTaskPost( MainActivity.getInstance(),productId,requestType) {
				@Override
				public void onPostExecute(String jsonStringData) {
					// Nothing is parsed unless the post task reports success. The progress dialog
					// is dismissed only on that path.
					if (checkForSuccess()) {
						Log.e("onPostExecute", "onPostExecute method");
						try {
							progress.dismiss();
							JSONObject jsonObject = new JSONObject(jsonStringData);
							InspectionForm[] inspectionFormDatas = new Gson().fromJson(jsonObject.get("items").toString(), InspectionForm[].class);
							downloadFormData(jsonStringData, inspectionFormDatas);
						} catch (Exception e) {
							Log.e("onPostExecute", String.valueOf(e.getMessage()));
						}

					}

				}

			};
			mAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	public void goToFormDefinition(String jsonStringData,long formId) {
		String inspectionCode = "";
		String productId = "";
		String itemStatus = "";
		String itemStatusName = "";
		String updatedDate = "";
		try {
			boolean isCompletedActionRequired=false;

			// Online, the ids come from the reply. Offline, they come from selinspectionForm[0]
			// with status "Draft", and the completed action is marked as required.
			if(NetworkDetector.isOnline) {
				if (jsonStringData != null && jsonStringData.length() > 0) {
					JSONObject jsonObject = new JSONObject(jsonStringData);
					FormItem[] inspectionFormDatas = new Gson().fromJson(jsonObject.get("items").toString(), FormItem[].class);
					inspectionCode = inspectionFormDatas[0].getInspectionCode();
					productId = (inspectionFormDatas[0].getId() + "");
					itemStatus = (inspectionFormDatas[0].getInspectionStatus());
					itemStatusName = (inspectionFormDatas[0].getInspectionStatusName());
					updatedDate = (inspectionFormDatas[0].getUpdatedDate());
				}
			}else{
				inspectionCode = selinspectionForm[0].getFormCode();
				productId = formId + "";
				itemStatus = "Draft";
				itemStatusName = "Draft";
				updatedDate =  selinspectionForm[0].getUpdatedDate();
				isCompletedActionRequired= true;
			}

			// The literal text "null", as well as a real null, is treated as a missing status.
			if (itemStatusName == null || itemStatusName.equals("null")) {
				itemStatusName = "Draft";
			}
			if (itemStatus == null || itemStatus.equals("null")) {
				itemStatus = "Draft";
			}
			MainActivity.getMainActivityInstance().setFormStatus(itemStatus);
			MainActivity.getMainActivityInstance().setFormStatusName(itemStatusName);
			Bundle bundle = new Bundle();
			bundle.putString("product_id", productId);
			bundle.putString("item_status", itemStatus);
			bundle.putString("screenName", mScreenName);
			bundle.putString("master_UpdatedDate", updatedDate);
			bundle.putString("master_InspectionCode", inspectionCode);
			bundle.putBoolean("isCompleted_required",isCompletedActionRequired);

			bundle.putString("jsonStringData", jsonStringData);
			MainActivity.getMainActivityInstance().setScreenName(mScreenName);
			goToExpandableList(bundle);
		}catch(Exception e){}


	}

	/**
	 * Opens the expandable list fragment with the given arguments in the form screen, whose
	 * sections and questions it shows, as the work queue opens an inspection
	 *
	 * @param bundle arguments for the expandable list fragment
	 */
	public void goToExpandableList(Bundle bundle) {

		startActivity(new Intent(MainActivity.getInstance(), com.selvimex.pdi.activity.InspectionFormActivity.class).putExtras(bundle));

	}

	/**
	 * Updates the machine brands list. The list is parsed from the given
	 * JSON string and displayed on the Brands spinner
	 */
	private void updateBrandsList(String string) {

		try {
			BrandItem[] mBrandItems = new Gson().fromJson(string, BrandItem[].class);
			// The arrays get one extra slot so index 0 can hold a blank entry; for 3 brands the
			// length is 4, and brand i goes in slot i+1.
			brandNames = new String[mBrandItems.length + 1];
			brandCodes = new String[mBrandItems.length + 1];
			brandNames[0] = "";
			brandCodes[0] = "";

			for (int i = 0; i < mBrandItems.length; i++) {
				// A brand with no intls leaves a null name in its slot, while its code is still
				// stored.
				if (mBrandItems[i].getIntls() != null
						&& mBrandItems[i].getIntls().length != 0) {
					brandNames[i+1] = mBrandItems[i].getIntls()[0]
							.getName();
				} 
				brandCodes[i+1] = mBrandItems[i].getCode();
			}
			setAdapterForBrandSpinner();

			// select the only brand when exactly one is available
			if (mBrandItems.length != 1)
				brandSpinner.setSelection(0);
			else brandSpinner.setSelection(1);

			// Assumes typeSpinner already has at least two entries.
			typeSpinner.setSelection(1);
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	protected void setAdapterForBrandSpinner(){
		try {
			// Makes sure both arrays hold the blank entry, so the adapter and the selection of
			// index 0 always have something to show.
			if (brandNames == null || brandNames.length == 0) {
				brandNames = new String[1];
				brandNames[0] = "";
			}
			if (brandCodes == null || brandCodes.length == 0) {
				brandCodes = new String[1];
				brandCodes[0] = "";
			}

			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(
						MainActivity.getInstance(), R.layout.custom_spinner,
						brandNames);
				if(brandSpinner!=null){
					brandSpinner.setAdapter(brandAdapter);
				}
				if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null){
					setBrandForHeader();
				}else{
					// Outside the header case, kcma selects the first real brand whenever one
					// exists.
					if (brandNames.length == 1)
						brandSpinner.setSelection(0);
					if (brandNames.length > 1)
						brandSpinner.setSelection(1);
				}
			}
			else{
				ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(
						MainActivity.getInstance(), R.layout.simple_spinner_item_medium,
						brandNames);
				brandSpinner.setAdapter(brandAdapter);
			}

		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * Sets the brand for header. Loops the brand codes and selects the one
	 * matching the brand of the first inspection equipment.
	 */
	private void setBrandForHeader() {
		List<InspectionFormEquipment> inspectionEquipMents =inspectionForm.getInspectionEquipments();
		if(inspectionEquipMents!=null && inspectionEquipMents.size()!=0){
			// Skips the blank slot 0. Only the first equipment's brand is compared with the codes,
			// not the names.
			for(int index =1; index<brandCodes.length; index++)
			 {
				 String code = brandCodes[index];
				 if (code.equals(inspectionEquipMents.get(0).getEquipmentBrand()))
                 {
					 brandSpinner.setSelection(index);
				 }
			 }
		}

	}

	/**
	 * Updates the machine categories list. The list is parsed from the given
	 * JSON string and displayed on the Categories spinner
	 */
	private void updateCategoriesList(String string) {
		try {
			CategoryItem[] mCategoryItems = new Gson().fromJson(string, CategoryItem[].class);
			// Same layout as the brands: a blank at index 0, and category i goes in slot i+1.
			mCategoryNames  = new String[mCategoryItems.length+1];
			mCategoryCodes  = new String[mCategoryItems.length+1];

			mCategoryNames[0] = "";
			mCategoryCodes[0] = "";

			for (int i = 0; i < mCategoryItems.length; i++) {
				mCategoryCodes[i+1] = mCategoryItems[i].getCategoryCode();
				if (mCategoryItems[i].getIntls() != null
						&& mCategoryItems[i].getIntls().length != 0) {
					mCategoryNames[i+1] = mCategoryItems[i].getIntls()[0]
							.getName();
				} 
			}
			// The adapter is skipped while the spinner is not bound yet. The arrays are still
			// filled for later use.
			if(categorySpinner!=null){
				setAdapterForCategorySpinner();
			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

    public void doInspectionOffline() {
        try {

            String locationNumber;
            EditText txtLocationNo = (EditText) MainActivity.getInstance().findViewById(R.id
                    .inspectionLocationNumberOffline);
            if (txtLocationNo != null) {
                locationNumber = txtLocationNo.getText().toString();
            } else {
                locationNumber = "";
            }

            String equipSerialNo;
            EditText txtEqiopmentSerialNo = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumberOffline);
            if (txtEqiopmentSerialNo != null) {
                equipSerialNo = txtEqiopmentSerialNo.getText().toString();
            } else {
                equipSerialNo = "";
            }

            String equipBrand;
            EditText txtEqiopmentBrand = (EditText) MainActivity.getInstance().findViewById(R.id.brandOffline);
            if (txtEqiopmentBrand != null) {
                equipBrand = txtEqiopmentBrand.getText().toString();
            } else {
                equipBrand = "";
            }

            String equipCategory;
            EditText txtEqiopmentCategory = (EditText) MainActivity.getInstance().findViewById(R.id.categoryOffline);
            if (txtEqiopmentCategory != null) {
                equipCategory = txtEqiopmentCategory.getText().toString();
            } else {
                equipCategory = "";
            }

            String equipInspDate;
            TextView txtInspDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateTextOffline);

            Spinner spinner = (Spinner) MainActivity.getInstance().findViewById(R.id.typeSpinnerOffline);
            int pos = spinner.getSelectedItemPosition();

            String selInspType = mTypeCatalogEntryCodes[pos];
            String inspectedBy = inspectedByEditTextOffline.getText().toString();
            String phone = dealerContactEditTextOffline.getText().toString();
            String email = dealerEmailEditTextOffline.getText().toString();

            String equipModel = modelEditTextOffline.getText().toString();
            int inspectionFormPosition = inspectionFormSpinnerOffline.getSelectedItemPosition();

            if (!isFormValid(locationNumber, equipSerialNo, equipBrand, equipCategory, equipModel, inspectionFormPosition)) {
                return;
            }

            ArrayList<InspectionFormTemplate> list = MainActivity.getMainActivityInstance().getFormTemplateList();
            String inspectionFormCode = "";
            for (int i = 0; i < list.size(); i++) {
                if (inspectionFormSpinnerOffline.getSelectedItem().toString().equals(list.get(i).getInspectionFormName())) {
                    inspectionFormCode = list.get(i).getInspectionFormCode();
                    selinspectionForm = list.get(i).getFormDefinition();
                }
            }


            InspectionForm inspectionForm = new InspectionForm();
            equipInspDate = txtInspDate.getText().toString();
            inspectionForm.setFormCategory(ApplicationContext.formCategory);
            inspectionForm.setInspectionDate(equipInspDate);
            inspectionForm.setInspectionType(selInspType);
            inspectionForm.setInspectionStatus("Draft");
            inspectionForm.setInspectedBy(inspectedBy);

            FormInstance formInstance = new FormInstance();
            FormDefinition formDef = selinspectionForm[0];
            formDef.setFormCode(inspectionFormCode);
            formInstance.setFormDefinition(formDef);
            inspectionForm.setFormInstance(formInstance);


            // Add Location information
            InspectionFormRequestor requestor = new InspectionFormRequestor();

            if (typeCode != null && typeCode.equals("dealer")) {
                requestor.setTypeCode(typeCode);
                requestor.setCode(locationNumber);
            }
            if (typeCode != null && typeCode.equals("admin")) {
                requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
                requestor.setCode(locationNumber);

            }


            EntityContact entityContact = new EntityContact();
            if (email.length() > 0) {
                entityContact.setEmail(email);
                requestor.setRequestorContact(entityContact);

            }
            if (phone.length() > 0) {
                entityContact.setPhone(phone);
                requestor.setRequestorContact(entityContact);

            }
            inspectionForm.setRequestor(requestor);


            //Reading Equipment information
            List<InspectionFormEquipment> equipmentList = new ArrayList<InspectionFormEquipment>();
            InspectionFormEquipment equipment = new InspectionFormEquipment();
            equipment.setEquipmentBrand(equipBrand);
            equipment.setEquipmentCategory(equipCategory);
            equipment.setEquipmentModel(equipModel);
            equipment.setEquipmentSerial(equipSerialNo);
            equipmentList.add(equipment);

            inspectionForm.setInspectionEquipments(equipmentList);

            InspectionFormEquipmentOwner equipmentOwner = new InspectionFormEquipmentOwner();
            equipmentOwner.setCode(customerNumEditTextOffline.getText().toString());
            equipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinnerOffline.getSelectedItemPosition()]);
            equipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinnerOffline.getSelectedItemPosition()]);
            equipmentOwner.setName(customerNameEditTextOffline.getText().toString());
            equipmentOwner.setOwnerReference(refNumEditTextOffline.getText().toString());


            //Reading Customer information
            EntityAddress address = new EntityAddress();
            address.setType(mAddressTypeEntryCodes[addressTypeSpinnerOffline.getSelectedItemPosition()]);
            address.setAddress1(addressLine1EditTextOffline.getText().toString());
            address.setAddress2(addressLine2EditTextOffline.getText().toString());
            address.setAddress3(addressLine3EditTextOffline.getText().toString());
            address.setCity(cityEditTextOffline.getText().toString());
            address.setZip(zipCodeEditTextOffline.getText().toString());
            address.setEmail(customerEmailEditTextOffline.getText().toString());
            //Add Country and State Information
            State state = new State();
            state.setCode(stateEditTextOffline.getText().toString());
            Country country = new Country();
            country.setCode3(countryEditTextOffline.getText().toString());
            address.setState(state);
            address.setCountry(country);
            equipmentOwner.setOwnerAddress(address);

            inspectionForm.setEquipmentOwner(equipmentOwner);


            double ran = Math.random();
            long id = (long) (ran * 100000000 * 1000000);
            InspectionForm[] inspectionFormArray = new InspectionForm[]{inspectionForm};
            MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(id + "", inspectionFormArray, true, false);
            isNewFormCreated = true;

            goToFormDefinition("", id);


        } catch (Exception e) {
            e.printStackTrace();
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
        }
    }

    private boolean isFormValid(String locationNumber, String equipSerialNo, String equipBrand, String equipCategory, String equipModel, int inspectionFormPosition) {
        String fields = "";
        int offSet = 0;
        if (inspectionFormSpinnerOffline.getAdapter().getCount() > 1 && inspectionFormPosition == 0) {
            fields += "Form Name";
            offSet++;
        }
        if (locationNumber.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Location Code";
        }
        if (equipSerialNo.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Serial Number";
        }
        if (equipBrand.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Brand";
        }
        if (equipCategory.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Category";
        }
        if (equipModel.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Model";
        }
        if (offSet > 1) {
            MizeUtil.showDialog(MainActivity.getInstance(), fields + " are required.");
            return false;
        } else if (offSet == 1) {
            MizeUtil.showDialog(MainActivity.getInstance(), fields + " is required.");
            return false;
        }
        return true;
    }

    public static void backupDatabase() throws IOException {
        //Open your local db as the input stream
        String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        // Path to the backup file on external storage
        String outFileName = Environment.getExternalStorageDirectory() + "/" + "users.db";

        //Open the backup file as the output stream
        OutputStream output = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        //Close the streams
        output.flush();
        output.close();
        fis.close();
    }

    public void doInspection() {
        // Write the values to the entity and convert to serialize string
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                Gson g = new Gson();

                InspectionForm tmpIForm = new InspectionForm();

                EntityExtension inspectionRequestFormExtension = new EntityExtension();

                if (naOfLocation.isChecked()) {
                    inspectionRequestFormExtension.setExtn01Code("Y");
                } else {
                    inspectionRequestFormExtension.setExtn01Code("N");
                }
                tmpIForm.setExtension(inspectionRequestFormExtension);
                // set the inspection type
                tmpIForm.setInspectionType("Pre-Delivery");
                tmpIForm.setSource("Mobile");
                tmpIForm.setInspectionStatus("Draft");
                tmpIForm.setFormCategory("InspectionForm");
                tmpIForm.setInspectionDate(createdDateValue.getText().toString());
                tmpIForm.setInspectedBy(createdByEditText.getText().toString());

                FormInstance instance = new FormInstance();
                FormDefinition fDefinition = new FormDefinition();


                String formCode = "";
                String versionNumber = "";
                int formTypePosition = formTypeSpinner.getSelectedItemPosition();

                String fieldRequired = "";

                // A dealer code is flagged as missing only when the typed code is blank and the
                // dealer list entry at the selected position is also blank; if mDealerCodes is
                // null the typed code alone is not checked here.
                if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null) {
                    if (mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals(""))
                        fieldRequired = "Dealer Code #";
                }

                if (categorySpinner.getSelectedItem().toString().equals("")) {
                    // Missing field names are joined with ", ", e.g. "Series #, Form type"; the
                    // joined text is only tested for emptiness and the dialog shows a fixed
                    // message.
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Series #";
                }

                if (modelSpinner.getSelectedItem().toString().equals("")) {
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Machine Model";
                }

                // Position 0 is the placeholder row, so a negative or zero position means no form
                // type was chosen.
                if (formTypePosition <= 0) {
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Form type";
                }

                // Returning here keeps the index formTypePosition - 1 below from ever being -1.
                if (!fieldRequired.equals("")) {
                    MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
                    return;
                }

                if (pdiFormList != null) {
                    // The checks above guarantee formTypePosition is at least 1 here, so index
                    // formTypePosition - 1 maps spinner row 1 to pdiFormList[0]; row 0 of the
                    // spinner is a placeholder with no form behind it.
                    formCode = pdiFormList[formTypePosition - 1].getFormCode();
                }

                // When the first form has a code, the last entry of the selected form's version
                // list is taken, e.g. versions ["1","2","3"] give "3"; otherwise the first form
                // and its first version are used instead of the selection.
                if ((pdiFormList != null) && (formTypePosition != 0) && !pdiFormList[0].getFormCode().equals("")) {
                    formCode = pdiFormList[formTypePosition - 1].getFormCode();
                    versionNumber = pdiFormList[formTypePosition - 1].getVersionNumbers().get(pdiFormList[formTypePosition - 1].getVersionNumbers().size() - 1);
                } else if (pdiFormList != null) {
                    formCode = pdiFormList[0].getFormCode();
                    versionNumber = pdiFormList[0].getVersionNumbers().get(0);
                }
                // The version sent comes from the visible version label or the version spinner,
                // not from versionNumber computed above, so versionNumber does not reach the
                // payload in this branch.
                if (versionValue.getVisibility() == View.VISIBLE)
                    fDefinition.setVersionNumber(versionValue.getText().toString());
                else if (versionSpinner.getSelectedItem() != null)
                    fDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
                fDefinition.setFormCode(formCode);
                instance.setFormDefinition(fDefinition);
                tmpIForm.setFormInstance(instance);

                // set all the values for requester
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                requestor.setCode(dealerCodeEditText.getText().toString());
                requestor.setName(dealerNameValue.getText().toString());
                if (!dealerTypeCode.equals("")) {
                    requestor.setTypeCode(dealerTypeCode);
                }
                // For a dealer login the spinner selection replaces the typed dealer code set a
                // few lines above, so the order of these two setCode calls decides which value is
                // sent.
                if (loginUser.equals("dealer")) {
                    requestor.setCode(dealerSpinner.getSelectedItem().toString());
                }
                requestor.setRequestorReference(referenceEditText.getText().toString());

                EntityContact requestorContact = new EntityContact();
                requestorContact.setContactName(dealerContactNameValue.getText().toString());
                requestorContact.setEmail(userEmailValue.getText().toString());
                requestor.setRequestorContact(requestorContact);

                EntityAddress requestorAddress = new EntityAddress();
                requestorAddress.setAddress1(addressLine1EditText.getText().toString());
                requestorAddress.setAddress2(addressLine2EditText.getText().toString());
                requestorAddress.setAddress3(addressLine3EditText.getText().toString());
                requestorAddress.setZip(zipCodeEditText.getText().toString());
                requestorAddress.setCity(cityEditText.getText().toString());

                // Country and state codes are looked up by spinner position, so countryCodes and
                // stateCodes must be in the same order as the spinner rows; a null array leaves
                // the code unset rather than failing.
                Country requesterCountry = new Country();
                if (countryCodes != null)
                    requesterCountry.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State requesterState = new State();
                if (stateCodes != null)
                    requesterState.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                requestorAddress.setState(requesterState);
                requestorAddress.setCountry(requesterCountry);
                requestor.setRequestorAddress(requestorAddress);

                tmpIForm.setRequestor(requestor);

                // set the machine details
                List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

                Extension equipmentExtension = new Extension();
                equipmentExtension.setExtn01Code(pinValue.getText().toString());
                equipmentExtension.setExtn02Code(machineLocationValue.getText().toString());
                equipmentExtension.setExtn03Code(currentHoursValue.getText().toString());
                equipmentExtension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
                equipmentExtension.setExtn05Code(machineStatusValue.getText().toString());
                equipmentExtension.setExtn06Code(machineApplicationValue.getText().toString());
                equipmentExtension.setExtn07Code(engineSerialValue.getText().toString());
                equipmentExtension.setExtn01Date(warrantyStartDateValue.getText().toString());

                inspectionFormEquipment.setExtension(equipmentExtension);
                inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
                inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
                if (brandCodes != null)
                    inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
                if (mCategoryCodes != null)
                    inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);

                ArrayList<ExtensionList> extensionList = new ArrayList<ExtensionList>();

                // MainActivity.modelEditList and serialEditList are read by the same index, so
                // they must always be the same length; rows where both model and serial are empty
                // are skipped.
                for (int i = 0; i < MainActivity.modelEditList.size(); i++) {

                    ExtensionList extension = new ExtensionList();
                    if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
                        extension.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
                        extension.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());
                        extensionList.add(extension);
                    }
                }

                inspectionFormEquipment.setExtensionList(extensionList);

                // Owner address reuses the same address inputs as the requestor address, so both
                // carry identical street, city, zip, state and country.
                inspectionFormEquipments.add(0, inspectionFormEquipment);
                tmpIForm.setInspectionEquipments(inspectionFormEquipments);

                // set the customer details
                InspectionFormEquipmentOwner owner = new InspectionFormEquipmentOwner();
                owner.setCode(customerNameValue.getText().toString());
                owner.setTypeCode("customer");
                Locale locale = new Locale();
                // The owner locale id is always "1" in this branch.
                locale.setId("1");
                owner.setOwnerLocale(locale);

                EntityAddress ownerAddress = new EntityAddress();
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setEmail(customerEmailAddressValue.getText().toString());

                Country country = new Country();
                if (countryCodes != null)
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State state = new State();
                if (stateCodes != null)
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                ownerAddress.setState(state);
                ownerAddress.setCountry(country);
                owner.setOwnerAddress(ownerAddress);
                tmpIForm.setEquipmentOwner(owner);

                List<EntityComment> comments = new ArrayList<EntityComment>();

                EntityComment internalComment = new EntityComment();
                internalComment.setCommentType("Internal");
                internalComment.setComments(internalCommentsEditText.getText().toString());

                EntityComment externalComment = new EntityComment();
                externalComment.setCommentType("External");
                externalComment.setComments(externalCommentsEditText.getText().toString());

                // Internal comment is always at index 0 and external at index 1, even when their
                // text is empty.
                comments.add(0, internalComment);
                comments.add(1, externalComment);

                tmpIForm.setComments(comments);

                // The JSON is built before the mandatory check, so it is discarded if the check
                // below fails and a dialog is shown instead.
                String jsonDataOfInspectionForm = g.toJson(tmpIForm);

                if (isMandatoryFieldsFilledOrNot()) {
                    PostInspectionAsyncTaskPost inspectionTaskPost = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonDataOfInspectionForm);
                    inspectionTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }
            } else {
                String serialNumber = "";
                String equipModel = "";
                String inspectionType = "";
                String inspBy = "";

                // Get the serialNumber
                EditText serialNumberText = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
                if (serialNumberText != null)
                    serialNumber = serialNumberText.getText().toString();

                // type
                Spinner type = (Spinner) MainActivity.getInstance().findViewById(R.id.typeSpinner);
                int mSelectedTypeItem = type.getSelectedItemPosition();
                // mTypeCatalogEntryCodes must line up with the rows of the type spinner; unlike
                // the country and state arrays this one is not null-checked, so a null array
                // reaches the catch block below.
                inspectionType = mTypeCatalogEntryCodes[mSelectedTypeItem];
                inspBy = inspectedByEditText.getText().toString();
                String dealerNumber = dealerContactEditText.getText().toString();
                String dealerEmail = dealerEmailEditText.getText().toString();
                equipModel = modelEditText.getText().toString();

                Spinner category = (Spinner) MainActivity.getInstance().findViewById(R.id.categorySpinner);
                int inspectionFormPosition = inspectionFormSpinner.getSelectedItemPosition();
                // A single form is listed alone, without the placeholder, so its position 0
                // counts as position 1.
                if (pdiFormList != null && pdiFormList.length == 1 && !"".equals(inspectionFormSpinner.getSelectedItem()))
                    inspectionFormPosition++;
                // Position 0 is the placeholder; returning here keeps inspectionFormPosition - 1
                // from being -1 in the lookups below.
                if (inspectionFormPosition == 0) {
                    MizeUtil.showDialog(MainActivity.getInstance(), R.string.please_complete_form);
                    return;
                }

                int brandSpinnerPosition = brandSpinner.getSelectedItemPosition();

                String formCode = "";
                String versionNumber = "";

                if (pdiFormList != null) {
                    formCode = pdiFormList[inspectionFormPosition - 1].getFormCode();
                }

                if ((pdiFormList != null) && (inspectionFormPosition != 0) && !pdiFormList[0].getFormCode().equals("")) {
                    formCode = pdiFormList[inspectionFormPosition - 1].getFormCode();
                    versionNumber = pdiFormList[inspectionFormPosition - 1].getVersionNumbers().get(pdiFormList[inspectionFormPosition - 1].getVersionNumbers().size() - 1);
                } else if (pdiFormList != null) {
                    formCode = pdiFormList[0].getFormCode();
                    versionNumber = pdiFormList[0].getVersionNumbers().get(0);
                }

                // Write the values to the entity and convert to serialize string

                Gson g = new Gson();

                InspectionForm tmpIForm = new InspectionForm();

                // Get the inspection date
                TextView inspDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
                String strInspDate = inspDate.getText().toString();

                tmpIForm.setFormCategory(ApplicationContext.formCategory);
                // set the date
                tmpIForm.setInspectionDate(strInspDate);

                // set the inspection type
                tmpIForm.setInspectionType(inspectionType);

                tmpIForm.setInspectionStatus("Draft");

                tmpIForm.setInspectedBy(inspBy);

                FormInstance instance = new FormInstance();
                FormDefinition fDefinition = new FormDefinition();
                fDefinition.setFormCode(formCode);
                // This branch always sends version "1"; the versionNumber worked out above is not
                // used.
                fDefinition.setVersionNumber("1");
                instance.setFormDefinition(fDefinition);
                tmpIForm.setFormInstance(instance);

                // set all the values for requester
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                // typeCode chooses the requestor source: "dealer" uses the stored location number
                // and name, "admin" uses the typed location and the catalog code at
                // locationPosition; any other value leaves the requestor fields empty.
                if (typeCode.equals("dealer")) {
                    requestor.setCode(mLocationNumber);
                    requestor.setTypeCode(typeCode);
                    requestor.setName(mLocationName);
                }

                if (typeCode.equals("admin")) {
                    requestor.setCode(locationEditText.getText().toString());
                    requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
                    requestor.setName(location);
                }

                // One contact object is shared, so when both email and phone are given it holds
                // both; when both are empty no contact is attached.
                EntityContact requestorContact = new EntityContact();
                if (dealerEmail.length() > 0) {
                    requestorContact.setEmail(dealerEmail);
                    requestor.setRequestorContact(requestorContact);
                }
                if (dealerNumber.length() > 0) {
                    requestorContact.setPhone(dealerNumber);
                    requestor.setRequestorContact(requestorContact);
                }
                tmpIForm.setRequestor(requestor);

                // set the machine details
                List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

                // brandCodes and mCategoryCodes are indexed without null checks, so they must be
                // loaded before this runs; a failure here is caught and reported as a data error.
                inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinnerPosition]);
                inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[category.getSelectedItemPosition()]);
                inspectionFormEquipment.setEquipmentModel(equipModel);

                inspectionFormEquipment.setEquipmentSerial(serialNumber);

                inspectionFormEquipments.add(inspectionFormEquipment);
                tmpIForm.setInspectionEquipments(inspectionFormEquipments);


                // set the customer details
                InspectionFormEquipmentOwner owner = new InspectionFormEquipmentOwner();
                owner.setCode(customerNumEditText.getText().toString());
                owner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
                owner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner.getSelectedItemPosition()]);
                owner.setName(customerNameEditText.getText().toString());
                owner.setOwnerReference(refNumEditText.getText().toString());

                EntityAddress ownerAddress = new EntityAddress();
                ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setEmail(customerEmailEditText.getText().toString());
                ownerAddress.setAddressPhones(getEntityAddressPhones());

                Country country = new Country();
                if (countryCodes != null)
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State state = new State();
                if (stateCodes != null)
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                ownerAddress.setState(state);
                ownerAddress.setCountry(country);
                owner.setOwnerAddress(ownerAddress);
                tmpIForm.setEquipmentOwner(owner);
                String jsonDataOfInspectionForm = g.toJson(tmpIForm);

                PostInspectionAsyncTaskPost inspectionTaskPost = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonDataOfInspectionForm);
                inspectionTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
        }
    }

    /**
     * To check the mandatory Fields are filled or not; shows a dialog when they are not.
     *
     * @return true if all mandatory fields are filled, otherwise false
     */
    public boolean isMandatoryFieldsFilledOrNot() {
        // Dealer logins must pick a dealer from the spinner beyond the placeholder row; other
        // logins must type a dealer code.
        if (loginUser.equals("dealer")) {
            // isCommonMandatoryFieldsFilledOrNot returns true when something is missing, so true
            // here means validation failed.
            if (dealerSpinner.getSelectedItemPosition() <= 0 || isCommonMandatoryFieldsFilledOrNot()) {
                MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
                return false;
            }
        } else {
            if (dealerCodeEditText.getText().toString().isEmpty() || isCommonMandatoryFieldsFilledOrNot()) {
                MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
                return false;
            }
        }
        return true;
    }

    /**
     * This method return true, if any field is empty else it returns false.
     *
     * @return boolean value true or false.
     */
    private boolean isCommonMandatoryFieldsFilledOrNot() {
        return customerNameValue.getText().toString().isEmpty()
                || addressLine1EditText.getText().toString().isEmpty()
                || cityEditText.getText().toString().isEmpty()
                || countrySpinner.getSelectedItemPosition() <= 0
                || stateSpinner.getSelectedItemPosition() <= 0
                || zipCodeEditText.getText().toString().isEmpty()
                || brandSpinner.getSelectedItemPosition() <= 0
                || categorySpinner.getSelectedItemPosition() <= 0
                || formTypeSpinner.getSelectedItemPosition() <= 0
                || machineSerialValue.getText().toString().isEmpty();
    }


    protected void setAdapterForCategorySpinner() {
        try {
            // An empty or null array is replaced by a single empty entry so the adapter always has
            // one row and lookups at position 0 never run past the end.
            if (mCategoryNames == null || mCategoryNames.length == 0) {
                mCategoryNames = new String[1];
                mCategoryNames[0] = "";
            }

            if (mCategoryCodes == null || mCategoryCodes.length == 0) {
                mCategoryCodes = new String[1];
                mCategoryCodes[0] = "";
            }

            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, mCategoryNames);

                categorySpinner.setAdapter(categoryAdapter);

                // getChildCount counts the rows currently laid out, not the adapter size, so right
                // after setAdapter this may not yet reflect the new data.
                if (categorySpinner.getChildCount() == 1) {
                    categorySpinner.setSelection(0);
                }
                // Header fields are filled from the existing inspection form only when the screen
                // was reached from the expandable list and not through a machine serial search.
                if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null && !isMachineSerialSearch) {
                    setCategoryForHeader();
                    getInspectionForms();
                }
            } else {
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, mCategoryNames);

                categorySpinner.setAdapter(categoryAdapter);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Fills the category, form type, state and model selections from the first equipment of the
     * existing inspection form.
     */
    private void setCategoryForHeader() {
        List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
        if (inspectionFormEquipments != null && inspectionFormEquipments.size() != 0) {
            // The loop starts at 1 to skip the placeholder row; if several codes match, the last
            // match wins.
            for (int i = 1; i < mCategoryCodes.length; i++) {
                if (mCategoryCodes[i].equals(inspectionFormEquipments.get(0).getEquipmentCategory())) {
                    categorySpinner.setSelection(i);
                }
            }
        }
        // These calls run even when the form has no equipment, so the form type, state and model
        // lookups happen regardless of whether a category was selected.
        findSelectedFormType();
        findState();
        getModel("");
    }

	/**
	 * Any exception is only printed, so calling this twice or before registerBR does not throw.
	 * Android raises one when the receiver was never registered.
	 */
	public void unregisterBR() {
			
			try {
				MainActivity.getInstance().unregisterReceiver(receiver);
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		/**
		 * Every filter goes to the same receiver on the MainActivity instance, so unregisterBR
		 * removes all of them in one call. The kcma tenant adds filters for form definitions,
		 * dealer details, models, serials and entity definitions.
		 */
		private void registerBR(){
			// The tenant is kcma only when the config source, its tenant code and a
			// case-insensitive match are all present. If any is null, the general branch runs.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_serial_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_brands_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"));

			}else {
				//Filters the messages which comes back to our receivers.
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_brands_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent"
						));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent"
						));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"));
			}
			
			
			
		}
		
		public void getBrands(){
			
			BrandsAsyncTaskPost brandsTask=new BrandsAsyncTaskPost(MainActivity.getInstance());
			brandsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		}
		
		public void getCategories(){
			Bundle categoryBundle=new Bundle();
			// The page index is passed as the string "0", not a number.
			categoryBundle.putString("pageIndex", "0");

			CategoriesAsyncTaskPost categoriesTask=new CategoriesAsyncTaskPost(MainActivity.getInstance(),categoryBundle);
			categoriesTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		}
		
		
		/**
		 * Builds a BusinessEntity search for text containing locationString, restricted to the
		 * locationName type. It then opens the location list with the request as JSON, first page
		 * of 20.
		 */
		private void getInspectionLocation(String locationString) {
			SearchRequest objRequest = new SearchRequest();
			try {
				List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute attribute1 = new SearchRequestAttribute();
				attribute1.setName("search_text");
				attribute1.setValue(locationString);
				attribute1.setCondition("CONTAINS");
				attributeList.add(attribute1);

				SearchRequestAttribute attribute2 = new SearchRequestAttribute();
				attribute2.setName("master_TypeCode");
				attribute2.setValue(locationName);

				attribute2.setCondition("IN");
				attributeList.add(attribute2);
				objRequest.setAttributes(attributeList);
				objRequest.setFilterCriteria("NONE");
				objRequest.setEntityName("BusinessEntity");
				objRequest.setPageIndex(0L);
				objRequest.setPageSize(20);

				SearchMeta objMeta = new SearchMeta();
				List<SearchResponseAttribute> attributes = new ArrayList<>();
				objMeta.setAttributes(attributes);
				objRequest.setResultDefn(objMeta);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Gson gson = new Gson();

			String objRequestString = gson.toJson(objRequest);

			Fragment inspectionLocationNumbersListFragment = new InspectionLocationNumbersListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.selvimex.pdi.get_inspection_location_numbers_return_values",
					objRequestString);
			MainActivity.getMainActivityInstance().navigateToTabFragment(
					inspectionLocationNumbersListFragment, bundle);
		}
		
		
		
		/**
		 * Loads the models of the selected category, or launches the model popup
		 * by passing the model search string.
		 */
		protected void getModel(final String modelValue){
			// For kcma, models for the selected category are loaded into modelSpinner in the
			// background. Otherwise a ProductCatalog search is built and the model list screen
			// opens.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse response) {
						// A null response, meta or status does nothing at all. A status other than
						// SUCCESS, null items, or an empty array calls handleModelInFailureCase.
						if (response != null) {
							if (response.getMeta() != null) {
								if (response.getMeta()
										.getStatus() != null) {
									
									if (response.getMeta()
											.getStatus()
											.equalsIgnoreCase("SUCCESS")) {
										if (response.getItems() != null) {
											String successJson = new Gson()
													.toJson(response
																	.getItems());
											if (successJson != null) {
												try {
													JSONArray jsonArr = new JSONArray(
															successJson);
													if (jsonArr.length() > 0) {
														Gson resGson = new Gson();
														Product[] arrModel = resGson
																.fromJson(
																		successJson,
																		Product[].class);
														
														// The adapter is set only when at least one product
														// was parsed and the spinner exists.
														if (arrModel != null
																&& arrModel.length > 0
																		&& modelSpinner != null) {
															
															setModelAdapter(arrModel);
														}
													} else {
														// Failure case
														handleModelInFailureCase();		
													}
												} catch (Exception ex) {
													// Parse errors are only printed, so the spinner
													// keeps its previous models.
													ex.printStackTrace();
												}

											}
										} else {
											// Failure case
											handleModelInFailureCase();
										}
									} else {
										// Failure case
										handleModelInFailureCase();
									}
								}
							}
						}
					}
				};
		
		// The selected category position is used directly as an index, so the category spinner
		// must hold exactly mCategoryCodes.length entries.
		if (mCategoryCodes !=null 
				&& mCategoryCodes.length > 0) {
			
			int selectedIndex = categorySpinner.getSelectedItemPosition();
			String selectedCategoryCode = mCategoryCodes[selectedIndex];

			if (selectedCategoryCode != null && selectedCategoryCode.trim().length() > 0) {
			
					Bundle bundle = new Bundle();
					bundle.putString("CATEGORY_CODE",
							selectedCategoryCode);
					
					// With no connection the request is silently skipped and nothing is shown.
					if (ConnectionManager.getInstance()
							.isInternetAvailable(
									MainActivity.getInstance())) {
						KCMAModelAsyncTaskPost task = new KCMAModelAsyncTaskPost(MainActivity.getInstance(),
								bundle, listener);
						task.executeOnExecutor(
								AsyncTaskManager.THREAD_POOL);
					}
				}
			}
		} else {
		
		SearchRequest objRequest = new SearchRequest();
		try
		{
			List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
			
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("search_text");
			attribute1.setValue(modelValue);
			attribute1.setCondition("CONTAINS");
			attributeList.add(attribute1);
			
			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_BrandCode");
			attribute2.setValue(brandCodes
							[brandSpinner.getSelectedItemPosition()]);
			attribute2.setCondition("IN");
			attributeList.add(attribute2);
			
			// This looks the spinner up from the activity and hides the field of the same name
			// inside this block.
			Spinner categorySpinner= (Spinner)MainActivity.getInstance().findViewById(R.id.categorySpinner);
			
			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("master_CategoryCode");
			String categoryCode=mCategoryCodes[categorySpinner.getSelectedItemPosition()];
			// Entry 0 of mCategoryCodes is the blank placeholder. A blank selection searches every
			// real category instead. For example, ["", "A", "B"] gives "A,B". If only the blank
			// entry exists, the value is "".
			if(categoryCode.equalsIgnoreCase("")){
				// No category selected: search in all categories after the blank first entry
				String codes="";
				if(mCategoryCodes.length>0){
					for(int i = 1; i < mCategoryCodes.length; i++){
						String categoryStr=mCategoryCodes[i];
						codes += categoryStr + ",";
						
					}
					// Drops the trailing comma added by the loop.
					if(codes.length()>0){
						codes=codes.substring(0, codes.length()-1);
					}
				}
				attribute3.setValue(codes);
			}else{
				attribute3.setValue(categoryCode);
			}
			attribute3.setCondition("IN");
			attributeList.add(attribute3);
					
			objRequest.setAttributes(attributeList);
			objRequest.setEntityName("ProductCatalog");
			objRequest.setPageIndex(0L);
			objRequest.setPageSize(20);
			
			SearchMeta objMeta = new SearchMeta();
			List<SearchResponseAttribute> attributes = new ArrayList<>();
			objMeta.setAttributes(attributes);
			objRequest.setResultDefn(objMeta);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		Gson gson = new Gson();
		
		String objRequestString = gson.toJson(objRequest);
		
		Fragment modelListFragment = new ModelListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.selvimex.pdi.get_model_return_object", objRequestString);
		MainActivity.getMainActivityInstance().navigateToTabFragment(modelListFragment, bundle);
		}
	}
		
		/**
		 * Searches serials containing serialValue for the selected brand and the model typed in
		 * modelEditText. It then opens the serial list with the request as JSON.
		 */
		private void getProductSerial(String serialValue){
			SearchRequest objRequest = new SearchRequest();
			try
			{
				List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute attribute1 = new SearchRequestAttribute();
				attribute1.setName("search_text");
				attribute1.setValue(serialValue);
				attribute1.setCondition("CONTAINS");
				attributeList.add(attribute1);
				
				SearchRequestAttribute attribute2 = new SearchRequestAttribute();
				attribute2.setName("master_BrandCode");
				attribute2.setValue(brandCodes
						[brandSpinner.getSelectedItemPosition()]);
				attribute2.setCondition("IN");
				attributeList.add(attribute2);
				
				SearchRequestAttribute attribute3 = new SearchRequestAttribute();
				attribute3.setName("master_Model");
				attribute3.setValue(modelEditText
						.getText().toString());
				attribute3.setCondition("IN");
				attributeList.add(attribute3);
				
				
				
				objRequest.setAttributes(attributeList);
				// The AGCO client feature switches the searched entity from ProductSerialLookup to
				// ProductSerial.
				if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"FEATURE_AGCO_CLIENT")){
					objRequest.setEntityName("ProductSerial");
				}else{
					objRequest.setEntityName("ProductSerialLookup");
				}
				objRequest.setPageIndex(0L);
				objRequest.setPageSize(20);

				SearchMeta objMeta = new SearchMeta();
				List<SearchResponseAttribute> attributes = new ArrayList<>();
				objMeta.setAttributes(attributes);
				objRequest.setResultDefn(objMeta);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			Gson gson = new Gson();

			String objRequestString = gson.toJson(objRequest);

			Fragment serialListFragment = new SerialListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.selvimex.pdi.get_product_serial_return_object", objRequestString);
			MainActivity.getMainActivityInstance().navigateToTabFragment(
					serialListFragment, bundle);
		}
		
		
		/**
	     * This method calls to fetch the inspection forms.
	     */
	    
		protected void getInspectionForms() {
			// Both branches post one JSON object of the form
			// {"inspectionType":..,"inspectionDate":..,"formCategory":..,"product":{"model":..,"brand":{"code":..},"productCategory":{"categoryCode":..}}}.
			// The values are inserted as plain text between quotes.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				String inspectionDateValue = createdDateValue
						.getText().toString();
				
				// This stays null, and the task is still started with null, when any of the three
				// spinners is missing.
				String inspectionJson = null;
				if (categorySpinner != null && modelSpinner != null && brandSpinner != null) {
				// kcma fixes the type to Pre-Delivery and the category to InspectionForm. The
				// model comes from modelSpinner, or "" when nothing is selected.
				inspectionJson = "{"
						+ "\""
						+ "inspectionType"
						+ "\""
						+ ":"
						+ "\""
						+ "Pre-Delivery"
						+ "\""
						+ ","
						
						+ "\""
						+ "inspectionDate"
						+ "\""
						+ ":"
						+ "\""
						+ inspectionDateValue
						+ "\""
						+ ","
						
						+ "\""
						+ "formCategory"
						+ "\""
						+ ":"
						+ "\""
						+ "InspectionForm"
						+ "\""
						+ "," 
						+ "\""
						+ "product"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "model"
						+ "\""
						+ ":"
						+ "\""
						+ (modelSpinner != null && modelSpinner.getSelectedItem() != null ? modelSpinner.getSelectedItem().toString() : "")
						+ "\""
						+ ","
						+ "\""
						+ "brand"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "code"
						+ "\""
						+ ":" + "\""
						+ brandCodes[brandSpinner.getSelectedItemPosition()]
						+ "\"" + "}"
						+ ","
						
						+ "\""
						+ "productCategory"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "categoryCode"
						+ "\""
						+ ":"
						+ "\""
						+ mCategoryCodes[categorySpinner
								.getSelectedItemPosition()] + "\"" + "}" + "}"
						+ "}";
				}
				
				InspectionFormsAsyncTaskPost inspectionFormsTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(),
						inspectionJson);
				inspectionFormsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				
			} else {
				EditText machineSerial = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
				if(machineSerial!=null){
					machineSerial.getText().toString();
				}
				EditText modelValue = (EditText) MainActivity.getInstance().findViewById(R.id.modelEditText);
				TextView inspectionDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				String inspectionDateValue = inspectionDate
						.getText().toString();

				// The general branch takes the type from mTypeCatalogEntryCodes, the category from
				// ApplicationContext.formCategory, and the model from the model text field.
				String inspectionJson = "{"
						+ "\""
						+ "inspectionType"
						+ "\""
						+ ":"
						+ "\""
						+ mTypeCatalogEntryCodes[typeSpinner
								.getSelectedItemPosition()]
						+ "\""
						+ ","
						+ "\""
						+ "inspectionDate"
						+ "\""
						+ ":"
						+ "\""
						+ inspectionDateValue
						+ "\""
						+ ","
						+ "\""
						+ "formCategory"
						+ "\""
						+ ":"
						+ "\""
						+ ApplicationContext.formCategory
						+ "\""
						+ ","
						+ "\""
						+ "product"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "model"
						+ "\""
						+ ":"
						+ "\""
						+ modelValue.getText().toString()
						+ "\""
						+ ","
						+ "\""
						+ "brand"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "code"
						+ "\""
						+ ":" + "\""
						+ brandCodes[brandSpinner.getSelectedItemPosition()]
						+ "\"" + "}" + "," + "\"" + "productCategory" + "\""
						+ ":" + "{" + "\"" + "categoryCode" + "\"" + ":" + "\""
						+ mCategoryCodes[categorySpinner
								.getSelectedItemPosition()] + "\"" + "}" + "}"
						+ "}";

				InspectionFormsAsyncTaskPost inspectionFormsTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(),
						inspectionJson);
				inspectionFormsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
		
		/**
	     * This method is used to update the inspection list.
	     * @param formsRequestResult
	     */
		
	    protected void updateFormsList(String formsRequestResult)
	    {
	    	try
	    	{
	    		Gson gsonObj=new Gson();
	    		// A null or malformed result throws here and ends in the catch, which leaves the
	    		// spinners unchanged.
	    		pdiFormList=gsonObj.fromJson(formsRequestResult, InspectionFormItem[].class);
	    		
	    		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
	    			// Arrays are one longer than the list, with a blank at position 0. Spinner
	    			// position p therefore maps to pdiFormList[p-1].
	    			formNames = new String[pdiFormList.length+1];
	    			formCodes = new String[pdiFormList.length+1];
					formNames[0] = "";
					formCodes[0] = "";
					versionNumbers = new HashMap<String, List<String>>();
					
					for(int i = 0;i < pdiFormList.length;i++){
						// A form with no name gets a blank label. Its code stays null, and it gets
						// no versionNumbers entry.
						if(pdiFormList[i].getFormName() == null){
							formNames[i+1] = "";
						}else{
							formNames[i+1] = pdiFormList[i].getFormName();
							formCodes[i+1] = pdiFormList[i].getFormCode();
							// A repeated form code overwrites the earlier version list.
							versionNumbers.put(pdiFormList[i].getFormCode(),pdiFormList[i].getVersionNumbers());
						}
					}
					
					setAdapterForFormTypeSpinner();
	    		}else{
	    		
	    			String[] inspectionFormList= new String[pdiFormList.length+1];
	    		
	    		
	    		inspectionFormList[0]="";
	    		for(int i=0;i<pdiFormList.length;i++)
	    		{
	    			// Without a name, the form code is shown instead, or "" when both are null.
	    			if(pdiFormList[i].getFormName()==null){
	    				if(pdiFormList[i].getFormCode()!=null){
		    				inspectionFormList[i+1]=pdiFormList[i].getFormCode();
	    				}else{
	    					inspectionFormList[i+1]="";
	    				}
	    			}
	    			else{
	    				inspectionFormList[i+1]=pdiFormList[i].getFormName();
	    			}
	    		}
	    		
	    		// A single form replaces the list with just its name, with no blank placeholder.
	    		// Position 0 is then that form.
	    		if(pdiFormList.length==1)
	    		{
	    			inspectionFormList = new String[pdiFormList.length];
	    			inspectionFormList[0] = pdiFormList[0].getFormName();
	    		}
	    		ArrayAdapter<String> formsAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
	    				R.layout.simple_spinner_item_medium, inspectionFormList);
	    		
	    		inspectionFormSpinner.setAdapter(formsAdapter);
	    		
	    		
	    		// formSelected must be non-null here; an empty string skips preselection.
	    		if(!formSelected.equals(""))
	    		{
	    			for(int i=1;i<inspectionFormList.length;i++)
	    			{
	    				if(formSelected.equals(inspectionFormList[i]))
	    				{
	    					inspectionFormSpinner.setSelection(i);
	    					break;
	    				}
	    			}
	    		}
	    		
	    		}
	    	}catch(Exception ex){
	    		// Every failure, including a null list or spinner, is only logged.
	    		Log.e(loggerTag, ex.getMessage(),ex);
	    		
	    	}
	    }
	    
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(lastTouchedField == 1){
					removeValidationMessage("R.id.inspectionEquipments_0_equipmentSerial");
				}
				if(lastTouchedField == 2){
					removeValidationMessage("R.id.inspectionEquipments_0_extension_extn02Code");
				}
				if(lastTouchedField == 3){
					removeValidationMessage("R.id.inspectionEquipments_0_currentHours");
					removeValidationMessage("R.id.CURR_HRS_ALRT");
				}
				if(lastTouchedField == 4){
					removeValidationMessage("R.id.inspectionEquipments_0_equipmentOwner_code");
				}
				if(lastTouchedField == 5){
					removeValidationMessage("R.id.inspectionDate");
				}
			}


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id=v.getId();
				
				if(id==R.id.machineSerialValue){
					lastTouchedField = 1;
				}else if(id==R.id.machineLocationValue){
					lastTouchedField = 2;
				}else if(id==R.id.currentHoursValue){
					lastTouchedField = 3;
				}else if(id==R.id.customerNameValue){
					lastTouchedField = 4;
				}else if(id==R.id.inspectionDate){
					lastTouchedField = 5;
				}
				// Returning false lets the view still handle the touch, so focus and the keyboard
				// behave as usual.
				return false;
			}
			
			private boolean performValidations() {				
				boolean hasErrors = false;
				
				String mailID = ((EditText)MainActivity.getInstance().findViewById(R.id.dealerEmailEditText)).getText().toString();
				if(mailID.length() != 0){
					if (!mailID.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")) {
						MizeUtil.showDialog(MainActivity.getInstance(), R.string.emailAddressNotValid);
						hasErrors = false;
					}else{
						hasErrors = true;
					}
				}else{
					hasErrors = true;
				}

				return hasErrors;
			}
			
			public void checkBarcode(){
				if (CXBranding.getInstance().getCxCloudConfigSource() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode().equalsIgnoreCase("kcma")) {
				}else{
					EditText serial = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
					if(serial!=null){
						if(!isScanned){
							serial.setText("");
						}
					}
				
					// The barcode is read once and then removed both here and through
					// savePreference. A later call therefore does not fill in the same scan again.
					SharedPreferences mPrefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
					String barCode = mPrefs.getString("barcode","");
					
				// removing our variable contents after accessing
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("barcode", null);
				ed.commit();
				
				MainActivity.getMainActivityInstance().savePreference("barcode", null);
				
	
				// A missing or empty barcode leaves the serial field as it is.
				if(serial!=null&&barCode!=null&&barCode.length()>0){
					
					serial.setText(barCode);
	
				}
				}
			
				
			}

    public void updateUI(){
        TextView view_barcode=(TextView) MainActivity.getInstance().findViewById(R.id.textView_barcode);
        TextView view_txt_serialno= (TextView) MainActivity.getInstance().findViewById(R.id.textView_serialno);
        Button btn_ocedemo=(Button)MainActivity.getInstance().findViewById(R.id.btn_ocr);

        // Visibility changes only when all three views are found in the activity. If any of them
        // is missing, nothing changes.
        if(flag_ocr && view_barcode != null && view_txt_serialno !=null &&btn_ocedemo != null ) {
            view_barcode.setVisibility(View.VISIBLE);
            view_txt_serialno.setVisibility(View.VISIBLE);
            btn_ocedemo.setVisibility(View.VISIBLE);
        }
        else if(view_barcode!=null && view_txt_serialno!=null && btn_ocedemo!=null)
        {
            view_barcode.setVisibility(View.GONE);
            view_txt_serialno.setVisibility(View.GONE);
            btn_ocedemo.setVisibility(View.GONE);
        }
    }

    public void updateResults(String result){
        EditText et;
        et = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
        // The text comes from the static AsyncProcessTask.Serialvalue, not from the result
        // argument.
        et.setText(AsyncProcessTask.Serialvalue);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the kcma tenant does not use the location selection below
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        // The position counts the blank placeholder at 0, so it maps directly onto
        // mLocationCatalogEntryCodes.
        locationPosition = position;
        // The bounds check keeps a selection from an adapter of another length from reading past
        // the codes array.
        if (locationPosition < mLocationCatalogEntryCodes.length)
            locationName = mLocationCatalogEntryCodes[locationPosition];
    }

    private void updateInspectionLocationTypes() {
        try {
            // Only the first catalog returned for "InspectionLocationType" is read. Any exception
            // while building the arrays is swallowed, and the spinner keeps whatever adapter it
            // already had.
            List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionLocationType");
            List<CatalogEntryCaches> cachesList = null;
            if (null != catalogs) {
                cachesList = catalogs.get(0).getCatalogEntryCaches();
            }
            // The catalog list is shifted by one so that slot 0 holds an empty placeholder. For
            // example, 3 catalog entries give arrays of length 4, and entry i is stored at index i
            // + 1.
            mLocationCatalogEntryCodes = new String[cachesList.size() + 1];
            mLocationCatalogEntryNames = new String[cachesList.size() + 1];

            // Index 0 is the blank choice, so real entries start at index 1 in both the code and
            // name arrays.
            mLocationCatalogEntryCodes[0] = "";
            mLocationCatalogEntryNames[0] = "";


            for (int i = 0; i < cachesList.size(); i++) {
                mLocationCatalogEntryCodes[i + 1] = cachesList.get(i).getEntryCode();
                mLocationCatalogEntryNames[i + 1] = cachesList.get(i).getEntryName();
            }

            setAdapterForInspectionLocationSpinner();
        } catch (Exception workflow) {
        }
    }

    protected void setAdapterForInspectionLocationSpinner() {
        try {
            ArrayAdapter<String> inspectionLocatioSpinnerAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mLocationCatalogEntryNames);
            inspectionLocatioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Online and offline layouts have separate spinners, and only the one matching
            // NetworkDetector.isOnline gets the adapter and listener.
            if (NetworkDetector.isOnline) {
                inspectionLocationSpinner.setAdapter(inspectionLocatioSpinnerAdapter);
                // Index 1 is the first real location, so the placeholder is never preselected.
                inspectionLocationSpinner.setSelection(1);
                inspectionLocationSpinner.setOnItemSelectedListener(this);
                // A touch anywhere on the surrounding layout opens the spinner. Returning false
                // lets the layout still handle the event normally.
                inspectonLocationLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        inspectionLocationSpinner.performClick();
                        return false;
                    }
                });
            } else {
                inspectionLocationSpinnerOffline.setAdapter(inspectionLocatioSpinnerAdapter);
                inspectionLocationSpinnerOffline.setSelection(1);
                inspectionLocationSpinnerOffline.setOnItemSelectedListener(this);
                inspectonLocationLayoutOffline.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        inspectionLocationSpinnerOffline.performClick();
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }


    private void updateInspectionTypes() {
        try {
            ResultList[] workflow = null;
            String formTypes = MainActivity.getMainActivityInstance().fields.datasource.getFormTypes(MainActivity.getInstance(), ApplicationContext.formCategory);
            if (null != formTypes) {
                Gson gson = new Gson();
                workflow = gson.fromJson(formTypes, ResultList[].class);
            }
            // The form types follow the same layout as the locations: a blank entry at 0, then one
            // slot per ResultList, so 2 form types give arrays of length 3.
            mTypeCatalogEntryCodes = new String[workflow.length + 1];
            mTypeCatalogEntryNames = new String[workflow.length + 1];

            mTypeCatalogEntryCodes[0] = "";
            mTypeCatalogEntryNames[0] = "";


            for (int i = 0; i < workflow.length; i++) {
                mTypeCatalogEntryCodes[i + 1] = workflow[i].getCode();

                // A form type with a null or empty name is shown by its code, so no visible entry
                // is blank except the placeholder.
                if (workflow[i].getName() != null && workflow[i].getName().length() > 0) {
                    mTypeCatalogEntryNames[i + 1] = workflow[i].getName();
                } else {
                    mTypeCatalogEntryNames[i + 1] = workflow[i].getCode();
                }
            }
            setAdapterForInspectionTypeSpinner();
        } catch (Exception e) {
        }
    }

    private void setAdapterForInspectionTypeSpinner() {
        try {
            if (mTypeCatalogEntryNames != null) {
                ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                        R.layout.spinner_item, mTypeCatalogEntryNames);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (NetworkDetector.isOnline) {
                    typeSpinner.setAdapter(typeAdapter);
                    // The array always has at least the placeholder, so this check is true
                    // whenever the adapter is set.
                    if (mTypeCatalogEntryNames.length > 0) {
                        typeSpinner.setSelection(1);
                    }
                } else {
                    inspectionTypeSpinneroffline.setAdapter(typeAdapter);
                    inspectionTypeSpinneroffline.setSelection(1);
                }

            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    protected void getInspectionLocationNumbers() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("code", code);
        extras.putString("typeCode", typeCode);
        InspectionLocationNumbersAsyncTaskPost inspectionLocationNumbersAsyncTaskPost = new InspectionLocationNumbersAsyncTaskPost(MainActivity.getInstance(), extras);
        inspectionLocationNumbersAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    // dealer users only get dealer-type entities, all other users get every entity
    public ArrayList<ChildBusinessEntity> modifyListForDealer(ChildBusinessEntity[] children) {
        ArrayList<ChildBusinessEntity> businessEntitieses = new ArrayList<ChildBusinessEntity>();
        for (int i = 0; i < children.length; i++) {
            // loginUser must be non-null before this is called, because it is dereferenced on
            // every element.
            if (loginUser.equalsIgnoreCase("dealer")) {
                if (children[i].getTypeCode().equalsIgnoreCase("dealer")) {
                    businessEntitieses.add(children[i]);
                }
            } else {
                businessEntitieses.add(children[i]);
            }
        }
        return businessEntitieses;
    }

    protected void updateInspectionLocationNumbers(String result) {
        try {

            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                Gson gson = new Gson();
                ChildBusinessEntity[] businessEntitieses = gson.fromJson(result, ChildBusinessEntity[].class);

                ArrayList<ChildBusinessEntity> businessEntity = modifyListForDealer(businessEntitieses);

                // The filtered list becomes the array that fills mDealerCodes and
                // mDealerTypeCodes, so indexes in those arrays refer to filtered entities.
                businessEntitieses = businessEntity.toArray(new ChildBusinessEntity[businessEntity.size()]);

                // The same layout is used here: a blank placeholder at 0, then entity i at i + 1.
                mDealerCodes = new String[businessEntitieses.length + 1];
                mDealerTypeCodes = new String[businessEntitieses.length + 1];

                mDealerCodes[0] = "";
                mDealerTypeCodes[0] = "";

                for (int i = 0; i < businessEntitieses.length; i++) {
                    mDealerCodes[i + 1] = businessEntitieses[i].getCode();
                    mDealerTypeCodes[i + 1] = businessEntitieses[i].getTypeCode();
                }

                setAdapterForDealerSpinner();

                //from the list, select the same dealer as inspection dealer
                if (code != null && mDealerCodes != null && mDealerCodes.length > 0) {
                    // The search starts at 1 to skip the placeholder. If several entries match,
                    // the last one stays selected and is stored in dealerSelectedIndex.
                    for (int i = 1; i < mDealerCodes.length; i++) {
                        if (mDealerCodes[i] != null && mDealerCodes[i].trim().equals(code.trim())) {
                            dealerSpinner.setSelection(i);
                            dealerSelectedIndex = i;
                        }
                    }
                }

                // When coming from the expandable screen, the form's requestor overrides the match
                // against code made above.
                if (ExpandableListFragment.isFromExpandableScreen) {
                    if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                        for (int i = 1; i < mDealerCodes.length; i++) {
                            if (mDealerCodes[i].equals(inspectionForm.getRequestor().getCode()))
                                dealerSpinner.setSelection(i);
                        }
                        // The spinner position indexes mDealerTypeCodes and mDealerCodes directly.
                        // The spinner order must therefore match these arrays for the stored
                        // dealer to be the one shown.
                        dealerTypeCode = mDealerTypeCodes[dealerSpinner.getSelectedItemPosition()];
                        dealerCode = mDealerCodes[dealerSpinner.getSelectedItemPosition()];
                    }
                }
            } else {//when other tenants logged in
                Gson gson = new Gson();
                ChildBusinessEntity[] businessEntitieses = gson.fromJson(result, ChildBusinessEntity[].class);

                // For tenants other than kcma, the location number arrays use the same layout: a
                // blank at 0 and entity i at i + 1.
                mCodes = new String[businessEntitieses.length + 1];
                mTypeCodes = new String[businessEntitieses.length + 1];

                mCodes[0] = "";
                mTypeCodes[0] = "";


                for (int i = 0; i < businessEntitieses.length; i++) {
                    mCodes[i + 1] = businessEntitieses[i].getCode();
                    mTypeCodes[i + 1] = businessEntitieses[i].getTypeCode();
                }
                setAdapterForInspectionLocationNumberSpinner();

                // preselect the first entry after the empty placeholder
                inspectionLocationNumberSpinner.setSelection(1);

                // This is kept equal to the spinner selection set just above.
                inspectionLocationSelectedIndex = 1;
            }
        } catch (Exception workflow) {
        }
    }

    protected void setAdapterForInspectionLocationNumberSpinner() {
        // kcma uses the dealer spinner instead, so this adapter is set only for other tenants.
        if (CXBranding.getInstance().getCxCloudConfigSource() == null
                || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
                || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            // Without data yet, a two-slot array of nulls still gives the adapter something to
            // show.
            if (mCodes == null)
                mCodes = new String[2];
            ArrayAdapter<String> inspectionLocationNumberSpinnerAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCodes);
            inspectionLocationNumberSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            inspectionLocationNumberSpinner.setAdapter(inspectionLocationNumberSpinnerAdapter);
            inspectionLocationNumberLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    inspectionLocationNumberSpinner.performClick();
                    return false;
                }
            });
        }
    }

    protected void getLocationName(int locationNumberSpinnerPositon) {
        // the kcma tenant does not call the inspection location service
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        Bundle bundle = new Bundle();
        // The position indexes mCodes and mTypeCodes, so position 0 sends the empty placeholder
        // code.
        bundle.putString("code", mCodes[locationNumberSpinnerPositon]);
        bundle.putString("typeCode", mTypeCodes[locationNumberSpinnerPositon]);
        // Without a connection no request is made, and the current location name and contact
        // fields stay as they are.
        if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            InspectionLocationNameAsyncTaskPost inspectionLocationNameAsyncTaskPost = new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {

                @Override
                public void onPostExecute(String result) {
                    // The string the task stored is used, not the argument passed in.
                    result = this.mReturnString;
                    progress.dismiss();
                    if (checkForSuccess()) {
                        NewInspectionFormFragment.this.updateInspectionLocationName(result);
                    } else {
                        // A null result is treated as a network error. Any other failing result is
                        // shown to the user and clears the dealer info.
                        if (result == null) {
                            MizeUtil.displayNetworkError(MainActivity.getInstance());
                        } else {
                            NewInspectionFormFragment.this.displayFailureMessage(result);
                            NewInspectionFormFragment.this.setEmptyDealerInfo();//clear dealer info on failure
                        }
                    }
                }
            };
            inspectionLocationNameAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    protected void updateInspectionLocationName(String result) {
        try {
            Gson gson = new Gson();
            ParentBusinessEntity[] businessEntitieses = gson.fromJson(result, ParentBusinessEntity[].class);

            // Only the first returned entity is used, and only its first intl entry gives the
            // name.
            if (businessEntitieses[0] == null) return;

            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                dealerCode = businessEntitieses[0].getCode();
                dealerTypeCode = businessEntitieses[0].getTypeCode();

                // For kcma the entity fills the dealer fields, and the contact name and email come
                // from the logged-in user, not from the entity.
                dealerName = businessEntitieses[0].getIntl().get(0).getName();

                dealerNameValue.setText(businessEntitieses[0].getIntl().get(0).getName());
                dealerContactNameValue.setText(loginUserName);
                userEmailValue.setText(loginUserEmail);
            } else {//for other tenants
                mLocationNumber = businessEntitieses[0].getCode();
                mLocationName = businessEntitieses[0].getIntl().get(0).getName();

                userLocationNameTextView.setText(mLocationName);

                if (businessEntitieses[0].getBeContact() != null) {
                    // An empty contact list clears both fields. A contact without entity details
                    // leaves the fields unchanged.
                    if (businessEntitieses[0].getBeContact().size() == 0) {
                        dealerContactEditText.setText("");
                        dealerEmailEditText.setText("");
                    } else {
                        if (businessEntitieses[0].getBeContact().get(0).getEntityContact() != null) {
                            dealerContactEditText.setText(businessEntitieses[0].getBeContact().get(0).getEntityContact().getPhone());
                            dealerEmailEditText.setText(businessEntitieses[0].getBeContact().get(0).getEntityContact().getEmail());
                        }
                    }
                }
            }
        } catch (Exception workflow) {

        }
    }

    public void getCountries() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }

        SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // The request body is built by string concatenation from saved preferences. A missing
        // preference becomes an empty languageCode or countryCode.
        String bodyReq = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + sharedPref.getString("LANG_CODE", "") +
                "\",\"countryCode\":\"" + sharedPref.getString("COUNTRY_CODE", "") + "\"}}]}";

        GetCountriesAsyncTaskPost getCountriesAsyncTaskPost = new GetCountriesAsyncTaskPost(MainActivity.getInstance(), bodyReq);
        getCountriesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    protected void getStates() {
        String code = null;
        SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // countryCodes must line up with the country spinner's positions.
        code = countryCodes[countrySpinner.getSelectedItemPosition()];

        String bodyReq = "{\"code3\":\"" + code + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + sharedPref.getString("LANG_CODE", "")
                + "\",\"countryCode\":\"" + sharedPref.getString("COUNTRY_CODE", "") + "\"}}]}";

        // An empty code means no country is chosen, so no states request is sent.
        if (!code.equals("")) {
            GetStatesAsyncTaskPost getStatesAsyncTaskPost = new GetStatesAsyncTaskPost(MainActivity.getInstance(), bodyReq);
            getStatesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 0 starts a crop of the fixed capture file. Request code 2 is the crop
        // result requested in perform_crop.
        if (requestCode == 0) {


            //Create a file to store the result
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);

        } else if (requestCode == 2) {
            // mCropImagedUri is set by perform_crop before the crop activity starts, and this
            // branch depends on it.
            imageFilePath = mCropImagedUri.getPath();

            try {

                // A failure to delete resultUrl is ignored, so processing continues either way.
                MainActivity.getInstance().deleteFile(resultUrl);
            } catch (Exception e) {

            }

            // The cropped file path and resultUrl are passed to AsyncProcessTask for processing.
            new AsyncProcessTask(this, "New").execute(imageFilePath, resultUrl);
        }
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Create a File for saving an image
     */
    public static File getOutputMediaFile() {
        // Every call resolves to the same "image.jpg" in the "Trimble" pictures folder, so each
        // capture replaces the previous one.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Trimble");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                // If the folder cannot be created, null is returned instead of a file.
                return null;
            }
        }

        return new File(mediaStorageDir.getPath() + File.separator + "image.jpg");
    }

    protected boolean perform_crop(Uri picUri) {

        try {
            // The check is on the field imageFileUri, not the picUri argument. When it is null, no
            // crop starts and false is returned.
            if (imageFileUri != null) {
                //call the standard crop action intent (the user device may not support it)
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                //indicate image type and Uri
                cropIntent.setDataAndType(imageFileUri, "image/*");
                //set crop properties
                cropIntent.putExtra("crop", "true");
                //indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                //indicate output X and Y
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("outputX", 200);
                cropIntent.putExtra("outputY", 100);

                // the cropped image is written to the output Uri instead of being returned as data
                cropIntent.putExtra("return-data", false);

                //Create Actual file object for storing output image...
                File f = createNewFile("CROP_");
                try {
                    // The empty file is created up front so the crop activity has an existing
                    // target. An IOException is only logged.
                    f.createNewFile();
                } catch (IOException ex) {
                    Log.e("io", String.valueOf(ex.getMessage()));
                }

                mCropImagedUri = Uri.fromFile(f);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
                // Request code 2 routes the result to the crop branch of onActivityResult.
                startActivityForResult(cropIntent, 2);

                return true;
            }else
                return false;


        } catch (Exception anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
        return false;
    }

    /**
     * Creates a time-stamped jpg file in the /mypics/ directory of external storage
     */
    private File createNewFile(String prefix) {
        // A null or empty prefix falls back to "IMG_".
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newDirectory = new File(Environment.getExternalStorageDirectory() + "/mypics/");
        if (!newDirectory.exists()) {
            if (newDirectory.mkdir()) {
                Log.d(MainActivity.getInstance().getClass().getName(), newDirectory.getAbsolutePath() + " directory created");
            }
        }
        // The name is the prefix plus the current time in milliseconds, for example "CROP_"
        // followed by 1234567890 gives CROP_1234567890.jpg.
        File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));
        // If that name already exists, the file is replaced by an empty one. A new name is
        // returned without creating the file.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Falls back to default properties so later getters such as getMinusImgName never hit a null
     * object.
     */
    public void initNewInspectBrandObject() {
        mzNewInspectBrandProperties = (MZNewInspectBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZNewInspectBrandProperties.class.getName());
        if (mzNewInspectBrandProperties == null) {
            mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
        }
    }

    public HashMap<Integer, HashMap<Integer, View>> getViewMap() {
        return adapterViewMap;
    }

    private void downloadFormData(String HomeList, InspectionForm[] formInstances) {
        //Save Form to DB

        MainActivity.getMainActivityInstance().saveFormToDB(formInstances, true);

        Meta inspectionListMeta = null;
        try {
            Gson gson = new Gson();
            JSONObject jRoot = new JSONObject(HomeList);
            String metaFormList = jRoot.get("meta").toString();
            inspectionListMeta = gson.fromJson(metaFormList, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Meta is saved even when parsing failed, in which case it is null. formInstances must not
        // be empty, because the first form's id is the key.
        MainActivity.getMainActivityInstance().saveMetaToDB(inspectionListMeta, formInstances[0].getId().toString());
        SyncHelper.downloadDataForOffline(formInstances, "download_type");
    }


    public void updateSerialData() {
        if (null != serialDomain) {
            pinValue.setText(serialDomain.getPin());
            engineSerialValue.setText(serialDomain.getEngineSerial());
            lastReportedMachineHoursValue.setText(serialDomain.getReportedHours());
            machineStatusValue.setText(serialDomain.getMachineStatus());
            warrantyStartDateValue.setText(serialDomain.getWarrantyStartDate());
            machineApplicationValue.setText(serialDomain.getMachineApp());

        } else {
            pinValue.setText("");
            engineSerialValue.setText("");
            lastReportedMachineHoursValue.setText("");
            machineStatusValue.setText("");
            warrantyStartDateValue.setText("");
            machineApplicationValue.setText("");
        }
    }

    /**
     * An empty or null currentHours leaves the stored value unchanged. Only the first equipment's
     * extension gets the hours.
     */
    private void setCurrentHours() {
        if (currentHours != null && !currentHours.equals("")) {
            if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
                if (inspectionForm.getInspectionEquipments().size() != 0) {
                    inspectionForm.getInspectionEquipments().get(0).getExtension().setExtn03Code(currentHours);
                }
            }
        }
    }

    private void retrieveAppMessages(ValidateResponse response) {
        if (null != response) {
            appMesagesMap = response.getAppErrorMessages();
        } else {
            response = null;
        }
        displayValidationMessages(response);
    }


    private void displayValidationMessages(ValidateResponse response) {
        if (null != response) {
            for (int i = 0; response.getAppMessages() != null && i < response.getAppMessages().size(); i++) {
                // Only messages whose field is "inspectionTab" (any case) apply to this form; a
                // null field is treated as another tab.
                if (isInspectionTab(response, i)) {
                    String fieldKey = response.getAppMessages().get(i).getFieldKey();
                    TextView errorText = getErrorLabelView(fieldKey);
                    // appMesagesMap holds the message texts and is set in retrieveAppMessages
                    // before this runs. A message whose key has no text hides its label instead of
                    // leaving old text.
                    String errorMsg = appMesagesMap.get(fieldKey);

                    if (errorText != null && errorMsg != null) {
                        errorText.setText(errorMsg);
                        errorText.setVisibility(View.VISIBLE);
                    } else if (errorText != null) {
                        errorText.setText("");
                        errorText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private boolean isInspectionTab(ValidateResponse response, int i) {
        boolean isInspectionTab = false;
        if (response.getAppMessages().get(i).getField() != null) {
            isInspectionTab = response.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
        }
        return isInspectionTab;
    }

    private TextView getErrorLabelView(String key) {
        if (key != null) {
            // The map is refilled from the layout on every call with a non-null key. Keys are the
            // literal text "R.id." plus the server field key, not resource ids, so a field key
            // with no entry returns null and its message is not shown.
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", v.findViewById(R.id.inspectionEquipments_0_equipmentSerial));
            errorLabelMap.put("R.id.inspectionEquipments_0_extension_extn02Code", v.findViewById(R.id.inspectionEquipments_0_extension_extn02Code));
            errorLabelMap.put("R.id.inspectionEquipments_0_currentHours", v.findViewById(R.id.inspectionEquipments_0_currentHours));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", v.findViewById(R.id.inspectionEquipments_0_equipmentCategory));
            errorLabelMap.put("R.id.formInstance_formDefinition_formCode", v.findViewById(R.id.formInstance_formDefinition_formCode));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", v.findViewById(R.id.inspectionEquipments_0_equipmentOwner_code));
            errorLabelMap.put("R.id.inspectionDate", v.findViewById(R.id.inspectionDate));
            errorLabelMap.put("R.id.CURR_HRS_ALRT", v.findViewById(R.id.CURR_HRS_ALRT));
        }
        // A null key skips the refill but still looks up "R.id.null".
        return errorLabelMap.get("R.id." + key);
    }

    protected void setDealerInfo(HomeList searchList) {
        String dealerFname = "";
        Attributes[] homeAttributesList = searchList.getAttributes();
        // The three passes find first name, last name and email independently, so attribute order
        // does not matter. If a name repeats, the last match wins. The names are joined with no
        // separator, for example "Ann" and "Lee" give "AnnLee". A missing attribute leaves "" in
        // its place.
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_FirstName":
                    dealerFname = attributeValue;
                    break;
            }
        }
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_LastName":
                    dealerFname = dealerFname + (attributeValue);
                    break;
            }
        }
        dealerContactNameValue.setText(dealerFname);

        String email = "";
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_Email":
                    email = attributeValue;
                    break;
            }
        }
        userEmailValue.setText(email);
    }


    public void updateLocationDetails(BusinessEntity mSearchResponse) {
        // When N/A is unchecked, every customer address field is cleared and both spinners go back
        // to position 0, the unselected entry, so details from an earlier lookup do not remain.
        if (isNAChecked) {
            updateCustomerInfo(mSearchResponse);
        } else {
            customerNameValue.setText("");
            addressLine1EditText.setText("");
            addressLine2EditText.setText("");
            addressLine3EditText.setText("");
            zipCodeEditText.setText("");
            cityEditText.setText("");
            countrySpinner.setSelection(0);
            stateSpinner.setSelection(0);
            customerEmailAddressValue.setText("");
        }
    }

    /**
     * Returns null when the first equipment has no extn03Code, but "" when the form or its
     * equipment list is missing or the list is empty.
     */
    private String getCurrentHours() {
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
            if (inspectionForm.getInspectionEquipments().size() != 0)
                return inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn03Code() != null ? inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn03Code() : null;
        } else
            return "";
        return "";
    }

    /**
     * The icon and visibility follow the flag passed in, and the inverse is returned; callers must
     * store the result to toggle. true shows the layout with a minus icon. The branded icon is
     * applied after the default, so it wins when present.
     */
    private boolean handleExpandIconAction(boolean isExpanded, ImageView expandIconImgVw, LinearLayout layout) {
        if (isExpanded) {
            expandIconImgVw.setImageResource(R.drawable.minus_icon);
            BrandingHelper.changeBrandIcon(expandIconImgVw, mzNewInspectBrandProperties.getMinusImgName());
            layout.setVisibility(View.VISIBLE);
            isExpanded = false;
        } else {
            expandIconImgVw.setImageResource(R.drawable.plus_icon);
            BrandingHelper.changeBrandIcon(expandIconImgVw, mzNewInspectBrandProperties.getPlusImgName());
            layout.setVisibility(View.GONE);
            isExpanded = true;
        }
        return isExpanded;
    }

    private View.OnTouchListener getTouchListener() {

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a view whose id is 1 takes part. While it is touched, the parent is told
                // not to intercept touch events, so that view scrolls or drags itself instead of
                // the enclosing scroll container; on ACTION_UP the parent gets interception back.
                // Masking with ACTION_MASK strips the pointer index bits so multi-touch up events
                // compare correctly. Returning false leaves the event for the view's own handling.
                if (view.getId() == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        };
        return touchListener;
    }

    private void getDealers() {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("typeCode", typeCode);
        InspectionLocationNumbersAsyncTaskPost inspectionLocationTaskPost = new InspectionLocationNumbersAsyncTaskPost(MainActivity.getInstance(), bundle);
        inspectionLocationTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void setAdapterForDealerSpinner() {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                    R.layout.custom_spinner, mDealerCodes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dealerSpinner.setAdapter(adapter);

            //To control setOnItemSelectedListener work only on dealer spinner touch
            dealerSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isDealerSpinnerClicked = true;
                    return false;
                }
            });

            // Spinner fires onItemSelected when the adapter is set or a selection is made in code,
            // not only on user picks. The flag is set by the touch listener and cleared here, so
            // the dealer lookup runs once per touch and not on programmatic selection. The flag
            // starts true, so the first callback after the adapter is set also runs getDealerName.
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (isDealerSpinnerClicked) {
                        getDealerName(position);
                        dealerSelectedIndex = dealerSpinner.getSelectedItemPosition();
                        isDealerSpinnerClicked = false;
                        // Both arrays are indexed by the same spinner position, so
                        // mDealerTypeCodes must be at least as long as mDealerCodes and in the
                        // same order; a shorter array throws here.
                        dealerTypeCode = mDealerTypeCodes[dealerSpinner.getSelectedItemPosition()];
                        dealerCode = mDealerCodes[dealerSpinner.getSelectedItemPosition()];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception exception) {
            logger.error(exception.getMessage(), exception);
        }
    }

    protected void getDealerName(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("code", mDealerCodes[position]);
        bundle.putString("typeCode", mDealerTypeCodes[position]);
        getInspectionLocation(mDealerCodes[position], mDealerTypeCodes[position]);
    }

    public void getInspectionLocation(String code, String typeCode) {
        // A blank or whitespace-only code or type code, or no internet connection, means no
        // request is sent and nothing on the form changes. Values are trimmed before sending.
        if (code != null && code.trim().length() > 0 && typeCode != null && typeCode.trim().length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code.trim());
            bundle.putString("typeCode", typeCode.trim());
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                InspectionLocationNameAsyncTaskPost inspectionLocationTaskPost = new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {
                    @Override
                    public void onPostExecute(String str) {
                        // The callback argument is replaced with the task's own mReturnString, so
                        // the parsed body is always that field, whatever is passed in.
                        str = mReturnString;
                        progress.dismiss();
                        if (checkForSuccess()) {
                            BusinessEntity[] businessEntity = null;
                            try {
                                Gson gson = new Gson();
                                businessEntity = gson.fromJson(str, BusinessEntity[].class);
                                if (businessEntity != null && businessEntity.length > 0) {
                                    // isDealer selects between two uses of the same lookup and is
                                    // reset to false after one response in either branch, so each
                                    // true setting serves a single lookup. In the dealer case the
                                    // code and name come from the first returned entity, while the
                                    // contact name and email come from the logged-in user.
                                    if (isDealer) {
                                        isDealer = false;

                                        dealerCodeEditText.setText(businessEntity[0].getCode());
                                        dealerNameValue.setText(businessEntity[0].getName());
                                        dealerContactNameValue.setText(loginUserName);
                                        userEmailValue.setText(loginUserEmail);
                                    } else {
                                        dealerNameValue.setText(businessEntity[0].getName());
                                        // The scan starts at 1, so position 0 of countryCodes is
                                        // never matched and stays the unselected state. The
                                        // entity's country may match on either its code or its
                                        // code3 value. This reads the first address without a size
                                        // check; an empty address list throws and is swallowed by
                                        // the catch below, which also skips updateLocationDetails.
                                        for (int i = 1; i < countryCodes.length; i++) {
                                            if (businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null && (countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) || countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3()))) {
                                                countrySpinner.setSelection(i);
                                                if (businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
                                                    stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
                                                }
                                                // getStates runs after stateCode is set, so the
                                                // state list it loads can use that code for
                                                // selection. It runs for every matching index.
                                                getStates();

                                            }
                                        }
                                    }
                                    // Only the first entity of a non-empty result is used; an
                                    // empty or null array changes no fields.
                                    updateLocationDetails(businessEntity[0]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a failed lookup the dealer case clears the stored dealer codes so
                            // a stale dealer is not kept. The location case unchecks the N/A box
                            // instead.
                            if (isDealer) {
                                isDealer = false;

                                dealerNameValue.setText("");

                                dealerCode = "";
                                dealerTypeCode = "";
                            } else {
                                naOfLocation.setChecked(false);
                                isNAChecked = false;
                            }
                        }
                    }
                };

                inspectionLocationTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        }

    }

    private void getCountriesList() {
        SharedPreferences pref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String langCode = pref.getString("LANG_CODE", "");
        String countryCode = pref.getString("COUNTRY_CODE", "");
        // The request JSON is built by string joining. A missing preference sends an empty
        // language or country code.
        String requestObject = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + langCode + "\"," + "\"countryCode\":" + "\"" + countryCode + "\"}" + "}]" + "}";
        GetCountriesAsyncTaskPost countriesPost = new GetCountriesAsyncTaskPost(MainActivity.getInstance(), requestObject);
        countriesPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void findSelectedFormType() {
        // The bounds check keeps an out-of-range position from throwing; formSelected then stays
        // as before.
        if (formNames != null && (formTypeSpinner.getSelectedItemPosition() < formNames.length)) {
            formSelected = formNames[formTypeSpinner.getSelectedItemPosition()];
        }
    }

    protected void findState() {
        // Position 0 is the unselected entry and leaves stateCode unchanged.
        if (stateCodes != null && stateSpinner.getSelectedItemPosition() > 0) {
            stateCode = stateCodes[stateSpinner.getSelectedItemPosition()];
        }
    }

    /**
     * Searches the first 20 business entities whose type code is dealer and whose text contains
     * searchString. If building the request fails, the partly filled request is still sent on.
     */
    protected void getDealersForAdmin(String searchString) {
        SearchRequest searchConstraints = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextObj = new SearchRequestAttribute();
            searchTextObj.setName("search_text");
            searchTextObj.setValue(searchString);
            searchTextObj.setCondition("CONTAINS");
            attributes.add(searchTextObj);
            SearchRequestAttribute typeCodeObj = new SearchRequestAttribute();
            typeCodeObj.setName("master_TypeCode");
            typeCodeObj.setValue("dealer");
            typeCodeObj.setCondition("IN");
            attributes.add(typeCodeObj);
            searchConstraints.setAttributes(attributes);
            searchConstraints.setEntityName("BusinessEntity");
            searchConstraints.setPageIndex(0l);
            searchConstraints.setPageSize(20);
            SearchMeta resultDefn = new SearchMeta();
            List<SearchResponseAttribute> searchAttributes = new ArrayList<>();
            resultDefn.setAttributes(searchAttributes);
            searchConstraints.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String responseString = gson.toJson(searchConstraints);
        DealerSearchFragment dealerSearchFragment = new DealerSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("com.selvimex.kcma.get_entity_defn_return_object", responseString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(dealerSearchFragment, arg);
    }

    /**
     * Same as the dealer search but for customer entities, with filter criteria "NONE"; the
     * request is passed on under the "location" key.
     */
    protected void getCustomerDetails(String searchString) {
        SearchRequest searchConstraints = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextObj = new SearchRequestAttribute();
            searchTextObj.setName("search_text");
            searchTextObj.setValue(searchString);
            searchTextObj.setCondition("CONTAINS");
            attributes.add(searchTextObj);
            SearchRequestAttribute typeCodeObj = new SearchRequestAttribute();
            typeCodeObj.setName("master_TypeCode");
            typeCodeObj.setValue("customer");
            typeCodeObj.setCondition("IN");
            attributes.add(typeCodeObj);
            searchConstraints.setAttributes(attributes);
            searchConstraints.setEntityName("BusinessEntity");
            searchConstraints.setFilterCriteria("NONE");
            searchConstraints.setPageIndex(0l);
            searchConstraints.setPageSize(20);
            SearchMeta resultDefn = new SearchMeta();
            List<SearchResponseAttribute> searchAttributes = new ArrayList<>();
            resultDefn.setAttributes(searchAttributes);
            searchConstraints.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String responseString = gson.toJson(searchConstraints);
        CustomerSearchFragment customerSearchFragment = new CustomerSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("location", responseString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(customerSearchFragment, arg);
    }

    public void setModel() {
        // Puts a single empty entry in place of a null or empty model list so the spinner always
        // has one row to show; the empty row is also what getMachineSerialValue treats as "no
        // model chosen".
        try {

            if (modelNames == null || modelNames.length == 0) {
                modelNames = new String[1];
                modelNames[0] = "";
            }
            ArrayAdapter<?> ModelDataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                    R.layout.custom_spinner, modelNames);

            modelSpinner.setAdapter(ModelDataAdapter);

            // When the screen is opened from ExpandableListFragment with a loaded form, the model
            // is picked from the form's equipment; otherwise the brand spinner is moved to index 1
            // when more than one brand exists, which skips index 0.
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setModelForHeader();
            } else if (brandNames.length>1) {
                brandSpinner.setSelection(1);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void setModelForHeader() {

        List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();

        if (inspectionEquipments != null && inspectionEquipments.size()!=0) {
            if(MainActivity.getMainActivityInstance().connectedToInternet()) {
                // Starts at 1 because index 0 is skipped here, as with the brand list. The loop
                // does not break, so if several entries match, the last matching index wins. A
                // model equal to the first equipment's model takes priority over the serialDomain
                // model for that same entry.
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelNames[i].equals(inspectionEquipments.get(0).getEquipmentModel())) {
                        modelSpinner.setSelection(i);
                    } else if(serialDomain != null){
                        if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                            modelSpinner.setSelection(i);
                        }
                    }
                }
            } else {
                modelLayout = v.findViewById(R.id.modelLayout);
                modelLayout.setVisibility(View.GONE);
                edittext_offline_model_value = v.findViewById(R.id.edittext_offline_model_value);
                edittext_offline_model_value.setVisibility(View.VISIBLE);
                edittext_offline_model_value.setText(inspectionEquipments.get(0).getEquipmentModel());

            }

        }
        // Runs in both the online and offline cases, and also when the form has no equipment.
        getInspectionForms();
    }



	/**
	 * Model changes are handled only when they come from the user. A touch sets isModelSelected,
	 * so the listener can tell a real pick from the selection that fires when the adapter is set
	 * or setSelection is called.
	 */
	public void performOnSelectModelSpinner(Spinner spinner) {
		spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the spinner carry on with its normal touch handling, so the
                // dropdown still opens.
                isModelSelected = true;
                return false;
            }
        });

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A model picked by the user clears the previously chosen serial and its text,
				// then reloads the serial data and the available forms. The flag is reset
				// afterwards, whether or not the branch ran, so the next selection made in code is
				// ignored.
				if (isModelSelected) {
                    serialDomain = null;
                    machineSerialValue.setText("");
					updateSerialData();
					getInspectionForms();
				}
				isModelSelected = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

    /**
     * Each arrow button opens its matching spinner. The series arrow also sets isCategorySelected
     * so the category listener treats the resulting selection as a user pick.
     */
    private void performClickForSpinnerArrow() {
        countrySpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });

        stateSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateSpinner.performClick();

            }
        });

        dealerSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealerSpinner.performClick();
            }
        });

        brandSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });

        seriesSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCategorySelected = true;
                categorySpinner.performClick();
            }
        });

        modelSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelSpinner.performClick();
            }
        });

        formTypeSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formTypeSpinner.performClick();
            }
        });

    }

    /**
     * Reads the form code at the spinner's current position. If the position is outside formCodes,
     * or formCodes is null, the last stored selcetedFormCode is kept.
     */
    private void findSelectedFormCode() {

        if (formCodes != null) {
            if (formTypeSpinner.getSelectedItemPosition() < formCodes.length) {
                selcetedFormCode = formCodes[formTypeSpinner.getSelectedItemPosition()];
            }
        }

    }

    /**
     * Returns null when pdiFormList is null or no entry has this code. Entries are compared with
     * equals on the entry's own code, so an entry with a null code throws.
     */
    public String getSelectedFormName(String formCode) {

        if (pdiFormList != null) {
            for (int i = 0; i < pdiFormList.length; i++) {
                if (pdiFormList[i].getFormCode().equals(formCode)) {
                    return pdiFormList[i].getFormName();
                }
            }
        }
        return null;
    }

    /**
     * Returns a 1-based position because spinner row 0 is not part of pdiFormList. For example, a
     * match at array index 2 returns 3, and 0 means the code was not found.
     */
    public int getSelectedFormIndex(String formCode) {

        if (pdiFormList != null) {
            for (int i = 0; i < pdiFormList.length; i++) {
                if (pdiFormList[i].getFormCode().equals(formCode)) {
                    return i+1;
                }
            }
        }
        return 0;
    }

	private void removeValidationMessage(String label) {
		TextView textView = errorLabelMap.get(label);
		if (textView != null) {
			textView.setText("");
			textView.setVisibility(View.GONE);
		}

	}



    /**
     * Builds a ProductSerialExt search from the current brand, series, model, dealer and
     * territory, then opens SerialListFragment with it. The search is not built until the required
     * fields are filled.
     */
    private void getMachineSerialValue(String serialValue) {

        isMachineSerialSearch = true;
        String Message = "";

        // The dealer is reported as missing only when the code field is empty and the dealer
        // spinner's selected code is also empty. If mDealerCodes is null, this check is skipped.
        if (dealerCodeEditText.getText().toString().trim().equals("")) {
            if(mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {
                Message = "Dealer Code #";
            }
        }


        // Missing field names are joined with ", ". For example, with both series and model empty
        // the dialog reads "Please fill Series #, Machine Model".
        if (categorySpinner.getSelectedItem().toString().equals("")) {
            if (!Message.equals(""))
                Message = Message + ", ";
            Message = Message + "Series #";
        }

        if (modelSpinner.getSelectedItem().toString().equals("")) {
            if (!Message.equals(""))
                Message = Message + ", ";
            Message = Message + "Machine Model";

        }

        if (!Message.equals("")) {
            MizeUtil.showDialog(MainActivity.getInstance(),"Please fill " + Message);
            return;
        }

        SerialListFragment serialListFragment = new SerialListFragment();
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr1 = new SearchRequestAttribute();
            attr1.setName("search_text");
            attr1.setValue(serialValue.trim());
            attr1.setCondition("CONTAINS");
            attrList.add(attr1);

            SearchRequestAttribute attr2 = new SearchRequestAttribute();
            attr2.setName("master_BrandCode");
            attr2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
            attr2.setCondition("IN");
            attrList.add(attr2);

            SearchRequestAttribute attr3 = new SearchRequestAttribute();
            attr3.setName("category_Code");
            attr3.setValue(categorySpinner.getSelectedItem().toString());
            attr3.setCondition("IN");
            attrList.add(attr3);

            SearchRequestAttribute attr4 = new SearchRequestAttribute();
            attr4.setName("master_Model");
            attr4.setValue(modelSpinner.getSelectedItem().toString());
            attr4.setCondition("IN");

            attrList.add(attr4);
            SearchRequestAttribute attr5 = new SearchRequestAttribute();
            attr5.setName("dealer_Code");
            // A "dealer" user sends the code behind the chosen dealer spinner row, while any other
            // type sends the typed code in upper case. The selected index must be within
            // brandCodes and mDealerCodes.
            if (typeCode.equals("dealer")) {
                attr5.setValue(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
            } else {
                attr5.setValue(dealerCodeEditText.getText().toString().toUpperCase());
            }

            attr5.setCondition("EQ");
            attrList.add(attr5);

            SearchRequestAttribute attr6 = new SearchRequestAttribute();
            attr6.setName("territory");
            // An unchecked territory box sends an empty value instead of "false".
            if(isChecked){
                attr6.setValue("true"); }else{
                attr6.setValue("");
            }
            attr6.setCondition("EQ");
            attrList.add(attr6);


            searchRequest.setAttributes(attrList);

            searchRequest.setEntityName("ProductSerialExt");
            // Asks for the first page, with 20 results per page.
            searchRequest.setPageIndex(0L);
            searchRequest.setPageSize(20);
            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);

        } catch (Exception e) {

            e.printStackTrace();
        }

        Gson gson = new Gson();
        String searchStatus = gson.toJson(searchRequest);
        Bundle bundle = new Bundle();
        // The request is passed as JSON under this key, so SerialListFragment must read the same
        // key.
        bundle.putString("com.selvimex.pdi.get_product_serial_return_object", searchStatus);
        MainActivity.getMainActivityInstance().navigateToTabFragment(
                serialListFragment, bundle);
    }

    protected void setCurrentDate() {

        final Calendar calendar = Calendar.getInstance();

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the +1. For example, 5 March 2024 shows as
        // "3-5-2024", with no zero padding.
        createdDateValue.setText((mm + 1) + "-" + dd + "-" + yy);
    }

    /**
     * Fills the header fields from inspectionForm. Offline-only text fields are filled only when
     * there is no connection, because the matching spinners cannot be loaded then.
     */
    private void populateInspectionHeaderFields() {

        if (inspectionForm != null) {


            formStatusTextView.setText(inspectionForm.getInspectionStatus());
            createdDateValue.setText(inspectionForm.getInspectionDate());
            createdByEditText.setText(inspectionForm.getInspectedBy());

            if (inspectionForm.getRequestor() != null) {

                // Non-dealer users see the requestor code in the editable field. Dealers see it
                // only in the offline dealer field, and only when offline.
                if (!typeCode.equals("dealer")) {
                    dealerCodeEditText.setText(inspectionForm.getRequestor()
                            .getCode());
                } else {
                    if (!MainActivity.getMainActivityInstance().connectedToInternet())
                        editttextOfflineDealerNameValue.setText(inspectionForm.getRequestor()
                                .getCode());
                }
                dealerCode = inspectionForm.getRequestor().getCode();
                dealerTypeCode = inspectionForm.getRequestor().getTypeCode();
                dealerName = inspectionForm.getRequestor().getName();
                dealerNameValue.setText(inspectionForm.getRequestor().getName());

                referenceEditText.setText(inspectionForm.getRequestor()
                        .getRequestorReference());

                if (inspectionForm.getRequestor().getRequestorContact() != null) {
                    dealerContactNameValue.setText(inspectionForm.getRequestor()
                            .getRequestorContact().getContactName());
                    userEmailValue.setText(inspectionForm.getRequestor()
                            .getRequestorContact().getEmail());
                }

            }
            List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();

            if (inspectionEquipments != null && inspectionEquipments.size()!=0) {

                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    edittextOfflineBrandValue.setText(inspectionEquipments.get(0)
                            .getEquipmentBrand());
                    edittextOfflineSeriesValue.setText(inspectionEquipments.get(0)
                            .getEquipmentCategory());
                }

                machineSerialValue.setText(inspectionEquipments.get(0)
                        .getEquipmentSerial());

                // Each extension field is copied only when not null, so a missing value leaves
                // whatever text the view already had.
                if (inspectionEquipments.get(0).getExtension() != null) {
                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn01Code() != null) {
                        pinValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn01Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn07Code() != null) {
                        engineSerialValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn07Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn02Code() != null) {
                        machineLocationValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn02Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn03Code() != null) {
                        currentHoursValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn03Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn04Code() != null) {
                        lastReportedMachineHoursValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn04Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn05Code() != null) {
                        machineStatusValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn05Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn01Date() != null) {
                        warrantyStartDateValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn01Date());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn06Code() != null) {
                        machineApplicationValue
                                .setText(inspectionEquipments.get(0)
                                        .getExtension().getExtn06Code());
                    }

                }

            }

            InspectionFormEquipmentOwner equipmentOwner = inspectionForm
                    .getEquipmentOwner();

            if (equipmentOwner != null) {
                customerNameValue.setText(equipmentOwner.getCode());

                if (equipmentOwner.getOwnerAddress() != null) {
                    addressLine1EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress1());
                    addressLine2EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress2());
                    addressLine3EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress3());
                    cityEditText.setText(equipmentOwner
                            .getOwnerAddress().getCity());

                    zipCodeEditText.setText(equipmentOwner
                            .getOwnerAddress().getZip());
                    customerEmailAddressValue.setText(equipmentOwner
                            .getOwnerAddress().getEmail());

                    if (!MainActivity.getMainActivityInstance().connectedToInternet()){
                        if (equipmentOwner
                                .getOwnerAddress().getCountry() != null)
                            edittextOfflineCountryValue.setText(equipmentOwner
                                    .getOwnerAddress().getCountry().getCode3());
                        if (equipmentOwner
                                .getOwnerAddress().getState() != null) {
                            edittextOfflineStateValue.setText(equipmentOwner
                                    .getOwnerAddress().getState().getCode());
                        }
                    }
                }

            }

            //Offline Form Type Value
            if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
                // This reads getFormInstance and getFormDefinition without a null check, unlike
                // the draft branch below.
                if(inspectionForm.getFormInstance().getFormDefinition().getFormCode()!=null)
                    textViewOfflineFormTypeValue.setText(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
            }

            // Comment fields
            List<EntityComment> commentsList = inspectionForm.getComments();
            if (commentsList != null && commentsList.size() != 0) {
                // If several comments share a type, the last one in the list is what stays in the
                // field.
                for (int i = 0; i < commentsList.size(); i++) {
                    if (commentsList.get(i).getComments() != null) {
                        if (commentsList.get(i).getCommentType().equals("Internal"))
                            internalCommentsEditText.setText(commentsList.get(i)
                                    .getComments());
                    }

                    if (commentsList.get(i).getComments() != null) {
                        if (commentsList.get(i).getCommentType()
                                .equals("External"))
                            externalCommentsEditText.setText(commentsList.get(i)
                                    .getComments());
                    }

                }
            }

            // For Draft form Get the version details
            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                    if (versionNumbers != null) {

                        List<String> versions = versionNumbers.get(inspectionForm.getFormInstance().getFormDefinition().getFormCode());

                        // With exactly one version, it is shown as fixed text and the spinner row
                        // is hidden. With more than one, the spinner is shown and set to the
                        // stored version; if none matches, the spinner keeps its current position.
                        if (versions != null && versions.size() == 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.VISIBLE);
                            versionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            versionLayout.setVisibility(View.GONE);
                        } else if (versions != null && versions.size() > 1) {
                            version.setVisibility(View.VISIBLE);
                            versionLayout.setVisibility(View.VISIBLE);
                            for (int count = 0; count < versions.size(); count++) {
                                if (inspectionForm.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(versions.get(count))) {
                                    versionSpinner.setSelection(count);
                                    break;
                                }
                            }
                        }
                    } else {
                        versionValue.setVisibility(View.VISIBLE);
                        versionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                    }

                }
            }

            //Get the Audit details
            if (inspectionForm.getAudits() != null && inspectionForm.getAudits().size() != 0) {

                // Walks the audits from newest to oldest, taking the list's last entry as newest,
                // and stops at the first "Pending" one. Only the part of its status date before
                // the first whitespace is shown; for example "2024-03-05 10:12" shows as
                // "2024-03-05".
                for (int auditCount = inspectionForm.getAudits().size() - 1; auditCount >= 0; auditCount--) {
                    if (inspectionForm.getAudits().get(auditCount).getEntityAudit() != null) {

                        if (inspectionForm.getAudits().get(auditCount).getEntityAudit().getStatusCode() != null) {

                            if (inspectionForm.getAudits().get(auditCount).getEntityAudit().getStatusCode().equals("Pending")) {
                                String[] bpDateSplit = inspectionForm.getAudits().get(auditCount).getEntityAudit().getStatusDate().split("\\s+");
                                String bpDate = bpDateSplit[0];
                                submittedDateValue.setText(bpDate);
                                break;
                            }
                        }
                    }

                }


            }


            //Check the N/A of location
            if (inspectionForm.getExtension() != null
                    && inspectionForm.getExtension().getExtn01Code() != null
                    && inspectionForm.getExtension().getExtn01Code().equals("Y")) {
                naOfLocation.setChecked(true);
                isNAChecked = true;
                // This bundle is filled but not passed on; getInspectionLocation takes the values
                // as direct arguments.
                Bundle b = new Bundle();
                b.putString("code", dealerCode);
                b.putString("typeCode", dealerTypeCode);
                getInspectionLocation(dealerCode, dealerTypeCode);

            } else {
                naOfLocation.setChecked(false);
            }
        }
    }

    private void populateDynamicFieldAttachementViews() {
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() != 0) {
            List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();

            // Only the first equipment's extension list drives the rows. Nothing is shown when the
            // form has no equipment or that list is null.
            if (inspectionFormEquipments.get(0).getExtensionList() != null) {
                List<ExtensionList> fieldInstalledList = inspectionForm.getInspectionEquipments().get(0).getExtensionList();

                if (fieldInstalledList.size() != 0) {
                    for (int i = 0; i < fieldInstalledList.size(); i++) {
                        // Labels are numbered from 1, one row per extension entry.
                        addDynamicFieldAttachmentView(i + 1,
                                fieldInstalledList.get(i).getExtn01Code(),
                                fieldInstalledList.get(i).getExtn02Code());
                    }
                } else if(fieldInstalledList.size() == 0) {
                    // An empty list still gets one blank row, numbered with the current index
                    // field.
                    addDynamicFieldAttachmentView(index, "", "");
                }
            }
        }
    }

    private void addDynamicFieldAttachmentView(final int index, String extn01Code, String extn02Code) {
        final LinearLayout linearLayout = new LinearLayout(MainActivity.getInstance().getApplicationContext());

        TextView productDetailsDefinitionLabel = new TextView(MainActivity.getInstance().getApplicationContext());
        productDetailsDefinitionLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        productDetailsDefinitionLabel.setPadding(20, 5, 10, 0);
        // The label text is the resource string followed directly by the row number, for example
        // the string plus "2" for the second row.
        productDetailsDefinitionLabel.setText(getResources().getString(R.string.field_installed_attachment) + index);
        BrandingHelper.setTextColorToTextViewText(productDetailsDefinitionLabel, mzNewInspectBrandProperties.getLabelColor());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(productDetailsDefinitionLabel);

        final LinearLayout productDetailsDefinitionLayout = new LinearLayout(MainActivity.getInstance().getApplicationContext());
        // The weights 1.9 + 1.9 (two texts) + 0.6 + 0.6 (two buttons) add up to this sum of 5, so
        // the row is filled exactly.
        productDetailsDefinitionLayout.setWeightSum(5);
        productDetailsDefinitionLayout.setOrientation(LinearLayout.HORIZONTAL);
        productDetailsDefinitionLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        productDetailsDefinitionLayout.setPadding(15, 5, 15, 0);

        // Large screens keep wrap-content height
        int fieldInstalledSegmentsLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The mask keeps only the size bits of screenLayout. Sizes other than small, normal and
        // large, including xlarge and undefined, get the default of 75 px.
        switch (MainActivity.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                fieldInstalledSegmentsLayoutHeight = 145;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                fieldInstalledSegmentsLayoutHeight = 135;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                break;
            default:
                fieldInstalledSegmentsLayoutHeight = 75;
                break;
        }

        // Width 0 with a weight lets LinearLayout split the horizontal space by weight. The same
        // params object is shared by the model and serial fields.
        final LinearLayout.LayoutParams productDetailsDefinitionDetailsParams = new LinearLayout.LayoutParams(
                0,
                fieldInstalledSegmentsLayoutHeight,
                1.9f);
        productDetailsDefinitionDetailsParams.setMargins(10, 0, 10, 0);

        final EditText productDetailsDefinitionDetailsModelText = new EditText(MainActivity.getInstance().getApplicationContext());
        // Every row reuses ids 1001 and 1002, so these ids do not identify a single row.
        productDetailsDefinitionDetailsModelText.setId(edit_model_add);
        productDetailsDefinitionDetailsModelText.setLayoutParams(productDetailsDefinitionDetailsParams);
        productDetailsDefinitionDetailsModelText.setBackgroundResource(R.drawable.background_border);
        productDetailsDefinitionDetailsModelText.setHint("Model");
        productDetailsDefinitionDetailsModelText.setTextColor(Color.BLACK);
        // The model and serial fields are only ever appended to these shared MainActivity lists,
        // including when rows are rebuilt after a delete.
        MainActivity.modelEditList.add(productDetailsDefinitionDetailsModelText);

        final EditText productDetailsDefinitionDetailsSerialNumberEditText = new EditText(MainActivity.getInstance().getApplicationContext());
        productDetailsDefinitionDetailsSerialNumberEditText.setId(edit_serial_add);
        productDetailsDefinitionDetailsSerialNumberEditText.setLayoutParams(productDetailsDefinitionDetailsParams);
        productDetailsDefinitionDetailsSerialNumberEditText.setBackgroundResource(R.drawable.background_border);
        productDetailsDefinitionDetailsSerialNumberEditText.setHint("Serial #");
        productDetailsDefinitionDetailsSerialNumberEditText.setTextColor(Color.BLACK);
        MainActivity.serialEditList.add(productDetailsDefinitionDetailsSerialNumberEditText);

        final LinearLayout.LayoutParams productDetailsDefinitionDetailsParams2 = new LinearLayout.LayoutParams(
                0,
                fieldInstalledSegmentsLayoutHeight,
                0.6f);
        productDetailsDefinitionDetailsParams2.setMargins(5, 0, 5, 0);

        final Button buttonPlus = new Button(MainActivity.getInstance().getApplicationContext());
        buttonPlus.setLayoutParams(productDetailsDefinitionDetailsParams2);
        buttonPlus.setBackgroundResource(R.drawable.pluss);

        // Prefilled text is applied only when both codes are present. If either is null or empty,
        // both fields stay at their hints.
        if (extn01Code != null && extn02Code != null && !extn01Code.isEmpty() && !extn02Code.isEmpty()) {
            productDetailsDefinitionDetailsModelText.setText(extn01Code);
            productDetailsDefinitionDetailsSerialNumberEditText.setText(extn02Code);
        }

        productDetailsDefinitionLayout.addView(productDetailsDefinitionDetailsModelText);
        productDetailsDefinitionLayout.addView(productDetailsDefinitionDetailsSerialNumberEditText);

        final Button deleteDefinition = new Button(MainActivity.getInstance().getApplicationContext());
        deleteDefinition.setLayoutParams(productDetailsDefinitionDetailsParams2);
        deleteDefinition.setBackgroundResource(R.drawable.minuss);

        productDetailsDefinitionLayout.addView(deleteDefinition);
        productDetailsDefinitionLayout.addView(buttonPlus);

        linearLayout.addView(productDetailsDefinitionLayout);

        linearLayouts.add(linearLayout);

        // The whole container is cleared and refilled on every added row, not just appended to.
        addLayouts(linearLayouts);

        // The index field is synced to this row's number only when coming from the expandable
        // screen. Otherwise the plus button keeps counting from the field's current value.
        if (ExpandableListFragment.isFromExpandableScreen)
            this.index = index;

        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is bumped before the new row is built, so the new row gets the next
                // label number.
                NewInspectionFormFragment.this.index++;
                addDynamicFieldAttachmentView(NewInspectionFormFragment.this.index, "", "");
            }
        });

        deleteDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last remaining row is never removed, so at least one entry always stays on
                // screen.
                if (linearLayouts.size() != 1) {
                    // The button sits in the horizontal row layout, which sits in the outer layout
                    // stored in linearLayouts. Two getParent calls are needed to reach the stored
                    // entry.
                    int linearLayoutIndexForRemoval = linearLayouts.indexOf(deleteDefinition.getParent().getParent());
                    linearLayouts.remove(linearLayoutIndexForRemoval);
                    resetFieldInstalledAttachmentsView();
                }
            }
        });
    }

    /**
     * Rebuilds every row from the texts typed so far, so the labels are numbered 1..n again after
     * a delete. The old rows are copied first because each addDynamicFieldAttachmentView call
     * appends to linearLayouts, which is emptied below.
     */
    protected void resetFieldInstalledAttachmentsView() {
        List<LinearLayout> afterDeletedLinearLayouts = new ArrayList<>();
        for (int i = 0; i < linearLayouts.size(); i++) {
            afterDeletedLinearLayouts.add(linearLayouts.get(i));
        }
        linearLayouts = new ArrayList<>();
        // Restart numbering so the plus button continues from the new row count.
        index = 1;
        for (int i = 0; i < afterDeletedLinearLayouts.size(); i++) {
            String[] fieldInstalledAttahments = new String[2];
            int g = 0;
            for (int j = 0; j < afterDeletedLinearLayouts.get(i).getChildCount(); j++) {
                if(afterDeletedLinearLayouts.get(i).getChildAt(j) instanceof  LinearLayout) {
                    LinearLayout fieldLAyout = (LinearLayout)afterDeletedLinearLayouts.get(i).getChildAt(j);
                    boolean flag = true;
                    for(int k = 0; k < fieldLAyout.getChildCount(); k++) {
                        if(fieldLAyout.getChildAt(k) instanceof EditText) {
                            if(flag) {
                                flag = false;
                                fieldInstalledAttahments[g] = ((EditText) fieldLAyout.getChildAt(k)).getText().toString();
                            } else{
                                // The pre-increment stores the second EditText (serial) in slot 1;
                                // the first one found (model) goes to slot 0 through the flag
                                // above.
                                fieldInstalledAttahments[++g] = ((EditText) fieldLAyout.getChildAt(k)).getText().toString();
                            }
                        }
                    }
                }
            }
            // A row comes back with its text only when both model and serial are non-empty (see
            // the check before setText). A row with just one field filled is rebuilt blank.
            addDynamicFieldAttachmentView(i + 1, fieldInstalledAttahments[0], fieldInstalledAttahments[1]);
        }
    }

    private void addLayouts(List<LinearLayout> linearLayouts) {
        productDetailsDefinitionLayout2.removeAllViews();
        for (LinearLayout linearLayout : linearLayouts) {
            // A View may have only one parent, and addView fails if it is still attached.
            // Detaching first lets the same row objects be re-added after removeAllViews.
            if (linearLayout.getParent() != null) {
                ((LinearLayout) linearLayout.getParent()).removeView(linearLayout);
            }
            productDetailsDefinitionLayout2.addView(linearLayout);
        }
    }

    /**
     * Looks up each header, header layout and label in v, then styles them from
     * mzNewInspectBrandProperties. Both v and mzNewInspectBrandProperties must be set before this
     * runs, since every branding call reads them directly. The steps follow a fixed order: group
     * titles get their colour and size, header layouts get their background, then labels get their
     * colour and size.
     */
    private void applyBrandingToKCMANewInspect() {
        dealerDetailsTitle = (TextView) v.findViewById(R.id.dealerDetailsTitle);
        locationDetailsTitle = (TextView) v.findViewById(R.id.locationDetailsTitle);
        productDetailsTitle = (TextView) v.findViewById(R.id.productDetailsTitle);
        formDetailsTitle = (TextView) v.findViewById(R.id.formDetailsTitle);
        commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);
        dealerDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.dealerDetailsHeaderLayout);
        locationDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.LocationDetailsHeaderLayout);
        productDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.productDetailsHeaderLayout);
        formDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.formDetailsHeaderLayout);
        commentsHeaderLayout = (LinearLayout) v.findViewById(R.id.commentsHeaderLayout);
        dealerCodeTitle = (TextView) v.findViewById(R.id.dealerCodeTitle);
        dealerNameTitle = (TextView) v.findViewById(R.id.dealerNameTitle);
        referenceTitle = (TextView) v.findViewById(R.id.referenceTitle);
        dealerContactNameTitle = (TextView) v.findViewById(R.id.dealerContactNameTitle);
        userEmailTitle = (TextView) v.findViewById(R.id.userEmailTitle);

        // The location "N/A" checkbox keeps isNAChecked in step with its checked state. Other code
        // can read the flag without querying the view.
        naOfLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the toggle, so isChecked() already holds the new
                // state.
                if (((CheckBox) v).isChecked()) {
                    isNAChecked = true;
                    // When checked, the location is fetched for the dealer code and dealer type
                    // code stored in this fragment. Both default to empty strings, so the call is
                    // never made with null codes.
                    getInspectionLocation(dealerCode, dealerTypeCode);

                } else {
                    isNAChecked = false;
                    // When unchecked, the location section is passed null. Any clearing or
                    // resetting of the fields happens in updateLocationDetails.
                    updateLocationDetails(null);
                }
            }
        });

        customerNameTitle = (TextView) v.findViewById(R.id.customerNameTitle);
        addressLine1title = (TextView) v.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);
        cityTitle = (TextView) v.findViewById(R.id.cityTitle);
        countryTitle = (TextView) v.findViewById(R.id.countryTitle);
        stateTitle = (TextView) v.findViewById(R.id.stateTitle);
        zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
        customerEmailAddressTitle = (TextView) v.findViewById(R.id.customerEmailAddressTitle);

        brandTitle = (TextView) v.findViewById(R.id.brandTitle);
        seriesTitle = (TextView) v.findViewById(R.id.seriesTitle);
        machineModelTitle = (TextView) v.findViewById(R.id.machineModelTitle);
        machineSerialTitle = (TextView) v.findViewById(R.id.machineSerialTitle);
        pinTitle = (TextView) v.findViewById(R.id.pinTitle);
        engineSerialTitle = (TextView) v.findViewById(R.id.engineSerialTitle);
        machineLocationTitle = (TextView) v.findViewById(R.id.machineLocationTitle);
        currentHoursTitle = (TextView) v.findViewById(R.id.currentHoursTitle);
        lastReportedMachineHoursTitle = (TextView) v.findViewById(R.id.lastReportedMachineHoursTitle);
        machineStatusTitle = (TextView) v.findViewById(R.id.machineStatusTitle);
        warrantyStartDateTitle = (TextView) v.findViewById(R.id.warrantyStartDateTitle);
        machineApplicationTitle = (TextView) v.findViewById(R.id.machineApplicationTitle);
        formTypeTitle = (TextView) v.findViewById(R.id.formTypeTitle);
        formStatusTitle = (TextView) v.findViewById(R.id.formStatusTitle);
        createdDateTitle = (TextView) v.findViewById(R.id.createdDateTitle);
        createdByTitle = (TextView) v.findViewById(R.id.createdByTitle);
        submittedDateTitle = (TextView) v.findViewById(R.id.submittedDateTitle);
        externalTitle = (TextView) v.findViewById(R.id.externalTitle);
        internalTitle = (TextView) v.findViewById(R.id.internalTitle);

        // Every section title shares one group-title colour and font size. This keeps the five
        // section headers looking alike.
        BrandingHelper.setTextColorToTextViewText(dealerDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(locationDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(productDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(formDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(commentsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(dealerDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(productDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(formDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(commentsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

        // Every section header layout shares one group background colour.
        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());

        // Every field label uses the same label colour, including the N/A checkbox, the version
        // text and the form name/version text. A new label added to the layout needs its own line
        // here and in the font-size block below, or it keeps the layout defaults.
        BrandingHelper.setTextColorToTextViewText(dealerCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(referenceTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(userEmailTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(naOfLocation, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(cityTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(countryTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(stateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(brandTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(seriesTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineModelTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(pinTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(engineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineLocationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(currentHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineApplicationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formTypeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdByTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(submittedDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(externalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(internalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(version, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelColor());

        // The header backgrounds are set again here with the same colour as above. The result is
        // the same as setting them once.
        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout, mzNewInspectBrandProperties.getInspectGroupBgColor());

        // Label font sizes are set in the same order as the label colours above.
        BrandingHelper.setFontSizeToTextView(dealerCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(referenceTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(userEmailTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(cityTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(countryTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(stateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(brandTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(seriesTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineModelTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(pinTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(engineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineLocationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(currentHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineApplicationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formTypeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdByTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(submittedDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(externalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(internalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(version, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelFontSize());

    }

    /**
     * Disables every descendant of the given layout. The layout itself stays enabled; only its
     * children and their subtrees are switched off. Passing false here means this method only ever
     * disables, never re-enables.
     */
    protected void enableDisableLayout(LinearLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Children are read by index over a count taken before the loop. This assumes no child
            // is added or removed while the loop runs.
            View view = layout.getChildAt(i);
            enableDisableView(view, false);
        }
    }

    /**
     * Sets the enabled state on view, then repeats it for every child when view is a ViewGroup.
     * Nested rows and containers therefore end up in the same state as the top-level child.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);

        // views with these ids also get the disabled colour
        switch (view.getId()) {
            case edit_model_add:
                setDisableColor(view);
                break;
            case edit_serial_add:
                setDisableColor(view);
                break;
            default:
                break;
        }

        // The walk is depth-first. A view is handled before its children, so a container is
        // disabled before the fields inside it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Greys out the text of TextViews and swaps in the disabled drawable as the background. Views
     * of any other type are left unchanged.
     */
    private void setDisableColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.GRAY);
        } else if (view instanceof EditText) {
            view.setBackground(getResources().getDrawable(R.drawable.state_disabled));
        }
    }

    /**
     * Asks the user to confirm before leaving the form. The positive button leaves the page and
     * the negative button keeps the user on it.
     */
    public void showTwoButtonDialog() {

        // The dialog is built on the activity instance rather than the fragment's context. The
        // activity instance has to exist when this is called.
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        String message = getResources().getString(R.string.dialog_confirm_back_new);
        // The button labels come from the localization table, keyed by the string resource. If no
        // localized value is found, the English fallback is used, so the button is never shown
        // with a null label. The lookup is made twice, once for the test and once for the value.
        String agree = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : "Leave page";
        String disagree = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) != null ? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) : "Stay on page";

        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);

        // The dialog is dismissed before the back navigation runs, so it is not left attached to a
        // screen that is going away.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Leaving is done by sending a back press to the activity, which follows the
                // activity's normal back handling.
                MainActivity.getInstance().onBackPressed();
            }
        });

        // Cancel only closes the dialog, and the form stays as it is.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If dismissing throws, the exception is caught and printed. The cancel tap then
                // never propagates a failure.
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alertDialog.show();
    }


    private void setDealerSelectionUpdate() {
        try {
            dealerNameValue.requestFocus();

            // mSelectedDealerID must be a valid index into the dealer list. The initial -1 makes
            // get() throw, and the catch below logs it.
            if (DealerSearchFragment.mDealersList.get(mSelectedDealerID) != null) {
                Attributes[] dealerInfoTemp = DealerSearchFragment.mDealersList.get(mSelectedDealerID).getAttributes();

                String dealerCode = "";
                // If an attribute name repeats, the last "master_Code" value wins. The same rule
                // holds for the name and type-code loops below.
                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_Code":
                            dealerCode = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                this.dealerCode = dealerCode;
                dealerCodeEditText.setText(dealerCode);

                String dealerName = "";
                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "intl_Name":
                            dealerName = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                this.dealerName = dealerName;
                dealerNameValue.setText(this.dealerName);

                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_TypeCode":
                            dealerTypeCode = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                // Contact name and e-mail come from the logged-in user, not from the dealer list
                dealerContactNameValue.setText(loginUserName);

                userEmailValue.setText(loginUserEmail);

                // The chosen index is kept as the location, and the shared selection is reset to
                // -1 so the same pick is not applied again.
                mSelectedLocationID = mSelectedDealerID;
                mSelectedDealerID = -1;

            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void setMachineSerialSelectionUpdate() {
        try {

            machineSerialValue.requestFocus();

            // mSelectedSerialIndex must index the serial list. It is reset to -1 after use, so a
            // second call without a new pick throws and is logged.
            if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
                Attributes[] serialInfoTemp = SerialListFragment.mSerialList.get(mSelectedSerialIndex).getAttributes();

                String modelCode = "";
                String brandCode = "";
                String machineSerial = "";
                String categoryCode = "";

                // Text fields are filled as attributes are read. Code values are held until the
                // loop ends, because the spinners are matched only after every attribute has been
                // seen.
                for (int i = 0; i < serialInfoTemp.length; i++) {
                    String attributeName = serialInfoTemp[i].getName();
                    String attributeValue = serialInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_Model":
                            modelCode = attributeValue;
                            break;
                        case "master_BrandCode":
                            brandCode = attributeValue;
                            break;
                        case "machine_Serial":
                            machineSerial = attributeValue;
                            break;
                        case "category_Code":
                            categoryCode = attributeValue;
                            break;
                        case "pin":
                            pinValue.setText(attributeValue);
                            break;
                        case "engine_Serial_No":
                            engineSerialValue.setText(attributeValue);
                            break;
                        case "last_Recorded_Hours":
                            lastReportedMachineHoursValue.setText(attributeValue);
                            break;
                        case "warranty_Start_Date":
                            warrantyStartDateValue.setText(attributeValue);
                            break;
                        case "last_Application_Code":
                            machineApplicationValue.setText(attributeValue);
                            break;
                        case "last_Recorded_Status":
                            machineStatusValue.setText(attributeValue);
                            break;
                        default:
                            break;
                    }


                }
                // Index 0 of each code and name array is the blank entry, so matching starts at 1.
                // Brand codes are searched with the length of brandNames, so brandCodes must be at
                // least that long.
                for (int i = 1; i < mCategoryCodes.length; i++) {
                    if (categoryCode.equals(mCategoryCodes[i])) {
                        categorySpinner.setSelection(i);
                        break;

                    }
                }
                machineSerialValue.setText(machineSerial);

                for (int i = 1; i < brandNames.length; i++) {
                    if (brandCode.equals(brandCodes[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelCode.equals(modelNames[i])) {
                        modelSpinner.setSelection(i);
                        break;
                    }
                }
                // getInspectionForms runs after the model spinner is set, so it can see the model
                // that was just chosen.
                mSelectedSerialIndex = -1;
                machineSerialValue.requestFocus();
                getInspectionForms();
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }


    }

    private void setAdapterForFormTypeSpinner() {
        ArrayAdapter formTypeAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
        formTypeSpinner.setAdapter(formTypeAdapter);
        // Position 0 of formNames is blank, so when only one form exists, position 1 is selected
        // for the user.
        if (pdiFormList != null && pdiFormList.length == 1) {
            formTypeSpinner.setSelection(1);
        }
        if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
            setFormTypeForHeader();
        }

    }

    private void setFormTypeForHeader() {
        if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && formCodes != null && !isMachineSerialSearch) {
            // The loop does not stop at the first match, so if a form code repeats, the last
            // matching position is selected.
            for (int i = 1; i < formCodes.length; i++) {
                if (formCodes[i].equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                    formTypeSpinner.setSelection(i);
                    formSelected = formNames[i];
                }
            }
            // The form type is shown as read-only text unless the form being opened is a Draft.
            if (!MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft"))
                formTypeValue.setText(this.formSelected);
        }
    }


    public void setModelAdapter() {
        // The array is sized one larger than the model list, because slot 0 holds the blank entry;
        // three models give a length of 4. A model with no "master_Model" attribute is shown as an
        // empty name.
        int listSize = mModelList.size() + 1;
        modelNames = new String[listSize];
        modelNames[0] = "";
        for (int i = 0; i < mModelList.size(); i++) {
            Attributes[] dealerInfoTemp = mModelList.get(i).getAttributes();

            String jsonModelCode = "";
            for (int j = 0; j < dealerInfoTemp.length; j++) {
                String attributeName = dealerInfoTemp[j].getName();
                String attributeValue = dealerInfoTemp[j].getValue();
                switch (attributeName) {
                    case "master_Model":
                        jsonModelCode = attributeValue;
                        break;
                    default:
                        break;
                }
            }
            modelNames[i + 1] = jsonModelCode;

        }
        ArrayAdapter modelAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
        modelSpinner.setAdapter(modelAdapter);
        // A length of 1 means there are no models, so only the blank entry is selected.
        if (modelNames.length == 1) {
            modelSpinner.setSelection(0);
        }
        // When an existing form is being reopened, its stored model is restored. Otherwise the
        // model from a serial search is preselected, and the form list is reloaded.
        if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
            setModel();
        } else {
            if (serialDomain != null && serialDomain.getEquipmentModel() != null) {
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                        modelSpinner.setSelection(i);
                    }
                }
            }
            getInspectionForms();
        }
    }

    /**
     * This overload builds the same spinner from products. Any failure is printed rather than
     * logged, and the spinner keeps whatever state it had reached.
     */
    public void setModelAdapter(Product[] products) {
        try {
            int listSize = products.length + 1;
            modelNames = new String[listSize];
            modelNames[0] = "";
            for (int i = 0; i < products.length; i++) {
                modelNames[i + 1] = products[i].getModel();
            }
            ArrayAdapter modelAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
            modelSpinner.setAdapter(modelAdapter);
            if (modelNames.length == 1) {
                modelSpinner.setSelection(0);
            }
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setModel();
            } else {
                if (serialDomain != null && serialDomain.getEquipmentModel() != null) {
                    for (int i = 1; i < modelNames.length; i++) {
                        if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                            modelSpinner.setSelection(i);
                        }
                    }
                }
                getInspectionForms();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void saveData() {
        try {

            if (inspectionForm != null) {
                // The "not applicable" location flag is stored as "Y" or "N" in the form
                // extension's Extn01Code, and it needs getExtension() to be non-null.
                if (naOfLocation.isChecked()) {
                    inspectionForm.getExtension().setExtn01Code("Y");
                } else {
                    inspectionForm.getExtension().setExtn01Code("N");
                }
                inspectionForm.setInspectionDate(createdDateValue.getText().toString());
                inspectionForm.setInspectedBy(createdByEditText.getText().toString());
                inspectionForm.setFormCategory("InspectionForm");

                // The form definition and code are rebuilt only when online. Offline saves leave
                // the form instance unchanged.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    FormInstance formInstance = inspectionForm.getFormInstance();
                    if (formInstance == null) {
                        formInstance = new FormInstance();
                    }

                    FormDefinition formDefinition = formInstance.getFormDefinition();
                    if (formDefinition == null) {
                        formDefinition = new FormDefinition();
                    }

                    String formCode = "";
                    int currentPos = formTypeSpinner.getSelectedItemPosition();
                    // Spinner position 0 is the blank entry, so position p maps to pdiFormList[p -
                    // 1]; for example, position 2 reads pdiFormList[1]. This first pass is
                    // overwritten by the block below whenever pdiFormList is non-null.
                    if (pdiFormList != null && currentPos > 1) {
                        formCode = pdiFormList[currentPos - 1].getFormCode();
                    }

                    String selectedVersionNumber = "";
                    if (pdiFormList != null) {
                        // When a real form is picked and the first form code is non-empty, the
                        // last entry of that form's version list is taken. Otherwise the first
                        // form and its first version are used, so an empty version list throws and
                        // is caught at the bottom of the method.
                        if (currentPos != 0 && !pdiFormList[0].getFormCode().equals("")) {
                            formCode = pdiFormList[currentPos - 1].getFormCode();

                            int size = pdiFormList[currentPos - 1].getVersionNumbers().size();
                            // The version list is read as raw objects and cast to String, so the
                            // last element (size - 1) must be a String, or the cast fails.
                            selectedVersionNumber = pdiFormList[currentPos - 1].getVersionNumbers().get(size - 1);
                        } else{
                            formCode = pdiFormList[0].getFormCode();

                            selectedVersionNumber = pdiFormList[0].getVersionNumbers().get(0);
                        }
                    }

                    // The version written to the definition comes from the visible widget: the
                    // read-only text when it is shown, else the spinner's selection. The
                    // selectedVersionNumber computed above is not used here.
                    if (versionValue.getVisibility() == View.VISIBLE) {
                        formDefinition.setVersionNumber(versionValue.getText().toString());
                    } else {
                        if (versionSpinner.getSelectedItem() != null)
                            formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                    // The form type counts as changed only when the form was opened from the
                    // expandable screen as a Draft and the code chosen earlier differs from the
                    // code already stored on the form instance. This compares against the stored
                    // code before setFormCode below replaces it.
                    if (ExpandableListFragment.isFromExpandableScreen && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft") && !selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                        isFormTypeChanged = true;
                    }
                    formDefinition.setFormCode(formCode);
                    formInstance.setFormDefinition(formDefinition);
                    inspectionForm.setFormInstance(formInstance);


                }
                InspectionFormRequestor requestor = inspectionForm.getRequestor();
                if (requestor == null) {
                    requestor = new InspectionFormRequestor();
                }
                // Dealer users take the code from the dealer spinner online, or from the free-text
                // field offline. Any other user type takes it from the dealer code field. The
                // spinner index must stay within mDealerCodes.
                if (loginUser.equals("dealer")) {
                    if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                        requestor.setCode(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
                    } else {
                        requestor.setCode(editttextOfflineDealerNameValue.getText().toString());

                    }
                } else {
                    requestor.setCode(dealerCodeEditText.getText().toString());
                }

                requestor.setName(dealerNameValue.getText().toString());
                // An empty type code leaves any earlier requestor type code in place rather than
                // clearing it.
                if (!dealerTypeCode.equals("")) {
                    requestor.setTypeCode(dealerTypeCode);
                }
                requestor.setRequestorReference(referenceEditText.getText().toString());
                EntityContact requestorContact = requestor.getRequestorContact();
                if (requestorContact == null) {
                    requestorContact = new EntityContact();
                }
                requestorContact.setContactName(dealerContactNameValue.getText().toString());
                requestorContact.setEmail(userEmailValue.getText().toString());
                requestor.setRequestorContact(requestorContact);

                inspectionForm.setRequestor(requestor);

                List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();
                if (inspectionEquipments == null) {
                    inspectionEquipments = new ArrayList<>();
                }

                // get(0) on a newly created empty list throws IndexOutOfBoundsException, so this
                // step needs at least one equipment already on the form. The null check below only
                // covers a null element, not a missing one.
                InspectionFormEquipment equipment = inspectionEquipments.get(0);
                if (equipment == null) {
                    equipment = new InspectionFormEquipment();
                }

                equipment.setEquipmentSerial(machineSerialValue.getText().toString());


                // Online, brand and category come from code arrays indexed by spinner position, so
                // each array must line up one-to-one with its spinner's items. Offline, the typed
                // text is stored instead.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    if (brandCodes != null) {
                        equipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
                    }
                    if (mCategoryCodes != null) {
                        equipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
                    }
                    equipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
                } else {
                    equipment.setEquipmentModel(edittext_offline_model_value.getText().toString());
                    equipment.setEquipmentBrand(edittextOfflineBrandValue.getText().toString());
                    equipment.setEquipmentCategory(edittextOfflineSeriesValue.getText().toString());
                }

                // A fresh Extension replaces any earlier one on the equipment, so extension values
                // not set here are dropped on each save. Each extension slot holds one machine
                // field; Extn01Date holds the warranty start date as raw text.
                Extension extension = new Extension();
                extension.setExtn01Code(pinValue.getText().toString());
                extension.setExtn02Code(machineLocationValue.getText().toString());
                extension.setExtn03Code(currentHoursValue.getText().toString());
                extension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
                extension.setExtn05Code(machineStatusValue.getText().toString());
                extension.setExtn06Code(machineApplicationValue.getText().toString());
                extension.setExtn07Code(engineSerialValue.getText().toString());
                extension.setExtn01Date(warrantyStartDateValue.getText().toString());

                equipment.setExtension(extension);
                ArrayList<ExtensionList> extensionList = new ArrayList<>();
                ExtensionList itemList;
                // Rows are paired by index between modelEditList and serialEditList, so
                // serialEditList must be at least as long as modelEditList. A row is kept when
                // either its model or its serial field is non-empty; rows where both are empty are
                // skipped.
                for (int i = 0; i < MainActivity.modelEditList.size(); i++) {
                    itemList = new ExtensionList();
                    if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {


                        itemList.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
                        itemList.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());
                        extensionList.add(itemList);

                    }

                }
                equipment.setExtensionList(extensionList);

                inspectionEquipments.set(0, equipment);
                inspectionForm.setInspectionEquipments(inspectionEquipments);

                InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
                if (equipmentOwner == null) {
                    equipmentOwner = new InspectionFormEquipmentOwner();
                }

                equipmentOwner.setCode(customerNameValue.getText().toString());
                if (!customerTypeCode.equals("")) {
                    equipmentOwner.setTypeCode(customerTypeCode);
                }

                Locale ownerLocale = new Locale();
                Locale oldLocale = inspectionForm.getLocale();
                // Only the locale id is copied into a new Locale for the owner, and a null form
                // locale throws here.
                ownerLocale.setId(oldLocale.getId());
                equipmentOwner.setOwnerLocale(ownerLocale);

                EntityAddress ownerAddress = equipmentOwner.getOwnerAddress();
                if (ownerAddress == null) {
                    ownerAddress = new EntityAddress();
                }
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setEmail(customerEmailAddressValue.getText().toString());

                Country country = ownerAddress.getCountry();
                if (country == null) {
                    country = new Country();
                }

                State state = ownerAddress.getState();
                if (state == null) {
                    state = new State();
                }

                // The country and state code arrays must match their spinners' positions. Offline,
                // the raw typed text is stored as the code.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    if (countryCodes != null) {
                        country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                    }
                    if (stateCodes != null) {
                        state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                    }

                } else {
                    country.setCode3(edittextOfflineCountryValue.getText().toString());
                    state.setCode(edittextOfflineStateValue.getText().toString());
                }

                ownerAddress.setState(state);
                ownerAddress.setCountry(country);

                equipmentOwner.setOwnerAddress(ownerAddress);
                inspectionForm.setEquipmentOwner(equipmentOwner);

                List<EntityComment> comments = inspectionForm.getComments();
                if (comments == null) {
                    comments = new ArrayList<>();
                }

                EntityComment internalComment = new EntityComment();
                internalComment.setCommentType("Internal");
                internalComment.setComments(internalCommentsEditText.getText().toString());

                EntityComment externalComment = new EntityComment();
                externalComment.setCommentType("External");
                externalComment.setComments(externalCommentsEditText.getText().toString());

                // Two new comments are appended on every save and no existing entries are removed,
                // so repeated saves add duplicates. When getComments() returned null, the new list
                // is never set back on the form, so both comments are lost.
                comments.add(internalComment);
                comments.add(externalComment);

            }


        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
