package cn.obvifen.sdk.pay.utils;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.Pay;

import java.util.Map;

/**
 * Reports the recharge result back to the server (statistics API, process "charge", status success or fail, remark the result details)
 */
public class PayResultReturnThread extends Thread {
	private PayActivity activity;
	private ChargeResult result;

	public PayResultReturnThread(PayActivity activity, Pay pay, ChargeResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		// Runs on this thread because it does network I/O.
		Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(activity, "charge",
				"0".equals(result.getStatusCode()) ? "success" : "fail", result.toString());
		// When params is null, nothing is sent.
		if (params != null) {
			HttpReq.doStatisticsRequest(params);
		}
	}
}
