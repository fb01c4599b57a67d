package com.privelix.entertainmentassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.androidquery.callback.AbstractAjaxCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Backend;

/** The host's part for tests and the start: the server replacement, the launcher, screens. */
public class AppHost {

	private static Backend backend;
	private static Application application;
	/** The app's requests handed to its request library and not yet answered. */
	private static final AtomicInteger requests = new AtomicInteger();
	private static final Map<Activity, ActivityController<? extends Activity>> started = new HashMap<Activity, ActivityController<? extends Activity>>();

	/**
	 * Starts the server replacement once and points the app's configuration URL at it. At a new
	 * test's first call, an earlier test's screens are closed and the answers still on their way
	 * to them handled first, so none of them lands in this test; then the new application's
	 * requests are counted.
	 */
	public static Backend server() throws IOException {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("kuaishi.server", backend.base);
		}
		if (application != RuntimeEnvironment.getApplication()) {
			for (Activity activity : started.keySet()) {
				activity.finish();
			}
			started.clear();
			settle();
			countRequests();
			application = RuntimeEnvironment.getApplication();
		}
		return backend;
	}

	/** Logs a seeded user in as the app keeps it: user_id in the "user_data" preferences. */
	public static void loginAs(int userId) throws IOException {
		server();
		RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit()
				.putInt("user_id", userId).commit();
	}

	/**
	 * Runs the main looper until the condition holds and no request of the app is still on its
	 * way, so that no late answer changes the screen after it; network answers arrive on other
	 * threads.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			boolean quiet = requests.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && requests.get() == 0 && condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting, " + requests.get() + " requests unanswered");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Gives the app's request library (its pool, of the size the new application set) a pool that
	 * counts each request from the moment it is handed over, queued or running, until its run has
	 * ended, by which time its answer is posted to the main looper.
	 */
	private static void countRequests() {
		try {
			Field size = AbstractAjaxCallback.class.getDeclaredField("NETWORK_POOL");
			Field pool = AbstractAjaxCallback.class.getDeclaredField("fetchExe");
			size.setAccessible(true);
			pool.setAccessible(true);
			int threads = size.getInt(null);
			pool.set(null, new ThreadPoolExecutor(threads, threads, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
				@Override
				public void execute(Runnable request) {
					requests.incrementAndGet();
					super.execute(request);
				}

				@Override
				protected void afterExecute(Runnable request, Throwable failure) {
					requests.decrementAndGet();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until every request the app has sent is answered and the answer handled. */
	public static void settle() {
		await(() -> true);
	}

	/**
	 * Lets the app's clock run on, once the answers on their way have come in, as they would
	 * have within that time on a device.
	 */
	public static void idleFor(int seconds) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The manifest's LAUNCHER activity, started as the system would. */
	public static Activity launch() throws Exception {
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** The app's start as a person sees it: launcher, splash with the configuration, main screen. */
	public static Activity startMain() throws Exception {
		Activity splash = launch();
		print(splash);
		await(() -> splash.getSharedPreferences("user_data", 0).getString("SplashActivityData", "")
				.contains(backend.base));
		idleFor(5);
		Activity main = next(splash);
		idleFor(1);
		print(main);
		return main;
	}

	/** Starts the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		started.put(controller.get(), controller);
		return controller.setup().get();
	}

	/** Closes a screen as the system does when it is finished: paused, stopped, destroyed. */
	public static void close(Activity activity) {
		activity.finish();
		ActivityController<? extends Activity> controller = started.remove(activity);
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** The activity this one asked the system to start next, started; null if none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The visible view that shows this text, or null. */
	public static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view that shows this text on the activity's screen, once it has loaded, as a person would. */
	public static void tap(Activity activity, String text) {
		settle();
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + texts(activity));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getName() + " " + texts(activity));
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
