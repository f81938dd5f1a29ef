/*
 * Static holder of one Activity, read by PlatformParam, HttpReq and Print; it is null until
 * setActivity is called.
 */
package com.pelnolio.utils.platform;

import android.app.Activity;

public class ActivityTool {
    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }
}
