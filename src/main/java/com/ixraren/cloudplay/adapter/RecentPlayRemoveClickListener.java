/*
 * Click handler that builds a message with what code 0 and the row position in arg1 and sends it
 * to the adapter's handler.
 */
package com.ixraren.cloudplay.adapter;

import android.os.Message;
import android.view.View;

class RecentPlayRemoveClickListener implements View.OnClickListener {
  final RecentPlayFileListAdapter adapter;
  final int position;

  RecentPlayRemoveClickListener(RecentPlayFileListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
	  Message msg = new Message();
      msg.arg1 = position;
	  msg.what = 0;
      adapter.handler.sendMessage(msg);
  }
}
