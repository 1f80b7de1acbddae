/*
 * Shows the signed-in user's inbox as a pull-to-refresh swipe list and lets the user copy a text
 * message, save a shared file, or delete a message. onActivityCreated builds the InboxAdapter,
 * wires the swipe and refresh listeners, and starts the first load. Pull-down reloads from page 0
 * and pull-up fetches the next page, with pageIndex as the cursor they share. Each page is fetched
 * over HTTP, parsed with fastjson into a CBaseResponse and appended to the adapter. Row taps and
 * button taps reach itemClickListener, which copies to the clipboard or opens a confirmation
 * dialog that checks login before calling deleteMessage or downloadShareFile.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.InboxMessageEntity;
import com.ixraren.cloudplay.bean.ShareFileEntity;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.ProgressHUD;
import com.ixraren.cloudplay.ui.customview.listener.SLOnItemClickListener;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.util.CTextUtils;
import com.ixraren.cloudplay.ui.base.BasePullToRefreshSwipeListFragment;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the refresh listener for both pull directions and as the ComputeSwipeOffset target
 * that the adapter reports measured button widths to.
 */
public class InboxFragment extends BasePullToRefreshSwipeListFragment
        implements PullToRefreshBase.OnRefreshListener2, ComputeSwipeOffset {

    public static final String TAG = InboxFragment.class.getSimpleName();

    /**
     * Zero-based page number for the next list request. A reload resets it to 0, and it is
     * incremented only after a response with an OK result has been appended.
     */
    private int pageIndex = 0;
    /**
     * Created in onActivityCreated. The loader, the action callbacks and the delete path all read
     * it, so none of them may run before that point.
     */
    InboxAdapter adapter;

    /**
     * Outcome callbacks for loadMessages. onFailure receives the server's error code, or -1 when
     * the HTTP request itself failed.
     */
    public interface RefreshingHandler {

        public void onLoginRequired();

        public void onFailure(int errorCode);

        public void onSuccess();
    }

    /**
     * Cached child views of one inbox row, stored as the row view's tag so that recycled rows skip
     * the findViewById lookups.
     */
    static class ItemViewHolder {
        TextView contentView;
        TextView sourceView;

        TextView timeView;
        TextView sizeView;

        ImageButton primaryButton;
        ImageButton secondaryButton;

        ImageView newBadge;
        ImageView iconView;

    }

    /**
     * Backs the list with a LinkedList of messages that is created lazily on the first addMessages
     * call; until then getCount is 0 and getItemAt returns null. It also listens to both row
     * buttons itself and forwards the tagged entity to itemClickListener with an action code.
     */
    static class InboxAdapter extends BaseAdapter implements View.OnClickListener {
        private LinkedList<InboxMessageEntity> messages;
        private Context context;
        /**
         * When false, clear, removeMessage and addMessages change the data without calling
         * notifyDataSetChanged, so the caller must notify.
         */
        private boolean notifyOnChange = true;
        private SLOnItemClickListener<InboxMessageEntity> itemClickListener;
        ComputeSwipeOffset swipeOffset;
        /**
         * Set once the first measurement has been scheduled, so across the adapter's whole life
         * only one row's buttons are measured.
         */
        private boolean offsetMeasured;

        public InboxAdapter(Context context) {
            this.context = context;
        }

        /**
         * Widths are not known until layout, so a global layout listener reads them after the row
         * has been laid out. For example, a back button 240px wide and a front button 80px wide
         * give a left offset of 160.
         */
        private void measureSwipeOffset(View view) {
            if (!offsetMeasured && swipeOffset != null) {
                final View frontButton = view.findViewById(R.id.front_button);
                final View backButton = view.findViewById(R.id.back_button);

                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int widthFront = frontButton.getMeasuredWidth();
                        int widthBack = backButton.getMeasuredWidth();
                        int leftOffset = widthBack - widthFront;

                        swipeOffset.computeOffset(leftOffset);
                        // Detached from both observers it was added to, so later layout passes do
                        // not report the offset again.
                        frontButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        backButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                };

                backButton.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                frontButton.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                offsetMeasured = true;
            }

        }

        /**
         * Fills a row from the message at the given position; a position past the end leaves the
         * holder untouched. Type 0 is a plain text message and type 1 a shared file whose content
         * is JSON. Other types get only the common fields set after the switch.
         */
        private void bindView(ItemViewHolder holder, int position) {
            InboxMessageEntity entity = getItemAt(position);
            if (entity != null) {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // badge is shown.
                holder.newBadge.setVisibility(entity.isNew() ? View.VISIBLE : View.INVISIBLE);
                holder.iconView.setImageResource(entity.getType() == 0 ? R.drawable.ic_inbox_item : R.drawable.ic_inbox_item);
                // Type 0 rows get the copy icon and all other rows get the download icon, matching
                // the action that onClick sends for this button.
                holder.primaryButton.setImageResource(entity.getType() == 0 ? R.drawable.ic_inbox_copy : R.drawable.ic_inbox_down);
                ShareFileEntity sharefileEntity = null;
                boolean valid = true;
                switch (getItemViewType(position)) {

                    // shared file
                    case 1:
                        // A parse failure marks the entity INVALID in place; isMessageValid reads
                        // that mark later to refuse saving. The row then shows the expired text in
                        // red. If parsing yields null without throwing, the expired text shows in
                        // the normal colour and the entity stays unmarked.
                        try {
                            sharefileEntity = JSON.parseObject(entity.getContent(),
                                    new TypeReference<ShareFileEntity>() {
                                    });
                        } catch (JSONException e) {
                            entity.setHandled(InboxMessageEntity.InboxMsgHandled.INVALID);
                            valid = false;
                        }

                        // fill name
                        holder.contentView.setText(sharefileEntity != null ? String.format(context.getString(R.string.text_share_file_order),
                                sharefileEntity.getName()) : context.getString(R.string.text_share_file_order_expire));

                        // fill from
                        holder.sourceView.setText(String.format(context.getString(R.string.text_share_file_source), entity.getFrom_Username()));

                        // set size indicator
                        holder.sizeView.setVisibility(valid && sharefileEntity != null ? View.VISIBLE : View.INVISIBLE);
                        // The size is filled only from a parsed entity; otherwise the view stays
                        // invisible and keeps whatever text a recycled row had.
                        if (valid && sharefileEntity != null) {
                            holder.sizeView.setText(BaseFileInfo.getSizeStr(sharefileEntity.getTotalSize()));
                        }

                        // set message icon
                        holder.iconView.setImageResource(R.drawable.ic_general_file);
                        break;
                    // plain text message
                    case 0:
                        holder.contentView.setText(entity.getContent());

                        //set size indicator
                        holder.sizeView.setVisibility(View.INVISIBLE);

                        holder.sourceView.setText(context.getString(R.string.title_inbox_msg));

                        // set message icon
                        holder.iconView.setImageResource(R.drawable.ic_general_msg);

                        break;
                    default:
                        break;
                }

                // Read state sets the colours: unread rows get green content and deep gray
                // secondary text, and read rows get light gray throughout. A shared file that
                // failed to parse overrides only the content colour, with red.
                boolean isRead = isRead(entity);

                Resources resources = context.getResources();
                int contentColor = !isRead ? resources.getColor(R.color.green_light) : resources.getColor(R.color.gray_light);

                holder.contentView.setTextColor(!valid ? resources.getColor(R.color.red) : contentColor);
                holder.sourceView.setTextColor(!isRead ? resources.getColor(R.color.gray_deep) : resources.getColor(R.color.gray_light));
                holder.sizeView.setTextColor(!isRead ? resources.getColor(R.color.gray_deep) : resources.getColor(R.color.gray_light));
                holder.timeView.setTextColor(!isRead ? resources.getColor(R.color.gray_deep) : resources.getColor(R.color.gray_light));
                try {
                    // getCreate_Time is taken as epoch milliseconds. On a ParseException from
                    // formatting the time is left empty.
                    holder.timeView.setText(TimeFormatterUtils.formatRelativeTime(new Date(entity.getCreate_Time())));
                } catch (ParseException e) {
                    holder.timeView.setText("");
                    e.printStackTrace();
                }

                // Both buttons carry the entity as their tag, and onClick casts the tag back.
                // Because the tags are reset on every bind, a recycled row acts on its current
                // message.
                holder.secondaryButton.setTag(entity);
                holder.primaryButton.setTag(entity);

            }
        }

        private boolean isRead(InboxMessageEntity entity) {
            return entity.getStatus() == InboxMessageEntity.InboxMsgState.READ;
        }

        /**
         * Returns null for a position past the end or before any page has loaded; bindView and
         * getItemViewType both handle the null.
         */
        public InboxMessageEntity getItemAt(int position) {
            return messages != null && messages.size() > position ? messages.get(position) : null;
        }

        /**
         * Does nothing before the first page has created the list.
         */
        public void clear() {
            if (messages == null)
                return;
            messages.clear();

            if (notifyOnChange)
                notifyDataSetChanged();
        }

        /**
         * Removes by equals. When both arguments are non-null it notifies even if the message was
         * not in the list.
         */
        public void removeMessage(InboxMessageEntity messageEntity) {
            if (messageEntity != null && messages != null) {
                if (messages.contains(messageEntity)) {
                    messages.remove(messageEntity);
                }
                if (notifyOnChange)
                    notifyDataSetChanged();
            }
        }

        public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
            this.swipeOffset = swipeOffset;
        }

        public void setItemClickListener(SLOnItemClickListener<InboxMessageEntity> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Appends in arrival order, so later pages follow earlier ones. A null list is only logged
         * and triggers no notification, although the backing list is still created.
         */
        public void addMessages(List<InboxMessageEntity> msgList) {
            if (messages == null) {
                messages = new LinkedList<>();
            }

            if (msgList == null) {
                CLog.debug(InboxFragment.TAG, "The messages which would be add to the list is null");
            } else {
                messages.addAll(msgList);
                if (notifyOnChange) {
                    notifyDataSetChanged();
                }
            }
        }

        public void setNotifyOnChange(boolean notifyOnChange) {
            this.notifyOnChange = notifyOnChange;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the message's type field as the view type: 0 for a text message and 1 for a shared
         * file, with 0 used for a missing entity. bindView switches on this value.
         */
        @Override
        public int getItemViewType(int position) {
            InboxMessageEntity entity = getItemAt(position);
            return entity != null ? entity.getType() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is built and cached only for a newly inflated row; a recycled row reuses
            // the holder stored in its tag.
            ItemViewHolder itemViewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.inbox_list_item, null);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.primaryButton = (ImageButton) convertView.findViewById(R.id.ipv_reserve_button);
                itemViewHolder.secondaryButton = (ImageButton) convertView.findViewById(R.id.ipv_copy_button);
                itemViewHolder.sourceView = (TextView) convertView.findViewById(R.id.ipv_item_info);
                itemViewHolder.contentView = (TextView) convertView.findViewById(R.id.ipv_item_title);
                itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.ipv_item_time);
                itemViewHolder.sizeView = (TextView) convertView.findViewById(R.id.ipv_item_file_size);
                itemViewHolder.newBadge = (ImageView) convertView.findViewById(R.id.ipv_new_indicator);
                itemViewHolder.iconView = (ImageView) convertView.findViewById(R.id.ipv_content_icon);

                // Only a newly inflated row is offered for measurement, and the offsetMeasured
                // flag limits that to the first such row.
                measureSwipeOffset(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            bindView(itemViewHolder, position);
            // The listeners are reattached on every call. The view is the same adapter instance
            // each time, so this stays cheap.
            itemViewHolder.primaryButton.setOnClickListener(this);
            itemViewHolder.secondaryButton.setOnClickListener(this);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public void onClick(View v) {
            // The view id selects the action and the tag set in bindView supplies the entity. The
            // ipv_copy_button view is the secondary button, and the ipv_reserve_button view is the
            // primary one.
            switch (v.getId()) {
                case R.id.ipv_copy_button:
                    if (itemClickListener != null) {
                        // 2: delete
                        itemClickListener.onItemAction(2, (InboxMessageEntity) v.getTag());
                    }
                    break;
                case R.id.ipv_reserve_button:
                    if (itemClickListener != null) {
                        InboxMessageEntity selectedMsg = (InboxMessageEntity) v.getTag();
                        // 1: copy a text message, 3: save a shared file
                        itemClickListener.onItemAction(selectedMsg.getType() == 0 ?
                                1 : 3, selectedMsg);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds a prompt with a fixed title plus the given message and button labels. Both callers
     * pass null for the negative listener.
     */
    private void showConfirmDialog(Context context, int positiveResId, int negativeResId, int messageResId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(context);
        builder.setTitle(R.string.title_prompt_dialog);
        builder.setMessage(getString(messageResId));
        builder.setPositiveButton(positiveResId, positiveListener);
        builder.setNegativeButton(negativeResId, negativeListener);
        builder.showDialog();
    }

    /**
     * Receives swipe-list events and the adapter's button actions. Action codes 1, 2 and 3 come
     * only from InboxAdapter.onClick.
     */
    private SLOnItemClickListener<InboxMessageEntity> itemClickListener = new SLOnItemClickListener<InboxMessageEntity>() {

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            // The swipe list counts header rows in its positions, so the header count is
            // subtracted first. For example, position 3 with one header maps to adapter item 2.
            InboxMessageEntity messageEntity = adapter.getItemAt(position - getListView().getRefreshableView().getHeaderViewsCount());

            if (adapter != null) {
                // A tap on the front of a text row copies its content directly, with no dialog. A
                // shared-file row opens the save dialog only if the message was not marked
                // invalid.
                switch (messageEntity.getType()) {

                    // plain text message
                    case 0:
                        CTextUtils.copyToClipboard(messageEntity.getContent());
                        break;
                    // shared file
                    case 1:
                        if (isMessageValid(messageEntity)) {
                            confirmDownload(messageEntity);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onItemAction(int clickAction, InboxMessageEntity object) {
            // Null content ends the action early for every code, delete included.
            if (object != null) {
                String content = object.getContent();
                if (content == null)
                    return;
                switch (clickAction) {
                    // copy
                    case 1:
                        CTextUtils.copyToClipboard(content);
                        break;
                    // delete
                    case 2:
                        confirmDelete(object);
                        break;
                    // save
                    case 3:
                        if (isMessageValid(object)) {
                            confirmDownload(object);
                        }
                        break;
                    default:
                }
            }
        }

        @Override
        public int onChangeSwipeMode( int position ) {
            // same swipe mode as set on the list view
            return 3;
        }
    };

    /**
     * Rejects, with a toast, only an entity marked INVALID; bindView sets that mark when the
     * shared-file content fails to parse. Any other handled state passes, including an entity that
     * has not been bound yet.
     */
    private boolean isMessageValid(InboxMessageEntity messageEntity) {
        boolean valid = true;
        if (InboxMessageEntity.InboxMsgHandled.INVALID == messageEntity.getHandled()) {
            Toast.makeText(getActivity(), R.string.text_share_file_order_expire, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Login is checked when the user confirms, not when the dialog opens. A session that ended
     * while the dialog was showing therefore gets the login toast instead of a request.
     */
    private void confirmDelete(final InboxMessageEntity messageEntity) {
        showConfirmDialog(getActivity(), R.string.text_confirm_delete, R.string.button_cancel_cn, R.string.message_inbox_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CloudplayApplication.instance.isLoggedIn()) {
                    deleteMessage(messageEntity);
                } else {
                    showLoginRequiredToast();
                }
            }
        }, null);
    }

    /**
     * Follows the same confirm-then-check-login sequence as confirmDelete, but ends in
     * downloadShareFile.
     */
    private void confirmDownload(final InboxMessageEntity messageEntity) {
        showConfirmDialog(getActivity(), R.string.text_confirm_download, R.string.button_cancel_cn, R.string.message_inbox_download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CloudplayApplication.instance.isLoggedIn()) {
                    downloadShareFile(messageEntity);
                } else {
                    showLoginRequiredToast();
                }
            }
        }, null);
    }

    /**
     * Called from the adapter's layout listener with the back button width minus the front button
     * width. The swipe list uses this value as its left offset.
     */
    @Override
    public void computeOffset(int i) {
        getListView().getRefreshableView().setOffsetLeft(i);
    }

    /**
     * A reload calls loadMessages(false), which clears the list and requests page 0. Success and
     * failure both end the spinner, and a missing login also shows the network-error empty text.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadMessages(false, new RefreshingHandler() {

            @Override
            public void onLoginRequired() {
                onRefreshFailed();
            }

            @Override
            public void onFailure(int errorCode) {
                stopRefreshing();
            }

            @Override
            public void onSuccess() {
                stopRefreshing();
            }
        });
    }

    /**
     * Appends the next page without clearing; the callbacks behave the same as for a reload.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMessages(true, new RefreshingHandler() {

            @Override
            public void onLoginRequired() {
                onRefreshFailed();
            }

            @Override
            public void onFailure(int errorCode) {
                stopRefreshing();
            }

            @Override
            public void onSuccess() {
                stopRefreshing();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created first because the refresh listener, the item listener and the
        // initial load all read it.
        adapter = new InboxAdapter(getActivity());
        adapter.setSwipeOffset(this);

        // BOTH turns on pull-down reload and pull-up paging.
        getListView().setMode(PullToRefreshBase.Mode.BOTH);

        //enable delete item listener here
        getListView().getRefreshableView().setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        getListView().getRefreshableView().setSwipeOpenOnLongPress(false);
        getListView().getRefreshableView().setSwipeCloseAllItemsWhenMoveList(true);
        getListView().getRefreshableView().setSwipeListViewListener(itemClickListener);

        getListView().getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.ic_general_load));

        setEmptyText(getString(R.string.title_empty_inbox));
        setEmptyImageResource(R.drawable.ic_inbox_empty);
        getListView().setOnRefreshListener(this);

        setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        setContentShownAnimated(false);

        // The first load passes true while pageIndex is still 0, so page 0 is fetched without
        // clearing. With no handler, a missing login goes straight to onRefreshFailed.
        loadMessages(true, null);
    }

    private void showToast(int textResId) {
        CloudToast.showTextResToast(getActivity(), textResId, R.drawable.ic_notice_waring);
    }

    final void showLoginRequiredToast() {
        CloudToast.showTextResToast(getActivity(), R.string.text_operation_require_login, R.drawable.ic_notice_circle);
    }

    /**
     * load messages for this fragment, when <code>increasing</code> is true, the
     * next page of the list will be loaded or else, the first page will be reloaded.
     *
     * @param increasing if it is true, the next page will be loaded or else,
     *                   the list is cleared and the first page will be loaded
     */
    private void loadMessages(boolean increasing, final RefreshingHandler handler) {
        // A missing login never sends a request. The handler is told, or, when there is no
        // handler, the failure state is shown directly.
        if (!CloudplayApplication.instance.isLoggedIn()) {

            if (handler != null) {
                handler.onLoginRequired();

            } else {
                onRefreshFailed();
            }
            return;
        }

        // A reload clears the list with notifications suppressed and then notifies once, so the
        // list view always sees the changed count. Notifications are re-enabled so that
        // addMessages notifies once when the first page lands.
        if (!increasing) {
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.setNotifyOnChange(true);
            adapter.notifyDataSetChanged();
            pageIndex = 0;
        }

        // Each call uses a new client. A list request is therefore separate from the shared
        // CloudAsyncClient.client that saving a file uses.
        AsyncHttpClient client = new AsyncHttpClient();

        BaseAuthParam param = new BaseAuthParam();

        param.put("page", String.valueOf(pageIndex));
        // Pages are requested five messages at a time.
        param.put("size", String.valueOf(5));

        client.get(ApiConfig.getUrl("/usercloud/v1/inbox/list"), param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                CBaseResponse<List<InboxMessageEntity>> apiObject = JSON.parseObject(content, new TypeReference<CBaseResponse<List<InboxMessageEntity>>>() {});

                // Only an OK result appends the page and advances pageIndex. A non-OK result still
                // reveals the content area and passes the server's error code to the handler.
                if (apiObject.isOK()) {
                    adapter.addMessages(apiObject.getResult());
                    ++pageIndex;
                    refreshData();
                    if (handler != null) {
                        handler.onSuccess();
                    }
                    return;
                }

                refreshData();
                if (handler != null) {
                    handler.onFailure(apiObject.getErrorCode());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CLog.debug(TAG, "onFailure");
                if (handler != null) {
                    handler.onFailure(-1);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CLog.debug(TAG, "onFinish");
                // refreshData only acts while mContentShown is false, so calling it again here after
                // the response path has run has no further effect.
                refreshData();
            }

        });
        // The page index moves forward only when a page arrives. A reload starts from 0, so its
        // request asks for page 0 and a successful response leaves the index at 1.
    }

    /**
     * Posted to the UI thread so that any HTTP callback can call it.
     */
    final void stopRefreshing() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getListView().onRefreshComplete();
            }
        });
    }

    /**
     * Reveals the content area only while it is hidden, with animation only when the fragment is
     * resumed.
     */
    final void refreshData() {
        if (!mContentShown) {
            if (isResumed()) {
                setContentShownAnimated(true);
            } else {
                setContentShownNoAnimation(true);
            }
        }
    }

    /**
     * stop refreshing, show the network error text in the empty view and then refresh data
     */
    final void onRefreshFailed() {
        stopRefreshing();
        setEmptyText(getString(R.string.text_toast_network_error));
        refreshData();
    }

    /**
     * Sends the delete request for the entity's id behind a cancellable progress HUD; cancelling
     * the HUD cancels this client's requests for the activity. Only an OK result closes the open
     * swipe row and removes the message locally, so the list stays unchanged on any failure.
     */
    final void deleteMessage(final InboxMessageEntity messageEntity) {
        if (messageEntity != null) {
            final AsyncHttpClient client = new AsyncHttpClient();
            final ProgressHUD progressHUD = ProgressHUD.showHud(getActivity(),
                    getString(R.string.message_deleting), true, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            client.cancelRequests(getActivity(), true);
                        }
                    });

            BaseAuthParam param = new BaseAuthParam();

            param.put("inboxID", String.valueOf(messageEntity.getId()));
            // The activity is passed as the request context so that the HUD's cancelRequests call
            // matches this request.
            client.get(getActivity(), ApiConfig.getUrl("/usercloud/v1/inbox/delete"), param, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    CLog.info(TAG, content);
                    CBaseResponse<String> apiObject = JSON.parseObject(content, new TypeReference<CBaseResponse<String>>() {});

                    if (apiObject.isOK()) {
                        getListView().getRefreshableView().closeOpenedItems();
                        adapter.removeMessage(messageEntity);
                        showToast(R.string.toast_inbox_delete_success);
                    } else {
                        showToast(R.string.toast_inbox_delete_faild);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    showToast(R.string.toast_inbox_delete_faild);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Dismissing the HUD in onFinish covers success, server rejection and
                    // transport failure alike.
                    progressHUD.dismiss();
                }
            });
        }
    }

    /**
     * Uses the shared CloudAsyncClient.client, so cancelling the HUD calls cancelRequests on that
     * shared client for the activity. The message content is parsed again into ShareFileEntity for
     * its code and password, and the message id is sent with them.
     */
    final void downloadShareFile(final InboxMessageEntity messageEntity) {
        if (messageEntity != null && messageEntity.getContent() != null) {

            final AsyncHttpClient client = CloudAsyncClient.client;
            final ProgressHUD progressHUD = ProgressHUD.showHud(getActivity(),
                    getString(R.string.message_save_file), true, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            client.cancelRequests(getActivity(), true);
                        }
                    });

            ShareFileEntity shareFile = JSON.parseObject(messageEntity.getContent(),
                    new TypeReference<ShareFileEntity>() {});

            CloudAsyncClient.saveShareFile(shareFile.getCode(), shareFile.getPassword(),
                    String.valueOf(messageEntity.getId()), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            CLog.info(TAG, content);
                            CBaseResponse<String> cBaseResponse = JSON.parseObject(content, new TypeReference<CBaseResponse<String>>() {});
                            // Every parsed response, OK or not, goes to handleResponse, which
                            // turns the error code into a toast.
                            handleResponse(cBaseResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            showToast(R.string.text_save_file_faild);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            progressHUD.dismiss();
                        }
                    });
        }
    }

    /**
     * show a toast for the server's response to saving a shared file
     */
    private void handleResponse(CBaseResponse<String> cBaseResponse) {
        // Error code 0 shows the already-in-queue toast and 25 the password-mismatch toast. Every
        // other code, including 62 and 101, shows the generic save-failure toast. A null response
        // shows nothing.
        if (cBaseResponse != null) {
            switch (cBaseResponse.getErrorCode()) {

                case 0:
                    showToast(R.string.text_save_file_already_in_queue);
                    break;
                case 25:
                    showToast(R.string.text_share_file_password_not_match);
                    break;
                case 62:
                    showToast(R.string.text_save_file_faild);
                    break;
                case 101:
                    showToast(R.string.text_save_file_faild);
                    break;
                default:
                    showToast(R.string.text_save_file_faild);
                    break;
            }
        }
    }

}
