/*
 * A lazily created singleton. Session data lives in static fields and in the USER_PREF
 * preferences: saveUserInfo writes the session as JSON plus separate keys, getUserSessionInfo
 * rebuilds it from that JSON while the static copy is null, and clearUserData wipes USER_PREF but
 * leaves DEVICE_PREF. Role checks combine the in-memory accessablePrivilegesList with the roles
 * stored through AccessControlManager. App properties come from AppPropertiesHolder or from a JSON
 * string in USER_PREF. Date helpers parse the server's "yyyy-MM-dd HH:mm:ss" form and render it in
 * user or device formats, and most dialog helpers go through one private builder.
 */
package com.selvimex;

import com.selvimex.domain.common.EntityAddress;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Role;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import models.UserSessionInfo;

/**
 * App-wide helpers: the signed-in session and user settings (kept in the "USER_PREF"
 * preferences), asset properties and JSON, date and time formatting, and common dialogs.
 */
public class CommonUtilities {

    /**
     * Every user and session key below is stored in this preferences file, which clearUserData
     * empties as a whole.
     */
    private static final String USER_PREF = "USER_PREF";
    /**
     * A separate file, so device flags and the stored version code survive clearUserData.
     */
    private static final String DEVICE_PREF = "DEVICE_PREF";
    /**
     * Key under which the whole UserSessionInfo is kept as Gson JSON.
     */
    private static final String USER_SESSION_INFO = "USER_SESSION_INFO";
    private static final String APP_PROPERTIES = "app_properties";
    /**
     * Pattern used, always with Locale.US, to parse lock dates and the values passed to
     * getMeridianTimeFormat.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static CommonUtilities instance;

    /**
     * Static in-memory copy of the session; while it is null, getUserSessionInfo tries to reload
     * it from preferences.
     */
    public static UserSessionInfo userSessionInfo;
    public static boolean hasLoggedInValue;
    /**
     * Mirrors the LOGGEDIN preference; updated by savePreference for that key, by saveUserInfo and
     * by clearUserData.
     */
    public static boolean isLoggedIn;

    /**
     * Read by Attributes' one-argument constructor when it runs, as that instance's progress
     * setting.
     */
    public boolean hideProgressBar;
    public boolean IS_SCANNED_SSO;
    public boolean isFromCalendar;
    public boolean isFromGlobalInbox;
    public boolean isFromQRCodeLogin;
    public boolean isPartner360;
    public boolean isRedirectedFromSB;
    public String alertsEnabled;
    /**
     * Role names of the current session. saveUserInfo rebuilds it, clearUserData resets it, and
     * role checks consult it before AccessControlManager's stored roles.
     */
    public List<String> accessablePrivilegesList = new ArrayList<>();

    private String planName;
    private String expireDate;

    /**
     * Synchronized, so two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized CommonUtilities getInstance() {
        if (instance == null) {
            instance = new CommonUtilities();
        }
        return instance;
    }

    // ---- preferences ----

    private SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
    }

    public String getPreference(Context context, String key) {
        // A missing key comes back as null, not as an empty string.
        return prefs(context).getString(key, null);
    }

    public boolean getPreferenceBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void savePreference(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk before this returns and the calling
        // thread waits for the write.
        prefs(context).edit().putString(key, value).commit();
    }

    public void savePreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
        // Only the LOGGEDIN key also updates the static isLoggedIn flag, which keeps the two in
        // step.
        if ("LOGGEDIN".equals(key)) {
            isLoggedIn = value;
        }
    }

    /** Device settings live apart from USER_PREF so that logging out keeps them. */
    public void saveDevicePreference(Context context, String key, boolean value) {
        context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public boolean getDevicePreferenceFlag(Context context, String key) {
        return context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void saveDatePreference(Context context, String key, List<DateFormat> dateFormats) {
        // Stored as a JSON string in USER_PREF, so clearUserData removes it too.
        savePreference(context, key, new Gson().toJson(dateFormats));
    }

    public List<DateFormat> getDatePreference(Context context, String key) {
        String json = getPreference(context, key);
        // Stored JSON that is absent or empty gives null, not an empty list.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // TypeToken keeps the generic element type, so Gson builds DateFormat objects instead of
        // maps.
        return new Gson().fromJson(json, new TypeToken<List<DateFormat>>() {
        }.getType());
    }

    public void saveIntenalNameForApp(Context context, String name) {
        savePreference(context, "INTERNAL_NAME", name);
    }

    public String getIntenalNameForApp(Context context) {
        String name = getPreference(context, "INTERNAL_NAME");
        // A missing name comes back as an empty string, so callers never get null.
        return name == null ? "" : name;
    }

    public void saveAppVersionCode(Context context) {
        // The manifest's current version code goes to DEVICE_PREF, so it outlives sign-out and can
        // later be compared with the installed version.
        context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE).edit()
                .putInt("APP_VERSION_CODE", getVersionCodeFromManifest(context)).commit();
    }

    public int getAppVersionCode(Context context) {
        // 0 when nothing has been saved.
        return context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE).getInt("APP_VERSION_CODE", 0);
    }

