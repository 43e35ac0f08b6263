/*
 * Runs the order-grabbing screen: it lists express orders from the order/list endpoint in
 * swipeable rows, lets the courier claim an order through a confirmation dialog, and lets them
 * ignore an order from the swipe menu. Click handlers in the adapter write the shared expressOrder
 * field first, and the dialog, the contest request and the ignore request all read that field
 * afterward. The ignore flow also shares lastTime and loadingDialog with its HTTP callbacks, so
 * the progress dialog stays up for at least durationTime. A tab result or a "com.order.contend"
 * broadcast reloads the list through refreshData.
 */
package com.torlavex.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.courier.R;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;
import com.torlavex.util.Util;
import com.framework.swipe.SimpleSwipeListener;
import com.framework.swipe.SwipeLayout;
import com.framework.swipe.adapters.BaseSwipeAdapter;
import com.framework.utils.DateUtils;
import com.framework.utils.UIHelper;
import com.framework.widget.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/****
 *
 * 抢单大厅
 *
 */
public class ContendOrder extends BaseOrder implements OnTabActivityResultListener {
    /**
     * Rebuilt on every call to contestDialog(); onClick dismisses it, so it must already exist
     * when its buttons are tapped.
     */
    private Dialog contestDialog;
    /**
     * The order being acted on, set by the operation button or the swipe-menu click before
     * contestDialog, contestOrder or ignoreOrder reads it.
     */
    private ExpressOrder expressOrder;
    /**
     * Time of the last ignore tap, in milliseconds; the ignore callbacks measure from it.
     */
    private long lastTime;
    private CustomProgressDialog loadingDialog;
    /**
     * Minimum time, in milliseconds, that the ignore progress dialog stays visible before the
     * result is applied.
     */
    private long durationTime = 1000;
    public refreshOrderReceiver receiver;

    /**
     * Reloads the list whatever the request and result codes are.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        refreshData();
    }

    /**
     * Sets the list endpoint and adapter for the base class and registers the refresh receiver, so
     * broadcasts can reload the list once the screen is set up.
     */
    @Override
    public void initData() {
        // 请求接口
        url = URLs.BASE_URL + "order/list";
        // 列表项适配器
        adapter = new ContendOrderAdapter();
        setReceiverInit();
    }

