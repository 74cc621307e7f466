/*
 * Builds the recommended-rooms section of the left slide panel: a title and a two-column grid of
 * 108 dp square SearchRecommendationView items, one per ShowRoomInfo in the recommendation list.
 * An empty list hides the view. Tapping an item whose tag is a ShowRoomInfo enters that room,
 * notifies the owner's listener with this section and reports the click.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.TitleBinding;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.leftSlide.RoomLeftSlideRecommend;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import app.report.room.LeftSlideReport;
import com.alsania.view.SearchRecommendationView;
import com.talritix.ui.R;

public class RoomLeftSlideRecommendView extends ConstraintLayout {

    private TitleBinding binding;
    private RoomLeftSlideRecommend recommend;
    private AudioShowActivity activity;
    private OnClickListener clickListener;
    private static final int verticalMargin = DensityUtils.dp(5.0F);
    /**
     * Used as the column gap and, with verticalMargin, as the row gap, so a row of two 108 dp
     * items takes 221 dp of width.
     */
    private static final int horizontalMargin = DensityUtils.dp(5.0F);

    public RoomLeftSlideRecommendView(AudioShowActivity context, RoomLeftSlideRecommend recommend, OnClickListener clickListener) {
        super(context);
        this.activity = context;
        this.recommend = recommend;
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_recommend, this, true);
        // Hiding does not skip populate, so the title is still set and the loop adds nothing for
        // an empty list.
        if (CollectionUtils.isEmpty(recommend.getRecommendList())) {
            setVisibility(View.GONE);
        }
        populate();
    }

    // Places the item in a grid of two columns
    private void arrangeItem(ConstraintLayout container, View view, int index) {
        // Two-column version of the grid rule: index 3 has 3 % 2 = 1, so it sits 5 dp right of
        // child 2 and aligns to its top, while index 2 starts row two 5 dp below child 0. Child i
        // must be item i, which populate ensures by clearing first and adding in order.
        int id = view.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        boolean first = index % 2 == 0;
        if (first) {
            constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                int topView = container.getChildAt(index - 2).getId();
                constraintSet.connect(id, ConstraintSet.TOP, topView, ConstraintSet.BOTTOM, verticalMargin);

            }
        } else {
            int prevOne = container.getChildAt(index - 1).getId();
            constraintSet.connect(id, ConstraintSet.LEFT, prevOne, ConstraintSet.RIGHT, horizontalMargin);
            constraintSet.connect(id, ConstraintSet.TOP, prevOne, ConstraintSet.TOP);
        }
        constraintSet.applyTo(container);
    }

    private void populate() {
        binding.titleView.setText(recommend.getTypeDesc());
        ConstraintLayout content = binding.contentContainer;
        content.removeAllViews();
        for (int i = 0; i < recommend.getRecommendList().size(); i++) {
            SearchRecommendationView view = new SearchRecommendationView(activity);
            // The item gets its own id here because ConstraintSet connects views by id.
            view.setId(generateViewId());
            // Added before arrangeItem so the cloned set includes it.
            content.addView(view, new ViewGroup.LayoutParams(DensityUtils.dp(108.0F), DensityUtils.dp(108.0F)));
            arrangeItem(content, view, i);
            // Binding receives the item listener, and onItemClick reads the room back through the
            // clicked view's tag.
            view.bindRoomInfo(recommend.getRecommendList().get(i), itemClickListener);
        }
    }

    public void onItemClick(View view) {
        // Fast taps and views whose tag is not a ShowRoomInfo are ignored.
        if (!Utils.isFastClick()) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ShowRoomInfo) {
                ShowRoomInfo item = (ShowRoomInfo)tag;
                RoomLauncher.start(activity, item.roomid, RoomLauncher.RoomSource.ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION_ITEM.getCode());
                clickListener.onClick(this);
                LeftSlideReport.reportRecommendModuleClick(item.roomid);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set when populate uses it.
     */
    private OnClickListener itemClickListener = v -> {
        onItemClick(v);
    };


}
