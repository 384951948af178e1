/*
 * Click handler for the quit button that opens the activity's exit dialog through
 * showExitPayDialog.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 放弃支付按钮
 */
class QuitPayClickListener implements View.OnClickListener {
	private final MelvoTiaActivity mActivity;

	QuitPayClickListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.showExitPayDialog();
	}
}
