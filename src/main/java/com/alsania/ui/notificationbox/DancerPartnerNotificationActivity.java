/*
 * Shows the user's partner notifications in a pull-to-refresh list, loaded 20 at a time through
 * request 10122, and sends a type 1 or type 2 status change for one notification through request
 * 10123. Both requests go through addTask and come back in refresh, which clears the loading flag,
 * merges the page or reloads after a status change, and resets the footer. startIndex is the
 * server offset of the next page, and a pull-down resets it to 0 so the next reply replaces the
 * list. Paging, pull-down and status clicks all check the one loading flag. A pull made during a
 * load is replayed through refreshPending.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.PartnerNotification;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.PartnerNotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DancerPartnerNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{


	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;
	private PartnerNotificationAdapter adapter;
	private List<PartnerNotification> partners = new ArrayList<>();
	/**
	 * Offset of the next page. It grows by each page's size and is reset to 0 by a pull-down.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private LoadMoreFooter2 loadMoreFooter;
	private View footerView;
	/**
	 * Cleared when a page has fewer than pageSize items or no list at all. loadNotifications does
	 * nothing while it is false.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a pull-down arrives during a load, so refresh restarts the header refresh after
	 * handling that reply.
	 */
	private boolean refreshPending = false;
	/**
	 * Last scroll state, kept so onScroll can ignore calls made while the list is idle.
	 */
	private int scrollState;

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(R.string.dp_activity);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadMoreFooter = new LoadMoreFooter2(this);
		footerView = loadMoreFooter.getFooterView();//加载更多的尾布局

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);//下拉刷新监听
		listView = (ListView) findViewById(R.id.lv_system_notification);
		// The footer is counted in totalItemCount, so the last-item test in onScroll is met when
		// the footer comes into view.
		listView.addFooterView(footerView);
		adapter = new PartnerNotificationAdapter(getApplicationContext(), partners, itemClickListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DancerPartnerNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {//最后一个
					//滚动中到达最后一项时，就开始加载更多
					loadNotifications();//加载更多数据的请求
				}
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a request is in flight the refresh waits and runs once that response is handled.
		if (loading) {
			refreshPending = true;
			return;
		}
		refreshPending = false;
		startIndex = 0;
		hasMore = true;
		loadNotifications();//下拉刷新函数
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		init();//初始化
		// Starts the header refresh at creation. This activity is its listener through
		// onHeaderRefresh.
		refreshView.startHeaderRefresh();//自动刷新数据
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
		// Cleared first, so the startHeaderRefresh calls below are not turned into pending
		// refreshes.
		loading = false;
		MessageDispatcher.unregisterActivity(this);
		refreshView.finishHeaderRefresh();//刷新结束
		int type = (Integer) params[0];
		HashMap<?, ?> data = (HashMap<?, ?>) params[1];
		if (data != null) {
			int status = (Integer) data.get(NetKeys.KEY_STATUS);
			String msg = (String) data.get(NetKeys.KEY_MESSAGE);
			switch (type) {
				case 10122:
					if (status == NetKeys.STATUS_SUCCESS) {
						// On the first page the old list is dropped, so a pull-down replaces the
						// list rather than appending to it. A full page of 20 keeps hasMore true
						// and moves startIndex to 20. A page of 7 sets hasMore false, and the
						// footer shows STATE_NO_MORE.
						if (startIndex == 0) {
							partners.clear();
						}
						List<PartnerNotification> page = (List<PartnerNotification>) data.get("trends");
						if (page != null) {
							partners.addAll(page);
							if (page.size() < pageSize) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							startIndex += page.size();
						} else {
							hasMore = false;
						}
					} else {
						Utils.showToast(this, msg);
					}
					break;
				// A successful status change restarts the header refresh, so the list is reloaded
				// from offset 0.
				case 10123:
					if(status == NetKeys.STATUS_SUCCESS) {
						refreshView.startHeaderRefresh();
					} else {
						Utils.showToast(getApplicationContext(), msg);
					}
					break;
			}
		}
		// Runs even when data is null, so the footer always leaves the loading state and the
		// adapter redraws.
		refreshFooter();//刷新结束
		if (refreshPending) {
			refreshPending = false;
			refreshView.startHeaderRefresh();
		}
	}

	/**
	 * Does nothing once the last page was seen, or while any request is pending, including a
	 * status change.
	 */
	private void loadNotifications() {
		if(!hasMore || loading){
			return;
		}
		loading = true;
		// Footer STATE_NORMAL is used for the first page and STATE_LOADING while a later page
		// loads. refreshFooter sets STATE_NO_MORE once there is nothing more to load.
		if(startIndex == 0) {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
		} else {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
		}
		HashMap<Object,Object> params = new HashMap<Object,Object>();
		params.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		RequestTask2 task = new RequestTask2(10122, params);
		this.addTask(task, this);//请求
	}
	/**
	 * Sends the new status for one notification as request 10123. A click made while a page is
	 * loading is dropped.
	 */
	private void updateStatus(int uid, int trendId, int type) {
		if(loading) return;
		loading = true;
		HashMap<Object,Object> params = new HashMap<Object,Object>();
		params.put("fuid", uid);
		params.put("trend_id", trendId);
		params.put("type", type);
		RequestTask2 task = new RequestTask2(10123, params);
		this.addTask(task, this);//搭档活动处理请求
	}
	private void refreshFooter() {
		if(hasMore) {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
		} else {
			loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
		}
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The notification is read from the view's tag stored under R.id.btn_action, for each
			// clickable view in the row.
			PartnerNotification partnerNotification = (PartnerNotification) v.getTag(R.id.btn_action);//获取当前item的信息
			int state = partnerNotification.getState();
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_disable:
                    // Type 2 is sent only when the notification's state is 1, while type 1 is sent
                    // whatever the state.
                    if (state == 1) {
						updateStatus(partnerNotification.getUid(), partnerNotification.getTrendId(), 2);
					}
					break;
				case R.id.btn_enable:
					updateStatus(partnerNotification.getUid(), partnerNotification.getTrendId(), 1);
					break;
				// The avatar opens the card of the notification's user, and the small avatar opens
				// the card of the inviter.
				case R.id.iv_avatar:
					intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", partnerNotification.getUid());//跳转到对应的人
					startActivity(intent);
					break;
				case R.id.iv_small_avatar:
					intent = new Intent(getApplicationContext(), CardActivity.class);//跳转到邀请的人的名片
					intent.putExtra("id", partnerNotification.getInviterUid());
					startActivity(intent);
					break;
			}
		}
	};


}
