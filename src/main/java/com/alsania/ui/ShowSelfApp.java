package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * The application. It holds the app-wide instance and context, counts the started activities to
 * know whether the app is in the foreground (BaseActivity reports each start and stop), keeps the
 * current activity, and the flags that several screens share.
 */
public class ShowSelfApp extends Application {
    private static ShowSelfApp instance;

    private static boolean soundEnabled;
    private static boolean registering;
    private static boolean guest;
    private static boolean loginPageShowing;
    private static boolean loggedOut;
    private static boolean needRefreshRoom;
    private static boolean homeRefreshPending;
    private static boolean messageSoundOn;
    private static boolean listenModeOn;
    private static boolean giftEffectOn;

    /** True while at least one activity of the app is started. */
    public boolean isForeground;
    /** The room's game engine and its base game (id 1) are up; shared by every room activity. */
    public boolean engineReady;
    public boolean gameReady;
    /** Set by initSdks once the user has agreed to the terms: the room animations and the IM. */
    public boolean cocosEnabled;
    public boolean imEnabled;

    private int startedActivities;
    private boolean active = true;
    private boolean sdksInitialized;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * The session-expired broadcast (NetKeys.ACTION_SESSION_EXPIRED, sent on log-out and on a
     * "session expired" reply): logs the user out and opens the log-in list (skip_to_page 1).
     */
    private final BroadcastReceiver sessionExpired = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            com.alsania.accountswitch.utils.SJAccountUtils.logoutAccount();
            Intent login = new Intent(context, com.alsania.ui.login.LoginListActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(login);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.alsania.utils.Utils.initWithContext(this); // follows the app's screens (the one on top) from its start
        com.alsania.accountswitch.SJAccountSwitchManager.getInstance().init(this);
        IntentFilter filter = new IntentFilter(com.alsania.net.NetKeys.ACTION_SESSION_EXPIRED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sessionExpired, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionExpired, filter);
        }
    }

    public static ShowSelfApp getInstance() {
        return instance;
    }

    public static ShowSelfApp getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static String getResString(int resId) {
        return instance.getString(resId);
    }

    public static int colorOf(int colorRes) {
        return ContextCompat.getColor(instance, colorRes);
    }

    /**
     * Starts what needs the user's agreement, which LoadingActivity has by now, and loads the emoji
     * list. Runs once.
     */
    public void initSdks() {
        if (sdksInitialized) {
            return;
        }
        sdksInitialized = true;
        imEnabled = true;
        cocosEnabled = true;
        // the chat emoji (EmojiView's panel, the pictures in chat lines)
        com.dalvatia.emoji.EmojiManager.loadEmojiList(app.net.BaseHttpRequest.resolveUrl("v2/emoji/list", 1));
    }

    public void activityStarted() {
        startedActivities++;
        isForeground = true;
    }

    public void activityStopped() {
        if (startedActivities > 0) {
            startedActivities--;
        }
        isForeground = startedActivities > 0;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The activity that started last, or null once it is gone. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static void setSoundEnabled(boolean enabled) { soundEnabled = enabled; }
    public static void setRegistering(boolean value) { registering = value; }
    public static void setGuest(boolean value) { guest = value; }
    public static void setLoginPageShowing(boolean value) { loginPageShowing = value; }
    public static void setLoggedOut(boolean value) { loggedOut = value; }
    public static void setNeedRefreshRoom(boolean value) { needRefreshRoom = value; }
    public static void setMessageSoundOn(boolean value) { messageSoundOn = value; }
    public static void setListenModeOn(boolean value) { listenModeOn = value; }
    public static void setGiftEffectOn(boolean value) { giftEffectOn = value; }

    public static void setHomeRefreshPending(boolean value) { homeRefreshPending = value; }
    public static boolean isHomeRefreshPending() { return homeRefreshPending; }
}
