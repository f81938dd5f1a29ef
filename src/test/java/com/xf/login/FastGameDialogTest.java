/*
 * Covers the guest-login dialog. Type "2" with an empty guest name logs in through the StubServer.
 * A first login of the device shows the real-name dialog and reports nothing until a valid name
 * and ID are confirmed. After that, the report must match the openid and token stored in
 * preferences, and a second login reports at once. Stopping the server, or answering the
 * compulsorystatus path with 500, must each surface as a failed login. Type "1" with a guest name
 * shows that name and opens the login dialog with it filled in.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.xf.login.dialog.FastGameDialog;
import com.xf.login.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FastGameDialogTest extends LoginTestBase {
    @Test
    public void guestLoginAsksForRealNameOnceThenLogsIn() throws Exception {
        new FastGameDialog(activity).builder().setTitle("游客登录").setType("2").setFastGame("").show();
        Dialog fast = latest();
        Dialog auth = clickFor(fast, "xf_btn_fast_game", "xf_edt_id_card");
        assertEquals("实名认证", text(auth, "xf_tv_title"));
        assertFalse(fast.isShowing());
        assertTrue(reports.isEmpty());
        type(auth, "xf_edt_name", "张三");
        type(auth, "xf_edt_id_card", "11010519491231002X");
        settle();
        prompt(auth, "xf_btn_confirm");
        waitReport("login");
        // Concatenating "" yields a String whatever type SPUtils.get returns, for the string
        // comparisons below.
        String openId = SPUtils.get(activity, "openid|kgame", "") + "";
        assertEquals("login " + openId + " " + SPUtils.get(activity, "token|kgame", ""), reports.get(0));
        // The same openId is also kept under a second key, openId|xfyx.
        assertEquals(openId, SPUtils.get(activity, "openId|xfyx", ""));

        // the same device again: real-name is on record, the login is reported at once
        new FastGameDialog(activity).builder().setType("2").setFastGame("").show();
        click(latest(), "xf_btn_fast_game");
        waitFor(() -> reports.size() == 2);
        assertTrue(reports.get(1).startsWith("login " + openId + " "));
    }

    @Test
    public void aFailedGuestLoginIsReportedAndTypeOneOpensLoginDialog() throws Exception {
        // Starting and at once stopping the server leaves the guest login request with nothing to
        // answer it.
        StubServer.start().stop();
        try {
            new FastGameDialog(activity).builder().setType("2").setFastGame("").show();
            click(latest(), "xf_btn_fast_game");
            waitReport("failed");
            assertEquals("failed 登录失败", reports.get(0));
        } finally {
            // Restarted in finally so the steps and tests after it find the server up even when an
            // assertion fails.
            StubServer.start();
        }
        // the identity status request after the guest login fails: reported the same way
        StubServer.start().https().createContext("/xf-login/compulsorystatus", ex -> StubServer.reply(ex, 500, "{}"));
        try {
            new FastGameDialog(activity).builder().setType("2").setFastGame("").show();
            click(latest(), "xf_btn_fast_game");
            // Reports accumulate across the test, so the second failure sits at index 1.
            waitFor(() -> reports.size() == 2);
            assertEquals("failed 登录失败", reports.get(1));
        } finally {
            // The override is removed in finally so it cannot leak into later tests.
            StubServer.start().https().removeContext("/xf-login/compulsorystatus");
        }

        new FastGameDialog(activity).builder().setType("1").setFastGame("游客123456").show();
        Dialog fast = latest();
        assertEquals("已为您创建了游客账号：游客123456", text(fast, "xf_txt_fast_game"));
        Dialog login = clickFor(fast, "xf_btn_fast_game", "xf_edt_account");
        assertEquals("游客123456", text(login, "xf_edt_account"));
        assertFalse(fast.isShowing());
    }
}
