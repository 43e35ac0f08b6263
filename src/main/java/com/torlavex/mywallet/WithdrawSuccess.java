/*
 * Shows the amount of a finished withdrawal. initData reads the "amount" string extra, and
 * fillView formats it to two decimal places.
 */
package com.torlavex.mywallet;

import android.view.View;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;

import java.text.DecimalFormat;

/**
 * 提现成功界面
 *
 */
public class WithdrawSuccess extends BaseActivity {
	private TextView withdraw_value_tv;
	private String amount;
	/**
	 * Always two decimals with at least one integer digit. For example, "200" becomes "200.00" and
	 * ".5" becomes "0.50".
	 */
	private DecimalFormat format = new DecimalFormat("#0.00");
	
	@Override
	public void initData() {
		amount = getIntent().getStringExtra("amount");
	}
	
	@Override
	public void goBack(View view) {
		// Only delegates to BaseActivity.
		super.goBack(view);
		
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_withdraw_success);
		head_left_tv = (TextView) findViewById(R.id.head_left_tv);
		head_left_tv.setVisibility(View.VISIBLE);
		withdraw_value_tv = (TextView) findViewById(R.id.withdraw_value_tv);
	}

	@Override
	public void fillView() {
		head_title_tv.setText("提现成功");
		head_left_tv.setVisibility(View.VISIBLE);
		// Double.valueOf throws if amount is null or not numeric. For example, "1234.5" is shown
		// as "1234.50".
		withdraw_value_tv.setText(format.format(Double.valueOf(amount)));
	}
}
