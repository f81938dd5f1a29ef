/*
 * Follows the login paths reached from the one-click page's custom switch view, taken as the last
 * entry of ConfigUtils' UI config customViews. That view's first dialog logs the saved guest
 * account in again with an identical report. Its other-login button opens a home with phone, email
 * and guest entries, and the guest dialog names the saved nickname. Last, a registered phone's
 * password is reset with InputDialog type "5". The login dialog that follows is prefilled with the
 * new password; the old password fails with a report and the new one logs in.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.utlis.ConfigUtils;
import com.xf.login.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest extends LoginTestBase {
    @Test
    public void savedAccountHomeAndNewPassword() throws Exception {
        // the saved account, offered by the one-click page's switch view
        guestLogin();
        String saved = reports.get(0);
        Map.Entry<View, ShanYanCustomInterface> switchView = null;
        // The loop keeps only the last entry the map yields, which is used as the switch view.
        for (Map.Entry<View, ShanYanCustomInterface> e : ConfigUtils.getDialogUiConfig(activity).customViews.entrySet()) {
            switchView = e;
        }
        // Calls the view's click handler directly, as the one-click page would on a tap.
        switchView.getValue().onClick(activity, switchView.getKey());
        Dialog immediately = latest();
        assertEquals("切换账号", text(immediately, "xf_tv_title"));
        assertEquals("账号：" + SPUtils.get(activity, "nickname|kgame", ""), text(immediately, "xf_tv_account"));
        click(immediately, "xf_btn_login");
        waitFor(() -> reports.size() == 2);
        // The saved-account login must report the same openId and token as the guest login before
        // it.
        assertEquals(saved, reports.get(1));

        // another account: the login home and its three ways
        switchView.getValue().onClick(activity, switchView.getKey());
        Dialog home = clickFor(latest(), "xf_btn_other_login", "xf_btn_phone_login");
        // Phone and email entries open dialogs found by the same xf_edt_phone view and are told
        // apart by title.
        assertEquals("手机号登录", text(clickFor(home, "xf_btn_phone_login", "xf_edt_phone"), "xf_tv_title"));
        assertEquals("邮箱登录", text(clickFor(home, "xf_btn_email_login", "xf_edt_phone"), "xf_tv_title"));
        Dialog fast = clickFor(home, "xf_btn_fast_game", "xf_txt_fast_game");
        assertEquals("登录账号为游客账号：" + SPUtils.get(activity, "nickname|kgame", ""), text(fast, "xf_txt_fast_game"));
        assertFalse(home.isShowing());
        fast.dismiss();

        // a new password (type "5") -> LoginDialog; the old password no longer logs in
        String phone = phone();
        Dialog old = register(phone, "secret1");
        // Only the registration is needed here; the login dialog it ends on is closed.
        old.dismiss();
        Dialog reset = codeStep(0, "5", phone, "xf_edt_login_password");
        assertEquals("找回密码", text(reset, "xf_tv_title"));
        type(reset, "xf_edt_login_password", "newpass1");
        assertEquals("密码修改成功", prompt(reset, "xf_btn_next_password"));
        Dialog next = latest();
        // After a reset, the login dialog comes prefilled with the new password.
        assertEquals("newpass1", text(next, "xf_edt_password"));
        type(next, "xf_edt_password", "secret1");
        click(next, "xf_btn_login");
        waitReport("failed");
        // Index 2, because the guest login and the saved-account login were reported first.
        assertEquals("failed 账号或密码错误", reports.get(2));
        type(next, "xf_edt_password", "newpass1");
        click(next, "xf_btn_login");
        waitReport("login");
        assertFalse(next.isShowing());
    }
}
