/*
 * Sends HTTP POST requests, each on a new background thread, and passes the response body to a
 * RespCallBack on that thread rather than the caller's. sendJsonPost writes a UTF-8 JSON body with
 * an appKey header. Its callback gets either the response text or the fixed FAILED JSON when the
 * status is not 200 or an exception occurs. sendPost writes a raw parameter string, and its
 * callback gets whatever lines were read joined together, an empty string if nothing was read.
 */
package com.xf.antiaddiction.utlis.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 此类是发送请求去服务器
 */

public class HttpReq {

    // sendJsonPost 请求失败时交给回调的应答：code 不为 1，回调按未通过处理
    private static final String FAILED = "{\"code\":0,\"message\":\"网络请求失败!\"}";

    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1. The finally block closes
     * the input even if a read throws, so callers hand ownership of the stream to this method.
     */
    private static byte[] readStream(InputStream in) throws Exception { // 读取流方法
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while((len = in.read(buffer)) != -1){
                bos.write(buffer,0,len);
            }
        } finally {
            in.close();
        }
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    /**
    * JSON请求发送
    * */
    public static void sendJsonPost(final String url, final String appKey, final String JsonBody, final RespCallBack callBack){
        // Runs on a fresh thread, so this method returns at once and the result arrives only
        // through callBack.
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL targetURL = new URL(url);
                    urlConnection = (HttpURLConnection) targetURL.openConnection();
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("appKey", appKey);
                    // Connecting and reading are each limited to 5 seconds; a timeout throws and
                    // is handled by the catch, which reports FAILED.
                    urlConnection.setConnectTimeout(5*1000);
                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream()); // 获取输出流
                    dataOutputStream.write(JsonBody.getBytes("UTF-8"));
                    dataOutputStream.flush();
                    // The body is fully written and closed before getResponseCode, which is the
                    // call that waits for the server's reply.
                    dataOutputStream.close();
                    // Only status 200 counts as success; any other code, including other 2xx codes
                    // such as 201, takes the failure branch.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 判断是否发送成功
                        InputStream is = new BufferedInputStream(urlConnection.getInputStream()); // 获取输入流
                        byte[] data = readStream(is); // 调用上面方法
                        String result = new String(data, "UTF-8"); // 将byte按UTF-8转成字符串
                        if (callBack != null) {
                            callBack.execute(result); // 传递给回调里面
                            Log.i("XFAntiAddiction", result);
                        }
                    } else {
                        Log.i("XFAntiAddiction", "网络请求失败!");
                        if (callBack != null) callBack.execute(FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors from URL parsing, connecting, writing or reading all end here, so
                    // they reach the callback as FAILED instead of ending the thread with an
                    // exception.
                    if (callBack != null) callBack.execute(FAILED);
                } finally {
                    // Disconnecting in finally releases the connection on both the success and the
                    // failure path.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        }.start();
    }

    /**
     * Post式请求
     * @param url
     * @param appKey
     * @param param
     * @param callBack
     */
    public static void sendPost(final String url, final String appKey, final String param, final RespCallBack callBack) {
        new Thread(){
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                try {
                    // Unlike sendJsonPost, this sets no request method, content type or read
                    // timeout; with doOutput enabled, HttpURLConnection sends the request as a
                    // POST.
                    URLConnection conn = new URL(url).openConnection();
                    conn.setRequestProperty("appKey", appKey);
                    conn.setDoOutput(true); // 发送POST请求必须设置为true
                    conn.setDoInput(true); // 设置从主机读取数据
                    conn.setConnectTimeout(5*1000); // 设置连接超时为5秒
                    out = new PrintWriter(conn.getOutputStream()); // 获取输出流
                    out.print(param); // 发送请求参数
                    out.flush(); // 刷新流
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream())); // 获取输入流
                    String line;
                    while ((line = in.readLine()) != null) { // 拼接返回字符串
                        // Lines are joined without separators, so a body of "a\nb" becomes "ab".
                        result += line;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }finally { // 关闭流
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    }catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs after the streams are closed, including after a failure. In that case
                // result holds whatever was read before the exception, often the empty string.
                if (callBack != null) {
                    callBack.execute(result);
                }
            }
        }.start();
    }
}
