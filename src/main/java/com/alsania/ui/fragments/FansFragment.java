/*
 * Shows a paged list of users for the uid passed in, with pull-to-refresh, scroll-to-end loading
 * and a per-row relation toggle. Requests are queued with activity.addTask and answered on this
 * fragment's handler. Each reply arrives as a message whose what is the command id and goes to
 * handleResponse; what 1 only redraws the adapter. The flags loading, refreshPending and
 * relationPending, together with hasMore and startIndex, are shared between the request methods
 * and handleResponse. A list request sets loading and its reply clears it, so only one page
 * request is in flight. A refresh made during a page load is held until that load answers.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private View footer;
	private LoadMoreFooter2 loadMoreFooter;

	/**
	 * Backing list handed to the adapter. It is cleared only when a successful first-page reply
	 * arrives, so old rows stay visible until new data replaces them.
	 */
	private List<ExposureItem> friends = new ArrayList<ExposureItem>();
	private ExposureAdapter adapter;
	private int userId;

	/**
	 * Offset of the next page, advanced by the number of records actually received.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean refreshPending = false;
	private boolean relationPending = false;
	private BaseActivity activity;
	/**
	 * Last scroll state reported by the list, read by onScroll.
	 */
	private int scrollState;
	/**
	 * Row whose relation change is awaiting its 10052 reply.
	 */
	private int selectedIndex;
	private GeneralEmptyView emptyView;

	/**
	 * handleMessage checks the handler field, which onDestroy sets to null, so messages arriving
	 * after destruction are dropped. Message what 1 is posted by handleResponse itself.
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

	public static FansFragment newInstance(int userId) {
		FansFragment fragment = new FansFragment();

		Bundle args = new Bundle();
		// userId is stored under "fuid" and read back in onCreateView.
		args.putInt("fuid", userId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Runs for every response on this handler. loading is cleared first for a list response so the
	 * next page can be requested whether or not this call succeeded.
	 */
	private void handleResponse(Object... params) {
		if ((Integer) params[0] == 10015) {
			loading = false;
		} else if ((Integer) params[0] == 10052) {
			relationPending = false;
		}
		// Example: a page request is in flight and the user pulls, so refreshPending is set. When
		// the 10015 reply arrives, the page is discarded and the header is not completed, so the
		// indicator stays up while the refresh is sent. Relation replies are never treated as
		// stale.
		boolean stalePage = refreshPending && (Integer) params[0] == 10015;
		if (!stalePage)
			refreshView.onHeaderRefreshComplete();
		// The activity is unregistered from the dispatcher on every reply, stale or not.
		MessageDispatcher.unregisterActivity(activity);
		if (stalePage) {
			// A refresh was pulled while this page was loading, so the page is dropped and the
			// refresh is sent now.
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}

		int cmdId = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			// The map must hold an Integer status code, because unboxing a missing one throws.
			int statusCode = (Integer) result.get(NetKeys.KEY_STATUS_CODE);
			String message = (String) result.get(NetKeys.KEY_MESSAGE);

			switch (cmdId) {

			case 10015: {
				if (statusCode == NetKeys.SUCCESS_CODE) {
					// A startIndex of 0 means this is the first page after a refresh or on first
					// load, so the old rows are replaced.
					if (startIndex == 0) {
						friends.clear();
					}

					@SuppressWarnings("unchecked")
					List<ExposureItem> friendList = (List<ExposureItem>) result.get("friends");
					if (friendList != null) {
						friends.addAll(friendList);
						// Example: 20 records keep hasMore true and move startIndex from 0 to 20.
						// A following reply of 7 records sets the footer to no-more and moves
						// startIndex to 27.
						if (friendList.size() < pageSize) {
							loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
							hasMore = false;
						} else {
							loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
							hasMore = true;
						}

						startIndex += friendList.size();

						// Posts what 1 so the adapter redraws again on a later pass of the
						// handler, after the direct call in updateLoadState.
						if (handler != null) {
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					} else {
						loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
						hasMore = false;
					}

					// With no rows, the empty view is shown and the refresh list is hidden.
					emptyView.showEmpty(friends.size() == 0);
					refreshView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
				} else {
					// On a failed status, rows and paging stay unchanged and only the server
					// message is shown.
					Utils.showToast(message);
				}
			}
				break;

			case 10052:
				// Status -770 is handled the same as success.
				if (statusCode == NetKeys.SUCCESS_CODE || statusCode ==-770) {
					// If the list shrank since the request, for example after a refresh, the reply
					// is ignored. This early return also skips the toast and updateLoadState.
					if (friends.size() <= selectedIndex) {
						return;
					}
					ExposureItem item = friends.get(selectedIndex);
					// Relation values cycle in pairs: 1 becomes 3 and 3 becomes 1, 2 becomes 0,
					// and any other value becomes 2. So toggling a row twice restores its value.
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

			}
		}
		// Runs even when the reply had no map, so the footer always ends in line with hasMore.
		updateLoadState();

	}

	private void updateLoadState() {
		loadMoreFooter.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_NO_MORE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载粉丝列表
	 *
	 * @param friendUid
	 * @param startindex
	 * @param recordnum
	 */
	private void requestFriendList(int friendUid, int startindex, int recordnum) {
		// A request is refused after a short page or while another page is loading.
		// onHeaderRefresh reopens hasMore first.
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		// On the first page the pull header shows progress, so the footer stays normal. Later
		// pages show loading in the footer.
		if (startindex == 0) {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
		} else {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
		}

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", friendUid);
		// Type 1 sets this list apart from the type 2 list that FollowFragment requests with the
		// same command 10015.
		map.put("type", 1);
		map.put("startindex", startindex);
		map.put("recordnum", recordnum);
		RequestTask2 task = new RequestTask2(10015, map);
		// The reply comes back to handler, which passes it to handleResponse.
		activity.addTask(task, activity.getApplicationContext(), handler);
	}

	/**
	 * 加关注 取消关注
	 *
	 * @param selectedIndex
	 */
	public void requestRelationChange(int type,final int fuid, int selectedIndex) {
		// The index is saved only when the request is sent. A second change is ignored until the
		// 10052 response of the first arrives, which applies the change to this row.
		if (loading || relationPending) {
			return;
		}
		// The index is only saved after the guard passes, so a refused call leaves the pending row
		// unchanged.
		this.selectedIndex = selectedIndex;
		relationPending = true;
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("fuid", fuid);
		map.put("type", type);
		RequestTask2 task = new RequestTask2(10052, map);
		activity.addTask(task, activity.getApplicationContext(), handler);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh restarts from the first record and reopens hasMore, which a short page may
		// have closed. If a page is still loading, the refresh waits for its response.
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
		// The host activity is captured here and must be a BaseActivity, because requests are
		// queued through its addTask.
		activity = (BaseActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Needs the arguments set by newInstance; without them args is null.
		userId = args.getInt("fuid");

		View view = inflater.inflate(R.layout.fans_layout, null, false);

		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) view.findViewById(R.id.lv_store_content);

		// The first adapter argument is true only when the listed uid is the logged-in user.
		if (AppPreferences.getLoginInfo(activity).getUserId() == userId) {
			adapter = new ExposureAdapter(true, activity, friends, 3, this);
		} else {
			adapter = new ExposureAdapter(false, activity, friends, 3, this);
		}

		loadMoreFooter = new LoadMoreFooter2(activity);
		footer = loadMoreFooter.getFooterView();
		listView.addFooterView(footer);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Layout changes while idle do not trigger loading; only scrolling does.
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}
				// True when the last visible position is the last one, footer included. Example:
				// first 10, visible 11, total 21 gives 20 == 20, so the next page is requested.
				// Repeated calls stop at requestFriendList's guards.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					requestFriendList(userId, startIndex, pageSize);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FansFragment.this.scrollState = scrollState;
			}
		});

		// The first load starts by showing the refresh header 200 ms after the view is built, not
		// by calling requestFriendList directly.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.headerRefreshing();
			}
		}, 200);

		emptyView = (GeneralEmptyView) view.findViewById(R.id.general_empty_view);
		// The hint depends on whether the list belongs to the current login.
		int hintRes = userId == AppPreferences.getCurrentLoginInfo().getUserId() ? R.string.empty_view_hint_fans_me
				: R.string.empty_view_hint_fans_ta;
		emptyView.setIconAndHint(R.drawable.empty_view_icon_follow, hintRes);

		return view;
	}

	@Override
	public void onDestroy() {
		// The handler is cleared before super.onDestroy so messages still queued are dropped by
		// handleMessage.
		handler = null;
		super.onDestroy();
	}

}
