/*
 * Builds and runs a modal dialog where the user picks a 6 to 12 character password for a phone
 * number or email that has already been verified, then sends it to the server. Callers must use
 * this order: the constructor, then builder, then the setters, then show. builder inflates the
 * layout and wires the listeners, and the setters read or write views that builder created.
 * Pressing the next button checks the password length and then sends one of two requests, chosen
 * by the type code. A successful response closes this dialog and several static dialogs, then
 * either opens a prefilled LoginDialog or clears the stored session and logs in again.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordDialog {

    /**
     * Captured in the constructor so builder can size the panel as a fraction of the screen width
     * and height.
     */
    private Display display;
    private Dialog dialog;
    private Context context;
    /**
     * Mode flag set by builder. A value of 0 labels the button "登录" and opens LoginDialog after
     * success. A value of 1 labels it "确认" and logs in again in place. Any other value leaves the
     * label and size as the layout defines them.
     */
    private int isfloat;

    private LinearLayout xf_ll_login_set_password;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_account;
    private EditText xf_edt_login_password;
    private LinearLayout xf_ll_show_password;
    private ImageView xf_iv_show_password;
    private Button xf_btn_next_password;
    private ImageView xf_btn_delete_login_password;

    /**
     * True while the password is masked. Each tap on the show-password row flips it and swaps the
     * input type and the eye icon.
     */
    private boolean isShowPassword = true;
    /**
     * data holds the phone number or email, and type holds the code ("1" to "4") that picks the
     * request and the body key. verification is sent unchanged. typelogin is only passed on to
     * LoginDialog.
     */
    private String data, type, verification,typelogin;

    /**
     * Needs a Context that can supply WINDOW_SERVICE; builder later sizes the dialog from the
     * display taken here.
     */
    public SetPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before any setter or show, since those use views and the dialog object
     * created here. All views are looked up by resource name through XFGetIDUtlis rather than by
     * generated R constants.
     */
    public SetPasswordDialog builder(int isfloat) {

        this.isfloat = isfloat;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_password"), null);

        xf_ll_login_set_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));


        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_ll_show_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
        xf_iv_show_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
        xf_btn_next_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        xf_btn_delete_login_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard drops rapid repeat taps, so a double tap cannot dismiss
                // twice or send two requests.
                if (XfUtlisApplication.isFastClick()) {return;}
                dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {return;}
                dialog.dismiss();
            }
        });
        xf_ll_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {return;}
                if (isShowPassword) {
                    isShowPassword = false;
                    // Sets only the visible-password variation without TYPE_CLASS_TEXT, which lets
                    // the characters show; the else branch restores the masked class and
                    // variation.
                    xf_edt_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                } else {
                    isShowPassword = true;
                    xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isno"));
                }

            }
        });

        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {return;}
                // The length is measured after trim. The field already holds at most 12 characters
                // and no typed spaces, so the real check is 6 to 12 visible ASCII characters; for
                // example, "abc12" (5) shows the warning.
                if (xf_edt_login_password.getText().toString().trim().length() < 6 || xf_edt_login_password.getText().toString().trim().length() > 12) {
                    new WarmPromptDialog(context).builder().setMsg("密码长度为6~12位").
                            setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                } else {
                    // type must be set before this button is pressed, because equals is called on
                    // it. Codes "1" and "2" go to perfectaccount, and every other code goes to
                    // setpassword.
                    if (type.equals("1") || type.equals("2")) {
                        perfectaccount();
                    } else {
                        setpassword();
                    }
                }

            }
        });


        xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {return;}
                xf_edt_login_password.setText("");
            }
        });

        xf_edt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text; pressing it sets the text
                // to "" and so hides it again.
                if (s.length() > 0) {
                    xf_btn_delete_login_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_login_password.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    // Only the last character is checked. When the field is empty, substring(-1,
                    // 0) throws, and the empty catch ignores it.
                    char last = editable.substring(editable.length() - 1, editable.length()).toCharArray()[0];
                    // '!' to '~' is the printable ASCII range without space. Typing "abc中" deletes
                    // the "中" and leaves "abc". The deletion fires this watcher again, which then
                    // finds "c" and returns.
                    if (last >= '!' && last <= '~') {
                        return;
                    }
                    s.delete(editable.length() - 1, editable.length());
                } catch (Exception e) {
                }
            }
        }); //只允许输入可见的ASCII字符，删除新输入的其他字符


        //限制密码长度
        xf_edt_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When Constant.ORIENTATION is true, the panel is 60% of the width by 75% of the height.
        // For a 1920x1080 display that is (int)1152.0 by (int)810.0. Otherwise it is 90% by 40%.
        // Both modes use the same sizes and differ only in the button label.
        if (isfloat == 0) {
            xf_btn_next_password.setText("登录");
            if (Constant.ORIENTATION) {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
            } else {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.4)));
            }

        } else if (isfloat == 1) {
            xf_btn_next_password.setText("确认");
            if (Constant.ORIENTATION) {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
            } else {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.4)));
            }
        }


        return this;
    }


    /**
     * Writes to a view created in builder, so builder must run first.
     */
    public SetPasswordDialog setTitle(String msg) {
        xf_tv_title.setText(msg);
        return this;
    }


    /**
     * Stores the code that decides both which request is sent and whether the body uses a phone or
     * an email key.
     */
    public SetPasswordDialog setType(String type) {

        this.type = type;
        return this;
    }
    /**
     * Not used in any request here; it is only handed to LoginDialog after a success in mode 0.
     */
    public SetPasswordDialog setTypeLogin(String typelogin) {
        this.typelogin = typelogin;
        return this;
    }

    /**
     * Sent unchanged as the "verification" body field by perfectaccount and setpassword.
     */
    public SetPasswordDialog setVerification(String verification) {

        this.verification = verification;
        return this;
    }

    /**
     * Stores the phone number or email used as the account in every request, and shows it with the
     * "账号：" prefix. Needs builder to have run first.
     */
    public SetPasswordDialog setPhone(String data) {
        this.data = data;
        xf_tv_account.setText("账号：" + data);
        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * Sends the LOGIN_BIND request. It is only reached for types "1" and "2", so the body carries
     * "phone" for "1" and "email" for "2". Unlike setpassword, it also sends packageId and
     * deviceUin.
     */
    public void perfectaccount() {

        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("appId", Constant.APPID);
        if (type.equals("1") || type.equals("3")) {
            bodies.put("phone", data);
        } else if (type.equals("2") || type.equals("4")) {
            bodies.put("email", data);
        }
        // The password is read from the field when the request is built and read again when the
        // success prompt is confirmed. The LoginDialog or the new login uses whatever the field
        // holds at that moment.
        bodies.put("password", xf_edt_login_password.getText().toString().trim());
        bodies.put("verification", verification);
        bodies.put("packageId", Constant.PACKAGEID);
        bodies.put("deviceId", Constant.DEVICEID(context));
        bodies.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        // Each call reuses the library's shared Volley request queue.
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_BIND,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        // The server reports success through the errorcode string "0". Either way,
                        // its msg is shown in a prompt, and what happens next is tied to the
                        // prompt's button.
                        if (bean.getErrorcode().equals("0")) {
                            new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).
                                    setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Mode 0 closes the login-flow dialogs through their
                                            // static dismiss methods and then opens LoginDialog
                                            // filled with the account, the password, typelogin and
                                            // type.
                                            if (isfloat == 0) {
                                                LoginHomeDialog.dismiss();
                                                FastGameDialog.dismiss();
                                                FindAccountDialog.dismiss();
                                                InputDialog.dismiss();
                                                dialog.dismiss();
                                                new LoginDialog(context).builder().setUserName(data).setTypeLogin(typelogin).setPassword(xf_edt_login_password.getText().toString().trim()).setType(type).show();
                                            } else if (isfloat == 1) {
                                                // Mode 1 first clears the stored "|kgame" nickname,
                                                // openid and token, plus the device UIN. It then
                                                // logs in again with the same account and the new
                                                // password.
                                                SPUtils.remove(context, "nickname|kgame");
                                                SPUtils.remove(context, "openid|kgame");
                                                XfUserDataUtlis.removeDeviceUin(context);
                                                SPUtils.remove(context, "token|kgame");
                                                // Only types "1" and "2" reach this point. "1" logs
                                                // in by phone, "2" by email.
                                                if(type.equals("1")){
                                                    mobilelogin(data,xf_edt_login_password.getText().toString().trim());
                                                }else if(type.equals("2")){
                                                    emaillogin(data,xf_edt_login_password.getText().toString().trim());
                                                }
                                                // The login request above is only queued. These
                                                // dismissals and FloatDialog.webUpDate run before
                                                // its response arrives and before its values are
                                                // stored.
                                                AccountDialog.dismiss();
                                                FindAccountDialog.dismiss();
                                                InputDialog.dismiss();
                                                dialog.dismiss();
                                                FloatDialog.webUpDate();
                                            }

                                        }
                                    }).show();

                        } else {
                            new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).
                                    setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // On a nonzero errorcode, confirming the prompt closes
                                            // InputDialog and this dialog without retrying, so the
                                            // user has to start the flow again.
                                            InputDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure sends what = 2 with an empty Bundle to
                // XFLoginSdk.handler. The dialog stays open and no prompt is shown here.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);

        // Volley's DefaultRetryPolicy with a 500,000 ms initial timeout, one retry, and a backoff
        // multiplier of 1.0. The retry's timeout grows to 1,000,000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        mQueue.add(request);

    }

    /**
     * Sends the LOGIN_REGISTER request for every type code other than "1" and "2". Type "3" sends
     * "phone", "4" sends "email", and any other code sends neither key. Unlike perfectaccount, the
     * body has no packageId or deviceUin.
     */
    public void setpassword() {

        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("appId", Constant.APPID);
        if (type.equals("1") || type.equals("3")) {
            bodies.put("phone", data);
        } else if (type.equals("2") || type.equals("4")) {
            bodies.put("email", data);
        }
        bodies.put("password", xf_edt_login_password.getText().toString().trim());
        bodies.put("verification", verification);
        bodies.put("deviceId", Constant.DEVICEID(context));
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_REGISTER,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        if (bean.getErrorcode().equals("0")) {
                            new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).
                                    setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // After a successful registration, this closes
                                            // LoginHomeDialog, InputDialog and this dialog, then
                                            // opens LoginDialog with the new credentials. isfloat
                                            // is not checked here.
                                            LoginHomeDialog.dismiss();
                                            InputDialog.dismiss();
                                            dialog.dismiss();
                                            new LoginDialog(context).builder().setUserName(data).setTypeLogin(typelogin).setPassword(xf_edt_login_password.getText().toString().trim()).setType(type).show();
                                        }
                                    }).show();

                        } else {
                            new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).
                                    setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Same handling for a failed result as in
                                            // perfectaccount: the prompt closes InputDialog and
                                            // this dialog.
                                            InputDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);

        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        mQueue.add(request);

    }
    /**
     * Logs in by phone number with the new password. username is final because the success
     * callback uses it to build the preference keys.
     */
    public void mobilelogin(final String username, String pwd) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("phone", username);
        bodies.put("password",pwd);
        bodies.put("deviceId", Constant.DEVICEID(context));
        bodies.put("appId", Constant.APPID);
        bodies.put("packageId", Constant.PACKAGEID);

        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_MOBILELOGIN,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {

                        // On success, openId, token and nickname are saved under keys built from
                        // the account. They are also saved, along with a login flag of true, under
                        // fixed "|xfyx" keys. For example, the account "13800000000" gets
                        // "13800000000|token". A nonzero errorcode stores nothing and shows
                        // nothing.
                        if (bean.getErrorcode().equals("0")) {
                            SPUtils.put(context, username+"|openId", bean.getOpenId());
                            SPUtils.put(context, username+"|token", bean.getToken());
                            SPUtils.put(context, username+"|nickname",username);
                            SPUtils.put(context,"login|xfyx",true);
                            SPUtils.put(context,"token|xfyx", bean.getToken());
                            SPUtils.put(context,"openId|xfyx", bean.getOpenId());
                            SPUtils.put(context,"nickname|xfyx", username);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same failure signal as the other requests: what = 2 with an empty Bundle to
                // XFLoginSdk.handler.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);

        // Same timeout and single retry as the other requests in this class.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        mQueue.add(request);

    }

    /**
     * The email version of mobilelogin. It differs only in the "email" body key and in posting to
     * LOGIN_EMAILLOGIN.
     */
    public void emaillogin(final String username, String pwd) {

        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("email", username);
        bodies.put("password",pwd);
        bodies.put("deviceId", Constant.DEVICEID(context));
        bodies.put("appId", Constant.APPID);
        bodies.put("packageId", Constant.PACKAGEID);

        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_EMAILLOGIN,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {

                        // Stores the same set of preference keys as mobilelogin, with the email
                        // address as the per-account prefix and the nickname.
                        if (bean.getErrorcode().equals("0")) {
                            SPUtils.put(context, username+"|openId", bean.getOpenId());
                            SPUtils.put(context, username+"|token", bean.getToken());
                            SPUtils.put(context, username+"|nickname",username);
                            SPUtils.put(context,"login|xfyx",true);
                            SPUtils.put(context,"token|xfyx", bean.getToken());
                            SPUtils.put(context,"openId|xfyx", bean.getOpenId());
                            SPUtils.put(context,"nickname|xfyx", username);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same failure signal as the other requests: what = 2 with an empty Bundle to
                // XFLoginSdk.handler.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);

        // Same timeout and single retry as the other requests in this class.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        mQueue.add(request);

    }
}
