package cn.obvifen.sdk.pay.entity;

/**
 * Payment result handed to the game; statusCode 0 means success, money is this payment's amount (yuan)
 */
public class PayCallbackInfo {
	/**
	 * Starts at -1, so an info whose status was never set reads as a failure.
	 */
	public int statusCode = -1;
	public int money;
	public String desc;

	@Override
	public String toString() {
		return "PayCallbackInfo [statusCode=" + statusCode + ", money=" + money + ", desc=" + desc + "]";
	}
}
