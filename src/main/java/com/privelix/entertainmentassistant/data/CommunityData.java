/*
 * Plain holder of one post: private fields, each with a getter and setter that store the value as
 * given, with no checks.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One bbs post of the community list, of my posts and of my collected posts.
 */
public class CommunityData {
	private int media_id;// 帖子id
	private int user_id;// 发帖人id
	private String nickname;
	private String icon;
	private String content;
	/**
	 * Several picture addresses share this one string, and splitting on ';' gives them;
	 * "a.jpg;b.jpg" gives two.
	 */
	private String content_pic;// 图片地址，用;分隔
	private String pic_path;
	private String time;
	/**
	 * Compared as text; the notice category named here marks a pinned post.
	 */
	private String category;// 分类，管理公告为置顶公告
	/**
	 * Both counts are 0 until set, since int fields default to 0.
	 */
	private int reply_num;
	private int praise_num;
	/**
	 * Stored as an int flag; only 0 and 1 are described, so other values have no stated meaning.
	 */
	private int is_praise;// 0未赞，1已赞

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_pic() {
		return content_pic;
	}

	public void setContent_pic(String content_pic) {
		this.content_pic = content_pic;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
}
