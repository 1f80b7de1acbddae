/*
 * Stores account data and user settings in Android SharedPreferences, split between the app's
 * default preference file and a private file named after the logged-in account. The login name and
 * the last version code live in the default file. Every other typed getter and setter goes through
 * getPreferences, which opens the per-user file named by that login name, so setUserLoginName must
 * have run first or those calls throw NullPointerException. One process-wide instance keeps the
 * Context it was first given. The password is saved as text produced by CryptogramHelper.encrypt
 * and can be read back through decrypt.
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixraren.common.util.CryptogramHelper;
import com.ixraren.common.util.DESUtil;

import java.io.File;

/**
 * 说明：保存用户信息，本地存储
 */
public class UserConfig {

    private static UserConfig instance = null;

    /** 上次所用版本号*/
    public static String lastVersionCodeKey ="_last_version_code";

    /** 用户的昵称或需要显示的名称的key */
    private static String userNameKey = "user_name";

    public static String firstEnterRssKey = "isFirst_Enter_Rss";

    /** 用户登录账号的key */
    private static String userLoginNameKey = "user_login_name";

    /** 密码的key */
    public static String passwordKey= "password";


    /** 用户token的key */
    private static String tokenKey = "token";

    /** 保存用户头像路径的key */
    private static String faceImgKey = "Face_Img";

    /** 用户是否是vip*/
    private static String isVipKey = "Is_Vip";

    /** 用户是否是年费vip*/
    private static String isAnnualVipKey = "Is_Annual_Vip";

    /** 所有邀请码*/
    private static String allInviteCodesKey = "All_Invite_Codes";

    /** 临时保存用户头像路劲的key */
    private static String tmpFaceImgKey = "Tmp_Face_Img";

    /** 保存用户空间的key */
    private static String spaceSizeKey = "space_size";

    /** 保存用户已用空间的key */
    private static String usedSizeKey = "used_size";

    /** 用户是否第一次进入主页的key */
    private static String firstEnterMainKey = "First_Enter_Main";

    /** 收件箱未读消息数的key */
    public static String inboxUnreadCountKey = "_inbox_unread_count";

    /** 用户是否已经邀请过好友key */
    public static String hasInvitedFriendsKey = "_has_invited_friends";

    /** 声波剩余识别次数 */
    public static String sonarLeftTimesKey = "sonar_left_times";

    private final String promptWithoutWifiKey = "Prompt-Without-Wifi";

    private final String preferMultipleStreamKey = "Prefer-Multiple_Stream";

    private Context context;

    private UserConfig(Context context) {
        this.context = context;
    }


    /**
     * Creates the instance on the first call only, so the Context passed then is kept for good and
     * contexts passed on later calls are ignored; synchronized so two threads cannot each build
     * one.
     */
    public static synchronized UserConfig getInstance(Context context) {
         if (instance == null) {
             instance = new UserConfig(context);
         }
         return instance;
     }

    /**
     * 获取系统context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Always opens the file in MODE_PRIVATE and leaves the argument checks to
     * getSharedPreferences.
     */
    public SharedPreferences getNamedPreferences(Context context, String name) {
        return getSharedPreferences(context, Context.MODE_PRIVATE, name);
    }


    /**
     * Throws NullPointerException for a null context and IllegalArgumentException for a null or
     * empty name before asking the context for the file, so no call ever opens a preference file
     * with an empty name.
     */
    public SharedPreferences getSharedPreferences(Context context, int mode, String name) {
        if (context == null)
            throw new NullPointerException("context could not be null");
        if (TextUtils.isEmpty(name))
            throw new IllegalArgumentException("Name of preference could not be empty");
        return context.getSharedPreferences(name, mode);
    }


    /**
     * Writes to the per-user file with apply(), which updates the in-memory copy at once and
     * writes to disk in the background; the String, long and boolean setters below follow the same
     * pattern.
     */
    public void putIntPreference(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Returns defValue when the key is missing, but if no login name is stored getPreferences
     * throws before any default can be returned; the other typed getters behave the same way.
     */
    public int getIntPreference(String key, int defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }

        return preferences.getInt(key, defValue);
    }

