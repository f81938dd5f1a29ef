/*
 * Fans each shared call out to a list of channel modules, in list order. onCreate rebuilds that
 * list and asks for the permissions in libs, so calls made before it reach no module.
 * setLoginListener passes its listener only to the modules present at that time. pay does work of
 * its own: it creates the order at the server, stores the orderId in UserData and forwards to the
 * modules only on success. It reports failures itself through the listener.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.plugin.Uc;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.tools.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the channel modules and forwards every call to them.
 */
public class XFOperate implements XFInterface {
    /**
     * Request code for the permissions asked for in onCreate; onRequestPermissionsResult forwards
     * every result without checking the code.
     */
    private static final int PERMISSION_REQUEST = 1;

    /**
     * Emptied and refilled by onCreate; while it is empty, every forwarding loop does nothing.
     */
    private final List<IModule> modules = new ArrayList<>();

    /**
     * Kept here for order-creation failures in pay, which no module sees.
     */
    private XFListener mXFListener = null;

    @Override
    public void onCreate(Activity activity, int delayTime, String[] libs) {
        // Modules are made here, not in the constructor, since they share PelnoLio's player.
        modules.clear();
        // The one module added, of class Uc, named "uc".
        modules.add(new Uc("uc"));
        // A null or empty libs skips the request; the modules get their onCreate either way.
        if (libs != null && libs.length > 0) {
            activity.requestPermissions(libs, PERMISSION_REQUEST);
        }
        // Runs once the request is made; the answer arrives later through
        // onRequestPermissionsResult.
        for (IModule m : modules) m.onCreate(activity, delayTime, libs);
    }

    public void setLoginListener(XFListener listener) {
        mXFListener = listener;
        // A module made by a later onCreate does not receive this listener, so the call only
        // reaches modules when made after onCreate.
        for (IModule m : modules) m.setLoginListener(listener);
    }

    @Override
    public void onStart() {
        for (IModule m : modules) m.onStart();
    }

    @Override
    public void onStop() {
        for (IModule m : modules) m.onStop();
    }

    @Override
    public void onDestroy() {
        for (IModule m : modules) m.onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        for (IModule m : modules) m.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (IModule m : modules) m.onPause(activity);
    }

    @Override
    public void onRestart() {
        for (IModule m : modules) m.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IModule m : modules) m.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IModule m : modules) m.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule m : modules) m.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        for (IModule m : modules) m.onRequestPermissionsResult(requestCode, permissions, result);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IModule m : modules) m.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        for (IModule m : modules) m.onBackPressed();
    }

    @Override
    public void login() {
        for (IModule m : modules) m.login();
    }

    @Override
    public void logout() {
        for (IModule m : modules) m.logout();
    }

    @Override
    public void reportUserInfo(UserInfoBean info) {
        for (IModule m : modules) m.reportUserInfo(info);
    }

    @Override
    public void exit(XFExitListener listener) {
        // With no modules the listener hears onNoExiterProvide at once; otherwise each module gets
        // the listener.
        if (modules.isEmpty()) {
            listener.onNoExiterProvide();
        }
        for (IModule m : modules) m.exit(listener);
    }

    /**
     * The order is created at the server first; the modules pay it under UserData.orderId.
     */
    @Override
    public void pay(final PaymentBean info) {
        // Each field is sent as it is: map2StringParam writes a null one as an empty value, and
        // HashMap leaves the parameter order unspecified.
        Map<String, String> p = new HashMap<>();
        p.put("roleId", info.getRoleId());
        p.put("serverId", info.getServerId());
        p.put("goodsId", info.getGoodsId());
        p.put("goodsName", info.getGoodsName());
        p.put("amount", info.getAmount());
        p.put("extn", info.getExtn());
        HttpReq.sendPost(GlobalDefine.ORDER_CREATE, StringUtils.map2StringParam(p), new RespCallBack() {
            @Override
            public void execute(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    // Any errorcode other than "0" reports the server's msg, or "" when it is
                    // absent, and skips the modules.
                    if (!"0".equals(data.getString("errorcode"))) {
                        if (mXFListener != null) mXFListener.onPayFailed(data.optString("msg"));
                        return;
                    }
                    // Overwritten by each successful order, so it always holds the latest one.
                    UserData.orderId = data.getString("orderId");
                } catch (Exception e) {
                    // An unparsable reply or a missing errorcode or orderId ends here with a fixed
                    // message.
                    if (mXFListener != null) mXFListener.onPayFailed("创建订单失败");
                    return;
                }
                // Outside the try, so an exception thrown by a module is not reported as an order
                // failure.
                for (IModule m : modules) m.pay(info);
            }
        });
    }

    @Override
    public void setData(String key, JSONObject data) {
        for (IModule m : modules) m.setData(key, data);
    }
}
