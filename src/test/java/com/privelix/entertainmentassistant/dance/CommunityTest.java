/*
 * Robolectric tests walk the community screens from the home 社区 tab: the feed, threads, replies,
 * the post editor with camera and gallery photos, drafts, shares and full-screen pictures. Data
 * lives in the stub Backend held in server. setUp resets it before each test, along with mounted
 * external storage and the static photo selections, so no test sees another's state. post seeds
 * rows, feed logs in and opens the tab, and row, thread, tapItem and popup find the views to tap.
 * Tests check both the UI and the Backend tables or stored files. Tests that point a static
 * Constant URL at a local HttpServer or a dead port put the old value back in finally.
 */
package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.PhotoMainActivity;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.belderia.kuaishi.photoview.ShowImageActivity;
import com.polites.android.GestureImageView;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.user.LoginActivity;

import stubs.server.Backend;

/** The community: the feed, posts with photos, drafts, threads, replies, shares, pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

	/**
	 * Static so the static helpers can reach it; setUp replaces it before every test.
	 */
	static Backend server;

	@Test
	public void feedLikesDeletesAndOpensPhotos() throws Exception {
		// Picture paths are joined with ';', so this post has two photos.
		JSONObject mine = post(1, "我的新帖子一号", "/pic/bbs1.png;/pic/bbs2.png");
		int id = mine.getIntValue("media_id");
		Activity main = feed(1, "我的新帖子一号");
		View row = row(main, "我的新帖子一号");
		row.findViewById(R.id.linear_praise).performClick();
		// The row is found again on each check because the list may rebuild its row views after
		// the update.
		AppHost.await(() -> "1".equals(text(row(main, "我的新帖子一号"), R.id.textDianzan)));
		assertEquals(1, server.table("praises", "id").where(p -> p.getIntValue("praise_type") == 2
				&& p.getIntValue("target_id") == id && p.getIntValue("user_id") == 1).size());
		// Its photos open full screen at the tapped one.
		GridView grid = (GridView) row(main, "我的新帖子一号").findViewById(R.id.gridView_photo);
		// Clicking position 1 opens the second photo; the viewer must start on page 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowComutityImageActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<ShowComutityImageActivity> photos = Robolectric.buildActivity(ShowComutityImageActivity.class, opened).setup();
		assertEquals(1, ((ViewPager) photos.get().findViewById(R.id.hackyVp)).getCurrentItem());
		// Turning the device keeps the photo pages at the same one, and a tap still shows the popup.
		AppHost.settle();
		// recreate plays a rotation: the pager must come back on page 1, and tapping the image
		// must still show the popup.
		photos.recreate();
		AppHost.settle();
		ViewPager pager = (ViewPager) photos.get().findViewById(R.id.hackyVp);
		assertEquals(1, pager.getCurrentItem());
		find(pager, GestureImageView.class).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(popup().findViewById(R.id.photo_btn_delete) != null);
		// The photo viewer is taken through pause, stop and destroy before the test returns to the
		// feed.
		photos.pause().stop().destroy();
		// Only my own post offers 删除; deleting asks first, then the server drops it.
		row(main, "我的新帖子一号").findViewById(R.id.text_delete).performClick();
		// The first tap only opens a confirmation; the post is removed only after its positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.await(() -> !AppHost.texts(main).contains("我的新帖子一号"));
		assertEquals(null, server.table("bbs", "media_id").get(id));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threadShowsRepliesFavouritesAndShares() throws Exception {
		JSONObject post = post(2, "丽丽的新帖：周末排练", "/pic/bbs1.png");
		JSONObject reply = new JSONObject();
		reply.put("operate_id", post.getIntValue("media_id"));
		// Media type 5 is the post type; the link test below uses the same code.
		reply.put("media_type", 5);
		reply.put("user_id", 3);
		reply.put("reply_name", "大伟");
		reply.put("reply_content", "我也去排练");
		reply.put("create_time", "2026-12-05 09:00:00");
		server.table("comments", "reply_id").add(reply);
		Activity thread = thread(feed(1, "丽丽的新帖：周末排练"), "丽丽的新帖：周末排练");
		AppHost.await(() -> AppHost.texts(thread).contains("我也去排练"));
		assertTrue(AppHost.texts(thread).contains("丽丽"));
		// The same button both adds and removes the favourite; each tap is checked against the
		// favorites table with kind "bbs".
		thread.findViewById(R.id.comutity_reply_buttonsoucang).performClick();
		AppHost.await(() -> AppHost.texts(thread).contains("取消收藏"));
		assertEquals(1, favorites(1, post).size());
		thread.findViewById(R.id.comutity_reply_buttonsoucang).performClick();
		AppHost.await(() -> AppHost.texts(thread).contains("收藏"));
		assertEquals(0, favorites(1, post).size());
		// Share → 我的动态 opens ShareTopic with the post.
		Activity share = shareToMyDynamics(thread);
		assertTrue(AppHost.texts(share).contains("【帖子】丽丽的新帖：周末排练"));
	}

	@Test
	public void shareToMyDynamicsUploadsTheDefaultIcon() throws Exception {
		// An empty picture list makes the share upload the bundled icon first.
		JSONObject post = post(3, "大伟没有图的帖子", "");
		Activity thread = thread(feed(2, "大伟没有图的帖子"), "大伟没有图的帖子");
		Activity share = shareToMyDynamics(thread);
		((EditText) share.findViewById(R.id.share_editText)).setText("推荐给大家");
		AppHost.tap(share, "分享");
		List<JSONObject> dynamics = new ArrayList<JSONObject>();
		// addAll returns true only when it added something, so the wait ends once a stored dynamic
		// for this post exists.
		AppHost.await(() -> dynamics.addAll(shares(post)));
		JSONObject dynamic = dynamics.get(0);
		assertEquals(2, dynamic.getIntValue("user_id"));
		assertEquals(5, dynamic.getIntValue("share_media_type"));
		assertEquals("推荐给大家", dynamic.getString("content"));
		assertEquals("大伟没有图的帖子", dynamic.getString("share_title"));
		// With no picture the bundled icon was uploaded first; the dynamic shows the stored copy.
		assertTrue(dynamic.getString("share_pic_path").startsWith("/upload/bbs/"));
		assertTrue(server.file(dynamic.getString("share_pic_path")).length > 0);
		AppHost.await(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyToAPostShowsInItsThread() throws Exception {
		JSONObject post = post(1, "求舞伴一起练");
		Activity thread = thread(feed(2, "求舞伴一起练"), "求舞伴一起练");
		thread.findViewById(R.id.comutity_reply_buttonreply).performClick();
		Activity reply = AppHost.next(thread);
		((EditText) reply.findViewById(R.id.topic_answer_editText)).setText("我来当舞伴");
		AppHost.tap(reply, "发送");
		AppHost.await(reply::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// reply_num is read from the object post() returned, which the test takes to be the stored
		// row.
		assertEquals(1, post.getIntValue("reply_num"));
		// Back on the thread, page 1 is read again and shows the new reply with its author.
		new Instrumentation().callActivityOnResume(thread);
		AppHost.await(() -> AppHost.texts(thread).contains("我来当舞伴"));
		assertTrue(AppHost.texts(thread).contains("丽丽"));
	}

	@Test
	public void webLinkOpensTheSinglePostToLikeAndReply() throws Exception {
		JSONObject post = post(3, "网页链接里的帖子");
		AppHost.loginAs(1);
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("kuaishi://open?media_id=" + post.getIntValue("media_id") + "&media_type=5"));
		// Resolved through the manifest, like a tapped link. The first activity is a trampoline
		// that starts ComunitityShare.
		link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		Activity js = AppHost.start(link);
		Activity single = AppHost.next(js);
		assertEquals(ComunitityShare.class, single.getClass());
		AppHost.await(() -> AppHost.texts(single).contains("网页链接里的帖子"));
		assertTrue(AppHost.texts(single).contains("大伟"));
		// The like goes out as the viewer, not as the post's author.
		single.findViewById(R.id.buttonDianzan).performClick();
		AppHost.await(() -> "1".equals(text(single, R.id.textDianzan)));
		assertEquals(1, server.table("praises", "id").where(p -> p.getIntValue("target_id") == post.getIntValue("media_id")
				&& p.getIntValue("praise_type") == 2 && p.getIntValue("user_id") == 1).size());
		single.findViewById(R.id.textHui).performClick();
		assertEquals(ReplyActivity.class, AppHost.next(single).getClass());
	}

	@Test
	public void writeAPostWithACameraPhoto() throws Exception {
		// The feed shows the editor's hint row, so waiting for it means the tab has loaded.
		Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
		((EditText) edit.findViewById(R.id.comutity_editText)).setText("拍了一张排练照");
		takePhoto(edit);
		AppHost.tap(edit, "发表");
		AppHost.await(edit::isFinishing);
		JSONObject post = server.table("bbs", "media_id").where(p -> "拍了一张排练照".equals(p.getString("content"))).get(0);
		assertEquals(1, post.getIntValue("user_id"));
		// The photo was uploaded (as the resized JPEG) and the post names its stored path.
		String pic = post.getString("content_pic");
		// One photo gives a single path with no ';'.
		assertTrue(pic, pic.matches("/upload/bbs/[^;]+"));
		// A JPEG file starts with 0xFF, so this checks the upload was re-encoded rather than the
		// PNG the camera wrote.
		assertEquals((byte) 0xFF, server.file(pic)[0]);
	}

	@Test
	public void pickPhotosFromTheGalleryAndRemoveInPreview() throws Exception {
		// Three small PNGs go into the cache DCIM folder. Their paths are what the Gallery
		// provider reports.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		for (int i = 0; i < 3; i++) {
			Gallery.paths.add(photo(new File(dir, "p" + i + ".png")));
		}
		// MediaStore URIs use the "media" authority, so the picker's query reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
		edit.findViewById(R.id.comutity_edit_imageViewPhoto).performClick();
		popup().findViewById(R.id.btn_pick_photo).performClick();
		Activity picker = AppHost.next(edit);
		GridView grid = (GridView) picker.findViewById(R.id.main_grid);
		AppHost.await(() -> grid.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).performClick();
		}
		AppHost.idleFor(1);
		// The button label counts the chosen photos against the maximum, here 3 of 6.
		AppHost.tap(picker, "完成(3/6)");
		// Resuming the editor by hand makes it read the picker's selection.
		new Instrumentation().callActivityOnResume(edit);
		AppHost.idleFor(1);
		// The third thumbnail opens the preview there, still after turning the device; delete removes
		// that photo, then the one shown next.
		GridView picked = (GridView) edit.findViewById(R.id.gridView_photo);
		// The third thumbnail, index 2. The preview must delete that one first.
		picked.performItemClick(picked.getChildAt(2), 2, 2);
		Intent shown = shadowOf(edit).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
		ActivityController<ShowImageActivity> preview = Robolectric.buildActivity(ShowImageActivity.class, shown).setup();
		AppHost.settle();
		preview.recreate();
		deleteShown(preview.get());
		// Deleting index 2 of [p0, p1, p2] leaves [p0, p1]. The preview then shows p0, so the next
		// delete leaves [p1].
		assertEquals(Gallery.paths.subList(0, 2), PhotoMainActivity.listselected);
		deleteShown(preview.get());
		assertEquals(Gallery.paths.subList(1, 2), PhotoMainActivity.listselected);
		preview.pause().stop().destroy();
	}

	/** Taps the preview's photo, then the popup's delete. */
	static void deleteShown(Activity preview) {
		AppHost.idleFor(1);
		// The photo is tapped through its GestureImageView, which opens the popup.
		find(preview.getWindow().getDecorView(), GestureImageView.class).performClick();
		popup().findViewById(R.id.photo_btn_delete).performClick();
		AppHost.idleFor(1);
	}

	static View find(View view, Class<?> type) {
		// Depth-first search that returns the view itself, or the first match among its
		// descendants, or null when there is none.
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The device's picture store: the files in paths. */
	public static class Gallery extends ContentProvider {
		static List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The editor's photo icon → 相机; the camera writes a picture where it was asked to. */
	static void takePhoto(Activity edit) throws Exception {
		edit.findViewById(R.id.comutity_edit_imageViewPhoto).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		// The camera intent was started for a result; its EXTRA_OUTPUT URI is where the editor
		// expects the picture file.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// RESULT_OK with no data intent, so the editor must read the photo from the file it named
		// itself.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A small picture written to the file; its path. */
	static String photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 40×30 solid-colour bitmap saved as lossless PNG; the path is returned so callers can
		// list or upload it.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The feed's edit icon: the post editor. */
	static Activity editor(Activity main) throws Exception {
		// Taps the feed's edit icon and returns the post editor it starts.
		main.findViewById(R.id.comunity_imageView_edit).performClick();
		return AppHost.next(main);
	}

	@Test
	public void draftsAreSavedOnLeavingOpenedAndDeleted() throws Exception {
		JSONArray older = new JSONArray();
		// Thirty older drafts are stored first, so the new one ends up below them and the list
		// must be scrolled.
		for (int i = 0; i < 30; i++) {
			older.add(JSON.parseObject("{\"time\":\"2026-12-01 10:00\",\"content\":\"旧草稿" + i + "\",\"pictureurl\":[]}"));
		}
		// Drafts are kept as a JSON array in the "my_bbs" preferences under "my_bbs_data"; commit
		// writes them before the app reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_bbs", 0).edit()
				.putString("my_bbs_data", older.toString()).commit();
		Activity main = feed(1, "说点什么吧，点这里发帖");
		Activity edit = editor(main);
		((EditText) edit.findViewById(R.id.comutity_editText)).setText("草稿：周末去哪跳");
		// Back shows a popup, and its button with this id saves the draft, ends the editor and
		// shows the saved toast.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.btn_take_photo).performClick();
		AppHost.idleFor(1);
		assertTrue(edit.isFinishing());
		assertEquals("成功保存到草稿箱", ShadowToast.getTextOfLatestToast());
		// 我 → 帖子 → 草稿: the draft is the last row; it opens in the editor.
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.ll_mytiezi_my).performClick();
		Activity posts = AppHost.next(main);
		posts.findViewById(R.id.right).performClick();
		Activity drafts = AppHost.next(posts);
		ListView list = (ListView) drafts.findViewById(R.id.listView_graftbox);
		// The draft is the last row, beyond what the list shows at first.
		scrollToEnd(list);
		tapItem(list, "草稿：周末去哪跳");
		Activity opened = AppHost.next(drafts);
		assertEquals("草稿：周末去哪跳", text(opened, R.id.comutity_editText));
		// 编辑 → the row's dot → 删除, on the scrolled list.
		AppHost.tap(drafts, "编辑");
		scrollToEnd(list);
		// withText finds the text view, and its parent is the row holding the dot and delete
		// views.
		View row = (View) AppHost.withText(list, "草稿：周末去哪跳").getParent();
		row.findViewById(R.id.imageView_dot).performClick();
		row.findViewById(R.id.button_delete).performClick();
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("my_bbs", 0).getString("my_bbs_data", "");
		// Deleting the new draft must leave exactly the thirty older ones in preferences.
		assertEquals(older.toString(), stored);
	}

	@Test
	public void picturesOpenFullScreenAndSave() throws Exception {
		post(2, "看大图的帖子", "/pic/bbs1.png;/pic/bbs2.png");
		Activity thread = thread(feed(1, "看大图的帖子"), "看大图的帖子");
		GridView grid = (GridView) thread.findViewById(R.id.coumutity_replys_gridView_photo);
		AppHost.idleFor(1);
		// The second picture, /pic/bbs2.png, opens full screen; saving writes it under external
		// storage as dance/pic/dance_bbs2.png.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		save(AppHost.next(thread));
		File saved = new File(Environment.getExternalStorageDirectory(), "dance/pic/dance_bbs2.png");
		assertArrayEquals(server.file("/pic/bbs2.png"), Files.readAllBytes(saved.toPath()));
		// The share preview's picture opens ComutityPhoto, which saves it too.
		Activity share = shareToMyDynamics(thread);
		share.findViewById(R.id.image_share_icon).performClick();
		Activity photo = AppHost.next(share);
		assertEquals(ComutityPhoto.class, photo.getClass());
		save(photo);
		// This viewer saves under Constant.PATH_PIC with the server's file name, bbs1.png.
		assertArrayEquals(server.file("/pic/bbs1.png"), Files.readAllBytes(new File(Constant.PATH_PIC, "bbs1.png").toPath()));
	}

	@Test
	public void loggedOutActionsAskToLogIn() throws Exception {
		JSONObject post = post(2, "未登录看到的帖子");
		// Cleared first so the check below shows that none of the login prompts set it.
		Constant.WhereEnterLogin = "";
		Activity main = feed(0, "未登录看到的帖子");
		// With user 0, the feed has already started the login screen.
		assertEquals(LoginActivity.class, AppHost.next(main).getClass());
		row(main, "未登录看到的帖子").findViewById(R.id.linear_praise).performClick();
		assertEquals(LoginActivity.class, AppHost.next(main).getClass());
		Activity thread = thread(main, "未登录看到的帖子");
		thread.findViewById(R.id.comutity_reply_buttonsoucang).performClick();
		assertEquals(LoginActivity.class, AppHost.next(thread).getClass());
		// After that login, home must not open Messages.
		assertEquals("", Constant.WhereEnterLogin);
		thread.findViewById(R.id.comutity_reply_buttonreply).performClick();
		Activity reply = AppHost.next(thread);
		((EditText) reply.findViewById(R.id.topic_answer_editText)).setText("游客想回复");
		AppHost.tap(reply, "发送");
		assertEquals(LoginActivity.class, AppHost.next(reply).getClass());
		Activity edit = editor(main);
		((EditText) edit.findViewById(R.id.comutity_editText)).setText("游客想发帖");
		AppHost.tap(edit, "发表");
		assertEquals(LoginActivity.class, AppHost.next(edit).getClass());
		// The sum is zero only if no praise, reply or favourite was recorded for the guest's taps.
		assertEquals(0, post.getIntValue("praise_num") + post.getIntValue("reply_num") + favorites(0, post).size());
	}

	@Test
	public void emptyTextAndDeletedPostsAreRefused() throws Exception {
		JSONObject post = post(2, "马上被删的帖子");
		Activity main = feed(1, "马上被删的帖子");
		Activity edit = editor(main);
		// Posting with no text only shows the toast; nothing is sent.
		AppHost.tap(edit, "发表");
		assertEquals("请正确输入内容再发表评论", ShadowToast.getTextOfLatestToast());
		row(main, "马上被删的帖子").findViewById(R.id.linear_huifu).performClick();
		Activity reply = AppHost.next(main);
		AppHost.tap(reply, "发送");
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		// The author deletes it meanwhile: the reply is refused with the server's reason.
		server.table("bbs", "media_id").remove(post.getIntValue("media_id"));
		((EditText) reply.findViewById(R.id.topic_answer_editText)).setText("还在吗");
		AppHost.tap(reply, "发送");
		AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("帖子不存在或已删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, post.getIntValue("reply_num"));
		row(main, "马上被删的帖子").findViewById(R.id.textViewMiddle).performClick();
		Activity gone = AppHost.next(main);
		// Opening the deleted post's thread shows the not-found text instead of content.
		AppHost.await(() -> AppHost.texts(gone).contains("帖子不存在或已被删除"));
	}

	@Test
	public void retryAfterAFailedUploadPostsOnce() throws Exception {
		AtomicInteger uploads = new AtomicInteger();
		// A local store that answers each upload with path retryN.jpg, counting from 1, and
		// returns 500 on the second request. On the first try, upload 1 succeeds and upload 2
		// fails.
		HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		store.createContext("/", exchange -> {
			byte[] path = ("/upload/bbs/retry" + uploads.incrementAndGet() + ".jpg").getBytes();
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(uploads.get() == 2 ? 500 : 200, path.length);
			exchange.getResponseBody().write(path);
			exchange.close();
		});
		store.start();
		String url = Constant.URL_Comutity_ImagePath;
		try {
			Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
			// The upload URL is swapped only after the editor opens, so the feed and editor still
			// use the stub server.
			Constant.URL_Comutity_ImagePath = "http://127.0.0.1:" + store.getAddress().getPort() + "/upload?";
			((EditText) edit.findViewById(R.id.comutity_editText)).setText("两张照片重试");
			for (int i = 0; i < 2; i++) {
				takePhoto(edit);
			}
			AppHost.tap(edit, "发表");
			// Both conditions matter: the failure toast, and the second upload having arrived.
			AppHost.await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()) && uploads.get() == 2);
			AppHost.tap(edit, "发表");
			AppHost.await(edit::isFinishing);
		} finally {
			Constant.URL_Comutity_ImagePath = url;
			store.stop(0);
		}
		JSONObject post = server.table("bbs", "media_id").where(p -> "两张照片重试".equals(p.getString("content"))).get(0);
		// Only the retry's two uploads, none left over from the failed try.
		List<String> pics = Arrays.asList(post.getString("content_pic").split(";"));
		Collections.sort(pics);
		assertEquals(Arrays.asList("/upload/bbs/retry3.jpg", "/upload/bbs/retry4.jpg"), pics);
	}

	@Test
	public void aPhotoThatCannotBeSavedEndsTheUploadSoItCanBeRetried() throws Exception {
		Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
		((EditText) edit.findViewById(R.id.comutity_editText)).setText("存不下的照片");
		takePhoto(edit);
		// With storage unmounted, the photo cannot be saved for upload; the post fails but can be
		// sent again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AppHost.tap(edit, "发表");
		AppHost.settle();
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.tap(edit, "发表");
		AppHost.await(edit::isFinishing);
		// After remounting, the retry posts exactly once.
		assertEquals(1, server.table("bbs", "media_id").where(p -> "存不下的照片".equals(p.getString("content"))).size());
	}

	@Test
	public void backWithOnlyPhotosAsksBeforeDiscarding() throws Exception {
		Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
		takePhoto(edit);
		// Both the down and up events are sent, as a real key press does. With photos but no text,
		// the editor asks before discarding instead of finishing.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idleFor(1);
		assertFalse(edit.isFinishing());
		assertEquals("是否放弃这次编辑", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.await(edit::isFinishing);
	}

	@Test
	public void aThreadThatFailsToLoadShowsNoOtherPost() throws Exception {
		post(2, "先看过的帖子");
		post(3, "后打开的帖子");
		Activity main = feed(1, "后打开的帖子");
		AppHost.close(thread(main, "先看过的帖子"));
		String url = Constant.URL_MAIN;
		// A local port the test does not serve, so the new thread's fetch fails. It must not fall
		// back to the post viewed before.
		Constant.URL_MAIN = "http://127.0.0.1:1/main";
		try {
			row(main, "后打开的帖子").findViewById(R.id.textViewMiddle).performClick();
			Activity thread = AppHost.next(main);
			AppHost.settle();
			assertFalse(AppHost.texts(thread).contains("先看过的帖子"));
		} finally {
			Constant.URL_MAIN = url;
		}
	}

	@Test
	public void photosAreAttachedInTheOrderChosen() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		Gallery.paths.add(photo(new File(dir, "small.png")));
		Gallery.paths.add(photo(new File(dir, "large.png")));
		// The second file is overwritten with a 400×300 image with a diagonal line. Its PNG then
		// differs in size from the solid one, so each upload can be told apart by body size.
		Bitmap large = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			large.setPixel(x, x % 300, 0xffcc3366);
		}
		try (FileOutputStream out = new FileOutputStream(Gallery.paths.get(1))) {
			large.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The store answers the first photo's upload after the second one's.
		List<Integer> sizes = Collections.synchronizedList(new ArrayList<Integer>());
		CountDownLatch both = new CountDownLatch(2);
		HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Two threads let both uploads be held at once.
		store.setExecutor(Executors.newFixedThreadPool(2));
		store.createContext("/", exchange -> {
			int size = exchange.getRequestBody().readAllBytes().length;
			sizes.add(size);
			both.countDown();
			try {
				// Each request waits until both have arrived, at most ten seconds. The smaller one
				// then sleeps 500 ms, so the first photo's answer comes second.
				both.await(10, TimeUnit.SECONDS);
				if (size == Collections.min(sizes)) {
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The returned path is named after the body size, so the post's order shows which
			// photo came first.
			byte[] path = ("/upload/bbs/" + size + ".jpg").getBytes();
			exchange.sendResponseHeaders(200, path.length);
			exchange.getResponseBody().write(path);
			exchange.close();
		});
		store.start();
		String url = Constant.URL_Comutity_ImagePath;
		try {
			Activity edit = editor(feed(1, "说点什么吧，点这里发帖"));
			Constant.URL_Comutity_ImagePath = "http://127.0.0.1:" + store.getAddress().getPort() + "/upload?";
			((EditText) edit.findViewById(R.id.comutity_editText)).setText("两张照片按顺序");
			edit.findViewById(R.id.comutity_edit_imageViewPhoto).performClick();
			popup().findViewById(R.id.btn_pick_photo).performClick();
			Activity picker = AppHost.next(edit);
			GridView grid = (GridView) picker.findViewById(R.id.main_grid);
			AppHost.await(() -> grid.getChildCount() == 2);
			grid.getChildAt(0).performClick();
			grid.getChildAt(1).performClick();
			AppHost.idleFor(1);
			AppHost.tap(picker, "完成(2/6)");
			new Instrumentation().callActivityOnResume(edit);
			AppHost.tap(edit, "发表");
			AppHost.await(edit::isFinishing);
		} finally {
			Constant.URL_Comutity_ImagePath = url;
			store.stop(0);
		}
		JSONObject post = server.table("bbs", "media_id").where(p -> "两张照片按顺序".equals(p.getString("content"))).get(0);
		Collections.sort(sizes);
		// Sorted ascending, the smaller upload comes first. The post must list the photos in the
		// order they were chosen, whatever order the answers came in.
		assertEquals("/upload/bbs/" + sizes.get(0) + ".jpg;/upload/bbs/" + sizes.get(1) + ".jpg", post.getString("content_pic"));
	}

	@Test
	public void copyingALongPostAfterOpeningShareCopiesAllOfIt() throws Exception {
		StringBuilder text = new StringBuilder("长帖子");
		// Repeats the phrase until the text is at least 150 characters.
		while (text.length() < 150) {
			text.append("，周末一起去排练");
		}
		String content = text.toString();
		post(2, content);
		Activity thread = thread(feed(1, content), content);
		thread.findViewById(R.id.right).performClick();
		AppHost.idleFor(1);
		// Opens the share sheet and closes it with back before copying.
		thread.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		thread.findViewById(R.id.coumutity_replys_textViewMiddle).performLongClick();
		// The first item of the long-press menu copies; the clipboard must hold all of the text.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppHost.idleFor(1);
		ClipboardManager clipboard = (ClipboardManager) thread.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Taps the shown picture, the popup's download, then 确定. */
	static void save(Activity viewer) {
		AppHost.idleFor(1);
		find(viewer.getWindow().getDecorView(), GestureImageView.class).performClick();
		// In this popup the button with this id starts the download.
		popup().findViewById(R.id.photo_btn_delete).performClick();
		AppHost.idleFor(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.await(() -> "图片已保存在SD卡/dance/pic文件夹下".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so a later save waits for a new one.
		ShadowToast.reset();
	}

	static void scrollToEnd(ListView list) {
		// Selects the last row so it is laid out and can be found among the children.
		list.setSelection(list.getCount() - 1);
		AppHost.idleFor(1);
	}

	static List<JSONObject> shares(JSONObject post) {
		// Dynamics that share this post, found by share type 5 and the post's id.
		return server.table("dynamics", "dynamic_id").where(d -> d.getIntValue("share_media_type") == 5
				&& d.getIntValue("share_media_id") == post.getIntValue("media_id"));
	}

	static List<JSONObject> favorites(int userId, JSONObject post) {
		return server.table("favorites", "id").where(f -> f.getIntValue("user_id") == userId
				&& "bbs".equals(f.getString("kind")) && f.getIntValue("target_id") == post.getIntValue("media_id"));
	}

	/** The thread's share button, then 我的动态 in the share sheet: ShareTopic. */
	static Activity shareToMyDynamics(Activity thread) throws Exception {
		thread.findViewById(R.id.right).performClick();
		// The share sheet is a popup; the 我的动态 item starts ShareTopic.
		tapItem((AdapterView<?>) popup().findViewById(R.id.gridview_share), "我的动态");
		return AppHost.next(thread);
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// Fails with NullPointerException if no popup has been shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the item of a list or grid that shows this text. */
	static void tapItem(AdapterView<?> list, String text) {
		AppHost.idleFor(1);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.withText(list.getChildAt(i), text) != null) {
				// Child index i is relative to the first visible row, so the adapter position adds
				// getFirstVisiblePosition; this is needed once the list is scrolled.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Taps the feed row's text: its thread opens. */
	static Activity thread(Activity main, String text) throws Exception {
		row(main, text).findViewById(R.id.textViewMiddle).performClick();
		Activity thread = AppHost.next(main);
		// Waits until the thread has loaded its text before returning.
		AppHost.await(() -> AppHost.texts(thread).contains(text));
		return thread;
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test: fresh server, mounted storage, and empty static photo lists.
		server = AppHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoMainActivity.listselected.clear();
		Gallery.paths.clear();
	}

	/** A post of the user's, stored on the server as new_bbs stores it. */
	static JSONObject post(int userId, String content) {
		return post(userId, content, "");
	}

	static JSONObject post(int userId, String content, String pics) {
		// Nickname and icon are copied from the server's user row, so userId must be a user the
		// Backend knows.
		JSONObject user = server.users().get(userId);
		JSONObject post = new JSONObject();
		post.put("user_id", userId);
		post.put("nickname", user.getString("nickname"));
		post.put("icon", user.getString("icon"));
		post.put("content", content);
		post.put("content_pic", pics);
		post.put("time", "2026-12-05 08:00:00");
		post.put("category", "帖子");
		// add returns the stored row, whose media_id the tests use to open and check the post.
		return server.table("bbs", "media_id").add(post);
	}

	/** The shown list row that holds this text. */
	static View row(Activity activity, String text) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.commutity_datalist);
		// Searches only the rows currently laid out, so the post must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String text(Activity activity, int id) {
		// Looks the id up from the window's root view.
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Logged in as the user, the home page's 社区 tab once it shows this text. */
	static Activity feed(int userId, String shown) throws Exception {
		AppHost.loginAs(userId);
		Activity main = AppHost.startMain();
		// Waits for the 社区 tab to show before tapping it, then for the given text in the feed.
		AppHost.await(() -> AppHost.texts(main).contains("社区"));
		AppHost.tap(main, "社区");
		AppHost.await(() -> AppHost.texts(main).contains(shown));
		return main;
	}
}
