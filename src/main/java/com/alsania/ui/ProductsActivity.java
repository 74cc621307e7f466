package com.alsania.ui;

import android.os.Bundle;

import com.alsania.fragment.BaseFragment;
import com.alsania.utils.AppPreferences;
import com.galtenix.checkVersion.fragment.HomeVestChargeFragment;
import com.talritix.ui.R;
import com.talritix.ui.fragment.HomeTalritixChargeFragment;

/**
 * The recharge page on its own ("getgold"): the same charge fragment as the home's charge tab,
 * the vest one for a user of app type 2 as the vest home has it. Hosted here, the fragment shows
 * its back button.
 */
public class ProductsActivity extends BaseActivity {
    private BaseFragment chargeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens2_products_activity);
        init();
    }

    @Override
    public void init() {
        if (AppPreferences.getLoginInfo(this).getAppType() == 2) {
            chargeFragment = new HomeVestChargeFragment();
        } else {
            chargeFragment = new HomeTalritixChargeFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_products_content, chargeFragment).commit();
    }

    @Override
    public void refresh(Object... params) {
        // The charge fragment's requests answer through its own handler.
    }
}
