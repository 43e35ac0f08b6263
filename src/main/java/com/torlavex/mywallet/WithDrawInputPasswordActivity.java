/*
 * Collects the six-digit withdrawal password for a withdrawal of the amount passed in as the
 * double extra money, and posts both to withdraw/withDrawApply. Typing on the inherited password
 * grid enables the withdraw button at six characters, and the button click validates the password
 * and sends the request. The response either finishes with a success screen and a broadcast, opens
 * the login conflict screen, or clears the grid for another attempt.
 */
package com.torlavex.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.MessageResult;
import com.torlavex.mywallet.common.CommonPasswordActivity;
import com.framework.gridpasswordview.GridPasswordView;
import com.framework.utils.BtnUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WithDrawInputPasswordActivity extends CommonPasswordActivity {

	private String password = "";
	/**
	 * Amount to withdraw, 0 when the extra is absent; it is sent as text formatted by
	 * DateUtils.getDouble.
	 */
	private double money = 0;

	@Override
	public void initData() {
		money = getIntent().getDoubleExtra("money", 0);
		MyLog.d("api_with_pass_money=" + money);
	}

	@Override
	public void fillView() {
		head_title_tv.setText("提现");
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setVisibility(View.GONE);
		set_pay_password_save_tv.setText("提现");
		tv_withdraw.setText(R.string.text_with_draw_pass);
		grid_password
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
					@Override
					public void onMaxLength(String psw) {
					}

					@Override
					public void onChanged(String psw) {
						if (!TextUtils.isEmpty(psw) && psw.length() >= 6) {
							MyLog.d("api_passwored entered");
							// Keeps the last full entry; clearing the grid disables the button but
							// leaves this value set.
							password = psw;
							set_pay_password_save_tv.setEnabled(true);
						} else {
							set_pay_password_save_tv.setEnabled(false);
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pay_password_save_tv:
			// The request is sent only when BtnUtils.getInstance().isFastDoubleClick() returns
			// true.
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				withdraw(password);
			}
			break;
		}
	}

	private void withdraw(String paymentPassword) {
		// Rejects an empty password, or one whose length is not exactly six, before any network
		// call.
		if (TextUtils.isEmpty(paymentPassword)) {
			UIHelper.ToastMessage(mContext, "请输入提现密码！");
			return;
		} else if (paymentPassword.length() != 6) {
			UIHelper.ToastMessage(mContext, "提现密码长度必须为6位！");
			return;
		}

		HttpUtils http = new HttpUtils();
		String url = URLs.ACCOUNT_URL + "withdraw/withDrawApply";
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("WithdrawPassword", paymentPassword);
		// The amount is formatted the same way as the value later passed to WithdrawSuccess, so
		// the server and the success screen get the same text.
		params.addBodyParameter("Amount",
				DateUtils.getInstanse().getDouble(money));
		MyLog.d("api_pass_url=" + url);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageResult messageResult = MessageResult
						.parse(responseInfo.result);
				MyLog.d("api_onSuccess" + responseInfo.result);
				// Code 0 sets result code 3 for the caller, opens the success screen with the
				// formatted amount, and broadcasts an intent with action com.my.walt before
				// finishing.
				if (messageResult.getCode() == 0) {
					setResult(3);
					UIHelper.ToastMessage(mContext, "申请提现成功");
					Bundle bundle = new Bundle();
					bundle.putString("amount",
							DateUtils.getInstanse().getDouble(money));
					UIHelper.startActivity(mContext, WithdrawSuccess.class,
							bundle);
					sendBroadcast(new Intent("com.my.walt"));
					finish();
				} else if (messageResult.getCode() == Constant.LOGIN_CONFLICT) {
					// Another login holds the session, so the conflict screen opens and this
					// activity stays.
					UIHelper.startActivity(mContext, LoginConflict.class);
				} else {
					// Other codes show the server message and clear the grid, so the password must
					// be typed again.
					UIHelper.ToastMessage(mContext, messageResult.getMsg());
					grid_password.clearPassword();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only shows a toast and keeps the entered password in the
				// grid.
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});

	}

}
