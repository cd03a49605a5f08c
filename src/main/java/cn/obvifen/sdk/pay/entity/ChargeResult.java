package cn.obvifen.sdk.pay.entity;

/**
 * 一次充值的结果，由 PayResultReturnThread 报回服务器；statusCode "0" 成功，"-1" 失败
 */
public class ChargeResult {
	private String orderId;
	private int paymentId;
	private String desc;
	private String statusCode;
	private String resultCode;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "orderId=" + orderId + ",paymentId=" + paymentId + ",statusCode=" + statusCode
				+ ",resultCode=" + resultCode + ",desc=" + desc;
	}
}
