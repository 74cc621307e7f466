/*
 * Builds a header of banner images from a map of card lists. setData compares the new map with the
 * one it last drew and, only when they differ, clears the container and rebuilds it: one
 * full-width image for a one-card list, otherwise a row of two half-width images. Each image
 * carries its card's link URL as its tag. The shared click listener turns that tag into an intent,
 * records a click event named after the target activity, then dispatches the intent. The layout
 * must be inflated before initViews so the container lookup finds its view.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendCard;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFriendHeaderView extends RelativeLayout {

    /**
     * Read once, when the class loads, from the application resources; it is the gap around every
     * image and is also subtracted from the screen width when images are sized.
     */
    private static final int coverMargin = (int) ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_cover_border_margin);

    //Activity
    private Activity activity;
    //ImageLoader
    private ImageLoader imageLoader;
    //ItemClickListener
    private ItemClickListener clickListener;

    //容器
    private LinearLayout container;
    //数据
    private HashMap<Integer, ArrayList<FriendCard>> dataMap = new HashMap<>();

    public SearchFriendHeaderView(Activity context) {
        super(context);
        activity = context;

        //加载布局文件
        inflateLayout();

        //初始化控件
        initViews();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_friend_header, this);
    }

    private void initViews() {
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        clickListener = new ItemClickListener();
        container = findViewById(R.id.ll_container);
    }

    /**
     * Returns true only when both maps are non-null and the same size, and each key of news maps
     * in olds to a list of the same length whose elements are equal pair by pair. An empty first
     * map matches the initial empty dataMap, so nothing is rebuilt.
     */
    private boolean isSameData(HashMap<Integer, ArrayList<FriendCard>> news, HashMap<Integer, ArrayList<FriendCard>> olds) {
        if (news != null && olds != null && news.size() == olds.size()) {
            //循环判断元数据
            for (Integer key : news.keySet()) {
                ArrayList<FriendCard> list = news.get(key);
                ArrayList<FriendCard> other = olds.get(key);
                if (other == null || list.size() != other.size()) {
                    return false;
                }
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).equals(other.get(i))) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the event only from the target activity's class name. Intents with no component or an
     * empty class name record nothing.
     */
    private void trackClick(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }

        String className = intent.getComponent().getClassName();
        if (TextUtils.isEmpty(className)) {
            return;
        }

        // An unmatched activity leaves both fields as empty strings, but the event is still
        // tracked.
        String subCategory = "";
        String category = "";
        if (HtmlDisplayActivity.class.getName().equals(className)) {
            category = subCategory = "Mall";
        } else if (ChatServiceCenterActivity.class.getName().equals(className)) {
            category = subCategory = "CustomerService";
        } else if (FindActivity.class.getName().equals(className)) {
            category = "Search";
            subCategory = "SearchUser";
        } else if (ProductsActivity.class.getName().equals(className)) {
            category = "Bank";
            subCategory = "Charge";
        }

        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory(category);
        builder.setPage("DiscoveryHome");
        builder.setSubCategory(subCategory);
        builder.setAction(EventAction.Click);
        tracker.track(builder.build());
    }

    /**
     * Does nothing if the container is missing or the map is null. Otherwise it rebuilds only when
     * isSameData reports a change.
     */
    public void setData(HashMap<Integer, ArrayList<FriendCard>> map) {
        if (container != null && map != null) {
            if (!isSameData(dataMap, map)) {
                // Keeps the caller's map itself as the reference for the next comparison.
                dataMap = map;

                //清空原有View
                container.removeAllViews();

                //循环构建View
                for (Integer key : map.keySet()) {
                    // Rows are added in the HashMap's key iteration order, which is not sorted by
                    // key.
                    ArrayList<FriendCard> list = map.get(key);
                    // A one-card list gives one banner; a list of any other size is laid out as a
                    // pair from its first two cards.
                    if (list.size() == 1) {
                        ImageView view = new ImageView(activity);

                        // Width is the screen minus the left and right margins, and height keeps
                        // an 18:73 ratio. For example, a 1080 px screen with a 20 px margin gives
                        // width 1040 and height 18*1040/73 = 256 after integer division.
                        final int width = Utils.getScreenWidth() - coverMargin * 2;
                        final int height = 18 * width / 73;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        params.rightMargin = coverMargin;
                        params.topMargin = coverMargin;
                        params.leftMargin = coverMargin;
                        view.setLayoutParams(params);
                        // The link URL stored here is read back as a String in
                        // ItemClickListener.onClick.
                        view.setTag(list.get(0).getLinkUrl());
                        view.setOnClickListener(clickListener);
                        imageLoader.displayImage(list.get(0).getImageUrl(), view);

                        container.addView(view);

                    } else {
                        LinearLayout view = new LinearLayout(activity);

                        ImageView imageLeft = new ImageView(activity);
                        // Three margins are subtracted because the left image has a left margin
                        // and the right image has both side margins. For example, with a 1080 px
                        // screen and a 20 px margin, width = (1080-60)/2 = 510 and height =
                        // 17*510/36 = 240.
                        final int width = (Utils.getScreenWidth() - coverMargin * 3) / 2;
                        final int height = 17 * width / 36;
                        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(width, height);
                        leftParams.leftMargin = leftParams.topMargin =  coverMargin;
                        imageLeft.setLayoutParams(leftParams);
                        imageLeft.setTag(list.get(0).getLinkUrl());
                        imageLeft.setOnClickListener(clickListener);
                        imageLoader.displayImage(list.get(0).getImageUrl(), imageLeft);

                        ImageView imageRight = new ImageView(activity);
                        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(width, height);
                        rightParams.rightMargin = coverMargin;
                        rightParams.topMargin = coverMargin;
                        rightParams.leftMargin = coverMargin;
                        imageRight.setLayoutParams(rightParams);
                        imageRight.setTag(list.get(1).getLinkUrl());
                        imageRight.setOnClickListener(clickListener);
                        imageLoader.displayImage(list.get(1).getImageUrl(), imageRight);
                        view.addView(imageLeft);
                        view.addView(imageRight);

                        container.addView(view);
                    }
                }


            }
        }
    }

    /**
     * Shared by every image. It routes the tag URL to an intent through IntentRouter and ignores a
     * null result; any exception is caught and printed, so a bad link does not propagate out of
     * the click.
     */
    class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = IntentRouter.createIntent((String) v.getTag(), activity);
                if (intent != null) {
                    // The click is tracked before dispatch, using the intent's component to pick
                    // the event category.
                    trackClick(intent);
                    IntentRouter.dispatchIntent(activity, intent);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
