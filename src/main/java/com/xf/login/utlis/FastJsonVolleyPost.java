/*
 * A Volley POST request that sends its params as a form body and adds the given headers. It turns
 * the response body into an object of clazz with fastjson before handing it to the listener.
 */
package com.xf.login.utlis;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Volley 的表单 POST，应答由 fastjson 解析为 T。
 */
public class FastJsonVolleyPost<T> extends Request<T> {
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public FastJsonVolleyPost(String url, Class<T> clazz, Response.Listener<T> listener,
                              Response.ErrorListener errorListener, Map<String, String> params, Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset from the Content-Type header, falling back to
            // UTF-8. Any parse exception becomes a ParseError, which Volley passes to the error
            // listener instead of the success listener.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(JSON.parseObject(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the parsed object, and with a queue from Volley.newRequestQueue
        // it runs on the main thread.
        listener.onResponse(response);
    }
}
