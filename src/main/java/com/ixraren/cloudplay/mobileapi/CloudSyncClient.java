/*
 * Wraps the cloud account's HTTP API in static blocking calls for login, accounts, upgrades, file
 * operations, RSS video lists, play history and reports. Each request gets a fresh client from
 * newSyncClient, whose failure hook returns a fixed errorCode -1 JSON string in place of the
 * server's answer. Callers compare responses against that exact string to detect network failure
 * before parsing. Parsed results are returned as model beans or lists, with null or an empty value
 * on failure. Login and invite syncing also write the user's name, token, password and invite data
 * into UserConfig.
 */
package com.ixraren.cloudplay.mobileapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.mobileapi.ApiConfig.Domain;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.response.PpLoginResponse;
import com.ixraren.cloudplay.model.CompletedTask;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.model.CpResVideoBean;
import com.ixraren.cloudplay.model.CpUserInfo;
import com.ixraren.cloudplay.model.CpUserTaskBean;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.model.UpgradeInfo;
import com.ixraren.cloudplay.model.VerCodeWrap;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.FastJsonWrapper;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.BaseVersionChecker;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.util.Misc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudSyncClient {

    private final static String TAG = CloudSyncClient.class.getSimpleName();

    /**
     * Fetches the invite codes and stores the raw result string in UserConfig, then parses it back
     * from there. The invited-friends flag is set to true when any code was submitted by a user
     * other than the current one. It is never cleared here. The server's error code is returned
     * whether or not the call succeeded.
     */
    public static int syncInvitingUsers(Context c, RequestParams params) {
        String response = request("/userinvite/v1/users/info", params);
        CLog.debug(TAG, response);
        CBaseResponse<String> rsp = FastJsonWrapper.parseJson(response,
                new TypeReference<CBaseResponse<String>>() {
                });
        if(rsp.isOK()){
            String json = rsp.getResult();
            UserConfig sp = UserConfig.getInstance(c);
            sp.setAllInviteCodes(json);
            // parseInvitingCodes returns null for an empty stored string, which the null check
            // below covers.
            List<CpInvitingCodeBean> invitingUsers = parseInvitingCodes(sp.getAllInviteCodes());
            String currUser = sp.getUserName();
            if(invitingUsers != null)
            for(CpInvitingCodeBean user : invitingUsers){
                if(user.isIs_submit() &&
                        !user.getSubmit_user_name().equals(currUser)){
                    sp.putBooleanPreference(UserConfig.hasInvitedFriendsKey, true);
                }

            }
        }

        return rsp.getErrorCode();
    }

    /**
     * login 
     * @param c
     * @param username
     * @param password
     * @return 0 success, 1 network or other error, 2 login error
     */
    public static int login(Context c, String username, String password) {
        // Starts at 1, so an exception thrown anywhere before a later assignment still reports a
        // network or other error.
        int res = 1;
        try {
            int versionCode = BaseVersionChecker.getPackageInfo2(c).versionCode;
            String url = ApiConfig.getUrl(Domain.PASSPORT,
                    "/v3/login/login.do");

            SyncHttpClient syncHttpClient = newSyncClient();

            RequestParams params = new RequestParams();

            // 添加用户登录的用户名，密码，访问格式json
            params.put("username", username);
            params.put("password", password);
            params.put("format", "json");
            // The installed version code goes with the credentials so the server sees which client
            // build is logging in.
            params.put("version", String.valueOf(versionCode));

            String json = syncHttpClient.post(url, params);
            // An empty body or the failure string from newSyncClient both count as a network error
            // (1), not as rejected credentials (2).
            if(TextUtils.isEmpty(json) || json.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}")){
                res = 1;
            }else{
                CBaseResponse<PpLoginResponse> rsp = FastJsonWrapper.parseJson(json,
                        new TypeReference<CBaseResponse<PpLoginResponse>>() {
                        });
                if (rsp.isOK()) {

                    // Only a successful login stores anything: the typed login name, the account
                    // name the server returns, the password and the session token.
                    UserConfig cp = UserConfig.getInstance(c);
                    cp.setUserLoginName(username);
                    cp.setUserName(rsp.getResult().getUsername());
                    cp.savePassword(password);
                    cp.setToken(rsp.getResult().getToken());
                    res = 0;
                }else{
                    res = 2;
                }
            }
        } catch (Resources.NotFoundException e) {

        } catch (JSONException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Every call builds a new client with a 20 second timeout. On any failed request its
     * overridden onRequestFailed makes the call return the string {"errorCode":-1,"message":"Json
     * Parse Error"} instead of a body. Methods in this class test for that exact text, so changing
     * it here breaks all of their failure checks.
     */
    public static SyncHttpClient newSyncClient() {
        SyncHttpClient client = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                String errMsg = "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}";
                return errMsg;
            }
        };

        client.setTimeout(20 * 1000);

        return client;
    }

    /**
     * Returns the parsed envelope with its result kept as a raw string, so the caller reads the
     * error code itself.
     */
    public static CBaseResponse createAccount(RequestParams params) {
        String json = request("/usercloud/v1/account/create", params);
        return FastJsonWrapper.parseJson(
                json,
                new TypeReference<CBaseResponse<String>>() {
                });
    }

    /**
     * Sends package name, local version code, channel and device id (under the key "model") to the
     * upgrade server. The result is null on network failure, on the literal reply No-Upgrade-Info,
     * or when the body is not valid UpgradeInfo JSON.
     */
    public static UpgradeInfo checkUpgrade(Context c) {
        PackageInfo pi = BaseVersionChecker.getPackageInfo2(c);
        RequestParams params = new RequestParams();
        params.put("package_name", pi.packageName);
        params.put("local_version", pi.versionCode + "");
        params.put("channel", Misc.getChannel(c));
        params.put("model", DeviceInfo.getDeviceId(c));
        String json = requestDomain(Domain.UPGRADE_SERVER,
                "/cloud/api/upgrade/check", params);
        if (json.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"))
            return null;
        if (json.equals("No-Upgrade-Info")) {
            return null;
        }
        UpgradeInfo info = null;

        try {
            info = JSON.parseObject(json, new TypeReference<UpgradeInfo>() {
            });
        } catch (JSONException e) {

        }

        return info;

    }

    /**
     * Resolves a metadata id to a path by reading result.path from the reply and URL-decoding it
     * as UTF-8. Returns an empty string when the reply lacks those fields, including the failure
     * string, which has no result object.
     */
    public static String getPathByMetaId(long metaid) {
        RequestParams params = new BaseAuthParam();
        params.put("metaid", metaid + "");
        String json = request("/usercloud/v1/data/metaid2path", params);

        try {
            JSONObject jo = new JSONObject(json);
            jo = jo.getJSONObject("result");
            String path = URLDecoder.decode(jo.getString("path"), "UTF-8");
            return path;
        } catch (org.json.JSONException e) {
            CLog.error(TAG, e.toString());
        } catch (UnsupportedEncodingException e) {
            CLog.error(TAG, e.toString());
        }

        return "";
    }

    public static String requestDomain(Domain domain, String path, RequestParams params) {
        return newSyncClient().get(
                ApiConfig.getUrl(domain, path), params);
    }

    public static String request(String path,RequestParams params) {
        return newSyncClient().get(
                ApiConfig.getUrl(path), params);
    }

    /**
     * All fields, booleans included as "true" or "false", are encoded into the query string. The
     * POST itself carries no body.
     */
    public static String createFile(String path, boolean isDir, String name,
                                       String size, String lp, String zalneraFeature, boolean isOverLap) {
        BaseAuthParam params = new BaseAuthParam();

        params.put("path", path);
        params.put("name", name);
        params.put("size", size);
        params.put("lp", lp);
        params.put("isDir", String.valueOf(isDir));
        params.put("zalneraFeature", zalneraFeature);
        params.put("isOverLap", String.valueOf(isOverLap));

        // BaseAuthParam is passed to getUrlWithQueryString like any RequestParams, so whatever it
        // holds is appended to the URL along with the fields set above.
        String url = AsyncHttpClient.getUrlWithQueryString(
                ApiConfig.getUrl("/usercloud/v1/fileops/create"), params);
        return newSyncClient().post(url);

    }

    /**
     * Fetches one page of subscribed videos for a pid. Returns null on an empty or failed
     * response. A response the server marks as not OK yields an empty list, so the loop below
     * always has a list to walk.
     */
    public static List<CpResVideoBean> getSubscribedVideos(
            long pid, int currPage, int size) {

        List<CpResVideoBean> result = null;
        BaseAuthParam bap = new BaseAuthParam();

        bap.put("pid", String.valueOf(pid));
        bap.put("page", String.valueOf(currPage));
        bap.put("size", String.valueOf(size));
        String json = request("/usercloud/v1/rss/sublist", bap);
        if (TextUtils.isEmpty(json) || "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}".equals(json))
            return null;

        result = parseVideoList(json);

        // Names arrive URL-encoded. A decoding error on one bean is printed and the remaining
        // beans are still decoded.
        for (CpResVideoBean fileBean : result) {
            try {
                if (fileBean.getName() != null) {
                    fileBean.setName(URLDecoder.decode(fileBean.getName(),
                            "UTF-8"));
                }

                if (fileBean.getFileName() != null) {
                    fileBean.setFileName(URLDecoder.decode(fileBean.getFileName(),
                            "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fetches one page of an RSS source's videos. Returns null on network failure, on a server
     * error, or on malformed JSON, since parseRssVideos maps all of these to null.
     */
    public static List<CpResVideoBean> getRssList(String rssSrc,
                                                  int startPage, int pageSize) {

        BaseAuthParam ba = new BaseAuthParam();
        ba.put("src",rssSrc);
        ba.put("page", String.valueOf(startPage));
        ba.put("size", String.valueOf(pageSize));

        // Logs the full request URL with its query string, built separately from the request
        // below.
        CLog.debug(TAG,
                "resUrl:" + AsyncHttpClient.getUrlWithQueryString(ApiConfig.getUrl("/usercloud/v1/rss/list"), ba));

        List<CpResVideoBean> result = null;

        String json = request("/usercloud/v1/rss/list", ba);

        if (TextUtils.isEmpty(json) || "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}".equals(json)){
            return null;
        }

        result = parseRssVideos(json);

        return result;
    }



    /**
     * Returns null when username or token is empty, when the history is empty, or when the
     * metaid/pid lookup fails. Otherwise history entries matched to a metadata file come first, in
     * the map's iteration order. The rest follow after fillFileInfo has tried to attach file data
     * by file id.
     */
    public static List<CpRecentVideoBean> syncRecentVideos(String username, String token) {
        List<CpRecentVideoBean> result = null;
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {

            // The SYNC_HISTORY_CLOUD domain URL is a format template with a single slot for the
            // user name.
            String urlStr = String.format(
                    ApiConfig.getDomainUrl(Domain.SYNC_HISTORY_CLOUD), username);

            CLog.debug(TAG, "sync url : " + urlStr);
            SyncHttpClient syncHttpClient = newSyncClient();
            syncHttpClient.addHeader("Authorization", String.format("tk=%s", token));
            String json = syncHttpClient.get(urlStr);

            try {
                JSONArray jo = JSONArray.parseArray(json);
                JSONArray pidArray = null;
                com.alibaba.fastjson.JSONObject t = null;
                CpRecentVideoBean bean = null;
                List<CpRecentVideoBean> parseTmp = null;
                for (int i = 0; i < jo.size(); i++) {
                    t = jo.getJSONObject(i);
                    // The lists are only created once at least one entry exists, so an empty array
                    // leaves parseTmp null and the method returns null.
                    if (parseTmp == null) {
                        parseTmp = new ArrayList<CpRecentVideoBean>();
                        pidArray = new JSONArray();
                    }

                    bean = JSON.parseObject(t.toJSONString(),
                            new TypeReference<CpRecentVideoBean>() {
                            });
                    parseTmp.add(bean);

                    // Each entry contributes an {id, pid} pair. The whole array is sent as the
                    // idPidArray parameter for the metaidpid lookup.
                    com.alibaba.fastjson.JSONObject idObj = new com.alibaba.fastjson.JSONObject();
                    idObj.put("id", bean.getId());
                    idObj.put("pid", bean.getPid());
                    pidArray.add(idObj);
                }

                if (parseTmp != null) {
                    BaseAuthParam bap = new BaseAuthParam();
                    bap.put("idPidArray", pidArray.toString());

                    Map<String, CpFileBean> map = getMetaIdPidFiles(bap);


                    if(map != null){
                        result = new ArrayList<CpRecentVideoBean>();

                        // Map keys are entry ids as strings. Each key moves at most one matching
                        // entry, the first one found, from parseTmp into result. After this loop
                        // parseTmp holds only the unmatched entries.
                        for (Map.Entry<String, CpFileBean> entry : map.entrySet()) {
                            Iterator<CpRecentVideoBean> it =  parseTmp.iterator();
                            while (it.hasNext()){
                                CpRecentVideoBean file = it.next();
                                if(entry.getKey().equals(String.valueOf(file.getId()))){
                                    file.setCpFileBean(entry.getValue());
                                    result.add(file);
                                    it.remove();
                                    break;
                                }
                            }


                        }

                        // look up file info for the entries without metadata
                        fillFileInfo(username, token, parseTmp);

                        result.addAll(parseTmp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Looks up files by the file ids of the given entries on the public cloud domain. It passes
     * username and the URL-decoded token as plain parameters rather than through BaseAuthParam.
     * Every entry whose file id appears in the reply gets that file bean and is marked deleted.
     * The method returns without changes on network failure or malformed JSON.
     */
    public static void fillFileInfo(String username, String token,
                                     List<CpRecentVideoBean> list) {

        List<Long> fids = new ArrayList<Long>();
        for (CpRecentVideoBean bean : list) {
            fids.add(bean.getFileId());
        }

        RequestParams params = new RequestParams();
        try {
            params.put("username", username);
            params.put("token", URLDecoder.decode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // List.toString gives "[12, 34]"; removing spaces sends "[12,34]".
        params.put("fidArray", fids.toString().replaceAll(" ", ""));

        String json = requestDomain(ApiConfig.Domain.PUBLIC_CLOUD, "/usercloud/v1/data/fid", params);
        if(json.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"))
            return;

        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
            org.json.JSONArray tmps = jo.getJSONArray("result");
            for (int i = 0; i < tmps.length(); i++) {
                JSONObject obj = tmps.getJSONObject(i);
                CpFileBean bean = new CpFileBean();
                // opt getters make missing fields become empty strings or 0 instead of throwing.
                bean.setDefaultImage(obj.optString("default_img"));
                bean.setFeaturePp(obj.optString("feature_zalnera"));
                bean.setFileId(obj.optLong("fid"));
                bean.setSize(obj.optLong("file_size"));
                bean.setDefaultImages(obj.optString("imgs"));
                bean.setMd5(obj.optString("md5"));
                // Several entries may share a file id, and all of them receive the same bean.
                for (CpRecentVideoBean b : list) {
                    if (b.getFileId() == bean.getFileId()) {
                        b.setCpFileBean(bean);
                        b.setDeleted(true);
                    }
                }
            }

        } catch (org.json.JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends the history-add report, recursing with retry - 1 after a network failure or a non-OK
     * reply. retry is the number of attempts left. With 3 there are at most three requests, and at
     * 0 it returns false without sending.
     */
    public static boolean uploadReportWithRetry(BaseAuthParam bap, int retry) {

        if (retry == 0)
            return false;
        String json = request("/usercloud/v2/history/add", bap);
        CLog.debug(TAG, "uploadSuccessReport2PC response: " + json);
        if ("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}".equals(json)) {
            return uploadReportWithRetry(bap, retry - 1);
        } else {
            CBaseResponse<String> response = FastJsonWrapper.parseJson(json,
                    new TypeReference<CBaseResponse<String>>() {
                    });

            if (response.isOK())
                return true;
        }

        return uploadReportWithRetry(bap, retry - 1);

    }
    /**
     * True when the reply's errorCode is 0 or 121. The failure string carries -1, so a network
     * error gives false, as does any JSON parse error.
     */
    public static boolean reportFile(ReportBean report) {
        RequestParams params = new BaseAuthParam();
        boolean status = false;
        try {
            params.put("path", report.getPath() + "");
            params.put("rt", report.getReportType() + "");
            params.put("description", report.getReportDesc());
            String json = post("/usercloud/v1/fileops/report", params);
            JSONObject jo = new JSONObject(json);

            if (jo.getInt("errorCode") == 0 || jo.getInt("errorCode") == 121) {
                status = true;
            }
        } catch (org.json.JSONException e) {

        }

        return status;
    }

    /**
     * Reports an upload of one path as type "upload", allowing three attempts through
     * uploadReportWithRetry.
     */
    public static boolean reportUpload(String path) {

        BaseAuthParam bap = new BaseAuthParam();
        bap.put("type", "upload");
        bap.put("pathArray", path);

        return uploadReportWithRetry(bap, 3);
    }



    public static String post(String uri, RequestParams params) {
        return newSyncClient().post(ApiConfig.getUrl(uri), params);
    }

    /**
     * The result is typed as CpUserInfo. The raw envelope is returned so callers can read both the
     * error code and the info.
     */
    public static CBaseResponse getAccountInfo(RequestParams params) {
        String json = request("/usercloud/v2/account/info",
                params);
        return FastJsonWrapper.parseJson(
                json,
                new TypeReference<CBaseResponse<CpUserInfo>>() {
                });
    }

    /**
     * Checks the saved user name and token with the account info call: 0 when the server takes
     * them, -1 on a network failure, else the server's error code.
     */
    public static int checkAuth(Context c, RequestParams params) {
        return getAccountInfo(params).getErrorCode();
    }


    /**
     * The stored text is a VerCodeWrap whose map values are the codes. The keys are dropped and
     * the values are returned in map iteration order. Returns null for null or empty input.
     */
    public static List<CpInvitingCodeBean> parseInvitingCodes(String json){
        if (TextUtils.isEmpty(json))
            return null;
        VerCodeWrap<Map<String, CpInvitingCodeBean>> list =
                JSON.parseObject(json, new TypeReference<VerCodeWrap<Map<String, CpInvitingCodeBean>>>() {
                });

        Map<String, CpInvitingCodeBean> m = list.getMap();
        List<CpInvitingCodeBean> beans = new ArrayList<CpInvitingCodeBean>(m.size());
        for(Map.Entry<String, CpInvitingCodeBean> item : m.entrySet()){
            beans.add(item.getValue());
        }
        return beans;
    }

    /**
     * Returns the task list only when the envelope is OK, else null.
     */
    public static List<CpUserTaskBean> getUserTasks(RequestParams params) {
        String json = request("/usercloud/v1/task/list", params);
        CBaseResponse<List<CpUserTaskBean>> rsp = FastJsonWrapper.parseJson(json,
                new TypeReference<CBaseResponse<List<CpUserTaskBean>>>() {});
        return rsp.isOK()?rsp.getResult():null;
    }

    /**
     * Unlike parseVideoList, a non-OK reply gives null here, and malformed JSON is caught and also
     * gives null.
     */
    private static List<CpResVideoBean> parseRssVideos(String json) {
        try {
            CBaseResponse<List<CpResVideoBean>> rsp = JSON.parseObject(json,
                    new TypeReference<CBaseResponse<List<CpResVideoBean>>>() {});

            return rsp.isOK()?rsp.getResult():null;
        }catch (JSONException e){
            return null;
        }
    }

    /**
     * Same pattern as getUserTasks, against the account tasks endpoint.
     */
    public static List<CompletedTask> getCompletedTasks(RequestParams params) {
        String json = request("/usercloud/v2/account/tasks", params);
        CBaseResponse<List<CompletedTask>> rsp = FastJsonWrapper.parseJson(json,
                new TypeReference<CBaseResponse<List<CompletedTask>>>() {});
        return rsp.isOK()?rsp.getResult():null;
    }

    /**
     * Gives an empty list rather than null when the reply is not OK. Parse errors are not caught
     * here and reach the caller.
     */
    private static List<CpResVideoBean> parseVideoList(String json) {

        CBaseResponse<List<CpResVideoBean>> rsp = JSON.parseObject(json,
                new TypeReference<CBaseResponse<List<CpResVideoBean>>>() {});

        return rsp.isOK()?rsp.getResult():new ArrayList<CpResVideoBean>();
    }



    /**
     * getMetadata returns null for null params, which makes the overload below return null too.
     */
    public static List<CpFileBean> getMetadataFiles(RequestParams rp){
        return getMetadataFiles(getMetadata(rp));
    }

    /** The files of a metadata answer already fetched. */
    public static List<CpFileBean> getMetadataFiles(String json){
        if(json == null)
            return null;
        // The reply is nested. The envelope's result is a string holding a CpFileBean, and that
        // bean's content field is itself a JSON string listing the files.
        CBaseResponse<String> rsp = FastJsonWrapper.parseJson(json, new TypeReference<CBaseResponse<String>>() {
        });

        if(rsp.isNetError())
            return null;

        if(rsp.isOK()){
            CpFileBean bean = FastJsonWrapper.parseJson(rsp.getResult(),
                    new TypeReference<CpFileBean>() {
                    });
            if(bean == null)
                return null;

            List<CpFileBean> result = null;
            String content = bean.getContent();

            // Empty content yields null, not an empty list.
            if(!TextUtils.isEmpty(content))
                result = FastJsonWrapper.parseJson(content,
                        new TypeReference<List<CpFileBean>>() {
                        });

            return result;
        }

        return null;


    }

    /**
     * Groups metadata files by the isDir flag under "folder_list" and "file_list". A key only
     * appears once a file of that kind is seen. For example, two folders and no files give a map
     * with folder_list alone. No files at all gives null.
     */
    public static Map<String, List<CpFileBean>> splitFilesByDir(String json) {

        Map<String, List<CpFileBean>> result = null;
        List<CpFileBean> files = getMetadataFiles(json);

        if(files == null || files.isEmpty())
            return result;

        result = new ArrayMap<String, List<CpFileBean>>();
        List<CpFileBean> folders = null;
        List<CpFileBean> flist = null;
        for(CpFileBean file : files){
            if(file.isDir()){
                if(folders == null) {
                    folders = new ArrayList<CpFileBean>();
                    result.put("folder_list", folders);
                }
                folders.add(file);
            }else{
                if(flist == null) {
                    flist = new ArrayList<CpFileBean>();
                    result.put("file_list", flist);
                }
                flist.add(file);
            }
        }
        return result;
    }

    /**
     * Returns the raw response, which can be the failure string; callers parse it with
     * getMetadataFiles.
     */
    public static String getMetadata(RequestParams rp) {
        String result = null;

        if(rp == null)
            return result;

        String json = request("/usercloud/v1/data/metadata", rp);

        return json;
    }

    /**
     * Returns null for null params, network failure or a non-OK reply.
     */
    public static List<CpHistoryBean> getHistory(RequestParams rp) {
        List<CpHistoryBean> result = null;
        if(rp == null)
            return result;

        String json = request("/usercloud/v1/history/list", rp);

        if(json.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"))
            return result;
        CLog.debug(TAG, "records = " + json);

        CBaseResponse<List<CpHistoryBean>> rsp = FastJsonWrapper.parseJson(json,
                new TypeReference<CBaseResponse<List<CpHistoryBean>>>() {});

        return rsp.isOK()?rsp.getResult():null;


    }

    /**
     * Each result value is itself a JSON string for one CpFileBean. Keys are kept as sent by the
     * server; syncRecentVideos matches them against history entry ids.
     */
    public static Map<String, CpFileBean> getMetaIdPidFiles(RequestParams params) {
        Map<String, CpFileBean> map = null;

        if(params == null) return map;

        String json = request("/usercloud/v1/data/metaidpid", params);
        if(json.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}"))
            return map;

        CBaseResponse<Map<String, String>> rsp = FastJsonWrapper.parseJson(json,
                new TypeReference<CBaseResponse<Map<String, String>>>() {});
        if(rsp.isOK()){
            map = new HashMap<String, CpFileBean>();
            for(Map.Entry<String, String> entry : rsp.getResult().entrySet()){
                CpFileBean file = JSON.parseObject(entry.getValue(),
                        new TypeReference<CpFileBean>() {});
                map.put(entry.getKey(), file);
            }
        }

        return map;
    }
}
