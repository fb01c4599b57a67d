/*
 * Holds one comment on a TV program, with its author, text, rating and counters. It is
 * Serializable, so every field travels with the object. Getters return values exactly as set.
 */
package com.privelix.entertainmentassistant.data;

import java.io.Serializable;

/**
 * One comment on a TV program (my_comment_list / other_comment_list of the program detail).
 * Serializable, so it can be put in an Intent.
 */
public class TVProgramCommentListData implements Serializable {
	/**
	 * Java compares this id on deserialization. Changing it makes copies written by the old class
	 * fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int content_id;// 评论id
	private int user_id;
	private String user_name;
	private String user_icon;
	private String content;
	private String create_time;
	/**
	 * It is a float, so half points such as 7.5 fit. The setter does not clamp, so a value outside
	 * 0 to 10 is kept as given.
	 */
	private float score;// 评分，0到10
	private int praise_num;
	private int reply_num;
	private int is_praise;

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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
}
