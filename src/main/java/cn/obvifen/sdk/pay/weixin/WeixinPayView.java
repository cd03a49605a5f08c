package cn.obvifen.sdk.pay.weixin;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.tenpay.TenpayServiceView;

/**
 * WeChat Pay (payment method 5): on confirm, orders with ac "weixin_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class WeixinPayView extends TenpayServiceView {

	/**
	 * Only the ac name and the second string differ from the other TenpayServiceView subclasses.
	 */
	public WeixinPayView(PayActivity activity, int paymentId) {
		super(activity, paymentId, "weixin_charge", "weixin");
	}
}
