/*
 * Stores one competitor entry with vote count, name, icon, status and id as a mutable bean with
 * plain getters and setters.
 */
package com.privelix.entertainmentassistant.data;

public class VotePaiHangList {
	/**
	 * The field is capitalised as VoteNum, so the parameter voteNum in setVoteNum does not shadow
	 * it and the assignment needs no this prefix.
	 */
	private int VoteNum;
	private String competitorName;
	private String competitoricon;
	private int status;
	private int competitorid;

	public String getCompetitorName() {
		return competitorName;
	}

	public void setCompetitorName(String competitorName) {
		this.competitorName = competitorName;
	}

	public int getVoteNum() {
		return VoteNum;
	}

	public void setVoteNum(int voteNum) {
		VoteNum = voteNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCompetitoricon() {
		return competitoricon;
	}

	public void setCompetitoricon(String competitoricon) {
		this.competitoricon = competitoricon;
	}

	public int getCompetitorid() {
		return competitorid;
	}

	public void setCompetitorid(int competitorid) {
		this.competitorid = competitorid;
	}

}
