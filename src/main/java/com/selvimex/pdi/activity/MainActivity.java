/*
 * Gives the inspection screens one place for shared state and services: cached or fresh fragments,
 * adapter and widget factories a subclass can replace, navigation, preferences, the local store
 * and a bitmap cache. Most methods go through the static activity set by setActivity, so the host
 * must be set before navigating, reading preferences or using the store. Navigation replaces the
 * fragment in the container picked by getContainerID and pushes the change onto the back stack.
 * Store methods delegate to fields.datasource, which setupDB opens once; before that they throw
 * NullPointerException.
 */
package com.selvimex.pdi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MizeUtil;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableFieldsListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.adapter.WorkQueueAdapter;
import com.selvimex.pdi.agco.BasePdiListFragment;
import com.selvimex.pdi.db.PDIDataSource;
import com.selvimex.pdi.form.FormCheckBox;
import com.selvimex.pdi.form.FormFieldGroup;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.ForgotPasswordFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.HomeFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.LanguageSelectionFragment;
import com.selvimex.pdi.fragment.LoginFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.ProfileFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.pdi.web.LogoutAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Host of the inspection screens. Started as AgcoCustomActivity it shows the tabs and fragments in
 * its own content frame; inside another app it is created with new MainActivity() and setActivity
 * hands it the activity whose fragment manager, action bar and resources it uses.
 * It also keeps the inspection form being edited and reaches the local store for forms, metas,
 * catalogs and templates.
 */
public class MainActivity extends AppCompatActivity implements MizeUtil.NavigateToTabFragmentListener {

    /**
     * Static, so every MainActivity instance, and every screen reading them, sees the same values
     * for the life of the process.
     */
    public static boolean isDownloadOKWithCellular;
    public static boolean isTryAgainPressed;
    public static boolean is3GAlreadyAccepted;
    public static boolean jumpToOtherSB;
    public static boolean _isFormUpdated;
    public static boolean _isFormUpdateRequired;
    public static String deviceUUID;
    public static String tempInspectionFormString;
    public static String current_section;
    public static List<android.widget.EditText> modelEditList = new ArrayList<>();
    public static List<android.widget.EditText> serialEditList = new ArrayList<>();

    /**
     * Set by the constructor, so it points to the most recently constructed MainActivity or
     * subclass, whether the system created it or a host app called new MainActivity().
     */
    private static MainActivity mainActivityInstance;
    /**
     * The host whose fragment manager, action bar, system services, preferences and files the
     * methods below use; static, so setActivity on any instance changes it for all, and it stays
     * null until the first call.
     */
    private static AppCompatActivity activity;

    /** State shared by the inspection screens: the local store and the action bar items shown. */
    public static class Fields {
        public PDIDataSource datasource;
        public Menu mOptionsMenu;
        public boolean mShowNewAction;
        public boolean mShowInspectAction;
        public boolean mShowSyncAllAction;
        public boolean mShowSave;
        public boolean mShowEdit;
    }

    /**
     * Shared with the screens by reference; they read and toggle the menu flags and use datasource
     * for storage.
     */
    public Fields fields = new Fields();
    /**
     * Alias-to-field index filled by addFieldsToMapWithAliasNames; entries stay for the life of
     * this instance, and a later field with the same alias replaces the earlier one.
     */
    public Map<String, Field> allFieldsMap = new HashMap<>();
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public EntityLock entityLockInfo;
    public String entityLockedToken;
    public boolean isOutsideEntityLock;
    public boolean isSelfAcquiredEntityLock;
    public String isSingleQuestion = "false";
    public String tempSerialNumber;
    public boolean isCouchEnabled;

