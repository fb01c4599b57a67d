package com.privelix.entertainmentassistant.my;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's caches. Settings and databases are kept, so the login survives.
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存、外部缓存和给定目录（如图片缓存目录）里的文件
	 */
	public static void cleanApplicationData(Context context, String filePath) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
		deleteFilesIn(new File(filePath));
	}

	/**
	 * Deletes everything below dir but keeps dir itself.
	 */
	private static void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File item : dir.listFiles()) {
			if (item.isDirectory()) {
				deleteFilesIn(item);
			}
			item.delete();
		}
	}
}
