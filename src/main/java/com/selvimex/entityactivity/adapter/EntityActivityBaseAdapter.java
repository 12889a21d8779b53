/*
 * Binds a list of entity activity records to the rows of a list view, with one reused row layout
 * per item. getView inflates a row only when no recycled view is supplied, keeps the row's
 * looked-up views in a ViewHolder stored as its tag, and passes the holder to setValues. setValues
 * fills the text, icons and button visibility from the record at that position and attaches the
 * click and check listeners. Those listeners call back into the result fragment when one was
 * supplied, and the checkbox listener adds and removes records in a selection list exposed through
 * getSelectedList and resetSelectedList. The item list is held by reference, so resetAdapter's
 * clearing and any outside change to the list show up here.
 */
package com.selvimex.entityactivity.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.common.EntityActivitySearchFields;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Positions are indexes into a linked list, so getItem and each bind walk the list from one end;
 * an index outside 0..size-1 throws IndexOutOfBoundsException.
 */
public class EntityActivityBaseAdapter extends BaseAdapter {

     /**
      * Provides the assets for the icon font, the resources for icon strings, and the context
      * passed to every access and feature check.
      */
     AppCompatActivity activity;

     /**
      * Created once from the activity in each constructor and reused by getView to inflate rows.
      */
     LayoutInflater inflater;

     /**
      * Backing data, stored as the caller's own list object rather than a copy; it may be null, in
      * which case getCount reports 0 and getItem returns null.
      */
     LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList;

     /**
      * Records whose row checkbox was checked, in the order they were checked; getSelectedList
      * returns this same list object.
      */
     ArrayList<EntityActivitySearchFields> selectedItelList;

    /**
     * Receives card, options-menu and delete clicks; it is null when the two-argument constructor
     * is used, and each listener then does nothing.
     */
    EASearchResultFragment eaSearchResultFragment;

    /**
     * This constructor also creates selectedItelList, so the checkbox listener and
     * getSelectedList() start from an empty list. resetSelectedList() guards against null.
     */
    public EntityActivityBaseAdapter(AppCompatActivity activity, LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList,
                                     EASearchResultFragment eaSearchResultFragment) {
        this.activity = activity;
        this.entityActivitySearchFieldsList = entityActivitySearchFieldsList;
        this.eaSearchResultFragment = eaSearchResultFragment;
        inflater = LayoutInflater.from(this.activity);
        selectedItelList = new ArrayList<EntityActivitySearchFields>();
    }

    /**
     * Builds an adapter with no result fragment, so rows still render but taps on the card,
     * options menu and delete button have no effect.
     */
    public EntityActivityBaseAdapter(AppCompatActivity activity, LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList) {
        this.activity = activity;
        this.entityActivitySearchFieldsList = entityActivitySearchFieldsList;
        inflater = LayoutInflater.from(this.activity);
        selectedItelList = new ArrayList<EntityActivitySearchFields>();
    }

    @Override
    public int getCount() {
        int size = 0;

        if(entityActivitySearchFieldsList != null) {
            size = entityActivitySearchFieldsList.size();
        }

        return size;
    }

    @Override
    public Object getItem(int index) {
        Object obj = null;

        if(entityActivitySearchFieldsList != null) {
            obj = entityActivitySearchFieldsList.get(index);
        }

        return obj;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.entity_activity_results_layout, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setValues(holder, position);

        return convertView;
    }

