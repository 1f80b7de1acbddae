/*
 * Wraps the cloud service's HTTP endpoints for file operations, play authorization, folder
 * listings, RSS lists and history records. The blocking methods either run an Apache HttpClient
 * request or call CloudSyncClient. They read the whole body on the calling thread and turn the
 * JSON into HttpResultInfo, BaseFileInfo lists or ResDetailInfo lists. addRssItems and
 * uploadHeadPic instead pass the request to an async client and report through the given handler.
 * Credentials come from UserConfig or BaseAuthParam on each call, so UserConfig must be
 * initialised first. Most failures are swallowed and reported as null or errorCode -1 rather than
 * thrown.
 */
package com.ixraren.cloudplay.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.old.bean.ResDetailInfo;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.UserConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关网络接口调用，运行之前，确保用户信息UserConfig已初始化完成
 */
public class HttpUtil {
	public static final String TAG = HttpUtil.class.getSimpleName();

	/**
	 * 文件夹，文件相关操作，重命名，移动，复制，添加文件夹等
	 * 
	 * @param path
	 *            普通是文件，文件夹全路径，类型12的批量操作时，路径以'\n'拼接
	 * @param newPath
	 *            new path
	 */
	public static HttpResultInfo performFileOperation(Context context, int type,
			String path, String newPath) {
		// The result object is shared by every outcome below: the early return for an empty path,
		// the batch loop, the parsed server reply, and the -1 set by the catch blocks.
		HttpResultInfo httpResultInfo = new HttpResultInfo();
		// An empty or null path returns errorCode 14 without any network call.
		if (TextUtils.isEmpty(path)) {
			httpResultInfo.setErrorCode(14);
			return httpResultInfo;
		}
		// Type 12 is handled entirely by recursion: each '\n'-separated path is sent as its own
		// type 2 cut request with the same newPath. For "a\nb\nc", three requests run in order.
		// The last non-zero result replaces the returned object, so a failure on "a" is hidden if
		// "c" also fails with a different code. If all three succeed, the untouched object from
		// the start is returned.
		if (type == 12) {
			String[] paths = path.split("\n");
			for (int i = 0; i < paths.length; i++) {
				HttpResultInfo info = performFileOperation(context,
						2, paths[i], newPath);
				if (info.getErrorCode() != 0) {
					httpResultInfo = info;
				}
			}
			return httpResultInfo;
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGetRequest = null;
		HttpPost httpPostRequest = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Exactly one branch below fills either httpGetRequest or httpPostRequest. GET branches
		// put username, token and the URL-encoded paths into the query string. The POST batch
		// branches (13 and 14) send them as a form body instead.
		if (type == 0) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/create?username=%s&token=%s&path=%s&name=%s&isDir=true";
			// The stored token is formatted into the URL unchanged, while path and newPath go
			// through URLEncoder so slashes and spaces survive the query string.
			String createFloderUrl = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					URLEncoder.encode(path), URLEncoder.encode(newPath));
			httpGetRequest = new HttpGet(createFloderUrl);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  add folder");
		} else if (type == 1) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/rename?username=%s&token=%s&path=%s&name=%s";
			String reNameUrl = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					URLEncoder.encode(path), URLEncoder.encode(newPath));
			httpGetRequest = new HttpGet(reNameUrl);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  rename file");
		} else if (type == 4) {
			// Type 4 deletes a single path, so newPath is ignored here.
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/delete?username=%s&token=%s&path=%s";
			String deleteUrl = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					URLEncoder.encode(path));
			httpGetRequest = new HttpGet(deleteUrl);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  delete file");
		} else if (type == 14) {
			// Type 14 posts the raw path string as pathArray. Unlike type 12, the whole batch is
			// one request and gets one server reply.
			String batchDel = context.getResources().getString(
					R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/batchDelete";
			httpPostRequest = new HttpPost(batchDel);
			params.add(new BasicNameValuePair("username", UserConfig.getInstance(context).getUserName()));
			try {
				// The token is URL-decoded before it goes into the form, because
				// UrlEncodedFormEntity below encodes every value itself. The GET branches instead
				// place the stored token in the URL as is.
				params.add(new BasicNameValuePair("token", URLDecoder.decode(
						UserConfig.getInstance(context).getToken(), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("pathArray", path));
			httpPostRequest.addHeader("User-Agent", "User-Agent");
			try {
				httpPostRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Logs the request object rather than the body, so the form parameters do not appear
			// in the log.
			CLog.debug(TAG, "cloud_Url:" + httpPostRequest.toString()
					+ "  batch delete file");
		} else if (type == 3) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/copy?username=%s&token=%s&from_path=%s&to_path=%s";
			String copyFile = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					URLEncoder.encode(path), URLEncoder.encode(newPath));
			httpGetRequest = new HttpGet(copyFile);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  copy file");
		} else if (type == 13) {
			String batchDel = context.getResources().getString(
					R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/batchCopy";
			httpPostRequest = new HttpPost(batchDel);
			params.add(new BasicNameValuePair("username", UserConfig.getInstance(context).getUserName()));
			try {
				params.add(new BasicNameValuePair("token", URLDecoder.decode(
						UserConfig.getInstance(context).getToken(), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Type 13 mirrors type 14 but sends the source paths as fromPathArray and one
			// destination folder as to_path.
			params.add(new BasicNameValuePair("fromPathArray", path));
			params.add(new BasicNameValuePair("to_path", newPath));
			httpPostRequest.addHeader("User-Agent", "User-Agent");
			try {
				httpPostRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			CLog.debug(TAG, "cloud_Url:" + httpPostRequest.toString()
					+ " batch copy file");
		} else if (type == 2) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/fileops/cut?username=%s&token=%s&from_path=%s&to_path=%s";
			String cutUrl = String.format(cloud_Url, UserConfig.getInstance(context).getUserName(),
					UserConfig.getInstance(context).getToken(), URLEncoder.encode(path),
					URLEncoder.encode(newPath));
			httpGetRequest = new HttpGet(cutUrl);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  move file");
		} else if (type == 5) {
			// Type 5 is the only history call on the v2 endpoint. It always uses the "star" type,
			// and the path is sent as pathArray.
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v2/history/add?username=%s&token=%s&type=%s&pathArray=%s";
			String addHistory = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					"star", URLEncoder.encode(path));
			httpGetRequest = new HttpGet(addHistory);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + "  star file");
		} else if (type == 6) {
			// Types 6, 7 and 8 hit the same v1 history/delete endpoint and differ only in the type
			// value ("star", "recently", "upload"). In these branches the path argument is passed
			// as metaidArray, not as a file path.
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/history/delete?username=%s&token=%s&type=%s&metaidArray=%s";
			String deleteHistory = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					"star", URLEncoder.encode(path));
			httpGetRequest = new HttpGet(deleteHistory);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + " delete star file");
		} else if (type == 7) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/history/delete?username=%s&token=%s&type=%s&metaidArray=%s";
			String deleteHistory = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					"recently", URLEncoder.encode(path));
			httpGetRequest = new HttpGet(deleteHistory);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + " delete star file");
		} else if (type == 8) {
			String cloud_Url = context
					.getResources()
					.getString(R.string.cloud_server_url)
					+ "/usercloud/v1/history/delete?username=%s&token=%s&type=%s&metaidArray=%s";
			String deleteHistory = String.format(cloud_Url,
					UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(),
					"upload", URLEncoder.encode(path));
			httpGetRequest = new HttpGet(deleteHistory);
			CLog.debug(TAG, "cloud_Url:" + cloud_Url + " delete star file");
		}

		HttpResponse httpResponse = null;
		try {
			if (httpGetRequest != null) {
				httpResponse = httpClient.execute(httpGetRequest);
			} else if (httpPostRequest != null) {
				httpResponse = httpClient.execute(httpPostRequest);
			}
			// Only a 200 status with a body is parsed. Any other status falls through and returns
			// the result object without setting an error code from the server.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				if (is != null) {// server return
					// Reads the body in 128-byte chunks into memory, then converts it with the
					// platform default charset.
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[128];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						arrayOutputStream.write(buffer, 0, len);
					}
					String responseStr = new String(
							arrayOutputStream.toByteArray());
					// The whole body is URL-decoded before JSON parsing, unlike queryMetadata and
					// queryHistoryList, which parse the raw text. Both errorCode and message must
					// be present, or the JSONException path sets -1.
					JSONObject jo = new JSONObject(
							URLDecoder.decode(responseStr, "utf-8"));
					int errCode = jo.getInt("errorCode");
					String errMsg = jo.getString("message");
					httpResultInfo.setErrorCode(errCode);
					httpResultInfo.setErrorMessage(errMsg);
					return httpResultInfo;
				}
			}
		} catch (JSONException e) {
			// JSON, encoding, protocol and I/O failures all collapse to errorCode -1, with no
			// message set.
			httpResultInfo.setErrorCode(-1);
		} catch (UnsupportedEncodingException e) {
			httpResultInfo.setErrorCode(-1);
		} catch (ClientProtocolException e) {
			httpResultInfo.setErrorCode(-1);
		} catch (IOException e) {
			httpResultInfo.setErrorCode(-1);
		} finally {
			// The connection manager is shut down on every path, including after the return inside
			// the try. The response stream therefore cannot be used after this method ends.
			httpClient.getConnectionManager().shutdown();
		}
		return httpResultInfo;
	}

	/**
	 * get inputStream of returned URL
	 */
	public static InputStream requestPlayStream(String playPath) {
		InputStream inputStream = null;
		// BaseAuthParam supplies the auth fields. Only playStr and a fixed client type are added
		// here before they are turned into a query string on the auth URL.
		BaseAuthParam cParams = new BaseAuthParam();
		cParams.put("playStr", playPath);
		cParams.put("type", "phone.android.cloudplay");
		String playUrl = ApiConfig.buildUrl("/usercloud/v1/play/auth");
		playUrl = AsyncHttpClient.getUrlWithQueryString(playUrl, cParams);
		CLog.debug(TAG, "play_Url:" + playUrl);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGetRequest = new HttpGet(playUrl);
		HttpResponse httpResponse;
		try {
			// The client is not shut down here, because the returned stream is still read through
			// it. The caller owns the stream and must close it; readStreamToString does so.
			httpResponse = httpClient.execute(httpGetRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return inputStream;
	}

	/**
	 * 从返回头的InputStream中读取其内容，返回一个字符串，并关闭这个InputStream
	 */
	private static String readStreamToString(InputStream inputStream) {
		// Decodes with the platform default charset. A "\n" is appended after every line, so
		// "a\r\nb" comes back as "a\nb\n".
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				total.append(line).append("\n");
			}
		} catch (IOException e) {
			// A read error is only printed, so a partly read body is returned as if complete.
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here even though the caller opened it, which ends the
				// ownership handed over by requestPlayStream.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return total.toString();
	}

	/**
	 * 获得播放地址的字符串
	 * 
	 * @return 播放地址，若返回值为null，则为错误
	 */
	public static String requestPlayString(String playPath) {
		// Returns null only when no stream was obtained; a 200 reply with an empty body yields "".
		InputStream is = requestPlayStream(playPath);
		if (is != null) {
			return readStreamToString(is);
		} else {
			return null;
		}
	}

	/**
	 * 访问云盘中，给定路径下所有文件和文件夹的元数据
	 * 
	 * @param context
	 * @param path
	 *            访问路径
	 * @return 文件元数据列表
	 */
	public static ArrayList<BaseFileInfo> queryMetadata(Context context,
			String path) {
		ArrayList<BaseFileInfo> listFiles = null;
		// Uses the host from ApiConfig.current(), whereas performFileOperation builds its URLs
		// from the cloud_server_url string resource.
		String cloud_Url = ApiConfig.current().host
				+ "/usercloud/v1/data/metadata?username=%s&token=%s&path=%s";
		String metadataUrl = String.format(cloud_Url, UserConfig.getInstance(context).getUserName(),
				UserConfig.getInstance(context).getToken(), URLEncoder.encode(path));
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGetRequest = new HttpGet(metadataUrl);
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGetRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				if (is != null) {// server return
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[128];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						arrayOutputStream.write(buffer, 0, len);
					}
					String responseStr = new String(
							arrayOutputStream.toByteArray());
					// A non-zero errorCode, a non-200 status or any exception leaves listFiles
					// null. An empty folder yields an empty list, so callers can tell the two
					// apart.
					JSONObject jo = new JSONObject(responseStr);
					int errCode = jo.getInt("errorCode");
					if (errCode == 0) {
						listFiles = parseFileList(jo);
					}
				}
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return listFiles;
	}

	/**
	 * 解析文件列表，文件夹排在文件之前
	 */
	private static ArrayList<BaseFileInfo> parseFileList(JSONObject jo)
			throws JSONException, UnsupportedEncodingException {
		// "result" is read as a string and parsed a second time as its own JSON object.
		String jsonArray = jo.getString("result");
		JSONObject jsonData = new JSONObject(jsonArray);
		ArrayList<BaseFileInfo> filesInfo;
		String resultM = jsonData.getString("content");
		// getString returns an array's JSON text, so this test is true only when the server sends
		// content as an empty string, which it uses for an empty folder.
		if (resultM.equalsIgnoreCase("")) {
			filesInfo = new ArrayList<BaseFileInfo>(0);
			return filesInfo;
		}
		org.json.JSONArray array = jsonData.getJSONArray("content");
		filesInfo = new ArrayList<BaseFileInfo>(array.length());
		ArrayList<BaseFileInfo> videoFiles = new ArrayList<BaseFileInfo>(
				array.length());
		if (array == null || array.length() == 0) {
			return filesInfo;
		}
		// Directories go straight into filesInfo, and files are held in videoFiles until the loop
		// ends. Server order is kept within each group, so [file A, dir B, file C] becomes [B, A,
		// C].
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			FileInfo fileInfo = new FileInfo();
			// These keys are required; a missing one throws JSONException out of the loop.
			// queryMetadata then returns null for the whole folder.
			fileInfo.setGuid(obj.getString("guid"));
			fileInfo.setFileType(obj.getInt("fileType"));
			fileInfo.setLocalImagePath(URLDecoder.decode(
					obj.getString("localPath"), "utf-8"));
			fileInfo.setUpdateTime(obj.getString("updateTime"));
			fileInfo.setLocalPath(URLDecoder.decode(obj.getString("localPath"),
					"utf-8"));
			fileInfo.setName(URLDecoder.decode(obj.getString("name"), "utf-8"));
			fileInfo.setLocalSize(obj.getString("localSize"));
			fileInfo.setDir(obj.getBoolean("isDir"));
			fileInfo.setStar(obj.getBoolean("isStar"));
			fileInfo.setSize(obj.getLong("size"));
			fileInfo.setId(obj.getInt("id"));
			// The optional keys are probed before reading them.
			if (obj.has("pid")) {
				fileInfo.setPid(obj.getInt("pid"));
			}
			if (fileInfo.isDir()) {
				// The play and total counts are required only for directories, and status and
				// fileId only for files.
				fileInfo.setPlayFileNum(obj.getInt("play_file_num"));
				fileInfo.setTotalFileNum(obj.getInt("total_file_num"));
				filesInfo.add(fileInfo);
			} else {
				fileInfo.setStatus(obj.getInt("status"));
				fileInfo.setFileId(obj.getInt("fileId"));
				if (obj.has("channelID")) {
					fileInfo.setChannelID(obj.getInt("channelID"));
				}
				if (obj.has("playStr")) {
					fileInfo.setPlayStr(obj.getString("playStr"));
				}
				// An empty default_img is skipped, so an existing default image on the FileInfo is
				// not overwritten with "".
				if (obj.has("default_img")
						&& !"".equals(obj.getString("default_img"))) {
					fileInfo.setDefaultImages(obj.getString("default_img"));
				}
				if (obj.has("md5")) {
					fileInfo.setMd5(obj.getString("md5"));
				}
				if (obj.has("feature_zalnera")) {
					fileInfo.setZalneraFeatrue(obj.getString("feature_zalnera"));
				}
				videoFiles.add(fileInfo);
			}
		}
		filesInfo.addAll(videoFiles);
		return filesInfo;
	}

	/***
	 * 获得rss的子列表
	 */
	public static List<ResDetailInfo> getRssSubList(long pId, int page,
			int pageSize) {
		BaseAuthParam param = new BaseAuthParam();
		param.put("pid", String.valueOf(pId));
		param.put("page", String.valueOf(page));
		param.put("size", String.valueOf(pageSize));
		// CloudSyncClient adds the path to the configured host and returns the body as text. An
		// empty body or this exact parse-error string returns null.
		String response = CloudSyncClient.request("/usercloud/v1/rss/sublist", param);
		List<ResDetailInfo> info = null;
		if (TextUtils.isEmpty(response)
				|| "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"
						.equals(response)) {
			return null;
		} else {
			info = parseSubList(response);
			if (info != null) {
				// Name and file name arrive URL-encoded and are decoded in place on the parsed
				// objects. A decoding failure is printed and leaves that item's names encoded.
				for (ResDetailInfo res : info) {
					try {
						if (res.getName() != null)
							res.setName(URLDecoder.decode(res.getName(), "UTF-8"));
						if (res.getFile_name() != null)
							res.setFile_name(URLDecoder.decode(res.getFile_name(),
									"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return info;
	}

	/**
	 * 获得rss列表
	 */
	public static List<ResDetailInfo> getRssList(String resUrl, int page,
			int pageSize) {
		BaseAuthParam param = new BaseAuthParam();
		param.put("src", resUrl);
		param.put("page", String.valueOf(page));
		param.put("size", String.valueOf(pageSize));

		// Logs the full request URL, built the same way CloudSyncClient is given the path and
		// params.
		CLog.info(
				TAG,
				"resUrl:"
						+ AsyncHttpClient.getUrlWithQueryString(
								ApiConfig.buildUrl("/usercloud/v1/rss/list"), param));
		String response = CloudSyncClient.request("/usercloud/v1/rss/list", param);
		List<ResDetailInfo> info = null;
		if (TextUtils.isEmpty(response)
				|| "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"
						.equals(response)) {
			return null;
		} else {
			// Unlike getRssSubList, the item names are returned without URL-decoding.
			info = parseRssList(response);
		}
		return info;
	}

	private static String extractFolderName(String path) {
		// The path is split on '/' with its leading empty segment kept. "/movies/show/ep.mp4"
		// gives ["", "movies", "show", "ep.mp4"] and returns "show". "/movies" gives ["",
		// "movies"] and returns "movies".
		String[] pathArray = path.split("/");
		return pathArray.length > 2 ? pathArray[2] : pathArray[1];
	}

	/**
	 * 添加rss节目
	 */
	public static void addRssItems(ResDetailInfo item,
			AsyncHttpResponseHandler handler) {
		BaseAuthParam cParams = new BaseAuthParam();
		// The item is sent as one JSON array string in fileArray, with its id and set flag.
		// folderName is added only for sets.
		String jsonArray = ResDetailInfo.genericResourcesJsonStr(item);
		cParams.put("fileArray", jsonArray);
		cParams.put("set", String.valueOf(item.isSet()));
		if (item.isSet())
			cParams.put("folderName", extractFolderName(item.getPath()));
		cParams.put("id", String.valueOf(item.getResId()));
		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs asynchronously with a 20 second timeout, and the outcome reaches the
		// caller only through handler.
		client.setTimeout(20 * 1000);
		client.post(ApiConfig.buildUrl("/usercloud/v1/rss/additems"), cParams, handler);
	}

	private static List<ResDetailInfo> parseSubList(String response) {
		// fastjson maps the whole reply, including errorCode, onto CBaseResponse. A reply that is
		// not OK yields null rather than an empty list.
		CBaseResponse<List<ResDetailInfo>> respObj = JSON
				.parseObject(
						response,
						new TypeReference<CBaseResponse<List<ResDetailInfo>>>() {
						});
		if (respObj.isOK()) {
			List<ResDetailInfo> list = respObj.getResult();
			return list;
		}
		return null;
	}

	private static List<ResDetailInfo> parseRssList(String response) {
		CBaseResponse<List<ResDetailInfo>> respObj = JSON
				.parseObject(
						response,
						new TypeReference<CBaseResponse<List<ResDetailInfo>>>() {
						});
		if (respObj.isOK()) {
			List<ResDetailInfo> list = respObj.getResult();
			return list;
		}
		return null;
	}

	/**
	 * 上传头像
	 * 
	 * @param in
	 * @param callback
	 */
	public static void uploadHeadPic(InputStream in,
			AsyncHttpResponseHandler callback) {
		try {
			RequestParams p = new BaseAuthParam();
			// The stream is sent as a multipart file part named head.jpg with an image/jpeg type.
			// The request goes to the PASSPORT domain, not the cloud host.
			p.put("file", in, "head.jpg", "image/jpeg");
			CloudAsyncClient.request(ApiConfig.Domain.PASSPORT,
					"/v3/update/headpic.do", p, callback);
			// The stream is closed right after the request is handed to CloudAsyncClient. Any
			// exception from building or sending is only printed, and the callback may never be
			// called.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 用服务端的元数据填充历史记录，服务端没有返回的记录从列表中移除
	 */
	public static void fillHistoryInfo(String idPidArray,
			List<PublicCloudPlayHistoriesInfo> records) {
		BaseAuthParam param = new BaseAuthParam();
		// idPidArray is passed through unchanged; the reply maps each record id to that record's
		// file metadata as a JSON string.
		param.put("idPidArray", idPidArray);
		String response = CloudSyncClient.request("/usercloud/v1/data/metaidpid",
				param);

		// This exact string is the client's parse-error reply. On it, or on a non-zero errorCode,
		// the method returns and leaves records unchanged.
		if (response
				.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}")) {
			CLog.debug(TAG,
					"httpResponseCode : "
							+ response
									.substring(
											"{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"
													.length(),
											response.length()));
			return;
		} else {
			CBaseResponse<Map<Long, String>> respObj = JSON
					.parseObject(
							response,
							new TypeReference<CBaseResponse<Map<Long, String>>>() {
							});
			if (respObj.getErrorCode() != 0) {
				CLog.debug(TAG, "errCode : " + respObj.getErrorCode()
						+ "\nerrMsg : " + respObj.getMessage());
				return;
			}
			Map<Long, String> map = respObj.getResult();
			// Iterates over a copy so records can be removed from the original list during the
			// loop. Each history whose id is missing from the map is dropped.
			for (PublicCloudPlayHistoriesInfo history : new ArrayList<PublicCloudPlayHistoriesInfo>(
					records)) {
				if (!map.containsKey(history.getId())) {
					records.remove(history);
					continue;
				}
				// Each map value is a separate JSON document, parsed on its own into a CpFileBean
				// whose fields are copied onto the existing history object.
				final CpFileBean item = JSON.parseObject(
						map.get(history.getId()),
						new TypeReference<CpFileBean>() {
						});
				history.setGuid(item.getGuid());
				history.setFileType(item.getFileType());
				// The bean's update time is formatted with the shared CpFileBean formatter, so the
				// text matches the format of the other parsed records.
				history.setUpdateTime(CpFileBean._yyyyMMdd_HHmmss
						.format(item.getUpdateTime()));

				try {
					// Image path, local path and name come URL-encoded. A decoding failure is
					// printed, and the remaining fields are still copied.
					history.setLocalImagePath(URLDecoder.decode(
							item.getLocalImagePath(), "UTF-8"));
					history.setLocalPath(URLDecoder.decode(
							item.getLocalPath(), "UTF-8"));
					history.setName(URLDecoder.decode(item.getName(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				history.setPlayStr(item.getPlayStr());
				history.setLocalSize(String.valueOf(item.getLocalSize()));
				history.setStar(item.isStar());
				history.setSize(item.getSize());
				history.setStatus(item.getStatus());
				history.setFileId(item.getFileId());
				history.setZalneraFeatrue(item.getFeaturePp());
				String defaultImage = item.getDefaultImage();
				// Default image and md5 are copied only when non-empty, so an existing value is
				// not overwritten with blank data.
				if (!TextUtils.isEmpty(defaultImage))
					history.setDefaultImages(defaultImage);
				String md5 = item.getMd5();
				if (!TextUtils.isEmpty(md5))
					history.setMd5(md5);
			}
		}
	}

	/**
	 * @param context
	 * @param type
	 *            类型，如“star”（收藏），“recently”（最近打开），“upload”（上传）
	 */
	public static ArrayList<BaseFileInfo> queryHistoryList(Context context,
			String type) {
		ArrayList<BaseFileInfo> arrayFiles = null;
		String cloud_Url = ApiConfig.current().host
				+ "/usercloud/v1/history/list?username=%s&token=%s&type=%s";
		// type is formatted into the URL without encoding, so it must already be a plain value
		// such as "star", "recently" or "upload".
		String mLastPlayUrl = String.format(cloud_Url,
				UserConfig.getInstance(context).getUserName(), UserConfig.getInstance(context).getToken(), type);
		HttpClient httpClient = null;
		HttpGet httpGetRequest = null;
		HttpResponse httpResponse = null;
		InputStream inputStream = null;
		try {
			httpClient = new DefaultHttpClient();
			httpGetRequest = new HttpGet(mLastPlayUrl);
			httpResponse = httpClient.execute(httpGetRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();
				if (inputStream != null) {// server return
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					byte[] data = new byte[128];
					int len = -1;
					while ((len = inputStream.read(data)) != -1) {
						arrayOutputStream.write(data, 0, len);
					}
					String responseStr = new String(
							arrayOutputStream.toByteArray());
					JSONObject jo = new JSONObject(responseStr);
					int err = jo.getInt("errorCode");
					// As in queryMetadata, null means the request or parse failed or errorCode was
					// non-zero, while an empty list means no records.
					if (err == 0) {
						arrayFiles = parseHistoryList(jo);
					}
				}
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Both the stream and the connection manager are released here on every path,
			// including the exception paths.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return arrayFiles;
	}

	private static ArrayList<BaseFileInfo> parseHistoryList(JSONObject jo)
			throws UnsupportedEncodingException {
		ArrayList<BaseFileInfo> mFiles;
		JSONArray array;
		try {
			// A missing or non-array "result" is caught by the outer handler, which logs it and
			// returns null.
			array = jo.getJSONArray("result");
			mFiles = new ArrayList<BaseFileInfo>(array.length());
			if (array == null || array.length() == 0) {
				return mFiles;
			}
			for (int i = 0; i < array.length(); i++) {
				try {
					// Each item has its own try, so one record with a missing required key is
					// logged and skipped while the rest are still returned.
					JSONObject obj = array.getJSONObject(i);
					HistoryFileInfo historyFileInfo = new HistoryFileInfo();
					historyFileInfo.setType(obj.getInt("type"));
					if (obj.has("channelID")) {
						historyFileInfo.setChannelID(obj.getLong("channelID"));
					}
					historyFileInfo.setPath(URLDecoder.decode(
							obj.getString("path"), "utf-8"));
					historyFileInfo.setUid(obj.getLong("uid"));
					historyFileInfo.setGuid(obj.getString("guid"));
					// The server's metaid and meta_pid become the record's id and pid, and
					// file_name and file_size become its name and size.
					historyFileInfo.setId(obj.getLong("metaid"));
					historyFileInfo.setPid(obj.getLong("meta_pid"));
					historyFileInfo.setCreateTime(obj.getLong("create_time"));
					historyFileInfo.setMachineType(obj.getString("machineType"));
					historyFileInfo.setStatus(obj.getInt("status"));
					historyFileInfo.setZalneraFeatrue(obj
							.getString("zalnera_feature"));
					historyFileInfo.setFid(obj.getInt("fid"));
					historyFileInfo.setSize(obj.getLong("file_size"));
					historyFileInfo.setName(URLDecoder.decode(
							obj.getString("file_name"), "utf-8"));
					historyFileInfo.setImages(obj.getString("images"));
					historyFileInfo.setMd5(obj.getString("md5"));
					historyFileInfo.setDefaultImages(obj
							.getString("defaultImage"));
					historyFileInfo.setStar(obj.getBoolean("star"));
					historyFileInfo.setLocalPath(URLDecoder.decode(
							obj.getString("localPath"), "utf-8"));
					historyFileInfo.setPlayStr(obj.getString("playStr"));
					mFiles.add(historyFileInfo);
				} catch (JSONException e) {
					CLog.error(TAG, e.getMessage());
				}
			}
		} catch (JSONException e1) {
			CLog.error(TAG, e1.getMessage());
			// Returning null here lets queryHistoryList report a malformed reply the same way as a
			// failed request.
			mFiles = null;
		}

		return mFiles;
	}
}
