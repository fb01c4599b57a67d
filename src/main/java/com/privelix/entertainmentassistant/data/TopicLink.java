/*
 * Pairs an image index with its image path as a two-field mutable bean with plain getters and
 * setters.
 */
package com.privelix.entertainmentassistant.data;

public class TopicLink {
	private int topic_pic_index;// 图片序号
	private String topic_pic_path;// 图片路径

	public int getTopic_pic_index() {
		return topic_pic_index;
	}

	public void setTopic_pic_index(int topic_pic_index) {
		this.topic_pic_index = topic_pic_index;
	}

	public String getTopic_pic_path() {
		return topic_pic_path;
	}

	public void setTopic_pic_path(String topic_pic_path) {
		this.topic_pic_path = topic_pic_path;
	}

}
