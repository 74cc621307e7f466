/*
 * Keeps login state, per-account credentials and a set of client settings in one private
 * SharedPreferences file, named by PREFS_NAME and reached through ShowSelfApp.getInstance().
 * Almost every method fetches that file, edits one or a few keys and calls commit(), so each write
 * is synchronous and stands alone; readers pass a fallback for an absent key. The numeric login
 * type selects which credential keys saveAccountPassword, saveThirdPartyAccount and
 * getLoginCredentials touch. One lazily created instance is shared through getInstance(). Besides
 * the file, it holds only the in-memory loginSource and the fly-screen word fallback.
 * resetLoginInfo and clearAccountCredentials end a session by overwriting groups of keys.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsania.domain.AppSettings;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

/**
 * Other code cannot construct this class; it gets the shared object from getInstance(). The KEY_
 * constants name the stored entries, and the DEFAULT_ constants are the fallbacks the getters pass
 * when a key is absent.
 */
public class LoginPrefs {
	private static final String PREFS_NAME = "myLoginInfo";
	private static final String KEY_LOGIN_TYPE = "loginType";
	private static final String KEY_COMMON_LOGIN_SUB_TYPE = "commonLogin_subType";
	private static final String KEY_COMMON_ACCOUNT = "common_account";
	private static final String KEY_COMMON_PASS = "common_pass";
	private static final String KEY_VISITOR_ACCOUNT = "visitor_account";
	private static final String KEY_VISITOR_PASS = "visitor_pass";
	private static final String KEY_WEIBO_ACCOUNT = "weibo_account";
	private static final String KEY_WEIBO_TOKEN = "weibo_access_token";
	private static final String KEY_WEIBO_EXPIRETIME = "weibo_expiretime";
	private static final String KEY_QQ_ACCOUNT = "qq_account";
	private static final String KEY_QQ_TOKEN = "qq_access_token";
	private static final String KEY_QQ_EXPIRETIME = "qq_expiretime";
	private static final String KEY_WX_OPENID = "wxOpenid";
	private static final String KEY_UNION_ID = "union_id";
	private static final String KEY_RENREN_ACCOUNT = "renren_account";
	private static final String KEY_RENREN_TOKEN = "renren_access_token";
	private static final String KEY_RENREN_EXPIRETIME = "renren_expiretime";
	private static final String KEY_ONE_KEY_OPENID = "one_key_openId";
	private static final String KEY_ONE_KEY_TOKEN = "one_key_token";
	private static final String KEY_WX_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	private static final String KEY_FOX_POSITION = "fox_position";
	private static final String KEY_USING_PROP = "using_prop";
	private static final String KEY_ACTIVATED = "activated";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_ANDROID_NOTIFINTERVAL = "android_notifinterval";
	private static final String KEY_RESOURCE_NOTIFINTERVAL = "resource_notifinterval";
	private static final String KEY_SYSREPLY_VERSION = "sysreply_version";
	private static final String KEY_DATELINE = "dateline";
	private static final String KEY_USER_GRADE = "user_grade";
	private static final String KEY_ALTERPWD = "alterpwd";
	private static final String KEY_SYNC_TIME = "sync_time";
	private static final String KEY_VIP = "vip";
	private static final String KEY_UNSYNC_TYPE = "unsynctype";
	private static final String KEY_WIFI = "wifi";
	private static final String KEY_TELE = "tele";
	private static final String KEY_FASTLOGIN = "fastLogin";
	private static final String KEY_MIN_SEND_MSG_INTERVAL = "minSendMsgInterval";
	private static final String KEY_MIN_WEALTH_CREDIT = "minWealthCredit";
	private static final String KEY_MSG_TOO_LONG_ALERT = "msgToLongAlertMessage";
	private static final String KEY_REPEAT_SEND_MSG_ALERT = "repeatSendMsgAlertMessage";
	private static final String KEY_MIN_SEND_MSG_ALERT = "minSendMsgAlertMessage";
	private static final String KEY_FLY_SCREEN_ALERT = "flyScreenAlertMessage";
	private static final String KEY_FLY_SCREEN_WORDS = "flyScreenWords";
	private static final String KEY_MAX_MSG_LENGTH_FOR_LIMITATION = "maxMsgLengthForLimitation";
	private static final String KEY_GLOBAL_PP_STATUS = "global_pp_status";
	private static final String KEY_HISTORY_USER = "history_user";
	private static final String KEY_MAX_VIDEO = "max_video";
	private static final String KEY_CHEST_DOT = "chest_dot";
	private static final String KEY_LOGIN_VISITOR_ENABLE = "login.visitor.enable";
	private static final String KEY_BPI = "bpi";
	/**
	 * These fallbacks apply only when a key has never been written; a stored false or 0 is
	 * returned as it is. resetLoginInfo also writes DEFAULT_WIFI and DEFAULT_TELE back explicitly,
	 * both true.
	 */
	private static final boolean DEFAULT_ACTIVATED = false;
	private static final boolean DEFAULT_SOUND = false;
	private static final int DEFAULT_ANDROID_NOTIFINTERVAL = 1800;
	private static final int DEFAULT_RESOURCE_NOTIFINTERVAL = 1810;
	private static final int DEFAULT_USER_GRADE = 0;
	private static final boolean DEFAULT_WIFI = true;
	private static final boolean DEFAULT_TELE = true;
	private static final int DEFAULT_MIN_SEND_MSG_INTERVAL = 0;
	private static final int DEFAULT_MIN_WEALTH_CREDIT = 0;
	private static final boolean DEFAULT_FASTLOGIN = false;

