/*
 * Shows one express order to the courier and lets the courier manage it according to its state: 1
 * waiting for pickup, 2 awaiting payment, 3 finished, 4 cancelled. initData reads the order and
 * state from the intent and calls getOrderDetail. That call's success callback replaces the order
 * and bill list, may promote state 2 to 3, and then runs initCommonTop. initCommonTop binds the
 * shared header, runs the setup for the current state and ends in showMoreDetail. The running
 * total expressFee is shared state: adding, editing and deleting bills each adjust it and push it
 * into the order and the bottom bar, and back navigation returns the updated order to the caller.
 */
package com.torlavex.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.mine.NormalQuestionActivity;
import com.torlavex.model.ExpressBill;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;
import com.torlavex.mywallet.AddExpressOrder;
import com.torlavex.order.view.AddOrder;
import com.torlavex.order.view.OrderButtom;
import com.torlavex.util.Util;
import com.framework.pullrefresh.ui.PullToRefreshBase;
import com.framework.pullrefresh.ui.PullToRefreshScrollView;
import com.framework.swipe.SwipeLayout;
import com.framework.swipe.adapters.BaseSwipeAdapter;
import com.framework.utils.ArithUtil;
import com.framework.utils.BtnUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.TextUtil;
import com.framework.utils.UIHelper;
import com.framework.widget.CustomProgressDialog;
import com.framework.widget.ListViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**  
 * @Title: ExpressSingleDetailActivity.java
 * @Description: 快递单详情列表
 */
public class ExpressSingleDetailActivity extends BaseActivity {

	private TextView express_detail_order_number_tv;//订单单号tv
	private TextView express_detail_order_accept_time_tv;//订单接单时间 
	private TextView express_detail_order_customer_name_tv;//客户名称 
	private ImageView express_detail_order_call_iv;//拨打电话
	private TextView express_detail_order_customer_address_tv;//客户地址
	private View express_detail_order_desc_ll;//订单描述信息
	private TextView express_detail_order_end_area_tv;//目的地区域
	private TextView express_detail_order_amount_tv;//已下单详情：快递单数、件数
	private TextView express_detail_order_weight_tv;//订单重量
	private TextView express_detail_order_take_time_tv;//订单取件时间
	private TextView express_detail_order_state_tv;//设置状态标签
	private ImageView express_order_des_iv;//快递标识	

	private RelativeLayout express_detail_wait_pay;//待收款
	private TextView express_detail_wait_pay_price_tv;//待收款服务费
	private TextView express_detail_wait_pay_price_desc_tv;//待收款订单详情
	private TextView express_detail_wait_pay_order_count_tv;//待收款订单详情：快递单数、件数

	private RelativeLayout express_detail_finish;//已完成
	private TextView express_detail_finish_price_tv;//已完成服务费
	private TextView express_detail_finish_price_desc_tv;//已完成服务费详情
	private TextView express_detail_finish_order_count_tv;//已完成服务费详情：快递单数、件数
	private TextView express_detail_finish_award_tv;//已完成服务费：奖励

	private ListViewForScrollView expressBillSListview;//快递单列表

	private RelativeLayout express_detail_cancel;//已取消
	private TextView express_detail_cancel_reason_tv;//已取消：备注
	private TextView tv_others;//已取消：原因

	private AddOrder add_order_item;
	private OrderButtom order_buttom;
	private ScrollView scrollview_order;
	private PullToRefreshScrollView scrollview_order_detail;
	/**
	 * Inflated in initView with no parent; initWaitPay looks up the wait-pay views inside it and
	 * shows that layout in the pull-to-refresh scroll view.
	 */
	public View view_wait_pay;
	private CustomProgressDialog loadingDialog;

	private ExpressBillAdapter adapter;//快递单适配器
	/**
	 * Order being shown. It comes from the intent first, is replaced by each successful
	 * getOrderDetail response, and is handed back to the caller on back navigation.
	 */
	private ExpressOrder expressOrder;
	/**
	 * Bills listed by the adapter. getCount and fillValues read this field on every call, so
	 * reassigning it, as getOrderDetail does, is picked up by the next notifyDataSetChanged.
	 */
	private List<ExpressBill> expressBills = new ArrayList<ExpressBill>();
	/**
	 * Two-decimal money format used for the amounts shown, e.g. 5 becomes "5.00" and 0.5 becomes
	 * "0.50".
	 */
	private DecimalFormat format = new DecimalFormat("#0.00");
	/**
	 * Running total of the order, seeded from the intent's order fee in initData. Each added bill
	 * adds its fee, each edit swaps the old fee for the new one, and each delete subtracts the
	 * fee, every change going through ArithUtil.add.
	 */
	private double expressFee = 0.00;//快递费用
	/**
	 * Screen mode from the intent, 1 when absent: 1 waiting for pickup, 2 awaiting payment, 3
	 * finished, 4 cancelled. getOrderDetail turns 2 into 3 once the order's pay status is 3.
	 */
	private int state;
	/**
	 * Time of the last delete tap; the delete callbacks measure against it so the progress dialog
	 * stays up for at least durationTime milliseconds.
	 */
	private long lastTime;
	private long durationTime = 1000;//删除提示最短显示时间
	/**
	 * Bill most recently added or opened for editing. The edit branch of onActivityResult
	 * subtracts this bill's fee before adding the returned one, so it must still hold the bill
	 * that was opened.
	 */
	private ExpressBill expressBill;

