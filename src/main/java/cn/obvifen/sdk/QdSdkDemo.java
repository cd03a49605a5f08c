/*
 * Demo activity that exercises the QdSdkManager singleton end to end. onCreate initialises the SDK
 * with the constants below, makes this activity the listener of every button, and hides the pay
 * panel and the two certification buttons. onClick tells buttons apart by comparing the clicked
 * view's id with ids looked up by resource name through ResUtil, so the layout names and the
 * strings here must match. A successful first login reveals the hidden controls, shows the
 * floating DragonControllerView and reports a role-creation statistic. Later buttons call pay,
 * account switching, server binding and certification, and SDK results reach the screen through
 * showToastMsg.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.DragonControllerView;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import java.util.Properties;

/**
 * Acts as its own click listener; each button registered in onCreate routes to onClick.
 */
public class QdSdkDemo extends Activity implements View.OnClickListener {

    public static final String GameID = "1179"; // 游戏ID
    public static final String ChanelID = "3068"; // 渠道ID
    public static final String AppID = "xjqy";
    public static final String AppKey = "";
    /**
     * Passed to init as the game name; the fixed pay request in onClick uses the same text as its
     * title.
     */
    public static final String GameName = "仙剑奇缘";
    /**
     * Passed to init in the appKey position, not under a parameter of its own name.
     */
    public static final String LoginKey = "YOUR_LOGIN_KEY";
    public static final String DitchID = "1"; // 渠道号
    public static final String wxkey="YOUR_WX_KEY"; /*wx key*/

    /**
     * Bound to the DemoMsg view and hidden after a successful login or account switch.
     */
    private TextView msg;
    private Button testLoginModuleBtn;
    private Button testQuestionBtn;
    /**
     * Holds the payment inputs and buttons; it stays gone until a login or account-switch callback
     * reports code 0.
     */
    private LinearLayout payLL;
    private EditText moneyEt;
    private EditText propsIdEt;
    private Button paymentBtnOne;
    private Button paymentBtnOneF;
    private Button paymentBtnTwo;
    private Button bindPhoneBtn;
    private Button openUserCenterBtn;
    private Button selectServerBtn;
    /**
     * Shown only by the first-login callback; the account-switch callback leaves its visibility as
     * it was.
     */
    private Button getCmStatsBtn;
    private Button requestCmCertBtn;

