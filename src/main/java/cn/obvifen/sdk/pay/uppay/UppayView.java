package cn.obvifen.sdk.pay.uppay;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * UnionPay (payment method 3): on confirm, orders with ac "uppay_charge" and opens the returned payment page, the same flow as TenpayServiceView
 */
public class UppayView extends PayDetailView {

	public UppayView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		detailConfirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webCharge("uppay_charge", "uppay");
			}
		});
	}
}
