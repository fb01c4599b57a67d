package com.privelix.entertainmentassistant.data;

/**
 * One channel of the TV guide (more_list of tv_list). sub_list holds the JSON array text of
 * its programs (TVlistData).
 */
public class TVmoreListData {
	private String tv_code;
	private String tv_name;
	private String tv_icon;
	private String sub_list;

	public String getTv_code() {
		return tv_code;
	}

	public void setTv_code(String tv_code) {
		this.tv_code = tv_code;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public String getTv_icon() {
		return tv_icon;
	}

	public void setTv_icon(String tv_icon) {
		this.tv_icon = tv_icon;
	}

	public String getSub_list() {
		return sub_list;
	}

	public void setSub_list(String sub_list) {
		this.sub_list = sub_list;
	}
}
