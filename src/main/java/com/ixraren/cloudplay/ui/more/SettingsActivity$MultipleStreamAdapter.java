/*
 * Builds the rows of the stream-choice popup. Each row shows a name from
 * SettingsActivity.streamNames, and a tick marks the row whose index matches the stored
 * preference.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class SettingsActivity$MultipleStreamAdapter extends ArrayAdapter<SettingsActivity$MultipleStreamItem>
{
  final SettingsActivity activity;

  public SettingsActivity$MultipleStreamAdapter(SettingsActivity activity, Context context)
  {
    // The layout resource is 0 because getView always inflates its own layout, so ArrayAdapter's
    // default row creation is never used.
    super(context, 0);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if (convertView == null)
      view = LayoutInflater.from(getContext()).inflate(R.layout.multiple_stream_popupwindow_list_item, null);
    else
      view = convertView;
    // The stored choice is read each time a row is bound, so rows bound after SettingsActivity$8
    // saves a new value tick that value.
    int selectedPosition = this.activity.userConfig.getPreferMultipleStream();
    ((TextView)view.findViewById(R.id.multiple_stream_name)).setText(this.activity.streamNames[getItem(position).position]);
    ImageView tickImg = (ImageView)view.findViewById(R.id.multiple_stream_tick_img);
    // The adapter position is compared rather than the item's position field. The two are equal
    // because SettingsActivity adds items 0 to 3 in order. For example, a stored value of 2 ticks
    // the third row.
    if (position == selectedPosition)
      tickImg.setVisibility(View.VISIBLE);
    else
      tickImg.setVisibility(View.INVISIBLE);
    return view;
  }
}
