/*
 * Wraps Android SharedPreferences in static helpers so the app can read and write small settings,
 * flags, daily counters and cached JSON text. Most methods open a named preferences file, either
 * through a passed Context or through the ShowSelfApp application object. They then read a key
 * with a default, or write it through an editor finished with commit (synchronous) or apply
 * (background). The logged-in user is also held in a static cache: getLoginInfo fills it from
 * login_info once, saveLoginInfo replaces it and writes its fields, and clearLoginInfo empties
 * both the file and the cache. Several counters key their entries by day and user or show id, so
 * counts start over on a new day, and findGameResource looks up a game entry in the default
 * resource map.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.enmoli.core.util.JsonUtil;
import com.media.beauty.faceunity.FaceUnityPropInfo;
import com.alsania.domain.AppSettings;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.Md5Info;
import com.alsania.domain.UserInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only state held in memory is the login cache. Methods that take
 * no Context reach preferences through ShowSelfApp; the others use the Context they are given. A
 * writer and a reader see each other's value only when they name the same file and the same key.
 */
public class AppPreferences {

    /**
     * In-memory copy of the logged-in user, shared by every caller. It is null until getLoginInfo
     * or saveLoginInfo runs, and null again after clearLoginInfo. Otherwise it is the very object
     * handed to callers, so edits made to it are seen app-wide but reach disk only when
     * saveLoginInfo is called.
     */
    private static UserInfo cachedLoginInfo;