	private static final int ADD_EXPRESS_BILL = 1;//添加快递单
	protected static final int EDIT_EXPRESS_BILL = 2;//编辑快递单
	/**
	 * Message 1 scrolls the waiting-pickup scroll view to the bottom. It is sent with a 100 ms
	 * delay after a new adapter is set, so the scroll runs on a later message rather than inside
	 * the current call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				scrollview_order.fullScroll(ScrollView.FOCUS_DOWN);
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * A cancel screen returning ResultCode under RequestCode makes this screen report
	 * ResultCode_tobereceice and finish. When data is present, the add branch appends the returned
	 * bill, adds its fee, enables the confirm button, rebuilds the adapter and schedules the
	 * scroll.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if (requestCode == UserConstant.RequestCode && resultCode == UserConstant.ResultCode) {
			setResult(UserConstant.ResultCode_tobereceice);
			finish();			
		}
		if (data != null) {
			switch (requestCode) {
			case ADD_EXPRESS_BILL://添加，之后同样按编辑流程刷新
				expressBill = (ExpressBill) data.getSerializableExtra("expressBill");				
				MyLog.d("api_expressBill="+expressBill.toString());
				expressBills.add(expressBill);
				expressFee = ArithUtil.add(expressFee, expressBill.getFree());
				expressOrder.setFee(expressFee);
				order_buttom.setTv_sum_pay(format.format(expressFee));
				MyLog.d("api___order_buttom_sum_pay="+format.format(expressFee));				
				order_buttom.getBtn_add_order_finish().setEnabled(true);
				adapter = new ExpressBillAdapter();
				expressBillSListview.setAdapter(adapter);
				handler.sendEmptyMessageDelayed(1, 100L);
			// Also reached directly from the add branch, which has no break. There the bill just
			// added is subtracted and added back, so the total changes by its fee once: a 10.00
			// total with a new 5.00 bill goes to 15.00, down to 10.00, and back to 15.00.
			case EDIT_EXPRESS_BILL://编辑
				//先减后加
				expressFee  = ArithUtil.add(expressFee, -expressBill.getFree());
				expressBill = (ExpressBill) data.getSerializableExtra("expressBill");
				// indexOf matches the returned bill by equals, and the returned bill then takes
				// the old one's place at that same index, keeping the list order.
				int index = expressBills.indexOf(expressBill);
				expressBills.remove(index);
				expressBills.add(index, expressBill);
				
				expressFee = ArithUtil.add(expressFee, expressBill.getFree());
				expressOrder.setFee(expressFee);
				order_buttom.setTv_sum_pay(format.format(expressFee));
				MyLog.d("api___order_buttom_sum_pay__bill="+format.format(expressFee));				
				adapter = new ExpressBillAdapter();
				expressBillSListview.setAdapter(adapter);
				break;
			default:
				break;
			}
			
		}
	}


	/**
	 * Reports the order to the caller with result code 400. The order status is set to -2 when at
	 * least one bill exists and to 2 when the list is empty.
	 */
	@Override
	public void goBack(View v) {
		super.goBack(v);
		UserConstant.flagDouble = true;
		if (expressBills.size() > 0) {
			expressOrder.setOrderStatus(-2);				
		}else {
			expressOrder.setOrderStatus(2);
		}
		Intent intent = new Intent();
		intent.putExtra("expressOrder", expressOrder);				
		UIHelper.setResult(mContext, 400,intent);
	}

	/**
	 * Handles the first press of the hardware back key (repeat count 0) the same way as goBack,
	 * with the same status choice and result 400, and then finishes. Every other key is passed to
	 * the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UserConstant.flagDouble = true;
			if (expressBills.size() > 0) {
				expressOrder.setOrderStatus(-2);				
			}else {
				expressOrder.setOrderStatus(2);
			}
			Intent intent = new Intent();
			intent.putExtra("expressOrder", expressOrder);				
			UIHelper.setResult(mContext, 400,intent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}	

	/**
	 * Requires the intent to carry an ExpressOrder under "expressOrder", because its fee is read
	 * at once. The screen is filled only after getOrderDetail's response arrives.
	 */
	@Override
	public void initData() {		
		Intent intent = getIntent();
		expressOrder = (ExpressOrder) intent.getSerializableExtra("expressOrder");
		state = intent.getIntExtra("state", 1);
		expressFee = expressOrder.getFee();
		UserConstant.flagDouble = true;
		getOrderDetail();
	}	

