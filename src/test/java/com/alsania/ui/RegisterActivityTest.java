package com.alsania.ui;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsania.service.MessageDispatcher;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
    }

    @Test
    public void newAccountWithANicknameIsRegisteredAndLogsInToTheHome() throws Exception {
        ShowSelfApp.getInstance().getSharedPreferences("teltezo_other_switch", Context.MODE_PRIVATE)
                .edit().putBoolean("reg_switch", true).commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ViewGroup) register.findViewById(R.id.cs_register_segment)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) register.findViewById(R.id.et_teltezo_reg_account)).setText("erin");
        ((EditText) register.findViewById(R.id.et_teltezo_reg_password)).setText("erin123");
        ((EditText) register.findViewById(R.id.et_teltezo_reg_password_again)).setText("erin123");
        register.findViewById(R.id.btn_teltezo_reg).performClick();
        Intent nick = awaitNextStarted(register);
        assertEquals(NickNamAfterRegisterActivity.class.getName(), nick.getComponent().getClassName());

        NickNamAfterRegisterActivity nickScreen =
                Robolectric.buildActivity(NickNamAfterRegisterActivity.class, nick).setup().get();
        ((EditText) nickScreen.findViewById(R.id.et_register_nickname)).setText("Erin");
        nickScreen.findViewById(R.id.btn_register_finish).performClick();
        Intent loading = awaitNextStarted(nickScreen);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("erin123", LoginPrefs.getInstance().getLoginCredentials(0).get("password"));

        // the start screen logs the new account in with the stored password
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        assertEquals(HomeTalritixActivity.class.getName(), awaitNextStarted(start).getComponent().getClassName());
    }
}
