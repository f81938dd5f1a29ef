/*
 * Shows an account-center dialog whose rows open the account-binding and real-name dialogs or log
 * the user out. Its layout, view ids and style are all looked up by name at runtime. The
 * constructor captures the context and display, builder() inflates the view, wires the handlers
 * and creates the dialog, and show() displays it, so builder() must run before show(). Because the
 * dialog and context are static, the most recent instance is the one that every handler and
 * dismiss() act on.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.SPUtils;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

public class AccountDialog {
	/**
	 * Shared by all instances and replaced by each builder() call, so the click handlers and
	 * dismiss() act on the latest dialog.
	 */
	private static Dialog dialog;
	/**
	 * This is static even though it is assigned through this, so a new instance redirects every
	 * existing handler to the newest context.
	 */
	private static Context context;
	private Display display;

	private LinearLayout xf_ll_gm; // 功能界面
	private LinearLayout xf_ll_return; // 返回
	private Button xf_btn_return; // 关闭窗口
	private TextView xf_tv_title; // 标题
	private TextView xf_tv_is_name_approve; // 是否成功实名
	private TextView xf_tv_is_account_binding; // 是否绑定账号
	private LinearLayout xf_ll_account_binding; // 绑定账号
	private LinearLayout xf_ll_name_approve; // 实名认证
	private LinearLayout xf_ll_change_password; // 修改密码
	private LinearLayout xf_ll_switch_account; // 切换账号
	private ImageView xf_iv_account_binding; // 绑定账号图标
	private ImageView xf_iv_name_approve; // 实名认证图标

	public static String MopenAccount;

	/**
	 * The display is kept so that builder() can size the panel as a fraction of the screen.
	 */
	public AccountDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AccountDialog builder() {

		// 获取Dialog布局
		View view = LayoutInflater.from(context)
				.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_account"), null);

		// 获取自定义Dialog布局中的控件
		xf_ll_gm = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_gm"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_tv_is_name_approve = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_name_approve"));
		xf_tv_is_account_binding = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_account_binding"));
		xf_ll_account_binding = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_account_binding"));
		xf_ll_name_approve = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_name_approve"));
		xf_ll_change_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_change_password"));
		xf_ll_switch_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_switch_account"));
		xf_iv_account_binding = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_account_binding"));
		xf_iv_name_approve = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_name_approve"));

		xf_tv_title.setText("账户中心");

		// 按钮点击事件
		// 返回
		xf_ll_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every handler first checks isFastClick and drops the tap when it returns true,
				// so repeated taps cannot dismiss or open anything twice.
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		// 关闭窗口
		xf_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		// 绑定账号
		xf_ll_account_binding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// Opens the binding dialog in mode 1 with type "1", and this dialog stays open
				// beneath it.
				new FindAccountDialog(context).builder(1).setTitle("绑定账号")
						.setType("1").show();
			}
		});

		// 实名认证
		xf_ll_name_approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}

				Bundle mBundle = new Bundle();
				// The values saved under the xfyx keys are republished under the user keys;
				// appending "" turns whatever SPUtils returns into a String.
				mBundle.putString("openId|user", SPUtils.get(context, "openId|xfyx", "") + "");
				mBundle.putString("token|user", SPUtils.get(context, "token|xfyx", "") + "");
				mBundle.putString("nickname|user", SPUtils.get(context, "nickname|xfyx", "") + "");
				// setBundle starts the real-name status query immediately. builder(1) selects the
				// floating variant, whose success path also closes this dialog.
				new AuthenticationDialog(context).builder(1).setBundle(mBundle).setUserName(SPUtils.get(context, "nickname|xfyx", "") + "").show();
			}
		});

		// 切换账号
		xf_ll_switch_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}

				// Logout runs in this order: close this dialog, clear the stored login flag,
				// remove the floating window, then post message code 4 with an empty bundle.
				dialog.dismiss();

				SPUtils.put(context, "login|xfyx", false);
				FloatPresentImpl.getInstance().destoryFloat();
				Message message = XFLoginSdk.handler.obtainMessage();
				Bundle mBundle = new Bundle();
				message.setData(mBundle);

				message.what = 4;
				XFLoginSdk.handler.sendMessage(message);
			}});

		// 定义Dialog布局和参数
		int styleId = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
		dialog = new Dialog(context, styleId);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); // 点击dialog以外的区域不消失

		// 调整功能页面
		if (Constant.ORIENTATION){
			// With ORIENTATION true the panel is 60% of the width and 75% of the height, so
			// 1920x1080 gives 1152x810. Otherwise it is 90% by 40%, so 1080x1920 gives 972x768.
			xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
		}else{
			xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
		}

		return this;
	}

	/**
	 * 显示VIEW
	 */
	public void show(String openAccount) {
		dialog.show();
		MopenAccount = openAccount;
	}

	/**
	 * 销毁VIEW
	 */
	public static void dismiss() {
		// The null check makes dismiss() a no-op before any builder() call.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
