/*
 * Holds the addresses and SDK version used by the network code: a gateway host, relative paths
 * meant to be appended to that host, two full cashier URLs, and the plugin jar location read by
 * FileDownloadTask.
 */
package com.melvotia.plugin.network;

/**
 * API 集合
 * 
 */
public final class ApiUrls {
    /**
     * These fields are public, static and not final, so any code can replace them at run time.
     */
    public static String gatewayHost = "https://api.payservice.example";
    /** 初始化会话 */
    public static String wapSdkPath = "/SDK/V2/WapSdkInt.aspx";
    /** 进入微信支付收银台 */
    public static String weixinPayUrl = "https://api.payservice.example/Pay/WeiXin";
    /** 进入支付宝支付收银台 */
    public static String alipayPayUrl = "https://api.payservice.example/Pay/ZhiFuBao";
    /** 支付查询 */
    public static String payQueryPath = "/SDK/V2/PayQuery.aspx";
    /** 获取版本 */
    public static String versionPath = "/SDK/V2/GetVersion.aspx";
    /** 插件下载地址 */
    public static String pluginUrl = "https://www.download-host.example/download/MelvoTiaPlugin.jar";
    /** 版本号定义 */
    public static double sdkVersion = 1.02;
}
