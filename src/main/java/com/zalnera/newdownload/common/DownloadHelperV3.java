/*
 * Resolves download storage paths, checks free space, directory state and Wi-Fi, picks save file
 * names that do not collide, and forwards task queries and state updates to a database helper.
 * Play info and play URLs are fetched through DownloadHttpUtilV3. A single instance comes from
 * getInstance, and init must run before any instance method that uses the context, the database
 * helper or the app interface, because those fields start null. init also reassigns the static
 * directory fields by package name, so paths read before init hold the class-load defaults.
 * generateSaveFile is the main path: it derives the name and extension, checks the directory and
 * space, strips characters, appends a quality label, then has getNewFilename reserve a temp file.
 */
package com.zalnera.newdownload.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.entity.PlayInfo;
import com.zalnera.newdownload.impl.DownloadDBHelpImpl;
import com.zalnera.newdownload.iter.IAppFace;
import com.zalnera.newdownload.util.DownloadHttpUtilV3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadHelperV3 {

	private static final String TAG = DownloadHelperV3.class.getName();

	/**
	 * Root for every derived path below; the others are concatenated from it at class load, so
	 * changing ROOT_DIR alone does not move them, which is why setDownLoadDir reassigns each one.
	 */
	public static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/pptv-cloudplay/";

	public static String CHECK_LOG_DIR = ROOT_DIR + ".checklog/";

	public static String SDK_SAVEPATH = CHECK_LOG_DIR + "sdk.log";

	public static String MP4_CACHE_DIR = ROOT_DIR + ".cache/mp4";

	public static String DEFAULT_DIRECTORY = ROOT_DIR + "download/";

	/**
	 * One mebibyte (1,048,576 bytes), used by isDirectoryFull as the smallest free space that
	 * counts as not full.
	 */
	private static final long megabyte = 1024 * 1024l;

	private DownloadDBHelpImpl dbHelp;

	private static DownloadHelperV3 mInstance;

	private Context context;

	private IAppFace appFace;
	
	/**
	 * Suffix that keeps an in-progress download under a separate name from the finished file;
	 * getNewFilename treats either form as a name collision.
	 */
	public final static String TEMP_EXTENSION = ".pdd";

	/**
	 * Keeps the MediaScannerConnection call in a nested class marked for API 8, so scanPath
	 * reaches it only after its runtime version check.
	 */
	@TargetApi(8)
	static class SDK8 {

		private SDK8() {
		};

		public static void scanMediaFiles(Context context, String[] path, String[] mimeType, OnScanCompletedListener listener) {

			MediaScannerConnection.scanFile(context, path, mimeType, listener);

		}

	}

	/**
	 * 
	 * return true if there is at least size bytes available
	 * 
	 * @param context
	 *            context
	 * @param fileOrPath
	 *            file or path
	 * @param size
	 *            size
	 * @param isFile
	 *            if fileOrPath is a File
	 * 
	 */

	public static boolean checkAvailableSize(Context context, String fileOrPath, long size, boolean isFile) {

		String path = fileOrPath;

		// When isFile is true, space is measured on the file's parent, e.g. "/sd/dl/a.mp4" checks
		// "/sd/dl".
		if (isFile) {

			File ftmp = new File(fileOrPath);

			path = ftmp.getParent();

		}

		long availableSize = getAvailableSize(context, path);

		// On a shortfall it logs and broadcasts a storage-full intent before returning false, so
		// callers only need the boolean.
		if (availableSize < size) {

			Log.e(TAG, "download aborted - not enough free space");

			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FULL_PPTV_CLOUDPLAY"));

			return false;

		}

		return true;

	}

	/**
	 * Space usable by the app is available blocks times block size, e.g. 1,000 blocks of 4,096
	 * bytes gives 4,096,000 bytes.
	 */
	public static long getAvailableSize(Context context, String path) {

		StatFs fs = new StatFs(path);

		long blockSize = fs.getBlockSize();

		long availableBlocks = fs.getAvailableBlocks();

		long freeBlocks = fs.getFreeBlocks();

		return availableBlocks * blockSize;

	}

	/**
	 * Creates the directory, one level only via mkdir, if it is missing so StatFs has a path to
	 * query, then returns total capacity as block count times block size.
	 */
	public static long getTotalSize(Context context, String path) {

		File file = new File(path);

		if (!file.exists()) {

			file.mkdir();

		}

		StatFs fs = new StatFs(path);

		long blockCount = fs.getBlockCount();

		return fs.getBlockSize() * blockCount;

	}

	/**
	 * Lazily creates the single instance under the class lock; the object cannot reach the
	 * database or app interface until init has run.
	 */
	public static synchronized DownloadHelperV3 getInstance() {

		if (mInstance == null) mInstance = new DownloadHelperV3();
		return mInstance;

	}

	private DownloadHelperV3() {
	}

	/**
	 * Finds the first name among base, base(1), base(2)... for which neither the final file nor
	 * its TEMP_EXTENSION counterpart exists, then creates the empty temp file to reserve it.
	 * Example: "a.mp4" exists, "a(1).mp4.pdd" exists and is tracked, nothing named a(2) exists, so
	 * "a(2)" is returned and "a(2).mp4.pdd" is created. Returns the name without extension, or
	 * null when the reservation fails.
	 */
	private String getNewFilename(Context context, File file, String savefilename, String extension) {
		String savepath = file.getPath() + File.separator  + savefilename + "." + extension;

		String pptv_savpath = savepath + TEMP_EXTENSION;

		File pptv_fileSave = new File(savepath);

		File pptv_savFileSave = new File(pptv_savpath);

		int count = 0;
		
		while( (pptv_fileSave.exists() || pptv_savFileSave.exists())) {

			// Only an orphan temp file is reclaimed: there is no finished file beside it and
			// isFileInDB finds no task for it; the break keeps the current count, so the reclaimed
			// name is the one returned.
			if (!pptv_fileSave.exists()) {
				if(pptv_savFileSave.exists()){
					boolean isAlreadyInDB = isFileInDB(pptv_savpath);
					if (!isAlreadyInDB) {
						Log.e(TAG, "下载任务不存在，删除文件：" + pptv_savpath);
						pptv_savFileSave.delete();
						break;
					}
				}
			}
			
			count++;

			String filename = savefilename + "(" + count + ")";

			savepath = file.getPath() + File.separator  + filename + "." + extension;

			pptv_savpath = savepath + TEMP_EXTENSION;

			pptv_fileSave = new File(savepath);

			pptv_savFileSave = new File(pptv_savpath);

		}

		String returnName = savefilename;

		// count 0 means the plain name was free or was reclaimed.
		if (count > 0) {

			returnName = savefilename + "(" + count + ")";

		}
		
		
		Log.i(TAG, "filename==>" + returnName);
		Log.i(TAG, "tempFile==>"+pptv_savFileSave.getAbsolutePath());
		
		// createNewFile returns false when the file already exists, which also yields null;
		// generateSaveFile then retries with a URL-encoded name.
		try {
			if(!pptv_savFileSave.createNewFile())
				returnName = null;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			returnName = null;
		}

		return returnName;

	}

	

	/**
	 * The four beforeFinishUpdateState variants pass their arguments straight to the database
	 * helper and return its result; they differ only in which arguments they pass.
	 */
	public int beforeFinishUpdateState(int return_code, long downloadID, long downloadedBytes, long totalBytes) {

		return dbHelp.beforeFinishUpdateState(return_code, downloadID, downloadedBytes, totalBytes);

	}

	public int beforeFinishUpdateState2(int return_code, long id, long totalBytes, int mErrorCode, long size) {

		return dbHelp.beforeFinishUpdateState2(return_code, id, totalBytes, mErrorCode, size);

	}

	public int beforeFinishUpdateState3(int return_code, long downloadID, long downloadedBytes) {

		return dbHelp.beforeFinishUpdateState3(return_code, downloadID, downloadedBytes);

	}

	public int beforeFinishUpdateState4(int return_code, long downloadID, long downloadedBytes, long totalBytes) {

		return dbHelp.beforeFinishUpdateState4(return_code, downloadID, downloadedBytes, totalBytes);

	}


	/**
	 * Runs three checks in order and stops at the first failure, showing a toast for it only when
	 * showtoast is true. The checks are: the download directory is usable (it is created if
	 * missing), at least one megabyte is free, and Wi-Fi is active. An active mobile connection
	 * fails the last check.
	 */
	public boolean check(Context context,boolean showtoast) {

		String savefilePath = DEFAULT_DIRECTORY;

		boolean ok = true;

		if (!isDirectoryAvailable(savefilePath)) {
			ok = false;
			if(showtoast){
				Toast.makeText(context, "下载目录不存在", Toast.LENGTH_SHORT).show();
			}
			return ok;
		}

		// needSpace 0 means the one-megabyte floor in isDirectoryFull applies.
		if (isDirectoryFull(context, savefilePath, 0)) {
			ok = false;
			if(showtoast){
				Toast.makeText(context, "下载目录空间已满", Toast.LENGTH_SHORT).show();
			}
			return ok;
		}

		if (!isWIFIConnected()) {
			ok = false;
			if(showtoast){
				Toast.makeText(context, "对不起， 木有网络，请确认网络连接无误后再试", Toast.LENGTH_SHORT).show();
			}
			return ok;
		}

		return ok;

	}

	public boolean delete(long downloadId) {

		return dbHelp.deleteDownloadInfoById(downloadId);

	}

	public void deleteAllLocal() {

		dbHelp.deleteAllLocal();

	}

	/**
	 * Removes the database row first, then the file at the stored local path; the result of the
	 * file delete is not checked.
	 */
	public void deleteFinishedFile(NewDownloadInfo info) {
		delete(info.getmId());
		new File(info.getLocalPath()).delete();

	}

	/**
	 * Every exist* query is scoped to the current user name from the app interface, so a channel
	 * can exist for one user and not for another.
	 */
	public boolean existByChannelId(String channelId) {

		return dbHelp.existByChannelId(getCurrentUserName(), channelId);

	}

	public boolean existByChannelIdAndFt(String channelId, String ft) {

		return dbHelp.existByChannelIdAndFt(getCurrentUserName(), channelId, ft);

	}

	public boolean existByPPFeature(String ppfeature) {

		return dbHelp.existByPPFeature(getCurrentUserName(), ppfeature);

	}

	public boolean existByuri(String uri) {

		return dbHelp.existByUri(getCurrentUserName(), uri);

	}

	/**
	 * Shards the path by the hash's first two and next two characters, e.g. hash "abcdef" with ext
	 * "jpg" ends in /ab/cd/abcdef/jpg. Returns null if either argument is empty, and needs a hash
	 * of at least four characters for substring(2, 4).
	 */
	public String generateImageUrl(String hash, String ext) {

		String imageUrl = null;

		if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(ext)) {

			return String.format("http://img.example/sp240/%s/%s/%s/%s", hash.substring(0, 2), hash.substring(2, 4),
					hash, ext);

		}

		return imageUrl;

	}
	

	/**
	 * Builds the full temp save path for a download and reserves it on disk; null means the
	 * extension, directory, space or reservation step failed.
	 */
	public String generateSaveFile(Context context, String fullFilename, int ft, long size, String uri)
			throws FileNotFoundException {		
		
		String filename = fullFilename;
		// Splits on the last dot, so "show.v2.mp4" gives the name "show.v2" and the extension
		// "mp4".
		int index = fullFilename.lastIndexOf(".");
		String extension = null;
		if (index < 0) {
			// 文件无后缀名，则根据uri获取后缀名
			if(TextUtils.isEmpty(uri)){
				Log.e(TAG, "文件无后缀名且无法从uri获取后缀名");
				return null;
			}
			
			Log.i(TAG, "uri==>" + uri);
			// The extension then comes from the URI path before any query, e.g. "/x/v.mp4?k=1"
			// yields "mp4".
			int queryIndex = uri.indexOf("?");
			String beforeUri = queryIndex < 0 ? uri : uri.substring(0, queryIndex);
			Log.i(TAG, "beforeUri==>" + beforeUri);
			int dotIndex = beforeUri.lastIndexOf(".");
			// A dot before the last slash belongs to a directory, not the file, e.g. "/a.b/file",
			// so it gives no extension.
			if (dotIndex < 0 || dotIndex < beforeUri.lastIndexOf("/")) {
				Log.e(TAG, "文件无后缀名且无法从uri获取后缀名");
				return null;
			}
			extension = beforeUri.substring(dotIndex + 1);
			Log.i(TAG, "extensition==>" + extension);
			
		}else{
			filename = fullFilename.substring(0, index);
			extension = fullFilename.substring(index + 1);
		}
		
		File file = new File(DEFAULT_DIRECTORY);

		// A missing directory is created; if that fails or the path is a regular file, a not-exist
		// broadcast is sent.
		if (!isDirectoryUserful(file)) {
			filename = null;
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV_CLOUDPLAY"));
			Log.e(TAG, "generateSaveFile:保存路径错误：" + file.getAbsolutePath());
			return filename;
		}

		// Checks free space on the directory itself (isFile false) against the expected size; this
		// also broadcasts when space is short.
		if (!checkAvailableSize(context, file.getPath(), size, false)) {
			filename = null;
			Log.e(TAG, "generateSaveFile:保存路径容量不足" + file.getAbsolutePath());
			return filename;
		}

		// 过滤特殊字符
		Pattern p = Pattern.compile("[\\\\/:*?\"<>|\\s]");
		// Removes backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe
		// and all whitespace, so "My Show: 1" becomes "MyShow1".
		Matcher m = p.matcher(filename);
		filename = m.replaceAll("");
		filename = filename.trim();

		// ft from 0 to 3 appends the matching quality label from getMultipleFtArray; larger values
		// add nothing.
		if (ft <= 3) {

			String[] tmpStr = getMultipleFtArray();

			if (tmpStr[ft] != null) {

				filename += tmpStr[ft];

			}

		}
		
		String newfilename = getNewFilename(context, file, filename,extension);
		
		Log.i(TAG, "newfilename==>"+newfilename);
		
		if (newfilename == null) {// 生成失败时用URL编码后的文件名重试
			try {
				// Encoding turns non-ASCII characters into %XX sequences, so the retry uses a pure
				// ASCII name; any failure leaves newfilename null.
				filename = URLEncoder.encode(filename, "UTF-8");
				newfilename = getNewFilename(context, file, filename,extension);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		if(newfilename == null){
			return null;
		}

		// Rebuilt from the reserved name, so it matches exactly the temp file that getNewFilename
		// created.
		String savepath = file.getPath() + File.separator  + newfilename + "." + extension;
		// 中间保存文件名称 下载缓存不覆盖文件
		savepath = savepath + TEMP_EXTENSION;

		Log.i(TAG, "savepath==>" + savepath);

		return savepath;

	}

	public String getCurrentUserName() {
		return appFace.getCurrentUserName();
	}

	public NewDownloadInfo getDownloadInfo() {
		return appFace.getDownLoadInfo();
	}

	/**
	 * Both task-list queries pass a fixed 3 and the current user name to the database helper.
	 */
	public ArrayList<NewDownloadInfo> getFinishedTasks() {

		ArrayList<NewDownloadInfo> list = dbHelp.getFinishedTasks(3, getCurrentUserName());

		return list;

	}

	/**
	 * The index matches ft: 0 to 3 map to four quality labels, from lowest to highest; a new array
	 * is built on each call.
	 */
	public String[] getMultipleFtArray() {

		String[] tempStringArray = { "流畅", "标清", "高清", "蓝光" };

		return tempStringArray;

	}

	/**
	 * Both play lookups send the current user name and token with the play string through
	 * DownloadHttpUtilV3.
	 */
	public String getPlayInfoStrByPlayStr(String playstr) {

		return DownloadHttpUtilV3.getPlayInfoStr(getCurrentUserName(), getUserToken(), playstr);

	}

	public String getPlayUrlByPlayStr(String playstr) {

		return DownloadHttpUtilV3.getPlayUrlByPlayStr(getCurrentUserName(), getUserToken(), playstr);

	}

	public ArrayList<NewDownloadInfo> getShedualTasks() {

		ArrayList<NewDownloadInfo> list;

		list = dbHelp.getShedualTasks(3, getCurrentUserName());

		return list;

	}
	

	/**
	 * Chains one getPlayInfoStrByPlayStr call, parsing, and selection of the URL for quality ft.
	 */
	public String getUriByPlayStr(String playstr, int ft) {

		String str = getPlayInfoStrByPlayStr(playstr);

		PlayInfo tmpPlayInfo = PlayInfo.parsePlayInfo(str);

		String tempStr = PlayInfo.getPlayUrlByFt(tmpPlayInfo, ft);

		return tempStr;

	}

	public String getUserToken() {
		return appFace.getUserToken();
	}

	/**
	 * Sets the context before setDownLoadDir, which reads the package name from it.
	 */
	public void init(Context context, IAppFace appFace) {
		this.context = context;

		dbHelp = new DownloadDBHelpImpl(context);

		this.appFace = appFace;
		setDownLoadDir();
	}
	
	/**
	 * Same as the first init, but uses the given database helper instead of creating one.
	 */
	public void init(Context context, IAppFace appFace,DownloadDBHelpImpl dbHelp) {
		this.context = context;

		this.dbHelp = dbHelp;

		this.appFace = appFace;
		setDownLoadDir();
	}
	
		

	public long insertDownload(NewDownloadInfo info) {

		return dbHelp.insertDownloadAndReturnId(info, getCurrentUserName());

	}

	/**
	 * True for an existing directory, or for a missing path that mkdirs creates along with its
	 * parents; a regular file, an empty string or any exception gives false.
	 */
	public boolean isDirectoryAvailable(String directory) {

		boolean is = false;

		try {

			if (!TextUtils.isEmpty(directory)) {

				File file = new File(directory);

				if ((file.exists() && file.isDirectory()) || (!file.exists() && file.mkdirs())) {

					is = true;

				}

			}

		} catch (Exception e) {

			Log.e(TAG, e.getMessage());

		}

		return is;

	}

	/**
	 * Reports full unless the directory is usable and has at least max(1 MB, needSpace) free, e.g.
	 * needSpace 500 KB still needs 1 MB, while needSpace 5 MB needs 5 MB.
	 */
	public boolean isDirectoryFull(Context context, String directory, long needSpace) {

		boolean isFull = true;

		if (!isDirectoryAvailable(directory)) {

			return isFull;

		}

		long availableSize = getAvailableSize(context, directory);

		long needSize = megabyte > needSpace ? megabyte : needSpace;

		if (availableSize >= needSize) {

			isFull = false;

		}

		return isFull;

	}

	public boolean isFileInDB(String filePath) {
		return dbHelp.exists(filePath);
	}

	/**
	 * Needs the context set by init; a null active network means no connection.
	 */
	public boolean isNetConnected() {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo active_info = cm.getActiveNetworkInfo();

		return active_info != null && active_info.isConnected();

	}

	/**
	 * True only when the active network exists, is connected and has type TYPE_WIFI.
	 */
	public boolean isWIFIConnected() {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo active_info = cm.getActiveNetworkInfo();

		if (active_info == null || !isNetConnected()) {

			return false;

		}

		if (active_info.getType() == ConnectivityManager.TYPE_WIFI) {

			return true;

		}

		return false;

	}

	/**
	 * Refreshes a task's play data from its play string: it stores the raw play info, sets the URI
	 * to the URL for the task's quality, then builds the play code. Building the play code calls
	 * getPlayUrlByPlayStr, a second lookup separate from the play info fetch.
	 */
	public void resetDownLoadInfo(NewDownloadInfo info) {
		
		Log.i(TAG, "reset downloadinfo");

		// 获取PalyInfo
		String playInfoStr = getPlayInfoStrByPlayStr(info.getPlayStr());
		PlayInfo playInfo = PlayInfo.parsePlayInfo(playInfoStr);

		info.setPlayInfoStr(playInfoStr);

		// 获取UrL
		String playUrl = PlayInfo.getPlayUrlByFt(playInfo, info.getFt());

		info.setmUri(playUrl);
		// 获取playcode
		String playCode = getPlayCodeByFt(playInfo, info.getFt(), info.getPlayStr());
		Log.i(TAG, "playcode:" + playCode);
		info.setPlayCode(playCode);

	}

	/**
	 * Scans only an existing file. On API 8 and above it scans the single path with no MIME type;
	 * below that it broadcasts a media-mounted intent for the file URI, and the listener is not
	 * called.
	 */
	public void scanPath(Context context, File file, OnScanCompletedListener listener) {

		boolean isReval = file != null && file.exists();

		if (isReval) {

			if (Build.VERSION.SDK_INT >= 8) {

				SDK8.scanMediaFiles(context, new String[] { file.getPath() }, null, listener);

			} else {

				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));

			}

		}

	}

	
	/**
	 * Builds the play code from the channel id, the quality and the URL-encoded play URL; encoding
	 * keeps characters such as & and ? in that URL from splitting the outer query. Falls back to
	 * an empty string if UTF-8 is unsupported.
	 */
	private String getPlayCodeByFt(PlayInfo info,int ft,String playStr){
		String playCode;
		try {
			playCode = "ppvod2:///" + info.getChannelId() + "?ft=" + ft
					+ "&type=phone.android.cloudplay&p2p.source=7&p2p.level=1&playurl="
					+ URLEncoder.encode(getPlayUrlByPlayStr(playStr), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			playCode = "";
			e.printStackTrace();
		}
		
		return playCode;
	}
	


	public int updateControl(long downloadid, int controlid) {

		return dbHelp.updateDownloadState(downloadid, controlid);

	}

	public int updateDownloadLocalPath(long downloadId, String path) {

		return dbHelp.updateDownloadLocalPath(downloadId, path);

	}

	public int updateFinishState(int return_code, int finishState, long downloadId, String localPath) {

		return dbHelp.updateFinishState(return_code, finishState, downloadId, localPath);

	}

	public int updatePauseState(int return_code, long downloadId, long downloadedBytes, long totalBytes) {

		return dbHelp.updatePauseState(return_code, downloadId, downloadedBytes, totalBytes);
	}

	public int updateTotalBytes(int downloadId, long totalBytes) {

		return dbHelp.updateTotalBytes(downloadId, totalBytes);

	}

	public int updateUri(int downloadId, String uri) {

		return dbHelp.updateUri(downloadId, uri);

	}

	
/**
 * Same rule as isDirectoryAvailable but without the empty check or exception catch: an existing
 * path must be a directory, and a missing path must be creatable.
 */
private boolean isDirectoryUserful(File file) {
		
		if(file.exists())
			return file.isDirectory();
		else
			return file.mkdirs();
		
	}

/**
 * Reassigns every static path for two package-name cases, trimming the name before comparing; any
 * other package keeps the class-load values. The fields are static, so the change applies to every
 * user of the class.
 */
private void setDownLoadDir(){
	String name = context.getPackageName();
	if("com.ixraren.cloudplay".equals(name.trim())) {
		ROOT_DIR = Environment.getExternalStorageDirectory()+"/pptv-cloudplay/";
		CHECK_LOG_DIR = ROOT_DIR+".checklog/";
		SDK_SAVEPATH = CHECK_LOG_DIR+"sdk.log";
		MP4_CACHE_DIR = ROOT_DIR+".cache/mp4";
		DEFAULT_DIRECTORY = ROOT_DIR+"download/";
	} else if("com.zalnera.androidphone.cloud".equals(name.trim()) || "com.zalnera.newdownload".equals(name.trim())) {
		ROOT_DIR = Environment.getExternalStorageDirectory()+"/pptv/";
		CHECK_LOG_DIR = ROOT_DIR+".checklog/";
		SDK_SAVEPATH = CHECK_LOG_DIR+"sdk.log";
		MP4_CACHE_DIR = ROOT_DIR+".cache/mp4";
		DEFAULT_DIRECTORY = ROOT_DIR+"download-cloudplay/";
	}
	Log.i(TAG, "download root dir:"+ROOT_DIR);
	Log.i(TAG, "download dir:"+DEFAULT_DIRECTORY);
}

	
}
