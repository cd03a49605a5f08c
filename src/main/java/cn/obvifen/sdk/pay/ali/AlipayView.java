package cn.obvifen.sdk.pay.ali;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * Alipay (payment method 1): on confirm, orders with ac "alipay_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class AlipayView extends PayDetailView {

	public AlipayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		detailConfirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webCharge("alipay_charge", "alipay");
			}
		});
	}
}
