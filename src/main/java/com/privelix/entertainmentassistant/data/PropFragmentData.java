/*
 * Holds one tool's name, description, icon address, remaining count and id as mutable fields
 * exposed through plain getters and setters.
 */
package com.privelix.entertainmentassistant.data;

public class PropFragmentData {
private String  tool_name;//道具名字
private String 	tool_desc;//描述  
private String 	tool_icon;//图标地址
/**
 * setTool_remain stores any int as given, including zero or negative values; no decrement or
 * bounds logic lives in this class.
 */
private int 	tool_remain;//剩余次数 
private int 	tool_id;//道具id
public String getTool_name() {
	return tool_name;
}
public void setTool_name(String tool_name) {
	this.tool_name = tool_name;
}
public String getTool_desc() {
	return tool_desc;
}
public void setTool_desc(String tool_desc) {
	this.tool_desc = tool_desc;
}
public String getTool_icon() {
	return tool_icon;
}
public void setTool_icon(String tool_icon) {
	this.tool_icon = tool_icon;
}
public int getTool_remain() {
	return tool_remain;
}
public void setTool_remain(int tool_remain) {
	this.tool_remain = tool_remain;
}
public int getTool_id() {
	return tool_id;
}
public void setTool_id(int tool_id) {
	this.tool_id = tool_id;
}
}
