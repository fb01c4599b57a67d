/*
 * Plain holder of one ranking row: four private fields, each with a getter and setter and no
 * logic.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One row of the quiz ranking (more_list of view_answer_rank).
 */
public class AnswerTopicRankData {
	private int user_id;
	private String nickname;
	private String icon;
	/**
	 * Held as a String, not an int, so ordering or summing counts needs parsing first.
	 */
	private String total_right_count;// 答对总题数

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTotal_right_count() {
		return total_right_count;
	}

	public void setTotal_right_count(String total_right_count) {
		this.total_right_count = total_right_count;
	}
}
