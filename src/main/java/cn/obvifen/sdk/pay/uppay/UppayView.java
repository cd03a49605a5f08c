package cn.obvifen.sdk.pay.uppay;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.tenpay.TenpayServiceView;

/**
 * UnionPay (payment method 3): on confirm, orders with ac "uppay_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class UppayView extends TenpayServiceView {

	/**
	 * Only the ac name and the second string differ from the other TenpayServiceView subclasses.
	 */
	public UppayView(PayActivity activity, int paymentId) {
		super(activity, paymentId, "uppay_charge", "uppay");
	}
}
