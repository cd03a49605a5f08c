/*
 * Runs the phone-number registration screen, where the user enters a phone number, requests an SMS
 * code, then submits the code with a password. doBindCodeRequest validates the input, builds the
 * request map for either step and runs it on an SdkAsyncTask. A "get_code_success" reply locks the
 * phone field and starts a Timer, whose ticks the Handler turns into a countdown on the send
 * button. A "register_success" reply records the authentication flags and calls RegisterSuccess,
 * which logs in with the same credentials, saves the account and either finishes the login
 * activity or routes to real-name views. onClick ignores rapid taps and dispatches by view id, and
 * the other-register button uses BeRegisterCheck to ask the server which registration view to
 * push.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.login.AgreementActivity;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Functional description: 手机注册页
 */
public class RegisterMobilePrev extends BaseView {
    /**
     * Fixed width of this view in dip; the height constant below is wrap-content, so the height
     * follows the layout's contents.
     */
    public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;

    public static final int REGISTER_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Holds whichever of the phone-register task or the auto-login task was started last, because
     * both assignments overwrite it; stopSyncTask cancels only this reference.
     */
    SdkAsyncTask<String> registerAsyncTask = null;
    /**
     * Cancelled by stopSyncTask when it is non-null.
     */
    SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;

    /**
     * Time in milliseconds of the last tap seen by onClick, used for its 1500 ms throttle;
     * rejected taps update it too.
     */
    private long lastTime = 0;

    Context mContext = null;

    /**
     * The view-stack host that pushes and pops views and shows toasts; the constructor also casts
     * it to LoginActivity, so it must be one.
     */
    IActivityManager activityMgr = null;

    private EditText mobile_username_input = null;

    private EditText mobile_password_input = null;
    private EditText mobile_mess_input = null;
    private Button SendMess = null;
    private Button UserRegistBtn = null;
    private TextView registsure = null;
    private TextView registcancle = null;
    private Button agree_agreemrnt = null;
    private TextView agree_agreemrnt_message = null;
    SdkAsyncTask<String> bbregisterTask;
    /**
     * Created in the constructor, so it uses the constructor thread's Looper; the Timer thread
     * posts countdown ticks here so that the button text is changed on that thread.
     */
    Handler handler;
    SdkAsyncTask<String> registerPhoneAsyncTask;
    String generatedAccount;
    SdkAsyncTask<String> loginSyncTask = null;
    private LoginActivity ownerActivity;
    /**
     * State of the agreement check button, starting as agreed; onClick flips it and
     * doBindCodeRequest refuses to send while it is false.
     */
    private boolean isagree = true;
    DBHelper dbHelper;
    /**
     * A new Timer is made on each successful code request; the Handler cancels it once the
     * countdown reaches zero.
     */
    Timer timer;
    /**
     * Set to true when the register reply's authenticate value is 1, 2 or 3; the login callback
     * reads it to choose the real-name route and resets it to false on that route.
     */
    private boolean isauthenticate = false;
    /**
     * String form of the register reply's authenticate value, "0" until a registration succeeds;
     * the login callback may rewrite it to "3" to select the CCRealView route.
     */
    private String authensign = "0";
    /**
     * The last kind passed to doBindCodeRequest from onClick: 0 requests a code, 1 registers.
     */
    private int Saction;

