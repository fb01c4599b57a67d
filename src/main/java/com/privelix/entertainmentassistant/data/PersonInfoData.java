/*
 * Holds one user's profile as plain fields with getters and setters: identity, contact details,
 * location, level and score data, social counts and relation flags. It can be serialized whole, so
 * the fixed version id and the field set make up its stored form. Some counts and scores are text
 * while others are ints, so callers must parse before comparing them.
 */
package com.privelix.entertainmentassistant.data;

import java.io.Serializable;

/**
 * Profile of a user (load and login responses, bound as a whole).
 * Serializable, so it can be put in a Bundle.
 */
public class PersonInfoData implements Serializable {
	/**
	 * Java checks this value when an object is deserialized. A mismatch throws
	 * InvalidClassException, so changing it stops copies written by the old class from being read.
	 */
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String nickname;
	private String icon;
	/**
	 * sex defaults to 0, so a profile that never had it set reads as female.
	 */
	private int sex;// 1男，0女
	private String signature;
	private String phone;
	private String email;
	private String birthdate;
	private String occupation;
	private String interest;
	private String constellation;
	private String city;
	/**
	 * Coordinates are kept as text and must be parsed before any arithmetic.
	 */
	private String longitude;
	private String latitude;
	private int level_num;// 等级
	private String tu_level;// 等级称号
	/**
	 * total_score and next_score are strings while score is an int, so parse them before comparing
	 * them with score.
	 */
	private String total_score;
	private String next_score;// 升级所需积分
	private int score;
	private int happy_beans;
	/**
	 * bbs_num is a count held as text, unlike the int counts below it.
	 */
	private String bbs_num;// 帖子数
	private int fans_num;
	private int attention_num;
	/**
	 * ifcare and blacklist both default to 0. By their notes that means followed and blacklisted,
	 * so an object built without these keys reads that way.
	 */
	private int ifcare;// 0已关注
	private int blacklist;// 0已拉黑，1未拉黑

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getLevel_num() {
		return level_num;
	}

	public void setLevel_num(int level_num) {
		this.level_num = level_num;
	}

	public String getTu_level() {
		return tu_level;
	}

	public void setTu_level(String tu_level) {
		this.tu_level = tu_level;
	}

	public String getTotal_score() {
		return total_score;
	}

	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}

	public String getNext_score() {
		return next_score;
	}

	public void setNext_score(String next_score) {
		this.next_score = next_score;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getHappy_beans() {
		return happy_beans;
	}

	public void setHappy_beans(int happy_beans) {
		this.happy_beans = happy_beans;
	}

	public String getBbs_num() {
		return bbs_num;
	}

	public void setBbs_num(String bbs_num) {
		this.bbs_num = bbs_num;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getAttention_num() {
		return attention_num;
	}

	public void setAttention_num(int attention_num) {
		this.attention_num = attention_num;
	}

	public int getIfcare() {
		return ifcare;
	}

	public void setIfcare(int ifcare) {
		this.ifcare = ifcare;
	}

	public int getBlacklist() {
		return blacklist;
	}

	public void setBlacklist(int blacklist) {
		this.blacklist = blacklist;
	}
}
