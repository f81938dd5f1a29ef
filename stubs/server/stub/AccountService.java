/*
 * Routes each request by the path after /xf-login/. The terms page is written directly. Any other
 * body is parsed as JSON or form fields according to its Content-Type, then answered by answer()
 * under the class lock, since accounts, codes and questions are static and shared by every
 * instance. Results carry an errorcode string ("0" for most successes, "200" for the profile and
 * support paths, "1" for refusals) plus msg. The address comes from phone, then email, then
 * username. find() matches it against phone, email or nickname, and register sets the nickname to
 * the address. A bound guest keeps its openId and nickname, and each login issues a new token.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the account server of com.xf.login (https://account.example/xf-login/), a plain
 * sign-in service kept in memory: accounts (phone or email, password, openId, token, nickname,
 * guests by deviceUin, real-name state), a 6-digit code per address for each code request
 * (printed on the output, and given by code()), a few support questions with their messages and
 * rating, operation events (printed), and the terms page. It prints what it answers.
 */
public class AccountService implements HttpHandler {
    /** The app's real-name rule, answered as "status": "0" not asked, "1" forced, "2" asked. */
    public static final String REAL_NAME = "2";
    private static final long CODE_LIFE = 10 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Account> accounts = new CopyOnWriteArrayList<>();
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> questions = new ConcurrentHashMap<>();

    static class Account {
        String openId, token, nickname, phone, email, password, deviceUin, realName, idCard;
    }

    static {
        // the player's support questions, one in each state: 0 open, 1 answered, 2 follow-up sent, 3 done
        question("1", "0", null, "充值未到账");
        question("2", "1", "已为您补发", "道具丢失");
        question("3", "2", "请提供截图", "无法进入副本").getJSONArray("gmccMsg").add(msg("0", "截图已上传"));
        JSONObject done = question("4", "3", "已修复", "任务无法完成");
        done.getJSONArray("gmccMsg").add(msg("0", "还是不行"));
        done.getJSONArray("gmccMsg").add(msg("1", "已再次修复"));
    }

    private static JSONObject question(String id, String status, String result, String describes) {
        JSONObject q = new JSONObject();
        q.put("appName", "示例游戏");
        q.put("serverName", "一区");
        q.put("playerName", "玩家" + id);
        q.put("status", status);
        q.put("createTime", "2026-12-01 10:0" + id + ":00");
        q.put("finishTime", result == null ? null : "2026-12-02 10:0" + id + ":00");
        q.put("result", result);
        q.put("evaluateLevel", "0");
        q.put("describes", describes);
        q.put("gmccMsg", new JSONArray());
        questions.put(id, q);
        return q;
    }

    private static JSONObject msg(String type, String text) {
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("msgContext", text);
        return m;
    }

