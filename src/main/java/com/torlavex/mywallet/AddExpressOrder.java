/*
 * Collects one express bill for an existing express order (bar code typed or scanned, destination
 * area, weight, and optional receiver name and phone), posts it to the server and hands the
 * server's bill back to the caller. initData takes the order and the bills already added from the
 * launching intent. initView wires the weight field's listeners. onClick starts the scanner or the
 * area picker, whose results return through onActivityResult, and it steps the weight up or down.
 * The shared weight field is written by the buttons, the text watcher and the focus and resize
 * handlers, and addExpressBill sends whatever value it holds when the add button is pressed.
 */
package com.torlavex.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.Area;
import com.torlavex.model.ExpressBill;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;
import com.torlavex.order.SelectArea;
import com.torlavex.util.Util;
import com.framework.utils.BtnUtils;
import com.framework.utils.MyLog;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.framework.widget.ResizeLayout;
import com.framework.zxing.activity.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AddExpressOrder extends BaseActivity {

	private EditText express_code_et;
	// 快递单号
	private String barCode;
	private TextView send_address_tv;
	private TextView weight_reduce_tv, weight_plus_tv;
	private EditText weight_value_tv;
	private EditText ed_receive_name;
	private EditText ed_receive_phone;
	/**
	 * Weight in whole units, starting at 1; the buttons and focus handler keep it at least 1, but
	 * the text watcher sets it to 0 while the field is empty.
	 */
	private int weight = 1;
	/**
	 * Replaced by the area picker's result; its ID goes in the query string and its full name in
	 * the body.
	 */
	private Area sendArea = new Area();
	private ExpressBill expressBill;
	private List<ExpressBill> expressBills;
	private Button add_tv;
	private ExpressOrder expressOrder;
	private static final int REQUEST_ONE_CODE = 2;
	private static final int REQUEST_CODE_START = 1;
	/**
	 * Shortened name of the chosen area; it stays empty until an area is picked, and
	 * addExpressBill refuses to send while it is empty.
	 */
	String temp_area = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no intent data are ignored, so the previous area or bar code stays in
		// place.
		if (data != null) {
			switch (requestCode) {
			// 选择地址返回
			case REQUEST_CODE_START:
				sendArea = (Area) data.getSerializableExtra("selectArea");
				// Cuts the full name after the city. For "A省/B市/C区", index is 3, substring(0, 4)
				// gives "A省/B市", and removing "/" shows "A省B市". If "市/" is absent or sits at
				// position 0 or 1, the full name is used unchanged.
				int index = sendArea.getFullName().indexOf("市/");
				String areaName;
				if(index>1){
					 areaName =	sendArea.getFullName().substring(0, (index +  1)).replace("/","");	
				}else{
					areaName=sendArea.getFullName();
				}
				temp_area=areaName;
				send_address_tv.setText(areaName);
				break;
			// 扫码返回
			case REQUEST_ONE_CODE:
				barCode = data.getStringExtra("oneCode");
				express_code_et.setText(barCode);
				break;
			}

		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The launcher must supply both extras: the duplicate check reads expressBills, and the
		// area click and the request read expressOrder.
		expressBills = (List<ExpressBill>) intent.getSerializableExtra("expressBills");
		expressOrder = (ExpressOrder) intent.getSerializableExtra("expressOrder");
		// Blank bill whose bar code is set just before the duplicate check.
		expressBill = new ExpressBill();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_express_order);

		express_code_et = (EditText) findViewById(R.id.express_code_et);
		send_address_tv = (TextView) findViewById(R.id.send_address_tv);

		weight_reduce_tv = (TextView) findViewById(R.id.weight_reduce_tv);
		weight_value_tv = (EditText) findViewById(R.id.weight_value_tv);
		weight_plus_tv = (TextView) findViewById(R.id.weight_plus_tv);
		add_tv = (Button) findViewById(R.id.add_tv);

		ed_receive_name = (EditText) findViewById(R.id.ed_receive_name);
		ed_receive_phone = (EditText) findViewById(R.id.ed_receive_phone);

		final ResizeLayout content_ll = (ResizeLayout) findViewById(R.id.content_ll);

		// When the layout changes size, an emptied weight field is put back to 1 and loses focus,
		// so an empty weight is not left showing.
		content_ll.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				String value = weight_value_tv.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					weight_value_tv.setText("1");
					weight = 1;
					weight_value_tv.setCursorVisible(false);
					weight_value_tv.clearFocus();
				}
			}
		});

		// Touching the container makes it take focus, which pulls focus off the weight field and
		// runs its focus listener. Returning false lets the touch continue to other handlers.
		content_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				content_ll.setFocusable(true);
				content_ll.setFocusableInTouchMode(true);
				content_ll.requestFocus();
				return false;
			}
		});

		weight_value_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String value = weight_value_tv.getText().toString().trim();
				// On losing focus, an empty value or anything below 2 becomes "1"; typing "0" and
				// tapping elsewhere shows "1" with weight 1.
				if (!hasFocus) {
					weight_value_tv.setCursorVisible(false);
					if (TextUtils.isEmpty(value)) {
						weight_value_tv.setText("1");
						weight = 1;
					} else {
						if (Integer.valueOf(value) < 2) {
							weight_value_tv.setText("1");
							weight = 1;
						}
					}
				} else {
					// On gaining focus the cursor moves to the end of the current number.
					weight_value_tv.setCursorVisible(true);
					weight_value_tv.setSelection(weight_value_tv.getText().length());

				}

			}
		});

		weight_value_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Parses each edit into weight, with an empty field counting as 0.
				if (!TextUtils.isEmpty(s)) {
					weight = Integer.valueOf(s.toString().trim());
				} else {
					weight = 0;
				}
				// Button states follow the value: below 2 disables minus; above 998 enables minus
				// and disables plus (999 makes plus grey); values 2 to 998 enable both.
				if (weight < 2) {
					weight_reduce_tv.setEnabled(false);
					weight_reduce_tv.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
					if (weight > 998) {
						weight_reduce_tv.setEnabled(true);
						weight_reduce_tv.setTextColor(getResources().getColor(R.color.app_title_bg));
						weight_plus_tv.setEnabled(false);
						weight_plus_tv.setTextColor(getResources().getColor(R.color.light_gray));
					} else {
						weight_reduce_tv.setEnabled(true);
						weight_plus_tv.setEnabled(true);
						weight_plus_tv.setTextColor(getResources().getColor(R.color.app_title_bg));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parses again after the edit, so weight always ends equal to the field's
				// contents.
				if (!TextUtils.isEmpty(s)) {
					weight = Integer.valueOf(s.toString().trim());
				} else {
					weight = 0;
				}
			}
		});

	}

	@Override
	public void fillView() {
		head_title_tv.setText("添加快递单");
		head_left_tv.setVisibility(View.VISIBLE);
		// Shows the starting weight of 1; this also fires the text watcher, which sets the button
		// states.
		weight_value_tv.setText(weight + "");

	}

	public void onClick(View v) {
		// One bundle is shared by the branches; the scanner gets it empty.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.photo_iv:
			UIHelper.startActivityForResult(this, CaptureActivity.class, REQUEST_ONE_CODE, bundle);
			break;
		case R.id.send_address_tv:
			Area cityArea = new Area();
			// Seeds the picker with the order's start area as the city and the current sendArea as
			// the preselection. The picker's result returns under REQUEST_CODE_START.
			cityArea.setAreaID(expressOrder.getStartAreaId());
			cityArea.setFullName(expressOrder.getStartAreaFullName());

			bundle.putSerializable("cityArea", cityArea);
			bundle.putSerializable("selectedArea", sendArea);

			bundle.putInt("selectType", SelectArea.TO_PROVINCE);
			UIHelper.startActivityForResult(this, SelectArea.class, REQUEST_CODE_START, bundle);
			break;
		case R.id.weight_reduce_tv:
			// Minus never goes below 1. setText runs the watcher, which re-parses the value and
			// updates the buttons.
			if (weight > 1) {
				weight = weight - 1;
				weight_value_tv.setText(weight + "");
			}
			break;
		case R.id.weight_plus_tv:
			// Plus has no bound of its own; it stops only because the watcher disables the button
			// above 998.
			weight = weight + 1;
			weight_value_tv.setText(weight + "");

			break;
		case R.id.add_tv:
			// addExpressBill runs only when isFastDoubleClick returns true.
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				addExpressBill();
			}
			break;
		default:
			break;
		}
	}

	protected void addExpressBill() {
		// Checks run in this order: bar code, area, duplicate, then phone format. Only the last
		// one returns after the button has been disabled.
		barCode = express_code_et.getText().toString();
		expressBill.setBarCode(barCode);
		if (TextUtils.isEmpty(barCode)) {
			UIHelper.ToastMessage(mContext, "快递单号不能为空！");
		} else if (TextUtils.isEmpty(temp_area)) {
			UIHelper.ToastMessage(mContext, "送件省市不能为空");
		} else {
			// The duplicate test depends on ExpressBill's equals, and only the bar code has been
			// set on this object.
			if (expressBills.size() > 0 && expressBills.contains(expressBill)) {
				UIHelper.ToastMessage(mContext, "不能添加相同的快递单！");
			} else {
				// The button stays disabled while the request is in flight. It is re-enabled on a
				// bad phone, in the success callback's finally block, and on failure.
				add_tv.setEnabled(false);
				HttpUtils http = new HttpUtils();
				String url = URLs.BASE_URL + "order/addExpressBill";
				RequestParams params = DMApplication.getParams_2();
				params.addQueryStringParameter("ExpressOrderId", expressOrder.getExpressOrderId());
				params.addQueryStringParameter("AreaId", sendArea.getAreaID() + "");

				String name = ed_receive_name.getText().toString().trim();
				// Name and phone are optional and are sent as empty strings when blank.
				params.addQueryStringParameter("ReceiverName", TextUtils.isEmpty(name) ? "" : name);
				if(!TextUtils.isEmpty(name)){
					MyLog.d("api___receivename="+name);
				}

				String phone = ed_receive_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					params.addQueryStringParameter("ReceiverMobile", "");
				} else {
					// A non-empty phone must pass isPhone; otherwise nothing is sent.
					if (!Util.getInstanse().isPhone(mContext, phone)) {
						add_tv.setEnabled(true);
						ToastUtils.showShort("手机号码格式不正确");
						return;
					} else {
						params.addQueryStringParameter("ReceiverMobile", phone);
					}
				}

				params.addQueryStringParameter("Weight", weight + "");
				params.addQueryStringParameter("BarCode", barCode);

				// The full area name goes in the POST body, while every other field goes in the
				// query string.
				params.addBodyParameter("AreaFullName", sendArea.getFullName());
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							MessageResult result = MessageResult.parse(responseInfo.result);
							MyLog.d("api_onSuccess="+ responseInfo.result);
							// Code 0 parses the returned bill and hands it back with RESULT_OK.
							// LOGIN_CONFLICT opens the conflict screen. Any other code shows the
							// server's message, and parse errors show the network-error text.
							if (result.getCode() == 0) {
								expressBill = ExpressBill.parse(result.getData());
								Intent intent = new Intent();
								intent.putExtra("expressBill", expressBill);
								UIHelper.setResult(mContext, RESULT_OK, intent);

							} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
								UIHelper.startActivity(mContext, LoginConflict.class);
							} else {
								UIHelper.ToastMessage(mContext, result.getMsg());
							}
						} catch (Exception e) {
							UIHelper.ToastMessage(mContext, R.string.net_work_error);
						} finally {
							add_tv.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						add_tv.setEnabled(true);
						UIHelper.ToastMessage(mContext, R.string.net_work_error);
					}
				});
			}
		}

	}

}
