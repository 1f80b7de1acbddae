/*
 * Stores the app's local records in one SQLite database, cloudplay.db at schema version 3:
 * reports, upload history, resource subscriptions and per-user playback positions, plus packages,
 * directory, log and download-history tables that this class only creates. onCreate builds every
 * table, and onUpgrade adds the download-history columns missing from databases at version 1 or 2.
 * Most public methods get a database handle from the helper, query or write one table with
 * ContentValues and bound selection arguments, and limit rows to a user name. That name comes
 * either from UserConfig or from the static currentUser field, which savePlayPos must set before
 * its insert and update helpers read it. Most public methods are synchronized; some close the
 * database when done and others leave it open.
 */
package com.ixraren.cloudplay.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.model.CpResVideoBean;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate on first open and onUpgrade when
 * the stored version is below 3. The helper caches one connection that getReadableDatabase and
 * getWritableDatabase both hand out, so a close in one method makes the next call reopen it.
 */
public class CloudplayDatabaseHelper extends SQLiteOpenHelper {

    private static final java.lang.String TAG = "CloudplayDatabaseHelper";

    /**
     * Table names; every CREATE, ALTER and query below builds its SQL from these constants. The
     * download_history table is held in a constant named for request history.
     */
    private static final String REPORT_TABLE = "report";
    private static final String PACKAGES_TABLE = "packages";
    private static final String UPLOAD_HISTORY_TABLE = "upload_history";
    private static final String RESOURCE_SUBSCRIBE_TABLE = "resource_subscribe";
    private static final String PLAY_POS_TABLE = "play_pos";
    private static final String FILE_DIRECTORIES_TABLE = "file_directories";
    private static final String LOGS_TABLE = "logs";
    private static final String REQUEST_HISTORY_TABLE = "download_history";

    /**
     * Column names shared across tables: user_name, name, fid, ppfeature, local_path and
     * update_time each appear in more than one CREATE statement, so changing one here changes
     * every table that uses it.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_LOCAL_FILE = "local_file";
    private static final String COLUMN_REMOTE_FILE = "remote_file";
    private static final String COLUMN_DOWN_TIME = "download_time";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_CHANNEL = "channel";
    private static final String COLUMN_RELEASE_TAG = "release_tag";
    private static final String COLUMN_BUILD_NUMBER = "build_number";
    private static final String COLUMN_MUST_UPGRADE = "must_upgrade";
    private static final String COLUMN_IS_FULL = "is_full";
    private static final String COLUMN_MD5 = "md5";
    private static final String COLUMN_LOCAL_PATH = "local_path";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_UPDATE_TIME = "update_time";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_SERVER_PATH = "server_path";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_SHOW_ORDER = "show_order";
    private static final String COLUMN_PPFEATURE = "ppfeature";
    private static final String COLUMN_FID = "fid";
    private static final String COLUMN_PROGRESS = "progress";
    private static final String COLUMN_USERNAME = "user_name";
    private static final String COLUMN_SRC = "src";
    private static final String COLUMN_FOLDER_NAME = "folder_name";
    private static final String COLUMN_URL_OR_PATH = "url_or_path";
    private static final String COLUMN_IS_LOCAL = "is_local";
    private static final String COLUMN_START_POS = "start_pos";
    private static final String COLUMN_DIRECTORIES = "directories";
    private static final String COLUMN_LOG_URL = "url";
    private static final String COLUMN_LOG_CREATE_TIME = "log_create_time";
    private static final String COLUMN_REPORTTYPE = "reportType";
    private static final String COLUMN_REPORTDESC = "reportDesc";
    private static final String COLUMN_REPORTTIME = "reportTime";
    private static final String COLUMN_REPORTMETAID = "metaId";
    private static final String COLUMN_PLAY_STR = "play_str";
    private static final String COLUMN_CHANNELID = "channel_id";
    private static final String COLUMN_PLAY_CODE = "play_code";

    /**
     * Static and public, so one value is shared by every instance. savePlayPos overwrites it on
     * each call, and insertPlayPos and updatePlayPos read it as the user name. It holds the empty
     * string until the first such call.
     */
    public static String currentUser = "";
    /**
     * Used for UserConfig lookups and preferences; some methods take the user name through this
     * context, others through CloudplayApplication.instance.
     */
    private Context context;

    /**
     * Opens cloudplay.db with the default cursor factory at version 3. Raising this number makes
     * the framework call onUpgrade with the stored version as oldVersion.
     */
    public CloudplayDatabaseHelper(Context context) {
        super(context, "cloudplay.db", null, 3);
        this.context = context;
    }


