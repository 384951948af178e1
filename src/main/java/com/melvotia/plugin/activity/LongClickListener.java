/*
 * Consumes every long press by returning true; the constructor ignores its argument.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 屏蔽网页长按
 */
class LongClickListener implements View.OnLongClickListener {

	LongClickListener(MelvoTiaActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