    /**
     * Handles the two buttons of the contest dialog; confirm closes the dialog and then claims the
     * order still held in expressOrder.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contest_confirm_tv: {
            contestDialog.dismiss();
            contestOrder();
            break;
        }
        case R.id.contest_cancel_tv: {
            contestDialog.dismiss();
            break;
        }
        }
    }

    private void contestDialog() {
        // The dialog is built on the activity two parent levels above mContext rather than on
        // mContext itself.
        contestDialog = new Dialog(mContext.getParent().getParent(), R.style.Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_contest_dialog, null);
        View content_ll = view.findViewById(R.id.content_ll);
        // The content box is 80% of the stored window width, for example 864 px when WINDOW_WIDTH
        // is 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DMApplication.WINDOW_WIDTH * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        content_ll.setLayoutParams(params);

        TextView start_area_tv = (TextView) view.findViewById(R.id.start_area_tv);
        TextView end_area_tv = (TextView) view.findViewById(R.id.end_area_tv);
        TextView express_bill_count_tv = (TextView) view.findViewById(R.id.express_bill_count_tv);
        TextView express_bill_weight_tv = (TextView) view.findViewById(R.id.express_bill_weight_tv);
        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
        TextView pick_time_tv = (TextView) view.findViewById(R.id.pick_time_tv);

        String content = expressOrder.getStartAreaFullName() + expressOrder.getStartAreaDetail();
        // Every slash separator is removed from the start address, so the levels run together.
        start_area_tv.setText(content.replace("/", ""));
        String endAreaFullName = expressOrder.getEndAreaFullName();
        // An empty end area, or one with no slash or a slash at index 0, is shown as it is.
        // Otherwise the first slash is dropped and the text is cut at the next one: "A/B/C"
        // becomes "AB/C" and shows "AB", while "A/B" becomes "AB" and shows whole.
        if (TextUtils.isEmpty(endAreaFullName) || endAreaFullName.indexOf("/") <= 0) {
            end_area_tv.setText(endAreaFullName);
        } else {
            endAreaFullName = endAreaFullName.replaceFirst("/", "");
            int slashIndex = endAreaFullName.indexOf("/");
            if (slashIndex > 0) {
                end_area_tv.setText(endAreaFullName.substring(0, slashIndex));
            } else {
                end_area_tv.setText(endAreaFullName);
            }

        }

        // Joining with "" makes the count a String, so the text overload of setText is used rather
        // than the resource-id one.
        express_bill_count_tv.setText("" + expressOrder.getCount());
        express_bill_weight_tv.setText(Util.getWeight(expressOrder.getWeightScope()));

        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        // The date comes from the pickup time, or from the creation time when no pickup time is
        // set, and is shown as month-day in the default locale.
        Date date = DateUtils.getDate(TextUtils.isEmpty(expressOrder.getTakeExpressTime()) ? expressOrder
                .getCreateTime() : expressOrder.getTakeExpressTime());

        String time = format.format(date);
        date_tv.setText(time);
        String takeTime = DateUtils.getHourAndMinute(expressOrder.getTakeExpressTime());
        // With no pickup hour, the label keeps its layout text, except that pick type 1 always
        // overrides it with the fixed 9:00-18:00 window.
        if (!TextUtils.isEmpty(takeTime)) {
            pick_time_tv.setText(takeTime + "前取件");
        }
        if (expressOrder.getPickType() == 1) {
            pick_time_tv.setText("9:00-18:00收件");
        }

        contestDialog.setContentView(view);
        contestDialog.setCancelable(true);
        contestDialog.show();
    }

    /**
     * Posts the selected order's id to contestOrder. A code of 0 removes that order object from
     * the list and refreshes the rows, any other code shows the server's message, and a transport
     * failure shows the network-error toast.
     */
    protected void contestOrder() {
        final String contestUrl = URLs.BASE_URL + "order/contestOrder";
        RequestParams params = DMApplication.getParams_2();
        params.addBodyParameter("ExpressOrderId", expressOrder.getExpressOrderId());
        DMApplication.httpUtils.send(HttpRequest.HttpMethod.POST, contestUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MessageResult result = MessageResult.parse(responseInfo.result);
                if (result.getCode() == 0) {
                    expressOrderS.remove(expressOrder);
                    adapter.notifyDataSetChanged();
                } else {
                    UIHelper.ToastMessage(mContext, result.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIHelper.ToastMessage(mContext, R.string.net_work_error);

            }
        });
    }

