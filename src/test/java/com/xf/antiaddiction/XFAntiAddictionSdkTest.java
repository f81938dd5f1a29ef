/*
 * Drives XFAntiAddictionSdk's login, pay, virtual recharge and online-time checks against
 * StubServer under Robolectric. The server's answers are steered through the system properties
 * stub.dailyMinutes and stub.certOpen, which are cleared after each test, and the server is
 * started once for the class. Each step waits for the next dialog with notice, presses its button
 * with press, and takes the callback result with awaitResult. awaitResult resets the result, so
 * every check sees only a fresh one.
 */
package com.xf.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.antiaddiction.utlis.XFHttpUrl;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XFAntiAddictionSdkTest {
    private Activity activity;
    private AntiAddictionBean result;
    private final XFAntiAddictionCallBack callBack = bean -> result = bean;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.dailyMinutes");
        System.clearProperty("stub.certOpen");
    }

    @Test
    public void loginStatusShowsTheNoticeToMinorsAndTheServerVerdict() throws Exception {
        XFAntiAddictionSdk.loginStatus(activity, "login-a", "12", callBack);
        assertEquals(string("anti_addiction_login"), press(notice()));
        // An age of 12 gets the login notice, and with the server's default minutes the result is
        // code 1.
        assertEquals(1, awaitResult().getCode());

        System.setProperty("stub.dailyMinutes", "0");
        XFAntiAddictionSdk.loginStatus(activity, "login-a", "12", callBack);
        assertEquals(string("anti_addiction_login"), press(notice()));
        Dialog refusal = notice();
        // With no minutes left a refusal follows the notice, and the callback has not run until
        // the refusal is pressed.
        assertNull(result);
        assertEquals("您今日的游戏时长已用完，请明天再来", press(refusal));
        assertEquals(0, awaitResult().getCode());
    }

    @Test
    public void loginStatusOfAnAdultOrWithTheCheckOffShowsNoNotice() throws Exception {
        System.setProperty("stub.dailyMinutes", "0");
        // Age 20 gets code 1 and no notice, even with no minutes left.
        XFAntiAddictionSdk.loginStatus(activity, "login-b", "20", callBack);
        assertEquals(1, awaitResult().getCode());

        System.setProperty("stub.certOpen", "0");
        XFAntiAddictionSdk.loginStatus(activity, "login-b", "12", callBack);
        AntiAddictionBean off = awaitResult();
        assertEquals(1, off.getCode());
        assertEquals("防沉迷系统关闭", off.getMessage());
        // With the check switched off, neither call in this test shows a dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedRequestStillReachesTheCallback() throws Exception {
        String url = XFHttpUrl.loginStatusDb;
        // The URL is a static field, so it is restored in finally for the other tests.
        XFHttpUrl.loginStatusDb = url + "Missing"; // the server answers 404
        try {
            XFAntiAddictionSdk.loginStatus(activity, "login-c", "20", callBack);
            assertEquals("网络请求失败!", press(notice()));
            assertEquals(0, awaitResult().getCode());
        } finally {
            XFHttpUrl.loginStatusDb = url;
        }
    }

    @Test
    public void payStatusShowsTheNoticeOfTheAgeAndTheServerVerdict() throws Exception {
        // Age 12 paying 60 first gets the notice for its age band, then a refusal for the
        // single-pay limit. Age 16 gets its own notice and is allowed, and age 7 gets only the
        // refusal.
        XFAntiAddictionSdk.payStatus(activity, "pay-a", "12", "60", callBack);
        assertEquals(string("anti_addiction_pay8_pay16"), press(notice()));
        Dialog refusal = notice();
        assertNull(result);
        assertEquals("您单次充值不得超过50元", press(refusal));
        assertEquals(0, awaitResult().getCode());

        XFAntiAddictionSdk.payStatus(activity, "pay-a", "16", "60", callBack);
        assertEquals(string("anti_addiction_pay16_pay18"), press(notice()));
        assertEquals(1, awaitResult().getCode());

        XFAntiAddictionSdk.payStatus(activity, "pay-a", "7", "6", callBack);
        assertEquals("未满8周岁的用户不能充值", press(notice()));
        assertEquals(0, awaitResult().getCode());
    }

    @Test
    public void virtualMoneyCountsTowardTheMonthlyLimit() throws Exception {
        // The 180 recorded by virtualMoney plus the 30 asked here makes 210, which is over the 200
        // monthly limit named in the refusal.
        XFAntiAddictionSdk.virtualMoney(activity, "money-a", "180");
        // virtualMoney takes no callback, so the test waits for its log line instead.
        waitFor(() -> logs("虚拟充值") == 1);
        XFAntiAddictionSdk.payStatus(activity, "money-a", "12", "30", callBack);
        assertEquals(string("anti_addiction_pay8_pay16"), press(notice()));
        assertEquals("您本月累计充值不得超过200元", press(notice()));
        assertEquals(0, awaitResult().getCode());

        // Chinese openIds reach the server intact, so one player's recharges are not another's
        XFAntiAddictionSdk.virtualMoney(activity, "玩家", "180");
        waitFor(() -> logs("虚拟充值") == 2);
        // The charge under "玩家" does not count for "家玩", so this pay of 30 is allowed.
        XFAntiAddictionSdk.payStatus(activity, "家玩", "12", "30", callBack);
        press(notice());
        assertEquals(1, awaitResult().getCode());
    }

    @Test
    public void loginTimePollsTheTimeLeftUntilTheForcedLogout() throws Exception {
        XFAntiAddictionSdk.loginStatus(activity, "time-a", "12", callBack);
        press(notice());
        assertEquals(1, awaitResult().getCode());

        XFAntiAddictionSdk.onloginTime(activity, "", "12");
        XFAntiAddictionSdk.onloginTime(activity, "time-a", "");
        System.setProperty("stub.dailyMinutes", "5");
        XFAntiAddictionSdk.onloginTime(activity, "time-a", "12");
        // With 5 minutes left, onloginTime shows the logout5 notice.
        assertEquals(string("anti_addiction_logout5"), press(notice()));
        int shown = ShadowDialog.getShownDialogs().size();

        // polling starts again at once only if onlogoutTime stopped it; 5 shows no second notice
        XFAntiAddictionSdk.onlogoutTime(activity, "time-a", "12");
        waitFor(() -> logs("结束计时") == 1);
        XFAntiAddictionSdk.onloginTime(activity, "time-a", "12");
        // Waiting for the log counts makes each start and stop finish before the next call.
        waitFor(() -> logs("检测在线时长") == 2);
        XFAntiAddictionSdk.onlogoutTime(activity, "time-a", "12");
        waitFor(() -> logs("结束计时") == 2);
        // No new dialog appeared across the stop, restart and stop.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        System.setProperty("stub.dailyMinutes", "0");
        XFAntiAddictionSdk.onloginTime(activity, "time-a", "12");
        assertEquals(string("anti_addiction_logout"), press(notice()));
        // At 0 minutes the logout notice is followed by code 2.
        assertEquals(2, awaitResult().getCode());

        // at 0 polling stopped, so a new login polls at once and is logged out again
        XFAntiAddictionSdk.onloginTime(activity, "time-a", "12");
        assertEquals(string("anti_addiction_logout"), press(notice()));
        assertEquals(2, awaitResult().getCode());
        // Four matches the four onloginTime calls that had both an openId and an age. The two
        // calls with an empty value started nothing.
        assertEquals(4, logs("开始计时"));
    }

    private String string(String name) {
        // Looks up the string resource by name through XFGetIDUtlis.
        return activity.getString(XFGetIDUtlis.getStringId(activity, name));
    }

    private static long logs(String text) {
        // Counts XF_SDK lines that contain the text, not only exact matches.
        return ShadowLog.getLogsForTag("XF_SDK").stream().filter(l -> l.msg.contains(text)).count();
    }

    /** Waits for the next dialog to show. */
    private Dialog notice() throws InterruptedException {
        // Only dialogs shown after this call count, so it must be called before the expected
        // dialog appears. ShadowDialog keeps every dialog ever shown, closed ones included.
        int shown = ShadowDialog.getShownDialogs().size();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's button as a player would, and returns its text. */
    private String press(Dialog dialog) {
        String text = ((TextView) dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_tex_anti_addiction"))).getText().toString();
        dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_btn_anti_addiction")).performClick();
        // The button must close the dialog, or the test fails.
        assertTrue(!dialog.isShowing());
        return text;
    }

    private AntiAddictionBean awaitResult() throws InterruptedException {
        waitFor(() -> result != null);
        AntiAddictionBean bean = result;
        result = null;
        return bean;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds of idling plus a 10 ms sleep, about 4 s plus idle time. The
        // final assert turns a timeout into a failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
