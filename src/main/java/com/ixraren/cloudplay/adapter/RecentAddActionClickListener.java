/*
 * Click handler that posts a message with what code 1 and the row position in arg1 to the
 * adapter's handler, which performs the action.
 */
package com.ixraren.cloudplay.adapter;

import android.os.Message;
import android.view.View;

class RecentAddActionClickListener implements View.OnClickListener {
  final RecentAddFileListAdapter adapter;
  final int position;
  RecentAddActionClickListener(RecentAddFileListAdapter adapter,
      int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {

	  Message msg = adapter.handler.obtainMessage(1);
    msg.arg1 = position;
    adapter.handler.sendMessage(msg);
  }
}
