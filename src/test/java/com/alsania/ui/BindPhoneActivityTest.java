/*
 * Binds a phone number through BindPhoneActivity and checks that the backend keeps it and a later
 * log-in returns it. bindByTaps is the flow both tests share: type the number, tap get-code, read
 * the code the backend stored under that number in smsCodes, submit and wait for the screen to
 * finish. await is the polling helper other test classes also call, and each test undoes its
 * backend edits in a finally block.
 */
package com.alsania.ui;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.utils.AppPreferences;
import com.alibaba.fastjson.JSONObject;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Checks the condition before each sleep, so one already true returns at once; otherwise it
     * sleeps 25 ms and idles the main looper up to 200 times (about 5 s), then asserts once more
     * and fails with "timed out".
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    /** The signed-in user binds number by taps: the code the backend sent to it, then submit; the app keeps it. */
    public static void bindByTaps(BackendServer server, String number) throws Exception {
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        try {
            BindPhoneActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_bind_phone_num)).setText(number);
            TextView getCode = activity.findViewById(R.id.btn_bind_phone_get_code);
            tap(getCode);
            await(() -> Character.isDigit(getCode.getText().charAt(0))); // the countdown once the code is sent
            // The code the backend stored for this number, keyed by the number in smsCodes.
            String code = server.state().getJSONObject("smsCodes").getString(number);
            ((EditText) activity.findViewById(R.id.et_bind_phone_code)).setText(code);
            tap(activity.findViewById(R.id.btn_bind_phone_submit));
            await(activity::isFinishing);
            // The login info the app keeps must now carry the bound number.
            assertEquals(number, AppPreferences.getLoginInfo(activity).getMobile());
        } finally {
            // Destroyed even on failure, so the activity does not outlive the test.
            controller.destroy();
        }
    }

    /** Carol binds a number by the code sent to it: the backend keeps it, and her next log-in shows it bound. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void smsCodeFromTheBackendBindsThePhone() throws Exception {
        BackendServer server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // Carol must be logged in before the bind screen opens, because the bind is for the
        // signed-in user.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("carol", "carol123", 0, context).get(NetKeys.KEY_CODE));
        try {
            bindByTaps(server, "13800001111");
            // A second log-in fetches her user info again, so the number is read back from the
            // backend.
            UserInfo next = (UserInfo) NetManager.getInstance().login("carol", "carol123", 0, context).get("userInfo");
            assertEquals("13800001111", next.getMobile());
            // A mobileStatus of 1 marks the number as bound.
            assertEquals(1, next.getMobileStatus());
        } finally {
            JSONObject carol = GoLiveFromCardTest.find(server, "users", "userId", 100003);
            // Both fields are removed so carol is unbound again for other tests.
            carol.remove("mobile");
            carol.remove("mobileStatus");
        }
    }

    /** A QQ user, signed in by the log-in list's icon, has no account name: the number is bound to him all the same. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void qqUserSignedInByTheIconBindsThePhone() throws Exception {
        BackendServer server = TestBackend.start();
        // Sets the QQ open id and token for the icon sign-in; the same pair logs in again below,
        // and both are cleared afterwards.
        System.setProperty("qq.openid", "qq-open-43");
        System.setProperty("qq.access_token", "qq-token-43");
        try {
            AppPreferences.setMsgShowRule(false);
            AppPreferences.setMsgPermissionsShown(true);
            LoadingActivity loading = LoginListActivityTest.signInByIcon(R.id.iv_login_list_qq_icon);
            bindByTaps(server, "13800004343");
            UserInfo next = (UserInfo) NetManager.getInstance().loginWithStoredToken(2, "qq-open-43", "qq-token-43", 0, null, null,
                    null, 0, loading).get("userInfo");
            assertEquals("13800004343", next.getMobile());
        } finally {
            System.clearProperty("qq.openid");
            System.clearProperty("qq.access_token");
            // Removes the user record whose openId2 is this QQ open id.
            server.state().getJSONArray("users").removeIf(u -> "qq-open-43".equals(((JSONObject) u).getString("openId2")));
        }
    }
}
