/*
 * Network callback that passes the create-order response string unchanged to the activity's
 * handleInitOrderResult.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.network.ResultListener;

/**
 * 创建订单结果
 */
class InitOrderListener implements ResultListener {
	private final MelvoTiaActivity mActivity;

	InitOrderListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onResult(String result) {
		mActivity.handleInitOrderResult(result);
	}
}