    /** The code last sent to this address, or null. */
    public static String code(String address) {
        String[] c = codes.get(address);
        return c == null ? null : c[0];
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/xf-login/".length());
        if (path.equals("terms")) {
            byte[] page = "<html><head><meta charset=\"utf-8\"><title>注册条款</title></head><body><h1>会员注册条款</h1><p>示例平台的账号条款。</p></body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        String body = StubServer.body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = type != null && type.contains("json") ? JSON.parseObject(body, Map.class) : StubServer.form(body);
        JSONObject out;
        synchronized (AccountService.class) {
            out = answer(path, p);
        }
        System.out.println("account " + path + " " + p + " -> " + out.toJSONString());
        StubServer.reply(ex, 200, out.toJSONString());
    }

    private static JSONObject answer(String path, Map<String, String> p) {
        String address = p.containsKey("phone") ? p.get("phone") : p.containsKey("email") ? p.get("email") : p.get("username");
        Account a;
        switch (path) {
            case "smscode":
                if (address == null || !(address.matches("[0-9]+") || address.contains("@"))) return result("1", "请输入正确的手机号或邮箱");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(address, new String[]{code, String.valueOf(System.currentTimeMillis())});
                System.out.println("account stand-in: code " + code + " for " + address);
                return result("0", "验证码已发送");
            case "verifyusername":
                return find(address) == null ? result("0", "账号未注册") : result("1", "账号已注册");
            case "verifycode":
                return codeOk(address, p.get("verification"), false) ? result("0", "验证成功") : result("1", "验证码错误");
            case "bind":
            case "register":
                if (find(address) != null) return result("1", "账号已被注册");
                if (path.equals("bind")) {
                    a = guest(p.get("deviceUin"));
                    if (a == null) return result("1", "游客账号不存在");
                } else {
                    a = new Account();
                    a.nickname = address;
                }
                if (!codeOk(address, p.get("verification"), true)) return result("1", "验证码错误");
                if (p.containsKey("phone")) a.phone = address;
                else a.email = address;
                a.password = p.get("password");
                if (a.openId == null) create(a);
                return result("0", path.equals("bind") ? "绑定成功" : "注册成功");
            case "resetpassword":
                a = find(address);
                if (a == null) return result("1", "账号未注册");
                if (!codeOk(address, p.get("verification"), true)) return result("1", "验证码错误");
                a.password = p.get("password");
                return result("0", "密码修改成功");
            case "mobilelogin":
            case "emaillogin":
            case "accountlogin":
                a = find(address);
                if (a == null) return result("1", "账号未注册");
                if (p.containsKey("verification") ? !codeOk(address, p.get("verification"), true) : a.password == null || !a.password.equals(p.get("password"))) {
                    return result("1", p.containsKey("verification") ? "验证码错误" : "账号或密码错误");
                }
                return login(a);
            case "visitlogin":
                if (p.get("deviceUin") == null || p.get("deviceUin").isEmpty()) return result("1", "缺少设备标识");
                a = guest(p.get("deviceUin"));
                if (a == null) {
                    a = new Account();
                    a.deviceUin = p.get("deviceUin");
                    a.nickname = "游客" + (100000 + RANDOM.nextInt(900000));
                    create(a);
                }
                return login(a);
            case "compulsorystatus":
                a = byOpenId(p.get("openId"));
                if (a == null) return result("1", "账号不存在");
                JSONObject s = result("0", "");
                s.put("exist", a.idCard == null ? "0" : "1");
                s.put("status", REAL_NAME);
                s.put("mode", a.phone == null && a.email == null ? "0" : "1");
                return s;
            case "certsave":
                a = p.containsKey("deviceUin") ? guest(p.get("deviceUin")) : find(p.get("username"));
                if (a == null) return result("1", "账号不存在");
                if (p.get("name") == null || p.get("name").isEmpty() || p.get("cert") == null || p.get("cert").length() != 18) return result("1", "实名信息有误");
                a.realName = p.get("name");
                a.idCard = p.get("cert");
                return result("0", "实名认证成功");
            case "updateuserinfo":
                a = byOpenId(p.get("openId"));
                if (a == null) return result("1", "账号不存在");
                Account other = find(p.get("mobile"));
                if (other != null && other != a) return result("1", "手机号已被绑定");
                a.phone = p.get("mobile");
                return result("200", "修改成功");
            case "issuepls":
                JSONObject q = questions.get(p.get("id"));
                if (q == null) return result("1", "问题不存在");
                JSONObject d = result("200", "");
                d.put("issueParticulars", new JSONArray(List.of(q)));
                return d;
            case "issueevaluate":
                q = questions.get(p.get("issueId"));
                if (q == null || !"3".equals(q.getString("status")) || p.get("elvl") == null || !p.get("elvl").matches("[1-5]")) return result("1", "无法评价");
                q.put("evaluateLevel", p.get("elvl"));
                return result("200", "评价成功");
            case "gmccsubmit":
                q = questions.get(p.get("issueId"));
                if (q == null || p.get("msgContext") == null || p.get("msgContext").trim().isEmpty()) return result("1", "补充描述不能为空");
                q.getJSONArray("gmccMsg").add(msg("0", p.get("msgContext")));
                q.put("status", "2");
                return result("200", "提交成功");
            case "operation":
                // handle() prints it, as it prints every request
                return result("0", "");
            default:
                return result("404", "no such path: " + path);
        }
    }

    private static JSONObject result(String errorcode, String msg) {
        JSONObject o = new JSONObject();
        o.put("errorcode", errorcode);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject login(Account a) {
        a.token = hex();
        JSONObject o = result("0", "登录成功");
        o.put("openId", a.openId);
        o.put("token", a.token);
        o.put("nickname", a.nickname);
        return o;
    }

    private static void create(Account a) {
        a.openId = "xf" + hex().substring(0, 16);
        accounts.add(a);
    }

    // a code is good for CODE_LIFE; verifying keeps it, the step that uses it (bind, register, login, reset) spends it
    private static boolean codeOk(String address, String code, boolean spend) {
        String[] c = address == null ? null : codes.get(address);
        boolean ok = c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_LIFE;
        if (ok && spend) codes.remove(address);
        return ok;
    }

    private static Account find(String name) {
        for (Account a : accounts) {
            if (name != null && (name.equals(a.phone) || name.equals(a.email) || name.equals(a.nickname))) return a;
        }
        return null;
    }

    private static Account guest(String deviceUin) {
        for (Account a : accounts) {
            if (deviceUin != null && deviceUin.equals(a.deviceUin)) return a;
        }
        return null;
    }

    private static Account byOpenId(String openId) {
        for (Account a : accounts) {
            if (a.openId.equals(openId)) return a;
        }
        return null;
    }

    private static String hex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
