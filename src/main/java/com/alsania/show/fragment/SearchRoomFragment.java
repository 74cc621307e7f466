/*
 * Lets the user search rooms by keyword and shows recommended rooms when a search yields few or no
 * results. It also reports what was shown to EventTracker. initViews wires the search button, the
 * keyboard search action and end-of-list paging, then loads the recommended rooms once. Requests
 * are queued on the host activity with the shared handler, whose messages reach handleResponse
 * keyed by request id. isLoading keeps requests from overlapping, while startIndex, hasMore and
 * isKeywordSearch carry paging state from a search call to its reply.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;
import app.ui.adapter.SearchResultAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SearchRoomFragment extends BaseFragment implements View.OnClickListener {
    private EditText searchEditText;
    private RecyclerView roomRecyclerView;
    private SearchResultAdapter adapter;

    /**
     * Offset of the next keyword page; set to 0 before each new search and advanced by the size of
     * each non-empty reply.
     */
    private int startIndex;
    /**
     * Sent as the "type" parameter of every keyword search; nothing in this class changes it from
     * 0.
     */
    private int searchType = 0;
    /**
     * Cleared when a reply holds fewer than 20 rooms or none; the scroll listener pages only while
     * it is true.
     */
    private boolean hasMore = true;

    /**
     * Set before a request is queued and cleared at the start of handleResponse for any reply, so
     * loadDefaultRooms and searchRooms return without sending while one is pending.
     */
    private boolean isLoading;
    /**
     * Only ever set to true, in searchRooms, so after the first keyword search it stays true for
     * the fragment's life.
     */
    private boolean isKeywordSearch; //记录是否根据关键字搜索过了

    /**
     * msg.what carries the request id and msg.obj the result map, which handleResponse unpacks by
     * position; the null check skips messages once onDestroy has cleared the field.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (handler != null){
                handleResponse(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Reports the ids of recommended rooms shown after a keyword search as a view on the
     * "AssumeRoom" page; a null or empty list sends nothing.
     */
    private void reportRoomList(List<ShowRoomInfo> result) {
        if (result == null || result.size() <= 0) return;
        JSONArray jsonArray = new JSONArray();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                jsonArray.put(result.get(i).roomid);
            }
        }
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("AssumeRoom");
        builder.setModule("Search");
        builder.setElement("RoomList");
        builder.setAction(EventAction.View);
        builder.put("rooms", jsonArray.toString());
        tracker.track(builder.build());
    }

    /**
     * "enter_refresh" maps to Default and "search_refresh" to SearchResult; any other type returns
     * without tracking. A later search page (isOperateReset true) is sent as FlipUp instead of
     * View, and a null list is still reported with an empty room array.
     */
    private void reportSearchResult(List<ShowRoomInfo> result, String type, boolean isOperateReset) {
        String eventLocation = "";
        EventAction eventAction = EventAction.View;
        if ("enter_refresh".equals(type)) {
            eventLocation = "Default";
        } else if ("search_refresh".equals(type)) {
            eventLocation = "SearchResult";
            if (isOperateReset) eventAction = EventAction.FlipUp;
        }
        if (TextUtils.isEmpty(eventLocation)) return;
        JSONArray jsonArray = new JSONArray();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                jsonArray.put(result.get(i).roomid);
            }
        }
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("RoomSearch");
        builder.setModule("Search");
        builder.setElement("RoomList");
        builder.setAction(eventAction);
        builder.put("type", eventLocation);
        builder.put("rooms", jsonArray.toString());
        tracker.track(builder.build());
    }

    /**
     * Requests the recommended room list (request 200057) with the app version name as its only
     * parameter; the reply is handled in the 200057 case of handleResponse.
     */
    private void loadDefaultRooms(){
        if (isLoading) return;

        isLoading = true;
        HashMap<Object, Object> params = new HashMap<>();
        RequestTask2 rt = new RequestTask2(200057, params);
        params.put("version", Utils.getPackageInfo(getActivity()).versionName);
        getHostActivity().addTask(rt, getActivity(), handler);
    }

    /**
     * Sends one keyword page (request 20010) starting at startIndex; the button and keyboard set
     * startIndex to 0 first, while the scroll listener calls it unchanged to fetch the next page.
     */
    private void searchRooms(){
        if (isLoading) return;
        String keyword = searchEditText.getText().toString();
        // The click is tracked with the typed keyword before validation, so an empty search is
        // reported too.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("RoomSearch");
        builder.setModule("Search");
        builder.setElement("SearchButton");
        builder.setAction(EventAction.Click);
        builder.put("keyword", keyword);
        tracker.track(builder.build());
        if (TextUtils.isEmpty(keyword)) {
            Utils.showToastRes(getActivity(), R.string.content_cannot_benull);
            return;
        }

        isLoading = true;
        isKeywordSearch = true;
        // Only a fresh search (startIndex 0) passes null to both adapter lists; paging calls leave
        // them as they are.
        if (startIndex == 0) {
            adapter.setSearchResults(null, true);
            adapter.setRecommendedRooms(null, true);
        }
        adapter.setLoadMoreState(2);
        HashMap<Object, Object> params = new HashMap<>();
        RequestTask2 rt = new RequestTask2(20010, params);
        // Page size 20 matches the hasMore test in handleResponse, where a reply with fewer than
        // 20 rooms ends paging.
        params.put("recordnum", 20);
        params.put("startindex", startIndex);
        params.put("type", searchType);
        params.put("keyword", keyword);
        params.put("search", true);
        getHostActivity().addTask(rt, getActivity(), handler);
    }

    /**
     * args are msg.what, msg.obj and msg.arg1 from the handler, and only the first two are read; a
     * null result map does nothing beyond clearing isLoading.
     */
    private void handleResponse(Object... args) {
        // Cleared before any check so a failed or unrecognised reply still lets the next request
        // through.
        isLoading = false;
        int requestId = (int) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            int resultCode = (int) map.get(NetKeys.RESULT_CODE);
            String msg = (String) map.get(NetKeys.RESULT_MESSAGE);
            switch (requestId){
                case 200057:{
                    if (resultCode == 0){
                        List<ShowRoomInfo> showRoomInfos = (List<ShowRoomInfo>) map.get("rooms");
                        // After a keyword search the recommended list is reported as an
                        // "AssumeRoom" view; before any search it counts as the default
                        // "enter_refresh" list.
                        if (isKeywordSearch) reportRoomList(showRoomInfos);
                        else reportSearchResult(showRoomInfos, "enter_refresh", false);
                        adapter.setRecommendedRooms(showRoomInfos, isKeywordSearch);
                    } else {
                        adapter.setRecommendedRooms(null, isKeywordSearch);
                    }
                }
                    break;
                case 20010:{
                    if (resultCode == 0){
                        List<ShowRoomInfo> showRoomInfos = (List<ShowRoomInfo>) map.get("rooms");
                        // Read before startIndex is advanced, so it tells whether this reply is
                        // the first page of a search.
                        boolean reset = startIndex == 0;
                        if (showRoomInfos == null || showRoomInfos.isEmpty()){
                            hasMore = false;
                        } else{
                            reportSearchResult(showRoomInfos, "search_refresh", startIndex != 0);
                            // Example: 20 rooms from index 0 keep hasMore true and move startIndex
                            // to 20; a following reply of 7 rooms sets hasMore false and
                            // startIndex to 27.
                            hasMore = showRoomInfos.size() >= 20;
                            startIndex += showRoomInfos.size();
                        }
                        adapter.setSearchResults(showRoomInfos, false);
                        // A first page that ends paging (fewer than 20 rooms, or none) is followed
                        // by a recommended-rooms request, which passes its isLoading guard because
                        // the flag was cleared at the top; otherwise the recommended list is set
                        // to null.
                        if (reset && !hasMore){
                            //加载推荐内容
                            loadDefaultRooms();
                        } else {
                            adapter.setRecommendedRooms(null, isKeywordSearch);
                        }

                        // The toast text comes from the "msg" key of the map, not the
                        // RESULT_MESSAGE value used for errors.
                        if (reset && (showRoomInfos == null || showRoomInfos.size() == 0)){
                            Utils.showToast((String) map.get("msg"));
                        }
                    }else{
                        // On failure startIndex and hasMore stay as they were, so scrolling to the
                        // bottom of keyword results asks for the same page again.
                        adapter.setLoadMoreState(0);
                        Utils.showToastText(getActivity(), msg);
                    }
                }
                    break;
            }

        }
    }

    /**
     * Wires the button, the keyboard search action and end-of-list paging, then requests the
     * recommended rooms for the initial screen.
     */
    @Override
    protected void initViews() {
        findView(R.id.bt_search).setOnClickListener(this);
        searchEditText = (EditText) findView(R.id.ed_key);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // 检索过程
                        if (isLoading) return true;
                        // Reset before searchRooms so each keyboard search starts over at the
                        // first page.
                        startIndex = 0;
                        searchRooms();
                        return true;
                }
                return false;
            }
        });

        roomRecyclerView = (RecyclerView) findView(R.id.lv_store_content);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchResultAdapter(getActivity());
        roomRecyclerView.setAdapter(adapter);
        roomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) turns false once the list cannot move further down;
                // onScrolled fires repeatedly there, and searchRooms' isLoading check keeps a
                // pending page from being requested twice.
                if (!roomRecyclerView.canScrollVertically(1) && hasMore && isKeywordSearch){
                    searchRooms();
                }
            }
        });

        loadDefaultRooms();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.room_search_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastClick rejects are dropped before the keyboard is hidden or a
        // search starts.
        if (Utils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.bt_search:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 检索过程
                if (isLoading) break;
                // Same first-page reset as the keyboard search action.
                startIndex = 0;
                searchRooms();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Removing queued messages and nulling the field keeps replies that arrive after
        // destruction away from handleResponse.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
