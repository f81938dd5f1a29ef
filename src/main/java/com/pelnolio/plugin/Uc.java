/*
 * Adapts the UC game SDK to the IModule interface. onCreate loads the config, initialises the SDK
 * with the game id and any pull-up data from the launching intent, and registers an event
 * receiver. The receiver turns SDK callbacks into the base class's login, logout and pay result
 * calls, using the shared onlineUser. pay first posts the order parameters to a signing endpoint
 * and calls the SDK pay only with the returned sign. A pay-exit event queries the order state from
 * the server. exit stores the listener that the exit-success event later invokes.
 */
package com.pelnolio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Uc extends IModule {
    /**
     * Set when onCreate sees the activity brought to front and finishes it; onActivityResult then
     * skips re-initialising the SDK.
     */
    public boolean mRepeatCreate = false;
    /**
     * Stored by exit after the SDK exit call returns, and used by the exit-success event; null
     * until then.
     */
    public XFExitListener mXFExitListener = null;

    public Uc(String name) {
        super(name);
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Print.log("UC SDK 初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFail(String msg) {
            Print.log("UC SDK 初始化失败, 原因：" + msg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid is kept on onlineUser so getSdkLoginCallbackData can embed it; age is set to
            // a fixed value before success is reported.
            onlineUser.setToken(sid);
            onlineUser.setAge("19");
            loginSuccess(onlineUser);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Print.log("登录失败:" + msg);
            loginFailed(msg);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(final OrderInfo info) {
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            sdkLogout();
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            mXFExitListener.onSdkExit(true);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(){
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo info) {    //充值退出,info有可能为空
            if (info != null) {

                // The state query uses UserData.orderId, the same id pay sends as cpOrderId, and
                // not a field of info.
                Map<String, String> p = new HashMap<>();
                p.put("orderId", UserData.orderId);
                HttpReq.sendPost(GlobalDefine.ORDER_STATE_REQ, StringUtils.map2StringParam(p), new RespCallBack() {

                    @Override
                    public void execute(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            // errorcode arrives as a string field; 0 and 1 both count as paid (0
                            // also shows a delayed-order toast), 2 and 3 are failures, and any
                            // other code or a parse error reports an unknown error.
                            int errorcode = Integer.valueOf(data.getString("errorcode"));
                            if (errorcode == 0) {
                                Print.showToast("支付成功，订单有延时，请稍候");
                                paySuccess(onlineUser);
                            } else if (errorcode == 1) {
                                paySuccess(onlineUser);
                            } else if (errorcode == 2) {
                                payFailed("支付失败");
                            } else if (errorcode == 3) {
                                payFailed("未查询到订单");
                            } else {
                                payFailed("未知错误");
                            }
                        } catch (Exception e) {
                            payFailed("未知错误");
                        }
                    }
                });
            }else{
                payFailed("未知错误");
            }
        }

    };

    /**
     * Example: with token abc and gameId 123 the result is {"sid":"abc","gameId":123}.
     */
    protected String getSdkLoginCallbackData() {
        // sid is a JSON string; gameId is inserted without quotes, as a bare JSON number.
        return "{\"sid\":\""+onlineUser.getToken()+"\",\"gameId\":"+Constants.gameId+"}";
    }

    @Override
    protected void accountSwitch() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate(Activity activity, int delayTime, String[] libs) {

        // Reloads the config so Constants.gameId is filled before ucSdkInit parses it.
        Constants.GetXfqdConfig(activity);

        // A launch that only brings an existing task forward finishes this duplicate activity
        // instead of initialising the SDK a second time.
        if ((activity.getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Print.log("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
        } else {
            String pullupInfoStr = getPullupInfo(activity.getIntent());
            ucSdkInit(pullupInfoStr, activity);
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        }
    }

    /**
     * Returns null for a null intent, otherwise the data URI string or the "data" extra, which may
     * itself be null.
     */
    private String getPullupInfo(Intent gameIntent) {

        String pullupInfoStr = null;

        if (gameIntent == null) {
            pullupInfoStr = null;
        } else {
            pullupInfoStr = gameIntent.getDataString();
            if (TextUtils.isEmpty(pullupInfoStr)) {
                // getDataString()取不到，通过游戏内的key取一次
                pullupInfoStr = gameIntent.getStringExtra("data");
            }
        }

        return pullupInfoStr;
    }

    private void ucSdkInit(String pullupInfoStr, Activity context) {
        //1、构建游戏参数
        ParamInfo gameParamInfo = new ParamInfo();
        // Constants.gameId must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException, and only AliLackActivityException is caught below.
        gameParamInfo.setGameId(Integer.valueOf(Constants.gameId)); // 开发者中心游戏的游戏ID
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);//设置方向

        //2、构建SDK参数
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);//设置游戏参数
        sdkParams.put("pullup_info", pullupInfoStr);//设置intent数据
        try{
            UCGameSdk.defaultSdk().initSdk(context, sdkParams);
        } catch (AliLackActivityException e) {
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // After unregistering, the module receives no further SDK events.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
        eventReceiver = null;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the config and re-runs init with no pull-up info, unless onCreate finished a
        // brought-to-front duplicate.
        Constants.GetXfqdConfig(ActivityTool.getActivity());
        Activity activity = ActivityTool.getActivity();
        if (!mRepeatCreate) {
            ucSdkInit(null, activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void login() {
        // The result arrives later through event 4 or 5 on the receiver, while missing-activity
        // and not-initialised exceptions are reported at once as login failures.
        Activity activity = ActivityTool.getActivity();
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            loginFailed("SDK缺少Activity");
        } catch (AliNotInitException e) {
            e.printStackTrace();
            loginFailed("SDK未初始化");
        }
    }

    @Override
    public void logout() {
        Activity activity = ActivityTool.getActivity();
        try {
            // Success arrives later as event 13, which calls sdkLogout; exceptions here are
            // ignored.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
        }
    }

    @Override
    public void reportUserInfo(UserInfoBean info) {
        Print.log("ServerId: " + info.getServerId() + ", ServerName: " + info.getServerName());
        Activity activity = ActivityTool.getActivity();
        // The switch has only a default branch, so every report type except LOGOUT submits role
        // data.
        switch (info.getType()) {
            default:
                if (!(ReportType.LOGOUT == info.getType())) {
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("roleId", info.getRoleId());
                    sdkParams.put("roleName", info.getRoleName());
                    // roleLevel is sent as a Long parsed from the bean value, and roleCTime as
                    // epoch milliseconds from convertTimeToLong.
                    sdkParams.put("roleLevel", Long.valueOf(info.getRoleLevel()));
                    sdkParams.put("roleCTime", convertTimeToLong(info.getCreateTime()));
                    sdkParams.put("zoneId", info.getServerId());
                    // accountId comes from onlineUser, not from info.
                    sdkParams.put("accountId", onlineUser.getUserId());
                    sdkParams.put("zoneName", info.getServerName());
                    try {
                        UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                    } catch (IllegalArgumentException e) {
                    } catch (AliNotInitException e) {
                    } catch (AliLackActivityException e) {
                    }
                }
                break;
        }
    }

    @Override
    public void exit(final XFExitListener listener) {
        Activity activity = ActivityTool.getActivity();
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
            // The listener is stored only when the exit call returns normally.
            mXFExitListener = listener;
        } catch (Exception e) {
            // As when no channel provides an exit, the game shows its own.
            listener.onNoExiterProvide();
        }
    }

    @Override
    public void pay(final PaymentBean info) {
        final Activity activity = ActivityTool.getActivity();
        // The role level is stored on onlineUser before the signing request.
        onlineUser.setRoleLv(info.getRoleLevel());
        Map<String, String> p = new HashMap<>();
        p.put("callbackInfo", info.getExtn());
        p.put("notifyUrl", GlobalDefine.PAY_CALLBACK);
        // The unit price times the count, divided by 100; e.g. unit price 600 with count 2 gives
        // the string 12.0.
        p.put("amount", "" + (Double.valueOf(info.getUnitPrice()) * info.getCount() / 100));
        p.put("cpOrderId", UserData.orderId);
        p.put("accountId", onlineUser.getUserId());
        p.put("signType", "MD5");
        // The same parameters are copied into sdkParams up front; the callback only adds the
        // server's sign before calling the SDK pay.
        final SDKParams sdkParams = new SDKParams();
        Map<String, Object> map = new HashMap<>();
        map.putAll(p);
        sdkParams.putAll(map);
        Print.log("UC l:" + StringUtils.map2StringParam(p));
        // A response without a sign field, or any exception from the SDK pay call, reports an
        // unknown pay failure; pay success is not reported from this callback.
        HttpReq.sendPost(GlobalDefine.PAY_SIGN_REQ, StringUtils.map2StringParam(p), new RespCallBack() {

            @Override
            public void execute(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    String sign = data.getString("sign");
                    sdkParams.put("sign", sign);
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (Exception e) {
                    payFailed("未知错误");
                }
            }
        });
    }

    @Override
    public void setData(String key, JSONObject data) {

    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone to epoch milliseconds; if that fails,
     * the string is tried as a plain number, so "12345" becomes 12345.
     */
    private Long convertTimeToLong(String time) {
        Long timL = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            timL = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            timL = TimeToLong(time);
        }
        return timL;
    }

    /**
     * Returns 0 when the string is not a number, including when it is null.
     */
    private Long TimeToLong(String time) {
        Long timL = 0L;
        try {
            timL = Long.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timL;
    }

}
