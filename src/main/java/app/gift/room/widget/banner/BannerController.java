/*
 * Flies one text banner at a time across a container, right to left. Each message's text fragments
 * are joined into a line and queued on the UI thread; the line flies at once if nothing is flying,
 * else it waits in a bounded queue. When a banner's animation ends its view is removed and the
 * next queued item flies, so the queue, flyingView and every fly call run on the UI thread.
 * release clears the queue and the container, and marks the flying view as gone so its ending
 * animation starts nothing new.
 */
package app.gift.room.widget.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.enmoli.themeservice.api.resolver.FragmentType;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

public class BannerController {
    /**
     * Once the queue holds more than 12 waiting items the oldest is dropped, so a burst of
     * messages shows only the latest ones.
     */
    private static final int MAX_QUEUED = 12;
    /**
     * Every banner takes 8000 ms to cross, whatever its length.
     */
    private static final long FLY_DURATION = 8000;

    private final Activity activity;
    private final RelativeLayout container;
    private final LinkedList<FlyingItem> queue = new LinkedList<>();
    private TextView flyingView;

    public BannerController(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Only the text fragments become the banner's text; backgroundPath is a file path to decode as
     * the banner's background.
     */
    public void showFlyingMessage(List<ResolvedMessage.Fragment> fragments, String backgroundPath, JSONObject packet) {
        enqueue(new FlyingItem(textOf(fragments), backgroundPath));
    }

    public void showFlyingSuperMessage(List<ResolvedMessage.Fragment> fragments, Object template, JSONObject packet) {
        enqueue(new FlyingItem(textOf(fragments), null));
    }

    /**
     * Moves the whole container up by gap pixels; 0 puts it back where its layout placed it.
     */
    public void updateLayout(int gap) {
        if (container != null) {
            container.setTranslationY(-gap);
        }
    }

    /**
     * Setting flyingView to null makes the pending end-of-animation callback see a different view
     * and stop, so no queued item flies after release.
     */
    public void release() {
        queue.clear();
        if (container != null) {
            if (flyingView != null) {
                flyingView.clearAnimation();
            }
            container.removeAllViews();
            container.setTranslationY(0);
        }
        flyingView = null;
    }

    /**
     * Fragments of any type other than Text, and Text fragments with a null value, are skipped;
     * null or empty fragments give "", which enqueue drops.
     */
    private static String textOf(List<ResolvedMessage.Fragment> fragments) {
        StringBuilder text = new StringBuilder();
        if (fragments != null) {
            for (ResolvedMessage.Fragment fragment : fragments) {
                if (fragment.getType() == FragmentType.Text && fragment.getValue() != null) {
                    text.append(fragment.getValue());
                }
            }
        }
        return text.toString();
    }

    private void enqueue(final FlyingItem item) {
        if (container == null || TextUtils.isEmpty(item.text)) {
            return;
        }
        // The queue and flyingView are only touched on the UI thread, so callers on other threads
        // post here; a finishing activity takes nothing new.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (flyingView != null) {
                    // For example, with one banner flying and 12 waiting, a new item makes 13 and
                    // the oldest waiting item is removed.
                    queue.add(item);
                    if (queue.size() > MAX_QUEUED) {
                        queue.removeFirst();
                    }
                } else {
                    fly(item);
                }
            }
        });
    }

    private void fly(FlyingItem item) {
        final TextView view = new TextView(activity);
        view.setText(item.text);
        view.setSingleLine(true);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of horizontal padding, turned into pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        // A missing path or a file BitmapFactory can't decode falls back to a translucent black
        // background.
        Bitmap background = item.backgroundPath == null ? null : BitmapFactory.decodeFile(item.backgroundPath);
        if (background != null) {
            view.setBackground(new BitmapDrawable(activity.getResources(), background));
        } else {
            view.setBackgroundColor(0x99000000);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
        container.setVisibility(View.VISIBLE);
        flyingView = view;
        // Before the container has been laid out its width is 0, so the screen width stands in as
        // the start offset.
        int width = container.getWidth() > 0 ? container.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The view is measured at its natural size to know how far it must travel: with width 1080
        // and a 300-pixel view it moves from x 1080 to x -300, 1380 pixels in 8000 ms at constant
        // speed.
        TranslateAnimation animation = new TranslateAnimation(width, -view.getMeasuredWidth(), 0, 0);
        animation.setDuration(FLY_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal and the next fly are posted rather than run in onAnimationEnd, so
                // the view is not removed while the framework is still dispatching that callback.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        // The view is removed even when stale, but only the current banner may
                        // clear flyingView and start the next item.
                        if (flyingView != view) {
                            return;
                        }
                        flyingView = null;
                        if (!queue.isEmpty()) {
                            fly(queue.removeFirst());
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static class FlyingItem {
        final String text;
        final String backgroundPath;

        FlyingItem(String text, String backgroundPath) {
            this.text = text;
            this.backgroundPath = backgroundPath;
        }
    }
}
