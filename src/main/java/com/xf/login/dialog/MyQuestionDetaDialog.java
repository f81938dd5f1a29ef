/*
 * Shows a modal detail view of one support question the player submitted, loads that question from
 * the server, and lets the player rate a finished answer or send a follow-up message. Callers
 * construct it with a Context, call builder() to inflate the layout, wire the listeners and create
 * the Dialog, then call setQuestionId(), which stores the id and immediately sends the detail
 * request, and finally show(). The detail callback fills the views and picks which panels are
 * visible from the question's status code. It also sets isSubmit, which decides whether star taps
 * still change the rating. builder() has to run before setQuestionId(), because the callbacks
 * write to the views that builder() looks up, and the rating and follow-up posts both reuse the
 * stored mQuestionId.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.xf.login.Constant;
import com.xf.login.bean.GmccInfo;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyQuestionDetaDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Read in the constructor and used only in builder(), to size the panel as a fraction of the
     * screen.
     */
    private Display display;
    /**
     * Root panel, looked up under the resource name "xf_ll_cotact_gm". builder() replaces its
     * layout params to give the panel its size for the current orientation.
     */
    private LinearLayout xf_view_my_question_deta;
    private TextView xf_tv_title;
    private TextView xf_tv_name;
    private TextView xf_tv_id;
    private TextView xf_tv_service;
    private TextView xf_tv_pname;
    private TextView xf_tv_time;
    private TextView xf_tv_answer;
    private TextView xf_tv_data;
    private TextView xf_tv_tishi;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private Button xf_btn_tijiao;
    private LinearLayout xf_ll_good;
    private ImageView xf_iv_star1;
    private ImageView xf_iv_star2;
    private ImageView xf_iv_star3;
    private ImageView xf_iv_star4;
    private ImageView xf_iv_star5;
    private LinearLayout xf_ll_replenish;
    private EditText xf_etx_replenish;
    private Button xf_btn_replenish_tijiao;
    private LinearLayout xf_ll_replenish_data;
    private TextView xf_tv_replenish_data;
    private LinearLayout xf_ll_replenish_answer;
    private TextView xf_tv_replenish_answer;
    /**
     * Set only by setQuestionId(). It is sent as "id" in the detail request and as "issueId" in
     * the rating and follow-up requests, and it stays null until setQuestionId() is called.
     */
    private String mQuestionId;
    /**
     * The rating is kept as a string because it is put straight into the request map. Submitting
     * without tapping a star sends "5". StarSwitch overwrites it with "1" to "5".
     */
    private String RatingCount = "5";
    /**
     * Becomes true after a successful rating post, or when the server reports that the question
     * already has a rating. While it is true, StarSwitch ignores taps, so the stars keep showing
     * the recorded level.
     */
    private boolean isSubmit=false;

    public MyQuestionDetaDialog(Context context) {
        this.context = context;
        // Only the default display is kept from the WindowManager, for sizing the panel later.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every view is found by resource name through XFGetIDUtlis rather than by a generated id, so
     * each name must exist in the layout. Returns this so calls can be chained before
     * setQuestionId() and show().
     */
    public MyQuestionDetaDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_my_question_deta"), null);

        xf_view_my_question_deta = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_cotact_gm"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
        xf_tv_name = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_name"));
        xf_tv_id = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_id"));
        xf_tv_service = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_service"));
        xf_tv_pname = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_pname"));
        xf_tv_time = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_time"));
        xf_tv_answer = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_answer"));
        xf_tv_data = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_data"));
        xf_tv_tishi = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_tishi"));
        xf_btn_tijiao = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_tijiao"));
        xf_ll_good = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_good"));
        xf_iv_star1 = view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_star1"));
        xf_iv_star2 = view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_star2"));
        xf_iv_star3 = view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_star3"));
        xf_iv_star4 = view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_star4"));
        xf_iv_star5 = view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_star5"));
        xf_ll_replenish = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_replenish"));
        xf_etx_replenish = view.findViewById(XFGetIDUtlis.getId(context,"xf_etx_replenish"));
        xf_btn_replenish_tijiao = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_replenish_tijiao"));
        xf_ll_replenish_data = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_replenish_data"));
        xf_tv_replenish_data = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_replenish_data"));
        xf_ll_replenish_answer = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_replenish_answer"));
        xf_tv_replenish_answer = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_replenish_answer"));

        xf_tv_title.setText("我的问题");
        // Evaluation submit and follow-up submit each send their own network request. Neither
        // checks for an earlier request still in flight.
        xf_btn_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Submit_evaluation();
            }
        });
        xf_btn_replenish_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Submit_replenish();
            }
        });
        // Each star passes its position, 1 to 5, to StarSwitch.
        xf_iv_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarSwitch(1);
            }
        });
        xf_iv_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarSwitch(2);
            }
        });
        xf_iv_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarSwitch(3);
            }
        });
        xf_iv_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarSwitch(4);
            }
        });
        xf_iv_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarSwitch(5);
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when XfUtlisApplication.isFastClick() returns true, so a rapid
                // second tap does not call dismiss again.
                if (XfUtlisApplication.isFastClick()) return;
                dialog.dismiss();
            }
        });

        // The button and the layout above do the same thing. These two are the only ways to close
        // the dialog, because touches outside are disabled below.
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) return;
                dialog.dismiss();
            }
        });

        // The dialog theme is also looked up by resource name.
        int id = XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle");
        dialog = new Dialog(context, id);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When Constant.ORIENTATION is true the panel takes 60% of the width and 75% of the
        // height, otherwise 90% and 40%. For example, on a 1920x1080 display with true, the panel
        // is (int)1152.0 x (int)810.0 = 1152x810, and the casts drop any fraction.
        if (Constant.ORIENTATION == true) {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    //星星切换
    private void StarSwitch(int i) {
        // Once a rating is submitted or loaded, taps no longer change the stored rating or the
        // star images.
        if(isSubmit){
            return;
        }
        // For example, i = 3 is stored as "3", which Submit_evaluation sends as "elvl".
        RatingCount = i + "";
        // Only stars 2 to 5 are redrawn, and star1 keeps the background the layout gives it. With
        // i = 3, stars 2 and 3 get "xf_star" and stars 4 and 5 get "xf_star_empty".
        xf_iv_star2.setBackgroundResource(XFGetIDUtlis.getDrawableId(context,i >= 2 ? "xf_star" : "xf_star_empty"));
        xf_iv_star3.setBackgroundResource(XFGetIDUtlis.getDrawableId(context,i >= 3 ? "xf_star" : "xf_star_empty"));
        xf_iv_star4.setBackgroundResource(XFGetIDUtlis.getDrawableId(context,i >= 4 ? "xf_star" : "xf_star_empty"));
        // Inside the 1 to 5 range, i == 5 gives the same result as i >= 5.
        xf_iv_star5.setBackgroundResource(XFGetIDUtlis.getDrawableId(context,i == 5 ? "xf_star" : "xf_star_empty"));
    }

    //提交评价
    private void Submit_evaluation() {
        // appKey goes in the headers. The body carries appId, the question id and the current
        // rating string.
        Map headerMap = new HashMap<>();
        headerMap.put("appKey", Constant.APPKEY);
        Map dataMap = new HashMap<>();
        dataMap.put("appId", Constant.APPID);
        dataMap.put("issueId", mQuestionId);
        dataMap.put("elvl", RatingCount);

        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        // Posts dataMap with headerMap to LOGIN_ISSUEEVALUATE and passes the result to the
        // listener as a LoginBean.
        FastJsonVolleyPost postRequest = new FastJsonVolleyPost(Constant.LOGIN_ISSUEEVALUATE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        // Only errorcode "200" counts as success. It hides the submit button and
                        // sets isSubmit so the stars lock. Any other code leaves the UI as it was,
                        // so the player can submit again.
                        if (loginbean.getErrorcode().equals("200")) {
                            xf_tv_tishi.setText("感谢您对我们的支持！");
                            xf_btn_tijiao.setVisibility(View.GONE);
                            isSubmit=true;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, dataMap, headerMap);
        // In Volley's DefaultRetryPolicy these arguments are a 500000 ms initial timeout, 1 retry
        // and a backoff multiplier of 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(postRequest);
    }

    //提交补充问题
    private void Submit_replenish() {
        // This request sends a JSON body with issueId and msgContext, while appId goes in the
        // query string.
        Map<String,String> map = new HashMap<>();
        map.put("issueId",mQuestionId);
        // The text is trimmed before the check, so input that is only spaces counts as empty. In
        // that case a warning dialog appears and no request is sent.
        if(TextUtils.isEmpty(xf_etx_replenish.getText().toString().trim())){
            new WarmPromptDialog(context).builder()
                    .setMsg("补充描述不能为空")
                    .setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return;
        }else{
            map.put("msgContext",xf_etx_replenish.getText().toString().trim());
        }
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        JSONObject object = new JSONObject(map);
        // Volley's JsonObjectRequest sends the JSONObject built from the map as the POST body, and
        // delivers the reply as a JSONObject.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_GMCCSUBMIT+ "?appId="+Constant.APPID, object,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The JSONObject reply is turned back into a string and parsed with fastjson, so
                // it is checked the same way as the LoginBean replies.
                LoginBean bean = JSON.parseObject(String.valueOf(response), LoginBean.class);
                if ("200".equals(bean.getErrorcode())) {
                    if (bean.getErrorcode().equals("200")) {
                        xf_ll_replenish.setVisibility(View.GONE);
                        xf_ll_replenish_data.setVisibility(View.VISIBLE);
                        // The text is copied from the input into the display view before the input
                        // is cleared below. If the two steps were swapped, the display would show
                        // an empty string.
                        xf_tv_replenish_data.setText(xf_etx_replenish.getText().toString().trim());

                        xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                        // A newly sent follow-up has no answer yet, so it gets the pending label
                        // and the red-tinted colour, the same as status "0" in initdata.
                        xf_tv_replenish_answer.setText("未处理");
                        xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                        xf_etx_replenish.setText("");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("appKey", Constant.APPKEY);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Public, so it can be called again to refresh the dialog. It posts the question id to
     * LOGIN_ISSUEPLS and fills the views from the first entry of the returned list.
     */
    public void initdata(){
        Map headerMap = new HashMap<>();
        headerMap.put("appKey", Constant.APPKEY);
        Map dataMap = new HashMap<>();
        dataMap.put("appId", Constant.APPID);
        dataMap.put("id", mQuestionId);

        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost postRequest = new FastJsonVolleyPost(Constant.LOGIN_ISSUEPLS, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        // Only the first entry is read. The list must not be empty, because get(0)
                        // on an empty list throws IndexOutOfBoundsException inside the callback.
                        Info info = loginbean.getIssueParticulars().get(0);
                        xf_tv_name.setText(info.getAppName());
                        // This field shows the value stored in SPUtils under "nickname|xfyx",
                        // defaulting to "", not a value from the response.
                        xf_tv_id.setText((String) SPUtils.get(context, "nickname|xfyx", ""));
                        xf_tv_service.setText(info.getServerName());
                        xf_tv_pname.setText(info.getPlayerName());
                        // The status string selects the layout. "0" shows the creation time with
                        // no rating panel. "1" shows the answer and opens the follow-up input. "2"
                        // shows the answer and any follow-up message. "3" shows the rating panel
                        // and both follow-up messages. Any other code only gets the description
                        // set at the end.
                        if(info.getStatus().equals("0")){
                            // 未处理
                            xf_ll_good.setVisibility(View.GONE);
                            xf_tv_time.setText(info.getCreateTime());
                            xf_tv_answer.setText("未处理");
                            xf_tv_answer.setTextColor(Color.parseColor("#ffee908a"));
                        }else if(info.getStatus().equals("1")){
                            // 已处理 未评价
                            xf_tv_time.setText(info.getFinishTime());
                            // A result that is empty, or that is the literal text "null", gets a
                            // fixed thank-you message instead.
                            if("null".equals(info.getResult())||TextUtils.isEmpty(info.getResult())){
                                xf_tv_answer.setText("谢谢支持！");
                            }else{
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);
                            xf_ll_replenish.setVisibility(View.VISIBLE);
                        }else if(info.getStatus().equals("2")){
                            // 补充问题
                            xf_tv_time.setText(info.getFinishTime());
                            if("null".equals(info.getResult())||TextUtils.isEmpty(info.getResult())){
                                xf_tv_answer.setText("谢谢支持！");
                            }else{
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);

                            // Only entries of type "0" are shown. If several exist, each one
                            // overwrites the text of the one before, so the last entry wins.
                            List<GmccInfo> gmccmsg = info.getGmccMsg();
                            for(GmccInfo gmccInfo:gmccmsg){
                                if(gmccInfo.getType().equals("0")){
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccInfo.getMsgContext());
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_answer.setText("未处理");
                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                                }
                            }
                        }else if(info.getStatus().equals("3")){
                            // 完成
                            xf_tv_time.setText(info.getFinishTime());
                            if("null".equals(info.getResult())||TextUtils.isEmpty(info.getResult())){
                                xf_tv_answer.setText("谢谢支持！");
                            }else{
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.VISIBLE);
                            // An evaluate level of "0" means no rating has been given yet, so the
                            // submit button appears and the stars stay clickable.
                            if(info.getEvaluateLevel().equals("0")){
                                xf_tv_tishi.setText("您好，如果对本次服务满意的话，请您给客服妹妹一个支持哦！");
                                xf_btn_tijiao.setVisibility(View.VISIBLE);
                                isSubmit=false;
                            }else{
                                xf_tv_tishi.setText("感谢您对我们的支持！");
                                xf_btn_tijiao.setVisibility(View.GONE);
                                // StarSwitch runs before isSubmit is set to true, because
                                // StarSwitch returns at once while isSubmit is true.
                                // Integer.valueOf throws NumberFormatException if the level is not
                                // a whole number.
                                StarSwitch(Integer.valueOf( info.getEvaluateLevel()));
                                isSubmit=true;
                            }
                            List<GmccInfo> gmccmsg = info.getGmccMsg();
                            // Type "0" is the player's follow-up text and type "1" is the reply to
                            // it. A reply that is empty or the literal "null" gets the thank-you
                            // text.
                            for(GmccInfo gmccInfo:gmccmsg){
                                if(gmccInfo.getType().equals("0")){
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccInfo.getMsgContext());
                                }else if(gmccInfo.getType().equals("1")){
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    if("null".equals(gmccInfo.getMsgContext())||TextUtils.isEmpty(gmccInfo.getMsgContext())){
                                        xf_tv_replenish_answer.setText("谢谢支持！");
                                    }else{
                                        xf_tv_replenish_answer.setText(gmccInfo.getMsgContext());
                                    }

                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ff555555"));
                                }
                            }
                        }
                        // The question description is set for every status, including ones not
                        // matched above.
                        xf_tv_data.setText(info.getDescribes());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, dataMap, headerMap);
        // Uses the same 500000 ms timeout and single retry as the rating request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(postRequest);
    }

    /**
     * Stores the id and then starts the detail request straight away, so builder() must already
     * have run. Returns this so show() can be chained.
     */
    public MyQuestionDetaDialog setQuestionId(String questionId) {
        this.mQuestionId=questionId;
        initdata();
        return this;
    }

    /**
     * Needs builder() to have been called first. Otherwise dialog is still null.
     */
    public void show() {
        dialog.show();
    }
}
