// Part of the backend stand-in (see Backend): the community: posts, their replies and favourites.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Community {

	/** media_type of a post, praise_type of a post. */
	static final int BBS = 5, PRAISE_BBS = 2;

	private final Backend backend;
	/** Posts in the app's CommunityData shape; reply_num and praise_num follow the stored replies and praises. */
	final Table bbs;
	final Table comments, praises, favorites, dynamics;

	Community(final Backend backend) {
		this.backend = backend;
		bbs = backend.table("bbs", "media_id");
		comments = backend.table("comments", "reply_id");
		praises = backend.table("praises", "id");
		favorites = backend.table("favorites", "id");
		dynamics = backend.table("dynamics", "dynamic_id");
		JSONArray replies = backend.seed.getJSONArray("bbs_replies");
		for (int i = 0; replies != null && i < replies.size(); i++) {
			comments.add(replies.getJSONObject(i));
		}
		for (JSONObject post : bbs.rows) {
			count(post);
		}

		backend.on("/main", "new_bbs", params -> {
			JSONObject user = user(params);
			String content = params.get("content");
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("内容不能为空");
			}
			JSONObject post = new JSONObject(true);
			post.put("user_id", user.getIntValue("user_id"));
			post.put("nickname", user.getString("nickname"));
			post.put("icon", user.getString("icon"));
			post.put("content", content);
			post.put("content_pic", params.get("pic_path") == null ? "" : params.get("pic_path"));
			post.put("time", now());
			post.put("category", "帖子");
			post.put("reply_num", 0);
			post.put("praise_num", 0);
			bbs.add(post);
			JSONObject json = Backend.ok();
			json.put("bbs_id", post.getIntValue("media_id"));
			return json;
		});
		backend.on("/main", "view_detail", BBS, params -> {
			JSONObject post = bbs.get(id(params.get("media_id")));
			if (post == null) {
				return Backend.fail("帖子不存在或已删除");
			}
			int user = id(params.get("user_id"));
			JSONObject json = Backend.ok();
			json.putAll(post);
			json.put("media_type", BBS);
			json.put("is_praise", find(praises, user, PRAISE_BBS, post) == null ? 0 : 1);
			json.put("is_favorite", favorite(user, post) == null ? 1 : 0);
			json.put("share_web_url", backend.base + "/share?media_id=" + post.getIntValue("media_id")
					+ "&media_type=" + BBS);
			return json;
		});
		backend.on("/main", "view_reply", BBS, params -> {
			JSONObject post = bbs.get(id(params.get("operate_id")));
			JSONObject json = post == null ? Backend.fail("帖子不存在或已删除") : Backend.ok();
			List<JSONObject> list = replies(post);
			Collections.reverse(list);
			json.put("hot_list", new JSONArray());
			return Table.page(json, "reply_list", list, params.get("index"), 10);
		});
		backend.on("/main", "comment", BBS, params -> {
			JSONObject user = user(params);
			JSONObject post = bbs.get(id(params.get("comment_id")));
			String content = params.get("content");
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (post == null) {
				return Backend.fail("帖子不存在或已删除");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("评论内容不能为空");
			}
			JSONObject reply = new JSONObject(true);
			reply.put("operate_id", post.getIntValue("media_id"));
			reply.put("media_type", BBS);
			reply.put("user_id", user.getIntValue("user_id"));
			reply.put("reply_name", user.getString("nickname"));
			reply.put("reply_icon", user.getString("icon"));
			reply.put("reply_content", content);
			reply.put("create_time", now());
			reply.put("praise_num", 0);
			reply.put("reply_num", 0);
			comments.add(reply);
			count(post);
			return Backend.ok();
		});
		backend.on("/main", "praise", PRAISE_BBS, params -> {
			JSONObject user = user(params);
			JSONObject post = bbs.get(id(params.get("praise_id")));
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (post == null) {
				return Backend.fail("帖子不存在或已删除");
			}
			int userId = user.getIntValue("user_id");
			JSONObject praise = find(praises, userId, PRAISE_BBS, post);
			if (praise == null) {
				praise = new JSONObject(true);
				praise.put("user_id", userId);
				praise.put("praise_type", PRAISE_BBS);
				praise.put("target_id", post.getIntValue("media_id"));
				praises.add(praise);
			} else {
				praises.remove(praise.getIntValue("id"));
			}
			count(post);
			JSONObject json = Backend.ok();
			json.put("praise_num", post.getIntValue("praise_num"));
			json.put("is_praise", find(praises, userId, PRAISE_BBS, post) == null ? 0 : 1);
			return json;
		});
		backend.on("/my", "favorite_bbs", params -> {
			JSONObject user = user(params);
			JSONObject post = bbs.get(id(params.get("bbs_id")));
			JSONObject json = user == null ? Backend.fail("请先登录")
					: post == null ? Backend.fail("帖子不存在或已删除") : Backend.ok();
			json.put("bbs_id", id(params.get("bbs_id")));
			if (json.getIntValue("result") == 0) {
				JSONObject favorite = favorite(user.getIntValue("user_id"), post);
				if (favorite == null) {
					favorite = new JSONObject(true);
					favorite.put("user_id", user.getIntValue("user_id"));
					favorite.put("kind", "bbs");
					favorite.put("target_id", post.getIntValue("media_id"));
					favorites.add(favorite);
				} else {
					favorites.remove(favorite.getIntValue("id"));
				}
				json.put("is_favorite", favorite(user.getIntValue("user_id"), post) == null ? 1 : 0);
			}
			return json;
		});
		backend.on("/my", "delete_bbs", params -> {
			JSONObject post = bbs.get(id(params.get("bbs_id")));
			JSONObject json = post == null ? Backend.fail("帖子不存在或已删除")
					: post.getIntValue("user_id") != id(params.get("user_id")) ? Backend.fail("只能删除自己的帖子")
					: Backend.ok();
			if (json.getIntValue("result") == 0) {
				int postId = post.getIntValue("media_id");
				bbs.remove(postId);
				for (JSONObject reply : replies(post)) {
					comments.remove(reply.getIntValue("reply_id"));
				}
				removeAll(praises, row -> row.getIntValue("praise_type") == PRAISE_BBS
						&& row.getIntValue("target_id") == postId);
				removeAll(favorites, row -> "bbs".equals(row.getString("kind"))
						&& row.getIntValue("target_id") == postId);
				json.put("tip_message", "删除成功");
			} else {
				json.put("tip_message", json.getString("message"));
			}
			return json;
		});
		backend.on("/main", "share", params -> {
			JSONObject user = user(params);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (id(params.get("operate_id")) == 0) {
				return Backend.fail("分享的内容不存在");
			}
			JSONObject dynamic = new JSONObject(true);
			dynamic.put("user_id", user.getIntValue("user_id"));
			dynamic.put("nickname", user.getString("nickname"));
			dynamic.put("user_icon", user.getString("icon"));
			dynamic.put("content", params.get("content") == null ? "" : params.get("content"));
			dynamic.put("pic_path", "");
			dynamic.put("create_time", now());
			dynamic.put("praise_num", 0);
			dynamic.put("reply_num", 0);
			dynamic.put("share_title", params.get("share_title"));
			dynamic.put("share_media_type", id(params.get("media_type")));
			dynamic.put("share_media_id", id(params.get("operate_id")));
			dynamic.put("share_pic_path", params.get("pic_path"));
			dynamics.add(dynamic);
			return Backend.ok();
		});
	}

	/** The user the request names in user_id, or null. */
	private JSONObject user(Map<String, String> params) {
		return backend.users().get(id(params.get("user_id")));
	}

	private List<JSONObject> replies(JSONObject post) {
		int postId = post == null ? -1 : post.getIntValue("media_id");
		return comments.where(row -> row.getIntValue("media_type") == BBS
				&& row.getIntValue("operate_id") == postId);
	}

	/** Brings the post's reply and praise counts in line with the stored replies and praises. */
	private void count(JSONObject post) {
		int postId = post.getIntValue("media_id");
		post.put("reply_num", replies(post).size());
		post.put("praise_num", praises.where(row -> row.getIntValue("praise_type") == PRAISE_BBS
				&& row.getIntValue("target_id") == postId).size());
	}

	private static JSONObject find(Table table, int user, int type, JSONObject post) {
		List<JSONObject> found = table.where(row -> row.getIntValue("user_id") == user
				&& row.getIntValue("praise_type") == type
				&& row.getIntValue("target_id") == post.getIntValue("media_id"));
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject favorite(int user, JSONObject post) {
		List<JSONObject> found = favorites.where(row -> row.getIntValue("user_id") == user
				&& "bbs".equals(row.getString("kind"))
				&& row.getIntValue("target_id") == post.getIntValue("media_id"));
		return found.isEmpty() ? null : found.get(0);
	}

	private static void removeAll(Table table, java.util.function.Predicate<JSONObject> test) {
		for (JSONObject row : table.where(test)) {
			table.remove(row.getIntValue(table.idKey));
		}
	}

	static int id(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
