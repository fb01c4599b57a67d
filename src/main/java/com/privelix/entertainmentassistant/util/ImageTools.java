package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SD card checks, picture files and the system crop screen.
 */
public class ImageTools {

	public static boolean checkSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A new file name without extension: prefix plus the current time to the millisecond, e.g.
	 * "IMG_20140821141820123".
	 */
	public static String getFileName(String prefix) {
		return prefix + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * Writes the bitmap as path + photoName (PNG when the name ends with ".png", JPEG otherwise),
	 * creating the folder. Returns whether the file was written.
	 */
	public static boolean savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null || !checkSDCardAvailable()) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			Bitmap.CompressFormat format = photoName.toLowerCase(Locale.US).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			if (photoBitmap.compress(format, 100, out)) {
				out.flush();
				return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			photoFile.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean findPhotoFromSDCard(String path, String photoName) {
		return checkSDCardAvailable() && new File(path, photoName).exists();
	}

	public static void deletePhotoAtPathAndName(String path, String fileName) {
		File file = new File(path, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	public static Bitmap decodeUriAsBitmap(Activity activity, Uri uri) {
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Crops the photo the camera wrote to uri; the crop is written back to uri and the result
	 * arrives as requestCode.
	 */
	public static void cropImageUri2takePhoto(Activity activity, Uri uri, int outputX,
			int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, uri, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Lets the user pick a picture from the gallery and crop it; the crop is written to uri and
	 * the result arrives as requestCode.
	 */
	public static void cropImageUri2choosePic(Activity activity, Uri uri, int outputX,
			int outputY, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, uri, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, Uri uri, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	/**
	 * 转成黑白图片
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(),
				bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGrayscale);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
}
