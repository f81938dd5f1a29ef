/*
 * Hosts the Unity player and connects the PelnoLio SDK to it. onCreate initialises the QQ and
 * Browser helpers and the SDK, asking for phone-state and storage permissions. It then registers
 * one listener that turns each SDK login, logout, account-switch and payment event into a named
 * Unity message. The other overrides forward Android callbacks to the SDK. The static
 * SendMessageToUnity is also how XFForUnity reports exit results.
 */
package com.pelnolio;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tool.Browser;
import com.tool.QQ;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

/**
 * Unity host activity. Each lifecycle and result callback calls its superclass first and then the
 * PelnoLio singleton. SDK results reach Unity only as string messages.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QQ.Init(this);
        Browser.Init(this);
        //XF SDK
        PelnoLio.getInstance().onCreate(this, 1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        // 登录回调监听
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            // Each listener method sends a message whose name Unity must handle. The payload is
            // JSON for user and payment events and plain text otherwise.
            @Override
            public void onLoginSuccess(OnlineUser onlineUser) {
                // The true flag makes fastjson pretty-print, so Unity receives a multi-line JSON
                // object built from the OnlineUser's properties.
                SendMessageToUnity("OnLoginSuccess", JSONObject.toJSONString(onlineUser, true));
            }

            @Override
            public void onLoginFailed(String msg) {
                // The SDK's reason is appended to a fixed Chinese prefix, so Unity gets readable
                // text rather than a parseable structure.
                SendMessageToUnity("OnLoginFailed", "登录失败，" + msg);
            }

            @Override
            public void onSdkLogout() {
                // The payload is fixed text with no user data, so the Unity side can only act on
                // the message name.
                SendMessageToUnity("OnLogout", "登出");
            }

            @Override
            public void onSdkSwitch() {
                SendMessageToUnity("OnSwitch", "切换帐号");
            }

            @Override
            public void onPaySuccess(OnlineUser onlineUser) {
                SendMessageToUnity("OnPaySuccess", JSONObject.toJSONString(onlineUser, true));
            }

            @Override
            public void onPayFailed(String msg) {
                SendMessageToUnity("OnPayFailed", "支付失败，原因：" + msg);
            }

            // Combines the SDK message and the PaymentBean into one JSON object so Unity gets both
            // in a single string argument.
            @Override
            public void onPayVirtual(String s, PaymentBean paymentBean) {
                JSONObject jo = new JSONObject();
                jo.put("message", s);
                // fastjson serialises the bean through its getters, so computed values such as
                // amount appear next to the stored fields.
                jo.put("payment", paymentBean);
                SendMessageToUnity("OnPayVirtual", JSONObject.toJSONString(jo, true));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PelnoLio.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PelnoLio.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PelnoLio.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PelnoLio.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelnoLio.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume pass this activity to the SDK, while onStart, onStop and onDestroy pass
        // nothing.
        PelnoLio.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelnoLio.getInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelnoLio.getInstance().onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PelnoLio.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelnoLio.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 发送消息到Unity
    public static void SendMessageToUnity(String method, String parameters) {
        // Delivery needs a GameObject named exactly "Stage Camera" with a method named by method
        // that takes one string argument.
        UnityPlayer.UnitySendMessage("Stage Camera", method, parameters);
    }
}
