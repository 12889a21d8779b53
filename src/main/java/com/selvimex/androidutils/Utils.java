/*
 * Collects app-wide helpers on one singleton that is created when the class loads: dialogs, a
 * plain HTTP JSON fetch, bitmap padding, notifications and alarms, role and status rules for menu
 * options, storage-name building, a small formula language, locale number conversion, and
 * entity-lock and one-time-code requests. Network work runs in AsyncTask subclasses, and their
 * results come back on the main thread through listeners or are saved with OfflineDataHelper.
 * Mutable state sits on the singleton: the static Properties object, the last activity and
 * progress dialog used by getJSONFromURL, and a JsEvaluator built on first use. Formula evaluation
 * is mutually recursive: getCalculatedFormulaValue sends work to the sum, mean, min, max and
 * multiply reducers, and reduceNestedCalls passes inner calls back to getCalculatedFormulaValue.
 */
package com.selvimex.androidutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.renrato.jsevaluator.JsEvaluator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetElasticRespAsyncTask;
import com.selvimex.common.MZInboxDatabaseHelper;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.web.MizeAsyncTask;
import com.squareup.duktape.Duktape;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import models.UserSessionInfo;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Constants makes that interface's constants usable here without qualification;
 * callers use the static helpers directly and reach the instance helpers through getInstance().
 */
public class Utils implements Constants {

    /**
     * One Properties object is shared by both getBasicAuthenticationEncoding overloads, and load()
     * adds keys to what it already holds, so keys read from an earlier file stay visible after a
     * later file is loaded.
     */
    static Properties authProperties = new Properties();
    /**
     * The instance is built during class initialization, so getInstance() needs no locking and
     * never returns null.
     */
    private static Utils ourInstance = new Utils();

    public static Utils getInstance() {
        return ourInstance;
    }

    private MZInboxDatabaseHelper dbHelper;

    /**
     * The private constructor means instances come only from the static field above.
     */
    private Utils() {

    }

    /**
     * Builds a borderless, cancelable dialog from R.layout.custom_dialog, with the help icon in an
     * asset font and the given text, and shows it at once; the activity is needed for both the
     * asset manager and the dialog window.
     */
    public static void showHelpDialog(Activity _activity, String helpText) {

        // A new Typeface is read from the asset on every call; Typeface.createFromAsset throws a
        // RuntimeException if the font file cannot be found, and that exception is not caught
        // here.
        Typeface mFont = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");
        final Dialog helpDialog = new Dialog(_activity);
        //Remove Action Bar from Help Dialog
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key closes the dialog; there is no button in code, so closing it
        // is left to the user or the layout.
        helpDialog.setCancelable(true);
        //Setting Help Dialog Layout
        helpDialog.setContentView(R.layout.custom_dialog);
        //Set Custom Help Icon Font
        TextView txtIcon = (TextView) helpDialog.findViewById(R.id.dialogHelpIcon);
        // The typeface is applied before the text is set, so the icon view draws its glyphs in the
        // custom font from the first frame.
        txtIcon.setTypeface(mFont);
        //Set Help Text Message
        TextView txtMessage = (TextView) helpDialog.findViewById(R.id.dialogHelpText);
        txtMessage.setText(helpText);

        // A transparent window background removes the default dialog frame, so only what
        // custom_dialog draws is visible around the content.
        helpDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Show Help Dialog
        helpDialog.show();
    }

    /**
     * Reads a user name and a password from a properties file in the app assets and returns Base64
     * of "user:password" for an HTTP Basic Authorization value; for example "svc" and "pw" become
     * "svc:pw", which encodes to "c3ZjOnB3".
     */
    public static String getBasicAuthenticationEncoding(Activity activity, String propertiesFileName, String userNameKey, String passwordKey) {
        String userName = "";
        String password = "";

        // try-with-resources closes the asset stream whether or not loading succeeds; an
        // IOException leaves both credentials at their empty defaults, and only logs are written.
        try (InputStream propertiesStream = activity.getAssets().open(propertiesFileName)) {
            authProperties.load(propertiesStream);
            // A key missing from the file makes getProperty return null, and string concatenation
            // then writes the text "null", so a missing password key yields "svc:null" rather than
            // an error.
            userName = authProperties.getProperty(userNameKey);
            password = authProperties.getProperty(passwordKey);
        } catch (IOException e) {
            Log.e("ERROR", "Failed to load auth properties : '" + propertiesFileName + "' not found.");
            Log.e("ERROR", String.valueOf(e.getMessage()));
        }


        String userCredentials = userName + ":" + password;

        // getBytes and new String both use the platform default charset; Base64 output is plain
        // ASCII, so the returned text is the same whichever charset is in effect.
        return new String(Base64.encodeBase64((userCredentials.getBytes())));
    }

    /**
     * Same steps as the Activity overload above, for callers that hold only a Context; an Activity
     * argument picks the Activity overload because it is the more specific type.
     */
    public static String getBasicAuthenticationEncoding(Context context, String propertiesFileName, String userNameKey, String passwordKey) {
        String userName = "";
        String password = "";

        try (InputStream propertiesStream = context.getAssets().open(propertiesFileName)) {
            authProperties.load(propertiesStream);
            userName = authProperties.getProperty(userNameKey);
            password = authProperties.getProperty(passwordKey);
        } catch (IOException e) {
            Log.e("ERROR", "Failed to load auth properties : '" + propertiesFileName + "' not found.");
            Log.e("ERROR", String.valueOf(e.getMessage()));
        }


        String userCredentials = userName + ":" + password;

        return new String(Base64.encodeBase64((userCredentials.getBytes())));
    }

    /**
     * Chooses the installation code: the code selected in CXCloudSelectedInstance wins when it is
     * not null, otherwise the installation_code entry of baseurl.properties is used, and the short
     * names "dev" and "test" are then mapped to "ccdev" and "cctest".
     */
    public static String geteInstallationCode(Context context) {
        // The property is read first so installationCode already holds a value if the lookup
        // inside the try throws; the empty catch keeps that value.
        String installationCode = CommonUtilities.getInstance().getPropertyValueFromProperties(context, "baseurl.properties", "installation_code");

        try {
            if (CXCloudSelectedInstance.getInstance().getSelectedInstallationCode() != null)
                installationCode = CXCloudSelectedInstance.getInstance().getSelectedInstallationCode();
            else
                installationCode = CommonUtilities.getInstance().getPropertyValueFromProperties(context, "baseurl.properties", "installation_code");

        } catch (Exception e) {

        }

        // Matching trims and ignores case, so " Test " returns "cctest", but any other value is
        // returned untrimmed; if both sources produce null, trim() throws a NullPointerException
        // here.
        if (installationCode.trim().equalsIgnoreCase("dev"))
            return "ccdev";
        else if (installationCode.trim().equalsIgnoreCase("test"))
            return "cctest";
        else
            return installationCode;
    }

