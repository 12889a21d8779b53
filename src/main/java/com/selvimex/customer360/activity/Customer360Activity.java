/*
 * Hosts the Customer 360 screens. onCreate applies branding, loads the icon font and localized
 * labels, and builds a custom action bar and a bottom bar whose buttons open other screens through
 * SBNavUtils. It then shows the search fragment in the content frame. Fragment changes go through
 * NavigationHandler into content_frame_customer360. A static reference to the current instance,
 * set in onCreate and onResume and cleared in onDestroy, is shared through getInstance along with
 * the static title and back arrow views.
 */
package com.selvimex.customer360.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.customer360.R;
import com.selvimex.customer360.fragment.Customer360SearchFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Customer360Activity.java
 * 
 * <pre>
 * Controller class for Customer 360 activity
 * </pre>
 *
 */
public class Customer360Activity extends AppCompatActivity {

	public FrameLayout frameLayout_content_frame;
	/**
	 * Icon font loaded in onCreate; it stays null until then and is applied to the back arrow and
	 * bottom bar icons.
	 */
	public Typeface typeFace = null;
	/**
	 * Static reference set in onCreate and read through getInstance; it points to the most
	 * recently created instance and is cleared when that instance is destroyed.
	 */
	private static Customer360Activity activityInstance;
	public View bottomBarLayout;
	public TextView bottomBar_notification_bell_img;
	public TextView badge_layout_txt_number;
	public ProgressBar bottomBar_notification_badge_progress;
	public View notification_view;
	public Button bottom_bar_calendar_icon;
	public Button bottom_bar_homeIcon;
	public Button btm_bar_customer360_icon;
	public Button btm_bar_product360_icon;
	public Button btm_bar_indirect_time_icon;
	/**
	 * Static so the title can be changed through the class; set in createActionBar and cleared in
	 * onDestroy by the instance holding the static reference.
	 */
	public static TextView text_actionbar_title;
	public static TextView text_back_arrow_img;
	public FrameLayout ll_indicator;
	public LinearLayout ll_dots;
	public ProgressBar notifications_badge_progress;
	/**
	 * Service settings read from customer360_services.properties in onCreate.
	 */
	public Properties custInfoProperties;

	private BusinessEntity businessEntityObj = null;
	/**
	 * Label codes requested from LocalizationHelper; getLabelCodes replaces this list with a fresh
	 * one.
	 */
	List<String> labelCodes = new ArrayList<String>();

	/**
	 * getInstance.
	 *
	 * @return {@link Customer360Activity } an instance of
	 *         {@link Customer360Activity}
	 */
	public static Customer360Activity getInstance() {
		// Returns null before any onCreate and after the referenced instance is destroyed.
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else because getLabelCodes and setActionTitle read the instance
		// through this reference.
		activityInstance = Customer360Activity.this;
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_from_right,
				R.anim.slide_to_left);
		// The theme is applied before setContentView so the inflated layout uses it.
		setAppTheme();
		setContentView(R.layout.activity_customer360);

		// Loaded before createActionBar and initializeBottomBarViews, which both apply it.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		// Labels are requested before the action bar is built, because setActionTitle looks up one
		// of these codes.
		getLabelCodes(activityInstance);
		LocalizationHelper.getInstance().getApplicationLabels(
				Customer360Activity.activityInstance, "labels", labelCodes);

		createActionBar();

