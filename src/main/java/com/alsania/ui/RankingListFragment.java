/*
 * Shows the ranking screen as either a single configured image or a pager with one page per
 * ranking board fetched from the server. initViews picks the path; on the pager path
 * initPagerViews binds the tabs, pager and status bar view, then loadBoards posts an async request
 * whose parsed map reaches onBoardsLoaded, which stores the board list and calls setupAdapter. The
 * adapter and the page listener both index the same rankingBoards list, so a page position is also
 * a board index. The first board and each later page selection send a tracking event carrying that
 * board's id.
 */
package com.alsania.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RankingListParser;
import com.alsania.domain.RankingBoard;
import com.alsania.domain.SubBoard;
import com.alsania.fragment.AnchorRankFragments;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.PkRankFragments;
import com.alsania.fragment.StarRankFragments;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.DisplayUtils;
import com.alsania.view.rankingList.RankingListTab;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListFragment extends BaseFragment {
	/**
	 * Set while a board request is in flight; loadBoards ignores calls until the reply clears it,
	 * so requests never overlap.
	 */
	private boolean loading = false;
	/**
	 * Becomes true only in initPagerViews; refreshStatusBar checks it so the status bar is
	 * recoloured only on the pager path.
	 */
	private boolean statusBarInited = false;

	private RankingListTab tabs;
	private ViewPager viewPager;
	private BoardPagerAdapter adapter;

	/**
	 * Boards from the last successful reply, null until then; the adapter and the page listener
	 * read it by position.
	 */
	private ArrayList<RankingBoard> rankingBoards;

	private void loadBoards() {
		if (loading) return;

		loading = true;

		RequestParams params = new RequestParams();

		String url = BaseHttpRequest.resolveUrl(NetKeys.RANKING_BOARDS, 1);
		RankingListParser parser = new RankingListParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getHostActivity());
		request.postAsync(new ResponseCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object results) {
				 loading = false;
				 // A reply that comes after the user left has no pager to fill.
				 if (!isAdded()) return;
				 HashMap<Object,Object> map = (HashMap<Object,Object>)results;
				 onBoardsLoaded(map);
			}
		});
	}

	private void onBoardsLoaded(HashMap<Object, Object> map) {
		loading = false;
		
		// The do/while(false) lets a null map break out early while still reaching hideProgress
		// below.
		do {
			if (map == null) {
				break;
			}
			
			int errCode =(Integer) map.get(NetKeys.KEY_STATUS_CODE);
			String msg = (String) map.get(NetKeys.KEY_MESSAGE);
			// On success the board list replaces any earlier one and the pager is rebuilt;
			// otherwise the server message is shown as a toast.
			if (errCode == NetKeys.SUCCESS) {
				rankingBoards = (ArrayList<RankingBoard>)map.get("boards");
				setupAdapter();
			} else {
				Utils.showToast(getActivity(), msg);
			}
		} while (false);
		
		Utils.hideProgress(getActivity());
	}
	
	@Override
	protected void initViews() {
		// Non-empty configured rank content switches the screen to a single image and skips both
		// the pager and the board request; empty content takes the normal boards path.
		final String rankContent = ResourceConfig.getMainRankContent();
		ImageView rankImageView=(ImageView) findView(R.id.iv_rank_list_empty);
		if(!TextUtils.isEmpty(rankContent)){
			View view=findView(R.id.v_fragment_rank_list_status_bar);
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,StatusBarUtils.getStatusBarHeight()));
			StatusBarUtils.setStatusBarView(getActivity(),view,R.color.transparent,true);
			rankImageView.setVisibility(View.VISIBLE);
			// new Handler() binds to the calling thread's looper, so the image load runs on a
			// later pass of that thread's message queue rather than inside initViews.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ImageLoader2.loadImage(getContext(),rankContent,rankImageView);
				}
			});
		}else{
			rankImageView.setVisibility(View.GONE);
			// The pager views must be bound before loadBoards, because its reply calls
			// setupAdapter, which uses viewPager and tabs.
			initPagerViews();
			loadBoards();
		}
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_ranking_list,null);
	}

	@Override
	public void onFragmentReady() {
	}
	
	public void initPagerViews() {
		DisplayUtils.initScreenWidth(getActivity());
		
		tabs = (RankingListTab)findView(R.id.tabs);
		viewPager = (ViewPager) findView(R.id.pager);
		// The placeholder view is sized to the status bar height and tinted, and statusBarInited
		// is then set so refreshStatusBar may repeat the tint later.
		View view=findView(R.id.v_fragment_rank_list_status_bar);
		view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,StatusBarUtils.getStatusBarHeight()));
		StatusBarUtils.setStatusBarColor(getActivity(),view,R.color.anchro_tab_text_selected,false);
		statusBarInited = true;
	}
	
	public void setupAdapter() {
		// The child fragment manager is used because the board pages live inside this fragment.
		adapter = new BoardPagerAdapter(getChildFragmentManager(), rankingBoards);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new BoardPageChangeListener());
		// The page listener reports only later page changes, so the first board, shown at start,
		// is tracked here; an empty list sends nothing.
		if(rankingBoards.size()>0){
			EventTracker tracker = EventTracker.getInstance();
			EventBuilder builder = EventBuilder.create();
			builder.setCategory("Ranking");
			builder.setModule("RankingList");
			builder.setElementType("ComboboxItem");
			builder.setAction(EventAction.Click);
			builder.addParam("ranTypeId", rankingBoards.get(0).getBoardId());
			tracker.track(builder.build());
		}
        // Tabs are bound last, once the pager has its adapter, and they use the same board list
        // for their titles.
        tabs.bindViewPager(viewPager, rankingBoards);
	}

	/**
	 * Keeps the list reference that setupAdapter passes in. FragmentStatePagerAdapter calls
	 * getItem to build a page when it is needed and may destroy pages that move off screen,
	 * keeping only their saved state.
	 */
	public class BoardPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<RankingBoard> boards;

		BoardPagerAdapter(FragmentManager fm, ArrayList<RankingBoard> boards) {
			super(fm);
			this.boards = boards;
		}

		@Override
		public int getCount() {
			return boards.size();
		}

		@Override
		public Fragment getItem(int position) {
			RankingBoard board = boards.get(position);
			Fragment fragment = new Fragment();
			int boardType = board.getType();
			int boardId = board.getBoardId();
			ArrayList<SubBoard> boardList = board.getSubBoards();
			// Types 1, 2 and 3 map to the three rank fragments; any other type gets an empty page.
			if (boardType == 1) {
				fragment = AnchorRankFragments.newInstance(boardId,boardList);
			} else if (boardType == 2) {
				fragment = StarRankFragments.newInstance(boardId,boardList);
			} else if (boardType == 3) {
				fragment = PkRankFragments.newInstance(boardId,boardList);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			RankingBoard board = boards.get(position);
			return board.getTitle();
		}
	}
	private class BoardPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int i) {
			EventTracker tracker = EventTracker.getInstance();
			EventBuilder builder = EventBuilder.create();
			builder.setCategory("Ranking");
			builder.setModule("RankingList");
			builder.setElementType("ComboboxItem");
			builder.setAction(EventAction.Click);
			// Position i indexes rankingBoards directly because the adapter was built on the same
			// list.
			builder.addParam("ranTypeId", rankingBoards.get(i).getBoardId());
			tracker.track(builder.build());
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}
	public void refreshStatusBar(){
		// Skipped until initPagerViews has run.
		if(!statusBarInited)return;
		View view = findView(R.id.v_fragment_rank_list_status_bar);
		if(view==null)return;
		StatusBarUtils.setStatusBarColor(getActivity(),view,R.color.anchro_tab_text_selected,false);
	}
}
