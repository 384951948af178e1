/*
 * Confirm button of the exit dialog: runs the cancel handling first, then posts EXIT_PAY to the
 * activity's mHandlerSafe.
 */
package com.melvotia.plugin.activity;

import android.content.DialogInterface;

/**
 * 确认退出支付：关掉对话框后按取消回调
 */
class ConfirmExitListener extends CancelExitListener {

	ConfirmExitListener(MelvoTiaActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		mActivity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.EXIT_PAY);
	}
}
