/*
 * Serves as the front object the game calls into: a lazily created singleton that owns one
 * XFOperate, an OnlineUser and an OppoData. Every lifecycle, account, report, exit, pay and data
 * call is forwarded unchanged to the XFOperate. Before forwarding, onCreate records the activity
 * in ActivityTool and runs GlobalDefine.HttpCheck, then reapplies any login listener set earlier.
 * As a result, setLoginListener may be called before or after onCreate.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.utils.platform.ActivityTool;

import org.json.JSONObject;

public class PelnoLio implements XFInterface {

    public XFOperate getXFOperate() {
        return xfOperate;
    }

    private XFOperate xfOperate = null;

    private XFListener mXFListener = null;

    private static PelnoLio mPelnoLio;

    private OnlineUser onlineUser = null;

    private OppoData oppoData = null;

    public OnlineUser getOnlineUser() {
        return onlineUser;
    }

    public OppoData getOppoData() {
        return oppoData;
    }

    /**
     * Lazily creates one shared instance under the class lock; the public constructor still yields
     * separate instances, each with its own XFOperate and user.
     */
    public static synchronized PelnoLio getInstance() {
        if (mPelnoLio == null) {
            mPelnoLio = new PelnoLio();
        }
        return mPelnoLio;
    }

    /**
     * The user, operator and channel data objects are created eagerly, so the getters return
     * non-null values from construction on.
     */
    public PelnoLio() {
        onlineUser = new OnlineUser();
        xfOperate = new XFOperate();
        oppoData = new OppoData();
    }

    @Override
    public void onStart() {
        xfOperate.onStart();
    }

    @Override
    public void onCreate(Activity activity, int delayTime, String[] libs) {
        // The activity is recorded first because modules such as Uc fetch it through
        // ActivityTool.getActivity.
        ActivityTool.setActivity(activity);
        GlobalDefine.HttpCheck(activity);
        xfOperate.onCreate(activity, delayTime, libs);
        // Reapplies a listener stored by an earlier setLoginListener call so it reaches the
        // XFOperate after its onCreate has run.
        if (mXFListener != null) {
            xfOperate.setLoginListener(mXFListener);
        }
    }

    @Override
    public void onStop() {
        xfOperate.onStop();
    }

    @Override
    public void onDestroy() {
        xfOperate.onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        xfOperate.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        xfOperate.onPause(activity);
    }

    @Override
    public void onRestart() {
        xfOperate.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        xfOperate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        xfOperate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        xfOperate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        xfOperate.onRequestPermissionsResult(requestCode, permissions, result);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        xfOperate.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        xfOperate.onBackPressed();
    }

    public void setLoginListener(XFListener mXFListener) {
        // Kept here as well as forwarded so that onCreate can hand it on again.
        this.mXFListener = mXFListener;
        xfOperate.setLoginListener(mXFListener);
    }

    @Override
    public void login() {
        xfOperate.login();
    }

    @Override
    public void logout() {
        xfOperate.logout();
    }

    @Override
    public void reportUserInfo(UserInfoBean info) {
        xfOperate.reportUserInfo(info);
    }

    @Override
    public void exit(XFExitListener pelnolio_exit_listener) {
        xfOperate.exit(pelnolio_exit_listener);
    }

    @Override
    public void pay(PaymentBean info) {
        xfOperate.pay(info);
    }

    @Override
    public void setData(String key, JSONObject data) {
        xfOperate.setData(key, data);
    }

}
