/*
 * Declares one no-argument callback, onHide, for implementers to supply.
 */
package com.torlavex.listener;

public interface OnHideListener {
	public void onHide();
}
