package com.privelix.entertainmentassistant.data;

/**
 * One goods item of the recharge list (goods_list). price is text, handed on to payment.
 */
public class RechargeListData {
	private String goodsIcon;
	private String name;
	private String price;

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
