/*
 * Holds a prize name and icon for a submitted quiz answer, with the same fields as
 * AnswerAwardData.
 */
package com.privelix.entertainmentassistant.data;

//提交竞猜
public class AnswerCommitData {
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