    private InspectionForm inspectionForm;
    private InspectionForm tempInspectionForm;
    private ValidateResponse validationResponse;
    private Meta metaData;
    private String formStatus = "";
    private String formStatusName = "";
    private String screenName;
    private boolean naFlag;
    private boolean parentNAFlag;
    private boolean hiddenFieldsInitCalled;
    private JSONObject jsonObjInspectionFormTemplate;
    private JSONObject jsonObjectInspectionFormFieldMapping;
    private String strInspectionFormTemplate;
    private String strInspectionFormFieldMapping;
    private FormProgressRules formProgressRules;
    /**
     * Capacity is in KiB: one eighth of the maximum heap, e.g. a 256 MiB heap gives 268435456 /
     * 1024 / 8 = 32768 KiB. Once the summed sizes pass it, the least recently used bitmaps are
     * evicted.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Reported in KiB to match the capacity units, with integer division; a 1000x1000
            // ARGB_8888 bitmap of 4,000,000 bytes counts as 3906.
            return bitmap.getByteCount() / 1024;
        }
    };

    /**
     * Each holds the instance its getter created, so repeated navigation to a screen reuses one
     * fragment object; they are private, so a subclass that overrides a getter keeps its own
     * cache.
     */
    private HomeFragment homeFragment;
    private WorkQueueFragment workQueueFragment;
    private PdiListFragment pdiListFragment;
    private PdiListFragment basePdiListFragment;
    private DownloadFragment downloadFragment;
    private ExpandableListFragment expandableListFragment;
    private AboutFragment aboutFragment;
    private AppSettingsFragment appSettingsFragment;
    private ProfileFragment profileFragment;
    protected FloatingMenuHelper floatingMenuHelper;

    /**
     * Runs for both system-created and directly constructed instances.
     */
    public MainActivity() {
        mainActivityInstance = this;
    }

    /** The activity that hosts the inspection screens now. */
    public static AppCompatActivity getInstance() {
        // The host set by setActivity, not necessarily this MainActivity; null until then.
        return activity;
    }

    public static MainActivity getMainActivityInstance() {
        return mainActivityInstance;
    }

    public void setActivity(AppCompatActivity hostActivity) {
        // Call before any navigation, preference, store or image-file method, since they all
        // dereference this host.
        activity = hostActivity;
    }

    // ---- screens ----

    public HomeFragment getHomeFragment() {
        // Created on first request and then reused for this instance; the getters further down
        // that return new objects give a fresh fragment on every call with no carried-over state.
        if (homeFragment == null) homeFragment = new HomeFragment();
        return homeFragment;
    }

    public WorkQueueFragment getWorkQueueFragment() {
        if (workQueueFragment == null) workQueueFragment = new WorkQueueFragment();
        return workQueueFragment;
    }

    public PdiListFragment getPdiListFragment() {
        if (pdiListFragment == null) pdiListFragment = new PdiListFragment();
        return pdiListFragment;
    }

    public PdiListFragment getBasePdiListFragment() {
        // The BasePdiListFragment is handed out through the PdiListFragment type, so callers that
        // need its own members must cast.
        if (basePdiListFragment == null) basePdiListFragment = new BasePdiListFragment();
        return basePdiListFragment;
    }

    public DownloadFragment getDownloadFragment() {
        if (downloadFragment == null) downloadFragment = new DownloadFragment();
        return downloadFragment;
    }

    public ExpandableListFragment getExpandableListFragment() {
        if (expandableListFragment == null) expandableListFragment = new ExpandableListFragment();
        return expandableListFragment;
    }

    public AboutFragment getAboutFragment() {
        if (aboutFragment == null) aboutFragment = new AboutFragment();
        return aboutFragment;
    }

    public AppSettingsFragment getAppSettingsFragment() {
        if (appSettingsFragment == null) appSettingsFragment = new AppSettingsFragment();
        return appSettingsFragment;
    }

    public ProfileFragment getProfileFragment() {
        if (profileFragment == null) profileFragment = new ProfileFragment();
        return profileFragment;
    }

    public LanguageSelectionFragment getLanguageSelectionFragment() {
        // Not cached: every call gives a new fragment.
        return new LanguageSelectionFragment();
    }

    public ForgotPasswordFragment getForgetPasswordFragment() {
        return new ForgotPasswordFragment();
    }

    public FormDefinitionFragment getFormDefinitionFragment() {
        return new FormDefinitionFragment();
    }

    public InspectionInfoFragment getInspectionInfoFragment() {
        return new InspectionInfoFragment();
    }

    public NewInspectionFormFragment getNewInspectionFormFragment() {
        return new NewInspectionFormFragment();
    }

