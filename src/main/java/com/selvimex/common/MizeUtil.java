/*
 * Static helpers. Every showDialog overload ends in the title-and-message version, which shows an
 * OK-only dialog unless the activity is null or finishing. The rest are a toast, a connectivity
 * check, dp conversion, free storage and a non-blank string test.
 */
package com.selvimex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.pdi.R;

/**
 * Small UI and device helpers of the inspection screens.
 */
public class MizeUtil {

    /**
     * Declares no methods.
     */
    public interface NavigateToTabFragmentListener {
    }

    public interface PromptReturnListener {
        public void sendReturnValue(String value);
    }

    public static void showDialog(AppCompatActivity activity, String message) {
        showDialog(activity, null, message);
    }

    public static void showDialog(AppCompatActivity activity, int messageId) {
        // These int overloads resolve their strings through the activity before the null check in
        // the final overload, so they need a non-null activity.
        showDialog(activity, null, activity.getString(messageId));
    }

    public static void showDialog(AppCompatActivity activity, int titleId, int messageId) {
        showDialog(activity, activity.getString(titleId), activity.getString(messageId));
    }

    public static void showDialog(AppCompatActivity activity, String title, String message) {
        if (activity == null || activity.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Without a title the dialog shows only the message; the OK button has no listener and
        // just dismisses it.
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void displayNetworkError(AppCompatActivity activity) {
        showDialog(activity, activity.getString(R.string.networkError));
    }

    public static boolean connectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float convertDpToPixel(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides densityDpi by 160: 16 dp at 480 dpi gives 16 × 3 = 48 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Free bytes on the internal data partition.
     */
    public static long calucluateStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBytes counts only the bytes usable by apps, which can be fewer than the raw
        // free space.
        return stat.getAvailableBytes();
    }

    public static boolean isNotNull(String value) {
        // Whitespace-only text counts as absent: " " gives false and "a" gives true.
        return value != null && !value.trim().isEmpty();
    }
}
