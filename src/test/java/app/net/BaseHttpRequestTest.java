/*
 * Exercises BaseHttpRequest against a local test backend started before each test. The tests cover
 * URL resolution for both base URLs, a synchronous encrypted post parsed as JSON, failures
 * returned as a status map, the session-expired broadcast, an unreachable server, and a request
 * with no user whose answer follows the latest login. Each result reaches a ResponseCallback that
 * stores it in an AtomicReference. await pumps the Robolectric main looper until a result appears,
 * so callbacks posted to the main thread run inside the test.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginWithAccountActivityTest;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the request's result arrives. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Waits at most 15 s. Each pass idles the main looper so posted callbacks run, then sleeps
        // 20 ms so request threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the deadline passes with nothing stored, the test fails with "no result" and await
        // never returns null.
        assertNotNull("no result", result.get());
        return result.get();
    }

    private static ResponseCallback into(final AtomicReference<Object> result) {
        return new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object r) {
                // A null result is stored as the string "null", so await, which waits for a
                // non-null value, still sees it arrive.
                result.set(r == null ? "null" : r);
            }
        };
    }

    @Test
    public void resolvesDefaultAndSecondaryUrls() {
        String api = "http://127.0.0.1:9/api/";
        // The secondary base URL comes from this system property. It is restored to the backend's
        // API URL in finally so later tests still reach the backend.
        System.setProperty(NetManager.PROPERTY_BACKEND_API, api);
        try {
            // Index 0 resolves against the backend's base URL and index 1 against the property's
            // API URL, as the two assertions show.
            assertEquals(TestBackend.baseUrl() + "serv_login.php", BaseHttpRequest.resolveUrl("serv_login.php", 0));
            assertEquals(api + "v2/resource/version", BaseHttpRequest.resolveUrl("v2/resource/version", 1));
        } finally {
            System.setProperty(NetManager.PROPERTY_BACKEND_API, TestBackend.apiUrl());
        }
    }

    @Test
    public void encryptedMultipartPostReachesTheBackendAndParsesItsJson() throws Exception {
        RequestParams params = new RequestParams();
        params.put("channelid", "vest");
        AtomicReference<Object> result = new AtomicReference<Object>();
        // The result of postSync is still awaited through the callback, like the asynchronous
        // posts.
        new BaseHttpRequest(BaseHttpRequest.resolveUrl("v2/users/seasoning/android", 1), params,
                new RequestOptions(RequestOptions.TYPE_JSON), context).postSync(into(result));
        JSONObject json = (JSONObject) await(result);
        assertEquals(json.toString(), 0, json.optInt("statuscode"));
        assertEquals(1, json.getJSONObject("data").optInt("viewStatus"));
        assertEquals(3, json.getJSONObject("data").optInt("rowAnchorNum"));
    }

    @Test
    public void jsonPostGivesTheStatusMapOfAFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.put("account", "alice");
        params.put("password", "wrong");
        AtomicReference<Object> result = new AtomicReference<Object>();
        new BaseHttpRequest(BaseHttpRequest.resolveUrl("serv_login.php", 0), params,
                new RequestOptions(2), context).postJson(into(result));
        HashMap<?, ?> map = (HashMap<?, ?>) await(result);
        assertEquals(NetKeys.CODE_USER_ERROR, map.get(NetKeys.KEY_CODE));
        assertEquals("账号或密码错误", map.get(NetKeys.KEY_MESSAGE));
    }

    @Test
    public void expiredSessionIsBroadcastAndUnreachableServerIsANetworkError() throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        RequestParams params = new RequestParams();
        params.put("account", "someone");
        params.put("password", "secret1");
        params.put("accesstoken", "not-a-session");
        // The backend does not know this access token as a session, so it answers with the
        // session-expired status code.
        new BaseHttpRequest(BaseHttpRequest.resolveUrl("serv_bindaccount.php", 0), params,
                new RequestOptions(RequestOptions.TYPE_JSON), context).postJson(into(result));
        assertEquals(NetKeys.CODE_SESSION_EXPIRED, ((JSONObject) await(result)).optInt("statuscode"));
        boolean broadcast = false;
        // Robolectric records each broadcast the application sends; the check passes if any of
        // them has the session-expired action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= NetKeys.ACTION_SESSION_EXPIRED.equals(intent.getAction());
        }
        assertTrue("session-expired broadcast", broadcast);

        // Cleared so await waits for the second request's own result and does not return the first
        // one.
        result.set(null);
        // Nothing normally listens on port 1 of loopback, so the connection fails and the callback
        // gets the network-error code.
        new BaseHttpRequest("http://127.0.0.1:1/serv_login.php", new RequestParams(),
                new RequestOptions(2), context).postAsync(into(result));
        assertEquals(NetKeys.CODE_NETWORK_ERROR, ((HashMap<?, ?>) await(result)).get(NetKeys.KEY_CODE));
    }

    /** Logs account in as the start screen does with a stored password, up to the home. */
    private static void logInAtStart(String account, String password) throws Exception {
        // Resets the dispatcher's activity list and the preferences read at start, then stores the
        // account and password under login type 0 for LoadingActivity to use. The assertion waits
        // for the activity that LoadingActivity starts next.
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, account, password);
        assertNotNull(LoginWithAccountActivityTest.awaitNextStarted(
                Robolectric.buildActivity(LoadingActivity.class).setup().get()));
    }

    private boolean governmentWhiteUser() throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        // Sent with empty params, so the backend can only answer according to the client's current
        // login.
        new BaseHttpRequest(BaseHttpRequest.resolveUrl("v2/homepage/isGovernmentWhiteUser", 1),
                new RequestParams(), new RequestOptions(RequestOptions.TYPE_JSON), context).postAsync(into(result));
        JSONObject json = (JSONObject) await(result);
        assertEquals(json.toString(), 0, json.optInt("statuscode"));
        return json.getJSONObject("data").optBoolean("success");
    }

    @Test
    public void getCarriesNoUserButIsAnsweredForTheUserLoggedInLast() throws Exception {
        // The answer must change after logging in as the second account, which shows the request
        // follows the latest login.
        logInAtStart("bob", "bob123");
        assertTrue("bob is a white user", governmentWhiteUser());
        logInAtStart("alice", "alice123");
        assertTrue("alice is not", !governmentWhiteUser());
    }
}
