/*
 * Posts the order creation request. params[0] is the URL, and params[1] to params[12] become the
 * form fields app_id through sign in that fixed order, encoded as UTF-8. The response string, "",
 * or null goes to the listener, which must be set with setListener before execute.
 */
package com.melvotia.plugin.network;

import android.content.Context;
import android.text.TextUtils;

import com.melvotia.plugin.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class InitOrderTask extends BasePostTask {
    private String taskName = "InitOrderAT";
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
    public InitOrderTask(Context context, String... strParams) {
        super(context, strParams);
        this.params = strParams;
    }

    @Override
    protected final String getTaskName() {
        return taskName;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onResult(String result) {
        // Throws NullPointerException if setListener was never called.
        listener.onResult(result);
    }

    @Override
    protected final HttpPost createRequest() {
        HttpPost httpRequest = new HttpPost(params[0]);
        try {
            // 使用NameValuePair来保存要传递的Post参数
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // Callers must pass at least 13 strings. A shorter array throws inside the try and is
            // caught, and the POST is then sent with no body.
            postParams.add(new BasicNameValuePair("app_id", params[1]));
            postParams.add(new BasicNameValuePair("hannels_id", params[2]));
            postParams.add(new BasicNameValuePair("pay_type", params[3]));
            postParams.add(new BasicNameValuePair("order_id", params[4]));
            postParams.add(new BasicNameValuePair("order_amt", params[5]));
            postParams.add(new BasicNameValuePair("notify_url", params[6]));
            postParams.add(new BasicNameValuePair("return_url", params[7]));
            postParams.add(new BasicNameValuePair("goods_name", params[8]));
            // goods_num defaults to "1" when params[9] is null or empty, and extends defaults to
            // "" when null. No other field has a default.
            postParams.add(new BasicNameValuePair("goods_num",
                    TextUtils.isEmpty(params[9]) ? "1" : params[9]));
            postParams.add(new BasicNameValuePair("goods_note", params[10]));
            postParams.add(new BasicNameValuePair("extends",
                    params[11] == null ? "" : params[11]));
            // sign is sent exactly as the caller computed it; this task neither creates nor checks
            // it.
            postParams.add(new BasicNameValuePair("sign", params[12]));
            Logger.debug(taskName, "postParams = " + postParams + ";");
            // 设置httpRequest要发送的数据
            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged even when building the form failed, so this line alone does not show that a body
        // was attached.
        Logger.debug(taskName, "HttpPost = " + httpRequest.getURI() + ";");
        return httpRequest;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
