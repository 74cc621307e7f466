package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.utils.AppPreferences;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void smsCodeFromTheBackendBindsThePhone() throws Exception {
        BackendServer server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));

        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_bind_phone_num)).setText("13800001111");
        activity.findViewById(R.id.btn_bind_phone_get_code).performClick();
        await(() -> server.state().getJSONObject("smsCodes") != null
                && server.state().getJSONObject("smsCodes").getString("13800001111") != null);
        String code = server.state().getJSONObject("smsCodes").getString("13800001111");
        assertNotNull(code);

        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_bind_phone_code)).setText(code);
        await(() -> {
            activity.findViewById(R.id.btn_bind_phone_submit).performClick();
            return activity.isFinishing();
        });
        assertEquals("13800001111", AppPreferences.getLoginInfo(context).getMobile());
    }
}
