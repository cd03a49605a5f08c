/*
 * Singleton facade the game calls to initialise the SDK, log in, switch accounts, pay, bind
 * servers and request real-name certification. init must run first: it stores the context in the
 * static mcontext, opens the database helper, sets up logging and base info, resolves the device
 * sign values and fires an ads activation request. The login, account-switch, certification and
 * pay paths hand off to LoginActivity, RealCerterActivity and PayActivity. startpay checks the
 * network on the caller's thread, asks the server on a new thread whether payment may proceed, and
 * then branches on the returned code.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.ServerBindMobile;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.QdPayCallback;

import com.obvifen.service.QdServiceSdk;

import java.util.Map;

import org.json.JSONObject;

public class QdSdkManager {

    /**
     * Created lazily by getInstance; the synchronized accessor stops two threads from each
     * creating an instance.
     */
    private static QdSdkManager instance;
    /**
     * Saved by init and reused by initMac and RealAfterPay; it is null until init runs.
     */
    public static Context mcontext;
    /**
     * A single slot shared by StartAnimating and StopAnimating. A second StartAnimating replaces
     * the reference, so StopAnimating cancels only the latest dialog.
     */
    private static Dialog waitingDialog;
    public static int qdsdk = 0; // 默认是测试阶段 为0 第一次充值 1
    public static int MSDN = 1; // 默认只有验证手机 此时=2 才有绑定手机
    /**
     * Log switch text filled in by the judge callback during init; it stays empty until that
     * callback runs.
     */
    public static String open_log = "";
    /**
     * Assigned in init before initMac, which reads it.
     */
    private DBHelper dbHelper;
    /**
     * Listener from the most recent startpay, reused by RealAfterPay.
     */
    private static QdPayCallback paycall;
    /**
     * Created in init and core-initialised there with the game and channel ids.
     */
    public QdServiceSdk serviceSDK;

    public static synchronized QdSdkManager getInstance() {
        if (instance == null) {
            instance = new QdSdkManager();
        }
        return instance;
    }

    private QdSdkManager() {
    }

    /**
     * Builds the activation parameters on the calling thread, then sends the request on a new
     * thread and logs the response under the ObvifenSDK tag; nothing is returned to the caller.
     */
    private void AdsActivate(Context context) {
        final Map<String, String> urlParams = ObvifenBaseInfo.getInstance().buildAdsActivateParams(context);
        new Thread(new Runnable() {
            public void run() {
                String adsstr = HttpReq.doAdsActivateRequest(urlParams);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
                Log.e("ObvifenSDK", adsstr);
            }
        }).start();
    }

    /**
     * Resolves two device sign values, one from the database and one from a file, and each falls
     * back to the MAC address. For example, a database value that is null, empty or default is
     * replaced by the MAC, which is also written back. A missing database row gets a new row with
     * index 1 and the MAC. mcontext and dbHelper must already be set by init.
     */
    private void initMac() {
        String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mcontext);
        if (dbHelper.isvaildSing()) {

            String mobilesign = dbHelper.getMobileSign();
            if (mobilesign == null || mobilesign.equals("default") || mobilesign.equals("")) {
                ObvifenBaseInfo.getInstance().SetMobileSign(mac);
                dbHelper.updateMobilesign(mac);
            } else {
                ObvifenBaseInfo.getInstance().SetMobileSign(mobilesign);
            }
        } else {
            ObvifenBaseInfo.getInstance().SetMobileSign(mac);
            dbHelper.insetMobileSign(1, mac);
        }

        // The file value follows the same rule on its own, so the two values can differ when only
        // one source held a stored sign.
        String mobilefile = MobileSignHelper.getMobileSigntext();
        if (mobilefile == null || mobilefile.equals("") || mobilefile.equals("default")) {
            ObvifenBaseInfo.getInstance().SetMobilefile(mac);
            MobileSignHelper.updateMobileSign(mac);
        } else {
            ObvifenBaseInfo.getInstance().SetMobilefile(mobilefile);
        }
    }

    /**
     * Base info is cleared before the argument check, so the stored session is dropped even with a
     * null context or callback. With both present, login opens with its third flag true, where
     * login passes false.
     */
    public void ChangeAccount(Context context, QdLoginCallback callback) {
        ObvifenBaseInfo.getInstance().clear();
        if (context == null || callback == null) {

        } else {
            LoginActivity.start(context, false, true, callback);
        }
    }

    /**
     * Restarts payment with the context stored by init and the listener kept by the last startpay;
     * if startpay has not run, that listener is null.
     */
    public void RealAfterPay(String _propsId, String _title, int _money, String _name, String _item_desc, String _ext) {
        PayActivity.start(mcontext, _propsId, _title, _money, _name, _item_desc, _ext, paycall);
    }

    /**
     * With a null context or callback nothing happens and no code is reported. When CommMessage
     * says no bind is needed, code 11 is sent back at once on the caller's thread.
     */
    public void SelecServerAction(Context context, QdLoginCallback callback) {
        if (context == null || callback == null) {

        } else {
            if (CommMessage.GetSelectBind()) {
                ServerBindMobile.start(context, callback);
            } else {
                callback.callback(11, "", null);
            }
        }
    }

    public void StartAnimating(Activity activity) {
        waitingDialog = DialogView.showWaitingDialog(activity);
    }

    public void StopAnimating(Context context) {
        DialogView.cancelDialog(waitingDialog);
    }

    /**
     * Only shuts down the QdJvLog logger.
     */
    public void destroy() {
        QdJvLog.Destroy();
    }

    public String getCmCertStatus() {
        return CommMessage.getCmCert();
    }
    
    /**
     * The steps run in a fixed order: mcontext and dbHelper must be set before initMac, and base
     * info must be initialised before its sign values are read. A QdJvLog start-up failure is only
     * logged, and init carries on.
     */
    public void init(Context context, String gameId, String channelId, String appKey, String appId, String gameName, String callbackKey, boolean debug) {
            QdSdkManager.mcontext = context; 
            this.serviceSDK = new QdServiceSdk();
            this.serviceSDK.initCore(context, gameId, channelId);
            
            String packname = QdSdkManager.mcontext.getPackageName();
            dbHelper = DBHelper.getInstance(mcontext); 
            // Hands the package name to CommMessage before any sign value is read.
            CommMessage.setMacFile(packname);
    
            if (QdJvLog.Initial(context)) {
               
            } else {
                Log.e("qdsdk", "Failed to initial QdJvLog.");
            }
            QdJvLog.info("QdSdkManager", "Succeed to initialize QdJvLog.");
            
            ObvifenBaseInfo.getInstance().init(context, gameId, channelId, appKey, appId, gameName, callbackKey,debug);
            // after the base info init, which clears the sign values
            initMac();
            
            // 调用判断SDK是否取log 
            judge(context, new QdJudgeCallback() {
                
                // open_log changes only when this callback runs, copying the log flag from the
                // channel switch result.
                @Override
                public void callback(int code, QdChannelSwitchResult result) {
                    QdSdkManager.open_log = result.openlog_flags;//取日志开关 
                }
            });
            
            // Re-reads both sign values. If either is null, empty or default, initMac runs again;
            // otherwise CommMessage registration goes ahead with the stored context. The null
            // tests come first, so equals never runs on null.
            String mobilesign = ObvifenBaseInfo.getInstance().getMobileSign();
            String mobilefile = ObvifenBaseInfo.getInstance().getMobilefile();
            if (mobilesign == null || mobilefile == null || mobilesign.equals("") || mobilesign.equals("default") || mobilefile.equals("") || mobilefile.equals("default")) {
                initMac();
            } else {
                CommMessage.getRegisterWW(mcontext);
            }
            // Runs last and starts its own thread, so init does not wait for the request.
            AdsActivate(context);
        }
    
        /**
         * Delegates to QdJudgeManager.Judge and forwards its result to the callback.
         */
        public void judge(Context context, QdJudgeCallback callback) {
            QdJudgeManager.Judge(context, "", callback);
        }
     
    /**
     * A null context or callback returns without calling the callback; otherwise LoginActivity
     * opens with both flags false.
     */
    public void login(Context context, QdLoginCallback callback) {
        if (context == null || callback == null) {

        } else {
            LoginActivity.start(context, false, false, callback);
        }
    }

    /**
     * Forwards unchanged to startpay.
     */
    public void pay(Context context, String propsId, String title, int money, String name, String item_desc, String ext, QdPayCallback callback) {
        startpay(context, propsId, title, money, name, item_desc, ext, callback);
    }
        
    /**
     * Opens RealCerterActivity with the caller's callback, whereas the code 2 branch in startpay
     * passes null.
     */
    public void requestCmCert(Context context,QdLoginCallback callback) {
        RealCerterActivity.start(context,callback);
    }

    public void rolemessage(Context context, Bundle rolemessage) {
        RoleMessage.SendRoleMessage(context, rolemessage);
    }

    /**
     * Forwards the bundle and action string to RoleStatis; the demo sends AC_CREATE_ROLE after
     * login.
     */
    public void rolestatis(Context context, Bundle statusmessage, String ac) {
        RoleStatis.sendStatis(context, statusmessage, ac);
    }

    /**
     * The listener goes into paycall before any check, so it is replaced even when the network is
     * down or the parameters are missing. The network and parameter checks and their toasts run on
     * the calling thread; only the server request and its handling run on the new thread.
     */
    public void startpay(final Context _context, final String _propsId, final String _title, final int _money, final String _name, final String _item_desc, final String _ext, final QdPayCallback _listener) {
        paycall = _listener;
        if (!NetworkImpl.isNetworkConnected(_context)) {
            Toast.makeText(_context, "当前没有网络连接", Toast.LENGTH_LONG).show();
        } else {
            // A null map stops the flow with a parameter-error toast, and no request is sent.
            final Map<String, String> urlParams = ObvifenBaseInfo.getInstance().getPayRealSing(_context);
            if (urlParams == null) {
                Toast.makeText(_context, "传入参数有误...", Toast.LENGTH_LONG).show();
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resultStr = HttpReq.doRequestRealPay(urlParams);
                            // The request gives "" when it fails or the server sends no body.
                            JSONObject json = resultStr == null || resultStr.equals("") ? null : new JSONObject(resultStr);
                            if (json == null) {
                                // On a plain worker thread, Looper.prepare lets Toast run, and
                                // Looper.loop then blocks for the thread's life so the toast's
                                // messages are processed. Where only an activity is started the
                                // looper has nothing to process, so it is quit and loop returns.
                                Looper.prepare();
                                Toast.makeText(_context, "当前网络无连接", Toast.LENGTH_LONG).show();
                                Looper.loop();
                            } else {
                                // The server code picks the flow: 0 opens payment, 2 requires
                                // real-name certification, 3 applies anti-addiction rules, -2
                                // means missing parameters, and any other code shows the server's
                                // message. A missing key makes getInt or getString throw
                                // JSONException, which the catch below absorbs.
                                int code = json.getInt("code");
                                if (code == 0) {
                                    Looper.prepare();

                                    PayActivity.start(_context, _propsId, _title, _money, _name, _item_desc, _ext, _listener);
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                } else if (code == 2) {
                                    Looper.prepare();
                                    // Stores the pending order in base info, with money and the
                                    // authenticate value converted to strings. It also flags a
                                    // charge-type real-name check in CommMessage, then opens the
                                    // certification screen without a callback.
                                    int authenticate = json.getInt("authenticate");
                                    CommMessage.setRealType("charge");
                                    CommMessage.SetHaverReal(true);
                                    ObvifenBaseInfo.getInstance().SetPayAuMess(_propsId, _title, _money + "", _name, _item_desc, _ext, authenticate + "");
                                    RealCerterActivity.start(_context, null);
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                } else if (code == 3) {
                                    // Value 1 shows a health warning and still opens payment; 2
                                    // shows the daily limit message and stops; any other value
                                    // does nothing.
                                    int anti_addiction = json.getInt("anti_addiction");
                                    if (anti_addiction == 1) {
                                        Looper.prepare();
                                        Toast.makeText(_context, "适度游戏，享受健康生活", Toast.LENGTH_LONG).show();
                                        PayActivity.start(_context, _propsId, _title, _money, _name, _item_desc, _ext, _listener);
                                        Looper.loop();
                                    } else if (anti_addiction == 2) {
                                        Looper.prepare();
                                        Toast.makeText(_context, "您今日充值金额已达上限", Toast.LENGTH_LONG).show();
                                        Looper.loop();
                                    }
                                } else if (code == -2) {
                                    Looper.prepare();
                                    Toast.makeText(_context, "参数缺失", Toast.LENGTH_LONG).show();
                                    Looper.loop();
                                } else {
                                    Looper.prepare();
                                    String msg = json.getString("message");
                                    Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
                                    Looper.loop();
                                }
                            }
                        } catch (Exception e) {
                            // Failures such as a JSON parse error are only printed, and the pay
                            // listener is not told.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

}
