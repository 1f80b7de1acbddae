/*
 * Item-click listener for the stream list: it turns the tapped stream into a download task. It
 * fills a NewDownloadInfo from the file captured at construction, the raw play-info string, and
 * the URL and play code for that stream. It then adds the task to DownloadManagerV3 with a
 * MyVideoCloudFragment$20$1 listener, shows a toast and closes streamPopup if present.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.MultipleStreamItem;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.entity.PlayInfo;

class MyVideoCloudFragment$20
  implements AdapterView.OnItemClickListener
{
  final MyVideoCloudFragment fragment;
  final String playInfoStr;
  final BaseFileInfo fileInfo;
  final PlayInfo playInfo;

  MyVideoCloudFragment$20(MyVideoCloudFragment fragment, String playInfoStr, BaseFileInfo fileInfo, PlayInfo playInfo)
  {
    this.fragment = fragment;
    this.playInfoStr = playInfoStr;
    this.fileInfo = fileInfo;
    this.playInfo = playInfo;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    MultipleStreamItem streamItem = fragment.streamAdapter.getItem(position);
    DownloadManagerV3 manager = DownloadManagerV3.getInstance(fragment.activity);
    NewDownloadInfo downloadInfo = new NewDownloadInfo();
    downloadInfo.setPlayInfoStr(playInfoStr);
    downloadInfo.setPlayStr(fileInfo.getPlayStr());
    downloadInfo.setChannelID(fileInfo.getChannelID());
    // The same list position picks the adapter's stream item and the URL and code in playInfo, so
    // the adapter rows must follow playInfo's stream order.
    downloadInfo.setmUri(PlayInfo.getPlayUrl(playInfo, position));
    downloadInfo.setPlayCode(PlayInfo.getPlayCode(playInfo, position));
    downloadInfo.setFt(streamItem.multipleIndex);
    downloadInfo.setName(fileInfo.getName());
    downloadInfo.setVideoSolturl(BaseFileInfo.generateImageUrl(fragment.activity, fileInfo.getMd5(), fileInfo.getDefaultImages()));
    // Every task is typed as video/mp4, whatever stream was chosen.
    downloadInfo.setmMimeType("video/mp4");
    downloadInfo.setZalneraFeatrue(fileInfo.getZalneraFeatrue());
    manager.addTask(downloadInfo, new MyVideoCloudFragment$20$1(this, manager));
    // The toast shows as soon as the task is added, not when the download finishes.
    Toast.makeText(fragment.activity, R.string.download_add_to_download_list, Toast.LENGTH_SHORT).show();
    if (fragment.streamPopup != null)
      fragment.streamPopup.dismiss();
  }
}
