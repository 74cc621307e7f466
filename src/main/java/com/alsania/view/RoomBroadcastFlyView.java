/*
 * Builds a translucent horizontal banner of a name and a message and animates it across a
 * container given through attach. fly sets the text, adds this view to the container and starts a
 * slide-in animator whose end listener starts a slide-out. When the slide-out ends, the view
 * removes itself from its parent and calls the listener. attach must come before fly, or fly only
 * sets the text; the pauses come from startDelay and stayDuration, set through setTiming.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One room broadcast: after the start delay it slides in from the right edge of its container,
 * stays, slides out to the left, removes itself and tells its listener.
 */
public class RoomBroadcastFlyView extends LinearLayout {

    public interface OnFlyEndListener {
        void onFlyEnd(RoomBroadcastFlyView view);
    }

    /**
     * Length of each slide, in milliseconds.
     */
    private static final long SLIDE_DURATION = 600;
    private final TextView nameText;
    private final TextView contentText;
    private ViewGroup container;
    private OnFlyEndListener listener;
    /**
     * Defaults in milliseconds: the wait before sliding in, then the time the banner stays before
     * sliding out.
     */
    private long startDelay = 500;
    private long stayDuration = 7000;

    public RoomBroadcastFlyView(Context context, boolean isPortrait) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        // ARGB black with alpha 0x99, about 60% opaque.
        setBackgroundColor(0x99000000);
        nameText = new TextView(context);
        nameText.setTextColor(0xFFFFD54F);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPortrait ? 13 : 12);
        nameText.setSingleLine();
        addView(nameText);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPortrait ? 13 : 12);
        contentText.setSingleLine();
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setPadding(pad / 2, 0, 0, 0);
        addView(contentText);
    }

    public void attach(ViewGroup container, OnFlyEndListener listener) {
        this.container = container;
        this.listener = listener;
    }

    public void setTiming(long startDelay, long stayDuration) {
        this.startDelay = startDelay;
        this.stayDuration = stayDuration;
    }

    public void fly(CharSequence name, CharSequence content) {
        // A null name shows nothing; otherwise a colon is appended to separate it from the
        // message.
        nameText.setText(name == null ? "" : name + ":");
        contentText.setText(content);
        if (container == null) return;
        container.setVisibility(VISIBLE);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Before the container's first layout its width is 0, so the screen width is used to start
        // the banner fully off the right edge; example: 1080 px.
        float from = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Set at once so the banner is not drawn at its resting place during the start delay,
        // before the animator applies its first value.
        setTranslationX(from);
        ObjectAnimator in = ObjectAnimator.ofFloat(this, "translationX", from, 0f);
        in.setStartDelay(startDelay);
        in.setDuration(SLIDE_DURATION);
        in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Slides left by the banner's own width, falling back to the start distance if it
                // has not been measured.
                float to = -(getWidth() > 0 ? getWidth() : from);
                ObjectAnimator out = ObjectAnimator.ofFloat(RoomBroadcastFlyView.this, "translationX", 0f, to);
                out.setStartDelay(stayDuration);
                out.setDuration(SLIDE_DURATION);
                out.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is detached before the listener is told, so the listener sees
                        // it already removed.
                        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(RoomBroadcastFlyView.this);
                        if (listener != null) listener.onFlyEnd(RoomBroadcastFlyView.this);
                    }
                });
                out.start();
            }
        });
        in.start();
    }
}
