/*
 * Plays one global message banner in three stages. It slides in from the right, a
 * GlobalMsgFlyTextView carries the message across the container, and when that flight ends the
 * banner slides out to the left, clears the parent layout, resets and tells the exit listener.
 * setParentAndListener() must run before show(), since show() adds this view to that parent.
 * setDurations() sets the slide time and the flight time, and both stay 0 if it is never called.
 * The background is a fixed drawable when no bitmaps are given; otherwise it comes from the
 * supplied bitmaps, played as frame animations when there is more than one. Tapping the text opens
 * the linked room, or shows a notice if it is the current room, and records a tracking event.
 */
package com.alsania.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.show.view.GlobalMsgFlyTextView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;

public class GlobalMsgFlyView extends RelativeLayout {

    /**
     * 进出屏幕的动画时间
     */
    private int animDuration;
    /**
     * 飞行动画的时间时长
     */
    private int flyDuration;
    /**
     * Used to inflate, load animations, show the dialog and route the tap; the click handler casts
     * it to AudioShowActivity.
     */
    private Activity activity;
    private RelativeLayout containerLayout;
    private FrameLayout flyContainer;
    private GlobalMsgFlyTextView flyText;
    /**
     * 逐帧背景动画
     */
    private AnimationDrawable frameAnimation;
    /**
     * 逐帧边框动画
     */
    private AnimationDrawable borderAnimation;
    /**
     * Receives this view in show() and loses all its children when the exit slide ends.
     */
    private RelativeLayout parentLayout;
    /**
     * Called once per banner, after the parent has been cleared and the view reset.
     */
    public interface FlyExitListener {
        public abstract void onFlyFinished(GlobalMsgFlyView msgView);
    }

    /**
     * Set only when show() gets null background bitmaps; it is handed to the GlobalMsgFlyTextView
     * constructor.
     */
    private boolean textOnly;
    private TextView msgImageText;
    private FlyExitListener exitListener;

