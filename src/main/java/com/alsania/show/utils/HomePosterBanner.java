/*
 * Shows a paged, auto-scrolling poster banner with a row of dot indicators under it. createView
 * must run first: it inflates the layout, keeps the pager and the dot row, and hides the root
 * until setVisible shows it. setPosters then builds one ImageView per poster, or two per poster
 * when there are several, and hands them to the pager adapter. It also starts auto-scroll and
 * rebuilds the dots, and a page listener maps each selected page to its dot. A tap on any poster
 * logs a tracking event and asks the activity to open that poster's link.
 */
package com.alsania.show.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PosterInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import app.show.statistics.EventBuilder;
import app.show.statistics.EventAction;
import app.show.statistics.EventTracker;

import app.show.adapter.PosterPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePosterBanner  {
    private ShowPosterScrollableViewPager viewPager;
    private PosterPagerAdapter adapter;
    private LinearLayout dotsLayout;
    private List<View> posterViews;
    private LinearLayout.LayoutParams dotParams;
    private PosterClickListener clickListener;
    private AudioShowActivity activity;
    private View rootView;
    /**
     * One instance is shared by every poster view, and the fast-double-click guard drops repeated
     * taps before any tracking or navigation happens.
     */
    private class PosterClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            // Tracking runs before the link is opened, so a tap is logged even when opening the
            // link then fails.
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.newBuilder();
            builder.setCategory("Banner");
            builder.setPage("RoomHome");
            builder.setElement("Poster");
            builder.setAction(EventAction.View);
            tracker.track(builder.build());
            // The tag is the PosterInfo attached in setPosters. Any exception from opening its
            // link is caught and printed, so a bad link never escapes the click handler.
            PosterInfo bean = (PosterInfo) v.getTag();
            try {
                activity.openRoomUrl(bean.getLinkUrl());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public HomePosterBanner(AudioShowActivity activity){
        this.activity = activity;
        clickListener = new PosterClickListener();
    }

    /**
     * Empty list clears the previous dots and returns early. With more than one poster,
     * setPosters creates each poster view twice, so the dot count is half the view count. For
     * example, 3 posters give 6 views and 3 dots. A single poster gives one view and one dot.
     */
    private void updateDots() {
        dotsLayout.removeAllViews();
        if (posterViews.isEmpty())
            return;
        // The layout params are built once and reused for every dot on later calls; only the
        // margins are set again each time.
        if (dotParams == null) {
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity,4.0F),DensityUtils.dp2px(activity,4.0F));
        }
        dotParams.rightMargin = DensityUtils.dp2px(activity,2.0F);
        dotParams.leftMargin = DensityUtils.dp2px(activity,2.0F);
        int count = posterViews.size() == 1 ? 1 : posterViews.size() / 2;
        for (int index = 0; index < count; index++) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.home_poster_normal);
            imageView.setLayoutParams(dotParams);
            dotsLayout.addView(imageView);
        }
        // Lights the first dot to match the start page set in setPosters, whose index is always a
        // multiple of the dot count.
        ImageView imageView = (ImageView) dotsLayout.getChildAt(0);
        imageView.setImageResource(R.drawable.home_poster_select);
    }

    private void selectDot(int i) {
        // Indexes past the last dot are clamped to the last dot.
        final int count = dotsLayout.getChildCount() - 1;
        if (i > count) {
            i = count;
        }
        // Every dot is rewritten, so the previous highlight is cleared without keeping track of
        // which dot was lit.
        for (int index = 0; index < dotsLayout.getChildCount(); index++) {
            ImageView imageView = (ImageView) dotsLayout.getChildAt(index);
            imageView.setImageResource(index == i ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }

    }

    public View createView(){
        rootView = View.inflate(activity, R.layout.room_poster_normal_layout, null);
        viewPager = (ShowPosterScrollableViewPager) rootView.findViewById(R.id.pager_stage_poster);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal_dots);
        // The banner starts hidden; setVisible is the only shown method that makes it visible
        // again.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public void setPosters(List<PosterInfo> posters, int delay){
        // delay is in seconds and the pager takes milliseconds, so a delay of 5 becomes 5000.
        viewPager.setTime(delay * 1000);
        // A fresh list, a null adapter and removeAllViews together drop every view from the
        // previous call before the new ones are built.
        posterViews = new ArrayList<>();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int postSize = posters.size();
            for (int i = 0; i < postSize; i++) {
                // Views use the application context, and each one carries its PosterInfo as the
                // tag that the click listener reads.
                ImageView imageView = new ImageView(activity.getApplicationContext());
                imageView.setOnClickListener(clickListener);
                imageView.setTag(posters.get(i));
                ImageLoader.getInstance(ShowSelfApp.getApp()).displayImage(posters.get(i).getImageUrl(), imageView);
                posterViews.add(imageView);
            }
            // With two or more posters the whole set is added a second time in the same order; a
            // single poster is never duplicated.
            if (posterViews.size() > 1) {
                postSize = posters.size();
                for (int i = 0; i < postSize; i++) {
                    ImageView imageView2 = new ImageView(activity.getApplicationContext());
                    imageView2.setOnClickListener(clickListener);
                    imageView2.setTag(posters.get(i));
                    ImageLoader.getInstance(ShowSelfApp.getApp()).displayImage(posters.get(i).getImageUrl(), imageView2);
                    posterViews.add(imageView2);
                }
            }
        }
        this.adapter = new PosterPagerAdapter(posterViews);
        viewPager.setAdapter(adapter);
        // The pager starts far from index zero, at 500 times the view count. For 3 posters there
        // are 6 views, so the start is 3000, and 3000 % 3 dots is 0, which matches the first dot
        // lit by updateDots.
        int len = 500 * posterViews.size();
        viewPager.setCurrentPosition(len,1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPosterPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The page index is reduced modulo the dot count, so page 3001 with 3 dots lights
                // dot 1.
                if (dotsLayout.getChildAt(i % dotsLayout.getChildCount())!=null){
                    selectDot( i % dotsLayout.getChildCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The dots are rebuilt last, from the posterViews list filled above.
        updateDots();
    }

    public void setVisible(boolean visible){
        // Needs createView to have run first, because rootView is only set there.
        rootView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

}
