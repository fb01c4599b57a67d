package com.privelix.entertainmentassistant.data;

/**
 * One personal attribute and its value (more_list of view_attribute).
 */
public class PersonalAttributeData {
	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
