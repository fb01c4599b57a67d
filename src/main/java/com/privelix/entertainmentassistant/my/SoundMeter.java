package com.privelix.entertainmentassistant.my;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message as AMR into kuaishi/voice on external storage (the folder Chat4Star
 * uploads and deletes from) and reports the input level while recording.
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	public void start(String name) {
		if (mRecorder == null) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/kuaishi/voice/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(dir.getPath() + "/" + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop right after start (no data yet) fails; the file is then unusable anyway
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Level since the last call, about 0 (silence) to 12 (loudest): the peak amplitude, at most
	 * 32767, divided by 2700.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
