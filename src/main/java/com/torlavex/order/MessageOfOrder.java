/*
 * Lists messages of type 1 a page of ten at a time, with no dividers. initData sets the endpoint,
 * the empty text id and the adapter. getData sets the empty tip, fetches page pageIndex and adds
 * it to messageS, clearing the list first when it is refreshing. The adapter binds rows from
 * messageS by position, and onDataChange empties messageS, calls loadEmpty on the list view and
 * redraws it.
 */
package com.torlavex.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnDataChangedListener;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.Message;
import com.torlavex.model.MessageList;
import com.torlavex.model.MessageResult;
import com.framework.utils.DateUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 订单信息
 * @File: MessageOfOrder.java
 */
public class MessageOfOrder extends BaseOrder implements OnDataChangedListener{
	/**
	 * The one backing list shared by getData, the adapter and onDataChange.
	 */
	private List<Message> messageS = new ArrayList<Message>();
	
	/**
	 * @Description:初始化数据
	 */
	public void initData() {
		// Stored in the inherited url field, which getData later reads.
		url=URLs.COMMON_URL + "message/get";
		emptyId=R.string.no_order_message;
		adapter = new MessageAdapter();
	}
	/**
	 * @Description:填充view
	 */
	public void fillView() {
		super.fillView();
		search_result_lv.setDividerHeight(0);
	}
	
	@Override
	protected void getData() {
		// The empty tip is set before every request, so it is already in place if the empty view
		// appears before any data has arrived.
		tv_tips.setText(R.string.listview_empty_text_message_list);
		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("pageNow", pageIndex + "");
		// Type 1 selects this screen's messages; MessageOfFund sends type 2 to the same endpoint.
		params.addQueryStringParameter("MessageType", "1");
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageResult mr = MessageResult.parse(responseInfo.result);
				if(mr.getCode()==0){
					MessageList messageList = MessageList.parse(mr.getData());
					List<Message> messages = messageList.getList();
					// The count for this page alone goes to changeListView, and localRecord gets
					// the running total; for example, a second page of 3 gives 3 and 13.
					int currentRecord = messages.size();
					totalRecord = messageList.getTotal();
					// 2: list is refreshing
					if (search_result_lv.getState() == 2) {
						// Cleared only during a refresh (state 2), so load-more keeps the earlier
						// pages.
						messageS.clear();
					}
					messageS.addAll(messages);
					localRecord = messageS.size();
					changeListView(currentRecord);
					if (messageS.size() == 0) {
						tv_tips.setText(R.string.listview_empty_text_message_list);
						empty_view.setVisibility(View.VISIBLE);
					} else {
						empty_view.setVisibility(View.GONE);
					}
				}else if (mr.getCode() == Constant.LOGIN_CONFLICT) {//账号是否登录判断
					UIHelper.startActivity(mContext,LoginConflict.class);
				}else{
					onError(mr.getMsg());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				onError(getResources().getString(R.string.net_work_error));
			}
		});
	}
	
	class ViewHolder {
		private int position;
		public int getPosition() {
			return position;
		}
		
		public void setPosition(int position) {
			this.position = position;
		}
		@ViewInject(R.id.message_time_tv)
		TextView message_time_tv;// 时间
		@ViewInject(R.id.message_content_tv)
		TextView message_content_tv;// 消息
		
	}
	
	class MessageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return messageS.size();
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
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.view_message_center_items, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Message me = messageS.get(position);
			holder.message_content_tv.setText(me.getMessageContent());
			// createTime is reformatted from YYYYMMDDHHMMSS to YYYYMMDDHHMM before display.
			holder.message_time_tv.setText(DateUtils.getInstanse().typeTotype(me.getCreateTime(), DateUtils.YYYYMMDDHHMMSS, DateUtils.YYYYMMDDHHMM)+"");
			holder.setPosition(position);
			return convertView;
		}
		
	}

	@Override
	public void onDataChange() {
		messageS.clear();
		// loadEmpty is called after the clear and before the adapter is notified, so the list view
		// resets along with the data.
		search_result_lv.loadEmpty();
		adapter.notifyDataSetChanged();
	}
}
