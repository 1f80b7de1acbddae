/*
 * Singleton that stores reports in the database helper taken from the application instance, which
 * must already exist when this class is first loaded. Each report is submitted on its own new
 * thread, while the is-reported checks query the same local store directly on the caller's thread.
 */
package com.ixraren.cloudplay.controller;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;

public class ReportManager {

    private static ReportManager instance = new ReportManager();
    private CloudplayDatabaseHelper dbHelper;

    private ReportManager() {
        dbHelper = CloudplayApplication.instance.getDatabaseHelper();
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * The report goes to the server only when the local save succeeds. Looper.prepare lets the
     * Toast be shown from this worker thread and throws if the thread already has a looper; loop
     * then keeps the thread processing messages instead of returning.
     */
    final void submitReport(ReportBean bean) {
        if (dbHelper.saveReport(bean)) {
            CloudSyncClient.reportFile(bean);
        }
        Looper.prepare();
        Toast.makeText(CloudplayApplication.instance, "感谢您的举报，携手共建健康网络环境人人有责！", Toast.LENGTH_LONG).show();
        Looper.loop();
    }

    public void reportAsync(final ReportBean bean) {

        new Thread() {
            @Override
            public void run() {
                submitReport(bean);
            }
        }.start();
    }

    public void reportWithMetaId(final ReportBean bean, final long metaId) {
        bean.setMetaId(metaId + "");
        new Thread() {
            @Override
            public void run() {
                // The path is looked up on the worker thread, and an empty result drops the report
                // with no save and no toast.
                String path = CloudSyncClient.getPathByMetaId(metaId);
                if (!TextUtils.isEmpty(path)) {
                    bean.setPath(path);
                    submitReport(bean);
                }
            }
        }.start();
    }

    public boolean isMetaReported(long metaId) {
        ReportBean bean = new ReportBean();
        bean.setMetaId(metaId + "");
        return dbHelper.existsReport(bean);
    }

    public boolean isFileReported(CpFileBean file) {
        ReportBean bean = new ReportBean(file);
        return dbHelper.existsReport(bean);
    }
}
