/*
 * Draws a strip of score bars in a LinearLayout and finds each piece by its child position,
 * treating each inflated row as three consecutive children. setRoles builds a two-sided
 * landlord/farmer layout, and updateScore then sets each bar's layout weight to its side's score,
 * either directly or through a one-second animation. Animation requests that arrive while one is
 * running wait in a queue and play in turn. setUsers and updateScores drive a per-user variant
 * keyed by money instead. handleStatus starts a 250 ms flash on one side through the handler, and
 * resetProgressBars stops it.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.pk.PKFKScoreInfo;
import com.alsania.show.bean.pk.PKFKStatusInfo;
import com.alsania.show.bean.pk.PKFKUserInfo;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;

public class PKFKProgressBarContainer extends LinearLayout {
	/**
	 * Positions in the two-row layout from setRoles: 0 is the left text, 1 the left bar, 4 the
	 * right bar and 5 the right text, while 3 is hidden.
	 */
	private static final int INSERT_INDEX_LEFT = 1;
	private static final int INSERT_INDEX_RIGHT = 4;
	/**
	 * setRoles and resetProgressBars give index 0 to the landlord side and index 2 to the other
	 * side, while setUsers picks one by color id.
	 */
	private int[] progressDrawables = new int[] { R.drawable.pk_fk_progressbar1,
			R.drawable.pk_fk_progressbar2, R.drawable.pk_fk_progressbar3 };
	/**
	 * Last money value per user, in the order given to setUsers; updateScores compares against it
	 * to skip rows that did not change.
	 */
	private ArrayList<Integer> lastMoneys;
	/**
	 * Last weight applied to the left bar (index 0) and the right bar (index 1); setRoles fills it
	 * with two zeros and clearAll empties it.
	 */
	private ArrayList<Integer> lastScores;
	private boolean landlordOnLeft;
	private ValueAnimator animator;
	/**
	 * Set from an animation's start to its end; while it is set, animateWeight queues requests
	 * instead of starting them.
	 */
	private boolean animating;
	private ArrayList<PKFKScoreInfo> pendingScoreInfos;
	private static final int FLASH_LEFT = 0;
	private static final int FLASH_RIGHT = 1;
	
	private Handler handler = new Handler() {
		// Switches between a base bar drawable and its _2 variant using the id stored in the
		// view's tag; it returns 0 when the tag is missing or is not one of the six known ids, and
		// that ends the flash loop.
		private int getNextDrawable(View view) {
			int nextDrawable = 0;
			if (view != null && view.getTag() != null) {
				int lastDrawable = (Integer) view.getTag();
				if (lastDrawable == R.drawable.pk_fk_progressbar1) {
					nextDrawable = R.drawable.pk_fk_progressbar1_2;
				} else if (lastDrawable == R.drawable.pk_fk_progressbar1_2) {
					nextDrawable = R.drawable.pk_fk_progressbar1;
				} else if (lastDrawable == R.drawable.pk_fk_progressbar2) {
					nextDrawable = R.drawable.pk_fk_progressbar2_2;
				} else if (lastDrawable == R.drawable.pk_fk_progressbar2_2) {
					nextDrawable = R.drawable.pk_fk_progressbar2;
				} else if (lastDrawable == R.drawable.pk_fk_progressbar3) {
					nextDrawable = R.drawable.pk_fk_progressbar3_2;
				} else if (lastDrawable == R.drawable.pk_fk_progressbar3_2) {
					nextDrawable = R.drawable.pk_fk_progressbar3;
				}
			}
			return nextDrawable;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FLASH_LEFT:
				// The left flash changes child 0 and the left bar together, stores the new id in
				// child 0's tag for the next switch, and posts itself again every 250 ms until the
				// handler's messages are removed.
				int nextDrawable = getNextDrawable(getChildAt(0));
				if (nextDrawable != 0) {
					getChildAt(0).setBackgroundResource(
							nextDrawable);
					getChildAt(0).setTag(nextDrawable);
					getChildAt(INSERT_INDEX_LEFT).setBackgroundResource(
							nextDrawable);
					handler.sendEmptyMessageDelayed(FLASH_LEFT, 250);
				}
				break;
			case FLASH_RIGHT:
				int nextDrawable2 = getNextDrawable(getChildAt(INSERT_INDEX_RIGHT + 1));
				if (nextDrawable2 != 0) {
					getChildAt(INSERT_INDEX_RIGHT + 1).setBackgroundResource(
							nextDrawable2);
					getChildAt(INSERT_INDEX_RIGHT + 1).setTag(nextDrawable2);
					getChildAt(INSERT_INDEX_RIGHT).setBackgroundResource(
							nextDrawable2);
					handler.sendEmptyMessageDelayed(FLASH_RIGHT, 250);
				}
				break;
			default:
				break;
			}
		}
	};

	public PKFKProgressBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastMoneys = new ArrayList<>();
		lastScores = new ArrayList<>();
		pendingScoreInfos = new ArrayList<>();
	}

	/**
	 * 以动画改变子View的权重，动画进行中时加入等待队列
	 */
	private void animateWeight(int childPos, float lastScore, float newScore) {
		// A queued request keeps its own start and end weights, so it replays exactly as asked
		// once the current animation ends.
		if (animating) {
			PKFKScoreInfo scoreInfo = new PKFKScoreInfo(childPos, lastScore, newScore);
			pendingScoreInfos.add(scoreInfo);
			return;
		}
		final View view = getChildAt(childPos);
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Moves the child's weight from the old score to the new one over 1000 ms; for example, 10
		// to 40 reaches 25 at the halfway time.
		animator = ValueAnimator.ofFloat(lastScore, newScore);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				// Starts the oldest queued request, so queued changes play one after another in
				// the order they arrived.
				if (pendingScoreInfos.size() > 0) {
					PKFKScoreInfo scoreInfo = pendingScoreInfos.remove(0);
					animateWeight(scoreInfo.getChildPos(), scoreInfo.getStartWeight(), scoreInfo.getEndWeight());
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				params.weight = value;
				// Setting the params again requests a new layout, so the changed weight shows on
				// every frame.
				view.setLayoutParams(params);
			}
		});
		animator.setDuration(1000);
		animator.start();
	}
	
	/**
	 * 取消动画和待播动画等待队列
	 */
	private void cancelAnimations() {
		// Clearing the queue first stops stale child positions from being animated after the
		// children are rebuilt: cancel runs the end listener, which starts the next queued entry.
		pendingScoreInfos.clear();
		if (animator != null && animator.isRunning())
			animator.cancel();
		// Reset here so the next animateWeight call starts at once, even when no animator was
		// running to report its end.
		animating = false;
	}

	public void setUsers(ArrayList<PKFKUserInfo> users) {
		// Rebuilds the rows from scratch: every user gets one inflated row and a stored money of
		// 0.
		removeAllViews();
		lastMoneys.clear();
		for (int i = 0; i < users.size(); i++) {
			lastMoneys.add(0);
			LayoutInflater.from(getContext()).inflate(
					R.layout.item_pk_fk_progress, PKFKProgressBarContainer.this, true);
			PKFKUserInfo info = users.get(i);
			// Row i begins at child i*3: first its text view, then the bar at index + 1 with the
			// same background.
			int index = i * 3;
			TextView textView = (TextView) getChildAt(index++);
			String nickName = info.getNickname();
			// Names are cut to two characters, and the first user's name is replaced by the
			// own-side label.
			if (info.getNickname().length() > 2) {
				nickName = info.getNickname().substring(0, 2);
			}
			if (i == 0) {
				nickName = getResources().getString(R.string.text_our_side);
			}
			textView.setText(nickName + " " + String.valueOf(info.getMoney()));
			//根据玩家色颜色id设置进度条颜色
			int drawableIndex = Math.max(1, Math.min(info.getColorId(), progressDrawables.length)) - 1;
			drawableIndex = drawableIndex % progressDrawables.length;
			textView.setBackgroundResource(progressDrawables[drawableIndex]);
			getChildAt(index).setBackgroundResource(progressDrawables[drawableIndex]);
		}
	}

	public void setRoles(ArrayList<PKFKUserInfo> roles, ImageView leftRoleImage, ImageView rightRoleImage) {
		// Cancel before removing children, so no queued animation targets a position from the old
		// layout.
		cancelAnimations();
		removeAllViews();
		// Only the first role decides the sides: an isLandlord of 1 puts the landlord image and
		// the first drawable on the left.
		landlordOnLeft = roles.get(0).getIsLandlord() == 1;
		String rightRoleUrl = null;
		if (landlordOnLeft) {
			ImageLoader2.loadImage(ResourceConfig.getConstantString("ddz.landlord"), leftRoleImage);
			rightRoleUrl = ResourceConfig.getConstantString("ddz.farmer");
		} else {
			ImageLoader2.loadImage(ResourceConfig.getConstantString("ddz.farmer"), leftRoleImage);
			rightRoleUrl = ResourceConfig.getConstantString("ddz.landlord");
		}
		ImageLoader2.loadImage(rightRoleUrl, rightRoleImage);
		LayoutInflater.from(getContext())
				.inflate(R.layout.item_pk_fk_progress, PKFKProgressBarContainer.this, true);
		LayoutInflater.from(getContext())
				.inflate(R.layout.item_pk_fk_progress, PKFKProgressBarContainer.this, true);
		int role1Drawable = landlordOnLeft ? progressDrawables[0] : progressDrawables[2];
		int role2Drawable = landlordOnLeft ? progressDrawables[2] : progressDrawables[0];
		lastMoneys.clear();
		lastScores.clear();
		for (int i = 0; i < 2; i++) {
			lastScores.add(0);
			int index = i * 3;
			View child = getChildAt(index++);
			// The left side uses the first row's text (child 0) with left padding, and its tag
			// holds the drawable id that the flash handler switches.
			if (i == 0) {
				TextView textView = (TextView) child;
				textView.setPadding(DensityUtils.dp2px(27), 0, 0, 0);
				textView.setVisibility(View.VISIBLE);
				textView.setBackgroundResource(role1Drawable);
				textView.setTag(role1Drawable);
				getChildAt(index).setBackgroundResource(role1Drawable);
			} else {
				// The right side hides the second row's first child and shows its third child
				// (position 5) instead, with right padding, after the bar at position 4.
				child.setVisibility(View.GONE);
				TextView textView = (TextView) getChildAt(index + 1);
				textView.setPadding(0, 0, DensityUtils.dp2px(27), 0);
				textView.setVisibility(View.VISIBLE);
				textView.setBackgroundResource(role2Drawable);
				textView.setTag(role2Drawable);
				getChildAt(index).setBackgroundResource(role2Drawable);
			}
		}
	}

	public void updateScores(ArrayList<PKFKUserInfo> users, boolean animate) {
		// setUsers must already have run with at least as many users, because lastMoneys.get(i) is
		// read for each one.
		for (int i = 0; i < users.size(); i++) {
			PKFKUserInfo info = users.get(i);
			int index = i * 3;
			TextView textView = (TextView) getChildAt(index++);
			String nickName = info.getNickname();
			if (info.getNickname().length() > 2) {
				nickName = info.getNickname().substring(0, 2);
			}
			String text = String.valueOf(info.getMoney());
			if (i == 0) {
				nickName = getResources().getString(R.string.text_our_side);
			}
			textView.setText(nickName + " " + text);
			if (info.getMoney() != lastMoneys.get(i)) {
				if (animate) {
					animateWeight(index, lastMoneys.get(i), info.getMoney());
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(
							index).getLayoutParams();
					params.weight = info.getMoney();
				}
				lastMoneys.set(i, info.getMoney());
			}
		}
	}

	public void updateScore(int leftScore, int rightScore, boolean animate) {
		if (getChildCount() < 6) {
			return;
		}
		// When both scores are zero, pending animations are dropped and both bars get the same
		// small weight of 0.01 with no animation.
		if (leftScore == 0 && rightScore == 0) {
			cancelAnimations();
			TextView leftScoreView = (TextView) getChildAt(0);
			leftScoreView.setText(" " + leftScore);
			TextView rightScoreView = (TextView) getChildAt(INSERT_INDEX_RIGHT + 1);
			rightScoreView.setText(rightScore + " ");
			lastScores.set(0, 0);
			lastScores.set(1, 0);
			LinearLayout.LayoutParams params = (LayoutParams) getChildAt(
					INSERT_INDEX_LEFT).getLayoutParams();
			float value = 0.01f;
			params.weight = value;
			params = (LayoutParams) getChildAt(INSERT_INDEX_RIGHT)
					.getLayoutParams();
			params.weight = value;
			invalidate();
			return;
		}
		// With the landlord on the left the arguments swap sides: updateScore(3, 9, false) shows 9
		// on the left with weight 9, and 3 on the right with weight 3.
		if (landlordOnLeft) {
			TextView leftScoreView = (TextView) getChildAt(0);
			leftScoreView.setText(" " + rightScore);
			TextView rightScoreView = (TextView) getChildAt(INSERT_INDEX_RIGHT + 1);
			rightScoreView.setText(leftScore + " ");
			// The stored Integer is unboxed for this comparison, so an equal value leaves the bar
			// unchanged.
			if(rightScore != lastScores.get(0)){
				if (animate) {
					animateWeight(INSERT_INDEX_LEFT, lastScores.get(0), rightScore);
				} else {
					LinearLayout.LayoutParams params = (LayoutParams) getChildAt(
							INSERT_INDEX_LEFT).getLayoutParams();
					params.weight = rightScore;
					getChildAt(INSERT_INDEX_LEFT).setLayoutParams(params);
				}
				lastScores.set(0, rightScore);
			}
			if(leftScore != lastScores.get(1)){
				if (animate) {
					animateWeight(INSERT_INDEX_RIGHT, lastScores.get(1), leftScore);
				} else {
					LinearLayout.LayoutParams params = (LayoutParams) getChildAt(
							INSERT_INDEX_RIGHT).getLayoutParams();
					params.weight = leftScore;
					getChildAt(INSERT_INDEX_RIGHT).setLayoutParams(params);
				}
				lastScores.set(1, leftScore);
			}
		} else {
			TextView leftScoreView = (TextView) getChildAt(0);
			leftScoreView.setText(" " + leftScore);
			TextView rightScoreView = (TextView) getChildAt(INSERT_INDEX_RIGHT + 1);
			rightScoreView.setText(rightScore + " ");
			if(leftScore != lastScores.get(0)){
				if (animate) {
					animateWeight(INSERT_INDEX_LEFT, lastScores.get(0), leftScore);
				} else {
					LinearLayout.LayoutParams params = (LayoutParams) getChildAt(
							INSERT_INDEX_LEFT).getLayoutParams();
					params.weight = leftScore;
					getChildAt(INSERT_INDEX_LEFT).setLayoutParams(params);
				}
				lastScores.set(0, leftScore);
			}
			if(rightScore != lastScores.get(1)){
				if (animate) {
					animateWeight(INSERT_INDEX_RIGHT, lastScores.get(1), rightScore);
				} else {
					LinearLayout.LayoutParams params = (LayoutParams) getChildAt(
							INSERT_INDEX_RIGHT).getLayoutParams();
					params.weight = rightScore;
					getChildAt(INSERT_INDEX_RIGHT).setLayoutParams(params);
				}
				lastScores.set(1, rightScore);
			}
		}
	}
	
	public void resetProgressBars() {
		// Removing all messages ends any running flash loop before the base drawables are put
		// back.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		// Both tags are set back to the base ids, because the next flash starts switching from
		// whatever id the tag holds.
		if (getChildCount() > 5) {
			int role1Drawable = landlordOnLeft ? progressDrawables[0] : progressDrawables[2];
			int role2Drawable = landlordOnLeft ? progressDrawables[2] : progressDrawables[0];
			getChildAt(INSERT_INDEX_LEFT).setBackgroundResource(role1Drawable);
			getChildAt(0).setBackgroundResource(role1Drawable);
			getChildAt(0).setTag(role1Drawable);

			getChildAt(INSERT_INDEX_RIGHT).setBackgroundResource(role2Drawable);
			getChildAt(INSERT_INDEX_RIGHT + 1).setBackgroundResource(role2Drawable);
			getChildAt(INSERT_INDEX_RIGHT + 1).setTag(role2Drawable);
		}
	}

	public boolean isLandlordOnLeft() {
		return landlordOnLeft;
	}

	/**
	 * Returns false until setRoles has filled lastScores; otherwise it compares leftScore
	 * (landlord on the left) or rightScore with the left bar's stored weight.
	 */
	public boolean hasLeftScoreChanged(int leftScore, int rightScore) {
		boolean res = false;
		if (lastScores.size() > 0) {
			int score = landlordOnLeft ? leftScore : rightScore;
			res = lastScores.get(0) != score;
		}
		return res;
	}

	/**
	 * Same check for the right bar at index 1, using rightScore when the landlord is on the left
	 * and leftScore otherwise.
	 */
	public boolean hasRightScoreChanged(int leftScore, int rightScore) {
		boolean res = false;
		if (lastScores.size() > 1) {
			int score = landlordOnLeft ? rightScore : leftScore;
			res = lastScores.get(1) != score;
		}
		return res;
	}

	/**
	 * With the children gone, updateScore returns at once, and both change checks return false
	 * until setRoles runs again.
	 */
	public void clearAll() {
		lastMoneys.clear();
		lastScores.clear();
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		this.removeAllViews();
	}

	/**
	 * 处理状态变化
	 */
	public void handleStatus(PKFKStatusInfo status) {
		// Every status first stops any flash and restores the base drawables, so only status 6
		// leaves a side flashing.
		resetProgressBars();
		if (status.getStatus() == 6) {
			int affectedRole = status.getAffectedRole();
			if (affectedRole == 2 || affectedRole == 1) {
				Message msg = Message.obtain();
				// Affected role 2 with the landlord on the left flashes the left side, and so does
				// role 1 with the landlord on the right; the other two cases flash the right side.
				msg.what = (affectedRole == 2 && landlordOnLeft)
						|| (affectedRole == 1 && !landlordOnLeft) ? FLASH_LEFT
						: FLASH_RIGHT;
				this.handler.sendMessage(msg);
			}
		}
	}
}
