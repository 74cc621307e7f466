package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.galtenix.checkVersion.fragment.HomeVestChargeFragment;
import com.talritix.ui.R;
import com.talritix.ui.fragment.HomeTalritixChargeFragment;

/**
 * The recharge page opened over other screens (RechargeNavigator, the showself://getgold link):
 * hosts the charge tab of the user's home, HomeVestChargeFragment when appType is 2 (as
 * PostLoginNavigator picks the home) and HomeTalritixChargeFragment otherwise. Hosted here, the
 * charge fragments show their back button, which finishes this activity.
 */
public class ProductsActivity extends BaseActivity {
    private static final String TAG_CHARGE = "products_charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // The charge fragments draw their own status bar view.
        StatusBarUtils.applyTranslucent(this, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment chargeFragment = fragmentManager.findFragmentByTag(TAG_CHARGE);
        if (chargeFragment == null) {
            if (AppPreferences.getLoginInfo(this).getAppType() == 2) {
                chargeFragment = new HomeVestChargeFragment();
            } else {
                chargeFragment = new HomeTalritixChargeFragment();
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, chargeFragment, TAG_CHARGE)
                    .commit();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }
}
