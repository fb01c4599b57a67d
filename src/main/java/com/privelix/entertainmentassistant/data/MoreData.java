/*
 * Carries one media entry's display fields as a mutable bean whose getters and setters copy values
 * in and out without checks. Its fields file_path, media_id, icon, title, web_url, display_mode
 * and media_type have the same names and types as those in RecommendData.
 */
package com.privelix.entertainmentassistant.data;

public class MoreData {
	private String file_path;// 海报图片地址
	private int media_id;// 影片id
	private String icon;// 图标
	private String title;// 标题
	private String create_time;// 日期
	private String web_url;// 资源地址
	/**
	 * A String mode flag, while media_type below is an int; neither setter checks its value
	 * against any fixed set.
	 */
	private String display_mode;// 文本内容返回还是web模式
	private int media_type;// 标识

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getDisplay_mode() {
		return display_mode;
	}

	public void setDisplay_mode(String display_mode) {
		this.display_mode = display_mode;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}
}
