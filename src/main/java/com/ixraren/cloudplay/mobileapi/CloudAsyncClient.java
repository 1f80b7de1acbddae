package com.ixraren.cloudplay.mobileapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.ApiConfig.Domain;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.utils.UserConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.Collections;
import java.util.List;

/**
 * Asynchronous calls to the cloud API. Each call sends the BaseAuthParam set plus its own values;
 * request/requestPath/helpers use GET, post and the batch operations use POST. Paths are relative to
 * ApiConfig.getUrl. The recent-play calls go to the history server with the header
 * "Authorization: tk=<token>".
 */
public class CloudAsyncClient {

	public static final AsyncHttpClient httpClient = new AsyncHttpClient();

	/** The same client as httpClient, under the name the older screens use. */
	public static final AsyncHttpClient client = httpClient;

	static {
		httpClient.setTimeout(20 * 1000);
	}

	/**
	 * A call made without a handler still reads its answer, so the connection goes back to the
	 * client's pool.
	 */
	public static void request(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		httpClient.get(ApiConfig.getUrl(path), params, handler == null ? new AsyncHttpResponseHandler() : handler);
	}

	public static void requestPath(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		request(path, params, handler);
	}

	/**
	 * Posted, because its caller sends a file (multipart) that a GET cannot carry.
	 */
	public static void request(Domain domain, String path,
			RequestParams params, AsyncHttpResponseHandler handler) {
		httpClient.post(ApiConfig.getUrl(domain, path), params, handler);
	}

	public static void post(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		httpClient.post(ApiConfig.getUrl(path), params, handler);
	}

	/**
	 * params already hold the parent folder as "path".
	 */
	public static void createNewFolder(RequestParams params, String name,
			AsyncHttpResponseHandler handler) {
		params.put("name", name);
		params.put("isDir", String.valueOf(true));
		request("/usercloud/v1/fileops/create", params, handler);
	}

	/**
	 * dir is the folder of the file, "" for root.
	 */
	public static void renameFile(String dir, CpFileBean file, String newName,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("path", dir + "/" + file.getName());
		params.put("name", newName);
		request("/usercloud/v1/fileops/rename", params, handler);
	}

	/**
	 * pathArray is the full paths, one per line.
	 */
	public static void batchDelete(String dir, List<CpFileBean> files,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("pathArray", joinPaths(dir, files));
		post("/usercloud/v1/fileops/batchDelete", params, handler);
	}

	/**
	 * Moves the files into destPath; from_path is the full paths, one per line.
	 */
	public static void copyOrMoveFiles(String dir, List<CpFileBean> files,
			String destPath, AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("from_path", joinPaths(dir, files));
		params.put("to_path", destPath);
		post("/usercloud/v1/fileops/cut", params, handler);
	}

	private static String joinPaths(String dir, List<CpFileBean> files) {
		StringBuilder sb = new StringBuilder();
		for (CpFileBean file : files) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(dir).append('/').append(file.getName());
		}
		return sb.toString();
	}

	/**
	 * Stars the files: pathArray=[{"pid":p,"id":metaId},...].
	 */
	public static void addHistory(List<CpFileBean> files,
			AsyncHttpResponseHandler handler) {
		JSONArray array = new JSONArray();
		for (CpFileBean file : files) {
			JSONObject obj = new JSONObject();
			obj.put("pid", file.getPid());
			obj.put("id", file.getMetaId());
			array.add(obj);
		}
		BaseAuthParam params = new BaseAuthParam();
		params.put("type", "star");
		params.put("pathArray", array.toJSONString());
		request("/usercloud/v2/history/add", params, handler);
	}

	/**
	 * Unstars the files: metaidArray=[metaId,...].
	 */
	public static void deleteHistory(List<CpFileBean> files,
			AsyncHttpResponseHandler handler) {
		JSONArray array = new JSONArray();
		for (CpFileBean file : files) {
			array.add(file.getMetaId());
		}
		BaseAuthParam params = new BaseAuthParam();
		params.put("type", "star");
		params.put("metaidArray", array.toJSONString());
		request("/usercloud/v1/history/delete", params, handler);
	}

	public static void deleteFromHistory(CpFileBean file,
			AsyncHttpResponseHandler handler) {
		deleteHistory(Collections.singletonList(file), handler);
	}

	public static void getAccountInfo(RequestParams params,
			AsyncHttpResponseHandler handler) {
		request("/usercloud/v2/account/info", params, handler);
	}

	public static void requestAuth(RequestParams params,
			AsyncHttpResponseHandler handler) {
		getAccountInfo(params, handler);
	}

	public static void requestCpUserInfo(RequestParams params,
			AsyncHttpResponseHandler handler) {
		getAccountInfo(params, handler);
	}

	public static void requestUnreadCount(RequestParams params,
			AsyncHttpResponseHandler handler) {
		request("/usercloud/v1/inbox/unread", params, handler);
	}

	/**
	 * pathArray=[{"id":metaId,"pid":p},...]; the result carries code and password.
	 */
	public static void genShareLink(boolean isPrivate, String pathArray,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("is_private", String.valueOf(isPrivate));
		params.put("pathArray", pathArray);
		request("/usercloud/v1/share/create", params, handler);
	}

	/**
	 * Saves a shared resource into the cloud; inboxId (may be null) is the inbox message it came
	 * from.
	 */
	public static void addShare(String code, String password, String inboxId,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("code", code);
		params.put("password", password);
		if (inboxId != null) {
			params.put("inboxID", inboxId);
		}
		request("/usercloud/v1/share/save", params, handler);
	}

	public static void saveShareFile(String code, String password,
			String inboxId, AsyncHttpResponseHandler handler) {
		addShare(code, password, inboxId, handler);
	}

	public static void addSharedResource(String code, String password,
			String inboxId, AsyncHttpResponseHandler handler) {
		addShare(code, password, inboxId, handler);
	}

	public static void getUserByName(String name,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("name", name);
		request("/usercloud/v1/user/byname", params, handler);
	}

	public static void shareToAccount(String metaId, String userName,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam params = new BaseAuthParam();
		params.put("metaid", metaId);
		params.put("to", userName);
		request("/usercloud/v1/share/touser", params, handler);
	}

	public static void getShareHistory(AsyncHttpResponseHandler handler) {
		request("/usercloud/v1/share/history", new BaseAuthParam(), handler);
	}

	/**
	 * Deletes all recent-play records of the user on the history server.
	 */
	public static void clearRecent(AsyncHttpResponseHandler handler) {
		deleteRecent("", handler);
	}

	/**
	 * Deletes one recent-play record, addressed by its id, on the history server.
	 */
	public static void removeRecent(CpHistoryBean history,
			AsyncHttpResponseHandler handler) {
		deleteRecent("/" + history.getMetaId(), handler);
	}

	private static void deleteRecent(String suffix,
			AsyncHttpResponseHandler handler) {
		UserConfig config = UserConfig.getInstance(CloudplayApplication.instance);
		String url = String.format(
				ApiConfig.getDomainUrl(Domain.SYNC_HISTORY_CLOUD),
				config.getUserName()) + suffix;
		Header[] headers = { new BasicHeader("Authorization", "tk="
				+ config.getToken()) };
		httpClient.delete(CloudplayApplication.instance, url, headers, handler);
	}
}
