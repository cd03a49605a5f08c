/*
 * Shows a real-name verification form inside the login activity's view stack, sends the entered
 * name and ID number to the server, and then logs in again with stored credentials.
 * startRealRequest checks the input and the network, builds a request map from the ObvifenBaseInfo
 * singleton and runs it in an SdkAsyncTask. On code 1000 it marks verification as done, stores the
 * returned "cm" value and calls StartLogin. Cancel and the close button share one path: a
 * mandatory verification only finishes the activity, otherwise the stored login is replayed. Flags
 * kept in CommMessage (open-real, have-real, must, cc-to-bind) are read and written across these
 * steps, and the stored login map is cleared before each replay.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证替换界面
 *
 */
public class CCRealView extends BaseView {

    String bind_acount = "";
    String ucode = "";
    /**
     * Holds the most recent login task; each StartLogin call replaces it with a new one.
     */
    SdkAsyncTask<String> loginSyncTask = null;
    /**
     * Holds the most recent verification task; each startRealRequest that reaches the request
     * replaces it.
     */
    SdkAsyncTask<String> RealSyncTask = null;
    Context mContext;
    private EditText real_people_name;
    private EditText real_people_sign;
    private EditText li_peoplename;
    private EditText li_peoplesign;
    private Button ok_btn;
    private Button cancle_btn;
    private TextView replace_bind;
    private LoginActivity ownerActivity;
    IActivityManager activityMgr;
    private Button closebtn;

    /**
     * Obtained once in the constructor and shared by the two sample-field focus listeners.
     */
    ClipboardManager clipboard;

    public CCRealView(Context context, IActivityManager manager) {
        super(context, ResUtil.getLayoutId(context, "nomust_real_view"));
        mContext = context;
        activityMgr = manager;
        // The manager must be a LoginActivity, or this cast throws ClassCastException; the same
        // object finishes the flow and owns both async tasks.
        ownerActivity = (LoginActivity) manager;
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
    }

