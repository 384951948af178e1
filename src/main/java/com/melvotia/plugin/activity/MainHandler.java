/*
 * Main-thread handler that sends PAY_QUERY to checkOrder and EXIT_PAY to callBackCancel. Other
 * codes are ignored, and nothing runs once the activity has been collected.
 */
package com.melvotia.plugin.activity;

import android.os.Message;

import com.melvotia.plugin.handler.SafeHandler;

/**
 * 支付页面的消息处理
 */
class MainHandler extends SafeHandler<MelvoTiaActivity> {

	MainHandler(MelvoTiaActivity activity) {
		super(activity);
	}

	@Override
	protected void handleMessage(MelvoTiaActivity activity, Message msg) {
		switch (msg.what) {
		case MelvoTiaActivity.PAY_QUERY:// 订单查询
			activity.checkOrder();
			break;
		case MelvoTiaActivity.EXIT_PAY:// 退出支付
			activity.callBackCancel();
			break;
		default:
			break;
		}
	}
}
