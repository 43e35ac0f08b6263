/*
 * Shows the courier's account balance and default bank card, and routes to the card-binding,
 * withdrawal-password, withdrawal, help and payment-detail screens. getMyWallet and
 * getDefaultBankCard each send an asynchronous GET and update the views from their callbacks. They
 * are re-run from initView, fillView, onResume, onRestart and tab results, so the screen refreshes
 * on each return. A broadcast receiver registered by setReceiverInit also refreshes the balance.
 * The balance and card fetched here are the state onClick uses to decide whether a withdrawal may
 * start.
 */
package com.torlavex.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.mine.LoginConflict;
import com.torlavex.mine.NormalQuestionActivity;
import com.torlavex.model.BankCard;
import com.torlavex.model.MessageResult;
import com.torlavex.model.TradeDetailModel;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

public class MyWallet extends BaseActivity implements OnTabActivityResultListener {

	private TextView account_balance_value_tv;
	/**
	 * Last balance fetched; it stays 0 until the first successful fetch and is passed to Withdraw.
	 */
	private double money = 0;
	private TextView bind_bank_card_tv;
	/**
	 * Request code 16, used both to start card binding and to match its result.
	 */
	public static final int ADD_BANK_CARD = 0x10;
	/**
	 * Null until a card is returned; withdrawal is blocked while it is null.
	 */
	private BankCard bankCard;
	private TextView withdraw_tv;

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case ADD_BANK_CARD:
				// Card binding counts only with result code 200. A returned card is shown at once
				// and then refetched; a null card resets the label.
				if (resultCode == 200) {
					bankCard = (BankCard) data.getSerializableExtra("bankCard");
					if (bankCard != null) {
						showBankCardInfo();
						getDefaultBankCard();
					} else {
						bind_bank_card_tv.setText("绑定银行卡");
					}
				}
				break;
			// Any other request code refreshes both the balance and the card.
			default:
				getMyWallet();
				getDefaultBankCard();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyWallet();
		getDefaultBankCard();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_my_wallet);
		account_balance_value_tv = (TextView) findViewById(R.id.account_balance_value_tv);
		bind_bank_card_tv = (TextView) findViewById(R.id.bind_bank_card_tv);
		withdraw_tv = (TextView) findViewById(R.id.withdraw_tv);
		setReceiverInit();
		getMyWallet();
		getDefaultBankCard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers again on restart; setReceiverInit drops the previous receiver first, so only
		// one stays registered.
		setReceiverInit();
		getMyWallet();
		getDefaultBankCard();
	}

	@Override
	public void fillView() {
		head_right_tv.setVisibility(View.VISIBLE);
		headView.setVisibility(View.VISIBLE);
		head_title_tv.setText("我的钱包");
		getMyWallet();

		getDefaultBankCard();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_bank_card_tv:
			Bundle bundle = new Bundle();
			bundle.putSerializable("bankCard", bankCard);
			// Started from the parent activity with ADD_BANK_CARD; the current card, possibly
			// null, is passed along.
			UIHelper.startActivityForResult(mContext.getParent(), AddBankCardActivity01.class, ADD_BANK_CARD, bundle);
			break;
		case R.id.withdraw_password_tv:
			UIHelper.startActivity(mContext, WithDrawPasswordActivity.class);
			break;

		case R.id.withdraw_tv:

			// A withdrawal needs a bound card and a withdrawal password set on the courier, and it
			// carries the last balance fetched.
			if (bankCard == null) {
				UIHelper.ToastMessage(mContext, "请先绑定银行卡！");
			} else {
				if (!DMApplication.courier.getIsHavePayPassword()) {
					UIHelper.ToastMessage(mContext, "请先设置提现密码再提现！");
				} else {
					Bundle withdrawBundle = new Bundle();
					withdrawBundle.putDouble("money", money);
					UIHelper.startActivity(mContext, Withdraw.class, withdrawBundle);
				}

			}
			break;
		case R.id.head_right_tv:
			// Drops the menu 60 dp left of and 20 px above the anchor's usual position.
			moreOperation.showAsDropDown(v, -UIHelper.Dp2Px(mContext, 60), -20);
			break;
		case R.id.more_operation_one_tv:
			moreOperation.dismiss();
			startActivity(new Intent(this, NormalQuestionActivity.class).putExtra("text", "常见问题"));
			break;
		case R.id.more_operation_two_tv:
			moreOperation.dismiss();
			UIHelper.startActivity(mContext, PaymentDetailsActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 我的钱包
	 */
	private void getMyWallet() {
		HttpUtils http = new HttpUtils();
		String myWallet = URLs.ACCOUNT_URL + "account/getmoney";
		RequestParams params = DMApplication.getParams_2();
		http.send(HttpRequest.HttpMethod.GET, myWallet, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					// On code 0 the data is read as a TradeDetailModel and shown with two
					// decimals, so 12.5 displays as "12.50".
					if (result.getCode() == 0) {

						TradeDetailModel tradeDetailModel = JSONObject.parseObject(result.getData(),
								TradeDetailModel.class);

						MyLog.d("api_mywalt="+tradeDetailModel.toString());
						
						money = tradeDetailModel.getMoney();
						DecimalFormat moneyFormat = new DecimalFormat("#0.00");
						account_balance_value_tv.setText(moneyFormat.format(money));

					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

	/**
	 * 请求默认银行卡
	 */
	protected void getDefaultBankCard() {
		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		String url = URLs.COMMON_URL + "bankcard/getDefaultBankCard";
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api_bankCard_my="+result.getData());
					if (result.getCode() == 0) {
						bankCard = BankCard.parse(result.getData());
						// When no card is parsed, the label and the previous card are left as they
						// were.
						if (bankCard != null) {
							showBankCardInfo();
						}

					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			}

			// Network failure is silent and keeps the last card.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void showBankCardInfo() {
		// Shows the bank name, two spaces, "尾号" and the last four characters of the card code; a
		// code ending in 1234 ends the label with "尾号1234".
		String bankCardCode = bankCard.getBankCardCode();
		bind_bank_card_tv.setText(new StringBuilder(bankCard.getBankName()).append("  尾号")
				.append(bankCardCode.substring(bankCardCode.length() - 4, bankCardCode.length())));
	}

	public refreshReceiver receiver;

	/** Registers one receiver; a restart replaces the one registered before, and onDestroy releases it. */
	public void setReceiverInit() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new refreshReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach the receiver.
		filter.addAction("com.my.walt");
		registerReceiver(receiver, filter);
	}

	/**
	 * Refreshes only the balance, not the bank card.
	 */
	public class refreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getMyWallet();
		}
	}

}
