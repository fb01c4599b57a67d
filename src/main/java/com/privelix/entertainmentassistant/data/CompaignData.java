/*
 * Plain holder of one activity item: private fields, each with a getter and setter and no logic.
 */
package com.privelix.entertainmentassistant.data;

/**
 * One item of the activity tab (vote, topic or quiz).
 */
public class CompaignData {
	private int media_id;
	private String title;
	private String icon;
	/**
	 * The kind is text, not a code, so any check on it is a string comparison.
	 */
	private String category;// 投票/话题/答题
	private String icon_label;
	/**
	 * Three states in one int: 0 is open, 1 is joined, and any other value, such as 2 or -1, means
	 * ended.
	 */
	private int ifpartake;// 0可参加，1已参加，其他已结束
	private int partake_num;// 参与人数
	/**
	 * May be null when never set, like every object field here.
	 */
	private String activity_content;

	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIcon_label() {
		return icon_label;
	}

	public void setIcon_label(String icon_label) {
		this.icon_label = icon_label;
	}

	public int getIfpartake() {
		return ifpartake;
	}

	public void setIfpartake(int ifpartake) {
		this.ifpartake = ifpartake;
	}

	public int getPartake_num() {
		return partake_num;
	}

	public void setPartake_num(int partake_num) {
		this.partake_num = partake_num;
	}

	public String getActivity_content() {
		return activity_content;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}
}
