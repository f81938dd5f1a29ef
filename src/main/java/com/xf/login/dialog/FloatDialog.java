/*
 * Keeps one overlay dialog and its web view in static fields, so every caller reloads or closes
 * the same shared instance.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.webkit.WebView;

/**
 * 悬浮窗：账号信息页面。本库中尚无打开悬浮窗的入口，没有悬浮窗时以下方法不做任何事。
 */
public class FloatDialog {
    private static Dialog dialog;
    private static WebView webView;

    // 账号信息变化后刷新悬浮窗页面
    public static void webUpDate() {
        // A hidden dialog or missing web view skips the reload.
        if (dialog != null && dialog.isShowing() && webView != null) {
            webView.reload();
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
