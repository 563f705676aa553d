/*
 * Wraps a WheelView in an AlertDialog. The confirm handler reads the wheel's current item at click
 * time and passes it with the adapter, so the caller can look its row up. The negative button has
 * no listener, so the caller hears nothing on cancel.
 */
package com.example.ahuang.fashion.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.example.ahuang.fashion.wheel.adapter.ArrayWheelAdapter;

/**
 * Dialog with one wheel over the adapter's rows. "确定" hands the row in the middle to the
 * listener; "取消" only closes it.
 */
public class WheelPickerDialog {
	private AlertDialog dialog;

	public WheelPickerDialog(Context context, final ArrayWheelAdapter adapter, final OnPickListener listener) {
		final WheelView wheel = new WheelView(context);
		// setAdapter builds the rows now and resets the wheel to row 0, so this dialog always
		// opens on the first row.
		wheel.setAdapter(adapter);
		dialog = new AlertDialog.Builder(context)
				.setView(wheel)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// An empty wheel has no row to pick.
						if (adapter.getItemsCount() > 0) {
							listener.onPick(adapter, wheel.getCurrentItem());
						}
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	public interface OnPickListener {
		void onPick(ArrayWheelAdapter adapter, int position);
	}
}
