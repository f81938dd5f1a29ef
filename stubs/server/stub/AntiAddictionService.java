/*
 * Routes on the last path segment and reads the JSON body, treating a missing body as empty. It
 * answers from one in-memory map under the instance lock. A RuntimeException, such as a missing or
 * malformed money field, becomes code 0 with a parameter message, and an unknown service with an
 * openid gets a 404. For example, a 15-year-old paying 60 is refused by the 50 single limit. One
 * who has already recharged 180 this month is refused 30 by the 200 monthly limit.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for https://antiaddictionservice.example:8088/account/ (not the real server). It keeps,
 * in memory, each openid's play time of the day (from loginTime to logoutTime) and the month's
 * recharges (virtualMoney), and judges minors (ages 1 to 17) by them: a daily allowance of
 * stub.dailyMinutes minutes (a system property, 90 by default) and the payment limits of their age.
 */
public class AntiAddictionService implements HttpHandler {

    private static class Player {
        LocalDate day = LocalDate.now();
        long playedMillis;
        Long loginAt;
        YearMonth month = YearMonth.now();
        BigDecimal recharged = BigDecimal.ZERO;
    }

    private final Map<String, Player> players = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        JSONObject in = JSON.parseObject(StubServer.body(ex));
        if (in == null) in = new JSONObject();
        JSONObject out;
        try {
            synchronized (this) {
                out = answer(service, in);
            }
        } catch (RuntimeException e) {
            out = result(0, "参数有误");
        }
        if (out == null) {
            StubServer.reply(ex, 404, "{\"code\":404,\"message\":\"no such service\"}");
        } else {
            System.out.println("anti-addiction " + service + " " + in + " -> " + out);
            StubServer.reply(ex, 200, out.toJSONString());
        }
    }

    private JSONObject answer(String service, JSONObject in) {
        // virtualMoney posts appId/openId, the others appid/openid
        String openid = "virtualMoney".equals(service) ? in.getString("openId") : in.getString("openid");
        if (openid == null || openid.isEmpty()) return result(0, "openid 不能为空");
        Player p = player(openid);
        long now = System.currentTimeMillis();
        switch (service) {
            case "loginTime":
                if (p.loginAt == null) p.loginAt = now;
                return result(1, "开始计时");
            case "logoutTime":
                if (p.loginAt != null) {
                    p.playedMillis += now - p.loginAt;
                    p.loginAt = null;
                }
                return result(1, "结束计时");
            case "timeLeft":
                if (!isMinor(in.getIntValue("age"))) return result(0, "成年用户不限游戏时长");
                JSONObject data = new JSONObject();
                data.put("timeLeft", minutesLeft(p, now));
                JSONObject time = result(1, "剩余游戏时长");
                time.put("data", data);
                return time;
            case "loginStatusDb":
                if (isMinor(in.getIntValue("age")) && minutesLeft(p, now) == 0) {
                    return result(0, "您今日的游戏时长已用完，请明天再来");
                }
                return result(1, "允许登录");
            case "payStatusDb":
                return payStatus(p, in.getIntValue("age"), new BigDecimal(in.getString("money")));
            case "virtualMoney":
                p.recharged = p.recharged.add(new BigDecimal(in.getString("money")));
                return result(1, "充值已记录");
            default:
                return null;
        }
    }

    private static JSONObject payStatus(Player p, int age, BigDecimal money) {
        if (!isMinor(age)) return result(1, "允许充值");
        if (age < 8) return result(0, "未满8周岁的用户不能充值");
        int single = age < 16 ? 50 : 100;
        int monthly = age < 16 ? 200 : 400;
        if (money.compareTo(BigDecimal.valueOf(single)) > 0) {
            return result(0, "您单次充值不得超过" + single + "元");
        }
        if (p.recharged.add(money).compareTo(BigDecimal.valueOf(monthly)) > 0) {
            return result(0, "您本月累计充值不得超过" + monthly + "元");
        }
        return result(1, "允许充值");
    }

    private static boolean isMinor(int age) {
        return age > 0 && age < 18;
    }

    /** Whole minutes left of today's allowance, rounded up, so 0 means none is left. */
    private static long minutesLeft(Player p, long now) {
        long allowance = Long.parseLong(System.getProperty("stub.dailyMinutes", "90")) * 60000;
        long played = p.playedMillis + (p.loginAt == null ? 0 : now - p.loginAt);
        return Math.max(0, (allowance - played + 59999) / 60000);
    }

    /** The openid's record, its play time started afresh on a new day and its recharges in a new month. */
    private Player player(String openid) {
        Player p = players.computeIfAbsent(openid, k -> new Player());
        LocalDate today = LocalDate.now();
        if (!today.equals(p.day)) {
            p.day = today;
            p.playedMillis = 0;
            if (p.loginAt != null) {
                p.loginAt = Math.max(p.loginAt, today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        if (!YearMonth.now().equals(p.month)) {
            p.month = YearMonth.now();
            p.recharged = BigDecimal.ZERO;
        }
        return p;
    }

    private static JSONObject result(int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return json;
    }
}
