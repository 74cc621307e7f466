/*
 * Renders the chat conversation list, one row per Anchor, with avatar, name, last-message preview,
 * time and several badges. updateChats swaps in a new list and asks the list view to redraw.
 * currentUserId is read once from the login preferences at construction; it decides whether a
 * row's unread badge may show. Tapping the avatar opens either the anchor's room or their profile
 * card. Each row also carries a 1 or 0 tag under the attestation id, for code that holds the row
 * view to read.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.Anchor;
import com.alsania.manager.ResourceConfig;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.emotion.EmotionParser;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.emoji.EmojiTextUtils;
import com.talritix.ui.R;

import java.util.Date;
import java.util.List;

public class ChatMainAdapter extends BaseAdapter {
    private Context context;
    private List<Anchor> anchors;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int currentUserId;

    public ChatMainAdapter(Context context, List<Anchor> anchors) {
        this.context = context;
        this.anchors = anchors;
        this.imageLoader = ImageLoader.getInstance(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentUserId = AppPreferences.getLoginInfo(context).getUserId();
    }

    @Override
    public Anchor getItem(int position) {
        return anchors.get(position);
    }

    public void updateChats(List<Anchor> anchors) {
        this.anchors = anchors;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItemViewType are then not called.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a non-"1" user type who is online, and everything else is type 0. The split
        // matters because the online animation is set only when a row is inflated, so only rows of
        // the same type are recycled into each other.
        final Anchor anchor = anchors.get(position);
        if (!"1".equals(anchor.getUserType()) && anchor.isOnline()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 主播聊天列表显示在线动画
     */
    private void showOnlineAnimation(LottieAnimationView lottieAnimationView, boolean visibility) {
        // Loads the bundled Lottie asset and loops it with INFINITE repeats. The false case only
        // hides the view with GONE.
        if (visibility) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation("lottie/chat/chat_anchor_online_animation.json");
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ChatMainViewHolder holder;
        // Inflation happens only for a fresh row. The holder constructor tags itself onto the
        // view, which the getTag call below relies on.
        if (convertView == null && (type == 0 || type == 1)){
            convertView = inflater.inflate(R.layout.chatmain_lv_item, null);
            holder = new ChatMainViewHolder(convertView);
            showOnlineAnimation(holder.onlineAnimView, type == 1);
        }

        if (type == 0 || type == 1){
            holder = (ChatMainViewHolder) convertView.getTag();

            final Anchor anchor = anchors.get(position);
            // Only the last row hides its divider.
            holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            if (anchor != null) {
                String avatar;
                String nickName;

                // Customer-service uids take the configured avatar and nickname instead of the
                // anchor's own.
                if (CustomerServiceManager.isServiceUid(anchor.getUid())) {
                    avatar = ResourceConfig.getCustomerServiceAvatar();
                    nickName = ResourceConfig.getCustomerServiceNickname();
                } else {
                    // A room avatar is preferred when the anchor has a room id above 0 and the
                    // room avatar is non-empty; otherwise the personal avatar is used.
                    avatar = anchor.getRoomId() > 0 && !TextUtils.isEmpty(anchor.getRoomAvatar()) ? anchor.getRoomAvatar() : anchor.getAvatar();
                    nickName = anchor.getNickname();
                }

                imageLoader.displayImage(avatar, holder.avatarView, new AvatarLoadListener(holder.avatarView,
                        holder.avatarView.getLayoutParams().height, DensityUtils.dpToPx(8.0F)));
                holder.nameView.setText(nickName);

                // These four uids get no avatar click. Setting null also clears a listener left on
                // a recycled row.
                if (anchor.getUid() == 1000038 || anchor.getUid() == 1000042 || anchor.getUid() == 1000048 || anchor.getUid() == 3000096) {
                    holder.avatarView.setOnClickListener(null);
                } else {
                    // The lambda captures this bind's anchor, and user type "1" ignores the tap.
                    // With a room id, it shows a toast if the current AudioShowActivity is already
                    // in that room, otherwise it launches the room with the chat-user-list source
                    // code. Without a room, it opens CardActivity with the uid as "id".
                    holder.avatarView.setOnClickListener(v -> {
                        if (!"1".equals(anchor.getUserType())) {
                            if (anchor.getRoomId() > 0) {
                                if (context instanceof AudioShowActivity && ((AudioShowActivity) context).getRoomId() == anchor.getRoomId()) {
                                    Utils.showToast("您已在此房间");
                                } else {
                                    RoomLauncher.start(context, anchor.getRoomId(), RoomLauncher.RoomSource.CHAT_USER_LIST.getCode());
                                }
                            } else {
                                Intent intent = new Intent(context, CardActivity.class);
                                intent.putExtra("id", anchor.getUid());
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                // The unread badge shows only when the last message did not come from the current
                // user and the count is above 0. The count is capped as text: 99 shows "99", 150
                // shows "99+".
                if (anchor.getFromId() != currentUserId) {
                    if (anchor.getUnreadCount() > 0) {
                        holder.unreadView.setVisibility(View.VISIBLE);
                        int num = anchor.getUnreadCount();
                        holder.unreadView.setText(num > 99 ? "99+" : String.valueOf(num));
                    } else {
                        holder.unreadView.setVisibility(View.GONE);
                    }
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }
                // Message state 6 shows the VIP prompt regardless of message type.
                if (anchor.getMessageState() == 6) {
                    holder.messageView.setText(context.getString(R.string.chat_get_vip));
                } else {
                    // 2 图片，3 语音，8 视频
                    if (anchor.getMessageType() == 2) {
                        holder.messageView.setText(R.string.chat_image);
                    } else if (anchor.getMessageType() == 3) {
                        holder.messageView.setText(R.string.chat_audio);
                    } else if (anchor.getMessageType() == 8) {
                        holder.messageView.setText(R.string.chat_video);
                    } else {
                        // Other types treat the message as HTML, then run emotion parsing and
                        // emoji binding on the result. Empty text is cleared so a recycled row
                        // does not keep an old preview.
                        if (!TextUtils.isEmpty(anchor.getMessage())) {
                            SpannableStringBuilder builder = EmotionParser.parse(Html.fromHtml(anchor.getMessage()));
                            holder.messageView.setText(builder);
                            EmojiTextUtils.bindEmoji(holder.messageView,builder);

                        } else {
                            holder.messageView.setText(null);
                        }
                    }
                }

                // dateline is in seconds. The long literal 1000L keeps the multiplication to
                // milliseconds in long arithmetic.
                holder.timeView.setText(Utils.formatChatTime(new Date(anchor.getDateline() * 1000L)));

                // Chat state 5 replaces the time with the chat-start label.
                if (anchor.getChatState() == 5) {
                    holder.timeView.setVisibility(View.GONE);
                    holder.chatStartView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.chatStartView.setVisibility(View.GONE);
                }
                // 认证账号
                if (anchor.getAttestation() == 1 || anchor.getFromId() == 3000096) {
                    holder.attestationView.setVisibility(View.VISIBLE);
                    convertView.setTag(R.id.iv_public_attestation, 1);
                } else {
                    holder.attestationView.setVisibility(View.GONE);
                    convertView.setTag(R.id.iv_public_attestation, 0);
                }
                // 邀聊进行中或队列中
                if (anchor.isInviting()) {
                    // An inviting anchor sets the tag to 1 even when the badge is hidden,
                    // overriding the 0 written just above.
                    convertView.setTag(R.id.iv_public_attestation, 1);
                }
            }

        }

        return convertView;
    }

    /**
     * Looks up every row view once, gives the unread badge and avatar rounded colour backgrounds,
     * and stores itself as the view's tag.
     */
    private class ChatMainViewHolder{
        TextView nameView, messageView, timeView, chatStartView, unreadView;
        ImageView avatarView;
        ImageView attestationView;
        LottieAnimationView onlineAnimView;
        View dividerView;

        public ChatMainViewHolder(View view) {
            super();
            unreadView = (TextView) view.findViewById(R.id.tv_chat_notification_num);
            unreadView.setBackground(DrawableUtils.createRoundedColorDrawable("#fe2b4b", 8f));
            avatarView = (ImageView) view.findViewById(R.id.iv_chatmain_avatar);
            avatarView.setBackground(DrawableUtils.createRoundedColorDrawable("#eeeeee", 8f));
            nameView = (TextView) view.findViewById(R.id.tv_chatmain_name);
            messageView = (TextView) view.findViewById(R.id.tv_chatmain_message);
            timeView = (TextView) view.findViewById(R.id.tv_chatmain_time);
            chatStartView = (TextView) view.findViewById(R.id.chat_start);
            attestationView = (ImageView) view.findViewById(R.id.iv_public_attestation);
            onlineAnimView = ( LottieAnimationView ) view.findViewById(R.id.lottie_view);
            dividerView = view.findViewById(R.id.divider_line);
            view.setTag(this);
        }
    }
}
