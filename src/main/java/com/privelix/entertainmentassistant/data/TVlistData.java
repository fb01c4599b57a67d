/*
 * Represents one program listing as a mutable bean of twelve fields, each with a getter and setter
 * that pass values through unchanged. Program code, species, name, icon and id match the fields of
 * GuideProgramCommentData, while this type adds praise and blame counts, an attitude value, air
 * and end times, a broadcast string and media_type.
 */
package com.privelix.entertainmentassistant.data;

public class TVlistData {
	private String program_code;
	private String species;
	private String program_name;
	/**
	 * Separate int counts; nothing here derives a total or a ratio from them.
	 */
	private int praise_num;
	private int blame_num;
	private String program_icon;
	/**
	 * Both times are Strings, so ordering them or working out a duration needs parsing by the
	 * caller.
	 */
	private String endtime;
	private String airtime;
	private int program_id;
	/**
	 * An int with no fixed set of values enforced by setAttitude.
	 */
	private int attitude;
	private String broadcast;
	private int media_type;
	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getBroadcast() {
		return broadcast;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAirtime() {
		return airtime;
	}

	public void setAirtime(String airtime) {
		this.airtime = airtime;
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

	public String getProgram_name() {
		return program_name;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getBlame_num() {
		return blame_num;
	}

	public void setBlame_num(int blame_num) {
		this.blame_num = blame_num;
	}

	public String getProgram_icon() {
		return program_icon;
	}

	public void setProgram_icon(String program_icon) {
		this.program_icon = program_icon;
	}
}
