/*
 * Fills a pull-to-refresh room list with pages of up to 20 recommended rooms for one room id.
 * createView builds the view and sends the first request. A header pull resets startIndex to 0 and
 * fetches again, and scrolling to the last row fetches the next page. Each reply goes through
 * onRoomsLoaded, which replaces or extends rooms, advances startIndex, sets hasMore and the footer
 * state, and reports the received room ids to EventTracker. loading, set by refresh and paging,
 * stops either from sending while one of their requests is out.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.domain.RoomListParser;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.adapter.RoomThemeAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RecommendRoomsHelper implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	private Context context;
	private int roomId;
	private boolean loading;
	private LoadMoreFooter2 footer;
	/**
	 * A record offset, sent as startindex. It grows by the number of rooms received, so pages of
	 * 20 give 0, 20, 40.
	 */
	private int startIndex;
	private boolean hasMore;
	/**
	 * Latest value from onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE, so
	 * onScroll loads nothing until a scroll begins.
	 */
	private int scrollState;
	private ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
	private View dialogView;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private RoomThemeAdapter adapter;
	public RecommendRoomsHelper(Context context, PopupDialog popupDialog, int roomId) {
		
		this.context = context;
		this.roomId = roomId;
	}

	
	// Reports the ids of the loaded rooms to the statistics tracker
	private void reportRoomList(String type, ArrayList<ShowRoomInfo> roomList) {
		// enter_refresh maps to View on RoomList, and dropdown_refresh and pull_up_loading map to
		// FlipDown and FlipUp on Room; any other type tracks nothing. A null or empty list sends
		// an empty id array.
		EventAction action = null;
		String what = "";
		if ("enter_refresh".equals(type)) {
			action = EventAction.View;
			what = "RoomList";
		} else if ("dropdown_refresh".equals(type)) {
			action = EventAction.FlipDown;
			what = "Room";
		} else if ("pull_up_loading".equals(type)) {
			action = EventAction.FlipUp;
			what = "Room";
		}
		
		if (action == null) {
			return;
		}
		JSONArray array = new JSONArray();
		if (roomList != null && roomList.size() > 0) {
			for (int i = 0; i < roomList.size(); i++) {
				ShowRoomInfo room = roomList.get(i);
				array.put(room.roomid);
			}
		}
		
		EventTracker eventTracker = EventTracker.getInstance();
		EventBuilder builder = EventBuilder.create();
		builder.setCategory("TreasureBox");
		builder.setPage("ChangeRoomPage");
		builder.setElement(what);
		builder.setAction(action);
		builder.addParam("roomId", roomId);
		builder.addParam("rooms", array.toString());
		eventTracker.track(builder.build());
	}
	
	private void requestRooms(final String type) {
		RequestParams params = new RequestParams();
		// This page size of 20 must match the 20 that onRoomsLoaded uses to decide whether more
		// pages exist.
		params.put("startindex", startIndex);
		params.put("recordnum", 20);
		params.put("roomid", roomId);
		String url = BaseHttpRequest.resolveUrl("serv_get_refrooms.php", 0);
		RoomListParser parser = new RoomListParser();
		BaseHttpRequest task = new BaseHttpRequest(url, params, parser, context);
		task.postSync(new ResponseCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) result;
				// type passes through unchanged, so the reply is reported under the action that
				// asked for it.
				onRoomsLoaded(map, type);
			}
		});
	}
	
	/** The view built by createView, built on first call. */
	public View getView() {
		return dialogView != null ? dialogView : createView();
	}

	public View createView(){
		dialogView =  View.inflate(context, R.layout.show_recommand_dialog, null);
		pullToRefreshView = (PullToRefreshView) dialogView.findViewById(R.id.refresh_recommanded_view);
		listView = (ListView) dialogView.findViewById(R.id.lv_recommanded);
		startIndex = 0;
		footer = new LoadMoreFooter2((Activity) context);
		listView.addFooterView(footer.createView());
		listView.setOnScrollListener(this);
		adapter = new RoomThemeAdapter((Activity) context);
		listView.setAdapter(adapter);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.startHeaderRefresh();
		// loading stays false during this first request, so a header pull or a scroll is not
		// blocked by it.
		loading = false;
		startIndex = 0;
		requestRooms("enter_refresh");
		return dialogView;
		
	}
	
	protected void onRoomsLoaded(HashMap<Object, Object> result, String type) {
		// loading is cleared and the header indicator stopped before the result is checked, so a
		// failed reply also lets the next request go out.
		loading = false;
		pullToRefreshView.onHeaderRefreshComplete();
		if (result != null) {
			int code = (Integer) result.get(NetKeys.KEY_STATUS);
			String msg = (String) result.get(NetKeys.KEY_MESSAGE);
			if (code == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<ShowRoomInfo> rooms = (ArrayList<ShowRoomInfo>) result.get("rooms");
				
				reportRoomList(type, rooms);
				
				
				// startIndex is 0 only for a first page, so a refresh replaces the list while
				// later pages extend it.
				if (startIndex == 0) {
					this.rooms.clear();
				}
				if (rooms == null || rooms.isEmpty()) {
					hasMore = false;
				} else {
					this.rooms.addAll(rooms);
					// A short page ends paging. Example: from startIndex 0, a reply of 20 rooms
					// gives startIndex 20 and hasMore true; a following reply of 7 gives
					// startIndex 27, hasMore false and the no-more footer.
					if (rooms.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					
					startIndex += rooms.size();
				}
				if (hasMore) {
					footer.setState(LoadMoreFooter2.STATE_NORMAL);
				} else {
					footer.setState(LoadMoreFooter2.STATE_NO_MORE);
				}
				adapter.setRooms(this.rooms, -1);
				adapter.notifyDataSetChanged();
				return;
			} else {
				Utils.showToast(context, msg);
			}
		} else {
			// A null result keeps the normal footer if more pages were expected; a non-zero status
			// shows a toast and falls through to the no-more footer.
			if (hasMore) {
				footer.setState(LoadMoreFooter2.STATE_NORMAL);
				return;
			}
		}
		footer.setState(LoadMoreFooter2.STATE_NO_MORE);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			loading = true;
			startIndex = 0;
			requestRooms("dropdown_refresh");
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// True when the last adapter row, with the footer counted in totalItemCount, is on
			// screen.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				if (hasMore && !loading) {
					loading = true;
					requestRooms("pull_up_loading");
				} else if (!hasMore) {
					footer.setState(LoadMoreFooter2.STATE_NO_MORE);
				}
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

}
