/*
 * Exercises the sign-in list screen under Robolectric against a local test backend. It taps each
 * control and follows the chain of started activities: the list, then the platform entry or phone
 * screen, then the start screen, which must open the home. The public static helpers let other
 * tests reuse a full sign-in; each one ticks the agreement box before tapping a platform. QQ and
 * WeChat answers are fed through system properties that are set before a sign-in and cleared in
 * finally blocks. Tests that add users to the backend state remove them afterwards, while the
 * prefs that each sign-in saves carry over into the next start screen.
 */
package com.alsania.ui.login;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;
import com.talritix.ui.wxapi.WXEntryActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The log-in list as a new user meets it on a 720x1280 phone: each control tapped where it stands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginListActivityTest {

    @Before
    public void setUp() throws Exception {
        // The tests below call TestBackend.start() again whenever they need its state, and they
        // expect the users added during a test to be visible through those later calls.
        TestBackend.start();
        // Empties the dispatcher's activities collection before each test; signInByIcon empties it
        // again before each sign-in.
        MessageDispatcher.activities.clear();
        // Both preference values are set before any activity is built here, so every screen
        // created below starts with them.
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
    }

    /** The list, laid out as the screen shows it. */
    private static LoginListActivity open() {
        // setup() carries the activity through creation and resume so its views exist. Idling the
        // main looper then runs posted work before any tap.
        LoginListActivity activity = Robolectric.buildActivity(LoginListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps a sign-in platform's icon on the list (agreement ticked): its answer opens the start screen, which opens the home. */
    public static LoadingActivity signInByIcon(int icon) throws Exception {
        // Cleared here as well as in setUp, because one test can sign in several times.
        MessageDispatcher.activities.clear();
        LoginListActivity activity = open();
        // The agreement must be ticked first; the first test shows that without it a tap starts
        // nothing and a rule dialog appears instead.
        tap(activity.findViewById(R.id.agreement_check_box));
        tap(activity.findViewById(icon));
        // The started intent is awaited here, whereas the visitor tap below reads its started
        // intent at once.
        Intent next = awaitNextStarted(activity);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // startScreen builds the start screen from this intent and asserts that it opens the home.
        return startScreen(next);
    }

    /** A QQ user of that open id (with a token of his) signs in by the list's QQ icon: his uid. */
    public static int qqSignIn(String openId) throws Exception {
        // QQ's answer is taken from these properties, and the token is derived from the open id:
        // "qq-open-52" gives "qq-open-52-token".
        System.setProperty("qq.openid", openId);
        System.setProperty("qq.access_token", openId + "-token");
        try {
            // The uid is read from the log-in info saved by the start screen that the sign-in ends
            // on.
            return AppPreferences.getLoginInfo(signInByIcon(R.id.iv_login_list_qq_icon)).getUserId();
        } finally {
            // Cleared in finally, so a failed assertion does not leave a QQ answer set for later
            // tests.
            System.clearProperty("qq.openid");
            System.clearProperty("qq.access_token");
        }
    }

    @Test
    public void uncheckedAgreementAsksFirstThenLogInAndRegisterOpen() {
        // Runs one pass with the agreement unticked: the log-in tap is refused until the rule
        // dialog's agree button ticks the box, after which log-in and register each start their
        // own screen.
        LoginListActivity activity = open();
        CheckBox box = activity.findViewById(R.id.agreement_check_box);
        tap(activity.findViewById(R.id.tv_login_login));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The latest dialog is the rule dialog that the refused log-in tap showed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rule_agree));
        assertTrue(box.isChecked());
        tap(activity.findViewById(R.id.tv_login_login));
        assertEquals(LoginWithAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.tv_login_reg));
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps 游客登录 on the list (agreement ticked): the start screen logs the visitor in; the home's intent that it starts. */
    private static Intent visitorSignIn() throws Exception {
        // Visitor log-in is enabled in the prefs before the list is opened.
        LoginPrefs.getInstance().setVisitorEnabled(true);
        LoginListActivity activity = open();
        tap(activity.findViewById(R.id.agreement_check_box));
        tap(activity.findViewById(R.id.tv_login_visitor));
        // Read at once: by the time the tap returns, the visitor tap has already started the start
        // screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // The tap itself has already stored log-in type 4 before the start screen is built.
        assertEquals(4, LoginPrefs.getInstance().getLoginType());

        // Building the start screen with the list's intent performs the visitor log-in, and the
        // home intent it starts is then awaited.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        Intent home = awaitNextStarted(loading);
        assertEquals(HomeTalritixActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void visitorLogInGoesThroughTheStartScreenToTheHome() throws Exception {
        visitorSignIn();
    }

    /** A visitor registers by phone from the log-in sheet that a visitor meets: the new account logs in with its number and password. */
    @Test
    public void visitorRegistersByPhoneFromTheLogInSheetAndTheNewAccountLogsIn() throws Exception {
        // The home is built from the visitor's home intent, so its context holds the visitor's
        // log-in.
        HomeTalritixActivity home = Robolectric.buildActivity(HomeTalritixActivity.class, visitorSignIn()).setup().get();
        int visitor = AppPreferences.getLoginInfo(home).getUserId();
        // A reference to the backend's users array is kept so the finally block can remove the
        // account registered here.
        com.alibaba.fastjson.JSONArray users = TestBackend.start().state().getJSONArray("users");
        // A one-element array lets the finally lambda read a uid set inside try. If registration
        // fails first, it stays 0 and the removal matches only a uid of 0.
        int[] made = new int[1];
        try {
            assertTrue(LoginListDialogActivity.startIfLoggedIn(home)); // as a ranking row's tap does for a visitor
            LoginListDialogActivity sheet = Robolectric.buildActivity(LoginListDialogActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            // The first tap only shows the rule dialog, the agree button ticks the agreement, and
            // the second tap starts the account log-in.
            tap(sheet.findViewById(R.id.tv_login_account)); // the sheet asks for the agreement first
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rule_agree));
            tap(sheet.findViewById(R.id.tv_login_account));
            LoginWithAccountActivity login = Robolectric.buildActivity(LoginWithAccountActivity.class,
                    shadowOf(sheet).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            tap(login.findViewById(R.id.tv_loginlist_register));
            // registerByPhone fills the register screen with the number, password and name, then
            // returns the intent it starts next.
            Intent next = com.alsania.ui.RegisterActivityTest.registerByPhone(shadowOf(login).getNextStartedActivity(),
                    "13700005678", "henry123", "Henry");
            // The new account is taken as the last entry in the users array.
            JSONObject henry = users.getJSONObject(users.size() - 1);
            made[0] = henry.getIntValue("userId");
            assertEquals("13700005678", henry.getString("mobile"));
            // The visitor's own record still has no mobile, so the number went onto a new account
            // rather than onto the visitor.
            assertNull(GoLiveFromCardTest.find(TestBackend.start(), "users", "userId", visitor).getString("mobile"));

            // Opening the start screen with the register screen's intent logs the new account in,
            // and that account replaces the visitor in the saved log-in info.
            startScreen(next);
            assertEquals(made[0], AppPreferences.getLoginInfo(home).getUserId());
            assertEquals("13700005678", LoginPrefs.getInstance().getLoginCredentials(0).get("account"));
            assertEquals("henry123", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));
        } finally {
            // Removes the registered user so the users array matches its starting contents for the
            // other tests.
            users.removeIf(u -> ((JSONObject) u).getIntValue("userId") == made[0]);
        }
    }

    @Test
    public void firstQqLogInRegistersTheUserAndTheStartLogsInAgainUntilTheTokenExpires() throws Exception {
        System.setProperty("qq.openid", "qq-open-7");
        System.setProperty("qq.access_token", "qq-token-7");
        try {
            LoadingActivity loading = signInByIcon(R.id.iv_login_list_qq_icon);
            JSONObject user = null;
            // Scans all users for the one whose openId2 equals this open id. If several match, the
            // last one is kept.
            for (Object o : TestBackend.start().state().getJSONArray("users")) {
                if ("qq-open-7".equals(((JSONObject) o).getString("openId2"))) {
                    user = (JSONObject) o;
                }
            }
            assertNotNull(user);
            assertEquals(user.getIntValue("userId"), AppPreferences.getLoginInfo(loading).getUserId());

            // the next start logs in with the stored QQ token, which holds for QQ's expires_in
            LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(again).getComponent().getClassName());
            // Moving the stored expiry one millisecond into the past makes the next start refuse
            // the token and open the list instead of the home.
            user.put("platformExpiry", System.currentTimeMillis() - 1);
            LoadingActivity expired = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            assertEquals(LoginListActivity.class.getName(), awaitNextStarted(expired).getComponent().getClassName());
        } finally {
            System.clearProperty("qq.openid");
            System.clearProperty("qq.access_token");
        }
    }

    /**
     * WeChat's answer reaches the entry activity: its code signs a new user in, and that user again, and the next start
     * keeps each code's user, whose kept token logs in no other; none is a cancel.
     */
    @Test
    public void weChatSignInRegistersTheCodesUserAndSignsThemInAgainAndWithoutACodeTheListStays() throws Exception {
        // The user count taken before the sign-ins is used at the end to prove that two codes made
        // exactly two new users.
        int users = TestBackend.start().state().getJSONArray("users").size();
        try {
            System.setProperty("weixin.code", "wx-code-7");
            int uid = weChatSignIn();
            // A second sign-in with the same code returns the same uid, so no second account is
            // made for that code.
            assertEquals(uid, weChatSignIn());
            assertEquals(uid, AppPreferences.getLoginInfo(startScreen(null)).getUserId());
            // The first user's token is taken from credentials slot 5 so it can be tried later
            // under the second user's account.
            Object token = LoginPrefs.getInstance().getLoginCredentials(5).get("accesstoken");

            System.setProperty("weixin.code", "wx-code-8");
            int other = weChatSignIn();
            assertNotEquals(uid, other);
            LoadingActivity loading = startScreen(null);
            assertEquals(other, AppPreferences.getLoginInfo(loading).getUserId());
            Object account = LoginPrefs.getInstance().getLoginCredentials(5).get("account");
            // Pairing the second user's account with the first user's token answers
            // NetKeys.CODE_SILENT, so a kept token logs in only its own user.
            assertEquals(NetKeys.CODE_SILENT, NetManager.getInstance().loginWithStoredToken(5, (String) account, (String) token,
                    0, null, null, null, 0, loading).get(NetKeys.KEY_CODE));
        } finally {
            System.clearProperty("weixin.code");
        }
        // Checked after the finally block, once the code property has been cleared.
        assertEquals(users + 2, TestBackend.start().state().getJSONArray("users").size());

        LoginListActivity activity = open();
        tap(activity.findViewById(R.id.agreement_check_box));
        tap(activity.findViewById(R.id.iv_login_list_wx_icon));
        // With no weixin.code set, the entry activity's answer is a cancel: a toast appears and
        // the list stays open with nothing started.
        Robolectric.buildActivity(WXEntryActivity.class, awaitNextStarted(activity)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.author_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A QQ and a WeChat user signed in by the list: the profile answer (serv_userinfo.php) of each, to another user's app
     * (Bob's session) and to a call with none, carries no token of his and no platform id.
     */
    @Test
    public void theProfileAnswerOfAQqOrWeChatUserCarriesNoTokenOrPlatformId() throws Exception {
        // User 100002 stands in for another user's app. It gets a session id only if it has none,
        // and that id is left in place afterwards.
        JSONObject bob = GoLiveFromCardTest.find(TestBackend.start(), "users", "userId", 100002);
        bob.putIfAbsent("sessionId", "profile-test-100002");
        System.setProperty("weixin.code", "wx-code-52");
        int[] made = new int[2];
        try {
            made[0] = qqSignIn("qq-open-52");
            made[1] = weChatSignIn();
            for (int uid : made) {
                // Each profile is fetched twice, once with that other user's session header and
                // once with no session header at all.
                for (String session : new String[] {bob.getString("sessionId"), null}) {
                    // Calls the backend's profile endpoint directly over HTTP, passing the
                    // signed-in uid as fuid.
                    HttpURLConnection call = (HttpURLConnection) new URL(TestBackend.baseUrl() + "serv_userinfo.php?fuid=" + uid).openConnection();
                    call.setRequestMethod("POST");
                    if (session != null) {
                        call.setRequestProperty("sessionid", session);
                    }
                    JSONObject user = JSON.parseObject(new String(call.getInputStream().readAllBytes(), "UTF-8"))
                            .getJSONObject("data").getJSONObject("user");
                    assertEquals(uid, user.getIntValue("uid"));
                    // None of these keys may appear in the answer, whichever session made the
                    // call.
                    for (String secret : new String[] {"platformToken", "platformExpiry", "openId1", "openId2", "openId5",
                            "openId8", "accessToken", "sessionId"}) {
                        // The key is passed as the assertion message, so a failure names the field
                        // that appeared.
                        assertFalse(secret, user.containsKey(secret));
                    }
                }
            }
        } finally {
            System.clearProperty("weixin.code");
            // Removes both users that were made here, whether the checks passed or not.
            TestBackend.start().state().getJSONArray("users").removeIf(u -> ((JSONObject) u).getIntValue("userId") == made[0]
                    || ((JSONObject) u).getIntValue("userId") == made[1]);
        }
    }

    /** Taps WeChat on the list (agreement ticked); WeChat answers in the entry activity: the start screen, the home, the user's uid. */
    public static int weChatSignIn() throws Exception {
        LoginListActivity activity = open();
        tap(activity.findViewById(R.id.agreement_check_box));
        tap(activity.findViewById(R.id.iv_login_list_wx_icon));
        // The WeChat tap starts the entry activity, and that intent carries the platform's answer.
        Intent answer = awaitNextStarted(activity);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity with that intent delivers the answer, which leads to the
        // start screen being started from the list.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The start screen's intent is read from the list's record of started activities, not the
        // entry activity's.
        Intent next = awaitNextStarted(activity);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        return AppPreferences.getLoginInfo(startScreen(next)).getUserId();
    }

    /** The start screen, opened by next (null: the launcher's start, the saved log-in kept), once it opens the home. */
    public static LoadingActivity startScreen(Intent next) throws Exception {
        // A null intent builds the start screen as a launcher start, which logs in from the saved
        // credentials.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(loading).getComponent().getClassName());
        return loading;
    }

    @Test
    public void phoneLogInWithAnSmsCodeReachesTheHomeAsTheNumbersOwnerAndKeepsTheirPassword() throws Exception {
        // The backend's smsCodes object holds the code sent to each number, and the test reads it
        // back to fill in the pin.
        JSONObject codes = TestBackend.start().state().getJSONObject("smsCodes");
        LoginListActivity activity = open();
        tap(activity.findViewById(R.id.agreement_check_box));
        tap(activity.findViewById(R.id.iv_login_list_phone_icon));
        PhoneRegActivity phone = Robolectric.buildActivity(PhoneRegActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
        phone.findViewById(R.id.tv_get_pin).performClick();
        // the countdown shows once the reply is in (until then the log-in tap is dropped)
        BindPhoneActivityTest.await(() -> ((TextView) phone.findViewById(R.id.tv_get_pin)).getText().toString().endsWith("s"));
        ((EditText) phone.findViewById(R.id.et_pin)).setText(codes.getString("13800000001"));
        phone.findViewById(R.id.btn_phone_login).performClick();

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, awaitNextStarted(phone)).setup().get();
        assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(loading).getComponent().getClassName());
        // The number belongs to backend user 100001, so the SMS log-in signs in that existing
        // account rather than making a new one.
        assertEquals(100001, AppPreferences.getLoginInfo(loading).getUserId());
        // A password log-in afterwards still returns code 0, showing that the SMS log-in left the
        // stored password unchanged.
        assertEquals(0, NetManager.getInstance().login("alice", "alice123", 0, loading).get(NetKeys.KEY_CODE));
    }
}
