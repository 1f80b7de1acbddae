/*
 * Shows the downloads returned by DownloadManager.getActiveDownloads in a list, or an empty-state
 * panel when there are none, and lets the user select rows and delete them. onActivityCreated
 * builds the adapter and loads the list; onResume and refresh with tab 1 reload it. refreshList
 * replaces downloadInfos, which the adapter, the item-click handler and the delete dialog read
 * directly. editMode, set by enterEditMode and cleared by exitEditMode, switches the title and tab
 * bars, the list margin, the item-click handler and the row checkbox icons. The selection lives in
 * the adapter's checkedStates and is cleared by cancel, back and a confirmed delete.
 */
package com.ixraren.cloudplay.v3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.util.ArrayList;

/**
 * 下载完成
 * */
public class DownLoadFinishFragment extends BaseFragmentV4 implements BackPressedListener, IRefresh {
    private static final String TAG = DownLoadFinishFragment.class.getName();

    /**
     * Set in initViews; the adapter, the item-click handler and the delete dialog use it as their
     * context.
     */
    Activity activity;

    ListView listView;
    RelativeLayout editTitleLayout;
    LinearLayout tabBarLayout;
    TextView titleLabel;
    LinearLayout contentLayout;
    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyInfo;

    //adapter数据适配器
    DownLoadFinishFragment$DownLoadFileAdapter fileAdapter;
    //下载列表
    ArrayList<DownloadInfo> downloadInfos;
    /**
     * The adapter reads this to pick each row's checkbox icon.
     */
    boolean editMode = false;

    /**
     * Runs from onActivityCreated(); the adapter must exist before refreshList, because refreshList notifies it.
     */
    private void initViews() {
        setHasOptionsMenu(false);

        activity = getActivity();
        downloadInfos = new ArrayList<DownloadInfo>();
        fileAdapter = new DownLoadFinishFragment$DownLoadFileAdapter(this);
        listView.setAdapter(fileAdapter);

        emptyImage.setImageResource(R.drawable.icon_not_download);
        emptyInfo.setText(getString(R.string.download_list_empty));

        refreshList();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(itemClickListener);
    }


    /**
     * Kept in a field so exitEditMode can reattach the same handler that enterEditMode removes.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DownLoadFinishFragment$2(this);

    /**
     * 刷新列表
     */
    final void refreshList() {
        // The list object is replaced rather than refilled; a null or empty result shows the empty
        // panel instead of the content.
        downloadInfos = DownloadManager.getInstance(activity).getActiveDownloads();

        if (downloadInfos == null || downloadInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        fileAdapter.notifyDataSetChanged();
    }

    final void enterEditMode() {
        // The guard lets every extra check call this again cheaply: once in edit mode only the
        // count title and rows are refreshed.
        if (!editMode) {
            editMode = true;

            // show selection bar
            editTitleLayout.setVisibility(View.VISIBLE);
            tabBarLayout.setVisibility(View.VISIBLE);
            ((TransPortActivity) getActivity()).initActionBar();
            // leave room above the list for the selection bar
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // setMargins takes pixels, so the 20 is not scaled for screen density.
            params.setMargins(0, 20, 0, 0);

            listView.setLayoutParams(params);
            // Row taps stop playing files while selecting; the checkbox area still toggles
            // selection.
            listView.setOnItemClickListener(null);
        }

        // The checked count fills the status format string, e.g. 3 checked rows give the argument
        // 3.
        titleLabel.setText(String.format(getString(R.string.status), fileAdapter.getCheckedStates().size()));
        fileAdapter.notifyDataSetChanged();
    }

    final void exitEditMode() {
        // Guarded so cancel or back outside edit mode only redraws the rows.
        if (editMode) {
            editMode = false;

            // hide selection bar
            editTitleLayout.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.GONE);
            ((TransPortActivity) getActivity()).enableSwitching();
            // reset list margins
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.setMargins(0, 0, 0, 0);

            listView.setLayoutParams(params);
            // Restores tap-to-play.
            listView.setOnItemClickListener(itemClickListener);
        }

        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mylist;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void refresh(int tab, Object... params) {
        // Only tab 1 reloads the list; other values are ignored.
        switch (tab) {
            case 1:
                refreshList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshList();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initViews();
        bindListeners();
    }

    public void selectAll(View view) {
        // Marks every current position, e.g. 5 rows give keys 0 to 4, so the title shows the full
        // count.
        for (int i = 0; i < downloadInfos.size(); i++) {
            fileAdapter.getCheckedStates().put(i, true);
        }
        enterEditMode();
    }

    public void cancel(View view) {
        // Cleared before exitEditMode so the redrawn rows show no checks.
        fileAdapter.getCheckedStates().clear();
        exitEditMode();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the press was used to leave edit mode; false leaves it to the
        // caller.
        boolean handled = false;
        // reset edit mode radios on back button pressed
        if (editMode) {
            fileAdapter.getCheckedStates().clear();
            exitEditMode();
            handled = true;
        }
        return handled;
    }

    public void delete(View view) {
        // With nothing checked only a reminder is shown and no delete dialog is built.
        if (fileAdapter.getCheckedStates().size() == 0) {
            CustomRemindDialog.showMessage(activity, R.string.select_zero);
        } else {
            DownloadInfo downloadInfo = null;
            // HashMap order is unspecified, so the quoted name is that of any one checked row,
            // even when several are selected.
            for (Integer key : fileAdapter.getCheckedStates().keySet()) {
                downloadInfo = downloadInfos.get(key);
                break;
            }

            StringBuilder builder = new StringBuilder();
            CustomMessageDialog.Builder builder1 = new CustomMessageDialog.Builder(activity);
            builder.append(getString(R.string.msg_delete_collection_ask));
            builder.append("'");
            String name = downloadInfo.getName();
            // Long names become the first 30 characters, three dots and the last 6: a 40-character
            // name keeps characters 0 to 29 and 34 to 39, 39 characters in all.
            if (name.length() > 36) {
                builder.append(name.substring(0, 30)).append("...")
                        .append(name.substring(name.length() - 6));
            } else {
                builder.append(name);
            }
            builder.append("'");
            builder.append(getString(R.string.msg_delete_collection_ask_ext));
            builder.append(getString(R.string.msg_cannot_be_undone));
            builder1.setMessage(builder.toString());
            // Deletion runs only when the positive button fires; the negative button has no
            // listener.
            builder1.setPositiveButton(R.string.button_text_delete, new DownLoadFinishFragment$1(this));
            builder1.setNegativeButton(R.string.button_text_cancel, null);
            builder1.show();
        }
    }


}
