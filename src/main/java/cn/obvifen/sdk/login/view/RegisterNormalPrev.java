/*
 * Drives the standard account-registration screen, from reading the username and password fields
 * to deciding which screen follows a successful sign-up. A click on the confirm control runs a
 * chain of checks (agreement flag, username, password, network, request parameters), and any
 * failure shows one message and stops. Passing input goes to a background request whose JSON reply
 * is parsed on completion. A successful reply saves the account locally and sets many CommMessage
 * flags. It then routes by need_bind and authenticate to a phone-binding view, the real-name
 * activity, or a login-success callback. Views are swapped through the shared activity manager,
 * and the running task is kept so stopSyncTask can cancel it.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通注册
 */
public class RegisterNormalPrev extends BaseView {

    /**
     * 标准注册展示view 的预定高度
     */
    public static final int REGISTER_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 标准注册展示view 的预定宽度
     */
    public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
    /**
     * Null until the first valid submission; kept in a field so stopSyncTask can cancel an
     * in-flight registration request.
     */
    SdkAsyncTask<String> registerAsyncTask = null;
    SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
    String generatedAccount;
    private Button agree_agreemrnt;
    private TextView agree_agreemrnt_message;
    private Button MobileRegistBtn;
    private EditText normal_username_input;
    private EditText normal_password_input;
    private TextView registsure, registcancle;
    /**
     * Same object as activityMgr, cast so LoginActivity methods such as finish and
     * notifyLoginSuccess can be called; the constructor throws ClassCastException if the manager
     * is not a LoginActivity.
     */
    private LoginActivity ownerActivity;
    /**
     * Time in milliseconds of the most recent click, rejected or not; onClick drops any click
     * arriving less than 1500 ms after it.
     */
    private long lastTime = 0;
    /**
     * Starts true, so the agreement counts as accepted until the user toggles it off;
     * startToRegister refuses to submit while it is false.
     */
    private boolean isagree = true;
    Context mContext;
    IActivityManager activityMgr;//activity管理器
    DBHelper dbHelper;

    //构造函数
    public RegisterNormalPrev(Context context,
                              IActivityManager activityMgr) {

        // The layout is looked up by resource name and inflated by the base view, so initButton
        // and initView must run after this call for findViewById to find its children.
        super(context,
                ResUtil.getLayoutId(context, "obvifen_registered_normalprev"));
        this.mContext = context;
        this.activityMgr = activityMgr;
        this.ownerActivity = (LoginActivity) activityMgr;
        dbHelper = DBHelper.getInstance(getContext());
        initButton();
        initView();
    }

    /**
     * Both tasks are only created on demand, hence the null checks; the flag passed through
     * decides whether a running background call may be interrupted.
     */
    @Override
    public void stopSyncTask(boolean interrpute) {
        if (registerAsyncTask != null)
            registerAsyncTask.cancel(interrpute);
        if (getAccountAsyncTask != null)
            getAccountAsyncTask.cancel(interrpute);
    }

    /**
     * Every clickable child is wired to this view, so all taps arrive in onClick and are told
     * apart by comparing resource ids.
     */
    private void initButton() {
        //协议按钮
        agree_agreemrnt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_login_agree_sign"));
        agree_agreemrnt.setOnClickListener(this);
        agree_agreemrnt_message = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_agreement"));
        agree_agreemrnt_message.setOnClickListener(this);
        //跳转到手机注册
        MobileRegistBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist1"));
        MobileRegistBtn.setOnClickListener(this);
        registsure = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_confirm_me"));
        registsure.setOnClickListener(this);
        registcancle = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_cancle_me"));
        registcancle.setOnClickListener(this);
    }

