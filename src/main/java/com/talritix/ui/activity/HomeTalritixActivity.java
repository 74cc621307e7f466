/*
 * onCreate registers for EventBus, builds the four tabs and starts the service SDK for non-visitor
 * logins. It then routes a passed custom_url or opens a room, and checks juvenile mode. Every tab
 * switch goes through showTab. showTab reuses a fragment found by its tag or creates one,
 * refreshes that fragment's bar and commits a replace only when the fragment is not yet added.
 * currentFragment records the shown fragment and is the one that receives activity results. The
 * back key is intercepted to confirm leaving.
 */
package com.talritix.ui.activity;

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
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.provider.DataInitializer;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.JuvenileModeHelper;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginPrefs;
import com.alsania.show.utils.SobotChatHelper;
import com.talritix.ui.R;
import com.talritix.ui.fragment.HomeTalritixCardFragment;
import com.talritix.ui.fragment.HomeTalritixChargeFragment;
import com.talritix.ui.fragment.HomeTalritixHallFragment;
import com.talritix.ui.fragment.TalritixRankListFragment;

import app.event.ServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home after log-in (PostLoginNavigator.navigateHome): four bottom tabs, hall (0), rankings
 * (1), charge (2) and the user's own card (3). The "to" extra picks the tab, on start and on a new
 * intent; custom_url and roomId are passed on as HomeVestActivity does.
 */
