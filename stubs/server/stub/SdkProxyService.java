/*
 * Routes each request by the path after /fire-3sdk/: a login maps each sid to a userId held in
 * memory, and an order gets an XF id, both drawn from one counter that starts at 10001. An order
 * lookup gives "2" for an id made here and "3" for any other, and any runtime error gives
 * errorcode "1".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the game's channel server, https://sdk-proxy.example/fire-3sdk: it checks channel
 * logins (a userId per sid), creates orders, signs pay requests and tells an order's state. It
 * takes no money, so every order it made stays unpaid (errorcode "2").
 */
public class SdkProxyService implements HttpHandler {
    private static final String SIGN_KEY = "stub-pay-key";

    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(10000);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/fire-3sdk/".length());
        Map<String, String> p = StubServer.form(StubServer.body(ex));
        JSONObject out = new JSONObject();
        try {
            if (path.startsWith("api/account/login")) {
                // the channel's login data: {"sid":"<token>","gameId":<digits>}
                JSONObject data = JSON.parseObject(p.get("data"));
                String sid = data.getString("sid");
                out.fluentPut("errorcode", "0").fluentPut("userId", users.computeIfAbsent(sid, s -> String.valueOf(ids.incrementAndGet())));
            } else if (path.startsWith("payment/create/order/")) {
                if (Integer.parseInt(p.get("amount")) <= 0) throw new IllegalArgumentException("amount");
                String orderId = "XF" + ids.incrementAndGet();
                orders.add(orderId);
                out.fluentPut("errorcode", "0").fluentPut("orderId", orderId);
            } else if (path.startsWith("payment/create/sign/")) {
                out.fluentPut("sign", sign(p));
            } else if (path.startsWith("api/order/")) {
                out.fluentPut("errorcode", orders.contains(p.get("orderId")) ? "2" : "3");
            } else {
                StubServer.reply(ex, 404, "{}");
                return;
            }
        } catch (RuntimeException e) {
            out.fluentPut("errorcode", "1").fluentPut("msg", "参数错误");
        }
        System.out.println("sdk-proxy " + path + " " + p + " -> " + out);
        StubServer.reply(ex, 200, out.toString());
    }

    // MD5 of the fields sorted by name, as k=v joined by &, followed by the key
    static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().equals("signType")) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
