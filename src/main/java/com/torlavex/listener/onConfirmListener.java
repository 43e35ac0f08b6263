/*
 * Dialog callback reporting the dialog itself and whether the user confirmed.
 */
package com.torlavex.listener;

import android.app.Dialog;

public interface onConfirmListener {
	public void onClick(Dialog dialog, boolean confirm);
}
