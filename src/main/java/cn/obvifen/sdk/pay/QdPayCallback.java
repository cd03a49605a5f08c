package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * Payment result callback, called by PayActivity when a payment panel reports a result
 */
public interface QdPayCallback {
	/**
	 * Called from PayActivity.callback(), on whatever thread calls it.
	 */
	void onPayFinish(PayCallbackInfo info);
}
