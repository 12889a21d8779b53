/*
 * Shows the offline folder models as a grid in which each cell has a folder glyph, the folder
 * title and its count text. getView recycles cells through the view tag and fills them with
 * GridViewHolder.build. The list is also handed to BaseDynamicGridAdapter together with the value
 * 4.
 */
package com.selvimex.channelconnect.adapters;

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

    List<CDBOfflineDataModel> offlineDataHolderList;

    /**
     * The list reference is kept both here and in the base class; getCount and getItem read this
     * field.
     */
    public OfflineDownloadsGridAdapter(ChannelConnectActivity activity, List<CDBOfflineDataModel> offlineDataHolderList, Typeface typeFace) {
        super(activity, offlineDataHolderList, 4);
        this.offlineDataHolderList = offlineDataHolderList;
        this.typeFace = typeFace;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ko_offline_gridview_layout, null);
            gridViewHolder = new GridViewHolder(convertView);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = ((GridViewHolder) convertView.getTag());
        }

        gridViewHolder.build(position, offlineDataHolderList);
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

    /**
     * Created once per inflated cell and stored in its tag, so recycled cells skip the view
     * lookups.
     */
    private class GridViewHolder {
        private TextView folderIcon;
        private TextView tv_record;
        private TextView tv_brand;

        private GridViewHolder(View convertView) {

            folderIcon = (TextView) convertView.findViewById(R.id.tv_foldericon);
            tv_record = (TextView) convertView.findViewById(R.id.records);
            tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);

        }

        void build(final int position, List<CDBOfflineDataModel> offlineDataHolderList) {
            System.out.println("position- " + position);
            // The folder glyph and the record count use the icon typeface; the title keeps the
            // layout's font.
            folderIcon.setTypeface(typeFace);
            tv_record.setTypeface(typeFace);
            tv_brand.setText(offlineDataHolderList.get(position).getTitle());
            // The count string is shown as returned, without the parentheses used in the
            // expandable list.
            tv_record.setText(offlineDataHolderList.get(position).getCount());
        }

    }


}
