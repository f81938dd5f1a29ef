package com.pelnolio.interfaces;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;

/**
 * Account and payment results of the SDK, set by the game through PelnoLio.setLoginListener.
 */
public interface XFListener {
    void onLoginSuccess(OnlineUser onlineUser);

    void onLoginFailed(String msg);

    void onSdkLogout();

    void onSdkSwitch();

    void onPaySuccess(OnlineUser onlineUser);

    void onPayFailed(String msg);

    void onPayVirtual(String s, PaymentBean paymentBean);
}
