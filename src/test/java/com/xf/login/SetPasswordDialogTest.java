/*
 * Registers a phone account and logs in, then binds this device's guest to a new phone and to an
 * email. It checks the password-length rule, which account each login reaches and which preference
 * keys hold the result.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.xf.login.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordDialogTest extends LoginTestBase {
    @Test
    public void registersAndBindsThenLogsIn() throws Exception {
        // register (type "3") -> LoginDialog with the new account -> login
        String phone = phone();
        Dialog login = register(phone, "secret1");
        assertEquals("secret1", text(login, "xf_edt_password"));
        click(login, "xf_btn_login");
        waitReport("login");
        // The nickname stored after login equals the phone, the name the account server gives a
        // registered account.
        assertEquals(phone, SPUtils.get(activity, "nickname|xfyx", ""));

        // bind the guest of this device (type "1", mode 0) -> LoginDialog -> the guest's account
        reports.clear();
        String guest = guestLogin();
        String bound = phone();
        Dialog set = codeStep(0, "1", bound, "xf_edt_login_password");
        type(set, "xf_edt_login_password", "abc12");
        // Five characters is one short of the 6 to 12 range.
        assertEquals("密码长度为6~12位", prompt(set, "xf_btn_next_password"));
        type(set, "xf_edt_login_password", "secret3");
        assertEquals("绑定成功", prompt(set, "xf_btn_next_password"));
        login = latest();
        assertEquals(bound, text(login, "xf_edt_account"));
        click(login, "xf_btn_login");
        // Since the clear, the guest login and this one have made two reports. The second's second
        // word should match guestLogin's result, as binding attaches the phone to the guest's own
        // account.
        waitFor(() -> reports.size() == 2);
        assertEquals(guest, reports.get(1).split(" ")[1]);

        // bind an email too, in mode 1: a fresh login is stored under the |xfyx keys
        String email = "m" + bound + "@example.org";
        set = codeStep(1, "2", email, "xf_edt_login_password");
        assertEquals("绑定帐号", text(set, "xf_tv_title"));
        type(set, "xf_edt_login_password", "secret4");
        assertEquals("绑定成功", prompt(set, "xf_btn_next_password"));
        assertFalse(set.isShowing());
        waitFor(() -> email.equals(SPUtils.get(activity, "nickname|xfyx", "")));
        // The email also went onto the guest account, and the |kgame key stays unset in mode 1.
        assertEquals(guest, SPUtils.get(activity, "openId|xfyx", ""));
        assertEquals(true, SPUtils.get(activity, "login|xfyx", false));
        assertFalse(SPUtils.contains(activity, "openid|kgame"));
    }
}
