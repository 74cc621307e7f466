/*
 * Hosts the home screen's five bottom tabs, each backed by one fragment kept in the fragment
 * manager under the tag "home_fragment_" plus its index. onCreate wires the tab views in init,
 * then route picks the tab from the launching intent, and showTab adds or reveals that fragment
 * while hiding the others; onNewIntent routes again on the same instance. The tab views' selected
 * state is what route and onClick read to know the current tab. The unread badge is refreshed on
 * each resume, and EventBus registration spans onCreate to onDestroy.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.MessageCenter;
import com.alsania.fragment.BaseFragment;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.fragment.HomeDiscoveryFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.fragment.MessageFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.manager.UserTaskNotificationManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginPrefs;
import com.alsania.show.utils.SobotChatHelper;
import com.talritix.ui.R;

import app.event.ServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The classic home: bottom tabs live shows ("liveshow"), discovery ("discovery"), messages
 * ("message"), the user's own page ("me") and the ranking boards ("rank", the fifth tab). The "to" extra names the tab to show; with "liveshow"
 * a "tag_id" extra picks the live-show category. The message tab carries the unread badge; task
 * banners show over the content.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /** True once the user has left the home for another screen (e.g. a room), false while it shows. */
    public static boolean fromHomeEnter;

    /**
     * These four arrays run in parallel: index i names, places, draws and titles tab i, and the
     * same i picks the fragment class in showTab and forms its tag, so an entry added to one must
     * go in the same position in all four.
     */
    private static final String[] tabNames = {"liveshow", "discovery", "message", "me", "rank"};
    private static final int[] tabIds = {R.id.home_bottom_tab1, R.id.home_bottom_tab2,
            R.id.home_bottom_tab3, R.id.home_bottom_tab4, R.id.home_bottom_tab5};
    private static final int[] tabIconResIds = {
            R.drawable.home_bottom_show_iv_selector,
            R.drawable.home_bottom_discovery_iv_selector,
            R.drawable.home_bottom_message_iv_selector,
            R.drawable.home_bottom_me_iv_selector,
            R.drawable.home_talritix_bottom_rank_selector
    };
    private static final int[] tabTitleResIds = {
            R.string.home_tab_liveshow, R.string.home_tab_discovery,
            R.string.home_tab_message, R.string.home_tab_me, R.string.home_talritix_tab_rank
    };
    /**
     * Filled by init in tabIds order; its length sets how many tabs exist.
     */
    private final View[] tabViews = new View[tabIds.length];
    private FragmentManager fragmentManager;
    /**
     * Set by showTab before its transaction commits; route, onClick and onActivityResult read it,
     * and it is null only until the first tab is shown.
     */
    public BaseFragment currentFragment;
    /**
     * Stays null until init finds it on the message tab, which is why updateUnreadBadge checks for
     * null.
     */
    private TextView unreadBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the transition into this screen.
        overridePendingTransition(0, 0);
        // before the custom_url below is routed: its customer-service links come back as a ServiceEvent
        EventBus.getDefault().register(this);
        setContentView(R.layout.home_activity);
        // Must be set before route below, since showTab works through it.
        fragmentManager = getSupportFragmentManager();
        // init fills tabViews, which route reads, so it has to run before routing.
        init();
        // 初始化智齿SDK: the home a log-in opens starts the service SDK, as an account switch does
        if (!LoginPrefs.isVisitorLogin()) {
            SobotChatHelper.getInstance().init(this, AppPreferences.getLoginInfo(this).getShowId());
        }
        StatusBarUtils.setStatusBarStyle(this, 0, null);
        UserTaskNotificationManager.attach(this, (ViewGroup) findViewById(R.id.fl_home_root));
        // The tab is shown first, the live-show tab when there is no "to" extra; any custom_url
        // below then opens on top of the home.
        route(getIntent());
        String customUrl = getIntent().getStringExtra("custom_url");
        if (customUrl != null) {
            Intent intent = null;
            try {
                // A URL that IntentRouter cannot turn into an intent, or one that throws, leaves
                // intent null, so nothing is dispatched and the home stays as routed.
                intent = IntentRouter.createIntent(customUrl, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                IntentRouter.dispatchIntent(this, intent);
            }
        }
    }

    @Override
    public void init() {
        // Each tab's index is stored as its view tag, which onClick reads back to know which tab
        // was tapped.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].findViewById(R.id.iv_icon).setBackgroundResource(tabIconResIds[i]);
            ((TextView) tabViews[i].findViewById(R.id.tv_text)).setText(tabTitleResIds[i]);
            tabViews[i].setOnClickListener(this);
            tabViews[i].setTag(i);
        }
        // Index 2 is the message tab, so the badge is looked up inside that tab's view.
        unreadBadge = (TextView) tabViews[2].findViewById(R.id.tv_unread);
    }

    /** Shows the tab the intent's "to" names (the first tab when none), then the tag it names. */
    private void route(Intent intent) {
        String to = intent.getStringExtra("to");
        // Index stays 0 when "to" is missing or matches no name; equals on a null argument is
        // false, so a null "to" never matches. Example: "to" = "message" gives index 2.
        int index = 0;
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equals(to)) {
                index = i;
            }
        }
        // An already-selected tab is left as it is, so routing again from onNewIntent to the
        // current tab does not rerun showTab.
        if (!tabViews[index].isSelected()) {
            showTab(index);
        }
        String tagId = intent.getStringExtra("tag_id");
        // A tag_id is applied only on the live-show tab; with any other tab it is ignored.
        if (index == 0 && tagId != null && currentFragment instanceof LiveShowsFragment) {
            selectTagWhenLoaded((LiveShowsFragment) currentFragment, tagId);
        }
    }

    /** Selects the live-show tag now if the tags are on the pager, else when they arrive. */
    private void selectTagWhenLoaded(final LiveShowsFragment shows, final String tagId) {
        // The pager's state picks one of three cases: no view yet, adapter already set, or adapter
        // still to come.
        ViewPager pager = shows.viewPager;
        if (pager == null) {
            // the page's views are made after onCreate
            tabViews[0].post(() -> selectTagWhenLoaded(shows, tagId));
        } else if (pager.getAdapter() != null) {
            shows.selectTab(tagId);
        } else {
            // The adapter is set later, when the categories arrive; this listener waits for that
            // change, selects the tag and then removes itself.
            pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(final ViewPager p, PagerAdapter old, PagerAdapter now) {
                    final ViewPager.OnAdapterChangeListener self = this;
                    // Removal is posted so the pager's list of listeners is not changed while the
                    // pager is still notifying them.
                    p.post(() -> p.removeOnAdapterChangeListener(self));
                    shows.selectTab(tagId);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastClick reports as too quick are dropped before any tab logic runs.
        if (Utils.isFastClick()) {
            return;
        }
        // The tag is the Integer index that init stored; the cast unboxes it.
        int index = (int) v.getTag();
        if (tabViews[index].isSelected()) {
            // A second tap on the live-show tab brings its first category back to the top.
            if (index == 0 && currentFragment instanceof LiveShowsFragment) {
                ((LiveShowsFragment) currentFragment).refreshCurrentCategory();
            }
            return;
        }
        showTab(index);
    }

    private void showTab(int index) {
        // The tag lets a tab's fragment be found again, so it is reused after it is first added,
        // including one the fragment manager restored after recreation.
        String tag = "home_fragment_" + index;
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // Only a missing fragment is built; index 3 ("me") has no case of its own and falls to
            // the default SettingFragment.
            switch (index) {
                case 0:
                    fragment = new LiveShowsFragment();
                    break;
                case 1:
                    fragment = new HomeDiscoveryFragment();
                    break;
                case 2:
                    fragment = MessageFragment.newInstance(true);
                    break;
                case 4:
                    fragment = new RankingListFragment();
                    break;
                default:
                    fragment = new SettingFragment();
                    break;
            }
        }
        // The status bar is set up each time the discovery or message tab comes forward, not only
        // when its fragment is created.
        if (fragment instanceof HomeDiscoveryFragment) {
            ((HomeDiscoveryFragment) fragment).applyStatusBar();
        } else if (fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).applyImmersiveStatusBar();
        }
        currentFragment = fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Every home fragment but the target is hidden, not removed, so the others keep their
        // views and state for the next switch.
        for (int i = 0; i < tabIds.length; i++) {
            BaseFragment other = (BaseFragment) fragmentManager.findFragmentByTag("home_fragment_" + i);
            if (other != null && other != fragment) {
                ft.hide(other);
            }
        }
        // A reused fragment is only shown; a new one is added to the container under its tag,
        // which the lookups above depend on.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.home_container, fragment, tag);
        }
        // Commits synchronously, so the fragment is attached before route checks it for a tag, and
        // does not throw if the activity's state was already saved; such a change is then left out
        // of the saved state.
        ft.commitNowAllowingStateLoss();
        // Exactly one tab view ends up selected, the one that route and onClick treat as current.
        for (View tabView : tabViews) {
            tabView.setSelected(false);
        }
        tabViews[index].setSelected(true);
    }

    /** Shows the unread message count on the message tab, or hides the badge when there is none. */
    public void updateUnreadBadge() {
        if (unreadBadge == null) {
            return;
        }
        int count = MessageCenter.getInstance().getMessageCount();
        if (count > 0) {
            // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero or below hides the
            // badge.
            unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset whenever the home comes back, and set again in onPause when another screen covers
        // it.
        fromHomeEnter = false;
        // The count is reread on each return, so the badge follows messages that were read
        // elsewhere.
        updateUnreadBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fromHomeEnter = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            // Only the current tab's fragment gets the result; hidden tab fragments do not.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new extras rather than the launch intent.
        setIntent(intent);
        // Routing runs on this existing instance, so a tab's fragment that was built earlier is
        // reused.
        route(intent);
    }

    /** A customer-service link routed anywhere in the app opens the service chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        // Any other action is ignored.
        if (event.action == ServiceEvent.ServiceAction.PULL_UP_CUSTOMER_SERVICE) {
            CustomerServiceManager.getInstance().openServiceChat(this, "");
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so a destroyed home no longer receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }

    // Back asks for confirmation, then goes to the launcher and exits.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is taken, and it returns true, so the default back
        // handling does not close the home.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The negative button has a null listener, so it only dismisses the dialog and the
            // home stays open.
            new AlertDialog.Builder(this).setMessage(R.string.shutdown_alert2)
                    .setPositiveButton(R.string.shutdown_alert3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // A main/home intent brings the launcher forward; if starting it
                                // fails, the error is only logged and exit still runs.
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
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
