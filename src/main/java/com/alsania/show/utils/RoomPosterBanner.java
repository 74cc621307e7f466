/*
 * Drives a room's poster banner: an auto-scrolling pager of poster images, plus a web view that
 * shows the web page of whichever poster is selected. createView inflates and binds the views and
 * must run before the other public methods. setPosters then builds the pager from a list kept in
 * descending priority, and updatePosters applies add and remove messages before rebuilding through
 * setPosters. Each page change loads the selected poster's page into the web view and, when it is
 * open, plays a short slide-out and slide-in; tapping a poster toggles the web view. Navigation
 * inside the web view is caught here to track a click event and route custom scheme links back
 * into the activity.
 */
package com.alsania.show.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PosterInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.CircleWebView;
import com.talritix.ui.R;

import app.show.adapter.PosterPagerAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RoomPosterBanner {
    private AudioShowActivity activity;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Both flags are true while no page-change animation runs. enterReady drops to false when the
     * slide-out starts, and exitReady is false from the end of the slide-out until the slide-in
     * ends, so onPageSelected starts a new cycle only when both are true.
     */
    private boolean enterReady = true;
    private boolean exitReady = true;
    private RelativeLayout coverLayout;
    private CircleWebView webView;
    private ShowPosterScrollableViewPager posterPager;

    /**
     * Kept in descending priority order by insertPoster; the same list object is read by the
     * page-change listener and changed in place by updatePosters.
     */
    private List<PosterInfo> posters;

    /**
     * Web URL of the selected poster as given, before loadWebPoster appends the activity and room
     * parameters; refreshWebPoster compares against this form and showBanner reloads it.
     */
    private String currentUrl;
    private String currentLink;

    public PosterPagerAdapter posterAdapter;
    /**
     * One ImageView per poster, listed twice when there are two or more posters; it is recreated
     * on each setPosters call, so it is null until the first one.
     */
    private List<View> posterViews;
    private int currentPosterId;
    // Seconds between turns, 90 (as RoomPosterController takes for none) until posters come with their own.
    private int switchInterval = 90;
    /**
     * True once the web view is shown or a non-empty list is set, and it stays true through the
     * hide animation until that animation ends.
     */
    private boolean webShown;
    /**
     * A hide request that survives pager rebuilds and page changes; while it is set, each page
     * change hides the web view again instead of showing it.
     */
    private boolean bannerHidden;
    private Context context;

    public RoomPosterBanner(AudioShowActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Builds a full-stretch image view for one poster and loads its image. The view is tagged with
     * the PosterInfo so the click listener can read it back, then appended to posterViews, which
     * must already exist.
     */
    @TargetApi(11)
    private void addPosterView(PosterInfo posterInfo) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        String path = posterInfo.getImageUrl();
        ImageLoader imgLoader = ImageLoader.getInstance(activity);
        imgLoader.displayImage(path, view);
        view.setTag(posterInfo);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosterInfo poster = (PosterInfo) v.getTag();
                // Tapping any poster toggles the web view. If it is shown, a click with state
                // false is tracked and the view slides away; otherwise state true is tracked and
                // it slides in.
                if (webShown) {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Banner");
                    builder.setPage("RoomHome");
                    builder.setElement("ExPoster");
                    builder.setAction(EventAction.Click);
                    builder.put("posterId", poster.getId());
                    builder.put("state", false);
                    builder.put("postType", 2);
                    tracker.track(builder.build());
                    hideBanner();
                } else {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Banner");
                    builder.setPage("RoomHome");
                    builder.setElement("ExPoster");
                    builder.setAction(EventAction.Click);
                    builder.put("posterId", poster.getId());
                    builder.put("state", true);
                    builder.put("postType", 2);
                    tracker.track(builder.build());
                    showBanner();
                }
            }
        });
        posterViews.add(view);
    }

    /**
     * Stores the plain URL, then appends the activity parameter and room id, joining with & when a
     * query already exists. For page?x=1 in room 12 the load is
     * page?x=1&activity=<param>&roomid=12; for page it is page?activity=<param>&roomid=12. An
     * empty or null URL leaves both the web view and currentUrl unchanged.
     */
    private void loadWebPoster(CircleWebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        String splicing = "&roomid=" + activity.getRoomId();
        if (url.contains("?")) {
            url = url + "&activity=" + Utils.getActivityParam(activity) + splicing;
        } else {
            url = url + "?activity=" + Utils.getActivityParam(activity) + splicing;
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new PosterWebViewClient());
    }

    /**
     * Reloads currentUrl so the page starts fresh, makes the web view visible and slides it up
     * from the bottom; it does nothing while webShown is already true.
     */
    private void showBanner() {
        if (!webShown) {
            loadWebPoster(webView, currentUrl);
            webView.setVisibility(View.VISIBLE);
            webShown = true;
            Animation animtion = AnimationUtils.loadAnimation(activity, R.anim.bottom_enter);
            webView.startAnimation(animtion);
        }
    }

    /**
     * Keeps posters in descending priority. An entry with the same id is dropped first; then a
     * scan from the end finds the last poster whose priority is at least the new one and inserts
     * after it, so equal priorities keep arrival order. With priorities 9, 5, 1, a new 5 lands
     * between 5 and 1, while a new 10 passes every entry and goes to the front.
     */
    private void insertPoster(PosterInfo newPoster) {
        if (posters.size() == 0) {
            posters.add(newPoster);
            return;
        }
        for (int i = 0; i < posters.size(); i++) {
            if (posters.get(i).getId() == newPoster.getId()) {
                posters.remove(i);
                break;
            }
        }
        int i;
        for (i = posters.size() - 1; i >= 0; i--) {
            if (newPoster.getPriority() > posters.get(i).getPriority()) {
                continue;
            } else {
                posters.add(i + 1, newPoster);
                break;
            }
        }
        // i reaches -1 only when the new poster outranks every entry, including when removing its
        // old copy emptied the list.
        if (i == -1) {
            posters.add(0, newPoster);
        }
    }

    /**
     * The web view stays visible and webShown stays true until the slide-down ends, so it only
     * counts as hidden once the animation has finished.
     */
    private void hideBanner() {
        if (webShown) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_exit);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    webView.setVisibility(View.INVISIBLE);
                    webShown = false;
                }
            });
            webView.startAnimation(animation);
        }
    }

    /**
     * Created once and reused. The exit animation moves the web view 40 dp down in 100 ms and its
     * end starts the enter animation, which brings it back from 40 dp in 100 ms. The listeners
     * pass the two ready flags across so that a page change arriving mid-cycle does not start a
     * second cycle.
     */
    private void initAnimations() {
        if (exitAnimation == null) {
            exitAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    DensityUtils.dip2px(context, 40));
            exitAnimation.setDuration(100);
            exitAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterReady = true;
                    webView.startAnimation(enterAnimation);
                    exitReady = false;
                }
            });
        }
        if (enterAnimation == null) {
            enterAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    DensityUtils.dip2px(context, 40), Animation.ABSOLUTE, 0);
            enterAnimation.setDuration(100);
            enterAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exitReady = true;
                }
            });
        }
    }

    /**
     * Looks the views up in the inflated layout; the other public methods use these fields, so
     * createView has to run first.
     */
    private void bindViews(View view) {
        coverLayout = (RelativeLayout) view.findViewById(R.id.rl_show_banner_web_view_and_cover);
        webView = (CircleWebView) view.findViewById(R.id.wv_show_banner);
        posterPager = (ShowPosterScrollableViewPager) view.findViewById(R.id.vp_show_banner);

        // The web view's background is transparent. The banner starts hidden until the controller makes it
        // visible.
        webView.setBackgroundColor(Color.TRANSPARENT);
        setBannerVisible(false);
    }

    /**
     * Asks the page to refresh itself through its refresh() script function. This happens only
     * when the pager has views, is on screen, and url equals the stored unparameterised URL of the
     * current poster. params, when given, becomes the function argument via toScriptArgument.
     * setPosters must have run first, because posterViews is created there.
     */
    public void refreshWebPoster(String url, String params) {
        if (posterViews.size() > 0 && posterPager.isShown()) {
            if (currentUrl != null && currentUrl.equals(url)) {
                if (TextUtils.isEmpty(params)) {
                    webView.loadUrl("javascript:refresh()");
                } else {
                    webView.loadUrl("javascript:refresh(" + toScriptArgument(params) + ")");
                }
            }
        }
    }

    /**
     * Turns params into a JavaScript literal: a single JSON object, array, number, boolean or null
     * passes as written, and anything else becomes a quoted string. {"a":1} stays {"a":1} and
     * hello becomes "hello". For 2 items the tokener reads 2 but finds more text, so the whole
     * text is quoted as "2 items"; text that fails to parse is quoted as well.
     */
    private static String toScriptArgument(String params) {
        String literal;
        try {
            JSONTokener tokener = new JSONTokener(params);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                value = params; // text that goes on after its first value ("2 items") is quoted whole
            }
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
                literal = String.valueOf(value);
            } else {
                literal = JSONObject.quote(String.valueOf(value));
            }
        } catch (JSONException e) {
            literal = JSONObject.quote(params);
        }
        // A javascript: URL has its percent escapes decoded before it runs, so each % is written
        // as %25 to reach the script unchanged; "50%" goes out as "50%25" and arrives as "50%".
        return literal.replace("%", "%25");
    }

    /**
     * Records the request in bannerHidden so later page changes and setPosters calls honour it,
     * then slides the web view away or back in.
     */
    public void setBannerHidden(boolean hidden) {
        bannerHidden = hidden;
        if (hidden) {
            hideBanner();
        } else {
            showBanner();
        }
    }

    /**
     * Rebuilds the pager from the given list. The turn time goes to the pager in milliseconds, so
     * 90 becomes 90000. The first poster's page, link and id become current, and webShown is set
     * from whether the list has entries, without any animation.
     */
    public void setPosters(final List<PosterInfo> posters, int switchInterval) {
        this.posters = posters;
        this.switchInterval = switchInterval;
        posterPager.setTime(switchInterval * 1000);
        if (posters.size() == 0) {
            webShown = false;
        } else {
            webShown = true;
        }
        if (posters != null && posters.size() > 0) {
            loadWebPoster(webView, posters.get(0).getWebUrl());
            currentLink = posters.get(0).getLinkUrl();
            currentPosterId = posters.get(0).getId();
        }

        // The old adapter and its child views are removed before the new view list and adapter are
        // attached.
        posterViews = new ArrayList<View>();
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int size = posters.size();
            for (int i = 0; i < size; i++) {
                addPosterView(posters.get(i));
            }
            // With more than one poster every view is added twice for endless scrolling
            if (posterViews.size() > 1) {
                for (int i = 0; i < size; i++) {
                    addPosterView(posters.get(i));
                }
            }
        }

        posterAdapter = new PosterPagerAdapter(posterViews);
        posterPager.setAdapter(posterAdapter);
        // Starts at page 500 times the view count: with 3 posters there are 6 views, the start
        // page is 3000, and 3000 % 6 is 0, so the first poster is current.
        posterPager.scrollToItem(500 * posterViews.size(), 1);
        posterPager.startAutoPlay();
        posterPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Map the page back onto the poster list, the views being duplicated
                int total = posterViews.size();
                // With 3 posters and 6 views, page 3004 gives 3004 % 6 = 4, and subtracting the
                // offset 3 gives poster 1. With a single view the offset is 0, so every page maps
                // to poster 0.
                int offset = total / 2;
                int position = page % total;
                if (position >= offset) {
                    position -= offset;
                }
                // When the mapped position lies outside the current list, the web view keeps the
                // previous poster's page and link.
                if (position < posters.size()) {
                    loadWebPoster(webView, posters.get(position).getWebUrl());
                    currentLink = posters.get(position).getLinkUrl();
                    currentPosterId = posters.get(position).getId();
                }
                // If the web view is closed, any half-run animation cycle is cleared and the flags
                // are reset before it slides in. If it is open, a slide-out and slide-in cycle
                // starts only when none is running, so rapid page changes still load the new page
                // but skip the animation.
                if (!bannerHidden) {
                    if (!webShown) {
                        if (!enterReady || !exitReady) {
                            webView.clearAnimation();
                            exitReady = true;
                            enterReady = true;
                        }
                        showBanner();
                    } else {
                        initAnimations();
                        if (enterReady && exitReady) {
                            webView.startAnimation(exitAnimation);
                            enterReady = false;
                        }
                    }
                } else {
                    setBannerHidden(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // A hide requested before the rebuild is applied again, because webShown was just set from
        // the list size.
        if (bannerHidden) {
            setBannerHidden(true);
        }
    }

    /**
     * GONE rather than INVISIBLE means the cover layout and pager take up no layout space while
     * hidden.
     */
    public void setBannerVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        coverLayout.setVisibility(vis);
        posterPager.setVisibility(vis);
    }

    /**
     * Applies a delta message: ids under subPosters are removed, and posters under addPosters are
     * parsed, filtered for the current room and inserted by priority. The pager is then rebuilt
     * through setPosters, which restarts the auto-play stopped here. The result is
     * CollectionUtils.isEmpty of the remaining list; a null message returns that result without
     * changes.
     */
    public boolean updatePosters(JSONObject posterInfo) {
        if (posterInfo != null) {
            if (this.posters == null) {
                this.posters = new ArrayList<>();
            }
            posterPager.stopAutoPlay();
            JSONArray removePosterIds = posterInfo.optJSONArray("subPosters");
            List<Integer> removeIds = new ArrayList<>();
            for (int i = 0; i < removePosterIds.length(); i++) {
                removeIds.add(removePosterIds.optInt(i));
            }
            for (int j = 0; j < removeIds.size(); j++) {
                int posterId = removeIds.get(j);
                // Removing through the iterator allows deleting while scanning, and every poster
                // with that id is dropped, not only the first.
                for (Iterator<PosterInfo> item = posters.iterator(); item.hasNext();) {
                    PosterInfo poster = item.next();
                    if (poster.getId() == posterId) {
                        item.remove();
                    }
                }
            }
            JSONArray addPosters = posterInfo.optJSONArray("addPosters");
            List<PosterInfo> addList = new ArrayList<PosterInfo>();
            for (int i = 0; i < addPosters.length(); i++) {
                JSONObject p = addPosters.optJSONObject(i);
                PosterInfo poster = PosterInfo.fromJson(p);
                addList.add(poster);
            }
            for (int j = 0; j < addList.size(); j++) {
                PosterInfo poster = addList.get(j);
                // A poster with room ids is only shown in those rooms; otherwise it is hidden in the excluded ones
                List<Integer> ids = poster.getRoomIds();
                // For room ids 7 and 8, room 8 keeps the poster and room 9 skips it. Excluded ids
                // only count when the room id list is empty, so excluded id 3 skips the poster in
                // room 3 alone.
                if (ids.size() > 0) {
                    boolean equal = false;
                    for (int i = 0; i < ids.size(); i++) {
                        if (ids.get(i) == activity.getRoomId()) {
                            equal = true;
                            break;
                        }
                    }
                    if (!equal) {
                        continue;
                    }
                } else {
                    List<Integer> nids = poster.getExcludedRoomIds();
                    if (nids.size() > 0) {
                        boolean equal = false;
                        for (int i = 0; i < nids.size(); i++) {
                            if (nids.get(i) == activity.getRoomId()) {
                                equal = true;
                                break;
                            }
                        }
                        if (equal) {
                            continue;
                        }
                    }
                }
                insertPoster(poster);
            }
            setPosters(posters, switchInterval);
        }
        return CollectionUtils.isEmpty(posters);
    }

    /**
     * View.inflate with a parent attaches the layout to that parent and returns the parent, so
     * bindViews searches the parent for the banner views.
     */
    public View createView(ViewGroup parent) {
        View view = View.inflate(activity, R.layout.room_poster_banner_layout, parent);
        bindViews(view);
        return view;
    }

    /**
     * Certificate errors cancel the load, and every navigation the page starts is handled here
     * rather than by the web view.
     */
    public class PosterWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Each navigation first tracks a Poster click with the current link and poster id,
         * whatever the target. True is returned in every branch, so the web view never follows a
         * URL by itself; plain web URLs are loaded explicitly in the last branch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("Banner");
            builder.setPage("RoomHome");
            builder.setElement("Poster");
            builder.setAction(EventAction.Click);
            builder.put("url", currentLink);
            builder.put("posterId", currentPosterId);
            builder.put("postType", 2);
            tracker.track(builder.build());
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                // Nothing opens if the selected poster has no link.
                if (!TextUtils.isEmpty(currentLink)) {
                    String link = Utils.buildWebUrl(context, currentLink) + "&roomid=" + RoomPosterBanner.this.activity.getRoomId();
                    RoomPosterBanner.this.activity.openRoomUrl(link);
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("showself://startGame")) {
                url = url.substring(11);
                String[] gm = url.split("/");
                if (gm.length > 1) {
                    try {
                        RoomPosterBanner.this.activity.handleGmEvent(Integer.parseInt(gm[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.startsWith("showself")) {
                // Other showself links become an intent tagged with the room-banner source; if
                // creation throws or yields null, nothing is dispatched.
                Intent intent = null;
                try {
                    intent = IntentRouter.createIntentForScheme(url, RoomPosterBanner.this.activity, RoomLauncher.RoomSource.ROOM_BANNER_H5_PAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    IntentRouter.dispatchIntent(activity, intent);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
