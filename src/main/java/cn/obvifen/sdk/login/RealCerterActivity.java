/*
 * Shows a real-name form, checks the entered name and ID number locally, and sends them with
 * stored account credentials to a server; on success it resumes the flow that opened the screen.
 * The static start method stores the caller's context and an optional callback in static fields.
 * onCreate, click handling and both background tasks read those fields, so start must run before
 * the activity is created. With a callback set, the screen reports code 13 with a stored
 * certificate string; otherwise CommMessage.getRealType() picks a login, register or charge
 * follow-up. That follow-up is either a re-login through StartLogin or a resumed payment through
 * QdSdkManager.RealAfterPay.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both buttons itself through onClick; the two background task fields hold the most
 * recently started request of each kind.
 */
public class RealCerterActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only by start and shared by every instance; layout and id lookups, toasts and the
	 * clipboard service all go through it rather than through the activity itself.
	 */
	static Context mContext = null;
	ClipboardManager clipboard;
	private EditText EDusername,EDpeople,LIusername,LIpeople;
	private Button OkBtn,CancleBtn;
	SdkAsyncTask<String> RealSyncTask = null;
	SdkAsyncTask<String> loginSyncTask = null;
	/**
	 * Static and set on each start call, even to null; when non-null it overrides the stored real
	 * type on both confirm and cancel.
	 */
	private static QdLoginCallback callback = null;
	/**
	 * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets the activity be started from a
	 * context that is not itself an Activity.
	 */
	public static void start(Context ctx, QdLoginCallback runcallback)
	{
		if (ctx != null) {
			mContext = ctx;
			Intent intent = new Intent(ctx,RealCerterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callback = runcallback;
			mContext.startActivity(intent);
		}
	}
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_real_view"));
		clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
		initView();
		// Keeps the window open when the user touches outside it, so the screen can only be left
		// through its buttons or back.
		setFinishOnTouchOutside(false);
	}
	/**
	 * Builds login parameters from the stored credentials and posts them in the background; a null
	 * parameter map stops here with a toast and sends nothing.
	 */
	private void StartLogin(String username, String password) 
	{
		CommMessage.SetOpenReal(false);
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(mContext,username,password,"login");
		if (params == null) 
		{
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
		}
		else
		{
			loginSyncTask = new SdkAsyncTask<String>()
			{
				@Override
				protected String doInBackground() 
				{
					return HttpReq.doRequest(params);
				}
				
				@Override
				protected void onPostExecute(String result) 
				{
					// A null reply is turned into an empty string, so the single check below sends
					// both cases to the no-network toast.
					String res = result;
					if (res == null) {
						res = "";
					}
					if (res != null && !("".equals(res)))
					{
						try 
						{
							JSONObject jsonObject = new JSONObject(res);
							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("message");
							// On code 0 the message field is itself a JSON string holding uid,
							// ticket, time and auid. optString yields an empty string for any
							// absent key, so the login result never gets a null from these reads.
							if (0 == code) 
							{
								CommMessage.GetSelectsign(mContext, RealCerterActivity.this); 
								if ((message != null) && (!message.equals("")))
								{
									JSONObject tempJson = new JSONObject(message);
									if (tempJson != null)
									{
										String uid = tempJson.optString("uid");
										String ticket = tempJson.optString("ticket");
										String time = tempJson.optString("time");
										try{ String apuid = tempJson.optString("auid"); CommMessage.SetApuId(apuid); }catch (Exception e) {Log.e("SdkApuid", "SdkApuid is null");e.printStackTrace(); }
										// Reports the login to LoginActivity with status "0" and
										// an empty last field.
										LoginActivity.staticnotifyLoginSuccess(new QdLoginResult(uid, username, ticket, time, "0", ""));
									}
								}
							}
							else if (message.equals("empty_user"))
							{
								Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_LONG).show();
							}
							else if (message.equals("err_user_or_err_pwd"))
							{
								Toast.makeText(mContext, "用户或密码错误", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							}
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					else
					{  
						Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public Activity getOwnerActivity() {
					return RealCerterActivity.this;
				}

				@Override
				protected void onCancelled() 
				{
					// do nothing
					
				}
			};
			this.loginSyncTask.execute();
		}
	}

	/**
	 * View ids are resolved by resource name through ResUtil. Each of the two read-only fields
	 * copies a fixed text to the clipboard and shows a toast every time it gains focus.
	 */
	private void initView() 
	{
		EDusername = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_real_line"));
		EDpeople = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_real_prople"));
		LIusername = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_real_user_readline"));
		LIusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
					ClipData clip = ClipData.newPlainText("label", "张三");
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		LIpeople = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_real_people_readline"));
		LIpeople.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
					ClipData clip = ClipData.newPlainText("label", "110101199001011234");
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		OkBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_real_confirm"));
		OkBtn.setOnClickListener(this);
		CancleBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_real_cancle"));
		CancleBtn.setOnClickListener(this);
	}

	/**
	 * Leaves the screen through onBackPressed, which finishes the activity by default.
	 */
	public void gotoBack() { onBackPressed(); }

	@Override
	public void onClick(View v) 
	{
		// Ids are resolved by name on each click and compared with the clicked view's id.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_real_confirm")) 
		{
			startRealRequest();
		}
		else if (v.getId() == ResUtil.getId(mContext, "obvifen_real_cancle"))
		{
			// With a callback, cancel reports code 13 and the current stored certificate, even if
			// no certification succeeded here.
			if(callback!=null)
			{
				String cmCert=CommMessage.getCmCert();
				callback.callback(13,cmCert,null);
				gotoBack();
			}
			else 
			{
				// The login and register branches are identical. A null authenticate value counts
				// as an empty string. "1" discards the stored login data and shows the
				// registration notice. "2" logs in with the stored credentials anyway. Any other
				// value just closes the screen.
				String RealType = CommMessage.getRealType();
				if (RealType.equals("login"))
				{
					CommMessage.SetHaverReal(false);
					Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if (reLoamap == null) {
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					}
					else
					{
						String authenticate = reLoamap.get("authenticate");
						if (authenticate == null) {
							authenticate = "";
						}
						if (authenticate.equals("1")) {
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ123456789", Toast.LENGTH_LONG).show();
							gotoBack();
						}
						else if(authenticate.equals("2"))
						{
							// Credentials are read before clearLogMap runs, because that call
							// empties the map they come from.
							String plat_user_name=reLoamap.get("plat_user_name").toString();
							String password=reLoamap.get("password");
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							// StartLogin only starts the background request; the screen closes
							// right after, without waiting for the reply.
							StartLogin(plat_user_name, password);
							gotoBack();
						}
						else
						{
							gotoBack();
						}
					}
				}
				else if (RealType.equals("register"))
				{
					CommMessage.SetHaverReal(false);
					Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if (reLoamap == null) {
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					}
					else
					{
						String authenticate = reLoamap.get("authenticate");
						if (authenticate == null) {
							authenticate = "";
						}
						if (authenticate.equals("1")) {
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ123456789", Toast.LENGTH_LONG).show();
							gotoBack();
						}
						else if(authenticate.equals("2"))
						{
							String plat_user_name=reLoamap.get("plat_user_name").toString();
							String password=reLoamap.get("password");
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(plat_user_name, password);
							gotoBack();
						}
						else
						{
							gotoBack();
						}
					}
				}
				else if (RealType.equals("charge"))
				{
					// For a charge with authenticate "1", the saved order is resumed; money must
					// hold a decimal integer, for example "600" becomes 600, while a non-numeric
					// value makes Integer.parseInt throw. Any other authenticate value shows the
					// notice and closes the screen.
					Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetPayAuMess();
					if(reLoamap != null)
					{
						String authenticate = reLoamap.get("authenticate");
						if (authenticate != null && authenticate.equals("1")) 
						{
							String propsId = reLoamap.get("propsId");
							String gamename = reLoamap.get("gamename");
							String money = reLoamap.get("money");
							String title = reLoamap.get("title");
							String item_desc  = reLoamap.get("item_desc");
							String ext  = reLoamap.get("ext");
							int imoney  = Integer.parseInt(money);
							QdSdkManager.getInstance().RealAfterPay(propsId, gamename, imoney, title, item_desc, ext);
							gotoBack();
						} 
						else 
						{
							Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ123456789", Toast.LENGTH_LONG).show();
							gotoBack();
						}
					}
				}
				else
				{
					gotoBack();
				}
			}
		}
	}

	/**
	 * Trims both inputs and checks them with Checker. It then takes the account credentials from
	 * the login map, the pay map or the stored original account, depending on the real type. With
	 * a callback set, the type becomes "gameReal": the original username and password are used,
	 * and the request is sent as type "register".
	 */
	public void startRealRequest() 
	{
		String realname = EDusername.getText().toString().trim();
		String realIDcard = EDpeople.getText().toString().trim();
		String plat_user_name="";
		String password="";
		String RealType = CommMessage.getRealType();
		if(callback != null)
		{
			RealType="gameReal";
		}
		boolean bisUserName = Checker.checkPUsername(realname);
		boolean bIsRealIDCard = Checker.checkPPeopleSign(realIDcard);
		if (bisUserName && bIsRealIDCard)
		{
			if (RealType.equals("login") || RealType.equals("register"))
			{
				Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetLoginAuMess();
				 if (reLoamap != null) 
				{
					plat_user_name= reLoamap.get("plat_user_name");
					password=reLoamap.get("password");
				}
			}
			else if (RealType.equals("charge"))
			{
				Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetPayAuMess();
				if (reLoamap != null) 
				{
					plat_user_name= reLoamap.get("plat_user_name");
					password=reLoamap.get("password");
				}
			}
			else if(RealType.equals("gameReal"))
			{
				plat_user_name = ObvifenBaseInfo.getInstance().getYuanpfusername();
				password = ObvifenBaseInfo.getInstance().getYuanpassword();
				RealType = "register";
			}
			// Both values start empty and stay so when no branch fills them, so this check stops a
			// request for an unmatched real type, and for a missing or empty stored value.
			if(plat_user_name != null && !plat_user_name.equals("") && password != null && !password.equals(""))
			{
				// Connectivity is checked before the request map is built, so no request is
				// prepared when offline.
				if (!NetworkImpl.isNetworkConnected(mContext)) {  
			        Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();  
			    }
				else
				{
					final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
					.getRealRequestMap(mContext, realname, realIDcard, plat_user_name, password, RealType);
					// A null request map stops here with a short toast.
					if (regMap == null) 
					{
						Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
					}
					else
					{
					 RealSyncTask = new SdkAsyncTask<String>() {

							@Override
							protected String doInBackground() 
							{
								return HttpReq.doRealRequest(regMap);
							}

							@Override
							protected void onCancelled() 
							{
								// do nothing

							}

							@Override
							protected void onPostExecute(String result)
							{
								// Logs the raw reply, printed as "null" when nothing came back.
								Log.e("test", "" + result);
								String res = result;
								if (res == null) {
									res = "";
								}
								if (res != null && !res.equals("")) 
								{
									try
									{
										JSONObject jsonObject = new JSONObject(res);
										int code = jsonObject.getInt("code");
										// Code 1000 means success. The "cm" value, empty if
										// absent, is saved as the certificate before either the
										// callback or the real-type follow-up reads it back.
										if (code == 1000) 
										{
											Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
											CommMessage.SetHaverReal(false);
											String dcm=jsonObject.optString("cm");
											CommMessage.setCmCert(dcm);
											if(callback!=null)
											{
												String cmCert=CommMessage.getCmCert();
												callback.callback(13,cmCert,null);
												gotoBack();
											}
											else
											{
												// Follows the same routes as cancel but skips the
												// authenticate check: login and register re-login
												// with the stored credentials, and charge resumes
												// the saved payment. The screen then closes whatever
												// the type.
												String DRealType = CommMessage.getRealType();
												if (DRealType == "login" || DRealType == "register") {
													Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetLoginAuMess();
													if (reLoamap != null) 
													{
														String plat_user_name=reLoamap.get("plat_user_name").toString();
														String password=reLoamap.get("password");
														CommMessage.SetOpenReal(false);
														ObvifenBaseInfo.getInstance().clearLogMap();
														StartLogin(plat_user_name, password);
													}
												}
												else if (DRealType == "charge") 
												{
													Map<String, String> reLoamap = ObvifenBaseInfo.getInstance().GetPayAuMess();
												    if(reLoamap != null)
												    {
												       String propsId = reLoamap.get("propsId");
												       String gamename = reLoamap.get("gamename");
												       String money = reLoamap.get("money");
												       String title = reLoamap.get("title");
												       String item_desc  = reLoamap.get("item_desc");
												       String ext  = reLoamap.get("ext");
												       int imoney  = Integer.parseInt(money);
												       QdSdkManager.getInstance().RealAfterPay(propsId, gamename, imoney, title, item_desc, ext);
												    }
												}
												gotoBack();
											}
										}
										else if (code == 1001) 
										{
											Toast.makeText(mContext, "操作被静止", Toast.LENGTH_LONG).show();
										} 
										else if (code == 1002) 
										{
											Toast.makeText(mContext,"签名错误", Toast.LENGTH_LONG).show();
										} 
										else if (code == 1003) 
										{
											Toast.makeText(mContext,"空参数错误", Toast.LENGTH_LONG).show();
										} 
										else if (code == 1004) 
										{
											Toast.makeText(mContext, "无效的身份", Toast.LENGTH_LONG).show();
										}
										else if (code == 1005) 
										{
											Toast.makeText(mContext, "无效的用户名", Toast.LENGTH_LONG).show();
										} 
										else if (code == 1006) 
										{
											Toast.makeText(mContext, "无效的密码", Toast.LENGTH_LONG).show();
										} 
										else if (code == 1007) 
										{
											Toast.makeText(mContext, "姓名格式错误", Toast.LENGTH_LONG).show();
										}
										else if (code == 1008) 
										{
											Toast.makeText(mContext, "帐号已实名", Toast.LENGTH_LONG).show();
										}
										else
										{
											// For any other code the message key is required; if
											// it is absent, getString throws and the catch below
											// handles it.
											String message = jsonObject.getString("message");
											Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
										}
									} 
									catch (JSONException e) 
									{
										Log.d("BindPhone", "registed phone returns error msg");
										e.printStackTrace();
									}
								}
								else
								{
									Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							public Activity getOwnerActivity() {
								return RealCerterActivity.this;
							}
						};
						RealSyncTask.execute();
					}
				}
				
			}
			else 
			{
				Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
			}
		}
		else 
		{
			// Reached when either the name or the ID number fails its local check; nothing is
			// sent.
			Toast.makeText(mContext, "姓名或者身份证不合法", Toast.LENGTH_LONG).show();
		}
	 }
}
