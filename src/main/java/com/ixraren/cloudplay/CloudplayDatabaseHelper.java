/*
 * Stores the app's local records in one SQLite file through SQLiteOpenHelper: upload and download
 * history, play positions, resource subscriptions and request logs, with packages and
 * file_directories tables created at setup. Public synchronized methods get a database handle, run
 * one insert, update, query or delete, and in most cases close the handle afterwards. Private
 * helpers build ContentValues rows and work on the handle they are given. Save methods check
 * whether a row exists, by _id or by column values, and then update it or insert it. Rows are tied
 * to a user name, taken either from UserConfig or from the static userName that savePlayPos sets.
 */
package com.ixraren.cloudplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.old.bean.ResDetailInfo;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.util.UserConfig;
import com.ixraren.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The synchronized methods lock on this instance's monitor, so calls through one helper are
 * serialized, while two separate helpers on the same file do not block each other.
 */
public class CloudplayDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * User name written into play_pos and resource_subscribe rows and used to match play_pos
	 * updates. savePlayPos overwrites it on every call, so insertResourceSubscribe stores
	 * whichever user last saved a play position.
	 */
	public static String userName = "";
	/**
	 * Kept so that addUserNameColumn can reach the default preferences during an upgrade.
	 */
	private Context context;

	public CloudplayDatabaseHelper(Context context) {
		// Opens cloudplay.db at schema version 3. A missing file goes through onCreate on first
		// open, and an older file goes through onUpgrade.
		super(context, "cloudplay.db", null, 3);
		this.context = context;
	}

	/**
	 * Sets state on the upload_history row with this _id and returns the count of changed rows, 0
	 * when no row matches. The handle stays open, and exceptions reach the caller.
	 */
	public synchronized int updateUploadState(long uploadId, int uploadState) {
		// 查找到并设置状态
		ContentValues values;
		int updatedNum = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("state", uploadState);
		updatedNum = db.update("upload_history", values, "_id=?", new String[] { uploadId + "" });

		// 返回受影响的记录数
		return updatedNum;
	}

	/**
	 * Replaces local_path on the download_history row with this _id and returns the count of
	 * changed rows. The handle stays open, and exceptions propagate.
	 */
	public synchronized int updateDownloadLocalPath(long downloadId, String newLocalPath) {
		ContentValues values;
		int updatedNum = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("local_path", newLocalPath);
		updatedNum = db.update("download_history", values, "_id=?", new String[] { downloadId + "" });
		return updatedNum;
	}

	/**
	 * 保存资源订阅
	 * 
	 * @param resourceDetail
	 * @param folderName
	 */
	public synchronized int saveResourceSubscribe(ResDetailInfo resourceDetail, String folderName) {
		// Inserts without checking for an existing row; existsResourceSubscribe is the separate
		// check. Returns 1 when a row was added, and 0 for null input, a failed insert or a
		// swallowed exception.
		int result = 0;
		if (resourceDetail != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				result = insertResourceSubscribe(db, resourceDetail, folderName);
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
		return result;
	}

	/**
	 * 保存日志
	 * 
	 * @param url
	 */
	public synchronized int saveLog(String url) {
		// A null or empty url is skipped and returns 0. Otherwise the result is 1 for a stored
		// row, or 0 when the insert fails or throws.
		int result = 0;
		if (!TextUtils.isEmpty(url)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				result = insertLog(db, url);
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
		return result;
	}

	/**
	 * Generic update: whereArgs bind to the ? marks in whereClause. The count of changed rows is
	 * returned, and the handle is left open.
	 */
	public synchronized int updateTable(String tablename, ContentValues contentValues, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		return db.update(tablename, contentValues, whereClause, whereArgs);
	}

	/**
	 * 保存播放位置
	 * 
	 * @param localOrOnLineUrl
	 * @param isLocal
	 * @param startPos
	 * @param curUesrName
	 */
	public synchronized int savePlayPos(String localOrOnLineUrl, Boolean isLocal, int startPos, String curUesrName) {
		int result = 0;
		// Stored before anything else because existsByColumns below, updatePlayPos and
		// insertPlayPos all read the static userName, not the parameter.
		CloudplayDatabaseHelper.userName = curUesrName;

		if (localOrOnLineUrl != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// is_local is matched as the text 1 or 0, the form the Boolean takes when stored.
				// Example: a second save for url /a.mp4, local, user u1 finds the row and updates
				// start_pos; the first save for user u2 inserts a new row.
				if (existsByColumns("play_pos", new String[] { "user_name", "url_or_path", "is_local" }, new String[] {
						userName, localOrOnLineUrl, isLocal ? "1" : "0" }))
					result = updatePlayPos(db, localOrOnLineUrl, isLocal, startPos);
				else
					result = insertPlayPos(db, localOrOnLineUrl, isLocal, startPos);
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
		return result;
	}

	/**
	 * 获取上一次播放位置
	 * 
	 * @param localOrOnLineUrl
	 * @param userName
	 */
	public synchronized int getPlayPos(String localOrOnLineUrl, String userName) {
		// The userName parameter shadows the static field, so this lookup uses the caller's value.
		// The query does not filter on is_local.
		int startPos = 0;
		SQLiteDatabase db = null;
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("play_pos", null, "url_or_path=? and user_name=?", new String[] { localOrOnLineUrl,
					userName }, null, null, null);
			// Takes the last matching row the cursor yields. The result stays 0 when nothing
			// matches or the query throws; the throw is logged.
			if (query != null && query.moveToLast())
				startPos = query.getInt(query.getColumnIndex("start_pos"));
		} catch (Exception e ) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
		} finally {
			if (query != null)
				query.close();
			if (db != null)
				db.close();
		}
		return startPos;
	}

	/**
	 * Returns the _id of some other upload row with the same local_path, server_path and
	 * ppfeature, leaving out the row whose _id equals id. The name argument is compared with
	 * local_path, and 0 means no match or an error.
	 */
	public synchronized int findUploadHistoryId(String name, String serverPath, String fid, String id) {
		int fId = 0;
		SQLiteDatabase db = null;
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("upload_history", new String[] { "_id" }, "local_path=? and server_path=? and ppfeature=? and _id<>?",
					new String[] { name, serverPath, fid, id }, null, null, null);
			// Only the first match is read; any further duplicates are ignored.
			if (query != null && query.moveToFirst())
				fId = query.getInt(query.getColumnIndex("_id"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (query != null)
				query.close();
		}
		return fId;
	}

	/**
	 * Generic delete that returns the count of removed rows. The handle is left open, and
	 * exceptions propagate.
	 */
	public synchronized int deleteRows(String tablename, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(tablename, whereClause, whereArgs);
	}

	/**
	 * Finds the row by local_path, by start time as epoch milliseconds in text, and by the current
	 * UserConfig user. This matches how the insert helpers store start_time with getTime().
	 * startTime must be non-null, since nothing here catches the resulting exception.
	 */
	public synchronized int updateUploadStateByTime(String name, Date startTime, int uploadState) {
		// 查找到并设置状态
		ContentValues values;
		int updatedNum = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("state", uploadState);
		updatedNum = db.update("upload_history", values, "local_path=? and start_time=? and user_name=?", new String[] {
				name, startTime.getTime() + "", UserConfig.getUserName() });

		// 返回受影响的记录数
		return updatedNum;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CLog.debug("CloudplayDatabaseHelper", "onCreate");
		createTables(db);
		createLogsTable(db);
		createDownloadHistoryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps depend on the installed version. From 1, an existing download_history gets
		// user_name and then play_str, channel_id and play_code; a missing table is created whole,
		// and it already has those columns. From 2, only the three download columns are added, and
		// case 2 falls into default, which does nothing more.
		switch (oldVersion) {
		case 1:
			// Checked first, because ALTER TABLE on a missing table would throw.
			if (tableExists(db, "download_history")) {
				addUserNameColumn(db);
				addDownloadColumns(db);
			} else {
				createDownloadHistoryTable(db);
			}
			break;
		case 2:
			addDownloadColumns(db);
		default:
			break;
		}
	}

	private void createTables(SQLiteDatabase db) {
		// Every non-key column in these tables is NOT NULL, so the insert helpers turn null
		// strings into empty strings and null dates into 0. An insert missing a column would fail
		// and return -1.
		String sql_packages = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
						"packages", "_id", "package_name", "local_file", "remote_file", "download_time", "version",
						"channel", "release_tag", "build_number", "must_upgrade", "is_full", "md5");

		String sql_upload_history = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
						"upload_history", "_id", "local_path", "name", "start_time", "update_time", "size",
						"server_path", "state", "show_order", "ppfeature", "fid", "progress", "user_name");

		String resource_subscribe = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL)",
						"resource_subscribe", "_id", "src", "ppfeature", "folder_name", "user_name");
		// is_local is declared BOOLEAN. A Boolean put into ContentValues is stored as 1 or 0,
		// which is why lookups bind "1" or "0".
		String play_pos = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s BOOLEAN NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
						"play_pos", "_id", "url_or_path", "is_local", "start_pos", "user_name");
		String file_directories = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL,%s TEXT NOT NULL)",
						"file_directories", "_id", "directories", "update_time", "user_name");
		db.execSQL(sql_packages);
		db.execSQL(sql_upload_history);
		db.execSQL(resource_subscribe);
		db.execSQL(play_pos);
		db.execSQL(file_directories);
	}

	private boolean tableExists(SQLiteDatabase db, String tableName) {
		// Counts sqlite_master entries of type table with this name. It runs on the handle passed
		// in, so it works inside onUpgrade.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { tableName });
		// count(*) always yields one row; the moveToNext guard only protects against an empty
		// cursor.
		boolean result = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return result;
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails. lastmod is the current time in
	 * milliseconds, visibility is set to 1, and user_name comes from UserConfig, not from the
	 * static field.
	 */
	public long insertDownloadInfo(SQLiteDatabase db, DownloadInfo downloadInfo){
		ContentValues values = new ContentValues();
		values.put("control", downloadInfo.getmControl());
		values.put("local_path", downloadInfo.getLocalPath());
		values.put("total_bytes", downloadInfo.getmTotalBytes());
		values.put("lastmod", System.currentTimeMillis());
		values.put("uri", downloadInfo.getmUri());
		values.put("play_code", downloadInfo.getPlayCode());
		values.put("channel_id", downloadInfo.getChannelID());
		values.put("play_str", downloadInfo.getPlayStr());
		values.put("visibility", 1);
		values.put("name", downloadInfo.getName());
		values.put("channel_duration", downloadInfo.getChannelDuration());
		values.put("user_name", UserConfig.getUserName());
		values.put("ft", downloadInfo.getFt());
		values.put("video_sloturl", downloadInfo.getVideoSolturl());
		values.put("ppfeature", downloadInfo.getZalneraFeatrue());
		return db.insert("download_history", null, values);
	}
	

	/**
	 * Query errors are logged and reported as absent, so the calling save method then takes its
	 * insert path.
	 */
	private boolean rowExists(SQLiteDatabase db, String tableName, long rowId) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[] { "_id" }, "_id=?", new String[] { String.valueOf(rowId) },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e ) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Writes the same fields as insertDownloadInfo except user_name and ppfeature, which keep
	 * their stored values, and refreshes lastmod. Returns the count of changed rows, 0 when the
	 * _id is not found.
	 */
	private int updateDownloadInfo(SQLiteDatabase db, DownloadInfo downloadInfo){
		ContentValues values = new ContentValues();
		values.put("control", downloadInfo.getmControl());
		values.put("local_path", downloadInfo.getLocalPath());
		values.put("total_bytes", downloadInfo.getmTotalBytes());
		values.put("lastmod", System.currentTimeMillis());
		values.put("uri", downloadInfo.getmUri());
		values.put("play_code", downloadInfo.getPlayCode());
		values.put("channel_id", downloadInfo.getChannelID());
		values.put("play_str", downloadInfo.getPlayStr());
		values.put("visibility", 1);
		values.put("name", downloadInfo.getName());
		values.put("channel_duration", downloadInfo.getChannelDuration());
		values.put("ft", downloadInfo.getFt());
		values.put("video_sloturl", downloadInfo.getVideoSolturl());
		return db.update("download_history", values, "_id=?", new String[] { "" + downloadInfo.getmId() });
	}
	
	/**
	 * Null strings become empty strings and null dates become 0, to satisfy the NOT NULL columns.
	 */
	private int insertUploadInfo(SQLiteDatabase db, UploadHistoryInfo uploadHistoryInfo){
		ContentValues values = new ContentValues();
		values.put("local_path", StringUtil.nullToEmpty(uploadHistoryInfo.localPath));
		values.put("name", StringUtil.nullToEmpty(uploadHistoryInfo.name));
		values.put("start_time", uploadHistoryInfo.start_time == null ? 0 : uploadHistoryInfo.start_time.getTime());
		values.put("update_time",
				uploadHistoryInfo.update_time == null ? 0 : uploadHistoryInfo.update_time.getTime());
		values.put("size", StringUtil.nullToEmpty(uploadHistoryInfo.size));
		values.put("server_path", StringUtil.nullToEmpty(uploadHistoryInfo.parentPath));
		values.put("state", uploadHistoryInfo.state);
		values.put("show_order", uploadHistoryInfo.order);
		values.put("ppfeature", StringUtil.nullToEmpty(uploadHistoryInfo.ppfeature));
		values.put("fid", StringUtil.nullToEmpty(uploadHistoryInfo.fid));
		values.put("progress", uploadHistoryInfo.progress);
		values.put("user_name", StringUtil.nullToEmpty(UserConfig.getUserName()));
		// insert returns -1 on failure, so this maps the result to 1 or 0 and drops the new row
		// id; insertUploadHistory keeps it instead.
		return db.insert("upload_history", null, values) >= 0 ? 1 : 0;
	}
	
	/**
	 * Rewrites every column of the row whose _id equals uploadHistoryInfo.id, including user_name
	 * from the current UserConfig user.
	 */
	private int updateUploadHistory(SQLiteDatabase db, UploadHistoryInfo uploadHistoryInfo){
		ContentValues values = new ContentValues();
		values.put("local_path", StringUtil.nullToEmpty(uploadHistoryInfo.localPath));
		values.put("name", StringUtil.nullToEmpty(uploadHistoryInfo.name));
		values.put("start_time", uploadHistoryInfo.start_time == null ? 0 : uploadHistoryInfo.start_time.getTime());
		values.put("update_time",
				uploadHistoryInfo.update_time == null ? 0 : uploadHistoryInfo.update_time.getTime());
		values.put("size", StringUtil.nullToEmpty(uploadHistoryInfo.size));
		values.put("server_path", StringUtil.nullToEmpty(uploadHistoryInfo.parentPath));
		values.put("state", uploadHistoryInfo.state);
		values.put("show_order", uploadHistoryInfo.order);
		values.put("ppfeature", StringUtil.nullToEmpty(uploadHistoryInfo.ppfeature));
		values.put("fid", StringUtil.nullToEmpty(uploadHistoryInfo.fid));
		values.put("progress", uploadHistoryInfo.progress);
		values.put("user_name", UserConfig.getUserName());
		return db.update("upload_history", values, "_id=?", new String[] { "" + uploadHistoryInfo.id });
	}
	
	private int insertResourceSubscribe(SQLiteDatabase db, ResDetailInfo resourceDetail, String foldName){
		ContentValues values = new ContentValues();
		// src falls back to getFile_name only when getName is null. folder_name, below, falls back
		// to foldName whenever StringUtil.isEmpty reports the name empty.
		values.put("src", resourceDetail.getName() == null ? resourceDetail.getFile_name() : resourceDetail.getName());
		values.put("ppfeature", StringUtil.nullToEmpty(resourceDetail.getZalneraFeatrue()));
		if (StringUtil.isEmpty(resourceDetail.getName())) {
			values.put("folder_name", foldName);
		} else {
			values.put("folder_name", resourceDetail.getName());
		}
		// Uses the static userName set by savePlayPos, not UserConfig.
		values.put("user_name", userName);
		return db.insert("resource_subscribe", null, values) >= 0 ? 1 : 0;
	}
	
	/**
	 * Returns 1 when the row was added, 0 when insert reports -1.
	 */
	private int insertPlayPos(SQLiteDatabase db, String localOrOnLineUrl, Boolean isLocal, int startPos){
		ContentValues values = new ContentValues();
		values.put("url_or_path", StringUtil.nullToEmpty(localOrOnLineUrl));
		values.put("is_local", isLocal);
		values.put("start_pos", startPos);
		values.put("user_name", userName);
		return (int) (db.insert("play_pos", null, values) >= 0 ? 1 : 0);
	}
	
	/**
	 * Changes only start_pos, on rows matching url, locality and the static userName. Returns the
	 * count of changed rows.
	 */
	private int updatePlayPos(SQLiteDatabase db, String localOrOnLineUrl, boolean isLocal, int startPos){
		ContentValues values = new ContentValues();
		values.put("start_pos", startPos);
		return db.update("play_pos", values, "url_or_path=? and is_local=? and user_name=?",
				new String[] { localOrOnLineUrl, isLocal ? "1" : "0", userName });
	}
	
	private int insertLog(SQLiteDatabase db, String url){
		ContentValues values = new ContentValues();
		values.put("url", StringUtil.nullToEmpty(url));
		// Creation time is taken at insert, in epoch milliseconds.
		values.put("log_create_time", (new Date()).getTime());
		return (int) (db.insert("logs", null, values) >= 0 ? 1 : 0);
	}

	private void createDownloadHistoryTable(SQLiteDatabase db) {
		// Unlike the other tables, most columns here accept null; last_control, status and lastmod
		// default to 0. user_name, play_str, channel_id and play_code are included, so a table
		// made here needs none of the upgrade columns.
		String sql = String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s TEXT, %s INTEGER, %s BOOLEAN ,  %s TEXT , %s TEXT , %s INTEGER  ,%s BOOLEAN , %s INTEGER ,%s INTEGER ,%s INTEGER NOT NULL default 0, %s INTEGER NOT NULL default 0,%s INTEGER , %s BIGINT NOT NULL default 0, %s TEXT ,  %s TEXT ,  %s TEXT ,  %s TEXT ,  %s TEXT ,%s TEXT , %s INTEGER ,  %s INTEGER , %s TEXT ,  %s INTEGER ,%s INTEGER , %s TEXT ,%s TEXT ,  %s BOOLEAN,  %s INTEGER,  %s INTEGER , %s INTEGER , %s INTEGER ,%s TEXT ,%s TEXT )",
				"download_history", "_id", "user_name", "ppfeature", "uri",
				"play_code", "channel_id", "play_str","method", "otaupdate", "local_path",
				"mimetype", "destination", "no_system", "visibility", "control",
				"last_control", "status", "numfailed", "lastmod",
				"notificationpackage", "notificationclass", "notificationextras", "cookiedata", "useragent",
				"referer", "total_bytes", "current_bytes", "etag", "uid", "otheruid",
				"name", "description", "scanned", "download_speed", "channel_duration",
				"total_time", "ft" ,"video_sloturl", "video_bitrate");
		db.execSQL(sql);
	}

	private void addUserNameColumn(SQLiteDatabase db) {
		// Existing rows get an empty user_name. The needUpdateUsername flag is then set to true in
		// the default preferences, through the stored context.
		String sql = String.format("ALTER TABLE %s ADD COLUMN  %s text DEFAULT '';", "download_history",
				"user_name");
		db.execSQL(sql);
		UserConfig.getDefaultPreferences(context).edit().putBoolean("needUpdateUsername", true).apply();
	}
	
	private void addDownloadColumns(SQLiteDatabase db) {
		// Defaults make existing rows read back as empty text or 0. onUpgrade does not catch an
		// ALTER that fails, for example on a column that already exists.
		String sql1 = String.format("ALTER TABLE %s ADD COLUMN %s text DEFAULT '' ;", "download_history",
				"play_str");
		CLog.debug("CloudplayDatabaseHelper", sql1);
		String sql2 = String.format("ALTER TABLE %s ADD COLUMN %s long DEFAULT 0 ;", "download_history",
				"channel_id");
		CLog.debug("CloudplayDatabaseHelper", sql2);
		String sql3 = String.format("ALTER TABLE %s ADD COLUMN  %s text DEFAULT '';", "download_history",
				"play_code");
		CLog.debug("CloudplayDatabaseHelper", sql3);
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}

	private void createLogsTable(SQLiteDatabase db) {
		// Each log row holds a non-empty url and its creation time in milliseconds.
		String sql_logs = String
				.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL)",
						"logs", "_id", "url", "log_create_time");
		db.execSQL(sql_logs);
	}

	/**
	 * 检查指定表中特定字段是否存在
	 * 
	 * @param tableName
	 * @param KEY_CONTENT
	 * @param contentValue
	 */
	public synchronized boolean existsRow(String tableName, String KEY_CONTENT, String contentValue) {
		// KEY_CONTENT is joined into the SQL as a column name, while contentValue is bound as an
		// argument. Any error, such as an unknown column, yields false.
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName, new String[] { "_id" }, KEY_CONTENT + "=?", new String[] { contentValue },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public synchronized boolean existsByColumns(String tableName, String[] columnNames, String[] contentValues) {
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Example: columns {user_name, url_or_path, is_local} build "user_name = ? and
			// url_or_path = ? and is_local = ? and ", and cutting at the last "and" leaves
			// "user_name = ? and url_or_path = ? and is_local = ? ".
			String whereClause = "";
			for (int i = 0; i < columnNames.length; i++) {
				whereClause += columnNames[i] + " = ? and ";
			}
			// With no columns, lastIndexOf returns -1 and substring throws, which the catch turns
			// into false. contentValues must have one entry per column, in the same order.
			whereClause = whereClause.substring(0, whereClause.lastIndexOf("and"));
			cursor = db.query(tableName, new String[] { "_id" }, whereClause, contentValues, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Mirrors control into last_control, except that control 6 records last_control as 2. Example:
	 * control 1 gives last_control 1; control 6 gives last_control 2.
	 */
	public synchronized int updateDownloadControl(long downloadId, int newControl) {
		ContentValues values;
		int updatedNum = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("control", newControl);
		if (newControl == 6) {
			values.put("last_control", 2);
		} else {
			values.put("last_control", newControl);
		}
		updatedNum = db.update("download_history", values, "_id=?", new String[] { downloadId + "" });
		return updatedNum;
	}

	/**
	 * Returns the updated-row count when the _id exists, otherwise the 1 or 0 from
	 * insertUploadInfo. The new row id is not written back. Null input or an exception gives 0.
	 */
	public synchronized int writeUploadHistory(UploadHistoryInfo uploadHistoryInfo) {
		// 插入或覆盖记录
		int insertId = 0;
		SQLiteDatabase db = null;
		if (uploadHistoryInfo != null) {
			try {
				db = getWritableDatabase();

				if (rowExists(db, "upload_history", uploadHistoryInfo.id)) {
					insertId = updateUploadHistory(db, uploadHistoryInfo);
				} else {
					insertId = insertUploadInfo(db, uploadHistoryInfo);
				}
			} catch (Exception e) {
			} finally {
				if (db != null)
					db.close();
			}

		}
		return insertId;
	}

	/**
	 * Selects rows of the current UserConfig user whose control is anything but 3, the value
	 * getFinishedDownloadList selects. Each row fills a DownloadInfo through buildInfo. No rows
	 * give an empty list; an error is logged and gives null.
	 */
	public synchronized ArrayList<DownloadInfo> getUnfinishedDownloadList(Context context) {
		ArrayList<DownloadInfo> list = null;
		SQLiteDatabase db = null;
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("download_history", null, "control <>? and user_name=?", new String[] { "3",
					UserConfig.getUserName() }, null, null, null);
			if (query != null) {
				list = new ArrayList<DownloadInfo>();
				while (query.moveToNext()) {
					DownloadInfo temp = new DownloadInfo();
					temp.buildInfo(query);
					list.add(temp);
				}
			}
		} catch (Exception e) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
			return null;
		} finally {
			if (query != null)
				query.close();
		}
		return list;
	}

	/**
	 * Rebuilds UploadHistoryInfo objects for the current user. A stored time of 0 maps back to a
	 * null date, mirroring how the insert helpers store null dates.
	 */
	public synchronized List<UploadHistoryInfo> getUploadHistoryList() {
		SQLiteDatabase db = null;
		List<UploadHistoryInfo> list = new ArrayList<UploadHistoryInfo>();
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("upload_history", null, "user_name=?", new String[] { UserConfig.getUserName() }, null,
					null, null);
			if (query != null) {
				// On an empty cursor isAfterLast is already true, so the loop body never runs. If
				// reading throws partway, the rows read so far are still returned.
				query.moveToFirst();

				while (!query.isAfterLast()) {
					UploadHistoryInfo temp = new UploadHistoryInfo();
					temp.id = query.getInt(query.getColumnIndex("_id"));
					temp.localPath = query.getString(query.getColumnIndex("local_path"));
					temp.name = query.getString(query.getColumnIndex("name"));
					long startTime = query.getLong(query.getColumnIndex("start_time"));
					if (startTime > 0)
						temp.start_time = new Date(startTime);
					long updateTime = query.getLong(query.getColumnIndex("update_time"));
					if (updateTime > 0)
						temp.update_time = new Date(updateTime);
					temp.size = query.getString(query.getColumnIndex("size"));
					temp.parentPath = query.getString(query.getColumnIndex("server_path"));
					temp.state = query.getInt(query.getColumnIndex("state"));
					temp.order = query.getInt(query.getColumnIndex("show_order"));
					temp.ppfeature = query.getString(query.getColumnIndex("ppfeature"));
					temp.fid = query.getString(query.getColumnIndex("fid"));
					temp.progress = query.getInt(query.getColumnIndex("progress"));
					list.add(temp);
					query.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (query != null)
				query.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * Returns true when at least one row was removed, false for no match or an exception.
	 */
	public synchronized boolean deleteUploadHistory(long uploadId) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = getWritableDatabase();
			count = db.delete("upload_history", "_id=?", new String[] { String.valueOf(uploadId) });
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return count <= 0 ? false : true;
	}

	/**
	 * A download counts as present when any row has the same user and ppfeature, whatever its _id
	 * or control.
	 */
	public boolean existsDownload(DownloadInfo info, String curUserName) {
		return existsByColumns("download_history", new String[] { "user_name", "ppfeature" },
				new String[] { curUserName, info.getZalneraFeatrue() });
	}

	/**
	 * Chooses src the same way insertResourceSubscribe does. The match does not filter by user.
	 */
	public boolean existsResourceSubscribe(ResDetailInfo resourceDetail) {
		return existsRow("resource_subscribe", "src",
				resourceDetail.getName() == null ? resourceDetail.getFile_name() : resourceDetail.getName());
	}

	/** 根据_id删除数据 */
	public synchronized boolean deleteFinishedDownload(long packageId) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = getWritableDatabase();
			// Deletes only when the row's control equals 3. A missing row or one with another
			// control value returns false.
			count = db.delete("download_history", "_id=? AND control == '3'", new String[] { String.valueOf(packageId) });
			return count <= 0 ? false : true;
		} catch (Exception e) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the open cursor, which the caller must close. The handle is not closed here, so the
	 * cursor stays readable.
	 */
	public synchronized Cursor queryTable(String tableName,String[] project,String selection,String[] selectArgs){
		SQLiteDatabase db = getWritableDatabase();
		return db.query(tableName, project, selection, selectArgs, null, null, null);
	}


	/**
	 * Removes every subscription row with this ppfeature, for all users. Null info, or nothing
	 * deleted, gives false.
	 */
	public boolean deleteResourceSubscribe(ResDetailInfo info) {
		SQLiteDatabase db;
		boolean result = false;
		if (info != null) {
			db = getWritableDatabase();
			if (db == null || db.delete("resource_subscribe", "ppfeature=?", new String[] { info.getZalneraFeatrue() }) <= 0)
				result = false;
			else
				result = true;
		}
		return result;
	}

	/**
	 * Deletes by _id whatever the row's control is. No match or an error gives false.
	 */
	public synchronized boolean deleteDownload(long packageId) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = getWritableDatabase();
			count = db.delete("download_history", "_id=?", new String[] { String.valueOf(packageId) });
			return count <= 0 ? false : true;
		} catch (Exception e) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 保存下载信息
	 * 
	 * @param info
	 *            下载信息
	 */
	public synchronized DownloadInfo saveDownloadInfo(DownloadInfo info) {
		// Upserts by getmId. An existing row is updated and info returned as is; otherwise the row
		// is inserted and its new id is written back with setmId. Null input, zero rows updated, a
		// failed insert or any exception yields null.
		SQLiteDatabase db = null;
		if (info != null) {
			try {
				db = getWritableDatabase();
				if (rowExists(db,"download_history", info.getmId())) {
						int updated  = updateDownloadInfo(db, info);
						if(updated > 0){
							return info;
						}
					} else {
						long insert = insertDownloadInfo(db, info);
						if (insert > 0) {
							// The row id goes through a string into Integer, so an id above
							// Integer.MAX_VALUE throws here and ends in the catch, returning null.
							info.setmId(Integer.valueOf("" + insert));
							return info;
						}
					}
				} catch (Exception e) {
					CLog.error("CloudplayDatabaseHelper", e.getMessage());
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
			return null;
	}

	/**
	 * uploadId is compared with the state column. The query is limited to one row for the current
	 * user, and the result is null when nothing matches or an error occurs.
	 */
	public synchronized UploadHistoryInfo getUploadHistoryByState(int uploadId) {
		SQLiteDatabase db = null;
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("upload_history", null, "state=? and user_name=?", new String[] { "" + uploadId,
					UserConfig.getUserName() }, null, null, null, "1");
			if (query != null) {
				if (query.moveToFirst()) {
					UploadHistoryInfo temp = new UploadHistoryInfo();
					temp.id = query.getInt(query.getColumnIndex("_id"));
					temp.localPath = query.getString(query.getColumnIndex("local_path"));
					temp.name = query.getString(query.getColumnIndex("name"));
					long startTime = query.getLong(query.getColumnIndex("start_time"));
					if (startTime > 0)
						temp.start_time = new Date(startTime);
					long updateTime = query.getLong(query.getColumnIndex("update_time"));
					if (updateTime > 0)
						temp.update_time = new Date(updateTime);
					temp.size = query.getString(query.getColumnIndex("size"));
					temp.parentPath = query.getString(query.getColumnIndex("server_path"));
					temp.state = query.getInt(query.getColumnIndex("state"));
					temp.order = query.getInt(query.getColumnIndex("show_order"));
					temp.ppfeature = query.getString(query.getColumnIndex("ppfeature"));
					temp.fid = query.getString(query.getColumnIndex("fid"));
					temp.progress = query.getInt(query.getColumnIndex("progress"));
					return temp;
				}
			}
		} catch (Exception e) {
		} finally {
			if (query != null) {
				query.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * Sets progress on the row with this _id and returns the count of changed rows. The handle
	 * stays open, and exceptions propagate.
	 */
	public synchronized int updateUploadProgress(long uploadId, int progress) {
		// 查找到并设置进度
		ContentValues values;
		int updated = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("progress", progress);
		updated = db.update("upload_history", values, "_id=?", new String[] { uploadId + "" });

		// 返回受影响的记录数
		return updated;
	}

	/**
	 * Same upsert as writeUploadHistory, but it returns the object. After an insert, the row id
	 * from insertUploadHistory is written into id. Any failure returns null.
	 */
	public synchronized UploadHistoryInfo saveUploadHistory(UploadHistoryInfo uploadHistoryInfo) {
		// 插入或覆盖记录
		if (uploadHistoryInfo != null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();

				if (rowExists(db,"upload_history", uploadHistoryInfo.id)) {
					int updated = updateUploadHistory(db, uploadHistoryInfo);
					if (updated > 0)
						return uploadHistoryInfo;
				} else {
					long insertId = insertUploadHistory(db, uploadHistoryInfo);
					if (insertId > 0) {
						uploadHistoryInfo.id = Integer.valueOf("" + insertId);
						return uploadHistoryInfo;
					}
				}
			} catch (Exception e) {
			} finally {
				if (db != null)
					db.close();
			}
		}
		return null;
	}

	/**
	 * Same column mapping as insertUploadInfo, but it returns the raw row id, or -1 on failure.
	 */
	private long insertUploadHistory(SQLiteDatabase db, UploadHistoryInfo historyInfo) {
		ContentValues values = new ContentValues();
		values.put("local_path", StringUtil.nullToEmpty(historyInfo.localPath));
		values.put("name", StringUtil.nullToEmpty(historyInfo.name));
		values.put("start_time", historyInfo.start_time == null ? 0 : historyInfo.start_time.getTime());
		values.put("update_time",
				historyInfo.update_time == null ? 0 : historyInfo.update_time.getTime());
		values.put("size", StringUtil.nullToEmpty(historyInfo.size));
		values.put("server_path", StringUtil.nullToEmpty(historyInfo.parentPath));
		values.put("state", historyInfo.state);
		values.put("show_order", historyInfo.order);
		values.put("ppfeature", StringUtil.nullToEmpty(historyInfo.ppfeature));
		values.put("fid", StringUtil.nullToEmpty(historyInfo.fid));
		values.put("progress", historyInfo.progress);
		values.put("user_name", StringUtil.nullToEmpty(UserConfig.getUserName()));
		return db.insert("upload_history", null, values);
	}

	/**
	 * Selects rows of the current user whose control is 3, the rows deleteFinishedDownload may
	 * remove. No rows give an empty list; an error gives null.
	 */
	public synchronized ArrayList<DownloadInfo> getFinishedDownloadList(Context context) {
		ArrayList<DownloadInfo> list = null;
		SQLiteDatabase db = null;
		Cursor query = null;
		try {
			db = getReadableDatabase();
			query = db.query("download_history", null, "control =? and user_name=?", new String[] { "3",
					UserConfig.getUserName() }, null, null, null);
			if (query != null) {
				list = new ArrayList<DownloadInfo>();
				while (query.moveToNext()) {
					DownloadInfo temp = new DownloadInfo();
					temp.buildInfo(query);
					list.add(temp);
				}
			}
		} catch (Exception e) {
			CLog.error("CloudplayDatabaseHelper", e.getMessage());
			return null;
		} finally {
			if (query != null)
				query.close();
		}
		return list;
	}

	/**
	 * Sets channel_duration on the row with this _id and returns the count of changed rows. The
	 * handle stays open.
	 */
	public synchronized int updateDownloadChannelDuration(long downloadId, int channleDuration) {
		ContentValues values;
		int updatedNum = 0;
		SQLiteDatabase db = getWritableDatabase();
		values = new ContentValues();
		values.put("channel_duration", channleDuration);
		updatedNum = db.update("download_history", values, "_id=?", new String[] { downloadId + "" });
		return updatedNum;
	}

}
