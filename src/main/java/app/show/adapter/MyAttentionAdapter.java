/*
 * Binds a list of FollowUser records into rows of one shared layout. The int viewMode picks which
 * parts of each row getView shows and what a click opens. getView stores the row's FollowUser on
 * the avatar, the image area and the action button under the key R.id.bt_all. The single shared
 * itemClickListener reads that tag back and branches on the clicked view's id and on viewMode. It
 * then opens a profile card, a one-photo preview or a chat screen. setItems swaps the whole list
 * and redraws, while setViewMode only stores the mode.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FollowUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.SharedListHolder;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我关注的Adapter
 */
public class MyAttentionAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private List<FollowUser> items;
    private Context context;
    /**
     * Id of the logged-in user, read once in the constructor. openPhotoPreview compares it with
     * the photo owner's id, so a later change of login is not picked up by this adapter.
     */
    private int myUid;

    /**
     * Modes 1 to 4 are handled by getView and the click listener. With any other value, getView
     * sets only the shared fields and leaves the mode-specific views as the recycled row left
     * them.
     */
    private int viewMode = 0;

    public MyAttentionAdapter(Context context, List<FollowUser> items) {
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myUid = AppPreferences.getLoginInfo(context).getUserId();
    }

    /**
     * Replaces the list reference rather than copying into the old list, then asks the attached
     * list view to rebind every visible row.
     */
    public void setItems(List<FollowUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep the old mode until they
     * are rebound.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Turns one FollowUser into a single PhotoInfo and opens the photo viewer on it. The list is
     * handed over through SharedListHolder instead of the Intent, so it must be set before
     * startActivity.
     */
    private void openPhotoPreview(FollowUser item) {
        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
        PhotoInfo tempPhoto = new PhotoInfo();
        tempPhoto.setUid(item.getOwnerUid());
        tempPhoto.setAvatar(item.getOwnerAvatar());
        tempPhoto.setImageUrl(item.getImageUrl());
        tempPhoto.setNickname(item.getOwnerNickname());
        tempPhoto.setPhotoId(item.getPhotoId());
        // getDateline is passed straight to Date, so it is treated as milliseconds since the
        // epoch.
        tempPhoto.setDate(new Date(item.getDateline()));
        tempPhoto.setNote(item.getNote());
        tempPhoto.setCommentCount(item.getCommentCount());
        tempPhoto.setGender(item.getGender());
        tempPhoto.setLikeCount(item.getLikeCount());
        tempPhoto.setAudioUrl(item.getAudioUrl());
        tempPhoto.setBigImageUrl(item.getBigImageUrl());
        tempPhoto.setAudioDuration(item.getAudioDuration());
        photoInfos.add(tempPhoto);
        SharedListHolder.setItems(photoInfos);

        Intent intent = new Intent();
        intent.setClass(context, PhotoScrollActivity.class);
        intent.putExtra("index", 0);
        // Marks whether the photo belongs to the viewer. For example, with myUid 42, an owner uid
        // of 42 sends 1 and an owner uid of 7 sends 2.
        intent.putExtra("phototype", myUid == item.getOwnerUid() ? 1 : 2);
        intent.putExtra("relation", 3);
        intent.putExtra("fnickname", tempPhoto.getNickname());
        intent.putExtra("fuid", tempPhoto.getUid());
        intent.putExtra("gender", tempPhoto.getGender());
        intent.putExtra("currentType", 6);
        context.startActivity(intent);
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById calls. One instance is
     * stored as the row's tag.
     */
    private class MyAttentionViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        TextView content1View;
        ImageView heraAvatarView;
        TextView content2View;
        TextView audioTimeView;
        ImageView giftView;
        ImageView videoTagView;
        RelativeLayout itemLayout;
        Button actionButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * One listener shared by every row. It knows which record was clicked only through the tag
     * that getView set on the clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getView rewrites this tag on every bind, so a recycled view always points at the
            // record it currently shows.
            FollowUser interation = (FollowUser) v.getTag(R.id.bt_all);
            Intent intent;
            Bundle bundle;
            switch (v.getId()) {
                // The avatar opens the card of the record's uid, while the image-area branches
                // below use getHerUid instead.
                case R.id.iv_notification_attention_item_myavatar:
                    intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("id", interation.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.rl_iv1:
                    // In mode 1 the image area shows a photo, so clicking it opens the preview.
                    // The one exception is type 5, where getView shows a video tag instead.
                    if (viewMode == 1) {
                        if (interation.getType() == 5) {
                            // type 5 items open no photo preview
                            return;
                        } else {
                            openPhotoPreview(interation);
                        }
                    } else if (viewMode == 2) {
                        intent = new Intent();
                        intent.setClass(context, CardActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", interation.getHerUid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (viewMode == 3) {
                        intent = new Intent();
                        intent.setClass(context, CardActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", interation.getHerUid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    break;
                // Only mode 4 reaches startActivity. Mode 2 and every other mode return first, so
                // intent is always assigned when it is used.
                case R.id.btn_action:
                    if (viewMode == 2) {
                        return;
                    } else if (viewMode == 4) {
                        intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("fuid", interation.getUid());
                        intent.putExtra("favatar", interation.getAvatar());
                        intent.putExtra("f_gender", interation.getGender());
                        intent.putExtra("fnickname", interation.getNickname());
                    } else return;
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with a null parent, so layout params from the row's root XML element are not
        // applied to the new view.
        MyAttentionViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MyAttentionViewHolder();
            convertView = inflater.inflate(R.layout.myattention_gift_list_item, null);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_myavatar);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_nickname);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_time);
            viewHolder.content1View = (TextView) convertView.findViewById(R.id.tv_notification_content_str1);
            viewHolder.heraAvatarView = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_heravatar);
            viewHolder.content2View = (TextView) convertView.findViewById(R.id.tv_notification_content_str2);
            viewHolder.audioTimeView = (TextView) convertView.findViewById(R.id.tv_audio_time);
            viewHolder.giftView = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_hergift);
            viewHolder.videoTagView = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_iv1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyAttentionViewHolder) convertView.getTag();
        }
        FollowUser interaction = items.get(position);
        // Hidden here first because rows are recycled. Only mode 1 with a type 5 record turns the
        // tag back on.
        viewHolder.videoTagView.setVisibility(View.GONE);  //默认不显示视频标签，根据具体情况选择性显示
        imageLoader.displayImage(interaction.getAvatar(), viewHolder.avatarView);
        viewHolder.nicknameView.setText(interaction.getNickname());
        // getDateline is used as epoch milliseconds, as in openPhotoPreview.
        viewHolder.timeView.setText(Utils.formatDate(new Date(interaction.getDateline())));
        // These tags must be set before the listeners can fire, because the listener casts the tag
        // to FollowUser without a null check.
        viewHolder.avatarView.setTag(R.id.bt_all, interaction);
        viewHolder.itemLayout.setTag(R.id.bt_all, interaction);
        viewHolder.avatarView.setOnClickListener(itemClickListener);
        viewHolder.content1View.setText(interaction.getContentText());
        switch (viewMode) {
            case 1:
                viewHolder.giftView.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.content2View.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                // Type 5 rows show the video tag and never an audio length, even when an audio URL
                // is present.
                if (interaction.getType() == 5) {
                    viewHolder.audioTimeView.setVisibility(View.GONE);
                    viewHolder.videoTagView.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(interaction.getAudioUrl())) {
                        viewHolder.audioTimeView.setVisibility(View.VISIBLE);
                        // Appends a double quote to the duration, so a value of 12 shows as 12".
                        viewHolder.audioTimeView.setText(interaction.getAudioDuration() + "\"");
                    } else {
                        viewHolder.audioTimeView.setVisibility(View.GONE);
                    }
                    viewHolder.videoTagView.setVisibility(View.GONE);
                }
                imageLoader.displayImage(interaction.getImageUrl(), viewHolder.heraAvatarView);
                viewHolder.itemLayout.setOnClickListener(itemClickListener);
                break;
            case 2:
                // Mode 2 uses the image area for getHerAvatar and puts getImageUrl into the
                // separate gift view. The action button is tagged, but its click does nothing in
                // this mode.
                viewHolder.audioTimeView.setVisibility(View.GONE);
                viewHolder.giftView.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.content2View.setVisibility(View.VISIBLE);
                imageLoader.displayImage(interaction.getHerAvatar(), viewHolder.heraAvatarView);
                viewHolder.actionButton.setText(R.string.i_give_too);
                viewHolder.itemLayout.setOnClickListener(itemClickListener);
                viewHolder.content2View.setText(interaction.getExtraText());
                imageLoader.displayImage(interaction.getImageUrl(), viewHolder.giftView);
                viewHolder.actionButton.setTag(R.id.bt_all, interaction);
                viewHolder.actionButton.setOnClickListener(itemClickListener);
                break;
            // Mode 3 shows only the other user's avatar in the image area. Clicking it opens that
            // user's card, as in mode 2.
            case 3:
                viewHolder.audioTimeView.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.giftView.setVisibility(View.GONE);
                viewHolder.content2View.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(interaction.getHerAvatar(), viewHolder.heraAvatarView);
                viewHolder.itemLayout.setOnClickListener(itemClickListener);
                break;
            // Mode 4 hides the image area and makes the action button open a chat with the
            // record's user. audioTimeView is not touched here.
            case 4:
                viewHolder.giftView.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.content2View.setVisibility(View.GONE);
                viewHolder.actionButton.setText(R.string.congratulate_ta);
                viewHolder.actionButton.setTag(R.id.bt_all, interaction);
                viewHolder.actionButton.setOnClickListener(itemClickListener);
                break;
            default:
                break;
        }
        return convertView;
    }


}
