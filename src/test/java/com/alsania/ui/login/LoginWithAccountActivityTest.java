/*
 * Drives the account log-in screens against the test backend. A right password stores the
 * credentials and leads through LoadingActivity to the home screen, and stored credentials alone
 * take another account to HomeVestActivity. A wrong password shows the server's text in an alert
 * and stays put, and the forgotten-password path resets a password with an SMS code read from the
 * backend's state. Requests run on other threads, so results are polled with awaitNextStarted or
 * looping waits rather than read straight after a click.
 */
package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginWithAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // screens of earlier tests are never destroyed: drop them so results reach this test's screen
        MessageDispatcher.activities.clear();
        // Presets the rule and permission flags so every test starts from the same stored
        // preferences.
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
    }

    /** Runs the main looper until the activity starts another screen (requests run on threads). */
    public static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        // Polls at most 200 rounds with a 50 ms sleep each, so it waits about 10 s before giving
        // up.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            // Reading the next started intent also takes it, so each call sees a screen at most
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null means nothing was started within the wait, and callers assert on that.
        return null;
    }

    /**
     * Returns right after the click; the log-in request is still running, so callers must wait for
     * its result.
     */
    private LoginWithAccountActivity logIn(String account, String password) {
        LoginWithAccountActivity activity =
                Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_loginact_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_loginact_pass)).setText(password);
        activity.findViewById(R.id.btn_loginact_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordIsStoredAndTheStartScreenLogsInToTheHome() throws Exception {
        LoginWithAccountActivity activity = logIn("alice", "alice123");
        Intent next = awaitNextStarted(activity);
        assertNotNull(next);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // A successful account log-in records type 0, and the password is kept under index 0.
        assertEquals(0, LoginPrefs.getInstance().getLoginType());
        assertEquals("alice123", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));

        // Feeds the started intent to LoadingActivity so the test follows the same hand-off a
        // device would.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        Intent home = awaitNextStarted(loading);
        assertNotNull(home);
        assertEquals(HomeTalritixActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void vestAccountGoesToTheVestHome() throws Exception {
        // Starts with no log-in screen: only the stored type and credentials drive
        // LoadingActivity's choice of home.
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "carol", "carol123");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent home = awaitNextStarted(loading);
        assertNotNull(home);
        assertEquals(HomeVestActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginWithAccountActivity activity = logIn("alice", "wrong999");
        String shown = null;
        // Stops as soon as the server's text shows, or after 100 rounds (about 5 s);
        // String.valueOf keeps the comparison on a string.
        for (int i = 0; i < 100 && !"账号或密码错误".equals(shown); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            shown = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        assertEquals("账号或密码错误", shown);
        // A refused log-in must start no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsSetAgainWithAnSmsCodeAndLogsIn() throws Exception {
        // Keeps the returned server so its mutable state can be read and changed directly.
        BackendServer server = TestBackend.start();
        JSONObject bob = null;
        // Scans every user and keeps the last one whose account is bob; bob stays null if none
        // matches.
        for (Object user : server.state().getJSONArray("users")) {
            bob = "bob".equals(((JSONObject) user).getString("account")) ? (JSONObject) user : bob;
        }
        try {
            LoginWithAccountActivity login = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
            login.findViewById(R.id.tv_loginlist_forget_password).performClick();
            FindPassGetIdentifyActivity identify = Robolectric.buildActivity(FindPassGetIdentifyActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) identify.findViewById(R.id.et_find_account)).setText("bob");
            ((EditText) identify.findViewById(R.id.et_find_phone)).setText("13800000002");
            identify.findViewById(R.id.tv_find_get_code).performClick();
            // the countdown shows once the reply is in (until then a second request is dropped)
            BindPhoneActivityTest.await(() -> ((TextView) identify.findViewById(R.id.tv_find_get_code)).getText().toString().endsWith("s"));
            ((EditText) identify.findViewById(R.id.et_find_code)).setText(
                    server.state().getJSONObject("smsCodes").getString("13800000002"));
            // Lets the text change be handled before the next button is clicked.
            ShadowLooper.idleMainLooper();
            identify.findViewById(R.id.btn_find_next).performClick();
            FindPassEnterNewPasswordActivity enter = Robolectric.buildActivity(FindPassEnterNewPasswordActivity.class,
                    awaitNextStarted(identify)).setup().get();
            ((EditText) enter.findViewById(R.id.et_new_password)).setText("bobNew77");
            ((EditText) enter.findViewById(R.id.et_new_password_again)).setText("bobNew77");
            enter.findViewById(R.id.btn_find_finish).performClick();

            assertEquals(HomeActivity.class.getName(), awaitNextStarted(enter).getComponent().getClassName());
            // The reset is written into the backend's own user record, not only kept on the
            // device.
            assertEquals("bobNew77", bob.getString("password"));
            assertEquals("bobNew77", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));
        } finally {
            // Puts back bob's seeded password, even when an assertion failed, so later tests that
            // log in as bob still work.
            bob.put("password", "bob123");
        }
    }
}
