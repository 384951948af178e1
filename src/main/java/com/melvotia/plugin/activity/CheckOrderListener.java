/*
 * Network callback that passes the order-query response string unchanged to the activity's
 * handleQueryResult.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.network.ResultListener;

/**
 * 查询订单结果
 */
class CheckOrderListener implements ResultListener {
	private final MelvoTiaActivity mActivity;

	CheckOrderListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onResult(String result) {
		mActivity.handleQueryResult(result);
	}
}
