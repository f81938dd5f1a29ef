/*
 * Shows a modal dialog that binds a phone number to the current account through three chained HTTP
 * calls. builder() inflates the layout, wires every click and text listener and creates the
 * Dialog, so it must run before show(). Requesting a code starts a 60-second countdown and sends
 * the number to Constant.LOGIN_SMSCODE; the trimmed number is saved in iphone when that call
 * answers. The confirm button only proceeds when the field still equals iphone and the code has
 * exactly six characters. Then VerificationCode() checks the code and, on success,
 * Updateuserinfo() posts the number to Constant.LOGIN_UPDATEUSERINFO. The Dialog sits in a static
 * field, so the static dismiss() and the success handler act on the most recently built instance.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明: 绑定手机
 */
public class FloatCompletePhoneDialog {

	private Context context;
	/**
	 * Static, so every instance shares it: building a second dialog replaces the one that
	 * dismiss() and the success callback in Updateuserinfo() will close.
	 */
	private static Dialog dialog;
	
	private LinearLayout xf_ll_login_verify_phone;
	private LinearLayout xf_ll_return;
	private LinearLayout xf_ll_hint;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	private EditText xf_edt_phone;
	private EditText xf_edt_phone_code;
	private ImageView xf_btn_delete_phone;
	private ImageView xf_btn_delete_phone_code;
	private Button xf_btn_get_verification_code;
	private ImageView xf_iv_isconsent;
	private TextView xf_tv_regulations;
	private LinearLayout xf_ll_regulations;
	private Button xf_btn_next;
	private Display display;
    /**
     * Created in builder() and started by getVerificationCode(); while it runs, the code button
     * cannot be clicked.
     */
    private TimeCount time;
    /**
     * Trimmed phone text captured when the SMS-code response arrives, whatever its errorcode. The
     * confirm check compares the field against it and Updateuserinfo() sends it as mobile, so
     * editing the number afterwards blocks confirmation until a new code request is answered.
     */
    private String iphone;
    /**
     * Kept in step with the code field by its TextWatcher: true only while the field holds exactly
     * six characters.
     */
    private boolean isnumbersix = false;
    /**
     * True while the consent icon shows xf_isno, that is after the user has toggled consent off.
     * Both action buttons refuse to go on while it is true and instead offer a prompt whose button
     * re-ticks the box.
     */
    private boolean xf_iv_isenter = false;
	/**
	 * Only caches the default display so builder() can size the panel; no views exist until
	 * builder() runs.
	 */
	public FloatCompletePhoneDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called once before show(); it returns this so calls chain, as in new
	 * FloatCompletePhoneDialog(ctx).builder().show(). Every view is looked up by its resource name
	 * through XFGetIDUtlis.
	 */
	public FloatCompletePhoneDialog builder() {

		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"),
				null);
		xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_ll_login_verify_phone"));
		xf_ll_return= (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_ll_hint= (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_hint"));
		xf_btn_return= (Button) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title= (TextView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_phone= (EditText) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
		xf_edt_phone_code= (EditText) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
		xf_btn_delete_phone = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
		xf_btn_delete_phone_code = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
		xf_btn_get_verification_code = (Button) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
		xf_iv_isconsent = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
		xf_tv_regulations= (TextView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
		xf_ll_regulations= (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
		xf_btn_next = (Button) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));
		// 60000 ms in total with 1000 ms ticks, so the code button counts down in whole seconds
		// toward 重新获取.
		time = new TimeCount(60000, 1000);
		xf_edt_phone.setHint("手机号码：点此输入");
		// Caps the phone field at 11 characters; digits are not enforced here, only by
		// Constant.isNumeric when a button is pressed.
		xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		xf_ll_regulations.setVisibility(View.VISIBLE);
		xf_btn_next.setText("确定");
		xf_tv_title.setText("绑定手机");
		// The return area and the return button both just close the dialog; isFastClick() swallows
		// repeated taps, as in every listener here.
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
		// Checks consent first, then the number format, and only when both pass does
		// getVerificationCode() run. A failed format check opens a WarmPromptDialog whose button
		// does nothing; the consent prompt's button re-ticks the box and clears xf_iv_isenter.
		xf_btn_get_verification_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				if (!xf_iv_isenter) {
					if (Constant.isNumeric(xf_edt_phone.getText().toString()
							.trim())) {
						getVerificationCode();
					}else {
						final WarmPromptDialog dialog = new WarmPromptDialog(context)
								.builder()
								.setMsg("请输入正确的手机号码");
						dialog.setEnterButton(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				}else {
					final WarmPromptDialog dialog = new WarmPromptDialog(context)
							.builder()
							.setMsg("请阅读并同意《仙峰游戏注册条款》");
					dialog.setEnterButton(new OnClickListener() {

						@Override
						public void onClick(View v) {
							xf_iv_isconsent.setImageResource(XFGetIDUtlis
									.getDrawableId(context, "xf_isyes"));
							xf_iv_isenter = false;
						}
					}).show();
				}
			}
		});
		// Confirmation needs, in order: consent not withdrawn, a numeric phone text equal to
		// iphone (so a code must have been requested and answered for this exact number), and a
		// six-character code. Only then is VerificationCode() called.
		xf_btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				if (!xf_iv_isenter) {
					if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
						if (isnumbersix) {
							VerificationCode();
						}else {
							final WarmPromptDialog dialog = new WarmPromptDialog(context)
									.builder()
									.setMsg("请输入6位数字的验证码");
							dialog.setEnterButton(new OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
						}
						
					}else {
						final WarmPromptDialog dialog = new WarmPromptDialog(context)
								.builder()
								.setMsg("请输入正确的手机号码");
						dialog.setEnterButton(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				}else {
					final WarmPromptDialog dialog = new WarmPromptDialog(context)
							.builder()
							.setMsg("请阅读并同意《仙峰游戏注册条款》");
					dialog.setEnterButton(new OnClickListener() {

						@Override
						public void onClick(View v) {
							xf_iv_isconsent.setImageResource(XFGetIDUtlis
									.getDrawableId(context, "xf_isyes"));
							xf_iv_isenter = false;
						}
					}).show();
				}
			}
		});
		// Toggles the icon and the flag together. xf_iv_isenter starts false, so the first tap
		// shows xf_isno and sets it true, and the next tap restores xf_isyes.
		xf_iv_isconsent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				if (xf_iv_isenter) {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis
							.getDrawableId(context, "xf_isyes"));
					xf_iv_isenter = false;
				} else {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis
							.getDrawableId(context, "xf_isno"));
					xf_iv_isenter = true;
				}
			}
		});
		xf_tv_regulations.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				new RegisterTermsDialog(context).builder().setTitle("仙峰游戏会员注册条款").setUrl(Constant.PRIVACY_POLICY).show();
			}
		});
		xf_edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear button is shown only while the field has text.
				if (s.length()>0) {
					xf_btn_delete_phone.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 删除最后输入的非可见ASCII字符
				try {
					// Only the last character is checked: if it falls outside 33..126 (printable
					// ASCII without the space) it is deleted, which fires this watcher again on
					// the shorter text. Typing "138 " drops the trailing space, but earlier
					// characters of a pasted string are not examined. On an empty field substring
					// throws and the catch ignores it.
					String editable = s.toString();
					String str = editable.substring(editable.length() - 1,
							editable.length());
					char[] ss = str.toCharArray();
					if (ss[0] >= 33 && ss[0] <= 126) {
					} else {
						s.delete(editable.length() - 1, editable.length());
					}
				} catch (Exception e) {
				}
			}
		});
		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Any length other than six, including after a deletion, clears isnumbersix, so
				// the flag always matches the current text.
				if (s.length() == 6) {
					isnumbersix = true;
				}else {
					isnumbersix = false;
				}
				if (s.length()>0) {
					xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone_code.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 删除最后输入的非可见ASCII字符
				try {
					// Same trailing-character filter as the phone field.
					String editable = s.toString();
					String str = editable.substring(editable.length() - 1,
							editable.length());
					char[] ss = str.toCharArray();
					if (ss[0] >= 33 && ss[0] <= 126) {
					} else {
						s.delete(editable.length() - 1, editable.length());
					}
				} catch (Exception e) {
				}
			}
		});

		// 定义Dialog布局和参数
		int warmPromptDialogStyle = XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle");
		// Uses the style resource named WarmPromptDialogStyle. Touches outside do not cancel it,
		// so only the return controls, dismiss() or a successful bind close it.
		dialog = new Dialog(context, warmPromptDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// 调整dialog背景大小
		if (Constant.ORIENTATION) {
			// The panel is sized as a fraction of the display. With Constant.ORIENTATION true, a
			// 1920x1080 display gives 1152x810 (60% by 75%); otherwise a 1080x1920 display gives
			// 972x768 (90% by 40%).
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		}else {
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	/**
	 * Requires builder() first; before that the static dialog is null or belongs to an earlier
	 * instance.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * The countdown starts before the request is sent, so the button stays locked for 60 seconds
	 * even if the call fails. The phone number travels in the form parameters and appKey in the
	 * header map handed to FastJsonVolleyPost.
	 */
	public void getVerificationCode() {
		time.start();
		/**
		 * 参数APPKEY
		 */
		Map<String, String> paramshead = new HashMap<String, String>();
		paramshead.put("appKey", Constant.APPKEY);
		/**
		 * 参数APPID
		 */
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.APPID);
		params.put("username", xf_edt_phone.getText().toString().trim());
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_SMSCODE, LoginBean.class,
				new Response.Listener<LoginBean>() {

					@Override
					public void onResponse(LoginBean response) {
						// Captured on any answer, before errorcode is checked; errorcode 1 also
						// shows the server's msg in a prompt.
						iphone = xf_edt_phone.getText().toString().trim();
						if (response.getErrorcode().equals("1")) {
							final WarmPromptDialog dialog = new WarmPromptDialog(
									context).builder().setMsg(
											response.getMsg());
							dialog.setEnterButton(new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is not shown here. It goes to
						// XFLoginSdk.handler as a message with an empty Bundle and what = 2.
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, params, paramshead);

		/**
		 * 维持超时连接
		 */
		post.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		// With DefaultRetryPolicy(500000, 1, 1.0f) Volley waits up to 500000 ms, then retries once
		// with the timeout grown by the multiplier to 1000000 ms. Each call uses the shared
		// RequestQueue.
		queue.add(post);
	}

	/**
	 * 校验短信验证码
	 */
	public void VerificationCode() {

		// Sends the phone and the typed code to Constant.LOGIN_VERIFYCODE. Only errorcode 0 moves
		// on to Updateuserinfo(); any other answer shows nothing and leaves the dialog open.
		Map<String, String> paramshead = new HashMap<String, String>();
		paramshead.put("appKey", Constant.APPKEY);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.APPID);
		params.put("username", xf_edt_phone.getText().toString().trim());
		params.put("verification", xf_edt_phone_code.getText().toString().trim());// 验证码
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_VERIFYCODE, LoginBean.class,
				new Response.Listener<LoginBean>() {

					@Override
					public void onResponse(LoginBean response) {
						if (response.getErrorcode().equals("0")) {
							Updateuserinfo();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures raise the same handler message as the code request.
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, params, paramshead);
		/**
		 * 维持超时连接
		 */
		post.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		queue.add(post);
	}
	private void Updateuserinfo() {
		// Posts a JSON body rather than form fields, so it uses a plain JsonObjectRequest and sets
		// its headers in getHeaders(). The mobile sent is iphone, not the field text, though the
		// confirm check has already required the two to be equal.
		Map<String, String> paramshead = new HashMap<String, String>();
		paramshead.put("appKey", Constant.APPKEY);
		RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId",Constant.APPID);
		// openId is read from SPUtils under the key openId|xfyx and falls back to the empty string
		// when none is stored.
		params.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
		params.put("uid", Constant.UID);
		params.put("mobile", iphone);
		JSONObject jsonObject = new JSONObject(params);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				Constant.LOGIN_UPDATEUSERINFO, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LoginBean loginBean = JSON.parseObject(String.valueOf(response),LoginBean.class);
						// Success here is errorcode 200, unlike the 0 and 1 used by the other two
						// endpoints. Any other reply leaves the dialog open with no message.
						if ("200".equals(loginBean.getErrorcode())) {
							new WarmPromptDialog(context)
							.builder()
							.setMsg("绑定成功")
							.setEnterButton(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// dialog here is the static field, not the prompt, so the bind
									// dialog closes after FloatDialog.webUpDate() has been called.
									FloatDialog.webUpDate();
									dialog.dismiss();
								}
							}).show();
						}
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures raise the same handler message as the code request.
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				headers.put("appKey", Constant.APPKEY);
				return headers;
			}
			
		};
		requestQueue.add(jsonObjectRequest);
		
	}
	
	/**
	 * Started by getVerificationCode(); it updates the code button every second until the 60
	 * seconds run out.
	 */
	private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
            xf_btn_get_verification_code.setClickable(false);
            // Integer division floors the remaining time, so 45600 ms shows 45秒.
            xf_btn_get_verification_code.setText((millisUntilFinished / 1000)+"秒");
        }
        @Override
        public void onFinish() {
            // Only onFinish makes the button clickable again, restoring the label 重新获取.
            xf_btn_get_verification_code.setText("重新获取");
            xf_btn_get_verification_code.setClickable(true);
        }
    }

	/**
	 * Closes whichever dialog the last builder() created, and does nothing before any builder()
	 * call.
	 */
	public static void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}



}
