package com.evdavex.ramadan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String QUERY = "return=json&username=YOUR_USERNAME&password=YOUR_PASSWORD&maxperone=500&gsubid=";
	PortalServer portal;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		portal = startPortal("YOUR_USERNAME", "YOUR_PASSWORD");
	}

	@After
	public void tearDown() {
		portal.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	PortalServer startPortal(String username, String password) throws Exception {
		PortalServer server = new PortalServer(0, username, password);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	MainActivity open(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static int shownResId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static int rows(MainActivity activity) {
		return activity.messagesList.getAdapter().getCount();
	}

	@Test
	public void opensOnSupplicationsAndFavouritesButtonStartsFavorites() {
		MainActivity activity = open(null);
		ImageView da3wa = activity.findViewById(R.id.da3wa);
		ImageView congratulation = activity.findViewById(R.id.congratulation);
		assertEquals(R.drawable.d1, shownResId(da3wa));
		assertEquals(R.drawable.t1, shownResId(congratulation));
		assertFalse(da3wa.isEnabled());
		assertTrue(congratulation.isEnabled());
		for (int id : new int[] { R.id.imageView1, R.id.editText1, R.id.search_btn, R.id.other_prog, R.id.msg_listView }) {
			assertTrue(activity.findViewById(id) != null);
		}
		activity.findViewById(R.id.favBtn).performClick();
		assertEquals(Favorites.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstOpenFetchesAndCachesThenNextOpenReadsTheCache() {
		MainActivity activity = open(null);
		assertEquals(QUERY + "36&searchword=", portal.queries.get(0));
		assertEquals(4, rows(activity));
		assertEquals("O Allah, accept our fasting and our prayers in Ramadan",
				((String[]) activity.messagesList.getAdapter().getItem(0))[1]);
		DatabaseHelper db = new DatabaseHelper(activity);
		assertEquals(4, db.getMessages(36).length);
		assertEquals(activity.currentTime, db.getLastInsertDate());

		MainActivity reopened = open(null);
		assertEquals(1, portal.queries.size());
		assertEquals(4, rows(reopened));
		assertEquals("اللهم بلغنا ليلة القدر", ((String[]) reopened.messagesList.getAdapter().getItem(3))[1]);
	}

	@Test
	public void cacheOlderThanAWeekIsEmptiedAndFetchedAgain() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.addMessage("99", "old", 36, System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
		MainActivity activity = open(null);
		assertEquals(1, portal.queries.size());
		assertEquals(4, rows(activity));
		assertEquals(4, db.getMessages(36).length);
	}

	@Test
	public void cacheYoungerThanAWeekIsKept() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.addMessage("99", "recent", 36, System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000);
		MainActivity activity = open(null);
		assertTrue(portal.queries.isEmpty());
		assertEquals(1, rows(activity));
	}

	@Test
	public void tabsSwitchBetweenCategoriesAndSwapImages() {
		MainActivity activity = open(null);
		ImageView da3wa = activity.findViewById(R.id.da3wa);
		ImageView congratulation = activity.findViewById(R.id.congratulation);
		congratulation.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(QUERY + "17&searchword=", portal.queries.get(1));
		assertEquals(3, rows(activity));
		assertEquals(R.drawable.t2, shownResId(congratulation));
		assertEquals(R.drawable.d2, shownResId(da3wa));
		assertFalse(congratulation.isEnabled());

		da3wa.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, portal.queries.size());
		assertEquals(4, rows(activity));
		assertEquals(R.drawable.d1, shownResId(da3wa));
		assertEquals(R.drawable.t1, shownResId(congratulation));
	}

	@Test
	public void aFetchThatEndsAfterTheTabSwitchCachesItsOwnCategory() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tasks.remove(0).run();
		shadowOf(getMainLooper()).idle();
		activity.findViewById(R.id.congratulation).performClick();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			shadowOf(getMainLooper()).idle();
		}
		DatabaseHelper db = new DatabaseHelper(activity);
		assertEquals(3, db.getMessages(17).length);
		assertEquals(4, db.getMessages(36).length);
		assertEquals(3, rows(activity));
	}

	@Test
	public void searchSendsTheEncodedKeywordAndAnEmptyOneNothing() throws Exception {
		MainActivity activity = open(null);
		EditText keyword = activity.findViewById(R.id.editText1);
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals(1, portal.queries.size());

		keyword.setText("ليلة القدر");
		activity.findViewById(R.id.search_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(QUERY + "36&searchword=" + URLEncoder.encode("ليلة القدر", "UTF-8"), portal.queries.get(1));
		assertEquals(1, rows(activity));
		assertEquals("اللهم بلغنا ليلة القدر", ((String[]) activity.messagesList.getAdapter().getItem(0))[1]);
		assertEquals(4, new DatabaseHelper(activity).getMessages(36).length);
	}

	@Test
	public void portalErrorShowsItsMessage() throws Exception {
		portal.stop();
		portal = startPortal("another_user", "another_password");
		MainActivity activity = open(null);
		assertEquals("Wrong username or password",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(activity.messagesList.getAdapter());
		assertFalse(activity.progress.isShowing());
	}

	@Test
	public void failedRequestHidesTheProgress() {
		portal.stop();
		MainActivity activity = open(null);
		assertEquals(activity.progress, ShadowDialog.getLatestDialog());
		assertFalse(activity.progress.isShowing());
		assertNull(activity.messagesList.getAdapter());
	}

	@Test
	public void categoryExtraOpensThatCategory() {
		Intent intent = new Intent().putExtra("category_id", MainActivity.CONGRATULATION_CAT_ID)
				.putExtra("category_title", "Congratulations");
		MainActivity activity = open(intent);
		assertEquals(QUERY + "17&searchword=", portal.queries.get(0));
		assertEquals(3, rows(activity));
	}

	@Test
	public void pauseCancelsTheFetchAndResumeListsTheLastMessages() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		MainActivity activity = controller.get();
		activity.messagesList.setAdapter(null);
		activity.getMessages("blessed");
		controller.pause();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.messagesTask.isCancelled());
		assertFalse(activity.progress.isShowing());
		assertNull(activity.messagesList.getAdapter());

		controller.resume();
		assertEquals(4, rows(activity));
	}
}
