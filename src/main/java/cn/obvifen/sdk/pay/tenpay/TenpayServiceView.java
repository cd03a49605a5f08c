/*
 * Shows the pay-detail panel for one payment method and runs its web payment. A click on the
 * confirm button, accepted at most once per 1500 ms, opens a waiting dialog and starts ChargeTask,
 * which builds the common pay parameters with the charge name in ac and posts them to the server
 * off the main thread. When the reply has code 0, its message field is parsed again as JSON and
 * the url in it is opened in WebViewActivity together with hander. hander's handleMessage then
 * reports success to the activity callback or shows a failure text, and each outcome is also sent
 * as a "charge" statistic under remark.
 */
package cn.obvifen.sdk.pay.tenpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.WebViewActivity;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.view.PayDetailView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay-detail panel for payment id 2; the confirm button requests an order from the server and then
 * opens the returned URL in a web view, with the result coming back through the handler below.
 * AlipayView, UppayView and WeixinPayView run the same flow under their own charge name.
 */
public class TenpayServiceView extends PayDetailView implements View.OnClickListener {
	private Pay pay;
	private String orderId;
	/**
	 * Receives the payment result: msg.obj is read as text, and only "success" in any letter case
	 * counts as paid, while anything else counts as failed.
	 */
	private Handler hander = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.obj.toString().equalsIgnoreCase(
					"success")) {
				HttpReq.doStatistics(activity, "charge",
						"success", remark);
				// Success goes to the activity as status code 0, with the amount of the current
				// cppayment and a localized success text.
				PayCallbackInfo info = new PayCallbackInfo();
				info.statusCode = 0;
				info.money = cppayment.getMoney();
				info.desc = activity.getResources()
						.getString(
								ResUtil.getStringId(
										activity,
										"obvifen_pay_success_des"));
				activity.callback(info);

			} else {
				showfailInfo(activity
						.getResources()
						.getString(
								ResUtil.getStringId(
										activity,
										"obvifen_pay_fail")));
				HttpReq.doStatistics(activity, "charge",
						"fail", remark);
			}
		};

	};
	
	/** 最近一次单击时间 */
	private long lasttime = 0;
	/** The order's charge name (ac) and the payment method name for statistics */
	private String ac = "tenpay_charge";
	private String remark = "tenpay";
	public TenpayServiceView(PayActivity activity, int paymentid) {
		super(activity,paymentid);
	}

	/** The same web payment for another method, ordered as ac */
	protected TenpayServiceView(PayActivity activity, int paymentid, String ac, String remark) {
		super(activity,paymentid);
		// Subclasses pass their own ac and remark, so the order request and every statistic below
		// use them instead of the defaults.
		this.ac = ac;
		this.remark = remark;
	}

	@Override
	public void activityCreated() {
		initView();
	}
	public void initView() {
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		long nowClickTime = System.currentTimeMillis();
		// ignore clicks within 1500 ms of the previous one
		if (nowClickTime - lasttime >= 1500) {
			// lasttime moves only on an accepted click. With clicks at 1000, 2400 and 2500 ms, the
			// second is dropped (a 1400 ms gap) and the third goes through (a 1500 ms gap).
			lasttime = nowClickTime;
		int id = v.getId();
		if (id == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			// The dialog is kept in the inherited field so that onPostExecute can close it
			// whatever the reply is.
			dialog = DialogView.showWaitingDialog(activity);
			new ChargeTask().execute();
			ObvifenBaseInfo.isObvifenCharge=true;
			HttpReq.doStatistics(activity,"charge","open",remark);
		} else if (id == ResUtil.getId(activity, "obvifen_pay_chargemoney")) {
			// Clicks on the amount field open the amount selection instead; they count against the
			// same 1500 ms window.
			selectAmount();
		}
		}
	}
	class ChargeTask extends SdkAsyncTask<String> {

		@Override
		protected String doInBackground() {
			Map<String,String> params= ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(), cppayment.getItem_desc(), cppayment.getExt(), ac, activity);
			String result=null;
			// With no parameters no request is made and null is returned, which onPostExecute
			// treats like an empty reply.
			if(params!=null){
			result = HttpReq.doPayRequest(params);
			Log.d(remark+" 订单", result+"");
			// A null reply becomes an empty string, so the upload below gets text and
			// onPostExecute counts it as a failed charge.
			if(result==null){
				result="";
			}
			// The request and its reply are uploaded only when open_log is "1".
			if(QdSdkManager.open_log.equals("1")){
				QdUploadLogManager.Upload(activity, params.toString(), result, ac);
			}
			}
			return result;
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			DialogView.cancelDialog(dialog);
			// The dialog is closed before any check, so it never stays up; a missing or empty
			// reply only records a failed charge, with nothing shown to the user.
			if (result == null || "".equals(result)) {
				HttpReq.doStatistics(activity,"charge","fail",remark);
				return;
			}
			JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(result);
					if (jsonobj != null) {
						int code = jsonobj.getInt("code");
						String message = jsonobj.getString("message");
						if (code == 0) {
							// On code 0 the message field holds a JSON string of its own, from
							// which url is read; a message that is not JSON, or a missing key,
							// ends in the catch below.
							JSONObject jsonMsg  = new JSONObject(message);
							String payUrl=jsonMsg.getString("url");
							if(!payUrl.startsWith("http://") && !payUrl.startsWith("https://")){
								payUrl = "http://"+payUrl;
							}
							// The web page reports back through hander, which turns the outcome
							// into the callback or the failure text.
							WebViewActivity.start(activity, hander, 1, payUrl,cppayment.getTitleStr()) ;
						} else {
							Logger.e("pay error", message);
							HttpReq.doStatistics(activity,"charge","fail",remark);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are counted as failed charges, like a non-zero code, without
					// showing anything to the user.
					HttpReq.doStatistics(activity,"charge","fail",remark);
				}
		}
	}
}
