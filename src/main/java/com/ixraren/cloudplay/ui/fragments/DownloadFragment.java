/*
 * Shows the download task list with per-row progress and a storage usage bar. An edit mode lets
 * rows be checked and then started, paused or deleted in bulk from an animated bottom bar.
 * refreshList reloads all tasks from DownloadManagerV3 and registers a DownloadStateListener on
 * each, so task events call back into refreshList or updateProgress. The listener classes in this
 * package read and write its package-private fields (adapter, downloadInfos, selectedCount,
 * bottomLayout, bottomY, bottomHeight, pendingPosition) as shared state. onActivityCreated sets
 * activity, the list and the bottom-bar views that most other methods use directly, so it must run
 * first.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.DownloadFileListAdapter;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.zalnera.newdownload.util.ExtSdcardManager;

import java.util.ArrayList;

/**
 * 下载历史
 */
public class DownloadFragment extends Fragment implements CloudplayContentActivity.BackListener, ComputeSwipeOffset {

    private TextView titleView;
    /**
     * Host activity cached in onActivityCreated; DownloadManagerV3, dialogs and view lookups are
     * obtained through it.
     */
    Activity activity;
    SwipeListView listView;
    /**
     * Created on the first refreshList and reused afterwards. Its checked-states map is keyed by
     * list position with the header count removed.
     */
    DownloadFileListAdapter adapter;

    /**
     * Latest snapshot from getAllTasks, which may be null. Its indexes match adapter positions and
     * the keys of the checked map.
     */
    ArrayList<NewDownloadInfo> downloadInfos;
    private RelativeLayout emptyLayout;

    private LinearLayout footerView;
    /**
     * Number of checked rows, kept in step by ItemClickListener and SelectAllClickListener and
     * reset to 0 by refreshList and on entering edit mode. updateButtons enables the bar buttons
     * only when it is nonzero.
     */
    int selectedCount;

    private ProgressBar storageBar;
    private TextView storageText;

    LinearLayout bottomLayout;
    private RelativeLayout startLayout;
    private ImageView startIcon;
    private RelativeLayout pauseLayout;
    private ImageView pauseIcon;
    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;
    /**
     * bottomHeight and bottomY are measured by LayoutListener after the first layout. The
     * animators slide the bar between bottomY + bottomHeight (below its resting place) and
     * bottomY.
     */
    float bottomHeight;
    float bottomY;
    /**
     * Both animators are built on first use and then reused, so their start and end positions stay
     * fixed from the first call.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Row index from the last delete message handled by DownloadMessageHandler.
     */
    int pendingPosition;

    /**
     * Given to the adapter in refreshList. DownloadMessageHandler treats what 1 with a row index
     * in arg1 as a request to confirm deleting that row.
     */
    private Handler handler = new DownloadMessageHandler(this);

    private DownloadSwipeListener swipeListener = new DownloadSwipeListener(this);

