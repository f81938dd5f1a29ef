/*
 * Shows a dialog where the user types a new password for an account already verified by
 * InputDialog, and sends it to the reset endpoint. Callers construct it, call builder(isfloat),
 * then the setters, then show(). The setters write into views that builder creates, so they must
 * come after it. The confirm button checks the trimmed length and calls resetpassword, which posts
 * the account, password and verification code through the shared Volley queue. The server's
 * message always appears in a WarmPromptDialog, and only errorcode "0" closes this dialog and
 * InputDialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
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
 * 设置新密码（找回 / 修改密码）：type "5" 为手机号，"6" 为邮箱，地址和验证码已由 InputDialog 校验。
 * 成功后 isfloat 0 打开填好新密码的 LoginDialog，isfloat 1 只关闭。
 */
public class SetNewPasswordDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private int isfloat;
    /**
     * data is the phone number or email from setPhone, and type decides which of the two it is
     * sent as. type and typelogin are also passed unchanged to LoginDialog.
     */
    private String data, type, verification, typelogin;
    private LinearLayout xf_ll_login_set_password;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_account;
    private EditText xf_edt_login_password;
    private Button xf_btn_next_password;

    public SetNewPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here, and builder uses it to size the panel.
        display = windowManager.getDefaultDisplay();
    }

    public SetNewPasswordDialog builder(int isfloat) {
        this.isfloat = isfloat;
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_password"), null);
        xf_ll_login_set_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_btn_next_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        // The shared layout's show-password control is hidden in this dialog.
        view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password")).setVisibility(View.GONE);

        xf_edt_login_password.setHint("新密码：6~12位");
        // The filter stops typing past 12 characters, but the check below runs on the trimmed
        // text, so spaces count here and not there. For example, "  abcde" is 7 characters as
        // typed and 5 after trim, so it is rejected.
        xf_edt_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        xf_btn_next_password.setText("确认");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick shares one timestamp across the whole SDK, so a tap within 500 ms of
                // any earlier tap is ignored.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        };
        xf_ll_return.setOnClickListener(close);
        xf_btn_return.setOnClickListener(close);
        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                int length = xf_edt_login_password.getText().toString().trim().length();
                if (length < 6 || length > 12) {
                    // With an empty listener, WarmPromptDialog just closes itself, and this dialog
                    // stays open for another try.
                    new WarmPromptDialog(context).builder().setMsg("密码长度为6~12位").setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                } else {
                    resetpassword();
                }
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Outside touches do not close the dialog; the return controls, a successful reset or the
        // back key do.
        dialog.setCanceledOnTouchOutside(false);
        // On a 1920 × 1080 display the true branch gives 1152 × 810 pixels and the other gives
        // 1728 × 432, with the casts truncating.
        if (Constant.ORIENTATION) {
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public SetNewPasswordDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    public SetNewPasswordDialog setPhone(String data) {
        this.data = data;
        xf_tv_account.setText("账号：" + data);
        return this;
    }

    public SetNewPasswordDialog setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    public SetNewPasswordDialog setType(String type) {
        this.type = type;
        return this;
    }

    public SetNewPasswordDialog setTypeLogin(String typelogin) {
        this.typelogin = typelogin;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void resetpassword() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> bodies = new HashMap<>();
        bodies.put("appId", Constant.APPID);
        // Type "6" sends data as email; any other type, null included, sends it as phone.
        bodies.put("6".equals(type) ? "email" : "phone", data);
        // The password is trimmed the same way as in the length check, so the value sent is the
        // one that passed it.
        bodies.put("password", xf_edt_login_password.getText().toString().trim());
        bodies.put("verification", verification);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_RESETPASSWORD, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(final LoginBean bean) {
                        // The server's message is shown on success and on failure alike, and what
                        // happens next is decided when the user presses the button.
                        new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On any errorcode other than "0" only the prompt closes, leaving
                                // this dialog open with the typed password.
                                if (!"0".equals(bean.getErrorcode())) {
                                    return;
                                }
                                InputDialog.dismiss();
                                dialog.dismiss();
                                if (isfloat == 0) {
                                    // The password is read again from the field, so LoginDialog
                                    // gets the same trimmed value that was sent.
                                    new LoginDialog(context).builder().setUserName(data).setTypeLogin(typelogin)
                                            .setPassword(xf_edt_login_password.getText().toString().trim()).setType(type).show();
                                }
                            }
                        }).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure shows no prompt here and leaves this dialog open. It
                // only sends message 2 with an empty Bundle to XFLoginSdk.handler.
                Message message = XFLoginSdk.handler.obtainMessage();
                message.setData(new Bundle());
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, bodies, headers);
        // The timeout is 500000 ms with one retry and a backoff multiplier of 1.0, so the retry
        // also waits up to 500 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }
}