    /**
     * Runs only on a database with no version yet, so it creates all eight tables at the current
     * schema. download_history is created with play_str, channel_id, play_code and user_name
     * already present, which is why the upgrade path adds them only to older tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CLog.debug(TAG, "onCreate");
        createReportTable(db);
        createTables(db);
        createLogsTable(db);
        createDownloadHistoryTable(db);
    }

    /**
     * Each case brings the schema straight to version 3 and breaks, so there is no fall-through.
     * From 1, an existing download_history gains user_name plus the three download columns, and a
     * missing one is created whole. From 2, only the three download columns are added. Any other
     * oldVersion gets no migration from this switch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // A version-1 database may lack this table, and ALTER TABLE on a missing table
                // throws, so existence decides between altering and creating.
                if (tableExists(db, REQUEST_HISTORY_TABLE)){
                    addUserNameColumn(db);
                    addDownloadColumns(db);
                }else{
                    createDownloadHistoryTable(db);
                }
                break;
            case 2:
                addDownloadColumns(db);
                break;
            default:
                break;
        }
    }

    /**
     * Adds play_str, channel_id and play_code in that order. SQLite rejects adding a column that
     * already exists, so this must only run on a table created without them. The framework runs
     * onUpgrade inside a transaction, so an exception from any of the three statements rolls back
     * all of them.
     */
    private void addDownloadColumns(SQLiteDatabase db) {
        //增加play_str字段
        String alter = String.format("ALTER TABLE %s ADD COLUMN %s text DEFAULT '' ;", REQUEST_HISTORY_TABLE, COLUMN_PLAY_STR);
        CLog.debug(TAG, alter);
        //增加channel_id字段
        String playerChannelIdSql = String.format("ALTER TABLE %s ADD COLUMN %s long DEFAULT 0 ;", REQUEST_HISTORY_TABLE, COLUMN_CHANNELID);
        CLog.debug(TAG, playerChannelIdSql);
        //增加play_code字段
        String playCodeSql = String.format("ALTER TABLE %s ADD COLUMN  %s text DEFAULT '';", REQUEST_HISTORY_TABLE, COLUMN_PLAY_CODE);
        CLog.debug(TAG, playCodeSql);
        // All three statements are built and logged before any is executed, so the log shows every
        // statement even if one of them fails.
        db.execSQL(alter);
        db.execSQL(playerChannelIdSql);
        db.execSQL(playCodeSql);
    }

    /**
     * Adds user_name with an empty-string default, so rows written before the upgrade hold the
     * empty string. It then sets needUpdateUsername in the default preferences for code that reads
     * that flag.
     */
    private void addUserNameColumn(SQLiteDatabase db) {
        // SQLite appends added columns at the end; it does not accept a column position
        String sql = String.format("ALTER TABLE %s ADD COLUMN  %s text DEFAULT '';", REQUEST_HISTORY_TABLE, COLUMN_USERNAME);
        db.execSQL(sql);
        UserConfig.getInstance(CloudplayApplication.instance).getDefaultPreferences(context).edit().putBoolean("needUpdateUsername",true).apply();
    }

