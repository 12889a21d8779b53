/*
 * Drives a screen for creating or editing a business entity (customer). onCreate reads mode flags
 * and an optional JSON entity from the launching intent, or builds a blank entity with defaults.
 * It then sets up a custom action bar and shows either a ViewPager of fragments or a single
 * summary fragment. The static activity field, set early in onCreate, lets helper code reach the
 * current instance through getInstance(). isDataValid checks required fields into localErrorMap,
 * and saveCustomerDetails posts the entity as JSON and, on success, replaces businessEntity and
 * businessEntityObj from the response. The close button, back on a visible summary, and the
 * success dialog when isBlueStar is set all finish with RESULT_OK and the JSON of
 * businessEntityObj and responseBEContact.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.Locale;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class CustomerNewActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance; it is assigned in onCreate before any
     * getInstance() call there, and stays null until the first onCreate runs.
     */
    public static CustomerNewActivity activity;
    public String ACTION_BAR_NAME = null;
    public boolean IS_IN_NEW_MODE = false;
    public boolean IS_IN_EDIT_MODE = false;
    public boolean IS_BUSINESS_ENTITY = false;
    public boolean IS_USER_SESION_INFO_REQRD = true;
    /**
     * Entity returned by the last successful save; it stays null until then, so an exit before
     * saving puts the JSON text "null" into the result.
     */
    public BusinessEntity businessEntityObj = null;
    /**
     * Set to true after a successful save response; nothing in this class resets it.
     */
    public boolean isSaveSuccess = false;
    /**
     * Messages from the latest response meta, kept whether the save succeeded or failed;
     * getAppMessages reads it and it is null until the first response arrives.
     */
    List<AppMessage> serverSideAppMessagesList = null;
    /**
     * Working entity that the screens edit; it comes from the intent JSON or is built blank in
     * onCreate.
     */
    public BusinessEntity businessEntity;
    ViewPager customer_view_pager;
    boolean isViewPagerRequied = false;
    boolean isContactInBEEdit = false;
    /**
     * True when the tenant code from the branding config matches a fixed value, ignoring case; it
     * changes the pager pages, the save URL, the success dialog and contact validation.
     */
    boolean isBlueStar=false;
    public UserSessionInfo userInfo;
    /**
     * Sent back next to businessEntityObj on every exit; this class only reads it, and it is
     * public so other code can set it before exit.
     */
    public BusinessEntityContact responseBEContact = null;
    public Typeface typeFace;
    TextView addIcon, txtTitle;
    Button btnClose;
    /**
     * Maps a field key to its local validation message; isDataValid replaces the whole map on each
     * call.
     */
    public HashMap<String, AppMessage> localErrorMap = new HashMap<>();

    public static CustomerNewActivity getInstance() {
        return  activity;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout and action bar pick it
        // up.
        setAppTheme();
        setContentView(R.layout.activity_new_customer);
        // Must run before the next line, which passes getInstance() as the context.
        activity = this;
        // May be null; the locale copy below checks it before use.
        userInfo = CommonUtilities.getInstance().getUserSessionInfo(getInstance());
        isViewPagerRequied = AccessControlManager.getInstance().isFeatureIncluded(this, "CUSTOMER_NEW_UI");
        isContactInBEEdit = AccessControlManager.getInstance().isFeatureIncluded(this, "CONTACT_IN_BEEDIT");

        // Each link of the chain is checked for null, so a missing config or tenant code leaves
        // isBlueStar false.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")){
            isBlueStar = true;
        }
        // Any exception while reading extras or parsing JSON is printed and skipped, which can
        // leave businessEntity null; with no extras at all, businessEntity also stays null because
        // nothing below runs.
        try {
            Bundle bundle = getIntent().getExtras();
            String typeCode =null;
            if (bundle != null) {
                // Both keys must be present; otherwise typeCode stays null and the blank entity
                // below gets a null type code.
                if (bundle.containsKey("IS_IN_NEW_MODE")
                        && bundle.containsKey("TYPE_CODE")) {
                    IS_IN_NEW_MODE = bundle
                            .getBoolean("IS_IN_NEW_MODE");
                    typeCode =bundle
                            .getString("TYPE_CODE");
                }
                if (bundle
                        .containsKey("IS_IN_EDIT_MODE")) {
                    IS_IN_EDIT_MODE = bundle
                            .getBoolean("IS_IN_EDIT_MODE");
                }
                if (bundle
                        .containsKey("IS_BUSINESS_ENTITY")) {
                    IS_BUSINESS_ENTITY = bundle
                            .getBoolean("IS_BUSINESS_ENTITY");
                }
                if (bundle
                        .containsKey("IS_USER_SESION_INFO_REQRD")) {
                    IS_USER_SESION_INFO_REQRD = bundle
                            .getBoolean("IS_USER_SESION_INFO_REQRD", true);
                }
                if (bundle
                        .containsKey("ACTION_BAR_NAME")) {
                    ACTION_BAR_NAME = bundle
                            .getString("ACTION_BAR_NAME", null);
                }


                // The else branch covers both a missing key and a null string, so either case
                // builds a blank entity.
                if (bundle
                        .containsKey("BUSINESS_ENTITY_OBJ") && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {
                    String businessEntityObj = bundle
                            .getString("BUSINESS_ENTITY_OBJ");

                    if (businessEntityObj != null) {
                        Gson gson = new Gson();
                        this.businessEntity = gson.fromJson(businessEntityObj, BusinessEntity.class);
                    }
                } else {
                    // Builds a blank entity with exactly one intl entry so that later code can
                    // read getIntl().get(0) without a size check.
                    this.businessEntity = new BusinessEntity();
                    this.businessEntity.setTypeCode(typeCode);
                    if(this.businessEntity.getIntl() == null){
                        this.businessEntity.setIntl(new ArrayList<BusinessEntityIntl>());
                    }
                    if(this.businessEntity.getIntl().size() == 0){
                        BusinessEntityIntl intl = new BusinessEntityIntl();
                        this.businessEntity.getIntl().add(intl);
                    }
                    if(this.businessEntity.getIntl().get(0).getLocale() == null){
                        Locale locale=new Locale();
                        this.businessEntity.getIntl().get(0).setLocale(locale);
                    }
                    // The user's own entity locale replaces the empty Locale only when every link
                    // down to the first intl locale is present; otherwise the empty Locale set
                    // above stays.
                    if(userInfo != null && userInfo.getBusinessEntity() != null
                            && userInfo.getBusinessEntity().getIntl() != null
                            && userInfo.getBusinessEntity().getIntl().size() != 0
                            && userInfo.getBusinessEntity().getIntl().get(0).getLocale() != null){
                        this.businessEntity.getIntl().get(0).setLocale(userInfo.getBusinessEntity().getIntl().get(0).getLocale());
                    }

                    BusinessEntityAttribute beAttribute = new BusinessEntityAttribute();
                    beAttribute.setIsPromoted("N");
                    beAttribute.setIsServiceProvider("N");
                    this.businessEntity.setBeAttribute(beAttribute);
                    // An empty address list, not null, so isDataValid reports the pincode and
                    // address-line errors for a new entity instead of failing on a null list.
                    this.businessEntity.setAddresses(new ArrayList<>());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Icon glyph strings such as plus_circle_img render through this font asset on the close
        // and add views.
        typeFace = Typeface.createFromAsset(getInstance().getAssets(),
                "fonts/ccmize.ttf");
        ActionBar mActionBar = getInstance().getSupportActionBar();
        mActionBar.setCustomView(R.layout.customer_actionbar_layout);
        btnClose = (Button) mActionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);
        txtTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.TitleTxt);
        if(ACTION_BAR_NAME != null) {
            txtTitle.setText(ACTION_BAR_NAME);
        }else {
            txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_CUSTOMER, R.string.STRING_CUSTOMER));
        }
        addIcon = (TextView) mActionBar.getCustomView().findViewById(R.id.addIcon);
        addIcon.setText(getInstance().getResources().getString(
                R.string.plus_circle_img));
        addIcon.setTypeface(typeFace);
        // Showing only the custom view hides the default title and home elements.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        CXBranding.getInstance().setActionBarColor(this, mActionBar.getCustomView());
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarBackArrowColor(this, addIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        // Returns RESULT_OK even when nothing was saved, in which case businessEntityObj is
        // serialized as "null".
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("BUSINESS_ENTITY_OBJ",
                        gson.toJson(businessEntityObj));
                bundle.putString("business_entity_conact",
                        gson.toJson(responseBEContact));
                resultIntent.putExtras(bundle);
                CustomerNewActivity.getInstance().setResult(Activity.RESULT_OK,
                        resultIntent);
                CustomerNewActivity.this.finish();
            }
        });

        // Pages are added in order: summary, then address, then contact when allowed. For example,
        // isBlueStar in edit mode with CONTACT_IN_BEEDIT on gives two pages, while any other
        // tenant with that feature on gives three.
        if (isViewPagerRequied) {
            customer_view_pager = (ViewPager) findViewById(R.id.customer_view_pager);
            customer_view_pager.setVisibility(View.VISIBLE);
            CustomerViewPageAdapter customerViewPageAdapter= new CustomerViewPageAdapter(getSupportFragmentManager());
            customerViewPageAdapter.addFragment(new CustomerSummaryFragment());
            if(isBlueStar){
                // isBlueStar tenants edit a single address; others get the address list fragment.
                customerViewPageAdapter.addFragment( new CustomerAddressFragment());
            }else{
                customerViewPageAdapter.addFragment( new CustomerAddressListFragment());
            }


            if(isContactInBEEdit){
                // The contact page is dropped only for isBlueStar in edit mode, which matches
                // isDataValid skipping contact checks in the same case.
                if(!IS_IN_EDIT_MODE || !isBlueStar){
                    customerViewPageAdapter.addFragment(new CustomerContactFragment());
                }
            }
            customer_view_pager.setAdapter(customerViewPageAdapter);
        } else{
            // Without the pager, the summary fragment alone fills the customer_result container.
            CustomerSummaryFragment fragment = new CustomerSummaryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.customer_result,fragment).commit();

        }

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the feature flag is read again each time the screen returns.
        if (AccessControlManager.getInstance().isFeatureIncluded(this,
                "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onBackPressed() {
        // Looks up the summary fragment by a tag equal to its class name. When it is found and
        // visible, back behaves like the close button; otherwise the default back handling runs.
        if(getSupportFragmentManager().findFragmentByTag("com.selvimex.components.customer.CustomerSummaryFragment") != null
                && getSupportFragmentManager().findFragmentByTag("com.selvimex.components.customer.CustomerSummaryFragment").isVisible()){
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("BUSINESS_ENTITY_OBJ",
                    gson.toJson(businessEntityObj));
            bundle.putString("business_entity_conact",
                    gson.toJson(responseBEContact));
            resultIntent.putExtras(bundle);
            CustomerNewActivity.getInstance().setResult(Activity.RESULT_OK,
                    resultIntent);
            CustomerNewActivity.this.finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first prevents duplicate items when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.customer_menu, menu);
        MenuItem menuItemSave= menu.findItem(R.id.customer_save);
        // The save title comes from the localization helper, with R.string.STRING_SAVE as its
        // fallback resource.
        menuItemSave.setTitle(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        MenuItem menuItemFeedBck = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, menuItemFeedBck);
        return super.onCreateOptionsMenu(menu);
    }



    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Posts the given entity, which may differ from the field, on the shared thread pool. The
     * listener is called only on a SUCCESS status, and a null entity does nothing at all.
     */
    public void saveCustomerDetails(BusinessEntity businessEntity, final CustomerChangeListener customerChangeListener) {
        AsyncTaskListener presAsyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null result, or one without meta or status, ends here silently with no dialog
                // and no listener call.
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                    // Stored before branching, so getAppMessages sees field messages from a failed
                    // save as well as a successful one.
                    serverSideAppMessagesList = result.getMeta().getAppMessages();
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        // Re-serializing the raw items and parsing them as a BusinessEntity array
                        // turns the generic response items into typed entities.
                        String responseStr = gson.toJson(result.getItems());
                        if (responseStr != null) {
                            BusinessEntity[] responseBEArr = gson.fromJson(responseStr, BusinessEntity[].class);
                            if (responseBEArr != null && responseBEArr.length > 0) {
                                setBusinessEntity(responseBEArr[0]);
                            }
                            // Parsing a second time gives businessEntityObj its own instance, so
                            // later edits to businessEntity do not change the saved copy returned
                            // on exit.
                            responseBEArr = gson.fromJson(responseStr, BusinessEntity[].class);
                            if (responseBEArr != null && responseBEArr.length > 0) {
                                businessEntityObj = responseBEArr[0];
                            }
                            // The flag is set and the listener is notified before the dialog
                            // opens, so the listener already sees the new businessEntity.
                            isSaveSuccess = true;
                            customerChangeListener.onBusinessEntityTaskCompleted();
                            showSuccessDialog();

                        }
                    }else {
                        handleFailureData(result.getMeta());

                    }
                }


            }

            @Override
            public void OnTaskStarted() {
            }
        };
        Bundle bundle = new Bundle();
        if (businessEntity != null) {
            bundle.putString("CUSTOMER_DETAILS",
                    new Gson().toJson(businessEntity));
            // Only isBlueStar in edit mode adds a serviceUrl extra; in every other case the bundle
            // carries just the JSON.
            if(isBlueStar&&IS_IN_EDIT_MODE){
                bundle.putString("serviceUrl","/businessentity");
            }
            // When offline, an info dialog is shown and the listener never fires.
            if (ConnectionManager.getInstance().isInternetAvailable(getInstance())) {

                new SaveCustomerDetailsAsyncTaskPost(getInstance(),
                        bundle, presAsyncTaskListener).executeOnExecutor(
                        AsyncTaskManager.THREAD_POOL);


            } else {
                CommonUtilities.getInstance().showDialog(
                        getInstance(),
                        null,
                        getInstance().getString(
                                R.string.MSG_INFO),
                        getInstance().getString(
                                R.string.MSG_NETWORK_MSG),
                        getInstance().getString(
                                R.string.MSG_OK));

            }
        }

    }

    /**
     * Builds localized title, message and OK labels, each with a resource fallback.
     */
    private void showSuccessDialog() {
        String titleStr = LocalizationHelper.getInstance()
                .getLocaleString(getInstance(),
                        R.string.LOCALE_LABEL_INFO,
                        R.string.MSG_INFO);

        String msgStr = LocalizationHelper.getInstance()
                .getLocaleString(getInstance(),
                        R.string.LOCALE_MSG_SAVED_SUCCESS,
                        R.string.MSG_SAVED_SUCCESS);
        String okStr = LocalizationHelper.getInstance()
                .getLocaleString(getInstance(),
                        R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        // For isBlueStar the OK button finishes the activity with the saved entity; for other
        // tenants the dialog only informs and the screen stays open.
        if(isBlueStar){
            CommonUtilities.getInstance()
                    .showDialog(getInstance(), null, titleStr,
                            msgStr,
                            okStr,new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent resultIntent = new Intent();
                                    Bundle bundle = new Bundle();
                                    Gson gson = new Gson();
                                    bundle.putString("BUSINESS_ENTITY_OBJ",
                                            gson.toJson(businessEntityObj));
                                    bundle.putString("business_entity_conact",
                                            gson.toJson(responseBEContact));
                                    resultIntent.putExtras(bundle);
                                    CustomerNewActivity.getInstance().setResult(Activity.RESULT_OK, resultIntent);
                                    CustomerNewActivity.this.finish();
                                }
                            });

        }else{
            CommonUtilities.getInstance()
                    .showDialog(getInstance(), null, titleStr,
                            msgStr,
                            okStr);
        }
        }
    /**
     * Shows one dialog that joins every message's shortDesc, each followed by a newline. For
     * example, messages "A" and "B" give "A\nB\n", and a null shortDesc appears as "null". A null
     * meta or an empty list shows nothing.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String errStr = "";
                for (int j = 0; j < meta.getAppMessages().size(); j++) {
                    errStr = errStr + meta.getAppMessages().get(j).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance()
                        .showDialog(
                                getInstance(),
                                null,
                                getInstance().getString(R.string.MSG_INFO),
                                errStr,
                                getInstance().getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * For example, with id 1, a message whose key has '1' as its eleventh character is kept. A new
     * list is returned on every call, so callers can change it freely.
     */
    public List<AppMessage> getAppMessages(int id){
        List<AppMessage> appMessageList = new ArrayList<>();
        try {
            // The single digit at position 10 of the field key identifies the page
            for (AppMessage localAppMessage : serverSideAppMessagesList){
                // The key's character at index 10 (the eleventh) must be a digit equal to id; a
                // key shorter than 11 characters or with a non-digit there throws, which the inner
                // catch swallows, skipping only that message. If no save
                // has returned yet the list is null, the loop throws at once and an empty list
                // comes back.
                try {
                    if(localAppMessage != null && localAppMessage.getFieldKey() != null &&  id == Integer.parseInt(localAppMessage.getFieldKey().substring(10,11))){
                        appMessageList.add(localAppMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  appMessageList;


    }

    /**
     * Rebuilds localErrorMap from scratch, so errors from an earlier check never linger. Only the
     * first intl entry, first address and first contact are checked; a null entity returns true
     * with no dialog.
     */
    public boolean isDataValid() {
        boolean valid = true;
        localErrorMap = new HashMap<>();
        // Reads through the getter, so an entity replaced by setBusinessEntity or a successful
        // save is the one that gets checked.
        businessEntity = getBusinessEntity();
        if (businessEntity != null) {
            // Fails when the intl list is missing or empty, or when the first entry's name is null
            // or empty; later intl entries are ignored.
            if (businessEntity.getIntl() == null || businessEntity.getIntl().size() == 0 || businessEntity.getIntl().get(0).getName() == null || businessEntity.getIntl().get(0).getName().isEmpty()) {
                AppMessage appMessage =new AppMessage();
                // Every local error uses severity 5, and its key follows the field-key style used
                // by the form.
                appMessage.setSeverity(new Integer("5"));
                appMessage.setShortDesc("Customer Name is required");
                localErrorMap.put("BE_NAME", appMessage);
                valid = false;
            }
            if (businessEntity.getSubTypeCode() == null || businessEntity.getSubTypeCode().isEmpty()) {
                AppMessage appMessage =new AppMessage();
                appMessage.setSeverity(new Integer("5"));
                appMessage.setShortDesc("Valid Sub Type is required");
                localErrorMap.put("BE_SUBTYPE", appMessage);
                valid = false;
            }
            // The zip and address-line checks share the same guard, so a blank entity with an
            // empty address list gets both errors.
            if (businessEntity.getAddresses() == null || businessEntity.getAddresses().size() <= 0
                    || businessEntity.getAddresses().get(0) == null
                    || businessEntity.getAddresses().get(0).getEntityAddress() == null
                    || businessEntity.getAddresses().get(0).getEntityAddress().getZip() == null
                    || businessEntity.getAddresses().get(0).getEntityAddress().getZip().isEmpty()
                    ) {
                AppMessage appMessage =new AppMessage();
                appMessage.setSeverity(new Integer("5"));
                appMessage.setShortDesc("Valid Pincode is required");
                localErrorMap.put("beAddress_0_entityAddress_zip", appMessage);
                valid = false;
            }
            if (businessEntity.getAddresses() == null || businessEntity.getAddresses().size() <= 0
                    || businessEntity.getAddresses().get(0) == null
                    || businessEntity.getAddresses().get(0).getEntityAddress() == null
                    || businessEntity.getAddresses().get(0).getEntityAddress().getAddress1() == null
                    || businessEntity.getAddresses().get(0).getEntityAddress().getAddress1().isEmpty()
                    ) {
                AppMessage appMessage =new AppMessage();
                appMessage.setSeverity(new Integer("5"));
                appMessage.setShortDesc("Address Line 1 is required");
                localErrorMap.put("beAddress_0_entityAddress_addressLine1", appMessage);
                valid = false;
            }
            // Contact checks run for every case except isBlueStar in edit mode.
            if(isBlueStar){
                if(!IS_IN_EDIT_MODE){
                    valid= contactValidation(businessEntity, valid);
                }
            }else{
                valid=  contactValidation(businessEntity, valid);
            }
        }
        
        // The dialog lists messages in HashMap iteration order, which has no fixed sequence; it is
        // shown whenever any error was recorded.
        if ( localErrorMap != null && localErrorMap.size() > 0) {
            String errorStr = "";
            for (String key : localErrorMap.keySet()) {
                errorStr = errorStr + localErrorMap.get(key).getShortDesc() + " \n";
            }
            CommonUtilities.getInstance().showDialog(this, null, "error..!", errorStr, "ok");

        }
        // This result is the combined outcome of all checks, including the one returned by
        // contactValidation.
        return valid;
    }

    /**
     * Adds errors to localErrorMap and returns false if any check fails, but never turns an
     * incoming false into true. When the list is null or empty, all contact fields except type are
     * flagged.
     */
    private boolean contactValidation(BusinessEntity businessEntity, boolean valid) {

        // When the first contact, or its entityContact, is null, no error is added and the
        // incoming valid value is returned unchanged.
        if (businessEntity.getBeContact() != null && businessEntity.getBeContact().size() > 0) {
            if (businessEntity.getBeContact().get(0) != null) {
                if (businessEntity.getBeContact().get(0).getEntityContact() != null) {
                    // This is the only contact key with the beContact_0_ prefix; the other keys
                    // start with entityContact_.
                    if ( businessEntity.getBeContact().get(0).getEntityContact().getContactType() == null || businessEntity.getBeContact().get(0).getEntityContact().getContactType().isEmpty()) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("Valid Contact Type is required");
                        localErrorMap.put("beContact_0_entityContact_contactType", appMessage);
                        valid = false;
                    }
                    if ( businessEntity.getBeContact().get(0).getEntityContact().getFirstName() == null || businessEntity.getBeContact().get(0).getEntityContact().getFirstName().isEmpty()) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("First Name is required");
                        localErrorMap.put("entityContact_firstName", appMessage);
                        valid = false;
                    }
                    if ( businessEntity.getBeContact().get(0).getEntityContact().getLastName() == null || businessEntity.getBeContact().get(0).getEntityContact().getLastName().isEmpty()) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("Last Name is required");
                        localErrorMap.put("entityContact_lastName", appMessage);
                        valid = false;
                    }
                    if ( businessEntity.getBeContact().get(0).getEntityContact().getContactAttribute1() == null || businessEntity.getBeContact().get(0).getEntityContact().getContactAttribute1().isEmpty()) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("Designation is required");
                        localErrorMap.put("entityContact_contactAttribute1", appMessage);
                        valid = false;
                    }
                    // The trimmed phone must be exactly 10 characters. For example, "9876543210"
                    // passes, while "98765 43210" (11 characters) fails and shows the "required"
                    // message.
                    if ( businessEntity.getBeContact().get(0).getEntityContact().getPhone() == null || businessEntity.getBeContact().get(0).getEntityContact().getPhone().isEmpty() || businessEntity.getBeContact().get(0).getEntityContact().getPhone().trim().length() != 10) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("Mobile 1 is required");
                        localErrorMap.put("entityContact_phone", appMessage);
                        valid = false;
                    }
                    // The email is trimmed before Utils.isValidEmail checks it, so surrounding
                    // spaces alone do not cause a failure.
                    if (businessEntity.getBeContact().get(0).getEntityContact().getEmail() == null || businessEntity.getBeContact().get(0).getEntityContact().getEmail().isEmpty()||!Utils.getInstance().isValidEmail(businessEntity.getBeContact().get(0).getEntityContact().getEmail().trim())) {
                        AppMessage appMessage =new AppMessage();
                        appMessage.setSeverity(new Integer("5"));
                        appMessage.setShortDesc("Email 1 is required");
                        localErrorMap.put("entityContact_email", appMessage);
                        valid = false;
                    }
                }
            }

        }else{
            // Each message goes under the same key used by the field checks above, so the form
            // finds these errors in the same places.
            AppMessage appMessage =new AppMessage();
            appMessage.setSeverity(new Integer("5"));
            appMessage.setShortDesc("First Name is required");
            localErrorMap.put("entityContact_firstName", appMessage);

            AppMessage appMessage2 =new AppMessage();
            appMessage2.setSeverity(new Integer("5"));
            appMessage2.setShortDesc("Last Name is required");
            localErrorMap.put("entityContact_lastName", appMessage2);

            AppMessage appMessage3 =new AppMessage();
            appMessage3.setSeverity(new Integer("5"));
            appMessage3.setShortDesc("Designation is required");
            localErrorMap.put("entityContact_contactAttribute1", appMessage3);
            AppMessage appMessage4 =new AppMessage();
            appMessage4.setSeverity(new Integer("5"));
            appMessage4.setShortDesc("Mobile 1 is required");
            localErrorMap.put("entityContact_phone", appMessage4);
            AppMessage appMessage5 =new AppMessage();
            appMessage5.setSeverity(new Integer("5"));
            appMessage5.setShortDesc("Email 1 is required");
            localErrorMap.put("entityContact_email", appMessage5);
            valid = false;
        }
        return valid;

    }
}
