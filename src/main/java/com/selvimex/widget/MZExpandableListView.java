package com.selvimex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the dynamic service order screens.
 */
public class MZExpandableListView extends ExpandableListView {

    public MZExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