    /**
     * Posts the selected order's id to ignoreOrder. The response or failure is applied only once
     * durationTime has passed since lastTime, so the loading dialog opened by the menu click does
     * not just flash.
     */
    protected void ignoreOrder(final int position, final SwipeLayout swipeLayout) {
        final String ignoreUrl = URLs.BASE_URL + "order/ignoreOrder";
        RequestParams params = DMApplication.getParams_2();
        params.addBodyParameter("ExpressOrderId", expressOrder.getExpressOrderId());
        DMApplication.httpUtils.send(HttpRequest.HttpMethod.POST, ignoreUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final MessageResult result = MessageResult.parse(responseInfo.result);
                final long currentTime = System.currentTimeMillis();
                // For example, a reply after 300 ms is applied after a further 1000 - 300 = 700
                // ms, while a reply after 1500 ms is applied at once.
                if (currentTime - lastTime < durationTime) {
                    search_result_lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(position, swipeLayout, result);
                        }
                    }, durationTime - (currentTime - lastTime));
                } else {
                    handleResult(position, swipeLayout, result);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Uses the same delay rule as success: the dialog is dismissed and the network
                // error shown no sooner than durationTime after the tap.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime < durationTime) {
                    search_result_lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            UIHelper.ToastMessage(mContext, R.string.net_work_error);
                        }
                    }, durationTime - (currentTime - lastTime));
                } else {
                    loadingDialog.dismiss();
                    UIHelper.ToastMessage(mContext, R.string.net_work_error);
                }

            }
        });
    }

    /**
     * Removes the row by the position read at click time, not by object. The loading dialog is
     * dismissed whether the server accepted or refused.
     */
    private void handleResult(int position, SwipeLayout swipeLayout, MessageResult result) {
        if (result.getCode() == 0) {
            expressOrderS.remove(position);
            adapter.notifyDataSetChanged();
            // Closes the revealed menu of the row that was tapped once the list has changed.
            swipeLayout.close();

        } else {
            UIHelper.ToastMessage(mContext, result.getMsg());
        }
        loadingDialog.dismiss();
    }

    /**
     * Binds expressOrderS by position. getItem returns null and getItemId returns 0, so everything
     * row-specific is read from the list by index.
     */
    class ContendOrderAdapter extends BaseSwipeAdapter {

        public ContendOrderAdapter() {
            super();
        }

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
        public int getSwipeLayoutResourceId(int position) {
            // Each row layout holds its swipe container under this id, and generateView looks it
            // up here.
            return R.id.swipe;
        }

        @Override
        public View generateView(final int position, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_contend_order_items01, parent, false);
            final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    super.onOpen(layout);
                    // Records the most recently opened row in the base class's swipeView.
                    swipeView = swipeLayout;
                }
            });

            v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Start of the minimum-display window that the ignore callbacks measure
                    // against.
                    lastTime = System.currentTimeMillis();

                    // The progress dialog uses the same grandparent activity as the contest
                    // dialog; handleResult or the failure callback dismisses it.
                    loadingDialog = new CustomProgressDialog(mContext.getParent().getParent(), "正在忽略订单中...");
                    loadingDialog.show();

                    // Must be set before ignoreOrder, because ignoreOrder reads the field rather
                    // than a parameter. The row's position is the one fillValues last bound.
                    int row = (Integer) view.getTag();
                    expressOrder = expressOrderS.get(row);
                    ignoreOrder(row, swipeLayout);

                }
            });

            // A row whose swipe layout reports opaque is closed before it is returned.
            if (swipeLayout.isOpaque()) {
                swipeLayout.close();
            }
            return v;
        }

        /**
         * Fills a row for the given position and stores that position as the menu's tag, so the
         * menu click acts on the row as it was last bound.
         */
        @Override
        public void fillValues(final int position, View convertView) {

            TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            TextView end_area_amount_weight_tv = (TextView) convertView.findViewById(R.id.end_area_amount_weight_tv);
            TextView pickup_time_tv = (TextView) convertView.findViewById(R.id.pickup_time_tv);
            ImageView express_order_des_iv = (ImageView) convertView.findViewById(R.id.express_order_des_iv);
            TextView operation_tv = (TextView) convertView.findViewById(R.id.operation_tv);
            TextView award_tv = (TextView) convertView.findViewById(R.id.award_tv);
            TextView update_time_tv = (TextView) convertView.findViewById(R.id.update_time_tv);

            ExpressOrder expressOrder = expressOrderS.get(position);
            convertView.findViewById(R.id.ll_menu).setTag(position);

            StringBuilder temp = new StringBuilder("");
            // The address shows the start area without slashes followed by the detail; temp is
            // cleared afterward so it can be reused for the next line.
            address_tv.setText(temp.append(expressOrder.getStartAreaFullName().replace("/", ""))
                    .append(expressOrder.getStartAreaDetail()));
            temp.delete(0, temp.length());

            // Opens the location screen with the start area as stored, slashes kept, plus its
            // detail, taking the order again from the list by the bound position.
            address_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpressOrder order = expressOrderS.get(position);
                    Bundle bundle = new Bundle();
                    String areaFullName = order.getStartAreaFullName();
                    String areaDetail = order.getStartAreaDetail();

                    bundle.putString("areaFullName", areaFullName);
                    bundle.putString("areaDetail", areaDetail);
                    UIHelper.startActivity(mContext, ExpressOrderLocation.class, bundle);
                }
            });

            String endAreaFullName = expressOrder.getEndAreaFullName();
            // When the end area has at least two slashes and does not start with one, its last
            // level is dropped and the slashes removed: "A/B/C" gives substring "A/B" and shows
            // "AB". With one slash, as in "A/B", it is shown unchanged.
            int firstSlash = endAreaFullName.indexOf("/");
            int lastSlash = endAreaFullName.lastIndexOf("/");
            if (firstSlash > 0 && lastSlash > 0 && lastSlash > firstSlash) {
                temp.append(endAreaFullName.substring(0, lastSlash).replace("/", ""));
            } else {
                temp.append(expressOrder.getEndAreaFullName());
            }

            // The line ends with the order count plus "单" and the weight text, each separated by a
            // space.
            temp.append(" ").append(expressOrder.getCount() + "单");
            temp.append(" ").append(Util.getWeight(expressOrder.getWeightScope()));
            end_area_amount_weight_tv.setText(temp.toString());

            StringBuffer takeTime = new StringBuffer();
            // Tries four conversions in turn and stops at the first non-empty result: pickup time
            // as YYYYMMDDHHMMSS (Canada), then as MMMdyyyHHmmssaaa (US), then creation time in
            // those same two formats.
            String takeDate = DateUtils.getInstanse().typeTotype(expressOrder.getTakeExpressTime(),
                    DateUtils.YYYYMMDDHHMMSS, DateUtils.MM_DD, Locale.CANADA);

            if (TextUtils.isEmpty(takeDate)) {
                takeDate = DateUtils.getInstanse().typeTotype(expressOrder.getTakeExpressTime(),
                        DateUtils.MMMdyyyHHmmssaaa, DateUtils.MM_DD, Locale.US);
            }

            if (TextUtils.isEmpty(takeDate)) {
                takeDate = DateUtils.getInstanse().typeTotype(expressOrder.getCreateTime(),
                        DateUtils.YYYYMMDDHHMMSS, DateUtils.MM_DD, Locale.CANADA);
            }

            if (TextUtils.isEmpty(takeDate)) {
                takeDate = DateUtils.getInstanse().typeTotype(expressOrder.getCreateTime(),
                        DateUtils.MMMdyyyHHmmssaaa, DateUtils.MM_DD, Locale.US);
            }

            takeTime.append(takeDate);

            // The pickup hour comes only from the pickup time, using the same two input formats;
            // creation time is not a fallback here.
            String takeHourMinute = DateUtils.getInstanse().typeTotype(expressOrder.getTakeExpressTime(),
                    DateUtils.YYYYMMDDHHMMSS, DateUtils.HHMM, Locale.CANADA);

            if (TextUtils.isEmpty(takeHourMinute)) {
                takeHourMinute = DateUtils.getInstanse().typeTotype(expressOrder.getTakeExpressTime(),
                        DateUtils.MMMdyyyHHmmssaaa, DateUtils.HHMM, Locale.US);
            }

            // Pick type 2 shows the expedite icon and type 3 the night icon, each with a "pick up
            // before" hour. Any other type hides the icon and shows the fixed 9:00-18:00 window.
            switch (expressOrder.getPickType()) {
            case 2: {
                express_order_des_iv.setVisibility(View.VISIBLE);
                express_order_des_iv.setImageResource(R.drawable.icon_expedite);
                takeTime.append(" ").append(takeHourMinute).append("前取件");
                break;
            }
            case 3: {
                express_order_des_iv.setVisibility(View.VISIBLE);
                express_order_des_iv.setImageResource(R.drawable.icon_night);
                takeTime.append(" ").append(takeHourMinute).append("前取件");
                break;
            }
            default: {
                express_order_des_iv.setVisibility(View.GONE);
                takeTime.append(" ").append("9:00-18:00收件");
                break;
            }
            }
            pickup_time_tv.setText(takeTime.toString());

            operation_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sets the outer field, not the local one of the same name, because
                    // contestDialog and contestOrder read ContendOrder.this.expressOrder.
                    ContendOrder.this.expressOrder = expressOrderS.get(position);
                    contestDialog();
                }
            });

            temp.delete(0, temp.length());
            // The text reads "最低奖励" followed by the minimum courier profit as formatted by
            // getDouble, then "元".
            award_tv.setText(temp.append("最低奖励")
                    .append(DateUtils.getInstanse().getDouble(expressOrder.getCourierMinReturnProfit())).append("元"));

            String shortDate = DateUtils.getShortDate(expressOrder.getModifyTime());
            update_time_tv.setText(shortDate);
        }

    }

    /**
     * Registers receiver for the "com.order.contend" action; each broadcast with that action
     * reloads the list.
     */
    public void setReceiverInit() {
        receiver = new refreshOrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.order.contend");
        registerReceiver(receiver, filter);

    }

    /**
     * Reloads the order list whenever a broadcast it is registered for arrives; the intent
     * contents are ignored.
     */
    public class refreshOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ContendOrder.this.refreshData();

        }

    }

}
