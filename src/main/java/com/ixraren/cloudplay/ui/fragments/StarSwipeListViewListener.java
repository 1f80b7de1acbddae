/*
 * Reacts to swipe-list events: it closes opened rows when the list changes, picks the swipe mode
 * from edit mode, and starts playback for a tapped row. A tap plays a local copy directly when one
 * exists. Otherwise a playable file goes to PlayTask if online playback is allowed, and an
 * unplayable one gets a dialog explaining why.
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
import com.ixraren.cloudplay.widget.CustomRemindDialog.Builder;

import java.io.File;

class StarSwipeListViewListener extends BaseSwipeListViewListener {
	final StarredVideoFragment fragment;

	StarSwipeListViewListener(StarredVideoFragment StarredVideoFragment) {
		fragment = StarredVideoFragment;
	}

	@Override
	public void onListChanged() {
		fragment.listView.closeOpenedItems();
		super.onListChanged();
	}

	@Override
	public int onChangeSwipeMode(int position) {
		if (fragment.adapter == null) {
			return -1;
		} else if (fragment.adapter.isEditMode()) {
			return 0;
		}
		return -1;
	}

	@Override
	public void onClickFrontView(int position) {
		// The list position counts header views, so they are subtracted to index fileInfos; with
		// one header, position 3 reads entry 2.
		HistoryFileInfo historyFileInfo = (HistoryFileInfo) fragment.fileInfos
				.get(position - fragment.listView.getHeaderViewsCount());
		long channelId = historyFileInfo.getChannelID();
		String localPath = historyFileInfo.getLocalPath();
		Intent intent = null;
		Bundle bundle = null;
		// Local playback needs both the local flag and the file still on disk; a missing file
		// falls through to the online checks.
		if (HistoryFileInfo.isLocal(fragment.getActivity(), historyFileInfo) && new File(localPath).exists()) {
			intent = new Intent(fragment.activity, VideoPlayerActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("play_fileInfo",
					historyFileInfo);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			fragment.startActivity(intent);
			return;
		}
		if (HistoryFileInfo.playable(historyFileInfo)) {
			if (CloudplayApplication.instance.canPlayOnline()) {
				// A zero channel id starts nothing and shows no message.
				if (channelId != 0)
					new PlayTask(fragment.activity, historyFileInfo,
							20, null).execute();
			} else {
				Toast.makeText(fragment.activity, R.string.str_hist_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Builder dialogBuilder = new Builder((fragment.getActivity()));
			dialogBuilder.setTitle(R.string.str_unplayable);
			// A status below 100 gets the not-complete message; any other status gets the
			// is-folder message.
			if (historyFileInfo.getStatus() < 100)
				dialogBuilder.setMessage(R.string.str_unplayable_not_complete);
			else
				dialogBuilder.setMessage(R.string.str_unplayable_is_folder);
			dialogBuilder.setPositiveButton(R.string.ok, null);
			dialogBuilder.show();
		}
	}
}
