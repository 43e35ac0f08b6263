// Stand-in for the com.framework XListView library (not available): a paged list with pull-to-refresh.
package com.framework.xlstview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.courier.R;

/**
 * A ListView with a pull-down header and a footer.
 * <ul>
 * <li>Pulling down past a threshold while at the top sets state 2 and calls onRefresh.</li>
 * <li>Showing the end of the list while loading more is enabled, the list is not full and no load
 * runs (or tapping the footer) sets state 1 and calls onLoadMore.</li>
 * <li>stopRefresh/stopLoadMore/stopInit end the running load and keep the state.</li>
 * <li>loadEmpty()/loadFull() show their text and stop loading more until the next refresh ends;
 * after onError() a tap on the footer retries the failed load.</li>
 * </ul>
 * The list never calls onInit itself.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onInit();
    }

    private static final int FOOTER_NORMAL = 0, FOOTER_LOADING = 1, FOOTER_FULL = 2, FOOTER_EMPTY = 3,
            FOOTER_ERROR = 4;

    private final TextView headerText;
    private final TextView footerText;
    private final int threshold;
    private final int touchSlop;
    private IXListViewListener listener;
    private ListAdapter dataAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }
    };
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private int state;
    private int footerMode = FOOTER_NORMAL;
    private int emptyId = R.string.xlistview_footer_hint_full;
    private boolean pulling;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = Math.round(60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = Math.round(12 * density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setTextColor(0xFF999999);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClick();
            }
        });
        addFooterView(footer, null, false);
        updateFooter();
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(observer);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        updateFooter();
    }

    /** The string shown by loadEmpty(). */
    public void setEmptyId(int stringResId) {
        emptyId = stringResId;
        updateFooter();
    }

    /** 2 refresh, 1 load more, 0 initial load. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** True between onLoadMore and stopLoadMore. */
    public boolean isPullLoading() {
        return loading;
    }

    public void stopRefresh() {
        endFirstPage();
    }

    public void stopInit() {
        endFirstPage();
    }

    /** A first page has arrived (or failed): the header closes and loading more is possible again. */
    private void endFirstPage() {
        refreshing = false;
        setHeaderHeight(0);
        footerMode = FOOTER_NORMAL;
        updateFooter();
    }

    public void stopLoadMore() {
        loading = false;
        if (footerMode == FOOTER_LOADING) {
            footerMode = FOOTER_NORMAL;
        }
        updateFooter();
    }

    public void loadEmpty() {
        footerMode = FOOTER_EMPTY;
        updateFooter();
    }

    public void loadFull() {
        footerMode = FOOTER_FULL;
        updateFooter();
    }

    public void onError() {
        footerMode = FOOTER_ERROR;
        updateFooter();
    }

    private int dataCount() {
        return dataAdapter == null ? 0 : dataAdapter.getCount();
    }

    private void updateFooter() {
        int text;
        switch (footerMode) {
        case FOOTER_LOADING:
            text = R.string.fw_footer_hint_loading;
            break;
        case FOOTER_FULL:
            text = R.string.xlistview_footer_hint_full;
            break;
        case FOOTER_EMPTY:
            text = emptyId;
            break;
        case FOOTER_ERROR:
            text = R.string.fw_footer_hint_error;
            break;
        default:
            text = pullLoadEnabled && dataCount() > 0 ? R.string.fw_footer_hint_normal : 0;
            break;
        }
        if (text == 0) {
            footerText.setVisibility(View.GONE);
        } else {
            footerText.setText(text);
            footerText.setVisibility(View.VISIBLE);
        }
    }

    private void onFooterClick() {
        if (footerMode == FOOTER_ERROR) {
            if (state == 1) {
                startLoadMore();
            } else {
                startRefresh();
            }
        } else if (canLoadMore()) {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return pullLoadEnabled && listener != null && footerMode == FOOTER_NORMAL && !loading && !refreshing
                && dataCount() > 0;
    }

    private void startLoadMore() {
        loading = true;
        state = 1;
        footerMode = FOOTER_LOADING;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        state = 2;
        setHeaderHeight(threshold);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        headerText.setText(refreshing ? R.string.fw_pull_hint_loading
                : height >= threshold ? R.string.fw_pull_hint_ready : R.string.fw_pull_hint_normal);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private boolean canPull() {
        // The empty header may be off the top while the first row sits at the top.
        return pullRefreshEnabled && listener != null && !refreshing
                && getFirstVisiblePosition() <= getHeaderViewsCount()
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /** Watches every gesture: a downward drag at the top is taken from the rows and pulls the header. */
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
                setHeaderHeight(headerHeight() + (int) (dy / 2));
                if (getFirstVisiblePosition() != 0) {
                    setSelection(0);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                if (headerHeight() >= threshold) {
                    startRefresh();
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The footer came into view: load the next page (posted, as this runs during layout). */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (canLoadMore() && getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                }
            });
        }
    }
}
