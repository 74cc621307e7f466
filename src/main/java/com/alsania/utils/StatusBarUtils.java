package com.alsania.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling. Screens draw behind a transparent status bar ("immersive") and put a
 * placeholder view of the status bar's height at their top; the forms taking
 * (activity, view, colorRes, darkIcons) size and colour that view and pick the icon colour.
 * Light status bar (dark icons) needs Android 6.0.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : DensityUtils.dp2px(24);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity != null ? activity.getResources() : Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean canSetStatusBar(Activity activity) {
        return activity != null && activity.getWindow() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // ---------------------------------------------------------------- colour of the bar itself

    /** Paints the status bar itself; alpha 0..255 darkens it (0 = the colour as given). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (!canSetStatusBar(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    public static void applyStatusBar(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int r = (int) (Color.red(color) * a + 0.5);
        int g = (int) (Color.green(color) * a + 0.5);
        int b = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, r, g, b);
    }

    // ---------------------------------------------------------------- icon colour

    /**
     * Dark status bar icons (for light backgrounds). Keeps the window drawn behind the bar when
     * layoutFullScreen. Answers whether the system could do it.
     */
    public static boolean setLightStatusBar(Activity activity, boolean layoutFullScreen) {
        return setIconsDark(activity, true, layoutFullScreen);
    }

    public static boolean supportsLightStatusBar(Activity activity, boolean layoutFullScreen) {
        return setLightStatusBar(activity, layoutFullScreen);
    }

    public static boolean isLightStatusBar(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    private static boolean setIconsDark(Activity activity, boolean dark, boolean layoutFullScreen) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (layoutFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    // ---------------------------------------------------------------- drawing behind the bar

    /**
     * Lays the window out behind a transparent status bar. A non-null statusBarView gets the
     * status bar's height.
     */
    public static void setImmersive(Activity activity, View statusBarView) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sizeStatusBarView(statusBarView);
    }

    public static void setTranslucentStatus(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void setTranslucentStatusBar(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void setStatusBarTranslucent(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void setTransparent(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void setTransparentStatusBar(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void applyTranslucent(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }
    public static void setStatusBar(Activity activity, View statusBarView) { setImmersive(activity, statusBarView); }

    /** Immersive with dark icons when style is 0, light icons otherwise. */
    public static void setStatusBarStyle(Activity activity, int style, View statusBarView) {
        setImmersive(activity, statusBarView);
        setIconsDark(activity, style == 0, true);
    }

    private static void sizeStatusBarView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight();
            view.setLayoutParams(lp);
        } else {
            view.setMinimumHeight(getStatusBarHeight());
        }
    }

    // ---------------------------------------------------------------- placeholder view

    /**
     * Sizes the placeholder view to the status bar, colours it with colorRes and makes the
     * icons dark when darkIcons. The window is laid out behind the bar.
     */
    public static void setStatusBarColor(Activity activity, View statusBarView, int colorRes, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        setImmersive(activity, statusBarView);
        if (statusBarView != null) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
        setIconsDark(activity, darkIcons, true);
    }

    public static void setStatusBar(Activity activity, View v, int colorRes, boolean darkIcons) { setStatusBarColor(activity, v, colorRes, darkIcons); }
    public static void setStatusBarView(Activity activity, View v, int colorRes, boolean darkIcons) { setStatusBarColor(activity, v, colorRes, darkIcons); }
    public static void setStatusBarViewColor(Activity activity, View v, int colorRes, boolean darkIcons) { setStatusBarColor(activity, v, colorRes, darkIcons); }
    public static void initStatusBar(Activity activity, View v, int colorRes, boolean darkIcons) { setStatusBarColor(activity, v, colorRes, darkIcons); }
    public static void applyImmersive(Activity activity, View v, int colorRes, boolean darkIcons) { setStatusBarColor(activity, v, colorRes, darkIcons); }

    /** Over a picture: transparent placeholder and light icons; the flag keeps the window behind the bar. */
    public static void setTranslucentStyle(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, false);
    }

    /** Over a light opaque page: dark icons. */
    public static void setOpaqueStyle(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, true);
    }

    public static void setLightStatusBar(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, true);
    }

    public static void setDarkStatusBar(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, false);
    }

    /** Light (white) status bar text, for dark or picture headers. */
    public static void setStatusBarLightText(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, false);
    }

    public static void setStatusBarDarkText(Activity activity, View v, int colorRes, boolean layoutFullScreen) {
        setStatusBarColor(activity, v, colorRes, true);
    }
}
