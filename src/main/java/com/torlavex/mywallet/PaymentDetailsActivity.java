/*
 * Shows the courier's wallet transactions as a paged list fetched from the server. initData sets
 * the endpoint, the backing list and the adapter; initView and fillView bind the views; getData
 * asks for one page of ten rows using the inherited pageIndex. Each reply is merged into
 * tradeDetailModelsList, which PaymentDetailsAdapter reads to draw every row, so page 1 replaces
 * the list and later pages extend it. ViewHolder caches a row's child views so recycled rows are
 * not looked up again.
 */
package com.torlavex.mywallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.MessageResult;
import com.torlavex.model.TradeDetailModel;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.framework.xlstview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 交易明细
 * 
 * @文件名 PaymentDetailsActivity.java
 * @包名 com.torlavex.mywallet
 */
public class PaymentDetailsActivity extends BaseOrder {

	private View view_trade;

	// 交易明细模型
	private ArrayList<TradeDetailModel.accountLogModel> tradeDetailModelsList;

	@Override
	public void initData() {
		// getData reads url and the adapter reads tradeDetailModelsList, so all three are created
		// here before the first request can run.
		url = URLs.ACCOUNT_URL + "account/courierWallet";
		tradeDetailModelsList = new ArrayList<TradeDetailModel.accountLogModel>();
		adapter = new PaymentDetailsAdapter();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_payment_details);
		view_trade = findViewById(R.id.view_trade);
		search_result_lv = (XListView) findViewById(R.id.search_result_lv);
		empty_view = findViewById(R.id.empty_view);
		// The tips text lives inside empty_view, so it is looked up from that view and not from
		// the activity root.
		tv_tips = (TextView) empty_view.findViewById(R.id.tv_tips);
		tv_tips.setText(getResources().getString(R.string.listview_empty_text_no_list));
	}

	@Override
	public void fillView() {
		super.fillView();
		head_title_tv.setText("交易明细");
		head_left_tv.setVisibility(View.VISIBLE);
		// Dividers are turned off because each row draws its own bottom line in getView.
		search_result_lv.setDividerHeight(0);
		// emptyId is handed to setEmptyId when a reply leaves the list with no rows.
		emptyId = R.string.no_order_message;
	}

	@Override
	protected void getData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		params.addQueryStringParameter("pageSize", "10");
		// pageNow is the inherited page counter sent as a decimal string, e.g. page 3 is sent as
		// "3".
		params.addQueryStringParameter("pageNow", pageIndex + "");
		params.addQueryStringParameter("MessageType", "2");
		MyLog.d("apu_url=" + url);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// stopLoad runs before parsing, so the list leaves its loading state even when the
				// reply fails to parse.
				stopLoad();
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api--onSuccess=" + result.toString());
					if (result.getCode() == 0) {
						TradeDetailModel tradeDetailModel = JSONObject.parseObject(result.getData(), TradeDetailModel.class);
						MyLog.d("api_tradeDetailModel=" + tradeDetailModel.toString());
						// Page 1 is a fresh load, so earlier rows are dropped; any later page is
						// appended after what is already shown.
						if (pageIndex == 1) {
							tradeDetailModelsList.clear();
						}
						if (tradeDetailModel.getAccountLog() != null) {
							tradeDetailModelsList.addAll(tradeDetailModel.getAccountLog());
						}
						// The empty layout depends on the merged list, not on this page, so an
						// empty later page keeps the rows already loaded.
						if (tradeDetailModelsList != null && tradeDetailModelsList.size() == 0) {
							search_result_lv.setEmptyId(emptyId);
							tv_tips.setText(getResources().getString(R.string.listview_empty_text_no_list));
							findViewById(R.id.linear_empty).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.linear_empty).setVisibility(View.GONE);
						}
						// The reply holds no total count, so the list is full after a short page.
						localRecord = tradeDetailModelsList.size();
						// Only this page's row count is passed, e.g. 4 when the reply held four
						// entries and 0 when accountLog is absent.
						if (tradeDetailModel.getAccountLog() == null) {
							changeListView(0);
						} else {
							changeListView(tradeDetailModel.getAccountLog().size());
						}
					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					} else {
						onError(result.getMsg());
					}
				} catch (Exception e) {
					// Any exception while parsing or merging, such as data that does not map onto
					// TradeDetailModel, is shown as the generic network error.
					onError(getResources().getString(R.string.net_work_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLog.d("api--onFailure=" + msg);
				stopLoad();
				onError(getResources().getString(R.string.net_work_error));
			}
		});

	}

	/**
	 * Rows map one-to-one onto tradeDetailModelsList, so count and items follow that list after
	 * each merge once the adapter is refreshed.
	 */
	class PaymentDetailsAdapter extends BaseAdapter {

		int selection = -1;

		public int getSelection() {
			return selection;
		}

		/**
		 * Storing a selection redraws the list through notifyDataSetChanged.
		 */
		public void setSelection(int selection) {
			this.selection = selection;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tradeDetailModelsList.size();
		}

		@Override
		public Object getItem(int position) {
			return tradeDetailModelsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final TradeDetailModel.accountLogModel tmodel = (TradeDetailModel.accountLogModel) getItem(position);
			ViewHolder holder;
			// A new row is inflated and its holder injected only when no recycled view is offered;
			// otherwise the holder is read back from the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.view_payment_details_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.operation_tv.setText(tmodel.getTranTypeDesc() + "");
			// The type code picks sign and colour: 10003 and 10005 give a blue "+", 10004 a red
			// "-", and any other code a dark "-" with the waiting label shown. Every branch sets
			// waiting_tv's visibility, because a recycled row may still carry the previous row's
			// setting.
			if (tmodel.getTranType().equals("10003")) {
				holder.prive_tv.setTextColor(getResources().getColor(R.color.blue_00aff0));
				holder.prive_tv.setText("+" + DateUtils.getInstanse().getDouble(tmodel.getTranAmount()));
				holder.waiting_tv.setVisibility(View.GONE);
			} else if (tmodel.getTranType().equals("10004")) {
				holder.prive_tv.setTextColor(getResources().getColor(R.color.red_f00022));
				holder.waiting_tv.setVisibility(View.GONE);
				holder.prive_tv.setText("-" + DateUtils.getInstanse().getDouble(tmodel.getTranAmount()));
			} else if (tmodel.getTranType().equals("10005")) {
				holder.prive_tv.setTextColor(getResources().getColor(R.color.blue_00aff0));
				holder.waiting_tv.setVisibility(View.GONE);
				holder.prive_tv.setText("+" + DateUtils.getInstanse().getDouble(tmodel.getTranAmount()));
			} else {
				holder.prive_tv.setTextColor(getResources().getColor(R.color.text_color_dark));
				holder.waiting_tv.setVisibility(View.VISIBLE);
				holder.prive_tv.setText("-" + DateUtils.getInstanse().getDouble(tmodel.getTranAmount()));
			}
			// createTime is reparsed from the DateUtils YYYYMMDDHHMMSS pattern into its
			// YYYYMMDDHHMM pattern.
			holder.time_tv.setText("" + DateUtils.getInstanse().typeTotype(tmodel.getCreateTime(), DateUtils.YYYYMMDDHHMMSS, DateUtils.YYYYMMDDHHMM));
			holder.setPosition(position);
			// Fresh parameters for the 2-pixel bottom line are built per row. The last row of a
			// list with more than one row spans the full width; every other row is indented 28.
			// With 5 rows, position 4 gets margin 0; with one row, position 0 keeps 28.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (position > 0 && position == getCount() - 1) {
				layoutParams.leftMargin = 0;
			} else {
				layoutParams.leftMargin = 28;
			}
			layoutParams.height = 2;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.view_buttom_line.setLayoutParams(layoutParams);
			return convertView;
		}

	}

	/**
	 * ViewUtils.inject fills the annotated fields from the ids given; getView records the row's
	 * position in it.
	 */
	class ViewHolder {
		@ViewInject(R.id.payment_item_operation_tv)
		TextView operation_tv;
		@ViewInject(R.id.payment_item_prive_tv)
		TextView prive_tv;
		@ViewInject(R.id.payment_item_waiting_tv)
		TextView waiting_tv;
		@ViewInject(R.id.payment_item_time_tv)
		TextView time_tv;
		@ViewInject(R.id.view_buttom_line)
		View view_buttom_line;
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}

}
