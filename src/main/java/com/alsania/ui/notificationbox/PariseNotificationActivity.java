/*
 * Lists the signed-in user's photo praise notifications in pages of 20 under the prase_me title. A
 * header pull resets the offset and requests page one with code 10018 and type "praisephoto", and
 * scrolling to the end requests the next page. Both go through requestPage, whose loading flag
 * allows one request at a time. The reply comes back in refresh, which replaces or extends the
 * items list the adapter reads, moves the offset, sets the end-of-data flag and replays a refresh
 * held back while loading.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.PariseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PariseNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private List<ExposureItem> items = new ArrayList<ExposureItem>();
	private PariseAdapter adapter;
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter2 footerLoader;
	private View footerView;
	/**
	 * Last scroll state reported by the list; onScroll ignores callbacks while it is idle.
	 */
	private int scrollState;
	/**
	 * Offset sent as startindex; it grows by the size of each returned page and returns to 0 on a
	 * header refresh.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Turns false on a page shorter than pageSize or with no list; requestPage then returns at
	 * once.
	 */
	private boolean hasMore = true;
	/**
	 * Set by requestPage and cleared first thing in refresh, so the many onScroll calls near the
	 * bottom queue one request.
	 */
	private boolean loading = false;
	private boolean refreshPending = false;
	private Button backButton;
	private TextView titleView;

	
	/**
	 * Called after each reply: stops the header refresh, shows normal or no-more in the footer
	 * from hasMore, and redraws the rows.
	 */
	private void refreshFooter() {
		refreshView.onHeaderRefreshComplete();
		int state;
		if(hasMore){
			state = LoadMoreFooter2.STATE_NORMAL;
		}else{
			state = LoadMoreFooter2.STATE_NO_MORE;
		}
		footerLoader.setState(state);
		adapter.notifyDataSetChanged();
	}
	
	private void requestPage(){
		if(!hasMore||loading){
			return;
		}
		loading = true;
		
		// The header shows progress for page one, so the footer switches to loading only for later
		// pages.
		if(startIndex == 0){
			footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
		}else{
			footerLoader.setState(LoadMoreFooter2.STATE_LOADING);
		}
		
		HashMap<Object,Object> values = new HashMap<Object,Object>();
		values.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
		values.put("startindex", startIndex);
		values.put("recordnum", pageSize);
		values.put("type", "praisephoto");
		// The code must match the case in refresh for the rows in the reply to be read.
		RequestTask2 task = new RequestTask2(10018, values);
		addTask(task, this);
	}
	
	@Override
	public void addTask(RequestTask2 task,Context context){
		super.addTask(task, context);
	}
	
	@Override
	public void init(){
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(getResources().getString(R.string.prase_me));
		backButton.setOnClickListener(backClickListener);
		footerLoader = new LoadMoreFooter2(this);
		footerView = footerLoader.getView();

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new PariseAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PariseNotificationActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The field starts at 0, which is SCROLL_STATE_IDLE, so layout passes without a
				// scroll do not request pages.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					return;
				}
				
				// 如果最后一个可视项索引等于在适配器中的项的总数
				if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
					// totalItemCount includes the footer: 20 rows give a total of 21, and a first
					// of 14 with 7 visible gives 14 + 7 - 1 = 20, so a page is requested.
					requestPage();
				}
				
			}
		});
		
	}
	
	
	private View.OnClickListener backClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_nav_left:
				PariseNotificationActivity.this.finish();
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		init();
		// The first page arrives through this header refresh instead of a direct requestPage call.
		refreshView.headerRefreshing();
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
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a page is in flight the refresh waits and runs once that response is handled.
		if(loading){
			refreshPending = true;
			return;
		}
		refreshPending = false;
		startIndex = 0;
		hasMore = true;
		requestPage();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Reset before the result is checked, so a null result or a failure status cannot block
		// later requests.
		loading = false;
		int key =(Integer)params[0];
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result!=null){
			int statusCode =(Integer) result.get(NetKeys.KEY_STATUS);
			String message =(String) result.get(NetKeys.KEY_MESSAGE);
			switch(key){
			case 10018:
				if(statusCode==NetKeys.RESULT_OK){
					// A reply to an offset-0 request replaces the rows; other replies append to
					// them.
					if(startIndex == 0){
						items.clear();
					}
					List<ExposureItem> list = (List<ExposureItem>)result.get("friends");
					if(list!=null){
						items.addAll(list);
						// Example: 20 rows keep hasMore true and move startIndex from 0 to 20; 5
						// more rows set hasMore false and startIndex to 25.
						if(list.size()<pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
						startIndex +=list.size();
					}else{
						hasMore = false;
					}
				}else{
					// A failure status only shows the server message; the offset stays, so the
					// next scroll asks for the same page.
					Utils.showToast(this, message);
				}
				
				
				break;
			
			}	
		}
		
		// Runs on each reply, so the header animation stops and the footer matches hasMore.
		refreshFooter();
		MessageDispatcher.unregisterActivity(this);
		// Starts the header refresh that was held back while this page loaded.
		if(refreshPending){
			refreshPending = false;
			refreshView.headerRefreshing();
		}
	}
}
