/*
 * Binds the rows of the navigation drawer, one per NavMenu in the NavigationObject's left-menu
 * list, reusing inflated rows through a ViewHolder. For each row, getView stores the row's holder
 * in the shared holder field and resets the optional parts. It then runs three steps in a fixed
 * order: checkFeature decides whether the row is visible from its name, feature flags, login
 * state, user group and demo flag; setValues fills the icon, label, badges and location-tracking
 * switch; and selectionHighlights sets the colours. checkFeature and selectionHighlights read the
 * holder field rather than a parameter, so they depend on getView having assigned it first. Item
 * names are matched without regard to case.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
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

/**
 * Adapter over the left-menu NavMenu list, where a position maps directly to a list index. It
 * keeps no copy of the list; it reads it from mNavObj on every call, so the rows follow whatever
 * that list holds when the list redraws.
 */
public class LeftMenuAdapter extends BaseAdapter {


    /**
     * Each constant is a final field set from a string literal, which makes it a compile-time
     * constant that setValues can use as a case label. They must stay lowercase because setValues
     * lowercases item names before the switch; checkFeature compares them with equalsIgnoreCase
     * and also uses some inline literals such as "Cart".
     */
    private final String HOME ="home";
    private final String INBOX ="inbox";
    private final String DOWNLOADS ="downloads";
    private final String HELP ="help";
    private final String CART ="cart";
    private final String PROFILE ="user profile";
    private final String FEEDBACK ="feedback";
    private final String APPLICATION ="application";
    private final String NOTIFICATIONS ="notifications";
    private final String LIVE_SUPPORT ="live support";
    private final String ACCOUNT ="account";
    private final String ATTACHMENTS_N_COMMENTS ="attachments & comments";
    private final String EA_ACTIVITY ="activity";
    private final String CHANGE_PASSWORD ="password change";
    private final String CALENDAR="calendar";
    private final String PRODUCT_INFO = "product information";
    private final String PRODUCT_360 = "product 360";
    private final String CUSTOMER_360 = "customer 360";
    private final String ABOUT = "about";
    private final String SETTINGS = "settings";
    private final String LOCATION_TRACKING = "location tracking";
    private final String LOCATE_TECHNICIANS = "locate technicians";
    private final String CHANGE_ORGANIZATION = "change organization";

    /**
     * Source of the menu. Every count, item and row lookup goes through
     * getNavItems().getNewLeftMenu() on this object.
     */
    NavigationObject mNavObj;
    /**
     * Used for the inflater, resources, shared preferences and feature checks. Some checks call
     * ChannelConnectActivity.getInstance() instead of this field.
     */
    AppCompatActivity mActivity;

    public LeftMenuAdapter(AppCompatActivity mActivity, NavigationObject nav_obj)  {
        super();
        this.mActivity = mActivity;
        this.mNavObj = nav_obj;
    }

    @Override
    public int getCount() {
        // The row count is the size of the left-menu list, so an empty list produces no rows.
        return mNavObj.getNavItems().getNewLeftMenu().size();
    }

    @Override
    public Object getItem(int position) {
        return mNavObj.getNavItems().getNewLeftMenu().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // stays unchanged.
        return position;
    }

    /**
     * Holder of the row currently being bound. getView assigns it before calling checkFeature and
     * selectionHighlights, which both read this field, so calling either of them outside getView
     * would style whichever row was bound last.
     */
    public ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // The row is inflated with a null parent, so the root layout parameters from the XML
            // are not resolved against the list.
            convertView = layoutInflater.inflate(R.layout.cc_drawer_list_item, null);

