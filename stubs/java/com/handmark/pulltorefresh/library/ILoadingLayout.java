/*
 * Stand-in for the pull-to-refresh library (not served): ILoadingLayout, the handle that
 * PullToRefreshBase.getLoadingLayoutProxy() returns. Only the member the project calls.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setLoadingDrawable(Drawable drawable);
}
