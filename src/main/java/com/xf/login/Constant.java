/*
 * Keeps the login library's shared static state and its endpoint list. APPID, APPKEY and PACKAGEID
 * are empty strings until XFLoginSdk.init fills them. UID is set by XFLoginSdk.handler on a what 0
 * message, and ORIENTATION picks the size ratios that every dialog uses. Each endpoint is HOST
 * plus a path, and the helpers derive a device id and check account text.
 */
package com.xf.login;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 登录库的参数与接口地址。APPID、APPKEY、PACKAGEID 由 XFLoginSdk.init 从 AndroidManifest.xml 的 meta-data 读入。
 */
public class Constant {
    /**
     * LoginDialog.login reads these three values each time it builds a request.
     */
    public static String APPID = "";
    public static String APPKEY = "";
    public static String PACKAGEID = "";
    // 当前登录用户的id
    public static String UID = "";
    // true 为横屏
    public static boolean ORIENTATION = false;

    /**
     * Each endpoint below is built from HOST when the class loads, so changing HOST moves every
     * one of them.
     */
    public static final String HOST = "https://account.example/xf-login/";
    // 注册条款页面
    public static final String PRIVACY_POLICY = HOST + "terms";
    public static final String LOGIN_SMSCODE = HOST + "smscode";
    public static final String LOGIN_VERIFYUSERNAME = HOST + "verifyusername";
    public static final String LOGIN_VERIFYCODE = HOST + "verifycode";
    public static final String LOGIN_BIND = HOST + "bind";
    public static final String LOGIN_REGISTER = HOST + "register";
    public static final String LOGIN_RESETPASSWORD = HOST + "resetpassword";
    public static final String LOGIN_MOBILELOGIN = HOST + "mobilelogin";
    public static final String LOGIN_EMAILLOGIN = HOST + "emaillogin";
    public static final String LOGIN_ACCOUNTLOGIN = HOST + "accountlogin";
    public static final String LOGIN_VISITLOGIN = HOST + "visitlogin";
    public static final String LOGIN_COMPULSORYSTATUS = HOST + "compulsorystatus";
    public static final String LOGIN_CERTSAVE = HOST + "certsave";
    public static final String LOGIN_UPDATEUSERINFO = HOST + "updateuserinfo";
    public static final String LOGIN_ISSUEPLS = HOST + "issuepls";
    public static final String LOGIN_ISSUEEVALUATE = HOST + "issueevaluate";
    public static final String LOGIN_GMCCSUBMIT = HOST + "gmccsubmit";
    public static final String LOGIN_OPERATION = HOST + "operation";

    /**
     * Uses Settings.Secure.ANDROID_ID and falls back to "unknown" when it is null or empty.
     * LoginDialog sends the result as deviceId.
     */
    public static String DEVICEID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    // 只含数字且不为空
    public static boolean isNumeric(String str) {
        // "138" passes. An empty string fails because + needs at least one digit, and "-1" or
        // "1.5" fail on the sign or the dot.
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
