/*
 * Renders a chat conversation as list rows: an optional anchor card at position 0, then one row
 * per ChatMessage2. Each message row is placed on the "me" or "other" side by comparing its sender
 * id with the logged-in user's id, and its layout is picked by the message's type code. Clicks go
 * through inner listener classes: voice playback through the shared AudioPlayer and two looping
 * frame animations, images and videos to viewers, and thanks or prop actions to
 * ChatActionListener. The message list, the playing-audio key, each message's playState and the
 * anchor flags are shared state that the setters change, some of them followed by
 * notifyDataSetChanged.
 */
package app.show.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.teltezo.ui.binding.ChatAnchorInfoBinding;
import com.alsania.domain.AnchorInfo;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.DataInitializer;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.emotion.EmotionParser;
import com.alsania.ui.chat.MessageLoader;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.RoundedCornerTransform;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.player.AudioPlayer;
import com.alsania.utils.emoji.EmojiTextUtils;
import com.talritix.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Uses two view types, the anchor card (type 1) and the message row (type 0), so the ListView
 * recycles each kind separately.
 */
public class ChatListAdapter2 extends BaseAdapter {

    /**
     * Callbacks the host screen supplies for actions the adapter cannot complete itself. Every
     * call site checks it for null first, so passing null only turns those actions off.
     */
    public interface ChatActionListener {
        /**
         * Called from the icebreaking "thanks" button with the chat_thanks_gift string and 1 as
         * the second argument, just before onThanksSent.
         */
        void showMessage(String tip, int liveRoomNumber);

        /**
         * Receives the message id after the provider has marked that message as thanked.
         */
        void onThanksSent(String messageId);

        /**
         * Fired by the prop-guide button when the message's guide type is 2, with the message's
         * prop type.
         */
        void onPropBuy(int propType);

        /**
         * Fired by the prop-guide button when the message's guide type is 1. Any other guide type
         * fires neither this nor onPropBuy.
         */
        void onPropUse(int propType);
    }

    /**
     * The logged-in user's id. getView compares it with each message's sender id to choose the
     * "me" or "other" layout.
     */
    private int selfUid;
    private String selfAvatarUrl;
    /**
     * Avatar URL of the conversation partner, shown as the second avatar on gift rows the current
     * user sent.
     */
    private String otherAvatarUrl;
    private UserInfo currentUser;
    /**
     * Text that Utils.highlightText marks in incoming plain-text messages. It is read only while a
     * row is bound, so a change shows up on the next redraw.
     */
    private String highlightKeyword;
    LoginPrefs loginPrefs;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Provider used to record that an icebreaking message was thanked, keyed by message id and
     * time.
     */
    private ChatProvider mProvider;
    /**
     * May be null; each use checks it first.
     */
    private ChatActionListener mChatActionListener;
    /**
     * Attached to context-menu items built by addMessageMenuItem. When null, the items are added
     * with no click listener.
     */
    private MenuItem.OnMenuItemClickListener onMenuItemClickListener;
    /**
     * One animation instance shared by every outgoing voice row, so only one row at a time can
     * show it running. Each play stops it before restarting it.
     */
    private AnimationDrawable meAudioAnimation;
    private AnimationDrawable youAudioAnimation;
    /**
     * When true, getView removes the click listeners from avatars and image/video thumbnails after
     * binding each row.
     */
    private boolean clicksDisabled = false;
    /**
     * 是否禁用点击后的跳转
     */
    private boolean jumpDisabled;
    /**
     * Media URL of the clip most recently handed to the AudioPlayer. Null until the first voice
     * message is clicked.
     */
    private String playingAudioKey;
    /**
     * The caller's list itself, not a copy. Changes the caller makes show up after
     * notifyDataSetChanged, and playState writes here change the caller's objects.
     */
    private List<ChatMessage2> messages ;

    /**
     * AudioPlayer.getInstance() suggests one shared player. Each voice click replaces its
     * callback, so only the row clicked last receives prepare, completion and error events.
     */
    private AudioPlayer audioPlayer;
    private AudioManager audioManager;
    /**
     * Card data for the optional first row. It is shown only when non-null and anchorHidden is
     * false.
     */
    private AnchorInfo anchorInfo;
    /**
     * Set by updateMessages. setMessages always passes true, so the card shows only after
     * updateMessages is called with false.
     */
    private boolean anchorHidden;
    /**
     * When greater than zero, openProfile enters this room instead of opening a profile card.
     */
    private int roomId;

