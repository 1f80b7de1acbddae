/*
 * Request parameters that every authenticated call starts from. The constructor fills in the
 * stored username and token, the response format, the app version, fixed platform and app id
 * values, and the device id and model. Subclasses call super() and then add their own keys.
 */
package com.ixraren.cloudplay.mobileapi.params;

import android.content.pm.PackageInfo;

import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.util.Misc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 含auth信息、版本等信息的request参数的base
 */
public class BaseAuthParam extends RequestParams {

    public BaseAuthParam() {
        CloudplayApplication application = CloudplayApplication.instance;
        UserConfig userConfig = UserConfig.getInstance(application);
        try {
            put("username", userConfig.getUserName());
            // The stored token is URL-decoded as utf-8 first; if that throws, username is already
            // set but token is left out.
            put("token", URLDecoder.decode(userConfig.getToken(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        put("format", "json");

        PackageInfo packageInfo = Misc.getPackageInfo(CloudplayApplication.instance);

        put("appver", packageInfo.versionName);
        put("appplt", "aph");
        put("appid", "YOUR_APP_ID");

        String uid = DeviceInfo.getDeviceId(application);
        put("from", uid);
        put("mn", DeviceInfo.getModel());
        put("mt", "Aphone");
        put("version", Misc.getPackageInfo(application).versionName);
    }
}
