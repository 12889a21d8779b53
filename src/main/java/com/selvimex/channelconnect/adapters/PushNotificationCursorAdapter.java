/*
 * Binds each row of a cursor of stored push notifications to a list row: newView inflates the row
 * layout, and bindView parses the row's notification_json column with Gson into a Notification. It
 * copies entity type, status, alert, model, serial number and entity ID, plus the updatedTime
 * column, into text views. The cross text view gets an asset font and a click listener. The
 * listener deletes the record by entity ID, cancels the system notification with the same ID,
 * requeries the cursor so the list redraws, and refreshes the count label on the list activity.
 */
package com.selvimex.channelconnect.adapters;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.PushNotificationListActivity;
import com.selvimex.pushnotification.PushNotificationDBManager;
import com.selvimex.pushnotification.domain.Notification;

/**
 * PushNotificationCursorAdapter is an adapter class used for populating data to
 * the custom listview which displays the full list of notifications.
 */
public class PushNotificationCursorAdapter extends CursorAdapter {

	/**
	 * Instantiates a new push notification cursor adapter.
	 *
	 * @param context
	 *            the context
	 * @param cursor
	 *            the cursor
	 * @param flags
	 *            the flags
	 */
	public PushNotificationCursorAdapter(Context context, Cursor cursor,
			int flags) {
		super(context, cursor, flags);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#newView(android.content.Context,
	 * android.database.Cursor, android.view.ViewGroup)
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the ListView adds the row itself; inflating straight into
		// an AdapterView parent would throw.
		return LayoutInflater.from(context).inflate(
				R.layout.push_notifications_custom_listview, parent, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	public void bindView(View view, final Context context,
			final Cursor cursor) {
		// Find fields to populate in inflated template
		TextView title = (TextView) view
				.findViewById(R.id.text_notification_title);
		final TextView entityIdTextView = (TextView) view
				.findViewById(R.id.text_notification_entity_id);
		TextView recordStatus = (TextView) view
				.findViewById(R.id.text_notification_record_status);
		TextView message = (TextView) view
				.findViewById(R.id.text_notification_message);
		TextView model = (TextView) view
				.findViewById(R.id.text_notification_model);
		TextView serialNo = (TextView) view
				.findViewById(R.id.text_notification_serial_number);
		TextView time = (TextView) view
				.findViewById(R.id.text_notification_time);
		TextView crossImg = (TextView) view.findViewById(R.id.text_cross_img);
		// The font is loaded from assets on every bind and applied only to the cross text view.
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		crossImg.setTypeface(font);
		// Extract properties from cursor
		String notificationJson = cursor.getString(cursor
				.getColumnIndexOrThrow("notification_json"));
		Gson gson = new Gson();
		// The calls below dereference getAndroid() and getExtra() without checks, so JSON lacking
		// either object ends in a NullPointerException.
		Notification notification = gson.fromJson(notificationJson,
				Notification.class);

		// entityType and entityId are final so the anonymous click listener below can capture
		// them.
		final String entityType = notification.getAndroid().getExtra()
				.getEntityType();

		final String entityId = notification.getAndroid().getExtra()
				.getEntityId();

		String entityStatus = notification.getAndroid().getExtra()
				.getEntityStatus();

		String messageText = notification.getAndroid().getAlert();

		String modelText = notification.getAndroid().getExtra().getModel();

		String serialNumber = notification.getAndroid().getExtra()
				.getSerialNumber();

		String timeText = cursor.getString(cursor
				.getColumnIndexOrThrow("updatedTime"));

		// Populate fields with extracted properties
		if (entityType != null) {
			title.setText(entityType);
		}
		if (entityStatus != null) {
			recordStatus.setText(entityStatus);
		}

		if (messageText != null) {
			message.setText(messageText);
		}
		if (modelText != null) {
			model.setText(modelText);
		}
		if (serialNumber != null) {
			serialNo.setText(serialNumber);
		}
		if (timeText != null) {
			time.setText(timeText);
		}
		if (entityId != null) {
			entityIdTextView.setText(entityId);
		}
		crossImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushNotificationDBManager notificationDBManager = new PushNotificationDBManager(
						context);

				// With no entity ID the click does nothing, because the ID is needed both for the
				// delete and for the system notification ID.
				if (entityId != null) {

					notificationDBManager.deleteNotificationRecord(entityId);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The entity ID doubles as the system notification ID, so it must be a decimal
					// integer string; for example "42" cancels notification 42, while "A42" throws
					// NumberFormatException after the record is already deleted.
					notificationManager.cancel(Integer
							.parseInt(entityId));
					// Requery reloads the cursor so the deleted row disappears, and
					// notifyDataSetChanged redraws the list from it.
					cursor.requery();
					notifyDataSetChanged();

					// The activity's static count label is set from a fresh database count taken
					// after the delete.
					PushNotificationListActivity.txt_no_of_notifications
							.setText(String.valueOf(notificationDBManager
									.getNotificationsCount()));
				}
			}
		});
	}
}
