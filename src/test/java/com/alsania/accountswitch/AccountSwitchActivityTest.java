/*
 * Logs Alice in through the start screen and saves two accounts with SJAccountSwitchManager. It
 * opens the account switcher and taps the second row, then pumps the main looper until the
 * switcher finishes. Finally it checks that the stored login and saved password are Bob's, while
 * the row-anchor value seen after the first login is still 2. setUp starts the backend, empties
 * the dispatcher's activity list and resets the chat helper before each test.
 */
package com.alsania.accountswitch;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Empties the dispatcher's list of activities so none left by an earlier test is counted
        // here.
        MessageDispatcher.activities.clear();
        forgetServiceSdk();
    }

    /** The service SDK's helper keeps the first activity of an earlier test's app: start from none. */
    public static void forgetServiceSdk() throws Exception {
        // Hands SobotChatHelper and its static field name "instance" to GoLiveFromCardTest.forget.
        com.alsania.ui.fragments.card.GoLiveFromCardTest.forget(com.alsania.show.utils.SobotChatHelper.class, "instance");
    }

    private static UserAccountInfo saved(String name, int uid, String account, String password) {
        // The uid fills both numeric id positions of the constructor; the password is set
        // separately because the constructor takes none.
        UserAccountInfo info = new UserAccountInfo("", name, "", uid, uid, 0, account);
        info.setPassword(password);
        return info;
    }

    @Test
    public void tappingASavedAccountLogsInAsItAndClosesKeepingTheVestSettings() throws Exception {
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");
        // With login type 0 and Alice's saved credentials, the start screen logs her in;
        // awaitNextStarted waits until it starts its next screen.
        awaitNextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // This anchor count of 2 is recorded after the first login and checked again after the
        // switch.
        assertEquals(2, AppPreferences.getLoginInfo(RuntimeEnvironment.getApplication()).getRowAnchorNum());
        SJAccountSwitchManager.saveLoginAccount(saved("Alice", 100001, "alice", "alice123"));
        SJAccountSwitchManager.saveLoginAccount(saved("Bob", 100002, "bob", "bob123"));
        AccountSwitchActivity activity = Robolectric.buildActivity(AccountSwitchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_account_switch_list);
        // A measure and a layout at 480×800 make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Thread.sleep(500); // taps within 400 ms (real time) of the last are dropped
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Each round idles the main looper for 50 ms and sleeps 50 ms of real time, up to 200
        // rounds, because the login answer arrives off the main thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(100002, AppPreferences.getLoginInfo(activity).getUserId());
        assertEquals("bob123", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));
        assertEquals(2, AppPreferences.getLoginInfo(activity).getRowAnchorNum()); // the seasoning of the start
    }
}
