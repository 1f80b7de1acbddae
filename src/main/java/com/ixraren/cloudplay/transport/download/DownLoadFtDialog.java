/*
 * Shows a list of DownLoadFtItem entries in a styled Dialog that a touch outside the dialog
 * cancels. onCreateDialog supplies that Dialog and onCreateView fills it with an optional title
 * and a list backed by ListDialogAdapter. A click on any row closes the dialog, and for an enabled
 * item it first hands the item to the OnDialogItemClickListener registered through
 * setOnDialogItemClickListener. When destroyed it clears the downloadDialog field of the
 * CloudOperationLayout it was given.
 */
package com.ixraren.cloudplay.transport.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.BaseAdapter;
import com.ixraren.cloudplay.widget.CloudOperationLayout;

import java.util.ArrayList;

/**
 * Lets the user pick one DownLoadFtItem from a list. The title, items and owning layout come in
 * through the constructor rather than a Bundle, which is why the ValidFragment lint check is
 * suppressed; a dialog the system makes anew, with none of them, closes.
 */
public class DownLoadFtDialog extends DialogFragment {

    /**
     * Set only by the four-argument constructor. It is used both to inflate the views and to build
     * the Dialog, so it is null in an instance made with the no-arg constructor.
     */
    private Context context = null;
    private View contentView = null;
    private String title = "";
    private ArrayList<DownLoadFtItem> items = null;
    private CloudOperationLayout operationLayout;

    @SuppressLint("ValidFragment")
    public DownLoadFtDialog(Context context, String title, ArrayList<DownLoadFtItem> items, CloudOperationLayout operationLayout) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.operationLayout = operationLayout;
    }

    public DownLoadFtDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null items list means the no-arg constructor made this instance. setShowsDialog(false)
        // keeps the fragment from using onCreateDialog, which needs the absent context.
        if (items == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same guard as onCreate: with no items there is no view to build.
        if (items == null) {
            return null;
        }

        // The inflated view is kept in a field and reused when the view is created again. That is
        // why a leftover parent has to be detached below.
        if (null == contentView) {
            contentView = View.inflate(context, R.layout.cloud_list_dialog, null);
        }

        // 防止contentView已经拥有父View
        ViewGroup p = (ViewGroup) contentView.getParent();
        if (null != p) {
            p.removeView(contentView);
        }

        TextView titleTv = (TextView) contentView.findViewById(R.id.cloud_list_dialog_title);
        ListView infoLv = (ListView) contentView.findViewById(R.id.cloud_list_dialog_list);

        // A new adapter is made on each view creation, but it wraps the same items list that the
        // constructor received.
        ListDialogAdapter adapter = new ListDialogAdapter(context, items);
        infoLv.setAdapter(adapter);
        infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // item click

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null or disabled entries skip the listener but still fall through to dismiss() below.
                Object obj = parent.getItemAtPosition(position);
                if (obj != null) {
                    DownLoadFtItem item = (DownLoadFtItem) obj;
                    if (item.isEnabled()) {
                        // The listener is read at click time, so setting it after the view exists
                        // still takes effect. If it is unset, the click only reaches dismiss().
                        if (itemClickListener != null) {
                            itemClickListener.onDialogItemClick(item);
                        }
                    }
                }
                // closes the dialog
                dismiss();
            }

        });

        // A null or empty title removes the title row entirely rather than showing blank text.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }

        return contentView;
    }


    /**
     * Read only inside the row click handler, so it can be set or replaced at any time before a
     * click.
     */
    OnDialogItemClickListener itemClickListener = null;

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog uses the app's dialog style, and setCanceledOnTouchOutside(true) lets a touch
        // outside it close it.
        final Dialog dialog = new Dialog(context, R.style.cloud_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds one row per DownLoadFtItem, reusing row views through a ViewHolder stored in each
     * view's tag.
     */
    static class ListDialogAdapter extends BaseAdapter<DownLoadFtItem> {

        public ListDialogAdapter(Context context, ArrayList<DownLoadFtItem> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A fresh row is inflated and its child views are looked up once; recycled rows take
            // them back from the tag.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_item_download_dialog, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.cloud_dialog_item_icon_iv);
                viewHolder.name = (TextView) convertView.findViewById(R.id.cloud_dialog_item_name_tv);
                viewHolder.description = (TextView) convertView.findViewById(R.id.cloud_dialog_item_description);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DownLoadFtItem info = getItem(position);
            // For a null item nothing is written, so a recycled row keeps whatever it showed
            // before.
            if (info != null) {

                viewHolder.name.setText(info.getName());
                // A description is wrapped in parentheses, so "HD" shows as "(HD)". An empty one
                // is set to "" so a recycled row does not keep an older description.
                if (!TextUtils.isEmpty(info.getDescription())) {
                    viewHolder.description.setText("(" + info.getDescription() + ")");
                } else {
                    viewHolder.description.setText("");
                }
                // Enabled items are drawn dark and disabled ones light grey. The click handler
                // also passes only enabled items to the listener.
                if (info.isEnabled()) {
                    viewHolder.name.setTextColor(Color.parseColor("#181818"));
                } else {
                    viewHolder.name.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }
            return convertView;
        }

    }

    /**
     * Holds a row's child views so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        ImageView icon;

        TextView name;
        TextView description;
    }

    /**
     * Receives the clicked item, and only when that item is non-null and enabled.
     */
    public interface OnDialogItemClickListener {
        public void onDialogItemClick(DownLoadFtItem item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog the system made anew has no layout.
        if (operationLayout != null) {
            operationLayout.downloadDialog = null;
        }
    }
}
