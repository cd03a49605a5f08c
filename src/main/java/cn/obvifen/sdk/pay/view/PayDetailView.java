package cn.obvifen.sdk.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.WebViewActivity;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.utils.PayUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The right-hand payment panel (layout obvifen_pay_detail_view): shows this payment's amount and a confirm button; the recharge card (4) also has card type, face value, card number and password.
 * Subclasses set detailConfirmBt's click listener in activityCreated().
 */
public abstract class PayDetailView extends ChargeAbstractView {
	protected PayActivity activity;
	/** This order */
	protected Pay cppayment;
	/** The current payment method */
	protected ChargeListsResult chargeIntem;
	protected View detailConfirmBt;
	protected View cardTypeIb;
	protected View cardMoneyIb;
	protected EditText cardNumEt;
	protected EditText cardPwdEt;
	protected TextView detailMoneyTypeEt;
	protected TextView detailCardTypeEt;
	protected Dialog dialog;
	private long lasttime = 0;

	public PayDetailView(PayActivity activity, int paymentId) {
		this.activity = activity;
		this.cppayment = activity.cppayment;
		for (ChargeListsResult item : activity.chargeLists) {
			if (item.getPaymentId() == paymentId) {
				chargeIntem = item;
			}
		}
		PayUtil.setLastPaymentID(activity, paymentId);
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_detail_view"), null);
		detailConfirmBt = view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_confirm"));
		cardTypeIb = view.findViewById(ResUtil.getId(activity, "obvifen_chargecard"));
		cardMoneyIb = view.findViewById(ResUtil.getId(activity, "obvifen_cardmoney"));
		cardNumEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardnum"));
		cardPwdEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardpwd"));
		detailMoneyTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardmoney_tv"));
		detailCardTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardtype_tv"));
		((TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_chargemoney")))
				.setText("充值金额：" + cppayment.getMoney() + "元");
		if (chargeIntem.getPaymentId() != 4) {
			view.findViewById(ResUtil.getId(activity, "obvifen_pay_card_ll")).setVisibility(View.GONE);
		}
		return view;
	}

	protected void showfailInfo(String info) {
		PayUtil.toast(activity, info);
	}

	/** The amount comes from the game and can't be changed by default; the recharge card panel chooses a card face value instead */
	protected void selectAmount() {
	}

	protected String getInputCardMoney() {
		return detailMoneyTypeEt.getText().toString();
	}

	protected String getInputCardType() {
		return detailCardTypeEt.getText().toString();
	}

	/**
	 * Web payment the same as TenpayServiceView's: orders with ac at charge.php and, when code is 0, opens the url in message;
	 * only "success" sent back by the payment page counts as paid. remark is the payment method name for statistics. Repeat clicks within 1500 ms are ignored.
	 */
	protected void webCharge(final String ac, final String remark) {
		long now = System.currentTimeMillis();
		if (now - lasttime < 1500) {
			return;
		}
		lasttime = now;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj.toString().equalsIgnoreCase("success")) {
					HttpReq.doStatistics(activity, "charge", "success", remark);
					PayCallbackInfo info = new PayCallbackInfo();
					info.statusCode = 0;
					info.money = cppayment.getMoney();
					info.desc = activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
					activity.callback(info);
				} else {
					showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
					HttpReq.doStatistics(activity, "charge", "fail", remark);
				}
			}
		};
		dialog = DialogView.showWaitingDialog(activity);
		new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),
						cppayment.getItem_desc(), cppayment.getExt(), ac, activity);
				if (params == null) {
					return null;
				}
				String result = HttpReq.doPayRequest(params);
				if (result == null) {
					result = "";
				}
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(activity, params.toString(), result, ac);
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
				if (result != null && !"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("code") == 0) {
							String payUrl = new JSONObject(json.getString("message")).getString("url");
							if (!payUrl.startsWith("http://") && !payUrl.startsWith("https://")) {
								payUrl = "http://" + payUrl;
							}
							WebViewActivity.start(activity, handler, 1, payUrl, cppayment.getTitleStr());
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				HttpReq.doStatistics(activity, "charge", "fail", remark);
			}
		}.execute();
		ObvifenBaseInfo.isObvifenCharge = true;
		HttpReq.doStatistics(activity, "charge", "open", remark);
	}
}
