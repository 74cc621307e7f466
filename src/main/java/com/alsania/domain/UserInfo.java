/*
 * Keeps the logged-in account's profile, tokens, server and input settings and flags, filled by
 * fastjson from the log-in JSON. With the annotation the parser can set a private field from a key
 * of the same name as well as through any setter, so keys such as "phone", "nickname" or "account"
 * land in fields that are named otherwise. Alias accessors share one field, so a value written
 * under one name is read back under every other, and whichever write comes last replaces the rest.
 * The binding helpers are the only accessors here that turn an int status into a boolean.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import com.alsania.show.bean.LoadingAdBean;

/**
 * The logged-in user, as the log-in answer fills it and AppPreferences stores it under "login_info".
 * Some values are read under more than one name (uid and userId, nickname and userName, the
 * grade, the phone binding); each such value is one field here.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class UserInfo {

    /** Tab positions that AppPreferences stores with the user. */
    public int discoverIndex;
    public int homepageIndex;
    public int liveshowIndex;
    public int messageboxIndex;
    /** The start-up advertisement of the log-in answer, or null when there is none. */
    public LoadingAdBean loadingAd;

    /**
     * getUid is a read-only alias of this field; there is no setUid, so writes go through
     * setUserId.
     */
    private int userId;
    private int showId;
    private String sessionId;
    /**
     * Shared by the userName and nickname accessors, so setNickname and setUserName overwrite each
     * other.
     */
    private String userName;
    private int gender;
    private int alterPwd;
    private String email;
    /**
     * Also returned by getAvatarUrl, which has no setter of its own.
     */
    private String avatar;
    private int photoNum;
    /**
     * Shared by the mobile and phone accessors; setPhone and setMobile overwrite each other.
     */
    private String mobile;
    /**
     * Read under three names but written only by setAccountString and setAccount, which overwrite
     * each other.
     */
    private String accountString;
    private int emailStatus;
    /**
     * Every binding accessor below reads or writes this one int, so setMobileStatus,
     * setBindPhoneStatus and setMobileBound all replace the same value.
     */
    private int mobileStatus;
    private int notificationInterval;
    private int skyVersion;
    private String skey;
    private String appVersion;
    private String appUrl;
    private int xmppPort;
    /**
     * getXmppHost returns this same value.
     */
    private String xmppServer;
    private int clientTimeout;
    private int clientRetryTimes;
    private String sinaWeiboId;
    private String qqOpenId;
    private String renrenId;
    private int loginType;
    private String accessToken;
    private int partner;
    private String intro;
    private String shallInputDefault;
    private String shallInputSecret;
    private String shallInputLoudspeak;
    private int loudspeakSpeed;
    private String shallInputFlyscreen;
    private int roomPosterDisplay;
    private int spvSwitch;
    /**
     * getLevel and getRichGrade return this same value, and setCreditLevel is the one setter for
     * all three names.
     */
    private int creditLevel;
    private int viewStatus;
    private int rowAnchorNum;

    private int accountType;
    private int alertLevel;
    private int appType;
    private String createTime;
    private int md5;
    private int loginMode;
    private int loginState;
    private int registerHours;
    private String userKey;
    private int userType;
    private int verifyStatus;
    /**
     * getJuvenileState and getJuvenileStatus return it unchanged.
     */
    private int juvenileMode;
    /**
     * Read through hasPrivilege rather than an is or get accessor.
     */
    private boolean privilege;
    private boolean expendGuarded;
    private boolean newUser;
    /**
     * Set under two names: a "whiteUser" key and a "governmentWhiteUser" key both end up in this
     * one flag.
     */
    private boolean whiteUser;
    private String shareUrl;

    /**
     * Returns 0 when the log-in JSON had no userId, since an unset int field keeps its default.
     */
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    /**
     * Returns userId, so code that asks for a uid gets the account id.
     */
    public int getUid() { return userId; }

    public int getShowId() { return showId; }
    public void setShowId(int showId) { this.showId = showId; }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * Alias of getUserName.
     */
    public String getNickname() { return userName; }
    /**
     * Writes userName; whichever of this and setUserName runs last decides the value.
     */
    public void setNickname(String nickname) { this.userName = nickname; }

    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }

    public int getAlterPwd() { return alterPwd; }
    public void setAlterPwd(int alterPwd) { this.alterPwd = alterPwd; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    /**
     * Read-only alias of getAvatar.
     */
    public String getAvatarUrl() { return avatar; }

    public int getPhotoNum() { return photoNum; }
    public void setPhotoNum(int photoNum) { this.photoNum = photoNum; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    /**
     * Alias of getMobile.
     */
    public String getPhone() { return mobile; }
    /**
     * Writes mobile, the same field as setMobile.
     */
    public void setPhone(String phone) { this.mobile = phone; }

    /** The log-in account name. */
    public String getAccountString() { return accountString; }
    public void setAccountString(String accountString) { this.accountString = accountString; }
    public String getAccount() { return accountString; }
    /**
     * Writes accountString, the same field as setAccountString.
     */
    public void setAccount(String account) { this.accountString = account; }
    /**
     * Third read-only name for accountString.
     */
    public String getLoginName() { return accountString; }

    public int getEmailStatus() { return emailStatus; }
    public void setEmailStatus(int emailStatus) { this.emailStatus = emailStatus; }

    /** 1 when a mobile number is bound to the account. */
    public int getMobileStatus() { return mobileStatus; }
    public void setMobileStatus(int mobileStatus) { this.mobileStatus = mobileStatus; }
    /**
     * getMobileState, getPhoneBindState and getBindPhoneStatus all return the raw int, the same as
     * getMobileStatus.
     */
    public int getMobileState() { return mobileStatus; }
    public int getPhoneBindState() { return mobileStatus; }
    public int getBindPhoneStatus() { return mobileStatus; }
    /**
     * Takes the raw int, not a boolean, as setMobileBound below also does: pass 1 to mark the
     * phone as bound.
     */
    public void setBindPhoneStatus(int status) { this.mobileStatus = status; }
    public void setMobileBound(int status) { this.mobileStatus = status; }
    /**
     * True only when the status is exactly 1; a status of 0, 2 or any other value gives false.
     */
    public boolean isMobileBound() { return mobileStatus == 1; }
    /**
     * Same test as isMobileBound.
     */
    public boolean hasBoundMobile() { return mobileStatus == 1; }

    public int getNotificationInterval() { return notificationInterval; }
    public void setNotificationInterval(int notificationInterval) { this.notificationInterval = notificationInterval; }

    public int getSkyVersion() { return skyVersion; }
    public void setSkyVersion(int skyVersion) { this.skyVersion = skyVersion; }

    public String getSkey() { return skey; }
    public void setSkey(String skey) { this.skey = skey; }

    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getAppUrl() { return appUrl; }
    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }

    public int getXmppPort() { return xmppPort; }
    public void setXmppPort(int xmppPort) { this.xmppPort = xmppPort; }

    public String getXmppServer() { return xmppServer; }
    public void setXmppServer(String xmppServer) { this.xmppServer = xmppServer; }
    /**
     * Alias of getXmppServer; there is no setXmppHost.
     */
    public String getXmppHost() { return xmppServer; }

    public int getClientTimeout() { return clientTimeout; }
    public void setClientTimeout(int clientTimeout) { this.clientTimeout = clientTimeout; }

    public int getClientRetryTimes() { return clientRetryTimes; }
    public void setClientRetryTimes(int clientRetryTimes) { this.clientRetryTimes = clientRetryTimes; }

    public String getSinaWeiboId() { return sinaWeiboId; }
    public void setSinaWeiboId(String sinaWeiboId) { this.sinaWeiboId = sinaWeiboId; }

    public String getQqOpenId() { return qqOpenId; }
    public void setQqOpenId(String qqOpenId) { this.qqOpenId = qqOpenId; }

    public String getRenrenId() { return renrenId; }
    public void setRenrenId(String renrenId) { this.renrenId = renrenId; }

    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public int getPartner() { return partner; }
    public void setPartner(int partner) { this.partner = partner; }

    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }

    public String getShallInputDefault() { return shallInputDefault; }
    public void setShallInputDefault(String s) { this.shallInputDefault = s; }

    public String getShallInputSecret() { return shallInputSecret; }
    public void setShallInputSecret(String s) { this.shallInputSecret = s; }

    public String getShallInputLoudspeak() { return shallInputLoudspeak; }
    public void setShallInputLoudspeak(String s) { this.shallInputLoudspeak = s; }

    public int getLoudspeakSpeed() { return loudspeakSpeed; }
    public void setLoudspeakSpeed(int loudspeakSpeed) { this.loudspeakSpeed = loudspeakSpeed; }

    public String getShallInputFlyscreen() { return shallInputFlyscreen; }
    public void setShallInputFlyscreen(String s) { this.shallInputFlyscreen = s; }

    public int getRoomPosterDisplay() { return roomPosterDisplay; }
    public void setRoomPosterDisplay(int roomPosterDisplay) { this.roomPosterDisplay = roomPosterDisplay; }

    public int getSpvSwitch() { return spvSwitch; }
    public void setSpvSwitch(int spvSwitch) { this.spvSwitch = spvSwitch; }

    /** The user's wealth grade; the grade images are looked up by it. */
    public int getCreditLevel() { return creditLevel; }
    public void setCreditLevel(int creditLevel) { this.creditLevel = creditLevel; }
    /**
     * Alias of getCreditLevel.
     */
    public int getLevel() { return creditLevel; }
    /**
     * Alias of getCreditLevel.
     */
    public int getRichGrade() { return creditLevel; }

    public int getViewStatus() { return viewStatus; }
    public void setViewStatus(int viewStatus) { this.viewStatus = viewStatus; }

    public int getRowAnchorNum() { return rowAnchorNum; }
    public void setRowAnchorNum(int rowAnchorNum) { this.rowAnchorNum = rowAnchorNum; }

    /** 1 for an account made by the quick log-in. */
    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }

    public int getAlertLevel() { return alertLevel; }
    public void setAlertLevel(int alertLevel) { this.alertLevel = alertLevel; }

    /** 2 opens the vest home page. */
    public int getAppType() { return appType; }
    public void setAppType(int appType) { this.appType = appType; }

    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public int getMd5() { return md5; }
    public void setMd5(int md5) { this.md5 = md5; }

    public int getLoginMode() { return loginMode; }
    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }

    public int getLoginState() { return loginState; }
    public void setLoginState(int loginState) { this.loginState = loginState; }

    public int getRegisterHours() { return registerHours; }
    public void setRegisterHours(int registerHours) { this.registerHours = registerHours; }

    public String getUserKey() { return userKey; }
    public void setUserKey(String userKey) { this.userKey = userKey; }

    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }

    public int getVerifyStatus() { return verifyStatus; }
    public void setVerifyStatus(int verifyStatus) { this.verifyStatus = verifyStatus; }

    /** 1 while the juvenile (supervised) mode is on. */
    public int getJuvenileMode() { return juvenileMode; }
    public void setJuvenileMode(int juvenileMode) { this.juvenileMode = juvenileMode; }
    public int getJuvenileState() { return juvenileMode; }
    /**
     * Alias of getJuvenileMode.
     */
    public int getJuvenileStatus() { return juvenileMode; }

    /**
     * False when the JSON had no such key, the boolean default.
     */
    public boolean hasPrivilege() { return privilege; }
    public void setPrivilege(boolean privilege) { this.privilege = privilege; }

    public boolean isExpendGuarded() { return expendGuarded; }
    public void setExpendGuarded(boolean expendGuarded) { this.expendGuarded = expendGuarded; }

    public boolean isNewUser() { return newUser; }
    public void setNewUser(boolean newUser) { this.newUser = newUser; }

    /** The page that shares this user's profile. */
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }

    public void setWhiteUser(boolean whiteUser) { this.whiteUser = whiteUser; }
    /**
     * Writes whiteUser, the same field as setWhiteUser.
     */
    public void setGovernmentWhiteUser(boolean whiteUser) { this.whiteUser = whiteUser; }
}
