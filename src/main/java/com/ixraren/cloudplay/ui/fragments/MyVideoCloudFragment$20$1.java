package com.ixraren.cloudplay.ui.fragments;

import android.widget.Toast;

import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.datatransmission.download.iter.IDownloadListener;

/**
 * Download listener that handles only cancellation; all other callbacks are ignored.
 */
class MyVideoCloudFragment$20$1
  implements IDownloadListener
{
  final MyVideoCloudFragment$20 itemClickListener;
  final DownloadManager manager;

  MyVideoCloudFragment$20$1(MyVideoCloudFragment$20 itemClickListener, DownloadManager manager)
  {
    this.itemClickListener = itemClickListener;
    this.manager = manager;
  }

  @Override
  public void onTaskStarted(int id)
  {
  }

  @Override
  public void onProgress(int id, float current, float total)
  {
  }

  @Override
  public void onStateChanged(int id, int state)
  {
  }

  @Override
  public void onTaskPaused(int id)
  {
  }

  @Override
  public void onTaskCompleted(int id)
  {
  }

  @Override
  public void onTaskFailed(int id)
  {
  }

  @Override
  public void onTaskCancelled(int id)
  {
    // A non-negative id detaches this listener from the manager. Either way, the same short toast
    // is shown.
    if (id >= 0)
    {
      manager.setListener(id, null);
      Toast.makeText(itemClickListener.fragment.activity, 2131558429, 0).show();
    }
    else
    {
      Toast.makeText(itemClickListener.fragment.activity, 2131558429, 0).show();
    }
  }
}
