/*
 * Exercises the real-name dialog in its two uses. Reached from a guest login (FastGameDialog type
 * "2"), the dialog does not force the check, so cancel still reports a login, and the openId is
 * read from that report. Reached from the account centre, a non-Chinese name and an ID number with
 * a wrong check character are each refused with a prompt, and a valid pair closes both the dialog
 * and the centre. A further guest login on the same device then reports the same openId at once.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.xf.login.dialog.AccountDialog;
import com.xf.login.dialog.FastGameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest extends LoginTestBase {
    @Test
    public void cancelLogsInUnforcedAndAValidPairIsSaved() throws Exception {
        // mode 0, real-name asked but not forced: cancel reports the login
        new FastGameDialog(activity).builder().setType("2").setFastGame("").show();
        Dialog auth = clickFor(latest(), "xf_btn_fast_game", "xf_edt_id_card");
        settle();
        click(auth, "xf_btn_cancel");
        waitReport("login");
        assertFalse(auth.isShowing());
        // Reports read "login openId token", so the second space-separated field is the openId.
        String openId = reports.get(0).split(" ")[1];

        // mode 1, from the account centre
        new AccountDialog(activity).builder().show(openId);
        Dialog account = latest();
        auth = clickFor(account, "xf_ll_name_approve", "xf_edt_id_card");
        type(auth, "xf_edt_name", "Zhang San");
        type(auth, "xf_edt_id_card", "11010519491231002X");
        assertEquals("请输入正确的姓名", prompt(auth, "xf_btn_confirm"));
        type(auth, "xf_edt_name", "张三");
        // Same digits as the accepted number except the last character, so it is refused as a
        // wrong ID number.
        type(auth, "xf_edt_id_card", "110105194912310021");
        assertEquals("身份证号码错误", prompt(auth, "xf_btn_confirm"));
        type(auth, "xf_edt_id_card", "11010519491231002X");
        settle();
        click(auth, "xf_btn_confirm");
        // A copy the lambda can capture, since auth is reassigned above and so is not effectively
        // final.
        Dialog finalAuth = auth;
        waitFor(() -> !finalAuth.isShowing());
        assertFalse(account.isShowing());

        // saved: the next guest login of this device needs no real-name
        new FastGameDialog(activity).builder().setType("2").setFastGame("").show();
        click(latest(), "xf_btn_fast_game");
        // No real-name dialog is answered here: a second report arriving on its own shows the
        // saved pair was used.
        waitFor(() -> reports.size() == 2);
        assertEquals(openId, reports.get(1).split(" ")[1]);
    }
}
