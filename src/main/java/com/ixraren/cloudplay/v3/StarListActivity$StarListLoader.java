/*
 * Fetches the starred records on a background thread by asking CloudSyncClient for the StarList
 * record type. It extends the raw AsyncLoader, so loadInBackground hands the list back as Object.
 */
package com.ixraren.cloudplay.v3;

import android.content.Context;

import com.ixraren.cloudplay.asynctask.AsyncLoader;
import com.ixraren.cloudplay.bean.RecordBean;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.param.RecordParam;

import java.util.List;

class StarListActivity$StarListLoader extends AsyncLoader {
    public StarListActivity$StarListLoader(final Context context) {
        super( context );
    }

    public List<RecordBean> loadRecords() {
        return CloudSyncClient.getRecordList( new RecordParam( RecordParam.RecordType.StarList ) );
    }

    @Override
    public Object loadInBackground() {
        return this.loadRecords();
    }
}
