/*
 * Starts a download of the file chosen from the action popup. It closes the popup, copies the
 * file's feature value into a new download entry and asks the download helper whether that value
 * already exists. If it does, a toast is shown; otherwise a PlayTask runs for the file with code
 * 21, with the fragment passed in.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.PlayTask;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;

class MyVideoCloudFragment$32 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$32(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.actionPopup.dismiss();
        NewDownloadInfo downloadInfo = new NewDownloadInfo();
        // The file is looked up by the group and child indexes that the fragment holds.
        BaseFileInfo selectedFile = this.fragment.fileAdapter.getFileInfo(this.fragment.selectedGroup, this.fragment.selectedChild);
        downloadInfo.setZalneraFeatrue(selectedFile.getZalneraFeatrue());
        if (DownloadHelperV3.getInstance().existByPPFeature(downloadInfo.getZalneraFeatrue())) {
            // Returns without starting a task.
            Toast.makeText(this.fragment.activity, R.string.download_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // The fragment is handed to the task along with the activity, the file and code 21.
        PlayTask getPlayURLsTask = new PlayTask(this.fragment.activity, selectedFile, 21, this.fragment);
        Void[] voidArr = new Void[0];
        getPlayURLsTask.execute(voidArr);
    }
}