    /**
     * Delegates unchanged; the exit dialog's positive button ends up here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Replaces the default back action with a confirmation dialog. Only the positive button calls
     * finish; cancelling or the negative button just lets the dialog close, so the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    /**
     * Ids are resolved by resource name on every click rather than cached. A view whose id matches
     * no branch does nothing, even if onCreate registered it.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")) {

            // Before login starts, dumps JVM and OS properties to standard output. getProperty
            // returns null for an absent key, and string concatenation prints that as the text
            // null.
            Properties props = System.getProperties(); //获得系统属性集
            System.out.println("Java的运行环境版本：" + props.getProperty("java.version"));
            System.out.println("Java的运行环境供应商：" + props.getProperty("java.vendor"));
            System.out.println("Java供应商的URL：" + props.getProperty("java.vendor.url"));
            System.out.println("Java的安装路径：" + props.getProperty("java.home"));
            System.out.println("Java的虚拟机规范版本：" + props.getProperty("java.vm.specification.version"));
            System.out.println("Java的虚拟机规范供应商：" + props.getProperty("java.vm.specification.vendor"));
            System.out.println("Java的虚拟机规范名称：" + props.getProperty("java.vm.specification.name"));
            System.out.println("Java的虚拟机实现版本：" + props.getProperty("java.vm.version"));
            System.out.println("Java的虚拟机实现供应商：" + props.getProperty("java.vm.vendor"));
            System.out.println("Java的虚拟机实现名称：" + props.getProperty("java.vm.name"));
            System.out.println("Java运行时环境规范版本：" + props.getProperty("java.specification.version"));
            System.out.println("Java运行时环境规范供应商：" + props.getProperty("java.specification.vendor"));
            System.out.println("Java运行时环境规范名称：" + props.getProperty("java.specification.name"));
            System.out.println("Java的类格式版本号：" + props.getProperty("java.class.version"));
            System.out.println("Java的类路径：" + props.getProperty("java.class.path"));
            System.out.println("加载库时搜索的路径列表：" + props.getProperty("java.library.path"));
            System.out.println("默认的临时文件路径：" + props.getProperty("java.io.tmpdir"));
            System.out.println("一个或多个扩展目录的路径：" + props.getProperty("java.ext.dirs"));
            System.out.println("操作系统的名称：" + props.getProperty("os.name"));
            System.out.println("操作系统的构架：" + props.getProperty("os.arch"));
            System.out.println("操作系统的版本：" + props.getProperty("os.version"));
            System.out.println("文件分隔符：" + props.getProperty("file.separator"));
            System.out.println("总：" + props.keys().toString());
            // Opens the login screen. The callback treats code 0 as success with a result, and -2
            // as the user leaving the login module; any other code is ignored.
            QdSdkManager.getInstance().login(this.getBaseContext(), new QdLoginCallback() {

                @Override
                public void callback(int code, String message, QdLoginResult result) {
                    if (code == 0) {
                        showToastMsg("Demo: [" + result.userName + "] 登录成功 ");
                        // Swaps the login controls for the payment panel and the certification
                        // buttons that onCreate hid.
                        testLoginModuleBtn.setVisibility(View.GONE);
                        msg.setVisibility(View.GONE);
                        payLL.setVisibility(View.VISIBLE);
                        getCmStatsBtn.setVisibility(View.VISIBLE);
                        requestCmCertBtn.setVisibility(View.VISIBLE);
                        // Shows the floating dragon control for this activity, passing the two
                        // numbers through as given.
                        DragonControllerView.getInstance(QdSdkDemo.this).showDragon(0, 100);
                        
                        // Fixed sample role data keyed by RoleStatis constants, sent as a
                        // role-creation event after each successful first login.
                        Bundle Statisbundle = new Bundle();
                        Statisbundle.putString(RoleStatis.SEVER_ID, "2");  // 区服ID
                        Statisbundle.putString(RoleStatis.SEVER_NAME, "123");  //区服名称
                        Statisbundle.putString(RoleStatis.ROLE_ID,"12321");  // 角色ID
                        Statisbundle.putString(RoleStatis.ROLE_NAME,"sad");  // 角色名称
                        Statisbundle.putString(RoleStatis.ROLE_LEVEL,"1");   // 角色级别
                        
                        QdSdkManager.getInstance().rolestatis(QdSdkDemo.this,Statisbundle,RoleStatis.AC_CREATE_ROLE);    
                    } else if (code == -2) {
                        Logger.e("obvifen_sdk_login_user_quit", message);
                        showToastMsg("Demo: 退出登录模块");
                    }

                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "paymentBtnOne") || id == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {

            // paymentBtnOne and paymentBtnOneF share this branch; of the two, only paymentBtnOne
            // leads to a pay call.
            String propsId = propsIdEt.getText().toString();
            String moneyStr = moneyEt.getText().toString();
            if ("".equals(propsId)) {

            }
            if (!"".equals(moneyStr)) {
                Integer.parseInt(moneyStr);

            }
            if (id == ResUtil.getId(getBaseContext(), "paymentBtnOne")) {
                // Requests payment with fixed values in pay's parameter order: props id 0, title,
                // amount 1, item name, item description and the ext string. The manager checks the
                // network and the server before PayActivity opens, and hands this callback on to
                // it; the handler toasts whatever PayCallbackInfo it receives.
                QdSdkManager.getInstance().pay(getBaseContext(), "0", "仙剑奇缘", 1, "充值", "元宝", "6185fad94325b6715f2e9bdf1b5e28e3", new QdPayCallback() {

                    @Override
                    public void onPayFinish(PayCallbackInfo info) {
                        Toast.makeText(QdSdkDemo.this, info.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
            }
        } else if (id == ResUtil.getId(getBaseContext(), "paymentBtnTwo")) {
            // Account switching clears the stored base info and reopens login in switch mode.
            // Unlike the first login, success here only reveals the payment panel, with no dragon
            // and no role statistic.
            QdSdkManager.getInstance().ChangeAccount(this, new QdLoginCallback() {

                @Override
                public void callback(int code, String message, QdLoginResult result) {
                    if (code == 0) {
                        showToastMsg("Demo: [" + result.userName + "] 登录成功 ");
                        testLoginModuleBtn.setVisibility(View.GONE);
                        msg.setVisibility(View.GONE);
                        payLL.setVisibility(View.VISIBLE);
                    } else if (code == -2) {
                        Logger.e("obvifen_sdk_login_user_quit", message);
                        showToastMsg("Demo: 退出登录模块");
                    }

                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "TestQuestionModule")) {
            // Opens the support question page in QuestionWebView with a fixed address and title
            // text.
            QuestionWebView.start(QdSdkDemo.this, "http://192.168.3.192/api/index.php", "   |||  联系客服 ");
        } else if (id == ResUtil.getId(getBaseContext(), "xuanfuBTN")) {
            // The callback treats code 11 as bound and 12 as bind failure. The manager returns 11
            // at once when no server bind is required.
            QdSdkManager.getInstance().SelecServerAction(getBaseContext(), new QdLoginCallback() {
                @Override
                public void callback(int code, String message, QdLoginResult result) {
                    if (code == 11) {
                        Log.e("TESTSDK", "绑定成功");
                    } else if (code == 12) {
                        Log.e("TESTSDK", "绑定失败");
                    }
                }
            });
        } else if (id == ResUtil.getId(this,"obvifen_fcmStats_btn")) {
            // Toasts the certification status string held by CommMessage. This branch and the next
            // resolve ids with the activity itself rather than the base context.
            Toast.makeText(this,QdSdkManager.getInstance().getCmCertStatus(),Toast.LENGTH_SHORT).show();
            
        } else if (id == ResUtil.getId(this,"obvifen_request_cmCert_btn")) {
            // Opens the real-name certification screen; the callback only logs the code and
            // message.
            QdSdkManager.getInstance().requestCmCert(this,new QdLoginCallback() {
                
                @Override
                public void callback(int code, String message, QdLoginResult result) {
                    Log.e("test1",code+"");
                    Log.e("test2",message);
                }
            });
        }
    }

    /**
     * The layout must be set before any findViewById call, and init runs here so the SDK is ready
     * before any button can call into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getBaseContext(), "obvifen_demo"));
        //游戏ID  渠道号 loginkey 游戏id 游戏名 在平台的应用KEY  是否测试
        QdSdkManager.getInstance().init(getBaseContext(), GameID, ChanelID, LoginKey, GameID, GameName, "", true);
        msg = (TextView) findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));

        // Each button gets this activity as its listener. The login and question buttons start
        // visible; the payment and certification controls wait for login.
        testLoginModuleBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
        testLoginModuleBtn.setOnClickListener(this);
        testLoginModuleBtn.setVisibility(View.VISIBLE);
        testLoginModuleBtn.setText("登录");
        testQuestionBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "TestQuestionModule"));
        testQuestionBtn.setOnClickListener(this);
        testQuestionBtn.setVisibility(View.VISIBLE);

        // Kept hidden until a login callback reports success.
        payLL = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_pay"));
        payLL.setVisibility(View.GONE);

        moneyEt = (EditText) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_money"));
        propsIdEt = (EditText) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_propsid"));

        paymentBtnOne = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
        paymentBtnOne.setOnClickListener(this);
        paymentBtnOneF = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOneF"));
        paymentBtnOneF.setOnClickListener(this);
        paymentBtnTwo = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnTwo"));
        paymentBtnTwo.setOnClickListener(this);

        selectServerBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "xuanfuBTN"));
        selectServerBtn.setOnClickListener(this);

        bindPhoneBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "bindMBtn"));
        bindPhoneBtn.setOnClickListener(this);
        
        // Both certification buttons start hidden and are shown only by the first-login callback.
        getCmStatsBtn = (Button) findViewById(ResUtil.getId(this,"obvifen_fcmStats_btn"));
        getCmStatsBtn.setOnClickListener(this);
        getCmStatsBtn.setVisibility(View.GONE);
        requestCmCertBtn = (Button) findViewById(ResUtil.getId(this, "obvifen_request_cmCert_btn"));
        requestCmCertBtn.setOnClickListener(this);
        requestCmCertBtn.setVisibility(View.GONE); 
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * The lifecycle hooks only log under their own tags before delegating to the superclass.
     */
    @Override
    protected void onPause() {
        Log.e("onPause", "onPause onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.e("onRestart", "onRestart onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.e("resume", "resume resume");
        super.onResume();
    }

    /**
     * Posts the toast through runOnUiThread, so SDK callbacks can call this from any thread. The
     * parameter is final so the Runnable can capture it, and inside this method it shadows the msg
     * field.
     */
    public void showToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QdSdkDemo.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