	/**
	 * getInstance() creates it on its first call. Because it is public and non-final, any code can
	 * read or replace it.
	 */
	public static LoginPrefs instance;
	/**
	 * getFlyScreenWords returns this when nothing is stored, which starts at 30. setFlyScreenWords
	 * only writes the preference and never changes this field.
	 */
	private int flyScreenWords = 30;
	/**
	 * These are fallback texts for the four alert getters. As static fields with no initializer
	 * they hold null until some code assigns them, so a getter returns null when neither a stored
	 * value nor an assignment exists.
	 */
	public static String DEFAULT_MSG_TOO_LONG_ALERT;
	public static String DEFAULT_MIN_SEND_ALERT;
	public static String DEFAULT_REPEAT_SEND_ALERT;
	public static String DEFAULT_FLY_SCREEN_ALERT;
	/**
	 * This value lives in memory only and is never written to the preferences file. It therefore
	 * returns to "from_login_list" when the process restarts, and resetLoginInfo leaves it alone.
	 */
	private String loginSource = "from_login_list";//记录从何处登录
	/**
	 * isChestDot unboxes this for the getBoolean fallback, so an absent chest_dot key reads as
	 * true.
	 */
	public static final Boolean DEFAULT_CHEST_DOT = Boolean.TRUE;//默认宝箱出现红点

	/**
	 * Returns true only when the stored login type is exactly 4. An absent key yields -1, so it
	 * returns false.
	 */
	public static boolean isVisitorLogin() {
		return LoginPrefs.getInstance().getLoginType() == 4;
	}

	
	/**
	 * When user is true, clearAccountCredentials runs first and commits on its own; the session
	 * fields below are then reset in a second commit in either case. putString with null removes
	 * the key, so getFoxPosition returns null afterwards. Writing dateline as 0 makes getDateline
	 * return 0 rather than its current-time fallback, because the key now exists.
	 */
	public void resetLoginInfo(boolean user) {
	    if(user)clearAccountCredentials();
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
        editor.putString(KEY_UNSYNC_TYPE, null);//同步登录之后未提交的操作类型
        editor.putInt(KEY_VIP, 0);//是否是VIP，默认不是。
        
        // 0 is also what getSyncTime reports when nothing is stored, so a reset sync time and a
        // never-set one read alike.
        editor.putLong(KEY_SYNC_TIME, 0);
        
        editor.putLong(KEY_DATELINE, 0);
        editor.putString(KEY_FOX_POSITION, null);
        // The wifi and tele flags go back to their defaults, both true, even when the caller had
        // turned them off.
        editor.putBoolean(KEY_WIFI, DEFAULT_WIFI);
        editor.putBoolean(KEY_TELE, DEFAULT_TELE);
        editor.putString(KEY_USING_PROP, null);
        editor.commit();
	}
	
