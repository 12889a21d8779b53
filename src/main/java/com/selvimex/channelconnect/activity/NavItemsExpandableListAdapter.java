/*
 * Turns the left-menu list of a NavigationObject into the groups and children of an expandable
 * navigation drawer list, inflating a new row on every call. getGroupView chooses a heading or an
 * item layout for each entry. It then runs label localization (displayLocaleLabels) and icon and
 * colour branding (applyBranding), followed by a series of feature-flag, access-control and login
 * checks that hide rows by setting them GONE. getChildView builds sub-menu rows with localized
 * names and filters them through the same checkItemsWithACL rule. The row view fields are shared
 * state: getGroupView must assign them before calling displayLocaleLabels and applyBranding, which
 * write through whatever those fields hold at that moment.
 */
package com.selvimex.channelconnect.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.PushNotificationHandler;

/**
 * Implements two constant interfaces so their constants can be used without qualification; the
 * access and feature checks below still pass literal key strings.
 */
public class NavItemsExpandableListAdapter extends BaseExpandableListAdapter implements Constants, Access_Control_Key_Constants {

	/**
	 * Row view fields, overwritten while getGroupView or getChildView builds a row, so they refer
	 * to the views of the row built most recently. applyBranding and displayLocaleLabels read them
	 * instead of taking them as parameters.
	 */
	protected LinearLayout nav_header_list_item;
	protected LinearLayout nav_list_item;
	protected TextView navMenuItemName;
	protected TextView navSubMenuItemName;
	protected TextView navMenuItemNotificationCount;
	protected TextView profileName;
	protected ImageView imgMenu;
	protected TextView imgMenuItem;
	protected LinearLayout seperator_layout;
	protected ImageView nav_bkgrnd_img;

	/**
	 * Set by getGroupView to the current group's item name before labels are applied.
	 */
	String headerTitle = null;
	/**
	 * Menu names compared with equalsIgnoreCase against NavMenu item names (and in one place the
	 * item src) to choose localized labels and icons; because case is ignored, INSPECTION also
	 * matches "Inspection".
	 */
	private String DISCOVERY = "Discovery";
	private String OFFERS ="Offers";
	private String RATINGS = "Ratings";
	private String FEEDBACK = "Feedback";
	private String COMMUNITY ="Community";
	private String LOYALTY = "Loyalty";
	private String LOCATOR = "Locator";
	private String SOCIALIZE ="Socialize";
	private String COMMERCE = "Commerce";
	private String SUBSCRIPTIONS = "Subscriptions";
	private String PLANS = "Plans";
	private String REGISTRATION = "Registration";
	private String INSPECTION = "INSPECTION";
	/**
	 * Not fixed: getGroupView replaces it with "Support & Service" when the client feature flag is
	 * on, and the new value stays for every later group and child row of this adapter instance.
	 */
	private String SUPPORT = "Support";
	private String SERVICE = "Service";
	private String WARRANTY = "Warranty";
	private String KNOWLEDGE = "Knowledge Center";
	private String HOME = "Home";
	private String INBOX = "Inbox";
	private String DOWNLOADS = "Downloads";
	private String HELP = "Help & About";
	private String PROFILE = "Profile";
	private String PARTS_ORDER = "Parts Order";
	private String SETTINGS = "Settings";
	private String PDI = "PDI";
	private String ABOUT = "About";
	private String ACCOUNT = "Account";
	private String LOGOUT = "Logout";
	private String LOGIN = "Login";
	private String MYPRODUCTS = "My Products";
	private String NOTIFICATIONS ="Notifications";
	private String ATTACHMENTS_COMMENTS = "Attachments & Comments";
	private String EA_ACTIVITY = "Activity";
	private String LIVE_SUPPORT = "Live Support";
	private String PARTS_CATALOG = "Parts Catalog";
	private String RETURNS="Returns";
	private String COMPAIGN="Compaign";
	private String ENHANCED_SCHEMATICS="Enhanced Schematics";
	private String PARTS_SUPPORT = "Parts Support";
	private String PRODUCT_SUPPORT = "Product Support";
	private String SERVICE_ORDER = "Service Order";
	private String CALENDAR = "Calendar";
	private String IOT = "Activation";
	private String SERVICEPLAN = "Service Plan";

