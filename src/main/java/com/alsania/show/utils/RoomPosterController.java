/*
 * Coordinates a room's posters. It fetches the poster list for the room, sends type 1 posters to
 * the bottom RoomPosterBanner and the rest to the top HomePosterBanner. It then shows or hides the
 * two containers, depending on whether each got posters and whether a game poster is up. attachTo
 * and createView supply those containers and must both run before a response or room update
 * arrives. Room updates either trigger a new fetch or apply changes to the bottom banner. An
 * expanded flag, read from the user's preferences, switches both banners and the margin.
 */
package com.alsania.show.utils;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.PosterInfo;
import com.alsania.domain.PosterParser;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.utils.lifecycle.LifecycleProvider;

import app.event.RoomCommand;
import app.net.BaseHttpRequest;
import app.net.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RoomPosterController {
    private AudioShowActivity activity;
    private UserInfo roomInfo;
    /**
     * Static, so it is shared by every controller. The constructor sets it to 6 dp, then
     * refreshLayout sets 42 dp or 6 dp.
     */
    public static int bannerMargin;
    private RoomPosterBanner posterBanner;
    private HomePosterBanner floatPosters;
    /**
     * Stops requestPosters from sending a second request while one is pending. It is cleared when
     * the response callback runs.
     */
    private boolean requesting;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private boolean expanded;
    /**
     * Both start true, so updateVisibility keeps the containers hidden until posters arrive.
     */
    private boolean topEmpty = true;
    private boolean bannerEmpty = true;
    private boolean gamePosterVisible;
    private LoginPrefs prefs;
    private LifecycleProvider lifecycle;

    public RoomPosterController(AudioShowActivity activity) {
        this.activity = activity;
        lifecycle = activity.getLifecycleProvider();
        posterBanner = new RoomPosterBanner(this.activity);
        floatPosters = new HomePosterBanner(this.activity);
        roomInfo = AppPreferences.getLoginInfo(this.activity);
        prefs = LoginPrefs.getInstance();
        expanded = prefs.isPosterShown(roomInfo.getUserId());
        // Set to 6 dp whatever the saved expanded state, until refreshLayout runs.
        bannerMargin = DensityUtils.dp2px(6f);
    }

    /**
     * Acts only on status 0. take_turn_time becomes both banners' switch interval, and 0 means the
     * default of 90. A banner is given a list only when it is non-empty, so an empty side keeps
     * its old posters, but its empty flag hides the container.
     */
    @SuppressWarnings("unchecked")
    private void handlePosters(HashMap<Object, Object> hashMap) {
        if (hashMap != null) {
            int status = (Integer) hashMap.get(NetKeys.STATUS_CODE);
            if (status == 0) {
                ArrayList<PosterInfo> posters = (ArrayList<PosterInfo>) hashMap.get("posters");
                int supplement = (Integer) hashMap.get("take_turn_time");
                if (supplement == 0) {
                    supplement = 90;
                }
                if (posters != null) {
                    // Type 1 posters go to the bottom banner, the rest to the top pager
                    ArrayList<PosterInfo> viewPagerList = new ArrayList<PosterInfo>();
                    ArrayList<PosterInfo> flowList = new ArrayList<PosterInfo>();
                    for (int i = 0; i < posters.size(); i++) {
                        if (posters.get(i).getType() == 1) {
                            flowList.add(posters.get(i));
                        } else {
                            viewPagerList.add(posters.get(i));
                        }
                    }
                    topEmpty = CollectionUtils.isEmpty(viewPagerList);
                    if (viewPagerList.size() > 0) {
                        floatPosters.setPosters(viewPagerList, supplement);
                    }
                    bannerEmpty = CollectionUtils.isEmpty(flowList);
                    if (!flowList.isEmpty()) {
                        posterBanner.setPosters(flowList, supplement);
                    }
                    updateVisibility();
                }
            }
        }
    }

    private void setPostersVisible(boolean visible) {
        floatPosters.setVisible(visible);
        posterBanner.setBannerVisible(visible);
    }

    /**
     * The top container becomes GONE and frees its space, while the bottom one becomes INVISIBLE
     * and keeps its space. A visible game poster hides both.
     */
    private void updateVisibility() {
        if (gamePosterVisible || topEmpty) {
            topContainer.setVisibility(View.GONE);
        } else {
            topContainer.setVisibility(View.VISIBLE);
        }
        if (gamePosterVisible || bannerEmpty) {
            bottomContainer.setVisibility(View.INVISIBLE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must follow attachTo and createView, because both banners' views are touched. The event is
     * posted after bannerMargin has its new value.
     */
    public void refreshLayout() {
        if (expanded) {
            setPostersVisible(true);
            bannerMargin = DensityUtils.dp2px(42);
        } else {
            setPostersVisible(false);
            bannerMargin = DensityUtils.dp2px(6);
        }
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.POSTER_VISIBLE_CHANGE));
    }

    public void toggleExpanded() {
        expanded = !expanded;
        refreshLayout();
    }

    public View createView(ViewGroup parent) {
        bottomContainer = parent;
        return posterBanner.createView(parent);
    }

    /**
     * Sends the room id, the app's version name and withBanner to the posters endpoint. The
     * callback clears requesting before passing the result to handlePosters.
     */
    public void requestPosters() {
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
            requestMap.put("roomid", activity.getRoomId());
            PackageInfo pack = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext());
            requestMap.put("ver", pack.versionName);
            requestMap.put("withBanner", true);
            String url = NetManager.getInstance().buildUrl("v2/yrooms/posters", requestMap);
            PosterParser request = new PosterParser();
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, request, activity);
            httpRequest.postAsyncWithScheduler(lifecycle, (source, data) -> {
                requesting = false;

                @SuppressWarnings("unchecked")
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) data;
                handlePosters(hashMap);
            });
        }
    }

    public void attachTo(ViewGroup topContainer) {
        this.topContainer = topContainer;
        topContainer.addView(floatPosters.createView());
    }

    public void refreshWebPoster(String url, String params) {
        posterBanner.refreshWebPoster(url, params);
    }

    public void setBannerHidden(boolean hidden) {
        posterBanner.setBannerHidden(hidden);
    }

    public void setGamePosterVisible(boolean visible) {
        gamePosterVisible = visible;
        updateVisibility();
    }

    /**
     * With hasGamePoster the whole list is fetched again. Otherwise the posters object, which may
     * be null, is applied to the bottom banner as changes, and the returned emptiness decides the
     * bottom container's visibility.
     */
    public void handleRoomUpdate(JSONObject roomInfo) {
        if (roomInfo.optBoolean("hasGamePoster")) {
            requestPosters();
        } else {
            JSONObject posterInfo = roomInfo.optJSONObject("posters");
            bannerEmpty = posterBanner.updatePosters(posterInfo);
            updateVisibility();
        }
    }
}
