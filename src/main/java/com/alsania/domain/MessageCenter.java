package com.alsania.domain;

/**
 * Holds the unread counts of the message centre for the running session: chats, discussions,
 * praises, the notification box (uploads, gifts, attentions, honours), army mass messages and
 * members, and the lucky-user count. The screens set each count as they read it from their
 * stores and read the badges from here.
 */
public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    /** Counts of the notification box. */
    public static class UnreadCounts {
        private int uploadingCount;
        private int giftCount;
        private int attentionCount;
        private int honorCount;

        public int getUploadingCount() {
            return uploadingCount;
        }

        public void setUploadingCount(int uploadingCount) {
            this.uploadingCount = uploadingCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public int getHonorCount() {
            return honorCount;
        }

        public void setHonorCount(int honorCount) {
            this.honorCount = honorCount;
        }

        public int total() {
            return uploadingCount + giftCount + attentionCount + honorCount;
        }
    }

    private UnreadCounts unreadCounts = new UnreadCounts();
    private int unreadCount;
    private int chatUnreadCount;
    private int messageCount;
    private int discussCount;
    private int praiseCount;
    private int massCount;
    private int memberCount;
    private int luckNum;

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /** Forgets every count (on account switch or log-out). */
    public synchronized void clear() {
        unreadCounts = new UnreadCounts();
        unreadCount = 0;
        chatUnreadCount = 0;
        messageCount = 0;
        discussCount = 0;
        praiseCount = 0;
        massCount = 0;
        memberCount = 0;
        luckNum = 0;
    }

    public UnreadCounts getUnreadCounts() {
        return unreadCounts;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = Math.max(0, unreadCount);
    }

    public int getChatUnreadCount() {
        return chatUnreadCount;
    }

    public void setChatUnreadCount(int chatUnreadCount) {
        this.chatUnreadCount = Math.max(0, chatUnreadCount);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = Math.max(0, messageCount);
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = Math.max(0, discussCount);
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = Math.max(0, praiseCount);
    }

    public int getMassCount() {
        return massCount;
    }

    public void setMassCount(int massCount) {
        this.massCount = Math.max(0, massCount);
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = Math.max(0, memberCount);
    }

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = Math.max(0, luckNum);
    }

    /** The army badge: unread mass messages plus members waiting for approval. */
    public int getBadgeCount() {
        return massCount + memberCount;
    }

    /** Unread items of the notification box (its own counts, discussions, praises, lucky count). */
    public int getNotificationCount() {
        return unreadCounts.total() + discussCount + praiseCount + luckNum;
    }

    /** The notification badge text, or null when there is nothing unread. */
    public String getNotificationNum() {
        return badgeText(getNotificationCount());
    }

    /** The badge text of everything unread (messages, chats and notifications), or null when none. */
    public String getUnreadText() {
        return badgeText(messageCount + chatUnreadCount + unreadCount + getNotificationCount());
    }

    private static String badgeText(int count) {
        if (count <= 0) {
            return null;
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