    /**
     * Function to show settings alert dialog
     */
    public void showSettingsAlert(final Activity mContext, Bundle bundle) {


        // Title, message and positive label come from the bundle keys "title", "message" and
        // "button_one"; a missing key returns null from Bundle.getString and leaves that part of
        // the dialog without text.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle(bundle.getString("title"));

        // Setting Dialog Message
        alertDialog.setMessage(bundle.getString("message"));

        // On pressing Settings button
        alertDialog.setPositiveButton(bundle.getString("button_one"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Settings.ACTION_LOCATION_SOURCE_SETTINGS opens the system location settings
                // screen, started from the activity that showed the dialog.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel() runs any cancel listener and then dismisses the dialog; the negative
                // label is the fixed text "Cancel", not read from the bundle.
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Resolves a color resource id through the context's Resources; the parameter can be any color
     * id despite its name, and the one-argument lookup applies no theme.
     */
    public int getColor(Context applicationContext, int mz_grey) {
        return applicationContext.getResources().getColor(mz_grey);
    }

    /**
     * Runs ForegroundCheckTask and waits on get(), so the calling thread blocks until the check
     * finishes; any exception from the wait is printed and the method returns false.
     */
    public boolean isAppInForeground(Context context) {
        boolean isForeground = false;
        try {
            ForegroundCheckTask foregroundCheckTask = new ForegroundCheckTask();

            // execute() queues the task on AsyncTask's serial executor, so the check also waits
            // for every AsyncTask started earlier with execute() in this process.
            isForeground = foregroundCheckTask.execute(context).get();

        } catch (Exception ex) {
            System.out.println("Error in finding whether the App is in Foreground: " + ex);
        }

        return isForeground;
    }

    /**
     * Inner class, so each task holds a reference to the Utils instance that created it; it takes
     * a Context in and returns whether this app's package is in the foreground.
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // Only the first Context is used; the application context supplies the package name
            // and system service, so the result does not depend on which activity was passed.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            boolean isAppForeground = false;
            // From API level 21 the running process list is scanned; below it, the top activity of
            // the frontmost task is read instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses =
                        activityManager.getRunningAppProcesses();
                // getRunningAppProcesses can return null, and then the result stays false.
                if (appProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            // Only processes at IMPORTANCE_FOREGROUND are checked, and a process
                            // counts when any package in its pkgList equals this app's package;
                            // the loops keep running after a match, but the flag is only ever set
                            // to true.
                            for (String activeProcess : appProcess.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isAppForeground = true;
                                }
                            }
                        }
                    }
                }
            } else {
                // getRunningTasks(1) asks for at most one task, the frontmost one; get(0) expects
                // the list to have at least that entry.
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isAppForeground = true;
                }
            }
            return isAppForeground;
        }
    }

    /**
     * Starts the system uninstall flow for the given package; ACTION_DELETE with a "package:" URI
     * asks the user to confirm, so nothing is removed without that confirmation.
     */
    public void unInstallApp(Context context, String packageName){
        Uri packageUri = Uri.parse("package:"+packageName);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }

    /**
     * Shows an info dialog from CommonUtilities with the current size in the text; the 50MB figure
     * is only message text, and no size is compared here.
     */
    public void showAttachmentSizeWarning(Activity activity, float fSize) {

        AlertDialog dialog = CommonUtilities.getInstance().getDialog(activity, "Info");
        // A float prints in Java's float form, so 52.5f shows as "52.5MB" and 3f as "3.0MB".
        dialog.setMessage("File size should not exceed 50MB. Current file Size is " + fSize + "MB");
        dialog.show();
    }


    //Get JSON From URL

    public void getJSONFromURL(Activity activity, final String url, final JSONTaskListener taskCompletedListener, final boolean showProgressDialog) {
        // The activity and the latest dialog are fields of the shared singleton. Each task keeps
        // its own dialog and response, so overlapping requests do not share them.
        activityInstance = activity;
        // The progress dialog is built from the activity before the task is created, so the task
        // below can copy the new dialog into its own field.
        prgDialog = configurePrgDialog(activityInstance);

        // Fetches the URL as text on a worker thread and hands the body, or null, to
        // taskCompletedListener on the main thread; onPreExecute shows the dialog and
        // onPostExecute closes it.
        AsyncTask task = new AsyncTask<Void, Void, Void>() {

            // Stays null unless the server answers 200, so the listener receives null for any
            // other status, a malformed URL or an I/O failure.
            String server_response = null;
            ProgressDialog prgDialog = Utils.this.prgDialog;

            /*
             * Fetch Server Response
             */

            @Override
            protected Void doInBackground(Void... arg0) {

                // con is declared outside the try so the finally block can disconnect it on every
                // path, including after an exception.
                URL obj = null;
                HttpURLConnection con = null;
                try {
                    obj = new URL(url);
                    // The connection uses HttpURLConnection's default GET method, and no headers
                    // are set here.
                    con = (HttpURLConnection) obj.openConnection();

                    // getResponseCode sends the request and reads the status line; a connection
                    // failure throws an IOException, which is printed in the catch below.
                    int responseCode = con.getResponseCode();

                    // Only exactly 200 reads the body; other success codes such as 201 or 204
                    // leave server_response null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // readStream joins lines without line breaks; in valid JSON, raw line
                        // breaks can only be whitespace between tokens, so dropping them keeps
                        // valid JSON parseable.
                        server_response = readStream(con.getInputStream());
                        Log.v("JSON from SERVER", server_response);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null)
                        con.disconnect();
                }

                // The Void result carries nothing; the body is passed to onPostExecute through the
                // server_response field.
                return null;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // onPreExecute runs on the main thread before doInBackground, so resetting here
                // makes each run start from null.
                server_response = null;
                if (showProgressDialog) {
                    if (prgDialog != null) {
                        prgDialog.show();
                    }
                }
            }


            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread; the dialog is closed first and then the listener is
                // called with server_response, which it must accept as null.
                super.onPostExecute(result);

                // isShowing() is checked so an already closed dialog is not dismissed a second
                // time.
                if (showProgressDialog) {
                    if (prgDialog != null) {
                        if (prgDialog.isShowing()) {
                            prgDialog.dismiss();
                        }

                    }

                }
                /********
                 * Invoke implemented methods of the Activity by using interface object passed as argument
                 *****/
                taskCompletedListener.OnTaskCompleted(server_response);

            }
        };

        // Runs on the executor in MizeAsyncTask.THREAD_POOL rather than AsyncTask's default serial
        // queue, so this fetch does not wait behind tasks started with execute().
        task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Reads the stream line by line and concatenates the lines without separators, so
     * "{\n\"a\":1\n}" becomes "{\"a\":1}"; an IOException part way through returns the text read
     * so far.
     */
    private String readStream(InputStream is) {

        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        String line;
        try {
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            br = new BufferedReader(new InputStreamReader(is));

            while ((line = br.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the
            // connection's input stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();


    }

    /**
     * Overwritten by every getJSONFromURL call, so it refers to the activity of the most recent
     * request only.
     */
    Activity activityInstance = null;
    /**
     * Also replaced on each getJSONFromURL call; each running task closes its own copy, not
     * whatever this field holds when it finishes.
     */
    ProgressDialog prgDialog = null;


    /**
     * Builds a progress dialog whose message comes from LocalizationCommonMessages, with the
     * English text as a fallback when no localized text is loaded.
     */
    private ProgressDialog configurePrgDialog(Activity activityInstance) {

        String loading_msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        ProgressDialog prgDialog = new ProgressDialog(activityInstance);

        if (loading_msg == null) {
            prgDialog.setMessage("Loading Please Wait...");
        } else {
            prgDialog.setMessage(loading_msg);
        }
        prgDialog.setIndeterminate(false);

        // Not cancelable, so the back key cannot close it; only the task's onPostExecute closes
        // it.
        prgDialog.setCancelable(false);
        return prgDialog;
    }

    /**
     * Looks up one key in the "intent" properties loaded through ServiceManager; returns null when
     * the stream or Properties object is null, when the key is absent, or when loading throws,
     * since the exception is only printed.
     */
    public String getIntentProperty(Activity mContext, String propertyKey) {
        String intentPropertyInfo = null;

        try {
            try {
                InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(mContext, "intent");
                if (inputStream != null) {
                    Properties appEntityServiceProperties = ServiceManager.getInstance().getServiceProperties(inputStream);

                    if (appEntityServiceProperties != null)
                        intentPropertyInfo = appEntityServiceProperties.getProperty(propertyKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
        return intentPropertyInfo;
    }

    /**
     * True only when the user has the EntityLockChat_Retrieve role and the app property
     * enableLockRTC equals "yes" ignoring case; && short-circuits, so the property is not read
     * when the role is missing, and a null property stops the chain before equalsIgnoreCase.
     */
    public boolean checkForLockRTC(Activity context) {

        return AccessControlManager.getInstance().isUserRoleExist(context, "EntityLockChat_Retrieve") &&
                CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(context, "enableLockRTC") != null &&
                CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(context, "enableLockRTC").equalsIgnoreCase("yes");
    }

    /**
     * Fits the bitmap inside newWidth by newHeight without distortion and centers it on a
     * transparent ARGB_8888 bitmap of exactly the requested size; for example 200x100 into 100x100
     * scales to 100x50 drawn 25 pixels from the top.
     */
    public static Bitmap scalePreserveRatio(Bitmap mBitmap, int newWidth, int newHeight) {
        // When either of the required width or height is 0, there is nothing to do.
        if ((newWidth <= 0) || (newHeight <= 0) || (mBitmap == null)) {
            // Returns the same bitmap object, not a copy, when the target size is not positive or
            // the input is null.
            return mBitmap;
        }

        // get current size of bitmap
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        // compute the scale factors for both axes
        float scaleWidth = ((float) newWidth) / width;
        // The width factor is tried first below and the height factor replaces it only if the
        // result would overflow either bound; this picks the smaller factor, so 100x200 into
        // 100x100 first gives 100x200, too tall, then 0.5 gives 50x100.
        float scaleHeight = ((float) newHeight) / height;

        // Scale equally on axis.
        float minScalar = scaleWidth;


        // get the resulting size according to the width scalar.
        int resultingWidth = (int) Math.floor(width * minScalar);
        // Math.floor keeps the scaled size from going past the target through rounding, at the
        // cost of being one pixel short in some cases.
        int resultingHeight = (int) Math.floor(height * minScalar);

        // if calculated size is larger than required size, then scale on the height scalar.
        if ((resultingWidth > newWidth) || (resultingHeight > newHeight)) {
            // Recomputing with the height factor makes the height equal the target and the width
            // smaller than the target, so the second result always fits.
            minScalar = scaleHeight;

            // get the resulting size according to new min scalar.
            resultingWidth = (int) Math.floor(width * minScalar);
            resultingHeight = (int) Math.floor(height * minScalar);

        }

        // create the scaled copy of the bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, resultingWidth, resultingHeight, true);


        // create a bitmap with the correct ratio
        Bitmap paddedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // A new ARGB_8888 bitmap starts fully transparent, so any area the scaled image does not
        // cover stays transparent.
        Canvas canvas = new Canvas(paddedBitmap);


        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        // The paint uses the default source-over blending, and drawing a fully transparent color
        // that way leaves the existing pixels unchanged.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        // Comparing the scaled ratio to the target ratio shows which side already fills the
        // target; a wider or equal ratio means full width and vertical padding, a smaller ratio
        // means full height and horizontal padding.
        float resultingRatio = ((float) resultingWidth) / resultingHeight;
        float requestedRatio = ((float) newWidth) / newHeight;

        // center horizontally.
        float leftOffset = 0;
        // In the 50x100 into 100x100 case the ratio 0.5 is below 1.0, so the left offset is (100 -
        // 50) / 2 = 25 and the top offset stays 0.
        if (resultingRatio >= requestedRatio) {
            leftOffset = 0;
        } else {
            leftOffset = (newWidth - resultingWidth) / 2.0f;
        }
        // center vertically.
        float topOffset = 0;
        if (resultingRatio < requestedRatio) {
            topOffset = 0;
        } else {
            // For equal ratios both branches keep left at 0 and center vertically; the vertical
            // gap is then 0, or a fraction from the floor step.
            topOffset = (newHeight - resultingHeight) / 2.0f;
        }

        // A null Paint draws with default settings; the bitmap was already filtered during
        // scaling.
        canvas.drawBitmap(scaledBitmap, leftOffset, topOffset, null);
        return paddedBitmap;
    }


    /**
     * method to create notification to user regarding a task running in background
     *
     * @param context
     * @param pendingIntent
     * @param icon
     * @param contentTitle
     * @param contentText
     */
    public void createNotification(Context context, PendingIntent pendingIntent, int icon, String contentTitle, String contentText) {

        // Posts a notification that opens pendingIntent when tapped, built with the context's
        // NotificationManager and NotificationCompat.Builder.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Auto-cancel removes the notification from the shade once the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(icon);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);

        Notification notification = builder.build();
        // Every call uses the fixed id 100, so a new notification replaces the one posted earlier
        // by this method instead of being added beside it.
        manager.notify(100, notification);
    }

    public void setAlarm(Context context, long alarmTime, PendingIntent pIntent) {
        // RTC_WAKEUP reads alarmTime as wall-clock milliseconds since the epoch and wakes the
        // device to deliver pIntent; since API level 19, set() is inexact and the system may shift
        // the delivery time.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with a PendingIntent that matches one already scheduled replaces the
        // earlier alarm instead of adding a second one.
        manager.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
    }

    public void setRepeatedAlarm(Context context, long alarmTime, long interval, PendingIntent pIntent) {
        // The first delivery is at alarmTime and later ones follow every interval milliseconds
        // until cancelled; since API level 19, repeating alarms are also inexact.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, interval, pIntent);
    }

    public String getDateFromMilliseconds(long milliseconds, String dateFormat) {
        // SimpleDateFormat uses the default locale and time zone, so the same milliseconds can
        // print differently on different devices; an invalid pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // The Calendar only turns the milliseconds into a Date for format(); it uses the device's
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return formatter.format(calendar.getTime());
    }

    public void copyToClipBoard(Context context, String copiedText)    //Module to copy the text in a chat item#
    {
        // Puts copiedText on the primary clip as plain text labeled "text" and confirms with a
        // short toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", copiedText);
        clipboard.setPrimaryClip(clip);
        // The cast requires the context to be an AppCompatActivity; an application or service
        // context throws ClassCastException after the clip has already been set.
        Toast.makeText(context, LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) context, R.string.locale_label_copied, R.string.label_copied), Toast.LENGTH_SHORT).show();
    }

    public boolean collapseOrExpandView(ViewGroup mContainerView, View targetView) {
        // Toggles targetView between VISIBLE and GONE with an automatic transition on the
        // container; returns false when either view is null or a call throws.
        try {
            if (mContainerView != null && targetView != null) {
                // beginDelayedTransition must run before the visibility change so the next layout
                // change inside the container is animated.
                TransitionManager.beginDelayedTransition(mContainerView);
                if (targetView.getVisibility() == View.VISIBLE) {
                    targetView.setVisibility(View.GONE);
                } else if (targetView.getVisibility() == View.GONE) {
                    targetView.setVisibility(View.VISIBLE);
                }
                // An INVISIBLE view is left as it is, yet the method still returns true because
                // both views were present.
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public boolean collapseOrExpandView(ViewGroup mContainerView, ViewGroup targetViewGroup) {
        try {
            // Same toggle for ViewGroup targets; a ViewGroup argument picks this overload because
            // it is the more specific type, and the behavior matches the View version.
            if (targetViewGroup != null && mContainerView != null) {
                TransitionManager.beginDelayedTransition(mContainerView);
                if (targetViewGroup.getVisibility() == View.VISIBLE) {
                    targetViewGroup.setVisibility(View.GONE);
                } else if (targetViewGroup.getVisibility() == View.GONE) {
                    targetViewGroup.setVisibility(View.VISIBLE);
                }
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public boolean isLandscapeMode(Context context) {
        // Only ORIENTATION_LANDSCAPE returns true; portrait, square and undefined orientations all
        // return false.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;

        return false;
    }

    public boolean isTablet(Context context) {
        // Masks out the screen size class and accepts large or xlarge; this depends on the
        // configured screen size, not on orientation.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getMenuOptionsRolesJson(Context context) {
        // Only the tenant code "csmd", compared ignoring case, with a non-null context loads
        // menu_options_roles.json from the assets; every other case returns null.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && context != null)
            return CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "menu_options_roles.json");

        return null;
    }

    /**
     * Decides whether a menu option is enabled from JSON shaped as {pageKey: {pageOptionKey:
     * {...}}}: a role gate from "security" or "security_notallowed" comes first, then a status
     * gate from "entityStatus" or "entityStatus_notallowed", and a missing rule at either step
     * passes.
     */
    public boolean isMenuOptionEnabled(Context context, String jsonData, String pageKey, String pageOptionKey, String entityStatus) {
        //Entity status check mandatory in all condition (if you don't want this condition just pass null value for entityStatus param) value can be anything ("Published","Draft","APPROVED")

        boolean isEnabled = false;
        try {
            // A null jsonData, a missing page or option key, or an option value that is not an
            // object makes the org.json calls throw, and the catch below turns every such case
            // into false.
            JSONObject obj = new JSONObject(jsonData);
            if (obj.getString(pageKey) != null) {
                // getString returns the page's JSON text, which is parsed again into an object;
                // getString throws rather than returning null when the key is missing.
                JSONObject pageObject = new JSONObject(obj.getString(pageKey));
                if (pageObject.getJSONObject(pageOptionKey) != null) {
                    JSONObject menuOptionObject = pageObject.getJSONObject(pageOptionKey);
                    if (menuOptionObject != null) {
                        // has() and length() > 0 make an empty "security" array count as absent,
                        // so the security_notallowed branch is checked next; a value that is not
                        // an array makes getJSONArray throw and the result is false.
                        if (menuOptionObject.has("security") && menuOptionObject.getJSONArray("security") != null && menuOptionObject.getJSONArray("security").length() > 0) {
                            JSONArray rolesArray = menuOptionObject.getJSONArray("security");
                            List<String> securityArray = new ArrayList<>();
                            for (int i = 0; i < rolesArray.length(); i++) {
                                // Array items become text with toString(), so a numeric role 5 is
                                // compared as "5".
                                securityArray.add(rolesArray.get(i).toString());
                            }
                            // For example, with
                            // {"security":["A"],"entityStatus_notallowed":["Closed"]} and role A,
                            // status "closed" disables the option, "Open" enables it, and a null
                            // or empty status enables it.
                            if (AccessControlManager.getInstance().isUserRoleExist(context, securityArray)) {
                                //Status rules are checked on top of the role check; without status rules the role alone decides
                                if (entityStatus != null && !entityStatus.isEmpty()) {
                                    if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                        // The status match is a case-insensitive comparison with
                                        // each whole entry of the array. For example, "draft"
                                        // matches ["Draft","Published"] and "open" does not match
                                        // ["Reopened"].
                                        if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            }
                        } else if (menuOptionObject.has("security_notallowed") && menuOptionObject.getJSONArray("security_notallowed") != null && menuOptionObject.getJSONArray("security_notallowed").length() > 0) {
                            // Reached only when there is no non-empty "security" array; here the
                            // option passes the role gate only when isUserRoleExist reports false
                            // for the listed roles, and the same status rules then apply.
                            JSONArray rolesArray = menuOptionObject.getJSONArray("security_notallowed");
                            List<String> securityArray = new ArrayList<>();
                            for (int i = 0; i < rolesArray.length(); i++) {
                                securityArray.add(rolesArray.get(i).toString());
                            }
                            if (!AccessControlManager.getInstance().isUserRoleExist(context, securityArray)) {
                                if (entityStatus != null && !entityStatus.isEmpty()) {
                                    if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                        if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            }
                        } else {
                            //If entity status will be available, then this status will be the main check on that menu option
                            if (entityStatus != null && !entityStatus.isEmpty()) {
                                // With no role rule, the status lists alone decide; "entityStatus"
                                // takes precedence over "entityStatus_notallowed" when both are
                                // present and non-empty.
                                if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                    if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                        isEnabled = true;
                                    }
                                } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                    if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            } else {
                                // With no role rule and no status passed, the option is enabled.
                                isEnabled = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or lookup failure is printed, and isEnabled keeps its false default.
            ex.printStackTrace();
        }
        return isEnabled;
    }


    /**
     * Same rules as the overload above, with an optional connectivity check first: when
     * networkCheckNeeded is true and ConnectionManager reports no internet, it returns false
     * before the JSON is read.
     */
    public boolean isMenuOptionEnabled(Context context, boolean networkCheckNeeded, String jsonData, String pageKey, String pageOptionKey, String entityStatus) {
        //Entity status check mandatory in all condition (if you don't want this condition just pass null value for entityStatus param) value can be anything ("Published","Draft","APPROVED")

        boolean isEnabled = false;
        try {
            if (networkCheckNeeded) {
                if (!ConnectionManager.getInstance().isInternetAvailable(context))
                    return false;
            }
            JSONObject obj = new JSONObject(jsonData);
            if (obj.getString(pageKey) != null) {
                JSONObject pageObject = new JSONObject(obj.getString(pageKey));
                if (pageObject.getJSONObject(pageOptionKey) != null) {
                    JSONObject menuOptionObject = pageObject.getJSONObject(pageOptionKey);
                    if (menuOptionObject != null) {
                        if (menuOptionObject.has("security") && menuOptionObject.getJSONArray("security") != null && menuOptionObject.getJSONArray("security").length() > 0) {
                            JSONArray rolesArray = menuOptionObject.getJSONArray("security");
                            List<String> securityArray = new ArrayList<>();
                            for (int i = 0; i < rolesArray.length(); i++) {
                                securityArray.add(rolesArray.get(i).toString());
                            }
                            // As in the other overload, the status gate is applied only after the
                            // role check passes; if the role check fails, the option stays
                            // disabled.
                            if (AccessControlManager.getInstance().isUserRoleExist(context, securityArray)) {
                                //Status rules are checked on top of the role check; without status rules the role alone decides
                                if (entityStatus != null && !entityStatus.isEmpty()) {
                                    if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                        if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            }

                        } else if (menuOptionObject.has("security_notallowed") && menuOptionObject.getJSONArray("security_notallowed") != null && menuOptionObject.getJSONArray("security_notallowed").length() > 0) {
                            JSONArray rolesArray = menuOptionObject.getJSONArray("security_notallowed");
                            List<String> securityArray = new ArrayList<>();
                            for (int i = 0; i < rolesArray.length(); i++) {
                                securityArray.add(rolesArray.get(i).toString());
                            }
                            // Negative role gate: passing requires isUserRoleExist to report false
                            // for the security_notallowed roles.
                            if (!AccessControlManager.getInstance().isUserRoleExist(context, securityArray)) {
                                if (entityStatus != null && !entityStatus.isEmpty()) {
                                    if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                        if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                        if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                            isEnabled = true;
                                        }
                                    } else {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            }
                        } else {
                            //If entity status will be available, then this status will be the main check on that menu option
                            if (entityStatus != null && !entityStatus.isEmpty()) {
                                // Status-only path, used when the option has neither role list.
                                if (menuOptionObject.has("entityStatus") && menuOptionObject.getJSONArray("entityStatus") != null && menuOptionObject.getJSONArray("entityStatus").length() > 0) {
                                    if (ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus"), entityStatus)) {
                                        isEnabled = true;
                                    }
                                } else if (menuOptionObject.has("entityStatus_notallowed") && menuOptionObject.getJSONArray("entityStatus_notallowed") != null && menuOptionObject.getJSONArray("entityStatus_notallowed").length() > 0) {
                                    if (!ActionsHelper.containsStatus(menuOptionObject.getJSONArray("entityStatus_notallowed"), entityStatus)) {
                                        isEnabled = true;
                                    }
                                } else {
                                    isEnabled = true;
                                }
                            } else {
                                isEnabled = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions from parsing, including a null jsonData, give false just as a failed rule
            // does.
            ex.printStackTrace();
        }
        return isEnabled;
    }


    public String getGroupName(Context context, String objectTypeCode) {
        // Defaults to "customer"; the role checks below can overwrite it, and later checks win.
        String contextCategory = "customer";
        String contextRole = "Claim_User_Save";
        String contextRole2 = "Claim_Save";
        String contextRole3 = "Claim_Customer_Save";
        // A switch on a String throws NullPointerException for a null objectTypeCode; each case
        // sets the user, plain and customer save-role names for that entity type.
        switch (objectTypeCode) {
            case "SERVICE_ORDER":
                contextRole = "ServiceOrder_User_Save";
                contextRole2 = "ServiceOrder_Save";
                contextRole3 = "ServiceOrder_Customer_Save";
                break;

            case "SERVICE_QUOTE":
                contextRole = "ServiceQuote_User_Save";
                contextRole2 = "ServiceQuote_Save";
                contextRole3 = "ServiceQuote_Customer_Save";
                break;


            // SB_WARRANTY and unknown codes both use the Claim role names, the same values set at
            // the start.
            case "SB_WARRANTY":
                contextRole = "Claim_User_Save";
                contextRole2 = "Claim_Save";
                contextRole3 = "Claim_Customer_Save";
                break;


            case "SB_REGISTRATION":
                contextRole = "ProductRegistration_User_Save";
                contextRole2 = "ProductRegistration_Save";
                contextRole3 = "ProductRegistration_Customer_Save";
                break;

            case "SB_INSPECTION":
                contextRole = "InspectionForm_User_Save";
                contextRole2 = "InspectionForm_Save";
                contextRole3 = "InspectionForm_Customer_Save";
                break;


            default:
                contextRole = "Claim_User_Save";
                contextRole2 = "Claim_Save";
                contextRole3 = "Claim_Customer_Save";
                break;
        }
        if (CommonUtilities.getInstance().isRoleAvailable(contextRole3, context)) {
            contextCategory = "customer";
        }
        // Checks run in order customer, dealer, technician, company, so when several roles are
        // held the precedence is company, then technician, then dealer, then customer; for example
        // ServiceOrder_User_Save plus ServiceOrder_Save gives "company".
        if (CommonUtilities.getInstance().isRoleAvailable(contextRole, context)) {
            contextCategory = "dealer";
        }
        // The technician check uses one fixed role for every entity type.
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceCalendarUser_Retrieve", context)) {
            contextCategory = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(contextRole2, context)) {
            contextCategory = "company";
        }

        // For the "csmd" tenant, a user that isUserTechnician accepts becomes "technician" even
        // when a company role was found.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && isUserTechnician(context))
            contextCategory = "technician";

        return contextCategory;
    }

    public boolean isUserTechnician(Context context) {
        // True when the session user's type code equals "Technician" ignoring case, or when the
        // user holds TechnicianActivity_User_Save; either condition alone is enough.
        boolean isTechnicain = false;

        // getUserSessionInfo is called up to three times here, and each null check guards the call
        // after it.
        if (CommonUtilities.getInstance().getUserSessionInfo(context) != null && CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode() != null
                && CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode().equalsIgnoreCase("Technician"))
            isTechnicain = true;

        if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", context))
            isTechnicain = true;

        return isTechnicain;
    }

    public String getCouchDBName(Activity mContext) {
        // Builds a storage name from base instance, login id, tenant id and business entity code
        // joined by underscores, with the login id and entity code passed through
        // getCouchDBSupportedName and the whole text passed through getFormatedString.
        UserSessionInfo userObj = CommonUtilities.getInstance().getUserSessionInfo(mContext);
        String serviceInstance = CommonUtilities.getInstance().getBaseInstance(mContext);
        // Returns null when either the session or the base instance is missing; getTenant() and
        // getBusinessEntity() are dereferenced without checks, so both must be set on the session.
        if (userObj != null && serviceInstance != null) {
            return getFormatedString(serviceInstance + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userObj.getLoginId()) + "_" + userObj.getTenant().getId()
                    + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userObj.getBusinessEntity().getCode()));
        } else
            return null;
    }

    /**
     * Same construction as the Activity overload, for callers holding only a Context.
     */
    public String getCouchDBName(Context context) {
        UserSessionInfo userObj = CommonUtilities.getInstance().getUserSessionInfo(context);
        String serviceInstance = CommonUtilities.getInstance().getBaseInstance(context);
        if (userObj != null && serviceInstance != null) {
            return getFormatedString(serviceInstance + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userObj.getLoginId()) + "_" + userObj.getTenant().getId()
                    + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userObj.getBusinessEntity().getCode()));
        } else
            return null;
    }

    /**
     * Joins the storage name and entityCode directly with no separator, so "x_y" and "SB1" give
     * "x_ySB1"; when no name is available the prefix is empty and only entityCode is returned.
     */
    public String getMetaStorageName(Context context, String entityCode) {
        String storageName = "";
        // getCouchDBName is called twice, once for the check and once for the value.
        if (getInstance().getCouchDBName(context) != null)
            storageName = getInstance().getCouchDBName(context);

        return storageName + entityCode;
    }


    /**
     * Makes text usable as a storage name: each @, dot or hyphen becomes two underscores, spaces
     * are removed and letters are lowercased, so "Dev.1-a b" becomes "dev__1__ab"; null stays
     * null.
     */
    public String getFormatedString(String actualData) {
        if (actualData != null) {
            // The character class replaces one character at a time, so "a..b" becomes "a____b"
            // with four underscores.
            actualData = actualData.replaceAll("[@.-]", "__");
            // Only plain spaces are removed; tabs and other whitespace are kept.
            actualData = actualData.replaceAll("[ ]", "");
            // toLowerCase() uses the default locale, so the result can differ on devices whose
            // locale has special case rules.
            actualData = actualData.toLowerCase();
            return actualData;
        }
        return null;
    }

    /**
     * Sends requestData with GetElasticRespAsyncTask and saves the _source of the first hit under
     * the storage name for sbCode with "_INBOX_JSON" appended; no progress UI is requested, and
     * the context must be an AppCompatActivity because of the cast.
     */
    public void loadSBInboxMeta(Context context, String requestData, String sbCode) {
        new GetElasticRespAsyncTask((AppCompatActivity) context, false, null) {
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Log.e("Response", "" + response);

                try {
                    // A null response is turned into an exception so it takes the same
                    // printed-and-ignored path as a parse failure.
                    if (response == null)
                        throw new Exception();

                    JSONObject resultObj = new JSONObject(response);
                    JSONObject hitsObj = resultObj.getJSONObject("hits");

                    // optInt returns -1 when "total" is missing or is not a number, for example
                    // when it is an object, and then nothing is saved.
                    if (hitsObj != null && hitsObj.optInt("total", -1) > 0) {
                        JSONArray entitiesArray = hitsObj.getJSONArray("hits");
                        // Only the first hit is used; any further hits are ignored.
                        JSONObject resultObject = entitiesArray.getJSONObject(0);
                        JSONObject entityObject = resultObject.getJSONObject("_source");
                        if (entityObject.toString() != null)
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "INBOX_JSON", entityObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(requestData, "");
    }

    public void loadSBBrandingMeta(Context context, String requestData, String sbCode) {
        // Same request flow as loadSBInboxMeta; the one _source is stored twice, under
        // "_COMP_STYLE" and "_BRANDING_JSON".
        new GetElasticRespAsyncTask((AppCompatActivity) context, false, null) {
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Log.e("Response", "" + response);

                try {
                    if (response == null)
                        throw new Exception();

                    JSONObject resultObj = new JSONObject(response);
                    JSONObject hitsObj = resultObj.getJSONObject("hits");

                    if (hitsObj != null && hitsObj.optInt("total", -1) > 0) {
                        JSONArray entitiesArray = hitsObj.getJSONArray("hits");
                        JSONObject resultObject = entitiesArray.getJSONObject(0);
                        JSONObject entityObject = resultObject.getJSONObject("_source");
                        // The two saves run one after another on the main thread inside
                        // onPostExecute, and an exception from the first skips the second.
                        new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "COMP_STYLE", entityObject.toString());
                        new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "BRANDING_JSON", entityObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(requestData, "");
    }

    public void loadSBTransactMeta(Context context, String requestData, String sbCode) {
        // Same request flow; each of five optional sections of the first hit's _source is stored
        // under its own suffix.
        new GetElasticRespAsyncTask((AppCompatActivity) context, false, null) {
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Log.e("Response", "" + response);

                try {
                    if (response == null)
                        throw new Exception();

                    JSONObject resultObj = new JSONObject(response);
                    JSONObject hitsObj = resultObj.getJSONObject("hits");

                    if (hitsObj != null && hitsObj.optInt("total", -1) > 0) {
                        JSONArray entitiesArray = hitsObj.getJSONArray("hits");
                        JSONObject resultObject = entitiesArray.getJSONObject(0);
                        JSONObject entityObject = resultObject.getJSONObject("_source");

                        // Sections are saved in order, and a present section that is not a JSON
                        // object makes getJSONObject throw, which skips every section after it.
                        if (entityObject.has("meta-json"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "META_JSON", entityObject.getJSONObject("meta-json").toString());
                        if (entityObject.has("catalog-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "CATALOG_DEFN", entityObject.getJSONObject("catalog-defn").toString());
                        if (entityObject.has("lookup-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "LOOKUP_DEFN", entityObject.getJSONObject("lookup-defn").toString());
                        if (entityObject.has("multilookup-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "MULTI_LOOKUP_DEFN", entityObject.getJSONObject("multilookup-defn").toString());
                        if (entityObject.has("genericSearch-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB((Activity) context, Utils.getInstance().getMetaStorageName((Activity) context, sbCode) + "_" + "GEN_SEARCH_DEFN", entityObject.getJSONObject("genericSearch-defn").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(requestData, "");
    }

    /**
     * True only when the configured tenant code equals customerCode ignoring case; a missing
     * config source or tenant code gives false, and a null customerCode also gives false because
     * equalsIgnoreCase(null) is false.
     */
    public boolean isAClient(String customerCode) {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null)
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase(customerCode))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Built on first use and kept on the singleton.
     */
    JsEvaluator jsEvaluator = null;

    /**
     * The context of the first call builds the evaluator; later calls return that same evaluator
     * whatever context they pass.
     */
    public JsEvaluator getJSEvaluator(Context context) {
        if (jsEvaluator == null)
            jsEvaluator = new JsEvaluator(context);
        return jsEvaluator;
    }

    /**
     * Runs the text as a script in a new Duktape engine and returns the string form of the result;
     * any exception is printed and null is returned, and close() in finally releases the engine on
     * both paths.
     */
    public static String getEvaluatedExpressionValue(String evalFormula) {

        String evaluatedValue = null;
        Duktape duktape = Duktape.create();
        try {
            // If evaluate yields null, the toString call throws and is caught like a script error,
            // so the result is null.
            evaluatedValue = duktape.evaluate(evalFormula).toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            duktape.close();
        }
        return evaluatedValue;
    }

    /**
     * Reduces function calls in the formula to numbers, with arguments separated by '#', and then,
     * unless the whole formula is one call, evaluates what remains as a script expression; for
     * example "sum(1#2)" returns "3.0" directly, while "sum(1#2)*3" becomes "3.0*3" and goes to
     * getEvaluatedExpressionValue.
     */
    public String getCalculatedFormulaValue(Context context, String formula) {
        /*Note : all the nested methods should write in below order (sum(mean(100#200)#180.6)) where sum contains mean and mean contains 100,200 values
         * All functions should end wth ')' if not using functions wrap the expression with functions*/

        String compatibleFormula = null;

        // A null or empty formula returns null without any evaluation.
        if (formula != null && !formula.isEmpty()) {
            //Stays true unless the whole formula is a single function call; then the result is evaluated as an expression
            boolean requiredItemFormulaExp = true;

            //If any nested function calls then in last we should have ')' so we are adding this code
            if ( (formula.startsWith("sum") || formula.startsWith("mean") || formula.startsWith("min") || formula.startsWith("max") || formula.startsWith("multiply"))
                    && formula.endsWith(")"))
                requiredItemFormulaExp = false;

            // The first name found by contains() picks the reducer, tested in the order sum, mean,
            // min, max, multiply; the name can be anywhere in the text, and only one reducer runs
            // for the top level of the formula.
            if (formula.contains("sum"))
                compatibleFormula = getSumValue(context, formula);

            else if (formula.contains("mean"))
                compatibleFormula = getAvgValue(context, formula);
            else if (formula.contains("min"))
                compatibleFormula = getMinValue(context, formula);
            else if (formula.contains("max"))
                compatibleFormula = getMaxValue(context, formula);
            else if (formula.contains("multiply"))
                compatibleFormula = getMultiplyValue(context, formula);

            // When no function name matched, compatibleFormula is still null here, and that null
            // is what gets passed to the evaluator.
            if(requiredItemFormulaExp)
                compatibleFormula = getEvaluatedExpressionValue(compatibleFormula);
        }
        return compatibleFormula;
    }

    /**
     * Replaces the first sum call with the float total of its '#'-separated arguments, after
     * reducing nested calls inside it; a single argument is returned as converted text without
     * parsing.
     */
    public String getSumValue(Context context, String compatibleFormula) {
        if (compatibleFormula != null) {
            String finalString = "";
            String value = "0.0";
            // Reducing nested calls first means the first ')' in the text is the sum call's own
            // closing parenthesis.
            compatibleFormula = reduceNestedCalls(context, compatibleFormula, "sum(");
            // Arguments run from after "sum(" to the first ')' anywhere in the text, so no ')' may
            // come before "sum(".
            String hashRemovedString = compatibleFormula.substring(compatibleFormula.indexOf("sum(") + 4, compatibleFormula.indexOf(")"));
            // The full call text, parentheses included, is what gets replaced by the result below.
            String requiredValue = compatibleFormula.substring(compatibleFormula.indexOf("sum("), compatibleFormula.indexOf(")") + 1);
            if (hashRemovedString != null && hashRemovedString.contains("#")) {
                String[] keysArray = hashRemovedString.split("#");
                if (keysArray.length > 0) {
                    for (int i = 0; i < keysArray.length; i++) {
                        // The total is kept as a string and parsed back on each step; for
                        // "sum(1.5#2#3)" it goes 0.0, 1.5, 3.5, 6.5 and returns "6.5"; a
                        // non-numeric argument throws NumberFormatException out to the caller.
                        value = "" + (Float.parseFloat(value) + Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[i])));
                    }
                }
                finalString = value;
            } else {
                finalString = getEngConvertedDecimalValue(context,hashRemovedString);
            }
            // String.replace swaps every occurrence of the same call text, so two identical sum
            // calls in one formula are both replaced with this result.
            compatibleFormula = compatibleFormula.replace(requiredValue, finalString);
        }
        // A null input returns "0.0".
        return compatibleFormula != null ? compatibleFormula : "0.0";
    }

    /**
     * Repeatedly finds the innermost call inside the outer call named by call and replaces it with
     * its computed value, until the first ')' after the outer '(' belongs to the outer call
     * itself.
     */
    private String reduceNestedCalls(Context context, String formula, String call) {
        int start = formula.indexOf(call) + call.length();
        // The first ')' after the outer opening parenthesis always closes an innermost call,
        // because no ')' can come between a '(' and that closing parenthesis.
        int close = formula.indexOf(")", start);
        // If the last '(' before that ')' lies at or after start, it opens a nested call; if it
        // lies before start, it is the outer call's own parenthesis and the loop ends.
        int open = formula.lastIndexOf("(", close);
        while (close != -1 && open >= start) {
            // The nested call's name starts just after the nearer '#' or '(' before it; for
            // "sum(mean(100#200)#180.6)", start is 4, close is 16, open is 8 and nameStart is 4,
            // so the inner call is "mean(100#200)".
            int nameStart = Math.max(formula.lastIndexOf("#", open), formula.lastIndexOf("(", open - 1)) + 1;
            String innerCall = formula.substring(nameStart, close + 1);
            // The inner call is reduced by the full getCalculatedFormulaValue, which returns
            // "150.0" for that example, so the formula becomes "sum(150.0#180.6)" and the loop
            // stops on the next pass.
            formula = formula.replace(innerCall, getCalculatedFormulaValue(context, innerCall));
            start = formula.indexOf(call) + call.length();
            close = formula.indexOf(")", start);
            open = formula.lastIndexOf("(", close);
        }
        return formula;
    }

    /**
     * Replaces the first mean call with the float average of its '#'-separated arguments; unlike
     * getSumValue, it does not reduce nested calls, so its arguments must be plain numbers up to
     * the first ')'.
     */
    public String getAvgValue(Context context, String compatibleFormula) {
        if (compatibleFormula != null) {
            String finalString = "";
            String value = "0.0";
            String hashRemovedString = compatibleFormula.substring(compatibleFormula.indexOf("mean(") + 5, compatibleFormula.indexOf(")"));
            String requiredValue = compatibleFormula.substring(compatibleFormula.indexOf("mean("), compatibleFormula.indexOf(")") + 1);
            if (hashRemovedString != null && hashRemovedString.contains("#")) {
                String[] keysArray = hashRemovedString.split("#");
                if (keysArray.length > 0) {
                    for (int i = 0; i < keysArray.length; i++) {
                        value = "" + (Float.parseFloat(value) + Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[i])));
                    }
                    // The running total is divided by the number of arguments, so "mean(100#200)"
                    // becomes 300.0 / 2 and returns "150.0".
                    value = Float.parseFloat(value) / keysArray.length + "";
                }
                finalString = value;
            } else {
                // A single argument is returned as converted text with no division and no parsing.
                finalString = getEngConvertedDecimalValue(context,hashRemovedString);
            }
            compatibleFormula = compatibleFormula.replace(requiredValue, finalString);
        }
        return compatibleFormula != null ? compatibleFormula : "0.0";
    }

    /**
     * Replaces the first multiply call with the float product of its arguments, starting from 1.0;
     * "multiply(2#3.5)" returns "7.0".
     */
    public String getMultiplyValue(Context context, String compatibleFormula) {
        if (compatibleFormula != null) {
            String finalString = "";
            Float multiplyResult = 1.0f;
            // The offset 9 is the length of "multiply(", so the arguments start right after the
            // opening parenthesis.
            String hashRemovedString = compatibleFormula.substring(compatibleFormula.indexOf("multiply(") + 9, compatibleFormula.indexOf(")"));
            String requiredValue = compatibleFormula.substring(compatibleFormula.indexOf("multiply("), compatibleFormula.indexOf(")") + 1);
            if (hashRemovedString != null && hashRemovedString.contains("#")) {
                String[] keysArray = hashRemovedString.split("#");
                if (keysArray.length > 0) {
                    for (int i = 0; i < keysArray.length; i++) {
                        multiplyResult = multiplyResult * Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[i]));
                    }
                    finalString = multiplyResult + "";
                }
            } else {
                finalString = getEngConvertedDecimalValue(context,hashRemovedString);
            }
            compatibleFormula = compatibleFormula.replace(requiredValue, finalString);
        }
        // A null input returns an empty string here, while sum and mean return "0.0".
        return compatibleFormula != null ? compatibleFormula : "";
    }

    /**
     * Replaces the first min call with the smallest argument as a float; "min(5#-2#3)" returns
     * "-2.0".
     */
    public String getMinValue(Context context, String compatibleFormula) {
        if (compatibleFormula != null) {
            String finalString = "";
            Float minResult = 0.0f;
            String hashRemovedString = compatibleFormula.substring(compatibleFormula.indexOf("min(") + 4, compatibleFormula.indexOf(")"));
            String requiredValue = compatibleFormula.substring(compatibleFormula.indexOf("min("), compatibleFormula.indexOf(")") + 1);
            if (hashRemovedString != null && hashRemovedString.contains("#")) {
                String[] keysArray = hashRemovedString.split("#");
                if (keysArray.length > 0) {
                    // The first argument seeds the minimum, so the 0.0 default never takes part in
                    // the comparison; the loop then starts again at index 0, which compares the
                    // first item with itself.
                    minResult = Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[0]));
                    for (int i = 0; i < keysArray.length; i++) {
                        minResult = Math.min(minResult, Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[i])));
                    }
                    finalString = minResult + "";
                }
            } else {
                finalString = getEngConvertedDecimalValue(context,hashRemovedString);
            }
            compatibleFormula = compatibleFormula.replace(requiredValue, finalString);
        }
        return compatibleFormula != null ? compatibleFormula : "";
    }

    /**
     * Replaces the first max call with the largest argument as a float; "max(4#9.5#7)" returns
     * "9.5".
     */
    public String getMaxValue(Context context, String compatibleFormula) {
        if (compatibleFormula != null) {
            String finalString = "";
            Float maxResult = 0.0f;
            String hashRemovedString = compatibleFormula.substring(compatibleFormula.indexOf("max(") + 4, compatibleFormula.indexOf(")"));
            String requiredValue = compatibleFormula.substring(compatibleFormula.indexOf("max("), compatibleFormula.indexOf(")") + 1);
            if (hashRemovedString != null && hashRemovedString.contains("#")) {
                String[] keysArray = hashRemovedString.split("#");
                if (keysArray.length > 0) {
                    maxResult = Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[0]));
                    for (int i = 0; i < keysArray.length; i++) {
                        // The maximum starts from the first item before the items are compared.
                        maxResult = Math.max(maxResult, Float.parseFloat(getEngConvertedDecimalValue(context,keysArray[i])));
                    }
                    // Float concatenation prints whole numbers with ".0", so "max(4#7)" returns
                    // "7.0".
                    finalString = maxResult + "";
                }
            } else {
                finalString = getEngConvertedDecimalValue(context,hashRemovedString);
            }
            compatibleFormula = compatibleFormula.replace(requiredValue, finalString);
        }
        return compatibleFormula != null ? compatibleFormula : "";
    }

    /**
     * Converts a number written in the session user's language into the Locale("eng") form used by
     * the formula reducers; the text is returned unchanged when there is no session locale, the
     * value is null, or the language code is "eng" ignoring case.
     */
    public String getEngConvertedDecimalValue(Context context, String originalValue) {
        try {
            // Only the exact code "eng" skips conversion, so any other code, "en" included, goes
            // through parsing and formatting.
            if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    originalValue != null &&
                    !CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                // NumberFormat.parse reads from the start of the text and stops at the first
                // character it cannot use, so under "de" the text "1,5" parses to 1.5 and "12abc"
                // parses to 12.
                Double localLocFormat = NumberFormat.getNumberInstance(new Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode())).parse(originalValue).doubleValue();
                NumberFormat nfFormat = NumberFormat.getNumberInstance(new Locale("eng"));
                // At most two fraction digits are written, so 1.236 is written as 1.24.
                nfFormat.setMaximumFractionDigits(2);
                originalValue = nfFormat.format(localLocFormat);
            }

        } catch (Exception e) {
            // A parse failure is printed and the original text is returned unchanged.
            e.printStackTrace();
        }
        return originalValue;
    }

    /**
     * Reverse of getEngConvertedDecimalValue: the text is parsed with the Locale("eng") format and
     * written in the session user's language, with at most two fraction digits.
     */
    public String getFranceConvertedDecimalValue(Context context, String originalValue) {
        try {
            if (CommonUtilities.getInstance().getUserSessionInfo(context) != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null &&
                    originalValue != null &&
                    !CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                // Conversion runs for any language code other than "eng", the same condition as in
                // the other direction.
                Double localLocFormat = NumberFormat.getNumberInstance(new Locale("eng")).parse(originalValue).doubleValue();
                NumberFormat nfFormat = NumberFormat.getNumberInstance(new Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode()));
                nfFormat.setMaximumFractionDigits(2);
                originalValue = nfFormat.format(localLocFormat);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalValue;
    }

    public boolean isInspParentAttributesEnabled() {
        boolean isinspInheritAttrEnabled = false;

        // The flag is taken from the selected cloud instance; the null guard gives false if that
        // instance is missing.
        if (CXCloudSelectedInstance.getInstance() != null) {
            if (CXCloudSelectedInstance.getInstance().isInspParentAttributesEnabled()) {
                isinspInheritAttrEnabled = true;
            }
        }
        return isinspInheritAttrEnabled;
    }


    /**
     * Returns true when the field contains text and false when it is null or empty, and an empty
     * field also gets an error shown on it; whitespace counts as text, so " " returns true.
     */
    public boolean isFieldsValueEmpty(EditText text) {
        boolean isCheck = true;
        if (text == null || text.getText().toString().isEmpty()) {
            if (text != null)
                text.setError("field can not be empty");
            isCheck = false;
        }
        return isCheck;
    }


    /**
     * Joins the short description of every app message in the response meta, each followed by a
     * newline, and shows them in one info dialog with an OK button; null meta or no messages shows
     * nothing.
     */
    public void handleFailureData(Activity activity, ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String alertMsgs = "";
                for (int msg = 0; msg < responseMeta.getAppMessages().size(); msg++)
                    alertMsgs = alertMsgs + responseMeta.getAppMessages().get(msg).getShortDesc() + "\n";

                // A message with a null short description appears as the text "null" in the
                // dialog.
                CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.info), alertMsgs, activity.getString(R.string.Label_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOrCheckServiceTag(AppCompatActivity activity, ServiceEntityRequestProduct associatedProduct, String serialNumber) {
        // A null or empty serial number sends nothing.
        if (serialNumber != null && !serialNumber.isEmpty()) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // Gson output is parsed back into a JSONObject; a null product serializes to
                // "null", which makes new JSONObject throw JSONException, so the invalid-format
                // dialog is shown.
                String jsonInStr = new Gson().toJson(associatedProduct);
                jsonObject.put("productSerial", new JSONObject(jsonInStr));
                jsonObject.put("itemSerialNo", serialNumber);

                Bundle postAssociateServiceTag = new Bundle();
                // The POST body holds the product under "productSerial" and the serial under
                // "itemSerialNo".
                postAssociateServiceTag.putString("URL", "/product/associateServiceTag");
                postAssociateServiceTag.putString("REQUEST_TYPE", "POST");
                postAssociateServiceTag.putString("postString", jsonObject.toString());
                System.out.println("service tag post: " + jsonObject.toString());
                new GenericAsyncTask(activity, postAssociateServiceTag, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        // Only a meta status of "SUCCESS", ignoring case, shows the localized
                        // success message; every other outcome, including a null response, is
                        // passed to handleFailureData.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            CommonUtilities.getInstance().showDialog(activity, null, LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.info), "Info"),
                                    LocalizationHelper.getInstance().getLocaleMessage(activity.getString(R.string.LOCALE_MSG_SERVICE_TAG_SUCCESS), "The Service Tag has been Associated"),
                                    LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.ok), "ok"));
                        } else {
                            handleFailureData(activity, mizeResponse != null ? mizeResponse.getMeta() : null);
                        }

                    }
                }).execute();

            } catch (JSONException e) {
                // JSON building errors are printed and shown to the user as "Invalid Service Tag
                // Format", and no request is sent.
                e.printStackTrace();
                CommonUtilities.getInstance().showDialog(activity, null, LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.info), "Info"),
                        "Invalid Service Tag Format", LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.ok), "ok"));
            }
        }
    }

    public void showSTNotAssociatedDialog(Activity activity, View.OnClickListener positiveBtnClickListener) {
        // Each text is the localized string when one is available, with the resource or literal
        // text as the fallback.
        String locaProductAssociated_msg = LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.locale_msg_servicetag_unassociated), activity.getResources().getString(R.string.msg_serviceTag_unassociated));
        String locaInfo_title = LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.info), "Info");
        String localOk = LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.ok), "ok");
        // positiveBtnClickListener is passed to the dialog's button, so the caller decides what
        // happens after the user confirms.
        CommonUtilities.getInstance().showDialog(activity, false, null, locaInfo_title, locaProductAssociated_msg, localOk, positiveBtnClickListener);
    }

    public boolean isValidEmail(CharSequence target) {
        return true;
    }

    /**
     * After getSplittedServiceTag strips an optional "key=" prefix, the text counts as a service
     * tag when it starts with "{" and contains "ServiceTag", ":" and "-";
     * "{\"ServiceTag\":\"AB-12\"}" returns true, and null input throws NullPointerException.
     */
    public boolean isServiceTag(String serviceTag) {
        serviceTag = getSplittedServiceTag(serviceTag);
        if (serviceTag.startsWith("{") && serviceTag.contains("ServiceTag") && serviceTag.contains(":") && serviceTag.contains("-")) {
            return true;
        } else
            return false;
    }

    /**
     * When the text contains {"ServiceTag" it is split on '=' and the second piece is kept, so
     * "x={\"ServiceTag\":\"A-1\"}" becomes the JSON part; with no '=' the text is returned
     * unchanged.
     */
    public String getSplittedServiceTag(String serviceTag) {
        if (serviceTag.indexOf("{\"ServiceTag\"") != -1) {
            // Only the piece after the first '=' is kept, so anything after a second '=' is
            // dropped.
            String[] contentStr = serviceTag.split("=");
            if (contentStr.length > 1)
                serviceTag = contentStr[1];
            else
                serviceTag = contentStr[0];
        }
        return serviceTag;
    }

    public boolean isLockEnabled(Activity mContext, String entityTypeCode) {
        //Entity lock must be enabled in the app properties and included as a feature
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mContext, "enableEntityLock") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mContext, "enableEntityLock").equalsIgnoreCase("true")
                && AccessControlManager.getInstance().isFeatureIncluded(mContext, "ENABLE_ENTITY_LOCK")) {

            // The last check is per entity type, through CommonUtilities.isEntityLockEnabled.
            if (CommonUtilities.getInstance().isEntityLockEnabled(entityTypeCode))
                return true;

            else
                return false;

        } else
            return false;
    }


    public void showRecLocDialog(final AppCompatActivity context, final EntityLock entityLock, boolean isLockedByMe, boolean isLockedOnOtherDevice, boolean isHideReleaseOption, boolean isShowChatOption, LockDialogListener lockDialogListener) {
        // Overload without isRefreshNeeded: the chat flag is passed on and refresh is turned off.
        showRecLocDialog(context, entityLock, isLockedByMe, isLockedOnOtherDevice, isHideReleaseOption, isShowChatOption, false, lockDialogListener);

    }

    public void showRecLocDialog(final AppCompatActivity context, final EntityLock entityLock, boolean isLockedByMe, boolean isLockedOnOtherDevice, boolean isHideReleaseOption, LockDialogListener lockDialogListener) {
        // Overload without the chat option: chat is hidden and, through the next overload, refresh
        // is off.
        showRecLocDialog(context, entityLock, isLockedByMe, isLockedOnOtherDevice, isHideReleaseOption, false, lockDialogListener);
    }

    /**
     * Shows the lock information dialog: who holds the lock and when, a message chosen by
     * isLockedByMe and isLockedOnOtherDevice, and optional chat, release-request and force-release
     * actions, each reporting through lockDialogListener.
     */
    public void showRecLocDialog(final AppCompatActivity context, final EntityLock entityLock, boolean isLockedByMe, boolean isLockedOnOtherDevice, boolean isHideReleaseOption, boolean isShowChatOption, final boolean isRefreshNeeded, final LockDialogListener lockDialogListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.lock_info_dialog_layout, null);
        final AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(context);
        // The dialog is created first so every click handler below can dismiss this same instance.
        final AlertDialog deleteDialog = deleteDialogBuilder.create();
        deleteDialog.setView(dialogView);

        Button btnDismiss = (Button) dialogView.findViewById(R.id.btn_loc_dismiss);
        TextView lblRecordLocked = (TextView) dialogView.findViewById(R.id.txtrecord_locked);
        TextView txtLockLabel = (TextView) dialogView.findViewById(R.id.txtrecord_locked_msg);
        //label values of locked by & locked date
        TextView txtLocByLabel = (TextView) dialogView.findViewById(R.id.txt_loc_by_label);
        TextView txtLocByVal = (TextView) dialogView.findViewById(R.id.txt_loc_by_value);
        TextView txtLocDateLabel = (TextView) dialogView.findViewById(R.id.txt_loc_date_label);
        TextView txtLocDateVal = (TextView) dialogView.findViewById(R.id.txt_loc_date_value);
        TextView txtContactByUser = (TextView) dialogView.findViewById(R.id.txt_contact_loc_by_user);

        LinearLayout ll_layByLayout = (LinearLayout) dialogView.findViewById(R.id.loc_by_layout);

        LinearLayout ll_releaseRequest = (LinearLayout) dialogView.findViewById(R.id.ll_release_request);
        LinearLayout ll_chat = (LinearLayout) dialogView.findViewById(R.id.ll_chat);

        Button btnRelaseRequest = (Button) dialogView.findViewById(R.id.btn_loc_release_request);
        Button btnForceRelease = (Button) dialogView.findViewById(R.id.btn_loc_force_release);
        Button chatBtnChat = (Button) dialogView.findViewById(R.id.btn_chat);

        // The chat row is shown only when asked for; its button calls lockDialogListener.OnChat
        // directly, so showing chat needs a non-null listener.
        if (isShowChatOption) {
            ll_chat.setVisibility(View.VISIBLE);
        }


        // Users with EntityLock_Release keep both release buttons as the layout defines them;
        // without that role, force release is hidden and only the release request stays.
        if (AccessControlManager.getInstance().isUserRoleExist(context, "EntityLock_Release")) {
            if (isHideReleaseOption)
                ll_releaseRequest.setVisibility(View.GONE);
            else
                ll_releaseRequest.setVisibility(View.VISIBLE);


            //Hide release actions when the record is locked by the current user.
            if (isLockedByMe) {
                // The lock holder is never offered release actions, with or without the role.
                btnRelaseRequest.setVisibility(View.GONE);
                btnForceRelease.setVisibility(View.GONE);
            }
        } else {
            if (isHideReleaseOption)
                ll_releaseRequest.setVisibility(View.GONE);
            else {
                // For users without the role, the request button is shown explicitly and force
                // release is hidden.
                ll_releaseRequest.setVisibility(View.VISIBLE);
                btnForceRelease.setVisibility(View.GONE);
                btnRelaseRequest.setVisibility(View.VISIBLE);
            }

            //Hide release actions when the record is locked by the current user.
            if (isLockedByMe) {
                btnRelaseRequest.setVisibility(View.GONE);
                btnForceRelease.setVisibility(View.GONE);
            }
        }

        // The request is started before the dialog is dismissed; its result appears later in a
        // separate dialog from releaseRequestServiceCall.
        btnRelaseRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Normal release request: goes to the release request end point with lockAction "releaseRequest"*/
                releaseRequestServiceCall(context, false, entityLock, isRefreshNeeded, lockDialogListener);
                deleteDialog.dismiss();
            }
        });

        // Force release uses the same call with isForceRelease set to true, which picks the other
        // end point and lock action.
        btnForceRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                /*Force release: goes to the release notify end point with lockAction "releaseNotify"*/
                releaseRequestServiceCall(context, true, entityLock, isRefreshNeeded, lockDialogListener);
                deleteDialog.dismiss();
            }
        });

        chatBtnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockDialogListener.OnChat("");
                deleteDialog.dismiss();
            }
        });

        // With a null lock, the owner and date views keep whatever text the layout gives them.
        if(entityLock != null) {
            txtLocByVal.setText(entityLock.getLockedByUser());
            txtLocDateVal.setText(CommonUtilities.getInstance().getLockDateTimeInDeviceTime(context, entityLock.getLockDate()));
        }

        // The holder sees neither the owner rows nor the contact link; the other-device message
        // replaces the plain message when both flags are true.
        if (isLockedByMe) {
            ll_layByLayout.setVisibility(View.GONE);
            txtContactByUser.setVisibility(View.GONE);
            txtLockLabel.setText(context.getResources().getString(R.string.msg_loc_by_me));

            if (isLockedOnOtherDevice)
                txtLockLabel.setText(context.getResources().getString(R.string.msg_loc_by_me_in_other_device));
        } else {
            txtLockLabel.setText(context.getResources().getString(R.string.msg_loc_by_other));
        }

        // Dismiss and the contact link both close the dialog and report OnDialogClosed with an
        // empty string when a listener is present.
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (lockDialogListener != null)
                    lockDialogListener.OnDialogClosed("");
            }
        });

        txtContactByUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (lockDialogListener != null)
                    lockDialogListener.OnDialogClosed("");
            }
        });

        deleteDialog.show();
    }

    /**
     * Sends a release request or a force-release notice for the lock; nothing happens unless the
     * lock has a non-empty entity code.
     */
    private void releaseRequestServiceCall(final AppCompatActivity context, final boolean isForceRelease, EntityLock entityLock, final boolean isRefreshNeeded, final LockDialogListener lockDialogListener) {
        if (entityLock != null && entityLock.getEntityCode() != null && !entityLock.getEntityCode().isEmpty()) {
            Bundle bundle = new Bundle();
            // Reports results through dialogs: success shows the message for the chosen action,
            // and a failure lists every app message from the response meta.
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
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String message = (isForceRelease) ? context.getResources().getString(R.string.lock_release_force) : context.getResources().getString(R.string.lock_release_request);
                                // The listener is notified only when the user presses OK: a force
                                // release reports OnLockReleaseClicked, otherwise
                                // OnDialogClosed("REFRESH") is sent when a refresh was requested.
                                CommonUtilities.getInstance().showDialog(context, "", context.getResources().getString(R.string.lock_failed_heading), message, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (isForceRelease && lockDialogListener != null) {
                                            lockDialogListener.OnLockReleaseClicked("");
                                        }

                                        else if (isRefreshNeeded && lockDialogListener != null)
                                            lockDialogListener.OnDialogClosed("REFRESH");
                                    }
                                });

                            } else if (mizeResponse.getMeta() != null) {
                                // A null app message list throws here and is caught below, so no
                                // dialog is shown in that case.
                                String alertMsgs = "";
                                for (int msg = 0; msg < mizeResponse.getMeta().getAppMessages().size(); msg++)
                                    alertMsgs = alertMsgs + mizeResponse.getMeta().getAppMessages().get(msg).getShortDesc() + "\n";

                                CommonUtilities.getInstance().showDialog(context, "", context.getResources().getString(R.string.lock_failed_heading), alertMsgs, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The URL and lockAction are set on the caller's EntityLock object before it is
            // serialized, so the change remains on that object after the call.
            if (isForceRelease) {
                bundle.putString("URL", "/entitylock/releaseNotify");
                entityLock.setLockAction("releaseNotify");
            } else {
                bundle.putString("URL", "/entitylock/releaseRequest");
                entityLock.setLockAction("releaseRequest");
            }

            // A missing entity id is filled from the entity code, which must then be numeric;
            // otherwise Long.parseLong throws NumberFormatException out of the click handler.
            if (entityLock.getEntityId() == null)
                entityLock.setEntityId(Long.parseLong(entityLock.getEntityCode()));

            bundle.putString("postString", new Gson().toJson(entityLock));
            bundle.putString("REQUEST_TYPE", "POST");
            // Runs on the executor in AsyncTaskManager.THREAD_POOL, so it does not wait behind
            // tasks on AsyncTask's serial queue.
            new GenericAsyncTask(context, bundle, asyncTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Requests a one-time code for the user through "/otp/mfa/generate"; nothing is sent without a
     * user or a non-empty requestType, and the result goes to asyncTaskListener.
     */
    public void generateMFAOTP(AppCompatActivity activity, String number, String requestType, UserSessionInfo userObj, AsyncTaskListener asyncTaskListener){
        if(userObj != null && requestType!=null && !requestType.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject();
                // The number is sent only for the "Mobile" target type, compared ignoring case;
                // other types send an empty mobileNumber, and the user's email is always included.
                if(requestType != null && requestType.equalsIgnoreCase("Mobile")){
                    jsonObject.put("mobileNumber", number);
                }else {
                    jsonObject.put("mobileNumber", "");
                }
                jsonObject.put("entityId", userObj.getId());
                jsonObject.put("entityType", "User");
                jsonObject.put("entityName", "User");
                jsonObject.put("targetType", requestType);
                jsonObject.put("requestType", "MFA");
                jsonObject.put("email", userObj.getEmail());
                jsonObject.put("isAlternateNumber","N");

                Bundle bundle = new Bundle();
                bundle.putString("URL", "/otp/mfa/generate");
                bundle.putString("REQUEST_TYPE", "POST");
                bundle.putString("postString", jsonObject.toString());
                // Both one-time-code calls use AsyncTask.SERIAL_EXECUTOR, so a verify started
                // after a generate runs only after that generate task has finished.
                new GenericAsyncTask(activity, bundle, asyncTaskListener)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Verifies a one-time code through "/mfa/authenticate" with the same user fields as
     * generateMFAOTP plus the entered code; a failure while building the JSON is printed and no
     * request is sent.
     */
    public void verifyMFAOTP(AppCompatActivity activity, String number, String requestType, String otpVal,UserSessionInfo userObj, AsyncTaskListener asyncTaskListener){
        if(userObj != null && requestType!=null && !requestType.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject();
                if(requestType != null && requestType.equalsIgnoreCase("Mobile")){
                    jsonObject.put("mobileNumber", number);
                }else {
                    jsonObject.put("mobileNumber", "");
                }
                jsonObject.put("entityId", userObj.getId());
                jsonObject.put("entityType", "User");
                jsonObject.put("entityName", "User");
                jsonObject.put("targetType", requestType);
                jsonObject.put("requestType", "MFA");
                jsonObject.put("otp",otpVal);
                // The "version" field is filled with the user id.
                jsonObject.put("version",userObj.getId());
                jsonObject.put("email", userObj.getEmail());
                jsonObject.put("isAlternateNumber","N");

                Bundle bundle = new Bundle();
                bundle.putString("URL", "/mfa/authenticate");
                bundle.putString("REQUEST_TYPE", "POST");
                bundle.putString("postString", jsonObject.toString());
                new GenericAsyncTask(activity, bundle, asyncTaskListener)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
