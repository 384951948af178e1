/*
 * Example run of one successful payment against the local gateway, printing each step. It opens
 * the cashier, waits for the loaded PayUrl, hands off to the wallet link, pays the bill, taps the
 * paid button and reads the broadcast result.
 */
package com.melvotia.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvotia.plugin.util.MessageKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：商户应用对着替身网关走完一笔支付（mvn -B test -Dtest=MerchantExample）
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

	@Test
	public void payOneOrder() throws Exception {
		PayFlow flow = new PayFlow();
		System.out.println("1. gateway stand-in at " + flow.mGateway.host());
		MelvoTiaActivity screen = flow.open(PayFlow.KEY);
		System.out.println("2. pay() opened " + screen.getClass().getSimpleName());
		System.out.println("3. WebView loads PayUrl " + flow.waitLoaded(screen));
		String link = flow.handOff(screen);
		// The hand-off started this intent, and it carries the wallet link as its data.
		Intent wallet = shadowOf(screen).getNextStartedActivity();
		System.out.println("4. wallet link " + link + " -> started " + wallet.getAction() + " " + wallet.getData());
		flow.markPaid(link);
		System.out.println("5. wallet paid the bill");
		flow.click(screen, MessageKey.MelvoTiaGoing);
		System.out.println("6. tapped \"I have paid\"");
		// The result intent holds code and whatever bundle the activity added, and its extras are
		// printed as is.
		Intent result = flow.waitResult();
		System.out.println("7. merchant received code " + result.getStringExtra("code") + ", bundle "
				+ result.getExtras());
		// Stopped before the assertion, so a wrong code still leaves no server running; a timeout
		// in waitResult skips this line.
		flow.mGateway.stop();
		assertEquals("0", result.getStringExtra("code"));
	}
}
