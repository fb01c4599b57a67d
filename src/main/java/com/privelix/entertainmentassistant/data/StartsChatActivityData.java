/*
 * Carries movie fields (poster path, title, play mode and addresses) and activity fields (content,
 * member counts, costs, requirements and flags) side by side in one mutable bean. Every getter and
 * setter passes its value straight through, and nothing in the class records or checks which group
 * was filled, so fields that were never set read as null or 0.
 */
package com.privelix.entertainmentassistant.data;

public class StartsChatActivityData {

	// 因为这个是混合data，很多时候都是只用一种数据，其他就默认是空或者为0

	private String short_pic_path;// 影片海报地址
	private String title;// 影片名称
	private int media_type;// 事件类型
	private String display_mode;// 播放模式
	private String web_url;// web播放地址
	/**
	 * Kept apart from web_url above; setting one leaves the other untouched.
	 */
	private String share_web_url;// 影片详情地址

	private String content;// 活动内容
	private String link;// 详情链接
	/**
	 * max_member and current_member are independent ints; no code here compares them or stops
	 * current_member from going past max_member.
	 */
	private int max_member;// 最大参与人数
	private int current_member;// 已经参与人数
	/**
	 * need_level is a String while need_score and cost_bean are ints, so comparing levels
	 * numerically needs parsing by the caller.
	 */
	private String need_level;// 需要灯级
	private int cost_bean;// 微豆消耗
	private int need_score;// 需要积分
	private int user_id;// 用户ID
	/**
	 * is_praise, is_entered and result are int flags rather than booleans, so callers compare them
	 * against numbers; this class attaches no meaning to their values.
	 */
	private int is_praise;// 是否已经点赞
	private int media_id;// 影片ID
	private int result;// 结果
	private int is_entered;

	public String getShare_web_url() {
		return share_web_url;
	}

	public void setShare_web_url(String share_web_url) {
		this.share_web_url = share_web_url;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public String getDisplay_mode() {
		return display_mode;
	}

	public void setDisplay_mode(String display_mode) {
		this.display_mode = display_mode;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getShort_pic_path() {
		return short_pic_path;
	}

	public void setShort_pic_path(String short_pic_path) {
		this.short_pic_path = short_pic_path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getMax_member() {
		return max_member;
	}

	public void setMax_member(int max_member) {
		this.max_member = max_member;
	}

	public String getNeed_level() {
		return need_level;
	}

	public void setNeed_level(String need_level) {
		this.need_level = need_level;
	}

	public int getNeed_score() {
		return need_score;
	}

	public void setNeed_score(int need_score) {
		this.need_score = need_score;
	}

	public int getCost_bean() {
		return cost_bean;
	}

	public void setCost_bean(int cost_bean) {
		this.cost_bean = cost_bean;
	}

	public int getCurrent_member() {
		return current_member;
	}

	public void setCurrent_member(int current_member) {
		this.current_member = current_member;
	}

	public int getIs_entered() {
		return is_entered;
	}

	public void setIs_entered(int is_entered) {
		this.is_entered = is_entered;
	}

}
