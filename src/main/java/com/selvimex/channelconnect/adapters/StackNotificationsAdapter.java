/*
 * Binds notification rows into a list in which a row with a record count above one is an
 * expandable group of child notifications. getView fills each row and sets up three click paths:
 * the check icon toggles the group's check state and passes it on to cached children, the
 * indicator toggles expansion, and the row body either expands a group or asks the activity to
 * open a single item. Child rows come from the StackNotificationHelper singleton's child map,
 * keyed by the parent's entity code. When a group has no entry there, an indicator click fetches
 * the children, stores them and calls notifyDataSetChanged so the next bind draws them.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.StackedPushNotificationListActivity;
import com.selvimex.channelconnect.common.StackNotificationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pushnotification.notificationsretrieve.GetNotificationsList;
import com.selvimex.pushnotification.notificationsretrieve.NotificationsRetrieveTaskListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import models.NotificationItem;

public class StackNotificationsAdapter extends BaseAdapter {
    /**
     * Used for inflating, resource lookups, system services, the connectivity check and the
     * network call, so it must stay valid while the adapter is in use.
     */
    AppCompatActivity context;
    /**
     * Receives the whole list after every check change and the item to open after a row click.
     */
    StackedPushNotificationListActivity stackedPushNotificationListActivity;
    /**
     * The caller's list reference is kept, not copied, so changes the caller makes to it show up
     * on the next bind.
     */
    LinkedList<NotificationItem> notificationsList;
    LayoutInflater inflater;
    Typeface typeface;


    public StackNotificationsAdapter(AppCompatActivity context, LinkedList<NotificationItem> mList, StackedPushNotificationListActivity stackedPushNotificationListActivity) {
        this.context = context;
        this.notificationsList = mList;
        this.stackedPushNotificationListActivity = stackedPushNotificationListActivity;
        inflater = LayoutInflater.from(this.context);
        // Loaded once per adapter and applied to the text views that show the icon strings (check
        // box, group indicator, status).
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view binds no rows instead of failing.
        return notificationsList != null ? notificationsList.size() : 0;
    }

    @Override
    public NotificationItem getItem(int i) {
        // Only null and empty lists are guarded; an index past the end still throws from
        // LinkedList.get.
        if (notificationsList != null && notificationsList.size() > 0) {
            return notificationsList.get(i);
        } else
            return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGrp) {
        final StackNotificationHolder viewHolder;

        // Standard view-holder reuse: the holder is built once per inflated view and kept in its
        // tag, so every bind must set each view property again for the new item.
        if (view == null) {
            view = inflater.inflate(R.layout.stack_notification_item, viewGrp, false);
            viewHolder = new StackNotificationHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (StackNotificationHolder) view.getTag();
        }
        if (notificationsList != null) {
            // LinkedList.get walks the list, so each bind costs time in proportion to the
            // position.
            final NotificationItem tempNotificationItem = notificationsList.get(i);
            if (tempNotificationItem != null) {
                viewHolder.tv_entity_sts.setText(tempNotificationItem.getEntityStatus());
                viewHolder.tv_item_msg.setText(tempNotificationItem.getMessage());
                viewHolder.tv_submitdt.setText(tempNotificationItem.getCreatedDate());
                // Each clickable part carries its item as a tag.
                viewHolder.tv_chk_item.setTag(tempNotificationItem);
                viewHolder.grp_indicator.setTag(tempNotificationItem);
                viewHolder.ll_child_items.setTag(tempNotificationItem);
                viewHolder.ll_grp_item.setTag(tempNotificationItem);
                // A null or blank entity code is shown as an empty string rather than "null".
                String entity_code = "";
                if (tempNotificationItem.getEntityCode() != null && !tempNotificationItem.getEntityCode().trim().isEmpty()) {
                    entity_code = tempNotificationItem.getEntityCode();
                }
                // Groups get the expand indicator and a count suffix; for example, code "A1" with
                // record count 3 becomes "A1(3)", and a blank code with count 3 becomes just
                // "(3)".
                if (tempNotificationItem.getRecordCount() > 1) {
                    viewHolder.grp_indicator.setVisibility(View.VISIBLE);
                    viewHolder.ll_grp_item.setClickable(false);
                    entity_code += "(" + tempNotificationItem.getRecordCount() + ")";
                } else {
                    viewHolder.grp_indicator.setVisibility(View.INVISIBLE);
                }
                // Shown as "<entity type name> : <code and count>".
                viewHolder.tv_entity_name.setText(tempNotificationItem.getEntityTypeName() + " : " + entity_code);
                // Unread entries are bold and read ones normal; any other status, or null, leaves
                // the style the recycled view already had.
                if (tempNotificationItem.getStatus() != null) {
                    if (tempNotificationItem.getStatus().equalsIgnoreCase("Read")) {
                        viewHolder.tv_entity_name.setTypeface(null, Typeface.NORMAL);
                    } else if (tempNotificationItem.getStatus().equalsIgnoreCase("Unread")) {
                        viewHolder.tv_entity_name.setTypeface(null, Typeface.BOLD);
                    }
                }

                //changes in layout like a check box
                updateCheckBoxView(viewHolder, tempNotificationItem);

                // A new listener is attached on every bind, so it always captures the item and
                // holder of the current position.
                viewHolder.tv_chk_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking a group counts every record as checked, and unchecking resets
                        // the count to zero; the child rows then adjust this count one at a time.
                        if (tempNotificationItem.isChecked()) {   //if check for group item
                            tempNotificationItem.setChecked(false);
                            tempNotificationItem.setCheckedChildItemsCount(0);
                        } else {
                            tempNotificationItem.setChecked(true);
                            tempNotificationItem.setCheckedChildItemsCount(tempNotificationItem.getRecordCount());
                        }
                        // Cached child items are updated when the group is expanded or is being
                        // unchecked; otherwise the cascade to children happens when they
                        // are next drawn, because a checked group forces its children to checked
                        // in updateChildViewsofSelectedGrp.
                        if (tempNotificationItem.isGrpExpanded() || !tempNotificationItem.isChecked()) {
                            // The cascade reaches only children already in the helper's map under
                            // this group's entity code; if they have not been fetched yet, nothing
                            // here changes.
                            if (StackNotificationHelper.getInstance().getChildNotificationMap() != null && StackNotificationHelper.getInstance().getChildNotificationMap().size() > 0) {
                                if (StackNotificationHelper.getInstance().getChildNotificationMap().containsKey(tempNotificationItem.getEntityCode())) {
                                    LinkedList<NotificationItem> tempList = StackNotificationHelper.getInstance().getChildNotificationMap().get(tempNotificationItem.getEntityCode());
                                    if (tempList != null && tempList.size() > 0) {
                                        Iterator<NotificationItem> tempItr = tempList.iterator();
                                        if (tempItr != null) {
                                            while (tempItr.hasNext()) {
                                                NotificationItem tempItem = tempItr.next();
                                                if (tempItem != null) {
                                                    // Each cached child takes the group's new state, so
                                                    // unchecking a group also clears every child checked
                                                    // one by one.
                                                    tempItem.setChecked(tempNotificationItem.isChecked());
                                                }
                                            }
                                        }
                                        //to set views for childItemLayout
                                        updateChildViewsofSelectedGrp(viewHolder, tempNotificationItem, viewGrp, false);
                                    }
                                }
                            }
                        }
                        //update the lay out view
                        updateCheckBoxView(viewHolder, tempNotificationItem);
                        // The activity gets the full list rather than a delta, so it can rebuild
                        // its selection from the check flags.
                        stackedPushNotificationListActivity.checkedNotificationIdsList(notificationsList);
                    }
                });

                //to show expanded items
                updateChildViewsofSelectedGrp(viewHolder, tempNotificationItem, viewGrp, false);

                // Passing true here is the only way a missing child list gets fetched; the
                // bind-time call in getView passes false.
                viewHolder.grp_indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tempNotificationItem.isGrpExpanded()) {
                            tempNotificationItem.setGrpExpanded(false);
                        } else {
                            tempNotificationItem.setGrpExpanded(true);
                        }

                        // Redraws the children or hides them to match the new expansion state.
                        updateChildViewsofSelectedGrp(viewHolder, tempNotificationItem, viewGrp, true);
                    }
                });

                // For a group, a tap on the row body acts like a tap on the indicator and toggles
                // expansion; a single item is opened straight away.
                viewHolder.ll_grp_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tempNotificationItem.getRecordCount() > 1) {
                            viewHolder.grp_indicator.performClick();
                        } else {
                            stackedPushNotificationListActivity.openSelcectedChildNotificationItem(tempNotificationItem);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Checked shows the check icon in the status color; unchecked shows the empty icon in the
     * plain check-box color.
     */
    private void updateCheckBoxView(StackNotificationHolder viewHolder, NotificationItem tempNotificationItem) {
        if (tempNotificationItem.isChecked()) {
            viewHolder.tv_chk_item.setText(context.getResources().getString(R.string.ICON_CHECK));
            viewHolder.tv_chk_item.setTextColor(context.getResources().getColor(R.color.stk_notification_item_sts_color));

        } else {
            viewHolder.tv_chk_item.setText(context.getResources().getString(R.string.ICON_UNCHECK));
            viewHolder.tv_chk_item.setTextColor(context.getResources().getColor(R.color.notification_chk_bx_color));
        }
    }

    /**
     * Draws a group's expanded or collapsed state into the holder. When expanded, it rebuilds the
     * child rows from the helper's map, or starts a fetch if the map has no entry and
     * getDataFromServer is true. Called on every bind, after a group check toggle and after an
     * indicator click.
     */
    public void updateChildViewsofSelectedGrp(final StackNotificationHolder viewHolder, final NotificationItem tempNotificationItem, final ViewGroup viewGrp, boolean getDataFromServer) {
        if (tempNotificationItem.isGrpExpanded()) {
            viewHolder.grp_indicator.setText(context.getResources().getString(R.string.icon_circle_up));
            viewHolder.ll_grp_item.setBackgroundColor(context.getResources().getColor(R.color.stk_notification_bg_color));

            // The map is shared through the singleton, so children fetched for one group stay
            // available when the row is recycled or rebound.
            HashMap<String, LinkedList<NotificationItem>> tempChildnotificationMap = StackNotificationHelper.getInstance().getChildNotificationMap();
            if (tempChildnotificationMap != null && tempChildnotificationMap.containsKey(tempNotificationItem.getEntityCode())) {
                LinkedList<NotificationItem> tempExpandedList = tempChildnotificationMap.get(tempNotificationItem.getEntityCode());

                if (tempExpandedList != null) {
                    // Clearing first keeps repeated binds from stacking duplicate child rows into
                    // the same container.
                    viewHolder.ll_child_items.removeAllViews();

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    Set<Integer> numbersSet = new HashSet<Integer>();
                    for (final NotificationItem childNotificationItem : tempExpandedList) {
                        if (childNotificationItem != null) {
                            // Children flagged as rendered are skipped and get no row.
                            if (!childNotificationItem.isRendered()) {
                                // Inflated against the list's parent only for layout params; the
                                // row is added to the group's container below, not to the list.
                                View childView = inflater.inflate(R.layout.stack_notification_child_item, viewGrp, false); // do not attach to parent
                                LinearLayout ll_child_stk_item = (LinearLayout) childView.findViewById(R.id.ll_child_stk_item);
                                TextView tv_chld_entity_sts = (TextView) childView.findViewById(R.id.tv_chld_entity_sts);
                                TextView tv_chld_item_msg = (TextView) childView.findViewById(R.id.tv_chld_item_msg);
                                TextView tv_chld_submitdt = (TextView) childView.findViewById(R.id.tv_chld_submitdt);
                                final TextView tv_chld_chk_item = (TextView) childView.findViewById(R.id.tv_chld_chk_item);

                                tv_chld_chk_item.setTypeface(typeface);

                                //checking whether a group item is selected or not.
                                if (tempNotificationItem.isChecked()) {
                                    childNotificationItem.setChecked(true);
                                }
                                if (childNotificationItem.isChecked()) {
                                    tv_chld_chk_item.setText(context.getResources().getString(R.string.ICON_CHECK));
                                    // Children checked through the group use the plain check-box
                                    // color, while children checked one by one use the status
                                    // color, so the two cases look different.
                                    if (tempNotificationItem.isChecked()) {  // if group is checked then all the child items are selected
                                        tv_chld_chk_item.setTextColor(context.getResources().getColor(R.color.notification_chk_bx_color));
                                    } else {
                                        tv_chld_chk_item.setTextColor(context.getResources().getColor(R.color.stk_notification_item_sts_color));
                                    }
                                } else {
                                    tv_chld_chk_item.setText(context.getResources().getString(R.string.ICON_UNCHECK));
                                    tv_chld_chk_item.setTextColor(context.getResources().getColor(R.color.notification_chk_bx_color));
                                }

                                tv_chld_chk_item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Single child toggles take effect only while the group is
                                        // unchecked; when the group is checked, a tap just runs
                                        // the count test below and reports the list.
                                        if (!tempNotificationItem.isChecked()) {
                                            if (childNotificationItem.isChecked()) {
                                                childNotificationItem.setChecked(false);

                                                if (tempNotificationItem.isChecked()) {  // if group item previousely checked
                                                    tempNotificationItem.setChecked(false);
                                                    notifyDataSetChanged();
                                                }
                                                tv_chld_chk_item.setText(context.getResources().getString(R.string.ICON_UNCHECK));
                                                tv_chld_chk_item.setTextColor(context.getResources().getColor(R.color.notification_chk_bx_color));
                                                // Keeps the group's checked count in step with the
                                                // child flags; this count is what decides when the
                                                // whole group turns checked.
                                                tempNotificationItem.setCheckedChildItemsCount(tempNotificationItem.getCheckedChildItemsCount() - 1);
                                            } else {
                                                childNotificationItem.setChecked(true);
                                                tv_chld_chk_item.setText(context.getResources().getString(R.string.ICON_CHECK));
                                                tv_chld_chk_item.setTextColor(context.getResources().getColor(R.color.stk_notification_item_sts_color));
                                                tempNotificationItem.setCheckedChildItemsCount(tempNotificationItem.getCheckedChildItemsCount() + 1);
                                            }
                                        }
                                        // When the checked count reaches the number of split
                                        // notification ids, the group becomes checked; for
                                        // example, with 3 ids, checking the third child takes the
                                        // count from 2 to 3 and checks the group.
                                        // notifyDataSetChanged then redraws the group's check
                                        // icon.
                                        if (tempNotificationItem != null && tempNotificationItem.getSplitnotificationIds() != null
                                                && tempNotificationItem.getCheckedChildItemsCount() == tempNotificationItem.getSplitnotificationIds().length) {
                                            tempNotificationItem.setChecked(true);
                                            notifyDataSetChanged();
                                        }
                                        // Reports the whole list after every child tap, as the
                                        // group handler does.
                                        stackedPushNotificationListActivity.checkedNotificationIdsList(notificationsList);
                                    }
                                });

                                tv_chld_entity_sts.setText(childNotificationItem.getEntityStatus());
                                tv_chld_item_msg.setText(childNotificationItem.getMessage());
                                tv_chld_submitdt.setText(childNotificationItem.getCreatedDate());
                                // Here the read or unread style goes on the child's status text,
                                // not on the entity name as in the group row.
                                if (childNotificationItem.getStatus() != null && (childNotificationItem.getStatus().equalsIgnoreCase("Read"))) {
                                    tv_chld_entity_sts.setTypeface(null, Typeface.NORMAL);
                                } else if (childNotificationItem.getStatus() != null && childNotificationItem.getStatus().equalsIgnoreCase("Unread")) {
                                    tv_chld_entity_sts.setTypeface(null, Typeface.BOLD);
                                }

                                childView.setTag(childNotificationItem);
                                ll_child_stk_item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each child row opens its own notification, not the
                                        // group.
                                        stackedPushNotificationListActivity.openSelcectedChildNotificationItem(childNotificationItem);
                                    }
                                });

                                viewHolder.ll_child_items.addView(childView);
                            }
                        }
                    }
                }

            } else {
                // Covers both a null map and a missing key; an entry that exists but holds null
                // draws no children and starts no fetch.
                if (getDataFromServer) {
                    getChildNotificationsList(tempNotificationItem);
                }
            }
            // The container is shown even while a fetch is pending, so an expanded group can
            // briefly show no children.
            viewHolder.ll_child_items.setVisibility(View.VISIBLE);

        } else {
            // GONE rather than INVISIBLE, so a collapsed group takes no space for its children.
            viewHolder.ll_grp_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.grp_indicator.setText(context.getResources().getString(R.string.icon_circle_down));
            viewHolder.ll_child_items.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the child notifications of one group and caches them in the helper's map under the
     * group's entity code. Without a connection, it shows a toast and leaves the map unchanged.
     */
    public void getChildNotificationsList(final NotificationItem notificationItem) {
        if (notificationItem != null) {
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                GetNotificationsList getNotificationsList = new GetNotificationsList();
                Bundle childBundle = new Bundle();
                // The entity name sent with the request is read from the bundled
                // entity_names.properties file under the EntityNotificationWQ key.
                String notificationEntityName = CommonUtilities.getInstance().getPropertyValueFromProperties(context, "entity_names.properties", "EntityNotificationWQ");
                childBundle.putString("entityName", notificationEntityName);
                // Passes the group item and the helper's unread-filter flag, so the request is
                // tied to this group and to the current filter.
                getNotificationsList.getNotificationsList(context, childBundle, 0, 100, new NotificationsRetrieveTaskListener() {
                            @Override
                            public void onNotificationsRetrieveTaskStarted() {

                            }

                            @Override
                            public void onNotificationsRetrieveTaskProgress(int progress) {

                            }

                            @Override
                            public void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse) {


                                Gson gson = null;
                                try {
                                    gson = new Gson();

                                    // An empty or null response leaves the map untouched, so the
                                    // group stays expanded with no children and a later indicator
                                    // click tries again.
                                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                        // Round-trips the response items through JSON to turn the
                                        // generic item list into typed HomeList objects.
                                        HomeList[] list = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);

                                        if (list != null && list.length > 0) {
                                            LinkedList<NotificationItem> childNotificationItemsList = new LinkedList<NotificationItem>();
                                            for (int i = 0; i < list.length; i++) {
                                                HomeList tempHomeItem = list[i];
                                                NotificationItem childNotificationItem = null;

                                                if (tempHomeItem != null) {
                                                    childNotificationItem = new NotificationItem();
                                                    Attributes[] attributes = tempHomeItem.getAttributes();
                                                    // Each attribute is a name/value pair copied into
                                                    // the matching field; unknown names are ignored, and
                                                    // a repeated name keeps its last value.
                                                    for (int j = 0; j < attributes.length; j++) {
                                                        String property = attributes[j].getName();
                                                        String value = attributes[j].getValue();

                                                        switch (property) {
                                                            case "entityType":
                                                                childNotificationItem.setEntityType(value);
                                                                break;

                                                            case "entityCode":
                                                                childNotificationItem.setEntityCode(value);
                                                                break;

                                                            case "entityStatus":
                                                                childNotificationItem.setEntityStatus(value);
                                                                break;

                                                            case "entityId":
                                                                childNotificationItem.setEntityId(value);
                                                                break;

                                                            case "entityTypeName":
                                                                childNotificationItem.setEntityTypeName(value);
                                                                break;

                                                            case "status":
                                                                childNotificationItem.setStatus(value);
                                                                break;

                                                            case "master_Id":
                                                                childNotificationItem.setMaster_Id(value);
                                                                break;
                                                            case "createdDate":
                                                                childNotificationItem.setCreatedDate(value);
                                                                break;

                                                            case "message":
                                                                childNotificationItem.setMessage(value);
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    // Null entries in the response are dropped, so the
                                                    // child list can be shorter than the response.
                                                    childNotificationItemsList.add(childNotificationItem);
                                                }
                                            }

                                            if (notificationItem != null) {
                                                notificationItem.setChilidNotificationItemList(childNotificationItemsList);
                                                HashMap<String, LinkedList<NotificationItem>> tempChildnotificationMap = StackNotificationHelper.getInstance().getChildNotificationMap();
                                                // A new map is created when the helper has none yet,
                                                // and it is handed to the helper in the put branch
                                                // below.
                                                if (tempChildnotificationMap == null) {
                                                    tempChildnotificationMap = new HashMap<String, LinkedList<NotificationItem>>();
                                                }

                                                // The first list stored for an entity code wins; a
                                                // later fetch for the same code leaves the cached
                                                // list in place.
                                                if (tempChildnotificationMap != null && !tempChildnotificationMap.containsKey(notificationItem.getEntityCode())) {
                                                    tempChildnotificationMap.put(notificationItem.getEntityCode(), childNotificationItemsList);
                                                    StackNotificationHelper.getInstance().setChildNotificationMap(tempChildnotificationMap);
                                                }
                                                // Rebinds the rows; the group is still marked
                                                // expanded, so its next bind finds the new map entry
                                                // and draws the children.
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any failure while parsing or storing is only printed, so the
                                    // map keeps whatever it held before.
                                    ex.printStackTrace();
                                }
                            }
                        }, true, notificationItem,
                        StackNotificationHelper.getInstance().isUnreadFilterEnabled(), null);
            } else {
                Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Caches the view lookups of a group row so a recycled row needs no new findViewById calls.
     */
    public class StackNotificationHolder {
        TextView tv_entity_name, tv_entity_code, tv_submitdt, tv_item_msg, tv_entity_sts, grp_indicator;
        LinearLayout ll_grp_item, ll_child_items;
        TextView tv_chk_item;


        public StackNotificationHolder(View convertView) {

            tv_entity_name = (TextView) convertView.findViewById(R.id.tv_entity_name);
            tv_entity_code = (TextView) convertView.findViewById(R.id.tv_entity_code);
            tv_submitdt = (TextView) convertView.findViewById(R.id.tv_submitdt);
            tv_item_msg = (TextView) convertView.findViewById(R.id.tv_item_msg);
            tv_entity_sts = (TextView) convertView.findViewById(R.id.tv_entity_sts);
            grp_indicator = (TextView) convertView.findViewById(R.id.grp_indicator);
            ll_grp_item = (LinearLayout) convertView.findViewById(R.id.ll_grp_item);
            ll_child_items = (LinearLayout) convertView.findViewById(R.id.ll_child_items);
            tv_chk_item = (TextView) convertView.findViewById(R.id.tv_chk_item);

            // The icon typeface is set once per inflated row and stays with it through every later
            // bind.
            tv_entity_sts.setTypeface(typeface);
            grp_indicator.setTypeface(typeface);
            tv_chk_item.setTypeface(typeface);
        }
    }

}
