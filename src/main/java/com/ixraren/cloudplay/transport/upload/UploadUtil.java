/*
 * Uploads a local file to the server in byte ranges and tracks it. uploadFileRange asks for ranges
 * with protocol 2, switches to protocol 1 when the reply's err is 2, and posts the whole-file md5
 * and the features when the reply's err is 1. handleRangeResult then passes the ranges to
 * uploadRanges, which PUTs each block with its md5 and reports it through reportSegUploaded. The
 * one SyncHttpClient passed in carries the range, md5 and feature calls, and each call reads
 * getResponseCode right after its own request. Progress polling, feature storage, index start,
 * name shortening, the Wi-Fi preference and remote delete are side helpers; the indexing and
 * delete helpers run on new threads.
 */
package com.ixraren.cloudplay.transport.upload;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.transport.RangeResponse;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.FeathureUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.Base64;
import com.ixraren.common.FileMD5;
import com.ixraren.common.JsonUtil;
import com.ixraren.common.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    final static String TAG = UploadUtil.class.getName();

    public static int uploadFileRange(Context context, UploadHistoryInfo uploadHistoryInfo, SyncHttpClient httpClient, StringBuilder md5sbf, StringBuilder sizesbf) throws Exception {
        // Default result when no branch returns: -1 for a non-200 reply, for a 200 reply whose err
        // is not 0 after the retries, or for a 422 or 500 status.
        int ret = -1;
        // The first range request always uses protocol 2; it drops to 1 only when the server
        // answers err 2.
        int protocol = 2;
        String serverPath = ApiConfig.getInstance().serverPath;
        String entity = requestUploadRange(uploadHistoryInfo, httpClient, serverPath, protocol);
        // The shared client keeps only the status of its latest request, so the code must read it
        // right after each call, before the next request.
        int responseCode = httpClient.getResponseCode();
        if (HttpStatus.SC_OK == responseCode) {
            // A 200 body that is not JSON throws JSONException, which leaves this method through
            // its throws clause rather than returning -1.
            final JSONObject resultJson = new JSONObject(entity);
            int err = resultJson.getInt("err");
            // err 2: the server requires protocol 1
            if (2 == err) {
                CLog.info(TAG, "UPLOAD_PROTOCOL_ERROR , PROTOCOL 1 NEEDED");
                protocol = 1;
                entity = requestUploadRange(uploadHistoryInfo, httpClient, serverPath, protocol);
                responseCode = httpClient.getResponseCode();
                if (HttpStatus.SC_OK == responseCode) {
                    final JSONObject responseJson = new JSONObject(entity);
                    err = responseJson.getInt("err");
                    // Only err 0 returns here. Any other err stays in err, so a protocol-1 reply
                    // with err 1 goes on to the md5 and feature submission below, still using
                    // protocol 1.
                    if (err == 0) {
                        CLog.info(TAG, "UPLOAD_RANGE_SUCCESS , PROTOCOL 1 ");
                        return handleRangeResult(context, uploadHistoryInfo, md5sbf, sizesbf, protocol, responseJson);
                    }
                } else if (responseCode == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
                    CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
                } else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
                }
            }
            // err 1: md5 and features must be submitted before the range request
            if (1 == err) {
                // Failure of either submission returns -2 at once, and the range request is not
                // repeated.
                if (!submitMd5(uploadHistoryInfo, httpClient, serverPath)) {
                    CLog.warn(TAG, "submit md5 failed");
                    return -2;
                }

                if (!submitFeature(context, uploadHistoryInfo, httpClient, serverPath)) {
                    CLog.warn(TAG, "submit feature failed");
                    return -2;
                }
                // After both submissions succeed, the range request is sent one more time with the
                // current protocol, and its status replaces responseCode.
                entity = requestUploadRange(uploadHistoryInfo, httpClient, serverPath, protocol);
                responseCode = httpClient.getResponseCode();
            }

            // This point is also reached directly when the first reply has err 0. The body is
            // parsed again, and only err 0 leads to the upload.
            if (HttpStatus.SC_OK == responseCode) {
                JSONObject responseJson = new JSONObject(entity);
                int rc = responseJson.getInt("err");
                if (rc == 0) {
                    CLog.info(TAG, "UPLOAD_RANGE_SUCCESS , PROTOCOL 2 ");
                    return handleRangeResult(context, uploadHistoryInfo, md5sbf, sizesbf, protocol, responseJson);
                }
            } else if (responseCode == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
                CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
            } else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
            }
        } else if (responseCode == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
            CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
        } else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            CLog.warn(TAG, "Upload range Error. StatusCode : " + responseCode);
        }
        return ret;
    }

    /**
     * Returns the status from the reply's data. For example, status 50 with three ranges uploads
     * all three and returns 50, status 100 returns 100 without uploading, and a status below 100
     * with a null or empty range list returns -2.
     */
    private static int handleRangeResult(Context context, UploadHistoryInfo uploadHistoryInfo, StringBuilder md5sbf, StringBuilder sizesbf, int protocol, JSONObject responseJson) throws Exception {
        UploadRangeWrap<List<RangeResponse>> resultWrap;
        int ret;
        // fastjson needs the anonymous TypeReference to keep the generic List<RangeResponse> type,
        // so that each range is parsed into RangeResponse.
        resultWrap = JSON.parseObject(responseJson.getString("data"),
                new TypeReference<UploadRangeWrap<List<RangeResponse>>>() {
                });

        ret = resultWrap.getStatus();
        if (ret < 100) {
            List<RangeResponse> rangeResponses = resultWrap.getRanges();
            if (rangeResponses == null || rangeResponses.size() == 0) {
                ret = -2;
            } else {
                UploadUtil.uploadRanges(resultWrap, uploadHistoryInfo, context, md5sbf, sizesbf, protocol);
            }
        }
        return ret;
    }

    /**
     * Returns a percentage from 0 upward, or -1 when the request, the JSON parse or the err check
     * fails.
     */
    public static int getUploadProgress(UploadHistoryInfo uploadHistoryInfo) {
        int progress;
        SyncHttpClient httpClient = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                // The fallback body has no "err" key, so getInt below throws JSONException and the
                // method returns -1.
                return "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}";
            }
        };
        httpClient.setTimeout(20000);
        final String urlFormat = CloudplayApplication.instance.getString(R.string.upload_progress_url);
        String url = String.format(urlFormat, uploadHistoryInfo.fileId).replaceFirst("^http://[^/]+", ApiConfig.getInstance().serverPath);
        httpClient.setTimeout(20000);
        String entity = httpClient.get(url);
        if (!StringUtil.isEmpty(entity)) {
            try {
                JSONObject jsonObject = new JSONObject(entity);
                if (jsonObject.getInt("err") == 0) {
                    jsonObject = new JSONObject(jsonObject.getString("data"));
                    int status = jsonObject.getInt("status");
                    // Float division keeps the fraction. For example, finished 300 of a 1200-byte
                    // file gives 0.25 * 100 = 25, and the cast to int drops any decimals.
                    progress = (int) (jsonObject.getLong("finished") / (Float.valueOf(uploadHistoryInfo.fileSize)) * 100);
                    // While the status is between 0 and 99, a full byte count is shown as 99, so
                    // 100 appears only with other status values.
                    if (status >= 0 && status <= 99) {
                        if (progress == 100) {
                            progress = 99;
                        }
                    }
                } else {
                    progress = -1;
                }
            } catch (JSONException e1) {
                progress = -1;
            }
        } else {
            progress = -1;
        }
        return progress;
    }

    /**
     * Protocol 2 maps to the v2 path, and protocol 1 or any other value maps to the v1 path.
     */
    public static String getUploadRangePath(int protocol) {
        String uploadRangePath;

        switch (protocol) {
            case 1:
                uploadRangePath = "/fsvc/1/file/%s/action/uploadrange";
                break;
            case 2:
                uploadRangePath = "/fsvc/2/file/%s/action/uploadrange";
                break;
            default:
                uploadRangePath = "/fsvc/1/file/%s/action/uploadrange";
                break;
        }
        return uploadRangePath;
    }

    /**
     * Sends a blocking GET with the stored feature and segs=1 and returns the body. The caller
     * reads the status from the same client.
     */
    private static String requestUploadRange(UploadHistoryInfo uploadHistoryInfo, SyncHttpClient httpClient, String serverPath, int protocol) {
        StringBuffer redirectUrl = new StringBuffer(serverPath);
        RequestParams params = new RequestParams();
        params.put("feature_zalnera", uploadHistoryInfo.feature);
        params.put("segs", String.valueOf(1));
        String URL = redirectUrl.append(String.format(UploadUtil.getUploadRangePath(protocol), uploadHistoryInfo.fileId)).toString();
        CLog.verbose(TAG, "upload_range_url : " + AsyncHttpClient.getUrlWithQueryString(URL, params));
        return httpClient.get(URL, params);
    }

    /**
     * @param bid      服务器分配
     * @param uploadid 存储成功的id
     * @param md5      生成的md5
     * @param ranus    文件id
     * @param retries  how many more times a failed report is sent, 2 s apart
     */
    public static void reportSegUploaded(int protocol, String bid, String uploadid, String md5, String ranus, int retries) {
        // The report goes to the v2 "uploaded" path unless protocol is 1. ranus fills the path's
        // file segment.
        CLog.verbose(TAG, "uploadSegCompleted start " + protocol);
        String serverPath = ApiConfig.getInstance().serverPath;
        StringBuffer redirectUrl = new StringBuffer(serverPath);
        RequestParams params = new RequestParams();
        params.put("bid", bid);
        params.put("uploadid", uploadid);
        params.put("range_md5", md5);
        String uplog = "/fsvc/2/file/%s/action/uploaded";
        if (1 == protocol) {
            uplog = "/fsvc/1/file/%s/action/uploaded";
        }
        String URL = redirectUrl.append(String.format(uplog, ranus)).toString();
        CLog.verbose(TAG, "seg report url : " + AsyncHttpClient.getUrlWithQueryString(URL, params));
        SyncHttpClient httpClient = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                CLog.warn(TAG, "report upload seg failed " + content);
                return content;
            }
        };
        // A new blocking client per report, so reports do not disturb the status of the client
        // that uploadFileRange uses.
        String responseRanges = httpClient.post(URL, params);
        int responseCode = httpClient.getResponseCode();
        if (HttpStatus.SC_OK == responseCode) {
            try {
                JSONObject jo = new JSONObject(responseRanges);
                int err = jo.getInt("err");
                if (err == 0) {
                    CLog.info(TAG, "seg upload report success");
                    return;
                } else {
                    CLog.warn(TAG, "seg upload report failed");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                CLog.warn(TAG, "seg upload report failed , response is not a json");
            }
        } else if (HttpStatus.SC_UNPROCESSABLE_ENTITY == responseCode) {
            CLog.warn(TAG, "seg upload report failed , responseCode 422");
            // A 422 reply ends the report without any retry, unlike a 500, another status or a
            // non-zero err.
            return;
        } else if (HttpStatus.SC_INTERNAL_SERVER_ERROR == responseCode) {
            CLog.warn(TAG, "seg upload report failed , responseCode 500");
        }
        // Every outcome except err 0 or status 422 ends here and sends the same report again after
        // 2 s while retries are left. A block whose report never gets through is not confirmed,
        // so the next range request offers it again.
        if (retries > 0) {
            SystemClock.sleep(2000);
            // Each retry calls this method again with one fewer retry. With the 3 that
            // uploadRanges passes, a block gets at most four posts and 6 s of sleep, all on the
            // caller's thread.
            reportSegUploaded(protocol, bid, uploadid, md5, ranus, retries - 1);
        }
    }


    /**
     * The record is saved with status 2 before the thread starts. createIndexes takes no argument,
     * so this record is not handed to it.
     */
    public static void startUploadIndexing(UploadHistoryInfo uploadHistoryInfo, CloudplayDatabaseHelper dbHelper) {
        uploadHistoryInfo.status = 2;
        dbHelper.saveUploadHistory(uploadHistoryInfo);
        new Thread(new Runnable() {

            @Override
            public void run() {
                CreateIndexUtil.createIndexes();
            }
        }).start();

    }

    /**
     * Runs on the caller's thread and handles ranges in list order. Each block is read, hashed,
     * PUT and reported before the next one starts.
     */
    public static void uploadRanges(UploadRangeWrap<List<RangeResponse>> resultWrap, UploadHistoryInfo uploadHistoryInfo, Context context, StringBuilder md5sbf, StringBuilder sizesbf, int protocol) throws Exception {
        CLog.verbose(TAG, "uploadFile : start");
        File file = new File(uploadHistoryInfo.localPath);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        // One client with a 10 s connect timeout serves every block. The outer finally shuts it
        // down even when an exception escapes the loop.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        long start;
        long end;
        try {
        for (RangeResponse rangeResponse : resultWrap.getRanges()) {
            String partBid = String.valueOf(rangeResponse.getBid());
            start = rangeResponse.getStart();
            end = rangeResponse.getEnd();
            String uploadUrl;
            if (protocol == 1) {
                // Protocol 1 uses a single upload URL for all ranges, while protocol 2 takes a URL
                // from each range.
                uploadUrl = resultWrap.getUpload_url();
            } else {
                uploadUrl = rangeResponse.getUpload_url();
            }
            CLog.verbose(TAG, "upload url : " + uploadUrl);
            // The URL is assumed to carry a query string already, because the block parameters are
            // appended with "&". The block id is the range's bid.
            URI uri = new URI(uploadUrl + "&comp=block&blockid=" + rangeResponse.getBid());
            // The digest covers the same inclusive byte range that is sent. Its hex form goes into
            // the report, and its Base64 form into Content-MD5.
            byte[] md5bytes = FileMD5.getRangeMd5(file, start, end);
            String md5String = FileMD5.toHexString(md5bytes);
            HttpPut httpput = new HttpPut(uri);
            httpput.addHeader("x-ms-version", "2012-02-12");
            httpput.addHeader("Content-MD5", Base64.encode(md5bytes));
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                inputStream.skip(start);
                // The end offset is inclusive, so start 0 and end 1023 send 1024 bytes from the
                // skipped-to position.
                long len = end - start + 1;
                httpput.setEntity(new InputStreamEntity(inputStream, len));

                // Execute HTTP PUT request
                HttpResponse response = httpClient.execute(httpput);
                int statusCode = response.getStatusLine().getStatusCode();
                // A status of 400 or above throws into the catch below, so that block is neither
                // reported nor counted, and the loop moves to the next range.
                if (statusCode >= 400) {
                    throw new Exception("UploadFileError");
                } else {
                    Header blockeId = response.getFirstHeader("Etag");
                    String uploadid = null;

                    // Protocol 1 reports the range bid as the upload id, and protocol 2 reports
                    // the Etag header returned by the PUT.
                    if (protocol == 1) {
                        uploadid = partBid;
                    } else {
                        uploadid = blockeId.getValue();
                    }
                    UploadUtil.reportSegUploaded(protocol, partBid, uploadid, md5String, uploadHistoryInfo.fileId, 3);
                    // These append to the caller's builders, so they gather each accepted block's
                    // hex md5 and length in range order, with no separator.
                    md5sbf = md5sbf.append(md5String);
                    sizesbf = sizesbf.append(len).append("");
                    // Called once for each block the store accepted, after its report has finished
                    // or run out of retries.
                    UploadManager.dispatchUpload(uploadHistoryInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        } finally {
            // Shutting down the manager releases the connections of the client built for this
            // call.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 保存特征值
     */
    public static void saveFeature(CloudplayDatabaseHelper dbHelper, UploadHistoryInfo uploadHistoryInfo) throws Exception {
        // The feature is stored so later range, md5 and feature requests can send it as
        // feature_zalnera.
        uploadHistoryInfo.feature = FeathureUtil.computeHeadTailHash(uploadHistoryInfo.localPath);
        // Saving right after computing keeps the stored record and the value sent in later
        // requests the same.
        dbHelper.saveUploadHistory(uploadHistoryInfo);
    }

    /**
     * Whether pending uploads resume by themselves on Wi-Fi: the boolean preference
     * "auto_upload_in_wifi", on unless it was turned off.
     */
    public static boolean isAutoUploadInWifi(Context context) {
        return UserConfig.getInstance(context).getBooleanPreference("auto_upload_in_wifi", true);
    }

    /**
     * A name short enough for a one-line prompt: names over 20 chars keep their first and last 8
     * chars around "...".
     */
    public static String abbreviatePath(String name) {
        if (name == null || name.length() <= 20) {
            return name;
        }
        // For example, a 30-char name becomes its first 8 chars, "...", and its last 8 chars: 19
        // chars in all.
        return name.substring(0, 8) + "..." + name.substring(name.length() - 8);
    }

    /**
     * One background thread deletes the paths one after another. The caller gets no result, and
     * deleteRemoteFile only logs each response.
     */
    public static void deleteFilesAsync(final List<String> filePaths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : filePaths) {
                    deleteRemoteFile(path);
                }
            }
        }).start();
    }

    /**
     * Returns true only when the POST answers 200. The reply body is not checked.
     */
    public static boolean submitFeature(Context context, UploadHistoryInfo uploadHistoryInfo, SyncHttpClient httpClient, String serverPath) throws Exception {
        boolean ret = false;
        // Both hashes read the local file before any request is sent, so a large file delays the
        // post.
        String fileCid = FeathureUtil.computeSampledHash(uploadHistoryInfo.localPath);
        String fileGcid = FeathureUtil.computeChunkedHash(uploadHistoryInfo.localPath);
        StringBuffer redirectUrl = new StringBuffer(serverPath);
        // feature_zalnera goes into the query string as it is, without URL encoding, and cid and
        // gcid go in the JSON body.
        String URL = redirectUrl.append(String.format("/fsvc/1/file/%s/features", uploadHistoryInfo.fileId))
                .append(String.format("?feature_zalnera=%s", uploadHistoryInfo.feature)).toString();
        CLog.warn(TAG, "feature submit url : " + URL);
        // The two hashes are sent as a flat JSON object under the feature_xunlei_cid and
        // feature_xunlei_gcid keys.
        Map<String, String> body = new HashMap<String, String>();
        body.put("feature_xunlei_cid", fileCid);
        body.put("feature_xunlei_gcid", fileGcid);
        String bodyStr = com.ixraren.common.JsonUtil.toJson(body);
        CLog.warn(TAG, "feature submit body : " + bodyStr);
        StringEntity entity = new StringEntity(bodyStr, "UTF-8");
        String contentType = "text/xml; charset=UTF-8";
        httpClient.post(context, URL, entity, contentType, null);
        int responseCode = httpClient.getResponseCode();
        if (responseCode == HttpStatus.SC_OK) {
            ret = true;
        }
        return ret;
    }


    /**
     * Hashes the whole local file and posts the digest with the stored feature, on the shared
     * client.
     */
    public static boolean submitMd5(UploadHistoryInfo uploadHistoryInfo, SyncHttpClient httpClient, String serverPath) throws Exception {
        boolean ret = false;
        File file = new File(uploadHistoryInfo.localPath);
        String md5 = FileMD5.getFileMd5(file);
        RequestParams params = new RequestParams();
        params.put("md5", md5);
        params.put("feature_zalnera", uploadHistoryInfo.feature);
        StringBuffer redirectUrl = new StringBuffer(serverPath);
        String URL = redirectUrl.append(String.format("/fsvc/1/file/%s/md5", uploadHistoryInfo.fileId)).toString();
        CLog.warn(TAG, "submit md5 url : " + AsyncHttpClient.getUrlWithQueryString(URL, params));
        String responseRanges = httpClient.post(URL, params);
        int responseCode = httpClient.getResponseCode();
        // Success needs a 200 status, and the body must not be the literal "Http-Error".
        if (!responseRanges.equals("Http-Error") && responseCode == HttpStatus.SC_OK) {
            ret = true;
        }
        return ret;
    }

    /**
     * Deletes by sending the user name, token and URL-encoded path as query parameters to the host
     * base rather than serverPath. The response is only logged.
     */
    static void deleteRemoteFile(String path) {
        SyncHttpClient httpClient = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                // A failed request yields this fixed JSON text, which is only logged.
                return "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}";
            }
        };
        httpClient.setTimeout(20000);
        String url = null;
        try {
            url = String.format(ApiConfig.getInstance().host
                            + "/usercloud/v1/fileops/delete?username=%s&token=%s&path=%s",
                    UserConfig.getInstance(CloudplayApplication.instance).getUserName(),
                    UserConfig.getInstance(CloudplayApplication.instance).getToken(),
                    URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpClient.setTimeout(20000);
        String res = httpClient.get(url);
        CLog.warn(TAG, "Delete Response :" + res);
    }


}
