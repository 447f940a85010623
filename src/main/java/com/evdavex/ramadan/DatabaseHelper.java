/*
 * Stores messages in a local SQLite database with two tables: favorites saved by the user and a
 * per-category cache of messages fetched from the server. Every method opens the database itself
 * and closes it before it returns, so callers never hold a connection between calls. Both read
 * methods return rows as String[n][2] holding the id and then the content, or null when nothing
 * matches, and callers test for null rather than for length. Cached rows carry the time they were
 * fetched, which getLastInsertDate reads back to judge how stale the cache is.
 */
package com.evdavex.ramadan;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABSE_NAME = "tworld_ramadan";
	public static final String MESSAGES = "messages";
    public static final String TAG = "DatabaseHelper";
    public static final String FAV_MSG = "favorits";
    public static final String FAV_MSG_ID = "_id";
    public static final String FAV_MSG_CONTENT = "content";
    public static final String MESSAGES_ID = "_id";
    public static final String MESSAGES_CONTENT = "content";
    public static final String MESSAGES_CATEGORY = "category";
    public static final String MESSAGES_INSERT_DATE = "date";

	public DatabaseHelper(Context context) {
		// Version 2. Opening a database made at version 1 runs onUpgrade, which adds the messages
		// table.
		super(context, DATABSE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters here. addSMS and addMessage insert by position, and the read
		// methods take column 0 as the id and column 1 as the content.
		db.execSQL("CREATE TABLE "+FAV_MSG+"("+FAV_MSG_ID+" int(3),"+FAV_MSG_CONTENT+" TEXT)");
		db.execSQL("CREATE TABLE "+MESSAGES+"("+MESSAGES_ID+" int(3),"+MESSAGES_CONTENT+" TEXT, "+MESSAGES_CATEGORY+" int(2),"+MESSAGES_INSERT_DATE+" VARCHAR(50))");		
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled, and the favorites table from version 1 is kept as
		// it is.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("CREATE TABLE "+MESSAGES+"("+MESSAGES_ID+" int(3),"+MESSAGES_CONTENT+" TEXT, "+MESSAGES_CATEGORY+" int(2),"+MESSAGES_INSERT_DATE+" VARCHAR(50))");
		}
	}

	public void addSMS(String id, String content) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound through the placeholder, while the content is escaped and quoted inline
		// by sqlEscapeString.
		String sql = "INSERT INTO `"+FAV_MSG+"` VALUES(?,"+DatabaseUtils.sqlEscapeString(content)+")";
		db.execSQL(sql, new Object[] { id });
		db.close();
	}

	public void addMessage(String id, String content, int categoryId, Long date) {
		SQLiteDatabase db = this.getWritableDatabase();
		// categoryId and date are written inline as quoted text. The date is a count of
		// milliseconds.
		String sql = "INSERT  INTO `"+MESSAGES+"` VALUES(?,"+DatabaseUtils.sqlEscapeString(content)+",'"+categoryId+"','"+date+"')";
		db.execSQL(sql, new Object[] { id });
		db.close();
	}

	public String[][] getFavorites() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+FAV_MSG, null);
		int countFavorites = cursor.getCount();
		// Stays null when the table has no rows, which is what callers check for.
		String[][] items = null;
		if (countFavorites > 0) {
			items = new String[countFavorites][2];
			cursor.moveToFirst();
			for (int i = 0; i < countFavorites; i++) {
				items[i][0] = cursor.getString(0);
				items[i][1] = cursor.getString(1);
				cursor.moveToNext();
			}
		}
		db.close();
		cursor.close();
		return items;
	}

	public String[][] getMessages(int categoryId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+MESSAGES + " WHERE `"+MESSAGES_CATEGORY+"` = '"+categoryId+"'", null);
		int countMessages = cursor.getCount();
		String[][] items = null;
		if (countMessages > 0) {
			items = new String[countMessages][2];
			cursor.moveToFirst();
			for (int i = 0; i < countMessages; i++) {
				items[i][0] = cursor.getString(0);
				items[i][1] = cursor.getString(1);
				cursor.moveToNext();
			}
		}
		db.close();
		cursor.close();
		return items;
	}

	public void removeSMS(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM   `"+FAV_MSG+"` WHERE _id=?";
		db.execSQL(sql, new Object[] { id });
		db.close();
	}

	public boolean isFavorites(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// LIMIT 1 is enough because the method only needs to know whether any row exists.
		Cursor cursor = db.rawQuery("SELECT * FROM "+FAV_MSG+" WHERE _id=? LIMIT 1", new String[] { String.valueOf(id) });
		int countFavorites = cursor.getCount();
		db.close();
		cursor.close();
		return countFavorites > 0;
	}

	public Long getLastInsertDate() {
		Long lastDate = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// There is no ORDER BY, so this reads whichever row SQLite returns first. Every row saved
		// by one fetch carries the same date.
		Cursor cursor = db.rawQuery("SELECT "+MESSAGES_INSERT_DATE+" FROM "+MESSAGES+"  LIMIT 1", null);
			cursor.moveToFirst();
			// getLong reads the stored text back as a number of milliseconds.
			lastDate = cursor.getLong(0);
		db.close();
		cursor.close();
		return lastDate;
	}

	public void emptyMessages() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears the cache for every category, not just the current one.
		String sql = "DELETE FROM   "+MESSAGES;
		db.execSQL(sql);
		db.close();
	}
	
}
