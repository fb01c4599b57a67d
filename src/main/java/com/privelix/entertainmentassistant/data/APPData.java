/*
 * Plain holder of one recommended app: private fields, each with a getter and setter. Setters
 * store any value as given, so the score range noted below is not enforced here.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One recommended app of the app-recommendation list (data_list of appRecommended).
 */
public class APPData {
	private int r_id;// 推荐id
	private String name;
	private String icon;
	/**
	 * Held as a String rather than a number, unlike score and price.
	 */
	private String download_num;// 下载次数
	/**
	 * A float, so half steps such as 3.5 are kept exactly.
	 */
	private float score;// 评分，0到5，步长0.5
	private int price;// 价格，0表示免费
	private String evaluation;// 评价
	private String link;// 下载地址

	public int getR_id() {
		return r_id;
	}

	public void setR_id(int r_id) {
		this.r_id = r_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDownload_num() {
		return download_num;
	}

	public void setDownload_num(String download_num) {
		this.download_num = download_num;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
