/*
 * A list of room posters with a HallHeader banner as its header and a footer supplied by the
 * caller. setUpAdapter must run first because it creates the header. setUpHeaderData then parses
 * banner JSON into HallPoster items and hands them to that header, skipping input whose text
 * matches the previous call. The scroll listener reports reaching the last row during touch or
 * fling scrolling, reports changes of a near-end flag measured against preloadCount, and calls the
 * idle listener when scrolling stops.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.show.adapter.RoomPosterAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class CategoryRoomListView extends ListView {

    private HeaderListener headerListener;
    private CopyOnWriteArrayList<HallPoster> headerItems = new CopyOnWriteArrayList<>();
    private HallHeader header;
    /**
     * True when the last header update left no posters. onScrollStateChanged then keeps percent at
     * 1.
     */
    private boolean empty = false;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so onReachEnd cannot fire before the first
     * scroll-state change.
     */
    private int scrollState;
    /**
     * Only ever set to 1 inside this class.
     */
    private float percent;

    /**
     * Last value sent to onNearEndChanged; only changes are sent.
     */
    private boolean nearEnd = false;
    /**
     * Item count used by onScroll as the base of the near-end threshold.
     */
    public int preloadCount = 0;


    private ScrollIdleListener idleListener;

    public CategoryRoomListView(Context context) {
        this(context, null);
    }

    public CategoryRoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryRoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnScrollListener(new ScrollListener());
        setLongClickable(true);
    }

    private JSONArray headerData;

    public float getPercent() {
        return percent;
    }

    /**
     * Creates the header. This must run before startAutoScroll, stopAutoScroll or
     * setUpHeaderData, which all use it.
     */
    public void setUpAdapter(View v, RoomPosterAdapter adapter, HeaderListener listener) {
        header=new HallHeader(getContext());
        headerListener = listener;
        addHeaderView(header);
        addFooterView(v);

        setAdapter(adapter);
    }

    public void startAutoScroll() {
        header.startLoop();
    }

    public void stopAutoScroll() {
        header.stopLoop();
    }

    public void setOnScrollStateIdleListener(ScrollIdleListener listener) {
        idleListener = listener;
    }

    public void setUpHeaderData(JSONArray headerData) {
        // The new array must be non-null, since its JSON text is compared with the previous
        // array's text.
        if(this.headerData != null && this.headerData.toString().equals(headerData.toString())) {
            return ;
        }

        this.headerData = headerData;
        // Old items are replaced only when the new data parses to a non-empty list. Otherwise the
        // earlier posters stay, and empty follows them.
        if(HallPoster.parseList(headerData) != null && HallPoster.parseList(headerData).size() > 0) {
            headerItems.clear();
            headerItems.addAll(HallPoster.parseList(headerData));
        }

        // The parent's own layout params must be RelativeLayout params for this cast. Their top
        // margin is zeroed when there are posters.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewGroup)getParent()).getLayoutParams();
        if(headerItems == null || headerItems.size() == 0) {
            empty = true;
            percent = 1;
        }else {
            if(params.topMargin != 0) {
                params.topMargin = 0;
            }

            empty = false;
        }

        // Passes headerItems itself, so the header shares this list and later clear and addAll
        // calls change its contents.
        header.setUpData(headerItems);
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            int lastVisiblePosition=firstVisibleItem+visibleItemCount;
            // When the list is not idle, onReachEnd fires only while touch- or fling-scrolling.
            // headerListener must be set by then.
            if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //滑动中
                if (lastVisiblePosition - 1 == totalItemCount - 1) {
                    //滑动到底部
                    headerListener.onReachEnd();
                }
            }
            // Example: with preloadCount 20, nearEnd becomes true once firstVisibleItem +
            // visibleItemCount reaches 26.
            boolean newNearEnd=lastVisiblePosition>=preloadCount+6;
            // Without a headerListener the flag is left unchanged, so the first change is reported
            // once a listener exists.
            if (headerListener != null && nearEnd!=newNearEnd) {
                nearEnd=newNearEnd;
                headerListener.onNearEndChanged(nearEnd);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            CategoryRoomListView.this.scrollState = scrollState;

            // Forces percent to 1 when the header row (position 0) is off the top or there are no
            // posters. Otherwise percent keeps its value.
            if(view.getFirstVisiblePosition() != 0) {
                percent = 1f;
            }else {
                if(empty) {
                    percent = 1f;
                }
            }

            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && idleListener != null) {
                idleListener.onScrollIdle();
            }
        }
    }

    public interface ScrollIdleListener {
        public void onScrollIdle();
    }

    public interface HeaderListener {
        public void onNearEndChanged(boolean nearEnd);

        public void onReachEnd();
    }

}
