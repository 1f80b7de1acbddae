/*
 * Click handler that flips the star button's background to the opposite of the record's star flag,
 * then sends what code 2 with the row position to the adapter's handler.
 */
package com.ixraren.cloudplay.adapter;

import android.os.Message;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;

class RecentAddStarClickListener implements View.OnClickListener{
  final HistoryFileInfo info;
  final int position;
  final RecentAddFileListAdapter adapter;
  RecentAddStarClickListener(RecentAddFileListAdapter adapter, HistoryFileInfo info, int position) {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // The record's flag is only read here; any change to it is left to the message handler.
    if (info.isStar()) {
      view.setBackgroundResource(R.drawable.star_unstar);
    } else {
      view.setBackgroundResource(R.drawable.star_star);
    }
    
    Message msg = new Message();
    msg.what = 2;
    msg.arg1 = position;
    adapter.handler.sendMessage(msg);
  }
}
