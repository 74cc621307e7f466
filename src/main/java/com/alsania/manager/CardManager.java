/*
 * Builds every row once in the constructor and then redraws all of them from cached state. Each
 * setter stores its piece (user detail JSON, achievement info, props, task JSON or a config
 * switch) and calls refresh, which recomputes the visibility, texts, pictures and arrows of every
 * row from scratch. Because refresh reads only fields, the setters can come in any order and
 * repeat. setUser drops cached data, and setExtrasInfo ignores replies for another user id, so a
 * previous user's data is not shown.
 */
package com.alsania.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.AnchorBean2;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserInfo2;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.WardMoreActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.WebNavigator;
import com.alsania.view.UserCardAchievementSubItem;
import com.talritix.ui.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the rows of a user's own card into the given LinearLayout: the star, wealth and flower
 * levels (from the user detail), the medal, army, clothes, VIP, coin, cover, live time and
 * anchor authentication rows (from the achievement info), the luck numbers, guards and managed
 * rooms (from the props), and the personal task. A row shows only once its data has come, while
 * its config switch (set*Enabled, "1" on) is on; rows about the account itself show only on the
 * user's own card, the cover and live time only for an anchor. The cover, live time, coin and
 * authentication rows are tapped through the listener given to setOnClickListener.
 */
public class CardManager {
    private final Activity activity;
    private final boolean isOwn;
    /**
     * Changes with setUser. It filters setExtrasInfo and is sent along to the guard page.
     */
    private int userId;

    private final UserCardAchievementSubItem starItem;
    private final UserCardAchievementSubItem wealthItem;
    private final UserCardAchievementSubItem flowerItem;
    private final Row medalRow;
    private final Row armyRow;
    private final Row clothRow;
    private final Row vipRow;
    private final Row moneyRow;
    private final Row luckNumberRow;
    private final Row guardRow;
    private final Row managerRow;
    private final Row coverRow;
    private final Row showTimeRow;
    private final Row authenticationRow;
    private final Row taskRow;

    /**
     * Every switch starts on, so a row can show before its config arrives. Its setter turns it off
     * for anything but "1".
     */
    private boolean medalsEnabled = true;
    private boolean armiesEnabled = true;
    private boolean clothesEnabled = true;
    private boolean userLevelsEnabled = true;
    private boolean anchorLevelsEnabled = true;
    private boolean coinsEnabled = true;
    private boolean vipsEnabled = true;
    private boolean guardsEnabled = true;
    private boolean flowersEnabled = true;
    private boolean roomManagerEnabled = true;

    /**
     * Each data field is null until its setter runs, and null again after setUser. refresh treats
     * null as not loaded and hides the rows that need it.
     */
    private UserCardAchievementInfo achievementInfo;
    private JSONObject personalTaskInfo;
    private List<PropShallBean> manageRooms;
    private List<AnchorBean2> wardProps;
    private List<PropShallBean> luckNumbers;
    private UserInfo2 pageInfo;
    private JSONObject extrasInfo;

