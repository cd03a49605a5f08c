package cn.obvifen.sdk.pay.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.utils.PayUtil;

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

	/**
	 * Also records paymentId as the last used method, so merely opening a panel counts as choosing
	 * it.
	 */
	public PayDetailView(PayActivity activity, int paymentId) {
		this.activity = activity;
		this.cppayment = activity.cppayment;
		// paymentId must be in activity.chargeLists. Otherwise chargeIntem stays null and
		// createView() fails when it reads it.
		for (ChargeListsResult item : activity.chargeLists) {
			if (item.getPaymentId() == paymentId) {
				chargeIntem = item;
			}
		}
		PayUtil.setLastPaymentID(activity, paymentId);
	}

	@Override
	public View createView() {
		// Inflated without a parent. replaceRight adds it to the right-hand frame.
		View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_detail_view"), null);
		detailConfirmBt = view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_confirm"));
		// The card fields are looked up for every method. They stay in the layout even when
		// hidden.
		cardTypeIb = view.findViewById(ResUtil.getId(activity, "obvifen_chargecard"));
		cardMoneyIb = view.findViewById(ResUtil.getId(activity, "obvifen_cardmoney"));
		cardNumEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardnum"));
		cardPwdEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardpwd"));
		detailMoneyTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardmoney_tv"));
		detailCardTypeEt = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardtype_tv"));
		((TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_chargemoney")))
				.setText("充值金额：" + cppayment.getMoney() + "元");
		// Only the recharge card (4) keeps the card section. GONE, rather than INVISIBLE, frees
		// the space it took.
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

	/**
	 * Returns the text the chooser wrote, not a parsed number.
	 */
	protected String getInputCardMoney() {
		return detailMoneyTypeEt.getText().toString();
	}

	protected String getInputCardType() {
		return detailCardTypeEt.getText().toString();
	}
}
