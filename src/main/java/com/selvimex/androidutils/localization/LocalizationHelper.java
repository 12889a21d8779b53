/*
 * A single shared instance answers lookups for labels, messages and catalog entries from three
 * in-memory maps. Each lookup returns null when its map is unset or the code is absent, and the
 * getLocale* methods turn that into a caller-supplied default. The set* methods rebuild a map from
 * entity lists. The retrieve*FromDB methods read those lists through a lazily opened DataSource,
 * closing it after each read. The download methods pass codes and a main-thread ResultReceiver to
 * CacheHandler. The request builders split codes into unstored ones, which carry a null
 * last-access time, and stored ones, which carry their saved time.
 */
package com.selvimex.androidutils.localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.GetLocalizationCatalogListener;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.localization.LocaleLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's labels, messages and catalog entries in the user's language. They are kept in the
 * local database (datasource) and in memory (labelsMap, localeMessagesMap and the catalog map);
 * the download requests send the codes to fetch with the last-access time of those already
 * stored, and the download service stores the answer and fills the maps again.
 */
public class LocalizationHelper {

    /**
     * Matched case-insensitively in getApplicationLabels; any other type, including null,
     * downloads labels.
     */
    private static final String MESSAGES = "messages";

    /**
     * Created eagerly and shared by every caller; the maps are swapped by plain assignment with no
     * locking.
     */
    private static LocalizationHelper instance = new LocalizationHelper();

    public DataSource datasource;
    /**
     * Null until setApplicationLabels runs; each call replaces the whole map rather than merging.
     */
    public Map<String, LocaleLabel> labelsMap;
    public Map<String, String> localeMessagesMap;
    /**
     * Keyed by entry code across every catalog; a code that appears in two catalogs keeps the
     * entry seen last.
     */
    private Map<String, String> catalogsMap;

    public static LocalizationHelper getInstance() {
        return instance;
    }

    /* ------------------------------------------------------------------ lookups */

    public String getLabelDisplayValue(String code) {
        // Null comes back for an unset map, a null code or an unknown code, so callers can
        // substitute a default.
        if (labelsMap == null || code == null || labelsMap.get(code) == null)
            return null;
        return labelsMap.get(code).getName();
    }

    public String getLabelDescription(String code) {
        if (labelsMap == null || code == null || labelsMap.get(code) == null)
            return null;
        return labelsMap.get(code).getDescription();
    }

    /**
     * A message stored with a null short description also yields null here.
     */
    public String getMessageDisplayValue(String code) {
        if (localeMessagesMap == null || code == null)
            return null;
        return localeMessagesMap.get(code);
    }

    public String getCatalogDisplayValue(String code) {
        if (catalogsMap == null || code == null)
            return null;
        return catalogsMap.get(code);
    }

    /**
     * The label of the code, else the given text.
     */
    public String getLocaleString(String labelCode, String defaultValue) {
        // A label whose name is null also falls back to defaultValue.
        String value = getLabelDisplayValue(labelCode);
        return value != null ? value : defaultValue;
    }

    public String getLocaleString(Context context, int labelCodeId, int defaultValueId) {
        // The first resource id resolves to the label code used as the map key, and the second to
        // the fallback text.
        return getLocaleString(context.getResources().getString(labelCodeId), context.getResources().getString(defaultValueId));
    }

