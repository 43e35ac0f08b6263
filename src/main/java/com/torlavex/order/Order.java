/*
 * Hosts the courier's four order lists as tab activities embedded through a LocalActivityManager,
 * with a custom header row of four views whose selected state tracks the shown tab. Every tab
 * switch goes through changeTab, which tells the outgoing tab activity to hide, swaps the
 * selection highlight, shows the new tab and asks the new current activity to reload. Activity
 * results, new intents, resumes and a broadcast on the "com.my.order.receiver" action all end up
 * either switching tabs or refreshing the current one. Sub-activities report order counts back
 * through onRefresh, which drives the badge on the third tab.
 */
package com.torlavex.order;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnHideListener;
import com.torlavex.listener.OnNewIntentListener;
import com.torlavex.listener.OnRefreshListener;
import com.torlavex.listener.OnTabActivityResultListener;
import com.framework.utils.MyLog;

public class Order extends  BaseActivity implements OnTabActivityResultListener,OnNewIntentListener,OnRefreshListener,OnHideListener {

    private TabHost tabHost;
    private TabWidget tabWidget;

    private View contend_order_rl;
    private TextView contend_order_tv;
    private ImageView contend_order_new_iv;
    private View contended_order_rl;
    private TextView contended_order_tv;
    private ImageView contended_order_new_iv;
    private View to_be_received_rl;
    private TextView to_be_received_tv;
    private TextView to_be_received_new_tv;
    private View to_be_pay_rl;
    private TextView to_be_pay_tv;
    private ImageView to_be_pay_new_iv;
    /**
     * Index 0 to 3 of the shown tab; it matches both the order the tabs are added in initView and
     * the order of viewS, so one number selects both.
     */
    private int currentTabIndex = 0;
    private int orderStatus;


    /**
     * Runs the tab activities; created in initView, so methods that use it before then either skip
     * (refreshOrderData) or would throw.
     */
    private LocalActivityManager localActivityManager;
    /**
     * Parallel arrays indexed by tab: viewS holds the clickable header views whose selected state
     * marks the current tab.
     */
    private View[] viewS;
    private TextView[] textViewS;

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with result 2 carries a "type" extra that picks the tab to show.
        // Type_contendOrder and Type_pay both go to tab 0, Type_toBeReceived to tab 2. Any other
        // type keeps the current tab, but the result is still forwarded below.
        if(requestCode == 1 && resultCode == 2){
            String  type = data.getStringExtra("type");
            if(!TextUtils.isEmpty(type) && type.equals(UserConstant.Type_contendOrder)){
                changeTab(0);
                refreshOrderData(0);
            } else if(!TextUtils.isEmpty(type) && type.equals(UserConstant.Type_toBeReceived)){
                changeTab(2);
                refreshOrderData(2);
            } else if(!TextUtils.isEmpty(type) && type.equals(UserConstant.Type_pay)){
                changeTab(0);
                refreshOrderData(0);
            }
        }

