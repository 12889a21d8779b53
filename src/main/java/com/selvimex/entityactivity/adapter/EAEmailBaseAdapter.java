/*
 * Renders email notifications as list rows, each showing the sender, the sender's initial, a
 * plain-text preview of the body, an attachment marker, a Sent or Received label, and an
 * expandable section that lists the attachments. getView reuses inflated rows through a ViewHolder
 * kept in each row's tag, then refills every field from the notification at that position. Tapping
 * an attachment first points the shared attachmentsList field at that row's own attachments and
 * then calls openAttachment. openAttachment indexes into that field, so the assignment must come
 * first.
 */
package com.selvimex.entityactivity.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

public class EAEmailBaseAdapter extends BaseAdapter {
    /**
     * Replaced each time getView binds a row that has attachments, so it always refers to the
     * adapter of the row bound most recently.
     */
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    List<Notification> notificationsList;
    AppCompatActivity context;
    Bundle bundle;
    LayoutInflater inflater;
    /**
     * Read by openAttachment. An attachment tap sets it to the tapped row's list, and each new
     * ViewHolder resets it to an empty list.
     */
    List<EntityAttachment> attachmentsList;

    public EAEmailBaseAdapter(AppCompatActivity context, List<Notification> notificationsList, Bundle bundle) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.bundle = bundle;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        if (this.notificationsList != null)
            return this.notificationsList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.notificationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and are not tied to a particular
        // notification.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row builds a ViewHolder. A recycled row reuses the holder stored
        // in its tag, so findViewById runs once per row.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.ea_email_view_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no list or a null entry, the row is returned as inflated or as last bound, without
        // its fields being filled.
        if (this.notificationsList == null || this.notificationsList.get(position) == null)
            return convertView;

        if (this.notificationsList.get(position).getNotificationFrom() != null && !this.notificationsList.get(position).getNotificationFrom().isEmpty()) {
            holder.txt_email_user_name.setText(this.notificationsList.get(position).getNotificationFrom());
            // The initial is the first character of the upper-cased sender, so a sender of "anna"
            // shows "A".
            holder.txt_user_name_short.setText(this.notificationsList.get(position).getNotificationFrom().toUpperCase().charAt(0)+ "");
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous
            // notification's sender.
            holder.txt_email_user_name.setText("");
            holder.txt_user_name_short.setText("");
        }

        if (this.notificationsList.get(position).getAttachments() != null && this.notificationsList.get(position).getAttachments().size() > 0) {
            holder.txt_email_attachment_icon.setVisibility(View.VISIBLE);
        } else {
            holder.txt_email_attachment_icon.setVisibility(View.GONE);
        }

        // Only the first definition's body is used. Html.fromHtml followed by toString drops the
        // markup, so "<b>Hi</b>" shows as "Hi".
        if (this.notificationsList.get(position).getDefns() != null && this.notificationsList.get(position).getDefns().size() > 0) {
            if (this.notificationsList.get(position).getDefns().get(0) != null) {
                if (this.notificationsList.get(position).getDefns().get(0).getBody() != null) {

                    holder.txt_email_desc.setText(Html.fromHtml(this.notificationsList.get(position).getDefns().get(0).getBody()).toString());
                    holder.txt_email_expand_desc.setText(Html.fromHtml(this.notificationsList.get(position).getDefns().get(0).getBody()).toString());
                }
            }
        }

        // The label is Sent only when the sender matches the signed-in user's email, ignoring
        // case. A null sender or a null session email gives Received.
        if (this.notificationsList.get(position).getNotificationFrom() != null
                && CommonUtilities.getInstance().getUserSessionInfo(this.context).getEmail() != null
                && CommonUtilities.getInstance().getUserSessionInfo(this.context).getEmail().equalsIgnoreCase(this.notificationsList.get(position).getNotificationFrom())) {
            holder.txt_email_sent_received.setText("Sent");
        } else {
            holder.txt_email_sent_received.setText("Received");
        }

        // The subtype comes from the adapter's bundle, so every row shows the same value.
        if (this.bundle != null) {
            if (this.bundle.getString("ACTIVITY_SUB_TYPE") != null) {
                holder.txt_email_expand_type_value.setText(this.bundle.getString("ACTIVITY_SUB_TYPE"));
            }
        }

