// Part of the backend stand-in (see Backend): the quiz.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Quiz {

	/** The question ids of an id list as the app sends it ("3,7"), absent = none. */
	static Set<Integer> ids(String text) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (String id : String.valueOf(text).split(",")) {
			if (id.trim().matches("\\d+")) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}

	Quiz(final Backend backend) {
		final Table media = backend.table("media", "media_id");
		final Table quizzes = backend.table("quizzes", "media_id");
		final Table questions = backend.table("quiz_questions", "question_id");
		final Table results = backend.table("quiz_results", "id");

		// The quiz intro with its prize list.
		backend.on("/main", "view_detail", 11, params -> {
			int mediaId = Polls.num(params, "media_id");
			JSONObject quiz = quizzes.get(mediaId);
			JSONObject item = media.get(mediaId);
			JSONObject json = quiz == null || item == null ? Backend.fail("答题不存在") : Backend.ok();
			json.put("media_id", mediaId);
			json.put("media_type", 11);
			json.put("user_id", Polls.num(params, "user_id"));
			json.put("title", item == null ? "" : item.getString("title"));
			json.put("content", item == null ? "" : item.getString("content"));
			json.put("link", quiz == null ? "" : quiz.getString("link"));
			json.put("share_web_url", quiz == null ? "" : quiz.getString("share_web_url"));
			json.put("is_praise", 0);
			json.put("is_favorite", 1);
			json.put("award_list", quiz == null ? new JSONArray() : quiz.getJSONArray("award_list"));
			return json;
		});

		// The questions; choose_a is the right answer, the app shuffles the choices.
		backend.on("/answer", "start_answer", params -> {
			int mediaId = Polls.num(params, "media_id");
			List<JSONObject> list = questions.where(q -> q.getIntValue("media_id") == mediaId);
			JSONObject json = quizzes.get(mediaId) == null || list.isEmpty() ? Backend.fail("答题不存在") : Backend.ok();
			json.put("more_list", list);
			return json;
		});

		// A finished quiz: the claimed right answers count only for this quiz's questions not also
		// claimed wrong; the prizes are those whose min_right the user reached.
		backend.on("/answer", "submit_answer", params -> {
			int mediaId = Polls.num(params, "media_id");
			JSONObject quiz = quizzes.get(mediaId);
			JSONObject user = backend.users().get(Polls.num(params, "user_id"));
			JSONObject json = user == null ? Backend.fail("请先登录") : quiz == null ? Backend.fail("答题不存在") : Backend.ok();
			json.put("more_list", new JSONArray());
			if (user == null || quiz == null) {
				return json;
			}
			Set<Integer> right = ids(params.get("right_question_id"));
			Set<Integer> wrong = ids(params.get("wrong_question_id"));
			right.removeAll(wrong);
			right.removeIf(id -> questions.get(id) == null || questions.get(id).getIntValue("media_id") != mediaId);
			JSONObject row = new JSONObject();
			row.put("user_id", user.getIntValue("user_id"));
			row.put("media_id", mediaId);
			row.put("right_question_id", new JSONArray(new ArrayList<Object>(right)));
			row.put("cost_time", Polls.num(params, "cost_time"));
			row.put("time", Polls.now());
			results.add(row);
			for (Object o : quiz.getJSONArray("award_list")) {
				if (((JSONObject) o).getIntValue("min_right") <= right.size()) {
					json.getJSONArray("more_list").add(o);
				}
			}
			json.put("user_icon", user.getString("icon"));
			json.put("user_nickname", user.getString("nickname"));
			return json;
		});

		// The leaderboard: each player's questions ever answered right, counted once.
		backend.on("/answer", "view_answer_rank", params -> {
			List<JSONObject> board = new ArrayList<JSONObject>();
			for (JSONObject user : backend.users().where(u -> true)) {
				Set<Object> right = new LinkedHashSet<Object>();
				for (JSONObject r : results.where(r -> r.getIntValue("user_id") == user.getIntValue("user_id"))) {
					right.addAll(r.getJSONArray("right_question_id"));
				}
				if (!right.isEmpty()) {
					JSONObject entry = new JSONObject(true);
					entry.put("user_id", user.getIntValue("user_id"));
					entry.put("nickname", user.getString("nickname"));
					entry.put("icon", user.getString("icon"));
					entry.put("total_right_count", right.size());
					board.add(entry);
				}
			}
			board.sort((a, b) -> b.getIntValue("total_right_count") - a.getIntValue("total_right_count"));
			int userId = Polls.num(params, "user_id");
			JSONObject me = backend.users().get(userId);
			JSONObject json = Backend.ok();
			json.put("my_user_id", userId);
			json.put("my_icon", me == null ? "" : me.getString("icon"));
			json.put("my_nickname", me == null ? "" : me.getString("nickname"));
			json.put("my_rank", 0);
			json.put("my_total_right_count", 0);
			for (int i = 0; i < board.size(); i++) {
				if (board.get(i).getIntValue("user_id") == userId) {
					json.put("my_rank", i + 1);
					json.put("my_total_right_count", board.get(i).getIntValue("total_right_count"));
				}
			}
			json.put("more_list", board.subList(0, Math.min(20, board.size())));
			return json;
		});
	}
}
