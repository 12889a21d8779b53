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
    /**
     * Declared final with no initializer, so every constructor must assign it exactly once or the
     * class does not compile. The same applies to the next field.
     */
    private final int edit_model_add;
    private final int edit_serial_add;
    public Map<String, String> appMesagesMap;
    public boolean isKCMANewFragment = true;
    public FormDefinition[] selinspectionForm;
    public boolean isDealer;
    public boolean isMachineSerialSearch;
    /**
     * Starts at 0, unlike the static selection fields, which start at -1.
     */
    public int mSelectedLocationID = 0;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;
    /**
     * Two levels of integer keys lead to a View. The outer and inner maps are separate HashMaps,
     * so a missing outer key gives null before the inner lookup.
     */
    public HashMap<Integer, HashMap<Integer, View>> adapterViewMap;
    private boolean isLocationTypesAvailable;
    private boolean isInspectionTypesAvailable;
    private boolean isInspectionNumbersAvailable;
    private boolean isBrandsAvailable;
    private boolean isBrandSelected;
    public boolean isChecked;
    public boolean isNAChecked;
    private boolean isCountriesListAvailable;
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
    protected boolean isCategoriesAvailable;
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
    private String mScreenName;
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
    private int isFieldEdited = 0;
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
    private int inspectionLocationSelectedIndex;
    private TextView inspectionLocationCode, inspectionLocationCodeOffline;
    private Spinner inspectionLocationSpinner, inspectionLocationSpinnerOffline, inspectionLocationNumberSpinner;
    private LinearLayout inspectionLocationNumberLayout;
    private boolean isLocationNumberClicked;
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
    private String stateCode;
    private String masterTypeCode;
    private String masterCode;
    private String formSelected;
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
    private String loggerTag;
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
    private String resultUrl;
    private BroadcastReceiver receiver;
    /**
     * Public, so other classes can post to it directly. It is not assigned here and stays null
     * until something sets it.
     */
    public Handler controlsHandler;
}
