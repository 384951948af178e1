/*
 * Stand-in (替身) for the payment gateway and the wallet app's side of it, which cannot be had here.
 * Not the real gateway: a small HTTP server on loopback with only what the plug-in calls. It keeps the bills
 * it creates and answers from them, in the form that the plug-in reads (JSON code under the key "").
 * It also answers the plug-in's version check and serves the plug-in jar it was given.
 * Run alone: java stubs/com/melvotia/gateway/PayGateway.java PORT APP_ID KEY [VERSION [PLUGIN_JAR]]
 */
package com.melvotia.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayGateway {
    public static final String ORDER_PATH = "/SDK/V2/WapSdkInt.aspx";
    public static final String QUERY_PATH = "/SDK/V2/PayQuery.aspx";
    public static final String WALLET_PATH = "/Wallet/Pay";// 钱包一侧：把账单标为已付
    public static final String VERSION_PATH = "/SDK/V2/GetVersion.aspx";
    public static final String PLUGIN_PATH = "/download/MelvoTiaPlugin.jar";

    private final HttpServer mServer;
    private final String mAppId;
    private final String mKey;
    private final String mVersion;// 当前插件版本，可为空
    private final File mPlugin;// 插件文件，可为空
    private final Map<String, Boolean> mBills = new ConcurrentHashMap<String, Boolean>();// 账单号 → 是否已付
    private final AtomicInteger mNextBill = new AtomicInteger(1);

    public PayGateway(int port, String appId, String key) throws IOException {
        this(port, appId, key, null, null);
    }

    public PayGateway(int port, String appId, String key, String version, File plugin) throws IOException {
        mAppId = appId;
        mKey = key;
        mVersion = version;
        mPlugin = plugin;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        PayGateway gateway = new PayGateway(Integer.parseInt(args[0]), args[1], args[2],
                args.length > 3 ? args[3] : null, args.length > 4 ? new File(args[4]) : null);
        System.out.println("gateway stand-in at " + gateway.host());
    }

    public String host() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        if (ORDER_PATH.equals(path)) {
            createBill(ex, parse(body(ex)));
        } else if (QUERY_PATH.equals(path)) {
            Boolean paid = mBills.get(String.valueOf(parse(body(ex)).get("trade_no")));
            send(ex, 200, json("", Boolean.TRUE.equals(paid) ? "0" : "1"));
        } else if (VERSION_PATH.equals(path) && mVersion != null) {
            send(ex, 200, mVersion);
        } else if (PLUGIN_PATH.equals(path) && mPlugin != null) {
            send(ex, 200, Files.readAllBytes(mPlugin.toPath()));
        } else if (path.startsWith("/Pay/") && mBills.containsKey(String.valueOf(query.get("bill")))) {
            String scheme = path.equals("/Pay/WeiXin") ? "weixin" : "alipays";// 收银台转到钱包链接
            ex.getResponseHeaders().set("Location", scheme + "://pay?bill=" + query.get("bill"));
            send(ex, 302, "");
        } else if (WALLET_PATH.equals(path) && mBills.containsKey(String.valueOf(query.get("bill")))) {
            mBills.put(query.get("bill"), Boolean.TRUE);
            send(ex, 200, "OK");
        } else {
            send(ex, 404, "");
        }
    }

    private void createBill(HttpExchange ex, Map<String, String> form) throws IOException {
        String sign = md5("app_id=" + form.get("app_id") + "&hannels_id=" + form.get("hannels_id")
                + "&pay_type=" + form.get("pay_type") + "&order_id=" + form.get("order_id")
                + "&order_amt=" + form.get("order_amt") + "&notify_url=" + form.get("notify_url")
                + "&return_url=" + form.get("return_url") + "&key=" + mKey);
        String cashier = "5".equals(form.get("pay_type")) ? "/Pay/WeiXin"
                : "2".equals(form.get("pay_type")) ? "/Pay/ZhiFuBao" : null;
        if (!mAppId.equals(form.get("app_id"))) {
            send(ex, 200, json("", "1"));// 商户不对
        } else if (!sign.equals(form.get("sign"))) {
            send(ex, 200, json("", "2"));// 签名不对
        } else if (cashier == null) {
            send(ex, 200, json("", "3"));// 不支持的支付类型
        } else {
            String bill = "B" + mNextBill.getAndIncrement();
            mBills.put(bill, Boolean.FALSE);
            String payUrl = URLEncoder.encode(host() + cashier + "?bill=" + bill, "UTF-8");
            send(ex, 200, json("", "0", "PayUrl", payUrl, "AgentBillID", bill));
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
