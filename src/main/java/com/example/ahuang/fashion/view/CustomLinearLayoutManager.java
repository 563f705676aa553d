/*
 * A LinearLayoutManager that adds nothing of its own; built from a context alone, it uses the
 * parent's default vertical layout.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

	public CustomLinearLayoutManager(Context context) {
		super(context);
	}
}
