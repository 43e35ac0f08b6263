/*
 * Shows the courier's order history as a paged, refreshable list, and opens a detail, map or
 * dialer screen from each row. initData creates the adapter, and initView and fillView find and
 * set up the list and its empty view. getData then asks the order history endpoint for page
 * pageIndex, ten orders at a time. Each page is added to the shared expressOrderS list, which is
 * cleared first when the list is refreshing. The adapter and the row holders read that same list
 * by position, so a row's click handlers act on the order at the holder's current position.
 */
package com.torlavex.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.ExpressOrderList;
import com.torlavex.model.MessageResult;
import com.framework.utils.BtnUtils;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 信件订单
 * @File: ExpressRecordActivity.java
 */
public class ExpressRecordActivity extends BaseOrder {
	/**
	 * Holds the order from the most recent detail or call tap; each of those handlers overwrites
	 * it, so it never outlives a single click.
	 */
	private ExpressOrder expressOrder;
	
	/**
	 * @Description:初始化數據
	 */
	public void initData() {
		// The adapter reads expressOrderS directly, so it can be built before any data has
		// arrived.
		adapter = new ExpressRecordAdapter();
	}
	
	/**
	 * @Description:初始化view
	 */
	public void initView() {
		setContentView(R.layout.activity_expree_record);
		DMApplication.putActivity(this);
		// search_result_lv
		search_result_lv = (XListView) findViewById(R.id.search_result_lv);
		// empty_view
		empty_view = findViewById(R.id.empty_view);
		// tv_tips is found inside empty_view, so empty_view must be looked up first.
		tv_tips = (TextView) empty_view.findViewById(R.id.tv_tips);
		tv_tips.setText(getResources().getString(R.string.listview_empty_text_order_list));
	}
	
	/**
	 * @Description:填充view
	 */
	public void fillView() {
		super.fillView();
		// head_title_tv
		head_title_tv.setText("订单记录");
		head_left_tv.setVisibility(View.VISIBLE);
		emptyId=R.string.no_order_message;
		// The list gets the same emptyId that was just stored in the inherited field, so both
		// agree on the empty text.
		search_result_lv.setEmptyId(emptyId);
	}
	
