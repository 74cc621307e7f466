/*
 * Covers account creation through the registration screens. One test registers by account name
 * with a camera avatar. The other registers by phone number, using the SMS code read from the test
 * backend's state. Both tests follow the flow to the loading screen and check what the backend
 * stored. Before every test, the backend is started and static app state is reset. The shared
 * static helpers answer a screen's permission request and let FileProvider read its folders again.
 * A third helper drives a whole phone registration and returns the intent the nickname screen
 * starts, so callers can continue from there.
 */
package com.alsania.ui;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.UserInfo2;
import com.alsania.net.NetManager;
import com.alsania.provider.DataInitializer;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so the screens' network calls have a backend to reach.
        TestBackend.start();
        // The list is static, so activities registered by an earlier test in the same run would
        // otherwise still be in it.
        MessageDispatcher.activities.clear();
        // Fixed preference values give each test the same starting screens whatever an earlier
        // test stored.
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
    }

    /** The user allows what the screen asked for; the system grants only what the manifest declares. */
    public static void allowAsked(Activity activity) {
        // Precondition: the activity must already have requested permissions, otherwise asked is
        // null.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Taking this intent off the queue lets a later getNextStartedActivity return the screen's
        // own next intent, such as the camera's.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // The package manager reports the manifest's declared permissions as granted, so a
            // requested permission missing from the manifest yields PERMISSION_DENIED and is not
            // granted.
            results[i] = activity.getPackageManager().checkPermission(asked.requestedPermissions[i], activity.getPackageName());
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                // Granting on the application makes later permission checks in the screen see it
                // as held.
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        // The same request code is passed back so the activity's own handler carries on the flow
        // it started.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** FileProvider keeps the folders of the first application that asked, an earlier test's: this test's are asked again. */
    public static void forgetFileProviderRoots() throws Exception {
        // The cache field is private and static, so reflection with setAccessible is needed, and
        // get(null) reads the static value.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Under native graphics, as on the start host: the camera's picture is decoded from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAccountWithANicknameAndAvatarIsRegisteredAndLogsInToTheHome() throws Exception {
        // commit is used instead of apply, so the registration switch is written before the screen
        // reads it during setup.
        ShowSelfApp.getInstance().getSharedPreferences("teltezo_other_switch", Context.MODE_PRIVATE)
                .edit().putBoolean("reg_switch", true).commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ViewGroup) register.findViewById(R.id.cs_register_segment)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) register.findViewById(R.id.et_teltezo_reg_account)).setText("erin");
        ((EditText) register.findViewById(R.id.et_teltezo_reg_password)).setText("erin123");
        ((EditText) register.findViewById(R.id.et_teltezo_reg_password_again)).setText("erin123");
        register.findViewById(R.id.btn_teltezo_reg).performClick();
        // The registration call answers asynchronously, so the next started intent is awaited.
        Intent nick = awaitNextStarted(register);
        assertEquals(NickNamAfterRegisterActivity.class.getName(), nick.getComponent().getClassName());

        NickNamAfterRegisterActivity nickScreen =
                Robolectric.buildActivity(NickNamAfterRegisterActivity.class, nick).setup().get();
        ((EditText) nickScreen.findViewById(R.id.et_register_nickname)).setText("Erin");
        // Must run before the avatar click, because taking a photo goes through FileProvider for
        // this application.
        forgetFileProviderRoots();
        nickScreen.findViewById(R.id.iv_register_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_one).performClick(); // 拍照
        // Choosing the photo asks for permissions, and the camera intent is started only after
        // they are answered.
        allowAsked(nickScreen);
        // The camera intent is kept so its result can be delivered back with receiveResult.
        Intent shoot = shadowOf(nickScreen).getNextStartedActivity();
        // The image is written to the storage path's myPhoto/temp file before the result arrives,
        // so the file exists when the screen handles RESULT_OK.
        ProfileActivityTest.image(new java.io.File(Utils.getStoragePath() + "/myPhoto/temp"));
        shadowOf(nickScreen).receiveResult(shoot, Activity.RESULT_OK, null);
        nickScreen.findViewById(R.id.btn_register_finish).performClick();
        Intent loading = awaitNextStarted(nickScreen);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The password stored under login type 0 is what the loading screen uses to log in without
        // any input.
        assertEquals("erin123", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));

        // the start screen logs the new account in with the stored password
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // The home screen starting shows that the stored password logged the new account in.
        assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(start).getComponent().getClassName());
        // the new user's card shows the avatar the backend stored
        com.alibaba.fastjson.JSONArray users = TestBackend.start().state().getJSONArray("users");
        // The newest user is taken to be the last entry of the backend's users array.
        com.alibaba.fastjson.JSONObject erin = users.getJSONObject(users.size() - 1);
        Intent open = new Intent(start, CardActivity.class).putExtra("id", erin.getIntValue("userId"));
        ImageView avatar = Robolectric.buildActivity(CardActivity.class, open).setup().get().findViewById(R.id.iv_avator_icon);
        // The avatar appears as a BitmapDrawable only after the picture has been fetched and
        // decoded, so it is awaited.
        BindPhoneActivityTest.await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // The stored avatar is a file URI, and a non-empty file shows the uploaded picture was
        // written.
        assertTrue(new java.io.File(java.net.URI.create(erin.getString("avatar"))).length() > 0);
        // the birthday the nickname screen picked (1990-06-15) stands, not the one the backend gives a user it makes
        assertEquals("1990-06-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(erin.getLongValue("birthday"))));
    }

    /**
     * Registers by phone, by taps, on the registration screen that intent opens: the code sent to number, the password, then
     * the nickname screen's nickname; the intent that its 完成 starts.
     */
    public static Intent registerByPhone(Intent intent, String number, String password, String nickname) throws Exception {
        // The caller's intent is used so the screen opens with the same extras its real caller
        // would give.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) register.findViewById(R.id.et_phone_reg_num)).setText(number);
        TextView getPin = register.findViewById(R.id.btn_reg_get_pin);
        tap(getPin);
        // A digit at the start of the button text marks the countdown, meaning the code was sent;
        // the code itself is then read from the backend's smsCodes by number.
        BindPhoneActivityTest.await(() -> Character.isDigit(getPin.getText().charAt(0)));
        ((EditText) register.findViewById(R.id.et_reg_pin)).setText(
                TestBackend.start().state().getJSONObject("smsCodes").getString(number));
        ((EditText) register.findViewById(R.id.et_reg_password)).setText(password);
        tap(register.findViewById(R.id.btn_phone_reg));
        // The nickname screen must open next, otherwise the assertion below stops the helper.
        Intent nick = awaitNextStarted(register);
        assertEquals(NickNamAfterRegisterActivity.class.getName(), nick.getComponent().getClassName());

        NickNamAfterRegisterActivity nickScreen =
                Robolectric.buildActivity(NickNamAfterRegisterActivity.class, nick).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) nickScreen.findViewById(R.id.et_register_nickname)).setText(nickname);
        // tap is used here for the finish button as for the other buttons of this flow.
        tap(nickScreen.findViewById(R.id.btn_register_finish));
        // The intent is returned unchecked; each caller asserts its target.
        return awaitNextStarted(nickScreen);
    }

    /**
     * A logged-out user registers by phone from the log-in list: the code sent to his number, then the nickname screen's
     * birthday (1990-06-15) is stored for the new user, not the one the backend gives a user it makes, and his profile
     * answer carries it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phoneRegistrationKeepsTheBirthdayItPicked() throws Exception {
        Context context = ShowSelfApp.getInstance();
        // log out as the settings' 退出登录 does: the backend ends the session, the app forgets it
        NetManager.getInstance().logout(context);
        // Local data is cleared after the logout, so the log-in list opens with no earlier user's
        // state.
        DataInitializer.getInstance().clear();
        // users is the backend state's array, so the removal in the finally block takes the made
        // user out for later tests.
        com.alibaba.fastjson.JSONArray users = TestBackend.start().state().getJSONArray("users");
        // A one-element array lets the finally block read an id set inside try; if registration
        // fails it stays 0, and only a user with id 0 would be removed.
        int[] made = new int[1];
        try {
            LoginListActivity list = Robolectric.buildActivity(LoginListActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The agreement box is ticked before the register link is tapped.
            tap(list.findViewById(R.id.agreement_check_box));
            tap(list.findViewById(R.id.tv_login_reg));
            // The list's next started intent is the registration screen's, and the chain must end
            // at the loading screen.
            assertEquals(LoadingActivity.class.getName(), registerByPhone(shadowOf(list).getNextStartedActivity(),
                    "13800005151", "frank123", "Frank").getComponent().getClassName());

            com.alibaba.fastjson.JSONObject frank = users.getJSONObject(users.size() - 1);
            made[0] = frank.getIntValue("userId");
            assertEquals("13800005151", frank.getString("mobile"));
            // Exactly one user holds the number, so the registration made no duplicate account.
            assertEquals(1, users.stream().filter(u -> "13800005151".equals(((com.alibaba.fastjson.JSONObject) u).getString("mobile"))).count());
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            assertEquals("1990-06-15", day.format(new java.util.Date(frank.getLongValue("birthday"))));
            // The profile is fetched through the app's own network call, so the birthday is
            // checked as the client parses it and not only in the backend state.
            UserInfo2 profile = (UserInfo2) NetManager.getInstance().getFriendInfo(made[0], context).get("user");
            assertEquals("1990-06-15", day.format(profile.getBirthday()));
        } finally {
            // Runs even when an assertion fails, so a half-checked user does not leak into later
            // tests.
            users.removeIf(u -> ((com.alibaba.fastjson.JSONObject) u).getIntValue("userId") == made[0]);
        }
    }
}