    public NewInspectionFormFragment launchNewInspectionForm(Bundle args) {
        // Goes through the overridable getter, so a subclass's form fragment gets the arguments;
        // the fragment is only built, and the caller still has to navigate to it.
        NewInspectionFormFragment fragment = getNewInspectionFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The drawer menu of this activity when it is started itself; null when hosted elsewhere. */
    public FloatingMenuHelper getFloatingMenuHelper() {
        return floatingMenuHelper;
    }

    public NavItemsExpandableListAdapter getNavItemsExpandableListAdapter(AppCompatActivity context, NavigationObject navItems) {
        // Factories like this let a subclass supply its own adapter or widget; AgcoCustomActivity
        // overrides several of them, and the screens get their instances through these methods.
        return new NavItemsExpandableListAdapter(context, navItems);
    }

    public PdiListAdapter getPdiListAdapter(AppCompatActivity context, ArrayList<HomeList> list, Label[] labels,
                                            PdiListFragment fragment, MZHomeListBrandProperties brandProperties) {
        return new PdiListAdapter(context, list, labels, fragment, brandProperties);
    }

    public <T> WorkQueueAdapter<T> getWorkQueueAdapter(AppCompatActivity context, ArrayList<T> list, ArrayList<T> offlineList,
                                                       WorkQueueFragment fragment, MZHomeListBrandProperties brandProperties) {
        return new WorkQueueAdapter<T>(context, list, offlineList, fragment, brandProperties);
    }

    public <T> WorkQueueAdapter<T> getWorkQueueAdapterOffline(AppCompatActivity context, ArrayList<T> offlineList,
                                                              WorkQueueFragment fragment, MZHomeListBrandProperties brandProperties) {
        // Uses the constructor without an online list, for when only stored forms are shown.
        return new WorkQueueAdapter<T>(context, offlineList, fragment, brandProperties);
    }

    public DownloadListAdapter getDownloadsListAdapter(AppCompatActivity context, ArrayList<InspectionForm[]> list,
                                                       DownloadFragment fragment, MZHomeListBrandProperties brandProperties) {
        return new DownloadListAdapter(context, list, fragment, brandProperties);
    }

    public PdiDetailsExpandableListAdapter getPdiDetailsExpandableListAdapter(AppCompatActivity context, List<SectionGroup> groups,
                                                                              ExpandableListView listView, ExpandableListFragment fragment, String status, String loginUser,
                                                                              MZSectionBrandProperties brandProperties) {
        return new PdiDetailsExpandableListAdapter(context, groups, listView, fragment, status, loginUser, brandProperties);
    }

    public PdiDetailsExpandableFieldsListAdapter getPdiDetailsExpandableFieldsListAdapter(AppCompatActivity context, List<SectionGroup> groups,
                                                                                          ExpandableListView listView, ExpandableListFragment fragment, String status, String loginUser,
                                                                                          MZSectionBrandProperties brandProperties, ProgressBar progressBar, TextView sectionStatus,
                                                                                          int totalCount, int completedCount, CountUpdateListener listener) {
        return new PdiDetailsExpandableFieldsListAdapter(context, groups, listView, fragment, status, loginUser, brandProperties,
                progressBar, sectionStatus, totalCount, completedCount, listener);
    }

    public FormCheckBox getFormCheckBox(Field field, String fieldType, List<Field> fieldList, Form form, Context context,
                                        String title, int id, Map<String, String> validationResults, String annotation) {
        return new FormCheckBox(field, fieldType, fieldList, form, context, title, id, validationResults, annotation);
    }

    public FormWidget getFormFieldGroup(Form form, List<Field> fieldList, Field field, String displayText, Context context,
                                        ArrayList<FormWidget> widgets, int index) {
        return new FormFieldGroup(form, fieldList, field, displayText, context, widgets, index);
    }

    public FormProgressRules getFormProgressRules() {
        // Built once with the host current at the first call and reused afterwards.
        if (formProgressRules == null) formProgressRules = new FormProgressRules(getInstance());
        return formProgressRules;
    }

    /** The action bar items the inspection screens look up through fields.mOptionsMenu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inspect item shows only while the fragment in the container is a
        // NewInspectionFormFragment; the lookup uses this activity's own fragment manager.
        addInspectionMenu(menu, getMenuInflater(), getSupportFragmentManager().findFragmentById(getContainerID()) instanceof NewInspectionFormFragment);
        return super.onCreateOptionsMenu(menu);
    }

    /** Adds the inspection items to the host's menu (this activity's own, or another host's) and keeps it in fields.mOptionsMenu. */
    public void addInspectionMenu(Menu menu, android.view.MenuInflater inflater, boolean showInspect) {
        inflater.inflate(R.menu.pdi_main_menu, menu);
        // Visibility follows the flag as it is when the menu is built; screens that change
        // mShowSyncAllAction later have to update the item through fields.mOptionsMenu.
        menu.findItem(R.id.syncAll).setVisible(fields.mShowSyncAllAction);
        menu.findItem(R.id.inspect).setVisible(showInspect);
        // Stored after the items are set so any screen reading fields.mOptionsMenu sees the menu
        // already filtered; a host that calls this again replaces the stored menu.
        fields.mOptionsMenu = menu;
    }

    // ---- navigation ----

    private int getContainerID() {
        // When this activity hosts itself it uses its own content_frame; when embedded, it uses
        // the container the host registered in InspectionSpecs.
        return activity == this ? R.id.content_frame : InspectionSpecs.getInstance().getContainerID();
    }

    public void navigateToTabFragment(Fragment fragment) {
        navigateToTabFragment(fragment, null);
    }

    public void navigateToTabFragment(Fragment fragment, Bundle args) {
        // The fragment's existing arguments are kept when args is null.
        if (args != null) fragment.setArguments(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        // addToBackStack lets Back return to the previous screen; commitAllowingStateLoss avoids
        // the exception a plain commit throws after the host has saved its state, at the risk of
        // the change being lost if that state is restored.
        manager.beginTransaction().replace(getContainerID(), fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /** Shows the fragment in the tab at tabIndex. */
    public void navigateToTabFragment(Fragment fragment, int tabIndex, Bundle args) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Switches tabs only in tab mode, only when another tab is asked for, and only for an
        // index below the tab count; with three tabs, tabIndex 3 skips the switch but the fragment
        // is still shown.
        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS
                && actionBar.getSelectedNavigationIndex() != tabIndex && tabIndex < actionBar.getTabCount()) {
            actionBar.selectTab(actionBar.getTabAt(tabIndex));
        }
        navigateToTabFragment(fragment, args);
    }

    /** Selects the tab at tabIndex: 0 the first list, 1 the inspections, 2 the downloads. */
    public void navigateToTabFragment(int tabIndex) {
        ActionBar actionBar = activity.getSupportActionBar();
        // No mode or current-tab check here; an index at or past the tab count is ignored.
        if (actionBar != null && tabIndex < actionBar.getTabCount()) {
            actionBar.selectTab(actionBar.getTabAt(tabIndex));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Standalone, or before a host is set, the title goes to this activity; embedded, it goes
        // to the host so it shows in the host's action bar.
        if (activity == null || activity == this) {
            super.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public void hideSoftKeyboard(int viewId) {
        View view = activity.findViewById(viewId);
        // Does nothing when the id is not in the host's current layout.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean connectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is unavailable, there is no active network, or it is not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isAppInstalled(String packageName) {
        try {
            // Only the lookup's success matters; the returned info is ignored, and a missing
            // package gives NameNotFoundException and false.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doLogout() {
        // The server logout runs only when online and in the background; the local sign-out below
        // happens either way.
        if (connectedToInternet()) {
            new LogoutAsyncTaskPost(activity).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
        // AgcoCustomActivity.onCreate reads this flag, so the next start shows the login screen.
        savePreference("LOGGEDIN", false);
        inspectionForm = null;
        // Pushed onto the back stack like any other screen.
        navigateToTabFragment(getLoginFragment());
    }

    /**
     * Overridden so each app shows its own login screen.
     */
    protected Fragment getLoginFragment() {
        return new LoginFragment();
    }

    // ---- preferences ----

    private SharedPreferences getPreferences() {
        // The same file AgcoCustomActivity reads LOGGEDIN from directly.
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    }

    public String getPreference(String key) {
        // Null when the key was never saved.
        return getPreferences().getString(key, null);
    }

    public void savePreference(String key, String value) {
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // get at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public void savePreference(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void saveDatePreference(String key, List<DateFormat> dateFormats) {
        savePreference(key, new Gson().toJson(dateFormats));
    }

    public List<DateFormat> getDatePreference(String key) {
        String json = getPreference(key);
        // No stored list gives an empty list; the copy into ArrayList makes the result resizable,
        // which the fixed-size list from Arrays.asList is not.
        if (json == null) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, DateFormat[].class)));
    }

    /** One id per installation, kept in DEVICE_UUID. */
    public String getDeviceIDForSession() {
        String id = getPreference("DEVICE_UUID");
        // The first call creates a random id and saves it; later calls return the saved one until
        // app data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            savePreference("DEVICE_UUID", id);
        }
        return id;
    }

    // ---- form being edited ----

    public InspectionForm getInspectionForm() {
        return inspectionForm;
    }

    public void setInspectionForm(InspectionForm inspectionForm) {
        this.inspectionForm = inspectionForm;
    }

    public InspectionForm getTempInspectionForm() {
        return tempInspectionForm;
    }

    public void setTempInspectionForm(InspectionForm tempInspectionForm) {
        this.tempInspectionForm = tempInspectionForm;
    }

    /** The form screens add to and read its error messages, so one stands ready whenever asked for. */
    public ValidateResponse getValidationResponse() {
        // Built on demand with an empty error map so callers can add messages without null checks;
        // setting null makes the next call build a fresh one.
        if (validationResponse == null) {
            validationResponse = new ValidateResponse();
            validationResponse.setAppErrorMessages(new HashMap<>());
        }
        return validationResponse;
    }

    public void setValidationResponse(ValidateResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    public void setMetaData(Meta meta) {
        this.metaData = meta;
    }

    public String getFormStatus() {
        return formStatus;
    }

    public void setFormStatus(String formStatus) {
        this.formStatus = formStatus;
    }

    public String getFormStatusName() {
        return formStatusName;
    }

    public void setFormStatusName(String formStatusName) {
        this.formStatusName = formStatusName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public boolean getNAFlag() {
        return naFlag;
    }

    public void setNAFlag(boolean naFlag) {
        this.naFlag = naFlag;
    }

    public boolean getParentNAFlag() {
        return parentNAFlag;
    }

    public void setParentNAFlag(boolean parentNAFlag) {
        this.parentNAFlag = parentNAFlag;
    }

    public boolean isHiddenFieldsInitCalled() {
        return hiddenFieldsInitCalled;
    }

    public void setHiddenFieldsInitCalled(boolean hiddenFieldsInitCalled) {
        this.hiddenFieldsInitCalled = hiddenFieldsInitCalled;
    }

    public JSONObject getJsonObjInspectionFormTemplate() {
        return jsonObjInspectionFormTemplate;
    }

    public void setJsonObjInspectionFormTemplate(JSONObject template) {
        this.jsonObjInspectionFormTemplate = template;
    }

    public JSONObject getJsonObjectInspectionFormFieldMapping() {
        return jsonObjectInspectionFormFieldMapping;
    }

    public void setJsonObjectInspectionFormFieldMapping(JSONObject mapping) {
        this.jsonObjectInspectionFormFieldMapping = mapping;
    }

    public void setStrInspectionFormTemplate(String template) {
        this.strInspectionFormTemplate = template;
    }

    public void setStrInspectionFormFieldMapping(String mapping) {
        this.strInspectionFormFieldMapping = mapping;
    }

    /** Indexes the fields, and the fields nested in them, by alias. */
    public void addFieldsToMapWithAliasNames(List<Field> fieldList) {
        // A null child list ends the recursion. Fields without an alias are not indexed, but their
        // nested fields still are; e.g. an unnamed group holding a field with alias x puts x in
        // the map.
        if (fieldList == null) return;
        for (Field field : fieldList) {
            if (field.getAlias() != null) allFieldsMap.put(field.getAlias(), field);
            addFieldsToMapWithAliasNames(field.getFieldList());
        }
    }

    /**
     * A field of the form by alias. The form screen indexes only the form's top-level fields, so the
     * fields of its sections are indexed here when the field is not yet known.
     */
    public Field fieldByAlias(String alias) {
        // Scans the form's sections only when the alias is unknown, so an alias absent from the
        // form triggers a full scan on every call and then returns null. The current inspection
        // form and its definition chain must be set, and each group's section list must be
        // non-null.
        if (!allFieldsMap.containsKey(alias)) {
            Form form = getInspectionForm().getFormInstance().getFormDefinition().getForm();
            if (form.getSectionGroups() != null)
                for (SectionGroup group : form.getSectionGroups())
                    for (Section section : group.getSections())
                        addFieldsToMapWithAliasNames(section.getFields());
        }
        return allFieldsMap.get(alias);
    }

    /** The JSON as the inspection services take it. */
    public String getSupportedJson(String json) {
        // Returns its input unchanged; a subclass can override it to reshape the JSON.
        return json;
    }

    // ---- local store ----

    public void setupDB(FragmentActivity context) {
        // Only the first call opens the store; later calls reuse it even when given another
        // context.
        if (fields.datasource == null) {
            // users.db is the utilities' database (refreshcatalogs with its default-item columns); its
            // helper creates it first, the inspection tables are added to it on open
            new com.selvimex.androidutils.database.SQLiteHelper(context).getWritableDatabase().close();
            fields.datasource = new PDIDataSource(context);
            fields.datasource.open();
        }
    }

    public void saveFormToDB(InspectionForm[] forms, boolean synced) {
        // The synced flag is stored as 1 or 0; the other save methods below map their flags the
        // same way.
        fields.datasource.setForm(forms, synced ? 1 : 0, activity);
    }

    public void saveOfflineInspectionFormToDB(String inspectionId, InspectionForm[] forms, boolean synced, boolean readyToSync) {
        fields.datasource.saveOfflineInspectionFormToDB(inspectionId, forms, synced ? 1 : 0, readyToSync ? 1 : 0, activity);
    }

    public void saveFormTemplateToDB(FormDefinition[] formDefinitions, boolean synced) {
        fields.datasource.saveFormTemplates(formDefinitions, synced ? 1 : 0, activity);
    }

    public void saveValidationResponseToDB(InspectionForm[] forms, ValidateResponse response) {
        fields.datasource.setValidationResponse(forms, response, activity);
    }

    public ValidateResponse getValidationResponseFromDB(String inspectionId) {
        return fields.datasource.getValidationResponse(inspectionId, activity);
    }

    public void saveMetaToDB(Meta meta, String inspectionId) {
        fields.datasource.setMeta(meta, inspectionId);
    }

    public Meta getMeta(String inspectionId) {
        return fields.datasource.getMeta(inspectionId);
    }

    public void deleteFormFromDB(String inspectionId) {
        fields.datasource.deleteForm(inspectionId, activity);
    }

    public InspectionForm[] getForm(String inspectionId) {
        return fields.datasource.getForm(inspectionId, activity);
    }

    public ArrayList<InspectionForm[]> getForms() {
        return fields.datasource.getForms(activity);
    }

    public boolean getSyncedForm(String inspectionId) {
        Integer sync = fields.datasource.getSync(inspectionId);
        // A form with no sync value counts as unsynced; only 1 counts as synced.
        return sync != null && sync == 1;
    }

    public InspectionForm[] getOfflineNewInspectionFormById(String inspectionId) {
        return fields.datasource.getOfflineNewInspectionFormById(inspectionId, activity);
    }

    public int getOfflineNewInspectionSyncStausById(String inspectionId) {
        return fields.datasource.getOfflineNewInspectionSyncStausById(inspectionId, activity);
    }

    public ArrayList<InspectionFormTemplate> getOfflineInspectionForms() {
        return fields.datasource.getOfflineInspectionForms(activity);
    }

    public ArrayList<InspectionFormTemplate> getFormTemplateList() {
        return fields.datasource.getFormTemplates(activity);
    }

    public HashMap<String, Integer> getFormTemplates() {
        return fields.datasource.getTemplates(activity);
    }

    public void saveFormTypes(String formTypes) {
        fields.datasource.setFormTypes(formTypes);
    }

    public String getFormTypes(String formCategory) {
        return fields.datasource.getFormTypes(activity, formCategory);
    }

    public void saveCatalog(String catalogName, CatalogItem catalog) {
        fields.datasource.setCatalog(catalogName, catalog);
    }

    public void saveCatalog1(String catalogName, MizeResponse catalog) {
        fields.datasource.setCatalog1(catalogName, catalog);
    }

    public CatalogItem getCatalog(String catalogName) {
        return fields.datasource.getCatalog(catalogName);
    }

    public MizeResponse getCatalog1(String catalogName) {
        return fields.datasource.getCatalog1(catalogName);
    }

    /** The offline copy of a form, when forms are kept in Couchbase. */
    public Document getDocument(String id) {
        Database database = CouchbaseHandler.getInstance().getCouchDatabase();
        // Null when no Couchbase database is open or no document has this id.
        return database == null ? null : database.getExistingDocument(id);
    }

    // ---- images ----

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key; a new bitmap for the same key is dropped
        // while the old one is still cached. The get also marks the entry as recently used.
        if (bitmapCache.get(key) == null) bitmapCache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        // Null when never added or already evicted.
        return bitmapCache.get(key);
    }

    /** The image saved under fileName + ".jpg" in the app's files, or null. */
    public Bitmap getOfflineImages(String fileName) {
        // Null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(activity.getFilesDir() + "/" + fileName + ".jpg");
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Picks the largest power of two that still leaves both decoded sides at least the
        // requested size. Example: 4000x3000 asked as 1000x750 gives halves 2000x1500; the check
        // passes at 1 and at 2 (1000x750 still fits), so the value doubles to 4, where 500 is too
        // small, and 4 is returned, decoding at 1000x750.
        int inSampleSize = 1;
        // An image no larger than the request on both sides returns 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
