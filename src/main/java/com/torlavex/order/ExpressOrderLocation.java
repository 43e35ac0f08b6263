/*
 * Shows one order's pickup address as a single line. initData joins the two extras, initView finds
 * the text view, and fillView sets the header and the text.
 */
package com.torlavex.order;

import android.view.View;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;

/**
 * Shows an order's pickup address, passed as the extras "areaFullName" (with "/" separators) and
 * "areaDetail".
 */
public class ExpressOrderLocation extends BaseActivity {

    private String address;
    private TextView express_order_location_tv;

    @Override
    public void initData() {
        String areaFullName = getIntent().getStringExtra("areaFullName");
        String areaDetail = getIntent().getStringExtra("areaDetail");
        // Every "/" is removed, not replaced by a space, and a missing extra counts as empty. For
        // example, "A/B/C" with "D" gives "ABCD", and a missing areaFullName with "D" gives "D".
        address = (areaFullName == null ? "" : areaFullName.replace("/", ""))
                + (areaDetail == null ? "" : areaDetail);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_express_order_location);
        express_order_location_tv = (TextView) findViewById(R.id.express_order_location_tv);
    }

    @Override
    public void fillView() {
        head_title_tv.setText(R.string.app_location_title);
        head_left_tv.setVisibility(View.VISIBLE);
        express_order_location_tv.setText(address);
    }
}
