package com.privelix.entertainmentassistant.data;

/**
 * Holder for a collected comment, video or radio item. Fields sit between the accessors, so check
 * the whole class before adding one.
 */
public class CollectCommentOrVideoOrRadias {
     private String icon;
     private String display_mode;
     public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	private String time;
     private String title;
     private int media_type;
     private String file_path;
     private String web_url;
     /**
      * media_id and media_type are 0 until set. String fields stay null.
      */
     private int media_id;
	public String getDisplay_mode() {
		return display_mode;
	}
	public void setDisplay_mode(String display_mode) {
		this.display_mode = display_mode;
	}
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the media_type
	 */
	public int getMedia_type() {
		return media_type;
	}
	/**
	 * @param media_type the media_type to set
	 */
	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}
	/**
	 * @return the file_path
	 */
	public String getFile_path() {
		return file_path;
	}
	/**
	 * @param file_path the file_path to set
	 */
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	/**
	 * @return the web_url
	 */
	public String getWeb_url() {
		return web_url;
	}
	/**
	 * @param web_url the web_url to set
	 */
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	/**
	 * @return the media_id
	 */
	public int getMedia_id() {
		return media_id;
	}
	/**
	 * @param media_id the media_id to set
	 */
	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}
	/**
	 * sub_menu is declared last but is an ordinary field like the rest.
	 */
	private String sub_menu;

	public String getSub_menu() {
		return sub_menu;
	}
	public void setSub_menu(String sub_menu) {
		this.sub_menu = sub_menu;
	}
     
}
