/*
 * Submits a prepaid phone card (number, password, face value and carrier type) as a payment and
 * reports the outcome to the hosting PayActivity. Clicks are throttled. Confirm validates the two
 * text fields, opens a waiting dialog and starts ChargeCardTask. That task builds parameters
 * through ObvifenBaseInfo and posts them with HttpReq on a background thread, then maps the JSON
 * "message" code to a toast or, for 200, a success callback. hander and CarThread are a second
 * result path: they build a ChargeResult from a status string or an r1_Code value.
 */
package cn.obvifen.sdk.pay.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.common.utils.StringUtils;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.utils.PayResultReturnThread;
import cn.obvifen.sdk.pay.utils.PayUtil;
import cn.obvifen.sdk.pay.view.AmountDialogHelper;
import cn.obvifen.sdk.pay.view.PayDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡类充值界面处理类
 */
public class CardPayView extends PayDetailView implements View.OnClickListener {
	/**
	 * Texts shown for the numeric "message" codes of the card payment response; onPostExecute
	 * selects one per code, and codes without a case fall back to a generic unknown-error text.
	 */
	private static String RESULT_CODE_101 = "md5 验证失败 ";
	private static String RESULT_CODE_102 = "订单号重复 ";
	private static String RESULT_CODE_103 = "恶意用户  ";
	private static String RESULT_CODE_104 = "序列号，密码简单验证失败或之前曾提交过的卡密已验证失败 ";
	private static String RESULT_CODE_105 = "密码正在处理中  ";
	private static String RESULT_CODE_106 = "系统繁忙，暂停提交  ";
	private static String RESULT_CODE_107 = "多次充值时卡内余额不足 ";
	private static String RESULT_CODE_109 = "des 解密失败  ";
	private static String RESULT_CODE_908 = "该笔订单已经处理完成 （订单状态已经为确定的状态： 成功 或者失败） ";
	private static String RESULT_CODE_911 = "订单号，不符合规范 ";
	private static String RESULT_CODE_912 = "非法订单 ";
	private static String RESULT_CODE_913 = "该地方卡暂时不支持  ";
	private static String RESULT_CODE_914 = "金额非法  ";
	private static String RESULT_CODE_915 = "卡面额非法 ";
	private static String RESULT_CODE_916 = "商户不支持该充值卡 ";
	private static String RESULT_CODE_917 = "参数格式不正确  ";
	private static String RESULT_CODE_0 = "网络连接失败 ";
	private static String RESULT_CODE_108 = "md5 验证失败 ";
	/**
	 * Copied into each ChargeResult that hander and CarThread build.
	 */
	private String orderId;
	/**
	 * Waiting dialog opened on confirm and closed by onPostExecute or by CarThread's posted
	 * runnable.
	 */
	private Dialog dialog;

	public CardPayView(PayActivity activity, int state) {
		super(activity, state);
	}

	/**
	 * Passed with the ChargeResult to PayResultReturnThread.
	 */
	private Pay pay;// 充值

	/**
	 * 处理支付结果消息
	 */
	private Handler hander = new Handler() {
		// msg.obj must be non-null because toString is called on it; only "success", compared
		// case-insensitively, gives status "0" and the success callback with cppayment's money,
		// and any other text gives "-1" and showfailInfo.
		public void handleMessage(Message msg) {
			ChargeResult result = new ChargeResult();
			result.setOrderId(orderId);
			result.setPaymentId(chargeIntem.getPaymentId());
			String statusCode = msg.obj.toString();
			result.setDesc(statusCode);
			if (statusCode.equalsIgnoreCase("success")) {
				result.setStatusCode("0");
				PayCallbackInfo callbackInfo = new PayCallbackInfo();
				callbackInfo.statusCode = 0;
				callbackInfo.money = cppayment.getMoney();
				callbackInfo.desc = activity.getResources().getString(
						ResUtil.getStringId(activity,
								"obvifen_pay_success_des"));
				activity.callback(callbackInfo);
			} else {
				result.setStatusCode("-1");
				showfailInfo(activity.getResources().getString(
						ResUtil.getStringId(activity, "obvifen_pay_fail")));
			}
		}
	};

	/**
	 * 获取输入的卡号
	 * 
	 * @return
	 */
	private String getInputCardNum() {
		// Raw text, not trimmed, so a field holding only spaces still passes the isEmpty check in
		// checkNum.
		return cardNumEt.getText().toString();
	}

	/**
	 * 获取输入的密码
	 * 
	 * @return
	 */
	private String getInputCardPassward() {
		return cardPwdEt.getText().toString();
	}

