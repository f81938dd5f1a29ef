/*
 * Builds and shows a modal anti-addiction notice. Its layout, view ids and dialog style are looked
 * up by name at runtime through XFGetIDUtlis. Callers construct it and must call builder() before
 * setMsg, setEnterButton or show, because builder creates the dialog and finds the views those
 * methods use. The confirm button runs the caller's listener and then dismisses the dialog.
 */
package com.xf.antiaddiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;

public class AntiAddictionDialog {

    private Context context; // 上下文对象
    private Dialog dialog; // 弹出Dialog
    private LinearLayout xf_ll_dialog_anti_addiction; // 弹出DialogView
    private TextView xf_tex_anti_addiction; // 防沉迷提示内容
    private Button xf_btn_anti_addiction; // 确认按钮

    /**
     * Default display captured in the constructor; builder sizes the dialog panel as a fraction of
     * this display's width and height.
     */
    private Display display;

    // 自定义Dialog
    public AntiAddictionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AntiAddictionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_anti_addiction"), null);

        // The root panel is kept so its size can be set below to match the current screen
        // orientation.
        xf_ll_dialog_anti_addiction = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_anti_addiction"));
        xf_tex_anti_addiction = (TextView) view.findViewById(XFGetIDUtlis.getId(this.context, "xf_tex_anti_addiction"));
        xf_btn_anti_addiction = (Button) view.findViewById(XFGetIDUtlis.getId(this.context, "xf_btn_anti_addiction"));

        // 定义对话框样式
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "AntiAddictionDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false); // 点击Dialog外部区域不关闭Dialog

        // 定义Dialog布局的长高
        Configuration mConfiguration = this.context.getResources().getConfiguration(); // 获取横竖屏

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            // Landscape uses 45% of the width and 50% of the height; a 1920x1080 display gives
            // 864x540 px, and the int cast truncates any fraction.
            xf_ll_dialog_anti_addiction.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            // Portrait uses 70% of the width and 30% of the height; a 1080x1920 display gives
            // 756x576 px. Any other orientation value leaves the panel at the size its layout
            // declares.
            xf_ll_dialog_anti_addiction.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    // 设置提示内容
    public AntiAddictionDialog setMsg(String msg) {
        xf_tex_anti_addiction.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Wraps the caller's listener so the dialog closes after it runs; the listener is called first
     * and unconditionally, so it must not be null.
     */
    public AntiAddictionDialog setEnterButton(final View.OnClickListener listener) {
        xf_btn_anti_addiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
