/*
 * Drives a list of activity-type filter rows built from a list of catalog entries; each row has an
 * icon glyph, a name, a checkbox and an info icon. The caller's checkedHashMap holds the checked
 * state by row position. getView reads it to restore a recycled row and writes it when the
 * checkbox is clicked. Each bind and each click also mirrors that state into the shared
 * selectedFilterSet of the EntityActivityTypeFilter singleton. While that singleton's select-all
 * flag is set, binding a row unchecks and disables it and empties the shared set.
 */
package com.selvimex.entityactivity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EAFilterAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Entries shown, one per row; a row position indexes both this list and checkedHashMap.
     */
    ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches;
    /**
     * Shared with the caller by reference and keyed by row position; a non-null value (the entry
     * code) marks the row as checked, while null or a missing key means unchecked.
     */
    LinkedHashMap<Integer, String> checkedHashMap;
    /**
     * Optional outside listener for info icon taps; when it is null, those taps do nothing.
     */
    View.OnClickListener onClickListener;

    /**
     * Stores the references and builds the inflater once from the context so getView can reuse it
     * for every new row.
     */
    public EAFilterAdapter(Context context, ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches,
                           LinkedHashMap<Integer, String> checkedHashMap, View.OnClickListener onClickListener) {
        this.context = context;
        this.activityTypeCatalogEntryCaches = activityTypeCatalogEntryCaches;
        this.checkedHashMap = checkedHashMap;
        inflater = LayoutInflater.from(this.context);
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return activityTypeCatalogEntryCaches.size();
    }

    @Override
    public Object getItem(final int pos) {
        return activityTypeCatalogEntryCaches.get(pos);
    }

    /**
     * Uses the row position itself as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled convertView comes back with its old ViewHolder in the tag, so texts, checked
     * state, enabled state and listeners are all set again on each call rather than kept from the
     * view's previous row.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // First use of this row view: inflate it without attaching it to the parent, since the
        // list attaches it, and cache the child lookups in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_card, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // On an empty list nothing is bound, and the view is returned as it is.
        if (activityTypeCatalogEntryCaches != null && activityTypeCatalogEntryCaches.size() > 0) {
            CatalogEntryCaches catalogEntryCaches = activityTypeCatalogEntryCaches.get(position);
            String fontTranslated = null, iconTranslated = null;
            // Lower-casing makes the match ignore case, so a code of "EMAIL" or "Emails" picks the
            // email glyph. Every matched case hides the info icon and tags it with the entry code.
            // A code with no case leaves both texts null and keeps the info icon's previous
            // visibility and tag.
            switch (catalogEntryCaches.getEntryCode().toLowerCase()) {
                case "all":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_assign);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "assign":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_assign);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "emails":
                case "email":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_email);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "call":
                case "calls":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_phone);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "resolution":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_assign);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "comment":
                case "comments":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_comments);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "sms":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_sms_text);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "attachment":
                case "attachments":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_attachments);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "video":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.icon_video);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
                case "print":
                    iconTranslated = catalogEntryCaches.getEntryName();
                    fontTranslated = context.getResources().getString(R.string.ICON_PRINT);
                    viewHolder.respected_filter_info_icon.setVisibility(View.GONE);
                    viewHolder.respected_filter_info_icon.setTag(catalogEntryCaches.getEntryCode());
                    break;
            }
            // The glyph view uses the custom icon font, so the icon string renders as a symbol,
            // while the name view shows the entry name.
            viewHolder.respected_filter_icon.setText(fontTranslated);
            viewHolder.respected_filter_name.setText(iconTranslated);
            // Clears the check first; the next branch derives it again from checkedHashMap.
            viewHolder.respected_filter_check.setChecked(false);
            // A tap anywhere on the card is forwarded to the checkbox, so the checkbox toggles and
            // its own listener below updates the state.
            viewHolder.rl_filter_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.respected_filter_check.performClick();
                }
            });
            // Restores the row from checkedHashMap and syncs the shared set again on every bind.
            // Because it is a set, adding the same value again on repeated scrolling still leaves
            // one copy.
            if (checkedHashMap.get(position) != null) {
                viewHolder.respected_filter_check.setChecked(true);
                // The feature check picks which value identifies the filter: the entry code when
                // the feature is included, otherwise the entry name. Add and remove must make the
                // same choice, or a removed filter would stay in the set.
                if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.add(
                            activityTypeCatalogEntryCaches.get(position).getEntryCode());
                } else {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.add(
                            activityTypeCatalogEntryCaches.get(position).getEntryName());
                }
            } else {
                viewHolder.respected_filter_check.setChecked(false);
                if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(
                            activityTypeCatalogEntryCaches.get(position).getEntryCode());
                } else {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(
                            activityTypeCatalogEntryCaches.get(position).getEntryName());
                }
            }
            // The listener runs after the toggle, so isChecked gives the new state. It captures
            // this call's position and is replaced on each rebind, so a recycled view updates the
            // row it currently shows.
            viewHolder.respected_filter_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.respected_filter_check.isChecked()) {
                        // Stores the entry code as the non-null marker that the bind step tests.
                        checkedHashMap.put(position, activityTypeCatalogEntryCaches.get(position).getEntryCode());
                        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.add(
                                    activityTypeCatalogEntryCaches.get(position).getEntryCode());
                        } else {
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.add(
                                    activityTypeCatalogEntryCaches.get(position).getEntryName());
                        }
                    } else {
                        // Puts null instead of removing the key; the bind step treats both the
                        // same way, as unchecked.
                        checkedHashMap.put(position, null);
                        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(
                                    activityTypeCatalogEntryCaches.get(position).getEntryCode());
                        } else {
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(
                                    activityTypeCatalogEntryCaches.get(position).getEntryName());
                        }
                    }
                }
            });
            // Passes the info icon view itself to the outside listener, so the listener can read
            // the entry code from its tag.
            viewHolder.respected_filter_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onClick(viewHolder.respected_filter_info_icon);
                }
            });

            // While select-all is on, each bound row is forced unchecked, its position's marker is
            // set to null and the whole shared set is emptied, so individual choices are dropped.
            // For example, with three rows visible, binding them clears the set three times and
            // leaves it empty.
            if (EntityActivityTypeFilter.getInstance().isSelectAllChecked) {
                viewHolder.respected_filter_check.setChecked(false);
                EntityActivityTypeFilter.getInstance().selectedFilterSet.clear();
                checkedHashMap.put(position, null);
                // Disabling both the checkbox and the card blocks toggling from either tap target
                // until select-all is turned off and the rows are bound again.
                viewHolder.respected_filter_check.setEnabled(false);
                viewHolder.respected_filter_check.setFocusable(false);
                viewHolder.rl_filter_card.setEnabled(false);
                viewHolder.rl_filter_card.setFocusable(false);
            } else {
                viewHolder.respected_filter_check.setEnabled(true);
                viewHolder.respected_filter_check.setFocusable(true);
                viewHolder.rl_filter_card.setEnabled(true);
                viewHolder.rl_filter_card.setFocusable(true);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views, looked up once per inflated row.
     */
    private class ViewHolder {

        RelativeLayout rl_filter_card;
        TextView respected_filter_icon, respected_filter_name, respected_filter_info_icon;
        CheckBox respected_filter_check;

        public ViewHolder(View convertView) {

            // Loads the icon font from assets for each new holder and applies it only to the glyph
            // view and the info icon view.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            rl_filter_card = (RelativeLayout) convertView.findViewById(R.id.rl_filter_card);
            respected_filter_icon = (TextView) convertView.findViewById(R.id.respected_filter_icon);
            respected_filter_icon.setTypeface(font);
            respected_filter_name = (TextView) convertView.findViewById(R.id.respected_filter_name);
            respected_filter_info_icon = (TextView) convertView.findViewById(R.id.respected_filter_info_icon);
            respected_filter_info_icon.setTypeface(font);
            respected_filter_check = (CheckBox) convertView.findViewById(R.id.respected_filter_check);
        }
    }
}
