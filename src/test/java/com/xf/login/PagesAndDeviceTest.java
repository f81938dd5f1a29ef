/*
 * Exercises three login features under Robolectric through helpers inherited from LoginTestBase.
 * The question dialog and the registration terms link each load a page into a WebView. ConfigUtils
 * sizes the one-click dialog and picks its custom views by orientation and stored login state.
 * XfUserDataUtlis keeps the device identifier both in an encrypted file and in a preference.
 * Constant fields and SPUtils keys are shared static state, so the last two tests clear or set the
 * ones they read first.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.dialog.InputDialog;
import com.xf.login.dialog.QuestDialog;
import com.xf.login.utlis.AESUtils3;
import com.xf.login.utlis.ConfigUtils;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XfUserDataUtlis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PagesAndDeviceTest extends LoginTestBase {
    @Test
    public void questAndTermsPagesLoadTheirUrls() throws Exception {
        new QuestDialog(activity).builder().seturl("https://account.example/xf-login/terms").show();
        assertEquals("https://account.example/xf-login/terms", shadowOf((WebView) view(latest(), "xf_view_quest")).getLastLoadedUrl());

        new InputDialog(activity).builder(0).setType("3").show();
        Dialog terms = clickFor(latest(), "xf_tv_regulations", "baseweb_webview");
        assertEquals("示例平台会员注册条款", text(terms, "xf_tv_title"));
        // The terms dialog is expected to load Constant.PRIVACY_POLICY, the same URL the one-click
        // config uses for its privacy link.
        assertEquals(Constant.PRIVACY_POLICY, shadowOf((WebView) view(terms, "baseweb_webview")).getLastLoadedUrl());
    }

    @Test
    public void oneClickConfigForBothOrientationsAndLoginStates() throws Exception {
        // Screen width in dp: 1080 px at density 3.0 gives 360, so the expected dialog width is
        // 324 in portrait and 216 in landscape, both truncated by the casts.
        int wide = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        for (boolean landscape : new boolean[]{false, true}) {
            Constant.ORIENTATION = landscape;
            // With no stored login flag one custom view is expected, but with the flag stored as
            // false there are two, so an absent key and false differ.
            SPUtils.remove(activity, "login|xfyx");
            ShanYanUIConfig config = ConfigUtils.getDialogUiConfig(activity);
            assertEquals((int) (wide * (landscape ? 0.6 : 0.9)), config.dialogWidth);
            assertEquals(Constant.PRIVACY_POLICY, config.privacyOneUrl);
            assertEquals(1, config.customViews.size());
            Map.Entry<View, ShanYanCustomInterface> other = config.customViews.entrySet().iterator().next();
            // Calls the callback as a click on that view would; a dialog with the phone login
            // button should follow.
            other.getValue().onClick(activity, other.getKey());
            assertTrue(view(latest(), "xf_btn_phone_login") != null);

            SPUtils.put(activity, "login|xfyx", false);
            assertEquals(2, ConfigUtils.getDialogUiConfig(activity).customViews.size());
        }
    }

    @Test
    public void deviceUinIsMadeReusedAndRemoved() throws Exception {
        String uin = XfUserDataUtlis.getDeviceUin(activity);
        assertTrue(uin.matches("[0-9a-f]{32}"));
        File file = new File(Environment.getExternalStorageDirectory(), "XfGame/" + Constant.APPID + "/" + Constant.PACKAGEID + "/XfGameUserData");
        String stored = new String(Files.readAllBytes(file.toPath()));
        // The file holds the AESUtils3 cipher text, not the plain identifier.
        assertNotEquals(uin, stored);
        assertEquals(uin, AESUtils3.decrypt(stored));
        assertEquals(uin, XfUserDataUtlis.getDeviceUin(activity));

        // Either copy alone is enough. With the preference gone, the file restores the id. The
        // file is deleted next, so getting the same id then shows that the previous call stored
        // the preference again. That later call also rewrites the file.
        SPUtils.remove(activity, "md5|kgame");
        assertEquals(uin, XfUserDataUtlis.getDeviceUin(activity));
        file.delete();
        assertEquals(uin, XfUserDataUtlis.getDeviceUin(activity));
        assertTrue(file.exists());

        // Removal clears both copies, so the next call makes a new identifier.
        XfUserDataUtlis.removeDeviceUin(activity);
        assertFalse(file.exists());
        assertFalse(SPUtils.contains(activity, "md5|kgame"));
        assertNotEquals(uin, XfUserDataUtlis.getDeviceUin(activity));
    }
}
