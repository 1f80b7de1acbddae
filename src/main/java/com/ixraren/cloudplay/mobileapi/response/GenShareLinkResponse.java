/*
 * Holds one generated share link as the server returns it, with plain getters and setters, plus
 * static helpers that read share links. getShareLink builds a link from code and password on the
 * v3 share prefix. getCodeFromShareLink and getParamValue(link, "password") take those two parts
 * back out. isAvailableShareLink checks the whole link against a pattern instead, and accepts any
 * version number.
 */
package com.ixraren.cloudplay.mobileapi.response;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class GenShareLinkResponse {

    private String name;
    private long id;
    private int type;
    /**
     * Put into the link's query as the password value by getShareLink.
     */
    private String password;
    private int status;
    private long uid;
    private long expired_time;//有效期
    private int max_view_times;//最多浏览次数
    private int view_times;//已经浏览次数
    private int add_times;//被别人加入次数
    private boolean is_private;
    private int sid;//所属用户
    private long create_time;//创建时间
    private int way;
    /**
     * The part of the link after the share prefix; while it is null, getShareLink returns null.
     */
    private String code;
    private String to;//要发送的人
    private String metaidList;//分享的资源

    /**
     * Returns the text between the v3 share prefix and the first '?', or null for a null link or
     * another prefix. The link must have a '?' after the code: for prefix + "abc?password=1234",
     * the buffer holds "abc?password=1234" after the delete and the result is "abc".
     */
    public static String getCodeFromShareLink(String shareLink) {
        String code = null;
        if (shareLink != null) {
            final String mark = "http://share.example/v3/share/";

            if (shareLink.startsWith(mark)) {
                StringBuffer _buff = new StringBuffer(shareLink);
                _buff.delete(0, mark.length());
                code = _buff.substring(0, _buff.indexOf("?"));
            }
        }
        return code;
    }

    /**
     * Takes the query after the first "?" and returns the text after "=" in the first pair
     * containing paramName. Matching is by substring, not exact key, e.g. "id" also matches
     * "uid=5". Gives null for null inputs, other prefixes, no query, or a query without paramName.
     */
    public static String getParamValue(String shareLink, String paramName) {
        String value = null;
        if (shareLink != null) {
            final String mark = "http://share.example/v3/share/";

            if (shareLink.startsWith(mark)) {
                String _params;
                String param = null;
                // Splitting on '?' keeps only the text between the first '?' and any second one;
                // with no '?' there is one part, so _params is null and the result is null.
                String[] _parts = shareLink.split("\\?");
                _params = _parts.length > 1 ? _parts[1] : null;
                if (_params != null && paramName != null && _params.contains(paramName)) {
                    for (String p : _params.split("&")) {
                        if (p.contains(paramName)) {
                            param = p;
                            break;
                        }
                    }
                    // The -1 limit keeps a trailing empty value, so "password=" gives "" rather
                    // than null; only a pair with no '=' gives null, and for "a=b=c" only "b" is
                    // returned.
                    String[] _pair = param.split("=", -1);
                    value = _pair.length > 1 ? _pair[1] : null;
                }
            }
        }
        return value;
    }

    /**
     * The whole string must match: http, the share host, "/v" with one or more digits, "/share/",
     * at least one character, then "?password=" and exactly four digits at the end. So prefix +
     * "abc?password=1234" passes, while a five-digit password, a parameter after the password, or
     * an https link fails. Null or empty input gives false before the regex runs.
     */
    public static boolean isAvailableShareLink(String shareLink) {
        if(TextUtils.isEmpty(shareLink))
            return false;
        String regex = "http:\\/\\/share\\.example/v[0-9]+/share/.+\\?password=[0-9]{4}";
        return Pattern.compile(regex).matcher(shareLink).matches();
    }

    public int getAdd_times() {
        return add_times;
    }

    public String getCode() {
        return code;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public long getId() {
        return id;
    }

    public int getMax_view_times() {
        return max_view_times;
    }

    public String getMetaidList() {
        return metaidList;
    }

    public String getName() {
        return name;
    }


    public String getPassword() {
        return password;
    }

    /**
     * Joins the v3 prefix, code and "?password=" with password. Code "abc" with password "1234"
     * gives a link that isAvailableShareLink accepts, and getCodeFromShareLink returns "abc" from
     * it.
     */
    public String getShareLink() {
        if (this.code == null) {
            return null;
        } else {
            return String.format("%s%s?password=%s", "http://share.example/v3/share/", this.code, this.password);
        }
    }

    public int getSid() {
        return sid;
    }

    public int getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public int getView_times() {
        return view_times;
    }

    public int getWay() {
        return way;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public void setAdd_times(int add_times) {
        this.add_times = add_times;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public void setMax_view_times(int max_view_times) {
        this.max_view_times = max_view_times;
    }

    public void setMetaidList(String metaidList) {
        this.metaidList = metaidList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public void setWay(int way) {
        this.way = way;
    }

    @Override
    public String toString() {
        return "GenShareLinkResponse{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", password='" + password + '\'' +
                ", status=" + status +
                ", uid=" + uid +
                ", expired_time=" + expired_time +
                ", max_view_times=" + max_view_times +
                ", view_times=" + view_times +
                ", add_times=" + add_times +
                ", is_private=" + is_private +
                ", sid=" + sid +
                ", create_time=" + create_time +
                ", way=" + way +
                ", code='" + code + '\'' +
                ", to='" + to + '\'' +
                ", metaidList='" + metaidList + '\'' +
                '}';
    }
}
