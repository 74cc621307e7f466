/*
 * Renders a mixed list of RecommendAnchorInfo records in which historyType picks the row kind: 0
 * is a full anchor row and any other value is a date header showing historyDate. An anchor row
 * shows the avatar, nickname, intro, gender and level icon. It also has a follow button whose text
 * and colours follow the relation code, and a looping live animation while the anchor is live.
 * Tapping the follow button posts a FollowEvent with the anchor uid and row position on the
 * default EventBus.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.RoundedCornerTransform;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;
import app.event.FollowEvent;
import org.greenrobot.eventbus.EventBus;

public class RecommendAnchorAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount treats a null list as empty.
     */
    List<RecommendAnchorInfo> anchors;

    public RecommendAnchorAdapter(Context context, List<RecommendAnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public RecommendAnchorInfo getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView recycles rows only within one view type, so historyType must be 0 or 1 to fit the
     * two types declared above; this keeps anchor rows and date rows from being handed each
     * other's views.
     */
    @Override
    public int getItemViewType(int position) {
        RecommendAnchorInfo data = anchors.get(position);
        return data.historyType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Final so the follow listener can read the anchor's relation when clicked rather than
        // when bound.
        final RecommendAnchorInfo anchor = anchors.get(position);
        if (anchor.historyType == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_item, parent, false);
                holder = new ViewHolder();
                holder.avatarView = convertView.findViewById(R.id.iv_search_avatar);
                holder.nicknameView = convertView.findViewById(R.id.tv_search_nickname);
                holder.genderView = convertView.findViewById(R.id.iv_gender);
                holder.levelView = convertView.findViewById(R.id.iv_search_level);
                holder.followButton = convertView.findViewById(R.id.tv_search_followed);
                holder.introView = convertView.findViewById(R.id.tv_search_intro);
                holder.moreView = convertView.findViewById(R.id.iv_more);
                holder.liveView = convertView.findViewById(R.id.tv_live);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The more icon is always hidden in this list.
            holder.moreView.setVisibility(View.GONE);
            ImageLoader2.display(context, anchor.getAvatar(), holder.avatarView);
            holder.nicknameView.setText(anchor.getNickname());
            String intro = anchor.getIntro();
            holder.introView.setText(intro);
            // Gender "1" gets the boy icon; every other value gets the girl icon.
            if (anchor.getGender().equals("1")) {
                holder.genderView.setImageResource(R.drawable.icon_gender_boy);
            } else {
                holder.genderView.setImageResource(R.drawable.icon_gender_girl);
            }
            ImageLoader imageLoader = ImageLoader.getInstance(context);
            // The level icon URL is built from the level and drawn with corners rounded by a 13dp
            // transform.
            imageLoader.displayImage(Utils.levelIconUrl(anchor.level), holder.levelView, new RoundedCornerTransform(holder.levelView, DensityUtils.dp(13f)));
            int relation = anchor.getRelation();
            // Relations 0 and 1 use the pink follow style with two different labels, 2 uses the
            // grey followed style, and any other value uses the grey style with a fourth label.
            switch (relation) {
                case 0:
                    holder.followButton.setBackgroundResource(R.drawable.icon_search_followed);
                    holder.followButton.setText("关注");
                    holder.followButton.setTextColor(Color.parseColor("#F5466B"));
                    break;
                case 1:
                    holder.followButton.setBackgroundResource(R.drawable.icon_search_followed);
                    holder.followButton.setText("回关");
                    holder.followButton.setTextColor(Color.parseColor("#F5466B"));
                    break;
                case 2:
                    holder.followButton.setBackgroundResource(R.drawable.icon_home_followed);
                    holder.followButton.setText("已关注");
                    holder.followButton.setTextColor(Color.parseColor("#ACABAB"));
                    break;
                default:
                    holder.followButton.setBackgroundResource(R.drawable.icon_home_followed);
                    holder.followButton.setText("互粉");
                    holder.followButton.setTextColor(Color.parseColor("#acabab"));
                    break;

            }
            // The anchor is also stored on the button under a view-id key, separately from the
            // holder tag on the row.
            holder.followButton.setTag(R.id.iv_search_avatar, anchor);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relation 0 or 1 sends which = 1 and anything else sends which = 2; the
                    // action is FOLLOW in both cases, so the two cases differ only in which.
                    int clickedRelation = anchor.getRelation();
                    FollowEvent.FollowAction action = FollowEvent.FollowAction.FOLLOW;
                    int which = 1;

                    if ((clickedRelation == 0)||(clickedRelation == 1)) {
                        which = 1;
                    } else {
                        which = 2;
                    }
                    // Carries the bind-time row position along with the anchor uid.
                    EventBus.getDefault().post(new FollowEvent(action, which, anchor.getUid(), position));
                }
            });

            if (anchor.getLiveStatus() == 1) {
                // The liveView tag records whether the animation is running (1) or stopped (0);
                // checking it keeps a rebind of a live row from restarting the animation.
                if (holder.liveView.getTag() == null ||
                        (holder.liveView.getTag() != null
                                && !holder.liveView.getTag().equals(1))) {
                    holder.liveView.setVisibility(View.VISIBLE);
                    holder.liveView.setAnimation("lottie/live.json");
                    holder.liveView.playAnimation();
                    holder.liveView.setTag(1);
                    holder.liveView.loop(true);
                }
            } else {
                // Tag 0 makes the next live bind of this recycled view start the animation again.
                holder.liveView.setTag(0);
                holder.liveView.cancelAnimation();
                holder.liveView.setVisibility(View.GONE);
            }
        } else {
            // Date rows use no ViewHolder, so the date TextView is looked up on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_date_item, parent, false);
            }
            TextView dateView = convertView.findViewById(R.id.tv_history_date);
            dateView.setText(anchor.historyDate);
        }


        return convertView;
    }

    private class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView genderView;
        ImageView levelView;
        TextView followButton;
        TextView introView;
        ImageView moreView;
        LottieAnimationView liveView;
    }
}
