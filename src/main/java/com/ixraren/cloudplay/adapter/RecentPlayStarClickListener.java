/*
 * Click handler that flips the star button's background, loaded from the adapter's activity
 * resources, to the opposite of the record's star flag. It then sends what code 2 with the row
 * position to the adapter's handler.
 */
package com.ixraren.cloudplay.adapter;

import android.os.Message;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;

class RecentPlayStarClickListener implements View.OnClickListener {
  final PublicCloudPlayHistoriesInfo info;
  final RecentPlayFileListAdapter adapter;
  final int position;

  RecentPlayStarClickListener(RecentPlayFileListAdapter adapter, PublicCloudPlayHistoriesInfo info, int position) {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // The record's flag is only read here; any change to it is left to the message handler.
    if (info.isStar()) {
      view.setBackgroundDrawable(adapter.activity.getResources().getDrawable(R.drawable.star_unstar));
    } else {
      view.setBackgroundDrawable(adapter.activity.getResources().getDrawable(R.drawable.star_star));
    }
    
    Message msg = new Message();
    msg.arg1 = position;
    msg.what = 2;
    adapter.handler.sendMessage(msg);
  }
}
