/*
 * Callback that hands implementers an int array of order counts to refresh from.
 */
package com.torlavex.listener;

/**
 * 接口：OnRefreshListener 自带的刷新，按照orderCounts刷新
 */
public interface OnRefreshListener {
	void onRefresh(int[] orderCounts);
}
