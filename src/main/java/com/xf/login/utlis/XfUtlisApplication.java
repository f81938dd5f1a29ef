package com.xf.login.utlis;

import android.os.SystemClock;

public class XfUtlisApplication {
    // 两次点击的最短间隔
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    // 距上次点击不足 MIN_DELAY_TIME 时为 true
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }
}
