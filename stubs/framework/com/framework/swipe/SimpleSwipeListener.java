// Stand-in for the com.framework swipe library (not available): a listener to extend.
package com.framework.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
