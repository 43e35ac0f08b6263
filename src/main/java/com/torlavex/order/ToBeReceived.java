/*
 * Lists the orders from the "order/listdai" endpoint that still await pickup and keeps that list
 * in step with the order detail screen. Tapping a row or its operation label stores the order in
 * expressOrder and opens the detail for a result under CONFIRM_ORDER. onTabActivityResult then
 * reloads the list, removes that stored order or swaps in an updated copy, depending on the result
 * code. Rows show the sender, the route with count and weight, the pickup date and time window, an
 * icon for pick types 2 and 3, and an operation label chosen by order status.
 */
package com.torlavex.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.model.ExpressOrder;
import com.torlavex.util.Util;
import com.framework.utils.BtnUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.TextUtil;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToBeReceived extends BaseOrder implements
		OnTabActivityResultListener {
	
	public static final int CONFIRM_ORDER = 16;
	/**
	 * Holds the order last taken by the detail or call handlers; the result-code-200 branch
	 * removes this object from the list.
	 */
	private ExpressOrder expressOrder;

	@Override
	public void initData() {
		url = URLs.BASE_URL + "order/listdai";
		adapter = new ToBeReceivedAdapter();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CONFIRM_ORDER results are told apart by result code; any other request code reloads
		// the whole list.
		switch (requestCode) {
		case CONFIRM_ORDER:
			if(resultCode == UserConstant.ResultCode_tobereceice){
				// 重新加载数据
				refreshData();
			}else if(resultCode == 200){
				// A 200 result removes the stored order in place, lowers the count at index 2 of
				// the courier order counts by one and passes the counts to listener, all without a
				// reload.
				expressOrderS.remove(expressOrder);
				expressOrderList.getCourierOrderCount()[2] -= 1;
				listener.onRefresh(expressOrderList.getCourierOrderCount());
				adapter.notifyDataSetChanged();
			}else if (data != null) {
				// Other result codes swap in the returned order at the same index, found with
				// indexOf and so by equals. A result without data (the detail was left without
				// one) or with an order no longer listed changes nothing.
				ExpressOrder expressOrder = (ExpressOrder) data.getSerializableExtra("expressOrder");
				int indexOf = expressOrderS.indexOf(expressOrder);
				if (indexOf >= 0) {
					expressOrderS.remove(indexOf);
					expressOrderS.add(indexOf,expressOrder);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			refreshData();
			break;
		}
	}

	class ToBeReceivedAdapter extends BaseAdapter {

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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(mContext, R.layout.view_to_be_received_items01, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rewritten on every bind because holders are recycled; onClick reads it to pick the
			// order.
			holder.setPosition(position);
			ExpressOrder expressOrder = expressOrderS.get(position);
			String nickName = expressOrder.getNickName();
			// An empty nickname, or one TextUtil.isPhone accepts, becomes the 11-character mobile
			// with digits 4 to 7 starred, for example 123****8901; otherwise it is left as it is.
			if (TextUtils.isEmpty(nickName)||TextUtil.isPhone(nickName)) {
				String mobile = expressOrder.getMobile();
				if (!TextUtils.isEmpty(mobile)&&mobile.length()==11) {
						// 隐藏手机号中间四位
						nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
				}
			}
			
			holder.name_tv.setText(nickName);
			// 订单详情：寄件位置
			StringBuilder temp = new StringBuilder("");
			holder.address_tv.setText(temp.append(expressOrder.getStartAreaFullName().replace("/", "")).append(expressOrder.getStartAreaDetail()));
			temp.delete(0,temp.length());
			// 订单详情：收件位置
			// 获取目的城市名字
			String endAreaFullName = expressOrder.getEndAreaFullName();
			int startIndex = endAreaFullName.indexOf("/");
			int end = endAreaFullName.lastIndexOf("/");
			// With at least two slashes and none at index 0, the destination drops its last
			// segment and all slashes, so "P/C/D" with a count of 2 reads "PC 2单 " followed by the
			// weight text.
			if (startIndex > 0 && end > 0 && end > startIndex) {
				temp.append(endAreaFullName
						.substring(0, end).replace("/", ""));
			} else {
				temp.append(expressOrder.getEndAreaFullName());
			}
			temp.append(" ").append(expressOrder.getCount()).append("单");
			temp.append(" ").append(Util.getWeight(expressOrder.getWeightScope()));
			holder.end_area_tv.setText(temp.toString());
			temp.delete(0, temp.length());
			
			// The date starts as the creation date in MM-dd form and switches to the take-express
			// date when that has an hour and minute.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			Date date = DateUtils.getDate(expressOrder.getCreateTime());
			String dateStr = sdf.format(date);
			holder.date_tv.setText(dateStr);
			// 取件具体时间
			String takeExpressTimeStr = DateUtils.getHourAndMinute(expressOrder.getTakeExpressTime());
			if (!TextUtils.isEmpty(takeExpressTimeStr)) {
				date = DateUtils.getDate(expressOrder.getTakeExpressTime());
				dateStr = sdf.format(date);
				holder.date_tv.setText(dateStr);
				holder.pickup_time_tv.setText(temp.append(takeExpressTimeStr).append("前取件"));
				temp.delete(0,temp.length());
			} else {
				holder.pickup_time_tv.setText("");
			}
			// Pick types 2 and 3 show an icon and keep the time line set above; any other type
			// hides the icon and replaces that line with the fixed 9:00-18:00 window, even when a
			// take time exists.
			switch (expressOrder.getPickType()) {
			case 2:
				holder.express_order_des_iv.setVisibility(View.VISIBLE);
				holder.express_order_des_iv.setImageResource(R.drawable.icon_expedite);
				break;
			case 3:
				holder.express_order_des_iv.setVisibility(View.VISIBLE);
				holder.express_order_des_iv.setImageResource(R.drawable.icon_night);
				break;
			default:
				holder.express_order_des_iv.setVisibility(View.GONE);
				holder.pickup_time_tv.setText(" 9:00-18:00取件");
				break;
			}
			// Status -2 labels the operation 继续录单; every other status labels it 取件.
			if (expressOrder.getOrderStatus()==-2) {
				holder.operation_tv.setText("继续录单");
			}else {
				holder.operation_tv.setText("取件");
			}
			
			holder.update_time_tv.setText(DateUtils.getShortDate(expressOrder.getModifyTime()));
			return convertView;
		}
		
	}
	
	class ViewHolder {
		@ViewInject(R.id.content_rl)
		RelativeLayout content_rl;
		@ViewInject(R.id.img_get_thing)
		ImageView img_get_thing;
		@ViewInject(R.id.name_tv)
		TextView name_tv;
		@ViewInject(R.id.address_tv)
		TextView address_tv;
		@ViewInject(R.id.end_area_tv)
		TextView end_area_tv;
		@ViewInject(R.id.date_tv)
		TextView date_tv;
		@ViewInject(R.id.pickup_time_tv)
		TextView pickup_time_tv;
		@ViewInject(R.id.operation_tv)
		TextView operation_tv;
		
		private int position;
		@ViewInject(R.id.update_time_tv)
		TextView update_time_tv;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		@ViewInject(R.id.express_order_des_iv)
		ImageView express_order_des_iv;
		
		@OnClick({R.id.content_rl, R.id.operation_tv, R.id.address_iv, R.id.call_iv})
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.content_rl:
			case R.id.operation_tv:
				// The detail opens only when BtnUtils.isFastDoubleClick() returns true; the order
				// goes with state 1, and the launch goes through the direct parent with
				// CONFIRM_ORDER as the request code.
				if (BtnUtils.getInstance().isFastDoubleClick()) {
					// 查看详情
					expressOrder = expressOrderS.get(position);
					bundle.putSerializable("expressOrder", expressOrder);
					bundle.putInt("state", 1);
					Activity parent = getParent();
					UIHelper.startActivityForResult(parent, ExpressSingleDetailActivity.class, CONFIRM_ORDER, bundle);
				}
				
				break;
			case R.id.address_iv:
				// A local variable is used here, so viewing the location leaves the stored
				// expressOrder unchanged.
				ExpressOrder order = expressOrderS.get(position);
				String startAreaFullName = order.getStartAreaFullName();
				String startAreaDetail = order.getStartAreaDetail();
				bundle.putString("areaFullName", startAreaFullName);
				bundle.putString("areaDetail", startAreaDetail);
				UIHelper.startActivity(mContext, ExpressOrderLocation.class, bundle);
				break;
			case R.id.call_iv:
				// Calling also stores the order in expressOrder before passing its stored mobile,
				// with no click check.
				expressOrder = expressOrderS.get(position);
				String mobile = expressOrder.getMobile();
				UIHelper.showTel(mContext, mobile);
				break;
			}
		}
	}

}
