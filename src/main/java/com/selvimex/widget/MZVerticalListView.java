package com.selvimex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that, while expanded, measures every row so it can sit inside a ScrollView without
 * scrolling itself.
 */
public class MZVerticalListView extends ListView
{
    boolean expanded = true;

    public MZVerticalListView(Context context)
    {
        super (context);
    }

    public MZVerticalListView(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }
    
    public MZVerticalListView(Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // The largest size that fits in a MeasureSpec is Integer.MAX_VALUE >> 2, which is
        // 536870911.
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            
            super.onMeasure(widthMeasureSpec, expandSpec);

            // getLayoutParams is null before the view is attached to a parent, which makes this
            // throw NullPointerException.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The view is not re-measured here; call requestLayout after changing this.
     */
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
