/*
 * Builds the left slide panel's activity section from one RoomLeftSlideActivity: a heading from
 * its type description and a stack of rounded images. Items with image size 2 get a full-width
 * row, and every other item is paired with the item after it in a half-width row. A tap opens the
 * item's app URL through IntentRouter, then notifies the outer click listener and sends a report.
 * A null activity list hides the whole section.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.teltezo.ui.binding.LayoutRoomLeftSlideActivityBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.leftSlide.RoomLeftSlideActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.talritix.ui.R;

import app.report.room.LeftSlideReport;

import java.util.List;

// 左侧滑条-活动专区
public class RoomLeftSlideActivityView extends ConstraintLayout {
    private LayoutRoomLeftSlideActivityBinding binding;
    private Context context;
    private View.OnClickListener clickListener;
    private RoomLeftSlideActivity activity;

    public RoomLeftSlideActivityView(Context context, RoomLeftSlideActivity activity, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.activity = activity;
        initBinding();
        addActivityItems();
    }

    private void addSingleItem(int index, RoomLeftSlideActivity.ActivityItem activityItem) {
        ImageView leftImageView = createItemView(activityItem);
        // The margin is set on the params after addView. The cast needs the container to have
        // produced margin-capable params, and the change takes effect at the next layout pass.
        binding.activityContainer.addView(leftImageView, DensityUtils.dpToPx(219.0f), DensityUtils.dpToPx(50.0f));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftImageView.getLayoutParams();
        params.topMargin = index == 0 ? 0 : DensityUtils.dpToPx(5.0f);
        // Only a single item in the first position controls the status marker, and status 1 hides
        // it. If the first item is paired instead, the marker keeps its layout default.
        if (index == 0) {
            binding.statusView.setVisibility(activityItem.getStatus() == 1 ? GONE : VISIBLE);
        }
    }

    private void addPairRow(RoomLeftSlideActivity.ActivityItem leftItem, RoomLeftSlideActivity.ActivityItem rightItem) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 左项
        ImageView leftImageView = createItemView(leftItem);
        rowLayout.addView(leftImageView, DensityUtils.dpToPx(107.0f), DensityUtils.dpToPx(40.0f));

        // 右项（可能没有）
        if (rightItem != null) {
            ImageView rightImageView = createItemView(rightItem);
            rowLayout.addView(rightImageView, DensityUtils.dpToPx(107.0f), DensityUtils.dpToPx(40.0f));
            ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightImageView.getLayoutParams();
            rightParams.leftMargin = DensityUtils.dpToPx(5.0f);
        }

        // 行之间间距
        binding.activityContainer.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams rowParams = (ViewGroup.MarginLayoutParams) rowLayout.getLayoutParams();
        // Every pair row gets a top gap, including one that is first in the container.
        rowParams.topMargin = DensityUtils.dpToPx(5.0f);
    }

    private ImageView createItemView(RoomLeftSlideActivity.ActivityItem item) {
        ShapeableImageView imageView = new ShapeableImageView(context);
        // The corner radius comes from the item's filletDegree, converted from dp to pixels.
        imageView.setShapeAppearanceModel(new ShapeAppearanceModel.Builder()
                        .setAllCorners(CornerFamily.ROUNDED, DensityUtils.dpToPx(item.getFilletDegree()))
                        .build());

        ImageLoader2.displayImage(context, item.getImgUrl(), imageView);
        imageView.setOnClickListener(v -> onItemClick(v, item));
        return imageView;
    }

    private void addActivityItems() {
        List<RoomLeftSlideActivity.ActivityItem> list = activity.getActivityList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RoomLeftSlideActivity.ActivityItem item = list.get(i);
                if (item.getImgSize() == 2) {
                    addSingleItem(i, item);
                } else {
                    // The next item is used whatever its size. Example: sizes [2, 1, 2, 1] give a
                    // single row for item 0, a pair of items 1 and 2, and a pair of item 3 with an
                    // empty right slot.
                    RoomLeftSlideActivity.ActivityItem nextItem = (i + 1) < list.size() ? list.get(i + 1) : null;
                    addPairRow(item, nextItem);
                    // Skips the item just placed in the right slot.
                    i++;
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_activity, this, true);
        binding.tvTypeDesc.setText(activity.getTypeDesc());
    }

    private void onItemClick(View v, RoomLeftSlideActivity.ActivityItem item) {
        if (item == null) return;
        Intent intent = IntentRouter.createIntent(item.getAppurl(), context);
        // If the router cannot turn the app URL into an intent, the tap does nothing: no
        // navigation, no callback and no report.
        if (intent != null) {
            IntentRouter.dispatchIntent(context, intent);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            LeftSlideReport.reportActivityModuleClick(item.getActivityType());
        }
    }
}
