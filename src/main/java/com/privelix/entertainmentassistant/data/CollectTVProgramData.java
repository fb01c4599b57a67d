/*
 * Describes one saved TV program: its name, code, icon and id, the TV channel's name and code, a
 * species string, a media type, a float average score and a comment count. Getters and setters are
 * mixed in among the field declarations.
 */
package com.privelix.entertainmentassistant.data;

public class CollectTVProgramData {

	private String program_name;
	private String tv_name;
	public String getProgram_name() {
		return program_name;
	}
	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}
	public String getTv_name() {
		return tv_name;
	}
	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}
	/**
	 * The score is a float, so averages such as 4.5 keep their fraction.
	 */
	public float getAverage_score() {
		return average_score;
	}
	public void setAverage_score(float average_score) {
		this.average_score = average_score;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public String getProgram_icon() {
		return program_icon;
	}
	public void setProgram_icon(String program_icon) {
		this.program_icon = program_icon;
	}
	/**
	 * The field for average_score is declared here, below its getter and setter higher up.
	 */
	private float average_score;
	private int comment_num;
	private String program_icon;
	private String program_code;
	private String species;
	private String tv_code;
	private int media_type;
	private int program_id;
	
	public int getMedia_type() {
		return media_type;
	}
	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}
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
	public String getTv_code() {
		return tv_code;
	}
	public void setTv_code(String tv_code) {
		this.tv_code = tv_code;
	}
	public int getProgram_id() {
		return program_id;
	}
	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}
	
}
