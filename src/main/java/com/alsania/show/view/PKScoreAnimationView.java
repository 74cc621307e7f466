/*
 * Shows each nonzero score as a floating "+score" label. A bold TextView is added at the bottom
 * center and faded and scaled in for 500 ms. It then moves for 3000 ms along a cubic Bezier curve
 * with random control points to a random spot on the top edge, fading out as it goes, and is
 * removed when its animator ends. The measured text size keeps the label's path inside the view
 * and shrinks the label when the text is too wide. Several labels can float at the same time, each
 * with its own animator.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;

import java.util.Random;

/**
 * PK分数漂浮数字动画
 */
@SuppressLint("NewApi")
public class PKScoreAnimationView extends RelativeLayout {

	/**
	 * Cached from the first nonzero measurement in showScore and never refreshed after that.
	 */
	private int viewWidth;
	private int viewHeight;
	private int textColor = 0xffe91f0c;

	private Interpolator[] interpolators;

	public PKScoreAnimationView(Context context) {
		super(context);
		initInterpolators();
	}

	public PKScoreAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInterpolators();
	}

	public PKScoreAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initInterpolators();
	}
	
	private Random random = new Random();

	/** 
	 * createScoreAnimator:执行数字球的动画. <br/>
	 */
	private Animator createScoreAnimator(View target, float x, float y) {
		// 缩放动画
		AnimatorSet scaleAnim = createFadeScaleAnimator(target);
		// 贝塞尔曲线动画
		ValueAnimator bezier = createMotionAnimator(target, x, y);

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(scaleAnim);
		// The second call sets the order: the fade-scale set runs first, then the Bezier move.
		set.playSequentially(scaleAnim, bezier);

		// One of four interpolators is picked at random; on an AnimatorSet it applies to the child
		// animations, so it also replaces the fade-scale set's linear interpolator.
		Interpolator interpolator = interpolators[random.nextInt(4)];
		set.setInterpolator(interpolator);
		
		set.setTarget(target);
		return set;
	}

	/** 
	 * createFadeScaleAnimator:创建数字球的缩放动画. <br/>
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private AnimatorSet createFadeScaleAnimator(View target) {
		ObjectAnimator alphaObj = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
		ObjectAnimator xObj = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1.0f);
		ObjectAnimator yObj = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1.0f);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);
		set.setInterpolator(new LinearInterpolator());

		set.playTogether(alphaObj, xObj, yObj);
		set.setTarget(target);
		return set;
	}

	/** 
	 * createMotionAnimator:创建数字球的动画路径. <br/>
	 */
	private ValueAnimator createMotionAnimator(View target, float x, float y) {
		// 两个随机控制点，从底部中间移动到顶部随机位置
		ValueAnimator va = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(x, y), randomPoint(x, y)),
					new PointF((viewWidth - x) / 2, (viewHeight - y)), new PointF(random.nextInt((int) (viewWidth - x)), 0));
		// The path starts at ((viewWidth - w) / 2, viewHeight - h), which centers the text at the
		// bottom, and ends at a random x in [0, viewWidth - w) on y 0, where w and h are the
		// text's width and height; a 300 px view with 60 px text starts at x 120.
		va.addUpdateListener(new PositionUpdateListener(target));
		va.setTarget(target);
		va.setDuration(3000);
		return va;
	}



	/** 
	 * randomPoint:创建随机路径控制点. <br/>
	 */
	private PointF randomPoint(float x, float y) {
		PointF p = new PointF();
		// nextInt throws unless its bound is positive, so the view must be wider and taller than
		// the measured text; these limits keep the label's top-left corner where the label still
		// fits.
		p.x = random.nextInt((int) (viewWidth - x));
		p.y = random.nextInt((int) (viewHeight - y));
		return p;
	}

	/** 
	 * initInterpolators:初始化插值器. <br/> 
	 */
	private void initInterpolators() {
		interpolators = new Interpolator[4];
		interpolators[0] = new LinearInterpolator();
		interpolators[1] = new AccelerateInterpolator();
		interpolators[2] = new DecelerateInterpolator();
		interpolators[3] = new AccelerateDecelerateInterpolator();
	}
	
	
	private Paint paint;
	private Paint.FontMetricsInt fontMetrics;

	/** 
	 * showScore:设置并且显示分数. <br/>
	 */
	public void showScore(int score) {
		if (score == 0)
			return;
		
		// A width of 0 means the view is not laid out yet; the score is skipped and the next call measures again.
		if(viewWidth == 0){
			viewWidth = this.getMeasuredWidth();
			viewHeight = this.getMeasuredHeight();
			if (viewWidth == 0)
				return;
		}
		// This Paint only measures text; it is set back to 15 dp after any shrink, so each call
		// measures from the same starting size.
		if (paint == null) {
			paint = new Paint();
			Typeface typeFace = Typeface.DEFAULT_BOLD;
			paint.setTypeface(typeFace);
			paint.setTextSize(DensityUtils.getPixelSize(ShowSelfApp.getInstance(), 15));
			fontMetrics = paint.getFontMetricsInt();
		}
		float textWidth = paint.measureText("+" + score);
		float textHeight = fontMetrics.bottom - fontMetrics.top;
		int textSize = 15;
		// 文字过宽时逐步缩小字号
		if(textWidth > viewWidth*2/3){
			for(textSize = 14; textSize > 0; textSize--){
				paint.setTextSize(DensityUtils.dp2px(textSize));
				fontMetrics = paint.getFontMetricsInt();
				textWidth = paint.measureText("+" + score);
				if(textWidth <= viewWidth*2/3 || textSize == 1){
					textHeight = fontMetrics.bottom - fontMetrics.top;
					paint.setTextSize(DensityUtils.dp2px(15));
					fontMetrics = paint.getFontMetricsInt();
					break;
				}
			}
		}
		
		
		TextView textView = new TextView(getContext());
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These rules place the label at the bottom center before the motion animation moves it.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		textView.setLayoutParams(params);
		this.addView(textView);
		textView.setText("+" + score);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		Typeface typeface = Typeface.DEFAULT_BOLD;
		textView.setTypeface(typeface);
		Animator animator = createScoreAnimator(textView, textWidth, textHeight);
		animator.addListener(new RemoveViewListener(textView));
		animator.start();
	}

	public void clearScores() {
		// Walks backwards so that removing a child does not shift the ones still to be visited.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).clearAnimation();
			this.removeView(getChildAt(i));
		}
	}

	private class RemoveViewListener extends AnimatorListenerAdapter {

		private View view;
		public RemoveViewListener(View view) {
			this.view = view;
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// Removes each finished label, so children do not pile up with every score.
			removeView(view);
		}
	}
	
	public class BezierEvaluator implements TypeEvaluator<PointF> {

		private PointF startPoint;
		private PointF endPoint;

		public BezierEvaluator(PointF start, PointF end) {
			this.startPoint = start;
			this.endPoint = end;
		}
		
		@Override
		public PointF evaluate(float t, PointF startValue, PointF endValue) {
			// Cubic Bezier with startValue and endValue as the endpoints and the constructor's
			// points as the two controls; at t = 0.5 the four weights are 0.125, 0.375, 0.375 and
			// 0.125.
			float f = 1 - t;
			PointF p = new PointF();
			
			float part0 = f * f * f;
			p.x += part0 * startValue.x;
			p.y += part0 * startValue.y;
			
			float part1 = 3 * f * f * t;
			p.x += part1 * startPoint.x;
			p.y += part1 * startPoint.y;
			
			float part2 = 3 * f * t * t;
			p.x += part2 * endPoint.x;
			p.y += part2 * endPoint.y;
			
			float part3 = t * t * t;
			p.x += part3 * endValue.x;
			p.y += part3 * endValue.y;
			
			return p;
		}
		
	}

	/**
	 * Only labels created by later showScore calls use the new color.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}


	private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		private View view;

		public PositionUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			PointF point = (PointF) animation.getAnimatedValue();
			// The point is the label's top-left corner, and the alpha falls from 1 toward 0 as the
			// animation moves forward.
			view.setX(point.x);
			view.setY(point.y);

			// 改变透明度
			view.setAlpha(1.0f - animation.getAnimatedFraction());
		}
	}

}
