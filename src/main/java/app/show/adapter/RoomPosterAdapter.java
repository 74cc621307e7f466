/*
 * Builds a room list in which each row shows two rooms and one optional row, at featuredPosition,
 * is an auto-scrolling poster carousel. setRooms fixes the row count from the rooms and the poster
 * state. getView maps each row to its pair of rooms, shifting later rows back by one past the
 * carousel. createPagerView builds or reuses the carousel, fills it with one view per poster JSON
 * object, keeps a dot indicator in step with the page and reports each page shown to EventTracker.
 */
package app.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.DensityUtils;
import com.alsania.view.MyViewPager;
import com.alsania.view.hall.RoomThemeItemNew;
import com.talritix.ui.R;

import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

/**
 * 主播
 */
public class RoomPosterAdapter extends BaseAdapter {
    private int count = 0;
    private ArrayList<ShowRoomInfo> rooms;
    private int listType;
    /**
     * Carousel root, inflated once and reused; viewPager and dotsLayout are found inside it.
     */
    private View pagerView;
    private ArrayList<View> posterViews;
    private int featuredPosition;
    private JSONArray posters;
    private boolean needsRefresh;
    private View.OnClickListener posterClickListener;
    private Activity activity;
    private MyViewPager viewPager;
    private LinearLayout dotsLayout;
    private LinearLayout.LayoutParams dotParams;

    public RoomPosterAdapter(Activity activity, int type) {
        this.activity = activity;
        this.listType = type;
    }

