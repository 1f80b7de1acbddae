/*
 * Shows the finished downloads in a swipeable list, opens a row's file in the video player, and
 * deletes entries either one at a time or in bulk from an edit mode with a sliding bottom bar.
 * onActivityCreated caches the activity, wires the host activity's title, edit, select-all and
 * cancel buttons, looks up views and measures the bottom bar. onResume and the per-task download
 * listener callbacks call refreshList, which reloads finished tasks from DownloadManagerV3 and
 * binds them to the adapter. Edit-mode state is shared through the adapter's select-mode flag, its
 * checked-states map keyed by data index, and checkedCount, which decides whether the delete
 * control is enabled. A storage bar adds up the total and free space of the default download
 * directory and, when available, the external app directory.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.DownloadedFileListAdapter;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.iter.IDownloadListener;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.utils.CLog;
import com.zalnera.newdownload.util.ExtSdcardManager;

import java.io.File;
import java.util.ArrayList;

public class DownloadCompletedFragment extends Fragment implements
        CloudplayContentActivity.BackListener, ComputeSwipeOffset {
    /**
     * Log tag used when reporting the result of deleting a local file.
     */
    static String TAG = DownloadCompletedFragment.class.getName();
    /**
     * Finished tasks as last loaded by refreshList; row positions from the item click, the swipe
     * listener and the handler index straight into this list, so it must hold the same items the
     * adapter shows.
     */
    ArrayList<NewDownloadInfo> downloadInfos;
    SwipeListView listView;
    DownloadedFileListAdapter adapter;
    LinearLayout bottomLayout;
    /**
     * Height and resting y of the bottom bar, captured once by the global layout listener; the
     * animators slide the bar between bottomY and bottomY + bottomHeight.
     */
    float bottomHeight;
    float bottomY;
    private TextView titleView;
    private RelativeLayout emptyLayout;
    private RelativeLayout selectLayout;
    private ImageView selectIcon;
    private ProgressBar progressBar;
    private TextView sizeText;
    private LinearLayout footerView;

    Activity activity;
    /**
     * Given to the adapter in refreshList; a message with what 1 and the row index in arg1 asks to
     * confirm deleting that single entry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clickedPosition = msg.arg1;
                    final NewDownloadInfo checkdownloadInfo = downloadInfos
                            .get(clickedPosition);
                    StringBuilder stringBuilder = new StringBuilder();
                    CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
                            activity);
                    stringBuilder.append(getString(R.string.delete_warn));
                    stringBuilder.append("'");
                    String name = checkdownloadInfo.getName();
                    // Names longer than 26 characters are shortened to their first 20 characters,
                    // "..." and their last 6, so a 40-character name is shown as 29 characters.
                    if (name.length() > 26) {
                        stringBuilder.append(name.substring(0, 20) + "...");
                        stringBuilder.append(name.substring(name.length() - 6));
                    } else {
                        stringBuilder.append(name);
                    }
                    stringBuilder.append("'");
                    stringBuilder
                            .append(getString(R.string.delete_local_task_warn));
                    builder.setMessage(stringBuilder.toString());
                    builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String localPath = checkdownloadInfo.getLocalPath();
                            // The file on disk is removed only for items with this mime type;
                            // every item, whatever its type, is then passed by id to
                            // DownloadHelperV3.delete.
                            if ("video/mp4-local"
                                    .equals(checkdownloadInfo.getmMimeType())) {
                                if (!TextUtils.isEmpty(localPath)) {
                                    File file = new File(localPath);
                                    // The delete result is only logged, so a file that cannot be
                                    // removed does not stop the task from being deleted.
                                    boolean b = file.delete();
                                    CLog.debug(TAG, localPath + " delete " + b);
                                }
                            }
                            DownloadHelperV3.getInstance().delete(checkdownloadInfo.getmId());
                            // Reloads the list so the removed entry drops out of the adapter.
                            refreshList();
                        }

                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.showDialog();
                    break;
            }
        }
    };

    /**
     * Number of ticked rows in edit mode: row clicks add or subtract one, select all sets it to
     * the list size, and refreshList and entering edit mode reset it to 0.
     */
    int checkedCount;
    int clickedPosition;
    /**
     * Both animators are built on first use and then reused, so they keep the bar positions that
     * were measured when they were created.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public DownloadCompletedFragment() {
    }

    private BaseDownloadedSwipeListViewListner swipeListener = new BaseDownloadedSwipeListViewListner();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the views are looked up through the activity in
        // onActivityCreated, which runs after this.
        return inflater.inflate(R.layout.activity_downloaded, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so downloads that finished
        // meanwhile show up.
        refreshList();
    }

    final void showBottomBar() {
        if (showAnimator == null) {
            // Slides the bar up from one bar height below its resting y to bottomY over 1000 ms;
            // it depends on bottomY and bottomHeight having been measured first.
            showAnimator = ObjectAnimator.ofFloat(bottomLayout, "y", bottomY
                    + bottomHeight, bottomY);
            showAnimator.setDuration(1000);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomLayout.clearAnimation();
                }
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Runs together with the host activity's edit-mode enter animation, so the top and bottom
        // bars change at the same time.
        animatorSet.playTogether(
                ((CloudplayContentActivity) activity).getEditModeEnterAnimator(), showAnimator);
        animatorSet.start();
        // Becomes visible as soon as the animation starts, whereas hideBottomBar hides it only
        // when its animation ends.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        listView = (SwipeListView) activity.findViewById(R.id.recording_list);
        listView.setSwipeOpenOnLongPress(false);
        LayoutInflater footerInflater = activity.getLayoutInflater();
        footerView = (LinearLayout) footerInflater.inflate(
                R.layout.listview_foot, null);
        // initListView runs from onActivityCreated, before onResume's first refreshList sets the
        // adapter, so the footer is added before any adapter is attached.
        listView.addFooterView(footerView);
        listView.setSwipeListViewListener(swipeListener);
        emptyLayout = (RelativeLayout) activity.findViewById(R.id.empty_layout);
        ImageView imageView = (ImageView) activity
                .findViewById(R.id.empty_image);
        imageView.setImageResource(R.drawable.local_history_empty);
        TextView textView = (TextView) activity.findViewById(R.id.empty_text);
        textView.setText(getString(R.string.no_download_record));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In edit mode a row click toggles the checkbox in the view holder stored in the
                // row's tag; rows that have no holder are ignored.
                if (adapter != null) {
                    DownloadedFileListAdapter.FileViewHolder itemHolder = (DownloadedFileListAdapter.FileViewHolder) view
                            .getTag();
                    if (itemHolder != null) {
                        itemHolder.checkBox.toggle();
                        if (itemHolder.checkBox.isChecked()) {
                            checkedCount++;
                            // The key is the data index, the list position minus the header count;
                            // with no headers, list position 3 marks downloadInfos index 3.
                            adapter.getCheckedStates().put(
                                    position - listView.getHeaderViewsCount(),
                                    true);
                            updateButtons();
                        } else {
                            checkedCount--;
                            adapter.getCheckedStates().remove(
                                    position - listView.getHeaderViewsCount());
                            updateButtons();
                        }
                    }
                }

            }
        });
    }

    class BaseDownloadedSwipeListViewListner extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            // The position is used directly as an index into downloadInfos.
            NewDownloadInfo checkdownloadInfo = downloadInfos.get(position);
            File checkFile = new File(checkdownloadInfo.getLocalPath());
            // An existing file opens the player with the whole info serialized under
            // "play_fileInfo"; a missing file shows a not-found notice instead.
            if (checkFile.exists()) {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(
                        "play_fileInfo", checkdownloadInfo);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.file_not_found_notice);
                builder.setMessage(R.string.file_not_found_content);
                builder.setPositiveButton(R.string.confirm_btn, null);
                builder.show();

            }

        }

        // Swiping is switched off (0) while selecting, otherwise the list's default mode (-1) applies
        @Override
        public int onChangeSwipeMode(int position) {
            if (adapter != null && adapter.isSelectMode()) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public void onListChanged() {
            // Closes any swiped-open rows before the default handling, so no row stays open after
            // the data changes.
            listView.closeOpenedItems();
            super.onListChanged();
        }
    }

    /**
     * The delete control is clickable and its icon enabled only while at least one row is checked.
     */
    final void updateButtons() {
        if (checkedCount == 0) {
            selectLayout.setClickable(false);
            selectIcon.setEnabled(false);
        } else {
            selectLayout.setClickable(true);
            selectIcon.setEnabled(true);
        }
    }

    final void exitEditMode() {
        // Hides the bar, leaves select mode and restores the edit button, then refreshList clears
        // the checks and the count.
        hideBottomBar();
        adapter.setSelectMode(false);
        ((CloudplayContentActivity) getActivity()).setEditButtonVisible(true);
        refreshList();
    }

    private void hideBottomBar() {
        if (hideAnimator == null) {
            // The reverse path of the show animation, taking 100 ms.
            hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "y", bottomY,
                    bottomY + bottomHeight);
            hideAnimator.setDuration(100);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ((CloudplayContentActivity) activity).getEditModeExitAnimator(), hideAnimator);

        // The listener sits on the set rather than on the bar animator, so the bar goes GONE only
        // after both animations finish.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    final void refreshList() {
        // Finished tasks fill the list, while all tasks are fetched only to attach state
        // listeners.
        downloadInfos = DownloadManagerV3.getInstance(activity).getFinishedTasks();
        ArrayList<NewDownloadInfo> allDownloadInfo = DownloadManagerV3.getInstance(activity).getAllTasks();
        if (null == downloadInfos || downloadInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The first call creates the adapter with this fragment's handler and with itself as the
        // swipe offset callback; later calls just swap the items.
        if (adapter == null) {
            adapter = new DownloadedFileListAdapter(activity,
                    downloadInfos, handler);
            adapter.setSwipeOffset(this);
            listView.setAdapter(adapter);
        } else {
            // In select mode the ticks are cleared, because the keyed indexes may no longer point
            // to the same items once the list is reloaded.
            if(adapter.isSelectMode()){
                adapter.getCheckedStates().clear();
                checkedCount = 0;
                updateButtons();
            }
            adapter.setItems(downloadInfos);
            adapter.notifyDataSetChanged();
        }
			// 在此监听状态当下载完成时会刷新适配器数据
            if (allDownloadInfo != null) {
                for (NewDownloadInfo info : allDownloadInfo) {
                    DownloadManagerV3.getInstance(activity).setDownloadListener(info.getmId(), new IDownloadListener() {
                        @Override
                        public void onStart(int taskId) {
                            refreshList();
                        }

                        @Override
                        public void onProgress(int taskId, float progress, float downherzise) {

                        }

                        @Override
                        public void onTaskAdd(int taskId) {
                            refreshList();
                        }

                        @Override
                        public void onPause(int taskId) {
                            refreshList();
                        }

                        @Override
                        public void onSuccess(int taskId) {
                            refreshList();
                        }

                        @Override
                        public void onFailure(int taskId, int errorCode) {
                            refreshList();
                            // A failed task also refreshes the storage bar.
                            updateStorageInfo();
                        }

                        @Override
                        public void onDelete(int taskId) {

                        }
                    });
                }
            }
        // The count is reset at the end on every call, whether or not select mode was active.
        checkedCount = 0;
    }

    /**
     * Example: external 32 GB total with 8 GB free, internal 16 GB total with 4 GB free, gives a
     * total of 48 GB, 12 GB free, 36 GB used, and progress 36 * 100 / 48 = 75.
     */
    final void updateStorageInfo() {
        long totalBirthyday = 0;
        long availableBirthday = 0;

        String exteranl = ExtSdcardManager.getExtAppExtDir(activity);
        String internal = DownloadHelperV3.DEFAULT_DIRECTORY;

        // The external directory counts only when its path is known and DownloadHelperV3 reports
        // it available; the default directory is always counted.
        if (exteranl != null
                && DownloadHelperV3.getInstance().isDirectoryAvailable(exteranl)) {
            totalBirthyday += DownloadHelperV3.getTotalSize(activity, exteranl);
            availableBirthday += DownloadHelperV3.getAvailableSize(activity, exteranl);
        }

        totalBirthyday += DownloadHelperV3.getTotalSize(activity, internal);
        availableBirthday += DownloadHelperV3.getAvailableSize(activity, internal);

        long usedBirthyday = totalBirthyday - availableBirthday;
        progressBar.setMax(100);
        // Multiplying by 100 before dividing keeps the long arithmetic exact enough for a
        // whole-percent value against a max of 100.
        progressBar.setProgress((int) (usedBirthyday * 100 / totalBirthyday));
        sizeText.setText(String.format(getString(R.string.cloud_file_upload_memory),
                Formatter.formatFileSize(activity, usedBirthyday),
                Formatter.formatFileSize(activity, availableBirthday)));

    }

    @Override
    public void computeOffset(int offsetX) {
        // Called with an offset through the ComputeSwipeOffset set on the adapter, and passed on
        // as the list's left swipe offset.
        listView.setOffsetLeft(offsetX);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when back was used to leave edit mode; otherwise the activity handles
        // back itself.
        boolean onBackConsume = false;
        if (adapter != null && adapter.isSelectMode()) {
            exitEditMode();
            onBackConsume = true;
        }
        return onBackConsume;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because refreshList, the animators and the dialogs all use this field rather
        // than calling getActivity each time.
        activity = getActivity();

        titleView = (TextView) activity.findViewById(R.id.title_name);
        titleView.setText(R.string.download_completed_list);

        ((CloudplayContentActivity)activity).setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is not entered while there is nothing to select.
                if(null == downloadInfos || downloadInfos.size() ==0){
                    return;
                }
                if(adapter!=null) {
                    showBottomBar();
                    adapter.setSelectMode(true);
					adapter.getCheckedStates().clear();
                    adapter.getCheckedStates().clear();
                    adapter.notifyDataSetChanged();
                    checkedCount = 0;
                    ((CloudplayContentActivity)getActivity()).setEditButtonVisible(false);
                    // Edit mode switches the list to a 1-pixel divider drawn with the deep_gray
                    // drawable.
                    listView.setDivider(activity.getResources().getDrawable(R.drawable.deep_gray));
                    listView.setDividerHeight(1);
                }
            }
        });

        initListView();
        ((CloudplayContentActivity)activity).setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listView!=null) {
                    // Tapping the title scrolls the list back to the top.
                    listView.setSelection(0);
                }
            }
        });

        ((CloudplayContentActivity)activity).setOnSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
                // The count is set to the full list size, relying on adapter.selectAll having
                // marked every row.
                checkedCount = downloadInfos.size();
                adapter.notifyDataSetChanged();
                updateButtons();
            }
        });

        ((CloudplayContentActivity)activity).setOnCancelEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_bar);
        // The bar's size and position are read after the first layout pass, and the listener
        // removes itself so they are captured once.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bottomHeight = bottomLayout.getHeight();
                        bottomY = bottomLayout.getY();
                        bottomLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        selectLayout = (RelativeLayout) bottomLayout.findViewById(R.id.selected_layout);
        selectIcon = (ImageView) bottomLayout.findViewById(R.id.select_icon);
        // Starts disabled because no row is checked yet.
        selectIcon.setEnabled(false);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing checked, the tap shows a reminder instead of the confirm dialog.
                if (adapter.getCheckedStates().keySet().isEmpty()) {
                    CustomRemindDialog.showMessage(activity, R.string.no_check_info);
                } else {
                    // The dialog names only the first key the checked map yields, even when
                    // several rows are checked.
                    int onlyValue = (int) adapter.getCheckedStates().keySet().iterator().next();
                    final NewDownloadInfo checkdownloadInfo = (NewDownloadInfo) adapter
                            .getItem(onlyValue);
                    final StringBuilder stringBuilder = new StringBuilder();
                    CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
                            activity);
                    stringBuilder.append(getString(R.string.delete_warn));
                    stringBuilder.append("'");
                    String name = checkdownloadInfo.getName();
                    // Here the limit is 36 characters: longer names show their first 30, "..." and
                    // their last 6.
                    if (name.length() > 36) {
                        stringBuilder.append(name.substring(0, 30) + "...");
                        stringBuilder.append(name.substring(name.length() - 6));
                    } else {
                        stringBuilder.append(name);
                    }
                    stringBuilder.append("'");
                    stringBuilder
                            .append(getString(R.string.between));
                    stringBuilder
                            .append(getString(R.string.delete_local_task_warn));
                    builder.setMessage(stringBuilder.toString());
                    builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each checked key is an index into downloadInfos, and each entry is
                            // handled like a single delete: the file is removed for the local mp4
                            // type, then the task is deleted by id.
                            for (int result : adapter.getCheckedStates().keySet()) {
                                int i = result;
                                NewDownloadInfo checkdownloadInfo = downloadInfos
                                        .get(i);
                                String localPath = checkdownloadInfo.getLocalPath();
                                if ("video/mp4-local"
                                        .equals(checkdownloadInfo.getmMimeType())) {
                                    if (!TextUtils.isEmpty(localPath)) {
                                        File file = new File(localPath);
                                        boolean b = file.delete();
                                        CLog.debug(TAG, localPath + " delete " + b);
                                    }
                                }
                                DownloadHelperV3.getInstance().delete(checkdownloadInfo.getmId());
                            }
                            // Called once after all deletions; it reloads the list and resets the
                            // edit-mode state.
                            exitEditMode();
                        }

                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.showDialog();
                }
            }
        });

        progressBar = (ProgressBar) activity.findViewById(R.id.progress_view);
        sizeText = (TextView) activity.findViewById(R.id.file_size);
        // Fills the storage bar once at creation; afterwards only download failures refresh it.
        updateStorageInfo();
    }

}
