/*
 * Holds a TV program's detail response: program data, ratings, the viewer's follow and like state,
 * a live stream URL, paging numbers and two comment lists of TVProgramCommentListData. Values are
 * stored as given. Nothing is computed from the comment lists. Lists and strings stay null when
 * their keys are absent.
 */
package com.privelix.entertainmentassistant.data;

import java.util.List;

/**
 * Detail of a TV program with its first page of comments (detail of URL_TV).
 */
public class TVProgramDetailData {
	private int program_id;
	private String program_name;
	private String program_icon;
	private String tv_name;
	private int media_type;
	private String classify;
	private String broadcast;// 播出时间
	private String description;
	/**
	 * Split on both ',' and ';'. For example, "a.jpg,b.jpg;c.jpg" yields three paths.
	 */
	private String pictures;// 剧照地址，用,或;分隔
	private int score_people;// 评分人数
	/**
	 * average_score is stored as sent. It is not computed from score_people or from the comments.
	 */
	private float average_score;
	/**
	 * 0 is also the int default, so an object whose is_attention was never set reads as followed.
	 */
	private int is_attention;// 0已关注
	private int praise_num;
	private int blame_num;
	/**
	 * Here "none" is -1, not 0. An object that never had attitude set therefore reads 0, which
	 * means liked.
	 */
	private int attitude;// 0喜欢，1不喜欢，-1没有
	private String live_url;
	/**
	 * Paging numbers sent with the comment lists. Each is 0 until set.
	 */
	private int total_size;
	private int page_size;
	private int index;
	/**
	 * Both lists are null when not sent. The getters hand back the stored list itself, so adding
	 * to it changes this object.
	 */
	private List<TVProgramCommentListData> my_comment_list;// 我的评论
	private List<TVProgramCommentListData> other_comment_list;// 其他人的评论

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getProgram_name() {
		return program_name;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public String getProgram_icon() {
		return program_icon;
	}

	public void setProgram_icon(String program_icon) {
		this.program_icon = program_icon;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getBroadcast() {
		return broadcast;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public int getScore_people() {
		return score_people;
	}

	public void setScore_people(int score_people) {
		this.score_people = score_people;
	}

	public float getAverage_score() {
		return average_score;
	}

	public void setAverage_score(float average_score) {
		this.average_score = average_score;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getBlame_num() {
		return blame_num;
	}

	public void setBlame_num(int blame_num) {
		this.blame_num = blame_num;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public String getLive_url() {
		return live_url;
	}

	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}

	public int getTotal_size() {
		return total_size;
	}

	public void setTotal_size(int total_size) {
		this.total_size = total_size;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<TVProgramCommentListData> getMy_comment_list() {
		return my_comment_list;
	}

	public void setMy_comment_list(List<TVProgramCommentListData> my_comment_list) {
		this.my_comment_list = my_comment_list;
	}

	public List<TVProgramCommentListData> getOther_comment_list() {
		return other_comment_list;
	}

	public void setOther_comment_list(List<TVProgramCommentListData> other_comment_list) {
		this.other_comment_list = other_comment_list;
	}
}
