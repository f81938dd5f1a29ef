/*
 * Lets a request hand its raw response body, as one string, to the caller.
 */
package com.xf.antiaddiction.utlis.http;

/**
 * 请求返回的回调
 */
public interface RespCallBack {
    void execute(String resp);
}
