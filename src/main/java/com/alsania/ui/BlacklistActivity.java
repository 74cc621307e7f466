package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritix.ui.R;

/**
 * 黑名单: a titled page with a back button; the list it shows has no backend call in the app, so
 * it shows its empty hint.
 */
public class BlacklistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_empty);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.blacklist_title);
        ((TextView) findViewById(R.id.tv_motoring_empty)).setText(R.string.blacklist_title_empty);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void refresh(Object... ob) {
    }
}
