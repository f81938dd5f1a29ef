/*
 * Reports a named event to the operation endpoint, along with the app, package, device and stored
 * openId. Both listeners are empty, so success and failure are both ignored.
 */
package com.xf.login.utlis;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

public class XfOperationNetwork {
    // 上报操作事件，结果不影响界面
    public static void XfOperationPost(Context context, String event, String id) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        // The stored openId is read with an empty default, so an empty value is sent before one is
        // saved. The + "" turns the Object result into a String.
        params.put("openId", SPUtils.get(context, "openId|xfyx", "") + "");
        params.put("event", event);
        params.put("eventId", id);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_OPERATION, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params, headers);
        // The timeout is 500000 ms with one retry at the same timeout, because the backoff
        // multiplier is 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }
}
