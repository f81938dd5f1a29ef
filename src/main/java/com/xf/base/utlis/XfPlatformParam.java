/*
 * Reads string settings from the application's meta-data in the manifest. The three named getters
 * each pass a fixed key to getMetaData.
 */
package com.xf.base.utlis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's ids and key: the <meta-data> entries of the application in AndroidManifest.xml.
 */
public class XfPlatformParam {
    public static String getAppId(Context context) {
        return getMetaData(context, "appId");
    }

    public static String getPackageId(Context context) {
        return getMetaData(context, "packageId");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "appKey");
    }

    // 读取 AndroidManifest.xml 中 application 的 meta-data，没有时为空字符串
    public static String getMetaData(Context context, String name) {
        try {
            // GET_META_DATA is needed for metaData to be filled. Without any meta-data entries it
            // is null, which the next line treats like a missing key.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // String.valueOf also turns a numeric android:value, which the Bundle stores as a
            // number, into text: 10086 becomes "10086".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
