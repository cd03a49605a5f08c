package cn.obvifen.sdk.pay.view;

import android.view.LayoutInflater;
import android.view.View;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;

/**
 * The hint page shown on the right while no payment method is chosen
 */
public class PayHelpView extends ChargeAbstractView {
	private PayActivity activity;

	public PayHelpView(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void activityCreated() {
	}

	@Override
	public View createView() {
		// Nothing to bind, so activityCreated() is empty.
		return LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_help_view"), null);
	}
}
