package com.privelix.entertainmentassistant.my;

/**
 * One point of the attribute chart: the attribute name and its value.
 */
public class TitleValueEntity {
	private String title;
	private int value;

	public TitleValueEntity(String title, int value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}
}
