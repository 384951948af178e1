/*
 * Test helper shared by the activity tests and the example. The constructor starts a PayGateway on
 * a free loopback port, points ApiUrls.gatewayHost at it and queues every result broadcast in
 * mResults. After that, open plays the merchant, handOff plays the WebView and markPaid plays the
 * wallet. The wait methods poll with idle and sleep, because the gateway answers on its own server
 * thread.
 */
package com.melvotia.plugin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melvotia.gateway.PayGateway;
import com.melvotia.plugin.MelvotiaPlugin;
import com.melvotia.plugin.network.ApiUrls;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;

/** 测试和示例共用：扮演商户应用、WebView 和钱包 */
class PayFlow {
	/**
	 * These must match the app_id and key the gateway is created with; passing any other key to
	 * open makes the signature check fail.
	 */
	static final String APP_ID = "M1001";
	static final String KEY = "k3y-1001";

	final PayGateway mGateway;
	final Activity mMerchant;
	final List<Intent> mResults = new ArrayList<Intent>();

	PayFlow() throws IOException {
		// Port 0 lets the system pick a free port, and host() reports the one chosen.
		mGateway = new PayGateway(0, APP_ID, KEY);
		// ApiUrls.gatewayHost is static, so only one PayFlow can be in use at a time.
		ApiUrls.gatewayHost = mGateway.host();
		mMerchant = Robolectric.buildActivity(Activity.class).setup().get();
		// Results arrive as broadcasts, and this receiver only collects them; the tests take them
		// out through waitResult.
		mMerchant.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mResults.add(intent);
			}
		}, new IntentFilter(HftBaseActivity.ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
	}

	/** 商户调用 pay()，再像 Android 一样启动收银台 */
	MelvoTiaActivity open(String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("app_id", APP_ID);
		map.put("hannels_id", "H1");
		map.put("total_key", key);
		map.put("pay_mode", "2");
		// nanoTime keeps order ids distinct when one test opens several screens.
		map.put("order_id", "A" + System.nanoTime());
		map.put("goods_name", "会员月卡");
		map.put("pay_amt", "0.01");
		map.put("notify_url", "http://merchant.example/notify");
		map.put("theme_color", "#3366CC");
		MelvotiaPlugin.getInstance().pay(mMerchant, map);
		// Under Robolectric, startActivity only records the intent, so the helper builds the
		// activity from it.
		Intent started = shadowOf(mMerchant).getNextStartedActivity();
		return Robolectric.buildActivity(MelvoTiaActivity.class, started).setup().get();
	}

	String waitLoaded(MelvoTiaActivity screen) throws InterruptedException {
		// Up to 1000 rounds of about 10 ms each, roughly ten seconds, before the test fails.
		for (int i = 0; i < 1000; i++) {
			String url = shadowOf(screen.mWebView).getLastLoadedUrl();
			if (url != null) {
				return url;
			}
			pause();
		}
		throw new AssertionError("PayUrl not loaded");
	}

	Intent waitResult() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (!mResults.isEmpty()) {
				// Results are removed oldest first, so each call returns the next broadcast once.
				return mResults.remove(0);
			}
			pause();
		}
		throw new AssertionError("no result");
	}

	/** 扮演 WebView：打开收银台地址，把跳转到的钱包链接交给页面 */
	String handOff(MelvoTiaActivity screen) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(waitLoaded(screen)).openConnection();
		// Redirects are not followed, so the 302 Location header, which holds the wallet link, can
		// be read.
		conn.setInstanceFollowRedirects(false);
		String link = conn.getHeaderField("Location");
		conn.disconnect();
		// Passes the link to the page's WebView client, as a real WebView would when the cashier
		// redirects.
		shadowOf(screen.mWebView).getWebViewClient().shouldOverrideUrlLoading(screen.mWebView, link);
		return link;
	}

	/** 扮演钱包：付清链接里的账单 */
	void markPaid(String link) throws IOException {
		// Reads the bill parameter, which both the wallet link and the cashier URL carry.
		String bill = Uri.parse(link).getQueryParameter("bill");
		URL url = new URL(mGateway.host() + PayGateway.WALLET_PATH + "?bill=" + bill);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn.getResponseCode() != 200) {
			throw new AssertionError("bill not paid: " + bill);
		}
		conn.disconnect();
	}

	void click(MelvoTiaActivity screen, MessageKey key) {
		ArrayList<View> views = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(views, Messages.get(key),
				View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches text containing the message, ignoring case; an empty match
		// list makes get throw.
		views.get(0).performClick();
	}

	static void pause() throws InterruptedException {
		// Runs the main looper's pending tasks, then sleeps so other threads can progress.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}
}
