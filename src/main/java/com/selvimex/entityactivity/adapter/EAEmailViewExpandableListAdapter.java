/*
 * Shows email notifications in an expandable list: each group is a summary card, and each group
 * has exactly one child with the full body, the activity subtype and the attachments. There are no
 * view holders; each bind looks up its views into adapter fields through initGroupViews or
 * initChildViews, and the display methods then change visibility on those same fields, so the
 * lookup must run first. getGroupView expands its group on every bind, so the child is always
 * shown. Bodies containing href links become clickable spans that open a record, and attachment
 * taps open a full-screen viewer that receives the list as JSON.
 */
package com.selvimex.entityactivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.CustomTextHyperlinkSpannable;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

public class EAEmailViewExpandableListAdapter extends BaseExpandableListAdapter {
    private LinearLayout ll_simple_email_layout;
    private TextView txt_ea_from_emaild, txt_ea_to_emaild;
    /**
     * Replaced on each child bind that has attachments. An attachment tap restores it to the
     * tapped child's adapter before openAttachment reads it.
     */
    public EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    List<Notification> notificationsList;
    AppCompatActivity context;

    Bundle bundle;
    LayoutInflater inflater;
    /**
     * Set to a new empty list by initChildViews on every child bind, then filled with that child's
     * attachments.
     */
    List<EntityAttachment> attachmentsList;
    Typeface typeface_images;

    /**
     * These view fields belong to the row currently being bound. Every init call overwrites them,
     * so they are valid only within a single getGroupView or getChildView call.
     */
    TextView txt_user_name_short;
    TextView txt_email_user_name;
    TextView txt_email_month;
    TextView txt_email_attachment_icon;
    TextView txt_email_date;
    TextView txt_email_desc;
    TextView txt_email_desc_dots;
    TextView txt_email_sent_received;
    RelativeLayout relative_layout_email_card;
    MZVerticalListView listview_email_attachments;
    TextView txt_email_expand_desc;
    TextView txt_email_expand_type;
    TextView txt_email_expand_type_value;

    public EAEmailViewExpandableListAdapter(AppCompatActivity context, List<Notification> notificationsList, Bundle bundle) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.bundle = bundle;
        this.inflater = LayoutInflater.from(this.context);
        // The icon font is loaded once per adapter and applied to each group row in
        // initGroupViews.
        typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getGroupCount() {
        if (this.notificationsList != null)
            return notificationsList.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, and getChild returns the same notification as
        // getGroup.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.notificationsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.notificationsList.get(groupPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Since each group has one child, this is always 0 for valid positions.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ea_email_view_list_group_item, parent, false);
        }

        // The lookup must come first, because the display method changes visibility on the fields
        // it fills.
        initGroupViews(convertView) ;
        displayGroupFieldsBasedOnFeaturesAndConditions();

