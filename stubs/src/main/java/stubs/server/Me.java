// Part of the backend stand-in (see Backend): the Me tab: profiles, attributes and props, following and fans.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Me {

	private final Backend backend;
	/** Who follows whom: care_id follows cared_id; is_read 1 until cared_id has seen the new fan. */
	private final Table follows;
	/** my_id has put black_id on the blacklist. */
	private final Table blacklists;

	Me(final Backend backend) {
		this.backend = backend;
		follows = backend.table("follows", "id");
		blacklists = backend.table("blacklists", "id");
		final Table tools = backend.table("tools", "tool_id");
		final Table userTools = backend.table("user_tools", "id");

		backend.on("/my", "load", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			int me = num(params, "my_id");
			int id = user.getIntValue("user_id");
			JSONObject json = Backend.ok();
			json.putAll(user);
			json.remove("password");
			json.put("bbs_num", String.valueOf(backend.table("bbs", "media_id")
					.where(r -> r.getIntValue("user_id") == id).size()));
			json.put("attention_num", follows.where(r -> r.getIntValue("care_id") == id).size());
			json.put("fans_num", follows.where(r -> r.getIntValue("cared_id") == id).size());
			json.put("ifcare", follows(me, id) ? 0 : 1);
			json.put("blacklist", blacklisted(me, id) ? 0 : 1);
			return json;
		});
		backend.on("/my", "edit", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			String nickname = params.get("nickname");
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (nickname == null || nickname.trim().isEmpty()) {
				return Backend.fail("昵称不能为空");
			}
			for (String key : new String[] { "nickname", "icon", "signature", "phone", "email",
					"birthdate", "occupation", "interest", "constellation" }) {
				if (params.get(key) != null) {
					user.put(key, params.get(key).trim());
				}
			}
			user.put("sex", num(params, "sex"));
			locate(user, params);
			return Backend.ok();
		});
		backend.on("/discovery", "updateLocation", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			if (user != null) {
				locate(user, params);
			}
			return Backend.ok();
		});
		backend.on("/my", "loadMyAttention", params -> {
			int me = num(params, "my_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : newestFirst(follows.where(r -> r.getIntValue("care_id") == num(params, "query_id")))) {
				JSONObject card = card(row.getIntValue("cared_id"), me);
				card.put("attention_id", row.getIntValue("cared_id"));
				list.add(card);
			}
			JSONObject json = Backend.ok();
			json.put("attention_list", list);
			return json;
		});
		backend.on("/my", "loadMyFans", params -> {
			int me = num(params, "my_id");
			int query = num(params, "query_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : newestFirst(follows.where(r -> r.getIntValue("cared_id") == query))) {
				JSONObject card = card(row.getIntValue("care_id"), me);
				card.put("fans_id", row.getIntValue("care_id"));
				card.put("is_read", row.getIntValue("is_read"));
				list.add(card);
				if (me == query) {
					row.put("is_read", 0);
				}
			}
			JSONObject json = Backend.ok();
			json.put("fans_list", list);
			return json;
		});
		backend.on("/my", "care", params -> {
			int me = num(params, "care_id");
			int other = num(params, "cared_id");
			if (backend.users().get(me) == null || backend.users().get(other) == null) {
				return Backend.fail("请先登录");
			}
			if (me == other) {
				return Backend.fail("不能关注自己");
			}
			if (num(params, "attention_type") == 1) {
				for (JSONObject row : follows.where(r -> r.getIntValue("care_id") == me
						&& r.getIntValue("cared_id") == other)) {
					follows.remove(row.getIntValue("id"));
				}
			} else if (blacklisted(other, me)) {
				return Backend.fail("对方已将你加入黑名单，无法关注");
			} else if (blacklisted(me, other)) {
				return Backend.fail("请先将对方拉出黑名单");
			} else if (!follows(me, other)) {
				JSONObject row = new JSONObject();
				row.put("care_id", me);
				row.put("cared_id", other);
				row.put("is_read", 1);
				follows.add(row);
			}
			JSONObject json = Backend.ok();
			json.put("ifcare", follows(me, other) ? 0 : 1);
			json.put("ifcared", follows(other, me) ? 0 : 1);
			return json;
		});
		backend.on("/my", "blacklist", params -> {
			int me = num(params, "my_id");
			int other = num(params, "black_id");
			if (me == other || backend.users().get(other) == null) {
				return Backend.fail("不能将此用户加入黑名单");
			}
			List<JSONObject> rows = blacklists.where(r -> r.getIntValue("my_id") == me
					&& r.getIntValue("black_id") == other);
			if (num(params, "blacktype") == 1) {
				if (rows.isEmpty()) {
					return Backend.fail("此用户不在黑名单中");
				}
				blacklists.remove(rows.get(0).getIntValue("id"));
				return Backend.ok();
			}
			if (rows.isEmpty()) {
				JSONObject row = new JSONObject();
				row.put("my_id", me);
				row.put("black_id", other);
				blacklists.add(row);
			}
			// a blacklisted user and I no longer follow each other
			for (JSONObject row : follows.where(r -> r.getIntValue("care_id") == me && r.getIntValue("cared_id") == other
					|| r.getIntValue("care_id") == other && r.getIntValue("cared_id") == me)) {
				follows.remove(row.getIntValue("id"));
			}
			return Backend.ok();
		});
		backend.on("/my", "view_attribute", params -> {
			JSONObject user = backend.users().get(num(params, "user_id"));
			if (user == null) {
				JSONObject json = Backend.fail("用户不存在");
				json.put("score", 0);
				return json;
			}
			int id = user.getIntValue("user_id");
			String[] names = { "人气", "社交", "活跃", "财富", "等级", "积分" };
			int[] values = { follows.where(r -> r.getIntValue("cared_id") == id).size() * 10,
					follows.where(r -> r.getIntValue("care_id") == id).size() * 10,
					(backend.table("bbs", "media_id").where(r -> r.getIntValue("user_id") == id).size()
							+ backend.table("dynamics", "dynamic_id").where(r -> r.getIntValue("user_id") == id).size()) * 10,
					user.getIntValue("happy_beans") / 10, user.getIntValue("level_num") * 10,
					user.getIntValue("score") / 10 };
			JSONArray list = new JSONArray();
			for (int i = 0; i < names.length; i++) {
				JSONObject item = new JSONObject(true);
				item.put("name", names[i]);
				item.put("value", values[i]);
				list.add(item);
			}
			JSONObject json = Backend.ok();
			json.put("score", user.getIntValue("score"));
			json.put("more_list", list);
			return json;
		});
		backend.on("/tool", "view_tool", params -> {
			JSONArray list = new JSONArray();
			for (JSONObject held : userTools.where(r -> r.getIntValue("user_id") == num(params, "user_id"))) {
				JSONObject item = (JSONObject) tools.get(held.getIntValue("tool_id")).clone();
				item.put("tool_remain", held.getIntValue("tool_remain"));
				list.add(item);
			}
			JSONObject json = Backend.ok();
			json.put("more_list", list);
			return json;
		});
		backend.on("/tool", "use_tool", params -> {
			int amount = Math.max(1, num(params, "tool_amount"));
			List<JSONObject> held = userTools.where(r -> r.getIntValue("user_id") == num(params, "user_id")
					&& r.getIntValue("tool_id") == num(params, "tool_id"));
			JSONObject user = backend.users().get(num(params, "user_id"));
			if (user == null || held.isEmpty() || held.get(0).getIntValue("tool_remain") < amount) {
				JSONObject json = Backend.fail("道具数量不足");
				json.remove("tip_message");
				return json;
			}
			JSONObject tool = tools.get(num(params, "tool_id"));
			held.get(0).put("tool_remain", held.get(0).getIntValue("tool_remain") - amount);
			String field = tool.getString("effect");
			user.put(field, user.getIntValue(field) + tool.getIntValue("value") * amount);
			JSONObject json = Backend.ok();
			json.put("tip_message", tool.getString("tool_name") + "使用成功，" + tool.getString("effect_name") + "+"
					+ tool.getIntValue("value") * amount);
			return json;
		});
	}

	/** Whether a follows b. */
	boolean follows(int a, int b) {
		return !follows.where(r -> r.getIntValue("care_id") == a && r.getIntValue("cared_id") == b).isEmpty();
	}

	/** Whether a has put b on the blacklist. */
	boolean blacklisted(int a, int b) {
		return !blacklists.where(r -> r.getIntValue("my_id") == a && r.getIntValue("black_id") == b).isEmpty();
	}

	/** One user in a people list, seen by the viewer me: ifcare 0 = I follow them, ifcared 0 = they follow me. */
	private JSONObject card(int id, int me) {
		JSONObject user = backend.users().get(id);
		JSONObject card = new JSONObject(true);
		card.put("user_id", id);
		card.put("username", user == null ? "" : user.getString("nickname"));
		card.put("icon", user == null ? "" : user.getString("icon"));
		card.put("sex", user == null ? 0 : user.getIntValue("sex"));
		card.put("signature", user == null ? "" : user.getString("signature"));
		card.put("ifcare", follows(me, id) ? 0 : 1);
		card.put("ifcared", follows(id, me) ? 0 : 1);
		return card;
	}

	/** Stores a position fix; 0,0 is what the app sends before it has one. */
	private static void locate(JSONObject user, Map<String, String> params) {
		double longitude = decimal(params, "longitude");
		double latitude = decimal(params, "latitude");
		if (longitude != 0 || latitude != 0) {
			user.put("longitude", String.valueOf(longitude));
			user.put("latitude", String.valueOf(latitude));
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
		return rows;
	}

	static int num(Map<String, String> params, String key) {
		try {
			return (int) Double.parseDouble(params.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double decimal(Map<String, String> params, String key) {
		try {
			return Double.parseDouble(params.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
