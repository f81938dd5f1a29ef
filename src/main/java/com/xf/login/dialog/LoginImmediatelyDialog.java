/*
 * Offers quick login for the account that XFLoginSdk.handler stored under the "|xfyx" keys.
 * builder shows the saved nickname. The login button resends the saved openId, token and nickname
 * as a what 0 message, so the handler saves them again and calls onLoginSuccess without any
 * request being made here. The other button closes this dialog and opens LoginHomeDialog. Call
 * builder before setTitle and show, since both use objects it creates.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 本机已保存的账号（"nickname|xfyx"）：立即登录，或去登录首页换一个账号。
 */
public class LoginImmediatelyDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private String type;
    private LinearLayout xf_ll_login_immediately;
    private TextView xf_tv_title;
    private TextView xf_tv_account;
    private Button xf_btn_login;
    private Button xf_btn_other_login;

    public LoginImmediatelyDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginImmediatelyDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_immediately"), null);
        xf_ll_login_immediately = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_immediately"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_btn_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_login"));
        xf_btn_other_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_other_login"));

        // Read once at build time, so a nickname saved later shows only in a newly built dialog.
        // With nothing saved, the label is followed by an empty name.
        xf_tv_account.setText("账号：" + SPUtils.get(context, "nickname|xfyx", ""));
        // 立即登录：以保存的 openId 和 token 登录
        xf_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Has the same shape as LoginDialog's success message, so the handler treats a
                // saved-account login exactly like a fresh one.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                // Appending "" makes a String of whatever SPUtils returns. With no saved value,
                // the empty default gives an empty openId.
                bundle.putString("openId|user", SPUtils.get(context, "openId|xfyx", "") + "");
                bundle.putString("token|user", SPUtils.get(context, "token|xfyx", "") + "");
                bundle.putString("nickname|user", SPUtils.get(context, "nickname|xfyx", "") + "");
                message.setData(bundle);
                message.what = 0;
                XFLoginSdk.handler.sendMessage(message);
                // sendMessage only queues the message, so the handler runs after this click
                // handler returns, with the dialog already dismissed.
                dialog.dismiss();
            }
        });
        // 其他账号登录
        xf_btn_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Dismissed first so that the home dialog is not stacked over this one.
                dialog.dismiss();
                new LoginHomeDialog(context).builder().show();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Landscape gives 60% of the width and 75% of the height, and portrait gives 90% and 40%,
        // matching the other login dialogs.
        if (Constant.ORIENTATION) {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public LoginImmediatelyDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    public LoginImmediatelyDialog setType(String type) {
        this.type = type;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
