// Part of the backend stand-in (see Backend): articles, videos, topics and their comments.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The detail of an article (media_type 0), video (1), guide (2) or topic (3), its comments (the
 * shared "comments" table; a reply to a comment carries parent_id), praises of topics (praise_type
 * 1), of articles (3) and of comments (6) in the shared "praises" table, and favourites of media
 * in the shared "favorites" table (kind "media").
 */
class Articles {

	static final int PER_PAGE = 10;
	private final Backend backend;
	private final Table media, comments, praises, favorites;

	Articles(final Backend backend) {
		this.backend = backend;
		media = backend.table("media", "media_id");
		comments = backend.table("comments", "reply_id");
		praises = backend.table("praises", "id");
		favorites = backend.table("favorites", "id");
		JSONArray seeded = backend.seed.getJSONArray("article_comments");
		for (int i = 0; seeded != null && i < seeded.size(); i++) {
			comments.add(seeded.getJSONObject(i));
		}
		for (int kind = 0; kind <= 3; kind++) {
			backend.on("/main", "view_detail", kind, this::detail);
			backend.on("/main", "view_reply", kind, this::replies);
			backend.on("/main", "comment", kind, this::comment);
		}
		backend.on("/main", "praise", 1, this::praise);
		backend.on("/main", "praise", 3, this::praise);
		backend.on("/main", "praise_comment", 6, this::praiseComment);
		backend.on("/main", "reply_comment", this::replyComment);
		backend.on("/main", "view_reply_comment", this::repliesOfComment);
		backend.on("/my", "favorite_media", this::favorite);
	}

	static int num(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The media item the request names, if its type is the one asked for (-1: any). */
	private JSONObject item(Map<String, String> params, String idKey, int type) {
		JSONObject row = media.get(num(params.get(idKey)));
		return row == null || (type >= 0 && row.getIntValue("media_type") != type) ? null : row;
	}

	/** Topics are praised as praise_type 1, every other media item as 3. */
	private static int praiseType(int mediaType) {
		return mediaType == 3 ? 1 : 3;
	}

	private List<JSONObject> praisesOf(int type, int target) {
		return praises.where(p -> p.getIntValue("praise_type") == type && p.getIntValue("target_id") == target);
	}

	/** 0 when the user praised it, 1 when not (as the article, topic and comment screens read it). */
	private int isPraise(int type, int target, int user) {
		for (JSONObject p : praisesOf(type, target)) {
			if (p.getIntValue("user_id") == user) {
				return 0;
			}
		}
		return 1;
	}

	/** Adds the user's praise, or takes it back; answers the new count. */
	private JSONObject toggle(int type, int target, int user) {
		List<JSONObject> mine = praises.where(p -> p.getIntValue("praise_type") == type
				&& p.getIntValue("target_id") == target && p.getIntValue("user_id") == user);
		if (mine.isEmpty()) {
			JSONObject row = new JSONObject(true);
			row.put("user_id", user);
			row.put("praise_type", type);
			row.put("target_id", target);
			praises.add(row);
		} else {
			praises.remove(mine.get(0).getIntValue("id"));
		}
		JSONObject json = Backend.ok();
		json.put("praise_num", praisesOf(type, target).size());
		json.put("is_praise", isPraise(type, target, user));
		return json;
	}

	private JSONObject detail(Map<String, String> params) {
		int type = num(params.get("media_type"));
		JSONObject row = item(params, "media_id", type);
		if (row == null) {
			return Backend.fail("内容不存在");
		}
		int id = row.getIntValue("media_id");
		int user = num(params.get("user_id"));
		JSONObject json = Backend.ok();
		for (String key : new String[] { "media_id", "media_type", "title", "display_mode", "web_url" }) {
			json.put(key, row.get(key));
		}
		json.put("content", row.getString("content") == null ? "" : row.getString("content"));
		if (type == 3) {
			JSONObject pic = new JSONObject(true);
			pic.put("topic_pic_index", 1);
			pic.put("topic_pic_path", row.getString("icon"));
			JSONArray link = new JSONArray();
			link.add(pic);
			json.put("link", link);
		} else {
			json.put("link", type == 1 ? row.getString("file_path") : row.getString("icon"));
		}
		json.put("short_pic_path", row.getString("icon"));
		json.put("share_web_url", backend.base + "/share?media_id=" + id + "&media_type=" + type);
		json.put("praise_num", praisesOf(praiseType(type), id).size());
		json.put("is_praise", isPraise(praiseType(type), id, user));
		json.put("is_favorite", favoritesOf(user, id).isEmpty() ? 1 : 0);
		json.put("reply_num", comments.where(c -> on(c, id, type)).size());
		return json;
	}

	/** A comment on this media item, or a reply to one of its comments. */
	private static boolean on(JSONObject comment, int id, int type) {
		return comment.getIntValue("operate_id") == id && comment.getIntValue("media_type") == type;
	}

	/** A comment as the given user sees it: counts and the user's praise flag. */
	private JSONObject shown(JSONObject comment, int user) {
		JSONObject row = new JSONObject(true);
		row.putAll(comment);
		row.put("is_praise", isPraise(6, comment.getIntValue("reply_id"), user));
		return row;
	}

	private JSONObject replies(Map<String, String> params) {
		int type = num(params.get("media_type"));
		JSONObject row = item(params, "operate_id", type);
		if (row == null) {
			return Backend.fail("内容不存在");
		}
		int id = row.getIntValue("media_id");
		int user = num(params.get("user_id"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : comments.where(c -> on(c, id, type) && c.getIntValue("parent_id") == 0)) {
			all.add(0, shown(c, user));
		}
		JSONObject json = Table.page(Backend.ok(), "reply_list", all, params.get("index"), PER_PAGE);
		// The most praised comments (at least one praise), on the first page only.
		List<JSONObject> hot = new ArrayList<JSONObject>();
		if (json.getIntValue("index") == 1) {
			for (JSONObject c : all) {
				if (c.getIntValue("praise_num") > 0) {
					hot.add(c);
				}
			}
			hot.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("praise_num")));
		}
		json.put("hot_list", new JSONArray(new ArrayList<Object>(hot.subList(0, Math.min(3, hot.size())))));
		return json;
	}

