package cn.obvifen.sdk.pay.ali;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * 支付宝（支付方式 1）：确认后以 ac "alipay_charge" 下单并打开返回的支付页，流程同 TenpayServiceView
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
