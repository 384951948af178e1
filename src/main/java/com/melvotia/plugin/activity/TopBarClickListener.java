/*
 * Top bar click handler that acts exactly like the back key by calling the activity's
 * onBackPressed.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 顶部栏：同返回键
 */
class TopBarClickListener implements View.OnClickListener {
	private final MelvoTiaActivity mActivity;

	TopBarClickListener(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.onBackPressed();
	}
}
