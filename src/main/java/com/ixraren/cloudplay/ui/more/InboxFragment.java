/*
 * Shows the user's inbox in a pull-to-refresh swipe list, fetched from the inbox list endpoint in
 * pages of five. Pulling down clears the list and reloads page 0, while pulling up appends the
 * next page, with pageIndex carried between loads. Front-row taps and the adapter's row buttons
 * both go through swipeListener to copy content, confirm a delete, or confirm saving a shared
 * file. Delete and save send async requests behind a cancellable progress HUD and report the
 * result in a toast. The fragment also implements ComputeSwipeOffset, so the adapter's first-row
 * measurement sets how far rows open.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.InboxMessageEntity;
import com.ixraren.cloudplay.model.InboxMessageEntity.InboxMsgHandled;
import com.ixraren.cloudplay.model.ShareFileEntity;
import com.ixraren.cloudplay.ui.base.BasePullToRefreshSwipeListFragment;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.cloudplay.widget.ProgressHUD;

import java.util.List;

/**
 * onActivityCreated must run first, because it creates the adapter and wires the list before the
 * first load.
 */
public class InboxFragment extends BasePullToRefreshSwipeListFragment implements
		PullToRefreshBase.OnRefreshListener2<SwipeListView>, ComputeSwipeOffset {

	/**
	 * Also used as the log tag by the adapter.
	 */
	public static final String TAG = InboxFragment.class.getSimpleName();

	/**
	 * Stays null until onActivityCreated creates it.
	 */
	InboxAdapter adapter;

	/**
	 * Next page to request. It is reset to 0 on a top refresh and advanced after each page loads
	 * successfully, so the first load asks for page 0 and the next for page 1.
	 */
	private int pageIndex = 0;

	/**
	 * Serves both as the swipe list's listener and as the adapter's item listener, so the same
	 * code handles front-view taps and button actions.
	 */
	private SLOnItemClickListener<InboxMessageEntity> swipeListener = new SLOnItemClickListener<InboxMessageEntity>() {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

			// The list position includes pull-to-refresh header views. With one header, position 1
			// maps to message 0.
			int headerViewCount = getListView().getRefreshableView()
					.getHeaderViewsCount();
			InboxMessageEntity message = adapter.getMessage(position
					- headerViewCount);

			if (adapter != null) {
				// Tapping the front of a type 0 row copies its content. A type 1 row offers to
				// save, unless bindView marked it invalid.
				switch (message.getType()) {
				case 0:
					copyToClipboard(getActivity(), message.getContent());

					break;

				case 1:
					if (isEntityValid(message)) {
						confirmSave(message);
					}

					break;
				}

			}
		}

		@Override
		public int onChangeSwipeMode(int arg0) {
			return 3;
		}

		// Ignores a null message or null content. Code 2 asks to confirm a delete before anything
		// is sent.
		@Override
		public void onItemAction(int actionCode, InboxMessageEntity message) {
			if (message == null) {
				return;
			}

			String content = message.getContent();
			if (content == null) {
				return;
			}

			switch (actionCode) {
			case 1:
				copyToClipboard(getActivity(), content);

				break;

			case 2:
				confirmDelete(message);

				break;

			case 3:
				if (isEntityValid(message)) {
					confirmSave(message);
				}

				break;
			}

		}
	};

	/**
	 * Both buttons take string resource ids, and a null cancel listener as passed by the callers
	 * here leaves the negative button with no extra action.
	 */
	private void showConfirmDialog(Context cxt, int positiveText,
			int negativeText, int messageResId,
			android.content.DialogInterface.OnClickListener onClickListener,
			android.content.DialogInterface.OnClickListener cancelListener) {
		CustomMessageDialog$Builder dialogBuilder = new CustomMessageDialog$Builder(
				cxt);
		dialogBuilder.setTitle(R.string.str_prompt);
		dialogBuilder.setMessage(getString(messageResId));
		dialogBuilder.setPositiveButton(positiveText, onClickListener);
		dialogBuilder.setNegativeButton(negativeText, cancelListener);
		dialogBuilder.showDialog();
	}

	/**
	 * 将内容复制到系统剪贴板
	 */
	public static void copyToClipboard(Context cxt, String str) {
		ClipboardManager clipBoard = (ClipboardManager) cxt
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("CODE", str);// 设置内容到剪贴板中
		clipBoard.setPrimaryClip(clipData);
		CloudToast.showTextResToast(cxt, R.string.str_copy_success,
				R.drawable.ic_toast_success);
	}

	/**
	 * A null response shows nothing. Error code 0 is success and 25 means the file already exists.
	 * Every other code, including 62 and 101, shows the save-failed toast.
	 */
	private void handleSaveResponse(CBaseResponse<String> response) {
		if (response != null) {
			switch (response.getErrorCode()) {
			case 0:
				showToast(R.string.str_save_successfully);

				break;

			case 25:
				showToast(R.string.str_file_already_exists);

				break;

			case 62:
			case 101:
				showToast(R.string.str_save_failed);

				break;

			default:
				showToast(R.string.str_save_failed);

				break;
			}
		}
	}

	/**
	 * Without a network connection, the failure goes to the handler if there is one, and otherwise
	 * to showLoadError. No request is sent in that case.
	 */
	private void loadInbox(boolean addToBottom,
			final RefreshingHandler handler) {
		if (!CloudplayApplication.instance.isNetworkConnected()) {
			if (handler != null) {
				handler.onNetworkError();
			} else {
				showLoadError();
			}

			return;
		}

		if (!addToBottom) {
			// Cleared and redrawn at once so no stale rows stay visible.
			adapter.setNotifyChanges(false);
			adapter.clear();
			adapter.setNotifyChanges(true);
			adapter.notifyDataSetChanged();

			// A top refresh always starts again from the first page.
			pageIndex = 0;
		}

		// Each load uses its own client, so the HUD cancel paths in delete and save do not affect
		// it.
		final AsyncHttpClient httpClient = new AsyncHttpClient();
		BaseAuthParam params = new BaseAuthParam();
		params.put("page", String.valueOf(pageIndex));
		params.put("size", String.valueOf(5));

		httpClient.get(ApiConfig.buildUrl("/usercloud/v1/inbox/list"),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String body) {
						super.onSuccess(body);

						CBaseResponse<List<InboxMessageEntity>> response = JSON
								.parseObject(
										body,
										new TypeReference<CBaseResponse<List<InboxMessageEntity>>>() {
										});

						// pageIndex advances only after a page is accepted, so a server error or
						// network failure requests the same page next time.
						if (response.isOK()) {
							adapter.addMessages(response.getResult());
							pageIndex++;
							showContent();

							if (handler != null) {
								handler.onSuccess();
							}
						} else {
							// On a server error the existing rows are shown unchanged.
							showContent();

							if (handler != null) {
								handler.onServerError(response.getErrorCode());
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						CLog.verbose(TAG, "onFailure");

						if (handler != null) {
							handler.onNetworkError();
						} else {
							showLoadError();
						}
					}

					// Runs after both success and failure, so the content area is always revealed
					// once a load ends.
					@Override
					public void onFinish() {
						super.onFinish();

						CLog.verbose(TAG, "onFinish");
						showContent();
					}

				});
	}

	/**
	 * 检测分享文件的有效性，如果分享文件无效（被删除），则取消做任何动作
	 */
	private boolean isEntityValid(InboxMessageEntity message) {
		boolean isValid = true;

		// Depends on the INVALID flag that the adapter sets while binding the row.
		if (InboxMsgHandled.INVALID == message.getHandled()) {
			android.widget.Toast.makeText(getActivity(),
					R.string.str_error_share_file_was_deleted,
					android.widget.Toast.LENGTH_SHORT).show();

			isValid = false;
		}

		return isValid;
	}

	/**
	 * The network is checked when the user confirms, not when the dialog opens.
	 */
	private void confirmDelete(final InboxMessageEntity message) {
		showConfirmDialog(getActivity(), R.string.str_delete,
				R.string.str_cancel, R.string.str_whether_delete_message,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (CloudplayApplication.instance
								.isNetworkConnected()) {
							deleteMessage(message);
						} else {
							showOperationFailedToast();
						}
					}
				}, null);
	}

	/**
	 * mContentShown comes from the base fragment. The reveal is animated only while the fragment
	 * is resumed.
	 */
	final void showContent() {
		if (!mContentShown) {
			// Animate in the contents because we're coming from
			// a hidden state.
			if (isResumed()) {
				setContentShownAnimated(true);
			} else {
				setContentShownNoAnimation(true);
			}
		}
	}

	/**
	 * The delete-failed and save-failed strings get the warning icon, and every other message gets
	 * the success icon.
	 */
	private void showToast(int resId) {
		boolean failed = resId == R.string.str_deletion_fail
				|| resId == R.string.str_save_failed;
		CloudToast.showTextResToast(getActivity(), resId,
				failed ? R.drawable.ic_toast_warn : R.drawable.ic_toast_success);
	}

	private void confirmSave(final InboxMessageEntity message) {
		showConfirmDialog(getActivity(), R.string.text_save, R.string.str_cancel,
				R.string.str_whether_add_to_my_cloud,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (CloudplayApplication.instance
								.isNetworkConnected()) {
							saveToCloud(message);
						} else {
							showOperationFailedToast();
						}
					}
				}, null);
	}

	/**
	 * Replaces the empty-state text with the request-error text, so an empty list now reads as a
	 * failed load.
	 */
	final void showLoadError() {
		stopRefreshing();
		setEmptyText(getString(R.string.str_net_request_error));
		showContent();
	}

	/**
	 * Cancelling the HUD cancels requests tied to the activity context, which this request is
	 * registered with through the context-taking get.
	 */
	final void deleteMessage(final InboxMessageEntity message) {
		if (message != null) {
			final AsyncHttpClient httpClient = new AsyncHttpClient();
			final ProgressHUD hud = ProgressHUD.showHud(getActivity(),
					getString(R.string.str_deleting_this_message), true, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							httpClient.cancelRequests(getActivity(), true);
						}

					});

			BaseAuthParam params = new BaseAuthParam();
			params.put("inboxID",
					String.valueOf(message.getId()));
			httpClient.get(getActivity(),
					ApiConfig.buildUrl("/usercloud/v1/inbox/delete"),
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String body) {
							super.onSuccess(body);

							CLog.debug(TAG, body);

							CBaseResponse<String> response = JSON
									.parseObject(
											body,
											new TypeReference<CBaseResponse<String>>() {
											});

							// Closes any swiped-open row before removing the message, and the
							// adapter then redraws because notifications are on.
							if (response.isOK()) {
								getListView().getRefreshableView()
										.closeOpenedItems();
								adapter.remove(message);

								showToast(R.string.str_deletion_succeed);
							} else {
								showToast(R.string.str_deletion_fail);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);

							showToast(R.string.str_deletion_fail);
						}

						// Dismisses the HUD whether the delete succeeded or failed.
						@Override
						public void onFinish() {
							super.onFinish();

							hud.dismiss();
						}

					});
		}
	}

	/**
	 * Posted to the UI thread, so HTTP callbacks can call it directly.
	 */
	final void stopRefreshing() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getListView().onRefreshComplete();
			}
		});
	}

	final void saveToCloud(final InboxMessageEntity message) {
		if (message == null) {
			return;
		}

		if (message.getContent() == null) {
			return;
		}

		// Uses the shared client, so cancelling the HUD asks it to cancel requests tied to the
		// activity.
		final AsyncHttpClient httpClient = CloudAsyncClient.httpClient;

		final ProgressHUD hud = ProgressHUD.showHud(getActivity(),
				getString(R.string.str_now_add_to_cloud), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						httpClient.cancelRequests(getActivity(), true);
					}

				});

		// The share code and password come from the message's JSON content, and are sent together
		// with the message id.
		ShareFileEntity shareFile = JSON.parseObject(message.getContent(),
				new TypeReference<ShareFileEntity>() {
				});
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String body) {
				super.onSuccess(body);

				CLog.debug(TAG, body);

				CBaseResponse<String> response = JSON
						.parseObject(
								body,
								new TypeReference<CBaseResponse<String>>() {
								});

				handleSaveResponse(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				showToast(R.string.str_save_failed);
			}

			@Override
			public void onFinish() {
				super.onFinish();

				hud.dismiss();
			}

		};

		CloudAsyncClient.addShare(shareFile.getCode(),
				shareFile.getPassword(), String.valueOf(message.getId()),
				responseHandler);
	}

	final void showOperationFailedToast() {
		CloudToast.showTextResToast(getActivity(),
				R.string.str_net_error_operation_failed,
				R.drawable.ic_toast_warn);
	}

	/**
	 * Pulling down reloads from page 0, clearing rows first. A network error shows the error
	 * state, while a server error or success only ends the refresh indicator.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		loadInbox(false, new RefreshingHandler() {

			@Override
			public void onNetworkError() {
				showLoadError();
			}

			@Override
			public void onServerError(int errorCode) {
				stopRefreshing();
			}

			@Override
			public void onSuccess() {
				stopRefreshing();
			}

		});
	}

	/**
	 * Applies the width difference measured by the adapter, such as 320 px, as the list's left
	 * swipe offset.
	 */
	@Override
	public void computeOffset(int offset) {
		getListView().getRefreshableView().setOffsetLeft(offset);
	}

	/**
	 * Pulling up appends the page after the last one that loaded.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		loadInbox(true, new RefreshingHandler() {

			@Override
			public void onNetworkError() {
				showLoadError();
			}

			@Override
			public void onServerError(int errorCode) {
				stopRefreshing();
			}

			@Override
			public void onSuccess() {
				stopRefreshing();
			}

		});
	}

	/**
	 * The adapter is created and wired before any load. Mode BOTH enables both pull directions,
	 * and the content stays hidden until the first load finishes. The initial load appends page 0
	 * with no handler, so its failures go to showLoadError.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new InboxAdapter(getActivity());
		adapter.setSwipeOffset(this);
		getListView().setMode(PullToRefreshBase.Mode.BOTH);
		getListView().getRefreshableView().setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		getListView().getRefreshableView().setSwipeOpenOnLongPress(false);
		getListView().getRefreshableView().setSwipeCloseAllItemsWhenMoveList(
				true);
		getListView().getRefreshableView().setSwipeListViewListener(
				swipeListener);

		setEmptyText(getString(R.string.str_mailbox_empty));
		setEmptyImageResource(R.drawable.ic_inbox_empty);

		getListView().setOnRefreshListener(this);
		setAdapter(adapter);

		adapter.setItemClickListener(swipeListener);

		setContentShownAnimated(false);

		loadInbox(true, null);
	}
}
