/*
 * Represents one recommended item as a mutable bean with thirteen private fields, each with a
 * getter and setter that store and return the value unchanged. The media-related fields share
 * names and types with MoreData, while category, icon_label, time and the sub_menu and menu_type
 * fields belong only to this type.
 */
package com.privelix.entertainmentassistant.data;

public class RecommendData {
	private String file_path;
	private String icon;
	private String time;
	private String category;
	private String title;
	private int media_id;
	private String icon_label;
	/**
	 * The submenu is kept twice, as this String and as the int sub_menu_id below; nothing in this
	 * class keeps the two in step, so setting one leaves the other as it was.
	 */
	private String sub_menu;
	private int media_type;
	/**
	 * Stored as a String, unlike the int media_type above.
	 */
	private String display_mode;
	private String web_url;
	private int sub_menu_id;
	private String menu_type; // 菜单的url值

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public String getIcon_label() {
		return icon_label;
	}

	public void setIcon_label(String icon_label) {
		this.icon_label = icon_label;
	}


	public String getSub_menu() {
		return sub_menu;
	}

	public void setSub_menu(String sub_menu) {
		this.sub_menu = sub_menu;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getDisplay_mode() {
		return display_mode;
	}

	public void setDisplay_mode(String display_mode) {
		this.display_mode = display_mode;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public int getSub_menu_id() {
		return sub_menu_id;
	}

	public void setSub_menu_id(int sub_menu_id) {
		this.sub_menu_id = sub_menu_id;
	}

	public String getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}

}
