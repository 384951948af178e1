/*
 * Downloads the plugin jar from ApiUrls.pluginUrl into app storage and reports "OK" or "" to a
 * listener. downloadFile opens the connection and chooses the internal files directory when
 * makeDirAccessible returns true, otherwise the external app files directory. It then streams the
 * body into MelvoTiaPlugin.jar there. setListener must be called before execute, because
 * onPostExecute calls the listener without a null check.
 */
package com.melvotia.plugin.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @Description: 下载插件文件
 */
public final class FileDownloadTask extends AsyncTask {
    private String tag = "MyGetFileAsyncTask";
    private ResultListener listener = null;
    private String result;
    private Context context;

    public FileDownloadTask(Context context) {
        this.context = context;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return downloadFile();
    }

    private String downloadFile() {
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            URL url = new URL(ApiUrls.pluginUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection
                    .setRequestProperty("User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.connect();
            File dir;
            // makeDirAccessible is true whenever the files directory exists and the command was
            // started. The external directory is therefore used only when that directory is
            // missing or exec throws.
            if (makeDirAccessible(context)) {
                dir = context.getFilesDir();
            } else {
                // getExternalFilesDir can return null when storage is unavailable. The next line
                // then throws, which is caught, and the result is "".
                dir = context.getExternalFilesDir(null);
            }
            Log.v("epay_log", dir.getAbsolutePath());

            // getInputStream throws for an HTTP error status, so such a response also ends in the
            // catch with result "".
            input = urlConnection.getInputStream();
            File jarFile = new File(dir, "MelvoTiaPlugin.jar");
            jarFile.getParentFile().mkdirs();
            // Opening this stream truncates any existing jar. If a later step fails, the file
            // keeps only the bytes written so far while the result is "".
            output = new FileOutputStream(jarFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            // The streams are closed here and again in finally; closing an already closed
            // Closeable has no effect.
            output.close();
            input.close();
            result = "OK";
            Log.d(tag, "Http_result\u3000= " + result + ";");
        } catch (Exception e) {
            Log.d(tag, "请求超时，请稍后再试");
            e.printStackTrace();
            result = "";
        } finally {
            // 出错时也关闭流和连接
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * 修改目录权限
     * 
     * @param context Context
     * @return true or false
     */
    private static boolean makeDirAccessible(Context context) {
        boolean hasDoneSth = false;
        try {
            if (context.getFilesDir().exists()) {
                String path = context.getFilesDir().getParent();

                File f = new File(path);
                f.mkdirs();
                // 将权限设定为可读写
                String cmd = "chmod " + path + " 777";
                cmd += "&& busybox chmod " + path + " 777";
                Runtime.getRuntime().exec(cmd);

                hasDoneSth = true;
            }
        } catch (Exception e) {
            Log.w("epay_log", "modify dir chmod failed.    " + e.getMessage());
        }
        return hasDoneSth;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast holds because downloadFile returns only "OK" or "".
        String strResult = (String) result;
        super.onPostExecute(strResult);
        listener.onResult(strResult);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
