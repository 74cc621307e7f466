/*
 * Hosts a four-tab bottom bar and swaps one fragment into the home container for each tab. A tab
 * click goes through onClick, which finds the fragment by tag or creates it, records it as
 * currentFragment, replaces the container and marks that tab selected. onCreate sets
 * fragmentManager and userId, builds the tabs, then either routes a "custom_url" extra or opens a
 * room from a "roomId" extra. onNewIntent can switch tabs through a "to" extra, and activity
 * results are passed on to currentFragment.
 */
package com.galtenix.checkVersion.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.fragment.BaseFragment;
import com.alsania.provider.DataInitializer;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.JuvenileModeHelper;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.IntentRouter;
import com.galtenix.checkVersion.fragment.HomeVestCardFragment;
import com.galtenix.checkVersion.fragment.HomeVestChargeFragment;
import com.galtenix.checkVersion.fragment.HomeVestFollowFragment;
import com.galtenix.checkVersion.fragment.HomeVestHallFragment;
import com.talritix.ui.R;

public class HomeVestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tabIds, tabIconResIds and tabTitles are parallel arrays indexed by tab position, and that
     * position is stored as each view's tag, so their orders must match.
     */
    private static final int[] tabIds = new int[]{R.id.home_bottom_tab1,
            R.id.home_bottom_tab2, R.id.home_bottom_tab3, R.id.home_bottom_tab4};
    /**
     * Filled by init(); the entries stay null until then, so onClick and onNewIntent depend on
     * init() having run.
     */
    private View[] tabViews = new View[tabIds.length];
    private FragmentManager fragmentManager;
    /**
     * Set on each tab switch that has a fragment; null until the first tab is shown.
     */
    public BaseFragment currentFragment;
    private int userId;

    private int[] tabIconResIds = {
            R.drawable.home_vest_bottom_show_iv_selector,
            R.drawable.home_vest_bottom_follow_iv_selector,
            R.drawable.home_vest_bottom_charge_iv_selector,
            R.drawable.home_vest_bottom_me_iv_selector
    };
    private String[] tabTitles = {
            "秀场", "关注", "充值", "我的"
    };


    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        // Binds each tab view to its icon selector, title and this listener, and tags it with its
        // index for onClick to read back.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].findViewById(R.id.iv_icon).setBackgroundResource(tabIconResIds[i]);
            TextView textView = (TextView) tabViews[i].findViewById(R.id.tv_text);
            textView.setText(tabTitles[i]);
            tabViews[i].setOnClickListener(this);
            tabViews[i].setTag(i);
        }
        // Shows the first tab through the normal onClick path, which creates the hall fragment.
        tabViews[0].performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before any tab fragment exists, hence the null check.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps, as judged by Utils.isFastClick, are dropped.
        if (Utils.isFastClick()) {
            return;
        }
        int index = (int) v.getTag();
        if (index >= tabIds.length) {
            return;
        }
        // Tapping the tab that is already selected does nothing, so no duplicate transaction is
        // committed.
        if (tabViews[index].isSelected()) {
            return;
        }
        // The tag is built from the index, e.g. index 2 gives "home_vest_fragment_2"; the same tag
        // is used for lookup and for replace, so a fragment added earlier is reused.
        String tag = "home_vest_fragment_" + index;
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        // Each case creates its page fragment if none was found and refreshes the status bar for
        // that page; the casts rely on each tag having been registered with the matching fragment
        // class.
        switch (v.getId()) {
            case R.id.home_bottom_tab1:
                if (fragment == null) {
                    fragment = HomeVestHallFragment.newInstance();
                }
                HomeVestHallFragment mainHallFragment = (HomeVestHallFragment) fragment;
                mainHallFragment.refreshStatusBar();
                break;
            case R.id.home_bottom_tab2:
                if (fragment == null) {
                    fragment = HomeVestFollowFragment.newInstance();
                }

                HomeVestFollowFragment followFragment = (HomeVestFollowFragment) fragment;
                followFragment.refreshStatusBar();
                break;
            case R.id.home_bottom_tab3:
                if (fragment == null) {
                    fragment = new HomeVestChargeFragment();
                }

                HomeVestChargeFragment chargeFragment = (HomeVestChargeFragment) fragment;
                chargeFragment.refreshStatusBar();
                break;

            case R.id.home_bottom_tab4:
                if (fragment == null) {
                    // The card page gets the userId read from the login info in onCreate.
                    fragment = HomeVestCardFragment.newInstance(userId);
                }
                HomeVestCardFragment cardFragment = (HomeVestCardFragment) fragment;
                cardFragment.updateStatusBarColor();
                break;
        }

        if (fragmentManager != null && fragment != null) {
            currentFragment = fragment;
            // An already-added fragment returns here, before the selection loop, so the tab
            // selection flags are left unchanged in that case.
            if (fragment.isAdded()) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.home_container, fragment, tag);
            // Each switch pushes a back-stack entry named by the tab tag.
            ft.addToBackStack(tag);
            ft.commit();
        }
        // Clearing every tab before selecting one keeps exactly one tab selected, which the
        // isSelected check above relies on.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        tabViews[index].setSelected(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the enter and exit animations.
        overridePendingTransition(0, 0);
        setContentView(R.layout.home_vest_check);

        fragmentManager = getSupportFragmentManager();
        userId = AppPreferences.getLoginInfo(this).getUserId();
        // init() clicks the first tab, which builds fragments, so fragmentManager and userId must
        // be set before it; the card tab reads userId as the own user id.
        init();
        StatusBarUtils.setStatusBarStyle(this, 0, null);
        // A "custom_url" extra wins; "roomId" is only read when no URL was given.
        String customUrl = getIntent().getStringExtra("custom_url");
        if (customUrl != null) {
            Intent intent = null;
            // If building the intent throws, the stack trace is printed and intent stays null, so
            // nothing is dispatched.
            try {
                intent = IntentRouter.createIntent(customUrl, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                IntentRouter.dispatchIntent(this, intent);
            }
        } else {
            int roomId = getIntent().getIntExtra("roomId", 0);
            // 0 is the default when the extra is missing, so it means no room to open.
            if (roomId != 0) {
                RoomLauncher.start(this, roomId, RoomLauncher.RoomSource.VEST_PKG_HOME_EXTRA_INTENT.getCode());
            }
        }

        // The juvenile mode check runs on each creation and again on each new intent.
        JuvenileModeHelper.checkJuvenileMode(this);
    }

    // Back key asks for confirmation, then moves to the home screen and exits.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            int alertLevel = AppPreferences.getLoginInfo(HomeVestActivity.this).getAlertLevel();
            // A non-empty configured value is used as the message; otherwise alertLevel 1 picks
            // shutdown_alert1 and any other level picks shutdown_alert2.
            String configured = DataInitializer.getInstance().getConfigString(122, 0, alertLevel, "0");
            String message;
            if (configured == null || "".equals(configured)) {
                if (alertLevel == 1) {
                    message = getString(R.string.shutdown_alert1);
                } else {
                    message = getString(R.string.shutdown_alert2);
                }
            } else {
                message = configured;
            }
            AlertDialog dialog = new AlertDialog.Builder(HomeVestActivity.this).setMessage(message)
                    .setPositiveButton(R.string.shutdown_alert3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                Intent intent = new Intent();
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setAction(Intent.ACTION_MAIN);
                                // Launches the home screen in a new task; a failure is only
                                // printed, so exit() still runs.
                                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            exit();
                        }
                    })
                    .setNegativeButton(R.string.shutdown_alert4, null).create();
            dialog.show();
            // Returning true consumes the back key, so the default back handling does not close
            // the activity.
            return true;
        }
        // Every other key goes to default processing.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // "to" is a tab index; the default -1 or any index past the last tab is ignored, while
        // e.g. to=3 clicks the fourth tab through onClick.
        int tabId = intent.getIntExtra("to", -1);
        if (tabId >= 0 && tabViews.length > tabId) {
            tabViews[tabId].performClick();
        }
        JuvenileModeHelper.checkJuvenileMode(this);
        super.onNewIntent(intent);
    }
}