public class HomeTalritixActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Positions line up across these three arrays and tabViews, so index i is tab i everywhere.
     * init stores i as each tab view's tag for onClick.
     */
    private static final int[] tabIds = new int[]{R.id.home_bottom_tab1,
            R.id.home_bottom_tab2, R.id.home_bottom_tab3, R.id.home_bottom_tab4};
    private static final int[] tabIconResIds = {
            R.drawable.home_talritix_bottom_hall_selector,
            R.drawable.home_talritix_bottom_rank_selector,
            R.drawable.home_talritix_bottom_charge_selector,
            R.drawable.home_talritix_bottom_me_selector
    };
    private static final int[] tabTitleResIds = {
            R.string.home_talritix_tab_hall, R.string.home_talritix_tab_rank,
            R.string.home_talritix_tab_charge, R.string.home_talritix_tab_me
    };
    private final View[] tabViews = new View[tabIds.length];
    private FragmentManager fragmentManager;
    /**
     * Set by showTab on each switch; null until the first tab is shown.
     */
    public BaseFragment currentFragment;
    /**
     * Read in onCreate before init, because the first showTab may create the card fragment with
     * it.
     */
    private int userId;

    /** A customer-service link routed anywhere in the app opens the service chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        if (event.action == ServiceEvent.ServiceAction.PULL_UP_CUSTOMER_SERVICE) {
            CustomerServiceManager.getInstance().openServiceChat(this, "");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            // The selector drawable is set as the icon's background.
            tabViews[i].findViewById(R.id.iv_icon).setBackgroundResource(tabIconResIds[i]);
            TextView textView = (TextView) tabViews[i].findViewById(R.id.tv_text);
            textView.setText(tabTitleResIds[i]);
            tabViews[i].setOnClickListener(this);
            // The tag is the tab index, which onClick casts back to an int.
            tabViews[i].setTag(i);
        }
        // A missing extra gives 0, the hall tab. selectTab turns any index outside 0 to 3 into 0,
        // so a "to" of 7 also opens the hall.
        selectTab(getIntent().getIntExtra("to", 0));
    }

    /** Selects tab index, or the first tab when the index is out of range. */
    private void selectTab(int index) {
        if (index < 0 || index >= tabViews.length) {
            index = 0;
        }
        showTab(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible tab gets the result.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastClick reports are ignored.
        if (Utils.isFastClick()) {
            return;
        }
        showTab((int) v.getTag());
    }

    private void showTab(int index) {
        // Only the upper bound is checked here; the callers pass indexes from 0 to 3. Choosing the
        // tab that is already selected does nothing.
        if (index >= tabIds.length || tabViews[index].isSelected()) {
            return;
        }
        // One fragment per tab, found again under its tag.
        String tag = "home_talritix_fragment_" + index;
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        switch (index) {
            case 0:
                if (fragment == null) {
                    fragment = new HomeTalritixHallFragment();
                }
                ((HomeTalritixHallFragment) fragment).refreshStatusBar();
                break;
            case 1:
                if (fragment == null) {
                    fragment = new TalritixRankListFragment();
                }
                ((TalritixRankListFragment) fragment).updateStatusBar();
                break;
            case 2:
                if (fragment == null) {
                    fragment = new HomeTalritixChargeFragment();
                }
                ((HomeTalritixChargeFragment) fragment).refreshStatusBar();
                break;
            case 3:
                if (fragment == null) {
                    // The card tab is the only one whose fragment takes an argument, the logged-in
                    // userId.
                    fragment = HomeTalritixCardFragment.newInstance(userId);
                }
                ((HomeTalritixCardFragment) fragment).updateTitleBarColor();
                break;
            default:
                return;
        }
        // Set whether or not the fragment is already added, so activity results go to the tab just
        // chosen.
        currentFragment = fragment;
        // Commits only when the fragment is not attached. The replace is put on the back stack
        // under the same tag the lookup above uses.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.home_container, fragment, tag);
            ft.addToBackStack(tag);
            ft.commit();
        }
        // Clears every tab and then marks the chosen one. This is the state the isSelected check
        // at the top reads.
        for (View tabView : tabViews) {
            tabView.setSelected(false);
        }
        tabViews[index].setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animations, so the activity appears without a transition.
        overridePendingTransition(0, 0);
        // before the custom_url below is routed: its customer-service links come back as a ServiceEvent
        EventBus.getDefault().register(this);
        setContentView(R.layout.home_talritix_activity);
        // Must be set before init, because init calls showTab, which looks fragments up through
        // this manager.
        fragmentManager = getSupportFragmentManager();
        // The card tab shows the logged-in user's own card.
        userId = AppPreferences.getLoginInfo(this).getUserId();
        init();
        // 初始化智齿SDK: the home a log-in opens starts the service SDK, as an account switch does
        if (!LoginPrefs.isVisitorLogin()) {
            // The SDK is initialised with the login's show id.
            SobotChatHelper.getInstance().init(this, AppPreferences.getLoginInfo(this).getShowId());
        }
        StatusBarUtils.setStatusBarStyle(this, 0, null);
        String customUrl = getIntent().getStringExtra("custom_url");
        // A custom_url wins; roomId is read only when no URL was passed.
        if (customUrl != null) {
            Intent intent = null;
            try {
                // Any exception from createIntent is printed and leaves intent null, so nothing is
                // dispatched.
                intent = IntentRouter.createIntent(customUrl, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                IntentRouter.dispatchIntent(this, intent);
            }
        } else {
            // 0 is the default and means no room is opened.
            int roomId = getIntent().getIntExtra("roomId", 0);
            if (roomId != 0) {
                RoomLauncher.start(this, roomId, RoomLauncher.RoomSource.VEST_PKG_HOME_EXTRA_INTENT.getCode());
            }
        }
        // Runs again in onNewIntent, so each new intent also gets the check.
        JuvenileModeHelper.checkJuvenileMode(this);
    }

    // Back asks for confirmation, then goes to the launcher and exits.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled; other keys and actions go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            int alertLevel = AppPreferences.getLoginInfo(this).getAlertLevel();
            // The config string is looked up with the user's alert level, with "0" as its default.
            // If it is null or empty, a built-in message is used: shutdown_alert1 for level 1 and
            // shutdown_alert2 for any other level.
            String configured = DataInitializer.getInstance().getConfigString(122, 0, alertLevel, "0");
            String message;
            if (configured == null || "".equals(configured)) {
                message = getString(alertLevel == 1 ? R.string.shutdown_alert1 : R.string.shutdown_alert2);
            } else {
                message = configured;
            }
            new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(R.string.shutdown_alert3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // Opens the home screen in a new task. If starting it throws, the
                                // error is printed and exit still runs.
                                Intent intent = new Intent();
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            exit();
                        }
                    })
                    .setNegativeButton(R.string.shutdown_alert4, null).create().show();
            // Returning true consumes the key, so back never finishes the activity directly. The
            // negative button only dismisses the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new extras.
        setIntent(intent);
        int to = intent.getIntExtra("to", -1);
        // A missing or out-of-range "to" keeps the current tab.
        if (to >= 0 && to < tabViews.length) {
            showTab(to);
        }
        JuvenileModeHelper.checkJuvenileMode(this);
    }
}
