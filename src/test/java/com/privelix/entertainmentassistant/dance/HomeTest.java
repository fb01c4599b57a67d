/*
 * Tests the home screen's channel tabs and what surrounds them under Robolectric. This covers the
 * menu served by the backend and its cached and built-in fallbacks, the 频道订制 screen, and a
 * conflict at login between the local and the server channel lists. It also covers the quick menu
 * popup and the unclaimed prize dialog. The static helpers are shared with HomeFeedsTest. prefs
 * opens the user_data preferences the app keeps its state in, and collect gathers shown texts.
 * comeBack replays a pause and resume so actions held for a login run. menu taps a popup cell, and
 * page and action reach the pager's pages and the channel rows. Tests that change static constants
 * or backend tables restore them in finally blocks.
 */
package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.found.SendNewsActivity;
import com.privelix.entertainmentassistant.my.MyMalldrawResult;
import com.privelix.entertainmentassistant.my.MyMessageActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

import stubs.server.Table;

/** 首页: the channel tabs, customising them, the quick menu and the prize reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static SharedPreferences prefs() {
		// The same file the tests seed and read, holding keys such as FristFragment,
		// userChannelList, the prize fields and booked reminders.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	/** The tab titles the home page shows, in order. */
	static List<String> tabs(Activity main) {
		List<String> titles = new ArrayList<String>();
		// Collects the texts under the indicator strip in depth-first order; the tests compare
		// this list with tab titles in order.
		collect(main.findViewById(R.id.indicator), titles);
		return titles;
	}

	static void collect(View view, List<String> texts) {
		// Keeps only non-empty texts. A TextView is not a ViewGroup, so the recursion stops at
		// each one.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The main screen comes back to the front, e.g. when the login screen above it closes. */
	static void comeBack(Activity main) {
		// A bare Instrumentation is enough to call the lifecycle methods on the activity directly.
		Instrumentation instrumentation = new Instrumentation();
		// Pausing before resuming makes onResume run as it would on a real return; in these tests
		// that is where actions held for a login are carried out.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		AppHost.idleFor(1);
	}

	/** Opens the "more" popup and taps one of its cells. */
	static void menu(Activity main, String cell) {
		main.findViewById(R.id.btn_img_menu).performClick();
		AppHost.idleFor(1);
		// The popup is the latest one the application's shadow recorded.
		View grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup content is never laid out here, and a GridView creates its cell views only
		// during layout. Measuring and laying it out at 480 by 800 is what gives the grid children
		// to search.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		GridView cells = (GridView) grid.findViewById(R.id.gridview_share);
		View view = AppHost.withText(cells, cell);
		// withText returns a text view inside a cell; climbing to the grid's direct child reaches
		// the cell that takes the click.
		while (view.getParent() != cells) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idleFor(1);
	}

	@Test
	public void channelTabsFromServerAndBackAcrossPages() throws Exception {
		Activity main = AppHost.startMain();
		AppHost.await(() -> tabs(main).size() == 5);
		assertEquals(Arrays.asList("推荐", "节目", "游戏", "活动", "社区"), tabs(main));
		// 社区 asks a logged-out user to log in; coming back to 推荐 from there reuses its page.
		AppHost.tap(main, "社区");
		// 社区 needs a login, so a logged-out tap starts LoginActivity instead of opening the page.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppHost.tap(main, "推荐");
		AppHost.idleFor(1);
		assertTrue(AppHost.texts(main).contains("年度舞王争霸赛"));
	}

	@Test
	public void menuFallsBackToCacheThenBuiltIn() throws Exception {
		Activity first = AppHost.startMain();
		AppHost.await(() -> tabs(first).size() == 5);
		String url = Constant.URL_MAIN;
		try {
			// Points the menu URL at a local address where the request fails, so startup has to
			// fall back to the cached entry saved next.
			Constant.URL_MAIN = "http://127.0.0.1:9/main";
			prefs().edit().putString("FristFragment", "{\"result\":0,\"menu_list\":[{\"menu\":\"推荐\",\"menu_type\":"
					+ "\"recommend\",\"sub_menu_id\":1},{\"menu\":\"游戏\",\"menu_type\":\"game\",\"sub_menu_id\":3}]}").commit();
			AppHost.close(first);
			Activity cached = AppHost.start(new Intent(first, MainActivity.class));
			AppHost.await(() -> tabs(cached).equals(Arrays.asList("推荐", "游戏")));
			// With neither the server nor the cache available, the built-in five tabs show.
			prefs().edit().remove("FristFragment").commit();
			AppHost.close(cached);
			Activity builtIn = AppHost.start(new Intent(first, MainActivity.class));
			AppHost.await(() -> tabs(builtIn).equals(Arrays.asList("推荐", "节目", "游戏", "活动", "社区")));
		} finally {
			// URL_MAIN is static, so it is put back even when an assertion fails.
			Constant.URL_MAIN = url;
		}
	}

	@Test
	public void customiseChannels() throws Exception {
		Activity main = AppHost.startMain();
		AppHost.await(() -> tabs(main).size() == 5);
		menu(main, "频道订制");
		Activity channels = AppHost.next(main);
		// ✕ removes 游戏 and ↑ moves 活动 above 节目. 推荐 has no ✕, so action returns null for it.
		action(channels, "游戏", "✕");
		action(channels, "活动", "↑");
		assertNull(action(channels, "推荐", "✕"));
		AppHost.tap(channels, "完成");
		assertTrue(channels.isFinishing());
		// The main screen starts anew with the saved list, each title over its own page.
		assertTrue(main.isFinishing());
		Activity again = AppHost.next(channels);
		AppHost.await(() -> tabs(again).equals(Arrays.asList("推荐", "活动", "节目", "社区")));
		// Titles and pages must line up after the reorder: 活动 has to show CampaignFragment, not
		// the page that used to sit at that index.
		assertTrue(page(again, "活动") instanceof CampaignFragment);
		assertTrue(page(again, "节目") instanceof ProgramFragement);
		// Logged out, the saved list is what the next start shows.
		Activity later = AppHost.start(new Intent(main, MainActivity.class));
		AppHost.await(() -> tabs(later).equals(Arrays.asList("推荐", "活动", "节目", "社区")));
	}

	/** Taps a tab title: the page the pager shows under it. */
	static Fragment page(Activity main, String title) {
		AppHost.tap(main, title);
		int current = ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
		// current page is found by that tag under the home fragment.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("home")
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + current);
	}

	/** Taps the action of a channel row in 频道订制; null when the row has none. */
	static View action(Activity channels, String channel, String label) {
		// The row is the parent of the channel's text view. Its children from the second on are
		// searched as action labels, and each is cast to TextView.
		ViewGroup row = (ViewGroup) AppHost.withText(channels.getWindow().getDecorView(), channel).getParent();
		for (int i = 1; i < row.getChildCount(); i++) {
			if (((TextView) row.getChildAt(i)).getText().toString().equals(label)) {
				row.getChildAt(i).performClick();
				return row.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void loginResolvesChannelConflict() throws Exception {
		Table saved = AppHost.server().table("user_channels", "user_id");
		try {
			prefs().edit().putString("userChannelList", "[{\"menu\":\"推荐\",\"menu_type\":\"recommend\",\"sub_menu_id\":1},"
					+ "{\"menu\":\"社区\",\"menu_type\":\"bbs\",\"sub_menu_id\":5}]").commit();
			Activity main = AppHost.startMain();
			AppHost.await(() -> tabs(main).equals(Arrays.asList("推荐", "社区")));
			// What LoginActivity does after a login: the server's list differs from the local one.
			AppHost.loginAs(3);
			// Makes the menu request that a login makes, for user 3, whose server list differs
			// from the local 推荐, 社区.
			Protocol.RequestMenuData(main, FristFragment.context, "getMenu", 3);
			AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.await(() -> saved.get(3) != null);
			assertEquals("社区", saved.get(3).getJSONArray("menu_list").getJSONObject(1).getString("menu"));
			assertEquals(Arrays.asList("推荐", "社区"), tabs(main));
			// Another device changed the list: 取消 reloads the server's list in a new main screen.
			saved.get(3).getJSONArray("menu_list").getJSONObject(1).put("menu", "游戏");
			saved.get(3).getJSONArray("menu_list").getJSONObject(1).put("menu_type", "game");
			Protocol.RequestMenuData(main, FristFragment.context, "getMenu", 3);
			// The earlier dialog is kept so that the wait below catches the new dialog, not the
			// old one.
			Dialog first = ShadowDialog.getLatestDialog();
			AppHost.await(() -> ShadowDialog.getLatestDialog() != first);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppHost.idleFor(1);
			assertTrue(main.isFinishing());
			Activity reloaded = AppHost.next(main);
			AppHost.await(() -> tabs(reloaded).equals(Arrays.asList("推荐", "游戏")));
		} finally {
			// Removes user 3's saved list, since the table is keyed by user_id.
			saved.remove(3);
		}
	}

	@Test
	public void quickMenuAsksLoginThenOpensTarget() throws Exception {
		Activity main = AppHost.startMain();
		menu(main, "消息");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppHost.loginAs(1);
		// After the login, comeBack opens the target the cell asked for before the login.
		comeBack(main);
		assertEquals(MyMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After loginAs(0), 拍拍上传 asks for a login again, so the same held-target path is checked
		// for a second cell.
		AppHost.loginAs(0);
		comeBack(main);
		menu(main, "拍拍上传");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppHost.loginAs(1);
		comeBack(main);
		assertEquals(SendNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logged in, the cell opens its screen at once.
		menu(main, "消息");
		assertEquals(MyMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unclaimedPrizeReminder() throws Exception {
		AppHost.loginAs(1);
		// ifgetlottery set to "fail", together with these item fields, makes startup show the
		// prize dialog. The name is stored under mamallitem_name and comes out as the item_name
		// extra.
		prefs().edit().putString("ifgetlottery", "fail").putString("mymalltip", "恭喜您抽中舞蹈鞋一双")
				.putString("mymalldesc", "请填写收货地址 http://www.example.com/prize").putInt("mymallitem_id", 5)
				.putString("mamallitem_name", "舞蹈鞋").putString("mymallicon", "/pic/media.png").commit();
		Activity main = AppHost.startMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("恭喜您抽中舞蹈鞋一双", ((TextView) dialog.findViewById(R.id.mymall_text_bottom)).getText().toString());
		dialog.findViewById(R.id.btn_get).performClick();
		Intent claim = shadowOf(main).getNextStartedActivity();
		assertEquals(MyMalldrawResult.class.getName(), claim.getComponent().getClassName());
		assertEquals(5, claim.getIntExtra("item_id", 0));
		assertEquals("舞蹈鞋", claim.getStringExtra("item_name"));
		// user_id is the logged-in user, 1.
		assertEquals(1, claim.getIntExtra("user_id", 0));
	}

	@Test
	public void prizeClaimedAfterLoggingInFromTheForm() throws Exception {
		Table draws = AppHost.server().table("draws", "id");
		JSONObject won = new JSONObject();
		won.put("user_id", 2);
		won.put("item_id", 6);
		draws.add(won);
		// The prefs item id 6 matches the draws row added for user 2.
		prefs().edit().putString("ifgetlottery", "fail").putInt("mymallitem_id", 6).commit();
		Activity main = AppHost.startMain();
		// Logged out, the get button opens the claim form, which itself starts the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
		Activity claim = AppHost.next(main);
		assertEquals(LoginActivity.class.getName(), shadowOf(claim).getNextStartedActivity().getComponent().getClassName());
		// The user logs in on the screen opened above and comes back to the form to submit it.
		AppHost.loginAs(2);
		// comeBack is called on the form, not on main, since the form started the login.
		comeBack(claim);
		((TextView) claim.findViewById(R.id.editTextname)).setText("小美");
		((TextView) claim.findViewById(R.id.editTextmobile)).setText("13800138000");
		((TextView) claim.findViewById(R.id.editTextadress)).setText("上海市人民路1号");
		AppHost.tap(claim, "提交");
		// settle lets the submit request and its reply finish.
		AppHost.settle();
		// The prize is claimed for the user who logged in.
		assertEquals("13800138000", won.getString("phone"));
		assertTrue(claim.isFinishing());
	}
}
