/*
 * Ties the login dialogs to the game's XFListener: init copies the manifest ids into Constant and
 * records orientation, and setLoginListener stores the listener. Dialogs post their results to the
 * static handler. On a successful login the handler stores the session in SPUtils under the
 * "|xfyx" keys that LoginImmediatelyDialog reads back, sets Constant.UID and wraps openId and
 * token in an OnlineUser. init must run first, because the handler uses the context it saves.
 */
package com.xf.login;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.interfaces.XFListener;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.login.utlis.SPUtils;

/**
 * 登录库入口：init 读入应用参数，各弹框的结果经 handler 交给调用方的 XFListener。
 */
public class XFLoginSdk {
    private static Context context;
    private static XFListener listener;

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so this static field holds no
        // Activity.
        context = ctx.getApplicationContext();
        Constant.APPID = XfPlatformParam.getAppId(ctx);
        Constant.APPKEY = XfPlatformParam.getAppKey(ctx);
        Constant.PACKAGEID = XfPlatformParam.getPackageId(ctx);
        // Orientation is read only here. A later rotation does not change which size ratio the
        // dialogs use.
        Constant.ORIENTATION = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLoginListener(XFListener xfListener) {
        listener = xfListener;
    }

    // what 0 登录成功，2 登录失败，4 登出
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so this method runs on the main thread
        // whichever thread sent the message.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 0) {
                // LoginImmediatelyDialog reads these same keys to offer the saved account later.
                SPUtils.put(context, "openId|xfyx", data.getString("openId|user"));
                SPUtils.put(context, "token|xfyx", data.getString("token|user"));
                SPUtils.put(context, "nickname|xfyx", data.getString("nickname|user"));
                SPUtils.put(context, "login|xfyx", true);
                Constant.UID = data.getString("openId|user");
                OnlineUser user = new OnlineUser();
                user.setUserId(data.getString("openId|user"));
                user.setToken(data.getString("token|user"));
                // With no listener set, the session is still saved but no caller is told.
                if (listener != null) listener.onLoginSuccess(user);
            } else if (msg.what == 2) {
                String text = data.getString("msg|user");
                // LoginDialog's error path sends an empty Bundle, so text is null. That means no
                // toast, and the listener gets the default 登录失败.
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
                if (listener != null) listener.onLoginFailed(TextUtils.isEmpty(text) ? "登录失败" : text);
            } else if (msg.what == 4) {
                // what 4 only forwards a logout. Any other what value matches no branch and does
                // nothing.
                if (listener != null) listener.onSdkLogout();
            }
        }
    };
}
