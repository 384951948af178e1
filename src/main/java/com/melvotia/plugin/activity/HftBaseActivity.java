/*
 * Base activity that holds the payment parameters as package-visible fields and passes the launch
 * extras to the subclass's two-argument onCreate. Results go back to the merchant app as
 * broadcasts on ACTION_PAY_RESULT.
 */
package com.melvotia.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付页面基类：保存支付参数，把结果广播给商户应用
 */
public abstract class HftBaseActivity extends Activity {

	/**
	 * The merchant registers a receiver for this action; the test helper PayFlow does the same.
	 */
	public static final String ACTION_PAY_RESULT = "com.melvotia.plugin.PAY_RESULT";

	String mStrPayType;
	String mStrOrderId;
	String mStrGoodsName;
	String mStrPayAmount;
	String mStrGoodsNote;
	String mStrExtendsInfo;
	String mStrThemeColor;
	String mStrAppID;
	String mStrHannelsID;
	String mStrTotalKey;
	String mStrNotifyUrl;
	String mStrReturnUrl;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras gives null when the intent carries no extras, and the subclass receives that
		// null as it is.
		onCreate(this, getIntent().getExtras());
	}

	public abstract void onCreate(Activity activity, Bundle extras);

	void initWebChromeClient(Activity activity) {
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	void sendResult(Context context, String code, Bundle params) {// 结果广播给商户
		Intent intent = new Intent(ACTION_PAY_RESULT);
		intent.putExtra("code", code);
		// putExtras copies every entry of params after code is set, so a params entry named code
		// would replace it.
		intent.putExtras(params);
		context.sendBroadcast(intent);
	}
}
