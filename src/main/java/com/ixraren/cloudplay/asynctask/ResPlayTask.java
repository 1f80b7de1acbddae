/*
 * Plays a resource entry through PlayTask with source 20 and no listener, so a playable result
 * always opens the player. When the entry has no play string yet, the metadata endpoint is queried
 * on the background thread with the entry's path. The pid, play string and id from the reply are
 * written back onto the entry, and then the play string request is made.
 */
package com.ixraren.cloudplay.asynctask;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.old.bean.ResDetailInfo;
import com.ixraren.cloudplay.util.HttpUtil;

public class ResPlayTask extends PlayTask {
    
    public ResPlayTask(Context context, ResDetailInfo fileInfo) {
        super(context, fileInfo, 20, null);
    }
    
    private String buildPath(ResDetailInfo fileInfo) {
        // For a set, the name is appended to the path: path "/movies" with name "a" gives
        // "/movies/a"; otherwise the path is used alone.
        if (!fileInfo.isSet()) {
            return fileInfo.getPath();
        } else {
            return fileInfo.getPath() + "/" + fileInfo.getName(); 
        }
    }
    
    @Override
    protected String fetchPlayInfo(Void... param) {
        String playStr = getFileInfo().getPlayStr();
        if (null == playStr) {
            StringBuffer path=new StringBuffer();
            ResDetailInfo fileInfo = (ResDetailInfo) getFileInfo();
            BaseAuthParam bp = new BaseAuthParam();
            path.append(buildPath(fileInfo));
            bp.put("path", path.toString());
            
            String response = CloudSyncClient.request("/usercloud/v1/data/metadata",
                    bp);
            CBaseResponse<String> base = JSON.parseObject(response,
                    new TypeReference<CBaseResponse<String>>() {
                    });
            // When the reply is not OK, playStr stays null and is still passed to
            // requestPlayString below.
            if (base.isOK()) {
                CpFileBean file = JSON.parseObject(base.getResult(),
                        new TypeReference<CpFileBean>() {
                        });
                // These writes go into the same object that PlayTask later puts into the player
                // extras, so the player sees the looked-up pid and id.
                fileInfo.setPid(file.getPid());
                fileInfo.setPlayStr(file.getPlayStr());
                fileInfo.setId(file.getMetaId());
                playStr = file.getPlayStr();
            }
        }
       
        return HttpUtil.requestPlayString(playStr);
    }
    
    @Override
    protected String doInBackground(Void... params) {
        return fetchPlayInfo(params);
    }
}
