/*
 * Shows a static forget-password screen: a title, a back button that only finishes the activity,
 * and prompt text built by JuvenileModeChecker for this context.
 */
package com.alsania.ui.juvenile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.JuvenileModeChecker;
import com.talritix.ui.R;

/**
 * 忘记密码并且对应的监护同的界面
 */

public class JuvenileForgetPasswordActivity extends BaseActivity {

    private TextView navLeft;
    private TextView navTitle;
    private TextView promptText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.juvenile_forget_password_activity_layout);

        init();
    }

    @Override
    public void init() {
        navTitle = findViewById(R.id.tv_nav_title);
        navTitle.setText(R.string.juvenile_forget_password_title);

        navLeft = findViewById(R.id.btn_nav_left);
        navLeft.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        promptText = findViewById(R.id.tv_prompt);
        // All of the screen's content comes from JuvenileModeChecker; the screen takes no input
        // and sends no request.
        promptText.setText(JuvenileModeChecker.getForgetPasswordPrompt(this));
    }

    @Override
    public void refresh(Object... params) {

    }

}
