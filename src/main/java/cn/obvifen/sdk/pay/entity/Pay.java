package cn.obvifen.sdk.pay.entity;

/**
 * This order, from PayActivity.start's parameters: title (game name, the payment page title), money (yuan), item_desc, ext
 */
public class Pay {
	private String titleStr;
	/**
	 * Whole yuan, shown as "<money>元". It is 0 when the Intent had no money extra.
	 */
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
