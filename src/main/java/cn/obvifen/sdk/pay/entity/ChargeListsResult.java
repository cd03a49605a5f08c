package cn.obvifen.sdk.pay.entity;

/**
 * An item of the payment method list: 1 Alipay, 2 Tenpay, 3 UnionPay, 4 recharge card, 5 WeChat
 */
public class ChargeListsResult {
	private int paymentId;
	private String paymentName;

	/**
	 * paymentId must follow PayActivity's flags order, 1 to 5. PayDetailView checks 4 to decide
	 * whether to show the card fields.
	 */
	public ChargeListsResult(int paymentId, String paymentName) {
		this.paymentId = paymentId;
		this.paymentName = paymentName;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}
}
