package com.pelnolio.utils.http;

import com.pelnolio.utils.platform.ActivityTool;
import com.xf.base.utlis.XfPlatformParam;

/**
 * Form POSTs of the game app, sent by the anti-addiction SDK's HttpReq with this app's key.
 */
public class HttpReq {
    public static void sendPost(String url, String param, RespCallBack callBack) {
        com.xf.antiaddiction.utlis.http.HttpReq.sendPost(url, XfPlatformParam.getAppKey(ActivityTool.getActivity()), param, callBack);
    }
}
