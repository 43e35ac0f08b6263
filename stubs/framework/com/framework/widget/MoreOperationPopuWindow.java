// Stand-in for the com.framework widget library (not available): the header's "more" drop-down menu.
package com.framework.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlavex.courier.R;

/**
 * Three items inflated with the activity, so their android:onClick="onClick" reaches the
 * activity's onClick(View). Items 1 and 2 show by default; item 3 stays hidden until setMenu(3, ..).
 */
public class MoreOperationPopuWindow extends PopupWindow {
    private final TextView[] items = new TextView[3];

    public MoreOperationPopuWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_more_operation, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        items[0] = (TextView) content.findViewById(R.id.more_operation_one_tv);
        items[1] = (TextView) content.findViewById(R.id.more_operation_two_tv);
        items[2] = (TextView) content.findViewById(R.id.more_operation_three_tv);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** Sets the text of item index (1 to 3) and shows it. */
    public void setMenu(int index, String text) {
        TextView item = items[index - 1];
        item.setText(text);
        item.setVisibility(View.VISIBLE);
    }
}
