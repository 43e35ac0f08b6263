// Stand-in for the com.framework swipe library (not available): adapter base for swipe rows.
package com.framework.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** Id of the SwipeLayout inside the row. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /** Reuses convertView or generates a row, then fills it. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        fillValues(position, v);
        return v;
    }
}
