package com.talritix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;
import com.talritix.xmppstub.XmppStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's host for build/start.sh, not a test (surefire's default includes leave it out; it runs
 * when named: -Dtest=AppHost). It starts the backend and XMPP replacements, starts the launcher as
 * the launcher intent does and follows each screen the app starts, printing it and saving a PNG of
 * it (and of a dialog it shows) under target/screens. It answers nothing for the user: given
 * -Dhost.account and -Dhost.password it only stores them first as a returning user's saved log-in.
 * It stops when no screen has been started for -Dhost.wait seconds (default 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    private final File screens = new File("target/screens");
    private int count;
    private Dialog savedDialog;

    @Test
    public void run() throws Exception {
        TestBackend.start();
        XmppStubServer xmpp = new XmppStubServer(0, TestBackend.baseUrl()).start();
        System.setProperty("talritix.xmpp.host", "127.0.0.1");
        System.setProperty("talritix.xmpp.port", String.valueOf(xmpp.getPort()));
        say("backend " + TestBackend.baseUrl() + ", XMPP 127.0.0.1:" + xmpp.getPort()
                + ", Weibo API " + System.getProperty("weibo.api_url"));
        String account = System.getProperty("host.account", "");
        if (!account.isEmpty()) {
            // a returning user: the agreement and permission notes were seen on an earlier start
            AppPreferences.setMsgShowRule(false);
            AppPreferences.setMsgPermissionsShown(true);
            LoginPrefs.getInstance().setLoginType(0);
            LoginPrefs.getInstance().saveAccountPassword(0, account, System.getProperty("host.password", ""));
            say("saved log-in of " + account);
        }
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        long waitMillis = Long.getLong("host.wait", 10) * 1000;
        while (next != null) {
            Activity screen = open(app, next);
            next = null;
            long quietUntil = System.currentTimeMillis() + waitMillis;
            while (screen != null && next == null && System.currentTimeMillis() < quietUntil) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (screen != null) {
                show(screen);
            }
        }
        xmpp.stop();
    }

    /** Starts the screen intent names (as the system resolves it), or null when it is not the app's. */
    private Activity open(Context app, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null) {
            say("started outside the app: " + intent);
            return null;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, new Intent(intent).setComponent(component)).setup().get();
    }

    /** Prints the screen and saves what it shows, and a dialog over it. */
    private void show(Activity screen) throws Exception {
        count++;
        String name = String.format("%02d-%s", count, screen.getClass().getSimpleName());
        say("screen " + count + ": " + screen.getClass().getName() + " \"" + screen.getTitle() + "\" -> "
                + save(screen.getWindow().getDecorView(), name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != savedDialog) {
            savedDialog = dialog;
            say("  dialog " + dialog.getClass().getName() + " -> " + save(dialog.getWindow().getDecorView(), name + "-dialog"));
        }
    }

    private String save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static void say(String line) {
        System.out.println("[host] " + line);
    }
}
