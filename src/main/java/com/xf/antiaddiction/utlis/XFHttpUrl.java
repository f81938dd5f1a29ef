/*
 * Holds the anti-addiction service endpoints as static strings. Each endpoint is the shared root
 * plus a path segment, except certOpen, which uses its own host and ends with '?' so query
 * parameters can be appended.
 */
package com.xf.antiaddiction.utlis;

/**
 * 网络请求地址类
 */

public class XFHttpUrl {

    // 根地址
    private static String url = "https://antiaddictionservice.example:8088/account/";
    // 可用游戏时间校验请求地址
    public static String loginTime = url + "loginTime";
    // 游戏登出时间校验请求地址
    public static String logoutTime = url + "logoutTime";
    // 登录状态
    public static String loginStatusDb = url + "loginStatusDb";
    // 充值状态
    public static String payStatusDb = url + "payStatusDb";
    // 剩余时间
    public static String timeLeft = url + "timeLeft";

    public static String certOpen = "https://proxyclient.example/fire-service/data/certOpen?";

    public static String virtualMoney = url + "virtualMoney";

}
