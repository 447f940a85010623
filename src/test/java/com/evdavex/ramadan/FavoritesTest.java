package com.evdavex.ramadan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	DatabaseHelper db;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	MainActivity openMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static int backgroundResId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Send opens the SMS app, Share and a tap on the row a share chooser, each with the row's text. */
	static void assertSendAndShare(Activity activity, View row, String text) {
		row.findViewById(R.id.send).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
		row.findViewById(R.id.shareBtn).performClick();
		assertShareChooser(shadowOf(activity).getNextStartedActivity(), text);
		row.performClick();
		assertShareChooser(shadowOf(activity).getNextStartedActivity(), text);
	}

	static void assertShareChooser(Intent chooser, String text) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	static void assertOpens(Activity activity, int viewId, String url) {
		activity.findViewById(viewId).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	@Test
	public void messageRowSendsSharesAndAddsAFavourite() {
		long now = System.currentTimeMillis();
		db.addMessage("1", "First message", 36, now);
		db.addMessage("2", "Second message", 36, now);
		MainActivity activity = openMain();
		View row = row(activity.messagesList, 0);
		assertEquals("First message", ((TextView) row.findViewById(R.id.messageTextView)).getText().toString());
		assertSendAndShare(activity, row, "First message");

		Button fav = row.findViewById(R.id.favBtn);
		assertEquals(R.drawable.fav_ico, backgroundResId(fav));
		fav.performClick();
		assertFalse(fav.isEnabled());
		assertEquals(R.drawable.active_fav, backgroundResId(fav));
		assertEquals("First message", db.getFavorites()[0][1]);

		ListView reopened = openMain().messagesList;
		Button favourite = row(reopened, 0).findViewById(R.id.favBtn);
		Button other = row(reopened, 1).findViewById(R.id.favBtn);
		assertFalse(favourite.isEnabled());
		assertEquals(R.drawable.active_fav, backgroundResId(favourite));
		assertTrue(other.isEnabled());
		assertEquals(R.drawable.fav_ico, backgroundResId(other));
	}

	@Test
	public void favouritesScreenListsRemovesAndShowsTheEmptyText() {
		db.addSMS("1", "First favourite");
		db.addSMS("2", "Second favourite");
		Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
		ListView list = favorites.messagesList;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getEmptyView().getVisibility());
		View row = row(list, 0);
		assertEquals(R.drawable.remove_fav, backgroundResId(row.findViewById(R.id.favBtn)));
		assertSendAndShare(favorites, row, "First favourite");

		row.findViewById(R.id.favBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Second favourite", ((String[]) list.getAdapter().getItem(0))[1]);
		row(list, 0).findViewById(R.id.favBtn).performClick();
		assertNull(db.getFavorites());
		assertNull(list.getAdapter());
		TextView empty = (TextView) list.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(favorites.getString(R.string.no_fav_msg), empty.getText().toString());

		favorites.findViewById(R.id.back).performClick();
		assertTrue(favorites.isFinishing());
	}

	@Test
	public void favouritesScreenWithNoneShowsTheEmptyText() {
		Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
		assertNull(favorites.messagesList.getAdapter());
		assertEquals(View.VISIBLE, favorites.messagesList.getEmptyView().getVisibility());
	}

	@Test
	public void linksOpenThePortalPages() {
		db.addMessage("1", "First message", 36, System.currentTimeMillis());
		MainActivity main = openMain();
		assertOpens(main, R.id.other_prog, MainActivity.programUrl);
		assertOpens(main, R.id.imageView1, "http://www.messages-portal.example/");
		Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
		assertOpens(favorites, R.id.other_prog, MainActivity.programUrl);
	}
}
