package cn.obvifen.sdk.pay.entity;

/**
 * 本次订单，取自 PayActivity.start 的参数：title（游戏名，作支付页标题）、money（元）、item_desc、ext
 */
public class Pay {
	private String titleStr;
	private int money;
	private String item_desc;
	private String ext;

	public Pay(String titleStr, int money, String item_desc, String ext) {
		this.titleStr = titleStr;
		this.money = money;
		this.item_desc = item_desc;
		this.ext = ext;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public int getMoney() {
		return money;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public String getExt() {
		return ext;
	}
}
