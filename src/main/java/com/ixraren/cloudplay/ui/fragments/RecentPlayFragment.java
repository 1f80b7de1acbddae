/*
 * Shows the signed-in user's cloud play history as a swipeable, pull-to-refresh list and lets the
 * user play, share, star or remove entries. loadPlayHistory GETs the history, keeps only usable
 * entries and hands them to UpdatePlayFileListTask, which reports back through onSyncComplete, and
 * updateListView then binds them to the adapter. Row actions reach messageHandler as messages from
 * the adapter. Edit mode instead drives a bottom bar whose share, star and delete buttons act on
 * the adapter's checked-position map. Star and remove requests end in onNavigateComplete or
 * postRecordRequest's callback, and both of these reload the whole list from the server.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.RecentPlayFileListAdapter;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask.NavigateCompleteListener;
import com.ixraren.cloudplay.asynctask.PlayTask;
import com.ixraren.cloudplay.asynctask.UpdatePlayFileListTask;
import com.ixraren.cloudplay.asynctask.UpdatePlayFileListTask.UpdatePlayFileListListener;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.ui.CloudShares;
import com.ixraren.cloudplay.ui.CloudShares.OnShareCompletedListener;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.CloudplayContentActivity.BackListener;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.widget.ProgressHUD;
import com.ixraren.cloudplay.ui.base.BasePullToRefreshSwipeListFragment.PullToRefreshSwipeListView;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.util.ImageUtils;
import com.ixraren.cloudplay.utils.UserConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentPlayFragment extends Fragment implements NavigateCompleteListener, UpdatePlayFileListListener, OnShareCompletedListener, BackListener, ComputeSwipeOffset
{
    static final String TAG = RecentPlayFragment.class.getSimpleName();
    /**
     * Replaced with a new list on every successful load, and indexed by adapter position, so the
     * positions in messageHandler messages and checked-state keys are only valid for the list they
     * were taken from.
     */
    ArrayList<PublicCloudPlayHistoriesInfo> playHistoryList;
    Activity activity;

    FrameLayout loadingLayout;
    RecentPlayFileListAdapter adapter;

    PullToRefreshSwipeListView refreshListView;
    SwipeListView swipeListView;
    /**
     * Number of rows checked in edit mode; it is kept in step with the checked map by row clicks
     * and select-all, and reset to 0 by updateListView and on entering edit mode.
     */
    int selectedCount;

    LinearLayout bottomBar;
    /**
     * Both animators are created on first use and then reused, so they keep the bar positions
     * measured at that time.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Filled once by the global layout listener in onActivityCreated; until that first layout both
     * stay 0.
     */
    float bottomBarHeight;
    float bottomBarY;
    private ImageView shareIcon;

    ImageView starIcon;
    private ImageView deleteIcon;
    private RelativeLayout shareLayout;
    private RelativeLayout starLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout emptyLayout;

    /**
     * Current operating position
     */
    int currentPosition;
    /**
     * Created on the first non-refresh load, then shown again on later loads; it is dismissed by
     * updateListView or endLoading.
     */
    private ProgressHUD progressHud;

    /**
     * For example, a 35-character name returns its first 20 characters, while a name of exactly 30
     * characters is returned whole.
     */
    private String truncateName(String name) {
        // names longer than 30 characters are cut to their first 20
        if (name.length() > 30) {
            name = name.substring(0, 20);
        }
        return name;
    }

    /**
     * Builds the "remove" payload for several entries, one {"Id": channelId} object each, in list
     * order.
     */
    private JSONArray buildChannelJsonArray(ArrayList<PublicCloudPlayHistoriesInfo> playHistoryList)
            throws JSONException {
        JSONArray channelIdJsonArray = new JSONArray();
        for (int i = 0; i < playHistoryList.size(); i++) {
            channelIdJsonArray.put(toChannelJsonObject(playHistoryList.get(i)));
        }
        return channelIdJsonArray;
    }

    /**
     * Handed to the adapter in updateListView; arg1 carries the row's position in playHistoryList,
     * and what 0 shares, 1 removes and 2 toggles the star of that single row.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Outside edit mode, buildShareIdsJson and buildShareParams read currentPosition,
                // so it must be set before they are called; the loading overlay stays up until
                // onShareCompleted hides it.
                case 0:
                    currentPosition = msg.arg1;
                    try {
                        loadingLayout.setVisibility(View.VISIBLE);
                        CloudShares.showShareDialog(getActivity(), buildShareIdsJson(), buildShareParams(),
                                RecentPlayFragment.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Asks for confirmation first; the remove request is only sent from the dialog's
                // Yes button.
                case 1:
                    currentPosition = msg.arg1;
                    final PublicCloudPlayHistoriesInfo info = playHistoryList.get(currentPosition);
                    if (info == null) {
                        CustomRemindDialog.showMessage(activity, R.string.operate_file_not_found);
                        break;
                    }
                    StringBuilder msgString = new StringBuilder();
                    CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(activity);
                    msgString.append(getString(R.string.are_you_sure_to_remove));
                    msgString.append("\'");

                    // Long names keep their head and tail, e.g. a 40-character name becomes its
                    // first 20 characters, "...", then its last 6 (29 characters in all); names of
                    // 26 or fewer are shown whole.
                    String filename = info.getName();
                    if (filename.length() > 26) {
                        msgString.append(filename.substring(0, 20));
                        msgString.append("...");
                        msgString.append(filename.substring(filename.length() - 6));
                    } else {
                        msgString.append(filename);
                    }
                    msgString.append("\'");
                    msgString.append(getString(R.string.recent_play_delete_warning));
                    builder.setMessage(msgString.toString());
                    // Removal is keyed by channel ID, not by meta id and pid, and the request goes
                    // through postRecordRequest, whose callback reloads the list.
                    builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject idObject = new JSONObject();
                            JSONArray idObjectArray = new JSONArray();
                            try {
                                idObjectArray.put(toChannelJsonObject(info));
                                idObject.put("remove", idObjectArray);
                            } catch (JSONException e) {
                                CustomRemindDialog.showMessage(activity, R.string.operate_file_failed);
                                return;
                            }
                            postRecordRequest(idObject.toString());
                        }
                    });
                    builder.setNegativeButton(R.string.dialog_no, null);
                    builder.showDialog();
                    break;
                // Star and unstar send different payload shapes: adding sends [{"pid":…,"id":…}],
                // removing sends only [id].
                case 2:
                    currentPosition = msg.arg1;
                    JSONArray starIdObjectArray = new JSONArray();
                    JSONObject starIdObject = new JSONObject();
                    PublicCloudPlayHistoriesInfo playHistoryInfo = playHistoryList.get(currentPosition);
                    try {
                        starIdObject.put("pid", playHistoryInfo.getPid());
                        starIdObject.put("id", playHistoryInfo.getId());
                    } catch (JSONException e) {
                        CustomRemindDialog.showMessage(activity, R.string.operate_file_failed);
                        break;
                    }
                    FolderNavigateTask task;
                    // toggle the star state: 5 adds the star, 6 removes it
                    if (!playHistoryInfo.isStar()) {
                        starIdObjectArray.put(starIdObject);
                        task = new FolderNavigateTask(activity, 5,
                                starIdObjectArray.toString(), null,
                                RecentPlayFragment.this);
                        // The local flag flips before the task runs, and onNavigateComplete
                        // reloads on failure so the row matches the server again.
                        playHistoryInfo.setStar(true);
                    } else {
                        starIdObjectArray.put(playHistoryInfo.getId());
                        task = new FolderNavigateTask(activity, 6,
                                starIdObjectArray.toString(), null,
                                RecentPlayFragment.this);
                        playHistoryInfo.setStar(false);
                    }
                    task.execute();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * -1 means there is no row to animate open or closed; updateListView and the edit button only
     * animate when it holds a real position.
     */
    int swipePosition = -1;
    private BaseSwipeListViewListener swipeListener = new BaseSwipeListViewListener() {

        // The listener's position includes list headers, so the header count is subtracted; with
        // one header, a tap at position 3 reads adapter item 2.
        @Override
        public void onClickFrontView(int position) {
            swipeListView.closeOpenedItems();
            PublicCloudPlayHistoriesInfo fileInfo = (PublicCloudPlayHistoriesInfo) adapter.getItem(position
                    - swipeListView.getHeaderViewsCount());
            long channelID = fileInfo.getChannelID();
            String locationPath = fileInfo.getLocalPath();
            //judge the play file is or not local, if true playback directly
            if (HistoryFileInfo.isLocal(getActivity(), fileInfo) && new File(locationPath).exists()) {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("play_fileInfo", fileInfo);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                // check if the play file could be play or not
                boolean playable = HistoryFileInfo.playable(fileInfo);
                if (!playable) {
                    CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(getActivity());
                    builder.setTitle(R.string.network_cloud_play_failed);
                    // a status below 100 gets its own message
                    if (fileInfo.getStatus() < 100) {
                        builder.setMessage(R.string.recent_play_channelid_error);
                    } else {
                        builder.setMessage(R.string.recent_play_switch_error);
                    }
                    builder.setPositiveButton(R.string.known, null);
                    builder.show();
                } else if (CloudplayApplication.instance.isLoggedIn()) {
                    // A channel ID of 0 starts no playback and shows no message.
                    if (channelID != 0) {
                        PlayTask playTask = new PlayTask(activity, fileInfo, 20, null);
                        playTask.execute();
                    }
                } else {
                    Toast.makeText(activity, R.string.recent_play_login_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // A missing adapter is treated like normal mode.
        @Override
        public int onChangeSwipeMode(int position) {
            //the swipe view could not be swiped when in edit mode
            if (adapter == null || !adapter.isEditMode()) {
                return -1;
            }
            return 0;
        }

        @Override
        public void onListChanged() {
            // Any open swiped row is closed before the list content changes.
            swipeListView.closeOpenedItems();
            super.onListChanged();
        }
    };
    /**
     * Used by onRefreshDone for the "last updated" time, e.g. the label text followed by
     * "14:05:09".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private String lastUpdateLabel = null;

    /**
     * True only while a pull-down refresh is in progress; it suppresses the progress HUD and tells
     * the load paths to finish the refresh animation.
     */
    boolean refreshing = false;

    /**
     * Lower-case "id"/"pid" keys carry the entry's meta id and parent id; share requests use this
     * shape.
     */
    private JSONObject toIdJsonObject(PublicCloudPlayHistoriesInfo info) throws JSONException {
        JSONObject idJsonObject = new JSONObject();
        idJsonObject.put("id", info.getId());
        idJsonObject.put("pid", info.getPid());
        return idJsonObject;
    }

    /**
     * Throws JSONException if "Svc" is not a number, which aborts the whole load in
     * loadPlayHistory.
     */
    private boolean isSvcOne(JSONObject jsonObject) throws JSONException {
        return 1 == jsonObject.getInt("Svc");
    }


    /**
     * Capital "Id" holds the channel ID, as the remove request expects, unlike the id/pid shape of
     * toIdJsonObject.
     */
    private JSONObject toChannelJsonObject(PublicCloudPlayHistoriesInfo info) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Id", info.getChannelID());
        return jsonObject;
    }

    /**
     * POSTs to the same per-user play-record URL that loadPlayHistory reads, with a JSON body such
     * as {"remove":[{"Id":7}]}; with no network only the error dialog appears.
     */
    private void postRecordRequest(String postJson) {
        if (!CloudplayApplication.instance.isNetworkConnected()) {
            showErrorDialog();
            return;
        }
        String apiRequestUrl = null;
        try {
            String format = getResources().getString(R.string.api_play_record);
            // The user name is URL-encoded before it is put into the format string, so spaces and
            // other reserved characters do not break the path.
            apiRequestUrl = String.format(format, URLEncoder.encode(UserConfig.getInstance(activity).getUserName(), "utf-8"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CLog.debug(TAG, "play_record_Url:" + apiRequestUrl);
        AsyncHttpClient client = new AsyncHttpClient();
        // Every call builds a new client, so these headers and the 20 s timeout apply only to this
        // request.
        client.addHeader("Authorization", "tk=" + UserConfig.getInstance(activity).getToken());
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(postJson.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            showErrorDialog();
        }
        // If UTF-8 encoding fails, the error dialog is already shown and nothing is sent.
        if (entity == null) {
            return;
        }
        client.setTimeout(20000);
        client.addHeader("Accept", "application/json");
        client.post(activity, apiRequestUrl, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        // Edit mode is left on any 200 response, before errCode is checked.
                        exitEditMode();
                        CLog.debug(TAG, "Content:" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int errorCode = jsonObject.getInt("errCode");
                        // errCode is compared against 200 as well; any other value shows the error
                        // dialog, but the checked states are still cleared and the list still
                        // reloads.
                        if (errorCode != HttpURLConnection.HTTP_OK) {
                            showErrorDialog();
                        }
                        swipeListView.closeOpenedItems();
                        adapter.getCheckedStates().clear();
                        loadPlayHistory();
                    } catch (JSONException e) {
                        CLog.error(TAG, e.getMessage());
                        showErrorDialog();
                    }

                } else {
                    showErrorDialog();
                }
            }

            // Network failures and timeouts land here; the error dialog's Retry reloads the list.
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                CLog.error(TAG, arg1 + arg0);
                showErrorDialog();
            }
        });

    }

    /**
     * Slides the bar from one bar height below its resting Y up to that Y in 100 ms, together with
     * the activity's edit-mode animator; e.g. with Y 1200 and height 96 it moves from 1296 to
     * 1200.
     */
    void showBottomBar() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY + bottomBarHeight, bottomBarY);
            showAnimator.setDuration(100);
            showAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBar.clearAnimation();
                }

            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(((CloudplayContentActivity) activity).getEditModeEnterAnimator(), showAnimator);
        animatorSet.start();
        // The bar is made visible as the animation starts; hideBottomBar only sets it GONE once
        // its own animation ends.
        bottomBar.setVisibility(View.VISIBLE);

    }

    /**
     * Null-guarded because a share can finish before the views have been bound.
     */
    private void closeOpenItems() {
        if (swipeListView != null) {
            swipeListView.closeOpenedItems();
        }
    }

    /**
     * Ends the pull-to-refresh spinner, clears the refreshing flag and stamps the current time
     * after the cached label text.
     */
    void onRefreshDone() {
        refreshListView.onRefreshComplete();
        refreshing = false;
        if (lastUpdateLabel == null) {
            lastUpdateLabel = getString(R.string.pull_to_refresh_last_updated_label);
        }
        refreshListView.setLastUpdatedLabel(lastUpdateLabel + timeFormat.format(new Date()));
    }

    /**
     * Reads views from the activity's hierarchy, so it must run after the fragment's layout is
     * attached, i.e. from onActivityCreated.
     */
    private void initViews() {
        refreshListView = (PullToRefreshSwipeListView) activity.findViewById(R.id.swipe_list_view);
        // Only pull-down refreshes; the pull-up callback is left empty.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> listView) {
                refreshing = true;
                loadPlayHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> listView) {

            }
        });
        swipeListView = refreshListView.getRefreshableView();
        swipeListView.setSwipeOpenOnLongPress(false);
        // Inflated without a parent and added as a list footer.
        LinearLayout footerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.swipe_listview_footer, null);
        swipeListView.addFooterView(footerView);
        swipeListView.setSwipeListViewListener(swipeListener);
        swipeListView.setSwipeOpenOnLongPress(false);
        emptyLayout = (RelativeLayout) activity.findViewById(R.id.recent_play_empty_text_layout);
        ImageView imageView = (ImageView) activity.findViewById(R.id.noinfo_img);
        imageView.setImageResource(R.drawable.empty_play_history);
        TextView textview = (TextView) activity.findViewById(R.id.noinfo_text);
        textview.setText(getString(R.string.recent_play_empty_text));

        swipeListView.setVerticalScrollBarEnabled(false);
        //set the item click listener
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose view holder has a checkbox react, so a tap toggles selection;
                // checked states are stored by adapter index, with header rows subtracted.
                if (adapter != null) {
                    RecentPlayFileListAdapter.FileViewHolder fileViewHolder = (RecentPlayFileListAdapter
                            .FileViewHolder) view.getTag();
                    if (fileViewHolder != null && fileViewHolder.checkBox != null) {
                        fileViewHolder.checkBox.toggle();
                        if (fileViewHolder.checkBox.isChecked()) {
                            selectedCount++;
                            adapter.getCheckedStates().put(position - swipeListView.getHeaderViewsCount(), true);
                            updateButtonStates();
                        } else {
                            selectedCount--;
                            adapter.getCheckedStates().remove(position - swipeListView.getHeaderViewsCount());
                            updateButtonStates();
                        }

                    }
                }
            }
        });
    }

    /**
     * Outside edit mode this describes the single row at currentPosition; in edit mode it uses the
     * name and image of the first checked key the map yields, with Share_Num set to the number of
     * checked keys.
     */
    Map<String, String> buildShareParams() {
        Map<String, String> shareParams = new HashMap<String, String>();
        PublicCloudPlayHistoriesInfo item = null;
        if (adapter == null || !adapter.isEditMode()) {
            item = playHistoryList.get(currentPosition);
            shareParams.put("Share_Name", truncateName(item.getName()));
            shareParams.put("Share_Num", "1");
            shareParams.put("Share_Img_Url", ImageUtils.buildImageUrlForDensity(getActivity(), item.getMd5(),
                    item.getDefaultImages()));
        } else {
            String imgUrl = null;
            String name = null;
            int count = 0;
            for (int key : adapter.getCheckedStates().keySet()) {
                item = playHistoryList.get(key);
                if (name == null) {
                    name = truncateName(item.getName());
                    imgUrl = ImageUtils.buildImageUrlForDensity(getActivity(), item.getMd5(),
                            item.getDefaultImages());
                }
                ++count;
            }
            // With nothing checked the name and image URL fall back to empty strings and Share_Num
            // is "0".
            if (name == null) {
                imgUrl = "";
                name = "";
            }
            shareParams.put("Share_Name", truncateName(name));
            shareParams.put("Share_Num", "" + count);
            shareParams.put("Share_Img_Url", imgUrl);
        }
        return shareParams;
    }

    /**
     * Produces a JSON array of {"id","pid"} objects, either for the single row at currentPosition
     * or for every checked row in edit mode.
     */
    String buildShareIdsJson() throws JSONException {
        JSONArray ids = new JSONArray();
        if (adapter == null || !adapter.isEditMode()) {
            PublicCloudPlayHistoriesInfo item = playHistoryList.get(currentPosition);
            ids.put(toIdJsonObject(item));
        } else {
            for (int key : adapter.getCheckedStates().keySet()) {
                PublicCloudPlayHistoriesInfo item = playHistoryList.get(key);
                ids.put(toIdJsonObject(item));
            }
        }
        return ids.toString();
    }

    /**
     * update the button click state status
     */
    void updateButtonStates() {
        // With nothing selected, all three bottom-bar actions are disabled.
        if (selectedCount == 0) {
            shareLayout.setClickable(false);
            shareIcon.setEnabled(false);
            starLayout.setClickable(false);
            starIcon.setEnabled(false);
            deleteLayout.setClickable(false);
            deleteIcon.setEnabled(false);
        } else {
            // hasMarkAll stays true only if every checked row is already starred; one unstarred
            // row turns it false.
            boolean hasMarkAll = true;
            for (int key : adapter.getCheckedStates().keySet()) {
                PublicCloudPlayHistoriesInfo info = (PublicCloudPlayHistoriesInfo) adapter.getItem(key);
                if (info.isStar()) {
                    hasMarkAll &= true;
                } else {
                    hasMarkAll = false;
                }
            }
            // When every checked row is starred, the star button shows the cancel-star icon so the
            // next press removes the stars.
            if (!adapter.getCheckedStates().isEmpty()) {
                //set star icon status
                int cancel = hasMarkAll ? R.drawable.file_item_cancel_star : R.drawable.file_item_star;
                starIcon.setImageResource(cancel);
                starLayout.setClickable(true);
                starIcon.setEnabled(true);
            } else {
                starLayout.setClickable(false);
                starIcon.setEnabled(false);
            }
            shareLayout.setClickable(true);
            shareIcon.setEnabled(true);
            deleteLayout.setClickable(true);
            deleteIcon.setEnabled(true);
        }
    }

    /**
     * Restores normal mode: hides the bar, clears the adapter's edit flag, re-enables the
     * activity's normal controls, turns pull-down refresh back on and rebinds the list.
     */
    void exitEditMode() {
        hideBottomBar();
        adapter.setEditMode(false);
        ((CloudplayContentActivity) getActivity()).setNormalModeEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        updateListView();
    }

    /**
     * Runs the reverse slide of showBottomBar with the activity's exit animator and sets the bar
     * GONE only after both finish.
     */
    private void hideBottomBar() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY, bottomBarY + bottomBarHeight);
            hideAnimator.setDuration(100);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(((CloudplayContentActivity) activity).getEditModeExitAnimator(), hideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBar.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    /**
     * Shared failure dialog; its Retry button always calls loadPlayHistory, even when the failed
     * call was a remove request.
     */
    void showErrorDialog() {
        CustomRemindDialog.showMessageWithButtonAndListener(activity, R.string.cloud_dir_list_error_title,
                R.string.cloud_dir_list_error_message, R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPlayHistory();
                    }
                });
    }

    /**
     * Switches between the empty-state layout and the list, then creates the adapter on the first
     * call or refreshes the existing one with the new list.
     */
    private void updateListView() {
        if (playHistoryList == null || playHistoryList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            swipeListView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new RecentPlayFileListAdapter(activity, playHistoryList, messageHandler);
            adapter.setSwipeOffset(this);
            swipeListView.setAdapter(adapter);
        } else {
            // In edit mode the old checked positions are dropped, because they index the previous
            // list.
            if (adapter.isEditMode()) {
                adapter.getCheckedStates().clear();
                updateButtonStates();
            } else {
                swipeListView.setDivider(activity.getResources().getDrawable(R.drawable.file_list_divider_orignal));
                swipeListView.setDividerHeight(1);
            }
            adapter.setFiles(playHistoryList);
            adapter.notifyDataSetChanged();
        }
        if (swipePosition != -1) {
            swipeListView.openAnimate(swipePosition);
        }
        // The selection count is reset after the rebind, and updateButtonStates below then
        // disables the bottom-bar actions to match.
        selectedCount = 0;

        if (progressHud != null) {
            progressHud.dismiss();
        }

        updateButtonStates();
    }

    /**
     * Called by UpdatePlayFileListTask, or directly when the filtered list is empty; the refresh
     * spinner is stopped 500 ms later on the handler, while the list is rebound at once.
     */
    @Override
    public void onSyncComplete() {
        if (refreshing) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshDone();
                }
            }, 500);
        }
        updateListView();
    }

    /**
     * The adapter is given this fragment through setSwipeOffset and passes the offset in here.
     */
    @Override
    public void computeOffset(int offset) {
        //set the swipe list view's left offset
        swipeListView.setOffsetLeft(offset);
    }

    @Override
    public void onNavigateComplete(int currentTaskType, HttpResultInfo resultInfo) {
        // Other codes report a failure and reload the list so local star flags match the server.
        if (resultInfo.getErrorCode() != 0) {
            CustomRemindDialog.showMessage(activity, R.string.operate_file_failed);
            loadPlayHistory();
        } else {
            if (adapter.isEditMode()) {
                exitEditMode();
            }

            // Task type 5 is adding a star and 6 is removing one; both are followed by a full
            // reload.
            if (currentTaskType == 5) {
                CloudToast.showTextResToast(activity, R.string.add_star_success, R.drawable.icon_apple);
            } else if (currentTaskType == 6) {
                CloudToast.showTextResToast(activity, R.string.cancel_star_success, R.drawable.icon_apple);
            }
            loadPlayHistory();
        }
    }

    /**
     * Called when the share dialog finishes; it hides the loading overlay that the share actions
     * showed and closes any swiped row.
     */
    @Override
    public void onShareCompleted() {
        closeOpenItems();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true, consuming the back press, only when it leaves edit mode; otherwise the
     * activity handles back itself.
     */
    @Override
    public boolean onBackPressed() {
        boolean hasConsumed = false;
        if (adapter != null && adapter.isEditMode()) {
            exitEditMode();
            hasConsumed = true;
        }
        return hasConsumed;

    }

    /**
     * Without a network connection it shows the error dialog and ends any pull-to-refresh, sending
     * no request.
     */
    public void loadPlayHistory() {
        if (!CloudplayApplication.instance.isNetworkConnected()) {
            showErrorDialog();
            if (refreshing) {
                onRefreshDone();
            }
            return;
        }
        // A pull-to-refresh has its own spinner, so the full-screen HUD is only shown for other
        // loads.
        if (!refreshing) {
            if (progressHud == null) {
                progressHud = ProgressHUD.showHud(activity, getResources().getString(R.string.loading), true, true,
                        null);
            } else {
                progressHud.show();
            }
        }
        //request the play history from server
        String apiRequestUrl = null;
        try {
            String format = getResources().getString(R.string.api_play_record);
            apiRequestUrl = String.format(format, URLEncoder.encode(UserConfig.getInstance(activity).getUserName(), "utf-8"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", "tk=" + UserConfig.getInstance(activity).getToken());
        client.setTimeout(20000);
        // GETs the history with the same URL and token header as postRecordRequest.
        client.get(apiRequestUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONArray jsonIdArray = new JSONArray();
                        // The field is replaced before parsing finishes, so a JSON error part-way
                        // leaves a partial list in it while the adapter still shows the old one.
                        playHistoryList = new ArrayList<PublicCloudPlayHistoriesInfo>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PublicCloudPlayHistoriesInfo info = new PublicCloudPlayHistoriesInfo();
                            //only entries with Svc 1 and an Id (the channel id) are listed
                            if (object.has("Svc") && isSvcOne(object)) {
                                if (object.has("Id")) {
                                    info.setChannelID(object.getLong("Id"));
                                } else {
                                    continue;
                                }
                                if (object.has("MetaId")) {
                                    info.setId(object.getLong("MetaId"));
                                }
                                if (object.has("Pid")) {
                                    info.setPid(object.getLong("Pid"));
                                }
                                if (object.has("Name")) {
                                    info.setName(object.getString("Name"));
                                }

                                if (object.has("Fid")) {
                                    info.setFid(object.getLong("Fid"));
                                }
                                if (object.has("Device")) {
                                    info.setLastPlayDevice(object.getInt("Device"));
                                }
                                if (object.has("Pos")) {
                                    info.setLastPos(object.getInt("Pos"));
                                }
                                if (object.has("Duration")) {
                                    info.setDuration(object.getInt("Duration"));
                                }
                                if (object.has("_mt")) {
                                    info.setModifyTime(object.getLong("_mt"));
                                }
                                JSONObject idJsonObject = new JSONObject();
                                idJsonObject.put("id", info.getId());
                                idJsonObject.put("pid", info.getPid());
                                jsonIdArray.put(idJsonObject);
                                playHistoryList.add(info);

                            }
                        }
                        // An empty result skips the update task and goes straight to
                        // onSyncComplete so the empty-state layout appears.
                        if (playHistoryList.size() == 0) {
                            onSyncComplete();
                        } else {
                            // The task receives the id array and the parsed list, and calls
                            // onSyncComplete on this fragment when it is done.
                            UpdatePlayFileListTask task = new UpdatePlayFileListTask(jsonIdArray.toString(),
                                    playHistoryList, RecentPlayFragment.this);
                            task.execute();
                        }
                    } catch (JSONException e) {
                        CLog.error(TAG, e.getMessage());
                        endLoading();
                        showErrorDialog();
                    }
                } else {
                    // A 304 Not Modified response only ends the loading state; other non-200 codes
                    // also show the error dialog.
                    endLoading();
                    if (statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                CLog.error(TAG, arg1 + arg0);
                endLoading();
                showErrorDialog();
            }

        });
    }

    /**
     * Clears both loading indicators on the failure paths.
     */
    private void endLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (refreshing) {
            onRefreshDone();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored first, because the listeners and initViews below, and loadPlayHistory, all use
        // this field.
        activity = getActivity();
        //set the title text
        TextView titileTextView = (TextView) activity.findViewById(R.id.header_text);
        titileTextView.setText(R.string.recent_play_title_text);

        ((CloudplayContentActivity) activity).setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Edit mode is refused while there are no rows or no adapter yet.
                if (playHistoryList == null || playHistoryList.size() == 0 || adapter == null) {
                    return;
                }
                showBottomBar();
                adapter.setEditMode(true);
                if (swipePosition != -1) {
                    swipeListView.closeAnimate(swipePosition);
                }
                adapter.getCheckedStates().clear();
                adapter.notifyDataSetChanged();
                selectedCount = 0;
                ((CloudplayContentActivity) getActivity()).setNormalModeEnabled(false);
                swipeListView.setDivider(activity.getResources().getDrawable(R.drawable.list_divider));
                swipeListView.setDividerHeight(1);
                // Pull-to-refresh is disabled while editing, so a reload cannot replace the list
                // under the checked positions; exitEditMode turns it back on.
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
        initViews();
        loadPlayHistory();
        CLog.info(TAG, "fresh play list");

        ((CloudplayContentActivity) activity).setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (swipeListView != null) {
                    swipeListView.setSelection(0);
                }
            }
        });
        // Used by the share actions, which show this overlay until onShareCompleted hides it.
        loadingLayout = (FrameLayout) activity.findViewById(R.id.loading_layout);

        ((CloudplayContentActivity) activity).setOnSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
                // The count is set straight to the list size, since selectAll checks every row.
                selectedCount = playHistoryList.size();
                adapter.notifyDataSetChanged();
                updateButtonStates();
            }
        });

        ((CloudplayContentActivity) activity).setOnCancelEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        bottomBar = (LinearLayout) activity.findViewById(R.id.menu_bottom);
        // Records the bar's height and resting Y after the first layout pass and then removes the
        // listener, so later layouts do not overwrite them.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomBarHeight = bottomBar.getHeight();
                bottomBarY = bottomBar.getY();
                bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        shareLayout = (RelativeLayout) bottomBar.findViewById(R.id.share_layout);
        shareIcon = (ImageView) bottomBar.findViewById(R.id.share_icon);
        shareIcon.setEnabled(false);
        // Shares every checked row at once; buildShareIdsJson and buildShareParams read edit mode
        // from the adapter.
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    CloudShares.showShareDialog(getActivity(), buildShareIdsJson(), buildShareParams(),
                            RecentPlayFragment.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        starLayout = (RelativeLayout) bottomBar.findViewById(R.id.star_layout);
        starIcon = (ImageView) bottomBar.findViewById(R.id.star_icon);
        starIcon.setEnabled(false);
        starLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gathers two payloads for the checked rows, plain ids for removing stars and
                // {"pid","id"} objects for adding them, and works out whether all the rows are
                // starred.
                JSONArray idJsonArray = new JSONArray();
                JSONArray nameJsonAarray = new JSONArray();
                boolean hasMarkAll = true;
                for (int key : adapter.getCheckedStates().keySet()) {
                    idJsonArray.put(((PublicCloudPlayHistoriesInfo) adapter.getItem(key)).getId());
                    try {
                        JSONObject starIdObject = new JSONObject();
                        starIdObject.put("pid", ((PublicCloudPlayHistoriesInfo) adapter.getItem(key)).getPid());
                        starIdObject.put("id", ((PublicCloudPlayHistoriesInfo) adapter.getItem(key)).getId());
                        nameJsonAarray.put(starIdObject);
                    } catch (JSONException e) {
                        CustomRemindDialog.showMessage(activity, R.string.operate_file_failed);
                        return;
                    }
                    if (((PublicCloudPlayHistoriesInfo) adapter.getItem(key)).isStar()) {
                        hasMarkAll &= true;
                    } else {
                        hasMarkAll = false;
                    }
                }
                // 6 removes the stars when all are starred, 5 adds them otherwise
                int currentTaskType = hasMarkAll ? 6 : 5;
                // E.g. three checked rows, all starred, send type 6 with [id1,id2,id3]; if one is
                // unstarred, type 5 is sent with the object array.
                FolderNavigateTask favorTask = new FolderNavigateTask(activity, currentTaskType, hasMarkAll ? idJsonArray
                        .toString() : nameJsonAarray.toString(), null, RecentPlayFragment.this);
                // The icon shows the state after the request, ahead of the result;
                // onNavigateComplete then exits edit mode and reloads.
                int cancel = hasMarkAll ? R.drawable.file_item_star : R.drawable.file_item_cancel_star;
                //set star icon status
                starIcon.setImageResource(cancel);
                favorTask.execute();
            }
        });

        //the add button is hidden
        ImageView addIcon = (ImageView) bottomBar.findViewById(R.id.add_icon);
        // Only hidden; its slot in the bar keeps its space.
        addIcon.setVisibility(View.INVISIBLE);
        deleteLayout = (RelativeLayout) bottomBar.findViewById(R.id.delete_layout);
        deleteIcon = (ImageView) bottomBar.findViewById(R.id.delete_icon);
        deleteIcon.setEnabled(false);
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local list shadows the field and holds a snapshot of the checked entries, so
                // the confirm button removes what was selected when Delete was pressed.
                final ArrayList<PublicCloudPlayHistoriesInfo> playHistoryList = new ArrayList<PublicCloudPlayHistoriesInfo>();
                for (int key : adapter.getCheckedStates().keySet()) {
                    playHistoryList.add(RecentPlayFragment.this.playHistoryList.get(key));
                }
                if (playHistoryList.isEmpty()) {
                    CustomRemindDialog.showMessage(activity, R.string.no_files_selected);
                } else {
                    StringBuilder msgString = new StringBuilder();
                    CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(activity);
                    msgString.append(getString(R.string.are_you_sure_to_remove));
                    msgString.append("\'");
                    // Only the first selected name is quoted, followed by the "et al" text; names
                    // longer than 36 characters become their first 30, "...", then their last 6.
                    String filename = playHistoryList.get(0).getName();
                    if (filename.length() > 36) {
                        msgString.append(filename.substring(0, 30));
                        msgString.append("...");
                        msgString.append(filename.substring(filename.length() - 6));
                    } else {
                        msgString.append(filename);
                    }
                    msgString.append("\'");
                    msgString.append(getString(R.string.et_al));
                    msgString.append(getString(R.string.recent_play_delete_warning));

                    builder.setMessage(msgString.toString());
                    builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject idObjects = new JSONObject();
                            try {
                                // Removes every selected entry in one request, each keyed by
                                // channel ID.
                                idObjects.put("remove", buildChannelJsonArray(playHistoryList));
                            } catch (JSONException e) {
                                CustomRemindDialog.showMessage(activity, R.string.operate_file_failed);
                                return;
                            }
                            postRecordRequest(idObjects.toString());
                        }
                    });
                    builder.setNegativeButton(R.string.dialog_no, null);
                    builder.showDialog();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only inflates the layout; views are looked up later through the activity in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_play, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
