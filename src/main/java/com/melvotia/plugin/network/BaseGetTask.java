/*
 * Base for GET requests run as an AsyncTask. onPreExecute switches the log tag to the subclass's
 * getTaskName and logs the constructor strings. doInBackground runs the subclass's createRequest
 * with 30-second connect and read timeouts. onPostExecute then hands the body string to the
 * subclass's onResult on the main thread. Subclasses supply only the request and the callback.
 */
package com.melvotia.plugin.network;

import android.content.Context;
import android.os.AsyncTask;

import com.melvotia.plugin.util.Logger;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 类描述： 基础的Get请求类
 */
public abstract class BaseGetTask extends AsyncTask {
    private String tag = "MyBaseAsyncTask";
    private String[] params = null;
    private String result;

    /**
     * context is accepted but not stored; the strings are kept only for logging.
     */
    public BaseGetTask(Context context, String... strParams) {
        this.params = strParams;
    }

    protected abstract String getTaskName();

    protected abstract void onResult(String result);

    protected abstract HttpGet createRequest();

    @Override
    protected Object doInBackground(Object... params) {
        return doRequest();
    }

    /**
     * Returns the body text on HTTP 200 and "" on any other status. When an exception is thrown,
     * result was never assigned, and since an AsyncTask runs once it is null. onResult must
     * therefore handle both null and "".
     */
    private String doRequest() {
        HttpClient mHttpClient = new DefaultHttpClient();
        try {
            BasicHttpParams mParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mParams, 30 * 1000);
            // The socket timeout bounds each wait for data, not the whole transfer.
            HttpConnectionParams.setSoTimeout(mParams, 30 * 1000);
            HttpGet hp = createRequest();
            // setParams replaces the request's parameter object, so any parameters createRequest
            // set are dropped.
            hp.setParams(mParams);
            HttpResponse mHttpResponse = mHttpClient.execute(hp);
            if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(mHttpResponse.getEntity());
            } else {
                result = "";
            }
            Logger.debug(
                    tag,
                    "Http_NetWork = " + mHttpResponse.getStatusLine().getStatusCode() + ";");
            Logger.debug(tag, "Http_result\u3000= " + result + ";");
        } catch (SocketTimeoutException e) {
            Logger.debug(tag, Messages.get(MessageKey.HftRequestTimeOut));
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            Logger.debug(tag, Messages.get(MessageKey.HftRequestTimeOut));
            e.printStackTrace();
        } catch (Exception e) {
            Logger.debug(tag, Messages.get(MessageKey.HftConnectTimeOut));
            e.printStackTrace();
        } finally {
            // 关闭连接，出错时也关闭
            mHttpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Runs on the main thread with doInBackground's return value; the cast holds because doRequest
     * returns only a String or null.
     */
    @Override
    protected void onPostExecute(Object result) {
        String strResult = (String) result;
        super.onPostExecute(strResult);
        onResult(strResult);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        tag = getTaskName();
        // Logs every constructor string, which can include request data such as the URL.
        Logger.debug(tag, "mParams.length = " + params.length + ";");
        for (String strParams : params) {
            Logger.debug(tag, "strParams= " + strParams + ";");
        }
    }
}
