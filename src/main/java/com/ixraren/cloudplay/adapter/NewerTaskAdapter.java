/*
 * Lists user tasks with their completion state. setTasks copies the given list into the adapter's
 * own list. getView reuses or inflates a row, and bindView fills in the title, reward amount,
 * colours, status icon, description and a 1-based index. A completed task replaces the amount with
 * a completed label and uses the completed colour for the title, amount and subtitle.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpUserTaskBean;

import java.util.ArrayList;
import java.util.List;

public class NewerTaskAdapter extends android.widget.BaseAdapter {

	public static final String TAG = NewerTaskAdapter.class.getSimpleName();

	private Context context;
	private List<CpUserTaskBean> tasks = new ArrayList<CpUserTaskBean>();

	public NewerTaskAdapter(Context context) {
		this.context = context;
	}

	public CpUserTaskBean getTask(int position) {
		// Returns null for a negative or too-large position, for example -1 or one equal to the
		// size.
		return (null != tasks && position >= 0 && position < tasks.size()) ? tasks.get(position) : null;
	}

	public void setTasks(List<CpUserTaskBean> tasks) {
		if (null != tasks) {
			// Contents are copied into the adapter's own list, so later changes to the caller's
			// list do not show until setTasks is called again. A null argument keeps the current
			// tasks and skips the refresh.
			if (null == this.tasks) this.tasks = new ArrayList<CpUserTaskBean>();
			this.tasks.clear();
			this.tasks.addAll(tasks);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null != tasks ? tasks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list is replaced.
		return null == tasks ? -1 : position;
	}

	private void bindView(int position, NewerTaskAdapter$ViewHolder holder) {
		CpUserTaskBean bean = getTask(position);
		boolean whetherCompleted = bean.isDone();
		Resources resources = context.getResources();
		holder.titleText.setText(bean.getName());
		holder.titleText.setTextColor(whetherCompleted ? resources.getColor(R.color.color_task_completed) : resources.getColor(R.color.color_task_un_completed_black));
		String amount;
		{
			// For example, an undone task of size 2 shows the plus sign, 2 and the GB sign. A done
			// task shows only the completed string.
			amount = whetherCompleted ? context.getString(R.string.str_task_completed) : context.getString(R.string.str_plus_sign) + String.format("%s%s", bean.getSize(), context.getString(R.string.str_gb_sign));
		}
		holder.amountText.setText(amount);
		holder.amountText.setTextColor(whetherCompleted ? resources.getColor(R.color.color_task_completed) : resources.getColor(R.color.color_task_un_completed_blue));
		// The status icon is enabled only for completed tasks.
		holder.statusIcon.setEnabled(whetherCompleted);

		holder.subTitleText.setTextColor(whetherCompleted ? resources.getColor(R.color.color_task_completed) : resources.getColor(R.color.color_task_un_completed_gray));
		// The subtitle comes from a static lookup on the task id, not from the bean's own fields.
		holder.subTitleText.setText(CpUserTaskBean.TaskConfig.getDescription(bean.getId()));

		// The index is position + 1, so the first row shows 1.
		holder.indexText.setText(String.valueOf(position + 1));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewerTaskAdapter$ViewHolder holder;
		// A new row is inflated without a parent and keeps its holder as its tag. A reused row
		// reads the holder back.
		if (null == convertView) {
			holder = new NewerTaskAdapter$ViewHolder();
			convertView = View.inflate(context, R.layout.layout_expand_space_list_item, null);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.task_tag_whether_completed);
			holder.titleText = (TextView) convertView.findViewById(R.id.reward_title_tv);
			holder.amountText = (TextView) convertView.findViewById(R.id.task_amount_tv);
			holder.subTitleText = (TextView) convertView.findViewById(R.id.task_sub_title_tv);
			holder.indexText = (TextView) convertView.findViewById(R.id.task_tag_whether_completed_index);
			convertView.setTag(holder);
		} else holder = (NewerTaskAdapter$ViewHolder) convertView.getTag();

		bindView(position, holder);
		return convertView;
	}

}
