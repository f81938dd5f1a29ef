/*
 * Common set of calls shared by XFOperate and every IModule, so one can pass a call on to the
 * other unchanged. It covers the lifecycle callbacks of the hosting activity, then login, logout,
 * role reporting, exit, pay and setData.
 */
package com.pelnolio.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * The calls that PelnoLio, XFOperate and each channel module take: the activity's lifecycle and
 * the account, pay and report calls.
 */
public interface XFInterface {
    void onStart();

    /**
     * XFOperate treats libs as permission names and requests them when there are any.
     */
    void onCreate(Activity activity, int delayTime, String[] libs);

    void onStop();

    void onDestroy();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    void login();

    void logout();

    void reportUserInfo(UserInfoBean info);

    void exit(XFExitListener listener);

    void pay(PaymentBean info);

    void setData(String key, JSONObject data);
}
