/*
 * Drives sign-out for the main activity through one shared instance. doLogout first de-registers
 * the push token with the server when push alerts are included, allowed and enabled. It then
 * starts a LogoutTask, whose result arrives in onDoLogoutService. A SUCCESS status runs
 * handleLogoutSuccess, which drops cached properties, session, role and filter state, stops GPS
 * tracking, empties the service calendar table and shows the login screen; any other status goes
 * to handleFailureData. All UI work goes through ChannelConnectActivity.getInstance(), so that
 * activity must exist whenever these methods run.
 */
package com.selvimex.channelconnect.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerService;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.logouttask.LogoutTask;
import com.selvimex.logouttask.LogoutTaskListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.ServerDeRegistration;
import com.selvimex.pushnotification.ServerDeRegistrationListener;

/**
 * DoLogOut wraps the logout flow of ChannelConnectActivity.
 */
public class DoLogOut implements LogoutTaskListener, ServerDeRegistrationListener {

    /**
     * When true, handleLogoutSuccess clears user data an extra time before the normal cleanup and
     * then resets this flag to false, so it affects only one logout.
     */
    public boolean isTryAgainPressed = false;

    /**
     * Eagerly created singleton, and the private constructor makes getInstance the only way to
     * reach it; as the listener, this same object receives the callbacks of every logout and
     * de-registration it starts.
     */
    private static DoLogOut ourInstance = new DoLogOut();

    public static DoLogOut getInstance() {
        return ourInstance;
    }

    private DoLogOut() {
    }

