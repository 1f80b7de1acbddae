/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * One request as a handler sees it: the merged parameters and, after the token check, the user.
 */
package cloudserver;

import java.util.Map;

public class Call {

	final Map<String, String> params;
	Store.User user;

	Call(Map<String, String> params) {
		this.params = params;
	}

	/** The parameter, or null when it was not sent. */
	String param(String name) {
		return params.get(name);
	}

	/** The parameter, or error 2 when it was not sent or is empty. */
	String need(String name) {
		String v = params.get(name);
		if (v == null || v.length() == 0) {
			throw new ApiError(ApiError.BAD_PARAM, "missing parameter " + name);
		}
		return v;
	}

	long needLong(String name) {
		try {
			return Long.parseLong(need(name).trim());
		} catch (NumberFormatException e) {
			throw new ApiError(ApiError.BAD_PARAM, "parameter " + name + " is not a number");
		}
	}

	boolean flag(String name) {
		return "true".equalsIgnoreCase(params.get(name));
	}
}
