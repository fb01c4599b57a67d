/*
 * Holds one reply row for either of two comment kinds. Each kind has its own set of id, author and
 * text fields, and only the set in use is filled. The fields of the other kind stay 0 or null.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One reply to a TV program comment (content_* and user_* keys) or to a video/news
 * comment (reply_* keys); only the keys of the current kind are set.
 */
public class TVProgramReplyListData {
	/**
	 * content_id and reply_id both start at 0, and the id of the kind not in use stays 0.
	 */
	private int content_id;
	private int user_id;
	private String user_name;
	private String user_icon;
	private String content;
	private int reply_id;
	private String reply_name;
	private String reply_icon;
	private String reply_content;
	/**
	 * create_time has neither prefix, so it is filled for both kinds.
	 */
	private String create_time;

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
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
