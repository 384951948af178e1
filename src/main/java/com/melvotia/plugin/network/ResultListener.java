/*
 * Callback through which the network tasks hand back their response string on the main thread.
 */
package com.melvotia.plugin.network;

public interface ResultListener {
    /**
     * 结果接口
     */
    public void onResult(String result);
}
