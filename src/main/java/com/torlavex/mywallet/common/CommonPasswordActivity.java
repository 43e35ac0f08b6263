/*
 * Abstract base for password-entry screens. initView inflates the shared password layout and binds
 * its label, grid password input and save button to protected fields that subclasses read.
 * cancelDialog builds and shows a confirm dialog whose message and two button labels come from the
 * caller.
 */
package com.torlavex.mywallet.common;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.torlavex.util.DialogDoubleCommon;
import com.framework.gridpasswordview.GridPasswordView;

/**
 * @description: 基本物流账户密码输入界面
 */

public abstract class CommonPasswordActivity extends BaseActivity {
    protected TextView tv_withdraw;
    protected GridPasswordView grid_password;
    protected Button set_pay_password_save_tv;
    /**==================取消界面D弹框============ */
    protected Dialog cancelDialog;
    protected DialogDoubleCommon dialogDoubleCommon;

    @Override
    public void initView() {
        // Subclasses calling this get this layout and the three fields; an id missing from the
        // layout would leave its field null.
        setContentView(R.layout.activity_set_withdraw_password);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        grid_password = (GridPasswordView) findViewById(R.id.grid_password);
        set_pay_password_save_tv = (Button) findViewById(R.id.set_pay_password_save_tv);
    }
    /**
     * @param  content 提示信息
     * @param  left    左按钮
     * @param  right    右按钮
     * @param  te    未使用
     */
    protected void cancelDialog(String content, String left, String right, String te){
        // Each call creates a fresh dialog and overwrites cancelDialog, so the field always refers
        // to the most recently shown one.
        cancelDialog = new Dialog(this.mContext, R.style.Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        View contentView = inflater.inflate(R.layout.view_confirm_dialog, null);
        Window dialogWindow = cancelDialog.getWindow();
        // The window attributes are changed before the content is set and the dialog shown, so it
        // first appears at the new width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is in raw pixels, not density-independent units; the height keeps the window's
        // default.
        lp.width = 580; // 宽度
        dialogWindow.setAttributes(lp);

        TextView tv_content = (TextView) contentView.findViewById(R.id.confirm_dialog_content_tv);
        tv_content.setText(content);

        TextView cancel_cancel_tv = (TextView) contentView.findViewById(R.id.cancel_cancel_tv);
        cancel_cancel_tv.setText(left);
        TextView cancel_confirm_tv = (TextView) contentView.findViewById(R.id.cancel_confirm_tv);
        cancel_confirm_tv.setText(right);
        cancelDialog.setContentView(contentView);
        // Being cancelable lets the back key close the dialog.
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

}
