/*
 * Item-click handler for the download list, attached while the fragment is out of edit mode. When
 * the tapped entry's local file still exists, it starts VideoPlayerActivity with the whole
 * DownloadInfo under the key play_fileInfo and the VIEW action. When the file is gone, it shows a
 * reminder dialog with a title, a file-missing message and a single confirm button instead.
 */
package com.ixraren.cloudplay.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.ui.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.io.File;

class DownLoadFinishFragment$2 implements AdapterView.OnItemClickListener {
  final DownLoadFinishFragment fragment;

  DownLoadFinishFragment$2(DownLoadFinishFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    DownloadInfo downloadInfo = fragment.downloadInfos.get(position);
    // play the local file only if it still exists
    File fileExist = new File(downloadInfo.getLocalPath());
    if (fileExist.exists()) {
      Intent intent = new Intent(fragment.activity, VideoPlayerActivity.class);
      Bundle bundle = new Bundle();
      // putSerializable compiles here only because DownloadInfo is Serializable; the whole object
      // is passed, not just its path.
      bundle.putSerializable("play_fileInfo", downloadInfo);
      intent.putExtras(bundle);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      fragment.startActivity(intent);
    } else {
      CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(fragment.getActivity());
      builder.setTitle(R.string.remind_dialog_title);
      builder.setMessage(R.string.play_file_not_exist);
      builder.setPositiveButton(R.string.confirm, null);
      builder.show();
    }
  }
}
