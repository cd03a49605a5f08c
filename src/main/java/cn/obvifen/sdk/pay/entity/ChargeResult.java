/*
 * Holds one recharge's outcome in write-only fields, apart from statusCode. toString joins all
 * five fields into a single key=value line, and PayResultReturnThread sends that line as the
 * statistics remark.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * Result of one recharge, reported back to the server by PayResultReturnThread; statusCode "0" success, "-1" failure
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

	/**
	 * This is the only getter. The report thread compares its value with "0" to choose between
	 * success and fail.
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		// The field order is fixed. Unset fields print as "null" instead of being left out.
		return "orderId=" + orderId + ",paymentId=" + paymentId + ",statusCode=" + statusCode
				+ ",resultCode=" + resultCode + ",desc=" + desc;
	}
}
