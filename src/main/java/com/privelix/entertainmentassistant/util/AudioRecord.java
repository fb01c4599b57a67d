/*
 * Records microphone audio into one file and plays that same file back through MediaRecorder and
 * MediaPlayer. The constructor fixes the path once as filePath+fileName, so every recording and
 * playback from one instance uses that file. Call startRecord before stopRecord, and
 * startPlayRecord before stopPlayRecord: each start builds a fresh recorder or player, and each
 * stop releases it and clears the field.
 */
package com.privelix.entertainmentassistant.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.privelix.entertainmentassistant.constant.Constant;

import java.io.IOException;

@SuppressLint("InlinedApi")
public class AudioRecord {
	private String fileName = null;
	private String filePath = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	public AudioRecord() {
		super();
		// The path and name are set only when ImageTools.checkSDCardAvailable() returns true;
		// otherwise both fields stay null.
		if (ImageTools.checkSDCardAvailable()) {
			filePath = Constant.PATH_AUDIO;
			fileName = ImageTools.getFileName("AUDIO");
		}
		
	}
	

	
	public void startRecord() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(filePath+fileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// If prepare fails, the recorder is released and cleared, so a later stopRecord sees
			// null and returns without calling stop.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	public void stopRecord() {
		if (mRecorder == null) {
			return;
		}
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
	}

	public void startPlayRecord() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(filePath+fileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			
		}
	}

	public void stopPlayRecord() {
		mPlayer.release();
		mPlayer = null;
	}
}