        // Whatever the tab routing above did, the result is also handed to the tab activity that
        // is current now, so after a switch it reaches the newly shown tab.
        Activity subActivity = localActivityManager.getCurrentActivity();
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            MyLog.d("------->>>>>>>>>>>>>>>>>>>>>>>");
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(int orderStatus) {
        if(currentTabIndex != orderStatus){
            changeTab(orderStatus);
        } else {
            refreshOrderData(orderStatus);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)  {
        super.onNewIntent(intent);
        // A missing extra falls back to tab 0.
        orderStatus = intent.getIntExtra("orderStatus", 0);
        if(currentTabIndex != orderStatus){
            changeTab(orderStatus);
        } else {
            refreshOrderData(orderStatus);
        }
    }

    /**
     * Passes the status to the current tab activity only if it implements OnNewIntentListener;
     * others are left as they are.
     */
    public void refreshOrderData(int orderStatus) {
        if (localActivityManager != null) {
            Activity subActivity = localActivityManager.getCurrentActivity();
            if (subActivity instanceof OnNewIntentListener) {
                OnNewIntentListener listener = (OnNewIntentListener) subActivity;
                listener.onNewIntent(orderStatus);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the visible tab every time this screen comes back to the foreground.
        refreshOrderData(currentTabIndex);
    }

    @Override
    public void initData() {
        // The launching intent picks the first tab; it must be 0 to 3, since initView uses it to
        // index viewS.
        currentTabIndex = getIntent().getIntExtra("orderStatus",0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.fragment_order);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        // The true flag runs the manager in single mode, so only one embedded activity is resumed
        // at a time; dispatchResume resumes it, and setup must come before addTab because the tabs
        // use Intent content.
        localActivityManager = new LocalActivityManager(mContext, true);
        localActivityManager.dispatchResume();
        tabHost.setup(localActivityManager);

        Intent contendOrderIntent = new Intent(mContext, ContendOrder.class);
        tabHost.addTab(buildTabSpec("contendOrder", R.string.content_order, R.drawable.icon_order_checked, contendOrderIntent));

        Intent contendedOrderIntent = new Intent(mContext, ContendedOrder.class);
        tabHost.addTab(buildTabSpec("contendedOrder", R.string.contended_order,
                R.drawable.icon_order_checked, contendedOrderIntent));

        Intent toBeReceivedIntent = new Intent(mContext, ToBeReceived.class);
        tabHost.addTab(buildTabSpec("toBeReceived", R.string.to_be_received,
                R.drawable.icon_order_checked, toBeReceivedIntent));

        Intent toBePayIntent = new Intent(mContext, ToBePay.class);
        tabHost.addTab(buildTabSpec("toBePay", R.string.to_be_pay,
                R.drawable.icon_order_checked, toBePayIntent));
        // Opens on the tab chosen in initData.
        tabHost.setCurrentTab(currentTabIndex);

        contend_order_rl = findViewById(R.id.contend_order_rl);
        contend_order_tv = (TextView) findViewById(R.id.contend_order_tv);
        contend_order_new_iv = (ImageView) findViewById(R.id.contend_order_new_iv);
        contended_order_rl = findViewById(R.id.contended_order_rl);
        contended_order_tv = (TextView) findViewById(R.id.contended_order_tv);
        contended_order_new_iv = (ImageView) findViewById(R.id.contended_order_new_iv);
        to_be_received_rl = findViewById(R.id.to_be_received_rl);
        to_be_received_tv = (TextView) findViewById(R.id.to_be_received_tv);
        to_be_received_new_tv = (TextView) findViewById(R.id.to_be_received_new_tv);
        to_be_pay_rl = findViewById(R.id.to_be_pay_rl);
        to_be_pay_tv = (TextView) findViewById(R.id.to_be_pay_tv);
        to_be_pay_new_iv = (ImageView) findViewById(R.id.to_be_pay_new_iv);

        viewS = new View[]{contend_order_rl,contended_order_rl,to_be_received_rl,to_be_pay_rl};
        textViewS = new TextView[]{contend_order_tv,contended_order_tv,to_be_received_tv,to_be_pay_tv};
        // Marks the starting tab's header view; changeTab later relies on this mark to clear it.
        viewS[currentTabIndex].setSelected(true);
        setReceiverOrderInit();

    }

    @Override
    public void fillView() {
    }

    /**
     * Builds a tab whose content is the given activity intent, with the string resource as label
     * and the drawable as indicator icon.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, Intent content) {
        return tabHost.newTabSpec(tag)
                .setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(content);
    }

    /**
     * Each header view maps to the tab index it was added at; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contend_order_rl :
                changeTab(0);
                break;
            case R.id.contended_order_rl :
                changeTab(1);
                break;
            case R.id.to_be_received_rl :
                changeTab(2);
                break;
            case R.id.to_be_pay_rl :
                changeTab(3);
                break;
        }
    }

    /**
     * Selecting the tab already shown is a no-op, so repeated clicks cause no reload.
     */
    private void changeTab(int index){
        if(currentTabIndex != index) {
            // Runs before setCurrentTab so the onHide call reaches the outgoing tab activity, not
            // the incoming one.
            hideView();
            viewS[currentTabIndex].setSelected(false);
            viewS[index].setSelected(true);
            tabHost.setCurrentTab(index);
            // Updated before the refresh so refreshOrderData targets the tab just shown and passes
            // its index.
            currentTabIndex = index;
            refreshOrderData(currentTabIndex);
        }
    }

    private void hideView(){
        Activity subActivity = localActivityManager.getCurrentActivity();
        if (subActivity instanceof OnHideListener) {
            OnHideListener listener = (OnHideListener) subActivity;
            listener.onHide();
        }
    }

    @Override
    public void onRefresh(int[] orderCounts) {
        // Only slot 2 of the counts is shown, as the third tab's badge; for example 5 shows "5",
        // 120 shows "99+", and 0 or less hides the badge.
        if(orderCounts[2] > 0){
            to_be_received_new_tv.setVisibility(View.VISIBLE);
            if(orderCounts[2] > 99){
                to_be_received_new_tv.setText("99+");
            } else {
                to_be_received_new_tv.setText(orderCounts[2] + "");
            }
        } else {
            to_be_received_new_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {
        hideView();
    }

    /**
     * Registers the receiver that switches to tab 3 when the "com.my.order.receiver" action is
     * broadcast; onDestroy unregisters it.
     */
    public void setReceiverOrderInit(){
        IntentFilter filter;
        receiver = new refreshReceiver();
        filter = new IntentFilter();
        filter.addAction("com.my.order.receiver");
        registerReceiver(receiver, filter);
    }

    /**
     * Runs on the main thread, so it may call changeTab directly.
     */
    public class refreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.my.order.receiver")) {
                changeTab(3);
            }
        }
    }
    public refreshReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an onDestroy reached before initView registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
