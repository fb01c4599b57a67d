/*
 * Holds one program's comment summary as plain mutable fields, each read and written only through
 * its getter and setter pair with no validation, conversion or derived values. Unset fields keep
 * Java defaults: null for the strings, 0 for program_id and 0.0f for average_score.
 */
package com.privelix.entertainmentassistant.data;

public class GuideProgramCommentData {
	private String program_code; // 节目code
	private String species; // 节目种类
	private String program_name; // 节目名字
	private String program_icon; // 节目图标
	private String tv_code; // 所属电视台code
	/**
	 * A float, so a score such as 4.5 keeps its fraction; reads before any set return 0.0f.
	 */
	private float average_score; // 用户平均打分
	/**
	 * Stored as a String rather than an int, so callers must parse it before counting or comparing
	 * numerically.
	 */
	private String comment_num; // 点评数量
	private String time; // 点评时间
	private String tv_name; // 所属电视台
	private int program_id; // 节目ID

	public String getProgram_code() {
		return program_code;
	}

	public void setProgram_code(String program_code) {
		this.program_code = program_code;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getProgram_name() {
		return program_name;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public String getProgram_icon() {
		return program_icon;
	}

	public void setProgram_icon(String program_icon) {
		this.program_icon = program_icon;
	}

	public String getTv_code() {
		return tv_code;
	}

	public void setTv_code(String tv_code) {
		this.tv_code = tv_code;
	}

	public float getAverage_score() {
		return average_score;
	}

	public void setAverage_score(float average_score) {
		this.average_score = average_score;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

}
