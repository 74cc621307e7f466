/*
 * Shows a paged ranking list of RankGroup entries, with the first three drawn in a header view and
 * the rest in the list adapter. Pages of 20 are requested through ResourceApi.loadRecords with
 * this fragment's handler, and RankHandler delivers each reply on the main thread to onResult.
 * Every resume and every pull-down resets loadedCount to 0 and reloads from offset 0. Reaching the
 * list end during a user scroll asks for the next page at offset rooms.size(). The loading and
 * hasMore flags keep page requests from overlapping or running past the last page.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.domain.RankGroup;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceApi;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.anchor.AnchorListHeader;
import com.talritix.ui.R;

import app.ranking.PkRankAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PkRankListFragment extends BaseFragment
        implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Category, subcategory and position come from the arguments set by newInstance and go both
     * into every request and into the adapter.
     */
    private int category;
    private int subcategory;
    private int position;
    private BaseActivity activity;

    private PullToRefreshAnchorView refreshView;
    private ListView listView;
    private ArrayList<RankGroup> rooms = new ArrayList<>();
    private PkRankAdapter rankAdapter;
    private int scrollState;
    private Handler handler;
    private AnchorListHeader header;
    private View footerView;
    private LoadMoreFooter2 footerLoader;
    /**
     * Counts entries received since the last reset; 0 means the next successful page replaces
     * rooms instead of appending to it.
     */
    private int loadedCount = 0;
    /**
     * True while a request is in flight, so scrolling cannot send a second page request; cleared
     * in onResult.
     */
    private boolean loading = false;
    /**
     * Turns false once a page returns fewer than 20 entries, which stops scroll paging until a
     * full page arrives again.
     */
    private boolean hasMore = true;
    private View blankBg;


    public static PkRankListFragment newInstance(int category, int subcategory, int position) {
        PkRankListFragment fragment = new PkRankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    private void initListView() {
        listView = (ListView) findView(R.id.lv_notification_follow);
        footerLoader = new LoadMoreFooter2(activity);
        footerView = footerLoader.getView();
        rankAdapter = new PkRankAdapter(activity, rooms, category, subcategory, position);

        header = new AnchorListHeader(getContext());
        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView.
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        listView.setAdapter(rankAdapter);
        rankAdapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
        refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    protected void initViews() {
        // Arguments must have been set through newInstance, or reading them here fails.
        Bundle args = getArguments();
        category = args.getInt("category");
        subcategory = args.getInt("subcategory");
        position = args.getInt("position");
        activity = (BaseActivity) getActivity();
        blankBg = findView(R.id.v_blank_bg);
        initListView();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * Runs on the main thread through RankHandler, with values[0] as the request id and values[1]
     * as the result map. A page result that arrives after the list was reset, while the reload is
     * still pending, is dropped. Otherwise loading is cleared and the spinner stopped before any
     * other check, so a null result or an error code still re-enables paging.
     */
    public void onResult(Object... values) {
        if (values[1] != null && loadedCount == 0 && !rooms.isEmpty()
                && "pull_up_loading".equals(((HashMap<?, ?>) values[1]).get("refresh_type"))) {
            return;
        }
        loading = false;
        refreshView.refreshComplete();
        int what = (Integer) values[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) values[1];
        if (result == null) {
            return;
        }
        int code = (Integer) result.get(NetKeys.KEY_CODE);
        String msg = (String) result.get(NetKeys.KEY_MSG);
        // Only request id 1002 is handled; other ids have already cleared loading and stopped the
        // spinner above.
        switch (what) {
            case 1002:
                if (code == 0) {
                    @SuppressWarnings("unchecked")
                    ArrayList<RankGroup> list = (ArrayList<RankGroup>)
                            result.get("items");
                    if (list == null) {
                        footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);
                        return;
                    }
                    trackRefresh((String) result.get("refresh_type"), list);
                    // A first page after a reset replaces the old entries and later pages append;
                    // after a pull-down, a list of 40 is cleared and the new 20 take its place.
                    if (loadedCount == 0)
                        rooms.clear();
                    loadedCount += list.size();
                    // A reply of 13 entries sets hasMore false and shows the no-more footer, while
                    // exactly 20 keeps paging on.
                    if (list.size() < 20) {
                        hasMore = false;
                        footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);
                    } else
                        hasMore = true;
                    rooms.addAll(list);
                    if (rooms.size() == 0) {
                        blankBg.setVisibility(View.GONE);
                    }
                    // The header receives the whole list, and the adapter gets entries from index
                    // 3 on, so 25 rooms leave 22 rows in the list and 3 or fewer leave it empty.
                    header.setRankData(rooms, category);
                    header.setPKDescription(position);
                    // the first three entries are shown in the header
                    rankAdapter.setRankList(rooms.size() > 3 ? rooms.subList(3, rooms.size()) : new ArrayList<RankGroup>());
                } else
                    Utils.showToastMessage(msg);

        }

    }


    /**
     * Holds the fragment only through a WeakReference, so a reply arriving after the fragment is
     * collected is dropped; msg.what, msg.obj and msg.arg1 become values[0], [1] and [2] of
     * onResult.
     */
    private static class RankHandler extends Handler {
        private WeakReference<PkRankListFragment> fragmentRef;

        RankHandler(WeakReference<PkRankListFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception from onResult, such as a failed cast of the reply, is printed and
            // swallowed so the message loop keeps running.
            try {
                if (fragmentRef.get() != null) {
                    fragmentRef.get().onResult(msg.what, msg.obj, msg.arg1);
                } else
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new RankHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Pending 1002 replies are removed so none reaches onResult after destruction.
        handler.removeMessages(1002);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        loadedCount = 0;
        ResourceApi.loadRecords(activity, subcategory, 0, 20, category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The blank background shows only while the first row is at the top, there is data, and
        // the header has moved up less than 5dp; a header at -3dp gives 3dp, so it stays visible.
        blankBg.setVisibility(firstVisibleItem == 0 && rooms.size() > 0 && -header.getY() < DensityUtils.dpToPx(ShowSelfApp.getInstance(), 5.0F) ? View.VISIBLE : View.GONE);
        // Paging only starts while the list is being scrolled, not on idle callbacks.
        if (scrollState == SCROLL_STATE_IDLE)
            return;

        // totalItemCount includes the header and footer rows, so this fires when the footer is the
        // last visible row.
        if ((firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) && hasMore) {
            if (!loading) {
                loading = true;
                ResourceApi.loadRecords(((BaseActivity) getActivity()), subcategory, rooms.size(), 20, category, handler, "pull_up_loading");
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // Setting loading blocks scroll paging during the reload; a late page reply that then
        // finds loadedCount at 0 with data present is dropped by onResult.
        loading = true;
        loadedCount = 0;
        ResourceApi.loadRecords(((BaseActivity) getActivity()), subcategory, 0, 20, category, handler, "dropdown_refresh");
    }


    /**
     * 跟踪刷新
     *
     * @param refreshType 刷新类型
     * @param items       数据列表
     */
    private void trackRefresh(String refreshType, ArrayList<RankGroup> items) {
        // Any exception while building or sending the event is ignored, so tracking cannot stop
        // the list update that follows in onResult.
        try {
            EventAction action = null;
            // Only the three known refresh types are tracked; any other or null type returns
            // without an event.
            if ("enter_refresh".equals(refreshType)) {
                action = EventAction.View;
            } else if ("dropdown_refresh".equals(refreshType)) {
                action = EventAction.FlipDown;
            } else if ("pull_up_loading".equals(refreshType)) {
                action = EventAction.FlipUp;
            }
            if (action == null) {
                return;
            }

            JSONArray arrays = new JSONArray();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    arrays.put(items.get(i).getRoom().getRoomId());
                }
            }
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("Ranking");
            builder.setPage("RankingList");
            builder.setModule("RoomList");
            builder.setAction(action);
            builder.put("rankTypeId", category);
            builder.put("subtype", subcategory);
            builder.put("rooms", arrays.toString());
            tracker.track(builder.build());
        } catch (Exception ignore) {
        }
    }


}
