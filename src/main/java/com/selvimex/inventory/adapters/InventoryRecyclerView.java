/*
 * RecyclerView whose grid column count comes from the android:columnWidth attribute: each measure
 * pass divides the measured width by that width. Without the attribute it stays a single column.
 */
package com.selvimex.inventory.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InventoryRecyclerView extends RecyclerView {

    /**
     * -1 means unset; onMeasure ignores any value that is not positive.
     */
    private int columnWidth = -1;
    private GridLayoutManager manager;

    public InventoryRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public InventoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InventoryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division, at least 1: 1080 px with 300 px columns gives 3, and 200 px gives
            // 0, raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
