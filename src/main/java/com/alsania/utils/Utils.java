/*
 * Static helpers shared by the app's screens. Activity tracking starts the first time an
 * application context is seen, through app() or initWithContext. From then on, lifecycle callbacks
 * add each created activity to a weak list and remember the resumed one, and isTopActivity,
 * isActivityRunning and the dialog guards read that state. The one progress dialog and the last
 * toast live in static fields and are shown or closed on the main thread through MAIN. The other
 * helpers are independent of each other: network checks, switches read from ResourceConfig, screen
 * sizes, bitmap work, date and number formatting, and the query parameters appended to H5 links.
 */
package com.alsania.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.domain.City;
import com.alsania.domain.Country;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.provider.AreaProvider;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.common.file.FileResultCallback;
import app.show.image.CompressCallback;

/**
 * Shared helpers: toasts, the one progress dialog, confirm dialogs, screen sizes, network state,
 * bitmaps, dates, numbers and the common URL parameters of the app's H5 pages.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Host that relative image paths of the backend are resolved against. */
    private static final String DEFAULT_IMAGE_HOST = "https://pics.app-host.example";

    /**
     * Handler on the main looper; toasts, dialog dismissal and compression results coming from
     * other threads are posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Filled lazily by app() or by initWithContext. Holding the application context rather than an
     * activity keeps no screen in memory.
     */
    private static Context appContext;
    /** Activities created and not yet destroyed, oldest first (see trackActivities). */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Set by onActivityResumed and never cleared on pause, so topActivity checks that it is still
     * alive before trusting it.
     */
    private static WeakReference<Activity> resumedActivity;
    /** The application whose activities are followed (a test host starts a new one per test). */
    private static Application tracking;

    /**
     * The one progress dialog opened by showProgressDialog, or null; dismissProgressDialog reads
     * and clears it.
     */
    private static Dialog progressDialog;
    /**
     * Kept so that each new toast can cancel the previous one instead of queuing behind it.
     */
    private static Toast lastToast;

    /**
     * Times in milliseconds of the last call to each repeat guard; 0 means no window is open, so
     * the next call passes.
     */
    private static long lastFastClick;
    private static long lastFastDoubleClick;
    private static long lastFrequentCall;
    /**
     * Time of the last offline notice accepted by isNetworkErrorShown.
     */
    private static long lastNetworkError;

    // ---------------------------------------------------------------- context and resources

    private static Context app() {
        // Used without initWithContext: the context comes from the application singleton, and
        // tracking starts from there.
        if (appContext == null) {
            appContext = ShowSelfApp.getInstance().getApplicationContext();
            trackActivities(appContext);
        }
        return appContext;
    }

    public static void initWithContext(Context context) {
        if (context != null) {
            // The application context is stored, not the argument, so passing an activity does not
            // keep that activity alive.
            appContext = context.getApplicationContext();
            trackActivities(appContext);
        }
    }

    /** Registers the launch activity and fills the screen width that DisplayUtils keeps. */
    public static void initWithActivity(Activity activity) {
        // Listed by hand because callbacks registered later do not report activities created
        // before them; onActivityCreate ignores a repeat.
        onActivityCreate(activity);
        DisplayUtils.initScreenWidth(activity);
    }

    /**
     * Follows the app's activities from here on: each one is listed from onCreate to onDestroy,
     * and the last one resumed counts as the one on top.
     */
    private static synchronized void trackActivities(Context context) {
        // Registering twice for one application would report every event twice. A context that is
        // not an Application has no callbacks to register. A different Application object, as a
        // test host creates, registers afresh.
        if (tracking == context || !(context instanceof Application)) {
            return;
        }
        tracking = (Application) context;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Duplicates are dropped inside onActivityCreate, so a screen already listed by
                // hand is not added again.
                onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed screen counts as the one on top.
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the destroyed activity, together with any entries whose activity has
                // already been collected.
                forget(activity);
            }
        });
    }

    /** The launch screen keeps the screen on while it loads and never shows the keyboard. */
    public static void setupActivity(Activity activity) {
        // An activity without a window yet has nothing to configure.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static Resources getResources() {
        return app().getResources();
    }

    public static Resources getAppResources() {
        return getResources();
    }

    public static String getString(int resId) {
        return app().getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int getResColor(int resId) {
        return getColor(resId);
    }

    public static PackageInfo getPackageInfo(Context context) {
        // A null context falls back to the application context.
        Context c = context != null ? context : app();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, a stub with this package name and an empty versionName is
            // returned, so callers reading versionName get an empty string, not an exception.
            PackageInfo info = new PackageInfo();
            info.packageName = c.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    /** Root folder of the app's own files: external files dir, or internal files dir. */
    public static String getStoragePath() {
        // getExternalFilesDir gives null when shared storage is unavailable; the internal files
        // folder is used then.
        File dir = app().getExternalFilesDir(null);
        if (dir == null) {
            dir = app().getFilesDir();
        }
        // mkdirs also creates missing parents; its result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void printLog(String message) {
        LogUtil.debug(TAG, message);
    }

    // ---------------------------------------------------------------- toasts

    private static void toastText(final Context context, final CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used so that the toast holds no activity.
        final Context c = context != null ? context.getApplicationContext() : app();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // This runs on the main thread only, so lastToast is read and written on one
                // thread.
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(c, text, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        };
        // Toast.makeText needs a looper thread. Callers off the main thread are posted to MAIN, so
        // their toast appears after the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static void toastRes(Context context, int resId) {
        // The resource id is turned into text with the given context; toastText then shows it with
        // the application context.
        Context c = context != null ? context : app();
        toastText(c, c.getString(resId));
    }

    /**
     * Each of these aliases passes a null context, or the caller's, to toastText; null or empty
     * messages are dropped there.
     */
    public static void showToast(String message) { toastText(null, message); }
    public static void showToast(Context context, String message) { toastText(context, message); }
    public static void toast(String message) { toastText(null, message); }
    public static void toastMessage(String message) { toastText(null, message); }
    public static void showToastMessage(String message) { toastText(null, message); }
    public static void showToastMessage(Context context, String message) { toastText(context, message); }
    public static void showToastText(String message) { toastText(null, message); }
    public static void showToastText(Context context, String message) { toastText(context, message); }
    public static void showMessage(String message) { toastText(null, message); }
    public static void showMessage(Context context, String message) { toastText(context, message); }
    public static void showTextToast(String message) { toastText(null, message); }
    public static void showTextToast(Context context, String message) { toastText(context, message); }
    public static void showShortToast(String message) { toastText(null, message); }
    public static void showToastMsg(String message) { toastText(null, message); }
    public static void showErrorMessage(String message) { toastText(null, message); }
    public static void showErrorToast(String message) { toastText(null, message); }
    public static void showContextToast(Context context, String message) { toastText(context, message); }
    public static void showToastWithContext(Context context, String message) { toastText(context, message); }

    /**
     * Resource-id aliases; Context.getString throws Resources.NotFoundException for an id that
     * does not exist.
     */
    public static void showToast(int resId) { toastRes(null, resId); }
    public static void showToast(Context context, int resId) { toastRes(context, resId); }
    public static void showToastRes(int resId) { toastRes(null, resId); }
    public static void showToastRes(Context context, int resId) { toastRes(context, resId); }
    public static void showResToast(int resId) { toastRes(null, resId); }
    public static void showResToast(Context context, int resId) { toastRes(context, resId); }
    public static void showToastById(int resId) { toastRes(null, resId); }
    public static void showToastById(Context context, int resId) { toastRes(context, resId); }
    public static void toastById(int resId) { toastRes(null, resId); }
    public static void toastRes(int resId) { toastRes(null, resId); }
    public static void toastResource(int resId) { toastRes(null, resId); }
    public static void showToastResource(int resId) { toastRes(null, resId); }
    public static void showAppToast(int resId) { toastRes(null, resId); }
    public static void showContextToastRes(Context context, int resId) { toastRes(context, resId); }
    public static void showContextToastById(Context context, int resId) { toastRes(context, resId); }

    // ---------------------------------------------------------------- repeat guards

    /** True when the previous call came less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The time is stored on every call, so taps 300 ms apart keep being rejected after the
        // first: each one is within 500 ms of the one before.
        boolean fast = now - lastFastClick < 500;
        lastFastClick = now;
        return fast;
    }

    /** True when the previous call came less than 800 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Same scheme with an 800 ms window: taps at t, t+700 and t+1600 ms give false, true,
        // false.
        boolean fast = now - lastFastDoubleClick < 800;
        lastFastDoubleClick = now;
        return fast;
    }

    /** True when the previous accepted call came less than intervalMs ago. */
    public static synchronized boolean isTooFrequent(int intervalMs) {
        long now = System.currentTimeMillis();
        // Unlike the click guards, a rejected call leaves the stored time alone, so calls pass
        // once per interval however often they come. With 1000 ms, calls at 0, 400, 900 and 1100
        // ms give false, true, true, false. One stored time is shared by every caller, whatever
        // interval it passes.
        if (now - lastFrequentCall < intervalMs) {
            return true;
        }
        lastFrequentCall = now;
        return false;
    }

    /** A new page listener starts with no click window, so its first tap always counts. */
    public static synchronized void prepare() {
        // Only the two click guards are reset; isTooFrequent and the offline notice keep their
        // times.
        lastFastClick = 0;
        lastFastDoubleClick = 0;
    }

    // ---------------------------------------------------------------- progress dialog

    public static void showProgressDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // A dialog needs an activity's window, so an application context or a finishing or
        // destroyed activity shows nothing.
        if (!(context instanceof Activity) || !isActivityAlive((Activity) context)) {
            return;
        }
        // Any earlier dialog is closed first, so at most one is referenced at a time.
        dismissProgressDialog(null);
        ProgressDialog dialog = new ProgressDialog(context);
        // A null or empty message gets the default waiting text.
        dialog.setMessage(TextUtils.isEmpty(message) ? "请稍候..." : message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // show() can throw while the window is going away. The field is set only after a
        // successful show, so a dialog that failed to show is never left for dismissal.
        try {
            dialog.show();
            progressDialog = dialog;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "progress dialog not shown", e);
        }
    }

    public static void showProgressDialog(Context context) { showProgressDialog(context, null, true, false); }
    public static void showProgressDialog(Context context, boolean cancelable) { showProgressDialog(context, null, cancelable, false); }
    public static void showProgressDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) { showProgressDialog(context, null, cancelable, cancelOnTouchOutside); }
    public static void showProgress(Context context) { showProgressDialog(context, null, true, false); }
    public static void showProgress(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) { showProgressDialog(context, message, cancelable, cancelOnTouchOutside); }
    public static void showLoading(Context context) { showProgressDialog(context, null, true, false); }
    public static void showLoadingDialog(Context context) { showProgressDialog(context, null, true, false); }

    /** Closes the progress dialog, whichever screen opened it; the argument may be null. */
    public static void dismissProgressDialog(Context context) {
        // The field is read and cleared before closing, so a second call finds null and returns at
        // once.
        final Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog == null) {
            return;
        }
        // Dismissal runs on the main thread, the thread the dialog was shown from. A dialog whose
        // window has already gone throws, and that is logged.
        Runnable close = new Runnable() {
            @Override
            public void run() {
                try {
                    // isShowing is false once the user has cancelled the dialog, so nothing is
                    // dismissed twice.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (RuntimeException e) {
                    LogUtil.error(TAG, "progress dialog not dismissed", e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            MAIN.post(close);
        }
    }

    public static void dismissDialog() { dismissProgressDialog(null); }
    public static void dismissDialog(Context context) { dismissProgressDialog(context); }
    public static void dismissProgress(Context context) { dismissProgressDialog(context); }
    public static void dismissLoading(Context context) { dismissProgressDialog(context); }
    public static void dismissLoadingDialog(Context context) { dismissProgressDialog(context); }
    public static void hideProgressDialog(Context context) { dismissProgressDialog(context); }
    public static void hideProgress(Context context) { dismissProgressDialog(context); }
    public static void hideLoading(Context context) { dismissProgressDialog(context); }
    public static void hideLoadingDialog(Context context) { dismissProgressDialog(context); }
    public static void finishLoading(Context context) { dismissProgressDialog(context); }
    public static void onRequestFinished(Context context) { dismissProgressDialog(context); }
    public static void afterRequest(Context context) { dismissProgressDialog(context); }

    // ---------------------------------------------------------------- dialogs

    /**
     * Two-button dialog. A null or empty button text leaves that button out. The callback gets
     * onResult(true) for the positive button and onResult(false) for the negative one.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           String negativeText, int negativeColor,
                                           String positiveText, int positiveColor,
                                           final DialogResultListener callback, boolean cancelable) {
        // Only a finishing or destroyed activity is refused. Any other context goes to the
        // builder, and a failure then surfaces in show().
        if (context instanceof Activity && !isActivityAlive((Activity) context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each button closes the dialog before calling back: false marks the negative
                    // button, and a null callback only closes.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // A show failure is logged and gives null, so callers have to accept a null dialog.
        try {
            dialog.show();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "dialog not shown", e);
            return null;
        }
        // getButton returns the buttons only after the dialog has been shown, so colouring comes
        // after show(). A button that was left out gives null and is skipped.
        colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
        colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
        return dialog;
    }

    private static void colorButton(Button button, int color) {
        // Colour 0 keeps the theme's colour, so fully transparent black cannot be chosen.
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }

    public static Dialog showDialog(Context context, String title, String message,
                                    String negativeText, int negativeColor,
                                    String positiveText, int positiveColor,
                                    DialogResultListener callback, boolean cancelable) {
        return showConfirmDialog(context, title, message, negativeText, negativeColor,
                positiveText, positiveColor, callback, cancelable);
    }

    /** Like showConfirmDialog with the positive button's text and colour given first. */
    public static Dialog showCustomDialog(Context context, String title, String message,
                                          String positiveText, int positiveColor,
                                          String negativeText, int negativeColor,
                                          DialogResultListener callback, boolean cancelable) {
        // The arguments are put back into showConfirmDialog's negative-first order.
        return showConfirmDialog(context, title, message, negativeText, negativeColor,
                positiveText, positiveColor, callback, cancelable);
    }

    /** A message with one OK button. */
    public static void showMessageDialog(String message, Activity activity) {
        // No title, no negative button and no callback; the back key cancels the dialog.
        showConfirmDialog(activity, null, message, null, 0, "确定", 0, null, true);
    }

    /** "name invites you to the gathering room": going there opens the room. */
    public static void showMassRoomInvite(final Activity activity, String userName, String roomName, final int roomId) {
        String message = userName + " 邀请你前往集结房间「" + roomName + "」";
        showMassRoomMessage(activity, message, roomName, roomId);
    }

    public static void showMassRoomMessage(final Activity activity, String message, String roomName, final int roomId) {
        showConfirmDialog(activity, null, message, "取消", 0, "前往", 0, new ConfirmCallback() {
            @Override
            public void onResult(boolean positive) {
                // Only a confirmed dialog with a room id above 0 opens the room. IntentRouter
                // resolves the room link, and a link it cannot resolve does nothing.
                if (positive && roomId > 0) {
                    Intent intent = IntentRouter.createIntent("showself://liveshow/" + roomId, activity);
                    if (intent != null) {
                        IntentRouter.dispatchIntent(activity, intent);
                    }
                }
            }
        }, true);
    }

    /** Runs a showself:// action link, or opens an http link, from a chat line. */
    public static void handleUrlAction(String action, Activity activity) {
        // A null or empty action, or no activity, does nothing.
        if (TextUtils.isEmpty(action) || activity == null) {
            return;
        }
        // Web links go to whichever app handles ACTION_VIEW; when there is none, the failure is
        // only logged.
        if (action.startsWith("http:") || action.startsWith("https:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
            } catch (ActivityNotFoundException e) {
                LogUtil.error(TAG, "no browser for " + action, e);
            }
            return;
        }
        // Any other text is treated as an in-app link for IntentRouter; when it resolves to null,
        // nothing opens.
        Intent intent = IntentRouter.createIntent(action, activity);
        if (intent != null) {
            IntentRouter.dispatchIntent(activity, intent);
        }
    }

    /** "1" in is_new_android means a newer build exists: offer the store page; else say so. */
    public static void handleVersionCheck(final Activity activity, String isNewAndroid, boolean showLatestToast) {
        // The flag counts when it is "1" or "true" in any letter case; any other value, null
        // included, means up to date.
        if ("1".equals(isNewAndroid) || "true".equalsIgnoreCase(isNewAndroid)) {
            showConfirmDialog(activity, null, "发现新版本，是否更新？", "取消", 0, "更新", 0, new ConfirmCallback() {
                @Override
                public void onResult(boolean positive) {
                    if (!positive) {
                        return;
                    }
                    // The store page is addressed by this app's own package name; a device without
                    // a store app gets a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("未找到应用商店");
                    }
                }
            }, true);
        } else if (showLatestToast) {
            // The up-to-date toast appears only when the caller asks for it.
            showToast("已是最新版本");
        }
    }

    /** Sharing has no configuration: fetch the resource configuration again for next time. */
    public static void handleShareConfigMissing(Activity activity) {
        LogUtil.warn(TAG, "share config missing, resyncing resources");
        try {
            // The callback only logs, so the share that found no configuration is not retried
            // here; an exception thrown from the call itself is caught and logged.
            ResourceConfig.syncResources(new ResourceConfig.ResourceSyncCallback() {
                @Override
                public void onFinished() {
                    LogUtil.info(TAG, "resources resynced");
                }
            });
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "resource sync failed", e);
        }
    }

    // ---------------------------------------------------------------- activities

    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists from API 17 (JELLY_BEAN_MR1); older systems are checked with
        // isFinishing only.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static boolean isActivityAvailable(Activity activity) { return isActivityAlive(activity); }
    public static boolean isActivityValid(Activity activity) { return isActivityAlive(activity); }

    /** True when className is the activity the user sees now. */
    public static boolean isTopActivity(String className) {
        Activity top = topActivity();
        // Compared with getName, which writes nested classes with '$'.
        return top != null && top.getClass().getName().equals(className);
    }

    public static boolean isActivityOnTop(String className) { return isTopActivity(className); }

    /** True when an unfinished activity of className exists. */
    public static boolean isActivityRunning(String className) {
        if (className == null) {
            return false;
        }
        for (Activity a : liveActivities()) {
            // Both name forms are accepted, so a nested class matches as Outer$Inner or as
            // Outer.Inner.
            if (className.equals(a.getClass().getName()) || className.equals(a.getClass().getCanonicalName())) {
                return true;
            }
        }
        return false;
    }

    /** The app's activities that are neither finishing nor destroyed, oldest first. */
    static List<Activity> liveActivities() {
        List<Activity> list = new ArrayList<>();
        // The list is shared with the lifecycle callbacks, so it is copied under its lock; the
        // copy holds strong references to the activities.
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                // Collected, finishing and destroyed entries are skipped here but stay in the weak
                // list until forget prunes them.
                if (isActivityAlive(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private static Activity topActivity() {
        // The last resumed activity wins while it is alive. Otherwise the newest live entry in the
        // list is used, or null when none is alive.
        Activity resumed = resumedActivity == null ? null : resumedActivity.get();
        if (isActivityAlive(resumed)) {
            return resumed;
        }
        List<Activity> list = liveActivities();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Lists an activity (screens created before tracking began, and the SDK entry screens). */
    public static void onActivityCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activities) {
            // The identity check lists an activity once, even when both the callbacks and a manual
            // call report it.
            for (WeakReference<Activity> ref : activities) {
                if (ref.get() == activity) {
                    return;
                }
            }
            activities.add(new WeakReference<>(activity));
        }
    }

    /** A finishing screen closes its keyboard and leaves the list. */
    public static void onActivityFinish(Activity activity) {
        // The keyboard is closed first, while the activity still has a window token.
        hideSoftInput(activity);
        forget(activity);
    }

    private static void forget(Activity activity) {
        synchronized (activities) {
            Iterator<WeakReference<Activity>> it = activities.iterator();
            while (it.hasNext()) {
                Activity a = it.next().get();
                // Entries whose activity has been collected are removed along the way.
                if (a == null || a == activity) {
                    it.remove();
                }
            }
        }
    }

    /** Before the home screen opens: close the progress dialog the login left open. */
    public static void prepareEnterHome(Activity activity) {
        // Closes whatever progress dialog is open, then this activity's keyboard.
        dismissProgressDialog(activity);
        hideSoftInput(activity);
    }

    /** Reloads the logged-in user from storage into the shared cache. */
    public static void refreshUserInfo(Context context) {
        // Read and written with the same context, which falls back to the application context when
        // null.
        UserInfo info = AppPreferences.getLoginInfo(context != null ? context : app());
        AppPreferences.saveLoginInfo(context != null ? context : app(), info);
    }

    /** A resumed page forgets the click window of the page it covered. */
    public static void onPageResume(Activity activity) {
        // The click guards are cleared, so the first tap on the resumed page is never taken for a
        // repeat.
        prepare();
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view's token is used; it still identifies the window
        // to the input method.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Starts a service; a refusal (app in background on Android 8+) is logged, not thrown. */
    public static boolean startService(Context context, Intent intent) {
        try {
            // startService returns null when no matching service exists, which gives false just
            // like a thrown refusal.
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "service not started", e);
            return false;
        }
    }

    public static boolean startServiceCompat(Context context, Intent intent) { return startService(context, intent); }
    public static boolean startServiceSafely(Context context, Intent intent) { return startService(context, intent); }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        // getActiveNetworkInfo gives null without a default network, and each check below treats
        // that as false.
        Context c = context != null ? context : app();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available only says a connection is possible; isNetworkConnected asks whether it is up.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks the type only, not the state, unlike isWifiConnected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True while the last offline notice is still on screen (3.5 s); otherwise records a new
     * notice and answers false, so the caller shows it.
     */
    public static synchronized boolean isNetworkErrorShown() {
        long now = System.currentTimeMillis();
        // A call at 0 ms records a notice and gives false. Calls at 1000 and 3400 ms give true and
        // record nothing. A call at 3600 ms gives false and records a new notice.
        if (now - lastNetworkError < 3500) {
            return true;
        }
        lastNetworkError = now;
        return false;
    }

    /** Key of the backend's encrypted bodies: the session key of the stored system config. */
    public static String getCipherKey() {
        // The stored system config is read again on every call; nothing is cached here.
        return AppPreferences.getSystemConfig(app()).getSKeyString();
    }

    /** Logs bodies that are empty or not JSON before they are parsed. */
    public static void checkResponse(String body) {
        if (body == null || body.trim().isEmpty()) {
            LogUtil.warn(TAG, "empty response body");
            return;
        }
        String t = body.trim();
        // Only the first character is checked, and at most 80 characters of a body that is not
        // JSON reach the log.
        if (!t.startsWith("{") && !t.startsWith("[")) {
            LogUtil.warn(TAG, "response is not JSON: " + (t.length() > 80 ? t.substring(0, 80) : t));
        }
    }

    // ---------------------------------------------------------------- switches

    private static boolean constantOn(String key) {
        try {
            // A switch is on only when its constant equals 1; any other value, or an exception
            // from the lookup, means off.
            return ResourceConfig.getConstantInt(key) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Room pop-ups (recharge tips, posters) are off in restricted (juvenile) mode and by switch. */
    public static boolean isPopupDisabled() {
        // Either condition alone turns pop-ups off.
        return isRestrictedMode() || constantOn("room.popup.disable");
    }

    /** Juvenile mode: the logged-in user's juvenile mode is on (1). */
    public static boolean isRestrictedMode() {
        // Read from the stored login info on every call.
        return AppPreferences.getLoginInfo(app()).getJuvenileMode() == 1;
    }

    public static boolean isHideContribution() {
        return constantOn("room.audience.contribution.hide");
    }

    public static boolean isVipSeatHidden() {
        return constantOn("room.vipseat.hide");
    }

    public static boolean isConnectionBroadcastDisabled() {
        return constantOn("xmpp.connection.broadcast.disable");
    }

    /** One-key login needs the switch on and a SIM card that can answer. */
    public static boolean isOneKeyLoginEnabled() {
        return constantOn("login.onekey.enable");
    }

    public static boolean isOneKeyLoginAvailable() {
        if (!isOneKeyLoginEnabled()) {
            return false;
        }
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                app().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts: a missing, locked or not yet loaded SIM makes one-key login
        // unavailable, and so does a missing telephony service.
        return tm != null && tm.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY;
    }

    // ---------------------------------------------------------------- screen

    private static DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static int systemDimen(String name, int fallbackDp) {
        Resources res = getResources();
        // getIdentifier returns 0 when the platform has no dimen of that name; the fallback in dp
        // is then converted by DensityUtils.
        int id = res.getIdentifier(name, "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return DensityUtils.dp2px(fallbackDp);
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height", 24);
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height", 48);
    }

    /** The room's video area is 4:3 across the full width. */
    public static int getPlayerHeight() {
        // Example: a 1080 px wide screen gives 1080 * 3 / 4 = 810 px.
        return getScreenWidth() * 3 / 4;
    }

    public static int getPlayerTopMargin() {
        return (int) getResources().getDimension(R.dimen.room_player_top_margin);
    }

    /** In PK each side takes half the width at 3:4 portrait, level with the player's top. */
    public static int getPkViewHeight() {
        // Integer steps in this order: 1080 / 2 = 540, * 4 = 2160, / 3 = 720 px; an odd width
        // loses half a pixel in the first division.
        return getScreenWidth() / 2 * 4 / 3;
    }

    public static int getPkTopMargin() {
        // The PK view starts at the same offset as the single player.
        return getPlayerTopMargin();
    }

    // ---------------------------------------------------------------- drawables and spans

    private static Drawable selector(int activeRes, int normalRes) {
        // StateListDrawable picks the first state set that matches, so the empty catch-all set has
        // to be added last. The same active drawable serves the pressed, selected and checked
        // states.
        Resources res = getResources();
        StateListDrawable drawable = new StateListDrawable();
        Drawable active = res.getDrawable(activeRes);
        drawable.addState(new int[]{android.R.attr.state_pressed}, active);
        drawable.addState(new int[]{android.R.attr.state_selected}, active);
        drawable.addState(new int[]{android.R.attr.state_checked}, active);
        drawable.addState(new int[]{}, res.getDrawable(normalRes));
        return drawable;
    }

    /**
     * These aliases differ only in name; each call builds a new StateListDrawable.
     */
    public static Drawable createSelector(int pressedRes, int normalRes) { return selector(pressedRes, normalRes); }
    public static Drawable newSelector(int pressedRes, int normalRes) { return selector(pressedRes, normalRes); }
    public static Drawable createSelectorDrawable(int selectedRes, int normalRes) { return selector(selectedRes, normalRes); }
    public static Drawable getSelectorDrawable(int selectedRes, int normalRes) { return selector(selectedRes, normalRes); }
    public static Drawable getStateDrawable(int pressedRes, int normalRes) { return selector(pressedRes, normalRes); }

    /** Shows text with [start, end) in color. Out-of-range bounds show the plain text. */
    public static void setColorSpan(TextView view, String color, String text, int start, int end) {
        if (view == null || text == null) {
            return;
        }
        // Example: text "abcd" with start 1 and end 3 colours "bc"; start 2 with end 2, or end 5,
        // shows plain "abcd".
        if (start < 0 || end > text.length() || start >= end) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setTextColorSpan(TextView view, String color, String text, int start, int end) {
        setColorSpan(view, color, text, start, end);
    }

    /** Colours every case-insensitive match of keyword in the view's current text. */
    public static void highlightText(Context context, TextView view, String keyword) {
        if (view == null || TextUtils.isEmpty(keyword) || view.getText() == null) {
            return;
        }
        CharSequence text = view.getText();
        SpannableString span = new SpannableString(text);
        // Both strings are lowered with Locale.ROOT, so matching ignores case the same way in any
        // device language. Indexes found in the lowered copy are applied to the original text.
        String lower = text.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int color = Color.parseColor("#ff4b45");
        int from = 0;
        int index;
        // The search resumes after each match, so matches never overlap: "aa" in "aaaa" colours
        // 0..2 and 2..4, while in "aaa" it colours only 0..2.
        while ((index = lower.indexOf(key, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        view.setText(span);
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Rounds a bitmap: radius <= 0 crops the centred circle (avatars), a positive radius rounds
     * the corners by that many pixels. A null bitmap gives null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, float radius) {
        return RoundBitmaps.round(bitmap, radius);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap, int radius) { return toRoundBitmap(bitmap, (float) radius); }
    public static Bitmap processBitmap(Bitmap bitmap, float radius) { return toRoundBitmap(bitmap, radius); }
    public static Bitmap roundBitmap(Bitmap bitmap, float radius) { return toRoundBitmap(bitmap, radius); }
    public static Bitmap getRoundBitmap(Bitmap bitmap, float radius) { return toRoundBitmap(bitmap, radius); }
    public static Bitmap getRoundedBitmap(Bitmap bitmap, float radius) { return toRoundBitmap(bitmap, radius); }
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) { return toRoundBitmap(bitmap, radius); }
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) { return toRoundBitmap(bitmap, (float) radius); }

    /** Scales to width x height (kept when either is <= 0), then rounds the corners by radius. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int radius, int width, int height) {
        return RoundBitmaps.resize(bitmap, radius, width, height);
    }

    /** Box blur, three passes, radius in pixels (1..25). */
    public static Bitmap blur(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        // The radius is rounded and clamped: 0.3 becomes 1, 40 becomes 25.
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        // The pixels are copied into an int array once. tmp holds each horizontal result, and
        // pixels is overwritten by the vertical one.
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Repeated horizontal-then-vertical box passes approach a Gaussian blur. The source bitmap
        // is left as it is, and a new ARGB_8888 bitmap is returned.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass of a box blur along rows (horizontal) or columns, with running sums. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Channel sums are kept as longs, and n counts the pixels in the window, which shrinks
            // where it is clipped at the line's ends.
            long a = 0, red = 0, g = 0, b = 0;
            int n = 0;
            // The window for position 0 covers pixels 0..r, clipped to the line's length.
            for (int k = 0; k <= Math.min(len - 1, r); k++) {
                int p = horizontal ? in[line * w + k] : in[k * w + line];
                // Alpha is read with >>> so that a high alpha is not sign-extended into a negative
                // sum.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is averaged over the current window of up to 2r+1 pixels. With r =
                // 1 on a line of 5, position 0 averages pixels 0..1, position 1 averages 0..2, and
                // position 4 averages 3..4.
                int v = (int) (((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n));
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
                // After position i is written, the window slides to i+1: pixel i-r leaves and
                // pixel i+r+1 enters, each only when it lies inside the line.
                int leaving = i - r;
                if (leaving >= 0) {
                    int p = horizontal ? in[line * w + leaving] : in[leaving * w + line];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    n--;
                }
                int entering = i + r + 1;
                if (entering < len) {
                    int p = horizontal ? in[line * w + entering] : in[entering * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
            }
        }
    }

    /** Text drawn into a bitmap just large enough for it; size in sp. */
    public static Bitmap createTextBitmap(String text, int textSizeSp, String color) {
        String t = text == null ? "" : text;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size in sp becomes pixels with the app's display metrics, so it follows the user's
        // font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, metrics()));
        paint.setColor(ColorUtils.parseColor(color));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width and height are kept at 1 px or more because Bitmap.createBitmap rejects a zero
        // size, which empty text would give.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(t)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so a baseline at -ascent puts the top of the tallest glyph on the
        // bitmap's top edge.
        new Canvas(bitmap).drawText(t, 0, -fm.ascent, paint);
        return bitmap;
    }

    /** Watermark of the stream: the room number, white with a shadow; larger for camera pushes. */
    public static Bitmap createWatermarkBitmap(int roomId, int pushType, int marginRight, int marginDown) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // pushType 1 gets 14 dp text; every other type gets 12 dp.
        paint.setTextSize(DensityUtils.dp2px(pushType == 1 ? 14f : 12f));
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(128, 0, 0, 0));
        String text = "ID:" + roomId;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Two pixels of padding on each side leave room for the 1 px shadow offset, which is why
        // the text is drawn at x = 2 with its baseline at 2 - ascent.
        int width = (int) Math.ceil(paint.measureText(text)) + 4;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 2, 2 - fm.ascent, paint);
        return bitmap;
    }

    // ---------------------------------------------------------------- images and files

    /** Opens the gallery for one image. */
    public static void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // A device without a gallery app gets a toast instead of an exception.
            showToast("没有可用的相册");
        }
    }

    /**
     * Opens the camera writing to a new file under storage/myPhoto, whose path is left in
     * AppInitializer.cameraPhotoPath and cameraFilePath for the result.
     */
    public static void takePhoto(Activity activity, int requestCode) {
        File dir = new File(getStoragePath(), "myPhoto");
        dir.mkdirs();
        // The name carries the current time in milliseconds, so each shot gets a new file.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The camera writes to the given URI and returns no path, so the path is kept in static
        // fields for the result handler.
        AppInitializer.cameraPhotoPath = file.getAbsolutePath();
        AppInitializer.cameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的相机");
        }
    }

    /** Crops uri to aspectX:aspectY into storage/myPhoto/croptemp; the result comes back as 111. */
    public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY) {
        File out = new File(getStoragePath() + "/myPhoto/croptemp");
        out.getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", 640);
        // outputY keeps the aspect against a fixed 640 px width: 3:4 gives 640 * 4 / 3 = 853. An
        // aspectX of 0 is divided as 1.
        intent.putExtra("outputY", 640 * aspectY / Math.max(1, aspectX));
        // return-data false asks the cropper to write the file rather than return a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, 111);
        } catch (ActivityNotFoundException e) {
            showToast("无法裁剪图片");
        }
    }

    /** Keeps a compressed copy of the picked image as storage/myPhoto/temp. */
    public static void handlePickedImage(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The fixed name means each picked image replaces the previous copy.
        File out = new File(getStoragePath() + "/myPhoto/temp");
        out.getParentFile().mkdirs();
        AppInitializer.writeCompressed(path, out, -1);
    }

    /** Compresses the image at path off the main thread and hands the file back on it. */
    public static void compressImage(Context context, final String path, final CompressCallback callback) {
        // Both overloads wrap their callback in FileReady so that one worker routine serves both
        // callback types; a null callback drops the result.
        compressAsync(path, new FileReady() {
            @Override
            public void ready(File file) {
                if (callback != null) {
                    callback.onCompressed(file);
                }
            }
        });
    }

    public static void compressImage(Context context, final String path, final FileResultCallback callback) {
        compressAsync(path, new FileReady() {
            @Override
            public void ready(File file) {
                if (callback != null) {
                    callback.onFileReady(file);
                }
            }
        });
    }

    /**
     * Bridge that keeps compressAsync free of the two public callback types.
     */
    private interface FileReady {
        void ready(File file);
    }

    private static void compressAsync(final String path, final FileReady ready) {
        // Each call starts its own thread and compresses there. Only the hand-off goes through
        // MAIN, so callbacks and the failure toast run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = AppInitializer.compressImage(path, -1);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null file means compression failed: the user gets a toast, and the
                        // callback is not called.
                        if (file != null) {
                            ready.ready(file);
                        } else {
                            showToast("图片处理失败");
                        }
                    }
                });
            }
        }, "compress-image").start();
    }

    /** Extracts a zip next to itself, into a folder named as the zip without ".zip". */
    public static File unzip(File zipFile) {
        return Zips.unzip(zipFile);
    }

    /** After a prop is unpacked: drop the zip it came from and any macOS metadata folder. */
    public static void handleDownloadedFile(File unzipped) {
        if (unzipped == null) {
            return;
        }
        // The zip is looked up as the folder's path plus ".zip" and is deleted only when the
        // folder really exists.
        File zip = new File(unzipped.getAbsolutePath() + ".zip");
        if (zip.exists() && unzipped.isDirectory()) {
            zip.delete();
        }
        // Nothing happens when no __MACOSX folder is present.
        deleteRecursively(new File(unzipped, "__MACOSX"));
    }

    /** Empties the app's cache folders (image and media caches live there). */
    public static void clearMediaCache() {
        // getExternalCacheDir can be null when external storage is unavailable, and deleteChildren
        // returns on null. The cache folders themselves stay.
        deleteChildren(app().getCacheDir());
        deleteChildren(app().getExternalCacheDir());
    }

    static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles gives null on an I/O error; nothing is deleted then.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }
    }

    static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // A folder's contents go first, because File.delete cannot remove a folder that is not
            // empty; failed deletes are ignored.
            deleteChildren(file);
        }
        file.delete();
    }

    // ---------------------------------------------------------------- strings and numbers

    public static boolean isNumeric(String s) {
        // Digits only: signs, spaces and decimal points fail, so "-5" and " 5" are not numeric,
        // and a numeric string may still be too large for int.
        return s != null && !s.isEmpty() && s.matches("\\d+");
    }

    public static boolean isNumericString(String s) {
        return isNumeric(s);
    }

    /** The integer in s, or 0 when it is not one. */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Trimmed and signed: " 42 " gives 42 and "-7" gives -7. Text, decimals and values
            // beyond int range such as "3000000000" give 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int stringToInt(String s) { return parseInt(s); }
    public static int toInt(String s) { return parseInt(s); }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /** 6 to 16 characters, letters and digits only. */
    public static boolean isValidPassword(String password) {
        // The whole string has to match: "abc123" passes, while "abc12" (5 characters) and
        // "abc_123" fail.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /** An account is a user id, a phone number or a name of 4 to 20 letters, digits or _ . @. */
    public static boolean isValidAccount(String account) {
        // The pattern accepts 4 to 32 characters from letters, digits, '_', '.' and '@'.
        return account != null && account.matches("[A-Za-z0-9_.@]{4,32}");
    }

    /** Groups thousands: "1234567" -> "1,234,567". Non-numbers come back unchanged. */
    public static String formatMoney(String money) {
        if (money == null) {
            return "";
        }
        try {
            // Example: "-1234" gives -1,234 and " 987 " gives 987; the separators come from the
            // default locale. Decimals such as "12.5" fail to parse and come back unchanged.
            return new DecimalFormat("#,###").format(Long.parseLong(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    public static String formatNumber(String number) {
        return formatMoney(number);
    }

    /** Counts of 10,000 and above in 万 with one decimal: "12345" -> "1.2万". */
    public static String formatCount(String count) {
        if (count == null) {
            return "0";
        }
        try {
            long n = Long.parseLong(count.trim());
            if (n < 10000) {
                return String.valueOf(n);
            }
            // Example: 9999 stays "9999", 10000 gives 1万, and 16000 gives 1.6万; "0.#" drops a zero
            // decimal, and DecimalFormat rounds half-even, so 12500 gives 1.2万.
            return new DecimalFormat("0.#").format(n / 10000.0) + "万";
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static String createMessageId() {
        // A random UUID without hyphens: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The user id in a chat address such as "123@host/resource", or 0. */
    public static int parseUid(String jid) {
        if (jid == null) {
            return 0;
        }
        int at = jid.indexOf('@');
        // The user part is everything before '@'. A '/' is cut as well, so "123/res" also gives
        // 123, and a user part that is not a number gives 0.
        String id = at >= 0 ? jid.substring(0, at) : jid;
        int slash = id.indexOf('/');
        if (slash >= 0) {
            id = id.substring(0, slash);
        }
        return parseInt(id);
    }

    /** System notices arrive URL-encoded; undecodable text is shown as it came. */
    public static String decodeContent(String content) {
        if (content == null) {
            return "";
        }
        try {
            // '+' is turned into %2B first, so URLDecoder keeps it as '+' instead of making it a
            // space. A malformed % escape throws, and the raw text is returned.
            return URLDecoder.decode(content.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }

    /** Strips simple HTML line breaks and tags from a notice. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        // Example: "a<br/>b<b>c</b>" gives a, a line break, then bc. Breaks with or without a
        // slash, in any case, become newlines before the other tags are removed.
        return content.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]+>", "");
    }

    // ---------------------------------------------------------------- dates

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. Locale.CHINA
        // fixes the digits and names, and the default time zone is used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : format("yyyy-MM-dd HH:mm", date);
    }

    /** dateline in seconds (values under 10^11) or milliseconds. */
    public static String formatDate(long dateline) {
        return formatDate(new Date(toMillis(dateline)));
    }

    /** A digit string is read as a dateline; other text is shown as it is. */
    public static String formatDate(String dateline) {
        // Text that is not a digit string comes back as given, with null turned into "".
        return isNumeric(dateline) ? formatDate(Long.parseLong(dateline)) : safeString(dateline);
    }

    private static long toMillis(long t) {
        // Example: 1500000000 is taken as seconds and becomes 1500000000000 ms; any value from
        // 100000000000 up is already treated as milliseconds.
        return t < 100000000000L ? t * 1000L : t;
    }

    /** Today "HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
    public static String formatChatTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Day of year is compared only within the same year, so the same calendar day last year
        // falls through to the full-date form.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return format("HH:mm", date);
            }
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd", date);
    }

    /** "刚刚", "n分钟前", "n小时前", "n天前", then the date. */
    public static String formatTime(long dateline) {
        long millis = toMillis(dateline);
        // diff is in seconds; a time in the future gives a negative diff and so the "just now"
        // text.
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            // Example: diff 3599 gives 59分钟前, 3600 gives 1小时前, 90000 gives 1天前, and from 30 days
            // on the plain date is shown.
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        return format("yyyy-MM-dd", new Date(millis));
    }

    public static String formatTime(String dateline) {
        return isNumeric(dateline) ? formatTime(Long.parseLong(dateline)) : safeString(dateline);
    }

    public static String formatDateline(long dateline) {
        return formatChatTime(new Date(toMillis(dateline)));
    }

    public static String formatDateline(String dateline) {
        return isNumeric(dateline) ? formatDateline(Long.parseLong(dateline)) : safeString(dateline);
    }

    public static String getCurrentDateTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String getCurrentTime() { return getCurrentDateTime(); }
    public static String getCreateTime() { return getCurrentDateTime(); }

    /** Whole years since birthday; 0 for none or a future date. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The birthday has not come yet this year when its month is later, or when the month is
        // the same and its day is later; one year is then taken off. Someone born on day 10 of a
        // month turns a year older on day 10 of that month.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives a negative count, which is clamped to 0.
        return Math.max(0, age);
    }

    /**
     * SIGN_START_DAY[m] is the first day of month m (0 = January) that belongs to the next sign.
     * SIGNS has 13 entries, so late December maps to the same sign as early January.
     */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹",
            "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"};

    /** Zodiac sign of the birthday, e.g. "白羊"; "" for none. */
    public static String getConstellation(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birthday);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Example: April 10 is month 3, and 10 < 20 gives SIGNS[3]; April 25 gives SIGNS[4];
        // December 25 is month 11, and 25 >= 22 gives SIGNS[12].
        return day < SIGN_START_DAY[month] ? SIGNS[month] : SIGNS[month + 1];
    }

    /** Name of a location code from the location list; null when the code has no name. */
    public static String getLocationName(int code) {
        // Each entry reads "code,name". The first entry with that code wins, and an entry without
        // a comma, or starting with one, is skipped.
        String[] entries = getResources().getStringArray(R.array.utils_locations);
        for (String entry : entries) {
            int comma = entry.indexOf(',');
            if (comma > 0 && parseInt(entry.substring(0, comma)) == code) {
                return entry.substring(comma + 1);
            }
        }
        return null;
    }

    /** A province code, or an area as the profile stores it: "31-3101-310101" reads "上海市,上海市 黄浦区". */
    public static String getLocationName(String code) {
        // Three numbers joined by dashes make an area, and a plain digit string is a location
        // code; any other text, null included, gives null.
        if (code != null && code.matches("\\d+-\\d+-\\d+")) {
            String[] ids = code.split("-");
            return getAreaName(parseInt(ids[0]), parseInt(ids[1]), parseInt(ids[2]));
        }
        return isNumeric(code) ? getLocationName(Integer.parseInt(code)) : null;
    }

    /** The province, city and district (zid 0: none) names of AreaProvider; null for an unknown province. */
    private static String getAreaName(int provinceId, int cityId, int districtId) {
        String name = null;
        // The loops do not stop at a match, so when ids repeat, the last match wins.
        for (Province province : AreaProvider.getProvinces()) {
            if (province.getId() == provinceId) {
                name = province.getName();
            }
        }
        if (name == null) {
            return null;
        }
        // An unknown city adds nothing, yet districts are still looked up by cityId, so the result
        // may be the province name alone.
        for (City city : AreaProvider.getCities(provinceId)) {
            if (city.getId() == cityId) {
                name += "," + city.getName();
            }
        }
        for (District district : AreaProvider.getDistricts(cityId)) {
            if (district.getId() == districtId) {
                name += " " + district.getName();
            }
        }
        return name;
    }

    /** Countries with their dialling codes, from the utils_countries list ("name,code"). */
    public static List<Country> getCountryList() {
        List<Country> list = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.utils_countries)) {
            // The split is at the last comma, so a name that contains commas keeps them; a code
            // that cannot be parsed becomes 0.
            int comma = entry.lastIndexOf(',');
            if (comma <= 0) {
                continue;
            }
            list.add(new Country(entry.substring(0, comma), parseInt(entry.substring(comma + 1))));
        }
        return list;
    }

    // ---------------------------------------------------------------- URLs

    public static String decodeEncodedUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            // A malformed % escape throws IllegalArgumentException, and the input comes back
            // unchanged. Here '+' decodes to a space, unlike in decodeContent.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    public static String decodeUrl(String url) {
        return decodeEncodedUrl(url);
    }

    private static String append(String url, String key, Object value) {
        if (url == null) {
            return null;
        }
        // The value is appended as written, without encoding: append("a?x=1", "roomid", 5) gives
        // "a?x=1&roomid=5", and a null url stays null.
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    /** An address written without its scheme gets https. */
    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return "https://" + url;
    }

    private static String imageHost() {
        try {
            String host = ResourceConfig.getConstantString("image.host");
            if (!TextUtils.isEmpty(host)) {
                // A trailing slash is trimmed so that getFullUrl adds exactly one. An empty
                // constant or a failed lookup falls back to DEFAULT_IMAGE_HOST.
                return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
            }
        } catch (RuntimeException ignored) {
        }
        return DEFAULT_IMAGE_HOST;
    }

    /** A path the backend gives relative ("/a/b.png" or "a/b.png") joined to the image host. */
    public static String getFullUrl(String path) {
        // Empty paths and absolute http or https links come back unchanged.
        if (TextUtils.isEmpty(path) || path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        if (path.startsWith("//")) {
            return "https:" + path;
        }
        // Example: "a/b.png" and "/a/b.png" both become the host followed by "/a/b.png".
        return imageHost() + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getImageUrl(String path) { return getFullUrl(path); }
    public static String formatAvatarUrl(String path) { return getFullUrl(path); }
    public static String formatUrl(String url) { return getFullUrl(url); }

    public static String levelIconUrl(int level) {
        return getFullUrl("/sresource/images/level/" + level + ".png");
    }

    public static String getPkGradeIconUrl(int grade) {
        return getFullUrl("/sresource/images/pkgrade/" + grade + ".png");
    }

    /** isHalf 0 opens the H5 page full screen, 1 as a half-height sheet. */
    public static String formatH5Url(int isHalf, String url) {
        return append(url, "isHalf", isHalf);
    }

    public static String appendRoomId(String url, int roomId) {
        return append(url, "roomid", roomId);
    }

    public static String buildPosterUrl(String url, int pullDownType) {
        return append(url, "pullDownType", pullDownType);
    }

    /** The logged-in user's id and session on an H5 link, so the page knows who opened it. */
    public static String buildWebUrl(Context context, String url) {
        UserInfo user = AppPreferences.getLoginInfo(context != null ? context : app());
        // uid goes in as a number, while the session id and the version are URL-encoded, with null
        // sent as an empty value.
        String result = append(url, "uid", user.getUserId());
        result = append(result, "sessionid", encode(user.getSessionId()));
        return append(result, "ver", encode(getPackageInfo(context).versionName));
    }

    public static String appendUrlParams(Context context, String url) {
        return buildWebUrl(context, url);
    }

    /**
     * The "activity" parameter of H5 pages: URL-safe Base64 of a JSON object with the user id,
     * session id, app version and platform.
     */
    public static String getActivityParam(Context context) {
        UserInfo user = AppPreferences.getLoginInfo(context != null ? context : app());
        JSONObject json = new JSONObject();
        // JSONObject.put throws only for values it cannot hold, such as NaN. A failure is logged,
        // and the object keeps whatever was put before it.
        try {
            json.put("uid", user.getUserId());
            json.put("sessionid", safeString(user.getSessionId()));
            json.put("ver", safeString(getPackageInfo(context).versionName));
            json.put("platform", "android");
        } catch (Exception e) {
            LogUtil.error(TAG, "activity param", e);
        }
        byte[] bytes;
        try {
            bytes = json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = json.toString().getBytes();
        }
        // URL_SAFE uses '-' and '_', NO_PADDING drops '=' and NO_WRAP keeps the value on one line,
        // so it fits in a query string without escaping.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String encode(String s) {
        try {
            // URL-encodes in UTF-8, which turns spaces into '+'; null becomes an empty value.
            return URLEncoder.encode(safeString(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return safeString(s);
        }
    }

    static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles until the longer side fits. 4000 x 3000 with maxSide 1000 tries 4000,
        // 2000, then 1000, so sample is 4 and the result is about 1000 x 750. An unreadable file
        // reports -1 sizes and keeps sample 1.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is off for the real decode; an unreadable
        // file gives null.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
