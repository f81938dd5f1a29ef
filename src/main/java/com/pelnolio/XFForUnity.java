/*
 * Provides static entry points that Unity calls. Each one forwards to the PelnoLio singleton,
 * after turning any JSON string from Unity into a PaymentBean or UserInfoBean. Login and payment
 * results do not come back from these calls; they arrive through the listener registered in
 * MainActivity.onCreate. Exit registers its own listener for each call.
 */
package com.pelnolio;

import com.alibaba.fastjson.JSONObject;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.sdk.PelnoLio;

public class XFForUnity {
    // 登录
    public static void Login() {
        PelnoLio.getInstance().login();
    }

    // 登出
    public static void Logout() {
        PelnoLio.getInstance().logout();
    }

    // 支付
    public static void Pay(String paymentBean) {
        // fastjson fills the bean through its setters, so the JSON keys must match the bean's
        // property names. An empty goodsId keeps the default "0".
        PaymentBean bean = JSONObject.parseObject(paymentBean, PaymentBean.class);
        PelnoLio.getInstance().pay(bean);
    }

    public static void ReportCreateRole(String userInfoBean) {
        // The report type is set after parsing, so any type sent in the JSON is overwritten by the
        // type this method stands for.
        UserInfoBean bean = JSONObject.parseObject(userInfoBean, UserInfoBean.class);
        bean.setType(ReportType.CREATE_ROLE);
        PelnoLio.getInstance().reportUserInfo(bean);
    }

    public static void ReportEnterGame(String userInfoBean) {
        UserInfoBean bean = JSONObject.parseObject(userInfoBean, UserInfoBean.class);
        bean.setType(ReportType.ENTER_GAME);
        PelnoLio.getInstance().reportUserInfo(bean);
    }

    public static void ReportLevelUp(String userInfoBean) {
        UserInfoBean bean = JSONObject.parseObject(userInfoBean, UserInfoBean.class);
        bean.setType(ReportType.LEVEL_UP);
        PelnoLio.getInstance().reportUserInfo(bean);
    }

    public static void Exit() {
        // Both outcomes go back to Unity through MainActivity. onSdkExit sends its flag as "true"
        // or "false", and onNoExiterProvide sends its own name as the payload.
        PelnoLio.getInstance().exit(new XFExitListener() {
            @Override
            public void onSdkExit(boolean b) {
                MainActivity.SendMessageToUnity("OnSdkExit", String.valueOf(b));
            }

            @Override
            public void onNoExiterProvide() {
                MainActivity.SendMessageToUnity("OnNoExiterProvide", "OnNoExiterProvide");
            }
        });
    }
}
