package com.torlavex.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlavex.courier.R;

/**
 * A confirm dialog with a title and two buttons (ids button_left and button_right). It is built on
 * the outermost parent activity, because an embedded tab has no window of its own to attach to.
 * It can be shown again after being dismissed.
 */
public class DialogDoubleCommon extends Dialog {
    private TextView titleTv;
    private TextView leftBtn;
    private TextView rightBtn;

    public DialogDoubleCommon(Activity activity) {
        super(outermost(activity), R.style.Theme_dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_double_common, null);
        titleTv = (TextView) view.findViewById(R.id.dialog_double_title_tv);
        leftBtn = (TextView) view.findViewById(R.id.button_left);
        rightBtn = (TextView) view.findViewById(R.id.button_right);
        setContentView(view);
    }

    private static Activity outermost(Activity activity) {
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void setLeftBtnText(String text) {
        leftBtn.setText(text);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void onShow() {
        show();
    }

    public void onDimess() {
        dismiss();
    }
}
