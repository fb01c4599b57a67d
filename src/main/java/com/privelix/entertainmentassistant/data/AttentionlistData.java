/*
 * Describes one user in a followed-users list: icon, sex, name, signature, the user id and
 * attention_id, and two int flags for follow status in each direction. It is Serializable so it
 * can be passed as a whole.
 */
package com.privelix.entertainmentassistant.data;

import java.io.Serializable;

public class AttentionlistData implements Serializable {
	/**
	 * A fixed version number keeps saved or passed instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String icon;
	private int sex;
	private String username;
	private int attention_id;
	private int ifcare;//大V是否被关注
	private String signature;
	private int ifcared;//大V是否关注别用
	/**
	 * Kept apart from attention_id, so the user's id and the follow entry's id are two separate
	 * values.
	 */
	private int user_id;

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

	public int getAttention_id() {
		return attention_id;
	}

	public void setAttention_id(int attention_id) {
		this.attention_id = attention_id;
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

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
