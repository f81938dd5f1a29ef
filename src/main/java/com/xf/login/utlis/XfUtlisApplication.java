/*
 * Holds two process-wide statics: the last click time used to reject rapid taps, and one lazily
 * created Volley request queue.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class XfUtlisApplication {
    // 两次点击的最短间隔
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    // 距上次点击不足 MIN_DELAY_TIME 时为 true
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY_TIME;
        // The time moves even on a rejected tap, so taps 400 ms apart stay rejected after the
        // first, since each is within 500 ms of the one before.
        lastClickTime = now;
        return fast;
    }

    private static RequestQueue requestQueue;

    // 所有请求共用一个队列，不为每次请求另起分发线程
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so that the queue does not hold on to the Activity
            // passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
