/*
 * Shows a paged notification list that requests rows with code 10019 and type "glory", 20 at a
 * time. The screen title comes from the "type" intent extra, which onCreate reads before init
 * builds the views. A header pull resets the offset, and scrolling to the end asks for the next
 * page. Both go through requestPage, whose loading flag keeps one request in flight. The reply
 * returns in refresh, which fills the items list the adapter reads, moves the offset, sets the
 * end-of-data flag and replays a refresh held back while loading.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GloryItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.GloryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private List<GloryItem> items = new ArrayList<GloryItem>();
	private GloryAdapter adapter;
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter2 footerLoader;
	private View footerView;
	/**
	 * Holds the list's last scroll state, so onScroll can ignore callbacks while the list is idle.
	 */
	private int scrollState;
	/**
	 * Offset of the next page; each successful reply adds the number of rows it carried.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Cleared on a short or missing page; while false, requestPage returns at once.
	 */
	private boolean hasMore = true;
	/**
	 * Guards against overlapping requests: set when a request is queued and cleared when refresh
	 * receives its reply.
	 */
	private boolean loading = false;
	private boolean refreshPending = false;
	private Button backButton;
	private TextView titleView;
	/**
	 * Value of the "type" intent extra; init uses it only to pick the title.
	 */
	private String type;

	
	/**
	 * Called after each reply: stops the header animation, sets the footer to normal or no-more
	 * from hasMore, and redraws from items.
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
		
		// For page one the header shows progress, so only later pages put the footer into its
		// loading state.
		if(startIndex == 0){
			footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
		}else{
			footerLoader.setState(LoadMoreFooter2.STATE_LOADING);
		}
		
		HashMap<Object,Object> values = new HashMap<Object,Object>();
		values.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
		values.put("startindex", startIndex);
		values.put("recordnum", pageSize);
		values.put("type", "glory");
		// The code 10019 must match the case in refresh for the reply to be read.
		RequestTask2 task = new RequestTask2(10019, values);
		addTask(task, this);
	}
	
	@Override
	public void addTask(RequestTask2 task,Context context){
		// Only delegates to BaseActivity; requestPage passes this activity as the context.
		super.addTask(task, context);
	}
	
	@Override
	public void init(){
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		
		// A missing extra or any value other than "system" or "glory" leaves the title as the
		// layout sets it.
		if("system".equals(type)){
			titleView.setText(getResources().getString(R.string.system_notification_act_title));
		}else if("glory".equals(type)){
			titleView.setText(getResources().getString(R.string.glory_notification_act_title));
		}
		
		backButton.setOnClickListener(backClickListener);
		footerLoader = new LoadMoreFooter2(this);
		footerView = footerLoader.getView();

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new GloryAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				GloryNotificationActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The initial state 0 is SCROLL_STATE_IDLE, so layout passes that happen without a
				// scroll never start a page.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					return;
				}
				
				// 如果最后一个可视项索引等于在适配器中的项的总数
				if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
					// The footer is counted in totalItemCount, so this fires once the footer row
					// is on screen; requestPage drops the repeated calls.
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
				GloryNotificationActivity.this.finish();
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		Intent intent = getIntent();
		// Read before init, which needs it to choose the title.
		type = intent.getStringExtra("type");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("currentType"))
			bundle.getInt("currentType");
		init();
		// The first page comes through this header refresh rather than a direct requestPage call.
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
		// Resetting hasMore lets a refresh run after the end was reached; existing rows remain
		// until page one arrives. While a page is in flight the refresh waits and runs once that
		// response is handled.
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
		// Reset before the reply is examined, so a null result or a failure status does not block
		// later requests.
		loading = false;
		int key =(Integer)params[0];
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result!=null){
			int statusCode =(Integer) result.get(NetKeys.KEY_STATUS);
			String message =(String) result.get(NetKeys.KEY_MESSAGE);
			switch(key){
			case 10019:
				if(statusCode==NetKeys.RESULT_OK){
					// Only a reply to an offset-0 request clears the rows, so a refresh swaps the
					// list in one step.
					if(startIndex == 0){
						items.clear();
					}
					List<GloryItem> list = (List<GloryItem>)result.get("systems");
					if(list!=null){
						items.addAll(list);
						// Example: pages of 20 and 20 give startIndex 40 with hasMore true; a
						// third reply with an empty list has size 0 < 20, so hasMore turns false
						// and startIndex stays 40.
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
					// A failure status only shows the server message; the offset is unchanged, so
					// the same page is asked for again on the next scroll.
					Utils.showToast(this, message);
				}
				
				
				break;
			
			}	
		}
		
		refreshFooter();
		MessageDispatcher.unregisterActivity(this);
		// Replays a header pull that came while this request was running.
		if(refreshPending){
			refreshPending = false;
			refreshView.headerRefreshing();
		}
	}
	

}
