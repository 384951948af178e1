/*
 * Sends a plain GET to the URL in params[0] through BaseGetTask. The response text, or "" or null
 * on failure, goes to the listener from setListener.
 */
package com.melvotia.plugin.network;

import android.content.Context;

import com.melvotia.plugin.util.Logger;

import org.apache.http.client.methods.HttpGet;

public final class InitPayTypeTask extends BaseGetTask {
    private String taskName = "InitGetPayTypeAT";
    private ResultListener listener = null;
    private String[] params = null;

    /**
     * 构造函数
     * 
     * @param context
     * @param strParams
     */
    public InitPayTypeTask(Context context, String... strParams) {
        super(context, strParams);
        // Its own copy of the strings, because the base class keeps its array private.
        this.params = strParams;
    }

    @Override
    protected final String getTaskName() {
        return taskName;
    }

    /**
     * Must be called before execute; onResult calls the listener without a null check.
     */
    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onResult(String result) {
        listener.onResult(result);
    }

    @Override
    protected final HttpGet createRequest() {
        // Only params[0] is used; any other strings appear only in the base class's log.
        HttpGet httpRequest = new HttpGet(params[0]);
        Logger.debug(taskName, "HttpPost = " + httpRequest.getURI() + ";");
        return httpRequest;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
