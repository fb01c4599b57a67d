package com.privelix.entertainmentassistant.data;

/**
 * One user found by the search (chat_list of search_chat). Same keys as AttentionlistData except
 * that the nickname comes as name.
 */
public class SearchListData extends AttentionlistData {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
