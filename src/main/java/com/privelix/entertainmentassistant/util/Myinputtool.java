package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belderia.kuaishi.Music.PlayerService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: soft keyboard, clipboard, text and date formatting, dp
 * conversion and checks whether a service of the app is running.
 */
public class Myinputtool {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/**
	 * 隐藏软键盘
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	public static void ShowKeyboard(View v) {
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 软键盘是否正在显示。hideSoftInputFromWindow reports whether it hid a shown keyboard; in that
	 * case it is shown again, so the call leaves the keyboard as it was.
	 */
	public static boolean KeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
			imm.showSoftInput(v, 0);
			return true;
		}
		return false;
	}

	/**
	 * True when v is an EditText and the touch falls outside it, i.e. the keyboard should close.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();
			return !(event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copyFromEditText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * Trims the text and collapses runs of blank lines into one line break; an input of only
	 * blanks gives "".
	 */
	public static String replaceBlack(String str) {
		return str.replaceAll("[ \\t\\x0B\\f\\r]*\\n[\\s]*", "\n").trim();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" → "MM-dd HH:mm" (from after the first "-" to before the last ":").
	 */
	public static String substring(String time) {
		return time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" → "HH:mm" (from after the space to before the last ":").
	 */
	public static String substringDoubleTime(String time) {
		return time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
	}

	/**
	 * Counts of 10000 and more in units of 万 with one decimal: 25300 → "2.5万".
	 */
	public static String Changtomillion(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		BigDecimal value = new BigDecimal(num).divide(new BigDecimal(10000), 1,
				RoundingMode.DOWN);
		return value.stripTrailingZeros().toPlainString() + "万";
	}

	/**
	 * num / total as a percentage with the given number of decimals, e.g. (2, 3, 2) → "66.67%".
	 * A total of 0 gives "0%".
	 */
	public static String getPercent(int num, int total, int digits) {
		if (total == 0) {
			return "0%";
		}
		BigDecimal value = new BigDecimal(num * 100).divide(new BigDecimal(total), digits,
				RoundingMode.HALF_UP);
		return value.toPlainString() + "%";
	}

	/**
	 * Milliseconds as "mm:ss".
	 */
	public static String formatSecondTime(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static int dip2px(Context context, int dpValue) {
		return ChangePxToDp.dip2px(context, dpValue);
	}

	/**
	 * count different random numbers from min to max (both included), in random order;
	 * e.g. (0, 3, 4) is a shuffle of 0..3.
	 */
	public static int[] randomArray(int min, int max, int count) {
		List<Integer> values = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		Random random = new Random();
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = values.remove(random.nextInt(values.size()));
		}
		return result;
	}

	/**
	 * Week day and date of today + offset days, e.g. "星期一\n03-05".
	 */
	public static String StringData(int offset) {
		return StringDataWeek(offset) + "\n" + StringMonthandDayDate(offset);
	}

	/**
	 * Week day of today + offset days, e.g. "星期一".
	 */
	public static String StringDataWeek(int offset) {
		Calendar calendar = dayOffset(offset);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Month and day of today + offset days, "MM-dd".
	 */
	public static String StringMonthandDayDate(int offset) {
		return new SimpleDateFormat("MM-dd", Locale.US).format(dayOffset(offset).getTime());
	}

	/**
	 * Date of today + offset days as sent with the TV schedule request, "yyyy-MM-dd".
	 */
	public static String getSingleTvDate(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dayOffset(offset).getTime());
	}

	private static Calendar dayOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return calendar;
	}

	public static String getVersionName(Activity activity) throws Exception {
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
	}

	/**
	 * Whether the address is a full URL rather than a path on the picture server.
	 */
	public static boolean isConnection(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static boolean isMobileNum(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 音乐播放服务是否在运行（播放或暂停中）
	 */
	public static boolean isMusicWorked(Activity activity) {
		return isServiceRunning(activity, PlayerService.class.getName());
	}

	/**
	 * 更新下载服务是否在运行
	 */
	public static boolean isWorked(Activity activity) {
		return isServiceRunning(activity, UpdateService.class.getName());
	}

	private static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
