/*
 * Shows the upload history as a list and lets the user play, resume, pause, restart or delete
 * uploads, one row at a time by tapping or in bulk through an edit mode with checkboxes. Rows are
 * reloaded from the database helper on every refreshList. Upload-change callbacks, video-chosen
 * callbacks and the progress query all end in message 9003 on the handler, which calls
 * refreshList. Selection lives in the adapter's checkedMap, keyed by row position, so each reload
 * remaps it by record id. Status codes drive every branch: 0 paused, 1 uploading, 2 waiting, 3
 * failed, 4 completed.
 */
package com.ixraren.cloudplay.transport.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.transport.BackPressedListener;
import com.ixraren.cloudplay.transport.ChooseVideoManager;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.transport.TransportFragment;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.common.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpLoadFragment extends TransportFragment implements BackPressedListener {
    static final String logTag = UpLoadFragment.class.getName();
    @InjectView(R.id.lvUpLoad) ListView listView;
    @InjectView(R.id.rlEmpty) RelativeLayout emptyLayout;
    @InjectView(R.id.empty_image) ImageView emptyImage;
    @InjectView(R.id.empty_info) TextView emptyInfo;
    /**
     * Set in initFragment and null before it. It is used as the dialog context, to start the
     * player, and by the adapter for inflating rows and formatting sizes.
     */
    Activity activity;
    UpLoadFileAdapter adapter;
    CloudplayDatabaseHelper databaseHelper;
    UploadTaskManager taskManager;
    /**
     * Replaced whole by refreshList rather than changed in place. The adapter reads it through its
     * fragment reference, so every checkedMap key is an index into this list. It stays null if the
     * database helper returns null, which refreshList and getCount allow for.
     */
    List<UploadHistoryInfo> historyList;
    /**
     * Written only by updateEditMode. The adapter's getView reads it to decide whether row
     * checkboxes are shown.
     */
    boolean editMode = false;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. Callbacks
     * and HTTP responses post 9003 here, so refreshList runs on that thread. Any other message
     * code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9003:
                    // reload the upload list
                    refreshList();
                    break;
            }
        }
    };

    /**
     * The empty historyList must exist before the adapter is attached, so getCount has a list to
     * read. databaseHelper must be set before the closing refreshList, which queries it.
     */
    private void initFragment() {
        setHasOptionsMenu(false);

        activity = getActivity();

        historyList = new ArrayList<UploadHistoryInfo>();
        adapter = new UpLoadFileAdapter(this);
        listView.setAdapter(adapter);
        taskManager = UploadTaskManager.getInstance();
        databaseHelper = CloudplayApplication.instance.getDatabaseHelper();
        emptyImage.setImageResource(R.drawable.upload_list_empty);
        emptyInfo.setText(getString(R.string.upload_video_empty));

        refreshList();
    }

    /**
     * When a network is up, it asks the server for the changed record's progress. When there is
     * none, it only reloads the list so the rows show what the database holds.
     */
    private UploadManager.Listener uploadListener = new UploadManager.Listener() {
        @Override
        public void onUploadChanged(UploadHistoryInfo info) {
            if (CloudplayApplication.instance.isNetworkConnected()) {
                updateProgress(info);
            } else {
                handler.sendEmptyMessage(9003);
            }
        }
    };

    /**
     * Reloads the list when the chooser reports newly chosen videos, so they appear as rows.
     */
    private ChooseVideoManager.Listener chooseListener = new ChooseVideoManager.Listener() {
        @Override
        public void onVideoChosen() {
            CLog.verbose(logTag, "onChooseChange===>");
            handler.sendEmptyMessage(9003);
        }
    };

    private void registerListeners() {
        UploadManager.addListener(uploadListener);
        ChooseVideoManager.addListener(chooseListener);

        listView.setOnItemClickListener(itemClickListener);
        // A long press on any row enters edit mode without checking that row. Returning true marks
        // the long press as handled, so the ordinary item click is not also delivered.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                updateEditMode(true);
                return true;
            }
        });
    }

    final void refreshList() {
        // The old list is kept because remapChecked needs it to turn old checked positions back
        // into records.
        List<UploadHistoryInfo> oldList = historyList;
        historyList = databaseHelper.getAllUploadHistory();
        remapChecked(oldList);

        // The empty placeholder shows for both a null and an empty result.
        if (historyList == null || historyList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves checked positions from the previous list onto the same rows in the reloaded list.
     */
    private void remapChecked(List<UploadHistoryInfo> oldList) {
        // Example: rows 0 and 2 of the old list are checked and hold ids 7 and 9. The reload puts
        // id 9 at position 0 and drops id 7. The map then holds only key 0, and keys past the old
        // list's end are dropped.
        HashMap<Integer, Boolean> checked = adapter.getCheckedMap();
        List<UploadHistoryInfo> selected = new ArrayList<UploadHistoryInfo>();
        for (Integer k : checked.keySet()) {
            if (oldList != null && k < oldList.size()) {
                selected.add(oldList.get(k));
            }
        }
        checked.clear();
        // Every row of the new list is compared with every selected record. If an id appears on
        // two rows, both rows become checked.
        for (int i = 0; historyList != null && i < historyList.size(); i++) {
            for (UploadHistoryInfo s : selected) {
                if (s.id == historyList.get(i).id) {
                    checked.put(i, true);
                }
            }
        }
    }

    /**
     * A completed row offers playback. A paused row resumes. An uploading, waiting or failed row
     * goes through retryUpload, which pauses it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final UploadHistoryInfo info = historyList.get(position);

            if (info.status == 4) {
                // completed
                showPlayDialog(info);
            } else if (info.status == 0) {
                // resume
                resumeUpload(info);
                // resumeUpload may only start a task or open a dialog. The new status reaches the
                // list later through the upload listener.
                adapter.notifyDataSetChanged();
            } else {
                retryUpload(info);
            }
        }
    };

    /**
     * check all item selected.
     */
    private boolean isAllSelected() {
        // For an empty list the loop never runs and the result is true. A key stored with false
        // would count as unchecked, though the listeners here only store true.
        boolean isAll = false;
        for (int i = 0; i < historyList.size(); i++) {
            if (adapter.getCheckedMap().get(i) == null || !adapter.getCheckedMap().get(i)) {
                return isAll;
            }
        }
        isAll = true;
        return isAll;
    }

    /**
     * True when no checked row is uploading. Each key must still be a valid index into
     * historyList.
     */
    private boolean noneUploading() {
        boolean status = true;
        for (Integer k : adapter.getCheckedMap().keySet()) {
            if (historyList.get(k).status == 1) {
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * Reads checkedMap directly, so callers must call it before clearing the map. Only paused rows
     * are started, and the rest are skipped.
     */
    final void uploadSelected() {
        for (Integer k: adapter.getCheckedMap().keySet()) {
            UploadHistoryInfo info = historyList.get(k);
            if (info.status == 0) {
                UploadUtil.startUploadIndexing(info, databaseHelper);
            }
        }
    }

    /**
     * Wi-Fi starts at once. Another network either prompts or starts at once, depending on the
     * user setting. With no network nothing starts, though startSelected still clears the
     * selection.
     */
    private void checkNetworkThenUpload() {
        if (CloudplayApplication.instance.isWifiConnected()) {
            uploadSelected();
        } else if (CloudplayApplication.instance.isNetworkConnected()) {
            if (UserConfig.getInstance(activity).isPromptWithoutWifi()) {
                // show dialog
                final List<UploadHistoryInfo> selected = new ArrayList<UploadHistoryInfo>();
                for (Integer k : adapter.getCheckedMap().keySet()) {
                    selected.add(historyList.get(k));
                }
                final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(activity);
                builder.setMessage(R.string.no_wifi_upload_prompt);
                builder.setPositiveButton(R.string.continue_upload, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The status is checked again when the button is pressed, since a captured
                        // row may have changed while the dialog was open.
                        for (UploadHistoryInfo info : selected) {
                            if (info.status == 0) {
                                UploadUtil.startUploadIndexing(info, databaseHelper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.showDialog();
            } else {
                uploadSelected();
            }
        }
    }

    private void showSelectEmptyToast() {
        // The message asks the user to select at least one item.
        Toast.makeText(getActivity(), "请至少选择一个条目", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the local copy, not the server file. Only the local path and name are placed in a
     * BaseFileInfo, which goes to the player as the serializable extra "play_fileInfo".
     */
    private void showPlayDialog(final UploadHistoryInfo info) {
        final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(activity);
        builder.setMessage(R.string.play_pormpt);
        builder.setPositiveButton(R.string.play_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                BaseFileInfo fileInfo = new BaseFileInfo();
                fileInfo.setLocalPath(info.localPath);
                fileInfo.setName(info.name);
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("play_fileInfo", fileInfo);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);

                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.showDialog();
    }

    private void updateProgress(final UploadHistoryInfo info) {
        // http 获取进度
        final String url = String.format(getString(R.string.upload_progress_url), info.fileId).replaceFirst("^http://[^/]+", ApiConfig.getInstance().serverPath);
        CLog.verbose(logTag, "Update Progress:" + url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        //超时时间
        httpClient.setTimeout(20000);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // Any other code, a nonzero "err", or a status below zero leaves the record
                // untouched with no refresh.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getInt("err") == 0) {
                            // "data" is read back as a string and parsed a second time as its own
                            // JSON object.
                            JSONObject data = new JSONObject(json.getString("data"));
                            int status = data.getInt("status"); // 0 ~ 99: still in progress, >= 100: finished
                            if (status >= 0 && status <= 99) {
                                long finished = data.getLong("finished");
                                CLog.verbose(logTag, info.name + "  " + info.fileId + "   " + info.fileSize + "   " + finished);
                                // The Float divisor keeps the division from truncating to zero.
                                // Example: a fileSize of 1048576 with 262144 finished gives 0.25 ×
                                // 100 = 25.
                                int progress = (int) ((finished / Float.valueOf(info.fileSize)) * 100);
                                databaseHelper.updateUploadProgressById(info.id, progress);
                                handler.sendEmptyMessage(9003);
                            } else if (status >= 100) {
                                CLog.verbose(logTag, "Status OK : " + status);
                                // On completion the record moves to status 4 with progress 100
                                // before the lookup below.
                                databaseHelper.updateUploadStateById(info.id, 4);
                                databaseHelper.updateUploadProgressById(info.id, 100);

                                // Looks up a row by local path, server path, feature and this
                                // record's id as text. That row is deleted when the lookup returns
                                // nonzero.
                                int id = databaseHelper.findUploadHistoryId(info.localPath, info.serverPath, info.feature, "" + info.id);
                                if (id != 0) {
                                    databaseHelper.deleteUploadHistory(id);
                                }

                                handler.sendEmptyMessage(9003);
                                // refresh index
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreateIndexUtil.createIndexes();
                                    }
                                }).start();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or database exception marks the record paused and reloads, so
                        // the row can be resumed by hand.
                        databaseHelper.updateUploadStateById(info.id, 0);
                        handler.sendEmptyMessage(9003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request is handled like a parse error: the row is paused, then the list
                // is reloaded and the error logged.
                databaseHelper.updateUploadStateById(info.id, 0);
                handler.sendEmptyMessage(9003);
                CLog.error(logTag, error.getMessage());
            }
        });
    }

    private void resumeUpload(final UploadHistoryInfo info) {
        // Only paused rows resume. The network branches match checkNetworkThenUpload but act on
        // this single record.
        if (info.status == 0) {
            if (CloudplayApplication.instance.isWifiConnected()) {
                UploadUtil.startUploadIndexing(info, databaseHelper);
            } else if (CloudplayApplication.instance.isNetworkConnected()) {
                if (UserConfig.getInstance(activity).isPromptWithoutWifi()) {
                    final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(activity);
                    builder.setMessage(R.string.no_wifi_upload_prompt);
                    builder.setPositiveButton(R.string.continue_upload, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UploadUtil.startUploadIndexing(info, databaseHelper);
                        }
                    });
                    builder.setNegativeButton(R.string.str_cancel, null);
                    builder.showDialog();
                } else {
                    UploadUtil.startUploadIndexing(info, databaseHelper);
                }
            }
        }
    }

    private void retryUpload(final UploadHistoryInfo info) {
        // Every path here pauses rather than restarts. An uploading row has its task cancelled and
        // the indexes rebuilt. A waiting or failed row is only re-marked paused. Paused and
        // completed rows are left as they are.
        if (info.status == 1) {
            info.status = 0;
            taskManager.cancelUpload(info);
            // The status is changed on the in-memory record and then saved, so the reload that
            // follows reads the paused state.
            databaseHelper.saveUploadHistory(info);
            // refresh index
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CreateIndexUtil.createIndexes();
                }
            }).start();
            refreshList();
        } else if ((info.status == 2) || (info.status == 3)) {
            info.status = 0;
            databaseHelper.saveUploadHistory(info);
            refreshList();
        }
    }

    private void updateEditMode(boolean editMode) {
        // Toolbar states are worked out from the current selection first. The flag is set before
        // notifyDataSetChanged so the rebound rows show or hide their checkboxes.
        setOperationVisible(editMode);
        setStartState(noneUploading());
        setSelectAllState(isAllSelected());
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelSelection() {
        // The map is cleared before leaving edit mode so the toolbar states are worked out from an
        // empty selection.
        adapter.getCheckedMap().clear();
        updateEditMode(false);
    }

    @Override
    public void selectAll() {
        // Acts as a toggle: when every row is already checked it clears them all, and otherwise it
        // checks every row. With an empty list isAllSelected is true, so the clear does nothing.
        final boolean selectedAll = isAllSelected();

        // reset all
        if (selectedAll) {
            adapter.getCheckedMap().clear();
        } else {
            for (int i = 0; i < historyList.size(); i++) {
                adapter.getCheckedMap().put(i, true);
            }
        }
        updateEditMode(true);
    }

    @Override
    public void deleteSelected() {
        // With nothing checked, only the toast appears and no dialog opens.
        if (adapter.getCheckedMap().size() == 0) {
            showSelectEmptyToast();
        } else {
            UploadHistoryInfo info = null;

            // Takes the first key the HashMap yields. Its record only names a file in the
            // confirmation text, even when several rows are checked.
            for (Integer k : adapter.getCheckedMap().keySet()) {
                info = historyList.get(k);
                break;
            }
            final UploadHistoryInfo h = info;

            StringBuilder msg = new StringBuilder();
            final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(activity);
            msg.append(getString(R.string.confirm_delete_1)).append("'");
            String n = h.name;
            // Names longer than 36 characters are shortened to the first 30, "..." and the last 6.
            // A 40-character name is shown as 39 characters.
            if (n.length() > 36) {
                msg.append(n.substring(0, 30)).append("...").append(n.substring(n.length() - 6));
            } else {
                msg.append(n);
            }
            msg.append("'").append(getString(R.string.confirm_delete_3)).append(getString(R.string.confirm_delete_2));
            builder.setMessage(msg.toString());
            builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UploadHistoryInfo info;
                    List<String> paths = new ArrayList<String>();
                    boolean needRefreshIndex = false;
                    // Runs only on confirmation, and it reads the selection at that moment.
                    for (Integer k : adapter.getCheckedMap().keySet()) {
                        info = historyList.get(k);
                        // Uploading rows are cancelled and set to 0 first, which also lets them
                        // pass the server-delete check below.
                        if (info.status == 1) {
                            info.status = 0;
                            taskManager.cancelUpload(info);
                            needRefreshIndex = true;
                        }
                        databaseHelper.deleteUploadHistory(info.id);
                        // Unfinished uploads that already have a fileId have their server copy
                        // deleted as serverPath/name. Completed uploads keep their server copy.
                        if (info.status != 4 && !StringUtil.isEmpty(info.fileId)) {
                            paths.add(info.serverPath + "/" + info.name);
                        }
                    }
                    if (paths.size() > 0) {
                        UploadUtil.deleteFilesAsync(paths);
                    }
                    if (needRefreshIndex) {
                        // refresh index
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CreateIndexUtil.createIndexes();
                            }
                        }).start();
                    }
                    // reset flags and refresh list
                    adapter.getCheckedMap().clear();
                    updateEditMode(false);
                    refreshList();
                }
            });
            builder.setNegativeButton(R.string.str_cancel, null);
            builder.showDialog();
        }
    }

    @Override
    public void startSelected() {
        if (adapter.getCheckedMap().size() == 0) {
            showSelectEmptyToast();
        } else {
            // The selection must be cleared only after this call, because uploadSelected reads the
            // map synchronously.
            checkNetworkThenUpload();
            adapter.getCheckedMap().clear();
            updateEditMode(false);
        }
    }

    @Override
    public void pauseSelected() {
        if (adapter.getCheckedMap().size() == 0) {
            showSelectEmptyToast();
        } else {
            UploadHistoryInfo info;
            for (Integer k : adapter.getCheckedMap().keySet()) {
                info = historyList.get(k);
                // Each checked row goes through retryUpload, which moves uploading, waiting and
                // failed rows to paused.
                retryUpload(info);
            }

            adapter.getCheckedMap().clear();
            updateEditMode(false);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back only leaves edit mode, clearing the selection. Outside edit mode it returns false
        // so the host handles the press.
        boolean consumed = false;
        if (editMode) {
            adapter.getCheckedMap().clear();
            updateEditMode(false);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_uploadnew;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initFragment must come first: the listeners it registers call refreshList, which needs
        // the adapter, list and database helper.
        initFragment();
        registerListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The two manager listeners are removed here. Without this, they would keep calling back
        // into a destroyed fragment.
        ChooseVideoManager.removeListener(chooseListener);
        UploadManager.removeListener(uploadListener);
    }

    /**
     * Static, but it reads the fragment's historyList and editMode directly, so its rows always
     * reflect the fragment's current list.
     */
    static class UpLoadFileAdapter extends BaseAdapter {
        private LVideoThumbnailLoad mThumbnailLoad;
        /**
         * Maps a row position to true. A missing key means unchecked, and the listeners below
         * remove keys rather than store false.
         */
        HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
        final UpLoadFragment fragment;

        public UpLoadFileAdapter(UpLoadFragment fragment) {
            this.fragment = fragment;

            // Init Thumbnail Loader
            mThumbnailLoad = LVideoThumbnailLoad.getInstance();
        }

        private int iconForStatus(int status) {
            // Status 4 and any unknown status fall back to this default icon.
            int icon = R.drawable.controlbar_btn_downloading;
            switch (status) {
                case 1:
                    // 上传中
                    icon = R.drawable.tableviewcell_btn_uploading;
                    break;

                case 2:
                    // 等待上传
                    icon = R.drawable.tableviewcell_btn_wait;
                    break;

                case 3:
                    // 上传失败
                    icon = R.drawable.tableviewcell_btn_wrong;
                    break;

                case 0:
                    // 暂停上传
                    icon = R.drawable.tableviewcell_btn_pause;
                    break;
            }

            return icon;
        }

        private int textForStatus(int status) {
            // Any unknown status reads as success, the same text as status 4.
            int text = R.string.upload_status_success;
            switch (status) {
                case 1:
                    // 上传中
                    text = R.string.upload_status_uploading;
                    break;

                case 2:
                    // 等待上传
                    text = R.string.upload_status_wait;
                    break;

                case 4:
                    // 上传完成
                    text = R.string.upload_status_success;
                    break;

                case 3:
                    // 上传失败
                    text = R.string.upload_status_fail;
                    break;

                case 0:
                    // 暂停上传
                    text = R.string.upload_status_pause;
                    break;
            }

            return text;
        }

        private int colorForStatus(int status) {
            // Only a failed upload, status 3, is shown in red. Every other status is gray.
            int textColor = Color.GRAY;
            switch (status) {
                case 1:
                    // 上传中
                    textColor = Color.GRAY;
                    break;

                case 2:
                    // 等待上传
                    textColor = Color.GRAY;
                    break;

                case 4:
                    // 上传完成
                    textColor = Color.GRAY;
                    break;

                case 3:
                    // 上传失败
                    textColor = Color.RED;
                    break;

                case 0:
                    // 暂停上传
                    textColor = Color.GRAY;
                    break;

                default:
                    break;
            }

            return textColor;
        }

        public HashMap<Integer, Boolean> getCheckedMap() {
            return checkedMap;
        }

        @Override
        public int getCount() {
            return ((fragment.historyList == null) || (fragment.historyList.isEmpty())) ? 0 : fragment.historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.historyList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UploadHistoryInfo h = fragment.historyList.get(position);
            ViewHolder vh;
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                // FOCUS_BLOCK_DESCENDANTS stops the checkbox from taking focus, so taps on the row
                // still reach the list's item click and long-click listeners.
                convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_upload_file, parent, false);
                ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                vh = new ViewHolder(this, convertView);
                convertView.setTag(vh);
            }
            // The listener is replaced on every bind, so a recycled row records its current
            // position and not the one it was inflated for. It is set after setChecked, so
            // restoring the checked state on bind does not fire it.
            vh.checkBox.setOnCheckedChangeListener(null);
            // A new click listener is bound each time, aimed at this holder's checkbox, so a
            // recycled row's larger tap area toggles the right box.
            vh.checkBoxLayout.setOnClickListener(new RlCheckBoxOnclickListener(this, vh.checkBox));

            vh.nameText.setText(h.name);
            vh.fileImage.setImageBitmap(mThumbnailLoad.loadThumbnail(h.localPath));

            // 已上传大小
            int progress = h.progress;
            // The uploaded size is derived from the stored percentage. Example: a fileSize of
            // 2000000 at 25 gives 500000 bytes, formatted against the full size.
            long size = (long) (Float.valueOf(h.fileSize) * ((float) progress / 100));
            vh.progressBar.setProgress(progress);
            vh.progressText.setText(android.text.format.Formatter.formatFileSize(fragment.activity, size) + "/" + android.text.format.Formatter.formatFileSize(fragment.activity, Long.valueOf(h.fileSize)));
            vh.statusImage.setImageResource(iconForStatus(h.status));
            vh.controlText.setText(textForStatus(h.status));
            vh.controlText.setTextColor(colorForStatus(h.status));
            // Completed rows hide the status area entirely.
            vh.stateLayout.setVisibility(h.status == 4 ? View.GONE : View.VISIBLE);

            if (fragment.editMode) {
                vh.checkBox.setButtonDrawable(R.drawable.select_transport_checkbox_edit);
                vh.checkBox.setVisibility(View.VISIBLE);
            } else {
                vh.checkBox.setVisibility(View.GONE);
            }

            // Mark whether it was selected or not
            if (checkedMap.containsKey(position)) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }
            vh.checkBox.setOnCheckedChangeListener(new CheckBoxOnCheckChangedListener(this, position));

            return convertView;
        }

        /**
         * Holds the injected views of one recycled row, so binding avoids a view lookup for each
         * item.
         */
        static class ViewHolder {
            final UpLoadFileAdapter adapter;

            // Views bound by ButterKnife
            @InjectView(R.id.cbxSelected) CheckBox checkBox;
            @InjectView(R.id.download_file_image) ImageView fileImage;
            @InjectView(R.id.downloading_status_image) ImageView statusImage;
            @InjectView(R.id.download_file_name) TextView nameText;
            @InjectView(R.id.download_control) TextView controlText;
            @InjectView(R.id.download_progress) TextView progressText;
            @InjectView(R.id.download_progress_bar) ProgressBar progressBar;
            @InjectView(R.id.rlText) RelativeLayout textLayout;
            @InjectView(R.id.rlCheckBox) RelativeLayout checkBoxLayout;
            @InjectView(R.id.flUpLoadState) FrameLayout stateLayout;

            public ViewHolder(UpLoadFileAdapter adapter, View view) {
                this.adapter = adapter;
                ButterKnife.inject(this, view);
            }
        }

        /**
         * The position is fixed when the row is bound. Every change records or removes that key,
         * then calls updateEditMode(true), so checking any box also refreshes the toolbar.
         */
        static class CheckBoxOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {
            final UpLoadFileAdapter adapter;
            private int position;

            CheckBoxOnCheckChangedListener(UpLoadFileAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    adapter.checkedMap.put(position, true);
                } else {
                    adapter.checkedMap.remove(position);
                }

                adapter.fragment.updateEditMode(true);
            }
        }

        /**
         * Gives the checkbox a larger tap area. Toggling fires the checked-change listener, which
         * records the selection.
         */
        static class RlCheckBoxOnclickListener implements View.OnClickListener {
            final UpLoadFileAdapter adapter;
            private CheckBox checkBox;

            RlCheckBoxOnclickListener(UpLoadFileAdapter adapter, CheckBox checkBox) {
                this.adapter = adapter;
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(View view) {
                checkBox.toggle();
            }

        }
    }
}
