/*
 * Array-backed list adapter that shows each sonar video item as a row with a thumbnail and a name.
 * getView reuses recycled rows through a ButterKnife-bound holder kept in the view tag, then
 * refills that holder from the item at the requested position.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpSonarVideoBean;
import com.ixraren.cloudplay.utils.ImageUtils;

import java.util.List;

public abstract class ScanResultAdapter<T extends CpSonarVideoBean> extends ArrayAdapter<T>{
	
	public ScanResultAdapter(Context context, List<T> videos) {
		// The built-in layout only satisfies the constructor; getView always inflates its own row
		// layout.
		super(context, android.R.layout.simple_list_item_1);
		// A null or empty list leaves the adapter empty.
		if (videos != null && !videos.isEmpty()) {
			addAll(videos);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_sonar_result, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CpSonarVideoBean video = getItem(position);
		// The thumbnail URI is derived from the item's md5 and default image by the image helper.
		Uri uri = ImageUtils.getImageUri(getContext(), video.getMd5(), video.getDefaultImage());
		holder.pic.setImageURI(uri);
		holder.title.setText(video.getName());
		return convertView;
	}

	static class ViewHolder {
	    SimpleDraweeView pic;
	    TextView title;

	    ViewHolder(View view) {
	        ButterKnife.inject(this, view);
	    }
	}
}
