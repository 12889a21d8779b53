/*
 * Keeps one JSON domain document, as text in domainObject and parsed in domainJSON, and reads or
 * writes values by path keys such as "order.items[2].qty", which private walkers split at the
 * first dot or bracket, resolving one segment per recursive call. List helpers reload from the
 * activity's domObjJSonString, rebuild the array at a key and write the new text back to both the
 * activity and domainObject. Condition strings are checked in Java by the evalFormula family, or
 * get their {placeholders} filled and go to a script evaluator. Other helpers flatten metadata
 * attributes into maps, edit stored metadata, tint bitmaps and merge schedules.
 */
package com.selvimex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is cheap and not shared, since both getInstance overloads build a new one. The
 * static mMap is common to all instances and is passed down through every recursive path walker,
 * which carry it along without storing entries in it.
 */
public class MZDomainUtils {

    /**
     * Holds the most recent object made by getInstance; each call replaces it, so getInstance
     * never hands back an earlier instance.
     */
    private static MZDomainUtils instance;
    private String jsonStr;
    /**
     * Raw domain text. getValue and setValue(String, String) parse this string on every call,
     * while getJSArrayValue and getJSONValue read domainJSON instead, so the two fields answer
     * differently unless they were set together, as setDomainObjectAndUpdate does.
     */
    public String domainObject;
    /**
     * Parsed domain document. The String constructor and setDomainObjectAndUpdate fall back to an
     * empty object when the text does not parse, so readers that use it see no keys rather than a
     * null.
     */
    public JSONObject domainJSON;

    /**
     * Tags returned by getJSType. Callers only compare against them for equality, so the values
     * carry no meaning beyond being distinct from each other.
     */
    public static final int JSON_EMPTY = 96;
    public static final int JSON_ARRAY = 97;
    public static final int JSON_OBJECT = 98;
    public static final int JSON_STRING = 99;
    /**
     * Starts null and is replaced by a new empty map each time non-empty domain text parses;
     * printMap reads it.
     */
    static HashMap<String, Object> mMap;
    /**
     * Reset to false at the start of every evalJSFormula call.
     */
    boolean outVal = false;
    /**
     * Formula text after placeholder substitution, kept from the last evalJSFormula call.
     */
    String updatedFormula = null;
    /**
     * Created on the first evalJSFormula call and reused by later calls on the same instance.
     */
    EvaluateExp evalExp = null;

    /**
     * Leaves domainObject and domainJSON null, so an object from getInstance() needs
     * setDomainObjectAndUpdate before any read of the document.
     */
    private MZDomainUtils() {

    }

