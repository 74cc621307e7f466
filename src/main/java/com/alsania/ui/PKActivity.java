/*
 * Shows a paged list of album entries for one board category, with a horizontal Gallery of that
 * gender's boards above it. Every load goes through loadBoards as request 1012, carrying gender,
 * category, area, city and a startIndex/pageSize window. refresh merges each reply into persons,
 * rebuilds the Gallery and stores the returned areas in StaticStore. Pull-to-refresh and Gallery
 * selection start again from the first page, scrolling to the end of the list fetches the next
 * page, and the filter screen's result changes area or gender and refreshes. The loading and
 * hasMore flags allow one request at a time and stop paging after a short page.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.Area;
import com.alsania.domain.AlbumPhoto;
import com.alsania.domain.Board;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.alsania.utils.ResourceUtils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.TitleAdapter;
import app.show.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PKActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, OnItemSelectedListener,OnItemClickListener {
	private Button backButton;
	private TextView genderView, areaNameView;
	private ListView boardListView;
	private TitleAdapter titleAdapter;
	private PullToRefreshView refreshView;
	private LoadMoreFooter2 footerHelper;
	private View footerView;
	private List<AlbumPhoto> persons;
	private AlbumAdapter adapter;
	/**
	 * Offset of the next page. Each reply advances it by its size, and resetAndLoad sets it back
	 * to 0.
	 */
	private int startIndex = 0;
	/**
	 * Records requested per page; a reply with fewer entries than this ends paging.
	 */
	private int pageSize = 24;
	private boolean hasMore = true;
	/**
	 * True from sending a request until refresh runs, so overlapping requests are not sent.
	 */
	private boolean loading = false;
	private String homeArea;
	private int defaultArea;
	private int defaultCategory;
	/**
	 * While true, the next successful reply replaces category with the server's default_category;
	 * a gender change sets it again.
	 */
	private boolean firstLoad = true;
	private Gallery titleGallery;
	private int scrollState;
	private ArrayList<Board> boards;
	private ArrayList<Board> menBoards;
	private ArrayList<Board> womenBoards;
	private List<Area> areas;
	/**
	 * 1 shows menBoards and 2 shows womenBoards in the Gallery; it starts at 2.
	 */
	private int gender = 2;
	private int category = 0;
	private int type = 1;
	private int areaId;
	private int cityId;
	/**
	 * Gallery position the user last selected; -1 lets updateGallery pick a position from the
	 * default category instead.
	 */
	private int selectedIndex = -1;

	@Override
	public void init() {

		titleGallery = (Gallery) findViewById(R.id.gl_title);
		titleGallery.setOnItemSelectedListener(this);
		titleGallery.setOnItemClickListener(this);


		// Selection callbacks, each of which reloads the list, fire only for the item where a
		// fling settles, not for every item passed.
		titleGallery.setCallbackDuringFling(false);
		footerHelper = new LoadMoreFooter2(this);
		footerView = footerHelper.getView();
		backButton = (Button) findViewById(R.id.btn_nav_left);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(getResources().getString(R.string.PK_list));
		backButton.setOnClickListener(clickListener);

		areaNameView = (TextView) findViewById(R.id.tv_nav_right_more);
		areaNameView.setText(getResources().getString(R.string.global));
		areaNameView.setVisibility(View.VISIBLE);
		areaNameView.setOnClickListener(clickListener);

		genderView = (TextView) findViewById(R.id.tv_gender_selected);
		boardListView = (ListView) findViewById(R.id.lv_total_board);
		boardListView.setBackgroundColor(Color.parseColor("#00000000"));
		boardListView.setCacheColorHint(Color.parseColor("#00000000"));
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		boardListView.addFooterView(footerView);

		persons = new ArrayList<>();

		adapter = new AlbumAdapter(this, persons);
		boardListView.setAdapter(adapter);
		boardListView.setOnScrollListener(new ScrollListener());
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_board);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.headerRefreshing();
	}

	public class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int state) {
			scrollState = state;
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleCount, int totalCount) {
            		if (scrollState != SCROLL_STATE_IDLE) {
                		if ((firstVisibleItem + visibleCount - 1) == (totalCount - 1)) {
                    			// Posting runs loadNextPage after the scroll callback returns;
                    			// repeated triggers are dropped by the loading check.
                    			handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    loadNextPage();
		                                }
                    			});
                		}
            		}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		resetAndLoad();
	}

	/**
	 * hasMore must be set back to true because loadBoards sends nothing while it is false.
	 */
	private void resetAndLoad() {
		startIndex = 0;
		hasMore = true;
		footerHelper.setState(0);
		loadBoards(category);
	}

	private void finishRefresh() {
		refreshView.onHeaderRefreshComplete();
		footerHelper
				.setState(hasMore ? 0 : 2);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles only response code 1012 with a non-null map. loading is cleared first so a later
	 * scroll or refresh can send again. A failure result shows the server message; in both cases
	 * finishRefresh then runs.
	 */
	@Override
	public void refresh(Object... objects) {
		loading = false;
		MessageDispatcher.unregisterActivity(this);

		int responseCode = (Integer) objects[0];
		HashMap<String, Object> hashMap = (HashMap<String, Object>) objects[1];
		if (hashMap != null && responseCode == 1012) {
			int result = (Integer) hashMap.get(NetKeys.RESULT_CODE);
			String message = (String) hashMap.get(NetKeys.MESSAGE);
			if (NetKeys.SUCCESS == result) {
				areas = (List<Area>) hashMap.get("areas");
				homeArea = (String) hashMap.get("home_area");
				defaultArea = (Integer) hashMap.get("default_area");
				StaticStore.setItems(areas);
				StaticStore.setCount(defaultArea);
				StaticStore.setName(homeArea);

				// A missing default_category counts as 0.
				defaultCategory = hashMap.get("default_category") == null ? 0 : (Integer) hashMap.get("default_category");
				if (firstLoad) {
					category = defaultCategory;
					firstLoad = false;
				}
				// If the server's default category differs from the current category, the reply is
				// not applied, and the method returns before finishRefresh, leaving the list and
				// footer as they were.
				if(defaultCategory!=category){
					return;
				}
				// A startIndex of 0 means this reply is a first page, so it replaces the list
				// instead of extending it.
				if(startIndex==0){
					persons.clear();
				}

				List<AlbumPhoto> temp = (List<AlbumPhoto>) hashMap.get("persons");
				menBoards = (ArrayList<Board>) hashMap.get("boards_men");
				womenBoards = (ArrayList<Board>) hashMap.get("boards_women");
				boards = gender == 1 ? menBoards : womenBoards;
				if (boards != null && !boards.isEmpty()) {
					updateGallery();
				}

				if (temp != null) {
					persons.addAll(temp);
					// With pageSize 24, a first reply of 24 entries gives startIndex 24 and
					// hasMore true; a next reply of 10 gives startIndex 34 and hasMore false.
					hasMore =  temp.size() < pageSize? false : true;
					startIndex = startIndex+temp.size();
				} else {
					hasMore = false;
				}


			} else {
				Utils.showToast(this.getApplicationContext(), message);
			}
		}
		finishRefresh();
	}

	/**
	 * Finds the last board matching the current gender and default category, then sets the
	 * selection. A stored selectedIndex wins. Otherwise, with 5 boards and no match (or a match at
	 * index 0), the selection is 5*1000=5000; a match at index 2 gives 2*1000=2000.
	 */
	private void updateGallery() {
		int defaultIndex = -1;
		for (Board board : boards) {
			if (gender == board.getGender() && board.getCategory() == defaultCategory) {
				defaultIndex = boards.indexOf(board);
			}
		}

		if (titleAdapter != null) {
			titleAdapter.setItems(boards);
		} else {
			titleAdapter = new TitleAdapter(boards, this);
			titleGallery.setAdapter(titleAdapter);
		}
		if (selectedIndex != -1) {
			titleGallery.setSelection(selectedIndex);
		} else {
            if (defaultIndex == -1 || defaultIndex == 0) {
                titleGallery.setSelection(boards.size()*1000);
            } else {
                titleGallery.setSelection(defaultIndex*1000);
            }
		}
	}

	/**
	 * Shows the footer in state 1 before requesting the page after startIndex.
	 */
	private void loadNextPage() {
		if (!hasMore || loading) {
			return;
		}
		footerHelper.setState(1);
		loadBoards(category);
	}

	private Handler handler = new Handler();

	/**
	 * Queues request 1012 for pageSize records from startIndex, with the current type, gender,
	 * area and city; it does nothing while a request is in flight or paging has ended.
	 */
	private void loadBoards(int pCategory) {
		if (hasMore && !loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", type);
			map.put("category", pCategory);
			map.put("gender", gender);
			map.put("startindex", startIndex);
			map.put("recordnum", pageSize);
			map.put("area_id", areaId);
			map.put("city", cityId);
			addTask(new RequestTask2(1012, map), this);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
        
        Intent intent = null;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_nav_right_more:

                intent = new Intent();
                intent.setClass(getApplicationContext(), SiftActivity.class);
                intent.putExtra("gender", gender);
                intent.putExtra("area_id", areaId);
                intent.putExtra("area_name", areaNameView.getText());
                startActivityForResult(intent, 5656);
                break;
            }
        }
    };

	/**
	 * Applies the filter screen's result (result code 333): the area always changes, and gender
	 * changes only between 1 and 2. An unknown gender value, or a current gender other than 1 or
	 * 2, returns without refreshing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5656 && resultCode == 333) {
			areaId = data.getIntExtra("area_id", 0);
			int sex = data.getIntExtra("gender", 2);
			String allCityName = data.getStringExtra("area_name");
			areaNameView.setText(allCityName);
			switch (sex) {
			case 1:
				if (gender != 1) {
					switch (gender) {
					case 2:
						gender = sex;
						genderView.setText(getString(R.string.gender_man));
						selectedIndex=-1;
						firstLoad=true;
						// Needs menBoards from an earlier successful reply. This category goes out
						// with the next request, and because firstLoad is set again, that reply
						// then replaces it with the server default.
						category = menBoards.get(0).getCategory();
						break;
					default:
						return;
					}
				}
				break;
			case 2:
				if (gender != 2) {
					switch (gender) {
					case 1:
						gender = sex;
						genderView.setText(getString(R.string.gender_feman));
						selectedIndex=-1;
						firstLoad=true;
						category = womenBoards.get(0).getCategory();
						break;
					default:
						return;
					}
				}
				break;
			default:
				return;
			}
			// Runs for an area-only change too, since an unchanged gender breaks out of the switch
			// to reach here.
			refreshView.headerRefreshing();
		}
	}


	/**
	 * Remembers the position so later replies reselect it, switches to that board's category, and
	 * clears the list before refreshing so stale entries do not show.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		selectedIndex=position;
		category = titleAdapter.getItem(position).getCategory();
		persons.clear();
		adapter.notifyDataSetChanged();
		refreshView.headerRefreshing();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_layout);
		init();
	}

	/**
	 * Unregisters from MessageDispatcher, as refresh also does after each reply, and releases the
	 * person list through ResourceUtils.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.unregisterActivity(this);
		ResourceUtils.clearList(persons);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		view.setSelected(true);

	}
}
