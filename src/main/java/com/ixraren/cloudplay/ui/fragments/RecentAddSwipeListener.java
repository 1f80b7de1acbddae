/*
 * Swipe-list callbacks for the recent list. It closes open rows whenever the list changes, opens a
 * tapped file, and returns a swipe mode based on edit mode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.PlayTask;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.io.File;

/**
 * 滑动事件监听
 * 
 */
class RecentAddSwipeListener extends BaseSwipeListViewListener {
	
	private final RecentAddFragment owner;

	RecentAddSwipeListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onListChanged() {
		// Rows are closed before the base handling, so no row stays swiped open over changed data.
		owner.swipeListView.closeOpenedItems();
		super.onListChanged();
	}

	@Override
	public void onClickFrontView(int middleItemPos) {
		// The row index is the list position minus the headers. A local file whose path exists
		// plays directly in VideoPlayerActivity, passed as a serialized extra.
		HistoryFileInfo mFileInfo = (HistoryFileInfo) owner.fileInfos
				.get(middleItemPos
						- owner.swipeListView.getHeaderViewsCount());
		long channelID = mFileInfo.getChannelID();

		String localPath = mFileInfo.getLocalPath();

		if (HistoryFileInfo.isLocal(owner.getActivity(), mFileInfo) && new File(localPath).exists()) {
			Intent intent = new Intent(owner.activity,
					VideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("play_fileInfo", mFileInfo);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			owner.startActivity(intent);
		} else {
			// A playable file starts a PlayTask only with a network connection and a nonzero
			// channel ID; a zero ID does nothing and shows no message.
			if (HistoryFileInfo.playable(mFileInfo)) {
				if (CloudplayApplication.instance.isNetworkConnected()) {
					if (channelID != 0) {
						new PlayTask(owner.activity, mFileInfo,
								20, null).execute();
					}
				} else {
					Toast.makeText(owner.activity,
							R.string.net_disconnect_toast, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(
						owner.activity);
				builder.setTitle(R.string.cache_tranT);
				// The dialog text depends on status: below 100 one message is shown, 100 and above
				// the other.
				if (mFileInfo.getStatus() < 100)
					builder.setMessage(R.string.cache_tran_stop);
				else
					builder.setMessage(R.string.cache_tran_delete);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			}
		}
	}

	@Override
	public int onChangeSwipeMode(int position) {
		// The result depends only on edit mode, not on the position: 0 while editing, -1
		// otherwise.
		if (owner.adapter != null && owner.adapter.isEditMode()) {
			return 0;
		}
		return -1;
	}
}