        // Each row gets its own copy of its email's attachments; a row without attachments has its
        // attachment list cleared.
        holder.listview_email_attachments.setAdapter(null);
        if (this.notificationsList.get(position).getAttachments() != null) {
            if (this.notificationsList.get(position).getAttachments().size() > 0) {
                final List<EntityAttachment> rowAttachmentsList = new ArrayList<>(this.notificationsList.get(position).getAttachments());
                // The attachments adapter is a single field; a tap points openAttachment at the
                // tapped row's list.
                this.attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(this.context, rowAttachmentsList, false);
                holder.listview_email_attachments.setAdapter(this.attachmentsListAdapter);
                holder.listview_email_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                        // Assigning this at tap time is what makes openAttachment index into this
                        // row's attachments rather than those of the row bound last.
                        attachmentsList = rowAttachmentsList;
                        // The view's tag stored under the thumbnail id is passed on, and
                        // openAttachment compares it against the default image resource.
                        openAttachment(postion, view.getTag(R.id.iv_attachment_thumbnail));
                    }
                });
            }
        }

        // Each bind collapses the expanded section so a recycled row does not stay open. A tap on
        // the card reopens it, and no listener here hides it again.
        holder.ll_email_expand.setVisibility(View.GONE);
        holder.ll_email_view_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.ll_email_expand.setVisibility(View.VISIBLE);
            }
        });

        return convertView;
    }

    /**
     * Looks up the attachment at the tapped position and takes the extension from its URL. When
     * the thumbnail tag is the default image, it shows a corrupted-file toast for the extension
     * "corrupt" and an unsupported-file toast otherwise. In any other case it encodes the file
     * name and opens it through ViewProjector. The position must lie within attachmentsList.
     */
    private void openAttachment(int position, Object object) {
        if (this.attachmentsList != null) {
            if (this.attachmentsList.size() > 0) {
                String fileUrl = this.attachmentsList.get(position).getUrl();
                String fileExtension = FileUtils.getExtension(fileUrl);
                // The tag must be an Integer here, or the cast throws ClassCastException.
                if (object != null && (Integer) object == R.drawable.default_img) {
                    if (fileExtension.equalsIgnoreCase("corrupt"))
                        Toast.makeText(this.context, this.context.getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this.context, LocalizationHelper.getInstance().getLocaleString(context, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    String url = CommonUtilities.getInstance().getEncodedFileName(fileUrl);
                    ViewProjector.getInstance().openFile(url, this.context);
                }
            }
        }
    }

    /**
     * Holds the views of one inflated row so that recycled rows skip the lookups. Construction
     * also resets the outer adapter's attachmentsList.
     */
    private class ViewHolder {
        TextView txt_user_name_short;
        TextView txt_email_user_name;
        TextView txt_email_month;
        TextView txt_email_attachment_icon;
        TextView txt_email_date;
        TextView txt_email_desc;
        TextView txt_email_desc_dots;
        TextView txt_email_sent_received;
        RelativeLayout relative_layout_email_card;
        LinearLayout ll_email_expand, ll_email_view_card;
        TextView txt_email_expand_desc;
        TextView txt_email_expand_type;
        TextView txt_email_expand_type_value;
        MZVerticalListView listview_email_attachments;

        public ViewHolder(View convertView) {
            // The icon font is loaded from the assets for every newly inflated row.
            Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_user_name_short = convertView.findViewById(R.id.txt_user_name_short);
            txt_email_user_name = convertView.findViewById(R.id.txt_email_user_name);
            txt_email_month = convertView.findViewById(R.id.txt_email_month);
            txt_email_attachment_icon = convertView.findViewById(R.id.txt_email_attachment_icon);
            txt_email_date = convertView.findViewById(R.id.txt_email_date);
            txt_email_desc = convertView.findViewById(R.id.txt_email_desc);
            txt_email_desc_dots = convertView.findViewById(R.id.txt_email_desc_dots);
            txt_email_sent_received = convertView.findViewById(R.id.txt_email_sent_received);
            txt_email_expand_desc = convertView.findViewById(R.id.txt_email_expand_desc);
            txt_email_expand_type = convertView.findViewById(R.id.txt_email_expand_type);
            txt_email_expand_type_value = convertView.findViewById(R.id.txt_email_expand_type_value);
            listview_email_attachments = convertView.findViewById(R.id.listview_email_attachments);
            relative_layout_email_card = convertView.findViewById(R.id.relative_layout_email_card);
            ll_email_expand = convertView.findViewById(R.id.ll_email_expand);
            ll_email_view_card = convertView.findViewById(R.id.ll_email_view_card);

            listview_email_attachments.setExpanded(true);
            // Runs once per newly inflated row and discards whatever list an earlier tap had set
            // on the outer adapter.
            attachmentsList = new ArrayList<>();
            txt_email_attachment_icon.setTypeface(typeface_images);

        }
    }
}
