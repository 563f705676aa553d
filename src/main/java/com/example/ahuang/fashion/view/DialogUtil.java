/*
 * Static helpers that build and show an AlertDialog with a message and a single positive button
 * wired to the caller's listener.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs with one confirming button.
 */
public class DialogUtil {

	/**
	 * Shows message with a "确定" button that calls listener and closes the dialog. cancelable
	 * says whether back or a touch outside may close it too.
	 */
	public static void showDialog(Context context, String message, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		// Shown at once. The dialog is not returned, so callers cannot dismiss it themselves.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton("确定", listener)
				.show();
	}

	/**
	 * Same dialog as showDialog; its arguments are forwarded unchanged.
	 */
	public static void showMessageDialog(Context context, String message, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		showDialog(context, message, cancelable, listener);
	}
}
