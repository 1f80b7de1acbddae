package com.zalnera.newdownload.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download library's own database file, holding the download_history table that
 * DownloadDBHelpImpl reads and writes. It is kept apart from the application's cloudplay.db,
 * whose helper creates its other tables only on its own first open.
 */
public class DBBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "newdownload.db";

	private static final int DATABASE_VERSION = 1;

	public DBBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DownloadDBHelpImpl.getCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
