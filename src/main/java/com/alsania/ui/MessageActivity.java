package com.alsania.ui;

import android.os.Bundle;

import com.alsania.fragment.MessageFragment;
import com.talritix.ui.R;

/**
 * The message list on a screen of its own (the vest home's card tab opens it): MessageFragment
 * outside the home, with its back button.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
    }

    @Override
    public void init() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_message_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_message_container, MessageFragment.newInstance(false))
                    .commit();
        }
    }

    @Override
    public void refresh(Object... params) {

    }
}
