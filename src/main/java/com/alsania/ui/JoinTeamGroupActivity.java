/*
 * Hosts ArmyFragment alone in a plain content frame.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alsania.fragment.ArmyFragment;
import com.talritix.ui.R;

public class JoinTeamGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        init();
    }

    @Override
    public void init() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only an empty frame gets a new ArmyFragment, so after recreation the fragment the
        // fragment manager restored is kept.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new ArmyFragment())
                    .commit();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
