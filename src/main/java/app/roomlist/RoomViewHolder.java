/*
 * List row for a live room, filled in by bindFull with avatar, level badge, name, greeting and
 * online dot. The room is stored on the row view as its tag. On click, the listener reads the room
 * back from the tag and records a click event whose page and fields depend on the search and
 * recommend flags saved during binding. It then opens the room with a matching source code. Clicks
 * are ignored while BaseActivity reports a pull-stream activity running.
 */
package app.roomlist;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.RoundedCornerTransform;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class RoomViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private ImageView photoView;
    private TextView nameView;
    private TextView helloView;
    private ImageView levelView;
    private View itemView;
    private View onlineView;
    private View dividerLine;
    private ImageLoader imageLoader;
    /**
     * These flags and calRank are kept from the latest bind because the shared click listener
     * reads them only at click time.
     */
    private boolean isSearch;
    private boolean isRecommend;
    private int calRank;

    public RoomViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.itemView = itemView;
        this.photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        this.levelView = (ImageView) itemView.findViewById(R.id.iv_level);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        this.helloView = (TextView) itemView.findViewById(R.id.tv_hello);
        this.onlineView = itemView.findViewById(R.id.view_online);
        this.dividerLine = itemView.findViewById(R.id.divider_line);
    }

    /**
     * Both flags default to false, so clicks from rows bound here are reported as search results
     * carrying cal_rank.
     */
    public void bind(ShowRoomInfo showRoomInfo, int calRank, boolean isLastItem) {
        bindFull(showRoomInfo, calRank, isLastItem, false, false);
    }

    public void bindFull(ShowRoomInfo showRoomInfo, int calRank, boolean isLastItem, boolean isSearch, boolean isRecommend) {
        this.isSearch = isSearch;
        this.isRecommend = isRecommend;
        this.calRank = calRank;

        imageLoader.displayImage(showRoomInfo.avatar, photoView, new AvatarLoadListener(photoView));
        imageLoader.displayImage(showRoomInfo.level_url, levelView, new RoundedCornerTransform(levelView, DensityUtils.dpToPx(12F)));
        nameView.setText(showRoomInfo.nickname);

        // Only live_status 1 shows the online dot; any other value hides it.
        if (showRoomInfo.live_status == 1) {
            onlineView.setVisibility(View.VISIBLE);
        } else
            onlineView.setVisibility(View.GONE);

        // The click listener reads the room back from this tag, so a rebind also changes which
        // room a click opens.
        itemView.setTag(showRoomInfo);
        itemView.setOnClickListener(clickListener);

        helloView.setText(showRoomInfo.greeting);

        // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
        // height as the others.
        if (isLastItem) {
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener per holder, reused across rebinds.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (BaseActivity.isPullStreamActivityRunning()) {
                return;
            }
            ShowRoomInfo showRoomInfo = (ShowRoomInfo) (v.getTag());

            RoomLauncher.RoomSource roomSource;

            // Search with recommend maps to SEARCH_RECOMMENDATION on page AssumeRoom. Search
            // without recommend maps to SEARCH_PAGE_INIT_RECOMMENDATION with type Default.
            // Anything else maps to SEARCH_RESULT with cal_rank; e.g. calRank 3 is sent as "3".
            if(isSearch) {
                if(isRecommend) {
                    roomSource = RoomLauncher.RoomSource.SEARCH_RECOMMENDATION;

                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setPage("AssumeRoom");
                    builder.setSection("Search");
                    builder.setElement("Room");
                    builder.setAction(EventAction.Click);
                    builder.put("roomId", showRoomInfo.roomid);
                    tracker.track(builder.build());

                } else {
                    roomSource = RoomLauncher.RoomSource.SEARCH_PAGE_INIT_RECOMMENDATION;

                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setPage("RoomSearch");
                    builder.setSection("Search");
                    builder.setElement("Room");
                    builder.setAction(EventAction.Click);
                    builder.put("type", "Default");
                    builder.put("roomId", showRoomInfo.roomid);
                    tracker.track(builder.build());
                }
            } else {
                roomSource = RoomLauncher.RoomSource.SEARCH_RESULT;

                EventTracker tracker = EventTracker.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setPage("RoomSearch");
                builder.setSection("Search");
                builder.setElement("Room");
                builder.setAction(EventAction.Click);
                builder.put("cal_rank", String.valueOf(calRank));
                builder.put("roomId", showRoomInfo.roomid);
                tracker.track(builder.build());
            }

            // The source chosen above travels as its numeric code together with the room's context
            // map.
            RoomLauncher.startPullStreamWithMap(activity, showRoomInfo.roomid, showRoomInfo.contextMap, roomSource.getCode());
        }
    };
}
