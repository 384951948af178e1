/*
 * Base for POST requests run as an AsyncTask, in the same pattern as the GET base class.
 * Subclasses name the task, build the HttpPost and receive the body string in onResult. Failures
 * differ from the GET class: each exception type is logged and also sent to ErrorReporter with its
 * own code, using the stored context.
 */
package com.melvotia.plugin.network;

import android.content.Context;
import android.os.AsyncTask;

import com.melvotia.plugin.util.ErrorReporter;
import com.melvotia.plugin.util.Logger;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 类描述： 基础的Post请求类
 */
public abstract class BasePostTask extends AsyncTask {
    private String tag = "MyBaseAsyncTask";
    private String[] params = null;
    private String result;
    private Context context;

    public BasePostTask(Context context, String... strParams) {
        // Stored so the catch blocks can pass it to ErrorReporter.
        this.context = context;
        this.params = strParams;
    }

    protected abstract String getTaskName();

    protected abstract void onResult(String result);

    protected abstract HttpPost createRequest();

    @Override
    protected Object doInBackground(Object... params) {
        return doRequest();
    }

    private String doRequest() {
        HttpClient mHttpClient = new DefaultHttpClient();
        try {
            BasicHttpParams mParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mParams, 30 * 1000);
            HttpConnectionParams.setSoTimeout(mParams, 30 * 1000);
            HttpPost hp = createRequest();
            hp.setParams(mParams);
            HttpResponse mHttpResponse = mHttpClient.execute(hp);
            // The URI is logged only after execute returns, so it appears only for requests that
            // completed without throwing.
            Logger.debug(tag, "Http_URI= " + hp.getURI() + ";");
            // Result is the body on 200 and "" on other statuses. On an exception it stays null,
            // so subclasses' listeners see one of three kinds of value.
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
            Logger.debug(tag, "请求超时，请稍后再试");
            e.printStackTrace();
            // A read timeout reports 2007, a connect timeout 2008, and any other failure 2006. The
            // subclass order matters: the general Exception catch must stay last or it would take
            // the timeout cases.
            ErrorReporter.report(context, 2007, 0, 0,null);
        } catch (ConnectTimeoutException e) {
            Logger.debug(tag, "连接异常，请稍后再试");
            e.printStackTrace();
            ErrorReporter.report(context, 2008, 0, 0,null);
        } catch (Exception e) {
            Logger.debug(tag, "请求超时，请稍后再试");
            ErrorReporter.report(context, 2006, 0, 0,null);
            e.printStackTrace();
        } finally {
            // 关闭连接，出错时也关闭
            mHttpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doRequest returns only a String or null.
        String strResult = (String) result;
        super.onPostExecute(strResult);
        onResult(strResult);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        tag = getTaskName();
        // Logs all constructor strings, including form values passed by subclasses.
        Logger.debug(tag, "mParams.length = " + params.length + ";");
        for (String strParams : params) {
            Logger.debug(tag, "strParams= " + strParams + ";");
        }
    }
}
