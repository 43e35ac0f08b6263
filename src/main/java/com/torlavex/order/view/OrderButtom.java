/*
 * Builds the order screen's bottom bar by inflating layout_buttom into this view and keeping the
 * sum text and the finish button found in it. All three constructors inflate at once, so
 * setTv_sum_pay and getBtn_add_order_finish work right after construction. No click handling is
 * set on the button here.
 */
package com.torlavex.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavex.courier.R;
import com.framework.widget.ResizeLayout;

public class OrderButtom extends ResizeLayout {
	private Context mContext;
	private TextView tv_sum_pay;
	private Button btn_add_order_finish;
	public OrderButtom(Context context) {
		super(context);
		mContext = context;
		findViewAll();
	}

	public OrderButtom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		findViewAll();
	}

	public OrderButtom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViewAll();
	}

	/**
	 * A second call would add another copy of the bar and point both fields at it, so call it only
	 * from a constructor.
	 */
	public void findViewAll() {
		View linearLayout = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_buttom, null);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
		linearLayout.setLayoutParams(linearParams);
		tv_sum_pay = (TextView) linearLayout.findViewById(R.id.tv_sum);
		btn_add_order_finish = (Button) linearLayout.findViewById(R.id.btn_add_order_finish);
		addView(linearLayout);
	}
	public void setTv_sum_pay(CharSequence text){
		if(tv_sum_pay != null){
			tv_sum_pay.setText(text);
		}
	}
	/**
	 * Returns null when the layout has no btn_add_order_finish, so callers check the result before
	 * adding a listener.
	 */
	public Button getBtn_add_order_finish(){
		if(btn_add_order_finish != null){
			return btn_add_order_finish;
		}
		return null;
	}
}
