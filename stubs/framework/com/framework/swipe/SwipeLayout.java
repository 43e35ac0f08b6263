// Stand-in for the com.framework swipe library (not available): a list row that slides open.
package com.framework.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is the menu (laid out at the right edge), child 1 the row surface on top of it. A drag to
 * the left slides the surface by up to the menu's width; released past half of it the row opens,
 * otherwise it closes. A tap on a closed row clicks the row in its list; a tap on an open one closes it.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** A disabled row closes and ignores drags. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void close() {
        open = false;
        setOffset(0);
    }

    private void open() {
        boolean wasOpen = open;
        open = true;
        setOffset(-menuWidth());
        if (!wasOpen) {
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    private int menuWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void setOffset(float offset) {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(1).setTranslationX(offset);
        getChildAt(0).setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View menu = getChildAt(0);
            int end = right - left - getPaddingRight();
            menu.layout(end - menu.getMeasuredWidth(), menu.getTop(), end, menu.getBottom());
            setOffset(open ? -menu.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev)) {
            drag(ev);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startGesture(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (checkDrag(ev)) {
                drag(ev);
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                release();
            } else if (open) {
                close();
            } else {
                clickRow();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                release();
            }
            return true;
        default:
            return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        startOffset = open ? -menuWidth() : 0;
    }

    /** Starts a drag once the finger moved sideways past the touch slop, more than vertically. */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void drag(MotionEvent ev) {
        setOffset(Math.max(-menuWidth(), Math.min(0, startOffset + ev.getX() - downX)));
    }

    private void release() {
        dragging = false;
        if (getChildCount() >= 2 && getChildAt(1).getTranslationX() < -menuWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    /** Clicks the row in the enclosing list (or this view when it is not in one). */
    private void clickRow() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        performClick();
    }
}
