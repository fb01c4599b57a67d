/*
 * Holds one subject vote of the recommend tab as three plain fields with getters and setters.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One subject vote of the recommend tab (subjectvote_list).
 */
public class RecomendSubjectVoteData {
	private int subjectVoteId;
	private String title;
	/**
	 * Null when no link was sent.
	 */
	private String applyLink;// 报名链接

	public int getSubjectVoteId() {
		return subjectVoteId;
	}

	public void setSubjectVoteId(int subjectVoteId) {
		this.subjectVoteId = subjectVoteId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApplyLink() {
		return applyLink;
	}

	public void setApplyLink(String applyLink) {
		this.applyLink = applyLink;
	}
}
