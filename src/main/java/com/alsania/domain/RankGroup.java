package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of a rank list: its head entry (the ranked user, room or army) and the entries ranked
 * under it (its contributors or members). The rank screens read the head and the list under the
 * names of their own lists; every name reads the same two values.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RankGroup implements Serializable {

    private RankUser user;
    private ArrayList<RankUser> users = new ArrayList<>();

    public RankGroup() {
    }

    public RankGroup(RankUser user, ArrayList<RankUser> users) {
        this.user = user;
        if (users != null) {
            this.users = users;
        }
    }

    public void setUser(RankUser user) {
        this.user = user;
    }

    public void setUsers(ArrayList<RankUser> users) {
        this.users = users == null ? new ArrayList<RankUser>() : users;
    }

    public RankUser getUser() {
        return user;
    }

    public RankUser getTopUser() {
        return user;
    }

    public RankUser getHeadUser() {
        return user;
    }

    public RankUser getMainUser() {
        return user;
    }

    public RankUser getRankUser() {
        return user;
    }

    public RankUser getRankInfo() {
        return user;
    }

    public RankUser getRoom() {
        return user;
    }

    public RankUser getRoomInfo() {
        return user;
    }

    public RankUser getItem() {
        return user;
    }

    public ArrayList<RankUser> getUsers() {
        return users;
    }

    public ArrayList<RankUser> getSubRankList() {
        return users;
    }

    public ArrayList<RankUser> getSubList() {
        return users;
    }

    public ArrayList<RankUser> getSubUsers() {
        return users;
    }

    public ArrayList<RankUser> getMembers() {
        return users;
    }
}
