/*
 * Holds the helpers shared by the activation screens. make_list_view_with_custom_linear_layouts
 * binds parallel string arrays to a ListView and, on a row click, records the choice in AppState's
 * static fields and moves to the next fragment through IOTSpecs. getj searches a JSON tree depth
 * first for a key. The remaining static helpers cover toasts, an OK dialog, digit filtering, a
 * connectivity check and back navigation.
 */
package com.selvimex.iot.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.iot.fragment.SNM940ActivationFragment_2;
import com.selvimex.iot.fragment.SNM940ActivationFragment_3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the activation screens: list building, dialogs, toasts and JSON look-up.
 */
public class CommonUtils {
    /**
     * Created eagerly; only getj and find need the instance, and the other helpers are static.
     */
    private static final CommonUtils instance = new CommonUtils();

    public static CommonUtils getInstance() {
        return instance;
    }

    /**
     * Fills lv with one row of itemLayout per entry of the value arrays: vals.get(k)[row] goes into
     * the view ids[k] named names[k]. On the first screen a row opens the device list, on the
     * second a device opens the activation form.
     */
    public static View make_list_view_with_custom_linear_layouts(View v, ListView lv, final String screen, final LayoutInflater inflater,
                                                                 ViewGroup container, Bundle savedInstanceState, int layout, final int itemLayout,
                                                                 final String[] names, final ArrayList vals, final int[] ids, final Animation anim) {
        // The first array sets the row count, so every array in vals must be at least that long or
        // getView will go out of bounds.
        final int rows = vals.isEmpty() ? 0 : ((String[]) vals.get(0)).length;
        lv.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows;
            }

            public Object getItem(int position) {
                return ((String[]) vals.get(0))[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is offered; every bound field is rewritten, so no
                // stale text remains.
                View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
                // Each column k needs a matching entry in ids; extra names beyond vals.size() are
                // ignored, and views that are not TextViews are left untouched.
                for (int k = 0; k < names.length && k < vals.size(); k++) {
                    View field = row.findViewById(ids[k]);
                    if (field instanceof TextView) {
                        ((TextView) field).setText(((String[]) vals.get(k))[position]);
                    }
                }
                if (anim != null) {
                    row.startAnimation(anim);
                }
                return row;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("screen_1".equals(screen)) {
                    // the rows are "SNM940 VisionLink Activation" and "Control Box TCC Activation"
                    AppState.selectedOption = position == 0 ? "VL" : "TCC";
                    // Records the visible label of the clicked row as well as its short code
                    // before navigating.
                    AppState.ACTIVATION_TYPE = ((String[]) vals.get(0))[position];
                    IOTSpecs.getInstance().navigate(new SNM940ActivationFragment_2(), null);
                } else if ("screen_2".equals(screen)) {
                    // the rows are the scanned networks, AppState.all_wifi_components_list in order
                    AppState.DEVICE_SSID = AppState.all_wifi_components_list.get(position);
                    IOTSpecs.getInstance().navigate(new SNM940ActivationFragment_3(), null);
                }
            }
        });
        return v;
    }

    /**
     * The value under key in obj or, failing that, in the first nested object or array holding it.
     */
    public Object getj(JSONObject obj, String key) {
        // A key present with a JSON null value is returned as JSONObject.NULL, not as Java null.
        if (obj.has(key)) {
            return obj.opt(key);
        }
        JSONArray names = obj.names();
        // Searches the values in the order obj.names() lists them and returns the first match at
        // any depth: for {"a":{"b":1}}, getj(obj, "b") gives 1.
        for (int i = 0; names != null && i < names.length(); i++) {
            Object found = find(obj.opt(names.optString(i)), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Recurses into objects through getj and into each array element in turn; primitive values
     * yield null.
     */
    private Object find(Object value, String key) {
        if (value instanceof JSONObject) {
            return getj((JSONObject) value, key);
        }
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                Object found = find(((JSONArray) value).opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void showToast(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void show_alert_dialog_OK(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static String get_digits_only(String text) {
        // Removes every non-digit character: "A-12 b3" becomes "123".
        return text.replaceAll("\\D", "");
    }

    public static boolean hasInternetAccess(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives false; "connected" reflects the
        // link state only.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The activity must be an AppCompatActivity; popBackStack is asynchronous, so the fragment
     * changes after this returns.
     */
    public static void goToPreviousFragment(Activity activity) {
        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
    }
}
