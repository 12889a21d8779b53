/*
 * Hosts the app's main screen: onCreate wires this activity into shared singletons, loads branding
 * and the offline database, builds the custom action bar, both drawers and the bottom bar, then
 * picks the first fragment from USER_PREF flags and feature checks. Other modules reach the live
 * activity through the static getInstance, so activityinstance is set before any feature check
 * that passes it. Deep links arrive through onNewIntent and onActivityResult and are routed to
 * launchInboxForSelectedSB or launchNewForSelectedSB. Those start a block's specs in content_frame
 * and then mark the block in the left menu. An optional update check, the cart check-out and the
 * notification screens hang off the same activity.
 */
package com.selvimex.channelconnect.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.MenuItem;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.fragment.CustomHomeFragment;
import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.channelconnect.fragment.HelpOptionsFragment;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.channelconnect.fragment.LoginwithQRCodeFragment;
import com.selvimex.channelconnect.fragment.ProfileListFragment;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.channelconnect.fragment.UserFeedbackFragment;
import com.selvimex.common.SBNavUtils;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PartItemCartPostRequest;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.receivers.ConnectivityReceiver;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.logger.MZService;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the two constant interfaces so their constants can be used without qualification.
 * Most view fields are public because other classes read and change them through getInstance();
 * they are null until onCreate has run createActionBar and initializeBottomBarViews.
 */
public class ChannelConnectActivity extends AppCompatActivity implements Constants, PushNotificationConstants {

	/**
	 * Assigned in onCreate before any AccessControlManager check that passes getInstance().
	 * Nothing in this class clears it, so after onDestroy it still refers to the destroyed
	 * activity until a new onCreate replaces it.
	 */
	private static ChannelConnectActivity activityinstance = null;
	/**
	 * Created lazily by registerConnectivityReciever and reused on later calls; it is unregistered
	 * in onDestroy only while isInternetReceiverStarted is true.
	 */
	private ConnectivityReceiver reciever;

	/**
	 * Replaced by showProgressDialog and again by setUIForProgressDialog. The ResultReceiver in
	 * updateCompleteAppCache changes and dismisses whichever dialog this field holds when a result
	 * arrives, not necessarily the one it showed.
	 */
	private ProgressDialog progressDialog;

	public static ChannelConnectActivity getInstance() {
		return activityinstance;
	}

	/**
	 * Static so that other classes can hide or show the action-bar login button. createActionBar
	 * assigns it, and onCreate makes it visible whenever home is opened for a signed-out user
	 * under the locator feature.
	 */
	public static TextView button_login;
	/**
	 * True only after checkQuickViewFragmentInstance; the home button path and the registration
	 * inbox path set it back to false.
	 */
	public static boolean isFrmQV;

	/**
	 * Push payload copied from the launch intent when the IS_FROM_PUSH preference is also set.
	 * While it is non-null, a signed-out user with FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN is sent
	 * to login instead of the open home screen.
	 */
	public String notificationData;
	public ProgressBar bottomBar_notification_badge_progress;

	/**
	 * Reset to false on every onCreate; nothing else in this class sets it.
	 */
	public boolean isHomeElasticDataDownloaded = false;
	public static String deviceUUID;

	/**
	 * Decided only under FEATURE_CC_UPGRADED, where DISABLE_RIGHT_NAV_IN_HOME turns it off;
	 * otherwise it stays false. The drawer listener reads it to decide whether the right-nav
	 * button comes back after a slide.
	 */
	public boolean showRightDrawer;
	/**
	 * Static flag raised when the action-bar login button is tapped and when onNewIntent hands
	 * over a signed-out cart; nothing in this class lowers it again.
	 */
	public static boolean isTrimbleLoginbtnPressed = false;
	/**
	 * Shown in the action-bar menu image; setDrawerAnimation drives its shape and flip from the
	 * left drawer's slide offset.
	 */
	public MenuanimatonHelper drawerArrowDrawable;
	public ImageView txtActionBarImage;
	public ImageView actionbar_client_logo;
	public TextView txtActionBarTitleView;
	public TextView rightNavbtn;
	public ImageView txtActionBar_appicon;
	public View searchView;
	/**
	 * Replaced by a freshly fetched manager each time getMZBranding runs.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	/**
	 * Set by setAppTheme; stays null when brand.properties is absent, because getMZBranding
	 * returns null on FileNotFoundException.
	 */
	public MZBrandCommon branding = null;
	/**
	 * @return the isItFromDownloads
	 */
	public boolean isItFromDownloads() {
		return isItFromDownloads;
	}

	/**
	 * Assigned in ShowNotificationIcon from the notification menu item's action view; null before
	 * that menu is inflated.
	 */
	public ProgressBar notifications_badge_progress;
	/**
	 * @param isItFromDownloads
	 *            the isItFromDownloads to set
	 */
	public void setItFromDownloads(boolean isItFromDownloads) {
		this.isItFromDownloads = isItFromDownloads;
	}
	public TextView txt_notification_badge = null;
	/**
	 * ShowNotificationIcon writes this value into the badge and hides the badge when it is zero or
	 * negative, for example 0 hides it and 3 shows "3".
	 */
	public int notification_badge_number = 0;
	public TextView indicator_dot1,indicator_dot2;
	public TextView badge_layout_txt_number;

	public ActionBar mActionbar;
	public FrameLayout ll_indicator;
	public LinearLayout ll_dots;
	public FrameLayout frameLayout_content_frame;
	public Typeface typeface_images;
	/**
	 * Items held in memory only. launchCartActivity appends them after the stored cart items, so
	 * onCreate must have created the list first or addAll fails on null.
	 */
	public List<PickListItem> cartItemsLIst;
	/**
	 * Keeps an ACTION_SEND intent that arrived before the user was logged in; checkForShareFeature
	 * sets it back to null when the share screen opens.
	 */
	public Intent shareIntentData = null;
	/**
	 * Chooses CustomHomeFragment and CustomQuickViewFragment over HomeFragment and
	 * QuickViewFragment; nothing in this class sets it to true.
	 */
	public boolean isCustomHome = false;
	/**
	 * Set in onCreate once activityinstance refers to this activity.
	 */
	boolean isTrimbleClient;

	/**
	 * Guards against registering the connectivity receiver twice and against unregistering one
	 * that was never registered.
	 */
	boolean isInternetReceiverStarted = false;
	public LocalizationCommonMessages loc_commonmessages;
	/**
	 * Set true only when updateCompleteAppCache sees its last queued download finish.
	 */
	public boolean isLocalLabelsLoaded;



	PartItemCartPostRequest cartList;
	private TextView txt_notification_bell_img = null;

	/**
	 * Read and written through isItFromDownloads and setItFromDownloads; nothing in this class
	 * sets it to true.
	 */
	public boolean isItFromDownloads = false;

	// Header Bottom Bar
	public View bottomBarLayout;
	/**
	 * Last flip state of the drawer arrow; it only changes past the 0.995 and 0.005 offsets, so
	 * offsets in between keep the previous value.
	 */
	private boolean flipped;
	/**
	 * Created in setupBottomsheetViews from the bottom_sheet layout and left collapsed there.
	 */
	public BottomSheetBehavior sheetBehavior;
	private LinearLayout layoutBottomSheet;
	/**
	 * Last slide offset handed to the drawer arrow, from 0 when closed to 1 when fully open.
	 */
	private float offset;

	/**
	 * Notification bell.
	 */
	public TextView bottomBar_notification_bell_img;

	/**
	 * Calendar icon.
	 */
	public Button bottom_bar_calendar_icon;

	/**
	 * Global Inbox.
	 */
	public Button bottom_bar_global_Inbox;

	/**
	 * Bottom bar Home Icon
	 */
	public Button bottom_bar_homeIcon;

	/**
	 * Customer 360 Icon.
	 */
	public Button btm_bar_customer360_icon;

	/**
	 * Product 360 Icon.
	 */
	public Button btm_bar_product360_icon;

	/**
	 * Indirect Time Icon.
	 */
	public Button btm_bar_indirect_time_icon;

	/**
	 * Camera view.
	 */
	public Button btm_bar_camera_icon;


	/**
	 * Notifications View.
	 */
	public View notification_view;

	/**
	 * Cart View.
	 */
	public View bottom_bar_cart_view;

	//cart icon
	public TextView cartIcon;
	/**
	 * Handed with cartCountProgress to GetCartListAsyncTaskPost and to UpdatedCartItems in
	 * launchCartActivity.
	 */
	TextView cartCount;
    ProgressBar cartCountProgress;
	Context context;
	public TextView scheduleTime;
	public TextView scheduleTimeDropDown;
	public LinearLayout ll_schedule;

	/**
	 * Both offline lists are replaced with empty lists each time setupDB runs.
	 */
	List<OfflineDataModel> offlineDataModelList;
	List<KCOfflineDataModel> offlineList;

	public AlertDialog alertDialog;

	/**
	 * True only when every permission in checkAndRequestPermissions was already granted at the
	 * last check.
	 */
	private boolean allPermissionsGranted = true;

