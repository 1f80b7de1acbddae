/*
 * Loader for the recent-play list. On a background thread it fetches the user's recent videos from
 * the server with the stored user name and token, and returns the list unchanged.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Context;

import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.List;

class RecentPlayListActivity$RecentPlayListLoader extends
        AsyncLoader<List<CpRecentVideoBean>> {
    public RecentPlayListActivity$RecentPlayListLoader(Context context) {
        super(context);
    }

    @Override
    public List<CpRecentVideoBean> loadInBackground() {
        return loadHistory();
    }

    public List<CpRecentVideoBean> loadHistory() {
        final UserConfig user = UserConfig.getInstance(getContext());
        // This is a blocking network call, which is why it runs inside loadInBackground.
        final List<CpRecentVideoBean> recentVideos = CloudSyncClient
                .syncRecentVideos(user.getUserName(),
                        user.getToken());
        return recentVideos;
    }
}
