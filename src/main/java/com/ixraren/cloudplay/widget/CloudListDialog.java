/*
 * Shows a titled list of ListDialogItem rows as a dialog fragment, reports the tapped row to the
 * item listener and then closes. Context, title and items come only through the constructor, so
 * onCreate and onCreateView check items for null and produce nothing in that case. onCreateDialog
 * gives the styled window, which a touch outside closes, and onCreateView fills it with a cached
 * content view.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.ListDialogItem;

import java.util.ArrayList;

public class CloudListDialog<T extends ListDialogItem> extends DialogFragment {
	
	private Context context = null;	
	private View contentView = null;
	private String title = "";
	private ArrayList<T> items = null;
	CloudListDialog$OnDialogItemClickListener<T> itemClickListener = null;
	
	/**
	 * Constructor<br>
	 * 函数功能描述：构造函数
	 * @param c 上下文
	 * @param t dialog标题，如果为空，标题栏会隐藏
	 * @param i dialog中的item
	 */
	public CloudListDialog(Context c, String t, ArrayList<T> i) {
		context = c;
		title = t;
		items = i;
	}

	/**
	 * For the system, which makes the dialog anew when its activity is recreated. Such a dialog
	 * has no items and no listener, so it closes.
	 */
	public CloudListDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (items == null) {
			// Turning off showsDialog first keeps the fragment from building a dialog window for
			// an instance with nothing to list.
			setShowsDialog(false);
			dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (items == null) {
			return null;
		}
		if(contentView == null) {
			contentView = View.inflate(context, R.layout.cloud_list_dialog, null);
		}
		
		// The kept view may still be attached from an earlier pass, and a view can have only one
		// parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
		
		TextView titleTv = (TextView)contentView.findViewById(R.id.cloud_list_dialog_title);
		ListView listView = (ListView)contentView.findViewById(R.id.cloud_list_dialog_list);
		// The adapter and click handler are rebuilt on each call over the same items list.
		listView.setAdapter(new CloudListDialog$ListDialogAdapter<T>(context, items));
		listView.setOnItemClickListener(new CloudListDialog$1(this));
		
		// Null and empty titles both hide the title bar.
		if(TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**</br>
	 * 函数功能描述：设置item的点击监听器
	 * @param listener 监听器实例
	 */
	public void setItemClickListener(CloudListDialog$OnDialogItemClickListener<T> listener) {
		itemClickListener = listener;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, R.style.cloud_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
