/*
 * Runs MainActivity under Robolectric with StubServer started, and calls XFForUnity's static
 * methods as Unity would. It then checks the messages recorded in UnityPlayer.messages and the
 * calls recorded by UCGameSdk. Each test starts the server, clears messages and logs, and builds
 * and sets up the activity before idling the main looper. Answers come back asynchronously, so
 * results are read with awaitUnity, which idles and polls.
 */
package com.pelnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelnolio.define.UserData;
import com.pelnolio.plugin.Constants;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.sdk.PelnoLioApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import cn.uc.gamesdk.UCGameSdk;
import stub.StubServer;

/**
 * The game app as Unity drives it: MainActivity started, XFForUnity's calls, and the messages
 * that Unity receives, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        StubServer.start();
        UnityPlayer.messages.clear();
        ShadowLog.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /** Idles the main looper until Unity gets a message for method, for 10 s at most. */
    static String awaitUnity(String method) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each give the 10 s limit, and each recorded message is
        // {object, method, payload}.
        for (int i = 0; i < 200; i++) {
            idle();
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    // The first matching entry is returned, so tests clear messages before
                    // expecting the same method again.
                    if (m[1].equals(method)) {
                        assertEquals("Stage Camera", m[0]);
                        return m[2];
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity got no " + method + ": " + UnityPlayer.messages.size() + " messages");
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int initLogs() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XF_SDK")) {
            // Counts the init-success lines exactly, so each initialisation adds one.
            if (item.msg.equals("UC SDK 初始化成功")) n++;
        }
        return n;
    }

    @Test
    public void startLoadsConfigInitsUcAndAsksPermissions() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelnoLioApplication);
        assertEquals("1188001", Constants.gameId);
        // Starting the activity initialises once and asks for these permissions in this order in
        // one request.
        assertEquals(1, initLogs());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void loginIsCheckedByTheServer() throws Exception {
        XFForUnity.Login();
        JSONObject user = new JSONObject(awaitUnity("OnLoginSuccess"));
        // The JSON sent to Unity carries the session token, a numeric userId and the age.
        assertTrue(user.getString("token").startsWith("sid-"));
        assertTrue(user.getString("userId").matches("\\d+"));
        assertEquals("19", user.getString("age"));
    }

    @Test
    public void loginFailsWhenTheServerRejectsItOrUcCannotShowIt() throws Exception {
        // With an empty gameId the login is refused with a parameter error. The field is static
        // and is not restored in this test.
        Constants.gameId = "";
        XFForUnity.Login();
        assertEquals("登录失败，参数错误", awaitUnity("OnLoginFailed"));
        UnityPlayer.messages.clear();
        // Once the activity is finishing, the login page cannot open, and a different failure is
        // reported.
        controller.get().finish();
        XFForUnity.Login();
        assertEquals("登录失败，登录页面无法打开", awaitUnity("OnLoginFailed"));
    }

    @Test
    public void payCreatesTheOrderSignsItAndAsksItsState() throws Exception {
        String pay = "{\"unitPrice\":\"600\",\"count\":2,\"roleLevel\":\"7\",\"extn\":\"x1\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
        // no player logged in: UC refuses the pay, and the game hears of it
        PelnoLio.getInstance().getOnlineUser().setUserId(null);
        XFForUnity.Pay(pay);
        assertEquals("支付失败，原因：未知错误", awaitUnity("OnPayFailed"));
        UnityPlayer.messages.clear();

        XFForUnity.Login();
        String userId = new JSONObject(awaitUnity("OnLoginSuccess")).getString("userId");
        XFForUnity.Pay(pay);
        assertEquals("支付失败，原因：支付失败", awaitUnity("OnPayFailed"));
        // 600 × 2 = 1200 is recorded as 12.0, the total divided by 100, and the order id is the
        // one kept in UserData.orderId.
        assertEquals("12.0", UCGameSdk.defaultSdk().lastPay.get("amount"));
        assertEquals(UserData.orderId, UCGameSdk.defaultSdk().lastPay.get("cpOrderId"));
        assertEquals(userId, UCGameSdk.defaultSdk().lastPay.get("accountId"));
        assertEquals(32, String.valueOf(UCGameSdk.defaultSdk().lastPay.get("sign")).length());

        // the stand-in never takes money: this test answers paid itself
        StubServer.start().https().createContext("/fire-3sdk/api/order/", ex -> StubServer.reply(ex, 200, "{\"errorcode\":\"1\"}"));
        try {
            XFForUnity.Pay(pay);
            JSONObject user = new JSONObject(awaitUnity("OnPaySuccess"));
            // roleLv in the success payload is the roleLevel passed to Pay.
            assertEquals("7", user.getString("roleLv"));
        } finally {
            StubServer.start().https().removeContext("/fire-3sdk/api/order/");
        }
    }

    @Test
    public void reportsSubmitRoleData() throws Exception {
        XFForUnity.Login();
        String userId = new JSONObject(awaitUnity("OnLoginSuccess")).getString("userId");
        XFForUnity.ReportCreateRole("{\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"张三\",\"roleLevel\":\"12\",\"createTime\":\"2024-01-02 03:04:05\"}");
        // roleLevel arrives as a Long. createTime is accepted both as "yyyy-MM-dd HH:mm:ss" text,
        // read in the default time zone, and as milliseconds.
        assertEquals(12L, UCGameSdk.defaultSdk().lastRoleData.get("roleLevel"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05").getTime(),
                UCGameSdk.defaultSdk().lastRoleData.get("roleCTime"));
        assertEquals(userId, UCGameSdk.defaultSdk().lastRoleData.get("accountId"));
        XFForUnity.ReportLevelUp("{\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"张三\",\"roleLevel\":\"13\",\"createTime\":\"1704135845000\"}");
        assertEquals(13L, UCGameSdk.defaultSdk().lastRoleData.get("roleLevel"));
        assertEquals(1704135845000L, UCGameSdk.defaultSdk().lastRoleData.get("roleCTime"));
    }

    @Test
    public void logoutAndExit() throws Exception {
        XFForUnity.Logout();
        assertEquals("登出", awaitUnity("OnLogout"));
        XFForUnity.Exit();
        assertEquals("true", awaitUnity("OnSdkExit"));
    }

    @Test
    public void lifecycleReachesTheModule() throws Exception {
        // A result with request code 1 runs the initialisation again, so the count becomes 2.
        controller.get().onActivityResult(1, 0, null);
        idle();
        assertEquals(2, initLogs());
        // After the activity is destroyed, Logout sends nothing to Unity within the 200 ms wait.
        controller.pause().stop().destroy();
        XFForUnity.Logout();
        Thread.sleep(200);
        idle();
        assertTrue(UnityPlayer.messages.isEmpty());

        // a repeat launch finishes itself and does not initialise again
        Intent repeat = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, repeat).create();
        assertTrue(again.get().isFinishing());
        again.get().onActivityResult(1, 0, null);
        idle();
        // The count stays at 2: the earlier two initialisations, and none from this instance.
        assertEquals(2, initLogs());
    }
}
