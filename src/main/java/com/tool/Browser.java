/*
 * Opens a URL in an external app through an ACTION_VIEW intent offered in a chooser, using the
 * activity stored by Init, so Init must run before either Open overload.
 */
package com.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Browser {
    static Activity activity;

    public static void Init(Activity cActivity) {
        activity = cActivity;
    }

    public static void Open(String aUrl) throws Exception {
        Go(aUrl, null, null);
    }

    public static void Open(String aUrl, String aAppPackageName, String newActivityName) throws Exception {
        Go(aUrl, aAppPackageName, newActivityName);
    }

    static void Go(String aUrl, String aAppPackageName, String newActivityName) throws Exception {
        // The check is a plain substring test, so the scheme may appear anywhere in the string,
        // and a null URL throws NullPointerException here before any intent is built.
        if (!aUrl.contains("http://") && !aUrl.contains("https://")) throw new Exception("url是否缺少http://或https://？");

        Uri uri = Uri.parse(aUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        if (aAppPackageName != null && newActivityName != null)
            it.setClassName(aAppPackageName, newActivityName);

        //系统已经安装了浏览器，可以直接启用。
        if (it.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(it, "请选择浏览器"));
        }
        //没有可处理的程序，给出提示。
        else {
            Toast.makeText(activity.getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
        }
    }

}
