/*
 * Validates a withdrawal amount against the balance passed in the "money" extra, then opens
 * WithDrawInputPasswordActivity for a result. A matching result closes this screen as well. A
 * separate routine, withdraw, checks a six-character password, posts it with the amount, and on
 * code 0 opens WithdrawSuccess and sends a broadcast.
 */
package com.torlavex.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.MessageResult;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 提交提现申请及输入提现密码
 */
public class Withdraw extends BaseActivity {
    private TextView bank_code_tv;
    private EditText amount_value_et;
    private EditText withdraw_password_et;
    /**
     * Read from the "money" extra with a default of 0. With no extra, any amount of 200 or more
     * fails the balance check.
     */
    private Double money = 0.0;
    private Dialog inputWithdrawPasswordDialog;
    /**
     * Holds the text that was sent, so the success callback passes the same value to
     * WithdrawSuccess.
     */
    private String amount;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call below. Only result code 3 closes
        // this screen; any other result keeps it open.
        if (requestCode == 2 && resultCode == 3) {
            finish();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdraw);
        bank_code_tv = (TextView) findViewById(R.id.bank_code_tv);
        amount_value_et = (EditText) findViewById(R.id.amount_value_et);
        money = getIntent().getDoubleExtra("money", 0);
    }

    @Override
    public void fillView() {
        head_title_tv.setText("提现");
        head_left_tv.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_confirm_tv:
                inputWithdrawPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 输入提现密码
     */
    private void inputWithdrawPassword() {
        //校验提现金额
        if (TextUtils.isEmpty(amount_value_et.getText().toString().trim())) {
            ToastUtils.showShort("请输入提现金额");
        } else {
            //判断钱足够
            double input;
            // Text that is not a number gets the same toast as empty input. For example, "12a"
            // shows "请输入提现金额".
            try {
                input = Double.parseDouble(amount_value_et.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.showShort("请输入提现金额");
                return;
            }
            // For example, 150 is rejected and 200 passes.
            if (input < 200) {
                ToastUtils.showShort("提现金额不得小于200");
            } else {
                // For example, a balance of 180.5 with an input of 200 shows "您的金额不足".
                if (money < input) {
                    ToastUtils.showShort("您的金额不足");
                } else {
                    // The parsed amount is passed on as the "money" extra.
                    startActivityForResult(new Intent(this, WithDrawInputPasswordActivity.class).putExtra("money", input), 2);
                }
            }
        }
    }

    /**
     * 提现申请
     */
    private void withdraw() {
        String password = withdraw_password_et.getText().toString();
        if (TextUtils.isEmpty(password)) {
            UIHelper.ToastMessage(mContext, "请输入提现密码！");
        } else if (password.length() != 6) {
            UIHelper.ToastMessage(mContext, "提现密码长度必须为6位！");
        } else {
            // The dialog is dismissed only after both local checks pass, just before the request
            // is sent.
            inputWithdrawPasswordDialog.dismiss();

            HttpUtils http = new HttpUtils();
            String url = URLs.ACCOUNT_URL + "withdraw/withDrawApply";
            // Unlike the check above, this reads the raw untrimmed text.
            amount = amount_value_et.getText().toString();
            RequestParams params = DMApplication.getParams_2();
            params.addBodyParameter("WithdrawPassword", password);
            params.addBodyParameter("Amount", amount);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    MessageResult result = MessageResult.parse(responseInfo.result);
                    if (result.getCode() == 0) {
                        UIHelper.ToastMessage(mContext, "提现成功！");
                        Bundle bundle = new Bundle();
                        bundle.putString("amount", amount);
                        UIHelper.startActivity(mContext, WithdrawSuccess.class, bundle);
                        // The "com.my.walt" broadcast is sent after WithdrawSuccess starts and
                        // before this screen closes.
                        sendBroadcast(new Intent("com.my.walt"));
                        finish();
                    } else if(result.getCode()==Constant.LOGIN_CONFLICT){
                    	UIHelper.startActivity(mContext, LoginConflict.class);
                    }else{
                        UIHelper.ToastMessage(mContext, result.getMsg());
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UIHelper.ToastMessage(mContext, R.string.net_work_error);
                }
            });
        }
    }

    @Override
    public void initData() {

    }
}
