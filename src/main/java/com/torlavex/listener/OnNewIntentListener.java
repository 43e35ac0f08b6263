/*
 * Callback that receives the tab index to show when a new intent arrives.
 */
package com.torlavex.listener;

/**
 * Activitiy的OnNewIntent跳转
 */
public interface OnNewIntentListener {
	void onNewIntent(int currentTab);
}
