package com.privelix.entertainmentassistant.constant;

public class Constants {
	/** First label of the leave-the-editor popup: "保存草稿", or "保存修改" when editing a draft. */
	public static String BUTTON_TEXT1 = "保存草稿";
}
