/*
 * Plain holder of one reply: private fields, each with a getter and setter that store and return
 * the value unchanged.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One reply to a topic or bbs post (reply_list of view_reply).
 */
public class ComutityReplyData {
	/**
	 * reply_id names the reply itself and user_id its author; both are 0 until set.
	 */
	private int reply_id;
	private int user_id;
	/**
	 * The author's name and picture are carried in the reply itself.
	 */
	private String reply_name;
	private String reply_icon;
	private String reply_content;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	private String create_time;

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_icon() {
		return reply_icon;
	}

	public void setReply_icon(String reply_icon) {
		this.reply_icon = reply_icon;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
