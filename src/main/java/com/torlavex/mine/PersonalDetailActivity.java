/*
 * Displays read-only courier details taken from DMApplication.courier, which Mine's server fetch
 * fills. The four text views are bound in initView and filled in fillView, so the courier must be
 * non-null by then.
 */
package com.torlavex.mine;

import android.view.View;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;

/**
 * 个人信息
 * 
 */
public class PersonalDetailActivity extends BaseActivity {
	/**
	 * Set only in fillView, so a change to DMApplication.courier while this screen is open is not
	 * reflected.
	 */
	private TextView company_name_tv;
	private TextView company_branch_name_tv;
	private TextView service_time_tv;
	private TextView receive_and_dispatch_tv;

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_personal_detail);
		company_name_tv = (TextView) findViewById(R.id.company_name_tv);
		company_branch_name_tv = (TextView) findViewById(R.id.company_branch_name_tv);
		service_time_tv = (TextView) findViewById(R.id.service_time_tv);
		receive_and_dispatch_tv = (TextView) findViewById(R.id.receive_and_dispatch_tv);
	}

	@Override
	public void fillView() {
		head_title_tv.setText("个人信息");
		head_left_tv.setVisibility(View.VISIBLE);
		company_name_tv.setText(DMApplication.courier.getCompanyName());
		company_branch_name_tv.setText(DMApplication.courier.getCompanyBranchName());
		service_time_tv.setText(DMApplication.courier.getServiceTime());
		receive_and_dispatch_tv.setText(DMApplication.courier.getCompanyName());
	}
}
