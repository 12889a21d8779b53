/*
 * Shows the screen where a product serial is typed, scanned or picked from a lookup search, then
 * turns it into a draft ProductRegistration held in the shared ProductRegistrationDetails
 * singleton and opens the registration editor. The apply click builds the draft from feature
 * flags, client checks and session data. With a serial it calls the registration policy retrieve
 * service, whose first returned item replaces the draft. It then picks one of three follow-ups
 * (invoice business entity lookup, invoice contact lookup, or a direct start), which lead to
 * startNewRegistrationActivity, sometimes through the Customer 360 fetch. Scan, barcode help and
 * lookup results come back through onActivityResult. The container ids from RegistrationSpecs or
 * RegistrationSpecsMeta, chosen by feature flag, are restored on pause and on each result.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.domain.product.ProductRegistrationParty;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductSerialRelation;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationNewFindBarcode;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps no draft of its own between screens. Every step reads and writes the
 * registration through ProductRegistrationDetails, so a value written here is what the next
 * activity sees.
 */
public class RegistrationNewFragment extends Fragment {

    /**
     * Host activity taken from whichever specs singleton the meta feature flag selects. It serves
     * as the Context for feature checks, dialogs and intents. The async task in
     * startNewRegistrationActivity also launches through it.
     */
    private AppCompatActivity _activityInsatnce;
    /**
     * Main activity from the same specs singleton. It is the context for the plain registration
     * intent and the target when container ids are restored. onResume replaces the specs' copy
     * with the calling activity from MZDataController.
     */
    private AppCompatActivity _mainActivityInsatnce;
    Typeface typeFace;
    private TextView squareText;
    private TextView text_scan_img;
    private TextView text_help_img;
    private TextView text_search_img;
    /**
     * Set from the "isFromOtherSB" argument at the end of onCreateView, before any automatic apply
     * click. When true, the apply click takes serial, model and brand from the arguments, and
     * startNewRegistrationActivity finishes the host activity afterwards.
     */
    private boolean isFromOtherSB;
    private TextView text_clear_serial;
    Button scanBarCode;
    LinearLayout layout_how_do_find_barcode;
    /**
     * Draft built by the most recent apply click. onPostExecute reads its status code even when
     * the singleton draft has since been replaced by the policy retrieve result.
     */
    ProductRegistration productRegistration;
    EditText productSerialValue;
    Button apply;
    RegistrationHelper registrationHelper;
    /**
     * Name of the asset whose JSON content, not its name, is handed to the lookup search activity
     * as "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON
            = "lookup_search_product_serial.json";
    /**
     * Starts as an empty properties object so it is non-null before initBrandPropertiesObject
     * replaces it with the branded one.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps;
    /**
     * Looked up by the same view id as apply, so both fields refer to one button and the branding
     * calls on them hit that button.
     */
    Button btn_expndble_listview;
    /**
     * Reset to 1 on each serial search click and passed to getProductSerialNumber.
     */
    protected int mPdiPageIndex;
    private int prevVisibleItem;
    /**
     * Set to "Serial" when the search icon is clicked.
     */
    private String mSearchType;
    /**
     * Sub container id saved into the specs singleton before a lookup search starts.
     */
    private int _containerId = 0;
    /**
     * Main container id written back to the specs singleton in onPause and at the start of every
     * onActivityResult.
     */
    private int _mainContainerId = 0;
    /**
     * Filled by onActivityResult only when multi-scan is enabled and the scan is longer than ten
     * characters. Index 0 holds the model part and index 1 the serial part; the apply click reads
     * index 0 as the model.
     */
    String[] barCodes = null;
    /**
     * Read once in onCreateView from the HAS_MULTI_SCAN_ITEMS feature. It decides whether scans
     * are split and whether the apply click sets a model from barCodes.
     */
    boolean hasMultiScanItems = false;
    boolean isChildBEEnabled = false;
    /**
     * Set only by the apply click when the arguments say IS_FROM is CUST_360 and carry no brand
     * code. It routes every follow-up through setValuesFromCustomer360.
     */
    boolean isFromCUST_360 = false;

    public RegistrationNewFragment() {
        mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mSearchType = "";
    }

