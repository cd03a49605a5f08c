/*
 * Static store of SDK session settings (pay switch, real-name flags, register mode, select-server
 * bind flag and device file name) plus server queries that fill some of them. GetSelectsign and
 * GetSwitchCode run their HttpReq call through an SdkAsyncTask and set selectbind or the pay flag
 * in onPostExecute. getRegisterWW runs on a plain Thread and sets registW there, while GetPayUrl
 * calls HttpReq on the caller's thread. Each query first checks connectivity and builds its
 * parameters through ObvifenBaseInfo, showing a toast and returning when offline or when the
 * parameters come back null. Several string getters map a null field to an empty string.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommMessage {

	/**
	 * cmcert证书
	 */
	private static String cmCert = "";
	
	/**
	 * 支付开关 <br>
	 */
	private static boolean _wecatwpay = false;

	/**
	 * 上报的apuid <br>
	 */
	private static String _apuid = "";

	/**
	 * 系统类型 <br>
	 */
	private static String _system = "";

	/**
	 * 实名认证开关flag <br>
	 */
	private static boolean isopenReal = true;

	/**
	 * 认证类型 <br>
	 */
	private static String realtype = "";

	/**
	 * 自动切换参数 <br>
	 */
	private static String ccbindlogin = "0";

	/**
	 * 是否必须实名认证 <br>
	 */
	private static boolean ccrealmust = false;

	/**
	 * 未认证用户是否可以重新绑定手机 <br>
	 */
	private static boolean cctobind = true;

	/**
	 * cctoreal开关 <br>
	 */
	private static boolean cctoreal = true;

	/**
	 * 是否已实名认证 <br>
	 */
	private static boolean haveReal = false;

	/**
	 * 选服后是否需要绑定手机 <br>
	 */
	private static boolean selectbind = false;

	/**
	 * 注册的方式 <br>
	 * "0"不必强制绑定手机号
	 * "1"必须强制绑定手机号
	 */
	private static String registW = "0";

	/**
	 * MBR信息 <br>
	 */
	private static String MbindRreal = "0";

	/**
	 * mac文件名 <br>
	 */
	private static String Devicemacfile = "mobile_sign.txt";

	/**
	 * 存放 mac文件的路径
	 */
	private static final String docdir = "/Android/data/code/qdmobile/";

	/**
	 * 获取是否选服绑定
	 * @return selectbind
	 */
	public static boolean GetSelectBind(){
		return selectbind;
	}

	/**
	 * 获得 ApuId信息
	 * @return _apuid
	 */
	public static String GetApuid() {
		return _apuid != null ? _apuid : "";
	}

	/**
	 * 获取SDK的支付开关状态
	 * @return _wecatwpay
	 */
	public static boolean GetPayFlag() {
		return _wecatwpay;
	}

	/**
	 * Asks the server whether a phone must be bound after server selection and stores the answer
	 * through SetSelectBind; the call returns at once and the result arrives later in
	 * onPostExecute.
	 */
	public static void GetSelectsign(final Context mcontext, final Activity ownerActivity){

		if (!(NetworkImpl.isNetworkConnected(mcontext))) {
			Toast.makeText(mcontext, "", Toast.LENGTH_LONG).show();
			return;
		}

		final Map params = ObvifenBaseInfo.getInstance()
				.SelectServer(mcontext);
		if (params == null) {
			Toast.makeText(mcontext, "", Toast.LENGTH_LONG)
					.show();
			return;
		}
		new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.SelectSRequsetBind(params);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null reply is turned into an empty string, so the single check below covers
				// both cases.
				if (result == null)
					result = "";
				if (result == null || "".equals(result)) {
					Toast.makeText(mcontext, "SELECT SERVER BIND ERR", Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// code and message are both read before the branch: a reply without message
					// throws JSONException even when code is 0, leaving selectbind as it was.
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 0) {
						// optInt yields 0 for a missing bind_phone, so only an explicit 1 turns
						// the flag on; a reply with code 0 and no bind_phone sets it to false.
						int bindPhone = jsonObject.optInt("bind_phone");
						if (bindPhone == 1) {
							SetSelectBind(true);
						} else {
							SetSelectBind(false);
						}
					} else {
						Toast.makeText(mcontext, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		}.execute();
	}

	/**
	 * 获取支付链接
	 */
	public static String GetPayUrl(Context context, String productName, int price, String md5String, String md5Key) {
		// Synchronous: returns null when offline or when parameters cannot be built, otherwise the
		// HttpReq.doPayRequest result as is.
		if (!(NetworkImpl.isNetworkConnected(context))) {
			Toast.makeText(context, "", Toast.LENGTH_LONG)
					.show();
			return null;
		}

		Map<String, String> params = ObvifenBaseInfo.getInstance()
				.PayRequestParam(context, productName, price, md5Key, md5String);
		if (params == null) {
			Toast.makeText(context, "请求 conf参数有无，请重试", Toast.LENGTH_LONG)
					.show();
			return null;
		}

		return HttpReq.doPayRequest(params);

	}

	/**
	 * 查询支付开关
	 */
	public static void GetSwitchCode(final Context mcontext, final LoginActivity ownerActivity) {
		// Queries the pay switch; once a reply arrives, every outcome except a JSON error writes
		// the pay flag.
		if (!(NetworkImpl.isNetworkConnected(mcontext))) {
			Toast.makeText(mcontext, "", Toast.LENGTH_LONG).show();
			return;
		}

		final Map params = ObvifenBaseInfo.getInstance()
				.SwitchPayParams(mcontext, "android_switch");
		if (params == null) {
			Toast.makeText(mcontext, "请求 conf参数有无，请重试", Toast.LENGTH_LONG)
					.show();
			return;
		}
		Log.e("test", params.toString());
		new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.SwitchPayRequest(params);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null or empty reply turns payments off rather than keeping the last value.
				if (result == null)
					result = "";
				if (result == null || "".equals(result)) {
					SetPayFlag(false);
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						String message = jsonObject.getString("message");
						// message holds a nested JSON string: code 0 with message {"anwpay":"1"}
						// turns the flag on, and any other anwpay value turns it off.
						JSONObject rtnObject = new JSONObject(message);
						// getString throws when anwpay is missing, so the catch below leaves the
						// previous flag in place.
						String payFlag = rtnObject.getString("anwpay");


						if (payFlag != null && payFlag.equals("1")) {
							Log.i("weichange", "1111111111111111111");
							SetPayFlag(true);
						} else {
							Log.i("weichange", "0000000000000000000");
							SetPayFlag(false);
						}

					} else {
						// A non-zero code turns payments off and shows a toast.
						SetPayFlag(false);
						Toast.makeText(
								mcontext,
								"",
								Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onCancelled() {

			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		}.execute();
	}

	/**
	 * 获取SDK系统
	 */
	public static String GetSystemType() {
		// _system is only assigned by SetApuId, so this returns the field's default until that
		// runs.
		return _system != null ? _system : "";

	}

	/**
	 * 设置ApuId信息，并将系统类型设为android
	 * @param apuid
	 */
	public static void SetApuId(String apuid) {
		// A null apuid keeps the previous value, but the system type is set either way.
		if (apuid != null) {
			_apuid = apuid;
		}

		_system = "android";

	}

	/**
	 * 设置实名认证的状态
	 * @param haveReal 认证状态
	 */
	public static void SetHaverReal(boolean haveReal) {
		CommMessage.haveReal = haveReal;
	}

	/**
	 * 设置MBR信息
	 * @param mbr
	 */
	public static void SetMBR(String mbr) {
		CommMessage.MbindRreal = mbr;
	}

	/**
	 * 设置实名认证开关状态
	 * @param isopenReal 认证开关状态
	 */
	public static void SetOpenReal(boolean isopenReal) {
		CommMessage.isopenReal = isopenReal;
	}

	/**
	 * 设置SDK的支付开关状态
	 * @param payFlag 开关状态
	 */
	public static void SetPayFlag(boolean payFlag) {
		CommMessage._wecatwpay = payFlag;
	}

	/**
	 * 设置是否选服绑定的信息
	 * @param selectbind
	 */
	public static void SetSelectBind(boolean selectbind){
		CommMessage.selectbind = selectbind;
	}

	/**
	 * 设置cmcert 证书
	 * @param cmCert
	 */
	public static void setCmCert(String cmCert) {
		CommMessage.cmCert = cmCert;
	}

	/**
	 * 获取cmcert 证书
	 */
	public static String getCmCert() {
		return cmCert;
	}

	/**
	 * 获取实名认证开关状态
	 */
	public static boolean getRealSign() {
		return isopenReal;
	}

	/**
	 * 获取RealType<br>
	 * 认证类型
	 */
	public static String getRealType() {
		// setRealType stores null as given, so this fallback is needed.
		return realtype == null ? "" : realtype;
	}

	/**
	 * 获取ccbindlogin
	 */
	public static String getccbindlogin() {
		return ccbindlogin == null ? "" : ccbindlogin;
	}

	/**
	 * 获取ccrealmust <br>
	 * 是否必须实名认证
	 */
	public static boolean getccrealmust() {
		return ccrealmust;
	}

	/**
	 * 获取cctobind <br>
	 * 未认证用户是否可以重新绑定手机
	 */
	public static boolean getcctobind() {
		return cctobind;
	}

	/**
	 * 获取cctoreal
	 */
	public static boolean getcctoreal() {
		return cctoreal;
	}

	/**
	 * 获取haveReal<br>
	 * 实名认证的状态
	 */
	public static boolean getHaveReal() {
		return haveReal;
	}

	/**
	 * 获取mbr信息
	 */
	public static String getMBR() {
		return MbindRreal;
	}
	
	/**
	 * 获取注册的方式<br>
	 * "0"不必强制绑定手机号
	 * "1"必须强制绑定手机号
	 */
	public static String getRegisterWay() {
		// setRegisterWay stores null as given; this maps it to an empty string.
		return registW == null ? "" : registW;
	}

	/**
	 * 获取mac文件的路径
	 */
	public static String getMacFile() {
		// Falls back to the fixed name when the stored name is null or empty; after
		// setMacFile("abc") this returns /Android/data/code/qdmobile/abc_mobile_sign.txt.
		if (Devicemacfile == null || Devicemacfile.equals("")) {
			return docdir + "mobile_sign.txt";
		} else {
			return docdir + Devicemacfile;
		}
	}

	/**
	 * 设置认证类型
	 */
	public static void setRealType(String realtype) {
		CommMessage.realtype = realtype;
	}

	/**
	 * 设置ccbindlogin，为null时不修改
	 */
	public static void setccbindlogin(String ccbindlogin) {
		if (ccbindlogin != null) {
			CommMessage.ccbindlogin = ccbindlogin;
		}
	}

	/**
	 * 设置ccrealmust <br>
	 * 是否必须实名认证
	 */
	public static void setccrealmust(boolean ccrealmust) {
		CommMessage.ccrealmust = ccrealmust;
	}

	/**
	 * 设置cctobind <br>
	 * 未认证用户是否可以重新绑定手机
	 */
	public static void setcctobind(boolean cctobind) {
		CommMessage.cctobind = cctobind;
	}

	/**
	 * 设置cctoreal
	 */
	public static void setcctoreal(boolean cctoreal) {
		CommMessage.cctoreal = cctoreal;
	}

	/**
	 * 设置注册的方式
	 */
	public static void setRegisterWay(String registW) {
		CommMessage.registW = registW;
	}
	
	/**
	 * 查询注册的方式<br>
	 * "0"不必强制绑定手机号
	 * "1"必须强制绑定手机号
	 */
	public static void getRegisterWW(final Context mcontext) {
		// Unlike the other queries this uses a raw Thread, so result handling, including
		// setRegisterWay, runs off the main thread.
		if (!(NetworkImpl.isNetworkConnected(mcontext))) {
			Toast.makeText(mcontext, "", Toast.LENGTH_LONG).show();
			return;
		}

		final Map params = ObvifenBaseInfo.getInstance()
				.RegisterWparams(mcontext);
		if (params == null) {
			Toast.makeText(mcontext, "", Toast.LENGTH_LONG)
					.show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread, and status_code 1000 maps to "0" and
				// 1010 to "1".
				String result = HttpReq.dogetRegisterW(params);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("status_code");
					if (code == 1000) {
						Log.e("", "查询成功，不需强制绑定手机号");
						setRegisterWay("0");
					} else if (code == 1010) {
						Log.e("", "查询成功，需要强制绑定手机号");
						setRegisterWay("1");
					} else {
						// Other codes show msg_cn; a missing msg_cn throws JSONException, which is
						// only logged.
						final String message = jsonObject.getString("msg_cn");
						// Toast 只能在主线程显示
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mcontext, message, Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				} catch (JSONException e) {
					// Logs the raw reply next to the stack trace; registW keeps its previous
					// value.
					Log.e("", "getRegisterWW return string is:" + result);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 设置mac文件名
	 */
	public static void setMacFile(String macfile) {
		// Null or empty names are ignored, so the stored name never becomes null or empty. The
		// given name always goes before the fixed suffix, so setMacFile("a") followed by
		// setMacFile("b") leaves b_mobile_sign.txt, not a chained name.
		if (macfile != null && !macfile.equals("")) {
			Devicemacfile = macfile + "_" + "mobile_sign.txt";
		}
	}
	
}
