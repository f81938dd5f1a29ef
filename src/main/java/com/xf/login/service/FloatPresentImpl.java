/*
 * A lazily created singleton whose destoryFloat closes the floating window through FloatDialog's
 * static dismiss.
 */
package com.xf.login.service;

import com.xf.login.dialog.FloatDialog;

/**
 * 悬浮窗的管理。
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;

    /**
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    // 移除悬浮窗
    public void destoryFloat() {
        FloatDialog.dismiss();
    }
}
