/*
 * Wraps a SQLite database holding one table of main-screen tiles. open() must run before any query
 * or write, and close() releases the helper's connection. GridList drives it by opening a fresh
 * adapter for each operation, clearing the table and re-inserting the tiles, so the autoincrement
 * _id records their order.
 */
package cn.com.ixvelor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.ixvelor.main.GridInfo;

/**
 * The app's local database. t_mainlist keeps the main screen's tiles in display order.
 */
public class DbAdapter {
	private static final String DB_NAME = "ssp.db";
	private static final int DB_VERSION = 1;

	private final DbHelper helper;
	private SQLiteDatabase db;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// idx keeps the tile's index into the default arrays, apart from _id, which fixes
			// display order.
			db.execSQL("CREATE TABLE t_mainlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " text TEXT, drawsrcid INTEGER, idx INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbAdapter(Context context) {
		helper = new DbHelper(context);
	}

	public DbAdapter open() {
		// db stays null until this runs, and every method below uses it.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public void clearOneTable(String table) {
		// A null where clause with null args deletes every row.
		db.delete(table, null, null);
	}

	public void insertMainlist(GridInfo gInfo) {
		ContentValues values = new ContentValues();
		values.put("text", gInfo.getText());
		values.put("drawsrcid", gInfo.getDrawsrcid());
		values.put("idx", gInfo.getIndex());
		db.insert("t_mainlist", null, values);
	}

	/** text, drawsrcid and idx of every tile, in the order they were stored. */
	public Cursor getMainlist() {
		// Columns come back in the order text, drawsrcid, idx, which GridList reads by positions
		// 0, 1 and 2; ordering by _id returns tiles in insertion order.
		return db.query("t_mainlist", new String[] { "text", "drawsrcid", "idx" }, null, null,
				null, null, "_id");
	}
}
