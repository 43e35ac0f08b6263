/*
 * Single no-argument callback; each implementer decides what the refresh does.
 */
package com.torlavex.listener;

/**
 * 只刷新Adapter
 */
public interface OnDataChangedListener {
	void onDataChange();
}
