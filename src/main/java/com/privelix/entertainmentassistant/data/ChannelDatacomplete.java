/*
 * A Serializable form of a channel entry with the same four fields as ChannelData, filled in all
 * at once through the constructor, so it can travel between components.
 */
package com.privelix.entertainmentassistant.data;

import java.io.Serializable;

public class ChannelDatacomplete implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menu;

	private int sub_menu_id;
	private String menu_type;
	private int is_fixed;// 是否为固定频道

	/**
	 * The parameters come in a different order than the fields are declared, menu_type first and
	 * then menu, so callers must pass them in this order.
	 */
	public ChannelDatacomplete(String menu_type, String menu, int sub_menu_id,
			int is_fixed) {
		this.menu_type = menu_type;
		this.menu = menu;
		this.sub_menu_id = sub_menu_id;
		this.is_fixed = is_fixed;
	}

	public String getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public int getSub_menu_id() {
		return sub_menu_id;
	}

	public void setSub_menu_id(int sub_menu_id) {
		this.sub_menu_id = sub_menu_id;
	}

	public int getIs_fixed() {
		return is_fixed;
	}

	public void setIs_fixed(int is_fixed) {
		this.is_fixed = is_fixed;
	}
}