        // Even with no data, the group is expanded so its child row is still requested.
        if (this.notificationsList == null || this.notificationsList.get(groupPosition) == null) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            return convertView;
        }

        // Cleared before filling because recycled rows would otherwise keep the previous email's
        // text.
        txt_email_user_name.setText("");
        txt_user_name_short.setText("");
        txt_ea_to_emaild.setText("");
        txt_ea_from_emaild.setText("");
        txt_email_desc.setText("");

        // With the feature, the card shows the sender. Without it, the card shows the recipient,
        // and both address fields are filled only when a recipient exists.
        if (AccessControlManager.getInstance().isFeatureIncluded(this.context, "FEATURE_TRIMBLE_CLIENT")) {
            if (this.notificationsList.get(groupPosition).getNotificationFrom() != null && !this.notificationsList.get(groupPosition).getNotificationFrom().isEmpty()) {
                txt_email_user_name.setText(this.notificationsList.get(groupPosition).getNotificationFrom());
                txt_user_name_short.setText(this.notificationsList.get(groupPosition).getNotificationFrom().toUpperCase().charAt(0) + "");
            }
        }else {
            if (this.notificationsList.get(groupPosition).getNotificationTo() != null && !this.notificationsList.get(groupPosition).getNotificationTo().isEmpty()) {
                txt_email_user_name.setText(this.notificationsList.get(groupPosition).getNotificationTo());
                txt_ea_to_emaild.setText(this.notificationsList.get(groupPosition).getNotificationTo());
                txt_ea_from_emaild.setText( this.notificationsList.get(groupPosition).getNotificationFrom());
                txt_user_name_short.setText(this.notificationsList.get(groupPosition).getNotificationTo().toUpperCase().charAt(0) + "");
            }
        }

        if (this.notificationsList.get(groupPosition).getAttachments() != null && this.notificationsList.get(groupPosition).getAttachments().size() > 0) {
            txt_email_attachment_icon.setVisibility(View.VISIBLE);
        } else {
            txt_email_attachment_icon.setVisibility(View.GONE);
        }

        if (this.notificationsList.get(groupPosition).getDefns() != null && !this.notificationsList.get(groupPosition).getDefns().isEmpty()) {
            if (this.notificationsList.get(groupPosition).getDefns().get(0) != null) {
                if (this.notificationsList.get(groupPosition).getDefns().get(0).getBody() != null) {
                    // strip HTML comments before rendering the preview
                    String finalMessage = this.notificationsList.get(groupPosition).getDefns().get(0).getBody().replaceAll("(?s)<!--.*?-->","");
                    txt_email_desc.setText(Html.fromHtml(finalMessage).toString());
                }
            }
        }

        // The label is Sent only when the sender equals the session user's email, ignoring case;
        // otherwise it is Received.
        if (this.notificationsList.get(groupPosition).getNotificationFrom() != null
                && CommonUtilities.getInstance().getUserSessionInfo(this.context).getEmail() != null
                && CommonUtilities.getInstance().getUserSessionInfo(this.context).getEmail().equalsIgnoreCase(this.notificationsList.get(groupPosition).getNotificationFrom())) {
            txt_email_sent_received.setText("Sent");
        } else {
            txt_email_sent_received.setText("Received");
        }

        if (isExpanded){
            if (this.notificationsList != null && this.notificationsList.get(groupPosition) != null) {
                if (this.notificationsList.get(groupPosition).getAttachments() != null) {
                    this.notificationsList.get(groupPosition).getAttachments().size();
                }
            }
        }

        // Expanding on every draw keeps each group open, so its single child row is always
        // displayed.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    /**
     * With the feature, the Sent or Received label is hidden, and the name and initial are shown
     * only when ACTIVITY_SAVE access is allowed. Without the feature, visibility is left as it
     * was.
     */
    private void displayGroupFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(this.context, "FEATURE_TRIMBLE_CLIENT")) {
            txt_email_sent_received.setVisibility(View.INVISIBLE);
            if (AccessControlManager.getInstance().isAccessAllowed(this.context, "ACTIVITY_SAVE", null, null)) {
                txt_email_user_name.setVisibility(View.VISIBLE);
                txt_user_name_short.setVisibility(View.VISIBLE);
            }else{
                txt_email_user_name.setVisibility(View.INVISIBLE);
                txt_user_name_short.setVisibility(View.GONE);
            }
        }
    }

    private void downloadAttachments(List<EntityAttachment> attachmentsList) {
        EntityActivityHandler.getInstance().downloadAttachments(this.context, attachmentsList,
                new ImageDownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        System.out.println("sam attachments images download started");
                    }

                    @Override
                    public void onDownloadFinished() {
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                    }
                }, false);
    }

    /**
     * Looks up the group views and applies the icon font on every bind. For the bluestar client,
     * it shows the simple layout and hides the card.
     */
    private void initGroupViews(View convertView) {
        txt_user_name_short = convertView.findViewById(R.id.txt_user_name_short);
        txt_email_user_name = convertView.findViewById(R.id.txt_email_user_name);
        txt_email_month = convertView.findViewById(R.id.txt_email_month);
        txt_email_attachment_icon = convertView.findViewById(R.id.txt_email_attachment_icon);
        txt_email_date = convertView.findViewById(R.id.txt_email_date);
        txt_email_desc = convertView.findViewById(R.id.txt_email_desc);
        txt_email_desc_dots = convertView.findViewById(R.id.txt_email_desc_dots);
        txt_email_sent_received = convertView.findViewById(R.id.txt_email_sent_received);
        relative_layout_email_card = convertView.findViewById(R.id.relative_layout_email_card);
        txt_email_attachment_icon.setTypeface(typeface_images);
        txt_ea_from_emaild = (TextView) convertView.findViewById(R.id.txt_ea_from_emaild);
        txt_ea_to_emaild = (TextView) convertView.findViewById(R.id.txt_ea_to_emaild);
        ll_simple_email_layout = (LinearLayout) convertView.findViewById(R.id.ll_simple_email_layout);
        if (Utils.getInstance().isAClient("bluestar")) {
            ll_simple_email_layout.setVisibility(View.VISIBLE);
            relative_layout_email_card.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A null convertView is inflated without a parent. Any exception in the binding below is
        // printed, and the row is returned filled only as far as it got.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.ea_email_view_list_child_item, null);
        }
        try {
            initChildViews(row);
            displayChildFieldsBasedOnFeaturesAndConditions();
            // Cleared first so a recycled child row never shows the previous body.
            txt_email_expand_desc.setText("");

            if (this.notificationsList == null || this.notificationsList.get(groupPosition) == null)
                return row;

            if (this.notificationsList.get(groupPosition).getDefns() != null && !this.notificationsList.get(groupPosition).getDefns().isEmpty()) {
                if (this.notificationsList.get(groupPosition).getDefns().get(0) != null) {
                    if (this.notificationsList.get(groupPosition).getDefns().get(0).getBody() != null) {
                        String htmlBody = this.notificationsList.get(groupPosition).getDefns().get(0).getBody();
                        if (htmlBody.contains("href="))
                        {
                            // each <a ... sblox=NAME>ID</a> becomes a clickable span over ID in the plain text
                            final String finalMessage = Html.fromHtml(this.notificationsList.get(groupPosition).getDefns().get(0).getBody()).toString();
                            String htmlMessage = this.notificationsList.get(groupPosition).getDefns().get(0).getBody();
                            // The text between the first <p> and the first <a is extracted; when
                            // there is no <p> before the first <a, the text from the start is used.
                            int firstParagraph = htmlMessage.indexOf("<p>");
                            int firstLink = htmlMessage.indexOf("<a");
                            // Example: "<p>Claim <a href=x sblox=warranty>W12</a></p>" has
                            // firstParagraph 0 and firstLink 9, and since 3 <= 9 the result is
                            // substring(3, 9) = "Claim ".
                            String beforeFirstLink = (firstParagraph >= 0 && firstParagraph + 3 <= firstLink)
                                    ? htmlMessage.substring(firstParagraph + 3, firstLink)
                                    : htmlMessage.substring(0, Math.max(firstLink, 0));
                            // Splitting the example on "<a" gives "<p>Claim " and " href=x
                            // sblox=warranty>W12</a></p>". Only segments containing "href=" are
                            // treated as links.
                            String[] result = htmlMessage.split("<a");
                            // All links are set on one builder, and each id is looked for after
                            // the text before the first link and after the previous link.
                            SpannableStringBuilder spanTxt = new SpannableStringBuilder(finalMessage);
                            String beforeFirstLinkText = Html.fromHtml(beforeFirstLink).toString().trim();
                            int searchFrom = finalMessage.indexOf(beforeFirstLinkText);
                            // In the example, "Claim" is found at 0, so the search for ids starts
                            // at 5. If the text is not found, the search starts at 0.
                            searchFrom = searchFrom < 0 ? 0 : searchFrom + beforeFirstLinkText.length();
                            // The plain text is set first, so the body still shows when no link's
                            // id is found.
                            txt_email_expand_desc.setText(finalMessage);
                            for (int i = 0; i < result.length; i++) {
                                if (result[i].contains("href=")){
                                    // The name is taken from just after "sblox=" up to the first
                                    // ">", with any double quotes removed.
                                    final String smartBloxName = result[i].substring(result[i].indexOf("sblox=")+6, result[i].indexOf(">")).replace("\"", "").trim();
                                    // The id is the text between the first ">" and "</a". In the
                                    // example, the name is "warranty" and the id is "W12".
                                    final String entityId = result[i].substring(result[i].indexOf(">") + 1, result[i].indexOf("</a"));

                                    // The id is looked for from where the previous search ended;
                                    // a link whose id is not found gets no span.
                                    int indexOfLink = finalMessage.indexOf(entityId, searchFrom);
                                    if (indexOfLink < 0) {
                                        continue;
                                    }
                                    // In the example, "W12" is found at 6, the span covers 6 to 9,
                                    // and the next id search starts at 9, so a repeated id is
                                    // matched to its next occurrence.
                                    searchFrom = indexOfLink + entityId.length();
                                    spanTxt.setSpan(new CustomTextHyperlinkSpannable(context, "", R.color.hyperlinkColor) {

                                        @Override
                                        public void onClick(View view) {
                                            System.out.println("#Sam : hyperlink claims clicked smartBloxName :" + smartBloxName + entityId);
                                            // Only a non-empty name opens a record, and
                                            // openSelectedHyperLinkRecord only acts on "warranty".
                                            if (smartBloxName != null && !smartBloxName.isEmpty()) {
                                                openSelectedHyperLinkRecord(smartBloxName, entityId);
                                            }
                                        }
                                    }, indexOfLink, indexOfLink + entityId.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    txt_email_expand_desc.setText(spanTxt, TextView.BufferType.SPANNABLE);
                                    // LinkMovementMethod is what lets the text view pass taps on
                                    // to the clickable spans.
                                    txt_email_expand_desc.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }

                        } else {
                            // Bodies without links get the same comment stripping and plain-text
                            // conversion as the group preview.
                            String finalMessage = this.notificationsList.get(groupPosition).getDefns().get(0).getBody().replaceAll("(?s)<!--.*?-->","");
                            txt_email_expand_desc.setText(Html.fromHtml(finalMessage).toString());
                        }
                    }
                }
            }

            if (this.bundle != null) {
                if (this.bundle.getString("ACTIVITY_SUB_TYPE") != null) {
                    txt_email_expand_type_value.setText(this.bundle.getString("ACTIVITY_SUB_TYPE"));
                }
            }

            if (this.notificationsList.get(groupPosition).getAttachments() != null
                    && this.notificationsList.get(groupPosition).getAttachments().size() > 0) {
                // attachmentsList was just renewed by initChildViews, so it holds only this
                // child's attachments. addAll copies references, so the changes below affect the
                // notification's own objects.
                this.attachmentsList.addAll(this.notificationsList.get(groupPosition).getAttachments());
                for (int i = 0; i < attachmentsList.size(); i++) {
                    // Ids are set from the index, so three attachments get ids 0, 100 and 200.
                    attachmentsList.get(i).setId(i * 100);
                }
                // Kept in a final local so the tap listener can restore this child's adapter even
                // after another child bind has replaced the field.
                final EntityActivityAttachmentsListAdapter groupAttachmentsAdapter = new EntityActivityAttachmentsListAdapter(this.context, this.attachmentsList, false);
                this.attachmentsListAdapter = groupAttachmentsAdapter;
                listview_email_attachments.setVisibility(View.VISIBLE);
                listview_email_attachments.setAdapter(this.attachmentsListAdapter);
                listview_email_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                        attachmentsListAdapter = groupAttachmentsAdapter;
                        openAttachment(postion, view.getTag(R.id.iv_attachment_thumbnail));
                    }
                });
            } else {
                // A notification without attachments hides the list so a recycled row shows none.
                listview_email_attachments.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Only the "warranty" name is handled: it opens the record through SBNavUtils and then
     * finishes the current activity. Any other name does nothing. Callers pass a non-empty name,
     * since a switch on a null string throws.
     */
    private void openSelectedHyperLinkRecord(String smartBloxName, String entityId) {
        switch (smartBloxName) {
            case "warranty":
                new SBNavUtils().openItemFromSB(context, "SB_WARRANTY", entityId, 3, null);
                context.finish();
                break;
        }
    }


    private void displayChildFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(this.context, "FEATURE_TRIMBLE_CLIENT")) {
            // With the feature, both the subtype label and its value are hidden.
            txt_email_expand_type.setVisibility(View.GONE);
            txt_email_expand_type_value.setVisibility(View.GONE);
        }
    }

    /**
     * Serializes the adapter's whole attachment list to JSON under ENTITY_ATTACHMENT and, when
     * present, passes the tapped item's URL as SELECTED_IMAGE to the full-screen viewer. The tag
     * argument is not used, and the position must lie within the list.
     */
    private void openAttachment(int position, Object tag) {
        if (this.attachmentsListAdapter != null) {
            if (this.attachmentsListAdapter.getAttachmentList() != null) {
                Bundle bundle = new Bundle();

                Gson gson = new Gson();
                String attachmentJson = gson.toJson(attachmentsListAdapter.getAttachmentList());
                bundle.putString("ENTITY_ATTACHMENT", attachmentJson);

                if (this.attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null)
                    bundle.putString("SELECTED_IMAGE", this.attachmentsListAdapter.getAttachmentList().get(position).getUrl());

                Intent intent = new Intent(this.context, AttachmentFullScreenActivity.class);
                intent.putExtras(bundle);
                this.context.startActivity(intent);
            }
        }
    }

    /**
     * Runs on every child bind. It repoints the child view fields at this row and gives
     * attachmentsList a fresh empty list. A failure is printed rather than thrown.
     */
    private void initChildViews(View row) {
        try {
            txt_email_expand_desc = row.findViewById(R.id.txt_email_expand_desc);
            txt_email_expand_type = row.findViewById(R.id.txt_email_expand_type);
            txt_email_expand_type_value = row.findViewById(R.id.txt_email_expand_type_value);
            listview_email_attachments = row.findViewById(R.id.listview_email_attachments);

            listview_email_attachments.setExpanded(true);
            attachmentsList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable rows, but taps on their links and attachment items are still
        // handled by the listeners set in getChildView.
        return false;
    }

}
