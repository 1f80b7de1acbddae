/*
 * Holds one share record as a plain bean whose setters store values unchecked, plus static helpers
 * for share-link text. getShareLink builds a link from the fixed prefix, code and password, and
 * getCodeFromShareLink and getParamValue read the code and query values back out of such a link.
 * isAvailableShareLink checks a link's whole shape with a regular expression. The helpers are
 * static and share no state, but getShareLink, getCodeFromShareLink and getParamValue all use the
 * same prefix literal.
 */
package com.ixraren.cloudplay.bean;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class GenShareLinkResponse {
	private int add_times;
	private String code;
	private long create_time;
	private long expired_time;
	private long id;
	private boolean is_private;
	private int max_view_times;
	private String metaidList;
	private String name;
	private String password;
	private int sid;
	private int status;
	private String to;
	private int type;
	private long uid;
	private int view_times;
	private int way;

	public GenShareLinkResponse() {
	}

	public int getAdd_times() {
		return this.add_times;
	}

	public String getCode() {
		return this.code;
	}

	public long getCreate_time() {
		return this.create_time;
	}

	public long getExpired_time() {
		return this.expired_time;
	}

	public long getId() {
		return this.id;
	}

	public int getMax_view_times() {
		return this.max_view_times;
	}

	public String getMetaidList() {
		return this.metaidList;
	}

	public String getName() {
		return this.name;
	}

	public String getPassword() {
		return this.password;
	}

	/**
	 * Returns null until a code is set. Otherwise it joins prefix, code and the password query, so
	 * code "abc" with password "1234" gives the prefix followed by "abc?password=1234", the shape
	 * the static helpers parse.
	 */
	public String getShareLink() {
		if ( this.code == null ) {
			return null;
		}
		// Keep this prefix equal to the ones in getCodeFromShareLink and getParamValue and in line
		// with the pattern in isAvailableShareLink, or links built here stop parsing.
		String link = "http://files.example/v3/share/";
		return link + this.code + "?password=" + this.password;
	}

	public int getSid() {
		return this.sid;
	}

	public int getStatus() {
		return this.status;
	}

	public String getTo() {
		return this.to;
	}

	public int getType() {
		return this.type;
	}

	public long getUid() {
		return this.uid;
	}

	public int getView_times() {
		return this.view_times;
	}

	public int getWay() {
		return this.way;
	}

	public boolean isIs_private() {
		return this.is_private;
	}

	public void setAdd_times( int param ) {
		this.add_times = param;
	}

	public void setCode( String param ) {
		this.code = param;
	}

	public void setCreate_time( long param ) {
		this.create_time = param;
	}

	public void setExpired_time( long param ) {
		this.expired_time = param;
	}

	public void setId( long param ) {
		this.id = param;
	}

	public void setIs_private( boolean param ) {
		this.is_private = param;
	}

	public void setMax_view_times( int param ) {
		this.max_view_times = param;
	}

	public void setMetaidList( String param ) {
		this.metaidList = param;
	}

	public void setName( String param ) {
		this.name = param;
	}

	public void setPassword( String param ) {
		this.password = param;
	}

	public void setSid( int param ) {
		this.sid = param;
	}

	public void setStatus( int param ) {
		this.status = param;
	}

	public void setTo( String param ) {
		this.to = param;
	}

	public void setType( int param ) {
		this.type = param;
	}

	public void setUid( long param ) {
		this.uid = param;
	}

	public void setView_times( int param ) {
		this.view_times = param;
	}

	public void setWay( int param ) {
		this.way = param;
	}

	@Override
	public String toString() {
		return "GenShareLinkResponse{name='" + this.name + "', id=" + this.id
				+ ", type=" + this.type + ", password='" + this.password
				+ "', status=" + this.status + ", uid=" + this.uid
				+ ", expired_time=" + this.expired_time + ", max_view_times="
				+ this.max_view_times + ", view_times=" + this.view_times
				+ ", add_times=" + this.add_times + ", is_private="
				+ this.is_private + ", sid=" + this.sid + ", create_time="
				+ this.create_time + ", way=" + this.way + ", code='"
				+ this.code + "', to='" + this.to + "', metaidList='"
				+ this.metaidList + "'}";
	}

	/**
	 * Removes the prefix and returns the text before the first "?", so the prefix plus
	 * "abc?password=1234" yields "abc". A null url or a different prefix gives null, and the link
	 * is expected to carry a query after the code, as getShareLink writes it.
	 */
	public static String getCodeFromShareLink( String url ) {
		String code = null;
		String flag = "http://files.example/v3/share/";
		if ( url != null && url.startsWith( flag ) ) {
			StringBuffer sb = new StringBuffer( url );
			sb.delete( 0, flag.length() );
			int index = sb.indexOf( "?" );
			code = sb.substring( 0, index );
		}
		return code;
	}

	/**
	 * Returns the value after "=" in the first parameter whose text contains key, so a longer name
	 * holding key can match first. Returns null when the prefix differs, or there is no query or
	 * it lacks key.
	 */
	public static String getParamValue( String url, String key ) {
		String value = null;
		String flag = "http://files.example/v3/share/";
		if ( url != null && url.startsWith( flag ) ) {
			// Splitting on "?" leaves the query in the second piece; a url with no "?" gives one
			// piece and so no value.
			String[] spl = url.split( "\\?" );
			String paramStr = spl.length > 1 ? spl[1] : null;
			if ( paramStr != null && key != null && paramStr.contains( key ) ) {
				String[] params = paramStr.split( "&" );
				String targetParam = null;
				for ( String s : params ) {
					if ( s.contains( key ) ) {
						targetParam = s;
						break;
					}
				}
				// The -1 limit keeps empty trailing pieces, so "password=" yields an empty string
				// while a piece with no "=" yields null; for "password=1234" the value is "1234".
				String[] keyValue = targetParam.split( "=", -1 );
				value = keyValue.length > 1 ? keyValue[1] : null;
			}
		}
		return value;
	}

	public static boolean isAvailableShareLink( String url ) {
		boolean available;
		// TextUtils.isEmpty covers both null and the empty string, so the pattern never sees null.
		if ( TextUtils.isEmpty( url ) ) {
			return false;
		}

		// matches() must fit the whole url: any numeric version, a code of at least one character,
		// then exactly four password digits at the end. So "abc?password=1234" after the share
		// path passes, while "password=123", "password=12345" or a trailing "&x=1" fail.
		String regex = "http:\\/\\/files\\.example/v[0-9]+/share/.+\\?password=[0-9]{4}";
		available = Pattern.compile( regex ).matcher( url ).matches();
		return available;
	}
}
