/*
 * Shows a two-tab pager screen whose pages are built for the room and anchor ids passed in the
 * launching intent. onCreate inflates the layout, reads "roomid" and "anchor_uid", then calls
 * init, which wires the back button, the pager, its adapter and the sliding tab strip, in that
 * order. The adapter maps each entry of tabTitles to a fragment factory, so that array drives both
 * the page count and which fragment each page gets. applyIndicatorColor tints the tab strip and,
 * on Honeycomb and later, builds a layered background drawable, cross-fading from any earlier one.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.fragment.GiftsNoticeFragment;
import com.alsania.show.fragment.GiftsPackFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.SlidingTabToPager;
import com.talritix.ui.R;

/**
 * Description:礼包
 */
public class GiftPackActivity extends BaseActivity implements OnClickListener {
    private final Handler handler = new Handler();
    private int roomId;
    private SlidingTabToPager slidingTabs;
    private ViewPager viewPager;
    private int anchorUid;
    private GiftPagerAdapter pagerAdapter;
    /**
     * Array order sets page order, and getItem matches these exact strings, so a title with no
     * matching branch there yields a null page.
     */
    String[] tabTitles = new String[]{"动态", "礼物包"};


    private int indicatorColor = 0xFFFF0000;
    private Drawable actionBarBackground = null;

    /**
     * Forwards drawable animation scheduling to the activity's handler, so scheduled frames run at
     * their uptime and can be cancelled; invalidation is ignored.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        @SuppressLint("NewApi")
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };


    @SuppressLint("NewApi")
    private void applyIndicatorColor(int indicatorColor) {
        slidingTabs.setIndicatorColor(indicatorColor);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(indicatorColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

            // The first call has no earlier background, so the layer is only stored; later calls
            // cross-fade from the old layer to the new one over 200 ms.
            if (null == actionBarBackground) {
                // Below Jelly Bean MR1 the callback is attached by hand so the drawable can
                // schedule its frames through the handler.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{actionBarBackground, ld});
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                }

                td.startTransition(200);
            }
            // Stored even when a transition was started, so the next call fades from this layer.
            actionBarBackground = ld;
        }

        this.indicatorColor = indicatorColor;
    }

    @Override
    public void init() {
        Button leftBtn = (Button) findViewById(R.id.btn_nav_left);
        TextView titleTv = (TextView) findViewById(R.id.tv_nav_title);
        String title = getResources().getString(R.string.chestbox_item_gift_status);
        titleTv.setText(title);
        leftBtn.setOnClickListener(this);

        slidingTabs = (SlidingTabToPager) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new GiftPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Converts 66 dp to pixels with the display density, e.g. density 2.0 gives 132 px; the 4
        // dp margin below gives 8 px.
        int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, this.getResources().getDisplayMetrics());
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        slidingTabs.setCustomIndicatorWidth(indicatorWidth);
        slidingTabs.setTabSelectTextSize(16);
        slidingTabs.setTabUnSelectTextSize(14);
        slidingTabs.setShouldExpand(true);
        // Runs with the default opaque red before setViewPager binds the tab strip to the pager.
        applyIndicatorColor(indicatorColor);
        slidingTabs.setViewPager(viewPager);
    }

    @Override
    public void refresh(Object... params) {
    }

    public class GiftPagerAdapter extends FragmentStatePagerAdapter {

        public GiftPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null when the title matches neither branch.
            Fragment fragment = null;
            String title = tabTitles[position];
            if (title != null && title.equals("动态")) {
                fragment = GiftsNoticeFragment.newInstance(roomId, anchorUid);
            } else if (title != null && title.equals("礼物包")) {
                fragment = GiftsPackFragment.newInstance(roomId, anchorUid);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_pack_layout);
        Intent data = getIntent();
        // Missing extras default to 0 and are passed unchanged to both fragment factories.
        roomId = data.getIntExtra("roomid", 0);
        anchorUid = data.getIntExtra("anchor_uid", 0);
        init();
    }
}
