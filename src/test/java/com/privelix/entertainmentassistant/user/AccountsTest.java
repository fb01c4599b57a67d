/*
 * Tests the account flows from end to end: logging in, registering, creating the role, resetting
 * and changing the password, logging out, and the messages each form shows when it refuses.
 * Accounts and roles are separate server tables: newAccount adds an accounts row with password
 * 123456, and newRole a users row cloned from user 1 and tied to the account by username. Helpers
 * fill EditTexts by id, tap views by their text and read a form's tip line. Results are checked in
 * the server tables and in the user_data preferences, where user_id 0 means logged out. Names
 * carry System.nanoTime, so every account a test makes is new.
 */
package com.privelix.entertainmentassistant.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.MyDialogActivity;

import stubs.server.Table;

/** Log in, register, create the role, forgot and change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	// --- log in from a login-gated action, remember the password, continue there
	@Test
	public void logInAndContinueWhereAsked() throws Exception {
		// The nickname keeps only the last five digits of nanoTime, at most 99999.
		String name = newAccount("登录者" + System.nanoTime() % 100000);
		Activity main = me();
		main.findViewById(R.id.ll_mytiezi_my).performClick(); // 帖子: needs login
		Activity login = AppHost.next(main);
		logIn(login, name, "123456");
		// A successful login finishes the login screen and goes on to the gated screen, which main
		// must then have started.
		assertTrue(login.isFinishing());
		int id = role(name).getIntValue("user_id");
		assertEquals(id, prefs().getInt("user_id", 0));
		assertEquals(name, prefs().getString("username_save", ""));
		// The password is remembered in plain form, which the next login screen reads back into
		// its fields.
		assertEquals("123456", prefs().getString("password", ""));
		assertNotNull(started(main, "ManagementPostsActivity"));
		// Exactly one session row for this user shows one login was recorded on the server.
		assertEquals(1, table("sessions").where(s -> s.getIntValue("user_id") == id).size());
		// the next login screen (after 设置 → 账号登出) offers the remembered account
		Activity again = logOutAndLogin(main);
		// The login screen reached after logging out is filled from the remembered name and
		// password.
		assertEquals(name, text(again, R.id.username));
		assertEquals("123456", text(again, R.id.password));
	}

	// --- 我的动态 while logged out opens, after the login, the logged-in user's own page
	@Test
	public void myDynamicsAfterLogin() throws Exception {
		Activity main = me();
		click(main, "我的动态");
		// Logs in with a seeded account whose role the test expects to be user 2.
		logIn(AppHost.next(main), "lili@example.com", "123456");
		Intent news = started(main, "MyNewsActivity");
		assertEquals(2, news.getIntExtra("query_id", 0));
		// The started intent is opened by hand to check the page shows that user's own post.
		Activity page = AppHost.start(news);
		AppHost.await(() -> AppHost.texts(page).contains("今晚的舞林大会太精彩了！"));
	}

	// --- register an e-mail account, bound to its e-mail, then on to the role
	@Test
	public void registerAnAccount() throws Exception {
		String name = "reg" + System.nanoTime() + "@example.com";
		// The register screen is reached from the login screen, which itself comes from the Me
		// tab.
		Activity register = register(login(me()), name, "abc123", "abc123");
		Activity role = AppHost.next(register);
		assertEquals(UserImformation.class, role.getClass());
		JSONObject account = account(name);
		assertEquals("abc123", account.getString("password"));
		// The e-mail is bound after the account row exists, so it is awaited rather than checked
		// at once.
		AppHost.await(() -> name.equals(account.getString("email")));
		// The device's uuid must be the one the server gave the new account.
		assertEquals(account.getString("uuid"), prefs().getString("uuid", ""));
		AppHost.await(() -> name.equals(prefs().getString("useremail", "")));
	}

	// --- an account without a role logs in, creates the role, is logged in
	@Test
	public void createTheRoleOnLogin() throws Exception {
		// newAccount with null makes an account without a role, so logging in leads to the role
		// form.
		String name = newAccount(null);
		Activity login = login(me());
		logIn(login, name, "123456");
		Activity form = AppHost.next(login);
		assertEquals("创建角色", text(form, R.id.title));
		String nickname = "新角色" + System.nanoTime() % 100000;
		set(form, R.id.edt_nickname, nickname);
		form.findViewById(R.id.radiobutton_woman).performClick();
		form.findViewById(R.id.btn_finish).performClick();
		AppHost.await(form::isFinishing);
		JSONObject role = role(name);
		assertEquals(nickname, role.getString("nickname"));
		// Choosing the woman button gives sex 0 on the server.
		assertEquals(0, role.getIntValue("sex"));
		assertEquals(role.getIntValue("user_id"), prefs().getInt("user_id", 0));
		assertEquals(name, prefs().getString("username_save", "")); // what change password reads
		// The nickname is also cached in prefs under userid followed by the user id.
		assertEquals(nickname, prefs().getString("userid" + role.getIntValue("user_id"), ""));
		assertEquals(MyDialogActivity.class, AppHost.next(form).getClass()); // first login's tip
	}

	// --- reset a forgotten password by mail
	@Test
	public void resetForgottenPassword() throws Exception {
		String name = newAccount("忘记者" + System.nanoTime() % 100000);
		Activity login = login(me());
		// The forgotten-password screen reads the account's e-mail from its username field.
		click(login, "忘记密码？");
		Activity forget = AppHost.next(login);
		set(forget, R.id.username, name);
		click(forget, "发送");
		AppHost.await(forget::isFinishing);
		assertEquals(Activity_FoundPasswordSuccess.class, AppHost.next(forget).getClass());
		// One password_resets row for this e-mail shows the reset mail was requested.
		assertEquals(1, table("password_resets").where(r -> name.equals(r.getString("email"))).size());
	}

	// --- change the password, then log in again with it
	@Test
	public void changePasswordAndLogInAgain() throws Exception {
		String name = newAccount("改密者" + System.nanoTime() % 100000);
		Activity main = me();
		Activity login = login(main);
		logIn(login, name, "123456");
		Activity change = openChangePassword(main);
		set(change, R.id.old_password_edt, "123456");
		set(change, R.id.new_password_edt, "654321");
		set(change, R.id.confirm_password_edt, "654321");
		click(change, "确认修改");
		AppHost.await(change::isFinishing);
		assertEquals("654321", account(name).getString("password"));
		// Changing the password logs out: user_id goes back to 0, and below no session of this
		// user may still have an empty logout_time.
		assertEquals(0, prefs().getInt("user_id", 0));
		int id = role(name).getIntValue("user_id");
		assertTrue(table("sessions").where(s -> s.getIntValue("user_id") == id
				&& s.getString("logout_time").isEmpty()).isEmpty());
		Activity done = AppHost.next(change);
		click(done, "重新登录");
		Activity again = AppHost.next(done);
		// The new password must now log the same user in again.
		logIn(again, name, "654321");
		assertEquals(id, prefs().getInt("user_id", 0));
	}

	// --- the server's tip after the first login of a day; none after the second
	@Test
	public void loginRewardTip() throws Exception {
		String name = newAccount("奖励者" + System.nanoTime() % 100000);
		Activity main = me();
		Activity login = login(main);
		logIn(login, name, "123456");
		// The tip is started by the login screen; it is opened by hand to read its text.
		Activity tip = AppHost.start(started(login, "MyDialogActivity"));
		assertEquals("每日首次登录，奖励10欢乐豆", text(tip, R.id.textView5));
		// newRole sets happy_beans to 100, so the reward of 10 gives 110.
		assertEquals(110, role(name).getIntValue("happy_beans"));
		click(tip, "关闭");
		assertTrue(tip.isFinishing());
		Activity second = logOutAndLogin(main);
		logIn(second, name, "123456");
		// A second login the same day starts no tip, and the bean count stays at 110.
		assertNull(started(second, "MyDialogActivity"));
		assertEquals(110, role(name).getIntValue("happy_beans"));
	}

	// --- log out from the settings; the Me tab shows logged out
	@Test
	public void logOut() throws Exception {
		String name = newAccount("退出者" + System.nanoTime() % 100000);
		Activity main = me();
		logIn(login(main), name, "123456");
		AppHost.await(() -> prefs().getInt("user_id", 0) != 0);
		Activity settings = settings(main);
		click(settings, "账号登出");
		// Confirms the log-out dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.await(settings::isFinishing);
		assertEquals(0, prefs().getInt("user_id", 0));
		assertEquals("登出成功！", ShadowToast.getTextOfLatestToast());
		int id = role(name).getIntValue("user_id");
		assertTrue(table("sessions").where(s -> s.getIntValue("user_id") == id
				&& s.getString("logout_time").isEmpty()).isEmpty());
		// Switching to home and back to the Me tab makes it show the logged-out header.
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		assertTrue(AppHost.texts(main).contains("登录后查看个人信息"));
	}

	// --- rules: the messages of refused logins and registrations
	@Test
	public void refusedLoginsAndRegistrations() throws Exception {
		String name = newAccount("拒绝者" + System.nanoTime() % 100000);
		Activity login = login(me());
		// Empty fields are refused before any request, with the tip shown at once.
		logIn(login, "", "");
		assertEquals("账号或者密码不能为空", tip(login));
		logIn(login, name, "wrong1");
		assertEquals("密码错误", tip(login));
		logIn(login, "nobody" + System.nanoTime() + "@example.com", "123456");
		assertEquals("账号不存在", tip(login));
		click(login, "注册");
		Activity register = AppHost.next(login);
		// Each case is name, password, confirm and the expected tip; the same register screen is
		// reused for all five.
		String[][] cases = { { "", "abc123", "abc123", "用户名或者密码不能为空" },
				{ "not-mail", "abc123", "abc123", "邮箱不正确，请重新输入" },
				{ "a@example.com", "abc", "abc", "请输入6-32位的密码" },
				{ "a@example.com", "abc123", "abc124", "前后密码不一致，请重新输入" },
				{ name, "abc123", "abc123", "该账号已被注册" } };
		for (String[] c : cases) {
			register(register, c[0], c[1], c[2]);
			AppHost.await(() -> !tip(register).isEmpty());
			assertEquals(c[3], tip(register));
		}
	}

	// --- rules: role, forgotten and changed password refusals
	@Test
	public void refusedRoleResetAndChange() throws Exception {
		String taken = "占用" + System.nanoTime() % 100000;
		String takenName = newAccount(taken);
		String name = newAccount(null);
		Activity main = me();
		Activity login = login(main);
		// Login → 忘记密码？ refuses an empty, a malformed and an unbound e-mail.
		click(login, "忘记密码？");
		Activity forget = AppHost.next(login);
		// Each case is the entered e-mail and the expected tip; the last needs the server to find
		// no account bound to it.
		String[][] cases = { { "", "邮箱不能为空，请重新输入" }, { "not-mail", "你输入的邮箱格式不正确" },
				{ "none" + System.nanoTime() + "@example.com", "该邮箱没有绑定账号" } };
		for (String[] c : cases) {
			set(forget, R.id.username, c[0]);
			click(forget, "发送");
			AppHost.await(() -> !tip(forget).isEmpty());
			assertEquals(c[1], tip(forget));
		}

		logIn(login, name, "123456");
		Activity form = AppHost.next(login);
		// The role form refuses an empty nickname before any request.
		click(form, "完成");
		assertEquals("昵称不能为空", tip(form));
		set(form, R.id.edt_nickname, taken);
		click(form, "完成");
		// A nickname already taken is refused by the server with a toast, and no role is created
		// for this account.
		AppHost.await(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(role(name));

		// logged in without the saved account name: Me → 设置 → 修改密码 asks for login
		AppHost.loginAs(role(newAccount("无名者" + System.nanoTime() % 100000)).getIntValue("user_id"));
		Activity change = openChangePassword(main);
		click(change, "确认修改");
		assertEquals("密码不能为空", tip(change));
		set(change, R.id.old_password_edt, "123456");
		set(change, R.id.new_password_edt, "654321");
		set(change, R.id.confirm_password_edt, "654320");
		click(change, "确认修改");
		assertEquals("前后密码不一致，请重新输入", tip(change));
		set(change, R.id.confirm_password_edt, "654321");
		click(change, "确认修改");
		// With every field valid but no saved name, confirming opens the login screen.
		assertEquals(LoginActivity.class, AppHost.next(change).getClass());
		// Setting the saved name lets the next confirm reach the server, which refuses the wrong
		// old password.
		prefs().edit().putString("username_save", takenName).commit();
		set(change, R.id.old_password_edt, "000000");
		click(change, "确认修改");
		AppHost.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the stored password is still the 123456 that newAccount gave it.
		assertEquals("123456", account(takenName).getString("password"));
	}

	// --- gap: register of a name that already has a role logs in through the finished login screen
	@Test
	public void registerNameWithRoleLogsIn() throws Exception {
		String name = "old" + System.nanoTime() + "@example.com";
		// The role exists with no account behind it, so registering this name creates the account
		// and logs into the role.
		int id = newRole(name, "老角色" + System.nanoTime() % 100000); // no account here yet
		Activity login = login(me());
		Activity register = register(login, name, "abc123", "abc123");
		// Logging in is seen through user_id turning to the role's id.
		AppHost.await(() -> prefs().getInt("user_id", 0) == id);
		assertEquals(name, prefs().getString("username_save", ""));
		assertTrue(register.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** A new account (password 123456) and, with a nickname, its role; returns the name. */
	private static String newAccount(String nickname) throws Exception {
		// Username and e-mail are the same nanoTime address, so the account is already bound to
		// its e-mail.
		String name = "u" + System.nanoTime() + "@example.com";
		JSONObject account = new JSONObject();
		account.put("username", name);
		account.put("password", "123456");
		account.put("email", name);
		table("accounts").add(account);
		if (nickname != null) {
			newRole(name, nickname);
		}
		return name;
	}

	/** A new role (shaped as seeded user 1, password 123456) of this account name; its id. */
	private static int newRole(String name, String nickname) throws Exception {
		// Clones seeded user 1 and drops user_id so the server assigns a new one; happy_beans is
		// reset to 100 as the base for the reward check.
		JSONObject role = (JSONObject) AppHost.server().users().get(1).clone();
		role.remove("user_id");
		role.put("username", name);
		role.put("nickname", nickname);
		role.put("happy_beans", 100);
		return AppHost.server().users().add(role).getIntValue("user_id");
	}

	/**
	 * accounts is keyed by account_id, sessions by session_id, and any other name, such as
	 * password_resets, by reset_id.
	 */
	private static Table table(String name) throws Exception {
		return AppHost.server().table(name, name.equals("accounts") ? "account_id"
				: name.equals("sessions") ? "session_id" : "reset_id");
	}

	private static JSONObject account(String name) throws Exception {
		// The first account with this username.
		return table("accounts").where(a -> name.equals(a.getString("username"))).get(0);
	}

	private static JSONObject role(String name) throws Exception {
		// null when no role has this username, which refusal tests check for.
		List<JSONObject> found = AppHost.server().users().where(u -> name.equals(u.getString("username")));
		return found.isEmpty() ? null : found.get(0);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0);
	}

	/** The app started, on the Me tab. */
	private static Activity me() throws Exception {
		// The main activity with the Me tab selected; the idle step lets the tab draw.
		Activity main = AppHost.startMain();
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		return main;
	}

	/** Me tab → 登录. */
	private static Activity login(Activity main) throws Exception {
		main.findViewById(R.id.btn_login_my).performClick();
		return AppHost.next(main);
	}

	/**
	 * Waits until the login screen either finishes or shows a tip, so the caller can check for
	 * both outcomes.
	 */
	private static void logIn(Activity login, String name, String password) {
		set(login, R.id.username, name);
		set(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		AppHost.await(() -> login.isFinishing() || !tip(login).isEmpty());
	}

	/** Login → 注册 (unless already there), the form filled and sent. */
	private static Activity register(Activity from, String name, String password, String confirm)
			throws Exception {
		// From the login screen, first taps 注册; otherwise the register screen passed in is filled
		// again.
		Activity register = from;
		if (from instanceof LoginActivity) {
			click(from, "注册");
			register = AppHost.next(from);
		}
		set(register, R.id.username, name);
		set(register, R.id.password, password);
		set(register, R.id.confirm_password, confirm);
		click(register, "下一步");
		// A final copy of register for the lambda below.
		Activity r = register;
		AppHost.await(() -> r.isFinishing() || !tip(r).isEmpty());
		return register;
	}

	/** Me tab → 设置 → 账号登出 (confirmed), back on the Me tab → 登录: the login screen. */
	private static Activity logOutAndLogin(Activity main) throws Exception {
		// The tab switches refresh the Me tab before settings is opened and again after logging
		// out, so the login button shows.
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		Activity settings = settings(main);
		click(settings, "账号登出");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.await(settings::isFinishing);
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		return login(main);
	}

	/** Me tab → 设置. */
	private static Activity settings(Activity main) throws Exception {
		// When 设置 is not drawn, the menu adapter's rows are built from the last one back and the
		// first whose text is 设置 is tapped.
		if (AppHost.withText(main.getWindow().getDecorView(), "设置") != null) {
			click(main, "设置");
		} else { // below the logged-in header: scrolled to, as its row is drawn
			android.widget.ListView list = main.findViewById(R.id.list_my_memuList);
			for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
				View row = list.getAdapter().getView(i, null, list);
				if (AppHost.withText(row, "设置") != null) {
					row.performClick();
					AppHost.idleFor(0);
					break;
				}
			}
		}
		return AppHost.next(main);
	}

	/** Me tab → 设置 → 修改密码. */
	private static Activity openChangePassword(Activity main) throws Exception {
		Activity settings = settings(main);
		click(settings, "修改密码");
		Activity change = AppHost.next(settings);
		assertEquals(ChangePasswordActivity.class, change.getClass());
		return change;
	}

	/** The next activity this one started whose class name ends so, skipping others; or null. */
	private static Intent started(Activity from, String name) {
		// Takes started intents off the queue until one's class ends with a dot and the name, so
		// an earlier match is not found twice.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().endsWith("." + name)) {
				return i;
			}
		}
		return null;
	}

	/** Taps the view showing this text, or the row around it that takes the tap. */
	private static void click(Activity activity, String text) {
		// Fails with the screen's texts when no view shows the text, then climbs to the first
		// ancestor with a click listener.
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" on " + AppHost.texts(activity), view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idleFor(0);
	}

	private static void set(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The tip line a form shows, or "" while hidden. */
	private static String tip(Activity activity) {
		// Hidden tip layout counts as no tip, so waits on a non-empty tip end only once a message
		// shows.
		return activity.findViewById(R.id.relativelayout_tip).getVisibility() == View.VISIBLE
				? text(activity, R.id.textview_tip) : "";
	}
}
