/*
 * Keeps GET responses in a process-wide map from a request key to the response's Gson JSON text.
 * Each read parses that text again, so every caller gets a new MizeResponse object, and changing
 * it does not alter the cached entry.
 */
package com.selvimex.common;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.MizeResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

// Used to cache domains on the UI. This reduces network communication.

public class MZCache {

    private static MZCache instance = new MZCache();

    /**
     * Entries are only added in this class; nothing here removes or expires one.
     */
    private HashMap<String, String> CACHE_GET = new HashMap();

    private MZCache() {
    }

    public static MZCache getInstance() {
        return instance;
    }

    public HashMap<String, String> getCACHE_GET() {
        return CACHE_GET;
    }

    public void setCACHE_GET(HashMap<String, String> CACHE_GET) {
        this.CACHE_GET = CACHE_GET;
    }

    public void addToCACHE_GET(Bundle request, MizeResponse response) {
        // When the bundle lacks SERVICE_URL or PARAM_LIST the key is null. HashMap accepts a null
        // key, so all such requests share a single entry.
        String hashKey = getKeyFromReqBundle(request);
        if (this.CACHE_GET == null) {
            this.CACHE_GET = new HashMap();
        }
        this.CACHE_GET.put(hashKey, new Gson().toJson(response));

    }

    public MizeResponse getCachedResponse(Bundle request) {
        String hashKey = getKeyFromReqBundle(request);
        if (this.CACHE_GET != null) {
            if (this.CACHE_GET.containsKey(hashKey)) {
                return new Gson().fromJson(this.CACHE_GET.get(hashKey), MizeResponse.class);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * NOTE: Bundle should have SERVICE_URL and PARAM_LIST
     * This is the format of the bundle for GET request
     *
     * @param request
     * @return Concat of SERVICE_URL and the PARAM_LIST entries sorted by key
     */
    public String getKeyFromReqBundle(Bundle request) {
        if (request.getString("PARAM_LIST") == null ||
                request.getString("SERVICE_URL") == null) {
            return null;
        } else {
            Map<String, String> params = new Gson().fromJson(request.getString("PARAM_LIST"), new TypeToken<Map<String, String>>() {
            }.getType());

            //Sorts the Map
            Map<String, String> sorted = new TreeMap(params);

            // Worked: SERVICE_URL " /parts " with PARAM_LIST {"b":"2","a":" 1"} gives
            // "/partsa1b2". Because keys are sorted first, the order of parameters in the bundle
            // does not change the key.
            StringBuffer hashKey = new StringBuffer();
            hashKey.append(request.getString("SERVICE_URL").trim());
            for (String key : sorted.keySet()) {
                hashKey.append(key.trim());
                // A parameter whose value is null makes trim throw a NullPointerException.
                hashKey.append(sorted.get(key).trim());
            }
            return hashKey.toString();
        }


    }
}
