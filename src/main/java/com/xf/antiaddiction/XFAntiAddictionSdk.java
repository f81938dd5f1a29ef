/*
 * Gates login, payment and play time by player age through a remote anti-addiction service. Except
 * virtualMoney, each public entry first asks the server via certOpen whether checking is enabled,
 * then branches on age bands; minors may get a notice dialog before the request is sent, and a
 * non-success answer is shown in a dialog before the caller's callback gets the parsed bean.
 * onloginTime starts one shared ten-second polling timer for ages 1 to 17 and onlogoutTime stops
 * it. When no time is left, the handler passes a code 2 bean to the callback last given to
 * loginStatus, so loginStatus must come first.
 */
package com.xf.antiaddiction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.bean.AntiAddictionTimeBean;
import com.xf.antiaddiction.bean.CertOpenBean;
import com.xf.antiaddiction.dialog.AntiAddictionDialog;
import com.xf.antiaddiction.utlis.XFHttpUrl;
import com.xf.antiaddiction.utlis.http.HttpReq;
import com.xf.antiaddiction.utlis.http.RespCallBack;
import com.xf.antiaddiction.utlis.http.TrackMsg;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.antiaddiction.xfInterface.XFCertOpenCallBack;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.base.utlis.XfPlatformParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static state, so the timer, the warning flag and the stored callback are shared by
 * every caller in the process; each Activity argument is held by callbacks and timer tasks until
 * they finish.
 */
public class XFAntiAddictionSdk {
    /**
     * Timer whose background thread runs the polling task; null while no polling is active.
     */
    private static Timer mTimer;

    /**
     * The single polling task; it keeps the activity, openId and age of the call that created it
     * until stopTimer clears it.
     */
    private static TimerTask mTimerTask;

    /**
     * True while the warning for a reported time left of 5 may still be shown; cleared when that
     * warning appears and set again only when the time-up dialog's button is tapped.
     */
    private static boolean logout5 = true;