    /**
     * As getLocaleString(String, String); the field's info icon shows only when the label has a
     * description to show as its tooltip.
     */
    public String getLocaleString(String labelCode, String defaultValue, TextView infoIcon) {
        // A null icon skips the visibility step. An empty description hides the icon, and
        // setApplicationLabels stores "" for missing descriptions, so those labels never show it.
        if (infoIcon != null) {
            String description = getLabelDescription(labelCode);
            infoIcon.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return getLocaleString(labelCode, defaultValue);
    }

    public String getLocaleString(Context context, String labelCode, String defaultValue, TextView infoIcon) {
        return getLocaleString(labelCode, defaultValue, infoIcon);
    }

    /** As above, for a field whose info icon sits in the given layout. */
    public String getLocaleString(Context context, String labelCode, String defaultValue, TextView infoIcon, ViewGroup layout) {
        return getLocaleString(labelCode, defaultValue, infoIcon);
    }

    public String getLocaleString(Context context, int labelCodeId, int defaultValueId, TextView infoIcon, ViewGroup layout) {
        // Both ids are resolved to strings before delegating; the layout is not passed on.
        return getLocaleString(context.getResources().getString(labelCodeId), context.getResources().getString(defaultValueId), infoIcon);
    }

    /**
     * The message of the code, else the label of that code, else the given text.
     */
    public String getLocaleMessage(String code, String defaultValue) {
        // Example: code "SAVE" with no message but a label named "Save" returns "Save"; if there
        // is neither, defaultValue is returned.
        String value = getMessageDisplayValue(code);
        if (value == null)
            value = getLabelDisplayValue(code);
        return value != null ? value : defaultValue;
    }

    /**
     * The message of the code, else the given text.
     */
    public String getLocaleMessageString(String code, String defaultValue) {
        String value = getMessageDisplayValue(code);
        return value != null ? value : defaultValue;
    }

    public String getDefaultLanguageCode() {
        // Device locale; used by the request builders when preferences hold no language.
        return java.util.Locale.getDefault().getLanguage();
    }

    public String getDefaultCountryCode() {
        return java.util.Locale.getDefault().getCountry();
    }

    /* ------------------------------------------------------------------ downloads */

    public void getApplicationLabels(Context context, String type, List<String> codes) {
        getApplicationLabels(context, type, codes, null);
    }

    /**
     * Fetches the labels ("labels") or messages ("messages") of the codes that are new or changed
     * on the server; the download service stores them and refreshes the maps.
     */
    public void getApplicationLabels(Context context, String type, List<String> codes, final GetLocalizationLabelListener listener) {
        // The started callback fires synchronously, before the download is handed to CacheHandler.
        if (listener != null)
            listener.OnLocalizationLabelTaskStarted();
        // Bound to the main looper, so the completion callback runs on the UI thread whichever
        // thread delivers the result. The result code and data are ignored, so completion fires
        // for any outcome.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (listener != null)
                    listener.OnLocalizationLabelTaskCompleted();
            }
        };
        if (MESSAGES.equalsIgnoreCase(type))
            CacheHandler.getInstance().downloadAppMessages(context, codes, receiver, true);
        else
            CacheHandler.getInstance().downloadAppLabels(context, codes, receiver, true);
    }

    public void getAppCatalogs(Context context, List<String> catalogNames) {
        getAppCatalogs(context, catalogNames, null);
    }

    public void getAppCatalogs(Context context, List<String> catalogNames, final GetLocalizationCatalogListener listener) {
        // Same pattern as getApplicationLabels: started now, completed on the main thread when
        // CacheHandler reports back.
        if (listener != null)
            listener.OnLocalizationCatalogTaskStarted();
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (listener != null)
                    listener.OnLocalizationCatalogTaskCompleted();
            }
        };
        CacheHandler.getInstance().downloadAppCatalogs(context, catalogNames, receiver, true);
    }

    /* ------------------------------------------------------------------ in-memory maps */

    public void setApplicationLabels(Context context, List<ApplicationLabelEntity> labels) {
        // Filled in a new map and then assigned, so readers see either the old map or the complete
        // new one. For duplicate codes the last entry wins. The labels list must not be null.
        Map<String, LocaleLabel> map = new HashMap<>();
        for (ApplicationLabelEntity label : labels) {
            LocaleLabel localeLabel = new LocaleLabel();
            localeLabel.setName(label.getName());
            // A null description is stored as "", so getLabelDescription returns "" instead of
            // null for an existing label.
            localeLabel.setDescription(label.getDescription() != null ? label.getDescription() : "");
            map.put(label.getCode(), localeLabel);
        }
        labelsMap = map;
    }

    public void setApplicationMessages(List<AppMessageEntity> messages) {
        // Built the same way as labels; for duplicate codes the last short description wins.
        Map<String, String> map = new HashMap<>();
        for (AppMessageEntity message : messages)
            map.put(message.getCode(), message.getShortDesc());
        localeMessagesMap = map;
    }

    public void setCatalogsData(List<CatalogItem> catalogItems) {
        Map<String, String> map = new HashMap<>();
        for (CatalogItem item : catalogItems) {
            // Items without cached entries are skipped instead of failing.
            if (item.getCatalogEntryCaches() == null)
                continue;
            for (CatalogEntryCaches entry : item.getCatalogEntryCaches())
                map.put(entry.getEntryCode(), entry.getEntryName());
        }
        catalogsMap = map;
    }

    /* ------------------------------------------------------------------ local database */

    private DataSource openDataSource(Context context) {
        // Built from the application context, so the shared instance does not keep an activity
        // alive.
        if (datasource == null)
            datasource = new DataSource(context.getApplicationContext());
        // Reopens after an earlier retrieve closed it, so each retrieve call works on an open
        // source.
        if (!datasource.isOpen())
            datasource.open();
        return datasource;
    }

    public List<ApplicationLabelEntity> retrieveLabelsFromDB(Context context, String type) {
        List<ApplicationLabelEntity> labels = openDataSource(context).getLocaleLabels(context);
        // Closed right after the read; openDataSource reopens it on the next call.
        datasource.close();
        return labels;
    }

    public List<AppMessageEntity> retrieveMsgsFromDB(Context context, String type) {
        List<AppMessageEntity> messages = openDataSource(context).getLocaleMgs(context);
        datasource.close();
        return messages;
    }

    public List<CatalogItem> retrieveCatalogsFromDB(Context context) {
        List<CatalogItem> catalogs = openDataSource(context).getLocaleCatalogs(context);
        datasource.close();
        return catalogs;
    }

    /* ------------------------------------------------------------------ request bodies */

    public List<String> removeDuplicatesFromList(List<String> list) {
        // LinkedHashSet keeps the first occurrence in its original order: ["a","b","a"] gives
        // ["a","b"].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Request entries for codes not stored yet: no last-access time, so the server sends them.
     */
    public List<ApplicationLabelEntity> constructApplicationLabels(List<String> codes) {
        List<ApplicationLabelEntity> labels = new ArrayList<>();
        for (String code : codes) {
            ApplicationLabelEntity label = new ApplicationLabelEntity();
            label.setCode(code);
            // A null last-access time marks a code the server should send in full.
            label.setLastAccessedTime(null);
            labels.add(label);
        }
        return labels;
    }

    public List<AppMessageEntity> constructApplicationMessages(List<String> codes) {
        List<AppMessageEntity> messages = new ArrayList<>();
        for (String code : codes) {
            AppMessageEntity message = new AppMessageEntity();
            message.setCode(code);
            message.setLastAccessedTime(null);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Request entries for the stored labels, carrying their last-access time so the server only
     * answers with what changed since.
     */
    public List<ApplicationLabelEntity> getListOfApplicationLabels(Context context, List<ApplicationLabelEntity> storedLabels) {
        List<ApplicationLabelEntity> labels = new ArrayList<>();
        for (ApplicationLabelEntity stored : storedLabels) {
            ApplicationLabelEntity label = new ApplicationLabelEntity();
            label.setCode(stored.getCode());
            // Only the code and the time are copied; the request carries no names or descriptions.
            label.setLastAccessedTime(stored.getLastAccessedTime());
            labels.add(label);
        }
        return labels;
    }

    public List<AppMessageEntity> getListOfApplicationMsgs(Context context, List<AppMessageEntity> storedMessages) {
        List<AppMessageEntity> messages = new ArrayList<>();
        for (AppMessageEntity stored : storedMessages) {
            AppMessageEntity message = new AppMessageEntity();
            message.setCode(stored.getCode());
            message.setLastAccessedTime(stored.getLastAccessedTime());
            messages.add(message);
        }
        return messages;
    }

    /**
     * Linear scan of the stored list for each code. Example: codes [a, b] with stored [a] gives
     * one entry, b, with a null time.
     */
    public List<ApplicationLabelEntity> compareLabelsWithDBList(List<String> codes, List<ApplicationLabelEntity> storedLabels) {
        List<String> newCodes = new ArrayList<>();
        for (String code : codes) {
            boolean stored = false;
            for (ApplicationLabelEntity label : storedLabels) {
                if (code.equals(label.getCode())) {
                    stored = true;
                    break;
                }
            }
            if (!stored)
                newCodes.add(code);
        }
        return constructApplicationLabels(newCodes);
    }

    /**
     * Same filtering as compareLabelsWithDBList, for message codes.
     */
    public List<AppMessageEntity> compareMsgsWithDBList(List<String> codes, List<AppMessageEntity> storedMessages) {
        List<String> newCodes = new ArrayList<>();
        for (String code : codes) {
            boolean stored = false;
            for (AppMessageEntity message : storedMessages) {
                if (code.equals(message.getCode())) {
                    stored = true;
                    break;
                }
            }
            if (!stored)
                newCodes.add(code);
        }
        return constructApplicationMessages(newCodes);
    }

    /**
     * The labels request: the entries to fetch in the user's language.
     */
    public ApplicationLabelEntity getApplicationLabelsEntity(Context context, List<ApplicationLabelEntity> labels) {
        // Language and country come from the "USER_PREF" preferences, falling back to the device
        // locale when a key is missing.
        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        ApplicationLabelEntity request = new ApplicationLabelEntity();
        request.setLanguageCode(prefs.getString("LANG_CODE", getDefaultLanguageCode()));
        request.setCountryCode(prefs.getString("COUNTRY_CODE", getDefaultCountryCode()));
        request.setApplicationLabels(labels);
        return request;
    }

    public AppMessageEntity getAppMessageEntity(Context context, List<AppMessageEntity> messages) {
        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        AppMessageEntity request = new AppMessageEntity();
        request.setLanguageCode(prefs.getString("LANG_CODE", getDefaultLanguageCode()));
        request.setCountryCode(prefs.getString("COUNTRY_CODE", getDefaultCountryCode()));
        request.setAppMessages(messages);
        return request;
    }

    /**
     * Each name becomes a catalog with a null last-access time, marking it as not stored.
     */
    public CatalogNamesArray constructCatalogs(Context context, List<String> catalogNames) {
        CatalogNamesArray array = new CatalogNamesArray();
        List<CatalogNames> list = new ArrayList<>();
        for (String name : catalogNames)
            list.add(createCatalog(name, null));
        array.setCatalogNames(list);
        return array;
    }

    /**
     * The request for the stored catalogs, each with its last-access time.
     */
    public CatalogNamesArray constructRequestForDBCatalogs(List<CatalogItem> storedCatalogs) {
        CatalogNamesArray array = new CatalogNamesArray();
        List<CatalogNames> list = new ArrayList<>();
        // A null stored list yields a request with an empty name list.
        if (storedCatalogs != null) {
            for (CatalogItem item : storedCatalogs)
                list.add(createCatalog(item.getCatalogName(), item.getLastAccessedTime()));
        }
        array.setCatalogNames(list);
        return array;
    }

    /**
     * The requested catalogs that are not stored yet.
     */
    public CatalogNamesArray compareWithDBCatalogs(Context context, CatalogNamesArray requested, List<CatalogItem> storedCatalogs) {
        // Compares by catalog name. Example: requested [A, B] with stored [B] gives a request for
        // A alone.
        List<String> newNames = new ArrayList<>();
        for (CatalogNames catalog : requested.getCatalogNames()) {
            boolean stored = false;
            for (CatalogItem item : storedCatalogs) {
                if (catalog.getCatalogName().equals(item.getCatalogName())) {
                    stored = true;
                    break;
                }
            }
            if (!stored)
                newNames.add(catalog.getCatalogName());
        }
        return constructCatalogs(context, newNames);
    }

    /**
     * Each catalog request has the same shape: one entry with one intl record, whose locale codes
     * are set to empty strings. Only the name and the last-access time change between calls.
     */
    private CatalogNames createCatalog(String catalogName, String lastAccessedTime) {
        Locale locale = new Locale();
        locale.setLanguageCode("");
        locale.setCountryCode("");
        CatalogEntryIntl entryIntl = new CatalogEntryIntl();
        entryIntl.setLocale(locale);
        List<CatalogEntryIntl> entryIntls = new ArrayList<>();
        entryIntls.add(entryIntl);
        CatalogEntry entry = new CatalogEntry();
        entry.setCatalogEntryIntl(entryIntls);
        List<CatalogEntry> entries = new ArrayList<>();
        entries.add(entry);
        CatalogNames catalogNames = new CatalogNames();
        catalogNames.setCatalogName(catalogName);
        catalogNames.setCatalogEntry(entries);
        catalogNames.setLastAccessedTime(lastAccessedTime);
        return catalogNames;
    }
}
