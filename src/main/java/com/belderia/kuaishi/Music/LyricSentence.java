package com.belderia.kuaishi.Music;

/**
 * One line of a lyric: the time it starts at, in milliseconds from the start of the song, and its
 * text.
 */
public class LyricSentence {
	private long startTime;
	private String contentText;

	public LyricSentence(long startTime, String contentText) {
		this.startTime = startTime;
		this.contentText = contentText;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getContentText() {
		return contentText;
	}
}
