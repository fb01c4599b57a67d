/*
 * Holds one chat message as plain fields. Most of them come from the server. showDate is the
 * exception: it is filled in afterwards, so the list can be rendered once it is set. Getters
 * return the stored values unchanged.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One chat message of a dialog or chat room. showDate is not sent by the server: the chat
 * screen sets it on the first message of each day.
 */
public class MoreMessageListData {
	private int message_id;
	private int send_id;// 发送者id
	private int user_id;
	private String name;
	private String icon;
	private String context;// 文字内容
	/**
	 * A message may carry text, a picture or a voice clip. pic_path and voice_path stay null and
	 * voice_seconds stays 0 when not sent, so check for null before using them.
	 */
	private String pic_path;
	private String voice_path;
	private int voice_seconds;
	private String create_time;
	/**
	 * 0 is also the int default, so an unset is_display_top reads as shown on top.
	 */
	private int is_display_top;// 0显示在上方
	/**
	 * Starts false, since the server never sends it. Each message shows no date until the chat
	 * screen sets this.
	 */
	private boolean showDate;// 是否显示日期

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getSend_id() {
		return send_id;
	}

	public void setSend_id(int send_id) {
		this.send_id = send_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public int getVoice_seconds() {
		return voice_seconds;
	}

	public void setVoice_seconds(int voice_seconds) {
		this.voice_seconds = voice_seconds;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getIs_display_top() {
		return is_display_top;
	}

	public void setIs_display_top(int is_display_top) {
		this.is_display_top = is_display_top;
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}
}
