/*
 * Offers two links from the privacy screen: this app's page in the system settings and the privacy
 * policy page. onClick dispatches by view id, opening the settings page through
 * openPermissionSettings and the policy through AboutActivity.openPage.
 */
package com.alsania.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talritix.ui.R;

/**
 * Privacy settings: the system's permission page for this app (where the permissions the app
 * was granted are seen and withdrawn) and the privacy policy.
 */
public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_set_activity_layout);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.privacy_set_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.tv_permission).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void refresh(Object... params) {

    }

    /** The system settings page of this app, where its permissions are managed. */
    private void openPermissionSettings() {
        // The package URI names this app, so the settings page opens on its own details and
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the details page, the general settings screen opens instead.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_permission:
                openPermissionSettings();
                break;
            case R.id.tv_privacy_policy:
                // The policy opens with its title string and AboutActivity's policy URL.
                AboutActivity.openPage(this, R.string.about_privacy_policy, AboutActivity.PRIVACY_POLICY_URL);
                break;
        }
    }
}
