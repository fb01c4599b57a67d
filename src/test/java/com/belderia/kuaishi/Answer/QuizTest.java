/*
 * Drives the dance-knowledge quiz through its screens under Robolectric. Helpers reach the intro
 * from the recommend feed or the activities list. They start the quiz once its four choices are
 * drawn, then answer each question right, wrong or by letting its timer run out. The right choice
 * is looked up by the question's text in the server replacement's quiz_questions table, and
 * results() reads back what the app stored in quiz_results for a user. Tests then check the counts
 * and rate on the quiz and result screens, the prizes, the ranking and player pages, and the login
 * checks.
 */
package com.belderia.kuaishi.Answer;

import static com.privelix.entertainmentassistant.dance.PollsTest.fromActivities;
import static com.privelix.entertainmentassistant.dance.PollsTest.fromRecommend;
import static com.privelix.entertainmentassistant.dance.PollsTest.newUser;
import static com.privelix.entertainmentassistant.dance.PollsTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.dance.PollsTest;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

/** The quiz, its timed questions, result and ranking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest {

	/** 推荐 → the quiz row (media type 11). */
	static Activity intro(Activity main) throws Exception {
		Activity intro = fromRecommend(main, "【活动•答题】舞蹈知识答题", "【活动•答题】舞蹈知识答题");
		// Fails unless the opened screen shows the quiz's lottery rule, so a wrong feed row is
		// caught here.
		see(intro, "答对全部题目即可参与抽奖。");
		return intro;
	}

	static Activity intro() throws Exception {
		// Starts the app from its launcher and reaches the quiz through the main screen's
		// recommend feed.
		Activity intro = intro(AppHost.startMain());
		see(intro, "答对全部题目即可参与抽奖。");
		return intro;
	}

	/**
	 * Returns only once the answer list holds exactly four rows, so callers can read every choice
	 * of the first question.
	 */
	public static Activity quiz(Activity intro) throws Exception {
		AppHost.tap(intro, "开始答题");
		Activity quiz = AppHost.next(intro);
		AppHost.await(() -> ((ListView) quiz.findViewById(R.id.list_answer)).getChildCount() == 4);
		return quiz;
	}

	/** A tap on a text inside a clickable row lands on the row. */
	static void press(Activity activity, String text) {
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		// Climbs from the TextView to the nearest clickable ancestor, because the text inside a
		// row does not take the click itself.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Answers the question shown, rightly (the choice that is its choose_a) or not; null lets it time out. */
	static void answer(Activity quiz, Boolean right) throws Exception {
		if (right == null) {
			// Sixteen seconds of app clock outlast the question's timer, so the question is scored
			// as wrong; the hiding test below uses the same span.
			AppHost.idleFor(16);
		} else {
			String question = text(quiz, R.id.text_question);
			// The quiz_questions row whose text matches the screen gives choose_a, which this
			// helper treats as the right choice.
			String a = AppHost.server().table("quiz_questions", "question_id")
					.where(q -> q.getString("question").equals(question)).get(0).getString("choose_a");
			ListView list = (ListView) quiz.findViewById(R.id.list_answer);
			for (int i = 0; i < 4; i++) {
				View row = list.getChildAt(i);
				// Picks the first row whose name equals choose_a when right is true, or the first
				// that differs when false; e.g. with choose_a in row 0 and right false, row 1 is
				// clicked.
				if (a.equals(((TextView) row.findViewById(R.id.text_name)).getText().toString()) == right) {
					list.performItemClick(row, i, i);
					break;
				}
			}
			// Submitting scores the selected row; the timed test shows that a submit with nothing
			// selected is refused.
			AppHost.tap(quiz, "提交");
		}
		// A scored question that is not the last offers 下一题; the 200 ms let the next question draw
		// before the caller reads it.
		if (AppHost.texts(quiz).contains("下一题")) {
			AppHost.tap(quiz, "下一题");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		} else if (right == null) {
			// A timed-out last question leaves no next button, so 提交 is pressed to reach the
			// result; an answered last question already moved on through its own submit.
			AppHost.tap(quiz, "提交");
		}
	}

	static List<JSONObject> results(JSONObject user) throws Exception {
		// Filters quiz_results by user_id; the tests read row 0 after a single run of the quiz.
		return AppHost.server().table("quiz_results", "id").where(r -> r.getIntValue("user_id") == user.getIntValue("user_id"));
	}

	@Test
	public void quizIntroShowsPrizes() throws Exception {
		newUser(0);
		Activity main = AppHost.startMain();
		Activity intro = intro(main);
		// One second lets the prize list fill before its names are looked for.
		AppHost.idleFor(1);
		assertTrue(AppHost.texts(intro).containsAll(List.of("舞蹈周边抱枕", "演唱会门票")));
		// Opened from the 活动 list too.
		see(fromActivities(main, "舞蹈知识答题"), "答对全部题目即可参与抽奖。");
	}

	@Test
	public void timedQuizScoresAnswersAndTimeouts() throws Exception {
		JSONObject user = newUser(0);
		Activity quiz = quiz(intro());
		assertEquals("1/3", text(quiz, R.id.text_question_id));
		// A submit with no choice selected only toasts and is not scored.
		AppHost.tap(quiz, "提交");
		assertEquals("请答题后再提交", PollsTest.toast());
		answer(quiz, true);
		assertEquals("题数 ：2/3", text(quiz, R.id.text_question_id));
		answer(quiz, false);
		// Right, wrong, then timeout give one right and two wrong, because a timeout counts as
		// wrong; 1 of 3 makes the 33% asserted below.
		answer(quiz, null);
		assertEquals("1", text(quiz, R.id.text_right));
		assertEquals("2", text(quiz, R.id.text_wrong));
		Activity result = AppHost.next(quiz);
		see(result, "这次没有获得奖品，再接再厉");
		assertEquals("1", text(result, R.id.text_right));
		assertEquals("2", text(result, R.id.text_wrong));
		assertEquals("正确率：33%", text(result, R.id.text_rightrate));
		// Only the id of the question answered right is stored, not those answered wrong or timed
		// out.
		assertEquals(List.of(801), results(user).get(0).getJSONArray("right_question_id").toJavaList(Integer.class));
	}

	@Test
	public void resultShowsPrizesWon() throws Exception {
		JSONObject user = newUser(0);
		Activity quiz = quiz(intro());
		answer(quiz, true);
		answer(quiz, true);
		answer(quiz, true);
		// With every answer right, the last submit itself opened the result screen.
		Activity result = AppHost.next(quiz);
		see(result, "恭喜获得以下奖品");
		see(result, user.getString("nickname"));
		AppHost.idleFor(1);
		assertTrue(AppHost.texts(result).containsAll(List.of("舞蹈周边抱枕", "演唱会门票")));
		// All three right question ids are stored.
		assertEquals(3, results(user).get(0).getJSONArray("right_question_id").size());
		// From the result to the ranking, where this player now stands.
		press(result, "答题排行榜");
		Activity ranking = AppHost.next(result);
		see(ranking, "累计答对题数:3道");
		// Only the prefix is checked; the rank number itself is not.
		assertTrue(text(ranking, R.id.text_rank).startsWith("排名:第"));
	}

	@Test
	public void rankingOpensAPlayersPage() throws Exception {
		newUser(0);
		Activity intro = intro();
		press(intro, "答题排行榜");
		Activity ranking = AppHost.next(intro);
		// A user with no answers is not ranked, while the ranking still lists seeded players such
		// as 丽丽.
		see(ranking, "你尚未上榜");
		see(ranking, "丽丽");
		// The avatar sits in the same row as the name, so it is found through the name's parent.
		View row = AppHost.withText(ranking.getWindow().getDecorView(), "丽丽");
		((View) row.getParent()).findViewById(R.id.image_name).performClick();
		// Tapping the avatar asks for that player's page, with type others and the player's id as
		// query_id.
		Intent page = shadowOf(ranking).getNextStartedActivity();
		assertEquals(MyNewsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("others", page.getExtras().getString("type"));
		assertEquals(2, page.getExtras().getInt("query_id"));
	}

	@Test
	public void quizNeedsLoginAndHidingDoesNotEndAQuestion() throws Exception {
		newUser(0);
		Activity intro = intro();
		// Logged out on the intro (the feed's row itself asks for a login first).
		AppHost.loginAs(0);
		// With user_id 0 stored, both the start button and the ranking open the login screen
		// instead.
		AppHost.tap(intro, "开始答题");
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		press(intro, "答题排行榜");
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		newUser(0);
		Activity quiz = quiz(intro);
		// Home or screen off mid-question, back within 15 s: the question is still open, and times out once.
		quiz.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
		// Three seconds pass while the window is gone, and the question is not scored meanwhile.
		AppHost.idleFor(3);
		quiz.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals("0", text(quiz, R.id.text_wrong));
		assertEquals(View.GONE, quiz.findViewById(R.id.text_timeout).getVisibility());
		// Sixteen more seconds run the timer out; it is scored once, so wrong reaches 1, not 2.
		AppHost.idleFor(16);
		assertEquals("1", text(quiz, R.id.text_wrong));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.text_timeout).getVisibility());
	}

	@Test
	public void lastAnswerGivenLoggedOutIsPassedOnOnceAfterLogin() throws Exception {
		JSONObject user = newUser(0);
		Activity quiz = quiz(intro());
		answer(quiz, true);
		answer(quiz, true);
		// Logged out meanwhile: submitting the last answer asks for a login first.
		AppHost.loginAs(0);
		// answer() submits the third and last answer; with no user stored that submit opens the
		// login screen.
		answer(quiz, true);
		assertEquals(LoginActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		// Back from the login, one press on the submit button still shown passes the results on, each answer once.
		AppHost.loginAs(user.getIntValue("user_id"));
		// No 下一题 appeared, so 提交 is still on screen; pressing it after the login opens the result.
		AppHost.tap(quiz, "提交");
		Activity result = AppHost.next(quiz);
		assertEquals(AnswerResultActivity.class, result.getClass());
		see(result, "恭喜获得以下奖品");
		assertEquals("3", text(result, R.id.text_right));
		// Three ids, so no answer was stored twice.
		assertEquals(3, results(user).get(0).getJSONArray("right_question_id").size());
	}
}
