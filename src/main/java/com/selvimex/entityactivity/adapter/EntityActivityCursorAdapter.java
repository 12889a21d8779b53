/*
 * Binds rows of a database cursor to the same entity activity row layout, reading each field by
 * column name. newView inflates a row and binds it at once. bindView reads the current cursor row,
 * sets the type icon, texts, sub type and latest comments, and attaches a card click that forwards
 * the row's type id, type and description to the result fragment. It has no selection, delete or
 * options handling.
 */
package com.selvimex.entityactivity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selvimex.androidutils.R;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class EntityActivityCursorAdapter extends CursorAdapter {

    /**
     * Reloaded from assets on every bind and applied to the icon view.
     */
    private Typeface typeFace;
    Context context;
    /**
     * Must be non-null, because the card click calls it without a check.
     */
    EASearchResultFragment eaSearchResultFragment;

    public EntityActivityCursorAdapter(Context context, EASearchResultFragment eaSearchResultFragment, Cursor cursor) {
        super(context, cursor);

        this.context = context;
        this.eaSearchResultFragment = eaSearchResultFragment;
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View inflatedLayout;

        inflatedLayout = LayoutInflater.from(context).inflate(R.layout.entity_activity_results_layout, viewGroup,false);

        bindView(inflatedLayout, context, cursor);

        return inflatedLayout;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String str_ea_type;
        String str_ea_type_id;
        String str_ea_type_desc;

        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        str_ea_type = cursor.getString(cursor.getColumnIndex("entity_activity_type"));

        String createdDateTime = cursor.getString(cursor.getColumnIndex("entity_activity_created_date_time"));

        String createdBy = cursor.getString(cursor.getColumnIndex("entity_activity_created_by"));

        String createdTime = cursor.getString(cursor.getColumnIndex("entity_activity_created_time"));

        str_ea_type_id = cursor.getString(cursor.getColumnIndex("entity_activity_type_id"));

        str_ea_type_desc = cursor.getString(cursor.getColumnIndex("entity_activity_type_description"));

        String latestComments = cursor.getString(cursor.getColumnIndex("entity_activity_latest_comments"));

        String subType = cursor.getString(cursor.getColumnIndex("entity_activity_sub_type"));

        TextView txt_ea_type = (TextView) view.findViewById(R.id.txt_entity_activity_type);

        TextView txt_ea_type_icon = (TextView) view.findViewById(R.id.txt_ea_type_icon);

        CardView card_view_results_list_item = (CardView) view.findViewById(R.id.card_view_results_list_item);

        TextView txt_ea_created_date = (TextView) view.findViewById(R.id.txt_created_date);

        TextView txt_ea_created_by = (TextView) view.findViewById(R.id.txt_created_by);

        TextView txt_ea_created_time = (TextView) view.findViewById(R.id.txt_created_time);

        TextView txt_latestComments = (TextView) view.findViewById(R.id.txt_latestComments);

        TextView txt_entity_activity_sub_type = (TextView) view.findViewById(R.id.txt_entity_activity_sub_type);

        // The listener captures the strings read from this row, so later cursor moves do not
        // change what a click reports.
        card_view_results_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eaSearchResultFragment.launchSelectedTypeFragment(str_ea_type_id, str_ea_type, str_ea_type_desc);
            }
        });

        // The sub type is hidden unless a comment row below shows it.
        txt_entity_activity_sub_type.setVisibility(View.GONE);

        // A null activity type throws here. The match ignores case, but only the singular forms
        // are handled; other types get no icon.
        switch (str_ea_type.toLowerCase()) {
            case "assign":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_assign));
                break;
            case "call":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_phone));
                break;
            case "attachment":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_attachments));
                break;
            case "comment":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_comments));
                // Shows the sub type only for users with the save right.
                if (AccessControlManager.getInstance().isAccessAllowed(context, "ACTIVITY_SAVE", null, null)) {
                    txt_entity_activity_sub_type.setVisibility(View.VISIBLE);
                }
                break;
            case "email":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_email));
                break;

            case "print":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.ICON_PRINT));

                break;

            case "text":
                txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_sms_text));

                break;

            default:
                txt_ea_type_icon.setText("");
                break;
        }

        // Set after the switch so that the chosen glyph renders in the icon font.
        txt_ea_type_icon.setTypeface(typeFace);

        txt_ea_type.setText(str_ea_type);
        txt_ea_created_date.setText(createdDateTime);
        txt_ea_created_by.setText(createdBy);
        txt_ea_created_time.setText(createdTime);

        // An empty or null sub type clears the previous text in a recycled row.
        if (subType != null && !subType.isEmpty()) {
            txt_entity_activity_sub_type.setText(subType);
        } else {
            txt_entity_activity_sub_type.setText("");
        }

        // The latest-comments line collapses when its text is null or empty, so the row keeps no
        // blank space for it.
        if (latestComments != null && !latestComments.isEmpty()) {
            txt_latestComments.setText(latestComments);

            txt_latestComments.setVisibility(View.VISIBLE);
        } else {
            txt_latestComments.setVisibility(View.GONE);
        }
    }
}
