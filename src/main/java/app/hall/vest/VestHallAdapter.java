/*
 * Shows every room from a set of themes as rows of one or two cells, with a single poster row
 * placed second in the list. setThemes flattens the themes' room lists into rooms and counts rows.
 * getView maps a list position to a room index, skipping the poster, and binds the row's
 * AnchorHolder cells through a PairHolder kept in the row's tag. Tapping an avatar reads the room
 * id stored in its tag and opens that room through onClick. The column mode is fixed at
 * construction from the saved login info.
 */
package app.hall.vest;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class VestHallAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private int itemCount;
    private ImageLoader imageLoader;
    private boolean singleColumn;

    public VestHallAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity);
        int md5 = AppPreferences.getLoginInfo(activity).getMd5();
        // A getMd5() value of 1 selects one room per row; any other value gives two.
        singleColumn = md5 == 1;
    }

    public ArrayList<ShowRoomInfo> rooms = new ArrayList<>();

    /**
     * Does not notify the list itself, so callers need notifyDataSetChanged afterwards for the new
     * count to show.
     */
    public void setThemes(LinkedList<ShowRoomThemeInfo> themes) {
        rooms.clear();
        itemCount = 0;
        if (themes != null && themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                // Themes whose room list is null are skipped.
                if (themes.get(i).roominfolist != null) {
                    rooms.addAll(themes.get(i).roominfolist);
                }
            }
        }

        if (singleColumn) {
            itemCount = rooms.size();
        } else {
            // Two columns round up: 5 rooms give (5+1)/2 = 3 rows, the last with one cell.
            itemCount = (rooms.size() + 1) / 2;
        }
        // poster row
        if (!rooms.isEmpty()) {
            // The poster row is counted only when there is at least one room, so an empty set
            // gives a count of 0, and a non-empty set gives at least 2.
            itemCount++;
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 1 is the poster, so it always follows the first room row.
        if (position == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // The poster view is inflated anew on each call. It spans the screen minus 5dp on each
            // side, and its height is 85/375 of that width, so 375px wide gives 85px high.
            View view = LayoutInflater.from(activity).inflate(R.layout.home_vest_hall_poster_layout, parent, false);
            int width = Utils.getScreenWidth() - DensityUtils.dp(5.0F) * 2;
            View poster = view.findViewById(R.id.iv_poster);
            poster.getLayoutParams().width = width;
            poster.getLayoutParams().height = 85 * width / 375;
            return view;
        }

        PairHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_vest_hall_item_layout, parent, false);
            holder = new PairHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PairHolder) convertView.getTag();
        }

        // List position 0 is row 0, and positions from 2 on are row position-1, because position 1
        // holds the poster.
        position = position == 0 ? 0 : (position - 1);

        if (!singleColumn) {
            // In two-column mode a row's first room sits at twice its index. With 5 rooms, list
            // position 3 is row 2, which is room 4, and room 5 does not exist, so the right cell
            // is hidden.
            position = position * 2;
        }

        holder.left.bind(rooms.get(position));
        // The right cell's visibility is set on every bind, since a recycled row may still show it
        // from an earlier row.
        if (singleColumn) {
            holder.right.setCellVisibility(View.GONE);
        } else if (position + 1 < rooms.size()) {
            //两列模式
            holder.right.setCellVisibility(View.VISIBLE);
            holder.right.bind(rooms.get(position + 1));
        } else {
            holder.right.setCellVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the two cells of one row view, found by the anchor1 and anchor2 ids, and is stored as
     * the row's tag for reuse.
     */
    private class PairHolder {

        public PairHolder(View view) {
            left = new AnchorHolder(view.findViewById(R.id.anchor1));
            right = new AnchorHolder(view.findViewById(R.id.anchor2));
        }

        private AnchorHolder left;
        private AnchorHolder right;

    }

    private class AnchorHolder {
        public AnchorHolder(View view) {
            container = (RelativeLayout) view.findViewById(R.id.rl_anchor);
            avatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
            bottomBg = view.findViewById(R.id.view_bottom_bg);

            memberNum = (TextView) view.findViewById(R.id.tv_user_num);
            nickname = (TextView) view.findViewById(R.id.tv_anchor_nickname);
        }

        public void bind(ShowRoomInfo room) {

            // Two columns split the screen minus three 5dp gaps, at both edges and in the middle;
            // one column takes the screen minus the two edge gaps. Height follows 161/180 of the
            // width and the bottom strip 31/180, so a 360px cell is 322px tall with a 62px strip.
            int width = (Utils.getScreenWidth() - DensityUtils.dp(5.0F) * 3) / 2;
            if (singleColumn) {
                width = Utils.getScreenWidth() - DensityUtils.dp(5.0F) * 2;
            }
            container.getLayoutParams().width = width;
            container.getLayoutParams().height = width * 161 / 180;

            bottomBg.getLayoutParams().width = width;
            bottomBg.getLayoutParams().height = width * 31 / 180;

            imageLoader.displayImage(room.avatar, avatar);
            // The room id is kept on the avatar's tag so the one shared onClick can tell which
            // room was tapped.
            avatar.setTag(Integer.valueOf(room.roomid));
            avatar.setOnClickListener(VestHallAdapter.this::onClick);
            memberNum.setText(room.member_num);
            nickname.setText(room.nickname);
        }

        public void setCellVisibility(int visibility) {
            container.setVisibility(visibility);
            nickname.setVisibility(visibility);
        }

        RelativeLayout container;
        ImageView avatar;
        View bottomBg;

        TextView memberNum;
        TextView nickname;
    }

    @Override
    public void onClick(View v) {
        // Expects the tag set in bind to be an Integer; a view without one would fail this cast.
        RoomLauncher.start(activity, (Integer) v.getTag(), RoomLauncher.RoomSource.VEST_PKG_HALL_ANCHOR_ITEM.getCode());
    }
}