    /**
     * IME_FLAG_NO_EXTRACT_UI keeps the soft keyboard out of full-screen extract mode, so the form
     * stays visible while typing, mainly in landscape.
     */
    private void initView() {
        normal_username_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_user"));
        normal_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        normal_password_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_mess"));
        normal_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    @Override
    public void onClick(View v) {
        // Debounce: lastTime is updated even for rejected clicks. Example: clicks at 1000, 2000
        // and 3000 ms. Only the first runs, because each later gap is 1000 ms, which is under
        // 1500.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime < 1500) {
            lastTime = currentTime;
            return;
        }
        lastTime = currentTime;
        // Ids are resolved by name on each click, because the views come from resources looked up
        // at runtime rather than from generated constants.
        int id = v.getId();
        //同意协议
        if (id == ResUtil.getId(mContext, "obvifen_login_agree_sign")) {
            // The drawable is picked for the state being switched to before the flag flips: false
            // shows ok_select and becomes true, and true shows ok_normal and becomes false.
            if (!isagree) {
                agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_select"));
            } else {
                agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_normal"));
            }
            isagree = !isagree;
        }
        //给出协议
        else if (id == ResUtil.getId(mContext, "obvifen_agreement")) {
            AgreementActivity.start(mContext);
        }
        //跳转到手机注册
        else if (id == ResUtil.getId(mContext, "obvifen_mobile_regist1")) {
            // The current view is popped first, so the mobile registration view takes this view's
            // place instead of stacking on top of it.
            activityMgr.popViewFromStack();
            RegisterMobilePrev registerMobilePrev = new RegisterMobilePrev(mContext, activityMgr);
            activityMgr.pushViewToStack(registerMobilePrev);
        }
        //确认提交注册信息
        else if (id == ResUtil.getId(mContext, "obvifen_login_confirm_me")) {
            startToRegister();
        }
        //取消
        else if (id == ResUtil.getId(mContext, "obvifen_login_cancle_me")) {
            activityMgr.NewpopViewFromStack();
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. Agreement comes first, then
     * username, then password, then connectivity, then parameter building. Checker returns
     * Checker.IS_OK on success or else a message that is shown as is.
     */
    private void startToRegister() {
        if (!isagree) {
            Toast.makeText(getContext(), "您未同意示例用户协议", Toast.LENGTH_LONG).show();
        } else {
            // Trimmed values are the ones validated, sent to the server and later saved locally,
            // so surrounding spaces never reach storage.
            String uname = normal_username_input.getText().toString().trim();
            String upass = normal_password_input.getText().toString().trim();
            String msg = Checker.checkUsername(uname, getContext());
            if (msg.equals(Checker.IS_OK)) {
                msg = Checker.checkPassword(upass,
                        getContext());
                if (!msg.equals(Checker.IS_OK)) {
                    activityMgr.showToastMsg(msg);
                } else {
                    boolean isConnected = NetworkImpl
                            .isNetworkConnected(getContext());
                    if (!isConnected) {
                        msg = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected"));
                        activityMgr.showToastMsg(msg);
                    } else {

                        // Declared final so the anonymous task can read it both for the request
                        // and for log upload; a null map means parameters for the register action
                        // could not be built, and no request is started.
                        final Map regMap = ObvifenBaseInfo.getInstance()
                                .buildParams(getContext(), uname,
                                        upass, "register");
                        if (regMap == null) {
                            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                        } else {
                            // The HTTP call runs in doInBackground off the UI thread;
                            // onPostExecute handles the raw reply string on completion.
                            registerAsyncTask = new SdkAsyncTask<String>() {
                                @Override
                                protected String doInBackground() {
                                    return HttpReq.doRequest(regMap);
                                }

                                @Override
                                protected void onCancelled() {
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    // A null reply becomes the empty string, so the log upload and
                                    // the string checks below work on a value; an empty reply ends
                                    // in the network-error message.
                                    if (result == null) {
                                        result = "";
                                    }
                                    // The request map and the raw reply are uploaded only when the
                                    // global log switch equals "1".
                                    if (QdSdkManager.open_log
                                            .equals("1")) {
                                        QdUploadLogManager.Upload(getContext(),
                                                regMap.toString(), result,
                                                "register");
                                    }
                                    // The waiting dialog shown after execute is dismissed before
                                    // any branching, so success, server error and parse error all
                                    // clear it.
                                    activityMgr
                                            .cancelWaitingDialog();
                                    if (result != null && !result.equals("")) {
                                        // Expected reply is an object with an int code and a
                                        // string message. For code 0 the message is itself a JSON
                                        // text holding uid, ticket, time and flags. A missing code
                                        // or message makes getInt or getString throw, which lands
                                        // in the catch below.
                                        try {
                                            JSONObject jsonObject = new JSONObject(
                                                    result);
                                            int code = jsonObject
                                                    .getInt("code");
                                            String message = jsonObject
                                                    .getString("message");
                                            // Only code 0 counts as success; an empty message with
                                            // code 0 shows nothing and leaves the screen as it is.
                                            if (code == 0) {
                                                if (message != null
                                                        && !message.equals("")) {
                                                    JSONObject message_jsonObject = new JSONObject(
                                                            message);
                                                    if (message_jsonObject != null) {
                                                        CommMessage.getRegisterWW(mContext);
                                                        // The optString and optInt calls never throw: a
                                                        // missing key gives "" or 0, so absent flags behave
                                                        // like 0 in the routing below.
                                                        String user_id = message_jsonObject
                                                                .optString("uid");
                                                        String ticket = message_jsonObject
                                                                .optString("ticket");
                                                        String time = message_jsonObject
                                                                .optString("time");
                                                        int need_bind = message_jsonObject
                                                                .optInt("need_bind");
                                                        String cm = message_jsonObject
                                                                .optString("cm");
                                                        // cm is stored globally here and checked again
                                                        // further down, where the value "1" forces
                                                        // authenticate to 0.
                                                        CommMessage.setCmCert(cm);

                                                        int authenticate = message_jsonObject
                                                                .optInt("authenticate");
                                                        int changeAuthenticateTable = message_jsonObject
                                                                .optInt("change_authenticate_table");
                                                        int pass_authenticate = message_jsonObject
                                                                .optInt("pass_authenticate");
                                                        CommMessage.SetMBR(pass_authenticate
                                                                + "");
                                                        try {
                                                            String SdkApuid = message_jsonObject
                                                                    .optString("auid");
                                                            CommMessage.SetApuId(
                                                                    SdkApuid);

                                                        } catch (Exception e) {
                                                            Log.e("SdkApuid",
                                                                    "SdkApuid is null");
                                                            e.printStackTrace();
                                                        }
                                                        // The account is saved with auto_login set to 1, and
                                                        // isAccountPresent picks update over insert, so
                                                        // registering a name already stored rewrites its row
                                                        // instead of adding another.
                                                        DBHelper.SDK_ACCOUNT account_to_save = new DBHelper.SDK_ACCOUNT();
                                                        account_to_save.auto_login = 1;
                                                        account_to_save.user_name = uname;
                                                        account_to_save.user_password = upass;
                                                        account_to_save.is_valid = AccountHelper.ACCOUNT_VALID;
                                                        account_to_save.user_id = user_id;
                                                        if (dbHelper
                                                                .isAccountPresent(account_to_save)) {
                                                            dbHelper.updateAccount(account_to_save);
                                                        } else {
                                                            dbHelper.insertNewAccount(account_to_save);
                                                        }

                                                        AccountHelper.Local_Account account = new AccountHelper.Local_Account();
                                                        account.username = uname;
                                                        account.password = upass;
                                                        account.isValid = AccountHelper.ACCOUNT_VALID;
                                                        // The local account list is updated with the same
                                                        // credentials; the second call also carries the
                                                        // current time in milliseconds.
                                                        AccountHelper.updateLocalAccounts(account);
                                                        AccountHelper
                                                                .updateLocalAccounts(new AccountHelper.Local_Account(
                                                                        uname,
                                                                        upass,
                                                                        AccountHelper.ACCOUNT_VALID,
                                                                        System.currentTimeMillis()));

                                                        CommMessage.GetSwitchCode(mContext, ownerActivity);

                                                        // Built before routing so it can be handed to the
                                                        // bind-phone view or to notifyLoginSuccess; the
                                                        // fifth field is "0" and need_bind is passed as
                                                        // text.
                                                        QdLoginResult qdLoginResult = new QdLoginResult(
                                                                user_id,
                                                                uname,
                                                                ticket,
                                                                time,
                                                                "0",
                                                                Integer.toString(
                                                                        need_bind));
                                                        // Defaults for the global flags: cctobind true,
                                                        // cctoreal true, ccbindlogin "0" and ccrealmust
                                                        // false. The checks that follow only override some
                                                        // of them.
                                                        CommMessage.setcctobind(
                                                                true);
                                                        CommMessage.setcctoreal(
                                                                true);
                                                        CommMessage.setccbindlogin(
                                                                "0");
                                                        CommMessage.setccrealmust(
                                                                false);
                                                        // Example: authenticate 1 with change table 1 gives
                                                        // ccbindlogin "1" and makes real-name mandatory.
                                                        // authenticate 2 with change table 0 gives "2".
                                                        // authenticate 2 with change table 1 matches neither
                                                        // branch and stays "0".
                                                        if (authenticate == 1
                                                                && changeAuthenticateTable == 1) {
                                                            CommMessage.setccbindlogin(
                                                                    "1");
                                                            CommMessage.setccrealmust(
                                                                    true);
                                                        } else if ((authenticate == 1 || authenticate == 2)
                                                                && changeAuthenticateTable == 0) {
                                                            CommMessage.setccbindlogin(
                                                                    "2");
                                                        }

                                                        // 开关需要绑定手机
                                                        if ((need_bind == 1 || need_bind == 2)) {
                                                            // 手机或身份证换表了
                                                            if (changeAuthenticateTable == 1) {
                                                                // When binding is switched on (need_bind 1 or 2) and
                                                                // the table changed, authenticate becomes 3 whatever
                                                                // it was, including 0.
                                                                authenticate = 3;
                                                            }
                                                        }
                                                        // 未开需要绑定，实名换表了
                                                        else if (need_bind == 0
                                                                && authenticate != 0
                                                                && changeAuthenticateTable == 1) {
                                                            // Example: need_bind 0, authenticate 2 and change
                                                            // table 1 give 3; with authenticate 0 the value
                                                            // stays 0.
                                                            authenticate = 3;
                                                        }

                                                        // Runs after the rewrites to 3, so cm "1" always
                                                        // wins and sends the flow down the no-real-name
                                                        // path; a missing cm is "" and does not match.
                                                        if (cm.equals("1")) {
                                                            authenticate = 0;
                                                        }

                                                        // Routing by need_bind: 1 opens BindPhoneViewMain, 2
                                                        // opens CCBindPhoneView, and any other value either
                                                        // goes to real-name certification or finishes with a
                                                        // login-success report.
                                                        if (need_bind == 1) {
                                                            // For authenticate 1, 2 or 3, the real-name state,
                                                            // the "register" origin and the credentials are
                                                            // stored so the later real-name step can use them.
                                                            if (authenticate == 1 || authenticate == 2 || authenticate == 3) {
                                                                CommMessage.SetHaverReal(true);
                                                                CommMessage.setRealType("register");
                                                                ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authenticate + "");
                                                            }
                                                            // BindPhoneViewMain receives the login result, and
                                                            // this registration view stays beneath it on the
                                                            // stack.
                                                            BindPhoneViewMain main = new BindPhoneViewMain(
                                                                    mContext,
                                                                    activityMgr,
                                                                    true,
                                                                    qdLoginResult);
                                                            activityMgr
                                                                    .pushViewToStack(main);
                                                        } else if (need_bind == 2) {
                                                            if (authenticate == 1
                                                                    || authenticate == 2
                                                                    || authenticate == 3) {
                                                                CommMessage.SetHaverReal(
                                                                        true);
                                                                CommMessage.setRealType(
                                                                        "register");
                                                                ObvifenBaseInfo
                                                                        .getInstance()
                                                                        .SetLoginAuMess(
                                                                                uname,
                                                                                upass,
                                                                                authenticate
                                                                                        + "");
                                                            }
                                                            // Example: authenticate 0, 1 or 2 clears cctoreal,
                                                            // so only authenticate 3 keeps the later real-name
                                                            // hop enabled after binding.
                                                            if (authenticate == 1
                                                                    || authenticate == 2
                                                                    || authenticate == 0) {
                                                                CommMessage.setcctoreal(
                                                                        false);
                                                            }
                                                            CCBindPhoneView ccBindPhoneView = new CCBindPhoneView(
                                                                    mContext,
                                                                    activityMgr,
                                                                    uname,
                                                                    upass);
                                                            activityMgr
                                                                    .pushViewToStack(ccBindPhoneView);
                                                        } else {
                                                            // Called in this branch only, before deciding
                                                            // between real-name certification and immediate
                                                            // success.
                                                            CommMessage.GetSelectsign(mContext, ownerActivity);
                                                            if (authenticate == 1
                                                                    || authenticate == 2
                                                                    || authenticate == 3) {
                                                                CommMessage.SetHaverReal(
                                                                        true);
                                                                CommMessage.setRealType(
                                                                        "register");
                                                                ObvifenBaseInfo
                                                                        .getInstance()
                                                                        .SetLoginAuMess(
                                                                                uname,
                                                                                upass,
                                                                                authenticate
                                                                                        + "");
                                                                // authenticate 3 means the table changed, so the
                                                                // user first goes to CCBindPhoneView. authenticate 1
                                                                // or 2 closes the login activity and opens real-name
                                                                // certification directly.
                                                                if (authenticate == 3) {
                                                                    CCBindPhoneView ccBindPhoneView = new CCBindPhoneView(
                                                                            mContext,
                                                                            activityMgr,
                                                                            uname,
                                                                            upass);
                                                                    activityMgr
                                                                            .pushViewToStack(ccBindPhoneView);
                                                                } else {
                                                                    ownerActivity.finish();
                                                                    RealCerterActivity
                                                                            .start(mContext, null);
                                                                }
                                                            } else {
                                                                // Reached only when authenticate ends at 0,
                                                                // including when cm forced it. Success is reported
                                                                // to the activity first, and then it is closed.
                                                                ownerActivity
                                                                        .notifyLoginSuccess(qdLoginResult);
                                                                ownerActivity
                                                                        .finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (code == -1) {
                                                // For code -1, one known message key is turned into
                                                // a "username already taken" toast; any other
                                                // message text is shown unchanged.
                                                if (message.equals("simple_plat_user_name")) {
                                                    Toast.makeText(getContext(), "用户名已注册，请修改用户名重新注册...", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // Any code other than 0 or -1 gives a generic
                                                // "registration failed, retry" toast.
                                                Toast.makeText(getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Reached when the reply was null or empty, which is
                                        // treated as a network failure.
                                        activityMgr
                                                .showToastMsg(ResourceUtil
                                                        .getStringFromRes(
                                                                getContext(),
                                                                ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
                                    }
                                }

                                // The task is given the login activity as its owner.
                                @Override
                                public Activity getOwnerActivity() {
                                    return ownerActivity;
                                }
                            };
                            // The task starts before the waiting dialog is shown; onPostExecute is
                            // the place that dismisses that dialog.
                            registerAsyncTask.execute();
                            activityMgr.showWaitingDialog();
                        }
                    }
                }
            } else {
                activityMgr.showToastMsg(msg);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a redraw once the view is attached, so the layout is drawn after it is pushed
        // onto the stack.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
