/*
 * Implements the localization client. Each request goes through ServiceManager's network call, and
 * the returned body is parsed by JSONParser into a MizeResponse. The catalog overload that takes a
 * names object serializes it with Gson and delegates to the string overload. getPageLabels builds
 * a JSON request from the stored language and country preferences and routes it to the label call
 * or the message call. One shared instance is handed out by getMZLocalizationManager.
 */
package com.selvimex.localizationapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.Label;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.List;

public class MZLocalizationManagerImpl implements MZLocalizationManager {

    /**
     * Created eagerly when the class loads; the class keeps no mutable state, so this one instance
     * serves every caller.
     */
    private static final MZLocalizationManager manager = new MZLocalizationManagerImpl();

    public static MZLocalizationManager getMZLocalizationManager() {
        return manager;
    }

    /**
     * The header argument is always null here. A null network response reaches the parser as null
     * data instead of being dereferenced.
     */
    private <T> MizeResponse<T> call(String serviceURL, String requestType, String content) {
        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceURL, requestType, null, content);
        return new JSONParser<T>().covertJsonToDomain(response == null ? null : response.getData());
    }

    @Override
    public MizeResponse getLocales() {
        return call("/locale/retrieve", "GET", null);
    }

    @Override
    public MizeResponse<CatalogItem> getCatalogs(CatalogNamesArray catalogNames) {
        return getCatalogs(new Gson().toJson(catalogNames));
    }

    @Override
    public MizeResponse<CatalogItem> getCatalogs(String catalogRequest) {
        return call("/catalog/cache/refresh", "POST", catalogRequest);
    }

    @Override
    public MizeResponse getLocalizationLabels(String labelRequest) {
        return call("/application/label/refresh", "POST", labelRequest);
    }

    @Override
    public MizeResponse getLocalizationMessages(String messageRequest) {
        return call("/application/message/refresh", "POST", messageRequest);
    }

    /** The labels (or, for type "messages", the messages) of the codes in the user's chosen locale. */
    @Override
    public MizeResponse getPageLabels(Context context, List<Label> labels, String type) {
        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // The match ignores case, so "Messages" also selects the message call. Any other type,
        // including null, selects labels.
        boolean messages = "messages".equalsIgnoreCase(type);
        JsonObject request = new JsonObject();
        // A missing preference falls back to the default argument, so the property is still added
        // rather than left out.
        request.addProperty("languageCode", prefs.getString("LANG_CODE", ""));
        request.addProperty("countryCode", prefs.getString("COUNTRY_CODE", ""));
        // The label list is embedded as a JSON array under a key that depends on the chosen type.
        request.add(messages ? "appMessages" : "applicationLabels", new Gson().toJsonTree(labels));
        return messages ? getLocalizationMessages(request.toString()) : getLocalizationLabels(request.toString());
    }
}
