/*
 * Walks the anti-addiction SDK through one player's session under Robolectric: login status, a
 * virtual top-up, a pay check, timing start and stop, then a permission request that is granted.
 * After each call, step pumps the main looper until a condition holds, prints new XF_SDK log lines
 * and clicks the button of every new notice dialog. The fields logs, dialogs and callBacks carry
 * over between steps, so nothing is printed or clicked twice.
 */
package com.xf.antiaddiction.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.xf.antiaddiction.XFAntiAddictionSdk;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.base.permission.XfPermission;
import com.xf.base.permission.XfPermissionActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The anti-addiction SDK used as a game would, under Robolectric against the stand-in server:
 * mvn -q test-compile exec:exec@anti -Danti="openId age money [daily minutes]"
 */
public class AntiAddictionExample {

    public static void main(String[] args) {
        // Robolectric loads the run in its own class loader, so the arguments go by a system property
        System.setProperty("anti.args", String.join(" ", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private Activity activity;
        /**
         * Number of shown dialogs already handled; step only moves it forward.
         */
        private int dialogs;
        /**
         * Number of XF_SDK log items already printed.
         */
        private int logs;
        /**
         * Counts callbacks so each step can wait for the next one: 1 after loginStatus, 2 after
         * payStatus.
         */
        private int callBacks;

        @Test
        public void run() throws Exception {
            // Fewer than three words makes the indexing below throw, which fails the run, and main
            // then exits with code 1.
            String[] args = System.getProperty("anti.args").trim().split("\\s+");
            String openId = args[0], age = args[1], money = args[2];
            // The optional fourth word goes into stub.dailyMinutes, set before StubServer.start is
            // called.
            if (args.length > 3) System.setProperty("stub.dailyMinutes", args[3]);
            StubServer.start();
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            XFAntiAddictionCallBack print = bean -> {
                System.out.println("callback: code " + bean.getCode() + ", message " + bean.getMessage());
                callBacks++;
            };

            System.out.println("loginStatus " + openId + ", age " + age);
            XFAntiAddictionSdk.loginStatus(activity, openId, age, print);
            step(() -> callBacks == 1, 50);
            System.out.println("virtualMoney " + money);
            XFAntiAddictionSdk.virtualMoney(activity, openId, money);
            step(() -> logged("虚拟充值"), 50);
            System.out.println("payStatus " + money);
            XFAntiAddictionSdk.payStatus(activity, openId, age, money, print);
            step(() -> callBacks == 2, 50);
            System.out.println("onloginTime");
            XFAntiAddictionSdk.onloginTime(activity, openId, age);
            int years = Integer.parseInt(age);
            // An age above 0 and under 18 must also produce the online-time log: age "16" waits
            // for both texts, "20" or "0" for the first only. A non-numeric age makes parseInt
            // throw here.
            step(() -> logged("开始计时") && (years <= 0 || years >= 18 || logged("检测在线时长")), 50);
            // Never done, so this runs all 10 rounds, about one second, printing and clicking
            // whatever arrives meanwhile.
            step(() -> false, 10);
            System.out.println("onlogoutTime");
            XFAntiAddictionSdk.onlogoutTime(activity, openId, age);
            step(() -> logged("结束计时"), 50);

            String[] permission = {Manifest.permission.READ_PHONE_STATE};
            System.out.println("XfPermission " + permission[0]);
            XfPermission.getInstance(activity).Permission(permission).PermissionMsg("需要读取手机状态才能进入游戏")
                    .onSuccessful(msg -> System.out.println("onSuccessful: " + msg)).start();
            // XfPermission.start launched an intent from activity; Robolectric only records it, so
            // it is taken from the shadow and the activity is built here with it.
            XfPermissionActivity asking = Robolectric.buildActivity(XfPermissionActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            System.out.println("the player allows " + String.join(", ", request.requestedPermissions));
            // The grant is made in the shadow application before the result call, so a later
            // permission check sees it.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // One result per requested permission, matching the single entry of permission.
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            step(() -> false, 10);
        }

        /**
         * Searches every item of the tag, not only new ones, so a text logged during an earlier
         * step still counts.
         */
        private boolean logged(String text) {
            return ShadowLog.getLogsForTag("XF_SDK").stream().anyMatch(l -> l.msg.contains(text));
        }

        /** Idles the main looper until done (at most tenths / 10 s), printing the SDK's log and each notice, whose button it presses. */
        private void step(BooleanSupplier done, int tenths) throws InterruptedException {
            for (int i = 0; i < tenths; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Read before printing, so the output of the last round is still printed and its
                // dialogs clicked before the loop stops.
                boolean finished = done.getAsBoolean();
                List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("XF_SDK");
                for (; logs < items.size(); logs++) {
                    System.out.println("log: " + items.get(logs).msg);
                }
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (; dialogs < shown.size(); dialogs++) {
                    Dialog dialog = shown.get(dialogs);
                    // Views are found by resource name through XFGetIDUtlis, looked up against the
                    // activity.
                    TextView text = dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_tex_anti_addiction"));
                    System.out.println("notice: " + text.getText() + " [确定]");
                    dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_btn_anti_addiction")).performClick();
                }
                if (finished) break;
                // At 100 ms a round, tenths rounds take about tenths tenths of a second, so 50
                // waits about 5 s plus idling time.
                Thread.sleep(100);
            }
        }
    }
}
