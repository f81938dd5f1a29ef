/*
 * Plays a guest login through the account dialogs under Robolectric and prints every dialog on the
 * way. Run sets up storage and an activity, installs an XFListener whose methods all go to report,
 * then shows the guest dialog and taps through it. It fills the real-name form only if no report
 * has come yet. tap, idle and print share the looper pumping and dialog lookup, and the reported
 * field both records the last listener call and ends each wait early. With no report after about
 * 10 s the run fails and main exits with 1.
 */
package com.xf.login.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.interfaces.XFListener;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.XFLoginSdk;
import com.xf.login.dialog.AccountDialog;
import com.xf.login.dialog.FastGameDialog;
import com.xf.login.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import stub.StubServer;

/**
 * Uses the account dialogs library as a game would, under Robolectric (the Android host) with the
 * stand-in account server: starts it with a listener that prints what it reports, logs in as a
 * guest through FastGameDialog type "2" (passing real-name when it is asked for), opens
 * AccountDialog, and prints what each dialog shows. Run: mvn -q test-compile exec:exec@login
 */
public class LoginExample {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Volley and Robolectric leave threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private Activity activity;
        /**
         * Last listener call, null until one arrives; any call counts, a failure included.
         */
        private String reported;

        @Test
        public void run() throws Exception {
            StubServer.start();
            // External storage is reported as mounted so that code checking its state sees it
            // available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            XFLoginSdk.init(activity);
            XFLoginSdk.setLoginListener(new XFListener() {
                public void onLoginSuccess(OnlineUser u) { report("onLoginSuccess userId=" + u.getUserId() + " token=" + u.getToken()); }
                public void onLoginFailed(String msg) { report("onLoginFailed " + msg); }
                public void onSdkLogout() { report("onSdkLogout"); }
                public void onSdkSwitch() { report("onSdkSwitch"); }
                public void onPaySuccess(OnlineUser u) { report("onPaySuccess"); }
                public void onPayFailed(String msg) { report("onPayFailed " + msg); }
                public void onPayVirtual(String s, PaymentBean b) { report("onPayVirtual " + s); }
            });

            new FastGameDialog(activity).builder().setTitle("游客登录").setType("2")
                    .setFastGame(SPUtils.get(activity, "nickname|kgame", "") + "").show();
            // Prints the guest dialog, taps its button, and keeps whichever dialog is on top after
            // the tap.
            Dialog next = tap(print(), "xf_btn_fast_game");
            // With no report yet, the dialog on top is taken to be the real-name form and filled
            // in.
            if (reported == null) {
                print();
                ((EditText) find(next, "xf_edt_name")).setText("张三");
                ((EditText) find(next, "xf_edt_id_card")).setText("11010519491231002X");
                System.out.println("(name and ID number entered)");
                // Confirm and enter are tapped in turn, each on the dialog on top after the
                // previous tap.
                tap(print(), "xf_btn_confirm");
                tap(print(), "xf_btn_enter");
            }
            // Waits up to 200 rounds of 50 ms for a report that did not come during the taps.
            for (int i = 0; i < 200 && reported == null; i++) idle();
            if (reported == null) throw new AssertionError("no login reported");

            // The openId stored under that key is passed as a String to the account dialog.
            new AccountDialog(activity).builder().show(SPUtils.get(activity, "openId|xfyx", "") + "");
            print();
        }

        private void report(String what) {
            reported = what;
            System.out.println("XFListener." + what);
        }

        private View find(Dialog d, String name) {
            // Views are found by resource name through XFGetIDUtlis, against the activity's
            // resources.
            return d.findViewById(XFGetIDUtlis.getId(activity, name));
        }

        private void idle() throws InterruptedException {
            // One main-looper pass, then 50 ms so other threads can post their work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        /** Taps a view of the dialog; waits for a new dialog or a report, 10 s at most. */
        private Dialog tap(Dialog d, String name) throws InterruptedException {
            // Counted before the tap, so a newly shown dialog is noticed.
            int shown = ShadowDialog.getShownDialogs().size();
            // Advances the main looper clock by one second first, so work the dialog posted with a
            // delay has run before the tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The view must be a TextView, such as a Button, or the cast throws.
            System.out.println("(tap [" + ((TextView) find(d, name)).getText() + "])");
            find(d, name).performClick();
            for (int i = 0; i < 200 && ShadowDialog.getShownDialogs().size() == shown && reported == null; i++) idle();
            // If nothing new appeared, this is still the dialog on top, possibly the tapped one.
            return ShadowDialog.getLatestDialog();
        }

        /** Prints the texts of the dialog on top: buttons in brackets, empty fields by their hints. */
        private Dialog print() {
            Dialog d = ShadowDialog.getLatestDialog();
            StringBuilder sb = new StringBuilder("--- dialog\n");
            // Walks from the window's decor view, so the title, fields and buttons all appear in
            // layout order.
            texts(d.getWindow().getDecorView(), sb);
            System.out.print(sb);
            return d;
        }

        private void texts(View v, StringBuilder sb) {
            // INVISIBLE and GONE both skip the view together with all its children.
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
            } else if (v instanceof Button) {
                sb.append("  [").append(((Button) v).getText()).append("]\n");
            } else if (v instanceof EditText) {
                EditText e = (EditText) v;
                // An empty field with hint "Name" prints as "  _Name_".
                sb.append("  _").append(e.getText().length() > 0 ? e.getText() : e.getHint()).append("_\n");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append("  ").append(((TextView) v).getText()).append('\n');
            }
        }
    }
}
