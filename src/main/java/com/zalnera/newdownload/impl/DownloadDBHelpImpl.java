/*
 * Stores download tasks as rows of one SQLite table, download_history, keyed by an autoincrement
 * _id and scoped to a user through user_name. insertOrUpdateAndReturn checks whether the task's id
 * already has a row and then either rewrites it through update or adds it through
 * insertDownloadAndReturnId. Progress and state writers patch only a few columns of one row by
 * _id. getFinishedTasks and getShedualTasks split a user's rows into control equal to a given
 * value and control not equal to it, building NewDownloadInfo objects from DownloadHelperV3. The
 * exists, delete and read methods catch and log exceptions and report false, null or the rows read
 * so far; the update and insert writers let them reach the caller.
 */
package com.zalnera.newdownload.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.iter.IDownloadDBHelp;

import java.util.ArrayList;

public class DownloadDBHelpImpl implements IDownloadDBHelp {

	/**
	 * Log tag for every error logged here; it is the fully qualified class name.
	 */
	private String TAG = DownloadDBHelpImpl.class.getName();
	
	private static final String TABLE_DOWNLOAD_HISTORY = "download_history";

	/**
	 * The one handle opened at construction; every query, insert, update and delete below goes
	 * through it.
	 */
	private  SQLiteDatabase database;
	private SQLiteOpenHelper dbHelp;

	public DownloadDBHelpImpl(Context context){
		dbHelp = new DBBase(context);
		database = dbHelp.getReadableDatabase();
	}
	
	/**
	 * The given helper is used only to open the handle.
	 */
	public DownloadDBHelpImpl(SQLiteOpenHelper dbHelp){
		database = dbHelp.getReadableDatabase();
	}
	
	/**
	 * True when a row with this _id exists: moveToFirst fails on an empty cursor. A query
	 * exception is logged and read as "no row", which makes insertOrUpdateAndReturn insert.
	 */
	private boolean exists(long id) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Each column name argument is paired by position with one type fragment. There are 39
	 * fragments, and the table name fills the first %s. Adding a column means adding a fragment
	 * and a name at the same position. Too few arguments makes String.format throw, and an
	 * out-of-order name gets the wrong type.
	 */
	public static String getCreateTableSql() {
        return String.format("CREATE TABLE %s (" +
        		"%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        		"%s TEXT," +
        		"%s TEXT," +
        		"%s TEXT," +
        		"%s TEXT," +
        		"%s LONG," +
        		"%s TEXT, " +
        		"%s INTEGER, " +
        		"%s BOOLEAN ,  " +
        		"%s TEXT , " +
        		"%s TEXT , " +
        		"%s INTEGER  ," +
                "%s BOOLEAN , " +
                "%s INTEGER ," +
                "%s INTEGER ," +
                "%s INTEGER NOT NULL default 0, " +
                "%s INTEGER NOT NULL default 0," +
                "%s INTEGER , " +
                "%s BIGINT NOT NULL default 0, " +
                "%s TEXT ,  " +
                "%s TEXT ,  " +
                "%s TEXT ,  " +
                "%s TEXT ,  " +
                "%s TEXT ," +
                "%s TEXT , " +
                "%s INTEGER ,  " +
                "%s INTEGER , " +
                "%s TEXT ,  " +
                "%s INTEGER ," +
                "%s INTEGER , " +
                "%s TEXT ," +
                "%s TEXT ,  " +
                "%s BOOLEAN,  " +
                "%s INTEGER,  " +
                "%s INTEGER , " +
                "%s INTEGER , " +
                "%s INTEGER ," +
                "%s TEXT ," +
                "%s TEXT )",
        TABLE_DOWNLOAD_HISTORY,
        "_id", 
        "user_name", 
        "ppfeature", 
        "uri",
        "play_code", 
        "channel_id", //6
        "play_str",
        "method", 	//8
        "otaupdate", 	//9
        "local_path", //10
        "mimetype", 
        "destination",
        "no_system", 
        "visibility", 
        "control", 
        "last_control", //16
        "status",
        "numfailed",
        "lastmod", //19
        "notificationpackage", //20 
        "notificationclass",
        "notificationextras",
        "cookiedata", 
        "useragent", 
        "referer",
        "total_bytes",
        "current_bytes",
        "etag", 
        "uid", //29
        "otheruid", //30
        "name",
        "description",
        "scanned",
        "download_speed",
        "channel_duration",
        "total_time",
        "ft",
        "video_sloturl",
        "video_bitrate"
        
        );
    }
	
