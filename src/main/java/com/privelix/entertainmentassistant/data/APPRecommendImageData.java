/*
 * Plain holder of one banner: three private String fields, each with a getter and setter that
 * store and return the value unchanged. Fields that are never set stay null.
 */
package com.privelix.entertainmentassistant.data;

/**
 * Banner picture of the app-recommendation page (territory_list of appRecommended).
 */
public class APPRecommendImageData {
	private String app_name;
	private String pic_path;
	private String link;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
