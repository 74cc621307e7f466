/*
 * Shows the app version read from the installed package info and routes taps on this screen. The
 * back button closes the screen, and each of the two agreement rows opens a web page through
 * openPage, which passes a title, the page address and a fixed display type to
 * HtmlDisplayActivity. onCreate calls init once to wire every listener, and refresh does nothing
 * because the screen makes no requests.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alsania.utils.Utils;
import com.talritix.ui.R;

/**
 * "About us" from the settings: the app's logo, name and installed version, and the user
 * agreement and privacy policy pages (opened in HtmlDisplayActivity).
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    static final String USER_AGREEMENT_URL = "https://static.example/mobile/agreement/userAgreement.html";
    static final String PRIVACY_POLICY_URL = "https://static.example/mobile/agreement/privacyPolicy.html";

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.about_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_about_version);
        String versionName = Utils.getPackageInfo(this).versionName;
        // An empty or missing version name shows as "-" in the version string instead of leaving
        // it blank.
        versionText.setText(getString(R.string.about_version, TextUtils.isEmpty(versionName) ? "-" : versionName));
        findViewById(R.id.tv_about_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_about_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void refresh(Object... params) {

    }

    /** Opens a page of the given title in HtmlDisplayActivity. */
    static void openPage(BaseActivity activity, int titleRes, String url) {
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("title", activity.getString(titleRes));
        // currentType is fixed at 2 for both pages, so both open the same way and differ only in
        // their title and address.
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in init reach here; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_about_user_agreement:
                openPage(this, R.string.about_user_agreement, USER_AGREEMENT_URL);
                break;
            case R.id.tv_about_privacy_policy:
                openPage(this, R.string.about_privacy_policy, PRIVACY_POLICY_URL);
                break;
        }
    }
}
