/*
 * Shows one express bill passed in the "bill" extra: its barcode, shortened area, weight, and
 * receiver name and phone. fillView needs both the bill read in initData and the views found in
 * initView.
 */
package com.torlavex.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.torlavex.model.ExpressBill;

public class ExpressBillDetail extends BaseActivity {

    private TextView express_code_tv, send_address_tv, weight_tv, tv_phone, tv_receive_name;
    private ExpressBill expressBill;

    @Override
    public void initData() {
        expressBill = (ExpressBill) getIntent().getSerializableExtra("bill");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_express_bill_detail);
        express_code_tv = (TextView) findViewById(R.id.express_code_tv);
        send_address_tv = (TextView) findViewById(R.id.send_address_tv);
        weight_tv = (TextView) findViewById(R.id.weight_tv);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_receive_name = (TextView) findViewById(R.id.tv_receive_name);
    }

    @Override
    public void fillView() {
        head_title_tv.setText("快递单");
        head_left_tv.setVisibility(View.VISIBLE);
        express_code_tv.setText(expressBill.getBarCode());
        String temp;
        // When "市/" occurs past index 1, the area is cut just after the 市: "AB市/C" has index 2,
        // giving "AB市". Otherwise the full name is shown.
        int index = expressBill.getAreaFullName().indexOf("市/");
        if (index > 1) {
            temp = expressBill.getAreaFullName().substring(0, index + 1);
        } else {

            temp = expressBill.getAreaFullName();
        }
        send_address_tv.setText(temp);
        weight_tv.setText(expressBill.getWeight() + "公斤");
        // A null or empty receiver name or phone shows a placeholder instead.
        tv_receive_name.setText(TextUtils.isEmpty(expressBill.getReceiverName()) ? "未填" : expressBill.getReceiverName());
        tv_phone.setText(TextUtils.isEmpty(expressBill.getReceiverMobile()) ? "未填" : expressBill.getReceiverMobile());

    }
}
