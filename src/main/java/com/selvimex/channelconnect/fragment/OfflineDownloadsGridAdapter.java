/*
 * Grid adapter over CDBOfflineDataModel items; each cell shows the item's title and count, with
 * the icon and count text in the given typeface. Cells are recycled through a GridViewHolder
 * stored in each view's tag.
 */
package com.selvimex.channelconnect.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.common.BaseDynamicGridAdapter;
import com.selvimex.couchbase.CDBOfflineDataModel;

import java.util.List;

public class OfflineDownloadsGridAdapter extends BaseDynamicGridAdapter {
    Typeface typeFace;
    /**
     * The same list object is passed to the base class, so changes made through either reference
     * are seen by both; getCount and getItem read it here.
     */
    List<CDBOfflineDataModel> offlineDataHolderList;
    public OfflineDownloadsGridAdapter(ChannelConnectActivity context, List<CDBOfflineDataModel> offlineDataHolderList, Typeface typeFace) {
        super(context, offlineDataHolderList, 4);
        this.offlineDataHolderList = offlineDataHolderList;
        this.typeFace = typeFace;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A cell is inflated and gets its holder only once; recycled cells reuse the holder, so
        // findViewById runs per cell, not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ko_offline_gridview_layout, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // build rewrites the brand and record text on every bind, so a recycled cell never keeps
        // an earlier item's values.
        holder.build(position, offlineDataHolderList);
        return convertView;
    }

    @Override
    public int getCount() {
        return offlineDataHolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return offlineDataHolderList.get(position);
    }

    private class GridViewHolder {
        private TextView folderIcon;
        private TextView tv_record;
        private TextView tv_brand;

        private GridViewHolder(View view) {
            folderIcon = (TextView) view.findViewById(R.id.tv_foldericon);
            tv_record = (TextView) view.findViewById(R.id.records);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        }

        /**
         * Reads the item at position from the list it is given, which getView passes as the
         * adapter's own list; position must be below that list's size.
         */
        void build(int position, List<CDBOfflineDataModel> homeDataHolderList) {
            System.out.println("position- "+position);
            folderIcon.setTypeface(typeFace);
            tv_record.setTypeface(typeFace);
            tv_brand.setText(homeDataHolderList.get(position).getTitle());
            tv_record.setText(homeDataHolderList.get(position).getCount());
        }

    }
}