	/**
	 * Request code sent with the whole permission batch, which holds camera and storage as well as
	 * location.
	 */
	private static final int REQUEST_FINE_LOCATION = 0;

	/**
	 * Last title given to setTitle, kept even when the title view did not exist yet.
	 */
	private CharSequence mTitle;

	/**
	 * Order matters: activityinstance must be set before the feature checks that pass
	 * getInstance(), initChannelConnectSpecs must load the icon font before createActionBar uses
	 * it, and setContentView must come before every findViewById in the setup methods that follow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands this activity to MainActivity, MZDataController and VOCMainActivity before
		// anything else runs in onCreate.
		new MainActivity().setActivity(this);
		MZDataController.getInstance().setCallingActivity(this);
		new VOCMainActivity().setActivity(this);
		activityinstance = this;
		// Read once here and cached for the action-bar logo check; it is evaluated before
		// super.onCreate, which is possible only because activityinstance was assigned just above.
		isTrimbleClient = AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT");
		super.onCreate(savedInstanceState);
		// Sets this activity on SupportSpecs, which the background check below queries through
		// getActivityInstance, and loads typeface_images for the action-bar icons.
		initChannelConnectSpecs();
		// request for App Permission
		if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CHECK_APP_PERMISSION_IN_HOMEFRAGMENT")) {
			checkAndRequestPermissions();
		}
		// Branding is loaded and the theme applied before the layout is inflated.
		setAppTheme();
		setupDB();
		getSupportActionBar().setHomeButtonEnabled(false);
		forceActionBarTabsToStayBelow();
		// Every findViewById in setupBottomsheetViews, createActionBar and
		// initializeBottomBarViews depends on this layout, so those calls must stay after it.
		setContentView(R.layout.activity_channel_connect);
		// Fills the right drawer helper's layout, view and bulb, which the drawer listener
		// registered below dereferences.
		setupBottomsheetViews();
		// Sets up the left drawer; its mDrawerLayout receives the drawer listener below, so this
		// call must come first.
		NavigationMenuHelper.getInstance().displayLeftNavigationDrawer(activityinstance, findViewById(R.id.content).getRootView());
		// Only builds the loading dialog; nothing in onCreate shows it.
		showProgressDialog();
		cartItemsLIst = new ArrayList<>();
		// Assigns mActionbar, button_login, the title view and frameLayout_content_frame, which
		// the rest of onCreate uses.
		createActionBar();
		initializeBottomBarViews();

		// Without FEATURE_BACKGROUND_IMAGE the content frame gets a plain white background.
		if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")) {
			frameLayout_content_frame.setBackgroundColor(getResources().getColor(com.selvimex.support.R.color.white));
		}

		// Outside FEATURE_CC_UPGRADED showRightDrawer keeps its default false and the bottom bar
		// stays hidden, as initializeBottomBarViews left it.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
				showRightDrawer = false;
			} else {
				showRightDrawer = true;
			}
			showBottomOptionsBar();
		}
		CommonUtilities.getInstance().supportOptionsMenu(this);
		Resources res = getResources();

		drawerArrowDrawable = new MenuanimatonHelper(res);
		// Every link of the branding chain is null-checked and any null falls back to the
		// menuIconColor resource; the branded value goes through Color.parseColor, so it must be a
		// colour string in a form that method accepts, such as #RRGGBB.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor() != null) {
			drawerArrowDrawable.setStrokeColor(Color.parseColor(CXBranding.getInstance().getCxCloudConfigSource()
					.getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor()));
		} else {
			drawerArrowDrawable.setStrokeColor(res.getColor(R.color.menuIconColor));
		}

		txtActionBarImage.setImageDrawable(drawerArrowDrawable);
		// User preferences; the first launch flag is cleared
		SharedPreferences runCheck = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		SharedPreferences.Editor savePref = runCheck.edit();
		savePref.putString("FIRST_TIME", null);
		savePref.commit();

		// One listener on the left drawer layout serves both drawers; each callback tells them
		// apart by comparing drawerView with the left and right helpers' views.
		NavigationMenuHelper.getInstance().mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// Runs on every slide frame, not only when the drawer settles.
				if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_UPGRADED")) {
					NavigationMenuHelper.getInstance().handleLogoutBehaviour();
				}

				// Setting location of LeftNavigationDrawer toggle button
				if (drawerView == NavigationMenuHelper.getInstance().leftNavView) {
					setDrawerAnimation(slideOffset);
					// Close right Menu when left nav drawer is open
					RightNavigationMenuHelper.getInstance().mRightDrawerLayout.closeDrawer(RightNavigationMenuHelper.getInstance().rightNavView);
				}

				// Setting location of RightNavigationDrawer toggle button.
				// Only when we initilize the RightNavigationMenuHelper we set rightbulb visibility
				if (RightNavigationMenuHelper.getInstance() != null && slideOffset >= 0.001 && drawerView == RightNavigationMenuHelper.getInstance().rightNavView) {
					rightNavbtn.setVisibility(View.GONE);
				} else if (showRightDrawer) {
					if (CommonUtilities.getInstance().isLogeedin(getInstance())) {
						rightNavbtn.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// On the parts catalog or parts order overview the action bar normally shows a
				// search view; while a drawer is open the title is shown instead, and
				// onDrawerClosed swaps them back.
				if ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment") != null)
						&& getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment").isVisible()
						|| ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment") != null
						&& getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment").isVisible()))) {
					txtActionBarTitleView.setVisibility(View.VISIBLE);
					searchView.setVisibility(View.GONE);
				}
				// An upgraded right drawer only swaps its bulb text to the arrow; every other
				// opening is handled as the left drawer below.
				if (drawerView == RightNavigationMenuHelper.getInstance().rightNavView &&
						AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
					rightNavbtn.setVisibility(View.GONE);
					RightNavigationMenuHelper.getInstance().bulb.setText(R.string.right_menu_arrow);
				} else {
					CommonUtilities.getInstance();
					CommonUtilities.hideSoftKeyboard(ChannelConnectActivity.this);
					// The title becomes the branded nav-bar title when present, otherwise the app
					// title font icon, and the right drawer is closed if it is open and allowed.
					if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null &&
							CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle() != null) {
						txtActionBarTitleView.setText(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
					} else {
						txtActionBarTitleView.setText(R.string.App_title_font_icon);
					}
					if (RightNavigationMenuHelper.getInstance().mRightDrawerLayout.isDrawerOpen(RightNavigationMenuHelper.getInstance().rightNavView) &&
							showRightDrawer) {
						RightNavigationMenuHelper.getInstance().mRightDrawerLayout.closeDrawer(RightNavigationMenuHelper.getInstance().rightNavView);
					}
					// After the title change the client logo check, the left menu refresh and the
					// options-menu rebuild run in that order.
					checkIfTrimble();
					updateHomeNLeftNav();
					invalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment") != null)
						&& getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment").isVisible()
						|| ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment") != null) && getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment").isVisible())) {
					txtActionBarTitleView.setVisibility(View.GONE);
					searchView.setVisibility(View.VISIBLE);
				}
				// When the upgraded right drawer closes, the button returns for a logged-in user
				// and the bulb text goes back to its home form.
				if (showRightDrawer && drawerView == RightNavigationMenuHelper.getInstance().rightNavView
						&& AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
					if (CommonUtilities.getInstance().isLogeedin(getInstance())) {
						rightNavbtn.setVisibility(View.VISIBLE);
					}
					RightNavigationMenuHelper.getInstance().bulb.setText(R.string.home_bulb);
				} else {
					// Restores the title left behind by menu items. "logout" or "refresh", in any
					// case, becomes the branded or default app title; "Knowledge Center" with
					// FEATURE_TRIMBLE_CLIENT becomes a bold "Knowledge"; any other non-null title
					// is written back unchanged.
					String actionBarTitle = getActionBarTitle();
					if (actionBarTitle != null && (actionBarTitle.equalsIgnoreCase("logout") || actionBarTitle.equalsIgnoreCase("refresh"))) {

						if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null &&
								CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle() != null) {
							getInstance().setTitle(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
						} else {
							getInstance().setTitle(R.string.App_title_font_icon);
						}
						checkIfTrimble();
					} else if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT") &&
							actionBarTitle != null && actionBarTitle.equalsIgnoreCase("Knowledge Center")) {
						getInstance().setTitle("Knowledge");
						getInstance().txtActionBarTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					} else if (actionBarTitle != null) {
						getInstance().setTitle(actionBarTitle);
						checkIfTrimble();
					}
					// Rebuilds the options menu for whichever screen the drawer uncovered.
					invalidateOptionsMenu();
				}
			}
		});

		// Clicking the action bar menu icon or app icon toggles the drawer menu.
		txtActionBarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigationDrawerMotion();
			}
		});
		txtActionBar_appicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationDrawerMotion();
			}
		});
		// Cleared on each creation so the home data is treated as not yet downloaded.
		isHomeElasticDataDownloaded = false;
		/**
		 * Initializing local data.
		 */
		CacheHandler.getInstance().initializeLocalData(ChannelConnectActivity.this);
		getAllCommonLocalizedText();