    /**
     * The super call inflates the layout by resource name, so initButton and initView can only
     * find their views after it; both must run before any click or Handler message touches the
     * buttons.
     */
    public RegisterMobilePrev(Context context, IActivityManager activityMgr) {
        super(context, ResUtil.getLayoutId(context,
                "obvifen_registered_mobileprev"));
        this.mContext = context;
        this.activityMgr = activityMgr;
        // Throws ClassCastException if the manager is not a LoginActivity; ownerActivity is later
        // given to every async task and is finished after a login.
        this.ownerActivity = (LoginActivity) activityMgr;
        // Shared DBHelper instance that the login callback uses to insert or update the stored
        // account.
        dbHelper = DBHelper.getInstance(getContext());
        initButton();
        initView();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // msg.what carries the seconds left, e.g. 55 gives "请55秒后重试" and 5 gives "请05秒后重试"
                // because %02d pads to two digits.
                if (msg.what > 0) { // 显示验证码发送倒计时
                    SendMess.setText(String.format("请%02d秒后重试", msg.what));
                } else {
                    // Reaching zero ends the countdown: the button is re-enabled with the retry
                    // text and the timer is cancelled.
                    SendMess.setText("重新获取");
                    SendMess.setEnabled(true);
                    // Without this cancel the TimerTask would keep counting into negative values
                    // and land in this branch every second.
                    timer.cancel();
                }
            }
        };
    }

    // 校验是否被注册
    private void BeRegisterCheck() {
        // Asks the server whether phone binding is forced for registration. Result "0" pushes
        // RegisterNormalPrev, any other non-empty result pushes BBRegister, and an empty result
        // (params were null) pushes nothing.
        bbregisterTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                String result = "";
                // When the parameter map cannot be built, the task returns the empty string, so
                // onPostExecute pushes no view.
                Map<String, String> params = ObvifenBaseInfo.getInstance()
                        .RegisterWparams(mContext);

                if (params == null) {
                    activityMgr.showToastMsg("请求数据为空，请重试");
                    return result;
                }
                // Blocking request, run inside doInBackground so it stays off the UI thread.
                String returnString = HttpReq.doRequestTimeout(
                        HttpReq.requestBBregisterR, params, 3);

                try {
                    JSONObject jobj = new JSONObject(returnString);
                    int resultCode = jobj.getInt("status_code");

                    // status_code 1000 stores register way "0" and yields "0"; 1010 stores "1" and
                    // yields "1". These results drive onPostExecute and later calls to
                    // CommMessage.getRegisterWay in onClick.
                    if (resultCode == 1000) {
                        Log.e("sdkll", "查询成功，不需强制绑定手机号");
                        CommMessage.setRegisterWay("0"); // 不需要强制
                                                         // 0：普通注册入口 1：BB注册入口
                        result = "0";
                    } else if (resultCode == 1010) {
                        Log.e("sdkll", "查询成功，需要强制绑定手机号");
                        CommMessage.setRegisterWay("1"); // 需要强制
                        result = "1";
                    } else {
                        // Any other status shows the server's msg_cn text and still yields "1", so
                        // the BBRegister view is pushed.
                        String returnMessage = jobj.getString("msg_cn");
                        activityMgr.showToastMsg(returnMessage);
                        result = "1";
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is logged and also yields "1", so the
                    // BBRegister view is pushed as well.
                    Log.e("sdkll", "getRegisterWW return string is:"
                            + returnString);
                    result = "1";
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(String result) {
                // Guards against the empty result produced when the request parameters were null.
                if (result != null && !result.equals("")) {
                    if (result.equals("0")) {
                        // 先不强制
                        RegisterNormalPrev registernorprev = new RegisterNormalPrev(
                                mContext, activityMgr);
                        activityMgr.pushViewToStack(registernorprev);
                    } else {
                        BBRegister bbregister = new BBRegister(mContext,
                                activityMgr);
                        activityMgr.pushViewToStack(bbregister);
                    }
                }

            }
        };
        bbregisterTask.execute();
    }

    /**
     * Logs in with the phone number and password that were just registered, using the "login"
     * parameter set; the reply is handled in onPostExecute on the owner activity.
     */
    private void RegisterSuccess(String uid, String uname, String upass) {
        // 注册成功后，自动登录游戏
        final Map<String, String> params = ObvifenBaseInfo.getInstance()
                .buildParams(getContext(), uname, upass, "login");

        // If the login parameters cannot be built, only a toast is shown and no task starts.
        if (null == params) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
        } else {
            loginSyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    return HttpReq.doRequest(params);
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null reply is turned into "" so the log upload below can use it, and the
                    // next check reports it as a network error.
                    if (result == null) {
                        result = "";
                    }

                    // When logging is switched on ("1"), the request map and the raw reply are
                    // uploaded under the "login" tag.
                    if (QdSdkManager.open_log.equals("1")) {
                        QdUploadLogManager.Upload(getContext(),
                                params.toString(), result,
                                "login");
                    }

                    if (null == result || "".equals(result)) {
                        activityMgr.showToastMsg(ResourceUtil
                                .getStringFromRes(
                                        getContext(),
                                        ResUtil.getStringId(mContext,
                                                "obvifen_netwrok_error")));
                    } else {
                        String mess = null;

                        // The reply has a top-level code and message, and on code 0 the message is
                        // itself a JSON string holding uid, ticket, time, need_bind, cm,
                        // change_authenticate_table, pass_authenticate and auid. The optX getters
                        // return "" or 0 for absent keys.
                        try {
                            JSONObject data = new JSONObject(result);
                            int resultCode = data.getInt("code");
                            mess = data.getString("message");
                            if (resultCode == 0) {
                                if (mess != null && !mess.equals("")) {
                                    JSONObject jobj = new JSONObject(mess);
                                    if (jobj != null) {
                                        String loginUid = jobj
                                                .optString("uid");
                                        String loginToken = jobj
                                                .optString("ticket");
                                        String LoginTime = jobj
                                                .optString("time");
                                        int need_bindphone = jobj
                                                .optInt("need_bind");
                                        /* CM参数 */
                                        String CM_json = jobj.optString("cm");
                                        CommMessage.setCmCert(CM_json);
                                        int ChangeAuthenticate = jobj
                                                .optInt("change_authenticate_table");

                                        int MBR = jobj
                                                .optInt("pass_authenticate");
                                        // MBR is stored as a string; when it equals 1, the
                                        // real-name routing further down is skipped.
                                        CommMessage.SetMBR(MBR + "");

                                        try {
                                            CommMessage.SetApuId(jobj
                                                    .optString("auid"));
                                        } catch (Exception e) {
                                            Log.e("SdkApuid", "SdkApuid is null");
                                            e.printStackTrace();
                                        }
                                        // The account is saved twice: as a DBHelper row marked for
                                        // auto-login (updated if present, inserted otherwise), and
                                        // in AccountHelper's local account list.
                                        DBHelper.SDK_ACCOUNT pref_account = new DBHelper.SDK_ACCOUNT();
                                        pref_account.auto_login = 1;
                                        pref_account.user_name = uname;
                                        pref_account.user_password = upass;
                                        pref_account.is_valid = AccountHelper.ACCOUNT_VALID;
                                        pref_account.user_id = loginUid;

                                        AccountHelper.Local_Account local_account = new AccountHelper.Local_Account();

                                        local_account.username = uname;
                                        local_account.password = upass;
                                        local_account.isValid = AccountHelper.ACCOUNT_VALID;
                                        AccountHelper
                                                .updateLocalAccounts(local_account);
                                        if (dbHelper
                                                .isAccountPresent(pref_account)) {
                                            dbHelper.updateAccount(pref_account);
                                        } else {
                                            dbHelper.insertNewAccount(pref_account);
                                        }

                                        CommMessage.GetSwitchCode(mContext,
                                                ownerActivity);

                                        final QdLoginResult loginResult = new QdLoginResult(
                                                loginUid, uname, loginToken,
                                                LoginTime, "0",
                                                need_bindphone + "");

                                        // These CommMessage flags are reset to defaults on every
                                        // successful login before the rules below adjust them.
                                        CommMessage.setcctobind(false);
                                        CommMessage.setcctoreal(true);

                                        CommMessage.setccbindlogin("0");
                                        CommMessage.setccrealmust(false);
                                        // ccbindlogin becomes "1" (with ccrealmust true) for
                                        // authensign "1" and change flag 1, or "2" for any
                                        // authenticated registration with change flag 0; otherwise
                                        // it stays "0". This check reads authensign before the
                                        // step below may rewrite it to "3".
                                        if (authensign.equals("1")
                                                && ChangeAuthenticate == 1) {
                                            CommMessage.setccbindlogin("1");
                                            CommMessage.setccrealmust(true);
                                        } else if (isauthenticate
                                                && ChangeAuthenticate == 0) {
                                            CommMessage.setccbindlogin("2");
                                        }
                                        // authensign becomes "3" when need_bind is 1 or 2 with
                                        // change flag 1, or need_bind is 0 with isauthenticate and
                                        // change flag 1. Example: authenticate 2, need_bind 0,
                                        // change 1 leads to "3".
                                        if (need_bindphone == 1
                                                || need_bindphone == 2) {
                                            if (ChangeAuthenticate == 1) {
                                                authensign = "3";
                                            }
                                        } else if (need_bindphone == 0
                                                && isauthenticate
                                                && ChangeAuthenticate == 1) {
                                            authensign = "3";
                                        }
                                        // pass_authenticate 1 reports the login result straight
                                        // away and closes the login activity.
                                        if (MBR == 1) {
                                            ownerActivity
                                                    .notifyLoginSuccess(loginResult);
                                            ownerActivity.finish();
                                        } else {
                                            CommMessage.GetSelectsign(mContext,
                                                    ownerActivity);
                                            // Only registrations whose authenticate value was 1 to
                                            // 3 take the real-name route; the rest report success
                                            // and finish.
                                            if (isauthenticate)// 游戏强制用户登录实名
                                            {
                                                CommMessage.SetHaverReal(true);
                                                CommMessage
                                                        .setRealType("register");
                                                // Passes authensign after any rewrite to "3", along
                                                // with the plain credentials.
                                                ObvifenBaseInfo.getInstance()
                                                        .SetLoginAuMess(uname,
                                                                upass, authensign);
                                                // Cleared so that a later login from this same view
                                                // does not take the real-name route again.
                                                isauthenticate = false;
                                                if (authensign != null
                                                        && authensign
                                                                .equals("3")) {// 手机号需要切换
                                                    CommMessage
                                                            .setcctobind(false);
                                                    CCRealView ccre = new CCRealView(
                                                            mContext,
                                                            activityMgr);
                                                    activityMgr
                                                            .pushViewToStack(ccre);
                                                } else {
                                                    RealCerterActivity
                                                            .start(mContext,
                                                                    null);
                                                    ownerActivity.finish();
                                                }
                                            } else {// 游戏不强制用户登录实名
                                                ownerActivity
                                                        .notifyLoginSuccess(loginResult);
                                                ownerActivity.finish();
                                            }
                                        }
                                    }
                                }
                            } else if (mess.equals("empty_user")) {
                                // Non-zero codes carry a plain error key in message; the two known
                                // keys get fixed texts, and any other message is shown as-is.
                                Toast.makeText(getContext(), "该用户不存在",
                                        Toast.LENGTH_LONG).show();
                            } else if (mess.equals("err_user_or_err_pwd")) {
                                Toast.makeText(getContext(), "用户或密码错误",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), mess,
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // An unparseable reply is only printed; the user sees no toast on this
                            // path.
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Replaces the phone-register task in the shared reference, so stopSyncTask now
            // cancels the login instead.
            registerAsyncTask = loginSyncTask; // the task that stopSyncTask cancels
            loginSyncTask.execute();
            // The waiting dialog is shown right after the login task is started.
            activityMgr.showWaitingDialog();
        }
    }

    /**
     * Binds each clickable view to this view's onClick; the ids are looked up by resource name,
     * and onClick compares against the same names.
     */
    private void initButton() {
        agree_agreemrnt = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_login_agree_sign"));
        agree_agreemrnt.setOnClickListener(this);

        agree_agreemrnt_message = (TextView) findViewById(ResUtil.getId(
                mContext, "obvifen_agreement"));
        agree_agreemrnt_message.setOnClickListener(this);

        SendMess = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_mobile_send_message"));
        SendMess.setOnClickListener(this);

        SendMess.setClickable(true);

        UserRegistBtn = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_normal_regist1"));
        UserRegistBtn.setOnClickListener(this);

        registsure = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_confirm_me"));
        registsure.setOnClickListener(this);

        registcancle = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_cancle_me"));
        registcancle.setOnClickListener(this);
    }

    /**
     * IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to full-screen extract mode
     * (typically in landscape), so the form stays visible while typing.
     */
    private void initView() {
        mobile_username_input = (EditText) findViewById(ResUtil.getId(mContext,
                "obvifen_mobile_regist_user"));
        mobile_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mobile_password_input = (EditText) findViewById(ResUtil.getId(mContext,
                "obvifen_mobile_login_password"));
        mobile_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mobile_mess_input = (EditText) findViewById(ResUtil.getId(mContext,
                "obvifen_mobile_regist_mess"));
        mobile_mess_input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    /*
     * kind 0 发送注册验证码 1 注册动作
     */
    public void doBindCodeRequest(final int kind) {

        // Checks run in order: agreement, phone format, network, and then, only for kind 1, a
        // non-empty code and the password format. A code request (kind 0) passes with an empty
        // code and password.
        final String password = mobile_password_input.getText().toString()
                .trim();
        final String uphone = mobile_username_input.getText().toString()
                .trim();
        final String code = mobile_mess_input.getText().toString().trim();
        if (!isagree) {
            Toast.makeText(getContext(), "您未同意趣炫用户协议", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        String phoneCheck = Checker
                .checkPhoneNumber(uphone, mContext);

        // Any result from Checker other than IS_OK stops the request with a toast.
        if (!phoneCheck.equals(Checker.IS_OK)) {
            Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT).show();
            return;
        } else {

            if (!NetworkImpl.isNetworkConnected(getContext())) {
                activityMgr.showToastMsg("当前网络无连接");
                return;
            }
            String passwordCheck = Checker.IS_OK;
            if (kind == 1) {
                if (code.equals("")) {
                    Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    passwordCheck = Checker
                            .checkPassword(password, mContext);

                    if (!passwordCheck.equals(Checker.IS_OK)) {
                        Toast.makeText(mContext, "密码格式有错",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // The MAC address is sent with both the code request and the registration request.
            String mac_address = ObvifenBaseInfo.getInstance()
                    .getLocalMacAddress(mContext);

            final Map<String, String> regMap;
            // kind 0 builds the code-request map from phone and MAC only; any other kind builds
            // the registration map with password and code.
            if (kind == 0) {
                regMap = ObvifenBaseInfo.getInstance()
                        .getRegistedMobileParams(getContext(), uphone,
                                mac_address);
            } else {
                regMap = ObvifenBaseInfo.getInstance()
                        .sendRegistedMobileParams(getContext(), uphone,
                                password, code, mac_address);
            }

            // A null map stops the request before any task is created.
            if (null == regMap) {
                Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                return;
            }
            registerPhoneAsyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    return HttpReq.doRegisterPhoneRequest(regMap);
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null reply becomes "", so it reaches the no-connection toast at the end
                    // rather than the parser.
                    if (null == result) {
                        result = "";
                    }

                    if (QdSdkManager.open_log.equals("1")) {
                        QdUploadLogManager.Upload(getContext(),
                                regMap.toString(), result, "fill_user");
                    }

                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject jobj = new JSONObject(result);
                            int error_code = jobj.getInt("code");
                            String returnMessage = jobj.getString("message")
                                    .trim();
                            // On code 0 the message field is itself JSON whose type field chooses
                            // between the code-sent and registered branches; any other type shows
                            // nothing.
                            if (error_code == 0) {
                                JSONObject data = new JSONObject(returnMessage);
                                if (data == null) {
                                    Toast.makeText(mContext, "操作失败",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Log.i("obvifenPhoneRegister",
                                            "returnMessage:" + returnMessage);
                                    String type = data.optString("type");
                                    if (type.equals("get_code_success")) {
                                        Toast.makeText(mContext,
                                                "获取成功，验证码有效时间为1小时",
                                                Toast.LENGTH_LONG).show();

                                        // The phone field is locked so that the registration is
                                        // submitted with the number that received the code.
                                        mobile_username_input.setEnabled(false); // 锁定手机号输入框
                                        SendMess.setEnabled(false);
                                        timer = new Timer();
                                        TimerTask ttask = new TimerTask() {
                                            // The counter starts at 55 and is read before
                                            // decrementing. With no delay and a 1000 ms period, 55
                                            // is shown at once and 0 arrives about 55 seconds
                                            // later, re-enabling the button.
                                            int i = 55;

                                            @Override
                                            public void run() {
                                                Message msg = new Message();

                                                msg.what = i--;
                                                // run() executes on the Timer's thread, so it only
                                                // posts the count to the Handler instead of touching
                                                // the button.
                                                handler.sendMessage(msg);
                                            }
                                        };
                                        timer.schedule(ttask, 0, 1000);
                                    } else if (type
                                            .equals("register_success")) {
                                        CommMessage.getRegisterWW(mContext);
                                        int authenticate = data
                                                .optInt("authenticate");
                                        // authenticate values 1, 2 and 3 mark the registration for
                                        // real-name handling; a missing value reads as 0 via
                                        // optInt and leaves the flag unchanged.
                                        if (authenticate == 1
                                                || authenticate == 2
                                                || authenticate == 3) {
                                            isauthenticate = true;
                                        }
                                        // Stored for every successful registration, e.g.
                                        // authenticate 2 gives "2", before RegisterSuccess reads
                                        // it in the login callback.
                                        authensign = authenticate + "";
                                        Toast.makeText(mContext, "注册成功",
                                                Toast.LENGTH_LONG).show();
                                        String uid = data.optString("uid");
                                        // The phone number doubles as the username for the
                                        // automatic login.
                                        RegisterSuccess(uid, uphone, password);

                                    }

                                }

                            } else if (returnMessage.equals("unvalid code")) {
                                // 不合法的验证码（或者超时)
                                Toast.makeText(mContext, "验证码无效",
                                        Toast.LENGTH_LONG).show();
                            } else if (returnMessage
                                    .equals("unvalid phone_number")) { // 不合法的手机号
                                Toast.makeText(mContext, "无效的手机号",
                                        Toast.LENGTH_LONG).show();
                            } else if (returnMessage
                                    .equals("already_register")) { // 该手机号已被注册
                                Toast.makeText(mContext, "该手机号已被注册",
                                        Toast.LENGTH_LONG).show();
                            } else if (returnMessage
                                    .equals("already_bind_three_accounts")) {
                                // 该手机号已绑定3个账户
                                Toast.makeText(mContext, "该手机号已绑定3个账号，请换手机号注册",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Any other error key on a non-zero code gets a generic retry
                                // message.
                                Toast.makeText(mContext, "操作失败，请重试...",
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only logged; no toast is shown.
                            Log.d("BindPhone",
                                    "registed phone returns error msg");
                            e.printStackTrace();
                        }
                    } else {
                        activityMgr.showToastMsg("当前网络无连接");
                    }
                }
            };

            // Tracks this task for stopSyncTask, replacing any earlier register or login task.
            registerAsyncTask = registerPhoneAsyncTask; // the task that stopSyncTask cancels
            registerPhoneAsyncTask.execute();

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Schedules a redraw once the view is attached.
        this.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        // Taps that come within 1500 ms of the previous tap are dropped, and each dropped tap
        // still restarts the window. Example: taps at 0, 1000 and 2000 ms are accepted, dropped
        // and dropped, since each gap is 1000 ms.
        long curTime = System.currentTimeMillis();
        if (curTime - lastTime < 1500) {
            lastTime = curTime;
            return;
        }
        lastTime = curTime;

        int id = v.getId();
        if (id == ResUtil.getId(mContext, "obvifen_login_agree_sign")) {
            // The background is set from the old state before the flag flips: unchecked shows
            // ok_select and then becomes agreed.
            if (!isagree) {
                agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(
                        mContext, "ok_select"));
            } else {
                agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(
                        mContext, "ok_normal"));
            }
            isagree = !isagree;
        } else if (id == ResUtil.getId(mContext, "obvifen_agreement")) {
            AgreementActivity.start(mContext);
        } else if (id == ResUtil.getId(mContext, "obvifen_normal_regist1")) {
            // This view is popped first, so the registration view that follows replaces it. A
            // stored register way of "1" goes straight to BBRegister; otherwise the server is
            // asked first.
            activityMgr.popViewFromStack();
            if (CommMessage.getRegisterWay().equals("1")) {
                // 1需要走强制注册
                BBRegister bbregister = new BBRegister(mContext, activityMgr);
                activityMgr.pushViewToStack(bbregister);
            } else {
                // 先不强制，向服务器查询注册方式
                BeRegisterCheck();
            }
        } else if (id == ResUtil.getId(mContext, "obvifen_login_confirm_me")) {
            // 确定,注册
            Saction = 1;
            // Confirm submits the registration with the entered code and password.
            doBindCodeRequest(Saction);

        } else if (id == ResUtil.getId(mContext, "obvifen_login_cancle_me")) {
            // 返回
            activityMgr.NewpopViewFromStack();
        } else if (id == ResUtil.getId(mContext, "obvifen_mobile_send_message")) {
            // 获取验证码
            Saction = 0;
            // The send button requests the SMS code; on success, the countdown disables it.
            doBindCodeRequest(Saction);
        }

    }

    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        // Cancels whichever register or login task was started last.
        if (registerAsyncTask != null) {
            registerAsyncTask.cancel(mayInterruptIfRunning);
        }
        if (getAccountAsyncTask != null) {
            getAccountAsyncTask.cancel(mayInterruptIfRunning);
        }

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

}
