package com.pelnolio.define;

import android.content.Context;

import com.pelnolio.utils.platform.PlatformParam;

/**
 * Every URL below is built once, when the class is initialized, so assigning ADDRESS afterwards
 * changes none of them. The ids are read from PlatformParam at that moment too, always in the
 * order appId/packageId/sdkId. For example, ids 1, 2 and 3 make PAY_CALLBACK end in
 * "/payment/callback/1/2/3".
 */
public class GlobalDefine {
    // The log tag name of sdk
    public static final String TAG = "XF_SDK";

    // host address.
    public static String ADDRESS = "https://sdk-proxy.example/fire-3sdk";

    // Login URL.
    public static final String LOGIN = String.format("%s/api/account/login?", ADDRESS);
    /**
     * The two login URLs end with "?" so callers can append query parameters directly. The other
     * URLs take the ids as path segments.
     */
    public static final String TOKEN_LOGIN = String.format("%s/api/account/tokenLogin?", ADDRESS);

    // Pay URL.
    public static final String PAY = String.format("%s/payment/create", ADDRESS);

    // The callback URL for Pay.
    public static final String PAY_CALLBACK = String.format("%s/payment/callback/%s/%s/%s", ADDRESS,
            Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    // The request URL for the signature in Pay.
    public static final String PAY_SIGN_REQ = String.format("%s/payment/create/sign/%s/%s/%s", ADDRESS,
            Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    // The request URL for the state of order id in Pay.
    public static final String ORDER_STATE_REQ = String.format("%s/api/order/%s/%s/%s", ADDRESS,
            Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    // The request URL for the creating a new order id in Pay.
    public static final String ORDER_CREATE = String.format("%s/payment/create/order/%s/%s/%s", ADDRESS,
            Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    // The request URL for the signature in Login.
    public static final String LOGIN_SIGN_REQ = String.format("%s/api/account/login/sign/%s/%s/%s",
            ADDRESS, Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    // The request URL for the signature in pay response message.
    public static final String PAY_SIGN_CHECK = String.format("%s/payment/callback/sign/%s/%s/%s",
            ADDRESS, Integer.valueOf(PlatformParam.getAppId()), Integer.valueOf(PlatformParam.getPackageId()),
            Integer.valueOf(PlatformParam.getSdkId()));

    public static void HttpCheck(Context app) {
    }

    private static void HttpCheckXianfenggame(Context app) {
    }

    private static void HttpCheck5199(Context app) {
    }
}
