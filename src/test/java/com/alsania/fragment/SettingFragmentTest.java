/*
 * Drives the settings screen, hosted in FragmentContainerActivity, against the in-process test
 * backend. Most tests log in, either through the start screen with logInAtStart or directly
 * through NetManager, and then open the screen with openSettings. Each taps a row, builds the
 * activity or dialog it opened from the shadow's record, and checks both the app's stored login
 * and the backend's JSON state. Tests that change backend users, passwords or login preferences
 * restore them in finally blocks, because later tests read the same seeded records.
 */
package com.alsania.fragment;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.accountswitch.AccountSwitchActivity;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.UpdateService;
import com.alsania.show.utils.SobotChatHelper;
import com.alsania.show.utils.UpdatePaths;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.ui.login.LoginWithAccountActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.RegisterActivityTest;
import com.alsania.ui.juvenile.activity.JuvenileChangeStateActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alibaba.fastjson.JSONObject;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import com.alsania.accountswitch.AccountSwitchActivityTest;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Resets the chat helper before each test so it holds no activity from an earlier test's
        // application.
        AccountSwitchActivityTest.forgetServiceSdk();
    }

    /** Logs account in through the start screen, as a returning user, and returns the home it opens. */
    private static Intent logInAtStart(String account, String password) throws Exception {
        TestBackend.start();
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        // Login type 0 with saved credentials makes the start screen log in by itself as a
        // returning user.
        LoginPrefs.getInstance().saveAccountPassword(0, account, password);
        // The intent returned is whatever LoadingActivity starts once the login completes, for
        // example the home or the juvenile hall.
        return awaitNextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    /** The settings screen as the card tab opens it. */
    private static FragmentContainerActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class);
        // The container reads the "className" extra to decide which fragment to show.
        intent.putExtra("className", SettingFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Runs the work the fragment posted while starting, so its rows hold their texts before
        // they are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void accountAddedFromTheSettingsIsLoggedInAndListedBackOnTheAccountList() throws Exception {
        logInAtStart("alice", "alice123");
        try {
            FragmentContainerActivity settings = openSettings();
            assertEquals("退出登录", ((TextView) settings.findViewById(R.id.btn_setting_logout)).getText().toString());
            TextView chooseAccount = settings.findViewById(R.id.choose_account);
            assertEquals("切换账号", chooseAccount.getText().toString());
            tap(chooseAccount);
            AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            accounts.findViewById(R.id.tv_account_switch_add).performClick();
            LoginListActivity list = Robolectric.buildActivity(LoginListActivity.class,
                    shadowOf(accounts).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            tap(list.findViewById(R.id.agreement_check_box));
            tap(list.findViewById(R.id.tv_login_login));
            LoginWithAccountActivity login = Robolectric.buildActivity(LoginWithAccountActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            ((EditText) login.findViewById(R.id.et_loginact_account)).setText("bob");
            ((EditText) login.findViewById(R.id.et_loginact_pass)).setText("bob123");
            login.findViewById(R.id.btn_loginact_login).performClick();
            Intent next = awaitNextStarted(login);
            // The first account's start screen is still in MessageDispatcher's list; clearing it
            // lets the second start screen run as if alone.
            MessageDispatcher.activities.clear(); // the start screen of the first log-in is finished, not destroyed
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
            BindPhoneActivityTest.await(loading::isFinishing);

            assertTrue(list.isFinishing());
            // The second start screen finishes without opening another screen, so the user returns
            // to the account list, which now lists both accounts.
            assertEquals(null, shadowOf(loading).getNextStartedActivity());
            assertEquals(100002, AppPreferences.getLoginInfo(accounts).getUserId());
            RecyclerView rows = accounts.findViewById(R.id.rv_account_switch_list);
            assertEquals(2, rows.getAdapter().getItemCount());
        } finally {
            // The login source is put back to "from_login_list" even when an assertion fails, so
            // later tests start from that value.
            LoginPrefs.getInstance().setLoginSource("from_login_list");
        }
    }

    /** Alice adds an account by 手机注册 with a new number: the new user has it and is logged in; Alice keeps her own. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void accountAddedByPhoneRegistrationIsMadeWithItsNumberAndAliceKeepsHers() throws Exception {
        logInAtStart("alice", "alice123");
        // This is the backend's live users array, so the account registered below appears at its
        // end, and the finally block removes it from the same array.
        com.alibaba.fastjson.JSONArray users = TestBackend.start().state().getJSONArray("users");
        // The uid is kept in an array so the lambda in the finally block can read a value set
        // inside the try.
        int[] made = new int[1];
        try {
            FragmentContainerActivity settings = openSettings();
            tap(scrolledTo(settings.findViewById(R.id.choose_account)));
            AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            tap(accounts.findViewById(R.id.tv_account_switch_add));
            LoginListActivity list = Robolectric.buildActivity(LoginListActivity.class,
                    shadowOf(accounts).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            tap(list.findViewById(R.id.agreement_check_box));
            tap(list.findViewById(R.id.tv_login_reg));
            // registerByPhone completes the phone sign-up on the screen opened by 手机注册 and returns
            // the intent it leads to.
            Intent next = RegisterActivityTest.registerByPhone(shadowOf(list).getNextStartedActivity(), "13700001234", "grace123", "Grace");
            MessageDispatcher.activities.clear(); // the start screen of the first log-in is finished, not destroyed
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
            BindPhoneActivityTest.await(loading::isFinishing);

            // The newest user is the last entry of the array.
            JSONObject grace = users.getJSONObject(users.size() - 1);
            made[0] = grace.getIntValue("userId");
            assertEquals("13700001234", grace.getString("mobile"));
            assertEquals(made[0], AppPreferences.getLoginInfo(loading).getUserId());
            // Registering a new number must leave Alice's seeded mobile unchanged.
            assertEquals("13800000001", backendUser("alice").getString("mobile"));
        } finally {
            LoginPrefs.getInstance().setLoginSource("from_login_list");
            users.removeIf(u -> ((JSONObject) u).getIntValue("userId") == made[0]);
        }
    }

    /** The backend's record of account. */
    private static JSONObject backendUser(String account) throws Exception {
        // Does a linear search on the account field and returns null when no user matches.
        for (Object user : TestBackend.start().state().getJSONArray("users")) {
            if (account.equals(((JSONObject) user).getString("account"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    @Test
    public void passwordChangedInTheSettingsIsStoredAndKeptForTheNextStart() throws Exception {
        logInAtStart("alice", "alice123");
        try {
            FragmentContainerActivity settings = openSettings();
            settings.findViewById(R.id.setting_modification_password).performClick();
            ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ((EditText) change.findViewById(R.id.et_setting_changepw_old)).setText("alice123");
            ((EditText) change.findViewById(R.id.et_setting_changepw_new)).setText("alice456");
            Thread.sleep(900); // taps within 800 ms of the last (real time) are dropped
            change.findViewById(R.id.btn_nav_right).performClick();
            // The change screen finishes only after the backend accepts the new password.
            BindPhoneActivityTest.await(change::isFinishing);

            assertEquals("alice456", backendUser("alice").getString("password"));
            // The new password must also replace the stored credentials the start screen uses next
            // time.
            assertEquals("alice456", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));
        } finally {
            // Alice's seeded password is restored, since the other tests log in with alice123.
            backendUser("alice").put("password", "alice123");
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void feedbackWrittenInTheSettingsReachesTheBackend() throws Exception {
        logInAtStart("bob", "bob123");
        FragmentContainerActivity settings = openSettings();
        settings.findViewById(R.id.setting_idea_back).performClick();
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) advice.findViewById(R.id.et_setting_advice)).setText("礼物面板太慢");
        View confirm = advice.findViewById(R.id.btn_nav_right); // its picture, with its word (确定) on it
        // The confirm button must draw a nine-patch with a positive intrinsic width.
        assertTrue(confirm.getBackground() instanceof NinePatchDrawable && confirm.getBackground().getIntrinsicWidth() > 0);
        tap(confirm);
        BindPhoneActivityTest.await(advice::isFinishing);

        // The loop keeps the last entry, which is the newest feedback.
        JSONObject last = null;
        for (Object entry : TestBackend.start().state().getJSONArray("feedback")) {
            last = (JSONObject) entry;
        }
        assertEquals("礼物面板太慢", last.getString("note"));
        // 100002 is Bob's uid, the account logged in above.
        assertEquals(100002, last.getIntValue("uid"));
    }

    @Test
    public void juvenileModeTurnedOnInTheSettingsHoldsAtTheNextLogIn() throws Exception {
        logInAtStart("bob", "bob123");
        try {
            FragmentContainerActivity settings = openSettings();
            View row = settings.findViewById(R.id.setting_juvenile_mode);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            JuvenileStateActivity state = Robolectric.buildActivity(JuvenileStateActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            state.findViewById(R.id.tv_juvenile_mode_action).performClick();
            JuvenileChangeStateActivity change = Robolectric.buildActivity(JuvenileChangeStateActivity.class,
                    shadowOf(state).getNextStartedActivity()).setup().get();
            EditText password = change.findViewById(R.id.et_content);
            password.setText("1357");
            password.setText("1357");
            // Entering the four-digit password turns the mode on and opens the juvenile hall.
            assertEquals(JuvenileHallActivity.class.getName(), awaitNextStarted(change).getComponent().getClassName());

            // the mode is kept by the backend: a new log-in (which replaces the local user) lands in the hall
            assertEquals(JuvenileHallActivity.class.getName(), logInAtStart("bob", "bob123").getComponent().getClassName());
        } finally {
            // juvenileMode is removed from every user, so no later log-in lands in the hall.
            for (Object user : TestBackend.start().state().getJSONArray("users")) {
                ((JSONObject) user).remove("juvenileMode");
            }
        }
    }

    @Test
    public void logOutAsksThenEndsTheSession() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // Logs in through NetManager directly, without the start screen.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));

        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("className", SettingFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        try {
            SobotChatHelper.getInstance().unregisterUnreadReceiver();
        } catch (IllegalArgumentException e) {
            // left registered on an earlier test's application by an account switch
        }
        activity.findViewById(R.id.btn_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the app no longer holds Alice's log-in
        assertEquals(0, AppPreferences.getLoginInfo(context).getUserId());

        // the session-expired broadcast is received: the log-in list opens
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The session-expired broadcast is what opens the log-in list, started from the
        // application context.
        assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
        LoginListActivity list = Robolectric.buildActivity(LoginListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(list.findViewById(R.id.tv_login_login).isShown());
    }

    /** v, once the settings' list is scrolled to show it. */
    private static View scrolledTo(View v) {
        // With immediate set to true, requestRectangleOnScreen asks the scrolling parents to bring
        // the whole view into sight; idling lets the scroll finish before the tap.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        return v;
    }

    /** A visitor (a quick log-in) is asked by the log-out row to set a log-in name, which then logs in. */
    @Test
    public void visitorSetsALogInNameFromTheLogOutRowAndLogsInWithIt() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().loginAsVisitor(context).get(NetKeys.KEY_CODE));
        // Login type 4 marks this user as a quick log-in, which makes the log-out row open the
        // log-in name dialog.
        LoginPrefs.getInstance().setLoginType(4);
        int visitor = AppPreferences.getLoginInfo(context).getUserId();
        FragmentContainerActivity activity = openSettings();
        try {
            tap(scrolledTo(activity.findViewById(R.id.btn_setting_logout)));
            // The name is built from the visitor's uid; uid 500, for example, gives "guest500".
            setLogInNameInTheQuickDialog("guest" + visitor, "guest123");
            ShadowLooper.idleMainLooper();

            // the log-in list opens (the session ended); the name set logs in as the visitor's account
            assertEquals(LoginListActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("guest" + visitor, "guest123", 0, context).get(NetKeys.KEY_CODE));
            assertEquals(visitor, AppPreferences.getLoginInfo(context).getUserId());
            // After a log-in name is set, the visitor's account logs in as an ordinary account,
            // with account type 0.
            assertEquals(0, AppPreferences.getLoginInfo(context).getAccountType());
        } finally {
            LoginPrefs.getInstance().setLoginType(0);
            // The visitor account is removed from the backend, and the login type is reset,
            // whatever the outcome.
            TestBackend.start().state().getJSONArray("users").removeIf(u -> ((JSONObject) u).getIntValue("userId") == visitor);
        }
    }

    /** A user who logged in by phone code has no password of his own: the change-password row asks him to set a log-in name, which then logs in. */
    @Test
    public void codeLogInUserSetsALogInNameFromTheChangePasswordRow() throws Exception {
        com.talritix.backend.BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // the code log-in's calls, as LoginHelper makes them, then the start screen's log-in with the stored password
        new java.net.URL(TestBackend.baseUrl() + "serv_getcode.php?mobile=13900000036").openStream().close();
        String code = backend.state().getJSONObject("smsCodes").getString("13900000036");
        new java.net.URL(TestBackend.baseUrl() + "serv_loginmobile.php?account=13900000036&token=7&pass=" + code).openStream().close();
        // The stored password is "mb7" followed by the code; a code of 4821, for example, gives
        // "mb74821".
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("13900000036", "mb7" + code, 0, context).get(NetKeys.KEY_CODE));
        LoginPrefs.getInstance().setLoginType(0);
        FragmentContainerActivity activity = openSettings();
        try {
            tap(scrolledTo(activity.findViewById(R.id.setting_modification_password)));
            setLogInNameInTheQuickDialog("mobile36", "mobile123");
            assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("mobile36", "mobile123", 0, context).get(NetKeys.KEY_CODE));
        } finally {
            // Drops the user created by the code log-in, found by its mobile number.
            backend.state().getJSONArray("users").removeIf(u -> "13900000036".equals(((JSONObject) u).getString("mobile")));
        }
    }

    /**
     * A QQ user's settings read QQ空间 as his log-in name and a Weibo user's @新浪微博; each logs out (setting a log-in
     * name, as a quick log-in must), the log-in list marks his own platform's icon, and its tap signs him in again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void qqAndWeiboUsersReadTheirPlatformAndFindItsIconMarkedAfterLoggingOut() throws Exception {
        com.talritix.backend.BackendServer backend = TestBackend.start();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        // Each row holds the property name for the platform id, the id's value, the token property
        // name, the log-in list icon's view id, and the log-in name the settings should show.
        Object[][] platforms = {{"qq.openid", "qq-open-53", "qq.access_token", R.id.iv_login_list_qq_icon, "QQ空间"},
                {"weibo.uid", "5500000053", "weibo.access_token", R.id.iv_login_list_sina_icon, "@新浪微博"}};
        java.util.List<Integer> made = new java.util.ArrayList<>();
        try {
            for (Object[] platform : platforms) {
                System.setProperty((String) platform[0], (String) platform[1]);
                // The token is the id plus "-token", for example "qq-open-53-token".
                System.setProperty((String) platform[2], platform[1] + "-token");
                // signInByIcon signs in through the given icon, and the uid is read from the login
                // info stored afterwards.
                int uid = AppPreferences.getLoginInfo(LoginListActivityTest.signInByIcon((Integer) platform[3])).getUserId();
                made.add(uid);
                FragmentContainerActivity settings = openSettings();
                assertEquals(platform[4], ((TextView) settings.findViewById(R.id.setting_login_name)
                        .findViewById(R.id.tv_setting_item_username)).getText().toString());
                tap(scrolledTo(settings.findViewById(R.id.btn_setting_logout)));
                setLogInNameInTheQuickDialog("user" + uid, "user123");
                ShadowLooper.idleMainLooper();

                LoginListActivity list = Robolectric.buildActivity(LoginListActivity.class,
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
                ShadowLooper.idleMainLooper();
                View marker = list.findViewById(R.id.view_last_login_type);
                int[] at = new int[2];
                int[] icon = new int[2];
                marker.getLocationInWindow(at);
                list.findViewById((Integer) platform[3]).getLocationInWindow(icon);
                assertTrue(marker.isShown());
                // At xhdpi one dp is two pixels, so the marker's left edge sits 16dp = 32 px right
                // of the icon's left edge.
                assertEquals(icon[0] + 32, at[0]); // 16dp right of the icon's left edge
                // The marker's bottom sits 3dp = 6 px above the icon's top.
                assertEquals(icon[1] - 6, at[1] + marker.getHeight()); // 3dp above its top
                assertEquals(uid, AppPreferences.getLoginInfo(LoginListActivityTest.signInByIcon((Integer) platform[3])).getUserId());
                // Each platform's properties are cleared before the next pass, so the Weibo
                // sign-in does not see QQ's; the finally block clears them again after a failure.
                System.clearProperty((String) platform[0]);
                System.clearProperty((String) platform[2]);
            }
        } finally {
            for (Object[] platform : platforms) {
                System.clearProperty((String) platform[0]);
                System.clearProperty((String) platform[2]);
            }
            // Removes every account made by the platform sign-ins and restores login type 0.
            backend.state().getJSONArray("users").removeIf(u -> made.contains(((JSONObject) u).getIntValue("userId")));
            LoginPrefs.getInstance().setLoginType(0);
        }
    }

    /** The quick log-in's dialog is open: the user sets a log-in name and password there and submits them. */
    private static void setLogInNameInTheQuickDialog(String name, String password) throws Exception {
        android.app.Dialog quick = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // The latest dialog must be the quick log-out dialog and must be showing before its fields
        // are filled.
        assertTrue(quick instanceof com.alsania.view.RapidLogoutDialog && quick.isShowing());
        ((EditText) quick.findViewById(R.id.rapid_logout_username)).setText(name);
        ((EditText) quick.findViewById(R.id.rapid_logout_password)).setText(password);
        tap(quick.findViewById(R.id.rapid_logout_submit));
        // The dialog closes only once the backend has accepted the new name and password.
        BindPhoneActivityTest.await(() -> !quick.isShowing());
    }

    /** Logs alice in and opens the settings as the card's settings button does. */
    private static FragmentContainerActivity openSettingsAsAlice() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        return openSettings();
    }

    @Test
    public void updateDownloadsTheNewerPackageAndHandsItToTheInstaller() throws Exception {
        FragmentContainerActivity activity = openSettingsAsAlice();
        // the paths are fixed when the class loads: point them at this test's application
        UpdatePaths.updateDir = new File(activity.getCacheDir(), "update").getPath();
        // The package is downloaded as teltezo.apk inside that directory.
        UpdatePaths.apkPath = new File(UpdatePaths.updateDir, "teltezo.apk").getPath();
        TextView version = activity.findViewById(R.id.setting_soft_update).findViewById(R.id.tv_setting_item_username);
        // The version row fills in after the backend answers; the loop waits up to 100 rounds of
        // 50 ms.
        for (int i = 0; i < 100 && !version.getText().toString().startsWith("当前版本"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Version 1.0.0 is installed, and the backend offers a newer one, so the row shows it as
        // upgradable.
        assertEquals("当前版本:1.0.0(可升级)", version.getText().toString());
        activity.findViewById(R.id.setting_soft_update).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the upgrade starts UpdateService rather than an activity.
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());

        RegisterActivityTest.forgetFileProviderRoots();
        // The service is created and started with flags 0 and start id 1, as the system would
        // start it.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        // the downloaded package asks for the permission to install packages; the user allows it
        BindPhoneActivityTest.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        RegisterActivityTest.allowAsked(activity);
        Intent install = null;
        // Polls up to 300 rounds of 50 ms and keeps the latest started activity until one with
        // ACTION_VIEW appears.
        for (int i = 0; i < 300 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
            install = started != null ? started : install;
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is shared through the app's FileProvider authority rather than as a raw file
        // path.
        assertEquals("com.talritix.ui.fileprovider", install.getData().getAuthority());
        // The file on disk must begin with the package text the backend serves for version 1.1.0.
        assertTrue(new String(Files.readAllBytes(UpdatePaths.updateFile.toPath()), "UTF-8").startsWith("stand-in update package 1.1.0"));
    }

    @Test
    public void clearImageCacheEmptiesTheCacheAndSaysSo() throws Exception {
        FragmentContainerActivity activity = openSettingsAsAlice();
        // The file sits in image_manager_disk_cache under the cache directory, which clearing the
        // cache must empty.
        File cached = new File(activity.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        activity.findViewById(R.id.setting_delete_image).performClick();
        // Clearing runs off the main thread; the loop waits up to 100 rounds of 50 ms for the
        // toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("清除图片缓存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!cached.exists());
    }
}
