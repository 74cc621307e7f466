/*
 * Shows one ranking board as a pull-to-refresh list that loads in pages of 20. A load starts on
 * resume, on pull-down and on scrolling to the end, each through ResourceApi with request code
 * 1002, and the loading flag stops a second load from overlapping. Replies come back through
 * RefreshHandler into handleResult, which appends the page, gives the whole list to the header and
 * the entries after the first three to the adapter. Each reply also records a tracking event whose
 * action depends on the refresh_type label sent with the request.
 */
package com.talritix.ui.fragment;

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
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.talritix.ui.R;
import com.talritix.view.TalritixAnchorListHeader;

import app.ranking.RankAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class TalritixAnchorListFragment extends BaseFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener,
        AbsListView.OnScrollListener {


    private RankAdapter listAdapter;
    private PullToRefreshAnchorView refreshView;
    private ListView listView;
    private LoadMoreFooter2 footerLoader;
    private View footerView;
    private BaseActivity activity;
    private Handler handler;
    /**
     * Offset of the next page; it is reset to 0 before a fresh load so that handleResult clears
     * the old entries.
     */
    private int loadedCount = 0;
    private List<RankGroup> anchors =new ArrayList();
    private boolean loading = false;
    private int scrollState;
    /**
     * Set to false when a page returns fewer than 20 items, which stops scroll-triggered loads.
     */
    private boolean hasMore = true;
    private int category;
    private int subCategory;
    private TalritixAnchorListHeader header;
    private View emptyView;

    public static TalritixAnchorListFragment newInstance(int category, int subCategory) {
        TalritixAnchorListFragment fragment = new TalritixAnchorListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subCategory);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // category and subcategory come from the bundle written by newInstance.
        category = bundle.getInt("category");
        subCategory = bundle.getInt("subcategory");
        activity = (BaseActivity) getActivity();
        emptyView = findView(R.id.v_blank_bg);
        initListView();
    }

    private void initListView() {
        listView = (ListView) findView(R.id.lv_notification_follow);
        footerLoader = new LoadMoreFooter2(activity);
        footerView = footerLoader.getView();
        listAdapter = new RankAdapter(activity,anchors,category,subCategory);
        header = new TalritixAnchorListHeader(getContext());
        // The header and footer are list rows too, so totalItemCount in onScroll includes them.
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.talritix_refresh_color));
        refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.talritix_anchor_list_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    public void handleResult(Object... obj) {
        // loading is cleared and the spinner stopped before the null check, so a failed reply
        // still allows the next load.
        loading = false;
        refreshView.finishRefresh();
        int requestCode = (Integer) obj[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
        if (result == null) {
            return;
        }
        int code = (Integer) result.get(NetKeys.KEY_CODE);
        String msg = (String) result.get(NetKeys.KEY_MSG);
        switch (requestCode) {
            case 1002:
                if(0 == code) {
                    ArrayList<RankGroup> newItems =
                            (ArrayList<RankGroup>) result.get("items");
                    // A missing items list is treated as the end of the data.
                    if(newItems == null){footerLoader.setState(2); return;};
                    String refreshType = (String) result.get("refresh_type");
                    trackRefresh(refreshType, newItems);
                    if(loadedCount ==0){
                        anchors.clear();
                    }
                        loadedCount += newItems.size();
                    // Example: pages of 20, 20 and 7 give loadedCount 47; the third page, being
                    // under 20, sets hasMore to false and moves the footer to state 2.
                    if(newItems.size() < 20){
                        hasMore = false;
                        footerLoader.setState(2);
                    } else{
                        hasMore = true;
                    }
                    anchors.addAll(newItems);
                    if(anchors.size() == 0){emptyView.setVisibility(View.GONE);}
                    header.setData(anchors, category);
                    // With 23 anchors the header gets the whole list and the adapter gets entries
                    // 3 to 22, as a subList view backed by anchors; with three or fewer, the
                    // adapter gets an empty list.
                    listAdapter.setRankList(anchors.size() > 3 ? anchors.subList(3, anchors.size()) : new ArrayList<RankGroup>());

                } else {
                    Utils.showMessage(msg);
                }
                break;
        }
    }

    /**
     * Only the three known refresh labels are tracked, and any other label returns without an
     * event. Category 30 reports users under the key users on page UserList; other categories
     * report rooms on RoomList.
     */
    private void trackRefresh(String eventType, ArrayList<RankGroup> arrayList) {
        EventAction action = null;
        if("enter_refresh".equals(eventType)){
            action = EventAction.View;
        } else if("dropdown_refresh".equals(eventType)){
            action = EventAction.FlipDown;
        } else if ("pull_up_loading".equals(eventType)){
            action = EventAction.FlipUp;
        }
        if(action == null) return;
        JSONArray items = new JSONArray();
        String itemsKey = "rooms";
        String page = "RoomList";
        if(category == 30){
            itemsKey = "users";
            page = "UserList";
        }
        if(arrayList != null && arrayList.size() > 0){
            if(category == 30){
                for(int i=0; i<arrayList.size(); i++){
                    items.put(arrayList.get(i).getItem().toUserJson());
                }
            } else {
                for(int i=0; i<arrayList.size(); i++){
                    items.put(arrayList.get(i).getItem().toRoomJson());
                }
            }
        }
        EventTracker eventTracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Ranking");
        builder.setPage("RankingList");
        builder.setSection(page);
        builder.setAction(action);
        builder.addParam("rankTypeId", category);
        builder.addParam("subtype", subCategory);
        builder.addParam(itemsKey, items.toString());
        eventTracker.track(builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler reaches the fragment through a weak reference, so a pending reply does not
        // keep a released fragment alive; RefreshHandler drops the message when the reference is
        // cleared.
        handler = new RefreshHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Drops load replies that have not yet been delivered.
        handler.removeMessages(1002);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from offset 0 unless a load is already running.
        if (loading) {
            return;
        }
        loading = true;
        loadedCount=0;
        ResourceApi.loadRecords(activity, subCategory, 0,20,category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The blank background is shown only while the list is at the top, has entries, and the
        // header has scrolled up by less than 5 dp.
        emptyView.setVisibility( firstVisibleItem == 0 && anchors.size()> 0 && -header.getY() < DensityUtils.dpToPx(ShowSelfApp.getAppContext(),5) ? View.VISIBLE : View.GONE);
        // True when the last visible row is the last row, header and footer included; for example,
        // first 15, visible 6 and total 21 gives 20 == 20. Because of the idle check, only an
        // active scroll starts a load.
        if(scrollState != SCROLL_STATE_IDLE && ((firstVisibleItem + visibleItemCount) - 1) == (totalItemCount - 1)){
            if(hasMore && !loading) {
                loading = true;
                ResourceApi.loadRecords(activity, subCategory, loadedCount, 20, category, handler, "pull_up_loading");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // A pull made during a running load is ended at once rather than queued.
        if (loading) {
            refreshView.finishRefresh();
            return;
        }
        loading = true;
        loadedCount = 0;
        ResourceApi.loadRecords(activity, subCategory,0, 20, category, handler, "dropdown_refresh");
    }

    private static class RefreshHandler extends Handler {
        private WeakReference<TalritixAnchorListFragment> fragmentRef;

        RefreshHandler(WeakReference<TalritixAnchorListFragment> reference) {
            fragmentRef = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Exceptions from handleResult are caught and printed, so a bad reply does not crash
            // the main thread.
            try {
                if (fragmentRef.get() == null) {
                    return;
                }

                fragmentRef.get().handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
