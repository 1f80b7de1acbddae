/*
 * Shows the upload history stored in the local database as a list. The user can play entries in
 * state 4 and restart or pause single entries, or select rows in an edit mode and upload, pause or
 * delete them together. refreshList is the one reload path: it rereads the history, keeps checked
 * rows checked by matching ids, switches between the list and the empty layout, and redraws the
 * adapter. Upload and choose events reach it through message 9003, either directly or after
 * updateProgress has polled the server and written to the database. Listeners are added in
 * onActivityCreated and removed in onDestroyView.
 */
package com.ixraren.cloudplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.ChooseVideoManager;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.UploadManager;
import com.ixraren.cloudplay.UploadTaskManager;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.old.bean.BaseFileInfo;
import com.ixraren.cloudplay.ui.VideoPlayerActivity;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.util.CreateIndexUtil;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.util.UploadUtil;
import com.ixraren.cloudplay.util.UserConfig;
import com.ixraren.common.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UpLoadFragment extends BaseFragmentV4 implements BackPressedListener {
    static final String logTag = UpLoadFragment.class.getName();

    ListView uploadListView;
    RelativeLayout editTitleLayout;
    LinearLayout tabBarLayout;
    TextView titleLabel;

    LinearLayout contentLayout;
    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyInfo;
    /**
     * True while the selection title bar and action tab bar are shown; the adapter reads it to
     * pick the checkbox drawable.
     */
    boolean editMode = false;

    /**
     * Replaced as a whole by refreshList; the adapter and checkedItems index into whatever list is
     * current.
     */
    List<UploadHistoryInfo> uploadHistoryList;
    UpLoadFragment$UpLoadFileAdapter fileAdapter;

    UploadTaskManager uploadTaskManager;
    CloudplayDatabaseHelper databaseHelper;
    Activity activity;

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * fragment. Listener callbacks and HTTP responses post 9003 here so that refreshList runs on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9003: // 刷新列表
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initViews must come first: it creates the adapter and list that the listeners registered
     * next act on, and it needs the injected view fields to be set already.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        registerListeners();
    }

    private void initViews() {
        setHasOptionsMenu(false);

        activity = getActivity();
        uploadHistoryList = new ArrayList<>();
        fileAdapter = new UpLoadFragment$UpLoadFileAdapter(this);
        uploadListView.setAdapter(fileAdapter);
        uploadTaskManager = UploadTaskManager.getInstance();
        databaseHelper = CloudplayApplication.instance.getDatabaseHelper();

        emptyImage.setImageResource(R.drawable.upload_list_empty);
        emptyInfo.setText(getString(R.string.upload_video_empty));

        // The first load runs with an empty old list and no checks, so remapChecked has nothing to
        // carry over.
        refreshList();
    }

    private void registerListeners() {
        UploadManager.addListener(uploadListener);
        ChooseVideoManager.addListener(chooseVideoListener);

        uploadListView.setOnItemClickListener(itemClickListener);
    }

    private UploadManager.Listener uploadListener = new UploadManager.Listener() {
        @Override
        public void onUploadInfo(final UploadHistoryInfo fileInfo) {
            // Without a network the server cannot be polled, so the list is only reloaded from the
            // database.
            if (CloudplayApplication.instance.isNetworkAvailable()) {
                updateProgress(fileInfo);
            } else {
                handler.sendEmptyMessage(9003);
            }
        }
    };

    private ChooseVideoManager.Listener chooseVideoListener = new ChooseVideoManager.Listener() {
        @Override
        public void onChanged() {
            CLog.debug(logTag, "onChooseChange===>");
            handler.sendEmptyMessage(9003);
        }
    };

    /**
     * Replaces the list as a whole; checked rows keep their checks at their positions in the new
     * list. A null or empty history shows the empty layout in place of the list.
     */
    final void refreshList() {
        // The previous list is kept so that remapChecked can still resolve the old positions after
        // the field is replaced.
        List<UploadHistoryInfo> oldList = uploadHistoryList;
        uploadHistoryList = LocalVideoUtil.filterUploadHistory(databaseHelper);
        remapChecked(oldList);

        if (uploadHistoryList == null || uploadHistoryList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Moves checked positions from the previous list onto the same rows in the reloaded list.
     */
    private void remapChecked(List<UploadHistoryInfo> oldList) {
        // Checked positions are first turned into entries of the old list, then matched by id in
        // the new one. For example, if the old list is [A, B, C] with position 1 checked and the
        // new list is [B, C] after A is removed, B is collected and found at index 0, so the check
        // moves from 1 to 0. Keys beyond the old list's size are dropped, and entries no longer
        // present lose their check.
        List<UploadHistoryInfo> checkedInfos = new ArrayList<UploadHistoryInfo>();
        for (Integer key : fileAdapter.getCheckedItems().keySet()) {
            if (oldList != null && key < oldList.size()) {
                checkedInfos.add(oldList.get(key));
            }
        }
        fileAdapter.getCheckedItems().clear();
        for (int i = 0; uploadHistoryList != null && i < uploadHistoryList.size(); i++) {
            for (UploadHistoryInfo fileInfo : checkedInfos) {
                if (fileInfo.id == uploadHistoryList.get(i).id) {
                    fileAdapter.getCheckedItems().put(i, true);
                }
            }
        }
    }

    /**
     * Called on every check change while something is checked. The one-time layout switch is
     * therefore guarded by editMode, while the selected count in the title is rewritten on each
     * call.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;

            editTitleLayout.setVisibility(View.VISIBLE);
            tabBarLayout.setVisibility(View.VISIBLE);

            ((TransPortActivity)getActivity()).initActionBar();

            // The host activity must be a TransPortActivity for the cast above. The list gets a 20
            // pixel top margin under the title bar, and item clicks are switched off so that taps
            // in edit mode only change the selection.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
            layoutParams.setMargins(0, 20, 0, 0);

            uploadListView.setLayoutParams(layoutParams);

            uploadListView.setOnItemClickListener(null);
        }

        titleLabel.setText(String.format(getString(R.string.transport_selected_count), fileAdapter.getCheckedItems().size()));
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses enterEditMode's layout, margin and click changes. Callers clear checkedItems before
     * calling it, so the redraw shows every box unchecked.
     */
    final void exitEditMode() {
        if (editMode) {
            editMode = false;

            editTitleLayout.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.GONE);

            ((TransPortActivity)getActivity()).enableSwitching();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
            layoutParams.setMargins(0, 0, 0, 0);
            uploadListView.setLayoutParams(layoutParams);

            uploadListView.setOnItemClickListener(itemClickListener);
        }

        fileAdapter.notifyDataSetChanged();
    }

    public void selectAll(View view) {
        // Marks every current position from 0 to size - 1; enterEditMode then updates the count
        // and redraws, even when edit mode is already on.
        for (int i = 0; i < uploadHistoryList.size(); i++) {
            fileAdapter.getCheckedItems().put(i, true);
        }
        enterEditMode();
    }

    public void cancelSelect(View view) {
        fileAdapter.getCheckedItems().clear();
        exitEditMode();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the press left edit mode, and false otherwise, leaving other
        // handling to the caller.
        if (editMode) {
            fileAdapter.getCheckedItems().clear();
            exitEditMode();
            return true;
        }
        return false;
    }

    public void onUploadClick(View view) {
        // With nothing checked, only a reminder dialog is shown, and the checks and edit mode are
        // left as they are.
        if (fileAdapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.transport_select_upload);
        } else {
            // uploadSelectedWithConfirm reads the checked rows before they are cleared on the next
            // line; its no-Wi-Fi dialog keeps its own copy for that reason.
            uploadSelectedWithConfirm();
            fileAdapter.getCheckedItems().clear();
            exitEditMode();
        }
    }

    public void onPauseClick(View view) {
        if (fileAdapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.transport_select_pause);
        } else {
            // Each checked position is looked up in the current list and passed to pauseUpload,
            // which leaves rows in states 0 and 4 unchanged.
            for (Integer key : fileAdapter.getCheckedItems().keySet()) {
                UploadHistoryInfo fileInfo = uploadHistoryList.get(key);
                pauseUpload(fileInfo);
            }
            fileAdapter.getCheckedItems().clear();
            exitEditMode();
        }
    }

    public void onDeleteClick(View view) {
        if (fileAdapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.transport_select_delete);
        } else {
            UploadHistoryInfo fileInfo = null;
            // Only the first key in the map's iteration order is used, to name one file in the
            // confirmation text.
            for (Integer key : fileAdapter.getCheckedItems().keySet()) {
                fileInfo = uploadHistoryList.get(key);
                break;
            }

            StringBuilder builder = new StringBuilder();
            final CustomMessageDialog.Builder dialogBuilder = new CustomMessageDialog.Builder(activity);
            builder.append(getString(R.string.confirm_delete_1));
            builder.append("'");
            String name = fileInfo.name;
            // Names over 36 characters are shortened to their first 30 and last 6 characters
            // around "...". A 40-character name keeps characters 0-29 and 34-39, giving 39
            // characters.
            if (name.length() > 36) {
                builder.append(name.substring(0, 30));
                builder.append("...");
                builder.append(name.substring(name.length() - 6));
            } else {
                builder.append(name);
            }
            builder.append("'");
            builder.append(getString(R.string.confirm_delete_3));
            builder.append(getString(R.string.confirm_delete_2));
            dialogBuilder.setMessage(builder.toString());

            dialogBuilder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The selection is read when the button is pressed, not when the dialog
                    // opened, so any reload in between has already re-mapped the positions.
                    boolean pendingRemoved = false;
                    List<String> pathList = new ArrayList<>();
                    for (Integer key : fileAdapter.getCheckedItems().keySet()) {
                        UploadHistoryInfo fileInfo = uploadHistoryList.get(key);

                        // A running upload (state 1) is cancelled and set to 0 first, so it also
                        // passes the state check below. pendingRemoved records that the pending
                        // uploads need processing again.
                        if (fileInfo.state == 1) {
                            fileInfo.state = 0;
                            uploadTaskManager.cancelTask(fileInfo);
                            pendingRemoved = true;
                        }
                        databaseHelper.deleteUploadHistory(fileInfo.id);

                        // Remote copies are deleted only for rows not in state 4 that have a
                        // non-empty fid, addressed as parentPath/name.
                        if (fileInfo.state != 4
                                && !StringUtil.isEmpty(fileInfo.fid)) {
                            pathList.add(fileInfo.parentPath + "/" + fileInfo.name);
                        }
                    }

                    if (pathList.size() > 0) {
                        UploadUtil.deleteFiles(pathList);
                    }

                    if (pendingRemoved) {
                        // processPendingUploads runs on a new thread, off the thread this dialog
                        // callback runs on.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CreateIndexUtil.processPendingUploads();
                            }
                        }).start();
                    }

                    // Clearing before refreshList means the reload has no checks to carry over.
                    fileAdapter.getCheckedItems().clear();
                    exitEditMode();
                    refreshList();
                }
            });
            dialogBuilder.setNegativeButton(R.string.str_cancel, null);
            dialogBuilder.show();
        }
    }

    private void uploadSelectedWithConfirm() {
        // On Wi-Fi the upload starts at once. On another network it starts at once or after a
        // prompt, depending on the user setting. With no network nothing happens.
        if (CloudplayApplication.instance.isWifiConnected()) {
            uploadCheckedItems();
        } else if (CloudplayApplication.instance.isNetworkAvailable()) {
            if (UserConfig.isPromptWithoutWifi(activity)) {
                // The checked rows are copied now because onUploadClick clears checkedItems
                // straight after this method returns, while the dialog is still open.
                final List<UploadHistoryInfo> checkedInfos = new ArrayList<>();
                for (Integer key : fileAdapter.getCheckedItems().keySet()) {
                    checkedInfos.add(uploadHistoryList.get(key));
                }
                final CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(activity);
                builder.setMessage(R.string.no_wifi_upload_prompt);
                builder.setPositiveButton(R.string.continue_upload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (UploadHistoryInfo fileInfo : checkedInfos) {
                            // Only rows in state 0 are started; other states are skipped.
                            if (fileInfo.state == 0) {
                                UploadUtil.markCompletedAndIndex(fileInfo, databaseHelper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
            } else {
                uploadCheckedItems();
            }
        }
    }

    /**
     * Takes positions from checkedItems, so it must run before the caller clears them.
     */
    final void uploadCheckedItems() {
        for (Integer key : fileAdapter.getCheckedItems().keySet()) {
            UploadHistoryInfo fileInfo = uploadHistoryList.get(key);
            if (fileInfo.state == 0) {
                UploadUtil.markCompletedAndIndex(fileInfo, databaseHelper);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UploadHistoryInfo info = uploadHistoryList.get(position);
            // finished items can be played, paused ones are restarted, all others are paused
            if (info.state == 4) {
                showPlayConfirm(info);
            } else if (info.state == 0) {
                startUpload(info);
            } else {
                pauseUpload(info);
            }
        }
    };

    /**
     * The player receives a BaseFileInfo under the key "play_fileInfo" that carries only the local
     * path and name.
     */
    private void showPlayConfirm(final UploadHistoryInfo info){
        final CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(activity);
        builder.setMessage(R.string.play_pormpt);
        builder.setPositiveButton(R.string.play_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                BaseFileInfo playFileInfo = new BaseFileInfo();
                playFileInfo.setLocalPath(info.localPath);
                playFileInfo.setName(info.name);
                Intent playIntent = new Intent(activity, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("play_fileInfo", playFileInfo);
                playIntent.putExtras(bundle);
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playIntent.setAction(Intent.ACTION_VIEW);
                activity.startActivity(playIntent);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }

    // 服务器更新查询进度
    private void updateProgress(final UploadHistoryInfo info){
        String url = String.format(getString(R.string.upload_progress_url), info.fid);
        CLog.debug(logTag, "Update Progress:" + url);
        AsyncHttpClient aClient = new AsyncHttpClient();
        aClient.setTimeout(20000);
        aClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The response must have status 200 and err 0. Its data field is itself a JSON
                // string and is parsed a second time.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getInt("err") == 0) {
                            String data = json.getString("data");
                            JSONObject item = new JSONObject(data);
                            int status = item.getInt("status");
                            // A status from 0 to 99 records progress and 100 or more completes the
                            // entry; a negative status changes nothing.
                            if (status >= 0 && status <= 99) {
                                long finished = item.getLong("finished");
                                CLog.debug(logTag, info.name + "  " + info.fid + "   " + info.size + "   " + finished);
                                // Progress is finished bytes over size as a truncated percentage:
                                // finished 512 of size "2048" gives 0.25 * 100 = 25.
                                int progress = (int)(finished/Float.valueOf(info.size)*100);

                                // 更新进度, 刷新列表
                                databaseHelper.updateUploadProgress(info.id, progress);
                                handler.sendEmptyMessage(9003);
                            } else if (status >= 100) {
                                // 完成
                                CLog.debug(logTag, "Status OK : " + status);

                                // The entry is set to state 4 at 100 percent. A separate history
                                // row matched on local path, parent path, ppfeature and this id as
                                // text is then deleted when the returned id is non-zero.
                                databaseHelper.updateUploadState(info.id, 4);
                                databaseHelper.updateUploadProgress(info.id, 100);

                                // 清理本地记录
                                int hisId = databaseHelper.findUploadHistoryId(info.localPath, info.parentPath, info.ppfeature, "" + info.id);
                                if (hisId != 0) {
                                    databaseHelper.deleteUploadHistory((long) hisId);
                                }
                                handler.sendEmptyMessage(9003);

                                // Finishing one upload triggers processing of the pending uploads
                                // on a background thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreateIndexUtil.processPendingUploads();
                                    }
                                }).start();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or the updates above sets the entry back to
                        // state 0 and reloads, as a failed request does below.
                        databaseHelper.updateUploadState(info.id, 0);
                        handler.sendEmptyMessage(9003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                databaseHelper.updateUploadState(info.id, 0);
                handler.sendEmptyMessage(9003);
                CLog.error(logTag, error.getMessage());
            }
        });
    }

    private void startUpload(final UploadHistoryInfo info) {
        // Only entries in state 0 start. The network checks match uploadSelectedWithConfirm,
        // applied to one entry.
        if (info.state == 0) {
            if (CloudplayApplication.instance.isWifiConnected()) {
                UploadUtil.markCompletedAndIndex(info, databaseHelper);
            } else if (CloudplayApplication.instance.isNetworkAvailable()) {
                if (UserConfig.isPromptWithoutWifi(activity)) {
                    final CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(activity);
                    builder.setMessage(R.string.no_wifi_upload_prompt);
                    builder.setPositiveButton(R.string.continue_upload,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    UploadUtil.markCompletedAndIndex(info, databaseHelper);
                                }
                            });
                    builder.setNegativeButton(R.string.str_cancel, null);
                    builder.show();
                } else {
                    UploadUtil.markCompletedAndIndex(info, databaseHelper);
                }
            }
        }
    }

    private void pauseUpload(final UploadHistoryInfo info) {
        // A running upload is cancelled and the pending uploads are processed again on a
        // background thread; waiting (2) or failed (3) rows only go back to 0. The in-memory entry
        // is changed before it is written, and each branch reloads the list.
        if (info.state == 1) {
            info.state = 0;
            uploadTaskManager.cancelTask(info);
            databaseHelper.writeUploadHistory(info);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CreateIndexUtil.processPendingUploads();
                }
            }).start();
            refreshList();
        } else if (info.state == 2
                || info.state == 3) {
            info.state = 0;
            databaseHelper.writeUploadHistory(info);
            refreshList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChooseVideoManager.removeListener(chooseVideoListener);
        UploadManager.removeListener(uploadListener);
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_uploadnew;
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }
}
