/*
 * Lists the logged-in user's vote notifications, loaded page by page with request 10018 of type
 * "showoff4act". loadNextPage sends the current startIndex and pageSize, and refresh() appends
 * what came back, moves startIndex forward by that count and sets hasMore. The loading flag keeps
 * a single request in flight, and a pull-down during a load is only flagged, then started again
 * after the response is applied. Tapping a row opens CardActivity for that item's uid.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.AvatarSource;
import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.FriendNotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 投票通知的Activity */
public class VoteNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	// ======================================================
	// Field
	// ======================================================
	private List<ExposureItem> votes = new ArrayList<ExposureItem>();
	private ListView listView;
	private FriendNotificationAdapter adapter;
	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshView;

	// 底部显示状态指示
	private View footerView;
	private LoadMoreFooter2 footerLoader;

	// 滚动状态
	private int scrollState;

	/**
	 * startIndex counts items received since the last pull-down and is sent as "startindex".
	 */
	private int startIndex = 0, pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set by a pull-down that arrives while loading; refresh() replays it after applying the
	 * response.
	 */
	private boolean refreshPending = false;

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_nav_left) {
				finish();
			}
		}
	};

	/**
	 * Ends the pull-down animation and shows STATE_NO_MORE once the last page is in, STATE_NORMAL
	 * otherwise; refresh() calls it after every response.
	 */
	private void updateFooter() {
		this.refreshView.onHeaderRefreshComplete();
		this.footerLoader.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL
				: LoadMoreFooter2.STATE_NO_MORE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Guarded by hasMore and loading so scroll events during a load send nothing; a first page
	 * keeps the footer in STATE_NORMAL, later pages show STATE_LOADING.
	 */
	private void loadNextPage() {
		if (hasMore && !loading) {
			loading = true;
			if (startIndex == 0) {
				footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
			} else {
				footerLoader.setState(LoadMoreFooter2.STATE_LOADING);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			// The logged-in user's id is read again at each request.
			params.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("type", "showoff4act");
			this.addTask(new RequestTask2(10018, params),
					this);
		}
	}

	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(this.getResources().getString(
				R.string.vote_notification_act_title));
		backButton.setOnClickListener(this.backClickListener);

		footerLoader = new LoadMoreFooter2(this);
		footerView = footerLoader.getView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new FriendNotificationAdapter(this, votes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VoteItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					// E.g. first 12, visible 9, total 21 gives 20 == 20, the footer row, so the
					// next page is asked for.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						loadNextPage();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				VoteNotificationActivity.this.scrollState = scrollState;
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			// Run the refresh after the page request in flight has returned.
			refreshPending = true;
			return;
		}
		// Resetting both lets loadNextPage pass its guard, and startIndex 0 makes the response
		// replace the list.
		this.startIndex = 0;
		this.hasMore = true;
		loadNextPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		this.init();
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		// Cleared first so the replayed refresh at the end can start its request.
		loading = false;
		int action = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (null != result) {
			int status = (Integer) result.get(NetKeys.KEY_STATUS);
			String msg = (String) result.get(NetKeys.KEY_MESSAGE);

			switch (action) {
			case 10018:
				if (status == NetKeys.STATUS_SUCCESS) {
					if (startIndex == 0) {
						// 下拉刷新
						votes.clear();
					}
					List<ExposureItem> list = (List<ExposureItem>) result
							.get("friends");
					if (list != null) {
						votes.addAll(list);
						// A page of 8 with pageSize 20 ends paging, and startIndex then moves by
						// 8, not 20.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += list.size();
					} else {
						// A success without a "friends" list also ends paging.
						hasMore = false;
					}
				} else {
					// On failure hasMore and startIndex stay, so scrolling can request the same
					// page again.
					Utils.showToast(this, msg);
				}
				break;
			default:
				break;
			}
		}
		// Runs even for a null result, so the pull-down and footer always settle.
		updateFooter();
		MessageDispatcher.unregisterActivity(this);
		if (refreshPending) {
			refreshPending = false;
			refreshView.startHeaderRefresh();
		}
	}

	private class VoteItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions past the data are the footer row and are ignored.
			if (votes != null && votes.size() > 0 && position < votes.size()) {
				AvatarSource item = votes.get(position);
				// 跳转到他人主页
				Intent mainIntent = new Intent();
				mainIntent.setClass(VoteNotificationActivity.this,
						CardActivity.class);
				mainIntent.putExtra("id", item.getUid());
				startActivity(mainIntent);
			}
		}

	}

}
