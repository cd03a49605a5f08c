package cn.obvifen.sdk.pay.entity;

/**
 * 交给游戏的支付结果；statusCode 为 0 表示成功，money 为本次金额（元）
 */
public class PayCallbackInfo {
	public int statusCode = -1;
	public int money;
	public String desc;

	@Override
	public String toString() {
		return "PayCallbackInfo [statusCode=" + statusCode + ", money=" + money + ", desc=" + desc + "]";
	}
}
