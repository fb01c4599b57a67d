package com.privelix.entertainmentassistant.data;

/**
 * One recommended friend (list of recommendFriends). The key is nickName, not nickname.
 */
public class FriendsRecommendData {
	private int user_id;
	private String user_icon;
	private String nickName;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
