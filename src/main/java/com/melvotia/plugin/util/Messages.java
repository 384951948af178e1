/*
 * Static table from MessageKey to fixed Chinese interface text. It is filled once when the class
 * loads and read only through get.
 */
package com.melvotia.plugin.util;

import java.util.EnumMap;

/**
 * 界面文字
 */
public final class Messages {
    /**
     * EnumMap stores entries in key declaration order, and put rejects a null key.
     */
    private static final EnumMap<MessageKey, String> mTexts = new EnumMap<MessageKey, String>(
            MessageKey.class);

    static {
        mTexts.put(MessageKey.HftParamsError, "支付参数有误，请检查后再试");
        mTexts.put(MessageKey.HftNetError, "网络不可用，请检查网络设置");
        mTexts.put(MessageKey.HftRequestTimeOut, "请求超时，请稍后再试");
        mTexts.put(MessageKey.HftConnectTimeOut, "连接异常，请稍后再试");
        mTexts.put(MessageKey.HftInitOrderFail, "订单创建失败");
        mTexts.put(MessageKey.HftQueryResultFail, "订单查询失败，支付结果处理中");
        mTexts.put(MessageKey.HftLoadWeb, "正在加载，请稍候…");
        mTexts.put(MessageKey.HftYuan, "￥");
        mTexts.put(MessageKey.HftQuitAndBack, "放弃支付并返回");
        mTexts.put(MessageKey.HftCustomerDesc, "支付遇到问题请联系商户客服");
        mTexts.put(MessageKey.HftDialogHint, "确定要放弃本次支付吗？");
        mTexts.put(MessageKey.HftQuitPay, "退出支付");
        mTexts.put(MessageKey.HftConfirm, "确定");
        mTexts.put(MessageKey.HftQuit, "取消");
        mTexts.put(MessageKey.MelvoTiaTitle, "收银台");
        mTexts.put(MessageKey.MelvoTiaHint, "请在钱包中完成支付后再返回此页");
        mTexts.put(MessageKey.MelvoTiaGoing, "我已完成支付");
    }

    /**
     * A key that the static block does not fill gives null. The tests locate views by this exact
     * text, so changing a string here changes what they search for.
     */
    public static String get(MessageKey key) {
        return mTexts.get(key);
    }
}
