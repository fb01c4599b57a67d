// Part of the backend stand-in (see Backend): polls, contests, competitors and beans.
package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Polls {

	/** The wire's date format; stored dates compare as text. */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static int num(Map<String, String> params, String key) {
		String value = params.get(key);
		try {
			return value == null ? 0 : (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Polls(final Backend backend) {
		final Table media = backend.table("media", "media_id");
		final Table polls = backend.table("polls", "media_id");
		final Table pollVotes = backend.table("poll_votes", "id");
		final Table contests = backend.table("subject_votes", "subjectVoteId");
		final Table competitors = backend.table("competitors", "competitorId");
		final Table contestVotes = backend.table("contest_votes", "id");

		// A poll: its options with their counts, and whether this user may still vote.
		backend.on("/main", "view_detail", 4, params -> {
			JSONObject poll = polls.get(num(params, "media_id"));
			JSONObject item = media.get(num(params, "media_id"));
			if (poll == null || item == null) {
				JSONObject json = Backend.fail("投票不存在");
				json.put("vote_options", new JSONArray());
				return json;
			}
			int userId = num(params, "user_id");
			List<JSONObject> votes = pollVotes.where(v -> v.getIntValue("media_id") == poll.getIntValue("media_id"));
			JSONArray options = new JSONArray();
			for (Object o : poll.getJSONArray("options")) {
				JSONObject option = (JSONObject) ((JSONObject) o).clone();
				String index = option.getString("vote_option_index");
				option.put("vote_num", votes.stream().filter(v -> v.getJSONArray("vote_index").contains(index)).count());
				options.add(option);
			}
			JSONObject json = Backend.ok();
			json.put("media_id", poll.getIntValue("media_id"));
			json.put("title", item.getString("title"));
			json.put("content", item.getString("content"));
			json.put("link", poll.getString("link"));
			json.put("vote_options", options);
			json.put("partake_num", votes.size());
			json.put("ifpartake", poll.getString("end_time").compareTo(now()) < 0 ? 2
					: votes.stream().anyMatch(v -> v.getIntValue("user_id") == userId) ? 1 : 0);
			json.put("vote_type", poll.getIntValue("vote_type"));
			json.put("vote_limit", poll.getIntValue("vote_limit"));
			json.put("vote_type_desc", poll.getString("vote_type_desc"));
			json.put("share_web_url", poll.getString("share_web_url"));
			return json;
		});

		// Casting a poll vote: vote_index lists the chosen options as "1,3,".
		backend.on("/activity", "vote", params -> {
			JSONObject poll = polls.get(num(params, "media_id"));
			int userId = num(params, "user_id");
			Set<String> chosen = new HashSet<String>();
			for (String index : String.valueOf(params.get("vote_index")).split(",")) {
				if (!index.trim().isEmpty()) {
					chosen.add(index.trim());
				}
			}
			if (userId == 0 || backend.users().get(userId) == null) {
				return Backend.fail("请先登录");
			}
			if (poll == null) {
				return Backend.fail("投票不存在");
			}
			if (poll.getString("end_time").compareTo(now()) < 0) {
				return Backend.fail("投票已结束");
			}
			if (poll.getIntValue("vote_limit") == 0 && !pollVotes.where(v -> v.getIntValue("media_id")
					== poll.getIntValue("media_id") && v.getIntValue("user_id") == userId).isEmpty()) {
				return Backend.fail("你已经投过票了");
			}
			Set<String> known = new HashSet<String>();
			for (Object o : poll.getJSONArray("options")) {
				known.add(((JSONObject) o).getString("vote_option_index"));
			}
			if (chosen.isEmpty() || !known.containsAll(chosen)) {
				return Backend.fail("请选择投票选项");
			}
			if (chosen.size() > poll.getIntValue("vote_type")) {
				return Backend.fail("最多只能投" + poll.getIntValue("vote_type") + "票");
			}
			JSONObject vote = new JSONObject();
			vote.put("media_id", poll.getIntValue("media_id"));
			vote.put("user_id", userId);
			vote.put("vote_index", new JSONArray(new ArrayList<Object>(chosen)));
			vote.put("time", now());
			pollVotes.add(vote);
			return Backend.ok();
		});

		// A contest: its texts, the user's beans and the competitors in the asked order.
		backend.on("/subjectvote", "subject_vote_main", params -> {
			JSONObject contest = contests.get(num(params, "subjectVoteId"));
			if (contest == null) {
				return Backend.fail("活动不存在");
			}
			List<JSONObject> list = competitors.where(c -> c.getIntValue("subjectVoteId") == contest.getIntValue("subjectVoteId"));
			int rankingBy = num(params, "rankingBy");
			String dayAgo = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			Comparator<JSONObject> byVotes = Comparator.comparingInt(c -> -c.getIntValue("voteNum"));
			if (rankingBy == 1) {
				list.sort(Comparator.comparing((JSONObject c) -> c.getString("time")).reversed());
			} else if (rankingBy == 2) {
				// Heat: the votes of the last day.
				list.sort(Comparator.comparingLong((JSONObject c) -> -contestVotes.where(v -> v.getIntValue("competitorId")
						== c.getIntValue("competitorId") && v.getString("time").compareTo(dayAgo) > 0).size()).thenComparing(byVotes));
			} else {
				list.sort(byVotes);
			}
			JSONObject json = Backend.ok();
			for (String key : new String[] { "applyLink", "title", "description", "rule", "endTime", "deductBean" }) {
				json.put(key, contest.get(key));
			}
			json.put("bean", beans(backend, num(params, "myUserId")));
			json.put("competitorJson", cards(list));
			return json;
		});

		backend.on("/subjectvote", "view_ranking", params -> {
			List<JSONObject> list = competitors.where(c -> c.getIntValue("subjectVoteId") == num(params, "subjectVoteId"));
			list.sort(Comparator.comparingInt(c -> -c.getIntValue("voteNum")));
			JSONObject json = contests.get(num(params, "subjectVoteId")) == null ? Backend.fail("活动不存在") : Backend.ok();
			return Table.page(json, "competitorJson", cards(list), params.get("index"), 10);
		});

		// A vote for a competitor costs the contest's deductBean beans.
		backend.on("/subjectvote", "subject_vote_competitor", params -> {
			JSONObject competitor = competitors.get(num(params, "competitorId"));
			JSONObject contest = contests.get(num(params, "subjectVoteId"));
			JSONObject user = backend.users().get(num(params, "myUserId"));
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (competitor == null || contest == null
					|| competitor.getIntValue("subjectVoteId") != contest.getIntValue("subjectVoteId")) {
				return Backend.fail("选手不存在");
			}
			if (contest.getString("endTime").compareTo(now()) < 0) {
				return Backend.fail("投票已结束");
			}
			if (competitor.getIntValue("status") == 2) {
				return Backend.fail("该选手已被淘汰，不能投票");
			}
			int cost = contest.getIntValue("deductBean");
			if (user.getIntValue("happy_beans") < cost) {
				return Backend.fail("娱乐豆不足，请先充值");
			}
			user.put("happy_beans", user.getIntValue("happy_beans") - cost);
			competitor.put("voteNum", competitor.getIntValue("voteNum") + 1);
			JSONObject vote = new JSONObject();
			vote.put("competitorId", competitor.getIntValue("competitorId"));
			vote.put("user_id", user.getIntValue("user_id"));
			vote.put("time", now());
			contestVotes.add(vote);
			JSONObject json = Backend.ok();
			json.put("message", "投票成功，扣除" + cost + "娱乐豆");
			json.put("voteNum", competitor.getIntValue("voteNum"));
			json.put("competitorId", competitor.getIntValue("competitorId"));
			json.put("bean", user.getIntValue("happy_beans"));
			return json;
		});

		backend.on("/subjectvote", "view_competitor", params -> {
			JSONObject competitor = competitors.get(num(params, "competitorId"));
			JSONObject contest = contests.get(num(params, "subjectVoteId"));
			if (competitor == null || contest == null) {
				return Backend.fail("选手不存在");
			}
			JSONObject json = Backend.ok();
			for (String key : new String[] { "competitorId", "competitorUserId", "competitorName", "competitorPic", "info", "voteNum" }) {
				json.put(key, competitor.get(key));
			}
			json.put("rule", contest.getString("rule"));
			json.put("deductBean", contest.getIntValue("deductBean"));
			json.put("bean", beans(backend, num(params, "myUserId")));
			return json;
		});

		backend.on("/subjectvote", "edit_competitor", params -> {
			JSONObject competitor = competitors.get(num(params, "competitorId"));
			String info = params.get("info");
			if (competitor == null) {
				return Backend.fail("选手不存在");
			}
			if (info == null || info.trim().isEmpty()) {
				return Backend.fail("请填写选手介绍");
			}
			if (info.length() > 300) {
				return Backend.fail("介绍不能超过300字");
			}
			competitor.put("info", info);
			if (params.get("competitorPic") != null && !params.get("competitorPic").isEmpty()) {
				competitor.put("competitorPic", params.get("competitorPic"));
			}
			return Backend.ok();
		});

		// The bean packages; buying goes through the payment service, which adds nothing here.
		backend.on("/recharge", "good_list", params -> {
			JSONObject json = Backend.ok();
			json.put("goods_list", backend.seed.getJSONArray("goods"));
			json.put("bean", beans(backend, num(params, "myUserId")));
			return json;
		});
	}

	static int beans(Backend backend, int userId) {
		JSONObject user = backend.users().get(userId);
		return user == null ? 0 : user.getIntValue("happy_beans");
	}

	/** The competitors as the contest grid and the ranking read them. */
	static List<JSONObject> cards(List<JSONObject> list) {
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject c : list) {
			JSONObject card = new JSONObject(true);
			for (String key : new String[] { "competitorId", "competitorName", "competitorIcon", "voteNum", "status" }) {
				card.put(key, c.get(key));
			}
			cards.add(card);
		}
		return cards;
	}
}
