/*
 * Builds a form-encoded body by appending key=value pairs in call order; getMsg returns the text
 * built so far.
 */
package com.xf.antiaddiction.utlis.http;

import java.net.URLEncoder;

/**
 * 表单请求参数：k=v&k=v，值按 UTF-8 编码
 */
public class TrackMsg {
    private StringBuilder msg = new StringBuilder();

    public void addParam(String key, String value) {
        try {
            if (msg.length() > 0) msg.append("&");
            // Keys go in unencoded and a null value becomes empty, so addParam("a", null) then
            // addParam("b", "x y") gives "a=&b=x+y".
            msg.append(key).append("=").append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg.toString();
    }
}
