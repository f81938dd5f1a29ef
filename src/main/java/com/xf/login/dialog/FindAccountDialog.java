/*
 * Builds a bind-account dialog in builder. builder inflates the layout, wires the two return views
 * to close the dialog and the two bind buttons to open InputDialog, and sizes the panel by
 * Constant.ORIENTATION. Calls must go builder, then setTitle and setType, then show, because the
 * views and the dialog exist only after builder. The dialog is kept in a static field so that the
 * static dismiss can close it from another class.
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
import android.widget.TextView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.Constant;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 完善 / 绑定账号：类型 "1" 可绑定手机号（InputDialog 类型 "1"）或邮箱（InputDialog 类型 "2"）。
 */
public class FindAccountDialog {
    private Context context;
    /**
     * Shared across instances. Each builder call replaces it, so dismiss() and the return buttons
     * act on the most recently built dialog.
     */
    private static Dialog dialog;
    private Display display;
    /**
     * Passed unchanged to the InputDialog opened from this dialog.
     */
    private int isfloat;
    private String type;
    private LinearLayout xf_ll_find_account;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private Button xf_btn_bind_phone;
    private Button xf_btn_bind_email;

    public FindAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FindAccountDialog builder(int isfloat) {
        this.isfloat = isfloat;
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_find_account"), null);
        xf_ll_find_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_find_account"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_bind_phone = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_bind_phone"));
        xf_btn_bind_email = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_bind_email"));

        // One listener serves both the return row and its button. The fast-click check drops a
        // repeated tap before dismiss runs.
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
        // 绑定手机号
        xf_btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // type is read when the button is tapped, so setType may follow builder. Any value
                // other than "1" makes the button do nothing.
                if ("1".equals(type)) {
                    new InputDialog(context).builder(FindAccountDialog.this.isfloat).setTitle("绑定手机号").setType("1").show();
                }
            }
        });
        // 绑定邮箱
        xf_btn_bind_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                if ("1".equals(type)) {
                    new InputDialog(context).builder(FindAccountDialog.this.isfloat).setTitle("绑定邮箱").setType("2").show();
                }
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touching outside does not close this dialog. Only the return views or the static dismiss
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        // Landscape uses 60% of the width and 75% of the height, and portrait uses 90% and 40%. On
        // a 1080×2340 portrait screen the panel is 972×936, and on a 2340×1080 landscape screen it
        // is 1404×810.
        if (Constant.ORIENTATION) {
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public FindAccountDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    public FindAccountDialog setType(String type) {
        this.type = type;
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