    /**
     * Counts sqlite_master entries of type table with the given name. Returns true only when the
     * count is above zero, and false if the cursor has no row. Same query as hasTable, but private
     * and used only by onUpgrade.
     */
    private boolean tableExists(SQLiteDatabase db, java.lang.String tableName) {
        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery(sql, new java.lang.String[]{tableName});
        boolean result = false;
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0)
                result = true;
        }
        cursor.close();
        return result;
    }


    /**
     * Every column except _id is NOT NULL, so insertReport must supply all six. metaId is stored
     * as text, which is why lookups compare it as a string.
     */
    private void createReportTable(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL,%s INTEGER NOT NULL,%s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL)",
                REPORT_TABLE, COLUMN_ID, COLUMN_NAME, COLUMN_FID, COLUMN_REPORTTYPE, COLUMN_REPORTDESC, COLUMN_REPORTTIME, COLUMN_REPORTMETAID);
        db.execSQL(sql);
    }

    /**
     * Creates packages, upload_history, resource_subscribe, play_pos and file_directories in
     * sequence. Every non-key column is NOT NULL, so an insert that omits one or passes null
     * fails, and SQLiteDatabase.insert then returns -1.
     */
    private void createTables(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
                PACKAGES_TABLE, COLUMN_ID, COLUMN_PACKAGE_NAME, COLUMN_LOCAL_FILE, COLUMN_REMOTE_FILE,
                COLUMN_DOWN_TIME, COLUMN_VERSION, COLUMN_CHANNEL, COLUMN_RELEASE_TAG, COLUMN_BUILD_NUMBER,
                COLUMN_MUST_UPGRADE, COLUMN_IS_FULL, COLUMN_MD5);
        db.execSQL(sql);
        // upload_history keeps start and update times as INTEGER epoch milliseconds and size as
        // TEXT. This matches how the insert helpers store Date and fileSize and how the readers
        // convert them back.
        sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
                UPLOAD_HISTORY_TABLE, COLUMN_ID, COLUMN_LOCAL_PATH, COLUMN_NAME, COLUMN_START_TIME, COLUMN_UPDATE_TIME,
                COLUMN_SIZE, COLUMN_SERVER_PATH, COLUMN_STATE, COLUMN_SHOW_ORDER, COLUMN_PPFEATURE, COLUMN_FID,
                COLUMN_PROGRESS, COLUMN_USERNAME);
        db.execSQL(sql);
        sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL)",
                RESOURCE_SUBSCRIBE_TABLE, COLUMN_ID, COLUMN_SRC, COLUMN_PPFEATURE, COLUMN_FOLDER_NAME, COLUMN_USERNAME);
        db.execSQL(sql);
        // is_local is declared BOOLEAN, which SQLite stores as an integer. That is why savePlayPos
        // and updatePlayPos bind it as the strings 1 and 0 in lookups.
        sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s BOOLEAN NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL)",
                PLAY_POS_TABLE, COLUMN_ID, COLUMN_URL_OR_PATH, COLUMN_IS_LOCAL, COLUMN_START_POS, COLUMN_USERNAME);
        db.execSQL(sql);
        sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL,%s TEXT NOT NULL)", FILE_DIRECTORIES_TABLE, COLUMN_ID, COLUMN_DIRECTORIES, COLUMN_UPDATE_TIME, COLUMN_USERNAME);
                db.execSQL(sql);
    }



    /**
     * Log rows pair a url with an INTEGER creation time; both columns are NOT NULL.
     */
    private void createLogsTable(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL)",
                LOGS_TABLE, COLUMN_ID, COLUMN_LOG_URL, COLUMN_LOG_CREATE_TIME);
        db.execSQL(sql);
    }

    /**
     * Creates the report table if it is missing, then inserts only when no row has the same meta
     * id. Returns true when no match was found and the insert was issued, and false for a
     * duplicate. The row id from insert is not used.
     */
    public boolean saveReport(ReportBean report) {
        boolean result = false;
        // hasTable gets the readable handle and createReportTable the writable one; both come from
        // the same helper connection.
        if (!hasTable(getReadableDatabase(), REPORT_TABLE)) {
            createReportTable(getWritableDatabase());
        }

        SQLiteDatabase db = getWritableDatabase();
        if (!existsReport(report)) {
            insertReport(db, report);
            result = true;
        }

        return result;
    }

    /**
     * Matches by meta id only, converted with "" +, so a meta id of 42 is looked up as the text 42
     * and every other report field is ignored. hasRecord returns false on any query error, which
     * makes saveReport treat the report as new.
     */
    public boolean existsReport(ReportBean report) {
        if (!hasTable(getReadableDatabase(), REPORT_TABLE)) {
            createReportTable(getWritableDatabase());
        }
        return hasRecord(getReadableDatabase(), REPORT_TABLE, COLUMN_REPORTMETAID, "" + report.getMetaId());
    }

    /**
     * Each value except the report time is built with "" +, which yields a non-null string even
     * for a null field (the text null). Those values therefore always satisfy the NOT NULL
     * columns, and nullToEmpty can only receive a null for the report time.
     */
    private void insertReport(SQLiteDatabase db, ReportBean report) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_FID, StringUtil.nullToEmpty("" + report.getFid()));
        cv.put(COLUMN_REPORTTIME, StringUtil.nullToEmpty(report.getReportTime()));
        cv.put(COLUMN_REPORTTYPE, StringUtil.nullToEmpty("" + report.getReportType()));
        cv.put(COLUMN_REPORTMETAID, StringUtil.nullToEmpty("" + report.getMetaId()));
        cv.put(COLUMN_NAME, StringUtil.nullToEmpty("" + report.getName()));
        cv.put(COLUMN_REPORTDESC, StringUtil.nullToEmpty("" + report.getReportDesc()));
        db.insert(REPORT_TABLE, null, cv);
    }

    /**
     * Selects only _id where column=? and reports whether at least one row matched. Any exception,
     * such as a missing table or column, yields false instead of propagating, and the cursor is
     * closed on every path.
     */
    private boolean hasRecord(SQLiteDatabase db, java.lang.String table, java.lang.String column, java.lang.String value) {
        Cursor cursor = null;
        boolean hasOne = false;
        try {
            cursor = db.query(table, new java.lang.String[]{COLUMN_ID}, column + "=?", new java.lang.String[]{value},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasOne = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasOne;
    }


    /**
     * Public counterpart of tableExists, taking the database from the caller and closing its
     * cursor before returning. saveReport and existsReport use it to create the report table on
     * first use.
     */
    public boolean hasTable(SQLiteDatabase db, java.lang.String table) {

        Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?;",
                new java.lang.String[]{table});
        boolean hasTable = false;
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0)
                hasTable = true;
        }
        cursor.close();
        return hasTable;

    }

    /**
     * One CREATE statement for 39 columns; the format string has 40 placeholders, one for the
     * table name and one per column, matching the 40 arguments, so adding a column means adding
     * both. last_control, status and lastmod are NOT NULL with default 0, so rows inserted without
     * them store 0.
     */
    private void createDownloadHistoryTable(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT," +
                        "%s TEXT,%s TEXT,%s TEXT,%s LONG,%s TEXT, %s INTEGER, %s BOOLEAN ," +
                        "  %s TEXT , %s TEXT , %s INTEGER " +
                        " ,%s BOOLEAN , %s INTEGER ,%s INTEGER ,%s INTEGER NOT NULL default 0, %s INTEGER NOT NULL default 0," +
                        "%s INTEGER , %s BIGINT NOT NULL default 0, %s TEXT ,  %s TEXT ," +
                        "  %s TEXT ,  %s TEXT ,  %s TEXT ,%s TEXT ," +
                        " %s INTEGER ,  %s INTEGER , %s TEXT ," +
                        "  %s INTEGER ,%s INTEGER , %s TEXT ," +
                        "%s TEXT ,  %s BOOLEAN,  %s INTEGER, " +
                        " %s INTEGER , %s INTEGER , %s INTEGER ," +
                        "%s TEXT ,%s TEXT )",
                REQUEST_HISTORY_TABLE, COLUMN_ID, COLUMN_USERNAME, COLUMN_PPFEATURE, "uri", COLUMN_PLAY_CODE,
                COLUMN_CHANNELID, COLUMN_PLAY_STR, "method", "otaupdate", COLUMN_LOCAL_PATH,
                "mimetype", "destination",
                "no_system", "visibility",
                "control", "last_control",
                "status", "numfailed",
                "lastmod", "notificationpackage",
                "notificationclass", "notificationextras",
                "cookiedata", "useragent", "referer",
                "total_bytes",
                "current_bytes", "etag", "uid",
                "otheruid", COLUMN_NAME, "description",
                "scanned", "download_speed", "channel_duration", "total_time",
                "ft", "video_sloturl", "video_bitrate");
        db.execSQL(sql);
    }

    /**
     * Upserts a playback position keyed by user, url or path, and is_local. It first copies
     * currentUser into the static field, because insertPlayPos and updatePlayPos read the user
     * from there rather than from a parameter. Returns 1 for a successful insert, the changed row
     * count for an update, and 0 when urlOrPath is null or an exception occurs. The database is
     * closed on every path after it was opened.
     */
    public synchronized int savePlayPos(java.lang.String urlOrPath, Boolean isLocal, int start_pos, java.lang.String currentUser) {
        CloudplayDatabaseHelper.currentUser = currentUser;
        int id = 0;
        if (urlOrPath != null) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // A null isLocal throws when unboxed in this ternary; the catch below logs it and
                // the method returns 0. hasRecordByColumns takes a readable handle, which is the
                // same helper connection as db.
                if (!hasRecordByColumns(PLAY_POS_TABLE,new java.lang.String[]{COLUMN_USERNAME,COLUMN_URL_OR_PATH,COLUMN_IS_LOCAL},
                        new java.lang.String[]{currentUser,urlOrPath,isLocal ? "1" : "0"})) {
                    id = insertPlayPos(db, urlOrPath, isLocal, start_pos);
                } else {
                    id = updatePlayPos(db, urlOrPath, isLocal, start_pos);
                }
            } catch (Exception e) {
                CLog.error(TAG, e.getMessage());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return id;
    }

    /**
     * ContentValues stores the Boolean as 1 or 0, matching the strings used in lookups. The row id
     * from insert becomes 1 on success and 0 when insert returns -1.
     */
    private int insertPlayPos(SQLiteDatabase db, java.lang.String url_or_path, Boolean is_local, int start_pos) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_URL_OR_PATH, StringUtil.nullToEmpty(url_or_path));
        cv.put(COLUMN_IS_LOCAL, is_local);
        cv.put(COLUMN_START_POS, start_pos);
        cv.put(COLUMN_USERNAME, currentUser);

        long id = db.insert(PLAY_POS_TABLE, null, cv);
        return id >= 0 ? 1 : 0;
    }

    /**
     * Changes only start_pos on rows matching path, is_local and the static currentUser. Returns
     * how many rows changed, normally 1, since savePlayPos calls this only when such a row exists.
     */
    private int updatePlayPos(SQLiteDatabase db, java.lang.String url_or_path, boolean is_local, int start_pos) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_START_POS, start_pos);
        return db.update(PLAY_POS_TABLE, cv, COLUMN_URL_OR_PATH + "=? and " + COLUMN_IS_LOCAL + "=? and " + COLUMN_USERNAME + "=?", new java.lang.String[]{url_or_path, is_local ? "1" : "0", currentUser});
    }

    /**
     * Filters by path and user but not by is_local, so a local and a remote entry with the same
     * path both match, and moveToLast takes whichever row the unordered query returns last.
     * Returns 0 when nothing matches or on error, which cannot be told apart from a stored
     * position of 0.
     */
    public synchronized int getPlayPos(java.lang.String url_or_path, java.lang.String currentUserName) {
        int ret = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(PLAY_POS_TABLE, null, COLUMN_URL_OR_PATH + "=? and "+COLUMN_USERNAME + "=?", new java.lang.String[]{url_or_path,currentUserName}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                ret = cursor.getInt(cursor.getColumnIndex(COLUMN_START_POS));
            }
        } catch (Exception e) {
            CLog.error(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * 查询某个表，某个字段对应的值 是否存在
     */
    public synchronized boolean hasUserRecord(java.lang.String table, java.lang.String column, java.lang.String value) {
        // Filters by the given column plus the user name from UserConfig. The selection has no
        // space before AND, which SQLite still parses. Any exception is logged and gives false.
        // The database is left open.
        Cursor cursor = null;
        boolean hasOne = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            java.lang.String instance = UserConfig.getInstance(CloudplayApplication.instance).getUserName();
            cursor = db.query(table, new java.lang.String[]{COLUMN_ID,COLUMN_USERNAME}, column + "=?AND "+COLUMN_USERNAME+"=?", new java.lang.String[]{value,instance},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasOne = true;
            }
        } catch (Exception e) {
            CLog.error("insert Res data error...", e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasOne;
    }

    /**
     * Builds an AND of equality tests, one per column, and binds value in the same order, so both
     * arrays must be the same length. Example: {user_name, url_or_path, is_local} becomes
     * "user_name = ? and url_or_path = ? and is_local = ? " once the trailing and is cut at its
     * last occurrence. An empty column array makes lastIndexOf return -1 and substring throw; the
     * catch returns false, as for any query error.
     */
    public synchronized boolean hasRecordByColumns(java.lang.String table, java.lang.String[] column, java.lang.String[] value) {
        Cursor cursor = null;
        boolean hasOne = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            java.lang.String whereClause = "";
            for (int i = 0; i < column.length; i++) {
                whereClause += column[i] + " = ? and ";
            }
            whereClause = whereClause.substring(0,whereClause.lastIndexOf("and"));
            cursor = db.query(table, new java.lang.String[]{COLUMN_ID}, whereClause, value,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasOne = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasOne;
    }

    /**
     * Inserts when no row carries history.id and updates that row otherwise. The insert lets
     * AUTOINCREMENT choose the id and does not write it back into history, unlike
     * saveOrUpdateUploadHistory. Returns 1 or 0 for an insert and the changed row count for an
     * update. Returns 0 for a null history and for any exception, which is dropped without
     * logging.
     */
    public synchronized int saveUploadHistory(UploadHistoryInfo history) {
        int id = 0;
        if (history != null) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                if (!hasRowById(db, UPLOAD_HISTORY_TABLE, history.id)) {
                    id = insertUploadHistory(db, history);
                } else {
                    id = updateUploadHistory(db, history);
                }
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return id;
    }

    /**
     * Binds the id as a string; the INTEGER affinity of the primary key converts it, so "7"
     * matches row 7. Logs and returns false on error, which both upsert callers treat as absent
     * and so take the insert path.
     */
    private boolean hasRowById(SQLiteDatabase db, java.lang.String table, long id) {
        Cursor cursor = null;
        boolean hasOne = false;
        String idString = String.valueOf(id);
        try {
            cursor = db.query(table, new java.lang.String[]{COLUMN_ID}, COLUMN_ID + "=?", new java.lang.String[]{idString},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasOne = true;
            }
        } catch (Exception e) {
            CLog.error(TAG, e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasOne;
    }

    /**
     * src takes the bean's name, or its file name when the name is null, while folder_name uses
     * the name only when it is non-empty and otherwise falls back to folderName. A bean named ""
     * therefore stores src "" and takes folder_name from the parameter. A null name with a null
     * file name leaves src null, which the NOT NULL column rejects, giving 0.
     */
    private int insertResourceSubscribe(SQLiteDatabase db, CpResVideoBean bean, java.lang.String folderName) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SRC, bean.getName() == null ? bean.getFileName() : bean.getName());
        cv.put(COLUMN_PPFEATURE, StringUtil.nullToEmpty(bean.getFeaturePp()));

        if (!StringUtil.isEmpty(bean.getName())) {
            cv.put(COLUMN_FOLDER_NAME, bean.getName());
        } else {
            cv.put(COLUMN_FOLDER_NAME, folderName);
        }
        cv.put(COLUMN_USERNAME, UserConfig.getInstance(CloudplayApplication.instance).getUserName());
        return db.insert(RESOURCE_SUBSCRIBE_TABLE, null, cv) >= 0 ? 1 : 0;
    }

    /**
     * Dates become epoch milliseconds, with 0 for null, and text fields go through nullToEmpty
     * before reaching the NOT NULL columns. history.id is not written, so the database assigns a
     * new _id. Returns 1 when insert yields a row id and 0 when it returns -1.
     */
    private int insertUploadHistory(SQLiteDatabase db, UploadHistoryInfo history) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LOCAL_PATH, StringUtil.nullToEmpty(history.localPath));
        cv.put(COLUMN_NAME, StringUtil.nullToEmpty(history.name));
        cv.put(COLUMN_START_TIME, history.startTime == null ? 0 : history.startTime.getTime());
        cv.put(COLUMN_UPDATE_TIME, history.updateTime == null ? 0 : history.updateTime.getTime());
        cv.put(COLUMN_SIZE, StringUtil.nullToEmpty(history.fileSize));
        cv.put(COLUMN_SERVER_PATH, StringUtil.nullToEmpty(history.serverPath));
        cv.put(COLUMN_STATE, history.status);
        cv.put(COLUMN_SHOW_ORDER, history.showOrder);
        cv.put(COLUMN_PPFEATURE, StringUtil.nullToEmpty(history.feature));
        cv.put(COLUMN_FID, StringUtil.nullToEmpty(history.fileId));
        cv.put(COLUMN_PROGRESS, history.progress);
        cv.put(COLUMN_USERNAME, StringUtil.nullToEmpty(UserConfig.getInstance(context).getUserName()));
        long id = db.insert(UPLOAD_HISTORY_TABLE, null, cv);
        return id >= 0 ? 1 : 0;
    }

    /**
     * Writes the same columns as insertUploadHistory but returns the raw row id, -1 on failure, so
     * saveOrUpdateUploadHistory can store it back into the bean.
     */
    private long insertUploadHistoryRow(SQLiteDatabase db, UploadHistoryInfo history) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LOCAL_PATH, StringUtil.nullToEmpty(history.localPath));
        cv.put(COLUMN_NAME, StringUtil.nullToEmpty(history.name));
        cv.put(COLUMN_START_TIME, history.startTime == null ? 0 : history.startTime.getTime());
        cv.put(COLUMN_UPDATE_TIME, history.updateTime == null ? 0 : history.updateTime.getTime());
        cv.put(COLUMN_SIZE, StringUtil.nullToEmpty(history.fileSize));
        cv.put(COLUMN_SERVER_PATH, StringUtil.nullToEmpty(history.serverPath));
        cv.put(COLUMN_STATE, history.status);
        cv.put(COLUMN_SHOW_ORDER, history.showOrder);
        cv.put(COLUMN_PPFEATURE, StringUtil.nullToEmpty(history.feature));
        cv.put(COLUMN_FID, StringUtil.nullToEmpty(history.fileId));
        cv.put(COLUMN_PROGRESS, history.progress);
        cv.put(COLUMN_USERNAME, StringUtil.nullToEmpty(UserConfig.getInstance(context).getUserName()));
        long id = db.insert(UPLOAD_HISTORY_TABLE, null, cv);
        return id;
    }

    /**
     * Overwrites every stored column of the row whose _id equals history.id, including user_name
     * from UserConfig. Returns the number of rows changed, 0 when none matched.
     */
    private int updateUploadHistory(SQLiteDatabase db, UploadHistoryInfo history) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LOCAL_PATH, StringUtil.nullToEmpty(history.localPath));
        cv.put(COLUMN_NAME, StringUtil.nullToEmpty(history.name));
        cv.put(COLUMN_START_TIME, history.startTime == null ? 0 : history.startTime.getTime());
        cv.put(COLUMN_UPDATE_TIME, history.updateTime == null ? 0 : history.updateTime.getTime());
        cv.put(COLUMN_SIZE, StringUtil.nullToEmpty(history.fileSize));
        cv.put(COLUMN_SERVER_PATH, StringUtil.nullToEmpty(history.serverPath));
        cv.put(COLUMN_STATE, history.status);
        cv.put(COLUMN_SHOW_ORDER, history.showOrder);
        cv.put(COLUMN_PPFEATURE, StringUtil.nullToEmpty(history.feature));
        cv.put(COLUMN_FID, StringUtil.nullToEmpty(history.fileId));
        cv.put(COLUMN_PROGRESS, history.progress);
        cv.put(COLUMN_USERNAME, UserConfig.getInstance(context).getUserName());
        return db.update(UPLOAD_HISTORY_TABLE, cv, COLUMN_ID + "=?", new java.lang.String[]{"" + history.id});
    }

    /**
     * Changes only progress for the given _id, with no user filter, and leaves the database open.
     * Returns the number of rows changed.
     */
    public synchronized int updateUploadProgressById(long id, int progress) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PROGRESS, progress);
        return db.update(UPLOAD_HISTORY_TABLE, cv, COLUMN_ID + "=?",
                new java.lang.String[]{"" + id});
    }

    /**
     * Changes only the state for the given _id, with no user filter, and leaves the database open.
     * Returns the number of rows changed.
     */
    public synchronized int updateUploadStateById(long id, int state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, state);
        return db.update(UPLOAD_HISTORY_TABLE, cv, COLUMN_ID + "=?",
                new java.lang.String[]{"" + id});
    }

    /**
     * Matches by local path, the exact start time in epoch milliseconds and the current user. A
     * Date of 1000 ms only matches a row stored with start_time 1000. A null startTime throws
     * NullPointerException, which is not caught here. Returns the number of rows changed.
     */
    public synchronized int updateUploadStateByPathAndTime(java.lang.String filePath, Date startTime, int state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, state);
        java.lang.String instance = UserConfig.getInstance(CloudplayApplication.instance).getUserName();
        return db.update(UPLOAD_HISTORY_TABLE, cv, COLUMN_LOCAL_PATH + "=? and " + COLUMN_START_TIME + "=? and " + COLUMN_USERNAME + "=?",
                new java.lang.String[]{filePath, "" + startTime.getTime(),instance});
    }


    /**
     * Reads every upload row of the current user in unspecified order. On an empty cursor,
     * moveToFirst fails and isAfterLast is already true, so the loop never runs and an empty list
     * is returned. An exception is dropped, and the rows read before it are still returned.
     */
    public synchronized List<UploadHistoryInfo> getAllUploadHistory() {
        List<UploadHistoryInfo> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(UPLOAD_HISTORY_TABLE, null, COLUMN_USERNAME + "=?", new java.lang.String[]{UserConfig.getInstance(context).getUserName()}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UploadHistoryInfo history = new UploadHistoryInfo();
                    history.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    history.localPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
                    history.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    long startTime = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
                    // A stored 0 stands for a null date at insert time, so it is read back as null
                    // rather than as the epoch start.
                    if (startTime > 0) {
                        history.startTime = new Date(startTime);
                    }
                    long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
                    if (updateTime > 0) {
                        history.updateTime = new Date(updateTime);
                    }
                    history.fileSize = cursor.getString(cursor.getColumnIndex(COLUMN_SIZE));
                    history.serverPath = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_PATH));
                    history.status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                    history.showOrder = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_ORDER));
                    history.feature = cursor.getString(cursor.getColumnIndex(COLUMN_PPFEATURE));
                    history.fileId = cursor.getString(cursor.getColumnIndex(COLUMN_FID));
                    history.progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
                    list.add(history);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Limits the query to one row of the current user in the given state. With no ORDER BY, any
     * one of several matches may come back. Returns null when none match or on error.
     */
    public synchronized UploadHistoryInfo getUploadHistoryByState(int state) {
        UploadHistoryInfo info = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(UPLOAD_HISTORY_TABLE, null, COLUMN_STATE + "=? and " + COLUMN_USERNAME + "=?", new java.lang.String[]{"" + state, UserConfig.getInstance(context).getUserName()}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                info = new UploadHistoryInfo();
                info.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                info.localPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
                info.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                long startTime = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
                if (startTime > 0) {
                    info.startTime = new Date(startTime);
                }
                long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
                if (updateTime > 0) {
                    info.updateTime = new Date(updateTime);
                }
                info.fileSize = cursor.getString(cursor.getColumnIndex(COLUMN_SIZE));
                info.serverPath = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_PATH));
                info.status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                info.showOrder = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_ORDER));
                info.feature = cursor.getString(cursor.getColumnIndex(COLUMN_PPFEATURE));
                info.fileId = cursor.getString(cursor.getColumnIndex(COLUMN_FID));
                info.progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
            }
        } catch (Exception e) {
            info = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return info;
    }

    /**
     * Returns the same bean carrying its new id after an insert, or unchanged after an update that
     * touched at least one row. Returns null for a null input, a failed insert, an update that
     * matched nothing, or any exception.
     */
    public synchronized UploadHistoryInfo saveOrUpdateUploadHistory(UploadHistoryInfo history) {
        if (history == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (!hasRowById(db, UPLOAD_HISTORY_TABLE, history.id)) {
                long id = insertUploadHistoryRow(db, history);
                if (id > 0) {
                    // The long row id goes through its text form into Integer.valueOf, so an id
                    // above Integer.MAX_VALUE throws NumberFormatException; the catch below then
                    // makes the method return null.
                    history.id = Integer.valueOf("" + id);
                } else {
                    history = null;
                }
            } else {
                int id = updateUploadHistory(db, history);
                if (id <= 0) {
                    history = null;
                }
            }
        } catch (Exception e) {
            history = null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return history;
    }


    /**
     * Deletes by _id alone, with no user filter. Returns true only when at least one row was
     * removed, and false on error.
     */
    public synchronized boolean deleteUploadHistory(long id) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int count = db.delete(UPLOAD_HISTORY_TABLE, COLUMN_ID + "=?", new java.lang.String[]{String.valueOf(id)});
            ret = count > 0;
        } catch (Exception e) {
            ret = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Finds another upload row with the same local path, server path and feature, excluding the
     * row whose _id is uploadHistoryId, with no user filter. Returns the first match's _id, or 0
     * when none matches or on error. Example: rows 3 and 5 share these values; passing 5 returns
     * 3.
     */
    public synchronized int findUploadHistoryId(java.lang.String local_path, java.lang.String serverPath, java.lang.String strPPfeature, java.lang.String uploadHistoryId) {
        Cursor cursor = null;
        int id = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            java.lang.String selection = COLUMN_LOCAL_PATH + "=? and " + COLUMN_SERVER_PATH + "=? and " + COLUMN_PPFEATURE + "=? and " + COLUMN_ID + "<>?";
            java.lang.String[] params = new java.lang.String[]{local_path, serverPath, strPPfeature, uploadHistoryId};
            cursor = db.query(UPLOAD_HISTORY_TABLE, new java.lang.String[]{COLUMN_ID}, selection, params, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }



    /**
     * Inserts without checking for an existing subscription; existsResourceSubscribe is the check
     * shown for that. Returns 1 or 0 from the insert and 0 for a null bean or an exception, which
     * is dropped without logging. The database is closed afterwards.
     */
    public synchronized int saveResourceSubscribe(CpResVideoBean bean, java.lang.String folderName) {
        int id = 0;
        if (bean != null) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                id = insertResourceSubscribe(db, bean, folderName);

            } catch (Exception e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        return id;
    }


    /**
     * Derives src the same way insertResourceSubscribe does, the name or else the file name, so a
     * saved bean is found again, limited to the current user by hasUserRecord. A null bean throws
     * here.
     */
    public boolean existsResourceSubscribe(CpResVideoBean bean) {
        return hasUserRecord(RESOURCE_SUBSCRIBE_TABLE, COLUMN_SRC, bean.getName() == null ? bean.getFileName() : bean.getName());
    }

    /**
     * Deletes by feature rather than by src, across all users, and leaves the database open.
     * Returns true when at least one row was deleted, and false for a null bean.
     */
    public boolean deleteResourceSubscribe(CpResVideoBean bean) {
        boolean deleted = false;
        if (bean != null) {
            SQLiteDatabase db = getWritableDatabase();
            deleted = db != null && db.delete(RESOURCE_SUBSCRIBE_TABLE, COLUMN_PPFEATURE + "=?",
                    new java.lang.String[]{bean.getFeaturePp()}) > 0;
        }
        return deleted;
    }

}
