/*
 * Fetches notifications from the server, groups them by entityCode into one row per record, and
 * shows those rows through StackNotificationsAdapter. The adapter calls checkedNotificationIdsList
 * as checkboxes change, which fills the ids used by the delete button. It calls
 * openSelcectedChildNotificationItem when a notification is tapped, which marks that notification
 * read and then opens its record. After a delete completes, the whole list is fetched again, and
 * the groups list shared with the adapter is cleared and refilled in place rather than replaced.
 */
package com.selvimex.channelconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.StackNotificationsAdapter;
import com.selvimex.channelconnect.common.StackNotificationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTask;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTaskListner;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTask;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTaskListener;
import com.selvimex.pushnotification.notificationsretrieve.GetNotificationsList;
import com.selvimex.pushnotification.notificationsretrieve.NotificationsRetrieveTaskListener;

import models.NotificationItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Notifications stacked by record: one row per entity code with its count; a group opens to its
 * notifications, a single one opens its record (marked read on the way). Checked rows can be
 * deleted together.
 */
public class StackedPushNotificationListActivity extends AppCompatActivity implements NotificationsRetrieveTaskListener,
        NotificationsReadUnReadTaskListener, NotificationsDeleteTaskListner {

    private ListView listView;
    private TextView txtNoNotifications;
    private Button buttonDelete;
    /**
     * The same list object the adapter holds; refilling it and calling notifyDataSetChanged is how
     * the screen updates.
     */
    private final LinkedList<NotificationItem> groups = new LinkedList<>();
    /**
     * Master ids of the notifications to delete, rebuilt from the checkboxes each time
     * checkedNotificationIdsList runs.
     */
    private final List<String> checkedIds = new ArrayList<>();
    /**
     * The notification last passed to openSelcectedChildNotificationItem. The read-status callback
     * opens the record from it, so it must be set before that request is sent.
     */
    private NotificationItem openedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.activity_stacked_push_notification);
        listView = (ListView) findViewById(R.id.list_view_stacked_notifications);
        txtNoNotifications = (TextView) findViewById(R.id.txt_no_notifications_display);
        buttonDelete = (Button) findViewById(R.id.button_notification_delete);
        // The activity is also passed as the callback target, so the adapter can report checks and
        // taps to the public methods below.
        listView.setAdapter(new StackNotificationsAdapter(this, groups, this));
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ids checked at tap time. checkedNotificationIdsList hides this button
                // whenever that list is empty.
                deleteNotifications(checkedIds.toArray(new String[0]));
            }
        });
        // Resets the child notification map held by StackNotificationHelper before the first load,
        // as is also done after each delete.
        StackNotificationHelper.getInstance().setChildNotificationMap(null);
        getNotificationsList();
    }

    private void getNotificationsList() {
        // Without a connection, only a toast is shown; nothing is requested and the list is left
        // unchanged.
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        // The entity name for the notification work queue is read from entity_names.properties
        // under the key NotificationWQ.
        bundle.putString("entityName", CommonUtilities.getInstance().getPropertyValueFromProperties(this, "entity_names.properties", "NotificationWQ"));
        new GetNotificationsList().getNotificationsList(this, bundle, 1, 100, this);
    }

    @Override
    public void onNotificationsRetrieveTaskStarted() {
    }

    @Override
    public void onNotificationsRetrieveTaskProgress(int progress) {
    }

    /**
     * Notifications of one entity code make one group, in the order the server sent them.
     */
    @Override
    public void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse) {
        // Cleared first, so a null or item-less response shows the empty-state text instead of
        // stale rows.
        groups.clear();
        if (mizeResponse != null && mizeResponse.getItems() != null) {
            Gson gson = new Gson();
            // The items are serialised again and parsed as HomeList[] so each item's name/value
            // attributes can be read in typed form.
            HomeList[] list = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
            // LinkedHashMap keeps groups in the order each entityCode first appears. Codes A, B, A
            // give group A with two members, then group B with one. Items with no entityCode all
            // share the null key.
            Map<String, List<NotificationItem>> byCode = new LinkedHashMap<>();
            for (HomeList homeItem : list) {
                NotificationItem item = toNotificationItem(homeItem);
                if (!byCode.containsKey(item.getEntityCode())) {
                    byCode.put(item.getEntityCode(), new ArrayList<NotificationItem>());
                }
                byCode.get(item.getEntityCode()).add(item);
            }
            for (List<NotificationItem> members : byCode.values()) {
                // The first member stands for the group. It carries the member count and the
                // master ids of all members, itself included, so checking the group selects every
                // one of them.
                NotificationItem group = members.get(0);
                String[] ids = new String[members.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = members.get(i).getMaster_Id();
                }
                group.setRecordCount(members.size());
                group.setSplitnotificationIds(ids);
                groups.add(group);
            }
        }
        // A fresh list starts with nothing checked, so the checked ids are dropped and the delete
        // button is hidden.
        txtNoNotifications.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        checkedIds.clear();
        buttonDelete.setVisibility(View.GONE);
        ((StackNotificationsAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private NotificationItem toNotificationItem(HomeList homeItem) {
        NotificationItem item = new NotificationItem();
        // An item without attributes stays blank, with a null entityCode, so it joins the null-key
        // group.
        if (homeItem.getAttributes() == null) {
            return item;
        }
        for (Attributes attribute : homeItem.getAttributes()) {
            String value = attribute.getValue();
            // Names are matched exactly. Unknown names are ignored, and a later attribute with the
            // same name overwrites an earlier one.
            switch (attribute.getName()) {
                case "entityCode":
                    item.setEntityCode(value);
                    break;
                case "entityId":
                    item.setEntityId(value);
                    break;
                case "entityStatus":
                    item.setEntityStatus(value);
                    break;
                case "entityType":
                    item.setEntityType(value);
                    break;
                case "entityTypeName":
                    item.setEntityTypeName(value);
                    break;
                case "status":
                    item.setStatus(value);
                    break;
                case "master_Id":
                    item.setMaster_Id(value);
                    break;
                case "createdDate":
                    item.setCreatedDate(value);
                    break;
                case "message":
                    item.setMessage(value);
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    /**
     * Collects the notification ids of every checked group (all its notifications) and of every
     * checked child of an unchecked group.
     */
    public void checkedNotificationIdsList(LinkedList<NotificationItem> notificationsList) {
        checkedIds.clear();
        for (NotificationItem group : notificationsList) {
            // A checked group adds all its ids and its children are skipped, so no id is added
            // twice; for an unchecked group, only its checked children count. Example: a checked
            // group with ids 1, 2, 3 adds 1, 2, 3, while an unchecked group with only child 2
            // checked adds 2.
            if (group.isChecked() && group.getSplitnotificationIds() != null) {
                for (String id : group.getSplitnotificationIds()) {
                    checkedIds.add(id);
                }
            } else if (group.getChilidNotificationItemList() != null) {
                for (NotificationItem child : group.getChilidNotificationItemList()) {
                    if (child.isChecked()) {
                        checkedIds.add(child.getMaster_Id());
                    }
                }
            }
        }
        // The delete button is visible exactly when at least one id was collected.
        buttonDelete.setVisibility(checkedIds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void openSelcectedChildNotificationItem(NotificationItem item) {
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the request is sent, because the completion callback reads the record's
        // entity fields from it.
        openedItem = item;
        NotificationsReadUnRead request = new NotificationsReadUnRead();
        request.setNotificationStatus("Read");
        request.setWqNotificationIds(new String[]{item.getMaster_Id()});
        // Marks only this one notification as read; the record itself opens in
        // onNotificationsReadUnReadTaskCompleted.
        new NotificationsReadUnReadTask(this).markNotificationsReadUnRead(this, null, request);
    }

    private void deleteNotifications(String[] ids) {
        NotificationsDeleteList request = new NotificationsDeleteList();
        request.setWqNotificationIds(ids);
        new NotificationsDeleteTask(this).deleteNotifications(this, null, request);
    }

    @Override
    public void onNotificationsReadUnReadTaskStarted() {
    }

    @Override
    public void onNotificationsReadUnReadTaskProgress() {
    }

    @Override
    public void onNotificationsReadUnReadTaskCompleted(MizeResponse mizeResponse) {
        // The record opens whatever the response holds, since mizeResponse is not read here. The
        // entity id, type, code and status go to SmartBlockHandler as one JSON string.
        Extra extra = new Extra();
        extra.setEntityId(openedItem.getEntityId());
        extra.setEntityType(openedItem.getEntityType());
        extra.setEntityCode(openedItem.getEntityCode());
        extra.setEntityStatus(openedItem.getEntityStatus());
        new SmartBlockHandler(this).openRecordWithOutInbox(new Gson().toJson(extra));
    }

    @Override
    public void onNotificationsDeleteTaskStarted() {
    }

    @Override
    public void onNotificationsDeleteTaskProgress() {
    }

    @Override
    public void onNotificationsDeleteTaskCompleted(MizeResponse mizeResponse) {
        // After a delete, the child map is reset and the whole list reloaded, which also clears
        // the checked ids and hides the delete button.
        StackNotificationHelper.getInstance().setChildNotificationMap(null);
        getNotificationsList();
    }
}
