/*
 * Robolectric tests of the pay entry point, run from a plain merchant activity. A complete order
 * should start MelvoTiaActivity with renamed extras. An order with a blank amount, or one placed
 * with no network, should only show a toast and start nothing.
 */
package com.melvotia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.melvotia.plugin.activity.MelvoTiaActivity;
import com.melvotia.plugin.network.ApiUrls;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 发起支付 */
@RunWith(RobolectricTestRunner.class)
public class MelvotiaPluginTest {
    private Activity mMerchant;

    @Before
    public void setUp() {
        // Set before each test because ApiUrls.gatewayHost is static and PayFlow and
        // SdkBootstrapTest point it elsewhere.
        ApiUrls.gatewayHost = "http://127.0.0.1:1";// 本机无服务的端口
        mMerchant = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an order without app_id, hannels_id or total_key; payMode becomes pay_mode and may be
     * null.
     */
    private HashMap<String, String> order(String payMode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", "A100");
        map.put("goods_name", "goods");
        map.put("pay_amt", "0.01");
        map.put("notify_url", "http://merchant.example/notify");
        map.put("pay_mode", payMode);
        map.put("theme_color", "#3366CC");
        return map;
    }

    @Test
    public void payStartsCashierWithMappedPayType() {
        MelvotiaPlugin.getInstance().pay(mMerchant, order("2"));
        Intent started = shadowOf(mMerchant).getNextStartedActivity();
        // Compares class names, since the started intent names its target component rather than
        // holding an instance.
        assertEquals(MelvoTiaActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // The mapping is not the identity: pay_mode 2 is expected as pay_type 5, and a missing
        // pay_mode below as pay_type 2.
        assertEquals("5", extras.getString("pay_type"));
        assertEquals("A100", extras.getString("order_id"));
        // The merchant's pay_amt key is expected to arrive under the name pay_amount.
        assertEquals("0.01", extras.getString("pay_amount"));
        assertEquals("http://merchant.example/notify", extras.getString("notify_url"));

        // getNextStartedActivity consumes intents in order, so this reads the intent from the
        // second call.
        MelvotiaPlugin.getInstance().pay(mMerchant, order(null));
        assertEquals("2", shadowOf(mMerchant).getNextStartedActivity().getExtras().getString("pay_type"));
    }

    @Test
    public void missingValueOrNetworkStartsNothing() {
        HashMap<String, String> map = order("1");
        // An empty value instead of a missing key, to check that a blank amount counts as missing.
        map.put("pay_amt", "");
        MelvotiaPlugin.getInstance().pay(mMerchant, map);
        assertEquals(Messages.get(MessageKey.HftParamsError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mMerchant).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) mMerchant
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves the shadow connectivity manager without an active network for the rest of this
        // test, so even a valid order must be refused.
        shadowOf(cm).setActiveNetworkInfo(null);
        MelvotiaPlugin.getInstance().pay(mMerchant, order("1"));
        assertEquals(Messages.get(MessageKey.HftNetError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mMerchant).getNextStartedActivity());
    }
}
