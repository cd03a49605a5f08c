/*
 * Drives the account login screen: it shows saved credentials, logs in or quick-registers against
 * the server, saves the resulting account and routes the user onward. On construction, initView
 * binds every widget before initAccount fills the name and password fields, looking first in the
 * database, then in the local account store, then in the older store; it may start a login at
 * once. startLogin and startquickregister each send a request, parse the JSON reply and save the
 * account to both the database and the local store. Each then resets the CommMessage flags and,
 * based on need_bind, authenticate, change_authenticate_table and cm, pushes a phone-binding view
 * or a real-name view, or reports success and finishes the activity. The dropdown arrow rebuilds a
 * merged list of saved accounts into a PopupWindow. A row's delete icon stores the chosen name,
 * password and position in static fields, which deleteUser later reads.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.common.utils.VcodeUtil;
import cn.obvifen.sdk.config.Global;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.AutoLoginDialog;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.DBHelper.SDK_ACCOUNT;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.logresult.LoginVerifyResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户管理系统登陆交互界面
 *
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener {

    /**
     * Set by the constructor to the most recently built instance, so it always points at the
     * latest login view.
     */
    public static LoginView current;
    /**
     * Static, so each new LoginView's initView replaces them; deleteUser reads usernameEt directly
     * instead of through its argument.
     */
    public static EditText usernameEt, passwordEt;
    AsyncTask<Integer,Integer,Integer> autoSyncTask;
    LinearLayout contactTv1LL;
    Context mContext;
    private ImageView logoImg, userImg,passImg;
    private ImageView loginlogo;
    private RelativeLayout downImgLayout, contactInfoLayout,downPassword;
    private LinearLayout webusEntrance;

    private RelativeLayout thirdPartyLayout;
    private TextView hotlineTv;
    TextView bindTv;
    public static final int LOGIN_VIEW_HEIGHT_IN_DIP = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static final int LOGIN_VIEW_WIDHT_IN_DIP = 440;

    Button loginSubmitBt, onekeyBt, regBt;
    private Button qqBtn, sinaBtn,zhuceTv,forgetpasswordnew,mainbindphone;
    TextView contactTv1, contactTv2;
    private TextView qqTv;
    private PopupWindow popupWindow = null;
    private ListView popListView = null;
    private AccountShowAdatper adapter = null;
    /**
     * Merged list of saved accounts shown in the dropdown. popupWindowInit clears and refills this
     * same list object on every arrow click, and the adapter and onItemClick both index into it.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();
    private Button acctDownIV;
    private ImageView vcodeImg,vcodeIconImg;
    private EditText vcodeEt;
    private Button eyeImg;
    private ProgressBar vcodePro;
    /**
     * Width of the username row, measured in popupWindowInit. The popup is sized with it only when
     * first created, so later measurements do not resize it.
     */
    private int width;
    private Button RealBtn;
    SdkAsyncTask<String> loginSyncTask;
    SdkAsyncTask<String> onekeySyncTask;
    SdkAsyncTask<String> bbregisterTask;
    DBHelper dbHelper;
    /**
     * Results of the latest database query, reloaded by initAccount, popupWindowInit and
     * updateAccount.
     */
    ArrayList<SDK_ACCOUNT> db_valid_accts = new ArrayList<SDK_ACCOUNT>();
    /**
     * Latest read of the local account store, filtered to valid accounts (the true argument),
     * reloaded alongside db_valid_accts.
     */
    ArrayList<Local_Account> local_valid_accts = new ArrayList<Local_Account>();
    private String vcodeStr = "";
    public static boolean auto_cancel=false;
    /**
     * Time in milliseconds of the last accepted login or one-key click. Both buttons share it, so
     * accepting a click on either one ignores clicks on both for the next 2000 ms.
     */
    private long ts = 0;
    private LoginActivity ownerActivity;
    LayoutInflater inflater;
    IActivityManager activityMgr;
    AutoLoginDialog autoDialog;
    DeleteUserDialog deleteDialog;
    public static String staticusername;//LoginView临时静态变量,不影响登陆写入
    /**
     * Password paired with staticusername. The row delete icon sets both, and deleteUser uses them
     * to build the account it updates.
     */
    public static String staticpassword;
    public static String staticdeleteusername;//各种注册中心公用的删除账号名中转值
    /**
     * Position of the row chosen for deletion, kept as a string. The constructor resets it to "0".
     */
    public static String savepoint;//各种注册中心公用的删除账号序号记录

    /**
     * Removes the account picked through a row's delete icon. It relies on staticusername,
     * staticpassword and savepoint having been set by that icon, and on popupWindowInit having
     * already created the adapter and popupWindow it touches. The database row is marked invalid
     * with setAccountInvalid, and the local store gets an account built with a third argument of
     * 0.
     */
    public static void deleteUser(LoginView loginView) {
        if (loginView != null && loginView.acctArray != null) {
            Local_Account la = new Local_Account(staticusername, staticpassword, 0);
            loginView.acctArray.remove(savepoint);
            // Clears both fields only when the trimmed username on screen equals the name being
            // deleted, so deleting a different saved account leaves the current input alone.
            if (usernameEt.getText().toString().trim().equals(la.username)) {
                usernameEt.setText("");
                passwordEt.setText("");
            }
            // Updates both stores, the database first and then the local account store, so neither
            // source shows the name again in the dropdown or in initAccount.
            loginView.dbHelper.setAccountInvalid(staticusername);
            AccountHelper.updateLocalAccounts(la);
            loginView.popupWindowDismiss();//消失popupWindow，再次点击下拉箭头才会显示修改后的界面，否则数据未更新
            loginView.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Construction order matters. super inflates the layout found by the name
     * "obvifen_login_view", and dbHelper is obtained before initAccount queries it. initView runs
     * before initAccount because initAccount writes into usernameEt and passwordEt and may call
     * startLogin, which reads them.
     */
    public LoginView(Context ctx, IActivityManager mgr) {
        super(ctx, ResUtil.getLayoutId(ctx, "obvifen_login_view"));
        this.current = this;
        this.mContext = ctx;
        this.activityMgr = mgr;
        this.ownerActivity = (LoginActivity) mgr;
        this.inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        this.mContext=ctx;
        savepoint = "0";
        initView();
        // Any exception while loading saved accounts is printed and swallowed, so the view is
        // still built with empty fields.
        try {
            initAccount();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Picks which saved credentials to show, in priority order. The first valid database account
     * comes first, and only it can trigger an automatic login. Otherwise the last entry of the
     * local store is used. Otherwise the latest account from the older store is migrated. If
     * nothing is found, focus moves to the one-key button.
     */
    private void initAccount() {
        //首先查询是否存在有本地数据库
        db_valid_accts = dbHelper.getAllValidAccounts();
        if (db_valid_accts.size() > 0) {
            // Takes index 0 of getAllValidAccounts, the same entry that updateAccount later shows.
            SDK_ACCOUNT sa = db_valid_accts.get(0);
            usernameEt.setText(sa.user_name);
            passwordEt.setText(sa.user_password);
            // Logs in automatically only when both the stored name and password are non-blank
            // after trimming and LoginActivity is not switching accounts. For example, name "abc"
            // with password "" fills the fields but does not start a login.
            if("".equals(sa.user_name.trim())==false&&LoginActivity.isChangingAccount == false&&"".equals(sa.user_password.trim())==false){
                startLogin();
            }
        } else {
            //无返回，检查本地sp
            local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
            if (local_valid_accts.size() > 0) {
                // Takes the last element of the local list, whereas the database branch takes the
                // first.
                Local_Account la = local_valid_accts.get(local_valid_accts.size() - 1);
                usernameEt.setText(la.username);
                passwordEt.setText(la.password);
            } else {
                //无返回，检查老版本sdk
                Local_Account la = AccountHelper.getLastestLoginAccountFromOldSdk();//获取最后一个登录过的账号
                // The old-store account is used only when both name and password are non-null and
                // non-empty.
                if (la.username != null && !"".equals(la.username) && la.password != null && !"".equals(la.password)) {
                    // Stamps the current time, marks the account valid and writes it into the
                    // local store, so the next start finds it there and skips the older store.
                    la.last_login_time = System.currentTimeMillis();
                    la.isValid = AccountHelper.ACCOUNT_VALID;
                    AccountHelper.updateLocalAccounts(la);
                    usernameEt.setText(la.username);
                    passwordEt.setText(la.password);

                } else {
                    //都没有记录
                    usernameEt.setText("");
                    passwordEt.setText("");
                    onekeyBt.setOnClickListener(this);
                    onekeyBt.setFocusable(true);
                    onekeyBt.setFocusableInTouchMode(true);
                    onekeyBt.requestFocus();
                    onekeyBt.requestFocusFromTouch();
                }
            }
        }
    }

    private void initDeviceSing() {
    }

    /**
     * Looks up every widget by resource name through ResUtil and attaches this view as the click
     * listener. Layout ids are resolved at runtime by name rather than through R constants.
     */
    private void initView() {
        logoImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_logo_img"));
        loginlogo = (ImageView)findViewById(ResUtil.getId(mContext,"obvifen_login_logo_main"));
        // The main logo is hidden when ObvifenBaseInfo.logosign() is false and is otherwise left
        // as the layout defines it.
        if(ObvifenBaseInfo.getInstance().logosign()==false) {
            loginlogo.setVisibility(GONE);
        }
        userImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_login_user_img"));
        usernameEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_login_username_et"));
        // Pairs the field with its icon through EtOnFocusChangeListener. The password and
        // verification fields are wired the same way.
        usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to the full-screen extracted
        // editor, so the login layout stays visible while typing.
        usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passImg = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_pass_img"));
        passwordEt = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_login_password_et"));
        passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
        passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        eyeImg = (Button) findViewById(ResUtil.getId(mContext,"obvifen_login_eye_img"));
        // Starts in the masked state: the eye is unselected and the password input type hides the
        // text, so the toggle below begins from a known state.
        eyeImg.setSelected(false);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle where selected means visible. A click flips the selection, swaps the eye
                // drawable and switches the input type between TYPE_TEXT_VARIATION_PASSWORD and
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
                if(eyeImg.isSelected()){
                    eyeImg.setSelected(false);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext,"obvifen_eye_off"));
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    eyeImg.setSelected(true);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext,"obvifen_eye_on"));
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        contactInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext,
                "obvifen_login_info_layout"));
        loginSubmitBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_login_submit_bt"));
        loginSubmitBt.setOnClickListener(this);
        zhuceTv = (Button) findViewById(ResUtil.getId(mContext,"new_user_zhuce"));
        zhuceTv.setOnClickListener(this);
        forgetpasswordnew = (Button) findViewById(ResUtil.getId(mContext,"find_main_password"));
        forgetpasswordnew.setOnClickListener(this);
        webusEntrance = (LinearLayout) findViewById(ResUtil.getId(mContext, "webus_entrance"));
        webusEntrance.setOnClickListener(this);
        // The customer-service entrance stays visible only when serviceSDK reports status 1; any
        // other status hides it.
        if(QdSdkManager.getInstance().serviceSDK.getStatus()!=1){
            webusEntrance.setVisibility(GONE);
        }

        contactTv1LL = (LinearLayout) findViewById(ResUtil.getId(mContext,
                "obvifen_login_contactus_tv1_layout"));
        contactTv1 = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_contactus_tv1"));
        contactTv1.setOnClickListener(this);
        contactTv2 = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_contactus_tv2"));
        contactTv2.setOnClickListener(this);
        thirdPartyLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext,
                "obvifen_login_thirdparty_layout"));
        qqTv = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_qq_tv"));
        // Both contact texts are blanked first and filled only when a non-empty number is
        // configured, so a missing value shows nothing rather than the template.
        qqTv.setText("");
        hotlineTv = (TextView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_hotline_tv"));
        hotlineTv.setText("");

        String qq=SdkBaseInfo.getServQQ(mContext);
        String tel=SdkBaseInfo.getServTel(mContext);
        if(qq!=null&&!"".equals(qq)) {
            // String.replace substitutes every literal "x" in the resource text with the number.
            // For example, a template "QQ: x" with qq "12345" becomes "QQ: 12345".
            qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil
                    .getStringId(mContext, "obvifen_qq")).replace("x", qq));
        }
        if(tel!=null&&!"".equals(tel)) {
            hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", tel));
        }
        onekeyBt = (Button) findViewById(ResUtil.getId(mContext,"obvifen_yijian_zhuce"));
        onekeyBt.setOnClickListener(this);

        downImgLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext,
                "obvifen_login_down_container"));

        acctDownIV = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_login_down"));
        acctDownIV.setOnClickListener(this);
        qqBtn = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_qq_btn"));
        qqBtn.setOnClickListener(this);
        sinaBtn = (Button) findViewById(ResUtil.getId(mContext,
                "obvifen_sina_btn"));
        sinaBtn.setOnClickListener(this);
        vcodeImg = (ImageView) findViewById(ResUtil.getId(mContext,
                "obvifen_login_vcode_img"));
        vcodeImg.setOnClickListener(this);
        vcodeIconImg = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_vcode_icon_img"));
        vcodeEt = (EditText) findViewById(ResUtil.getId(mContext,
                "obvifen_login_vcode_et"));
        vcodeEt.setOnFocusChangeListener(new EtOnFocusChangeListener(vcodeIconImg));
        vcodeEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        vcodePro = (ProgressBar) findViewById(ResUtil.getId(mContext,
                "obvifen_login_vcode_progress"));
        // The spinner stays hidden until getVocde starts a fetch.
        vcodePro.setVisibility(View.GONE);
        mainbindphone = (Button)findViewById(ResUtil.getId(mContext,"bind_phone_main_view"));
        mainbindphone.setOnClickListener(this);
        //实名制
        RealBtn = (Button)findViewById(ResUtil.getId(mContext,"real_main_btn"));
        RealBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the dropdown data and prepares the popup, and must run before popupWindowShow or
     * popupWindowDismiss. Database accounts come first. Local accounts are added only when their
     * name is not already present, so the database password wins. For example, database [a, b] and
     * local [b, c] give [a, b, c], where b carries the database password.
     */
    private void popupWindowInit() {
        // getWidth is 0 before the view has been laid out, and only the width read on the first
        // call sizes the popup.
        width = findViewById(ResUtil.getId(mContext,
                "obvifen_login_user_layout")).getWidth();
        // Clears the list in place rather than replacing it, so the adapter's reference to
        // acctArray stays valid.
        acctArray.clear();
        // 1，DB账户数据
        db_valid_accts = dbHelper.getAllValidAccounts();
        // 2，SP账户数据
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);//true 代表不包含被注销的账户
        int db_sp_count_valid = 0;//DB中是否有有效账号
        // 3，mergeArray
        if (db_valid_accts.size() > 0) {
            db_sp_count_valid = 1;//db
            // downImgLayout is clickable whenever either source has at least one account, and
            // stays unclickable only when both are empty.
            downImgLayout.setClickable(true);
            for (int i = 0; i < db_valid_accts.size(); i++) {
                SDK_ACCOUNT sa = db_valid_accts.get(i);
                acctArray.add(new Account(sa.user_name, sa.user_password, 1));
            }
        } else {
            downImgLayout.setClickable(false);
        }

            // Nested scan that compares each local name against every database name by exact
            // equality, without trimming or ignoring case.
            if (local_valid_accts.size() > 0) {//
                downImgLayout.setClickable(true);
                boolean exists = false;
                for (int i = 0; i < local_valid_accts.size(); i++) {
                    Local_Account la = local_valid_accts.get(i);
                    exists = false;
                    for (int j = 0; j < db_valid_accts.size(); j++) {
                        if (db_valid_accts.get(j).user_name.equals(la.username)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        acctArray.add(new Account(la.username, la.password, 1));
                    }
                }
            } else if (db_sp_count_valid == 0) {
                downImgLayout.setClickable(false);
            }

        // 3，reload数据
        if (adapter == null) {
            adapter = new AccountShowAdatper(acctArray);// 适配器
        } else {
            adapter.setAdapterObj(acctArray);
        }
        if (popListView == null) {
            popListView = new ListView(mContext);
        }
        // Divider, cache colour, item listener and adapter are applied again on every call; the
        // ListView itself is created only once.
        popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_img_line")));
        popListView.setCacheColorHint(0xffefeee8);
        popListView.setOnItemClickListener(this);// ListView绑定点击ItemOnChick监听
        popListView.setAdapter(adapter);// 给ListView空间绑定适配器
        // The popup is created once with the ListView, the measured width, wrap-content height and
        // focusable true. Setting a background drawable together with outside-touchable lets a
        // touch outside the popup dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow可触摸补充：
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext,"obvifen_input_down")));
        // On any dismissal the arrow returns to its normal drawable, undoing the selected arrow
        // set by popupWindowShow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (acctDownIV != null) {
                    acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext,
                            "obvifen_arrow_down"));
                }
            }
        });
    }

    /**
     * Fetches a new verification-code image. The spinner shows, Req.doGetAccountVerify runs in
     * doInBackground, and onPostExecute hides the spinner before handling the result.
     */
    private void getVocde() {
        Logger.e("vcode img clicked");
        vcodePro.setVisibility(View.VISIBLE);
        new SdkAsyncTask<LoginVerifyResult>() {
            @Override
            protected void onPostExecute(LoginVerifyResult result) {
                Logger.e("result is error");
                vcodePro.setVisibility(View.GONE);
                // A null result only hides the spinner and shows no message.
                if(result==null){
                    return ;
                }
                // resultCode 0 with a non-empty vcode string is turned into a Bitmap by
                // VcodeUtil.string2Bitmap and set as the image background. resultCode 0 with an
                // empty vcode changes nothing, and any other code shows the error toast.
                if (result.resultCode == 0) {
                    if (result.accVerifyRespResult.vcode != null
                            && !result.accVerifyRespResult.vcode.equals("")) {
                        Bitmap bm= VcodeUtil.string2Bitmap(result.accVerifyRespResult.vcode);
                        vcodeImg.setBackgroundDrawable(new BitmapDrawable(bm));
                    }
                } else {
                    activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil
                            .getStringId(mContext, "obvifen_login_vcode_error")));
                }
            }

            @Override
            protected LoginVerifyResult doInBackground() {
                return Req.getInstance(LoginView.this.mContext).doGetAccountVerify();
            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }

            @Override
            protected void onCancelled() {
            }
        }.execute();
    }

    /**
     * 完成普通账号登录
     *
     * @param
     */
    private void startLogin() {
        // Trims both inputs, so input that is only spaces counts as empty and is rejected with a
        // toast before any network work.
        final String uname = usernameEt.getText().toString().trim();
        final String upass = passwordEt.getText().toString().trim();
        if (uname == null || uname.equals("")) {
            Toast.makeText(mContext,"账号不合法",Toast.LENGTH_LONG).show();
            return;
        }
        if (upass == null || upass.equals("")) {
            Toast.makeText(mContext,"密码不合法",Toast.LENGTH_LONG).show();

            return;
        }
        // Stops with a toast when there is no connection, before the request parameters are built.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil
                    .getStringId(mContext, "obvifen_no_netwrok_connected")));
            return;
        }

        // buildParams is given the trimmed credentials and the action "login". A null map aborts
        // with a toast and no request is sent.
        final Map params = ObvifenBaseInfo.getInstance()
                .buildParams(getContext(), uname, upass, "login");
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }

        // Runs the request through HttpReq.doRequest in doInBackground and handles the raw reply
        // string in onPostExecute.
        loginSyncTask = new SdkAsyncTask<String>() {
            protected String doInBackground() {
                return HttpReq.doRequest(params);
            }

            protected void onPostExecute(String result) {
                // The waiting dialog shown after execute is cancelled first, on every path, before
                // the reply is examined.
                activityMgr.cancelWaitingDialog();
                // Null is turned into "", so the log upload always gets a string and the
                // empty-reply branch shows the network error.
                if (result == null) {
                    result="";
                }
                // The parameters and reply are uploaded only when open_log equals "1".
                if (QdSdkManager.open_log.equals("1")) {
                    QdUploadLogManager.Upload(getContext(), params.toString(), result, "login");
                }
                if (result != null && !"".equals(result)) {
                    try {
                        // Expected reply: a JSON object with int "code" and string "message". When
                        // code is 0, message is itself a JSON string parsed again below. A missing
                        // code or message, or bad nested JSON, throws JSONException and shows the
                        // network-error toast.
                        JSONObject obj = new JSONObject(result);

                        int code = obj.getInt("code");
                        String message = obj.getString("message");
                        if (code == 0) {
                            if (message != null && !message.equals("")) {
                                JSONObject objresult = new JSONObject(message);
                                if (objresult != null) {
                                    // optString and optInt return "" and 0 for missing keys, so
                                    // absent fields count as 0 in the routing checks below.
                                    String uid = objresult.optString("uid");
                                    String ticket = objresult.optString("ticket");
                                    String time = objresult.optString("time");
                                    int need_bind = objresult.optInt("need_bind");
                                    int need_bind_cellphone = objresult.optInt("bind_cellphone");
                                    String cm = objresult.optString("cm");
                                    CommMessage.setCmCert(cm);
                                    int authenticate = objresult.optInt("authenticate");
                                    int change_authenticate_table = objresult.optInt("change_authenticate_table");
                                    int pass_authenticate = objresult.optInt("pass_authenticate");
                                    // Passed on as text, so an integer 1 is stored as "1".
                                    CommMessage.SetMBR(pass_authenticate + "");
                                    try {
                                        String SdkApuid = objresult.optString("auid");
                                        CommMessage.SetApuId(SdkApuid);
                                    } catch (Exception e) {
                                        Log.e("SdkApuid", "SdkApuid is null");
                                        e.printStackTrace();
                                    }

                                    // Saves the successful credentials twice: in the local store
                                    // through updateLocalAccounts, and in the database, updated
                                    // when present and inserted otherwise. A later initAccount
                                    // then finds them first and can log in automatically.
                                    SDK_ACCOUNT acct = new SDK_ACCOUNT();
                                    acct.auto_login = 1;
                                    acct.user_name = uname;
                                    acct.user_password = upass;
                                    acct.is_valid = AccountHelper.ACCOUNT_VALID;
                                    acct.user_id = uid;
                                    Local_Account la = new Local_Account();
                                    la.username = uname;
                                    la.password = upass;
                                    la.isValid = AccountHelper.ACCOUNT_VALID;
                                    AccountHelper.updateLocalAccounts(la);
                                    if (dbHelper.isAccountPresent(acct)) {
                                        dbHelper.updateAccount(acct);
                                    } else {
                                        dbHelper.insertNewAccount(acct);
                                    }

                                    CommMessage.GetSwitchCode(mContext,
                                            ownerActivity);
                                    // The fifth constructor argument is "" here, while the
                                    // quick-register path passes "0"; need_bind is passed as its
                                    // decimal string.
                                    QdLoginResult logres = new QdLoginResult(uid,
                                            uname, ticket, time, "",
                                            need_bind + "");
                                    /**
                                     * 登录首要标志位
                                     */
                                    CommMessage.setcctobind(true);
                                    // Every successful login resets these CommMessage flags to
                                    // their defaults before the reply adjusts them, so values from
                                    // an earlier login do not carry over.
                                    CommMessage.setcctoreal(true);
                                    CommMessage.setccbindlogin("0");
                                    CommMessage.setccrealmust(false);
                                    // bind_cellphone equal to 1 turns off cctobind; any other
                                    // value leaves it true.
                                    if (need_bind_cellphone == 1) {
                                        CommMessage.setcctobind(false);
                                    }
                                    // ccbindlogin becomes "1" with ccrealmust true when
                                    // authenticate is 1 and the table flag is 1. It becomes "2"
                                    // when authenticate is 1 or 2 and the table flag is 0, and
                                    // otherwise stays "0". For example, authenticate 2 with table
                                    // flag 1 stays "0".
                                    if (authenticate== 1&&change_authenticate_table==1) {
                                        CommMessage.setccbindlogin("1");
                                        CommMessage.setccrealmust(true);
                                    } else if ((authenticate== 1||authenticate== 2)&&change_authenticate_table==0) {
                                        CommMessage.setccbindlogin("2");
                                    }
                                    // Remaps authenticate to 3 before routing. With need_bind 1 or
                                    // 2, it becomes 3 whenever change_authenticate_table is 1.
                                    // With need_bind 0, it becomes 3 only when authenticate is
                                    // non-zero and the table flag is 1. For example, need_bind 0,
                                    // authenticate 2, table 1 gives 3, while authenticate 0 stays
                                    // 0. Other need_bind values leave it unchanged.
                                    if(need_bind ==1 || need_bind ==2){
                                        if(change_authenticate_table==1) {
                                            authenticate=3;
                                        }
                                    }else if(need_bind ==0){
                                        if(authenticate==0||change_authenticate_table!=1){

                                        } else {
                                            authenticate=3;
                                        }
                                    }
                                    // cm equal to "1" forces authenticate to 0 after the remap, so
                                    // the real-name branches below are skipped. For example, a
                                    // remapped 3 becomes 0.
                                    if(cm.equals("1")){
                                        authenticate = 0 ;
                                    }
                                    // Routing by need_bind. With 1, BindPhoneViewMain is pushed
                                    // with the login result. With 2, CCBindPhoneView is pushed
                                    // with the credentials. With any other value, the real-name
                                    // checks below run or the login completes.
                                    if (need_bind == 1) {
                                        // 需要强制绑定手机
                                        // 初始化强制绑定手机界面
                                        if(authenticate==1||authenticate==2||authenticate==3){
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authenticate + "");
                                        }
                                        activityMgr.pushViewToStack(new BindPhoneViewMain(
                                                mContext, activityMgr, true, logres));
                                    } else if (need_bind ==2){
                                        if (authenticate==1||authenticate==2||authenticate==3) {
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authenticate + "");
                                        }
                                        // cctoreal is switched off for authenticate 0, 1 or 2, so
                                        // only a remapped 3 keeps it true on this path.
                                        if(authenticate==1||authenticate==2||authenticate == 0){
                                            CommMessage.setcctoreal(false);
                                        }
                                        activityMgr.pushViewToStack(new CCBindPhoneView(
                                                mContext, activityMgr, uname, upass
                                        ));
                                    }else {
                                        // Reached for need_bind values other than 1 and 2,
                                        // including the 0 that optInt returns when the key is
                                        // missing.
                                        CommMessage.GetSelectsign(mContext,ownerActivity);
                                        if(authenticate==1||authenticate==2||authenticate==3) {
                                            CommMessage.SetHaverReal(true);
                                            CommMessage.setRealType("login");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authenticate + "");
                                            // authenticate 3 pushes CCBindPhoneView when
                                            // bind_cellphone is 0 and CCRealView otherwise.
                                            // authenticate 1 or 2 instead finishes this activity
                                            // and opens RealCerterActivity.
                                            if (authenticate==3) {
                                                if(need_bind_cellphone==0){
                                                    activityMgr.pushViewToStack(new CCBindPhoneView(
                                                            mContext, activityMgr, uname, upass
                                                    ));
                                                } else {
                                                    activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
                                                }
                                            }else {
                                                ownerActivity.finish();
                                                RealCerterActivity.start(mContext,null);
                                            }
                                        }else {
                                            // 回调显示登录成功
                                            ownerActivity.notifyLoginSuccess(logres);
                                            // 关闭当前登录界面
                                            ownerActivity.finish();
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-zero code carries plain text in message. "empty_user" and
                            // "err_user_or_err_pwd" are mapped to fixed Chinese toasts, and any
                            // other text is shown as received.
                            if (message.equals("empty_user")) {//用户不存在
                                Toast.makeText(getContext(),"该用户不存在", Toast.LENGTH_LONG).show();
                            } else if (message.equals("err_user_or_err_pwd")){//用户或密码错误
                                Toast.makeText(getContext(),"用户或密码错误", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Covers parse failures of both the outer reply and the nested message
                        // string.
                        e.printStackTrace();
                        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil
                                .getStringId(mContext, "obvifen_netwrok_error")));
                    }
                } else {
                    // Reached when the reply was null or empty, both normalized to "" above.
                    activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil
                            .getStringId(mContext, "obvifen_netwrok_error")));
                }
            };

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
            @Override
            protected void onCancelled() {
            }
        };
        // The waiting dialog is shown right after the task starts; onPostExecute cancels it.
        loginSyncTask.execute();
        activityMgr.showWaitingDialog();
    }

    private void startOneKeyLogin() {
        // A cached register way of "1" skips the server query and opens BBRegister directly.
        // Otherwise the server is asked which way applies, and its answer is cached with
        // setRegisterWay, so after a 1010 reply later clicks go straight to BBRegister.
        if (CommMessage.getRegisterWay().equals("1")) {
            activityMgr.pushViewToStack(new BBRegister(getContext(), activityMgr));
        } else {
            activityMgr.showWaitingDialog();
            bbregisterTask = new SdkAsyncTask<String>() {


                @Override
                protected String doInBackground() {
                    Map params = null;
                    // When RegisterWparams returns null, a toast is shown and "" is returned,
                    // which onPostExecute treats as a request to do nothing.
                    params = ObvifenBaseInfo.getInstance().RegisterWparams(mContext);
                    if (params == null) {
                        activityMgr.showToastMsg("请求数据为空，请重试");
                        activityMgr.cancelWaitingDialog();
                        return "";
                    }
                    // Sends the query with doRequestTimeout using requestBBregisterR and the
                    // argument 3, then cancels the waiting dialog before parsing.
                    String result = HttpReq.doRequestTimeout(HttpReq.requestBBregisterR,params, 3);
                    activityMgr.cancelWaitingDialog();
                    try {
                        JSONObject obj = new JSONObject(result);
                        int  status_code = obj.getInt("status_code");
                        // status_code 1000 caches "0" and returns "0", which leads to quick
                        // registration. 1010 caches "1" and returns "1". Any other code shows
                        // msg_cn and returns "1" without caching. A parse failure logs the raw
                        // reply and also returns "1".
                        if (status_code==1000) {
                            Log.e("sdkll", "查询成功，不需强制绑定手机号");
                            CommMessage.setRegisterWay("0");
                            return "0";
                        } else if(status_code == 1010){
                            Log.e("sdkll","查询成功，需要强制绑定手机号");
                            CommMessage.setRegisterWay("1");
                            return "1";
                        }else {
                            String msg = obj.getString("msg_cn");
                            activityMgr.showToastMsg(msg);
                            return "1";
                        }
                    } catch (JSONException e) {
                        Log.e("sdkll","getRegisterWW return string is:"+result);
                        e.printStackTrace();
                        return "1";
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

                @Override
                protected void onCancelled() {
                }

                // "0" starts startquickregister, any other non-empty value opens BBRegister, and
                // "" does nothing.
                protected void onPostExecute(String result) {
                    if (result == null || result.equals("")) {
                        return;
                    }
                    if (result.equals("0")) {
                        startquickregister();
                    } else {
                        activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
                    }
                }
            };
            bbregisterTask.execute();
        }

    }

    private void startquickregister() {
        // Quick registration sends empty credentials with the action "speed_register". The
        // server's reply supplies the new account's name and password, and nothing happens when
        // the params map is null.
        final Map params = ObvifenBaseInfo.getInstance()
                .buildParams(getContext(), "", "", "speed_register");
        if (params != null) {
            onekeySyncTask = new SdkAsyncTask<String>() {

                protected String doInBackground() {

                    return HttpReq.doRequest(params);

                };

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

                @Override
                protected void onCancelled() {
                }

                protected void onPostExecute(String result) {
                    // Null becomes "" so the log upload and the empty-reply branch below receive a
                    // string.
                    if (result == null) {
                        result = "";
                    }
                    if (QdSdkManager.open_log.equals("1")) {
                        QdUploadLogManager.Upload(getContext(), params.toString(), result,
                                "speed_register");
                    }
                    // Cancels the waiting dialog shown by startOneKeyLogin, on every path through
                    // onPostExecute.
                    activityMgr.cancelWaitingDialog();
                    if (result != null && !result.equals("")) {

                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj == null) {
                                return;
                            }
                            // Same reply format as the login path: an int code plus a message
                            // string that is nested JSON when code is 0.
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            if (code == 0) {
                                if (message != null && !message.equals("")) {
                                    JSONObject objresult = new JSONObject(message);
                                    if (objresult != null) {
                                        CommMessage.getRegisterWW(mContext);

                                        String uid = objresult.optString("uid");
                                        String ticket = objresult.optString("ticket");
                                        String time = objresult.optString("time");
                                        // The server-generated name and password come from
                                        // "plat_user_name" and "pwd"; setYuanUP stores them on
                                        // ObvifenBaseInfo.
                                        String plat_user_name = objresult
                                                .optString("plat_user_name");
                                        String plat_pwd = objresult.optString("pwd");
                                        int need_bind = objresult.optInt("need_bind");
                                        String cm = objresult.optString("cm");
                                        CommMessage.setCmCert(cm);
                                        int authenticate = objresult.optInt("authenticate");
                                        ObvifenBaseInfo.getInstance().
                                                setYuanUP(plat_user_name, plat_pwd);
                                        int change_authenticate_table = objresult.optInt("change_authenticate_table");
                                        int pass_authenticate = objresult.optInt("pass_authenticate");
                                        CommMessage.SetMBR(pass_authenticate + "");
                                        try {
                                            String SdkApuid = objresult.optString("auid");
                                            CommMessage.SetApuId(SdkApuid);
                                        } catch (Exception e) {
                                            Log.e("SdkApuid", "SdkApuid is null");
                                            e.printStackTrace();
                                        }
                                        // Saves the generated account like a login does, in the
                                        // local store and the database, and also passes it to
                                        // ObvifenBaseInfo.setAcctsInfo.
                                        SDK_ACCOUNT acct = new SDK_ACCOUNT();
                                        acct.auto_login = 1;
                                        acct.user_name = plat_user_name;
                                        acct.user_password = plat_pwd;
                                        acct.is_valid = AccountHelper.ACCOUNT_VALID;
                                        acct.user_id = uid;
                                        Local_Account la = new Local_Account();
                                        la.username = plat_user_name;
                                        la.password = plat_pwd;
                                        la.isValid = AccountHelper.ACCOUNT_VALID;
                                        AccountHelper.updateLocalAccounts(la);

                                        ObvifenBaseInfo.setAcctsInfo(plat_user_name, uid, plat_pwd);
                                        if (dbHelper.isAccountPresent(acct)) {
                                            dbHelper.updateAccount(acct);
                                        } else {
                                            dbHelper.insertNewAccount(acct);
                                        }
                                        // A second local-store update, this time using the
                                        // four-argument Local_Account that also passes the current
                                        // time.
                                        AccountHelper.updateLocalAccounts(new Local_Account(
                                                plat_user_name, plat_pwd,
                                                AccountHelper.ACCOUNT_VALID, System
                                                .currentTimeMillis()));
                                        CommMessage.GetSwitchCode(mContext,
                                                ownerActivity);
                                        // Unlike startLogin, the fifth argument here is "0".
                                        QdLoginResult logres = new QdLoginResult(
                                                uid, plat_user_name, ticket, time, "0",
                                                need_bind + "");

                                        /**
                                         * 登录首要标志位
                                         */
                                        CommMessage.setcctobind(true);
                                        // Same flag reset and ccbindlogin rules as the login path.
                                        // bind_cellphone is not read here, so cctobind stays true.
                                        CommMessage.setcctoreal(true);
                                        CommMessage.setccbindlogin("0");
                                        CommMessage.setccrealmust(false);
                                        if (authenticate== 1&&change_authenticate_table==1) {
                                            CommMessage.setccbindlogin("1");
                                            CommMessage.setccrealmust(true);
                                        } else if ((authenticate== 1||authenticate== 2)&&change_authenticate_table==0) {
                                            CommMessage.setccbindlogin("2");
                                        }
                                        // Same authenticate remap and cm override as startLogin,
                                        // applied to the quick-register reply.
                                        if(need_bind ==1 || need_bind ==2){
                                            if(change_authenticate_table==1) {
                                                authenticate=3;
                                            }
                                        }else if(need_bind ==0){
                                            if(authenticate==0||change_authenticate_table!=1){

                                            } else {
                                                authenticate=3;
                                            }
                                        }
                                        if(cm.equals("1")){
                                            authenticate = 0 ;
                                        }
                                        if (need_bind == 1) {
                                            // 需要强制绑定手机
                                            // 初始化强制绑定手机界面
                                        if(authenticate==1||authenticate==2||authenticate==3){
                                            CommMessage.SetHaverReal(true);
                                            // The real-name type is "register" here rather than
                                            // "login".
                                            CommMessage.setRealType("register");
                                            ObvifenBaseInfo.getInstance().SetLoginAuMess(plat_user_name, plat_pwd, authenticate + "");
                                        }

                                            activityMgr.pushViewToStack(new BindPhoneViewMain(
                                                    mContext, activityMgr, true, logres));
                                        }else if(need_bind ==2){
                                            if (authenticate==1||authenticate==2||authenticate==3) {
                                                CommMessage.SetHaverReal(true);
                                                CommMessage.setRealType("register");
                                                ObvifenBaseInfo.getInstance().SetLoginAuMess(plat_user_name, plat_pwd, authenticate + "");
                                            }
                                            if(authenticate==1||authenticate==2||authenticate == 0){
                                                CommMessage.setcctoreal(false);
                                            }
                                            activityMgr.pushViewToStack(new CCBindPhoneView(
                                                    mContext, activityMgr, plat_user_name, plat_pwd
                                            ));
                                        }  else {
                                            CommMessage.GetSelectsign(mContext, ownerActivity);
                                            if (authenticate==1||authenticate==2||authenticate==3) {
                                                CommMessage.SetHaverReal(true);
                                                CommMessage.setRealType("register");
                                                ObvifenBaseInfo.getInstance().SetLoginAuMess(plat_user_name, plat_pwd, authenticate + "");
                                                // authenticate 3 always pushes CCBindPhoneView on
                                                // this path; there is no CCRealView branch.
                                                // authenticate 1 or 2 finishes the activity and
                                                // opens RealCerterActivity.
                                                if (authenticate==3) {
                                                    activityMgr.pushViewToStack(new CCBindPhoneView(
                                                            mContext, activityMgr, plat_user_name, plat_pwd
                                                    ));
                                                }  else {
                                                    ownerActivity.finish();
                                                    RealCerterActivity.start(mContext,null);
                                                }
                                            } else {
                                                // 回调显示登录成功
                                                ownerActivity.notifyLoginSuccess(logres);
                                                // 关闭当前登录界面
                                                ownerActivity.finish();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any non-zero code shows the server's message text unchanged.
                                Toast.makeText(getContext(),message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                                    ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
                        }
                    } else {
                        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                                ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
                    }
                }

            };
            onekeySyncTask.execute();
        }
    }

    /**
     * 用已保存的账号刷新输入框
     */
    private void updateAccount() {
        // Same database-then-local lookup as initAccount, but it never logs in automatically and
        // never reads the older store. An empty result leaves the fields as they are.
        db_valid_accts = dbHelper.getAllValidAccounts();
        if (db_valid_accts.size() > 0) {
            SDK_ACCOUNT sa = db_valid_accts.get(0);
            usernameEt.setText(sa.user_name);
            passwordEt.setText(sa.user_password);
        } else {
            local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
            if (local_valid_accts.size() > 0) {
                Local_Account la = local_valid_accts.get(local_valid_accts.size() - 1);
                usernameEt.setText(la.username);
                passwordEt.setText(la.password);
            }
        }
    }

    /**
     * Each time the view is attached, the fields are refreshed from the saved accounts and the
     * activity's bars are set. The title bar and logo bar are hidden by default. When LOGO is 0,
     * the logo image is hidden and LOGO_BAR decides the bars. Any other LOGO value shows the logo
     * image.
     */
    @Override
    protected void onAttachedToWindow() {
        // 更新其他账户
        updateAccount();
        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.GONE);
        if (DevBase.DevEnv.LOGO == 0) {
            logoImg.setVisibility(View.GONE);
            if (DevBase.DevEnv.LOGO_BAR == 1) {
                activityMgr.showLogoBar(View.VISIBLE);
                activityMgr.showTitleBar(true);
            } else if (DevBase.DevEnv.LOGO_BAR == 0) {
                activityMgr.showLogoBar(View.GONE);
                activityMgr.showTitleBar(false);
            }
        } else {
            logoImg.setVisibility(View.VISIBLE);
        }
        // When QQ or Sina login is enabled, the third-party row and the second contact link
        // replace the contact-info block, and each button shows only if its own switch is on.
        if (Global.QQ_LOGIN_ENABLE || Global.SINA_LOGIN_ENABLE) {
            thirdPartyLayout.setVisibility(View.VISIBLE);
            contactTv1LL.setVisibility(View.GONE);
            contactTv2.setVisibility(View.VISIBLE);
            contactInfoLayout.setVisibility(View.GONE);
            if (Global.QQ_LOGIN_ENABLE) {
                qqBtn.setVisibility(View.VISIBLE);
            } else {
                qqBtn.setVisibility(View.GONE);
            }
            if (Global.SINA_LOGIN_ENABLE) {
                sinaBtn.setVisibility(View.VISIBLE);
            } else {
                sinaBtn.setVisibility(View.GONE);
            }
        } else {
            thirdPartyLayout.setVisibility(View.GONE);
            contactTv1LL.setVisibility(View.GONE);
            contactTv2.setVisibility(View.GONE);
            contactInfoLayout.setVisibility(View.VISIBLE);
        }
        // ORI equal to 1 hides both contact links whatever the third-party settings chose.
        if (DevBase.DevEnv.ORI == 1) {
            contactTv1LL.setVisibility(View.GONE);
            contactTv2.setVisibility(View.GONE);
        }
        // Asks for a redraw after the visibility changes, before the superclass attach runs.
        postInvalidate();
        super.onAttachedToWindow();
    }

    /**
     * Dispatches clicks by comparing the view id with ids looked up by name on each click; ids
     * that match no branch are ignored.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        long curts = System.currentTimeMillis();

        if (id == ResUtil.getId(mContext, "obvifen_login_submit_bt")) {
            // Debounce that drops clicks arriving 2000 ms or less after the last accepted one. For
            // example, a login accepted at 10000 ms sets ts; a one-key click at 11500 ms (gap
            // 1500) is ignored, and one at 12001 ms is accepted.
            if (curts - ts > 2000) {
                ts = curts;
                startLogin();
            }
        } else if (id == ResUtil.getId(mContext, "obvifen_yijian_zhuce")) {
            if(curts - ts > 2000) {
                ts = curts;
                startOneKeyLogin();
            }
        } else if (id == ResUtil.getId(mContext,"new_user_zhuce")) {
            activityMgr.pushViewToStack(new RegisterMobilePrev(getContext(), activityMgr));
        }else if (id == ResUtil.getId(mContext, "obvifen_login_contactus_tv1")) {
            activityMgr.pushViewToStack(new CustomerServicesView(getContext(),ownerActivity));
        } else if (id == ResUtil.getId(mContext, "obvifen_login_contactus_tv2")) {
            activityMgr.pushViewToStack(new CustomerServicesView(getContext(),ownerActivity));
        } else if (id == ResUtil.getId(mContext, "obvifen_login_down")) {
            // The account list is rebuilt on every arrow click, before choosing to show it. A
            // hidden popup opens only when the list is non-empty, and a visible popup is closed.
            popupWindowInit();
            if (!popupWindow.isShowing()) {
                if (acctArray.size() != 0) {
                    popupWindowShow();
                } else {
                    popupWindowDismiss();
                }
            } else {
                popupWindowDismiss();
            }
        } else if (id == ResUtil.getId(mContext, "obvifen_login_vcode_img")) {
            getVocde();
        }else if (id == ResUtil.getId(mContext, "bind_phone_main_view")) {
            activityMgr.pushViewToStack(new BindPhoneViewMain(getContext(), activityMgr,false,null));
        }else if (id == ResUtil.getId(mContext,"find_main_password")) {
            activityMgr.pushViewToStack(new FindPassMain(getContext(),activityMgr));
        }else if (id == ResUtil.getId(mContext,"real_main_btn")) {
            activityMgr.pushViewToStack(new RealMainView(getContext(),activityMgr));
        } else if (id == ResUtil.getId(mContext,"webus_entrance")) {
            QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());
        }
    }

    /**
     * On leaving, the logo bar is shown again and the title bar stays hidden, whatever
     * onAttachedToWindow set.
     */
    @Override
    protected void onDetachedFromWindow() {
        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.VISIBLE);
        super.onDetachedFromWindow();
    }

    /**
     * Row view cache stored in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView account;
        RelativeLayout delete;
    }

    /**
     * One entry in the dropdown. popupWindowInit always passes 1 for is_valid.
     */
    class Account {
        String user_name;
        String user_password;
        int is_valid;

        public Account(String un, String up, int valid) {
            this.user_name = un;
            this.user_password = up;
            this.is_valid = valid;
        }
    }

    /**
     * Adapter over the same list object as acctArray, so positions reported to onItemClick index
     * acctArray directly.
     */
    public class AccountShowAdatper extends BaseAdapter {

        ArrayList<Account> array;

        public AccountShowAdatper(ArrayList<Account> acctsArray) {
            this.array = acctsArray;
        }

        @Override
        public int getCount() {
            return array.size();

        }

        @Override
        public Object getItem(int position) {

            return array.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when one is given; only a new row is inflated and has its
            // ViewHolder attached.
            Log.e("position",position+"");
            final String un = array.get(position).user_name;
            final String up = array.get(position).user_password;
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"),
                        null);
                holder = new ViewHolder();
                holder.account = (TextView) convertView.findViewById(ResUtil
                        .getId(mContext, "obvifen_account_name"));
                holder.delete = (RelativeLayout) convertView.findViewById(ResUtil
                        .getId(mContext, "obvifen_account_dele"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.account.setText(un);
            // Encodes the row as "name,password,position" on the delete button's tag, so the click
            // handler can recover them without outer state. For example, "bob,pw1,2".
            String tag = un+","+up+","+position;
            holder.delete.setTag(tag);
            // A new listener is attached on every bind, so a recycled row always uses the tag of
            // its current position.
            holder.delete.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    if(v!=null) {
                        String tagText = v.getTag().toString();
                        // Splits the tag on commas and takes the pieces by index: 0 is the name, 1
                        // the password, 2 the position. Missing pieces keep the defaults "", ""
                        // and "0", and pieces after the third are ignored. For example,
                        // "bob,pw1,2" sets the name to bob and savepoint to "2".
                        String[] data = tagText.split(",");
                        String userName = "";
                        String passWord = "";
                        String position = "0";
                        for (int i = 0; i < data.length; i++) {
                            if(i ==0){
                                userName = data[i];
                            }else if(i==1){
                                passWord = data[i];
                            }else if(i==2){
                                position = data[i];
                            }
                        }
                        // These static values are what deleteUser reads, so they are written
                        // before the dialog opens.
                        staticdeleteusername = userName;
                        savepoint = position;
                        staticusername = userName;
                        staticpassword = passWord;
                    }
                    // The dialog needs the owning LoginActivity, obtained by casting activityMgr.
                    deleteDialog = new DeleteUserDialog ((LoginActivity) activityMgr);
                    deleteDialog.show();
                }
            });
            return convertView;


        }

        /**
         * Replaces the list reference only. popupWindowInit sets the adapter on the ListView again
         * afterwards, and deleteUser calls notifyDataSetChanged itself.
         */
        public void setAdapterObj(ArrayList<Account> acctsArray) {
            this.array = acctsArray;
        }
    }

    /**
     * Requires popupWindowInit to have created popupWindow. The dismiss listener registered there
     * restores the arrow image.
     */
    public void popupWindowDismiss() {

        // 关闭选择账户窗口
        popupWindow.dismiss();

    }

    public void popupWindowShow() {

        // The popup is anchored under the username row.
        RelativeLayout layout = (RelativeLayout) findViewById(ResUtil.getId(mContext,
                "obvifen_login_user_layout"));
        // 打开选择账户窗口
        if (acctDownIV != null) {
            acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext,
                    "obvifen_arrow_down_sel"));
        }
        // Shown directly below the anchor with an x offset of 0 and a y offset of -2 pixels, so it
        // overlaps the row's bottom edge slightly.
        popupWindow.showAsDropDown(layout, 0, -2);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes acctArray, the list the adapter shows. Choosing an entry fills both
        // fields and closes the popup without starting a login.
        Account acct = acctArray.get(position);
        String un = acct.user_name;
        String up = acct.user_password;
        usernameEt.setText(un);
        passwordEt.setText(up);
        popupWindowDismiss();
    }

    /**
     * Cancels the login and quick-registration tasks when they exist and passes flag straight to
     * cancel; the register-way task and the verification-code task are not touched.
     */
    @Override
    public void stopSyncTask(boolean flag) {
        if (loginSyncTask != null) {
            loginSyncTask.cancel(flag);
        }
        if (onekeySyncTask != null) {
            onekeySyncTask.cancel(flag);
        }
    }
}
