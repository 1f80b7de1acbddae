/*
 * Backs the inbox list by keeping messages in a linked list and turning each into a row. Rows are
 * inflated once and then recycled through a cached ItemViewHolder, and bindView fills them
 * according to the message type. Type 0 shows the content directly. Type 1 parses the content as a
 * JSON share-file payload and flags the message INVALID when parsing fails. Each row's copy and
 * delete buttons carry their message in the view tag, so onClick can hand it to the item listener
 * with an action code. The first inflated row is also measured once to report a swipe offset.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.InboxMessageEntity;
import com.ixraren.cloudplay.model.InboxMessageEntity.InboxMsgHandled;
import com.ixraren.cloudplay.model.InboxMessageEntity.InboxMsgState;
import com.ixraren.cloudplay.model.ShareFileEntity;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter that also acts as the click listener for every row's copy and delete buttons.
 */
class InboxAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Stays null until the first addMessages call, so getCount, getMessage, clear and remove all
	 * treat null as an empty list.
	 */
	private LinkedList<InboxMessageEntity> messages;
	/**
	 * Receives the measured swipe offset, and must be set before the first getView for the
	 * measurement to happen at all.
	 */
	ComputeSwipeOffset swipeOffset;
	/**
	 * Set as soon as the layout listener is registered, so only the first inflated row is ever
	 * measured.
	 */
	private boolean offsetInitialized;

	private Context context;

	private SLOnItemClickListener<InboxMessageEntity> itemClickListener;

	/**
	 * When false, clear, remove and addMessages skip notifyDataSetChanged and let the caller
	 * redraw once after a batch of changes.
	 */
	private boolean notifyChanges = true;

	public InboxAdapter(Context cxt) {
		context = cxt;
	}

	/**
	 * Registers one layout listener on both the back and front views. After layout it reports
	 * front width minus back width, so a front of 480 px and a back of 160 px give 320. The
	 * listener then unregisters itself from both observers so it runs only once.
	 */
	private void initSwipeOffset(View convertView) {
		if (!offsetInitialized && swipeOffset != null) {
			final View back = convertView.findViewById(R.id.back);
			final View front = convertView.findViewById(R.id.front);

			ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					int wb = back.getMeasuredWidth();
					int wf = front.getMeasuredWidth();

					int offset = wf - wb;

					swipeOffset.computeOffset(offset);

					back.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					front.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			};
			front.getViewTreeObserver().addOnGlobalLayoutListener(
					layoutListener);
			back.getViewTreeObserver()
					.addOnGlobalLayoutListener(layoutListener);

			offsetInitialized = true;
		}
	}

	private void bindView(ItemViewHolder viewHolder, int position) {
		InboxMessageEntity message = getMessage(position);

		// A position past the end of the list yields null, and the row is then left as it was.
		if (message != null) {
			viewHolder.tagIsNew
					.setVisibility(message.isNew() ? View.VISIBLE
							: View.INVISIBLE);
			// Type 0 messages get another icon in the switch below, so this default matters only
			// for other types.
			viewHolder.thumbnail
					.setImageResource(message.getType() == 0 ? R.drawable.ic_launcher
							: R.drawable.ic_launcher);
			viewHolder.copyButton
					.setImageResource(message.getType() == 0 ? R.drawable.selector_invite_code_copy
							: R.drawable.selector_invite_code_save);

			// Becomes false when a share payload throws on parse or parses to null, and it then
			// drives the red title, the hidden size and the INVALID flag.
			boolean valid = true;

			switch (getItemViewType(position)) {
			case 0:
				viewHolder.title.setText(message.getContent());
				viewHolder.shareAmount.setVisibility(View.INVISIBLE);
				viewHolder.shareFrom.setText(context
						.getString(R.string.str_obtain_new_code));
				viewHolder.thumbnail
						.setImageResource(R.drawable.ic_inbox_type_code);

				break;

			case 1:
				ShareFileEntity shareFile = null;
				try {
					shareFile = JSON.parseObject(message.getContent(),
							new TypeReference<ShareFileEntity>() {
							});
				} catch (JSONException e) {
					// Marking the message INVALID here lets the fragment's isEntityValid block a
					// later save of this row.
					message.setHandled(InboxMsgHandled.INVALID);
					valid = false;
				}
				// Covers a parse that returns null without throwing.
				if (shareFile == null && valid) {
					message.setHandled(InboxMsgHandled.INVALID);
					valid = false;
				}

				// With no parsed share, the title falls back to the deleted-file text.
				viewHolder.title
						.setText(shareFile != null ? String.format(
								context.getString(R.string.str_share_file_pattern),
								shareFile.getName()) : context
								.getString(R.string.str_error_share_file_was_deleted));
				viewHolder.shareFrom.setText(String.format(
						context.getString(R.string.str_share_from_pattern),
						message.getFrom_Username()));
				viewHolder.shareAmount.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);

				// The size is shown and set only for a share that parsed.
				if (valid) {
					viewHolder.shareAmount.setText(BaseFileInfo
							.getSizeStr(shareFile.getTotalSize()));
				}

				viewHolder.thumbnail
						.setImageResource(R.drawable.ic_inbox_type_share);

				break;
			}

			// Read rows use the completed colour for every text. Unread rows use black for the
			// title and gray for the rest. An invalid share overrides only the title colour,
			// making it red.
			boolean isRead = isRead(message);

			Resources res = context.getResources();
			int themeColor = isRead ? res
					.getColor(R.color.color_task_completed)
					: res.getColor(R.color.color_task_un_completed_black);
			if (!valid) {
				themeColor = res.getColor(android.R.color.holo_red_dark);
			} 
			int unfocusColor = isRead ? res
					.getColor(R.color.color_task_completed)
					: res.getColor(R.color.color_task_un_completed_gray);

			viewHolder.title.setTextColor(themeColor);
			viewHolder.shareFrom.setTextColor(unfocusColor);
			viewHolder.shareAmount.setTextColor(unfocusColor);
			viewHolder.timeStamp.setTextColor(unfocusColor);

			// The creation time is read as epoch milliseconds. If the relative formatter throws,
			// the timestamp is left blank rather than showing stale text.
			try {
				viewHolder.timeStamp.setText(TimeFormatterUtils
						.formatRelativeTime(new Date(message.getCreate_Time())));
			} catch (ParseException e) {
				viewHolder.timeStamp.setText("");
				e.printStackTrace();
			}

			// The buttons carry the message itself, so onClick needs no position lookup, and a
			// recycled row's tags are overwritten on each bind.
			viewHolder.deleteButton.setTag(message);
			viewHolder.copyButton.setTag(message);
		}
	}

	private boolean isRead(InboxMessageEntity message) {
		return message.getStatus() == InboxMsgState.READ;
	}

	/**
	 * Returns null for an index at or beyond the end, or when no list exists yet.
	 */
	public InboxMessageEntity getMessage(int index) {
		return messages != null && messages.size() > index ? messages
				.get(index) : null;
	}

	/**
	 * Does nothing, not even a redraw, when no messages were ever added.
	 */
	public void clear() {
		if (messages != null) {
			messages.clear();

			if (notifyChanges) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Redraws even when the entity was not in the list, as long as notifications are on.
	 */
	public void remove(InboxMessageEntity entity) {
		if (entity != null && messages != null) {
			if (messages.contains(entity)) {
				messages.remove(entity);
			}

			if (notifyChanges) {
				notifyDataSetChanged();
			}
		}
	}

	public void setSwipeOffset(ComputeSwipeOffset offsetComputer) {
		this.swipeOffset = offsetComputer;
	}

	public void setItemClickListener(
			SLOnItemClickListener<InboxMessageEntity> inboxListener) {
		itemClickListener = inboxListener;
	}

	/**
	 * The list is created before the null check, so a null batch still leaves an empty list.
	 * Batches are appended, so each loaded page follows the ones before it.
	 */
	public void addMessages(List<InboxMessageEntity> msgs) {
		if (messages == null) {
			messages = new LinkedList<InboxMessageEntity>();
		}

		if (msgs == null) {
			CLog.verbose(InboxFragment.TAG,
					"The messages which would be add to the list is null");

			return;
		}

		messages.addAll(msgs);

		if (notifyChanges) {
			notifyDataSetChanged();
		}
	}

	public void setNotifyChanges(boolean notify) {
		notifyChanges = notify;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * The view type is the message type, and 0 when there is no message at that position.
	 */
	@Override
	public int getItemViewType(int position) {
		InboxMessageEntity message = getMessage(position);

		return message != null ? message.getType() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;

		// Children are looked up only when a row is inflated. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_inbox_list_item, null);

			viewHolder = new ItemViewHolder();

			viewHolder.copyButton = (ImageButton) convertView
					.findViewById(R.id.inbox_action_copy);
			viewHolder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.inbox_action_delete);
			viewHolder.shareFrom = (TextView) convertView
					.findViewById(R.id.inbox_share_from);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.inbox_title);
			viewHolder.timeStamp = (TextView) convertView
					.findViewById(R.id.inbox_time_stamp);
			viewHolder.shareAmount = (TextView) convertView
					.findViewById(R.id.inbox_share_amount);
			viewHolder.tagIsNew = (ImageView) convertView
					.findViewById(R.id.inbox_tag_is_new);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.inbox_item_type_thumbnail);

			// Runs only on a freshly inflated row, so the measurement uses a row from this layout.
			initSwipeOffset(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		bindView(viewHolder, position);

		// Both buttons route to this adapter's onClick, which reads the message back from the
		// button tag.
		viewHolder.copyButton.setOnClickListener(this);
		viewHolder.deleteButton.setOnClickListener(this);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	/**
	 * Does nothing without a listener. The copy button maps type 0 to action 1 and any other type
	 * to 3, and delete always sends 2.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.inbox_action_copy:
			if (itemClickListener != null) {
				InboxMessageEntity entity = (InboxMessageEntity) view.getTag();
				// 1 = copy the code, 3 = save the shared file
				itemClickListener.onItemAction(entity.getType() == 0 ? 1
						: 3, entity);
			}

			break;

		case R.id.inbox_action_delete:
			if (itemClickListener != null) {
				itemClickListener.onItemAction(
						2,
						(InboxMessageEntity) view.getTag());
			}

			break;
		}
	}
}
