/*
 * A looping poster banner: a pager of poster images above a row of dot indicators. setUpData
 * replaces the poster list and then runs three steps. clearPosters empties the pager and dots and
 * sets the height; setUpPosters builds one page per poster, twice over for two or three posters,
 * plus the dots; initPager attaches the dot-updating listener and prepares looping. A tap on a
 * poster records a click event and dispatches an intent built from the poster URL, unless a
 * fast-click or login check stops it first.
 */
package com.alsania.view.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alsania.manager.ImageLoader2;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.scrollviewpager.PosterPagerAdapter;
import com.alsania.view.scrollviewpager.ScrolllViewPager;
import com.alsania.view.scrollviewpager.ViewPagerScroller;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class HallHeader extends RelativeLayout implements OnClickListener {

    private ScrolllViewPager posterPager;

    private LinearLayout dotsLayout;
    /**
     * Pages handed to PosterPagerAdapter; may hold each poster twice, see setUpPosters.
     */
    private ArrayList<View> posterViews = new ArrayList<>();
    private CopyOnWriteArrayList<HallPoster> posterItems = new CopyOnWriteArrayList<>();

    private int posterWidth;
    private int posterHeight;
    private int screenWidth;
    /**
     * Height that clearPosters gives this view when there are posters.
     */
    private int headerHeight;
    private int cornerRadius;

    public HallHeader(Context context) {
        this(context, null);
    }

    public HallHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.new_hall_header, this);

        posterPager = (ScrolllViewPager) findViewById(R.id.vp_title_poster);
        // 20 dp converted to pixels with the display metrics.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        posterPager.setPageMargin(pageMargin);

        posterPager.setChangePagerSpeed(500);
        posterPager.setLoopSpeed(5000);

        ViewPagerScroller scroller = new ViewPagerScroller(context, new DecelerateInterpolator());
        posterPager.setViewPagerScroller(scroller);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);

        screenWidth = Utils.getScreenWidth();
        // Posters are the screen width minus 20 dp, with height in a 110:355 ratio. At 1080 px and
        // 3 px per dp: width 1020, height 1020 × 110 / 355 = 316 in integer math, header 316 + 18
        // = 334.
        posterWidth = screenWidth - DensityUtils.dp2px(20f);
        posterHeight = posterWidth * 110 / 355;
        headerHeight = posterHeight + DensityUtils.dp2px(6f);
        // The pager's parent must be a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) posterPager.getLayoutParams();
        rParams.width = posterWidth;
        rParams.height = posterHeight;
        posterPager.setLayoutParams(rParams);

        cornerRadius = DensityUtils.dp2px(10f);

    }

    private void addPosterViews() {
        // Appends without clearing, so each call adds one more page per poster, and a second call
        // doubles posterViews.
        if (posterItems == null) {
            return;
        }

        for (int i = 0; i < posterItems.size(); i++) {
            View view = View.inflate(getContext(), R.layout.layout_category_title_poster, null);

            ImageView image = (ImageView) view.findViewById(R.id.iv_title_poster_bg);
            ImageLoader2.displayRoundImage(getContext(), posterItems.get(i).getImageUrl(), cornerRadius, R.drawable.viewpager_image, 0, image);
            view.setOnClickListener(this);
            // The tag carries the HallPoster that onClick reads back.
            view.setTag(posterItems.get(i));
            posterViews.add(view);
        }
    }

    private void addDots(boolean isRepeat) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 5f),
                DensityUtils.dip2px(getContext(), 5f));
        params.rightMargin = DensityUtils.dip2px(getContext(), 3f);
        params.leftMargin = DensityUtils.dip2px(getContext(), 3f);

        // When pages are repeated, dots count only the distinct posters: 3 posters become 6 pages
        // but 3 dots.
        int count = isRepeat ? posterViews.size() / 2 : posterViews.size();

        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.home_poster_normal);
            image.setLayoutParams(params);
            dotsLayout.addView(image);
        }

        // posterViews is non-empty here because setUpPosters returns before this call when it is
        // empty.
        ImageView selectImage = (ImageView) dotsLayout.getChildAt(0);
        selectImage.setImageResource(R.drawable.home_poster_select);
    }

    private void setUpPosters() {
        addPosterViews();
        boolean isRepeat = false;
        // Two or three posters are doubled to four or six pages. One poster, or four and more, are
        // used once.
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            addPosterViews();
            isRepeat = true;
        }

        // With no posters the header collapses to zero height and the dots are hidden. No adapter
        // or dots are set up.
        if (posterViews.size() == 0) {
            getLayoutParams().height = 0;
            dotsLayout.setVisibility(GONE);
            return;
        }

        PosterPagerAdapter adapter = new PosterPagerAdapter(posterViews);
        posterPager.setAdapter(adapter);
        // The start index is a multiple of the page count and of the dot count, so it maps to the
        // first poster and dot 0. With 4 pages it is 2000.
        posterPager.setCurrentItem(posterViews.size() * 500, true);

        addDots(isRepeat);

    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (posterItems.size() == 0) {
                return;
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (dotsLayout.getChildCount() == 0) {
                return;
            }

            // Position modulo the dot count picks the dot. With 6 pages and 3 dots, page 3004 maps
            // to dot 1, and 3004 % 6 = 4 is the second copy of poster 1.
            if (dotsLayout.getChildAt(position % dotsLayout.getChildCount()) != null) {
                selectDot(position % dotsLayout.getChildCount());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void selectDot(int pos) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView image = (ImageView) dotsLayout.getChildAt(i);
            image.setImageResource(i == pos ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }
    }

    private void initPager() {
        // setOnPageChangeListener replaces any earlier listener, so repeated setUpData calls
        // leave only one.
        posterPager.setOnPageChangeListener(new PageListener());
        posterPager.initLoop();
    }

    private void clearPosters() {
        // Removes the adapter and old pages so the rebuild starts empty. Height and visibility
        // follow whether the new list has items.
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        dotsLayout.removeAllViews();
        posterViews.clear();

        if (posterItems != null && posterItems.size() > 0) {
            getLayoutParams().height = headerHeight;
            dotsLayout.setVisibility(VISIBLE);
            posterPager.setVisibility(VISIBLE);
        } else {
            getLayoutParams().height = 0;
            dotsLayout.setVisibility(GONE);
            posterPager.setVisibility(GONE);
        }
    }

    public void startLoop() {
        posterPager.startLoop();
    }

    public void stopLoop() {
        posterPager.stopLoop();
    }

    public interface PosterListener {

    }

    @Override
    public void onClick(View view) {
        // Ignores taps that Utils.isFastClick flags.
        if (Utils.isFastClick()) {
            return;
        }
        if(getContext() instanceof Activity){
            Activity activity=(Activity) getContext();
            // In an Activity, a true result from this login call ends the click here.
            if(LoginListDialogActivity.startIfLoggedInWithEvent(activity,true)){
                return;
            }
        }
        Intent intent = null;
        HallPoster poster=(HallPoster)view.getTag();
        // Tracking and intent building share one try block. An exception in either leaves intent
        // null, so nothing is dispatched.
        try {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.newBuilder();
            builder.setElement("Banner");
            builder.setPage("Home");
            builder.setSection("Poster");
            builder.setAction(EventAction.Click);
            builder.addParam("url", poster.getUrl());
            tracker.track(builder.build());
            intent = IntentRouter.createIntentWithWebviewFlag(poster.getUrl(), getContext(),true, RoomLauncher.RoomSource.HALL_HEADER_POSTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(intent == null) {
            return;
        }
        // The intent is dispatched only when the context is an Activity.
        if(getContext() instanceof Activity) {
            IntentRouter.dispatchIntent((Activity) getContext(), intent);
        }
    }

    public void setUpData(CopyOnWriteArrayList<HallPoster> posterItems) {
        // Keeps the caller's list itself. CategoryRoomListView passes its headerItems, which it
        // later clears and refills.
        this.posterItems = posterItems;
        // Must precede setUpPosters, because addPosterViews appends to posterViews and would
        // otherwise keep old pages.
        clearPosters();
        setUpPosters();
        initPager();
    }
}