	/**
	 * Rewrites the mutable columns of the row whose _id is downloadInfo.getmId(): visibility is
	 * forced to 1, download_speed to 0 and lastmod to now. video_bitrate is not in this set, so it
	 * keeps its stored value. Returns the number of rows changed, 0 when no row has that id.
	 */
	private int update(NewDownloadInfo downloadInfo, String userName) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("ppfeature", downloadInfo.getZalneraFeatrue());
		values.put("uri", downloadInfo.getmUri());
		values.put("play_code", downloadInfo.getPlayCode());
		values.put("channel_id", downloadInfo.getChannelID());
		values.put("play_str", downloadInfo.getPlayStr());
		values.put("local_path", downloadInfo.getLocalPath());
		values.put("mimetype", downloadInfo.getmMimeType());
		values.put("visibility", 1);
		values.put("control", downloadInfo.getmControl());
        values.put("last_control", downloadInfo.getLastControl());
		values.put("lastmod", System.currentTimeMillis());
		values.put("total_bytes", downloadInfo.getmTotalBytes());
        values.put("current_bytes", downloadInfo.getmCurrentBytes());
        values.put("name", downloadInfo.getName());
        values.put("download_speed", 0);
        values.put("channel_duration", downloadInfo.getChannelDuration());
        values.put("total_time", downloadInfo.getmTotalTime());
        values.put("ft", downloadInfo.getFt());
        values.put("video_sloturl", downloadInfo.getVideoSolturl());
        
