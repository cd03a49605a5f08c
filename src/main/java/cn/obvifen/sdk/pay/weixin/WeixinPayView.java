package cn.obvifen.sdk.pay.weixin;

import android.view.View;

import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.view.PayDetailView;

/**
 * 微信支付（支付方式 5）：确认后以 ac "weixin_charge" 下单并打开返回的支付页，流程同 TenpayServiceView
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
