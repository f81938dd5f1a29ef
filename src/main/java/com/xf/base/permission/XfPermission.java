/*
 * Opens a permission-request screen, XfPermissionActivity, through a shared singleton that callers
 * configure with chained setters before calling start(). The permissions and the reason text go to
 * that activity as intent extras. A message with what == XF_PERMISSION_SUCCESS sent to the static
 * mHandler calls the stored XfAction. The context and action are static, so a later getInstance or
 * onSuccessful call replaces the earlier ones.
 */
package com.xf.base.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

public class XfPermission {

    public static int XF_PERMISSION_SUCCESS = 100; // 同意授予权限
    private String[] mPermission; // 需要的权限
    private String mPermissionMsg; // 需要权限原因
    private static Context mContext; // 需要上下文对象
    private static XfPermission mXfPermission = new XfPermission(); // 单例
    private static XfAction mXfAction = null;

    private XfPermission() {

    }

    // 获得实例
    public static XfPermission getInstance(@NonNull Context context) {
        // Each call overwrites the shared context, so start() uses the context passed to the most
        // recent getInstance.
        mContext = context;
        return mXfPermission;
    }

    // 设置Manifest权限
    public XfPermission Permission(@NonNull String[] permission) {
        mPermission = permission;
        return this;
    }

    // 设置描述权限的原因
    public XfPermission PermissionMsg(@NonNull String PermissionMsg) {
        mPermissionMsg = PermissionMsg;
        return this;
    }

    // 当成功后返回数据
    public XfPermission onSuccessful(XfAction xfAction) {
        mXfAction = xfAction;
        return this;
    }

    // 开始请求
    public XfPermission start(){

        // 检查必须参数需要填
        if (mPermission != null && mPermissionMsg != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, XfPermissionActivity.class);
            intent.putExtra("permission", mPermission);
            intent.putExtra("permissionMsg", mPermissionMsg);
            mContext.startActivity(intent);
        }
        return this;
    }

    // 授权成功后回调Handler
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are passed to super and otherwise ignored.
            if (msg.what == XF_PERMISSION_SUCCESS) {
                mXfAction.onAction("已同意权限");
            }
        }
    };
}