    /**
     * Fills a row from the record at position. When the guard below fails (empty list, null record
     * or null activity type), nothing is written and the row keeps whatever it showed before.
     */
    private void setValues(ViewHolder holder, final int position) {
        // Loads the icon font from assets on each bind; it is applied to the type icon after the
        // switch.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        String resolutionBy;
        String resolutionDate;
        String resolutionStatus;
        String resolutionDescription;

        // The activity type has to be non-null here because the switch below calls toLowerCase on
        // it.
        if(entityActivitySearchFieldsList != null && entityActivitySearchFieldsList.size() > 0 && entityActivitySearchFieldsList.get(position) != null && entityActivitySearchFieldsList.get(position).getActivityType() != null) {
            holder.txt_ea_type.setText(this.entityActivitySearchFieldsList.get(position).getActivityType());
            holder.txt_ea_created_time.setText(this.entityActivitySearchFieldsList.get(position).getCreatedTime());

            // When the client feature is included, a record whose first extension code matches
            // either of the two external source names (ignoring case) shows its extension date and
            // third extension value as date and author. All other records use the created-by and
            // created-date fields.
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")) {
                if (this.entityActivitySearchFieldsList.get(position).getMaster_Extn01Code() != null && (this.entityActivitySearchFieldsList.get(position).getMaster_Extn01Code().equalsIgnoreCase("Remedy") || this.entityActivitySearchFieldsList.get(position).getMaster_Extn01Code().equalsIgnoreCase("SalesForce"))) {
                    holder.txt_ea_created_date.setText(this.entityActivitySearchFieldsList.get(position).getMaster_Extn01DateTime());
                    holder.txt_ea_created_by.setText(this.entityActivitySearchFieldsList.get(position).getMaster_Extn03Value());
                } else {
                    holder.txt_ea_created_by.setText(this.entityActivitySearchFieldsList.get(position).getCreatedBy());
                    holder.txt_ea_created_date.setText(this.entityActivitySearchFieldsList.get(position).getCreatedDateTime());
                }
            } else {
                holder.txt_ea_created_by.setText(this.entityActivitySearchFieldsList.get(position).getCreatedBy());
                holder.txt_ea_created_date.setText(this.entityActivitySearchFieldsList.get(position).getCreatedDateTime());
            }

            // Shown on every bind because the email branch below can hide it.
            holder.txt_ea_created_by.setVisibility(View.VISIBLE);

            // When the sub type is null or empty, the text is cleared, so a recycled row does not
            // keep the previous item's sub type.
            if (this.entityActivitySearchFieldsList.get(position).getSubTypeName() != null && !this.entityActivitySearchFieldsList.get(position).getSubTypeName().isEmpty()) {
                holder.txt_entity_activity_sub_type.setText(this.entityActivitySearchFieldsList.get(position).getSubTypeName());
            } else {
                holder.txt_entity_activity_sub_type.setText("");
            }

             // Each resolution part defaults to an empty string, so the joined info line never
             // contains the text null.
             resolutionBy = "";
             resolutionDate ="";
             resolutionStatus = "";
             resolutionDescription = "";

            if(entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionBy() != null) {
                resolutionBy = entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionBy();
            }

            if(entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionDate() != null) {
                resolutionDate = entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionDate();
            }

            if(entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionDescription() != null) {
                resolutionDescription = entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionDescription();
            }

            if(entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionStatus() != null) {
                resolutionStatus = entityActivitySearchFieldsList.get(position).getMaster_Resolution_ResolutionStatus();
            }

            // For ProductSupport entities the info line and checkbox are hidden, but the info text
            // is still set by joining the four resolution parts with " | ". For example,
            // resolved-by "X" with the other three parts null gives "X |  |  | ".
            if (entityActivitySearchFieldsList.get(position).getMaster_EntityType() != null && entityActivitySearchFieldsList.get(position).getMaster_EntityType().equalsIgnoreCase("ProductSupport")) {
                holder.txt_info.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);

                holder.txt_info.setText(resolutionBy + " | " + resolutionDate + " | " + resolutionStatus + " | " + resolutionDescription);
            }

            // Participants are shown only when sharing in activities is enabled, the hotspot text
            // is non-blank after trimming, and the hotspot-disable feature is not included. The
            // text is the localized participants label, " : ", then the raw value. Every other
            // case sets the view GONE, so a recycled row drops it.
            if (CommonUtilities.getInstance().isEnableShareInActivity(activity)) {
                if (entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots() != null && !entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots().trim().isEmpty()
                        && !AccessControlManager.getInstance().isFeatureIncluded(activity, "DISABLE_ACTVT_HOTSPOT")) {
                    holder.txt_participant_hotspots.setVisibility(View.VISIBLE);
                    holder.txt_participant_hotspots.setText(LocalizationHelper.getInstance().getLocaleString(activity,R.string.locale_label_participants,R.string.label_participants) + " : " + entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots());
                } else {
                    holder.txt_participant_hotspots.setVisibility(View.GONE);
                }
            } else {
                holder.txt_participant_hotspots.setVisibility(View.GONE);
            }