    /**
     * Inflates the layout, picks the specs source, wires the listeners, applies branding and
     * labels, and last reads the arguments, which may trigger the apply click at once.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registration_new, container, false);
        // The same REGISTARTION_WITH_META check appears throughout the class to choose between
        // RegistrationSpecsMeta and RegistrationSpecs. Both singletons must hold the host, main
        // activity and container ids before this view is created.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
        } else {
            _activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecs.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }
        // The icon TextViews below draw their symbols with this asset font. onCreateOptionsMenu
        // applies the same typeFace field to the menu search icon.
        typeFace = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/ccmize.ttf");
        text_scan_img = (TextView) view.findViewById(R.id.registrationScanImage);
        text_scan_img.setTypeface(typeFace);
        text_clear_serial = (TextView) view.findViewById(R.id.ttf_clear_edt_serial);
        text_clear_serial.setTypeface(typeFace);
        text_search_img = (TextView) view.findViewById(R.id.productSerialSearch);
        text_search_img.setTypeface(typeFace);
        productSerialValue = (EditText) view.findViewById(R.id.productSerialEditText);
        text_help_img = (TextView) view.findViewById(R.id.text_registrationHelpImage);
        text_help_img.setTypeface(typeFace);
        layout_how_do_find_barcode = (LinearLayout)view.findViewById(R.id.layout_how_do_find_barcode);
        squareText = (TextView) view.findViewById(R.id.registration_text_square);
        squareText.setTypeface(typeFace);
        // Read here once; a later change to the feature does not affect this fragment instance.
        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"HAS_MULTI_SCAN_ITEMS");
        btn_expndble_listview = (Button) view.findViewById(R.id.button_expndble_lstvw);
        scanBarCode = (Button) view.findViewById(R.id.text_scan_barcode_new_registration);
        apply = (Button) view.findViewById(R.id.button_expndble_lstvw);
        // Reused by the apply click to decide whether the dealer invoice entity comes from the
        // child business entity filter.
        isChildBEEnabled = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_CHILD_BE_FUNCTIONALITY");
        // Clears any draft left by an earlier visit. Otherwise onResume would put an old serial
        // back into the field.
        ProductRegistrationDetails.getInstance().setProductRegistration(null);
        // One helper instance serves both the policy retrieve call and the invoice contact lookup.
        registrationHelper = new RegistrationHelper();

        // Scan button and scan icon both open the camera with request code 1006. Only the button
        // clears the edit-mode flag first.
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationConstants.IS_IN_EDIT_MODE = false;
                Intent intent = new Intent(_activityInsatnce,CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });

        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce,CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });


        // Loads the child business entity type codes once when the feature is on and the set is
        // missing or empty. getChildBESameAsSessionBE in the apply click depends on this set.
        if (isChildBEEnabled &&
                (ChildBEFilter.getInstance().getChildBETypeCodeSet() == null
                || (ChildBEFilter.getInstance().getChildBETypeCodeSet() != null
                && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())
                )) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(_activityInsatnce);
        }

        // Builds a fresh draft on each click, publishes it to ProductRegistrationDetails, and then
        // either runs the policy retrieve (serial present, online) or goes straight to the
        // follow-up choice.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RegistrationConstants.IS_IN_EDIT_MODE = false;
                // Clears client-side messages and server validation fields held by the shared
                // action handler, so errors from an earlier draft are not shown on the new one.
                RegistrationActionHandler.getInstance().setAppMessages(new ArrayList<>());
                RegistrationActionHandler.getInstance().setServerValidationFieldsTextView(new HashMap<>());
                productRegistration = new ProductRegistration();
                ProductSerial productSerial = new ProductSerial();
                // The entity source is set only in the else branch; the client-feature path sets
                // the registration source alone.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                } else {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                    productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                }
                // Taken from the field as typed, untrimmed. Arguments from another smart block can
                // overwrite it further down.
                productSerial.setSerialNumber(productSerialValue.getText().toString());
                // With multi-scan items the first scanned part is used as the model
                if (hasMultiScanItems && barCodes != null && barCodes.length > 1 && barCodes[0]!= null){
                 productSerial.setModel(barCodes[0]);
                }

                // Under this client check the customer gets only a type code, taken from the
                // default entry of the RegistrationCustomerType catalog. With no catalog, no
                // entries or no default entry, no customer is set and startNewRegistrationActivity
                // adds an empty one later.
                if(Utils.getInstance().isAClient("KEA")){
                    List<CatalogItem> customerCatalog = CatalogUtils.getInstance().getCatalogsFromDB("RegistrationCustomerType",(AppCompatActivity) getActivity());
                    if(customerCatalog!=null && customerCatalog.size()>0 && customerCatalog.get(0)!=null && customerCatalog.get(0).getCatalogEntryCaches()!=null){
                      CatalogEntryCaches customerType = CatalogUtils.getInstance().getDefaultCatalogEntryCache(customerCatalog.get(0).getCatalogEntryCaches());
                        if (customerType != null){
                           BusinessEntity businessEntity = new BusinessEntity();
                            if (customerType.getEntryCode() != null){
                                businessEntity.setTypeCode(customerType.getEntryCode());
                            }
                            productRegistration.setCustomer(businessEntity);
                        }
                    }

                }
                // Under this client check the customer is a bare entity typed "customer", the
                // installed date stays null and both extension codes start as "N". The meta path
                // in startNewRegistrationActivity skips its installed-date default under a check
                // of the same client name.
                if (Utils.getInstance().isAClient("Bluestar")) {
                    BusinessEntity customer = new BusinessEntity();
                    customer.setTypeCode("customer");
                    productRegistration.setCustomer(customer);
                    EntityExtension extension = new EntityExtension();
                    productRegistration.setInstalledDate(null);
                    extension.setExtn15Value("mobile-android");
                    extension.setExtn01Code("N");
                        extension.setExtn02Code("N");
                        productRegistration.setExtension(extension);

                    if (!Utils.getInstance().getGroupName(getActivity(), "SB_REGISTRATION").equalsIgnoreCase("company")) {
                        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                        if (userSessionInfo != null) {
                            if (userSessionInfo.getBusinessEntity() != null) {
                                userSessionInfo.getBusinessEntity().getName();
                            }
                        }
                    }
            // For session users of type SDE or SDEH with a named business entity, two parties are
            // added: the user at index 0 with category "SDE" and the user's business entity at
            // index 1 with category "Branch". This runs only inside the client check above.
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            if (userSessionInfo != null
                    && userSessionInfo.getTypeCode() != null &&
                    (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE") || userSessionInfo.getTypeCode().equalsIgnoreCase("SDEH"))
                            && userSessionInfo.getBusinessEntity() != null
                            &&  userSessionInfo.getBusinessEntity().getName()!= null){

                ProductRegistrationParty party = new ProductRegistrationParty();
                    ProductRegistrationParty branchParty = new ProductRegistrationParty();
                        List<ProductRegistrationParty> parties = new ArrayList<>();
                        party.setPartyName(userSessionInfo.getName());
                        party.setPartyCode(userSessionInfo.getLoginId());
                        party.setPartyCategory("SDE");
                        branchParty.setPartyName(userSessionInfo.getBusinessEntity().getName());
                        branchParty.setPartyCode(userSessionInfo.getBusinessEntity().getCode());
                        branchParty.setPartyCategory("Branch");
                        parties.add(0, party);
                        parties.add(1, branchParty);
                        productRegistration.setParties(parties);
                    }
                }

                // Values from the other smart block override the typed text. The serial is trimmed
                // and written to both the field and the draft; model and brand are copied only
                // when present and non-empty. A CUST_360 origin is recorded only when no brand
                // code was passed.
                if(isFromOtherSB){
                    if (getArguments().containsKey("SERIAL_NUMBER") && getArguments().getString("SERIAL_NUMBER") != null && !getArguments().getString("SERIAL_NUMBER").isEmpty()) {
                        productSerialValue.setText(getArguments().getString("SERIAL_NUMBER").trim());
                        productSerial.setSerialNumber(getArguments().getString("SERIAL_NUMBER").trim());
                    }
                    if (getArguments().containsKey("MODEL") && getArguments().getString("MODEL") != null && !getArguments().getString("MODEL").isEmpty()) {
                        productSerial.setModel(getArguments().getString("MODEL"));
                    }
                    if (getArguments().containsKey("BRAND_CODE") && getArguments().getString("BRAND_CODE") != null && !getArguments().getString("BRAND_CODE").isEmpty()) {
                        productSerial.setBrandCode(getArguments().getString("BRAND_CODE"));
                    } else if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM")!= null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                        isFromCUST_360 = true;
                    }
                }
                // The serial object is attached only after every source (field, scan split,
                // arguments) has had its turn.
                productRegistration.setProductSerial(productSerial);
                productRegistration.setRegistrationType("New");
                // Resets server-side messages and the client-side validation map so the editor
                // starts with none.
                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());

                // Published before any network call. The follow-ups and onResume all read the
                // singleton, not the local variable.
                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                // Purchase and created dates are stored as strings in the locale's date format,
                // both formatted from the current time.
                ProductRegistrationDetails.getInstance().getProductRegistration().setPurchaseDate(DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime()));
                ProductRegistrationDetails.getInstance().getProductRegistration().setCreatedDate(DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime()));

                // For dealer users, set the invoice BE from the child BE matching the session BE
                if (isChildBEEnabled &&
                        CommonUtilities.getInstance().isLogeedin(_activityInsatnce) &&
                        (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration")!= null)  &&
                        (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration").equalsIgnoreCase("dealer"))) {

                    // Needs the type code set loaded in onCreateView. When no child entity matches
                    // the session entity, the invoice fields stay unset here.
                    BusinessEntity firstBE = ChildBEFilter.getInstance().getChildBESameAsSessionBE();
                    if (firstBE != null) {
                        productRegistration.setInvoiceBECode(firstBE.getCode());
                        productRegistration.setInvoiceBETypeCode(firstBE.getTypeCode());
                        // The invoice name comes from the first Intl entry only, and only when
                        // that entry has a name.
                        if (firstBE.getIntl() != null && firstBE.getIntl().size()>0
                                &&  firstBE.getIntl().get(0) != null
                                && firstBE.getIntl().get(0).getName() != null) {
                            productRegistration.setInvoiceBEName(firstBE.getIntl().get(0).getName());
                        }
                    }
                }

                // Requires both the permission and the feature. The invoice type code always comes
                // from the user's business entity, while its code is set only when the
                // SB_REGISTRATION group is not "company". Values set by the dealer branch above
                // can be overwritten here.
                if(AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_DEALER_DIST_CONT_POPULATE", "REGISTRATION_DEALER_DIST_CONT_POPULATE", null)
                    && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE")) {
                UserSessionInfo currentUser = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
                if (currentUser != null && currentUser.getBusinessEntity() != null && currentUser.getBusinessEntity().getTypeCode() != null && currentUser.getBusinessEntity().getCode() != null) {

                    if (!Utils.getInstance().getGroupName(getActivity(), "SB_REGISTRATION").equalsIgnoreCase("company")){
                    productRegistration.setInvoiceBECode(currentUser.getBusinessEntity().getCode());
                        }
                    productRegistration.setInvoiceBETypeCode(currentUser.getBusinessEntity().getTypeCode());

                }
            }

                // Any non-empty text, even spaces, takes the service path; an empty field skips
                // the retrieve and uses the same follow-up choice directly.
                if (productSerialValue.getText()!= null && !productSerialValue.getText().toString().isEmpty())
                {
                    if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                        // The service path runs the follow-up only from this listener, so nothing
                        // after registrationHelper's call may assume the draft is final.
                        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                try {
                                    // On SUCCESS the returned items replace the draft; on any
                                    // other status the meta messages are shown in a dialog. In
                                    // both cases the finally block still runs the follow-up, so
                                    // the editor opens with either the retrieved draft or the one
                                    // built by this click.
                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                        Gson gson = new Gson();
                                        if (mizeResponse.getMeta().getAppMessages() != null) {
                                            RegistrationActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                        }
                                        // A null status throws here; the exception is printed and
                                        // the finally block still continues the flow.
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                            if (mizeResponse.getItems() != null) {
                                                String json = gson.toJson(mizeResponse.getItems());
                                                setProductRegistrationObj(json);
                                            }
                                        } else {
                                            String json = gson.toJson(mizeResponse.getMeta());
                                            handleFailureData(json);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Java reads this as (session non-null and user type "dealer")
                                    // OR (session entity type "dealer"), since && binds before ||.
                                    // Dealers go through the invoice entity lookup. Others start
                                    // directly, or via Customer 360, unless
                                    // REG_SET_INVOICEBECONTACT_BY_DEFAULT asks for the invoice
                                    // contact first.
                                    if (CommonUtilities.userSessionInfo != null &&
                                            (CommonUtilities.userSessionInfo.getTypeCode() != null &&
                                                    CommonUtilities.userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) ||
                                            (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null &&
                                                    CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                                                    CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
                                        setInvoiceBeNameInitially();
                                    } else if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                                        if (isFromCUST_360) {
                                            setValuesFromCustomer360();
                                        }else {
                                            startNewRegistrationActivity();
                                        }
                                    } else {
                                        assignInvoiceBEContactToRegistration();
                                    }
                                }
                            }
                        };
                        // The helper runs the policy retrieve and reports back only through the
                        // listener above.
                        registrationHelper.doRegistrationPolicyRetrieveServiceCall(_activityInsatnce, asyncTaskListener);
                    } else {
                        // Offline with a serial shows a network message and stops. The draft stays
                        // published, but no editor is opened.
                        CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                                _activityInsatnce.getString(R.string.REGISTRATION_INFO),
                                _activityInsatnce.getString(R.string.Label_netWorkMsg),
                                _activityInsatnce.getString(R.string.REGISTRATION_OK));
                    }
                }
                else
                {
                    // Same three-way choice as in the listener's finally block, used when there is
                    // no serial to look up.
                    if (CommonUtilities.userSessionInfo != null &&
                            (CommonUtilities.userSessionInfo.getTypeCode() != null &&
                                    CommonUtilities.userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) ||
                            (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null &&
                                    CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                                    CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
                        setInvoiceBeNameInitially();
                    } else if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                        if(isFromCUST_360){
                            setValuesFromCustomer360();
                        }else {
                            startNewRegistrationActivity();
                        }
                    } else {
                        assignInvoiceBEContactToRegistration();
                    }
                }
            }
        });
        // Needed so onCreateOptionsMenu is called and the global search icon appears.
        setHasOptionsMenu(true);

        // Branding properties must be loaded before applyBranding reads them. displayLocaleLabels
        // then replaces the header, status and serial label text, but leaves the colors and sizes
        // set by branding.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        // Saves the current container as the sub container, hides the keyboard, resets paging
        // state and starts a serial lookup with whatever is in the field.
        text_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Save the new sub container id if search is initiated from current activity
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    RegistrationSpecsMeta.getInstance().setSubContainerID((AppCompatActivity) getActivity(), _containerId);
                } else {
                    RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), _containerId);
                }
                // Consume the on touch of search image
                InputMethodManager im = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });


        // The help screen returns on request code 1006 like the camera, so any barcode it sends
        // back goes through the same scan handling.
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce,RegistrationNewFindBarcode.class);
                startActivityForResult(intent,1006);
            }
        });



        text_clear_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSerialValue.setText("");
            }
        });


        // The clear icon is shown for one or more characters and hidden for an empty field; the
        // field starts empty, so the layout's initial visibility applies until the first change.
        productSerialValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() >0)
                {
                    text_clear_serial.setVisibility(View.VISIBLE);
                }else{
                    text_clear_serial.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });





        // isFromOtherSB must be read before performClick, because the apply click uses it to copy
        // values from the arguments.
        if (getArguments() != null) {
            //Set the flag whether the registration is navigated from other SB like client deatils tab of audit report and new option is already cliicked
            if (getArguments().containsKey("isFromOtherSB")) {
                this.isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
            }
            // An argument of SELECTED_SB_OPT equal to "NEW" (any case) runs the apply click at
            // once, skipping manual serial entry.
            if (getArguments().getString("SELECTED_SB_OPT") != null && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                apply.performClick();
            }
        }
        // Under these client checks the serial lookup icon is hidden, so a serial can only be
        // typed or scanned; the second check also sets a client-specific hint.
        if(Utils.getInstance().isAClient("bluestar")){
            text_search_img.setVisibility(View.GONE);
        }
        if(Utils.getInstance().isAClient("KEA")){
            "dealer".equalsIgnoreCase(CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration"));

            text_search_img.setVisibility(View.GONE);
            productSerialValue.setHint(_activityInsatnce.getResources().getString(R.string.new_reg_enter_hint));

        }
        return view;
    }

    /**
     * Writes the invoice type code from the session company and the invoice code from the session
     * business entity into the draft. Only when both are present does it retrieve that entity;
     * otherwise it returns without calling any follow-up.
     */
    private void setInvoiceBeNameInitially(){
        String invoiceBeTypeCode = null;
        String invoiceBeCode = null;

        if (CommonUtilities.userSessionInfo != null
                && CommonUtilities.userSessionInfo.getCompany() != null
                && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
            invoiceBeTypeCode = CommonUtilities.userSessionInfo.getCompany().getTypeCode();
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
        }
        if (CommonUtilities.userSessionInfo != null
                && CommonUtilities.userSessionInfo.getBusinessEntity() != null
                && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
            invoiceBeCode = CommonUtilities.userSessionInfo.getBusinessEntity().getCode();
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
        }

        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
            @Override
            public void onBusinessEntityTaskStarted() {

            }

            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                try{
                    // The retrieved entity's id becomes the invoice id, and its first Intl name
                    // becomes the invoice name. A null entity throws here, is caught, and the
                    // finally block still continues.
                    ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEId(businessEntity.getId());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size()>0 && businessEntity.getIntl().get(0).getName() != null) {
                        ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEName(businessEntity.getIntl().get(0).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Same choice as the non-dealer branches of the apply click: Customer 360 or a
                    // direct start, unless the invoice contact must be assigned first.
                    if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        }else {
                            startNewRegistrationActivity();
                        }
                    } else {
                        assignInvoiceBEContactToRegistration();
                    }
                }
            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {

            }
        };
        if (invoiceBeTypeCode!=null && invoiceBeCode!=null) {
            Bundle args = new Bundle();
            args.putString("code", invoiceBeCode);
            args.putString("typeCode", invoiceBeTypeCode);
            RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
            retrieveBusinessEntity.getBusinessEntity(_activityInsatnce, args);
        }
    }

    /**
     * The helper finds the invoice contact from session data and answers through one of two
     * callbacks. A non-SUCCESS status continues without a contact, while a retrieved contact is
     * stored on the draft before continuing. A SUCCESS status on the first callback does nothing,
     * leaving the continuation to the second.
     */
    private void assignInvoiceBEContactToRegistration() {
        BEContactTaskListener taskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                // On a failed contact lookup, continue without an invoice BE contact
                if (mizeResponse != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus() != null
                        && !mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
                    if(isFromCUST_360){
                        setValuesFromCustomer360();
                    }else {
                    startNewRegistrationActivity();
                    }
                }
            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                // Only the EntityContact part of the returned business entity contact is stored as
                // the invoice contact.
                productRegistration.setInvoiceBEContact(businessEntityContact.getEntityContact());
                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                if(isFromCUST_360){
                    setValuesFromCustomer360();
                }else {
                    startNewRegistrationActivity();
                }
            }
        };
        registrationHelper.assignInvoceBEConatcByUsingSessionInfo(taskListener);
    }

    /**
     * Opens the editor for the current singleton draft: with the meta feature, defaults are filled
     * in the background and the template activity is started; without it, the plain registration
     * activity is started. The async task is only started here, so with isFromOtherSB the finally
     * block asks the host to finish before the background work and onPostExecute run.
     */
    private void startNewRegistrationActivity(){

        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(this.getActivity(), "REGISTARTION_WITH_META")) {

                try {
                    // onPreExecute shows a blocking spinner, doInBackground fills defaults and
                    // prepares the meta template, and onPostExecute dismisses the spinner and
                    // launches the template activity.
                    new AsyncTask<Void, Void, Void>(){
                        private ProgressDialog tempProgressDialog;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            // Uses the localized "loading" text when there is one, else a fixed
                            // English message.
                            String loadingImage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                            tempProgressDialog = new ProgressDialog(_activityInsatnce);
                            if (loadingImage == null) {
                                tempProgressDialog.setMessage("Loading Please wait...");
                            } else {
                                tempProgressDialog.setMessage(loadingImage);
                            }
                            tempProgressDialog.setIndeterminate(false);
                            tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            tempProgressDialog.setCancelable(false);
                            // The dialog is shown only while the host is not finishing, so a host
                            // finished by the isFromOtherSB path gets no spinner.
                            if (tempProgressDialog != null && !_activityInsatnce.isFinishing()){
                                tempProgressDialog.show();
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Today's date in the locale format, used as the default registration
                            // date and, outside one client, the installed date.
                            String currDate = DateFormatManager.getDateFormatForLocale(_activityInsatnce)
                                    .format(new Date());
                            ProductRegistration productRegObj = ProductRegistrationDetails.getInstance().getProductRegistration();
                            if (productRegObj!=null) {
                                // A serial with no brand code gets the user's default brand. A
                                // brand set by the retrieve, the arguments or the draft is kept.
                                UserBrand defaultBranch = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                if (productRegObj.getProductSerial()==null){
                                    productRegObj.setProductSerial(new ProductSerial());
                                }
                                if (productRegObj.getProductSerial()!=null && productRegObj.getProductSerial().getBrandCode()==null && defaultBranch!=null && defaultBranch.getCode() != null) {
                                    productRegObj.getProductSerial().setBrandCode(defaultBranch.getCode());
                            }
                                if(productRegObj.getProductSerial()!=null){
                                    productRegObj.getProductSerial().setId(null);// for setting id as null while creating new record
                                    if (productRegObj.getProductSerial().getExtension()== null){
                                        EntityExtension extension = new EntityExtension();
                                        productRegObj.getProductSerial().setExtension(extension);
                                    }
                                    // Both extension codes are forced to "N" on every new record,
                                    // overriding values from the retrieved serial.
                                    productRegObj.getProductSerial().getExtension().setExtn01Code("N");
                                    productRegObj.getProductSerial().getExtension().setExtn02Code("N");
                                }
                                // The empty attachment list, contact, customer with one blank
                                // Intl, and single blank serial relation make these objects appear
                                // in the JSON below. Gson leaves null fields out by default.
                                if (productRegObj.getAttachments()==null){
                                    productRegObj.setAttachments(new LinkedList<>());
                                }
                                if (productRegObj.getInvoiceBEContact()==null){
                                    productRegObj.setInvoiceBEContact(new EntityContact());
                                }
                                if (productRegObj.getRegistrationDate()==null){
                                    productRegObj.setRegistrationDate(currDate);
                                }
                                // Under this client check the installed date stays null, as the
                                // apply click left it.
                                if (!Utils.getInstance().isAClient("bluestar")){
                                    if (productRegObj.getInstalledDate()==null){
                                        productRegObj.setInstalledDate(currDate);
                                    }
                                }
                                if (productRegObj.getCustomer()==null){
                                    BusinessEntity customerObj = new BusinessEntity();
                                    List<BusinessEntityIntl> businessEntityIntlList = new LinkedList<BusinessEntityIntl>();
                                    BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
                                    businessEntityIntlList.add(businessEntityIntl);
                                    customerObj.setIntl(businessEntityIntlList);
                                    productRegObj.setCustomer(customerObj);
                                }
                                if (productRegObj.getProductSerial()!=null && productRegObj.getProductSerial().getProductSerialRelations()==null){
                                    List<ProductSerialRelation> productSerialRealtions = new ArrayList<>();
                                    ProductSerialRelation productSerialRealtion = new ProductSerialRelation();
                                    productSerialRealtions.add(productSerialRealtion);
                                    productRegObj.getProductSerial().setProductSerialRelations(productSerialRealtions);
                                }
                                // For this tenant code the invoice entity comes from the session
                                // company type and session entity code. An empty serial also
                                // clears the brand, and the customer gets type "customer" plus one
                                // blank address when it has none.
                                if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                    if (CommonUtilities.userSessionInfo != null
                                            && CommonUtilities.userSessionInfo.getCompany()!= null
                                            && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
                                        productRegObj.setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
                                    }
                                    if (CommonUtilities.userSessionInfo != null
                                            && CommonUtilities.userSessionInfo.getBusinessEntity() != null
                                            && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
                                        productRegObj.setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
                                    }
                                    if (productRegObj.getProductSerial() != null && productRegObj.getProductSerial().getSerialNumber() != null && productRegObj.getProductSerial().getSerialNumber().isEmpty()) {
                                        productRegObj.getProductSerial().setBrandCode("");
                                    }
                                    // getCustomer is non-null here because the block above creates
                                    // a customer whenever the draft had none.
                                    productRegObj.getCustomer().setTypeCode("customer");

                                    if (productRegObj.getCustomer().getAddresses() == null) {
                                        BusinessEntityAddress businessEntityAddress = new BusinessEntityAddress();
                                        businessEntityAddress.setEntityAddress(new EntityAddress());
                                        List<BusinessEntityAddress> businessEntityAddresses = new ArrayList<BusinessEntityAddress>();
                                        businessEntityAddresses.add(businessEntityAddress);
                                        productRegObj.getCustomer().setAddresses(businessEntityAddresses);
                                    }

                                }
                            }
                            // With a null draft, Gson writes the string "null". The meta summary
                            // comes from the offline database under the registration meta storage
                            // name plus "_META_JSON".
                            String tempMetaString= new Gson().toJson(productRegObj);

                            RegistrationMetaUtils registrationMetaUtils=new RegistrationMetaUtils();
                            String jsonData=new OfflineDataHelper().getEntityFromDB(_activityInsatnce,Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON");
                            registrationMetaUtils.updateMetaTemplate(tempMetaString, new Gson().fromJson(jsonData,MZMetaSummary.class));

                            // The template activity reads the draft JSON and the updated section
                            // group array from the shared MZDataController, so both must be stored
                            // before the activity starts.
                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(productRegObj));
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(registrationMetaUtils.getUpdSGArr()));
                            return null;
                        }

                        // Reads the same meta JSON from the database again for the intent, adds
                        // the registration branding and the domain template asset, and closes the
                        // spinner before launching.
                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            Intent intent = new Intent(_activityInsatnce, RegistrationDyTemplateActivity.class);
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            String metaResponse = offlineDataHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON");
                            intent.putExtra("META_JSON", metaResponse);

                            intent.putExtra("BRANDING_JSON",new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle));
                            intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets( _activityInsatnce,"product_registration_domain.json"));

                            // The dialog is dismissed only if it is showing and the host activity
                            // is not destroyed.
                            if (tempProgressDialog != null && tempProgressDialog.isShowing() && !_activityInsatnce.isDestroyed()){

                                tempProgressDialog.dismiss();
                            }
                            intent.putExtra("IS_NEW", true);
                            // The status comes from the productRegistration field set by the apply
                            // click (status "Draft"), not from the singleton, which the policy
                            // retrieve may have replaced.
                            intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            // Under this client check the template is started for result with code
                            // 1212; the 1212 handling in onActivityResult backs out of the host on
                            // RESULT_OK.
                            if (Utils.getInstance().isAClient("bluestar")) {
                                _activityInsatnce.startActivityForResult(intent, 1212);
                            } else {
                                _activityInsatnce.startActivity(intent);
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without the meta feature, the plain registration activity is started from the
                // main activity. A serial the look-up left without a brand takes the user's
                // default brand, as the meta branch above does.
                UserBrand defaultBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                ProductRegistration draft = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (draft != null && draft.getProductSerial() != null && draft.getProductSerial().getBrandCode() == null && defaultBrand != null && defaultBrand.getCode() != null) {
                    draft.getProductSerial().setBrandCode(defaultBrand.getCode());
                }
                // The intent is built from the main activity but started by this fragment; the
                // plain activity reads the draft from ProductRegistrationDetails.
                Intent intentStartReg = new Intent(_mainActivityInsatnce, RegistrationNewActivity.class);
                startActivity(intentStartReg);
            }
        }finally {

            // Close the host activity when opened from another smart block
            if(isFromOtherSB){
                _activityInsatnce.finish();
            }
        }

    }


    /**
     * Clears any text the system restored, so the field shows only what onResume sets from the
     * current draft.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        productSerialValue.setText("");
    }

    /**
     * Builds a lookup search request for the serial in the field and opens the lookup list with
     * request code 1001. For example, with FEATURE_REG_SERIAL_SEACH_CRITERIA on, "AB12" typed and
     * neither admin nor EQ permission, the request is master_ProductSerialNumber CONTAINS "AB12"
     * or master_ParentSerialNumber CONTAINS "".
     */
    private void getProductSerialNumber(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();

        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            // Only an admin of the client feature searches the general search_text attribute;
            // everyone else matches the serial number attribute.
            if(AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)
            && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT"))
            {
                searchRequestAttribute1.setName("search_text");
            }else {
                searchRequestAttribute1.setName("master_ProductSerialNumber");
            }
            searchRequestAttribute1.setValue(productSerialValue.getText().toString());
            // The REGISTRATION_SERIAL_REFINE_EQ permission switches to an exact match; otherwise
            // any serial containing the text is found.
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"REGISTRATION_SERIAL_REFINE_EQ", null, null)) {
                searchRequestAttribute1.setCondition("EQ");
            }else{
                searchRequestAttribute1.setCondition("CONTAINS");
            }
            searchRequestAttribute1.setCriteriaCondition("or");
            attributeList.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_ParentSerialNumber");
            searchRequestAttribute2.setValue("");
            searchRequestAttribute2.setCondition("CONTAINS");
            searchRequestAttribute2.setCriteriaCondition("or");
            attributeList.add(searchRequestAttribute2);
        } else {
            // Without the criteria feature, the typed text is matched against search_text, with
            // brand and model attributes added as IN conditions with empty values.
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(productSerialValue.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");

            attributeList.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("master_BrandCode");
            searchRequestAttribute3.setValue("");
            searchRequestAttribute3.setCondition("IN");

            attributeList.add(searchRequestAttribute3);

            SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
            searchRequestAttribute4.setName("master_Model");
            searchRequestAttribute4.setValue("");
            searchRequestAttribute4.setCondition("IN");

            attributeList.add(searchRequestAttribute4);
        }

        searchRequest.setAttributes(attributeList);
        // The customer product serial entity is used only with both the client feature and the
        // REGISTRATION_CUST_PROD_SERIAL_LOOKUP permission; both branches read the entity name from
        // the chosen specs singleton's properties.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")
                && AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
                searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
            }
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
                searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial"));
            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial"));
            }
        }

        // The lookup activity reads these keys; "json_name" carries the content of the lookup
        // layout asset and "sb_img_font" the square icon text from resources.
        Intent listIntent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle searchListBundle = new Bundle();
        searchListBundle.putString("type_of_search", "lookup_search");
        searchListBundle.putString("search_request", new Gson().toJson(searchRequest));
        searchListBundle.putString("dbName", "registration.db");
        searchListBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        String sb_square_img_text_str = _activityInsatnce.getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE);

        searchListBundle.putString("sb_img_font", sb_square_img_text_str);
        searchListBundle.putString("sb_name", "REGISTRATION");

        listIntent.putExtras(searchListBundle);

        startActivityForResult(listIntent, 1001);
    }

    /**
     * Handles the lookup (1001), the template close (1212) and the scan or help screen (1006). The
     * main container id is restored first for every result, whatever the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        } else {
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        }

        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                // The lookup returns the chosen row as HomeList JSON under "item_selected", which
                // setSerialSelectionUpdate turns into a serial.
                String jsonResult = data.getStringExtra("item_selected");
                HomeList item = gson.fromJson(jsonResult, HomeList.class);
                setSerialSelectionUpdate(item);
            }
        }
/* if Reg with Customer Header fetched from Reg Calling activity and back option is used return to its parent activity from new reg */
            if (requestCode == 1212) {
                if (resultCode == Activity.RESULT_OK ) {
                    RegistrationSpecsMeta.getInstance().getActivityInstance().onBackPressed();
                }
            }

        // Results without data are ignored for 1006. With multi-scan on, a scan longer than ten
        // characters is split. For example, "ABCDEFGHIJ1234" gives model "ABCDEFGHIJ" and serial
        // "1234". A scan of ten or fewer characters goes to the field unchanged.
        if (requestCode == 1006 && data!=null) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResults = data.getStringExtra("barcodeString");
                if (hasMultiScanItems){
                    if (scanResults.length() > 10){
                        barCodes = new String[2];
                        barCodes[0] = scanResults.substring(0,10);// first part: model
                        barCodes[1] = scanResults.substring(10);// rest: serial number

                        productSerialValue.setText(barCodes[1]);
                    } else{
                        productSerialValue.setText(scanResults);
                    }
                }else{
                    productSerialValue.setText(scanResults);
                }
                // The draft, if any, gets the full scan string, not the split serial. The apply
                // click rebuilds the draft from the field, so the field text is what a new
                // registration uses.
                ProductRegistration reg = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (reg != null && reg.getProductSerial()!= null){
                    reg.getProductSerial().setSerialNumber(scanResults);
                }
            } else if (resultCode == Activity.RESULT_CANCELED){
                // A cancelled scan shows the "failure" text from the scanner as a short toast.
                String message = data.getStringExtra("failure");
                Toast.makeText(_activityInsatnce, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the value of the master_ProductSerialNumber attribute, the last one if repeated, into
     * the field and into the current draft's serial. With no such attribute the field is cleared;
     * an exception leaves both unchanged.
     */
    public void setSerialSelectionUpdate(HomeList searchResultObj) {

        try {
            String serialNumber = "";
            Attributes[] attributes = searchResultObj.getAttributes();
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_ProductSerialNumber":
                        serialNumber = value;
                        break;
                    default:
                        break;
                }
            }

            productSerialValue.setText(serialNumber);

            ProductRegistration reg = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (reg != null && reg.getProductSerial()!= null){
                reg.getProductSerial().setSerialNumber(serialNumber);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the specs singleton's main activity at MZDataController's calling activity, then
     * syncs the field with the draft.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        } else {
            RegistrationSpecs.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        }

        // Puts the draft's serial back into the field after returning from another screen, except
        // under the client check.
        if (ProductRegistrationDetails.getInstance().getProductRegistration()!=null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial()!=null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber()!=null
                && !Utils.getInstance().isAClient("KEA")){
            productSerialValue.setText(ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber());
        }
        // After a global search the draft is replaced by an empty one and the field cleared, which
        // overrides the refill above; the flag is reset so this happens once.
        if (RegistrationConstants.IS_FROM_GLOBAL_SEARCH
                && ProductRegistrationDetails.getInstance().getProductRegistration()!=null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial()!=null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber()!=null){
            ProductRegistrationDetails.getInstance().setProductRegistration(new ProductRegistration());
            productSerialValue.setText("");
            RegistrationConstants.IS_FROM_GLOBAL_SEARCH = false;
        }
    }

    /**
     * Restores the main container id so the parent screen gets it back, and hides the keyboard
     * from the serial field.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        } else {
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        }
        CommonUtilities.getInstance().hideSoftKeyboard(_activityInsatnce, R.id.productSerialEditText);
    }

    /**
     * Replaces the host's menu items with this fragment's menu and styles the global search icon
     * with the same icon font and the action bar arrow color.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_new_fragment_menu, menu);
        //Branding
        TextView text_global_search_img;
        LinearLayout global_search;
        MenuItem global = menu.findItem(R.id.global_search);
        global_search = (LinearLayout) global.getActionView();
        text_global_search_img = (TextView) global_search.findViewById(R.id.text_search_icon);
        text_global_search_img.setTypeface(typeFace);

            CXBranding.getInstance().setActionBarBackArrowColor(_activityInsatnce,text_global_search_img);

            text_global_search_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With ENABLE_GLOBAL_SEARCH_IN_SB the shared global search opens limited to
                    // SB_REGISTRATION, set both as an extra and on the static field; otherwise the
                    // registration module's own global search activity opens.
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                        Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("selectedSmartBlock", "SB_REGISTRATION");
                        extras.putString("type_of_search", "global_search");
                        intent.putExtras(extras);
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("type_of_search", "global_search");
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
            });


    }

    /**
     * json is the retrieve response's item list; only the first element is used and it replaces
     * the singleton draft. An empty list leaves the apply click's draft in place.
     */
    private void setProductRegistrationObj(String json) {

        try {
            JSONArray arr = new JSONArray(json);
            if (arr != null && arr.length() > 0) {
                JSONObject obj = arr.getJSONObject(0);
                if(obj != null){
                    ProductRegistration pReg = new Gson().fromJson(obj.toString(), ProductRegistration.class);
                    ProductRegistrationDetails.getInstance().setProductRegistration(pReg);
                    // A non-empty parent serial on the first relation sets isParentSerialExist,
                    // but only for the tenant code checked inside. The entitlement copy below sits
                    // inside this same condition, so it runs only when such a parent serial
                    // exists.
                    if (pReg!=null
                            && pReg.getProductSerial()!=null
                            && pReg.getProductSerial().getProductSerialRelations()!=null
                            && pReg.getProductSerial().getProductSerialRelations().size()>0
                            && pReg.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber()!=null
                            && !pReg.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()){
                        if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                               RegistrationActionHandler.getInstance().isParentSerialExist=true;

                        if (pReg.getProductSerial()!=null && pReg.getProductSerial().getEntitlements()!=null){
                                // Copy the serial's entitlements onto the registration
                                String entlsJson = new Gson().toJson(pReg.getProductSerial().getEntitlements());
                                ProductRegistrationEntitlement[] entlArray =  new Gson().fromJson(entlsJson,ProductRegistrationEntitlement[].class);
                                pReg.getEntitlements().addAll(Arrays.asList(entlArray));
                            }
                    }
                    // A non-empty extension value 08 on the serial sets isOriginalSerialExist for
                    // the same tenant. Like the parent flag, it is only ever set to true here.
                    if (pReg!=null
                            && pReg.getProductSerial()!=null
                            && pReg.getProductSerial().getExtension()!=null
                            && pReg.getProductSerial().getExtension().getExtn08Value()!=null
                            && !pReg.getProductSerial().getExtension().getExtn08Value().isEmpty()){
                        if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                            RegistrationActionHandler.getInstance().isOriginalSerialExist=true;
                    }

                    // Under this client check, non-empty extension codes 01 and 02 from the serial
                    // are copied onto the registration's extension, which is created if missing.
                    if(pReg!=null && pReg.getProductSerial() !=null && pReg.getProductSerial().getExtension() != null && Utils.getInstance().isAClient("bluestar")){
                        EntityExtension extension  = pReg.getExtension();
                        if(extension == null){
                            extension = new EntityExtension();
                        }
                        if(pReg.getProductSerial().getExtension().getExtn01Code()!=null && !pReg.getProductSerial().getExtension().getExtn01Code().isEmpty()){
                            extension.setExtn01Code(pReg.getProductSerial().getExtension().getExtn01Code());
                        }
                        if(pReg.getProductSerial().getExtension().getExtn02Code()!=null && !pReg.getProductSerial().getExtension().getExtn02Code().isEmpty()){
                            extension.setExtn02Code(pReg.getProductSerial().getExtension().getExtn02Code());
                        }
                        pReg.setExtension(extension);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, each followed by a newline, and shows them
     * in one dialog. For example, "A" and "B" give "A\nB\n"; with no messages no dialog appears.
     * Malformed JSON is only printed.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String appMsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                appMsg = appMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size()>0) {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                        _activityInsatnce.getString(R.string.REGISTRATION_INFO),
                        appMsg,
                        _activityInsatnce.getString(R.string.REGISTRATION_OK));

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branding is looked up by the properties class name in the brand manager of the chosen specs
     * singleton; a missing entry falls back to an empty object.
     */
    private void initBrandPropertiesObject() {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            mzRegistrationBrandProps= (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        } else {
            mzRegistrationBrandProps= (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each branded value applies only when set and non-empty, leaving the layout value otherwise.
     * Colors go through Color.parseColor, for example "#FF0000"; sizes go through Float.parseFloat
     * and are applied in scaled pixels, so "14" gives 14sp text.
     */
    public void applyBranding(View view) {
        if (mzRegistrationBrandProps != null) {
            //Dashboard branding starts
            ImageView img_polygon = (ImageView) view.findViewById(R.id.registration_img_polygon);
            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());
            }
            //Dashboard branding ends

            //Header branding starts
            TextView newRegistrationText = (TextView) view.findViewById(R.id.txt_new_registration);
            if (mzRegistrationBrandProps.getNewHeaderTextColor() != null && !mzRegistrationBrandProps.getNewHeaderTextColor().equals("")) {
                newRegistrationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNewHeaderTextSize() != null && !mzRegistrationBrandProps.getNewHeaderTextSize().equals("")) {
                newRegistrationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHeaderTextSize()));
            }
            //Header branding ends

            //Status branding starts
            TextView statusTabText = (TextView) view.findViewById(R.id.text_status_new_registration_tab);
            if (mzRegistrationBrandProps.getNewStatusTextColor() != null && !mzRegistrationBrandProps.getNewStatusTextColor().equals("")) {
                statusTabText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewStatusTextColor()));
            }
            if (mzRegistrationBrandProps.getNewStatusTextSize() != null && !mzRegistrationBrandProps.getNewStatusTextSize().equals("")) {
                statusTabText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewStatusTextSize()));
            }
            //Status branding ends
            //Get started branding starts
            TextView getStartedtext = (TextView) view.findViewById(R.id.registration_txt_get_started);
            if (mzRegistrationBrandProps.getNewGetStartedTextColor() != null && !mzRegistrationBrandProps.getNewGetStartedTextColor().equals("")) {
                getStartedtext.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewGetStartedTextColor()));
            }
            if (mzRegistrationBrandProps.getNewGetStartedTextSize() != null && !mzRegistrationBrandProps.getNewGetStartedTextSize().equals("")) {
                getStartedtext.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewGetStartedTextSize()));
            }
            //Get started branding ends

            TextView serialnumbertext = (TextView) view.findViewById(R.id.registration_txt_product_serial_no);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                serialnumbertext.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                serialnumbertext.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
                productSerialValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }


            if (mzRegistrationBrandProps.getSearchFontImgName() != null && !mzRegistrationBrandProps.getSearchFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_search_img, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if (mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("")) {
                text_search_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            if (mzRegistrationBrandProps.getNewScanImgName() != null && !mzRegistrationBrandProps.getNewScanImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_scan_img, mzRegistrationBrandProps.getNewScanImgName());
            }
            if (mzRegistrationBrandProps.getNewScanImgColor() != null && !mzRegistrationBrandProps.getNewScanImgColor().equals("")) {
                text_scan_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewScanImgColor()));
            }
            if (mzRegistrationBrandProps.getNewScanImgSize() != null && !mzRegistrationBrandProps.getNewScanImgSize().equals("")) {
                text_scan_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewScanImgSize()));
            }

            // The same button text color and size are used for the apply and scan buttons.
            if (mzRegistrationBrandProps.getRegButtonTextColor()!= null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                apply.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                apply.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }

            if (mzRegistrationBrandProps.getRegButtonTextColor()!= null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                scanBarCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                scanBarCode.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }





            if (mzRegistrationBrandProps.getNewHelpFontImgName() != null && !mzRegistrationBrandProps.getNewHelpFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_help_img, mzRegistrationBrandProps.getNewHelpFontImgName());
            }
            if (mzRegistrationBrandProps.getNewHelpFontImgColor() != null && !mzRegistrationBrandProps.getNewHelpFontImgColor().equals("")) {
                text_help_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpFontImgColor()));
            }
            if (mzRegistrationBrandProps.getNewHelpFontImgSize() != null && !mzRegistrationBrandProps.getNewHelpFontImgSize().equals("")) {
                text_help_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpFontImgSize()));
            }

            TextView helpTitleText = (TextView) view.findViewById(R.id.text_how_do_find_barcode_new_registration);
            if (mzRegistrationBrandProps.getNewHelpTextColor() != null && !mzRegistrationBrandProps.getNewHelpTextColor().equals("")) {
                helpTitleText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpTextColor()));
            }
            if (mzRegistrationBrandProps.getNewHelpTextSize() != null && !mzRegistrationBrandProps.getNewHelpTextSize().equals("")) {
                helpTitleText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpTextSize()));
            }
        }

        // Button colors from CXBranding are applied whether or not registration branding was
        // found.
        CXBranding.getInstance().setButtonColor(_activityInsatnce,apply);
        CXBranding.getInstance().setButtonColor(_activityInsatnce,btn_expndble_listview);
    }

    /**
     * Each resource string is used as a key for LocalizationHelper; a null result keeps the text
     * from the layout.
     */
    public void displayLocaleLabels(View view)
    {
        TextView newRegLabel = (TextView) view.findViewById(R.id.txt_new_registration);
        TextView draftTabText = (TextView) view.findViewById(R.id.text_status_new_registration_tab);
        TextView getstartedtext = (TextView) view.findViewById(R.id.registration_txt_get_started);
        TextView productserialnumbertext = (TextView) view.findViewById(R.id.registration_txt_product_serial_no);
        String cCSkipString = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
        String cCSkipString1 = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.REGISTRATION_LABEL_DRAFT));
        String cCSkipString2 = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
        if (cCSkipString != null) {
            newRegLabel.setText(cCSkipString);
        }
        if (cCSkipString1 != null) {
            draftTabText.setText(cCSkipString1);
        }
        if (cCSkipString2 != null) {
            productserialnumbertext.setText(cCSkipString2);
        }
    }

    /**
     * Posts the "postString" argument to the business entity reference endpoint. On SUCCESS the
     * first returned item becomes the draft's customer, and the finally block then opens the
     * registration. Without a postString, or when IS_FROM is not CUST_360, nothing is posted and
     * no follow-up is called.
     */
    public void setValuesFromCustomer360() {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse!=null && mizeResponse.getMeta()!=null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // The returned item is written to JSON and read back to convert it
                                // to a BusinessEntity; other items are ignored.
                                String customerJson = gson.toJson(mizeResponse.getItems().get(0));
                                if (customerJson != null) {
                                    BusinessEntity businessEntity = gson.fromJson(customerJson, BusinessEntity.class);
                                    ProductRegistrationDetails.getInstance().getProductRegistration().setCustomer(businessEntity);
                                }

                            }

                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    startNewRegistrationActivity();
                }

            }

        };

        if (getArguments().containsKey("postString") && getArguments().getString("postString")!= null) {
            String postString = getArguments().getString("postString");
            Bundle variables = new Bundle();
            variables.putString("postString", postString);
            variables.putString("URL", "/businessEntity/reference");
            if (getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(getActivity(), variables, listener);
                // Runs on MizeAsyncTask.THREAD_POOL through executeOnExecutor instead of a plain
                // execute() call.
                genericPostDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        }

    }

}
