/*
 * Feeds the navigation drawer's expandable list. The outer list of NavMenu lists supplies the
 * groups, which take their titles from a fixed two-entry heading array, and each inner list
 * supplies that group's rows. For each row, getChildView reuses or inflates a view and resets its
 * optional parts. It then calls checkFeature to decide visibility from feature flags, login state,
 * user group and the demo flag, selectionHighlights to colour the row, and setValues to set its
 * icon and label by item source. These helpers work through the shared holder field, so they must
 * run after getChildView assigns it. The location tracking row also starts and stops the GPS
 * tracker from its switch and a stored preference.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerService;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.widget.MZSelector;

import java.util.List;

import models.UserSessionInfo;

public class LeftNavMenuAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating layouts, reading resources and opening the USER_PREF preferences, and
     * passed as the context to most feature and access checks. Some lookups use
     * ChannelConnectActivity.getInstance() instead, so that instance must also be live while rows
     * bind.
     */
    AppCompatActivity mActivity;
    /**
     * Group i is navMenu.get(i), and child j of that group is navMenu.get(i).get(j). The outer
     * list is null-checked only in setValues, so the count and lookup methods expect it to be
     * non-null.
     */
    List<List<NavMenu>> navMenu;
    NavigationObject mNavObj;

    /**
     * Item source keys. setValues lowercases each source before its switch, and checkFeature
     * compares with equalsIgnoreCase, so a source of "SB_Inbox" still matches INBOX. PRODUCT_INFO
     * contains a space, so it only matches a source spelled with that space.
     */
    private final String HOME = "house";
    private final String INBOX = "sb_inbox";
    private final String DOWNLOADS = "sb_downloads";
    private final String OFFLINE_DOWNLOADS = "sb_offline_dwnlds";
    private final String HELP = "sb_help";
    private final String CART = "sb_cart";
    private final String PROFILE = "user_profile";
    private final String FEEDBACK = "sb_feedback";
    private final String APPLICATION = "application_header";
    private final String NOTIFICATIONS = "notification_bell";
    private final String LIVE_SUPPORT = "sb_live_support";
    private final String SB_SERVICE_MANUALS = "sb_service_manuals";
    private final String ACCOUNT = "account_header";
    private final String ATTACHMENTS_N_COMMENTS = "sb_attachments_comments";
    private final String EA_ACTIVITY = "sb_activity";
    private final String CHANGE_PASSWORD = "change_password";
    private final String CALENDAR = "calendar";
    private final String PRODUCT_INFO = "product information";
    private final String PRODUCT_360 = "sb_product_information";
    private final String SB_MY_PRODUCTS= "sb_my_products";
    private final String CUSTOMER_360 = "sb_customer360";
    private final String CHANNEl_360 = "sb_channel360";
    private final String PARTNER_360 = "sb_partner360";
    private final String ABOUT = "about";
    private final String INVENTORY = "sb_inventory";
    private final String SETTINGS = "settings";
    private final String LOGOUT = "logout";
    private final String LOCATION_TRACKING = "location_tracking";
    private final String LOCATE_TECHNICIANS = "locate_technicians";
    private final String CHANGE_ORGANIZATION = "change_organization";
    private final String FORM_BUILDER = "form_builder";
    private final String REFRESH = "refresh";
    private final String INSTANT_HELP = "sb_instant_help";
    private final String SB_KNOWLEDGE_CENTER = "sb_knowledge_center";
    private final String SB_TECH_MANAGEMENT = "sb_service";

    /**
     * Row currently being bound. getChildView assigns it before calling checkFeature,
     * selectionHighlights and setValues. setIcon and the first two helpers read this field rather
     * than a parameter, so calling them outside getChildView would style whichever row was bound
     * last.
     */
    ViewHolder holder = null;
    /**
     * Read once in the constructor. Name or type code changes made after the adapter is built are
     * not seen by rows bound later.
     */
    UserSessionInfo userSessionInfo;
    /**
     * Group titles, indexed by group position and shown as written, without the LocalizationHelper
     * lookup that child rows get. getGroupView indexes this array directly, so the outer list must
     * hold at most two groups.
     */
    String heading[] = {"Application", "Account"};

    public LeftNavMenuAdapter(AppCompatActivity mActivity, List<List<NavMenu>> navMenu) {
        this.mActivity = mActivity;
        this.navMenu = navMenu;
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mActivity);
    }

    /**
     * Caches a child row's views so that a recycled row skips findViewById. navMenuCount and
     * navMenuItemNotificationCount are both bound to the same badge view.
     */
    public class ViewHolder {
        public TextView navMenuItemName, imgMenuItem, navMenuCount,profileName;
        public TextView navMenuItemNotificationCount, imgSubMenuItem, expiryDate, pkgName;

        public LinearLayout nav_list_item, seperator_layout,ll_plan_details;
        public View viewSeparator, upper_view_seperator;
        public ImageView nav_bkgrnd_img;
        public SwitchCompat location_tracking_on_off;
        public FrameLayout nav_icon_frame;
    }

    @Override
    public int getGroupCount() {
        return navMenu.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // If the lookup throws, for example for a position outside the outer list or a null inner
        // list, the stack trace is printed and the group reports one child instead of failing.
        try {
            return navMenu.get(i).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return navMenu.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return navMenu.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions (the group index, or the child index within its group), so they
     * shift whenever the lists change. Returning false here matches that.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        // Always inflates a fresh view and ignores convertView, so group views are never reused.
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.cc_drawer_list_item, null);
        LinearLayout nav_list_item = (LinearLayout) convertView.findViewById(R.id.nav_list_item);
        FrameLayout nav_icon_frame=(FrameLayout)convertView.findViewById(R.id.nav_icon_frame);
        TextView counter = (TextView) convertView.findViewById(R.id.notification_badge_number);
        TextView imgRightArrow = (TextView) convertView.findViewById(R.id.imgRightArrow);
        // Group rows reuse the child row layout, so the icon frame, badge and arrow are hidden to
        // leave only the title text.
        nav_icon_frame.setVisibility(View.GONE);
        counter.setVisibility(View.GONE);
        imgRightArrow.setVisibility(View.GONE);
        TextView headingTextView = (TextView) convertView.findViewById(R.id.navMenuItem);
        // Uses the same background and title colours that selectionHighlights gives header-type
        // child rows, without the CXBranding calls those rows also get.
        nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(
                R.color.left_nav_menu_bg_color));
        headingTextView.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(
                R.color.left_nav_menu_title_color));
        headingTextView.setText(heading[groupPosition]);
        // With FEATURE_HP_CLIENT, only the heading row is hidden. The group's children are still
        // bound through getChildView.
        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_HP_CLIENT")) {
            nav_list_item.setVisibility(View.GONE);

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, @Nullable View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no view to recycle. Otherwise the ViewHolder
        // stored as the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.cc_drawer_list_item, null);
            holder = new ViewHolder();
            holder.nav_list_item = (LinearLayout) convertView.findViewById(R.id.nav_list_item);
            holder.nav_icon_frame=(FrameLayout)convertView.findViewById(R.id.nav_icon_frame);
            holder.seperator_layout = (LinearLayout) convertView.findViewById(R.id.seperator_layout);
            holder.navMenuItemNotificationCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgSubMenuItem = (TextView) convertView.findViewById(R.id.imgRightArrow);
            holder.profileName = (TextView) convertView.findViewById(R.id.navMenuItemcounter);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.expiryDate);
            holder.pkgName = (TextView) convertView.findViewById(R.id.pkgName);
            holder.viewSeparator = convertView.findViewById(R.id.viewSeparatorr);
            holder.upper_view_seperator = convertView.findViewById(R.id.upper_view_seperator);
            holder.nav_bkgrnd_img = (ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);
            holder.location_tracking_on_off = (SwitchCompat) convertView.findViewById(R.id.location_track_on_off);
            holder.ll_plan_details=(LinearLayout)convertView.findViewById(R.id.ll_plan_details);
            holder.nav_bkgrnd_img.setBackground(null);
            holder.navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
            holder.navMenuCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgMenuItem = (TextView) convertView.findViewById(R.id.imgActionItem);
            // Icons are glyph text drawn in the activity's image typeface, which is why setIcon
            // calls setText rather than setting an image.
            holder.imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
            convertView.setTag(holder);
            // Stores the bound NavMenu as a second tag, keyed by the name view's id, beside the
            // ViewHolder. This happens only when the view is inflated.
            convertView.setTag(holder.navMenuItemName.getId(),
                    navMenu.get(groupPosition).get(childPosition));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the badge, switch, plan details or separator of the item
        // that used it before. Each of these is hidden here, and the helpers below turn on only
        // what the current item needs.
        holder.imgSubMenuItem.setVisibility(View.GONE);
        holder.profileName.setVisibility(View.GONE);
        holder.seperator_layout.setVisibility(View.GONE);
        holder.viewSeparator.setVisibility(View.GONE);
        holder.navMenuItemNotificationCount.setVisibility(View.GONE);
        holder.location_tracking_on_off.setVisibility(View.GONE);
        holder.ll_plan_details.setVisibility(View.GONE);
        holder.imgMenuItem.setVisibility(View.VISIBLE);
        // The order matters. checkFeature sets the row's visibility first, selectionHighlights
        // colours it, and setValues runs last to set the icon and label, and may hide the row
        // again, for example for a source with no matching case.
        checkFeature(navMenu.get(groupPosition).get(childPosition).getItemSrc());
        selectionHighlights(navMenu.get(groupPosition).get(childPosition));
        setValues(groupPosition, childPosition, holder);
        return convertView;
    }

    /**
     * Sets the row's icon and label through a switch over the lowercased item source. Most labels
     * come from LocalizationHelper, given a label key resource and a second string, which is
     * either a resource or the item's own name. A null outer list or a null item source hides the
     * row.
     */
    private void setValues(int groupPosition, int childPosition, ViewHolder holder) {
        String iconCodehex = "";
        if (navMenu != null && navMenu.get(groupPosition).get(childPosition).getItemSrc() != null) {
            String navMenuItemSrc = navMenu.get(groupPosition).get(childPosition).getItemSrc().toLowerCase();
            String menuItemName = navMenu.get(groupPosition).get(childPosition).getItemName();
            // An item's own icon text takes precedence over the built-in glyph. When it is null,
            // iconCodehex stays empty and setIcon falls back to the resource; for example, a HOME
            // item without an icon gets R.string.home_icon.
            if (navMenu.get(groupPosition).get(childPosition).getItemSrcIcon() != null)
                iconCodehex = navMenu.get(groupPosition).get(childPosition).getItemSrcIcon();
            // Notifications are hidden for "CCO" users
            if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("CCO")
                    && navMenuItemSrc.equalsIgnoreCase(NOTIFICATIONS)) {
                // For a CCO user, the notifications row is hidden and the switch is skipped
                // entirely, so no icon, label or badge is set for it.
                holder.nav_list_item.setVisibility(View.GONE);

            } else {
                switch (navMenuItemSrc.toLowerCase()) {
                    case HOME:
                        setIcon(iconCodehex, R.string.home_icon);
                        // Like many rows here, HOME passes a label key resource and a second
                        // resource string to getLocaleString, and the returned string becomes the
                        // visible name.
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_HOME), mActivity.getResources().getString(R.string.home)));
                        break;

                    case INBOX:
                        setIcon(iconCodehex, R.string.inbox_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_INBOX), mActivity.getResources().getString(R.string.inbox)));
                        break;

                    case DOWNLOADS:
                        setIcon(iconCodehex, R.string.sb_downloads);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_DOWNLOADS), mActivity.getResources().getString(R.string.downloads)));
                        break;

                    case OFFLINE_DOWNLOADS:
                        setIcon(iconCodehex, R.string.sb_downloads);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Download_for_offline), mActivity.getResources().getString(R.string.downloads_for_offline)));
                        break;
                    case HELP:
                        setIcon(iconCodehex, R.string.help4);
                        // A KEA client sees only the plain help string. Every other client gets
                        // the localized help and about texts joined with " & " into a single
                        // label.
                        if (Utils.getInstance().isAClient("KEA")) {
                            holder.navMenuItemName.setText(mActivity.getResources().getString(R.string.help));
                        } else {
                            String helpText = LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Help), mActivity.getResources().getString(R.string.help));
                            String aboutText = LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_About), mActivity.getResources().getString(R.string.about));
                            holder.navMenuItemName.setText(helpText + " & " + aboutText);
                        }

                        break;
                    case CART:
                        // When FEATURE_SHOW_CART is missing, no icon or label is set here;
                        // checkFeature has already hidden the row in that case.
                        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_CART")) {
                            setIcon(iconCodehex, R.string.cart_icon);
                            holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                            holder.navMenuItemName.setText(navMenu.get(groupPosition).get(childPosition).getItemName());
                            // The badge shows the pick list size only when it has at least one
                            // item. Otherwise the badge is hidden.
                            if (PickListDetails.getInstance() != null && PickListDetails.getInstance().getPickList() != null && PickListDetails.getInstance().getPickList().getListItems() != null &&
                                    PickListDetails.getInstance().getPickList().getListItems().size() > 0)
                                holder.navMenuItemNotificationCount.setText(String.valueOf(PickListDetails.getInstance().getPickList().getListItems().size()));
                            else
                                holder.navMenuItemNotificationCount.setVisibility(View.GONE);
                            // Replaces the name set a few lines above, so the row finally shows
                            // the text looked up with LABEL_CART, with the item name passed as the
                            // second argument.
                            holder.navMenuItemName.setText(LocalizationHelper.getInstance().
                                    getLocaleString(mActivity.getResources().getString(R.string.LABEL_CART), menuItemName));
                        }
                        break;
                    case LIVE_SUPPORT:
                        setIcon(iconCodehex, R.string.live_support);
                        // Unlike most rows, the second argument here is a literal string rather
                        // than a resource.
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_LIVE_SUPPORT), "On Video"));
                        break;
                    case SB_SERVICE_MANUALS:
                        setIcon(iconCodehex, R.string.sb_knowledge);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS), mActivity.getResources().getString(R.string.LATEST_SERVICE_BULLETINS)));
                        break;
                    case FEEDBACK:
                        setIcon(iconCodehex, R.string.sb_feedback);
                        // Calls getLocaleMessage, whereas the neighbouring rows call
                        // getLocaleString.
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleMessage(mActivity.getResources().getString(R.string.LOCALE_LEBEL_FEEDBACK), menuItemName));
                        break;
                    case ABOUT:
                        setIcon(iconCodehex, R.string.info2);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LABEL_ABOUT), menuItemName));
                        break;
                    case PROFILE:
                        setIcon(iconCodehex, R.string.sb_profile);
                        holder.profileName.setVisibility(View.VISIBLE);
                        // Plan details appear only when both the plan name and the expire date are
                        // non-null and non-empty. If either is missing the block is hidden; for
                        // example, a plan name with an empty date shows no plan details.
                        if(CommonUtilities.getInstance().getPlanName()!=null && !CommonUtilities.getInstance().getPlanName().isEmpty() &&
                            CommonUtilities.getInstance().getExpireDate()!=null && !CommonUtilities.getInstance().getExpireDate().isEmpty()){
                            holder.ll_plan_details.setVisibility(View.VISIBLE);
                            holder.pkgName.setText(CommonUtilities.getInstance().getPlanName());
                            // The expiry label prefix is a fixed English string and is not
                            // localized.
                            holder.expiryDate.setText("Expiry Date : "+CommonUtilities.getInstance().getExpireDate());
                        }else{
                            holder.ll_plan_details.setVisibility(View.GONE);
                        }
                        if (userSessionInfo != null && userSessionInfo.getName() != null) {
                            holder.profileName.setText(userSessionInfo.getName());
                        }
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_UserProfile),
                                mActivity.getResources().getString(R.string.user_profile)));
                        break;
                    case INVENTORY:
                        setIcon(iconCodehex, R.string.sb_parts_catalog);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCAL_LABEL_INVNTRY), menuItemName));
                        break;
                    case PRODUCT_INFO:
                        setIcon(iconCodehex, R.string.sb_product_information);
                        holder.navMenuItemName.setText(navMenu.get(groupPosition).get(childPosition).getItemName());
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO), menuItemName));
                        break;
                    case PRODUCT_360:
                        setIcon(iconCodehex, R.string.sb_product_information);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Product360), menuItemName));
                        break;
                    // This source is matched by a string literal rather than one of the constants
                    // above.
                    case "sb_category_information":
                        setIcon(iconCodehex, R.string.icon_hex_service);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_CTGRY_INFO), menuItemName));
                        break;
                    case SB_MY_PRODUCTS:
                        setIcon(iconCodehex, R.string.sb_my_products);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Myproducts), mActivity.getResources().getString(R.string.STRING_Myproducts)));
                        break;
                    case CUSTOMER_360:
                        setIcon(iconCodehex, R.string.customer_360_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_CUSTOMER_360), menuItemName));
                        break;
                    // The partner 360 source is labelled through the LOCALE_LABEL_CHANNEL_360 key,
                    // with the item name as the second argument.
                    case PARTNER_360:
                        setIcon(iconCodehex, R.string.customer_360_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), menuItemName));
                        break;
                    case EA_ACTIVITY:
                        setIcon(iconCodehex, R.string.attachments_comments);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LEBEL_ACTIVITY), menuItemName));
                        break;
                    case ATTACHMENTS_N_COMMENTS:
                        setIcon(iconCodehex, R.string.attachments_comments);
                        String attachments = LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LEBEL_ATACHMNTS), "Attachments");
                        String comments = LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LEBEL_CMTS), "Comments");
                        holder.navMenuItemName.setText(attachments + " & " + comments);
                        break;
                    case SETTINGS:
                        setIcon(iconCodehex, R.string.settings);
                        // Settings, locate technicians, service, knowledge center and change
                        // organization rows show the item name unchanged, with no localization
                        // lookup.
                        holder.navMenuItemName.setText(menuItemName);
                        break;

                    case CHANGE_PASSWORD:
                        setIcon(iconCodehex, R.string.lock4);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Change_Password), menuItemName));
                        break;
                    case CALENDAR:
                        setIcon(iconCodehex, R.string.bottom_bar_calendar_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LEBEL_CALENDAR), menuItemName));
                        break;
                    case REFRESH:
                        setIcon(iconCodehex, R.string.refresh_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCALE_LEBEL_REFRESH), menuItemName));
                        break;
                    case NOTIFICATIONS:
                        setIcon(iconCodehex, R.string.notification_bell);
                        // Sets the bell glyph again directly, which overrides any item-specific
                        // icon text that setIcon applied on the line before.
                        holder.imgMenuItem.setText(R.string.notification_bell);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_notifications), mActivity.getResources().getString(R.string.Notifications)));
                        // The badge stays visible even when there is no count: a null
                        // notificationsCount shows "0". The cart badge, by contrast, hides when
                        // the pick list is empty.
                        holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                        if (PushNotificationHandler.getInstance().notificationsCount != null) {
                            holder.navMenuItemNotificationCount.setText(PushNotificationHandler.getInstance().notificationsCount);
                        } else {
                            holder.navMenuItemNotificationCount.setText("0");
                        }
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_notifications), mActivity.getResources().getString(R.string.Notifications)));
                        break;
                    case LOCATION_TRACKING:
                        // Only users in the technician group (compared ignoring case) get this
                        // row's icon, label and switch. For other users nothing is set here, and
                        // for logged-in users checkFeature hides the row.
                        if (CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
                            setIcon(iconCodehex, R.string.location_tracking);
                            holder.location_tracking_on_off.setVisibility(View.VISIBLE);
                            // HP clients get a localized label and no switch. Other clients get a
                            // fixed English label with the switch shown.
                            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                                    "FEATURE_HP_CLIENT")) {
                                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.locale_label_location_tracking),
                                        mActivity.getResources().getString(R.string.label_location_tracking)));
                                holder.location_tracking_on_off.setVisibility(View.GONE);
                            } else {
                                holder.navMenuItemName.setText("Location Tracking");
                                holder.location_tracking_on_off.setVisibility(View.VISIBLE);
                            }
                            // If the USER_PREF file has the tracking flag set, the flag is also
                            // written through CommonUtilities.savePreference under the same key,
                            // which getPreferenceBoolean reads below. A false value is not copied.
                            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                            if (sharedPreferences.getBoolean("location_tracking_enabled", false)) {
                                CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                            }

                            // Captures the setValues parameter holder, so it acts on this row's
                            // own switch. A new listener is created and attached on every bind of
                            // the row.
                            CompoundButton.OnCheckedChangeListener checkedtListener = new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    // Turning the switch on asks ConnectionManager whether GPS is
                                    // enabled, passing the dialog title, message and button texts
                                    // in the bundle. The flag is saved as true and the tracker
                                    // started only when that call returns true.
                                    if (isChecked) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.GPS_SETTINGS));
                                        mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
                                        mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.action_settings));
                                        mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.STRING_CANCEL));
                                        boolean gpsStatus = ConnectionManager.getInstance().isGpsEnableDialog(mActivity, mBundle);
                                        if (gpsStatus) {
                                            CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                                            GPSHandler.getInstance().startGPSTracker(mActivity, 0l, 60000l);
                                        } else {
                                            // Unchecking while the listener is still attached
                                            // fires it again with false, so the else branch saves
                                            // the flag as false and stops the tracker. For
                                            // example, turning the switch on while GPS is off
                                            // leaves the switch off and the tracker stopped.
                                            holder.location_tracking_on_off.setChecked(false);
                                        }


                                    } else {
                                        CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", false);
                                        GPSHandler.getInstance().stopGPSTracker(mActivity);
                                    }
                                }
                            };
                            holder.location_tracking_on_off.setOnCheckedChangeListener(checkedtListener);


                            // Listener is detached while syncing the switch state so the sync does not trigger it
                            if (CommonUtilities.getInstance().getPreferenceBoolean(mActivity, "location_tracking_enabled")) {
                                holder.location_tracking_on_off.setOnCheckedChangeListener(null);
                                // With the flag set, the switch mirrors the current GPS state. If
                                // GPS is on, the switch is checked and the tracker is started when
                                // GPSTrackerService is not running. If GPS is off, the switch is
                                // unchecked and a running tracker is stopped, but the flag stays
                                // true, so a later bind with GPS on checks the switch and restarts
                                // tracking.
                                boolean gpsStatus = ConnectionManager.getInstance().isGpsEnable(mActivity);
                                if (gpsStatus) {
                                    holder.location_tracking_on_off.setChecked(true);
                                    holder.location_tracking_on_off.setOnCheckedChangeListener(checkedtListener);
                                    boolean isTrackerServiceRunning = CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class);
                                    if (!isTrackerServiceRunning) {
                                        GPSHandler.getInstance().startGPSTracker(mActivity, 0l, 60000l);
                                    }
                                } else {
                                    holder.location_tracking_on_off.setChecked(false);
                                    holder.location_tracking_on_off.setOnCheckedChangeListener(checkedtListener);
                                    boolean isTrackerServiceRunning = CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class);
                                    if (isTrackerServiceRunning) {
                                        GPSHandler.getInstance().stopGPSTracker(mActivity);
                                    }
                                }
                            } else {
                                // With the flag unset, the switch is unchecked while the listener
                                // from above is still attached. If this recycled switch was
                                // checked, the listener's off branch therefore runs as well. A
                                // tracker that is still running is stopped either way.
                                holder.location_tracking_on_off.setChecked(false);
                                holder.location_tracking_on_off.setOnCheckedChangeListener(checkedtListener);
                                boolean isTrackerServiceRunning = CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class);
                                if (isTrackerServiceRunning) {
                                    GPSHandler.getInstance().stopGPSTracker(mActivity);
                                }
                            }

                        }
                        break;

                    case LOCATE_TECHNICIANS:
                        setIcon(iconCodehex, R.string.location_tracking);
                        holder.navMenuItemName.setText(menuItemName);
                        break;

                    case INSTANT_HELP:
                        setIcon(iconCodehex, R.string.instnt_help_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.label_instant_help), mActivity.getResources().getString(R.string.instant_help)));
                        // Instant help is the only row that turns on the separator below it.
                        holder.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    case SB_TECH_MANAGEMENT:
                        setIcon(iconCodehex, R.string.sb_service_order);
                        holder.navMenuItemName.setText(menuItemName);
                        break;
                    case SB_KNOWLEDGE_CENTER:
                        setIcon(iconCodehex, R.string.sb_knowledge);
                        holder.navMenuItemName.setText(menuItemName);
                        break;

                    // The application and logout entries become hidden rows; their labels are set
                    // but never shown.
                    case APPLICATION:
                        holder.nav_list_item.setVisibility(View.GONE);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_HEADER_APPLICATION), menuItemName));
                        break;
                    case ACCOUNT:
                        // The account entry acts as a section title inside its group: its icon
                        // frame is hidden and the upper separator is shown.
                        holder.nav_icon_frame.setVisibility(View.GONE);
                        holder.upper_view_seperator.setVisibility(View.VISIBLE);
                        holder.navMenuItemName.setText(menuItemName);
                        break;
                    case LOGOUT:
                        holder.nav_list_item.setVisibility(View.GONE);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_LOGOUT), mActivity.getResources().getString(R.string.logout)));
                        break;
                    case CHANGE_ORGANIZATION:
                        setIcon(iconCodehex, R.string.calendar);
                        holder.navMenuItemName.setText(menuItemName);
                        break;
                    case FORM_BUILDER:
                        setIcon(iconCodehex, R.string.sb_inspection);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LOCAL_LABEL_FORM_BUILDER),
                                mActivity.getResources().getString(R.string.label_form_builder)));
                        break;
                    // Any source without a case above hides the row, so a new menu source needs
                    // its own case here before it can appear.
                    default:
                        holder.nav_list_item.setVisibility(View.GONE);
                        break;
                }

            }

        } else {
            holder.nav_list_item.setVisibility(View.GONE);
        }
    }

    /**
     * Writes into the shared holder field, not the setValues parameter; the two point at the same
     * row only because getChildView assigns the field first. A null or empty fontCode falls back
     * to the resource glyph iconCode.
     */
    private void setIcon(String fontCode, int iconCode) {
        if (fontCode != null && !fontCode.equalsIgnoreCase(""))
            holder.imgMenuItem.setText(fontCode);
        else
            holder.imgMenuItem.setText(iconCode);
    }

    /**
     * Colours a row. Header-type items get the title colour on the menu background. Non-header
     * items whose source matches SmartBloxManager's selected source get the selection colours on
     * white. All other items get state-list selectors. In each branch the CXBranding calls run
     * after the resource colours are set.
     */
    public void selectionHighlights(NavMenu navMenuItem) {

        if (navMenuItem.getItemType() != null && navMenuItem.getItemType().equalsIgnoreCase("header")) {
            holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(
                    R.color.left_nav_menu_title_color));

            // Clears any selector drawable left on a recycled row before the plain header colour
            // is set.
            holder.nav_list_item.setBackground(null);
            holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(
                    R.color.left_nav_menu_bg_color));
            CXBranding.getInstance().setLeftNavHeaderBGColor(ChannelConnectActivity.getInstance(), holder.nav_list_item);
            CXBranding.getInstance().setLeftNavHeaderTextColor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);

        } else {
            // Rows named Logout (ignoring case), or with a null name, get no colouring here and
            // keep whatever colours the view already had.
            if (navMenuItem.getItemName() != null && !navMenuItem.getItemName().equalsIgnoreCase("Logout")) {
                // A non-header row with a null source is never treated as selected; setValues
                // hides it.
                if (navMenuItem.getItemSrc() != null && navMenuItem.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                    holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(
                            R.color.nav_menu_item_selection_color));
                    holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(
                            R.color.white));
                    holder.imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(
                            R.color.nav_menu_item_selection_color));
                    CXBranding.getInstance().setLeftNavItemSelectedTextColor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);
                    CXBranding.getInstance().leftNavIconSelectedColor(ChannelConnectActivity.getInstance(), holder.imgMenuItem);
                    CXBranding.getInstance().leftNavItemSelectedBGColor(ChannelConnectActivity.getInstance(), holder.nav_list_item);
                } else {
                    // Unselected rows get a background selector built from the menu background
                    // colour and white, and a text selector built from the title colour and orange
                    // for both the name and the icon. This makes their colours follow the view's
                    // state.
                    StateListDrawable bg = MZSelector.getInstance().getBackgroundSelector(
                            ChannelConnectActivity.getInstance().getResources().getColor(
                                    R.color.left_nav_menu_bg_color),
                            ChannelConnectActivity.getInstance().getResources().getColor(
                                    R.color.white)

                    );
                    holder.nav_list_item.setBackground(bg);
                    ColorStateList textColor = MZSelector.getInstance().textSelector(
                            ChannelConnectActivity.getInstance().getResources().getColor(
                                    R.color.left_nav_menu_title_color),
                            ChannelConnectActivity.getInstance().getResources().getColor(
                                    R.color.orange)
                    );
                    holder.navMenuItemName.setTextColor(textColor);
                    holder.imgMenuItem.setTextColor(textColor);
                    CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);
                    CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), holder.imgMenuItem);
                    CXBranding.getInstance().leftNavItemBGColorSelector(ChannelConnectActivity.getInstance(), holder.nav_list_item);
                }

            }
        }


    }

    /**
     * Decides whether the row is visible from its source. The steps run in sequence and a later
     * step can override an earlier one; for example, a cart row with FEATURE_SHOW_CART is made
     * visible by the cart check and then hidden again by the logged-out check. A null source
     * leaves the row visible here, and setValues then hides it.
     */
    private void checkFeature(String srcValue) {
        // Live support needs FEATURE_LIVE_SUPPORT and access to SB_LIVE_SUPPORT, notifications
        // need FEATURE_PUSH_NOTIFICATION, and the calendar needs the technician group. Any other
        // source starts out visible, which also undoes hiding left over on a recycled row.
        if (srcValue != null && (srcValue.equalsIgnoreCase(LIVE_SUPPORT) || srcValue.equalsIgnoreCase(NOTIFICATIONS) || srcValue.equalsIgnoreCase(CALENDAR))) {
            if ((srcValue.equalsIgnoreCase(LIVE_SUPPORT) && AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_LIVE_SUPPORT")

                    && AccessControlManager.getInstance().isAccessAllowed(mActivity, "SB_LIVE_SUPPORT", null, null))
                    || (srcValue.equalsIgnoreCase(NOTIFICATIONS) && AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_PUSH_NOTIFICATION"))
                    || (srcValue.equalsIgnoreCase(CALENDAR) &&
                    (CommonUtilities.getInstance().getGroupName(mActivity)).equalsIgnoreCase("technician"))) {
                holder.nav_list_item.setVisibility(View.VISIBLE);

            } else {
                holder.nav_list_item.setVisibility(View.GONE);
            }

        } else
            holder.nav_list_item.setVisibility(View.VISIBLE);

        // Activity and cart rows follow their feature flags, ENABLE_GLOBAL_ACTIVITY and
        // FEATURE_SHOW_CART, and either can be made visible again at this step.
        if (srcValue != null) {
            if (srcValue.equalsIgnoreCase(EA_ACTIVITY)) {
                if (!AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_GLOBAL_ACTIVITY")) {
                    holder.nav_list_item.setVisibility(View.GONE);

                } else {
                    holder.nav_list_item.setVisibility(View.VISIBLE);
                }
            }
            if (srcValue.equalsIgnoreCase(CART)) {
                if (!AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_CART")) {
                    holder.nav_list_item.setVisibility(View.GONE);
                } else {
                    holder.nav_list_item.setVisibility(View.VISIBLE);
                }
            }
        }
        // For a user who is not logged in, rows tied to an account are hidden regardless of
        // feature flags. These include cart, profile, inbox, downloads, calendar, notifications,
        // live support, the product rows and both tracking rows.
        if (srcValue != null) {
            if (!CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                if (srcValue.equalsIgnoreCase(CART))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(CHANGE_PASSWORD))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(ACCOUNT))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(CALENDAR))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(NOTIFICATIONS))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(EA_ACTIVITY))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(CUSTOMER_360))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(FEEDBACK))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(ATTACHMENTS_N_COMMENTS))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(INBOX))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(DOWNLOADS))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(LOGOUT))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(PROFILE))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(INVENTORY))
                    holder.nav_list_item.setVisibility(View.GONE);
                if (srcValue.equalsIgnoreCase(OFFLINE_DOWNLOADS))
                    holder.nav_list_item.setVisibility(View.GONE);


                if (srcValue.equalsIgnoreCase(PRODUCT_INFO) || srcValue.equalsIgnoreCase(PRODUCT_360) ||
                        srcValue.equalsIgnoreCase(LIVE_SUPPORT)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (srcValue.equalsIgnoreCase(CHANGE_ORGANIZATION)) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_ORGANIZATION_SCREEN")) {
                        holder.nav_list_item.setVisibility(View.VISIBLE);
                        holder.imgMenuItem.setVisibility(View.GONE);
                    } else {
                        holder.nav_list_item.setVisibility(View.GONE);
                    }
                }
                if (srcValue.equalsIgnoreCase(LOCATION_TRACKING)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (srcValue.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            } else {
                // For a logged-in user, location tracking requires both FEATURE_LOCATION_TRACKING
                // and the technician group; if either is missing, the row is hidden.
                if (srcValue.equalsIgnoreCase(LOCATION_TRACKING)) {
                    if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
                        holder.nav_list_item.setVisibility(View.GONE);
                    } else if (!(CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance())).equalsIgnoreCase("technician"))
                        holder.nav_list_item.setVisibility(View.GONE);

                }
            }
            // Locate technicians needs the same feature flag but the company group, whatever the
            // login state. For a logged-out user it was already hidden above.
            if (srcValue != null && srcValue.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
                    holder.nav_list_item.setVisibility(View.GONE);
                } else if (!(CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance())).equalsIgnoreCase("company"))
                    holder.nav_list_item.setVisibility(View.GONE);

            }
            if (srcValue.equalsIgnoreCase(CHANGE_ORGANIZATION))
                holder.nav_list_item.setVisibility(View.GONE);

            // The form builder row is hidden without FEATURE_FORM_BUILDER. It is never made
            // visible at this step, so otherwise it keeps the visibility set at the start.
            if (srcValue.equalsIgnoreCase(FORM_BUILDER)) {
                if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORM_BUILDER")) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }
            // Inventory is also hidden when access to SB_INVENTORY is not allowed, a check made
            // after the logged-out rules.
            if (srcValue.equalsIgnoreCase(INVENTORY)) {
                if (!AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SB_INVENTORY", null, null))
                    holder.nav_list_item.setVisibility(View.GONE);

            }

            // Demo users, marked by IS_DEMO_USER in USER_PREF, never see the account, change
            // organization or profile rows. This check runs last, so it wins over every earlier
            // step.
            if (srcValue != null && (srcValue.equalsIgnoreCase(ACCOUNT) || srcValue.equalsIgnoreCase
                    (CHANGE_ORGANIZATION) || srcValue.equalsIgnoreCase(PROFILE))) {
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("IS_DEMO_USER", false)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * Every child reports itself as selectable, including rows the helpers above have hidden.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

}
