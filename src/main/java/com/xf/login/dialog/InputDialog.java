/*
 * A two-step dialog that checks a phone number or email address with a one-time code, then opens
 * the next dialog for binding, logging in, registering or resetting the password. Callers
 * construct it, call builder(isfloat), then setType, optionally setTitle and setButtonText, and
 * finally show. The get-code button checks the address format, then calls isverifymobile, which
 * may call getVerificationCode. The next button checks the address and a six-character code, then
 * calls isVerificationCode, which passes the registration result to VerificationCode. The dialog
 * is held in a static field, so the static dismiss closes whichever instance was built last.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:手机号或者邮箱号输入弹框
 */
public class InputDialog {

	/**
	 * The context that inflates the layout, resolves resource ids, builds every follow-up dialog
	 * and gets the request queue.
	 */
	private Context context;
	private ImageView xf_btn_delete_phone,xf_btn_delete_phone_code,xf_iv_isconsent;
	private LinearLayout xf_ll_login_verify_phone,xf_ll_regulations,xf_ll_return,xf_ll_hint;
	private TextView xf_tv_title,xf_tv_regulations;
	private EditText xf_edt_phone,xf_edt_phone_code;
	private Button xf_btn_get_verification_code,xf_btn_next,xf_btn_return;
	/**
	 * Static, so it is shared by all instances: each builder call replaces it, and dismiss() and
	 * the click handlers act on the most recent one.
	 */
	private static Dialog dialog;
	/**
	 * Used only in builder to size the root layout as fractions of the screen width and height.
	 */
	private Display display;
	/**
	 * type is a string from "1" to "6" that selects every branch, and it is null until setType
	 * runs. iphone stays empty until a code request gets a response; it then holds the address the
	 * code was sent to.
	 */
	private String type,iphone;
	/**
	 * True only while the code field holds exactly six characters; the next button checks it
	 * before contacting the server.
	 */
	private boolean isnumbersix = false;
	/**
	 * True means consent is withdrawn (the "xf_isno" image is shown); both action buttons then
	 * show the consent prompt and do nothing else.
	 */
	private boolean xf_iv_isenter = false;
	private TimeCount time;
	/**
	 * 0 or 1, as passed to builder; it picks the layout setup and the titles of the follow-up
	 * dialogs, and is passed on to their builders.
	 */
	private int isfloat;