    /**
     * Writes to show_res with commit, which blocks until the file is written; the boolean that
     * commit returns is ignored. The key is the prefix plus the type, so type 7 gives isShowAlert7
     * and each alert type has its own flag.
     */
    public static void setAlertShown(boolean isAlertShown,int type) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The stored value is the inverse of the argument, so setAlertShown(true) writes false
        // under "isShowAlert" plus the type.
        editor.putBoolean("isShowAlert"+type, !isAlertShown);
        editor.commit();
    }

    public static boolean shouldShowAlert(int type) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE);
        // Returns the raw stored value, not its inverse. A type never written reads as true; after
        // setAlertShown(true) for that type it reads as false.
        return sp.getBoolean("isShowAlert"+type, true);
    }

    /**
     * The "don't remind me again" box of action dialog type: true once the user ticked it. Kept
     * in the same per-type store as setAlertShown, so a ticked box also stops shouldShowAlert.
     */
    public static boolean isActionChecked(int type) {
        // Worked case: setActionChecked(true, 4) stores isShowAlert4 = false, so
        // shouldShowAlert(4) returns false and this method returns true.
        return !shouldShowAlert(type);
    }

    /**
     * Passes the checked state straight to setAlertShown, whose inversion stores the opposite
     * value. Unticking (false) writes true, which makes the alert show again.
     */
    public static void setActionChecked(boolean checked, int type) {
        setAlertShown(checked, type);
    }

    /**
     * Stores the resource version as res_ver in show_res, the same file that holds the per-type
     * alert flags.
     */
    public static void setResVer(int resVer) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("res_ver", resVer);
        editor.commit();
    }

    //获取登陆用户信息
    public static UserInfo getLoginInfo(Context mContext) {
        // Once set, this instance is returned on every call and the file is not read again.
        // saveLoginInfo replaces it, and clearLoginInfo resets it so the next call reads the
        // file again.
        if (cachedLoginInfo != null) {
            return cachedLoginInfo;
        }
        // Cache miss: build a fresh UserInfo and fill each field from login_info. Missing keys
        // fall back to defaults: null for most strings, 0 for numbers, and an empty string for
        // intro and the shall_input_* texts. After clearLoginInfo this still returns a non-null
        // user built from defaults.
        cachedLoginInfo = new UserInfo();
        // Keys here must match those written in saveLoginInfo exactly; for example showid and
        // alterpwd are lower case and client_timeout uses underscores. If a key is renamed on only
        // one side, that field reads its default.
        SharedPreferences sp = mContext.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        cachedLoginInfo.setSessionId(sp.getString("sessionId", null));
        cachedLoginInfo.setUserName(sp.getString("userName", null));
        cachedLoginInfo.setGender(sp.getInt("gender", 0));
        cachedLoginInfo.setUserId(sp.getInt("userId", 0));
        cachedLoginInfo.setShowId(sp.getInt("showid", 0));
        cachedLoginInfo.setAlterPwd(sp.getInt("alterpwd",0));
        cachedLoginInfo.setEmail(sp.getString("email",null));
        cachedLoginInfo.setAvatar(sp.getString("avatar",null));
        cachedLoginInfo.setPhotoNum(sp.getInt("photoNum",0));
        cachedLoginInfo.setMobile(sp.getString("mobile",null));
        cachedLoginInfo.setAccountString(sp.getString("accountString",null));
        cachedLoginInfo.setEmailStatus(sp.getInt("emailstatus",0));
        cachedLoginInfo.setMobileStatus(sp.getInt("mobilestatus",0));
        cachedLoginInfo.setNotificationInterval(sp.getInt("notificationInterval",0));
        cachedLoginInfo.setSkyVersion(sp.getInt("skyVersion",0));
        cachedLoginInfo.setSkey(sp.getString("skey",null));
        cachedLoginInfo.setAppVersion(sp.getString("appVersion",null));
        cachedLoginInfo.setAppUrl(sp.getString("appUrl", null));
        cachedLoginInfo.setXmppPort(sp.getInt("xmppPort",0));
        cachedLoginInfo.setXmppServer(sp.getString("xmppServer", null));
        cachedLoginInfo.setClientTimeout(sp.getInt("client_timeout",0));
        cachedLoginInfo.setClientRetryTimes(sp.getInt("client_retry_times",0));
        cachedLoginInfo.setSinaWeiboId(sp.getString("sinaWeiboId",null));
        cachedLoginInfo.setQqOpenId(sp.getString("qqOpenId",null));
        cachedLoginInfo.setRenrenId(sp.getString("renrenId",null));
        cachedLoginInfo.setLoginType(sp.getInt("loginType", 0));
        cachedLoginInfo.setAccessToken(sp.getString("accessToken", null));
        cachedLoginInfo.setPartner(sp.getInt("partner", 0));
        // These four index values are public fields on UserInfo set directly, not through setters;
        // they are saved under the matching *_index keys.
        cachedLoginInfo.discoverIndex = sp.getInt("discover_index", 0);
        cachedLoginInfo.homepageIndex = sp.getInt("homepage_index",0);
        cachedLoginInfo.liveshowIndex = sp.getInt("liveshow_index",0);
        cachedLoginInfo.messageboxIndex = sp.getInt("messagebox_index",0);
        cachedLoginInfo.setIntro(sp.getString("intro", ""));
        cachedLoginInfo.setShallInputDefault(sp.getString("shall_input_default", ""));
        cachedLoginInfo.setShallInputSecret(sp.getString("shall_input_secret", ""));
        cachedLoginInfo.setShallInputLoudspeak(sp.getString("shall_input_loudspeak", ""));
        cachedLoginInfo.setLoudspeakSpeed(sp.getInt("loudspeak_speed", 0));
        cachedLoginInfo.setShallInputFlyscreen(sp.getString("shall_input_flyscreen", ""));
        cachedLoginInfo.setRoomPosterDisplay(sp.getInt("roomposter_display",0));
        cachedLoginInfo.setSpvSwitch(sp.getInt("spvswitch",0));
        cachedLoginInfo.setCreditLevel(sp.getInt("credit_level",0));
        cachedLoginInfo.setJuvenileMode(sp.getInt("juvenileMode", 0));
        cachedLoginInfo.setViewStatus(sp.getInt("viewStatus", 0));
        cachedLoginInfo.setRowAnchorNum(sp.getInt("rowAnchorNum", 0));
        return cachedLoginInfo;
    }

    /**
     * 获取当前登录用户
     **/
    public static UserInfo getCurrentLoginInfo() {
        // Uses the application instance from ShowSelfApp as the Context, so it shares the same
        // cache as getLoginInfo.
        return getLoginInfo(ShowSelfApp.getInstance());
    }

    /**
     * Sets the cache to the given object before writing, so the caller's instance becomes the one
     * getLoginInfo returns. loginInfo must not be null, because each field is read from it. Only
     * the listed keys are put; other keys in login_info, such as password or isHideGame, keep
     * their values because the editor is not cleared first.
     */
    public static void saveLoginInfo(Context mContext, UserInfo loginInfo) {
        cachedLoginInfo = loginInfo;
        SharedPreferences sp = mContext.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sessionId", cachedLoginInfo.getSessionId());
        editor.putString("userName", cachedLoginInfo.getUserName());
        editor.putInt("gender", cachedLoginInfo.getGender());
        editor.putInt("userId", cachedLoginInfo.getUserId());
        editor.putInt("showid", cachedLoginInfo.getShowId());
        editor.putString("email", cachedLoginInfo.getEmail());
        editor.putString("avatar", cachedLoginInfo.getAvatar());
        editor.putInt("photoNum", cachedLoginInfo.getPhotoNum());
        editor.putString("mobile", cachedLoginInfo.getMobile());
        editor.putString("accountString", cachedLoginInfo.getAccountString());
        editor.putInt("emailstatus", cachedLoginInfo.getEmailStatus());
        editor.putInt("mobilestatus", cachedLoginInfo.getMobileStatus());
        editor.putInt("notificationInterval", cachedLoginInfo.getNotificationInterval());
        editor.putInt("skyVersion", cachedLoginInfo.getSkyVersion());
        editor.putString("skey", cachedLoginInfo.getSkey());
        editor.putString("appVersion", cachedLoginInfo.getAppVersion());
        editor.putInt("alterpwd",cachedLoginInfo.getAlterPwd());
        editor.putString("appUrl",cachedLoginInfo.getAppUrl());
        editor.putInt("xmppPort",cachedLoginInfo.getXmppPort());
        editor.putString("xmppServer",cachedLoginInfo.getXmppServer());
        editor.putInt("client_timeout",cachedLoginInfo.getClientTimeout());
        editor.putInt("client_retry_times",cachedLoginInfo.getClientRetryTimes());
        editor.putString("sinaWeiboId",cachedLoginInfo.getSinaWeiboId());
        editor.putString("qqOpenId",cachedLoginInfo.getQqOpenId());
        editor.putString("renrenId",cachedLoginInfo.getRenrenId());
        editor.putInt("loginType",cachedLoginInfo.getLoginType());
        editor.putString("accessToken",cachedLoginInfo.getAccessToken());
        editor.putInt("partner",cachedLoginInfo.getPartner());
        editor.putInt("discover_index",cachedLoginInfo.discoverIndex);
        editor.putInt("homepage_index",cachedLoginInfo.homepageIndex);
        editor.putInt("liveshow_index",cachedLoginInfo.liveshowIndex);
        editor.putInt("messagebox_index",cachedLoginInfo.messageboxIndex);
        editor.putString("intro", cachedLoginInfo.getIntro());
        editor.putString("shall_input_default", cachedLoginInfo.getShallInputDefault());
        editor.putString("shall_input_secret", cachedLoginInfo.getShallInputSecret());
        editor.putString("shall_input_loudspeak",cachedLoginInfo.getShallInputLoudspeak());
        editor.putInt("loudspeak_speed", cachedLoginInfo.getLoudspeakSpeed());
        editor.putString("shall_input_flyscreen",cachedLoginInfo.getShallInputFlyscreen());
        editor.putInt("roomposter_display",cachedLoginInfo.getRoomPosterDisplay());
        editor.putInt("spvswitch", cachedLoginInfo.getSpvSwitch());
        editor.putInt("credit_level",cachedLoginInfo.getCreditLevel());
        editor.putInt("juvenileMode", cachedLoginInfo.getJuvenileMode());
        editor.putInt("viewStatus", cachedLoginInfo.getViewStatus());
        editor.putInt("rowAnchorNum",cachedLoginInfo.getRowAnchorNum());
        // The cache already holds the new object before this write, and the result of commit is
        // not checked.
        editor.commit();
    }



    /**
     * Fills the shared AppSettings instance in place instead of creating a new object, so every
     * caller holds the same settings. Values never saved fall back to built-in defaults: a fixed
     * key string, sKeyVersion 5, defaultTimeOutSeconds 15 and repeatRequestCount 1.
     */
    public static AppSettings getSystemConfig(Context mContext) {
        AppSettings settings = AppSettings.getInstance();
        SharedPreferences sp = mContext.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        settings.setSKeyString(sp.getString("sKeyString", "aaaaaaaaaaaaaaaa"));
        settings.setSKeyVersion(sp.getInt("sKeyVersion", 5));
        settings.setDefaultTimeOutSeconds(sp.getInt("defaultTimeOutSeconds", 15));
        settings.setRepeatRequestCount(sp.getInt("repeatRequestCount", 1));
        return settings;
    }

    /**
     * Writes the four values that getSystemConfig reads, under the same keys in system_info;
     * settings must be non-null.
     */
    public static void saveSystemConfig(Context mContext, AppSettings settings) {
        SharedPreferences sp = mContext.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sKeyString", settings.getSKeyString());
        editor.putInt("sKeyVersion", settings.getSKeyVersion());
        editor.putInt("defaultTimeOutSeconds", settings.getDefaultTimeOutSeconds());
        editor.putInt("repeatRequestCount",settings.getRepeatRequestCount());
        editor.commit();
    }

    /**
     * Empties login_info, then removes its XML file from the app's shared_prefs directory, and
     * last resets the cache so the next getLoginInfo builds a user from an empty file. Every key
     * in login_info goes, including password and isHideGame; last_login_type and the other files
     * are left as they are.
     */
    public static void clearLoginInfo(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("login_info",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        File file = new File("/data/data/" + mContext.getPackageName().toString() + "/shared_prefs", "login_info.xml");
        if(file.exists()){
            file.delete();
        }
        // This must come after the clear: if the cache stayed set, getLoginInfo would keep
        // returning the old user after logout.
        cachedLoginInfo = null;
    }

    /**
     * Stored under the key isNeedUpdata in system_info; any reader has to use that exact spelling.
     */
    public static void setNeedUpdate(boolean isNeenUpdate,Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isNeedUpdata", isNeenUpdate);
        editor.commit();
    }
    
    /**
     * play_uid and play_url share system_info with the values saved by saveSystemConfig;
     * getPlayUid returns 0 when nothing was stored.
     */
    public static void setPlayUid(int uid,Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("play_uid", uid);
        editor.commit();
    }

    public static void setPlayUrl(String playUrl,Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("play_url", playUrl);
        editor.commit();
    }
    public static int getPlayUid(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("system_info",Context.MODE_PRIVATE);
        return sp.getInt("play_uid", 0);
    }

    /**
     * Reads password from login_info and returns null when it is absent; clearLoginInfo removes it
     * along with the other login keys.
     */
    public static String getPassword(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("login_info",Context.MODE_PRIVATE);
        return sp.getString("password",null);
    }

    /**
     * Both rule flags live in rule_check_status under separate keys; isOnekeyRuleChecked reads
     * false until true is stored.
     */
    public static void setOnekeyRuleChecked(boolean isChecked) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("onekey_rule_check_status", isChecked);
        editor.commit();
    }

    public static boolean isOnekeyRuleChecked() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
        return sp.getBoolean("onekey_rule_check_status",false);
    }

    public static void setLoginRuleChecked(boolean isChecked) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("login_rule_check_status", isChecked);
        editor.commit();

    }

    public static String getMyLive(){
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Context.MODE_PRIVATE).getString("mylive",null);
    }
    /**
     * A null array is ignored and the text stored before stays. Otherwise the array is kept as its
     * JSON string, which getMyLive returns unchanged (null if never saved) for the caller to
     * parse.
     */
    public static void saveMyLive(JSONArray mylive){
        if(null != mylive){
			SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("mylive", mylive.toString());
			editor.commit();
		}
    }
    public static String getLiveEnd(){
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", Context.MODE_PRIVATE).getString("liveend",null);
    }

    /**
     * Same pattern as saveMyLive, in the liveend file: null input leaves the old value, and
     * getLiveEnd returns the raw JSON text or null.
     */
    public static void saveLiveEnd(JSONArray liveEnd){
        if(null != liveEnd){
            SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("liveend", liveEnd.toString());
            editor.commit();
        }
    }

    /**
     * Clears every key in Cocos2dxPrefsFile. apply returns at once and writes in the background,
     * while the in-memory view is already empty.
     */
    public static void clearCocos2dxPrefs() {
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Puts one string under the given key in the same file, also with apply; getCocos2dxPrefs
     * returns all entries of that file as a map.
     */
    public static void saveCocos2dxPref(String cocos2dxPref, String value) {
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(cocos2dxPref, value);
        editor.apply();
    }

    public static Map<String, ?> getCocos2dxPrefs() {
        return ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Returns false on every call, whatever is stored.
     */
    public static boolean isFlagOff() {
        return false;
    }

    /**
     * md5_info holds two groups: the single md5 string written here, and the three check fields
     * from saveMd5Info.
     */
    public static void saveMd5(Context mContext,String md5) {
        SharedPreferences sp = mContext.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("md5", md5);
        editor.commit();
    }

    /**
     * The result flag goes under md5ChecktResult, the exact key getMd5Info reads; md5Info must be
     * non-null.
     */
    public static void saveMd5Info(Context mContext,Md5Info md5Info) {
        SharedPreferences sp = mContext.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("md5ChecktResult", md5Info.md5CheckResult);
        editor.putString("md5Msg", md5Info.md5Msg);
        editor.putString("md5Url", md5Info.md5Url);
        editor.commit();
    }

    public static String getMd5(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        return sp.getString("md5",null);
    }

    /**
     * Builds a new Md5Info on each call. With nothing stored, the check result reads true and the
     * url and message read null.
     */
    public static Md5Info getMd5Info(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        Md5Info md5Info = new Md5Info();
        md5Info.setMd5CheckResult(sp.getBoolean("md5ChecktResult", true));
        md5Info.setMd5Url(sp.getString("md5Url", null));
        md5Info.setMd5Msg(sp.getString("md5Msg", null));
        return md5Info;
    }

    /**
     * The key is sobot_showid followed by the room code, so room 305 gives sobot_showid305.
     * Written with apply; getSobotShowId returns 0 for a room with no entry.
     */
    public static void setSobotShowId(int roomCode,int id) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("sobot_showid"+roomCode, id);
        editor.apply();
    }

    public static int getSobotShowId(int roomCode) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        return sp.getInt("sobot_showid"+roomCode,0);
    }

    /**
     * Picks a per-user file so each account keeps its own value: the user id from getLoginInfo is
     * put before notifications_new, so user 1024 writes to file 1024notifications_new.
     * getNotificationsNew builds the name the same way, so the two meet only while the same user
     * is logged in.
     */
    public static void setNotificationsNew(String notifications) {
        String fileName;
        UserInfo cLoginInfo = AppPreferences.getLoginInfo(ShowSelfApp.getAppContext());
        if(cLoginInfo != null){
            fileName = cLoginInfo.getUserId() + "notifications_new";
        }else{
            fileName = "notifications_new";
        }
        SharedPreferences sp = ShowSelfApp.getAppContext().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("notifications_new", notifications);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing is stored in the current user's file.
     */
    public static String getNotificationsNew() {
        String fileName;
        UserInfo cLoginInfo = AppPreferences.getLoginInfo(ShowSelfApp.getAppContext());
        if(cLoginInfo != null){
            fileName = cLoginInfo.getUserId() + "notifications_new";
        }else{
            fileName = "notifications_new";
        }
        SharedPreferences sp = ShowSelfApp.getAppContext().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString("notifications_new", "");
    }

    public static String getPropUrl() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        return sp.getString("prop_url", "");
    }

    /**
     * A null prop is stored as an empty string, which is also getPropUrl's default, so a cleared
     * value and a never-set value read the same.
     */
    public static void savePropUrl(FaceUnityPropInfo propInfo) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("prop_url", propInfo == null ? "" : propInfo.getPath());
        editor.commit();
    }

    /**
     * The caller's id is the key in super_fly_msg, one message per id; getSuperFlyMsg returns an
     * empty string for an unknown id.
     */
    public static void saveSuperFlyMsg(String id, String msg) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id, msg);
        editor.commit();
    }

    public static String getSuperFlyMsg(String id) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE);
        return sp.getString(id, "");
    }

    /**
     * Updates the MessageCenter singleton before writing, so the in-memory count changes even if
     * the commit fails. The key is the uid, a hash sign and luck_num, so uid 42 gives 42#luck_num.
     */
    public static void saveLuckNum(int luckUid, int num) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        MessageCenter.getInstance().setLuckNum(num);
        editor.putInt(luckUid + "#luck_num", num);
        editor.commit();
    }

    /**
     * Returns the epoch milliseconds saved by saveNotifiTime for this uid, or 0 if none were
     * saved; subtracting it from System.currentTimeMillis gives the time elapsed since.
     */
    public static long getNotifiTime(int luckUid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        return sp.getLong(luckUid + "#notifi_time", 0L);
    }


    /**
     * Stores the current time rather than a passed value, under the uid#notifi_time key in
     * luckuser_info.
     */
    public static void saveNotifiTime(int luckUid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(luckUid + "#notifi_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Per-uid key: msg_read_first followed by the uid, so uid 42 gives msg_read_first42.
     */
    public static void setMsgReadFirst(int luckUid, boolean isMsgReadFirst) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_read_first", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("msg_read_first" + luckUid, isMsgReadFirst);
        editor.commit();
    }

    /**
     * Raw string kept in file switchNum under the same key; nothing is parsed here.
     */
    public static void setSwitchNum(String switchNum) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("switchNum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("switchNum", switchNum);
        editor.commit();
    }

    /**
     * 设置奖池
     */
    public static void setPoolMonyNum(String poolMonyNum) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("poolMonyNum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("poolMonyNum", poolMonyNum);
        editor.commit();
    }

    /**
     * 获取奖池
     */
    public static String getPoolMonyNum() {
        // Empty string when no pool value has been stored.
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("poolMonyNum", Context.MODE_PRIVATE);
        return sp.getString("poolMonyNum", "");
    }
    /**
     * 设置卡牌开启状态
     */
    public static void setCardSwitch(int cardSwitch){
        // Integer card state stored under the generic key switch in file cardswitch; getCardSwitch
        // reads 0 when it is unset.
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("switch", cardSwitch);
        editor.commit();
    }
    /**
     * 设置获取附近的人的时刻
     */
    public static void saveNearByDate() {
        // Shares luckuser_info with the per-uid luck keys and holds epoch milliseconds under the
        // fixed key NearByDate; getNearByDate returns 0 before the first save.
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("NearByDate", System.currentTimeMillis());
        editor.commit();
    }
    /**
     * 获取附近的人的时刻
     */
    public static long getNearByDate() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        return sp.getLong("NearByDate", 0);
    }

    /**
     * 获取卡牌开启状态
     */
    public static int getCardSwitch(){
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Context.MODE_PRIVATE);
        return sp.getInt("switch", 0);
    }
    /**
     * 获取是否展示消息页规则提醒
     */
    public static boolean shouldShowMsgRule() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
        // A missing value reads as true, so the reminder is shown until
        // setMsgShowRule(false) is stored.
        return sp.getBoolean("msg_is_show_rule",true);
    }

    /**
     * 设置是否展示消息页规则提醒
     */
    public static void setMsgShowRule(boolean msgIsShowRule) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("msg_is_show_rule", msgIsShowRule);
        editor.commit();
    }

    /**
     * 获取是否展示消息页引导页面
     */
    public static boolean isMsgGuideSlideShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE);
        // A missing value reads as false, unlike shouldShowMsgRule, which defaults to true.
        return sp.getBoolean("msg_is_show_guide_slide",false);
    }

    /**
     * 设置是否展示消息页引导页面
     */
    public static void setMsgGuideSlideShown(boolean msgIsShowGuideSlide) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("msg_is_show_guide_slide", msgIsShowGuideSlide);
        editor.commit();
    }

    /**
     * Defaults to false, so the permissions prompt counts as not yet shown until
     * setMsgPermissionsShown(true) is stored.
     */
    public static boolean isMsgPermissionsShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
        return sp.getBoolean("msg_is_show_permissions",false);
    }
    public static void setMsgPermissionsShown(boolean shown) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("msg_is_show_permissions", shown);
        editor.commit();
    }

    /**
     * Flag kept under the key shumei in file deviceId_update; isShumeiUpdated reads false until
     * true is saved.
     */
    public static void setShumeiUpdated(boolean isUpdated) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("shumei", isUpdated);
        editor.commit();
    }

    public static boolean isShumeiUpdated() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", Context.MODE_PRIVATE);
        return sp.getBoolean("shumei", false);
    }

    /**
     * Uses ShowSelfApp.getAppContext, while most methods here use getInstance; getDeviceId returns
     * null until a value is saved.
     */
    public static void setDeviceId(String deviceId) {
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp_device_id", deviceId);
        editor.commit();
    }

    public static String getDeviceId() {
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE);
        return sp.getString("sp_device_id", null);
    }

    /**
     * 存储次数
     */
    public static void countSendGiftTips(int showId, int sendCount) {
        // Counts are kept per day and per show: the key is the string from DateUtils.getToday, an
        // underscore and the show id, so a new day starts from 0 with no reset step.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String today = DateUtils.getToday();
        String key = today + "_" + showId;
        int last = sp.getInt(key, 0);
        if (sendCount == 3) {
            // 传入3时直接覆盖为3，不再累加
            editor.putInt(key, sendCount);
        } else {
            // Otherwise adds to the stored value. With 1 stored, sendCount 1 makes 2, while
            // sendCount 3 above stores 3 whatever was there before.
            editor.putInt(key, last + sendCount);
        }
        // apply returns before the write reaches disk, but a following getSendGiftTipsCount
        // already sees the new value in memory.
        editor.apply();
    }

    /**
     * 获取赠送礼物提示次数
     */
    public static int getSendGiftTipsCount(int showId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Context.MODE_PRIVATE);
        String today = DateUtils.getToday();
        String key = today + "_" + showId;
        return sp.getInt(key, 0);
    }

    /**
     * 存储每日下载次数
     */
    public static void addDailyDownloads(long addCount) {
        // Keyed by today's date string alone, so the sum starts over each day; with 5 stored and
        // addCount 3 the new total is 8.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtils.getToday();
        long last = sp.getLong(today, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(today, last + addCount);
        editor.apply();
    }

    /**
     * 获取每日下载次数
     */
    public static long getDailyDownloads() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtils.getToday();
        return sp.getLong(today, 0);
    }

    /**
     * Kept in its own file last_login_type rather than login_info, so clearLoginInfo does not
     * erase it.
     */
    public static void setLastLoginType(int loginType) {
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("last_login_type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    public static int getLastLoginType() {
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("last_login_type", Context.MODE_PRIVATE);
        // -1 means no login type was ever saved, which separates that case from a stored 0.
        return sp.getInt("loginType", -1);
    }

    /**
     * ad_path file; getAdPath returns an empty string when the path is unset.
     */
    public static void setAdPath(Context mContext,String adpath) {
        SharedPreferences sp = mContext.getSharedPreferences("ad_path", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ad_path", adpath);
        editor.commit();
    }

    public static String getAdPath(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("ad_path",Context.MODE_PRIVATE);
        return sp.getString("ad_path", "");
    }

    /**
     * Returns true at most once per UTC day for each reward type and records that day. today
     * counts whole days since the epoch: 1,700,000,000,000 ms gives 1,700,000,000 s, then 472,222
     * h, then day 19,675. A stored day equal to today returns false without writing; any other
     * value, including the default 0, stores today and returns true.
     */
    public static boolean checkNewbieRewardToday(int newbieRewardType) {
        SharedPreferences sp = ShowSelfApp.getAppContext().getSharedPreferences("newbie_reward_guide", Context.MODE_PRIVATE);
        long today = System.currentTimeMillis() / 1000 / 3600 / 24;
        String key = "day_" + newbieRewardType;
        if (today == sp.getLong(key, 0)) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, today);
        editor.commit();
        return true;
    }

    /**
     * Works like saveSuperFlyMsg but in global_msg: the id is the key, and getGlobalMsg returns an
     * empty string for an unknown id.
     */
    public static void saveGlobalMsg(String id, String msg){
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id, msg);
        editor.commit();
    }

    public static String getGlobalMsg(String id) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Context.MODE_PRIVATE);
        return sp.getString(id, "");
    }

    /**
     * Records a tab's first dateline only once, and later calls keep that value. The flag
     * tabId_state is set to true on every call, which makes checkGiftTabShelfState return false
     * for this tab afterwards.
     */
    public static void markGiftTabShelf(String tabId, long dateline) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(!sp.contains(tabId)){
            editor.putLong(tabId, dateline);
        }
        editor.putBoolean(tabId + "_state", true);
        editor.apply();
    }

    /**
     * Returns true while a tab has not been marked. A tab seen for the first time is registered
     * with the given dateline and state false, and true is returned. After that the dateline
     * argument is ignored and the result is the inverse of the stored state. Example for tab
     * gift1: check, check, mark, check returns true, true, then false.
     */
    public static boolean checkGiftTabShelfState(String tabId, long dateline) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
        if(!sp.contains(tabId)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(tabId, dateline);
            editor.putBoolean(tabId + "_state", false);
            editor.apply();
            return true;
        }
        return !sp.getBoolean(tabId + "_state", false);
    }

    public static void countFirstRechargeDialog() {
        // day counts whole days since the epoch; 1000*60*60*24 is 86,400,000, which fits in an
        // int. The current user's id from getCurrentLoginInfo forms the keys day_ and count_, so
        // each user has a separate daily count.
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("first_recharge_dialog",
                Context.MODE_PRIVATE);
        int userId = getCurrentLoginInfo().getUserId();
        long lastDay = sp.getLong("day_" + userId, 0);
        SharedPreferences.Editor editor = sp.edit();
        // On the same day the count grows by one; on a different day today is stored and the count
        // restarts at 1. Example: count 2 stored for today becomes 3, while a stored day from
        // yesterday becomes today with count 1.
        if (lastDay == day) {
            editor.putInt("count_" + userId, sp.getInt("count_" + userId, 0) + 1);
        } else {
            editor.putLong("day_" + userId, day);
            editor.putInt("count_" + userId, 1);
        }
        editor.apply();
    }

    /**
     * 获取首充弹窗当日次数
     */
    public static int getFirstRechargeCount() {
        // Returns today's count for the current user. When the stored day differs, it also writes
        // today with count 0, so a later countFirstRechargeDialog on that day goes from 0 to 1.
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("first_recharge_dialog",
                Context.MODE_PRIVATE);
        int userId = getCurrentLoginInfo().getUserId();
        if (sp.getLong("day_" + userId, 0) == day) {
            return sp.getInt("count_" + userId, 0);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("day_" + userId, day);
            editor.putInt("count_" + userId, 0);
            editor.apply();
            return 0;
        }
    }

    /**
     * Same daily per-user counting as countFirstRechargeDialog, in the kiss_anchor_dialog file.
     */
    public static void countKissAnchorDialog() {
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int userId = getCurrentLoginInfo().getUserId();
        if (sp.getLong("day_" + userId, 0) == day) {
            editor.putInt("count_" + userId, sp.getInt("count_" + userId, 0) + 1);
        } else {
            editor.putLong("day_" + userId, day);
            editor.putInt("count_" + userId, 1);
        }
        editor.apply();
    }

    /**
     * 获取亲吻主播弹窗当日次数
     */
    public static int getKissAnchorCount() {
        // Mirrors getFirstRechargeCount: when the day has changed, it resets the stored day to
        // today and returns 0.
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog",
                Context.MODE_PRIVATE);
        int userId = getCurrentLoginInfo().getUserId();
        if (sp.getLong("day_" + userId, 0) == day) {
            return sp.getInt("count_" + userId, 0);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("day_" + userId, day);
            editor.putInt("count_" + userId, 0);
            editor.apply();
            return 0;
        }
    }
    /**
     * room_mode flag; it reads false until setNewLightMode stores true.
     */
    public static boolean isNewLightMode(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("room_mode",Context.MODE_PRIVATE);
        return sp.getBoolean("isNewLightMode",false);
    }

    public  static void  setNewLightMode(Context mContext,boolean isNewLight){
        SharedPreferences sp = mContext.getSharedPreferences("room_mode",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isNewLightMode",isNewLight);
        editor.commit();
    }

    /**
     * Stored in login_info, so clearLoginInfo erases it, while saveLoginInfo leaves it as it is
     * because it does not write this key.
     */
    public static void setIsHideGame(int isHideGame,Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("login_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("isHideGame", isHideGame);
        editor.commit();
    }

    /**
     * Keeps the raw switch string as given, with no parsing.
     */
    public static void saveShallChestsSwitch(Context context, String switchValue) {
        SharedPreferences sp = context.getSharedPreferences("shall_chests_switch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shall_chests_switch", switchValue);
        editor.commit();
    }

    /**
     * All four flags are first set to false in the same edit, then each comma-separated code turns
     * one on, and unknown codes are ignored. Matching is exact, so a code with a space, such as "
     * 2", enables nothing. Example: "1,2204" leaves reg_switch and room_layout_type_switch true
     * and mission_switch and song_switch false. Empty or null input leaves all four false.
     */
    public static void saveTeltezoOtherSwitch(Context context, String switchValue) {
        SharedPreferences sp = context.getSharedPreferences("teltezo_other_switch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("reg_switch", false);
        editor.putBoolean("mission_switch", false);
        editor.putBoolean("song_switch", false);
        editor.putBoolean("room_layout_type_switch", false);
        if(!TextUtils.isEmpty(switchValue)){
            String[] groups = switchValue.split(",");
            for (int i = 0; i < groups.length; i++) {
                if(groups[i].equals("1")){
                    //注册有礼开关
                    editor.putBoolean("reg_switch", true);
                }else if(groups[i].equals("2")){
                    //任务大厅开关
                    editor.putBoolean("mission_switch", true);
                }else if(groups[i].equals("3")){
                    //歌曲开关
                    editor.putBoolean("song_switch", true);
                } else if(groups[i].equals("2204")){
                    // 房间布局类型开关
                    editor.putBoolean("room_layout_type_switch", true);
                }
            }
        }
        // One commit covers the whole edit, so the reset and the enabled flags are applied
        // together.
        editor.commit();
    }

    public static void saveTeltezoStoreSwitch(Context context, String switchValue) {
        SharedPreferences sp = context.getSharedPreferences("teltezo_store_switch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same reset-then-enable rule as saveTeltezoOtherSwitch. "store_switch" here lives in a
        // different file from the one written by saveTeltezoFindSwitch.
        editor.putBoolean("store_switch", false);
        editor.putBoolean("vip_switch", false);
        editor.putBoolean("mygoodsbox_switch", false);
        // Codes 1, 2 and 3 enable store_switch, vip_switch and mygoodsbox_switch; for example
        // "2,3" enables only vip_switch and mygoodsbox_switch.
        if(!TextUtils.isEmpty(switchValue)){
            String[] groups = switchValue.split(",");
            for (int i = 0; i < groups.length; i++) {
                if(groups[i].equals("1")){
                    editor.putBoolean("store_switch", true);
                }else if(groups[i].equals("2")){
                    editor.putBoolean("vip_switch", true);
                }else if(groups[i].equals("3")){
                    editor.putBoolean("mygoodsbox_switch", true);
                }
            }
        }
        editor.commit();
    }

    /**
     * Seven flags are reset, then enabled by code: 1 activity, 3 familly, 4 search, 5 store, 6
     * getgold, 7 boutique and 2509 custom service; code 2 maps to no flag. Example: "1,5,2509"
     * turns on activity_switch, store_switch and custom_service_switch and leaves the rest false.
     */
    public static void saveTeltezoFindSwitch(Context context, String switchValue) {
        SharedPreferences sp = context.getSharedPreferences("teltezo_find_switch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("familly_switch", false);
        editor.putBoolean("activity_switch", false);
        editor.putBoolean("search_switch", false);
        editor.putBoolean("store_switch", false);
        editor.putBoolean("getgold_switch", false);
        editor.putBoolean("boutique_switch", false);
        editor.putBoolean("custom_service_switch", false);
        if(!TextUtils.isEmpty(switchValue)){
            String[] groups = switchValue.split(",");
            for (int i = 0; i < groups.length; i++) {
                if(groups[i].equals("1")){
                    //活动
                    editor.putBoolean("activity_switch", true);
                }else if(groups[i].equals("3")){
                    //家族功能
                    editor.putBoolean("familly_switch", true);
                }else if(groups[i].equals("4")){
                    //用户搜索
                    editor.putBoolean("search_switch", true);
                }else if(groups[i].equals("5")){
                    //商城相关
                    editor.putBoolean("store_switch", true);
                } else if(groups[i].equals("6")){
                    //金币大厅
                    editor.putBoolean("getgold_switch", true);
                } else if (groups[i].equals("7")) {
                    //精品
                    editor.putBoolean("boutique_switch", true);
                } else if (groups[i].equals("2509")) {
                    //客服入口开关
                    editor.putBoolean("custom_service_switch", true);
                }
            }
        }
        editor.commit();
    }
    /**
     * Reads only the teltezo_other_switch file, so flags from the store and find files are not
     * visible through this method.
     */
    public static boolean getTeltezoOtherSwitch(Context context,String param) {
        SharedPreferences sp = context.getSharedPreferences("teltezo_other_switch", Context.MODE_PRIVATE);
        return sp.getBoolean(param, false);
    }

    /**
     * One-way guide marker: the mark method stores only true and the reader defaults to false, so
     * the guide counts as unseen until it is marked.
     */
    public static boolean isRoomLeftSlideGuideShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", Context.MODE_PRIVATE);
        return sp.getBoolean("has_show_guide",false);
    }

    public static void markRoomLeftSlideGuideShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("has_show_guide", true);
        editor.commit();
    }

    /**
     * Same one-way marker pattern as the room left slide guide, kept in its own dark_light_guide
     * file.
     */
    public static boolean isDarkLightGuideShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("dark_light_guide", Context.MODE_PRIVATE);
        return sp.getBoolean("has_show_dark_light_guide",false);
    }
    public static void markDarkLightGuideShown() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("dark_light_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("has_show_dark_light_guide", true);
        editor.commit();
    }

    /**
     * Takes the gameResources list from the default resource map, turns it into JSON text with
     * JsonUtil and parses that into a JSONArray. It then scans in order and returns the first
     * entry whose code equals the argument.
     */
    public static JSONObject findGameResource(int code) {
        Map<String, List<Map<String, Object>>> dataMap = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (dataMap != null){
            List<Map<String, Object>> list = dataMap.get("gameResources");
            if (list != null){
                String data = JsonUtil.toJson(list);
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.optJSONObject(i);
                        // optInt yields 0 when code is absent, so a lookup for 0 matches the first
                        // entry that has no code.
                        int gameCode = object.optInt("code");
                        if (code == gameCode){
                            return object;
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        // Returns an empty JSONObject rather than null when the map, the list or a matching entry
        // is missing, so callers test for content, for example with length() or has().
        return new JSONObject();
    }
}
