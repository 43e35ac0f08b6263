/*
 * Lets the courier set a six-character withdraw password, or change one that already exists. Both
 * fillView and onClick read DMApplication.courier.getIsHavePayPassword(): when it is true the
 * old-password row shows and saving calls updatePassword, and otherwise the row is hidden and
 * setPassword runs. Each path checks the fields locally, posts to the server and closes the screen
 * when the reply code is 0. Only a successful set flips the saved flag, so the next visit shows
 * the change form.
 */
package com.torlavex.mywallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.mine.NormalQuestionActivity;
import com.torlavex.model.MessageResult;
import com.framework.utils.SPUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 提现密码设置
 * 
 * @文件名 SetWithdrawPasswordActivity.java
 * @包名 com.torlavex.mywallet
 */
public class SetWithdrawPasswordActivity extends BaseActivity implements TextWatcher {

	/**
	 * Shown only when a password already exists.
	 */
	private View old_password_ll;
	private EditText old_password_et;
	private EditText password_et;
	private EditText confirm_password_et;
	private TextView set_pay_password_save_tv;

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_set_withdraw_password);
		old_password_ll = findViewById(R.id.old_password_ll);
		old_password_et = (EditText) findViewById(R.id.old_password_et);
		password_et = (EditText) findViewById(R.id.password_et);
		confirm_password_et = (EditText) findViewById(R.id.confirm_password_et);
		set_pay_password_save_tv = (TextView) findViewById(R.id.set_pay_password_save_tv);
	}

	@Override
	public void fillView() {
		head_title_tv.setText("钱包提现密码");
		head_left_tv.setVisibility(View.VISIBLE);
		// 帮助
		head_right_tv.setVisibility(View.VISIBLE);
		// The help button opens NormalQuestionActivity with the title passed in the "text" extra.
		head_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, NormalQuestionActivity.class).putExtra("text", "常见问题"));
			}
		});
		// The form is chosen once here; this swaps the hints and shows or hides the old-password
		// row.
		if (DMApplication.courier.getIsHavePayPassword()) {
			old_password_ll.setVisibility(View.VISIBLE);
			old_password_et.setHint("原密码");
			password_et.setHint("新密码");
			confirm_password_et.setHint("确认新密码");
		} else {
			old_password_ll.setVisibility(View.GONE);
			password_et.setHint("密码");
			confirm_password_et.setHint("确认密码");
		}
	}

	// 已有提现密码时修改密码，否则设置新密码
	public void onClick(View v) {
		// Only the save button's id is handled; any other view reaches default and does nothing.
		switch (v.getId()) {
		case R.id.set_pay_password_save_tv:
			if (DMApplication.courier.getIsHavePayPassword()) {
				updatePassword();
			} else {
				setPassword();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置提现密码
	 */
	private void setPassword() {
		HttpUtils http = new HttpUtils();
		String password = password_et.getText().toString();
		String confirmPassword = confirm_password_et.getText().toString();
		// Checks run in order and stop at the first failure, with one toast each. "12345" gives
		// the length toast whatever the confirm field holds; "123456" with "123457" passes both
		// length checks and gives the mismatch toast.
		if (TextUtils.isEmpty(password)) {
			UIHelper.ToastMessage(mContext, "请输入密码！");
			return;
		} else if (password.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
			return;
		} else if (TextUtils.isEmpty(confirmPassword)) {
			UIHelper.ToastMessage(mContext, "请输入确认密码！");
			return;
		} else if (confirmPassword.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
			return;
		} else if (!password.equals(confirmPassword)) {
			UIHelper.ToastMessage(mContext, "两次密码不一致,请重新输入！");
			return;
		}

		// The base parameters from DMApplication are extended with the new password as a POST body
		// field.
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("WithdrawPassword", password);
		http.send(HttpRequest.HttpMethod.POST, URLs.BASE_URL + "courier/setPassword", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress started here is closed by dialog.dismiss() in both onSuccess and
				// onFailure.
				loadIng("正在设置密码", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageResult result = MessageResult.parse(responseInfo.result);
				dialog.dismiss();
				if (result.getCode() == 0) {
					UIHelper.ToastMessage(mContext, "密码设置成功！");
					// The flag is set in memory and the whole courier is saved as JSON under
					// "courier", so both this session and later launches treat the password as
					// existing.
					DMApplication.courier.setIsHavePayPassword(true);
					SPUtils.put(mContext, "courier", JSON.toJSONString(DMApplication.courier));
					finish();
				} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
					UIHelper.startActivity(mContext,LoginConflict.class);
				}else {
					UIHelper.ToastMessage(mContext, result.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});

	}

	/**
	 * 更新密码
	 */
	private void updatePassword() {
		HttpUtils http = new HttpUtils();
		String password = password_et.getText().toString();
		String oldPassword = old_password_et.getText().toString();
		String confirmPassword = confirm_password_et.getText().toString();
		// The old password gets only empty and length checks; whether it is correct and whether it
		// differs from the new one is left to the server.
		if (TextUtils.isEmpty(oldPassword)) {
			UIHelper.ToastMessage(mContext, "请输入原密码！");
			return;
		} else if (oldPassword.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
			return;
		} else if (TextUtils.isEmpty(password)) {
			UIHelper.ToastMessage(mContext, "请输入新密码！");
			return;
		} else if (password.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
			return;
		} else if (TextUtils.isEmpty(confirmPassword)) {
			UIHelper.ToastMessage(mContext, "请输入确认密码！");
			return;
		} else if (confirmPassword.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
			return;
		} else if (!password.equals(confirmPassword)) {
			UIHelper.ToastMessage(mContext, "两次密码不一致,请重新输入！");
			return;
		}
		RequestParams params = DMApplication.getParams_2();
		String url = URLs.BASE_URL + "courier/updatePassword";
		// Old and new passwords both go in the body of the same POST.
		params.addBodyParameter("OldWithdrawPassword", oldPassword);
		params.addBodyParameter("WithdrawPassword", password);
		// Unlike setPassword, no progress is shown and the saved flag is left alone, since a
		// password already existed.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageResult result = MessageResult.parse(responseInfo.result);
				if (result.getCode() == 0) {
					UIHelper.ToastMessage(mContext, "密码修改成功！");
					finish();
				} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
					UIHelper.startActivity(mContext,LoginConflict.class);
				} else {
					UIHelper.ToastMessage(mContext, result.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

	/**
	 * The three TextWatcher callbacks are empty, so implementing the interface adds no behaviour.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
