/*
 * Binds a phone number to a freshly logged-in guest account through the floating bind dialog. A
 * malformed number is refused before any request. A valid one starts a countdown on the code
 * button, which stops being clickable, and AccountService records the code sent for it. A
 * three-digit code is refused and the recorded code binds. A later InputDialog of type "1" then
 * reports that number as already registered.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.xf.login.dialog.FloatCompletePhoneDialog;
import com.xf.login.dialog.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.AccountService;

@RunWith(RobolectricTestRunner.class)
public class FloatCompletePhoneDialogTest extends LoginTestBase {
    @Test
    public void bindsAVerifiedPhoneToTheAccount() throws Exception {
        guestLogin();
        new FloatCompletePhoneDialog(activity).builder().show();
        Dialog bind = latest();
        assertEquals("绑定手机", text(bind, "xf_tv_title"));
        // Ten characters containing letters, refused as a phone number.
        type(bind, "xf_edt_phone", "1390000abc");
        assertEquals("请输入正确的手机号码", prompt(bind, "xf_btn_get_verification_code"));

        // phone() gives 139 plus eight random digits (10000000 to 99999998), so each run uses a
        // number no earlier registration holds, barring a rare repeat.
        String phone = phone();
        type(bind, "xf_edt_phone", phone);
        click(bind, "xf_btn_get_verification_code");
        // After two simulated seconds the button label must read a value from 50 to 59 followed by
        // the seconds unit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(bind, "xf_btn_get_verification_code").matches("5[0-9]秒"));
        assertFalse(view(bind, "xf_btn_get_verification_code").isClickable());
        // The code request is answered asynchronously, so the test polls until AccountService
        // holds a code for this number.
        waitFor(() -> AccountService.code(phone) != null);
        settle();

        type(bind, "xf_edt_phone_code", "123");
        // Three digits fail the six-digit rule before any request is made.
        assertEquals("请输入6位数字的验证码", prompt(bind, "xf_btn_next"));
        type(bind, "xf_edt_phone_code", AccountService.code(phone));
        assertEquals("绑定成功", prompt(bind, "xf_btn_next"));
        assertFalse(bind.isShowing());

        // the account now holds the phone
        new InputDialog(activity).builder(0).setType("1").show();
        type(latest(), "xf_edt_phone", phone);
        assertEquals("手机号已被注册", prompt(latest(), "xf_btn_get_verification_code"));
    }
}
