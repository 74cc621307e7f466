package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alsania.ui.ShowSelfApp;

/**
 * The app-wide settings: the request key and its version, the request timeout and repeat count
 * (AppPreferences stores them under "system_info"), the device's OAID, and what the requests
 * say about this install (version, device id) and the logged-in user.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    private String sKeyString;
    private int sKeyVersion;
    private int defaultTimeOutSeconds = 15;
    private int repeatRequestCount = 1;
    private String oaid = "";

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public String getSKeyString() { return sKeyString; }
    public void setSKeyString(String sKeyString) { this.sKeyString = sKeyString; }

    public int getSKeyVersion() { return sKeyVersion; }
    public void setSKeyVersion(int sKeyVersion) { this.sKeyVersion = sKeyVersion; }

    public int getDefaultTimeOutSeconds() { return defaultTimeOutSeconds; }
    public void setDefaultTimeOutSeconds(int seconds) { this.defaultTimeOutSeconds = seconds; }
    /** The request timeout in seconds. */
    public int getTimeoutSeconds() { return defaultTimeOutSeconds; }

    public int getRepeatRequestCount() { return repeatRequestCount; }
    public void setRepeatRequestCount(int repeatRequestCount) { this.repeatRequestCount = repeatRequestCount; }

    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid == null ? "" : oaid; }

    /**
     * The key that the per-device lists of users (history users, user settings) are stored
     * under, beside the user id: the device's OAID.
     */
    public String getHistoryKey() { return oaid; }
    public String getValue() { return oaid; }

    /** The logged-in user's id as AppPreferences stores it (0 when nobody is logged in). */
    public int getUserId() {
        return loginInfo().getInt("userId", 0);
    }

    /** The logged-in user's account name as AppPreferences stores it. */
    public String getAccount() {
        return loginInfo().getString("accountString", null);
    }

    private static SharedPreferences loginInfo() {
        return ShowSelfApp.getAppContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    /** The installed version name of the app. */
    public String getVersionName() {
        Context context = ShowSelfApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppVersion() {
        return getVersionName();
    }

    /** The device id: the stored one, else the system's ANDROID_ID, which is then stored. */
    public String getDeviceId() {
        // The same file and key as AppPreferences.getDeviceId / setDeviceId.
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE);
        String deviceId = sp.getString("sp_device_id", null);
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(ShowSelfApp.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceId != null) {
                sp.edit().putString("sp_device_id", deviceId).commit();
            }
        }
        return deviceId;
    }
}