        return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + downloadInfo.getmId() });
	}
	
	
	
	/**
	 * Progress write that leaves control, last_control and download_speed as stored. Returns rows
	 * changed, 0 for an unknown id.
	 */
	@Override
	public int beforeFinishUpdateState(int id, long currentBytes, long totalBytes, long totalTime) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", currentBytes);
		values.put("total_bytes", totalBytes);
		values.put("total_time", totalTime);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	@Override
	public int beforeFinishUpdateState2(int id, long currentBytes, long totalBytes, int downloadSpeed, long totalTime) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", currentBytes);
		values.put("total_bytes", totalBytes);
		values.put("download_speed", downloadSpeed);
		values.put("total_time", totalTime);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	@Override
	public int beforeFinishUpdateState3(int id, long currentBytes, long totalTime) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", currentBytes);
		values.put("total_time", totalTime);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}
	
	@Override
    public int beforeFinishUpdateState4(int id, long currentBytes, long downloadSpeed, long totalTime) {
        ContentValues values = new ContentValues();
        values.put("current_bytes", currentBytes);
        values.put("download_speed", downloadSpeed);
        values.put("total_time", totalTime);
        return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
    }

	/**
	 * Deletes rows of every user whose mimetype is exactly "video/mp4-local". No count is
	 * returned, and errors are only logged.
	 */
	@Override
	public void deleteAllLocal() {
        try {
            database.delete(TABLE_DOWNLOAD_HISTORY, "mimetype = ?", new String[] {"video/mp4-local"});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
	}

	/**
	 * False covers both "no row had this id" (count 0) and "the delete threw".
	 */
	@Override
	public boolean deleteDownloadInfoById(long id) {
		boolean result = true;
		try {
			int cnt = database.delete(TABLE_DOWNLOAD_HISTORY, "_id=?", new String[] { String.valueOf(id) });
			if (cnt <= 0) {
				result = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * channel_id has numeric affinity, so SQLite converts the string argument before comparing;
	 * "42" matches a stored 42. Any query exception, including one from a null argument, is logged
	 * and returned as false.
	 */
	public boolean existByChannelId(String userName, String channelID) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, "user_name=? and channel_id=?", new String[] { userName, channelID }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	@Override
    public boolean existByChannelIdAndFt(String userName, String channelID, String str) {
        Cursor cursor = null;
        try {
            String whereCluse = "user_name=? and channel_id=? and ft=?";
            cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, whereCluse, new String[] { userName, channelID, str}, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

	@Override
	public boolean existByPPFeature(String userName, String ppfeature) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, "user_name=? and ppfeature=?", new String[] { userName, ppfeature }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public boolean existByUri(String userName, String uri) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, "user_name=? and uri=? ", new String[] { userName, uri }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public boolean exists(String localPath) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, new String[] { "_id" }, "local_path=?", new String[] { localPath }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	@Override
	public ArrayList<NewDownloadInfo> getFinishedTasks(int control, String userName) {
		Cursor cursor = null;
		try {
			// A null projection returns all columns, so each column lookup below finds its column.
			// A missing one would throw and end in the catch.
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, null, "control =? and user_name=?",
					new String[] { control+"", userName }, null, null, null);
			
			if (cursor != null) {
				ArrayList<NewDownloadInfo> downloadInfos = new ArrayList<NewDownloadInfo>();

				while (cursor.moveToNext()) {
				    // Each row is copied into the object DownloadHelperV3 supplies. video_bitrate
				    // is read back into setPlayInfoStr, matching insertDownloadAndReturnId, which
				    // writes getPlayInfoStr() there.
				    NewDownloadInfo dlInfo = DownloadHelperV3.getInstance().getDownloadInfo();
	                dlInfo.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
	                dlInfo.setmUri(cursor.getString(cursor.getColumnIndex("uri")));
	                dlInfo.setPlayCode(cursor.getString(cursor.getColumnIndexOrThrow("play_code")));
	                dlInfo.setChannelID(cursor.getLong(cursor.getColumnIndexOrThrow("channel_id")));
	                dlInfo.setPlayStr(cursor.getString(cursor.getColumnIndexOrThrow("play_str")));
	                dlInfo.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("local_path")));

	                dlInfo.setmMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));

	                dlInfo.setmControl(cursor.getInt(cursor.getColumnIndex("control")));
	                dlInfo.setLastControl(cursor.getInt(cursor.getColumnIndex("last_control")));

	                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
	                dlInfo.setmTotalBytes(totalBytes);
	                long currBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
	                dlInfo.setmCurrentBytes(currBytes);
	                dlInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
	                // The download_speed column feeds setmSpeedBytes.
	                dlInfo.setmSpeedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("download_speed")));
	                dlInfo.setChannelDuration(cursor.getInt(cursor.getColumnIndex("channel_duration")));
	                dlInfo.setmTotalTime(cursor.getLong(cursor.getColumnIndex("total_time")));
	                dlInfo.setFt(cursor.getInt(cursor.getColumnIndex("ft")));
	                dlInfo.setVideoSolturl(cursor.getString(cursor.getColumnIndex("video_sloturl")));
	                dlInfo.setPlayInfoStr(cursor.getString(cursor.getColumnIndexOrThrow("video_bitrate")));
	                
	                // A total_bytes of 0 gives progress 0. Example: 250 of 1000 bytes gives 0.25.
	                float progress = totalBytes > 0 ? (float) currBytes / totalBytes : 0f;
	                dlInfo.setmProgress(progress);
	                
	                downloadInfos.add(dlInfo);
				}
				return downloadInfos;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public ArrayList<NewDownloadInfo> getShedualTasks(
			int control, String userName) {
		// Created before the try, so this method never returns null; after an exception it returns
		// the rows built before the failure.
		ArrayList<NewDownloadInfo> infos = new ArrayList<NewDownloadInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DOWNLOAD_HISTORY, null, "control <>? and user_name=?",
					new String[] { control+"", userName }, null, null, null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
				    
				    NewDownloadInfo dwInfo = DownloadHelperV3.getInstance().getDownloadInfo();
	                dwInfo.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
	                dwInfo.setmUri(cursor.getString(cursor.getColumnIndex("uri")));
	                dwInfo.setPlayCode(cursor.getString(cursor.getColumnIndexOrThrow("play_code")));
	                dwInfo.setChannelID(cursor.getLong(cursor.getColumnIndexOrThrow("channel_id")));
	                dwInfo.setPlayStr(cursor.getString(cursor.getColumnIndexOrThrow("play_str")));
	                dwInfo.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("local_path")));

	                dwInfo.setmMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));

	                dwInfo.setmControl(cursor.getInt(cursor.getColumnIndex("control")));
	                dwInfo.setLastControl(cursor.getInt(cursor.getColumnIndex("last_control")));

	                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
	                dwInfo.setmTotalBytes(totalBytes);
	                long currBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
	                dwInfo.setmCurrentBytes(currBytes);
	                dwInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
	                dwInfo.setmSpeedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("download_speed")));
	                dwInfo.setChannelDuration(cursor.getInt(cursor.getColumnIndex("channel_duration")));
	                dwInfo.setmTotalTime(cursor.getLong(cursor.getColumnIndex("total_time")));
	                dwInfo.setFt(cursor.getInt(cursor.getColumnIndex("ft")));
	                dwInfo.setVideoSolturl(cursor.getString(cursor.getColumnIndex("video_sloturl")));
	                dwInfo.setPlayInfoStr(cursor.getString(cursor.getColumnIndexOrThrow("video_bitrate")));
	                
	                // The float cast comes before the division; otherwise long division would turn
	                // 250/1000 into 0.
	                float progress = totalBytes > 0 ? (float) currBytes / totalBytes : 0f;
	                dwInfo.setmProgress(progress);
	                
	                infos.add(dwInfo);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	/**
	 * _id is left out so SQLite assigns it, and the new id is returned. SQLiteDatabase.insert
	 * reports a failed insert as -1, while other exceptions reach the caller. Unlike update, this
	 * also writes video_bitrate.
	 */
	@Override
	public long insertDownloadAndReturnId(NewDownloadInfo downloadInfo, String userName) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("ppfeature", downloadInfo.getZalneraFeatrue());
		values.put("uri", downloadInfo.getmUri());
		values.put("play_code", downloadInfo.getPlayCode());
		values.put("channel_id", downloadInfo.getChannelID());
		values.put("play_str", downloadInfo.getPlayStr());
		values.put("local_path", downloadInfo.getLocalPath());
		values.put("mimetype", downloadInfo.getmMimeType());
		values.put("visibility", 1);
		values.put("control", downloadInfo.getmControl());
        values.put("last_control", downloadInfo.getLastControl());
		values.put("lastmod", System.currentTimeMillis());
		values.put("total_bytes", downloadInfo.getmTotalBytes());
        values.put("current_bytes", downloadInfo.getmCurrentBytes());
        values.put("name", downloadInfo.getName());
        values.put("download_speed", 0);
        values.put("channel_duration", downloadInfo.getChannelDuration());
        values.put("total_time", downloadInfo.getmTotalTime());
        values.put("ft", downloadInfo.getFt());
        values.put("video_sloturl", downloadInfo.getVideoSolturl());
        values.put("video_bitrate", downloadInfo.getPlayInfoStr());
        
         return database.insert(TABLE_DOWNLOAD_HISTORY, null, values);
	}
	
	/**
	 * Returns the same object on success, with its id set after an insert. Returns null for null
	 * input, an update that changed no rows, an insert that returned -1, or any exception. A task
	 * whose id has no row yet is inserted.
	 */
	public NewDownloadInfo insertOrUpdateAndReturn(NewDownloadInfo downloadInfo, String userName) {
		NewDownloadInfo result = null;
		if (downloadInfo != null) {
			try {
				if (exists(downloadInfo.getmId())) {
					if (update(downloadInfo, userName) > 0) {
						result = downloadInfo;
					}
				} else {
					long id = insertDownloadAndReturnId(downloadInfo, userName);
					if (id > 0) {
						// The row id is narrowed to int by parsing its text. An id above
						// Integer.MAX_VALUE throws NumberFormatException, which the catch turns
						// into a null result even though the row was inserted.
						downloadInfo.setmId(Integer.valueOf(""+ id));
						result = downloadInfo;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return result;
	}

	@Override
	public int updateDownloadLocalPath(long id, String localPath) {
		ContentValues values = new ContentValues();
		values.put("local_path", localPath);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	@Override
	public int updateDownloadState(long id, int control) {
		ContentValues values = new ContentValues();
		values.put("control", control);
		// state 6 is remembered as state 2 in last_control
		if(control == 6){
		    values.put("last_control", 2);
		}else{
		    values.put("last_control", control);
		}
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	@Override
	public int updateFinishState(int id, int status, long totalBytes, String localPath) {
		ContentValues values = new ContentValues();
		values.put("control", status);
        values.put("last_control", status);
        values.put("lastmod", System.currentTimeMillis());
        values.put("total_bytes", totalBytes);
        values.put("download_speed", 0);
        values.put("local_path", localPath);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	@Override
	public int updatePauseState(int id, long totalbytes, long currentTime, long exitBytes) {
		ContentValues values = new ContentValues();
		values.put("total_bytes", totalbytes);
		values.put("download_speed", currentTime);
		values.put("current_bytes", exitBytes);
		
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}

	

	@Override
	public int updateTotalBytes(int id, long totalBytes) {
		ContentValues values = new ContentValues();
		values.put("total_bytes", totalBytes);
		return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
	}
	
	@Override
    public int updateUri(int id, String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        return database.update(TABLE_DOWNLOAD_HISTORY, values, "_id=?", new String[] { "" + id });
    }

	
	
}
