/*
 * Posts an order status query. params[0] is the URL, params[1] the trade number and params[2] the
 * pay type, and they are sent as a UTF-8 form. The response string, "", or null goes to the
 * listener given to setListener.
 */
package com.melvotia.plugin.network;

import android.content.Context;

import com.melvotia.plugin.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 
 * @Description: 查询订单的请求
 */
public final class CheckOrderTask extends BasePostTask {
    private String taskName = "CheckOrderAT";
    private ResultListener listener = null;
    /**
     * Its own copy of the constructor strings, because the base class keeps its array private.
     */
    private String[] params = null;

    /**
     * 构造函数
     * 
     * @param context
     * @param strParams
     */
    public CheckOrderTask(Context context, String... strParams) {
        super(context, strParams);
        this.params = strParams;
    }

    @Override
    protected final String getTaskName() {
        return taskName;
    }

    /**
     * Must be called before execute, since onResult calls the listener without a null check.
     */
    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onResult(String result) {
        listener.onResult(result);
    }

    @Override
    protected final HttpPost createRequest() {
        // params[0] is read outside the try, so an empty array throws here rather than being
        // caught.
        HttpPost httpRequest = new HttpPost(params[0]);
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // A null trade number is sent as an empty value, while pay_type is passed as given.
            // With only a URL supplied, the index error on params[1] is caught below and the POST
            // goes out with no body.
            postParams.add(new BasicNameValuePair("trade_no", params[1] == null ? ""
                    : params[1]));
            postParams.add(new BasicNameValuePair("pay_type", params[2]));
            Logger.debug(taskName, "postParams = " + postParams + ";");
            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug(taskName, "HttpPost = " + httpRequest.getURI() + ";");
        return httpRequest;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