	@Override
	protected void getData() {
		final HttpUtils http = new HttpUtils();
		String orderHistoryUrl = URLs.BASE_URL + "order/orderHistory";
		RequestParams params = DMApplication.getParams_2();
		// pageNow comes from the inherited pageIndex, so the page fetched depends on where the
		// list's paging currently stands.
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("pageNow", pageIndex + "");
		params.addQueryStringParameter("CourierId", DMApplication.courier.getCourierId());
		http.send(HttpRequest.HttpMethod.GET, orderHistoryUrl, params,
				new RequestCallBack<String>() {
		
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MessageResult mr = MessageResult.parse(responseInfo.result);
						MyLog.d("api_onSuccess=" + mr.getData());
						// Code 0 is success; the login conflict code opens the conflict screen,
						// and any other code passes the server message to onError.
						if (mr.getCode() == 0) {
							ExpressOrderList eol = ExpressOrderList
									.parse(mr.getData());
							List<ExpressOrder> news = eol.getList();
							// currentRecord counts only this page, while localRecord below counts
							// everything loaded so far; with 15 orders in total, a second page
							// gives currentRecord 5, localRecord 15 and totalRecord 15.
							int currentRecord = news.size();
							totalRecord = eol.getTotal();
							
							// 2: list is refreshing
							if (search_result_lv.getState() == 2) {
								// The list is cleared only during a refresh (state 2), so a
								// load-more keeps earlier pages and appends to them.
								expressOrderS.clear();
							}
							expressOrderS.addAll(news);
							localRecord = expressOrderS.size();
							changeListView(currentRecord);
							// The empty view is decided after merging, so an empty page during
							// load-more still leaves earlier rows visible.
							if (expressOrderS.size() == 0) {
								tv_tips.setText(getResources().getString(R.string.listview_empty_text_order_list));
								empty_view.setVisibility(View.VISIBLE);
							} else {
								empty_view.setVisibility(View.GONE);
							}
						} else if (mr.getCode() == Constant.LOGIN_CONFLICT) {// 账号是否登录判断
							UIHelper.startActivity(mContext, LoginConflict.class);
						} else {
							onError(mr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onError(getResources().getString(R.string.net_work_error));
					}
				});
	}
	
	/**
	 * getView calls setPosition on every bind, including when a row view is recycled, so the click
	 * handlers always read the order that row currently shows.
	 */
	class ViewHolder {
		private int position;
		public int getPosition() {
		    return position;
		}
		
		
		public void setPosition(int position) {
		    this.position = position;
		}
		@ViewInject(R.id.img_contend_item)
		ImageView img_contend_item;
		@ViewInject(R.id.call_iv)
		ImageView call_iv;// 電話
		@ViewInject(R.id.date_tv)
		TextView date_tv;// date_tv
		@ViewInject(R.id.name_tv)
		TextView name_tv;
		@ViewInject(R.id.address_tv)
		TextView address_tv;
		@ViewInject(R.id.end_area_tv)
		TextView end_area_tv;
		@ViewInject(R.id.status_tv)
		TextView status_tv;// 狀態
		@ViewInject(R.id.update_time_tv)
		TextView update_time_tv;
		@ViewInject(R.id.pickup_time_tv)
		TextView pickup_time_tv;
		@ViewInject(R.id.content_rl)
		RelativeLayout content_rl;// 內容
		
		/**
		 * xUtils binds these ids to this method; a clicked id with no case in the switch does
		 * nothing.
		 */
		@OnClick({R.id.content_rl, 2131558822, R.id.address_iv, R.id.call_iv})
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
				case R.id.content_rl:
					// The detail screen opens only when isFastDoubleClick returns true.
					if (BtnUtils.getInstance().isFastDoubleClick()) {
						expressOrder = expressOrderS.get(position);
						int status=expressOrder.getOrderStatus();
						bundle.putSerializable("expressOrder", expressOrder);
						// Status 3 is passed as state 3 and every other status as 4, matching the
						// adapter's split between completed rows and all other rows.
						if(status==3){
							bundle.putInt("state", 3);
						}else{
							bundle.putInt("state", 4);
						}
						UIHelper.startActivity(mContext,ExpressSingleDetailActivity.class,bundle);
					}

					break;
				case R.id.address_iv:
					// Reads into a local variable, so the expressOrder field is left unchanged by
					// a map tap.
					ExpressOrder order=expressOrderS.get(position);
					String areaFullName =order.getStartAreaFullName();
					String areaDetail =order.getStartAreaDetail();
					bundle.putString("areaFullName", areaFullName);
					bundle.putString("areaDetail", areaDetail);
					UIHelper.startActivity(mContext, ExpressOrderLocation.class,bundle);
					break;
				case R.id.call_iv:
					expressOrder = expressOrderS.get(position);
					String mobile = expressOrder.getMobile();
					UIHelper.showTel(mContext,mobile);
					break;
			}
		}
	}
	
	/**
	 * Rows are bound straight from expressOrderS by position; getItem and getItemId play no part
	 * in the binding.
	 */
	class ExpressRecordAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return expressOrderS.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and injects only when there is no view to reuse; the holder is stored as
			// the tag so recycled views skip the lookups.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.view_express_record_items, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setPosition(position);
			ExpressOrder ei = expressOrderS.get(position);
			// 电话
			String name = ei.getNickName();
			String mobile = ei.getMobile();
			// An empty nickname with an 11-digit mobile shows the masked number: 13812345678 gives
			// 138 + **** + 5678.
			if ((TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(mobile) && mobile.length() == 11)) {
				name = mobile.substring(0, 3) + "****" + mobile.substring(7);
			}
			holder.name_tv.setText(name);
			// 地址StartAreaFullName
			StringBuilder temp = new StringBuilder("");
			// Every slash is removed from the start area, and the detail is then appended: A/B/C
			// plus D shows ABCD.
			holder.address_tv.setText(temp.append(ei.getStartAreaFullName().replace("/","")).append(ei.getStartAreaDetail()));
			// The builder is emptied here so it can be reused for the pickup text below.
			temp.delete(0, temp.length());
			String endArea = ei.getEndAreaFullName();
			int indexOfEndAreaFullName = endArea.indexOf("/");
			int lastIndexOfEndAreaFullName = endArea.lastIndexOf("/");
			// This requires at least two slashes, with the first one not at index 0; the last
			// segment is then dropped and the slashes removed, so A/B/C shows AB, while A/B stays
			// A/B.
			if(indexOfEndAreaFullName>0&&lastIndexOfEndAreaFullName>0&&lastIndexOfEndAreaFullName>indexOfEndAreaFullName){
				String afterEndArea = endArea.substring(0, lastIndexOfEndAreaFullName);
				holder.end_area_tv.setText(afterEndArea.replace("/", ""));
			}else{
				holder.end_area_tv.setText(ei.getEndAreaFullName());
			}
			// 发送时间
			SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
			Date data= DateUtils.getDate(ei.getCreateTime());
			String formatDate =sdf.format(data);
			holder.date_tv.setText(formatDate);
			// date_tv is filled but then hidden; the visible date is update_time_tv below.
			holder.date_tv.setVisibility(View.GONE);
			
			// The China-locale pattern is tried first; if it yields an empty string, the US-locale
			// pattern is tried, and both convert to month-day-hour-minute.
			String takeTime = DateUtils.typeTotype(ei.getTakeExpressTime(),DateUtils.YYYYMMDDHHMMSS,DateUtils.MMDDHHMM, Locale.CHINA);
			if(TextUtils.isEmpty(takeTime)){
				takeTime = DateUtils.typeTotype(ei.getTakeExpressTime(),DateUtils.MMMdyyyHHmmssaaa,DateUtils.MMDDHHMM, Locale.US);
			}
			String realTakeTime = DateUtils.typeTotype(ei.getRealTakeDateTime(),DateUtils.YYYYMMDDHHMMSS, DateUtils.MMDDHHMM, Locale.CHINA);
			if(TextUtils.isEmpty(realTakeTime)){
				realTakeTime = DateUtils.typeTotype(ei.getRealTakeDateTime(),DateUtils.MMMdyyyHHmmssaaa, DateUtils.MMDDHHMM, Locale.US);
			}
			// Only status 3 takes the completed styling; every other status, not just 4, is shown
			// as cancelled.
			if (ei.getOrderStatus() == 3) {//已完成显示已取件
				holder.img_contend_item.setBackgroundResource(R.drawable.line_red);
				if (!TextUtils.isEmpty(mobile)) {
					holder.call_iv.setVisibility(View.VISIBLE);
				} else {
					holder.call_iv.setVisibility(View.GONE);
				}
				holder.status_tv.setText("已完成");
				holder.status_tv.setBackgroundResource(R.drawable.bg_round_corner_block_orange);
				if(!TextUtils.isEmpty(realTakeTime)){
					// The builder was emptied above and only one branch appends to it, so the text
					// is just the time plus the suffix.
					holder.pickup_time_tv.setText(temp.append(realTakeTime).append("已取件"));
				} else {
					holder.pickup_time_tv.setText("");
				}
			}
			else {//4取消和其他
				holder.img_contend_item.setBackgroundResource(R.drawable.line_gray);
				holder.call_iv.setVisibility(View.GONE);
				holder.status_tv.setText("已取消");
				holder.status_tv.setBackgroundResource(R.drawable.bg_round_corner_block_gray);
				if (!TextUtils.isEmpty(takeTime)) {
					holder.pickup_time_tv.setText(temp.append(takeTime).append("前取件"));
				} else {
					// With no parsable take time, this fixed pickup window is shown instead.
					holder.pickup_time_tv.setText("9:00-18:00取件");
				}
			}
			// update_time_tv
			Date nextData= DateUtils.getDate(ei.getCreateTime());
			String nextFormatDate =sdf.format(nextData);
			holder.update_time_tv.setText(nextFormatDate);
			//根据上条订单时间相同 将多余下方日期隐藏，否则显示
			if (position==0) {
				holder.update_time_tv.setVisibility(View.VISIBLE);
			} else {
				Date lastData= DateUtils.getDate(expressOrderS.get(position-1).getCreateTime());
				String lastFormatDate =sdf.format(lastData);
				if (nextFormatDate.equals(lastFormatDate)) {
					holder.update_time_tv.setVisibility(View.GONE);
				} else {
					holder.update_time_tv.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}
}
