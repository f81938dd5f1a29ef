package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the UC game SDK (a sign-in and billing service, not served). It shows no pages:
 * each call answers at once with the SDK's event, delivered to the registered receiver's
 * @Subscribe methods on the main looper, never inside the call. Events: 1 init ok, 2 init failed,
 * 4 login ok (a sid token), 5 login failed, 8 pay page left, 13 logout ok, 15 exit ok. Pay
 * takes no money: the player always leaves the pay page.
 */
public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();

    private final AtomicLong counter = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private SDKEventReceiver receiver;
    private boolean inited = false;

    // the last role data and pay parameters received, as a run or test reads them
    public SDKParams lastRoleData;
    public SDKParams lastPay;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException();
        ParamInfo game = (ParamInfo) params.get("gameParams");
        inited = game != null && game.getGameId() > 0;
        if (inited) post(1);
        else post(2, "gameId无效");
    }

    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        receiver = eventReceiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (receiver == eventReceiver) receiver = null;
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // the login page needs a live activity
        if (activity.isFinishing()) post(5, "登录页面无法打开");
        else post(4, "sid-" + counter.incrementAndGet());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            if (params.get(key) == null) throw new IllegalArgumentException(key + " is missing");
        }
        lastRoleData = params;
        System.out.println("UC <- submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[]{"amount", "cpOrderId", "accountId", "notifyUrl", "sign"}) {
            if (params.get(key) == null) throw new IllegalArgumentException(key + " is missing");
        }
        lastPay = params;
        System.out.println("UC <- pay " + params);
        post(8, new OrderInfo("uc" + counter.incrementAndGet(), Float.parseFloat(String.valueOf(params.get("amount")))));
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) throw new AliLackActivityException();
        if (!inited) throw new AliNotInitException();
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKEventReceiver r = receiver;
                if (r == null) return;
                for (Method m : r.getClass().getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || s.event() != event) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(r, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
