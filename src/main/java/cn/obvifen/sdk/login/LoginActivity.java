/*
 * LoginActivity hosts the SDK login screens as a stack of BaseView pages, showing only the top
 * page inside a ScrollView. The static start method stores the caller's callback and the
 * changing-account flag in static fields, then launches the activity; onCreate reads that flag to
 * pick between a direct login layout and a start view that first fills in hotline and qq text.
 * Pages enter through pushViewToStack and leave through the back handlers. When the stack empties,
 * notifyLoginQuit reports code -2 and finishes; the success notifiers report code 0 and set static
 * login flags. A full wake lock is held between onResume and onPause.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ContactsInfo;
import cn.obvifen.sdk.entity.GameLoginResult;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.view.FindPasswordView;
import cn.obvifen.sdk.login.view.LoginView;

import java.util.Stack;

/**
 * 登陆入口
 */
public class LoginActivity extends Activity implements OnClickListener, IActivityManager{
    Context mContext = null;
    private LinearLayout titleBar;
    ImageView backBt;
    private TextView titleDes;
    private LinearLayout titleSteps;
    private Button titleStep1;
    private Button titleStep2;
    private ScrollView content;
    private LayoutInflater inflater;
    /**
     * The top entry is the page on screen. Back navigation pops it and shows the new top, and an
     * empty stack means the user quit.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    /**
     * Static, so it outlives any one activity instance and is shared with
     * staticnotifyLoginSuccess. Each call to start replaces it.
     */
    private static QdLoginCallback loginCallback = null;

    PackageManager pm;
    SdkAsyncTask<String> initAsyncTask;

    /**
     * One params object, reused for every page that updateContent adds, so each page fills the
     * ScrollView.
     */
    private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private static int needFastPay = 0;

    /**
     * Defaults to true and is overwritten by every start call. onCreate reads it to choose the
     * layout flow, and notifyLoginQuit reads it to decide whether to clear the dragon flag.
     */
    public static boolean isChangingAccount = true;

    private TextView startDisplayTv;
    private TextView startHotlineTv;
    private TextView startQQTv;
    private Button startConfirmBtn;
    GameLoginResult InitRst = null;

    /**
     * At most one waiting dialog exists at a time. cancelWaitingDialog resets this to null.
     */
    private Dialog waitingDialog = null;
    private ImageView rotate_anim_img = null;
    private RotateAnimation rotate_anim = null;
    /**
     * Created in onCreate, acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock wakeLock = null;

    PowerManager powerManager = null;

    /**
     * Set through setMessBind. When true, onBackPressed shows a toast before its usual pop
     * handling.
     */
    private boolean isBindMust;

    /**
     * Filled in onCreate from a resource template with "x" replaced by a stored or meta-data
     * value. Empty when neither source gives one.
     */
    String phone = "";
    String qq = "";


    /**
     * 旋转动画
     */
    private RotateAnimation getRotateAnim(){
        // Built once on first use and then reused. It turns 0 to 360 degrees about the view's
        // centre every 1500 ms, repeats forever, and runs at a constant speed because of the
        // linear interpolator.
        if(this.rotate_anim==null){
            this.rotate_anim = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
            this.rotate_anim.setDuration(1500);
            this.rotate_anim.setRepeatMode(Animation.RESTART);
            this.rotate_anim.setRepeatCount(Animation.INFINITE);
            this.rotate_anim.setInterpolator(new LinearInterpolator());
        }
        return this.rotate_anim;
    }

    /**
     * 初始化：检查网络，初始化完成后展示页面
     */
    private void init(){
        // Uses the start-view fields that onCreate assigns only when isChangingAccount is false;
        // in the other branch they stay null. It is reached from the start confirm button through
        // onClick, so a failed attempt can be retried.
        startConfirmBtn.setVisibility(View.GONE);
        startDisplayTv.setVisibility(View.GONE);
        rotate_anim_img.setVisibility(View.VISIBLE);
        rotate_anim_img.startAnimation(this.getRotateAnim());
        // With no connection it stops the spinner, shows the local network error and brings back
        // the confirm button for another try, without starting a task.
        if(!NetworkImpl.isNetworkConnected(this.getBaseContext())){
            showToastMsg(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));//无法连接到互联网
            rotate_anim_img.clearAnimation();
            rotate_anim_img.setVisibility(View.GONE);
            startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_sdk_init_local_network_error")));//无法连接到互联网
            startDisplayTv.setVisibility(View.VISIBLE);
            startConfirmBtn.setVisibility(View.VISIBLE);
            return ;
        }

