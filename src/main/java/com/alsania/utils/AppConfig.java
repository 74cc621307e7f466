package com.alsania.utils;

import android.content.Context;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

/**
 * Build-wide settings: the app ids of the QQ and WeChat SDKs, the app version, and the folders
 * that downloaded props and resources go to. Folder paths end with a separator. The ids can be
 * set with the system properties app.qq.id and app.wx.id.
 */
public class AppConfig {

    /** QQ (Tencent) SDK app id. */
    public static final String QQ_APP_ID = System.getProperty("app.qq.id", "1100000000");

    /** WeChat SDK app id; also the app id of the WeChat login and pay entries. */
    public static final String WX_APP_ID = System.getProperty("app.wx.id", "wx00000000000000a1");

    public static final String appId = WX_APP_ID;

    /** versionName of the installed package, "1.0" when it can't be read. */
    public static final String VERSION_NAME;

    public static final String clientVersion;

    /** Root of the app's own files, e.g. /sdcard/Android/data/<package>/files/. */
    public static final String ROOT_PATH;

    public static final String rootPath;

    /** Magic (drop) props: zips and their unpacked folders. */
    public static final String DROP_DOWNLOAD_PATH;

    /** FaceUnity props: zips and their unpacked folders. */
    public static final String FACEUNITY_DOWNLOAD_PATH;

    public static final String downloadPath;

    static {
        String version = "1.0";
        String root = System.getProperty("java.io.tmpdir") + File.separator;
        try {
            Context context = ShowSelfApp.getInstance().getApplicationContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            root = dir.getAbsolutePath() + File.separator;
        } catch (Exception e) {
            // read before the application exists (tests, static init order): keep the fallbacks
        }
        VERSION_NAME = version == null ? "1.0" : version;
        clientVersion = VERSION_NAME;
        ROOT_PATH = root;
        rootPath = root;
        DROP_DOWNLOAD_PATH = root + "magicDrop" + File.separator + "Drop" + File.separator;
        FACEUNITY_DOWNLOAD_PATH = root + "magicDrop" + File.separator + "Faceunity" + File.separator;
        downloadPath = FACEUNITY_DOWNLOAD_PATH;
    }
}
