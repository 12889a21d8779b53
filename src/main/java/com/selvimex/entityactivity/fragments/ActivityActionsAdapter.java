/*
 * Backs a list of action choices, turning each EntityXRefResult into a row that shows an icon
 * glyph and the result's name. getCount and getItem handle a null list. getView lowercases each
 * result's code, picks the matching icon string and passes it through LocalizationHelper. It then
 * sets that text on a view drawn in a bundled font. A code with no matching case hides the row's
 * item layout, but the row still takes a position in the list.
 */
package com.selvimex.entityactivity.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.xref.EntityXRefResult;

import java.util.List;
import java.util.Locale;

public class ActivityActionsAdapter extends BaseAdapter {

   Context context;
    List<EntityXRefResult> entityXRefResults;
    LayoutInflater inflater;
    /**
     * The list is held by reference, so changes made to it appear the next time the list view asks
     * for counts and rows.
     */
    public ActivityActionsAdapter(Context applicationContext, List<EntityXRefResult> entityXRefResults) {
        this.context = applicationContext;
        this.entityXRefResults = entityXRefResults;
        // Fetched once here and reused for every row this adapter inflates.
        inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return entityXRefResults != null ? entityXRefResults.size():0;
    }

    @Override
    public Object getItem(int i) {
        // With no list, this returns the boxed integer 0 instead of a result; with a list, an
        // index outside its size throws from get.
        return entityXRefResults != null ? entityXRefResults.get(i):0;
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id stays stable only while the list order is unchanged.
        return i;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        // Each call inflates a new row and never reads convertView, so no text or visibility
        // carries over from a row shown earlier.
        View rowView = inflater.inflate(R.layout.actionslist_layout, viewGroup, false);
        // Loaded from the app assets on every call; the icon text set below is drawn in this font.
        Typeface ccMizeTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        LinearLayout bottomSheetItem = (LinearLayout) rowView.findViewById(R.id.ll_bottom_sheetitem);
        TextView textView = (TextView) rowView.findViewById(R.id.action_icon);
        textView.setTypeface(ccMizeTypeface);
        TextView bottomSheetTextView = (TextView) rowView.findViewById(R.id.action_label);

        if (entityXRefResults != null) {
            // Codes match case-insensitively; a null code throws here. toLowerCase uses the
            // root locale, so the result does not depend on the device's default locale.
            switch (entityXRefResults.get(position).getCode().toLowerCase(Locale.ROOT)) {
                case "comment":
                    // Passes the icon string resource as both arguments to getLocaleString; every
                    // case below follows the same pattern with its own resource and shows the
                    // result's name as the label.
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_comments), context.getString(R.string.icon_comments)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "email":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_email), context.getString(R.string.icon_email)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "call":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_call), context.getString(R.string.icon_call)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "assign":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_assign), context.getString(R.string.icon_assign)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "sms":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_sms_text), context.getString(R.string.icon_sms_text)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "attachment":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_attachments), context.getString(R.string.icon_attachments)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "resolution":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_resolution), context.getString(R.string.icon_resolution)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "video":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_video), context.getString(R.string.icon_video)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "documents":
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.icon_documents), context.getString(R.string.icon_documents)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                case "mediagallery":
                    // Unlike the other cases, this one uses the sb_gallery string rather than an
                    // icon_ string.
                    textView.setText(LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.sb_gallery), context.getString(R.string.sb_gallery)));
                    bottomSheetTextView.setText(entityXRefResults.get(position).getName());
                    break;

                default:
                    // Example: the code "Fax" lowercases to "fax" and matches no case, so its item
                    // layout is hidden and its icon and label stay as inflated; getCount still
                    // counts this row.
                    bottomSheetItem.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

}
