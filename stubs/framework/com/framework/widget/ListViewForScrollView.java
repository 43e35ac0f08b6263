// Stand-in for the com.framework widget library (not available): a ListView that fits in a ScrollView.
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Measures itself at the full height of its rows, so the enclosing ScrollView does the scrolling. */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
