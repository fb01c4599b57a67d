package com.privelix.entertainmentassistant.data;

/**
 * One comment on a news, guide or video item (hot_list / reply_list of view_reply).
 * is_hot is set by the parser on the first item of each group: true for hot, false for newest.
 */
public class VideoImformationReviewData extends ComutityReplyData {
	private int praise_num;
	private int reply_num;
	private int is_praise;
	private boolean is_hot;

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

	public boolean getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}
}
