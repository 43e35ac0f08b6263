/*
 * Lets the user pick one of a fixed list of twenty bank names and hands the choice back to the
 * caller. initData turns the array into bankList and reads any earlier choice from the
 * "selectedBankName" extra. initView needs both, so it must run after initData: it fills
 * BankAdapter from bankList and highlights the row whose index findSelection returns. A row tap
 * sends that row's name back under the same extra key with RESULT_OK.
 */
package com.torlavex.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.framework.utils.UIHelper;

import java.util.Arrays;
import java.util.List;

public class SelectBank extends BaseActivity {
	private ListView bank_select_area_lv;
	private String[] banks = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行",
				 "交通银行", "招商银行", "浦发银行", "中国邮政储蓄银行", "中国光大银行",
				 "中国民生银行", "平安银行", "中信银行", "兴业银行", "华夏银行",
				 "广发银行", "北京银行", "渤海银行", "江苏银行", "杭州银行",
				 "南京银行" };
	private List<String> bankList;
	private String selectedBankName;
	private BankAdapter adapter;

	@Override
	public void initData() {
		// bankList is a fixed-size list view over banks, so both keep the same order and a row
		// position indexes either one.
		bankList = Arrays.asList(banks);
		selectedBankName = getIntent().getStringExtra("selectedBankName");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_select_bank);
		bank_select_area_lv = (ListView) findViewById(R.id.select_area_lv);
		bank_select_area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Intent data = new Intent();
				// position indexes bankList directly because the adapter was filled from bankList
				// in the same order.
				data.putExtra("selectedBankName", bankList.get(position));
				UIHelper.setResult(mContext, Activity.RESULT_OK, data);
			}
		});
		adapter = new BankAdapter(mContext);
		adapter.addAll(bankList);
		int selection = findSelection(selectedBankName);
		adapter.setSelection(selection);
		bank_select_area_lv.setAdapter(adapter);
	}

	class BankAdapter extends ArrayAdapter<String> {
		/**
		 * -1 matches no position, so no row is highlighted unless setSelection is given a real
		 * index.
		 */
		int selection = -1;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		public BankAdapter(Context con) {
			super(con, 0);
		}

		public void setSelection(int selection) {
			this.selection = selection;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call rather than reusing convertView, and each branch
			// below sets the background explicitly.
			View view = inflater.inflate(R.layout.view_area_item, null);
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(getItem(position));
			if (position == selection) {
				view.setBackgroundResource(R.drawable.choose_item_right);
			} else {
				view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			return view;
		}

		public void update() {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void fillView() {
		head_title_tv.setText("选择银行");
		head_left_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the index of bankName in bankList, or -1 for a null, empty or unlisted name; the
	 * loop does not stop early, so the last match wins, and with distinct names there is only one.
	 */
	private int findSelection(String bankName) {
		int index = -1;
		if (!TextUtils.isEmpty(bankName)) {
			for (int i = 0; i < bankList.size(); i++) {
				if (bankList.get(i).equals(bankName)) {
					index = i;
				}
			}
		}
		return index;
	}
	
}