    // 查询防沉迷是否开启，data 为 "1" 表示开启
    private static void certOpen(final Activity activity, String age, final XFCertOpenCallBack mXFCertOpenCallBack){
        // Both ids are turned into text by concatenation with "", so the body always holds
        // strings.
        TrackMsg ms = new TrackMsg();
        ms.addParam("appId", XfPlatformParam.getAppId(activity) + "");
        ms.addParam("packageId", XfPlatformParam.getPackageId(activity) + "");
        // The certOpen result reaches the caller only from this response callback, on whatever
        // thread HttpReq runs it.
        HttpReq.sendPost(XFHttpUrl.certOpen, XfPlatformParam.getAppKey(activity), ms.getMsg(), new RespCallBack() {
            @Override
            public void execute(String resp) {
                CertOpenBean mCertOpenBean = JSON.parseObject(resp, CertOpenBean.class);
                try {
                    // The success test is an exact match on "1", and the age is parsed here: data
                    // "1" with age "15" gives (true, 15), while data "0" with age "15" gives
                    // (false, 15).
                    mXFCertOpenCallBack.execute(mCertOpenBean.getData().equals("1"),Integer.valueOf(age));
                }catch (RuntimeException e){
                    // Reached on a non-numeric or null age, on missing data, or on any
                    // RuntimeException thrown by the callback itself, in which case the callback
                    // runs a second time; callers treat (false, 0) as checking switched off.
                    mXFCertOpenCallBack.execute(false,0);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reports a virtual-currency recharge amount for a player; it skips the certOpen check and
     * only logs the reply, so the caller gets no result.
     */
    public static void virtualMoney(final Activity activity, String openId, String money){
        Map map = new HashMap();
        // Keys here are camelCase, unlike the lowercase appid and openid keys of the status
        // requests; keep each as written.
        map.put("appId",XfPlatformParam.getAppId(activity) + "");
        map.put("openId",openId);
        map.put("money",money);
        HttpReq.sendJsonPost(XFHttpUrl.virtualMoney, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
            @Override
            public void execute(String resp) {
                Log.i("XF_SDK","虚拟充值："+resp);
            }
        });
    }

    /**
     * Checks whether the player may log in. The outcome reaches the callback as a bean: a local
     * code 1 bean when checking is off, otherwise the server's bean, shown first in a dialog when
     * its code is not 1. Ages 8 to 17 get a login notice and the request waits for its button, so
     * if the notice is never confirmed the callback never fires.
     */
    public static void loginStatus(final Activity activity,final String openId, final String age,final XFAntiAddictionCallBack mXFAntiAddictionCallBack){
        // Stored before the check so the handler can later deliver the time-up signal; each call
        // replaces the previous callback.
        xfCallBack = mXFAntiAddictionCallBack;
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isCertOpen,final int mAge) {
                // Checking switched off, or a failed parse inside certOpen, leads to the last
                // branch.
                if (isCertOpen){
                    // Ages up to 7, including 0 or negatives, and 18 upward are posted straight
                    // away; 8 to 17 see the notice first, so 7 posts at once and 8 waits for a
                    // tap.
                    if (mAge > 7 && mAge < 18){
                        // Dialogs must be built on the UI thread; runOnUiThread posts there, or
                        // runs at once when already on it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity)
                                        .builder()
                                        .setMsg(activity.getString(XFGetIDUtlis.getStringId(activity,"anti_addiction_login")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Body of the login check: app id, player openId and
                                                // the parsed age as text, so 15 is sent as "15".
                                                Map map = new HashMap();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", mAge + "");
                                                HttpReq.sendJsonPost(XFHttpUrl.loginStatusDb, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String resp) {
                                                        // The reply is handled on the UI thread because
                                                        // either branch may open a dialog.
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                                // Only code 1 passes straight through; any other
                                                                // code is shown with the server's message and handed
                                                                // to the callback after the user taps the button.
                                                                if (mAntiAddictionBean.getCode() != 1){
                                                                    new AntiAddictionDialog(activity)
                                                                            .builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            })
                                                                            .show();
                                                                }else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    }else {
                        // Same request as the notice branch, sent at once with no dialog first.
                        Map map = new HashMap();
                        map.put("appid", XfPlatformParam.getAppId(activity) + "");
                        map.put("openid", openId);
                        map.put("age", mAge + "");
                        HttpReq.sendJsonPost(XFHttpUrl.loginStatusDb, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String resp) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                        if (mAntiAddictionBean.getCode() != 1){
                                            new AntiAddictionDialog(activity)
                                                    .builder()
                                                    .setMsg(mAntiAddictionBean.getMessage())
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    })
                                                    .show();
                                        }else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }else {
                    // Checking disabled or the check failed: a local code 1 bean lets the caller
                    // proceed as if allowed.
                    AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                    mAntiAddictionBean.setCode(1);
                    mAntiAddictionBean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                }
            }
        });
    }

    /**
     * Checks whether a payment of money is allowed, following the loginStatus flow but with two
     * notice bands and money added to the body; it does not replace the callback kept for the
     * time-up signal.
     */
    public static void payStatus(final Activity activity,final String openId,final String age,final String money,final XFAntiAddictionCallBack mXFAntiAddictionCallBack){
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isCertOpen,final int mAge) {
                if (isCertOpen){
                    // Ages 8 to 15 get the anti_addiction_pay8_pay16 text, 16 and 17 the
                    // anti_addiction_pay16_pay18 text, and every other age is posted at once; so
                    // 15 takes this branch, 16 the next and 18 the last.
                    if (mAge > 7 && mAge < 16){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity)
                                        .builder()
                                        .setMsg(activity.getString(XFGetIDUtlis.getStringId(activity,"anti_addiction_pay8_pay16")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Map map = new HashMap();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", mAge + "");
                                                map.put("money",money);
                                                // The payment check is posted only after the notice
                                                // is confirmed.
                                                HttpReq.sendJsonPost(XFHttpUrl.payStatusDb, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String resp) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                                // Code 1 goes straight to the callback; other codes
                                                                // are shown with the server's message first.
                                                                if (mAntiAddictionBean.getCode() != 1){
                                                                    new AntiAddictionDialog(activity)
                                                                            .builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            })
                                                                            .show();
                                                                }else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    }else if (mAge > 15 && mAge < 18){
                        // Same flow as the band above, with the anti_addiction_pay16_pay18 text.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity)
                                        .builder()
                                        .setMsg(activity.getString(XFGetIDUtlis.getStringId(activity,"anti_addiction_pay16_pay18")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Map map = new HashMap();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", mAge + "");
                                                map.put("money",money);
                                                HttpReq.sendJsonPost(XFHttpUrl.payStatusDb, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String resp) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                                if (mAntiAddictionBean.getCode() != 1){
                                                                    new AntiAddictionDialog(activity)
                                                                            .builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            })
                                                                            .show();
                                                                }else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    }else {
                        // Ages outside 8 to 17 skip the notice and post at once.
                        Map map = new HashMap();
                        map.put("appid", XfPlatformParam.getAppId(activity) + "");
                        map.put("openid", openId);
                        map.put("age", mAge + "");
                        map.put("money",money);
                        HttpReq.sendJsonPost(XFHttpUrl.payStatusDb, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String resp) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                        if (mAntiAddictionBean.getCode() != 1){
                                            new AntiAddictionDialog(activity)
                                                    .builder()
                                                    .setMsg(mAntiAddictionBean.getMessage())
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    })
                                                    .show();
                                        }else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }else {
                    // Local code 1 bean, as in loginStatus, when checking is off or the check
                    // failed.
                    AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                    mAntiAddictionBean.setCode(1);
                    mAntiAddictionBean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                }
            }
        });
    }

    /**
     * Marks the start of a play session. Returns at once, with no request and no timer, when
     * openId or age is null or empty.
     */
    public static void onloginTime(final Activity activity,final String openId, String age){
        if (TextUtils.isEmpty(openId)) return;

        if (TextUtils.isEmpty(age)) return;

        // A non-numeric age makes certOpen report false, so then no timer starts and no login time
        // is posted.
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isCertOpen,final int mAge) {
                if (isCertOpen){
                    // Started before the login-time post; the first poll runs with no delay on the
                    // timer thread, so it can reach the server before this session's start is
                    // recorded.
                    onKickOff(activity,openId,mAge);
                    Map map = new HashMap();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    // The reply is only logged; failures do not reach the caller.
                    HttpReq.sendJsonPost(XFHttpUrl.loginTime, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(final String resp) {
                            Log.i("XF_SDK","开始计时"+resp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks the end of a play session; the same empty checks as onloginTime apply, so an empty
     * openId or age leaves any running timer going.
     */
    public static void onlogoutTime(final Activity activity,final String openId, String age){
        if (TextUtils.isEmpty(openId)) return;

        if (TextUtils.isEmpty(age)) return;

        // The timer stops only once the certOpen answer arrives, so a poll may still run between
        // this call and that answer.
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isCertOpen,final int mAge) {
                // The timer is stopped whatever the check reports, so no poll outlives the logout.
                stopTimer();
                // Logout time is posted only while checking is enabled.
                if (isCertOpen){
                    Map map = new HashMap();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    HttpReq.sendJsonPost(XFHttpUrl.logoutTime, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(final String resp) {
                            Log.i("XF_SDK","结束计时"+resp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Callback last passed to loginStatus; null until loginStatus has run once.
     */
    private static XFAntiAddictionCallBack xfCallBack;

    /**
     * Created at class initialization with the no-argument Handler constructor, so it binds to the
     * looper of the thread that first touches this class, which must have one, normally the main
     * thread; its messages are handled there.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is sent only by the polling task when no time is left.
            if (msg.what == 1) {
                // Without a stored callback the time-up signal is dropped.
                if (xfCallBack != null){
                    AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                    // Code 2 is the time-up signal; no message is set on this bean, unlike the
                    // local code 1 beans.
                    mAntiAddictionBean.setCode(2);
                    xfCallBack.execute(mAntiAddictionBean);
                }
            }
        }
    };

    /**
     * Polls the remaining play time every 10 seconds, the first run at once; called only from
     * onKickOff.
     */
    private static void startTimer(final Activity activity, final String openId,final int age) {
        // Reused if present; stopTimer nulls it, so a fresh Timer is made after any stop.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // A task made by an earlier call is kept, with that call's activity, openId and age.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Map map = new HashMap();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    map.put("age",age + "");
                    // Each poll sends appid, openid and age and handles the reply asynchronously;
                    // polls go on whether earlier replies arrived or not.
                    HttpReq.sendJsonPost(XFHttpUrl.timeLeft, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(final String resp) {
                            Log.i("XF_SDK","检测在线时长,超时踢下线  "+resp);

                            final AntiAddictionTimeBean mAntiAddictionTimeBean = JSON.parseObject(resp, AntiAddictionTimeBean.class);
                            // Replies with any code other than 1 are ignored, leaving the next
                            // poll to try again.
                            if (mAntiAddictionTimeBean.getCode() == 1){
                                // Comparisons are exact: only a reported value of exactly 0 ends
                                // the session, and only exactly 5 warns.
                                if (mAntiAddictionTimeBean.getData().getTimeLeft() == 0){
                                    // Stopped before the dialog so no further polls are sent once
                                    // time is used up.
                                    stopTimer();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AntiAddictionDialog(activity)
                                                    .builder()
                                                    .setMsg(activity.getString(XFGetIDUtlis.getStringId(activity,"anti_addiction_logout")))
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Re-arms the warning for a reported time left of 5;
                                                            // it is reset nowhere else.
                                                            logout5 = true;
                                                        }
                                                    }).show();
                                            // The time-up signal goes through the handler, so the
                                            // callback runs on the handler's thread after the
                                            // dialog has been shown.
                                            Message message = handler.obtainMessage();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    });
                                }
                                if (mAntiAddictionTimeBean.getData().getTimeLeft() == 5){
                                    // Ten-second polls can report 5 several times; the flag limits
                                    // the warning to one dialog, and clearing it before posting to
                                    // the UI thread keeps a following poll from queuing a second
                                    // one.
                                    if (logout5){
                                        logout5 = false;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AntiAddictionDialog(activity)
                                                        .builder()
                                                        .setMsg(activity.getString(XFGetIDUtlis.getStringId(activity,"anti_addiction_logout5")))
                                                        .setEnterButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        }).show();
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    });
                }
            };
        }
        // Both are non-null here, since each was just created if missing.
        if (mTimer != null && mTimerTask != null) {
            try {
                // Delay 0 and period 10000 ms poll at roughly 0, 10 and 20 seconds. Scheduling an
                // already scheduled task throws IllegalStateException, so a second onloginTime
                // without a logout leaves the first schedule running unchanged.
                mTimer.schedule(mTimerTask, 0, 10000);
            }catch (IllegalStateException e){
                // 任务已被调度或已取消
            }
        }
    }

    /**
     * Cancels and drops both the Timer and its task; with both null it does nothing.
     */
    private static void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Nulled because a cancelled Timer throws IllegalStateException on schedule;
            // startTimer then builds a new one.
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            // Nulled too, since a cancelled TimerTask cannot be scheduled again.
            mTimerTask = null;
        }
    }

    /**
     * Starts play-time polling only for ages 1 to 17: 17 starts it, while 18 or 0 returns.
     */
    private static void onKickOff(Activity activity, String openId,int age) {
        if (age >= 18 || age <= 0) return;
        startTimer(activity,openId,age);
    }
}
