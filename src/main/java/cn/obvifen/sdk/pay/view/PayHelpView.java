package cn.obvifen.sdk.pay.view;

import android.view.LayoutInflater;
import android.view.View;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;

/**
 * 还没有选择支付方式时右侧显示的提示页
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
		return LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_help_view"), null);
	}
}