            // The findViewById lookups run only for a newly inflated row; a recycled row reuses
            // the views cached in its tag.
            holder = new ViewHolder();
            holder.nav_list_item = (LinearLayout)convertView.findViewById(R.id.nav_list_item);
            holder.nav_icon_frame = (FrameLayout) convertView.findViewById(R.id.nav_icon_frame);
            holder.seperator_layout = (LinearLayout) convertView.findViewById(R.id.seperator_layout);
            // The badge view is looked up here and again as navMenuCount; setValues writes the
            // cart and notification counts through this field.
            holder.navMenuItemNotificationCount =  (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgSubMenuItem = (TextView) convertView.findViewById(R.id.imgRightArrow);
            holder.profileName = (TextView) convertView.findViewById(R.id.navMenuItemcounter);
            holder.viewSeparator = convertView.findViewById(R.id.viewSeparatorr);
            holder.upper_view_seperator = convertView.findViewById(R.id.upper_view_seperator);
            holder.nav_bkgrnd_img =(ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);
            holder.location_tracking_on_off = (SwitchCompat) convertView.findViewById(R.id.location_track_on_off);
            // The background image is cleared once, when the row is created, and nothing later in
            // this adapter sets it again.
            holder.nav_bkgrnd_img.setBackground(null);
            holder.navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
            holder.navMenuItemName.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
            holder.navMenuCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgMenuItem = (TextView) convertView.findViewById(R.id.imgActionItem);
            // The icon is a TextView drawn in the activity's icon typeface; setValues chooses the
            // icon by setting a string resource as its text.
            holder.imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

            convertView.setTag(holder);
            // This keyed tag stores the NavMenu for the position at inflation time. It is set only
            // in this branch, so a recycled row keeps the item it was first created for under this
            // key.
            convertView.setTag(holder.navMenuItemName.getId(), mNavObj.getNavItems().getNewLeftMenu().get(position));

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Every optional part is reset before binding, because a recycled row may still show the
        // arrow, profile name, separators, badge, switch or hidden icon frame of the item it held
        // before. The later steps then turn on only what the current item needs; for example, a
        // row that held Account (icon frame hidden) and now holds Home gets its icon frame back
        // here.
        holder.imgSubMenuItem.setVisibility(View.GONE);
        holder.profileName.setVisibility(View.GONE);
        holder.seperator_layout.setVisibility(View.GONE);
        holder.viewSeparator.setVisibility(View.GONE);
        holder.navMenuItemNotificationCount.setVisibility(View.GONE);
        holder.location_tracking_on_off.setVisibility(View.GONE);
        holder.imgMenuItem.setVisibility(View.VISIBLE);
        holder.nav_icon_frame.setVisibility(View.VISIBLE);
        holder.upper_view_seperator.setVisibility(View.GONE);
        // Visibility is decided first, then the content, then the colours. checkFeature's hiding
        // of the icon for change organization survives because setValues only sets the icon's
        // text, never its visibility.
        checkFeature(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
        setValues(position,holder);
        selectionHighlights(mNavObj.getNavItems().getNewLeftMenu().get(position));
        notifyDataSetChanged();
        return convertView;

    }


    /**
     * Sets the visibility of the whole row from its item name. The checks run in sequence and a
     * later one overrides an earlier one: a logged-out Cart row with FEATURE_SHOW_CART is made
     * visible by the first block, kept visible by the cart gate, and then hidden by the logged-out
     * list.
     */
    private void checkFeature(String name) {

        // First gate: live support, notifications and calendar are shown only when their own
        // feature flag is on, or, for calendar, when the group name is technician. Every other
        // name starts out visible here and may be hidden further down.
        if(name.equalsIgnoreCase(LIVE_SUPPORT)||(name.equalsIgnoreCase(NOTIFICATIONS))||(name.equalsIgnoreCase(CALENDAR))){
            if(( name.equalsIgnoreCase(LIVE_SUPPORT) && AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_LIVE_SUPPORT"))
                    || (name.equalsIgnoreCase(NOTIFICATIONS) && AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_PUSH_NOTIFICATION"))
                    || (name.equalsIgnoreCase(CALENDAR) && CommonUtilities.getInstance().getGroupName(mActivity).equalsIgnoreCase("technician"))) {
                holder.nav_list_item.setVisibility(View.VISIBLE);
            }else{
                holder.nav_list_item.setVisibility(View.GONE);
            }
        }else{
            holder.nav_list_item.setVisibility(View.VISIBLE);

        }


        // Cart is gated again on FEATURE_SHOW_CART, after the first block has already made it
        // visible.
        if(name.equalsIgnoreCase(CART)){
            if(AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_CART")){
                holder.nav_list_item.setVisibility(View.VISIBLE);
            }else{
                holder.nav_list_item.setVisibility(View.GONE);
            }
        }

        // The activity row depends only on ENABLE_GLOBAL_ACTIVITY at this point. No later check in
        // the logged-in or logged-out branch names it.
        if(name.equalsIgnoreCase(EA_ACTIVITY)){
            if(AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_GLOBAL_ACTIVITY")){
                holder.nav_list_item.setVisibility(View.VISIBLE);
            }else{
                holder.nav_list_item.setVisibility(View.GONE);
            }
        }

        // When no user is logged in, a fixed set of account-bound rows is hidden whatever their
        // flags are. Because the comparisons ignore case, literals such as "Cart" match the
        // lowercase constants.
        if(!CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())){

            if(name.equalsIgnoreCase("Cart")) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
            if(name.equalsIgnoreCase("User Profile")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Password Change")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Account")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Calendar")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Notifications")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Customer 360")){
                holder.nav_list_item.setVisibility(View.GONE);
            }
            if(name.equalsIgnoreCase(FEEDBACK)){
                holder.nav_list_item.setVisibility(View.GONE);
            }
            if(name.equalsIgnoreCase(ATTACHMENTS_N_COMMENTS)){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Inbox")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("Downloads")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase("logout")){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            if(name.equalsIgnoreCase(PROFILE)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
            if(name.equalsIgnoreCase(PRODUCT_INFO)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
            // Change organization is the only name in the logged-out branch that can end up
            // visible, and only when FEATURE_SHOW_ORGANIZATION_SCREEN is on.
            if (name.equalsIgnoreCase(CHANGE_ORGANIZATION)) {
                if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_ORGANIZATION_SCREEN")) {
                    holder.nav_list_item.setVisibility(View.VISIBLE);
                    // The icon is hidden here; getView makes it visible again for every row
                    // before this check runs.
                    holder.imgMenuItem.setVisibility(View.GONE);
                } else {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }
            if(name.equalsIgnoreCase(LOCATION_TRACKING)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
            if(name.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }

        }else{
            // For a logged-in user, location tracking needs both FEATURE_LOCATION_TRACKING and the
            // technician group. When both hold, the row keeps the visible state set by the first
            // block.
            if(name.equalsIgnoreCase(LOCATION_TRACKING)) {
                if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")){
                    holder.nav_list_item.setVisibility(View.GONE);
                }else{
                    if(!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
                        holder.nav_list_item.setVisibility(View.GONE);
                    }
                }
            }
            if(name.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")){
                    holder.nav_list_item.setVisibility(View.GONE);
                }else {
                    // Locating technicians uses the group name looked up with the extra
                    // SERVICE_ORDER argument, and shows the row only when that name is company.
                    if (!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SERVICE_ORDER").equalsIgnoreCase("company")) {
                        holder.nav_list_item.setVisibility(View.GONE);
                    }
                }
            }
            // Once a user is logged in, the change organization row is always hidden.
            if(name.equalsIgnoreCase(CHANGE_ORGANIZATION)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
            // Demo users lose the account, password change and user profile rows. The flag is read
            // from USER_PREF with a default of false, so when the key is missing the rows stay as
            // they are.
            if(name.equalsIgnoreCase(ACCOUNT)||name.equalsIgnoreCase(CHANGE_PASSWORD)||name.equalsIgnoreCase("User Profile")){

                SharedPreferences mUserData = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                if(mUserData.getBoolean("IS_DEMO_USER",false)){
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }
        }

    }


  /**
   * Styles the current row in one of three ways: header, selected item, or normal item with state
   * selectors. It reads the holder field, so it is only meaningful right after getView has
   * assigned that field.
   */
  public void selectionHighlights(NavMenu navMenu){

      StateListDrawable backgroundSelector;
      ColorStateList mColorStateList;
      // The header check comes first, so a header row never gets the selected or selector styling,
      // even if its src matches the selected SmartBlox source.
      if(navMenu.getItemType().equalsIgnoreCase("header")){

          holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color));

          holder.nav_list_item.setBackground(null);
          holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_bg_color));

      }else if(navMenu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())){
          // The item whose src equals the currently selected SmartBlox source is drawn with fixed
          // orange text and an orange icon on a white background, with no state selector.
          holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
          holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
          holder.imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
      }else{
          // Other rows get a background selector built from the menu background colour and white,
          // and a text colour list built from the title colour and orange. The same colour list is
          // applied to both the label and the icon.
          backgroundSelector = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_bg_color),
                  ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
          holder.nav_list_item.setBackground(backgroundSelector);
          mColorStateList = MZSelector.getInstance().textSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color),
                  ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
          holder.navMenuItemName.setTextColor(mColorStateList);
          holder.imgMenuItem.setTextColor(mColorStateList);

      }

  }



    /**
     * Looks up the item again by position and fills the icon text, label and any extras for the
     * matched name. Labels for home, help, inbox, profile, downloads and notifications come from
     * LocalizationHelper, given two string resources. Location tracking uses a fixed English
     * label, and every other case shows the raw item name.
     */
    private void setValues(int position, ViewHolder holder) {

        // Item names are lowercased before matching, so the constants must stay lowercase; a name
        // with no case gets no icon and shows its raw item name.
        switch (mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName().toLowerCase(Locale.ENGLISH)){
            case HOME:
                    holder.imgMenuItem.setText(R.string.home_icon);
                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_HOME),mActivity.getResources().getString(R.string.home)));
               break;

            case HELP:
                    holder.imgMenuItem.setText(R.string.help4);
                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Help),mActivity.getResources().getString(R.string.help_nd_About)));
               break;

            case INBOX:
                    holder.imgMenuItem.setText(R.string.inbox_icon);
                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_INBOX),mActivity.getResources().getString(R.string.inbox)));
               break;

            // The profile row is the only one that shows profileName, which getView hides for all
            // other rows.
            case PROFILE:
                    holder.imgMenuItem.setText(R.string.sb_profile);
                    holder.profileName.setVisibility(View.VISIBLE);
                // Only the next line is guarded by this null check; the label on the line after it
                // is set whether or not session info exists.
                if(CommonUtilities.getInstance().getUserSessionInfo(mActivity)!=null)
                    holder.profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getName());
                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_UserProfile),mActivity.getResources().getString(R.string.user_profile)));
               break;
            // The cart badge is made visible and its label is the raw item name rather than a
            // localized string.
            case CART:
                holder.imgMenuItem.setText(R.string.cart_icon);
                holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                // The badge shows the pick list size when it has at least one item; with zero or
                // no list, it shows "0".
                if (PickListDetails.getInstance() != null && PickListDetails.getInstance().getPickList() != null
                        && PickListDetails.getInstance().getPickList().getListItems() != null
                        && PickListDetails.getInstance().getPickList().getListItems().size() > 0)
                    holder.navMenuItemNotificationCount.setText(String.valueOf(PickListDetails.getInstance().getPickList().getListItems().size()));
                else
                    holder.navMenuItemNotificationCount.setText("0");
                break;

            case DOWNLOADS:
                    holder.imgMenuItem.setText(R.string.sb_downloads);
                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_DOWNLOADS),mActivity.getResources().getString(R.string.downloads)));
               break;

            case LIVE_SUPPORT:
                    holder.imgMenuItem.setText(R.string.live_support);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;

            case FEEDBACK:
                    holder.imgMenuItem.setText(R.string.sb_feedback);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;
            case ABOUT:
                    holder.imgMenuItem.setText(R.string.info2);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;
            case SETTINGS:
                    holder.imgMenuItem.setText(R.string.settings);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;

                case ACCOUNT:
                    // Account and application rows drop the icon frame and show the upper
                    // separator; getView resets these for every other row.
                    holder.nav_icon_frame.setVisibility(View.GONE);
                    holder.upper_view_seperator.setVisibility(View.VISIBLE);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                 break;

                case ATTACHMENTS_N_COMMENTS:
                    holder.imgMenuItem.setText(R.string.attachments_comments);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                 break;
                // Activity reuses the attachments icon, product 360 reuses the product information
                // icon, and change organization reuses the calendar icon.
                case EA_ACTIVITY:
                    holder.imgMenuItem.setText(R.string.attachments_comments);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;

                case PRODUCT_INFO:
                    holder.imgMenuItem.setText(R.string.sb_product_information);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                 break;
                case PRODUCT_360:
                    holder.imgMenuItem.setText(R.string.sb_product_information);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;

                case CUSTOMER_360:
                    holder.imgMenuItem.setText(R.string.customer_360_icon);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;

                case APPLICATION:
                    holder.nav_icon_frame.setVisibility(View.GONE);
                    holder.upper_view_seperator.setVisibility(View.VISIBLE);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;

                case CHANGE_PASSWORD:
                    holder.imgMenuItem.setText(R.string.lock4);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                break;

                case CALENDAR:
                    holder.imgMenuItem.setText(R.string.calendar);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;

                case CHANGE_ORGANIZATION:
                    holder.imgMenuItem.setText(R.string.calendar);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;

                // The notification badge shows notificationsCount exactly as stored, since it is
                // passed as text, and shows "0" when the count is null.
                case NOTIFICATIONS:
                    holder.imgMenuItem.setText(R.string.notification_bell);
                    holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                    if(PushNotificationHandler.getInstance().notificationsCount!=null) {
                        holder.navMenuItemNotificationCount.setText(PushNotificationHandler.getInstance().notificationsCount);
                        notifyDataSetChanged();
                    }else{
                        holder.navMenuItemNotificationCount.setText("0");
                    }

                    holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_notifications),mActivity.getResources().getString(R.string.notification)));
                break;
                // Concatenating an empty literal with a constant is still a constant expression,
                // so this label is valid and matches "location tracking".
                case ""+LOCATION_TRACKING:
                    // Only technicians get the icon, switch and label. For any other group this
                    // case sets nothing, and checkFeature hides this row for non-technicians in
                    // every login state.
                    if(CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
                        holder.imgMenuItem.setText(R.string.location_tracking);
                        holder.location_tracking_on_off.setVisibility(View.VISIBLE);
                        holder.navMenuItemName.setText("Location Tracking");
                        if(mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("location_tracking_enabled", false)){
                            CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                        }
                        // The listener captures the holder parameter of setValues, which shadows
                        // the field and is never reassigned, so it always acts on this row's
                        // switch.
                        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // Turning the switch on builds a dialog bundle (title, message,
                                // and settings and cancel buttons, keyed by service string
                                // resources) and asks ConnectionManager whether GPS is enabled.
                                // Only when that call returns true is the preference stored as
                                // true and the tracker started, with arguments 0 and 60000.
                                if (isChecked) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY),
                                            mActivity.getResources().getString(com.selvimex.service.R.string.GPS_SETTINGS));
                                    mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY),
                                            mActivity.getResources().getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
                                    mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY),
                                            mActivity.getResources().getString(com.selvimex.service.R.string.action_settings));
                                    mBundle.putString(mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY),
                                            mActivity.getResources().getString(com.selvimex.service.R.string.STRING_CANCEL));

                                    if (ConnectionManager.getInstance().isGpsEnableDialog(mActivity, mBundle)) {
                                        holder.location_tracking_on_off.setChecked(true);
                                        CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                                        GPSHandler.getInstance().startGPSTracker(mActivity, 0L,60000L);
                                    } else {
                                        // Unchecking changes the switch state, so this same
                                        // listener runs again with isChecked false; that stores
                                        // false and stops the tracker.
                                        holder.location_tracking_on_off.setChecked(false);
                                    }

                                } else {
                                    // Turning the switch off always stores false and stops the
                                    // tracker, without checking whether the service is running.
                                    CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", false);
                                    GPSHandler.getInstance().stopGPSTracker(mActivity);
                                }
                            }
                        };
                        // The listener is attached before the restore below, which detaches it
                        // only while it sets the saved state.
                        holder.location_tracking_on_off.setOnCheckedChangeListener(checkedListener);

                        // The saved state is restored only when the stored flag is true. If GPS is
                        // on, the switch is checked and the tracker is started unless
                        // GPSTrackerService is already running. If GPS is off, the switch is
                        // unchecked and a running service is stopped. Because the listener is
                        // detached during setChecked, the stored flag stays true in both cases.
                        if (CommonUtilities.getInstance().getPreferenceBoolean(mActivity, "location_tracking_enabled"))
                        {
                            // detach the listener so restoring the switch state doesn't trigger it
                            holder.location_tracking_on_off.setOnCheckedChangeListener(null);
                            if (ConnectionManager.getInstance().isGpsEnable(mActivity)) {
                                holder.location_tracking_on_off.setChecked(true);
                                holder.location_tracking_on_off.setOnCheckedChangeListener(checkedListener);
                                // Checking the service first avoids starting a second tracker each
                                // time the row is rebound.
                                if (!CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)) {
                                    GPSHandler.getInstance().startGPSTracker(mActivity, 0L,60000L);
                                }
                            } else {
                                holder.location_tracking_on_off.setChecked(false);
                                holder.location_tracking_on_off.setOnCheckedChangeListener(checkedListener);
                                if (CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class))
                                    GPSHandler.getInstance().stopGPSTracker(mActivity);
                            }
                        }
                    }
                    break;
                // Locate technicians shares the location tracking icon but shows no switch.
                case LOCATE_TECHNICIANS :
                    holder.imgMenuItem.setText(R.string.location_tracking);
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;
                // The icon text is emptied so that a recycled row does not keep the icon of the
                // item it showed before.
                default:
                    holder.imgMenuItem.setText("");
                    holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());
                    break;
        }
    }



    /**
     * Caches a row's views so recycled rows skip findViewById. As a non-static inner class, each
     * instance holds a reference to its adapter.
     */
    public class ViewHolder{

        public LinearLayout nav_list_item;
        public FrameLayout nav_icon_frame;
        public LinearLayout seperator_layout;
        public TextView navMenuItemNotificationCount;
        public TextView navMenuCount;
        public TextView profileName;
        public TextView imgMenuItem;
        public TextView imgSubMenuItem;
        public TextView navMenuItemName;
        public View viewSeparator;
        public View upper_view_seperator;
        public ImageView nav_bkgrnd_img;
        public SwitchCompat location_tracking_on_off;

    }

}
