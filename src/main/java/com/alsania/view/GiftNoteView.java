/*
 * Shows a short text bubble above a chosen gift view and hides it again. show() sets the text and
 * measures the bubble at its natural size. It then builds a rounded background with an arrow on
 * the bottom edge, places the bubble from window coordinates, fades it in and posts an
 * auto-dismiss 3 seconds later on the shared handler. dismiss() fades the bubble out and sets it
 * GONE when the fade ends, and the animating flag makes a second call during that fade do nothing.
 * cancelDismiss() drops the pending auto-dismiss, so the bubble stays until dismiss() or show()
 * runs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.TriangleEdgeTreatment;
import com.teltezo.ui.binding.RoomGiftNoteLayoutBinding;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

/**
 * 礼物说明气泡
 */
public class GiftNoteView extends ConstraintLayout {
    private Context context;
    private RoomGiftNoteLayoutBinding mDataBinding;
    /**
     * Created on the constructing thread, so posted dismissals run on that thread's looper; it
     * holds the single pending auto-dismiss.
     */
    private Handler handler = new Handler();
    /**
     * Set while the exit fade runs, so overlapping dismiss() calls start no second fade.
     */
    private boolean animating = false;

    public GiftNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_note_layout, this, true);

        setClipToPadding(false);
        setClipChildren(false);
        // The bubble starts hidden; only show() makes it visible.
        mDataBinding.tvGiftNote.setVisibility(View.GONE);
    }

    /**
     * 设置背景
     *
     * @param width 气泡宽度
     * @param isStartSide  true:左侧  false:右侧
     */
    private void setBubbleBackground(int width, boolean isStartSide) {
        float arrowHalfWidth = DensityUtils.dp2px(7.0F);
        // Offset of the arrow from the centre of the bottom edge. Example at 1px per dp: width 200
        // gives 100 - 10 - 7/0.866 ≈ 81.9, cut to 81; width/2 is integer division, so an odd width
        // of 201 also starts from 100.
        int arrowOffset = (int) (width / 2 - DensityUtils.dp2px(10.0F) - (arrowHalfWidth / 0.866F));
        if (isStartSide) {
            // The sign flip moves the arrow to the other half of the bottom edge for start-side
            // bubbles.
            arrowOffset = -arrowOffset;
        }

        ShapeAppearanceModel shapeModel =
                ShapeAppearanceModel.builder()
                        .setAllCornerSizes(DensityUtils.dp2px(10.0F))
                        .setBottomEdge(
                                new OffsetEdgeTreatment(new TriangleEdgeTreatment(arrowHalfWidth, false), arrowOffset))
                        .build();
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeModel);
        // The tint comes from an ARGB string, so its leading byte sets the fill's alpha over the
        // whole shape, arrow included.
        materialShapeDrawable.setTint(Color.parseColor("#a8000000"));
        materialShapeDrawable.setPaintStyle(Paint.Style.FILL);
        mDataBinding.tvGiftNote.setBackground(materialShapeDrawable);
    }

    private void updatePosition(View giftView, int[] size, boolean isStartSide) {
        int[] positions = new int[2];
        giftView.getLocationInWindow(positions);
        int x;
        // Puts the bubble's bottom 22dp above the gift view's top, leaving room for the outward
        // arrow. Example at 1px per dp: gift top 500 and bubble height 60 give y = 418.
        int y = positions[1] - size[1] - DensityUtils.dp2px(22.0F);

        // Start side: the bubble's left edge sits 10dp right of the gift's left edge.
        if (isStartSide) { //左侧
            x = positions[0] + DensityUtils.dp2px(10.0F);
        } else {
            // End side: the bubble's right edge sits 10dp left of the gift's right edge. Example:
            // gift left 300, gift width 200, bubble width 150 and 1px per dp give x = 300 + 200 -
            // 10 - 150 = 340.
            x = positions[0] + giftView.getWidth() - DensityUtils.dp2px(10.0F) - size[0];
        }

        // Window coordinates go straight into the margins, so the bubble lines up only when this
        // layout's origin matches the window's. The margins take effect at the next layout, which
        // the visibility change in show() requests.
        ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.MarginLayoutParams) mDataBinding.tvGiftNote.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
    }

    public void dismiss() {
        // Returns when the bubble or any ancestor is hidden, since there is nothing to fade.
        if (!mDataBinding.tvGiftNote.isShown()) {
            return;
        }
        if (animating) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.window_alpha_exit);
        mDataBinding.tvGiftNote.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the bubble is hidden, so the next dismiss() can fade
                // again.
                animating = false;
                mDataBinding.tvGiftNote.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 取消消失
     */
    public void cancelDismiss() {
        // Removes every pending callback on this handler, which in this class is only the
        // auto-dismiss.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     *
     * @param giftView 礼物
     * @param content 文案
     * @param giftViewPositionIndex 第几个位置
     */
    public void show(View giftView, String content, int giftViewPositionIndex) {
        // Starts fading out any current bubble first. With null or empty content only that fade
        // runs and no new bubble appears.
        dismiss();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        int pos = giftViewPositionIndex % 4;
        // Slots repeat every four: indices 0, 1, 4 and 5 use the start side, and 2, 3, 6 and 7 use
        // the end side. A negative index such as -1 gives -1 and so the end side.
        boolean isStartSide = pos == 0 || pos == 1; //显示在左侧还是右侧

        int[] bubbleSize = new int[2];
        mDataBinding.tvGiftNote.setText(content);
        // With both specs UNSPECIFIED, the size is the text's natural size, not bounded by this
        // layout.
        mDataBinding.tvGiftNote.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bubbleSize[0] = mDataBinding.tvGiftNote.getMeasuredWidth();
        bubbleSize[1] = mDataBinding.tvGiftNote.getMeasuredHeight();

        // Needs the measured width, so it comes after measure().
        setBubbleBackground(bubbleSize[0], isStartSide);
        updatePosition(giftView, bubbleSize, isStartSide);

        mDataBinding.tvGiftNote.setVisibility(View.VISIBLE);
        // The enter animation replaces any running exit fade, whose end callback then never runs.
        animating = false;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.window_alpha_enter);
        mDataBinding.tvGiftNote.startAnimation(animation);

        //自动消失
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (handler != null) {
                dismiss();
            }
        }, 3000L);
    }
}
