/*
 * Validates a merchant's payment request and opens the payment screen. pay copies every value from
 * the caller's map into instance fields. It then checks that the four required values are present
 * and that the network is up, and maps the mode to a pay type code. jumpActivity runs
 * SdkBootstrap.init and forwards all fields to MelvoTiaActivity in an Intent bundle. The fields
 * belong to one process-wide instance, so each pay call overwrites the values left by the previous
 * call.
 */
package com.melvotia.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvotia.plugin.activity.MelvoTiaActivity;
import com.melvotia.plugin.init.SdkBootstrap;
import com.melvotia.plugin.util.Logger;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;
import com.melvotia.plugin.util.NetworkUtil;

import java.util.HashMap;

/**
 * 支付插件入口，校验参数后启动支付页面
 */
public class MelvotiaPlugin {
    private Context mContext = null;
    private String mStrHannelsID;
    private String mStrTotalKey;
    private String mStrPayType;
    private String mStrOrderId;
    private String mStrGoodsName;
    private String mStrPayAmount;
    private String mStrNotifyUrl;
    private String mStrPayMode;
    private String mStrGoodsNote;
    private String mStrExtendsInfo;
    private String mStrAppID;
    private String mStrThemeColor;
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static MelvotiaPlugin instance = null;
    private static String PAGETAG = "MelvotiaPlugin";

    /**
     * The outer null test skips locking once the instance exists. The inner test, run under the
     * class lock, stops two threads that both saw null from each creating an object.
     */
    public static MelvotiaPlugin getInstance() {
        if (instance == null) {
            synchronized (MelvotiaPlugin.class) {
                if (instance == null) {
                    instance = new MelvotiaPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * map is raw, so each get is cast to String, and a non-String value under any of these keys
     * throws ClassCastException before any check runs. A missing key simply gives null.
     */
    @SuppressWarnings("rawtypes")
    public void pay(Activity activity, HashMap map) {
        Logger.log(PAGETAG, "dex pay");
        // The activity is kept because jumpActivity needs it later, both to initialise the SDK and
        // to start the next screen.
        mContext = activity;
        mStrAppID = (String)map.get("app_id");// 商户编号
        mStrHannelsID = (String)map.get("hannels_id");
        mStrTotalKey = (String)map.get("total_key");// 商户密钥
        mStrPayMode = (String)map.get("pay_mode");// 业务标识，1，支付宝，2微信
        mStrOrderId = (String)map.get("order_id");// 订单编号
        mStrGoodsName = (String)map.get("goods_name");// 商品名称
        mStrPayAmount = (String)map.get("pay_amt");// 支付金额
        mStrNotifyUrl = (String)map.get("notify_url");// 通知URL地址
        mStrGoodsNote = (String)map.get("goods_note");// 商品备注
        mStrExtendsInfo = (String)map.get("extends_info");// 扩展信息
        mStrThemeColor = (String)map.get("theme_color");// 颜色

        // Only order id, goods name, amount and notify URL are required, and TextUtils.isEmpty
        // treats null and "" alike. app_id, hannels_id, total_key and the others are not checked
        // and may reach the bundle as null.
        if (TextUtils.isEmpty(mStrOrderId) ||
                TextUtils.isEmpty(mStrGoodsName) ||
                TextUtils.isEmpty(mStrPayAmount) ||
                TextUtils.isEmpty(mStrNotifyUrl)) {
            Toast.makeText(activity,
                    Messages.get(MessageKey.HftParamsError),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // Maps pay_mode to pay_type: "1" gives "2", "2" gives "5", and anything else, such
                // as "3" or null, falls back to "2". equals is called on the literal, so a null
                // mode does not throw.
                if ("1".equals(mStrPayMode)) {
                    mStrPayType = "2";// 支付宝
                } else if ("2".equals(mStrPayMode)) {
                    mStrPayType = "5";// 微信
                } else {
                    mStrPayType = "2";// 支付宝
                }
                jumpActivity();
            } else {
                Toast.makeText(activity, Messages.get(MessageKey.HftNetError),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads only the instance fields, so it must run after pay has filled them. SdkBootstrap.init
     * runs before the activity starts.
     */
    private void jumpActivity() {
        SdkBootstrap.init(mContext);
        Bundle bundle = new Bundle();
        // Some keys differ from the input map: pay_amt is sent as pay_amount, and pay_mode is
        // replaced by the mapped pay_type.
        bundle.putString("pay_type", mStrPayType);// 支付类型
        bundle.putString("order_id", mStrOrderId);// 订单号
        bundle.putString("goods_name", mStrGoodsName);// 商品名称
        bundle.putString("pay_amount", mStrPayAmount);// 支付金额
        bundle.putString("notify_url", mStrNotifyUrl);// 通知URL
        bundle.putString("goods_note", mStrGoodsNote);// 商品描述
        bundle.putString("extends_info", mStrExtendsInfo); // 扩展字段
        bundle.putString("theme_color", mStrThemeColor);
        bundle.putString("app_id", mStrAppID);
        bundle.putString("hannels_id", mStrHannelsID);
        bundle.putString("total_key", mStrTotalKey);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // mContext holds the Activity passed to pay, so startActivity needs no new-task flag.
        intent.setClass(mContext, MelvoTiaActivity.class);
        mContext.startActivity(intent);
    }
}
