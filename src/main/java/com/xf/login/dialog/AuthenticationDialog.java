/*
 * Collects a name and ID-card number, checks both locally and submits them to the certification
 * endpoint. A separate status query decides whether cancelling continues the login flow.
 * setBundle() stores the caller's user data and immediately starts that query, whose reply sets
 * isQz and isMode. builder() wires cancel, confirm and the back-key block, and show() reports an
 * operation event before displaying the dialog. The isfloat value chosen in builder() selects
 * between two paths: 0 hands the bundle to the SDK handler with message code 0, while 1 closes the
 * account dialog and calls FloatDialog.webUpDate.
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
import android.widget.EditText;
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
import com.xf.login.utlis.AuthenticationUtlis;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfOperationNetwork;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationDialog {

	private Context context;
	/**
	 * Static, so the handlers and dismiss() always act on the dialog from the most recent
	 * builder() call.
	 */
	private static Dialog dialog;
	private Display display;
	private int isfloat;
	/**
	 * Starts false and changes only when a status reply has exist "0": status "1" sets it true and
	 * status "2" sets it false. While it is true, cancel only closes the dialog.
	 */
	private Boolean isQz = false;
	/* 定义接收数据 */
	private Bundle mBundle;
	private String username;
	/* 定义数据 */
	private String isMode;
	/* 定义组建 */
	private LinearLayout xf_ll_authentication;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	private EditText xf_edt_name;
	private EditText xf_edt_id_card;
	private Button xf_btn_cancel;
	private Button xf_btn_confirm;

	public AuthenticationDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AuthenticationDialog builder(int isfloat) {
		this.isfloat = isfloat;
		// 获取Dialog布局
		View view = LayoutInflater.from(context)
				.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_authentication"), null);

		// 获取自定义Dialog布局中的控件
		xf_ll_authentication = (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_authentication"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_name = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_name"));
		xf_edt_id_card = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_id_card"));
		xf_btn_cancel = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_cancel"));
		xf_btn_confirm = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_confirm"));

		/* 初始化组建 */
		//设置组建属性
        xf_btn_return.setVisibility(View.INVISIBLE);
		xf_tv_title.setText("实名认证");

		/* 组建点击事件 */
		// 取消
		xf_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel hands the bundle back (message code 0) only in mode 0 when isQz is false.
				// In every case the dialog is closed afterwards.
				if (!isQz && isfloat == 0){
					Message message = XFLoginSdk.handler.obtainMessage();
					message.setData(mBundle);

					message.what = 0;
					XFLoginSdk.handler.sendMessage(message);
				}
				dialog.dismiss();
			}
		});
		// 确定
		xf_btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is checked first, then the ID card. Each failure shows a prompt whose
				// button does nothing, and the form is submitted only when both checks pass.
				if (AuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())) {
					if (AuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())) {
						Certification();
					} else {
						new WarmPromptDialog(context).builder().setMsg("身份证号码错误").setEnterButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				} else {
					new WarmPromptDialog(context).builder().setMsg("请输入正确的姓名").setEnterButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});

		// 定义Dialog布局和参数
		int styleId = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
		dialog = new Dialog(context, styleId);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); // 点击dialog以外的区域不消失

		// 调整功能页面

		if (isfloat == 0) {
			if (Constant.ORIENTATION){
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			}else{
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
			}
		} else if (isfloat == 1) {
			if (Constant.ORIENTATION){
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			}else{
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth()*0.9), (int) (display.getHeight() * 0.4)));
			}
		}

		// 屏蔽返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back-key event is consumed, so a press cannot close the dialog;
				// repeat events return false and go to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});

		return this;
	}

	/**
	 * 显示VIEW
	 */
	public void show() {
		// The operation event is posted on every show() call, before the dialog appears.
		XfOperationNetwork.XfOperationPost(context,"xfq_shimingrenzheng","110");
		dialog.show();
	}

	/**
	 * 销毁VIEW
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

    /* 接收外界信息 */
    public AuthenticationDialog setBundle(Bundle data) {
		this.mBundle = data;
		    // The query starts here, so data must be non-null and hold "openId|user". Its reply is
		    // asynchronous and may land after the dialog is already shown.
		    IdentityValidation();
        return this;
    }
	public AuthenticationDialog setUserName(String username) {
		this.username = username;
		return this;
	}

    /* 提交实名认证 */
    private void Certification(){
		// Both requests send the app key as a header and the app id as a parameter. certType is
		// always "1".
		final Map<String, String> headers = new HashMap<>();
		headers.put("appKey", Constant.APPKEY);
		final Map<String, String> params = new HashMap<>();
		params.put("appId", Constant.APPID);
		params.put("cert",xf_edt_id_card.getText().toString().trim());
		params.put("name", xf_edt_name.getText().toString().trim());
		params.put("certType", "1");
		if ("0".equals(isMode)){
			params.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
		}else if("1".equals(isMode)){
			params.put("username", username);
		}
		// Each submission goes on the library's shared request queue.
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost mQueueRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_CERTSAVE, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						// On errorcode "0" a success event is posted and the flow branches on
						// isfloat. Any other code shows the server message and leaves the form
						// open for another try.
						if (response.getErrorcode().equals("0")){
							XfOperationNetwork.XfOperationPost(context,"xfq_renzhengchenggong","111");
							if (isfloat == 0){
								new WarmPromptDialog(context).builder().setMsg(response.getMsg())
									.setEnterButton(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Message message = XFLoginSdk.handler.obtainMessage();
										message.setData(mBundle);
										message.what = 0;
										XFLoginSdk.handler.sendMessage(message);
										dialog.dismiss();
									}
									}).show();
							}else if (isfloat == 1){
								// In floating mode the account dialog closes together with this
								// one, and then FloatDialog.webUpDate runs.
								AccountDialog.dismiss();
								dialog.dismiss();
								FloatDialog.webUpDate();
							}
						}else{
							new WarmPromptDialog(context).builder().setMsg(response.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure sends what = 2 with an empty bundle; the form stays open.
						Message message = XFLoginSdk.handler.obtainMessage();
						message.setData(new Bundle());
						message.what = 2;
						XFLoginSdk.handler.sendMessage(message);
					}
				}, params, headers);

		// Volley's policy gives a 500000 ms first timeout and one retry. With multiplier 1.0 the
		// retry's timeout grows to 500000 + 500000*1.0 = 1000000 ms.
		mQueueRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mQueueRequest);
    }

	/* 查询实名认证状态 */
	public void IdentityValidation(){
		final Map<String, String> headers = new HashMap<>();
		headers.put("appKey", Constant.APPKEY);
		final Map<String, String> params = new HashMap<>();
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		params.put("openId",  mBundle.getString("openId|user"));
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost mQueueRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_COMPULSORYSTATUS, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {

						// The comparisons use "0".equals, so null fields just fail the check.
						// isMode is taken from any errorcode-"0" reply, even when exist is not
						// "0".
						if ("0".equals(response.getErrorcode())){
							if ("0".equals(response.getExist())){
								if ("1".equals(response.getStatus())){
									isQz = true;
								}else if ("2".equals(response.getStatus())){
									isQz = false;
								}
							}
							isMode = response.getMode();
						}
					}
				},
				new Response.ErrorListener() {
					// On failure nothing runs, so isQz and isMode keep their previous values.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params, headers);

		mQueueRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mQueueRequest);

	}
}
