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

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    /** Carol binds a number by the code sent to it: the backend keeps it, and her next log-in shows it bound. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void smsCodeFromTheBackendBindsThePhone() throws Exception {
        BackendServer server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("carol", "carol123", 0, context).get(NetKeys.KEY_CODE));
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        try {
            BindPhoneActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_bind_phone_num)).setText("13800001111");
            TextView getCode = activity.findViewById(R.id.btn_bind_phone_get_code);
            tap(getCode);
            await(() -> Character.isDigit(getCode.getText().charAt(0))); // the countdown once the code is sent
            String code = server.state().getJSONObject("smsCodes").getString("13800001111");
            ((EditText) activity.findViewById(R.id.et_bind_phone_code)).setText(code);
            tap(activity.findViewById(R.id.btn_bind_phone_submit));
            await(activity::isFinishing);
            assertEquals("13800001111", AppPreferences.getLoginInfo(context).getMobile());

            UserInfo next = (UserInfo) NetManager.getInstance().login("carol", "carol123", 0, context).get("userInfo");
            assertEquals("13800001111", next.getMobile());
            assertEquals(1, next.getMobileStatus());
        } finally {
            controller.destroy();
            JSONObject carol = GoLiveFromCardTest.find(server, "users", "userId", 100003);
            carol.remove("mobile");
            carol.remove("mobileStatus");
        }
    }
}
