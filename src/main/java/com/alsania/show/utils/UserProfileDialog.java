/*
 * Shows a room member's profile card in a centered popup and sends the card's buttons on to other
 * room features. A SHOW_DIALOG DialogEvent received over EventBus stores channel and subtype and
 * calls loadProfile, which posts the room-user request. Its callback builds targetUser from the
 * parsed RoomUserProfileBean, inflates the self or other-user layout, binds the views and fills
 * them from the bean. ProfileClickListener handles clicks by logging analytics and then opening
 * another screen, opening UserSubMenu, or closing the card and posting an EventBus event with the
 * target's data. The constructor registers on EventBus, so release must be called to unregister
 * and close both popups.
 */
package com.alsania.show.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.resource.DedalsModel;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.GetRoomUserProfileParser;
import com.alsania.show.bean.RoomUserProfileBean;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeViewSmall;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.event.ActionEvent;
import app.event.DialogEvent;
import app.event.RoomCommand;
import app.event.ShowUserDialogEvent;
import app.event.UserSpeakEvent;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileDialog {
    private AudioShowActivity activity;
    private com.alsania.show.utils.UserSubMenu subMenu;
    private com.alsania.show.utils.UserProfileDialog.ProfileClickListener clickListener;
    /**
     * Five slot ids; their count caps how many medal images are shown and sets the size of
     * medalImages after bindViews.
     */
    private int[] medalIds = {R.id.iv_user_profile_medal_0, R.id.iv_user_profile_medal_1, R.id.iv_user_profile_medal_2, R.id.iv_user_profile_medal_3, R.id.iv_user_profile_medal_4};
    /**
     * Cleared and refilled from medalIds on every inflate, so it always refers to the views of the
     * current card.
     */
    private ArrayList<ImageView> medalImages = new ArrayList<>();
    private PopupDialog popup;
    private View profileView;
    private ImageView avatarImage;
    private TextView genderText;
    private TextView nicknameText;
    private TextView introText;
    /**
     * Null from the start of each loadProfile until a successful response arrives; refreshProfile
     * does nothing while it is null.
     */
    private RoomUserProfileBean profileBean;
    private ImageLoader imageLoader;
    private View talkToOtherView;
    private View privateWordsView;
    private View sendGiftView;
    private View stampView;
    private View manageView;
    /**
     * Built from the latest successful response and handed to UserSubMenu and to the chat, gift
     * and stamp events; null until the first success.
     */
    private UserBean targetUser;
    /**
     * channel and subtype are copied from the DialogEvent's sizeX and sizeY and only feed the
     * avatar-click analytics, where channel 0 selects the user-detail labels.
     */
    private int channel;
    private int subtype;
    private ImageView vipImage;
    private ImageView rankImage;
    private ImageView controllerImage;
    private ImageView clothImage;
    private ImageView stampImage;
    private ArmyBadgeViewSmall armyBadge;
    private ImageView starLevelImage;
    private ImageView wealthLevelImage;
    private ImageView prettyNumberImage;

    /**
     * The sub menu and click listener are built once per dialog, and EventBus registration starts
     * delivery to onUserProfileEvent at once; release must undo the registration.
     */
    public UserProfileDialog(AudioShowActivity mainActivity) {
        this.activity = mainActivity;
        subMenu = new UserSubMenu(mainActivity);
        this.clickListener = new ProfileClickListener();
        this.imageLoader = ImageLoader.getInstance(activity);
        EventBus.getDefault().register(this);
    }

    /**
     * Valid only after inflateProfileView has assigned profileView.
     */
    private View findView(int viewId) {
        return this.profileView.findViewById(viewId);
    }

    /**
     * The self layout is chosen when the shown uid equals the logged-in user's uid. Each call
     * inflates a fresh view and rebinds every view field, which also renders the current
     * profileBean.
     */
    private View inflateProfileView(int showId) {
        if (showId == AppPreferences.getLoginInfo(activity).getUid()) {
            this.profileView = View.inflate(this.activity, R.layout.room_user_profile_own_layout, null);
        } else {
            this.profileView = View.inflate(this.activity, R.layout.room_user_profile_layout, null);
        }
        bindViews();
        return this.profileView;
    }

    /**
     * Set at the start of each loadProfile and read when its response arrives, by the avatar
     * click, and by the avatar analytics.
     */
    private int targetUid;

    /**
     * profileBean is cleared before the request so a stale bean is never rendered; the card only
     * appears in the callback, and only on success. Example: room 88 and uid 5 give the path
     * v2/yrooms/88/user/5, and the same two values are also sent as the uid and roomid params.
     */
    public void loadProfile(int uid) {
        this.targetUid = uid;
        this.profileBean = null;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), uid), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();
        params.put("uid", uid);
        params.put("roomid", activity.getRoomId());
        new BaseHttpRequest(url, params, parser, activity).postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // The parser's result is read as a map holding the status, the message and the
                // parsed bean.
                HashMap params = (HashMap) result;
                handleProfileResponse(params);
            }
        });
    }

    /**
     * A null map is ignored silently; a non-zero status only toasts the server message and leaves
     * any open card as it is.
     */
    private void handleProfileResponse(HashMap<Object, Object> params) {
        if (params != null) {
            int code = (int) params.get(NetKeys.STATUS);
            String message = (String) params.get(NetKeys.MESSAGE);
            if (code == 0) {
                this.profileBean = (RoomUserProfileBean) params.get("RoomUserProfileBean");
                if (profileBean != null) {
                    // A new UserBean is made per response, combining this request's targetUid with
                    // the bean's role, nickname and avatar.
                    targetUser = new UserBean();
                    targetUser.setUid(targetUid);
                    targetUser.setRole(profileBean.role);
                    targetUser.setNickname(profileBean.getNickname());
                    targetUser.setAvatar(profileBean.getAvatar());
                    // Any open card is closed first and the single PopupDialog instance is reused,
                    // so repeated loads replace the card instead of stacking.
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    if (popup == null) {
                        popup = new PopupDialog();
                    }
                    // Showing on a finishing activity is skipped, but the bean and targetUser are
                    // still kept.
                    if (activity != null && !activity.isFinishing()) {
                        popup.show(this.activity, inflateProfileView(targetUid), 1.0f, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0);
                    }
                }
            } else {
                Utils.showToast(activity, message);
            }
        }
    }

    /**
     * Both profile layouts must define every id looked up here, since the listener-bound views are
     * used without null checks. Views are bound before refreshProfile fills them.
     */
    private void bindViews() {
        this.avatarImage = (ImageView) findView(R.id.iv_user_profile_avatar);
        this.stampImage = (ImageView) findView(R.id.iv_user_profile_stamp);
        this.genderText = (TextView) findView(R.id.tv_user_profile_gender);
        this.manageView = findView(R.id.view_user_profile_manage);
        this.nicknameText = (TextView) findView(R.id.tv_user_profile_nickname);
        this.introText = (TextView) findView(R.id.tv_user_profile_intro);
        this.wealthLevelImage = (ImageView) findView(R.id.iv_user_profile_wealth_level);
        this.starLevelImage = (ImageView) findView(R.id.iv_user_profile_star_level);
        this.controllerImage = (ImageView) findView(R.id.iv_user_profile_controller);
        this.rankImage = (ImageView) findView(R.id.iv_user_profile_rank);
        this.vipImage = (ImageView) findView(R.id.iv_user_profile_vip);
        this.armyBadge = (ArmyBadgeViewSmall) findView(R.id.abv_user_profile_army);
        this.prettyNumberImage = (ImageView) findView(R.id.iv_user_profile_pretty_number);
        this.clothImage = (ImageView) findView(R.id.iv_cloth);
        this.medalImages.clear();
        for (int i = 0; i < medalIds.length; i++) {
            this.medalImages.add((ImageView) findView(medalIds[i]));
        }
        this.talkToOtherView = findView(R.id.view_talk_to_other);
        this.privateWordsView = findView(R.id.view_private_words);
        this.sendGiftView = findView(R.id.view_send_gift);
        this.stampView = findView(R.id.view_stamp);
        // Avatar, manage and the four action views share one listener that switches on the view
        // id.
        this.avatarImage.setOnClickListener(this.clickListener);
        this.manageView.setOnClickListener(this.clickListener);
        this.talkToOtherView.setOnClickListener(this.clickListener);
        this.privateWordsView.setOnClickListener(this.clickListener);
        this.sendGiftView.setOnClickListener(this.clickListener);
        this.stampView.setOnClickListener(this.clickListener);
        refreshProfile();
    }

    private void refreshProfile() {
        if (profileBean == null) {
            return;
        }
        // Gender 1 picks the male background; any other value, including missing data read as 0,
        // picks the female one.
        imageLoader.displayImage(profileBean.getAvatar(), avatarImage, new AvatarLoadListener(avatarImage));
        imageLoader.displayImage(profileBean.getStamp(), stampImage);
        if (profileBean.getGender() == 1) {
            genderText.setBackgroundResource(R.drawable.room_user_profile_gender_male);
        } else {
            genderText.setBackgroundResource(R.drawable.room_user_profile_gender_female);
        }
        nicknameText.setText(profileBean.getNickname());
        // Star level visibility follows the wealth URL: both badges show when it is non-empty,
        // even if the star URL is empty, and both hide otherwise.
        if (!TextUtils.isEmpty(profileBean.getWealthLevelUrl())) {
            wealthLevelImage.setVisibility(View.VISIBLE);
            imageLoader.displayShowImage(profileBean.getWealthLevelUrl(), wealthLevelImage, new ImageDisplayListener(wealthLevelImage, 1, activity));
            starLevelImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(profileBean.getStarLevelUrl(), starLevelImage, new ImageDisplayListener(starLevelImage, 1, activity));
        } else {
            wealthLevelImage.setVisibility(View.GONE);
            starLevelImage.setVisibility(View.GONE);
        }
        // The army badge needs both a name and a badge. With a title URL it gets a -13dp left
        // margin; without one it gets -6dp and its title is cleared.
        if (!TextUtils.isEmpty(profileBean.getArmyName()) && !TextUtils.isEmpty(profileBean.getBadge())) {
            armyBadge.setVisibility(View.VISIBLE);
            armyBadge.setArmyInfo(profileBean.getArmyLevel(), profileBean.getArmyName(), profileBean.getBadge());
            if (!TextUtils.isEmpty(profileBean.getTitleUrl())) {
                armyBadge.setArmyTitle(profileBean.getTitleUrl());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) armyBadge.getLayoutParams();
                params.setMargins(DensityUtils.dipToPx(activity, -13.0F), 0, 0, 0);
                armyBadge.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) armyBadge.getLayoutParams();
                params.setMargins(DensityUtils.dipToPx(activity, -6.0F), 0, 0, 0);
                armyBadge.setLayoutParams(params);
                armyBadge.setArmyTitle(null);
            }
        } else {
            armyBadge.setVisibility(View.GONE);
        }
        // The pretty-number value is drawn as text into a bitmap at size 15 in a fixed colour
        // instead of being loaded as an image.
        if (!TextUtils.isEmpty(profileBean.getPrettyNoUrl())) {
            prettyNumberImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = Utils.createTextBitmap(profileBean.getPrettyNoUrl(), 15, "#ff4433");
            prettyNumberImage.setImageBitmap(bitmap);
        } else {
            prettyNumberImage.setVisibility(View.GONE);
        }
        // Owned medal URLs fill the first slots, then configured medals the user lacks fill the
        // rest with their not-owned image. Example: with 2 owned medals, slots 0 and 1 show them
        // and total starts at 2; missing medals then fill slots 2 to 4 and the loop stops at 5.
        // With 7 owned medals, 5 are shown and total is 7, so the fill loop breaks at once.
        List<DedalsModel> configuredMedals = ResourceConfig.getResourceList(DedalsModel.class, "medals");
        int total = 0;
        List<String> medals = profileBean.getMedalList();
        if (medals != null) {
            total = medals.size();
            for (int i = 0; i < medalIds.length && i < medals.size(); i++) {
                this.imageLoader.displayImage(medals.get(i), medalImages.get(i));
            }
        }
        // Fill the remaining slots with the "not owned" images of configured medals
        if (configuredMedals != null && configuredMedals.size() > 0) {
            for (int i = 0; i < configuredMedals.size(); i++) {
                if (total >= medalImages.size()) {
                    break;
                }
                // A configured medal counts as owned when its url is in the owned list; with no
                // owned list every configured medal is treated as missing.
                if (medals == null || !medals.contains(configuredMedals.get(i).getUrl())) {
                    imageLoader.displayImage(configuredMedals.get(i).getNoneUrl(), medalImages.get(total));
                    total++;
                }
            }
        }
        // The config flag decides whether the VIP badge URL comes from the profile response or is
        // looked up from the numeric vip level.
        String vipUrl;
        if (ResourceConfig.isUserProfileVipH5Enabled()) {
            vipUrl = profileBean.getVipUrl();
        } else {
            vipUrl = ResourceConfig.getVipUrl(profileBean.getVip());
        }
        if (!TextUtils.isEmpty(vipUrl)) {
            vipImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(vipUrl, vipImage, new ImageDisplayListener(vipImage, 1, activity));
        } else {
            vipImage.setVisibility(View.GONE);
        }
        // Role and wand badges each hide when their URL is empty.
        if (!TextUtils.isEmpty(profileBean.getRoleUrl())) {
            controllerImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(profileBean.getRoleUrl(), controllerImage, new ImageDisplayListener(controllerImage, 1, activity));
        } else {
            controllerImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(profileBean.getWandUrl())) {
            rankImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(profileBean.getWandUrl(), rankImage, new ImageDisplayListener(rankImage, 1, activity));
        } else {
            rankImage.setVisibility(View.GONE);
        }
        introText.setText(profileBean.getIntro());
        // Clothes are loaded through ImageLoader2 rather than the imageLoader field used for the
        // other images.
        if (TextUtils.isEmpty(profileBean.getClothes())) {
            clothImage.setVisibility(View.GONE);
        } else {
            clothImage.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(activity, profileBean.getClothes(), clothImage);
        }
    }

    /**
     * Final teardown: stops EventBus delivery, closes the card and releases the sub menu, which
     * also drops its pending handler messages. dismissPopups is the variant that keeps listening.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (subMenu != null) {
            subMenu.release();
        }
    }

    /**
     * Hides both popups but keeps the EventBus registration, so a later SHOW_DIALOG can open the
     * card again; subMenu.dismiss also clears its queued messages.
     */
    public void dismissPopups() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (subMenu != null) {
            subMenu.dismiss();
        }
    }

    /**
     * Runs on the main thread. Only SHOW_DIALOG starts a load, with event.getData().getValue() as
     * the uid; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileEvent(DialogEvent event) {
        switch (event.getType()) {
            case SHOW_DIALOG:
                this.channel = event.sizeX;
                this.subtype = event.sizeY;
                loadProfile(event.getData().getValue());
                break;
        }
    }

    public class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Fast repeat clicks are ignored before any branch runs.
            if (Utils.isFastClick()) {
                return;
            }
            int id = v.getId();
            switch (id) {
                // Channel 0 logs UserDetail/ActionToUserPage and any other channel
                // VIPList/RoomHome, with uid, room, channel and subtype, then CardActivity opens
                // for targetUid.
                case R.id.iv_user_profile_avatar:
                    if (popup != null) {
                        popup.dismiss();
                    }
                    EventBuilder event = EventBuilder.create();
                    event.setModule(channel == 0 ? "UserDetail" : "VIPList");
                    event.setEvent(channel == 0 ? "ActionToUserPage" : "RoomHome");
                    event.setLabel("User");
                    event.setAction(EventAction.Click);
                    event.addParam("uid", targetUid);
                    event.addParam("roomId", activity.getRoomId());
                    event.addParam("channel", channel);
                    event.addParam("subtype", subtype);
                    EventSender.send(event.build());
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", targetUid);
                    activity.startActivity(intent);
                    break;
                // The card stays open and the sub menu is layered over it; UserSubMenu.show
                // ignores a null targetUser.
                case R.id.view_user_profile_manage:
                    subMenu.show(targetUser);
                    break;
                // Chat, whisper, gift and stamp all close the card and post DISMISS_DIALOG, then
                // act only if a successful load has set targetUser.
                case R.id.view_talk_to_other:
                    if (popup != null) {
                        popup.dismiss();
                    }
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.DialogAction.DISMISS_DIALOG));
                    if (targetUser != null) {
                        trackUserPageAction("Chat", "Chat");
                        // The SpeakData flag is false here for public chat and true in the whisper
                        // branch below; otherwise the two branches post the same event.
                        EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.APPEND_USER, new UserSpeakEvent.SpeakData(targetUser, false)));
                    }
                    break;
                case R.id.view_private_words:
                    if (popup != null) {
                        popup.dismiss();
                    }
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.DialogAction.DISMISS_DIALOG));
                    if (targetUser != null) {
                        trackUserPageAction("Chat", "Whisper");
                        EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.APPEND_USER, new UserSpeakEvent.SpeakData(targetUser, true)));
                    }
                    break;
                case R.id.view_send_gift:
                    if (popup != null) {
                        popup.dismiss();
                    }
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.DialogAction.DISMISS_DIALOG));
                    if (targetUser != null) {
                        trackUserPageAction("Gift", "SendGift");
                        EventBus.getDefault().post(new ShowUserDialogEvent(ShowUserDialogEvent.GiftCommand.SHOW_DIALOG, new ShowUserDialogEvent.UserData(targetUser)));
                    }
                    break;
                case R.id.view_stamp:
                    if (popup != null) {
                        popup.dismiss();
                    }
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.DialogAction.DISMISS_DIALOG));
                    if (targetUser != null) {
                        // Stamp posts a room command with the uid and nickname and logs no
                        // analytics event.
                        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_STAMP_DIALOG, Integer.valueOf(targetUser.getUid()), targetUser.getNickname()));
                    }
                    break;
            }
        }

        /**
         * Reads targetUser.getUid(), so callers must check targetUser first, as every call site
         * here does.
         */
        private void trackUserPageAction(String module, String label) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setModule(module);
            builder.setEvent("ActionToUserPage");
            builder.setLabel(label);
            builder.setAction(EventAction.Click);
            builder.addParam("uid", targetUser.getUid());
            builder.addParam("roomId", activity.getRoomId());
            tracker.track(builder.build());
        }
    }
}
