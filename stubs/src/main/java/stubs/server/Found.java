// Part of the backend stand-in (see Backend): the Found tab: friends' feeds, recommended friends and apps, scan codes.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

class Found {

	static final int PAGE = 10;

	final Backend backend;
	final Table dynamics;
	final Table replies;
	final Table praises;
	final Table follows;
	final Table apps;
	final Table invitations;
	/** 扫一扫: user_id has claimed the awards of the scan code code_id. */
	final Table scanClaims;

	Found(final Backend backend) {
		this.backend = backend;
		dynamics = backend.table("dynamics", "dynamic_id");
		replies = backend.table("dynamic_replies", "reply_id");
		praises = backend.table("praises", "id");
		follows = backend.table("follows", "id");
		apps = backend.table("apps", "r_id");
		invitations = backend.table("invitations", "invite_id");
		scanClaims = backend.table("scan_claims", "id");
		// Scan codes (content) and their awards: award_name, award_count of the prop tool_id (娱乐豆 for tool_id 0).
		final Table codes = backend.table("scan_codes", "code_id");
		final Table awards = backend.table("scan_awards", "award_id");
		final Table userTools = backend.table("user_tools", "id");

		// Recommended friends: users I don't follow yet.
		backend.on("/discovery", "recommendFriends", params -> {
			int me = num(params, "user_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject user : backend.users().where(u -> u.getIntValue("user_id") != me
					&& !follows(me, u.getIntValue("user_id")))) {
				JSONObject item = new JSONObject(true);
				item.put("user_id", user.getIntValue("user_id"));
				item.put("user_icon", user.getString("icon"));
				item.put("nickName", user.getString("nickname"));
				list.add(item);
			}
			JSONObject json = Backend.ok();
			json.put("list", list);
			return json;
		});
		// My feed: my posts and those of the people I follow; a personal page: that user's posts.
		backend.on("/discovery", "loadFriendDynamic", params -> {
			int me = num(params, "user_id");
			return feed(dynamics.where(d -> d.getIntValue("user_id") == me
					|| follows(me, d.getIntValue("user_id"))), me, params);
		});
		backend.on("/discovery", "loadMyDynamic", params -> {
			int owner = num(params, "user_id");
			return feed(dynamics.where(d -> d.getIntValue("user_id") == owner), owner, params);
		});
		backend.on("/main", "praise", 0, params -> {
			int me = num(params, "user_id");
			int id = num(params, "praise_id");
			if (me == 0 || backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (dynamics.get(id) == null) {
				return Backend.fail("该动态已删除");
			}
			List<JSONObject> mine = praises.where(p -> p.getIntValue("praise_type") == 0
					&& p.getIntValue("target_id") == id && p.getIntValue("user_id") == me);
			if (mine.isEmpty()) {
				JSONObject row = new JSONObject(true);
				row.put("user_id", me);
				row.put("praise_type", 0);
				row.put("target_id", id);
				praises.add(row);
			} else {
				praises.remove(mine.get(0).getIntValue("id"));
			}
			JSONObject json = Backend.ok();
			json.put("praise_num", praiseNum(id));
			return json;
		});
		backend.on("/discovery", "delete_dynamic", params -> {
			int id = num(params, "dynamic_id");
			JSONObject row = dynamics.get(id);
			if (row == null) {
				return Backend.fail("该动态已删除");
			}
			if (row.getIntValue("user_id") != num(params, "user_id")) {
				return Backend.fail("只能删除自己的动态");
			}
			dynamics.remove(id);
			for (JSONObject reply : replies.where(r -> r.getIntValue("dynamic_id") == id)) {
				replies.remove(reply.getIntValue("reply_id"));
			}
			return Backend.ok();
		});
		backend.on("/my", "newMyDynamic", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			String content = params.get("content");
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("请填写内容");
			}
			JSONObject row = new JSONObject(true);
			row.put("user_id", user.getIntValue("user_id"));
			row.put("content", content);
			row.put("pic_path", params.get("pic_src") == null ? "" : params.get("pic_src"));
			row.put("create_time", now());
			row.put("share_title", "");
			row.put("share_media_type", 0);
			row.put("share_media_id", 0);
			row.put("share_pic_path", "");
			dynamics.add(row);
			return Backend.ok();
		});
		backend.on("/my", "getDynamicDetail", params -> {
			int id = num(params, "dynamic_id");
			JSONObject json = dynamics.get(id) == null ? Backend.fail("该动态已删除") : Backend.ok();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject reply : newestFirst(replies.where(r -> r.getIntValue("dynamic_id") == id), "reply_id")) {
				JSONObject user = backend.users().get(reply.getIntValue("user_id"));
				JSONObject item = (JSONObject) reply.clone();
				item.put("name", user == null ? "" : user.getString("nickname"));
				item.put("reply_icon", user == null ? "" : user.getString("icon"));
				list.add(item);
			}
			return Table.page(json, "reply_list", list, params.get("index"), PAGE);
		});
		backend.on("/my", "writeDynamicReply", params -> {
			int me = num(params, "user_id");
			int id = num(params, "dynamic_id");
			String content = params.get("content");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (dynamics.get(id) == null) {
				return Backend.fail("该动态已删除");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("请输入内容！");
			}
			JSONObject row = new JSONObject(true);
			row.put("dynamic_id", id);
			row.put("user_id", me);
			row.put("reply_content", content);
			row.put("create_time", now());
			replies.add(row);
			return Backend.ok();
		});
		backend.on("/discovery", "inviteFriendToGame", params -> {
			int me = num(params, "user_id");
			String friends = params.get("friend_id");
			String content = params.get("content");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (friends == null || friends.isEmpty()) {
				return Backend.fail("请选择好友！");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("亲，邀请信息编写不正确喔！");
			}
			for (String friend : friends.split(",")) {
				if (!follows(me, Integer.parseInt(friend.trim()))) {
					return Backend.fail("只能邀请你关注的好友");
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("user_id", me);
			row.put("friend_id", friends);
			row.put("content", content);
			row.put("create_time", now());
			invitations.add(row);
			return Backend.ok();
		});
		// A scanned code: its awards, unless this user has claimed them.
		backend.on("/discovery", "scanning_award", params -> {
			int me = num(params, "user_id");
			List<JSONObject> code = codes.where(c -> c.getString("content").equals(params.get("content")));
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (code.isEmpty()) {
				return Backend.fail("无效的二维码");
			}
			int id = code.get(0).getIntValue("code_id");
			if (claimed(me, id)) {
				return Backend.fail("这个二维码的奖励已经领过了");
			}
			JSONObject json = Backend.ok();
			json.put("more_list", awards.where(a -> a.getIntValue("code_id") == id));
			return json;
		});
		// Claiming: the listed awards, all of one code, go to the user's beans and props; the code is then used.
		backend.on("/discovery", "get_award", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			List<String> ids = Arrays.asList(String.valueOf(params.get("award_list")).split(","));
			List<JSONObject> list = awards.where(a -> ids.contains(a.getString("award_id")));
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (list.isEmpty() || list.stream().anyMatch(a -> a.getIntValue("code_id") != list.get(0).getIntValue("code_id"))) {
				return Backend.fail("奖励不存在");
			}
			int me = user.getIntValue("user_id");
			int code = list.get(0).getIntValue("code_id");
			if (claimed(me, code)) {
				return Backend.fail("这个二维码的奖励已经领过了");
			}
			for (JSONObject award : list) {
				int tool = award.getIntValue("tool_id");
				List<JSONObject> held = userTools.where(r -> r.getIntValue("user_id") == me && r.getIntValue("tool_id") == tool);
				JSONObject row = tool == 0 ? user : held.isEmpty() ? null : held.get(0);
				if (row == null) {
					row = new JSONObject();
					row.put("user_id", me);
					row.put("tool_id", tool);
					userTools.add(row);
				}
				String field = tool == 0 ? "happy_beans" : "tool_remain";
				row.put(field, row.getIntValue(field) + award.getIntValue("award_count"));
			}
			JSONObject claim = new JSONObject();
			claim.put("user_id", me);
			claim.put("code_id", code);
			scanClaims.add(claim);
			return Backend.ok();
		});
		backend.on("/discovery", "appRecommended", params -> {
			JSONObject json = Backend.ok();
			json.put("territory_list", backend.seed.getJSONArray("app_banners"));
			return Table.page(json, "data_list", apps.rows, params.get("index"), 5);
		});
		backend.on("/discovery", "clickRecommend", params -> {
			JSONObject app = apps.get(num(params, "r_id"));
			if (app == null) {
				return Backend.fail("应用不存在");
			}
			app.put("download_num", app.getIntValue("download_num") + 1);
			JSONObject json = Backend.ok();
			json.put("r_id", app.getIntValue("r_id"));
			json.put("download_num", app.getIntValue("download_num"));
			return json;
		});
	}

	/** One page of posts, newest first, with authors, counts and the viewer's praise flag (0 = praised). */
	private JSONObject feed(List<JSONObject> rows, int viewer, Map<String, String> params) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : newestFirst(rows, "dynamic_id")) {
			int id = row.getIntValue("dynamic_id");
			JSONObject user = backend.users().get(row.getIntValue("user_id"));
			JSONObject item = (JSONObject) row.clone();
			item.put("nickname", user == null ? "" : user.getString("nickname"));
			item.put("user_icon", user == null ? "" : user.getString("icon"));
			item.put("praise_num", praiseNum(id));
			item.put("reply_num", replies.where(r -> r.getIntValue("dynamic_id") == id).size());
			item.put("is_praise", praises.where(p -> p.getIntValue("praise_type") == 0
					&& p.getIntValue("target_id") == id && p.getIntValue("user_id") == viewer).isEmpty() ? 1 : 0);
			list.add(item);
		}
		return Table.page(Backend.ok(), "dynamic_list", list, params.get("index"), PAGE);
	}

	private int praiseNum(int id) {
		return praises.where(p -> p.getIntValue("praise_type") == 0 && p.getIntValue("target_id") == id).size();
	}

	boolean claimed(int user, int code) {
		return !scanClaims.where(c -> c.getIntValue("user_id") == user && c.getIntValue("code_id") == code).isEmpty();
	}

	boolean follows(int care, int cared) {
		return !follows.where(f -> f.getIntValue("care_id") == care && f.getIntValue("cared_id") == cared).isEmpty();
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows, String idKey) {
		rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("create_time")))
				.thenComparing(r -> r.getIntValue(idKey)).reversed());
		return rows;
	}

	static int num(Map<String, String> params, String key) {
		String value = params.get(key);
		try {
			return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
