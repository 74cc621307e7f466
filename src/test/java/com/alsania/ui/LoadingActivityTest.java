package com.alsania.ui;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alsania.domain.UserInfo;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void firstStartAsksAgreementThenPermissionsThenOpensTheLogInList() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        ((AlertDialog) agreement).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Dialog permissions = ShadowDialog.getLatestDialog();
        permissions.findViewById(R.id.tv_know).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The white-list flag the start stores on the user (UserInfo keeps it; nothing in the app reads it back). */
    private static boolean whiteUser(UserInfo info) throws Exception {
        java.lang.reflect.Field field = UserInfo.class.getDeclaredField("whiteUser");
        field.setAccessible(true);
        return field.getBoolean(info);
    }

    @Test
    public void startKnowsAWhiteListedUserAsOneAndAnotherNot() throws Exception {
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        for (String[] user : new String[][] {{"bob", "bob123", "true"}, {"alice", "alice123", "false"}}) {
            LoginPrefs.getInstance().saveAccountPassword(0, user[0], user[1]);
            LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(start).getComponent().getClassName());
            assertEquals(Boolean.parseBoolean(user[2]), whiteUser(AppPreferences.getLoginInfo(start)));
            MessageDispatcher.activities.clear();
        }
    }
}
