/*
 * Wraps ProgressDialog creation in one static call that configures the dialog but never shows it.
 */
package com.example.ahuang.fashion.wheel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the spinning "please wait" dialog.
 */
public class LoadingDialogs {

	/**
	 * A dialog with a spinner and message, in the given theme (0 for the default one). The
	 * caller shows and dismisses it.
	 */
	public static Dialog create(Context context, String message, boolean cancelable, int theme) {
		// ProgressDialog's default style is the spinner, so only the message and cancelability
		// need setting.
		ProgressDialog dialog = new ProgressDialog(context, theme);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
