/*
 * Tests NetManager's log-in calls against TestBackend under Robolectric. Each call returns a
 * HashMap whose KEY_CODE entry holds the result code. A successful call stores the user, and the
 * tests read it back through AppPreferences.getLoginInfo to check what the call left behind.
 */
package com.alsania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.alsania.domain.UserInfo;
import com.alsania.utils.AppPreferences;
import com.talritix.backend.TestBackend;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private Context context;
    private NetManager net;

    @Before
    public void setUp() throws Exception {
        // TestBackend.start is called before every test, and the other test classes call it too;
        // the net field keeps the NetManager singleton.
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        net = NetManager.getInstance();
    }

    @Test
    public void passwordLogInChecksThePasswordAndStoresTheUser() throws Exception {
        // A wrong password gives CODE_USER_ERROR; the correct one follows, so the stored info
        // checked below comes from the successful call.
        HashMap<Object, Object> wrong = net.login("bob", "nope", 0, context);
        assertEquals(NetKeys.CODE_USER_ERROR, wrong.get(NetKeys.KEY_CODE));

        HashMap<Object, Object> ok = net.login("bob", "bob123", 0, context);
        assertEquals(NetKeys.CODE_SUCCESS, ok.get(NetKeys.KEY_CODE));
        UserInfo stored = AppPreferences.getLoginInfo(context);
        assertEquals(100002, stored.getUserId());
        assertEquals("Bob", stored.getNickname());
        assertNotNull(stored.getAccessToken());

        // the stored token logs in again; a stale one is refused quietly
        HashMap<Object, Object> token = net.loginWithStoredToken(0, "bob", stored.getAccessToken(), 0L, null, null, null, 0, context);
        assertEquals(NetKeys.CODE_SUCCESS, token.get(NetKeys.KEY_CODE));
        HashMap<Object, Object> stale = net.loginWithStoredToken(0, "bob", "stale", 0L, null, null, null, 0, context);
        assertEquals(NetKeys.STATUS_QUIET, stale.get(NetKeys.KEY_CODE));
    }

    @Test
    public void visitorGetsAnAccountThatThenLogsIn() throws Exception {
        HashMap<Object, Object> visitor = net.loginAsVisitor(context);
        assertEquals(NetKeys.CODE_SUCCESS, visitor.get(NetKeys.KEY_CODE));
        // A visitor log-in stores a nonzero user id; 0 would mean no account was stored.
        int uid = AppPreferences.getLoginInfo(context).getUserId();
        assertNotEquals(0, uid);

        // The visitor's account name is "visitor" followed by its uid. loginWithToken with a new
        // password must succeed before a plain log-in with that name and password works, and the
        // uid stays the same throughout.
        HashMap<Object, Object> bound = net.loginWithToken("visitor" + uid, "pass123", null, context);
        assertEquals(NetKeys.CODE_SUCCESS, bound.get(NetKeys.KEY_CODE));
        assertEquals(NetKeys.CODE_SUCCESS, net.login("visitor" + uid, "pass123", 0, context).get(NetKeys.KEY_CODE));
        assertEquals(uid, AppPreferences.getLoginInfo(context).getUserId());
    }
}
