/*
 * Inflates the wait-take order layout into this RelativeLayout and exposes its order list,
 * add-order area and service-cost views. Every constructor calls findViewAll, so the child views
 * are looked up and attached as soon as the view is built, whether from XML or from code. Callers
 * then fill the views through the getters and setters. Each of these does nothing, or returns
 * null, when its id was not found in the layout.
 */
package com.torlavex.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavex.courier.R;
import com.framework.widget.ListViewForScrollView;

public class AddOrder extends RelativeLayout {
	private Context mContext;
	private ListViewForScrollView express_detail_wait_take_orders_lv;
	private RelativeLayout relative_add_order;
	private RelativeLayout service_cost_rl;
	private TextView service_cost_tips_tv;
	private TextView service_cost_tv;
	public AddOrder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		findViewAll();
	}

	public AddOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViewAll();
	}

	public AddOrder(Context context) {
		super(context);
		mContext = context;
		findViewAll();
	}

	/**
	 * Meant to run once, from a constructor. A second call inflates and adds another copy of the
	 * layout and points every field at that copy.
	 */
	public void findViewAll() {
		View linearLayout = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_express_detail_wait_take, null);
		// Inflating with a null parent drops the root's XML layout attributes, so the size is set
		// here to fill this view.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1);
		linearLayout.setLayoutParams(linearParams);
		express_detail_wait_take_orders_lv = (ListViewForScrollView) linearLayout.findViewById(R.id.express_detail_wait_take_orders_lv);
		relative_add_order = (RelativeLayout) linearLayout.findViewById(R.id.relative_add_order);
		service_cost_rl = (RelativeLayout) linearLayout.findViewById(R.id.service_cost_rl);
		service_cost_tips_tv = (TextView) linearLayout.findViewById(R.id.service_cost_tips_tv);
		service_cost_tv = (TextView) linearLayout.findViewById(R.id.service_cost_tv);
		addView(linearLayout);
	}
	public ListViewForScrollView getListViewForScrollView (){
		if(express_detail_wait_take_orders_lv != null){
			return express_detail_wait_take_orders_lv;
		}
		return null;
	}
	public RelativeLayout getRelativeAddOrder(){
		if(relative_add_order != null){
			return relative_add_order;
		}
		return null;
	}

	public void setServiceTips(CharSequence tips){
		if(service_cost_tips_tv != null){
			service_cost_tips_tv.setText(tips);
		}
	}
	public void setServiceCostRlVisiable(int visibility){
		if(service_cost_rl != null){
			service_cost_rl.setVisibility(visibility);
		}
	}
	public void setServiceCostTvText(CharSequence txt){
		if(service_cost_tv != null){
			service_cost_tv.setText(txt);
		}
	}
}
