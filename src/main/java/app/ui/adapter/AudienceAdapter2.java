/*
 * Fills a horizontal list of room audience members, each showing an avatar, a level badge and,
 * when allowed, a daily contribution badge styled by list position. setData replaces the adapter's
 * own list and redraws everything, and onBindViewHolder reads entries by position, so the caller's
 * order decides which three entries get the gold, silver and bronze styling. Tapping an entry with
 * a positive uid records a click event through EventTracker and then posts a DialogEvent carrying
 * that uid on the default EventBus.
 */
package app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.Utils;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;
import app.event.DialogEvent;
import org.greenrobot.eventbus.EventBus;
import com.talritix.ui.R;

import java.util.ArrayList;

public class AudienceAdapter2 extends RecyclerView.Adapter<AudienceAdapter2.AudienceViewHolder> {
    /**
     * Owned by the adapter and filled only by copying in setData, so later edits to a caller's
     * list are not shown until setData runs again.
     */
    private ArrayList<RoomAudienceBean> audiences = new ArrayList<>();
    /**
     * Copied once from the activity at construction and sent with every click event.
     */
    private int roomId;
    private AudioShowActivity activity;

    public AudienceAdapter2(AudioShowActivity activity) {
        this.roomId = activity.roomId;
        this.activity = activity;
    }

    //金币数，对于规范和单位的格式化显示
    private String formatCount(String count) {
        // Shortens a digit string. Up to 4 digits it comes back unchanged. With 5 to 8 digits it
        // keeps the first four digits plus 万, and with 9 or more it keeps four digits plus 亿,
        // placing a dot so the leading digits show the size. Digits past the first four are
        // dropped, not rounded: "12345" gives "1.234万", "1234567" gives "123.4万", "12345678" gives
        // "1234万" and "123456789" gives "1.234亿".
        StringBuilder sb = new StringBuilder();
        String temp = count;
        if (count.length() > 4 && count.length() < 9) {
            sb.append(count.substring(0, 4));
            // At exactly 8 digits the four kept digits are already the whole count of 万, so no dot
            // is added.
            if (count.length() != 8) {
                sb.insert(count.length() - 4, ".");
            }
            temp = "万";
        } else if (count.length() >= 9) {
            sb.append(count.substring(0, 4));
            sb.insert(count.length() - 8, ".");
            temp = "亿";
        }
        // For 4 or fewer digits sb is still empty here and temp holds the input, so the input is
        // returned as it was.
        sb.append(temp);
        return sb.toString();
    }

    /**
     * 判断该位置 需要展示什么样式的 排名标识
     *
     * @param position 前0-2 分别展示 金 银 铜 标识
     * @return 返回相应颜色的圆角 GradientDrawable
     */
    private GradientDrawable createRankBackground(int position) {
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius is converted from dp so it scales with screen density.
        drawable.setCornerRadius(DensityUtils.dip2px(activity, 4.5f));
        if (position < 3) {
            //前三名加白色边框
            drawable.setStroke(1, activity.getResources().getColor(R.color.WhiteColor));
            if (position == 0) {
                //金
                drawable.setColor(activity.getResources().getColor(R.color.color_FFCE42));
            } else if (position == 1) {
                //银
                drawable.setColor(activity.getResources().getColor(R.color.color_B9CADF));
            } else {
                //铜
                drawable.setColor(activity.getResources().getColor(R.color.color_DFAA74));
            }
        } else {
            // Positions 3 and above get no stroke and share one fill colour.
            drawable.setColor(activity.getResources().getColor(R.color.color_66000000));
        }
        return drawable;
    }

    @Override
    public void onBindViewHolder(AudienceViewHolder holder, int position) {
        // A new listener is set on every bind, replacing the one from the holder's previous entry,
        // so a tap always refers to the entry bound here.
        final RoomAudienceBean audience = audiences.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries with a uid of 0 or below do nothing on tap: no event is tracked and no
                // dialog is requested.
                if (audience.getUid() > 0) {
                    //上报房间观众列表点击
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setElement("TopRoomMember");
                    builder.setPage("RoomHome");
                    builder.setTarget("UserProfile");
                    builder.setAction(EventAction.Click);
                    builder.put("roomId", roomId);
                    builder.put("uid", audience.getUid());
                    tracker.track(builder.build());
                    // Hands the uid to an EventBus subscriber rather than opening anything from
                    // the adapter itself.
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG,
                            new DialogEvent.DialogData(audience.getUid())));
                }
            }
        });

        //头像
        ImageLoader.getInstance(ShowSelfApp.getAppContext()).displayImage(audience.getAvatar(), holder.avatarView, new AvatarLoadListener(holder.avatarView));

        //等级
        ImageLoader.getInstance(ShowSelfApp.getAppContext()).displayImage(ResourceConfig.getUserGradeHighlightImage(audience.getCreditLevel()), holder.levelView, new ImageDisplayListener(holder.levelView, 2, ShowSelfApp.getAppContext(), 12));

        // The badge appears only when the contribution is positive and either the activity marks
        // the viewer as anchor or contributions are not hidden. Otherwise it is set to GONE, which
        // also clears any badge left from the holder's previous entry.
        if ((activity.isAnchor || !Utils.isHideContribution()) && audience.getDayContribute() > 0) {
            holder.moneyView.setVisibility(View.VISIBLE);
            // The number is turned into a digit string because formatCount works on its length.
            holder.moneyView.setText(formatCount(audience.getDayContribute() + ""));
            //如果在前三名
            if (position == 0) {
                holder.moneyView.setTextColor(activity.getResources().getColor(R.color.color_914A00));
            } else if (position == 1) {
                holder.moneyView.setTextColor(activity.getResources().getColor(R.color.color_3D405C));
            } else if (position == 2) {
                holder.moneyView.setTextColor(activity.getResources().getColor(R.color.color_9A510C));
            } else {
                holder.moneyView.setTextColor(activity.getResources().getColor(R.color.WhiteColor));
            }
            // The background comes from createRankBackground with the same position, so the text
            // colour and the fill always belong to the same rank.
            holder.moneyView.setBackgroundDrawable(createRankBackground(position));
        } else {
            holder.moneyView.setVisibility(View.GONE);
        }
    }

    @Override
    public AudienceViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_audience_horizontal_item_layout, null);
        return new AudienceViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return audiences == null ? 0 : audiences.size();
    }

    /**
     * Copies the given entries into the adapter's own list and redraws all rows. The argument must
     * not be null, because addAll would throw after the old entries were already cleared.
     */
    public void setData(ArrayList<RoomAudienceBean> audiences) {
        this.audiences.clear();
        this.audiences.addAll(audiences);
        notifyDataSetChanged();
    }

    public class AudienceViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView levelView;
        TextView moneyView;
        RelativeLayout itemLayout;

        /**
         * Looks up the four child views once per inflated row, so onBindViewHolder can reuse them
         * without searching the view tree again.
         */
        public AudienceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_audience_item);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_audience_item_avatar);
            levelView = (ImageView)  itemView.findViewById(R.id.iv_audience_item_level);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money_num);
        }

    }

}
