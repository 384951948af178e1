/*
 * Drives MelvoTiaActivity against a local PayGateway through PayFlow. The tests cover order
 * creation, the hand-off to a wallet link, the paid button, the exit dialog and the timeout query.
 * Results are read from the broadcasts PayFlow collects. The expected codes are 0 for a paid bill,
 * 1 for a failed order, 2 for an unpaid or cancelled one, and 3 when the query cannot reach the
 * gateway.
 */
package com.melvotia.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 收银台页面对着替身网关 */
@RunWith(RobolectricTestRunner.class)
public class MelvoTiaActivityTest {
	private PayFlow mFlow;

	@Before
	public void setUp() throws Exception {
		mFlow = new PayFlow();
	}

	@After
	public void tearDown() {
		// Each test starts its own gateway on a free port, so stopping it here releases that port.
		mFlow.mGateway.stop();
	}

	@Test
	public void createOrderLoadsPayUrlOrFails() throws Exception {
		MelvoTiaActivity screen = mFlow.open(PayFlow.KEY);
		ArrayList<View> texts = new ArrayList<View>();
		View root = screen.getWindow().getDecorView();
		root.findViewsWithText(texts, Messages.get(MessageKey.MelvoTiaTitle), View.FIND_VIEWS_WITH_TEXT);
		root.findViewsWithText(texts, Messages.get(MessageKey.HftLoadWeb), View.FIND_VIEWS_WITH_TEXT);
		// Expects exactly one view showing the title and one showing the loading hint.
		assertEquals(2, texts.size());
		// The gateway sends PayUrl URL-encoded, so this prefix also shows that the activity
		// decoded it before loading. Because pay_mode is 2, the gateway chose the pay_type 5
		// cashier path.
		assertTrue(mFlow.waitLoaded(screen).startsWith(mFlow.mGateway.host() + "/Pay/WeiXin?bill="));

		// A wrong total_key fails the gateway's signature check; the test expects code 1, err_code
		// 105 and the screen finishing.
		MelvoTiaActivity wrongKey = mFlow.open("wrong-key");
		Intent result = mFlow.waitResult();
		assertEquals("1", result.getStringExtra("code"));
		assertEquals("105", result.getStringExtra("err_code"));
		assertTrue(wrongKey.isFinishing());
	}

	@Test
	public void walletLinkGoesToWalletOrFallback() throws Exception {
		MelvoTiaActivity screen = mFlow.open(PayFlow.KEY);
		String link = mFlow.handOff(screen);
		// The gateway redirects the pay_type 5 cashier path to a non-web scheme, which
		// PayWebViewClient passes to jumpToClient.
		assertTrue(link.startsWith("weixin://"));
		Intent wallet = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wallet.getAction());
		assertEquals(Uri.parse(link), wallet.getData());
		assertEquals(View.VISIBLE, screen.mLlGoodsTotal.getVisibility());
		assertEquals(View.GONE, screen.mRlWebView.getVisibility());

		MelvoTiaActivity noWallet = mFlow.open(PayFlow.KEY);
		// With checkActivities on, Robolectric refuses intents that no activity resolves, as on a
		// device without the wallet app. The test then expects no started activity and exactly one
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		mFlow.handOff(noWallet);
		assertNull(shadowOf(noWallet).getNextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void confirmReportsPaidCancelOrProcessing() throws Exception {
		MelvoTiaActivity screen = mFlow.open(PayFlow.KEY);
		// Paying the bill before tapping the paid button makes the gateway's query answer 0.
		mFlow.markPaid(mFlow.handOff(screen));
		mFlow.click(screen, MessageKey.MelvoTiaGoing);
		assertEquals("0", mFlow.waitResult().getStringExtra("code"));
		assertTrue(screen.isFinishing());

		screen = mFlow.open(PayFlow.KEY);
		mFlow.handOff(screen);
		// The bill is left unpaid here, so the query answers 1 and the merchant is expected to get
		// code 2.
		mFlow.click(screen, MessageKey.MelvoTiaGoing);
		assertEquals("2", mFlow.waitResult().getStringExtra("code"));

		screen = mFlow.open(PayFlow.KEY);
		mFlow.handOff(screen);
		// With the gateway stopped the query cannot connect, which is expected to give code 3.
		mFlow.mGateway.stop();
		mFlow.click(screen, MessageKey.MelvoTiaGoing);
		assertEquals("3", mFlow.waitResult().getStringExtra("code"));
	}

	@Test
	public void exitDialogAfterLoadingCancelsOrStays() throws Exception {
		MelvoTiaActivity screen = mFlow.open(PayFlow.KEY);
		// Before any hand-off, the back key is expected to show no exit dialog.
		screen.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());

		mFlow.handOff(screen);
		screen.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets posted work run, so a result sent by mistake would appear before the checks below.
		PayFlow.pause();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());
		assertTrue(mFlow.mResults.isEmpty());

		// The quit button is expected to show the same dialog instance again, so the old reference
		// reports showing.
		mFlow.click(screen, MessageKey.HftQuitAndBack);
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2", mFlow.waitResult().getStringExtra("code"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void timerEndQueriesOrder() throws Exception {
		MelvoTiaActivity screen = mFlow.open(PayFlow.KEY);
		mFlow.markPaid(mFlow.waitLoaded(screen));
		// Advances the main looper past the countdown. The bill was paid from the loaded cashier
		// URL, so the timer's PAY_QUERY should report code 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("0", mFlow.waitResult().getStringExtra("code"));
	}
}
