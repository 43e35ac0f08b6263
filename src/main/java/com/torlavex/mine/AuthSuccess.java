/*
 * Inflates the authentication-success layout, keeps a reference to its status text view and sets
 * the header title; it loads no data and sends no requests.
 */
package com.torlavex.mine;

import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;

/**
 * 身份认证成功
 */
public class AuthSuccess extends BaseActivity {

	private TextView auth_status_tv;
	@Override
	public void initView() {
		setContentView(R.layout.activity_auth_success);
		auth_status_tv = (TextView) findViewById(R.id.auth_status_tv);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		head_title_tv.setText("认证");		
	}

}
