/*
 * Turns a BaseFileInfo into a CpFileBean and queues a download of that bean at a chosen ft through
 * DownloadManagerV3. addDownloadTask parses the play-info string, picks the play URL for that ft,
 * fills a DownLoadInfo from the bean and reports the add through toasts. Of the task callbacks,
 * only onTaskAdd and onFailure do anything.
 */
package com.ixraren.cloudplay.transport.download;

import android.widget.Toast;

import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.iter.IDownloadListener;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.CpFileBean;
import com.zalnera.newdownload.entity.PlayInfo;

public class DownloadUtils {

    public static CpFileBean toCpFileBean(BaseFileInfo downloadFileBean) {
        CpFileBean bean = new CpFileBean();
        bean.setName(downloadFileBean.getName());
        bean.setChannelId(downloadFileBean.getChannelID());
        bean.setPlayStr(downloadFileBean.getPlayStr());
        bean.setMd5(downloadFileBean.getMd5());
        // A fixed image name. addDownloadTask later combines it with the md5 to build the
        // thumbnail URL.
        bean.setDefaultImage("1.jpg");
        bean.setFeaturePp(downloadFileBean.getZalneraFeatrue());

        return bean;
    }

    public static void addDownloadTask(final CpFileBean bean, final int ft, String playInfo) {
        // The parsed info supplies both the play URL for ft and the duration.
        PlayInfo info = PlayInfo.parsePlayInfo(playInfo);
        DownloadManagerV3 manager = DownloadManagerV3.getInstance(CloudplayApplication.instance);
        NewDownloadInfo downloadInfo = new DownLoadInfo();

        downloadInfo.setPlayStr(bean.getPlayStr());
        downloadInfo.setChannelID(bean.getChannelId());
        downloadInfo.setFt(ft);
        downloadInfo.setName(bean.getName());

        downloadInfo.setVideoSolturl(DownloadHelperV3.getInstance().generateImageUrl(bean.getMd5(), bean
                .getDefaultImage()));
        downloadInfo.setmMimeType("video/mp4");
        downloadInfo.setZalneraFeatrue(bean.getFeaturePp());
        downloadInfo.setmUri(PlayInfo.getPlayUrlByFt(info, ft));
        // The duration is scaled by 1000, so a parsed duration of 90 is stored as 90000.
        downloadInfo.setChannelDuration(info.getDuration() * 1000);

        manager.addTask(downloadInfo, new IDownloadListener() {

            @Override
            public void onTaskAdd(int taskId) {
                // Only a positive task id counts as added. Zero or a negative id shows no toast.
                if (taskId > 0) {
                    Toast.makeText(CloudplayApplication.instance, "添加成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int taskId) {
            }

            @Override
            public void onStart(int taskId) {
            }

            @Override
            public void onProgress(int taskId, float progress, float rate) {
            }

            @Override
            public void onPause(int taskId) {

            }

            @Override
            public void onFailure(int taskId, int errorCode) {
                // Every failure, whatever its errorCode, shows the same long toast naming the bean
                // as an already existing download task.
                Toast.makeText(CloudplayApplication.instance,
                        "下载任务\"" + bean.getName() + "\"已存在", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDelete(int taskId) {
            }
        });
    }
}
