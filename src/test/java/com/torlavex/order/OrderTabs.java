package com.torlavex.order;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.robolectric.util.ReflectionHelpers;

/** The Order sub-tabs as the user reaches them (main screen, Order tab, sub-tab button) and touches them. */
final class OrderTabs {

	private OrderTabs() {
	}

	/** The screen a tab host (MainActivity01, Order) shows. */
	static Activity shown(Activity host) {
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "localActivityManager");
		return tabs == null ? null : tabs.getCurrentActivity();
	}

	/** Main screen, Order tab, then the sub-tab button (0: the hall, shown first); waits for the first page and its repeat. */
	static ListView open(Class<? extends Activity> tab, int button) {
		MainActivity01 main = AppHost.launch(MainActivity01.class, null);
		if (button != 0) {
			list(main, ContendOrder.class);
			shown(main).findViewById(button).performClick();
		}
		return list(main, tab);
	}

	private static ListView list(MainActivity01 main, Class<? extends Activity> tab) {
		AppHost.waitUntil(tab.getSimpleName() + "'s first page", () -> {
			Activity order = shown(main);
			Activity a = order == null ? null : shown(order);
			ListView lv = tab.isInstance(a) ? a.findViewById(R.id.search_result_lv) : null;
			return lv != null && (lv.getCount() > 2 || a.findViewById(R.id.empty_view).isShown());
		});
		// A tab asks for its first page twice (its resume and Order's refresh): both answers land first.
		long end = System.currentTimeMillis() + 500;
		AppHost.waitUntil("the tab's other answer", () -> System.currentTimeMillis() > end);
		return shown(shown(main)).findViewById(R.id.search_result_lv);
	}

	/** Order rows held (the list also holds the pull-down header and the footer). */
	static int rows(ListView lv) {
		return lv.getCount() - 2;
	}

	/** Row i as laid out on the screen. */
	static View row(ListView lv, int i) {
		AppHost.idleFor(20);
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	/** Row i's view bound to the order at position, as the list reuses a view when it scrolls. */
	static View rebind(ListView lv, int i, int position) {
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return rows.getView(position, row(lv, i), lv);
	}

	/** A finger drag over the list from (x, y) by (dx, dy). */
	static void drag(ListView lv, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		AppHost.idleFor(20);
	}

	/** Finger drags over the whole list height: up (-1) towards the end or down (1) towards the top. */
	static void scroll(ListView lv, int direction) {
		for (int i = 0; i < 8; i++) {
			drag(lv, lv.getWidth() / 2f, direction < 0 ? lv.getHeight() - 10 : 10, 0, direction * (lv.getHeight() - 20));
		}
	}

	/** Swipes row i to the left; true when its menu (the row's first child) shows. */
	static boolean swipe(ListView lv, int i) {
		View row = row(lv, i);
		drag(lv, lv.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -lv.getWidth() + 20, 0);
		return ((ViewGroup) row).getChildAt(0).isShown();
	}
}