    public void putStringPreference(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getStringPreference(String key, String defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        return preferences.getString(key, defValue);
    }


    public void putLongPreference(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public long getLongPreference(String key, long defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException instead
     * of storing anything.
     */
    public void putBooleanPreference(String key, Boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Returns a boxed value that callers such as isVip unbox; a missing key yields defValue.
     */
    public Boolean getBooleanPreference(String key, Boolean defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 获取系统shared preference
     *
     * @return SharedPreferences
     */
    public SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Retrieve a editor for writing to an SharedPreferences.
     * Use this to edit and save user configurations.
     *
     * @return SharedPreferences.Editor
     */
    private SharedPreferences.Editor getEditor() {
        // Hands out a fresh editor on each call, so every setter commits only its own change.
        SharedPreferences preferences = getPreferences();
        return preferences == null ? null : preferences.edit();
    }

    /**
     * Get the SharedPreferences named after the current user login name
     */
    private SharedPreferences getPreferences() {
        // The file name is the stored login name, so each account gets its own settings: after
        // setUserLoginName("user1") all per-user values go to the private file "user1". An empty
        // login name throws instead of falling back to a shared file.
        String preferenceName = getUserLoginName();
        if (TextUtils.isEmpty(preferenceName)) {
            throw new NullPointerException("User configuration's name can not be null");
        }
        return getNamedPreferences(getContext(), preferenceName);
    }

    /**
     * deletePreferenceFile:删除首选项文件
     *
     * @param name 首选项文件名字
     */
    public void deletePreferenceFile(String name) {
        // Null or empty names are ignored. The file is cleared and committed synchronously through
        // the SharedPreferences object before the XML at <dataDir>/shared_prefs/<name>.xml (for
        // example .../shared_prefs/user1.xml) is removed, so the clear has finished before the
        // file goes.
        if (!TextUtils.isEmpty(name)) {
            // the cached preferences would write the token and password back
            getNamedPreferences(getContext(), name).edit().clear().commit();
            String filePath = getContext().getApplicationInfo().dataDir;

            File file = new File(filePath + "/shared_prefs/" + name + ".xml");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Default Preferences
     */
    public int getIntDefault(String key, int defValue) {
        // Reads from the default file, which does not depend on a login name, so it also works
        // before anyone has logged in.
        return getDefaultPreferences(getContext()).getInt(key, defValue);
    }

    /**
     * Default Preferences
     */
    public void putIntDefault(String key, int value) {
        SharedPreferences.Editor editor = getDefaultPreferences(getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取上次的版本号,没有返回0
     */
    public int getLastVersionCode() {
        return getIntDefault(lastVersionCodeKey, 0);
    }


    /**
     * 设置上次的版本号
     * @param lastVersionCode
     */
    public void setLastVersionCode(int lastVersionCode) {
        putIntDefault(lastVersionCodeKey , lastVersionCode);
    }


    /**
     * 设置用户token
     * @param token
     */
    public void setToken(String token) {
        putStringPreference(tokenKey, token);
    }

    /**
     * A null value is skipped, so whatever is already stored stays; an empty string is still
     * written.
     */
    public void setAllInviteCodes(String codes){
        if(codes != null) {
            putStringPreference(allInviteCodesKey, codes);
        }
    }
    /**
     * 获取用户token,没有返回空字符串
     */
    public String getToken() {
        return getStringPreference(tokenKey, "");
    }

    public String getAllInviteCodes() {
        return getStringPreference(allInviteCodesKey, "");
    }
    /**
     * 获取用户登陆账号
     */
    public String getUserLoginName() {
        // Read from the default file rather than the per-user one, because the per-user file's
        // name is this very value.
        return getDefaultPreferences(getContext()).getString(userLoginNameKey, "");
    }

    /**
     * 设置用登陆账号
     *
     * @param userLoginName
     */
    public void setUserLoginName(String userLoginName) {
        // apply() updates the in-memory copy at once, so a getPreferences call right after this
        // already opens the new account's file.
        SharedPreferences.Editor editor = getDefaultPreferences(getContext()).edit();
        editor.putString(userLoginNameKey, userLoginName);
        editor.apply();
    }

    /**
     * 保存用户密码。先进行加密再保存
     * @param password
     * @throws Exception
     */
    public void savePassword(String password) throws Exception {
        // A null or empty password is not stored, so any earlier value stays. Otherwise the first
        // string and the bytes DESUtil.hexToBytes makes from the second go to
        // CryptogramHelper.encrypt, and the result is saved under passwordKey in the per-user
        // file; exceptions from these calls reach the caller.
        if(!TextUtils.isEmpty(password)){
            String key1 = "YOUR_3DES_KEY_HEX";
            String key2ASC = "YOUR_DES_IV_HEX";
            String secretPassword = CryptogramHelper.encrypt(password, key1,
                    DESUtil.hexToBytes(key2ASC));
            putStringPreference(passwordKey, secretPassword);
        }
    }

    /**
     * 获取用户密码的明文
     * @return 明文密码 或者 null
     */
    public String getDecryptedPassword() throws Exception {
        // Decrypts with the same two values savePassword encrypts with, which is what lets it read
        // back what savePassword wrote; an empty stored value short-circuits before decrypt is
        // called.
        String secretPassword = getStringPreference(passwordKey, "");
        if(TextUtils.isEmpty(secretPassword)){
            return null;
        }
        String key = "YOUR_3DES_KEY_HEX";
        String key2ASC = "YOUR_DES_IV_HEX";
        return CryptogramHelper.decrypt(secretPassword, key, DESUtil.hexToBytes(key2ASC));
    }

    /**
     * Returns the stored value as is, meaning the encrypted text from savePassword, or "" when
     * none is stored.
     */
    public String getPassword() {
        return getStringPreference(passwordKey, "");
    }


    /**
     * 设置用户昵称
     *
     * @param userName
     */
    public void setUserName(String userName) {
        putStringPreference(userNameKey, userName);
    }

    /**
     * 获取用户昵称,没有返回空字符串
     */
    public String getUserName() {
        return getStringPreference(userNameKey, "");
    }

    public void setFaceImg(String faceImg) {
        putStringPreference(faceImgKey, faceImg);
    }

    public String getFaceImg() {
        return getStringPreference(faceImgKey, "");
    }

    public void setTmpFaceImg(String faceImg) {
        putStringPreference(tmpFaceImgKey, faceImg);
    }


    public void setVip(boolean isVip) {
        putBooleanPreference(isVipKey, Boolean.valueOf(isVip));
    }

    public boolean isVip() {
        return getBooleanPreference(isVipKey, Boolean.valueOf(false));
    }

    public void setAnnualVip(boolean isAnnualVip) {
        putBooleanPreference(isAnnualVipKey, Boolean.valueOf(isAnnualVip));
    }

    public boolean isAnnualVip() {
        return getBooleanPreference(isAnnualVipKey, Boolean.valueOf(false));
    }

    public String getTmpFaceImg() {
        return getStringPreference(tmpFaceImgKey, "");
    }

    public void setSpaceSize(long spaceSize) {
        putLongPreference(spaceSizeKey, spaceSize);
    }

    public long getSpaceSize() {
        // Falls back to 1 when no space size is stored, while getUsedSize falls back to 0.
        return getLongPreference(spaceSizeKey, 1);
    }

    public void setUsedSize(long usedSize) {
        putLongPreference(usedSizeKey, usedSize);
    }

    public long getUsedSize() {
        return getLongPreference(usedSizeKey, 0);
    }

    public void setFirstEnterMain(Context context, boolean isFirstEnter){
        putBooleanPreference(firstEnterMainKey, isFirstEnter);
    }

    public boolean isPromptWithoutWifi() {
        // Defaults to true, so the prompt is on until setPromptWithoutWifi(false) has been stored
        // for this account.
        return getBooleanPreference(promptWithoutWifiKey, true);
    }

    public void setPromptWithoutWifi(boolean shouldPrompt) {
        putBooleanPreference(promptWithoutWifiKey, shouldPrompt);
    }

    /**
     * 获取码流偏好设置，默认为0
     *
     * @return 码流偏好
     */
    public int getPreferMultipleStream() {
        return getIntPreference(preferMultipleStreamKey, 0);
    }

    /**
     * 设置码流偏好
     *
     * @param mode
     */
    public void setPreferMultipleStream(int mode) {
        putIntPreference(preferMultipleStreamKey, mode);
    }

}