            // Chooses the icon, delete button, options menu and latest-text line by type, ignoring
            // case; call, attachment, comment and email also match their plural forms. INVISIBLE
            // keeps a button's space in the layout, while GONE removes the text line. A type that
            // matches no case changes none of these views.
            switch (this.entityActivitySearchFieldsList.get(position).getActivityType().toLowerCase()) {
                case "assign":
                    // Assign rows show delete and hide the options menu and latest-text line, with
                    // no feature or right check.
                    holder.txt_hspot_delete.setVisibility(View.VISIBLE);
                    holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    holder.txt_latestComments.setVisibility(View.GONE);
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_assign));
                    break;
                case "call":
                case "calls":
                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_phone));

                    // The options menu appears only when sharing is enabled and the sub type is
                    // present and not External (ignoring case); a null sub type or "external", for
                    // example, gives INVISIBLE. The attachment, media gallery and comment cases
                    // repeat this same rule.
                    if (CommonUtilities.getInstance().isEnableShareInActivity(activity) && (entityActivitySearchFieldsList.get(position).getMaster_SubType() != null && !entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))) {
                        holder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    }

                    break;
                case "attachment":
                case "attachments":
                    if (CommonUtilities.getInstance().isEnableShareInActivity(activity) && (entityActivitySearchFieldsList.get(position).getMaster_SubType() != null && !entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))) {
                        holder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    }

                    // Delete is shown only when the attachment delete function is available.
                    if (EntityActivityHandler.getInstance().isEAAttachmentDeleteFnAvailable(activity)) {
                        holder.txt_hspot_delete.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    }

                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_attachments));

                    // A non-empty latest attachment name is shown in the latest-comments line;
                    // otherwise that line is removed from the layout.
                    if (this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName() != null && !this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName().isEmpty()) {
                        holder.txt_latestComments.setText(this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName());
                        holder.txt_latestComments.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_latestComments.setVisibility(View.GONE);
                    }

                    break;
                // Media gallery rows follow the attachment rules but use the gallery icon.
                case "media gallery":

                    if (CommonUtilities.getInstance().isEnableShareInActivity(activity) && (entityActivitySearchFieldsList.get(position).getMaster_SubType() != null && !entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))) {
                        holder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    }

                    // The media gallery delete button follows the attachment delete function.
                    if (EntityActivityHandler.getInstance().isEAAttachmentDeleteFnAvailable(activity)) {
                        holder.txt_hspot_delete.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    }

                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.sb_gallery));

                    if (this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName() != null && !this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName().isEmpty()) {
                        holder.txt_latestComments.setText(this.entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName());
                        holder.txt_latestComments.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_latestComments.setVisibility(View.GONE);
                    }

                    break;
                case "comment":
                case "comments":
                    // Delete for comment rows depends on the comment delete function, not the
                    // attachment one.
                    if (EntityActivityHandler.getInstance().isEACommentDeleteFnAvailable(activity)) {
                        holder.txt_hspot_delete.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    }

                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_comments));

                    if (CommonUtilities.getInstance().isEnableShareInActivity(activity) && (entityActivitySearchFieldsList.get(position).getMaster_SubType() != null && !entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))) {
                        holder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    }

                    // The sub type is made visible only for users with the activity-save right;
                    // for other users its current visibility is left as it is.
                    if (AccessControlManager.getInstance().isAccessAllowed(activity, "ACTIVITY_SAVE", null, null)) {
                        holder.txt_entity_activity_sub_type.setVisibility(View.VISIBLE);
                    }

                    // The latest comment text, when non-empty, fills the latest-text line;
                    // otherwise that line is removed.
                    if (this.entityActivitySearchFieldsList.get(position).getLatestComments() != null && !this.entityActivitySearchFieldsList.get(position).getLatestComments().isEmpty()) {
                        holder.txt_latestComments.setText(this.entityActivitySearchFieldsList.get(position).getLatestComments());
                        holder.txt_latestComments.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_latestComments.setVisibility(View.GONE);
                    }
                    break;
                case "email":
                case "emails":
                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_email));

                    // With the client feature included, the author line is hidden and then, for
                    // users with the activity-save right, filled with the notification sender and
                    // shown again.
                    if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")) {
                        holder.txt_ea_created_by.setVisibility(View.GONE);
                        if (AccessControlManager.getInstance().isAccessAllowed(activity, "ACTIVITY_SAVE", null, null)) {
                            holder.txt_ea_created_by.setText(entityActivitySearchFieldsList.get(position).getMaster_Notification_NotificationFrom());
                            holder.txt_ea_created_by.setVisibility(View.VISIBLE);
                        }
                    }

                    // The activity type description serves as the latest-text line of an email
                    // row.
                    if (this.entityActivitySearchFieldsList.get(position).getActivityTypeDesc() != null && !this.entityActivitySearchFieldsList.get(position).getActivityTypeDesc().isEmpty()) {
                        holder.txt_latestComments.setText(this.entityActivitySearchFieldsList.get(position).getActivityTypeDesc());
                        holder.txt_latestComments.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_latestComments.setVisibility(View.GONE);
                    }

                    break;

                // Print, text and video rows hide the options menu, delete button and latest-text
                // line; only their icons differ.
                case "print":
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.ICON_PRINT));
                    holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    holder.txt_latestComments.setVisibility(View.GONE);

                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);

                    break;

                case "text":
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_sms_text));
                    holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    holder.txt_latestComments.setVisibility(View.GONE);

                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    break;

                case "video":
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_onvideo_text));
                    holder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
                    holder.txt_latestComments.setVisibility(View.GONE);

                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    break;
                // Expert help reuses the video icon and sets only the icon and the delete button,
                // leaving the options menu and latest-text line as they were.
                case "expert help":
                    holder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_onvideo_text));
                    holder.txt_hspot_delete.setVisibility(View.INVISIBLE);
                    break;
            }

            // Applied after the switch so that whichever icon string was set renders in the icon
            // font.
            holder.txt_ea_type_icon.setTypeface(typeFace);

            // Listeners are replaced on every bind and capture this call's position, so a recycled
            // row reports its current item. The card click opens the detail for the record's
            // entity type id, activity type and description.
            holder.card_view_results_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eaSearchResultFragment != null) {
                        eaSearchResultFragment.launchSelectedTypeFragment(entityActivitySearchFieldsList.get(position).getEntityTypeId(), entityActivitySearchFieldsList.get(position).getActivityType(), entityActivitySearchFieldsList.get(position).getActivityTypeDesc());
                    }
                }
            });

            // Passes the record's participant hotspots and entity type id to the fragment's
            // bottom-sheet menu.
            holder.txt_hspot_options_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eaSearchResultFragment != null) {
                        eaSearchResultFragment.displayHotspotOptionsMenuInBottomSheet(entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots(), entityActivitySearchFieldsList.get(position).getEntityTypeId());
                    }
                }
            });

            // Checking adds the record to the selection list, and unchecking removes the first
            // element equal to it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectedItelList.add(entityActivitySearchFieldsList.get(position));
                    } else {
                        selectedItelList.remove(entityActivitySearchFieldsList.get(position));
                    }
                }
            });

            // Hands the whole record to the fragment's delete dialog.
            holder.txt_hspot_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eaSearchResultFragment != null) {
                        eaSearchResultFragment.showDeleteDialog(entityActivitySearchFieldsList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Clears the list only when it holds exactly one record: size 1 becomes 0, while size 3 is
     * left alone. Because the list is the caller's object, the caller sees the clear too. The view
     * is refreshed in every case.
     */
    public void resetAdapter() {
        if(entityActivitySearchFieldsList != null) {
            if(entityActivitySearchFieldsList.size() == 1) {
                entityActivitySearchFieldsList.clear();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy, so later checks and resetSelectedList change
     * what the caller holds.
     */
    public List<EntityActivitySearchFields> getSelectedList() {
        return this.selectedItelList;
    }

    /**
     * Empties the selection in place; the row checkboxes are not unchecked here.
     */
    public void resetSelectedList() {
        if(selectedItelList != null) {
            selectedItelList.clear();
        }
    }

    /**
     * Holds a row's views, looked up once at inflation and stored as the row's tag. It is an inner
     * class because its constructor reads the adapter's activity to load the font.
     */
    public class ViewHolder {
        TextView txt_ea_type;

        TextView txt_ea_type_icon;

        TextView txt_ea_created_by;

        TextView txt_ea_created_date;

        TextView txt_participant_hotspots;

        TextView txt_ea_created_time;

        CardView card_view_results_list_item;

        TextView txt_latestComments;

        TextView txt_entity_activity_sub_type;

        CheckBox checkBox;

        TextView txt_info;

        TextView txt_hspot_options_menu;

        TextView txt_hspot_delete;

        public ViewHolder (View view) {
            // The delete and options buttons get the icon font once here, because setValues only
            // changes their visibility and listeners; the type icon gets its font on each bind
            // instead.
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

            txt_ea_type = (TextView) view.findViewById(R.id.txt_entity_activity_type);
            txt_ea_type_icon = (TextView) view.findViewById(R.id.txt_ea_type_icon);
            checkBox = (CheckBox) view.findViewById(R.id.ea_checkbox);
            card_view_results_list_item = (CardView) view.findViewById(R.id.card_view_results_list_item);

            txt_ea_created_date = (TextView) view.findViewById(R.id.txt_created_date);

            txt_info = (TextView) view.findViewById(R.id.txt_info);

            txt_ea_created_by = (TextView) view.findViewById(R.id.txt_created_by);

            txt_ea_created_time = (TextView) view.findViewById(R.id.txt_created_time);

            txt_latestComments = (TextView) view.findViewById(R.id.txt_latestComments);

            txt_participant_hotspots = (TextView) view.findViewById(R.id.txt_participant_hotspots);

            txt_entity_activity_sub_type = (TextView) view.findViewById(R.id.txt_entity_activity_sub_type);

            txt_hspot_options_menu = (TextView) view.findViewById(R.id.txt_hspot_options_menu);

            txt_hspot_delete = (TextView) view.findViewById(R.id.txt_hspot_delete);

            txt_hspot_delete.setTypeface(typeFace);
            txt_hspot_options_menu.setTypeface(typeFace);
        }
    }
}