	/**
	 * Binds only the containers shared by all states and inflates the wait-pay layout; the header
	 * and per-state views are bound later, in initCommonTop.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_express_single_detail);
		DMApplication.putActivity(this);
		UserConstant.flagDouble = true;
		scrollview_order_detail = (PullToRefreshScrollView) findViewById(R.id.scrollview_order_detail);
		scrollview_order = (ScrollView) findViewById(R.id.scrollview_order);
		view_wait_pay = View.inflate(this, R.layout.view_express_detail_wait_pay, null);
		express_detail_finish = (RelativeLayout) findViewById(R.id.express_detail_finish);
		express_detail_cancel = (RelativeLayout) findViewById(R.id.express_detail_cancel);
		add_order_item = (AddOrder) findViewById(R.id.add_order_item);
		order_buttom = (OrderButtom) findViewById(R.id.order_buttom);
	}

	/**
	 * The location, bill-list and cancel actions run only when isFastDoubleClick() returns true.
	 * Cancel opens CancelExpressBillActivity for a result under UserConstant.RequestCode, and
	 * onActivityResult answers that result by finishing.
	 */
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.head_right_tv:
			moreOperation.showAsDropDown(v, -UIHelper.Dp2Px(mContext, 60), -20);
			break;
		case R.id.express_detail_order_call_iv://拨打电话
			String mobile = expressOrder.getMobile();//给user打电话	
			UIHelper.showTel(mContext, mobile);
			break;
		case R.id.express_detail_order_location_iv:
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				String areaFullName = expressOrder.getStartAreaFullName();
				String areaDetail = expressOrder.getStartAreaDetail();
				bundle.putString("areaFullName", areaFullName);
				bundle.putString("areaDetail", areaDetail);
				UIHelper.startActivity(mContext, ExpressOrderLocation.class,bundle);
			}
			break;
		case R.id.express_detail_finish_order_count_tv:
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				bundle.putSerializable("expressBills", (Serializable)expressBills);
				UIHelper.startActivity(mContext, ExpressBills.class,bundle);
			}
			break;
		// Same action as the finished-state count label: both pass the current expressBills list
		// to ExpressBills.
		case R.id.express_detail_wait_pay_order_count_tv:
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				bundle.putSerializable("expressBills", (Serializable)expressBills);
				UIHelper.startActivity(mContext, ExpressBills.class,bundle);
			}
			break;
		case R.id.more_operation_one_tv://常见问题
			moreOperation.dismiss();
			startActivity(new Intent(mContext, NormalQuestionActivity.class).putExtra("text", "常见问题"));
			break;
		case R.id.more_operation_two_tv://投诉电话
			moreOperation.dismiss();
			UIHelper.showTel(mContext, "4000000000");
			break;
		case R.id.more_operation_three_tv://取消
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				moreOperation.dismiss();			
				Bundle cancelBundle = new Bundle();
				cancelBundle.putString("orderid", expressOrder.getExpressOrderId()+"");
				UIHelper.startActivityForResult(mContext, CancelExpressBillActivity.class, UserConstant.RequestCode, cancelBundle);
			}
			break;
		}
	}

	/**
	 * @Title: initWaitTake 
	 * @Description: 初始化待接单
	 * @return void
	 */
	private void initWaitTake() {
		// Shows the add-order block and the bottom bar used to add bills and confirm the pickup.
		add_order_item = (AddOrder) findViewById(R.id.add_order_item);
		add_order_item.setVisibility(View.VISIBLE);
		order_buttom.setVisibility(View.VISIBLE);		
		// Opens AddExpressOrder with the order and the current bills; the bill it returns is
		// handled in the ADD_EXPRESS_BILL branch of onActivityResult.
		add_order_item.getRelativeAddOrder().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BtnUtils.getInstance().isFastDoubleClick()) {					
					Bundle bundle = new Bundle();
					bundle.putSerializable("expressOrder", expressOrder);
					bundle.putSerializable("expressBills", (Serializable) expressBills);
					UIHelper.startActivityForResult(mContext, AddExpressOrder.class, ADD_EXPRESS_BILL, bundle);
				}
			}
		});
		order_buttom.setTv_sum_pay(format.format(expressFee));
		order_buttom.getBtn_add_order_finish().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BtnUtils.getInstance().isFastDoubleClick()) {
					// The confirm button is disabled before the request; both confirmOrder network
					// callbacks enable it again.
					order_buttom.getBtn_add_order_finish().setEnabled(false);
					confirmOrder();
				}
			}
		});
		// pickType 2 or 3 shows the surcharge row, labelled 夜间费 for 3 and 加急费 for 2; any other
		// type hides the row. showMoreDetail later overwrites the amount here with the two-decimal
		// form.
		int pickType = expressOrder.getPickType();
		if (pickType == 2 || pickType == 3) {			
			add_order_item.setServiceCostRlVisiable(View.VISIBLE);
			if (pickType == 3) {
				add_order_item.setServiceTips("夜间费");
			}else {
				add_order_item.setServiceTips("加急费");
			}
			add_order_item.setServiceCostTvText(""+DateUtils.getInstanse().getDouble(expressOrder.getServiceAmount()));
		}else {
			add_order_item.setServiceCostRlVisiable(View.GONE);
		}

		expressBillSListview = add_order_item.getListViewForScrollView();
		adapter = new ExpressBillAdapter();
		expressBillSListview.setAdapter(adapter);		
		// Tapping a bill stores it in expressBill before opening ExpressBillDetail under
		// EDIT_EXPRESS_BILL; the edit branch relies on that stored bill to take the old fee off
		// the total.
		expressBillSListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				expressBill = expressBills.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bill", expressBill);
				UIHelper.startActivityForResult(mContext, ExpressBillDetail.class,EDIT_EXPRESS_BILL,bundle);				
			}
		});		
		handler.sendEmptyMessageDelayed(1, 100L);
	}

	/**
	 * @Title: initWaitPay 
	 * @Description: 初始化待收款
	 * @return void
	 */
	private void initWaitPay() {	
		// Needs express_detail_order_state_tv, which initCommonTop binds before it calls this
		// method. The pull-to-refresh content is cleared and replaced by the wait-pay layout, and
		// the bottom bar is hidden.
		express_detail_wait_pay = (RelativeLayout) view_wait_pay.findViewById(R.id.relative_express_detail_wait_pay);
		express_detail_wait_pay_price_tv = (TextView) view_wait_pay.findViewById(R.id.express_detail_wait_pay_price_tv);		
		express_detail_wait_pay_price_desc_tv = (TextView) view_wait_pay.findViewById(R.id.express_detail_wait_pay_price_desc_tv);
		express_detail_wait_pay_order_count_tv = (TextView) view_wait_pay.findViewById(R.id.express_detail_wait_pay_order_count_tv);		

		// Shows the running total; the breakdown and bill count are filled afterwards by the state
		// 2 branch of showMoreDetail.
		express_detail_wait_pay_price_tv.setText(format.format(expressFee));
		express_detail_order_state_tv.setText("待收款");
		express_detail_wait_pay.setVisibility(View.VISIBLE);
		scrollview_order_detail.getRefreshableView().removeAllViews();
		scrollview_order_detail.getRefreshableView().addView(express_detail_wait_pay);
		order_buttom.setVisibility(View.GONE);
	}		

	/**
	 * @Title: initFinish 
	 * @Description: 初始化已完成
	 * @return void
	 */
	private void initFinish() {
		// When the pay type equals "0099" the reward line is hidden; for any other pay type it
		// shows the courier rebate in yuan. Uses the finished-state views bound in the state 3
		// branch of initCommonTop.
		if (expressOrder.getPayType().equals("0099")) {
			express_detail_finish_award_tv.setVisibility(View.GONE);
		}else {			
			express_detail_finish_award_tv.setText("获得奖励"+DateUtils.getInstanse().getDouble(expressOrder.getCourierRebet())+"元");
			express_detail_finish_award_tv.setVisibility(View.VISIBLE);
		}	
		// Placeholder count; showMoreDetail replaces it with the real bill count right after this
		// method returns.
		express_detail_finish_order_count_tv.setText("1个快递单>");
		add_order_item.setVisibility(View.GONE);
		order_buttom.setVisibility(View.GONE);
		express_detail_cancel.setVisibility(View.GONE);
		express_detail_finish.setVisibility(View.VISIBLE);
	}

	/**
	 * @Title: initCancel 
	 * @Description: 初始化已取消
	 * @return void
	 */
	private void initCancel() {
		// Binds the cancel-reason views that the state 4 branch of showMoreDetail fills, and shows
		// the cancel block while hiding the finished, add-order and bottom-bar views.
		express_detail_order_state_tv.setText("已取消");
		tv_others = (TextView) findViewById(R.id.tv_others);
		express_detail_cancel_reason_tv = (TextView) findViewById(R.id.express_detail_cancel_reason_tv);
		express_detail_finish.setVisibility(View.GONE);
		add_order_item.setVisibility(View.GONE);
		order_buttom.setVisibility(View.GONE);
		express_detail_cancel.setVisibility(View.VISIBLE);			
	}

	/**
	 * @Title: initCommonTop 
	 * @Description: 初始化共同的布局
	 * @return void
	 */
	private void initCommonTop() {
		// Runs after every successful load, including pull-to-refresh reloads, so the header views
		// are bound and filled again each time.
		express_detail_order_number_tv = (TextView) findViewById(R.id.express_detail_order_number_tv);
		express_detail_order_accept_time_tv = (TextView) findViewById(R.id.express_detail_order_accept_time_tv);		
		express_detail_order_customer_name_tv = (TextView) findViewById(R.id.express_detail_order_customer_name_tv);
		express_detail_order_call_iv = (ImageView) findViewById(R.id.express_detail_order_call_iv);
		express_detail_order_customer_address_tv = (TextView) findViewById(R.id.express_detail_order_customer_address_tv);		
		express_detail_order_desc_ll = findViewById(R.id.express_detail_order_desc_ll);
		express_detail_order_end_area_tv  = (TextView) findViewById(R.id.express_detail_order_end_area_tv);
		express_detail_order_amount_tv = (TextView) findViewById(R.id.express_detail_order_amount_tv);
		express_detail_order_weight_tv = (TextView) findViewById(R.id.express_detail_order_weight_tv);
		express_detail_order_take_time_tv = (TextView) findViewById(R.id.express_detail_order_take_time_tv);
		express_order_des_iv  = (ImageView) findViewById(R.id.express_order_des_iv);
		express_detail_order_state_tv = (TextView) findViewById(R.id.express_detail_order_state_tv);
		// One builder is reused for several labels and cleared with delete(0, length) between
		// them. The cancelled branch below depends on what is left in it.
		StringBuilder temp = new StringBuilder("");
		if (null != expressOrder) {
			express_detail_order_number_tv.setText(temp.append("单号  ").append(expressOrder.getOrderNo()));
			temp.delete(0, temp.length());
			String acceptTime = DateUtils.getShortDate(expressOrder.getCreateTime());
			if (!TextUtils.isEmpty(acceptTime)) {
				express_detail_order_accept_time_tv.setText(acceptTime);
			}			

			// Masks an 11-character mobile when the nickname is empty or phone-like: "12345678901"
			// becomes "123****8901". A mobile of any other length leaves the nickname unchanged.
			String nickName = expressOrder.getNickName();
			if (TextUtils.isEmpty(nickName) || TextUtil.isPhone(nickName)) {					
				String mobile = expressOrder.getMobile();
				if (!TextUtils.isEmpty(mobile) && mobile.length()==11) {
					nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
				}				
			}
			express_detail_order_customer_name_tv.setText(nickName);

			String startAreaFullName = expressOrder.getStartAreaFullName();
			// Every slash is removed from the start area before the detail is appended, e.g.
			// "A/B/C" followed by "D" gives "ABCD".
			express_detail_order_customer_address_tv.setText(temp.append(startAreaFullName.replace("/", "")).append(expressOrder.getStartAreaDetail()));
			temp.delete(0, temp.length());

			String endAreaFullName = expressOrder.getEndAreaFullName();
			// "A/B/C" becomes "AB/C" once the first slash is dropped, and is then cut at the next
			// slash to "AB"; "A/B" gives "AB". A name that starts with a slash, or has none, is
			// shown unchanged.
			if (!TextUtils.isEmpty(endAreaFullName) && endAreaFullName.indexOf("/") > 0) {
				endAreaFullName = endAreaFullName.replaceFirst("/", "");
				int nextSlashIndex = endAreaFullName.indexOf("/");
				if (nextSlashIndex > 0) {
					express_detail_order_end_area_tv.setText(endAreaFullName.substring(0, nextSlashIndex));
				}else {
					express_detail_order_end_area_tv.setText(endAreaFullName);
				}			
			}else {
				express_detail_order_end_area_tv.setText(endAreaFullName);
			}
			express_detail_order_amount_tv.setText(temp.append(expressOrder.getCount()).append("单"));
			temp.delete(0, temp.length());
			express_detail_order_weight_tv.setText(""+Util.getWeight(expressOrder.getWeightScope()));
			//快递标识
			if (expressOrder.getPickType() == 2) {//加急
				express_order_des_iv.setImageResource(R.drawable.icon_expedite_white);
			}else if (expressOrder.getPickType() == 3) {//夜间
				express_order_des_iv.setImageResource(R.drawable.icon_night_white);
			}else {	//普通件
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
				String date = dateFormat.format(DateUtils.getDate(expressOrder.getCreateTime()));
				express_detail_order_take_time_tv.setText(temp.append(date).append(" 9:00-18:00取件"));
			}

			MyLog.d("api_time="+expressOrder.getTakeExpressTime());
			// The take time is parsed first with the YYYYMMDDHHMMSS pattern in the Chinese locale.
			// When that yields an empty string, the MMMdyyyhhmmssaaa pattern in the US locale is
			// tried; both give MMDDHHMM output.
			String takeTime = DateUtils.typeTotype(expressOrder.getTakeExpressTime(), DateUtils.YYYYMMDDHHMMSS, DateUtils.MMDDHHMM,Locale.CHINA);
			MyLog.d("api_time_Locale.CHINA="+takeTime);
			if (TextUtils.isEmpty(takeTime)) {
				takeTime = DateUtils.typeTotype(expressOrder.getTakeExpressTime(), DateUtils.MMMdyyyhhmmssaaa, DateUtils.MMDDHHMM,Locale.US);
			}
			MyLog.d("api_time_Locale.US="+takeTime);
			String realTakeTime = DateUtils.getShortDate(expressOrder.getRealTakeDateTime());
			// Each branch picks which scroll container is visible and runs its state's setup; the
			// take-time label is replaced when a time is available.
			switch (state) {
			case 1://待接单
				express_detail_order_desc_ll.setVisibility(View.VISIBLE);
				scrollview_order.setVisibility(View.VISIBLE);
				scrollview_order_detail.setVisibility(View.GONE);
				initWaitTake();
				// Only this state sets the third menu entry to 取消, which onClick turns into the
				// cancel screen.
				moreOperation.setMenu(3, "取消");	
				if (!TextUtils.isEmpty(takeTime)) {
					temp.delete(0, temp.length());
					temp.append(takeTime);
					temp.append("前取件");
					express_detail_order_take_time_tv.setText(temp.toString());
				}
				break;
			case 2://待收款
				// State 2 is the only mode that listens for the refresh broadcast and allows
				// pull-to-refresh; both lead back to getOrderDetail.
				setReceiverInit();
				scrollview_order.setVisibility(View.GONE);
				scrollview_order_detail.setVisibility(View.VISIBLE);	
				setPullRefreshScrollViewLister();	
				initWaitPay();		
				if (!TextUtils.isEmpty(realTakeTime)) {
					temp.delete(0, temp.length());
					temp.append(realTakeTime);
					temp.append("已取件");
					express_detail_order_take_time_tv.setText(temp.toString());	
				}								
				break;
			case 3://已完成
				scrollview_order.setVisibility(View.VISIBLE);
				scrollview_order_detail.setVisibility(View.GONE);
				express_detail_order_state_tv.setText("已完成");
				// The finished-state views are bound here because initFinish and the state 3
				// branch of showMoreDetail use them right after.
				express_detail_finish_price_tv = (TextView) findViewById(R.id.express_detail_finish_price_tv);
				express_detail_finish_price_desc_tv = (TextView) findViewById(R.id.express_detail_finish_price_desc_tv);
				express_detail_finish_order_count_tv = (TextView) findViewById(R.id.express_detail_finish_order_count_tv);				
				express_detail_finish_award_tv  = (TextView) findViewById(R.id.express_detail_finish_award_tv);
				if (!TextUtils.isEmpty(realTakeTime)) {
					temp.delete(0, temp.length());
					temp.append(realTakeTime);
					temp.append("已取件");
					express_detail_order_take_time_tv.setText(temp.toString());
				}
				break;
			case 4://已取消
				scrollview_order.setVisibility(View.VISIBLE);
				scrollview_order_detail.setVisibility(View.GONE);
				express_detail_order_call_iv.setVisibility(View.GONE);
				initCancel();
				express_detail_order_desc_ll.setVisibility(View.VISIBLE);
				// When takeTime is empty, temp still holds earlier text: for an ordinary pickup
				// that is the date and the 9:00-18:00 window, and for pickType 2 or 3 it is empty,
				// which clears the label.
				if (!TextUtils.isEmpty(takeTime)) {
					temp.delete(0, temp.length());
					temp.append(takeTime);
					temp.append("前取件");					
				}
				express_detail_order_take_time_tv.setText(temp.toString());
				break;

			default:
				break;
			}			
		}
		// Runs after the state branch because it fills the views that branch bound.
		showMoreDetail();
	}

	/**
	 * Month-day hour:minute format used only for the pull-to-refresh timestamp.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * @Title: setLastUpdateTime 
	 * @Description: 设置刷新时间
	 * @return void
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		scrollview_order_detail.setLastUpdatedLabel(text);
	}

	/**
	 * @Title: formatDateTime 
	 * @Description: 格式化时间
	 * @param time
	 * @return
	 * @return String
	 */
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * @Title: setPullRefreshScrollViewLister 
	 * @Description: 设置刷新界面
	 * @return void
	 */
	private void setPullRefreshScrollViewLister() {
		// 设置下拉刷新
		scrollview_order_detail.setPullRefreshEnabled(true);
		// Pull-up and scroll loading are off; only pull-down refresh is used, and it reloads the
		// whole order.
		scrollview_order_detail.setPullLoadEnabled(false);
		scrollview_order_detail.setScrollLoadEnabled(false);
		setLastUpdateTime();
		// 下拉刷新，获取更新的数据
		scrollview_order_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			//下拉刷新时调用该函数
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// getOrderDetail ends the refresh animation in both its success and failure
				// callbacks.
				setLastUpdateTime();
				getOrderDetail();
			}

			//上拉加载时调用该函数
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	/**
	 * Service surcharge read from the order in showMoreDetail; it is subtracted from expressFee to
	 * get the plain express fee in the breakdown.
	 */
	private double serviceAmount;

	/**
	 * @Title: showMoreDetail 
	 * @Description: 展示详情信息
	 * @return void
	 */
	private void showMoreDetail() {
		StringBuilder temp = new StringBuilder("");
		serviceAmount = expressOrder.getServiceAmount();
		// With expressFee 18.00, serviceAmount 5.00 and pickType 2 this gives "快递费13.00+加急费5.00".
		// Other pick types show only the 快递费 part, still with the service amount subtracted.
		temp.append("快递费").append(format.format(ArithUtil.add(expressFee, -serviceAmount)));		
		if (expressOrder.getPickType() == 2) {
			temp.append("+加急费").append(format.format(serviceAmount));
		}else if (expressOrder.getPickType() == 3) {
			temp.append("+夜间费").append(format.format(serviceAmount));
		}
		// Each state fills views bound earlier by initCommonTop or its setup method. State 3 runs
		// initFinish first, so its placeholder count is then overwritten.
		switch (state) {
		case 1://待接单
			add_order_item.setServiceCostTvText(format.format(serviceAmount));			
			break;
		case 2://待收款
			express_detail_wait_pay_price_desc_tv.setText(temp.toString());			
			// The count is the size of the order's own bill list, not of expressBills.
			express_detail_wait_pay_order_count_tv.setText(new StringBuilder().append(expressOrder.getBills().size()).append("个快递单>"));		
			break;
		case 3://已完成
			initFinish();
			order_buttom.setVisibility(View.GONE);
			express_detail_finish_price_tv.setText(format.format(expressFee));
			express_detail_finish_price_desc_tv.setText(temp.toString());
			express_detail_finish_order_count_tv.setText(new StringBuilder().append(expressOrder.getBills().size()).append("个快递单>"));
			break;
		case 4://已取消
			order_buttom.setVisibility(View.GONE);
			express_detail_cancel_reason_tv.setVisibility(View.VISIBLE);
			// Reason types "1" to "4" map to fixed texts, while "5" and any other value show 其它原因.
			// Nothing is written when the order has no cancel log.
			if (null != expressOrder.getCancelLog()) {
				if (expressOrder.getCancelLog().getReasonType().equals("1")) {
					tv_others.setText("与快递猿友好协商，取消订单");
				} else if (expressOrder.getCancelLog().getReasonType().equals("2")) {
					tv_others.setText("投诉快递猿没有来");
				}else if (expressOrder.getCancelLog().getReasonType().equals("3")) {
					tv_others.setText("用户个人原因");
				}else if (expressOrder.getCancelLog().getReasonType().equals("4")) {
					tv_others.setText("无法按时取件");
				}else if (expressOrder.getCancelLog().getReasonType().equals("5")) {
					tv_others.setText("其它原因");
				}else {
					tv_others.setText("其它原因");
				}
				express_detail_cancel_reason_tv.setText(""+expressOrder.getCancelLog().getReasonRemark());
			}
			break;
		}
	}

	@Override
	public void fillView() {
		// Sets the header and the second menu entry, which onClick handles as the complaint phone
		// call.
		head_title_tv.setText("订单详情");
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setVisibility(View.VISIBLE);
		moreOperation.setMenu(2, "投诉");
	}

	/**
	 * @Title: getOrderDetail 
	 * @Description: 获取快递单详情
	 * @return void
	 */
	private void getOrderDetail() {
		// Loads the order by id. Code 0 replaces the order and rebuilds the screen through
		// initCommonTop, and the login-conflict code opens LoginConflict. Any other code, and any
		// exception during parsing or the rebuild, shows the network error toast.
		RequestParams params = DMApplication.getParams_2();
		params.addQueryStringParameter("ExpressOrderId", expressOrder.getExpressOrderId());
		DMApplication.httpUtils.send(HttpRequest.HttpMethod.GET,URLs.BASE_URL +"order/detail",params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Ends the pull-down animation before parsing, so it stops even when the
					// response cannot be used.
					if (scrollview_order_detail != null) {
						scrollview_order_detail.onPullDownRefreshComplete();
					}
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api_onSuccess="+responseInfo.result);
					if (result.getCode() == 0) {
						expressOrder = ExpressOrder.parse(result.getData());	
						// expressBills is reassigned only when the response carries bills;
						// otherwise the current list stays.
						if (null != expressOrder.getBills()) {
							expressBills = expressOrder.getBills();
							if (null != adapter) {
								adapter.notifyDataSetChanged();
							}
						}
						// An order in state 2 whose pay status is 3 is shown as finished from now
						// on.
						if (state == 2 && expressOrder.getPayStatus() == 3) {
							state = 3;
						}
						initCommonTop();
					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext,LoginConflict.class);
					} else {
						UIHelper.ToastMessage(mContext, R.string.net_work_error);
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLog.d("api_onFailure="+msg);
				if (scrollview_order_detail != null) {
					scrollview_order_detail.onPullDownRefreshComplete();
				}
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

	/**
	 * @Title: confirmOrder 
	 * @Description: 确认取件
	 * @return void
	 */
	protected void confirmOrder() {
		// Needs at least one bill; with none, only a toast is shown and no request is sent.
		if (expressBills.size() <= 0) {
			UIHelper.ToastMessage(mContext, "请添加快递单！");
			return;
		}
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("ExpressOrderId", expressOrder.getExpressOrderId());
		String confirmOrderUrl = URLs.BASE_URL + "order/confirmOrder";
		// Code 0 shows a toast, sends the "com.my.order.receiver" broadcast and reports result
		// 200. The login-conflict code opens LoginConflict, and any other code only enables the
		// button again.
		DMApplication.httpUtils.send(HttpRequest.HttpMethod.POST,confirmOrderUrl,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyLog.d("api_onSuccess="+responseInfo.result);
				MessageResult result = MessageResult.parse(responseInfo.result);
				order_buttom.getBtn_add_order_finish().setEnabled(true);
				if (result.getCode() == 0) {
					Intent intent = new Intent();
					UIHelper.ToastMessage(mContext, "确认取件成功！");
					sendBroadcast(new Intent("com.my.order.receiver"));
					UIHelper.setResult(mContext, 200,intent);		
				} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
					UIHelper.startActivity(mContext,LoginConflict.class);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				order_buttom.getBtn_add_order_finish().setEnabled(true);
				MyLog.d("api_onFailure="+msg);
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}
		});
	}

	/**
	 * @Title: deleteExpressBillByBillId 
	 * @Description: 删除某个快递单
	 * @param position
	 * @param swipeLayout
	 * @return void
	 */
	protected void deleteExpressBillByBillId(final int position, final SwipeLayout swipeLayout) {
		// position is the index into expressBills at tap time; the id sent here and the bill
		// removed in handleResult are both read by that index.
		String deleteBillUrl = URLs.BASE_URL+ "order/deleteExpressBillByBillId";
		RequestParams params = DMApplication.getParams_2();	
		params.addBodyParameter("ExpressOrderId",expressOrder.getExpressOrderId());
		params.addBodyParameter("ExpressBillId",expressBills.get(position).getExpressBillId());
		DMApplication.httpUtils.send(HttpRequest.HttpMethod.POST, deleteBillUrl, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final MessageResult result = MessageResult.parse(responseInfo.result);
				final long currentTime = System.currentTimeMillis();				
				// Keeps the dialog up for at least durationTime: a reply 300 ms after the tap is
				// handled 700 ms later, while a reply after 1200 ms is handled at once.
				if ((currentTime - lastTime) < durationTime) {
					expressBillSListview.postDelayed(new Runnable() {
						@Override
						public void run() {
							handleResult(position, swipeLayout, result);						}
					}, durationTime-(currentTime-lastTime));
				}else {
					handleResult(position, swipeLayout, result);					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				final long currentTime = System.currentTimeMillis();
				// Failures get the same minimum display time before the dialog is dismissed and
				// the error toast shown.
				if ((currentTime - lastTime) < durationTime) {
					expressBillSListview.postDelayed(new Runnable() {
						@Override
						public void run() {							
							loadingDialog.dismiss();
							UIHelper.ToastMessage(mContext, R.string.net_work_error);
						}
					}, durationTime-(currentTime-lastTime));
				}else {					
					loadingDialog.dismiss();
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			}
		});
	}

	/**
	 * @Title: handleResult 
	 * @Description: 处理结果
	 * @param position
	 * @param swipeLayout
	 * @param result
	 * @return void
	 */
	private void handleResult(final int position,SwipeLayout swipeLayout,MessageResult result) {
		// On code 0 the bill leaves the list and its fee leaves the total: a 20.00 total minus an
		// 8.00 bill gives 12.00, and the row's swipe layout closes. The dialog is dismissed on
		// every outcome.
		if (result.getCode() == 0) {
			ExpressBill expressBill = expressBills.get(position);
			expressBills.remove(position);
			expressFee = ArithUtil.add(expressFee, -expressBill.getFree());
			expressOrder.setFee(expressFee);					
			order_buttom.setTv_sum_pay(format.format(expressFee));
			adapter.notifyDataSetChanged();					
			swipeLayout.close();
		} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
			UIHelper.startActivity(mContext, LoginConflict.class);
		} else {
			UIHelper.ToastMessage(mContext, result.getMsg());
		}
		loadingDialog.dismiss();					
	}

	/** 广播接收者*/
	public refreshOrderReceiver receiver;

	/**
	 * Releases the receiver only when setReceiverInit has registered one, which happens in state
	 * 2.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * @ClassName: refreshOrderReceiver
	 * @Description: 广播接收者
	 *
	 */
	public class refreshOrderReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with the matching action reloads the order from the server.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {	
			getOrderDetail();
		}
	}

	/**
	 * @Title: setReceiverInit 
	 * @Description: 初始化广播
	 * @return void
	 */
	public void setReceiverInit() {			
		// This registers for "com.order.expressSingleDetail"; a matching broadcast reloads the
		// order detail. Each load replaces the receiver registered before, and onDestroy releases it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new refreshOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.order.expressSingleDetail");
		registerReceiver(receiver, filter);
	}

	/**
	 *添加快递单适配器
	 */
	class ExpressBillAdapter extends BaseSwipeAdapter {		

		/**
		 * Swipe adapter over expressBills, where each row can be swiped to show a delete menu; the
		 * row count follows the field's current size.
		 */
		@Override
		public int getCount() {
			return expressBills.size();
		}		

		@Override
		public Object getItem(int position) {
			// Rows are bound by position only; getItem and getItemId are not used to look up
			// bills.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}		

		@Override
		public View generateView(final int position, ViewGroup parent) {	
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.view_express_detail_wait_take_item, parent, false);
			final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) {
					lastTime = System.currentTimeMillis();
					// A new dialog is created for each tap and replaces the field; the callbacks
					// dismiss whichever dialog the field holds then.
					loadingDialog = new CustomProgressDialog(mContext, "正在删除快递单中...");
					loadingDialog.show();					
					// position is the one fillValues last bound to this view. It is the index into
					// expressBills for both the request and the removal.
					deleteExpressBillByBillId((Integer) view.getTag(),swipeLayout);
				}
			});
			return v;
		}		

		/**
		 * Holds the row's text views and position; fillValues builds a new one on each call and
		 * does not keep it.
		 */
		private class SearchVehicleHolder {	
			private TextView company_name_tv;//公司名称tv
			private TextView number_tv;//单号tv
			private TextView cost_tv;//费用
			private int position;
			public int getPosition() {
				return position;
			}
			public void setPosition(int position) {
				this.position = position;
			}
		}

		@Override
		public void fillValues(int position, View convertView) {	
			SearchVehicleHolder holder = new SearchVehicleHolder();
			holder.setPosition(position);
			holder.company_name_tv = (TextView) convertView.findViewById(R.id.company_name_tv);
			holder.number_tv = (TextView) convertView.findViewById(R.id.number_tv);
			holder.cost_tv = (TextView) convertView.findViewById(R.id.cost_tv);
			ExpressBill expressBill = expressBills.get(position);
			// Stores the row's current index as the tag that the delete menu's click handler
			// reads.
			convertView.findViewById(R.id.ll_menu).setTag(position);
			holder.company_name_tv.setText(expressBill.getCompanyShortName());
			holder.number_tv.setText(expressBill.getBarCode());
			// The bill fee is shown in the same two-decimal form as the totals.
			holder.cost_tv.setText(format.format(expressBill.getFree()));
		}
	};
}