        // onPostExecute branches on the result. "ok" saves the contact info, switches to the login
        // layout and pushes LoginView. null shows the server error text. Any other string keeps
        // the text set before execute.
        initAsyncTask = new SdkAsyncTask<String>() {

            @Override
            protected void onCancelled() {
            }

            @Override
            protected String doInBackground() {
                return "";

            }

            @Override
            protected void onPostExecute(String feedback) {
                rotate_anim_img.clearAnimation();
                rotate_anim_img.setVisibility(View.GONE);
                if(feedback!=null){
                    if(feedback.equals("ok")){
                        // The saved ContactsInfo is what DevUtil.getContactsInfo returns in a
                        // later onCreate, where it takes priority over meta-data for the hotline
                        // and qq text.
                        DevUtil.saveContactsInfo(mContext,
                                new ContactsInfo(SdkBaseInfo.getServTel(LoginActivity.this.mContext),SdkBaseInfo.getServQQ(LoginActivity.this.mContext),SdkBaseInfo.getServEmail(LoginActivity.this.mContext)));
                        setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
                        initView();
                        // LoginView becomes the bottom of the stack, so a back press from it
                        // empties the stack and quits.
                        pushViewToStack(new LoginView(getBaseContext(), LoginActivity.this));
                    }

                }else{
                    startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_sdk_init_network_server_error")));//初始化失败服务器错误
                }
                // Runs for every result, so the confirm button and status text always reappear
                // once the task finishes.
                startConfirmBtn.setVisibility(View.VISIBLE);
                startDisplayTv.setVisibility(View.VISIBLE);
            }

            @Override
            public Activity getOwnerActivity() {
                return LoginActivity.this;
            }

        };
        // The init text is set before execute so it shows while the task runs. onDestroy cancels
        // this task.
        startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_sdk_init")));//初始化
        initAsyncTask.execute();
    }
    /**
     * 初始化界面的View
     */
    private void initView() {

        // These lookups only succeed after the obvifen_login_activity layout has been set. Every
        // caller calls setContentView with that layout first.
        titleBar = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_title_bar"));
        backBt = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_back"));
        backBt.setOnClickListener(LoginActivity.this);
        this.titleDes = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_title_desc"));
        this.titleSteps = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_title_steps"));
        this.titleStep1 = (Button) findViewById(ResUtil.getId(mContext, "obvifen_step1"));
        // Both step buttons forward clicks only while the top page is a FindPasswordView; on other
        // pages the click has no effect.
        this.titleStep1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vStack.peek() instanceof FindPasswordView) {
                    ((FindPasswordView) vStack.peek()).leftClicked();

                }
            }
        });
        this.titleStep2 = (Button) findViewById(ResUtil.getId(mContext, "obvifen_step2"));
        this.titleStep2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vStack.peek() instanceof FindPasswordView) {
                    ((FindPasswordView) vStack.peek()).rightClicked();
                }

            }
        });
        // updateContent fills this ScrollView with the current page.
        this.content = (ScrollView) findViewById(ResUtil.getId(mContext, "obvifen_login_content"));

    }

    /**
     * Does nothing when context or loginback is null. The static fields are set before
     * startActivity so that onCreate sees them. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the activity. is_first_start is not read here.
     */
    public static void start(
            Context context,//主线程Context
            boolean is_first_start,//是否是第一次启动
            boolean is_changing_account,//是否是切换帐号
            QdLoginCallback loginback//登陆回调
    ){
        if(context!=null&&loginback!=null){
            Intent intent = new Intent(context, LoginActivity.class);
            LoginActivity.loginCallback = loginback;
            LoginActivity.isChangingAccount = is_changing_account;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //通过context去启动activity
            context.startActivity(intent);
        }
    }

    /**
     * Does the same as notifyLoginSuccess for callers that have no activity instance. It neither
     * changes the stack nor finishes the activity.
     */
    public static void staticnotifyLoginSuccess(QdLoginResult result){
        ObvifenBaseInfo.isObvifenLogin=true;
        if(loginCallback!=null){
            DragonControllerView.DRAGON_IS_READY_TO_SHOW = true;
            loginCallback.callback(0, "success", result);
            Log.e("notify Login", "login is succeed");
        }else{
            Log.e("notify Login", "login callback is null");
        }
    }
    /**
     * Unlike onBackPressed, it checks for an empty stack first. When the top page has a non-null
     * viewId the whole stack is cleared, so the pop removes nothing and the activity quits. For
     * example, with stack [LoginView, X] and X.viewId set, the stack becomes empty and
     * notifyLoginQuit runs. With X.viewId null, X is popped and LoginView is shown again.
     */
    public void NewpopViewFromStack(){
    	if (this.vStack.size()>0) {
    		BaseView baseView = this.vStack.peek();
    		if (baseView.viewId!=null) {
              this.vStack.clear();
            }
            this.popViewFromStack();
            if (this.vStack.size() > 0) {
                this.updateContent(this.vStack.peek());
            } else {
                this.notifyLoginQuit();
            }
        }
    }
    /**
     * Dismisses only a dialog that is showing, but always clears the reference so that the next
     * showWaitingDialog builds a fresh one.
     */
    public void cancelWaitingDialog(){
        if(this.waitingDialog!=null&&this.waitingDialog.isShowing()){
            this.waitingDialog.dismiss();
        }
        this.waitingDialog = null;
    }
    /**
     * Clears DRAGON_IS_READY_TO_SHOW only when not changing account. It then reports -2 "quit"
     * with a null result and finishes the activity whether or not a callback is present.
     */
    public void notifyLoginQuit(){
        if(!isChangingAccount){
            DragonControllerView.DRAGON_IS_READY_TO_SHOW=false;

        }

        if(loginCallback!=null){
            loginCallback.callback(-2, "quit", null);
        }else{
            Logger.print_red("logincallback is null");
        }

        this.finish();
        Logger.print_red("LoginActivity Finished");
    }
    /**
     * 通知登陆成功
     * @param result 登陆结果
     * @return 绑定状态，2 表示必须绑定
     */
    public int notifyLoginSucceeded(QdLoginResult result) {
        // The login flag is set even when no callback exists. The bind status is parsed only
        // inside the callback branch, so with no callback the result is 0.
        ObvifenBaseInfo.isObvifenLogin=true;
        int isbind = 0;
        if(loginCallback!=null){
            DragonControllerView.DRAGON_IS_READY_TO_SHOW = true;
            loginCallback.callback(0, "success", result);
            Log.e("notify Login", "login is succeed");
            // ormustbind takes precedence when non-empty: "1" gives 2 (bind required) and any
            // other number gives 0. Otherwise a non-empty isbind is returned as its number, for
            // example "1" gives 1. Non-numeric text makes Integer.valueOf throw
            // NumberFormatException after the callback has already fired.
            if(result.ormustbind!=null&&!"".equals(result.ormustbind)){
                if(Integer.valueOf(result.ormustbind)==1){
                    isbind = 2;
                }else{
                    isbind = 0;
                }

            }else{
                if(result.isbind!=null&&!"".equals(result.isbind)){
                    isbind = Integer.valueOf(result.isbind);
                }
            }
        }else{
            Log.e("notify Login", "login callback is null");
        }
        return isbind;
    }

    /**
     * Same effects as notifyLoginSucceeded but without computing a bind status.
     */
    public void notifyLoginSuccess(QdLoginResult result){
        ObvifenBaseInfo.isObvifenLogin=true;
        if(loginCallback!=null){
            DragonControllerView.DRAGON_IS_READY_TO_SHOW = true;
            loginCallback.callback(0, "success", result);
            Log.e("notify Login", "login is succeed");
        }else{
            Log.e("notify Login", "login callback is null");
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        Log.e("test", "testtest");
        // After the toast the method goes on to pop the page as usual.
        if(this.isBindMust)
        {
            Toast.makeText(mContext, "请完成绑定，否则无法进入游戏", Toast.LENGTH_LONG).show();
        }
        // Expects at least one page on the stack, since Stack.peek throws EmptyStackException when
        // it is empty. A top page with a non-null viewId clears the whole stack, as in
        // NewpopViewFromStack.
        synchronized (this) {
            BaseView baseView = this.vStack.peek();
            if (baseView.viewId!=null) {
                this.vStack.clear();
            }
            this.popViewFromStack();
            if (this.vStack.size() > 0) {
                this.updateContent(this.vStack.peek());
            } else {
                // The spinner only exists on the start view, so a null check guards it before the
                // quit finishes the activity.
                if(rotate_anim_img!=null){
                    rotate_anim_img.clearAnimation();
                }
                this.notifyLoginQuit();
                // isObvifenLogin is reset in onCreate's start branch and set true by each success
                // notifier, so "cancel" is recorded only when no login succeeded first.
                if(!ObvifenBaseInfo.isObvifenLogin){
                HttpReq.doStatistics(LoginActivity.this, "login", "cancel", "");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name at runtime through ResUtil, so they are compared
        // with == on each click instead of with a switch.
        if (v.getId()==ResUtil.getId(mContext, "obvifen_back")) {
            onBackPressed();
        }else if(v.getId()==ResUtil.getId(mContext, "obvifen_start_confirm_btn")){
            init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.print_red("oncreate() callled");
        // Writes the device-wide screen-off timeout of 10 * 60 * 1000 = 600000 ms into system
        // settings, not only for this window.
        android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 10 * 60 * 1000);
        // Android requires requestWindowFeature to be called before any setContentView, so it
        // comes first here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.isBindMust = false;
        this.inflater = LayoutInflater.from(this.getBaseContext());
        // The base context, not the activity, is used for ResUtil lookups and for page
        // construction throughout.
        this.mContext = this.getBaseContext();
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Only created here. onResume acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"M_Lock");
        // Changing account goes straight to the login layout. The other branch clears the Session,
        // builds the start view's contact text and then also ends on the login layout.
        if (isChangingAccount) {
            setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
            initView();
            pushViewToStack(new LoginView(LoginActivity.this.getBaseContext(), this));
            this.setFinishOnTouchOutside(false);
        }else{

            Session.clear(mContext);
            setContentView(ResUtil.getLayoutId(mContext, "obvifen_start_view"));
            this.startDisplayTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_start_display_tv"));
            this.startHotlineTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_start_hotline_tv"));
            this.startQQTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_start_qq_tv"));
            this.startConfirmBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_start_confirm_btn"));
            this.startConfirmBtn.setOnClickListener(this);
            rotate_anim_img = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_start_img_rotate"));
            pm = LoginActivity.this.getPackageManager();
            ContactsInfo ci = DevUtil.getContactsInfo(this.getBaseContext());
            // Reset so that a quit before any success sends the "cancel" statistic in
            // onBackPressed.
            ObvifenBaseInfo.isObvifenLogin = false;
            // Stored contact info takes priority. The "x" in the obvifen_hotline text is replaced
            // by the number. When the info is missing, the SERVICES_PHONE meta-data value is used
            // instead.
            if(ci!=null&&ci.phone!=null&&!"".equals(ci.phone)){
                phone=ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_hotline"));
                phone=phone.replace("x", ci.phone);
            }else{
                try {
                    // If the app declares no meta-data, metaData is null and b.get throws. The
                    // catch logs the message and phone stays empty.
                    Bundle b =  pm.getApplicationInfo(LoginActivity.this.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    String servicePhone = "";
                    if(b.get("SERVICES_PHONE")!=null){
                        servicePhone = b.get("SERVICES_PHONE").toString();
                    }
                    if(servicePhone!=null&&!"".equals(servicePhone)){
                        phone=ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_hotline"));
                        phone=phone.replace("x", servicePhone);
                    }
                } catch (Exception e) {
                    Logger.print_red(e.getMessage());
                }

            }
            // Same lookup order for QQ: stored contact info first, then SERVICES_QQ meta-data,
            // with "x" in obvifen_qq replaced.
            if(ci!=null&&ci.qq!=null&&!"".equals(ci.qq)){
                qq=ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_qq"));
                qq=qq.replace("x", ci.qq);
            }else{
                try {
                    // Same null handling as the phone lookup. On failure qq stays empty.
                    Bundle b =  pm.getApplicationInfo(LoginActivity.this.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    String serviceQq = "";
                    if(b.get("SERVICES_QQ")!=null){
                        serviceQq = b.get("SERVICES_QQ").toString();
                    }
                    if(serviceQq!=null&&!"".equals(serviceQq)){
                        qq=ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_qq"));
                        qq=qq.replace("x", serviceQq);
                    }
                } catch (Exception e) {
                    Logger.print_red(e.getMessage());
                }

            }

            this.startHotlineTv.setText(phone);
            this.startQQTv.setText(qq);

                // Both branches end here with the login layout, initView done and LoginView at the
                // bottom of the stack.
                setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
                initView();
                pushViewToStack(new LoginView(getBaseContext(), this));

                // Records the "open" event, which pairs with the "cancel" event sent from
                // onBackPressed.
                HttpReq.doStatistics(this, "login", "open", "");
                // Stops touches outside the window from finishing the activity when it is shown
                // with a dialog-like theme.
                this.setFinishOnTouchOutside(false);

        }

    }

    @Override
    public void onDestroy() {
        // Cancels an init task that init may have started. initAsyncTask stays null when init
        // never ran.
        if (initAsyncTask != null) {
            initAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the acquire in onResume. A WakeLock is reference counted by default, so each
        // acquire needs exactly one release.
        this.wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
    }

    @Override
    public void popViewFromStack() {
        // Pops only when a page exists and leaves the display alone; the callers show the new top
        // with updateContent.
        if (this.vStack.size() > 0)
            this.vStack.pop();
        }

    @Override
    public void popViewFromStackWithUpdatedContent() {
        // Routes through onBackPressed so that it gets the same viewId clearing, bind toast and
        // quit handling.
        this.onBackPressed();
    }

    @Override
    public void pushViewToStack(BaseView view) {
        // The new page becomes the top and is shown right away.
        this.vStack.push(view);
        this.updateContent(view);
    }

    public void setContentAttr(boolean isNeedpatch) {
    }

    public void setMessBind(boolean isbindmust)
    {
        this.isBindMust = isbindmust;
    }

    @Override
    public void setTitleDesc(int visibility, String desc) {
        // Visibility is always applied. A null desc keeps the current text.
        this.titleDes.setVisibility(visibility);
        if (desc != null) {
            this.titleDes.setText(desc);
        }
    }

    @Override
    public void setTitleStep1Content(String content) {
        this.titleStep1.setText(content);

    }

    @Override
    public void setTitleStep2Content(String content) {
        this.titleStep2.setText(content);
    }

    @Override
    public void showLogoBar(int visibility) {

    }

    @Override
    public void showTitleBar(boolean show) {
        // titleBar is null until initView runs, so both paths check for null.
        if (show) {
            if (this.titleBar != null) {
                this.titleBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.titleBar != null) {
                this.titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTitleSteps(int visibility, int type) {
        // type 1 selects step1, type 2 selects step2, and any other value leaves the selection as
        // it is while still applying visibility.
        this.titleSteps.setVisibility(visibility);
        if (type == 1) {
            this.titleStep1.setSelected(true);
            this.titleStep2.setSelected(false);
        } else if (type == 2) {
            this.titleStep1.setSelected(false);
            this.titleStep2.setSelected(true);
        }
    }

    @Override
    public void showToastMsg(final String msg) {
        // Posted through runOnUiThread so that pages and background tasks can call it from any
        // thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }



    @Override
    public void showWaitingDialog() {
        // Dismisses any current dialog first so that only one is ever showing. A touch outside
        // does not cancel it. The back key does, which shows the cancelled toast and calls
        // stopSyncTask(true) on the top page when the stack is not empty.
        this.cancelWaitingDialog();
        View view = this.inflater.inflate(ResUtil.getLayoutId(mContext,"obvifen_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(mContext, "obvifen_waiting_dialog_layout"));
        ImageView waitingImage = (ImageView) view.findViewById(ResUtil.getId(mContext, "obvifen_waiting_img"));
        Animation anim = AnimationUtils.loadAnimation(this, ResUtil.getAnimId(mContext, "obvifen_waiting_anim"));
        waitingImage.startAnimation(anim);
        this.waitingDialog = new Dialog(this, ResUtil.getStyleId(mContext, "obvifen_waiting_dialog"));
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.waitingDialog.setCancelable(true);
        this.waitingDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (vStack.size()>0) {
                    showToastMsg(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_operate_cancelled")));
                    LoginActivity.this.vStack.peek().stopSyncTask(true);
                }
            }

        });
        this.waitingDialog.show();
    }


    /**
     * 显示内容
     */
    public void updateContent(View view) {
        // removeAllViews keeps exactly one page inside the ScrollView, which can hold only a
        // single child.
        this.content.setVisibility(View.VISIBLE);
        this.content.removeAllViews();
        this.content.addView(view, this.ScrollViewLayoutParams);
    }



}
