/*
 * Lists the orders the courier has contended for and lets a waiting order be withdrawn by swiping
 * its row open. initData supplies the list endpoint and the row adapter through inherited fields,
 * and the adapter draws rows from the shared expressOrderS list. Opening a row records it in
 * swipeView, and tapping its menu stores the chosen order in expressOrder and shows a confirm
 * dialog. Confirming posts the order id to the ignore endpoint and holds the result so the loading
 * dialog stays up for at least durationTime ms. On success the order is removed from expressOrderS
 * and the list is redrawn.
 */
package com.torlavex.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseOrder;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;
import com.torlavex.util.Util;
import com.framework.swipe.SimpleSwipeListener;
import com.framework.swipe.SwipeLayout;
import com.framework.swipe.adapters.BaseSwipeAdapter;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.framework.widget.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContendedOrder extends BaseOrder implements OnTabActivityResultListener {

    private ExpressOrder expressOrder;
    private Dialog cancelDialog;

    /**
     * lastTime is stamped when the cancel is confirmed; durationTime is the minimum time in ms the
     * loading dialog stays visible before the response is handled.
     */
    private long lastTime, durationTime = 1000;

    private CustomProgressDialog loadingDialog;

    /**
     * Set true on ACTION_MOVE in dispatchOnTouch and cleared 300 ms after ACTION_UP; while true, a
     * tap on the address icon is ignored, so a drag is not taken as a click.
     */
    private boolean isSwipe = false;

    /**
     * Every result from an activity started by the tab reloads the list, whatever the request and
     * result codes.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        refreshData();
    }

    @Override
    public void initData() {
        url = URLs.BASE_URL + "order/listed";
        adapter = new ContendedOrderAdapter();
    }

    /**
     * Handles the two buttons of the confirm dialog; confirming stamps lastTime before the request
     * starts, so the minimum display time is measured from the tap.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel_cancel_tv:
                cancelDialog.dismiss();
                // swipeView is the row last opened, recorded by the swipe listener in
                // generateView.
                swipeView.close();
                break;
            case R.id.cancel_confirm_tv:
                cancelDialog.dismiss();
                lastTime = System.currentTimeMillis();
                loadingDialog = new CustomProgressDialog(mContext.getParent().getParent(), "正在取消订单中...");
                loadingDialog.show();
                cancelOrderById();
                break;
        }
    }

    /**
     * Posts the id of expressOrder, so the row menu must have set that field first. Both callbacks
     * compare elapsed time with durationTime: a response 400 ms after the tap is posted with a 600
     * ms delay, while one after 1500 ms is handled at once.
     */
    protected void cancelOrderById() {
        final String ignoreUrl = URLs.BASE_URL + "order/ignoreOrder";
        RequestParams api_params = DMApplication.getParams_2();
        api_params.addBodyParameter("ExpressOrderId", expressOrder.getExpressOrderId());
        MyLog.d("api_url=" + expressOrder.getExpressOrderId());
        DMApplication.httpUtils.send(HttpRequest.HttpMethod.POST, ignoreUrl, api_params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final MessageResult result = MessageResult.parse(responseInfo.result);
                final long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime < durationTime) {
                    search_result_lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(result);
                        }
                    }, durationTime - (currentTime - lastTime));
                } else {
                    handleResult(result);
                }
            }

            @Override
            public void onFailure(HttpException e, final String s) {
                final long currentTime = System.currentTimeMillis();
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
     * Code 0 removes that same order object from expressOrderS and closes its row; LOGIN_CONFLICT
     * opens the login conflict screen; any other code shows the server message. The loading dialog
     * is dismissed in every case.
     */
    private void handleResult(MessageResult result) {
        if (result.getCode() == 0) {
            //取消接单成功
            expressOrderS.remove(expressOrder);
            adapter.notifyDataSetChanged();
            swipeView.close();
        } else if (result.getCode() == Constant.LOGIN_CONFLICT) {
            //账户异地登陆
            UIHelper.startActivity(mContext, LoginConflict.class);
        } else {
            UIHelper.ToastMessage(mContext, result.getMsg());
        }
        loadingDialog.dismiss();
    }

    //提示取消接单
    private void cancelDialog() {
        cancelDialog = new Dialog(mContext.getParent().getParent(), R.style.Theme_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_confirm_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.confirm_dialog_content_tv);
        tv.setText("您确定取消该竞单吗？");
        cancelDialog.setContentView(view);
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

    /**
     * Row adapter over expressOrderS: generateView builds each row and wires its listeners, and
     * fillValues binds an order to it by position. Rows read expressOrderS directly rather than
     * through getItem.
     */
    class ContendedOrderAdapter extends BaseSwipeAdapter {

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
            return R.id.swipe;
        }

        @Override
        public View generateView(final int position, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_contended_order_items01, parent, false);
            final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            // Recording the opened layout lets both the dialog cancel button and a successful
            // cancellation close the right row.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    super.onOpen(layout);
                    swipeView = swipeLayout;
                }
            });

            v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order is looked up by the position fillValues last bound to this view,
                    // and is stored in the field that cancelOrderById reads.
                    expressOrder = expressOrderS.get((Integer) view.getTag());
                    cancelDialog();
                }
            });
            if (swipeLayout.isOpaque()) {
                swipeLayout.close();
            }

            return v;
        }

        @Override
        public void fillValues(int position, View convertView) {
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            ImageView address_iv = (ImageView) convertView.findViewById(R.id.address_iv);
            ImageView img_contend = (ImageView) convertView.findViewById(R.id.img_contend);
            TextView end_area_tv = (TextView) convertView.findViewById(R.id.end_area_tv);
            TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            TextView pickup_time_tv = (TextView) convertView.findViewById(R.id.pickup_time_tv);
            ImageView express_order_des_iv = (ImageView) convertView.findViewById(R.id.express_order_des_iv);
            TextView update_time_tv = (TextView) convertView.findViewById(R.id.update_time_tv);


            ExpressOrder expressOrder = expressOrderS.get(position);
            // The position is tagged on the menu view on every bind, because its click listener is
            // created only once in generateView and must find the order now shown in the row.
            convertView.findViewById(R.id.ll_menu).setTag(position);

            StringBuilder temp = new StringBuilder("");

            //设置收货地址
            temp.append(expressOrder.getStartAreaFullName().replace("/", "")).append(expressOrder.getStartAreaDetail());
            address_tv.setText(temp);
            temp.delete(0, temp.length());
            // 查看收货位置
            address_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSwipe) {
                        ExpressOrder expressOrder = expressOrderS.get(position);
                        Bundle bundle = new Bundle();
                        String areaFullName = expressOrder.getStartAreaFullName();
                        String areaDetail = expressOrder.getStartAreaDetail();
                        bundle.putString("areaFullName", areaFullName);
                        bundle.putString("areaDetail", areaDetail);
                        UIHelper.startActivity(mContext, ExpressOrderLocation.class, bundle);
                    }

                }
            });
            String endAreaFullName = expressOrder.getEndAreaFullName();
            int firstSlash = endAreaFullName.indexOf("/");
            int lastSlash = endAreaFullName.lastIndexOf('/');
            // With at least two slashes, the text before the last slash is kept without slashes:
            // "P/C/D" gives "PC". With one slash, none, or a slash at index 0, the full name is
            // shown.
            if (firstSlash > 0 && lastSlash > 0 && lastSlash > firstSlash) {
                temp.append(endAreaFullName.substring(0, lastSlash).replace("/", ""));
            } else {
                temp.append(expressOrder.getEndAreaFullName());
            }

            // Appends the order count with its unit and the weight text from the weight scope.
            temp.append(" ").append(expressOrder.getCount()).append("单").append(" ");
            temp.append(Util.getWeight(expressOrder.getWeightScope()));
            //寄件地址
            end_area_tv.setText(temp.toString());
            temp.delete(0, temp.length());

            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            Date takeDate = null;
            // The date prefers the take-express time and falls back to the creation time,
            // formatted as month-day.
            if (!TextUtils.isEmpty(expressOrder.getTakeExpressTime())) {
                takeDate = DateUtils.getDate(expressOrder.getTakeExpressTime());
            } else {
                takeDate = DateUtils.getDate(expressOrder.getCreateTime());
            }
            String dateStr = df.format(takeDate);
            date_tv.setText(dateStr);

            String hourAndMinute = DateUtils.getHourAndMinute(expressOrder.getTakeExpressTime());
            // temp is empty here, so the pickup label is a space, the hour and minute, then the
            // deadline suffix.
            if (!TextUtils.isEmpty(hourAndMinute)) {
                takeDate = DateUtils.getDate(expressOrder.getTakeExpressTime());
                dateStr = df.format(takeDate);
                date_tv.setText(dateStr);
                pickup_time_tv.setText(temp.append(" ").append(hourAndMinute).append("前取件"));
                temp.delete(0, temp.length());
            } else {
                pickup_time_tv.setText("");
            }

            int pickType = expressOrder.getPickType();
            switch (pickType) {
                case 2:
                    express_order_des_iv.setVisibility(View.VISIBLE);
                    express_order_des_iv.setImageResource(R.drawable.icon_expedite);
                    //紧急
                    break;
                case 3:
                    express_order_des_iv.setVisibility(View.VISIBLE);
                    express_order_des_iv.setImageResource(R.drawable.icon_night);
                    //夜间
                    break;
                // Orders that are neither pick type 2 nor 3 hide the badge and replace the pickup
                // label set above with a fixed time window.
                default:
                    // 标准
                    express_order_des_iv.setVisibility(View.GONE);
                    pickup_time_tv.setText(" 9:00-18:00" + "取件");
                    break;
            }
            temp.delete(0, temp.length());
            String updateTime = DateUtils.getShortDate(expressOrder.getModifyTime());
            update_time_tv.setText(updateTime);
            // Swiping is enabled only for status 1; status 4 and every other status get grey
            // styling and cannot be swiped open.
            switch (expressOrder.getOrderStatus()) {
                case 1:
                    swipeLayout.setSwipeEnabled(true);
                    status_tv.setText("等待回应");
                    status_tv.setBackgroundResource(R.drawable.bg_round_corner_block_yellow);
                    img_contend.setBackgroundResource(R.drawable.line_has_contend);
                    break;
                case 4:
                    img_contend.setBackgroundResource(R.drawable.line_gray);
                    swipeLayout.setSwipeEnabled(false);
                    status_tv.setText("寄件人已取消");
                    status_tv.setBackgroundResource(R.drawable.bg_round_corner_block_gray);
                    break;

                default:
                    //状态显示：已选其他快递员
                    img_contend.setBackgroundResource(R.drawable.line_gray);
                    swipeLayout.setSwipeEnabled(false);
                    status_tv.setBackgroundResource(R.drawable.bg_round_corner_block_gray);
                    status_tv.setText("已选其他快递员");
                    break;
            }
        }
    }


    /**
     * Forwards the event to the view three parents up and stops it intercepting touches while the
     * finger is down. It marks isSwipe on move and clears it 300 ms after the finger lifts.
     */
    private void dispatchOnTouch(View view, MotionEvent motionEvent) {
        ViewGroup vp = (ViewGroup) view.getParent().getParent().getParent();
        vp.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vp.requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_UP:
                vp.requestDisallowInterceptTouchEvent(false);
                search_result_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSwipe = false;
                    }
                }, 300);

                break;
            case MotionEvent.ACTION_MOVE:
                isSwipe = true;
                break;
        }
    }
}
