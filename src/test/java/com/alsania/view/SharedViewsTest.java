/*
 * Drives three custom views directly, without a layout file or screen. SideBar gets synthetic
 * touches, LoadMoreFooter is switched between states, and WallpaperView draws frames into a
 * bitmap. Each test creates its view on a Robolectric activity or the application and lays it out
 * by hand where size matters. It then inspects the child views, listener calls or pixels that
 * result.
 */
package com.alsania.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    /**
     * Sends one touch at x 5 and the given y, with down time and event time both now and no meta
     * state; the event is recycled after dispatch because MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The letter under the finger is reported once per letter; lifting hides the hint. */
    @Test
    public void sideBarReportsEachNewLetterOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideBar bar = new SideBar(activity);
        // With this height the letter index is y / 270 * 27: y 5 and 9 give 0 (A), y 25 gives 2.5,
        // so 2 (C), and y 265 gives 26.5, so 26 (#).
        bar.layout(0, 0, 20, 270); // 27 letters, 10 px each
        TextView hint = new TextView(activity);
        bar.setTextView(hint);
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        // The move to y 9 stays on A, so no second A is reported; y 25 skips B and reports C
        // directly.
        touch(bar, MotionEvent.ACTION_MOVE, 9);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        assertEquals("#", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Lifting the finger hides the hint but reports no letter.
        touch(bar, MotionEvent.ACTION_UP, 265);

        assertEquals(List.of("A", "C", "#"), letters);
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    /** State 1 shows the spinner with the loading text; state 4 swaps the loading row for the no-more row. */
    @Test
    public void loadMoreFooterStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreFooter footer = new LoadMoreFooter(activity);
        View root = footer.createView();
        View spinner = root.findViewById(R.id.pb_loading_more);
        TextView text = root.findViewById(R.id.tv_loading_more);
        View loadingRow = root.findViewById(R.id.linearLayout1);
        View noMoreRow = root.findViewById(R.id.ll_search_no_more);

        // State 1 is the loading state; state 0 below hides both the spinner and the text but
        // keeps the row that holds them visible.
        footer.setState(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(activity.getString(R.string.now_upload), text.getText().toString());

        footer.setState(0);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, loadingRow.getVisibility());

        footer.setState(4);
        assertEquals(View.GONE, loadingRow.getVisibility());
        assertEquals(View.VISIBLE, noMoreRow.getVisibility());
    }

    /** The wallpaper lets the pictures it is given fall from the top. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void wallpaperDrawsThePicturesItIsGiven() {
        // The NATIVE graphics mode on this test is what makes drawing write real pixels into the
        // bitmap, which the red-pixel count depends on.
        WallpaperView wallpaper = new WallpaperView(org.robolectric.RuntimeEnvironment.getApplication());
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        wallpaper.setBitMaps(java.util.Collections.singletonList(red));
        wallpaper.layout(0, 0, 100, 100);
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        // Each frame starts from a white screen, so only the last of the ten frames is inspected,
        // and the test asserts only that some red remains, not where it is.
        for (int frame = 0; frame < 10; frame++) {
            screen.eraseColor(android.graphics.Color.WHITE);
            wallpaper.draw(new android.graphics.Canvas(screen)); // each frame moves the picture 4 px down
        }
        int redPixels = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                if (screen.getPixel(x, y) == android.graphics.Color.RED) redPixels++;
            }
        }
        assertEquals(true, redPixels > 0);
    }
}
