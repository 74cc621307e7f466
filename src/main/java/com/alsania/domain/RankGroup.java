package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankGroup implements Serializable {

    private RankUser user;
    private ArrayList<Object> users;
    private RankUser topUser;
    private List<RankUser> subRankList;
    private String rankInfo;
    private int room;
    private int headUser;
    private ArrayList<RankUser> members;
    private int item;
    private int rankUser;
    private ArrayList<RankUser> subList;
    private String roomInfo;
    private int mainUser;
    private ArrayList<RankUser> subUsers;

    public RankUser getUser() {
        return user;
    }

    public ArrayList<Object> getUsers() {
        return users;
    }

    public RankUser getTopUser() {
        return topUser;
    }

    public List<RankUser> getSubRankList() {
        return subRankList;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public int getRoom() {
        return room;
    }

    public int getHeadUser() {
        return headUser;
    }

    public ArrayList<RankUser> getMembers() {
        return members;
    }

    public int getItem() {
        return item;
    }

    public int getRankUser() {
        return rankUser;
    }

    public ArrayList<RankUser> getSubList() {
        return subList;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public int getMainUser() {
        return mainUser;
    }

    public ArrayList<RankUser> getSubUsers() {
        return subUsers;
    }
}
