package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The draft box: a JSON array of drafts {"time", "content", "pictureurl": [paths]} kept as text
 * in SharedPreferences. Note the argument order: GetStringData(context, prefsName, key) but
 * SaveStringData(json, context, key, prefsName).
 */
public class SaveData {

	public static JSONArray GetStringData(Context context, String prefsName, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String data = sp.getString(key, "");
		if (data.equals("")) {
			return new JSONArray();
		}
		return JSONArray.parseArray(data);
	}

	public static void SaveStringData(String json, Context context, String key, String prefsName) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putString(key, json).commit();
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	/**
	 * Appends a draft with several pictures; returns the whole array as text.
	 */
	public static String addOnjectArrayToJsonArray(String time, String content,
			ArrayList<String> pictures, JSONArray array) {
		array.add(draft(time, content, pictures));
		return array.toString();
	}

	/**
	 * Appends a draft with one picture path; returns the whole array as text.
	 */
	public static String addOnjectToJsonArray(String time, String content, String picture,
			JSONArray array) {
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(picture);
		array.add(draft(time, content, pictures));
		return array.toString();
	}

	/**
	 * Replaces the draft at index; returns the whole array as text.
	 */
	public static String changeOnjectArrayToJsonArray(String time, String content,
			ArrayList<String> pictures, JSONArray array, int index) {
		array.set(index, draft(time, content, pictures));
		return array.toString();
	}

	/**
	 * Removes the draft at index from array itself and returns the same array.
	 */
	public static JSONArray removeoneOjectToJsonArray(JSONArray array, int index) {
		array.remove(index);
		return array;
	}

	private static JSONObject draft(String time, String content, ArrayList<String> pictures) {
		JSONObject object = new JSONObject();
		object.put("time", time);
		object.put("content", content);
		object.put("pictureurl", new JSONArray(new ArrayList<Object>(pictures)));
		return object;
	}
}
