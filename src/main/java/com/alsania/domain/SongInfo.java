package com.alsania.domain;

/** A song of an anchor's list that viewers can request (RT 30000 "songlist"). */
public class SongInfo {
    private int id;
    private String songName;
    private String singer;

    public int getId() {
        return id;
    }

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }
}
