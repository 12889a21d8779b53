/*
 * Turns a reminder broadcast into a notification. The OBJECT extra is parsed as a JSON map of
 * strings, its service order id and start date become the notification text, and a tap opens
 * CalendarActivity.
 */
package com.selvimex.channelconnect.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.Utils;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.CalendarActivity;

import java.util.Map;

/**
 * Fires the reminder set on a calendar service order: a notification that opens the calendar.
 */
public class LocalNotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The OBJECT extra must be present and must carry service_order_id, since
        // orderId.hashCode() is called on it unchecked.
        Map<String, String> objectRef = new Gson().fromJson(intent.getStringExtra("OBJECT"),
                new TypeToken<Map<String, String>>() { }.getType());
        String orderId = objectRef.get("service_order_id");
        Intent calendarIntent = new Intent(context, CalendarActivity.class);
        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The order id's hash is the request code, so each order gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT then replaces only the entry for the same order, not the reminder of
        // another order.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, orderId.hashCode(), calendarIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Utils.getInstance().createNotification(context, pendingIntent, R.drawable.cc_notification_icon,
                context.getString(R.string.LABEL_SERVICE_ORDER) + " " + orderId,
                objectRef.get("service_start_date"));
    }
}
