package com.melvotia.plugin.activity;

import android.content.DialogInterface;

/**
 * 确认退出支付
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	private final MelvoTiaActivity mActivity;

	ConfirmExitListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mActivity.isExitPayShown = false;
		mActivity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.EXIT_PAY);
	}
}
