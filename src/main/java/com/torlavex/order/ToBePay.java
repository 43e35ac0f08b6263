/*
 * Shows the orders fetched from the "order/listover" endpoint as rows of sender, pickup address,
 * destination, dates and a pickup note. initData sets the url and the adapter that BaseOrder works
 * with, and any tab result simply reloads the list through refreshData. Each row's ViewHolder
 * records its current position, so the click handlers bound to it act on the order shown in that
 * row now. Those handlers open the order's detail, show its pickup location or start a phone call.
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
import com.torlavex.courier.R;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.model.ExpressOrder;
import com.framework.utils.BtnUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.TextUtil;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 实时订单界面
 * 待支付
 */
public class ToBePay extends BaseOrder implements
		OnTabActivityResultListener {
	@Override
	public void initData() {
		url = URLs.BASE_URL + "order/listover";
		adapter = new ToBePayAdapter();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		refreshData();
	}

	class ToBePayAdapter extends BaseAdapter {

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
				convertView = View.inflate(mContext, R.layout.view_to_be_pay_items01, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Holders are reused across positions, so the position is rewritten on every bind;
			// onClick reads it to pick the order.
			holder.setPosition(position);
			ExpressOrder expressOrder = expressOrderS.get(position);
			
			String nickName = expressOrder.getNickName();
			// An empty nickname, or one that TextUtil.isPhone accepts, is replaced by the mobile
			// when that has 11 characters, with digits 4 to 7 starred: 12345678901 becomes
			// 123****8901. Otherwise the nickname is shown as it is.
			if (TextUtils.isEmpty(nickName)||TextUtil.isPhone(nickName)) {
				String mobile = expressOrder.getMobile();
				if (!TextUtils.isEmpty(mobile)&&mobile.length()==11) {
						// 隐藏手机号中间四位
						nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
				}
			}
			holder.name_tv.setText(nickName);
			StringBuilder temp = new StringBuilder("");
			// Slashes are dropped from the start area before the detail is appended, so "A/B" plus
			// "x" shows "ABx"; temp is then cleared for reuse.
			holder.address_tv.setText(temp.append(expressOrder.getStartAreaFullName().replace("/", "")).append(expressOrder.getStartAreaDetail()));
			temp.delete(0, temp.length());
			
			// 获取目的城市名字
			String endAreaFullName = expressOrder.getEndAreaFullName();
			int startIndex = endAreaFullName.indexOf("/");
			int end = endAreaFullName.lastIndexOf("/");
			// With two or more slashes and none at index 0, the text before the last slash is
			// shown without slashes, so "P/C/D" gives "PC"; any other name is shown unchanged.
			if (startIndex > 0 && end > 0 && end > startIndex) {
				holder.end_area_tv.setText(endAreaFullName
						.substring(0, end).replace("/", ""));
			} else {
				holder.end_area_tv.setText(expressOrder.getEndAreaFullName());
			}
			// The date line starts as the creation date in MM-dd form and is replaced by the
			// actual pickup date when one is recorded.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			Date date = DateUtils.getDate(expressOrder.getCreateTime());
			String dateStr = sdf.format(date);
			holder.date_tv.setText(dateStr);
			
			String takeExpressTimeStr = DateUtils.getHourAndMinute(expressOrder.getRealTakeDateTime());
			// A non-empty hour and minute marks a recorded pickup; otherwise the pickup line is
			// cleared so that a recycled row shows no stale text.
			if (!TextUtils.isEmpty(takeExpressTimeStr)) {
				// 已取件时显示实际取件日期
				date = DateUtils.getDate(expressOrder.getRealTakeDateTime());
				dateStr = sdf.format(date);
				holder.date_tv.setText(dateStr);
				holder.pickup_time_tv.setText(temp.append(takeExpressTimeStr).append("已取件"));
			} else {
				holder.pickup_time_tv.setText("");
			}
			
			holder.update_time_tv.setText(DateUtils.getShortDate(expressOrder.getModifyTime()));
			return convertView;
		}
		
	}
	
	class ViewHolder {
		@ViewInject(R.id.content_rl)
		RelativeLayout content_rl;
		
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
		private int position;
		@ViewInject(R.id.update_time_tv)
		TextView update_time_tv;
		
		@ViewInject(R.id.status_tv)
		TextView status_tv;
		
		@ViewInject(R.id.img_contend)
		ImageView img_contend;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		@OnClick({R.id.content_rl, R.id.address_iv, R.id.call_iv})
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.content_rl:
				// The detail opens only when BtnUtils.isFastDoubleClick() returns true; the order
				// goes with state 2, and the launch goes through the activity two levels up the
				// parent chain.
				if (BtnUtils.getInstance().isFastDoubleClick()) {
					ExpressOrder expressOrder = expressOrderS.get(position);
					bundle.putSerializable("expressOrder", expressOrder);
					bundle.putInt("state", 2);
					Activity parent = ToBePay.this.getParent().getParent();
					UIHelper.startActivity(parent, ExpressSingleDetailActivity.class, bundle);
				}
				break;
			case R.id.address_iv:
				if (BtnUtils.getInstance().isFastDoubleClick()) {
					ExpressOrder expressOrder = expressOrderS.get(position);
					String startAreaFullName = expressOrder.getStartAreaFullName();
					String startAreaDetail = expressOrder.getStartAreaDetail();
					bundle.putString("areaFullName", startAreaFullName);
					bundle.putString("areaDetail", startAreaDetail);
					UIHelper.startActivity(mContext, ExpressOrderLocation.class, bundle);
				}
				break;
			// The call action has no click check and passes the order's stored mobile, not the
			// masked form shown in the row.
			case R.id.call_iv:
				ExpressOrder expressOrder = expressOrderS.get(position);
				String mobile = expressOrder.getMobile();
				UIHelper.showTel(mContext, mobile);
				break;
			}
		}
	}
}
