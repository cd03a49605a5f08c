package cn.obvifen.sdk.pay.ali;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.tenpay.TenpayServiceView;

/**
 * Alipay (payment method 1): on confirm, orders with ac "alipay_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class AlipayView extends TenpayServiceView {

	/**
	 * Only the ac name and the second string differ from the other TenpayServiceView subclasses.
	 */
	public AlipayView(PayActivity activity, int paymentId) {
		super(activity, paymentId, "alipay_charge", "alipay");
	}
}
