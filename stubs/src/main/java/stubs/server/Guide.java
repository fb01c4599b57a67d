// Part of the backend stand-in (see Backend): the TV guide and programme reviews.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Guide {

	final Backend backend;
	/** Channels with their daily schedule ("slots": programme, airtime, endtime). */
	final Table channels;
	final Table programs;
	/** Each user's like (0) or dislike (1) of a programme. */
	final Table attitudes;
	final Table comments;
	final Table replies;
	final Table praises;
	final Table favorites;

	Guide(final Backend backend) {
		this.backend = backend;
		channels = backend.table("tv_channels", "channel_id");
		programs = backend.table("programs", "program_id");
		attitudes = backend.table("tv_attitudes", "id");
		comments = backend.table("tv_comments", "content_id");
		replies = backend.table("tv_replies", "content_id");
		praises = backend.table("praises", "id");
		favorites = backend.table("favorites", "id");

		// The schedule of every channel from the chosen time on, channels paged.
		backend.on("/tv", "tv_list", params -> {
			String time = params.get("time") == null ? Found.now() : params.get("time");
			String day = time.substring(0, 10);
			String hour = time.substring(11, 16);
			int me = Found.num(params, "user_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject channel : channels.rows) {
				JSONArray sub = new JSONArray();
				for (JSONObject slot : schedule(channel, day, me)) {
					if (slot.getString("endtime").substring(11, 16).compareTo(hour) > 0) {
						sub.add(slot);
					}
				}
				JSONObject item = new JSONObject(true);
				item.put("tv_code", channel.getString("tv_code"));
				item.put("tv_name", channel.getString("tv_name"));
				item.put("tv_icon", channel.getString("tv_icon"));
				item.put("sub_list", sub.toJSONString());
				list.add(item);
			}
			return Table.page(Backend.ok(), "more_list", list, params.get("index"), 3);
		});
		// One channel's whole day.
		backend.on("/tv", "single_list", params -> {
			JSONObject channel = channel(params.get("tv_code"));
			if (channel == null) {
				return Table.page(Backend.fail("没有该频道"), "more_list", new ArrayList<JSONObject>(), "1", 10);
			}
			String day = params.get("time") == null ? Found.now() : params.get("time");
			JSONObject json = Backend.ok();
			json.put("live_url", live(channel));
			return Table.page(json, "more_list", schedule(channel, day.substring(0, 10), Found.num(params, "user_id")),
					params.get("index"), 10);
		});
		Backend.Action praiseTv = params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "program_id");
			int attitude = Found.num(params, "attitude");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (programs.get(id) == null || (attitude != 0 && attitude != 1)) {
				return Backend.fail("没有该节目");
			}
			JSONObject mine = attitude(me, id);
			if (mine == null) {
				mine = new JSONObject(true);
				mine.put("user_id", me);
				mine.put("program_id", id);
				mine.put("attitude", attitude);
				attitudes.add(mine);
			} else if (mine.getIntValue("attitude") == attitude) {
				attitudes.remove(mine.getIntValue("id"));
			} else {
				mine.put("attitude", attitude);
			}
			JSONObject json = Backend.ok();
			json.put("current_praise", count(id, 0));
			json.put("current_blame", count(id, 1));
			json.put("attitude", attitudeOf(me, id));
			return json;
		};
		backend.on("/tv", "praise_tv", praiseTv);
		backend.on("/programcomment", "praise_tv", praiseTv);
		backend.on("/tv", "detail", params -> {
			int me = Found.num(params, "user_id");
			JSONObject program = programs.get(Found.num(params, "program_id"));
			if (program == null) {
				return Backend.fail("没有该节目");
			}
			int id = program.getIntValue("program_id");
			JSONObject json = card(program);
			json.putAll(Backend.ok());
			json.put("classify", program.getString("classify"));
			json.put("broadcast", program.getString("broadcast"));
			json.put("description", program.getString("description"));
			StringBuilder pictures = new StringBuilder();
			for (String picture : program.getString("pictures").split(";")) {
				pictures.append(pictures.length() == 0 ? "" : ";").append(url(picture));
			}
			json.put("pictures", pictures.toString());
			json.put("score_people", comments.where(c -> c.getIntValue("program_id") == id).size());
			json.put("is_attention", favorite(me, id) == null ? 1 : 0);
			json.put("praise_num", count(id, 0));
			json.put("blame_num", count(id, 1));
			json.put("attitude", attitudeOf(me, id));
			json.put("live_url", live(channel(program.getString("tv_code"))));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			List<JSONObject> others = new ArrayList<JSONObject>();
			for (JSONObject comment : Found.newestFirst(comments.where(c -> c.getIntValue("program_id") == id), "content_id")) {
				(comment.getIntValue("user_id") == me ? mine : others).add(comment(comment, me));
			}
			json.put("my_comment_list", mine);
			return Table.page(json, "other_comment_list", others, params.get("index"), 10);
		});
		backend.on("/programcomment", "remark", params -> {
			JSONObject json = Backend.ok();
			json.put("search_keyword", backend.seed.getString("tv_search_hint"));
			json.put("recommend_list", cards(programs.where(p -> p.getIntValue("recommend") == 1)));
			JSONArray ranks = new JSONArray();
			for (String type : new String[] { "hot", "new", "rise" }) {
				JSONObject rank = new JSONObject(true);
				List<JSONObject> list = ranked(type);
				rank.put(type, list.subList(0, Math.min(3, list.size())));
				ranks.add(rank);
			}
			json.put("rank_list", ranks);
			return json;
		});
		backend.on("/programcomment", "classify_list", params -> {
			JSONObject json = Backend.ok();
			json.put("more_list", ranked(params.get("type")));
			return json;
		});
		backend.on("/programcomment", "search", params -> {
			String word = params.get("search_keyword") == null ? "" : params.get("search_keyword").trim();
			if (word.isEmpty()) {
				return Backend.fail("请输入搜索关键词");
			}
			JSONObject json = Backend.ok();
			json.put("more_list", cards(programs.where(p -> p.getString("program_name").contains(word)
					|| channel(p.getString("tv_code")).getString("tv_name").contains(word))));
			return json;
		});
		backend.on("/programcomment", "view_comment_praise", params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "program_id");
			if (programs.get(id) == null) {
				return Backend.fail("没有该节目");
			}
			List<JSONObject> mine = comments.where(c -> c.getIntValue("program_id") == id
					&& c.getIntValue("user_id") == me);
			JSONObject json = Backend.ok();
			json.put("content", mine.isEmpty() ? "" : mine.get(0).getString("content"));
			json.put("content_id", mine.isEmpty() ? 0 : mine.get(0).getIntValue("content_id"));
			json.put("score", mine.isEmpty() ? 0 : mine.get(0).getFloatValue("score"));
			json.put("is_attention", favorite(me, id) == null ? 1 : 0);
			json.put("attitude", attitudeOf(me, id));
			return json;
		});
		backend.on("/programcomment", "comment", params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "program_id");
			String content = params.get("content");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (programs.get(id) == null) {
				return Backend.fail("没有该节目");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("评论不能为空！");
			}
			if (!comments.where(c -> c.getIntValue("program_id") == id && c.getIntValue("user_id") == me).isEmpty()) {
				return Backend.fail("你已经评论过该节目");
			}
			JSONObject row = new JSONObject(true);
			row.put("program_id", id);
			row.put("user_id", me);
			row.put("content", content);
			row.put("score", score(params));
			row.put("create_time", Found.now());
			comments.add(row);
			return Backend.ok();
		});
		backend.on("/programcomment", "edit_comment", params -> {
			JSONObject row = comments.get(Found.num(params, "comment_id"));
			String content = params.get("content");
			if (row == null) {
				return Backend.fail("该评论已删除");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("评论不能为空！");
			}
			row.put("content", content);
			row.put("score", score(params));
			return Backend.ok();
		});
		backend.on("/programcomment", "attention", params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "program_id");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (programs.get(id) == null) {
				return Backend.fail("没有该节目");
			}
			JSONObject row = favorite(me, id);
			if (row == null) {
				row = new JSONObject(true);
				row.put("user_id", me);
				row.put("kind", "tv");
				row.put("target_id", id);
				favorites.add(row);
			} else {
				favorites.remove(row.getIntValue("id"));
			}
			return Backend.ok();
		});
		backend.on("/programcomment", "praise_comment", params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "comment_id");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (comments.get(id) == null) {
				return Backend.fail("该评论已删除");
			}
			List<JSONObject> mine = praises.where(p -> p.getIntValue("praise_type") == 5
					&& p.getIntValue("target_id") == id && p.getIntValue("user_id") == me);
			if (mine.isEmpty()) {
				JSONObject row = new JSONObject(true);
				row.put("user_id", me);
				row.put("praise_type", 5);
				row.put("target_id", id);
				praises.add(row);
			} else {
				praises.remove(mine.get(0).getIntValue("id"));
			}
			JSONObject json = Backend.ok();
			json.put("praise_num", commentPraises(id));
			return json;
		});
		backend.on("/programcomment", "delete_comment", params -> {
			int id = Found.num(params, "comment_id");
			JSONObject row = comments.get(id);
			if (row == null) {
				return Backend.fail("该评论已删除");
			}
			if (row.getIntValue("user_id") != Found.num(params, "user_id")) {
				return Backend.fail("只能删除自己的评论");
			}
			comments.remove(id);
			for (JSONObject reply : replies.where(r -> r.getIntValue("comment_id") == id)) {
				replies.remove(reply.getIntValue("content_id"));
			}
			return Backend.ok();
		});
		backend.on("/programcomment", "reply", params -> {
			int me = Found.num(params, "user_id");
			int id = Found.num(params, "comment_id");
			String content = params.get("content");
			if (backend.users().get(me) == null) {
				return Backend.fail("请先登录");
			}
			if (comments.get(id) == null) {
				return Backend.fail("该评论已删除");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("请正确填写评论内容");
			}
			JSONObject row = new JSONObject(true);
			row.put("comment_id", id);
			row.put("user_id", me);
			row.put("content", content);
			row.put("create_time", Found.now());
			replies.add(row);
			return Backend.ok();
		});
		backend.on("/programcomment", "view_comment", params -> {
			int id = Found.num(params, "comment_id");
			if (comments.get(id) == null) {
				return Backend.fail("该评论已删除");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject reply : Found.newestFirst(replies.where(r -> r.getIntValue("comment_id") == id), "content_id")) {
				list.add(withUser(reply));
			}
			return Table.page(Backend.ok(), "reply_list", list, params.get("index"), 10);
		});
		// A programme's chat room (the room's messages are the chat area's).
		backend.on("/chatroom", "enter_chatroom", 10, params -> {
			JSONObject user = backend.users().get(Found.num(params, "user_id"));
			JSONObject program = programs.get(Found.num(params, "chatroom_id"));
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (program == null) {
				return Backend.fail("该聊天室不存在");
			}
			JSONObject json = Backend.ok();
			json.put("chatroom_id", program.getIntValue("program_id"));
			json.put("chatroom_title", program.getString("program_name") + "聊天室");
			json.put("media_type", 10);
			json.put("my_level", user.getIntValue("level_num"));
			json.put("my_score", user.getIntValue("score"));
			json.put("voice_require_score", program.getIntValue("voice_require_score"));
			json.put("voice_require_level", program.getIntValue("voice_require_level"));
			json.put("voice_require_level_title", program.getString("voice_require_level_title"));
			return json;
		});
	}

	/** A channel's programmes on one day, as the schedule rows show them. */
	private List<JSONObject> schedule(JSONObject channel, String day, int me) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray slots = channel.getJSONArray("slots");
		for (int i = 0; i < slots.size(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			JSONObject program = programs.get(slot.getIntValue("program_id"));
			int id = program.getIntValue("program_id");
			JSONObject item = card(program);
			item.put("program_code", program.getString("program_code"));
			item.put("species", program.getString("species"));
			item.put("broadcast", program.getString("broadcast"));
			item.put("airtime", day + " " + slot.getString("airtime") + ":00");
			item.put("endtime", day + " " + slot.getString("endtime") + ":00");
			item.put("praise_num", count(id, 0));
			item.put("blame_num", count(id, 1));
			item.put("attitude", attitudeOf(me, id));
			list.add(item);
		}
		return list;
	}

	/** Programmes ordered for one review section: hot (most reviews), new (latest review), rise (most likes). */
	private List<JSONObject> ranked(String type) {
		List<JSONObject> list = programs.where(p -> !reviews(p).isEmpty());
		if ("new".equals(type)) {
			list.sort(Comparator.comparing((JSONObject p) -> Found.newestFirst(reviews(p), "content_id")
					.get(0).getString("create_time")).reversed());
		} else if ("rise".equals(type)) {
			list.sort(Comparator.comparing((JSONObject p) -> count(p.getIntValue("program_id"), 0)).reversed());
		} else {
			list.sort(Comparator.comparing((JSONObject p) -> reviews(p).size()).reversed());
		}
		return cards(list);
	}

	private List<JSONObject> reviews(JSONObject program) {
		return comments.where(c -> c.getIntValue("program_id") == program.getIntValue("program_id"));
	}

	private List<JSONObject> cards(List<JSONObject> list) {
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject program : list) {
			JSONObject card = card(program);
			List<JSONObject> reviews = Found.newestFirst(reviews(program), "content_id");
			float sum = 0;
			for (JSONObject review : reviews) {
				sum += review.getFloatValue("score");
			}
			card.put("average_score", reviews.isEmpty() ? 0 : sum / reviews.size());
			card.put("comment_num", String.valueOf(reviews.size()));
			card.put("time", reviews.isEmpty() ? "" : reviews.get(0).getString("create_time"));
			card.put("program_code", program.getString("program_code"));
			card.put("species", program.getString("species"));
			cards.add(card);
		}
		return cards;
	}

	/** The fields every programme item shares. */
	private JSONObject card(JSONObject program) {
		JSONObject channel = channel(program.getString("tv_code"));
		JSONObject card = new JSONObject(true);
		card.put("program_id", program.getIntValue("program_id"));
		card.put("program_name", program.getString("program_name"));
		card.put("program_icon", url(program.getString("program_icon")));
		card.put("tv_code", program.getString("tv_code"));
		card.put("tv_name", channel.getString("tv_name"));
		card.put("media_type", 10);
		float sum = 0;
		List<JSONObject> reviews = reviews(program);
		for (JSONObject review : reviews) {
			sum += review.getFloatValue("score");
		}
		card.put("average_score", reviews.isEmpty() ? 0 : sum / reviews.size());
		return card;
	}

	private JSONObject comment(JSONObject row, int me) {
		int id = row.getIntValue("content_id");
		JSONObject item = withUser(row);
		item.put("praise_num", commentPraises(id));
		item.put("reply_num", replies.where(r -> r.getIntValue("comment_id") == id).size());
		item.put("is_praise", praises.where(p -> p.getIntValue("praise_type") == 5 && p.getIntValue("target_id") == id
				&& p.getIntValue("user_id") == me).isEmpty() ? 1 : 0);
		return item;
	}

	private JSONObject withUser(JSONObject row) {
		JSONObject user = backend.users().get(row.getIntValue("user_id"));
		JSONObject item = (JSONObject) row.clone();
		item.put("user_name", user == null ? "" : user.getString("nickname"));
		item.put("user_icon", user == null ? "" : user.getString("icon"));
		return item;
	}

	private int commentPraises(int id) {
		return praises.where(p -> p.getIntValue("praise_type") == 5 && p.getIntValue("target_id") == id).size();
	}

	private JSONObject channel(String code) {
		List<JSONObject> found = channels.where(c -> c.getString("tv_code").equals(code));
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject attitude(int me, int id) {
		List<JSONObject> found = attitudes.where(a -> a.getIntValue("user_id") == me && a.getIntValue("program_id") == id);
		return found.isEmpty() ? null : found.get(0);
	}

	private int attitudeOf(int me, int id) {
		JSONObject mine = attitude(me, id);
		return mine == null ? -1 : mine.getIntValue("attitude");
	}

	private int count(int id, int attitude) {
		return attitudes.where(a -> a.getIntValue("program_id") == id && a.getIntValue("attitude") == attitude).size();
	}

	private JSONObject favorite(int me, int id) {
		List<JSONObject> found = favorites.where(f -> "tv".equals(f.getString("kind"))
				&& f.getIntValue("user_id") == me && f.getIntValue("target_id") == id);
		return found.isEmpty() ? null : found.get(0);
	}

	private String live(JSONObject channel) {
		return backend.base + "/files" + channel.getString("live_url");
	}

	private String url(String path) {
		return path.startsWith("http") ? path : backend.base + "/files" + path;
	}

	private static float score(Map<String, String> params) {
		String score = params.get("score");
		return Math.max(0, Math.min(10, score == null || score.isEmpty() ? 0 : Float.parseFloat(score)));
	}
}
