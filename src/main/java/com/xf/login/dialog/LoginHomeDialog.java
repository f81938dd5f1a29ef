/*
 * Shows the first login choice. The phone and email buttons open an InputDialog of type "3" or "4"
 * on top of this dialog. The guest button closes this dialog and opens FastGameDialog filled with
 * a saved nickname. builder inflates, wires and sizes the panel and must come before show. The
 * dialog is kept in a static field so that the static dismiss can close it from another class.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.Constant;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 登录首页：手机号验证码登录、邮箱验证码登录（InputDialog 类型 "3" / "4"）和游客登录（FastGameDialog 类型 "2"）。
 */
public class LoginHomeDialog {
    private Context context;
    /**
     * Replaced by each builder call, so dismiss() closes only the most recent instance.
     */
    private static Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_login_home;
    private Button xf_btn_phone_login;
    private Button xf_btn_email_login;
    private Button xf_btn_fast_game;

    public LoginHomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginHomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_home"), null);
        xf_ll_login_home = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_home"));
        xf_btn_phone_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_phone_login"));
        xf_btn_email_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_email_login"));
        xf_btn_fast_game = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game"));

        // 手机号登录
        xf_btn_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Passes 0 as isfloat and leaves this dialog open beneath the input dialog.
                new InputDialog(context).builder(0).setTitle("手机号登录").setType("3").show();
            }
        });
        // 邮箱登录
        xf_btn_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new InputDialog(context).builder(0).setTitle("邮箱登录").setType("4").show();
            }
        });
        // 游客登录：游客弹框的返回会重新打开首页，所以先关闭本页
        xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                new FastGameDialog(context).builder().setTitle("游客登录").setType("2")
                        .setFastGame(SPUtils.get(context, "nickname|kgame", "") + "").show();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Same size rule as the other dialogs: 60%×75% of the screen in landscape and 90%×40% in
        // portrait.
        if (Constant.ORIENTATION) {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
