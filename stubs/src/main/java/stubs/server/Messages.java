// Part of the backend stand-in (see Backend): messages and chat rooms, and the Me tab's lists of
// own posts and favourites.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONObject;

class Messages {

	/** Per user and conversation (or room part): the last message id delivered to that user. */
	final Map<String, Integer> cursors = new HashMap<String, Integer>();
	final Backend backend;
	/** kind "private" (send_id → received_id), "room" (chatroom_id, media_type) or "notice" (to user_id). */
	final Table messages;
	/** Room settings by chatroom_id (the media id); rooms without a row have none. */
	final Table rooms;
	/** Who is in which room: {chatroom_id, media_type, user_id}. */
	final Table members;

	Messages(final Backend backend) {
		this.backend = backend;
		messages = backend.table("messages", "message_id");
		rooms = backend.table("chatrooms", "chatroom_id");
		members = backend.table("chatroom_members", "id");
		posts(backend);
		inbox(backend);
		chat(backend);
		rooms(backend);
	}

	static int num(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows, String idKey) {
		rows.sort((a, b) -> b.getIntValue(idKey) - a.getIntValue(idKey));
		return rows;
	}

	/** My posts, my favourite posts, followed programmes and favourite media (URL_MY). */
	private void posts(final Backend backend) {
		final Table bbs = backend.table("bbs", "media_id");
		final Table favorites = backend.table("favorites", "id");
		final Table praises = backend.table("praises", "id");
		final Table media = backend.table("media", "media_id");
		final Table programs = backend.table("programs", "program_id");
		backend.on("/my", "mybbs", params -> {
			int user = num(params, "user_id");
			return Table.page(Backend.ok(), "mybbs_list", liked(praises, user,
					newestFirst(bbs.where(row -> row.getIntValue("user_id") == user), "media_id")),
					params.get("index"), 10);
		});
		backend.on("/my", "my_favorite_bbs", params -> {
			int user = num(params, "user_id");
			return Table.page(Backend.ok(), "favorite_bbs_list",
					liked(praises, user, favourites(favorites, bbs, user, "bbs", row -> true)),
					params.get("index"), 10);
		});
		backend.on("/my", "my_favorite_tv", params -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject favorite : newestFirst(favorites.where(row -> row.getIntValue("user_id") == num(params,
					"user_id") && "tv".equals(row.getString("kind"))), "id")) {
				JSONObject program = new JSONObject();
				program.putAll(favorite);
				JSONObject stored = programs.get(favorite.getIntValue("target_id"));
				if (stored != null) {
					program.putAll(stored);
				}
				program.put("program_id", favorite.getIntValue("target_id"));
				list.add(program);
			}
			return Table.page(Backend.ok(), "more_list", list, params.get("index"), 10);
		});
		backend.on("/my", "my_favorite_media", params -> Table.page(Backend.ok(), "more_list",
				favourites(favorites, media, num(params, "user_id"), "media",
						row -> row.getIntValue("media_type") == num(params, "media_type")),
				params.get("index"), 10));
	}

	/** The stored records a user favourited, newest favourite first. */
	static List<JSONObject> favourites(Table favorites, Table targets, int user, String kind,
			Predicate<JSONObject> test) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject favorite : newestFirst(favorites.where(row -> row.getIntValue("user_id") == user
				&& kind.equals(row.getString("kind"))), "id")) {
			JSONObject target = targets.get(favorite.getIntValue("target_id"));
			if (target != null && test.test(target)) {
				list.add(target);
			}
		}
		return list;
	}

	/** Copies of the posts with is_praise for this user (0 not liked, 1 liked). */
	static List<JSONObject> liked(Table praises, int user, List<JSONObject> posts) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : posts) {
			JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(post));
			copy.put("is_praise", praises.where(row -> row.getIntValue("user_id") == user
					&& row.getIntValue("praise_type") == 2
					&& row.getIntValue("target_id") == post.getIntValue("media_id")).isEmpty() ? 0 : 1);
			list.add(copy);
		}
		return list;
	}

	/** The inbox: private dialogs, system notices, unread counts, people search (URL_MESSAGE). */
	private void inbox(final Backend backend) {
		final Table follows = backend.table("follows", "id");
		backend.on("/message", "newMessage", params -> {
			int user = num(params, "user_id");
			JSONObject json = Backend.ok();
			json.put("new_sys", messages.where(row -> "notice".equals(row.getString("kind"))
					&& row.getIntValue("user_id") == user && row.getIntValue("is_read") == 0).size());
			json.put("new_pri", messages.where(row -> "private".equals(row.getString("kind"))
					&& row.getIntValue("received_id") == user && row.getIntValue("is_read") == 0).size());
			json.put("new_fans", follows.where(row -> row.getIntValue("cared_id") == user
					&& row.getIntValue("is_read") == 1).size());
			return json;
		});
		backend.on("/message", "get_message", params -> {
			int user = num(params, "user_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (num(params, "info_type") == 0) {
				for (JSONObject notice : newestFirst(messages.where(row -> "notice".equals(row.getString("kind"))
						&& row.getIntValue("user_id") == user), "message_id")) {
					JSONObject item = dialog(notice, notice.getIntValue("message_id"), "系统通知", "");
					item.put("new_message", notice.getIntValue("is_read") == 0 ? 1 : 0);
					list.add(item);
				}
			} else {
				// One row per person, with the newest message and the count of unread ones from them.
				Map<Integer, JSONObject> dialogs = new LinkedHashMap<Integer, JSONObject>();
				for (JSONObject message : newestFirst(messages.where(row -> "private".equals(row.getString("kind"))
						&& (row.getIntValue("send_id") == user || row.getIntValue("received_id") == user)), "message_id")) {
					int other = message.getIntValue("send_id") == user ? message.getIntValue("received_id")
							: message.getIntValue("send_id");
					JSONObject person = backend.users().get(other);
					if (!dialogs.containsKey(other) && person != null) {
						dialogs.put(other, dialog(message, other, person.getString("nickname"), person.getString("icon")));
					}
					if (dialogs.containsKey(other) && message.getIntValue("received_id") == user
							&& message.getIntValue("is_read") == 0) {
						dialogs.get(other).put("new_message", dialogs.get(other).getIntValue("new_message") + 1);
					}
				}
				list.addAll(dialogs.values());
			}
			return Table.page(Backend.ok(), "message_list", list, params.get("index"), 10);
		});
		backend.on("/message", "alreadyRead", params -> {
			for (String id : String.valueOf(params.get("messageIds")).split(",")) {
				JSONObject message = id.trim().matches("\\d+") ? messages.get(Integer.parseInt(id.trim())) : null;
				if (message != null) {
					message.put("is_read", 1);
				}
			}
			return Backend.ok();
		});
		backend.on("/message", "search_chat", params -> {
			int me = num(params, "my_id");
			String pattern = params.get("search_patten") == null ? "" : params.get("search_patten").trim();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject user : backend.users().where(row -> !pattern.isEmpty()
					&& row.getIntValue("user_id") != me && row.getString("nickname").contains(pattern))) {
				JSONObject item = person(follows, me, user);
				item.put("name", user.getString("nickname"));
				list.add(item);
			}
			JSONObject json = Backend.ok();
			json.put("chat_list", list);
			return json;
		});
	}

	static JSONObject dialog(JSONObject message, int other, String name, String icon) {
		JSONObject item = new JSONObject(true);
		item.put("message_id", message.getIntValue("message_id"));
		item.put("dialog_id", other);
		item.put("dialog_name", name);
		item.put("dialog_icon", icon);
		item.put("context", text(message));
		item.put("create_time", message.getString("create_time"));
		item.put("new_message", 0);
		return item;
	}

	static String text(JSONObject message) {
		String context = message.getString("context");
		if (context != null && !context.isEmpty()) {
			return context;
		}
		return message.getString("voice_path") != null ? "[语音]" : "[图片]";
	}

	/** A user as lists of people show them, with the follow flags seen from me (0 = yes). */
	static JSONObject person(Table follows, int me, JSONObject user) {
		int id = user.getIntValue("user_id");
		JSONObject item = new JSONObject(true);
		item.put("user_id", id);
		item.put("attention_id", id);
		item.put("username", user.getString("nickname"));
		item.put("icon", user.getString("icon"));
		item.put("sex", user.getIntValue("sex"));
		item.put("signature", user.getString("signature"));
		item.put("ifcare", follows.where(row -> row.getIntValue("care_id") == me
				&& row.getIntValue("cared_id") == id).isEmpty() ? 1 : 0);
		item.put("ifcared", follows.where(row -> row.getIntValue("care_id") == id
				&& row.getIntValue("cared_id") == me).isEmpty() ? 1 : 0);
		return item;
	}

	/**
	 * Messages of one conversation or room part, oldest first, as the chat lists show them. Every
	 * page read moves the reader's delivery cursor up to the newest message it saw.
	 */
	private JSONObject history(Map<String, String> params, String key, Predicate<JSONObject> test) {
		List<JSONObject> list = messages.where(test);
		Collections.reverse(newestFirst(list, "message_id"));
		JSONObject json = Table.page(Backend.ok(), "more_list", list, params.get("index"), 10);
		for (Object message : json.getJSONArray("more_list")) {
			deliver(key, ((JSONObject) message).getIntValue("message_id"));
		}
		return json;
	}

	private synchronized void deliver(String key, int id) {
		cursors.put(key, Math.max(id, cursors.getOrDefault(key, 0)));
	}

	/** What came since the reader's cursor from others; each message is delivered once. */
	private synchronized JSONObject fresh(String key, int me, Predicate<JSONObject> test) {
		int cursor = cursors.getOrDefault(key, 0);
		List<JSONObject> list = messages.where(row -> test.test(row) && row.getIntValue("message_id") > cursor);
		Collections.reverse(newestFirst(list, "message_id"));
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject message : list) {
			deliver(key, message.getIntValue("message_id"));
			if (message.getIntValue("send_id") != me) {
				others.add(message);
			}
		}
		JSONObject json = Backend.ok();
		json.put("more_list", others);
		return json;
	}

	/** A message as sent: stored, and answered flat as the app adds it to its list. */
	private JSONObject send(Map<String, String> params, int sender, JSONObject message) {
		JSONObject user = backend.users().get(sender);
		String context = params.get("context");
		if (user == null) {
			return Backend.fail("请先登录");
		}
		if ((context == null || context.trim().isEmpty()) && params.get("pic_path") == null
				&& params.get("voice_path") == null) {
			return Backend.fail("消息内容不能为空");
		}
		message.put("send_id", sender);
		message.put("user_id", sender);
		message.put("name", user.getString("nickname"));
		message.put("icon", user.getString("icon"));
		message.put("context", context);
		message.put("pic_path", params.get("pic_path"));
		message.put("voice_path", params.get("voice_path"));
		message.put("voice_seconds", num(params, "voice_seconds"));
		message.put("create_time", now());
		message.put("is_read", 0);
		messages.add(message);
		JSONObject json = Backend.ok();
		json.putAll(message);
		return json;
	}

	static boolean between(JSONObject row, int a, int b) {
		return "private".equals(row.getString("kind")) && (row.getIntValue("send_id") == a
				&& row.getIntValue("received_id") == b || row.getIntValue("send_id") == b
				&& row.getIntValue("received_id") == a);
	}

	/** One to one chat (URL_MESSAGE). */
	private void chat(final Backend backend) {
		backend.on("/message", "get_more", params -> {
			int me = num(params, "user_id"), other = num(params, "send_id");
			return history(params, me + ":p" + other, row -> between(row, me, other));
		});
		backend.on("/message", "getNewMessageInfo", params -> {
			int me = num(params, "user_id"), other = num(params, "dialog_id");
			return fresh(me + ":p" + other, me, row -> between(row, me, other));
		});
		backend.on("/message", "send_message", params -> {
			if (backend.users().get(num(params, "received_id")) == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject message = new JSONObject(true);
			message.put("kind", "private");
			message.put("received_id", num(params, "received_id"));
			message.put("is_display_top", 1);
			return send(params, num(params, "send_id"), message);
		});
	}

	/** Room settings: the stored row, else a plain room without limits. */
	private JSONObject room(Map<String, String> params) {
		JSONObject room = rooms.get(num(params, "chatroom_id"));
		if (room == null) {
			room = new JSONObject();
			JSONObject item = backend.table("media", "media_id").get(num(params, "chatroom_id"));
			room.put("title", item != null ? item.getString("title") : "节目聊天室");
			room.put("voice_require_level_title", "");
		}
		return room;
	}

	private List<JSONObject> memberRows(Map<String, String> params) {
		return members.where(row -> row.getIntValue("chatroom_id") == num(params, "chatroom_id")
				&& row.getIntValue("media_type") == num(params, "media_type"));
	}

	private boolean member(Map<String, String> params, int user) {
		return memberRows(params).stream().anyMatch(row -> row.getIntValue("user_id") == user);
	}

	/** Upper part of a star room (type 9): the host's messages (is_display_top 0); all else below. */
	private Predicate<JSONObject> part(Map<String, String> params, boolean top) {
		return row -> "room".equals(row.getString("kind"))
				&& row.getIntValue("chatroom_id") == num(params, "chatroom_id")
				&& row.getIntValue("media_type") == num(params, "media_type")
				&& (row.getIntValue("is_display_top") == 0) == top;
	}

	private static String key(Map<String, String> params, boolean top) {
		return params.get("user_id") + ":r" + params.get("media_type") + ":" + params.get("chatroom_id") + (top ? "t" : "b");
	}

	/** Chat rooms (URL_CHATROOM) and the star room's intro page (view_detail type 9). */
	private void rooms(final Backend backend) {
		backend.on("/main", "view_detail", 9, params -> {
			JSONObject item = backend.table("media", "media_id").get(num(params, "media_id"));
			if (item == null) {
				return Backend.fail("内容不存在");
			}
			Map<String, String> room = new HashMap<String, String>();
			room.put("chatroom_id", params.get("media_id"));
			room.put("media_type", "9");
			JSONObject json = Backend.ok();
			json.putAll(item);
			json.putAll(room(room));
			json.put("link", item.getString("icon"));
			json.put("short_pic_path", item.getString("icon"));
			json.put("share_web_url", backend.base + "/share?media_id=" + item.getIntValue("media_id"));
			json.put("current_member", memberRows(room).size());
			// 1: joining costs beans, asked first; already in, or free: 0.
			json.put("is_entered", !member(room, num(params, "user_id")) && json.getIntValue("cost_bean") > 0 ? 1 : 0);
			return json;
		});
		backend.on("/chatroom", "enter_chatroom", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			JSONObject room = room(params);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (!member(params, user.getIntValue("user_id"))) {
				int max = room.getIntValue("max_member"), cost = room.getIntValue("cost_bean");
				if (max > 0 && memberRows(params).size() >= max) {
					return Backend.fail("聊天室人数已满，请稍后再来");
				}
				if (user.getIntValue("happy_beans") < cost) {
					return Backend.fail("娱乐豆不足");
				}
				user.put("happy_beans", user.getIntValue("happy_beans") - cost);
				JSONObject row = new JSONObject();
				row.put("chatroom_id", num(params, "chatroom_id"));
				row.put("media_type", num(params, "media_type"));
				row.put("user_id", user.getIntValue("user_id"));
				members.add(row);
			}
			JSONObject json = Backend.ok();
			json.put("chatroom_id", num(params, "chatroom_id"));
			json.put("chatroom_title", room.getString("title"));
			json.put("media_type", num(params, "media_type"));
			json.put("my_level", user.getIntValue("level_num"));
			json.put("my_score", user.getIntValue("score"));
			json.put("voice_require_score", room.getIntValue("voice_require_score"));
			json.put("voice_require_level", room.getIntValue("voice_require_level"));
			json.put("voice_require_level_title", room.getString("voice_require_level_title"));
			json.put("bean", user.getIntValue("happy_beans"));
			return json;
		});
		backend.on("/chatroom", "exit_chatroom", params -> {
			for (JSONObject row : memberRows(params)) {
				if (row.getIntValue("user_id") == num(params, "user_id")) {
					members.remove(row.getIntValue("id"));
				}
			}
			return Backend.ok();
		});
		backend.on("/chatroom", "view_chatroom_member", params -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : memberRows(params)) {
				JSONObject user = backend.users().get(row.getIntValue("user_id"));
				if (user != null) {
					list.add(person(backend.table("follows", "id"), num(params, "user_id"), user));
				}
			}
			JSONObject json = Backend.ok();
			json.put("more_list", list);
			json.put("current_member", list.size());
			json.put("max_member", room(params).getIntValue("max_member"));
			return json;
		});
		backend.on("/chatroom", "get_more_bottom", params -> history(params, key(params, false), part(params, false)));
		backend.on("/chatroom", "get_more_top", params -> history(params, key(params, true), part(params, true)));
		backend.on("/chatroom", "bottom_new_message",
				params -> fresh(key(params, false), num(params, "user_id"), part(params, false)));
		backend.on("/chatroom", "top_new_message",
				params -> fresh(key(params, true), num(params, "user_id"), part(params, true)));
		backend.on("/chatroom", "send_chatroom_message", params -> {
			int sender = num(params, "user_id");
			JSONObject room = room(params), user = backend.users().get(sender);
			if (user != null && !member(params, sender)) {
				return Backend.fail("请先加入聊天室");
			}
			if (user != null && params.get("voice_path") != null
					&& (user.getIntValue("score") < room.getIntValue("voice_require_score")
							|| user.getIntValue("level_num") < room.getIntValue("voice_require_level"))) {
				return Backend.fail("需要达到" + room.getString("voice_require_level_title") + "才能发语音");
			}
			JSONObject message = new JSONObject(true);
			message.put("kind", "room");
			message.put("chatroom_id", num(params, "chatroom_id"));
			message.put("media_type", num(params, "media_type"));
			message.put("is_display_top", num(params, "media_type") == 9 && sender == room.getIntValue("host_id") ? 0 : 1);
			return send(params, sender, message);
		});
	}
}
