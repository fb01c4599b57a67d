package com.privelix.entertainmentassistant.data;

/**
 * What is shared to one platform. The picture is either a URL or path (pic) or a drawable
 * resource id (pic_res); setting one clears the other.
 */
public class ShareData {
	private String title;
	private String content;
	private String share_url;
	private String pic;// 图片地址
	private int pic_res;// 本地图片资源id，0表示没有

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

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
		this.pic_res = 0;
	}

	public int getPic_res() {
		return pic_res;
	}

	public void setPic(int pic_res) {
		this.pic_res = pic_res;
		this.pic = null;
	}
}
