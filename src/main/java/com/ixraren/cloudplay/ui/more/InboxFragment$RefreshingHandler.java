/*
 * Reports an inbox load's outcome: success, a server error code, or a network failure.
 */
package com.ixraren.cloudplay.ui.more;

interface RefreshingHandler {
	void onSuccess();
	void onServerError(int errorCode);
	void onNetworkError();
}
