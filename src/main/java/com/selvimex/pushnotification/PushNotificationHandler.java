/*
 * Singleton that starts the Urban Airship library, obtains a GCM registration token on a
 * background task, keeps that token in memory and in preferences, and looks up endpoint URLs in a
 * properties file. RegisterWithGCM first checks Google Play services; when they are ready it runs
 * GCMRegistrationTask, which reports to a GCMRegistrationListener as started, running, then
 * success or failure. The registration ID field is shared state: the save and read methods and the
 * task's InstanceID branch all overwrite it. The server registration managers call
 * getServiceProperties from their background threads to find their URLs.
 */
package com.selvimex.pushnotification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.selvimex.CommonUtilities;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.urbanairship.UAirship;

import java.io.InputStream;
import java.util.Properties;

public class PushNotificationHandler implements PushNotificationConstants {

    /**
     * Created when the class loads and returned by getInstance; the private constructor keeps
     * other code from making a second instance.
     */
    private static PushNotificationHandler pushNotificationHandler = new PushNotificationHandler();
    /**
     * getGCMRegisteredID replaces this with the stored preference on every call, and of the task's
     * two branches only the InstanceID one sets it.
     */
    public String GCMRegisteredID = null;
    /**
     * Static fields shared by every caller; deleteIds starts as an empty string rather than null,
     * the others as null or zero.
     */
    public static String notificationsCount=null;
    public static int deletedNotificationsCount=0;
    public static String enableAlerts=null;
    public static String deleteIds="";

    private PushNotificationHandler() {
        pushNotificationHandler = this;
    }

    public static PushNotificationHandler getInstance() {
        return pushNotificationHandler;
    }

    /**
     * Starts Urban Airship and reports its channel ID through the listener
     *
     * @param aplication
     * @param  gcmRegistrationListener
     */

    public void getChannelID(Application aplication,GCMRegistrationListener gcmRegistrationListener) {
        // takeOff has to run before UAirship.shared() is used; the success callback then fires
        // synchronously on the caller's thread with whatever channel ID the push manager holds at
        // that moment.
        UAirship.takeOff(aplication);
        gcmRegistrationListener.OnGCMRegistrationTaskSuccess(UAirship.shared().getPushManager().getChannelId());
    }

    public static String getDeleteIds() {
        return deleteIds;
    }

    public static void setDeleteIds(String deleteIds) {
        PushNotificationHandler.deleteIds = deleteIds;
    }

    /**
     * Get the saved channel ID
     *
     * @return the channel id
     */

    public String getSavedUAChannelID() {
        // Goes through UAirship.shared(), so takeOff must already have run through doTakeOff or
        // getChannelID.
        return UAirship.shared().getPushManager().getChannelId();
    }

    /**
     * This method starts up Urban Airship
     *
     * @param application pass getApplication()
     */

    public void doTakeOff(Application application) {
        UAirship.takeOff(application);
    }

    /**
     * Saves the GCM registration ID
     *
     * @param activity current activity
     * @param gcmRegisteredID
     */

    public void saveGCMRegisteredID(Activity activity, String gcmRegisteredID) {
        this.GCMRegisteredID = gcmRegisteredID;
        // Persisting the ID lets getGCMRegisteredID return it after the in-memory field is lost,
        // for example in a new process.
        CommonUtilities.getInstance().savePreference(activity, PUSH_NOTIFICATION_PREF, this.GCMRegisteredID);
    }

    /**
     * Gets the currently saved GCM registration ID
     *
     * @param activity current activity
     * @return registration Id
     */

    public String getGCMRegisteredID(Activity activity) {
        // Reads preferences every time, so the stored value overrides anything the task wrote to
        // the field.
        this.GCMRegisteredID = CommonUtilities.getInstance().getPreference(activity, PUSH_NOTIFICATION_PREF);
        // Null and empty both map to null, so callers need only a null check.
        if (this.GCMRegisteredID == null || this.GCMRegisteredID.isEmpty() || GCMRegisteredID.length() < 1) {
            return null;
        }
        return this.GCMRegisteredID;
    }

