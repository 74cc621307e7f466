package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.FinishActivityEvent;
import com.alsania.ui.juvenile.helper.JuvenileTimeLimitManager;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home of a user in juvenile mode. It replaces every other screen (they are closed when it
 * opens, so back cannot lead out of the mode), counts today's usage time while it is in front and,
 * once the daily limit is used up, asks for the guardian's password
 * (JuvenileChangePasswordActivity with "clearTimeLimit"). From here the mode can be turned off
 * (JuvenileChangeStateActivity, which posts FINISH_ACTIVITY and opens the normal home) or its
 * password changed.
 */
public class JuvenileHallActivity extends BaseActivity implements View.OnClickListener {

    private TextView navTitle;
    private TextView limitText;
    private TextView closeModeText;
    private TextView changePasswordText;

    private boolean resumed;
    /** Set while the time-limit password screen is open, so it is opened only once. */
    private boolean passwordScreenOpen;

    private final JuvenileTimeLimitManager.TimeLimitListener timeLimitListener =
            new JuvenileTimeLimitManager.TimeLimitListener() {
                @Override
                public void onTimeLimitReached() {
                    openTimeLimitPassword();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_hall_activity_layout);
        // The hall is the only screen in juvenile mode.
        for (BaseActivity activity : new ArrayList<>(activityList)) {
            if (activity != this) {
                activity.finish();
            }
        }
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        navTitle = findViewById(R.id.tv_nav_title);
        navTitle.setText(R.string.juvenile_mode);
        limitText = findViewById(R.id.tv_limit);
        limitText.setText(getString(R.string.juvenile_hall_limit, JuvenileTimeLimitManager.getLimitMinutes()));
        closeModeText = findViewById(R.id.tv_juvenile_mode_action);
        closeModeText.setOnClickListener(this);
        changePasswordText = findViewById(R.id.tv_juvenile_mode_change_password);
        changePasswordText.setOnClickListener(this);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        passwordScreenOpen = false;
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        JuvenileTimeLimitManager.stop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Back leaves the app in the background rather than leading to a screen outside the mode. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    private void startTimer() {
        JuvenileTimeLimitManager.start(AppPreferences.getLoginInfo(this).getUserId(), timeLimitListener);
    }

    private void openTimeLimitPassword() {
        if (passwordScreenOpen || isFinishing()) {
            return;
        }
        passwordScreenOpen = true;
        Intent intent = new Intent(this, JuvenileChangePasswordActivity.class);
        intent.putExtra("clearTimeLimit", true);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        switch (event.getType()) {
            case FINISH_ACTIVITY:
                finish();
                break;
            case START_TIMER:
                // Counting only runs while the hall is in front; onResume starts it otherwise.
                if (resumed) {
                    startTimer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_juvenile_mode_action:
                startActivity(new Intent(this, JuvenileChangeStateActivity.class));
                break;
            case R.id.tv_juvenile_mode_change_password:
                startActivity(new Intent(this, JuvenileChangePasswordActivity.class));
                break;
        }
    }
}
