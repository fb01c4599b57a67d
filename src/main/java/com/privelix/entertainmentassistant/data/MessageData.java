/*
 * Holds one row of the message list, either a private dialog or a system notice, as plain fields
 * with getters and setters. Values are stored as given, and nothing is derived from them.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One private dialog or system notice (message_list of get_message).
 */
public class MessageData {
	private int message_id;
	private int dialog_id;// 对方用户id
	private String dialog_name;
	private String dialog_icon;
	private String context;// 消息内容
	private String create_time;
	/**
	 * This is the unread count exactly as sent. It reads 0 both when nothing is unread and when
	 * the key was missing.
	 */
	private int new_message;// 未读条数

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(int dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getDialog_name() {
		return dialog_name;
	}

	public void setDialog_name(String dialog_name) {
		this.dialog_name = dialog_name;
	}

	public String getDialog_icon() {
		return dialog_icon;
	}

	public void setDialog_icon(String dialog_icon) {
		this.dialog_icon = dialog_icon;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getNew_message() {
		return new_message;
	}

	public void setNew_message(int new_message) {
		this.new_message = new_message;
	}
}
