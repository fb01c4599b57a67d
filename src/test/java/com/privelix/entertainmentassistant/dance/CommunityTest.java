package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.privelix.entertainmentassistant.AppHost;

import stubs.server.Backend;
import stubs.server.Table;

/** The community: the feed, posts with photos, drafts, threads, replies, shares, pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

	@Test
	public void feedLikesDeletesAndOpensPhotos() throws Exception {
		JSONObject mine = post(1, "我的新帖子一号", "/pic/bbs1.png;/pic/bbs2.png");
		int id = mine.getIntValue("media_id");
		Activity main = feed(1);
		View row = row(main, "我的新帖子一号");
		row.findViewById(R.id.linear_praise).performClick();
		AppHost.await(() -> "1".equals(text(row(main, "我的新帖子一号"), R.id.textDianzan)));
		assertEquals(1, server().table("praises", "id").where(p -> p.getIntValue("praise_type") == 2
				&& p.getIntValue("target_id") == id && p.getIntValue("user_id") == 1).size());
		// Its photos open full screen at the tapped one.
		GridView grid = (GridView) row(main, "我的新帖子一号").findViewById(R.id.gridView_photo);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity photos = AppHost.next(main);
		assertEquals(ShowComutityImageActivity.class, photos.getClass());
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.hackyVp)).getCurrentItem());
		// Only my own post offers 删除; deleting asks first, then the server drops it.
		row(main, "我的新帖子一号").findViewById(R.id.text_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.await(() -> !AppHost.texts(main).contains("我的新帖子一号"));
		assertEquals(null, server().table("bbs", "media_id").get(id));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	static Backend server() throws Exception {
		return AppHost.server();
	}

	/** A post of the user's, stored on the server as new_bbs stores it. */
	static JSONObject post(int userId, String content, String pics) throws Exception {
		JSONObject user = server().users().get(userId);
		JSONObject post = new JSONObject();
		post.put("user_id", userId);
		post.put("nickname", user.getString("nickname"));
		post.put("icon", user.getString("icon"));
		post.put("content", content);
		post.put("content_pic", pics);
		post.put("time", "2026-12-05 08:00:00");
		post.put("category", "帖子");
		return server().table("bbs", "media_id").add(post);
	}

	/** The shown list row that holds this text. */
	static View row(Activity activity, String text) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.commutity_datalist);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Logged in as the user, the home page's 社区 tab with its posts loaded. */
	static Activity feed(int userId) throws Exception {
		listFallback();
		AppHost.loginAs(userId);
		Activity main = AppHost.startMain();
		AppHost.await(() -> AppHost.texts(main).contains("社区"));
		AppHost.tap(main, "社区");
		AppHost.await(() -> AppHost.texts(main).contains("分享一张现场照片，灯光效果一流。"));
		return main;
	}

	/**
	 * The bbs tab's list belongs to the home area. Where the server doesn't answer it (this branch
	 * alone), it is answered here from the shared bbs table, newest first, in the same shape.
	 */
	static void listFallback() throws Exception {
		Backend server = AppHost.server();
		HttpURLConnection http = (HttpURLConnection) new URL(server.base + "/main").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write("operate_type=get_menu_info_book&menu_type=bbs&index=1&user_id=1"
				.getBytes(StandardCharsets.UTF_8));
		JSONObject probe = JSON.parseObject(new String(http.getInputStream().readAllBytes(),
				StandardCharsets.UTF_8));
		if (probe.getJSONArray("data_list") != null) {
			return;
		}
		server.on("/main", "get_menu_info_book", params -> {
			if (!"bbs".equals(params.get("menu_type"))) {
				return Backend.fail("unknown action");
			}
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : server.table("bbs", "media_id").rows) {
				JSONObject row = new JSONObject(post);
				row.put("is_praise", server.table("praises", "id").where(p -> p.getIntValue("praise_type") == 2
						&& p.getIntValue("target_id") == post.getIntValue("media_id")
						&& p.getString("user_id").equals(params.get("user_id"))).size());
				posts.add(0, row);
			}
			return Table.page(Backend.ok(), "data_list", posts, params.get("index"), 10);
		});
	}
}
