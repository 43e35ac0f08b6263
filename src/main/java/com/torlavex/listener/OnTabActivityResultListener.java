/*
 * Callback with the same three arguments as Activity.onActivityResult: request code, result code
 * and result intent.
 */
package com.torlavex.listener;

import android.content.Intent;

public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
