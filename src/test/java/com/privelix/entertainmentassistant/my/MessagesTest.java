/*
 * Exercises the inbox, starting a private message, and the Chat4Star chat screen, both one to one
 * and in a paid star room, against the Backend server's messages, users and chatroom_members
 * tables. Tests add rows straight into the server's tables and open screens through the 我 tab or
 * the home feed's star row. They then wait with AppHost.await until the screen or the stored row
 * shows the expected state. Chat screens are built with Robolectric controllers kept in a list, so
 * the After hook can let late answers arrive and then close each one through its lifecycle.
 */
package com.privelix.entertainmentassistant.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;

import stubs.server.Table;

/** The inbox, starting a private message, one to one and room chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessagesTest {

	/**
	 * Every chat opened through chat() is added here in order, so leaveChats can close them all
	 * and a test can reach the last one's controller.
	 */
	private final List<ActivityController<Chat4Star>> chats = new java.util.ArrayList<ActivityController<Chat4Star>>();

	/** Opens a chat screen; it is closed when the test ends, as a person leaves it. */
	private Chat4Star chat(android.content.Intent intent) {
		// setup takes the chat through create, start and resume with the given intent, as a
		// started screen would.
		ActivityController<Chat4Star> controller = Robolectric.buildActivity(Chat4Star.class, intent).setup();
		chats.add(controller);
		return controller.get();
	}

	@After
	public void leaveChats() throws InterruptedException {
		// Answers still on their way arrive first.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			AppHost.idleFor(0);
		}
		for (ActivityController<Chat4Star> controller : chats) {
			// Each chat goes through pause, stop and destroy in order, so its own leaving code
			// runs as when a person leaves it.
			controller.pause().stop().destroy();
		}
	}

	/** Taps what shows this text as a person would: its row, or the nearest clickable parent. */
	public static void press(Activity activity, String text) {
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		// A missing text fails with the texts the screen does show, which points at a wrong or
		// late label.
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + AppHost.texts(activity));
		}
		// Climbs until a view has a click listener or sits directly in an AdapterView. A list row
		// is then tapped through the list's item click, since the row itself needs no listener.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// The row's position comes from the list, and performItemClick passes it with its item
			// id, as a real tap on the row would.
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		AppHost.idleFor(0);
	}

	static Table messages() {
		try {
			// The checked IOException becomes an AssertionError so the helper can be used inside
			// lambdas.
			return AppHost.server().table("messages", "message_id");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A private message as the other person's phone sends it. */
	static JSONObject privateMessage(int from, int to, String text) throws Exception {
		// send_id and user_id are both the sender and received_id is the recipient. name is the
		// sender's nickname on the server, and context holds the text. Tests keep the row that add
		// returns and poll its is_read.
		JSONObject message = new JSONObject();
		message.put("kind", "private");
		message.put("send_id", from);
		message.put("user_id", from);
		message.put("received_id", to);
		message.put("name", AppHost.server().users().get(from).getString("nickname"));
		message.put("context", text);
		message.put("create_time", "2026-12-05 10:00:00");
		return messages().add(message);
	}

	/** 我 → 我的信息 → 发消息 → the person among my contacts → the chat with them. */
	private Chat4Star chatWith(int user, String name) throws Exception {
		// Starts as this user, opens 我的信息 and then 发消息, and waits for the contact's name before
		// tapping it. The chat is built through chat(), so the After hook closes it.
		Activity main = me(user);
		press(main, "我的信息");
		Activity inbox = AppHost.next(main);
		inbox.findViewById(R.id.btn_sendmessage_mymessage).performClick();
		Activity contacts = AppHost.next(inbox);
		AppHost.await(() -> AppHost.texts(contacts).contains(name));
		press(contacts, name);
		return chat(shadowOf(contacts).getNextStartedActivity());
	}

	/**
	 * The exact text of the home feed's star-chat row, used both to wait for it and to tap it.
	 */
	static final String STAR_ROW = "【推荐•明星聊天】与明星面对面";

	/** The home feed's star-chat row (media type 9) → the star room's page. */
	static Activity starPage(Activity main) throws Exception {
		// Waits for the row before tapping, then for the tap to start an activity before taking
		// it, and checks that it is StarsChatActivity.
		AppHost.await(() -> AppHost.withText(main.getWindow().getDecorView(), STAR_ROW) != null);
		press(main, STAR_ROW);
		AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity page = AppHost.next(main);
		assertEquals(StarsChatActivity.class, page.getClass());
		return page;
	}

	/**
	 * The same steps as MeTest.meTab, returning a plain Activity.
	 */
	static Activity me(int user) throws Exception {
		AppHost.loginAs(user);
		Activity main = AppHost.startMain();
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		return main;
	}

	@Test
	public void inboxWithBadgesAndReadMarks() throws Exception {
		// System.nanoTime makes each text unique, so the waits cannot match rows left by other
		// tests on the same server.
		JSONObject from = privateMessage(2, 3, "周末一起去看比赛吗" + System.nanoTime());
		JSONObject notice = new JSONObject();
		notice.put("kind", "notice");
		notice.put("user_id", 3);
		notice.put("context", "您的帖子被设为精华" + System.nanoTime());
		notice.put("create_time", "2026-12-05 11:00:00");
		messages().add(notice);
		Activity main = me(3);
		// The 我 tab shows the unread count the server keeps.
		TextView badge = (TextView) main.findViewById(R.id.tab_my_badge);
		AppHost.await(() -> badge.getVisibility() == View.VISIBLE);
		// At least 2, from the private message and the notice added above; other unread rows for
		// user 3 can raise it.
		assertTrue(Integer.parseInt(badge.getText().toString()) >= 2);
		press(main, "我的信息");
		Activity inbox = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(inbox).contains(from.getString("context")));
		assertTrue(AppHost.texts(inbox).contains("丽丽"));
		// The notices tab's new-message dot shows before that tab is opened.
		AppHost.await(() -> inbox.findViewById(R.id.img_newmessage_systemnotifymessages_my).getVisibility() == View.VISIBLE);
		// The notices tab: showing a notice marks it read; tapping it opens it in full.
		inbox.findViewById(R.id.radio_systemnotify_message_mymessage_my).performClick();
		AppHost.await(() -> AppHost.texts(inbox).contains(notice.getString("context")));
		// The row returned by add is polled until its is_read becomes 1.
		AppHost.await(() -> notice.getIntValue("is_read") == 1);
		press(inbox, notice.getString("context"));
		Activity detail = AppHost.next(inbox);
		assertTrue(AppHost.texts(detail).contains(notice.getString("context")));
		assertTrue(AppHost.texts(detail).contains("系统信息"));
		// The dialog row opens the chat, which reports the message read.
		inbox.findViewById(R.id.radio_privatemessages_message_mymessage_my).performClick();
		AppHost.await(() -> AppHost.texts(inbox).contains(from.getString("context")));
		press(inbox, from.getString("context"));
		// The chat is built from the intent the row's tap started, through chat(), so it is closed
		// after the test.
		Activity chat = chat(shadowOf(inbox).getNextStartedActivity());
		AppHost.await(() -> from.getIntValue("is_read") == 1);
		assertTrue(AppHost.texts(chat).contains(from.getString("context")));
	}

	/** A long notice folds to three lines with a pull control that opens that row alone. */
	@Test
	public void longNoticesFoldAndOpenRowByRow() throws Exception {
		// A new user, so the two notices added below are the rows at positions 0 and 1 of the
		// list.
		int id = com.privelix.entertainmentassistant.dance.PollsTest.newUser(0).getIntValue("user_id");
		for (int i = 0; i < 2; i++) {
			JSONObject notice = new JSONObject();
			notice.put("kind", "notice");
			notice.put("user_id", id);
			// Each notice has five lines, more than the three a folded row shows.
			notice.put("context", "活动通知" + i + "\n时间：周六晚八点\n地点：一号演播厅\n请提前入场\n谢谢配合");
			notice.put("create_time", "2026-12-05 11:00:00");
			messages().add(notice);
		}
		Activity main = me(id);
		press(main, "我的信息");
		Activity inbox = AppHost.next(main);
		inbox.findViewById(R.id.radio_systemnotify_message_mymessage_my).performClick();
		// Waits until the first row exists and its pull control is visible; the row can be null
		// while the list is still empty.
		AppHost.await(() -> {
			View row = ((android.widget.ListView) inbox.findViewById(R.id.list_messages_my)).getChildAt(0);
			View pull = row == null ? null : row.findViewById(R.id.rl_my_systemmessage_pull);
			return pull != null && pull.getVisibility() == View.VISIBLE;
		});
		android.widget.ListView list = (android.widget.ListView) inbox.findViewById(R.id.list_messages_my);
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.text_my_systemmessage_content);
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.text_my_systemmessage_content);
		assertEquals(3, first.getMaxLines());
		// Row 0 is opened, then row 1; each content view ends with more than three lines.
		list.getChildAt(0).findViewById(R.id.rl_my_systemmessage_pull).performClick();
		list.getChildAt(1).findViewById(R.id.rl_my_systemmessage_pull).performClick();
		assertTrue(first.getMaxLines() > 3);
		assertTrue(second.getMaxLines() > 3);
	}

	@Test
	public void startAPrivateMessageBySearch() throws Exception {
		Activity main = me(1);
		press(main, "我的信息");
		Activity inbox = AppHost.next(main);
		inbox.findViewById(R.id.btn_sendmessage_mymessage).performClick();
		Activity contacts = AppHost.next(inbox);
		AppHost.tap(contacts, "搜索");
		// An empty search is refused with a toast.
		assertEquals("请输入正确内容！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) contacts.findViewById(R.id.edit_search_concern)).setText("大伟");
		AppHost.tap(contacts, "搜索");
		Activity found = AppHost.next(contacts);
		// Waits for 周末追剧 to appear on the results screen before 大伟 is tapped.
		AppHost.await(() -> AppHost.texts(found).contains("周末追剧"));
		press(found, "大伟");
		Activity chat = chat(shadowOf(found).getNextStartedActivity());
		assertEquals(Chat4Star.class, chat.getClass());
		assertTrue(AppHost.texts(chat).contains("大伟"));
	}

	/** Turning the device keeps one tab in my messages. */
	@Test
	public void messagesShownOnceAfterTurningTheDevice() throws Exception {
		Activity main = me(3);
		press(main, "我的信息");
		// The inbox gets its own controller from the started intent, so recreate can rebuild it as
		// a device turn does.
		org.robolectric.android.controller.ActivityController<MyMessageActivity> inbox = org.robolectric.Robolectric
				.buildActivity(MyMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AppHost.settle();
		inbox.recreate();
		AppHost.settle();
		android.view.ViewGroup container = (android.view.ViewGroup) inbox.get()
				.findViewById(R.id.fragment_container_mymessage);
		// After recreate the fragment container must hold one child; a fragment added again on the
		// rebuild would make it 2.
		assertEquals(1, container.getChildCount());
		// This controller is not in chats, so it is closed here.
		inbox.pause().stop().destroy();
	}

	/** One to one: an empty conversation polls, receives once, sends, and keeps its history. */
	@Test
	public void chatOneToOne() throws Exception {
		int me = 1, other = 2;
		Chat4Star chat = chatWith(me, "丽丽");
		// One idle round lets the empty conversation's first poll run before the incoming message
		// exists.
		AppHost.idleFor(1);
		String hello = "在吗？" + System.nanoTime();
		JSONObject incoming = privateMessage(other, me, hello);
		// idleFor(5) lets the chat's polling pick up the new row.
		AppHost.idleFor(5);
		AppHost.await(() -> AppHost.texts(chat).contains(hello));
		String reply = "在的，" + System.nanoTime();
		((EditText) chat.findViewById(R.id.edittext_sendmessage_chat)).setText(reply);
		chat.findViewById(R.id.btn_sendmessage_chat).performClick();
		// The reply is stored exactly once, and the input box is cleared after sending.
		AppHost.await(() -> messages().where(row -> reply.equals(row.getString("context"))).size() == 1);
		AppHost.await(() -> ((EditText) chat.findViewById(R.id.edittext_sendmessage_chat)).length() == 0);
		assertTrue(AppHost.texts(chat).contains(reply));
		List<JSONObject> stored = messages().where(row -> reply.equals(row.getString("context")));
		// The stored reply goes to the other user, 2.
		assertEquals(other, stored.get(0).getIntValue("received_id"));
		// Later polls deliver nothing twice; what was shown is reported read.
		AppHost.idleFor(6);
		AppHost.await(() -> incoming.getIntValue("is_read") == 1);
		// A count of exactly one shows that later polls did not add hello again.
		assertEquals(1, AppHost.texts(chat).stream().filter(hello::equals).count());
		// The other side's history holds both, oldest first.
		Chat4Star theirs = chatWith(other, "小明");
		AppHost.await(() -> AppHost.texts(theirs).contains(reply));
		List<String> texts = AppHost.texts(theirs);
		assertTrue(texts.indexOf(hello) < texts.indexOf(reply));
	}

	/** Back in the chat from another screen, new messages arrive again. */
	@Test
	public void chatPollsAgainAfterAnotherScreen() throws Exception {
		Chat4Star chat = chatWith(1, "丽丽");
		AppHost.idleFor(1);
		// The last chat goes through pause, stop, restart and resume, as leaving for another
		// screen and coming back does. The message is added only after that, so seeing it shows
		// polling works after the return.
		chats.get(chats.size() - 1).pause().stop().restart().resume();
		String hello = "回来了吗？" + System.nanoTime();
		privateMessage(2, 1, hello);
		AppHost.idleFor(5);
		AppHost.await(() -> AppHost.texts(chat).contains(hello));
	}

	/** A star room: intro page, paid join, upper and lower lists, voice rule, members, @, leaving. */
	@Test
	public void starRoom() throws Exception {
		// The record and its bean count are read before joining; the same object is read again
		// afterwards to see the charge.
		JSONObject user = AppHost.server().users().get(1);
		int beans = user.getIntValue("happy_beans");
		AppHost.loginAs(1);
		Activity page = starPage(AppHost.startMain());
		AppHost.await(() -> AppHost.texts(page).contains("明星丽丽每周五晚上和大家聊天"));
		assertTrue(AppHost.texts(page).contains("2/50"));
		page.findViewById(R.id.button_join_chats).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm dialog's positive button pays and joins.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The room opens a second after the deduction notice.
		AppHost.await(() -> {
			// Time is moved on inside the condition until the room's start shows up.
			AppHost.idleFor(1);
			return shadowOf(page).peekNextStartedActivity() != null;
		});
		// Joining costs 10 beans.
		assertEquals(beans - 10, user.getIntValue("happy_beans"));
		Chat4Star room = chat(shadowOf(page).getNextStartedActivity());
		AppHost.await(() -> AppHost.texts(room).contains("丽丽你好！"));
		assertTrue(AppHost.texts(room).contains("大家好，我是丽丽！"));
		String text = "丽丽我来了" + System.nanoTime();
		((EditText) room.findViewById(R.id.edittext_sendmessage_chat)).setText(text);
		room.findViewById(R.id.btn_sendmessage_chat).performClick();
		// The message is stored with chatroom_id 11 and is_display_top 1; 11 is the room whose
		// membership is checked at the end.
		AppHost.await(() -> messages().where(row -> text.equals(row.getString("context"))
				&& row.getIntValue("chatroom_id") == 11 && row.getIntValue("is_display_top") == 1).size() == 1);
		AppHost.await(() -> ((EditText) room.findViewById(R.id.edittext_sendmessage_chat)).length() == 0);
		assertTrue(AppHost.texts(room).contains(text));
		// Members, then leaving.
		room.findViewById(R.id.right).performClick();
		AppHost.idleFor(0);
		// Click is called directly with a View whose getId returns the popup's top item id, which
		// opens the members screen. The bottom item id below leaves the room.
		room.Click(new View(room) {
			@Override
			public int getId() {
				return R.id.ll_pop_menu_top;
			}
		});
		Activity members = AppHost.next(room);
		AppHost.await(() -> AppHost.texts(members).contains("大伟"));
		assertTrue(AppHost.texts(members).toString(), AppHost.texts(members).contains("小明"));
		// Typing @ opens the members to pick from; the picked name goes in after it.
		EditText edit = (EditText) room.findViewById(R.id.edittext_sendmessage_chat);
		// With the input focused, typing @ starts the member picker for a result.
		edit.requestFocus();
		edit.append("@");
		android.content.Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		Activity picker = AppHost.start(pick);
		AppHost.await(() -> AppHost.texts(picker).contains("大伟"));
		press(picker, "大伟");
		// The picker was started separately through AppHost.start, so its result code and intent
		// are handed back to the room here.
		shadowOf(room).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The picked name follows the @, making the input exactly @大伟.
		assertEquals("@大伟", edit.getText().toString());
		room.Click(new View(room) {
			@Override
			public int getId() {
				return R.id.ll_pop_menu_bottom;
			}
		});
		// Leaving finishes the room, and the server removes user 1's chatroom_members row for room
		// 11.
		assertTrue(room.isFinishing());
		Table joined = AppHost.server().table("chatroom_members", "id");
		AppHost.await(() -> joined.where(row -> row.getIntValue("chatroom_id") == 11
				&& row.getIntValue("user_id") == 1).isEmpty());
	}

	/** A picture from the gallery and a recorded voice message, each uploaded, then sent. */
	@Test
	public void chatPictureAndVoice() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Chat4Star chat = chatWith(3, "小明");
		AppHost.idleFor(1);
		chat.findViewById(R.id.btn_img_sendmessage_chat).performClick();
		android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		android.content.Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
		// A temp copy of the server's sample picture is returned as the gallery's answer through a
		// file uri.
		java.io.File photo = java.io.File.createTempFile("photo", ".png");
		java.nio.file.Files.copy(new java.io.File(stubs.server.Backend.home, "files/pic/media.png").toPath(),
				photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		// The picture is stored from user 3 to user 1 with a pic_path under /upload/chat/;
		// String.valueOf turns a missing path into "null", so startsWith does not throw.
		AppHost.await(() -> !messages().where(row -> row.getIntValue("send_id") == 3 && row.getIntValue("received_id") == 1
				&& String.valueOf(row.getString("pic_path")).startsWith("/upload/chat/")).isEmpty());
		android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.bottom_chart4star_listView);
		// The list then holds exactly that one message.
		AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Voice: hold the record button over one second, release on the input bar.
		chat.findViewById(R.id.btn_voice_sendmessage_chat).performClick();
		View record = chat.findViewById(R.id.btn_record_sendmessage_chat);
		int[] at = new int[2];
		record.getLocationInWindow(at);
		// The down touch lands 5 pixels inside the record button's window position.
		record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// The microphone's file.
		String recorded = org.robolectric.util.ReflectionHelpers.getField(chat, "sd_voice_path");
		java.nio.file.Files.write(new java.io.File(recorded).toPath(), "#!AMR\n".getBytes());
		// Sleeping 1100 ms and giving the up event a time of 1100 keep the press over one second;
		// the server then stores voice_seconds 1 and the chat shows 1".
		Thread.sleep(1100);
		record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1100, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		AppHost.await(() -> !messages().where(row -> row.getIntValue("send_id") == 3 && row.getIntValue("received_id") == 1
				&& String.valueOf(row.getString("voice_path")).startsWith("/upload/voice/") && row.getIntValue("voice_seconds") == 1).isEmpty());
		AppHost.await(() -> AppHost.texts(chat).contains("1\""));
	}

	/** Joining a paid room: logged out goes to the login screen; too few beans is refused. */
	@Test
	public void joiningAPaidRoomNeedsLoginAndBeans() throws Exception {
		// Logged out, the join button starts LoginActivity.
		AppHost.loginAs(0);
		Activity main = AppHost.startMain();
		Activity page = starPage(main);
		AppHost.await(() -> AppHost.texts(page).contains("明星丽丽每周五晚上和大家聊天"));
		page.findViewById(R.id.button_join_chats).performClick();
		assertEquals(com.privelix.entertainmentassistant.user.LoginActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// A copy of user 3 with 5 beans and a new id, fewer than the 10 a join costs in starRoom.
		JSONObject poor = new JSONObject();
		poor.putAll(AppHost.server().users().get(3));
		poor.remove("user_id");
		poor.put("happy_beans", 5);
		int id = AppHost.server().users().add(poor).getIntValue("user_id");
		AppHost.loginAs(id);
		// The same main screen opens the star page again, now as the user with few beans.
		Activity again = starPage(main);
		AppHost.await(() -> AppHost.texts(again).contains("明星丽丽每周五晚上和大家聊天"));
		again.findViewById(R.id.button_join_chats).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.await(() -> "娱乐豆不足".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The refusal leaves the beans at 5, and no membership row exists for the new user.
		assertEquals(5, poor.getIntValue("happy_beans"));
		assertTrue(AppHost.server().table("chatroom_members", "id").where(row -> row.getIntValue("user_id") == id).isEmpty());
	}

	/** Voice needs the room's level: a low user is told which one (the title the join answered). */
	@Test
	public void voiceRefusedBelowTheRoomsLevel() throws Exception {
		AppHost.loginAs(3);
		Activity page = starPage(AppHost.startMain());
		AppHost.await(() -> AppHost.texts(page).contains("明星丽丽每周五晚上和大家聊天"));
		page.findViewById(R.id.button_join_chats).performClick();
		// No confirm dialog is answered for this join; the test waits directly for the room to
		// start.
		AppHost.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Chat4Star room = chat(shadowOf(page).getNextStartedActivity());
		room.findViewById(R.id.btn_voice_sendmessage_chat).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		assertNotNull(remind);
		TextView content = (TextView) remind.findViewById(R.id.text_content_dialog_remind_chatroom);
		// The remind dialog names the required title and score, 舞林达人 and 200.
		assertEquals("需要达到舞林达人/200积分才能使用语音功能。", content.getText().toString());
	}
}
