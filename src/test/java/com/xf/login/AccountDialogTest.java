/*
 * Walks the account centre dialog after a guest login: it opens the centre for the returned
 * openId, follows the binding entry into its phone and email dialogs and the real-name entry, and
 * checks their titles and labels. It then taps switch account, which must close the centre, store
 * false under the login|xfyx preference, and make XFLoginSdk report a logout to the listener
 * installed by LoginTestBase.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.xf.login.dialog.AccountDialog;
import com.xf.login.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest extends LoginTestBase {
    @Test
    public void bindsRealNameAndSwitchesAccount() throws Exception {
        String openId = guestLogin();
        new AccountDialog(activity).builder().show(openId);
        Dialog account = latest();
        assertEquals("账户中心", text(account, "xf_tv_title"));

        Dialog find = clickFor(account, "xf_ll_account_binding", "xf_btn_bind_phone");
        assertEquals("绑定账号", text(find, "xf_tv_title"));
        // The phone and email binding dialogs are both found by xf_edt_phone and are told apart
        // only by the xf_btn_next label.
        Dialog phone = clickFor(find, "xf_btn_bind_phone", "xf_edt_phone");
        assertEquals("手机号码：点此输入", ((TextView) view(phone, "xf_edt_phone")).getHint());
        assertEquals("绑定手机号", text(phone, "xf_btn_next"));
        phone.dismiss();
        Dialog email = clickFor(find, "xf_btn_bind_email", "xf_edt_phone");
        assertEquals("绑定邮箱", text(email, "xf_btn_next"));
        email.dismiss();
        find.dismiss();

        Dialog auth = clickFor(account, "xf_ll_name_approve", "xf_edt_id_card");
        assertEquals("实名认证", text(auth, "xf_tv_title"));
        auth.dismiss();

        click(account, "xf_ll_switch_account");
        assertFalse(account.isShowing());
        // The default given is true, so only a stored false passes this check.
        assertEquals(false, SPUtils.get(activity, "login|xfyx", true));
        waitReport("logout");
    }
}
