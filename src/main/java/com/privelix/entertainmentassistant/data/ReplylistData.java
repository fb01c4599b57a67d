/*
 * Holds one reply to a dynamic as plain fields. The author's display name is kept in name.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One reply to a dynamic (reply_list of getDynamicDetail). The key is name, not reply_name.
 */
public class ReplylistData {
	private int reply_id;
	private String reply_icon;
	private String name;
	private String reply_content;
	/**
	 * create_time is kept as the server's text. No date parsing happens here.
	 */
	private String create_time;

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_icon() {
		return reply_icon;
	}

	public void setReply_icon(String reply_icon) {
		this.reply_icon = reply_icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
