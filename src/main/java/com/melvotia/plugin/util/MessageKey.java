/*
 * Keys for the user-visible texts. Messages maps each constant to its string, and the tests find
 * views by those strings.
 */
package com.melvotia.plugin.util;

/**
 * 界面文字的键
 */
public enum MessageKey {
    HftParamsError,
    HftNetError,
    HftRequestTimeOut,
    HftConnectTimeOut,
    HftInitOrderFail,
    HftQueryResultFail,
    HftLoadWeb,
    HftYuan,
    HftQuitAndBack,
    HftCustomerDesc,
    HftDialogHint,
    HftQuitPay,
    HftConfirm,
    HftQuit,
    MelvoTiaTitle,
    MelvoTiaHint,
    MelvoTiaGoing
}
