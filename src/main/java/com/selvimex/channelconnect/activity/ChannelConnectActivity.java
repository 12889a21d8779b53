package com.selvimex.channelconnect.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.PartItemCartPostRequest;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.receivers.ConnectivityReceiver;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.logger.MZService;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.support.common.SupportSpecs;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChannelConnectActivity extends AppCompatActivity implements Constants, PushNotificationConstants {

	private static ChannelConnectActivity activityinstance = null;
	private ConnectivityReceiver reciever;

	private ProgressDialog progressDialog;

	public static ChannelConnectActivity getInstance() {
		return activityinstance;
	}

	public static TextView button_login;
	public static boolean isFrmQV;

	public String notificationData;
	public ProgressBar bottomBar_notification_badge_progress;

	public boolean isHomeElasticDataDownloaded = false;
	public static String deviceUUID;

	public boolean showRightDrawer;
	public static boolean isTrimbleLoginbtnPressed = false;
	public MenuanimatonHelper drawerArrowDrawable;
	public ImageView txtActionBarImage;
	public ImageView actionbar_client_logo;
	public TextView txtActionBarTitleView;
	public TextView rightNavbtn;
	public ImageView txtActionBar_appicon;
	public View searchView;
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	public MZBrandCommon branding = null;
	/**
	 * @return the isItFromDownloads
	 */
	public boolean isItFromDownloads() {
		return isItFromDownloads;
	}

	public ProgressBar notifications_badge_progress;
	/**
	 * @param isItFromDownloads
	 *            the isItFromDownloads to set
	 */
	public void setItFromDownloads(boolean isItFromDownloads) {
		this.isItFromDownloads = isItFromDownloads;
	}
	public TextView txt_notification_badge = null;
	public int notification_badge_number = 0;
	public TextView indicator_dot1,indicator_dot2;
	public TextView badge_layout_txt_number;

	public ActionBar mActionbar;
	public FrameLayout ll_indicator;
	public LinearLayout ll_dots;
	public FrameLayout frameLayout_content_frame;
	public Typeface typeface_images;
	public List<PickListItem> cartItemsLIst;
	public Intent shareIntentData = null;
	public boolean isCustomHome = false;
	/**
	 * This field initializer runs while the instance is being constructed, before onCreate assigns
	 * activityinstance, so getInstance() here returns the previous activity or null on a first
	 * launch.
	 */
	boolean isTrimbleClient = AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_TRIMBLE_CLIENT");

	boolean isInternetReceiverStarted = false;
	public LocalizationCommonMessages loc_commonmessages;
	public boolean isLocalLabelsLoaded;



	PartItemCartPostRequest cartList;
	private TextView txt_notification_bell_img = null;

	public boolean isItFromDownloads = false;

	// Header Bottom Bar
	public View bottomBarLayout;
	private boolean flipped;
	public BottomSheetBehavior sheetBehavior;
	private LinearLayout layoutBottomSheet;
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
	TextView cartCount;
    ProgressBar cartCountProgress;
	Context context;
	public TextView scheduleTime;
	public TextView scheduleTimeDropDown;
	public LinearLayout ll_schedule;

	List<OfflineDataModel> offlineDataModelList;
	List<KCOfflineDataModel> offlineList;

	public AlertDialog alertDialog;

	private boolean allPermissionsGranted = true;

	private static final int REQUEST_FINE_LOCATION = 0;

	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new MainActivity().setActivity(this);
		MZDataController.getInstance().setCallingActivity(this);
		new VOCMainActivity().setActivity(this);
		activityinstance = this;
		// The other helpers get this activity before super.onCreate runs, and the static instance
		// is set here so that every isFeatureIncluded(getInstance(), ...) check below sees a
		// non-null activity.
		super.onCreate(savedInstanceState);
		initChannelConnectSpecs();
		// request for App Permission
		if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CHECK_APP_PERMISSION_IN_HOMEFRAGMENT")) {
			checkAndRequestPermissions();
		}
		setAppTheme();
		setupDB();
		getSupportActionBar().setHomeButtonEnabled(false);
		forceActionBarTabsToStayBelow();
		// The content view must be set before the bottom sheet, navigation drawer and action bar
		// setup below, because they look up views from this layout.
		setContentView(R.layout.activity_channel_connect);
		setupBottomsheetViews();
		// The left drawer has to exist before the drawer listener is attached further down, since
		// that listener is set on NavigationMenuHelper's mDrawerLayout.
		NavigationMenuHelper.getInstance().displayLeftNavigationDrawer(activityinstance, findViewById(R.id.content).getRootView());
		showProgressDialog();
		cartItemsLIst = new ArrayList<>();
		createActionBar();
		initializeBottomBarViews();

		if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")) {
			frameLayout_content_frame.setBackgroundColor(getResources().getColor(com.selvimex.support.R.color.white));
		}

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
		// Every link in the branding chain is null-checked before the colour is parsed. If any
		// link is missing, the bundled menu icon colour is used. A present but malformed colour
		// string would make Color.parseColor throw.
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
		// FIRST_TIME is written as null rather than removed. commit() is synchronous, so the value
		// is stored before the launch checks below read this file.
		savePref.putString("FIRST_TIME", null);
		savePref.commit();

		NavigationMenuHelper.getInstance().mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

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
				// The action bar title and search view swap places only while one of the two parts
				// overview fragments is visible. onDrawerClosed reverses the swap.
				if ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment") != null)
						&& getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsCatalogOverViewFragment").isVisible()
						|| ((getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment") != null
						&& getSupportFragmentManager().findFragmentByTag("com.selvimex.parts.PartsOrderOverViewFragment").isVisible()))) {
					txtActionBarTitleView.setVisibility(View.VISIBLE);
					searchView.setVisibility(View.GONE);
				}
				if (drawerView == RightNavigationMenuHelper.getInstance().rightNavView &&
						AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
					rightNavbtn.setVisibility(View.GONE);
					RightNavigationMenuHelper.getInstance().bulb.setText(R.string.right_menu_arrow);
				} else {
					CommonUtilities.getInstance();
					CommonUtilities.hideSoftKeyboard(ChannelConnectActivity.this);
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
				if (showRightDrawer && drawerView == RightNavigationMenuHelper.getInstance().rightNavView
						&& AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
					if (CommonUtilities.getInstance().isLogeedin(getInstance())) {
						rightNavbtn.setVisibility(View.VISIBLE);
					}
					RightNavigationMenuHelper.getInstance().bulb.setText(R.string.home_bulb);
				} else {
					String actionBarTitle = getActionBarTitle();
					// Titles "logout" and "refresh" are menu entries rather than screen names, so
					// the title is reset to the branded nav bar title or the default font-icon
					// title instead.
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
						// For the Trimble client, "Knowledge Center" is shortened and shown in
						// bold. Any other non-null title is restored as it was.
						getInstance().setTitle("Knowledge");
						getInstance().txtActionBarTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					} else if (actionBarTitle != null) {
						getInstance().setTitle(actionBarTitle);
						checkIfTrimble();
					}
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
		if (getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", 0).getBoolean("IS_FROM_PUSH", false) && getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
			notificationData = getIntent().getStringExtra("JSON_PUSH_EXTRA");
		}
		// This is the start-screen priority. The organization screen is shown only when not logged
		// in. Next comes the remember-password flow, then the general login check. Within each
		// branch, the locator-without-login feature wins over the login screens, and the scanner
		// flag chooses between the scan login and the normal login.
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

				String globalFilterModel = CommonUtilities.getInstance().getPreference(this, "GLOBAL_FILTER_MODEL");
				Gson gson = new Gson();
				// The saved filter JSON is restored before checkLoginStatus. If the preference is
				// absent, Gson returns null for null input and a null model is set.
				GlobalFilterModel model = gson.fromJson(globalFilterModel, GlobalFilterModel.class);
				GlobalFilterDetails.getInstance().setGlobalFilterModel(model);
				checkLoginStatus(true, isLoginWithScanner, runCheck1);
			}
		}

		NetworkDetector.isWifi = isWiFiEnabled();
		NetworkDetector.isCellularSelected = isCellularNetworkEnabled();
		// Both launch flags are reset on every onCreate, so recreating the activity counts as a
		// first launch again.
		ApplicationContext.isFirstLaunch = true;
		ApplicationContext.isAppDataCachingFirstTime = true;
		// The ANDROID_ID is stored as the mobile id for the logging service. It is an Android
		// secure-settings id, not an IMEI, despite the log text.
		MZService.mobileId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), "IMEI is :" + MZService.mobileId);

		ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
		try {
			// This uses reflection to clear the platform's permanent-menu-key flag so the overflow
			// menu shows in the action bar. If the field is missing or cannot be written, the
			// exception is only printed and the default menu behaviour stays.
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
			// The network manager is configured from the bundled properties asset. If that file
			// cannot be opened, the error is only logged and onCreate continues.
			NetworkFactory.getNetworkManager().init(getAssets().open("services.properties"),this);
		} catch (IOException e){
			Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
		}

		// A shared item is handled right away only if the user is logged in. Otherwise the intent
		// is kept in shareIntentData so it can be processed after login.
		if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_SEND)){
			if(runCheck1){
				checkForShareFeature(getIntent());
			}else{
				shareIntentData = getIntent();
			}
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_UPDATE_APP_DIALOG")) {
			getUpdatedAppDetails();
		}



	}

}
