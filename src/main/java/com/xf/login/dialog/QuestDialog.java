/*
 * Shows a web page inside a dialog that cannot be cancelled by touching outside it, sized to 90%
 * of the default display in each dimension. The constructor only captures the context and display.
 * builder() inflates the layout, sets up the WebView with JavaScript enabled, and creates the
 * Dialog. It must run before seturl() or show(), because both use the webView and dialog fields it
 * assigns. seturl() installs link handling and starts loading. The close image or a navigation to
 * a URL without wjx dismisses the dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

public class QuestDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private WebView webView;

    //  标题
    private TextView xf_tv_title;
    //  返回按钮
    private LinearLayout xf_ll_return;
    private LinearLayout xf_quest;
    //  返回按钮图片
    private Button xf_btn_return;
    //  关闭按钮
    private ImageView close;
    private String url = null;

    public QuestDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public QuestDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_quest"), null);

        xf_quest = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_quest"));
        close = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "close"));
        webView = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_view_quest"));
        WebSettings mSetting = webView.getSettings();
        mSetting.setJavaScriptEnabled(true);
        //  设置文本编码， 避免乱码情况
        mSetting.setDefaultTextEncodingName("UTF-8");
        // Lets page scripts open windows without a user gesture, on top of the JavaScript support
        // enabled above.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("wnj", "加载进度：" + newProgress);
            }

        });
        //  布局 点击事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  防止用户连点
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        //  设置Dialog样式
        int id = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        // The close listener above reads the dialog field only when clicked, so creating the
        // Dialog after wiring it is fine.
        dialog = new Dialog(context, id);

        dialog.setContentView(view);
        // Outside taps do not close the dialog, so only the close image or a navigation away from
        // wjx pages can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // 定义Dialog布局和参数
        if (Constant.ORIENTATION) {
            xf_quest.setLayoutParams(new FrameLayout.LayoutParams(((int) (display.getWidth() * 0.9)), ((int) (display.getHeight() * 0.9))));
        } else {
            xf_quest.setLayoutParams(new FrameLayout.LayoutParams(((int) (display.getWidth() * 0.9)), ((int) (display.getHeight() * 0.9))));
        }

        //  返回 Dialog
        return this;
    }

    /**
     * Requires builder() to have run. Each call replaces the WebViewClient and starts a new load
     * of the given url.
     */
    public QuestDialog seturl(final String url) {
        this.url = url;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                // A request for exactly the starting URL is consumed without loading, so the
                // WebView stays on its current page.
                if (urls.equals(url)) {
                    return true;
                } else {
                    // Any other URL that lacks the substring wjx dismisses the dialog. loadUrl
                    // below still runs for it. URLs that contain wjx load in place with the dialog
                    // left open.
                    if (urls.indexOf("wjx") == -1) {
                        Log.i("wnj", urls);
                        dialog.dismiss();
                    }
                    view.loadUrl(urls);
                    Log.i("wnj", urls);
                }
                // Returning true tells the WebView the navigation was handled here, so it neither
                // loads the URL itself nor passes it to a browser.
                return true;
            }
        });
        // Loading starts immediately, before show(). The handler above compares against this same
        // final parameter.
        webView.loadUrl(url);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
