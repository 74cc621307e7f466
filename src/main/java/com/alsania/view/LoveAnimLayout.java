/*
 * Prepares what a heart animation needs: layout params that centre a view on the bottom edge, the
 * heart drawable and its size, four interpolators and a random source. It also records its
 * measured size on every measure pass. Only the constructors that take attributes run
 * setupLayout(), so a view built with the one-argument constructor has null params, drawable and
 * interpolators.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.talritix.ui.R;

import java.util.Random;

@SuppressLint("NewApi")
public class LoveAnimLayout extends RelativeLayout {
    /**
     * Sized to the heart drawable's intrinsic pixel size and anchored bottom-centre.
     */
    private RelativeLayout.LayoutParams heartParams;
    /**
     * Same bottom-centre rules as heartParams, but wrap-content sized.
     */
    private RelativeLayout.LayoutParams anchorParams;

    /**
     * Measured pixel size from the last onMeasure(); 0 before the first measure.
     */
    private int width;
    private int height;
    private Drawable heartDrawable;

    private Random random = new Random();
    private Interpolator linearInterpolator = new LinearInterpolator();//线性
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();//加速
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();//减速
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();//先加速后减速

    private Interpolator interpolators[];
    private int heartWidth;
    private int heartHeight;


    /**
     * Skips setupLayout(), unlike the other two constructors.
     */
    public LoveAnimLayout(Context context) {
        super(context);
    }

    public LoveAnimLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.setupLayout();
    }

    public LoveAnimLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.setupLayout();
    }

    private void setupLayout() {
        // 爱心动画
        this.anchorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE turns each rule on: centred horizontally and pinned to the bottom.
        this.anchorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.anchorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // 动画view
        heartDrawable = getResources().getDrawable(R.drawable.affinity_anim_love);
        heartHeight = heartDrawable.getIntrinsicHeight();
        heartWidth = heartDrawable.getIntrinsicWidth();
        this.heartParams = new RelativeLayout.LayoutParams(heartWidth, heartHeight);

        // 底部水平居中
        this.heartParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.heartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.interpolators = new Interpolator[4];
        this.interpolators[0] = linearInterpolator;//线性
        this.interpolators[1] = accelerateInterpolator;//加速
        this.interpolators[2] = decelerateInterpolator;//减速
        this.interpolators[3] = accelerateDecelerateInterpolator;//先加速后减速

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure(), once the measured size is set.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

}
