/*
 * Hosts the registration screen, swapping between a phone registration fragment and a second
 * registration fragment in one container. When the stored "reg_switch" flag is on, a two-segment
 * control chooses between them; when it is off, only the phone form is offered under a plain
 * title. onCreate must set fragmentManager and roomId before init, because init ends by calling
 * switchFragment, which uses both. switchFragment reuses a fragment found by its tag or creates
 * one with the room id, records it as currentFragment and toggles the two indicator icons.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.fragments.TeltezoRegFragment;
import com.alsania.ui.fragments.PhoneRegFragment;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.EnCustonmSegmentRegist;
import com.talritix.ui.R;

public class RegisterActivity extends BaseActivity {

    private TextView titleView;
    private RelativeLayout titleLayout;
    private Button backButton;
    private EnCustonmSegmentRegist segment;
    private FragmentManager fragmentManager;
    /**
     * Holds the fragment last chosen by switchFragment; the segment listener calls onFragmentReady
     * on it before switching.
     */
    public BaseFragment currentFragment;
    private ImageView phoneIcon;
    private ImageView teltezoIcon;
    private int roomId;

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        teltezoIcon = (ImageView) findViewById(R.id.iv_teltezo);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_register_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.register_xiuse_id));
        // Segment index 0 is the phone form, matching the phone fragment that switchFragment shows
        // first below.
        boolean isOpen = AppPreferences.getTeltezoOtherSwitch(this, "reg_switch");
        if (isOpen) {
            titleLayout.setVisibility(View.VISIBLE);
            segment = (EnCustonmSegmentRegist) findViewById(R.id.cs_register_segment);
            String[] titles = new String[]{getString(R.string.phone_register_title), getString(R.string.teltezo_register_title)};
            segment.setSegments(titles, segmentListener, 0);
        } else {
            titleLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.phone_register_title);
        }
        switchFragment(TAG_REG_PHONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);
        StatusBarUtils.setTranslucentStatus(this,null);
        StatusBarUtils.setStatusBarView(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor,true);
        fragmentManager = getSupportFragmentManager();
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, finishes the activity; the call to super
        // still runs for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The tags name each fragment in the manager, which lets switchFragment find and reuse one it
     * created earlier.
     */
    private final static String TAG_REG_PHONE = "phone_reg";
    private final static String TAG_REG_TELTEZO = "teltezo_reg";

    private EnCustonmSegmentRegist.SegmentListener segmentListener = new EnCustonmSegmentRegist.SegmentListener() {

        @Override
        public void onSegmentSelected(int index) {
            // The initial switchFragment call in init has already set currentFragment, so it is
            // non-null by the time a segment can be tapped.
            currentFragment.onFragmentReady();
            switch (index) {
                case 0:
                    switchFragment(TAG_REG_PHONE);
                    break;
                case 1:
                    switchFragment(TAG_REG_TELTEZO);
                    break;
            }
        }
    };

    protected void switchFragment(String tag) {
        BaseFragment fragment = null;
        if (TAG_REG_PHONE.equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.VISIBLE);
            teltezoIcon.setVisibility(View.INVISIBLE);
            if (fragment == null)
                fragment = PhoneRegFragment.newInstance(roomId);
        } else if (TAG_REG_TELTEZO.equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.INVISIBLE);
            teltezoIcon.setVisibility(View.VISIBLE);
            if (fragment == null)
                fragment = TeltezoRegFragment.newInstance(roomId);
        }

        if (this.fragmentManager == null || fragment == null) {
            return;
        }
        currentFragment = fragment;
        // A fragment already in the container needs no transaction; only currentFragment and the
        // icons change.
        if (fragment.isAdded()) {
            return;
        }

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // replace swaps the container's content, and the back stack entry records the change under
        // the same tag.
        transaction.replace(R.id.register_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}
