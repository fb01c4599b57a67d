/*
 * Holds one reward's name, count and id as mutable fields with plain getters and setters.
 */
package com.privelix.entertainmentassistant.data;

// “扫一扫”的答题结果奖励
public class SweepRewardData {

	private String award_name; // 奖励名称
	/**
	 * An int that reads 0 until set; no bounds are applied to it.
	 */
	private int award_count; // 奖励数量
	private int award_id; // 奖励id

	public String getAward_name() {
		return award_name;
	}

	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}

	public int getAward_count() {
		return award_count;
	}

	public void setAward_count(int award_count) {
		this.award_count = award_count;
	}

	public int getAward_id() {
		return award_id;
	}

	public void setAward_id(int award_id) {
		this.award_id = award_id;
	}

}