	/**
	 * Reads the default display now so that builder can size the dialog later.
	 */
	public InputDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout, binds the views, attaches every listener and creates the dialog, but
	 * does not show it. It must run before any setter, because each setter writes to views bound
	 * here.
	 */
	@SuppressWarnings("deprecation")
    public InputDialog builder(int isfloat) {
		this.isfloat = isfloat;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"), null);
		
		xf_ll_login_verify_phone=(LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
		xf_ll_return=(LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_ll_hint=(LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_hint"));
		xf_btn_return=(Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title=(TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_phone=(EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
		xf_edt_phone_code=(EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
		xf_btn_delete_phone=(ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
		xf_btn_delete_phone_code=(ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
		xf_btn_get_verification_code=(Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
		xf_iv_isconsent=(ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
		xf_tv_regulations=(TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
		xf_ll_regulations=(LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
		xf_btn_next=(Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));
		// A 60-second countdown that ticks once a second. It locks the get-code button while it
		// runs and starts each time getVerificationCode runs.
		time = new TimeCount(60000, 1000);
		
		// Both the return row and the return button close the shared static dialog. isFastClick
		// lets every handler here ignore rapid repeat taps.
		xf_ll_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		xf_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		//删除输入框内容
		xf_btn_delete_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				xf_edt_phone.setText("");
			}
		});
		xf_btn_delete_phone_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				xf_edt_phone_code.setText("");
			}
		});
		
		//获取验证码
		xf_btn_get_verification_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// The steps below assume setType has already run; a null type would make
				// type.equals throw.
				if (!xf_iv_isenter) {
					// Types 1, 3 and 5 use a phone number and 2, 4 and 6 use an email. Any other
					// type matches neither branch, and the tap does nothing.
					if (type.equals("1")||type.equals("3")||type.equals("5")) {//手机号码验证
						if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
							isverifymobile();
						}else {
							new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码").setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}else if(type.equals("2")||type.equals("4")||type.equals("6")){//邮箱验证
						if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
							isverifymobile();
						}else {
							new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址").setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
									
										}
									}).show();
						}
					}
				}else {
					new WarmPromptDialog(context).builder().setMsg("请阅读并同意《示例平台注册条款》").setEnterButton(new OnClickListener() {
								@Override
								public void onClick(View v) {
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
									xf_iv_isenter=false;
								}
							}).show();
				}
			}
		});
		//下一步
		xf_btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// Checks run in this order: consent, address format, then code length. Only the
				// first failing check shows a prompt.
				if (!xf_iv_isenter) {
					if (type.equals("1")||type.equals("3")||type.equals("5")) {//手机号码验证
						// Before any code has been requested, only the address format is checked.
						if (TextUtils.isEmpty(iphone)) {
							if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
								if (isnumbersix) {
									isVerificationCode();
								}else {
									new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码").setEnterButton(new OnClickListener() {
												@Override
												public void onClick(View v) {
													
												}
											}).show();
								}
							}else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码").setEnterButton(new OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
							}
						}else {
							// Once a code has been requested, the address must also match the one
							// the code was sent to. For example, if a code went to one number and
							// the user then edits the field, the tap shows the wrong-number prompt
							// and sends no request.
							if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
								if (isnumbersix) {
									isVerificationCode();
								}else {
									new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码").setEnterButton(new OnClickListener() {
												@Override
												public void onClick(View v) {
													
												}
											}).show();
								}
							}else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码").setEnterButton(new OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
							}
						}
					}else if(type.equals("2")||type.equals("4")||type.equals("6")){//邮箱验证
						if (TextUtils.isEmpty(iphone)) {
							if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
								if (isnumbersix) {
									isVerificationCode();
								}else {
									new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码").setEnterButton(new OnClickListener() {
												@Override
												public void onClick(View v) {
													
												}
											}).show();
								}
							}else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址").setEnterButton(new OnClickListener() {
											@Override
											public void onClick(View v) {
										
											}
										}).show();
							}
						}else {
							if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
								if (isnumbersix) {
									isVerificationCode();
								}else {
									new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码").setEnterButton(new OnClickListener() {
												@Override
												public void onClick(View v) {
													
												}
											}).show();
								}
							}else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址").setEnterButton(new OnClickListener() {
											@Override
											public void onClick(View v) {
										
											}
										}).show();
							}
						}
					}
				}else {
					new WarmPromptDialog(context).builder().setMsg("请阅读并同意《示例平台注册条款》").setEnterButton(new OnClickListener() {
								@Override
								public void onClick(View v) {
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
									xf_iv_isenter=false;
								}
							}).show();
				}
			}
		});
		//是否同意 点击时的事件
		xf_iv_isconsent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// Flips the consent state and its image. The consent prompt on the buttons always
				// restores the agreed state, whatever the state was before.
				if (xf_iv_isenter) {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
					xf_iv_isenter=false;
				}else {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
					xf_iv_isenter=true;
				}
			}
		});
		//注册条款
		xf_tv_regulations.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// Opens a separate dialog that loads Constant.PRIVACY_POLICY under a fixed title.
				new RegisterTermsDialog(context).builder().setTitle("示例平台会员注册条款").setUrl(Constant.PRIVACY_POLICY).show();
			}
		});
		//监听输入的
		xf_edt_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only when the field has text.
				if (s.length()>0) {
					xf_btn_delete_phone.setVisibility(View.VISIBLE);
				}else {
					xf_btn_delete_phone.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Looks only at the last character after each change and removes it if it falls
				// outside printable ASCII 33–126. For example, typing a space (32) or a Chinese
				// character deletes it at once. If the field becomes empty, substring(-1, 0)
				// throws, and the empty catch ignores it.
				try {
					String editable = s.toString();
					// On an empty field editable.length() - 1 is -1, so this call throws; that
					// exception is the normal path when text is cleared.
					String str = editable.substring(editable.length() - 1, editable.length()); // 获取每次输入的每个字体
					char[] ch = str.toCharArray(); // 将每次输入值转为CHAR类型
					if (ch[0] < 33 || ch[0] > 126) { // 判断是否为ASCII码在33-126之间的可见字符
						s.delete(editable.length() - 1, editable.length());// 为真时，删除当前输入内容
					}
				} catch (Exception e) {
					
				}
			}
		});
		//监听输入的
		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Only the length is counted, not whether the characters are digits, so
						// any six printable ASCII characters pass.
						if (s.length() == 6) {
							isnumbersix=true;
						}else {
							isnumbersix=false;
						}
						if (s.length()>0) {
							xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
						}else {
							xf_btn_delete_phone_code.setVisibility(View.GONE);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						// The same last-character filter as on the address field, so codes keep
						// only printable ASCII.
						try {
							String editable = s.toString();
							String str = editable.substring(editable.length() - 1, editable.length()); // 获取每次输入的每个字体
							char[] ch = str.toCharArray(); // 将每次输入值转为CHAR类型
							if (ch[0] < 33 || ch[0] > 126) { // 判断是否为ASCII码在33-126之间的可见字符
								s.delete(editable.length() - 1, editable.length());// 为真时，删除当前输入内容
							}
						} catch (Exception e) {
							
						}
					}
				});
		
		// Looks up the style by name at run time, like every resource id in this class.
		int dialogStyle = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
		dialog = new Dialog(context,dialogStyle);

		dialog.setContentView(view);
		// The dialog can still be closed with the back key; only taps outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);
		// Values of isfloat other than 0 or 1 keep the size set in the layout file.
		if (isfloat==0) {
			if (Constant.ORIENTATION) {//横屏
				// In landscape the root takes 60% of the width and 75% of the height. In portrait,
				// on a 1080×1920 display for example, it takes 0.9×1080 = 972 px by 0.4×1920 = 768
				// px.
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
			}else {//竖屏
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
			}
		}else if (isfloat==1) {
			// For isfloat 1, the stored "nickname|xfyx" value fills the address field only if it
			// passes the numeric or email check. Focus then moves to the code field so the user
			// can type the code at once.
			if (Constant.isNumeric(""+ SPUtils.get(context, "nickname|xfyx", ""))) {
				xf_edt_phone.setText(""+ SPUtils.get(context, "nickname|xfyx", ""));
				xf_edt_phone_code.setFocusable(true);
				xf_edt_phone_code.setFocusableInTouchMode(true);
				xf_edt_phone_code.requestFocus();
			}else if (Constant.isEmail(""+ SPUtils.get(context, "nickname|xfyx", ""))) {
				xf_edt_phone.setText(""+ SPUtils.get(context, "nickname|xfyx", ""));
				xf_edt_phone_code.setFocusable(true);
				xf_edt_phone_code.setFocusableInTouchMode(true);
				xf_edt_phone_code.requestFocus();
			}
			if (Constant.ORIENTATION) {//横屏
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
			}else {//竖屏
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
			}
		}
		return this;
	}

	/**
	 * Must be called after builder, since it writes to a view bound there.
	 */
	public InputDialog setTitle(String title) {
		xf_tv_title.setText(title);
		return this;
	}
	/**
	 * The countdown overwrites this text on every tick and sets it to "重新获取" when it finishes.
	 */
	public InputDialog setButtonText(String text) {
		xf_btn_get_verification_code.setText(text);
		return this;
	}
	/**
	 * Stores the flow type and sets the hint and the next-button label. Phone types (1, 3, 5) also
	 * limit the field to 11 characters, and types 1–4 show the terms row. Values outside "1"–"6"
	 * only store type, and a null argument throws at the first equals.
	 */
	public InputDialog setType(String type) {
		this.type=type;
		if (this.type.equals("1")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定手机号");
		}else if(this.type.equals("2")){
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定邮箱");
		}else if (this.type.equals("3")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("登录");
		}else if(this.type.equals("4")){
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("登录");
		}else if (this.type.equals("5")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_btn_next.setText("下一步");
		}else if(this.type.equals("6")){
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_btn_next.setText("下一步");
		}
		return this;
	}
	/**
	 * Sets up the phone-binding screen like type "1" and also shows the hint row. The second
	 * argument is not stored, so iphone is still set only by getVerificationCode.
	 */
	public InputDialog setType(String type,String iphone) {
		this.type=type;
		xf_edt_phone.setHint("手机号码：点此输入");
		xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		xf_ll_regulations.setVisibility(View.VISIBLE);
		xf_btn_next.setText("绑定手机号");
		xf_ll_hint.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Shows the dialog that builder created most recently.
	 */
	public void show() {
		dialog.show();
	}

	// 获取验证码
	public void getVerificationCode() {
		// The countdown starts before the request is sent, so the button stays locked for 60
		// seconds even if the request fails.
		time.start();
		// 配置签名
		Map<String, String> strsign = new HashMap<String, String>();
		strsign.put("appKey", Constant.APPKEY);
		// 上传数据
		Map<String, String> loginfrom = new HashMap<String, String>();
		loginfrom.put("appId", Constant.APPID);
		loginfrom.put("username", xf_edt_phone.getText().toString().trim());
		// 上传数据
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		// The code request sends appId and username, plus an appKey map that FastJsonVolleyPost
		// uses for signing.
		FastJsonVolleyPost<?> mGsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SMSCODE, LoginBean.class, new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean hero) {
						// Any response, success or not, records the address the code was sent to.
						// After that, the next button accepts only this address.
						iphone=xf_edt_phone.getText().toString().trim();
						// Only errorcode "1" shows the server message; other codes show nothing,
						// and the countdown keeps running.
						if (hero.getErrorcode().equals("1")) {
							new WarmPromptDialog(context).builder().setMsg(hero.getMsg()).setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every network error in this class sends message what = 2 with an empty
						// bundle to XFLoginSdk.handler and shows nothing in this dialog.
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, loginfrom, strsign);
		// Each request allows a 500000 ms timeout, one retry and a backoff multiplier of 1.0, and
		// runs on the shared request queue.
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mGsonRequest);
	}
	
	// 查询账号是否已注册，再校验验证码
	public void isVerificationCode() {
		// 配置签名
		Map<String, String> strsign = new HashMap<String, String>();
		strsign.put("appKey", Constant.APPKEY);
		// 上传数据
		Map<String, String> loginfrom = new HashMap<String, String>();
		// Queries the same username endpoint as isverifymobile, but the reply decides only which
		// branch VerificationCode takes.
		loginfrom.put("username", xf_edt_phone.getText().toString().trim());
		// 上传数据
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<?> mGsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYUSERNAME,LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean hero) {
						// errorcode "0" becomes true for xf_isregister. isverifymobile treats the
						// same reply as an unregistered account.
						if (hero.getErrorcode().equals("0")) {
							VerificationCode(true);
						}else {
							VerificationCode(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, loginfrom, strsign);
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mGsonRequest);
	}
	
	//校验验证码
	public void VerificationCode(final boolean xf_isregister) {
		// 配置签名
		Map<String, String> strsign = new HashMap<String, String>();
		// Sends appId, username and the entered code to the verify endpoint. Both field values are
		// read again here, so the follow-up dialogs receive the current text.
		strsign.put("appKey", Constant.APPKEY);
		// 上传数据
		Map<String, String> loginfrom = new HashMap<String, String>();
		loginfrom.put("appId", Constant.APPID);
		loginfrom.put("username", xf_edt_phone.getText().toString().trim());
		loginfrom.put("verification", xf_edt_phone_code.getText().toString().trim());
		// 上传数据
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<?> mGsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYCODE, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean hero) {
						// A code other than "0" shows the server message and leaves this dialog
						// open for another try.
						if (hero.getErrorcode().equals("0")) {
						
							// Types 1 and 2 open SetPasswordDialog to bind the account; its title
							// depends on isfloat, and setTypeLogin gets "2" for phone and "3" for
							// email.
							if (type.equals("1")) {
								SetPasswordDialog setPasswordDialog = new SetPasswordDialog(context);
								setPasswordDialog.builder(isfloat).setTitle(isfloat==0?"完善账号":"绑定帐号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
								.setType(type).setTypeLogin("2").show();
							}else if(type.equals("2")){
								SetPasswordDialog setPasswordDialog = new SetPasswordDialog(context);
								setPasswordDialog.builder(isfloat).setTitle(isfloat==0?"完善账号":"绑定帐号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
								.setType(type).setTypeLogin("3").show();
							}else if (type.equals("3")) {
								// For types 3 and 4, true (the account is not registered) opens
								// registration in SetPasswordDialog, and false logs in directly.
								if (xf_isregister) {
									SetPasswordDialog setPasswordDialog = new SetPasswordDialog(context);
									setPasswordDialog.builder(isfloat).setTitle("注册账号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
									.setType(type).setTypeLogin("2").show();
								}else {
									// Before opening LoginDialog with setTypeLogin "1", the home
									// dialog and this dialog are closed.
									LoginHomeDialog.dismiss();
									InputDialog.dismiss();
									dialog.dismiss();
									LoginDialog loginDialog = new LoginDialog(context);
									loginDialog.builder().setUserName(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
									.setType(type).setTypeLogin("1").show();
								}
								
							}else if(type.equals("4")){
								if (xf_isregister) {
									SetPasswordDialog setPasswordDialog = new SetPasswordDialog(context);
									setPasswordDialog.builder(isfloat).setTitle("注册账号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
									.setType(type).setTypeLogin("3").show();
								}else {
									LoginHomeDialog.dismiss();
									InputDialog.dismiss();
									dialog.dismiss();
									LoginDialog loginDialog = new LoginDialog(context);
									loginDialog.builder().setUserName(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
									.setType(type).setTypeLogin("1").show();
								}
							}else if (type.equals("5")) {
								// Types 5 and 6 open SetNewPasswordDialog with the verified
								// address and code, titled by isfloat.
								SetNewPasswordDialog setNewPasswordDialog = new SetNewPasswordDialog(context);
								setNewPasswordDialog.builder(isfloat).setTitle(isfloat==0?"找回密码":"修改密码").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
								.setType(type).setTypeLogin("2").show();
							}else if(type.equals("6")){
								SetNewPasswordDialog setNewPasswordDialog = new SetNewPasswordDialog(context);
								setNewPasswordDialog.builder(isfloat).setTitle(isfloat==0?"找回密码":"修改密码").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim())
								.setType(type).setTypeLogin("3").show();
							}
						}else {
							new WarmPromptDialog(context).builder().setMsg(hero.getMsg()).setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, loginfrom, strsign);
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mGsonRequest);
	}
	
	//是否需要注册
	public void isverifymobile() {
		// 配置签名
		Map<String, String> strsign = new HashMap<String, String>();
		// Runs before any code is sent and decides from the registration state whether this flow
		// may send one.
		strsign.put("appKey", Constant.APPKEY);
		// 上传数据
		Map<String, String> loginfrom = new HashMap<String, String>();
		loginfrom.put("username", xf_edt_phone.getText().toString().trim());
		// 上传数据
		RequestQueue mRequestQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<?> mGsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYUSERNAME,LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean hero) {
						// errorcode "0" is the case shown as "账号未注册". Binding and login types
						// (1–4) request a code, while reset types (5, 6) stop with that message.
						if (hero.getErrorcode().equals("0")) {
							if (type.equals("1")) {
								getVerificationCode();
							}else if(type.equals("2")){
								getVerificationCode();
							}else if (type.equals("3")) {
								getVerificationCode();
							}else if(type.equals("4")){
								getVerificationCode();
							}else if (type.equals("5")) {
								new WarmPromptDialog(context).builder().setMsg("账号未注册").setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
											
										}
									}).show();
							}else if(type.equals("6")){
								new WarmPromptDialog(context).builder().setMsg("账号未注册").setEnterButton(new OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								}).show();
							}
						}else {
							// The account exists: binding types 1 and 2 stop with an "already
							// registered" message, and types 3–6 request a code.
							if (type.equals("1")) {
								new WarmPromptDialog(context).builder().setMsg("手机号已被注册").setEnterButton(new OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								}).show();
							}else if(type.equals("2")){
								new WarmPromptDialog(context).builder().setMsg("邮箱号已被注册").setEnterButton(new OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								}).show();
							}else if (type.equals("3")) {
								getVerificationCode();
							}else if(type.equals("4")){
								getVerificationCode();
							}else if (type.equals("5")) {
								getVerificationCode();
							}else if(type.equals("6")){
								getVerificationCode();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, loginfrom, strsign);
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(mGsonRequest);
	}

	/**
	 * Static, so other dialogs can close the current input dialog without holding a reference to
	 * it. It does nothing if no instance has been built.
	 */
	public static void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		/**
		 * The arguments are the total time and the tick interval in milliseconds; builder uses
		 * 60000 and 1000.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Unlocks the button at the end so the user can request a new code.
			xf_btn_get_verification_code.setText("重新获取");
			xf_btn_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Locks the button on every tick and shows whole seconds left, rounded down. For
			// example, 59400 ms gives 59400 / 1000 = 59, shown as "59秒".
			xf_btn_get_verification_code.setClickable(false);
			xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
