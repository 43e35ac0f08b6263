/*
 * Lets the user unbind a bank card by entering a six-digit withdrawal password on the password
 * grid inherited from CommonPasswordActivity. The card arrives as the serializable extra bankCard.
 * Typing enables the unbind button once six characters are present. That button opens a
 * confirmation dialog naming the bank and the card's last four digits, and confirming posts the
 * card id and password to bankcard/DeleteBankCard. The password and cancelDialog fields carry
 * state from the grid listener and the dialog into the request callbacks.
 */
package com.torlavex.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.mine.UsingHelpActivity;
import com.torlavex.model.BankCard;
import com.torlavex.model.MessageResult;
import com.torlavex.mywallet.common.CommonPasswordActivity;
import com.framework.gridpasswordview.GridPasswordView;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UnbindBankActivity extends CommonPasswordActivity {

	/**
	 * Card to unbind; its bank name and code fill the dialog text, and its user bank card id is
	 * sent to the server.
	 */
	private BankCard bankCard;
	private Dialog cancelDialog;
	/**
	 * Holds the last grid value of six or more characters; clearing the grid disables the unbind
	 * button but leaves this value set.
	 */
	private String password = "";

	@Override
	public void initData() {
		bankCard = (BankCard) getIntent().getSerializableExtra("bankCard");
	}

	@Override
	public void fillView() {
		head_title_tv.setText("解绑银行卡");
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setImageResource(R.drawable.icon_problem);
		head_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UnbindBankActivity.this,
						UsingHelpActivity.class));
			}
		});

		set_pay_password_save_tv.setText("解绑");
		tv_withdraw.setText(R.string.text_with_draw_pass);
		// Starts disabled so the confirmation dialog is not reachable from this button until a
		// full password is typed.
		set_pay_password_save_tv.setEnabled(false);
		grid_password
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
					@Override
					public void onMaxLength(String psw) {
					}

					@Override
					public void onChanged(String psw) {
						// Lengths above six would pass here but are rejected by the exact-length
						// check in deleteBankcard.
						if (!TextUtils.isEmpty(psw) && psw.length() >= 6) {
							MyLog.d("api_passwored entered");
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
		// The unbind button opens the confirmation dialog rather than sending the request
		// directly.
		case R.id.set_pay_password_save_tv:
			cancelDialog();
			break;
		case R.id.cancel_cancel_tv:// 取消按钮
			cancelDialog.dismiss();
			break;
		// Confirming sends the stored password; the dialog stays open until a request callback
		// dismisses it.
		case R.id.cancel_confirm_tv:// 确定按钮
			deleteBankcard(password);
			break;
		}
	}

	private void cancelDialog() {
		// A new dialog is built on each call and replaces the field, so the request callbacks
		// dismiss the most recent one.
		cancelDialog = new Dialog(mContext, R.style.Theme_dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_confirm_dialog, null);
		TextView tv_content = (TextView) view
				.findViewById(R.id.confirm_dialog_content_tv);
		// Keeps the last four characters of the card code, e.g. 6222020012345678 gives 5678,
		// producing text such as 解除 <bank> 尾号5678 的绑定？
		StringBuffer buffer = new StringBuffer("解除 ")
				.append(bankCard.getBankName())
				.append(" 尾号")
				.append(bankCard.getBankCardCode().substring(
						bankCard.getBankCardCode().length() - 4,
						bankCard.getBankCardCode().length())).append(" 的绑定？");
		tv_content.setText(buffer.toString());
		cancelDialog.setContentView(view);
		cancelDialog.setCancelable(true);
		cancelDialog.show();

	}

	/**
	 * 从银行卡列表的银行卡解绑
	 */
	protected void deleteBankcard(String password) {
		// Repeats the grid's length rule so that only a password of exactly six characters reaches
		// the server.
		if (TextUtils.isEmpty(password)) {
			UIHelper.ToastMessage(mContext, "请输入提现密码！");
			return;
		} else if (password.length() != 6) {
			UIHelper.ToastMessage(mContext, "提现密码长度必须为6位！");
			return;
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		String url = URLs.COMMON_URL + "bankcard/DeleteBankCard";
		params.addBodyParameter("UserBankCardId", bankCard.getUserBankCardId());
		params.addBodyParameter("WithdrawPassword", password);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Shows the inherited loading dialog, which each callback below dismisses
						// along with the confirmation dialog.
						loadIng("正在解绑银行卡...", false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							cancelDialog.dismiss();
							dialog.dismiss();
							MessageResult result = MessageResult
									.parse(responseInfo.result);
							// Code 0 means the unbind succeeded: the activity returns result code
							// 200 with a bankCard extra that is now null, then closes.
							if (result.getCode() == 0) {
								bankCard = null;
								UIHelper.ToastMessage(mContext, "银行卡解除绑定成功！");
								Intent intent = new Intent();
								intent.putExtra("bankCard", bankCard);
								setResult(200, intent);
								finish();
							} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
								UIHelper.startActivity(mContext,
										LoginConflict.class);
							} else {
								// Any other code clears the grid, which disables the unbind button
								// until six characters are typed again, and shows the server
								// message.
								grid_password.clearPassword();
								UIHelper.ToastMessage(mContext,
										result.getMsg());
							}
						} catch (Exception e) {
							// Parsing or UI errors are reported as a network error after both
							// dialogs close.
							cancelDialog.dismiss();
							dialog.dismiss();
							UIHelper.ToastMessage(mContext,
									R.string.net_work_error);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure leaves the grid untouched, so the same password can
						// be sent again.
						cancelDialog.dismiss();
						dialog.dismiss();
						UIHelper.ToastMessage(mContext,
								R.string.net_work_error);
					}
				});

	}
}
