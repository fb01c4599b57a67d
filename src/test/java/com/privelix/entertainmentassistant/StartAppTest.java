/*
 * Checks the app's start under Robolectric: the splash fetches its configuration from the server
 * replacement and opens the main screen, whose home channels come from the server. Each bottom tab
 * then shows its own fragment, resumed, including a tab visited a second time.
 */
package com.privelix.entertainmentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.FristFragment;
import com.privelix.entertainmentassistant.found.SecondFragment;
import com.privelix.entertainmentassistant.my.ThirdFragmentNew;

/** The start: launcher, configuration from the server replacement, the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void splashFetchesConfigurationAndOpensMain() throws Exception {
		Activity main = AppHost.startMain();
		assertEquals(MainActivity.class, main.getClass());
		// The fetched configuration points URL_MAIN at the server replacement's base URL.
		assertEquals(AppHost.server().base + "/main", Constant.URL_MAIN);
		// The home channels are the server's (the built-in fallback has no sub_menu_id).
		AppHost.await(() -> main.getSharedPreferences("user_data", 0).getString("FristFragment", "")
				.contains("sub_menu_id"));
		// The 推荐 channel on screen shows the channels were drawn.
		AppHost.await(() -> AppHost.texts(main).contains("推荐"));
		// Saves the drawn main screen as target/main-screen.png.
		AppHost.screenshot(main, new File("target/main-screen.png"));
	}

	@Test
	public void tabsSwitchAndComeBack() throws Exception {
		FragmentActivity main = (FragmentActivity) AppHost.startMain();
		// Found is visited again at the end, after my and home, to check that a tab comes back.
		int[] tabs = { R.id.tab_found, R.id.tab_my, R.id.tab_home, R.id.tab_found };
		Class<?>[] shown = { SecondFragment.class, ThirdFragmentNew.class, FristFragment.class,
				SecondFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// One second lets the fragment switch and its loading settle.
			AppHost.idleFor(1);
			AppHost.print(main);
			// The fragment in main_content must be the tab's own and resumed, not merely added.
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
			assertEquals(shown[i], f.getClass());
			assertTrue(f.isResumed());
		}
	}
}
