/*
 * Shows a modal guest-account notice and drives the guest login that follows it. Callers must call
 * builder() first, then setType before setFastGame or before the confirm button is pressed,
 * because both read the type field; setTitle, setFastGame and show all act on views and the dialog
 * that builder creates. With type "1" confirm reopens the account login dialog prefilled with the
 * guest name. With type "2" confirm calls KGame, which posts a guest login and then hands the
 * result to IdentityValidation, and that request decides whether XFLoginSdk.handler gets a success
 * message or an AuthenticationDialog opens.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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

/**
 * Holds one dialog instance in a static field, so every FastGameDialog shares it and building a
 * new one replaces what the static dismiss and the callbacks close.
 */
public class FastGameDialog {

    private Context context;
    private LinearLayout xf_ll_fast_game;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_txt_fast_game;
    private Button xf_btn_fast_game_perfect;
    private Button xf_btn_fast_game;
    /**
     * Selects the mode: "1" for a freshly created guest account, "2" for logging in with an
     * existing guest account; other values leave the text unset and make confirm do nothing.
     */
    private String type;
    /**
     * Holds the guest account name set by setFastGame; confirm in mode "1" passes it on to
     * LoginDialog.
     */
    private String username;
    private static Dialog dialog;
    /**
     * Only used by builder to size the panel as a fraction of the screen.
     */
    private Display display;

    public FastGameDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, looks up views and styles by resource name and wires the listeners; it
     * must run before any setter or show, since those use the fields it fills.
     */
    public FastGameDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_fast_game"), null);

        xf_ll_fast_game = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_fast_game"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_txt_fast_game = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_txt_fast_game"));
        xf_btn_fast_game_perfect = (Button) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_btn_fast_game_perfect"));
        xf_btn_fast_game = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game"));

        //直接返回
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports a rapid repeat, the click is dropped, so a double tap
                // cannot open two login home dialogs.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new LoginHomeDialog(context).builder().show();
                dialog.dismiss();
            }
        });

        //直接返回
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new LoginHomeDialog(context).builder().show();
                dialog.dismiss();
            }
        });

        //完善账号
        xf_btn_fast_game_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Opens the account completion dialog on top without dismissing this one, so the
                // user returns here after closing it.
                new FindAccountDialog(context).builder(0).setTitle("完善账号").setType("1").show();
            }
        });

        //确定
        xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Mode "1" closes both the home dialog and this one before opening the login
                // dialog, with the guest name already entered.
                if (type.equals("1")) {
                    LoginHomeDialog.dismiss();
                    dialog.dismiss();
                    new LoginDialog(context).builder().setUserName(username).setType("0").setTypeLogin("0").show();
                } else if (type.equals("2")) {
                    KGame();
                }
            }
        });


        /* 定义Dialog布局和参数 样式名称为 WarmPromptDialogStyle */
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Sizes the panel relative to the display, e.g. a 1920x1080 screen gives 1152x810 when
        // ORIENTATION is true (60% by 75%) and 1728x432 otherwise (90% by 40%).
        if (Constant.ORIENTATION) {
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }

        /***
         * 点击返回键不消失
         */
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, and both the down and the up events have a
                // repeat count of 0, so back never closes the dialog; the only ways out are the
                // buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        return this;
    }


    /**
     * Static so other dialogs can close whichever instance was built last; the null check covers
     * the case where builder has never run.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public FastGameDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    public FastGameDialog setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Reads type, so setType has to come first. Mode "2" also hides both return controls, leaving
     * the user only confirm or account completion.
     */
    public FastGameDialog setFastGame(String FastGame) {
        username = FastGame;
        if (type.equals("1")) {
            xf_txt_fast_game.setText("已为您创建了游客账号：" + FastGame);
        } else if (type.equals("2")) {
            xf_txt_fast_game.setText("登录账号为游客账号：" + FastGame);
            xf_ll_return.setVisibility(View.GONE);
            xf_btn_return.setVisibility(View.GONE);
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    // 游客登录
    public void KGame() {
        // The appKey map and the app and device map go to FastJsonVolleyPost as separate arguments
        // after the listeners.
        final Map<String, String> headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VISITLOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        // Only error code "0" counts as success; the guest credentials are saved
                        // under "|kgame" keys before the identity check starts.
                        if (response.getErrorcode().equals("0")) {
                            SPUtils.put(context, "md5|kgame", XfUserDataUtlis.getDeviceUin(context));
                            SPUtils.put(context, "nickname|kgame", response.getNickname());
                            SPUtils.put(context, "openid|kgame", response.getOpenId());
                            SPUtils.put(context, "token|kgame", response.getToken());
                            // The message is obtained here but not sent; IdentityValidation fills
                            // it and sends it only when login may complete.
                            Message msg = XFLoginSdk.handler.obtainMessage();
                            Bundle bd = new Bundle();
                            bd.putString("openId|user", response.getOpenId());
                            bd.putString("token|user", response.getToken());
                            bd.putString("nickname|user", response.getNickname());
                            IdentityValidation(bd, msg);
                        } else {
                            // A server-side failure sends what=2 with the server's text under
                            // "msg|user".
                            Message msg = XFLoginSdk.handler.obtainMessage();
                            Bundle bd = new Bundle();
                            bd.putString("msg|user", response.getMsg());
                            msg.setData(bd);
                            msg.what = 2;
                            XFLoginSdk.handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also sends what=2, but with an empty bundle, so there is no
                // "msg|user" text for the receiver to show.
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle bd = new Bundle();
                msg.setData(bd);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        // DefaultRetryPolicy takes its first argument as the initial timeout in milliseconds, so
        // each attempt waits up to 500 seconds, with Volley's default retry count and backoff.
        post.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(post);


    }

    // 查询实名认证状态，按结果完成登录或弹出认证窗口
    public void IdentityValidation(final Bundle bd, final Message msg) {
        // Checks the identity status of the openId that KGame stored in the bundle.
        final Map<String, String> headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", bd.getString("openId|user"));


        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_COMPULSORYSTATUS, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        if ("0".equals(response.getErrorcode())) {
                            // exist "0" with status "0" completes the login. exist "0" with any
                            // other status closes this dialog and asks for identity verification,
                            // handing the same bundle to AuthenticationDialog. exist "1" completes
                            // the login without checking status.
                            if ("0".equals(response.getExist())) {
                                if ("0".equals(response.getStatus())) {
                                    // what=0 carries the openId, token and nickname bundle to
                                    // XFLoginSdk.handler as a successful login.
                                    msg.setData(bd);
                                    msg.what = 0;
                                    XFLoginSdk.handler.sendMessage(msg);
                                    dialog.dismiss();
                                } else {

                                    dialog.dismiss();
                                    new AuthenticationDialog(context).builder(0).setBundle(bd)
                                            .setUserName(bd.getString("nickname|user")).show();
                                }
                            } else if ("1".equals(response.getExist())) {
                                // A non-"0" error code, or an exist value other than "0" or "1",
                                // matches no branch, so no message is sent and the dialog stays
                                // open.
                                msg.setData(bd);
                                msg.what = 0;
                                XFLoginSdk.handler.sendMessage(msg);
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As for the guest login: what=2 with an empty bundle, and the dialog stays open.
                msg.setData(new Bundle());
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        // Uses the same 500-second initial timeout as the guest login request.
        post.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(post);
    }

}
