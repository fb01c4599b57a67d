// Part of the backend stand-in (see Backend): the lottery mall, settings, help, feedback and about.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Mall {

	Mall(final Backend backend) {
		// The mall's rules: cost (娱乐豆 per draw), desc, and the wheel: each user's n-th draw
		// lands on slot n (cycling), a prize id or 0 for nothing.
		final JSONObject mall = backend.seed.getJSONObject("mall");
		final Table prizes = backend.table("prizes", "item_id");
		// One row per draw: user_id, item_id (0 = nothing won), and for prizes to claim the
		// contact details once given (claimed).
		final Table draws = backend.table("draws", "id");
		final Table settings = backend.table("settings", "user_id");
		final Table feedback = backend.table("feedback", "feedback_id");
		final Table versions = backend.table("versions", "version_id");

		backend.on("/mymall", "lotterydesc", params -> {
			JSONObject user = backend.users().get(Me.num(params, "user_id"));
			if (user == null) {
				return Backend.fail("请先登录");
			}
			JSONObject json = Backend.ok();
			json.put("user_beans", user.getIntValue("happy_beans"));
			json.put("user_score", user.getIntValue("score"));
			json.put("lottery_desc", mall.getString("desc") + "\n你还可以抽"
					+ user.getIntValue("happy_beans") / mall.getIntValue("cost") + "次。");
			return json;
		});
		backend.on("/mymall", "lottery", params -> {
			JSONObject user = backend.users().get(Me.num(params, "user_id"));
			if (user == null) {
				JSONObject json = Backend.fail("请先登录");
				json.put("result", 3);
				return json;
			}
			int cost = mall.getIntValue("cost");
			if (user.getIntValue("happy_beans") < cost) {
				return Backend.fail("娱乐豆不够");
			}
			user.put("happy_beans", user.getIntValue("happy_beans") - cost);
			int id = user.getIntValue("user_id");
			JSONArray wheel = mall.getJSONArray("wheel");
			JSONObject prize = prizes.get(wheel.getIntValue(draws.where(r -> r.getIntValue("user_id") == id).size()
					% wheel.size()));
			JSONObject draw = new JSONObject();
			draw.put("user_id", id);
			draw.put("item_id", prize == null || prize.getIntValue("stock") <= 0 ? 0 : prize.getIntValue("item_id"));
			draw.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			draws.add(draw);
			if (draw.getIntValue("item_id") == 0) {
				JSONObject json = Backend.fail("没有抽中");
				json.put("result", 2);
				return json;
			}
			prize.put("stock", prize.getIntValue("stock") - 1);
			if (prize.getIntValue("item_type") == 2) {
				user.put("happy_beans", user.getIntValue("happy_beans") + prize.getIntValue("bean_amount"));
			}
			JSONObject json = Backend.ok();
			json.putAll(prize);
			json.remove("stock");
			json.put("tip_message", "恭喜你抽中了" + prize.getString("item_name"));
			return json;
		});
		backend.on("/mymall", "entity", params -> {
			String[] fields = { params.get("name"), params.get("phone"), params.get("address") };
			for (String field : fields) {
				if (field == null || field.trim().isEmpty()) {
					return Backend.fail("请填写完整的收货信息");
				}
			}
			List<JSONObject> won = draws.where(r -> r.getIntValue("user_id") == Me.num(params, "user_id")
					&& r.getIntValue("item_id") == Me.num(params, "item_id") && !r.containsKey("name"));
			if (won.isEmpty()) {
				return Backend.fail("没有待领取的奖品");
			}
			won.get(0).put("name", fields[0].trim());
			won.get(0).put("phone", fields[1].trim());
			won.get(0).put("address", fields[2].trim());
			return Backend.ok();
		});
		backend.on("/my", "getsetting", params -> {
			int id = Me.num(params, "user_id");
			if (backend.users().get(id) == null) {
				return Backend.fail("请先登录");
			}
			JSONObject row = settings.get(id);
			if (row == null) {
				row = new JSONObject();
				row.put("user_id", id);
				settings.add(row);
			}
			row.put("is_notify", Me.num(params, "is_notify") == 1 ? 1 : 0);
			JSONObject json = Backend.ok();
			json.put("is_notify", row.getIntValue("is_notify"));
			return json;
		});
		backend.on("/my", "getversion", params -> {
			JSONObject json = Backend.ok();
			json.putAll(versions.rows.get(versions.rows.size() - 1));
			json.put("updateUrl", backend.base + "/files/update.apk");
			return json;
		});
		backend.on("/my", "gethelp", params -> {
			JSONObject json = Backend.ok();
			json.putAll(backend.seed.getJSONObject("help"));
			return json;
		});
		backend.on("/my", "getabout", params -> {
			JSONObject json = Backend.ok();
			json.putAll(backend.seed.getJSONObject("about"));
			return json;
		});
		backend.on("/my", "feedback", params -> {
			String content = params.get("content");
			if (backend.users().get(Me.num(params, "user_id")) == null) {
				return Backend.fail("请先登录");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail("反馈内容不能为空");
			}
			JSONObject row = new JSONObject();
			row.put("user_id", Me.num(params, "user_id"));
			row.put("content", content.trim());
			row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			feedback.add(row);
			return Backend.ok();
		});
	}
}
