package com.alsania.domain;

import java.io.Serializable;

public class MessageCenter implements Serializable {

    private int discussCount;
    private int praiseCount;
    private int chatUnreadCount;
    private int messageCount;

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getChatUnreadCount() {
        return chatUnreadCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
