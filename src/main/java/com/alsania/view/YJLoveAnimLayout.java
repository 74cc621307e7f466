/*
 * A RelativeLayout that prepares pieces for animation: four interpolators with different easing, a
 * Random, and layout params for a wrap-content child centred horizontally at the bottom of the
 * layout. The two constructors that take attributes build the interpolators and then call
 * setupLayout. The context-only constructor builds only the interpolators. Nothing here adds
 * children or starts an animation.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;

import java.util.Random;

@SuppressLint("NewApi")
public class YJLoveAnimLayout extends RelativeLayout {

	private Interpolator linearInterpolator;
	private Interpolator accelerateInterpolator;
	private Interpolator decelerateInterpolator;
	private Interpolator accelerateDecelerateInterpolator;
	private LayoutParams layoutParams;
	private Interpolator[] interpolators;
	private Random random = new Random();

	public YJLoveAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		linearInterpolator = new LinearInterpolator();
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
		setupLayout();
	}

	public YJLoveAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		linearInterpolator = new LinearInterpolator();
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
		setupLayout();
	}

	/**
	 * setupLayout is not called here, so layoutParams and interpolators remain null for views
	 * built with this constructor.
	 */
	public YJLoveAnimLayout(Context context) {
		super(context);
		
		linearInterpolator = new LinearInterpolator();
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Reads the four interpolator fields, so it must run after they are assigned, as both calling
	 * constructors do.
	 */
	private void setupLayout() {
		layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		ImageLoader.getInstance(getContext());
		
		// Fixed order: 0 linear, 1 accelerate, 2 decelerate, 3 accelerate-decelerate; 3 is the
		// highest valid index.
		interpolators = new Interpolator[4];
		interpolators[0] = linearInterpolator;
		interpolators[1] = accelerateInterpolator;
		interpolators[2] = decelerateInterpolator;
		interpolators[3] = accelerateDecelerateInterpolator;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getMeasuredWidth();
		getMeasuredHeight();
	}


}