	/** A new comment or reply by the request's user, or null with the refusal in answer. */
	private JSONObject written(Map<String, String> params, JSONObject answer) {
		JSONObject user = backend.users().get(num(params.get("user_id")));
		String content = params.get("content") == null ? "" : params.get("content").trim();
		if (user == null) {
			answer.putAll(Backend.fail("请先登录"));
			return null;
		}
		if (content.isEmpty()) {
			answer.putAll(Backend.fail("评论内容不能为空"));
			return null;
		}
		JSONObject row = new JSONObject(true);
		row.put("user_id", user.getIntValue("user_id"));
		row.put("reply_name", user.getString("nickname"));
		row.put("reply_icon", user.getString("icon"));
		row.put("reply_content", content);
		row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row.put("praise_num", 0);
		row.put("reply_num", 0);
		return row;
	}

	private JSONObject comment(Map<String, String> params) {
		JSONObject row = item(params, "comment_id", num(params.get("media_type")));
		if (row == null) {
			return Backend.fail("内容不存在");
		}
		JSONObject json = Backend.ok();
		JSONObject comment = written(params, json);
		if (comment != null) {
			comment.put("operate_id", row.getIntValue("media_id"));
			comment.put("media_type", row.getIntValue("media_type"));
			comments.add(comment);
		}
		return json;
	}

	private JSONObject replyComment(Map<String, String> params) {
		JSONObject parent = comments.get(num(params.get("reply_id")));
		if (parent == null || parent.getIntValue("media_type") > 3) {
			return Backend.fail("评论不存在");
		}
		JSONObject json = Backend.ok();
		JSONObject reply = written(params, json);
		if (reply != null) {
			reply.put("operate_id", parent.getIntValue("operate_id"));
			reply.put("media_type", parent.getIntValue("media_type"));
			reply.put("parent_id", parent.getIntValue("reply_id"));
			comments.add(reply);
			parent.put("reply_num", repliesTo(parent.getIntValue("reply_id")).size());
		}
		return json;
	}

	private List<JSONObject> repliesTo(int replyId) {
		return comments.where(c -> c.getIntValue("parent_id") == replyId);
	}

	private JSONObject repliesOfComment(Map<String, String> params) {
		JSONObject parent = comments.get(num(params.get("reply_id")));
		if (parent == null) {
			return Backend.fail("评论不存在");
		}
		return Table.page(Backend.ok(), "reply_list", repliesTo(parent.getIntValue("reply_id")),
				params.get("index"), PER_PAGE);
	}

	private JSONObject praise(Map<String, String> params) {
		int type = num(params.get("praise_type"));
		JSONObject row = item(params, "praise_id", -1);
		int user = num(params.get("user_id"));
		if (backend.users().get(user) == null) {
			return Backend.fail("请先登录");
		}
		if (row == null || praiseType(row.getIntValue("media_type")) != type) {
			return Backend.fail("内容不存在");
		}
		return toggle(type, row.getIntValue("media_id"), user);
	}

	private JSONObject praiseComment(Map<String, String> params) {
		JSONObject comment = comments.get(num(params.get("reply_id")));
		int user = num(params.get("user_id"));
		if (backend.users().get(user) == null) {
			return Backend.fail("请先登录");
		}
		if (comment == null) {
			return Backend.fail("评论不存在");
		}
		JSONObject json = toggle(6, comment.getIntValue("reply_id"), user);
		comment.put("praise_num", json.getIntValue("praise_num"));
		return json;
	}

	private List<JSONObject> favoritesOf(int user, int id) {
		return favorites.where(f -> "media".equals(f.getString("kind")) && f.getIntValue("user_id") == user
				&& f.getIntValue("target_id") == id);
	}

	private JSONObject favorite(Map<String, String> params) {
		JSONObject row = item(params, "media_id", -1);
		int user = num(params.get("user_id"));
		if (backend.users().get(user) == null) {
			return Backend.fail("请先登录");
		}
		if (row == null) {
			return Backend.fail("内容不存在");
		}
		List<JSONObject> mine = favoritesOf(user, row.getIntValue("media_id"));
		if (mine.isEmpty()) {
			JSONObject favorite = new JSONObject(true);
			favorite.put("user_id", user);
			favorite.put("kind", "media");
			favorite.put("target_id", row.getIntValue("media_id"));
			favorites.add(favorite);
		} else {
			favorites.remove(mine.get(0).getIntValue("id"));
		}
		JSONObject json = Backend.ok();
		json.put("is_favorite", mine.isEmpty() ? 0 : 1);
		return json;
	}
}
