/*
 * Abstract fragment showing a pull-to-refresh swipe list of history records that are fetched
 * through a loader. onActivityCreated installs the subclass adapter and starts loader 0, and a
 * pull down restarts that loader. Each result reaches bindData, which refills and sorts the
 * adapter and wires the swipe and long-press listeners. A row tap plays the record. The share and
 * delete slide buttons and the long-press popup menu lead to sharing or to onItemSelected.
 * Subclasses supply the loader, the adapter, the empty image, the menu entries and the handling in
 * onItemSelected.
 */
package com.ixraren.cloudplay.ui.base;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.ui.more.ComputeSwipeOffset;
import com.ixraren.cloudplay.utils.ImageUtils;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.widget.CloudPopupMenu;
import com.ixraren.cloudplay.widget.CloudPopupMenu$OnMenuClickedListener;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.share.ShareDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RecordListFragment<T extends CpHistoryBean> extends
        BasePullToRefreshSwipeListFragment
        implements LoaderManager.LoaderCallbacks<List<T>>, ComputeSwipeOffset {

    /**
     * Created on the first showPopupMenu and reused after that, so getMenuItems is read only once.
     */
    protected CloudPopupMenu popupMenu = null;

    /**
     * The record whose row was long-pressed; the popup menu acts on it.
     */
    private CpHistoryBean menuRecord = null;

    /**
     * One row per record: thumbnail, name, the item text (the record's time unless a list shows
     * something else) and the share and delete slide buttons, which carry their record as the
     * view tag for operationListener.
     */
    public class RecordAdapter<E extends CpHistoryBean> extends ArrayAdapter<E> {
        /**
         * Gives RecordAdapterLayoutListener a way to reach computeOffset.
         */
        final RecordListFragment<T> fragment = RecordListFragment.this;
        /**
         * Set per adapter instance, so a new adapter from createAdapter measures the offset again.
         */
        private boolean offsetListened = false;

        public RecordAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordAdapterViewHolder holder;
            // A new row gets its holder stored as the tag, and a recycled row reads that holder
            // back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_file_list_item, parent, false);
                holder = new RecordAdapterViewHolder(this, convertView);
                convertView.setTag(holder);
                // The swipe offset is measured once, on the first row laid out.
                if (!offsetListened) {
                    offsetListened = true;
                    View back = convertView.findViewById(R.id.back);
                    View front = convertView.findViewById(R.id.front);
                    RecordAdapterLayoutListener listener = new RecordAdapterLayoutListener(this, back, front);
                    back.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    front.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            } else {
                holder = (RecordAdapterViewHolder) convertView.getTag();
            }
            ((SwipeListView) parent).recycle(convertView, position);
            E item = getItem(position);
            holder.fileName.setText(item.getName());
            holder.lastUpdateLabel.setText(getItemText(item));
            // The placeholder is set on every bind so a recycled row never keeps the previous
            // record's thumbnail. Directories always keep the folder icon, and files switch to the
            // image URL only when ImageUtils returns one.
            holder.thumbnail.setImageResource(item.isDir() ? R.drawable.ic_folder : R.drawable.ic_file_status_default);
            String imageUrl = item.isDir() ? null : ImageUtils.getImageUrl(getContext(), item.getMd5(), item.getDefaultImage());
            if (imageUrl != null) {
                holder.thumbnail.setImageURI(imageUrl);
            }
            // operationListener reads the record from these tags, not from the row position.
            holder.shareView.setTag(item);
            holder.deleteView.setTag(item);
            holder.shareView.setOnClickListener(operationListener);
            holder.deleteView.setOnClickListener(operationListener);
            return convertView;
        }

        /**
         * Subclasses override this to show something other than the time.
         */
        public String getItemText(E item) {
            return formatTime(item);
        }

        /**
         * The record's time, or null when it cannot be formatted.
         */
        public String formatTime(E item) {
            try {
                return TimeFormatterUtils.formatRelativeTime(item.getCreateTime());
            } catch (ParseException e) {
                // Null makes the label show empty text.
                return null;
            }
        }
    }

    /**
     * Hides the list behind the progress view while a request on a record runs.
     */
    public void setProgressVisible(boolean visible) {
        // Passing true hides the list and shows progress, and passing false shows the list again.
        setContentShownNoAnimation(!visible);
    }

    /**
     * Serves both as the swipe list listener set in bindData and as the click listener of each
     * row's share and delete buttons. Row taps arrive as onItemOperation with a position, and
     * button clicks go through onClick to onSlideAction.
     */
    BasePullToRefreshSwipeListFragment.OnListViewOperationListener<CpHistoryBean> operationListener = new OnListViewOperationListener<CpHistoryBean>() {
        @Override
        public void onItemOperation(View view, int position) {
            playItem(position);
        }

        ;

        public void onSlideAction(View view, CpHistoryBean bean) {
            // The record is taken from the view tag and is dispatched by the button's id. Views
            // with any other id, or with no record tag, are ignored.
            if (view.getTag() instanceof CpHistoryBean) {
                CpHistoryBean tag = (CpHistoryBean) view.getTag();
                switch (view.getId()) {
                    case R.id.slide_share:
                        shareItem(tag);
                        break;
                    case R.id.slide_delete:
                        onItemSelected(tag);
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.slide_share:
                case R.id.slide_delete:
                    onSlideAction(v, (CpHistoryBean) v.getTag());
                    break;
            }

        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The record is kept here because the menu callback receives only the index of the
            // menu entry.
            menuRecord = (CpHistoryBean) parent.getItemAtPosition(position);
            showPopupMenu(view);
            // Returning true consumes the long press.
            return true;
        }
    };


    private void shareItem(CpHistoryBean bean) {
        // A deleted recent video only gets a warning toast, and its opened row stays open. Any
        // other record opens sharing, and then all opened rows are closed.
        if ((bean instanceof CpRecentVideoBean)
                && ((CpRecentVideoBean) bean).isDeleted()) {
            CloudToast.showTextWithIconToast(getActivity(), "视频已被删除", R.drawable.ic_toast_warn);
            return;
        }
        showShareDialog(bean);
        SwipeListView realListView = getListView().getRefreshableView();
        realListView.closeOpenedItems();
    }

    private void showShareDialog(final CpHistoryBean bean) {
        if ((bean instanceof CpRecentVideoBean)
                && ((CpRecentVideoBean) bean).isDeleted()) {
            CloudToast.showTextWithIconToast(getActivity(), "视频已被删除", R.drawable.ic_toast_warn);
            return;
        }
        final ShareDialog dialog = ShareUtil.createShareDialog(getActivity());
        // On share, the record is wrapped as a one-element CpFileBean list for ShareUtil, and the
        // dialog is dismissed afterwards.
        dialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(int type) {
                List<CpFileBean> files = new ArrayList<>();
                files.add(toFileBean(bean));
                ShareUtil.shareByType(type, getActivity(), files);
                dialog.dismiss();
            }
            @Override
            public void onDismissed() {

            }
        });
    }


    private CloudPopupMenu$OnMenuClickedListener menuClickListener = new CloudPopupMenu$OnMenuClickedListener() {
        @Override
        public void onMenuClicked(CloudPopupMenu menu, int position) {
            // The menu is dismissed after every entry, whatever the entry does.
            onMenuItemClicked(menu, position);
            menu.dismiss();
        }
    };

    public void bindData(Loader<List<T>> loader, List<T> data) {
        // Stops the pull-to-refresh indicator when this load came from a pull down.
        if (getListView().isRefreshing()) {
            getListView().onRefreshComplete();
        }
        ((ArrayAdapter) getAdapter()).clear();
        if (data != null) {
            // Sorts the loader's list in place before the adapter copies it.
            Collections.sort(data, TimeFormatterUtils.historyComparator);
            ((ArrayAdapter) getAdapter()).addAll(data);
        }
        // The content is animated in only when the fragment is resumed.
        if (isResumed()) {
            setContentShownAnimated(true);
        } else {
            setContentShownNoAnimation(true);
        }
        // A long press opens the popup instead of opening the swipe. These listeners are set again
        // on every load.
        getListView().getRefreshableView().setSwipeOpenOnLongPress(false);
        getListView().getRefreshableView().setSwipeListViewListener(operationListener);
        getListView().getRefreshableView().setLongClickable(true);
        getListView().getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
    }


    public void showPopupMenu(View v) {
        if (null == popupMenu) {
            popupMenu = new CloudPopupMenu(getActivity());
            popupMenu.setOnMenuClickedListener(menuClickListener);
            popupMenu.addItems(getMenuItems());
        }
        // The popup is shown with Gravity.BOTTOM and no offset, using the long-pressed row as the
        // anchor view.
        popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    public void onItemSelected(CpHistoryBean item) {
    }

    ;

    /**
     * The position is the menu entry's index: 0 selects the long-pressed record, the same path as
     * slide delete, 1 shares it, and 2 only dismisses.
     */
    public void onMenuItemClicked(CloudPopupMenu menu, int position) {
        switch (position) {
            case 0:
                onItemSelected(menuRecord);
                break;
            case 1:
                showShareDialog(menuRecord);
                break;
            case 2:
                menu.dismiss();
                break;
            default:
                break;
        }
    }


    protected abstract int getListLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader uses id 0, the same id that the refresh listener restarts.
        getLoaderManager().initLoader(0, null, this);
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setAdapter(createAdapter());
        // Progress shows in place of the list until bindData reveals it.
        setContentShownAnimated(false);
        getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // 下拉刷新操作
                setContentShownAnimated(false);
                getLoaderManager().restartLoader(0, null, RecordListFragment.this);
            }
        });
        // The subclass's getListLayoutId value is used as the empty-view image resource.
        setEmptyImageResource(getListLayoutId());
        setEmptyText(ensureList());
    }

    public CharSequence ensureList() {
        return getString(R.string.str_empty_list);
    }

    public abstract AsyncLoader<List<T>> newLoader();

    public abstract RecordAdapter<T> createAdapter();

    public String[] getMenuItems() {
        // No entries by default, so subclasses that want the long-press menu override this.
        return new String[0];
    }

    public boolean dismissMenu() {
        // Returns true only when a menu that was showing has been dismissed.
        if (isMenuShowing()) {
            popupMenu.dismiss();
            return true;
        }
        return false;
    }

    public boolean isMenuShowing() {
        return popupMenu != null && popupMenu.isShowing();
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return newLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        bindData(loader, data);
    }

    /**
     * Copies each shared field by hand, and the record's type becomes the file type. Fields that
     * are not listed stay at their CpFileBean defaults.
     */
    public CpFileBean toFileBean(CpHistoryBean historyBean) {
        CpFileBean fileBean = new CpFileBean();
        fileBean.setName(historyBean.getName());
        fileBean.setMetaId(historyBean.getMetaId());
        fileBean.setPid(historyBean.getPid());
        fileBean.setStar(historyBean.isStar());
        fileBean.setChannelId(historyBean.getChannelId());
        fileBean.setDefaultImage(historyBean.getDefaultImage());
        fileBean.setDefaultImages(historyBean.getDefaultImages());
        fileBean.setDir(historyBean.isDir());
        fileBean.setFeaturePp(historyBean.getFeaturePp());
        fileBean.setFileId(historyBean.getFileId());
        fileBean.setFileType(historyBean.getType());
        fileBean.setLocalPath(historyBean.getLocalPath());
        fileBean.setLocalImagePath(historyBean.getLocalImagePath());
        fileBean.setMd5(historyBean.getMd5());
        fileBean.setSize(historyBean.getSize());
        fileBean.setPlayStr(historyBean.getPlayStr());
        return fileBean;
    }

    @Override
    public void computeOffset(int offset) {
        // Receives the width difference measured by RecordAdapterLayoutListener.
        getListView().getRefreshableView().setOffsetLeft(offset);
    }

    public void playItem(int position) {
        // Null records and directories are ignored. A record whose meta id ReportManager has
        // marked as reported shows a toast and does not play.
        CpHistoryBean historyBean = (CpHistoryBean) getAdapter().getItem(position);
        if (null != historyBean){
            if (!historyBean.isDir()){
                if(ReportManager.getInstance().isMetaReported(historyBean.getMetaId())){
                    Toast.makeText(CloudplayApplication.instance,"该视频正在审核中，暂时无法播放...",Toast.LENGTH_LONG).show();
                }else{
                    PlayTaskCompat taskCompat = new PlayTaskCompat(getActivity(), historyBean, 20, null);
                    taskCompat.play();
                }
            }
        }

    }
}
