/*
 * Closes the exit dialog and clears the activity's isExitPayShown flag, so the payment page stays
 * open.
 */
package com.melvotia.plugin.activity;

import android.content.DialogInterface;

/**
 * 取消退出，留在支付页面
 */
class CancelExitListener implements DialogInterface.OnClickListener {
	final MelvoTiaActivity mActivity;

	CancelExitListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mActivity.isExitPayShown = false;
	}
}
