/*
 * Lets a viewer swipe vertically between live rooms while one shared container, holding the player
 * view and a horizontal pager, is moved into whichever page is showing. rooms keeps the visited
 * rooms in order, plus a recommended next room fetched from the server. When the page transformer
 * sees a new page settle, flipToRoom attaches the container, locks scrolling and launches that
 * room. onRoomChanged records the room unless a flip is in progress and resets the player, and
 * loadRecommendRoom appends the next room and unlocks scrolling. requestReset makes the next
 * addRoom discard the history.
 */
package com.alsania.show.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alsania.net.NetManager;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.ui.juvenile.helper.JuvenileModeChecker;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.show.adapter.RoomPagerAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RoomFlipController {

    public RoomPlayerView playerView;

    private List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();

    private RoomPagerAdapter pagerAdapter;

    private VerticalViewPager verticalPager;

    /**
     * lastIndex is the position whose room is actually loaded, while currentIndex follows the
     * pager as it scrolls. A difference between the two is what triggers a flip.
     */
    private int lastIndex, currentIndex;

    /**
     * Pushed to the pager by updateScrollLock; true blocks swiping.
     */
    private boolean noScroll; // 是否滑动

    private boolean pendingReset = false; // 是否待重置

    private CustomViewPager horizontalPager;

    private PullStreamActivity activity;

    private RelativeLayout roomContainer;

    /**
     * Set by flipToRoom and cleared by onRoomChanged, so the room reached by a flip is not added
     * to rooms a second time.
     */
    private boolean flippingBackward; // 是否处于退后态

    private boolean flippingForward; // 是否处于退前态

    public RoomFlipController(PullStreamActivity activity) {
        this.activity = activity;
        setupViews();
    }

    private void setupViews() {

        this.verticalPager = activity.findViewById(R.id.vertical_view_pager);

        // inflate source room
        roomContainer = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.view_room_container, null);

        roomContainer.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        playerView = roomContainer
                .findViewById(R.id.room_player_view);
        // Starts above the navigation bar; updateLayout then picks the final height.
        playerView.getLayoutParams().height =
                Utils.getScreenHeight() - Utils.getNavigationBarHeight();

        // A room with live_status 1, or one that cannot flip, gets the non-fullscreen layout; with
        // a 9:16 player that means full screen height and no top margin.
        if (activity.roomInfo.getLive_status()
                == 1 || !activity.isRoomFlippable) {
            updateLayout(false);
        } else {
            updateLayout(true);
        }

        setupPagers();

        // Swiping stays locked until a recommended room has been loaded.
        noScroll = true;
        updateScrollLock();

    }

    /**
     * Records a newly entered room at the end of the history. Example: rooms [A, B, C] with
     * currentIndex 2 and new room B removes the earlier B, leaving [A, C] with index 1. Nothing
     * after index 1 is dropped, and B is appended to give [A, C, B]. The pager then jumps to the
     * last page without animation.
     */
    private void addRoom(int roomId, String avatar) {

        int index = currentIndex;

        // Only entries before the current position are searched, and only the first repeat is
        // removed.
        if (rooms.size() > 1) {
            for (int i = 0; i < index; i++) {
                if (rooms.get(i)
                        .getRoomId() == roomId) {
                    rooms.remove(i);
                    index--;
                    break;
                }
            }
        }

        // Entries after the current position, such as an appended recommendation, are discarded
        // before the new room goes on the end.
        for (int i = rooms.size() - 1; i > index; i--) {
            rooms.remove(i);
        }

        // A requested reset throws the whole history away, so the new room becomes the only page.
        if (pendingReset) {
            currentIndex = 0;
            rooms.clear();
        }

        rooms.add(new RoomVerticalVewPagerBean(roomId, avatar));

        pagerAdapter.notifyDataSetChanged();
        verticalPager.setCurrentItem(rooms.size() - 1, false);

        pendingReset = false;
    }

    /**
     * Attaches the container hidden, with the page's avatar still showing, until showRoomContainer
     * is called. Swiping stays locked while the new room loads.
     */
    private void flipToRoom(ViewGroup parent) {

        // add source view
        parent.addView(roomContainer);

        roomContainer.setVisibility(View.INVISIBLE);
        parent.findViewById(R.id.iv_avatar)
                .setVisibility(View.VISIBLE);

        // no scroll when showing source room
        verticalPager.setNoScroll(true);
        RoomLauncher.RoomSource source;
        int targetId;

        // Going back to an earlier position trims every room after it. Going forward trims only
        // when rooms remain beyond the new position.
        if (currentIndex < lastIndex) {
            flippingBackward = true;
            source = RoomLauncher.RoomSource.ROOM_SCROLL_BACKWARD;
            RoomVerticalVewPagerBean bean = rooms.get(currentIndex);
            for (int i = rooms.size() - 1; i > currentIndex; i--) {
                rooms.remove(i);
            }
            pagerAdapter.notifyDataSetChanged();
            targetId = bean.getRoomId();
        } else {
            flippingForward = true;
            source = RoomLauncher.RoomSource.ROOM_SCROLL_FORWARD;
            targetId = rooms.get(currentIndex)
                    .getRoomId();
            if (rooms.size() > currentIndex + 1) {
                for (int i = rooms.size() - 1; i > currentIndex; i--) {
                    rooms.remove(i);
                }
                pagerAdapter.notifyDataSetChanged();
            }
        }

        EventTracker eventTracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Room");
        builder.setPage("RoomHome");
        builder.setModule("Room");
        // Backward moves are tracked as FlipDown and forward ones as FlipUp.
        EventAction action = currentIndex < lastIndex ? EventAction.FlipDown :
                EventAction.FlipUp;
        builder.setAction(action);
        builder.put("roomId",
                activity.getRoomId());
        builder.put("toRoomId", targetId);
        eventTracker.track(builder.build());

        // Updating lastIndex before launching stops the page transformer from starting the same
        // flip again for this page.
        lastIndex = currentIndex;
        RoomLauncher.start(activity, targetId, source.getCode());
    }

    /**
     * A null bean still unlocks scrolling, but with a single room canFlip stays false. Juvenile
     * mode with juvenile state 1 keeps swiping locked.
     */
    private void onRecommendLoaded(RoomVerticalVewPagerBean bean) {
        if (bean != null) {
            rooms.add(bean);
            pagerAdapter.notifyDataSetChanged();
        }
        if (!(JuvenileModeChecker.isJuvenileMode() && AppPreferences.getLoginInfo(activity)
                .getJuvenileState() == 1)) {
            noScroll = false;
            updateScrollLock();
        }
    }

    /**
     * Takes a view out of its parent page and shows that page's avatar placeholder instead. A view
     * without a parent is left alone.
     */
    private void detachView(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
            group.findViewById(R.id.iv_avatar)
                    .setVisibility(View.VISIBLE);
        }
    }

    private void setupPagers() {

        // add current room
        rooms.add(new RoomVerticalVewPagerBean(activity.getRoomId(),
                activity.getBigAvatar()));

        // The adapter's callback puts the shared container into a page and hides that page's
        // avatar.
        pagerAdapter = new RoomPagerAdapter(activity, rooms, (group) -> {

            group.addView(roomContainer);
            group.findViewById(R.id.iv_avatar)
                    .setVisibility(View.INVISIBLE);

        });

        verticalPager.setAdapter(pagerAdapter);

        verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                // currentIndex is updated on every scroll step, not only when a page is selected.
                currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                activity.exitFullScreen();
            }
        });

        // Runs for each page on every scroll step. Pages are matched to list positions by
        // comparing their view id with currentIndex.
        verticalPager.setPageTransformer(false, (view, position) -> {

            if (rooms.size() == 0) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) view;

            // Pages at negative offsets whose id is not currentIndex release the container.
            if (position < 0 && viewGroup.getId() != currentIndex) {
                detachView(viewGroup.findViewById(R.id.room_container));
            }

            // A flip starts when the current page differs from lastIndex and either sits at offset
            // 0 or a pending reset has left a single room.
            if (viewGroup.getId() == currentIndex && position == 0 && this.lastIndex != currentIndex
                    || viewGroup.getId() == currentIndex && this.lastIndex != currentIndex
                    && pendingReset && rooms.size() == 1) {
                detachView(roomContainer);
                flipToRoom(viewGroup);
                this.noScroll = true;
                updateScrollLock();
            }
        });
    }

    private void updateScrollLock() {
        verticalPager.setNoScroll(noScroll);
    }

    /**
     * Flipping needs at least two rooms and a pager that is not mid-scroll.
     */
    public boolean canFlip() {
        return rooms.size() > 1 && !verticalPager.isScrolling();
    }

    /**
     * Only marks the reset; the history is cleared on the next addRoom.
     */
    public void requestReset() {
        pendingReset = true;
    }

    /**
     * Looks up the horizontal pager inside the shared container and, on every call, sets its top
     * margin to the status bar height. Returns null when the layout has no such pager.
     */
    public CustomViewPager getHorizontalPager() {

        this.horizontalPager = roomContainer
                .findViewById(R.id.horizontal_view_pager);

        if (this.horizontalPager != null) {
            ((RelativeLayout.LayoutParams) horizontalPager.getLayoutParams()).topMargin =
                    StatusBarUtils.getStatusBarHeight();
        }

        return horizontalPager;
    }

    /**
     * Requests one recommended room for the logged-in user. Only a JSON result with statuscode 0
     * and a data object produces a bean. Any other result passes null, which still unlocks
     * swiping.
     */
    public void loadRecommendRoom() {
        RequestParams requestParams = new RequestParams();
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", AppPreferences.getLoginInfo(activity)
                .getUserId());
        String url = NetManager.getInstance()
                .buildUrl("v2/homepage/scrollUpRecommendRoom", params);
        new BaseHttpRequest(url, requestParams, requestOptions, activity)
                .postAsync(
                        (httpRequest, httpResult) -> {

                            RoomVerticalVewPagerBean bean = null;

                            if (httpResult instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) httpResult;
                                int statusCode = jsonObject.optInt("statuscode");
                                if (statusCode == 0) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        bean = new RoomVerticalVewPagerBean(
                                                data.optInt("roomId"),
                                                data.optString("bigAvatar")
                                        );
                                    }
                                }
                            }

                            onRecommendLoaded(bean);

                        });
    }

    public void stopPlayer() {
        playerView.destroy();
    }

    public void onRoomChanged(int roomId, String bigAvatar) {

        // Every room change returns to the non-fullscreen layout. During a flip the target room is
        // already in rooms, so it is not added again, and both flags are cleared afterwards.
        updateLayout(false);

        /**
         * 退后或退前中则免于添加队列
         */
        if (flippingBackward || flippingForward) {

        } else {
            addRoom(roomId, bigAvatar);
        }

        flippingBackward = false;
        flippingForward = false;

        playerView.reset();
    }

    /**
     * 恢复播放
     */
    public void resumePlayer() {
        playerView.requestAudioFocus();
    }

    /**
     * Reverses the placeholder state left by flipToRoom: hides the avatar of the page holding the
     * container and shows the container.
     */
    public void showRoomContainer() {
        if (roomContainer != null) {
            ViewGroup parent = ((ViewGroup) roomContainer.getParent());
            if (parent != null) {
                parent.findViewById(R.id.iv_avatar)
                        .setVisibility(View.INVISIBLE);
            }
            roomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a 9:16 player and inFullscreen false, the player fills the full screen height with no
     * top margin. Otherwise it sits below the status bar and stops above the navigation bar. The
     * background color depends only on the player shape.
     */
    public void updateLayout(boolean inFullscreen) {

        if (activity.roomInfo.is_9vs16_player() && !inFullscreen) {
            View roomScrollViewContainer = roomContainer
                    .findViewById(R.id.rl_scroll_view_player_container);
            ((FrameLayout.LayoutParams) roomScrollViewContainer.getLayoutParams()).topMargin = 0;
            playerView.getLayoutParams().height =
                    Utils.getScreenHeight();
        } else {
            View roomScrollViewContainer = roomContainer
                    .findViewById(R.id.rl_scroll_view_player_container);
            ((FrameLayout.LayoutParams) roomScrollViewContainer.getLayoutParams()).topMargin =
                    StatusBarUtils.getStatusBarHeight();
            playerView.getLayoutParams().height =
                    Utils.getScreenHeight() - Utils.getNavigationBarHeight();
        }

        verticalPager.setBackgroundColor(
                activity.roomInfo.is_9vs16_player() ?
                        activity.getResources().getColor(R.color.room_bg) :
                        activity.getResources().getColor(R.color.color_room_main_bg)
                                       );

    }

}
