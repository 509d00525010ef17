// Stand-in for the SDK server (not rebuilt), on loopback: login verification with the activation
// code case, logout, the product list, orders, the goods of an activity and the minors limit.
// Each channel user (user type + user id) keeps one unique id and token while the server runs.
package com.bytedance.ttgame.sdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GsdkServerStandIn {
    public static final int NEED_ACTIVATION_CODE = 2006;
    /** The code that a login must bring before it is verified; null asks for none. */
    public volatile String activationCode;
    /** Product id to whether it is a subscription. */
    public final Map<String, Boolean> products = new LinkedHashMap<>();
    /** Activity id to its goods: each a map of product_id and goods_type. */
    public final Map<String, List<Map<String, Object>>> activityGoods = new HashMap<>();
    /** The order requests received, as their form fields. */
    public final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Set<String> activated = new HashSet<>();
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, String> minors = new HashMap<>();
    private final HttpServer server;

    private GsdkServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static GsdkServerStandIn start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GsdkServerStandIn stand = new GsdkServerStandIn(http);
        http.createContext("/", stand::handle);
        http.start();
        return stand;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestMethod(), params);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, String method, Map<String, String> p) {
        switch (path) {
            case "/gsdk/account/login":
                return login(p);
            case "/gsdk/account/logout":
                return sessions.remove(p.get("sdk_open_id")) ? result(0, "success", null) : result(-1, "not login", null);
            case "/gsdk/payment/products":
                return products(Boolean.parseBoolean(p.get("with_subscription")));
            case "/gsdk/payment/order":
                return order(p);
            case "/gsdk/payment/activity_goods":
                List<Map<String, Object>> goods = activityGoods.get(p.get("activity_id"));
                return goods == null ? result(-1, "no such activity", null) : result(0, "success", Map.of("goods", goods));
            case "/gsdk/payment/minors":
                String key = p.get("country") + "|" + p.get("sdk_open_id") + "|" + p.get("server_id");
                if ("POST".equals(method)) {
                    minors.put(key, p.get("content"));
                    return result(0, "success", "");
                }
                return result(0, "success", minors.getOrDefault(key, ""));
            default:
                return null;
        }
    }

    private Object login(Map<String, String> p) {
        String userId = p.get("user_id");
        if (userId == null || userId.isEmpty() || "0".equals(userId)) {
            return result(-1, "invalid user", null);
        }
        String key = p.get("user_type") + ":" + userId;
        if (activationCode != null && !activated.contains(key)) {
            if (!activationCode.equals(p.get("activation_code"))) {
                return result(NEED_ACTIVATION_CODE, "activation code required", null);
            }
            activated.add(key);
        }
        Map<String, Object> user = users.computeIfAbsent(key, k -> {
            Map<String, Object> made = new LinkedHashMap<>();
            made.put("sdk_open_id", UUID.nameUUIDFromBytes(k.getBytes(StandardCharsets.UTF_8)).toString());
            made.put("access_token", UUID.randomUUID().toString());
            made.put("user_id", Long.parseLong(userId));
            made.put("user_type", Integer.parseInt(p.get("user_type")));
            return made;
        });
        sessions.add((String) user.get("sdk_open_id"));
        return result(0, "success", user);
    }

    private Object products(boolean withSubscription) {
        List<Map<String, Object>> list = new ArrayList<>();
        products.forEach((id, subscription) -> {
            if (withSubscription || !subscription) {
                list.add(Map.of("product_id", id, "is_subscription", subscription));
            }
        });
        Map<String, Object> answer = result(0, "success", null);
        answer.put("products", list);
        return answer;
    }

    private Object order(Map<String, String> p) {
        orders.add(p);
        String openId = p.get("sdk_open_id");
        if (openId == null || !sessions.contains(openId)) {
            return result(-1, "not login", null);
        }
        String price = p.containsKey("actually_price") ? p.get("actually_price") : p.get("amount");
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("order_id", "O" + orders.size() + "-" + System.currentTimeMillis());
        biz.put("amount_value", Long.parseLong(price) / 100.0);
        biz.put("goods_detail", new Gson().toJson(Map.of("product_id", p.get("product_id"))));
        String bizContent = new Gson().toJson(biz);
        long timestamp = System.currentTimeMillis() / 1000;
        String merchantId = "merchant-" + p.get("channel_op");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("sign", sha256(merchantId + bizContent + timestamp));
        order.put("timestamp", timestamp);
        order.put("merchant_id", merchantId);
        order.put("biz_content", bizContent);
        String data = Base64.getEncoder().encodeToString(new Gson().toJson(order).getBytes(StandardCharsets.UTF_8));
        return result(0, "success", data);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