    /**
     * Empty or null text gives an empty document without touching mMap. Text that fails to parse
     * is printed and also gives an empty domainJSON, but domainObject keeps the bad text, so
     * getValue, which reparses domainObject, then yields an empty string.
     */
    private MZDomainUtils(String dObj) {
        this.domainObject = dObj;
        try {
            if (dObj == null || dObj.isEmpty()) {
                this.domainJSON = new JSONObject();
            } else {
                this.domainJSON = new JSONObject(dObj);
                mMap = new HashMap<String, Object>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.domainJSON = new JSONObject();
        }
    }

    private MZDomainUtils(String dObj, boolean isJSON) {
        try {
            this.domainJSON = new JSONObject(dObj);
            mMap = new HashMap<String, Object>();
        } catch (JSONException e) {
            e.printStackTrace();
            this.domainJSON = null;
        } catch (Exception e) {
            e.printStackTrace();
            this.domainJSON = null;
        }
    }

    /**
     * Sets both forms of the document from the same text and starts a fresh mMap. Every list
     * helper below calls this first, because getJSArrayValue reads domainJSON and would otherwise
     * see an older parse. On a JSONException domainJSON becomes an empty object while domainObject
     * still holds the unparsable text.
     */
    public void setDomainObjectAndUpdate(String dObj) {
        this.domainObject = dObj;
        try {
            this.domainJSON = new JSONObject(dObj);
            mMap = new HashMap<String, Object>();
        } catch (JSONException e) {
            e.printStackTrace();
            this.domainJSON = new JSONObject();
        }
    }

    /**
     * Returns a new, empty instance on every call rather than a shared one.
     */
    public static MZDomainUtils getInstance() {
        instance = new MZDomainUtils();
        return instance;
    }

    /**
     * Returns a new instance built from dObj on every call; the String constructor decides what
     * empty or malformed text turns into.
     */
    public static MZDomainUtils getInstance(String dObj) {
        instance = new MZDomainUtils(dObj);
        return instance;
    }

    /**
     * Evaluates key as a JsonPath expression against the text of obj. Any failure, including a
     * path that does not exist, comes back as an empty string, so callers cannot tell a missing
     * value from an empty one.
     */
    public Object getAttribute(JSONObject obj, String key) {
        try {
            return JsonPath.read(obj.toString(), key);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Evaluates key as a JsonPath expression on domainObject. Unlike getAttribute nothing is
     * caught, so a missing path or unparsable text throws to the caller.
     */
    public Object getvalueFromModelKey(String key) {
        return JsonPath.read(domainObject, key);
    }

    /**
     * Resolves key with the static walker against a fresh parse of domainObject, so it reflects
     * the current text even when domainJSON is older. A parse failure is logged and treated as an
     * empty result.
     */
    public String getValue(String key) {
        String result = "";
        try {
            result = getValue(null, key, mMap, new JSONObject(domainObject));
        } catch (Exception e) {
            Log.e("ERROR", "domutils : " + e.getMessage());
        }
        // The walker returns value.toString(), so a JSON null shows up as the text "null"; that
        // and any nested object or array, such as "[1]" for {"a":{"b":[1]}} read with "a.b", are
        // turned into "". A path that is not found stays null.
        if (result != null && result.equalsIgnoreCase("null")) {
            return "";
        } else if (result != null && result.trim().length() > 0) {
            if (getJSType(result.trim()) == JSON_ARRAY || getJSType(result.trim()) == JSON_OBJECT) {
                return "";
            }
        }
        return result;
    }

    /**
     * Logs every entry of the shared mMap. mMap is null until some non-empty domain text has
     * parsed, and calling this before then throws NullPointerException.
     */
    public void printMap() {
        Set<String> kSet = mMap.keySet();
        Log.e("PRINT", " ---------- ");
        for (String k : kSet) {
            Log.e("PRINT", k + " # " + mMap.get(k));
        }
    }

    /**
     * Resolves key against domainJSON and returns the array at its end, or null when the path is
     * missing or ends at something that is not array-shaped.
     */
    public JSONArray getJSArrayValue(String key) {
        return getJSONArrValue(null, key, mMap, domainJSON);
    }

    /**
     * Resolves key against domainJSON and returns the object at its end, or null when the path is
     * missing or ends at something that is not object-shaped. A key like "rows[2]" with no dot
     * returns the element at index 2.
     */
    public JSONObject getJSONValue(String key) {
        return getJSONObject(null, key, mMap, domainJSON);
    }

    /**
     * Evaluates key as a JsonPath expression on domainJSON; a failed evaluation comes back from
     * getAttribute as an empty string.
     */
    public Object getValueFromMapModalKey(String key) {
        try {
            return getAttribute(domainJSON, key);
        } catch (Exception e) {
            return getValue(key);
        }
    }

    /**
     * Writes value into an existing key inside a fresh parse of domainObject. Only keys containing
     * both a dot and a bracket pair are handled, so "a.b" or "a[0]" alone change nothing, and no
     * new keys are created. Failures such as an index past the end are logged and swallowed.
     */
    public void setValue(String secKey, String value) {
        if (secKey != null) {
            String subKey = null;
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                JSONObject jsonObj = new JSONObject(domainObject);
                // dot, arrOpen and arrClose are the first positions of '.', '[' and ']'. Which
                // comes first picks the branch: in "a.b[3].c" the dot is first, so "a" is peeled
                // off and "b[3].c" is handled one level down; in "a01[4].c" the bracket is first.
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            // The whole remainder, e.g. "b[3].c", is first looked up as one
                            // literal key; only when no key is spelled that way does the recursive
                            // setValue split it further inside the nested object.
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                                domainObject = jsonObj.toString();
                            } else {
                                setValue(subKey, value, jsonObj.getJSONObject(key01));
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        // arrClose + 2 skips the closing bracket and the dot after it: for
                        // "items[2].qty", key01 is "items", the index text is "2" and subKey is
                        // "qty".
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            // A non-numeric index is logged and the index stays 0, so
                            // "items[x].qty" addresses the first element.
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 769", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = (JSONArray) value1;
                                // optJSONObject guards the direct write; when the element is
                                // missing or lacks subKey the recursive overload is called, and
                                // its argument arr.getJSONObject throws for a missing element,
                                // which lands in the catch below.
                                if (arr.optJSONObject(arrIdx) != null && arr.getJSONObject(arrIdx).has(subKey)) {
                                    arr.getJSONObject(arrIdx).put(subKey, value);
                                } else {
                                    setValue(subKey, value, arr.getJSONObject(arrIdx));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
    }

    /**
     * Recursive walker returning the JSON array at the end of secKey, or null. Each call peels off
     * one segment, either the part before the first dot or the name and index before the first
     * ']', and recurses on the rest. curKey gathers the segments already walked and is only passed
     * on. Any exception is logged and gives null. Example: "order.items" on
     * {"order":{"items":[1]}} takes the dot-only branch, finds "items" inside order and returns
     * [1].
     */
    private static JSONArray getJSONArrValue(String curKey, String secKey, HashMap<String, Object> colctnMap, JSONObject jsonArr) {
        if (secKey != null) {
            String subKey = null;
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    // Dot before bracket, as in "a.b[3].c": descend into the object at "a" and
                    // resolve "b[3].c" there, unless that whole remainder is itself a key of the
                    // nested object.
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonArr.has(key01)) {
                            Object value = jsonArr.get(key01);
                            // getJSType judges the value by its printed text, so only a value
                            // printed with braces counts as an object here; anything else under
                            // key01 ends this branch with null.
                            if (getJSType(value) == JSON_OBJECT) {
                                JSONObject jsonObject = (JSONObject) value;
                                if (jsonObject.has(subKey)) {
                                    if (getJSType(jsonObject.get(subKey)) == JSON_ARRAY) {
                                        return jsonObject.getJSONArray(subKey);
                                    }
                                } else {
                                    if (curKey != null) {
                                        JSONArray retArray = getJSONArrValue(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                        if (retArray != null) {
                                            return retArray;
                                        }
                                    } else {
                                        JSONArray retArray = getJSONArrValue(key01, subKey, colctnMap, jsonObject);
                                        if (retArray != null) {
                                            return retArray;
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.e("ERR", key01 + "  not Found ");
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        // Bracket before dot: "rows[1].tags" gives key01 "rows", index 1 and
                        // subKey "tags", so the tags array of the second row is returned.
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1463", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonArr.has(key01)) {
                            Object value1 = jsonArr.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray jsArr = (JSONArray) value1;
                                // The loop reads every element as an object until the wanted index
                                // matches and returns; an element that is not an object throws,
                                // and the outer catch turns that into null. An index past the end
                                // never matches, so the result is null.
                                for (int IDX = 0; IDX < jsArr.length(); IDX++) {
                                    JSONObject currentJSObj = jsArr.getJSONObject(IDX);
                                    if (IDX == arrIdx) {
                                        if (currentJSObj.has(subKey)) {
                                            if (getJSType(currentJSObj.get(subKey)) == JSON_ARRAY) {
                                                return currentJSObj.getJSONArray(subKey);
                                            }
                                        } else {
                                            if (curKey != null) {
                                                JSONArray retArray = getJSONArrValue(curKey + "." + key01, subKey, colctnMap, currentJSObj);
                                                if (retArray != null) {
                                                    return retArray;
                                                }
                                            } else {
                                                JSONArray retArray = getJSONArrValue(key01, subKey, colctnMap, currentJSObj);
                                                if (retArray != null) {
                                                    return retArray;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (dot != -1 && (arrClose == -1 || arrOpen == -1)) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonArr.has(key01)) {
                        if (getJSType(jsonArr.get(key01)) == JSON_OBJECT) {
                            JSONObject jsonObject = jsonArr.getJSONObject(key01);
                            if (jsonObject.has(subKey)) {
                                if (getJSType(jsonObject.get(subKey)) == JSON_ARRAY) {
                                    return jsonObject.getJSONArray(subKey);
                                }
                            } else {
                                if (curKey != null) {
                                    JSONArray retArray = getJSONArrValue(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                    if (retArray != null) {
                                        return retArray;
                                    }
                                } else {
                                    JSONArray retArray = getJSONArrValue(key01, subKey, colctnMap, jsonObject);
                                    if (retArray != null) {
                                        return retArray;
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("ERR02", key01 + "  not Found ");
                    }
                } else if (jsonArr.has(secKey) && getJSType(jsonArr.get(secKey)) == JSON_ARRAY) {
                    return jsonArr.getJSONArray(secKey);
                }
            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    /**
     * Walks key through a fresh parse of resultJSON instead of this object's document; malformed
     * text is logged and gives null.
     */
    public JSONArray getJSArrayValueForKey(String key, String resultJSON) {
        JSONArray jsArr = null;
        try {
            jsArr = getJSONArrValue(null, key, new HashMap<String, Object>(), new JSONObject(resultJSON));
        } catch (Exception e) {
            Log.e("ERROR", "domutils : " + e.getMessage());
        }
        return jsArr;
    }

    /**
     * Same recursive walk as getJSONArrValue, returning the JSONObject at the end of secKey or
     * null. It adds one shape: a key with no dot that ends in ']' returns the array element at
     * that index.
     */
    private static JSONObject getJSONObject(String curKey, String secKey, HashMap<String, Object> colctnMap, JSONObject resultJSON) {
        if (secKey != null) {
            String subKey = null;
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (resultJSON.has(key01)) {
                            Object value = resultJSON.get(key01);
                            if (getJSType(value) == JSON_OBJECT) {
                                JSONObject jsonObject = (JSONObject) value;
                                if (jsonObject.has(subKey)) {
                                    if (getJSType(jsonObject.get(subKey)) == JSON_OBJECT) {
                                        return jsonObject.getJSONObject(subKey);
                                    }
                                } else {
                                    if (curKey != null) {
                                        JSONObject retObj = getJSONObject(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                        if (retObj != null) {
                                            return retObj;
                                        }
                                    } else {
                                        JSONObject retObj = getJSONObject(key01, subKey, colctnMap, jsonObject);
                                        if (retObj != null) {
                                            return retObj;
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.e("ERR", key01 + "  not Found ");
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 361", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (resultJSON.has(key01)) {
                            Object value = resultJSON.get(key01);
                            if (getJSType(value) == JSON_ARRAY) {
                                JSONArray jsArr = (JSONArray) value;
                                for (int IDX = 0; IDX < jsArr.length(); IDX++) {
                                    JSONObject currentJSObj = jsArr.getJSONObject(IDX);
                                    if (IDX == arrIdx) {
                                        if (currentJSObj.has(subKey)) {
                                            if (getJSType(currentJSObj.get(subKey)) == JSON_OBJECT) {
                                                return currentJSObj.getJSONObject(subKey);
                                            }
                                        } else {
                                            if (curKey != null) {
                                                JSONObject retObj = getJSONObject(curKey + "." + key01, subKey, colctnMap, currentJSObj);
                                                if (retObj != null) {
                                                    return retObj;
                                                }
                                            } else {
                                                JSONObject retObj = getJSONObject(key01, subKey, colctnMap, currentJSObj);
                                                if (retObj != null) {
                                                    return retObj;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (dot != -1 && (arrClose == -1 || arrOpen == -1)) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (resultJSON.has(key01)) {
                        if (getJSType(resultJSON.get(key01)) == JSON_OBJECT) {
                            JSONObject jsonObject = resultJSON.getJSONObject(key01);
                            if (jsonObject.has(subKey)) {
                                if (getJSType(jsonObject.get(subKey)) == JSON_OBJECT) {
                                    try {
                                        return jsonObject.getJSONObject(subKey);
                                    } catch (JSONException jE) {
                                        // If getJSONObject refuses the value, its text is parsed
                                        // into a new object instead; that result is a separate
                                        // object, so edits to it do not reach resultJSON.
                                        return new JSONObject(jsonObject.get(subKey).toString());
                                    }

                                }
                            } else {
                                if (curKey != null) {
                                    JSONObject retObj = getJSONObject(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                    if (retObj != null) {
                                        return retObj;
                                    }
                                } else {
                                    JSONObject retObj = getJSONObject(key01, subKey, colctnMap, jsonObject);
                                    if (retObj != null) {
                                        return retObj;
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("ERR02", key01 + "  not Found ");
                    }
                } else if (secKey.endsWith("]")) {
                    String key = secKey.substring(0, secKey.lastIndexOf("["));
                    int index = 0;
                    try {
                        String indexStr = secKey.substring(secKey.lastIndexOf("[") + 1, secKey.lastIndexOf("]"));
                        if (indexStr != null && !indexStr.isEmpty()) {
                            index = Integer.parseInt(indexStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultJSON.has(key) && getJSType(resultJSON.get(key)) == JSON_ARRAY) {
                        JSONArray arr = resultJSON.optJSONArray(key);
                        if (index < arr.length()) {
                            return (JSONObject) arr.get(index);
                        }
                    }
                } else if (resultJSON.has(secKey) && getJSType(resultJSON.get(secKey)) == JSON_OBJECT) {
                    return resultJSON.getJSONObject(secKey);
                }
            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    /**
     * Recursive walker returning the text of the value at the end of secKey, or null when the path
     * is not found. Values come back through toString(), so numbers and booleans arrive as text,
     * e.g. 5 as "5", and nested objects as their JSON text.
     */
    private static String getValue(String curKey, String secKey, HashMap<String, Object> colctnMap, JSONObject resultJSON) {
        if (secKey != null) {
            String subKey = null;
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (resultJSON.has(key01)) {
                            Object value = resultJSON.get(key01);
                            // If the first segment already holds a plain value, that value,
                            // trimmed, is the answer and the rest of the path is ignored:
                            // {"a":"x"} read with "a.b[0].c" gives "x".
                            if (getJSType(value) == JSON_STRING) {
                                return value.toString().trim();
                            } else if (getJSType(value) == JSON_OBJECT) {
                                JSONObject jsonObject = (JSONObject) value;
                                if (jsonObject.has(subKey)) {
                                    // subKey is the literal remainder, so this only hits when a
                                    // key is spelled exactly like it; otherwise the recursion
                                    // below splits it.
                                    return jsonObject.get(subKey).toString();
                                } else {
                                    if (curKey != null) {
                                        String retObj = getValue(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                        if (retObj != null) {
                                            return retObj;
                                        }
                                    } else {
                                        String retObj = getValue(key01, subKey, colctnMap, jsonObject);
                                        if (retObj != null) {
                                            return retObj;
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.e("ERR", key01 + "  not Found ");
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 190", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (resultJSON.has(key01)) {
                            Object value = resultJSON.get(key01);
                            if (getJSType(value) == JSON_ARRAY) {
                                JSONArray jsArr = (JSONArray) value;
                                for (int IDX = 0; IDX < jsArr.length(); IDX++) {
                                    JSONObject currentJSObj = jsArr.getJSONObject(IDX);
                                    if (IDX == arrIdx) {
                                        if (currentJSObj.has(subKey)) {
                                            return currentJSObj.get(subKey).toString();
                                        } else {
                                            if (curKey != null) {
                                                // Unlike the other walkers, the index is kept in the
                                                // accumulated curKey here, e.g. "rows[1]"; curKey is
                                                // still only passed along.
                                                String retObj = getValue(curKey + "." + key01 + "[" + IDX + "]", subKey, colctnMap, currentJSObj);
                                                if (retObj != null) {
                                                    return retObj;
                                                }
                                            } else {
                                                String retObj = getValue(key01 + "[" + IDX + "]", subKey, colctnMap, currentJSObj);
                                                if (retObj != null) {
                                                    return retObj;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (dot != -1 && (arrClose == -1 || arrOpen == -1)) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (resultJSON.has(key01)) {
                        Object value1 = resultJSON.get(key01);
                        if (getJSType(value1) == JSON_OBJECT) {
                            JSONObject jsonObject = resultJSON.getJSONObject(key01);
                            if (jsonObject.has(subKey)) {
                                return jsonObject.get(subKey).toString();
                            } else {
                                if (curKey != null) {
                                    String retObj = getValue(curKey + "." + key01, subKey, colctnMap, jsonObject);
                                    if (retObj != null) {
                                        return retObj;
                                    }
                                } else {
                                    String retObj = getValue(key01, subKey, colctnMap, jsonObject);
                                    if (retObj != null) {
                                        return retObj;
                                    }
                                }
                            }
                        } else if (getJSType(value1) == JSON_STRING) {
                            return value1.toString().trim();
                        }
                    } else {
                        Log.e("ERR02", key01 + "  not Found ");
                    }
                } else {
                    // Plain key: only a value whose text is non-blank and not object- or
                    // array-shaped is returned. {"a":""} read with "a" gives null, because a blank
                    // value is classified JSON_EMPTY, whereas {"a":{"b":""}} read with "a.b" gives
                    // "" through the dotted branch.
                    if (dot == -1 && arrClose == -1 && arrOpen == -1 && resultJSON.has(secKey)) {
                        if (getJSType(resultJSON.get(secKey)) == JSON_STRING) {
                            // getString turns numbers and booleans into text, so {"n":5} read with
                            // "n" gives "5".
                            return resultJSON.getString(secKey);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    /**
     * Reads key from a fresh parse of resultJSON. Malformed text gives "" while a missing path
     * gives null; none of the "null"-to-empty or object-to-empty mapping of the instance getValue
     * is applied.
     */
    public static String getValueForKey(String key, String resultJSON) {
        String result = "";
        try {
            result = getValue(null, key, new HashMap<String, Object>(), new JSONObject(resultJSON));
        } catch (Exception e) {
            Log.e("ERROR", "domutils : " + e.getMessage());
        }
        return result;
    }

    /**
     * Object lookup on a fresh parse of resultJSON; null both for a missing path and for text that
     * does not parse.
     */
    public static JSONObject getJSONObjValueForKey(String key, String resultJSON) {
        JSONObject result = null;
        try {
            result = getJSONObject(null, key, new HashMap<String, Object>(), new JSONObject(resultJSON));
        } catch (Exception e) {
            Log.e("ERROR", "domutils : " + e.getMessage());
        }
        return result;
    }

    /**
     * Array lookup on a fresh parse of resultJSON; null both for a missing path and for text that
     * does not parse.
     */
    public static JSONArray getJSONArrValueForKey(String key, String resultJSON) {
        JSONArray result = null;
        try {
            result = getJSONArrValue(null, key, new HashMap<String, Object>(), new JSONObject(resultJSON));
        } catch (Exception e) {
            Log.e("ERROR", "domutils : " + e.getMessage());
        }
        return result;
    }

    /**
     * Picks the entry whose locale id equals lang_Id written as decimal text, so 0 matches "0";
     * with no match the first entry is used. A null list gives null, but an empty list throws
     * IndexOutOfBoundsException on the fallback. Every caller in this class passes 0.
     */
    public static String getDispValue(List<Intl> intlList, int lang_Id) {
        if (intlList != null) {
            for (Intl intl : intlList) {
                if (String.valueOf(lang_Id).equals(intl.getLocale().getId())) {
                    return intl.getName();
                }
            }
            return intlList.get(0).getName();
        } else {
            return null;
        }
    }

    /**
     * Same matching and first-entry fallback as the overload above, but the list is not checked
     * for null, so a null list throws NullPointerException.
     */
    public static String getDispValue(Context context, List<Intl> intlList, int lang_Id) {
        SharedPreferences userPreferences = context.getSharedPreferences("USER_PREF", context.MODE_PRIVATE);
        userPreferences.getString("TENANT_ID", "");
        userPreferences.getString("LANG_CODE", "");
        userPreferences.getString("COUNTRY_CODE", "");

        for (Intl intl : intlList) {
            if (String.valueOf(lang_Id).equals(intl.getLocale().getId())) {
                return intl.getName();
            }
        }
        return intlList.get(0).getName();
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key ignoring case, or
     * null when none does. Null entries are skipped, but an entry with a null name, or a match
     * with a null value, throws NullPointerException.
     */
    public static String getValueFrmAttrs(String key, ArrayList<MZMetaAttrs> attrs) {
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                MZMetaAttrs currentAttr = attrs.get(i);
                if (currentAttr != null && currentAttr.getName().equalsIgnoreCase(key)) {
                    return currentAttr.getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * Case-insensitive search like getValueFrmAttrs, returning the attribute object itself, so
     * changes made to it show in the list's entry.
     */
    public static MZMetaAttrs getAttrFromList(String key, ArrayList<MZMetaAttrs> attrs) {
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                MZMetaAttrs currentAttr = attrs.get(i);
                if (currentAttr != null && currentAttr.getName().equalsIgnoreCase(key)) {
                    return currentAttr;
                }
            }
        }
        return null;
    }

    /**
     * Keys keep their exact case, unlike the case-insensitive searches above, and a later
     * attribute with the same name replaces an earlier one. Entries with null names are dropped.
     */
    public static Map<String, MZMetaAttrs> getAttrMapFromList(ArrayList<MZMetaAttrs> attrs) {
        Map<String, MZMetaAttrs> retMap = new HashMap<>();
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                MZMetaAttrs currentAttr = attrs.get(i);
                if (currentAttr != null && currentAttr.getName() != null) {
                    retMap.put(currentAttr.getName(), currentAttr);
                }
            }
        }
        return retMap;
    }

    /**
     * Exact-case lookup; an absent name gives null, and a null map throws NullPointerException.
     */
    public static String getValueFromAttrMap(Map<String, MZMetaAttrs> attrs, String attr) {
        return attrs.get(attr) != null ? attrs.get(attr).getValue() : null;
    }

    /**
     * Returns the formula of the first case-insensitive match, untrimmed unlike getValueFrmAttrs,
     * or null.
     */
    public static String getFormulaFrmAttrs(String key, ArrayList<MZMetaAttrs> attrs) {
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                MZMetaAttrs currentAttr = attrs.get(i);
                if (currentAttr != null && currentAttr.getName().equalsIgnoreCase(key)) {
                    return currentAttr.getFormula();
                }
            }
        }
        return null;
    }

    /**
     * Maps each attribute name to its value, exact case, last duplicate winning. A null or empty
     * list gives an empty map rather than null.
     */
    public static HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> attrs) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                MZMetaAttrs currentAttr = attrs.get(i);
                if (currentAttr != null && currentAttr.getName() != null) {
                    retMap.put(currentAttr.getName(), currentAttr.getValue());
                }
            }
        }
        return retMap;
    }

    /**
     * Builds one alias-keyed map for a whole section group: for each section, its own attributes
     * go under the section alias, then every field's attribute map goes under the field's alias
     * via putAll. Keys are not scoped by section, so an alias repeated anywhere in the group keeps
     * only the last map written. A group with no sections gives an empty map.
     */
    public static HashMap<String, HashMap<String, String>> loadSectionGroupAliasMap(MZMetaSectionGroup modelObj) {
        HashMap<String, HashMap<String, String>> retAliasAttrMap = new HashMap<>();
        if (modelObj.getSections() != null && modelObj.getSections().size() > 0) {
            for (MZMetaSection section : modelObj.getSections()) {
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> tempSectionAttrMap = getAttrMap(section.getAttrs());
                    if (tempSectionAttrMap != null) {
                        retAliasAttrMap.put(section.getAlias(), tempSectionAttrMap);
                    }
                }

                HashMap<String, HashMap<String, String>> retFieldAttr = getAliasAttrMapForSection(section);
                if (retFieldAttr != null) {
                    retAliasAttrMap.putAll(retFieldAttr);
                }
            }
        }
        return retAliasAttrMap;
    }

    /**
     * Single-section form of loadSectionGroupAliasMap with the same key rules: the section's own
     * attributes under its alias, then one entry per field alias.
     */
    public static HashMap<String, HashMap<String, String>> loadSectionAliasMap(MZMetaSection section) {
        HashMap<String, HashMap<String, String>> retAliasAttrMap = new HashMap<>();
        if (section.getAttrs() != null && section.getAttrs().size() > 0) {
            HashMap<String, String> tempSectionAttrMap = getAttrMap(section.getAttrs());
            if (tempSectionAttrMap != null) {
                retAliasAttrMap.put(section.getAlias(), tempSectionAttrMap);
            }
        }
        HashMap<String, HashMap<String, String>> retFieldAttr = getAliasAttrMapForSection(section);
        if (retFieldAttr != null) {
            retAliasAttrMap.putAll(retFieldAttr);
        }
        return retAliasAttrMap;
    }


    /**
     * Returns null, not an empty map, when the section has no fields. Fields with a blank alias
     * are skipped. For a field of type "fieldGroup" (any case), each sub-field with attributes is
     * stored under its own trimmed alias before the group itself, so a sub-field sharing the
     * group's alias is overwritten. The maps come from getAttrMap(attrs, field) and so carry
     * "displayTitle" and "fieldType".
     */
    private static HashMap<String, HashMap<String, String>> getAliasAttrMapForSection(MZMetaSection section) {
        HashMap<String, HashMap<String, String>> retMap = new HashMap<>();
        if (section.getFields() != null && section.getFields().length > 0) {
            for (MZMetaField field : section.getFields()) {
                if (field.getAlias() != null && field.getAlias().trim().length() > 0) {
                    if (field.getType().equalsIgnoreCase("fieldGroup")) {
                        if (field.getFieldList() != null) {
                            for (MZMetaField sField : field.getFieldList()) {
                                String subFieldAlias = sField.getAlias().trim();
                                if (sField.getAttrs() != null && sField.getAttrs().size() > 0) {
                                    HashMap<String, String> tempFieldAttrMap = getAttrMap(sField.getAttrs(), sField);
                                    retMap.put(subFieldAlias, tempFieldAttrMap);
                                }
                            }
                        }
                    }
                    String fieldAlias = field.getAlias().trim();

                    if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                        HashMap<String, String> tempFieldAttrMap = getAttrMap(field.getAttrs(), field);
                        retMap.put(fieldAlias, tempFieldAttrMap);
                    }
                }
            }
        } else {
            return null;
        }
        return retMap;
    }

    /**
     * Adds two derived keys after the field's own attributes, so they replace attributes of the
     * same name: "displayTitle" from the label text for language 0, or the first translation, and
     * "fieldType" from the field type. A null or empty list gives null.
     */
    private static HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> attrs, MZMetaField field) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        if (attrs != null && attrs.size() > 0) {
            for (MZMetaAttrs curAttr : attrs) {
                if (curAttr != null) {
                    retMap.put(curAttr.getName(), curAttr.getValue());
                }
            }
            retMap.put("displayTitle", getDispValue(field.getLabel().getIntl(), 0));
            retMap.put("fieldType", field.getType());
        } else {
            return null;
        }
        return retMap;
    }

    /**
     * Same as getAttrMap(attrs, field) except that the type goes under "FIELD_TYPE" rather than
     * "fieldType"; maps from loadFieldAttrMap and from the section loaders therefore use different
     * key names for the type.
     */
    private static HashMap<String, String> getUpdatedAttrMap(ArrayList<MZMetaAttrs> attrs, MZMetaField field) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        if (attrs != null && attrs.size() > 0) {
            for (MZMetaAttrs curAttr : attrs) {
                if (curAttr != null) {
                    retMap.put(curAttr.getName(), curAttr.getValue());
                }
            }
            retMap.put("displayTitle", getDispValue(field.getLabel().getIntl(), 0));
            retMap.put("FIELD_TYPE", field.getType());
        } else {
            return null;
        }
        return retMap;
    }

    /**
     * Builds the same view as getUpdatedAttrMap but keeps MZMetaAttrs objects: real attributes are
     * stored by reference, while "displayTitle" and "FIELD_TYPE" are new objects holding only a
     * name and a value.
     */
    private static HashMap<String, MZMetaAttrs> getUpdatedAttr(ArrayList<MZMetaAttrs> attrs, MZMetaField field) {
        HashMap<String, MZMetaAttrs> retMap = new HashMap<String, MZMetaAttrs>();
        if (attrs != null && attrs.size() > 0) {
            for (MZMetaAttrs curAttr : attrs) {
                if (curAttr != null) {
                    retMap.put(curAttr.getName(), curAttr);
                }
            }
            MZMetaAttrs displayTitle = new MZMetaAttrs();
            displayTitle.setName("displayTitle");
            displayTitle.setValue(getDispValue(field.getLabel().getIntl(), 0));
            retMap.put(displayTitle.getName(), displayTitle);

            MZMetaAttrs fieldType = new MZMetaAttrs();
            fieldType.setName("FIELD_TYPE");
            fieldType.setValue(field.getType());
            retMap.put(fieldType.getName(), fieldType);
        } else {
            return null;
        }
        return retMap;
    }

    /**
     * Alias-keyed attribute maps for one field and its sub-fields. Unlike the section loaders,
     * sub-fields are read whenever getFieldList is non-null, whatever the field type. A field with
     * a blank alias gives an empty map, and a sub-field whose alias is null throws
     * NullPointerException.
     */
    public static HashMap<String, HashMap<String, String>> loadFieldAttrMap(MZMetaField field) {
        HashMap<String, HashMap<String, String>> retMap = new HashMap<>();

        if (field.getAlias() != null && field.getAlias().trim().length() > 0) {

            if (field.getFieldList() != null) {
                for (MZMetaField sField : field.getFieldList()) {
                    String subFieldAlias = sField.getAlias().trim();
                    if (sField.getAttrs() != null && sField.getAttrs().size() > 0) {
                        HashMap<String, String> tempFieldAttrMap = getUpdatedAttrMap(sField.getAttrs(), sField);
                        retMap.put(subFieldAlias, tempFieldAttrMap);
                    }
                }
            }
            String fieldAlias = field.getAlias().trim();

            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                HashMap<String, String> tempFieldAttrMap = getUpdatedAttrMap(field.getAttrs(), field);
                retMap.put(fieldAlias, tempFieldAttrMap);
            }
        }

        return retMap;
    }

    /**
     * Same walk as loadFieldAttrMap, producing MZMetaAttrs maps from getUpdatedAttr instead of
     * string maps.
     */
    public static HashMap<String, HashMap<String, MZMetaAttrs>> loadFieldAliasAttrMap(MZMetaField field) {
        HashMap<String, HashMap<String, MZMetaAttrs>> retMap = new HashMap<>();
        if (field.getAlias() != null && field.getAlias().trim().length() > 0) {
            if (field.getFieldList() != null) {
                for (MZMetaField sField : field.getFieldList()) {
                    String subFieldAlias = sField.getAlias().trim();
                    if (sField.getAttrs() != null && sField.getAttrs().size() > 0) {
                        HashMap<String, MZMetaAttrs> tempFieldAttrMap = getUpdatedAttr(sField.getAttrs(), sField);
                        retMap.put(subFieldAlias, tempFieldAttrMap);
                    }
                }
            }
            String fieldAlias = field.getAlias().trim();
            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                HashMap<String, MZMetaAttrs> tempFieldAttrMap = getUpdatedAttr(field.getAttrs(), field);
                retMap.put(fieldAlias, tempFieldAttrMap);
            }
        }
        return retMap;
    }

    /**
     * Turns a path into a flat key by replacing '[', ']' and '.' with '_' and then one pass of
     * "__" to "_". Example: "items[2].qty" becomes "items_2_.qty", then "items_2__qty", then
     * "items_2_qty". A run of three underscores comes out as two, because replace works once from
     * left to right.
     */
    public static String getUpdatedErrorMapKey(String errKey) {
        if (errKey != null) {
            String updateKey = errKey;
            if (updateKey.contains("[")) {
                updateKey = updateKey.replace("[", "_");
            }
            if (updateKey.contains("]")) {
                updateKey = updateKey.replace("]", "_");
            }
            if (updateKey.contains(".")) {
                updateKey = updateKey.replace(".", "_");
            }
            if (updateKey.indexOf("__") != -1) {
                updateKey = updateKey.replace("__", "_");
            }
            return updateKey;
        }
        return null;
    }

    /**
     * Draws the bitmap onto itself through a LightingColorFilter, which multiplies each RGB
     * channel by the matching channel of color and then adds the second argument as a color.
     */
    public static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);

        Paint p = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Decodes the resource, redraws it through a plain canvas and returns it as a BitmapDrawable
     * tinted by multiplying with hexColor. Color.parseColor throws IllegalArgumentException for
     * text it cannot read, and decodeResource returns null for a resource that is not a bitmap,
     * after which getWidth throws.
     */
    public static Drawable changeDrawableColor(int drawable, String hexColor, Context mContext) {

        Bitmap sourceBitmap = BitmapFactory.decodeResource(
                mContext.getResources(), drawable);

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint p = new Paint();

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);


        Drawable myIcon = new BitmapDrawable(mContext.getResources(), resultBitmap);
        myIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));

        return myIcon;
    }

    /**
     * Classifies a value by its trimmed text alone: "{...}" is an object, "[...]" an array, blank
     * text is empty and anything else, including numbers, booleans and JSON null, is a string. A
     * string value whose text starts and ends with braces or brackets is classified as an object
     * or array too. A null argument throws NullPointerException from toString.
     */
    public static int getJSType(Object object) {
        String jString = object.toString();
        if (jString != null & jString.trim().length() > 0) {
            if (jString.trim().startsWith("{") && jString.trim().endsWith("}")) {
                return JSON_OBJECT;
            } else if (jString.trim().startsWith("[") && jString.trim().endsWith("]")) {
                return JSON_ARRAY;
            } else {
                return JSON_STRING;
            }
        }
        return JSON_EMPTY;
    }

    /**
     * Writes value to an existing key inside jsonObj, editing it in place; a null jsonObj means
     * domainJSON. It handles only keys with both a dot and a bracket pair and never creates keys.
     * Trace for "a.b[1].c": "a" is peeled off, the call recurses with "b[1].c" into a's object,
     * and the bracket branch picks element 1 of "b" and puts "c" there if it already exists.
     * domainObject is not rewritten.
     */
    public void setValue(String secKey, String value, JSONObject jsonObj) {
        if (jsonObj == null) {
            jsonObj = domainJSON;
        }
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                            } else {
                                setValue(subKey, value, jsonObj.getJSONObject(key01));
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1380", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = (JSONArray) value1;

                                // getJSONObject throws for an index past the end or a non-object
                                // element; the catch below logs it and nothing is written.
                                if (arr.getJSONObject(arrIdx).has(subKey)) {
                                    arr.getJSONObject(arrIdx).put(subKey, value);
                                } else {
                                    setValue(subKey, value, arr.getJSONObject(arrIdx));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
    }

    /**
     * Writes value along secKey inside jsonObj in place and returns jsonObj. Parent objects and
     * arrays must already exist, but the last plain key is created if absent. Trace for "a.b" on
     * {"a":{}}: the dot-only branch finds no "b", recurses with "b" into a's object, and the
     * plain-key branch puts it. A missing parent or an empty array leaves jsonObj unchanged; an
     * index past the end throws, is printed, and jsonObj comes back as it stood.
     */
    public JSONObject setValueAndRetUpdateJSON(String secKey, Object value, JSONObject jsonObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                                Log.e("DOMUTILS01", " updating secKey: " + subKey + " with # value : " + value);

                            } else {
                                // The nested object is edited in place.
                                setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                                return jsonObj;
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 937", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                // An empty array is left alone and nothing is appended, so indexed
                                // writes only reach elements that already exist.
                                if (arr.length() > 0) {
                                    if (arr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = arr.getJSONObject(arrIdx);
                                        jObj.put(subKey, value);
                                        // Putting jObj and the array back stores the same objects
                                        // again, since they were edited in place; put returns
                                        // jsonObj itself, which becomes the result.
                                        arr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, arr);
                                    } else {
                                        arr.put(arrIdx, setValueAndRetUpdateJSON(subKey, value, arr.getJSONObject(arrIdx)));
                                        return jsonObj.put(key01, arr);
                                    }
                                }
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, value);
                        } else {
                            setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                            return jsonObj;
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    // put creates or replaces the key and returns jsonObj itself.
                    return jsonObj.put(secKey, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }


    /**
     * String-valued form of the three-argument setter, called with a parent key and a template
     * object. It follows the same branches, except that an empty array at key01 is handled through
     * parentJSONObject: the object under parentKey there is looked up and its key01 value is put
     * into jsonObj before the write is tried. The recursive calls use the three-argument overload,
     * so deeper levels see no template.
     */
    public JSONObject setValueAndRetUpdateJSON(String secKey, String value, JSONObject jsonObj, String parentKey, JSONObject parentJSONObject) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                                Log.e("DOMUTILS01", " updating secKey: " + subKey + " with # value : " + value);

                            } else {
                                setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                                return jsonObj;
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 937", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object jsonObj1 = jsonObj.get(key01);
                            if (getJSType(jsonObj1) == JSON_ARRAY) {
                                JSONArray jArr = jsonObj.getJSONArray(key01);
                                if (jArr.length() > 0) {
                                    if (jArr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = jArr.getJSONObject(arrIdx);
                                        jObj.put(subKey, value);
                                        jArr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, jArr);
                                    } else {
                                        jArr.put(arrIdx, setValueAndRetUpdateJSON(subKey, value, jArr.getJSONObject(arrIdx)));
                                        return jsonObj.put(key01, jArr);
                                    }
                                } else {
                                    // parentJSONObject and parentKey must be set for this step; a
                                    // null parent or a missing key throws, which the catch prints,
                                    // and jsonObj is returned as it stood.
                                    jsonObj1 = parentJSONObject.get(parentKey);
                                    if (getJSType(jsonObj1) == JSON_OBJECT) {
                                        JSONObject tempObj = parentJSONObject.getJSONObject(parentKey);
                                        Object tempValue = tempObj.get(key01);
                                        JSONObject updatedJsON = jsonObj.put(key01, tempValue);
                                        if (updatedJsON.getJSONObject(key01).has(key01)) {
                                            updatedJsON.getJSONObject(key01).put(subKey, value);
                                            return updatedJsON;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, value);
                        } else {
                            setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                            return jsonObj;
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    return jsonObj.put(secKey, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }


    /**
     * Writes a JSONObject value along secKey, creating missing parts from the template
     * defModelObj, and returns the edited object. A missing parent key is filled with the
     * template's value for it; an empty array is seeded with a copy of the template's first
     * element, after which the whole call is retried. Trace for "rows[0].addr" on {"rows":[]} with
     * template {"rows":[{"addr":{}}]}: a copy of {"addr":{}} is appended, and the retry finds
     * "addr" in element 0 and replaces it with value.
     */
    public JSONObject setJsonObjValueAndRetUpdateJSON(String secKey, JSONObject value, JSONObject jsonObj, JSONObject defModelObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);

                            } else {
                                setJsonObjValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj);
                                return jsonObj;
                            }
                        } else {
                            // key01 is absent: the template's value for it is put into jsonObj
                            // first, then the write proceeds as if it had been there. Without a
                            // template entry nothing is written.
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                    putBlankJson.getJSONObject(key01).put(subKey, value);
                                    return putBlankJson;
                                } else {
                                    setJsonObjValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj);
                                    return putBlankJson;
                                }
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1059", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                if (arr.length() > 0) {
                                    if (arr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = arr.getJSONObject(arrIdx);
                                        jObj.put(subKey, value);
                                        arr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, arr);
                                    } else {
                                        arr.put(arrIdx, setJsonObjValueAndRetUpdateJSON(subKey, value, arr.getJSONObject(arrIdx), defModelObj));
                                        return jsonObj.put(key01, arr);
                                    }
                                } else {
                                    // The retry ends because the array is no longer empty; if the
                                    // template's array is empty as well, nothing is written.
                                    Object modelObj = defModelObj.get(key01);
                                    if (getJSType(modelObj) == JSON_ARRAY) {
                                        JSONArray modelArr = defModelObj.getJSONArray(key01);
                                        if (modelArr.length() > 0) {
                                            arr.put(new JSONObject(modelArr.getJSONObject(0).toString()));
                                            return setJsonObjValueAndRetUpdateJSON(secKey, value, jsonObj, defModelObj);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                // After the template's value is put under key01 the same secKey is
                                // tried again, now reaching the array branch above.
                                return setJsonObjValueAndRetUpdateJSON(secKey, value, putBlankJson, defModelObj);
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        JSONObject jsObj = jsonObj.getJSONObject(key01);
                        if (jsObj.has(subKey)) {
                            // an existing list gets the value appended, anything else is replaced
                            if (jsObj.optJSONArray(subKey) != null) {
                                JSONArray arr = jsonObj.getJSONObject(key01).getJSONArray(subKey);
                                arr.put(value);
                            } else {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                            }

                        } else {
                            // Here the template is narrowed to the same level as jsonObj, so
                            // defModelObj must also hold an object under key01, or getJSONObject
                            // throws and the write is logged and dropped.
                            setJsonObjValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj.getJSONObject(key01));
                            return jsonObj;
                        }
                    } else {
                        if (defModelObj.has(key01)) {
                            JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                            if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                putBlankJson.getJSONObject(key01).put(subKey, value);
                                return putBlankJson;
                            } else {
                                setJsonObjValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj.getJSONObject(key01));
                                return putBlankJson;
                            }
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    return jsonObj.put(secKey, value);
                } else {
                    // No dot but brackets: "rows[2]" replaces element 2 with value when the index
                    // lies inside the array; an empty index means 0 and an index past the end
                    // writes nothing.
                    if (secKey.endsWith("]")) {
                        String key = secKey.substring(0, secKey.lastIndexOf("["));
                        int index = 0;
                        try {
                            String indexStr = secKey.substring(secKey.lastIndexOf("[") + 1, secKey.lastIndexOf("]"));
                            if (indexStr != null && !indexStr.isEmpty()) {
                                index = Integer.parseInt(indexStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObj.has(key) && getJSType(jsonObj.get(key)) == JSON_ARRAY) {
                            JSONArray arr = jsonObj.optJSONArray(key);
                            if (index < arr.length()) {
                                arr.put(index, value);
                                return jsonObj.put(key, arr);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }

    /**
     * String-valued writer with template fill-in, used by addNewItemWithValue. Missing parents
     * come from defModelObj, and an empty array at key01 is seeded with a copy of the template's
     * first element before the call repeats. Trace for "rows[0].qty" = "5" on {"rows":[]} with
     * template {"rows":[{"qty":""}]}: a copy of {"qty":""} is appended, and the retry finds "qty"
     * in element 0 and sets it to "5". jsonObj is edited in place and returned.
     */
    public JSONObject setValueAndRetUpdateJSON(String secKey, String value, JSONObject jsonObj, JSONObject defModelObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                                return jsonObj;
                            } else {
                                // With the remainder not present as a literal key, the
                                // five-argument overload continues inside the nested object, given
                                // key01 and the template as parent for its empty-array case.
                                setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), key01, defModelObj);
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                    putBlankJson.getJSONObject(key01).put(subKey, value);
                                    return putBlankJson;
                                } else {
                                    setValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01));
                                }
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1210", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                if (arr.length() > 0) {
                                    if (arr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = arr.getJSONObject(arrIdx);
                                        jObj.put(subKey, value);
                                        arr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, arr);
                                    } else {
                                        // The recursion into one element gets the template's first
                                        // array element as its template, so defModelObj must hold
                                        // a non-empty array under key01, or this throws and the
                                        // write is logged and dropped.
                                        arr.put(arrIdx, setValueAndRetUpdateJSON(subKey, value, arr.getJSONObject(arrIdx), defModelObj.getJSONArray(key01).getJSONObject(0)));
                                        return jsonObj.put(key01, arr);
                                    }
                                } else {
                                    Object modelObj = defModelObj.get(key01);
                                    if (getJSType(modelObj) == JSON_ARRAY) {
                                        JSONArray modelArr = defModelObj.getJSONArray(key01);
                                        if (modelArr.length() > 0) {
                                            // Seeds an empty array with a copy of the template's
                                            // first item, then writes the value into it.
                                            arr.put(new JSONObject(modelArr.getJSONObject(0).toString()));
                                            return setValueAndRetUpdateJSON(secKey, value, jsonObj, defModelObj);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                // The result is not used: putBlankJson is jsonObj itself, which
                                // the recursive call edits in place before the method returns
                                // jsonObj at its end.
                                setValueAndRetUpdateJSON(secKey, value, putBlankJson, defModelObj);
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, value);
                            return jsonObj;
                        } else {
                            // The template passed down is narrowed to key01, matching the narrowed
                            // jsonObj.
                            setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj.getJSONObject(key01));
                        }
                    } else {
                        if (defModelObj.has(key01)) {
                            JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                            if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                putBlankJson.getJSONObject(key01).put(subKey, value);
                                return putBlankJson;
                            } else {
                                setValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj.getJSONObject(key01));
                            }
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    return jsonObj.put(secKey, value);
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }

    /**
     * Replaces the array at secKey with the array parsed from value, which must be JSON array text
     * such as "[{\"id\":0}]"; text that does not parse throws JSONException, which is logged, and
     * jsonObj is returned unchanged. The list helpers use this to write a rebuilt array back. A
     * plain key is replaced only when it already exists.
     */
    public JSONObject setValueAndRetUpdateJSONArray(String secKey, String value, JSONObject jsonObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                // The remainder is first tried as a literal key; otherwise the
                                // recursion splits it inside the nested object and the outer
                                // object is returned, already edited in place.
                                jsonObj.getJSONObject(key01).put(subKey, new JSONArray(value));
                                return jsonObj;
                            } else {
                                setValueAndRetUpdateJSONArray(subKey, value, jsonObj.getJSONObject(key01));
                                return jsonObj;
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1616", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                // getJSONObject throws for an index past the end, which is logged
                                // and leaves jsonObj as it was.
                                if (arr.getJSONObject(arrIdx).has(subKey)) {
                                    JSONObject jObj = arr.getJSONObject(arrIdx);
                                    jObj.put(subKey, new JSONArray(value));
                                    arr.put(arrIdx, jObj);
                                    return jsonObj.put(key01, arr);
                                } else {
                                    arr.put(arrIdx, setValueAndRetUpdateJSONArray(subKey, value, arr.getJSONObject(arrIdx)));
                                    return jsonObj.put(key01, arr);
                                }
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, new JSONArray(value));
                            return jsonObj;
                        } else {
                            setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                            return jsonObj;
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    // Absent plain keys are not created, so writing "items" into an object without
                    // it changes nothing.
                    if (jsonObj.has(secKey)) {
                        return jsonObj.put(secKey, new JSONArray(value));
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }

    /**
     * Same as the three-argument array writer; defModelObj is handed on to its own recursive
     * calls.
     */
    public JSONObject setValueAndRetUpdateJSONArray(String secKey, String value, JSONObject jsonObj, JSONObject defModelObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, new JSONArray(value));
                                return jsonObj;
                            } else {
                                setValueAndRetUpdateJSONArray(subKey, value, jsonObj.getJSONObject(key01), defModelObj);
                                return jsonObj;
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1616", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                if (arr.getJSONObject(arrIdx).has(subKey)) {
                                    JSONObject jObj = arr.getJSONObject(arrIdx);
                                    jObj.put(subKey, new JSONArray(value));
                                    arr.put(arrIdx, jObj);
                                    return jsonObj.put(key01, arr);
                                } else {
                                    arr.put(arrIdx, setValueAndRetUpdateJSONArray(subKey, value, arr.getJSONObject(arrIdx), defModelObj));
                                    return jsonObj.put(key01, arr);
                                }
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, new JSONArray(value));
                            return jsonObj;
                        } else {
                            setValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01));
                            return jsonObj;
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    if (jsonObj.has(secKey)) {
                        return jsonObj.put(secKey, new JSONArray(value));
                    }
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }

    /**
     * Appends a new item to the list at fieldKey and stores the result in the activity's
     * domObjJSonString and in domainObject. The item is the first element of the template array
     * found with updateRepeatModelKey(fieldKey), and its id_key is set to one more than the last
     * existing item's integer id, or 0 when there is no item, no id or a non-integer id. Example:
     * a last item with id "4" gives the new item the id "5".
     */
    public void addNewItem(String fieldKey, AppCompatActivity context, String id_key) {
        try {
            setDomainObjectAndUpdate(((MZBaseDyActivity) context).domObjJSonString);
            // Must come after the update above. getJSArrayValue reads domainJSON, which the
            // update above refreshes from the activity's domain text.
            JSONArray jsArr = getJSArrayValue(fieldKey);
            JSONObject newObj = new JSONObject();
            // A missing list starts empty, so the new item becomes its only element.
            if (jsArr == null) {
                jsArr = new JSONArray();
            }
            JSONArray tempArr = getJSONArrValue(null, updateRepeatModelKey(fieldKey), mMap,
                    ((MZBaseDyActivity) context).templateJSONObject);
            // tempArr is null when the template has no array at that path; getJSONObject then
            // throws and the catch leaves the activity's text unchanged.
            newObj = tempArr.getJSONObject(0);
            // The last id is read from the live text under the template-style key; for a key with
            // no brackets this is the same array as jsArr.
            JSONArray currentDomData = getJSONArrValue(null, updateRepeatModelKey(fieldKey), mMap,
                    new JSONObject(((MZBaseDyActivity) context).domObjJSonString));
            int id = 0;

            // Only the last item's id is read; a larger id earlier in the list does not affect the
            // result.
            if (currentDomData != null && currentDomData.length() > 0) {
                JSONObject lastItem = currentDomData.getJSONObject(currentDomData.length() - 1);
                if (lastItem != null && id_key != null) {
                    String idStr = getValue(null, id_key, mMap, lastItem);
                    if (idStr != null && idStr.trim().length() > 0) {
                        try {
                            Integer idVal = Integer.parseInt(idStr.trim());
                            if (idVal != null) {
                                id = idVal + 1;
                            }
                        } catch (Exception e) {
                            Log.e("Err", "Add Selection in MZDOMUTILS : " + e.getMessage());
                        }
                    }
                }
            }
            // With a null id_key the setter returns newObj untouched, so the template item is
            // appended without an id.
            newObj = setValueAndRetUpdateJSON(id_key, id + "", newObj);
            if (jsArr != null && newObj != null) {
                jsArr.put(newObj);
            }

            ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, jsArr.toString(),
                    new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            // Only domainObject is refreshed here; domainJSON still holds the parse made at the
            // start, so reading arrays again through getJSArrayValue needs
            // setDomainObjectAndUpdate first.
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXCEPTION", "Err in Add : " + e.getMessage());
        }
    }

    /**
     * Does what addNewItem does, then writes value at curField inside the new item. A "[index]"
     * placeholder in curField is replaced by the new item's position: with three items after the
     * append, "rows[index].qty" becomes "rows[2].qty". The write uses the template-aware setter,
     * so missing parents on that path are taken from templateJSONObject.
     */
    public void addNewItemWithValue(String fieldKey, AppCompatActivity context, String id_key, String curField, String value) {
        try {
            setDomainObjectAndUpdate(((MZBaseDyActivity) context).domObjJSonString);
            // Unlike addNewItem, a missing list is not replaced by an empty one; a null jsArr
            // makes jsArr.toString() below throw, and the catch logs it with nothing stored.
            JSONArray jsArr = getJSArrayValue(fieldKey);
            JSONObject newObj = new JSONObject();
            JSONArray tempArr = getJSONArrValue(null, updateRepeatModelKey(fieldKey), mMap,
                    ((MZBaseDyActivity) context).templateJSONObject);
            newObj = tempArr.getJSONObject(0);
            JSONArray currentDomData = getJSONArrValue(null, updateRepeatModelKey(fieldKey), mMap,
                    new JSONObject(((MZBaseDyActivity) context).domObjJSonString));
            int id = 0;

            if (currentDomData != null && currentDomData.length() > 0) {
                JSONObject lastItem = currentDomData.getJSONObject(currentDomData.length() - 1);
                if (lastItem != null && id_key != null) {
                    String idStr = getValue(null, id_key, mMap, lastItem);
                    if (idStr != null && idStr.trim().length() > 0) {
                        try {
                            Integer idVal = Integer.parseInt(idStr.trim());
                            if (idVal != null) {
                                id = idVal + 1;
                            }
                        } catch (Exception e) {
                            Log.e("Err", "Add Selection in MZDOMUTILS : " + e.getMessage());
                        }
                    }
                }
            }
            newObj = setValueAndRetUpdateJSON(id_key, id + "", newObj);
            if (jsArr != null && newObj != null) {
                jsArr.put(newObj);
            }

            ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, jsArr.toString(),
                    new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
            // By this point the new item is already stored, so a failure from here on, such as a
            // null curField, leaves the item in place without the value.
            String keyToUpdate = curField;
            if (keyToUpdate.contains("[index]")) {
                keyToUpdate = keyToUpdate.replace("[index]", "[" + (jsArr.length() - 1) + "]");
            }

            ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSON(keyToUpdate, value,
                    new JSONObject(((MZBaseDyActivity) context).domObjJSonString),
                    ((MZBaseDyActivity) context).templateJSONObject).toString();
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
        } catch (Exception e) {
            Log.e("EXCEPTION", "Err in Add : " + e.getMessage());
        }
    }

    // points the first [..] index at 0 so the template's first item is used
    private String updateRepeatModelKey(String fieldKey) {
        if (fieldKey.contains("[") && fieldKey.contains("]")) {
            // Example: "rows[3].items[1]" keeps "rows[", inserts "0" and appends from the first
            // ']', giving "rows[0].items[1]"; later brackets are not touched.
            String newKey = fieldKey.substring(0, fieldKey.indexOf('[') + 1);
            newKey += "0" + fieldKey.substring(fieldKey.indexOf(']'), fieldKey.length());
            return newKey;
        }
        return fieldKey;
    }

    /**
     * Removes the item at the 0-based index from the list at fieldKey and stores the new text in
     * the activity and in domainObject. A one-item list is cleared by writing "[]" without looking
     * at index. A missing list makes jsArr.length() throw, and the catch only logs a generic
     * message.
     */
    public void deleteItem(String fieldKey, AppCompatActivity context, int index) {
        try {
            setDomainObjectAndUpdate(((MZBaseDyActivity) context).domObjJSonString);
            JSONArray jsArr = getJSArrayValue(fieldKey);
            if (jsArr.length() < index) {
                Log.e("ERROR", " Delete index (" + index + ") cannot be greater than size of array (" + jsArr.length() + ")");
            } else if (jsArr.length() == 1) {
                ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, "[]",
                        new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            } else {
                ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, removeItemAt(index, jsArr).toString(),
                        new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            }
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
        } catch (Exception e) {
            Log.e("EXCEPTION", " Failed to delete item from list ");
        }
    }

    /**
     * Appends a copy of one item to the list at fieldKey and writes the list back. index is
     * 1-based here, since copyItemAt reads position index - 1, so index 1 copies the first item.
     */
    public void copyItem(String fieldKey, AppCompatActivity context, int index, String moduleName) {
        try {
            setDomainObjectAndUpdate(((MZBaseDyActivity) context).domObjJSonString);
            JSONArray jsArr = getJSArrayValue(fieldKey);
            if (jsArr.length() < index) {
                Log.e("ERROR", " Delete index (" + index + ") cannot be greater than size of array (" + jsArr.length() + ")");
            } else {
                ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, copyItemAt(index, jsArr, moduleName).toString(),
                        new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            }
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
        } catch (Exception e) {
            Log.e("EXCEPTION", " Failed to copy item from list ");
        }
    }

    /**
     * Removes every position listed in indicesObj, 0-based, in one pass. Only the largest index is
     * checked against the length, and repeated indices are harmless because removeItemsAt tests
     * membership. A one-item list is cleared outright. An empty indicesObj throws in getMaxValue
     * and is logged.
     */
    public void deleteItemsAt(String fieldKey, AppCompatActivity context, int[] indicesObj) {
        try {
            setDomainObjectAndUpdate(((MZBaseDyActivity) context).domObjJSonString);
            JSONArray jsArr = getJSArrayValue(fieldKey);
            int maxVal = getMaxValue(indicesObj);
            if (jsArr.length() < maxVal) {
                Log.e("ERROR", " Delete index (" + maxVal + ") cannot be greater than size of array (" + jsArr.length() + ")");
            } else if (jsArr.length() == 1) {
                ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, "[]",
                        new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            } else {
                ((MZBaseDyActivity) context).domObjJSonString = setValueAndRetUpdateJSONArray(fieldKey, removeItemsAt(indicesObj, jsArr).toString(),
                        new JSONObject(((MZBaseDyActivity) context).domObjJSonString)).toString();
            }
            domainObject = ((MZBaseDyActivity) context).domObjJSonString;
        } catch (Exception e) {
            Log.e("EXCEPTION", " Failed to delete item from list ");
        }
    }


    /**
     * Builds a new array without position index; a negative or out-of-range index keeps every
     * item. A JSONException is rethrown unchecked, and the callers' catch blocks log it.
     */
    private JSONArray removeItemAt(int index, JSONArray jsArr) {
        JSONArray newJsonArr = new JSONArray();
        int totalCount = jsArr.length();
        for (int i = 0; i < totalCount; i++) {
            if (i != index) {
                try {
                    newJsonArr.put(jsArr.get(i));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return newJsonArr;
    }

    /**
     * Edits jsArr in place and returns it. The source item is copied by printing and reparsing it,
     * so the copy shares no objects with the original. index 0 makes get(-1) throw; that is
     * printed and the array comes back unchanged.
     */
    private JSONArray copyItemAt(int index, JSONArray jsArr, String moduleName) {
        try {
            if (moduleName != null && moduleName.equalsIgnoreCase("SB_INSPECTION")) {
                JSONObject jsonObject = new JSONObject(jsArr.get(index - 1).toString());
                jsArr.put(jsonObject);
                Object copy = removeObjectFromJson(jsArr.get(jsArr.length() - 1), "id");
                copy = removeObjectFromJson(copy, "equipmentSerial");
                // The copy, without id and equipmentSerial, stays at the end of the list.
                jsArr.put(jsArr.length() - 1, copy);
            } else {
                // This branch appends a deep copy of the source item, with "id" stripped from the
                // copy only.
                jsArr.put(removeObjectFromJson(new JSONObject(jsArr.get(index - 1).toString()), "id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsArr;
    }

    /**
     * Keeps each position not listed in indices, scanning the whole index array for every item.
     */
    private JSONArray removeItemsAt(int[] indices, JSONArray jsArr) {
        JSONArray newJsonArr = new JSONArray();
        int totalCount = jsArr.length();
        for (int i = 0; i < totalCount; i++) {
            if (!isPresentInArr(i, indices)) {
                try {
                    newJsonArr.put(jsArr.get(i));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return newJsonArr;
    }

    /**
     * Linear membership test of check in arr.
     */
    private boolean isPresentInArr(int check, int[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (check == arr[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for a null array; an empty array throws ArrayIndexOutOfBoundsException on
     * indices[0].
     */
    private int getMaxValue(int[] indices) {
        if (indices != null) {
            int maxVal = indices[0];
            for (int i = 1; i < indices.length; i++) {
                if (indices[i] > maxVal) {
                    maxVal = indices[i];
                }
            }
            return maxVal;
        }
        return 0;
    }


    /**
     * Loads the stored metadata for the activity's SB_NAME, finds every field and field-group
     * sub-field whose alias matches, trimmed and ignoring case, and sets the value of its
     * attribute named attrName, but only on fields whose own mapModalKey index equals the
     * mapModalKey argument. The metadata is saved back only when something changed.
     */
    public void updateAttrForGivenAliasField(String alias, String attrName, String value, AppCompatActivity context, String mapModalKey, String FIELD_TYPE) {
        OfflineDataHelper dbHelper = new OfflineDataHelper();
        Utils utils = Utils.getInstance();
        boolean fieldFound = false;
        MZBaseDyActivity contxt = (MZBaseDyActivity) context;
        // Metadata is read from the offline store under the activity's storage name plus
        // "_META_JSON_UPDATED"; a missing entry makes Gson return null and the method does
        // nothing.
        String jsonStr = dbHelper.getEntityFromDB(context, utils.getMetaStorageName(context, contxt.SB_NAME) + "_META_JSON_UPDATED");
        Gson gson = new Gson();
        MZMetaSummary metaSummary = gson.fromJson(jsonStr, MZMetaSummary.class);
        if (metaSummary != null && metaSummary.getSectionGroups() != null) {
            for (MZMetaSectionGroup curSecGrp : metaSummary.getSectionGroups()) {
                if (curSecGrp != null && curSecGrp.getSections() != null) {
                    for (MZMetaSection curSection : curSecGrp.getSections()) {
                        if (curSection != null && curSection.getFields() != null) {
                            for (MZMetaField curField : curSection.getFields()) {
                                // Aliases match after trimming and ignoring case; a field with a
                                // null alias or a null type throws NullPointerException.
                                if (curField.getAlias().trim().equalsIgnoreCase(alias.trim())) {
                                    if (curField.getAttrs() != null) {
                                        for (MZMetaAttrs curAttr : curField.getAttrs()) {
                                            if (curAttr.getName().equalsIgnoreCase(attrName)) {
                                                // The mapModalKey argument is compared with the
                                                // index text from the field's own mapModalKey
                                                // attribute, not with a path: a field whose
                                                // attribute is "rows[2].qty" matches only when
                                                // mapModalKey is "2".
                                                if (mapModalKey.equalsIgnoreCase(getIndexForField(curField))) {
                                                    curAttr.setValue(value);
                                                    fieldFound = true;
                                                    // break leaves only the attribute loop; every other
                                                    // matching field in every section is still visited
                                                    // and can also be updated.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    if (curField.getFieldList() != null) {
                                        for (MZMetaField sField : curField.getFieldList()) {
                                            String fieldAlias = sField.getAlias().trim();
                                            if (fieldAlias.trim().equalsIgnoreCase(alias.trim())) {
                                                if (sField.getAttrs() != null) {
                                                    for (MZMetaAttrs curAttr : sField.getAttrs()) {
                                                        if (curAttr.getName().equalsIgnoreCase(attrName)) {
                                                            if (mapModalKey.equalsIgnoreCase(getIndexForField(sField))) {
                                                                curAttr.setValue(value);
                                                                fieldFound = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The whole metadata is serialised again with Gson and stored under the same key it was
        // read from, only when at least one attribute changed.
        if (fieldFound) {
            OfflineDataHelper dbInstance = new OfflineDataHelper();
            String jsnStr = gson.toJson(metaSummary);
            dbInstance.saveOrUpdateEntityToDB(context,
                    Utils.getInstance().getMetaStorageName(context, contxt.SB_NAME) + "_META_JSON_UPDATED",
                    jsnStr);
        }
    }

    /**
     * Returns the text between the first '[' and the first ']' of the field's mapModalKey
     * attribute, e.g. "2" for "rows[2].qty", and "0" when the attribute is missing or has no
     * brackets.
     */
    private String getIndexForField(MZMetaField curField) {
        String mapModalKey = MZDomainUtils.getValueFrmAttrs(
                "mapModalKey", curField.getAttrs());
        if (mapModalKey != null) {
            int arrOpen = mapModalKey.indexOf("[");
            int arrClose = mapModalKey.indexOf("]");
            if (arrOpen != -1 && arrClose != -1) {
                Log.e("MZDOMUtils", "For " + mapModalKey + " Index is : " + mapModalKey.substring(arrOpen + 1, arrClose));
                return mapModalKey.substring(arrOpen + 1, arrClose);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Loads the stored metadata, finds fields by alias, trimmed and ignoring case, at the top
     * level or inside field groups, and for attrName "type" replaces the field type with the
     * trimmed value. Any match marks the metadata as found and triggers a save, even when attrName
     * is not "type" and nothing changed.
     */
    public void updateGivenAliasField(String alias, String attrName, String value, AppCompatActivity context) {
        OfflineDataHelper dbHelper = new OfflineDataHelper();
        Utils utils = Utils.getInstance();
        boolean fieldFound = false;
        MZBaseDyActivity contxt = (MZBaseDyActivity) context;
        String jsonStr = dbHelper.getEntityFromDB(context, utils.getMetaStorageName(context, contxt.SB_NAME) + "_META_JSON_UPDATED");
        Gson gson = new Gson();
        MZMetaSummary metaSummary = gson.fromJson(jsonStr, MZMetaSummary.class);
        if (metaSummary != null && metaSummary.getSectionGroups() != null) {
            for (MZMetaSectionGroup curSecGrp : metaSummary.getSectionGroups()) {
                if (curSecGrp != null && curSecGrp.getSections() != null) {
                    for (MZMetaSection curSection : curSecGrp.getSections()) {
                        if (curSection != null && curSection.getFields() != null) {
                            for (MZMetaField curField : curSection.getFields()) {
                                if (curField.getAlias().trim().equalsIgnoreCase(alias.trim())) {
                                    if (attrName.equalsIgnoreCase("type")) {
                                        curField.setType(value.trim());
                                    }
                                    fieldFound = true;
                                    // break ends the scan of this section's fields; later sections
                                    // are still searched.
                                    break;
                                } else if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    if (curField.getFieldList() != null) {
                                        for (MZMetaField curSubField : curField.getFieldList()) {
                                            if (curSubField.getAttrs() != null && curSubField.getAlias().trim().equalsIgnoreCase(alias.trim())) {
                                                if (attrName.equalsIgnoreCase("type")) {
                                                    curSubField.setType(value.trim());
                                                }
                                                fieldFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (fieldFound) {
            OfflineDataHelper dbInstance = new OfflineDataHelper();
            String jsnStr = gson.toJson(metaSummary);
            dbInstance.saveOrUpdateEntityToDB(context,
                    Utils.getInstance().getMetaStorageName(context, contxt.SB_NAME) + "_META_JSON_UPDATED",
                    jsnStr);
        }
    }

    /**
     * Returns the first field with this alias. A field group met before it returns its first
     * sub-field that has attributes and the same alias.
     */
    public MZMetaField getFieldWithGivenAlias(String alias, AppCompatActivity context) {
        // Reads and parses the stored metadata on every call; the returned field belongs to that
        // fresh parse, so changing it does not change what is stored.
        OfflineDataHelper dbHelper = new OfflineDataHelper();
        Utils utils = Utils.getInstance();
        MZBaseDyActivity contxt = (MZBaseDyActivity) context;
        String jsonStr = dbHelper.getEntityFromDB(context, utils.getMetaStorageName(context, contxt.SB_NAME) + "_META_JSON_UPDATED");
        Gson gson = new Gson();
        MZMetaSummary metaSummary = gson.fromJson(jsonStr, MZMetaSummary.class);
        if (metaSummary != null && metaSummary.getSectionGroups() != null) {
            for (MZMetaSectionGroup curSecGrp : metaSummary.getSectionGroups()) {
                if (curSecGrp != null && curSecGrp.getSections() != null) {
                    for (MZMetaSection curSection : curSecGrp.getSections()) {
                        if (curSection != null && curSection.getFields() != null) {
                            for (MZMetaField curField : curSection.getFields()) {
                                if (curField.getAlias().trim().equalsIgnoreCase(alias.trim())) {
                                    return curField;
                                } else if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    if (curField.getFieldList() != null) {
                                        for (MZMetaField sField : curField.getFieldList()) {
                                            if (sField.getAttrs() != null && sField.getAlias().trim().equalsIgnoreCase(alias.trim())) {
                                                return sField;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills in {placeholders} only when the formula has both a '{' and a '}', then passes the text
     * to EvaluateExp, which reports through evalListener. Example: with a.qty holding "5",
     * "{a.qty} > 3" is evaluated as "'5' > 3".
     */
    public void evalJSFormula(Context context, String formula, EvalListener evalListener) {
        this.outVal = false;
        updatedFormula = formula;
        if (this.updatedFormula.indexOf('{') != -1 && this.updatedFormula.indexOf('}') != -1) {
            updatedFormula = getUpdatedFormulaNew(updatedFormula, context);
        }
        if (evalExp == null) {
            evalExp = new EvaluateExp();
        }
        evalExp.JSEvaluateString(context, updatedFormula, evalListener);
    }

    private String getUpdatedFormula(String formula, Context context) {
        String updatedFormula = formula;
        String jsonKeyWithBrace = formula.substring(formula.indexOf('{') + 1, formula.indexOf('}'));
        if (getValue(jsonKeyWithBrace) != null && !getValue(jsonKeyWithBrace).isEmpty()) {
            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", getValue(jsonKeyWithBrace));
        } else if (getJSONValue(jsonKeyWithBrace) != null) {
            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", getJSONValue(jsonKeyWithBrace).toString());
        } else if (getJSArrayValue(jsonKeyWithBrace) != null) {
            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", getJSArrayValue(jsonKeyWithBrace).toString());
        }
        return updatedFormula;
    }

    /**
     * Counts how many times chk occurs in formula.
     */
    private int getCountOf(String formula, char chk) {
        int count = 0;
        for (int c = 0; c < formula.length(); c++) {
            if (formula.charAt(c) == chk) {
                count++;
            }
        }
        return count;
    }

    private String getUpdatedFormulaNew(String formula, Context context) {
        String updatedFormula = formula;
        // If "usersessioninfo." appears anywhere, only that one placeholder is replaced and any
        // others stay as typed. The key runs from after the prefix to the first '}' in the whole
        // formula, so the session placeholder must come before any other closing brace. A missing
        // session value becomes the literal 'null'.
        if (formula.indexOf("usersessioninfo.") != -1) {
            String userSessionJSON = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
            String jsonKeyWithBrace = formula.substring(formula.indexOf("usersessioninfo.") + "usersessioninfo.".length(), formula.indexOf("}"));
            String varValue = getValueForKey(jsonKeyWithBrace, userSessionJSON);
            updatedFormula = updatedFormula.replace("{usersessioninfo." + jsonKeyWithBrace + "}", toScriptStringLiteral(varValue));
        } else if (getCountOf(updatedFormula, '{') > 0 && getCountOf(updatedFormula, '{') == getCountOf(updatedFormula, '}')) {
            int braceCount = getCountOf(updatedFormula, '{');
            int searchFrom = 0;
            for (int i = 0; i < braceCount; i++) {
                int firstLBrcIndex = updatedFormula.indexOf('{', searchFrom);
                if (firstLBrcIndex != -1) {
                    // Each round takes the leftmost remaining placeholder, up to the first
                    // closing brace after its "{".
                    String jsonKeyWithBrace = updatedFormula.substring(firstLBrcIndex + 1, updatedFormula.indexOf('}', firstLBrcIndex + 1));
                    // A placeholder containing a space is left as is, and later rounds look
                    // past its "{".
                    if (jsonKeyWithBrace.indexOf(' ') != -1) {
                        searchFrom = firstLBrcIndex + 1;
                    } else {
                        // Scalars are inserted as quoted script strings, objects and arrays as raw
                        // JSON text. A missing value becomes '' when ".length" appears anywhere in
                        // the formula, and nothing otherwise. replace swaps every copy of the same
                        // placeholder at once, so later rounds may find no '{' left and do
                        // nothing.
                        if (getValue(jsonKeyWithBrace) != null && !getValue(jsonKeyWithBrace).isEmpty()) {
                            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", toScriptStringLiteral(getValue(jsonKeyWithBrace)));
                        } else if (getJSONValue(jsonKeyWithBrace) != null) {
                            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", getJSONValue(jsonKeyWithBrace).toString());
                        } else if (getJSArrayValue(jsonKeyWithBrace) != null) {
                            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", getJSArrayValue(jsonKeyWithBrace).toString());
                        } else if (updatedFormula.contains(".length")) {
                            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", "''");
                        } else {
                            updatedFormula = updatedFormula.replace("{" + jsonKeyWithBrace + "}", "");
                        }
                    }
                }
            }
        }
        return updatedFormula;
    }

    private static String toScriptStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Checks a condition string against the domain document and returns the result; any exception
     * is logged and gives false, as does a shape that no branch recognises.
     */
    public boolean evalFormula(Context context, String formula) {
        String jsonKeyWithBrace = null;
        boolean response = false;
        if (formula == null) {
            return response;
        }
        // Braces and both quote marks are removed first, so "{a.status} == 'done'" is read as key
        // "a.status" and value "done".
        jsonKeyWithBrace = formula.replaceAll("[{}\"\']", "");
        // A formula with no && or || is one comparison. The operator is the first of !=, ==, >=,
        // <=, >, < found in that order; checking ">=" before ">" keeps "n >= 3" from splitting
        // into "n" and "= 3". Text containing "offline" or "online" is tried only when no operator
        // matched.
        if (jsonKeyWithBrace.indexOf("||") == -1 && jsonKeyWithBrace.indexOf("&&") == -1) {
            try {
                if (jsonKeyWithBrace.indexOf("!=") != -1) {
                    // A formula with nothing after the operator has no second piece; the index
                    // error is caught and the result is false.
                    String[] keyVal = jsonKeyWithBrace.split("!=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // Session values are read from the current session info serialised with Gson,
                    // using the path after the key's first dot; a missing value counts as not
                    // equal.
                    if (key.toLowerCase().contains("usersessioninfo")) {
                        String userSessionJSON = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
                        String jsonKey = key.substring(key.indexOf('.') + 1);
                        if (getValueForKey(jsonKey, userSessionJSON) != null) {
                            return !value.equalsIgnoreCase(getValueForKey(jsonKey, userSessionJSON));
                        }
                        return true;
                    } else if (key.contains("[ALL]")) {
                        String secKey = key.substring(0, key.indexOf("[ALL]"));
                        // The + 1 skips the dot after "[ALL]", so "rows[ALL].status" gives subKey
                        // "status".
                        String subKey = key.substring(key.indexOf("[ALL]") + "[ALL]".length() + 1);
                        JSONArray arr = getJSArrayValue(secKey);
                        if (arr != null && arr.length() > 0) {
                            boolean[] results = new boolean[arr.length()];
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (getValueForKey(subKey, obj.toString()) != null) {
                                    results[i] = !value.equalsIgnoreCase(getValueForKey(subKey, obj.toString()));
                                }
                            }
                            return areAllTrue(results);
                        } else {
                            return true;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal != jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            return !value.equalsIgnoreCase("0");
                        }
                    } else {
                        // NONE tests for a non-empty value; a missing path makes getValue return
                        // null, the equals call throws, and the catch below makes the formula
                        // false.
                        if (value.equalsIgnoreCase("NONE")) {
                            return !getValue(key).equals("");
                        }
                        // Compared with "null", the test is true whenever the path resolves at
                        // all.
                        if (value.equalsIgnoreCase("null")) {
                            return getValue(key) != null;
                        }
                        // Default: exact, case-sensitive text comparison; a missing path gives
                        // false.
                        if (getValue(key) != null) {
                            if (getValue(key).equals(value.trim())) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                } else if (jsonKeyWithBrace.indexOf("==") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("==");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // Same session lookup as above; equal ignoring case gives true, a missing
                    // value gives false.
                    if (key.toLowerCase().contains("usersessioninfo")) {
                        String userSessionJSON = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
                        String jsonKey = key.substring(key.indexOf('.') + 1);
                        if (getValueForKey(jsonKey, userSessionJSON) != null) {
                            if (value.equalsIgnoreCase(getValueForKey(jsonKey, userSessionJSON))) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else if (key.contains("[ALL]")) {
                        // Every item must equal the value ignoring case; an empty or missing list
                        // gives false here.
                        String secKey = key.substring(0, key.indexOf("[ALL]"));
                        String subKey = key.substring(key.indexOf("[ALL]") + "[ALL]".length() + 1);
                        JSONArray arr = getJSArrayValue(secKey);
                        if (arr != null && arr.length() > 0) {
                            boolean[] results = new boolean[arr.length()];
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (getValueForKey(subKey, obj.toString()) != null) {
                                    results[i] = value.equalsIgnoreCase(getValueForKey(subKey, obj.toString()));
                                }
                            }
                            return areAllTrue(results);
                        } else {
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal == jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (key.equalsIgnoreCase("hasRole")) {
                        // hasRole == x asks AccessControlManager whether the user holds role x.
                        return AccessControlManager.getInstance().isUserRoleExist(context, value.trim());
                    } else if (value.equalsIgnoreCase("NONE")) {
                        // NONE tests for an empty value; a missing path throws and ends as false.
                        return getValue(key).equals("");
                    } else if (value.equalsIgnoreCase("null")) {
                        // Compared with "null", the test is true only when the path does not
                        // resolve.
                        return getValue(key) == null;
                    } else if (value.contains("key_")) {
                        // A value starting with key_ names a second path: "a.x == key_a.y"
                        // compares the two domain values as text. replaceAll removes every "key_"
                        // in the value, not only a leading one.
                        String keyValue = value.replaceAll("key_", "");
                        if (getValue(key).equals(getValue(keyValue))) {
                            return true;
                        }

                        return false;
                    } else if (getValue(key) != null) {
                        // Default: exact, case-sensitive comparison.
                        if (getValue(key).equals(value.trim())) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if (jsonKeyWithBrace.indexOf(">=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // >= with .length compares the array length with the number; no array gives
                    // false.
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() >= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0"))
                                return false;
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (getValue(key) != null) {
                        // Both sides are parsed as integers; text that is not an integer throws,
                        // and the catch makes the formula false. A missing value falls through to
                        // false.
                        return Integer.parseInt(getValue(key)) >= Integer.parseInt(value.trim());
                    }
                } else if (jsonKeyWithBrace.indexOf("<=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // <= with .length uses the array length or, with no array, the length of the
                    // text at that path: "name.length <= 10" with name "Bob" gives 3 <= 10, true.
                    // A missing value makes strVal.length() throw, and the handler returns whether
                    // the number is non-negative.
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            String strVal = getValue(updatedKey);
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return strVal.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            } catch (NullPointerException ex) {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= 0;
                            }
                        }
                    } else if (key.contains("[COUNT]")) {
                        // [COUNT] is true when the list is missing or empty and false when it has
                        // items.
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        // Integer comparison; a missing value makes the test true.
                        return Integer.parseInt(getValue(key)) <= Integer.parseInt(value.trim());
                    }
                    return true;
                } else if (jsonKeyWithBrace.indexOf(">") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // > with .length uses the array length, else the text length, else false.
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() > lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() > Integer.valueOf(value).intValue();
                            }
                            if (value.trim().equalsIgnoreCase("0")) {
                                return false;
                            }
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal > jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() > Integer.valueOf(value).intValue();
                            }
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (key.startsWith("daysDiff")) {
                        // "daysDiff:first,second > n" takes the key text after ':' as two
                        // comma-separated date paths, measured by getDiffInDays. Any failure gives
                        // false.
                        try {
                            String calcFormula = key.substring(key.indexOf(":") + 1);
                            int daysDiff = getDiffInDays(context, calcFormula);
                            int value_int = Integer.parseInt(value);
                            return daysDiff > value_int;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else if (getValue(key) != null) {
                        // Integer comparison; a missing value makes the test false.
                        return Integer.parseInt(getValue(key)) > Integer.parseInt(value.trim());
                    }
                    return false;
                } else if (jsonKeyWithBrace.indexOf("<") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    // < with .length uses the array length, else the text length, and is true when
                    // neither exists.
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() < lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() < Integer.valueOf(value).intValue();
                            }
                            return true;
                        }
                    } else if (key.startsWith("daysDiff")) {
                        try {
                            String calcFormula = key.substring(key.indexOf(":") + 1);
                            int daysDiff = getDiffInDays(context, calcFormula);
                            int value_int = Integer.parseInt(value);
                            return daysDiff < value_int;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else if (key.contains("[COUNT]")) {
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        // Integer comparison; a missing value makes the test true.
                        return Integer.parseInt(getValue(key)) < Integer.parseInt(value.trim());
                    }
                    return true;
                } else if (jsonKeyWithBrace.contains("offline")) {
                    return !ConnectionManager.getInstance().isInternetAvailable(context);
                } else if (jsonKeyWithBrace.contains("online")) {
                    if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                        return true;
                    }
                    return false;
                }

            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        } else if (jsonKeyWithBrace.indexOf("||") != -1) {
            // '|' is a regex metacharacter, so it is escaped for split. Each part is evaluated on
            // its own, and since parts may still hold &&, && binds tighter than ||: "a == 1 || b
            // == 2 && c == 3" means a == 1, or both of the others.
            String formeulas[] = jsonKeyWithBrace.split("\\|\\|");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return isAnyOneTrue(results);
            }
        } else if (jsonKeyWithBrace.indexOf("&&") != -1) {
            // Reached only without ||; every part must hold.
            String formeulas[] = jsonKeyWithBrace.split("&&");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return areAllTrue(results);
            }
        }
        return false;
    }

    /**
     * Parses two comma-separated domain paths with the locale's date format and returns first
     * minus second in whole days, truncated by dividing milliseconds down to hours and then days:
     * 204 hours gives 8. A missing second path, an unreadable date or a null value returns -1,
     * which a real difference of -1 also produces.
     */
    private int getDiffInDays(Context context, String _dateStr) {
        String dateStrArr[] = _dateStr.split(",");
        if (dateStrArr != null && dateStrArr.length > 0) {
            SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(context);
            try {
                Date updatedDate = sdf.parse(getValue(dateStrArr[0]));
                Date currentDate = sdf.parse(getValue(dateStrArr[1]));
                long diffInMiliSec = updatedDate.getTime() - currentDate.getTime();
                long diffInHrs = diffInMiliSec / (60 * 60 * 1000);
                long diffInDays = diffInHrs / 24;
                return (int) diffInDays;
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Validation form of evalFormula with the same grammar and operator order. Differences:
     * .length also falls back to the text length for !=, == and >=; NONE with == is also true for
     * a missing value; there is no hasRole, key_ or daysDiff; and > compares two fields as dates
     * when both names mention Date or date. Parts of a && or || formula are checked with
     * evalFormula, so these differences apply only to a single comparison.
     */
    public boolean evalValidationsFormula(Context context, String formula) {
        String jsonKeyWithBrace = null;
        boolean response = false;
        if (formula == null) {
            return response;
        }
        jsonKeyWithBrace = formula.replaceAll("[{}\"\']", "");
        if (jsonKeyWithBrace.indexOf("||") == -1 && jsonKeyWithBrace.indexOf("&&") == -1) {
            try {
                if (jsonKeyWithBrace.indexOf("!=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("!=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.toLowerCase().contains("usersessioninfo")) {
                        String userSessionJSON = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
                        String jsonKey = key.substring(key.indexOf('.') + 1);
                        if (getValueForKey(jsonKey, userSessionJSON) != null) {
                            return !value.equalsIgnoreCase(getValueForKey(jsonKey, userSessionJSON));
                        }
                        return true;
                    } else if (key.contains("[ALL]")) {
                        String secKey = key.substring(0, key.indexOf("[ALL]"));
                        String subKey = key.substring(key.indexOf("[ALL]") + "[ALL]".length() + 1);
                        JSONArray arr = getJSArrayValue(secKey);
                        if (arr != null && arr.length() > 0) {
                            boolean[] results = new boolean[arr.length()];
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (getValueForKey(subKey, obj.toString()) != null) {
                                    results[i] = !value.equalsIgnoreCase(getValueForKey(subKey, obj.toString()));
                                }
                            }
                            return areAllTrue(results);
                        } else {
                            return true;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal != jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else if (getValue(updatedKey) != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal != getValue(updatedKey).length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            return !value.equalsIgnoreCase("0");
                        }
                    } else {
                        if (value.equalsIgnoreCase("NONE")) {
                            return !getValue(key).equals("");
                        }
                        if (value.equalsIgnoreCase("null")) {
                            if (getValue(key) != null) {
                                return !getValue(key).equalsIgnoreCase(value.trim());
                            } else {
                                return false;
                            }

                        }
                        if (getValue(key) != null) {
                            if (getValue(key).equals(value.trim())) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                } else if (jsonKeyWithBrace.indexOf("==") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("==");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.toLowerCase().contains("usersessioninfo")) {
                        String userSessionJSON = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
                        String jsonKey = key.substring(key.indexOf('.') + 1);
                        if (getValueForKey(jsonKey, userSessionJSON) != null) {
                            if (value.equalsIgnoreCase(getValueForKey(jsonKey, userSessionJSON))) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else if (key.contains("[ALL]")) {
                        String secKey = key.substring(0, key.indexOf("[ALL]"));
                        String subKey = key.substring(key.indexOf("[ALL]") + "[ALL]".length() + 1);
                        JSONArray arr = getJSArrayValue(secKey);
                        if (arr != null && arr.length() > 0) {
                            boolean[] results = new boolean[arr.length()];
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (getValueForKey(subKey, obj.toString()) != null) {
                                    results[i] = value.equalsIgnoreCase(getValueForKey(subKey, obj.toString()));
                                }
                            }
                            return areAllTrue(results);
                        } else {
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal == jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else if (getValue(updatedKey) != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal == getValue(updatedKey).length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0")) {
                                return true;
                            }
                            return false;
                        }
                    } else {
                        // NONE with == is true for an empty value or for a path that does not
                        // resolve.
                        if (value.equalsIgnoreCase("NONE")) {
                            return getValue(key) == null || getValue(key).equals("");
                        }
                        if (value.equalsIgnoreCase("null")) {
                            if (getValue(key) != null) {
                                return getValue(key).equalsIgnoreCase(value.trim());
                            } else {
                                return false;
                            }

                        }
                        if (getValue(key) != null) {
                            if (getValue(key).equals(value.trim())) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                } else if (jsonKeyWithBrace.indexOf(">=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() >= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else if (getValue(updatedKey) != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= getValue(updatedKey).length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0"))
                                return false;
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) >= Integer.parseInt(value.trim());
                    }
                } else if (jsonKeyWithBrace.indexOf("<=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            String strVal = getValue(updatedKey);
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return strVal.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            } catch (NullPointerException ex) {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= 0;
                            }
                        }
                    } else if (key.contains("[COUNT]")) {
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) <= Integer.parseInt(value.trim());
                    }
                    return true;
                } else if (jsonKeyWithBrace.indexOf(">") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() > lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() > Integer.valueOf(value).intValue();
                            }
                            if (value.trim().equalsIgnoreCase("0")) {
                                return false;
                            }
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal > jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() > Integer.valueOf(value).intValue();
                            }
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (!(key.contains("Date") || key.contains("date")) || getValue(key) == null
                            || !(value.contains("Date") || value.contains("date")) || getValue(value) == null) {
                        if (getValue(key) != null) {
                            return Integer.parseInt(getValue(key)) > Integer.parseInt(value.trim());
                        }
                        return false;
                    } else {
                        // both sides are date fields: compare them as dates
                        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                        // Both texts must be in month-day-year form with dashes, the fixed pattern
                        // above; either failing to parse gives false, and equal dates also give
                        // false.
                        String startStr = getValue(key);
                        String endStr = getValue(value);
                        Date startDate = null, endDate = null;
                        try {
                            startDate = formatter.parse(startStr);
                            endDate = formatter.parse(endStr);
                            return startDate.compareTo(endDate) > 0;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                } else if (jsonKeyWithBrace.indexOf("<") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() < lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (getValue(updatedKey) != null) {
                                return getValue(updatedKey).length() < Integer.valueOf(value).intValue();
                            }
                            return true;
                        }
                    } else if (key.contains("[COUNT]")) {
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) < Integer.parseInt(value.trim());
                    }
                    // Integer comparison; a missing value makes the test true.
                    return true;
                } else if (jsonKeyWithBrace.contains("offline")) {
                    return !ConnectionManager.getInstance().isInternetAvailable(context);
                } else if (jsonKeyWithBrace.contains("online")) {
                    if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                        return true;
                    }
                    return false;
                }

            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        } else if (jsonKeyWithBrace.indexOf("||") != -1) {
            String formeulas[] = jsonKeyWithBrace.split("\\|\\|");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return isAnyOneTrue(results);
            }
        } else if (jsonKeyWithBrace.indexOf("&&") != -1) {
            String formeulas[] = jsonKeyWithBrace.split("&&");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return areAllTrue(results);
            }
        }
        return false;
    }

    /**
     * Variant where == and != without .length compare the left and right text ignoring case, so
     * "Open == open" is true. Other operators still read domain values as evalFormula does, there
     * is no session, role or connectivity check, and a missing value under > gives true here.
     * Parts of && or || formulas are checked with evalFormula.
     */
    public boolean evalFormulaForNonMeta(Context context, String formula) {
        String jsonKeyWithBrace = null;
        boolean response = false;
        if (formula == null) {
            return response;
        }
        jsonKeyWithBrace = formula.replaceAll("[{}\"\']", "");
        if (jsonKeyWithBrace.indexOf("||") == -1 && jsonKeyWithBrace.indexOf("&&") == -1) {
            try {
                if (jsonKeyWithBrace.indexOf("!=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("!=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal != jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            return !value.equalsIgnoreCase("0");
                        }
                    } else {
                        // Both sides are compared as written, not looked up in the document.
                        return !key.equalsIgnoreCase(value.trim());
                    }
                } else if (jsonKeyWithBrace.indexOf("==") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("==");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal == jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0")) {
                                return true;
                            }
                            return false;
                        }
                    } else {
                        return key.equalsIgnoreCase(value.trim());
                    }
                } else if (jsonKeyWithBrace.indexOf(">=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() >= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0"))
                                return false;
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) >= Integer.parseInt(value.trim());
                    }
                } else if (jsonKeyWithBrace.indexOf("<=") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<=");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            String strVal = getValue(updatedKey);
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return strVal.length() <= lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            } catch (NullPointerException ex) {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal >= 0;
                            }
                        }
                    } else if (key.contains("[COUNT]")) {
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) <= Integer.parseInt(value.trim());
                    }
                    return true;
                } else if (jsonKeyWithBrace.indexOf(">") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split(">");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() > lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("0")) {
                                return false;
                            }
                            return false;
                        }
                    } else if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return lenVal > jsArr.length();
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            if (value.trim().equalsIgnoreCase("2")) {
                                return true;
                            }
                            return false;
                        }
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) > Integer.parseInt(value.trim());
                    }
                    return true;
                } else if (jsonKeyWithBrace.indexOf("<") != -1) {
                    String[] keyVal = jsonKeyWithBrace.split("<");
                    String key = keyVal[0].trim();
                    String value = keyVal[1].trim();
                    if (key.contains(".length")) {
                        String updatedKey = key.substring(0, key.indexOf(".length"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            try {
                                int lenVal = Integer.parseInt(value.trim());
                                return jsArr.length() < lenVal;
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        } else {
                            // < with .length and no array gives false here.
                            return false;
                        }
                    } else if (key.contains("[COUNT]")) {
                        String updatedKey = key.substring(0, key.indexOf("[COUNT]"));
                        JSONArray jsArr = getJSArrayValue(updatedKey);
                        if (jsArr != null) {
                            if (jsArr.length() > 0) {
                                return false;
                            }
                        }
                        return true;
                    } else if (getValue(key) != null) {
                        return Integer.parseInt(getValue(key)) < Integer.parseInt(value.trim());
                    }
                    return true;
                }

            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        } else if (jsonKeyWithBrace.indexOf("||") != -1) {
            String formeulas[] = jsonKeyWithBrace.split("\\|\\|");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return isAnyOneTrue(results);
            }
        } else if (jsonKeyWithBrace.indexOf("&&") != -1) {
            String formeulas[] = jsonKeyWithBrace.split("&&");
            if (formeulas != null && formeulas.length > 0) {
                boolean[] results = new boolean[formeulas.length];
                for (int i = 0; i < formeulas.length; i++) {
                    results[i] = evalFormula(context, formeulas[i]);
                }
                return areAllTrue(results);
            }
        }
        return false;
    }

    /**
     * An empty array gives true; the [ALL] branches above return before building an empty one.
     */
    public static boolean areAllTrue(boolean[] array) {
        for (boolean b : array) if (!b) return false;
        return true;
    }

    /**
     * An empty array gives false.
     */
    public static boolean isAnyOneTrue(boolean[] array) {
        for (boolean b : array) if (b) return true;
        return false;
    }

    /**
     * Collects the schedules of every service request and appends to the entity's own schedule
     * list each one for which isInGivenSch returns false, creating the list when the entity has
     * none. setSchedules is called only when some request had schedules, so an entity without them
     * is left as it was. A null entity or one without requests changes nothing.
     */
    public static void updateServiceOrder(ServiceEntity entity) {
        Gson gson = new Gson();
        List<EntitySchedule> schedules = null;
        ArrayList<EntitySchedule> childSchedule = new ArrayList<EntitySchedule>();

        if (entity != null && entity.getSchedules() != null) {
            schedules = entity.getSchedules();
        }

        if (entity != null && entity.getServiceRequests() != null) {
            for (ServiceEntityRequest curSeRq : entity.getServiceRequests()) {
                if (curSeRq != null && curSeRq.getSchedules() != null && curSeRq.getSchedules().size() > 0) {
                    for (EntitySchedule curRqSc : curSeRq.getSchedules()) {
                        childSchedule.add(curRqSc);
                    }
                }
            }
        }

        if (childSchedule.size() > 0) {
            if (schedules == null) {
                schedules = new ArrayList<EntitySchedule>();
            }
            for (EntitySchedule curSc : childSchedule) {
                if (!isInGivenSch(schedules, curSc)) {
                    schedules.add(curSc);
                }
            }
            entity.setSchedules(schedules);
        }
    }

    public static boolean isInGivenSch(List<EntitySchedule> schedules, EntitySchedule schedule) {
        return false;
    }

    /**
     * Despite the value argument, this removes the key at the end of secKey instead of setting it,
     * walking paths and template fill-in as setLongValueAndRetUpdateJSON does. Example: "a.b" on
     * {"a":{"b":5,"c":1}} leaves {"a":{"c":1}}. A missing parent is first copied in from
     * defModelObj and the key removed there.
     */
    public JSONObject reSetLongValueAndRetUpdateJSON(String secKey, Long value, JSONObject jsonObj, JSONObject defModelObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).remove(subKey);
                                return jsonObj;
                            } else {
                                reSetLongValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj);
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                    putBlankJson.getJSONObject(key01).remove(subKey);
                                    return putBlankJson;
                                } else {
                                    reSetLongValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj);
                                }
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1210", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                if (arr.length() > 0) {
                                    if (arr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = arr.getJSONObject(arrIdx);
                                        jObj.remove(subKey);
                                        arr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, arr);
                                    } else {
                                        arr.put(arrIdx, setLongValueAndRetUpdateJSON(subKey, value, arr.getJSONObject(arrIdx), defModelObj.getJSONArray(key01).getJSONObject(0)));
                                        return jsonObj.put(key01, arr);
                                    }
                                } else {
                                    Object modelObj = defModelObj.get(key01);
                                    if (getJSType(modelObj) == JSON_ARRAY) {
                                        JSONArray modelArr = defModelObj.getJSONArray(key01);
                                        if (modelArr.length() > 0) {
                                            arr.put(modelArr.getJSONObject(0));
                                        }
                                    }
                                }
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                reSetLongValueAndRetUpdateJSON(secKey, value, putBlankJson, defModelObj);
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).remove(subKey);
                            return jsonObj;
                        } else {
                            reSetLongValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj.getJSONObject(key01));
                        }
                    } else {
                        if (defModelObj.has(key01)) {
                            JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                            if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                putBlankJson.getJSONObject(key01).remove(subKey);
                                return putBlankJson;
                            } else {
                                reSetLongValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj.getJSONObject(key01));
                            }
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    // A plain key is removed whether or not it exists; remove on an absent name
                    // does nothing.
                    jsonObj.remove(secKey);
                    return jsonObj;
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }

    /**
     * Long-valued writer with the same template rules as the String one: missing parents come from
     * defModelObj, and an empty array is seeded with a copy of the template's first element before
     * the call repeats. Example: "rows[0].ts" on {"rows":[]} with template {"rows":[{"ts":0}]}
     * appends a copy of {"ts":0} and then sets ts to value. jsonObj is edited in place and
     * returned.
     */
    public JSONObject setLongValueAndRetUpdateJSON(String secKey, Long value, JSONObject jsonObj, JSONObject defModelObj) {
        String subKey = null;
        if (secKey != null) {
            try {
                int dot = secKey.indexOf(".");
                int arrOpen = secKey.indexOf("[");
                int arrClose = secKey.indexOf("]");
                if (dot != -1 && arrOpen != -1 && arrClose != -1) {
                    if (dot < arrOpen) { // a.b[3].c
                        String key01 = secKey.substring(0, dot);
                        subKey = secKey.substring(dot + 1);
                        if (jsonObj.has(key01)) {
                            if (jsonObj.getJSONObject(key01).has(subKey)) {
                                jsonObj.getJSONObject(key01).put(subKey, value);
                                return jsonObj;
                            } else {
                                setLongValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj);
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                    putBlankJson.getJSONObject(key01).put(subKey, value);
                                    return putBlankJson;
                                } else {
                                    setLongValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj);
                                }
                            }
                        }
                    } else if (dot > arrOpen) { // a01[4] --> IDX
                        String key01 = secKey.substring(0, arrOpen);
                        subKey = secKey.substring(arrClose + 2);
                        int arrIdx = 0;
                        try {
                            arrIdx = Integer.parseInt(secKey.substring(arrOpen + 1, arrClose).trim());
                        } catch (Exception eInt) {
                            Log.e("ERR 1210", "failed to convert " + secKey.substring(arrOpen + 1, arrClose).trim() + " to int");
                        }
                        if (jsonObj.has(key01)) {
                            Object value1 = jsonObj.get(key01);
                            if (getJSType(value1) == JSON_ARRAY) {
                                JSONArray arr = jsonObj.getJSONArray(key01);
                                if (arr.length() > 0) {
                                    if (arr.getJSONObject(arrIdx).has(subKey)) {
                                        JSONObject jObj = arr.getJSONObject(arrIdx);
                                        jObj.put(subKey, value);
                                        arr.put(arrIdx, jObj);
                                        return jsonObj.put(key01, arr);
                                    } else {
                                        arr.put(arrIdx, setLongValueAndRetUpdateJSON(subKey, value, arr.getJSONObject(arrIdx), defModelObj.getJSONArray(key01).getJSONObject(0)));
                                        return jsonObj.put(key01, arr);
                                    }
                                } else {
                                    Object modelObj = defModelObj.get(key01);
                                    if (getJSType(modelObj) == JSON_ARRAY) {
                                        JSONArray modelArr = defModelObj.getJSONArray(key01);
                                        if (modelArr.length() > 0) {
                                            arr.put(new JSONObject(modelArr.getJSONObject(0).toString()));
                                            return setLongValueAndRetUpdateJSON(secKey, value, jsonObj, defModelObj);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (defModelObj.has(key01)) {
                                JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                                setLongValueAndRetUpdateJSON(secKey, value, putBlankJson, defModelObj);
                            }
                        }
                    }
                } else if (dot != -1 && arrOpen == -1 && arrClose == -1) {
                    String key01 = secKey.substring(0, dot);
                    subKey = secKey.substring(dot + 1);
                    if (jsonObj.has(key01)) {
                        if (jsonObj.getJSONObject(key01).has(subKey)) {
                            jsonObj.getJSONObject(key01).put(subKey, value);
                            return jsonObj;
                        } else {
                            setLongValueAndRetUpdateJSON(subKey, value, jsonObj.getJSONObject(key01), defModelObj.getJSONObject(key01));
                        }
                    } else {
                        if (defModelObj.has(key01)) {
                            JSONObject putBlankJson = jsonObj.put(key01, defModelObj.get(key01));
                            if (putBlankJson.getJSONObject(key01).has(subKey)) {
                                putBlankJson.getJSONObject(key01).put(subKey, value);
                                return putBlankJson;
                            } else {
                                setLongValueAndRetUpdateJSON(subKey, value, putBlankJson.getJSONObject(key01), defModelObj.getJSONObject(key01));
                            }
                        }
                    }
                } else if (dot == -1 && arrOpen == -1 && arrClose == -1) {
                    return jsonObj.put(secKey, value);
                }
            } catch (Exception e) {
                Log.e("ERROR", "domutils : " + e.getMessage());
            }
        }
        return jsonObj;
    }


    /**
     * Removes, in place and at any depth, every object key equal to name ignoring case and every
     * key whose value equals name exactly; arrays are walked element by element. Example with
     * "id": {"id":1,"x":{"id":2,"k":"id"}} becomes {"x":{}}. names() is taken before the loop, so
     * removals do not disturb it. The same object is returned.
     */
    public Object removeObjectFromJson(Object json, String name) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray array = ((JSONArray) json);
            int i = 0;
            while (i < array.length()) {
                removeObjectFromJson(array.get(i), name);
                i++;
            }
        } else if (json instanceof JSONObject) {
            JSONObject object = ((JSONObject) json);
            JSONArray names = object.names();
            if (names == null) {
                return json;
            }
            int i = 0;
            while (i < names.length()) {
                String string = names.getString(i);
                if (string.equalsIgnoreCase(name)) {
                    object.remove(string);
                } else if (object.opt(string) != null && object.opt(string).equals(name)) {
                    object.remove(string);
                } else {
                    removeObjectFromJson(object.get(string), name);
                }
                i++;
            }
        }
        return json;
    }

    public void getValueFromDomain(Object json, String nestedKey) {
        if (json instanceof ServiceEntity) {

        }
    }

    /**
     * Parses domainObject with JsonPath, sets key, a JsonPath expression, to value and returns the
     * new text. Neither domainObject nor domainJSON is updated, so the caller must keep the
     * returned string.
     */
    public String setValueForKey(String key, String value) {
        DocumentContext jsonContext = JsonPath.using(Configuration.defaultConfiguration()).parse(domainObject);
        String json = jsonContext.set(key, value).jsonString();
        return json;
    }

}