		custInfoProperties = CommonUtilities.getInstance().getServiceProperties(activityInstance, "customer360_services.properties");
		// Must run before the listeners below, which attach to the button fields it assigns.
		initializeBottomBarViews();
		bottom_bar_homeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SBNavUtils sbNavUtils = new SBNavUtils();
				sbNavUtils.launchChannelConnectActivity(activityInstance);
			}
		});

		btm_bar_product360_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Tells the product info search which screen it serves; IS_FROM_PROD_INFO false
				// marks that it was opened from this bottom bar.
				bundle.putString("CURRENT_SB_NAME", "Product 360");
				bundle.putString("CURRENT_SB_SRC", "sb_product_information");
				bundle.putBoolean("IS_FROM_PROD_INFO", false);
				SBNavUtils sbNavUtils = new SBNavUtils();
				sbNavUtils.openProductInfoSearchActivity(getInstance(), bundle);
			}
		});

		notification_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SBNavUtils sbNavUtils = new SBNavUtils();
				sbNavUtils.launchPushNotificationActivity(getInstance());
			}
		});

		// The indirect time button opens the service overview screen.
		btm_bar_indirect_time_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SBNavUtils sbNavUtils = new SBNavUtils();
				sbNavUtils.launchServiceOverviewActivity(getInstance());
			}
		});

		// Shows the search fragment as the starting screen on first creation; on recreation the
		// restored fragments are kept.
		if (savedInstanceState == null) {
			moveToSearchFragment();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance the static reference points to clears it, so destroying an older
		// instance does not wipe a newer one's reference and title views.
		if (activityInstance == this) {
			activityInstance = null;
			text_actionbar_title = null;
			text_back_arrow_img = null;
		}
	}

	/**
	 * Move to search fragment.
	 */
	public void moveToSearchFragment() {
		Customer360SearchFragment frag = new Customer360SearchFragment();
		moveToFragment(frag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An earlier instance coming back to the front takes the static reference again, since a
		// later instance clears it when it is destroyed.
		activityInstance = this;

		// Portrait is forced only when the feature is included; otherwise the orientation is left
		// unchanged.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	protected ActionBar createActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// The default home icon, title and up arrow are hidden so only the custom view below
		// shows.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(
				R.layout.customer360_custom_actionbar, null);

		text_actionbar_title = (TextView) customView
				.findViewById(R.id.actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
		// Called after text_actionbar_title is assigned, since setActionTitle writes into it.
		setActionTitle();

		text_back_arrow_img = (TextView) customView
				.findViewById(R.id.back_arrow_icon);
		// The back arrow is a glyph drawn with the icon font.
		text_back_arrow_img.setTypeface(typeFace);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);

		// The back arrow finishes the activity with the reverse slide animation.
		text_back_arrow_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Customer360Activity.this.finish();
				Customer360Activity.this.overridePendingTransition(
						R.anim.slide_from_left, R.anim.slide_to_right);
			}
		});

		// Branding colors the custom bar background, the title and the back arrow glyph.
		CXBranding.getInstance().setActionBarColor(Customer360Activity.this,
				customView);
		CXBranding.getInstance().setActionBarTitleColor(
				Customer360Activity.this, text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(
				Customer360Activity.this, text_back_arrow_img);
		return actionBar;
	}

	public void setActionTitle() {
		// When the label has no localized display value, the title keeps the text from the layout.
		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getInstance().getResources().getString(
								R.string.LOCALE_LABEL_CUSTOMER_360)) != null) {
			text_actionbar_title
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_CUSTOMER_360)));
		}
	}

	/**
	 * Initializes the bottom bar views.
	 */
	private void initializeBottomBarViews() {
		// The notification view is found in the activity layout, and the buttons below inside the
		// bottom bar layout.
		notification_view = findViewById(R.id.common_btm_bar_notification_icon);

		bottomBarLayout = findViewById(R.id.bottom_bar_layout);

		bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
		btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
		btm_bar_product360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
		bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
		btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);

		// The calendar icon gets the font here but is not resized below; the home icon gets its
		// font in setIconForBottomBar.
		bottom_bar_calendar_icon.setTypeface(typeFace);
		btm_bar_customer360_icon.setTypeface(typeFace);
		btm_bar_product360_icon.setTypeface(typeFace);
		btm_bar_indirect_time_icon.setTypeface(typeFace);

		notification_view.setVisibility(View.VISIBLE);
		// The badge count container is hidden at start.
		FrameLayout ll_indicator = (FrameLayout) notification_view.findViewById(R.id.badge_layout_count);
		ll_indicator.setVisibility(View.GONE);

		// Branding gives each bottom bar icon the back arrow color.
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				bottom_bar_homeIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				bottom_bar_calendar_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				btm_bar_customer360_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				btm_bar_product360_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				btm_bar_indirect_time_icon);

		badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
		bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
		bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
		// The bell is a glyph from the icon font.
		bottomBar_notification_bell_img.setText(R.string.notification_bell);
		CXBranding.getInstance().setActionBarBackArrowColor(activityInstance,
				bottomBar_notification_bell_img);

		setIconForBottomBar(bottomBar_notification_bell_img);
		setIconForBottomBar(bottom_bar_homeIcon);
		setIconForBottomBar(btm_bar_customer360_icon);
		setIconForBottomBar(btm_bar_product360_icon);
		setIconForBottomBar(btm_bar_indirect_time_icon);
	}

	/**
	 * Applies the icon font and a 20 sp size, since setTextSize with one argument uses scaled
	 * pixels.
	 */
	private void setIconForBottomBar(TextView txtView) {
		txtView.setTypeface(typeFace);
		txtView.setTextSize(20);
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(Customer360Activity.this,
				R.style.BlueActionBarTheme2);
	}

	/**
	 * Move to fragment.
	 *
	 * @param fragment
	 *            the fragment to show
	 */
	public void moveToFragment(Fragment fragment) {
		// On any exception the trace is printed and the current fragment stays in place.
		try {
			NavigationHandler naviHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			naviHandler.navigateToFragment(R.id.content_frame_customer360,
					getSupportFragmentManager(), fragmentTransaction,
					fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Move to fragment.
	 *
	 * @param fragment
	 *            the fragment to show
	 * @param bundle
	 *            the bundle
	 */
	public void moveToFragment(Fragment fragment, Bundle bundle) {
		// Same as the one-argument version, but also hands the bundle to NavigationHandler for the
		// new fragment.
		try {
			NavigationHandler naviHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			naviHandler.navigateToFragment(R.id.content_frame_customer360,
					getSupportFragmentManager(), fragmentTransaction,
					fragment, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// When the search or overview fragment, found by its class-name tag, is visible, back
		// closes the activity; otherwise the default handling pops the fragment back stack or
		// finishes.
		if ((getSupportFragmentManager().findFragmentByTag(
				"com.selvimex.customer360.fragment.Customer360SearchFragment") != null && getSupportFragmentManager()
				.findFragmentByTag(
						"com.selvimex.customer360.fragment.Customer360SearchFragment")
				.isVisible())
				|| (getSupportFragmentManager()
						.findFragmentByTag(
								"com.selvimex.customer360.fragment.CustomerOverviewFragment") != null && getSupportFragmentManager()
						.findFragmentByTag(
								"com.selvimex.customer360.fragment.CustomerOverviewFragment")
						.isVisible())) {
			Customer360Activity.this.finish();
			Customer360Activity.this.overridePendingTransition(
					R.anim.slide_from_left, R.anim.slide_to_right);
		} else {
			super.onBackPressed();
			Customer360Activity.this.overridePendingTransition(
					R.anim.slide_from_left, R.anim.slide_to_right);
		}

	}

	/**
	 * Builds the five label codes this screen needs, reading the strings through the given
	 * activity's resources.
	 */
	protected List<String> getLabelCodes(AppCompatActivity uiActivity) {
		labelCodes = new ArrayList<String>();
		labelCodes.add(uiActivity.getResources().getString(
				R.string.LOCALE_LABEL_CUSTOMER_360));
		labelCodes.add(uiActivity.getResources().getString(
				R.string.LOCALE_LABEL_CUST_REF));
		labelCodes.add(uiActivity.getResources().getString(
				R.string.LOCALE_LABEL_CUST_NAME));
		labelCodes.add(uiActivity.getResources().getString(
				R.string.LOCALE_LABEL_SEARCH));
		labelCodes.add(uiActivity.getResources().getString(
				R.string.LOCALE_LABEL_HINT_CHOOSE));
		return labelCodes;
	}
}
