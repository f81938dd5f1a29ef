/*
 * Checks each InputDialog type against the StubServer; codeRequest shows a dialog of a type,
 * enters an address and returns the prompt from the code button. A code is refused until the
 * consent icon is ticked. For fresh addresses, types "5" and "6" (phone, email) report an
 * unregistered account, while "1" and "2" lead to the password dialog. After both addresses are
 * registered, "1" and "2" report them taken. Types "3" and "4" then lead to a prefilled login
 * dialog with the password field hidden that logs in, and "5" and "6" lead to the change-password
 * dialog.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.dialog.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest extends LoginTestBase {
    private String codeRequest(String type, String address) throws InterruptedException {
        new InputDialog(activity).builder(0).setType(type).show();
        type(latest(), "xf_edt_phone", address);
        return prompt(latest(), "xf_btn_get_verification_code");
    }

    @Test
    public void eachTypeAsksItsCodeAndGoesOn() throws Exception {
        new InputDialog(activity).builder(0).setType("1").show();
        Dialog input = latest();
        click(input, "xf_iv_isconsent");
        type(input, "xf_edt_phone", phone());
        // The phone number is valid, so this refusal comes only from the consent icon tapped just
        // before.
        assertEquals("请阅读并同意《示例平台注册条款》", prompt(input, "xf_btn_get_verification_code"));
        assertEquals(XFGetIDUtlis.getDrawableId(activity, "xf_isyes"),
                shadowOf(((ImageView) view(input, "xf_iv_isconsent")).getDrawable()).getCreatedFromResId());

        String phone = phone();
        // Built from the random phone so the email address is also new on each run.
        String email = "p" + phone + "@example.org";
        assertEquals("账号未注册", codeRequest("5", phone));
        assertEquals("账号未注册", codeRequest("6", email));
        // On fresh addresses, type "1" (phone) and "2" (email) pass the code step and open the
        // password dialog that completes the account.
        Dialog set = codeStep(0, "1", phone, "xf_edt_login_password");
        assertEquals("完善账号", text(set, "xf_tv_title"));
        assertEquals("账号：" + phone, text(set, "xf_tv_account"));
        set = codeStep(0, "2", email, "xf_edt_login_password");
        assertEquals("账号：" + email, text(set, "xf_tv_account"));

        register(phone, "secret1");
        register(email, "secret2");
        assertEquals("手机号已被注册", codeRequest("1", phone));
        assertEquals("邮箱号已被注册", codeRequest("2", email));
        for (String address : new String[]{phone, email}) {
            // Phone and email go through the same steps, differing only in the type string picked
            // from this flag.
            boolean isPhone = address.equals(phone);
            Dialog login = codeStep(0, isPhone ? "3" : "4", address, "xf_edt_account");
            assertEquals(address, text(login, "xf_edt_account"));
            assertEquals(View.GONE, view(login, "xf_edt_password").getVisibility());
            // The report count before the tap; the new login must be appended after it, whatever
            // earlier iterations added.
            int logins = reports.size();
            click(login, "xf_btn_login");
            waitFor(() -> reports.size() > logins);
            assertTrue(reports.get(logins).startsWith("login "));
            // Called with isfloat 1; LoginWaysTest calls type "5" with isfloat 0 and sees a
            // different title.
            Dialog reset = codeStep(1, isPhone ? "5" : "6", address, "xf_edt_login_password");
            assertEquals("修改密码", text(reset, "xf_tv_title"));
            assertEquals("确认", text(reset, "xf_btn_next_password"));
        }
    }
}