    public CardManager(Activity activity, LinearLayout layout, boolean isOwn, UserInfo user, int userId) {
        this.activity = activity;
        this.isOwn = isOwn;
        this.userId = userId;
        // The three level items are added first, so in the layout they sit above every row, in the
        // order star, wealth, flower.
        starItem = addItem(layout);
        wealthItem = addItem(layout);
        flowerItem = addItem(layout);
        // Each Row inflates card_row, takes the given id and appends itself to layout, so the rows
        // appear in this order below the level items.
        medalRow = new Row(layout, R.id.rl_achievement_medal, R.string.card_row_medal);
        armyRow = new Row(layout, R.id.rl_achievement_army, R.string.card_row_army);
        clothRow = new Row(layout, R.id.rl_achievement_cloth, R.string.card_row_cloth);
        vipRow = new Row(layout, R.id.rl_achievement_vip, R.string.card_row_vip);
        moneyRow = new Row(layout, R.id.rl_achievement_money, R.string.card_row_money);
        luckNumberRow = new Row(layout, R.id.rl_achievement_luck_number, R.string.card_row_luck_number);
        guardRow = new Row(layout, R.id.rl_achievement_guard, R.string.card_row_guard);
        managerRow = new Row(layout, R.id.rl_achievement_manager, R.string.card_row_manager);
        coverRow = new Row(layout, R.id.rl_achievement_cover_photo, R.string.card_row_cover);
        showTimeRow = new Row(layout, R.id.rl_achievement_show_time, R.string.card_row_show_time);
        authenticationRow = new Row(layout, R.id.rl_achievement_anchor_authentication, R.string.card_row_authentication);
        taskRow = new Row(layout, R.id.rl_achievement_task, R.string.card_row_task);
        // The guards row opens the guard cards (WardMoreActivity reads the anchors as "list").
        guardRow.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps. Nothing opens before setProps has given the
                // guards.
                if (wardProps != null && !Utils.isFastClick()) {
                    // The list is copied into an ArrayList so it goes in as a Serializable extra.
                    // The result returns to the activity under request code 777.
                    CardManager.this.activity.startActivityForResult(new Intent(CardManager.this.activity, WardMoreActivity.class)
                            .putExtra("list", new ArrayList<AnchorBean2>(wardProps)).putExtra("id", CardManager.this.userId), 777);
                }
            }
        });
        taskRow.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString gives an empty string for a missing url, so the tap does nothing until
                // the task has one. The page title is the row name, which refresh sets from the
                // task title.
                String url = personalTaskInfo == null ? null : personalTaskInfo.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    WebNavigator.open(CardManager.this.activity, taskRow.name.getText().toString(), url, 0);
                }
            }
        });
        // This runs after both listeners are set, so the first pass already shows the guard row's
        // arrow.
        refresh();
    }

    private UserCardAchievementSubItem addItem(LinearLayout layout) {
        UserCardAchievementSubItem item = new UserCardAchievementSubItem(activity);
        // Level items stay hidden until bindLevel finds their data.
        item.setVisibility(View.GONE);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /** Taps on the cover, live time, coin and authentication rows go to this listener. */
    public void setOnClickListener(View.OnClickListener listener) {
        coverRow.view.setOnClickListener(listener);
        showTimeRow.view.setOnClickListener(listener);
        moneyRow.view.setOnClickListener(listener);
        authenticationRow.view.setOnClickListener(listener);
        // New listeners change hasOnClickListeners, which Row.show reads for the arrow, so refresh
        // redraws the arrows.
        refresh();
    }

    /** Another user is shown: what was shown of the previous one is dropped until it reloads. */
    public void setUser(UserInfo user, int userId) {
        this.userId = userId;
        achievementInfo = null;
        personalTaskInfo = null;
        manageRooms = null;
        wardProps = null;
        luckNumbers = null;
        pageInfo = null;
        extrasInfo = null;
        refresh();
    }

    public void setAchievementInfo(UserCardAchievementInfo info) {
        achievementInfo = info;
        refresh();
    }

    public void setPersonalTaskInfo(JSONObject taskInfo) {
        personalTaskInfo = taskInfo;
        refresh();
    }

    public void setProps(List<PropShallBean> manageRooms, List<AnchorBean2> wardProps, List<PropShallBean> luckNumbers) {
        this.manageRooms = manageRooms;
        this.wardProps = wardProps;
        this.luckNumbers = luckNumbers;
        refresh();
    }

    /** The user detail (task 20016): its anchor_info, wealth_info and flower_info levels. */
    public void setExtrasInfo(UserInfo2 pageInfo, JSONObject data, int userId) {
        // A reply for a user other than the current one, such as one requested before setUser, is
        // dropped.
        if (userId != this.userId) {
            return;
        }
        this.pageInfo = pageInfo;
        this.extrasInfo = data;
        refresh();
    }

    public void setMedalsEnabled(String enabled) {
        // Only the exact string "1" turns the switch on. "0", "true" and null all turn it off.
        medalsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setArmiesEnabled(String enabled) {
        armiesEnabled = "1".equals(enabled);
        refresh();
    }

    public void setClothesEnabled(String enabled) {
        clothesEnabled = "1".equals(enabled);
        refresh();
    }

    public void setUserLevelsEnabled(String enabled) {
        userLevelsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setAnchorLevelsEnabled(String enabled) {
        anchorLevelsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setCoinsEnabled(String enabled) {
        coinsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setVipsEnabled(String enabled) {
        vipsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setGuardsEnabled(String enabled) {
        guardsEnabled = "1".equals(enabled);
        refresh();
    }

    public void setFlowersEnabled(String enabled) {
        flowersEnabled = "1".equals(enabled);
        refresh();
    }

    public void setRoomManagerEnabled(String enabled) {
        roomManagerEnabled = "1".equals(enabled);
        refresh();
    }

    private boolean isAnchor() {
        // Either source can mark an anchor: the achievement info's flag, or an anchor status of 1
        // in the user detail.
        return (achievementInfo != null && achievementInfo.isAnchor())
                || (pageInfo != null && pageInfo.getAnchorStatus() == 1);
    }

    private void refresh() {
        boolean anchor = isAnchor();
        UserCardAchievementInfo info = achievementInfo;

        // The star level needs both its switch and the user being an anchor. Wealth needs only its
        // switch.
        bindLevel(starItem, anchorLevelsEnabled && anchor, "anchor_info", R.string.user_achieve_title_star,
                R.drawable.icon_star_level_talritix, 1, true);
        bindLevel(wealthItem, userLevelsEnabled, "wealth_info", R.string.user_achieve_title_wealth,
                R.drawable.icon_wealth_level_talritix, 2, true);
        // The flower item gets type 3 for an anchor and 4 otherwise, and it has no help button,
        // unlike star and wealth.
        bindLevel(flowerItem, flowersEnabled, "flower_info", R.string.user_achieve_title_flower,
                R.drawable.icon_flower_level_talritix, anchor ? 3 : 4, false);

        // The medal row hides at a count of 0. The count string is still formatted when hidden,
        // with 0 when there is no info.
        medalRow.show(medalsEnabled && info != null && info.getMedalNum() > 0,
                activity.getString(R.string.card_row_medal_count, info == null ? 0 : info.getMedalNum()));
        armyRow.show(armiesEnabled && info != null && !TextUtils.isEmpty(info.getArmyName()),
                info == null ? null : info.getArmyName());
        clothRow.show(clothesEnabled && info != null && !TextUtils.isEmpty(info.getClothName()),
                info == null ? null : info.getClothName());
        vipRow.show(vipsEnabled && info != null && !TextUtils.isEmpty(info.getVipName()),
                info == null ? null : info.getVipName());
        // Coins show even at 0, on the own card only. The text is the coin number followed by the
        // lebi string.
        moneyRow.show(isOwn && coinsEnabled && info != null,
                info == null ? null : info.getCoin() + activity.getString(R.string.lebi));

        // Luck numbers have no switch: the row shows whenever the list is non-empty, even if every
        // number in it is empty.
        luckNumberRow.show(luckNumbers != null && !luckNumbers.isEmpty(), luckNumberText());
        guardRow.show(guardsEnabled && wardProps != null && !wardProps.isEmpty(),
                wardProps == null ? null : activity.getString(R.string.card_row_people, wardProps.size()));
        // Images are cleared on every pass before at most three avatars are added, so repeated
        // refreshes don't stack pictures. For example, five guards give the text for 5 people and
        // three avatars.
        guardRow.clearImages();
        if (guardRow.isShown() && wardProps != null) {
            for (int i = 0; i < wardProps.size() && i < 3; i++) {
                ImageLoader2.loadAvatar(activity, wardProps.get(i).getAvatarUrl(), guardRow.addImage());
            }
        }
        managerRow.show(roomManagerEnabled && manageRooms != null && !manageRooms.isEmpty(),
                manageRooms == null ? null : activity.getString(R.string.card_row_rooms, manageRooms.size()));
        // Works like the guards: the room count goes in the text, and only the first three room
        // avatars are shown.
        managerRow.clearImages();
        if (managerRow.isShown() && manageRooms != null) {
            for (int i = 0; i < manageRooms.size() && i < 3; i++) {
                ImageLoader2.loadAvatar(activity, manageRooms.get(i).getAvatar(), managerRow.addImage());
            }
        }

        // Cover and live time show only on an anchor's own card once achievement info has come.
        // isShown being true therefore means info is non-null, which the cover image check relies
        // on.
        coverRow.show(isOwn && anchor && info != null, info == null ? null : stateText(info.getCoverStatus()));
        coverRow.clearImages();
        if (coverRow.isShown() && !TextUtils.isEmpty(info.getCoverImage())) {
            ImageLoader2.loadImage(activity, info.getCoverImage(), coverRow.addImage());
        }
        showTimeRow.show(isOwn && anchor && info != null, info == null ? null : liveTimeText(info.getLiveMinutes()));
        // Authentication needs no anchor flag, only the own card and achievement info.
        authenticationRow.show(isOwn && info != null, info == null ? null : stateText(info.getAuthStatus()));

        JSONObject task = personalTaskInfo;
        // A missing or empty title falls back to the default row name, so a previous task's title
        // doesn't stay.
        if (task != null && !TextUtils.isEmpty(task.optString("title"))) {
            taskRow.name.setText(task.optString("title"));
        } else {
            taskRow.name.setText(R.string.card_row_task);
        }
        // optInt gives 0 for a missing key. So finished 2 and total 5 show "2/5", and a task
        // without counts shows "0/0".
        taskRow.show(isOwn && task != null, task == null ? null
                : task.optInt("finished") + "/" + task.optInt("total"));
        // Row.show sets the arrow from the listener, which the task row always has. This line
        // overrides that, so the arrow shows only when the task has a url to open.
        taskRow.arrow.setVisibility(task != null && !TextUtils.isEmpty(task.optString("url")) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reads the level object stored under key in the user detail. A disabled switch, a missing
     * detail or a missing key hides the item.
     */
    private void bindLevel(UserCardAchievementSubItem item, boolean enabled, String key, int title, int icon,
                           int type, boolean showHelp) {
        JSONObject level = extrasInfo == null ? null : extrasInfo.optJSONObject(key);
        if (!enabled || level == null) {
            item.setVisibility(View.GONE);
            return;
        }
        item.bindData(activity.getString(title), icon, level, type, showHelp);
        item.setVisibility(View.VISIBLE);
    }

    /**
     * Joins the non-empty numbers with two spaces, so "7", "" and "88" give "7  88". An empty list
     * gives an empty string, and a null list gives null.
     */
    private String luckNumberText() {
        if (luckNumbers == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (PropShallBean prop : luckNumbers) {
            if (!TextUtils.isEmpty(prop.getLuck_number())) {
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(prop.getLuck_number());
            }
        }
        return text.toString();
    }

    /**
     * Any state other than the three known ones, including an unset one, reads as the none text.
     */
    private String stateText(int state) {
        switch (state) {
            case UserCardAchievementInfo.STATE_REVIEWING:
                return activity.getString(R.string.card_row_state_reviewing);
            case UserCardAchievementInfo.STATE_PASSED:
                return activity.getString(R.string.card_row_state_passed);
            case UserCardAchievementInfo.STATE_REJECTED:
                return activity.getString(R.string.card_row_state_rejected);
            default:
                return activity.getString(R.string.card_row_state_none);
        }
    }

    /** 125 minutes read "2小时5分钟". */
    private String liveTimeText(int minutes) {
        return activity.getString(R.string.card_row_live_time, minutes / 60, minutes % 60);
    }

    /** One card row: its name, its value, a few pictures, and an arrow when it can be tapped. */
    private class Row {
        final View view;
        final TextView name;
        final TextView value;
        final LinearLayout images;
        final View arrow;

        Row(LinearLayout layout, int id, int nameRes) {
            view = View.inflate(activity, R.layout.card_row, null);
            view.setId(id);
            name = (TextView) view.findViewById(R.id.tv_card_row_name);
            value = (TextView) view.findViewById(R.id.tv_card_row_value);
            images = (LinearLayout) view.findViewById(R.id.ll_card_row_images);
            arrow = view.findViewById(R.id.tv_card_row_arrow);
            name.setText(nameRes);
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * A hidden row's value is emptied, and a null text shows as empty. The arrow is visible
         * only when the row has a click listener; otherwise INVISIBLE keeps its space.
         */
        void show(boolean visible, String text) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            value.setText(visible && text != null ? text : "");
            arrow.setVisibility(view.hasOnClickListeners() ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Reads the row's own visibility as show last set it, not whether its parents are shown.
         */
        boolean isShown() {
            return view.getVisibility() == View.VISIBLE;
        }

        void clearImages() {
            images.removeAllViews();
        }

        /**
         * Each picture is a 30dp square, center-cropped, with a 4dp gap on its left, appended
         * after the pictures already there.
         */
        ImageView addImage() {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtils.dip2px(activity, 30f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = DensityUtils.dip2px(activity, 4f);
            images.addView(image, params);
            return image;
        }
    }
}
