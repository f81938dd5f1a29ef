package com.pelnolio.utils.http;

/**
 * The reply of HttpReq.sendPost; the same callback as the anti-addiction SDK's.
 */
public interface RespCallBack extends com.xf.antiaddiction.utlis.http.RespCallBack {
}
