/*
 * Download listener attached to each stream download task; only onDelete acts, and the other
 * callbacks are empty. For a non-negative id, it detaches itself by setting that id's listener to
 * null, then shows the added-to-download-list toast. A negative id shows the same toast without
 * detaching.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.iter.IDownloadListener;

class MyVideoCloudFragment$20$1
  implements IDownloadListener
{
  final MyVideoCloudFragment$20 itemClickListener;
  final DownloadManagerV3 manager;

  MyVideoCloudFragment$20$1(MyVideoCloudFragment$20 itemClickListener, DownloadManagerV3 manager)
  {
    this.itemClickListener = itemClickListener;
    this.manager = manager;
  }

  @Override
  public void onStart(int id)
  {
  }

  @Override
  public void onProgress(int id, float speed, float progress)
  {
  }

  @Override
  public void onTaskAdd(int id)
  {
  }

  @Override
  public void onPause(int id)
  {
  }

  @Override
  public void onSuccess(int id)
  {
  }

  @Override
  public void onFailure(int id, int errorCode)
  {
  }

  @Override
  public void onDelete(int id)
  {
    // Ids below zero are never passed to setDownloadListener.
    if (id >= 0)
    {
      manager.setDownloadListener(id, null);
      Toast.makeText(itemClickListener.fragment.activity, R.string.download_add_to_download_list, Toast.LENGTH_SHORT).show();
    }
    else
    {
      Toast.makeText(itemClickListener.fragment.activity, R.string.download_add_to_download_list, Toast.LENGTH_SHORT).show();
    }
  }
}
