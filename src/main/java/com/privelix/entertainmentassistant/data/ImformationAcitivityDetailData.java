/*
 * Holds one media detail response as plain fields with paired getters and setters. Nothing is
 * checked or derived, so each getter returns exactly what was last set. Which fields carry data
 * depends on media_type. A field never set reads as 0 or null, so an absent key cannot be told
 * from a sent 0.
 */
package com.privelix.entertainmentassistant.data;

/**
 * Detail of a news, guide, video or ad item (view_detail); the whole response is bound to it,
 * so fields the current media_type does not send stay null or 0.
 */
public class ImformationAcitivityDetailData {
	private int result;
	private int media_id;
	private int media_type;
	private String title;
	private String content;
	private String link;// 图片或视频地址
	private String display_mode;// image_text或web
	private String web_url;
	/**
	 * is_praise and praise_num are separate fields: setting one never updates the other, so a
	 * caller that toggles a praise must change both.
	 */
	private int is_praise;
	private int praise_num;
	/**
	 * 0 is also the default of an int, so an object whose is_favorite was never set reads as
	 * already favorited.
	 */
	private int is_favorite;// 0已收藏
	private int reply_num;
	private String short_pic_path;// 分享图片
	/**
	 * The share fields are only held here; nothing ties short_pic_path or share_web_url to link or
	 * web_url.
	 */
	private String share_web_url;
	private String guess_url;// 答题页地址

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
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

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public String getShort_pic_path() {
		return short_pic_path;
	}

	public void setShort_pic_path(String short_pic_path) {
		this.short_pic_path = short_pic_path;
	}

	public String getShare_web_url() {
		return share_web_url;
	}

	public void setShare_web_url(String share_web_url) {
		this.share_web_url = share_web_url;
	}

	public String getGuess_url() {
		return guess_url;
	}

	public void setGuess_url(String guess_url) {
		this.guess_url = guess_url;
	}
}
