/*
 * Runs the cloud-configured variant of the parent activity. It colors the action bar and title
 * from branding, routes the back button by which tagged fragment is visible, and picks the home,
 * login or organization fragment. It also checks a remote version record to offer updates.
 * onCreate stores a static instance that getHomeFragment, the update check and the dialog buttons
 * read, so those rely on onCreate having run first. Accepting an update or the re-login prompt
 * sets isUpdateSelected and logs out; the next getHomeFragment or getLoginFragment call clears the
 * flag and returns the organization screen once. Action bar colors come from the inherited
 * branding object first, and are then overridden by the config JSON stored in the
 * "CX_CLOUD_USER_PREF" preferences when that JSON exists.
 */
package com.selvimex.warren;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.fragment.CustomHomeFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warren.fragment.CXCloudLoginFragment;
import com.selvimex.warren.fragment.OrganizationFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class CxCloudActivity extends ChannelConnectActivity {

	/**
	 * Static handle to the most recently created instance, returned by getInstance() and used by
	 * callbacks and dialog buttons that have no direct reference to the activity.
	 */
	private static CxCloudActivity activityinstance;
    public boolean isDemoOrgSelected = false;
    /**
     * One-shot flag set by the update and re-login dialogs just before logout. getHomeFragment and
     * getLoginFragment reset it to false and return the organization fragment instead of their
     * normal result.
     */
    boolean isUpdateSelected = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that getInstance() already returns this object if the
		// parent's onCreate calls overridden methods such as setAppTheme, which reads preferences
		// through getInstance().
		activityinstance = this;
		super.onCreate(savedInstanceState);
	}

	public static CxCloudActivity getInstance() {
		return activityinstance;
	}

	@Override
	public void setAppTheme() {
		// Branding from getMZBranding decides the path: with branding, its colors are parsed;
		// without it, fixed resources are applied.
		branding = getMZBranding();
        if (branding != null) {
            try {
                // The theme is set before any color is parsed, so a bad color string still leaves
                // the branded theme in place.
                setTheme(R.style.BaseActionBarTheme);
                // Both main activity instances must already exist here, or this throws; only
                // IllegalArgumentException is caught below.
                MainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();
                VOCMainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();
                // An unparsable color string such as "blue-ish" throws IllegalArgumentException.
                // The catch below logs it, leaving the theme set but the action bar background
                // unchanged.
                int colorBG = Color.parseColor(branding.getNavBarColor());
                int textColor = Color.parseColor(branding.getFontColor());
                ColorDrawable colorDrawable = new ColorDrawable(colorBG);
                // The action bar background and tab indicator are only touched when the activity
                // actually has a support action bar.
                if(getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);
                    getSupportActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
                }
            } catch (IllegalArgumentException e) {
                Log.e(""+String.valueOf(CxCloudActivity.class),"no valid colors "+e.getMessage() );
                e.printStackTrace();
            }
        }
        else {
            //defaults
            setTheme(R.style.BlueActionBarTheme);
            // Without branding, the fixed blue theme and its drawable resources give the action
            // bar its default look.
            int statusBarColo = getResources().getColor(R.color.status_bar_color);
            int textColor= getResources().getColor(R.color.CC_Text_Heading_Color);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_blue_cx));
            getSupportActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
        }
		// Runs after either branch, so a stored cloud config overrides whatever colors the
		// branding or default branch just applied.
		SharedPreferences cxCloudPref = getInstance().getSharedPreferences(
				"CX_CLOUD_USER_PREF", MODE_PRIVATE);
        String cxloudConfigJsonString = cxCloudPref.getString("CX_CLOUD_CONFIG_JSON", null);

        if (cxloudConfigJsonString != null) {
            // The shared branding helper applies the base theme first, and then the config's own
            // navigation bar and title colors are laid on top.
            CXBranding.getInstance().setAppTheme(this,R.style.BaseActionBarTheme);
            setActionBarBGandTitleColor(cxloudConfigJsonString);
        }
    }
    /**
     * Parses the stored config JSON into hits through CommonUtilities and uses only the first
     * hit's _source. It applies the navigation bar color when that color is non-empty, and the
     * title text color when the title view exists. Any failure, such as malformed JSON or a bad
     * color string, is swallowed, which leaves the colors that were set earlier.
     */
    private void setActionBarBGandTitleColor(String cxloudConfigJsonString) {
        if (cxloudConfigJsonString != null) {
            try {
                ArrayList<Hits> cxCloudconfigsHits = CommonUtilities
                        .getInstance().getHitsObj(cxloudConfigJsonString);
                if (cxCloudconfigsHits != null
                        && cxCloudconfigsHits.size() > 0 && cxCloudconfigsHits.get(0) != null) {
                    Hits hit = cxCloudconfigsHits.get(0);
                    if (hit.get_source() != null) {
                        Gson gson = new Gson();
                        // Serializing the source and parsing it back maps whatever object
                        // get_source returns onto the CXCloudConfigSource fields by their JSON
                        // names.
                        String sourceStr = gson.toJson(hit.get_source());
                        CXCloudConfigSource configSource = gson.fromJson(sourceStr, CXCloudConfigSource.class);


                        //if configResponse available and isDynmicActionbar bg color available set to actionbar
                        if (configSource != null && configSource.getBranding() != null) {

                            //Actionbar background color
                            if (configSource.getBranding().getNavBarColor() != null && !configSource.getBranding().getNavBarColor().isEmpty()) {
                                // If this color fails to parse, the exception jumps straight to
                                // the outer catch, so the title color step below is skipped as
                                // well.
                                int colorBG = Color.parseColor(configSource.getBranding().getNavBarColor());
                                ColorDrawable colorDrawable = new ColorDrawable(colorBG);
                                if (getSupportActionBar() != null) {
                                    getSupportActionBar().setBackgroundDrawable(colorDrawable);
                                    // The tab colors are re-applied after the background changes,
                                    // with null passed for both extra arguments.
                                    CXBranding.getInstance().setTabColors(this, getSupportActionBar(), null, null);
                                }
                            }

                            // The title view may not exist yet, so its text color is only set when
                            // the view and the configured color are both present.
                            if (configSource.getBranding().getNavTitle() != null && configSource.getBranding().getNavTitle().getTextColor() != null && txtActionBarTitleView != null) {
                                txtActionBarTitleView.setTextColor(Color.parseColor(configSource.getBranding().getNavTitle().getTextColor()));
                            }
                        }
                    }
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

	/**
	 * Null titles are ignored entirely. The stored config's colors take precedence; the branding
	 * title color is used only when no config is stored and the color string is non-empty. The
	 * options menu is then invalidated so it is rebuilt for the new screen.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (title != null) {
            // The preferences are read through the parent's static instance rather than this
            // object.
            String cxloudConfigJsonString = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE).getString("CX_CLOUD_CONFIG_JSON", null);
            if (cxloudConfigJsonString != null) {
                setActionBarBGandTitleColor(cxloudConfigJsonString);
            }
            else if (branding != null && branding.getNavBarTitleColor() != null &&
                    !branding.getNavBarTitleColor().equals("")) {
                txtActionBarTitleView.setTextColor(Color.parseColor(branding.getNavBarTitleColor()));
            }
            txtActionBarTitleView.setText(title);
			invalidateOptionsMenu();
		}
	}

	/**
	 * Back handling runs in order. An open drawer is closed first. On root screens the activity
	 * either returns home or finishes. On list screens it jumps home. Otherwise it checks the back
	 * stack: module landing pages go home, other screens pop normally, and an empty stack returns
	 * to quick view or home.
	 */
	@Override
	public void onBackPressed() {

        // If either the left or the right drawer is visible, both drawers are closed and nothing
        // else happens on this press.
        if ((NavigationMenuHelper.getInstance().leftNavView != null && NavigationMenuHelper
                .getInstance().mDrawerLayout
                .isDrawerVisible(NavigationMenuHelper.getInstance().leftNavView))
                || (RightNavigationMenuHelper.getInstance().mRightDrawerLayout != null &&
                RightNavigationMenuHelper.getInstance().mRightDrawerLayout.isDrawerVisible(
                        RightNavigationMenuHelper.getInstance().rightNavView))) {
			NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawers();
            RightNavigationMenuHelper.getInstance().mRightDrawerLayout.closeDrawers();
        } else {
            NavigationHandler navigationInstance = NavigationHandler
                    .getInstance();
            // Fragments are found by tag strings, and a screen counts only when its tagged
            // fragment exists and is visible. The tags must match those used when the fragments
            // were added, or the screen falls through to later branches.
            if ((getFragmentManager()
                    .findFragmentByTag("com.selvimex.cxcloud.fragment.OrganizationFragment") != null && getFragmentManager()
					.findFragmentByTag("com.selvimex.cxcloud.fragment.OrganizationFragment")
					.isVisible())
					||  (getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null && getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment")
					.isVisible())
					||  (getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment") != null && getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment")
					.isVisible())
                    || (getFragmentManager()
                    .findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment") != null && getFragmentManager()
                    .findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment")
                    .isVisible())
                    ||  (getFragmentManager()
                    .findFragmentByTag("com.selvimex.cxcloud.fragment.CXCloudLoginFragment") != null && getFragmentManager()
                    .findFragmentByTag("com.selvimex.cxcloud.fragment.CXCloudLoginFragment")
                    .isVisible())) {
				// Only when the inherited login-button flag is set and the cloud config allows
				// features without login does back lead to the home screen; otherwise back on
				// these root screens closes the activity.
				if (isTrimbleLoginbtnPressed && CXBranding.getInstance().getCxCloudConfigSource() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().isHasWithOutLoginFeatures()) {
                    Fragment fragment;
                    // isCustomHome selects which home to show. A live instance is reused; when
                    // none exists, getHomeFragment builds one, which can itself consume
                    // isUpdateSelected.
                    if(isCustomHome){
                    if (CustomHomeFragment.getInstance() != null) {
                        fragment = CustomHomeFragment.getInstance();
                    }else
                        fragment = ChannelConnectActivity.getInstance().getHomeFragment();
                    }else{
                        if (HomeFragment.getInstance() != null) {
                            fragment = HomeFragment.getInstance();
                        }else
                            fragment = ChannelConnectActivity.getInstance().getHomeFragment();
                    }
                    ChannelConnectActivity.getInstance().moveToFragment(
                            fragment);
					// Pending transactions on the support fragment manager are committed and
					// executed immediately so the move to home takes effect on this press.
					navigationInstance.commitAndExecutePendingTrans(
							this.getSupportFragmentManager(), this
									.getSupportFragmentManager()
									.beginTransaction());
					// The flag is cleared so that the next back press on a root screen finishes
					// the activity instead of returning home again.
					isTrimbleLoginbtnPressed = false;
				} else {
					this.finish();
				}
            } else if ((getFragmentManager()
                    .findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment") != null && getFragmentManager()
                    .findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment")
                    .isVisible())
					|| (getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment") != null && getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment")
					.isVisible())
                    || (getFragmentManager().findFragmentByTag(
                    "com.selvimex.channelconnect.fragment.QuickViewFragment") != null && getFragmentManager().findFragmentByTag(
                    "com.selvimex.channelconnect.fragment.QuickViewFragment").isVisible())
                    || (getFragmentManager().findFragmentByTag(
                    "com.selvimex.channelconnect.fragment.CustomQuickViewFragment") != null && getFragmentManager().findFragmentByTag(
                    "com.selvimex.channelconnect.fragment.CustomQuickViewFragment").isVisible())
                    || (getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null && getFragmentManager()
					.findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment")
					.isVisible())
                    || (getFragmentManager()
                    .findFragmentByTag("com.selvimex.service.servicequote.ServiceQuoteInboxFragment") != null && getFragmentManager()
                    .findFragmentByTag("com.selvimex.service.servicequote.ServiceQuoteInboxFragment")
                    .isVisible())) {
				// Profile, help, quick view, downloads and service quote screens jump straight to
				// home instead of popping the back stack.
				checkHomeFragmentInstance(navigationInstance);

			} else {
				int backStackCount = getFragmentManager()
                        .getBackStackEntryCount();
                if (backStackCount > 0) {
                    Log.e("CCA","count is > 0");
                    // Module landing pages still go straight home even when the back stack has
                    // entries, so back never steps through screens beneath them.
                    if ((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment").isVisible())
                            || (getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.ServiceOrderInboxFragment") != null &&
                            getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.ServiceOrderInboxFragment").isVisible())
                    ) {
						checkHomeFragmentInstance(navigationInstance);
					} else {
						// Any other screen with back stack entries uses the parent's default back
						// behavior.
						super.onBackPressed();
                    }
                } else {
                    Log.e("CCA","count is 0 "+isFrmQV);
                    // With an empty back stack, the inherited isFrmQV flag sends the user to quick
                    // view when that is where they came from, and to home otherwise.
                    if(isFrmQV){
                        checkQuickViewFragmentInstance(navigationInstance);
                    }else{
					checkHomeFragmentInstance(navigationInstance);
                    }
				}
			}
		}
	}

	/**
	 * Clears any tabs and resets standard navigation so tabs from the previous screen do not stay
	 * visible. A new fragment is created on each call.
	 */
	@Override
	public Fragment getOrganizationFragment() {
		getSupportActionBar().removeAllTabs();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		return new OrganizationFragment();
	}

    @Override
    public Fragment getHomeFragment() {
        getSupportActionBar().removeAllTabs();
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Consuming the flag here means the organization screen is returned once after an update
        // logout, and later calls give the normal home screen.
        if(isUpdateSelected){
            isUpdateSelected = false;
            return getOrganizationFragment();
        }else {
            // CustomHomeFragment is chosen when the user is logged in, is not a technician and has
            // FEATURE_CC_BASE, or whenever isCustomHome is true. For example, a logged-in
            // technician with isCustomHome false gets HomeFragment.
            return (!isTechnicianLoggedIn() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance()) &&
                    AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(), "FEATURE_CC_BASE")) || isCustomHome
                    ? new CustomHomeFragment() : new HomeFragment();
        }
    }

	@Override
	public Fragment getLoginFragment() {
        // Also consumes isUpdateSelected, so whichever of login or home is requested first after
        // an update logout returns the organization screen.
        if(isUpdateSelected){
            isUpdateSelected = false;
            return getOrganizationFragment();
        }else
       		return new CXCloudLoginFragment();
	}

	/**
	 * Sends the APP_CODE from appversion.properties as the appCode argument of a search at
	 * getFullURL, with credentials from the search properties. The listener below decides which
	 * dialog, if any, to show. A missing properties file or any other failure is caught and only
	 * printed.
	 */
	@Override
	public void getUpdatedAppDetails() {
        try {
            ElasticRespListener updateDetailsRespListener = new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(String result) {
                    // The record is read from hits.hits[0]._source. A missing key makes
                    // getJSONObject throw, and the catch below then shows nothing.
                    if (result != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            JSONArray jsonArr = jsonObj.getJSONObject("hits").getJSONArray("hits");
                            if (jsonArr != null && jsonArr.length() > 0) {
                                JSONObject source = jsonArr.getJSONObject(0).getJSONObject("_source");
                                UpdateAppDetails appDetails = new Gson().fromJson(source.toString(), UpdateAppDetails.class);
                                if (appDetails != null) {
                                    // If the installed app is below the minimum supported version,
                                    // the dialog is mandatory. Otherwise an available update gives
                                    // an optional dialog. With no update on offer, a stored
                                    // version code below the remote versionCode (stored 40, remote
                                    // 41) triggers the re-login prompt, and saveAppVersionCode
                                    // then records the app's version code.
                                    if (isAppSupportMinVersion(appDetails)) {
                                        if (isUpdateAvailable(appDetails)) {
                                            showUpdateAppDialog(appDetails, false); // not mandatory update
                                        } else if (CommonUtilities.getInstance().getAppVersionCode(CxCloudActivity.getInstance()) < appDetails.getVersionCode()) {
                                            showUpdateReLoginDialog(CxCloudActivity.getInstance());
                                            CommonUtilities.getInstance().saveAppVersionCode(CxCloudActivity.getInstance()); // if app version update completed save the app version code
                                        }
                                    } else {
                                        showUpdateAppDialog(appDetails, true); // mandatory update
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // If appversion.properties cannot be loaded, the getProperty call throws and the outer
            // catch ends the check.
            Properties appVersionProps = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "appversion.properties");
            Map<String, String> argumentMap = new HashMap<String, String>();
            argumentMap.put("appCode", appVersionProps.getProperty("APP_CODE"));
            Properties elasticSearchProps = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "elasticsearch_details.properties");
            // The query runs only when both a base URL and the search properties are available.
            if (getFullURL() != null && elasticSearchProps != null) {
                String username = elasticSearchProps.getProperty("ELASTIC_API_USERNAME");
                String password = elasticSearchProps.getProperty("ELASTIC_API_PASSWORD");
                if (CommonUtilities.getInstance().getAppVersionCode(this) == 0) { // no previous version code stored yet, so only save the current one
                    CommonUtilities.getInstance().saveAppVersionCode(this);
                } else {
                    ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), getFullURL(),
                            "search", false, -1, username, password, argumentMap, updateDetailsRespListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable prompt with a single Logout button. The button sets isUpdateSelected
     * before logging out, so the next home or login request lands on the organization screen.
     */
    public void showUpdateReLoginDialog(Context context) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(R.string.update_re_login_msg);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isUpdateSelected = true;
                NavigationMenuHelper.getInstance().doLogOut();
                dialog.cancel();
            }
        });
        alertBuilder.create().show();
    }

    @Override
    public void showUpdateAppDialog(final UpdateAppDetails appDetails, boolean mandatoryUpdate) {
        // The dialog is built on MainActivity's instance as its context rather than on this
        // activity.
        final Dialog dialog = new Dialog(MainActivity.getInstance());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can close the dialog at first but an outside touch cannot; the mandatory
        // case below removes the back-key cancel as well.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.update_app_layout);
        Button btnRemindLater = (Button) dialog.findViewById(R.id.btnRemindLater);
        Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
        Button btnExit = (Button) dialog.findViewById(R.id.btnexit);

        TextView txtVersionNo = (TextView) dialog.findViewById(R.id.txtVersionNoVal);
        TextView txtFeaturesAdded = (TextView) dialog.findViewById(R.id.txtFeaturesAdded);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitleName);
        TextView txtNewFeature = (TextView) dialog.findViewById(R.id.txtNewFeatureTitle);
        TextView txtMandatoryHint = (TextView) dialog.findViewById(R.id.txtMandatoryHint);
        ImageView appIcon = (ImageView) dialog.findViewById(R.id.app_icon);

        // Any exception while filling the views is printed, and the dialog is still shown with
        // whatever fields were set before it.
        if (appDetails != null) {
            try {
                txtVersionNo.setText(appDetails.getVersionName());
                // Each localized text falls back to the matching string resource, passed as the
                // second argument.
                txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(appDetails.getTitle(), getResources().getString(R.string.NEW_UPDATE_AVAIL)));
                btnRemindLater.setText(LocalizationHelper.getInstance().getLocaleString(appDetails.getRemindMeButton(), getResources().getString(R.string.REMIND_LATER)));
                btnUpdateNow.setText(LocalizationHelper.getInstance().getLocaleString(appDetails.getUpdateNowButton(), getResources().getString(R.string.UPDATE_NOW)));
                txtNewFeature.setText(LocalizationHelper.getInstance().getLocaleString(appDetails.getDescName(), getResources().getString(R.string.WHATS_NEW)));
                // A null newFeatures list is treated as empty.
                int featuresSize = appDetails.getNewFeatures() != null ? appDetails.getNewFeatures().size() : 0;
                StringBuilder featureBuilder = new StringBuilder();
                // Each non-null feature becomes one line. For example, ["Dark mode", null, "Faster
                // sync"] gives ". Dark mode\n. Faster sync\n".
                for (int i = 0; i < featuresSize; i++) {
                    if (appDetails.getNewFeatures().get(i).getFeature() != null)
                        featureBuilder.append(". " + appDetails.getNewFeatures().get(i).getFeature() + "\n");
                }
                txtFeaturesAdded.setText(featureBuilder.toString());
                // Shows the installed app's own icon, loaded from its package info.
                appIcon.setImageDrawable(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadIcon(getPackageManager()));
                // A mandatory update cannot be dismissed: remind-later is hidden, and exit plus
                // the hint (localized, or the default text) are shown instead.
                if (mandatoryUpdate) {
                    dialog.setCancelable(false);
                    if (appDetails.getMinSupportedVersion() != null) {
                        txtMandatoryHint.setText(LocalizationHelper.getInstance().getLocaleString(appDetails.getMinSupportedVersion().getMandatoryHint(), getResources().getString(R.string.MANDATORY_HINT)));
                    }
                    txtMandatoryHint.setVisibility(View.VISIBLE);
                    btnRemindLater.setVisibility(View.GONE);
                    btnExit.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Exit finishes this activity through the static instance.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CxCloudActivity.getInstance().finish();
            }
        });

        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update click is handled as a logout.
                isUpdateSelected = true;
                NavigationMenuHelper.getInstance().doLogOut();
                // Store builds open the store's market link; if no app handles that scheme,
                // ActivityNotFoundException falls back to the store's https page.
                if (appDetails.isStoreBuild()) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else { // direct server build call the URL in browser.
                    try {
                        // Non-store builds open getStoreUrl in a browser. A null or unhandled URL
                        // ends in the catch, leaving only the logout done.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appDetails.getStoreUrl())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

			// A transparent window background lets the layout's own background define the dialog's
			// shape.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.show();
	}
}
