/*
 * Shows every view of a ListAdapter in one horizontally scrolling LinearLayout and rebuilds the
 * whole row whenever the adapter reports a change through its DataSetObserver. A tap on an item is
 * forwarded with that item's position to whichever listener is registered at the moment of the
 * tap.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one scrolling row: every item view of the adapter is placed side by side and
 * a tap on one is reported with its position.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnListItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * HorizontalScrollView takes a single direct child, so all item views go into this one row.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private OnListItemClickListener listItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter's observer is removed first so its changes stop rebuilding this row.
            // The new adapter must not be null, since it is registered right away.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public void registerListItemClickListener(OnListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item captures its own position, so with three items the taps report 0, 1 and 2.
            final int position = i;
            // No view is reused: a null convertView makes the adapter build each view afresh on
            // every rebuild.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemClickListener != null) {
                        listItemClickListener.onClick(v, position);
                    }
                }
            });
            row.addView(item);
        }
    }
}
