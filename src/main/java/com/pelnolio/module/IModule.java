package com.pelnolio.module;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel module: one channel SDK behind the shared calls. Results reach the game's XFListener
 * through loginSuccess, loginFailed, sdkLogout, paySuccess and payFailed.
 */
public abstract class IModule implements XFInterface {
    protected String name;

    // The player shared with PelnoLio. Modules are made in XFOperate.onCreate, after PelnoLio's
    // constructor has returned.
    protected OnlineUser onlineUser = PelnoLio.getInstance().getOnlineUser();

    protected XFListener mXFListener = null;

    public IModule(String name) {
        this.name = name;
    }

    public void setLoginListener(XFListener listener) {
        mXFListener = listener;
    }

    protected abstract void accountSwitch();

    public abstract void onLoginSuccess();

    public abstract void onPaySuccess();

    // The channel's login result, which the server checks at GlobalDefine.LOGIN.
    protected abstract String getSdkLoginCallbackData();

    /**
     * The channel login is checked with the server, which answers errorcode "0" and the player's
     * userId, or another errorcode and msg.
     */
    protected void loginSuccess(final OnlineUser user) {
        Map<String, String> p = new HashMap<>();
        p.put("appId", PlatformParam.getAppId());
        p.put("packageId", PlatformParam.getPackageId());
        p.put("sdkId", PlatformParam.getSdkId());
        p.put("data", getSdkLoginCallbackData());
        HttpReq.sendPost(GlobalDefine.LOGIN, StringUtils.map2StringParam(p), new RespCallBack() {
            @Override
            public void execute(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    if (!"0".equals(data.getString("errorcode"))) {
                        loginFailed(data.optString("msg"));
                        return;
                    }
                    user.setUserId(data.getString("userId"));
                    onLoginSuccess();
                    if (mXFListener != null) mXFListener.onLoginSuccess(user);
                } catch (Exception e) {
                    loginFailed("登录验证失败");
                }
            }
        });
    }

    protected void loginFailed(String msg) {
        Print.log(name + " 登录失败：" + msg);
        if (mXFListener != null) mXFListener.onLoginFailed(msg);
    }

    protected void sdkLogout() {
        if (mXFListener != null) mXFListener.onSdkLogout();
    }

    protected void paySuccess(OnlineUser user) {
        onPaySuccess();
        if (mXFListener != null) mXFListener.onPaySuccess(user);
    }

    protected void payFailed(String msg) {
        if (mXFListener != null) mXFListener.onPayFailed(msg);
    }
}
