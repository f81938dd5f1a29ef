/*
 * Builds the ShanYan one-tap login dialog's UI config, sized from the current screen measured in
 * dp. Constant.ORIENTATION picks between two dialog sizes: 60% width by 75% height when true, and
 * 90% width by 40% height when false. Whether the "login|xfyx" preferences key exists picks the
 * variant. Without it, the dialog adds only the "其他方式登录" text link. With it, a switch-account icon
 * is added as well. Both custom views' click handlers open dialogs built from the Context passed
 * to getDialogUiConfig.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.Constant;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.dialog.LoginImmediatelyDialog;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;

/*
 * 授权弹窗UI配置信息
 * */

public class ConfigUtils {
    private static Display display;

    /**
     * Each call creates fresh custom views and a new config. The context must supply
     * WINDOW_SERVICE and the named drawables. The anonymous click handlers also keep a reference
     * to it.
     */
    public static ShanYanUIConfig getDialogUiConfig(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // These metrics are physical pixels. The RelativeLayout margins below use pixels, while
        // the ShanYan builder sizes use the dp values derived next.
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        // Casting truncates toward zero. For example, 1080 px at density 3.0 gives 360 dp, and
        // 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
        int screenWidthDip = (int) (widthPixels / density);//屏幕宽度（dp）
        int screenHeightDip =  (int) (heightPixels / density);//屏幕高度（dp）
        //授权页背景自定义
        Drawable authBgDrawable=context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_rounded_rectangle"));
        //授权页logo自定义
        Drawable logoDrawable=context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_login"));
        //授权页登录按钮自定义
        Drawable loginBtnDrawable=context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_red"));
        //切换账号图标
        Drawable switchAccountDrawable=context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_return"));

        //切换账号按钮自定义
        ImageView switchAccount=new ImageView(context);
        // Setting the drawable as a background lets it stretch to the 15×20 dp box set by lpLeft.
        switchAccount.setBackground(switchAccountDrawable);
        TextView otherLogin=new TextView(context);
        // Converts dp to px by multiplying by density. At density 3.0, 15×20 dp becomes 45×60 px.
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams((int) (15*density),(int) (20*density));
        if (Constant.ORIENTATION){
            // Each margin is 8% of the dialog's own pixel size. On a 1920×1080 px screen, the left
            // margin is 1920*0.6*0.08 = 92.16, which becomes 92 px. The top margin is
            // 1080*0.75*0.08 = 64.8, which becomes 64 px.
            lpLeft.setMargins((int) ((widthPixels*0.6)*0.08), (int) ((heightPixels*0.75)*0.08), 0, 0);
        }else {
            lpLeft.setMargins((int) ((widthPixels*0.9)*0.08), (int) ((heightPixels*0.4)*0.08), 0, 0);
        }

        lpLeft.addRule(RelativeLayout.ALIGN_LEFT);
        switchAccount.setLayoutParams(lpLeft);
        otherLogin.setLayoutParams(lpLeft);
        otherLogin.setText("其他方式登录");
        // The value is ARGB, with a fully opaque 0xff alpha.
        otherLogin.setTextColor(0xff3a404c);
        otherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // WRAP_CONTENT lets the box follow the text width, and CENTER_HORIZONTAL then centres that
        // box in the dialog.
        RelativeLayout.LayoutParams lpLeftOhter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Constant.ORIENTATION){
               // The top margin is 70% of the dialog height in px. On a 1080 px tall screen this
               // is 1080*0.75*0.7 = 567 px, which places the link below the privacy offset of 80%.
               lpLeftOhter.setMargins(0, (int) ((heightPixels*0.75)*0.7), 0, 0);
        }else {
              lpLeftOhter.setMargins(0, (int) ((heightPixels*0.4)*0.7), 0, 0);
        }
        lpLeftOhter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLogin.setLayoutParams(lpLeftOhter);

        LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"oauth_loading_dialog"),null);
        ShanYanUIConfig uiConfig;
        if (Constant.ORIENTATION){
            // Only the presence of the key is checked, not its value. It decides whether the
            // switch-account icon is added.
            if (!SPUtils.contains(context,"login|xfyx")){
                // Every vertical offset is a fraction of the dialog height in dp: number 30%,
                // slogan 40%, button 50%, privacy 80%. For screenHeightDip 360, the dialog is 270
                // dp tall, and the offsets are 81, 108, 135 and 216 dp. The logo is 5/9 of the
                // dialog width and 7/24 of its height. For screenWidthDip 640, the dialog is 384
                // dp wide, so the logo is 213 dp wide and 78 dp tall.
                uiConfig=new ShanYanUIConfig.Builder()
                        .setDialogTheme(true,(int) (screenWidthDip*0.6),(int) (screenHeightDip*0.75),0,0,false).setAuthBGImgPath(authBgDrawable)
                        .setLogoImgPath(logoDrawable).setLogoOffsetY(10).setLogoWidth((int) ((screenWidthDip*0.6)*5/9)).setLogoHeight((int) ((screenHeightDip*0.75)*7/24))
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (screenHeightDip*0.75*0.3))
                        .setSloganOffsetY((int) (screenHeightDip*0.75*0.4))
                        .setLogBtnOffsetY((int) (screenHeightDip*0.75*0.5))
                        .setLogBtnImgPath(loginBtnDrawable)
                        .setPrivacyOffsetY((int) (screenHeightDip*0.75*0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云帆平台注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(otherLogin,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                // The dialog is built from the outer getDialogUiConfig context,
                                // not from clickContext.
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .build();
            }else {
                // This is the same layout as the branch above, plus the switchAccount icon
                // positioned by lpLeft.
                uiConfig=new ShanYanUIConfig.Builder()
                        .setDialogTheme(true,(int) (screenWidthDip*0.6),(int) (screenHeightDip*0.75),0,0,false).setAuthBGImgPath(authBgDrawable)
                        .setLogoImgPath(logoDrawable).setLogoOffsetY(10).setLogoWidth((int) ((screenWidthDip*0.6)*5/9)).setLogoHeight((int) ((screenHeightDip*0.75)*7/24))
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (screenHeightDip*0.75*0.3))
                        .setSloganOffsetY((int) (screenHeightDip*0.75*0.4))
                        .setLogBtnOffsetY((int) (screenHeightDip*0.75*0.5))
                        .setLogBtnImgPath(loginBtnDrawable)
                        .setPrivacyOffsetY((int) (screenHeightDip*0.75*0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云帆平台注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(otherLogin,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .addCustomView(switchAccount,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                new LoginImmediatelyDialog(context).builder().setTitle("切换账号").setType("5").show();
                            }
                        })
                        .build();
            }
        }else {
            // Here the dialog is wide and short: 90% of the screen width and 40% of its height.
            if (!SPUtils.contains(context,"login|xfyx")){
                // For a 360×640 dp screen, the dialog is 324×256 dp. The logo is 180 dp wide and
                // 74 dp tall. The button offset is 128 dp and the privacy offset is 204 dp.
                uiConfig=new ShanYanUIConfig.Builder()
                        .setDialogTheme(true,(int) (screenWidthDip*0.9),(int) (screenHeightDip*0.4),0,0,false).setAuthBGImgPath(authBgDrawable)
                        .setLogoImgPath(logoDrawable).setLogoOffsetY(10).setLogoWidth((int) ((screenWidthDip*0.9)*5/9)).setLogoHeight((int) ((screenHeightDip*0.4)*7/24))
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (screenHeightDip*0.4*0.3))
                        .setSloganOffsetY((int) (screenHeightDip*0.4*0.4))
                        .setLogBtnOffsetY((int) (screenHeightDip*0.4*0.5))
                        .setLogBtnImgPath(loginBtnDrawable)
                        .setPrivacyOffsetY((int) (screenHeightDip*0.4*0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云帆平台注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(otherLogin,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .build();
            }else {
                // This is the wide dialog again, with the switch-account icon added.
                uiConfig=new ShanYanUIConfig.Builder()
                        .setDialogTheme(true,(int) (screenWidthDip*0.9),(int) (screenHeightDip*0.4),0,0,false).setAuthBGImgPath(authBgDrawable)
                        .setLogoImgPath(logoDrawable).setLogoOffsetY(10).setLogoWidth((int) ((screenWidthDip*0.9)*5/9)).setLogoHeight((int) ((screenHeightDip*0.4)*7/24))
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (screenHeightDip*0.4*0.3))
                        .setSloganOffsetY((int) (screenHeightDip*0.4*0.4))
                        .setLogBtnOffsetY((int) (screenHeightDip*0.4*0.5))
                        .setLogBtnImgPath(loginBtnDrawable)
                        .setPrivacyOffsetY((int) (screenHeightDip*0.4*0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云帆平台注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(otherLogin,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .addCustomView(switchAccount,  true,  false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context clickContext, View view) { // view为需要响应自定义事件的View
                                new LoginImmediatelyDialog(context).builder().setTitle("切换账号").setType("5").show();
                            }
                        })
                        .build();
            }
        }

        // Exactly one of the four branches assigns uiConfig, so it is never null here.
        return uiConfig;
    }

}
