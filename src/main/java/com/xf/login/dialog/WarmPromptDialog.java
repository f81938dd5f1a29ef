/*
 * Shows a message with one confirm button that runs the caller's listener and then closes the
 * dialog. builder must run first, because setMsg, setEnterButton and show all use the views and
 * dialog it creates.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;

/**
 * 温馨提示：一段文字和一个确定按钮，点击后执行 setEnterButton 的事件并关闭。
 */
public class WarmPromptDialog {
    private Context context;
    private Dialog dialog;
    private TextView xf_tv_msg;
    private Button xf_btn_enter;

    public WarmPromptDialog(Context context) {
        this.context = context;
    }

    public WarmPromptDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_warm_prompt"), null);
        xf_tv_msg = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_msg"));
        xf_btn_enter = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_enter"));

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Outside touches do not close it, and without setEnterButton the button does nothing.
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public WarmPromptDialog setMsg(String msg) {
        xf_tv_msg.setText(msg);
        return this;
    }

    public WarmPromptDialog setEnterButton(final View.OnClickListener listener) {
        // The caller's listener runs before dismiss, so it can open other dialogs while this one
        // is still showing. A null listener throws when the button is clicked.
        xf_btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
