/*
 * Shows an account and password form whose behaviour depends on the typelogin and type values set
 * before the login button is tapped. builder inflates the views and wires the buttons, and
 * setVerification replaces the password field with a saved code. login picks the endpoint and the
 * body fields, then posts the request through the shared Volley queue. The reply becomes a what 0
 * or what 2 message for XFLoginSdk.handler, and only a success closes this dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录。typelogin："1" 验证码登录（type "3" 手机号，"4" 邮箱），"2" 手机号密码，"3" 邮箱密码，其他为账号密码。
 * 结果以 what 0 / what 2 交给 XFLoginSdk.handler。
 */
public class LoginDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * login reads all three when the button is tapped, so the setters may come in any order after
     * builder.
     */
    private String type, typelogin, verification;
    private LinearLayout xf_ll_login;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_account;
    private EditText xf_edt_password;
    private Button xf_btn_login;

    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called first, because the setters and show use the views and the dialog it creates.
     */
    public LoginDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login"), null);
        xf_ll_login = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_account = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_account"));
        xf_edt_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_password"));
        xf_btn_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_login"));

        xf_tv_title.setText("账号登录");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        };
        xf_ll_return.setOnClickListener(close);
        xf_btn_return.setOnClickListener(close);
        xf_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                login();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (Constant.ORIENTATION) {
            xf_ll_login.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public LoginDialog setUserName(String username) {
        xf_edt_account.setText(username);
        return this;
    }

    public LoginDialog setPassword(String password) {
        xf_edt_password.setText(password);
        return this;
    }

    // 验证码登录不需要密码
    public LoginDialog setVerification(String verification) {
        // login sends this code in place of the hidden password when typelogin is "1".
        this.verification = verification;
        xf_edt_password.setVisibility(View.GONE);
        return this;
    }

    public LoginDialog setType(String type) {
        this.type = type;
        return this;
    }

    public LoginDialog setTypeLogin(String typelogin) {
        this.typelogin = typelogin;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void login() {
        Map<String, String> headers = new HashMap<>();
        // appKey travels as a header, while appId, packageId and deviceId go in the body for every
        // kind of login.
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("appId", Constant.APPID);
        bodies.put("packageId", Constant.PACKAGEID);
        bodies.put("deviceId", Constant.DEVICEID(context));
        // trim drops surrounding spaces, so " 138 " is sent as "138".
        String username = xf_edt_account.getText().toString().trim();
        String url;
        // Picks the endpoint and the field name. typelogin "1" with type "4" posts email and
        // verification to the email login, and any other type posts phone and verification to the
        // mobile login. typelogin "2" posts phone and password, and "3" posts email and password.
        // A null or any other typelogin posts username and password to the account login.
        if ("1".equals(typelogin)) {
            url = "4".equals(type) ? Constant.LOGIN_EMAILLOGIN : Constant.LOGIN_MOBILELOGIN;
            bodies.put("4".equals(type) ? "email" : "phone", username);
            bodies.put("verification", verification);
        } else {
            url = "2".equals(typelogin) ? Constant.LOGIN_MOBILELOGIN : "3".equals(typelogin) ? Constant.LOGIN_EMAILLOGIN : Constant.LOGIN_ACCOUNTLOGIN;
            bodies.put("2".equals(typelogin) ? "phone" : "3".equals(typelogin) ? "email" : "username", username);
            bodies.put("password", xf_edt_password.getText().toString().trim());
        }
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(url, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // errorcode must equal the string "0". A null errorcode takes the failure
                        // branch.
                        if ("0".equals(bean.getErrorcode())) {
                            bundle.putString("openId|user", bean.getOpenId());
                            bundle.putString("token|user", bean.getToken());
                            bundle.putString("nickname|user", bean.getNickname());
                            message.what = 0;
                            // The dialog closes only here, on success, and the handler then
                            // reports to the listener.
                            dialog.dismiss();
                        } else {
                            // 登录失败时本框留着，可改后重试
                            bundle.putString("msg|user", bean.getMsg());
                            message.what = 2;
                        }
                        message.setData(bundle);
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message message = XFLoginSdk.handler.obtainMessage();
                // An empty Bundle carries no msg|user entry, so the handler shows no toast and
                // reports its default text.
                message.setData(new Bundle());
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);
        // Volley's DefaultRetryPolicy takes the timeout in ms, the retry count and a backoff
        // multiplier. Here that is a 500000 ms (500 s) initial timeout, one retry and a multiplier
        // of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        // The request goes on the queue from XfUtlisApplication. Both callbacks run later, after
        // login has returned.
        mQueue.add(request);
    }
}
