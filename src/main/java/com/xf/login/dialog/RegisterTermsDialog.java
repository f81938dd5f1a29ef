/*
 * Shows a page of terms under a title in a dialog built around a ProgressWebView, with zoom and
 * both scroll bars turned off. builder() must run first. It inflates the layout, wires the return
 * row and return button to dismiss, creates a Dialog that outside taps cannot close, and sizes the
 * content according to Constant.ORIENTATION. setTitle(), setUrl() and setCancelButton() then act
 * on the views that builder() found, and show() displays the result. Calling setCancelButton()
 * replaces the default dismissal on both return controls.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.ProgressWebView;
import com.xf.login.Constant;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;

public class RegisterTermsDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    //  标题
    private TextView xf_tv_title;
    //  返回按钮
    private LinearLayout xf_ll_return;
    private LinearLayout xf_ll_login_regulations;
    //  返回按钮图片
    private Button xf_btn_return;

    /**
     * Found by the resource name baseweb_webview, and it is the only view that loads content here.
     */
    private ProgressWebView mProgressWebView;

    public RegisterTermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RegisterTermsDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_regulations"), null);

        xf_ll_login_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_regulations"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        mProgressWebView = (ProgressWebView) view.findViewById(XFGetIDUtlis.getId(context, "baseweb_webview"));
        WebSettings webSettings = mProgressWebView.getSettings();
        //设置是否支持缩放
        webSettings .setBuiltInZoomControls(false);
        webSettings .setSupportZoom(false);
        //隐藏缩放控件
        webSettings .setDisplayZoomControls(false);
        //设置水平滚动条不显示
        mProgressWebView.    setHorizontalScrollBarEnabled(false);
        //设置竖直滚动条不显示
        mProgressWebView.   setVerticalScrollBarEnabled(false);

        //  布局 点击事件
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //  布局 点击事件
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //  设置Dialog样式
        int id = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        // The return handlers read this field only when clicked, so assigning it after wiring them
        // works.
        dialog = new Dialog(context, id);
        dialog.setContentView(view);
        // Outside taps do not close the dialog, so it can only be closed through the return row or
        // button.
        dialog.setCanceledOnTouchOutside(false);
        // 定义Dialog布局和参数
        if (Constant.ORIENTATION) {
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams(((int) (display.getWidth() * 0.6)), ((int) (display.getHeight() * 0.75))));
        } else {
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams(((int) (display.getWidth() * 0.9)), ((int) (display.getHeight() * 0.4))));
        }

        //  返回 Dialog
        return this;
    }

    /**
     * 标题
     */
    public RegisterTermsDialog setTitle(String title) {
        // Requires builder() to have run, since xf_tv_title is only assigned there.
        xf_tv_title.setText(title);
        return this;
    }

    /**
     * 加载网页
     */
    public RegisterTermsDialog setUrl(final String url) {
        // Loading starts at once, even before show() is called.
        mProgressWebView.loadUrl(url);
        return this;
    }

    /**
     * 返回按钮点击事件
     */
    public RegisterTermsDialog setCancelButton(final View.OnClickListener listener) {
        // Each return control gets a wrapper that forwards to listener instead of dismissing. The
        // listener must close the dialog itself if needed, and it must not be null, because it is
        // only dereferenced on click.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }


    /**
     * Requires builder() to have created the dialog, otherwise there is nothing to show.
     */
    public void show() {
        dialog.show();
    }
}
