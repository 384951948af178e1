/*
 * Checks once per application context whether a newer plug-in exists. It fetches a version number
 * from the gateway and, if that number is larger than ApiUrls.sdkVersion, starts the plug-in
 * download. The download is created inside the version callback, so it starts only after the
 * version answer arrives.
 */
package com.melvotia.plugin.init;

import android.content.Context;

import com.melvotia.plugin.network.ApiUrls;
import com.melvotia.plugin.network.FileDownloadTask;
import com.melvotia.plugin.network.InitPayTypeTask;
import com.melvotia.plugin.network.ResultListener;
import com.melvotia.plugin.util.Logger;

/**
 * 插件初始化：每个应用检查一次版本，有新版本时下载插件
 */
public final class SdkBootstrap {
    private static final String TAG = "SdkBootstrap";
    private static Context sApplication;

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        // Compared by identity with the application context, so later calls from any activity of
        // the same app return here.
        if (app == sApplication) {// 已初始化
            return;
        }
        // Recorded before the request finishes, so a failed check is not retried for this context.
        sApplication = app;
        InitPayTypeTask task = new InitPayTypeTask(app, ApiUrls.gatewayHost + ApiUrls.versionPath);
        task.setListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.info(TAG, "version:" + result);
                double version;
                try {
                    // A null or non-numeric reply throws here and ends the check silently. For
                    // example, a reply of 1.03 above sdkVersion starts a download, and an equal
                    // value does not.
                    version = Double.parseDouble(result.trim());
                } catch (Exception e) {
                    return;
                }
                if (version > ApiUrls.sdkVersion) {
                    FileDownloadTask download = new FileDownloadTask(app);
                    download.setListener(new ResultListener() {
                        @Override
                        public void onResult(String result) {
                            Logger.info(TAG, "download:" + result);
                        }
                    });
                    download.execute();
                }
            }
        });
        task.execute();
    }
}
