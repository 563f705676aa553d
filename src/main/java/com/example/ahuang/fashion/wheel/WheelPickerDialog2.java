/*
 * Puts a WheelView, which takes all free width, and an optional unit label into an AlertDialog.
 * Confirm reads the wheel's current row at click time. The negative button and the dialog's cancel
 * listener both call onCancel, so each way of leaving without confirming is reported once. The
 * adapter comes from the adapters package, whose class extends the base adapter that WheelView
 * takes.
 */
package com.example.ahuang.fashion.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Dialog with one wheel over items, opened at defaultPosition, and the unit beside it.
 * "确定" reports the row in the middle; "取消", back or a touch outside report onCancel.
 */
public class WheelPickerDialog2 {
	private AlertDialog dialog;

	/**
	 * adapter gives the wheel rows for items; units holds the unit shown to the right of the
	 * wheel (its first entry).
	 */
	public WheelPickerDialog2(Context context, final ArrayWheelAdapter adapter, final OnWheelListener listener,
			ArrayList<String> items, ArrayList<String> units, int defaultPosition) {
		final WheelView wheel = new WheelView(context);
		wheel.setAdapter(adapter);
		// Clamps the start row into the items list: with 7 items, 10 becomes 6 and -3 becomes 0.
		// With no items min gives -1 and max brings it to 0. The clamp uses items.size(), so items
		// and the adapter are expected to have the same length.
		wheel.setCurrentItem(Math.max(0, Math.min(defaultPosition, items.size() - 1)));
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (!units.isEmpty()) {
			TextView unitView = new TextView(context);
			unitView.setText(units.get(0));
			// 20 dp in px; at density 2 this is 40 px of right padding.
			int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
			unitView.setPadding(0, 0, padding, 0);
			layout.addView(unitView);
		}
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						listener.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						listener.onCancel();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// An empty wheel reports nothing, and the dialog simply closes.
						if (adapter.getItemsCount() > 0) {
							listener.onItemSelected(adapter, wheel.getCurrentItem());
						}
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	public interface OnWheelListener {
		void onItemSelected(ArrayWheelAdapter adapter, int position);

		void onCancel();
	}
}
