/*
 * Carries one saved account for the switch list: display data (avatar, nickname, level image, show
 * id), the uid and login type, credential and token fields, and a selection flag. Being
 * Serializable, instances can be written with Java serialization. Equality and hashing cover every
 * field, including the selection flag, so two otherwise identical entries differ once only one of
 * them is selected.
 */
package com.alsania.accountswitch.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 用户的实体类
 */

public class UserAccountInfo implements Serializable {

    private String avatarUrl;//头像
    private String userName;//昵称
    private String wealthUrl;//等级

    private String account;//用户名
    private String password;//密码
    private String accesstoken;
    private String expiretime;

    private int showId;
    private int uid;

    /**
     * 登录类型，取值见 SJAccountUtils 中的常量
     */
    private int loginType;

    /**
     * Starts false; the adapter reads it to pick the selected or unselected icons and text style.
     */
    private boolean isSelect = false;

    /**
     * Sets only display data, ids, login type and account name; password, accesstoken and
     * expiretime stay null until their setters are called.
     */
    public UserAccountInfo(String avatarUrl, String userName, String wealthUrl, int showId, int uid, int loginType, String account) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.wealthUrl = wealthUrl;
        this.showId = showId;
        this.uid = uid;
        this.loginType = loginType;
        this.account = account;
    }

    /**
     * Compares all eleven fields, and Objects.equals treats two null strings as equal. Because
     * isSelect is included, value lookups such as List.indexOf or remove find an entry only if its
     * selection state also matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || UserAccountInfo.class != obj.getClass()) return false;

        UserAccountInfo that = (UserAccountInfo) obj;
        return showId == that.showId
                && uid == that.uid
                && loginType == that.loginType
                && isSelect == that.isSelect
                && Objects.equals(avatarUrl, that.avatarUrl)
                && Objects.equals(userName, that.userName)
                && Objects.equals(wealthUrl, that.wealthUrl)
                && Objects.equals(account, that.account)
                && Objects.equals(password, that.password)
                && Objects.equals(accesstoken, that.accesstoken)
                && Objects.equals(expiretime, that.expiretime);
    }

    /**
     * Hashes the same eleven fields that equals compares, which keeps the equals/hashCode
     * contract. Every one of them has a setter, so changing any field, even through setSelect,
     * changes the hash. Do not mutate an instance while it is a key or member of a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(avatarUrl, userName, wealthUrl, account, password, accesstoken, expiretime, showId, uid, loginType, isSelect);
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public int getShowId() {
        return showId;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getWealthUrl() {
        return wealthUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Changes equals and hashCode results as well as how the adapter draws this row.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWealthUrl(String wealthUrl) {
        this.wealthUrl = wealthUrl;
    }

    @Override
    public String toString() {
        return "UserAccountInfo{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", wealthUrl='" + wealthUrl + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", expiretime='" + expiretime + '\'' +
                ", showId=" + showId +
                ", uid=" + uid +
                ", loginType=" + loginType +
                ", isSelect=" + isSelect +
                '}';
    }
}
