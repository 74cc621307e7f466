/*
 * Hosts one fragment, whose class name, title and page type come from the intent, under a nav bar.
 * init sets the title, shows the right button only when the page type isn't 1, and adds the named
 * fragment tagged with its class name. The left button logs a cancel event when the hosted
 * fragment is SearchRoomFragment and then goes back; the right button opens FriendActivity for the
 * logged-in user.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.show.fragment.SearchRoomFragment;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class FindActivity extends BaseActivity implements View.OnClickListener {

    private String className;
    private String title;
    private Button rightButton;
    private int pageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_content_layout);
	    StatusBarUtils.applyTranslucent(this, null);
	    StatusBarUtils.applyImmersive(FindActivity.this, findViewById(R.id.immersive_status_bar),
			    R.color.WhiteColor, true);
        className = getIntent().getStringExtra("className");
        title = getIntent().getStringExtra("title");
        // Defaults to 1, which keeps the right button hidden.
        pageType = getIntent().getIntExtra("type", 1);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_nav_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        if (pageType != 1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
        } else
            rightButton.setVisibility(View.GONE);
        tv_title.setText(title);


        FragmentManager fm = getSupportFragmentManager();
        // init runs on every onCreate; after recreation the manager already holds a fragment under
        // this tag, so returning here avoids adding a second copy.
        if (fm.findFragmentByTag(className) != null) return;
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // className must name a Fragment subclass that Fragment.instantiate can build by
        // reflection; it also serves as the tag checked above.
        Fragment fragment = Fragment.instantiate(getBaseContext(), className);
        fragmentTransaction.add(R.id.find_content, fragment, className);
        fragmentTransaction.commit();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                // The analytics event is sent only when the hosted fragment's class is
                // SearchRoomFragment; going back happens for every class.
                if (className.equals(SearchRoomFragment.class.getName())) {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("RoomSearch");
                    builder.setAction("Search");
                    builder.setLabel("Cancel");
                    builder.setType(EventAction.Click);
                    tracker.track(builder.build());
                }
                onBackPressed();
                break;
            case R.id.btn_nav_right:
                Intent intent = new Intent(FindActivity.this, FriendActivity.class);
                // Opens the friends screen for the logged-in user's own id; no tab extra is given,
                // so FriendActivity shows its default tab.
                intent.putExtra("fuid", AppPreferences.getLoginInfo(getApplicationContext()).getUserId());
                startActivity(intent);
                break;
        }
    }
}
