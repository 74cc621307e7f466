/*
 * Shows either the follow list or the fans list for user fuid, chosen by the tab extra, under a
 * title worded by whether the viewer is that user. switchFragment detaches the fragment under the
 * current tag, then attaches the fragment for the new tag, creating and adding it only when none
 * with that tag exists. Finishing always reports RESULT_OK to the caller.
 */
package com.alsania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.utils.StatusBarUtils;
import com.talritix.ui.R;

public class FriendActivity extends BaseActivity {

    /**
     * 1 selects the follow list and 2 the fans list.
     */
    int tab = 1;
    private String currentTag = null;
    /**
     * Defaults to 0 when the intent has no fuid extra.
     */
    private int fuid;
    private boolean isMe;

    public Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
	    StatusBarUtils.applyTranslucent(this, null);
	    StatusBarUtils.applyImmersive(FriendActivity.this, findViewById(R.id.immersive_status_bar),
			    R.color.WhiteColor, true);
        fuid = getIntent().getIntExtra("fuid", 0);
        tab = getIntent().getIntExtra("tab", 1);
        isMe = getIntent().getBooleanExtra("isMe", true);
        // Out-of-range values fall back to the follow list, e.g. a tab of 3 or 0 becomes 1.
        if (tab > 2 || tab < 1) {
            tab = 1;
        }
        init();
    }

    @Override
    public void init() {
        TextView tv_title = (TextView) findViewById(R.id.tv_nav_title);
        // Title picks by tab and isMe, e.g. tab 2 with isMe false gives "Ta的粉丝".
        tv_title.setText(tab == 1 ? (isMe ? "我关注的人" : "Ta关注的人") : (isMe ? "我的粉丝" : "Ta的粉丝"));
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(backClickListener);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        showTab(tab);
    }

    @Override
    public void refresh(Object... params) {

    }

    private void showTab(int tab) {
        // Any tab other than 1 or 2 leaves tag null, so no fragment is switched.
        String tag = null;
        switch (tab) {
            case 1:
                tag = "follow";
                break;
            case 2:
                tag = "fans";
                break;

            default:
                break;
        }
        if (tag != null) {
            switchFragment(tag);
        }
    }

    private void switchFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // currentTag is null on the first call, so nothing is detached then.
        if (!TextUtils.isEmpty(currentTag)) {
            Fragment f = fm.findFragmentByTag(currentTag);
            if (f != null) {
                fragmentTransaction.detach(f);
            }
        }
        currentTag = tag;

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // Tag "follow" builds a FollowFragment and any other tag a FansFragment, both for
            // fuid.
            fragment = tag.endsWith("follow") ? FollowFragment.newInstance(fuid) : FansFragment.newInstance(fuid);
            fragmentTransaction.add(R.id.fl_friend_content, fragment, tag);
            // The right button is hidden only when a new fragment is created; reattaching leaves
            // its visibility as it was.
            rightButton.setVisibility(View.GONE);
        } else {
            fragmentTransaction.attach(fragment);
        }
        fragmentTransaction.commit();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void finish() {
        // Every finish reports RESULT_OK, including the one from the nav-bar back button.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
