/*
 * Stores one singer's id, description, avatar address and name as mutable fields with plain
 * getters and setters that apply no checks.
 */
package com.privelix.entertainmentassistant.data;

public class MusicListInfo {
	/**
	 * An int that defaults to 0 until set, so a 0 here cannot be told apart from an id that was
	 * never set.
	 */
	private int singer_id;// 歌手id
	private String singer_info;// 歌手介绍
	private String singer_icon;// 歌手头像地址
	private String singer_name;// 歌手

	public int getSinger_id() {
		return singer_id;
	}

	public void setSinger_id(int singer_id) {
		this.singer_id = singer_id;
	}

	public String getSinger_info() {
		return singer_info;
	}

	public void setSinger_info(String singer_info) {
		this.singer_info = singer_info;
	}

	public String getSinger_icon() {
		return singer_icon;
	}

	public void setSinger_icon(String singer_icon) {
		this.singer_icon = singer_icon;
	}

	public String getSinger_name() {
		return singer_name;
	}

	public void setSinger_name(String singer_name) {
		this.singer_name = singer_name;
	}

}
