package com.evdavex.ramadan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void versionOneDatabaseUpgradesKeepingItsFavourites() {
		Application app = RuntimeEnvironment.getApplication();
		app.getDatabasePath(DatabaseHelper.DATABSE_NAME).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABSE_NAME), null);
		old.execSQL("CREATE TABLE favorits(_id int(3),content TEXT)");
		old.execSQL("INSERT INTO favorits VALUES(?,?)", new Object[] { "5", "kept" });
		old.setVersion(1);
		old.close();

		DatabaseHelper db = new DatabaseHelper(app);
		String[][] favorites = db.getFavorites();
		assertEquals(1, favorites.length);
		assertEquals("kept", favorites[0][1]);
		db.addMessage("7", "It's a new one", 36, 1000L);
		assertEquals("It's a new one", db.getMessages(36)[0][1]);
		assertEquals(Long.valueOf(1000L), db.getLastInsertDate());
	}
}
