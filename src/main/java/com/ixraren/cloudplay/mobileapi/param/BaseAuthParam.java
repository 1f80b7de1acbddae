/*
 * Fills a loopj RequestParams with the form fields that authenticated mobile API calls share: the
 * stored user name and token, a json format flag, fixed app identifiers, the device's guid and
 * model, and the app version name. Subclasses call super() first and then put their own keys on
 * top of these.
 */
package com.ixraren.cloudplay.mobileapi.param;

import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.util.UserConfig;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.util.Misc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BaseAuthParam extends RequestParams {

    public BaseAuthParam() {
        super();
        CloudplayApplication application = CloudplayApplication.instance;
        try {
            put("username", UserConfig.getUserName());
            // The token from UserConfig is URL-decoded as UTF-8 before it is put. Every Java
            // platform must support UTF-8, so the catch is not expected to run; if it did, the
            // token key would be absent.
            put("token", URLDecoder.decode(UserConfig.getToken(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        put("format", "json");
        // appver and version both carry the same versionName value.
        put("appver",  Misc.getPackageInfo(CloudplayApplication.instance).versionName);
        put("appplt", "aph");
        put("appid", "PPTVCLOUDPLAY");
        put("from", DeviceInfo.getGuid(application));
        put("mn", DeviceInfo.getModel());
        put("mt", "Aphone");
        put("version", Misc.getPackageInfo(application).versionName);
    }
}
