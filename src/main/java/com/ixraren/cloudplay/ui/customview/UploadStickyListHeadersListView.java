package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The upload list of local_video.xml: a frame around the swipe list (UploadWrapperViewList) that
 * holds the upload rows.
 */
public class UploadStickyListHeadersListView extends FrameLayout {
	private final UploadWrapperViewList mList;

	public UploadStickyListHeadersListView(Context context) {
		this(context, null);
	}

	public UploadStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new UploadWrapperViewList(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public UploadWrapperViewList getMList() {
		return mList;
	}
}
