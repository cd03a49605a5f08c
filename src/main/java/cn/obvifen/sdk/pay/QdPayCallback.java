package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * 支付结果回调，由 PayActivity 在支付面板报告结果时调用
 */
public interface QdPayCallback {
	void onPayFinish(PayCallbackInfo info);
}