	/**
	 * The login type is set to -1 in a separate commit before the credentials are touched. Only
	 * the common password and the weibo and qq entries are removed. The common account name, the
	 * visitor credentials and the renren, one-key and union-id entries stay, so
	 * getLoginCredentials still returns them.
	 */
	public void clearAccountCredentials() {
		clearLoginType();
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_COMMON_PASS, null);
		editor.putString(KEY_WEIBO_ACCOUNT, null);
		editor.putString(KEY_WEIBO_TOKEN, null);
		editor.putString(KEY_WEIBO_EXPIRETIME, null);
		editor.putString(KEY_QQ_ACCOUNT, null);
		editor.putString(KEY_QQ_TOKEN, null);
		editor.putString(KEY_QQ_EXPIRETIME, null);
		editor.commit();
	}

	

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static LoginPrefs getInstance() {
		if (instance == null) {
			instance = new LoginPrefs();
		}
		return instance;
	}

	/**
	 * The constructor is private, so instances come only from getInstance().
	 */
	private LoginPrefs() {
	}

	public String getLoginSource() {
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	/**
	 * 保存登录类型
	 * 
	 * @param loginType
	 */
	public void setLoginType(int loginType) {
		// The value also goes to AppPreferences.setLastLoginType before it is stored here.
		// clearLoginType does not make that call.
		AppPreferences.setLastLoginType(loginType);
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_LOGIN_TYPE, loginType);
		editor.commit();
	}
	
	/**
	 * 清除登陆类型,表示未登录
	 */
	private void clearLoginType(){
		// Writes -1, the same value getLoginType returns for an absent key, so a cleared login
		// type and one never set read alike.
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_LOGIN_TYPE, -1);
		editor.commit();
	}

	/**
	 * 获取登录类型 -1 0 （manually）1 （sina）2 （qq）3 （renren）4 （visitor）
	 */
	public int getLoginType() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns -1 when the key is absent or after clearLoginType. Besides the types listed
		// above, saveThirdPartyAccount and getLoginCredentials also handle types 5 and 8.
		return prefs.getInt(KEY_LOGIN_TYPE, -1);
	}

	/**
	 * 保存登录子类型
	 * 
	 * @param commonLoginSubType
	 */
	public static void setCommonLoginSubType(int commonLoginSubType) {
		// This method is static, unlike most writers here, so it can be called without
		// getInstance(). resetLoginInfo and clearAccountCredentials leave this key untouched.
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_COMMON_LOGIN_SUB_TYPE, commonLoginSubType);
		editor.commit();
	}

	/**
	 * 获取登录子类型
	 */
	public static int getCommonLoginSubType() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns -1 when no sub type has been stored.
		return prefs.getInt(KEY_COMMON_LOGIN_SUB_TYPE, -1);
	}

	/**
	 * 保存登录凭证
	 * 
	 * @param loginType
	 *            登录类型（0 普通登录，4 游客）
	 * @param account
	 * @param password
	 */
	public void saveAccountPassword(int loginType, String account,
			String password) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Only types 0 and 4 write anything. For any other type, commit() still runs on an empty
		// edit and the file stays the same. A null account or password removes that key.
		switch (loginType) {
		case 0:
			editor.putString(KEY_COMMON_ACCOUNT, account);
			editor.putString(KEY_COMMON_PASS, password);
			break;
		case 4:
			editor.putString(KEY_VISITOR_ACCOUNT, account);
			editor.putString(KEY_VISITOR_PASS, password);
			break;
		default:
			break;
		}
		editor.commit();
	}

	/**
	 * 保存第三方登录信息
	 */
	public void saveThirdPartyAccount(int loginType, String account,
			String token, String expiretime) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Types 1, 2 and 3 store account, token and expiry; types 8 and 5 store only account and
		// token. Type 5 writes the union_id and refresh_token keys that saveWxLoginInfo also
		// writes, so whichever call runs last decides what getLoginCredentials(5) returns.
		switch (loginType) {
		case 1:
			editor.putString(KEY_WEIBO_ACCOUNT, account);
			editor.putString(KEY_WEIBO_TOKEN, token);
			editor.putString(KEY_WEIBO_EXPIRETIME, expiretime);
			break;
		case 2:
			editor.putString(KEY_QQ_ACCOUNT, account);
			editor.putString(KEY_QQ_TOKEN, token);
			editor.putString(KEY_QQ_EXPIRETIME, expiretime);
			break;
		case 3:
			editor.putString(KEY_RENREN_ACCOUNT, account);
			editor.putString(KEY_RENREN_TOKEN, token);
			editor.putString(KEY_RENREN_EXPIRETIME, expiretime);
			break;
		case 8:
			editor.putString(KEY_ONE_KEY_OPENID, account);
			editor.putString(KEY_ONE_KEY_TOKEN, token);
			break;
		case 5:
			editor.putString(KEY_UNION_ID, account);
			editor.putString(KEY_REFRESH_TOKEN, token);
			break;
		default:
			// unknown type: nothing is saved
			return;
		}
		editor.commit();
	}
	
	/**
	 * getLoginCredentials(8) returns the value as "account".
	 */
	public void setOneKeyOpenId(String openId){
		// Only the open id is written; the one-key token keeps whatever saveThirdPartyAccount(8,
		// ...) last stored.
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_ONE_KEY_OPENID, openId);
		editor.commit();
	}
	

	/**
	 * 获取登录凭证
	 * 
	 * @param loginType
	 * @return HashMap里的内容：（普通/游客：account,password；第三方：
	 *         account,accesstoken[,expiretime]）
	 */
	public HashMap<Object, Object> getLoginCredentials(int loginType) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Each call builds a new map. For a handled type, every map key is present even when its
		// value is unset, in which case the value is null; an unknown type returns an empty map.
		// For example, type 2 with only an account saved gives account filled in, while
		// accesstoken and expiretime are null. Type 5 returns the stored refresh token under
		// accesstoken.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		switch (loginType) {
		case 0:
			map.put("account", prefs.getString(KEY_COMMON_ACCOUNT, null));
			map.put("password", prefs.getString(KEY_COMMON_PASS, null));
			break;
		case 4:
			map.put("account", prefs.getString(KEY_VISITOR_ACCOUNT, null));
			map.put("password", prefs.getString(KEY_VISITOR_PASS, null));
			break;
		case 1:
			map.put("account", prefs.getString(KEY_WEIBO_ACCOUNT, null));
			map.put("accesstoken", prefs.getString(KEY_WEIBO_TOKEN, null));
			map.put("expiretime", prefs.getString(KEY_WEIBO_EXPIRETIME, null));
			break;
		case 2:
			map.put("account", prefs.getString(KEY_QQ_ACCOUNT, null));
			map.put("accesstoken", prefs.getString(KEY_QQ_TOKEN, null));
			map.put("expiretime", prefs.getString(KEY_QQ_EXPIRETIME, null));
			break;
		case 3:
			map.put("account", prefs.getString(KEY_RENREN_ACCOUNT, null));
			map.put("accesstoken", prefs.getString(KEY_RENREN_TOKEN, null));
			map.put("expiretime",
					prefs.getString(KEY_RENREN_EXPIRETIME, null));
			break;
		case 8:
			map.put("account", prefs.getString(KEY_ONE_KEY_OPENID, null));
			map.put("accesstoken", prefs.getString(KEY_ONE_KEY_TOKEN, null));
			break;
		case 5:
			map.put("account", prefs.getString(KEY_UNION_ID, null));
			map.put("accesstoken", prefs.getString(KEY_REFRESH_TOKEN, null));
			break;
		default:
			break;
		}
		return map;
	}
	
	/**
	 * 保存微信授权登录相关信息
	 * @param openid
	 * @param access_token
	 * @param refresh_token
	 * @param unionid
	 */
	public void saveWxLoginInfo(String openid,String access_token,String refresh_token, String unionid){
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// All four values go in one commit. The access token is stored under the plain
		// access_token key, while union_id and refresh_token are the keys that
		// getLoginCredentials(5) reads back as account and accesstoken.
		Editor editor = prefs.edit();
		editor.putString(KEY_WX_ACCESS_TOKEN, access_token);
		editor.putString(KEY_REFRESH_TOKEN, refresh_token);
		editor.putString(KEY_WX_OPENID, openid);
		editor.putString(KEY_UNION_ID, unionid);
		editor.commit();
	}

	

	public void setAlterPwd(int alterPwd) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_ALTERPWD, alterPwd);
		editor.commit();
	}

	public void setActivated(boolean activated) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_ACTIVATED, activated);
		editor.commit();
	}

	public boolean isActivated() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns false when activation has never been stored.
		return prefs.getBoolean(KEY_ACTIVATED, DEFAULT_ACTIVATED);
	}

	public void setAndroidNotifInterval(int interval) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_ANDROID_NOTIFINTERVAL, interval);
		editor.commit();
	}

	public void setResourceNotifInterval(int interval) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_RESOURCE_NOTIFINTERVAL, interval);
		editor.commit();
	}

	public int getResourceNotifInterval() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// With nothing stored the result is 1810. A stored 0 also becomes 1810; other values,
		// negative ones included, are returned unchanged.
		int interval = prefs.getInt(KEY_RESOURCE_NOTIFINTERVAL,
				DEFAULT_RESOURCE_NOTIFINTERVAL);
		if (interval == 0) {
			interval = DEFAULT_RESOURCE_NOTIFINTERVAL;
		}
		return interval;
	}

	public void setSysReplyVersion(int version) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_SYSREPLY_VERSION, version);
		editor.commit();
	}

	public int getSysReplyVersion() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no version has been stored.
		return prefs.getInt(KEY_SYSREPLY_VERSION, 0);
	}

	public void setDateline(long dateline) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(KEY_DATELINE, dateline);
		editor.commit();
	}

	public long getDateline() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// With the key absent, the fallback is the current time in whole seconds, recomputed on
		// every call: currentTimeMillis is divided by 1000 and truncated, so 1,234,567 ms becomes
		// 1,234. After resetLoginInfo the stored 0 is returned instead.
		return prefs.getLong(KEY_DATELINE, System.currentTimeMillis() / 1000);
	}

	public void setUserGrade(int grade) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_USER_GRADE, grade);
		editor.commit();
	}

	public int getUserGrade() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no grade has been stored.
		return prefs.getInt(KEY_USER_GRADE, DEFAULT_USER_GRADE);
	}

	public void setFoxPosition(int x, int y) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Both coordinates are stored as one string joined by #; for example, x 120 and y 45
		// become "120#45". Readers must split the string themselves.
		editor.putString(KEY_FOX_POSITION, x + "#" + y);
		editor.commit();
	}

	public String getFoxPosition() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns the raw joined string, or null if it was never set or has been removed by
		// resetLoginInfo.
		return prefs.getString(KEY_FOX_POSITION, null);
	}

	public void setSoundEnabled(boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_SOUND, enabled);
		editor.commit();
	}

	public void setTeleEnabled(boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_TELE, enabled);
		editor.commit();
	}

	public boolean isSoundEnabled() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns false when never set, so sound starts off.
		return prefs.getBoolean(KEY_SOUND, DEFAULT_SOUND);

	}

	public boolean isTeleEnabled() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns true when never set; resetLoginInfo also writes true back.
		return prefs.getBoolean(KEY_TELE, DEFAULT_TELE);
	}

	/**
	 * 设置游客模式是否可用
	 * @param enabled
	 */
	public void setVisitorEnabled(boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_LOGIN_VISITOR_ENABLE, enabled);
		editor.commit();
	}

	
	/**
	 * 获取游客模式是否可用
	 */
	public Boolean isVisitorEnabled() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// The result is boxed. An absent key reads as true, so visitor mode counts as enabled
		// until something stores false.
		return prefs.getBoolean(KEY_LOGIN_VISITOR_ENABLE, true);
	}
	
	/**
	 * 设置聊天是否暂停
	 * @param uid
	 * @param status
	 */
	public void setChatLimited(int uid, boolean status) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Keyed by uid, e.g. uid 57 is "chatlimitstate_57", and a uid never set reads false.
		editor.putBoolean("chatlimitstate_"+uid, status);
		editor.commit();
	}

	/**
	 * 获取聊天是否暂停
	 * @param uid
	 */
	public boolean isChatLimited(int uid) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean("chatlimitstate_"+uid, false);
	}


	public void setPosterShown(int index, boolean isShown) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The key combines the index with the current user id from AppSettings; for example, index
		// 2 gives "poster_2_" followed by that id. Each user therefore keeps separate flags, and a
		// different user id reads different entries.
		editor.putBoolean(
				"poster_" + index + "_" + AppSettings.getInstance().getUserId(), isShown);
		editor.commit();
	}

	public boolean isPosterShown(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so an index that was never marked reads as shown.
		return prefs.getBoolean(
				"poster_" + index + "_" + AppSettings.getInstance().getUserId(), true);
	}

	public void setFlyScreenShown(int index, boolean isShown) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The key is built the same way as the poster key, from the index and the current user id,
		// so the flags are per user.
		editor.putBoolean(
				"is_show_flyscreen_" + index + "_" + AppSettings.getInstance().getUserId(),
				isShown);
		editor.commit();
	}

	public boolean isFlyScreenShown(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to true for an index never stored for this user.
		return prefs.getBoolean(
				"is_show_flyscreen_" + index + "_" + AppSettings.getInstance().getUserId(), true);
	}

	public void setEnterRoomEffect(int index, boolean isShown) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The key is per index and per current user id, like the poster flags.
		editor.putBoolean(
				"enter_room_effect_" + index + "_" + AppSettings.getInstance().getUserId(),
				isShown);
		editor.commit();
	}

	public boolean isEnterRoomEffect(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to true when nothing is stored for this index and user.
		return prefs.getBoolean(
				"enter_room_effect_" + index + "_" + AppSettings.getInstance().getUserId(), true);
	}

	public void setGiftEffect(int index, boolean isShown) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The key is per index and per current user id, like the poster flags.
		editor.putBoolean("gift_effect_" + index + "_" + AppSettings.getInstance().getUserId(),
				isShown);
		editor.commit();
	}

	public boolean isGiftEffect(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to true when nothing is stored for this index and user.
		return prefs.getBoolean("gift_effect_" + index + "_" + AppSettings.getInstance().getUserId(), true);
	}

	public void setSyncTime(long synctime) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(KEY_SYNC_TIME, synctime);
		editor.commit();
	}

	public long getSyncTime() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when never set or after resetLoginInfo.
		return prefs.getLong(KEY_SYNC_TIME, 0);
	}

	public Boolean isFastLogin() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns false when never set, and the result is boxed.
		return prefs.getBoolean(KEY_FASTLOGIN, DEFAULT_FASTLOGIN);
	}

	public void setFastLogin(boolean fastLogin) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_FASTLOGIN, fastLogin);
		editor.commit();
	}

	public void addHistoryUser(String userId, String password) {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		StringBuffer tmp = new StringBuffer();
		// Appends userId followed directly by password and then the ##### separator. For example,
		// ("u1","p1") then ("u2","p2") leaves "u1p1#####u2p2#####". Nothing is checked first, so
		// saving the same pair again adds a duplicate entry. A null argument is appended by
		// StringBuffer as the text "null".
		tmp.append(userId).append(password).append("#####");
		String user = preferences.getString(KEY_HISTORY_USER, "");
		editor.putString(KEY_HISTORY_USER,
				new StringBuffer(user).append(tmp).toString());
		editor.commit();
	}

	public boolean hasHistoryUser(String userId, String password) {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
		String users = preferences.getString(KEY_HISTORY_USER, "");
		// An empty history returns false without splitting.
		if (users == null || "".equals(users)) {
			return false;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append(userId).append(password);
		// split reads ##### as a regular expression, which matches it literally, and drops the
		// trailing empty piece. With "u1p1#####u2p2#####" the pieces are "u1p1" and "u2p2", so
		// ("u2","p2") matches. The comparison is exact and case-sensitive.
		String[] strings = users.split("#####");
		for (String string : strings) {
			if (string.equals(tmp.toString())) {
				return true;
			}
		}
		return false;
	}

	public void setMinWealthCredit(int minWealthCredit) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_MIN_WEALTH_CREDIT, minWealthCredit);
		editor.commit();
	}

	public int getMinWealthCredit() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return prefs.getInt(KEY_MIN_WEALTH_CREDIT, DEFAULT_MIN_WEALTH_CREDIT);
	}

	public void setMinSendMsgInterval(int minSendMsgInterval) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_MIN_SEND_MSG_INTERVAL, minSendMsgInterval);
		editor.commit();
	}

	public void setGlobalPpStatus(int globalPpStatus) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_GLOBAL_PP_STATUS, globalPpStatus);
		editor.commit();
	}
		public int getMinSendMsgInterval() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return prefs.getInt(KEY_MIN_SEND_MSG_INTERVAL,
				DEFAULT_MIN_SEND_MSG_INTERVAL);
	}

	public void setFlyScreenAlertMessage(String flyScreenAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_FLY_SCREEN_ALERT, flyScreenAlertMessage);
		editor.commit();
	}

	public String getFlyScreenAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// DEFAULT_FLY_SCREEN_ALERT is read at call time, so assigning that static field changes
		// what later calls return while nothing is stored. The other alert getters below behave
		// the same way with their own fallback fields.
		return prefs.getString(KEY_FLY_SCREEN_ALERT,
				DEFAULT_FLY_SCREEN_ALERT);
	}

	public void setMinSendMsgAlertMessage(String minSendMsgAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_MIN_SEND_MSG_ALERT, minSendMsgAlertMessage);
		editor.commit();
	}

	public String getMinSendMsgAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_MIN_SEND_MSG_ALERT,
				DEFAULT_MIN_SEND_ALERT);
	}

	public void setRepeatSendMsgAlertMessage(String repeatSendMsgAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_REPEAT_SEND_MSG_ALERT, repeatSendMsgAlertMessage);
		editor.commit();
	}

	public String getRepeatSendMsgAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_REPEAT_SEND_MSG_ALERT,
				DEFAULT_REPEAT_SEND_ALERT);
	}

	public void setMsgToLongAlertMessage(String msgToLongAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(KEY_MSG_TOO_LONG_ALERT, msgToLongAlertMessage);
		editor.commit();
	}

	public String getMsgToLongAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_MSG_TOO_LONG_ALERT,
				DEFAULT_MSG_TOO_LONG_ALERT);
	}

	public void setFlyScreenWords(int flyScreenWords) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_FLY_SCREEN_WORDS, flyScreenWords);
		editor.commit();
	}

	public int getFlyScreenWords() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to the instance field, which is 30 unless it was changed; storing a value
		// here does not update that field.
		return prefs.getInt(KEY_FLY_SCREEN_WORDS, flyScreenWords);
	}
		public void setMaxMsgLengthForLimitation(int maxMsgLengthForLimitation) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_MSG_LENGTH_FOR_LIMITATION, maxMsgLengthForLimitation);
		editor.commit();
	}

	public int getMaxMsgLengthForLimitation() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return prefs.getInt(KEY_MAX_MSG_LENGTH_FOR_LIMITATION, 0);
	}

	public void setMaxVideo(int maxVideo){
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_VIDEO, maxVideo);
		editor.commit();
	}

	public void setIsShowHot(int isShowHot){
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Uses the literal key isShowHot instead of a constant.
		editor.putInt("isShowHot", isShowHot);
		editor.commit();
	}
	
	public void setChestDot(Boolean chest_dot) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// chest_dot is unboxed, so passing null throws NullPointerException before anything is
		// written.
		editor.putBoolean(KEY_CHEST_DOT, chest_dot);
		editor.commit();
	}
	public Boolean isChestDot() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// DEFAULT_CHEST_DOT is unboxed to true for the fallback, and the result is boxed again.
		return prefs.getBoolean(KEY_CHEST_DOT, DEFAULT_CHEST_DOT);
	}

	public String getBpi() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null when no bpi value has been stored.
		return prefs.getString(KEY_BPI, null);
	}

}