    public GlobalMsgFlyView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.initViews();
    }

    private Animation getEnterTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.right_in);
        // Replaces the duration from the animation resource with the value from setDurations(), in
        // milliseconds, so the enter and exit slides take the same time.
        animation.setDuration(this.animDuration);
        return animation;
    }

    private Animation getExitTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.left_exit);
        animation.setDuration(this.animDuration);
        return animation;
    }

    /**
     * 找到 View
     */
    private void initViews() {

        inflate(activity, R.layout.room_global_msg_layout, this);

        containerLayout = (RelativeLayout) findViewById(R.id.rl_global_msg);
        msgImageText = (TextView) findViewById(R.id.tv_global_msg_image);
        flyContainer = (FrameLayout) findViewById(R.id.fl_container);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show(ArrayList<Bitmap> backgroundBitmaps, ArrayList<Bitmap> borderBitmaps, Spanned msgText, String url, final String trackType) {
        // parentLayout must already be set through setParentAndListener().
        parentLayout.addView(this);

        // Null background bitmaps select the text-only look: a fixed background, a 10dp left
        // margin and 5dp side padding around the flying text.
        if (backgroundBitmaps == null) {
            textOnly = true;
            flyContainer.setBackgroundResource(R.drawable.room_global_msg_bg);
            RelativeLayout.LayoutParams flyContainerLayoutParams = (RelativeLayout.LayoutParams) flyContainer.getLayoutParams();
            flyContainerLayoutParams.leftMargin = DensityUtils.dp2px(10);
            //修改文字 5dp
            flyContainer.setPadding(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);

        } else {
            // More than one bitmap becomes a looping frame animation at 100ms a frame, so 8
            // bitmaps cycle every 800ms; a single bitmap becomes a still background.
            if (backgroundBitmaps.size() > 1) {
                frameAnimation = new AnimationDrawable();

                for (int j = 0; j < backgroundBitmaps.size(); j++) {
                    frameAnimation.addFrame(new BitmapDrawable(backgroundBitmaps.get(j)), 100); // 100为动画时间
                }
                containerLayout.setBackground(frameAnimation);
                frameAnimation.start();
            } else {
                containerLayout.setBackground(new BitmapDrawable(backgroundBitmaps.get(0)));
            }

            // The border follows the same one-or-many rule on the border text view, and this
            // branch needs borderBitmaps to be non-null and non-empty whenever background bitmaps
            // are given.
            if (borderBitmaps.size() > 1) {
                borderAnimation = new AnimationDrawable();

                for (int j = 0; j < borderBitmaps.size(); j++) {
                    borderAnimation.addFrame(new BitmapDrawable(borderBitmaps.get(j)), 100); // 100为动画时间
                }
                msgImageText.setBackground(borderAnimation);
                borderAnimation.start();
            } else {
                msgImageText.setBackground(new BitmapDrawable(borderBitmaps.get(0)));
            }
        }

        flyText = new GlobalMsgFlyTextView(this.activity, textOnly);
        // The end of the flight is the only trigger for the exit slide.
        flyText.attach(flyContainer, new GlobalMsgFlyTextView.OnFlyEndListener() {
            @Override
            public void onFlyEnd(GlobalMsgFlyTextView txtView) {
                playExit();
            }
        });


        // Duration and message are set before the enter slide, whose end starts the flight.
        flyText.setDuration(this.flyDuration);
        flyText.setMessage(msgText);

        flyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        if (url != null) {
                            String routes[] = url.split("/");
                            String currentRoomId = String.valueOf(((AudioShowActivity) activity).getRoomId());
                            Intent intent = IntentRouter.createIntentForScheme(url, activity, RoomLauncher.RoomSource.ROOM_GLOBAL_TRACK);
                            // A banner for the room already open only shows a notice, and any
                            // other room is opened through the router; the click is tracked either
                            // way.
                            if (currentRoomId.equals(routes[3])) {
                                Utils.showCustomDialog(activity, null, activity.getString(R.string.already_in_the_current_room), null, 0, activity.getString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive_btn), null, true);
                            } else {
                                IntentRouter.dispatchIntent(activity, intent);
                            }
                            EventTracker tracker = EventTracker.getInstance();
                            EventBuilder builder = EventBuilder.create();
                            builder.setCategory("Track");
                            builder.setPage("RoomHome");
                            builder.setElement("Room");
                            builder.setAction(EventAction.Click);
                            builder.put("trackType", trackType);
                            builder.put("roomId", currentRoomId);
                            builder.put("jumpToRoomId", routes[3]);
                            tracker.track(builder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.playEnter();
    }

    protected void playEnter() {
        Animation animation = this.getEnterTranslateAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The flight starts only after the banner has fully slid in.
                flyText.startFly();
            }
        });
        this.startAnimation(animation);
    }

    protected void playExit() {
        Animation animation = this.getExitTranslateAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                clearAnimation();
                // Removes every child of the parent layout, not only this banner, so any other
                // views in that parent go too.
                parentLayout.removeAllViews();
                reset();
                if (exitListener != null) {
                    exitListener.onFlyFinished(GlobalMsgFlyView.this);
                }
            }

        });
        this.startAnimation(animation);
    }

    /**
     * 重置和清空所有动画
     */
    public void reset() {
        // Needs show() to have run, since flyText is created there. Besides stopping the flight,
        // the frame animations and the view animations, it removes the inflated layout, so the
        // view holds no content afterwards.
        this.flyText.stopFly();
        this.flyText.clearAnimation();
        this.flyContainer.clearAnimation();
        if (this.frameAnimation != null) {
            this.frameAnimation.stop();
        }
        if (this.borderAnimation != null) {
            this.borderAnimation.stop();
        }
        this.containerLayout.clearAnimation();
        this.clearAnimation();
        this.removeAllViews();
    }

    /**
     * 设置父布局和退出的监听器
     *
     * @param layout 父布局
     * @param exitListener 退出监听器
     */
    public void setParentAndListener(RelativeLayout layout,
                                     FlyExitListener exitListener) {
        this.parentLayout = layout;
        this.exitListener = exitListener;
    }

    public void setDurations(int animDuration, int flyDuration) {
        // Milliseconds, applied to both the enter and the exit slide.
        this.animDuration = animDuration;
        this.flyDuration = flyDuration;
    }


}
