/*
 * Holds one feed dynamic as plain fields: author, text, pictures, counters and, when it is a
 * share, the shared media. Getters return values exactly as set. Pictures arrive as one joined
 * string that callers split themselves.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One dynamic of the friends feed or of a profile (dynamic_list). share_* describe the
 * shared media when the dynamic is a share.
 */
public class NewsData {
	private int dynamic_id;
	private int user_id;
	private String nickname;
	private String user_icon;
	private String content;
	/**
	 * Split on ';' to get the paths. For example, "a.jpg;b.jpg" gives two entries. It stays null
	 * if no pictures were sent.
	 */
	private String pic_path;// 图片地址，用;分隔
	private String create_time;
	/**
	 * praise_num and reply_num are counts as sent. No setter keeps them in step with is_praise.
	 */
	private int praise_num;
	private int reply_num;
	/**
	 * Only 1 marks praised. The default 0 covers both not praised and not sent.
	 */
	private int is_praise;// 1已赞
	/**
	 * share_title through share_pic_path stay null or 0 on a dynamic that is not a share.
	 * share_media_type and share_media_id together name the shared item.
	 */
	private String share_title;
	private int share_media_type;
	private int share_media_id;
	private String share_pic_path;

	public int getDynamic_id() {
		return dynamic_id;
	}

	public void setDynamic_id(int dynamic_id) {
		this.dynamic_id = dynamic_id;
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

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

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

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public int getShare_media_type() {
		return share_media_type;
	}

	public void setShare_media_type(int share_media_type) {
		this.share_media_type = share_media_type;
	}

	public int getShare_media_id() {
		return share_media_id;
	}

	public void setShare_media_id(int share_media_id) {
		this.share_media_id = share_media_id;
	}

	public String getShare_pic_path() {
		return share_pic_path;
	}

	public void setShare_pic_path(String share_pic_path) {
		this.share_pic_path = share_pic_path;
	}
}
