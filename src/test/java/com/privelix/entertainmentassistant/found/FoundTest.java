package com.privelix.entertainmentassistant.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;

import stubs.server.Table;

/** The Found tab: menu, friends' feed, comments, mood posts, invitations, recommended apps, scanning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoundTest {

	/** Logs the user in, follows the given users (as stored follow rows) and opens the Found tab. */
	static Activity found(int user, int... follow) throws Exception {
		Table follows = AppHost.server().table("follows", "id");
		for (int cared : follow) {
			if (follows.where(f -> f.getIntValue("care_id") == user && f.getIntValue("cared_id") == cared).isEmpty()) {
				JSONObject row = new JSONObject();
				row.put("care_id", user);
				row.put("cared_id", cared);
				follows.add(row);
			}
		}
		AppHost.loginAs(user);
		Activity main = AppHost.startMain();
		main.findViewById(R.id.tab_found).performClick();
		AppHost.idleFor(1);
		return main;
	}

	/** Sends a request to the server replacement as the app would, and reads its answer. */
	static JSONObject post(String endpoint, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(AppHost.server().base + endpoint).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The texts inside a view, joined. */
	static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Taps the text's row: the nearest view around the text that reacts to a click. */
	static void click(Activity activity, String text) {
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + AppHost.texts(activity));
		}
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idleFor(1);
	}

	static Activity feed(int user, int... follow) throws Exception {
		Activity main = found(user, follow);
		click(main, "好友动态");
		Activity feed = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(feed).size() > 8 && feed.findViewById(R.id.ll_progressbar_friendsnews).getVisibility() == View.GONE);
		AppHost.print(feed);
		return feed;
	}

	@Test
	public void friendsFeedShowsMineAndFollowedPostsAndRecommendsOthers() throws Exception {
		Activity feed = feed(601, 602);
		List<String> texts = AppHost.texts(feed);
		assertTrue(texts.contains("练舞第一天"));
		assertTrue(texts.contains("我的第一条心情"));
		assertFalse(texts.contains("今晚的舞林大会太精彩了！"));
		String friends = texts(feed.findViewById(R.id.ll_findfriends_friendsnews));
		assertTrue(friends.contains("丽丽"));
		assertFalse(friends.contains("小雨"));
	}
}
