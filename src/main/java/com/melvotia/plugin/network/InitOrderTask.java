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
    private String[] params4 = null;

    /**
     * 构造函数
     * 
     * @param context
     * @param strParams
     */
    public InitOrderTask(Context context, String... strParams) {
        super(context, strParams);
        this.params4 = strParams;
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
        listener.onResult(result);
    }

    @Override
    protected final HttpPost createRequest() {
        HttpPost httpRequest = new HttpPost(params4[0]);
        try {
            // 使用NameValuePair来保存要传递的Post参数
            List<NameValuePair> paramsa = new ArrayList<NameValuePair>();
            paramsa.add(new BasicNameValuePair("app_id", params4[1]));
            paramsa.add(new BasicNameValuePair("hannels_id", params4[2]));
            paramsa.add(new BasicNameValuePair("pay_type", params4[3]));
            paramsa.add(new BasicNameValuePair("order_id", params4[4]));
            paramsa.add(new BasicNameValuePair("order_amt", params4[5]));
            paramsa.add(new BasicNameValuePair("notify_url", params4[6]));
            paramsa.add(new BasicNameValuePair("return_url", params4[7]));
            paramsa.add(new BasicNameValuePair("goods_name", params4[8]));
            paramsa.add(new BasicNameValuePair("goods_num",
                    TextUtils.isEmpty(params4[9]) ? "1" : params4[9]));
            paramsa.add(new BasicNameValuePair("goods_note", params4[10]));
            paramsa.add(new BasicNameValuePair("extends",
                    params4[11] == null ? "" : params4[11]));
            paramsa.add(new BasicNameValuePair("sign", params4[12]));
            Logger.debug(taskName, "paramsa = " + paramsa + ";");
            // 设置httpRequest要发送的数据
            httpRequest.setEntity(new UrlEncodedFormEntity(paramsa, HTTP.UTF_8));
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
