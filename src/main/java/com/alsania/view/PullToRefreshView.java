/*
 * Adds a header row above its content child and moves it by its top margin: a margin of minus
 * headerHeight hides it, and 0 shows it fully. onInterceptTouchEvent watches moves and takes over
 * the gesture once a downward drag starts while the content is at its top. onTouchEvent then
 * lowers the header by half the finger travel and switches between the pull and release states.
 * Lifting the finger in the release state calls headerRefreshing, which pins the header open and
 * calls notifyRefresh. The state field is shared by the touch handlers and setState, which also
 * updates the header text and animation; touches get default handling until
 * onHeaderRefreshComplete or an alias hides the header again.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.talritix.ui.R;

/**
 * A vertical layout that holds one scrolling child (a list, grid or scroll view) under a header.
 * Pulling the child down while it is at its top shows the header; releasing when the header is
 * fully out starts a refresh and calls the header listener. The screen ends the refresh with
 * onHeaderRefreshComplete (or one of its other names), which hides the header again.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Header states: idle (hidden), pull (being pulled but not far enough), release (far enough
     * that letting go refreshes) and refreshing.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private LottieAnimationView headerAnim;
    /**
     * 60 dp in pixels. It is also the hidden header's negative top margin and the pull distance at
     * which the release state begins.
     */
    private int headerHeight;
    private int state = STATE_IDLE;
    private int touchSlop;
    /**
     * Position of the ACTION_DOWN that started the gesture; moves are measured from here.
     */
    private float downX, downY, lastY;
    private boolean dragging;
    private boolean swipeSlide;
    private OnHeaderRefreshListener headerRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Example: at density 3 this is 180 px.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(getContext());
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        headerProgress = new ProgressBar(getContext());
        headerView.addView(headerProgress, new LayoutParams(size, size));
        headerAnim = new LottieAnimationView(getContext());
        headerAnim.setVisibility(GONE);
        // Runs when Lottie cannot load the asset given to setRefreshAnim; hiding headerAnim also
        // stops setState from playing or cancelling it.
        headerAnim.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // a missing animation leaves the spinner in its place
                headerAnim.setVisibility(GONE);
                headerProgress.setVisibility(VISIBLE);
            }
        });
        headerView.addView(headerAnim, new LayoutParams(headerHeight, headerHeight));
        headerText = new TextView(getContext());
        // Half the spinner size, used as the gap between the icon and the text.
        headerText.setPadding(size / 2, 0, 0, 0);
        headerView.addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The header is inserted as child 0 with a negative top margin equal to its height, so it
        // sits above the visible area until a pull lowers the margin; contentView relies on it
        // being child 0.
        lp.topMargin = -headerHeight;
        addView(headerView, 0, lp);
        setState(STATE_IDLE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    /** Plays this Lottie animation (an asset name) in the header instead of the spinner. */
    public void setRefreshAnim(String assetName) {
        // A null or empty name switches back to the spinner.
        if (assetName == null || assetName.length() == 0) {
            headerAnim.setVisibility(GONE);
            headerProgress.setVisibility(VISIBLE);
            return;
        }
        headerAnim.setAnimation(assetName);
        headerAnim.loop(true);
        headerAnim.setVisibility(VISIBLE);
        headerProgress.setVisibility(GONE);
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setHeaderBgColor(int color) {
        setHeaderBackgroundColor(color);
    }

    public void setRefreshTextColor(int color) {
        headerText.setTextColor(color);
    }

    /** With swipe slide on, a move counts as a pull only when it is clearly more vertical than sideways. */
    public void setIsSwipeSlide(boolean swipeSlide) {
        this.swipeSlide = swipeSlide;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Shows the header as refreshing and calls the listener, as a pull would. */
    public void headerRefreshing() {
        // The guard keeps a second call during a refresh from notifying the listener again.
        if (state == STATE_REFRESHING) return;
        setHeaderMargin(0);
        setState(STATE_REFRESHING);
        notifyRefresh();
    }

    public void startHeaderRefresh() {
        headerRefreshing();
    }

    public void startRefresh() {
        headerRefreshing();
    }

    public void onHeaderRefreshComplete() {
        setHeaderMargin(-headerHeight);
        setState(STATE_IDLE);
    }

    public void finishHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishRefreshing() {
        onHeaderRefreshComplete();
    }

    public void stopRefresh() {
        onHeaderRefreshComplete();
    }

    /**
     * Protected so a subclass can send the callback to a different listener.
     */
    protected void notifyRefresh() {
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private View contentView() {
        // Child 0 is the header added in init, so the first child from the layout is at index 1;
        // with no content child this returns null.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean contentAtTop() {
        View content = contentView();
        // canScrollVertically(-1) is true while the content can still scroll toward its top; a
        // missing content view counts as being at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // dy keeps its sign so only downward moves count, while dx is the absolute
                // sideways distance.
                float dy = ev.getY() - downY;
                // Example: dx 10 and dy 15 counts as vertical normally (15 > 10) but not with
                // swipe slide on, which needs dy > 20.
                boolean vertical = swipeSlide ? dy > 2 * dx : dy > dx;
                // Returning true takes the rest of the gesture away from the child, which receives
                // ACTION_CANCEL, and sends later events to onTouchEvent.
                if (state != STATE_REFRESHING && dy > touchSlop && vertical && contentAtTop()) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches get LinearLayout's default handling and cannot move the
        // header.
        if (state == STATE_REFRESHING) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Returning true on a down that no child consumed claims the gesture, so the moves
                // that follow arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Half the finger travel moves the header, and the margin is clamped between minus
                // headerHeight and plus headerHeight. Example with headerHeight 180: a 300 px drag
                // gives pulled 150, margin -30 and the pull state; a 400 px drag gives pulled 200,
                // margin 20 and the release state.
                int pulled = (int) ((ev.getY() - downY) / 2);
                setHeaderMargin(Math.max(-headerHeight, Math.min(pulled - headerHeight, headerHeight)));
                setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing after a drag in the release state starts a refresh; any other up or
                // cancel, such as a short pull, hides the header and returns to idle.
                if (dragging && state == STATE_RELEASE) {
                    dragging = false;
                    headerRefreshing();
                } else {
                    dragging = false;
                    onHeaderRefreshComplete();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderMargin(int margin) {
        // The new margin only takes effect after setLayoutParams, which requests a new layout.
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = margin;
        headerView.setLayoutParams(lp);
    }

    private void setState(int newState) {
        // The header text is reset on every call, even when the state is unchanged; the animation
        // plays or stops only while headerAnim is visible.
        state = newState;
        switch (newState) {
            case STATE_RELEASE:
                headerText.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                headerText.setText(R.string.pull_to_refresh_refreshing_label);
                if (headerAnim.getVisibility() == VISIBLE) headerAnim.playAnimation();
                break;
            default:
                headerText.setText(R.string.pull_to_refresh_pull_label);
                if (headerAnim.getVisibility() == VISIBLE) headerAnim.cancelAnimation();
                break;
        }
    }
}
