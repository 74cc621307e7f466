package com.alsania.domain;

/**
 * What a user has gained, as "v2/users/{uid}/achievement" answers it (Gson reads the JSON keys
 * into these fields): the medals, army, clothes and VIP rank shown on the card, the coin balance,
 * and for an anchor the room cover with its review state, this month's live time and the anchor
 * authentication state.
 */
public class UserCardAchievementInfo {
    /** Review state of the cover and of the anchor authentication. */
    public static final int STATE_NONE = 0;
    public static final int STATE_REVIEWING = 1;
    public static final int STATE_PASSED = 2;
    public static final int STATE_REJECTED = 3;

    private int is_anchor;
    private int medal_num;
    private String army_name;
    private String cloth_name;
    private String vip_name;
    private long coin;
    private String cover_image;
    private int cover_status;
    private int live_minutes;
    private int auth_status;

    public boolean isAnchor() {
        return is_anchor == 1;
    }

    public int getMedalNum() {
        return medal_num;
    }

    public String getArmyName() {
        return army_name;
    }

    public String getClothName() {
        return cloth_name;
    }

    public String getVipName() {
        return vip_name;
    }

    public long getCoin() {
        return coin;
    }

    public String getCoverImage() {
        return cover_image;
    }

    public int getCoverStatus() {
        return cover_status;
    }

    public int getLiveMinutes() {
        return live_minutes;
    }

    public int getAuthStatus() {
        return auth_status;
    }
}