		// whether the user is logged in
		boolean runCheck1 = runCheck.getBoolean("LOGGEDIN", false);
		// whether the login was done by scanning the QR code
		boolean isLoginWithScanner = runCheck.getBoolean("ISLOGINWITHSCANNER", false);

		// User came from notification
		if (getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", Context.MODE_PRIVATE).getBoolean("IS_FROM_PUSH", false) && getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
			notificationData = getIntent().getStringExtra("JSON_PUSH_EXTRA");
		}
		// Start screen, in order: the organisation screen for a not-logged-in user when
		// FEATURE_SHOW_ORGANIZATION_SCREEN is on; the remember-password rules when
		// FEATURE_LOGIN_REMEMBER_PWD is on; otherwise the general login check. For example, a
		// remembered password, no locator feature and LOGGEDIN true opens home.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_ORGANIZATION_SCREEN") && !runCheck1) {
			moveToFragment(getOrganizationFragment());
		} else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOGIN_REMEMBER_PWD")
			) {
			if (runCheck.getBoolean("REMEMBER_PASSWORD", false)) {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
					button_login.setVisibility(View.VISIBLE);
					moveToFragment(getHomeFragment());
				} else if (runCheck1) {
					moveToFragment(getHomeFragment());
				} else if (!isLoginWithScanner) {
					mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					moveToFragment(getLoginFragment());
				} else if (isLoginWithScanner) {
					mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					moveToFragment(getLoginWithScanFragment());
				}
			} else {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
					button_login.setVisibility(View.VISIBLE);
					disablePageViewer();
					moveToFragment(getHomeFragment());
				} else if (!isLoginWithScanner) {
					mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					moveToFragment(getLoginFragment());
				} else if (isLoginWithScanner) {
					mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					moveToFragment(getLoginWithScanFragment());
				}
			}
		} else {
			// A signed-out user with the locator feature sees home unless a push payload is
			// waiting; without that feature checkLoginStatus decides, using the LOGGEDIN
			// preference rather than isLogeedin.
			if (!CommonUtilities.getInstance().isLogeedin(getInstance())) {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
					if (notificationData != null) {
						moveToFragment(getLoginFragment());
					} else {
						button_login.setVisibility(View.VISIBLE);
						disablePageViewer();
						moveToFragment(getHomeFragment());
					}
				} else {
					checkLoginStatus(true, isLoginWithScanner, runCheck1);
				}
			} else {

				// Restores the saved global product filter before home opens. If the stored string
				// is null, Gson.fromJson returns null and a null model is set.
				String globalFilterModel = CommonUtilities.getInstance().getPreference(this, "GLOBAL_FILTER_MODEL");
				Gson gson = new Gson();
				GlobalFilterModel model = gson.fromJson(globalFilterModel, GlobalFilterModel.class);
				GlobalFilterDetails.getInstance().setGlobalFilterModel(model);
				checkLoginStatus(true, isLoginWithScanner, runCheck1);
			}
		}

		// A one-time snapshot at launch: each flag is true only when the active network is
		// connected and of that exact type, and both are false offline.
		NetworkDetector.isWifi = isWiFiEnabled();
		NetworkDetector.isCellularSelected = isCellularNetworkEnabled();
		ApplicationContext.isFirstLaunch = true;
		ApplicationContext.isAppDataCachingFirstTime = true;
		// The device's ANDROID_ID serves as the mobile id for the logger service and is written to
		// the debug log.
		MZService.mobileId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), "IMEI is :" + MZService.mobileId);

		// Forcing the framework's private sHasPermanentMenuKey flag to false makes it report no
		// hardware menu key, so the action bar keeps an overflow button. Where the field is
		// missing or inaccessible the exception is only printed.
		ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
		try {
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(viewConfiguration, false);
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		try{
			// The network manager is configured from the services.properties asset; if the asset
			// can't be opened the error is only logged and start-up continues.
			NetworkFactory.getNetworkManager().init(getAssets().open("services.properties"),this);
		} catch (IOException e){
			Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
		}

		// A file shared into the app opens the share screen at once for a logged-in user;
		// otherwise the intent is kept in shareIntentData for later.
		if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_SEND)){
			if(runCheck1){
				checkForShareFeature(getIntent());
			}else{
				shareIntentData = getIntent();
			}
		}

		// The update check is asynchronous and only shows a dialog when its response asks for one.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_UPDATE_APP_DIALOG")) {
			getUpdatedAppDetails();
		}



	}



    /**
     * Used by the inbox picker result. It records the chosen block in CDBOfflineDataHolder and
     * sets isFromGlobalInbox, then starts the matching block's specs in content_frame. itemSrc
     * must be non-null, and matching ignores case. SB_SERVICE and unknown values stop after the
     * holder and the flag.
     */
    public void launchInboxForSelectedSB(String itemSrc, String mSelectedItemName) {

        NavMenu sb = new NavMenu();
        sb.setItemName(mSelectedItemName);
        sb.setItemSrc(itemSrc);
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(sb);
        CommonUtilities.getInstance().isFromGlobalInbox = true;

        // Registration picks its meta or plain specs from the REGISTARTION_WITH_META feature,
        // spelled as the code checks it, and is the only branch that clears isFrmQV.
        if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            isFrmQV = false;
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "REGISTARTION_WITH_META"))
                RegistrationSpecsMeta.getInstance().initRegistrationSpecs(0, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            else
                RegistrationSpecs.getInstance().initRegistrationSpecs(0, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            // The selected entry is the localised registration label resolved by getLocaleString
            // from the label resource and the chosen name.
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.LABEL_REGISTRATION), NavigationMenuHelper.getInstance().mSelectedItemName));

        }else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            // Support opens its inbox at index 0, through the plain or the meta specs according to
            // SUPPORT_WITH_META, and marks the route as redirected from a block.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META"))
                SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0, "inbox");

            else
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0, "inbox");
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
        }else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {

            // This overload always uses the meta variant of the service plan specs, in "inbox"
            // mode.
            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "inbox");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {

            // Forms start through initInspectionSpecs, while inspections below use
            // initInspectionSpecsInbox; both get an empty bundle and their own block id.
            InspectionSpecs.getInstance().initInspectionSpecs(null,ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, new Bundle(),"SB_FORMS");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {

            InspectionSpecs.getInstance().initInspectionSpecsInbox(null,ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, new Bundle(),"SB_INSPECTION");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.Label_Inspection), NavigationMenuHelper.getInstance().mSelectedItemName));

        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            // Parts support reuses the support specs with index 1 instead of the 0 used for plain
            // support.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META")){
                SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1, "inbox");

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

            }
            else {
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1, "inbox");

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

            }
        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {

            // Parts order goes through PartsSpecs with the "Parts Order" screen name and no
            // bundle; returns use the same specs with a bundle that marks the inbox route.
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", null);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
        else if (itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            // Service order, service quote and warranty each start their own specs and mark the
            // route as redirected from a block before the left menu is updated.
            ServiceOrderSpecs.getInstance().initServiceOrderSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.LABEL_SERVICE_ORDER), NavigationMenuHelper.getInstance().mSelectedItemName));
        }
        else if (itemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {

            ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_QUOTE", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
        else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {

            WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,null);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
        else if (itemSrc.equalsIgnoreCase("SB_RETURNS")) {
            Bundle bundle=new Bundle();
            bundle.putString("INBOX","sb_inbox");
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Returns", bundle);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_RETURNS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
    }

    /**
     * Deep-link inbox for a block, taking a serial or record value in SBName. Unlike the
     * two-argument overload it stores no NavMenu, sets no global-inbox flag and uses only the
     * plain specs. Apart from registration, the selected name is a fixed English label, not
     * mSelectedItemName.
     */
    public void launchInboxForSelectedSB(String itemSrc, String mSelectedItemName, String SBName) {

        if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {

            RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {

            // SBName is passed on to the support inbox; the selected entry is always shown as
            // "Support".
            SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
        }else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {

            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Plan";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {

            // Forms and inspections open in "SEARCH" mode with SBName as the search value and
            // itemSrc telling the two blocks apart.
            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName,itemSrc);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Forms";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {

            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName,itemSrc);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Inspection";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
    }



    /**
     * Opens a new or given record of one block. runId names the block, sbSrc is the mode passed on
     * (onNewIntent passes "NEW"), and recordId identifies the record. Registration and service
     * plan start their specs without touching the left menu.
     */
    private void launchNewForSelectedSB(String runId, String sbSrc, String mSelectedItemName, String recordId) {
        if (runId.equalsIgnoreCase("SB_REGISTRATION")) {
            RegistrationSpecs.getInstance().initRegistrationSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
        } else if (runId.equalsIgnoreCase("SB_SUPPORT")) {
            // recordId is passed on to the support specs.
            SupportSpecs.getInstance().initSupportSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, recordId);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (runId.equalsIgnoreCase("SB_SERVICE")) {
            // nothing is opened for the plain service block
        } else if (runId.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            // Service quote and order both go through ServiceSpecs with the record in
            // SELECTED_ENTITY_ID; their selected name is set but the left menu adapters are not
            // refreshed here.
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Quote";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", recordId);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Quote", mDataBundle);
        } else if (runId.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", recordId);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", mDataBundle);
        } else if (runId.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
        } else if (runId.equalsIgnoreCase("SB_FORMS")) {
            // The menu is first marked "PDI". With no recordId the forms specs start with a null
            // record; with one, the inspection opens in "SEARCH" mode with IS_IT_FROM_SERVICE_SB
            // and INSPECTION_ID, and the selection is re-marked with mSelectedItemName. For
            // example, recordId "42" ends with the caller's name selected.
            NavigationMenuHelper.getInstance().mSelectedItemName = "PDI";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            if (recordId == null) {
                InspectionSpecs.getInstance().initInspectionSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList, recordId, "SB_FORMS");
            } else {
                Bundle mDataBundle = new Bundle();
                mDataBundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                mDataBundle.putString("INSPECTION_ID", recordId);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                        this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        mDataBundle, runId);

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            }
        }else if (runId.equalsIgnoreCase("SB_INSPECTION")) {
            // Same two paths as forms, but the menu is first marked "INSPECTION" and the block id
            // is SB_INSPECTION.
            NavigationMenuHelper.getInstance().mSelectedItemName = "INSPECTION";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            if (recordId == null) {
                InspectionSpecs.getInstance().initInspectionSpecs(sbSrc, ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList, recordId, "SB_INSPECTION");
            } else {
                Bundle mDataBundle = new Bundle();
                mDataBundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                mDataBundle.putString("INSPECTION_ID", recordId);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                        this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        mDataBundle, runId);

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            }
        }
    }

    /**
     * Hides the pager dots and locks the home pager on its first page.
     */
    public void disablePageViewer() {
        ll_dots.setVisibility(View.GONE);
        setPagerHome(false);
    }

    /**
     * The dots stay hidden under FEATURE_DISABLE_HOME_PAGER, yet the pager is unlocked either way.
     */
    public void enablePageViewer() {
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_HOME_PAGER"))
            ll_dots.setVisibility(View.GONE);
        else
            ll_dots.setVisibility(View.VISIBLE);
        setPagerHome(true);
    }

    /**
     * Calendar-aware variant: only SB_SERVICE_ORDER uses isItFromCalender, adding IS_FROM_CALENDER
     * to the bundle, selecting the menu entry and hiding the bottom bar. Every other block is
     * delegated to the four-argument overload and the flag is dropped.
     */
    private void launchNewForSelectedSB(String runId, String sbSrc, String mSelectedItemName, String mSelectedSbEntity, boolean isItFromCalender) {
        if (runId.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            Bundle mDataBundle = new Bundle();
            mDataBundle.putString("SELECTED_ENTITY_ID", mSelectedSbEntity);
            mDataBundle.putBoolean("IS_FROM_CALENDER", isItFromCalender);
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", mDataBundle);
            NavigationMenuHelper.getInstance().setSelectedItem(
                    "SB_SERVICE_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
            ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
        } else {
            launchNewForSelectedSB(runId, sbSrc, mSelectedItemName, mSelectedSbEntity);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * launchInboxActivity starts the picker with INBOX_REQUESTCODE; SELECTED_INBOX_SRC must be
     * present in the result, because the launch compares it with equalsIgnoreCase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inbox picker hands back the chosen queue, which opens here.
        if (requestCode == InboxActivity.INBOX_REQUESTCODE && resultCode == RESULT_OK && data != null)
            launchInboxForSelectedSB(data.getStringExtra("SELECTED_INBOX_SRC"), data.getStringExtra("SELECTED_INBOX_NAME"));
    }

    /**
     * Handles intents delivered to the running activity. The four checks below are independent, so
     * an intent carrying extras for more than one of them runs each matching branch in turn.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push payload opens its record directly without going through an inbox, then
        // IS_FROM_PUSH is cleared so a later onCreate does not treat the launch as a push.
        SmartBlockHandler sbHandler = new SmartBlockHandler(getInstance());
        if (intent.getStringExtra("JSON_PUSH_EXTRA") != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            sbHandler.openRecordWithOutInbox(intent.getStringExtra("JSON_PUSH_EXTRA"));
            SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putBoolean("IS_FROM_PUSH", false);
            mEditor.commit();
        }
        // Serial-number deep link: needs name, source, option and serial extras. INBOX opens the
        // three-argument inbox; NEW opens a record in "NEW" mode with the serial as record id,
        // through the calendar variant when IS_FROM_CALENDER is true. Each value is trimmed, so
        // every one must be non-null.
        if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                intent.getStringExtra("SELECTED_INBOX_NAME") != null) {
            if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                    intent.hasExtra("SELECTED_INBOX_SRC") &&
                    intent.hasExtra("SELECTED_SB_OPT") && intent.hasExtra("SELECTED_SERIAL_NUM")) {
                if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                    launchInboxForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
                } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                    if (intent.getBooleanExtra("IS_FROM_CALENDER", false)) {
                        launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                                "NEW",
                                intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                                intent.getStringExtra("SELECTED_SERIAL_NUM").trim(), true);
                    } else {
                        launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                                "NEW",
                                intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                                intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
                    }
                }
            }
        }
        // Customer 360 deep link: needs name, source, option, customer reference and the three
        // attribute extras. The entity name and business-entity JSON are passed untrimmed and may
        // be null.
        if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                intent.getStringExtra("SELECTED_INBOX_NAME") != null) {
            if (intent.hasExtra("SELECTED_INBOX_NAME") &&
                    intent.hasExtra("SELECTED_INBOX_SRC") &&
                    intent.hasExtra("SELECTED_SB_OPT") &&
                    intent.hasExtra("SELECTED_CUST_REF") &&
                    intent.hasExtra("SELECTED_ATTR_NAME") &&
                    intent.hasExtra("SELECTED_ATTR_TYPE") &&
                    intent.hasExtra("SELECTED_ATTR_TYPE_VAL")) {
                if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                    launchInboxFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_INBOX_NAME").trim(),
                            intent.getStringExtra("SELECTED_CUST_REF").trim(),
                            intent.getStringExtra("SELECTED_ATTR_NAME").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(),
                            intent.getStringExtra("SELECTED_ENTITY_NAME"));
                } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                    launchNewFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(),
                            intent.getStringExtra("SELECTED_CUST_REF").trim(),
                            intent.getStringExtra("SELECTED_ATTR_NAME").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE").trim(),
                            intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(),
                            intent.getStringExtra("BUSINESS_ENTITY_OBJ"));
                }
            }
        }

        // Hand-off from the signed-out cart: the pick list JSON and cart flags go into the
        // arguments of home for a logged-in user, otherwise of login. Mode 1 clears the back stack
        // first, and any failure is only printed.
        if (intent.hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && intent.getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false)) {
            try {
                Fragment fragment;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_WITHOUT_LOGIN_CART", true);
                bundle.putBoolean("FROM_CART", true);
                bundle.putString("PICK_LIST_JSON", intent.getStringExtra("PICK_LIST_JSON"));
                if (intent.getBooleanExtra("IS_FROM_LOGGED_IN_USER", false)) {
                    fragment = ChannelConnectActivity.getInstance().getHomeFragment();
                } else {
                    fragment = ChannelConnectActivity.getInstance().getLoginFragment();
                }
                fragment.setArguments(bundle);
                isTrimbleLoginbtnPressed = true;
                moveToFragment(fragment, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each common label it looks up the localised display value of the resource key and, when
     * that is null, falls back to a bundled resource string. The results go into
     * LocalizationCommonMessages, which the progress dialogs read. It runs in onCreate and again
     * after the app cache download so freshly loaded labels replace the defaults.
     */
    public void getAllCommonLocalizedText() {
        String loading_text = "", info_lbl_txt = "", check_inet_msg = "", ok_text = "", cant_connect_txt = "";
        String device_blocked_msg = "", device_blocked_title_msg = "";
        loading_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT);

        info_lbl_txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_INFO_TXT);

        check_inet_msg = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN_TXT);

        ok_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK_TEXT);

        cant_connect_txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER))
                != null ? LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER))
                : ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_CANT_CONNECT_TO_SERVER);


        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(loading_text);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(info_lbl_txt);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(check_inet_msg);
        LocalizationCommonMessages.getInstance().setLocalised_ok(ok_text);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cant_connect_txt);

        // Device-block texts come from getLocaleMessageString, given a message code and a default
        // text.
        device_blocked_msg = LocalizationHelper.getInstance().getLocaleMessageString(ChannelConnectActivity.this.getString(R.string.msg_code_device_block), ChannelConnectActivity.this.getString(R.string.device_block_msg));
        LocalizationCommonMessages.getInstance().setDeviceBlockMsg(device_blocked_msg);
        device_blocked_title_msg = LocalizationHelper.getInstance().getLocaleMessageString(ChannelConnectActivity.this.getString(R.string.msg_code_device_block_title), ChannelConnectActivity.this.getString(R.string.device_block_title_msg));
        LocalizationCommonMessages.getInstance().setDeviceBlockTitleMsg(device_blocked_title_msg);
    }

    /**
     * Starts the inbox picker with empty current block name and source; its choice comes back
     * through onActivityResult.
     */
    public void launchInboxActivity() {

        Intent mInboxIntent = new Intent(getInstance(), InboxActivity.class);
        mInboxIntent.putExtra("CURRENT_SB_NAME", "");
        mInboxIntent.putExtra("CURRENT_SB_SRC", "");
        ChannelConnectActivity.getInstance().startActivityForResult(mInboxIntent, InboxActivity.INBOX_REQUESTCODE);
    }

    /**
     * Asynchronous update check: the query holds the app code from appversion.properties and an
     * instance key, and is sent through ElasticSearchHandler to getFullURL with the user name and
     * password from elasticsearch_details.properties. Nothing is sent when either is missing, and
     * any exception is only printed.
     */
    public void getUpdatedAppDetails() {
        try {
            ElasticRespListener mListener = new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progresscount) {
                }

                @Override
                public void OnTaskCompleted(String mResponse) {
                    if (mResponse != null) {
                        try {
                            JSONObject jObj = new JSONObject(mResponse);
                            // Reads the search response shape hits.hits and uses only the first
                            // hit's _source; a missing key throws a JSONException that is caught
                            // and printed, so no dialog appears.
                            JSONArray allHits = jObj.getJSONObject("hits").getJSONArray("hits");
                            if (allHits != null && allHits.length() > 0) {
                                JSONObject singleObject = allHits.getJSONObject(0);
                                JSONObject sourceObj = singleObject.getJSONObject("_source");
                                UpdateAppDetails updateAppResponse = new Gson().fromJson(sourceObj.toString(), UpdateAppDetails.class);
                                if (updateAppResponse != null) {
                                    // Below the minimum supported version the dialog is mandatory;
                                    // otherwise it is optional and appears only when
                                    // isUpdateAvailable reports a newer or different version.
                                    if (isAppSupportMinVersion(updateAppResponse)) {
                                        if (isUpdateAvailable(updateAppResponse)) {
                                            showUpdateAppDialog(updateAppResponse, false);
                                        }
                                    }else {
                                        showUpdateAppDialog(updateAppResponse, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            Properties properties = CommonUtilities.getInstance().getServiceProperties(getInstance(), "appversion.properties");
            Map<String, String> updateAppProperty = new HashMap<>();
            updateAppProperty.put("appCode", properties.getProperty("APP_CODE"));
            updateAppProperty.put("instance", "dev");

            Properties elasticSearchProperty = CommonUtilities.getInstance().getServiceProperties(getInstance(),
                    "elasticsearch_details.properties");
            if (getFullURL() != null && elasticSearchProperty != null) {
                String mUserName = elasticSearchProperty.getProperty("ELASTIC_API_USERNAME");
                String mPassword = elasticSearchProperty.getProperty("ELASTIC_API_PASSWORD");
                ElasticSearchHandler.getInstance().getData(getInstance(),
                        getFullURL(), "search", false, -1,
                        mUserName, mPassword, updateAppProperty, mListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





	/**
	 * Builds the update dialog from the server details, using resource strings as fallbacks for
	 * each label. A mandatory update makes it non-cancelable, shows the hint and the exit button
	 * and hides remind-me-later. Otherwise back dismisses it, but an outside touch never does.
	 */
	public void showUpdateAppDialog(final UpdateAppDetails details, boolean isUpdateMandatory) {
		final Dialog dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.update_app_layout);
		Button btnRemindMeLater = (Button) dialog.findViewById(R.id.btnRemindLater);
		Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
		Button btnExit = (Button) dialog.findViewById(R.id.btnexit);
		TextView tvVersion = (TextView) dialog.findViewById(R.id.txtVersionNoVal);
		TextView tvFeaturesAdded = (TextView) dialog.findViewById(R.id.txtFeaturesAdded);
		TextView tvAppName = (TextView) dialog.findViewById(R.id.txtTitleName);
		TextView tvUpdateDesc = (TextView) dialog.findViewById(R.id.txtNewFeatureTitle);
		TextView tvMandatory = (TextView) dialog.findViewById(R.id.txtMandatoryHint);
		ImageView ivAppIcon = (ImageView) dialog.findViewById(R.id.app_icon);
		try {
			if (details != null) {
				tvVersion.setText(details.getVersionName());
				tvAppName.setText(LocalizationHelper.getInstance().getLocaleString(details.getTitle(), getResources().getString(R.string.NEW_UPDATE_AVAIL)));
				btnRemindMeLater.setText(LocalizationHelper.getInstance().getLocaleString(details.getRemindMeButton(), getResources().getString(R.string.REMIND_LATER)));
				btnUpdateNow.setText(LocalizationHelper.getInstance().getLocaleString(details.getUpdateNowButton(), getResources().getString(R.string.UPDATE_NOW)));
				tvUpdateDesc.setText(LocalizationHelper.getInstance().getLocaleString(details.getDescName(), getResources().getString(R.string.WHATS_NEW)));
				// Each non-null feature becomes one ". text" line; for example "Maps", null,
				// "Chat" gives ". Maps\n. Chat\n".
				int length = details.getNewFeatures() != null ? details.getNewFeatures().size() : 0;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < length; i++) {
					if (details.getNewFeatures().get(i).getFeature() != null) {
						sb.append(". " + details.getNewFeatures().get(i).getFeature() + "\n");
					}
				}
				tvFeaturesAdded.setText(sb.toString());
				// The icon is this app's own launcher icon, read from the package manager.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				ivAppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(this.getPackageManager()));

				if (isUpdateMandatory) {
					dialog.setCancelable(false);
					if (details.getMinSupportedVersion() != null) {
						tvMandatory.setText(LocalizationHelper.getInstance().getLocaleString(details.getMinSupportedVersion().getMandatoryHint(), getResources().getString(R.string.MANDATORY_HINT)));
					}
					tvMandatory.setVisibility(View.VISIBLE);
					btnRemindMeLater.setVisibility(View.GONE);
					btnExit.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Exit finishes the activity; in the mandatory case it is the only way out besides
		// updating.
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getInstance().finish();
			}
		});
		btnRemindMeLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnUpdateNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Store builds open the store's app page by package name through its app scheme
				// and fall back to the web page when no app handles that intent; other builds open
				// details.getStoreUrl. The dialog stays open after either.
				if (details.isStoreBuild()) {
					String pkgName = getPackageName();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(details.getStoreUrl())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// A transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * True when the server's version code is higher than the installed one, or its trimmed version
	 * name differs from the installed name ignoring case. For example installed 12 "2.3" against
	 * server 12 "2.4" gives true, and against 11 "2.3" gives false. An installed code of zero or
	 * less, a null name or any exception gives false.
	 */
	public boolean isUpdateAvailable(UpdateAppDetails versionData) {
		boolean isUpdateAvailable = false;
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pInfo != null) {
				int version = pInfo.versionCode;
				String versionName = pInfo.versionName;
				if (version > 0 && versionName != null) {
					if (versionData.getVersionCode() > version || !versionData.getVersionName().trim().equalsIgnoreCase(versionName)) {
						isUpdateAvailable = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdateAvailable;
	}

	/**
	 * Assumes support unless the manifest version code is above zero and lower than the server's
	 * minimum supported code; for example 10 against a minimum of 12 gives false. Any exception
	 * leaves the result true.
	 */
	public boolean isAppSupportMinVersion(UpdateAppDetails updateDetails) {
		boolean isAppSupport = true;
		try {
			int currentVersionCode = CommonUtilities.getInstance().getVersionCodeFromManifest(this);
			if (currentVersionCode > 0) {
				if (updateDetails.getMinSupportedVersion() != null) {
					if (CommonUtilities.getInstance().getVersionCodeFromManifest(this) < updateDetails.getMinSupportedVersion().getVersionCode()) {
						isAppSupport = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAppSupport;
	}

	/**
	 * Joins URL, INDEX_NAME and TYPE from the appversion properties with no separator added, so
	 * the values must carry their own slashes. A missing key is concatenated as the text "null";
	 * an unreadable file or any exception gives null.
	 */
	public String getFullURL() {
		String url = null;
		try {
			InputStream propFileStream = ServiceManager.getInstance().loadPropertiesFile(getInstance(), "appversion");
			if (propFileStream != null) {
				Properties properties = ServiceManager.getInstance().getServiceProperties(propFileStream);
				if (properties != null) {
					url = properties.getProperty("URL") + properties.getProperty("INDEX_NAME") + properties.getProperty("TYPE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Registers for CONNECTIVITY_ACTION broadcasts, creating the receiver only on the first call.
	 */
	public void registerConnectivityReciever() {
		if (reciever == null) {
			reciever = new ConnectivityReceiver();
		}
		// A call while the receiver is already registered does nothing.
		if (isInternetReceiverStarted) {
			return;
		}
		registerReceiver(reciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isInternetReceiverStarted = true;
	}

	/**
	 * Unregisters only a receiver this activity registered, and releases the sync receiver in the
	 * same case.
	 */
	private void unregisterConnectivityReciever() {
		if (reciever != null && isInternetReceiverStarted) {
			unregisterReceiver(reciever);
			isInternetReceiverStarted = false;
			// The sync receiver is released only when a connectivity receiver was registered here.
			NetworkDetector.unregisterSyncReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first keeps the receiver from outliving the activity it was registered on.
		unregisterConnectivityReciever();
		super.onDestroy();
	}

	/**
	 * Builds, but does not show, a non-cancelable spinner with the localised loading text, or the
	 * msg_loading resource when no localised text is loaded yet.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if (localised_loadingplswait_text == null) {
			progressDialog.setMessage(getResources().getText(R.string.msg_loading));
		} else {
			progressDialog.setMessage(localised_loadingplswait_text);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}

	/**
	 * Home counts as visible when the fragment tagged with HomeFragment's class name is visible,
	 * or else when the static HomeFragment instance is.
	 */
	public boolean isHomeScreenVisible() {
		if (getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null &&
				getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment").isVisible() == true) {
			return true;
		} else {
			if (HomeFragment.getInstance() != null && HomeFragment.getInstance().isVisible()) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Shows a cancelable spinner unless the activity is finishing, then asks AppDataHolder to
	 * download the whole app cache and report through a ResultReceiver. Its Handler is created on
	 * the calling thread, so results arrive there.
	 */
	public void updateCompleteAppCache() {
		progressDialog = setUIForProgressDialog();
		if (progressDialog != null) {
			if (!getInstance().isFinishing()) {
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}

		ResultReceiver receiver = new ResultReceiver(new Handler()) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {
					if (resultData.containsKey("intent_service_result")) {
						String serviceResult = resultData.getString("intent_service_result");
					}
					// Any non-null REQUEST_NAME switches the message to the cache-update text;
					// both branches set the same text.
					if (resultData.containsKey("REQUEST_NAME")) {
						if (resultData.getString("REQUEST_NAME") != null) {
							String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
							if (localised_loadingplswait_text != null && !localised_loadingplswait_text.isEmpty()) {
								progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
							} else {
								progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
							}
						}
					}
					// Bundle.getInt gives 0 when the key is absent, so a result without
					// waitingIntentCount is treated as the end of the downloads.
					int waitingIntentCount = resultData.getInt("waitingIntentCount");
					// All queued download requests have finished
					if (waitingIntentCount == 0) {
						// On completion the labels are reloaded before the home screen and left
						// menu are refreshed, so both show the new text.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						getAllCommonLocalizedText();
						updateHomeNLeftNav();
						isLocalLabelsLoaded = true;
					}
				}
			}
		};

		AppDataHolder.downloadCompleteAppCache(getInstance(), receiver);
	}

	/**
	 * Replaces the shared progressDialog field and returns it, non-cancelable with the localised
	 * loading text or a fixed English fallback.
	 */
	public ProgressDialog setUIForProgressDialog() {
		final String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		progressDialog = new ProgressDialog(getInstance());
		if (localised_loadingplswait_text == null) {
			progressDialog.setMessage("Loading Please wait...");
		} else {
			progressDialog.setMessage(localised_loadingplswait_text);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Opens global search in quick-search mode for SB_PARTNER360 with an empty search text; the
	 * block is also set on the activity's static smartBlockToSearch.
	 */
	private void launchGlobalSearch(String type) {
		Bundle bundle = new Bundle();
		Intent searchIntent = new Intent(this, GlobalSearchResultDisplayActivity.class);
		bundle.putString("selectedSmartBlock", "SB_PARTNER360");
		bundle.putString("type_of_search", "global_search");
		bundle.putString("FORM_TYPE", type);
		bundle.putString("search_text", "");
		bundle.putBoolean("IS_QUICK_SEARCH",true);
		searchIntent.putExtras(bundle);
		GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
		startActivity(searchIntent);
	}

	public void updateNotificationCountCount(int count) {
	}

	/**
	 * Refreshes the left menu list and the static floating menu adapter, each only if it exists,
	 * after the selected item changed.
	 */
	private void updateLeftNavDrawerAdapter() {
		if (NavigationMenuHelper.getInstance().leftMenuListAdapter != null) {
			NavigationMenuHelper.getInstance().leftMenuListAdapter.notifyDataSetChanged();
		}
		if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
			NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
		}
	}

	public Fragment getOrganizationFragment() {
		return null;
	}

	/**
	 * The support specs read assets and resources through this activity until a part is opened.
	 */
	public void initChannelConnectSpecs() {
		SupportSpecs.getInstance().activityInstance = this;
		SupportSpecs.getInstance().mainActivityInstance = this;
		typeface_images = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
	}

	/**
	 * Fetches a fresh branding manager and initialises it from brand.properties, closing the
	 * stream afterwards. A missing asset returns null; any other read error is printed and the
	 * branding properties are still requested. The result is cast to whatever subtype the caller
	 * expects.
	 */
	public <T extends MZBrandCommon> T getMZBranding() {
		brandManager = BrandingFactory.getBrandingManager();
		try (InputStream inputStream = getAssets().open("brand.properties")) {
			brandManager.init(inputStream);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
	}

	/**
	 * branding is assigned before the theme call so it can be read during the rest of onCreate.
	 */
	public void setAppTheme() {
		branding = getMZBranding();
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}

	/**
	 * The database is created only when the USE_COUCHDB feature is on and a name is available. On
	 * success the entities are mapped to block names and one view is created per block in the
	 * offline list.
	 */
	public void setupDB() {
		CouchbaseHandler.getInstance().loadCouchDBProperties(this);
		// the user's offline store, with a view for each smart block kept offline
		String databaseName = com.selvimex.androidutils.Utils.getInstance().getCouchDBName(this);
		if (databaseName != null && AccessControlManager.getInstance().isFeatureIncluded(this, "USE_COUCHDB")) {
			CouchbaseHandler.getInstance().createCouchDB(this, databaseName, new com.selvimex.couchbase.DatabaseCreateListener() {
				@Override
				public void onSuccess(com.couchbase.lite.Database database) {
					CouchbaseHandler.getInstance().mapEntitiesAndSBNames(ChannelConnectActivity.this);
					for (String sbName : CDBOfflineDataHolder.getInstance().getOfflinSBList().keySet())
						CouchbaseHandler.getInstance().createCouchDBSBView(sbName);
				}
			});
		}
		offlineDataModelList = new ArrayList<>();
		offlineList = new ArrayList<>();
	}

	/**
	 * Calls the runtime action bar's private setHasEmbeddedTabs through reflection so tabs stay in
	 * their own row. getDeclaredMethod finds only methods declared on that exact class, so any
	 * failure is logged and the layout is left as it is.
	 */
	public void forceActionBarTabsToStayBelow() {
		try {
			ActionBar actionBar = getSupportActionBar();
			Method setHasEmbeddedTabs = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabs.setAccessible(true);
			setHasEmbeddedTabs.invoke(actionBar, false);
		} catch (Exception e) {
			Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), "embedded tabs: " + e);
		}
	}

	/**
	 * Must run after setContentView and before the drawer listener is added, because the listener
	 * reads the right drawer layout, view and bulb assigned here.
	 */
	public void setupBottomsheetViews() {
		layoutBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
		sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
		sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		RightNavigationMenuHelper.getInstance().mRightDrawerLayout = drawer;
		RightNavigationMenuHelper.getInstance().rightNavView = findViewById(R.id.rightNavigationHelper);
		RightNavigationMenuHelper.getInstance().bulb = (TextView) findViewById(R.id.right_nav_bulb);
	}

	/**
	 * Hides the home icon and built-in title so the inflated custom view, stretched across the
	 * bar, supplies both.
	 */
	public void createActionBar() {
		mActionbar = getSupportActionBar();
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
		View customView = getLayoutInflater().inflate(R.layout.cc_custom_actionbar, null);
		mActionbar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		txtActionBarImage = (ImageView) customView.findViewById(R.id.img_actionbar_menu);
		txtActionBar_appicon = (ImageView) customView.findViewById(R.id.img_actionbar_appicon);
		actionbar_client_logo = (ImageView) customView.findViewById(R.id.actionbar_client_logo);
		txtActionBarTitleView = (TextView) customView.findViewById(R.id.txt_actionbar_title);
		rightNavbtn = (TextView) customView.findViewById(R.id.txt_right_nav_btn);
		searchView = customView.findViewById(R.id.actionbar_search_view);
		button_login = (TextView) customView.findViewById(R.id.txt_actionbar_login);
		rightNavbtn.setTypeface(typeface_images);
		// The login button hides itself and opens the login screen, raising the static flag that
		// marks a login started from here.
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isTrimbleLoginbtnPressed = true;
				button_login.setVisibility(View.GONE);
				moveToFragment(getLoginFragment());
			}
		});
		rightNavbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHideRightNavMenu();
			}
		});
		// These views come from the activity layout, not the action bar, so setContentView must
		// already have run.
		frameLayout_content_frame = (FrameLayout) findViewById(R.id.content_frame);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		ll_indicator = (FrameLayout) findViewById(R.id.ll_indicator);
		indicator_dot1 = (TextView) findViewById(R.id.indicator_dot1);
		indicator_dot2 = (TextView) findViewById(R.id.indicator_dot2);
		// With the title view now assigned, the overridden setTitle can show the title font icon.
		setTitle(getString(R.string.App_title_font_icon));
	}

	/**
	 * Looks up the bottom bar views and wires home, inbox, calendar, notifications and cart; the
	 * bar starts hidden and only showBottomOptionsBar makes it visible.
	 */
	public void initializeBottomBarViews() {
		bottomBarLayout = findViewById(R.id.bottom_bar_layout);
		bottom_bar_homeIcon = (Button) findViewById(R.id.bottom_bar_home_icon);
		bottom_bar_calendar_icon = (Button) findViewById(R.id.bottom_bar_calendar_icon);
		bottom_bar_global_Inbox = (Button) findViewById(R.id.bottom_bar_global_inbox);
		btm_bar_customer360_icon = (Button) findViewById(R.id.btm_bar_customer360_icon);
		btm_bar_product360_icon = (Button) findViewById(R.id.btm_bar_product360_icon);
		btm_bar_indirect_time_icon = (Button) findViewById(R.id.btm_bar_indirect_time_icon);
		btm_bar_camera_icon = (Button) findViewById(R.id.btm_bar_camera_icon);
		notification_view = findViewById(R.id.bottom_bar_notification_view);
		bottomBar_notification_bell_img = (TextView) findViewById(R.id.bottom_bar_notification_bell_img);
		bottomBar_notification_badge_progress = (ProgressBar) findViewById(R.id.bottom_bar_notification_badge_progress);
		bottom_bar_cart_view = findViewById(R.id.bottom_bar_cart_view);
		cartIcon = (TextView) findViewById(R.id.bottom_bar_cart_icon);
		cartCount = (TextView) findViewById(R.id.bottom_bar_cart_count);
		cartCountProgress = (ProgressBar) findViewById(R.id.bottom_bar_cart_count_progress);
		scheduleTime = (TextView) findViewById(R.id.txt_schedule_time);
		scheduleTimeDropDown = (TextView) findViewById(R.id.txt_schedule_time_drop_down);
		ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
		bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home clears the back stack and opens a fresh home fragment through
				// checkHomeFragmentInstance.
				checkHomeFragmentInstance(NavigationHandler.getInstance());
			}
		});
		bottom_bar_global_Inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchInboxActivity();
			}
		});
		bottom_bar_calendar_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChannelConnectActivity.this, CalendarActivity.class));
			}
		});
		notification_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenNotificationActivity();
			}
		});
		bottom_bar_cart_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchCartActivity();
			}
		});
		bottomBarLayout.setVisibility(View.GONE);
	}

	/**
	 * The bottom bar shows for a signed-in user of the upgraded home.
	 */
	public void showBottomOptionsBar() {
		// The bar is shown only while CommonUtilities reports a logged-in user; it is re-evaluated
		// on each call.
		if (bottomBarLayout != null) {
			bottomBarLayout.setVisibility(CommonUtilities.getInstance().isLogeedin(this) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Offsets of 0.995 and above flip the arrow on, 0.005 and below flip it off, and values in
	 * between keep the last flip; for example 0.5 passes 0.5 as the parameter with the flip
	 * unchanged.
	 */
	public void setDrawerAnimation(float slideOffset) {
		if (slideOffset >= .995) {
			flipped = true;
			drawerArrowDrawable.setFlip(flipped);
		} else if (slideOffset <= .005) {
			flipped = false;
			drawerArrowDrawable.setFlip(flipped);
		}
		offset = slideOffset;
		drawerArrowDrawable.setParameter(offset);
	}

	/**
	 * A tap does nothing while the left drawer is locked open or closed; otherwise it toggles the
	 * drawer.
	 */
	public void navigationDrawerMotion() {
		DrawerLayout drawerLayout = NavigationMenuHelper.getInstance().mDrawerLayout;
		View leftNav = NavigationMenuHelper.getInstance().leftNavView;
		if (drawerLayout.getDrawerLockMode(leftNav) != DrawerLayout.LOCK_MODE_UNLOCKED) {
			return;
		}
		if (drawerLayout.isDrawerOpen(leftNav)) {
			drawerLayout.closeDrawer(leftNav);
		} else {
			drawerLayout.openDrawer(leftNav);
		}
	}

	/**
	 * Does nothing when either argument is null.
	 */
	public void setDrawerLockMode(DrawerLayout drawerLayout, int lockMode, View drawerView) {
		if (drawerLayout != null && drawerView != null) {
			drawerLayout.setDrawerLockMode(lockMode, drawerView);
		}
	}

	/**
	 * Toggles the right drawer; the drawer listener then updates the right-nav button and bulb.
	 */
	public void showOrHideRightNavMenu() {
		RightNavigationMenuHelper right = RightNavigationMenuHelper.getInstance();
		if (right.mRightDrawerLayout.isDrawerOpen(right.rightNavView)) {
			right.mRightDrawerLayout.closeDrawer(right.rightNavView);
		} else {
			right.mRightDrawerLayout.openDrawer(right.rightNavView);
		}
	}

	/**
	 * For the trimble client the action bar shows the client logo in place of the title on home.
	 */
	public void checkIfTrimble() {
		// Otherwise the logo is hidden and the text title shown again; the client flag is the one
		// cached in onCreate.
		if (isTrimbleClient && isHomeScreenVisible()) {
			actionbar_client_logo.setVisibility(View.VISIBLE);
			txtActionBarTitleView.setVisibility(View.GONE);
		} else {
			hideClientImageOnActionBar();
		}
	}

	/**
	 * Only the logo is null-checked; the title view is assumed to exist whenever the logo does.
	 */
	public void hideClientImageOnActionBar() {
		if (actionbar_client_logo != null) {
			actionbar_client_logo.setVisibility(View.GONE);
			txtActionBarTitleView.setVisibility(View.VISIBLE);
		}
	}

	public void setSelectedHome(boolean isHomeSelected) {
		// Marks the bottom bar's home button as selected; it is skipped when the bottom bar was
		// never set up.
		if (bottom_bar_homeIcon != null) {
			bottom_bar_homeIcon.setSelected(isHomeSelected);
		}
	}

	/**
	 * A disabled home pager stays on its first page and takes no swipes.
	 */
	public void setPagerHome(final boolean isEnabled) {
		// When disabling, the pager returns to page 0. The listener consumes every touch while
		// disabled (true) and passes touches on while enabled, and each call replaces the previous
		// listener.
		if (CustomHomeFragment.getInstance() != null && CustomHomeFragment.getInstance().viewPager != null) {
			if (!isEnabled) {
				CustomHomeFragment.getInstance().viewPager.setCurrentItem(0);
			}
			CustomHomeFragment.getInstance().viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return !isEnabled;
				}
			});
		}
	}

	/**
	 * Does not call the base setTitle, so only the custom title view changes; before
	 * createActionBar the title is only kept in mTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (txtActionBarTitleView != null) {
			txtActionBarTitleView.setText(title);
		}
		mTitle = title;
	}

	/**
	 * Null before the action bar view exists; the drawer-close handler checks for that before
	 * comparing titles.
	 */
	public String getActionBarTitle() {
		return txtActionBarTitleView != null ? txtActionBarTitleView.getText().toString() : null;
	}

	/**
	 * Refreshes the home screen and the left navigation after labels or login state change.
	 */
	public void updateHomeNLeftNav() {
		// The left menu is rebuilt only for the upgraded home; home is refreshed only when it is
		// visible and its static instance exists.
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_CC_UPGRADED"))
			NavigationMenuHelper.getInstance().updateLeftMenu();
		updateLeftNavDrawerAdapter();
		if (isHomeScreenVisible() && HomeFragment.getInstance() != null) {
			NavigationHandler.getInstance().refreshFragment(getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), HomeFragment.getInstance(), true);
		}
	}

	/**
	 * Mode 0 keeps the current back stack.
	 */
	public void moveToFragment(Fragment fragment) {
		moveToFragment(fragment, 0);
	}

	/**
	 * A non-zero mode clears the back stack before the fragment is shown.
	 */
	public void moveToFragment(Fragment fragment, int mode) {
		// A null fragment is silently ignored.
		if (fragment == null) {
			return;
		}
		if (mode != 0) {
			NavigationHandler.getInstance().clearBackStack(getSupportFragmentManager());
		}
		NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getSupportFragmentManager(),
				getSupportFragmentManager().beginTransaction(), fragment, true);
	}

	/**
	 * Swaps in a fragment with a backward slide and no back-stack entry.
	 */
	public void moveBidirectionalFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right)
				.replace(R.id.content_frame, fragment, fragment.getClass().getName())
				.commitAllowingStateLoss();
	}

	/**
	 * Each call removes all action bar tabs and resets standard navigation as a side effect, even
	 * when the fragment is not shown; a new instance is returned every time.
	 */
	public Fragment getHomeFragment() {
		getSupportActionBar().removeAllTabs();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		return isCustomHome ? new CustomHomeFragment() : new HomeFragment();
	}

	/**
	 * This and the fragment getters below return a new, argument-free instance on each call.
	 */
	public Fragment getLoginFragment() {
		return new LoginFragment();
	}

	public Fragment getLoginWithScanFragment() {
		return new LoginwithQRCodeFragment();
	}

	public Fragment getProfileListFragment() {
		return new ProfileListFragment();
	}

	public Fragment getHelpOptionsFragment() {
		return new HelpOptionsFragment();
	}

	public Fragment getContactUsFragment() {
		return new UserFeedbackFragment();
	}

	/**
	 * Marks home as selected in the bottom bar, clears the left-menu selection and the back stack,
	 * then shows a fresh home.
	 */
	public void checkHomeFragmentInstance(NavigationHandler navigationHandler) {
		isFrmQV = false;
		setSelectedHome(true);
		NavigationMenuHelper.getInstance().mSelectedItemName = null;
		navigationHandler.clearBackStack(getSupportFragmentManager());
		navigationHandler.navigateToFragment(R.id.content_frame, getSupportFragmentManager(),
				getSupportFragmentManager().beginTransaction(), getHomeFragment(), true);
	}

	/**
	 * Same reset as home, but sets isFrmQV and shows the plain or custom quick view according to
	 * isCustomHome.
	 */
	public void checkQuickViewFragmentInstance(NavigationHandler navigationHandler) {
		isFrmQV = true;
		navigationHandler.clearBackStack(getSupportFragmentManager());
		navigationHandler.navigateToFragment(R.id.content_frame, getSupportFragmentManager(),
				getSupportFragmentManager().beginTransaction(),
				isCustomHome ? new CustomQuickViewFragment() : new QuickViewFragment(), true);
	}

	/**
	 * Shows home for a signed-in user, else the login screen chosen by the scanner flag.
	 */
	public void checkLoginStatus(boolean isFirstLaunch, boolean isLoginWithScanner, boolean isLoggedIn) {
		if (isLoggedIn) {
			NavigationMenuHelper.getInstance().handleLogoutBehaviour();
			if (isFirstLaunch && AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_CC_UPGRADED")) {
				showBottomOptionsBar();
			}
			moveToFragment(getHomeFragment());
		} else {
			mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			moveToFragment(isLoginWithScanner ? getLoginWithScanFragment() : getLoginFragment());
		}
	}

	/**
	 * Only permissions not yet granted are requested, in one batch; for example, with camera
	 * granted, location and storage are requested together.
	 */
	public void checkAndRequestPermissions() {
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		List<String> needed = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needed.add(permission);
			}
		}
		allPermissionsGranted = needed.isEmpty();
		if (!allPermissionsGranted) {
			ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_FINE_LOCATION);
		}
	}

	/**
	 * getActiveNetworkInfo is null with no active network, which gives false here.
	 */
	public boolean isWiFiEnabled() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isCellularNetworkEnabled() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * The group name is compared case-insensitively, with the literal first so a null group name
	 * gives false.
	 */
	public boolean isTechnicianLoggedIn() {
		return CommonUtilities.getInstance().isLogeedin(this)
				&& "technician".equalsIgnoreCase(CommonUtilities.getInstance().getGroupName(this));
	}

	/**
	 * A file shared into the app opens the global attachments and comments screen with it.
	 */
	public void checkForShareFeature(Intent intent) {
		// The EXTRA_STREAM Uri travels as a string in SHARE_FILE_PATH; without it the screen opens
		// with only the share flag. shareIntentData is cleared so a deferred share is not opened
		// twice.
		Uri sharedFile = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		Intent shareIntent = new Intent(this, GlobalAttachmentsCommentsActivity.class);
		shareIntent.putExtra("isFromShare", true);
		if (sharedFile != null) {
			shareIntent.putExtra("SHARE_FILE_PATH", sharedFile.toString());
		}
		shareIntentData = null;
		startActivity(shareIntent);
	}

	/**
	 * Reads the stored cart as the parts catalog does (the bottom bar's badge shows its count) and opens the
	 * check-out with its items and those the signed-out cart handed on.
	 */
	public void launchCartActivity() {
		Bundle cartBundle = new Bundle();
		// The task runs on AsyncTaskManager.THREAD_POOL. A null or empty result opens check-out
		// with only the in-memory items; otherwise the stored pick list is saved to
		// PickListDetails and its items come first, so a stored item A and an in-memory item B
		// give the order A, B.
		cartBundle.putString("CART_SERVICE_URL", "/cart/retrieve?id=undefined");
		new GetCartListAsyncTaskPost(this, cartBundle, new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				List<PickListItem> items = new ArrayList<>();
				if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
					PickList stored = new UpdatedCartItems(ChannelConnectActivity.this, result, cartCount).getUpdatedPickList();
					PickListDetails.getInstance().setPickList(stored);
					if (stored != null && stored.getListItems() != null) {
						items.addAll(stored.getListItems());
					}
				}
				items.addAll(cartItemsLIst);
				Intent cartIntent = new Intent(ChannelConnectActivity.this, CheckOutActivity.class);
				PickListTemp pickList = new PickListTemp();
				pickList.setListItems(items);
				cartIntent.putExtra("PICK_LIST_JSON", new Gson().toJson(pickList));
				cartIntent.putExtra("FROM_CART", true);
				startActivity(cartIntent);
			}
		}, cartCount, cartCountProgress).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Opens the push notification list; both the bottom bar bell and the action bar badge use it.
	 */
	public void OpenNotificationActivity() {
		startActivity(new Intent(this, PushNotificationListActivity.class));
	}

	/**
	 * Inflates the notification menu item and binds its action view's bell, badge and progress
	 * views, so the menu must define that action layout; the badge shows the current
	 * notification_badge_number.
	 */
	public void ShowNotificationIcon(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.menu_home_notification, menu);
		MenuItem item = menu.findItem(R.id.action_notification);
		View badgeView = item.getActionView();
		txt_notification_bell_img = (TextView) badgeView.findViewById(R.id.txt_notification_bell_img);
		txt_notification_badge = (TextView) badgeView.findViewById(R.id.txt_notification_badge);
		notifications_badge_progress = (ProgressBar) badgeView.findViewById(R.id.notifications_badge_progress);
		txt_notification_bell_img.setTypeface(typeface_images);
		txt_notification_badge.setText(String.valueOf(notification_badge_number));
		txt_notification_badge.setVisibility(notification_badge_number > 0 ? View.VISIBLE : View.GONE);
		badgeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenNotificationActivity();
			}
		});
	}

	/**
	 * Adds the home search menu; no click handling is set here.
	 */
	public void showSearchAndLiveIconsInHome(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.menu_home_search, menu);
	}

	/**
	 * Opens the inbox of a block filtered to one customer attribute (customer 360).
	 */
	public void launchInboxFromCustomer360(String itemSrc, String itemName, String custRef, String attrName,
			String attrType, String attrTypeVal, String entityName) {
		Bundle bundle = new Bundle();
		bundle.putString("SELECTED_CUST_REF", custRef);
		bundle.putString("SELECTED_ATTR_NAME", attrName);
		bundle.putString("SELECTED_ATTR_TYPE", attrType);
		bundle.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
		bundle.putString("SELECTED_ENTITY_NAME", entityName);
		bundle.putString("SELECTED_SB_OPT", "INBOX");
		new SBNavUtils().openNewActivity(this, itemSrc, bundle);
		NavigationMenuHelper.getInstance().mSelectedItemName = itemName;
		updateLeftNavDrawerAdapter();
		NavigationMenuHelper.getInstance().setSelectedItem(itemSrc, itemName);
	}

	/**
	 * Opens a new record of a block prefilled from the customer 360 business entity.
	 */
	public void launchNewFromCustomer360(String itemSrc, String custRef, String attrName, String attrType,
			String attrTypeVal, String businessEntityJson) {
		Bundle bundle = new Bundle();
		bundle.putString("SELECTED_CUST_REF", custRef);
		bundle.putString("SELECTED_ATTR_NAME", attrName);
		bundle.putString("SELECTED_ATTR_TYPE", attrType);
		bundle.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
		bundle.putString("BUSINESS_ENTITY_OBJ", businessEntityJson);
		bundle.putString("SELECTED_SB_OPT", "NEW");
		new SBNavUtils().openNewActivity(this, itemSrc, bundle);
	}
}