    @SuppressWarnings("deprecation")
    public int getVersionCodeFromManifest(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int form, which is deprecated on newer APIs; hence the
            // suppression.
            return info.versionCode;
        } catch (Exception e) {
            // Any lookup failure gives 0, the same value getAppVersionCode returns when nothing
            // was saved.
            return 0;
        }
    }

    // ---- session ----

    /**
     * Stores the signed-in user, the tenant and the user's roles, and marks the app as logged in.
     */
    public void saveUserInfo(Context context, UserSessionInfo sessionInfo) {
        // The static copy and the role list are replaced first. A null sessionInfo therefore
        // clears both in memory but leaves the stored preferences and LOGGEDIN as they were.
        userSessionInfo = sessionInfo;
        accessablePrivilegesList = new ArrayList<>();
        if (sessionInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        // The full session JSON lets getUserSessionInfo rebuild the session after a process
        // restart.
        editor.putString(USER_SESSION_INFO, new Gson().toJson(sessionInfo));
        if (sessionInfo.getTenant() != null) {
            // Tenant and locale keys are written only when those parts exist; otherwise earlier
            // values stay in the file.
            editor.putString("TENANT_ID", String.valueOf(sessionInfo.getTenant().getId()));
            editor.putString("TENANT_CODE", sessionInfo.getTenant().getCode());
        }
        if (sessionInfo.getLocale() != null) {
            editor.putString("LOCALE_ID", String.valueOf(sessionInfo.getLocale().getId()));
            editor.putString("LANG_CODE", sessionInfo.getLocale().getLanguageCode());
            editor.putString("COUNTRY_CODE", sessionInfo.getLocale().getCountryCode());
        }
        editor.putString("LOGIN_ID", sessionInfo.getLoginId());
        // USER_NAME also receives the login id, not the display name.
        editor.putString("USER_NAME", sessionInfo.getLoginId());
        editor.putString("ID", sessionInfo.getId());
        editor.putString("LOGIN_USER", sessionInfo.getName()); // the inspector's name, as the inspections' own sign-in keeps it
        // Written in the same commit as the session, so the flag and the session data land
        // together.
        editor.putBoolean("LOGGEDIN", true);
        String typeCode = null; // the inspections' user type, as the inspections' own sign-in keeps it
        if (sessionInfo.getRoles() != null) {
            for (Role role : sessionInfo.getRoles()) {
                accessablePrivilegesList.add(role.getName());
                // The first "InspectionForm_User_Save" sets dealer only while nothing is set yet,
                // but any "InspectionForm_Save" sets admin. Admin therefore wins in either order;
                // for example, [InspectionForm_Save, InspectionForm_User_Save] stays admin because
                // the dealer branch needs typeCode to be null.
                if (typeCode == null && role.getName().equals("InspectionForm_User_Save"))
                    typeCode = "dealer";
                else if (role.getName().equals("InspectionForm_Save"))
                    typeCode = "admin";
            }
        }
        // Null when no inspection role matched; in SharedPreferences, putString with null removes
        // the key.
        editor.putString("TYPECODE", typeCode);
        editor.commit();
        // Set after the commit, so the flag turns true only once preferences hold the session.
        isLoggedIn = true;
        if (context instanceof ChannelConnectActivity) // each sign-in of the home (name, access code, cloud) opens the signed-in user's offline store
            ((ChannelConnectActivity) context).setupDB();
    }

    public UserSessionInfo getUserSessionInfo(Context context) {
        // The reload happens only while the static copy is null, so later changes to the stored
        // JSON don't replace a session already loaded. A null context just returns the current
        // copy.
        if (userSessionInfo == null && context != null) {
            String json = getPreference(context, USER_SESSION_INFO);
            if (json != null && !json.isEmpty()) {
                userSessionInfo = new Gson().fromJson(json, UserSessionInfo.class);
            }
        }
        return userSessionInfo;
    }

    public boolean isLogeedin(Context context) {
        // Reads the stored flag, not the static isLoggedIn field.
        return getPreferenceBoolean(context, "LOGGEDIN");
    }

    /** Drops the signed-in user's data; device settings stay. */
    public void clearUserData(Context context) {
        // Clears every USER_PREF key, including the cookie, app properties and date formats;
        // DEVICE_PREF is not touched.
        prefs(context).edit().clear().commit();
        userSessionInfo = null;
        isLoggedIn = false;
        accessablePrivilegesList = new ArrayList<>();
    }

    public String getAppCookie(Context context) {
        String cookie = getPreference(context, "app_cookie");
        // Returns the text from the first PLAY_SESSION onward; for example, "a=1; PLAY_SESSION=x"
        // gives "PLAY_SESSION=x".
        if (cookie != null && cookie.contains("PLAY_SESSION")) {
            return cookie.substring(cookie.indexOf("PLAY_SESSION"));
        }
        return cookie;
    }

    public long getTenantId(Context context) {
        UserSessionInfo info = getUserSessionInfo(context);
        // The session's tenant id takes precedence; the stored TENANT_ID string is the fallback.
        if (info != null && info.getTenant() != null && info.getTenant().getId() != null) {
            return info.getTenant().getId();
        }
        String id = getPreference(context, "TENANT_ID");
        // A missing or non-numeric stored id gives 0.
        return isNumeric(id) ? Long.parseLong(id.trim()) : 0L;
    }

    public String getTenantCode(Context context) {
        UserSessionInfo info = getUserSessionInfo(context);
        if (info != null && info.getTenant() != null && info.getTenant().getCode() != null) {
            return info.getTenant().getCode();
        }
        String stored = getPreference(context, "TENANT_CODE");
        CXCloudConfigSource config = CXBranding.getInstance().getCxCloudConfigSource();
        // When neither the session nor preferences hold a code, the cloud config's code is used if
        // a config exists; otherwise the stored value is returned, which may be null.
        return stored == null && config != null ? config.getTenantCode() : stored; // signed out: the installation's tenant
    }

    public boolean isRoleAvailable(String role, Context context) {
        if (role == null) {
            return false;
        }
        // The in-memory list is checked first; the ROLESET preference is read through
        // AccessControlManager only when the role isn't found there.
        if (accessablePrivilegesList != null && accessablePrivilegesList.contains(role)) {
            return true;
        }
        Set<String> roles = AccessControlManager.getInstance().getRolePreference(context, "ROLESET");
        return roles != null && roles.contains(role);
    }

    /** The user's group for a smart block: company, dealer, technician, customer or none. */
    public String getGroupName(Context context, String sbName) {
        return CacheHandler.getInstance().getGroupName(context, sbName);
    }

    /** The user's group over all roles: company, technician (the service calendar's user), dealer or customer. */
    public String getGroupName(Context context) {
        // Starts as customer and is upgraded while scanning the session roles first, then the
        // stored ones.
        String group = "customer";
        Set<String> roles = AccessControlManager.getInstance().getRolePreference(context, "ROLESET");
        List<String> all = new ArrayList<>(accessablePrivilegesList);
        if (roles != null) {
            all.addAll(roles);
        }
        for (String role : all) {
            // List order matters. Dealer is set only from customer, technician from anything but
            // company, and company from any plain save role. So [Order_User_Save,
            // ServiceCalendarUser_Retrieve] gives technician, while [Order_Save,
            // ServiceCalendarUser_Retrieve] stays company.
            if (role.endsWith("_User_Save") && "customer".equals(group)) {
                group = "dealer";
            } else if (role.equals("ServiceCalendarUser_Retrieve") && !"company".equals(group)) {
                group = "technician";
            } else if (role.endsWith("_Save") && !role.endsWith("_Customer_Save") && !role.endsWith("_User_Save")) {
                group = "company";
            }
        }
        return group;
    }

    /**
     * A smart block opens read-only when the user holds none of the save roles of the entity it
     * names: "SB_REGISTRATION" is editable with "ProductRegistration_Save" or
     * "ProductRegistration_User_Save", "SB_RETURNS" with "OrderReturn_User_Save" or "PartsReturn_Save".
     */
    public boolean isViewModeEnabled(String sbName) {
        // Three smart blocks map to fixed module names. Any other name is lowercased, loses a
        // leading "sb_" and drops its underscores; for example, "SB_SERVICE_REQUEST" becomes
        // "servicerequest".
        String module = sbName.equals("SB_RETURNS") ? "return" : sbName.equals("SB_WARRANTY") ? "claim"
                : sbName.equals("SB_SUPPORT") ? "productsupport" : sbName.toLowerCase(Locale.US).replaceFirst("^sb_", "").replace("_", "");
        List<String> roles = new ArrayList<>(accessablePrivilegesList);
        if (AccessControlManager.rolePreferences != null) {
            roles.addAll(AccessControlManager.rolePreferences);
        }
        for (String role : roles) {
            String lower = role.toLowerCase(Locale.US);
            // Only the part before the first underscore is searched. For example,
            // "OrderReturn_User_Save" gives "orderreturn", which contains "return" and so makes
            // SB_RETURNS editable.
            if (lower.endsWith("_save") && lower.substring(0, lower.indexOf('_')).contains(module)) {
                return false;
            }
        }
        // No matching save role among the session or stored roles means view only.
        return true;
    }

    public boolean isRecordLockedByMe(Context context, EntityLock entityLock) {
        UserSessionInfo info = getUserSessionInfo(context);
        // Compared case-insensitively with either the login id or the display name; no session or
        // no lock owner gives false.
        return entityLock != null && info != null && entityLock.getLockedByUser() != null
                && (entityLock.getLockedByUser().equalsIgnoreCase(info.getLoginId())
                || entityLock.getLockedByUser().equalsIgnoreCase(info.getName()));
    }

    public UserBrand getDefaultUserBrand(Context context) {
        UserSessionInfo info = getUserSessionInfo(context);
        if (info == null || info.getUserBrands() == null || info.getUserBrands().isEmpty()) {
            return null;
        }
        for (UserBrand brand : info.getUserBrands()) {
            // The default flag accepts "Y" or "true" in any case, and the first such brand wins.
            if ("Y".equalsIgnoreCase(brand.getIsDefault()) || "true".equalsIgnoreCase(brand.getIsDefault())) {
                return brand;
            }
        }
        // When no brand is flagged as default, the first in the list is used.
        return info.getUserBrands().get(0);
    }

    public UserBrand getUserBrand(Context context, String brandCode) {
        UserSessionInfo info = getUserSessionInfo(context);
        if (info != null && info.getUserBrands() != null && brandCode != null) {
            for (UserBrand brand : info.getUserBrands()) {
                // Codes are compared case-insensitively; a null brandCode returns null without
                // searching.
                if (brandCode.equalsIgnoreCase(brand.getCode())) {
                    return brand;
                }
            }
        }
        return null;
    }

    public String getBrandCode(String brandName, Context context) {
        UserSessionInfo info = getUserSessionInfo(context);
        if (info != null && info.getUserBrands() != null && brandName != null) {
            for (UserBrand brand : info.getUserBrands()) {
                if (brand.getIntls() != null && brand.getIntls().length > 0
                        && brandName.equalsIgnoreCase(brand.getIntls()[0].getName())) {
                    return brand.getCode();
                }
            }
        }
        return null;
    }

    public static String getDeviceUID(Context context) {
        // The platform may give a different value after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    // ---- assets, properties and URLs ----

    public String getJsonFromLoaddedAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream; a missing file gives null.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public Properties getServiceProperties(Context context, String fileName) {
        Properties properties = new Properties();
        // A missing or unreadable file gives an empty Properties, so lookups then return null
        // instead of failing.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    public String getPropertyValueFromProperties(Context context, String fileName, String key) {
        // Each call reopens and parses the asset file; nothing is cached.
        return getServiceProperties(context, fileName).getProperty(key);
    }

    public static String getURLFromProperties(String fileName, String key, Context context) {
        // Static shortcut through the singleton, with the arguments in a different order.
        return getInstance().getPropertyValueFromProperties(context, fileName, key);
    }

    /** Hands a module's service properties to the network manager. */
    public void loadServiceProperties(InputStream inputStream, Context context) {
        NetworkFactory.getNetworkManager().init(inputStream, context);
    }

    /** The selected instance's URL, else base.url of baseurl.properties. */
    public String getBaseURL(Context context) {
        CXCloudSelectedInstance selected = CXCloudSelectedInstance.getInstance();
        // A selected cloud instance overrides the packaged baseurl.properties value.
        if (selected != null && selected.getSelectedInstanceBaseURL() != null) {
            return selected.getSelectedInstanceBaseURL();
        }
        return getPropertyValueFromProperties(context, "baseurl.properties", "base.url");
    }

    /** The instance name: the selected one, else the host part of the base URL. */
    public String getBaseInstance(Context context) {
        CXCloudSelectedInstance selected = CXCloudSelectedInstance.getInstance();
        if (selected != null && selected.getSelectedInstanceName() != null) {
            return selected.getSelectedInstanceName();
        }
        String url = getBaseURL(context);
        if (url == null) {
            return null;
        }
        // If the URL has no parsable host, for example a value without a scheme, the whole URL is
        // returned.
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    public String getPDFViewerBaseUrl(Context context) {
        return getPropertyValueFromProperties(context, "baseurl.properties", "pdf.viewer.url");
    }

    /** The Elasticsearch inbox search URL for a smart block, with its placeholders filled in. */
    public String getInboxElasticUrl(Context context, String sbName) {
        // Each placeholder is replaced everywhere it occurs in the service URL.
        Properties props = getServiceProperties(context, "elastic_meta_urls.properties");
        String base = props.getProperty("ELASTIC_BASE_URL");
        String service = props.getProperty("ELASTIC_INBOX_SERVICE_URL");
        if (base == null || service == null) {
            return null;
        }
        UserSessionInfo info = getUserSessionInfo(context);
        // A missing session or tenant leaves %TID% empty.
        String tenantId = info != null && info.getTenant() != null ? String.valueOf(info.getTenant().getTenantId()) : "";
        // Only the base is trimmed before joining, and the final trim applies to the filled-in
        // service part. For example, base "B", service "/s/%IC%/%TID%/%SBN%", installation code
        // "X", tenant 5 and "SB_A" give "B/s/X/5/SB_A".
        return base.trim() + service.replace("%IC%", Utils.geteInstallationCode(context))
                .replace("%TID%", tenantId).replace("%SBN%", sbName).trim();
    }

    public JSONObject getAppProperties(Context context) {
        String json = getPreference(context, APP_PROPERTIES);
        // Stored JSON that can't be parsed also gives null, through getJsonObject.
        return json == null ? null : getJsonObject(json);
    }

    public AppProperties getAppPropertiesObject(Context context) {
        // The in-memory holder takes precedence over the stored copy.
        if (AppPropertiesHolder.getInstance().getAppProperties() != null) {
            return AppPropertiesHolder.getInstance().getAppProperties();
        }
        String json = getPreference(context, APP_PROPERTIES);
        return json == null ? null : new Gson().fromJson(json, AppProperties.class);
    }

    /** A value of the server's client properties, or null. */
    public String getAppPropertiesValueByUsingKey(Context context, String key) {
        JSONObject props = getAppProperties(context);
        if (props == null) {
            return null;
        }
        JSONObject client = props.optJSONObject("clientProperties");
        // clientProperties takes precedence over a top-level key of the same name; a key that is
        // present but JSON null counts as absent.
        if (client != null && client.has(key) && !client.isNull(key)) {
            return client.optString(key);
        }
        return props.has(key) && !props.isNull(key) ? props.optString(key) : null;
    }

    private boolean isAppPropertyTrue(Context context, String key) {
        String value = getAppPropertiesValueByUsingKey(context, key);
        // True, Y or yes in any case; anything else, including a missing key, is false.
        return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    }

    public boolean isAlertsEnabled(Context context) {
        // A value set on the field overrides the app property; here only true or Y count, not yes.
        if (alertsEnabled != null) {
            return "true".equalsIgnoreCase(alertsEnabled) || "Y".equalsIgnoreCase(alertsEnabled);
        }
        return isAppPropertyTrue(context, "enableAlerts");
    }

    public boolean isAlertsAutoDelete(Context context) {
        return isAppPropertyTrue(context, "alertsAutoDelete");
    }

    public boolean isEnableShareInActivity(Context context) {
        return isAppPropertyTrue(context, "enableShareInActivity");
    }

    /** enableEntityLock is "true" for every entity type, or lists the entity types (comma separated) whose records are locked. */
    public boolean isEntityLockEnabled(String entityTypeCode) {
        // Reads only the in-memory holder, not the stored copy, so the result is false until
        // AppPropertiesHolder is filled.
        AppProperties props = AppPropertiesHolder.getInstance().getAppProperties();
        if (props == null || props.getClientProperties() == null || entityTypeCode == null) {
            return false;
        }
        String enabled = props.getClientProperties().getEnableEntityLock();
        if (enabled == null) {
            return false;
        }
        for (String type : enabled.split(",")) {
            // An entry equal to "true" enables every type; otherwise entries are trimmed and
            // compared case-insensitively, so " claim " matches "CLAIM".
            if (type.trim().equalsIgnoreCase(entityTypeCode) || type.trim().equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }

    /** newSmartBlocks lists the labels (comma separated) shown with a "new" banner. */
    public boolean isNewSmartBlock(Context context, String label) {
        String list = getAppPropertiesValueByUsingKey(context, "newSmartBlocks");
        if (list == null || label == null) {
            return false;
        }
        for (String name : list.split(",")) {
            // Both sides are trimmed and compared case-insensitively.
            if (name.trim().equalsIgnoreCase(label.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getEntityType(String code) {
        // Turns a code into camelCase: "PRODUCT_REGISTRATION" gives "productRegistration". Empty
        // parts from doubled underscores are skipped.
        String[] parts = code.toLowerCase(Locale.US).split("_");
        StringBuilder type = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                type.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            }
        }
        return type.toString();
    }

    // ---- JSON and text ----

    public String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line gets a newline, so the result ends with one even when the source did not,
            // and CRLF becomes LF.
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    public JSONObject getJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The documents of an Elasticsearch reply (hits.hits). */
    public ArrayList<Hits> getHitsObj(String response) {
        ArrayList<Hits> hits = new ArrayList<>();
        JSONObject json = getJsonObject(response);
        // A missing or malformed reply, or one without hits, gives an empty list, not null.
        if (json == null || json.optJSONObject("hits") == null) {
            return hits;
        }
        JSONArray array = json.optJSONObject("hits").optJSONArray("hits");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each hit is serialized back to text and parsed into Hits by Gson.
            hits.add(new Gson().fromJson(array.optJSONObject(i).toString(), Hits.class));
        }
        return hits;
    }

    /** A Lucene query for Elasticsearch's q parameter: "key:value" terms joined by AND. */
    public StringBuilder addElasticQueryParameters(Map<String, String> queryParams) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // Entries with a null key or value are skipped and leave no separator behind.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                // The separator is already URL-encoded, like the values. For example, {brand: "A
                // B", type: "x"} gives "brand:A%20B%20AND%20type:x", in the map's iteration order.
                query.append("%20AND%20");
            }
            query.append(entry.getKey().trim()).append(':').append(getEncodedFileName(entry.getValue().trim()));
        }
        return query;
    }

    public StringBuilder addElasticQueryParameters(Map<String, String> queryParams, int size) {
        // Appends a separate size parameter after the query terms.
        return addElasticQueryParameters(queryParams).append("&size=").append(size);
    }

    public JSONObject removeObjectFromJson(JSONObject json, List<String> keys) {
        for (String key : keys) {
            // Changes and returns the same object it was given.
            json.remove(key);
        }
        return json;
    }

    public String getSupportedJson(String json) {
        return new com.selvimex.parser.JSONParser<Object>().getSupportedJson(json);
    }

    /** The JSON with every non-ASCII character written as a \\uXXXX escape. */
    public String getEncodedJson(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c > 127) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getEncodedURL(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this fallback is not reached in practice.
            return url;
        }
    }

    public String getEncodedFileName(String fileName) {
        // URLEncoder turns spaces into "+", and these are swapped for %20; for example, "a b.pdf"
        // becomes "a%20b.pdf".
        return getEncodedURL(fileName).replace("+", "%20");
    }

    /** Schematics files are stored under their name with path separators flattened. */
    public String getEncodedSchematicsFileName(String fileName) {
        // For example, "dir/a b.png" becomes "dir_a%20b.png".
        return getEncodedFileName(fileName.replace("/", "_").replace("\\", "_"));
    }

    public Map<String, String> splitQuery(String query) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (query == null) {
            return pairs;
        }
        // Everything up to the first ? is dropped, so a full URL and a bare query both work. Pairs
        // without = or with an empty name are ignored, and a repeated name keeps its last value at
        // its first position.
        String q = query.contains("?") ? query.substring(query.indexOf('?') + 1) : query;
        for (String pair : q.split("&")) {
            int idx = pair.indexOf('=');
            if (idx > 0) {
                try {
                    pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // The fallback stores the raw, undecoded parts.
                    pairs.put(pair.substring(0, idx), pair.substring(idx + 1));
                }
            }
        }
        return pairs;
    }

    public String[] getSearchKeyTokensArray(String searchKey) {
        // Null gives an empty array; a blank key gives one empty token.
        return searchKey == null ? new String[0] : searchKey.trim().split("\\s+");
    }

    /**
     * Gives the index of the n-th occurrence, or -1 when there are fewer; for example, ("a.b.c",
     * ".", 2) gives 3. An n of 0 or less gives -1, and occurrences may overlap.
     */
    public int nthOccurrence(String str, String sub, int n) {
        int pos = -1;
        for (int i = 0; i < n; i++) {
            pos = str.indexOf(sub, pos + 1);
            if (pos == -1) {
                break;
            }
        }
        return pos;
    }

    /** Lower-case letters, digits and the characters Couchbase allows in a database name. */
    public String getCouchDBSupportedName(String name) {
        // Every other character becomes an underscore; for example, "My Shop" becomes "my_shop".
        return name == null ? null : name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_$()+\\-/]", "_");
    }

    public static String getFormattedCommentData(String comment) {
        // Null gives "".
        return comment == null ? "" : comment.replace("<br>", "\n").replace("<br/>", "\n").replace("&nbsp;", " ");
    }

    public static boolean isNumeric(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            // Anything Double can parse counts, so "1.5", "-3" and "1e3" are all numeric.
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isPhoneNumber(String value) {
        // After trimming: an optional leading +, then 5 to 20 digits, spaces, hyphens or
        // parentheses.
        return value != null && Pattern.matches("^[+]?[0-9\\s\\-()]{5,20}$", value.trim());
    }

    public boolean validEmail(String email) {
        // After trimming, the text must end with a dot and at least two letters.
        return email != null && Pattern.matches("^[\\w.%+\\-]+@[\\w.\\-]+\\.[A-Za-z]{2,}$", email.trim());
    }

    /** Keeps the digits (and a leading +) of a phone number. */
    public String updatedMobileNumber(String number) {
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        // For example, " +1 (555) 010-2000 " becomes "+15550102000".
        return trimmed.startsWith("+") ? "+" + digits : digits;
    }

    public boolean isSignatureAttached(List<?> attachments) {
        if (attachments == null) {
            return false;
        }
        String json = new Gson().toJson(attachments).toLowerCase(Locale.US);
        // Looks for "signature" anywhere in the lowercased JSON of the attachments, in names and
        // values alike.
        return json.contains("signature");
    }

    // ---- messages ----

    public HashMap<String, String> createErrorMsgMap(List<AppMessage> appMessages) {
        HashMap<String, String> map = new HashMap<>();
        if (appMessages != null) {
            for (AppMessage message : appMessages) {
                // A later message for the same field overwrites an earlier one.
                map.put(message.getFieldKey(), message.getShortDesc());
            }
        }
        return map;
    }

    /** The short description of the first message about the given field, or null. */
    public String getShortDescriptionMesg(List<AppMessage> appMessages, String fieldKey) {
        if (appMessages != null) {
            for (AppMessage message : appMessages) {
                // fieldKey must not be null; message keys may be.
                if (fieldKey.equals(message.getFieldKey())) {
                    return message.getShortDesc();
                }
            }
        }
        return null;
    }

    public ArrayList<String> getListOfappMessagesfieldKeys(List<AppMessage> appMessages) {
        ArrayList<String> keys = new ArrayList<>();
        if (appMessages != null) {
            for (AppMessage message : appMessages) {
                if (message.getFieldKey() != null) {
                    keys.add(message.getFieldKey());
                }
            }
        }
        return keys;
    }

    /** Drops the server messages about the given field. */
    public void removeAndUpdateSelectedFeildKeyFromServerSideValidation(List<AppMessage> appMessages, String fieldKey) {
        if (appMessages == null) {
            return;
        }
        // Walks backward so that removals don't shift the indexes still to be visited.
        for (int i = appMessages.size() - 1; i >= 0; i--) {
            if (fieldKey.equals(appMessages.get(i).getFieldKey())) {
                appMessages.remove(i);
            }
        }
    }

    public boolean isFieldEditable(Context context, JSONObject labelJson, String entityStatus, String entityCode) {
        if (labelJson == null) {
            // Editing is allowed by default: no label config, no editableStatus list or no status
            // all allow it. Otherwise the status must match a list entry case-insensitively.
            return true;
        }
        JSONArray statuses = labelJson.optJSONArray("editableStatus");
        if (statuses == null || entityStatus == null) {
            return true;
        }
        for (int i = 0; i < statuses.length(); i++) {
            if (entityStatus.equalsIgnoreCase(statuses.optString(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- dates and times ----

    public SimpleDateFormat getDefaultDateFormat() {
        // Device locale, month first, with 24-hour time.
        return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
    }

    /** The format of the given type ("Date", "DateTime") for the user's locale, or null. */
    public SimpleDateFormat getDateFormat(Context context, String formatType) {
        String localeId = getPreference(context, "LOCALE_ID");
        List<DateFormat> formats = getDatePreference(context, "DATE_FORMATS");
        // Needs both the stored locale id and the stored format list; either one missing gives
        // null.
        if (formats == null || localeId == null) {
            return null;
        }
        for (DateFormat format : formats) {
            // The first entry whose locale id, as a string, equals LOCALE_ID, whose type matches
            // case-insensitively and whose pattern is not empty.
            if (format.getLocale() != null && localeId.equals(String.valueOf(format.getLocale().getId()))
                    && formatType.equalsIgnoreCase(format.getFormatType())
                    && format.getFormatValue() != null && !format.getFormatValue().isEmpty()) {
                return new SimpleDateFormat(format.getFormatValue(), Locale.getDefault());
            }
        }
        return null;
    }

    public SimpleDateFormat getDefaultDateFormatOfUser(Context context) {
        return DateFormatManager.getDateFormatForLocale(context);
    }

    public SimpleDateFormat getDefaultDateTimeFormatOfUser(Activity activity) {
        return DateFormatManager.getDateTimeFormatForLocale(activity);
    }

    public SimpleDateFormat getUserSessionDateTimeFormat(Context context) {
        SimpleDateFormat format = getDateFormat(context, "DateTime");
        // Falls back to MM-dd-yyyy HH:mm:ss when the user has no DateTime format.
        return format != null ? format : getDefaultDateFormat();
    }

    /** Splits "date time" into "dt" and "tm". */
    public static HashMap<String, String> getDateTimeIndividually(Context context, String dateTime) {
        HashMap<String, String> map = new HashMap<>();
        if (dateTime == null) {
            return map;
        }
        String value = dateTime.trim();
        // Splits at the first space; for example, "X Y Z" gives dt "X" and tm "Y Z". Without a
        // space, only dt is set.
        int idx = value.indexOf(' ');
        if (idx < 0) {
            map.put("dt", value);
        } else {
            map.put("dt", value.substring(0, idx));
            map.put("tm", value.substring(idx + 1).trim());
        }
        return map;
    }

    private String convertTime(String time, String[] from, String to) {
        if (time == null) {
            return null;
        }
        // Patterns are tried in order and the first that parses wins; if none does, the input
        // comes back unchanged.
        for (String pattern : from) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(time.trim());
                return new SimpleDateFormat(to, Locale.US).format(date);
            } catch (ParseException ignored) {
            }
        }
        return time;
    }

    /** "14:05" or "14:05:30" as "02:05 PM". */
    public String getMeridianTimeAsString(String time) {
        // Seconds are dropped from the output.
        return convertTime(time, new String[]{"HH:mm:ss", "HH:mm"}, "hh:mm a");
    }

    /** "02:05 PM" as "14:05". */
    public String getNonMeridianTimeAsString(String time) {
        // For example, "2:05 PM" gives "14:05".
        return convertTime(time, new String[]{"hh:mm a", "h:mm a"}, "HH:mm");
    }

    /** A server date-time shown in the user's date format with a 12-hour time. */
    public String getMeridianTimeFormat(Activity activity, String dateTime) {
        try {
            // Parsed in the device's default time zone; unparsable or null input is returned as
            // given.
            Date date = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(dateTime);
            return getDefaultDateFormatOfUser(activity).format(date) + " "
                    + new SimpleDateFormat("hh:mm a", Locale.US).format(date);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** Milliseconds shown in the user's date format with a 12-hour time. */
    public String getMeridianTimeInUserFormat(Activity activity, String millis) {
        // Non-numeric input, including null, comes back unchanged; otherwise the value is taken as
        // epoch milliseconds.
        if (!isNumeric(millis)) {
            return millis;
        }
        Date date = new Date(Long.parseLong(millis.trim()));
        return getDefaultDateFormatOfUser(activity).format(date) + " "
                + new SimpleDateFormat("hh:mm a", Locale.US).format(date);
    }

    /** A lock time (server format or milliseconds) in the device's time zone. */
    public String getLockDateTimeInDeviceTime(Context context, String lockDate) {
        if (lockDate == null) {
            return null;
        }
        Date date;
        try {
            // Numeric strings are epoch milliseconds and other text uses the server pattern; text
            // that can't be parsed is returned unchanged.
            date = isNumeric(lockDate) ? new Date(Long.parseLong(lockDate.trim()))
                    : new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(lockDate);
        } catch (ParseException e) {
            return lockDate;
        }
        // Shown in the user's DateTime format, or in the default format when the user has none.
        return getUserSessionDateTimeFormat(context).format(date);
    }

    /** True when the date (of the given type) lies before now. */
    public boolean isDateExpired(Context context, String formatType, String date, SimpleDateFormat format) {
        if (date == null) {
            return false;
        }
        // The format is the one given; failing that, the user's format for the type; failing that,
        // the user's locale date format for "Date" or the default date-time pattern for other
        // types.
        SimpleDateFormat sdf = format;
        if (sdf == null) {
            sdf = getDateFormat(context, formatType);
        }
        if (sdf == null) {
            sdf = "Date".equalsIgnoreCase(formatType) ? getDefaultDateFormatOfUser(context) : getDefaultDateFormat();
        }
        try {
            // Dates that can't be parsed count as not expired. A "Date" value parses to its
            // midnight, so today's date counts as expired once the day has begun.
            return sdf.parse(date).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public String getDisplayTimeFromSec(long seconds) {
        // For example, 3725 seconds gives "01:02"; hours are not capped at 24 and leftover seconds
        // are dropped.
        return getHoursFromSeconds(seconds) + ":" + getMinutesFromSeconds(seconds);
    }

    public String getHoursFromSeconds(long seconds) {
        return String.format(Locale.US, "%02d", seconds / 3600);
    }

    public String getMinutesFromSeconds(long seconds) {
        return String.format(Locale.US, "%02d", (seconds % 3600) / 60);
    }

    // ---- device and views ----

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by density relative to 160 dpi; for example, 10 dp at 480 dpi gives 30 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // A focused view is needed for its window token; with no activity or no focused view,
        // nothing happens.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity, int viewId) {
        View view = activity == null ? null : activity.findViewById(viewId);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Newer Android versions return only the app's own services here, which is enough to check
        // one of this app's services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Shows the action bar overflow menu also on devices with a menu key. */
    public void supportOptionsMenu(Activity activity) {
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            // Clearing this hidden ViewConfiguration field makes the framework treat the device as
            // having no menu key; any failure is ignored and leaves the default.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ignored) {
        }
    }

    public void blinkAnimation(View view) {
        // Fades from invisible to visible over 500 ms and back, repeating until the animation is
        // cleared.
        Animation blink = new AlphaAnimation(0.0f, 1.0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    /** Makes a phone number or e-mail address open the dialer or the mail app. */
    public void handleCommonAppIntents(final Activity activity, TextView textView, final String type, final String value) {
        textView.setText(value);
        // The text is set even when it is blank, but only a non-blank value gets a click action.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than email is dialed as a phone number.
                Intent intent = "email".equalsIgnoreCase(type)
                        ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value.trim()))
                        : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value.trim()));
                activity.startActivity(intent);
            }
        });
    }

    public void viewDirectionsInNative(String source, String destination, Activity activity) {
        // Both ends are URL-encoded and null becomes empty; whatever app handles the URL opens it.
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + getEncodedURL(source == null ? "" : source)
                + "&daddr=" + getEncodedURL(destination == null ? "" : destination));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // ---- dialogs ----

    public AlertDialog getDialog(Activity activity, String title) {
        // Only a title; the caller adds content and buttons before showing it.
        return new AlertDialog.Builder(activity).setTitle(title).create();
    }

    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then passes the dialog's clicked button to the listener as the
                // clicked view.
                dialog.dismiss();
                if (listener != null) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    listener.onClick(button);
                }
            }
        };
    }

    private void show(Activity activity, boolean cancelable, String title, String message, String okText,
                      View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        // Nothing is shown for a null or finishing activity, whose window could not take a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null or empty OK text falls back to "OK"; a negative button is added only when
        // cancelText is not null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText == null || okText.isEmpty() ? "OK" : okText, forward(okListener));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, forward(cancelListener));
        }
        builder.show();
    }

    public void showDialog(Activity activity, String tag, String title, String message, String okText) {
        // Not cancelable by back press or outside touch, like every showDialog overload except the
        // one with a cancelable flag.
        show(activity, false, title, message, okText, null, null, null);
    }

    public void showDialog(Activity activity, String tag, String title, String message, String okText,
                           View.OnClickListener okListener) {
        show(activity, false, title, message, okText, okListener, null, null);
    }

    public void showDialog(Activity activity, String tag, String title, String message, String okText,
                           View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        show(activity, false, title, message, okText, okListener, cancelText, cancelListener);
    }

    public void showDialog(Activity activity, String tag, String title, String message, String okText,
                           String cancelText, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Same as the overload above, except that both button texts come before both listeners.
        show(activity, false, title, message, okText, okListener, cancelText, cancelListener);
    }

    /** Shows validation messages (keyed by field), one per line. */
    public void showDialog(Activity activity, String tag, String title, Map<String, AppMessage> messages, String okText,
                           View.OnClickListener okListener) {
        StringBuilder text = new StringBuilder();
        // Lines follow the map's iteration order.
        for (AppMessage message : messages.values()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(message.getShortDesc());
        }
        show(activity, false, title, text.toString(), okText, okListener, null, null);
    }

    public void showDialog(Activity activity, boolean cancelable, String tag, String title, String message,
                           String okText, View.OnClickListener okListener) {
        show(activity, cancelable, title, message, okText, okListener, null, null);
    }

    /** The device is blocked by the server: the user can only acknowledge. */
    public void showDeviceBlockAlert(Activity activity, String tag, String title, String message, String okText) {
        // Not cancelable and without a callback, so the button only dismisses it.
        show(activity, false, title, message, okText, null, null, null);
    }

    /** Shows the messages of a failed response, one per line. */
    public void showFailureDialog(MizeResponse response, Activity activity) {
        StringBuilder text = new StringBuilder();
        // Each app message is cast to AppMessage; when there are none, the text falls back to
        // "Network Failure".
        if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null) {
            for (Object message : response.getMeta().getAppMessages()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(((AppMessage) message).getShortDesc());
            }
        }
        if (text.length() == 0) {
            text.append("Network Failure");
        }
        show(activity, false, "Info", text.toString(), "OK", null, null, null);
    }

    /** The address as lines: street lines, "city,state,zip", country; "" for no address. */
    public String getEntityAddressAsString(EntityAddress address) {
        StringBuilder text = new StringBuilder();
        if (address != null) {
            // Empty parts are skipped. For example, address1 "A1", city "C", zip "Z" and country
            // "N" give "A1\nC,Z\nN"; a city alone gives "C," because trim removes whitespace but
            // not commas.
            for (String line : new String[]{address.getAddress1(), address.getAddress2(), address.getAddress3()})
                if (line != null && !line.isEmpty())
                    text.append(line).append("\n");
            if (address.getCity() != null && !address.getCity().isEmpty())
                text.append(address.getCity()).append(",");
            if (address.getState() != null && address.getState().getName() != null && !address.getState().getName().isEmpty())
                text.append(address.getState().getName()).append(",");
            if (address.getZip() != null && !address.getZip().isEmpty())
                text.append(address.getZip()).append("\n");
            if (address.getCountry() != null && address.getCountry().getName() != null && !address.getCountry().getName().isEmpty())
                text.append(address.getCountry().getName());
        }
        return text.toString().trim();
    }

    /** Keeps the symbol laid over a view shown as the view is, while the view is in a window (no listener outlives it). */
    public static void showWith(final View view, final View symbol) {
        // After each layout pass, the listener copies the view's visibility to the symbol.
        final android.view.ViewTreeObserver.OnGlobalLayoutListener follow = () -> symbol.setVisibility(view.getVisibility());
        // If the view is already attached, following starts now, because the attach callback below
        // fires only on later attachments.
        if (view.isAttachedToWindow())
            view.getViewTreeObserver().addOnGlobalLayoutListener(follow);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(follow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the listener on detach frees it from the old tree; attaching again adds
                // it back.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(follow);
            }
        });
    }
}