    private void updateDots() {
        // Dots are drawn only when there are at least two posters.
        if (posterViews.size() <= 1)
            return;
        dotsLayout.removeAllViews();
        // Each dot is 5 dp square with a 3 dp margin on each side, converted to pixels for this
        // screen. One params object is created and shared by all dots.
        if (dotParams == null)
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 5f), DensityUtils.dip2px(activity, 5f));
        dotParams.rightMargin = DensityUtils.dip2px(activity, 3f);
        dotParams.leftMargin = DensityUtils.dip2px(activity, 3f);
        for (int i = 0, size = posterViews.size(); i < size; i++) {
            ImageView dotImageView = new ImageView(activity);
            dotImageView.setImageResource(R.drawable.home_poster_normal);
            dotImageView.setLayoutParams(dotParams);
            dotsLayout.addView(dotImageView);
        }
        ((ImageView) dotsLayout.getChildAt(0)).setImageResource(R.drawable.home_poster_select);
    }


    /**
     * Returns the rooms for one two-room page: page 3 takes indexes 6 and 7, or only 6 if the list
     * ends there. Each returned room is told its absolute index through setPosition.
     */
    private ArrayList<ShowRoomInfo> getPageItems(int position, ArrayList<ShowRoomInfo> rooms) {
        ArrayList<ShowRoomInfo> ret = new ArrayList<>();
        int firstIndex = position * 2;
        for (int i = 0; i < 2; ++i) {
            int index = firstIndex + i;
            if (rooms.size() > index) {
                rooms.get(index).setPosition(index);
                ret.add(rooms.get(index));
            }
        }
        return ret;
    }


    private void selectDot(int index) {
        // Marks only the dot at index as selected; an index past the last dot leaves every dot
        // unselected.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (i == index)
                ((ImageView) dotsLayout.getChildAt(i)).setImageResource(R.drawable.home_poster_select);
            else
                ((ImageView) dotsLayout.getChildAt(i)).setImageResource(R.drawable.home_poster_normal);
        }
    }

    private View createPagerView(final ViewGroup parent) {
        // The carousel view is built once, and later calls stop the running auto scroll before the
        // pager is emptied and refilled.
        if (pagerView == null) {
            pagerView = LayoutInflater.from(activity).inflate(R.layout.live_room_pager, parent, false);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // Height keeps a 135 to 720 ratio to the screen width: a 1080 px wide screen gives
            // 1080 * 135 / 720 = 202 px after truncation.
            pagerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 135d / 720)));
            viewPager = (MyViewPager) pagerView.findViewById(R.id.viewpager);
            dotsLayout = (LinearLayout) pagerView.findViewById(R.id.ll_dots);
            dotsLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.stopAutoScroll();
        }
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posterViews == null)
            posterViews = new ArrayList<>();
        else
            posterViews.clear();
        for (int i = 0; i < posters.length(); i++) {
            JSONObject contentObject = posters.optJSONObject(i);
            View view = View.inflate(activity, R.layout.area_board_poster, null);
            ImageView imgPoster = (ImageView) view.findViewById(R.id.iv_poster_bg);
            ImageView imgAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            imgAvatar.setVisibility(View.GONE);
            // Posters load with 6 dp rounded corners and viewpager_image as placeholder. The
            // poster's JSON object becomes the tag of the same view that receives
            // posterClickListener.
            ImageLoader2.displayRoundImage(activity, contentObject.optString("image"),
                    R.drawable.viewpager_image, imgPoster, DensityUtils.toPx(6f));
            if (posterClickListener != null)
                view.setOnClickListener(posterClickListener);
            view.setTag(contentObject);
            posterViews.add(view);
        }
        // Dots are built before any duplication below, so there is one dot per poster rather than
        // one per pager view.
        updateDots();
        // with only two or three posters the list is doubled so the pager can keep cycling
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            for (int i = 0; i < posters.length(); i++) {
                JSONObject contentObject = posters.optJSONObject(i);
                View view = View.inflate(activity, R.layout.area_board_poster, null);
                ImageView imgPoster = (ImageView) view.findViewById(R.id.iv_poster_bg);
                imgPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageView imgAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                imgAvatar.setVisibility(View.GONE);
                // The copies load through ImageLoader with center crop instead of the
                // rounded-image call used above.
                ImageLoader.getInstance(activity).displayImage(contentObject.optString("image"),
                        imgPoster, R.drawable.viewpager_image);
                if (posterClickListener != null)
                    view.setOnClickListener(posterClickListener);
                view.setTag(contentObject);
                posterViews.add(view);
            }
        }
        RoomPosterPagerAdapter2 viewPagerAdapter = new RoomPosterPagerAdapter2(activity, posterViews);
        viewPager.setOnPageChangeListener(new MyViewPager.PageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index keeps growing, so it is reduced modulo the dot count to pick both
                // the dot to mark and the poster JSON to report. With a single poster no dots
                // exist, getChildAt returns null and nothing is marked or tracked.
                if (dotsLayout.getChildAt(position % posterViews.size()) != null) {
                    position %= dotsLayout.getChildCount();
                    selectDot(position);
                    // Tracking errors are caught here so they cannot interrupt paging.
                    try {
                        EventTracker tracker = EventTracker.getInstance();
                        EventBuilder builder = EventBuilder.create();
                        builder.setCategory("Banner");
                        builder.setPage("Home");
                        builder.setElement("Poster");
                        JSONObject object = posters.optJSONObject(position);
                        String action = object.optString("action");
                        builder.putParam("url", action);
                        builder.setAction(EventAction.View);
                        tracker.track(builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // Starts at a multiple of the view count, so the first page maps back to poster 0: four
        // posters start at page 2000, and 2000 % 4 = 0.
        viewPager.setCurrentPage(posterViews.size() * 500, 1);
        viewPager.startAutoScroll();
        // getView rebuilds the carousel for a recycled view only while this flag is true.
        needsRefresh = false;
        return pagerView;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The carousel row exists only when at least one poster is present and featuredPosition is
        // above zero; otherwise every row is a room row.
        if (posters == null || posters.length() <= 0 || featuredPosition <= 0)
            return 0;
        if (position == featuredPosition)
            return 1;
        else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_anchor_new, parent, false);
            }
            RoomThemeItemNew item = (RoomThemeItemNew) convertView;
            int pageIndex = position;
            // Rows after the carousel shift back by one page: with the carousel at row 2, row 3
            // shows page 2, that is rooms 4 and 5.
            if (featuredPosition > 0 && position >= featuredPosition)
                pageIndex--;
            ArrayList<ShowRoomInfo> list = getPageItems(pageIndex, rooms);
            for (ShowRoomInfo room : list) {
                // A level_url that parses as a number is replaced, in the shared room object, by
                // what ResourceConfig.getShallUserGradeExt1Image returns for that number.
                if (NumberUtils.isNumber(room.level_url)) {
                    room.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(room.level_url));
                }
            }
            item.setData(list, position, 1, listType, false,false);
        } else {
            // A recycled carousel row is returned unchanged unless needsRefresh calls for a
            // rebuild.
            if (convertView == null || needsRefresh) {
                convertView = createPagerView(parent);
            }
        }
        return convertView;
    }

    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        this.rooms = rooms;
        this.count =  0;
        if (rooms != null) {
            // Ceiling of rooms / 2, plus one row when the carousel applies: 5 rooms with a
            // carousel give 2 + 1 + 1 = 4 rows.
            this.count = rooms.size() / 2;
            if (rooms.size() % 2 != 0)
                this.count++;
            if (this.posters != null && posters.length() > 0 && featuredPosition > 0)
                this.count++;
        }
    }

}
