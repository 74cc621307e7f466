/*
 * Checks that startIfLoggedIn returns false and starts nothing while the login type is 0, but
 * returns true and starts LoginListDialogActivity once it is 4. On that sheet, the account entry
 * first opens a rule dialog that must be agreed to before LoginWithAccountActivity starts. The
 * close icon then finishes the sheet.
 */
package com.alsania.ui.login;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginListDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the test backend before each test, so calls made by the screens have a server to
        // answer them.
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(900); // the double-tap guard is app-wide: let the next test's first tap through
    }

    @Test
    public void visitorIsAskedToLogInAndTheSheetOpensAccountLogInOnceAgreed() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginPrefs.getInstance().setLoginType(0);
        // With type 0, startIfLoggedIn must refuse and start nothing.
        assertFalse(LoginListDialogActivity.startIfLoggedIn(from));
        LoginPrefs.getInstance().setLoginType(4);
        assertTrue(LoginListDialogActivity.startIfLoggedIn(from));
        // Takes the intent the helper queued, so it can be used to build the sheet itself.
        Intent sheetIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginListDialogActivity.class.getName(), sheetIntent.getComponent().getClassName());

        LoginListDialogActivity sheet =
                Robolectric.buildActivity(LoginListDialogActivity.class, sheetIntent).setup().get();
        // Runs the posted main-thread work so the sheet's views are ready before the first tap.
        ShadowLooper.idleMainLooper();
        tap(sheet.findViewById(R.id.tv_login_account));
        // Before the rules are agreed to, the tap starts no screen; it only shows the rule dialog
        // tapped next.
        assertNull(shadowOf(sheet).getNextStartedActivity());
        // Agreeing in the latest dialog unlocks the account entry, so the same tap now succeeds.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rule_agree));
        tap(sheet.findViewById(R.id.tv_login_account));
        assertEquals(LoginWithAccountActivity.class.getName(),
                shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isFinishing());
        tap(sheet.findViewById(R.id.v_icon_close));
        assertTrue(sheet.isFinishing());
    }
}
