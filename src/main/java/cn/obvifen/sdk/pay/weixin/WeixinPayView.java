package cn.obvifen.sdk.pay.weixin;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * WeChat Pay (payment method 5): on confirm, orders with ac "weixin_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class WeixinPayView extends PayDetailView {

	public WeixinPayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		detailConfirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webCharge("weixin_charge", "weixin");
			}
		});
	}
}
