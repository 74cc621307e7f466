/*
 * Builds and runs a fan contribution ranking panel inside a popup. createView turns the room's fan
 * board definitions, minus those whose period appears in the comma-separated period string, into
 * tabs, wires a pull-to-refresh list and starts a refresh. onHeaderRefresh and onScroll call
 * requestFansRank, whose callback onFansRankLoaded fills the shared users list in pages of 20. The
 * fields type, offset, hasMore, loading and requestSeq carry paging state between these callbacks,
 * and requestSeq lets a tab switch discard replies still in flight. Tapping a row sends an
 * analytics event, opens the user's card and dismisses the popup.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FansRankResponse;
import com.alsania.domain.RankUser2;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/*贡献榜*/
public class FansRankView implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<RoomInfo.FansBoardDefInfo> boardDefs;
    private ArrayList<RankUser2> users;
    private FansRankAdapter adapter;
    private PopupDialog popup;
    private AudioShowActivity activity;
    /**
     * Index of the next row to request; it is reset to 0 for a fresh load and advanced by each
     * page's size.
     */
    private int offset;
    /**
     * True only after a page came back with 20 or more rows; onScroll loads another page only
     * while it holds.
     */
    private boolean hasMore = false;
    /**
     * Set while a request is outstanding, so that refresh and scroll do not start a second one.
     */
    private boolean loading;
    private View rootView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter2 footer;
    /**
     * Id of the selected fan board; it is sent as the request's type parameter and matched against
     * each tab's tag.
     */
    private int type;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private static final int GRAY_TEXT_COLOR = Color.parseColor("#616161");
    private LinearLayout tabContainer;
    /**
     * -1 selects the TreasureBox click event in onItemClick; any other value selects the VIPList
     * event.
     */
    private int mode = -1;
    private int roomId;
    private Typeface typeface;
    /**
     * 15 dp, resolved once at class load with the application context's density.
     */
    private static final int TAB_MARGIN = DensityUtils.dpToPx(ShowSelfApp.getInstance().getApplicationContext(), 15f);

    private int scrollState;
    private String period;
    /**
     * Bumped on every request and on every tab switch; a reply whose captured number no longer
     * matches is dropped.
     */
    private int requestSeq;

    public FansRankView(AudioShowActivity activity, int roomId, String period, PopupDialog popup) {
        this.activity = activity;
        this.roomId = roomId;
        this.period = period;
        users = new ArrayList<RankUser2>();
        this.popup = popup;
        // Used for the rank numbers from the second row on.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");

    }

    /**
     * Asks for 20 rows of board type starting at offset, both passed as query parameters on the
     * room's fansrank path.
     */
    private void requestFansRank() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("start", offset);
        map.put("count", 20);
        String url = NetManager.getInstance().buildUrl(String.format("v2/yrooms/%s/fansrank", roomId), map);
        FansRankResponse response = new FansRankResponse();

        BaseHttpRequest request = new BaseHttpRequest(url, params, response, activity);
        // Example: tab A's request takes seq 1; switching to tab B bumps requestSeq to 2, and B's
        // request takes 3, so A's late reply (1 ≠ 3) never reaches the list.
        final int seq = ++requestSeq;
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                if (seq != requestSeq) {
                    return;
                }
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) data;
                onFansRankLoaded(resultMap);
            }
        });
    }

    /**
     * Reports the ids of every loaded row, not only the new page, as one JSON array string in a
     * single view event.
     */
    private void reportUserList(ArrayList<RankUser2> users) {
        JSONArray array = new JSONArray();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                array.put(users.get(i).getId());
            }
        }
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("TreasureBox");
        builder.setPage("FollowingPage");
        builder.setElement("FanList");
        builder.setAction(EventAction.View);
        builder.put("type", type);
        builder.put("roomId", roomId);
        builder.put("users", array.toString());
        tracker.track(builder.build());
    }

    /** The view built by createView, built on first call. */
    public View getView() {
        return rootView != null ? rootView : createView();
    }

    /**
     * Inflates a fresh layout on each call and stores it in rootView, which getView then returns.
     */
    public View createView() {

        rootView = View.inflate(activity, R.layout.show_consumption_dialog, null);
        tabContainer = ((LinearLayout) rootView.findViewById(R.id.ll_tab_container));
        String[] periods = null;
        if (!TextUtils.isEmpty(period)) {
            // Entries are compared with board periods exactly as split, spaces included.
            periods = period.split(",");
        }
        if (activity.roomInfo != null) {
            boardDefs = activity.roomInfo.getFan_board_def();
        }
        //移除从房间配置中读取的不需要的时间段
        if (boardDefs != null && boardDefs.size() > 0) {
            if (periods != null && periods.length > 0) {
                // Walks from the end, so removing index i never shifts a board that has not been
                // checked yet.
                for (int i = boardDefs.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < periods.length; j++) {
                        if (boardDefs.get(i).period.equals(periods[j])) {
                            boardDefs.remove(i);
                            // Stops checking this board once it is removed; index i would
                            // otherwise name a different board or run past the end.
                            break;
                        }
                    }
                }
            }
        }
        // With no boards left, the panel shows no tabs and no list wiring is done, so no request
        // is ever made and the list fields stay null.
        if (boardDefs == null || boardDefs.size() == 0) {
            return rootView;
        }
        for (int i = 0; i < boardDefs.size(); i++) {
            TextView tab = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = TAB_MARGIN;
            params.rightMargin = TAB_MARGIN;
            tab.setLayoutParams(params);
            tab.setGravity(Gravity.CENTER);
            // The first tab starts selected and sets type, so the first load asks for that board.
            if (i == 0) {
                type = boardDefs.get(0).id;
                tab.setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                tab.setTextColor(Color.WHITE);
            } else {
                tab.setTextColor(GRAY_TEXT_COLOR);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setText(boardDefs.get(i).descr);
            // The board id as an Integer tag; onClick compares it with type and copies it into
            // type.
            tab.setTag(boardDefs.get(i).id);
            tab.setOnClickListener(this);
            tabContainer.addView(tab);
            tabViews.add(tab);
        }
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_consum);
        listView = (ListView) rootView.findViewById(R.id.lv_consum);
        offset = 0;
        loading = false;
        adapter = new FansRankAdapter(activity);
        // The adapter keeps a reference to this same list, which onFansRankLoaded fills later.
        adapter.setUsers(users);
        footer = new LoadMoreFooter2(activity);
        // The footer is a list row at position users.size(); onItemClick and the end test in
        // onScroll both count on that.
        listView.addFooterView(footer.getView());
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Starts the pull-to-refresh cycle; onHeaderRefresh, registered above, is where the first
        // page request is issued.
        refreshView.startRefresh();
        return rootView;
    }

    /**
     * A null resultMap leaves the rows alone and only resets the footer from the previous hasMore.
     * On code 0, an offset of 0 means a fresh load, so old rows are cleared first, and a page
     * shorter than 20 ends paging. Example: pages of 20 and then 7 give offset 20 with hasMore
     * true, then offset 27 with hasMore false. Any other code shows the server message and keeps
     * the list as it was.
     */
    protected void onFansRankLoaded(HashMap<Object, Object> resultMap) {
        // Cleared before any check, so a failed or empty reply still lets the next refresh or
        // scroll load run.
        loading = false;
        refreshView.finishRefresh();
        if (resultMap != null) {
            int code = ((Integer) resultMap.get(NetKeys.CODE));
            String message = ((String) resultMap.get(NetKeys.MESSAGE));
            if (code == 0) {
                ArrayList<RankUser2> u = (ArrayList<RankUser2>) resultMap.get("user");
                if (offset == 0) {
                    users.clear();
                }
                // An empty page also ends paging; on a fresh load it leaves the list empty, since
                // the list was cleared above.
                if (u == null || u.isEmpty()) {
                    hasMore = false;
                } else {
                    users.addAll(u);
                    if (u.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    offset += u.size();
                }

                if (hasMore) {
                    footer.setState(LoadMoreFooter2.STATE_NORMAL);
                } else {
                    footer.setState(LoadMoreFooter2.STATE_NO_MORE);
                }
                // 通知列表刷新
                reportUserList(users);
                // Needed even though the list object is the same: the adapter caches its size only
                // in setUsers, so notifyDataSetChanged alone would keep the old row count.
                adapter.setUsers(users);
                adapter.notifyDataSetChanged();

            } else {
                Utils.showMessage(activity, message);
            }
        } else {
            if (hasMore)
                footer.setState(LoadMoreFooter2.STATE_NORMAL);
            else
                footer.setState(LoadMoreFooter2.STATE_NO_MORE);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * 当{@link PullToRefreshView} 顶部的刷新头可见时被调用
     */

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a load is running. Resetting offset to 0 makes onFansRankLoaded replace
        // the rows instead of appending them, and the list jumps back to the top.
        if (!loading) {
            loading = true;
            offset = 0;
            listView.setSelection(0);
            requestFansRank();
        }
    }


    /**
     * 类型选择
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
        // Tapping the tab that is already selected does nothing.
        if (type != ((Integer) view.getTag())) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (view.equals(tabViews.get(i))) {
                    tabViews.get(i).setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                    tabViews.get(i).setTextColor(Color.WHITE);
                    type = (Integer) view.getTag();
                    // Invalidates any reply still in flight for the old board; see
                    // requestFansRank.
                    requestSeq++;
                    // Cleared so the onHeaderRefresh guard lets the new board's first page
                    // through, even if a request for the old board was pending.
                    loading = false;
                    refreshView.finishRefresh();
                    // Restarts the refresh cycle for the new type; the finishRefresh just before
                    // it ends any cycle still showing for the old board.
                    refreshView.startRefresh();
                } else {
                    // Unselected tabs lose the selected background and go back to gray text.
                    tabViews.get(i).setBackgroundDrawable(null);
                    tabViews.get(i).setTextColor(GRAY_TEXT_COLOR);
                }
            }
        }
    }


    /**
     * 列表项 click
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The footer row sits at position users.size(), so tapping it, or any position past the
        // loaded rows, does nothing.
        if (users.size() <= position) {
            return;
        }
        final RankUser2 u = users.get(position);
        // The default mode -1 logs through EventTracker under TreasureBox; other modes send a
        // VIPList event straight through EventSender.
        if (mode == -1) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("TreasureBox");
            builder.setPage("FollowingPage");
            builder.setElement("User");
            builder.setAction(EventAction.Click);
            builder.put("type", type);
            builder.put("roomId", roomId);
            builder.put("user", u.getId());
            tracker.track(builder.build());
        } else {
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("VIPList");
            builder.setPage("FollowingPage");
            builder.setElement("User");
            builder.setAction(EventAction.Click);
            // Mode 0 reports channel 2; every other non-default mode reports 1.
            builder.put("channel", mode == 0 ? 2 : 1);
            builder.put("roomId", roomId);
            builder.put("uid", u.getId());
            EventSender.send(builder.build());
        }
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", u.getId());
        activity.startActivity(intent);
        // The popup closes once the card screen has been started.
        popup.dismissDialog();
    }

    /**
     * 滑动到列表底部时加载下一页
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires only while the list is scrolling, not on layout passes, and only when the last
        // visible index is the last item, footer included. Example: 20 rows plus the footer give
        // totalItemCount 21; with firstVisibleItem 15 and 6 visible, 15 + 6 - 1 = 20 = 21 - 1, so
        // the next page is requested at offset 20.
        if (scrollState != SCROLL_STATE_IDLE
                && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
            if (hasMore && !loading) {
                loading = true;
                requestFansRank();
            } else if (!hasMore) {
                footer.setState(LoadMoreFooter2.STATE_NO_MORE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Kept for onScroll, which ignores calls made while the list is idle.
        this.scrollState = scrollState;
    }


    /**
     * A non-static inner class, so rows can use the outer typeface and activity. Rows are users in
     * list order; getItem and getItemId both just return the position.
     */
    public class FansRankAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<RankUser2> users;
        /**
         * A snapshot of users.size() taken in setUsers; getCount reports it until setUsers runs
         * again.
         */
        private int count = 0;

        public FansRankAdapter(Context context) {
            this.context = context;
        }

        public void setUsers(ArrayList<RankUser2> users) {
            this.users = users;
            count = this.users.size();
        }

        @Override
        public int getCount() {
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            RankViewHolder holder = null;
            // Rows are recycled: a new row caches its child views in a RankViewHolder tag and a
            // reused row reads them back, so every field below is reset on each bind.
            if (convertView == null) {
                holder = new RankViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consum_list_item_layout, parent, false);
                holder.rankView = (TextView) convertView.findViewById(R.id.tv_fans_rank_ranking);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.consumView = (TextView) convertView.findViewById(R.id.tv_consum_num);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_fans_avatar_img);
                holder.roleView = (ImageView) convertView.findViewById(R.id.iv_role);
                holder.nobleView = (ImageView) convertView.findViewById(R.id.iv_noble);
                holder.levelView = (ImageView) convertView.findViewById(R.id.iv_level);
                holder.vipView = (ImageView) convertView.findViewById(R.id.iv_vip);
                holder.treasureView = (ImageView) convertView.findViewById(R.id.iv_treasure);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }


            RankUser2 u = users.get(position);
            // Rank 1 shows the top badge with no text; ranks 2 and 3 get pink numbers and later
            // ranks gray ones. Clearing the background here removes a badge left behind by a
            // recycled first row.
            if (position != 0) {
                holder.rankView.setBackgroundDrawable(null);
                holder.rankView.setText(String.valueOf(position + 1));
                if (position < 3) {
                    holder.rankView.setTextColor(Color.parseColor("#f4647a"));
                } else {
                    holder.rankView.setTextColor(Color.parseColor("#999999"));
                }
                holder.rankView.setTypeface(typeface);
            } else {
                holder.rankView.setBackgroundResource(R.drawable.rank_top);
                holder.rankView.setText("");
            }

            String headUrl = u.getAvatarUrl();


            // A new listener is made on each bind, tied to this row's avatar view.
            PlainImageListener listener = new PlainImageListener(holder.avatarView);

            ImageLoader loader = ImageLoader.getInstance(activity);
            loader.displayImage(headUrl, holder.avatarView, listener);
            holder.nicknameView.setText(u.getNickname());
            holder.treasureView.setVisibility(View.GONE);
            // Each badge image shows only when its URL is non-empty and not the literal string
            // "null"; otherwise its view is hidden, so a recycled row drops stale badges.
            if (!TextUtils.isEmpty(u.getTreasureUrl()) && !u.getTreasureUrl().equals("null")) {

                holder.treasureView.setVisibility(View.VISIBLE);
                loader = ImageLoader.getInstance(activity);
                loader.displayShowImage(u.getTreasureUrl(), holder.treasureView, new ScaledImageListener(holder.treasureView));
            } else {
                holder.treasureView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(u.getRoleUrl()) && !u.getRoleUrl().equals("null")) {
                holder.roleView.setVisibility(View.VISIBLE);
                loader = ImageLoader.getInstance(activity);
                loader.displayShowImage(u.getRoleUrl(), holder.roleView, new ScaledImageListener(holder.roleView));

            } else {
                holder.roleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(u.getNobleUrl()) && !u.getNobleUrl().equals("null")) {
                holder.nobleView.setVisibility(View.VISIBLE);
                loader = ImageLoader.getInstance(activity);
                loader.displayShowImage(u.getNobleUrl(), holder.nobleView, new ScaledImageListener(holder.nobleView));
            } else {
                holder.nobleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(u.getLevelUrl()) && !u.getLevelUrl().equals("null")) {
                holder.levelView.setVisibility(View.VISIBLE);
                loader = ImageLoader.getInstance(activity);
                loader.displayShowImage(u.getLevelUrl(), holder.levelView, new ScaledImageListener(holder.levelView));
            } else {
                holder.levelView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(u.getVipUrl()) && !u.getVipUrl().equals("null")) {
                holder.vipView.setVisibility(View.VISIBLE);
                loader = ImageLoader.getInstance(activity);
                loader.displayShowImage(u.getVipUrl(), holder.vipView, new ScaledImageListener(holder.vipView));
            } else {
                holder.vipView.setVisibility(View.GONE);
            }

            holder.consumView.setText(u.getContribution());

            return convertView;
        }

        public class RankViewHolder {
            TextView rankView;
            ImageView treasureView;
            ImageView avatarView;
            ImageView roleView, nobleView, levelView, vipView;
            TextView consumView, nicknameView;
        }

    }

    /**
     * Rounds the loaded avatar with Utils.toRoundBitmap before showing it; load errors are
     * ignored.
     */
    public class PlainImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public PlainImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap source = response.getBitmap();
            source = Utils.toRoundBitmap(source, 0);
            imageView.setImageBitmap(source);
        }
    }

    /**
     * Each instance owns its own LayoutParams, so the badges in one row never share a size object.
     */
    private class ScaledImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;
        // 为 1 时按控件尺寸缩放，否则按 15dp 高度等比显示
        private int scaleMode = 0;

        public ScaledImageListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Nothing is shown until a bitmap is present.
            if (response == null || response.getBitmap() == null) {
                return;
            }

            if (scaleMode == 1) {
                Bitmap bitmap = Utils.resizeBitmap(response.getBitmap(), 30, imageView.getWidth(), imageView.getHeight());
                imageView.setImageBitmap(bitmap);
            } else {
                layoutParams.height = DensityUtils.dpToPx(activity, 15);
                // The width keeps the bitmap's aspect ratio at 15 dp tall, using integer division:
                // a 60 x 20 bitmap gives 60 * 15 / 20 = 45 dp, while 50 x 20 gives 750 / 20 = 37
                // dp, truncated from 37.5.
                layoutParams.width = DensityUtils.dpToPx(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                // Leaves a 4 dp gap after each badge.
                layoutParams.rightMargin = DensityUtils.dpToPx(activity, 4);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

    }
}
