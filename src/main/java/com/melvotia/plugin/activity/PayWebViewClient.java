/*
 * Decides which links the cashier WebView loads itself. For any other link it stops the timer,
 * swaps the WebView for the goods summary and calls jumpToClient.
 */
package com.melvotia.plugin.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 收银台页面：http/https 照常加载，其他链接交给钱包应用
 */
class PayWebViewClient extends WebViewClient {
	private final MelvoTiaActivity mActivity;

	PayWebViewClient(MelvoTiaActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		mActivity.closeTimer();
		mActivity.mIsJiaZai = false;
		mActivity.mRlWebView.setVisibility(View.GONE);
		mActivity.mLlGoodsTotal.setVisibility(View.VISIBLE);
		mActivity.jumpToClient(url);
		return true;
	}
}