    public void doLogout() {
        try {
            // All three checks must pass (feature included, retrieve privilege granted, alerts
            // enabled in settings) before the token is de-registered; otherwise logout goes ahead
            // without touching push state.
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION") &&
                    AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null)
                    && CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance())) {
                // The registered token is re-read into the handler's field so the de-registration
                // sends the current value along with the device UID and the "android" platform
                // name.
                PushNotificationHandler.getInstance().GCMRegisteredID = PushNotificationHandler.getInstance().getGCMRegisteredID(ChannelConnectActivity.getInstance());
                new ServerDeRegistration(this).deRegisterTokenWithServer(ChannelConnectActivity.getInstance(), PushNotificationHandler.getInstance().GCMRegisteredID, CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()), "android");
                // The shared unread count is reset right after de-registration is started, not
                // when it completes.
                PushNotificationHandler.notificationsCount = "0";
            }

            // The logout task gets an empty bundle and reports back through onDoLogoutService; an
            // exception here is only printed, and no cleanup runs.
            Bundle bundle = new Bundle();
            new LogoutTask(this).onDoSignout(ChannelConnectActivity.getInstance(), bundle);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Runs only after the server reports SUCCESS. If any step throws, the outer catch still tries
     * to reach a login or home screen.
     */
    private void handleLogoutSuccess() {
        try {

            AppPropertiesHolder.getInstance().setAppProperties(null);

            if (isTryAgainPressed) {
                CommonUtilities.getInstance().clearUserData(ChannelConnectActivity.getInstance());
                isTryAgainPressed = false;
            }
            ChannelConnectActivity.getInstance().invalidateOptionsMenu();
            // The LOGGEDIN preference and the static session, role and login fields are reset so
            // later screens treat the user as signed out.
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "LOGGEDIN", false);
            AccessControlManager.rolePreferences = null;
            CommonUtilities.userSessionInfo = null;
            CommonUtilities.hasLoggedInValue = false;
            CommonUtilities.getInstance().clearUserData(ChannelConnectActivity.getInstance());
            GalleryUtils.getInstance().deleteAllGalleryFiles(ChannelConnectActivity.getInstance());
            // GPS and calendar cleanup has its own try, so a failure here does not skip the
            // navigation below.
            try {
                if (CommonUtilities.getInstance().isMyServiceRunning(ChannelConnectActivity.getInstance(), GPSTrackerService.class)) {
                    GPSHandler.getInstance().stopGPSTracker(ChannelConnectActivity.getInstance());
                }

                // The calendar table is opened, cleared and closed in that order; clearing needs
                // the open connection.
                ServiceCalendarDataSource calendarDataSource = new ServiceCalendarDataSource(ChannelConnectActivity.getInstance());
                calendarDataSource.open();
                calendarDataSource.clearTable();
                calendarDataSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                try {
                    // Uses the shared HomeFragment instance unless none exists or the activity
                    // uses a custom home, in which case the activity's own home fragment is used.
                    // Home is placed in the content frame and refreshed, the page viewer is turned
                    // off, and then the login fragment is shown.
                    Fragment homeFragment = (HomeFragment.getInstance() != null && !ChannelConnectActivity.getInstance().isCustomHome) ? HomeFragment.getInstance() : ChannelConnectActivity.getInstance().getHomeFragment();
                    FragmentTransaction transaction = ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, ChannelConnectActivity.getInstance().getSupportFragmentManager(), transaction, homeFragment);
                    NavigationHandler.getInstance().refreshFragment(ChannelConnectActivity.getInstance().getSupportFragmentManager(), ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction(), homeFragment);
                    ChannelConnectActivity.getInstance().disablePageViewer();
                    ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
                } catch (Exception exe) {
                    exe.printStackTrace();
                }

            } else {
                // Without the locator-without-login feature, the login fragment is shown directly.
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
            }

        } catch (Exception e) {
            // On a failure in the cleanup above, a client feature flag picks the fallback: without
            // it the login screen is shown; with it the activity's home fragment is navigated to
            // and refreshed, passing true as the extra argument.
            Log.e(String.valueOf(ChannelConnectActivity.class), "" + e.toString());
            if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
            } else {
                try {
                    FragmentTransaction transaction = ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, ChannelConnectActivity.getInstance().getSupportFragmentManager(), transaction, ChannelConnectActivity.getInstance().getHomeFragment(), true);
                    NavigationHandler.getInstance().refreshFragment(ChannelConnectActivity.getInstance().getSupportFragmentManager(), ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction(), ChannelConnectActivity.getInstance().getHomeFragment(), true);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDoLogoutService(MizeResponse mizeResponse) {
        // isLogout only feeds the debug log below; a null response or null meta leaves it false
        // and runs no cleanup.
        boolean isLogout = false;
        if (mizeResponse != null) {
            ResponseMeta responseMeta1 = mizeResponse.getMeta();
            if (responseMeta1 != null) {
                String status = responseMeta1.getStatus();
                // The comparison ignores case, so "success" also counts.
                if (status.equalsIgnoreCase("SUCCESS")) {
                    isLogout = true;
                    handleLogoutSuccess();

                    // These preferences and the global filter model are reset only after
                    // handleLogoutSuccess returns, so the product filter, the knowledge-center
                    // hint and the saved filter start fresh for the next login.
                    CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "ISPRODUCTFILTERDATASAVED", false);
                    CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "ISKNOWLEDGECENTERHINTSHOWN", false);

                    GlobalFilterDetails.getInstance().setGlobalFilterModel(null);
                    CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "GLOBAL_FILTER_MODEL", "");

                } else {

                    handleFailureData(responseMeta1);

                }

            }
            Log.d(String.valueOf(DoLogOut.class), " isLogout:" + isLogout);
        } else {
            Log.d(String.valueOf(DoLogOut.class), "mizeResponse is null on the process of logout please check net connecction");
        }
    }

    /**
     * Joins every app message's short description into one dialog body, each followed by a
     * newline; for example, messages "A" and "B" give "A\nB\n". Nothing is shown when meta is null
     * or the list is empty.
     */
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null) {
                if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                    String errorMessages = "";
                    for (int indx = 0; indx < responseMeta.getAppMessages().size(); indx++) {
                        AppMessage msg = responseMeta.getAppMessages().get(indx);
                        errorMessages = errorMessages + msg.getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(),
                            null, ChannelConnectActivity.getInstance().getString(R.string.SUPPORT_INFO), errorMessages, ChannelConnectActivity.getInstance().getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start and progress callbacks of de-registration need no action here.
     */
    @Override
    public void onServerDeRegistrationStarted() {

    }

    @Override
    public void onServerDeRegistrationInProgress() {

    }

    @Override
    public void onServerDeRegistrationCompleted(MizeResponse response) {
        // Once de-registration completes, user data is cleared again whatever the response holds.
        CommonUtilities.getInstance().clearUserData(ChannelConnectActivity.getInstance());
    }
}
