/*
 * Holds one competitor in a vote: id, name, icon, vote count and an int status.
 */
package com.privelix.entertainmentassistant.data;

/**
 * 竞赛
 * 
 */
public class CompetitorData {

	public int getCompetitorId() {
		return competitorId;
	}

	public void setCompetitorId(int competitorId) {
		this.competitorId = competitorId;
	}

	/**
	 * The fields are public, so callers can read or set them directly as well as through the
	 * accessors.
	 */
	public int competitorId;

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public String getCompetitorIcon() {
		return competitorIcon;
	}

	public void setCompetitorIcon(String competitorIcon) {
		this.competitorIcon = competitorIcon;
	}

	public String getCompetitorName() {
		return competitorName;
	}

	public void setCompetitorName(String competitorName) {
		this.competitorName = competitorName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int voteNum;
	public String competitorIcon;
	public String competitorName;
	public int status;
}
