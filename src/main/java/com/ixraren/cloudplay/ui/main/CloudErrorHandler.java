/*
 * Turns a request's error code into the message shown to the user.
 */
package com.ixraren.cloudplay.ui.main;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;

/**
 * The message shown for a cloud request's error code.
 */
public class CloudErrorHandler {

	public static String getError(int errorCode, CloudplayApplication application) {
		// A code of -1 and a missing connection both give the network error; any other code, such
		// as 404, gives the unknown-error text followed by " (404)".
		if (errorCode == -1 || !application.isNetworkConnected()) {
			return application.getString(R.string.net_error);
		}
		return application.getString(R.string.error_unknown) + " (" + errorCode + ")";
	}
}
