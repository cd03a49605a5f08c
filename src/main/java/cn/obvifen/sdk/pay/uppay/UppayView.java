package cn.obvifen.sdk.pay.uppay;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * 银联（支付方式 3）：确认后以 ac "uppay_charge" 下单并打开返回的支付页，流程同 TenpayServiceView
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
