package com.alsania.domain;

import java.io.Serializable;

public class BeanItem implements Serializable {

    private int id;
    private int status;
    private boolean linking;
    private int countdown;
    private int taskId;
    private int chestId;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLinking() {
        return linking;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getChestId() {
        return chestId;
    }
}
