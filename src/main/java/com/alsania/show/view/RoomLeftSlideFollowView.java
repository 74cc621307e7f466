/*
 * Builds the followed-rooms section of the room's left slide panel. The constructor inflates the
 * layout, then either hides the whole view when the follow list is empty or fills a three-column
 * grid with one item view per entry. Tapping an item enters that room. Tapping the header or the
 * more button opens FriendActivity for the signed-in user with tab 1. Every accepted tap also
 * calls the listener passed in by the owner.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomLeftSlideFollowBinding;
import com.alsania.show.bean.leftSlide.RoomLeftSlideFollow;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import app.report.room.LeftSlideReport;
import com.talritix.ui.R;

import java.util.List;

public class RoomLeftSlideFollowView extends ConstraintLayout {

    private RoomLeftSlideFollowBinding binding;
    private List<RoomLeftSlideFollow.FollowItem> followList;
    private AudioShowActivity activity;
    private OnClickListener clickListener;
    private static final int verticalMargin = DensityUtils.dp(5.0F);
    /**
     * Column gap; itemWidth subtracts two of these, one per gap in a row of three. For example, a
     * 300 px content width with 10 px dialog margins and a 42 px gap gives (300 - 20 - 84) / 3 =
     * 65 px per item after truncation.
     */
    private static final int horizontalMargin = DensityUtils.dp(14.0F);

    // Three items per row fill the dialog content width
    private static final int itemWidth = (int) (
            (Utils.getAppResources().getDimension(R.dimen.room_left_slide_dialog_content_width) - Utils.getAppResources().getDimension(R.dimen.room_left_slide_dialog_horizontal_margin) * 2
                    - horizontalMargin * 2) / 3);


    public RoomLeftSlideFollowView(AudioShowActivity context, RoomLeftSlideFollow follow, OnClickListener clickListener) {
        super(context);
        this.activity = context;
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_follow, this, true);
        followList = follow.getFollowList();
        // An empty list hides the whole section and skips populate, so no item views or click
        // handlers are created.
        if (CollectionUtils.isEmpty(followList)) {
            setVisibility(View.GONE);
        } else {
            populate(follow);
        }
    }

    // Places the item in a grid of three columns
    private void arrangeItem(ConstraintLayout container, View view, int index) {
        // Relies on container child i being item i, which populate guarantees by clearing the
        // container and adding items in order, and on each child having its own id. Cloning the
        // current set keeps the constraints applied for earlier items. Example: index 4 has 4 % 3
        // = 1, so it sits right of child 3 and shares its top, while index 3 starts a row under
        // child 0 with verticalMargin.
        int id = view.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        boolean first = index % 3 == 0;
        if (first) {
            constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                int topView = container.getChildAt(index - 3).getId();
                constraintSet.connect(id, ConstraintSet.TOP, topView, ConstraintSet.BOTTOM, verticalMargin);

            }
        } else {
            int prevOne = container.getChildAt(index - 1).getId();
            constraintSet.connect(id, ConstraintSet.LEFT, prevOne, ConstraintSet.RIGHT, horizontalMargin);
            constraintSet.connect(id, ConstraintSet.TOP, prevOne, ConstraintSet.TOP);
        }
        constraintSet.applyTo(container);
    }

    private void populate(RoomLeftSlideFollow follow) {
        binding.titleText.setText(follow.getTypeDesc());
        ConstraintLayout content = binding.contentContainer;
        // Clearing first keeps child indices aligned with followList indices, which arrangeItem
        // uses to find the neighbour to the left and the item above.
        content.removeAllViews();
        for(int i = 0; i < followList.size(); i++) {
            RoomLeftSlideFollowItemView view = new RoomLeftSlideFollowItemView(activity, itemClickListener);
            // Added before arrangeItem so the new child is already in the container when its
            // constraints are cloned and applied.
            content.addView(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrangeItem(content, view, i);
            view.bind(followList.get(i));
        }
        // The local shadows the field, so the owner's listener is reached as this.clickListener;
        // inside the lambda, this is the enclosing view.
        OnClickListener clickListener = v -> {
            LeftSlideReport.reportFollowMoreClick();
            Intent intent = new Intent(activity, FriendActivity.class);
            intent.putExtra("fuid", AppPreferences.getCurrentLoginInfo().getUserId());
            intent.putExtra("tab", 1);
            intent.putExtra("isMe", true);
            activity.startActivity(intent);
            this.clickListener.onClick(v);
        };
        // Header and more button share one handler, so both report, open the friend list and
        // notify the owner with the tapped view.
        binding.moreButton.setOnClickListener(clickListener);
        binding.headerArea.setOnClickListener(clickListener);
    }

    public void onItemClick(View view) {
        // Ignores taps that Utils.isFastClick flags, then requires the tapped view's tag to be a
        // FollowItem; a null or other tag does nothing.
        if (!Utils.isFastClick()) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof RoomLeftSlideFollow.FollowItem) {
                RoomLeftSlideFollow.FollowItem item = (RoomLeftSlideFollow.FollowItem)tag;
                RoomLauncher.start(activity, item.getRoomId(), RoomLauncher.RoomSource.ROOM_LEFT_SLIDE_PAGE_FOLLOW_ITEM.getCode());
                // The owner's listener receives this section, not the tapped item.
                clickListener.onClick(this);
                LeftSlideReport.reportFollowModuleClick(item.getRoomId());
            }
        }
    }


    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls populate even though it is declared last.
     */
    private OnClickListener itemClickListener = v -> {
        onItemClick(v);
    };


}
