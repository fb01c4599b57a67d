// Part of the backend stand-in (see Backend): the home channels on the main endpoint: the menu and
// each user's own channel list, the tabs' feeds (recommend, program, game, activity and the bbs
// posts), the sub-menu lists, the programme booking, the ad page's detail and joining a chat room.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Home {

	static final int PER_PAGE = 10;
	static final String[] KINDS = { "", "", "", "话题", "投票", "", "", "", "", "", "", "答题" };

	private final Backend backend;
	private final Table media;

	Home(final Backend backend) {
		this.backend = backend;
		media = backend.table("media", "media_id");
		// Each user's own channel list {user_id, menu_list}, as the app last sent it.
		final Table channels = backend.table("user_channels", "user_id");
		backend.on("/main", "getMenu", params -> {
			JSONObject mine = channels.get(num(params.get("user_id")));
			JSONObject json = Backend.ok();
			json.put("menu_list", mine != null ? mine.getJSONArray("menu_list") : backend.seed.getJSONArray("menu_list"));
			return json;
		});
		backend.on("/main", "book_program", params -> {
			int user = num(params.get("user_id"));
			JSONArray list;
			try {
				list = JSON.parseArray(params.get("book_program"));
			} catch (RuntimeException e) {
				list = null;
			}
			if (user == 0 || backend.users().get(user) == null) {
				return Backend.fail("请先登录");
			}
			if (list == null || list.isEmpty()) {
				return Backend.fail("请至少保留一个频道");
			}
			channels.remove(user);
			JSONObject mine = new JSONObject();
			mine.put("user_id", user);
			mine.put("menu_list", list);
			channels.add(mine);
			return Backend.ok();
		});
		backend.on("/main", "get_menu_info", this::menuInfo);
		backend.on("/main", "get_menu_info_book", this::menuInfo);
		backend.on("/main", "view_more", this::viewMore);
		backend.on("/main", "view_more_book", this::viewMore);
		backend.on("/main", "program_schedule", this::book);
		backend.on("/main", "view_detail", 12, params -> {
			JSONObject row = media.get(num(params.get("media_id")));
			if (row == null || row.getIntValue("media_type") != 12) {
				return Backend.fail("内容不存在");
			}
			JSONObject json = Backend.ok();
			for (String key : new String[] { "media_id", "media_type", "title", "content", "web_url", "display_mode" }) {
				json.put(key, row.get(key));
			}
			String guess = row.getString("guess_url");
			json.put("guess_url", guess != null && guess.startsWith("/") ? backend.base + guess : guess);
			json.put("short_pic_path", row.getString("icon"));
			json.put("share_web_url", backend.base + "/share?media_id=" + row.get("media_id") + "&media_type=12");
			return json;
		});
	}

	static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The channel a request names: menu_type and sub_menu_id, or only the menu's title. */
	private JSONObject channel(Map<String, String> params) {
		JSONObject channel = new JSONObject();
		if (params.containsKey("menu_type")) {
			channel.put("menu_type", params.get("menu_type"));
			channel.put("sub_menu_id", num(params.get("sub_menu_id")));
			return channel;
		}
		JSONArray menus = backend.seed.getJSONArray("menu_list");
		for (int i = 0; i < menus.size(); i++) {
			if (menus.getJSONObject(i).getString("menu").equals(params.get("menu"))) {
				return menus.getJSONObject(i);
			}
		}
		channel.put("menu_type", "");
		return channel;
	}

	/** Whether a record belongs to a channel; a channel without an id (0) is every one of its type. */
	private static boolean in(JSONObject row, JSONObject channel) {
		int id = channel.getIntValue("sub_menu_id");
		return channel.getString("menu_type").equals(row.getString("menu_type"))
				&& (id <= 0 || id == row.getIntValue("sub_menu_id"));
	}

	/** The media of a channel (all of them for null), newest first. */
	private List<JSONObject> feed(JSONObject channel) {
		List<JSONObject> rows = media.where(row -> channel == null || in(row, channel));
		rows.sort(Comparator.comparing((JSONObject row) -> String.valueOf(row.getString("time")))
				.thenComparing(row -> row.getIntValue("media_id")).reversed());
		List<JSONObject> copies = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject copy = (JSONObject) row.clone();
			// A feed row's category is "channel•sub menu": the app opens the list of that sub menu.
			copy.put("category", row.getString("menu") + "•" + row.getString("sub_menu"));
			copy.put("icon_label", row.getString("icon_label") == null ? "" : row.getString("icon_label"));
			copies.add(copy);
		}
		return copies;
	}

	private JSONObject menuInfo(Map<String, String> params) {
		JSONObject channel = channel(params);
		String type = channel.getString("menu_type");
		if (type.isEmpty()) {
			return Backend.fail("栏目不存在");
		}
		if (type.equals("bbs")) {
			return bbs(params);
		}
		if (!type.equals("recommend") && !type.equals("program") && !type.equals("game")) {
			return activities(channel, params);
		}
		JSONObject tab = null;
		for (JSONObject row : backend.table("home_tabs", "sub_menu_id").where(row -> in(row, channel))) {
			tab = row;
		}
		JSONObject json = Backend.ok();
		JSONArray banners = new JSONArray();
		if (tab != null) {
			for (Object id : tab.getJSONArray("banners")) {
				JSONObject row = media.get((Integer) id);
				JSONObject banner = new JSONObject();
				banner.put("name", row.get("title"));
				banner.put("pic_path", row.get("icon"));
				banner.put("media_type", row.get("media_type"));
				banner.put("media_id", row.get("media_id"));
				banner.put("link", row.get("web_url"));
				banners.add(banner);
			}
			for (String key : new String[] { "have_music", "subjectvote_list", "program_id", "program_tv", "program_time" }) {
				if (tab.containsKey(key)) {
					json.put(key, tab.get(key));
				}
			}
			if (tab.containsKey("air_weekday")) {
				json.put("next_on_time", format(nextAiring(tab)));
			}
		}
		json.put("territory_list", banners);
		List<JSONObject> rows = feed(type.equals("recommend") ? null : channel);
		Table.page(json, "data_list", rows, params.get("index"), PER_PAGE);
		if (!type.equals("recommend")) {
			// The program and game tabs read page_size as the number of pages.
			json.put("page_size", Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE));
		}
		return json;
	}

	/** The activity tab: votes, topics and quizzes with the user's part and the number taking part. */
	private JSONObject activities(JSONObject channel, Map<String, String> params) {
		int user = num(params.get("user_id"));
		String now = format(new Date());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : feed(channel)) {
			int type = row.getIntValue("media_type");
			Set<Integer> takers = takers(row.getIntValue("media_id"), type);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "media_id", "title", "icon", "icon_label" }) {
				item.put(key, row.get(key));
			}
			item.put("category", type < KINDS.length ? KINDS[type] : "");
			item.put("activity_content", row.get("content"));
			item.put("partake_num", takers.size());
			String end = row.getString("end_time");
			item.put("ifpartake", end != null && end.compareTo(now) < 0 ? 2 : takers.contains(user) ? 1 : 0);
			rows.add(item);
		}
		return Table.page(Backend.ok(), "data_list", rows, params.get("index"), PER_PAGE);
	}

	/**
	 * Who took part in an activity: those who voted in the poll or handed the quiz in and, for
	 * a topic, those who replied to it.
	 */
	private Set<Integer> takers(int id, int type) {
		Set<Integer> users = new HashSet<Integer>();
		for (String name : new String[] { "poll_votes", "quiz_results" }) {
			for (JSONObject row : backend.table(name, "id").where(row -> row.getIntValue("media_id") == id)) {
				users.add(row.getIntValue("user_id"));
			}
		}
		for (JSONObject row : backend.table("comments", "reply_id").where(row -> type == 3
				&& row.getIntValue("media_type") == 3 && row.getIntValue("operate_id") == id)) {
			users.add(row.getIntValue("user_id"));
		}
		return users;
	}

	/** The bbs tab: the posts, newest first, with their counts and whether this user liked each. */
	private JSONObject bbs(Map<String, String> params) {
		int user = num(params.get("user_id"));
		Table praises = backend.table("praises", "id");
		Table comments = backend.table("comments", "reply_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : backend.table("bbs", "media_id").rows) {
			int id = post.getIntValue("media_id");
			List<JSONObject> likes = praises.where(row -> row.getIntValue("praise_type") == 2
					&& row.getIntValue("target_id") == id);
			JSONObject item = (JSONObject) post.clone();
			item.put("praise_num", likes.size());
			item.put("is_praise", likes.stream().anyMatch(row -> row.getIntValue("user_id") == user) ? 1 : 0);
			item.put("reply_num", comments.where(row -> row.getIntValue("media_type") == 5
					&& row.getIntValue("operate_id") == id).size());
			for (String key : new String[] { "content", "content_pic", "category" }) {
				if (item.getString(key) == null) {
					item.put(key, "");
				}
			}
			rows.add(0, item);
		}
		return Table.page(Backend.ok(), "data_list", rows, params.get("index"), PER_PAGE);
	}

	/** One sub menu of a channel (the section title is sent as sub_menu), newest first. */
	private JSONObject viewMore(Map<String, String> params) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject channel = channel(params);
		if (!channel.getString("menu_type").isEmpty()) {
			for (JSONObject row : feed(channel)) {
				if (row.getString("sub_menu").equals(params.get("sub_menu"))) {
					rows.add(row);
				}
			}
		}
		return Table.page(Backend.ok(), "more_list", rows, params.get("index"), PER_PAGE);
	}

	/** The next airing after now of a weekly programme: air_weekday 1 (Monday) to 7, air_time. */
	static Date nextAiring(JSONObject tab) {
		String[] time = tab.getString("air_time").split(":");
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		at.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		while (at.get(Calendar.DAY_OF_WEEK) != tab.getIntValue("air_weekday") % 7 + 1
				|| !at.getTime().after(new Date())) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		return at.getTime();
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Books (status 0) or cancels (status 1) the user's reminder of the programme's next airing. */
	private JSONObject book(Map<String, String> params) {
		int user = num(params.get("user_id"));
		int program = num(params.get("program_id"));
		JSONObject tab = null;
		for (JSONObject row : backend.table("home_tabs", "sub_menu_id").where(row -> row.getIntValue("program_id") == program)) {
			tab = row;
		}
		if (user == 0 || backend.users().get(user) == null) {
			return Backend.fail("请先登录");
		}
		if (tab == null) {
			return Backend.fail("节目不存在");
		}
		Table books = backend.table("program_books", "id");
		List<JSONObject> mine = books.where(row -> row.getIntValue("user_id") == user
				&& row.getIntValue("program_id") == program);
		if (num(params.get("status")) == 1) {
			for (JSONObject row : mine) {
				books.remove(row.getIntValue("id"));
			}
			return Backend.ok();
		}
		if (nextAiring(tab).getTime() < System.currentTimeMillis() + 5 * 60 * 1000) {
			return Backend.fail("预约时间已过");
		}
		if (mine.isEmpty()) {
			JSONObject row = new JSONObject();
			row.put("user_id", user);
			row.put("program_id", program);
			books.add(row);
		}
		return Backend.ok();
	}
}
