package com.torlavex;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.torlavex.listener.OnHideListener;
import com.torlavex.listener.OnNewIntentListener;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.mine.Mine;
import com.torlavex.mywallet.MyWallet;
import com.torlavex.order.Order;
import com.framework.utils.SPUtils;

/**
 * Main screen. Hosts Order, MyWallet and Mine as embedded activities (tab indices 0 to 2) and
 * passes results and new intents on to the shown one. Nothing here touches a view before
 * initView has run, because setup waits for the system config.
 */
public class MainActivity01 extends BaseActivity {

    private static MainActivity01 instance;

    private TabHost tabHost;
    private LocalActivityManager localActivityManager;
    private TextView[] labels;
    private View main_mine_red_v;
    private int currentTabIndex = 0;

    public static MainActivity01 getInstanse() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the tabs ask for this instance as soon as they resume.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main01);
        labels = new TextView[]{(TextView) findViewById(R.id.main_tab_order_tv),
                (TextView) findViewById(R.id.main_tab_wallet_tv), (TextView) findViewById(R.id.main_tab_mine_tv)};
        main_mine_red_v = findViewById(R.id.main_mine_red_v);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        localActivityManager = new LocalActivityManager(mContext, true);
        localActivityManager.dispatchResume();
        tabHost.setup(localActivityManager);

        Intent order = new Intent(mContext, Order.class);
        order.putExtra("orderStatus", DMApplication.orderStatus);
        tabHost.addTab(tabHost.newTabSpec("order").setIndicator(getString(R.string.app_tab_order)).setContent(order));
        tabHost.addTab(tabHost.newTabSpec("myWallet").setIndicator(getString(R.string.app_tab_wallet))
                .setContent(new Intent(mContext, MyWallet.class)));
        tabHost.addTab(tabHost.newTabSpec("mine").setIndicator(getString(R.string.app_tab_mine))
                .setContent(new Intent(mContext, Mine.class)));
        tabHost.setCurrentTab(currentTabIndex);
        markTab(currentTabIndex);
        setMineRedVisiable();
    }

    @Override
    public void fillView() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_order_tv:
                changeTab(0);
                break;
            case R.id.main_tab_wallet_tv:
                changeTab(1);
                break;
            case R.id.main_tab_mine_fl:
                changeTab(2);
                break;
        }
    }

    private void changeTab(int index) {
        if (currentTabIndex == index) {
            return;
        }
        Activity shown = localActivityManager.getCurrentActivity();
        if (shown instanceof OnHideListener) {
            ((OnHideListener) shown).onHide();
        }
        tabHost.setCurrentTab(index);
        currentTabIndex = index;
        markTab(index);
    }

    private void markTab(int index) {
        for (int i = 0; i < labels.length; i++) {
            labels[i].setSelected(i == index);
            labels[i].setTextColor(getResources().getColor(i == index ? R.color.blue_00aff0 : R.color.text_color_dark));
        }
    }

    /**
     * The mark on Mine stays until the share entry has been opened once.
     */
    public void setMineRedVisiable() {
        if (main_mine_red_v == null) {
            return;
        }
        boolean shared = (Boolean) SPUtils.get(this, "isFirdtRedShare", false);
        main_mine_red_v.setVisibility(shared ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (localActivityManager != null) {
            Activity shown = localActivityManager.getCurrentActivity();
            if (shown instanceof OnTabActivityResultListener) {
                ((OnTabActivityResultListener) shown).onTabActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** A tab's request is made by this screen, so that its result comes back to onActivityResult. */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }

    /**
     * A notification intent with a "type" extra shows the Order tab on DMApplication.orderStatus.
     * Before setup the Order tab reads that value itself when it starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getStringExtra("type") != null && localActivityManager != null) {
            changeTab(0);
            Activity shown = localActivityManager.getCurrentActivity();
            if (shown instanceof OnNewIntentListener) {
                ((OnNewIntentListener) shown).onNewIntent(DMApplication.orderStatus);
            }
        }
    }

    // The embedded tabs follow this screen's lifecycle, as in an ActivityGroup.
    @Override
    protected void onResume() {
        super.onResume();
        if (localActivityManager != null) {
            localActivityManager.dispatchResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (localActivityManager != null) {
            localActivityManager.dispatchPause(isFinishing());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (localActivityManager != null) {
            localActivityManager.dispatchStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localActivityManager != null) {
            localActivityManager.dispatchDestroy(isFinishing());
        }
    }
}