    /**
     * Registers the device on to GCM
     *
     * @param context current activity
     * @param senderId Application server id
     * @param gcmRegistrationListener provide callback for notify the event
     */

    public void RegisterWithGCM(Context context,String senderId, GCMRegistrationListener gcmRegistrationListener) {
        // Registration is attempted only when Play services report SUCCESS; any other status
        // becomes a failure callback made synchronously with the ConnectionResult text, and no
        // task is started.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (errorCode == ConnectionResult.SUCCESS) {
            // execute returns at once; results arrive only through the listener.
            new GCMRegistrationTask(context, senderId, gcmRegistrationListener).execute(new Void[0]);
        } else {
            ConnectionResult result = new ConnectionResult(errorCode);
            gcmRegistrationListener.OnGCMRegistrationTaskFailure(result.toString());
        }
    }

    /**
     * Inner, non-static class so it can write the handler's GCMRegisteredID. Callback order:
     * Started from onPreExecute, Running from doInBackground on the worker thread, then Success
     * from onPostExecute only if nothing failed.
     */
    private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {
        GCMRegistrationListener gcmRegistrationListener;
        Context context;
        String sender_ID;
        /**
         * Set only in the catch block; onPostExecute checks it so the listener never gets Success
         * after a Failure.
         */
        boolean failed;

        private GCMRegistrationTask(Context applicationContext, String senderID, GCMRegistrationListener gcmRegisterationListener) {
            this.gcmRegistrationListener = gcmRegisterationListener;
            this.context = applicationContext;
            this.sender_ID = senderID;
        }

        protected String doInBackground(Void... voidArr) {
            // Runs on the worker thread, so a listener that updates views must post back to the
            // main thread itself.
            this.gcmRegistrationListener.OnGCMRegistrationTaskRunning();
            String registrationID = null;
            try {
                // The context is cast to Activity; any other Context throws ClassCastException,
                // which the catch turns into a failure callback before a token is requested.
                boolean useDeprecatedRegister = AccessControlManager.getInstance().isFeatureIncluded((Activity) context, "FEATURE_USE_DEPRECATED_GCM_REGISTER");

                if (useDeprecatedRegister) {
                    // Returns the token without storing it in GCMRegisteredID.
                    registrationID = GoogleCloudMessaging.getInstance(context).register(sender_ID);
                } else {
                    InstanceID instanceID = InstanceID.getInstance(context);
                    // Blocking network call for a token for the sender ID in the GCM scope with no
                    // extra options, which is why it runs in doInBackground.
                    registrationID = instanceID.getToken(this.sender_ID,
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    PushNotificationHandler.this.GCMRegisteredID = registrationID;
                }

                return registrationID;
            } catch (Exception e) {
                // Failure is reported from the worker thread; the returned value, null if the
                // exception came before assignment, is ignored because failed is now true.
                this.failed = true;
                this.gcmRegistrationListener.OnGCMRegistrationTaskFailure("Exception while Device Registering with GCM");
                return registrationID;
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so Started precedes Running.
            this.gcmRegistrationListener.OnGCMRegistrationTaskStarted();
        }

        protected void onPostExecute(String registrationID) {
            super.onPostExecute(registrationID);
            if (!this.failed) {
                this.gcmRegistrationListener.OnGCMRegistrationTaskSuccess(registrationID);
            }
        }

        /**
         * After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so this is the
         * only final callback in that case.
         */
        protected void onCancelled() {
            super.onCancelled();
            this.gcmRegistrationListener.OnGCMRegistrationTaskFailure("Interrupted while Device is connecting to GCM..");
        }
    }

    /**
     * Loads the properties file on each call and returns the value for key, or null when the
     * stream, the parsed properties or the key is absent; the register and de-register managers
     * call it with the two device keys.
     */
    public String getServiceProperties(Activity activity, String key) {
        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(activity, PushNotificationConstants.PUSH_NOTIFICATION_SERVICE_PROPERTIES_NAME);
        if (inputStream != null) {
            Properties properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            if (properties != null) {
                String endPoint = properties.getProperty(key);
                if (endPoint != null) {
                    return endPoint;
                }
                return endPoint;
            }
        }
        return null;
    }

}
