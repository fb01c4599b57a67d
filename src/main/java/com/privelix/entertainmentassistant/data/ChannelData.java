/*
 * Describes one channel or menu entry: its name, its sub-menu id, its menu type string and an int
 * flag for whether the channel is fixed.
 */
package com.privelix.entertainmentassistant.data;

public class ChannelData {

	private String menu;
	private int sub_menu_id;
	private String menu_type;
	private int is_fixed;// 是否为固定频道

	public int getIs_fixed() {
		return is_fixed;
	}

	public void setIs_fixed(int is_fixed) {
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
}
