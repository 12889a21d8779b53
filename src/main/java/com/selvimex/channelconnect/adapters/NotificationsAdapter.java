/*
 * Binds notification records from a list of HomeList items to list rows and lets the user delete
 * them one at a time. Each row is filled by scanning the item's name/value attributes, and is
 * colored by its read status. A delete goes through a confirmation dialog and a background delete
 * task; on success the row is removed, and the list activity reloads. The adapter also acts as the
 * listener for a separate notification-count request, storing the total in PushNotificationHandler
 * and refreshing the activity's options menu.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.PushNotificationListActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTask;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTaskListner;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter implements NotificationsCountTaskListener
{
	/**
	 * Used for inflating, resources, system services and dialogs, and as the activity whose
	 * options menu is refreshed after a count update.
	 */
	AppCompatActivity context;
	
	LayoutInflater inflater;
	
	/**
	 * Held by reference, so removing an item after a delete changes the caller's list too.
	 */
	ArrayList<HomeList> notificationsList;
	
	/**
	 * Decided once in the constructor and applied to every row, so all rows share the same delete
	 * button visibility.
	 */
	boolean isNotificationDeleteAvailable=false;
	
	public NotificationsAdapter(AppCompatActivity context, ArrayList<HomeList> notificationsList)
	{
		this.context = context;
		this.notificationsList = notificationsList;
		
		this.inflater = LayoutInflater.from(this.context);
		
		

		// When the delete feature is configured, the user also needs the delete access right; when
		// it is not configured at all, deleting is allowed by default.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_NOTIFICATION_DEDLETE"))
		{
			if(AccessControlManager.getInstance().isAccessAllowed(context, "NOTIFICATION_DELETE", null, null))
				isNotificationDeleteAvailable=true;

		} else {
			isNotificationDeleteAvailable=true;
		}
	}
	
	@Override
	public int getCount() 
	{
		return notificationsList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return notificationsList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;

		// Standard holder pattern: a new row is inflated only when no recycled view is offered,
		// and its looked-up children are kept in the tag for reuse.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.push_notifications_custom_listview, parent, false);
			
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String status=null;
		final String finalEntityId;
		final String finalMaster_Id;

		String entityId = null;
		String master_Id = null;

		// Attributes come in any order; each known name updates one part of the row, and unknown
		// names are ignored.
		final HomeList notificationItem = notificationsList.get(position);
		Attributes attributes[] = notificationItem.getAttributes();
		for(int i=0; i<attributes.length; i++)
		{
			switch (attributes[i].getName()) 
			{
			case "entityType":

				// The local starts as "" and is only replaced by a non-null value, so the null
				// check always holds and this case stops at the break without showing anything.
				String entityType = "";
				if(attributes[i].getValue() != null)
					entityType = attributes[i].getValue();
				if(entityType != null)
				{
					break;
				}

			case "entityTypeName":

				String entity_Type = "";
				if(attributes[i].getValue() != null)
					entity_Type = attributes[i].getValue();
				if(entity_Type != null)
					holder.txt_notification_title.setText(entity_Type);
				break;

			// Kept only for the click handler, where it becomes the system notification id to
			// cancel; it stays null if the attribute is absent.
			case "entityId":
				if(attributes[i].getValue() != null)
					entityId = attributes[i].getValue();
				else
					entityId = "";
				break;

			case "entityCode":
				String entity_code = "";
				if(attributes[i].getValue() != null)
					entity_code = attributes[i].getValue();
				if(entity_code != null)
					holder.text_notification_entity_id.setText(entity_code);
				break;


			case "entityStatus":
				String entity_statusvalue = "";
				if(attributes[i].getValue() != null)
					entity_statusvalue = attributes[i].getValue();
				if(entity_statusvalue != null)
					holder.txt_notification_record_status.setText(entity_statusvalue);
				break;

			// Read after the loop to choose the row colors.
			case "status":
				if(attributes[i].getValue() != null)
					status = attributes[i].getValue();
				else
					status = "";
				break;

			case "createdDate":
				String createdDate = "";
				if(attributes[i].getValue() != null)
					createdDate = attributes[i].getValue();
				if(createdDate != null)
					holder.txt_notification_date_time.setText(createdDate);
				break;

			// Shown only when it has text; otherwise the view is hidden so no empty line takes
			// space.
			case "notificationAttribute1":
				String clientsyear = "";
				if(attributes[i].getValue() != null)
					clientsyear = attributes[i].getValue();
				if(clientsyear != null && !clientsyear.equalsIgnoreCase(""))
				{
					holder.txt_submittedBy.setText(clientsyear);
					holder.txt_submittedBy.setVisibility(View.VISIBLE);
				}
				else
					holder.txt_submittedBy.setVisibility(View.GONE);
				break;

			// Besides being the id sent to the delete request, each non-empty id is appended to
			// the shared delete-ids string with a comma separator: starting from "" with ids 12
			// then 34, it becomes "12", then "12,34".
			case "master_Id":

				if(attributes[i].getValue() != null)
					master_Id = attributes[i].getValue();
				else
					master_Id = "";
				if(master_Id != null && !master_Id.equals(""))
				{
					// The separator is added only when the string already holds an id, so no
					// leading comma appears.
					if(!PushNotificationHandler.getInstance().getDeleteIds().equals(""))
						PushNotificationHandler.getInstance().setDeleteIds(PushNotificationHandler.getInstance().getDeleteIds()+",");

					PushNotificationHandler.getInstance().setDeleteIds(PushNotificationHandler.getInstance().getDeleteIds()+master_Id);
				}
				break;

			case "message":
				String message = "";
				if(attributes[i].getValue() != null)
					message = attributes[i].getValue();
				if(message != null)
				{
					// The message can contain HTML markup, which is rendered as styled text
					// instead of shown raw.
					Spanned htmlMessage = Html.fromHtml(message);
					holder.txt_notification_message.setText(htmlMessage);
				}

				break;

			}
		}

		if(!isNotificationDeleteAvailable)
		{
			holder.txt_notification_clear_img.setVisibility(View.GONE);
		}


		// Status is matched ignoring case; a row whose status is neither "Read" nor "UnRead" keeps
		// whatever colors its recycled view had.
		if(status != null && status.equalsIgnoreCase("Read"))
		{
			holder.txt_notification_title.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.text_notification_entity_id.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.notification_list_read_background_color));
			holder.txt_notification_date_time.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.txt_notification_record_status.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.txt_submittedBy.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
		}
		else if(status != null && status.equalsIgnoreCase("UnRead"))
		{
			holder.txt_notification_title.setTextColor(context.getResources().getColor(R.color.notification_list_unread_title_color));
			holder.text_notification_entity_id.setTextColor(context.getResources().getColor(R.color.notification_list_unread_title_color));
			holder.txt_notification_date_time.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.txt_notification_record_status.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
			holder.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.notification_list_unread_background_color));
			holder.txt_submittedBy.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
		}

		// The anonymous listeners below can only capture effectively final locals, so the values
		// found in the loop are copied here.
		finalEntityId = entityId;
		finalMaster_Id = master_Id;

		holder.txt_notification_clear_img.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// Built for each click and handed to the delete task; only the completion callback
				// does any work.
				NotificationsDeleteTaskListner notificationsDeleteTaskListner = new NotificationsDeleteTaskListner()
				{
					
					@Override
					public void onNotificationsDeleteTaskStarted() 
					{
						
					}
					
					@Override
					public void onNotificationsDeleteTaskProgress() 
					{
						
					}
					
					@Override
					public void onNotificationsDeleteTaskCompleted(MizeResponse mizeResponse) 
					{
						 if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
						 {
							 // entityId is parsed as the system notification id to cancel; a null
							 // or non-numeric value throws NumberFormatException, which is caught
							 // so the rest of the success handling still runs.
							 NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							 try
							 {
								 int m = Integer.parseInt(finalEntityId);
								 notificationManager.cancel(m);
							 }
							 catch (NumberFormatException e)
							 {
							 }
							 
							 // Removal by object reference relies on notificationItem being the
							 // instance taken from the list when this row was bound.
							 notificationsList.remove(notificationItem);
							 PushNotificationHandler.deletedNotificationsCount++;
							 notifyDataSetChanged();

							 if(PushNotificationListActivity.getInstance() != null)
							 {
								 PushNotificationListActivity.getInstance().notificationsList=null;
								 // Reloads from the first page with mPageIndex*10 records, so the
								 // items already paged in are fetched again in a single call; with
								 // mPageIndex 3 that is 30 records.
								 PushNotificationListActivity.getInstance().getNotificationsListAfterDelete(1, PushNotificationListActivity.getInstance().mPageIndex* 10);
							 }

						 } else if(mizeResponse != null && mizeResponse.getMeta() != null) {
							 // Only failures carrying a meta block are reported; a null response
							 // or one without meta is ignored silently.
							 handleServiceFailure(mizeResponse.getMeta());
						 }
					}
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The dialog is created up front so the button handlers can refer to it and
				// dismiss it themselves.
				final AlertDialog alertDialog = builder.create();
				
				String yes = context.getResources().getString(R.string.CC_YES);
				String cancel = context.getResources().getString(R.string.CC_CANCEL);
				
				// Not cancelable, so the user must press one of the two buttons to close it.
				alertDialog.setCancelable(false);
				alertDialog.setMessage(context.getResources().getString(R.string.CC_CONFIRM_DELETE));
				
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						alertDialog.dismiss();
						
						// Connectivity is checked only after confirmation; without a connection
						// nothing is sent and a toast is shown instead.
						if(ConnectionManager.getInstance().isInternetAvailable(context))
						{
							NotificationsDeleteList notificationsDeleteList = new NotificationsDeleteList();
							// Only this row's master id is sent, as a one-element array.
							notificationsDeleteList.setWqNotificationIds(new String[]{finalMaster_Id});
							
							NotificationsDeleteTask notificationsDeleteTask = new NotificationsDeleteTask(notificationsDeleteTaskListner);
							notificationsDeleteTask.deleteNotifications(context, null, notificationsDeleteList);
						}
						else
							Toast.makeText(context.getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
					}
				});
			
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						alertDialog.dismiss();
					}
				});
					
				alertDialog.show();
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not look them up on every bind.
	 */
	private class ViewHolder 
	{
		TextView txt_notification_title, text_notification_entity_id,txt_notification_record_status,txt_notification_message, text_notification_model, text_notification_serial_number, txt_notification_time,txt_notification_clear_img,txt_notification_date_time,txt_submittedBy;
		LinearLayout ll_list_item;
		
		public ViewHolder(View view)
		{
			txt_notification_title = (TextView) view.findViewById(R.id.text_notification_title);
			text_notification_entity_id = (TextView) view.findViewById(R.id.text_notification_entity_id);
			txt_notification_record_status = (TextView) view.findViewById(R.id.text_notification_record_status);
			txt_notification_message = (TextView) view.findViewById(R.id.text_notification_message);
			text_notification_model = (TextView) view.findViewById(R.id.text_notification_model);
			text_notification_serial_number = (TextView) view.findViewById(R.id.text_notification_serial_number);
			txt_notification_time = (TextView) view.findViewById(R.id.text_notification_time);
			txt_notification_clear_img = (TextView) view.findViewById(R.id.text_cross_img);
			txt_notification_date_time = (TextView) view.findViewById(R.id.txt_notification_date_time);
			ll_list_item = (LinearLayout) view.findViewById(R.id.ll_list_item);
			
			// The typeface is loaded from assets each time a holder is created and applied only to
			// the clear control.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "ccmize.ttf");
			txt_notification_clear_img.setTypeface(typeface);

			txt_submittedBy = (TextView) view.findViewById(R.id.txt_submittedBy);
		}
	}

	/**
	 * Requests the total notification count in the background; the result arrives in
	 * onNotificationsCountTaskCompleted because this adapter is passed as the listener.
	 */
	public void getNotificationsCount()
	{
		if(ConnectionManager.getInstance().isInternetAvailable(context))
		{
			NotificationEntityName notificationEntityName = new NotificationEntityName();
			// The entity name sent with the request is read from the entity_names.properties asset
			// under the NotificationWQResultsCount key.
			notificationEntityName.setEntityName(CommonUtilities.getInstance().getPropertyValueFromProperties(context, "entity_names.properties", "NotificationWQResultsCount"));
			NotificationsCountTask notificationsCountTask = new NotificationsCountTask(this);
			notificationsCountTask.getNotificationsCount(context, null, notificationEntityName);
		}
		else
			Toast.makeText(context.getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Joins the short description of each app message, each followed by a newline, into one
	 * dialog: messages "A" and "B" give "A\nB\n". Nothing is shown when there are no messages.
	 */
	private void handleServiceFailure(ResponseMeta responseMeta)
	{
		if(responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0)
		{
			String msg = "";
			for(int i=0; i<responseMeta.getAppMessages().size(); i++)
				msg = msg + responseMeta.getAppMessages().get(i).getShortDesc() +"\n";				
			
			CommonUtilities.getInstance().showDialog(context, null, "Info", msg, "Ok");
		}
	}

	@Override
	public void onNotificationsCountTaskStarted() {

	}

	@Override
	public void onNotificationsCountTaskProgress() {

	}

	@Override
	public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse)
	{
		// Only a meta status of "SUCCESS", in any letter case, counts as success.
		if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
		{
			// A missing or negative total leaves the stored count unchanged.
			if(mizeResponse.getMeta().getTotalRecords() != null && mizeResponse.getMeta().getTotalRecords() >= 0) {
				PushNotificationHandler.getInstance().notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
				// Invalidating the options menu makes the activity rebuild it, so it can pick up
				// the newly stored count.
				context.invalidateOptionsMenu();
			}
		}
		else if(mizeResponse != null && mizeResponse.getMeta() != null)
		{
			handleServiceFailure(mizeResponse.getMeta());
		}
	}

}
