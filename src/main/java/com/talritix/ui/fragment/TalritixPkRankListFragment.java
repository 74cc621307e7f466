/*
 * Shows one PK ranking sub-list as a pull-to-refresh list loaded 20 entries at a time, with the
 * first three entries in a header view and the rest in the adapter. Loads start from onResume and
 * from a header pull (both first page), and from scrolling to the footer (next page). Each load
 * passes the fragment's handler to ResourceApi.loadRecords, and results come back as messages
 * routed into onRequestResult. One loading flag keeps at most one request in flight, and a
 * loadedCount of zero marks the next result as a first page that replaces the list. Each accepted
 * page also sends a statistics event listing its room ids.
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

import app.ranking.PkRankAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class TalritixPkRankListFragment extends BaseFragment
		implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

	private ListView listView;
	private PullToRefreshAnchorView refreshView;
	private LoadMoreFooter2 footerLoader;
	private View footerView;
	private Handler handler;
	/**
	 * scrollState holds the last state from onScrollStateChanged; position comes from the
	 * arguments and goes to the header's PK description and to the adapter.
	 */
	private int scrollState, position;
	/**
	 * loadedCount is the sum of page sizes since the last reset; zero means the next result
	 * replaces items instead of appending.
	 */
	private int loadedCount = 0, category, subcategory;
	/**
	 * hasMore turns false once a page brings fewer than 20 entries; loading is set before each
	 * request and cleared when any result arrives.
	 */
	private boolean hasMore = true, loading = false;
	private BaseActivity activity;
	private TalritixAnchorListHeader header;
	private PkRankAdapter adapter;
	private View blankBackground;
	/**
	 * Backing list handed to the adapter at construction and to the header on every result.
	 */
	private ArrayList<RankGroup> items = new ArrayList();

	/**
	 * Reports a statistics event for the refresh type and the rooms that were loaded.
	 *
	 * @param actionRefreshType
	 */
	private void reportRefreshEvent(String actionRefreshType, ArrayList<RankGroup> data) {

		// Any exception while building or sending the event is swallowed, so statistics cannot
		// interrupt handling of a loaded page.
		try {
			EventAction action = null;
			// Only the three refresh tags map to an action; any other tag, including null, returns
			// without reporting.
			if ("enter_refresh".equals(actionRefreshType))
				action = EventAction.View;
			else if ("dropdown_refresh".equals(actionRefreshType))
				action = EventAction.FlipDown;
			else if ("pull_up_loading".equals(actionRefreshType))
				action = EventAction.FlipUp;
			if (action == null)
				return;

			// Room ids are collected in page order; a null or empty page is reported as "[]".
			org.json.JSONArray array = new JSONArray();
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					array.put(data.get(i).getRoomInfo().getRoomId());
				}
			}

			EventTracker tracker = EventTracker.getInstance();
			EventBuilder builder = EventBuilder.create();
			builder.setPage("Ranking");
			builder.setSection("RankingList");
			builder.setElement("RoomList");
			builder.setAction(action);
			// The event carries category as rankTypeId and subcategory as subtype.
			builder.addParam("rankTypeId", category);
			builder.addParam("subtype", subcategory);
			builder.addParam("rooms", array.toString());
			tracker.track(builder.build());

		} catch (Exception e) {
		}
	}

	/**
	 * Arguments are read back in initViews.
	 */
	public static TalritixPkRankListFragment newInstance(int category, int subcategory, int position) {
		TalritixPkRankListFragment fragment = new TalritixPkRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("subcategory", subcategory);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * params[0] is the task id and params[1] the result map.
	 */
	public void onRequestResult(Object... params) {
		// loading is cleared and the header animation ended before the result is inspected, so a
		// null or failed result still allows the next load.
		loading = false;
		refreshView.onHeaderRefreshComplete();
		int task = (Integer) params[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result != null) {
			int code = (Integer) result.get(NetKeys.CODE);
			String msg = (String) result.get(NetKeys.MSG);
			// Only task 1002 is handled; other task ids are ignored.
			if (task == 1002) {
				if (code == 0) {
					ArrayList<RankGroup> newItems = (ArrayList<RankGroup>) result.get("items");
					// A null item list sets footer state 2 and stops, leaving items, counters and
					// views unchanged.
					if (newItems == null) {
						footerLoader.setState(2);
						return;
					}
					reportRefreshEvent((String) result.get("refresh_type"), newItems);
					// Zero means this result answers onResume or a header pull, so it replaces the
					// list.
					if (loadedCount == 0) {
						items.clear();
					}
					loadedCount += newItems.size();
					// A short page is taken as the last one: with 35 entries, pages of 20 and then
					// 15 arrive, and the 15 sets hasMore false.
					if (newItems.size() < 20) {
						hasMore = false;
						footerLoader.setState(2);
					} else
						hasMore = true;
					items.addAll(newItems);
					// With an empty list the blank background is hidden.
					if(items.size()==0){
						blankBackground.setVisibility(View.GONE);
					}
					// The header receives the whole list. The adapter gets a subList view from
					// index 3, so 10 items leave 7 rows (indices 3 to 9), and 3 or fewer leave an
					// empty list.
					header.setData(items, category);
					header.setPKDescription(position);
					// the first three entries are shown by the header
					adapter.setRankList((items.size() > 3)?items.subList(3, items.size()):new ArrayList<RankGroup>());
				} else
					Utils.showShortToast(msg);
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so queued results do not keep the fragment
	 * reachable; messages arriving after it is collected are dropped.
	 */
	private static class PkRankHandler extends Handler {
		private WeakReference<TalritixPkRankListFragment> fragmentRef;

		PkRankHandler(WeakReference<TalritixPkRankListFragment> ref) {
			fragmentRef = ref;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (fragmentRef.get() == null)
					return;
				// Passes what (the task id), obj (the result map) and arg1; exceptions are printed
				// rather than thrown.
				fragmentRef.get().onRequestResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onResume issues the first load with it.
		handler = new PkRankHandler(new WeakReference<TalritixPkRankListFragment>(this));
	}

	@Override
	public void onDestroy() {
		// Drops queued 1002 results so none reach a destroyed fragment.
		handler.removeMessages(1002);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume while no page loads reloads the first page. Resetting the count makes that
		// result replace the current list.
		if (loading) {
			return;
		}
		// Setting loading and resetting the count here blocks scroll and pull loads until this
		// page returns.
		loading = true;
		loadedCount = 0;
		ResourceApi.loadRecords(activity, subcategory, 0, 20, category, handler, "enter_refresh");
	}

	@Override
	protected void initViews() {
		// Arguments are read before initListView because the adapter constructor takes category,
		// subcategory and position.
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subcategory = bundle.getInt("subcategory");
		position = bundle.getInt("position");
		activity = (BaseActivity) getActivity();
		blankBackground = findView(R.id.v_blank_bg);
		initListView();
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.talritix_anchor_list_fragment, null);
	}

	@Override
	public void onFragmentReady() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The blank background shows only at the top of a non-empty list while the header's top
		// has moved up by less than 5 dp; otherwise it is hidden.
		blankBackground.setVisibility(firstVisibleItem == 0 && items.size()>0&&-header.getY() < DensityUtils
				.dip2px(ShowSelfApp.getAppContext(), 5.0F) ? View.VISIBLE : View.GONE);
		// Loads only while the list is being scrolled or flung, not on layout passes in the idle
		// state.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The last visible index equals the last adapter index, counting the footer, so the
			// end of the list is on screen.
			if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
				if (hasMore && !loading) {
					loading = true;
					// The offset is the current item count, so with 40 items the next request
					// starts at 40. loadedCount is not reset, so the result appends.
					ResourceApi.loadRecords((BaseActivity) getActivity(), subcategory,
							items.size(), 20,category, handler, "pull_up_loading");
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int newState) {
		scrollState = newState;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshAnchorView view) {
		// A pull during a running load ends the animation at once and lets the running request
		// finish.
		if (loading) {
			refreshView.onHeaderRefreshComplete();
			return;
		}
		loading = true;
		loadedCount = 0;
		ResourceApi.loadRecords((BaseActivity) getActivity(), subcategory, 0, 20, category, handler,
				"dropdown_refresh");
	}

	private void initListView() {
		listView = (ListView) findView(R.id.lv_notification_follow);
		footerLoader = new LoadMoreFooter2(activity);
		footerView = footerLoader.getView();
		// The adapter shares items, which onRequestResult mutates.
		adapter = new PkRankAdapter(activity,items,category,subcategory,position);
		header = new TalritixAnchorListHeader(getContext());
		listView.addHeaderView(header);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(this);
		refreshView = ((PullToRefreshAnchorView) findView(R.id.refresh_notification_follow));
		refreshView.setHeaderBgColor(getResources().getColor(R.color.talritix_refresh_color));
		refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
		refreshView.setOnHeaderRefreshListener(this);
	}

}