    /**
     * Requires a logged-in user: the user id and avatar are read from AppPreferences at once, with
     * no null check.
     */
    public ChatListAdapter2(BaseActivity baseActivity,
                            MenuItem.OnMenuItemClickListener onMenuItemClickListener,
                            List<ChatMessage2> list, String otherAvatarUrl, ChatProvider chatProvider,
                            ChatActionListener chatActionListener) {
        currentUser = AppPreferences.getLoginInfo(baseActivity);
        selfUid = currentUser.getUserId();
        selfAvatarUrl = currentUser.getAvatar();
        this.activity = baseActivity;
        this.otherAvatarUrl = otherAvatarUrl;
        this.mProvider = chatProvider;
        this.mChatActionListener = chatActionListener;
        this.onMenuItemClickListener = onMenuItemClickListener;
        this.messages = list;
        imageLoader = ImageLoader.getInstance(baseActivity);
        // The audio manager is fetched once here so voice clicks can switch between earpiece and
        // normal audio modes.
        audioManager = (AudioManager) baseActivity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataInitializer.init();
        loginPrefs = LoginPrefs.getInstance();
        // 实例化录音播放类
        audioPlayer = AudioPlayer.getInstance();

        //我的语音播放动画
        meAudioAnimation = new AnimationDrawable();
        //对方语音播放动画
        youAudioAnimation = new AnimationDrawable();

        // Each animation has three frames of 300 ms, so one loop takes 900 ms. The third frame is
        // also the static icon the rows show when idle.
        Resources resources = baseActivity.getResources();
        meAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_me_auido_one), 300);
        meAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_me_auido_two), 300);
        meAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_me_auido_three), 300);
        // Not one-shot, so the animation loops until stop() is called from a playback callback or
        // a click.
        meAudioAnimation.setOneShot(false);

        youAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_you_auido_one), 300);
        youAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_you_auido_two), 300);
        youAudioAnimation.addFrame(resources.getDrawable(R.drawable.chat_you_auido_three), 300);
        youAudioAnimation.setOneShot(false);
    }

    /**
     * Caches the views of one recycled chat_lv_item row. It is stored as the convertView tag and
     * fetched again when a row is reused.
     */
    private class ViewHolder {
        /** 我的视频播放图标 */
        ImageView ivPlayMe;
        /** 对方的视频播放图标 */
        ImageView ivPlayOther;
        /** 消息时间 */
        TextView tvChatTime;
        /** 提示信息 */
        TextView tvFollowerText;
        /** 对方发送内容 */
        RelativeLayout rlChatYou;
        /** 对方头像 */
        ImageView ivChatYouAvatar;
        /** 对方昵称 */
        TextView tvYouNickname;
        /** 对方的文本消息 */
        TextView tvChatYouContent;
        /** 对方的操作 */
        TextView btnChatYouSend;
        /** 对方的文字、语音消息 */
        LinearLayout llChatYouContent;
        /** 图片消息根布局 */
        RelativeLayout rlChatYouBitmap;
        /** 对方的图片消息 */
        ImageView ivChatYouBitmap;
        /** 对方的语音消息等待动画 */
        ProgressBar pbChatYouAudio;
        /** 对方的语音消息显示的图片 */
        ImageView ivChatYouAudio;
        /** 中奖礼物消息 */
        LinearLayout llGift;
        /**
         * Views of the prize-gift row: the two avatars, the gift icon, count and name, plus the
         * rich-text prize banner (rlPrize and tvPrize) used by type 26.
         */
        ImageView ivGiftUid;
        ImageView ivGiftFuid;
        ImageView ivGiftIcon;
        TextView tvGiftNum;
        TextView tvGiftNickname;
        RelativeLayout rlPrize;
        TextView tvPrize;
        /** 自己发送 */
        RelativeLayout rlChatMe;
        /** 自己接收消息状态 */
        TextView tvChatStateText;
        /** 自己发送图片状态 */
        TextView tvChatStateImg;
        /** 自己发送的消息 */
        LinearLayout llMeContentText;
        /** 自己发送的图片 */
        LinearLayout llMeContentImg;
        /** 自己的文本消息 */
        TextView tvChatMeContent;
        /** 自己的图片消息 */
        ImageView ivChatMeBitmap;
        /** 自己的头像 */
        ImageView ivChatMeAvatar;
        /** 自己的语音消息显示的图片 */
        ImageView ivChatMeAudio;
        /** 自己的语音消息等待动画 */
        ProgressBar pbChatMeAudio;
        /** 自己的语音消息 */
        LinearLayout llChatMeAudioPlayer;
        /** 陌聊消息布局 */
        LinearLayout llIcebreaking;
        /** 陌聊头像 */
        ImageView ivIcebreakingAvatar;
        /** 陌聊消息 */
        TextView tvIcebreakingMessage;
        /** 陌聊-感谢TA */
        Button btnThanks;
        /** 道具内容布局 */
        RelativeLayout rlPropGuide;
        /** 自己接收图片消息状态失败标示 */
        ImageView ivChatStateFailed;
        /** 自己接收文字消息状态失败标示 */
        ImageView ivMessageStateFailed;
        /** 自己接收发送图片消息状态标示 */
        ImageView ivChatStateTextSending;
        /** 自己接收发送文字消息状态标示 */
        ImageView ivChatStateImgSending;
    }

    /**
     * Does nothing when hostInRoom is true or jumps are disabled. Otherwise it either opens the
     * user's card or enters the configured room.
     */
    private void openProfile(int uid, boolean hostInRoom) {
        if (!hostInRoom && !this.jumpDisabled) {
            // roomId 0 or negative means no room is set, so the profile card opens with the uid
            // under the "id" extra.
            if (this.roomId <= 0) { //未指定房间，打开资料页
                this.activity.startActivity(new Intent(this.activity, CardActivity.class).putExtra("id", uid));
            } else {    //指定了房间，进入该房间
                // If the current screen is already the audio room with this id, it shows a toast
                // instead of launching the room a second time.
                if (this.activity instanceof AudioShowActivity && ((AudioShowActivity) activity).getRoomId() == roomId) {
                    Utils.showToast("您已在此房间");
                } else {
                    RoomLauncher.start(this.activity, this.roomId, RoomLauncher.RoomSource.CHAT_DETAILS.getCode());
                }
            }
        }
    }

    /**
     * Builds the prize banner in this order: black lead-in, blue winner, black connector, pink
     * game, black multiplier word, pink times, bitmap icon, black text, pink reward, black closing
     * text. Each piece gets its own span, so its color covers exactly its own characters.
     */
    private SpannableStringBuilder buildCongratsText(String winner, String game, String times, String reward, Bitmap iconBm) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        //---------"恭喜 用户 喜中 游戏 倍 倍率"---------------------
        SpannableString spannableString = new SpannableString("恭喜 ");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text appended later, so each
        // following piece can carry its own color.
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(winner);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3E8BF5"));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(" 喜中 ");
        foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(game);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FB92D0"));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(" 倍 ");
        foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(times);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FB92D0"));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        //---------"大奖图片"---------------------
        spannableString = new SpannableString("图片");
        // The placeholder characters are covered by a DynamicDrawableSpan, so the icon is drawn in
        // their place, aligned to the line bottom.
        spannableString.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                BitmapDrawable d = new BitmapDrawable(activity.getResources(), iconBm);
                // The icon is forced to a 40dp square whatever the bitmap's own size, so wide or
                // tall prize images are stretched to fit.
                d.setBounds(0, 0, DensityUtils.dip2px(activity, 40), DensityUtils.dip2px(activity, 40));
                return d;
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        //---------"大奖，获得个乐币！"---------------------
        spannableString = new SpannableString(" 大奖，获得 ");
        foregroundColorSpan = new ForegroundColorSpan(android.graphics.Color.BLACK);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(reward);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FB92D0"));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(" 乐币！");
        foregroundColorSpan = new ForegroundColorSpan(android.graphics.Color.BLACK);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        // Returns the builder itself. The caller sets it straight onto tvPrize.
        return spannableStringBuilder;
    }


    /**
     * Fills the type-26 prize banner once the prize icon arrives. The holder's rlPrize tag is used
     * to detect that the row has since been rebound to another message.
     */
    class RichTextImageListener implements ImageLoader.ImageListener{
        private ChatMessage2 message;
        private ViewHolder holder;

        public RichTextImageListener(ChatMessage2 message, ViewHolder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // getView tags rlPrize with the message it binds. A response for a row that has since
            // been recycled for another message is dropped here.
            if (holder.rlPrize.getTag() != message) {
                return;
            }
            Bitmap bitmap=response.getBitmap();
            // extraData holds fields joined by "||" (the regex escapes both pipes). Index 0 is the
            // winner, 1 the game, 2 the times, 3 the image URL getView requested and 4 the reward.
            // For example "A||B||3||u||500" gives winner A, game B, times 3 and reward 500.
            String winner=message.getExtraData().split("\\|\\|")[0];
            String game=message.getExtraData().split("\\|\\|")[1];
            String times=message.getExtraData().split("\\|\\|")[2];
            String reward=message.getExtraData().split("\\|\\|")[4];
            // The banner is made visible only here, after the icon has loaded. getView hides it
            // for other rows when they are bound.
            SpannableStringBuilder ssb = buildCongratsText(winner, game,times, reward, bitmap);
            holder.rlPrize.setVisibility(View.VISIBLE);
            holder.tvPrize.setText(ssb);
        }
    }

    /**
     * Opens the full-screen image dialog with the given URL and nickname.
     */
    private void showBigImage(String url, String nick) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setUrl(url);
        photoInfo.setNickname(nick);
        BigAvatarFragment.newInstance(photoInfo).show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * itemId chooses the title (0 copy, 1 delete, 2 resend; any other value adds nothing). order
     * must be the index the new item takes in the menu, because the listener is attached through
     * menu.getItem(order). Callers therefore add items in order 0, 1, 2.
     */
    private void addMessageMenuItem(ContextMenu menu, int itemId, int order,
                                    ChatMessage2 message) {
        int titleId = 0;
        switch (itemId) {
            case 0:
                titleId = R.string.menu_copy;
                break;
            case 1:
                titleId = R.string.menu_delete;
                break;
            case 2:
                titleId = R.string.menu_resend;
                break;
            // Unknown item ids return before anything is added, so no menu index is used up.
            default:
                return;
        }

        // The message's id, time and content ride on the item's intent, so the host's click
        // listener can tell which message the menu was opened on.
        Intent intent = new Intent();
        intent.putExtra("id", message.getMessageId());
        intent.putExtra("time", message.getTime());
        intent.putExtra("content", message.getContent());
        // Items are added with group 0 and order 0, so they appear in the order they were added.
        menu.add(0, itemId, 0, Utils.getString(titleId)).setIntent(intent);
        if (onMenuItemClickListener != null) {
            menu.getItem(order).setOnMenuItemClickListener(onMenuItemClickListener);
        }
    }

    /**
     * The card row exists only when anchor data is present and not hidden. getCount, getItem and
     * getItemViewType all depend on this.
     */
    private boolean isAnchorShown() {
        return anchorInfo != null && !anchorHidden;
    }

    @Override
    public int getCount() {
        // A null message list counts as zero messages, so only the anchor row, if any, remains.
        int count = messages == null ? 0 : messages.size();
        return isAnchorShown() ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the anchor card whenever it is shown.
        if (position == 0 && isAnchorShown()) {
            return anchorInfo;
        }
        // With the card shown, every later position is shifted down by one. Position 5 maps to
        // messages.get(4) when the card is shown, and to messages.get(5) when it is not.
        position = isAnchorShown() ? position - 1 : position;
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever rows are inserted above.
        return position;
    }

    /**
     * Holds the user id captured when the row was bound, so a recycled view always opens the user
     * of its current message.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private int userId;

        public AvatarClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Reacts to the four avatar view ids; a click on any other view is ignored.
            switch (v.getId()) {
                case R.id.iv_chat_you_avatar:
                case R.id.iv_chat_me_avatar:
                case R.id.iv_gift_uid:
                case R.id.iv_gift_fuid:
                    openProfile(userId, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Captures the message and holder of the row at bind time. getView replaces these listeners on
     * every bind, so a recycled row does not keep a stale message.
     */
    private class MessageClickListener implements View.OnClickListener {
        private ChatMessage2 message;
        private ViewHolder holder;

        public MessageClickListener(ChatMessage2 message, ViewHolder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The voice branches toggle play and stop. A different clip resets every message's
            // playState to 2 (idle) and marks this one 1 (loading). onPrepared sets it to 3
            // (playing), and completion or error sets it back to 2.
            switch (v.getId()) {
                case R.id.ll_chat_me_auido_player://点击自己的语音播放
                    // When the earpiece setting is on, audio is routed as a call: speakerphone
                    // off, voice-call volume stream and in-call mode. The music stream is also
                    // raised to its maximum.
                    if (loginPrefs.isTeleEnabled()){
                        //关闭扬声器
                        audioManager.setSpeakerphoneOn(false);
                        //设置音频流为STREAM_VOICE_CALL
                        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        //设置模式为普通模式
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        //设置通话模式
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        //设置播放时，最大的音量
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                    }else{
                        // Otherwise any earlier in-call mode is cleared, so playback uses normal
                        // output.
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // The callback is set before play() so that the prepare event reaches this
                    // row's views.
                    audioPlayer.setPlayCallback(new AudioPlayer.AudioPlayCallback() {

                        @Override
                        public void onPrepared() {
                            // Swaps the progress bar for the animated icon and starts playback
                            // only once the clip is prepared, then re-enables the bubble.
                            holder.pbChatMeAudio.setVisibility(View.GONE);
                            holder.ivChatMeAudio.setVisibility(View.VISIBLE);
                            holder.ivChatMeAudio.setImageDrawable(meAudioAnimation);
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            meAudioAnimation.start();
                            audioPlayer.start();
                            message.playState = 3;
                            holder.llChatMeAudioPlayer.setEnabled(true);

                        }

                        @Override
                        public void onCompletion() {
                            // On completion the shared animation is stopped and the icon goes back
                            // to its static third frame.
                            if (meAudioAnimation != null) {
                                meAudioAnimation.stop();
                            }
                            message.playState = 2;
                            holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);

                        }

                        @Override
                        public void onError(Exception e) {
                            // On error the row is returned to idle: playState 2, no progress bar
                            // and the static icon. The bubble is enabled again so the user can
                            // retry.
                            message.playState = 2;
                            holder.pbChatMeAudio.setVisibility(View.GONE);
                            holder.ivChatMeAudio.setVisibility(View.VISIBLE);
                            holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);
                            holder.llChatMeAudioPlayer.setEnabled(true);
                        }
                    });
                    if (message.getContent().equals(playingAudioKey)) {
                        // Clicking the clip that is already playing stops it and restores the idle
                        // icon.
                        if (audioPlayer.isPlaying()) {
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            holder.llChatMeAudioPlayer.setEnabled(true);
                            holder.pbChatMeAudio.setVisibility(View.GONE);
                            holder.ivChatMeAudio.setVisibility(View.VISIBLE);
                            holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);
                            message.playState = 2;
                            audioPlayer.stop();
                        } else {
                            // If the same clip is not playing, it is started again and the row
                            // shows the progress bar until onPrepared fires.
                            playingAudioKey = message.getMediaUrl();
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            audioPlayer.play(playingAudioKey, activity);
                            message.playState = 1;
                            holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);
                            holder.pbChatMeAudio.setVisibility(View.VISIBLE);
                            holder.ivChatMeAudio.setVisibility(View.GONE);
                        }
                    } else {
                        // Starting a different clip marks every message idle first, so any row
                        // still drawn as loading or playing is reset on the next redraw.
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).playState = 2;
                        }
                        message.playState = 1;
                        if (meAudioAnimation.isRunning()) {
                            meAudioAnimation.stop();
                        }
                        playingAudioKey = message.getMediaUrl();
                        audioPlayer.play(playingAudioKey, activity);
                        holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);
                        holder.pbChatMeAudio.setVisibility(View.VISIBLE);
                        holder.ivChatMeAudio.setVisibility(View.GONE);
                        // A redraw is needed because other rows may still show the old clip's
                        // state.
                        notifyDataSetChanged();
                    }
                    break;

                case R.id.ll_chat_linearLayout1://点击对方语音播放

                    // The incoming-audio callback mirrors the outgoing one but drives the "you"
                    // views and the animation for the other side.
                    audioPlayer.setPlayCallback(new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onPrepared() {
                            holder.pbChatYouAudio.setVisibility(View.GONE);
                            holder.ivChatYouAudio.setVisibility(View.VISIBLE);
                            holder.ivChatYouAudio.setImageDrawable(youAudioAnimation);
                            if (youAudioAnimation.isRunning()) {
                                youAudioAnimation.stop();
                            }
                            youAudioAnimation.start();
                            audioPlayer.start();
                            message.playState = 3;
                            holder.llChatYouContent.setEnabled(true);
                        }

                        @Override
                        public void onCompletion() {
                            if (youAudioAnimation != null) {
                                youAudioAnimation.stop();
                            }
                            message.playState = 2;
                            holder.ivChatYouAudio.setImageResource(R.drawable.chat_you_auido_three);
                        }

                        @Override
                        public void onError(Exception e) {
                            message.playState = 2;
                            holder.pbChatYouAudio.setVisibility(View.GONE);
                            holder.ivChatYouAudio.setVisibility(View.VISIBLE);
                            holder.ivChatYouAudio.setImageResource(R.drawable.chat_you_auido_three);
                            holder.llChatYouContent.setEnabled(true);
                        }
                    });
                    // Same toggle as for outgoing audio. Here the incoming bubble is disabled
                    // while loading and enabled again in onPrepared or onError.
                    if (message.getContent().equals(playingAudioKey)) {
                        if (audioPlayer.isPlaying()) {
                            if (youAudioAnimation.isRunning()) {
                                youAudioAnimation.stop();
                            }
                            holder.llChatYouContent.setEnabled(true);
                            holder.pbChatYouAudio.setVisibility(View.GONE);
                            holder.ivChatYouAudio.setVisibility(View.VISIBLE);
                            holder.ivChatYouAudio.setImageResource(R.drawable.chat_you_auido_three);
                            message.playState = 2;
                            audioPlayer.stop();
                        } else {
                            playingAudioKey = message.getMediaUrl();
                            message.playState = 1;
                            audioPlayer.play(playingAudioKey, activity);
                            holder.pbChatYouAudio.setVisibility(View.VISIBLE);
                            holder.ivChatYouAudio.setVisibility(View.GONE);
                            holder.llChatYouContent.setEnabled(false);
                        }
                    } else {
                        // All messages are reset to idle and this one is marked loading. This
                        // branch does not call notifyDataSetChanged, so other rows redraw only
                        // when they are next bound.
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).playState = 2;
                        }
                        message.playState = 1;
                        // Stops the other side's animation in case another incoming row was using
                        // it.
                        youAudioAnimation.stop();
                        playingAudioKey = message.getMediaUrl();
                        audioPlayer.play(playingAudioKey, activity);
                        holder.pbChatYouAudio.setVisibility(View.VISIBLE);
                        holder.ivChatYouAudio.setVisibility(View.GONE);
                        holder.llChatYouContent.setEnabled(false);
                    }

                    break;

                case R.id.tv_chat_me_bitmap:
                case R.id.tv_chat_you_bitmap:
                    // Type 8 is a video. If no media URL is set yet, status 2 shows the "sending"
                    // toast and status 4 the path-error toast; any other status does nothing.
                    if (message.getType() == 8) {
                        if (TextUtils.isEmpty(message.getMediaUrl())) {
                            int status = message.getStatus();
                            if (status == 2) {
                                Utils.showToastRes(R.string.video_sending);
                            } else if (status == 4) {
                                Utils.showToastRes(R.string.error_video_path);
                            }
                            break;
                        }
                        // Hands the video URL to VideoPlayActivity.D together with the activity.
                        VideoPlayActivity.D(activity, message.getMediaUrl());
                    } else {
                        // Non-video thumbnails open the big-image dialog.
                        showBigImage(message.getContent(), message.getMediaUrl());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The type comes from getItemViewType, which ensures a recycled convertView of type 1
        // carries a binding and one of type 0 carries a ViewHolder tag.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            ChatAnchorInfoBinding binding;
            // The rounded backgrounds are created only when the card is first inflated. A reused
            // card keeps them.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.chat_anchor_info_layout, null, false);
                binding.layoutCard.setBackground(DrawableUtils.createRoundedColorDrawable("#ffffff", 10));
                binding.ivCover.setBackground(DrawableUtils.createRoundedColorDrawable("#eeeeee", 8));
                convertView = binding.getRoot();
            } else {
                // Recovers the binding that data binding attached to the card's root view.
                binding = DataBindingUtil.getBinding(convertView);
            }
            // Online status 1 loops the online animation without end. Any other status cancels it,
            // so a reused card does not keep playing.
            if (anchorInfo.getOnlineStatus() == 1) {
                binding.lottieOnline.setAnimation("lottie/chat/chat_anchor_online_animation.json");
                binding.lottieOnline.setRepeatCount(ValueAnimator.INFINITE);
                binding.lottieOnline.playAnimation();
            } else {
                binding.lottieOnline.cancelAnimation();
            }
            // The cover loads with a listener given the cover's layout height and an 8 dp corner
            // value.
            imageLoader.displayImage(anchorInfo.getCover(), binding.ivCover, new AvatarLoadListener(binding.ivCover, binding.ivCover.getLayoutParams().height, DensityUtils.dpToPx(8)));
            binding.tvNickname.setText(anchorInfo.getNickname());
            String signature = anchorInfo.getSignature();
            // An empty or null signature is replaced with a fixed greeting, so the line is never
            // blank.
            if (TextUtils.isEmpty(signature)) {
                signature = "相隔万里，不过是字与字之间的距离！";
            }
            binding.tvSignature.setText(signature);
            imageLoader.displayImage(anchorInfo.getAvatar(), binding.ivAvatar, new RoundedCornerTransform(binding.ivAvatar, DensityUtils.dpToPx(13)));
            // Cover and enter-room button share this listener. It reads anchorInfo at click time
            // and shows a toast instead of relaunching when the user is already in that room.
            View.OnClickListener listener = v -> {
                if (this.anchorInfo != null) {
                    if (this.activity instanceof AudioShowActivity && ((AudioShowActivity) activity).getRoomId() == anchorInfo.getRoomId()) {
                        Utils.showToast("您已在此房间");
                    } else {
                        RoomLauncher.start(this.activity, anchorInfo.getRoomId(), RoomLauncher.RoomSource.CHAT_ANCHOR_DETAIL.getCode());
                    }
                }
            };
            binding.ivCover.setOnClickListener(listener);
            binding.layoutEnterRoom.setOnClickListener(listener);
            // The image strip is shown only if the anchor has at least one image.
            if (anchorInfo.getImages() != null && anchorInfo.getImages().size() > 0) {
                binding.llImages.setVisibility(View.VISIBLE);
                loadAnchorImages(binding, anchorInfo.getImages());
            } else {
                binding.llImages.setVisibility(View.GONE);
            }
        } else {
            // Message rows follow. Every branch below first hides views and clears listeners that
            // an earlier message may have left on the recycled holder.
            ViewHolder holder;
            // A new row inflates chat_lv_item and looks up all its views once. Later binds reuse
            // the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chat_lv_item, null);

                holder.llGift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
                holder.ivGiftUid = (ImageView) convertView.findViewById(R.id.iv_gift_uid);
                holder.ivGiftFuid = (ImageView) convertView.findViewById(R.id.iv_gift_fuid);
                holder.ivGiftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_id);
                holder.tvGiftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
                holder.tvGiftNickname = (TextView) convertView.findViewById(R.id.tv_gift_nickname);
                holder.rlPrize = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
                holder.tvPrize = (TextView) convertView.findViewById(R.id.tv_prize);

                holder.tvChatTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
                holder.tvFollowerText = (TextView) convertView.findViewById(R.id.tv_folower_text);

                holder.rlChatYou = (RelativeLayout) convertView.findViewById(R.id.ll_chat_you);
                holder.ivChatYouAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
                holder.tvYouNickname = (TextView) convertView.findViewById(R.id.tv_you_nickname);
                holder.tvChatYouContent = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
                holder.ivChatYouBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_you_bitmap);
                holder.rlChatYouBitmap = (RelativeLayout) convertView.findViewById(R.id.rl_chat_you_bitmap);
                holder.btnChatYouSend = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
                holder.llChatYouContent = (LinearLayout) convertView.findViewById(R.id.ll_chat_linearLayout1);
                holder.ivChatYouAudio = (ImageView) convertView.findViewById(R.id.im_chat_you_audio);
                holder.pbChatYouAudio = (ProgressBar) convertView.findViewById(R.id.im_chat_you_bar);
                holder.llChatMeAudioPlayer = (LinearLayout) convertView.findViewById(R.id.ll_chat_me_auido_player);

                holder.rlChatMe = (RelativeLayout) convertView.findViewById(R.id.ll_chat_me);
                holder.llMeContentText = (LinearLayout) convertView.findViewById(R.id.fl_me_content_text);
                holder.llMeContentImg = (LinearLayout) convertView.findViewById(R.id.fl_me_content_img);
                holder.tvChatStateText = (TextView) convertView.findViewById(R.id.btn_chat_state_tv);
                holder.tvChatStateImg = (TextView) convertView.findViewById(R.id.btn_chat_state_img);
                holder.ivChatStateTextSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv_sending);
                holder.ivChatStateImgSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_img_sending);

                holder.ivChatMeAudio = (ImageView) convertView.findViewById(R.id.im_chat_me_audio);
                holder.pbChatMeAudio = (ProgressBar) convertView.findViewById(R.id.im_chat_me_bar);
                holder.tvChatMeContent = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
                holder.ivChatMeBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_me_bitmap);
                holder.ivPlayMe = (ImageView) convertView.findViewById(R.id.iv_play_me);
                holder.ivPlayOther = (ImageView) convertView.findViewById(R.id.iv_play_other);
                holder.ivChatMeAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);

                holder.llIcebreaking = (LinearLayout) convertView.findViewById(R.id.ll_icebreaking);
                holder.ivIcebreakingAvatar = (ImageView) convertView.findViewById(R.id.iv_icebreaking_avatar);
                holder.tvIcebreakingMessage = (TextView) convertView.findViewById(R.id.tv_message);
                holder.btnThanks = (Button) convertView.findViewById(R.id.btn_thanks);

                holder.rlPropGuide = (RelativeLayout) convertView.findViewById(R.id.rl_propguide);

                holder.ivChatStateFailed = (ImageView) convertView.findViewById(R.id.iv_chat_state_failed);
                holder.ivMessageStateFailed = (ImageView) convertView.findViewById(R.id.iv_message_state_failed);
                // The holder is stored as the tag so the reuse branch can fetch it with getTag.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The "sending" spin animation is loaded on every bind. Status 2 starts it on both
            // sending indicators.
            Animation animation = AnimationUtils.loadAnimation(activity,R.anim.chat_message_state_sending);
            animation.setInterpolator(new LinearInterpolator());
            // Reset the optional sections a previous message may have shown, so each type branch
            // only needs to turn on what it uses.
            holder.llIcebreaking.setVisibility(View.GONE);
            holder.rlPropGuide.setVisibility(View.GONE);
            holder.pbChatMeAudio.setVisibility(View.GONE);
            holder.llGift.setVisibility(View.GONE);
            holder.ivChatStateFailed.setVisibility(View.GONE);
            holder.ivMessageStateFailed.setVisibility(View.GONE);


            // getItem already skips the anchor row, so this is the message for this list position.
            final ChatMessage2 message = (ChatMessage2) getItem(position);
            // The tag links this view to the message now bound to it. RichTextImageListener
            // compares against it to drop late icon responses.
            holder.rlPrize.setTag(message);
            // Listeners are cleared before rebinding. A type that sets no listener would otherwise
            // inherit the previous message's.
            holder.btnChatYouSend.setOnClickListener(null);
            holder.btnThanks.setOnClickListener(null);
            holder.llChatYouContent.setOnClickListener(null);
            holder.llChatMeAudioPlayer.setOnClickListener(null);
            holder.ivChatMeAvatar.setOnClickListener(null);
            holder.ivChatMeBitmap.setOnClickListener(null);
            holder.ivChatYouAvatar.setOnClickListener(null);
            holder.ivChatYouBitmap.setOnClickListener(null);
            if (message != null) {
                // p is the index in messages, which is one less than the list position when the
                // anchor card is shown.
                int p = position;
                if (isAnchorShown()) {
                    p--;
                }
                // Times are in seconds (they are multiplied by 1000 for Date). A timestamp header
                // appears on the first message and on any message more than 300 s after the
                // previous one. Previous 1000 and current 1301 shows it; current 1300 does not.
                if (p == 0 || messages.get(p).getTime() - messages.get(p - 1).getTime() > 5 * 60) {
                    holder.tvChatTime.setVisibility(View.VISIBLE);
                    // Formats the time as "yyyy-MM-dd HH:mm" in the device's default time zone.
                    Date date = new Date(message.getTime() * 1000L);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time = format.format(date);
                    holder.tvChatTime.setText(time);
                } else {
                    holder.tvChatTime.setVisibility(View.GONE);
                }
                // The current user's own messages use the right-hand layout and show a delivery
                // state; everything else goes to the other-side branch.
                if (selfUid == message.getSenderId()) {//自己发出的消息
                    holder.rlChatYou.setVisibility(View.GONE);
                    holder.rlChatMe.setVisibility(View.VISIBLE);
                    holder.rlPrize.setVisibility(View.GONE);
                    holder.tvFollowerText.setVisibility(View.GONE);
                    holder.tvChatStateText.setVisibility(View.VISIBLE);

                    int status = message.getStatus();
                    // Status 1 shows the read label, 2 the spinning sending icons, 3 the delivered
                    // label, 4 the failure markers, and 5 the failure markers plus a configured
                    // reason text. Other values leave the views as reset above.
                    switch (status) {
                        case 1:
                            holder.tvChatStateText.setText("已读");
                            holder.tvChatStateImg.setText("已读");
                            holder.tvChatStateText.setVisibility(View.VISIBLE);
                            holder.tvChatStateImg.setVisibility(View.VISIBLE);
                            holder.ivChatStateFailed.setVisibility(View.GONE);
                            holder.ivMessageStateFailed.setVisibility(View.GONE);
                            holder.ivChatStateTextSending.setVisibility(View.GONE);
                            holder.ivChatStateImgSending.setVisibility(View.GONE);
                            break;
                        // Both text and image sending indicators spin. Only one of the two content
                        // layouts is visible, so just the matching one is seen.
                        case 2:
                            holder.ivChatStateTextSending.setVisibility(View.VISIBLE);
                            holder.ivChatStateTextSending.setImageResource(R.anim.chat_message_state_sending);

                            if (animation!=null) {
                                holder.ivChatStateTextSending.startAnimation(animation);
                            }
                            holder.ivChatStateImgSending.setVisibility(View.VISIBLE);
                            holder.ivChatStateImgSending.setImageResource(R.anim.chat_message_state_sending);
                            if (animation!=null) {
                                holder.ivChatStateImgSending.startAnimation(animation);
                            }
                            holder.tvChatStateText.setVisibility(View.GONE);
                            holder.tvChatStateImg.setVisibility(View.GONE);
                            holder.ivChatStateFailed.setVisibility(View.GONE);
                            holder.ivMessageStateFailed.setVisibility(View.GONE);
                            break;
                        // Delivered and failed states clear the spin animation, because a recycled
                        // row may still be running it.
                        case 3:
                            holder.ivChatStateImgSending.clearAnimation();
                            holder.ivChatStateTextSending.clearAnimation();
                            holder.tvChatStateText.setText("送达");
                            holder.tvChatStateImg.setText("送达");
                            holder.tvChatStateText.setVisibility(View.VISIBLE);
                            holder.tvChatStateImg.setVisibility(View.VISIBLE);
                            holder.ivChatStateFailed.setVisibility(View.GONE);
                            holder.ivMessageStateFailed.setVisibility(View.GONE);
                            holder.ivChatStateTextSending.setVisibility(View.GONE);
                            holder.ivChatStateImgSending.setVisibility(View.GONE);
                            break;
                        case 4:
                            holder.ivChatStateImgSending.clearAnimation();
                            holder.ivChatStateTextSending.clearAnimation();
                            holder.tvChatStateText.setVisibility(View.GONE);
                            holder.tvChatStateImg.setVisibility(View.GONE);
                            holder.ivChatStateFailed.setVisibility(View.VISIBLE);
                            holder.ivMessageStateFailed.setVisibility(View.VISIBLE);
                            holder.ivChatStateTextSending.setVisibility(View.GONE);
                            holder.ivChatStateImgSending.setVisibility(View.GONE);
                            break;
                        // Status 5 also fills the follower text with the failure reason configured
                        // under private.message.send.failed.reason.1.
                        case 5:
                            holder.ivChatStateImgSending.clearAnimation();
                            holder.ivChatStateTextSending.clearAnimation();
                            holder.tvChatStateText.setVisibility(View.GONE);
                            holder.tvChatStateImg.setVisibility(View.GONE);
                            holder.ivChatStateFailed.setVisibility(View.VISIBLE);
                            holder.ivMessageStateFailed.setVisibility(View.VISIBLE);
                            holder.ivChatStateTextSending.setVisibility(View.GONE);
                            holder.ivChatStateImgSending.setVisibility(View.GONE);
                            holder.tvFollowerText.setVisibility(View.VISIBLE);
                            holder.tvFollowerText.setText(ResourceConfig.getConstantValue("private.message.send.failed.reason.1"));
                            break;
                        default:
                            break;

                    }

                    // Type 2 (image) shows the image layout, loads the thumbnail with a
                    // placeholder and lets a long press offer delete only.
                    if (message.getType() == 2) {//发送的图片
                        holder.llMeContentText.setVisibility(View.GONE);
                        holder.ivChatMeAudio.setVisibility(View.GONE);
                        holder.llMeContentImg.setVisibility(View.VISIBLE);
                        holder.ivPlayMe.setVisibility(View.GONE);

                        // AvatarImageListener sizes the bitmap view to a quarter of the screen
                        // width, because the view id is tv_chat_me_bitmap.
                        imageLoader.displayImage(message.getImageUrl(), holder.ivChatMeBitmap, R.drawable.chat_image_cell_placeholder, new AvatarImageListener(holder.ivChatMeBitmap));
                        imageLoader.displayImage(this.selfAvatarUrl, holder.ivChatMeAvatar, new AvatarImageListener(holder.ivChatMeAvatar));
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.ivChatMeBitmap.setOnClickListener(new MessageClickListener(message, holder));
                        holder.ivChatMeBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 1, 0, message);
                            }
                        });
                    } else if (message.getType() == 3) {//发送的语音
                        holder.llMeContentText.setVisibility(View.VISIBLE);
                        holder.llMeContentImg.setVisibility(View.GONE);
                        holder.ivChatMeAudio.setVisibility(View.VISIBLE);
                        // 播放等待动画
                        switch (message.playState) {
                            // playState 1 shows the loading bar and 2 the static icon. State 3 has
                            // no case, so the views keep whatever the reset and type branch above
                            // set.
                            case 1:
                                holder.pbChatMeAudio.setVisibility(View.VISIBLE);
                                holder.ivChatMeAudio.setVisibility(View.GONE);
                                break;
                            case 2:
                                holder.pbChatMeAudio.setVisibility(View.GONE);
                                holder.ivChatMeAudio.setImageResource(R.drawable.chat_me_auido_three);
                                break;
                        }
                        // Clips longer than 10 seconds get a 30 px left margin on the duration
                        // text instead of 20 px. The values are raw pixels, not dp.
                        if (message.getDuration() > 10) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvChatMeContent.getLayoutParams();
                            params.setMargins(30, 0, 10, 0);
                        } else {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvChatMeContent.getLayoutParams();
                            params.setMargins(20, 0, 10, 0);
                        }
                        // The duration is shown followed by two apostrophes, so 7 shows as 7''.
                        holder.tvChatMeContent.setText(message.getDuration() + "''");

                        imageLoader.displayImage(this.selfAvatarUrl, holder.ivChatMeAvatar, new AvatarImageListener(holder.ivChatMeAvatar));
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.llChatMeAudioPlayer.setOnClickListener(new MessageClickListener(message, holder));
                        holder.llChatMeAudioPlayer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 1, 0, message);
                            }
                        });
                    } else if (message.getType() == 8) {//发送的视频
                        // Type 8 (video) shows the thumbnail layout with a play overlay.
                        holder.llMeContentText.setVisibility(View.GONE);
                        holder.ivChatMeAudio.setVisibility(View.GONE);
                        holder.llMeContentImg.setVisibility(View.VISIBLE);
                        holder.ivPlayMe.setVisibility(View.VISIBLE);
                        // The old bitmap is cleared before the async load, so a recycled row does
                        // not briefly show the previous thumbnail.
                        holder.ivChatMeBitmap.setImageResource(0);
                        ViewGroup.LayoutParams params = holder.ivChatMeBitmap.getLayoutParams();
                        // Video thumbnails are fixed to a 100dp square, with the placeholder used
                        // both while loading and on error.
                        params.height = params.width = DensityUtils.dpToPx(100);
                        holder.ivChatMeBitmap.setLayoutParams(params);
                        ImageLoader2.loadImage(activity, message.getMediaUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.ivChatMeBitmap);
                        imageLoader.displayImage(this.selfAvatarUrl, holder.ivChatMeAvatar, new AvatarImageListener(holder.ivChatMeAvatar));
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.ivChatMeBitmap.setOnClickListener(new MessageClickListener(message, holder));
                        holder.ivChatMeBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 1, 0, message);
                            }
                        });
                    } else if (message.getType() == 24) {//道具提示，不显示按钮
                        // Type 24 hides both chat bubbles and shows only the prop hint text, with
                        // the use/buy button hidden.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llIcebreaking.setVisibility(View.GONE);
                        holder.rlPropGuide.setVisibility(View.VISIBLE);
                        // These views are not cached in the holder, so they are looked up on every
                        // bind of this type.
                        TextView tvPropGuideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                        Button btnUseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                        btnUseOrBuy.setVisibility(View.GONE);
                        tvPropGuideMsg.setText(message.getContent());
                    } else if (message.getType() == 25) {// 中奖礼物
                        // Type 25 (prize gift) replaces the bubbles with the gift layout. The
                        // first avatar is the message's avatar and the second is the partner's.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.rlPrize.setVisibility(View.GONE);
                        holder.llGift.setVisibility(View.VISIBLE);
                        this.imageLoader.displayImage(message.getAvatar(), holder.ivGiftUid);
                        this.imageLoader.displayImage(this.otherAvatarUrl, holder.ivGiftFuid);
                        // extraData fields joined by "||": index 0 is the gift icon URL, 1 the
                        // name and 3 the count; index 2 is not used here.
                        String url = message.getExtraData().split("\\|\\|")[0];//礼物icon
                        this.imageLoader.displayImage(url, holder.ivGiftIcon);
                        holder.tvGiftNickname.setText(message.getExtraData().split("\\|\\|")[1]);
                        holder.tvGiftNum.setText(message.getExtraData().split("\\|\\|")[3]);

                        // The gift avatars are wired to the message's uid and fuid respectively.
                        holder.ivGiftUid.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.ivGiftFuid.setOnClickListener(new AvatarClickListener(message.getFuid()));
                    }else if (message.getType() == 26) {// 富文本文字，中奖礼物
                        // Type 26 hides the bubbles and requests the prize icon. The banner is
                        // filled and shown in RichTextImageListener once the icon arrives.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llGift.setVisibility(View.GONE);
                        // Index 3 of the "||"-separated extraData is the icon URL.
                        // RichTextImageListener reads the other fields.
                        String img=message.getExtraData().split("\\|\\|")[3];
                        imageLoader.get(img,new RichTextImageListener(message, holder));
                    } else {
                        // Any other own-message type is shown as text, with emotion codes parsed
                        // into images.
                        holder.llMeContentText.setVisibility(View.VISIBLE);
                        holder.ivChatMeAudio.setVisibility(View.GONE);
                        holder.llMeContentImg.setVisibility(View.GONE);
                        String content = message.getContent();
                        // 加载表情
                        SpannableStringBuilder span =EmotionParser.parse(content);
                        // The parsed text is set first, then passed to EmojiTextUtils, which
                        // renders the emoji into it.
                        holder.tvChatMeContent.setText(span);
                        EmojiTextUtils.setEmojiText(holder.tvChatMeContent, span);
                        imageLoader.displayImage(selfAvatarUrl, holder.ivChatMeAvatar, new AvatarImageListener(holder.ivChatMeAvatar));
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        // Own text messages offer copy, delete and resend. Their orders 0, 1 and 2
                        // match the order the items are added.
                        holder.tvChatMeContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v,
                                                            ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 0, 0, message);
                                addMessageMenuItem(menu, 1, 1, message);
                                addMessageMenuItem(menu, 2, 2, message);
                            }
                        });

                    }

                } else {//其它人发过来的消息
                    // Incoming messages start with the text/voice bubble shown and the image area
                    // hidden; type branches below change this.
                    holder.rlChatYou.setVisibility(View.VISIBLE);
                    holder.rlChatMe.setVisibility(View.GONE);
                    holder.rlPrize.setVisibility(View.GONE);
                    holder.llChatYouContent.setVisibility(View.VISIBLE);
                    holder.rlChatYouBitmap.setVisibility(View.GONE);

                    holder.ivChatYouAudio.setVisibility(View.GONE);
                    holder.tvFollowerText.setVisibility(View.GONE);
                    // Customer-service senders get the configured service avatar and a visible
                    // nickname, which falls back to the official customer-service string when
                    // empty.
                    String nickname = message.getNickname();
                    if (CustomerServiceManager.isServiceUid(message.getSenderId())) {
                        imageLoader.displayImage(ResourceConfig.getCustomerServiceAvatar(), holder.ivChatYouAvatar, new AvatarImageListener(holder.ivChatYouAvatar));
                        holder.tvYouNickname.setVisibility(View.VISIBLE);
                        holder.tvYouNickname.setText(StringUtils.isEmpty(nickname) ? activity.getString(R.string.official_customer_service) : nickname);
                    } else {
                        holder.tvYouNickname.setVisibility(View.GONE);
                        imageLoader.displayImage(message.getAvatar(), holder.ivChatYouAvatar, new AvatarImageListener(holder.ivChatYouAvatar));
                    }
                    // The avatar click uses the sender id, the other party in this branch.
                    holder.ivChatYouAvatar.setOnClickListener(new AvatarClickListener(message.getSenderId()));
                    // The action button is hidden by default and shown only for types 20 and 21.
                    holder.btnChatYouSend.setVisibility(View.GONE);
                    // Types 20 and 21 show the text with a button that opens GiftActivity for the
                    // sender. Type 20 also passes status 1.
                    if (message.getType() == 20) {
                        holder.tvChatYouContent.setText(message.getContent());
                        holder.btnChatYouSend.setVisibility(View.VISIBLE);
                        holder.btnChatYouSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, GiftActivity.class);
                                intent.putExtra("fuid", message.getSenderId());
                                intent.putExtra("status", 1);
                                activity.startActivity(intent);
                            }
                        });
                    } else if (message.getType() == 21) {
                        holder.tvChatYouContent.setText(message.getContent());
                        holder.btnChatYouSend.setVisibility(View.VISIBLE);
                        holder.btnChatYouSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, GiftActivity.class);
                                intent.putExtra("fuid", message.getSenderId());
                                activity.startActivity(intent);
                            }
                        });
                    } else if (message.getType() == 22) {//陌聊消息
                        // Type 22 replaces the bubble with the icebreaking card. Its thanks button
                        // records the thanks through the provider and then notifies the listener.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llIcebreaking.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(message.getAvatar(), holder.ivIcebreakingAvatar);
                        holder.tvIcebreakingMessage.setText(message.getContent());
                        holder.btnThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The provider is updated before the listener is called, and even
                                // when no listener is set.
                                mProvider.markThanked(message.getMessageId(), message.getTime());
                                if (mChatActionListener != null) {
                                    mChatActionListener.showMessage(activity.getString(R.string.chat_thanks_gift), 1);
                                    mChatActionListener.onThanksSent(message.getMessageId());
                                }
                            }
                        });
                    } else if (message.getType() == 101) {//钻石道具-使用、充值布局
                        // Type 101 shows the prop guide. The button label comes from the message's
                        // media URL field, and the click is routed by guide type.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llIcebreaking.setVisibility(View.GONE);
                        holder.rlPropGuide.setVisibility(View.VISIBLE);
                        TextView tvPropGuideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                        Button btnUseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                        tvPropGuideMsg.setText(message.getContent());
                        btnUseOrBuy.setText(message.getMediaUrl());
                        btnUseOrBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Guide type 1 uses the prop and 2 buys it; any other value does
                                // nothing on click.
                                int propType = message.getPropType();
                                int propGuideType = message.getGuideType();
                                if (mChatActionListener != null) {
                                    if (propGuideType == 1) {//使用
                                        mChatActionListener.onPropUse(propType);
                                    } else if (propGuideType == 2) {//充值
                                        mChatActionListener.onPropBuy(propType);
                                    }
                                }
                            }
                        });
                    } else if (message.getType() == 24) {// 道具提示，不显示按钮
                        // Same prop-hint layout as the own-message branch for type 24: text only,
                        // no button.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llIcebreaking.setVisibility(View.GONE);
                        holder.rlPropGuide.setVisibility(View.VISIBLE);
                        TextView tvPropGuideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                        Button btnUseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                        btnUseOrBuy.setVisibility(View.GONE);
                        tvPropGuideMsg.setText(message.getContent());
                    } else if (message.getType() == 2) {//对方发送的图片
                        // Type 2 images use the separate image area. The text/voice bubble is
                        // hidden, so its long-press menu is not reachable for this row.
                        holder.llChatYouContent.setVisibility(View.GONE);
                        holder.rlChatYouBitmap.setVisibility(View.VISIBLE);
                        holder.ivPlayOther.setVisibility(View.GONE);
                        imageLoader.displayImage(message.getImageUrl(), holder.ivChatYouBitmap, R.drawable.chat_image_cell_placeholder, new AvatarImageListener(holder.ivChatYouBitmap));
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.ivChatYouBitmap.setOnClickListener(new MessageClickListener(message, holder));
                        holder.ivChatYouBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 1, 0, message);
                            }
                        });
                    } else if (message.getType() == 3) {//对方发送的语音
                        // Incoming voice: playState drives the loading bar and icon just as for
                        // outgoing voice, and the whole bubble is the play button.
                        holder.llChatYouContent.setVisibility(View.VISIBLE);
                        holder.llMeContentImg.setVisibility(View.GONE);
                        holder.rlChatYouBitmap.setVisibility(View.GONE);
                        holder.ivChatYouAudio.setVisibility(View.VISIBLE);
                        switch (message.playState) {
                            case 1:
                                holder.pbChatYouAudio.setVisibility(View.VISIBLE);
                                holder.ivChatYouAudio.setVisibility(View.GONE);
                                break;
                            case 2:
                                holder.pbChatYouAudio.setVisibility(View.GONE);
                                holder.ivChatYouAudio.setImageResource(R.drawable.chat_you_auido_three);
                                break;
                        }
                        holder.btnChatYouSend.setVisibility(View.GONE);
                        // Longer clips (over 10 s) get the wider 30 px left margin, the same as
                        // own voice messages.
                        if (message.getDuration() > 10) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvChatYouContent.getLayoutParams();
                            params.setMargins(30, 0, 10, 0);
                        } else {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvChatYouContent.getLayoutParams();
                            params.setMargins(20, 0, 10, 0);
                        }
                        holder.tvChatYouContent.setText(message.getDuration() + "''");
                        imageLoader.displayImage(message.getAvatar(), holder.ivChatYouAvatar, new AvatarImageListener(holder.ivChatYouAvatar));
                        // The bubble, not the icon, carries the click, so tapping anywhere on it
                        // toggles playback.
                        holder.llChatYouContent.setOnClickListener(new MessageClickListener(message, holder));
                    } else if (message.getType() == 8) {//对方发送的视频

                        // Incoming video shows a 100dp square thumbnail with a play overlay in the
                        // image area.
                        holder.llChatYouContent.setVisibility(View.GONE);
                        holder.rlChatYouBitmap.setVisibility(View.VISIBLE);
                        holder.ivPlayOther.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams params = holder.ivChatYouBitmap.getLayoutParams();
                        params.height = params.width = DensityUtils.dpToPx(100);
                        holder.ivChatYouBitmap.setLayoutParams(params);
                        ImageLoader2.loadImage(activity, message.getMediaUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.ivChatYouBitmap);
                        holder.ivChatMeAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                        holder.ivChatYouBitmap.setOnClickListener(new MessageClickListener(message, holder));
                        holder.ivChatYouBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                addMessageMenuItem(menu, 1, 0, message);
                            }
                        });
                    } else if (message.getType() == 25) {// 中奖礼物
                        // Incoming prize gift: the sender's avatar comes first and the current
                        // user's second. The second avatar click uses the message's uid.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.rlPrize.setVisibility(View.GONE);
                        holder.llGift.setVisibility(View.VISIBLE);
                        this.imageLoader.displayImage(message.getAvatar(), holder.ivGiftUid);
                        this.imageLoader.displayImage(this.selfAvatarUrl, holder.ivGiftFuid);
                        String url = message.getExtraData().split("\\|\\|")[0];//获取图片地址
                        String content = message.getExtraData().split("\\|\\|")[1];//获取礼物名
                        this.imageLoader.displayImage(url, holder.ivGiftIcon);
                        holder.tvGiftNickname.setText(content);
                        String num= message.getExtraData().split("\\|\\|")[3];//获取数量
                        holder.tvGiftNum.setText(num);
                        // The first avatar opens the sender, consistent with the avatar shown in
                        // that slot.
                        holder.ivGiftUid.setOnClickListener(new AvatarClickListener(message.getSenderId()));
                        holder.ivGiftFuid.setOnClickListener(new AvatarClickListener(message.getUid()));
                    }else if (message.getType() == 26) {// 富文本拼接文字
                        // Incoming rich-text prize, handled as in the own-message branch: the
                        // banner appears once the icon is fetched.
                        holder.rlChatYou.setVisibility(View.GONE);
                        holder.rlChatMe.setVisibility(View.GONE);
                        holder.llGift.setVisibility(View.GONE);
                        String img=message.getExtraData().split("\\|\\|")[3];
                        imageLoader.get(img,new RichTextImageListener(message, holder));
                    } else if (message.getType() == 1) {//文字消息
                        // Makes links in the content clickable; this is set on every bind of type
                        // 1.
                        holder.tvChatYouContent.setMovementMethod(LinkMovementMethod.getInstance());

                        // Content with emotion codes goes through the emotion parser. Other
                        // content is treated as HTML, and only that path applies keyword
                        // highlighting.
                        if(MessageLoader.containsEmotion(message.getContent())){
                            SpannableStringBuilder builder = EmotionParser.parse(message.getContent());
                            EmojiTextUtils.setEmojiText(holder.tvChatYouContent, builder);
                        }else{
                            // 避免\n空格无效
                            String text = message.getContent().replace("\n", "<br>");
                            // Newlines are turned into <br> first because Html.fromHtml collapses
                            // raw line breaks into spaces.
                            holder.tvChatYouContent.setText(Html.fromHtml(text));
                            // Highlighting runs after setText, so it works on the rendered text.
                            Utils.highlightText(activity, holder.tvChatYouContent, highlightKeyword);
                        }
                    }
                    // The bubble's long-press menu is decided at press time: voice messages get
                    // delete only; other types get copy and delete at orders 0 and 1.
                    holder.llChatYouContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            if (message.getType() == 3) {
                                addMessageMenuItem(menu, 1, 0, message);
                            } else {
                                addMessageMenuItem(menu, 0, 0, message);
                                addMessageMenuItem(menu, 1, 1, message);
                            }
                        }
                    });
                }
            }
            // Runs after all type branches, so it overrides any avatar and thumbnail listeners
            // they set. Voice and button listeners are not touched.
            if (clicksDisabled) {
                holder.ivChatMeAvatar.setOnClickListener(null);
                holder.ivChatMeBitmap.setOnClickListener(null);
                holder.ivChatYouAvatar.setOnClickListener(null);
                holder.ivChatYouBitmap.setOnClickListener(null);
            }
        }
        // Both branches return the view they filled: a new inflation or the recycled convertView.
        return convertView;
    }

    /**
     * Must match the values getItemViewType returns (0 and 1), or ListView recycling would mix
     * card and message views.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only position 0 with the card shown is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isAnchorShown()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Always hides the anchor card. Use updateMessages to pass false and show it.
     */
    public void setMessages(List<ChatMessage2> message) {
        updateMessages(message, true);
    }

    /**
     * Replaces the list reference and the card flag in one step, then redraws, so the count and
     * position mapping change together.
     */
    public void updateMessages(List<ChatMessage2> message, boolean anchorHidden) {
        this.messages = message;
        this.anchorHidden = anchorHidden;
        notifyDataSetChanged();
    }

    /**
     * Draws a loaded image into its view. Chat thumbnails are resized by aspect ratio; every other
     * image, such as an avatar, is passed through Utils.toRoundBitmap.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Assumes a bitmap is present; the size calculation below divides by its width.
            Bitmap bitmap = response.getBitmap();
            // Only the two chat-thumbnail view ids get the resize. Any other view is treated as an
            // avatar.
            if (imageView.getId() == R.id.tv_chat_me_bitmap || imageView.getId() == R.id.tv_chat_you_bitmap) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DensityUtils.getScreenWidth(activity) / 4;
                // Width is a quarter of the screen and height keeps the bitmap's ratio. On a 1080
                // screen a 400x300 bitmap gives 270 wide and 270*300/400 = 202 high (integer
                // division).
                layoutParams.height = DensityUtils.getScreenWidth(activity) / 4 * bitmap.getHeight() / bitmap.getWidth();
                bitmap = response.getBitmap();
            } else {
                // Non-thumbnail images go through Utils.toRoundBitmap with 0 as the second
                // argument before display.
                bitmap = Utils.toRoundBitmap(bitmap, 0);
            }
            imageView.setImageBitmap(bitmap);

        }
    }

    /**
     * Fills up to three fixed image slots on the anchor card. Extra URLs are ignored and unused
     * slots are hidden.
     */
    private void loadAnchorImages(ChatAnchorInfoBinding binding, ArrayList<String> images) {
        int i = 0;
        // The three slots come from the binding in display order, so URL i goes into slot i.
        ImageView[] views = new ImageView[]{binding.ivImage1, binding.ivImage2, binding.ivImage3};
        // Every slot is visited so that a reused card hides slots left from an earlier anchor.
        // With 2 images, slots 1 and 2 are shown and slot 3 is hidden.
        while (i < 3) {
            if (i < images.size()) {
                views[i].setVisibility(View.VISIBLE);
                imageLoader.displayImage(images.get(i), views[i], new AvatarLoadListener(views[i], views[i].getLayoutParams().width, DensityUtils.dpToPx(6)));
            } else {
                views[i].setVisibility(View.GONE);
            }
            i++;
        }
    }

    /**
     * Passing null removes the card row. The count and the position shift update together through
     * notifyDataSetChanged.
     */
    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
        notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here; the flag applies to rows bound after this call.
     */
    public void setClicksDisabled(boolean disabled) {
        this.clicksDisabled = disabled;
    }

    /**
     * Like the click flag, this affects only text rows bound after the call, so call
     * notifyDataSetChanged to apply it at once.
     */
    public void setHighlightKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }

    /**
     * Read at click time in openProfile, so it takes effect immediately without a redraw.
     */
    public void setJumpDisabled(boolean jumpDisabled) {
        this.jumpDisabled = jumpDisabled;
    }

    /**
     * Values of zero or less restore profile-card behavior in openProfile.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
