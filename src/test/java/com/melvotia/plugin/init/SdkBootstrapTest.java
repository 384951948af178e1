package com.melvotia.plugin.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.melvotia.gateway.PayGateway;
import com.melvotia.plugin.MelvotiaPlugin;
import com.melvotia.plugin.network.ApiUrls;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** 插件更新 */
@RunWith(RobolectricTestRunner.class)
public class SdkBootstrapTest {
    private PayGateway mGateway;
    private final byte[] mJar = "PK\u0003\u0004 new plug-in".getBytes();

    @After
    public void tearDown() {
        mGateway.stop();
    }

    /** 替身网关报告 version，商户调用 pay()，等版本检查和可能的下载做完，返回下载位置 */
    private File payAgainst(String version) throws Exception {
        File served = File.createTempFile("plugin", ".jar");
        Files.write(served.toPath(), mJar);
        mGateway = new PayGateway(0, "M1", "k", version, served);
        ApiUrls.gatewayHost = mGateway.host();
        ApiUrls.pluginUrl = mGateway.host() + PayGateway.PLUGIN_PATH;
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", "A1");
        map.put("goods_name", "goods");
        map.put("pay_amt", "1");
        map.put("notify_url", "http://merchant.example/notify");
        MelvotiaPlugin.getInstance().pay(merchant, map);
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("SdkBootstrap").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("version:" + version, ShadowLog.getLogsForTag("SdkBootstrap").get(0).msg);
        final CountDownLatch done = new CountDownLatch(1);// 排在下载之后
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        return new File(merchant.getFilesDir(), "MelvoTiaPlugin.jar");
    }

    @Test
    public void newerVersionDownloadsPlugin() throws Exception {
        assertArrayEquals(mJar, Files.readAllBytes(payAgainst("1.03").toPath()));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        assertFalse(payAgainst(String.valueOf(ApiUrls.sdkVersion)).exists());
    }
}
