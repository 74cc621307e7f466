/*
 * Shows the logged-in user's juvenile-mode state from the stored login info and offers the
 * matching action. showState runs on every onResume, so coming back from
 * JuvenileChangeStateActivity shows any change made there. It switches the state text and the
 * action label, and decides whether the change-password row is shown. The activity stays
 * registered on the EventBus from onCreate to onDestroy and finishes on a FINISH_ACTIVITY event,
 * while START_TIMER events are ignored.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.FinishActivityEvent;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The juvenile-mode page of the settings: tells whether the logged-in user has the mode on, what
 * it restricts, and opens JuvenileChangeStateActivity to turn it on or off (and, while it is on,
 * JuvenileChangePasswordActivity to change its password).
 */
public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {

    private Button navLeft;
    private TextView navTitle;
    private TextView stateText;
    private TextView actionText;
    private TextView changePasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_state_activity_layout);
        // Registration lasts until onDestroy, so the event reaches this screen even while another
        // screen is on top of it.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        navLeft = findViewById(R.id.btn_nav_left);
        navLeft.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeft.setOnClickListener(this);
        navTitle = findViewById(R.id.tv_nav_title);
        navTitle.setText(R.string.juvenile_mode);
        stateText = findViewById(R.id.tv_juvenile_mode_state);
        actionText = findViewById(R.id.tv_juvenile_mode_action);
        actionText.setOnClickListener(this);
        changePasswordText = findViewById(R.id.tv_juvenile_mode_change_password);
        changePasswordText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state may have changed in JuvenileChangeStateActivity.
        showState();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showState() {
        // Only a stored value of exactly 1 counts as on, and any other value shows the off state;
        // unlike JuvenileModeHelper, the server switch is not checked here.
        boolean on = AppPreferences.getLoginInfo(this).getJuvenileMode() == 1;
        stateText.setText(on ? R.string.juvenile_mode_state_on : R.string.juvenile_mode_state_off);
        actionText.setText(on ? R.string.juvenile_mode_to_close : R.string.juvenile_mode_to_open);
        // GONE rather than INVISIBLE, so the row takes no space while the mode is off.
        changePasswordText.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        if (event.getType() == FinishActivityEvent.Action.FINISH_ACTIVITY) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_juvenile_mode_action:
                // One screen handles both turning the mode on and turning it off; the label set in
                // showState tells the user which one applies.
                startActivity(new Intent(this, JuvenileChangeStateActivity.class));
                break;
            case R.id.tv_juvenile_mode_change_password:
                startActivity(new Intent(this, JuvenileChangePasswordActivity.class));
                break;
        }
    }
}
