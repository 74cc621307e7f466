/*
 * Shows one side's PK rank icon, score and win-streak icon inside a container the caller supplies.
 * inflateView has to run first, because it sets rootView and looks up the three child views that
 * every other method uses. updateScore loads the rank image and writes the score. The streak icon
 * is managed by showWinningStreak, toggleStreak and animateStreakChange, which share the
 * streakVisible flag so that the exit and shrink animations run only when the icon is believed to
 * be showing.
 */
package com.alsania.show.utils.pk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ResourceConfig;
import com.talritix.ui.R;

/**
 * PK分数
 */
public class PkScoreView {
    private Activity activity;
    private ImageView rankIcon;//段位图片
    private TextView scoreText;//得分
    private ImageView streakIcon;//连胜图标
    /**
     * This starts as true, so the first animateStreakChange(false, …) plays the exit animation and
     * the first animateStreakChange(true, n) takes the shrink path, even if the icon has never
     * been shown.
     */
    private boolean streakVisible=true;

    public PkScoreView(Activity activity) {
        this.activity = activity;
    }

    private View rootView;

    private View container;

    /**
     * Searches from rootView, so it needs inflateView to have run.
     */
    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /*
    绑定视图
     */
    private void bindViews() {
        rankIcon = (ImageView) findViewById(R.id.iv_pk_score_rank);
        scoreText = (TextView) findViewById(R.id.tv_pk_score);
        streakIcon = (ImageView) findViewById(R.id.iv_winning_streak);
    }

    public void clearViews() {
        rankIcon.setImageDrawable(null);
        streakIcon.setImageDrawable(null);
        scoreText.setText("");
    }

    /**
     * The container is kept for setVisible. Because the container is non-null, View.inflate
     * attaches the layout and returns the container itself, so rootView is the container, and
     * hide/show act on the whole container.
     */
    public View inflateView(ViewGroup container) {
        this.container = container;
        rootView = View.inflate(activity, R.layout.pk_score_layout, container);
        bindViews();
        return rootView;
    }

    /*
    隐藏PK
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /*
    更新段位和得分
     */
    public void updateScore(int rank, int score) {
        //更新段位
        ImageLoader imageLoader = ImageLoader.getInstance(activity);
        imageLoader.displayImage(ResourceConfig.getPkGradeIcon(rank), rankIcon);

        //更新得分
        scoreText.setText(score + "");
    }

    /*
    显示PK
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /*
    展示图片资源
     */
    public void showWinningStreak(int winningStreak) {
        // A streak of zero or less leaves the icon and streakVisible as they are; callers hide it
        // through toggleStreak or animateStreakChange.
        if (winningStreak > 0) {
            String imageUrl = ResourceConfig.getPkWinTimesUrl(winningStreak);
            ImageLoader imageLoader = ImageLoader.getInstance(activity);
            imageLoader.displayImage(imageUrl, streakIcon);
            streakIcon.setVisibility(View.VISIBLE);
            streakVisible=true;
        }
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
    切换连胜图标
     */
    public void toggleStreak(int winningStreak) {
        // A positive streak shows the icon and plays the expand animation; otherwise the icon is
        // hidden at once, with no animation.
        if (winningStreak > 0) {
            showWinningStreak(winningStreak);
            Animation growAnim = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
            streakIcon.startAnimation(growAnim);
        } else {
            streakIcon.clearAnimation();
            streakIcon.setVisibility(View.GONE);
            streakVisible=false;
        }
    }

    /**
     * There are four cases. With play false and the icon hidden, nothing happens. With play false
     * and the icon visible, the exit animation plays and then hides it. With play true and the
     * icon visible, it shrinks and then either shows the new count and expands (streak > 0) or
     * hides. With play true and the icon hidden, it shows the count with expand only when streak >
     * 0. For example, a visible icon with play true and streak 3 shrinks, loads the image for 3
     * and grows back.
     */
    public void animateStreakChange(boolean play, int streak) {
        Animation animation;
        if (!play) {
            if (!streakVisible) {
                return;
            }
            //退出
            animation = AnimationUtils.loadAnimation(activity, R.anim.center_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    streakIcon.setVisibility(View.GONE);
                    streakVisible=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            if (streakVisible) {
                //收缩
                animation = AnimationUtils.loadAnimation(activity, R.anim.pk_shrink);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (streak > 0) {
                            showWinningStreak(streak);
                            //增长
                            Animation growAnim = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
                            streakIcon.startAnimation(growAnim);
                        } else {
                            streakIcon.setVisibility(View.GONE);
                            streakVisible=false;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                //进入
                if (streak <= 0) {
                    return;
                }
                showWinningStreak(streak);
                animation = AnimationUtils.loadAnimation(activity, R.anim.pk_expand);
            }
        }
        // One startAnimation call serves the three branches that fall through here with an
        // animation set; the two early returns skip it.
        streakIcon.startAnimation(animation);
    }
}
