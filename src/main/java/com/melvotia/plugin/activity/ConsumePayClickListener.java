/*
 * Click handler for the paid button that calls the activity's checkOrder on every tap.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 已完成支付按钮：查询订单
 */
class ConsumePayClickListener implements View.OnClickListener {
	private final MelvoTiaActivity mActivity;

	ConsumePayClickListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.checkOrder();
	}
}
