/*
 * Carries a user's profile as parsed by fastjson: identity, looks and personal details, live and
 * anchor status, social counts and display strings. The annotation lets the parser write the
 * private fields directly by name, which is how the many getter-only fields get their values; the
 * setters let code change a subset afterwards. Several pairs look alike but are separate fields,
 * and showId is the one field read under two names. Unset ints read 0 and unset objects read null.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.Date;
import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class UserInfo2 implements Serializable {
    /**
     * The four local setters sit apart from their getters, which come near the end; each stores
     * one int and touches nothing else.
     */
    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public void setLocalCount(int localCount) {
        this.localCount = localCount;
    }

    public void setLocalExtra(int localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * Separate from avatarUrl: getAvatar and getAvatarUrl read different fields, and only
     * avatarUrl has a setter.
     */
    private String avatar;
    private String nickname;
    /**
     * Separate from coins, which getCoinBalance reads; nothing here keeps the two in step.
     */
    private int balance;
    private int uid;
    /**
     * setAge has no matching getter, so the age can be written but not read through this class.
     */
    private int age;
    private String intro;
    private String avatarUrl;
    private String occupation;
    private String company;
    private String school;
    private int authStatus;
    /**
     * getBirthday hands out this Date object itself, so changing it changes the stored birthday.
     */
    private Date birthday;
    private String customId;
    private String showselfId;
    private String location;
    private String city;
    private String affectiveStatus;
    private int height;
    private int weight;
    private String measurements;
    private String bloodType;
    private String interest;
    private String salary;
    private String authPhotoTip;
    private int type;
    private ArrayList<String> photoList;
    private int gender;
    private String reauthTip;
    private int relationId;
    /**
     * Read by both getShowId and getDisplayId.
     */
    private int showId;
    private int anchorStatus;
    private int verifyStatus;
    private int roomId;
    private String signature;
    private int followCount;
    private int fansCount;
    private int supportCount;
    private int mobileLiveStatus;
    private int audioLiveStatus;
    private int mobileShow;
    private String stateTip;
    private int localStatus;
    private int localFlag;
    private int localCount;
    private int localExtra;
    private int relation;
    private int followFlag;
    /**
     * Has no getter under its own name; fastjson fills it from a "coins" key straight into the
     * field, and getCoinBalance reads it.
     */
    private int coins;
    private int praiseCount;
    private String starInfo;
    private String wealthInfo;
    private String flowerInfo;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getBalance() {
        return balance;
    }

    /**
     * There is no setUid, so the uid comes only from parsing.
     */
    public int getUid() {
        return uid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getCustomId() {
        return customId;
    }

    public String getShowselfId() {
        return showselfId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public String getAffectiveStatus() {
        return affectiveStatus;
    }

    public void setAffectiveStatus(String affectiveStatus) {
        this.affectiveStatus = affectiveStatus;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getMeasurements() {
        return measurements;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getAuthPhotoTip() {
        return authPhotoTip;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list itself: null when the JSON had no photoList, and any change the
     * caller makes goes into this object.
     */
    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public int getGender() {
        return gender;
    }

    public String getReauthTip() {
        return reauthTip;
    }

    public int getRelationId() {
        return relationId;
    }

    public int getShowId() {
        return showId;
    }

    public int getAnchorStatus() {
        return anchorStatus;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getSignature() {
        return signature;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getMobileLiveStatus() {
        return mobileLiveStatus;
    }

    public int getAudioLiveStatus() {
        return audioLiveStatus;
    }

    public int getMobileShow() {
        return mobileShow;
    }

    public String getStateTip() {
        return stateTip;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public int getLocalFlag() {
        return localFlag;
    }

    public int getLocalCount() {
        return localCount;
    }

    public int getLocalExtra() {
        return localExtra;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    /**
     * Returns showId, the same value as getShowId.
     */
    public int getDisplayId() {
        return showId;
    }

    /**
     * Reads coins, not balance; getBalance gives the other value.
     */
    public int getCoinBalance() {
        return coins;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(String starInfo) {
        this.starInfo = starInfo;
    }

    public String getWealthInfo() {
        return wealthInfo;
    }

    public void setWealthInfo(String wealthInfo) {
        this.wealthInfo = wealthInfo;
    }

    public String getFlowerInfo() {
        return flowerInfo;
    }

    public void setFlowerInfo(String flowerInfo) {
        this.flowerInfo = flowerInfo;
    }

}
