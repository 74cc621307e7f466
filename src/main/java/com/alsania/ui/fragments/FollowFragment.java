/*
 * Shows the paged list of users followed by the given uid (type 2) with pull-to-refresh and
 * scroll-to-end loading, and sends relation changes (10052) and follow actions (10118) for rows.
 * Every request goes through activity.addTask with this fragment's handler. Replies come back as
 * messages whose what is the command id and are handled in handleResponse; what 1 only redraws the
 * adapter. loading, refreshPending and relationPending gate the requests: one page request at a
 * time, one relation change at a time, and a refresh pulled during a page load runs when that load
 * answers. Room clicks in the adapter are recorded as tracking events.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.ExposureAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private View footer;
	private LoadMoreFooter2 loadMoreFooter;

	private List<ExposureItem> friends = new ArrayList<ExposureItem>();
	private ExposureAdapter adapter;
	private int userId;

	/**
	 * Offset of the next page, advanced by the number of records received.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean refreshPending = false;
	private boolean relationPending = false;
	/**
	 * Row for the pending relation change. It is kept apart from selectedIndex, which
	 * requestFollowAction can overwrite at any time, so a 10052 reply always updates the row its
	 * request was made for.
	 */
	private int relationIndex;
	private BaseActivity activity;
	private int scrollState;
	private int selectedIndex;
	private GeneralEmptyView emptyView;

	/**
	 * Messages are ignored once onDestroy has set handler to null. Message what 1 is posted from
	 * handleResponse to redraw the list.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (handler == null)
				return;
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;

			default:
				handleResponse(msg.what, msg.obj, msg.arg1);
				break;
			}
		};

	};

	public static FollowFragment newInstance(int userId) {
		FollowFragment fragment = new FollowFragment();

		Bundle args = new Bundle();
		// Read back as userId in onCreateView.
		args.putInt("fuid", userId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * loading is reset first for a list response so a failed or empty one does not block further requests.
	 * Without a response map nothing else changes.
	 */
	private void handleResponse(Object... params) {
		if ((Integer) params[0] == 10015) {
			loading = false;
		} else if ((Integer) params[0] == 10052) {
			relationPending = false;
		}
		// The header is completed for every reply, including a page that is then dropped because a
		// refresh is pending.
		refreshView.onHeaderRefreshComplete();
		MessageDispatcher.unregisterActivity(activity);

		int cmdId = (Integer) params[0];
		// Example: the user pulls while page two loads. When page two answers, its rows are
		// discarded and the refresh is sent at once, and loading is already false.
		if (cmdId == 10015 && refreshPending) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		// A reply without a map changes nothing further, though loading or relationPending has
		// already been cleared above.
		if (result == null) {
			return;
		}

		// Unboxing requires the map to carry an Integer status code.
		int statusCode = (Integer) result.get(NetKeys.KEY_STATUS_CODE);
		String message = (String) result.get(NetKeys.KEY_MESSAGE);

		switch (cmdId) {

		case 10015: {
			if (statusCode == NetKeys.SUCCESS_CODE) {
				// startIndex 0 marks a first page, so the previous rows are replaced, and only on
				// success.
				if (startIndex == 0) {
					friends.clear();
				}

				@SuppressWarnings("unchecked")
				List<ExposureItem> friendList = (List<ExposureItem>) result.get("friends");
				if (friendList != null) {
					friends.addAll(friendList);
					// Example: 20 records keep hasMore true and startIndex goes from 0 to 20. Then
					// 5 records end paging with startIndex 25.
					if (friendList.size() < pageSize) {
						loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
						hasMore = false;
					} else {
						loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
						hasMore = true;
					}

					startIndex += friendList.size();

					if (handler != null) {
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
				} else {
					loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
					hasMore = false;
				}

				// With no rows, the empty view replaces the refresh list.
				emptyView.showEmpty(friends.size() == 0);
				refreshView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
			} else {
				Utils.showToast(message);
			}
		}
			break;

		case 10052:
			// Status -770 counts as success here.
			if (statusCode == NetKeys.SUCCESS_CODE || statusCode ==-770) {
				// The reply is ignored when relationIndex no longer fits the list, for example
				// after a refresh shrank it.
				if (friends.size() <= relationIndex) {
					return;
				}
				ExposureItem item = friends.get(relationIndex);
				// Relation values cycle 1 to 3, 3 to 1, 2 to 0, and any other value to 2, so a
				// second change restores the first value.
				if (item.getRelation() == 1) {
					item.setRelation(3);
				} else if (item.getRelation() == 2) {
					item.setRelation(0);
				} else if (item.getRelation() == 3) {
					item.setRelation(1);
				} else {
					item.setRelation(2);
				}
				adapter.notifyDataSetChanged();
			}

			Utils.showToast(message);
			break;
		// The toast is shown for every status. Only success marks the row at selectedIndex with
		// follow state 1, the index last stored by either request method.
		case 10118:
			Utils.showToast(message);
			if (statusCode == NetKeys.SUCCESS_CODE) {
				friends.get(selectedIndex).setFollowState(1);
				adapter.notifyDataSetChanged();
			}
			break;

		}

	}

	/**
	 * 加载关注列表
	 * 
	 * @param friendUid
	 * @param startindex
	 * @param recordnum
	 */
	private void requestFriendList(int friendUid, int startindex, int recordnum) {
		// Refused after the last page or while a page is in flight; onHeaderRefresh reopens
		// hasMore.
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		// The first page relies on the pull header for progress, and later pages show loading in
		// the footer.
		if (startindex == 0) {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
		} else {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
		}

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", friendUid);
		// Type 2 requests this list, while FansFragment sends type 1 with the same command.
		map.put("type", 2);
		map.put("startindex", startindex);
		map.put("recordnum", recordnum);
		RequestTask2 task = new RequestTask2(10015, map);
		// The activity itself is passed as the context, and the reply goes to handler.
		activity.addTask(task, activity, handler);
	}

	/**
	 * 加关注 取消关注
	 * 
	 * @param fuid
	 * @param selectedIndex
	 */
	public void requestRelationChange(int type,final int fuid, int selectedIndex) {
		// The index is stored only when the request is sent. A second change is ignored until the
		// 10052 response of the first arrives.
		if (loading || relationPending) {
			return;
		}
		this.selectedIndex = selectedIndex;
		// selectedIndex and relationIndex both take the row. The 10052 reply reads relationIndex,
		// which requestFollowAction does not touch.
		relationIndex = selectedIndex;
		relationPending = true;
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", fuid);
		map.put("type", type);
		RequestTask2 task = new RequestTask2(10052, map);
		activity.addTask(task, activity, handler);
	}

	public void requestFollowAction(int type,int fuid, int selectedIndex) {
		// Stores the index and sends the request, answered by the 10118 case of handleResponse.
		this.selectedIndex = selectedIndex;
		// Refused only while a page loads; there is no pending flag for follow actions, and
		// selectedIndex has already been overwritten.
		if (loading) {
			return;
		}
		HashMap<Object, Object> map = new HashMap<>();
		map.put("fuid", fuid);
		map.put("type", type);
		RequestTask2 task = new RequestTask2(10118, map);
		activity.addTask(task, activity, handler);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging so the first page is fetched again even after the end was reached. A refresh
		// during a page load runs when that load's response arrives.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		requestFriendList(userId, 0, pageSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests are queued through this activity, which must be a BaseActivity.
		activity = (BaseActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Requires the arguments from newInstance.
		userId = args.getInt("fuid");

		View view = inflater.inflate(R.layout.fans_layout, null);

		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) view.findViewById(R.id.lv_store_content);
		// 自己
		if (AppPreferences.getLoginInfo(activity).getUserId() == userId) {
			// The first adapter argument is true only when the list belongs to the logged-in user.
			adapter = new ExposureAdapter(true, activity, friends, 4, this);
		} else {
			adapter = new ExposureAdapter(false, activity, friends, 4, this);
		}
		// A room click only records a tracking event carrying the clicked user's uid; no
		// navigation happens here.
		adapter.setOnRoomClickListener(new ExposureAdapter.OnRoomClickListener() {
			@Override public void onRoomClick(ExposureItem item) {
				// 埋点
				EventTracker tracker = EventTracker.getInstance();
				EventBuilder builder = EventBuilder.create();
				builder.setPage("Following");
				builder.setSubPage("FollowingPage");
				builder.setElement("Room");
				builder.setAction(EventAction.Click);
				builder.putParam("uid",item.getUid());
				tracker.track(builder.build());
			}
		});
		loadMoreFooter = new LoadMoreFooter2(activity);
		footer = loadMoreFooter.getFooterView();
		listView.addFooterView(footer);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only an active scroll that reaches the end asks for the next page.
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}
				// Matches when the last visible position equals the last position, footer
				// included. Example: first 12, visible 9, total 21 gives 20 == 20. Duplicate
				// triggers are stopped by requestFriendList.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					requestFriendList(userId, startIndex, pageSize);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FollowFragment.this.scrollState = scrollState;
			}
		});

		// The first load begins by showing the refresh header 200 ms after the view is built.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.headerRefreshing();
			}
		}, 200);

		emptyView = (GeneralEmptyView) view.findViewById(R.id.general_empty_view);
		// The same hint is used whether or not the list belongs to the current user.
		emptyView.setIconAndHint(R.drawable.empty_view_icon_follow, R.string.empty_view_hint_follow);

		return view;
	}

	@Override
	public void onDestroy() {
		// The handler is cleared before super.onDestroy so queued replies are discarded.
		handler = null;
		super.onDestroy();
	}

}
