/*
 * Lets a courier bind a bank card, or view and unbind an existing one, depending on whether a
 * BankCard came in through the "bankCard" extra. initData reads that card, initView wires the
 * views and text watchers, and fillView fills the user's name and ID number and picks the bind or
 * unbind layout through isBindOrUnbind. Choosing a bank opens SelectBank for a result; binding
 * posts the card to the server and returns the new card with result 200. Unbinding needs a pay
 * password and hands off to UnbindBankActivity, whose returned card is passed back with result 200
 * as well.
 */
package com.torlavex.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.BankCard;
import com.torlavex.model.MessageResult;
import com.torlavex.order.SelectBank;
import com.framework.utils.MyLog;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddBankCardActivity01 extends BaseActivity {

	private TextView bankcard_user_name_tv, chose_bank_tv;
	private EditText identity_card_value_tv, bank_card_number_et;
	private Button add_bank_bound_btn;
	/**
	 * Request codes for startActivityForResult, 16 and 19 in decimal, used to route replies in
	 * onActivityResult.
	 */
	public static final int SELECT_BANK = 0x0010;
	public static final int PASSWORD = 0x0013;
	private String bankName;

	private Dialog inputWithdrawPasswordDialog, bindDialog;
	private BankCard bankCard;
	/**
	 * Set to 200 after a successful bind or unbind, and then passed to setResult.
	 */
	private int resultCode;
	private TextView bankcard_name_tv, bankcard_number_tv;
	private EditText withdraw_password_et;
	private View unbind_bankcard_ll, add_bankcard_ll;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent (for example, when the user backs out of the child screen) is ignored for
		// both request codes.
		if (data != null)
			switch (requestCode) {
			case SELECT_BANK:
				bankName = data.getStringExtra("selectedBankName");
				chose_bank_tv.setText(bankName);
				// The bank label has just changed, so the bind button state is checked again.
				setTextWatchInit();
				break;
			case PASSWORD:
				isBindOrUnbind();
				Intent resultData = new Intent();
				// Forwards whatever card the unbind screen put in its result, which may be null,
				// to the screen that opened this one.
				resultData.putExtra("bankCard", (BankCard) data.getSerializableExtra("bankCard"));
				setResult(200, resultData);
				finish();
				break;

			}
	}

	@Override
	public void initData() {
		bankCard = (BankCard) getIntent().getSerializableExtra("bankCard");
		if (bankCard != null) {
			MyLog.d("api_bankCard=" + bankCard.toString());
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_bank_card01);
		bankcard_user_name_tv = (TextView) findViewById(R.id.bankcard_user_name_tv);
		identity_card_value_tv = (EditText) findViewById(R.id.identity_card_value_tv);
		add_bankcard_ll = findViewById(R.id.add_bankcard_ll);
		chose_bank_tv = (TextView) findViewById(R.id.add_bank_chose_bank_tv);
		bank_card_number_et = (EditText) findViewById(R.id.add_bank_card_number_et);
		add_bank_bound_btn = (Button) findViewById(R.id.add_bank_bound_btn);
		unbind_bankcard_ll = findViewById(R.id.unbind_bankcard_ll);
		bankcard_name_tv = (TextView) findViewById(R.id.bankcard_name_tv);
		bankcard_number_tv = (TextView) findViewById(R.id.bankcard_number_tv);
		setTextWatchInit();
		// All three callbacks re-run the check, so the button state follows every edit.
		// beforeTextChanged runs before the text has changed, so the check there sees the old
		// text.
		identity_card_value_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setTextWatchInit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				setTextWatchInit();
			}

			@Override
			public void afterTextChanged(Editable s) {
				setTextWatchInit();
			}
		});
		bank_card_number_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setTextWatchInit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				setTextWatchInit();
			}

			@Override
			public void afterTextChanged(Editable s) {
				setTextWatchInit();
			}
		});
	}

	/**
	 * Enables the bind button only when all four values are non-blank after trimming. The name
	 * comes from fillView, the bank label from SelectBank, and the ID number and card number from
	 * typing.
	 */
	public void setTextWatchInit() {
		if (!TextUtils.isEmpty(bankcard_user_name_tv.getText().toString().trim())
				&& !TextUtils.isEmpty(identity_card_value_tv.getText().toString().trim())
				&& !TextUtils.isEmpty(chose_bank_tv.getText().toString().trim())
				&& !TextUtils.isEmpty(bank_card_number_et.getText().toString().trim())) {
			add_bank_bound_btn.setEnabled(true);
		} else {
			add_bank_bound_btn.setEnabled(false);
		}
	}

	/**
	 * Not an override, so it is only reached through click wiring outside this method. It handles
	 * views in this layout as well as buttons inside the two dialogs.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank_chose_bank_tv:
			Bundle bundle = new Bundle();
			// Passes the current choice, which is null before the first pick, so the picker can
			// show it.
			bundle.putString("selectedBankName", bankName);
			UIHelper.startActivityForResult(mContext, SelectBank.class, SELECT_BANK, bundle);
			break;
		case R.id.add_bank_bound_btn:
			createBankcard();
			break;
		case R.id.bind_success_confirm_tv:
			UIHelper.ToastMessage(mContext, "绑定成功");
			bindDialog.dismiss();
			// A user without a pay password is sent on to set one before this screen closes.
			if (!DMApplication.courier.getIsHavePayPassword())
				UIHelper.startActivity(mContext, WithDrawPasswordActivity.class);
			finish();
			break;
		case R.id.btn_head_right:
			// Unbinding requires a pay password. The card goes to UnbindBankActivity, and its
			// reply comes back through the PASSWORD case.
			if (DMApplication.courier.getIsHavePayPassword())
				startActivityForResult(new Intent(this, UnbindBankActivity.class).putExtra("bankCard", bankCard),
						PASSWORD);
			else
				ToastUtils.showLong("请先设置提现密码再解绑");
			break;
		case R.id.input_withdraw_password_cancel_tv:
			inputWithdrawPasswordDialog.dismiss();
			break;
		case R.id.input_withdraw_password_confirm_tv:
			deleteBankcard();
			break;
		}
	}

	@Override
	public void fillView() {
		head_title_tv.setText("绑定银行卡");
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setImageResource(R.drawable.icon_problem);
		bankcard_user_name_tv.setText(DMApplication.courier.getUserName());
		identity_card_value_tv.setText(DMApplication.courier.getiDCard());
		isBindOrUnbind();
	}

	/**
	 * Relies on bankCard holding the current state: non-null shows the bound card and the unbind
	 * button, null shows the add form.
	 */
	private void isBindOrUnbind() {
		if (bankCard != null) {
			btn_head_right.setText("解绑");
			add_bankcard_ll.setVisibility(View.GONE);
			btn_head_right.setVisibility(View.VISIBLE);
			head_right_tv.setVisibility(View.GONE);
			unbind_bankcard_ll.setVisibility(View.VISIBLE);
			bankcard_name_tv.setText(bankCard.getBankName());
			// Keeps the last four characters; for example, a 16-digit code gives substring(12,
			// 16). The code must be at least 4 long, which createBankcard enforces for cards bound
			// here.
			String card = bankCard.getBankCardCode().substring(bankCard.getBankCardCode().length() - 4,
					bankCard.getBankCardCode().length());
			bankcard_number_tv.setText("尾号" + card);
		} else {
			// Without a pay password, binding goes on to password setup, so the button says so.
			if (!DMApplication.courier.getIsHavePayPassword())
				add_bank_bound_btn.setText("下一步");
			head_right_tv.setVisibility(View.GONE);
			unbind_bankcard_ll.setVisibility(View.GONE);
			add_bankcard_ll.setVisibility(View.VISIBLE);
		}
	}

	private void inputWithdrawPassword() {
		inputWithdrawPasswordDialog = new Dialog(mContext, R.style.Theme_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_input_withdraw_password, null);
		View content_ll = view.findViewById(R.id.content_ll);
		withdraw_password_et = (EditText) view.findViewById(R.id.withdraw_password_et);
		// The dialog content is 80% of the window width; for example, a width of 1080 gives 864
		// px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DMApplication.WINDOW_WIDTH * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = UIHelper.Dp2Px(mContext, 20);
		content_ll.setLayoutParams(params);
		inputWithdrawPasswordDialog.setContentView(view);
		inputWithdrawPasswordDialog.setCancelable(true);
		inputWithdrawPasswordDialog.show();
	}

	private void bindDialog() {
		bindDialog = new Dialog(mContext, R.style.Theme_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_bind_bank_card_success, null);
		View content_ll = view.findViewById(R.id.content_ll);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DMApplication.WINDOW_WIDTH * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		content_ll.setLayoutParams(params);
		bindDialog.setContentView(view);
		bindDialog.setCancelable(true);
		bindDialog.show();
	}

	protected void createBankcard() {
		final String bankCardNumber = bank_card_number_et.getText().toString();
		// Checks in order: a bank is chosen, a number is entered, and the number is at least 4
		// characters, which the last-four display needs.
		if (TextUtils.isEmpty(bankName)) {
			UIHelper.ToastMessage(mContext, "请选择银行！");
			return;
		} else if (TextUtils.isEmpty(bankCardNumber)) {
			UIHelper.ToastMessage(mContext, "请输入银行卡号！");
			return;
		} else if (bankCardNumber.length() < 4) {
			UIHelper.ToastMessage(mContext, "银行卡错误！");
			return;
		}
		HttpUtils http = new HttpUtils();
		// Starts from the shared base parameters from DMApplication and then adds the card fields.
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("BankCardCode", bankCardNumber);
		params.addBodyParameter("BankName", bankName);
		params.addBodyParameter("BankAccountName", DMApplication.courier.getUserName());
		params.addBodyParameter("BankAccountType", "1");
		http.send(HttpRequest.HttpMethod.POST, URLs.COMMON_URL + "bankcard/createBankCard", params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loadIng("正在绑定银行卡...", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					MessageResult result = MessageResult.parse(responseInfo.result);
					// A code of 0 means success and LOGIN_CONFLICT opens the conflict screen. Any
					// other code shows the server's message, and a parse error falls through to
					// the network-error toast.
					if (result.getCode() == 0) {
						UIHelper.ToastMessage(mContext, "银行卡绑定成功！");
						// The card is built from the local input, so it carries no UserBankCardId
						// from the server.
						bankCard = new BankCard();
						bankCard.setBankAccountName(DMApplication.courier.getUserName());
						bankCard.setBankName(bankName);
						bankCard.setBankCardCode(bankCardNumber);
						resultCode = 200;
						Intent data = new Intent();
						data.putExtra("bankCard", bankCard);
						setResult(resultCode, data);
						// Same password-setup step as in the success dialog, taken here before
						// finishing.
						if (!DMApplication.courier.getIsHavePayPassword())
							UIHelper.startActivity(mContext, WithDrawPasswordActivity.class);
						finish();
					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					} else {
						UIHelper.ToastMessage(mContext, result.getMsg());
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

	protected void deleteBankcard() {
		String password = withdraw_password_et.getText().toString();
		// The withdraw password must be non-empty and exactly 6 characters before anything is
		// sent.
		if (TextUtils.isEmpty(password)) {
			UIHelper.ToastMessage(mContext, "请输入提现密码！");
			return;
		}
		if (password.length() != 6) {
			UIHelper.ToastMessage(mContext, "提现密码长度必须为6位！");
			return;
		}
		// Closes the password dialog before the request, so a server rejection means reopening it
		// to retry.
		inputWithdrawPasswordDialog.dismiss();
		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		String url = URLs.COMMON_URL + "bankcard/DeleteBankCard";
		// Needs a bound card, so bankCard must be non-null at this point.
		params.addBodyParameter("UserBankCardId", bankCard.getUserBankCardId());
		params.addBodyParameter("WithdrawPassword", withdraw_password_et.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loadIng("正在解绑银行卡...", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					MessageResult result = MessageResult.parse(responseInfo.result);
					if (result.getCode() == 0) {
						// Clearing the card and calling isBindOrUnbind switches the screen back to
						// the add form. Unlike a bind, the activity stays open, and the result
						// carries a null card.
						bankCard = null;
						isBindOrUnbind();
						resultCode = 200;
						UIHelper.ToastMessage(mContext, "银行卡解除绑定成功！");
						Intent data = new Intent();
						data.putExtra("bankCard", bankCard);
						setResult(resultCode, data);
					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					} else {
						UIHelper.ToastMessage(mContext, result.getMsg());
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

}
