/*
 * Hosts the top-level ranking screen. initViews chooses a mode. If ResourceConfig has main rank
 * content, only a status bar backdrop and an image loaded from that content are shown, and no
 * boards are requested. Otherwise the tabs are set up and loadBoards posts a request whose parsed
 * map reaches onBoardsLoaded, which stores the boards and builds a ViewPager with one child
 * fragment per board, chosen by board type. Click events report the first board's id when the
 * pager is built and the id of each page selected later.
 */
package com.talritix.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RankingBoard;
import com.alsania.domain.RankingListParser;
import com.alsania.domain.SubBoard;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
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

public class TalritixRankListFragment extends BaseFragment {

    private ViewPager pager;
    private RankingListTab tabs;
    private BoardPagerAdapter pagerAdapter;
    /**
     * Set by onBoardsLoaded and read by setupPager and the page listener.
     */
    private ArrayList<RankingBoard> boards;
    /**
     * Blocks a second board request while one is in flight.
     */
    private boolean requesting = false;
    /**
     * Set only by initTabViews, so updateStatusBar stays a no-op in image-only mode.
     */
    private boolean statusBarInitialized = false;

    private void loadBoards() {
        if (requesting)
            return;
        requesting = true;
        RequestParams params = new RequestParams();
        // The URL is resolved from NetKeys.RANKING_BOARDS_URL with the argument 1.
        String url = BaseHttpRequest.resolveUrl(NetKeys.RANKING_BOARDS_URL, 1);
        RankingListParser parser = new RankingListParser();
        BaseHttpRequest task = new BaseHttpRequest(url, params, parser, getHostActivity());
        task.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest task, Object result) {
                // The callback clears the flag and passes the raw result, which may be null.
                requesting = false;
                onBoardsLoaded((HashMap<Object, Object>) result);
            }
        });
    }

    private void onBoardsLoaded(HashMap<Object, Object> result) {

        // Cleared again so direct calls also release the guard.
        requesting = false;
        if (result != null) {
            int code = (Integer) result.get(NetKeys.CODE);
            String msg = (String) result.get(NetKeys.MSG);
            if (code == NetKeys.SUCCESS) {
                boards = (ArrayList<RankingBoard>) result.get("boards");
                setupPager();
            } else
                Utils.showToast(getActivity(), msg);
        }
        // Progress is dismissed whatever the outcome, including a null result.
        Utils.dismissProgress(getActivity());
    }

    @Override
    protected void initViews() {
        // A non-empty value switches to image-only mode; tabs and pager are never set up in that
        // branch.
        String rankContent = ResourceConfig.getMainRankContent();
        final ImageView emptyView = (ImageView) findView(R.id.iv_rank_list_empty);
        if (!TextUtils.isEmpty(rankContent)) {
            View statusBar = findView(R.id.v_fragment_rank_list_status_bar);
            // The height equals the system status bar, so the view acts as its backdrop.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight());
            statusBar.setLayoutParams(lp);
            // In this mode the backdrop uses a transparent color.
            StatusBarUtils.initStatusBar(getActivity(), statusBar, R.color.transparent,true);
            emptyView.setVisibility(View.VISIBLE);
            // A no-argument Handler binds to the current thread's looper, so the image load runs
            // on a later pass of the queue, after initViews returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader2.displayImage(getContext(), rankContent, emptyView);
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            // Tabs and pager must be found before loadBoards, because setupPager uses them when
            // the result arrives.
            initTabViews();
            loadBoards();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_talritix_rank_list, null);
    }

    @Override
    public void onFragmentReady() {
    }

    public void initTabViews() {
        // Screen width is initialised before the tab view is looked up.
        DisplayUtils.initScreenWidth(getActivity());
        tabs = (RankingListTab) findView(R.id.tabs);
        pager = (ViewPager) findView(R.id.pager);
        //设置状态栏背景
        View statusBar = findView(R.id.v_fragment_rank_list_status_bar);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight());
        statusBar.setLayoutParams(lp);
        StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.talritix_rank_top_bg,false);
        // Marks the status bar as ready for updateStatusBar.
        statusBarInitialized = true;
    }

    /**
     * 把获取到的数据填充到列表中
     */
    public void setupPager() {
        // Each call builds a new adapter and adds another page listener to the pager.
        pagerAdapter = new BoardPagerAdapter(getChildFragmentManager(), boards);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new BoardPageChangeListener());
        // An empty board list sends no initial event.
        if (boards.size() > 0) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("Ranking");
            builder.setSection("RankingList");
            builder.setElement("ComboboxItem");
            builder.setAction(EventAction.Click);
            // The parameter key is written "ranTypeId", and the page listener uses the same key.
            builder.addParam("ranTypeId", boards.get(0).getId());
            tracker.track(builder.build());
        }
        // Tabs are bound after the adapter is set, with the same board list.
        tabs.setViewPager(pager, boards);
    }

    /**
     * Recolors the status bar backdrop on request; it does nothing before initTabViews or if the
     * view is gone.
     */
    public void updateStatusBar() {
        if (!statusBarInitialized)
            return;
        View statusBar = findView(R.id.v_fragment_rank_list_status_bar);
        if (statusBar == null)
            return;
        StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.talritix_rank_top_bg,false);
    }

    /**
     * 各榜单页面的适配器
     */
    public class BoardPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list passed in; it is not copied.
         */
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
            // Type 1 gives an anchor board, 2 a star board and 3 a PK board; any other type
            // returns null.
            Fragment fragment = null;
            RankingBoard board = boards.get(position);
            int boardType = board.getType();
            int boardId = board.getId();
            ArrayList<SubBoard> subBoards = board.getSubBoards();
            switch (boardType) {
                case 1:
                    fragment = TalritixAnchorRankFragment.newInstance(boardId, subBoards);
                    break;
                case 2:
                    fragment = TalritixStarRankFragment.newInstance(boardId,subBoards);
                    break;
                case 3:
                    fragment = TalritixPkRankFragment.newInstance(boardId, subBoards);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return boards.get(position).getName();
        }
    }

    private class BoardPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reads the outer boards field to report the id of the newly selected board.
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("Ranking");
            builder.setSection("RankingList");
            builder.setElement("ComboboxItem");
            builder.setAction(EventAction.Click);
            builder.addParam("ranTypeId", boards.get(position).getId());
            tracker.track(builder.build());
        }
    }

}
