package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.interfaces.XFListener;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.dialog.FastGameDialog;
import com.xf.login.dialog.InputDialog;
import com.xf.login.utlis.XfUtlisApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.AccountService;
import stub.StubServer;

/** Runs the dialogs against the stand-in server: the library started, what it reports recorded. */
public abstract class LoginTestBase {
    protected Activity activity;
    /** What XFLoginSdk reported: "login openId token", "failed msg", "logout". */
    protected final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void startLibrary() throws Exception {
        StubServer.start();
        // the tap guard's last tap is of an earlier test, whose clock ran further
        Field last = XfUtlisApplication.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XFLoginSdk.init(activity);
        XFLoginSdk.setLoginListener(new XFListener() {
            public void onLoginSuccess(OnlineUser u) { reports.add("login " + u.getUserId() + " " + u.getToken()); }
            public void onLoginFailed(String msg) { reports.add("failed " + msg); }
            public void onSdkLogout() { reports.add("logout"); }
            public void onSdkSwitch() { }
            public void onPaySuccess(OnlineUser u) { }
            public void onPayFailed(String msg) { }
            public void onPayVirtual(String s, PaymentBean b) { }
        });
    }

    /** The dialogs keep themselves in static fields: none may stay open into the next test. */
    @After
    public void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    protected static String phone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected View view(Dialog d, String name) {
        return d.findViewById(XFGetIDUtlis.getId(activity, name));
    }

    protected String text(Dialog d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    protected void type(Dialog d, String name, String text) {
        ((TextView) view(d, name)).setText(text);
    }

    /** A tap, a second after the last one (the dialogs drop fast repeats). */
    protected void click(Dialog d, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(d, name).performClick();
    }

    /** The next dialog shown after a tap that has the named view. */
    protected Dialog clickFor(Dialog d, String button, final String view) throws InterruptedException {
        final int shown = ShadowDialog.getShownDialogs().size();
        click(d, button);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && view(latest(), view) != null);
        return latest();
    }

    /** Taps, waits for the prompt, returns its text and closes it. */
    protected String prompt(Dialog d, String button) throws InterruptedException {
        Dialog p = clickFor(d, button, "xf_tv_msg");
        String msg = text(p, "xf_tv_msg");
        click(p, "xf_btn_enter");
        return msg;
    }

    /** Lets the replies in flight arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** InputDialog of a type: asks a code for the address, enters it, goes on to the dialog with the named view. */
    protected Dialog codeStep(int isfloat, String type, String address, String view) throws InterruptedException {
        new InputDialog(activity).builder(isfloat).setType(type).show();
        Dialog input = latest();
        type(input, "xf_edt_phone", address);
        click(input, "xf_btn_get_verification_code");
        waitFor(() -> AccountService.code(address) != null);
        settle();
        type(input, "xf_edt_phone_code", AccountService.code(address));
        return clickFor(input, "xf_btn_next", view);
    }

    /** Registers the address through InputDialog type "3" / "4" and SetPasswordDialog; the LoginDialog that follows. */
    protected Dialog register(String address, String password) throws InterruptedException {
        Dialog set = codeStep(0, Constant.isEmail(address) ? "4" : "3", address, "xf_edt_login_password");
        type(set, "xf_edt_login_password", password);
        assertEquals("注册成功", prompt(set, "xf_btn_next_password"));
        waitFor(() -> view(latest(), "xf_edt_account") != null);
        return latest();
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    protected void waitReport(String start) throws InterruptedException {
        waitFor(() -> !reports.isEmpty() && reports.get(reports.size() - 1).startsWith(start));
    }

    /** A guest login through FastGameDialog type "2"; a first login of the device passes real-name. */
    protected String guestLogin() throws InterruptedException {
        FastGameDialog fast = new FastGameDialog(activity).builder().setType("2").setFastGame("");
        fast.show();
        final int shown = ShadowDialog.getShownDialogs().size();
        click(latest(), "xf_btn_fast_game");
        waitFor(() -> !reports.isEmpty() || ShadowDialog.getShownDialogs().size() > shown);
        if (reports.isEmpty()) {
            Dialog auth = latest();
            type(auth, "xf_edt_name", "张三");
            type(auth, "xf_edt_id_card", "11010519491231002X");
            settle();
            prompt(auth, "xf_btn_confirm");
            waitReport("login");
        }
        return reports.get(reports.size() - 1).split(" ")[1];
    }
}
