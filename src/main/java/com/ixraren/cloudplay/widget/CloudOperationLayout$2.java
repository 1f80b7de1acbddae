/*
 * Download button handler that works only on exactly one selected file that is not a directory,
 * with a listener set and the file not under review. It fetches the file's play information off
 * the main thread and builds one format entry per definition name, marking those that the play
 * information lists. It then hands the entries, with the raw play information string, to the
 * layout's download dialog.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.transport.download.DownLoadFtItem;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;

import java.util.ArrayList;

class CloudOperationLayout$2 implements View.OnClickListener {

    CloudOperationLayout$2(CloudOperationLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view) {
        // These guards match the disabled download icon that setSelectedFiles sets for empty,
        // multi-file or directory selections; they return without a toast.
        if (layout.selectedFiles == null || layout.selectedFiles.isEmpty() || layout.selectedFiles.size() > 1 || layout.containsDir())
            return;
        if (layout.operationListener != null)
            if (layout.containsUnderReview())
                CloudOperationLayout.callShowToast(layout, "该视频正在审核中，暂时无法下载");
            else
                loadFormats(view.getContext(), layout.selectedFiles.get(0));
    }

    /**
     * Fetches the file's play information in the background, then offers every definition in the
     * download dialog, the ones the file has enabled. The play information goes with the dialog,
     * so the chosen download needs no second fetch. A failed fetch shows a toast.
     */
    private void loadFormats(final Context context, final CpFileBean bean) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // doInBackground runs off the main thread; onPostExecute then gets the string back
                // on the main thread, where the dialog can be shown.
                return DownloadHelperV3.getInstance().getPlayInfoStrByPlayStr(bean.getPlayStr());
            }

            @Override
            protected void onPostExecute(String playInfoStr) {
                PlayInfo info = null;
                if (!TextUtils.isEmpty(playInfoStr)) {
                    try {
                        info = PlayInfo.parsePlayInfo(playInfoStr);
                    } catch (RuntimeException e) {
                        info = null;
                    }
                }
                if (info == null || info.getPlayFiles() == null || info.getPlayFiles().isEmpty()) {
                    CloudOperationLayout.callShowToast(layout, "获取视频清晰度失败");
                    return;
                }
                // The name's index is the ft value.
                String[] names = CloudplayApplication.instance.getMultipleFtNames();
                ArrayList<DownLoadFtItem> formats = new ArrayList<DownLoadFtItem>();
                // Example: with three names and play files of ft 0 and 2, entries 0 and 2 are
                // available with an empty note and entry 1 is marked unavailable.
                for (int ft = 0; ft < names.length; ft++) {
                    boolean available = false;
                    for (PlayFileInfo file : info.getPlayFiles()) {
                        if (file.getFt() == ft) {
                            available = true;
                        }
                    }
                    formats.add(new DownLoadFtItem(names[ft], available ? "" : "暂无", ft, available));
                }
                layout.showDownloadDialog(context, bean, formats, playInfoStr);
            }
        }.execute();
    }

    final CloudOperationLayout layout;
}
