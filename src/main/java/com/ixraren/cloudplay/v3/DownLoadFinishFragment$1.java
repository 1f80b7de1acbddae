/*
 * Positive-button handler of the delete confirmation dialog: for each checked row it removes the
 * download record, deleting the local file first when the entry is a local video, then clears the
 * selection, leaves edit mode and reloads the list.
 */
package com.ixraren.cloudplay.v3;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadHelper;

import java.io.File;

class DownLoadFinishFragment$1 implements DialogInterface.OnClickListener {
  final DownLoadFinishFragment fragment;

  DownLoadFinishFragment$1(DownLoadFinishFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    for (Integer key : fragment.fileAdapter.getCheckedStates().keySet()) {
      // Keys of the checked map are row positions, so they index downloadInfos directly.
      DownloadInfo downloadInfo = fragment.downloadInfos.get(key);
      //本地视频文件
      String localFilePath = downloadInfo.getLocalPath();
      String mimeType = downloadInfo.getmMimeType();
      if ("video/mp4-local".equals(mimeType) && !TextUtils.isEmpty(localFilePath)) {
        File file = new File(localFilePath);
        // The result of delete is not checked; the download record is removed either way.
        file.delete();
      }
      DownloadHelper.removeDownload(fragment.activity, downloadInfo.getmId());
    }
    // Cleared before exitEditMode so the redrawn rows show no checks.
    fragment.fileAdapter.getCheckedStates().clear();
    fragment.exitEditMode();
    fragment.refreshList();
  }
}
