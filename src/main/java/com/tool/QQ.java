/*
 * Keeps the activity passed to Init in a static, package-visible field.
 */
package com.tool;

import android.app.Activity;

public class QQ {
    static Activity activity;

    public static void Init(Activity cActivity) {
        activity = cActivity;
    }
}
