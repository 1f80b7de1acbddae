/*
 * Shows the download list held by DownloadManager and lets the user act on entries one at a time
 * or in a multi-select edit mode. After the activity is created, refreshData loads the list and
 * registers a DownLoadListener per download id. Those callbacks reload or patch downloadInfos and
 * redraw, and onDestroyView unregisters them. Tapping a row outside edit mode runs toggleDownload
 * on that entry. Checking any row's box enters edit mode, where the tab bar buttons run
 * stopDownload, startDownload or a confirmed delete over the checked entries. Selection is kept as
 * list positions, so it only has meaning against the downloadInfos list it was built from.
 */
package com.ixraren.cloudplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadHelper;
import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.datatransmission.download.iter.IDownloadListener;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements BackPressedListener so the host can pass the back key here, and onBackPressed uses it
 * to leave edit mode.
 */
public class DownLoadFragment extends BaseFragmentV4 implements BackPressedListener {

    /**
     * View fields are assigned by DownLoadFragment$$ViewInjector.inject and set back to null by
     * its reset.
     */
    ListView lvDownLoad;
    RelativeLayout rlEditTitle;
    LinearLayout llTabBar;
    TextView lblTitle;
    LinearLayout llContent;
    RelativeLayout rlEmpty;
    ImageView emptyImage;
    TextView emptyInfo;
    /**
     * Replaced as a whole by refreshData with the manager's list. Positions in this list are the
     * keys of the adapter's checkedItems.
     */
    ArrayList<DownloadInfo> downloadInfos;
    /**
     * Cached in initView and used as the context for DownloadManager lookups, dialogs, inflation
     * and resources.
     */
    Activity activity;
    DownLoadFileAdapter adapter;
    /**
     * True while the selection title and tab bar are shown. getView reads it to pick the checkbox
     * drawable, and enter/exit use it so each layout change runs once per transition.
     */
    boolean editMode = false;

    private static final String TAG = DownLoadFragment.class.getName();

