/*
 * Shows the visitors of the user whose id arrives in the "id" extra, loaded page by page with
 * request 10018. loadNextPage sends startIndex and pageSize, and refresh() appends the returned
 * items, advances startIndex by how many arrived and sets hasMore. The loading flag keeps one page
 * request in flight, and a pull-down during a load is replayed once that response is applied. The
 * title and the adapter's isSelf mode depend on whether that user is the logged-in one, and
 * requestNotificationAction sends request 10052, whose success restarts the pull-down refresh.
 */
package com.alsania.ui.notificationbox;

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

import app.show.adapter.ExposureAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 来访者通知的Activity */
public class VisitorNotificationActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	// 通知列表
	private List<ExposureItem> visitors = new ArrayList<ExposureItem>();
	private ListView listView;
	private ExposureAdapter adapter;
	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshView;

	// 底部显示状态指示
	private View footerView;
	private LoadMoreFooter2 footerLoader;

	// 滚动状态
	private int scrollState;

	private int pageSize = 20;
	/**
	 * startIndex counts items received since the last pull-down and is sent as "startindex";
	 * userId comes from the extras before init, which compares it with the logged-in user.
	 */
	private int startIndex, userId;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set in init from that comparison and passed to ExposureAdapter.
	 */
	private boolean isSelf = true;
	/**
	 * Set when a pull-down arrives during a load; refresh() starts the deferred refresh after
	 * applying the pending response.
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
	 * Footer STATE_NORMAL while more pages may exist, STATE_NO_MORE once the last page is in. This
	 * runs after every response, including failures and null results.
	 */
	private void updateFooter() {
		footerLoader
				.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL
						: LoadMoreFooter2.STATE_NO_MORE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only one page request runs at a time. loading is cleared in refresh(), and startIndex 0
	 * means the first page, so the footer shows STATE_NORMAL instead of STATE_LOADING.
	 */
	private void loadNextPage() {
		if (hasMore && !loading) {
			loading = true;
			if (startIndex == 0) {
				footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
			} else {
				footerLoader.setState(LoadMoreFooter2.STATE_LOADING);
			}
			// "fuid" is the viewed user, "startindex" the number of items already shown and
			// "recordnum" the page size.
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", userId);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("type", "visit");
			this.addTask(new RequestTask2(10018, params),
					this);
		}
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		// A match with the logged-in user's id gives the resource title; anyone else gets the
		// literal title.
		if (AppPreferences.getLoginInfo(this).getUserId()==userId) {
			isSelf = true;
			titleView.setText(getResources().getString(R.string.visitor_notification_act_title));
		} else {
			titleView.setText("访问Ta的人");
			isSelf = false;
		}
		backButton.setOnClickListener(this.backClickListener);
		footerLoader = new LoadMoreFooter2(this);
		footerView = footerLoader.getView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		// The footer is the row after the data, at position visitors.size().
		listView.addFooterView(footerView);
		adapter = new ExposureAdapter(isSelf, this, visitors, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VisitorItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					// E.g. first 5, visible 8, total 13 gives 12 == 12, the footer row, so the
					// next page is asked for.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						// loadNextPage checks hasMore and loading itself, so repeated scroll
						// events during a load send nothing.
						loadNextPage();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				VisitorNotificationActivity.this.scrollState = scrollState;
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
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
		
		Bundle bundle = getIntent().getExtras();
		// Must be read before init, which uses it.
		userId = bundle.getInt("id");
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
		// Cleared first so the deferred refresh at the end, or the next scroll, can start a
		// request.
		loading = false;
		MessageDispatcher.unregisterActivity(this);
		refreshView.onHeaderRefreshComplete();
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
							visitors.clear();
						}
						List<ExposureItem> list = (List<ExposureItem>) result
								.get("friends");
						if (list != null) {
							visitors.addAll(list);
							// With pageSize 20, pages of 20 and 20 leave startIndex 40 and hasMore
							// true; a third page of 13 makes it 53 and ends paging.
							if (list.size() < pageSize) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							startIndex += list.size();
						} else {
							// A success without a "friends" list ends paging.
							hasMore = false;
						}
					} else {
						// On failure hasMore and startIndex stay as they were, so scrolling can
						// request the same page again.
						Utils.showToast(this, msg);
					}
					break;
				case 10052:
					// Either of these statuses reloads the visitor list from the top.
					if (status == NetKeys.STATUS_SUCCESS || status == -770) {
						this.refreshView.startHeaderRefresh();
					} else {
						Utils.showToast(this, msg);
					}
					break;
				default:
					break;
			}
		}
		// Runs for every response, even a null result, so the footer always leaves its loading
		// state.
		updateFooter();
		if (refreshPending) {
			refreshPending = false;
			refreshView.startHeaderRefresh();
		}
	}

	public void requestNotificationAction(int followType, int fuid) {
		// Skipped while a page request is in flight; the request is made with the application
		// context.
		if (!loading) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", fuid);
			params.put("type", followType);
			this.addTask(new RequestTask2(10052,
					params), this.getApplicationContext());
		}
	}

	private class VisitorItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Positions past the data are the footer row and are ignored.
			if (visitors != null && visitors.size() > 0
					&& position < visitors.size()) {
				AvatarSource item = visitors.get(position);
				// 跳转到他人主页
				Intent mainIntent = new Intent();
				mainIntent.setClass(VisitorNotificationActivity.this,
						CardActivity.class);
				mainIntent.putExtra("id", item.getUid());
				startActivity(mainIntent);
			}
		}

	}

}
