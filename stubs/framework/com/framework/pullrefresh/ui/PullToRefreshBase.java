// Stand-in for the com.framework pull-to-refresh library (not available): pull-down refresh container.
package com.framework.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavex.courier.R;

/**
 * A vertical LinearLayout: a hint header (hidden while idle) above the refreshable view. Pulling
 * down while the refreshable view is at its top grows the header; released past the threshold it
 * stays open and onPullDownToRefresh is called until onPullDownRefreshComplete().
 * Pull-up loading is not offered (the app turns it off).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private boolean pulling;
    private float lastY;
    private CharSequence lastUpdated = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top. */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Pull-up loading is not offered; kept for the callers, which turn it off. */
    public void setPullLoadEnabled(boolean enabled) {
    }

    /** Loading on scroll is not offered; kept for the callers, which turn it off. */
    public void setScrollLoadEnabled(boolean enabled) {
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated = label == null ? "" : label;
    }

    /** Ends the running refresh and hides the header. */
    public void onPullDownRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        int hint = refreshing ? R.string.fw_pull_hint_loading
                : height >= threshold ? R.string.fw_pull_hint_ready : R.string.fw_pull_hint_normal;
        String text = getContext().getString(hint);
        if (lastUpdated.length() > 0) {
            text += "\n" + getContext().getString(R.string.fw_pull_last_updated, lastUpdated);
        }
        header.setText(text);
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private boolean canPull() {
        return pullRefreshEnabled && !refreshing && isReadyForPullDown();
    }

    /** Watches every gesture: a downward drag with the content at its top pulls the header. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - lastY;
            if (!pulling && dy > touchSlop && canPull()) {
                pulling = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                lastY = ev.getY();
                setHeaderHeight(header.getLayoutParams().height + (int) (dy / 2));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                if (header.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    if (listener != null) {
                        listener.onPullDownToRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