    /**
     * Clears the open-real flag first and sets it back to true only when the server answers with
     * code 0 and a non-empty user-info message, so any failure leaves it false.
     */
    private void StartLogin(final String uname, final String password) {
        CommMessage.SetOpenReal(false);
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(mContext,
                uname, password, "login");
        // buildParams can return null; then only a toast is shown and no request is sent.
        if (params == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
        } else {
            loginSyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    return HttpReq.doRequest(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null result is turned into an empty string, so both fall into the "no
                    // network" toast below.
                    if (result == null) {
                        result = "";
                    }
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject loginobj = new JSONObject(result);
                            int loginstatus = loginobj.getInt("code");
                            String loginmsg = loginobj.getString("message");
                            // Code 0 means success; the "message" field then carries a nested JSON
                            // string holding uid, ticket, time and auid.
                            if (loginstatus == 0) {
                                /*******查询当前用户账号或者设置二次签名************/
                                CommMessage.GetSelectsign(mContext, ownerActivity);
                                if (loginmsg != null && !loginmsg.equals("")) {
                                    JSONObject userinfo = new JSONObject(loginmsg);
                                    if (userinfo != null) {
                                        String uid = userinfo.optString("uid");
                                        String ticket = userinfo.optString("ticket");
                                        String loginTime = userinfo.optString("time");
                                        CommMessage.SetOpenReal(true);
                                        // A failure while storing auid is only logged and does not
                                        // stop the success notification below.
                                        try {
                                            CommMessage.SetApuId(userinfo.optString("auid"));
                                        } catch (Exception ex) {
                                            Log.e("SdkApuid", "SdkApuid is null");
                                            ex.printStackTrace();
                                        }
                                        LoginActivity.staticnotifyLoginSuccess(new QdLoginResult(uid, uname, ticket, loginTime, "0", ""));
                                    }
                                }
                            } else {

                                // Known server error keys map to fixed toasts; any other message
                                // text is shown as it arrives.
                                if (loginmsg.equals("empty_user")) {
                                    Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_LONG).show();
                                } else if (loginmsg.equals("err_user_or_err_pwd")) {
                                    Toast.makeText(mContext, "用户或密码错误", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, loginmsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
                    }
                }

                // Cancellation does nothing, so flags already changed by this method stay as they
                // are.
                @Override
                protected void onCancelled() {

                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

            };
            loginSyncTask.execute();
        }
    }

    private void initView() {
        real_people_name = (EditText) findViewById(ResUtil.getId(mContext, "cc_name_real_line"));
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the full screen in landscape.
        real_people_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        real_people_sign = (EditText) findViewById(ResUtil.getId(mContext, "cc_real_people_sign"));
        real_people_sign.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        //获得焦点时把示例姓名和身份证号复制到剪贴板
        li_peoplename = (EditText) findViewById(ResUtil.getId(mContext, "cc_real_user_copy"));
        // Each time this sample field gains focus, a fixed sample name goes to the clipboard and a
        // toast confirms it; losing focus does nothing.
        li_peoplename.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
                    ClipData clip = ClipData.newPlainText("label", "张三");
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
        li_peoplesign = (EditText) findViewById(ResUtil.getId(mContext, "cc_real_people_copy"));
        // Same as the name field, but puts a fixed sample ID number on the clipboard.
        li_peoplesign.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
                    ClipData clip = ClipData.newPlainText("label", "110101199001010000");
                    clipboard.setPrimaryClip(clip);
                }
            }
        });


        ok_btn = (Button) findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
        // The confirm, cancel, replace and close views all use this view as listener and are told
        // apart in onClick by resource id.
        ok_btn.setOnClickListener(this);
        cancle_btn = (Button) findViewById(ResUtil.getId(mContext, "cc_real_cancle"));
        cancle_btn.setOnClickListener(this);
        replace_bind = (TextView) findViewById(ResUtil.getId(mContext, "replace_to_mb"));
        replace_bind.setOnClickListener(this);
        //如果为纯认证
        if (CommMessage.getcctobind() == false) {
            replace_bind.setVisibility(View.GONE);
        }
        //纯认证窗口小X
        closebtn = (Button) findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
        closebtn.setOnClickListener(this);
    }

    /**
     * 提交实名认证请求
     */
    public void startRealRequest() {
        // Trimming means input made only of whitespace counts as empty and is rejected.
        String peoname = real_people_name.getText().toString().trim();
        String peosign = real_people_sign.getText().toString().trim();
        final String realtype = CommMessage.getRealType();

        if (peoname == null
                || peosign == null
                || peoname.equals("")
                || peosign.equals("")) {
            Toast.makeText(mContext, "姓名或身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The network is checked before any request map is built, so nothing is sent while
        // offline.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg("当前网络无连接");
            return;
        }
        String userName = ObvifenBaseInfo.getInstance().getYuanpfusername();
        String passWord = ObvifenBaseInfo.getInstance().getYuanpassword();
        // Combines the entered name and ID with the stored credentials and the real type; a null
        // map means the inputs could not be assembled.
        final Map<String, String> regMap = ObvifenBaseInfo.getInstance().getRealRequestMap(mContext, peoname, peosign, userName, passWord, realtype);
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
        } else {
            RealSyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    return HttpReq.doRealRequest(regMap);
                }

                @Override
                protected void onPostExecute(String result) {
                    // Logs the raw response, printing "null" when there is none.
                    Log.e("test", String.valueOf(result));
                    if (result == null) {
                        result = "";
                    }
                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int code = jsonObj.getInt("code");
                            // 1000 is success, 1001 to 1008 map to fixed toasts, and any other
                            // code shows the server's "message" field.
                            if (code == 1000) {
                                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
                                // Clears the have-real flag and keeps the returned "cm" value
                                // before logging in again.
                                CommMessage.SetHaverReal(false);
                                CommMessage.setCmCert(jsonObj.optString("cm"));
                                //修改完成后登陆
                                Map<String, String> logmessage = ObvifenBaseInfo.getInstance().GetLoginAuMess();
                                // Without stored login info no login is attempted, but the
                                // activity is still finished below.
                                if (logmessage != null) {
                                    String username = logmessage.get("plat_user_name").toString();
                                    String password = logmessage.get("password");
                                    CommMessage.SetOpenReal(false);
                                    // The stored login map is cleared before StartLogin, so the
                                    // same credentials cannot be replayed twice.
                                    ObvifenBaseInfo.getInstance().clearLogMap();
                                    StartLogin(username, password);
                                }
                                // finish is called right after the login task is started, not when
                                // it completes.
                                ownerActivity.finish();
                            } else if (code == 1001) {
                                Toast.makeText(mContext, "操作被静止", Toast.LENGTH_LONG).show();
                            } else if (code == 1002) {
                                Toast.makeText(mContext, "签名错误", Toast.LENGTH_LONG).show();
                            } else if (code == 1003) {
                                Toast.makeText(mContext, "空参数错误", Toast.LENGTH_LONG).show();
                            } else if (code == 1004) {
                                Toast.makeText(mContext, "无效的身份", Toast.LENGTH_LONG).show();
                            } else if (code == 1005) {
                                Toast.makeText(mContext, "无效的用户名", Toast.LENGTH_LONG).show();
                            } else if (code == 1006) {
                                Toast.makeText(mContext, "无效的密码", Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(mContext, "姓名格式错误", Toast.LENGTH_LONG).show();
                            } else if (code == 1008) {
                                Toast.makeText(mContext, "帐号已实名", Toast.LENGTH_LONG).show();
                            } else {
                                // getString throws if "message" is absent; the catch below then
                                // handles it.
                                String message = jsonObj.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Any JSON failure here only logs and prints the trace; the user sees
                            // no toast.
                            Log.d("BindPhone", "registed phone returns error msg");
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                protected void onCancelled() {

                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }
            };
            RealSyncTask.execute();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a redraw once the view is attached.
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        // Each comparison resolves a resource id by name through ResUtil on every click and tests
        // them in order.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "cc_real_confirm")) {
            startRealRequest();
        } else if (id == ResUtil.getId(mContext, "cc_real_cancle")) {
            // Cancel clears the have-real flag whether or not verification is mandatory.
            CommMessage.SetHaverReal(false);
            // When verification is mandatory, cancelling shows a notice and finishes without
            // logging in.
            if (CommMessage.getccrealmust()) {
                //强制实名认证
                Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，请您登记身份信息", Toast.LENGTH_LONG).show();
                ownerActivity.finish();
            } else {
                //非强制实名认证
                Map<String, String> logmessage = ObvifenBaseInfo.getInstance().GetLoginAuMess();
                if (logmessage == null) {
                    Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
                    ObvifenBaseInfo.getInstance().clearLogMap();
                    ownerActivity.finish();
                } else {
                    String username = logmessage.get("plat_user_name").toString();
                    String password = logmessage.get("password");
                    ObvifenBaseInfo.getInstance().clearLogMap();
                    StartLogin(username, password);
                    ownerActivity.finish();
                }
            }
        } else if (id == ResUtil.getId(mContext, "replace_to_mb")) {
            // Pushes the phone-binding view onto the stack with the same stored credentials the
            // verification request uses.
            String userName = ObvifenBaseInfo.getInstance().getYuanpfusername();
            String passWord = ObvifenBaseInfo.getInstance().getYuanpassword();
            activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,
                    userName, passWord));
        } else if (id == ResUtil.getId(mContext, "cancle_new_real_cc")) {
            // The close button repeats the cancel button's logic step for step.
            CommMessage.SetHaverReal(false);
            if (CommMessage.getccrealmust()) {
                //强制实名认证
                Toast.makeText(mContext, "根据国家规定，为保障您的合法权益，请您登记身份信息", Toast.LENGTH_LONG).show();
                ownerActivity.finish();
            } else {
                //非强制实名认证
                Map<String, String> logmessage = ObvifenBaseInfo.getInstance().GetLoginAuMess();
                if (logmessage == null) {
                    Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
                    ObvifenBaseInfo.getInstance().clearLogMap();
                    ownerActivity.finish();
                } else {
                    String username = logmessage.get("plat_user_name").toString();
                    String password = logmessage.get("password");
                    ObvifenBaseInfo.getInstance().clearLogMap();
                    StartLogin(username, password);
                    ownerActivity.finish();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