	/**
	 * Names of two document items whose icon is a fixed glyph string shown in the image typeface,
	 * rather than a brand icon name.
	 */
	private String TRIMBLE_PRIVACY_POLICY = "Privacy Policy";
	private String TRIMBLE_EULA = "Eula";
	/**
	 * Heading names that displayLocaleLabels replaces with localized labels when one is available.
	 */
	private String HEADER_SERVICES = "SERVICES";
	private String HEADER_APPPLICATION = "APPLICATION";

	private String PRODUCT_INFORMATION = "Product Information";
	private String CUSTOMER360 = "Customer 360";

	/**
	 * Menu tree given by the caller; every position-based lookup reads getNavItems().getLeftMenu()
	 * from it at call time.
	 */
	private NavigationObject mNavItems;

	/**
	 * Activity used for the inflater, resource strings and session lookups; colours and feature
	 * checks go through ChannelConnectActivity.getInstance() instead.
	 */
	protected AppCompatActivity activityinstace;

	NavItemsExpandableListAdapter(AppCompatActivity activity, NavigationObject navItems) {
		mNavItems = navItems;
		this.activityinstace = activity;
	}

	/**
	 * One group for each left-menu entry, heading entries included.
	 */
	@Override
	public int getGroupCount() {
		return mNavItems.getNavItems().getLeftMenu().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// When the group or its sub menu list cannot be read, for example because getSubMenu()
		// returns null, the group reports no children.
		try {
			return mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the NavMenu entry itself; unlike getChild, there is no exception handling here.
		return mNavItems.getNavItems().getLeftMenu().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		try {
			// Returns null instead of throwing when the position is out of range or the sub-menu
			// is missing, matching getChildrenCount.
			return mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Ids are plain positions and are not unique across groups (child 0 of every group has id 0);
	 * hasStableIds returns false, so the list does not rely on them.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Checked on every group render. Once the flag is on, SUPPORT keeps its new value, which
		// changes later name matches in displayLocaleLabelsForSubmenu and applyBranding.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			SUPPORT = "Support & Service";
		}
		String nodeItemId = null;
		String nodeItemType = null;
		String nodeItemSrc = null;
		// Id, type and src are read only when the tree, the list and the entry are all present;
		// otherwise they stay null.
		if(mNavItems.getNavItems() != null && mNavItems.getNavItems().getLeftMenu() != null && mNavItems.getNavItems().getLeftMenu().get(groupPosition) != null) {
			headerTitle = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemName();

			nodeItemId = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemId();
			nodeItemType = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemType();
			nodeItemSrc = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemSrc();
		}

		// A new row is inflated on every call and the recycled convertView is ignored. Inflating
		// with a null parent means the root layout params of the XML are not applied.
		LayoutInflater infalInflater = (LayoutInflater) this.activityinstace.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		convertView = infalInflater.inflate(getLayout(), null); 
		nav_list_item  = (LinearLayout) convertView.findViewById(R.id.nav_list_item);
		seperator_layout = (LinearLayout) convertView.findViewById(R.id.seperator_layout);
		navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
		navMenuItemNotificationCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
		nav_bkgrnd_img = (ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);

		imgMenuItem = (TextView)  convertView.findViewById(R.id.imgActionItem);
		// Entries whose item id is SE are section headings: the heading layout replaces the row
		// just inflated. The row fields assigned above still point into that first layout, so
		// their visibility and colour changes in this branch and in applyBranding are made on that
		// layout, not on the returned heading. displayLocaleLabels looks up navMenuItem in the
		// heading view itself.
		if(nodeItemId.equalsIgnoreCase("SE")) { //Small Heading Blocks

			convertView = infalInflater.inflate(getHeaderLayout(), null); 
			TextView navMenuItemNameForSE = (TextView) convertView.findViewById(R.id.navMenuItem);
			nav_header_list_item =(LinearLayout) convertView.findViewById(R.id.nav_header_list_item);

			navMenuItemNameForSE.setVisibility(View.VISIBLE);

			//hide background image and icon for SE items
			nav_bkgrnd_img.setVisibility(View.GONE);

			imgMenuItem.setVisibility(View.GONE);

			// Heading background starts as the fixed nav item colour; applyBranding may then set a
			// brand colour on convertView.
			nav_header_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));


			displayLocaleLabels(headerTitle, convertView);


			applyBranding(convertView, imgMenuItem, mNavItems.getNavItems().getLeftMenu().get(groupPosition));

		} else {

			// Regular rows show the icon glyph, drawn as text in the activity's image typeface,
			// brought in front of the background image.
			nav_bkgrnd_img.setVisibility(View.VISIBLE);

			imgMenuItem.setVisibility(View.VISIBLE);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			imgMenuItem.bringToFront();

			// navMenuItemcounter later shows the session user's name on profile rows and, when
			// logged in under the client flag, on logout rows.
			profileName = (TextView)  convertView.findViewById(R.id.navMenuItemcounter);

			// Labels are set before branding, so localized text and colours set in applyBranding
			// replace the raw item name.
			displayLocaleLabels(headerTitle, convertView);

			applyBranding(convertView, imgMenuItem, mNavItems.getNavItems().getLeftMenu().get(groupPosition));
		
			// Each of these checks hides a row, together with its separator, when its src names a
			// module whose feature flag is off. Src comparisons ignore case, and for some entries
			// the flag key differs from the src; for example, an "sb_activity" row is hidden when
			// ENABLE_GLOBAL_ACTIVITY is not included.
			if (nodeItemSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_GLOBAL_ATTACHMENTS_COMMENTS")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}

			if (nodeItemSrc.equalsIgnoreCase("SB_ACTIVITY") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}

			if (nodeItemSrc.equalsIgnoreCase("location_tracking") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}

			if (nodeItemSrc.equalsIgnoreCase("sb_live_support") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LIVE_SUPPORT")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			
			if (nodeItemSrc.equalsIgnoreCase("SB_PARTS_CATALOG") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_PARTS_CATALOG")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}	
			
			if (nodeItemSrc.equalsIgnoreCase("SB_ENHANCED_SCHEMATICS") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_ENHANCED_SCHEMATICS")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			
			if (nodeItemSrc.equalsIgnoreCase("SB_PARTS_ORDER") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			
			
			if (nodeItemSrc.equalsIgnoreCase("SB_CUSTOMER360") && !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CUSTOMER360")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			
			// The notification bell row is visible only when push notifications are included,
			// NOTIFICATIONS_RETRIEVE access is allowed and alerts are enabled. Unlike the checks
			// above, its separator is left alone. For example, with the feature on and access
			// allowed but alerts off, the row is GONE.
			if(nodeItemSrc.equalsIgnoreCase("notification_bell")) {
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")) {
					if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null)) {
						if (!CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance())) {
							nav_list_item.setVisibility(View.GONE);
						} else {
							nav_list_item.setVisibility(View.VISIBLE);
						}
					} else {
						nav_list_item.setVisibility(View.GONE);
					}
				} else {
					nav_list_item.setVisibility(View.GONE);
				}
			}
			
			// Only items of type sb go through checkItemsWithACL. That method can hide a row but
			// never show one, so it cannot undo the hides above.
			if (nodeItemType != null && nodeItemType.equalsIgnoreCase("sb")) {
				checkItemsWithACL(nodeItemSrc, nav_list_item, seperator_layout);
			}

				// Under the client feature flag, login state decides which account rows appear;
				// without the flag, the eula and privacy policy rows are hidden along with their
				// separators.
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
				{
					// Logged out: the inbox, downloads, logout, profile and product information
					// rows are hidden.
					if(!CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
						if(nodeItemSrc.equalsIgnoreCase("sb_Inbox")) {
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("sb_downloads")) {                                                  
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("logout")) {
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("profile")) {
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("sb_product_information")) {
							nav_list_item.setVisibility(View.GONE);
						}
						// Runs after the logout hide above, so with the drawer-login feature on it
						// shows that row again and relabels it with the login string.
						if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_NAV_DRAWER_LOGIN_ENABLE") && nodeItemSrc.equalsIgnoreCase("logout")) {
							nav_list_item.setVisibility(View.VISIBLE);
							navMenuItemName.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.login));
						}
					} else {
						// Logged in: inbox and product information depend on their access keys,
						// downloads and profile are hidden, and the logout row shows the session
						// user's name.
						if (!AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null) && nodeItemSrc.equalsIgnoreCase("sb_Inbox") ){
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("sb_downloads")) {                                                  
							nav_list_item.setVisibility(View.GONE);
						}

						if(nodeItemSrc.equalsIgnoreCase("profile")) {
							nav_list_item.setVisibility(View.GONE);
						}
						if(nodeItemSrc.equalsIgnoreCase("logout")) {
							profileName.setVisibility(View.VISIBLE);
							// The session is fetched twice; the name is set only when the first
							// call returns a session.
							if(CommonUtilities.getInstance().getUserSessionInfo(activityinstace)!=null) {
								profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(activityinstace).getName());
							}
						}
						if (!AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "PRODUCT_INFORMATION_DEALER", null, null) && nodeItemSrc.equalsIgnoreCase("sb_product_information") ){                                                      
							nav_list_item.setVisibility(View.GONE);
						}
					}
				}
				else {
					if(nodeItemSrc.equalsIgnoreCase("eula")) {
						nav_list_item.setVisibility(View.GONE);
						seperator_layout.setVisibility(View.GONE);
					}
					if(nodeItemSrc.equalsIgnoreCase("privacy policy")) {
						nav_list_item.setVisibility(View.GONE);
						seperator_layout.setVisibility(View.GONE);
					}
				}

			// The gear4 row and its separator are hidden in every configuration.
			if(nodeItemSrc.equalsIgnoreCase("gear4")) {
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}

			// Profile rows show the user's name next to the label. Under the client flag, the
			// profile row was already set GONE above, so this text is set on a hidden row.
			if(nodeItemSrc.equalsIgnoreCase("profile")) {
				profileName.setVisibility(View.VISIBLE);
				if(CommonUtilities.getInstance().getUserSessionInfo(activityinstace)!=null) {
					profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(activityinstace).getName());
				}
			}

			// The right arrow is shown only for groups with at least one sub-menu entry.
			TextView arrow = (TextView)  convertView.findViewById(R.id.imgRightArrow);
			arrow.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			arrow.bringToFront();

			if (mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null && (mNavItems.getNavItems().getLeftMenu().get(groupPosition)).getSubMenu().size() > 0) {
				arrow.setVisibility(View.VISIBLE);           
			} else {
				arrow.setVisibility(View.GONE);           
			}
		}
		// The NavMenu entry is stored as the view tag, for heading rows as well as item rows.
		convertView.setTag(mNavItems.getNavItems().getLeftMenu().get(groupPosition));
		
		return convertView;  
	}
	
	/**
	 * Hides linearLayout and seperator_layout, each only when non-null, unless one of the rules
	 * below marks the item visible; it never makes a row visible. The base rule needs the src to
	 * start with SB_ (ignoring case) and its upper-cased form to be both an allowed access key and
	 * an included feature: for example, "sb_parts_order" is checked as SB_PARTS_ORDER. A src
	 * without that prefix fails the base rule and is hidden unless an exception below applies.
	 */
	public void checkItemsWithACL(String nodeItemSrc, LinearLayout linearLayout, LinearLayout seperator_layout) {
		
		boolean isVisible = false;
		
		if (nodeItemSrc.toUpperCase().startsWith("SB_") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), nodeItemSrc.toUpperCase(), null, null) && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), nodeItemSrc.toUpperCase())) {
			isVisible = true;
		}
		// Under the client feature flag, locator and knowledge center stay visible whatever their
		// access and feature results.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if (nodeItemSrc.equalsIgnoreCase("sb_locator")) {
				isVisible = true;
			}
			if (nodeItemSrc.equalsIgnoreCase("sb_knowledge_center")) {
				isVisible = true;
			}
		}

		//Enabling knowledge center for trimble derivative
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_SHOW_KC") && nodeItemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
			isVisible = true;
		}
		
		//enhanced schematics are always shown
		if(nodeItemSrc.equalsIgnoreCase("sb_enhanced_schematics")){
			isVisible = true;
		}

		// getChildView passes null for the separator, so only the row itself is hidden there.
		if(!isVisible) {
			if (linearLayout != null) {

				linearLayout.setVisibility(View.GONE);
			}
			if (seperator_layout != null) {
				seperator_layout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Item row layout, holding the views that getGroupView and getChildView look up by id.
	 */
	private int getLayout() {
		return R.layout.cc_drawer_list_item;
	}
	/**
	 * Heading layout, used for SE groups and for every child of group position 3.
	 */
	private int getHeaderLayout() {
		return R.layout.cc_drawer_heading_list_item;
	}
	/**
	 * Sets headerName both on the navMenuItemName field and on the navMenuItem view found in
	 * convertView; these differ for heading rows. The localized replacements below change only the
	 * view found in convertView, and each replacement applies only when getLabelDisplayValue
	 * returns non-null.
	 */
	private void displayLocaleLabels(String headerName, View convertView) {


		TextView navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);

		this.navMenuItemName.setText(headerName);
		navMenuItemName.setText(headerName);

		if(headerName.equalsIgnoreCase(HEADER_SERVICES)) {

			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_SERVICES)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_SERVICES)));
			}

		} else if(headerName.equalsIgnoreCase(HEADER_APPPLICATION)) {

			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_APPLICATION)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_APPLICATION)));
			}

		} else if(headerName.equalsIgnoreCase(KNOWLEDGE)) {
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				// Under the client flag, the knowledge center heading is shortened to the fixed
				// text "Knowledge".
				navMenuItemName.setText("Knowledge");
			}
		}
		// Requests a redraw of the row after its text has changed.
		convertView.invalidate();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater infalInflater = (LayoutInflater) this.activityinstace.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		// Children of group position 3 get a bare heading layout with no text, tag or ACL check;
		// all other children use the item layout on a gray background.
		if(groupPosition == 3 || groupPosition == 3) {
			convertView = infalInflater.inflate(getHeaderLayout(), null); 
		} else {

			convertView = infalInflater.inflate(getLayout(), null); 
			convertView.setBackgroundColor(this.activityinstace.getResources().getColor(R.color.gray));

			navSubMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);

			FrameLayout nav_icon_frame = (FrameLayout) convertView.findViewById(R.id.nav_icon_frame);

			nav_list_item= (LinearLayout) convertView.findViewById(R.id.nav_list_item);

			// With no sub-menu entries, nothing is filled in and the row keeps its layout
			// defaults.
			if (mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null && (mNavItems.getNavItems().getLeftMenu().get(groupPosition)).getSubMenu().size() > 0) {

				displayLocaleLabelsForSubmenu(((mNavItems.getNavItems().getLeftMenu().get(groupPosition)).getSubMenu().get(childPosition)).getItemName(), navSubMenuItemName);
				// INVISIBLE hides the icon frame but keeps its space in the layout.
				nav_icon_frame.setVisibility(View.INVISIBLE);
				nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));
				convertView.setTag((this.mNavItems.getNavItems().getLeftMenu().get(groupPosition)).getSubMenu().get(childPosition));

				// Children go through the same ACL rule as groups, whatever their item type, and
				// with no separator.
				checkItemsWithACL(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition).getItemSrc(), nav_list_item , null);

			}
			TextView arrow = (TextView)  convertView.findViewById(R.id.imgRightArrow);
			arrow.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * Sets the raw name first, then replaces it with the localized label for known names when one
	 * exists; PDI maps to the forms label. SUPPORT is read at call time, so once the client flag
	 * has changed it, "Support & Service" matches and plain "Support" no longer does, while
	 * "Product Support" still matches.
	 */
	private void displayLocaleLabelsForSubmenu(String subMenuName, TextView navSubMenuItemName) {

		navSubMenuItemName.setText(subMenuName);

		if (subMenuName.equalsIgnoreCase(REGISTRATION)) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)));
			}
		} else if (subMenuName.equalsIgnoreCase(SUPPORT) || subMenuName.equalsIgnoreCase(PRODUCT_SUPPORT)) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)));
			}

		} else if (subMenuName.equalsIgnoreCase(PDI )) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)));
			}

		} else if (subMenuName.equalsIgnoreCase(INSPECTION )) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)));
			}

		} else if (subMenuName.equalsIgnoreCase(PARTS_ORDER )) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)));
			}
		} else if (subMenuName.equalsIgnoreCase(SERVICEPLAN )) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.REGISTRATION_LABEL_SERVICEPLAN)) != null) {
				navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.REGISTRATION_LABEL_SERVICEPLAN)));
			}
		} else { 

			navSubMenuItemName.setText(subMenuName);
		} }

	/**
	 * Colours the row for its selected or unselected state, then chooses an icon, and sometimes a
	 * localized label, through one else-if chain on the item name in which the first matching name
	 * wins. Most branches also need their brand icon name to be non-null; if it is null, the chain
	 * moves on and the row may keep its layout's default icon text. It writes through the
	 * navMenuItemName, nav_list_item, nav_bkgrnd_img and navMenuItemNotificationCount fields, so
	 * getGroupView must assign them first.
	 */
	private void applyBranding(View convertView, TextView imgMenuItem, NavMenu menu) {

		String nodeItemName = menu.getItemName();
		String nodeImageSrc = menu.getItemSrc();

		// A row counts as selected when its src equals, ignoring case, the src that
		// SmartBloxManager reports as selected.
		if (menu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {

			// Selected styling applies only when the brand's selected colour is non-blank after
			// trimming; otherwise a selected row gets no colour changes at all. The trimmed value
			// goes to Color.parseColor, which accepts forms such as "#RRGGBB" and throws
			// IllegalArgumentException for anything it cannot parse.
			if (NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor() != null && !isEmptyOrNull(NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim())) {
				convertView.setBackgroundColor(Color.parseColor(NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim()));

				// The drawable is looked up by name at run time; getIdentifier returns 0 when no
				// drawable with that name exists.
				int polygonResId = ChannelConnectActivity.getInstance().getResources().getIdentifier("polyon", "drawable", ChannelConnectActivity.getInstance().getPackageName());

				// Re-reads the background image from convertView, which for heading rows is the
				// heading layout rather than the row inflated first.
				nav_bkgrnd_img = (ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);

				nav_bkgrnd_img.setBackgroundResource(polygonResId);
				imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
				navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));

				if (menu.getItemId().equalsIgnoreCase("SE")) {
					navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
				}
				
				nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));
				//Change icon text color for these treatment
				if(nodeItemName.equalsIgnoreCase(HOME) || nodeItemName.equalsIgnoreCase(INBOX) || nodeItemName.equalsIgnoreCase(DOWNLOADS) ||
						nodeItemName.equalsIgnoreCase(HELP) || nodeItemName.equalsIgnoreCase(PROFILE) || nodeItemName.equalsIgnoreCase(SETTINGS) ||
						nodeItemName.equalsIgnoreCase(NOTIFICATIONS)) {
					imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
					navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));

				}
			}
		} else {
			//Change text color to default state
			navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector));

			//Change icon text color for these treatment
			if(nodeItemName.equalsIgnoreCase(HOME) || nodeItemName.equalsIgnoreCase(INBOX) || nodeItemName.equalsIgnoreCase(DOWNLOADS) ||
					nodeItemName.equalsIgnoreCase(HELP) || nodeItemName.equalsIgnoreCase(PROFILE) || nodeItemName.equalsIgnoreCase(SETTINGS) ||
					nodeItemName.equalsIgnoreCase(LOGOUT) || nodeItemName.equalsIgnoreCase(PRODUCT_INFORMATION) ||
					nodeItemName.equalsIgnoreCase(NOTIFICATIONS) || nodeItemName.equalsIgnoreCase(ATTACHMENTS_COMMENTS) ||
					nodeItemName.equalsIgnoreCase(EA_ACTIVITY) || nodeItemName.equalsIgnoreCase(CUSTOMER360)

					|| nodeItemName.equalsIgnoreCase(MYPRODUCTS)
					|| nodeItemName.equalsIgnoreCase(LIVE_SUPPORT)

					) {
				imgMenuItem.setTextColor((ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector)));

				navMenuItemName.setTextColor((ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector)));
			}

			// The brand background applies only to unselected rows, with the same blank check and
			// parse rules as the selected colour.
			if (NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor() != null && !isEmptyOrNull(NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim())) {
				convertView.setBackgroundColor(Color.parseColor(NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
			}
		}


		// BrandingHelper.changeBrandIcon receives the trimmed icon name. Some items borrow another
		// item's icon name and require that name to be non-null: Returns and Enhanced Schematics
		// use the parts catalog name, Compaign the discovery name, PDI the inspections name, Parts
		// Support the support name and Activity the attachments name.
		if (nodeItemName.equalsIgnoreCase(DISCOVERY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(OFFERS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getOffersTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getOffersTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(RATINGS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRatingsTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getRatingsTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(FEEDBACK) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getFeedbackTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getFeedbackTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(COMMUNITY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommunityTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommunityTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(LOYALTY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLoyaltyTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getLoyaltyTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(LOCATOR) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLocatorTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getLocatorTTFName().trim());

			// Locator sets its localized label after its icon; as elsewhere in this chain, the
			// label changes only when the localized value is non-null.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOCATOR)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOCATOR)));
			}
		} else if (nodeItemName.equalsIgnoreCase(SOCIALIZE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSocializeTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSocializeTTFName().trim());
		} else if (nodeItemName.equalsIgnoreCase(COMMERCE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommerceTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommerceTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(PARTS_ORDER) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsOrderTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsOrderTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(PARTS_CATALOG) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_CATALOG)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_CATALOG)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());

		}else if (nodeItemName.equalsIgnoreCase(RETURNS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName() != null) {

			// Returns and Compaign fall back to fixed English text when no localized label exists.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_RETURNS)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_RETURNS)));
			}else{
				navMenuItemName.setText("Returns");
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());

		}else if (nodeItemName.equalsIgnoreCase(COMPAIGN) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_COMPAIGN)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_COMPAIGN)));
			}else{
				navMenuItemName.setText("Compaign");
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName().trim());

		}else if (nodeItemName.equalsIgnoreCase(ENHANCED_SCHEMATICS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName() != null) {
			// Enhanced Schematics always gets fixed English text, with no localized lookup.
			navMenuItemName.setText("Enhanced Schematics");
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());

		} else if (nodeItemName.equalsIgnoreCase(SUBSCRIPTIONS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSubscritionsTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSubscritionsTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(PLANS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPlansTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPlansTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(REGISTRATION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(PDI) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(INSPECTION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());

		} else if ((nodeItemName.equalsIgnoreCase(SUPPORT) || nodeItemName.equalsIgnoreCase(PRODUCT_SUPPORT)) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
		} else if(nodeItemName.equalsIgnoreCase(PARTS_SUPPORT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(SERVICE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SERVICE)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SERVICE)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());

		} else if(nodeItemName.equalsIgnoreCase(SERVICE_ORDER)) {

			// Service Order needs no brand icon name: getLocaleString takes the label key and a
			// default string from resources, and the icon glyph comes directly from a string
			// resource.
			navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(activityinstace.getResources().getString(R.string.LABEL_SERVICE_ORDER),activityinstace.getResources().getString(R.string.SERVICE_ORDER)));
			imgMenuItem.setText(activityinstace.getResources().getString(R.string.sb_service_order));
		} else if (nodeItemName.equalsIgnoreCase(WARRANTY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_WARRANTY)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_WARRANTY)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(KNOWLEDGE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(HOME) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHomeTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HOME)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HOME)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getHomeTTFName().trim());
			// Clearing nav_bkgrnd_img's background removes any polygon set above for a selected
			// row, so these items show no background shape.
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(INBOX) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_INBOX)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_INBOX)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(DOWNLOADS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_DOWNLOADS)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_DOWNLOADS)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(ATTACHMENTS_COMMENTS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName() != null) {
			// The fixed English text is shown when the localized value is empty. Otherwise the
			// localized value is used.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null) {
				if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)).isEmpty()) {
					navMenuItemName.setText("Attachments & Comments");
				} else {
					navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
				}
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName().trim());

			nav_bkgrnd_img.setBackground(null);
		}

		//For Activity
		else if (nodeItemName.equalsIgnoreCase(EA_ACTIVITY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName() != null) {
			navMenuItemName.setText("Activity");
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName().trim());
			nav_bkgrnd_img.setBackground(null);
		}

		//for Live Support
		else if (nodeItemName.equalsIgnoreCase(LIVE_SUPPORT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLiveSupportTTFName() != null) {
			navMenuItemName.setText("Live Support");
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getLiveSupportTTFName().trim());
			nav_bkgrnd_img.setBackground(null);
		}


		else if (nodeItemName.equalsIgnoreCase(CUSTOMER360) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCustomer360TTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_CUSTOMER_360)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_CUSTOMER_360)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getCustomer360TTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(HELP) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(PROFILE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getProfileTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getProfileTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if (nodeItemName.equalsIgnoreCase(TRIMBLE_PRIVACY_POLICY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrPrivacyPolictTTFName() != null) {

			// Privacy Policy and Eula use a glyph string resource shown in the image typeface, not
			// changeBrandIcon.
			imgMenuItem.setText(R.string.privacypolicy);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);


		} else if (nodeItemName.equalsIgnoreCase(TRIMBLE_EULA) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrEulaTTFName() != null) {

			imgMenuItem.setText(R.string.eula);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
		} else if (nodeItemName.equalsIgnoreCase(MYPRODUCTS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		}else if (nodeItemName.equalsIgnoreCase("calendar")) {
			BrandingHelper.changeBrandIcon(imgMenuItem, "calendar");
			nav_bkgrnd_img.setBackground(null);

		} else if(nodeItemName.equalsIgnoreCase(NOTIFICATIONS)) {
			BrandingHelper.changeBrandIcon(imgMenuItem, "notification_bell");
			nav_bkgrnd_img.setBackground(null);
			
			// The badge shows the static notificationsCount string held by
			// PushNotificationHandler, or "0" when it is null.
			navMenuItemNotificationCount.setVisibility(View.VISIBLE);
			PushNotificationHandler.getInstance();
			if (PushNotificationHandler.notificationsCount != null) {
				PushNotificationHandler.getInstance();
				navMenuItemNotificationCount.setText(PushNotificationHandler.notificationsCount);
			} else {
				navMenuItemNotificationCount.setText("0");
			}

		} else if (nodeItemName.equalsIgnoreCase(SERVICEPLAN) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName() != null) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Serviceplan)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Serviceplan)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(IOT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getIotTTFName() != null) {
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getIotTTFName().trim());

		} else if (nodeItemName.equalsIgnoreCase(SETTINGS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSettingsTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSettingsTTFName().trim());
			nav_bkgrnd_img.setBackground(null);
		} else if (nodeItemName.equalsIgnoreCase(ACCOUNT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAccountTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getAccountTTFName().trim());

		}else if (nodeItemName.equalsIgnoreCase(PRODUCT_INFORMATION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getProductInfoTTFName() != null) {

			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getProductInfoTTFName().trim());
			nav_bkgrnd_img.setBackground(null);

		} else if ( ((nodeImageSrc != null && nodeImageSrc.equalsIgnoreCase(LOGOUT)) || nodeItemName.equalsIgnoreCase(LOGOUT)) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLogoutTTFName() != null) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOGOUT)) != null) {
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOGOUT)));
			}
			BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getLogoutTTFName().trim());

			nav_bkgrnd_img.setBackground(null);
			imgMenuItem.setTextColor( (ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector)));
			
		}
		//Trimble client changes
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			//For Privacy Policy
			if (nodeItemName.equalsIgnoreCase(TRIMBLE_PRIVACY_POLICY) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrPrivacyPolictTTFName() != null)) {
				imgMenuItem.setText(R.string.privacypolicy);
				imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			}

			//For EULA
			else if (nodeItemName.equalsIgnoreCase(TRIMBLE_EULA) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrEulaTTFName() != null)) {
				imgMenuItem.setText(R.string.eula);
				imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			}
		}


		NavigationMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontColor();
		NavigationMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontSize();

		// Requests a redraw once all colour, text and icon changes are made.
		convertView.invalidate();
	}

	/**
	 * True only for null or the empty string; both callers trim first, so a value of only
	 * whitespace also counts as empty.
	 */
	private boolean isEmptyOrNull(String inputValue) {
		if ((inputValue == null) || (inputValue.equals(""))) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports as selectable, including rows that checkItemsWithACL set GONE.
		return true;
	}


}