    /**
     * Hooks read by BaseFragmentV4: a title resource of 0, the download layout, and no title bar.
     */
    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloadnew;
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Outside edit mode, a row tap toggles that entry's task and then reloads the whole list.
     * enterEditMode detaches this listener so taps made while selecting don't start or stop tasks.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DownloadInfo downloadInfo = downloadInfos.get(position);
            toggleDownload(downloadInfo);
            refreshData();
        }

    };


    /**
     * Creates an empty list and the adapter before attaching it, so getCount has a list to read
     * even before the first load. It then sets the empty-state artwork and loads real data.
     */
    private void initView() {
        setHasOptionsMenu(false);
        activity = getActivity();
        downloadInfos = new ArrayList<DownloadInfo>();
        adapter = new DownLoadFileAdapter();
        lvDownLoad.setAdapter(adapter);

        emptyImage.setImageResource(R.drawable.downloading_empty);
        emptyInfo.setText(getString(R.string.downloading_empty_info));
        refreshData();
    }

    private void setListeners() {
        lvDownLoad.setOnItemClickListener(itemClickListener);
    }

    /**
     * Reloads the list from DownloadManager and switches between the empty panel and the content.
     * When there are entries, it registers a fresh DownLoadListener for every id so that manager
     * callbacks reach this fragment. Most of those callbacks call back into this method.
     */
    final void refreshData() {
        downloadInfos = DownloadManager.getInstance(activity).getDownloads();
        if (downloadInfos == null || downloadInfos.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            for (DownloadInfo downloadInfo : downloadInfos) {
                DownloadManager.getInstance(activity).setListener(
                        downloadInfo.getmId(), new DownLoadListener());
            }
        }
        // Runs in both branches so the adapter always redraws from the list just loaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * Can be called repeatedly: the layout changes happen only on the first call, while the count
     * title and redraw run every time. This is how each checkbox change updates the selected
     * count.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;
            rlEditTitle.setVisibility(View.VISIBLE);
            llTabBar.setVisibility(View.VISIBLE);
            ((TransPortActivity) getActivity()).initActionBar();

            // UPDATE LISTVIEW LAYOUT AND LISTENER
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // While editing, the list gets a 20 px top margin (setMargins takes pixels), and
            // exitEditMode puts it back to 0.
            params.setMargins(0, 20, 0, 0);

            lvDownLoad.setLayoutParams(params);

            lvDownLoad.setOnItemClickListener(null);
        }

        // With three keys in checkedItems, the transport_selected_count format string receives 3.
        lblTitle.setText(String.format(getString(R.string.transport_selected_count),
                adapter.getCheckedItems().size()));

        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses enterEditMode. Callers clear checkedItems first so the redraw shows every box
     * unchecked.
     */
    final void exitEditMode() {
        if (editMode) {
            editMode = false;
            rlEditTitle.setVisibility(View.GONE);
            llTabBar.setVisibility(View.GONE);
            ((TransPortActivity) getActivity()).enableSwitching();

            // UPDATE LISTVIEW LAYOUT AND LISTENER
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, 0, 0, 0);

            lvDownLoad.setLayoutParams(params);
            // Row taps go back to toggling downloads once selection is over.
            lvDownLoad.setOnItemClickListener(itemClickListener);
        }
        // Redraws in either mode so the checkbox drawables and checked states follow the current
        // editMode and checkedItems.
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the host TransPortActivity to refresh its fragment at index 1 with no arguments. Only
     * onTaskFailed calls this.
     */
    final void switchTab() {
        ((TransPortActivity) getActivity()).refreshFragment(1, new Object[0]);
    }

    /**
     * Replaces only the first entry whose id matches with a fresh copy from the manager, then
     * redraws. If no entry matches, the list is unchanged but still redrawn.
     */
    private void updateDownloadInfo(int id) {
        DownloadInfo downloadInfo = DownloadManager.getInstance(activity)
                .getDownloadInfo(id);
        for (int i = 0; i < downloadInfos.size(); i ++) {
            if (downloadInfos.get(i).getmId() == id) {
                downloadInfos.set(i, downloadInfo);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by pauseSelected. Code 0 calls stopTask only when checkDownloadEnvironment passes, code
     * 1 calls updateTask(id, true), and any other code is ignored.
     */
    private void startDownload(DownloadInfo downloadInfo) {
        switch (downloadInfo.getmControl()) {
            case 0:
                if (DownloadHelper.checkDownloadEnvironment(activity, true)) {
                    DownloadManager.getInstance(activity).stopTask(
                            downloadInfo.getmId());
                }
                break;
            case 1:
                DownloadManager.getInstance(activity).updateTask(
                        downloadInfo.getmId(), true);
                break;

            default:
                break;
        }
    }

    /**
     * Used for single row taps. Codes 0, 2, 4 and 6 go to stopTask behind the environment check,
     * code 1 goes to updateTask(id, true), and any other code (shown with the
     * download_status_finish text) does nothing.
     */
    private void toggleDownload(DownloadInfo downloadInfo) {
        switch (downloadInfo.getmControl()) {
            case 0:
            case 2:
            case 4:
            case 6:
                // checkDownloadEnvironment is passed true and gates the call; when it returns
                // false, the manager is not called for this entry.
                if (DownloadHelper.checkDownloadEnvironment(activity, true)) {
                    DownloadManager.getInstance(activity).stopTask(
                            downloadInfo.getmId());
                }
                break;
            case 1:
                DownloadManager.getInstance(activity).updateTask(
                        downloadInfo.getmId(), true);
                break;

            default:
                break;
        }
    }

    /**
     * Same as toggleDownload but without code 1, so batch use from downloadSelected never reaches
     * updateTask.
     */
    private void stopDownload(DownloadInfo downloadInfo) {
        switch (downloadInfo.getmControl()) {
            case 0:
            case 2:
            case 4:
            case 6:
                if (DownloadHelper.checkDownloadEnvironment(activity, true)) {
                    DownloadManager.getInstance(activity).stopTask(
                            downloadInfo.getmId());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks positions 0 to size-1 as checked; with 4 downloads the keys are 0 to 3 and the title
     * then shows 4. Keys already present are overwritten, so a second call doesn't change the
     * count.
     */
    public void selectAll(View v) {
        for (int i = 0; i < downloadInfos.size(); i++) {
            adapter.getCheckedItems().put(i, true);
        }
        enterEditMode();
    }

    /**
     * Clears first so the redraw in exitEditMode shows all boxes unchecked.
     */
    public void cancelSelection(View v) {
        adapter.getCheckedItems().clear();
        exitEditMode();
    }

    /**
     * Consumes the key (returns true) only in edit mode, where it cancels the selection. Otherwise
     * it returns false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean consume = false;

        if (editMode) {
            adapter.getCheckedItems().clear();
            exitEditMode();
            return true;
        }
        return consume;
    }

    /**
     * With nothing checked, shows a reminder and stays in edit mode. Otherwise it runs
     * stopDownload on each checked position, clears the selection and leaves edit mode.
     */
    public void downloadSelected(View v) {
        if (adapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.transport_select_download);
        } else {
            for (Integer selectedItem : adapter.getCheckedItems().keySet()) {
                DownloadInfo downloadInfo = downloadInfos.get(selectedItem
                        .intValue());
                stopDownload(downloadInfo);
            }
            adapter.getCheckedItems().clear();
            exitEditMode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setListeners();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener for every id that refreshData set, so manager callbacks no
        // longer call refreshData on views that are gone. The null check covers a list that was
        // never loaded or was loaded as null.
        if (downloadInfos != null) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                DownloadManager.getInstance(activity).setListener(
                        downloadInfo.getmId(), null);
            }
        }
        super.onDestroyView();
    }

    /**
     * Same shape as downloadSelected, but runs startDownload on each checked position.
     */
    public void pauseSelected(View v) {
        if (adapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.transport_select_pause);
        } else {
            for (Integer selectedItem : adapter.getCheckedItems().keySet()) {
                DownloadInfo downloadInfo = downloadInfos.get(selectedItem
                        .intValue());
                startDownload(downloadInfo);
            }
            adapter.getCheckedItems().clear();
            exitEditMode();
        }

    }

    /**
     * The confirmation dialog names only one checked entry, but on confirm every checked entry is
     * processed.
     */
    public void deleteSelected(View v) {
        if (adapter.getCheckedItems().size() == 0) {
            CustomRemindDialog.showMessage(activity,
                    R.string.transport_select_delete);
        } else {
            DownloadInfo downloadInfo = null;
            // Takes the first key that HashMap iteration yields, which need not be the lowest or
            // the earliest-checked position.
            for (Integer selectedItem : adapter.getCheckedItems().keySet()) {
                downloadInfo = downloadInfos.get(selectedItem.intValue());
                break;
            }

            StringBuilder sb = new StringBuilder();
            CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
                    activity);
            sb.append(getString(R.string.confirm_delete_1)).append("'");
            String name = downloadInfo.getName();
            // Names over 36 characters become the first 30, then "...", then the last 6, for 39 in
            // all; a 50-character name keeps characters 0–29 and 44–49. A name of exactly 36 is
            // shown whole.
            if (name.length() > 36) {
                sb.append(name.substring(0, 30)).append("...")
                        .append(name.substring(name.length() - 6));
            } else {
                sb.append(name);
            }
            // The message reads confirm_delete_1, the quoted name, confirm_delete_3, then
            // confirm_delete_2.
            builder.setMessage(sb.append("'").append(getString(R.string.confirm_delete_3))
                    .append(getString(R.string.confirm_delete_2)).toString());
            builder.setPositiveButton(R.string.confirm_delete,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each listener is detached before startTask(id, true) is called for
                            // that id, so no further callback for it reaches this fragment.
                            // Afterwards the selection is cleared and the list is reloaded from
                            // the manager.
                            for (Integer selectedItem : adapter.getCheckedItems()
                                    .keySet()) {
                                DownloadManager.getInstance(activity)
                                        .setListener(
                                                downloadInfos.get(selectedItem).getmId(), null);
                                DownloadManager.getInstance(activity)
                                        .startTask(
                                                downloadInfos.get(selectedItem).getmId(), true);
                            }
                            adapter.getCheckedItems().clear();
                            exitEditMode();
                            refreshData();
                        }
                    });
            // No click handler is given for cancel, so the selection and edit mode stay as they
            // were.
            builder.setNegativeButton(R.string.str_cancel, null);
            builder.show();
        }
    }

    /**
     * Per-download callback registered by refreshData. A progress event patches one entry,
     * cancellation is ignored, every other event reloads the list, and a failure also calls
     * switchTab.
     */
    class DownLoadListener implements IDownloadListener {

        @Override
        public void onTaskStarted(int id) {
            refreshData();
        }

        @Override
        public void onProgress(int id, float totalBytes, float currentBytes) {
            // Patches just this entry rather than reloading the whole list and re-registering
            // every listener on each progress event.
            updateDownloadInfo(id);
        }

        @Override
        public void onTaskCancelled(int id) {
        }

        @Override
        public void onTaskPaused(int id) {
            refreshData();
        }

        @Override
        public void onTaskCompleted(int id) {
            refreshData();
        }

        @Override
        public void onTaskFailed(int id) {
            // Reloads first so this list reflects the failure before the host refreshes fragment
            // index 1.
            refreshData();
            switchTab();
        }

        @Override
        public void onStateChanged(int id, int state) {
            refreshData();
        }

    }

    /**
     * Renders the rows of downloadInfos and owns the selection. getCount and getItem read the
     * fragment's current list directly, so they follow each replacement made by refreshData.
     */
    class DownLoadFileAdapter extends BaseAdapter {
        /**
         * Maps a row position to true. Only presence matters, since unchecking removes the key;
         * the fragment reads its size for counts and its keys for batch actions.
         */
        HashMap<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();

        /**
         * Thumbnails are downsampled by powers of two, cached in memory and on disk, and show the
         * default file thumbnail while loading or on failure.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.file_thumbnail_default)
                .showImageOnFail(R.drawable.file_thumbnail_default).build();

        public HashMap<Integer, Boolean> getCheckedItems() {
            return checkedItems;
        }

        @Override
        public int getCount() {
            return downloadInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadInfos.get(position);
        }

        /**
         * Returns the position, which matches the position keys used in checkedItems.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Codes 0, 2/6 and 4 get their own icons. Code 1 and any unlisted code fall back to
         * controlbar_btn_downloading.
         */
        private int getStatusIconRes(int control) {
            int result = R.drawable.controlbar_btn_downloading;
            switch (control) {
                case 0:
                    result = R.drawable.tableviewcell_btn_wait;
                    break;
                case 2:
                case 6:
                    result = R.drawable.tableviewcell_btn_pause;
                    break;
                case 4:
                    result = R.drawable.tableviewcell_btn_wrong;
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * The download_status_finish default covers every code not listed, for example 3 or 5.
         */
        private int getControlTextRes(int control) {
            int result = R.string.download_status_finish;
            switch (control) {
                case 0:
                    result = R.string.download_status_wait;
                    break;
                case 1:
                    result = R.string.download_status_downloading;
                    break;
                case 2:
                case 6:
                    result = R.string.download_status_pause;
                    break;
                case 4:
                    result = R.string.download_status_error;
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * Only code 4 is drawn red; every other code uses the gray color.
         */
        private int getControlColorRes(int control) {
            int result = R.color.color_task_un_completed_gray;
            switch (control) {
                case 4:
                    result = R.color.red;
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadInfo downloadInfo = downloadInfos.get(position);
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_download_file, parent, false);
                ((ViewGroup) convertView)
                        .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                holder = new ViewHolder(convertView);

                // Attached once per inflated row because the holder's checkbox never changes. A
                // click toggles it, which fires whichever check listener the row has at that
                // moment.
                holder.rlCheckBox.setOnClickListener(new RlCheckBoxOnclickListener(
                        holder.cbxSelected));

                convertView.setTag(holder);

            }
            // set on every call, so that a recycled row reports the position it shows now
            OnCheckedChangeListener ll = new CheckBoxOnCheckChangedListener(
                    position);
            // The listener is replaced before setChecked below. Any callback triggered while
            // restoring the state therefore uses this position and only writes back a state that
            // checkedItems already has.
            holder.cbxSelected.setOnCheckedChangeListener(ll);
            holder.downloadFileName.setText(downloadInfo.getName());
            // Reset to the default icon first so a recycled row doesn't keep another entry's
            // thumbnail when this one has no URL.
            holder.downloadFileImage.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.download_ico));
            holder.downloadingStatusImage
                    .setImageResource(getStatusIconRes(downloadInfo.getmControl()));
            if (editMode) {
                holder.cbxSelected
                        .setButtonDrawable(R.drawable.select_transport_checkbox_edit);
            } else {
                holder.cbxSelected
                        .setButtonDrawable(R.drawable.select_transport_checkbox);
            }

            if (checkedItems.containsKey(position)) {
                holder.cbxSelected.setChecked(true);
            } else {
                holder.cbxSelected.setChecked(false);
            }
            if (downloadInfo != null) {
                // Gives a truncated integer percent: 2,500,000 of 10,000,000 bytes gives 25. With
                // a total of 0 or less it stays 0 instead of dividing by zero.
                int process = 0;
                if (downloadInfo.getmTotalBytes() > 0) {
                    process = (int) (downloadInfo.getmCurrentBytes() * 100 / downloadInfo
                            .getmTotalBytes());
                }
                holder.downloadProgressBar.setProgress(process);
                holder.downloadProgress.setText(Formatter.formatFileSize(activity,
                        downloadInfo.getmCurrentBytes())
                        + "/"
                        + Formatter.formatFileSize(activity, downloadInfo.getmTotalBytes()));
                holder.downloadControl.setText(getControlTextRes(downloadInfo
                        .getmControl()));
                holder.downloadControl.setTextColor(activity.getResources()
                        .getColor(getControlColorRes(downloadInfo.getmControl())));
                String url = downloadInfo.getVideoSolturl();
                // Without a URL, the default icon set above stays. With one, ImageLoader loads it
                // into the same view using imageOptions.
                if (url != null) {
                    ImageLoader.getInstance().displayImage(url,
                            holder.downloadFileImage, imageOptions);
                }
            }
            return convertView;
        }

        /**
         * Holds the row's views after ButterKnife injection. It is stored as the row's tag so
         * recycled rows skip the lookups.
         */
        class ViewHolder {

            ImageView downloadFileImage;
            ImageView downloadingStatusImage;
            CheckBox cbxSelected;
            TextView downloadFileName;
            TextView downloadControl;
            TextView downloadProgress;
            ProgressBar downloadProgressBar;
            RelativeLayout rlText;
            RelativeLayout rlCheckBox;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }

        }

        /**
         * Bound to the position of the latest getView call for its row. Checking adds the key, and
         * unchecking removes it. While any key remains, enterEditMode runs, which enters edit mode
         * or just refreshes the count. When the last box is unchecked, edit mode is left as it is.
         */
        class CheckBoxOnCheckChangedListener implements
                OnCheckedChangeListener {

            private int position;

            CheckBoxOnCheckChangedListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkedItems.put(position, true);
                } else {
                    checkedItems.remove(position);
                }

                if (checkedItems.size() > 0) {
                    enterEditMode();
                }
            }

        }

        /**
         * Lets a click on the layout around the checkbox toggle that checkbox, which in turn fires
         * its check listener.
         */
        class RlCheckBoxOnclickListener implements View.OnClickListener {
            private CheckBox checkBox;

            RlCheckBoxOnclickListener(CheckBox checkBox) {
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }

        }
    }

}