    /**
     * Slides the bottom bar up from one bar height below its resting place over 1000 ms, together
     * with the activity's edit-mode title animation. The view is made visible here because
     * hideBottomBar leaves it GONE.
     */
    final void showBottomBar() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(bottomLayout, "y", bottomY + bottomHeight,
                    bottomY);
            showAnimator.setDuration(1000);
            showAnimator.addListener(new ShowAnimatorListener(this));
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(((CloudplayContentActivity) activity).getEditModeEnterAnimator(), showAnimator);
        set.start();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws only the on-screen row of task id instead of rebuilding the list. Byte counts and
     * state come from DownloadManagerV3; the percentage comes from the callback.
     */
    final void updateProgress(int id, float speed, float percent) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        NewDownloadInfo di = DownloadManagerV3.getInstance(activity).getTask(id);
        // Linear search over adapter items by task id; the method returns at the first match.
        for (int i = 0; i < adapter.getCount(); i++) {
            NewDownloadInfo current = (NewDownloadInfo) adapter.getItem(i);
            if (current.getmId() != id) {
                continue;
            }
            // 列表只持有可见行的子视图
            View itemView = listView.getChildAt(i + listView.getHeaderViewsCount()
                    - listView.getFirstVisiblePosition());
            // The child index turns the adapter index into an on-screen slot. E.g. item 12 with 1
            // header and first visible position 10 is child 12 + 1 - 10 = 3. An off-screen row
            // gives null, and nothing is updated.
            if (itemView == null) {
                return;
            }
            ImageView tag;
            TextView status;
            TextView size;
            ProgressBar bar;
            // Edit-mode rows use a different layout with their own view ids, so the ids are chosen
            // by the adapter's current mode.
            if (adapter.isSelectMode()) {
                tag = (ImageView) itemView.findViewById(R.id.download_edit_file_flag);
                status = (TextView) itemView.findViewById(R.id.download_edit_file_status);
                size = (TextView) itemView.findViewById(R.id.download_edit_file_size);
                bar = (ProgressBar) itemView.findViewById(R.id.download_edit_file_progressbar);
            } else {
                tag = (ImageView) itemView.findViewById(R.id.file_flag);
                status = (TextView) itemView.findViewById(R.id.file_status);
                size = (TextView) itemView.findViewById(R.id.file_size);
                bar = (ProgressBar) itemView.findViewById(R.id.file_progressbar);
            }
            if (bar == null || size == null || status == null || tag == null) {
                return;
            }
            // percent is multiplied by 100 and truncated, e.g. 0.375 becomes 37.
            bar.setProgress((int) (percent * 100));
            size.setText(Formatter.formatFileSize(activity, di.getmCurrentBytes()) + "/"
                    + Formatter.formatFileSize(activity, di.getmTotalBytes()));
            status.setText(DownloadFileListAdapter.getStatusText(di.getmControl()));
            status.setTextColor(DownloadFileListAdapter.getStatusColor(di.getmControl()));
            tag.setImageResource(DownloadFileListAdapter.getStatusIcon(di.getmControl()));
            return;
        }

    }

    // 按当前状态开始或暂停任务
    void toggleTask(NewDownloadInfo downloadInfo) {
        // Controls 0, 2, 4 and 6 resume the task, but only if DownloadHelperV3.check passes for
        // the activity. Control 1 pauses it, and any other value is ignored.
        switch (downloadInfo.getmControl()) {
            case 0:
            case 2:
            case 4:
            case 6:
                if (DownloadHelperV3.getInstance().check(activity, true)) {
                    DownloadManagerV3.getInstance(activity).resumeTask(downloadInfo.getmId());
                }
                break;
            case 1:
                DownloadManagerV3.getInstance(activity).pauseTask(downloadInfo.getmId(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Called before refreshList in onActivityCreated, so the footer is added before setAdapter,
     * which older ListView versions require. Row clicks go to ItemClickListener.
     */
    private void initListView() {
        listView = (SwipeListView) activity.findViewById(R.id.download_file_list);
        listView.setSwipeOpenOnLongPress(false);
        footerView = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.item_footer_download_list, null);
        listView.addFooterView(footerView);
        listView.setSwipeListViewListener(swipeListener);
        emptyLayout = (RelativeLayout) activity.findViewById(R.id.empty_list_layout);
        ((ImageView) activity.findViewById(R.id.iv_empty)).setImageResource(R.drawable.img_none);
        ((TextView) activity.findViewById(R.id.tv_empty)).setText(getString(R.string.empty_text7));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Switches all three bottom-bar buttons together, both the layout's clickability and the
     * icon's enabled look, based only on whether selectedCount is zero.
     */
    final void updateButtons() {
        if (selectedCount == 0) {
            startLayout.setClickable(false);
            startIcon.setEnabled(false);
            pauseLayout.setClickable(false);
            pauseIcon.setEnabled(false);
            deleteLayout.setClickable(false);
            deleteIcon.setEnabled(false);
        } else {
            startLayout.setClickable(true);
            startIcon.setEnabled(true);
            pauseLayout.setClickable(true);
            pauseIcon.setEnabled(true);
            deleteLayout.setClickable(true);
            deleteIcon.setEnabled(true);
        }
    }

    /**
     * Reverses EditClickListener: it hides the bar, turns off select mode, clears checks, restores
     * the normal title and reloads the list. refreshList also resets selectedCount to 0.
     */
    final void exitEditMode() {
        hideBottomBar();
        adapter.setSelectMode(false);
        adapter.getCheckedStates().clear();
        updateButtons();
        adapter.notifyDataSetChanged();
        ((CloudplayContentActivity) getActivity()).showNormalTitle(true);
        refreshList();
    }

    /**
     * Slides the bar down by its own height in 100 ms alongside the activity's exit animation.
     * HideAnimatorListener sets it GONE only when the whole set ends.
     */
    private void hideBottomBar() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "y", bottomY, bottomY + bottomHeight);
            hideAnimator.setDuration(100);
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(((CloudplayContentActivity) activity).getEditModeExitAnimator(), hideAnimator);
        set.addListener(new HideAnimatorListener(this));
        set.start();
    }

    /**
     * Reloads all tasks, shows the empty view when there are none, attaches a listener to every
     * task and pushes the list into the adapter.
     */
    final void refreshList() {
        downloadInfos = DownloadManagerV3.getInstance(activity).getAllTasks();
        if (downloadInfos == null || downloadInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // A new DownloadStateListener is registered for every task on each refresh, so tasks added
        // since the last refresh also report back to this fragment.
        if (downloadInfos != null) {
            for (NewDownloadInfo downloadInfo : downloadInfos) {
                DownloadManagerV3.getInstance(activity).setDownloadListener(downloadInfo.getmId(), new DownloadStateListener(this));
            }
        }
        // The first call creates the adapter with the handler and with this fragment as the
        // swipe-offset source; later calls only swap its items.
        if (adapter == null) {
            adapter = new DownloadFileListAdapter(activity, downloadInfos, handler);
            adapter.setSwipeOffset(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(downloadInfos);
            adapter.notifyDataSetChanged();
        }
        // selectedCount is reset here, but the adapter's checked map is left as is; exitEditMode
        // clears that map separately.
        selectedCount = 0;
    }

    /**
     * Sums the total and free space of DownloadHelperV3.DEFAULT_DIRECTORY and of the app's
     * external dir, when that dir is present and available. It then shows used space as a bar
     * percentage and as formatted sizes.
     */
    final void updateStorageInfo() {
        // getString and the views need an attached fragment, and onFailure can call this method at
        // any time.
        if (!isAdded()) {
            return;
        }
        final String path = ExtSdcardManager.getExtAppExtDir(activity);
        final String defaultDir = DownloadHelperV3.DEFAULT_DIRECTORY;
        long extTotal = 0;
        long extAvailable = 0;
        long defaultTotal = 0;
        long defaultAvailable = 0;

        // If the external dir is missing or unavailable, extTotal and extAvailable stay 0 and only
        // defaultDir counts.
        if (path != null && DownloadHelperV3.getInstance().isDirectoryAvailable(path)) {
            extTotal = DownloadHelperV3.getTotalSize(activity, path);
            extAvailable = DownloadHelperV3.getAvailableSize(activity, path);
        }
        defaultTotal = DownloadHelperV3.getTotalSize(activity, defaultDir);
        defaultAvailable = DownloadHelperV3.getAvailableSize(activity, defaultDir);
        long total = extTotal + defaultTotal;
        long available = extAvailable + defaultAvailable;
        long used = total - available;

        storageBar.setMax(100);
        // used * 100 / total is computed in long arithmetic, e.g. 30 GB used of 64 GB gives 3000 /
        // 64 = 46.
        storageBar.setProgress((int) (used * 100 / total));
        storageText.setText(String.format(getString(R.string.text28),
                Formatter.formatFileSize(activity, used), Formatter.formatFileSize(activity, available)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloadlist, container, false);
    }

    /**
     * Wires the fragment into CloudplayContentActivity's title bar and bottom bar. The order
     * matters: initListView must precede refreshList, and updateStorageInfo needs storageBar and
     * storageText, which are looked up just before it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        titleView = (TextView) activity.findViewById(R.id.title_textview);
        titleView.setText(R.string.download_list);
        // 编辑按钮监听
        ((CloudplayContentActivity) activity).setOnEditClickListener(new EditClickListener(this));
        // 初始化列表
        initListView();
        // 置顶监听
        ((CloudplayContentActivity) activity).setOnTitleClickListener(new ScrollTopClickListener(this));
        // 刷新列表
        refreshList();
        // 全选按键事件监听
        ((CloudplayContentActivity) activity).setOnSelectAllClickListener(new SelectAllClickListener(this));
        // 取消按键事件监听
        ((CloudplayContentActivity) activity).setOnCancelEditClickListener(new CancelClickListener(this));

        // The layout listener records the bar's height and Y after the first layout pass; the show
        // and hide animators need both values.
        bottomLayout = (LinearLayout) activity.findViewById(R.id.edit_download_item_bottom_layout);
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        startLayout = (RelativeLayout) bottomLayout.findViewById(R.id.start_download_layout);
        startIcon = (ImageView) bottomLayout.findViewById(R.id.start_download_icon);
        startIcon.setEnabled(false);
        startLayout.setOnClickListener(new StartClickListener(this));
        pauseLayout = (RelativeLayout) bottomLayout.findViewById(R.id.pause_download_layout);
        pauseIcon = (ImageView) bottomLayout.findViewById(R.id.pause_download_icon);
        pauseIcon.setEnabled(false);
        pauseLayout.setOnClickListener(new PauseClickListener(this));
        deleteLayout = (RelativeLayout) bottomLayout.findViewById(R.id.delete_download_layout);
        deleteIcon = (ImageView) bottomLayout.findViewById(R.id.delete_download_icon);
        deleteIcon.setEnabled(false);
        deleteLayout.setOnClickListener(new DeleteClickListener(this));
        storageBar = (ProgressBar) activity.findViewById(R.id.storage_info_progressbar);
        storageText = (TextView) activity.findViewById(R.id.storage_info_text);
        updateStorageInfo();
    }

    /**
     * This fragment is passed to the adapter through setSwipeOffset; the offset it receives is
     * forwarded to the swipe list as its left offset.
     */
    @Override
    public void computeOffset(int offset) {
        listView.setOffsetLeft(offset);
    }

    /**
     * Consumes the back press only to leave edit mode; returning false lets the activity handle it
     * as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter != null && adapter.isSelectMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }
}
