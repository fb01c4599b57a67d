/*
 * Holds the name and icon of one prize for a quiz, as plain fields with getters and setters.
 */
package com.privelix.entertainmentassistant.data;

//竞猜奖品数据
public class AnswerAwardData {
	private String award_name;
	private String award_icon;
	public String getAward_name() {
		return award_name;
	}
	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}
	public String getAward_icon() {
		return award_icon;
	}
	public void setAward_icon(String award_icon) {
		this.award_icon = award_icon;
	}
	
}
