/*
 * List screen of recently played videos, built on RecordListFragment. A background loader fetches
 * the records, the adapter shows each one's played percentage, and an options item clears them
 * all. Deleting one record and clearing all both show progress, call the server and close
 * swiped-open rows, and the $3 and $5 handlers update the adapter and hide progress when the reply
 * comes. playItem refuses deleted videos and videos under review before starting playback.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Loader;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.ui.base.RecordListFragment;
import com.ixraren.cloudplay.widget.CloudToast;

import java.util.List;

public class RecentPlayListActivity$RecentPlayListFragment extends
        RecordListFragment<CpRecentVideoBean> {
    private String formatPlayPosition(CpRecentVideoBean recentVideo) {
        // Both values arrive as strings, and parseDouble throws if either one is not numeric.
        // Example: position 30 and duration 120 give (int)(30*100/120) = 25, which goes into the
        // pattern with "%" appended.
        final double playPosition = Double.parseDouble(recentVideo.getLastPlayPos());
        final double totalDuration = Double.parseDouble(recentVideo.getDuration());
        final String playedPercent = getActivity().getString(R.string.str_pattern_last_play_position);
        // A zero duration would divide by zero, so the pattern gets 0 (the duration cast to int)
        // instead.
        if (0 == totalDuration) {
            return String.format(playedPercent, (int) totalDuration) + "%";
        } else {
            return String.format(playedPercent,
                    (int) (playPosition * 100 / totalDuration)) + "%";
        }
    }

    // Lets the list adapter format the played percentage.
    static String callFormatPlayPosition(RecentPlayListActivity$RecentPlayListFragment fragment, CpRecentVideoBean bean) {
        return fragment.formatPlayPosition(bean);
    }

    private void clearRecentPlay() {
        // With nothing in the list, no request is sent and only a toast is shown.
        if (getAdapter().getCount() == 0) {
            Toast.makeText(getActivity(), "当前记录中没有文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Progress stays visible until the $3 handler hides it on success or on failure.
        setProgressVisible(true);
        CloudAsyncClient
                .clearRecent(new RecentPlayListActivity$RecentPlayListFragment$3(this,
                        new RecentPlayListActivity$RecentPlayListFragment$2(this)));
        // Swiped-open rows are closed at once, without waiting for the server reply.
        getListView().getRefreshableView().closeOpenedItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_recent_play, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_clear_recent_play:
            clearRecentPlay();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public RecordAdapter createAdapter() {
        return new RecentPlayListActivity$RecentPlayListFragment$1(this, getActivity());
    }

    @Override
    public String[] getMenuItems() {
        return new String[] { "删除", "分享", "取消" };
    }

    @Override
    public void onItemSelected(final CpHistoryBean playHistory) {
        // The $5 handler keeps playHistory so that it can remove that same entry once the server
        // confirms.
        setProgressVisible(true);
        CloudAsyncClient.removeRecent(playHistory,
                new RecentPlayListActivity$RecentPlayListFragment$5(this,
                        new RecentPlayListActivity$RecentPlayListFragment$4(this), playHistory));
        getListView().getRefreshableView().closeOpenedItems();
    }

    @Override
    protected int getListLayoutId() {
        return R.drawable.ic_empty_recent_play;
    }

    @Override
    public AsyncLoader<List<CpRecentVideoBean>> newLoader() {
        return new RecentPlayListActivity$RecentPlayListLoader(getActivity());
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps its last records.
     */
    @Override
    public void onLoaderReset(Loader<List<CpRecentVideoBean>> loader) {
    }

    @Override
    public void playItem(int position) {
        final CpRecentVideoBean video = (CpRecentVideoBean) getAdapter().getItem(position);
        // Deleted videos and videos still under review are stopped here with a message, before any
        // playback task is created.
        if (video.isDeleted()) {
            CloudToast.showTextWithIconToast(getActivity(), "视频已被删除",
                    R.drawable.ic_toast_warn);
            return;
        }
        if (ReportManager.getInstance().isMetaReported(video.getMetaId())) {
            Toast.makeText(CloudplayApplication.instance, "该视频正在审核中，暂时无法播放...",
                    Toast.LENGTH_LONG).show();
            return;
        }
        new PlayTaskCompat(getActivity(), video, 20, null).play();
    }
}
