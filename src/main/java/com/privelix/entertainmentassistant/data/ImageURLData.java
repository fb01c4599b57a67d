/*
 * Plain holder of one banner picture: private fields, each with a getter and setter and no logic.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One banner picture of a home tab (territory_list).
 */
public class ImageURLData {
	private String name;
	private String pic_path;
	/**
	 * media_type is an index into Constant.MEDIA_TYPE, so 1 is 视频; like media_id, it is 0 until
	 * set.
	 */
	private int media_type;
	private int media_id;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