	/**
	 * 初始化卡类充值界面
	 */
	private void initView() {
		// All three buttons share onClick, which tells them apart by view id.
		detailConfirmBt.setOnClickListener(this);
		cardTypeIb.setOnClickListener(this);
		cardMoneyIb.setOnClickListener(this);

		cardNumEt.setHint(activity.getResources().getString(
				ResUtil.getStringId(activity, "obvifen_pay_cardnumhint")));
		cardPwdEt.setHint(activity.getResources().getString(
				ResUtil.getStringId(activity, "obvifen_pay_cardpwdhint")));
	}

	@Override
	public void activityCreated() {
		initView();
	}

	/**
	 * 对用户输入做必要的检查
	 * 
	 * @return ：输入是否正确
	 */
	public boolean checkNum() {
		// The card number is checked before the password, so only one toast appears, for the first
		// empty field.
		boolean result = false;
		if (TextUtils.isEmpty(getInputCardNum())) {
			PayUtil.toast(
					activity,
					activity.getResources().getString(
							ResUtil.getStringId(activity,
									"obvifen_pay_cardnum_not_null")));
		} else if (TextUtils.isEmpty(getInputCardPassward())) {
			PayUtil.toast(
					activity,
					activity.getResources().getString(
							ResUtil.getStringId(activity,
									"obvifen_pay_cardpwd_not_null")));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 防止快速点击多次
	 */
	private long lasttime = 0;

	@Override
	public void onClick(View v) {
		// Clicks within 1500 ms of the last accepted click on any of the three buttons are
		// dropped; e.g. accepted at 10000 ms, a click at 11200 is ignored and lasttime stays
		// 10000, while one at 11600 is accepted.
		long nowTime = System.currentTimeMillis();
		if ((nowTime - lasttime) < 1500) {
			return;
		} else {
			lasttime = nowTime;
		}

		int vid = v.getId();
		if (vid == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
			if (checkNum()) {
				// The dialog is stored before the task starts so onPostExecute can close it; the
				// flag and the "open" statistic are set whether or not the request later succeeds.
				dialog = DialogView.showWaitingDialog(activity);
				new ChargeCardTask(getInputCardNum(), getInputCardPassward(),
						getInputCardMoney(), getInputCardType()).execute();
				ObvifenBaseInfo.isObvifenCharge = true;
				HttpReq.doStatistics(activity, "charge", "open", "cardpay");
			}
		} else if (vid == ResUtil.getId(activity, "obvifen_chargecard")) {
			selectCardType();// 选卡类型
		} else if (vid == ResUtil.getId(activity, "obvifen_cardmoney")) {
			selectAmount();// 选充值金额
		}
	}

	@Override
	protected void selectAmount() {
		List<String> amountList = new ArrayList<String>();
		// Fixed face values; the helper gets detailMoneyTypeEt as the view that receives the
		// chosen entry.
		int[] amountInts = new int[] { 10, 20, 30, 50, 100, 300, 500 };
		for (int amountInt : amountInts) {
			amountList.add(amountInt + "");
		}
		AmountDialogHelper amountDialogHelper = new AmountDialogHelper(activity,
				amountList, detailMoneyTypeEt);
		amountDialogHelper.show();
	}

	/**
	 * 基于充值卡支付的SDK需要用户自己选择充值卡类型
	 * 
	 */
	protected void selectCardType() {
		// Three carrier labels offered as a pick list, with detailCardTypeEt as the target view.
		List<String> cardTypes = new ArrayList<String>();
		cardTypes
				.add("电信");
		cardTypes
				.add("联通");
		cardTypes
				.add("移动");
		AmountDialogHelper typeDialogHelper = new AmountDialogHelper(activity,
				cardTypes, detailCardTypeEt);
		typeDialogHelper.show();
	}

	/**
	 * Created on the constructing thread; CarThread posts its result handling back through it.
	 */
	Handler carHandler = new Handler();

	/**
	 * 请求充值地址线程
	 */
	class CarThread extends Thread {
		String path;

		public CarThread(String path) {
			super();
			this.path = path;
		}

		public void run() {
			try {

				// URLGet blocks on this worker thread; if it throws, the stack trace is printed
				// and nothing is posted, so the waiting dialog stays open.
				final List<String> list = Req.getInstance(activity).URLGet(path);
				carHandler.post(new Runnable() {

					@Override
					public void run() {
						DialogView.cancelDialog(dialog);
						ChargeResult result = new ChargeResult();
						result.setOrderId(orderId);
						result.setPaymentId(chargeIntem.getPaymentId());
						if (list != null && list.size() > 0) {

							result.setDesc(list.toString());
							// The code is taken from the list's string form between "r1_Code=" and
							// the next comma; only "1" counts as success.
							String resultCode = StringUtils.substringStatusStr(
									list.toString(), "r1_Code=", ",");
							result.setResultCode(resultCode);
							if ("1".equals(resultCode)) {
								result.setStatusCode("0");
								PayCallbackInfo callbackInfo = new PayCallbackInfo();
								callbackInfo.statusCode = 0;
								callbackInfo.money = cppayment.getMoney();
								callbackInfo.desc = activity.getResources()
										.getString(
												ResUtil.getStringId(activity,
														"obvifen_pay_success_des"));
								activity.callback(callbackInfo);
							} else {
								result.setStatusCode("-1");
								PayUtil.toast(
										activity,
										activity.getResources()
												.getString(
														ResUtil.getStringId(
																activity,
																"obvifen_pay_card_sumit_fail")));
							}
						} else {
							// A null or empty response list is treated as a failed submission.
							result.setStatusCode("-1");
							PayUtil.toast(
									activity,
									activity.getResources().getString(
											ResUtil.getStringId(activity,
													"obvifen_pay_card_sumit_fail")));
						}
						// The ChargeResult is forwarded in every branch, after the user has seen
						// the toast or callback.
						new PayResultReturnThread(activity, pay,result).start();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * 请求充值地址 异步请求任务
	 */
	class ChargeCardTask extends SdkAsyncTask<String> {

		/**
		 * Empty defaults, replaced by the constructor arguments.
		 */
		String sn = "";
		String pwd = "";
		String money = "";
		String type = "";

		public ChargeCardTask(String sn, String pwd, String money, String type) {
			this.sn = sn;
			this.pwd = pwd;
			this.money = money;
			this.type = type;

		}

		@Override
		protected String doInBackground() {
			// The card fields are combined with cppayment's amount, description and ext; when
			// params is null the request is skipped and null is returned.
			Map<String, String> params = ObvifenBaseInfo.getInstance()
					.buildCardPayParams(activity, sn, pwd, money, type,
							cppayment.getMoney(), cppayment.getItem_desc(),cppayment.getExt());
			String result = null;
			if(params != null){
				result = HttpReq.doPayRequest(params);
				Logger.e("cardpay 订单", result + "");
				// A missing response becomes "", so onPostExecute only sees null when params could
				// not be built.
				if (result == null) {
					result = "";
				}
				// With open_log set to "1", the request parameters and response are uploaded under
				// the tag "szf_charge".
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(activity, params.toString(),
							result, "szf_charge");
				}
			}
			return result;
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed first, so every exit path below leaves it dismissed.
			DialogView.cancelDialog(dialog);
			// A null or empty response records a failure statistic but shows no toast.
			if (null == result ||"".equals(result)) {
				HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					// getInt throws JSONException when "message" is absent or not numeric, handled
					// below; e.g. {"message":104} toasts RESULT_CODE_104, {"message":200} reports
					// success, and {"message":999} toasts the generic text.
					int msgCode = jsonObject.getInt("message");
					String msg = "未知错误!";
					switch (msgCode) {
					case 0:
						msg = RESULT_CODE_0;
						break;
					case 101:
						msg = RESULT_CODE_101;
						break;
					case 102:
						msg = RESULT_CODE_102;
						break;
					case 103:
						msg = RESULT_CODE_103;
						break;

					case 104:
						msg = RESULT_CODE_104;
						break;

					case 105:
						msg = RESULT_CODE_105;
						break;

					case 106:
						msg = RESULT_CODE_106;
						break;

					case 107:
						msg = RESULT_CODE_107;
						break;

					case 109:
						msg = RESULT_CODE_109;
						break;

					case 911:
						msg = RESULT_CODE_911;
						break;

					case 908:
						msg = RESULT_CODE_908;
						break;

					case 912:
						msg = RESULT_CODE_912;
						break;

					case 913:
						msg = RESULT_CODE_913;
						break;
					case 914:
						msg = RESULT_CODE_914;
						break;
					case 915:
						msg = RESULT_CODE_915;
						break;
					case 916:
						msg = RESULT_CODE_916;
						break;
					case 917:
						msg = RESULT_CODE_917;
						break;

					// 200 means the order was accepted and is pending review, yet it is reported
					// with statusCode 0, and the early return skips the toast and failure
					// statistic.
					case 200: {
						PayCallbackInfo callbackInfo = new PayCallbackInfo();
						callbackInfo.statusCode = 0;
						callbackInfo.money = cppayment.getMoney();
						callbackInfo.desc = "订单已提交，审核中";
						activity.callback(callbackInfo);
						HttpReq.doStatistics(activity, "charge", "success", "cardpay");
						return;
					}
					default:
						break;
					}
					// Reached by every code except 200, including 0 and unlisted codes.
					PayUtil.toast(activity, msg);
					HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PayUtil.toast(activity, "未知错误!");
				HttpReq.doStatistics(activity, "charge", "fail", "cardpay");
			}
		}

		/**
		 * Cancellation does nothing here: no dialog dismissal, toast or statistic.
		 */
		@Override
		protected void onCancelled() {
		}
	}
}
