/*
 * Lists knowledge-center content types, one row per catalog entry, with the entry name as a label
 * and an icon glyph chosen from the entry code. Rows are recycled through a ViewHolder that looks
 * up the two text views once per inflated row. The holder also gives the icon view the bundled
 * icon font, so the icon strings are drawn with that font.
 */
package com.selvimex.knowledgecenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.knowledgecenter.R;

import java.util.ArrayList;

public class KCTypesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<CatalogEntryCaches> kcTypesList;

    Typeface typeface;

    public KCTypesAdapter(Context context, ArrayList<CatalogEntryCaches> kcTypesList) {
        this.context = context;
        this.kcTypesList = kcTypesList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same font asset is loaded again in each ViewHolder, and that copy is the one the
        // icon views use.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return kcTypesList.size();
    }

    @Override
    public Object getItem(int i) {
        return kcTypesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and holder creation happen only for a null convertView. Recycled rows reuse
        // the holder stored as their tag, so text set below replaces what the previous position
        // showed.
        if (view == null) {
            view = inflater.inflate(R.layout.kc_types_list_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The size check guards the get below against an empty or null list; with a non-empty
        // list, the position comes from getCount and stays in range.
        if (kcTypesList != null && kcTypesList.size() > 0) {
            CatalogEntryCaches catalogEntryCaches = kcTypesList.get(i);

            // A missing entry or name clears the label so a recycled row does not keep the
            // previous row's text.
            if (catalogEntryCaches != null && catalogEntryCaches.getEntryName() != null) {
                viewHolder.txt_kc_type_label.setText(catalogEntryCaches.getEntryName());
            } else {
                viewHolder.txt_kc_type_label.setText("");
            }

            // The icon text is set only when an entry code is present.
            if (catalogEntryCaches != null && catalogEntryCaches.getEntryCode() != null) {
                String entryCode = catalogEntryCaches.getEntryCode();
                // Codes are matched exactly, including case. SR-KO, KO and INST share one icon.
                // Unknown codes clear the icon text.
                switch (entryCode) {
                    case "OM":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_operator_manuals));
                        break;
                    case "WSM":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_workshop_manuals));
                        break;
                    case "VIDEO":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                        break;
                    case "SVG":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_schematics));
                        break;
                    case "SR-KO":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case "KO":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case "INST":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case "SB":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_service_bulletins));
                        break;
                    case "FC":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_fault_codes));
                        break;
                    case "AD":
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_files2));
                        break;
                    default:
                        viewHolder.txt_kc_type_icon.setText("");
                        break;
                }
            }
        }
        return view;
    }

    private class ViewHolder {

        TextView txt_kc_type_icon;
        TextView txt_kc_type_label;

        /**
         * Runs once per inflated row, so font loading and view lookups are not repeated when the
         * row is recycled.
         */
        public ViewHolder(View view) {
            //KC Type Icon
            Typeface iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_kc_type_icon = view.findViewById(R.id.txt_kc_type_icon);
            txt_kc_type_icon.setTypeface(iconTypeface);
            //KC Type Name
            txt_kc_type_label = view.findViewById(R.id.txt_kc_type_label);
        }
    }
}
