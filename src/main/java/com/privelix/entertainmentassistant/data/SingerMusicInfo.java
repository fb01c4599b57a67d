/*
 * Describes one track with its id, album, text, duration, names and the addresses of its lyrics
 * and audio, through plain getters and setters.
 */
package com.privelix.entertainmentassistant.data;

import java.io.Serializable;

/**
 * Implements java.io.Serializable, and every field is an int or String, so an instance can be
 * written with standard Java serialization as a whole object.
 */
public class SingerMusicInfo implements Serializable {
	private int music_id;// 音乐id
	private String album;// 专辑
	private String music_info;// 音乐介绍
	/**
	 * Duration is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String duration;// 音乐时间
	private String music_name;// 音乐名字
	private String singer_name;// 歌手名字
	private String lyric_path;// 歌词地址
	private String music_path;// 音乐资源地址

	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getMusic_info() {
		return music_info;
	}

	public void setMusic_info(String music_info) {
		this.music_info = music_info;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getSinger_name() {
		return singer_name;
	}

	public void setSinger_name(String singer_name) {
		this.singer_name = singer_name;
	}

	public String getLyric_path() {
		return lyric_path;
	}

	public void setLyric_path(String lyric_path) {
		this.lyric_path = lyric_path;
	}

	public String getMusic_path() {
		return music_path;
	}

	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}
}
