package com.belderia.kuaishi.Music;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads an .lrc file and follows the playback time. A line such as "[01:02.50]text" starts at
 * 62500 ms; a line may carry several time tags, and tags without a time ([ti:..], [ar:..]) are
 * skipped. loadLyric reports the parsed lines through onLyricLoaded; notifyTime reports the index
 * of the line being sung through onLyricSentenceChanged, only when that index changes.
 */
public class LyricLoadHelper {

	public interface LyricListener {
		/**
		 * sentences is empty when the file could not be read or holds no timed line.
		 */
		void onLyricLoaded(List<LyricSentence> sentences, int currentIndex);

		void onLyricSentenceChanged(int indexOfCurSentence);
	}

	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private LyricListener mListener;
	private List<LyricSentence> mSentences = new ArrayList<LyricSentence>();
	private int mIndexOfCurSentence = 0;
	private int mLastTime = 0;
	private String mLoadingPath;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void setLyricListener(LyricListener listener) {
		mListener = listener;
	}

	/**
	 * path is a local file path or an http(s) URL. A local file is read at once; a URL is read on
	 * a background thread and the result is delivered on the main thread. If another load starts
	 * before a URL load ends, the older result is dropped.
	 */
	public void loadLyric(final String path) {
		mLoadingPath = path;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			new Thread() {
				@Override
				public void run() {
					final List<LyricSentence> sentences = parse(read(path));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(mLoadingPath)) {
								setSentences(sentences);
							}
						}
					});
				}
			}.start();
		} else {
			setSentences(parse(read(path)));
		}
	}

	/**
	 * time is the playback position in milliseconds.
	 */
	public void notifyTime(int time) {
		mLastTime = time;
		if (mSentences.size() == 0) {
			return;
		}
		int index = findIndex(time);
		if (index != mIndexOfCurSentence) {
			mIndexOfCurSentence = index;
			if (mListener != null) {
				mListener.onLyricSentenceChanged(index);
			}
		}
	}

	private void setSentences(List<LyricSentence> sentences) {
		mSentences = sentences;
		mIndexOfCurSentence = findIndex(mLastTime);
		if (mListener != null) {
			mListener.onLyricLoaded(mSentences, mIndexOfCurSentence);
		}
	}

	/**
	 * Index of the last line starting at or before time; 0 before the first line.
	 */
	private int findIndex(int time) {
		int index = 0;
		for (int i = 0; i < mSentences.size(); i++) {
			if (mSentences.get(i).getStartTime() <= time) {
				index = i;
			} else {
				break;
			}
		}
		return index;
	}

	/**
	 * Returns the file text, or null when it cannot be read. UTF-8 is tried first and GBK, the
	 * usual encoding of Chinese .lrc files, when the bytes are not valid UTF-8.
	 */
	private static String read(String path) {
		InputStream in = null;
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				in = new URL(path).openStream();
			} else {
				in = new FileInputStream(path);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] bytes = out.toByteArray();
			try {
				return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				return new String(bytes, "GBK");
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static List<LyricSentence> parse(String text) {
		List<LyricSentence> sentences = new ArrayList<LyricSentence>();
		if (text == null) {
			return sentences;
		}
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		for (String line : text.split("\\r?\\n")) {
			// Collects the time tags at the start of the line; the rest is the text.
			List<Long> times = new ArrayList<Long>();
			Matcher m = TIME_TAG.matcher(line);
			int end = 0;
			while (m.find() && m.start() == end) {
				long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
				if (m.group(3) != null) {
					// "5" is 500 ms, "50" is 500 ms, "500" is 500 ms.
					String fraction = (m.group(3) + "00").substring(0, 3);
					ms += Long.parseLong(fraction);
				}
				times.add(ms);
				end = m.end();
			}
			String content = line.substring(end).trim();
			for (Long time : times) {
				sentences.add(new LyricSentence(time, content));
			}
		}
		Collections.sort(sentences, new Comparator<LyricSentence>() {
			@Override
			public int compare(LyricSentence a, LyricSentence b) {
				return Long.compare(a.getStartTime(), b.getStartTime());
			}
		});
		return sentences;
	}
}
