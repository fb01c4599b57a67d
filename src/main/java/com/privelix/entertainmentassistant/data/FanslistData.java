/*
 * Describes one follower entry: name, icon, sex, signature, fans_id, two int flags for follow
 * status, and an is_read flag.
 */
package com.privelix.entertainmentassistant.data;

public class FanslistData {
	private String username;

	private String icon;
	private int fans_id;
	private int ifcare;
	private String signature;
	private int ifcared;
	private int sex;
	/**
	 * An int flag for whether this entry has been read, kept with the other flags so a list can
	 * mark entries.
	 */
	private int is_read;

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getFans_id() {
		return fans_id;
	}

	public void setFans_id(int fans_id) {
		this.fans_id = fans_id;
	}

	public int getIfcare() {
		return ifcare;
	}

	public void setIfcare(int ifcare) {
		this.ifcare = ifcare;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getIfcared() {
		return ifcared;
	}

	public void setIfcared(int ifcared) {
		this.ifcared = ifcared;
	}
}
